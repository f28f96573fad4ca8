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

public class SetupThreeCollageActivity extends AppCompatActivity implements View.OnClickListener {
    private ImageView iv_back, iv_save, iv_image_swap;
    /**
     * These are static so the static helpers can reach them. Each findViews() call points them at
     * the newest activity's views.
     */
    private static ImageView iv_control_left, iv_control_top, iv_control_bottom, iv_control_right;
    private DownloadCollageOverlay downloadCollageOverlayTask;
    private static LinearLayout ll_row_control;
    private static LinearLayout ll_cancel, ll_zoom, ll_overlay_opacity;
    private static TextView tv_zoom;
    private static AppCompatSeekBar sb_opacity, sb_zoom;

    private static ImageView iv_cancel, iv_reset;
    ImageView iv_collage_overlay;
    private ImageView iv_gallery, iv_frames, iv_overlay, iv_symbol, iv_add_text;
    private ImageView iv_control, iv_menu_collage_overlay, iv_collage_bg;
    private RelativeLayout main_layout;
    private ImageView ivFrameBg;
    private static TextView tv_progress;
    /**
     * Holds the id name of the chosen subframe. Its last character is that image's 1-based index.
     */
    public static String selected_subframe_tag = "";

    private static HorizontalScrollView hv_scroll_frame, hv_scroll_effects, hv_scroll_overlay, hv_scroll_symbol;
    private static LinearLayout ll_row_frame, ll_row_effects, ll_row_overlay, ll_row_sticker;
    private FilterList filters;
    GPUImage gpuImage;
    private static LinearLayout ll_row_collage_overlay, ll_row_collage_bg;

    private static boolean isEffectApplied;

    private static ImageView iv_effect;
    /**
     * Must be set before any static helper runs, because getSelectedImage and getSelectionFrame
     * resolve views only through it.
     */
    public static Activity mActivity;

    private static HorizontalScrollView ll_menu, hs_collage_overlay, hs_collage_bg;
    private static StickerView stickerView;
    private static RelativeLayout rl_background;
    private Integer[] mframes = {
            R.drawable.ic_collage3_1,
            R.drawable.ic_collage3_2,
            R.drawable.ic_collage3_3,
            R.drawable.ic_collage3_4,
            R.drawable.ic_collage3_5,
            R.drawable.ic_collage3_6,
            R.drawable.ic_collage3_7
    };

    private ProgressDialog pDialog;
    private ArrayList<Bitmap> mLstSelectedBitmap = new ArrayList();
    private ArrayList<Bitmap> mLstTempImage = new ArrayList();
    private ArrayList<Bitmap> mLstFinalImage = new ArrayList();
    private ArrayList<GPUImage> mLstGPUEffectImage = new ArrayList();
    /**
     * Indexed by 0-based image slot, where 0 means no effect or overlay chosen. Entries sit in the
     * same slot order as the bitmap and GPUImage lists above.
     */
    private static ArrayList<Integer> mLstSelectedEffect = new ArrayList();
    private static ArrayList<Integer> mLstSelectedOverlay = new ArrayList();
    private ArrayList<DimensionsModel> mListDimenFrame;

    File mDirAppCachePath;

    private enum FilterType {
        CONTRAST, PIXELATION, HUE, GAMMA, GRAYSCALE, SOBEL_EDGE_DETECTION, POSTERIZE, FILTER_GROUP, SATURATION, VIGNETTE, SKETCH, HAZE, LEVELS_FILTER_MIN
    }

    /**
     * Returns a new instance on each call, so GPUImage objects never share a filter. The context
     * is not used.
     */
    private static GPUImageFilter createFilterForType(Context context, FilterType type) {
        switch (type) {
            case CONTRAST:
                // 1.0 leaves contrast unchanged, so 2.0 doubles it.
                return new GPUImageContrastFilter(2.0f);
            case PIXELATION:
                return new GPUImagePixelationFilter();
            case HUE:
                return new GPUImageHueFilter(90.0f);
            case GAMMA:
                return new GPUImageGammaFilter(2.0f);
            case GRAYSCALE:
                return new GPUImageGrayscaleFilter();
            case SOBEL_EDGE_DETECTION:
                return new GPUImageSobelEdgeDetection();
            case POSTERIZE:
                return new GPUImagePosterizeFilter();
            case SATURATION:
                return new GPUImageSaturationFilter(1.0f);
            case FILTER_GROUP:
                // The group runs in list order, each filter taking the previous one's output:
                // contrast, then edge detection, then grayscale.
                List<GPUImageFilter> filters = new LinkedList();
                filters.add(new GPUImageContrastFilter());
                filters.add(new GPUImageDirectionalSobelEdgeDetectionFilter());
                filters.add(new GPUImageGrayscaleFilter());
                return new GPUImageFilterGroup(filters);
            case VIGNETTE:
                PointF centerPoint = new PointF();
                centerPoint.x = 0.5f;
                centerPoint.y = 0.5f;
                // The center (0.5, 0.5) is the middle of the image in normalized coordinates. The
                // vignette colour is black, and it fades between 0.3 and 0.75.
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
                // Reached only by a FilterType constant that has no case above.
                throw new IllegalStateException("No filter of that type!");
        }
    }

