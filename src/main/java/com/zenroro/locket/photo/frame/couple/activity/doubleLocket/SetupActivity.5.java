package com.zenroro.locket.photo.frame.couple.activity.doubleLocket;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.core.content.ContextCompat;
import com.zenroro.locket.photo.frame.couple.common.Share;
import com.zenroro.locket.photo.frame.couple.model.DimensionsModel;
import com.zenroro.locket.photo.frame.couple.widget.MaskableFrameLayout1;
import com.zenroro.locket.photo.frame.couple.widget.MaskableFrameLayout2;
import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImage;

public class SetupActivity extends AppCompatActivity implements View.OnClickListener {

    public static Activity activity;
    public static ImageView iv_cancel;
    public static HorizontalScrollView hv_scroll_effects, hv_scroll_frame, hv_scroll_symbol, hv_scroll_overlay;
    public static ImageView iv_effect;
    public static LinearLayout ll_selection_one, ll_selection_two;
    public static ImageView iv_reset, iv_control_left, iv_control_right, iv_control_top, iv_control_bottom;
    public static AppCompatSeekBar sb_opacity, sb_zoom;
    public static TextView tv_progress, tv_zoom;
    private ImageView iv_control;
    public static LinearLayout ll_row_control;
    /**
     * Saved zoom progress for each slot. These are set when a zoom drag ends and are shared across
     * instances because they are static.
     */
    public static int mSetZoom1, mSetZoom2;
    public static float frame1_width, frame1_height, frame1_x, frame1_y;
    public static float frame2_width, frame2_height, frame2_x, frame2_y;
    File downloadDir, frameZipFile, thumbZipFile;
    /**
     * Cleared before the opacity listener starts MakingOverlay.
     */
    public static boolean isFromItemClick;
    /**
     * While true, opacity changes update only the label and do not rebuild the overlay.
     */
    public static boolean isFromImgSelection;
    private ImageView iv_back, iv_save, iv_image_swap, iv_frames, iv_gallery;
    private ImageView iv_symbol, iv_add_text, iv_overlay;
    private int online_frames_no = 40;
    private int width, height;
    private float device_width;
    private Dialog progress;
    /**
     * Divisor for the opacity percentage label.
     */
    static int maxOpacity = 90;
    /**
     * Divisor for the zoom percentage label.
     */
    static int zoomMax = 60;
    public static boolean mIsZoomFromImgSelect;

    // Filters
    private FilterList filters;
    /**
     * One GPUImage for each photo slot.
     */
    GPUImage gpuImage1;
    GPUImage gpuImage2;

    // Per-frame dimensions of the two photo slots
    ArrayList <DimensionsModel> frame1Dimensions = new ArrayList <DimensionsModel>();
    ArrayList <DimensionsModel> frame2Dimensions = new ArrayList <DimensionsModel>();
    ArrayList <DimensionsModel> frame3Dimensions = new ArrayList <DimensionsModel>();
    ArrayList <DimensionsModel> frame4Dimensions = new ArrayList <DimensionsModel>();
    ArrayList <DimensionsModel> frame5Dimensions = new ArrayList <DimensionsModel>();
    ArrayList <DimensionsModel> frame10Dimensions = new ArrayList <DimensionsModel>();
    ArrayList <DimensionsModel> frame11Dimensions = new ArrayList <DimensionsModel>();
    ArrayList <DimensionsModel> frame12Dimensions = new ArrayList <DimensionsModel>();
    ArrayList <DimensionsModel> frame13Dimensions = new ArrayList <DimensionsModel>();
    ArrayList <DimensionsModel> frame14Dimensions = new ArrayList <DimensionsModel>();
    ArrayList <DimensionsModel> frame15Dimensions = new ArrayList <DimensionsModel>();
    ArrayList <DimensionsModel> frame16Dimensions = new ArrayList <DimensionsModel>();
    ArrayList <DimensionsModel> frame17Dimensions = new ArrayList <DimensionsModel>();
    ArrayList <DimensionsModel> frame18Dimensions = new ArrayList <DimensionsModel>();
    ArrayList <DimensionsModel> frame19Dimensions = new ArrayList <DimensionsModel>();
    ArrayList <DimensionsModel> frame20Dimensions = new ArrayList <DimensionsModel>();
    ArrayList <DimensionsModel> frame21Dimensions = new ArrayList <DimensionsModel>();
    ArrayList <DimensionsModel> frame22Dimensions = new ArrayList <DimensionsModel>();
    ArrayList <DimensionsModel> frame23Dimensions = new ArrayList <DimensionsModel>();
    ArrayList <DimensionsModel> frame24Dimensions = new ArrayList <DimensionsModel>();
    ArrayList <DimensionsModel> frame25Dimensions = new ArrayList <DimensionsModel>();
    ArrayList <DimensionsModel> frame26Dimensions = new ArrayList <DimensionsModel>();
    ArrayList <DimensionsModel> frame27Dimensions = new ArrayList <DimensionsModel>();
    ArrayList <DimensionsModel> frame28Dimensions = new ArrayList <DimensionsModel>();
    ArrayList <DimensionsModel> frame29Dimensions = new ArrayList <DimensionsModel>();
    ArrayList <DimensionsModel> frame30Dimensions = new ArrayList <DimensionsModel>();
    ArrayList <DimensionsModel> frame31Dimensions = new ArrayList <DimensionsModel>();
    ArrayList <DimensionsModel> frame32Dimensions = new ArrayList <DimensionsModel>();

