package com.zenroro.locket.photo.frame.couple.activity.photoCollage;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageManager;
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
 * The static views, lists and mActivity belong to the most recently created instance and are
 * shared by every instance of this activity. getSelectedImage and getSelectionFrame read
 * mActivity, so it must be set before either one runs.
 */
@SuppressWarnings({"deprecation", "unchecked"})
public class SetupFiveCollageActivity extends AppCompatActivity implements View.OnClickListener {


    // getSelectedImage reads the last character of this tag as the 1-based slot number.
    public static String selected_subframe_tag = "";
    private static HorizontalScrollView hv_scroll_effects, hv_scroll_overlay, hv_scroll_symbol, hs_collage_overlay, hs_collage_bg, ll_menu, hv_scroll_frame;
    private static LinearLayout ll_row_effects, ll_row_overlay, ll_row_sticker, ll_row_control, ll_row_collage_overlay, ll_row_collage_bg, ll_cancel, ll_overlay_opacity, ll_zoom, ll_row_frame;
    private static RelativeLayout rl_background;
    private static ImageView iv_cancel, iv_effect, iv_reset, iv_control_left, iv_control_top, iv_control_bottom, iv_control_right;
    private static AppCompatSeekBar sb_opacity, sb_zoom;
    private static TextView tv_progress, tv_zoom;
    private static boolean isEffectApplied = false;
    private RelativeLayout main_layout;
    private ImageView iv_back;
    private ImageView iv_save;
    private ImageView iv_gallery;
    private ImageView iv_frames;
    private ImageView iv_overlay;
    private ImageView iv_symbol, iv_add_text;
    private ImageView iv_control, iv_menu_collage_overlay;
    private ImageView iv_collage_bg;
    private ImageView ivFrameBg;
    private ImageView iv_image_swap;
    private ArrayList<Bitmap> mLstSelectedBitmap = new ArrayList<>();
    private ArrayList<Bitmap> mLstTempImage = new ArrayList<>();
    // Each list holds one entry per collage slot and is indexed by getSelectedImage() - 1. A list
    // with fewer entries than slots throws IndexOutOfBoundsException when that slot is edited.
    private static ArrayList<Integer> mLstSelectedEffect = new ArrayList<Integer>();
    private static ArrayList<Integer> mLstSelectedOverlay = new ArrayList<Integer>();
    private ArrayList<Bitmap> mLstFinalImage = new ArrayList<>();
    private static StickerView stickerView;
    ImageView iv_collage_overlay;
    public static Activity mActivity;
    private ArrayList<GPUImage> mLstGPUEffectImage = new ArrayList<>();

    // The six built-in layouts. hideFrames adds online_frames_no to this count to find the last
    // fl_<n> id.
    public Integer[] mframes = {
            R.drawable.ic_collage5_1, R.drawable.ic_collage5_2, R.drawable.ic_collage5_3,
            R.drawable.ic_collage5_4, R.drawable.ic_collage5_5, R.drawable.ic_collage5_6
    };

    private int online_frames_no = 0;

    // Every id from fl_1 to fl_(mframes.length + online_frames_no) must exist in the layout.
    // getSubFrames returns null for a missing id, and this loop then throws.
    private void hideFrames() {
        for (int i = 1; i <= mframes.length + online_frames_no; i++) {
            getSubFrames("fl_" + i).setVisibility(View.GONE);
        }
    }

    private void hideBottomSubMenu() {
        hv_scroll_frame.setVisibility(View.GONE);
        hv_scroll_effects.setVisibility(View.GONE);
        hv_scroll_overlay.setVisibility(View.GONE);
        hv_scroll_symbol.setVisibility(View.GONE);
        ll_row_control.setVisibility(View.GONE);
        hs_collage_overlay.setVisibility(View.GONE);
        hs_collage_bg.setVisibility(View.GONE);
    }

