/*
 * Keeps an ordered list of stickers drawn by this view and one selected sticker. Touch events
 * drive a small state machine in mode that drags, scales, rotates, deletes or sends a text for
 * editing. Each gesture starts from a snapshot, mDownMatrix, taken when the finger comes down, and
 * every move rebuilds the matrix from it, so rounding errors do not pile up. Typed text arrives
 * through static fields on Share and is read by takeTypedText. editText writes
 * Share.STICKER_POSITION, which replace later reads, so replace only makes sense after an edit
 * started here.
 */
package com.zenroro.locket.photo.frame.couple.sticker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.zenroro.locket.photo.frame.couple.R;
import com.zenroro.locket.photo.frame.couple.activity.quotes.FontActivity;
import com.zenroro.locket.photo.frame.couple.common.Share;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the stickers over a picture. The selected sticker shows a border, a delete icon on its
 * first corner and a scale-and-rotate icon on the opposite one; it is dragged with one finger and
 * scaled and rotated with two. A tap on a "text" sticker opens FontActivity to edit it.
 * mStickers runs parallel to Share.lst_textStickers, index for index, so stickers are never
 * reordered. Touches that hit no sticker are left to the views below.
 */
public class StickerView extends FrameLayout {
    private static final String TAG = "StickerView";

    /**
     * Values of mode. They are set on ACTION_DOWN or ACTION_POINTER_DOWN and read on ACTION_MOVE
     * and ACTION_UP; in NONE a move only updates the slop check.
     */
    private static final int NONE = 0;
    private static final int DRAG = 1;
    private static final int ZOOM_WITH_TWO_FINGER = 2;
    private static final int ZOOM_WITH_ICON = 3;
    private static final int DELETE = 4;

    /**
     * List order is both drawing order and hit order: later entries cover earlier ones, and
     * findSticker searches from the end. Outside code that changes this list must keep it index
     * for index with Share.lst_textStickers.
     */
    public List<Sticker> mStickers = new ArrayList<>();
    /**
     * Stickers added while the view had no size yet; they are placed once it has one.
     */
    private final List<Sticker> mStickersToPlace = new ArrayList<>();
    /**
     * The selected sticker, or null. It decides whether the border and icons are drawn and which
     * sticker a gesture moves.
     */
    private Sticker mHandlingSticker;

    private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mIconPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mIconLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * The icon radius in pixels is 12 dp; at density 2 that is 24 px, and isInIcon accepts touches
     * within 36 px of an icon's centre.
     */
    private float mIconRadius;
    /**
     * Once the first finger moves farther than this from its down point, the gesture is no longer
     * a tap, so ACTION_UP does not open a text for editing.
     */
    private int mTouchSlop;

    private int mode = NONE;
    /**
     * mDownMatrix is the sticker's matrix when the gesture starts. mMoveMatrix is reused on each
     * move; reusing it is sound because Sticker.setMatrix copies the values.
     */
    private final Matrix mDownMatrix = new Matrix();
    private final Matrix mMoveMatrix = new Matrix();
    private float mDownX, mDownY;
    private float mMidX, mMidY;
    private float mOldDistance, mOldRotation;
    /**
     * Set once the first finger passes mTouchSlop; it stays set until the next ACTION_DOWN.
     */
    private boolean mMoved;

    public StickerView(Context context) {
        this(context, null);
    }

