package com.zenroro.locket.photo.frame.couple.activity.photoCollage;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.core.content.ContextCompat;
import com.zenroro.locket.photo.frame.couple.R;
import com.zenroro.locket.photo.frame.couple.common.Share;
import com.zenroro.locket.photo.frame.couple.custom.SelectableRoundedImageView;
import com.zenroro.locket.photo.frame.couple.model.DimensionsModel;
import com.zenroro.locket.photo.frame.couple.sticker.StickerView;
import com.zenroro.locket.photo.frame.couple.widget.CollageImageView;
import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageDirectionalSobelEdgeDetectionFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.GPUImageGammaFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageGrayscaleFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageHazeFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageHueFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageLevelsFilter;
import jp.co.cyberagent.android.gpuimage.GPUImagePixelationFilter;
import jp.co.cyberagent.android.gpuimage.GPUImagePosterizeFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSaturationFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSketchFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSobelEdgeDetection;
import jp.co.cyberagent.android.gpuimage.GPUImageVignetteFilter;

/**
 * Most views are static and shared through mActivity, so they point at the latest instance that
 * ran findViews.
 */
public class SetupFourCollageActivity extends AppCompatActivity implements View.OnClickListener {
    private static HorizontalScrollView hs_collage_bg;
    private static HorizontalScrollView hs_collage_overlay;
    private static HorizontalScrollView hv_scroll_effects;
    private static HorizontalScrollView hv_scroll_frame;
    private static HorizontalScrollView hv_scroll_overlay;
    private static HorizontalScrollView hv_scroll_symbol;
    private static LinearLayout ll_cancel;
    private static HorizontalScrollView ll_menu;
    private static LinearLayout ll_overlay_opacity;
    private static LinearLayout ll_row_collage_bg;
    private static LinearLayout ll_row_collage_overlay;
    private static LinearLayout ll_row_control;
    private static LinearLayout ll_row_effects;
    private static LinearLayout ll_row_frame;
    private static LinearLayout ll_row_overlay;
    private static LinearLayout ll_row_sticker;
    private static LinearLayout ll_zoom;
    public static Activity mActivity;
    private static RelativeLayout rl_background;
    private static AppCompatSeekBar sb_opacity;
    private static AppCompatSeekBar sb_zoom;
    public static String selected_subframe_tag = "";
    private static StickerView stickerView;
    private static TextView tv_progress;
    private static TextView tv_zoom;
    private ImageView iv_overlay;
    /**
     * This flag is static and shared by all four slots. Once true, nothing shown here sets it back
     * to false.
     */
    private static boolean isEffectApplied = false;
    /**
     * Both lists are static, indexed by slot number - 1, and outlive this instance.
     */
    private static ArrayList<Integer> mLstSelectedEffect = new ArrayList<>();
    private static ArrayList<Integer> mLstSelectedOverlay = new ArrayList<>();
    private ArrayList<Bitmap> mLstSelectedBitmap = new ArrayList<>();
    private ArrayList<Bitmap> mLstTempImage = new ArrayList<>();
    private ArrayList<Bitmap> mLstFinalImage = new ArrayList<>();
    private ArrayList<GPUImage> mLstGPUEffectImage = new ArrayList<>();
    ImageView iv_collage_overlay;
    private FilterList filters;
    GPUImage gpuImage;
    private ImageView iv_back;
    private static ImageView iv_cancel;
    private ImageView iv_collage_bg;
    private ImageView iv_control;
    private static ImageView iv_control_bottom;
    private static ImageView iv_control_left;
    private static ImageView iv_control_right;
    private static ImageView iv_control_top;
    private ImageView iv_add_text;
    private static ImageView iv_effect;
    private ImageView iv_frames;
    private ImageView iv_gallery;
    private ImageView iv_image_swap;
    private ImageView iv_menu_collage_overlay;
    private static ImageView iv_reset;
    private ImageView iv_save;
    private ImageView iv_symbol;
    private ProgressDialog pDialog;
    private RelativeLayout main_layout;
    private ImageView ivFrameBg;

