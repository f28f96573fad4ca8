package com.zenroro.locket.photo.frame.couple.activity.singleLocket;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.zenroro.locket.photo.frame.couple.R;
import com.zenroro.locket.photo.frame.couple.common.Share;
import com.zenroro.locket.photo.frame.couple.common.SharedPrefs;
import com.zenroro.locket.photo.frame.couple.custom.DisplayMetricsHandler;
import com.zenroro.locket.photo.frame.couple.custom.SelectableRoundedImageView;
import com.zenroro.locket.photo.frame.couple.model.DimensionsModel;
import com.zenroro.locket.photo.frame.couple.sticker.StickerView;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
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

public class SingleLocketSetupActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * mActivity holds this activity until cleanAll sets it to null.
     */
    public static Activity mActivity;
    private static boolean isOverlayApplied = false;

    private RelativeLayout main_layout;
    private int mMainLayoutWidth = 0;
    private int mMainLayoutHeight = 0;
    private static RelativeLayout rl_background;
    private ImageView iv_gallery, iv_image_swap, iv_frame, iv_frames, iv_collage_bg, iv_collage_overlay;
    private ImageView iv_symbol;
    private static ImageView iv_cancel;

    private static ImageView iv_effect;
    private ImageView iv_overlay, iv_add_text, iv_menu_collage_overlay;
    private static LinearLayout ll_menu, ll_cancel, ll_overlay_opacity, ll_zoom;
    private static HorizontalScrollView hv_scroll_overlay, hv_scroll_frame, hv_scroll_effects, hv_scroll_symbol, hs_collage_bg, hs_collage_overlay;
    private static LinearLayout ll_row_overlay, ll_row_frame, ll_row_effects, ll_row_sticker, ll_row_collage_bg, ll_row_collage_overlay, ll_row_control;
    public static String selected_subframe_tag = "", temp_selected_subframe = "";

    private static boolean isEffectApplied = false;

    private static int mSelectedCollage = 1;
    private static int mSelectedImage = 1;
    private int mSelectedFrameNo = 1;

    private static int maxOpacity = 90;
    private static int maxZoom = 60;

    private static AppCompatSeekBar sb_zoom, sb_opacity;
    private static TextView tv_zoom, tv_progress;

    /**
     * These static lists keep their contents across activity instances until cleanAll clears them.
     */
    private static ArrayList<Integer> mLstSelectedZoom = new ArrayList<>();
    private static boolean mIsZoomFromImgSelect = false;
    private static ArrayList<Integer> mLstSelectedEffect = new ArrayList<>();
    private static ArrayList<Integer> mLstSelectedOverlay = new ArrayList<>();
    private static ArrayList<Integer> mLstSelectedOverlayOpacity = new ArrayList<>();

    private static int mSelectedCollageOverlay = 0, mSelectedCollageBG = 0;

    private ImageView iv_save, iv_control;
    private static ImageView iv_reset, iv_control_top, iv_control_left, iv_control_right, iv_control_bottom;
    private AsyncTask save_task;
    private ImageView iv_back;
    private int mImgHeight;
    private Dialog progress;

    private Bitmap mSaveBmp = null;
    private ArrayList<Bitmap>  mLstSelectedBitmap = new ArrayList<>();
    private ArrayList<Bitmap>  mLstCompressedBitmap = new ArrayList<>();
    private ArrayList<Bitmap>  mLstTempImage = new ArrayList<>();
    private ArrayList<Bitmap>  mLstFinalImage = new ArrayList<>();
    private ArrayList<GPUImage> mLstGPUEffectImage = new ArrayList<>();

    private static final int progress_bar_type = 0;
    private String savedfilepath = "";
    private String filename = "bitmap.png";
    private String isFrom = "";

    private int mImgWidth = 0;
    private Dialog saveDialog;
    private FilterList filters;
    private ArrayList<View> mLstFrameViews = new ArrayList<>();

    private ArrayList<View> mLstOverlayViews = new ArrayList<>();
    private ArrayList<View> mLstCollageOverlayViews = new ArrayList<>();

    private static boolean isFromImgSelection = false;
    private static boolean isFromItemClick = false;

    private static StickerView stickerView;
    private Matrix mMatrix1;
    private Matrix mMatrix2;
    private Bitmap bmOut_img = null;
    private boolean mIsFromCreate = true;
    private boolean isOpenPermissionDial = false;

    private AssetManager assetManager;
    private FirebaseAnalytics mFirebaseAnalytics;
    private static float frame1_x, frame1_y, frame1_width, frame1_height, frame2_x, frame2_y, frame2_width, frame2_height, frame3_x, frame3_y, frame3_width, frame3_height;

    Integer[] mframes = {R.drawable.ic_single_frame1, R.drawable.ic_single_frame2, R.drawable.ic_single_frame3,
            R.drawable.ic_single_frame4, R.drawable.ic_single_frame5};

    /**
     * Both counts equal the 5 entries of mframes.
     */
    int offline_frames_no = 5;
    private int online_frames_no = 5;
    String mFileName = "";

    /**
     * The entries match the FilterType constant names in the same order.
     */
    private String[] filter_name = {"CONTRAST", "PIXELATION", "HUE", "GAMMA", "GRAYSCALE", "SOBEL_EDGE_DETECTION",
            "POSTERIZE", "FILTER_GROUP", "SATURATION", "VIGNETTE", "SKETCH", "HAZE", "LEVELS_FILTER_MIN"};
    /**
     * Index 0 holds a different drawable from overlay_1 to overlay_18, so overlay_N sits at index
     * N.
     */
    private Integer[] moverlay = {R.drawable.group, R.drawable.overlay_1, R.drawable.overlay_2, R.drawable.overlay_3, R.drawable.overlay_4, R.drawable.overlay_5, R.drawable.overlay_6, R.drawable.overlay_7,
            R.drawable.overlay_8, R.drawable.overlay_9, R.drawable.overlay_10, R.drawable.overlay_11, R.drawable.overlay_12, R.drawable.overlay_13, R.drawable.overlay_14, R.drawable.overlay_15,
            R.drawable.overlay_16, R.drawable.overlay_17, R.drawable.overlay_18};

    private float scale;
    private float newDist, oldDist;
    private int mOldZoomProgress = 0;
    private float minScale = 1.0f;
    /**
     * Zoom scale stays between 1x and 4x.
     */
    private float maxScale = 4.0f;
    private float currentScale = 1.0f;
    private float mCurrentMidX = 0.0f;
    private float mCurrentMidY = 0.0f;

    private Integer[] mStickers = {R.drawable.ic_flower, R.drawable.ic_teddy, R.drawable.ic_chocolate,
            R.drawable.ic_hearts, R.drawable.ic_couple};

    /**
     * Parallel to mStickers; both hold 5 entries in the same order.
     */
    private String[] mStickersTitle = {"Flower", "Teddy", "Chocolate", "Heart", "Couple"};

    private HashMap<Integer, ArrayList<View>> mapViewEffects = new HashMap<Integer, ArrayList<View>>();
    private ArrayList<DimensionsModel> mListDimenFrame = new ArrayList<>();

    private int mImageWidth1 = 0;
    private int mImageHeight1 = 0;
    private int mImageX1 = 0;
    private int mImageY1 = 0;
    private String mode = "frame";
    Dialog frameLoadingDialog = null;
    private DownloadFrames framesDownloadTask = null;
    private AlertDialog.Builder builder = null;
    private AlertDialog alertDialog = null;
    private File mDirAppCachePath;
    private File mDirAppCacheThumbZIPPath, mDirAppCacheZIPPath;
    private String mDirLocketPath, mDirLocketThumbPath;
    private ProgressDialog pDialog, dialog;
    private float device_width;

    private Animation bottomDown;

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

    private void DisplayFrame(View layout_frame) {

        // All frames are hidden first, so only layout_frame is left visible.
        hideFrames();

        layout_frame.setVisibility(View.VISIBLE);
        // Sizing finishes only on the next pre-draw, after this method and setMaskImage have
        // returned.
        GetImageHeight(layout_frame);
        setMaskImage();
    }

    private void GetImageHeight(final View layout_frame) {

        Log.e("GetImageHeight: ", "setup else");
        try {

            // Keeps the drawable's aspect ratio at screen width. For example, a 600x800 drawable
            // on a 1080 px screen gives ceil(1080 * 800 / 600) = 1440. iv_frame needs a drawable;
            // without one the exception is only logged and no listener is added.
            final int height = (int) Math.ceil((float) DisplayMetricsHandler.getScreenWidth() * iv_frame.getDrawable().getIntrinsicHeight() / (float) iv_frame.getDrawable().getIntrinsicWidth());

            iv_frame.getLayoutParams().height = height;
            ViewTreeObserver vto = iv_frame.getViewTreeObserver();
            // Once measured, fit the frame and sticker view to the frame's real size
            vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    // Removing the listener first makes this sizing run once per GetImageHeight
                    // call. The try block around it does not cover this body, which runs later
                    // during drawing.
                    iv_frame.getViewTreeObserver().removeOnPreDrawListener(this);
                    int finalHeight = iv_frame.getMeasuredHeight();
                    int finalWidth = iv_frame.getMeasuredWidth();

                    // When the computed height exceeds the measured width, the width is derived
                    // again from the measured height at the same ratio. For example, a measured
                    // height of 1200 with a 600x800 drawable gives 900.
                    if (height > finalWidth) {
                        finalWidth = (int) Math.ceil((float) finalHeight * iv_frame.getDrawable().getIntrinsicWidth() / (float) iv_frame.getDrawable().getIntrinsicHeight());
                    }

                    iv_frame.getLayoutParams().width = finalWidth;
                    mImgWidth = finalWidth;
                    // mImgHeight and the saved "frame_height" take the computed height, while the
                    // layout params below use the measured height.
                    mImgHeight = height;

                    SharedPrefs.save(getApplicationContext(), "frame_width", finalWidth);

                    SharedPrefs.save(getApplicationContext(), "frame_height", height);


                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(finalWidth, finalHeight);
                    params.addRule(RelativeLayout.CENTER_IN_PARENT);
                    layout_frame.setLayoutParams(params);
                    stickerView.setLayoutParams(params);

                    // Returning true lets the current draw pass go ahead with the new sizes.
                    return true;
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
        System.gc();
    }

    final void SetFrameSelection(int tag) {

        removeSelection();

        // tag is a zero-based child index. Every child must contain a SelectableRoundedImageView
        // with id iv_border.
        for (int i = 0; i < ll_row_frame.getChildCount(); i++) {
            SelectableRoundedImageView iv_temp = (SelectableRoundedImageView) ll_row_frame.getChildAt(i).findViewById(R.id.iv_border);

            if (tag == i) {
                iv_temp.setBackgroundResource(R.drawable.selected_item_border);
            } else {
                iv_temp.setBackgroundResource(R.drawable.frame_border);
            }
        }
    }

    /**
     * The result is fixed at about 117.82, and no touch points are read.
     */
    private float ZoomInSpacing() {
        return (float) Math.sqrt(13882.13f);
    }

    private boolean canSelectPhoto() {
        Log.e("canSelectPhoto", "stickerView.getStickerSize() --> " + stickerView.getStickerSize());
        Log.e("canSelectPhoto", "selected_subframe_tag --> " + selected_subframe_tag);
        // Any sticker blocks photo selection. The method returns true only when there are no
        // stickers and a subframe tag is set. selected_subframe_tag must not be null.
        if (stickerView.getStickerSize() > 0) {
            Share.showAlert(mActivity, getString(R.string.app_name), getString(R.string.remove_sticker_msg));
            return false;
        } else if (stickerView.getStickerSize() == 0 && selected_subframe_tag.equals("")) {
            Share.showAlert(mActivity, getString(R.string.app_name), getString(R.string.select_image));
        }

        return !selected_subframe_tag.equals("");
    }

    private void canceledDownload() {
        if (mDirAppCachePath != null) {
            if (mDirAppCachePath.exists()) {
                // File.delete removes only a file or an empty directory.
                mDirAppCachePath.delete();
            }
        }
        try {
            if (framesDownloadTask != null) {
                // cancel(true) may interrupt the task's thread if it is running.
                framesDownloadTask.cancel(true);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // The toast shows even when there was no task to cancel.
        Toast.makeText(getApplicationContext(), getString(R.string.download_canceled), Toast.LENGTH_SHORT).show();
        try {
            pDialog.setProgress(0);
            // Dialog id 0 is the same value as progress_bar_type. dismissDialog throws if that id
            // was never shown; the exception is caught and logged.
            dismissDialog(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean checkAndRequestPermissions(int requestCode) {
        // Each check below runs only if the previous permission was refused. So if any one
        // permission in the set is granted, the request is skipped and the method returns true.
        int permissionStorageRead = ContextCompat.checkSelfPermission(SingleLocketSetupActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        // Request code 1 adds CAMERA to the set; any other code checks and asks for storage only.
        // The same code comes back in the permission result callback.
        if (requestCode == 1) {
            if (permissionStorageRead != PackageManager.PERMISSION_GRANTED) {
                permissionStorageRead = ContextCompat.checkSelfPermission(SingleLocketSetupActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE);
            }

            if (permissionStorageRead != PackageManager.PERMISSION_GRANTED) {
                permissionStorageRead = ContextCompat.checkSelfPermission(SingleLocketSetupActivity.this, Manifest.permission.CAMERA);
            }

            if (permissionStorageRead != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(SingleLocketSetupActivity.this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA},
                        requestCode);

                // The flag is false while a request is pending and becomes true only on the
                // granted path.
                Share.isAppOpenAdShow = false;
                return false;
            }
        } else {
            if (permissionStorageRead != PackageManager.PERMISSION_GRANTED) {
                permissionStorageRead = ContextCompat.checkSelfPermission(SingleLocketSetupActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE);
            }

            if (permissionStorageRead != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(SingleLocketSetupActivity.this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.READ_EXTERNAL_STORAGE},
                        requestCode);

                Share.isAppOpenAdShow = false;
                return false;
            }
        }
        Share.isAppOpenAdShow = true;
        return true;
    }

    /**
     * A single try covers every step, so an exception stops all the resets after it.
     */
    private void cleanAll() {
        try {
            removeSelection();
            Share.isFromPickup = false;
            if (bmOut_img != null && !bmOut_img.isRecycled()) {
                bmOut_img.recycle();
                bmOut_img = null;
            }

            // Lists are set to null only when non-empty; an empty list stays in place and usable.
            // Bitmaps in these lists are dropped but not recycled; only bmOut_img is recycled.
            if (mLstSelectedBitmap != null && mLstSelectedBitmap.size() > 0) {
                mLstSelectedBitmap.clear();
                mLstSelectedBitmap = null;
            }

            if (mLstTempImage != null && mLstTempImage.size() > 0) {
                mLstTempImage.clear();
                mLstTempImage = null;
            }

            if (mLstFinalImage != null && mLstFinalImage.size() > 0) {
                mLstFinalImage.clear();
                mLstFinalImage = null;
            }
            stickerView.removeAllViews();
            stickerView.invalidate();

            ll_row_frame.removeAllViews();
            ll_row_effects.removeAllViews();
            ll_row_overlay.removeAllViews();

            main_layout.invalidate();
            rl_background.invalidate();
            iv_cancel.invalidate();
            ll_menu.invalidate();
            freeUpList(mListDimenFrame);
            if (mLstSelectedEffect != null && mLstSelectedEffect.size() > 0) {
                mLstSelectedEffect.clear();
                mLstSelectedEffect = null;
            }
            if (mLstSelectedOverlay != null && mLstSelectedOverlay.size() > 0) {
                mLstSelectedOverlay.clear();
                mLstSelectedOverlay = null;
            }
            if (mLstSelectedOverlayOpacity != null && mLstSelectedOverlayOpacity.size() > 0) {
                mLstSelectedOverlayOpacity.clear();
                mLstSelectedOverlayOpacity = null;
            }
            if (mLstGPUEffectImage != null && mLstGPUEffectImage.size() > 0) {
                mLstGPUEffectImage.clear();
                mLstGPUEffectImage = null;
            }
            if (mapViewEffects != null && mapViewEffects.size() > 0) {
                mapViewEffects.clear();
                mapViewEffects = null;
            }
            // These fields are static and outlive this instance, so they are reset here by hand.
            isFromImgSelection = false;
            isFromItemClick = false;
            mIsZoomFromImgSelect = false;
            Share.selected_image_list.clear();
            Share.clickcount=0;
            mSelectedCollageBG = 0;
            mSelectedCollageOverlay = 0;
            if (pDialog != null && pDialog.isShowing()) {
                try {
                    dismissDialog(0);
                    pDialog.setProgress(0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Drops the static reference to this activity.
            mActivity = null;
            System.gc();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void createExternalStoragePrivateFile() {
        try {
            getAssets();

            File pathname = new File(String.valueOf(getExternalCacheDir()));

            // mkdir creates only the last directory level.
            if (!pathname.exists()) {
                pathname.mkdir();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * The context parameter is not read.
     */
    private static GPUImageFilter createFilterForType(final Context context, final FilterType type) {
        // A null type throws NullPointerException at the switch. The default case is reached only
        // by a FilterType constant that has no case here.
        switch (type) {
            case CONTRAST:
                return new GPUImageContrastFilter(2.0f);
            case PIXELATION:
                return new GPUImagePixelationFilter();
            case HUE:
                // Rotates hue by 90 degrees.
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
                // Filters in the group run in list order: contrast, then directional edge
                // detection, then grayscale.
                List<GPUImageFilter> filters = new LinkedList<GPUImageFilter>();
                filters.add(new GPUImageContrastFilter());
                filters.add(new GPUImageDirectionalSobelEdgeDetectionFilter());
                filters.add(new GPUImageGrayscaleFilter());
                return new GPUImageFilterGroup(filters);
            case SATURATION:
                // A saturation of 1.0 leaves colours unchanged.
                return new GPUImageSaturationFilter(1.0f);
            case VIGNETTE:
                PointF centerPoint = new PointF();
                centerPoint.x = 0.5f;
                centerPoint.y = 0.5f;
                // The centre 0.5,0.5 is the middle of the image in normalized coordinates. The
                // vignette colour is black, starting at 0.3 and ending at 0.75.
                return new GPUImageVignetteFilter(centerPoint, new float[]{0.0f, 0.0f, 0.0f,}, 0.3f, 0.75f);
            case SKETCH:
                return new GPUImageSketchFilter();
            case HAZE:
                return new GPUImageHazeFilter();
            case LEVELS_FILTER_MIN:
                GPUImageLevelsFilter levelsFilter = new GPUImageLevelsFilter();
                // The arguments are min, mid and max, applied to all channels.
                levelsFilter.setMin(0.0f, 3.0f, 1.0f);
                return levelsFilter;
            default:
                throw new IllegalStateException("No filter of that type!");
        }
    }

    /**
     * names and filters are parallel lists, and addFilter keeps entry i of each paired. Add
     * entries only through it.
     */
    private static class FilterList {
        public List<String> names = new LinkedList<String>();
        public List<FilterType> filters = new LinkedList<FilterType>();

        public void addFilter(final String name, final FilterType filter) {
            names.add(name);
            filters.add(filter);
        }
    }
}
