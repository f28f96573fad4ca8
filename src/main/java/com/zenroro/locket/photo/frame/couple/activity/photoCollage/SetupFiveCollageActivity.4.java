package com.zenroro.locket.photo.frame.couple.activity.photoCollage;
import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatSeekBar;
import com.zenroro.locket.photo.frame.couple.R;
import com.zenroro.locket.photo.frame.couple.activity.SymbolActivity;
import com.zenroro.locket.photo.frame.couple.common.Share;
import com.zenroro.locket.photo.frame.couple.widget.CollageImageView;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImage;

/**
 * Editor for a five-photo collage. Per-slot state lives in parallel lists indexed by slot number
 * minus one.
 */
public class SetupFiveCollageActivity extends AppCompatActivity implements View.OnClickListener{
    private float newDist;
    private float oldDist;
    private float minScale;
    private float maxScale;
    private float currentScale;
    private float mCurrentMidX;
    private float mCurrentMidY;
    private FilterList filters;
    private ImageView iv_add_text;
    private ImageView iv_collage_bg;
    private ImageView iv_control;
    private static ImageView iv_control_bottom;
    private static ImageView iv_control_left;
    private static ImageView iv_control_right;
    private static ImageView iv_control_top;
    private static ImageView iv_effect;
    private ImageView iv_frames;
    private ImageView iv_gallery;
    private ImageView iv_back;
    private static ImageView iv_cancel;
    private ImageView iv_menu_collage_overlay;
    private ImageView iv_overlay;
    private ImageView iv_image_swap;
    private static ImageView iv_reset;
    private ImageView iv_save;
    private ImageView iv_symbol;
    /**
     * Divisors for the percentage labels. Results use integer division, so fractions are dropped.
     */
    private static int maxOpacity = 90;
    private static int maxZoom = 60;
    private static AppCompatSeekBar sb_opacity;
    private static AppCompatSeekBar sb_zoom;
    private static TextView tv_progress;
    private static TextView tv_zoom;
    public static String selected_subframe_tag = "";
    /**
     * Number of photo slots. The loops and the per-slot list sizes depend on it.
     */
    private static int mSelectedCollage = 5;

    private static boolean mIsZoomFromImgSelect = false;
    private static boolean isFromImgSelection = false;
    private static ArrayList<Integer> mLstSelectedZoom = new ArrayList<>();
    private static ArrayList<Integer> mLstSelectedEffect = new ArrayList<>();
    private static ArrayList<Integer> mLstSelectedOverlay = new ArrayList<>();
    private static ArrayList<Integer> mLstSelectedOverlayOpacity = new ArrayList<>();

    private ArrayList<GPUImage> mLstGPUEffectImage = new ArrayList<>();

    private ArrayList<Bitmap> mLstSelectedBitmap = new ArrayList<>();
    private ArrayList<Bitmap> mLstTempImage = new ArrayList<>();
    private ArrayList<Bitmap> mLstFinalImage = new ArrayList<>();
    private ArrayList<Bitmap> mLstCompressedBitmap = new ArrayList<>();
    private boolean isOpenPermissionDial = false;
    public static Activity mActivity;
    private ArrayList<View> mLstFrameViews;
    private ArrayList<View> mLstOverlayViews;
    private ArrayList<View> mLstCollageOverlayViews;
    public Integer[] mframes = {R.drawable.ic_collage5_1, R.drawable.ic_collage5_2, R.drawable.ic_collage5_3, R.drawable.ic_collage5_4, R.drawable.ic_collage5_5, R.drawable.ic_collage5_6};

    private int mOldZoomProgress;
    private HashMap<Integer, ArrayList<View>> mapViewEffects;

    private String[] mStickersTitle;
    private int mOnlineCollageOverlay;

    private AssetManager assetManager;


    private enum FilterType {
        CONTRAST, PIXELATION, HUE, GAMMA, GRAYSCALE, SOBEL_EDGE_DETECTION, POSTERIZE, FILTER_GROUP, SATURATION, VIGNETTE, SKETCH, HAZE, LEVELS_FILTER_MIN
    }

    /**
     * names and filters are parallel lists. addFilter keeps names[i] as the label for filters[i].
     */
    private static class FilterList {
        public List<String> names = new LinkedList<String>();
        public List<FilterType> filters = new LinkedList<FilterType>();

        public void addFilter(final String name, final FilterType filter) {
            names.add(name);
            filters.add(filter);
        }
    }