    /**
     * The length of this array sets how many fl_ frames hideFrames walks.
     */
    public Integer[] mframes = {R.drawable.ic_collage4_1, R.drawable.ic_collage4_2, R.drawable.ic_collage4_3,
            R.drawable.ic_collage4_4, R.drawable.ic_collage4_5, R.drawable.ic_collage4_6, R.drawable.ic_collage4_7};
    private int online_frames_no = 0;
    private ArrayList<DimensionsModel> mListDimenFrame;
    private DownloadCollageOverlay downloadCollageOverlayTask;
    File mDirAppCachePath;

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
     * FILTER_GROUP applies its filters in list order: contrast, then directional edge detection,
     * then grayscale. Any type without a case throws.
     */
    private static GPUImageFilter createFilterForType(Context context, FilterType type) {
        switch (type) {
            case CONTRAST:
                return new GPUImageContrastFilter(2.0f);
            case GAMMA:
                return new GPUImageGammaFilter(2.0f);
            case HUE:
                return new GPUImageHueFilter(90.0f);
            case PIXELATION:
                return new GPUImagePixelationFilter();
            case GRAYSCALE:
                return new GPUImageGrayscaleFilter();
            case SOBEL_EDGE_DETECTION:
                return new GPUImageSobelEdgeDetection();
            case POSTERIZE:
                return new GPUImagePosterizeFilter();
            case FILTER_GROUP:
                List<GPUImageFilter> filters = new LinkedList<>();
                filters.add(new GPUImageContrastFilter());
                filters.add(new GPUImageDirectionalSobelEdgeDetectionFilter());
                filters.add(new GPUImageGrayscaleFilter());
                return new GPUImageFilterGroup(filters);
            case SATURATION:
                return new GPUImageSaturationFilter(1.0f);
            case VIGNETTE:
                PointF centerPoint = new PointF();
                centerPoint.x = 0.5f;
                centerPoint.y = 0.5f;
                return new GPUImageVignetteFilter(centerPoint, new float[]{0.0f, 0.0f, 0.0f}, 0.3f, 0.75f);
            case SKETCH:
                return new GPUImageSketchFilter();
            case HAZE:
                return new GPUImageHazeFilter();
            case LEVELS_FILTER_MIN:
                GPUImageLevelsFilter levelsFilter = new GPUImageLevelsFilter();
                levelsFilter.setMin(0.0f, 3.0f, 1.0f);
                return levelsFilter;
            default:
                throw new IllegalStateException("No filter of that type!");
        }
    }

