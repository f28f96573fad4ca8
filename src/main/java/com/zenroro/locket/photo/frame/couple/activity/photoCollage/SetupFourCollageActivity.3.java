package com.zenroro.locket.photo.frame.couple.activity.photoCollage;
import android.content.res.AssetManager;
import android.graphics.Paint;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatSeekBar;
import com.zenroro.locket.photo.frame.couple.common.Share;
import com.zenroro.locket.photo.frame.couple.model.DimensionsModel;
import com.zenroro.locket.photo.frame.couple.widget.MaskableFrameLayout1;
import com.zenroro.locket.photo.frame.couple.widget.MaskableFrameLayout2;
import com.zenroro.locket.photo.frame.couple.widget.MaskableFrameLayout3;
import com.zenroro.locket.photo.frame.couple.widget.MaskableFrameLayout4;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImage;

/**
 * This is an editor for a four-slot collage. Slot numbers run 1..4, and per-slot lists are indexed
 * by slot - 1.
 */
public class SetupFourCollageActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * This is frame geometry in device pixels, written by initSubFrame. Being static, it outlives
     * any one instance and is visible to other classes.
     */
    public static float frame1_x;
    public static float frame1_y;
    public static float frame1_width;
    public static float frame1_height;

    public static float frame2_x;
    public static float frame2_y;
    public static float frame2_width;
    public static float frame2_height;

    public static float frame3_x;
    public static float frame3_y;
    public static float frame3_width;
    public static float frame3_height;

    public static float frame4_x;
    public static float frame4_y;
    public static float frame4_width;
    public static float frame4_height;

    private int mSelectedFrameNo = 1;
    /**
     * This sets how many slots the loops visit. initSubFrame handles only slots 1..4 and needs
     * that many dimension entries.
     */
    private static int mSelectedCollage = 4;
    private float device_width;
    /**
     * This is the zoom bar's value that maps to a 100 label, and the divisor for the zoom
     * percentage.
     */
    private static int maxZoom = 60;


    /* ZoomList */
    private static ArrayList<Integer> mLstSelectedZoom = new ArrayList();
    private static boolean mIsZoomFromImgSelect = false;


    private ArrayList<GPUImage> mLstGPUEffectImage = new ArrayList<>();
    File mDirAppCachePath;
    private File mDirAppCacheZIPPath;
    private File mDirAppCacheThumbZIPPath;
    private String mDirOverlayThumbPath;
    private String mDirOverlayPath;
    private AssetManager assetManager;


    private ArrayList<DimensionsModel> mListDimenFrame;

    private ArrayList<View> mLstFrameViews;

    /* Overlay*/
    private static ArrayList<Integer> mLstSelectedOverlay = new ArrayList();
    private static ArrayList<Integer> mLstSelectedOverlayOpacity = new ArrayList();
    private ArrayList<View> mLstOverlayViews;

    /**
     * This is the opacity bar's value that maps to a 100 label.
     */
    private static int maxOpacity = 90;

    private static boolean isFromImgSelection = false;


    private FilterList filters;
    private HashMap<Integer, ArrayList<View>> mapViewEffects;

    private static ArrayList<Integer> mLstSelectedEffect = new ArrayList();

    private ArrayList<View> mLstCollageOverlayViews;


    private static AppCompatSeekBar sb_zoom;
    private static TextView tv_zoom, tv_progress;
    private static ImageView iv_cancel, iv_effect, iv_reset;
    private static ImageView iv_control_bottom, iv_control_left, iv_control_right, iv_control_top;
    private static AppCompatSeekBar sb_opacity;

    private ImageView iv_add_text;
    private ImageView iv_back;
    private ImageView iv_collage_bg;
    private ImageView iv_control;
    private ImageView iv_frames;
    private ImageView iv_gallery;
    private ImageView iv_image_swap;
    private ImageView iv_menu_collage_overlay;
    private ImageView iv_overlay;
    private ImageView iv_save;
    private ImageView iv_symbol;

  /**
   * Each call appends, so call order defines the slot: the first call becomes slot 1 (index 0).
   */
  private void initImage3Dimen(int X, int Y, int W, int H) {
        mListDimenFrame.add(new DimensionsModel(X, Y, W, H));
    }

    /**
     * This appends like initImage3Dimen. Its position in the list, not the method name, decides
     * which slot it sizes.
     */
    private void initImage4Dimen(int X, int Y, int W, int H) {
        mListDimenFrame.add(new DimensionsModel(X, Y, W, H));
    }

    // Positions and sizes the mask and selection frames, scaling the 480-based dimensions to the device width
    private void initSubFrame() {

        Log.e("initSubFrame", "isFromStart" + " --> " + Share.isFromStart);
        Log.e("initSubFrame", "isFromPickup" + " --> " + Share.isFromPickup);
        // On start or pickup, every slot is laid out. Otherwise only the currently selected slot
        // is recomputed, and the other frame fields keep their last values.
        if (Share.isFromStart || Share.isFromPickup) {
            // This covers slots 1..mSelectedCollage and reads mListDimenFrame.get(0..3). The list
            // must hold at least four entries in slot order, or get throws
            // IndexOutOfBoundsException.
            for (int i = 1; i <= mSelectedCollage; i++) {
                LinearLayout linearLayout = getSelectionFrame(i);
                Log.e("initSubFrame: ", "maskable_fl ==> maskable_fl_" + mSelectedFrameNo + "_" + i);
                switch (i) {

                    case 1:
                        FrameLayout maskableFl = getSelectedMask("maskable_fl_" + mSelectedFrameNo + "_1");
                        // This is float arithmetic because device_width is a float, so the
                        // division does not truncate. Only the int casts below drop the fraction.
                        // For example, a 1080 px width with X = 120 gives 1080 * 120 / 480 = 270.
                        frame1_x = (device_width * mListDimenFrame.get(0).getX()) / 480;
                        frame1_y = (device_width * mListDimenFrame.get(0).getY()) / 480;
                        frame1_width = (device_width * mListDimenFrame.get(0).getWidth()) / 480;
                        frame1_height = (device_width * mListDimenFrame.get(0).getHeight()) / 480;

                        ((MaskableFrameLayout1) maskableFl).getLayoutParams().width = (int) frame1_width;
                        ((MaskableFrameLayout1) maskableFl).getLayoutParams().height = (int) frame1_height;
                        ((MaskableFrameLayout1) maskableFl).setX(frame1_x);
                        ((MaskableFrameLayout1) maskableFl).setY(frame1_y);


                        // The selection frame gets the same size and position as the mask, so the
                        // two overlap exactly.
                        linearLayout.getLayoutParams().width = (int) frame1_width;
                        linearLayout.getLayoutParams().height = (int) frame1_height;
                        linearLayout.setX(frame1_x);
                        linearLayout.setY(frame1_y);
                        break;


                    case 2:

                        maskableFl = getSelectedMask("maskable_fl_" + mSelectedFrameNo + "_2");
                        frame2_x = (device_width * mListDimenFrame.get(1).getX()) / 480;
                        frame2_y = (device_width * mListDimenFrame.get(1).getY()) / 480;
                        frame2_width = (device_width * mListDimenFrame.get(1).getWidth()) / 480;
                        frame2_height = (device_width * mListDimenFrame.get(1).getHeight()) / 480;

                        ((MaskableFrameLayout2) maskableFl).getLayoutParams().width = (int) frame2_width;
                        ((MaskableFrameLayout2) maskableFl).getLayoutParams().height = (int) frame2_height;
                        ((MaskableFrameLayout2) maskableFl).setX(frame2_x);
                        ((MaskableFrameLayout2) maskableFl).setY(frame2_y);


                        linearLayout.getLayoutParams().width = (int) frame2_width;
                        linearLayout.getLayoutParams().height = (int) frame2_height;
                        linearLayout.setX(frame2_x);
                        linearLayout.setY(frame2_y);
                        break;

                    case 3:

                        maskableFl = getSelectedMask("maskable_fl_" + mSelectedFrameNo + "_3");

                        frame3_x = (device_width * mListDimenFrame.get(2).getX()) / 480;
                        frame3_y = (device_width * mListDimenFrame.get(2).getY()) / 480;
                        frame3_width = (device_width * mListDimenFrame.get(2).getWidth()) / 480;
                        frame3_height = (device_width * mListDimenFrame.get(2).getHeight()) / 480;

                        ((MaskableFrameLayout3) maskableFl).getLayoutParams().width = (int) frame3_width;
                        ((MaskableFrameLayout3) maskableFl).getLayoutParams().height = (int) frame3_height;
                        ((MaskableFrameLayout3) maskableFl).setX(frame3_x);
                        ((MaskableFrameLayout3) maskableFl).setY(frame3_y);


                        linearLayout.getLayoutParams().width = (int) frame3_width;
                        linearLayout.getLayoutParams().height = (int) frame3_height;
                        linearLayout.setX(frame3_x);
                        linearLayout.setY(frame3_y);
                        break;

                    case 4:

                        maskableFl = getSelectedMask("maskable_fl_" + mSelectedFrameNo + "_4");

                        frame4_x = (device_width * mListDimenFrame.get(3).getX()) / 480;
                        frame4_y = (device_width * mListDimenFrame.get(3).getY()) / 480;
                        frame4_width = (device_width * mListDimenFrame.get(3).getWidth()) / 480;
                        frame4_height = (device_width * mListDimenFrame.get(3).getHeight()) / 480;

                        ((MaskableFrameLayout4) maskableFl).getLayoutParams().width = (int) frame4_width;
                        ((MaskableFrameLayout4) maskableFl).getLayoutParams().height = (int) frame4_height;
                        ((MaskableFrameLayout4) maskableFl).setX(frame4_x);
                        ((MaskableFrameLayout4) maskableFl).setY(frame4_y);


                        linearLayout.getLayoutParams().width = (int) frame4_width;
                        linearLayout.getLayoutParams().height = (int) frame4_height;
                        linearLayout.setX(frame4_x);
                        linearLayout.setY(frame4_y);
                        break;


                }

            }

        } else {

            int selectedImage = getSelectedImage();
            FrameLayout selectedMask = getSelectedMask("maskable_fl_" + mSelectedFrameNo + "_" + selectedImage);
            LinearLayout linearLayout = getSelectionFrame(selectedImage);

            Log.e("initSubFrame: ", "getSelectedMask ==> ic_collage" + Share.neededImages + "_shape" + mSelectedFrameNo + "_" + selectedImage);
            // A selected image outside 1..4 matches no case, so no slot is resized.
            switch (selectedImage) {

                case 1:

                    frame1_x = (device_width * mListDimenFrame.get(selectedImage - 1).getX()) / 480;
                    frame1_y = (device_width * mListDimenFrame.get(selectedImage - 1).getY()) / 480;
                    frame1_width = (device_width * mListDimenFrame.get(selectedImage - 1).getWidth()) / 480;
                    frame1_height = (device_width * mListDimenFrame.get(selectedImage - 1).getHeight()) / 480;

                        ((MaskableFrameLayout1) selectedMask).getLayoutParams().width = (int) frame1_width;
                        ((MaskableFrameLayout1) selectedMask).getLayoutParams().height = (int) frame1_height;
                        ((MaskableFrameLayout1) selectedMask).setX(frame1_x);
                        ((MaskableFrameLayout1) selectedMask).setY(frame1_y);

                        linearLayout.getLayoutParams().width = (int) frame1_width;
                        linearLayout.getLayoutParams().height = (int) frame1_height;
                        linearLayout.setX(frame1_x);
                        linearLayout.setY(frame1_y);
                    break;


                case 2:

                    frame2_x = (device_width * mListDimenFrame.get(selectedImage - 1).getX()) / 480;
                    frame2_y = (device_width * mListDimenFrame.get(selectedImage - 1).getY()) / 480;
                    frame2_width = (device_width * mListDimenFrame.get(selectedImage - 1).getWidth()) / 480;
                    frame2_height = (device_width * mListDimenFrame.get(selectedImage - 1).getHeight()) / 480;

                        ((MaskableFrameLayout2) selectedMask).getLayoutParams().width = (int) frame2_width;
                        ((MaskableFrameLayout2) selectedMask).getLayoutParams().height = (int) frame2_height;
                        ((MaskableFrameLayout2) selectedMask).setX(frame2_x);
                        ((MaskableFrameLayout2) selectedMask).setY(frame2_y);


                        linearLayout.getLayoutParams().width = (int) frame2_width;
                        linearLayout.getLayoutParams().height = (int) frame2_height;
                        linearLayout.setX(frame2_x);
                        linearLayout.setY(frame2_y);
                    break;

                case 3:

                    frame3_x = (device_width * mListDimenFrame.get(selectedImage - 1).getX()) / 480;
                    frame3_y = (device_width * mListDimenFrame.get(selectedImage - 1).getY()) / 480;
                    frame3_width = (device_width * mListDimenFrame.get(selectedImage - 1).getWidth()) / 480;
                    frame3_height = (device_width * mListDimenFrame.get(selectedImage - 1).getHeight()) / 480;

                        ((MaskableFrameLayout3) selectedMask).getLayoutParams().width = (int) frame3_width;
                        ((MaskableFrameLayout3) selectedMask).getLayoutParams().height = (int) frame3_height;
                        ((MaskableFrameLayout3) selectedMask).setX(frame3_x);
                        ((MaskableFrameLayout3) selectedMask).setY(frame3_y);


                        linearLayout.getLayoutParams().width = (int) frame3_width;
                        linearLayout.getLayoutParams().height = (int) frame3_height;
                        linearLayout.setX(frame3_x);
                        linearLayout.setY(frame3_y);
                    break;

                case 4:

                    frame4_x = (device_width * mListDimenFrame.get(selectedImage - 1).getX()) / 480;
                    frame4_y = (device_width * mListDimenFrame.get(selectedImage - 1).getY()) / 480;
                    frame4_width = (device_width * mListDimenFrame.get(selectedImage - 1).getWidth()) / 480;
                    frame4_height = (device_width * mListDimenFrame.get(selectedImage - 1).getHeight()) / 480;

                        ((MaskableFrameLayout4) selectedMask).getLayoutParams().width = (int) frame4_width;
                        ((MaskableFrameLayout4) selectedMask).getLayoutParams().height = (int) frame4_height;
                        ((MaskableFrameLayout4) selectedMask).setX(frame4_x);
                        ((MaskableFrameLayout4) selectedMask).setY(frame4_y);


                        linearLayout.getLayoutParams().width = (int) frame4_width;
                        linearLayout.getLayoutParams().height = (int) frame4_height;
                        linearLayout.setX(frame4_x);
                        linearLayout.setY(frame4_y);
                    break;


            }

        }
    }

    private void initViews() {

        assetManager = getAssets();
        mDirAppCachePath = new File(getExternalCacheDir() + "/.collage");
        mDirAppCacheZIPPath = new File(getExternalCacheDir() + "/.collage" + "/" + "overlay" + ".zip");
        mDirAppCacheThumbZIPPath = new File(getExternalCacheDir() + "/.collage" + "/" + "overlayThumb" + ".zip");
        mDirOverlayThumbPath = getExternalCacheDir() + "/.collage" + "/" + "overlayThumb";
        mDirOverlayPath = getExternalCacheDir() + "/.collage" + "/" + "overlay";

        resetZoom();

        mLstFrameViews = new ArrayList<>();

        mapViewEffects = new HashMap<>();

        mLstOverlayViews = new ArrayList<>();
        mLstCollageOverlayViews = new ArrayList<>();

        if (mLstSelectedEffect == null) {
            mLstSelectedEffect = new ArrayList<>();
        }

        if (mLstSelectedOverlay == null) {
            mLstSelectedOverlay = new ArrayList<>();
        }

        if (mLstSelectedOverlayOpacity == null) {
            mLstSelectedOverlayOpacity = new ArrayList<>();
        }

        mapViewEffects = new HashMap<>();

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


        // This paint is passed with the hardware layer, so its filtering and dithering apply when
        // each selection frame's layer is drawn.
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setDither(true);


        setTagToAllView();

        setLayerTypeToFrames();
        // Per-slot state is built in slot order, so list index i - 1 belongs to slot i.
        // mapViewEffects is keyed by the 1-based slot number instead.
        for (int i = 1; i <= mSelectedCollage; i++) {
            getSelectionFrame(i).setLayerType(View.LAYER_TYPE_HARDWARE, paint);

            GPUImage effectGpuImage = new GPUImage(getApplicationContext());
            mLstGPUEffectImage.add(effectGpuImage);


            // These lists are static and are not cleared here. Each slot's default 0 is appended
            // after any entries left by an earlier instance in the same process, and lookups use
            // slot - 1.
            mLstSelectedEffect.add(0);

            mLstSelectedOverlay.add(0);

            mLstSelectedOverlayOpacity.add(0);

            mapViewEffects.put(i, new ArrayList<View>());

        }

        iv_back.setOnClickListener(SetupFourCollageActivity.this);
        iv_save.setOnClickListener(SetupFourCollageActivity.this);
        iv_image_swap.setOnClickListener(SetupFourCollageActivity.this);
        iv_gallery.setOnClickListener(SetupFourCollageActivity.this);
        iv_frames.setOnClickListener(SetupFourCollageActivity.this);
        iv_effect.setOnClickListener(SetupFourCollageActivity.this);
        iv_overlay.setOnClickListener(SetupFourCollageActivity.this);
        iv_symbol.setOnClickListener(SetupFourCollageActivity.this);
        iv_add_text.setOnClickListener(SetupFourCollageActivity.this);
        iv_control.setOnClickListener(SetupFourCollageActivity.this);
        iv_menu_collage_overlay.setOnClickListener(SetupFourCollageActivity.this);
        iv_collage_bg.setOnClickListener(SetupFourCollageActivity.this);
        iv_cancel.setOnClickListener(SetupFourCollageActivity.this);
        iv_control_left.setOnClickListener(SetupFourCollageActivity.this);
        iv_control_top.setOnClickListener(SetupFourCollageActivity.this);
        iv_control_bottom.setOnClickListener(SetupFourCollageActivity.this);
        iv_control_right.setOnClickListener(SetupFourCollageActivity.this);
        iv_reset.setOnClickListener(SetupFourCollageActivity.this);

        // Like the zoom bar, this progress is set before its listener exists, so no overlay task
        // starts from this call.
        sb_opacity.setProgress(0);
        // This is integer division against maxOpacity 90, giving a 0..100 label. For example,
        // progress 45 shows 50 and progress 89 shows 98.
        tv_progress.setText("" + (sb_opacity.getProgress() * 100) / maxOpacity);
        sb_opacity.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                tv_progress.setText("" + (progress * 100) / maxOpacity);

                Log.e("onProgressChanged: ", "isFromImgSelection ==> " + isFromImgSelection);
                // While isFromImgSelection is set, changes only update the label and never start
                // MakingOverlay. Unlike the zoom flag, this flag is not cleared here.
                if (!isFromImgSelection)
                    new MakingOverlay().execute("");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // The progress is set before the listener is attached, so no scaling is applied here and
        // the label has to be filled in by hand. The starting value 30 shows as 30 * 100 / 60 =
        // 50.
        sb_zoom.setProgress(30);
        tv_zoom.setText("" + (sb_zoom.getProgress() * 100) / maxZoom);
        sb_zoom.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                tv_zoom.setText("" + (progress * 100) / maxZoom);

                Log.e("onProgressChanged: ", "mIsZoomFromImgSelect ==> " + mIsZoomFromImgSelect);
                // mIsZoomFromImgSelect swallows exactly one progress change and is cleared only in
                // the else branch. It stays set until a change actually arrives, and the next
                // change, whoever makes it, is then ignored for scaling.
                if (!mIsZoomFromImgSelect) {

                    CollageImageView selectedImageView = selectedImageView();
                    if (selectedImageView != null) {
                        // The scale is 1 + progress / 10, using float division. Progress 0 gives
                        // 1.0 (no zoom), 30 gives 4.0 and 60 gives 7.0.
                        selectedImageView.setScaleX((float) (1 + (progress / 10f)));
                        selectedImageView.setScaleY((float) (1 + (progress / 10f)));
                    }
                } else {
                    mIsZoomFromImgSelect = false;
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The zoom is recorded only when a drag ends, so progress set in code is never
                // stored here. The index is zero-based (slot 1 maps to 0). The list must already
                // hold an entry at that index, or set throws IndexOutOfBoundsException.
                mLstSelectedZoom.set(getSelectedImage() - 1, seekBar.getProgress());
            }
        });


        // This starts only after all listeners are attached.
        new initComponents().execute();
    }

  private void init_frame_dimen(int X, int Y, int W, int H) {
        initImage1dimen(X, Y, W, H);
        initImage2Dimen(X, Y, W, H);
    }

    /**
     * names and filters are parallel lists: entry i of names labels entry i of filters. addFilter
     * adds to both so they stay the same length.
     */
    private static class FilterList {
        public List<String> names = new LinkedList<String>();
        public List<FilterType> filters = new LinkedList<FilterType>();

        public void addFilter(final String name, final FilterType filter) {
            names.add(name);
            filters.add(filter);
        }
    }

    private enum FilterType {
        CONTRAST, PIXELATION, HUE, GAMMA, GRAYSCALE, SOBEL_EDGE_DETECTION, POSTERIZE, FILTER_GROUP, SATURATION, VIGNETTE, SKETCH, HAZE, LEVELS_FILTER_MIN
    }
}
