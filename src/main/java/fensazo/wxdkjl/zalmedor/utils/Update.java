/*
 * Holds one update record in five String fields, with a getter and a setter for each: content,
 * download URL, update time, version code and displayed version. Nothing is checked or converted,
 * so versioncode stays text and has to be parsed before versions are compared as numbers.
 */
package fensazo.wxdkjl.zalmedor.utils;

public class Update {
    private String content;
    private String downloadurl;
    private String updatetime;
    private String versioncode;
    private String versionshow;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getDownloadurl() {
        return downloadurl;
    }

    public void setDownloadurl(String downloadurl) {
        this.downloadurl = downloadurl;
    }

    public String getUpdatetime() {
        return updatetime;
    }

    public void setUpdatetime(String updatetime) {
        this.updatetime = updatetime;
    }

    public String getVersioncode() {
        return versioncode;
    }

    public void setVersioncode(String versioncode) {
        this.versioncode = versioncode;
    }

    public String getVersionshow() {
        return versionshow;
    }

    public void setVersionshow(String versionshow) {
        this.versionshow = versionshow;
    }
}