    private Drawable getMaskableDrawable(String sub_frame_tag) {
        // The mask file is a hidden file (leading dot) in the external cache.
        // Drawable.createFromPath returns null when the file cannot be decoded, so callers must
        // handle null.
        Drawable imDrawable = Drawable.createFromPath(getExternalCacheDir() + "/." + sub_frame_tag + ".png");
        System.gc();
        return imDrawable;
    }

    private FrameLayout getSubFrames(String sub_frame_tag) {
        // The view is looked up by its name at run time. The result is null when the name has no
        // id or the view is not in the current layout. A view of another type fails at the cast.
        int resId = getResources().getIdentifier(sub_frame_tag, "id",
                getPackageName());
        if (resId != 0) {
            FrameLayout fl = (FrameLayout) findViewById(resId);
            if (fl != null) {
                return fl;
            }
        }
        return null;
    }

    private FrameLayout getSelectedMask(String mask_tag) {
        int resId = getResources().getIdentifier(mask_tag, "id",
                getPackageName());
        if (resId != 0) {
            FrameLayout fl = (FrameLayout) findViewById(resId);
            if (fl != null) {
                return fl;
            }
        }
        return null;
    }

    private CollageImageView getImageView(String image_tag) {
        int resId = getResources().getIdentifier(image_tag, "id",
                getPackageName());
        if (resId != 0) {
            CollageImageView iv = (CollageImageView) findViewById(resId);
            if (iv != null) {
                return iv;
            }
        }
        return null;
    }

    // Portrait and landscape sizes get fixed points with different x values and the same y. A
    // square size returns the default PointF, (0, 0), because the inner check is true only when
    // width equals height.
    private PointF getCurrentMidPoint(int width, int height) {
        PointF midPoint = new PointF();
        float x;
        if (width < height) {
            x = 163.74966f;
        } else {
            if (width <= height) {
                return midPoint;
            }
            x = 169.73996f;
        }
        midPoint.set(x, 114.92078f);
        return midPoint;
    }

    private FilterList filters;

