package com.zenroro.locket.photo.frame.couple.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The layout of photo slot 6; the six-photo collage editor casts slot 6 to this class.
 */
public class MaskableFrameLayout6 extends MaskableFrameLayout {

    public MaskableFrameLayout6(Context context) {
        super(context);
    }

    public MaskableFrameLayout6(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MaskableFrameLayout6(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
