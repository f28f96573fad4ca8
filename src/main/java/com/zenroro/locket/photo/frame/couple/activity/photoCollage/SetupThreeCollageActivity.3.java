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
import com.zenroro.locket.photo.frame.couple.R;
import com.zenroro.locket.photo.frame.couple.common.Share;
import com.zenroro.locket.photo.frame.couple.model.DimensionsModel;
import com.zenroro.locket.photo.frame.couple.widget.MaskableFrameLayout1;
import com.zenroro.locket.photo.frame.couple.widget.MaskableFrameLayout2;
import com.zenroro.locket.photo.frame.couple.widget.MaskableFrameLayout3;
import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImage;

/**
 * Collage editor for three photo slots. Most state is static, so it outlives a single activity
 * instance and is shared by every instance in the process.
 */
public class SetupThreeCollageActivity extends AppCompatActivity implements View.OnClickListener {

    private static float frame1_height;
    private static float frame1_width;
    private static float frame1_x;
    private static float frame1_y;
    private static float frame2_height;
    private static float frame2_width;
    private static float frame2_x;
    private static float frame2_y;
    private static float frame3_height;
    private static float frame3_width;
    private static float frame3_x;
    private static float frame3_y;
    private static ImageView iv_cancel;
    private static ImageView iv_control_bottom;
    private static ImageView iv_control_left;
    private static ImageView iv_control_right;
    private static ImageView iv_control_top;
    private static ImageView iv_effect;
    private static ImageView iv_reset;
    /**
     * Number of photo slots. Slot loops run 1..3, while per-slot lists are read at index slot - 1.
     */
    private static int mSelectedCollage = 3;
    /**
     * Opacity seek bar progress is shown as a percentage of this value. For example, progress 45
     * is shown as 45 * 100 / 90 = 50.
     */
    private static int maxOpacity = 90;
    /**
     * Zoom progress is shown as a percentage of this value. For example, the initial progress 30
     * is shown as 30 * 100 / 60 = 50.
     */
    private static int maxZoom = 60;
    private static AppCompatSeekBar sb_opacity;
    private static AppCompatSeekBar sb_zoom;
    private static TextView tv_progress;
    private static TextView tv_zoom;
    /**
     * Last zoom progress per slot, stored at index slot - 1 when the user releases the zoom bar.
     */
    private static ArrayList<Integer> mLstSelectedZoom = new ArrayList<>();
    /**
     * While true, the next zoom progress change only updates the label and then clears this flag.
     * This lets a programmatic setProgress on image selection run without rescaling the image.
     */
    private static boolean mIsZoomFromImgSelect = false;
    /**
     * Per-slot effect, overlay and overlay opacity choices, indexed by slot - 1. initViews appends
     * one entry per slot.
     */
    private static ArrayList<Integer> mLstSelectedEffect = new ArrayList<>();
    private static ArrayList<Integer> mLstSelectedOverlay = new ArrayList<>();
    private static ArrayList<Integer> mLstSelectedOverlayOpacity = new ArrayList<>();
    /**
     * While true, opacity bar changes update the label but do not start MakingOverlay.
     */
    private static boolean isFromImgSelection = false;
    private AssetManager assetManager;
    private float device_width;
    private FilterList filters;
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
    File mDirAppCachePath;
    private File mDirAppCacheThumbZIPPath;
    private File mDirAppCacheZIPPath;
    private String mDirOverlayPath;
    private String mDirOverlayThumbPath;
    private int mSelectedFrameNo = 1;
    /**
     * One GPUImage per slot, added in slot order 1..3.
     */
    private ArrayList<GPUImage> mLstGPUEffectImage = new ArrayList<>();
    /**
     * The length of this array sets how many frame layouts invalidateAllView visits.
     */
    private Integer[] mframes = {Integer.valueOf(R.drawable.ic_collage3_1), Integer.valueOf(R.drawable.ic_collage3_2), Integer.valueOf(R.drawable.ic_collage3_3), Integer.valueOf(R.drawable.ic_collage3_4), Integer.valueOf(R.drawable.ic_collage3_5), Integer.valueOf(R.drawable.ic_collage3_6), Integer.valueOf(R.drawable.ic_collage3_7)};
    private int mOnlineCollageOverlay;
    /**
     * Keyed by slot number starting at 1, unlike the lists above, which start at 0.
     */
    private HashMap<Integer, ArrayList<View>> mapViewEffects;
    private ArrayList<View> mLstFrameViews;
    private ArrayList<View> mLstOverlayViews;
    private ArrayList<View> mLstCollageOverlayViews;
    private ArrayList<View> mLstCollageBgViews;
    /**
     * Entry n - 1 holds slot n's x, y, width and height in 480-wide layout units.
     */
    private ArrayList<DimensionsModel> mListDimenFrame;

