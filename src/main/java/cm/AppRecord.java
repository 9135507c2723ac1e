/*
 * Plain holder for one clone record, with a time, a two-digit id, a type and an installed flag;
 * every field is read and written through a getter and setter with no checks.
 */
package cm;

/**
 * 分身记录：时间、编号（两位）、类型、是否已安装
 */
public class AppRecord {
    private String time;
    /**
     * CloneUtil.deleteRecords compares this string to cloneId, so it must not be null when records
     * are deleted.
     */
    private String id;
    private String type;
    private boolean installed;

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean isInstalled() {
        return installed;
    }

    public void setInstalled(boolean installed) {
        this.installed = installed;
    }
}