    /**
     * Position 0 is the "no effect" tile. Position n uses filters.filters.get(n - 1), so the
     * filter list lines up one step behind the tiles.
     */
    private View effectRow(final int position) {
        View newView = getLayoutInflater().inflate(R.layout.row_main, null, false);
        final SelectableRoundedImageView iv_item = (SelectableRoundedImageView) newView.findViewById(R.id.iv_item);
        iv_item.setScaleType(ImageView.ScaleType.FIT_XY);
        ImageView iv_border = (SelectableRoundedImageView) newView.findViewById(R.id.iv_border);
        ImageView iv_bg = (SelectableRoundedImageView) newView.findViewById(R.id.iv_bg);
        if (position == 0) {
            iv_bg.setVisibility(8);
            iv_item.setBackground(getResources().getDrawable(R.drawable.ic_no_effact));
            iv_border.setBackgroundResource(R.drawable.selected_item_border);
        } else {
            iv_border.setBackgroundResource(R.drawable.frame_border);
            // Renders the preview from this.gpuImage, so it must already hold an image before any
            // row past 0 is built.
            this.gpuImage.setFilter(createFilterForType(getApplicationContext(), filters.filters.get(position - 1)));
            iv_item.setBackground(new BitmapDrawable(getResources(), Share.ReduceBitmap(this.gpuImage.getBitmapWithFilterApplied())));
        }
        iv_item.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (canSelectPhoto()) {
                    // The highlight loop treats child index j as the tile's position, so rows must
                    // be added to ll_row_effects in position order starting at 0.
                    for (int j = 0; j < ll_row_effects.getChildCount(); j++) {
                        ((SelectableRoundedImageView) ll_row_effects.getChildAt(j).findViewById(R.id.iv_border)).setBackgroundResource(position == j ? R.drawable.selected_item_border : R.drawable.frame_border);
                    }
                }
                Log.e("effect_row", "click --> " + position);
                if (canSelectPhoto()) {
                    int images = SetupFourCollageActivity.getSelectedImage();
                    int effectNo = position;
                    // getSelectedImage is 1-based, so the image slot is images - 1. The static
                    // lists must already hold an entry at that index, because set() never grows
                    // them.
                    SetupFourCollageActivity.mLstSelectedEffect.set(images - 1, Integer.valueOf(position));
                    GPUImage obj = mLstGPUEffectImage.get(images - 1);
                    SetupFourCollageActivity.mLstSelectedEffect.set(images - 1, Integer.valueOf(position));
                    // The first effect on a slot that already has an overlay copies the overlaid
                    // temp image into mLstFinalImage. Choosing "no effect" later then restores the
                    // overlay result, not the bare photo.
                    if (!isEffectApplied) {
                        if (((Integer) SetupFourCollageActivity.mLstSelectedOverlay.get(images - 1)).intValue() > 0) {
                            mLstFinalImage.set(images - 1, mLstTempImage.get(images - 1));
                            isEffectApplied = true;
                        }
                    } else {
                        isEffectApplied = true;
                    }
                    // Effect 0 means "no effect". The shown image and the GPU source are reset to
                    // mLstFinalImage, and no filter is run.
                    if (((Integer) SetupFourCollageActivity.mLstSelectedEffect.get(images - 1)).intValue() == 0) {
                        mLstTempImage.set(images - 1, mLstFinalImage.get(images - 1));
                        selectedImageView().setImageBitmap((Bitmap) mLstTempImage.get(images - 1));
                        obj.setImage((Bitmap) mLstTempImage.get(images - 1));
                        mLstGPUEffectImage.set(images - 1, obj);
                    } else {
                        // With no overlay on this slot, the effect starts from the original picked
                        // bitmap. So picking a second effect replaces the first instead of
                        // stacking on it.
                        if (((Integer) SetupFourCollageActivity.mLstSelectedOverlay.get(images - 1)).intValue() == 0 && ((Integer) SetupFourCollageActivity.mLstSelectedEffect.get(images - 1)).intValue() > 0) {
                            mLstTempImage.set(images - 1, mLstSelectedBitmap.get(images - 1));
                            obj.setImage((Bitmap) mLstSelectedBitmap.get(images - 1));
                            mLstGPUEffectImage.set(images - 1, obj);
                        }
                        obj.setFilter(SetupFourCollageActivity.createFilterForType(SetupFourCollageActivity.this.getApplicationContext(), SetupFourCollageActivity.this.filters.filters.get(effectNo - 1)));
                        mLstGPUEffectImage.set(images - 1, obj);
                        // The filtered bitmap is produced asynchronously. The shown image changes
                        // only when that task finishes.
                        new getEffectedBitmap().execute(new Void[0]);
                    }
                }
                System.gc();
            }
        });
        System.gc();
        return newView;
    }

    private void failedDownload() {
        // The cache directory is deleted only when it is set and exists.
        if (!(this.mDirAppCachePath == null || !this.mDirAppCachePath.exists() || this.mDirAppCachePath == null)) {
            this.mDirAppCachePath.delete();
        }
        // Cancels and drops the task so a later download starts a fresh one.
        if (this.downloadCollageOverlayTask != null) {
            this.downloadCollageOverlayTask.cancel(true);
            this.downloadCollageOverlayTask = null;
        }
        // The toast and dialog calls are posted to the UI thread, so this method can run from the
        // download task's thread.
        runOnUiThread(new Runnable() {
            public void run() {
                Toast.makeText(SetupFourCollageActivity.this.getApplicationContext(), SetupFourCollageActivity.this.getString(R.string.download_failed), 0).show();
                try {
                    SetupFourCollageActivity.this.pDialog.setProgress(0);
                    // dismissDialog throws when dialog 0 was never shown. The catch keeps a failed
                    // dismiss from stopping the failure path.
                    SetupFourCollageActivity.this.dismissDialog(0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void freeUpList(ArrayList<DimensionsModel> listDimenFrame) {
        // Null and empty lists are left alone. Clearing happens in place, so every holder of this
        // list sees it empty.
        if (listDimenFrame != null && listDimenFrame.size() > 0) {
            listDimenFrame.clear();
        }
    }

    private void freeBitmapMemory(Bitmap bitmap) {
        // Skips null and already recycled bitmaps. After recycling, the bitmap must not be drawn
        // again.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    private void findViews() {
        this.iv_back = (ImageView) findViewById(R.id.iv_back);
        this.iv_save = (ImageView) findViewById(R.id.iv_save);
        this.iv_image_swap = (ImageView) findViewById(R.id.iv_image_swap);
        this.main_layout = (RelativeLayout) findViewById(R.id.main_layout);
        this.ivFrameBg = (ImageView) findViewById(R.id.iv_frame_bg);
        this.iv_collage_overlay = (ImageView) findViewById(R.id.iv_collage_overlay);
        stickerView = (StickerView) findViewById(R.id.stickerView);
        ll_cancel = (LinearLayout) findViewById(R.id.ll_cancel);
        iv_cancel = (ImageView) findViewById(R.id.iv_cancel);
        ll_overlay_opacity = (LinearLayout) findViewById(R.id.ll_overlay_opacity);
        sb_opacity = (AppCompatSeekBar) findViewById(R.id.sb_opacity);
        tv_progress = (TextView) findViewById(R.id.tv_progress);
        ll_zoom = (LinearLayout) findViewById(R.id.ll_zoom);
        sb_zoom = (AppCompatSeekBar) findViewById(R.id.sb_zoom);
        tv_zoom = (TextView) findViewById(R.id.tv_zoom);
        ll_menu = (HorizontalScrollView) findViewById(R.id.ll_menu);
        rl_background = (RelativeLayout) findViewById(R.id.rl_background);
        this.iv_gallery = (ImageView) findViewById(R.id.iv_gallery);
        this.iv_frames = (ImageView) findViewById(R.id.iv_frames);
        iv_effect = (ImageView) findViewById(R.id.iv_effect);
        this.iv_overlay = (ImageView) findViewById(R.id.iv_overlay);
        this.iv_symbol = (ImageView) findViewById(R.id.iv_symbol);
        this.iv_add_text = (ImageView) findViewById(R.id.iv_add_text);
        this.iv_control = (ImageView) findViewById(R.id.iv_control);
        this.iv_menu_collage_overlay = (ImageView) findViewById(R.id.iv_menu_collage_overlay);
        this.iv_collage_bg = (ImageView) findViewById(R.id.iv_collage_bg);
        hv_scroll_frame = (HorizontalScrollView) findViewById(R.id.hv_scroll_frame);
        ll_row_frame = (LinearLayout) findViewById(R.id.ll_row_frame);
        hv_scroll_effects = (HorizontalScrollView) findViewById(R.id.hv_scroll_effects);
        ll_row_effects = (LinearLayout) findViewById(R.id.ll_row_effects);
        hv_scroll_overlay = (HorizontalScrollView) findViewById(R.id.hv_scroll_overlay);
        ll_row_overlay = (LinearLayout) findViewById(R.id.ll_row_overlay);
        hv_scroll_symbol = (HorizontalScrollView) findViewById(R.id.hv_scroll_symbol);
        ll_row_sticker = (LinearLayout) findViewById(R.id.ll_row_sticker);
        ll_row_control = (LinearLayout) findViewById(R.id.ll_row_control);
        iv_control_left = (ImageView) findViewById(R.id.iv_control_left);
        iv_control_top = (ImageView) findViewById(R.id.iv_control_top);
        iv_control_bottom = (ImageView) findViewById(R.id.iv_control_bottom);
        iv_control_right = (ImageView) findViewById(R.id.iv_control_right);
        hs_collage_overlay = (HorizontalScrollView) findViewById(R.id.hs_collage_overlay);
        ll_row_collage_overlay = (LinearLayout) findViewById(R.id.ll_row_collage_overlay);
        hs_collage_bg = (HorizontalScrollView) findViewById(R.id.hs_collage_bg);
        ll_row_collage_bg = (LinearLayout) findViewById(R.id.ll_row_collage_bg);
        iv_reset = (ImageView) findViewById(R.id.iv_reset);
    }

    /**
     * Returns (0, 0) when both indexes are equal. Only a strictly smaller or larger selectedImage
     * sets a point.
     */
    private PointF getCurrentMidPoint(int selectedImage, int selection) {
        PointF pointF = new PointF();
        if (selectedImage < selection) {
            pointF.set(163.74966f, 114.92078f);
        } else if (selectedImage > selection) {
            pointF.set(169.73996f, 114.92078f);
        }
        return pointF;
    }

    /**
     * Returns null when the name has no id or no view carries it. A view of another type throws
     * ClassCastException on the cast.
     */
    private CollageImageView getImageView(String iv_image) {
        int id = getResources().getIdentifier(iv_image, "id", getPackageName());
        if (id != 0) {
            CollageImageView imageView = (CollageImageView) findViewById(id);
            if (imageView != null) {
                return imageView;
            }
        }
        return null;
    }

    private Drawable getMaskableDrawable(String img_name) {
        // The mask is read from a hidden file in the external cache, so "heart" maps to
        // ".heart.png" there. createFromPath returns null if that file can't be decoded.
        String name = getExternalCacheDir() + "/." + img_name + ".png";
        Drawable drawable = Drawable.createFromPath(name);
        System.gc();
        return drawable;
    }

    private String getPermissionTitle() {
        String title = "";
        if (ContextCompat.checkSelfPermission(mActivity, "android.permission.CAMERA") != 0) {
            title = title + "camera & ";
        }
        // Storage counts as missing only when both read and write are denied. A value of 0 means
        // granted.
        if (!(ContextCompat.checkSelfPermission(mActivity, "android.permission.READ_EXTERNAL_STORAGE") == 0 || ContextCompat.checkSelfPermission(mActivity, "android.permission.WRITE_EXTERNAL_STORAGE") == 0)) {
            title = title + "storage";
        }
        // Trims a trailing " & ". Camera alone missing gives "camera", both missing gives "camera
        // & storage", and nothing missing gives an empty title.
        return title.endsWith(" & ") ? title.substring(0, title.length() - 3) : title;
    }

    private int getResourceId(String img_name) {
        try {
            // getIdentifier returns 0 for an unknown name. -1 comes only from an exception.
            return getResources().getIdentifier(img_name, "drawable", getPackageName());
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    private static LinearLayout getSelectionFrame(int fSelectionFrame) {
        Log.e("getSelectionFrame: ", "fSelectionFrame ==> " + fSelectionFrame);
        // Builds the id name from the number, so 3 looks up "ll_selection3". This reads the static
        // mActivity, which must be set first.
        int imageId = mActivity.getResources().getIdentifier("ll_selection" + fSelectionFrame, "id", mActivity.getPackageName());
        if (imageId != 0) {
            LinearLayout selectionFrame = (LinearLayout) mActivity.findViewById(imageId);
            if (selectionFrame != null) {
                return selectionFrame;
            }
        }
        return null;
    }

    private ImageView getSubFrameImage(String subframe_image) {
        int id = getResources().getIdentifier(subframe_image, "id", getPackageName());
        if (id != 0) {
            ImageView subFrameImage = (ImageView) findViewById(id);
            if (subFrameImage != null) {
                return subFrameImage;
            }
        }
        return null;
    }

    private FrameLayout getSubFrames(String subframe) {
        int id = getResources().getIdentifier(subframe, "id", getPackageName());
        if (id != 0) {
            FrameLayout subFrames = (FrameLayout) findViewById(id);
            if (subFrames != null) {
                return subFrames;
            }
        }
        return null;
    }

    private static int getSelectedImage() {
        int id = mActivity.getResources().getIdentifier(selected_subframe_tag, "id", mActivity.getPackageName());
        // Falls back to slot 1 when the tag names no id or no view on screen.
        if (id == 0 || ((ImageView) mActivity.findViewById(id)) == null) {
            return 1;
        }
        // Only the last character of the tag is parsed, so "iv_image3" gives 3 and a tag ending in
        // "12" gives 2. A non-digit last character throws NumberFormatException.
        return Integer.parseInt(selected_subframe_tag.substring(selected_subframe_tag.length() - 1));
    }

    private FrameLayout getSelectedMask(String img_name) {
        int id = getResources().getIdentifier(img_name, "id", getPackageName());
        if (id != 0) {
            FrameLayout selectedMask = (FrameLayout) findViewById(id);
            if (selectedMask != null) {
                return selectedMask;
            }
        }
        return null;
    }

    private void hideBottomSubMenu() {
        // 8 is View.GONE, so hidden menus also give up their layout space.
        hv_scroll_frame.setVisibility(8);
        hv_scroll_effects.setVisibility(8);
        hv_scroll_overlay.setVisibility(8);
        hv_scroll_symbol.setVisibility(8);
        ll_row_control.setVisibility(8);
        hs_collage_overlay.setVisibility(8);
        hs_collage_bg.setVisibility(8);
    }

    private void hideFrames() {
        // Expects views fl_1 through fl_(mframes.length + online_frames_no). With 7 built-in
        // frames and no online ones, that is fl_1..fl_7. Any missing id makes getSubFrames return
        // null and this line throw.
        for (int i = 1; i <= this.mframes.length + this.online_frames_no; i++) {
            getSubFrames("fl_" + i).setVisibility(8);
        }
    }

    private void initImage1dimen(int l, int t, int r, int b) {
        // Each call appends, so a dimension's index is the order of its call. mListDimenFrame must
        // be created first.
        this.mListDimenFrame.add(new DimensionsModel(l, t, r, b));
    }

    private void initImage2Dimen(int l, int t, int r, int b) {
        this.mListDimenFrame.add(new DimensionsModel(l, t, r, b));
    }
}