    /**
     * Parallel lists: names.get(i) labels filters.get(i). addFilter is the only method shown that
     * keeps them aligned.
     */
    private static class FilterList {
        public List<String> names;
        public List<FilterType> filters;

        private FilterList() {
            this.names = new LinkedList();
            this.filters = new LinkedList();
        }

        public void addFilter(String str, FilterType filterType) {
            this.names.add(str);
            this.filters.add(filterType);
        }
    }

    private enum FilterType {
        CONTRAST,
        PIXELATION,
        HUE,
        GAMMA,
        GRAYSCALE,
        SOBEL_EDGE_DETECTION,
        POSTERIZE,
        FILTER_GROUP,
        SATURATION,
        VIGNETTE,
        SKETCH,
        HAZE,
        LEVELS_FILTER_MIN
    }

    /**
     * A slot's dimensions are decided only by insertion order, so the order of calls that append
     * here matters.
     */
    private void initImage2Dimen(int i, int i2, int i3, int i4) {
        this.mListDimenFrame.add(new DimensionsModel(i, i2, i3, i4));
    }

    private void initImage3Dimen(int i, int i2, int i3, int i4) {
        this.mListDimenFrame.add(new DimensionsModel(i, i2, i3, i4));
    }

    // Frame dimensions are defined on a 480-wide layout and scaled to the device width.
    private void initSubFrame() {
        Log.e("initSubFrame", "isFromStart --> " + Share.isFromStart);
        Log.e("initSubFrame", "isFromPickup --> " + Share.isFromPickup);
        if (!Share.isFromStart && !Share.isFromPickup) {
            int selectedImage = getSelectedImage();
            // Mask views are looked up by the id pattern maskable_fl_<frame>_<slot>.
            FrameLayout selectedMask = getSelectedMask("maskable_fl_" + this.mSelectedFrameNo + "_" + selectedImage);
            LinearLayout selectionFrame = getSelectionFrame(selectedImage);
            Log.e("initSubFrame: ", "getSelectedMask ==> ic_collage" + Share.neededImages + "_shape" + this.mSelectedFrameNo + "_" + selectedImage);
            float frameY;
            // Slot n's mask must be a MaskableFrameLayoutN, or the cast throws ClassCastException.
            // Pixel values come from x * device_width / 480 and are truncated when cast to int.
            // For example, a width of 161 on a 1080 px screen gives 362.25, which becomes 362.
            if (selectedImage == 1) {
                FrameLayout frameLayout1 = (MaskableFrameLayout1) selectedMask;
                frame1_x = (this.device_width * this.mListDimenFrame.get(selectedImage - 1).getX()) / 480.0f;
                frame1_y = (this.device_width * this.mListDimenFrame.get(selectedImage - 1).getY()) / 480.0f;
                frame1_width = (this.device_width * this.mListDimenFrame.get(selectedImage - 1).getWidth()) / 480.0f;
                frame1_height = (this.device_width * this.mListDimenFrame.get(selectedImage - 1).getHeight()) / 480.0f;
                frameLayout1.getLayoutParams().width = (int) frame1_width;
                frameLayout1.getLayoutParams().height = (int) frame1_height;
                frameLayout1.setX(frame1_x);
                frameLayout1.setY(frame1_y);
                selectionFrame.getLayoutParams().width = (int) frame1_width;
                selectionFrame.getLayoutParams().height = (int) frame1_height;
                selectionFrame.setX(frame1_x);
                frameY = frame1_y;
            } else if (selectedImage == 2) {
                FrameLayout frameLayout2 = (MaskableFrameLayout2) selectedMask;
                frame2_x = (this.device_width * this.mListDimenFrame.get(selectedImage - 1).getX()) / 480.0f;
                frame2_y = (this.device_width * this.mListDimenFrame.get(selectedImage - 1).getY()) / 480.0f;
                frame2_width = (this.device_width * this.mListDimenFrame.get(selectedImage - 1).getWidth()) / 480.0f;
                frame2_height = (this.device_width * this.mListDimenFrame.get(selectedImage - 1).getHeight()) / 480.0f;
                frameLayout2.getLayoutParams().width = (int) frame2_width;
                frameLayout2.getLayoutParams().height = (int) frame2_height;
                frameLayout2.setX(frame2_x);
                frameLayout2.setY(frame2_y);
                selectionFrame.getLayoutParams().width = (int) frame2_width;
                selectionFrame.getLayoutParams().height = (int) frame2_height;
                selectionFrame.setX(frame2_x);
                frameY = frame2_y;
            } else if (selectedImage != 3) {
                return;
            } else {
                FrameLayout frameLayout3 = (MaskableFrameLayout3) selectedMask;
                frame3_x = (this.device_width * this.mListDimenFrame.get(selectedImage - 1).getX()) / 480.0f;
                frame3_y = (this.device_width * this.mListDimenFrame.get(selectedImage - 1).getY()) / 480.0f;
                frame3_width = (this.device_width * this.mListDimenFrame.get(selectedImage - 1).getWidth()) / 480.0f;
                frame3_height = (this.device_width * this.mListDimenFrame.get(selectedImage - 1).getHeight()) / 480.0f;
                frameLayout3.getLayoutParams().width = (int) frame3_width;
                frameLayout3.getLayoutParams().height = (int) frame3_height;
                frameLayout3.setX(frame3_x);
                frameLayout3.setY(frame3_y);
                selectionFrame.getLayoutParams().width = (int) frame3_width;
                selectionFrame.getLayoutParams().height = (int) frame3_height;
                selectionFrame.setX(frame3_x);
                frameY = frame3_y;
            }
            // Y is applied once here for whichever branch ran, so each branch must set frameY.
            selectionFrame.setY(frameY);
            return;
        }
        // At start or after a pickup, every slot is laid out, not just the selected one.
        for (int i = 1; i <= mSelectedCollage; i++) {
            LinearLayout selectionFrame = getSelectionFrame(i);
            Log.e("initSubFrame: ", "maskable_fl ==> maskable_fl_" + this.mSelectedFrameNo + "_" + i);
            if (i == 1) {
                FrameLayout selectedMask = (MaskableFrameLayout1) getSelectedMask("maskable_fl_" + this.mSelectedFrameNo + "_" + i);
                frame1_x = (this.device_width * this.mListDimenFrame.get(i - 1).getX()) / 480.0f;
                frame1_y = (this.device_width * this.mListDimenFrame.get(i - 1).getY()) / 480.0f;
                frame1_width = (this.device_width * this.mListDimenFrame.get(i - 1).getWidth()) / 480.0f;
                frame1_height = (this.device_width * this.mListDimenFrame.get(i - 1).getHeight()) / 480.0f;
                selectedMask.getLayoutParams().width = (int) frame1_width;
                selectedMask.getLayoutParams().height = (int) frame1_height;
                selectedMask.setX(frame1_x);
                selectedMask.setY(frame1_y);
                selectionFrame.getLayoutParams().width = (int) frame1_width;
                selectionFrame.getLayoutParams().height = (int) frame1_height;
                selectionFrame.setX(frame1_x);
                selectionFrame.setY(frame1_y);
            } else if (i == 2) {
                FrameLayout selectedMask2 = (MaskableFrameLayout2) getSelectedMask("maskable_fl_" + this.mSelectedFrameNo + "_" + i);
                frame2_x = (this.device_width * this.mListDimenFrame.get(i - 1).getX()) / 480.0f;
                frame2_y = (this.device_width * this.mListDimenFrame.get(i - 1).getY()) / 480.0f;
                frame2_width = (this.device_width * this.mListDimenFrame.get(i - 1).getWidth()) / 480.0f;
                frame2_height = (this.device_width * this.mListDimenFrame.get(i - 1).getHeight()) / 480.0f;
                selectedMask2.getLayoutParams().width = (int) frame2_width;
                selectedMask2.getLayoutParams().height = (int) frame2_height;
                selectedMask2.setX(frame2_x);
                selectedMask2.setY(frame2_y);
                selectionFrame.getLayoutParams().width = (int) frame2_width;
                selectionFrame.getLayoutParams().height = (int) frame2_height;
                selectionFrame.setX(frame2_x);
                selectionFrame.setY(frame2_y);
            } else if (i == 3) {
                FrameLayout selectedMask3 = (MaskableFrameLayout3) getSelectedMask("maskable_fl_" + this.mSelectedFrameNo + "_" + i);
                frame3_x = (this.device_width * this.mListDimenFrame.get(i - 1).getX()) / 480.0f;
                frame3_y = (this.device_width * this.mListDimenFrame.get(i - 1).getY()) / 480.0f;
                frame3_width = (this.device_width * this.mListDimenFrame.get(i - 1).getWidth()) / 480.0f;
                frame3_height = (this.device_width * this.mListDimenFrame.get(i - 1).getHeight()) / 480.0f;
                selectedMask3.getLayoutParams().width = (int) frame3_width;
                selectedMask3.getLayoutParams().height = (int) frame3_height;
                selectedMask3.setX(frame3_x);
                selectedMask3.setY(frame3_y);
                selectionFrame.getLayoutParams().width = (int) frame3_width;
                selectionFrame.getLayoutParams().height = (int) frame3_height;
                selectionFrame.setX(frame3_x);
                selectionFrame.setY(frame3_y);
            }
        }
    }

