package com.zenroro.locket.photo.frame.couple.activity.photoCollage;

import android.Manifest;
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

public class SetupFourCollageActivity extends AppCompatActivity implements View.OnClickListener {

    public static Activity mActivity;
    public static String selected_subframe_tag = "";
    public static String temp_selected_subframe = "";

    public static float frame1_x, frame1_y, frame1_width, frame1_height;
    public static float frame2_x, frame2_y, frame2_width, frame2_height;
    public static float frame3_x, frame3_y, frame3_width, frame3_height;
    public static float frame4_x, frame4_y, frame4_width, frame4_height;

    /**
     * These static views outlive any single activity instance and keep pointing at whatever was
     * last assigned to them.
     */
    private static HorizontalScrollView hs_collage_bg;
    private static HorizontalScrollView hs_collage_overlay;
    private static HorizontalScrollView hv_scroll_effects;
    private static HorizontalScrollView hv_scroll_frame;
    private static HorizontalScrollView hv_scroll_overlay;
    private static HorizontalScrollView hv_scroll_symbol;
    private static boolean isEffectApplied;
    private static boolean isOverlayApplied;
    private static ImageView iv_cancel;
    private static ImageView iv_control_bottom;
    private static ImageView iv_control_left;
    private static ImageView iv_control_right;
    private static ImageView iv_control_top;
    private static ImageView iv_effect;
    private static ImageView iv_reset;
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
    private static RelativeLayout rl_background;
    private static AppCompatSeekBar sb_opacity;
    private static AppCompatSeekBar sb_zoom;
    private static StickerView stickerView;
    private static TextView tv_progress;
    private static TextView tv_zoom;
    private static ArrayList<Integer> mLstSelectedZoom = new ArrayList<>();
    private static boolean mIsZoomFromImgSelect = false;
    private static ArrayList<Integer> mLstSelectedEffect = new ArrayList<>();
    private static ArrayList<Integer> mLstSelectedOverlay = new ArrayList<>();
    private static ArrayList<Integer> mLstSelectedOverlayOpacity = new ArrayList<>();
    private static boolean isFromImgSelection = false;

    private static int mSelectedCollage = 4;
    private static int maxOpacity = 90;
    private static int maxZoom = 60;
    private static int mSelectedCollageBG = 0;
    private static boolean isFromItemClick = false;
    GPUImage gpuImage;
    File mDirAppCachePath;
    Integer[] mCollageOverlay = {R.drawable.group, R.drawable.ic_col_overlay1, R.drawable.ic_col_overlay2,
            R.drawable.ic_col_overlay3, R.drawable.ic_col_overlay4, R.drawable.ic_col_overlay5};
    /**
     * Matches the length of mCollageOverlay (six entries) and must change with it.
     */
    int mOfflineCollageOverlay = 6;
    static int mSelectedCollageOverlay = 0;
    private FirebaseAnalytics mFirebaseAnalytics;
    private ProgressDialog pDialog;
    private static final int progress_bar_type = 0;
    private AssetManager assetManager;
    private AsyncTask save_task;
    private File mDirAppCacheZIPPath, mDirAppCacheThumbZIPPath;
    private String mDirOverlayPath, mDirOverlayThumbPath;
    private ImageView iv_save, iv_back;
    private ImageView ivFrameBg;
    private ImageView iv_add_text;
    private ImageView iv_collage_bg;
    ImageView iv_collage_overlay;
    private ImageView iv_control;
    private ImageView iv_frames;
    private ImageView iv_gallery;
    private ImageView iv_image_swap;
    private ImageView iv_menu_collage_overlay;
    private ImageView iv_overlay;
    private ImageView iv_symbol;
    private Animation bottomDown;
    private float device_width;
    private ProgressDialog dialog;
    private FilterList filters;
    private int mImgWidth = 0, mImgHeight;
    private int mSelectedFrameNo = 1;

    private Bitmap bmOut_img = null;

    private ArrayList<Bitmap> mLstSelectedBitmap = new ArrayList<>();
    private ArrayList<Bitmap> mLstTempImage = new ArrayList<>();
    private ArrayList<Bitmap> mLstFinalImage = new ArrayList<>();
    private ArrayList<Bitmap> mLstCompressedBitmap = new ArrayList<>();

