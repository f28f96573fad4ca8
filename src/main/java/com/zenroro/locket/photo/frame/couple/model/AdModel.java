/*
 * Holds one promoted app entry; its three strings are set once in the constructor, only read back
 * through getters, and never checked for null.
 */
package com.zenroro.locket.photo.frame.couple.model;

/**
 * A promoted app: its name, thumbnail URL and store link.
 */
public class AdModel {
    private String name;
    private String thumb_image;
    private String app_link;

    public AdModel(String name, String thumb_image, String app_link) {
        this.name = name;
        this.thumb_image = thumb_image;
        this.app_link = app_link;
    }

    public String getName() {
        return name;
    }

    public String getThumb_image() {
        return thumb_image;
    }

    public String getApp_link() {
        return app_link;
    }
}
