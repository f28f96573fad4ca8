package com.zenroro.locket.photo.frame.couple.model;

/**
 * One app of the app centre: its name, icon URL and store link.
 */
public class SubCatModel {
    private String name;
    private String icon;
    private String app_link;

    public SubCatModel(String name, String icon, String app_link) {
        this.name = name;
        this.icon = icon;
        this.app_link = app_link;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public String getApp_link() {
        return app_link;
    }
}
