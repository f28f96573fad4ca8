/*
 * A plain ImageView subclass with the three standard view constructors, so layouts can inflate it;
 * it adds no drawing or behaviour of its own.
 */
package com.zenroro.locket.photo.frame.couple.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The ImageView of the frame and overlay thumbnail rows (row_main).
 */
public class SelectableRoundedImageView extends ImageView {

    public SelectableRoundedImageView(Context context) {
        super(context);
    }

    public SelectableRoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SelectableRoundedImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
