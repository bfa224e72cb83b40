/*
 * A plain bean of five Strings, an id, a name, an icon, a colour code and an opacity, each read
 * and written through its own getter and setter with no checks.
 */
package com.selrodor.sscgdconstableexam.models;

public class DownloadsSubModal {

    private String id;
    private String name;
    private String icon;
    /**
     * Colour code and opacity are kept as text exactly as set; nothing here parses them, so a
     * malformed value only surfaces where a caller converts it.
     */
    private String colorcode;
    private String opacity;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getColorcode() {
        return colorcode;
    }

    public void setColorcode(String colorcode) {
        this.colorcode = colorcode;
    }

    public String getOpacity() {
        return opacity;
    }

    public void setOpacity(String opacity) {
        this.opacity = opacity;
    }
}
