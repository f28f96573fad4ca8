package com.zenroro.locket.photo.frame.couple.activity.singleLocket;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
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
import com.zenroro.locket.photo.frame.couple.custom.SelectableRoundedImageView;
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

public class SingleLocketSetupActivity extends AppCompatActivity implements View.OnClickListener {

    public static Activity mActivity;

    // boolean status
    private static boolean isOverlayApplied = false;
    /**
     * Static flags are shared by every instance of this activity and keep their value after it is
     * destroyed.
     */
    private static boolean mIsZoomFromImgSelect = false;
    private static boolean isFromImgSelection = false;

    private ArrayList<View> mLstFrameViews = new ArrayList<>();
    private ArrayList<View> mLstOverlayViews = new ArrayList<>();
    private ArrayList<View> mLstCollageOverlayViews = new ArrayList<>();

    public static String selected_subframe_tag = "";
    private static int mSelectedImage = 1;
    private static int mSelectedCollage = 1;

    private static int maxZoom = 60;
    private static int maxOpacity = 90;

    private ImageView iv_back;

    private ImageView iv_save;

    private ImageView iv_symbol;

    private ImageView iv_frames;

    private static ImageView iv_effect;

    private ImageView iv_overlay;

    private ImageView iv_control;

    private ImageView iv_add_text;

    private static AppCompatSeekBar sb_opacity;

    private static AppCompatSeekBar sb_zoom;

    private static TextView tv_zoom;

    private static TextView tv_progress;

    private static ImageView iv_cancel;

    private static ImageView iv_reset;

    private static LinearLayout ll_row_overlay;

    private static ImageView iv_control_left;

    private static ImageView iv_control_right;

    private static ImageView iv_control_top;

    private static ImageView iv_control_bottom;

    // Bitmaps of the selected images
    private ArrayList<Bitmap> mLstSelectedBitmap = new ArrayList<>();
    private ArrayList<Bitmap> mLstCompressedBitmap = new ArrayList<>();
    private ArrayList<Bitmap> mLstTempImage = new ArrayList<>();
    private ArrayList<Bitmap> mLstFinalImage = new ArrayList<>();
    /**
     * These lists are static, so they outlive the activity instance. Each initViews call appends
     * one entry per slot to the effect, overlay and opacity lists.
     */
    private static ArrayList<Integer> mLstSelectedZoom = new ArrayList<>();
    private static ArrayList<Integer> mLstSelectedEffect = new ArrayList<>();
    private static ArrayList<Integer> mLstSelectedOverlay = new ArrayList<>();
    private static ArrayList<Integer> mLstSelectedOverlayOpacity = new ArrayList<>();

    private AssetManager assetManager;

    private ImageView iv_gallery;
    private ImageView iv_image_swap;
    private ImageView iv_collage_bg;
    private ImageView iv_menu_collage_overlay;

