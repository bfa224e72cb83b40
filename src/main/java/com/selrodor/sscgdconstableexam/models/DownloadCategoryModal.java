/*
 * Holds one downloadable item as three Strings, an id, a title and a file url, each with a plain
 * getter and setter; every field is null until its setter runs.
 */
package com.selrodor.sscgdconstableexam.models;

public class DownloadCategoryModal {

    private String id;
    private String title;
    private String file_url;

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

    public String getFile_url() {
        return file_url;
    }

    public void setFile_url(String file_url) {
        this.file_url = file_url;
    }
}
