package com.zenroro.locket.photo.frame.couple.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The layout of photo slot 2; the editors cast slot 2 to this class.
 */
public class MaskableFrameLayout2 extends MaskableFrameLayout {

    public MaskableFrameLayout2(Context context) {
        super(context);
    }

    public MaskableFrameLayout2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MaskableFrameLayout2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