    private float oldSpacing() {
        return (float) Math.sqrt(9577.376F);
    }

    private float oldZoomInSpacing() {
        return (float) Math.sqrt(9577.376F);
    }

    private void resetZoom() {
        if (mLstSelectedZoom != null) {
            mLstSelectedZoom.clear();
        }
        // The list is static and outlives the activity, so it is cleared before holding one zero
        // per slot. Without that, set(slot-1) would hit stale entries.
        for (int i = 0; i < mSelectedCollage; i++) {
            mLstSelectedZoom.add(0);
        }
    }

    File mDirAppCachePath;
    private File mDirAppCacheThumbZIPPath;
    private File mDirAppCacheZIPPath;
    private String mDirOverlayPath;
    private String mDirOverlayThumbPath;

    private void initViews() {
        assetManager = getAssets();

        mDirAppCachePath = new File(getExternalCacheDir() + "/.collage");
        mDirAppCacheZIPPath = new File(getExternalCacheDir() + "/.collage/overlay.zip");
        mDirAppCacheThumbZIPPath = new File(getExternalCacheDir() + "/.collage/overlayThumb.zip");
        mDirOverlayThumbPath = getExternalCacheDir() + "/.collage/overlayThumb";
        mDirOverlayPath = getExternalCacheDir() + "/.collage/overlay";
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

        Paint mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setFilterBitmap(true);
        mPaint.setDither(true);

        setTagToAllView();
        setLayerTypeToFrames();

        // Slots are numbered from 1 to match the frame ids. Each slot gets one GPUImage and one
        // zero entry in each list, so index slot-1 addresses that slot everywhere.
        for (int i = 1; i <= mSelectedCollage; i++) {
            getSelectionFrame(i).setLayerType(View.LAYER_TYPE_HARDWARE, mPaint);
            GPUImage mGPUImage = new GPUImage(getApplicationContext());
            mLstGPUEffectImage.add(mGPUImage);
            mLstSelectedEffect.add(0);
            mLstSelectedOverlay.add(0);
            mLstSelectedOverlayOpacity.add(0);
            mapViewEffects.put(i, new ArrayList<View>());
        }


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
        iv_menu_collage_overlay.setOnClickListener(this);
        iv_collage_bg.setOnClickListener(this);
        iv_cancel.setOnClickListener(this);
        iv_control_left.setOnClickListener(this);
        iv_control_top.setOnClickListener(this);
        iv_control_bottom.setOnClickListener(this);
        iv_control_right.setOnClickListener(this);
        iv_reset.setOnClickListener(this);

        // Progress is set before the listener is attached, so this initial value does not start a
        // MakingOverlay task.
        sb_opacity.setProgress(0);
        tv_progress.setText("" + (sb_opacity.getProgress() * 100 / maxOpacity));
        sb_opacity.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                // Integer percentage of maxOpacity: progress 45 shows 45 * 100 / 90 = 50.
                tv_progress.setText("" + (progress * 100 / maxOpacity));
                Log.e("onProgressChanged: ", "isFromImgSelection ==> " + isFromImgSelection);
                // Unlike the zoom flag, this one is not cleared here. Every change, including
                // changes made in code, rebuilds the overlay while it is false.
                if (!isFromImgSelection) {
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


        // Set before the listener exists, so the default 30 does not scale any photo. The label
        // shows 30 * 100 / 60 = 50.
        sb_zoom.setProgress(30);
        tv_zoom.setText("" + (sb_zoom.getProgress() * 100 / maxZoom));
        sb_zoom.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                tv_zoom.setText("" + (progress * 100 / maxZoom));
                Log.e("onProgressChanged: ", "mIsZoomFromImgSelect ==> " + mIsZoomFromImgSelect);
                // Selecting a photo moves this bar in code, and that change must not rescale the
                // newly selected photo. The flag skips exactly one callback and is then cleared.
                if (!mIsZoomFromImgSelect) {
                    ImageView imgView = selectedImageView();

                    if (imgView != null) {
                        // Progress maps linearly to scale: 0 gives 1.0, the default 30 gives 4.0,
                        // and each step adds 0.1.
                        float scale = 1 + ((float) progress / 10);
                        imgView.setScaleX(scale);
                        imgView.setScaleY(scale);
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
                // Saved only when the drag ends, so the value restored on reselecting a photo is
                // the final position, not the intermediate ones. getSelectedImage() must return
                // 1..mSelectedCollage, or set() throws.
                mLstSelectedZoom.set(getSelectedImage() - 1, seekBar.getProgress());
            }
        });

        // Starts only after all listeners are attached.
        new initComponents().execute();
    }
    private void init_frame_dimen(int size, int x, int y, int itemsize) {
        initImage1dimen(size, x, y, itemsize);
        initImage2Dimen(size, x, y, itemsize);
    }

