package com.zenroro.locket.photo.frame.couple.model;

/**
 * One photo slot of a frame, in units of a 480-wide design: its size, then its top-left corner.
 * The constructor order is (width, height, x, y).
 */
public class DimensionsModel {
    public float width;
    public float height;
    public float x;
    public float y;

    public DimensionsModel(float width, float height, float x, float y) {
        this.width = width;
        this.height = height;
        this.x = x;
        this.y = y;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }
}
