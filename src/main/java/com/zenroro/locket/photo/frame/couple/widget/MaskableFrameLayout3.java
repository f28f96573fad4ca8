package com.zenroro.locket.photo.frame.couple.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The layout of photo slot 3; the editors cast slot 3 to this class.
 */
public class MaskableFrameLayout3 extends MaskableFrameLayout {

    public MaskableFrameLayout3(Context context) {
        super(context);
    }

    public MaskableFrameLayout3(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MaskableFrameLayout3(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