    /**
     * Keeps names and filters as parallel lists. addFilter is the only place that appends, so
     * index i of names always labels index i of filters.
     */
    private static class FilterList {
        public List <String> names = new LinkedList <String>();
        public List <FilterType> filters = new LinkedList <FilterType>();

        public void addFilter(final String name, final FilterType filter) {
            names.add(name);
            filters.add(filter);
        }
    }

    private enum FilterType {
        CONTRAST, PIXELATION, HUE, GAMMA, GRAYSCALE, SOBEL_EDGE_DETECTION, POSTERIZE,
        FILTER_GROUP, SATURATION, VIGNETTE, SKETCH, HAZE, LEVELS_FILTER_MIN
    }

    /**
     * The isRecycled check makes a second call on the same bitmap a no-op. The bitmap must not be
     * drawn after it is recycled.
     */
    private void freeBitmapMemory(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    /**
     * Null and empty lists are left untouched.
     */
    private void freeUpList(ArrayList <DimensionsModel> dimensionsTemp) {
        if (dimensionsTemp != null && dimensionsTemp.size() > 0) {
            dimensionsTemp.clear();
        }
    }

    /**
     * Hides every sub-frame from fl_1 up to the count of mframes plus the online frames. Every id
     * in that range must exist in the layout, because getSubFrames returns null for a missing one.
     */
    private void hideFrames() {

        int len = mframes.length + online_frames_no;
        for (int i = 1; i <= len; i++) {

            FrameLayout subFrames = getSubFrames("fl_" + i);
            subFrames.setVisibility(View.GONE);
        }
    }

    private void hideBottomSubMenu() {
        hv_scroll_frame.setVisibility(View.GONE);
        hv_scroll_effects.setVisibility(View.GONE);
        hv_scroll_overlay.setVisibility(View.GONE);
        hv_scroll_symbol.setVisibility(View.GONE);
        ll_row_control.setVisibility(View.GONE);
    }

    /**
     * Builds the list of missing permissions for a prompt. If only camera is missing, the result
     * is "camera". If both are missing, it is "camera & storage".
     */
    private String getPermissionTitle() {
        String title = "";
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {

            title += "camera & ";
        }
        // Storage is reported only when both read and write are denied. Having either one granted
        // counts as having storage.
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            title += "storage";
        }
        // Strips the trailing separator that remains when camera is the only missing permission.
        if (title.endsWith(" & "))
            title = title.substring(0, title.length() - 3);
        return title;
    }

