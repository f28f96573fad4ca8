/*
 * Places one cropped photo in a chosen locket frame and lets the user edit and save it.
 * initComponents decodes the crop into parallel per-slot lists, all read at index mSelectedImage -
 * 1. startMasking then sizes the frame and, once it is laid out, maps the frame's 480-unit design
 * window onto the photo view and its mask. Bottom panels run GPU filters and tinted overlays in
 * AsyncTasks that replace the shown bitmap. Extra frames are downloaded as zips, unpacked into the
 * external cache and appended to the frame row. saveImage draws the layout at 2.5 times its size
 * into a private PNG and opens StickerActivity.
 */
package com.zenroro.locket.photo.frame.couple.activity.singleLocket;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Matrix.ScaleToFit;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Lifecycle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.mvc.imagepicker.ImagePicker;
import com.zenroro.locket.photo.frame.couple.LoveLocketFrameApplication;
import com.zenroro.locket.photo.frame.couple.R;
import com.zenroro.locket.photo.frame.couple.activity.CropImageActivity;
import com.zenroro.locket.photo.frame.couple.activity.PhotoPickupActivity;
import com.zenroro.locket.photo.frame.couple.activity.StickerActivity;
import com.zenroro.locket.photo.frame.couple.activity.SymbolActivity;
import com.zenroro.locket.photo.frame.couple.activity.quotes.FontActivity;
import com.zenroro.locket.photo.frame.couple.common.NetworkManager;
import com.zenroro.locket.photo.frame.couple.common.Share;
import com.zenroro.locket.photo.frame.couple.common.SharedPrefs;
import com.zenroro.locket.photo.frame.couple.custom.DisplayMetricsHandler;
import com.zenroro.locket.photo.frame.couple.custom.SelectableRoundedImageView;
import com.zenroro.locket.photo.frame.couple.model.DimensionsModel;
import com.zenroro.locket.photo.frame.couple.sticker.DrawableSticker;
import com.zenroro.locket.photo.frame.couple.sticker.Sticker;
import com.zenroro.locket.photo.frame.couple.sticker.StickerView;
import com.zenroro.locket.photo.frame.couple.widget.CollageImageView;
import com.zenroro.locket.photo.frame.couple.widget.MaskableFrameLayout1;
import com.zenroro.locket.photo.frame.couple.widget.MaskableFrameLayout2;
import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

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
 * Single-locket editor screen. Many views are static so the static helpers can reach them through
 * mActivity.
 *
 * Editor screen for a single locket. Most state is static, so static methods such as showSelection
 * can reach the views, and it outlives any one instance until cleanAll runs.
 *
 * Editor screen for a single locket. All menu buttons route through onClick, which sets isFrom so
 * that iv_cancel knows which panel it is closing.
 *
 * Screen for setting up a single locket image. The image slot picked by the user is the 1-based
 * mSelectedImage, and list positions are that value minus one. Several fields are static, so they
 * outlive any one instance of this screen.
 */