    private void failedDownload() {
        SetupThreeCollageActivity setup_collage_activity1 = this;
        
        if (setup_collage_activity1.mDirAppCachePath != null && setup_collage_activity1.mDirAppCachePath.exists()) {
            // File.delete removes a directory only if it is empty.
            setup_collage_activity1.mDirAppCachePath.delete();
        }
        if (setup_collage_activity1.downloadCollageOverlayTask!=null)
        {
            setup_collage_activity1.downloadCollageOverlayTask.cancel(true);
            // Clearing the reference means a later download starts without the cancelled task.
            setup_collage_activity1.downloadCollageOverlayTask=null;
        }
        // Toast and dialog calls must run on the UI thread, since this method may be reached from
        // the download task.
        setup_collage_activity1.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(SetupThreeCollageActivity.this.getApplicationContext(), SetupThreeCollageActivity.this.getString(R.string.download_failed), 0).show();
                try {
                    SetupThreeCollageActivity.this.pDialog.setProgress(0);
                    // dismissDialog throws when dialog 0 was never shown. The catch keeps the
                    // toast path going.
                    SetupThreeCollageActivity.this.dismissDialog(0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void findViews() {
        this.iv_back = findViewById(R.id.iv_back);
        this.iv_save = findViewById(R.id.iv_save);
        this.iv_image_swap = findViewById(R.id.iv_image_swap);
        this.main_layout = findViewById(R.id.main_layout);
        this.ivFrameBg = findViewById(R.id.iv_frame_bg);
        this.iv_collage_overlay = findViewById(R.id.iv_collage_overlay);
        stickerView = findViewById(R.id.stickerView);
        this.ll_cancel = findViewById(R.id.ll_cancel);
        this.iv_cancel = findViewById(R.id.iv_cancel);
        this.ll_overlay_opacity = findViewById(R.id.ll_overlay_opacity);
        this.sb_opacity = findViewById(R.id.sb_opacity);
        this.tv_progress = findViewById(R.id.tv_progress);
        this.ll_zoom = findViewById(R.id.ll_zoom);
        this.sb_zoom = findViewById(R.id.sb_zoom);
        this.tv_zoom = findViewById(R.id.tv_zoom);
        ll_menu = findViewById(R.id.ll_menu);
        rl_background = findViewById(R.id.rl_background);
        this.iv_gallery = findViewById(R.id.iv_gallery);
        this.iv_frames = findViewById(R.id.iv_frames);
        iv_effect = findViewById(R.id.iv_effect);
        this.iv_overlay = findViewById(R.id.iv_overlay);
        this.iv_symbol = findViewById(R.id.iv_symbol);
        this.iv_add_text = findViewById(R.id.iv_add_text);
        this.iv_control = findViewById(R.id.iv_control);
        this.iv_menu_collage_overlay = findViewById(R.id.iv_menu_collage_overlay);
        this.iv_collage_bg = findViewById(R.id.iv_collage_bg);
        this.hv_scroll_frame = findViewById(R.id.hv_scroll_frame);
        ll_row_frame = findViewById(R.id.ll_row_frame);
        this.hv_scroll_effects = findViewById(R.id.hv_scroll_effects);
        ll_row_effects = findViewById(R.id.ll_row_effects);
        this.hv_scroll_overlay = findViewById(R.id.hv_scroll_overlay);
        ll_row_overlay = findViewById(R.id.ll_row_overlay);
        this.hv_scroll_symbol = findViewById(R.id.hv_scroll_symbol);
        ll_row_sticker = findViewById(R.id.ll_row_sticker);
        this.ll_row_control = findViewById(R.id.ll_row_control);
        this.iv_control_left = findViewById(R.id.iv_control_left);
        this.iv_control_top = findViewById(R.id.iv_control_top);
        this.iv_control_bottom = findViewById(R.id.iv_control_bottom);
        this.iv_control_right = findViewById(R.id.iv_control_right);
        hs_collage_overlay = findViewById(R.id.hs_collage_overlay);
        ll_row_collage_overlay = findViewById(R.id.ll_row_collage_overlay);
        hs_collage_bg = findViewById(R.id.hs_collage_bg);
        ll_row_collage_bg = findViewById(R.id.ll_row_collage_bg);
        iv_reset = findViewById(R.id.iv_reset);
    }

    private View effectRow(final int position) {
        // Inflated with a null root, so root layout params in row_main are not applied.
        View mView = getLayoutInflater().inflate(R.layout.row_main, null, false);
        final SelectableRoundedImageView iv_item = mView.findViewById(R.id.iv_item);
        iv_item.setScaleType(ImageView.ScaleType.FIT_XY);
        final SelectableRoundedImageView iv_border = mView.findViewById(R.id.iv_border);
        SelectableRoundedImageView gryeffect = mView.findViewById(R.id.iv_bg);
        if (position == 0) {
            gryeffect.setVisibility(View.GONE);
            iv_item.setBackground(getResources().getDrawable(R.drawable.ic_no_effact));
            iv_border.setBackgroundResource(R.drawable.selected_item_border);
        } else {
            iv_border.setBackgroundResource(R.drawable.frame_border);
            SetupThreeCollageActivity setup_collage_activity1 = this;
            Context applicationContext = setup_collage_activity1.getApplicationContext();
            // Row positions are shifted by one against the filter list: position 0 is the "no
            // effect" tile, and position p previews filters.filters.get(p - 1). Every row reuses
            // the shared gpuImage, so after the rows are built it holds the last row's filter.
            setup_collage_activity1.gpuImage.setFilter(createFilterForType(applicationContext, (FilterType) setup_collage_activity1.filters.filters.get(position - 1)));
            iv_item.setBackground(new BitmapDrawable(getResources(), Share.ReduceBitmap(setup_collage_activity1.gpuImage.getBitmapWithFilterApplied())));
        }
        iv_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LinearLayout linearLayout;
                int index;
                int image_filter_type;
                if (SetupThreeCollageActivity.this.canSelectPhoto()) {
                    for (index = 0; index < SetupThreeCollageActivity.ll_row_effects.getChildCount(); index++) {
                        linearLayout = SetupThreeCollageActivity.ll_row_effects;
                        int i = index;
                        ((SelectableRoundedImageView) linearLayout.getChildAt(i).findViewById(R.id.iv_border)).setBackgroundResource(position == i ? R.drawable.selected_item_border : R.drawable.frame_border);
                    }
                }
                Log.e("effect_row", "click --> " + position);
                if (SetupThreeCollageActivity.this.canSelectPhoto()) {
                    int m_GPUEffectImage_index;
                    GPUImage m_GPUEffectImage;
                    index = SetupThreeCollageActivity.getSelectedImage();
                    image_filter_type = position;
                    ArrayList arrayList = SetupThreeCollageActivity.mLstSelectedEffect;
                    m_GPUEffectImage_index = index - 1;
                    // getSelectedImage() is 1-based and the per-image lists are 0-based, so a tag
                    // ending in "3" updates slot 2. Every list must already hold an entry for that
                    // slot, or set() and get() throw IndexOutOfBoundsException.
                    arrayList.set(m_GPUEffectImage_index, Integer.valueOf(position));
                    m_GPUEffectImage = SetupThreeCollageActivity.this.mLstGPUEffectImage.get(m_GPUEffectImage_index);
                    SetupThreeCollageActivity.mLstSelectedEffect.set(m_GPUEffectImage_index, Integer.valueOf(position));
                    // Once isEffectApplied is true, nothing here sets it back to false. Before the
                    // first effect, a slot with an overlay copies its temp image into its final
                    // image.
                    if (!SetupThreeCollageActivity.isEffectApplied) {
                        if (((Integer) SetupThreeCollageActivity.mLstSelectedOverlay.get(m_GPUEffectImage_index)).intValue() > 0) {
                            SetupThreeCollageActivity.this.mLstFinalImage.set(m_GPUEffectImage_index, SetupThreeCollageActivity.this.mLstTempImage.get(m_GPUEffectImage_index));
                            SetupThreeCollageActivity.isEffectApplied = true;
                        }
                    } else {
                        SetupThreeCollageActivity.isEffectApplied = true;
                    }
                    // Effect 0 means "none": the slot's shown and GPU source images are restored
                    // from mLstFinalImage and no task is started.
                    if (((Integer) SetupThreeCollageActivity.mLstSelectedEffect.get(m_GPUEffectImage_index)).intValue() == 0) {
                        SetupThreeCollageActivity.this.mLstTempImage.set(m_GPUEffectImage_index, SetupThreeCollageActivity.this.mLstFinalImage.get(m_GPUEffectImage_index));
                        SetupThreeCollageActivity.this.selectedImageView().setImageBitmap((Bitmap) SetupThreeCollageActivity.this.mLstTempImage.get(m_GPUEffectImage_index));
                        m_GPUEffectImage.setImage((Bitmap) SetupThreeCollageActivity.this.mLstTempImage.get(m_GPUEffectImage_index));
                        SetupThreeCollageActivity.this.mLstGPUEffectImage.set(m_GPUEffectImage_index, m_GPUEffectImage);
                    } else {
                        // With no overlay on this slot, the GPU source is reset to the untouched
                        // selected bitmap, so a new filter replaces the previous one instead of
                        // stacking on it.
                        if (((Integer) SetupThreeCollageActivity.mLstSelectedOverlay.get(m_GPUEffectImage_index)).intValue() == 0 && ((Integer) SetupThreeCollageActivity.mLstSelectedEffect.get(m_GPUEffectImage_index)).intValue() > 0) {
                            SetupThreeCollageActivity.this.mLstTempImage.set(m_GPUEffectImage_index, SetupThreeCollageActivity.this.mLstSelectedBitmap.get(m_GPUEffectImage_index));
                            m_GPUEffectImage.setImage((Bitmap) SetupThreeCollageActivity.this.mLstSelectedBitmap.get(m_GPUEffectImage_index));
                            SetupThreeCollageActivity.this.mLstGPUEffectImage.set(m_GPUEffectImage_index, m_GPUEffectImage);
                        }
                        // Same shift by one as the preview rows. This branch runs only when
                        // position is above 0, so the index is never -1.
                        m_GPUEffectImage.setFilter(SetupThreeCollageActivity.createFilterForType(SetupThreeCollageActivity.this.getApplicationContext(), (FilterType) SetupThreeCollageActivity.this.filters.filters.get(image_filter_type - 1)));
                        SetupThreeCollageActivity.this.mLstGPUEffectImage.set(m_GPUEffectImage_index, m_GPUEffectImage);
                        // The filtered result is produced by this task, not in this click handler.
                        new getEffectedBitmap().execute(new Void[0]);
                    }
                }
                System.gc();
            }
        });
        System.gc();
        return mView;
    }