    /**
     * Looks up the view by resource name at runtime. Returns null when the name is not a known id
     * or no view with that id is in this layout.
     */
    private FrameLayout getSubFrames(String id) {
        int resID = getResources().getIdentifier(id, "id", getPackageName());
        if (resID != 0) {
            FrameLayout findId = (FrameLayout) findViewById(resID);
            if (findId != null) {
                return findId;
            }
        }

        return null;
    }

    /**
     * Same lookup as getSubFrames, but for image views. It returns null under the same conditions.
     */
    private ImageView getSubFrameImage(final String id) {
        int resID = getResources().getIdentifier(id, "id", getPackageName());
        if (resID != 0) {
            ImageView findId = (ImageView) findViewById(resID);
            if (findId != null) {
                return findId;
            }
        }
        return null;
    }

    /**
     * Equal inputs leave the point at its default of (0, 0).
     */
    private PointF getCurrentMidPoint(int float1, int float2) {
        PointF pointF = new PointF();
        if (float1 < float2) {
            pointF.set((float) 163.74966, (float) 114.92078);
        } else if (float1 > float2) {
            pointF.set((float) 169.73996, (float) 114.92078);
        }
        return pointF;
    }

    /**
     * Reads a hidden PNG named by count from the external cache directory. Drawable.createFromPath
     * returns null when the file cannot be decoded, so callers must handle null.
     */
    private Drawable getMaskableDrawable(String count) {
        String path = getExternalCacheDir() + "/." + count + ".png";
        Drawable maskable = Drawable.createFromPath(path);
        System.gc();
        return maskable;
    }

    /**
     * Places both photo slots and their selection overlays for one frame layout. dimensions must
     * hold at least two entries: index 0 drives the first slot (gridout, ll_selection_one) and
     * index 1 the second (gridin, ll_selection_two).
     */
    private void initSubFrame(ArrayList <DimensionsModel> dimensions, MaskableFrameLayout1 gridout, MaskableFrameLayout2 gridin) {

        Log.e("initSubFrame", "isFromStart --> " + Share.isFromStart);
        Log.e("initSubFrame", "isFromPickup --> " + Share.isFromPickup);

        // On a fresh start or pickup both slots are repositioned. Otherwise only the slot that is
        // currently selected moves, and the static frame fields of the other slot keep their
        // earlier values.
        if (Share.isFromStart || Share.isFromPickup) {

            // Stored values are on a 480-unit wide reference and are scaled to the device width.
            // For example, with device_width 1080 an x of 32 becomes 1080 * 32 / 480 = 72.
            frame1_x = (device_width * dimensions.get(0).getX()) / 480;
            frame1_y = (device_width * dimensions.get(0).getY()) / 480;
            frame1_width = (device_width * dimensions.get(0).getWidth()) / 480;
            frame1_height = (device_width * dimensions.get(0).getHeight()) / 480;

            frame2_x = (device_width * dimensions.get(1).getX()) / 480;
            frame2_y = (device_width * dimensions.get(1).getY()) / 480;
            frame2_width = (device_width * dimensions.get(1).getWidth()) / 480;
            frame2_height = (device_width * dimensions.get(1).getHeight()) / 480;


            // The int cast truncates the size, so 72.9 becomes 72. Position keeps the float value
            // through setX and setY.
            gridout.getLayoutParams().width = (int) frame1_width;
            gridout.getLayoutParams().height = (int) frame1_height;
            gridout.setX(frame1_x);
            gridout.setY(frame1_y);


            gridin.getLayoutParams().width = (int) frame2_width;
            gridin.getLayoutParams().height = (int) frame2_height;
            gridin.setX(frame2_x);
            gridin.setY(frame2_y);


            ll_selection_one.getLayoutParams().width = (int) frame1_width;
            ll_selection_one.getLayoutParams().height = (int) frame1_height;
            ll_selection_one.setX(frame1_x);
            ll_selection_one.setY(frame1_y);
        } else {

            // Only the first slot is recomputed here. The early return below skips the shared
            // ll_selection_two update at the end of the method.
            if (isSelectFirstImage()) {

                frame1_x = (device_width * dimensions.get(0).getX()) / 480;
                frame1_y = (device_width * dimensions.get(0).getY()) / 480;
                frame1_width = (device_width * dimensions.get(0).getWidth()) / 480;
                frame1_height = (device_width * dimensions.get(0).getHeight()) / 480;

                gridout.getLayoutParams().width = (int) frame1_width;
                gridout.getLayoutParams().height = (int) frame1_height;
                gridout.setX(frame1_x);
                gridout.setY(frame1_y);

                ll_selection_one.getLayoutParams().width = (int) frame1_width;
                ll_selection_one.getLayoutParams().height = (int) frame1_height;
                ll_selection_one.setX(frame1_x);
                ll_selection_one.setY(frame1_y);
                // Only the first slot changed; the second selection stays where it is
                return;

            } else {

                frame2_x = (device_width * dimensions.get(1).getX()) / 480;
                frame2_y = (device_width * dimensions.get(1).getY()) / 480;
                frame2_width = (device_width * dimensions.get(1).getWidth()) / 480;
                frame2_height = (device_width * dimensions.get(1).getHeight()) / 480;

                gridin.getLayoutParams().width = (int) frame2_width;
                gridin.getLayoutParams().height = (int) frame2_height;
                gridin.setX(frame2_x);
                gridin.setY(frame2_y);
            }
        }

        // Reached by the start or pickup path and by the second-slot path. In both of those,
        // frame2_* has just been set.
        ll_selection_two.getLayoutParams().width = (int) frame2_width;
        ll_selection_two.getLayoutParams().height = (int) frame2_height;
        ll_selection_two.setX(frame2_x);
        ll_selection_two.setY(frame2_y);

    }

