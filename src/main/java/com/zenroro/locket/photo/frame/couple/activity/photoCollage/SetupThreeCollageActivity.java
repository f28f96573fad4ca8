package com.zenroro.locket.photo.frame.couple.activity.photoCollage;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Matrix;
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

public class SetupThreeCollageActivity extends AppCompatActivity implements
        View.OnClickListener {

    /**
     * This static reference outlives the activity until cleanAll sets it back to null.
     */
    public static Activity mActivity = null;
    private static final int progress_bar_type = 0;
    private static LinearLayout ll_row_frame, ll_row_sticker, ll_row_effects, ll_row_overlay, ll_overlay_opacity, ll_row_control;
    public static String selected_subframe_tag = "";
    private static RelativeLayout rl_background;
    private static ImageView iv_reset, iv_cancel, iv_effect, iv_control_left, iv_control_right, iv_control_top, iv_control_bottom;
    private static AppCompatSeekBar sb_opacity;
    private static HorizontalScrollView ll_menu, hv_scroll_frame, hv_scroll_effects, hv_scroll_symbol, hv_scroll_overlay;
    private RelativeLayout main_layout;
    private static float frame1_height, frame1_width, frame1_x, frame1_y, frame2_height, frame2_width, frame2_x, frame2_y, frame3_height, frame3_width, frame3_x, frame3_y;
    private ImageView iv_frames, iv_symbol, iv_control, iv_overlay;
    private static boolean isEffectApplied = false, isOverlayApplied = false;
    public static String temp_selected_subframe = "";
    private static int mSelectedCollage = 3;
    private static int maxOpacity = 90, maxZoom = 60;
    private static TextView tv_zoom, tv_progress;
    private static LinearLayout ll_zoom, ll_cancel;
    private static ArrayList<Integer> mLstSelectedZoom = new ArrayList<>();
    private static boolean mIsZoomFromImgSelect = false;
    private static ArrayList<Integer> mLstSelectedEffect = new ArrayList<>();
    private static ArrayList<Integer> mLstSelectedOverlay = new ArrayList<>();
    private static ArrayList<Integer> mLstSelectedOverlayOpacity = new ArrayList<>();
    static int mSelectedCollageOverlay = 0;
    private static LinearLayout ll_row_collage_bg, ll_row_collage_overlay;
    private static HorizontalScrollView hs_collage_bg, hs_collage_overlay;
    private static StickerView stickerView = null;
    private static int mSelectedCollageBG = 0;
    private static boolean isFromImgSelection = false;
    private static boolean isFromItemClick = false;
    private static AppCompatSeekBar sb_zoom;
    private ImageView iv_back, iv_save, iv_gallery, iv_image_swap, iv_collage_bg, iv_add_text, ivFrameBg;
    ImageView iv_collage_overlay;
    private ImageView iv_menu_collage_overlay;
    private Animation bottomDown;
    private ProgressDialog dialog;
    private Dialog progress;
    private Dialog saveDialog;
    private String savedfilepath = "";
    private String filename = "bitmap.png";
    private String isFrom = "";
    private float device_width;
    private int mImgHeight;
    private int mImgWidth = 0;
    private int mSelectedFrameNo = 1;
    private Matrix mMatrix1, mMatrix2;
    private float oldDist, newDist, scale;
    private FilterList filters;
    private AssetManager assetManager;
    private FirebaseAnalytics mFirebaseAnalytics;
    private ArrayList<Bitmap> mLstSelectedBitmap = new ArrayList<>();
    private ArrayList<Bitmap> mLstTempImage = new ArrayList<>();
    private ArrayList<Bitmap> mLstFinalImage = new ArrayList<>();
    private ArrayList<Bitmap> mLstCompressedBitmap = new ArrayList<>();
    private ArrayList<GPUImage> mLstGPUEffectImage = new ArrayList<>();
    private ProgressDialog pDialog;
    private AsyncTask save_task;
    private boolean isOpenPermissionDial = false;
    private Bitmap bmOut_img = null;
    private Integer[] mframes = {
            R.drawable.ic_collage3_1,
            R.drawable.ic_collage3_2,
            R.drawable.ic_collage3_3,
            R.drawable.ic_collage3_4,
            R.drawable.ic_collage3_5,
            R.drawable.ic_collage3_6,
            R.drawable.ic_collage3_7,
    };
    File mDirAppCachePath;
    private String[] filter_name = {"CONTRAST", "PIXELATION", "HUE", "GAMMA", "GRAYSCALE", "SOBEL_EDGE_DETECTION", "POSTERIZE", "FILTER_GROUP", "SATURATION", "VIGNETTE", "SKETCH", "HAZE", "LEVELS_FILTER_MIN"};

    private Integer[] moverlay = {
            R.drawable.group,
            R.drawable.overlay_1,
            R.drawable.overlay_2,
            R.drawable.overlay_3,
            R.drawable.overlay_4,
            R.drawable.overlay_5,
            R.drawable.overlay_6,
            R.drawable.overlay_7,
            R.drawable.overlay_8,
            R.drawable.overlay_9,
            R.drawable.overlay_10,
            R.drawable.overlay_11,
            R.drawable.overlay_12,
            R.drawable.overlay_13,
            R.drawable.overlay_14,
            R.drawable.overlay_15,
            R.drawable.overlay_16,
            R.drawable.overlay_17,
            R.drawable.overlay_18,
    };
    Integer[] mCollageOverlay = {
            R.drawable.group,

            R.drawable.ic_col_overlay1,
            R.drawable.ic_col_overlay2,
            R.drawable.ic_col_overlay3,
            R.drawable.ic_col_overlay4,
            R.drawable.ic_col_overlay5,
    };
    /**
     * These counts read the arrays declared above. Field initializers run in source order, so
     * moving these lines above the arrays would dereference null. They are currently 6 and 19.
     */
    int mOfflineCollageOverlay = mCollageOverlay.length;
    private int mOnlineCollageOverlay = moverlay.length;
    private int mOldZoomProgress = 0;
    /**
     * Zoom scale is meant to stay between 1x and 4x, starting at 1x.
     */
    private float minScale = 1.0F;
    private float maxScale = 4.0F;
    private float currentScale = 1.0F;
    private float mCurrentMidX = 0.0F;
    private float mCurrentMidY = 0.0F;
    private Integer[] mStickers = {
            R.drawable.ic_flower,
            R.drawable.ic_teddy,
            R.drawable.ic_chocolate,
            R.drawable.ic_hearts,
            R.drawable.ic_couple,
    };
    private String[] mStickersTitle = {"Flower", "Teddy", "Chocolate", "Heart", "Couple"};
    private Dialog frames_progress = null;
    private DownloadCollageOverlay downloadCollageOverlayTask = null;
    private AlertDialog.Builder builder = null;
    private AlertDialog alertDialog = null;


    private void DisplayFrame(View icview) {
        hideFrames();
        icview.setVisibility(View.VISIBLE);

        // Sizing finishes only in a pre-draw callback, so setMaskImage runs before mImgWidth and
        // mImgHeight are updated for this pass.
        GetImageHeight(icview);
        setMaskImage();

    }

    private void GetImageHeight(View book_main_layout) {

        Log.e("GetImageHeight: ", "setup else");
        try {
            // Height keeps the drawable's aspect ratio at full screen width, rounded up. For
            // example, a 1080 px screen and a 600x800 drawable give ceil(1080 * 800 / 600) = 1440.
            int height = (int) Math.ceil(((float) DisplayMetricsHandler.getScreenWidth() * ivFrameBg.getDrawable().getIntrinsicHeight()) / ivFrameBg.getDrawable().getIntrinsicWidth());
            ivFrameBg.getLayoutParams().height = height;

            ViewTreeObserver vto = ivFrameBg.getViewTreeObserver();
            final int scaledHeight = height;
            vto.addOnPreDrawListener(
                    new ViewTreeObserver.OnPreDrawListener() {
                        @Override
                        public boolean onPreDraw() {
                            // The listener removes itself first so the resize runs once and not on
                            // every frame.
                            ivFrameBg.getViewTreeObserver().removeOnPreDrawListener(this);
                            int finalHeight, finalWidth;
                            finalHeight = ivFrameBg.getMeasuredHeight();
                            finalWidth = ivFrameBg.getMeasuredWidth();
                            int width = finalWidth;
                            int height = finalHeight;
                            // When the scaled height exceeds the measured width, the width is
                            // rebuilt from the measured height. For example, a measured height of
                            // 1200 with a 600x800 drawable gives ceil(1200 * 600 / 800) = 900.
                            if (scaledHeight > finalWidth) {
                                width = (int) Math.ceil(((float) finalHeight * ivFrameBg.getDrawable().getIntrinsicWidth()) / ivFrameBg.getDrawable().getIntrinsicHeight());
                            }
                            ivFrameBg.getLayoutParams().width = width;
                            mImgWidth = width;
                            // This stores the screen-width-based height, not the measured one used
                            // for the layout params below.
                            mImgHeight = scaledHeight;
                            // The chosen size is persisted under "frame_width" and "frame_height"
                            // so it can be read outside this activity.
                            SharedPrefs.save(getApplicationContext(), "frame_width", width);
                            SharedPrefs.save(getApplicationContext(), "frame_height", scaledHeight);
                            // The frame view, the sticker layer and the overlay all get the same
                            // size and are centred, so they stay stacked exactly on top of each
                            // other.
                            RelativeLayout.LayoutParams new_params = new RelativeLayout.LayoutParams(width, height);
                            new_params.addRule(RelativeLayout.CENTER_IN_PARENT);
                            book_main_layout.setLayoutParams(new_params);
                            stickerView.setLayoutParams(new_params);
                            iv_collage_overlay.setLayoutParams(new_params);

                            // Background index 0 always uses the default resource, even when a
                            // background bitmap is already loaded.
                            if (mCollageBgBitmap != null) {
                                if (mSelectedCollageBG != 0)
                                    ivFrameBg.setImageBitmap(mCollageBgBitmap);
                                else
                                    ivFrameBg.setImageResource(R.drawable.background);
                            } else {
                                setDefaultBG();
                            }
                            // Returning true lets the current draw go ahead with the new params.
                            return true;
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
        System.gc();
    }

    private void SetFrameSelection(int position) {
        // Existing highlights are cleared first so only one item ends up with the selected border.
        removeSelection();

        // Every child must contain a SelectableRoundedImageView with id iv_border. A position
        // outside the row leaves all items with the plain border.
        for (int i = 0; i < ll_row_frame.getChildCount(); i++) {
            SelectableRoundedImageView img_frames = (SelectableRoundedImageView) ll_row_frame.getChildAt(i).findViewById(R.id.iv_border);
            if (position == i) {
                img_frames.setBackgroundResource(R.drawable.selected_item_border);
            } else {
                img_frames.setBackgroundResource(R.drawable.frame_border);
            }

        }

    }

    final void SetCollageOverlaySelection(int position) {

        removeSelection();

        for (int i = 0; i < ll_row_collage_overlay.getChildCount(); i++) {
            SelectableRoundedImageView overlay_view = (SelectableRoundedImageView) ll_row_collage_overlay.getChildAt(i).findViewById(R.id.iv_border);
            if (position == i) {
                overlay_view.setBackgroundResource(R.drawable.selected_item_border);
            } else {
                overlay_view.setBackgroundResource(R.drawable.frame_border);
            }
        }

    }

    // fixed spacing used as the zoom-in reference distance
    private float ZoomInSpacing() {
        // This evaluates to about 117.82 on every call.
        return (float) Math.sqrt(13882.13F);
    }

    private boolean canSelectPhoto() {

        // stickerView is static and must already be set before this is called.
        Log.e("canSelectPhoto", "stickerView.getStickerSize() --> " + stickerView.getStickerSize());
        Log.e("canSelectPhoto", "selected_subframe_tag --> " + selected_subframe_tag);
        // An empty tag means no photo slot is chosen. The user is alerted and selection is
        // refused.
        if (selected_subframe_tag.equals("")) {
            Share.showAlert(mActivity, getString(R.string.app_name), getString(R.string.select_image));
            return false;
        } else if (selected_subframe_tag.equals("")) {
            return false;
        }

        return true;
    }

    private void canceledDownload() {
        // Only an existing cache path is deleted. A null path is skipped.
        File cachePath = mDirAppCachePath;
        if (cachePath != null && cachePath.exists()) {
            mDirAppCachePath.delete();
        }
        // Cancelling passes true, which allows the running download to be interrupted. Any failure
        // here is swallowed so the toast and the dialog reset still happen.
        try {
            if (downloadCollageOverlayTask != null) {
                downloadCollageOverlayTask.cancel(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Toast.makeText(getApplicationContext(), getString(R.string.download_canceled), Toast.LENGTH_SHORT).show();
        try {
            // If pDialog is null or was never shown, the exception is caught and cancelling still
            // completes.
            pDialog.setProgress(0);
            dismissDialog(progress_bar_type);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Request code 1 needs write, read and camera all granted. Any other code accepts either write
     * or read. False means a request was just issued and the result comes back through the
     * permission callback with the same code.
     */
    private boolean checkAndRequestPermissions(int requestCode) {
        int writePermission = ContextCompat.checkSelfPermission(mActivity, "android.permission.WRITE_EXTERNAL_STORAGE");
        if (requestCode == 1) {
            if (writePermission == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(mActivity, "android.permission.READ_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(mActivity, "android.permission.CAMERA") == PackageManager.PERMISSION_GRANTED) {
                // The ad flag is true only when permissions are already held, and it is reset to
                // false whenever a request is issued.
                Share.isAppOpenAdShow = true;
                return true;
            }
            ActivityCompat.requestPermissions(mActivity,
                    new String[]{"android.permission.WRITE_EXTERNAL_STORAGE",
                            "android.permission.READ_EXTERNAL_STORAGE", "android.permission.CAMERA"}, requestCode);
        } else {
            if (writePermission == PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(mActivity, "android.permission.READ_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED) {
                Share.isAppOpenAdShow = true;
                return true;
            }
            ActivityCompat.requestPermissions(mActivity,
                    new String[]{"android.permission.WRITE_EXTERNAL_STORAGE",
                            "android.permission.READ_EXTERNAL_STORAGE"}, requestCode);
        }
        Share.isAppOpenAdShow = false;
        return false;
    }

    /**
     * Everything sits in one try, so an exception part-way skips the remaining steps, including
     * clearing mActivity.
     */
    private void cleanAll() {
        try {
            removeSelection();
            Share.isFromPickup = false;
            if (bmOut_img != null && !bmOut_img.isRecycled()) {
                // The bitmap is recycled before the reference is dropped so its pixel memory is
                // released at once.
                bmOut_img.recycle();
                bmOut_img = null;
            }
            // Lists are nulled only when non-empty. An empty list stays allocated, so later code
            // must handle both null and empty.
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
            isFromImgSelection = false;
            isFromItemClick = false;
            mIsZoomFromImgSelect = false;
            // Shared state in Share is reset here, so the next collage starts with no selected
            // images and a zero click count.
            Share.selected_image_list.clear();
            Share.clickcount = 0;
            mSelectedCollageBG = 0;
            mSelectedCollageOverlay = 0;
            if (pDialog != null && pDialog.isShowing()) {
                try {
                    dismissDialog(progress_bar_type);
                    pDialog.setProgress(0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // The static activity reference is cleared last, after the dialog is dismissed, so it
            // no longer holds the finished activity.
            mActivity = null;
            System.gc();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void createExternalStoragePrivateFile() {

        try {
            getAssets();

            // Only the last directory level is created if it is missing.
            File file = new File(String.valueOf(getExternalCacheDir()));
            if (!file.exists()) {
                file.mkdir();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * names and filters are parallel lists. addFilter appends to both, so index i in one always
     * pairs with index i in the other.
     */
    private static class FilterList {
        public List<String> names = new LinkedList<>();
        public List<FilterType> filters = new LinkedList<>();

        public void addFilter(final String name, final FilterType filter) {
            names.add(name);
            filters.add(filter);
        }
    }

    GPUImage gpuImage;
    /**
     * Per-slot geometry for the three photos of this collage. Each slot starts at zero until it is
     * measured.
     */
    private int mImageWidth1 = 0, mImageHeight1 = 0, mImageX1 = 0, mImageY1 = 0;
    private int mImageWidth2 = 0, mImageHeight2 = 0, mImageX2 = 0, mImageY2 = 0;
    private int mImageWidth3 = 0, mImageHeight3 = 0, mImageX3 = 0, mImageY3 = 0;
    private String mDirOverlayPath, mDirOverlayThumbPath;
    /**
     * Effect thumbnail views are grouped per key so one group can be highlighted as a set.
     */
    private HashMap<Integer, ArrayList<View>> mapViewEffects = new HashMap<>();
    private ArrayList<View> mLstFrameViews = new ArrayList<>();
    private ArrayList<View> mLstOverlayViews = new ArrayList<>();
    private ArrayList<View> mLstCollageOverlayViews = new ArrayList<>();
    private ArrayList<View> mLstCollageBgViews = new ArrayList<>();
    private Bitmap mCollageBgBitmap = null;
    private ArrayList<DimensionsModel> mListDimenFrame = new ArrayList<>();
    private String mode = "frame";

    private Bitmap mSaveBmp = null;

    private int mMainLayoutWidth = 0;
    private int mMainLayoutHeight = 0;
    private boolean mIsFromCreate = true;
    private File mDirAppCacheZIPPath;
    private File mDirAppCacheThumbZIPPath;
}
