package com.zenroro.locket.photo.frame.couple.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The layout of photo slot 4; the editors cast slot 4 to this class.
 */
public class MaskableFrameLayout4 extends MaskableFrameLayout {

    public MaskableFrameLayout4(Context context) {
        super(context);
    }

    public MaskableFrameLayout4(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MaskableFrameLayout4(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
