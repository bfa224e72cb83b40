/*
 * A plain bean for one exam in a series: six String fields, an id, a title, an image, subject and
 * question totals and a completion flag, each with a getter and setter.
 */
package com.selrodor.sscgdconstableexam.models;

public class SeriesExamsModel {

    private String id;
    private String title;
    private String image;
    /**
     * Both totals are text, so a count like "25" is never checked here to be numeric or
     * non-negative.
     */
    private String totalsubject;
    private String totalquestion;
    /**
     * A String flag, not a boolean, and null when unset.
     */
    private String is_complete;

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

    public String getTotalsubject() {
        return totalsubject;
    }

    public void setTotalsubject(String totalsubject) {
        this.totalsubject = totalsubject;
    }

    public String getTotalquestion() {
        return totalquestion;
    }

    public void setTotalquestion(String totalquestion) {
        this.totalquestion = totalquestion;
    }

    public String getIs_complete() {
        return is_complete;
    }

    public void setIs_complete(String is_complete) {
        this.is_complete = is_complete;
    }
}