@SuppressLint("StaticFieldLeak")
public class SingleLocketSetupActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Dialog id given to showDialog and dismissDialog for the download progress dialog.
     * onCreateDialog builds that dialog only for id 0, and several methods call dismissDialog(0)
     * with the literal, so the two values must stay equal.
     */
    private final static int PROGRESS_BAR_ID = 0;

    /**
     * Set in onCreate and cleared to null by cleanAll. The static helpers getSelectionFrame,
     * getSelectedImage and setOverlayOpacityEnabled reach resources and views only through it, so
     * they work only between those two points.
     */
    public static Activity mActivity;
    /**
     * Tells overlay tiles whether this panel session has already copied the effected image into
     * the base list. An overlay tile click sets it when the photo has an effect; iv_cancel in
     * overlay mode and initViews clear it.
     */
    private static boolean isOverlayApplied = false;

    private RelativeLayout main_layout;
    /**
     * saveImage records the measured size here before it enlarges the layout params for drawing,
     * then writes these values back so the on-screen layout keeps its size.
     */
    private int mMainLayoutWidth = 0;
    private int mMainLayoutHeight = 0;
    /**
     * Holds the open bottom panel; saveImage and showSelection test its visibility to know whether
     * a panel is showing, and iv_cancel hides it.
     */
    private static RelativeLayout rl_background;
    private ImageView iv_gallery, iv_image_swap, iv_frame, iv_frames, iv_collage_bg, iv_collage_overlay;
    private ImageView iv_symbol;
    private static ImageView iv_cancel;

    private static ImageView iv_effect;
    private ImageView iv_overlay, iv_add_text, iv_menu_collage_overlay;
    private static LinearLayout ll_menu, ll_cancel, ll_overlay_opacity, ll_zoom;
    private static HorizontalScrollView hv_scroll_overlay, hv_scroll_frame, hv_scroll_effects, hv_scroll_symbol, hs_collage_bg, hs_collage_overlay;
    private static LinearLayout ll_row_overlay, ll_row_frame, ll_row_effects, ll_row_sticker, ll_row_collage_bg, ll_row_collage_overlay, ll_row_control;
    /**
     * selected_subframe_tag is the tag of the photo view picked last; showSelection sets it and
     * removeSelection empties it. Its last character is read as the 1-based slot number, so a
     * single digit is all a slot can use. temp_selected_subframe keeps the previous tag so
     * showSelection can tell when a different slot was tapped.
     */
    public static String selected_subframe_tag = "", temp_selected_subframe = "";

    /**
     * Effect counterpart of isOverlayApplied: an effect tile click sets it when the photo already
     * has an overlay, and iv_cancel closing the effect panel and initViews clear it.
     */
    private static boolean isEffectApplied = false;

    /**
     * Number of photo slots. Every per-slot list and every loop over the ll_selectionN and
     * iv_heart_N_M views is sized by it, so with 1 each list holds one entry.
     */
    private static int mSelectedCollage = 1;
    /**
     * 1-based slot being edited. Each per-slot list is read at this value minus one, while
     * mapViewEffects uses the value itself as its key.
     */
    private static int mSelectedImage = 1;
    /**
     * 1-based frame number. Numbers up to online_frames_no load the drawables ic_single_frameN and
     * larger ones load the downloaded files. It also names the layout views fl_N, iv_heart_N_1 and
     * maskable_fl_N_1.
     */
    private int mSelectedFrameNo = 1;

    /**
     * Divisor that turns opacity progress into the percent label: progress 45 shows 45 * 100 / 90
     * = 50. get_overlay uses the raw progress as paint alpha, so the top value 90 paints the
     * overlay at alpha 90 of 255.
     */
    private static int maxOpacity = 90;
    /**
     * Divisor for the zoom label only: progress 30 shows 30 * 100 / 60 = 50. The zoom listener
     * computes the scale applied to the photo separately.
     */
    private static int maxZoom = 60;

    private static AppCompatSeekBar sb_zoom, sb_opacity;
    private static TextView tv_zoom, tv_progress;

    /**
     * These static lists outlive any one activity instance; initViews starts them anew for each
     * screen and cleanAll clears them.
     */
    private static ArrayList<Integer> mLstSelectedZoom = new ArrayList<>();
    private static boolean mIsZoomFromImgSelect = false;
    /**
     * Effect row position chosen for each slot. 0 is the no-effect tile and n uses
     * filters.filters.get(n - 1).
     */
    private static ArrayList<Integer> mLstSelectedEffect = new ArrayList<>();
    /**
     * moverlay index chosen for each slot. 0 means no overlay, and MakingOverlay then shows the
     * base image unchanged.
     */
    private static ArrayList<Integer> mLstSelectedOverlay = new ArrayList<>();
    /**
     * Last opacity progress for each slot, from 0 to 90. rowOverlay sets it to 90 when an overlay
     * is picked, and get_overlay overwrites it with the slider value each time it draws.
     */
    private static ArrayList<Integer> mLstSelectedOverlayOpacity = new ArrayList<>();

    /**
     * Row positions of the collage overlay and collage background tiles chosen last. The matching
     * ThumbRow methods read them to highlight the right tile when a cached row is shown again.
     */
    private static int mSelectedCollageOverlay = 0, mSelectedCollageBG = 0;

    private ImageView iv_save, iv_control;
    private static ImageView iv_reset, iv_control_top, iv_control_left, iv_control_right, iv_control_bottom;
    /**
     * The SaveHighQualityImage in flight. onPause and onStop cancel it, while onResume and the
     * task's onCancelled use it to decide whether to open StickerActivity. viewSaveImage and a
     * failed save set it back to null.
     */
    private AsyncTask save_task;
    private ImageView iv_back;
    /**
     * Frame height in pixels, set with mImgWidth in the GetImageHeight pre-draw listener.
     * Background textures and collage overlays are scaled to exactly this size.
     */
    private int mImgHeight;
    private Dialog progress;

    /**
     * Bitmap that saveImage draws the enlarged layout into. SaveHighQualityImage writes it to disk
     * and then recycles it, so it serves one save only.
     */
    private Bitmap mSaveBmp = null;
    /**
     * Per-slot bitmaps, all indexed by slot minus one. This list holds the decoded crop as picked,
     * mLstCompressedBitmap feeds the effect thumbnails, mLstTempImage is what the photo view
     * shows, and mLstFinalImage is the base that overlays are drawn on and that "no effect"
     * returns to.
     */
    private ArrayList<Bitmap>  mLstSelectedBitmap = new ArrayList<>();
    private ArrayList<Bitmap>  mLstCompressedBitmap = new ArrayList<>();
    private ArrayList<Bitmap>  mLstTempImage = new ArrayList<>();
    private ArrayList<Bitmap>  mLstFinalImage = new ArrayList<>();
    /**
     * One GPUImage per slot, created in initViews. Its current image is the input the next chosen
     * filter is applied to, so the overlay, cancel and replace paths keep resetting it.
     */
    private ArrayList<GPUImage> mLstGPUEffectImage = new ArrayList<>();

    private static final int progress_bar_type = 0;
    private String savedfilepath = "";
    /**
     * Name of the PNG written with openFileOutput into app-private storage and passed to
     * StickerActivity as the "image" extra. MODE_PRIVATE overwrites, so each save replaces the
     * previous file.
     */
    private String filename = "bitmap.png";
    /**
     * Which flow touched the panel last: "effect", "overlay", "download" or empty. iv_cancel picks
     * its bookkeeping branch by it, and a storage grant for request code 0 starts the frame
     * download instead of a save when it is "download".
     */
    private String isFrom = "";

    private int mImgWidth = 0;
    private Dialog saveDialog;
    /**
     * Filter types in effect-row order, filled in initViews; tile n of the effect row uses entry n
     * - 1.
     */
    private FilterList filters;
    /**
     * Frame-row tiles are built once per instance and kept here, and setFramesThumbRow re-adds
     * them instead of rebuilding. The built-in tiles come first, followed by either the "more
     * frames" tile or, after download, one tile per downloaded frame.
     */
    private ArrayList<View> mLstFrameViews = new ArrayList<>();

    /**
     * Overlay tiles, built once by setOverlayRowThumb and re-attached on later openings;
     * mLstCollageOverlayViews plays the same role for the collage overlay row.
     */
    private ArrayList<View> mLstOverlayViews = new ArrayList<>();
    private ArrayList<View> mLstCollageOverlayViews = new ArrayList<>();

    /**
     * showSelection sets this just before it moves the opacity bar to the newly tapped slot's
     * value, so the listener does not redraw the overlay for a mere slot change.
     * setOverlayOpacityEnabled clears it once the bar is updated.
     */
    private static boolean isFromImgSelection = false;
    private static boolean isFromItemClick = false;

    private static StickerView stickerView;
    private Matrix mMatrix1;
    private Matrix mMatrix2;
    /**
     * Last output of MakingOverlay, which is the base image itself when no overlay is chosen;
     * cleanAll recycles it.
     */
    private Bitmap bmOut_img = null;
    private boolean mIsFromCreate = true;
    /**
     * True while the "Permissions Required" dialog is showing. openCameraGallery and openSaveImage
     * do nothing while it is set, and both of that dialog's buttons clear it.
     */
    private boolean isOpenPermissionDial = false;

    private AssetManager assetManager;
    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Pixel position and size of each slot's window on the frame. initSubFrame fills the frame1
     * values, and showSelection reads the set for the tapped slot to place the red border around
     * it.
     */
    private static float frame1_x, frame1_y, frame1_width, frame1_height, frame2_x, frame2_y, frame2_width, frame2_height, frame3_x, frame3_y, frame3_width, frame3_height;

    /**
     * Built-in frame thumbnails. Its length is the count of built-in frame tiles, and the frame
     * row's extra "more frames" tile sits at index mframes.length.
     */
    Integer[] mframes = {R.drawable.ic_single_frame1, R.drawable.ic_single_frame2, R.drawable.ic_single_frame3,
            R.drawable.ic_single_frame4, R.drawable.ic_single_frame5};

    /**
     * Row index of the "more frames" tile and the first row index for downloaded frame tiles;
     * equal to mframes.length here.
     */
    int offline_frames_no = 5;
    /**
     * Number of downloadable frames. isAllFileAvailable expects this many thumbnails and twice
     * this many cache images, and frame numbers above it are read from downloaded files.
     * hideFrames and setTagToAllView loop over mframes.length plus this, ten layouts here.
     */
    private int online_frames_no = 5;
    /**
     * Name used for a frame number above online_frames_no. setFrameDimen parses it with
     * Integer.parseInt to pick the dimension case, so it must hold digits. setMasking builds the
     * file name ic_single_frame<name> and its slot mask from it.
     */
    String mFileName = "";

    /**
     * Only its length is read. setEffectRowThumb builds length + 1 tiles, the extra first one
     * being "no effect", so it must have as many entries as filters.
     */
    private String[] filter_name = {"CONTRAST", "PIXELATION", "HUE", "GAMMA", "GRAYSCALE", "SOBEL_EDGE_DETECTION",
            "POSTERIZE", "FILTER_GROUP", "SATURATION", "VIGNETTE", "SKETCH", "HAZE", "LEVELS_FILTER_MIN"};
    /**
     * Overlay drawables indexed by mLstSelectedOverlay. Entry 0 supplies the thumbnail of the
     * no-overlay tile, and get_overlay draws entry n over the photo for a choice of n.
     */
    private Integer[] moverlay = {R.drawable.group, R.drawable.overlay_1, R.drawable.overlay_2, R.drawable.overlay_3, R.drawable.overlay_4, R.drawable.overlay_5, R.drawable.overlay_6, R.drawable.overlay_7,
            R.drawable.overlay_8, R.drawable.overlay_9, R.drawable.overlay_10, R.drawable.overlay_11, R.drawable.overlay_12, R.drawable.overlay_13, R.drawable.overlay_14, R.drawable.overlay_15,
            R.drawable.overlay_16, R.drawable.overlay_17, R.drawable.overlay_18};

    private float scale;
    private float newDist, oldDist;
    private int mOldZoomProgress = 0;
    /**
     * Bounds for rescaleImage: a pinch step that would push currentScale past maxScale is
     * shortened so it stops at the limit. currentScale and the mid point hold the state between
     * pinch steps.
     */
    private float minScale = 1.0f;
    private float maxScale = 4.0f;
    private float currentScale = 1.0f;
    private float mCurrentMidX = 0.0f;
    private float mCurrentMidY = 0.0f;

    /**
     * Sticker category thumbnails, parallel to mStickersTitle. Tile i sends mStickersTitle[i] to
     * SymbolActivity, so both arrays need the same length.
     */
    private Integer[] mStickers = {R.drawable.ic_flower, R.drawable.ic_teddy, R.drawable.ic_chocolate,
            R.drawable.ic_hearts, R.drawable.ic_couple};

    private String[] mStickersTitle = {"Flower", "Teddy", "Chocolate", "Heart", "Couple"};

    /**
     * Effect tiles cached per slot, keyed by the 1-based slot number rather than slot minus one.
     * Tiles show the slot's own photo through each filter, and an empty list for a slot forces a
     * rebuild.
     */
    private HashMap<Integer, ArrayList<View>> mapViewEffects = new HashMap<Integer, ArrayList<View>>();
    /**
     * One DimensionsModel per slot in a 480-unit design space. setFrameDimen refills it for each
     * frame, and initSubFrame reads it at index slot minus one.
     */
    private ArrayList<DimensionsModel> mListDimenFrame = new ArrayList<>();

    /**
     * Design-space width, height, x and y of the current frame's photo window, set by the switch
     * in setFrameDimen.
     */
    private int mImageWidth1 = 0;
    private int mImageHeight1 = 0;
    private int mImageX1 = 0;
    private int mImageY1 = 0;
    private String mode = "frame";
    Dialog frameLoadingDialog = null;
    /**
     * Running frame download. Cancelling it stops the byte loop, and several paths set it back to
     * null when the download ends or is abandoned.
     */
    private DownloadFrames framesDownloadTask = null;
    /**
     * Confirmation shown when Back is pressed on the download progress dialog. It is built in
     * onCreateDialog, and its Yes button cancels the download.
     */
    private AlertDialog.Builder builder = null;
    private AlertDialog alertDialog = null;
    /**
     * Hidden cache folder ".single_locket". It receives both downloaded zips and the unpacked
     * frame and mask images, each written with a leading dot in its name; the LocketThumb folder
     * below receives the unpacked thumbnails.
     */
    private File mDirAppCachePath;
    private File mDirAppCacheThumbZIPPath, mDirAppCacheZIPPath;
    private String mDirLocketPath, mDirLocketThumbPath;
    /**
     * pDialog shows the download percent and is the dialog behind id 0; dialog is the spinner
     * shown while unpacking.
     */
    private ProgressDialog pDialog, dialog;
    /**
     * Measured width of iv_frame in pixels, set in setMaskImage. initSubFrame converts design
     * units with pixels = device_width * units / 480.
     */
    private float device_width;

    private Animation bottomDown;

    /**
     * Effects offered by the effect row; createFilterForType turns each into a configured GPUImage
     * filter.
     */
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
     * Shows one frame layout and sizes it. hideFrames must run first so only the chosen fl_N stays
     * visible. setMaskImage adds a layout listener that places the photo window only after
     * GetImageHeight's new size has been laid out.
     */
    private void DisplayFrame(View layout_frame) {

        hideFrames();

        layout_frame.setVisibility(View.VISIBLE);
        GetImageHeight(layout_frame);
        setMaskImage();
    }

    /**
     * Fits iv_frame to the screen width reported by DisplayMetricsHandler, keeping the drawable's
     * aspect ratio. A 1080 px screen and a 500 x 400 drawable give a height of ceil(1080 * 400 /
     * 500) = 864. The real width is settled in the pre-draw listener once the view is measured.
     */
    private void GetImageHeight(final View layout_frame) {

        Log.e("GetImageHeight: ", "setup else");
        try {

            final int height = (int) Math.ceil((float) DisplayMetricsHandler.getScreenWidth() * iv_frame.getDrawable().getIntrinsicHeight() / (float) iv_frame.getDrawable().getIntrinsicWidth());

            iv_frame.getLayoutParams().height = height;
            ViewTreeObserver vto = iv_frame.getViewTreeObserver();
            // Once measured, fit the frame and sticker view to the frame's real size
            vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    // Removing the listener first makes it run once; the layout param changes
                    // below would otherwise fire it again on every following draw.
                    iv_frame.getViewTreeObserver().removeOnPreDrawListener(this);
                    int finalHeight = iv_frame.getMeasuredHeight();
                    int finalWidth = iv_frame.getMeasuredWidth();

                    // A frame taller than the measured width is narrowed to keep its ratio. A 400
                    // x 500 drawable on a 1080 px screen asks for 1350 px of height; if it is
                    // measured at 1200 px, the width becomes ceil(1200 * 400 / 500) = 960.
                    if (height > finalWidth) {
                        finalWidth = (int) Math.ceil((float) finalHeight * iv_frame.getDrawable().getIntrinsicWidth() / (float) iv_frame.getDrawable().getIntrinsicHeight());
                    }

                    iv_frame.getLayoutParams().width = finalWidth;
                    mImgWidth = finalWidth;
                    mImgHeight = height;

                    // Stores the width and the requested height; the height can differ from the
                    // measured height used for the layout params below.
                    SharedPrefs.save(getApplicationContext(), "frame_width", finalWidth);

                    SharedPrefs.save(getApplicationContext(), "frame_height", height);


                    // One LayoutParams object goes to both the frame layout and stickerView, so
                    // stickers share the frame's size and centred position.
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(finalWidth, finalHeight);
                    params.addRule(RelativeLayout.CENTER_IN_PARENT);
                    layout_frame.setLayoutParams(params);
                    stickerView.setLayoutParams(params);

                    // Returning true lets this draw pass go ahead with the new sizes.
                    return true;
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
        System.gc();
    }

    /**
     * Highlights the frame-row tile at tag, a 0-based row position, and gives every other tile the
     * plain border. The slot selection is cleared first so the red border does not stay on the
     * photo.
     */
    final void SetFrameSelection(int tag) {

        removeSelection();

        for (int i = 0; i < ll_row_frame.getChildCount(); i++) {
            SelectableRoundedImageView iv_temp = ll_row_frame.getChildAt(i).findViewById(R.id.iv_border);

            if (tag == i) {
                iv_temp.setBackgroundResource(R.drawable.selected_item_border);
            } else {
                iv_temp.setBackgroundResource(R.drawable.frame_border);
            }
        }
    }

    private float ZoomInSpacing() {
        return (float) Math.sqrt(13882.13f);
    }

    /**
     * Gate for photo actions. It returns false with an alert when stickers exist, and shows a
     * "select image" alert when nothing is selected. It returns true only when a slot is selected
     * and the sticker view is empty.
     */
    private boolean canSelectPhoto() {
        Log.e("canSelectPhoto", "stickerView.getStickerSize() --> " + stickerView.getStickerSize());
        Log.e("canSelectPhoto", "selected_subframe_tag --> " + selected_subframe_tag);
        if (stickerView.getStickerSize() > 0) {
            Share.showAlert(mActivity, getString(R.string.app_name), getString(R.string.remove_sticker_msg));
            return false;
        } else if (stickerView.getStickerSize() == 0 && selected_subframe_tag.equals("")) {
            Share.showAlert(mActivity, getString(R.string.app_name), getString(R.string.select_image));
        }

        return !selected_subframe_tag.equals("");
    }

    /**
     * Runs from the Yes button of the cancel confirmation. File.delete removes a directory only
     * when it is empty. The progress dialog is reset and dismissed last, and its dismiss listener
     * then cancels and clears the task as well.
     */
    private void canceledDownload() {
        if (mDirAppCachePath != null) {
            if (mDirAppCachePath.exists()) {
                mDirAppCachePath.delete();
            }
        }
        try {
            if (framesDownloadTask != null) {
                framesDownloadTask.cancel(true);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        Toast.makeText(getApplicationContext(), getString(R.string.download_canceled), Toast.LENGTH_SHORT).show();
        try {
            pDialog.setProgress(0);
            dismissDialog(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean checkAndRequestPermissions(int requestCode) {
        // Each check below runs only if the previous permission was refused. So if any one
        // permission in the set is granted, the request is skipped and the method returns true,
        // except that request code 1 also asks whenever CAMERA is refused.
        int permissionStorageRead = ContextCompat.checkSelfPermission(SingleLocketSetupActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        // Request code 1 is the photo path and also needs CAMERA; code 0 covers saving and
        // downloading and asks only for storage. The code passed here comes back in
        // onRequestPermissionsResult, which reopens the matching flow after a grant.
        if (requestCode == 1) {
            if (permissionStorageRead != PackageManager.PERMISSION_GRANTED) {
                permissionStorageRead = ContextCompat.checkSelfPermission(SingleLocketSetupActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE);
            }

            if (permissionStorageRead != PackageManager.PERMISSION_GRANTED) {
                permissionStorageRead = ContextCompat.checkSelfPermission(SingleLocketSetupActivity.this, Manifest.permission.CAMERA);
            }

            if (permissionStorageRead != PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(SingleLocketSetupActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(SingleLocketSetupActivity.this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA},
                        requestCode);

                // A false return means a system request is now pending; the caller stops, and the
                // flow resumes only from onRequestPermissionsResult.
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
     * Releases everything before the screen finishes. removeSelection runs first because
     * getSelectionFrame reads mActivity, which is set to null near the end; no static helper may
     * run after that point.
     */
    private void cleanAll() {
        try {
            removeSelection();
            Share.isFromPickup = false;
            // The photos leave the screen before their bitmaps are recycled below, since the
            // screen still draws while it slides out and a recycled bitmap cannot be drawn.
            main_layout.removeAllViews();
            if (bmOut_img != null && !bmOut_img.isRecycled()) {
                bmOut_img.recycle();
                bmOut_img = null;
            }

            // Only lists that hold items are cleared and set to null; an empty list is left as it
            // is. initViews creates the static lists nulled here again for the next screen.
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
            // The shared pick list, click count and collage choices are reset so the next editor
            // opens with nothing carried over.
            Share.selected_image_list.clear();
            Share.clickcount=0;
            mSelectedCollageBG = 0;
            mSelectedCollageOverlay = 0;
            // dismissDialog(0) closes the download dialog, whose dismiss listener also cancels any
            // running download.
            if (pDialog != null && pDialog.isShowing()) {
                try {
                    dismissDialog(0);
                    pDialog.setProgress(0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            mActivity = null;
            System.gc();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Makes sure the app's external cache folder exists before downloads and zips use it; mkdir
     * creates only the last level of the path.
     */
    private void createExternalStoragePrivateFile() {
        try {
            getAssets();

            File pathname = new File(String.valueOf(getExternalCacheDir()));

            if (!pathname.exists()) {
                pathname.mkdir();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Each call returns a new filter instance, so a thumbnail and the slot's GPUImage never share
     * one. The fixed arguments set each effect's settings, such as contrast 2.0 and a hue turn of
     * 90 degrees.
     */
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
                // The group runs its filters in list order: contrast, then directional Sobel
                // edges, then grayscale.
                List<GPUImageFilter> filters = new LinkedList<GPUImageFilter>();
                filters.add(new GPUImageContrastFilter());
                filters.add(new GPUImageDirectionalSobelEdgeDetectionFilter());
                filters.add(new GPUImageGrayscaleFilter());
                return new GPUImageFilterGroup(filters);
            case SATURATION:
                return new GPUImageSaturationFilter(1.0f);
            case VIGNETTE:
                // Vignette centred at the middle of the image in normalised coordinates, with
                // black as its colour and its fade running from 0.3 to 0.75.
                PointF centerPoint = new PointF();
                centerPoint.x = 0.5f;
                centerPoint.y = 0.5f;
                return new GPUImageVignetteFilter(centerPoint, new float[]{0.0f, 0.0f, 0.0f,}, 0.3f, 0.75f);
            case SKETCH:
                return new GPUImageSketchFilter();
            case HAZE:
                return new GPUImageHazeFilter();
            case LEVELS_FILTER_MIN:
                GPUImageLevelsFilter levelsFilter = new GPUImageLevelsFilter();
                levelsFilter.setMin(0.0f, 3.0f, 1.0f);
                return levelsFilter;
            default:
                // Every enum value has a case, so this line is reached only if a FilterType is
                // added without one.
                throw new IllegalStateException("No filter of that type!");
        }
    }

    /**
     * Keeps a display name and a type in two lists that addFilter grows together, so index i in
     * one matches index i in the other.
     */
    private static class FilterList {
        public List<String> names = new LinkedList<String>();
        public List<FilterType> filters = new LinkedList<FilterType>();

        public void addFilter(final String name, final FilterType filter) {
            names.add(name);
            filters.add(filter);
        }
    }

    /**
     * Builds one effect-row tile on the setEffectRowThumb worker thread. Tile 0 is the preselected
     * "no effect" tile. Tile n renders the slot's thumbnail-source bitmap through filter n - 1, so
     * the user sees the effect on their own photo.
     */
    private View effectRow(final int index) {

        View view = getLayoutInflater().inflate(R.layout.row_main, null, false);
        try {
            final SelectableRoundedImageView itemImage = view.findViewById(R.id.iv_item);
            itemImage.setScaleType(ImageView.ScaleType.FIT_XY);
            final ImageView borderView = view.findViewById(R.id.iv_border);
            final ImageView bgView = view.findViewById(R.id.iv_bg);

            if (index == 0) {
                bgView.setVisibility(View.GONE);
                itemImage.setBackground(getResources().getDrawable(R.drawable.ic_no_effact));
                borderView.setBackgroundResource(R.drawable.selected_item_border);
            } else {
                borderView.setBackgroundResource(R.drawable.frame_border);
                GPUImage gpuiamge = new GPUImage(SingleLocketSetupActivity.this);
                gpuiamge.setImage(mLstCompressedBitmap.get((mSelectedImage - 1)));
                gpuiamge.setFilter(createFilterForType(getApplicationContext(), filters.filters.get(index - 1)));
                BitmapDrawable bitmapDrawable = new BitmapDrawable(getResources(), gpuiamge.getBitmapWithFilterApplied());
                itemImage.setBackground(bitmapDrawable);
            }
            itemImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    // Moves the highlight to this tile; index is the row position and matches the
                    // effect number stored below.
                    for (int i = 0; i < ll_row_effects.getChildCount(); i++) {
                        SelectableRoundedImageView mBorder = ll_row_effects.getChildAt(i).findViewById(R.id.iv_border);
                        mBorder.setBackgroundResource(index == i ? R.drawable.selected_item_border : R.drawable.frame_border);
                    }

                    Log.e("effect_row", "click --> " + index);
                    mLstSelectedEffect.set((mSelectedImage - 1), index);
                    GPUImage mGpuEffect = mLstGPUEffectImage.get((mSelectedImage - 1));
                    mLstSelectedEffect.set((mSelectedImage - 1), index);

                    // On the first effect pick of a panel session, a photo that already has an
                    // overlay has its shown, overlaid image copied into the base list. Choosing
                    // "no effect" later then returns to the overlaid photo rather than the bare
                    // crop.
                    if (!isEffectApplied) {
                        if (mLstSelectedOverlay.get((mSelectedImage - 1)) > 0) {
                            mLstFinalImage.set((mSelectedImage - 1), mLstTempImage.get((mSelectedImage - 1)));
                            isEffectApplied = true;
                        }
                    } else {
                        isEffectApplied = true;
                    }

                    // "No effect" shows the base image again and makes it the GPU input, so the
                    // next filter starts from it.
                    if (mLstSelectedEffect.get((mSelectedImage - 1)) == 0) {

                        mLstTempImage.set((mSelectedImage - 1), mLstFinalImage.get((mSelectedImage - 1)));
                        selectedImageView().setImageBitmap(mLstTempImage.get((mSelectedImage - 1)));
                        mGpuEffect.setImage(mLstTempImage.get((mSelectedImage - 1)));
                        mLstGPUEffectImage.set((mSelectedImage - 1), mGpuEffect);
                    } else {

                        Log.e("onClick: ", "mLstSelectedOverlay ==> " + mLstSelectedOverlay.get((mSelectedImage - 1)));
                        Log.e("onClick: ", "mLstSelectedEffect ==> " + mLstSelectedEffect.get((mSelectedImage - 1)));

                        // Without an overlay, each filter starts from the untouched crop, so
                        // picking Hue after Sketch does not stack the two.
                        if (mLstSelectedOverlay.get((mSelectedImage - 1)) == 0 && mLstSelectedEffect.get((mSelectedImage - 1)) > 0) {
                            mLstTempImage.set((mSelectedImage - 1), mLstSelectedBitmap.get((mSelectedImage - 1)));
                            mGpuEffect.setImage(mLstTempImage.get((mSelectedImage - 1)));
                            mLstGPUEffectImage.set((mSelectedImage - 1), mGpuEffect);
                        }
                        // The slot's GPUImage now holds the input and the new filter;
                        // getEffectedBitmap renders it and shows the result.
                        mGpuEffect.setFilter(createFilterForType(getApplicationContext(), filters.filters.get(index - 1)));
                        mLstGPUEffectImage.set((mSelectedImage - 1), mGpuEffect);
                        getEffectedBitmap mEffBitmapCon = new getEffectedBitmap();
                        mEffBitmapCon.execute();
                    }

                    System.gc();
                }

            });

        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        System.gc();
        return view;

    }

    /**
     * Looks up a view by its id name at run time. It returns null when the name is not an id or
     * that id is not in the current layout; the two helpers below do the same for frame layouts
     * and masks.
     */
    private CollageImageView getImageView(String name) {
        int resourceId = getResources().getIdentifier(name, "id", getPackageName());
        if (resourceId != 0) {
            CollageImageView imageView = findViewById(resourceId);
            if (imageView != null) {
                return imageView;
            }
            return null;
        }
        return null;
    }

    private FrameLayout getSubFrames(String name) {
        int resourceId = getResources().getIdentifier(name, "id", getPackageName());
        if (resourceId != 0) {
            FrameLayout frameLayout = findViewById(resourceId);
            if (frameLayout != null) {
                return frameLayout;
            }
            return null;
        }
        return null;
    }

    private FrameLayout getSelectedMask(String name) {
        int resourceId = getResources().getIdentifier(name, "id", getPackageName());
        if (resourceId != 0) {
            FrameLayout frameLayout = findViewById(resourceId);
            if (frameLayout != null) {
                return frameLayout;
            }
            return null;
        }
        return null;
    }

    /**
     * Finds the selection border ll_selectionN for a 1-based slot through mActivity, which lets
     * static code such as showSelection use it.
     */
    private static LinearLayout getSelectionFrame(int fSelectionFrame) {
        Log.e("getSelectionFrame: ", "fSelectionFrame ==> " + fSelectionFrame);
        int resourceId = mActivity.getResources().getIdentifier("ll_selection" + fSelectionFrame, "id", mActivity.getPackageName());
        if (resourceId != 0) {
            LinearLayout frameLayout = mActivity.findViewById(resourceId);
            if (frameLayout != null) {
                return frameLayout;
            }
            return null;
        }
        return null;
    }

    /**
     * Recycles the bitmap unless it is null or already recycled, so a second call on the same
     * bitmap does nothing.
     */
    private void freeBitmapMemory(Bitmap mBitmap) {
        if (mBitmap != null && !mBitmap.isRecycled()) {
            mBitmap.recycle();
        }
    }

    /**
     * Appends one slot rectangle. Slot order is call order, so the first call defines slot 1 at
     * index 0.
     */
    private void initImage1dimen(int width, int height, int x, int y) {
        mListDimenFrame.add(new DimensionsModel(width, height, x, y));

    }

    private void initImage2Dimen(int width, int height, int x, int y) {
        mListDimenFrame.add(new DimensionsModel(width, height, x, y));
    }

    private void initImage3Dimen(int width, int height, int x, int y) {
        mListDimenFrame.add(new DimensionsModel(width, height, x, y));
    }

    /**
     * Loads the hidden file ".<name>.png" from the cache folder, where unpackZip writes it.
     * Drawable.createFromPath returns null when the file is missing or cannot be decoded.
     */
    private Drawable getMaskableDrawable(String name) {

        Drawable mDrawable = Drawable.createFromPath(mDirAppCachePath + "/" + "." + name + ".png");
        System.gc();
        return mDrawable;

    }

    private void freeUpList(ArrayList<DimensionsModel> array) {

        if (array != null && array.size() > 0) {
            array.clear();
        }
    }

    /**
     * Discards the download and tells the user. runOnUiThread runs the block at once on the UI
     * thread and posts it from any other thread, so callers on either thread get the toast and the
     * dialog reset.
     */
    private void failedDownload() {

        if (mDirAppCachePath != null && mDirAppCachePath.exists()) {
            mDirAppCachePath.delete();
        }


        if (framesDownloadTask != null) {
            framesDownloadTask.cancel(true);
            framesDownloadTask = null;
        }

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getApplicationContext(), getString(R.string.download_failed), Toast.LENGTH_SHORT).show();
                try {
                    pDialog.setProgress(0);
                    dismissDialog(0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Places the mask and selection border of slot mSelectedImage on the frame by scaling design
     * units to pixels. With device_width 1080 and frame 1 (x 259, y 122, width 189, height 164),
     * the window lands at x 582.75, y 274.5, with a size of 425 x 369 after the int casts.
     */
    private void initSubFrame() {

        Log.e("initSubFrame", "isFromStart --> " + Share.isFromStart);
        Log.e("initSubFrame", "isFromPickup --> " + Share.isFromPickup);
        if (Share.isFromStart || Share.isFromPickup) {

            LinearLayout mSelection = getSelectionFrame(mSelectedImage);
            String maskableTag = "maskable_fl_" + mSelectedFrameNo + "_" + mSelectedImage;
            Log.e("initSubFrame: ", "maskable_fl ==> " + maskableTag);
            FrameLayout mMaskableFrame = getSelectedMask(maskableTag);

            frame1_x = (device_width * mListDimenFrame.get(mSelectedImage - 1).getX()) / 480;
            frame1_y = (device_width * mListDimenFrame.get(mSelectedImage - 1).getY()) / 480;
            frame1_width = (device_width * mListDimenFrame.get(mSelectedImage - 1).getWidth()) / 480;
            frame1_height = (device_width * mListDimenFrame.get(mSelectedImage - 1).getHeight()) / 480;

            // The view maskable_fl_<frame>_<slot> must be a MaskableFrameLayout1, or this cast
            // throws.
            MaskableFrameLayout1 maskableLayout = (MaskableFrameLayout1) mMaskableFrame;
            maskableLayout.getLayoutParams().width = (int) frame1_width;
            maskableLayout.getLayoutParams().height = (int) frame1_height;

            maskableLayout.setX(frame1_x);
            maskableLayout.setY(frame1_y);

            mSelection.getLayoutParams().width = (int) frame1_width;
            mSelection.getLayoutParams().height = (int) frame1_height;

            mSelection.setX(frame1_x);
            mSelection.setY(frame1_y);


        } else {

            String maskableTag = "maskable_fl_" + mSelectedFrameNo + "_" + mSelectedImage;
            FrameLayout mMaskableFrame = getSelectedMask(maskableTag);
            LinearLayout mSelection = getSelectionFrame(mSelectedImage);

            frame1_x = (device_width * mListDimenFrame.get(mSelectedImage - 1).getX()) / 480;
            frame1_y = (device_width * mListDimenFrame.get(mSelectedImage - 1).getY()) / 480;
            frame1_width = (device_width * mListDimenFrame.get(mSelectedImage - 1).getWidth()) / 480;
            frame1_height = (device_width * mListDimenFrame.get(mSelectedImage - 1).getHeight()) / 480;

            MaskableFrameLayout1 maskableLayout = (MaskableFrameLayout1) mMaskableFrame;
            maskableLayout.getLayoutParams().width = (int) frame1_width;
            maskableLayout.getLayoutParams().height = (int) frame1_height;

            maskableLayout.setX(frame1_x);
            maskableLayout.setY(frame1_y);

            mSelection.getLayoutParams().width = (int) frame1_width;
            mSelection.getLayoutParams().height = (int)frame1_height;

            mSelection.setX(frame1_x);
            mSelection.setY(frame1_y);
        }

    }

    /**
     * Turns the selected tag into a slot number from its last character, so "iv_heart_3_1" gives
     * 1. It falls back to 1 when the tag names no view in the layout.
     */
    private static int getSelectedImage() {
        int resourceId = mActivity.getResources().getIdentifier(selected_subframe_tag, "id", mActivity.getPackageName());
        int mSelectedImage = 1;
        if (resourceId != 0) {

            ImageView imageView = mActivity.findViewById(resourceId);
            if (imageView != null) {

                mSelectedImage = Integer.parseInt(selected_subframe_tag.substring(selected_subframe_tag.length() - 1));
            }
        }
        return mSelectedImage;
    }

    /**
     * Hides every sub-menu row but leaves the panel container and the menu alone; each caller
     * shows exactly one row afterward.
     */
    private void hideBottomSubMenu() {

        hv_scroll_frame.setVisibility(View.GONE);
        hv_scroll_effects.setVisibility(View.GONE);
        hv_scroll_overlay.setVisibility(View.GONE);
        hv_scroll_symbol.setVisibility(View.GONE);
        ll_row_control.setVisibility(View.GONE);

        hs_collage_overlay.setVisibility(View.GONE);
        hs_collage_bg.setVisibility(View.GONE);
    }

    /**
     * Returns one of two fixed points depending on which argument is smaller; equal arguments
     * leave the point at (0, 0).
     */
    private PointF getCurrentMidPoint(int mLeft, int mRight) {
        PointF pointF = new PointF();

        if (mLeft < mRight) {
            pointF.set(163.74966f, 114.92078f);
        } else if (mLeft > mRight) {
            pointF.set(169.73996f, 114.92078f);
        }

        return pointF;
    }


    /**
     * Hides fl_1 through fl_10, the built-in and downloadable frames. Each id must exist in the
     * layout, because the lookup result is used without a null check.
     */
    private void hideFrames() {
        for (int i = 1; i <= (mframes.length + online_frames_no); i++) {
            getSubFrames("fl_" + i).setVisibility(View.GONE);
        }
    }

    /**
     * Must run after setContentView and before initViews, which attaches listeners to these
     * fields. Every new instance reassigns the static fields.
     */
    private void findViews() {
        iv_back = findViewById(R.id.iv_back);
        iv_save = findViewById(R.id.iv_save);
        iv_image_swap = findViewById(R.id.iv_image_swap);
        main_layout = findViewById(R.id.main_layout);
        iv_frame = findViewById(R.id.iv_frame);
        iv_collage_overlay = findViewById(R.id.iv_collage_overlay);
        stickerView = findViewById(R.id.stickerView);
        ll_cancel = findViewById(R.id.ll_cancel);
        iv_cancel = findViewById(R.id.iv_cancel);
        ll_overlay_opacity = findViewById(R.id.ll_overlay_opacity);
        sb_opacity = findViewById(R.id.sb_opacity);
        tv_progress = findViewById(R.id.tv_progress);
        ll_zoom = findViewById(R.id.ll_zoom);
        sb_zoom = findViewById(R.id.sb_zoom);
        tv_zoom = findViewById(R.id.tv_zoom);
        ll_menu = findViewById(R.id.ll_menu);
        rl_background = findViewById(R.id.rl_background);

        iv_gallery = findViewById(R.id.iv_gallery);
        iv_frames = findViewById(R.id.iv_frames);
        iv_effect = findViewById(R.id.iv_effect);
        iv_overlay = findViewById(R.id.iv_overlay);
        iv_symbol = findViewById(R.id.iv_symbol);

        iv_add_text = findViewById(R.id.iv_add_text);
        iv_control = findViewById(R.id.iv_control);
        iv_menu_collage_overlay = findViewById(R.id.iv_menu_collage_overlay);
        iv_collage_bg = findViewById(R.id.iv_collage_bg);

        // Collage-only menu entries are hidden on this single-photo screen.
        iv_menu_collage_overlay.setVisibility(View.GONE);
        iv_collage_bg.setVisibility(View.GONE);
        // One photo has nothing to swap with.
        iv_image_swap.setVisibility(View.GONE);

        hv_scroll_frame = findViewById(R.id.hv_scroll_frame);
        ll_row_frame = findViewById(R.id.ll_row_frame);

        hv_scroll_effects = findViewById(R.id.hv_scroll_effects);
        ll_row_effects = findViewById(R.id.ll_row_effects);

        hv_scroll_overlay = findViewById(R.id.hv_scroll_overlay);
        ll_row_overlay = findViewById(R.id.ll_row_overlay);

        hv_scroll_symbol = findViewById(R.id.hv_scroll_symbol);
        ll_row_sticker = findViewById(R.id.ll_row_sticker);

        ll_row_control = findViewById(R.id.ll_row_control);
        iv_control_left = findViewById(R.id.iv_control_left);
        iv_control_top = findViewById(R.id.iv_control_top);
        iv_control_bottom = findViewById(R.id.iv_control_bottom);
        iv_control_right = findViewById(R.id.iv_control_right);

        hs_collage_overlay = findViewById(R.id.hs_collage_overlay);
        ll_row_collage_overlay = findViewById(R.id.ll_row_collage_overlay);
        hs_collage_bg = findViewById(R.id.hs_collage_bg);
        ll_row_collage_bg = findViewById(R.id.ll_row_collage_bg);

        iv_reset = findViewById(R.id.iv_reset);

    }

    private ImageView getSubFrameImage(String name) {

        int resourceId = getResources().getIdentifier(name, "id", getPackageName());
        if (resourceId != 0) {
            ImageView imageView = findViewById(resourceId);
            if (imageView != null) {
                return imageView;
            }
            return null;
        }
        return null;
    }

    /**
     * getIdentifier yields 0 for an unknown name, so callers get 0, not -1, for a missing
     * drawable; -1 comes only from an exception.
     */
    private int getResourceId(String name) {
        try {
            return getResources().getIdentifier(name, "drawable", getPackageName());
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }

    }

    /**
     * Wires the screen after findViews. It builds paths from the external cache directory,
     * rebuilds the per-slot lists and attaches listeners. initComponents starts last, so every
     * list it fills already has its GPUImage entries.
     */
    private void initViews() {
        assetManager = this.getAssets();
        mDirAppCachePath = new File((getExternalCacheDir() + "/.single_locket"));
        mDirAppCacheZIPPath = new File((getExternalCacheDir() + "/.single_locket/frames.zip"));
        mDirAppCacheThumbZIPPath = new File((getExternalCacheDir() + "/.single_locket/thumb.zip"));
        mDirLocketThumbPath = getExternalCacheDir() + "/single_locket/LocketThumb";
        mDirLocketPath = getExternalCacheDir() + "/single_locket/SingleLocket";

        // resetZoom needs mSelectedCollage and refills mLstSelectedZoom with one 0 per slot.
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

        // A screen finished without cleanAll, as the menu does, leaves its choices here.
        mLstSelectedEffect.clear();
        mLstSelectedOverlay.clear();
        mLstSelectedOverlayOpacity.clear();
        isEffectApplied = false;
        isOverlayApplied = false;

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setDither(true);

        // Each slot gets a hardware layer on its selection border, a GPUImage, and zeros for
        // effect, overlay and opacity. All per-slot lists therefore hold mSelectedCollage entries
        // before initComponents fills the bitmaps.
        for (int i = 1; i <= mSelectedCollage; i++) {
            getSelectionFrame(i).setLayerType(View.LAYER_TYPE_HARDWARE, paint);

            GPUImage gpuImage = new GPUImage(getApplicationContext());
            mLstGPUEffectImage.add(gpuImage);

            mLstSelectedEffect.add(0);
            mLstSelectedOverlay.add(0);
            mLstSelectedOverlayOpacity.add(0);

            mapViewEffects.put(i, new ArrayList<>());
        }

        // mapViewEffects is left empty here, so the first opening of the effect panel builds the
        // tiles for the slot.
        mapViewEffects = new HashMap<>();

        // The order of these calls is the order of the effect tiles: Contrast is tile 1 and Levels
        // Min is tile 13, matching filter_name's 13 entries plus the "no effect" tile.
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


        // Tags each photo view iv_heart_i_j and each frame layout fl_i with its own id name. A tag
        // can then be turned back into an id with getIdentifier, as getSelectedImage and
        // isSelectFirstImage do.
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

        // Opacity starts at 0, so the label shows "0".
        sb_opacity.setProgress(0);
        tv_progress.setText((sb_opacity.getProgress() * 100) / maxOpacity + "");

        // Any later change, from the user or from code, redraws the overlay unless
        // isFromImgSelection is set; progress 45 shows "50".
        sb_opacity.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seek_bar, int progress, boolean fromUser) {
                tv_progress.setText((progress * 100) / maxOpacity + "");
                Log.e("onProgressChanged: ", "isFromImgSelection ==> " + isFromImgSelection);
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

        // Initial zoom progress 30 shows "50". The listener is attached afterward, so this value
        // changes only the label and not the photo.
        sb_zoom.setProgress(30);
        tv_zoom.setText((sb_zoom.getProgress() * 100) / maxZoom + "");

        sb_zoom.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seek_bar, int progress, boolean fromUser) {
                tv_zoom.setText((progress * 100) / maxZoom + "");
                Log.e("onProgressChanged: ", "mIsZoomFromImgSelect ==> " + mIsZoomFromImgSelect);
                // A progress change made while this flag is set skips the scaling once and clears
                // the flag. It is set only when code is about to move the bar, so a progress set
                // by code leaves the view scale untouched.
                if (!mIsZoomFromImgSelect) {
                    ImageView subImage = selectedImageView();
                    if (subImage != null) {
                        // Maps progress to a view scale: 0 gives 1.0, 30 gives 4.0 and 60 gives
                        // 7.0, applied to both axes of the selected photo view.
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
                // The zoom is stored for the slot only when the user lets go, so values set by
                // code are not recorded here.
                mLstSelectedZoom.set((mSelectedImage - 1), seek_bar.getProgress());
            }
        });


        // Set up the remaining components in the background
        new initComponents().execute();
    }

    /**
     * Adds the same rectangle twice, so the list gains two identical entries.
     */
    private void init_frame_dimen(int width, int height, int x, int y) {
        initImage1dimen(width, height, x, y);
        initImage2Dimen(width, height, x, y);
    }

    /**
     * Invalidates the photo view of every slot for each built-in frame before a save; views of
     * downloaded frames are not visited.
     */
    private void invalidateAllView() {
        for (int j = 1; j <= mframes.length; j++) {
            for (int i = 1; i <= mSelectedCollage; i++) {
                ImageView imageView = getSubFrameImage("iv_heart_" + j + "_" + i);
                imageView.invalidate();
            }
        }
    }

    /**
     * True only when LocketThumb holds exactly online_frames_no images and the cache folder
     * exactly twice that, a frame plus an "_1" mask per frame: 5 and 10 here. listFiles includes
     * hidden names, so the dotted files count.
     */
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

            if (thumbFiles != null && thumbFiles.length == online_frames_no
                    && files != null && files.length == online_frames_no * 2) {
                return true;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * True only when the selected tag names a view and ends in "1"; a tag ending in "2" or
     * anything else gives false.
     */
    private boolean isSelectFirstImage() {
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

    private float oldSpacing() {
        return (float) Math.sqrt(9577.376F);
    }

    private float oldZoomInSpacing() {
        return (float) Math.sqrt(9577.376F);
    }

    /**
     * Opens the camera/gallery chooser only once permissions are held. If a request is made
     * instead, onRequestPermissionsResult calls this method again on grant. Nothing happens while
     * the settings dialog is up.
     */
    private void openCameraGallery() {
        if (!isOpenPermissionDial) {
            if (checkAndRequestPermissions(1)) {
                showCameraGalleryDialog();
            }
        }
    }

    /**
     * The same gate for saving: storage permission is needed before saveImage writes the PNG.
     */
    private void openSaveImage() {
        if (!isOpenPermissionDial) {
            if (checkAndRequestPermissions(0)) {
                saveImage();
            }
        }
    }

    /**
     * position is the 0-based tile index, and the sticker title at that index travels with it.
     */
    private void redirectActivitySymbol(int position) {
        Intent intent = new Intent(mActivity, SymbolActivity.class);
        // SymbolActivity numbers its categories from 1 (Flower).
        intent.putExtra("position", position + 1);
        intent.putExtra("symbol", mStickersTitle[position]);
        startActivity(intent);
        overridePendingTransition(R.anim.right_in, R.anim.left_out);
    }

    /**
     * Clears the selected tag and gives every slot's border the transparent drawable, which also
     * keeps the red border out of a saved image.
     */
    private void removeSelection() {
        selected_subframe_tag = "";
        for (int i = 1; i <= mSelectedCollage; i++)
            getSelectionFrame(i).setBackgroundResource(R.drawable.transparent_border);
    }

    /**
     * Swaps the slot's photo for the first new crop, on the ReplaceImage worker thread. The slot's
     * effect, overlay and cached effect tiles are reset first so they apply to the new photo. If
     * decoding yields null, those resets stay while the old bitmaps remain.
     */
    private void replaceImage(){
        if (Share.al_cropped_image.size() > 0) {
            File file = new File(Share.al_cropped_image.get(0),"One.png");
            int fSelectedImage = mSelectedImage;
            Log.e("onActivityResult: ", "fSelectedImage ==> " + fSelectedImage);

            if (mLstSelectedEffect != null && mLstSelectedEffect.size() > 0)
                mLstSelectedEffect.set((fSelectedImage - 1), 0);

            if (mLstSelectedOverlay != null && mLstSelectedOverlay.size() > 0)
                mLstSelectedOverlay.set((fSelectedImage - 1), 0);

            // An empty tile list makes setEffectThumbRow rebuild the thumbnails from the new
            // photo.
            if (mapViewEffects != null && mapViewEffects.size() > 0)
                mapViewEffects.put(fSelectedImage, new ArrayList<>());

            try {

                Bitmap fCurrentBitmap = Share.decodeFile(file);
                fCurrentBitmap = Share.CompressBitmap(fCurrentBitmap);

                Log.e("replaceImage: ", "fCurrentBitmap ==> " + fCurrentBitmap);
                if (fCurrentBitmap != null) {

                    mLstSelectedBitmap.set((fSelectedImage - 1), fCurrentBitmap);

                    // PNG ignores the quality value, so the compress and decode below produce a
                    // lossless separate copy used as the effect thumbnail source.
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    fCurrentBitmap.compress(Bitmap.CompressFormat.PNG, 50, stream);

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
            Share.isFromPickup = false;
        }
    }

    /**
     * Applies one pinch step around the current mid point. scale is the ratio of finger distances,
     * so going from 100 px to 150 px gives 1.5. Steps with a spread under 10 px are ignored. When
     * currentScale 3.0 times 1.5 would pass maxScale 4, the step becomes 4 / 3.
     */
    private void rescaleImage(int oldZoomProgress, CollageImageView imageView, float[] values, Matrix matrix) {
        if (newDist > 10f) {
            float scale = newDist / oldDist;
            matrix.getValues(values);
            Log.e("onTouchEvent: ", "scale ==> " + scale);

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
     * Refills mLstSelectedZoom with one 0 per slot. A null list is not created here, so the list
     * must already exist.
     */
    private void resetZoom() {
        if (mLstSelectedZoom != null)
            mLstSelectedZoom.clear();

        for (int i = 0; i < mSelectedCollage; i++)
            mLstSelectedZoom.add(0);
    }

    /**
     * Builds one overlay tile for moverlay[position] and stores it in mLstOverlayViews, on the
     * setOverlayRowThumb worker thread. Tile 0 is the preselected no-overlay tile.
     */
    private void rowOverlay(int position) {
        final int fSelected = position;
        final int selected_overlay = moverlay[fSelected];

        @SuppressLint("InflateParams") View view = getLayoutInflater().inflate(R.layout.row_main, null, false);

        try {

            final SelectableRoundedImageView itemImage = view.findViewById(R.id.iv_item);
            itemImage.setScaleType(ImageView.ScaleType.FIT_XY);
            SelectableRoundedImageView bgImage = view.findViewById(R.id.iv_bg);
            SelectableRoundedImageView borderImage = view.findViewById(R.id.iv_border);

            if (position == 0) {
                borderImage.setBackgroundResource(R.drawable.selected_item_border);
                bgImage.setVisibility(View.GONE);

            } else {
                borderImage.setBackgroundResource(R.drawable.frame_border);
            }

            if (selected_overlay != 0) {
                // Scale the thumbnail down to prevent out of memory errors
                Bitmap dv = BitmapFactory.decodeResource(getResources(), selected_overlay);
                dv = Bitmap.createScaledBitmap(dv, 140, 140, true);

                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                dv.compress(Bitmap.CompressFormat.PNG, 50, stream);

                itemImage.setBackground(new BitmapDrawable(getResources(),
                        Share.ReduceBitmap(BitmapFactory.decodeStream(new ByteArrayInputStream(stream.toByteArray())))));
            }

            itemImage.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    // Moves the highlight to this tile and records its overlay index for the slot.
                    for (int i = 0; i < ll_row_overlay.getChildCount(); i++) {
                        SelectableRoundedImageView imageView = ll_row_overlay.getChildAt(i).findViewById(R.id.iv_border);
                        imageView.setBackgroundResource(fSelected == i ? R.drawable.selected_item_border : R.drawable.frame_border);
                    }

                    Log.e("overlay", "click ==> " + fSelected);
                    final int fSelectedImage = mSelectedImage;
                    mLstSelectedOverlay.set((fSelectedImage - 1), fSelected);

                    getSelectedImage();

                    // On the first overlay pick of a panel session, an effected photo has its
                    // shown image copied into the base list, so the overlay is drawn over the
                    // effect.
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
                    // Choosing none disables the opacity bar at 0. Any overlay resets the slot's
                    // opacity to 90, and setOverlayOpacityEnabled then moves the bar there, shown
                    // as 100.
                    if (fSelected == 0) {
                        setOverlayOpacityEnabled(false);
                    } else {
                        mLstSelectedOverlayOpacity.set((fSelectedImage - 1), 90);
                        setOverlayOpacityEnabled(true);
                    }

                    // Draws the overlay on a worker thread and shows it when done.
                    new MakingOverlay().execute("");
                }
            });
        } catch (Exception ee) {
            ee.printStackTrace();
        } catch (OutOfMemoryError ooe) {
            ooe.printStackTrace();
            System.gc();
        }

        mLstOverlayViews.add(view);

        System.gc();
    }


    /**
     * Builds frame-row tile pos. Tiles below mframes.length show a built-in thumbnail. Tile
     * mframes.length is the "more frames" tile: while the download flag is false it shows when the
     * files are missing, and sets the flag instead when they are all present.
     */
    private void row_frames(int pos) {
        View view = this.getLayoutInflater().inflate(
                R.layout.row_main, null, false);
        try {
            SelectableRoundedImageView iv_item = view.findViewById(R.id.iv_item);
            iv_item.setScaleType(ImageView.ScaleType.FIT_XY);
            ImageView iv_bg = view.findViewById(R.id.iv_bg);
            ImageView iv_border = view.findViewById(R.id.iv_border);

            if (pos == 0)
                iv_border.setBackgroundResource(R.drawable.selected_item_border);
            else
                iv_border.setBackgroundResource(R.drawable.frame_border);

            if (pos == mframes.length) {
                if (!SharedPrefs.getBoolean(this.getApplicationContext(), "is_single_locket_download")) {
                    if (isAllFileAvailable()) {
                        SharedPrefs.savePref(this.getApplicationContext(), "is_single_locket_download", true);
                    } else {
                        Log.e("row_frames: ", " --> !isAllFileAvailable");
                        iv_bg.setVisibility(View.GONE);
                        Drawable newDrawable = getResources().getDrawable(R.drawable.ic_more_frame);
                        iv_item.setBackground(newDrawable);
                    }
                }
            } else if (mframes[pos] != null){
                Bitmap bitmap = BitmapFactory.decodeResource(getResources(),mframes[pos]);
                Bitmap ImageResized = Bitmap.createScaledBitmap(bitmap, 140, 140, true);
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                ImageResized.compress(Bitmap.CompressFormat.PNG, 50, stream);
                byte[] bytes = stream.toByteArray();
                Bitmap bmp = BitmapFactory.decodeStream(new ByteArrayInputStream(bytes));
                Drawable newDrawable = new BitmapDrawable(getResources(), bmp);
                iv_item.setBackground(newDrawable);
            }

            System.gc();

            // On click, tile pos selects frame pos + 1, so tile 0 is frame 1. Before the frames
            // are downloaded, the "more frames" tile starts the download instead. It needs storage
            // permission and a network connection, and it closes the panel first.
            iv_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Log.e("row_frames : ", "onClick IS_SINGLE_LOCKET_DOWNLOAD --> " + SharedPrefs.getBoolean(SingleLocketSetupActivity.this.getApplicationContext(), "is_single_locket_download"));

                    if (SharedPrefs.getBoolean(SingleLocketSetupActivity.this.getApplicationContext(), "is_single_locket_download") || pos != mframes.length) {
                        SetFrameSelection(pos);
                    }

                    Log.e("click", "click pos" + pos);

                    if (!SharedPrefs.getBoolean(SingleLocketSetupActivity.this.getApplicationContext(), "is_single_locket_download")) {
                        if (pos == offline_frames_no) {
                            // Marks the storage request as this tile's, so its grant starts the download.
                            isFrom = "download";
                            if (checkAndRequestPermissions(0)) {
                                if (NetworkManager.isInternetConnected(SingleLocketSetupActivity.this.getApplicationContext())) {
                                    isFrom = "";
                                    iv_cancel.performClick();
                                    framesDownloadTask = new DownloadFrames();
                                    framesDownloadTask.execute();
                                } else {
                                    Share.showAlert(mActivity, getString(R.string.app_name), getString(R.string.interner_error));
                                }
                            }
                        } else if (mframes[pos] != null)
                            selectFrame(pos + 1);
                    } else if (mframes[pos] != null)
                        selectFrame(pos + 1);
                }
            });

        } catch (OutOfMemoryError error) {
            error.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        mLstFrameViews.add(view);
        System.gc();
    }

    /**
     * Renders the layout for saving. The open panel is closed, the sticker controls and selection
     * border are hidden, and every photo view is invalidated first, so none of these appear in the
     * image.
     */
    private void saveImage() {

        if (rl_background.getVisibility() == View.VISIBLE)
            iv_cancel.performClick();

        if (stickerView.getStickerSize() > 0) {
            stickerView.invalidate();
            stickerView.setControlItemsHidden();
        }

        main_layout.invalidate();

        invalidateAllView();
        removeSelection();

        try {
            // mLstTempImage fills once the photo is loaded, so an empty list means no photo yet
            // and only a toast is shown.
            if (mLstTempImage != null && mLstTempImage.size() > 0) {

                // render the layout at 2.5 times its on-screen size
                main_layout.setDrawingCacheEnabled(true);
                main_layout.buildDrawingCache(true);

                mMainLayoutWidth = main_layout.getMeasuredWidth();
                mMainLayoutHeight = main_layout.getMeasuredHeight();

                // A 1080 x 1350 layout becomes a 2700 x 3375 ARGB_8888 bitmap of about 36 MB. The
                // canvas scale of 2.5 makes the layout's own coordinates fill it.
                int bmpWidth = (int) (mMainLayoutWidth * 2.5F);
                int bmpHeight = (int) (mMainLayoutHeight * 2.5F);

                Log.e("saveImage: ", "mMainLayoutWidth ==> " + mMainLayoutWidth);
                Log.e("saveImage: ", "mMainLayoutHeight ==> " + mMainLayoutHeight);
                Log.e("saveImage: ", "bmpWidth ==> " + bmpWidth);
                Log.e("saveImage: ", "bmpHeight ==> " + bmpHeight);
                Log.e("saveImage: ", "canvasWidth ==> " + 2.5F);
                Log.e("saveImage: ", "canvasHeight ==> " + 2.5F);

                Canvas canvas = new Canvas();

                mSaveBmp = Bitmap.createBitmap(bmpWidth, bmpHeight, Bitmap.Config.ARGB_8888);

                canvas.setBitmap(mSaveBmp);
                canvas.scale(2.5F, 2.5F);

                main_layout.getLayoutParams().width = bmpWidth;
                main_layout.getLayoutParams().height = bmpHeight;

                main_layout.draw(canvas);

                // The original params are put back right after drawing, so the on-screen size is
                // unchanged.
                main_layout.getLayoutParams().width = mMainLayoutWidth;
                main_layout.getLayoutParams().height = mMainLayoutHeight;

                System.gc();

                // The file write runs in SaveHighQualityImage, and save_task keeps the task so
                // onPause, onStop and onResume can act on it.
                save_task = new SaveHighQualityImage().execute();

            } else {
                Toast.makeText(this.getApplicationContext(), "Please choose photo first", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            System.gc();
        }
    }

    /**
     * Highlights the effect tile stored for the current slot; the row position equals the effect
     * number.
     */
    private void selectEffectID() {
        SelectableRoundedImageView iv_border;
        int pos = mLstSelectedEffect.get(mSelectedImage - 1);

        for (int j = 0; j < ll_row_effects.getChildCount(); j++) {
            iv_border = ll_row_effects.getChildAt(j).findViewById(R.id.iv_border);
            if (pos == j) {
                iv_border.setBackgroundResource(R.drawable.selected_item_border);
            } else {
                iv_border.setBackgroundResource(R.drawable.frame_border);
            }
        }
    }

    /**
     * Loads frame i, 1-based, afresh: the zoom bar returns to 0, per-slot zooms are cleared and
     * the frame is rebuilt. The flag is set only when the bar will actually move, since
     * setProgress to the same value fires no change and a flag left set would swallow the next
     * real zoom.
     */
    final void selectFrame(int i) {
        try {
            Share.Is_Remove = true;
            mSelectedFrameNo = i;
            mIsZoomFromImgSelect = sb_zoom.getProgress() != 0;
            sb_zoom.setProgress(0);
            tv_zoom.setText(sb_zoom.getProgress() * 100 / maxZoom + "");
            resetZoom();
            startMasking();


        } catch (OutOfMemoryError error) {
            error.printStackTrace();
            System.gc();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Always resolves iv_heart_<frame>_1, the first slot's view in the current frame, and returns
     * null if that id is missing.
     */
    private CollageImageView selectedImageView() {
        CollageImageView view = null;
        int resId = getResources().getIdentifier("iv_heart_" + mSelectedFrameNo + "_" + 1, "id", getPackageName());
        if (resId != 0) {
            view = findViewById(resId);
            if (view != null) {
                return view;
            }
        }
        return null;
    }

    /**
     * Builds the collage background tiles from the asset folder collageBGThumbs into
     * Share.listViewCollageBG, on a worker thread. Clicking tile i loads the file of the same name
     * from texture/, scales it to the frame size and shows it in iv_frame; tile 0 shows
     * R.drawable.background instead.
     */
    private void setBGList() {
        try {
            String[] thumbs = assetManager.list("collageBGThumbs");
            Log.e("setBGList", "imgPath :" + thumbs);
            for (int i = 0; i < thumbs.length; i++) {
                View view = this.getLayoutInflater().inflate(
                        R.layout.row_main, null, false);
                try {
                    SelectableRoundedImageView iv_item = view.findViewById(R.id.iv_item);
                    iv_item.setScaleType(ImageView.ScaleType.FIT_XY);
                    ImageView iv_bg = view.findViewById(R.id.iv_bg);
                    ImageView iv_border = view.findViewById(R.id.iv_border);

                    if (i == 0) {
                        iv_border.setBackgroundResource(R.drawable.selected_item_border);
                        iv_bg.setVisibility(View.GONE);
                    } else
                        iv_border.setBackgroundResource(R.drawable.frame_border);

                    InputStream is = assetManager.open("collageBGThumbs/" + thumbs[i]);
                    Drawable drawable = Drawable.createFromStream(is, null);
                    iv_item.setBackground(drawable);
                    int pos = i;
                    iv_item.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            try {
                                SelectableRoundedImageView iv_border;
                                for (int j = 0; j < ll_row_collage_bg.getChildCount(); j++) {
                                    iv_border = ll_row_collage_bg.getChildAt(j).findViewById(R.id.iv_border);
                                    if (pos == j) {
                                        iv_border.setBackgroundResource(R.drawable.selected_item_border);
                                    } else {
                                        iv_border.setBackgroundResource(R.drawable.frame_border);
                                    }
                                }
                                InputStream is = getAssets().open("texture/" + thumbs[pos]);
                                Log.e("Imput stream===", String.valueOf(is));
                                if (is != null) {
                                    Drawable d = Drawable.createFromStream(is, null);
                                    Bitmap bmp = ((BitmapDrawable) d).getBitmap();
                                    Bitmap bmpRes = Bitmap.createScaledBitmap(bmp, mImgWidth, mImgHeight, false);
                                    if (pos == 0) {
                                        iv_frame.setImageResource(R.drawable.background);
                                    } else {
                                        iv_frame.setImageBitmap(bmpRes);
                                    }
                                    mSelectedCollageBG = pos;
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Every tile is added to the shared list, even when building it failed part way.
                Share.listViewCollageBG.add(view);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        System.gc();
    }

    /**
     * Tiles are built once and kept in Share.listViewCollageBG. Later openings re-attach them and
     * restore the highlight from mSelectedCollageBG.
     */
    private void setCollageBGThumbRow() {
        Log.e("setCollageBGThumbRow: ", "listViewCollageBG size ==> " + Share.listViewCollageBG.size());
        if (Share.listViewCollageBG.size() == 0) {
            new setCollageBGRowThumb().execute();
        } else {
            ll_row_collage_bg.removeAllViews();
            showCollageBGRow();
            for (int i = 0; i < Share.listViewCollageBG.size(); i++) {
                // A view can have only one parent, so each cached tile is detached before addView.
                RemoveParent(Share.listViewCollageBG.get(i));
                ll_row_collage_bg.addView(Share.listViewCollageBG.get(i));
            }

            SelectableRoundedImageView iv_border;
            int pos = mSelectedCollageBG;
            for (int j = 0; j < ll_row_collage_bg.getChildCount(); j++) {
                iv_border = ll_row_collage_bg.getChildAt(j).findViewById(R.id.iv_border);
                if (pos == j) {
                    iv_border.setBackgroundResource(R.drawable.selected_item_border);
                } else {
                    iv_border.setBackgroundResource(R.drawable.frame_border);
                }
            }
        }
    }

    /**
     * The same build-once pattern for the collage overlay row, using the instance list and
     * mSelectedCollageOverlay.
     */
    private void setCollageOverlayThumbRow() {
        Log.e("CollageOverlayThumb", "listViewCollageOverlay size ==> " + mLstCollageOverlayViews.size());
        if (mLstCollageOverlayViews.size() == 0) {
            new setCollageOverlayRowThumb().execute();
        } else {
            ll_row_collage_overlay.removeAllViews();
            showCollageOverlayRow();
            for (int i = 0; i < mLstCollageOverlayViews.size(); i++) {
                RemoveParent(mLstCollageOverlayViews.get(i));
                ll_row_collage_overlay.addView(mLstCollageOverlayViews.get(i));
            }
            SelectableRoundedImageView iv_border;
            int pos = mSelectedCollageOverlay;
            for (int j = 0; j < ll_row_collage_overlay.getChildCount(); j++) {
                iv_border = ll_row_collage_overlay.getChildAt(j).findViewById(R.id.iv_border);
                if (pos == j) {
                    iv_border.setBackgroundResource(R.drawable.selected_item_border);
                } else {
                    iv_border.setBackgroundResource(R.drawable.frame_border);
                }
            }
        }
    }

    /**
     * Lists the image files in the cache folder. The download flag is set true only when exactly
     * twice online_frames_no files are found, 10 here; any other count sets it false.
     */
    private File[] setData() {
        File[] files = new File[]{};
        try {
            File imgFile = new File(String.valueOf(mDirAppCachePath));
            if (imgFile.exists()) {
                files = imgFile.listFiles(new FilenameFilter() {
                    @Override
                    public boolean accept(File dir, String name) {
                        return name.endsWith(".jpg")
                                || name.endsWith(".jpeg")
                                || name.endsWith(".png");
                    }
                });
            }
            Log.e("TAG", "all file size:==>" + files.length);

            if (files.length == (online_frames_no * 2)) {
                SharedPrefs.savePref(this.getApplicationContext(), "is_single_locket_download", true);
            } else {
                SharedPrefs.savePref(this.getApplicationContext(), "is_single_locket_download", false);
                Log.e("Gifadapter", "button========visible");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return files;
    }

    /**
     * Reuses the cached tiles for the current slot when present. No entry, or an empty list such
     * as replaceImage stores, means the tiles are built again from the slot's photo.
     */
    private void setEffectThumbRow() {
        if (!mapViewEffects.containsKey(mSelectedImage)) {
            new setEffectRowThumb().execute();
        } else {

            ArrayList<View> lstViews;
            lstViews = mapViewEffects.get(mSelectedImage);
            if (lstViews == null) {
                lstViews = new ArrayList<>();
            }
            if (lstViews.size() > 0) {
                ll_row_effects.removeAllViews();
                showEffectViewRow();
                for (int i = 0; i < lstViews.size(); i++) {
                    RemoveParent(lstViews.get(i));
                    ll_row_effects.addView(lstViews.get(i));
                }
                selectEffectID();
            } else {
                new setEffectRowThumb().execute();
            }
        }
    }

    /**
     * Wraps setMasking so that an OutOfMemoryError or any other exception is logged instead of
     * ending the screen.
     */
    private void setFrame() {
        System.gc();
        Log.e("setFrame: ", "mSelectedFrameNo --> " + mSelectedFrameNo);
        try {
            setMasking();
        } catch (OutOfMemoryError error) {
            error.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Loads the design-space window for the current frame into mListDimenFrame. Frame numbers
     * above online_frames_no take their case from mFileName. Cases 1 to 10 are the only numbers
     * this switch knows, and an unmatched number keeps the previous values.
     */
    private void setFrameDimen() {
        if (mListDimenFrame != null)
            mListDimenFrame.clear();
        else
            mListDimenFrame = new ArrayList<>();

        Log.e("setFrameDimen: ", "mSelectedFrameNo ==> " + mSelectedFrameNo);

        int mSelectedFrameNo1 = mSelectedFrameNo;
        if (this.mSelectedFrameNo > online_frames_no)
            mSelectedFrameNo1 = Integer.parseInt(mFileName);
        switch (mSelectedFrameNo1) {
            case 1:
                mImageWidth1 = 189;
                mImageHeight1 = 164;
                mImageX1 = 259;
                mImageY1 = 122;
                break;
            case 2:
                mImageWidth1 = 137;
                mImageHeight1 = 122;
                mImageX1 = 91;
                mImageY1 = 226;
                break;
            case 3:
                mImageWidth1 = 186;
                mImageHeight1 = 166;
                mImageX1 = 79;
                mImageY1 = 182;
                break;
            case 4:
                mImageWidth1 = 167;
                mImageHeight1 = 143;
                mImageX1 = 276;
                mImageY1 = 235;
                break;
            case 5:
                mImageWidth1 = 237;
                mImageHeight1 = 180;
                mImageX1 = 200;
                mImageY1 = 126;
                break;
            case 6:
                mImageWidth1 = 159;
                mImageHeight1 = 148;
                mImageX1 = 148;
                mImageY1 = 199;
                break;
            case 7:
                mImageWidth1 = 245;
                mImageHeight1 = 243;
                mImageX1 = 202;
                mImageY1 = 103;
                break;
            case 8:
                mImageWidth1 = 174;
                mImageHeight1 = 143;
                mImageX1 = 41;
                mImageY1 = 217;
                break;
            case 9:
                mImageWidth1 = 195;
                mImageHeight1 = 186;
                mImageX1 = 83;
                mImageY1 = 123;
                break;
            case 10:
                mImageWidth1 = 173;
                mImageHeight1 = 161;
                mImageX1 = 79;
                mImageY1 = 112;
                break;
        }
        // Only one rectangle is added, matching the single slot.
        initImage1dimen(mImageWidth1, mImageHeight1, mImageX1, mImageY1);

    }

    /**
     * Shows the downloaded frame image ".<name>.png" from the cache folder.
     */
    private void setFrameImage(String frame_name) {
        iv_frame.setImageURI(Uri.fromFile(new File(mDirAppCachePath + "/" + "." + frame_name + ".png")));
    }

    /**
     * Re-attaches the cached frame tiles, or builds them in setFramesRowThumb when none exist yet.
     */
    private void setFramesThumbRow() {
        if (mLstFrameViews.size() > 0) {
            Log.e("list size", "list size" + mLstFrameViews.size());
            ll_row_frame.removeAllViews();
            showFramesViewRow();
            for (int i = 0; i < mLstFrameViews.size(); i++) {
                RemoveParent(mLstFrameViews.get(i));
                ll_row_frame.addView(mLstFrameViews.get(i));
            }
        } else
            new setFramesRowThumb().execute();
    }


    /**
     * Tags each frame layout fl_i with its own id name.
     */
    private void setLayerTypeToFrames() {
        for (int i = 1; i <= mframes.length + online_frames_no; i++)
            getSubFrames("fl_" + i).setTag("fl_" + i);
    }


    /**
     * Waits for the next layout of iv_frame, after GetImageHeight's size change, then reads its
     * width as device_width. initSubFrame uses that width, so it must run afterward, and
     * setSubFrame then puts the photo into the placed window.
     */
    private void setMaskImage() {
        iv_frame.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            @TargetApi(16)
            public void onGlobalLayout() {
                SingleLocketSetupActivity.this.iv_frame.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                SingleLocketSetupActivity.this.iv_frame.getHeight();
                SingleLocketSetupActivity.this.iv_frame.getWidth();
                SingleLocketSetupActivity.this.device_width = (float) SingleLocketSetupActivity.this.iv_frame.getWidth();
                Log.e("GetDevicewidth", "mSelectedFrameNo --> " + mSelectedFrameNo);
                Log.e("GetDevicewidth", "mListDimenFrame --> " + String.valueOf(SingleLocketSetupActivity.this.mListDimenFrame));
                Log.e("GetDevicewidth", "mListDimenFrame size --> " + SingleLocketSetupActivity.this.mListDimenFrame.size());

                SingleLocketSetupActivity.this.initSubFrame();
                SingleLocketSetupActivity.this.setSubFrame();
                SingleLocketSetupActivity.this.iv_frame.getX();
                SingleLocketSetupActivity.this.iv_frame.getY();
                Log.e("device_width", "" + SingleLocketSetupActivity.this.device_width);
            }
        });
        System.gc();
        Runtime.getRuntime().gc();
    }



    /**
     * Shows the frame drawable, sets the slot's mask and then calls DisplayFrame. Built-in frames
     * read ic_single_frameN and the mask ic_single_frameN_<slot> from drawables. Downloaded frames
     * read the same names, built from mFileName, from the cache folder.
     */
    private void setMasking() {

        Log.e("setMasking", "isFromStart --> " + Share.isFromStart);
        Log.e("setMasking", "isFromPickup --> " + Share.isFromPickup);

        if ((mSelectedFrameNo <= online_frames_no)) {
            iv_frame.setImageResource(getResourceId("ic_single_frame" + mSelectedFrameNo));
        } else {
           setFrameImage("ic_single_frame" + mFileName);
        }

        if (!(Share.isFromStart) && !(Share.isFromPickup)) {
            MaskableFrameLayout1 mMaskableFl = (MaskableFrameLayout1) getSelectedMask("maskable_fl_" + mSelectedFrameNo + "_" + mSelectedImage);
            Log.e("setMasking: ", "getSelectedMask ==> " + ("ic_single_frame" + mSelectedFrameNo + "_" + mSelectedImage));
            if ((mSelectedFrameNo > online_frames_no)) {
                mMaskableFl.setMask(getMaskableDrawable("ic_single_frame" + mFileName + "_" + mSelectedImage));
            } else {
                mMaskableFl.setMask(getResourceId("ic_single_frame" + mSelectedFrameNo + "_" + mSelectedImage));
            }

        } else {
            if ((mSelectedFrameNo > online_frames_no)) {
                MaskableFrameLayout1 mMaskableFl = (MaskableFrameLayout1) getSelectedMask("maskable_fl_" + mSelectedFrameNo + "_" + mSelectedImage);
                mMaskableFl.setMask(getMaskableDrawable("ic_single_frame" + mFileName + "_" + mSelectedImage));
            } else {
                MaskableFrameLayout1 mMaskableFl = (MaskableFrameLayout1) getSelectedMask("maskable_fl_" + mSelectedFrameNo + "_" + mSelectedImage);
                mMaskableFl.setMask(getResourceId("ic_single_frame" + mSelectedFrameNo + "_" + mSelectedImage));
            }

        }
        DisplayFrame(getSubFrames("fl_" + mSelectedFrameNo));
        System.gc();
    }

    /**
     * Two-slot variant. Outside start and pickup it replaces only the selected slot's mask: the
     * first if the tag ends in "1", otherwise the second. During start or pickup both masks are
     * set.
     */
    private void setMasking(MaskableFrameLayout1 mMaskableFl1, MaskableFrameLayout2 mMaskableFl2, int mMask1, int mMask2) {
        Log.e("setMasking", "isFromStart --> " + Share.isFromStart);
        Log.e("setMasking", "isFromPickup --> " + Share.isFromPickup);
        if (!(Share.isFromStart) && !(Share.isFromPickup)) {
            if (isSelectFirstImage()) {
                mMaskableFl1.setMask(mMask1);
            } else {
                mMaskableFl2.setMask(mMask2);
            }
        } else {
            mMaskableFl1.setMask(mMask1);
            mMaskableFl2.setMask(mMask2);
        }

        System.gc();
    }

    /**
     * Drawable variant with the same choice; when the first slot is selected it returns after
     * setting that mask.
     */
    private void setMasking(MaskableFrameLayout1 mMaskableFl1, MaskableFrameLayout2 mMaskableFl2, Drawable mMask1, Drawable mMask2) {
        Log.e("setMasking", "isFromStart --> " + Share.isFromStart);
        Log.e("setMasking", "isFromPickup --> " + Share.isFromPickup);
        try {
            if (!(Share.isFromStart) && !(Share.isFromPickup)) {
                if (isSelectFirstImage()) {
                    mMaskableFl1.setMask(mMask1);
                    return;
                }
            } else {
                mMaskableFl1.setMask(mMask1);
            }
            mMaskableFl2.setMask(mMask2);
        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e2) {
            e2.printStackTrace();
            System.gc();
        }
    }

    // Feeds the final image of the given 1-based position into its GPU effect image.
    private void setNewEffectedImage(int position) {
        int index = position - 1;
        GPUImage gpuImage = mLstGPUEffectImage.get(index);
        gpuImage.setImage(mLstFinalImage.get(index));
        mLstGPUEffectImage.set(index, gpuImage);
    }

    /**
     * Builds collage overlay tiles from the assets in overlaytiny. Clicking tile i loads the file
     * of the same name from overlay/, scales it to the frame size and shows it; tile 0 hides the
     * overlay view.
     */
    private void setOverlayList() {
        try {
            String[] imgPath = assetManager.list("overlaytiny");
            Log.e("setOverlayList", "imgPath :" + imgPath);

            for (int i = 0; i < imgPath.length; i++) {
                View view = getLayoutInflater().inflate(R.layout.row_main, null, false);
                try {
                    SelectableRoundedImageView iv_item = view.findViewById(R.id.iv_item);
                    iv_item.setScaleType(ImageView.ScaleType.FIT_XY);

                    ImageView iv_bg = view.findViewById(R.id.iv_bg);
                    ImageView iv_border = view.findViewById(R.id.iv_border);
                    if (i == 0) {
                        iv_border.setBackgroundResource(R.drawable.selected_item_border);
                        iv_bg.setVisibility(View.GONE);
                    } else {
                        iv_border.setBackgroundResource(R.drawable.frame_border);
                    }
                    iv_item.setBackground(Drawable.createFromStream(assetManager.open("overlaytiny/" + imgPath[i]), null));
                    final int position = i;
                    iv_item.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            try {
                                for (int j = 0; j < SingleLocketSetupActivity.ll_row_collage_overlay.getChildCount(); j++) {
                                    ImageView iv_border = (SelectableRoundedImageView) ((View) SingleLocketSetupActivity.ll_row_collage_overlay.getChildAt(j)).findViewById(R.id.iv_border);
                                    if (position == j) {
                                        iv_border.setBackgroundResource(R.drawable.selected_item_border);
                                    } else {
                                        iv_border.setBackgroundResource(R.drawable.frame_border);
                                    }
                                }
                                InputStream m_is = SingleLocketSetupActivity.this.getAssets().open("overlay/" + imgPath[position]);
                                Log.e("Imput stream===", String.valueOf(m_is));
                                if (m_is != null) {
                                    if (position == 0) {
                                        SingleLocketSetupActivity.this.iv_collage_overlay.setVisibility(View.INVISIBLE);
                                    } else {
                                        SingleLocketSetupActivity.this.iv_collage_overlay.setVisibility(View.VISIBLE);
                                    }
                                    Drawable mDrawable = Drawable.createFromStream(m_is, null);
                                    Bitmap mBitmap = Bitmap.createScaledBitmap(((BitmapDrawable) mDrawable).getBitmap(), SingleLocketSetupActivity.this.mImgWidth, SingleLocketSetupActivity.this.mImgHeight, false);
                                    SingleLocketSetupActivity.this.iv_collage_overlay.setImageDrawable(new BitmapDrawable(SingleLocketSetupActivity.this.getResources(), mBitmap));
                                    SingleLocketSetupActivity.mSelectedCollageOverlay = position;
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
                mLstCollageOverlayViews.add(view);
            }
        } catch (IOException e3) {
            e3.printStackTrace();
        }
        System.gc();
    }

    /**
     * Posts to the UI thread, so when called from a click the bar changes after the handler
     * returns. Enabled moves the bar to the slot's stored opacity, and disabled sets it to 0; a
     * stored 45 shows "50". The flag is cleared last, so a later slider change redraws again.
     */
    public static void setOverlayOpacityEnabled(final boolean isEnabled) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.e("opacity: ", "isEnabled --> " + isEnabled);
                if (isEnabled) {
                    SingleLocketSetupActivity.sb_opacity.setProgress(((Integer) SingleLocketSetupActivity.mLstSelectedOverlayOpacity.get(SingleLocketSetupActivity.mSelectedImage - 1)).intValue());
                } else {
                    SingleLocketSetupActivity.sb_opacity.setProgress(0);
                }
                SingleLocketSetupActivity.tv_progress.setText(SingleLocketSetupActivity.sb_opacity.getProgress() * 100 / SingleLocketSetupActivity.maxOpacity + "");
                SingleLocketSetupActivity.sb_opacity.setEnabled(isEnabled);
                SingleLocketSetupActivity.isFromImgSelection = false;
            }
        });
    }

    /**
     * Re-attaches the cached overlay tiles and highlights the slot's choice, or builds the tiles
     * first when none exist.
     */
    private void setOverlayThumbRow() {
        if (mLstOverlayViews.size() == 0) {
            new setOverlayRowThumb().execute(new Void[0]);
            return;
        }
        ll_row_overlay.removeAllViews();
        showOverlayViewRow();
        for (int i = 0; i < mLstOverlayViews.size(); i++) {
            RemoveParent(mLstOverlayViews.get(i));
            ll_row_overlay.addView(mLstOverlayViews.get(i));
        }
        int mSelectedPosition = mLstSelectedOverlay.get(mSelectedImage - 1).intValue();
        for (int i2 = 0; i2 < ll_row_overlay.getChildCount(); i2++) {
            ImageView mBorder = (SelectableRoundedImageView) ((View) ll_row_overlay.getChildAt(i2)).findViewById(R.id.iv_border);
            if (mSelectedPosition == i2) {
                mBorder.setBackgroundResource(R.drawable.selected_item_border);
            } else {
                mBorder.setBackgroundResource(R.drawable.frame_border);
            }
        }
    }

    /**
     * Builds the sticker category row. A phone type of 0, TelephonyManager.PHONE_TYPE_NONE, is
     * treated as a tablet. Tile width follows the density bucket: with Share.screenWidth 1080 on
     * XHDPI it is 1080 / 6 = 180.
     */
    private void setStrickerViews() {
        ll_row_sticker.removeAllViews();
        int actionBarHeight = 0;
        TypedValue tv = new TypedValue();
        if (getTheme().resolveAttribute(R.attr.actionBarSize, tv, true)) {
            actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
        }
        Log.e("TAG", "Dpi :" + DisplayMetricsHandler.getDPI());
        if (((TelephonyManager) getSystemService("phone")).getPhoneType() == 0) {
            Log.e("TAG", "Tablet");
            Share.SYMBOL_FLAG = true;
        } else {
            Log.e("TAG", "Mobile");
            Share.SYMBOL_FLAG = false;
        }
        if (DisplayMetricsHandler.getDPI().equals("MDPI")) {
            actionBarHeight = Share.screenWidth / 4;
        }
        if (DisplayMetricsHandler.getDPI().equals("HDPI")) {
            actionBarHeight = Share.screenWidth / 6;
            Share.HDPI_FLAG = true;
        }
        if (DisplayMetricsHandler.getDPI().equals("XHDPI")) {
            actionBarHeight = Share.screenWidth / 6;
        }
        if (DisplayMetricsHandler.getDPI().equals("XXHDPI")) {
            actionBarHeight = Share.screenWidth / 6;
        }
        // Image height is 6 percent of the screen height for tablets and HDPI, and 12 percent
        // otherwise, so 1920 px gives 230. Each flag is cleared in its own branch so it does not
        // carry over.
        int imageHeight = 0;
        if (Share.SYMBOL_FLAG) {
            Share.SYMBOL_FLAG = false;
            double height = (double) getResources().getDisplayMetrics().heightPixels;
            Double.isNaN(height);
            imageHeight = (int) (height * 0.06d);
        } else if (!Share.HDPI_FLAG) {
            double height2 = (double) getResources().getDisplayMetrics().heightPixels;
            Double.isNaN(height2);
            imageHeight = (int) (height2 * 0.12d);
        } else {
            Share.HDPI_FLAG = false;
            double height3 = (double) getResources().getDisplayMetrics().heightPixels;
            Double.isNaN(height3);
            imageHeight = (int) (height3 * 0.06d);
        }
        for (int i = 0; i < mStickers.length; i++) {
            View view = getLayoutInflater().inflate(R.layout.row_sticker_symbol, null);
            ((LinearLayout) view.findViewById(R.id.ll_row_sticker_layout)).getLayoutParams().width = actionBarHeight;
            ImageView iv_item = view.findViewById(R.id.iv_row_sticker_item);
            iv_item.getLayoutParams().height = imageHeight;
            iv_item.setImageResource(mStickers[i]);
            final int position = i;
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SingleLocketSetupActivity.this.redirectActivitySymbol(position);
                }
            });
            ll_row_sticker.addView(view);
        }
        showSymbolViewRow();
    }

    /**
     * Puts the slot's shown bitmap into its photo view with the scale reset to 1. In the start and
     * pickup case it falls back to the picked bitmap when the shown one is null. Share.isFromStart
     * is set true at the end, so later calls take that branch.
     */
    private void setSubFrame() {
        Log.e("setSubFrame", "isFromStart --> " + Share.isFromStart);
        Log.e("setSubFrame", "isFromPickup --> " + Share.isFromPickup);
        if (!(Share.isFromStart) && !(Share.isFromPickup)) {
            CollageImageView fSelectedImageView2 = selectedImageView();
            if (!(fSelectedImageView2 == null || mLstTempImage == null || mLstTempImage.size() <= 0)) {
                fSelectedImageView2.setImageBitmap(mLstTempImage.get(mSelectedImage - 1));
                fSelectedImageView2.setScaleX(1.0f);
                fSelectedImageView2.setScaleY(1.0f);
            }
        } else {
            int i = mSelectedImage - 1;
            Log.e("setSubFrame: ", "fSelectedImageView ==> " + ("iv_heart_" + mSelectedFrameNo + "_" + mSelectedImage));
            ImageView fSelectedImageView3 = getImageView("iv_heart_" + mSelectedFrameNo + "_" + mSelectedImage);
            if (mLstTempImage != null && mLstTempImage.size() > 0) {
                Log.e("setSubFrame: ", "mLstTempImage.get(i - 1) ==> " + String.valueOf(mLstTempImage.get(i)));
                fSelectedImageView3.setImageBitmap(mLstTempImage.get(i) != null ? mLstTempImage.get(i) : mLstSelectedBitmap.get(i));
            }
            fSelectedImageView3.setScaleX(1.0f);
            fSelectedImageView3.setScaleY(1.0f);
        }
        Share.isFromStart = true;
    }

    /**
     * Tags every photo view iv_heart_i_j, for frames 1 to 10 and each slot, with its own id name.
     */
    private void setTagToAllView() {
        for (int i = 1; i <= mframes.length+online_frames_no; i++) {
            for (int j = 1; j <= mSelectedCollage; j++) {
                getSubFrameImage("iv_heart_" + i + "_" + j).setTag("iv_heart_" + i + "_" + j);
            }
        }
    }

    /**
     * Lists the thumbnails in LocketThumb and sets the download flag true only when exactly
     * online_frames_no are found.
     */
    private File[] setThumb() {
        File[] listFile = new File[0];
        try {
            File fDir = new File(mDirLocketThumbPath + "");
            if (fDir.exists()) {
                listFile = fDir.listFiles(new FilenameFilter() {
                    @Override
                    public boolean accept(File dir, String name) {
                        return name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png");
                    }
                });
            }
            Log.e("TAG", "all Thumb file size:==>" + listFile.length);
            if (listFile == null || listFile.length != online_frames_no) {
                SharedPrefs.savePref(getApplicationContext(), "is_single_locket_download", false);
            } else {
                SharedPrefs.savePref(getApplicationContext(), "is_single_locket_download", true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return listFile;
    }

    /**
     * Offers camera or gallery. Both paths empty Share.selected_image_list and
     * Share.al_cropped_image first, so the crop read on return is the new one. Both set
     * isFromPickup so the masking code takes the pickup branch. Camera goes through ImagePicker
     * into onActivityResult; gallery opens PhotoPickupActivity with request code 2.
     */
    private void showCameraGalleryDialog() {
        Share.isAppOpenAdShow = false;
        final Dialog dialog = new Dialog(this);
        // The no-title feature must be requested before setContentView.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dlg_camera_gallery);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        if (!mActivity.isFinishing()) {
            dialog.show();
        }
        dialog.findViewById(R.id.tv_camera).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Share.isAppOpenAdShow = false;
                dialog.cancel();
                Share.selected_image_list.clear();
                Share.al_cropped_image.clear();
                Share.isFromStart = false;
                Share.isFromPickup = true;
                ImagePicker.pickImage(SingleLocketSetupActivity.mActivity, "Choose Image");
            }
        });
        dialog.findViewById(R.id.tv_gallery).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Share.isAppOpenAdShow = false;
                dialog.cancel();
                Share.isFromStart = false;
                Share.isFromPickup = true;
                Share.neededImages = 1;
                Share.selected_image_list.clear();
                Share.al_cropped_image.clear();
                Share.clickcount = 0;
                Intent i = new Intent(SingleLocketSetupActivity.mActivity, PhotoPickupActivity.class);
                i.putExtra("from", "singleLocket");
                i.putExtra("isFromStart", false);
                SingleLocketSetupActivity.this.startActivityForResult(i, 2);
            }
        });
    }



    /**
     * An ImagePicker result with request code 234 and RESULT_OK adds the photo's path to the
     * shared list and opens CropImageActivity with request code 2. Request code 2 returning
     * RESULT_CANCELED runs ReplaceImage, which reads the new crop from Share.al_cropped_image.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("onActivityResult: ", "requestCode ==> " + requestCode);
        if (resultCode == RESULT_OK && requestCode == 234) {
            Share.imageUrl = null;
            Uri uri = ImagePicker.getImageFromResult(this, requestCode, resultCode, data);
            if (uri != null) {
                Log.e("MainActivity", "captureUri  " + uri.getPath());
            }


            if (uri != null) {
                File file = new File(uri.getPath());
                if (file.exists()) {
                    Share.selected_image_list.add(file.getAbsolutePath());
                    Log.e("MainActivity", "Share.selected_image_list  " + Share.selected_image_list.size());
                    Intent intent = new Intent(SingleLocketSetupActivity.this, CropImageActivity.class);
                    intent.putExtra("from", "singleLocket");
                    intent.putExtra("isFromStart", false);
                    startActivityForResult(intent, 2);
                }
            }

        }

        if (requestCode == 2 && resultCode == RESULT_CANCELED) {
            new ReplaceImage().execute();
        }
    }

    /**
     * Detaches a cached tile by clearing its whole parent, which also detaches the tile's
     * siblings; each caller then re-adds every tile of the row.
     */
    public void RemoveParent(View view) {
        LinearLayout layout = (LinearLayout) view.getParent();
        if (layout != null && layout.getChildCount() > 0) {
            layout.removeAllViews();
        }
    }

    /**
     * Asks before leaving. Yes runs cleanAll before finish, so the static editor state does not
     * reach the next screen.
     */
    @Override
    public void onBackPressed() {

        final Dialog dialog = new Dialog(mActivity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_confirmation);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        Button btn_no = dialog.findViewById(R.id.btn_no);
        Button btn_yes = dialog.findViewById(R.id.btn_yes);
        View upperView = dialog.findViewById(R.id.upper_view);
        upperView.setVisibility(View.GONE);

        btn_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        btn_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                cleanAll();
                finish();
                overridePendingTransition(R.anim.left_in, R.anim.right_out);
            }
        });

        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        window.setLayout((int) (DisplayMetricsHandler.getScreenWidth() * 0.9), WindowManager.LayoutParams.WRAP_CONTENT);

        if (!mActivity.isFinishing() && !dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * Opens the position panel, showing the zoom bar and hiding the opacity bar. The other show
     * methods follow the same pattern: panel up, menu down, cancel button in.
     */
    private void showControlViewRow() {
        ll_row_control.setVisibility(View.VISIBLE);
        rl_background.setVisibility(View.VISIBLE);
        bottomDown = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bottom_up);
        rl_background.startAnimation(bottomDown);
        bottomDown = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bottom_down);
        ll_menu.startAnimation(bottomDown);
        ll_menu.setVisibility(View.GONE);
        ll_overlay_opacity.setVisibility(View.INVISIBLE);
        ll_zoom.setVisibility(View.VISIBLE);
        ll_cancel.setVisibility(View.VISIBLE);
        bottomDown = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bottom_up);
        ll_cancel.startAnimation(bottomDown);
    }

    private void showEffectViewRow() {
        hv_scroll_effects.setVisibility(View.VISIBLE);
        rl_background.setVisibility(View.VISIBLE);
        bottomDown = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bottom_up);
        rl_background.startAnimation(bottomDown);
        bottomDown = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bottom_down);
        ll_menu.startAnimation(bottomDown);
        ll_menu.setVisibility(View.GONE);
        ll_overlay_opacity.setVisibility(View.INVISIBLE);
        ll_zoom.setVisibility(View.INVISIBLE);
        ll_cancel.setVisibility(View.VISIBLE);
        bottomDown = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bottom_up);
        ll_cancel.startAnimation(bottomDown);
    }

    /**
     * Unlike the other panels, this one animates iv_cancel rather than ll_cancel and leaves
     * ll_zoom unchanged.
     */
    private void showSymbolViewRow() {
        hv_scroll_symbol.setVisibility(View.VISIBLE);
        rl_background.setVisibility(View.VISIBLE);
        bottomDown = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bottom_up);
        rl_background.startAnimation(bottomDown);
        bottomDown = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bottom_down);
        ll_menu.startAnimation(bottomDown);
        ll_menu.setVisibility(View.GONE);
        ll_overlay_opacity.setVisibility(View.INVISIBLE);
        ll_cancel.setVisibility(View.VISIBLE);
        bottomDown = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bottom_up);
        iv_cancel.startAnimation(bottomDown);
    }

    private void showFramesViewRow() {
        hv_scroll_frame.setVisibility(View.VISIBLE);
        rl_background.setVisibility(View.VISIBLE);
        bottomDown = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bottom_up);
        rl_background.startAnimation(bottomDown);
        bottomDown = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bottom_down);
        ll_menu.startAnimation(bottomDown);
        ll_menu.setVisibility(View.GONE);
        ll_overlay_opacity.setVisibility(View.INVISIBLE);
        ll_zoom.setVisibility(View.INVISIBLE);
        ll_cancel.setVisibility(View.VISIBLE);
        bottomDown = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bottom_up);
        ll_cancel.startAnimation(bottomDown);
    }

    private void showCollageBGRow() {
        hs_collage_bg.setVisibility(View.VISIBLE);
        rl_background.setVisibility(View.VISIBLE);
        bottomDown = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bottom_up);
        rl_background.startAnimation(bottomDown);
        bottomDown = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bottom_down);
        ll_menu.startAnimation(bottomDown);
        ll_menu.setVisibility(View.GONE);
        ll_overlay_opacity.setVisibility(View.INVISIBLE);
        ll_zoom.setVisibility(View.INVISIBLE);
        ll_cancel.setVisibility(View.VISIBLE);
        bottomDown = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bottom_up);
        ll_cancel.startAnimation(bottomDown);
    }

    private void showCollageOverlayRow() {
        hs_collage_overlay.setVisibility(View.VISIBLE);
        rl_background.setVisibility(View.VISIBLE);
        bottomDown = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bottom_up);
        rl_background.startAnimation(bottomDown);
        bottomDown = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bottom_down);
        ll_menu.startAnimation(bottomDown);
        ll_menu.setVisibility(View.GONE);
        ll_overlay_opacity.setVisibility(View.INVISIBLE);
        ll_zoom.setVisibility(View.INVISIBLE);
        ll_cancel.setVisibility(View.VISIBLE);
        bottomDown = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bottom_up);
        ll_cancel.startAnimation(bottomDown);
    }

    /**
     * Opens the overlay panel with the opacity bar, which is then enabled only when the slot has
     * an overlay.
     */
    private void showOverlayViewRow() {
        hv_scroll_overlay.setVisibility(View.VISIBLE);
        rl_background.setVisibility(View.VISIBLE);
        bottomDown = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bottom_up);
        rl_background.startAnimation(bottomDown);
        bottomDown = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bottom_down);
        ll_menu.startAnimation(bottomDown);
        ll_menu.setVisibility(View.GONE);
        ll_overlay_opacity.setVisibility(View.VISIBLE);
        ll_zoom.setVisibility(View.INVISIBLE);
        ll_cancel.setVisibility(View.VISIBLE);
        bottomDown = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bottom_up);
        ll_cancel.startAnimation(bottomDown);

        if (mLstSelectedOverlay.get(mSelectedImage - 1) == 0)
            setOverlayOpacityEnabled(false);
        else
            setOverlayOpacityEnabled(true);
    }

    /**
     * Marks the tapped photo view and syncs the open panel to its slot; the slot number is the
     * tag's last character. The border is 8 px larger and shifted 2.57 px up and left, so a window
     * 425.25 px wide gets a 433 px border.
     */
    public static void showSelection(String mTempImg) {

        selected_subframe_tag = mTempImg;

        String mTemp = mTempImg.substring(mTempImg.length() - 1);

        Log.e("showSelection", "temp --> " + mTemp);


        //reset every selection frame to a transparent border
        for (int i = 1; i <= mSelectedCollage; i++) {
            getSelectionFrame(i).setBackgroundResource(R.drawable.transparent_border);
        }

        LinearLayout ll_frame = getSelectionFrame(Integer.parseInt(mTemp));

        switch (mTemp) {
            case "1":
                ll_frame.getLayoutParams().width = (int) frame1_width + 8;
                ll_frame.getLayoutParams().height = (int) frame1_height + 8;

                ll_frame.setX((float) ((double) (frame1_x) - 2.57));
                ll_frame.setY((float) ((double) (frame1_y) - 2.57));

                break;
            case "2":
                ll_frame.getLayoutParams().width = (int) frame2_width + 8;
                ll_frame.getLayoutParams().height = (int) frame2_height + 8;

                ll_frame.setX((float) ((double) (frame2_x) - 2.57));
                ll_frame.setY((float) ((double) (frame2_y) - 2.57));

                break;
            case "3":
                ll_frame.getLayoutParams().width = (int) frame3_width + 8;
                ll_frame.getLayoutParams().height = (int) frame3_height + 8;

                ll_frame.setX((float) ((double) (frame3_x) - 2.57));
                ll_frame.setY((float) ((double) (frame3_y) - 2.57));
                break;

        }

        ll_frame.setPadding(1, 1, 1, 1);
        ll_frame.setBackgroundResource(R.drawable.red_border);


        //set Overlay selection on new page
        if (!(rl_background.getVisibility() != View.VISIBLE || hv_scroll_overlay.getVisibility() != View.VISIBLE)) {
            // Setting isFromImgSelection before setProgress keeps the listener from redrawing the
            // overlay; setOverlayOpacityEnabled clears it afterward.
            isFromImgSelection = true;
            int mTempOverlay = mLstSelectedOverlay.get(mSelectedImage - 1);  //selected overlay
            sb_opacity.setProgress(mLstSelectedOverlayOpacity.get(mSelectedImage - 1));

            // As in showOverlayViewRow, the opacity control follows the overlay index.
            if (mTempOverlay > 0)
                setOverlayOpacityEnabled(true);
            else
                setOverlayOpacityEnabled(false);

            for (int k = 0; k < ll_row_overlay.getChildCount(); k++) {

                View mframe = ll_row_overlay.getChildAt(k);
                SelectableRoundedImageView mSelectedBorder = mframe.findViewById(R.id.iv_border);

                if (mTempOverlay == k) {
                    mSelectedBorder.setBackgroundResource(R.drawable.selected_item_border);
                } else {
                    mSelectedBorder.setBackgroundResource(R.drawable.frame_border);
                }
            }


        } else if (rl_background.getVisibility() == View.VISIBLE && hv_scroll_effects.getVisibility() == View.VISIBLE) {

            // With the effect panel open, a tap on another slot closes and reopens the panel,
            // which rebuilds the row for the new slot, then re-highlights that slot's effect.
            if (!temp_selected_subframe.equals("")) {
                if (!temp_selected_subframe.equals(mTempImg)) {
                    iv_cancel.performClick();
                    iv_effect.performClick();

                    int selected_item = mLstSelectedEffect.get(mSelectedImage - 1);
                    Log.e("showSelection: ", "temp --> " + mTemp + " selected_item --> " + selected_item);
                    for (int k = 0; k < ll_row_effects.getChildCount(); k++) {

                        View mframe = ll_row_effects.getChildAt(k);
                        SelectableRoundedImageView mSelectedBorder = mframe.findViewById(R.id.iv_border);

                        if (selected_item == k) {
                            mSelectedBorder.setBackgroundResource(R.drawable.selected_item_border);
                        } else {
                            mSelectedBorder.setBackgroundResource(R.drawable.frame_border);
                        }


                    }
                }
            }

        } else if (rl_background.getVisibility() == View.VISIBLE && ll_row_control.getVisibility() == View.VISIBLE) {
            // With the position panel open, the zoom bar moves to the new slot's saved zoom. The
            // flag is set only when the value will change, as in selectFrame.
            mIsZoomFromImgSelect = sb_zoom.getProgress() != mLstSelectedZoom.get(Integer.parseInt(mTemp) - 1);
            sb_zoom.setProgress(mLstSelectedZoom.get(Integer.parseInt(mTemp) - 1));
        }


        // Stored last, so the next call compares against this tap.
        temp_selected_subframe = mTempImg;
    }

    /**
     * Draws the slot's base image, then its overlay scaled to the same size, with alpha equal to
     * the opacity progress: progress 90 paints at 90 / 255, about 35 percent. It runs on the
     * MakingOverlay worker thread and returns null when the overlay list is null or empty or
     * memory runs out.
     */
    public Bitmap get_overlay() {

        try {
            int index = mSelectedImage - 1;
            if (mLstSelectedOverlay != null && mLstSelectedOverlay.size() > 0) {
                Bitmap bm_image = mLstFinalImage.get(index);
                // create a bitmap for the result
                Bitmap mask = Bitmap.createBitmap(bm_image.getWidth(), bm_image.getHeight(), Bitmap.Config.ARGB_8888);
                // scale the overlay to the size of the image

                Bitmap scaledMask = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), moverlay[mLstSelectedOverlay.get(index)]), bm_image.getWidth(), bm_image.getHeight(), false);

                // Create a canvas to put together the images
                Canvas canvas = new Canvas(mask);
                Paint paint = new Paint();
                //draw the first bitmap
                canvas.drawBitmap(bm_image, 0.f, 0.f, paint);

                Paint paint2 = new Paint();
                paint2.setAlpha(sb_opacity.getProgress());
                //draw the overlay
                canvas.drawBitmap(scaledMask, 0.f, 0.f, paint2);
                if (mLstSelectedOverlayOpacity != null && mLstSelectedOverlayOpacity.size() > 0) {
                    // The slider value just used is saved as the slot's opacity.
                    mLstSelectedOverlayOpacity.set(index, sb_opacity.getProgress());
                } else {
                    mLstSelectedOverlayOpacity.add(sb_opacity.getProgress());
                }
                freeBitmapMemory(scaledMask);
                return mask;
            }
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            System.gc();
        }
        return null;
    }

    /**
     * Dimensions come first because setFrame's layout callback reads mListDimenFrame.
     */
    private void startMasking() {
        setFrameDimen();
        setFrame();
    }


    private float spacing() {
        return (float) Math.sqrt(15831.289f);
    }


    /**
     * save_task is cleared before StickerActivity starts, so the onPause that follows cancels
     * nothing and onResume does not reopen the viewer.
     */
    private void viewSaveImage() {
        save_task = null;

        Intent intent = new Intent(mActivity, StickerActivity.class);
        intent.putExtra("image", filename);
        startActivity(intent);
        overridePendingTransition(R.anim.right_in, R.anim.left_out);
    }

    /**
     * Dispatches all menu, panel and arrow buttons.
     */
    @Override
    public void onClick(View view) {
        Matrix matrix;

        switch (view.getId()) {

            case R.id.iv_back:
                onBackPressed();
                break;

            case R.id.iv_add_text:
                isFrom = "";
                removeSelection();

                Intent fontActivity = new Intent(mActivity, FontActivity.class);
                startActivity(fontActivity);
                overridePendingTransition(R.anim.right_in, R.anim.left_out);
                break;

            case R.id.iv_gallery:
                isFrom = "";
                openCameraGallery();
                break;

            case R.id.iv_save:
                // The save button stays disabled until onResume or a failed save enables it again,
                // so a second tap cannot start a second render.
                iv_save.setEnabled(false);
                isFrom = "";

                openSaveImage();
                break;

            case R.id.iv_symbol:
                Log.e("onClick", "iv_symbol");
                isFrom = "";
                removeSelection();
                hideBottomSubMenu();
                setStrickerViews();
                break;

            case R.id.iv_effect:
                Log.e("onClick", "iv_effect");
                isFrom = "effect";
                hideBottomSubMenu();
                setEffectThumbRow();
                break;

            case R.id.iv_collage_bg:
                isFrom = "";
                hideBottomSubMenu();
                setCollageBGThumbRow();
                break;

            case R.id.iv_frames:
                Log.e("onClick", "iv_frame");

                isFrom = "";
                hideBottomSubMenu();
                setFramesThumbRow();
                break;

            case R.id.iv_overlay:
                Log.e("onClick", "iv_overlay");

                isFrom = "overlay";
                hideBottomSubMenu();
                setOverlayThumbRow();
                break;

            // Asks before resetting; Yes reloads the current frame through selectFrame, which
            // clears the zoom and rebuilds the mask.
            case R.id.iv_reset:
                AlertDialog.Builder builder = new AlertDialog.Builder(mActivity, R.style.MyAlertDialog);
                builder.setMessage(getString(R.string.reset_confirmation));
                builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        selectFrame(mSelectedFrameNo);
                    }
                });
                builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

                builder.show();
                break;

            case R.id.iv_control:
                isFrom = "";
                // Setting the bar to the slot's saved zoom also rescales the photo through the
                // listener, since the flag is not set here.
                sb_zoom.setProgress(mLstSelectedZoom.get(mSelectedImage - 1));

                hideBottomSubMenu();
                showControlViewRow();
                break;

            // Each arrow moves the photo's image matrix by 1 px; the matrix is fetched and stored
            // back through the view.
            case R.id.iv_control_left:
                if (selectedImageView() != null) {
                    matrix = selectedImageView().getCurrentImageMatrix();
                    if (matrix != null) {
                        matrix.postTranslate(-1, 0);
                        selectedImageView().setCurrentImageMatrix(matrix);
                    }
                }
                break;

            case R.id.iv_control_right:
                if (selectedImageView() != null) {
                    matrix = selectedImageView().getCurrentImageMatrix();
                    if (matrix != null) {
                        matrix.postTranslate(1, 0);
                        selectedImageView().setCurrentImageMatrix(matrix);
                    }
                }
                break;

            case R.id.iv_control_top:
                if (selectedImageView() != null) {
                    matrix = selectedImageView().getCurrentImageMatrix();
                    if (matrix != null) {
                        matrix.postTranslate(0, -1);
                        selectedImageView().setCurrentImageMatrix(matrix);
                    }
                }
                break;

            case R.id.iv_control_bottom:
                if (selectedImageView() != null) {
                    matrix = selectedImageView().getCurrentImageMatrix();
                    if (matrix != null) {
                        matrix.postTranslate(0, 1);
                        selectedImageView().setCurrentImageMatrix(matrix);
                    }
                }
                break;

            case R.id.iv_menu_collage_overlay:
                isFrom = "";
                hideBottomSubMenu();
                setCollageOverlayThumbRow();
                break;

            // Closes the open panel. After an effect or overlay session with both chosen, the
            // shown image becomes the base, so the next edit starts from the combined result;
            // after an overlay session it also becomes the GPU input.
            case R.id.iv_cancel:
                int index = mSelectedImage - 1;
                if (isFrom.equals("effect")) {
                    if (isEffectApplied) {
                        isEffectApplied = false;
                    }

                    if (mLstSelectedOverlay.get(index) > 0 && mLstSelectedEffect.get(index) > 0) {
                        mLstFinalImage.set(index, mLstTempImage.get(index));
                    }
                } else if (isFrom.equals("overlay")) {
                    if (isOverlayApplied) {
                        isOverlayApplied = false;
                    }

                    if (mLstSelectedEffect.get(index) > 0 && mLstSelectedOverlay.get(index) > 0) {
                        mLstFinalImage.set(index, mLstTempImage.get(index));

                        GPUImage effectGPUImage = mLstGPUEffectImage.get(index);
                        effectGPUImage.setImage(mLstFinalImage.get(index));
                        mLstGPUEffectImage.set(index, effectGPUImage);
                    }
                }

                System.gc();

                // The menu slides up while the panel and the cancel bar slide down; both end
                // hidden.
                ll_menu.setVisibility(View.VISIBLE);
                bottomDown = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bottom_up);
                ll_menu.startAnimation(bottomDown);

                bottomDown = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bottom_down);
                rl_background.startAnimation(bottomDown);
                rl_background.setVisibility(View.GONE);

                bottomDown = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bottom_down);
                ll_cancel.startAnimation(bottomDown);
                ll_cancel.setVisibility(View.INVISIBLE);

                ll_overlay_opacity.setVisibility(View.INVISIBLE);

                ll_zoom.setVisibility(View.INVISIBLE);
                break;
        }
    }

    /**
     * setContentView must come before findViews. mActivity must be set before initViews, whose
     * tasks and static helpers use it.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_locket_setup);
        mActivity = this;

        //Firebase Analytics
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getApplicationContext());

        findViews();

        initViews();

        if (Share.RestartAppStorage(mActivity)) {
            createExternalStoragePrivateFile();
        }
    }

    /**
     * Builds the managed dialog for id 0 the first time showDialog(0) is called. Back on it shows
     * the cancel confirmation, and dismissing it cancels the download and closes that
     * confirmation.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case 0:
                pDialog = new ProgressDialog(this);
                pDialog.setIndeterminate(false);
                pDialog.setMax(100);
                pDialog.setProgress(0);
                pDialog.setMessage("Downloading locket frames. Please wait...");
                pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                pDialog.setCancelable(false);

                //CANCEL DOWNLOAD DIALOG
                builder = new AlertDialog.Builder(mActivity);
                builder.setCancelable(true);
                builder.setMessage(getResources().getString(R.string.cancel_download_msg)).setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        //Cancelled Downloading
                        canceledDownload();
                        dialog.dismiss();
                    }
                }).setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).setIcon(android.R.drawable.ic_dialog_alert);
                alertDialog = builder.create();

                DialogKeyListener listener = new DialogKeyListener();
                pDialog.setOnKeyListener(listener);

                if (!mActivity.isFinishing()) {
                    pDialog.show();
                }

                pDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        Log.e("onCreateDialog", "onDismiss");
                        try {
                            if (framesDownloadTask != null) {
                                framesDownloadTask.cancel(true);
                                framesDownloadTask = null;
                            }

                            if (alertDialog != null) {
                                if (alertDialog.isShowing())
                                    alertDialog.dismiss();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                return pDialog;

            default:
                return null;
        }
    }

    /**
     * Back shows the cancel confirmation and returns false; the progress dialog is not cancelable,
     * so it stays open. Any other key returns true and is consumed.
     */
    private class DialogKeyListener implements DialogInterface.OnKeyListener {
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            Log.e("onKeyDown: ", "onKeyDown");
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    Log.e("onKeyDown: ", "onKeyDown KEYCODE_BACK");
                    if (alertDialog != null && !alertDialog.isShowing()) {
                        alertDialog.show();
                    }
                    return false;
            }

            return true;
        }
    }

    /**
     * Swaps in the new crop off the UI thread, then clears the shared pick lists and rebuilds the
     * frame with startMasking on the UI thread.
     */
    private class ReplaceImage extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progress = Share.showProgress(mActivity, "");
            if (!mActivity.isFinishing()) {
                progress.show();
            }
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            try {
                replaceImage();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            Share.selected_image_list.clear();
            Share.al_cropped_image.clear();

            startMasking();

            if (progress != null) {
                if (progress.isShowing()) {
                    progress.dismiss();
                }
            }
        }
    }

    /**
     * An empty permission list means the request was interrupted, and it is ignored. When every
     * result is granted, code 0 starts the download if isFrom is "download" and saves otherwise,
     * and code 1 opens the camera/gallery chooser.
     */
    @Override
    public void onRequestPermissionsResult(int request_code, String[] per, int[] grand) {
        int per_size = per.length;
        if (per_size == 0) {
            return;
        }

        Share.isAppOpenAdShow = false;

        boolean check_grant = true;
        if (grand.length > 0) {
            for (int result : grand) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    check_grant = false;
                    break;
                }
            }
        }

        // Permissions that can still show a rationale are requested again. Those denied without
        // one mark the "never ask again" case, which opens one dialog whose Ok button leads to the
        // app's settings page.
        if (!check_grant) {
            boolean descionStatus = false;
            Share.isAppOpenAdShow = false;
            for (String permission : per) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(SingleLocketSetupActivity.this, permission)) {
                    Log.e("denied", permission);
                    if (request_code == 0) {
                        ActivityCompat.requestPermissions(SingleLocketSetupActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 0);
                    } else {
                        ActivityCompat.requestPermissions(SingleLocketSetupActivity.this, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
                    }
                } else if (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED) {
                    Log.e("allowed", permission);
                } else {
                    Log.e("set to never ask again", permission);
                    descionStatus = true;
                }
            }

            if (descionStatus) {
                Share.isAppOpenAdShow = false;
                if (!isOpenPermissionDial) {
                    String str_per = "";
                    if (request_code == 1) {
                        str_per = "storage and camera";
                    } else {
                        str_per = "storage";
                    }
                    androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(SingleLocketSetupActivity.this).setTitle("Permissions Required").setMessage("Please allow permission for " + str_per).setNegativeButton("Ok", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            Share.isAppOpenAdShow = false;
                            dialog.dismiss();
                            isOpenPermissionDial = false;
                            Intent intentn = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", Uri.fromParts("package", getPackageName(), null));
                            intentn.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intentn);
                        }
                    }).setPositiveButton("Cancel", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            isOpenPermissionDial = false;
                        }
                    }).setCancelable(false);
                    androidx.appcompat.app.AlertDialog dialog = builder.create();
                    dialog.show();
                    isOpenPermissionDial = true;
                }
            }
        } else {
            switch (request_code) {
                case 0:
                    if (isFrom.equals("download")) {
                        if (NetworkManager.isInternetConnected(getApplicationContext())) {
                            isFrom = "";
                            iv_cancel.performClick();
                            framesDownloadTask = new DownloadFrames();
                            framesDownloadTask.execute();
                        } else {
                            Share.showAlert(mActivity, getString(R.string.app_name), getString(R.string.interner_error));
                        }
                        break;
                    }
                    openSaveImage();
                    break;

                case 1:
                    openCameraGallery();
                    break;
            }
        }
    }

    /**
     * When Share.RestartAppStorage(mActivity) holds, this re-enables saving and adds a pending
     * symbol as a sticker. It also opens the viewer for a save task that has finished but was not
     * yet followed by viewSaveImage. Ads are loaded if not already loaded.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (Share.RestartAppStorage(mActivity)) {
            iv_save.setEnabled(true);
            // Text typed in FontActivity comes back as a sticker; an edited text replaces the
            // sticker it was opened from.
            stickerView.takeTypedText();
            // The flag is cleared first so the symbol is added only once. Share.SYMBOL is a
            // drawable name read through an android.resource URI.
            if (Share.isFromSymbol) {
                Log.e("onResume", "Share.isFromSymbol --> " + Share.isFromSymbol);

                Share.isFromSymbol = false;
                if (Share.SYMBOL != null) {
                    Uri imageUri = Uri.parse("android.resource://" + getPackageName() + "/drawable/" + Share.SYMBOL);
                    // get input stream
                    try (InputStream ims = getContentResolver().openInputStream(imageUri)) {
                        // load drawable
                        Drawable d = Drawable.createFromStream(ims, imageUri.toString());
                        // add it to the sticker view
                        Sticker sticker = new DrawableSticker(d);
                        sticker.setTag("sticker");
                        stickerView.addSticker(sticker);
                        stickerView.setVisibility(View.VISIBLE);
                        mode = "sticker";

                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            Log.e("save_task", "--> " + save_task);
            Log.e("savedfilepath", "--> " + savedfilepath);
            // save_task is cleared only by viewSaveImage, so a save that was paused or cancelled
            // before reaching it closes its dialog and calls viewSaveImage on the next resume,
            // once its write has finished.
            if (save_task != null && save_task.getStatus() == AsyncTask.Status.FINISHED) {
                if (saveDialog != null && saveDialog.isShowing()) {
                    saveDialog.dismiss();
                }
                viewSaveImage();
            }
        }

        if (!LoveLocketFrameApplication.getInstance().isLoaded()) {
            LoveLocketFrameApplication.getInstance().LoadAds();
        }
    }

    /**
     * Cancels an unfinished save and closes its dialog; onCancelled or the next onResume then
     * opens the viewer.
     */
    @Override
    protected void onPause() {
        super.onPause();

        if (save_task != null) {
            save_task.cancel(true);
            if (!mActivity.isFinishing()) {
                if (saveDialog != null && saveDialog.isShowing()) {
                    saveDialog.dismiss();
                }
            }
        }
    }

    /**
     * Repeats the onPause cancellation when the screen stops.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (save_task != null) {
            save_task.cancel(true);
            if (!mActivity.isFinishing()) {
                if (saveDialog != null && saveDialog.isShowing()) {
                    saveDialog.dismiss();
                }
            }
        }
    }

    /**
     * This function will scroll to clicked item
     */
    public void scrollCenterBarItem(View viewy) {
        // Scrolls the effect row so the tile's centre sits in the middle. A tile at x 600 that is
        // 200 px wide, in a 1080 px row, scrolls to 600 + 100 - 540 = 160.
        int vLeft = (int) viewy.getX();
        int vRight = viewy.getWidth() / 2;
        hv_scroll_effects.smoothScrollTo(vLeft + vRight - hv_scroll_effects.getWidth() / 2, 0);
    }

    /**
     * Shows a spinner and unpacks both zips in UnZipTask while the download task is still alive;
     * dismissing the spinner cancels and clears that task.
     */
    public void unzip() {
        dialog = new ProgressDialog(mActivity);
        dialog.setMessage("Please Wait unzipping files...");
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setCancelable(false);
        if (!mActivity.isFinishing()) {
            dialog.show();
        }

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                Log.e("unzip", "onDismiss");
                try {
                    if (framesDownloadTask != null) {
                        framesDownloadTask.cancel(true);
                        framesDownloadTask = null;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        if (framesDownloadTask != null && !framesDownloadTask.isCancelled()) {
            try {
                new UnZipTask().execute(mDirAppCacheZIPPath.getAbsolutePath(), getExternalCacheDir().toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Writes a given bitmap as a PNG to the private file, then recycles it and opens the viewer.
     */
    public class saveImage extends AsyncTask<Void, Void, Void> {
        FileOutputStream outputStream = null;
        android.graphics.Bitmap bitmap;

        public saveImage(android.graphics.Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            saveDialog = Share.showProgress(mActivity, "");
            main_layout.setDrawingCacheEnabled(false);

            if (!mActivity.isFinishing()) {
                saveDialog.show();
            }
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            try {
                outputStream = openFileOutput(filename, MODE_PRIVATE);
                bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, outputStream);
                outputStream.close();

            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (saveDialog.isShowing()) {
                saveDialog.dismiss();
            }
            freeBitmapMemory(bitmap);

            viewSaveImage();
        }
    }

    /**
     * Renders the slot's GPUImage with its filter and shows the result. doInBackground posts the
     * work to the UI thread, and that post and onPostExecute pass through the main thread's queue
     * in that order, so the dialog closes after the bitmap is shown.
     */
    public class getEffectedBitmap extends AsyncTask<Void, Void, Void> {

        Dialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = Share.showProgress(mActivity, "");
            if (!mActivity.isFinishing())
                progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            Log.e("getEffectedBitmap", "doInBackground");
            getGPUImage();
            return null;
        }

        private void getGPUImage() {
            Log.e("getEffectedBitmap", "getGPUImage");
            SingleLocketSetupActivity.this.runOnUiThread(new Runnable() {
                public void run() {
                    // The filtered bitmap replaces the shown image but not the base, so "no
                    // effect" can still return to the base.
                    int index = mSelectedImage - 1;
                    GPUImage imageEffect = mLstGPUEffectImage.get(index);
                    mLstTempImage.set(index, imageEffect.getBitmapWithFilterApplied());
                    selectedImageView().setImageBitmap(mLstTempImage.get(index));
                }
            });
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (null != progressDialog && progressDialog.isShowing()) {
                Log.e("progress", "dissmiss");
                progressDialog.dismiss();
            }
        }
    }

    /**
     * Builds all effect tiles, filter_name.length + 1 = 14, on a worker thread, stores them under
     * the slot number and shows the row.
     */
    private class setEffectRowThumb extends AsyncTask<Void, Void, Void> {
        Dialog progressDialog;
        ArrayList<View> rowViews;


        protected void onPreExecute() {
            super.onPreExecute();
            rowViews = new ArrayList<>();
            progressDialog = Share.showProgress(mActivity, "");

            if (!mActivity.isFinishing())
                progressDialog.show();
        }

        protected Void doInBackground(Void... params) {
            int i;
            try {
                for (i = 0; i < filter_name.length + 1; i++) {
                    Log.e("setEffectRowThumb", "--> " + i);
                    rowViews.add(SingleLocketSetupActivity.this.effectRow(i));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }


        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            try {
                int index = mSelectedImage;
                mapViewEffects.put(index, rowViews);

                ll_row_effects.removeAllViews();
                for (int i = 0; i < rowViews.size(); i++) {
                    RemoveParent(rowViews.get(i));
                    ll_row_effects.addView(rowViews.get(i));
                }

                SingleLocketSetupActivity.this.showEffectViewRow();
                if(null != progressDialog && progressDialog.isShowing()){
                    progressDialog.dismiss();
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Fills the frame row. Before the worker runs, the download flag is set false when the files
     * are not all present. The worker builds five tiles when the frames are downloaded and
     * present, and six with the "more frames" tile otherwise; AddDownloadedFrames then appends the
     * downloaded frames and closes the loading dialog.
     */
    private class setFramesRowThumb extends AsyncTask<Void, Void, Void> {

        protected void onPreExecute() {
            super.onPreExecute();
            if (online_frames_no > 0) {
                if (!isAllFileAvailable()) {
                    SharedPrefs.savePref(getApplicationContext(), "is_single_locket_download", false);
                }
            } else {
                SharedPrefs.savePref(getApplicationContext(), "is_single_locket_download", true);
            }
            frameLoadingDialog = Share.showProgress(mActivity, "");
            if (!mActivity.isFinishing())
                frameLoadingDialog.show();

        }

        protected Void doInBackground(Void... params) {
            Log.e("setFramesRowThumb", "IS_SINGLE_LOCKET_DOWNLOAD --> " + SharedPrefs.getBoolean(getApplicationContext(), "is_single_locket_download"));
            try {
                int i;
                if (SharedPrefs.getBoolean(getApplicationContext(), "is_single_locket_download") && isAllFileAvailable()) {
                    for (i = 0; i < mframes.length; i++) {
                        SingleLocketSetupActivity.this.row_frames(i);
                    }
                } else {
                    for (i = 0; i < mframes.length + 1; i++) {
                        SingleLocketSetupActivity.this.row_frames(i);
                    }
                }
                Log.e("view_list_frame", "size --> " + mLstFrameViews.size());
            } catch (Exception e1) {
                e1.printStackTrace();
            } catch (OutOfMemoryError e2) {
                e2.printStackTrace();
                System.gc();
            }
            return null;
        }


        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            try {
                if (SharedPrefs.getBoolean(getApplicationContext(), "is_single_locket_download") && isAllFileAvailable()){
                    new AddDownloadedFrames().execute();
                }
                else {
                    ll_row_frame.removeAllViews();
                    showFramesViewRow();
                    for (int i = 0; i < mLstFrameViews.size(); i++) {
                        RemoveParent(mLstFrameViews.get(i));
                        ll_row_frame.addView(mLstFrameViews.get(i));
                    }
                    if (frameLoadingDialog != null && frameLoadingDialog.isShowing()) {
                        frameLoadingDialog.dismiss();
                    }

                }
            }catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Builds moverlay.length = 19 overlay tiles on a worker thread and shows the row.
     */
    private class setOverlayRowThumb extends AsyncTask<Void, Void, Void> {

        Dialog progressDialog;

        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = Share.showProgress(mActivity, "");
            if (!mActivity.isFinishing())
                progressDialog.show();
        }

        protected Void doInBackground(Void... params) {
            try {
                for (int i = 0; i < moverlay.length; i++) {
                    SingleLocketSetupActivity.this.rowOverlay(i);

                }
                Log.e("view_list_overlay", "size --> " + mLstOverlayViews.size());
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            return null;
        }


        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            try {
                ll_row_overlay.removeAllViews();
                for (int i = 0; i < mLstOverlayViews.size(); i++) {
                    RemoveParent(mLstOverlayViews.get(i));
                    ll_row_overlay.addView(mLstOverlayViews.get(i));
                }
                SingleLocketSetupActivity.this.showOverlayViewRow();
                if(null != progressDialog && progressDialog.isShowing()){
                    progressDialog.dismiss();
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Redraws the slot's overlay. The slot index is captured in onPreExecute, so later slot
     * changes do not redirect the result. With overlay 0 the base image is shown as it is;
     * otherwise get_overlay draws the overlay.
     */
    private class MakingOverlay extends AsyncTask<String, Void, Boolean> {
        Dialog progressDialog = null;
        int imageIndex;
        Bitmap overlayBitmap = null;


        protected void onPreExecute() {
            imageIndex = mSelectedImage - 1;
            progressDialog = Share.showProgress(mActivity, "");
            if (!mActivity.isFinishing())
                progressDialog.show();
        }

        protected Boolean doInBackground(String... param) {
            Log.e("MakingOverlay", "selected_subframe_tag --> " + selected_subframe_tag);
            // Nothing changes when the lists are empty or the slot's base image is null, and the
            // shown bitmap stays as it was.
            if (mLstFinalImage != null && mLstFinalImage.size() > 0 && mLstFinalImage.get(imageIndex) != null) {
                Log.e("MakingOverlay", "listFinalImage --> " + mLstFinalImage.get(imageIndex));
                if (mLstSelectedOverlay != null && mLstSelectedOverlay.size() > 0) {
                    if (mLstSelectedOverlay.get(imageIndex) == 0) {
                        bmOut_img =  mLstFinalImage.get(imageIndex);
                    } else {
                        overlayBitmap = get_overlay();
                        Log.e("doInBackground: ","b2 ==> "+overlayBitmap);
                        bmOut_img = overlayBitmap;
                    }
                } else {
                    overlayBitmap = get_overlay();
                    Log.e("doInBackground: ","b2 ==> "+overlayBitmap);
                    bmOut_img = overlayBitmap;
                }

                if (mLstTempImage != null && mLstTempImage.size() > 0) {
                    mLstTempImage.set(imageIndex, bmOut_img);
                }
            }
            return null;
        }


        /**
         * The result also becomes the GPU input, so an effect chosen afterward is applied on top
         * of the overlay.
         */
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            try {
                if (mLstTempImage != null && mLstTempImage.size() > 0) {
                    selectedImageView().setImageBitmap(mLstTempImage.get(imageIndex));

                    if (mLstGPUEffectImage != null && mLstGPUEffectImage.size() > 0) {
                        GPUImage gpuImage = mLstGPUEffectImage.get(imageIndex);
                        gpuImage.setImage(mLstTempImage.get(imageIndex));
                        mLstGPUEffectImage.set(imageIndex, gpuImage);
                    }
                }
                if (mActivity != null && !mActivity.isFinishing() && progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                System.gc();
            } catch (Exception e) {
                e.printStackTrace();

            }
        }
    }


    /**
     * Writes mSaveBmp at PNG quality 100 to the private file on a worker thread. The bitmap is
     * recycled even when the write fails, so each save needs a fresh render.
     */
    public class SaveHighQualityImage extends AsyncTask<Void, Void, Void> {

        FileOutputStream outputStream = null;
        boolean isSaved = false;

        protected void onPreExecute() {
            super.onPreExecute();
            saveDialog = Share.showProgress(mActivity, "");
            if (!mActivity.isFinishing())
                saveDialog.show();
        }

        protected Void doInBackground(Void... params) {

            try {
                outputStream = openFileOutput(filename, Context.MODE_PRIVATE);
                // isSaved takes compress's own result, so a failed encode also counts as a failed
                // save.
                boolean written = mSaveBmp.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
                outputStream.close();
                isSaved = written;
            } catch (FileNotFoundException e2) {
                e2.printStackTrace();
            } catch (IOException e3) {
                e3.printStackTrace();
            }
            freeBitmapMemory(mSaveBmp);
            System.gc();
            Runtime.getRuntime().gc();
            return null;
        }

        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (saveDialog.isShowing()) {
                saveDialog.dismiss();
            }
            // This runs after the file write in doInBackground has finished or failed; a failed
            // write stays on this screen.
            if (isSaved) {
                SingleLocketSetupActivity.this.viewSaveImage();
            } else {
                save_task = null;
                iv_save.setEnabled(true);
                Toast.makeText(getApplicationContext(), "Unable to save image", Toast.LENGTH_SHORT).show();
            }
        }

        /**
         * Runs when onPause or onStop cancelled the task. If this is still the current task and
         * the screen is resumed, it opens the viewer now; otherwise onResume sees the finished
         * status and does it.
         */
        @Override
        protected void onCancelled(Void aVoid) {
            super.onCancelled(aVoid);
            if (save_task == this && getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
                viewSaveImage();
            }
        }
    }

    /**
     * Unpacks the thumbnail zip, then the frame zip. The result is true only when both succeed,
     * and the frame zip is unpacked even if the thumbnails fail.
     */
    private class UnZipTask extends AsyncTask<String, Void, Boolean> {

        @SuppressWarnings("rawtypes")
        @Override
        protected Boolean doInBackground(String... params) {
            Log.e("UnZipTask", "doInBackground");
            boolean unpacked = unpackThumbZip(mDirAppCacheThumbZIPPath.getAbsolutePath());
            unpacked = unpackZip(mDirAppCacheZIPPath.getAbsolutePath()) && unpacked;
            return unpacked;
        }

        /**
         * Writes each entry as a hidden file in LocketThumb and skips entries that resolve outside
         * it: "a/../../x.png" becomes LocketThumb/.a/../../x.png, which lies in the folder above.
         * A missing zip throws FileNotFoundException and returns false.
         */
        private boolean unpackThumbZip(String path) {
            Log.e("unpackZip: ", "Thumb path + zipname ==> " + path);
            InputStream is;
            ZipInputStream zis = null;
            try {

                String filename;
                is = new FileInputStream(path);
                zis = new ZipInputStream(new BufferedInputStream(is));
                ZipEntry ze;
                byte[] buffer = new byte[1024];
                int count;

                while ((ze = zis.getNextEntry()) != null) {
                    filename = ze.getName();

                    Log.e("unpackZip", "Thumb unzip filename :==>" + filename);
                    Log.e("unpackZip", "Thumb ze Size :==>" + ze.getSize());

                    File folder = new File(mDirLocketThumbPath);
                    if (!folder.exists()) {
                        folder.mkdirs();
                    }

                    // entries are stored as hidden files
                    File file = new File(mDirLocketThumbPath + "/." + filename);
                    if (!isInsideFolder(folder, file)) {
                        Log.e("unpackZip", "Thumb skipped entry :==>" + filename);
                        continue;
                    }
                    FileOutputStream fout = new FileOutputStream(file);

                    try {
                        while ((count = zis.read(buffer)) != -1) {
                            fout.write(buffer, 0, count);
                        }
                    } finally {
                        fout.close();
                    }
                    zis.closeEntry();
                }
                zis.close();
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (zis != null) {
                    try {
                        zis.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            return true;
        }

        /**
         * The same unpacking into the cache folder, where frames.zip itself also lives.
         */
        private boolean unpackZip(String path) {
            Log.e("unpackZip: ", "path + zipname ==> " + path);
            InputStream is;
            ZipInputStream zis;
            try {

                String filename;
                is = new FileInputStream(path);
                zis = new ZipInputStream(new BufferedInputStream(is));
                ZipEntry ze;
                byte[] buffer = new byte[1024];
                int count;

                while ((ze = zis.getNextEntry()) != null) {
                    filename = ze.getName();

                    Log.e("unpackZip", "unzip filename :==>" + filename);
                    Log.e("unpackZip", "ze Size :==>" + ze.getSize());

                    File file = new File(mDirAppCachePath + "/." + filename);
                    if (!isInsideFolder(mDirAppCachePath, file)) {
                        Log.e("unpackZip", "skipped entry :==>" + filename);
                        continue;
                    }
                    FileOutputStream fout = new FileOutputStream(file);

                    while ((count = zis.read(buffer)) != -1) {
                        fout.write(buffer, 0, count);
                    }

                    fout.close();
                    zis.closeEntry();
                }
                zis.close();
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }

        /**
         * Adds a trailing separator before comparing, so a sibling folder such as /a/b2 does not
         * pass as inside /a/b.
         */
        private boolean isInsideFolder(File base, File file) throws IOException {
            String basePath = base.getCanonicalPath();
            if (!basePath.endsWith(File.separator)) {
                basePath = basePath + File.separator;
            }
            return file.getCanonicalPath().startsWith(basePath);
        }

        /**
         * Closing the spinner first also clears the download task through its dismiss listener. A
         * true result appends the new frames, and false discards them.
         */
        @Override
        protected void onPostExecute(Boolean result) {
            dialog.dismiss();
            try {
                Log.e("UnZipTask", "onPostExecute");

                if (framesDownloadTask != null && !framesDownloadTask.isCancelled()) {
                    framesDownloadTask.cancel(true);
                    framesDownloadTask = null;
                }

                if (result)
                    new AddDownloadedFrames().execute();
                else
                    failedDownload();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Appends one tile per downloaded frame to the frame row. The background work reads the files,
     * and view changes are posted to the UI thread. onPostExecute clicks iv_frames, which shows
     * the row from mLstFrameViews.
     */
    class AddDownloadedFrames extends AsyncTask<Void, Void, Void> {
        File[] thumb_files, frames_files;
        File[] validThumbFiles, validFrameFiles;
        final SingleLocketSetupActivity setupActivity = SingleLocketSetupActivity.this;

        int length = 0;

        private AddDownloadedFrames() {
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            ll_menu.setVisibility(View.VISIBLE);
            rl_background.setVisibility(View.GONE);
            ll_cancel.setVisibility(View.INVISIBLE);
            hideBottomSubMenu();

            if (frameLoadingDialog != null && !frameLoadingDialog.isShowing()) {
                frameLoadingDialog = Share.showProgress(mActivity, "");
                if (!mActivity.isFinishing()) frameLoadingDialog.show();
            }
        }

        @Override
        protected Void doInBackground(Void... voids) {

            if (!SharedPrefs.getBoolean(getApplicationContext(), "is_single_locket_download")) {
                // Before the flag is set, the row still holds the "more frames" tile at
                // offline_frames_no; it is removed so the downloaded tiles take its place.
                mLstFrameViews.remove(offline_frames_no);
            }

            try {
                // setThumb and setData both rewrite the download flag. setData runs last, so its
                // file count decides the flag.
                thumb_files = setThumb();
                validThumbFiles = new File[online_frames_no];
                for (int i = 0; i < thumb_files.length; i++) {
                    if (thumb_files[i] != null && !thumb_files[i].equals("")) {
                        String str = thumb_files[i].getName().trim();
                        String[] split = str.split(".png");
                        Log.e("thumb_files", "Thumb getName --> " + split[0]);

                        validThumbFiles[length] = thumb_files[i];
                        length++;

                        System.gc();
                    }
                }
                Log.e("doInBackground: ", "thumb_files length ==> " + validThumbFiles.length);
                for (int i = 0; i < validThumbFiles.length; i++) {
                    Log.e("doInBackground: ", "i ==> " + i + " thumb_files ==> " + validThumbFiles[i]);
                }

                length = 0;
                System.gc();
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
                System.gc();
            } catch (Exception e) {
                e.printStackTrace();
            }


            try {
                frames_files = setData();
                validFrameFiles = new File[online_frames_no];
                for (int i = 0; i < frames_files.length; i++) {
                    if (frames_files[i] != null && !frames_files[i].equals("")) {
                        String str = frames_files[i].getName().trim();
                        String[] split = str.split(".png");
                        // Files ending in "_1" are the slot masks that getMaskableDrawable reads;
                        // the rest are frame images.
                        if (!split[0].endsWith("_1")) {
                            Log.e("frames_files", "if getName --> " + split[0]);

                            validFrameFiles[length] = frames_files[i];
                            length++;
                        }


                        System.gc();
                    }
                }

                System.gc();
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
                System.gc();
            } catch (Exception e) {
                e.printStackTrace();
            }


            try {
                // Both arrays are sorted by path so the i-th thumbnail pairs with the i-th frame
                // file; this pairing needs both sets to sort in the same order.
                Arrays.sort(validThumbFiles);
                Arrays.sort(validFrameFiles);


                // i starts at offline_frames_no, so location is the tile's row position and
                // pos_thumb is its index among the downloaded files.
                for (int i = offline_frames_no; i < offline_frames_no + validThumbFiles.length; i++) {
                    Log.e("after sort", "i --> " + i + " thumb_files --> " + validThumbFiles[i - offline_frames_no]);

                    @SuppressLint("InflateParams") final View row = getLayoutInflater().inflate(R.layout.row_main, null, false);

                    // A one-element array lets the posted runnables share the tile view that is
                    // found on the UI thread.
                    final SelectableRoundedImageView[] iv_item = new SelectableRoundedImageView[1];

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            iv_item[0] = row.findViewById(R.id.iv_item);
                            iv_item[0].setScaleType(ScaleType.FIT_XY);
                            ((SelectableRoundedImageView) row.findViewById(R.id.iv_border)).setBackgroundResource(R.drawable.frame_border);
                        }
                    });
                    final Drawable dr = Drawable.createFromPath(validThumbFiles[i - offline_frames_no].getAbsolutePath());

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            iv_item[0].setBackground(dr);
                        }
                    });
                    System.gc();


                    final int pos_thumb = i - offline_frames_no;
                    final int location = i;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            SelectableRoundedImageView mPreview = iv_item[0];

                            Matrix matrix = mPreview.getImageMatrix();
                            float imageWidth = mPreview.getDrawable().getIntrinsicWidth();
                            float imageHeight = mPreview.getDrawable().getIntrinsicHeight();
                            RectF drawableRect = new RectF(0, 0, imageWidth, imageHeight);
                            RectF viewRect = new RectF(0, 0, mPreview.getWidth(), mPreview.getHeight());
                            matrix.setRectToRect(drawableRect, viewRect, ScaleToFit.CENTER);
                            mPreview.setImageMatrix(matrix);

                            final SelectableRoundedImageView mMask = iv_item[0];
                            File fnew = validFrameFiles[pos_thumb];
                            // The frame file replaces the thumbnail only once the tile has a
                            // measured size.
                            final Bitmap mBitmap = BitmapFactory.decodeFile(fnew.getAbsolutePath());

                            Matrix matrix1 = mMask.getImageMatrix();
                            float imageWidth1 = mMask.getDrawable().getIntrinsicWidth();
                            float imageHeight1 = mMask.getDrawable().getIntrinsicHeight();
                            RectF drawableRect1 = new RectF(0, 0, imageWidth1, imageHeight1);
                            RectF viewRect1 = new RectF(0, 0, mMask.getWidth(), mMask.getHeight());
                            matrix1.setRectToRect(drawableRect1, viewRect1, ScaleToFit.CENTER);
                            mMask.setImageMatrix(matrix1);

                            Log.e("runOnUiThread", "location ==> " + location);

                            mMask.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                                @Override
                                public void onGlobalLayout() {
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                        mMask.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                    } else {
                                        mMask.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                                    }
                                    if (mMask.getMeasuredWidth() > 0 && mMask.getMeasuredHeight() > 0) {
                                        mMask.setImageBitmap(mBitmap);
                                    }
                                }
                            });


                        }
                    });
                    runOnUiThread(new FrameClickRunnable(this, iv_item, pos_thumb, location));

                    System.gc();
                    Runtime.getRuntime().gc();


                    mLstFrameViews.add(row);

                }
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
                System.gc();
            } catch (Exception e) {
                e.printStackTrace();
            }


            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            try {
                iv_frames.performClick();

                if (frameLoadingDialog != null && frameLoadingDialog.isShowing())
                    frameLoadingDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds the collage background tiles on a worker thread, then attaches them and opens the
     * row.
     */
    private class setCollageBGRowThumb extends AsyncTask<Void, Void, Void> {
        Dialog loadingDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loadingDialog = Share.showProgress(mActivity, "");
            if (!mActivity.isFinishing()) loadingDialog.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                setBGList();
                Log.e("listViewCollageBG", "size --> " + Share.listViewCollageBG.size());
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            try {
                ll_row_collage_bg.removeAllViews();
                for (int i = 0; i < Share.listViewCollageBG.size(); i++) {
                    RemoveParent(Share.listViewCollageBG.get(i));
                    ll_row_collage_bg.addView(Share.listViewCollageBG.get(i));
                }

                showCollageBGRow();
                if (loadingDialog != null && loadingDialog.isShowing())
                    loadingDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds the collage overlay tiles on a worker thread, then attaches them and opens the row.
     */
    private class setCollageOverlayRowThumb extends AsyncTask<Void, Void, Void> {
        Dialog loadingDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loadingDialog = Share.showProgress(mActivity, "");
            if (!mActivity.isFinishing()) loadingDialog.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                setOverlayList();
                Log.e("listViewCollageOverlay", "size --> " + mLstCollageOverlayViews.size());
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            try {
                ll_row_collage_overlay.removeAllViews();
                for (int i = 0; i < mLstCollageOverlayViews.size(); i++) {
                    RemoveParent(mLstCollageOverlayViews.get(i));
                    ll_row_collage_overlay.addView(mLstCollageOverlayViews.get(i));
                }

                showCollageOverlayRow();
                if (loadingDialog != null && loadingDialog.isShowing())
                    loadingDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Loads the picked crops on a worker thread: each folder in Share.al_cropped_image gives its
     * One.png, compressed by Share.CompressBitmap. Each bitmap starts as the picked, shown and
     * base image and becomes its slot's GPU input, so there can be no more crops than slots.
     */
    private class initComponents extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            progress = Share.showProgress(mActivity, "");
            if (!mActivity.isFinishing()) progress.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                if (Share.al_cropped_image.size() > 0) {
                    for (int i = 0; i < Share.al_cropped_image.size(); i++) {
                        Log.e("doInBackground: ", "i ==> " + i + " image ==> " + Share.al_cropped_image.get(i));
                        mLstSelectedBitmap.add(Share.CompressBitmap(Share.decodeFile(new File(Share.al_cropped_image.get(i), "One.png"))));
                    }
                }
                Log.e("doInBackground: ", "mLstSelectedBitmap ==> " + mLstSelectedBitmap.size());
                for (int i = 0; i < mLstSelectedBitmap.size(); i++) {
                    Bitmap mBitmap = mLstSelectedBitmap.get(i);
                    Log.e("doInBackground: ", "pos ==> " + i + " bitmap ==> " + mBitmap);
                    mLstTempImage.add(mBitmap);
                    mLstFinalImage.add(mBitmap);

                    GPUImage gpuImage = mLstGPUEffectImage.get(i);
                    gpuImage.setImage(mBitmap);
                    mLstGPUEffectImage.set(i, gpuImage);

                    ByteArrayOutputStream bos = new ByteArrayOutputStream();
                    mBitmap.compress(Bitmap.CompressFormat.PNG, 50, bos);
                    mLstCompressedBitmap.add(mBitmap);
                    System.gc();
                }
            } catch (Exception e) {
                e.printStackTrace();
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
                System.gc();
            }
            System.gc();
            Runtime.getRuntime().gc();

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            Share.selected_image_list.clear();
            Share.al_cropped_image.clear();

            // startMasking runs once the lists are filled, since setSubFrame reads mLstTempImage.
            startMasking();

            if (progress != null && progress.isShowing()) progress.dismiss();
        }
    }

    /**
     * Downloads single_locket.zip from Share.API_URL into frames.zip, with spaces in the URL
     * encoded as %20. Progress is bytes read times 100 over the content length, so 512000 of
     * 2048000 bytes reports 25.
     */
    private class DownloadFrames extends AsyncTask<String, String, String> {
        long downloadedBytes = 0;
        int byteGot, downloadChunkCount = 0;

        boolean downloadFailed = false;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showDialog(PROGRESS_BAR_ID);
        }

        @Override
        protected String doInBackground(String... f_url) {
            HttpURLConnection urlConnection = null;
            InputStream input = null;
            OutputStream output = null;
            try {

                String forWebSite = Share.API_URL + "single_locket.zip";
                forWebSite = forWebSite.replaceAll(" ", "%20");
                URL url = new URL(forWebSite);
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setRequestMethod("GET");
                int lenghtOfFile = urlConnection.getContentLength();
                urlConnection.connect();
                // input stream to read file - with 8k buffer
                input = new BufferedInputStream(url.openStream(), 8192);

                // Output stream to write file

                File cachepath = new File(mDirAppCachePath.getAbsolutePath());
                // FileOutputStream truncates an existing frames.zip, so a new download replaces
                // the old archive.
                if (!cachepath.exists()) {
                    cachepath.mkdirs();
                }

                File cacheLocketZIP = new File(mDirAppCacheZIPPath.getAbsolutePath());
                if (!cacheLocketZIP.exists()) {
                    cacheLocketZIP.createNewFile();
                }

                output = new FileOutputStream(cacheLocketZIP);

                byte data[] = new byte[1024];
                // The loop checks isCancelled on every chunk, so cancelling stops the transfer
                // within one read.
                while (!isCancelled() && (byteGot = input.read(data)) != -1) {
                    downloadedBytes = downloadedBytes + byteGot;
                    downloadChunkCount++;
                    publishProgress("" + (int) ((downloadedBytes * 100) / lenghtOfFile));
                    // writing data to file
                    output.write(data, 0, byteGot);
                }

                // flushing output
                output.flush();

                // closing streams
                output.close();
                input.close();

                // execute uses AsyncTask's default serial executor, so the thumbnail download
                // queued here runs before the UnZipTask that onPostExecute queues later.
                if (!isCancelled()) runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        new DownloadFramesThumb().execute();

                    }
                });

                downloadFailed = false;

            } catch (Exception e) {
                e.printStackTrace();
                downloadFailed = true;
            } finally {
                try {
                    if (output != null) output.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                try {
                    if (input != null) input.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (urlConnection != null) urlConnection.disconnect();
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(String... progress) {
            // setting progress percentage
            pDialog.setProgress(Integer.parseInt(progress[0]));
        }

        /**
         * Closes the progress dialog. It unpacks when the download succeeded and the task is still
         * live; otherwise failedDownload runs.
         */
        @Override
        protected void onPostExecute(String file_url) {
            super.onPostExecute(file_url);
            Log.e("DownloadFrames", "onPostExecute");
            // dismiss the dialog after the file was downloaded
            try {
                dismissDialog(PROGRESS_BAR_ID);
                pDialog.setProgress(0);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                Log.e("DownloadFrames", "onPostExecute ==> " + framesDownloadTask.isCancelled());
                if (downloadFailed) {
                    failedDownload();
                } else {
                    if (framesDownloadTask != null && !framesDownloadTask.isCancelled()) {
                        unzip();
                    } else {
                        failedDownload();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                failedDownload();
            }
        }
    }

    /**
     * Downloads single_locket_thumb.zip into thumb.zip the same way but shows no progress. Errors
     * are only logged, and a missing thumb.zip later makes unpackThumbZip return false.
     */
    private class DownloadFramesThumb extends AsyncTask<String, String, String> {
        long downloadedBytes = 0;
        int lastReadCount, downloadChunkCount = 0;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Log.e("DownloadFramesThumb: ", "onPreExecute");
        }

        @Override
        protected String doInBackground(String... f_url) {
            Log.e("DownloadFramesThumb", "doInBackground");
            try {
                String forWebSite = Share.API_URL + "single_locket_thumb.zip";
                forWebSite = forWebSite.replaceAll(" ", "%20");
                URL url = new URL(forWebSite);
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setRequestMethod("GET");
                int lenghtOfFile = urlConnection.getContentLength();
                urlConnection.connect();
                InputStream input = new BufferedInputStream(url.openStream(), 8192);

                // Output stream to write file

                File cachepath = new File(mDirAppCachePath.getAbsolutePath());
                if (!cachepath.exists()) {
                    cachepath.mkdirs();
                }

                File cacheLocketThumbZIP = new File(mDirAppCacheThumbZIPPath.getAbsolutePath());
                if (!cacheLocketThumbZIP.exists()) {
                    cacheLocketThumbZIP.createNewFile();
                }

                OutputStream output = new FileOutputStream(cacheLocketThumbZIP);

                byte data[] = new byte[1024];

                while ((lastReadCount = input.read(data)) != -1) {
                    downloadedBytes = downloadedBytes + lastReadCount;
                    downloadChunkCount++;
                    publishProgress("" + (int) ((downloadedBytes * 100) / lenghtOfFile));
                    // writing data to file
                    output.write(data, 0, lastReadCount);
                }

                // flushing output
                output.flush();

                // closing streams
                output.close();
                input.close();

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(String... progress) {
        }

        @Override
        protected void onPostExecute(String file_url) {
            super.onPostExecute(file_url);
            Log.e("DownloadFramesThumb", "onPostExecute");
        }
    }
}
