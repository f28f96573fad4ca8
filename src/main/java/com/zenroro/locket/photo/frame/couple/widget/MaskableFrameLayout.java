package com.zenroro.locket.photo.frame.couple.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;

/**
 * Shared body of MaskableFrameLayout1 to 5. The children are drawn into a layer, and the mask,
 * stretched over the whole layout, keeps only the pixels where it is not transparent. Without a
 * mask the children are drawn as they are.
 */
abstract class MaskableFrameLayout extends FrameLayout {

    private Drawable mMask;
    private final Paint mMaskPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    MaskableFrameLayout(Context context) {
        this(context, null);
    }

    MaskableFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    MaskableFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mMaskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
    }

    /**
     * A resource id that does not exist, such as 0 from a failed name look-up, leaves no mask.
     */
    public void setMask(int drawableRes) {
        Drawable mask = null;
        try {
            mask = ContextCompat.getDrawable(getContext(), drawableRes);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
        setMask(mask);
    }

    /**
     * A null drawable, such as a downloaded mask file that is missing, removes the mask.
     */
    public void setMask(Drawable drawable) {
        mMask = drawable;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (mMask == null || getWidth() == 0 || getHeight() == 0) {
            super.dispatchDraw(canvas);
            return;
        }
        int saveCount = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
        super.dispatchDraw(canvas);
        // The second layer is merged into the first with DST_IN when restored, so the children
        // keep the mask's alpha.
        canvas.saveLayer(0, 0, getWidth(), getHeight(), mMaskPaint);
        mMask.setBounds(0, 0, getWidth(), getHeight());
        mMask.draw(canvas);
        canvas.restoreToCount(saveCount);
    }
}