    public StickerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // A FrameLayout skips onDraw by default; without this line the stickers and controls are
        // never painted.
        setWillNotDraw(false);
        float density = getResources().getDisplayMetrics().density;
        mIconRadius = 12 * density;
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mBorderPaint.setColor(Color.WHITE);
        mBorderPaint.setStrokeWidth(1.5f * density);
        mIconLinePaint.setColor(Color.WHITE);
        mIconLinePaint.setStrokeWidth(2 * density);
        mIconLinePaint.setStrokeCap(Paint.Cap.ROUND);
    }

    /**
     * Adds the sticker centred, at most half the view's width and height, and selects it.
     */
    public void addSticker(Sticker sticker) {
        mStickers.add(sticker);
        // Before layout the size is 0, so placeSticker would compute a scale of 0 and collapse the
        // sticker; the sticker waits instead.
        if (getWidth() > 0 && getHeight() > 0) {
            placeSticker(sticker);
        } else {
            mStickersToPlace.add(sticker);
        }
        // The newly added sticker becomes the selection, even while it still waits to be placed.
        mHandlingSticker = sticker;
        invalidate();
    }

    /**
     * Takes the text typed in FontActivity (Share.FONT_FLAG and TEXT_DRAWABLE) once, as
     * StickerActivity does: the flag is cleared first, and an edited text (Share.IS_FONT_EDIT)
     * replaces the sticker it was opened from instead of being added.
     */
    public void takeTypedText() {
        if (Share.FONT_FLAG) {
            // The flag is cleared first, so a second call, such as on another resume, does not add
            // the same text twice.
            Share.FONT_FLAG = false;
            // The "text" tag is what lets a later tap on this sticker open it for editing.
            Share.TEXT_DRAWABLE.setTag("text");
            if (Share.IS_FONT_EDIT) {
                Share.IS_FONT_EDIT = false;
                replace(Share.TEXT_DRAWABLE);
            } else {
                addSticker(Share.TEXT_DRAWABLE);
            }
        }
    }

    /**
     * Puts the sticker in place of the one at Share.STICKER_POSITION, the one sent to FontActivity
     * for editing, keeping its centre, scale and rotation.
     */
    public void replace(Sticker sticker) {
        int position = Share.STICKER_POSITION;
        // An index of -1 comes from indexOf missing the sticker. In that case the edited text is
        // logged and dropped, not added.
        if (position < 0 || position >= mStickers.size()) {
            Log.e(TAG, "replace: no sticker at " + position);
            return;
        }
        Sticker old = mStickers.get(position);
        // The old matrix is copied so the new sticker keeps its scale and rotation. Both centres
        // are then mapped through it and the difference is added. For example, an old 100x50
        // sticker has its centre at (50,25) and a new 200x50 one at (100,25); a shift of (-50,0)
        // makes the wider text grow evenly on both sides.
        Matrix matrix = new Matrix(old.getMatrix());
        float[] oldCenter = {old.getWidth() / 2f, old.getHeight() / 2f};
        old.getMatrix().mapPoints(oldCenter);
        float[] newCenter = {sticker.getWidth() / 2f, sticker.getHeight() / 2f};
        matrix.mapPoints(newCenter);
        matrix.postTranslate(oldCenter[0] - newCenter[0], oldCenter[1] - newCenter[1]);
        sticker.setMatrix(matrix);
        // Replacing in place keeps the index shared with Share.lst_textStickers; this method does
        // not change that list.
        mStickers.set(position, sticker);
        mHandlingSticker = sticker;
        invalidate();
    }

    public int getStickerSize() {
        return mStickers.size();
    }

    /**
     * Hides the border and icons, for example before the picture is drawn to be saved. They come
     * back when a sticker is touched.
     */
    public void setControlItemsHidden() {
        // Only the selection is cleared; every sticker is still drawn.
        mHandlingSticker = null;
        invalidate();
    }

    /**
     * Also removes every sticker.
     */
    @Override
    public void removeAllViews() {
        // Share.lst_textStickers is not cleared here, so a caller that empties this view must
        // clear it too to keep the indexes matched.
        super.removeAllViews();
        mStickers.clear();
        mStickersToPlace.clear();
        mHandlingSticker = null;
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A zero size, for example while the view is hidden, leaves the waiting stickers queued.
        if (w > 0 && h > 0) {
            for (Sticker sticker : mStickersToPlace) {
                placeSticker(sticker);
            }
            mStickersToPlace.clear();
        }
    }

    /**
     * The scale keeps the aspect ratio and can also enlarge. In a 1000x800 view, a 600x200 sticker
     * gets min(0.83, 2) = 0.83, becomes 500x167 and sits at (250, 317); a 100x100 sticker gets
     * min(5, 4) = 4 and becomes 400x400.
     */
    private void placeSticker(Sticker sticker) {
        Matrix matrix = new Matrix();
        float width = sticker.getWidth();
        float height = sticker.getHeight();
        // A sticker without a positive size gets no scale and is only moved.
        if (width > 0 && height > 0) {
            float scale = Math.min(getWidth() / 2f / width, getHeight() / 2f / height);
            matrix.setScale(scale, scale);
            width = width * scale;
            height = height * scale;
        }
        matrix.postTranslate((getWidth() - width) / 2f, (getHeight() - height) / 2f);
        sticker.setMatrix(matrix);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Stickers are drawn in list order, so later ones cover earlier ones.
        for (Sticker sticker : mStickers) {
            sticker.draw(canvas);
        }
        if (mHandlingSticker != null) {
            // The border and icons use the mapped corners, so they follow the sticker's rotation
            // and scale.
            float[] corners = getCorners(mHandlingSticker);
            // Corners in order: left-top, right-top, left-bottom, right-bottom.
            canvas.drawLine(corners[0], corners[1], corners[2], corners[3], mBorderPaint);
            canvas.drawLine(corners[2], corners[3], corners[6], corners[7], mBorderPaint);
            canvas.drawLine(corners[6], corners[7], corners[4], corners[5], mBorderPaint);
            canvas.drawLine(corners[4], corners[5], corners[0], corners[1], mBorderPaint);
            // The delete icon sits on the mapped top-left corner and the zoom icon on the mapped
            // bottom-right corner, matching the hit tests in onTouchEvent.
            drawDeleteIcon(canvas, corners[0], corners[1]);
            drawZoomIcon(canvas, corners[6], corners[7]);
        }
    }

    private void drawDeleteIcon(Canvas canvas, float x, float y) {
        mIconPaint.setColor(Color.RED);
        canvas.drawCircle(x, y, mIconRadius, mIconPaint);
        // With a 24 px radius, d is 9.6 px, the half-length of each stroke.
        float d = mIconRadius / 2.5f;
        canvas.drawLine(x - d, y - d, x + d, y + d, mIconLinePaint);
        canvas.drawLine(x - d, y + d, x + d, y - d, mIconLinePaint);
    }

    private void drawZoomIcon(Canvas canvas, float x, float y) {
        mIconPaint.setColor(Color.BLUE);
        canvas.drawCircle(x, y, mIconRadius, mIconPaint);
        float d = mIconRadius / 2.5f;
        // A two-headed diagonal arrow.
        canvas.drawLine(x - d, y - d, x + d, y + d, mIconLinePaint);
        canvas.drawLine(x - d, y - d, x, y - d, mIconLinePaint);
        canvas.drawLine(x - d, y - d, x - d, y, mIconLinePaint);
        canvas.drawLine(x + d, y + d, x, y + d, mIconLinePaint);
        canvas.drawLine(x + d, y + d, x + d, y, mIconLinePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // getX() and getY() give the first pointer, which drives drag, the icon gesture and the
        // tap check.
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = x;
                mDownY = y;
                mMoved = false;
                if (mHandlingSticker != null) {
                    float[] corners = getCorners(mHandlingSticker);
                    // The icons are checked before the sticker hit test because they stick out
                    // past the sticker's edges. When the icons overlap on a tiny sticker, delete
                    // wins.
                    if (isInIcon(x, y, corners[0], corners[1])) {
                        mode = DELETE;
                        return true;
                    }
                    if (isInIcon(x, y, corners[6], corners[7])) {
                        // The pivot is the sticker's centre, and the baseline is the finger's
                        // distance and angle from it. Dragging the icon from 100 px out to 150 px
                        // scales the sticker by 1.5.
                        mDownMatrix.set(mHandlingSticker.getMatrix());
                        float[] center = getCenter(mHandlingSticker);
                        mMidX = center[0];
                        mMidY = center[1];
                        mOldDistance = distance(mMidX, mMidY, x, y);
                        mOldRotation = rotation(mMidX, mMidY, x, y);
                        mode = ZOOM_WITH_ICON;
                        return true;
                    }
                }
                Sticker touched = findSticker(x, y);
                if (touched == null) {
                    // Nothing to move here: the selection is dropped and the touch goes on to the
                    // views below, such as a photo slot.
                    if (mHandlingSticker != null) {
                        mHandlingSticker = null;
                        invalidate();
                    }
                    mode = NONE;
                    // Returning false from ACTION_DOWN gives up the rest of this gesture, so views
                    // below can handle it.
                    return false;
                }
                // Touching another sticker selects it, and the drag starts from its current
                // matrix.
                mHandlingSticker = touched;
                mDownMatrix.set(touched.getMatrix());
                mode = DRAG;
                invalidate();
                return true;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Only the first two pointers count; any further fingers are ignored.
                if (mHandlingSticker != null && event.getPointerCount() > 1) {
                    mOldDistance = distance(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
                    mOldRotation = rotation(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
                    mMidX = (event.getX(0) + event.getX(1)) / 2f;
                    mMidY = (event.getY(0) + event.getY(1)) / 2f;
                    // A new snapshot is taken here, so moving from a drag to a pinch continues
                    // from the dragged position without a jump.
                    mDownMatrix.set(mHandlingSticker.getMatrix());
                    mode = ZOOM_WITH_TWO_FINGER;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // The slop check uses the first pointer measured from its down point, whatever the
                // mode.
                if (!mMoved && distance(mDownX, mDownY, x, y) > mTouchSlop) {
                    mMoved = true;
                }
                if (mHandlingSticker == null) {
                    break;
                }
                if (mode == DRAG) {
                    mMoveMatrix.set(mDownMatrix);
                    // The total offset since ACTION_DOWN is applied to the snapshot rather than
                    // added to each step.
                    mMoveMatrix.postTranslate(x - mDownX, y - mDownY);
                    mHandlingSticker.setMatrix(mMoveMatrix);
                    invalidate();
                } else if (mode == ZOOM_WITH_TWO_FINGER && event.getPointerCount() > 1) {
                    zoomAndRotate(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
                } else if (mode == ZOOM_WITH_ICON) {
                    zoomAndRotate(mMidX, mMidY, x, y);
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Lifting a finger ends the pinch and leaves mode at NONE, so the remaining finger
                // does not drag until a new ACTION_DOWN.
                if (mode == ZOOM_WITH_TWO_FINGER) {
                    mode = NONE;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (mHandlingSticker != null) {
                    if (mode == DELETE) {
                        float[] corners = getCorners(mHandlingSticker);
                        // The sticker is deleted only if the finger is still on the icon when it
                        // lifts, so sliding off cancels the delete.
                        if (isInIcon(x, y, corners[0], corners[1])) {
                            removeSticker(mHandlingSticker);
                        }
                    } else if (mode == DRAG && !mMoved && "text".equals(mHandlingSticker.getTag())) {
                        editText(mHandlingSticker);
                    }
                }
                mode = NONE;
                break;
            case MotionEvent.ACTION_CANCEL:
                mode = NONE;
                break;
        }
        // Returning true keeps the rest of this gesture coming here.
        return true;
    }

    /**
     * Scales and rotates the selected sticker, from its matrix at the start of the gesture, by how
     * far the distance and angle between the two points have changed, around mMidX, mMidY.
     */
    private void zoomAndRotate(float x1, float y1, float x2, float y2) {
        // This guard avoids dividing by zero when the finger went down exactly on the pivot or
        // both fingers share one point.
        if (mOldDistance <= 0) {
            return;
        }
        // For example, a distance going from 200 to 300 gives a scale of 1.5, and an angle going
        // from 30 to 75 rotates the sticker by 45 degrees, both about mMidX, mMidY.
        float scale = distance(x1, y1, x2, y2) / mOldDistance;
        mMoveMatrix.set(mDownMatrix);
        mMoveMatrix.postScale(scale, scale, mMidX, mMidY);
        // Crossing the 180-degree line can give a difference such as -358 degrees; that is the
        // same turn as +2 degrees, so no jump shows.
        mMoveMatrix.postRotate(rotation(x1, y1, x2, y2) - mOldRotation, mMidX, mMidY);
        mHandlingSticker.setMatrix(mMoveMatrix);
        invalidate();
    }

    /**
     * The text's model in Share.lst_textStickers goes with it, so both lists keep the same
     * indexes.
     */
    private void removeSticker(Sticker sticker) {
        // The model list may be shorter than the sticker list, so its entry is removed only when
        // it exists at that index.
        int position = mStickers.indexOf(sticker);
        if (position < 0) {
            return;
        }
        mStickers.remove(position);
        if (position < Share.lst_textStickers.size()) {
            Share.lst_textStickers.remove(position);
        }
        mHandlingSticker = null;
        invalidate();
    }

    private void editText(Sticker sticker) {
        // replace reads this index after FontActivity returns.
        Share.STICKER_POSITION = mStickers.indexOf(sticker);
        Log.e(TAG, "editText: Share.STICKER_POSITION --> " + Share.STICKER_POSITION);
        Intent intent = new Intent(getContext(), FontActivity.class);
        intent.putExtra("isFrom", "EditText");
        getContext().startActivity(intent);
        // getContext() may not be an Activity, and then the transition animation is skipped.
        if (getContext() instanceof Activity) {
            ((Activity) getContext()).overridePendingTransition(R.anim.right_in, R.anim.left_out);
        }
    }

    /**
     * The topmost sticker under the point, or null.
     */
    private Sticker findSticker(float x, float y) {
        Matrix inverse = new Matrix();
        float[] point = new float[2];
        // Searching from the end returns the topmost sticker where stickers overlap.
        for (int i = mStickers.size() - 1; i >= 0; i--) {
            Sticker sticker = mStickers.get(i);
            // A matrix with zero scale cannot be inverted, so that sticker can never be hit.
            if (!sticker.getMatrix().invert(inverse)) {
                continue;
            }
            point[0] = x;
            point[1] = y;
            inverse.mapPoints(point);
            // The touch is mapped back into the sticker's own unrotated space, so rotated and
            // scaled stickers are hit exactly within their bounds.
            if (point[0] >= 0 && point[0] <= sticker.getWidth()
                    && point[1] >= 0 && point[1] <= sticker.getHeight()) {
                return sticker;
            }
        }
        return null;
    }

    private float[] getCorners(Sticker sticker) {
        // The corners are stored as x,y pairs in the order top-left, top-right, bottom-left,
        // bottom-right, so indexes 0,1 and 6,7 are the delete and zoom icons.
        float[] corners = {0, 0, sticker.getWidth(), 0, 0, sticker.getHeight(),
                sticker.getWidth(), sticker.getHeight()};
        sticker.getMatrix().mapPoints(corners);
        return corners;
    }

    private float[] getCenter(Sticker sticker) {
        float[] center = {sticker.getWidth() / 2f, sticker.getHeight() / 2f};
        sticker.getMatrix().mapPoints(center);
        return center;
    }

    private boolean isInIcon(float x, float y, float iconX, float iconY) {
        // The icon's touch area is 1.5 times its drawn radius, to make the small icons easier to
        // hit.
        return distance(x, y, iconX, iconY) <= mIconRadius * 1.5f;
    }

    private float distance(float x1, float y1, float x2, float y2) {
        float dx = x1 - x2;
        float dy = y1 - y2;
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    private float rotation(float x1, float y1, float x2, float y2) {
        // atan2 gives the angle of the second point as seen from the first, in degrees from -180
        // to 180.
        return (float) Math.toDegrees(Math.atan2(y2 - y1, x2 - x1));
    }
}