    /**
     * Names and filters are parallel lists, and entry i of names labels entry i of filters.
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
        LEVELS_FILTER_MIN;
    }

    Integer[] mframes = new Integer[]{
            R.drawable.ic_single_frame1, R.drawable.ic_single_frame2, R.drawable.ic_single_frame3,
            R.drawable.ic_single_frame4, R.drawable.ic_single_frame5
    };

    private ArrayList<GPUImage> mLstGPUEffectImage = new ArrayList<>();
    private FilterList filters;

    private File mDirAppCachePath;
    private File mDirAppCacheZIPPath;
    private File mDirAppCacheThumbZIPPath;

    private boolean isOpenPermissionDial = false;
    private int online_frames_no = 5;

    private String mDirLocketPath;
    private String mDirLocketThumbPath;

    private int mOldZoomProgress = 0;
    private float minScale = 1f;
    private float maxScale = 4f;
    private float currentScale = 1f;

    private float mCurrentMidX = 0f;
    private float mCurrentMidY = 0f;
    private float oldDist, newDist;

    // Titles of the sticker categories
    private String[] mStickersTitle = new String[]{"Flower", "Teddy", "Chocolate", "Heart", "Couple"};

    private HashMap<Integer, ArrayList<View>> mapViewEffects = new HashMap<>();

    private void initViews() {
        assetManager = this.getAssets();
        // The dot-prefixed folder holds the two zip archives and the images counted by
        // isAllFileAvailable. The thumb and locket paths below sit in a separate folder without
        // the dot.
        mDirAppCachePath = new File((getExternalCacheDir() + "/.single_locket"));
        mDirAppCacheZIPPath = new File((getExternalCacheDir() + "/.single_locket/frames.zip"));
        mDirAppCacheThumbZIPPath = new File((getExternalCacheDir() + "/.single_locket/thumb.zip"));
        mDirLocketThumbPath = getExternalCacheDir() + "/single_locket/LocketThumb";
        mDirLocketPath = getExternalCacheDir() + "/single_locket/SingleLocket";

        resetZoom();

        mLstFrameViews.clear();
        mapViewEffects.clear();
        mLstOverlayViews.clear();
        mLstCollageOverlayViews.clear();

        if(mLstSelectedEffect == null)
            mLstSelectedEffect = new ArrayList<>();

        if(mLstSelectedOverlay == null)
            mLstSelectedOverlay = new ArrayList<>();

        if(mLstSelectedOverlayOpacity == null)
            mLstSelectedOverlayOpacity = new ArrayList<>();

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setDither(true);

        // Slots are numbered from 1, and each per-slot list gets the entry for slot i at index i -
        // 1. Every later set(mSelectedImage - 1, ...) relies on this.
        for (int i = 1; i <= mSelectedCollage; i++) {
            getSelectionFrame(i).setLayerType(View.LAYER_TYPE_HARDWARE, paint);

            GPUImage gpuImage = new GPUImage(getApplicationContext());
            mLstGPUEffectImage.add(gpuImage);

            mLstSelectedEffect.add(0);
            mLstSelectedOverlay.add(0);
            mLstSelectedOverlayOpacity.add(0);

            mapViewEffects.put(i, new ArrayList<>());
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


        setTagToAllView();

        setLayerTypeToFrames();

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

        sb_opacity.setProgress(0);
        // Shows opacity as a percentage of maxOpacity using integer division, e.g. progress 45 of
        // 90 shows 50.
        tv_progress.setText((sb_opacity.getProgress() * 100) / maxOpacity + "");

        sb_opacity.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seek_bar, int progress, boolean fromUser) {
                tv_progress.setText((progress * 100) / maxOpacity + "");
                Log.e("onProgressChanged: ", "isFromImgSelection ==> " + isFromImgSelection);
                // Progress set while isFromImgSelection is true does not rebuild the overlay.
                if (!isFromImgSelection)
                    new MakingOverlay().execute("");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seek_bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seek_bar) {
            }
        });

        // The starting progress of 30 out of maxZoom 60 is shown as 50.
        sb_zoom.setProgress(30);
        tv_zoom.setText((sb_zoom.getProgress() * 100) / maxZoom + "");

        sb_zoom.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seek_bar, int progress, boolean fromUser) {
                tv_zoom.setText((progress * 100) / maxZoom + "");
                Log.e("onProgressChanged: ", "mIsZoomFromImgSelect ==> " + mIsZoomFromImgSelect);
                // A progress change made while this flag is set skips the scaling once and clears
                // the flag, so a progress set by code leaves the view scale untouched.
                if (!mIsZoomFromImgSelect) {
                    ImageView subImage = selectedImageView();
                    if (subImage != null) {
                        // Maps seek progress to a view scale of progress / 10 + 1, so 0 gives 1.0,
                        // the initial 30 gives 4.0 and the maximum 60 gives 7.0.
                        float progressScale = (progress / 10f) + 1f;
                        subImage.setScaleX(progressScale);
                        subImage.setScaleY(progressScale);
                    }
                } else {
                    mIsZoomFromImgSelect = false;
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seek_bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seek_bar) {
                // The zoom is recorded for the selected slot only when the user lets go of the
                // bar, so progress changes made by code are never stored.
                mLstSelectedZoom.set((mSelectedImage - 1), seek_bar.getProgress());
            }
        });


        // Set up the remaining components in the background
        new initComponents().execute();
    }

    /**
     * Both image areas receive the same bounds.
     */
    private void init_frame_dimen(int x, int y, int width, int height) {
        initImage1dimen(x, y, width, height);
        initImage2Dimen(x, y, width, height);
    }