    private void invalidateAllView() {
        // View ids follow iv_heart_<layout>_<slot>: layouts 1..6 from mframes and slots 1..5.
        for (int i = 1; i <= mframes.length; i++) {
            for (int j = 1; j <= mSelectedCollage; j++) {
                getSubFrameImage("iv_heart_" + i + "_" + j).invalidate();
            }
        }
    }

    private boolean isAllFileAvailable() {
        boolean mIsAllFileAvailable = false;
        // Empty arrays keep the length logging valid when a directory does not exist yet.
        // listFiles can still return null, hence the later null checks.
        File[] thumb_bg_list = new File[0];
        File[] bg_list = new File[0];
        try {

            File thumbDirectory = new File(mDirOverlayThumbPath);
            if (thumbDirectory.exists()) {
                thumb_bg_list = thumbDirectory.listFiles(new FilenameFilter() {
                    public boolean accept(File dir, String name) {
                        return ((name.endsWith(".jpg")) || (name.endsWith(".jpeg")) || (name.endsWith(".png")));
                    }
                });
            }
            Log.e("TAG", "all Thumb file size:==>" + thumb_bg_list.length);

            if (mDirAppCachePath.exists()) {
                bg_list = mDirAppCachePath.listFiles(new FilenameFilter() {
                    public boolean accept(File dir, String name) {
                        return ((name.endsWith(".jpg")) || (name.endsWith(".jpeg")) || (name.endsWith(".png")));
                    }
                });
            }
            Log.e("TAG", "all file size:==>" + bg_list.length);

            // The cache counts as complete only when both listings hold exactly
            // mOnlineCollageOverlay images. A partial or extra file set, a null listing or any
            // exception returns false.
            if (thumb_bg_list != null && (thumb_bg_list.length == mOnlineCollageOverlay) && (bg_list != null && (bg_list.length == mOnlineCollageOverlay))) {
                mIsAllFileAvailable = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mIsAllFileAvailable;
    }

    private boolean isSelectFirstImage() {
        boolean isSelectFirstImage = false;
        int getImgId = getResources().getIdentifier(selected_subframe_tag, "id", getPackageName());
        if (getImgId != 0) {
            ImageView getImgView = findViewById(getImgId);
            if (getImgView != null) {
                // The selected sub-frame tag ends with the image number
                String get_selected_img_no = selected_subframe_tag.substring(selected_subframe_tag.length() - 1);
                if (get_selected_img_no.equals("1")) {
                    isSelectFirstImage = true;
                } else if (get_selected_img_no.equals("2")) {
                }
            }
        }
        return isSelectFirstImage;
    }

    private void openCameraGallery() {
        // Prevents a second permission request while a permission dialog is already open. Request
        // code 1 is used for picking photos and 0 for saving.
        if (!isOpenPermissionDial) {
            Log.e("openCameraGallery: ", "checkAndRequestPermissions(1) ==> " + checkAndRequestPermissions(1));
            if (checkAndRequestPermissions(1)) {
                showCameraGalleryDialog();
            }
        }
    }

    private void openSaveImage() {
        if (!isOpenPermissionDial) {
            if (checkAndRequestPermissions(0)) {
                saveImage();
            }
        }
    }

    private void redirectActivitySymbol(int position) {
        Intent intent = new Intent(mActivity, SymbolActivity.class);
        intent.putExtra("position", position);
        // position must be a valid index into mStickersTitle.
        intent.putExtra("symbol", mStickersTitle[position]);
        startActivity(intent);
        overridePendingTransition(R.anim.right_in, R.anim.left_out);
    }

    private void removeSelection() {
        // An empty tag means no slot is selected. Every frame border is reset to match.
        selected_subframe_tag = "";
        for (int i = 1; i <= mSelectedCollage; i++) {
            LinearLayout frame = getSelectionFrame(i);
            frame.setBackgroundResource(R.drawable.transparent_border);
        }
    }

    private void replaceImage() {
        if (Share.selected_image_list.size() > 0) {
            File imgFile = new File(Share.selected_image_list.get(0));
            int fSelectedImage = getSelectedImage();
            Log.e("onActivityResult: ", "fSelectedImage ==> " + fSelectedImage);
            // All per-slot edits (zoom, effect, overlay, effect views) are reset before decoding,
            // so the slot starts clean even if decoding fails.
            if (mLstSelectedZoom != null && mLstSelectedZoom.size() > 0) {
                mLstSelectedZoom.set(fSelectedImage - 1, 0);
            }
            if (mLstSelectedEffect != null && mLstSelectedEffect.size() > 0) {
                mLstSelectedEffect.set(fSelectedImage - 1, 0);
            }
            if (mLstSelectedOverlay != null && mLstSelectedOverlay.size() > 0) {
                mLstSelectedOverlay.set(fSelectedImage - 1, 0);
            }
            if (mapViewEffects != null && mapViewEffects.size() > 0) {
                mapViewEffects.put(fSelectedImage, new ArrayList<View>());
            }

            try {
                Bitmap fCurrentBitmap = Share.CompressBitmap(BitmapFactory.decodeStream(new FileInputStream(imgFile)));
                Log.e("replaceImage: ", "fCurrentBitmap ==> " + fCurrentBitmap);

                if (fCurrentBitmap != null) {
                    // The same Bitmap instance is stored in the selected, temp and final lists.
                    // Only the compressed list gets a separate decoded copy.
                    mLstSelectedBitmap.set(fSelectedImage - 1, fCurrentBitmap);
                    ByteArrayOutputStream bs = new ByteArrayOutputStream();
                    // PNG is lossless, so the quality value 50 has no effect. The round trip only
                    // yields an independent bitmap.
                    fCurrentBitmap.compress(Bitmap.CompressFormat.PNG, 50, bs);
                    mLstTempImage.set(fSelectedImage - 1, fCurrentBitmap);
                    mLstFinalImage.set(fSelectedImage - 1, fCurrentBitmap);
                    mLstCompressedBitmap.set(fSelectedImage - 1, BitmapFactory.decodeStream(new ByteArrayInputStream(bs.toByteArray())));

                    if (mLstGPUEffectImage != null && mLstGPUEffectImage.size() > 0) {
                        GPUImage gpuEffectImage = mLstGPUEffectImage.get(fSelectedImage - 1);
                        gpuEffectImage.setImage(fCurrentBitmap);
                        mLstGPUEffectImage.set(fSelectedImage - 1, gpuEffectImage);
                    }
                }

                if (mLstSelectedOverlayOpacity != null && mLstSelectedOverlayOpacity.size() > 0) {
                    mLstSelectedOverlayOpacity.set((fSelectedImage - 1), 0);
                }

            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }

            // Cleared only when a pick was processed. An empty pick leaves the flag unchanged.
            Share.isFromPickup = false;
        }
        // Only the first picked path is used. The list is always emptied, even when nothing was
        // picked or decoding failed.
        Share.selected_image_list.clear();
    }

    private void rescaleImage(int pTempZoomProgress, CollageImageView fCollageImageView, float[] fArrayMatrix, Matrix fImageMatrix) {
        // Pinches with a finger spread of 10 px or less are ignored. Otherwise scale is newDist /
        // oldDist, so 200 / 100 doubles the image.
        if (newDist > 10f) {
            float scale = (newDist / oldDist);
            fImageMatrix.getValues(fArrayMatrix);
            Log.e("onTouchEvent: ", "scale ==> " + scale);

            if (currentScale * scale <= minScale) {
                fImageMatrix.postScale(scale, scale, mCurrentMidX, mCurrentMidY);
            } else if (currentScale * scale >= maxScale) {
                // Caps the result at exactly maxScale. With currentScale 2 and maxScale 4 the
                // applied factor is 4 / 2 = 2.
                fImageMatrix.postScale(maxScale / currentScale, maxScale / currentScale, mCurrentMidX, mCurrentMidY);
            } else {
                fImageMatrix.postScale(scale, scale, mCurrentMidX, mCurrentMidY);
            }

            fImageMatrix.getValues(fArrayMatrix);
            currentScale = fArrayMatrix[Matrix.MSCALE_X];
            // Records the zoom progress that matches the applied pinch scale.
            mOldZoomProgress = pTempZoomProgress;
            currentScale = scale;
            fCollageImageView.setCurrentImageMatrix(fImageMatrix);
            fCollageImageView.setCurrentParams(scale);
        }
    }

}
