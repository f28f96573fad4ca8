package com.zenroro.locket.photo.frame.couple.sticker;

import android.graphics.Canvas;
import android.graphics.Matrix;

/**
 * One item on a StickerView. Its matrix places it on the view; its tag is "text" for a text made
 * in FontActivity and "sticker" for a symbol.
 */
public abstract class Sticker {

    private final Matrix mMatrix = new Matrix();
    private String mTag = "";

    public Matrix getMatrix() {
        return mMatrix;
    }

    public void setMatrix(Matrix matrix) {
        mMatrix.set(matrix);
    }

    public String getTag() {
        return mTag;
    }

    public void setTag(String tag) {
        mTag = tag;
    }

    public abstract int getWidth();

    public abstract int getHeight();

    /**
     * Draws the sticker with its matrix applied.
     */
    public abstract void draw(Canvas canvas);
}