    private void initViews() {
        this.assetManager = getAssets();
        this.mDirAppCachePath = new File(getExternalCacheDir() + "/.collage");
        this.mDirAppCacheZIPPath = new File(getExternalCacheDir() + "/.collage/overlay.zip");
        this.mDirAppCacheThumbZIPPath = new File(getExternalCacheDir() + "/.collage/overlayThumb.zip");
        this.mDirOverlayThumbPath = getExternalCacheDir() + "/.collage/overlayThumb";
        this.mDirOverlayPath = getExternalCacheDir() + "/.collage/overlay";
        resetZoom();
        this.mLstFrameViews = new ArrayList();
        this.mapViewEffects = new HashMap();
        this.mLstOverlayViews = new ArrayList();
        this.mLstCollageOverlayViews = new ArrayList();
        this.mLstCollageBgViews = new ArrayList();
        // The static lists are recreated if they were set to null, because the loop below appends
        // to them.
        if (mLstSelectedEffect == null) {
            mLstSelectedEffect = new ArrayList<>();
        }
        if (mLstSelectedOverlay == null) {
            mLstSelectedOverlay = new ArrayList<>();
        }
        if (mLstSelectedOverlayOpacity == null) {
            mLstSelectedOverlayOpacity = new ArrayList<>();
        }
        this.mapViewEffects = new HashMap();
        this.filters = new FilterList();
        this.filters.addFilter("Contrast", FilterType.CONTRAST);
        this.filters.addFilter("Pixelation", FilterType.PIXELATION);
        this.filters.addFilter("Hue", FilterType.HUE);
        this.filters.addFilter("Gamma", FilterType.GAMMA);
        this.filters.addFilter("Grayscale", FilterType.GRAYSCALE);
        this.filters.addFilter("Sobel Edge Detection", FilterType.SOBEL_EDGE_DETECTION);
        this.filters.addFilter("Posterize", FilterType.POSTERIZE);
        this.filters.addFilter("Grouped filters", FilterType.FILTER_GROUP);
        this.filters.addFilter("Saturation", FilterType.SATURATION);
        this.filters.addFilter("Vignette", FilterType.VIGNETTE);
        this.filters.addFilter("Sketch", FilterType.SKETCH);
        this.filters.addFilter("Haze", FilterType.HAZE);
        this.filters.addFilter("Levels Min (Mid Adjust)", FilterType.LEVELS_FILTER_MIN);
        // This paint is used for each slot's hardware layer (2 is View.LAYER_TYPE_HARDWARE).
        Paint mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setFilterBitmap(true);
        mPaint.setDither(true);
        setTagToAllView();
        setLayerTypeToFrames();
        // Each slot gets one GPUImage, effect 0, overlay 0, opacity 0 and an empty view list, so
        // all per-slot collections stay the same length.
        for (int i = 1; i <= mSelectedCollage; i++) {
            getSelectionFrame(i).setLayerType(2, mPaint);
            GPUImage gpuImage = new GPUImage(getApplicationContext());
            this.mLstGPUEffectImage.add(gpuImage);
            mLstSelectedEffect.add(0);
            mLstSelectedOverlay.add(0);
            mLstSelectedOverlayOpacity.add(0);
            this.mapViewEffects.put(Integer.valueOf(i), new ArrayList());
        }
        this.iv_back.setOnClickListener(this);
        this.iv_save.setOnClickListener(this);
        this.iv_image_swap.setOnClickListener(this);
        this.iv_gallery.setOnClickListener(this);
        this.iv_frames.setOnClickListener(this);
        iv_effect.setOnClickListener(this);
        this.iv_overlay.setOnClickListener(this);
        this.iv_symbol.setOnClickListener(this);
        this.iv_add_text.setOnClickListener(this);
        this.iv_control.setOnClickListener(this);
        this.iv_menu_collage_overlay.setOnClickListener(this);
        this.iv_collage_bg.setOnClickListener(this);
        iv_cancel.setOnClickListener(this);
        iv_control_left.setOnClickListener(this);
        iv_control_top.setOnClickListener(this);
        iv_control_bottom.setOnClickListener(this);
        iv_control_right.setOnClickListener(this);
        iv_reset.setOnClickListener(this);
        // The progress is set before the listener is attached, so this initial value does not
        // start an overlay task.
        sb_opacity.setProgress(0);
        tv_progress.setText("" + ((sb_opacity.getProgress() * 100) / maxOpacity));
        sb_opacity.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Integer division truncates the percentage. For example, progress 1 shows as 1.
                SetupThreeCollageActivity.tv_progress.setText("" + ((progress * 100) / SetupThreeCollageActivity.maxOpacity));
                Log.e("onProgressChanged: ", "isFromImgSelection ==> " + SetupThreeCollageActivity.isFromImgSelection);
                if (!SetupThreeCollageActivity.isFromImgSelection) {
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
        // The initial zoom is set before the listener is attached, so no image is scaled at
        // startup.
        sb_zoom.setProgress(30);
        tv_zoom.setText("" + ((sb_zoom.getProgress() * 100) / maxZoom));
        sb_zoom.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                SetupThreeCollageActivity.tv_zoom.setText("" + ((progress * 100) / SetupThreeCollageActivity.maxZoom));
                Log.e("onProgressChanged: ", "mIsZoomFromImgSelect ==> " + SetupThreeCollageActivity.mIsZoomFromImgSelect);
                if (!SetupThreeCollageActivity.mIsZoomFromImgSelect) {
                    ImageView imageView = SetupThreeCollageActivity.this.selectedImageView();
                    if (imageView != null) {
                        // Scale is 1 + progress / 10. Progress 0 gives 1.0, progress 30 gives 4.0
                        // and progress 60 gives 7.0.
                        float temp = 1.0f + (((float) progress) / 10.0f);
                        imageView.setScaleX(temp);
                        imageView.setScaleY(temp);
                        return;
                    }
                    return;
                }
                // The flag is cleared here, so only one change is skipped.
                SetupThreeCollageActivity.mIsZoomFromImgSelect = false;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // getSelectedImage must return 1..3, or the index is out of range.
                SetupThreeCollageActivity.mLstSelectedZoom.set(SetupThreeCollageActivity.getSelectedImage() - 1, Integer.valueOf(seekBar.getProgress()));
            }
        });
        // Started last, after both listeners are attached.
        new initComponents().execute(new Void[0]);
    }

    /**
     * The same four values are passed to both initializers.
     */
    private void init_frame_dimen(int i, int i2, int i3, int i4) {
        initImage1dimen(i, i2, i3, i4);
        initImage2Dimen(i, i2, i3, i4);
    }

    private void invalidateAllView() {
        // Visits every frame layout for every slot, 7 * 3 = 21 views, including frames not
        // currently shown. Ids follow iv_heart_<frame>_<slot>.
        for (int i = 1; i <= this.mframes.length; i++) {
            for (int j = 1; j <= mSelectedCollage; j++) {
                getSubFrameImage("iv_heart_" + i + "_" + j).invalidate();
            }
        }
    }

    /**
     * Returns true only when the thumbnail folder and the cache folder each hold exactly
     * mOnlineCollageOverlay .jpg, .jpeg or .png files. A missing folder counts as zero files, so
     * with a count of 0 and both folders absent the result is true. Any exception gives false.
     */
    private boolean isAllFileAvailable() {
        File[] filesThumb = new File[0];
        File[] files = new File[0];
        try {
            File directory1 = new File(this.mDirOverlayThumbPath);
            if (directory1.exists()) {
                filesThumb = directory1.listFiles(new FilenameFilter() {
                    @Override
                    public boolean accept(File f, String s) {
                        // The extension match is case-sensitive, so ".JPG" is not counted.
                        return s.endsWith(".jpg") || s.endsWith(".jpeg") || s.endsWith(".png");
                    }
                });
            }
            Log.e("TAG", "all Thumb file size:==>" + filesThumb.length);
            // Counts image files directly inside .collage, not in its overlay subfolder.
            if (this.mDirAppCachePath.exists()) {
                files = this.mDirAppCachePath.listFiles(new FilenameFilter() {
                    @Override
                    public boolean accept(File f, String s) {
                        return s.endsWith(".jpg") || s.endsWith(".jpeg") || s.endsWith(".png");
                    }
                });
            }
            Log.e("TAG", "all file size:==>" + files.length);
            if (filesThumb == null || filesThumb.length != mOnlineCollageOverlay || files == null || files.length != mOnlineCollageOverlay) {
                return false;
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
