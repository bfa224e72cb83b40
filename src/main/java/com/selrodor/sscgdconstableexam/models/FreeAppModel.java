/*
 * A plain bean of four Strings, an id, a name, an icon and a package name, each with a getter and
 * setter that store and return the value unchanged.
 */
package com.selrodor.sscgdconstableexam.models;

public class FreeAppModel {

    private String id;
    private String name;
    private String icon;
    /**
     * Null until setPackage_name runs; nothing here checks its form.
     */
    private String package_name;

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

    public String getPackage_name() {
        return package_name;
    }

    public void setPackage_name(String package_name) {
        this.package_name = package_name;
    }
}
