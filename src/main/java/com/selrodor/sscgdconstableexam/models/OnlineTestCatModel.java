/*
 * A plain bean of four Strings, an id, a title, an image and a colour code, each stored and
 * returned unchanged by its getter and setter; all are null until set.
 */
package com.selrodor.sscgdconstableexam.models;

public class OnlineTestCatModel {

    private String id;
    private String title;
    private String image;
    private String colorcode;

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

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getColorcode() {
        return colorcode;
    }

    public void setColorcode(String colorcode) {
        this.colorcode = colorcode;
    }
}
