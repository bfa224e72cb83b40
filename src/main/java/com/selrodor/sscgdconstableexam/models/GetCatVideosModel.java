/*
 * A plain bean for one video entry with fourteen String fields: identity and display text, a video
 * reference and a custom url, a payment type, a count, two prices, an end date and a subscription
 * flag. Setters store values unchanged, and unset fields read back null.
 */
package com.selrodor.sscgdconstableexam.models;

public class GetCatVideosModel {

    private String id;
    private String title;
    private String type;
    private String image;
    private String description;
    private String duration;
    /**
     * video and custom_url are separate fields; this class does not decide which one a caller
     * should play.
     */
    private String video;
    private String custom_url;
    private String pay_type;
    private String total_videos;
    /**
     * price and dis_price are independent text values; no discount is computed or checked here.
     */
    private String price;
    private String dis_price;
    /**
     * enddate is stored as the raw String given, with no date parsing, so its format is whatever
     * the setter received.
     */
    private String enddate;
    /**
     * Null, not "0", when never set.
     */
    private String is_subscribed;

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

    public String getDescription() {
        return description;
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

    public String getPay_type() {
        return pay_type;
    }

    public void setPay_type(String pay_type) {
        this.pay_type = pay_type;
    }

    public String getTotal_videos() {
        return total_videos;
    }

    public void setTotal_videos(String total_videos) {
        this.total_videos = total_videos;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getDis_price() {
        return dis_price;
    }

    public void setDis_price(String dis_price) {
        this.dis_price = dis_price;
    }

    public String getEnddate() {
        return enddate;
    }

    public void setEnddate(String enddate) {
        this.enddate = enddate;
    }

    public String getIs_subscribed() {
        return is_subscribed;
    }

    public void setIs_subscribed(String is_subscribed) {
        this.is_subscribed = is_subscribed;
    }
}