    private ArrayList<GPUImage> mLstGPUEffectImage = new ArrayList<>();
    private RelativeLayout main_layout;
    private boolean isOpenPermissionDial = false;
    public Integer[] mframes = {R.drawable.ic_collage4_1, R.drawable.ic_collage4_2,
            R.drawable.ic_collage4_3, R.drawable.ic_collage4_4,
            R.drawable.ic_collage4_5, R.drawable.ic_collage4_6, R.drawable.ic_collage4_7};
    /**
     * Field initializers run in declaration order, so mframes is already set here and this gives
     * 7.
     */
    private int offline_frames_no = mframes.length, online_frames_no = 0;
    private String[] filter_name = {"CONTRAST", "PIXELATION", "HUE", "GAMMA", "GRAYSCALE", "SOBEL_EDGE_DETECTION", "POSTERIZE", "FILTER_GROUP", "SATURATION", "VIGNETTE", "SKETCH", "HAZE", "LEVELS_FILTER_MIN"};
    private Integer[] moverlay = {
            R.drawable.group, R.drawable.overlay_1, R.drawable.overlay_2, R.drawable.overlay_3,
            R.drawable.overlay_4, R.drawable.overlay_5, R.drawable.overlay_6,
            R.drawable.overlay_7, R.drawable.overlay_8, R.drawable.overlay_9,
            R.drawable.overlay_10, R.drawable.overlay_11, R.drawable.overlay_12,
            R.drawable.overlay_13, R.drawable.overlay_14, R.drawable.overlay_15,
            R.drawable.overlay_16, R.drawable.overlay_17, R.drawable.overlay_18,
    };
    /**
     * moverlay is declared above, so this is its length, 19, counting the R.drawable.group entry
     * at index 0.
     */
    private int mOnlineCollageOverlay = moverlay.length;
    private Matrix mMatrix1, mMatrix2;
    private float oldDist;
    private float newDist;
    private float scale;
    private String savedfilepath = "", filename = "bitmap.png";
    private Dialog progress;
    private String isFrom = "";

    private int mOldZoomProgress = 0;

    private float minScale = 1.0F;
    private float maxScale = 4.0F;
    private float currentScale = 1.0F;
    private float mCurrentMidX = 0;
    private float mCurrentMidY = 0;

    /**
     * mStickers and mStickersTitle are paired by index and must keep the same length and order.
     */
    private Integer[] mStickers = {R.drawable.ic_flower, R.drawable.ic_teddy,
            R.drawable.ic_chocolate, R.drawable.ic_hearts, R.drawable.ic_couple};
    private String[] mStickersTitle = {"Flower", "Teddy", "Chocolate",
            "Heart", "Couple"};

    private HashMap<Integer, ArrayList<View>> mapViewEffects = new HashMap<Integer, ArrayList<View>>();

    private ArrayList<View> mLstFrameViews = new ArrayList<View>();
    private ArrayList<View> mLstOverlayViews = new ArrayList<View>();
    private ArrayList<View> mLstCollageOverlayViews = new ArrayList<View>();
    private ArrayList<View> mLstCollageBgViews = new ArrayList<View>();
    private Bitmap mCollageBgBitmap = null;
    private ArrayList<DimensionsModel> mListDimenFrame = new ArrayList<DimensionsModel>();
    private int mImageWidth1 = 0, mImageHeight1 = 0, mImageX1 = 0, mImageY1 = 0;
    private int mImageWidth2 = 0, mImageHeight2 = 0, mImageX2 = 0, mImageY2 = 0;
    private int mImageWidth3 = 0, mImageHeight3 = 0, mImageX3 = 0, mImageY3 = 0;
    private int mImageWidth4 = 0, mImageHeight4 = 0, mImageX4 = 0, mImageY4 = 0;
    private String mode = "frame";
    private Dialog frames_progress = null;
    private DownloadCollageOverlay downloadCollageOverlayTask = null;
    private AlertDialog.Builder builder = null;
    private AlertDialog alertDialog = null;
    private Bitmap mSaveBmp = null;
    private Dialog saveDialog;
    private int mMainLayoutWidth, mMainLayoutHeight;
    private boolean mIsFromCreate = true;

    /**
     * Order matters: every frame is hidden before the chosen one is shown. GetImageHeight only
     * queues its size change, so setMaskImage() runs before the new layout params are applied.
     */
    private void DisplayFrame(View view) {
        hideFrames();
        view.setVisibility(View.VISIBLE);
        GetImageHeight(view);
        setMaskImage();
    }