    // A FilterType with no case here reaches the default branch and throws, so a new enum constant
    // needs its own case.
    private static GPUImageFilter createFilterForType(final Context context, final FilterType type) {
        switch (type) {
            case CONTRAST:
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
            case FILTER_GROUP:
                List<GPUImageFilter> filters = new LinkedList<GPUImageFilter>();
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
                // The centre is given in normalised coordinates, so (0.5, 0.5) is the middle of
                // the image. The colour is black, the effect starts at 0.3 and ends at 0.75.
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

    GPUImage gpuImage;

    // Position 0 is "no effect". Position p > 0 uses filters.filters.get(p - 1), so the row order
    // must follow that list. The shared gpuImage must already hold a source image before
    // thumbnails are built.
    private View effectRow(final int position) {

        View rowView = getLayoutInflater().inflate(R.layout.row_main, null, false);

        SelectableRoundedImageView imageView = (SelectableRoundedImageView) rowView.findViewById(R.id.iv_item);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);

        ImageView iv_border = (SelectableRoundedImageView) rowView.findViewById(R.id.iv_border);
        ImageView iv_bg = (SelectableRoundedImageView) rowView.findViewById(R.id.iv_bg);
        if (position == 0) {
            iv_bg.setVisibility(View.GONE);
            imageView.setBackground(getResources().getDrawable(R.drawable.ic_no_effact));
            iv_border.setBackgroundResource(R.drawable.selected_item_border);
        } else {
            iv_border.setBackgroundResource(R.drawable.frame_border);
            gpuImage.setFilter(createFilterForType(getApplicationContext(), filters.filters.get(position - 1)));
            imageView.setBackground(new BitmapDrawable(getResources(), Share.ReduceBitmap(gpuImage.getBitmapWithFilterApplied())));
        }

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (canSelectPhoto())
                    for (int i = 0; i < ll_row_effects.getChildCount(); i++) {
                        View view = ll_row_effects.getChildAt(i);

                        ImageView iv_item_border = (SelectableRoundedImageView) view.findViewById(R.id.iv_border);
                        // The highlight compares the child index with position, so rows must be
                        // added to ll_row_effects in position order.
                        iv_item_border.setBackgroundResource(position == i ? R.drawable.selected_item_border : R.drawable.frame_border);
                    }

                Log.e("effect_row", "click --> " + position);

                if (canSelectPhoto()) {
                    int img = getSelectedImage();
                    GPUImage gpuImage1;

                    mLstSelectedEffect.set((img - 1), position);
                    gpuImage1 = mLstGPUEffectImage.get((img - 1));
                    mLstSelectedEffect.set((img - 1), position);

                    if (isEffectApplied == false) {
                        // On the first effect applied over an overlay, the overlaid image becomes
                        // the new base in mLstFinalImage, so removing the effect later keeps the
                        // overlay.
                        if (mLstSelectedOverlay.get((img - 1)) > 0) {
                            mLstFinalImage.set((img - 1), mLstTempImage.get((img - 1)));
                            isEffectApplied = true;
                        }
                    } else {
                        isEffectApplied = true;
                    }

                    // Selecting "no effect" shows the base image again and resets the GPU source
                    // to it, so the next filter starts from that image.
                    if (mLstSelectedEffect.get((img - 1)) == 0) {
                        mLstTempImage.set((img - 1), mLstFinalImage.get((img - 1)));
                        CollageImageView imageView = selectedImageView();
                        imageView.setImageBitmap(mLstTempImage.get((img - 1)));
                        gpuImage1.setImage(mLstTempImage.get((img - 1)));
                        mLstGPUEffectImage.set((img - 1), gpuImage1);
                    } else {
                        // With no overlay, each filter is applied to the originally selected
                        // bitmap, not to the last filtered result. This stops filters from
                        // stacking.
                        if (mLstSelectedOverlay.get((img - 1)) == 0) {
                            if (mLstSelectedEffect.get((img - 1)) > 0) {
                                mLstTempImage.set((img - 1), mLstSelectedBitmap.get((img - 1)));
                                gpuImage1.setImage(mLstSelectedBitmap.get((img - 1)));
                                mLstGPUEffectImage.set((img - 1), gpuImage1);
                            }
                        }
                        gpuImage1.setFilter(createFilterForType(getApplicationContext(), filters.filters.get(position - 1)));
                        mLstGPUEffectImage.set((img - 1), gpuImage1);
                        new getEffectedBitmap().execute();
                    }
                }
                System.gc();
            }
        });
        System.gc();
        return rowView;
    }

    // Index of the selected sub frame, read from the last character of its tag.
    private static int getSelectedImage() {

        int resId = mActivity.getResources()
                .getIdentifier(selected_subframe_tag, "id",
                        mActivity.getPackageName());
        if (resId != 0) {
            ImageView iv = (ImageView) mActivity.findViewById(resId);
            if (iv != null) {
                return Integer.parseInt(selected_subframe_tag.substring(selected_subframe_tag.length() - 1));
            }
        }
        return 1;
    }

    private ProgressDialog pDialog;

    File mDirAppCachePath;

    private DownloadCollageOverlay downloadCollageOverlayTask;

    private void failedDownload() {
        // File.delete removes a directory only when it is empty. A cache directory that still
        // holds files stays in place.
        if (mDirAppCachePath != null && mDirAppCachePath.exists())
            mDirAppCachePath.delete();
        if (downloadCollageOverlayTask != null) {
            // The task is cancelled and cleared so a later download starts with a new task.
            downloadCollageOverlayTask.cancel(true);
            downloadCollageOverlayTask = null;
        }
        // This may be called from a background task, so the toast and the dialog are handled on
        // the UI thread.
        runOnUiThread(new Runnable() {
            public void run() {
                Toast.makeText(getApplicationContext(),
                        getString(R.string.download_failed), Toast.LENGTH_SHORT).show();
                try {
                    pDialog.setProgress(0);
                    // dismissDialog throws if no dialog was shown with id 0, and pDialog may be
                    // null. Both cases are caught so the failure path always completes.
                    dismissDialog(0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void freeUpList(ArrayList<DimensionsModel> arrayList) {
        if (arrayList != null && arrayList.size() > 0)
            arrayList.clear();
    }

    private void freeBitmapMemory(Bitmap bitmap) {
        // Already-recycled bitmaps are skipped because recycling twice is not allowed. A recycled
        // bitmap must not be drawn again.
        if (bitmap != null && !bitmap.isRecycled())
            bitmap.recycle();
    }

    private static LinearLayout getSelectionFrame(int fSelectionFrame) {
        Log.e("getSelectionFrame: ", "fSelectionFrame ==> " + fSelectionFrame);
        // Selection frames are named ll_selection<n>. The result is null when no such view exists
        // in the current layout.
        int resId = mActivity.getResources()
                .getIdentifier("ll_selection" + fSelectionFrame, "id",
                        mActivity.getPackageName());
        if (resId != 0) {
            LinearLayout ll = (LinearLayout) mActivity.findViewById(resId);
            if (ll != null) {
                return ll;
            }
        }
        return null;

    }

    private ImageView getSubFrameImage(String sub_frame_iv_tag) {

        int resId = getResources().getIdentifier(sub_frame_iv_tag, "id",
                getPackageName());
        if (resId != 0) {
            ImageView iv = (ImageView) findViewById(resId);
            if (iv != null) {
                return iv;
            }
        }
        return null;
    }

    private int getResourceId(String sub_frame_tag) {
        try {
            // getIdentifier returns 0 for an unknown name. -1 comes only from an exception, so
            // callers must treat both values as "not found".
            return getResources().
                    getIdentifier(sub_frame_tag,
                            "drawable", getPackageName());
        } catch (Exception ex) {
            ex.printStackTrace();
            return -1;
        }
    }

    private String getPermissionTitle() {

        String permissionTitle = "";

        if (ContextCompat.checkSelfPermission(mActivity,
                Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            permissionTitle = permissionTitle + "camera & ";
        }
        // "storage" is added only when both read and write are denied. With camera alone denied
        // the result is "camera", with all denied it is "camera & storage", and with all granted
        // it is empty.
        if (ContextCompat.checkSelfPermission(mActivity,
                Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(mActivity,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            permissionTitle = permissionTitle + "storage";
        }
        // Removes the separator left behind when camera was the only item added.
        if (permissionTitle.endsWith(" & ")) {
            permissionTitle = permissionTitle.substring(0, permissionTitle.length() - 3);
        }
        return permissionTitle;
    }

    // This must run after the content view is set. Any id missing from the layout leaves its field
    // null.
    private void findViews() {

        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_save = (ImageView) findViewById(R.id.iv_save);
        iv_image_swap = (ImageView) findViewById(R.id.iv_image_swap);
        main_layout = (RelativeLayout) findViewById(R.id.main_layout);

        ivFrameBg = (ImageView) findViewById(R.id.iv_frame_bg);
        iv_collage_overlay = (ImageView) findViewById(R.id.iv_collage_overlay);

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

        iv_gallery = (ImageView) findViewById(R.id.iv_gallery);
        iv_frames = (ImageView) findViewById(R.id.iv_frames);
        iv_effect = (ImageView) findViewById(R.id.iv_effect);
        iv_overlay = (ImageView) findViewById(R.id.iv_overlay);
        iv_symbol = (ImageView) findViewById(R.id.iv_symbol);
        iv_add_text = (ImageView) findViewById(R.id.iv_add_text);
        iv_control = (ImageView) findViewById(R.id.iv_control);
        iv_menu_collage_overlay = (ImageView) findViewById(R.id.iv_menu_collage_overlay);
        iv_collage_bg = (ImageView) findViewById(R.id.iv_collage_bg);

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

}