    private void invalidateAllView() {
        // Visits every frame and slot pair, with view names of the form iv_heart_<frame>_<slot>
        // and both numbers starting at 1.
        for (int j = 1; j <= mframes.length; j++) {
            for (int i = 1; i <= mSelectedCollage; i++) {
                ImageView imageView = getSubFrameImage("iv_heart_" + j + "_" + i);
                imageView.invalidate();
            }
        }
    }

    private boolean isAllFileAvailable() {
        File[] thumbFiles = new File[0];
        File[] files = new File[0];

        try {
            File mDirLocket = new File(mDirLocketThumbPath + "");
            if (mDirLocket.exists()) {
                thumbFiles = mDirLocket.listFiles(new FilenameFilter() {
                    public boolean accept(File dir, String name) {
                        return name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png");
                    }
                });
            }
            Log.e("TAG", "all Thumb file size:==>" + thumbFiles.length);

            File mDirAppCache = mDirAppCachePath;
            if (mDirAppCache.exists()) {
                files = mDirAppCache.listFiles(new FilenameFilter() {
                    public boolean accept(File dir, String name) {
                        return name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png");
                    }
                });
            }

            Log.e("TAG", "all file size:==>" + files.length);

            // The files count as available only with exactly online_frames_no thumbnails and twice
            // that many images in the cache folder, e.g. 5 and 10. Any other count, a missing
            // folder or an exception returns false.
            if (thumbFiles != null && thumbFiles.length == online_frames_no
                    && files != null && files.length == online_frames_no * 2) {
                return true;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    private boolean isSelectFirstImage() {
        // The tag is looked up as a view id name. Only when that view exists is its last character
        // checked, and "1" means the first image. Any other ending or an unknown id returns false.
        int resId = getResources().getIdentifier(selected_subframe_tag, "id", getPackageName());
        if (resId != 0) {
            ImageView imageView = findViewById(resId);
            if (imageView != null) {
                String str = selected_subframe_tag.substring(selected_subframe_tag.length() - 1);
                if (str.equals("1")) {
                    return true;
                } else if (str.equals("2")) {
                    return false;
                }
            }
        }
        return false;
    }

    /**
     * Returns the same fixed distance on every call, whatever the touch positions are.
     */
    private float oldSpacing() {
        return (float) Math.sqrt(9577.376F);
    }

    private float oldZoomInSpacing() {
        return (float) Math.sqrt(9577.376F);
    }

    private void openCameraGallery() {
        // While the permission dialog flag is set, taps do nothing. Otherwise the dialog opens
        // only once checkAndRequestPermissions returns true.
        if (!isOpenPermissionDial) {
            if (checkAndRequestPermissions(1)) {
                showCameraGalleryDialog();
            }
        }
    }

    private void openSaveImage() {
        // Uses the same guard as openCameraGallery, passing 0 instead of 1.
        if (!isOpenPermissionDial) {
            if (checkAndRequestPermissions(0)) {
                saveImage();
            }
        }
    }

    private void redirectActivitySymbol(int position) {
        Intent intent = new Intent(mActivity, SymbolActivity.class);
        intent.putExtra("position", position);
        // position indexes mStickersTitle, so it must be 0 to 4.
        intent.putExtra("symbol", mStickersTitle[position]);
        startActivity(intent);
        overridePendingTransition(R.anim.right_in, R.anim.left_out);
    }

    private void removeSelection() {
        selected_subframe_tag = "";
        for (int i = 1; i <= mSelectedCollage; i++)
            getSelectionFrame(i).setBackgroundResource(R.drawable.transparent_border);
    }

    private void replaceImage(){
        if (Share.al_cropped_image.size() > 0) {
            File file = new File(Share.al_cropped_image.get(0),"One.png");
            int fSelectedImage = mSelectedImage;
            Log.e("onActivityResult: ", "fSelectedImage ==> " + fSelectedImage);

            // Replacing the picture clears the slot's effect, overlay and effect views, so nothing
            // from the old image carries over.
            if (mLstSelectedEffect != null && mLstSelectedEffect.size() > 0)
                mLstSelectedEffect.set((fSelectedImage - 1), 0);

            if (mLstSelectedOverlay != null && mLstSelectedOverlay.size() > 0)
                mLstSelectedOverlay.set((fSelectedImage - 1), 0);

            if (mapViewEffects != null && mapViewEffects.size() > 0)
                mapViewEffects.put(fSelectedImage, new ArrayList<>());

            try {

                Bitmap fCurrentBitmap = BitmapFactory.decodeStream(new FileInputStream(file));
                fCurrentBitmap = Share.CompressBitmap(fCurrentBitmap);

                Log.e("replaceImage: ", "fCurrentBitmap ==> " + fCurrentBitmap);
                if (fCurrentBitmap != null) {

                    mLstSelectedBitmap.set((fSelectedImage - 1), fCurrentBitmap);

                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    // PNG is lossless, so the quality of 50 is ignored. The encode and decode
                    // round trip gives mLstCompressedBitmap its own bitmap with the same pixels.
                    fCurrentBitmap.compress(Bitmap.CompressFormat.PNG, 50, stream);

                    // The temp and final lists hold the same Bitmap instance as mLstSelectedBitmap
                    // for this slot, not copies.
                    mLstTempImage.set((fSelectedImage - 1), fCurrentBitmap);
                    mLstFinalImage.set((fSelectedImage - 1), fCurrentBitmap);
                    mLstCompressedBitmap.set((fSelectedImage - 1), BitmapFactory.decodeStream(new ByteArrayInputStream(stream.toByteArray())));

                    if (mLstGPUEffectImage != null && mLstGPUEffectImage.size() > 0) {
                        GPUImage gpuImage = mLstGPUEffectImage.get(fSelectedImage - 1);
                        gpuImage.setImage(fCurrentBitmap);
                        mLstGPUEffectImage.set((fSelectedImage - 1), gpuImage);
                    }
                }

                if (mLstSelectedOverlayOpacity != null && mLstSelectedOverlayOpacity.size() > 0)
                    mLstSelectedOverlayOpacity.set((fSelectedImage - 1), 0);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The pickup flag is cleared only when a cropped image was present.
            Share.isFromPickup = false;
        }
    }

    private void rescaleImage(int oldZoomProgress, CollageImageView imageView, float[] values, Matrix matrix) {
        // The matrix changes only when the two touch points are more than 10 apart.
        if (newDist > 10f) {
            float scale = newDist / oldDist;
            matrix.getValues(values);
            Log.e("onTouchEvent: ", "scale ==> " + scale);

            // Above maxScale the step is cut so the product lands on the limit. For example, at
            // currentScale 2 and maxScale 4 the matrix is scaled by 2.
            if (currentScale * scale <= minScale) {
                matrix.postScale(scale, scale, mCurrentMidX, mCurrentMidY);
            } else if (currentScale * scale >= maxScale) {
                // Limit the zoom to the maximum scale
                matrix.postScale(maxScale / currentScale, maxScale / currentScale, mCurrentMidX, mCurrentMidY);
            } else {
                matrix.postScale(scale, scale, mCurrentMidX, mCurrentMidY);
            }

            matrix.getValues(values);
            currentScale = values[0];
            mOldZoomProgress = oldZoomProgress;
            currentScale = scale;
            imageView.setCurrentImageMatrix(matrix);
            imageView.setCurrentParams(scale);
        }
    }

    /**
     * Leaves one zero zoom per slot, indexed by slot - 1.
     */
    private void resetZoom() {
        if (mLstSelectedZoom != null)
            mLstSelectedZoom.clear();

        for (int i = 0; i < mSelectedCollage; i++)
            mLstSelectedZoom.add(0);
    }

    private void rowOverlay(int position) {
        final int fSelected = position;
        final int selected_overlay = moverlay[fSelected];

        @SuppressLint("InflateParams") View view = getLayoutInflater().inflate(R.layout.row_main, null, false);

        try {

            final SelectableRoundedImageView itemImage = view.findViewById(R.id.iv_item);
            itemImage.setScaleType(ImageView.ScaleType.FIT_XY);
            SelectableRoundedImageView bgImage = view.findViewById(R.id.iv_bg);
            SelectableRoundedImageView borderImage = view.findViewById(R.id.iv_border);

            // Position 0 starts highlighted and hides its background image.
            if (position == 0) {
                borderImage.setBackgroundResource(R.drawable.selected_item_border);
                bgImage.setVisibility(View.GONE);

            } else {
                borderImage.setBackgroundResource(R.drawable.frame_border);
            }

            if (selected_overlay != 0) {
                // Scale the thumbnail down to prevent out of memory errors
                Bitmap dv = BitmapFactory.decodeResource(getResources(), selected_overlay);
                // Row thumbnails are scaled to a fixed 140 x 140 before compression.
                dv = Bitmap.createScaledBitmap(dv, 140, 140, true);

                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                dv.compress(Bitmap.CompressFormat.PNG, 50, stream);

                itemImage.setBackground(new BitmapDrawable(getResources(),
                        Share.ReduceBitmap(BitmapFactory.decodeStream(new ByteArrayInputStream(stream.toByteArray())))));
            }

            itemImage.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    // The highlight assumes child i of ll_row_overlay is the row built for
                    // position i.
                    for (int i = 0; i < ll_row_overlay.getChildCount(); i++) {
                        SelectableRoundedImageView imageView = ll_row_overlay.getChildAt(i).findViewById(R.id.iv_border);
                        imageView.setBackgroundResource(fSelected == i ? R.drawable.selected_item_border : R.drawable.frame_border);
                    }

                    Log.e("overlay", "click ==> " + fSelected);
                    final int fSelectedImage = mSelectedImage;
                    mLstSelectedOverlay.set((fSelectedImage - 1), fSelected);

                    getSelectedImage();

                    // Once set, isOverlayApplied stays true. It is first set when an overlay is
                    // picked for a slot that already has an effect, after that slot's final image
                    // is reset from its temp image.
                    if (!isOverlayApplied) {
                        int effect_id;
                        effect_id = mLstSelectedEffect.get(fSelectedImage - 1);
                        if (effect_id > 0) {
                            mLstFinalImage.set((fSelectedImage - 1), mLstTempImage.get(fSelectedImage - 1));
                            isOverlayApplied = true;
                        }
                    } else {
                        isOverlayApplied = true;
                    }

                    int opacity = mLstSelectedOverlayOpacity.get(fSelectedImage - 1);
                    // Overlay 0 means no overlay and disables the opacity control. Any other
                    // overlay starts at opacity 90, which equals maxOpacity and is shown as 100.
                    if (fSelected == 0) {
                        setOverlayOpacityEnabled(false);
                    } else {
                        mLstSelectedOverlayOpacity.set((fSelectedImage - 1), 90);
                        setOverlayOpacityEnabled(true);
                    }

                    new MakingOverlay().execute("");
                }
            });
        } catch (Exception ee) {
            ee.printStackTrace();
        } catch (OutOfMemoryError ooe) {
            ooe.printStackTrace();
            System.gc();
        }

        // The row is added even when building it threw, so each call adds exactly one view.
        mLstOverlayViews.add(view);

        System.gc();
    }

}
