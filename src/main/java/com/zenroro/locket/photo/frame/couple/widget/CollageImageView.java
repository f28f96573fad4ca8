package com.zenroro.locket.photo.frame.couple.widget;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.zenroro.locket.photo.frame.couple.activity.doubleLocket.SetupActivity;
import com.zenroro.locket.photo.frame.couple.activity.photoCollage.SetupFiveCollageActivity;
import com.zenroro.locket.photo.frame.couple.activity.photoCollage.SetupFourCollageActivity;
import com.zenroro.locket.photo.frame.couple.activity.photoCollage.SetupSixCollageActivity;
import com.zenroro.locket.photo.frame.couple.activity.photoCollage.SetupThreeCollageActivity;
import com.zenroro.locket.photo.frame.couple.activity.photoCollage.SetupTwoCollageActivity;
import com.zenroro.locket.photo.frame.couple.activity.singleLocket.SingleLocketSetupActivity;

/**
 * The photo of one slot. A new picture is first scaled to fill the view and centred; the user then
 * drags it with one finger and pinches it with two, between 1 and 4 times that size. A touch also
 * selects the slot in the host editor through its static showSelection, with the tag the editor
 * gave this view.
 */
public class CollageImageView extends ImageView {

    private static final int NONE = 0;
    private static final int DRAG = 1;
    private static final int ZOOM = 2;

    private float minScale = 1f;
    private float maxScale = 4f;

    private Matrix mCurrentImageMatrix;
    /**
     * The scale applied on top of the fitted size; 1 right after a picture is fitted.
     */
    private float currentScale = 1f;
    private int mImageWidth, mImageHeight;

    private int mode = NONE;
    private float mLastX, mLastY;
    private float oldDist;
    private float mCurrentMidX, mCurrentMidY;

    public CollageImageView(Context context) {
        super(context);
        init();
    }

    public CollageImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CollageImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setScaleType(ScaleType.MATRIX);
        fitImage();
    }

    /**
     * A copy of the matrix that places the picture; changes take effect through
     * setCurrentImageMatrix.
     */
    public Matrix getCurrentImageMatrix() {
        if (mCurrentImageMatrix == null) {
            return null;
        }
        return new Matrix(mCurrentImageMatrix);
    }

    public void setCurrentImageMatrix(Matrix matrix) {
        if (mCurrentImageMatrix == null) {
            mCurrentImageMatrix = new Matrix();
        }
        mCurrentImageMatrix.set(matrix);
        setImageMatrix(mCurrentImageMatrix);
        invalidate();
    }

    /**
     * Records the scale the caller has applied through the matrix, so a later pinch keeps within
     * the limits from there.
     */
    public void setCurrentParams(float scale) {
        currentScale = scale;
    }

    /**
     * A picture of another size is fitted again. One of the same size, such as the same photo with
     * an effect, keeps the user's position and zoom.
     */
    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        int width = drawable == null ? 0 : drawable.getIntrinsicWidth();
        int height = drawable == null ? 0 : drawable.getIntrinsicHeight();
        if (mCurrentImageMatrix == null || width != mImageWidth || height != mImageHeight) {
            mImageWidth = width;
            mImageHeight = height;
            fitImage();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitImage();
    }

    /**
     * Scales the picture to cover the whole view and centres it, like CENTER_CROP.
     */
    private void fitImage() {
        if (mCurrentImageMatrix == null) {
            mCurrentImageMatrix = new Matrix();
        }
        mCurrentImageMatrix.reset();
        currentScale = 1f;
        if (mImageWidth > 0 && mImageHeight > 0 && getWidth() > 0 && getHeight() > 0) {
            float scale = Math.max((float) getWidth() / mImageWidth, (float) getHeight() / mImageHeight);
            mCurrentImageMatrix.setScale(scale, scale);
            mCurrentImageMatrix.postTranslate((getWidth() - mImageWidth * scale) / 2f,
                    (getHeight() - mImageHeight * scale) / 2f);
        }
        setImageMatrix(mCurrentImageMatrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                selectSlot();
                mLastX = event.getX();
                mLastY = event.getY();
                mode = DRAG;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                oldDist = spacing(event);
                // Fingers 10 px apart or less start no pinch.
                if (oldDist > 10f) {
                    mCurrentMidX = (event.getX(0) + event.getX(1)) / 2f;
                    mCurrentMidY = (event.getY(0) + event.getY(1)) / 2f;
                    mode = ZOOM;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == DRAG) {
                    mCurrentImageMatrix.postTranslate(event.getX() - mLastX, event.getY() - mLastY);
                    mLastX = event.getX();
                    mLastY = event.getY();
                    setImageMatrix(mCurrentImageMatrix);
                    invalidate();
                } else if (mode == ZOOM && event.getPointerCount() > 1) {
                    float newDist = spacing(event);
                    if (newDist > 10f) {
                        float scale = newDist / oldDist;
                        if (currentScale * scale < minScale) {
                            scale = minScale / currentScale;
                        } else if (currentScale * scale > maxScale) {
                            scale = maxScale / currentScale;
                        }
                        mCurrentImageMatrix.postScale(scale, scale, mCurrentMidX, mCurrentMidY);
                        currentScale = currentScale * scale;
                        oldDist = newDist;
                        setImageMatrix(mCurrentImageMatrix);
                        invalidate();
                    }
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // The drag does not go on with the finger that stays, so the picture does not
                // jump to it.
                mode = NONE;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mode = NONE;
                break;
        }
        return true;
    }

    private float spacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * Each editor tags its slot views with their id names, such as "iv_heart_2_1", and reads the
     * slot from the tag's last character.
     */
    private void selectSlot() {
        if (getTag() == null) {
            return;
        }
        String tag = getTag().toString();
        Context context = getContext();
        while (!(context instanceof Activity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        Log.e("CollageImageView", "selectSlot --> " + tag);
        if (context instanceof SetupActivity) {
            SetupActivity.showSelection(tag);
        } else if (context instanceof SingleLocketSetupActivity) {
            SingleLocketSetupActivity.showSelection(tag);
        } else if (context instanceof SetupTwoCollageActivity) {
            SetupTwoCollageActivity.showSelection(tag);
        } else if (context instanceof SetupThreeCollageActivity) {
            SetupThreeCollageActivity.showSelection(tag);
        } else if (context instanceof SetupFourCollageActivity) {
            SetupFourCollageActivity.showSelection(tag);
        } else if (context instanceof SetupFiveCollageActivity) {
            SetupFiveCollageActivity.showSelection(tag);
        } else if (context instanceof SetupSixCollageActivity) {
            SetupSixCollageActivity.showSelection(tag);
        }
    }
}
