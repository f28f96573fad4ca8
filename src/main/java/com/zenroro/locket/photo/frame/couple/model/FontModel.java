package com.zenroro.locket.photo.frame.couple.model;

/**
 * One font of the font grid; font_name is the asset name without ".ttf".
 */
public class FontModel {
    private String font_name;

    public String getFont_name() {
        return font_name;
    }

    public void setFont_name(String font_name) {
        this.font_name = font_name;
    }
}
