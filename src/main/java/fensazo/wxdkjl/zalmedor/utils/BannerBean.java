/*
 * Holds one banner entry as plain string fields, each with a getter and a setter. Nothing is
 * parsed or validated, so dates, ids, flags and sequence numbers all stay as text exactly as set.
 */
package fensazo.wxdkjl.zalmedor.utils;

public class BannerBean {
    /**
     * Fields are package-private, so classes in this package can read and write them without the
     * accessors.
     */
    String begin_day;
    String big_image;
    String category_id;
    String end_day;
    String info_id;
    String is_valid;
    String remark;
    String seq_no;
    String time_create;
    String title;
    String tj_id;
    String url;

    /**
     * Setters store the given reference, including null, and the matching getter returns it
     * unchanged.
     */
    public void setBegin_day(String begin_day) {
        this.begin_day = begin_day;
    }

    public String getBegin_day() {
        return begin_day;
    }

    public void setBig_image(String big_image) {
        this.big_image = big_image;
    }

    public String getBig_image() {
        return big_image;
    }

    public void setCategory_id(String category_id) {
        this.category_id = category_id;
    }

    public String getCategory_id() {
        return category_id;
    }

    public void setEnd_day(String end_day) {
        this.end_day = end_day;
    }

    public String getEnd_day() {
        return end_day;
    }

    public void setInfo_id(String info_id) {
        this.info_id = info_id;
    }

    public String getInfo_id() {
        return info_id;
    }

    public void setIs_valid(String is_valid) {
        this.is_valid = is_valid;
    }

    public String getIs_valid() {
        return is_valid;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getRemark() {
        return remark;
    }

    public void setSeq_no(String seq_no) {
        this.seq_no = seq_no;
    }

    public String getSeq_no() {
        return seq_no;
    }

    public void setTime_create(String time_create) {
        this.time_create = time_create;
    }

    public String getTime_create() {
        return time_create;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setTj_id(String tj_id) {
        this.tj_id = tj_id;
    }

    public String getTj_id() {
        return tj_id;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public String toString() {
        // Prints only five of the twelve fields: tj_id, category_id, big_image, title and url.
        // Unset fields appear as the text null.
        return "[tj_id:" + getTj_id() + "--category_id:" + getCategory_id() + "--big_image:" + getBig_image() + "--title:" + getTitle() + "--url:" + getUrl() + "]";
    }
}
