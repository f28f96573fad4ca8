package com.zenroro.locket.photo.frame.couple.model;

import android.graphics.Typeface;

/**
 * The text, typeface and colour of one text sticker, kept so that it can be edited again. A
 * symbol sticker gets an entry with empty text and null typeface and colour.
 */
public class TextStickerModel {
    private String name;
    private Typeface typeface;
    private Integer colors;

    public TextStickerModel(String name, Typeface typeface, Integer colors) {
        this.name = name;
        this.typeface = typeface;
        this.colors = colors;
    }

    public String getName() {
        return name;
    }

    public Typeface getTypeface() {
        return typeface;
    }

    public Integer getColors() {
        return colors;
    }
}