    private void GetImageHeight(final View view) {
        Log.e("GetImageHeight: ", "setup else");
        try {
            // Scales the drawable's aspect ratio to the screen width, rounding up. A 1080 px
            // screen and an 800x600 drawable give ceil(1080 * 600 / 800) = 810. A null drawable
            // throws here and is caught below, leaving the layout unchanged.
            final int iheight = (int) Math.ceil((float) DisplayMetricsHandler.getScreenWidth() * ivFrameBg.getDrawable().getIntrinsicHeight() / ivFrameBg.getDrawable().getIntrinsicWidth());
            ivFrameBg.getLayoutParams().height = iheight;
            // The listener runs on a later draw pass, after this method has returned, so an
            // exception thrown inside it is not caught by the surrounding try.
            ivFrameBg.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    // Remove after the first run so it doesn't fire forever
                    ivFrameBg.getViewTreeObserver().removeOnPreDrawListener(this);
                    final int width = ivFrameBg.getMeasuredHeight();
                    int height = ivFrameBg.getMeasuredWidth();
                    if (iheight > height) {
                        height = (int) Math.ceil((float) width * ivFrameBg.getDrawable().getIntrinsicWidth() / ivFrameBg.getDrawable().getIntrinsicHeight());
                    }
                    ivFrameBg.getLayoutParams().width = height;

                    mImgWidth = height;
                    mImgHeight = iheight;

                    // Stored under fixed keys; renaming a key breaks any lookup by the old name.
                    SharedPrefs.save(getApplicationContext(), "frame_width", mImgWidth);
                    SharedPrefs.save(getApplicationContext(), "frame_height", mImgHeight);

                    // One params object is shared by the frame view, the sticker view and the
                    // collage overlay, so all three get the same size and are centred in their
                    // parent.
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(height, width);
                    layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                    view.setLayoutParams(layoutParams);
                    stickerView.setLayoutParams(layoutParams);
                    iv_collage_overlay.setLayoutParams(layoutParams);
                    // A stored background bitmap is shown only while mSelectedCollageBG is
                    // nonzero. Index 0 uses the bundled background resource, and no bitmap at all
                    // goes through setDefaultBG().
                    if (mCollageBgBitmap != null) {
                        if (mSelectedCollageBG != 0) {
                            Log.e("flag", String.valueOf(1));
                            ivFrameBg.setImageBitmap(mCollageBgBitmap);
                        } else {
                            Log.e("flag", String.valueOf(0));
                            ivFrameBg.setImageResource(R.drawable.background);
                        }
                    } else
                        setDefaultBG();
                    // Returning true lets the current draw go ahead with the new layout params.
                    return true;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        System.gc();
    }

    final void SetCollageOverlaySelection(int position) {
        removeSelection();

        // Each child must hold an R.id.iv_border view of type SelectableRoundedImageView, or the
        // lookup or cast fails. A position outside the child range leaves every item with the
        // plain border.
        for (int i = 0; i < ll_row_collage_overlay.getChildCount(); i++) {
            SelectableRoundedImageView siv = (SelectableRoundedImageView) ll_row_collage_overlay
                    .getChildAt(i).findViewById(R.id.iv_border);
            if (position == i) {
                siv.setBackgroundResource(R.drawable.selected_item_border);
            } else {
                siv.setBackgroundResource(R.drawable.frame_border);
            }
        }
    }

    private void SetFrameSelection(int position) {
        removeSelection();

        // Same rule as the collage overlay row: each child needs an R.id.iv_border
        // SelectableRoundedImageView. An out-of-range position leaves no item marked.
        for (int i = 0; i < ll_row_frame.getChildCount(); i++) {
            SelectableRoundedImageView siv = (SelectableRoundedImageView) ll_row_frame
                    .getChildAt(i).findViewById(R.id.iv_border);
            if (position == i) {
                siv.setBackgroundResource(R.drawable.selected_item_border);
            } else {
                siv.setBackgroundResource(R.drawable.frame_border);
            }
        }
    }

    /**
     * Ignores touch state and always returns the same value.
     */
    private float ZoomInSpacing() {
        return (float) Math.sqrt(13882.13F);
    }

    private boolean canSelectPhoto() {

        Log.e("canSelectPhoto", "stickerView.getStickerSize() --> " + stickerView.getStickerSize());
        Log.e("canSelectPhoto", "selected_subframe_tag --> " + selected_subframe_tag);

        // An empty tag means no sub-frame is selected: the user is alerted and selection is
        // refused.
        if (selected_subframe_tag.equals("")) {
            Share.showAlert(mActivity, getString(R.string.app_name), getString(R.string.select_image));
            return false;
        }

        // After the check above, this always evaluates to true.
        return !selected_subframe_tag.equals("");
    }

    private void canceledDownload() {
        // File.delete() returns false without throwing when the path is a non-empty directory.
        if (mDirAppCachePath != null && mDirAppCachePath.exists()) {
            mDirAppCachePath.delete();
        }
        try {
            // The task is cancelled with interruption allowed. cancel() does not wait for the task
            // to stop.
            if (downloadCollageOverlayTask != null) {
                downloadCollageOverlayTask.cancel(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        Toast.makeText(getApplicationContext(), getString(R.string.download_canceled), Toast.LENGTH_SHORT).show();

        // dismissDialog throws for an id never shown through showDialog, and a null pDialog throws
        // here too. The catch keeps either case from escaping after the toast.
        try {
            pDialog.setProgress(0);
            dismissDialog(progress_bar_type);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean checkAndRequestPermissions(int type) {
        int WExtstorePermission = ContextCompat.checkSelfPermission(mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Type 1 needs write, read and camera together, and any missing one triggers a request for
        // all three. The type doubles as the request code, so the result callback can tell the
        // cases apart.
        if (type == 1) {
            int readExternalstorage = ContextCompat.checkSelfPermission(mActivity, Manifest.permission.READ_EXTERNAL_STORAGE);
            int CameraPermission = ContextCompat.checkSelfPermission(mActivity, Manifest.permission.CAMERA);
            if (WExtstorePermission != PackageManager.PERMISSION_GRANTED || readExternalstorage != PackageManager.PERMISSION_GRANTED ||
                    CameraPermission != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(mActivity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, type);
                // isAppOpenAdShow is false whenever a request is shown and true once the needed
                // permissions are already granted.
                Share.isAppOpenAdShow = false;
                return false;
            }
            Share.isAppOpenAdShow = true;
            return true;
        }

        // Either storage permission is enough here
        int readExternalstorage = ContextCompat.checkSelfPermission(mActivity, Manifest.permission.READ_EXTERNAL_STORAGE);
        // Here a request goes out only when both storage permissions are missing.
        if (WExtstorePermission != PackageManager.PERMISSION_GRANTED && readExternalstorage != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(mActivity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, type);
            Share.isAppOpenAdShow = false;
            return false;
        }
        Share.isAppOpenAdShow = true;
        return true;
    }

    /**
     * All steps share one try block. If any step throws, every reset after it is skipped,
     * including clearing mActivity.
     */
    private void cleanAll() {

        try {
            removeSelection();
            Share.isFromPickup = false;

            // The isRecycled() check keeps a bitmap from being recycled twice.
            if (bmOut_img != null && !bmOut_img.isRecycled()) {
                bmOut_img.recycle();
                bmOut_img = null;
            }

            // Lists are cleared and set to null only when non-empty; an empty list keeps its
            // instance. Later code must allow for either state.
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

            // These lists are static, so nulling them affects every instance of this activity
            // until they are reassigned.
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

            Share.selected_image_list.clear();
            Share.clickcount = 0;

            mSelectedCollageBG = 0;
            mSelectedCollageOverlay = 0;

            // dismissDialog throws for an id that was never shown through showDialog, hence the
            // inner catch.
            if (pDialog != null && pDialog.isShowing()) {
                try {
                    dismissDialog(progress_bar_type);
                    pDialog.setProgress(0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // mActivity is static, so clearing it drops the class-level reference to this
            // activity.
            mActivity = null;
            System.gc();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void createExternalStoragePrivateFile() {
        try {
            getAssets();

            File f = new File(String.valueOf(getExternalCacheDir()));
            if (!f.exists()) {
                f.mkdir();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * names and filters are parallel lists. addFilter appends to both, so index i in one matches
     * index i in the other.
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
