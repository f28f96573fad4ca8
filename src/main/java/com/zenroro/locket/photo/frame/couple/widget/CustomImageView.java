package com.zenroro.locket.photo.frame.couple.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The photo of one half of the double locket; it pans, zooms and selects its half like
 * CollageImageView.
 */
public class CustomImageView extends CollageImageView {

    public CustomImageView(Context context) {
        super(context);
    }

    public CustomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
