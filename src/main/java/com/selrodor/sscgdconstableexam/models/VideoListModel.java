/*
 * A plain bean for one video item with seven String fields: an id, a title, an image, a
 * description, a duration, a video reference and a custom url. Setters store values unchanged, and
 * unset fields read back null.
 */
package com.selrodor.sscgdconstableexam.models;

public class VideoListModel {

    private String id;
    private String title;
    private String image;
    private String description;
    private String duration;
    /**
     * video and custom_url are kept side by side; nothing here prefers one over the other.
     */
    private String video;
    private String custom_url;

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

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getVideo() {
        return video;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public String getCustom_url() {
        return custom_url;
    }

    public void setCustom_url(String custom_url) {
        this.custom_url = custom_url;
    }
}
