/*
 * Holds five text values of an alert, each with a getter and a setter. Nothing is validated or
 * defaulted, so an unset field reads back as null.
 */
package com.selrodor.sscgdconstableexam.models;

public class Alert_Detail {

    private String title;
    private String center;
    /**
     * Stored as plain text with no date parsing, so callers get back exactly what they set.
     */
    private String published_date;
    private String type;
    private String image;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCenter() {
        return center;
    }

    public void setCenter(String center) {
        this.center = center;
    }

    public String getPublished_date() {
        return published_date;
    }

    public void setPublished_date(String published_date) {
        this.published_date = published_date;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