    private void freeBitmapMemory(Bitmap bm) {
        // Skips null and already recycled bitmaps. After recycle the bitmap must not be drawn
        // again.
        if (bm != null && !bm.isRecycled()) {
            bm.recycle();
        }
    }

    private void freeUpList(ArrayList<DimensionsModel> mList) {
        // Clears in place, so the caller's list becomes empty rather than replaced.
        if (mList != null && mList.size() > 0) {
            mList.clear();
        }
    }

    private PointF getCurrentMidPoint(int i, int i2) {
        PointF pointF = new PointF();
        // Equal arguments leave the point at (0, 0).
        if (i < i2) {
            pointF.set(163.74966f, 114.92078f);
        } else if (i > i2) {
            pointF.set(169.73996f, 114.92078f);
        }
        return pointF;
    }

    private CollageImageView getImageView(String str) {
        // getIdentifier returns 0 for an unknown name, so every lookup helper below returns null,
        // and callers must check for it.
        int identifier = getResources().getIdentifier(str, "id", getPackageName());
        if (identifier != 0) {
            // If the id names a view of another type, this cast throws ClassCastException.
            CollageImageView setup_collage_imageView = (CollageImageView) findViewById(identifier);
            if (setup_collage_imageView != null) {
                return setup_collage_imageView;
            }
        }
        return null;
    }

