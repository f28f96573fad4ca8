package com.zenroro.locket.photo.frame.couple.model;

/**
 * One symbol of the symbol grid; font_name holds its drawable resource id as decimal text.
 */
public class SymbolGridModel {
    private String font_name;

    public String getFont_name() {
        return font_name;
    }

    public void setFont_name(String font_name) {
        this.font_name = font_name;
    }
}
