package com.zenroro.locket.photo.frame.couple.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The layout of photo slot 1; the editors cast slot 1 to this class.
 */
public class MaskableFrameLayout1 extends MaskableFrameLayout {

    public MaskableFrameLayout1(Context context) {
        super(context);
    }

    public MaskableFrameLayout1(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MaskableFrameLayout1(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