    private void initViews() {
        downloadDir = new File(getExternalCacheDir() + "/.love_frames");
        frameZipFile = new File(getExternalCacheDir() + "/.love_frames/frames.zip");
        thumbZipFile = new File(getExternalCacheDir() + "/.love_frames/thumb.zip");

        // These Share lists are static. They are cleared so that views from an earlier launch are
        // not reused in this activity.
        Share.view_list_frame.clear();
        Share.view_list_effects1.clear();
        Share.view_list_effects2.clear();
        Share.view_list_overlay.clear();

        gpuImage1 = new GPUImage(getApplicationContext());
        gpuImage2 = new GPUImage(getApplicationContext());

        // Insertion order here is the order in which filters are listed.
        filters = new FilterList();
        filters.addFilter("Contrast", FilterType.CONTRAST);
        filters.addFilter("Pixelation", FilterType.PIXELATION);
        filters.addFilter("Hue", FilterType.HUE);
        filters.addFilter("Gamma", FilterType.GAMMA);
        filters.addFilter("Grayscale", FilterType.GRAYSCALE);
        filters.addFilter("Sobel Edge Detection", FilterType.SOBEL_EDGE_DETECTION);
        filters.addFilter("Posterize", FilterType.POSTERIZE);
        filters.addFilter("Grouped filters", FilterType.FILTER_GROUP);
        filters.addFilter("Saturation", FilterType.SATURATION);
        filters.addFilter("Vignette", FilterType.VIGNETTE);
        filters.addFilter("Sketch", FilterType.SKETCH);
        filters.addFilter("Haze", FilterType.HAZE);
        filters.addFilter("Levels Min (Mid Adjust)", FilterType.LEVELS_FILTER_MIN);

        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        width = size.x;
        height = size.y;

        // Used for the hardware layers below, so scaled frame bitmaps are drawn with anti-aliasing
        // and bitmap filtering.
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setDither(true);

        setTagToAllView();
        setLayerTypeToFrames();
        ll_selection_one.setLayerType(View.LAYER_TYPE_HARDWARE, paint);
        ll_selection_two.setLayerType(View.LAYER_TYPE_HARDWARE, paint);

        iv_back.setOnClickListener(this);
        iv_save.setOnClickListener(this);
        iv_image_swap.setOnClickListener(this);
        iv_gallery.setOnClickListener(this);
        iv_frames.setOnClickListener(this);
        iv_effect.setOnClickListener(this);
        iv_overlay.setOnClickListener(this);
        iv_symbol.setOnClickListener(this);
        iv_add_text.setOnClickListener(this);
        iv_control.setOnClickListener(this);
        iv_cancel.setOnClickListener(this);
        iv_control_left.setOnClickListener(this);
        iv_control_top.setOnClickListener(this);
        iv_control_bottom.setOnClickListener(this);
        iv_control_right.setOnClickListener(this);
        iv_reset.setOnClickListener(this);

        // The progress is set before the listener is attached, so this initial value does not
        // start a MakingOverlay task.
        sb_opacity.setProgress(0);
        // Shown as an integer percentage of maxOpacity. For example, progress 45 gives 45 * 100 /
        // 90 = 50.
        tv_progress.setText("" + sb_opacity.getProgress() * 100 / maxOpacity);
        sb_opacity.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                tv_progress.setText("" + progress * 100 / maxOpacity);
                // While an image is being selected, a progress change only updates the label and
                // does not rebuild the overlay.
                if (!isFromImgSelection) {
                    isFromItemClick = false;
                    new MakingOverlay().execute("");
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        // Set before the listener is attached, so no scale is applied yet. The label reads 30 *
        // 100 / 60 = 50.
        sb_zoom.setProgress(30);
        tv_zoom.setText("" + sb_zoom.getProgress() * 100 / zoomMax);
        sb_zoom.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                tv_zoom.setText("" + progress * 100 / zoomMax);
                Log.e("onProgressChanged: ", "mIsZoomFromImgSelect ==> " + mIsZoomFromImgSelect);
                // mIsZoomFromImgSelect is a one-shot flag. The next progress change clears it
                // instead of scaling, so restoring a slot's saved zoom does not rescale the view.
                if (!mIsZoomFromImgSelect) {
                    ImageView view = selectedImageView();
                    if (view != null) {
                        // Progress 0 gives scale 1.0. Each 10 steps adds 1.0, so progress 30 gives
                        // 4.0.
                        float scale = progress / 10.0f + 1.0f;
                        view.setScaleX(scale);
                        view.setScaleY(scale);
                    }
                } else {
                    mIsZoomFromImgSelect = false;
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            // The zoom is saved per slot only when a drag ends, so it can be restored when the
            // user switches slots.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (isSelectFirstImage()) {
                    mSetZoom1 = seekBar.getProgress();
                } else {
                    mSetZoom2 = seekBar.getProgress();
                }
            }
        });

        // Started last, after all listeners are attached and the views are tagged and layered.
        new initComponents().execute();
    }


    /**
     * Each init_frameN_dimen method appends exactly two entries: first slot, then second slot, in
     * 480-unit reference coordinates. Calling one twice appends duplicates. initSubFrame still
     * reads only indexes 0 and 1.
     */
    private void init_frame1_dimen() {
        frame1Dimensions.add(new DimensionsModel(182, 170, 32, 115));
        frame1Dimensions.add(new DimensionsModel(175, 192, 185, 36));
    }


    private void init_frame2_dimen() {
        frame2Dimensions.add(new DimensionsModel(104, 104, 216, 180));
        frame2Dimensions.add(new DimensionsModel(104, 104, 337, 244));
    }

    private void init_frame28_dimen() {
        frame28Dimensions.add(new DimensionsModel(164, 155, 70, 134));
        frame28Dimensions.add(new DimensionsModel(157, 174, 247, 74));

    }

    private void init_frame29_dimen() {
        frame29Dimensions.add(new DimensionsModel(186, 218, 74, 185));
        frame29Dimensions.add(new DimensionsModel(109, 144, 316, 204));
    }

    private void init_frame30_dimen() {
        frame30Dimensions.add(new DimensionsModel(119, 118, 35, 152));
        frame30Dimensions.add(new DimensionsModel(120, 119, 159, 93));
    }

    private void init_frame31_dimen() {
        frame31Dimensions.add(new DimensionsModel(148, 134, 127, 156));
        frame31Dimensions.add(new DimensionsModel(148, 134, 303, 113));
    }

    private void init_frame32_dimen() {
        frame32Dimensions.add(new DimensionsModel(170, 200, 28, 130));
        frame32Dimensions.add(new DimensionsModel(170, 199, 220, 65));
    }

    private void init_frame10_dimen() {

        frame10Dimensions.add(new DimensionsModel(145, 162, 65, 98));
        frame10Dimensions.add(new DimensionsModel(114, 131, 259, 35));
    }

    private void init_frame11_dimen() {

        frame11Dimensions.add(new DimensionsModel(180, 181, 21, 86));
        frame11Dimensions.add(new DimensionsModel(182, 176, 227, 18));
    }

    private void init_frame12_dimen() {

        frame12Dimensions.add(new DimensionsModel(145, 145, 73, 166));
        frame12Dimensions.add(new DimensionsModel(145, 145, 247, 91));
    }

    private void init_frame13_dimen() {

        frame13Dimensions.add(new DimensionsModel(150, 144, 30, 160));
        frame13Dimensions.add(new DimensionsModel(145, 159, 163, 85));
    }

    private void init_frame14_dimen() {

        frame14Dimensions.add(new DimensionsModel(154, 141, 205, 38));
        frame14Dimensions.add(new DimensionsModel(133, 132, 292, 175));
    }

    private void init_frame15_dimen() {

        frame15Dimensions.add(new DimensionsModel(179, 169, 27, 141));
        frame15Dimensions.add(new DimensionsModel(179, 170, 196, 47));
    }

    private void init_frame16_dimen() {

        frame16Dimensions.add(new DimensionsModel(139, 140, 46, 166));
        frame16Dimensions.add(new DimensionsModel(141, 141, 138, 73));
    }

    private void init_frame17_dimen() {

        frame17Dimensions.add(new DimensionsModel(110, 112, 169, 203));
        frame17Dimensions.add(new DimensionsModel(111, 111, 334, 157));
    }

    private void init_frame18_dimen() {

        frame18Dimensions.add(new DimensionsModel(183, 188, 90, 33));
        frame18Dimensions.add(new DimensionsModel(190, 194, 277, 152));
    }

    private void init_frame19_dimen() {

        frame19Dimensions.add(new DimensionsModel(192, 185, 66, 233));
        frame19Dimensions.add(new DimensionsModel(186, 199, 247, 136));
    }

    private void init_frame20_dimen() {

        frame20Dimensions.add(new DimensionsModel(144, 143, 100, 63));
        frame20Dimensions.add(new DimensionsModel(144, 145, 260, 157));
    }

    private void init_frame21_dimen() {

        frame21Dimensions.add(new DimensionsModel(220, 230, 22, 115));
        frame21Dimensions.add(new DimensionsModel(234, 230, 220, 122));
    }

    private void init_frame22_dimen() {

        frame22Dimensions.add(new DimensionsModel(130, 125, 120, 108));
        frame22Dimensions.add(new DimensionsModel(182, 173, 261, 146));
    }

    private void init_frame23_dimen() {

        frame23Dimensions.add(new DimensionsModel(118, 125, 155, 119));
        frame23Dimensions.add(new DimensionsModel(128, 146, 183, 282));
    }

    private void init_frame24_dimen() {

        frame24Dimensions.add(new DimensionsModel(129, 161, 32, 116));
        frame24Dimensions.add(new DimensionsModel(132, 161, 201, 128));
    }

    private void init_frame25_dimen() {

        frame25Dimensions.add(new DimensionsModel(161, 168, 65, 91));
        frame25Dimensions.add(new DimensionsModel(161, 165, 252, 121));
    }

    private void init_frame26_dimen() {

        frame26Dimensions.add(new DimensionsModel(144, 140, 159, 183));
        frame26Dimensions.add(new DimensionsModel(143, 152, 293, 108));
    }

    private void init_frame27_dimen() {

        frame27Dimensions.add(new DimensionsModel(237, 213, 34, 86));
        frame27Dimensions.add(new DimensionsModel(237, 213, 178, 123));
    }

}
