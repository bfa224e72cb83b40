/*
 * A plain bean for one series entry with fourteen String fields covering identity, pricing,
 * subscription, completion and discount flags, a description, an image and sharing data. Most
 * fields have both a getter and a setter. The setters store values as given, with no conversion or
 * validation, and any field that was never set reads back as null.
 */
package com.selrodor.sscgdconstableexam.models;

public class GetCatSeriesModel {

    private String id;
    private String title;
    private String examtype;
    private String type;
    /**
     * price and actual_price are both free text; nothing here compares them or requires one to
     * exceed the other, and a number such as "99" stays the String "99".
     */
    private String total_ts;
    private String price;
    /**
     * The three is_ flags are Strings rather than booleans, so any text is accepted and a caller
     * must compare against whatever values it expects; an unset flag is null, not false.
     */
    private String is_subscribed;
    private String is_complete;
    private String is_discount;
    private String actual_price;
    private String description;
    private String image;
    private String branch;
    private String share_url;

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

    /**
     * total_ts is a count held as text, so "12" and "012" are different values here.
     */
    public String getTotal_ts() {
        return total_ts;
    }

    public void setTotal_ts(String total_ts) {
        this.total_ts = total_ts;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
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

    public String getIs_discount() {
        return is_discount;
    }

    public void setIs_discount(String is_discount) {
        this.is_discount = is_discount;
    }

    public String getActual_price() {
        return actual_price;
    }

    public void setActual_price(String actual_price) {
        this.actual_price = actual_price;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setBranch(String branch) {
        this.branch = branch;
    }

    public void setShare_url(String share_url) {
        this.share_url = share_url;
    }
}