    private Drawable getMaskableDrawable(String str) {
        // Reads a hidden file in the external cache: str "mask1" gives ".../.mask1.png".
        // createFromPath returns null when the file can't be decoded.
        Drawable createFromPath = Drawable.createFromPath(getExternalCacheDir() + ("/." + str) + ".png");
        System.gc();
        return createFromPath;
    }

    private String getPermissionTitle() {
        String str = "";
        // 0 is PERMISSION_GRANTED.
        if (ContextCompat.checkSelfPermission(mActivity, "android.permission.CAMERA") != 0) {
            str = ((str + "camera") + " & ");
        }
        // Storage counts as missing only when both read and write are denied.
        if (!(ContextCompat.checkSelfPermission(mActivity, "android.permission.READ_EXTERNAL_STORAGE") == 0 || ContextCompat.checkSelfPermission(mActivity, "android.permission.WRITE_EXTERNAL_STORAGE") == 0)) {
            str = str + ("storage" + " & ");
        }
        // Drops the trailing separator: "camera & storage & " becomes "camera & storage". Returns
        // "" when nothing is missing.
        return str.endsWith(" & ") ? str.substring(0, str.length() - 3) : str;
    }

    private int getResourceId(String str) {
        try {
            // An unknown name yields 0, not -1. The value -1 comes back only when the lookup
            // throws.
            return getResources().getIdentifier(str, "drawable", getPackageName());
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    // The selected subframe tag ends with the 1-based index of its image; defaults to 1.
    private static int getSelectedImage() {
        // The tag is looked up as an id resource name. An empty or unknown tag, or an id with no
        // view in the current layout, falls through to 1.
        int identifier = mActivity.getResources().getIdentifier(selected_subframe_tag, "id", mActivity.getPackageName());
        if (identifier != 0) {
            ImageView imageView = (ImageView) mActivity.findViewById(identifier);
            if (imageView != null) {
                // Only the last character is parsed, so indexes run from 1 to 9. A tag that does
                // not end in a digit throws NumberFormatException.
                return Integer.parseInt(selected_subframe_tag.substring(selected_subframe_tag.length() - 1));
            }
        }
        return 1;
    }

    private FrameLayout getSelectedMask(String str) {
        int identifier = getResources().getIdentifier(str, "id", getPackageName());
        if (identifier != 0) {
            FrameLayout frameLayout = (FrameLayout) findViewById(identifier);
            if (frameLayout != null) {
                return frameLayout;
            }
        }
        return null;
    }

    private static LinearLayout getSelectionFrame(int i) {
        Log.e("getSelectionFrame: ", "fSelectionFrame ==> " + i);
        // i = 2 looks up "ll_selection2".
        int identifier = mActivity.getResources().getIdentifier("ll_selection" + i, "id", mActivity.getPackageName());
        if (identifier != 0) {
            LinearLayout linearLayout = (LinearLayout) mActivity.findViewById(identifier);
            if (linearLayout != null) {
                return linearLayout;
            }
        }
        return null;
    }

    private ImageView getSubFrameImage(String str) {
        int identifier = getResources().getIdentifier(str, "id", getPackageName());
        if (identifier != 0) {
            ImageView imageView = (ImageView) findViewById(identifier);
            if (imageView != null) {
                return imageView;
            }
        }
        return null;
    }

    private FrameLayout getSubFrames(String str) {
        int identifier = getResources().getIdentifier(str, "id", getPackageName());
        if (identifier != 0) {
            FrameLayout frameLayout = (FrameLayout) findViewById(identifier);
            if (frameLayout != null) {
                return frameLayout;
            }
        }
        return null;
    }

    private void hideBottomSubMenu() {
        this.hv_scroll_frame.setVisibility(View.GONE);
        this.hv_scroll_effects.setVisibility(View.GONE);
        this.hv_scroll_overlay.setVisibility(View.GONE);
        this.hv_scroll_symbol.setVisibility(View.GONE);
        this.ll_row_control.setVisibility(View.GONE);
        hs_collage_overlay.setVisibility(View.GONE);
        hs_collage_bg.setVisibility(View.GONE);
    }

    private void hideFrames() {
        int i = 1;
        // Runs from 1 to mframes.length inclusive, so ids fl_1 to fl_7 must all exist. A missing
        // one makes getSubFrames return null here.
        while (i <= this.mframes.length) {
            getSubFrames("fl_" + i).setVisibility(View.GONE);
            i++;
        }
    }

    private void initImage1dimen(int i, int i2, int i3, int i4) {
        // mListDimenFrame starts null and must be created before this call.
        this.mListDimenFrame.add(new DimensionsModel(i, i2, i3, i4));
    }
}
