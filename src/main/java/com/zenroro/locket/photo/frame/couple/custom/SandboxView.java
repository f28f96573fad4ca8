package com.zenroro.locket.photo.frame.couple.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * Shows one bitmap that the user drags with one finger and zooms with two, to place it before
 * the crop. The image starts centred and scaled to cover the whole view. Drawing the view into a
 * canvas gives what the user sees.
 */
public class SandboxView extends View {

    /**
     * The two cropped photos of the double locket, set by CropImageActivity.
     */
    public static Bitmap temp_bitmap1, temp_bitmap2;

    private final Bitmap bitmap;
    private final Matrix transform = new Matrix();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    // One finger: its last position. Two fingers: their last midpoint and distance.
    private float lastX, lastY;
    private float lastMidX, lastMidY, lastDistance;

    public SandboxView(Context context, Bitmap bitmap) {
        super(context);
        this.bitmap = bitmap;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Only the first size places the image; a later change keeps what the user has placed.
        if (oldw == 0 && oldh == 0 && bitmap != null) {
            float scale = Math.max((float) w / bitmap.getWidth(), (float) h / bitmap.getHeight());
            transform.setScale(scale, scale);
            transform.postTranslate((w - bitmap.getWidth() * scale) / 2f, (h - bitmap.getHeight() * scale) / 2f);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, transform, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                break;

            case MotionEvent.ACTION_POINTER_DOWN:
                if (event.getPointerCount() == 2) {
                    startPinch(event, 0, 1);
                }
                break;

            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() >= 2) {
                    float midX = (event.getX(0) + event.getX(1)) / 2f;
                    float midY = (event.getY(0) + event.getY(1)) / 2f;
                    float distance = distance(event, 0, 1);
                    transform.postTranslate(midX - lastMidX, midY - lastMidY);
                    if (lastDistance > 0f && distance > 0f) {
                        float scale = distance / lastDistance;
                        transform.postScale(scale, scale, midX, midY);
                    }
                    lastMidX = midX;
                    lastMidY = midY;
                    lastDistance = distance;
                } else {
                    transform.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    lastX = event.getX();
                    lastY = event.getY();
                }
                invalidate();
                break;

            case MotionEvent.ACTION_POINTER_UP: {
                // The lifted finger drops out; the next move goes on from the fingers still down.
                int up = event.getActionIndex();
                if (event.getPointerCount() > 2) {
                    int first = up == 0 ? 1 : 0;
                    int second = up <= 1 ? 2 : 1;
                    startPinch(event, first, second);
                } else {
                    int remaining = up == 0 ? 1 : 0;
                    lastX = event.getX(remaining);
                    lastY = event.getY(remaining);
                }
                break;
            }
        }
        return true;
    }

    private void startPinch(MotionEvent event, int first, int second) {
        lastMidX = (event.getX(first) + event.getX(second)) / 2f;
        lastMidY = (event.getY(first) + event.getY(second)) / 2f;
        lastDistance = distance(event, first, second);
    }

    private float distance(MotionEvent event, int first, int second) {
        float dx = event.getX(first) - event.getX(second);
        float dy = event.getY(first) - event.getY(second);
        return (float) Math.sqrt(dx * dx + dy * dy);
    }
}
