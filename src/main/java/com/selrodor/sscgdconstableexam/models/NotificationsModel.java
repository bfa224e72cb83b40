/*
 * Holds one notification as eight String fields and flattens six of them into a single delimited
 * line through toString. Four fields, id, productId, url and videotype, have setters but no
 * getters, so toString is their only way out of this class. message and isRead are left out of
 * that line.
 */
package com.selrodor.sscgdconstableexam.models;

public class NotificationsModel {

    private String id;
    private String type;
    private String productId;
    private String title;
    private String message;
    private String url;
    private String videotype;
    private String isRead;

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setVideotype(String videotype) {
        this.videotype = videotype;
    }

    public String getIsRead() {
        return isRead;
    }

    public void setIsRead(String isRead) {
        this.isRead = isRead;
    }

    // Both notification lists split this on "@@##@@" when a row is tapped.
    @Override
    public String toString() {
        // Parts come in the order type, productId, title, id, url, videotype, not in declaration
        // order, and a null field becomes the text "null": type "video", productId "7", title
        // "Intro", id "3" and the rest unset give
        // "video@@##@@7@@##@@Intro@@##@@3@@##@@null@@##@@null". A field that itself contains the
        // separator adds extra parts.
        return type + "@@##@@" + productId + "@@##@@" + title + "@@##@@" + id + "@@##@@" + url + "@@##@@" + videotype;
    }
}
