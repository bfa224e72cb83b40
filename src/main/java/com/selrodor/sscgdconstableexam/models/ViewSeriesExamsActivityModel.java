/*
 * A plain bean for one series entry with nine String fields: an id, a title, an exam type, a type,
 * a price, a test total, subscription and completion flags, and deauration. Each has a getter and
 * setter that pass the value through unchanged.
 */
package com.selrodor.sscgdconstableexam.models;

public class ViewSeriesExamsActivityModel {

    private String id;
    private String title;
    private String examtype;
    private String type;
    /**
     * price and total_ts are text; "0" and "" are distinct values here and nothing is parsed.
     */
    private String price;
    private String total_ts;
    /**
     * Both flags are Strings and null when unset, so a caller must not treat null as a known
     * false.
     */
    private String is_subscribed;
    private String is_complete;
    /**
     * deauration is stored as given, in whatever unit and format the setter received.
     */
    private String deauration;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getExamtype() {
        return examtype;
    }

    public void setExamtype(String examtype) {
        this.examtype = examtype;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getTotal_ts() {
        return total_ts;
    }

    public void setTotal_ts(String total_ts) {
        this.total_ts = total_ts;
    }

    public String getIs_subscribed() {
        return is_subscribed;
    }

    public void setIs_subscribed(String is_subscribed) {
        this.is_subscribed = is_subscribed;
    }

    public String getIs_complete() {
        return is_complete;
    }

    public void setIs_complete(String is_complete) {
        this.is_complete = is_complete;
    }

    public String getDeauration() {
        return deauration;
    }

    public void setDeauration(String deauration) {
        this.deauration = deauration;
    }
}
