package com.zenroro.locket.photo.frame.couple.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The layout of photo slot 5; the editors cast slot 5 to this class.
 */
public class MaskableFrameLayout5 extends MaskableFrameLayout {

    public MaskableFrameLayout5(Context context) {
        super(context);
    }

    public MaskableFrameLayout5(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MaskableFrameLayout5(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
