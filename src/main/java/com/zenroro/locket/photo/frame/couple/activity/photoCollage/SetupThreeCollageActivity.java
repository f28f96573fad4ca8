package com.zenroro.locket.photo.frame.couple.activity.photoCollage;

import android.Manifest;
import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ActionBar;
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
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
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
import com.zenroro.locket.photo.frame.couple.widget.MaskableFrameLayout3;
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
import java.util.Comparator;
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
 * Collage editor for three photo slots. Most state is static, so it outlives a single activity
 * instance and is shared by every instance in the process.
 * Collage editor for three-photo frames: saving the collage image, building the background,
 * frame, effect and overlay thumbnail rows, and setting up frame dimensions and masks.
 * Collage setup for the three-photo layout: mask and frame handling, overlay and sticker rows,
 * sub-frame bitmaps, and the camera/gallery chooser.
 * Inner tasks reach views and dialogs through these static fields, so they must be assigned before
 * any task is started.
 * Collage screen that builds its option rows (frames, overlays, effects, collage overlays,
 * backgrounds) in AsyncTasks and attaches the views in onPostExecute on the UI thread. The
 * per-image lists share one index per picked image.
 */
public class SetupThreeCollageActivity extends AppCompatActivity implements
        View.OnClickListener {

    /**
     * This static reference outlives the activity until cleanAll sets it back to null.
     * Must be set before any static helper runs, because getSelectedImage and getSelectionFrame
     * resolve views only through it.
     * Static so that static helpers such as setOverlayOpacityEnabled can post to the UI thread.
     */
    public static Activity mActivity = null;
    /**
     * Dialog id used by showDialog, dismissDialog and the case 0 branch of onCreateDialog, which
     * builds the download progress dialog; this value and that case label must stay equal or the
     * download dialog is never created.
     */
    private static final int progress_bar_type = 0;
    /**
     * Static row containers. findViews assigns them, so they always point at the views of the most
     * recently created instance; the thumbnail tasks fill ll_row_frame, ll_row_effects and
     * ll_row_overlay in onPostExecute, and cleanAll empties them.
     */
    private static LinearLayout ll_row_frame, ll_row_sticker, ll_row_effects, ll_row_overlay, ll_overlay_opacity, ll_row_control;
    /**
     * Id name of the touched photo view, the same string setTagToAllView puts on it;
     * getSelectedImage reads its last character as the slot number. Empty means no slot is
     * selected, which canSelectPhoto rejects and which removeSelection and initViews restore.
     */
    public static String selected_subframe_tag = "";
    /**
     * Panel behind every option row. saveImage and showSelection test whether it is visible to
     * learn whether an option row is open, and the cancel click hides it.
     */
    @SuppressLint("StaticFieldLeak")
    private static RelativeLayout rl_background;
    /**
     * iv_cancel closes whatever option row is open; saveImage, the download start and
     * showSelection press it through performClick so they reuse the same closing and undo logic.
     */
    private static ImageView iv_reset, iv_cancel, iv_effect, iv_control_left, iv_control_right, iv_control_top, iv_control_bottom;
    /**
     * Overlay opacity bar. Its progress becomes the paint alpha in get_overlay and is stored per
     * slot in mLstSelectedOverlayOpacity; its label is the progress shown as a percentage of
     * maxOpacity.
     */
    private static AppCompatSeekBar sb_opacity;
    /**
     * Scroll rows for each option group; hideBottomSubMenu hides them all before one show method
     * makes a single row visible again.
     */
    @SuppressLint("StaticFieldLeak")
    private static HorizontalScrollView ll_menu, hv_scroll_frame, hv_scroll_effects, hv_scroll_symbol, hv_scroll_overlay;
    private RelativeLayout main_layout;
    /**
     * Slot rectangles in screen pixels, written by initSubFrame after scaling from the 480-unit
     * layout and read by showSelection to place the red selection border. Being static, they keep
     * the last computed frame until initSubFrame runs again.
     */
    private static float frame1_height, frame1_width, frame1_x, frame1_y, frame2_height, frame2_width, frame2_x, frame2_y, frame3_height, frame3_width, frame3_x, frame3_y;
    private ImageView iv_frames, iv_symbol, iv_control, iv_overlay;
    /**
     * Record that the first effect or overlay chosen while a panel is open has already copied
     * mLstTempImage into mLstFinalImage, so later choices in that panel build on that base. The
     * cancel click resets them; they are single flags, not per slot.
     */
    private static boolean isEffectApplied = false, isOverlayApplied = false;
    /**
     * Tag passed to the previous showSelection call; the effects branch compares it with the new
     * tag so the effect row is rebuilt only when the user moves to another slot.
     */
    public static String temp_selected_subframe = "";
    /**
     * Number of photo slots. Slot loops run 1..3, while per-slot lists are read at index slot - 1.
     * Number of photo slots. Per-slot lists are indexed from 0 to 2, while slot numbers run from 1
     * to 3.
     * Number of photo slots. It drives the resource names and every per-slot loop.
     * The number of frames in use; showSelection resets borders for 1 up to this value.
     */
    private static int mSelectedCollage = 3;
    /**
     * Opacity seek bar progress is shown as a percentage of this value. For example, progress 45
     * is shown as 45 * 100 / 90 = 50.
     * Zoom progress is shown as a percentage of this value. For example, the initial progress 30
     * is shown as 30 * 100 / 60 = 50.
     * Divisor for the opacity percentage label: a progress of 90 reads as 100.
     */
    private static int maxOpacity = 90, maxZoom = 60;
    /**
     * Labels for the zoom and opacity percentages, refreshed whenever either bar moves.
     */
    private static TextView tv_zoom, tv_progress;
    /**
     * ll_zoom holds the zoom bar and ll_cancel the close button; the show*Row methods and the
     * cancel click show and hide them around each option row.
     */
    private static LinearLayout ll_zoom, ll_cancel;
    /**
     * Last zoom progress per slot, stored at index slot - 1 when the user releases the zoom bar.
     * Per-image settings are indexed by image number minus one.
     * These static lists hold one entry per collage image, indexed by selection minus one. Being
     * static, they outlive any single instance of the activity.
     */
    private static ArrayList<Integer> mLstSelectedZoom = new ArrayList<>();
    /**
     * Set when code is about to move the zoom bar; the zoom listener then skips scaling the photo
     * once and clears it, so a stored value can be loaded without rescaling the view.
     */
    private static boolean mIsZoomFromImgSelect = false;
    /**
     * Indexed by 0-based image slot, where 0 means no effect or overlay chosen. Entries sit in the
     * same slot order as the bitmap and GPUImage lists above.
     * Per-slot effect, overlay and overlay opacity choices, indexed by slot - 1. initViews empties
     * them and appends one entry per slot.
     * These lists are static, so they are shared by the instances of this activity within the
     * process.
     */
    private static ArrayList<Integer> mLstSelectedEffect = new ArrayList<>();
    /**
     * Per-slot overlay index and opacity, indexed by slot number minus one.
     * Static, so it holds one overlay choice per image slot across instances; 0 in a slot means no
     * overlay.
     */
    private static ArrayList<Integer> mLstSelectedOverlay = new ArrayList<>();
    /**
     * Per-slot overlay opacity, 0 to the bar's maximum. rowOverlay stores 90 when an overlay is
     * chosen, get_overlay stores the bar's progress each time it composes, and replaceImage resets
     * it to 0.
     */
    private static ArrayList<Integer> mLstSelectedOverlayOpacity = new ArrayList<>();
    /**
     * Chosen whole-collage overlay. row_col_overlay stores the tile index plus one while
     * setOverlayList stores the tile index itself; cleanAll resets it to 0.
     */
    static int mSelectedCollageOverlay = 0;
    /**
     * Rows for the whole-collage backgrounds and overlays, filled from mLstCollageBgViews and
     * mLstCollageOverlayViews when their panels open.
     */
    private static LinearLayout ll_row_collage_bg, ll_row_collage_overlay;
    /**
     * Scroll views around those two rows; hideBottomSubMenu hides them along with the other rows.
     */
    private static HorizontalScrollView hs_collage_bg, hs_collage_overlay;
    /**
     * Sticker layer laid over the frame. GetImageHeight gives it the frame's size, onResume adds
     * symbol and text stickers to it, and saveImage hides its controls before the render.
     */
    @SuppressLint("StaticFieldLeak")
    private static StickerView stickerView = null;
    /**
     * Tile index of the chosen background. 0 maps to the plain background resource and any other
     * value to mCollageBgBitmap; setDefaultBG sets it to 1 when it loads the first texture.
     */
    private static int mSelectedCollageBG = 0;
    /**
     * True while showSelection copies a slot's stored opacity into the bar, so the opacity
     * listener does not start MakingOverlay for that programmatic change; setOverlayOpacityEnabled
     * clears it.
     */
    private static boolean isFromImgSelection = false;
    private static boolean isFromItemClick = false;
    /**
     * Zoom bar for the selected slot; the listener set up in initViews turns its progress into the
     * photo view's scale.
     */
    @SuppressLint("StaticFieldLeak")
    private static AppCompatSeekBar sb_zoom;
    /**
     * Toolbar and menu buttons; initViews routes their clicks to onClick, where the view id picks
     * the action.
     */
    private ImageView iv_back, iv_save, iv_gallery, iv_image_swap, iv_collage_bg, iv_add_text, ivFrameBg;
    /**
     * Whole-collage overlay image, given the frame's size in GetImageHeight and shown above the
     * photos when a collage overlay tile other than the first is chosen.
     */
    ImageView iv_collage_overlay;
    private ImageView iv_menu_collage_overlay;
    /**
     * Holds the last loaded slide animation; a fresh Animation is loaded before every
     * startAnimation call, so each animated view gets its own instance.
     */
    private Animation bottomDown;
    /**
     * Spinner shown by unzip while the zips are unpacked and dismissed in UnZipTask.onPostExecute.
     */
    private ProgressDialog dialog;
    /**
     * Progress dialog owned by initComponents and ReplaceImage; each shows it before decoding and
     * closes it after startMasking.
     */
    private Dialog progress;
    /**
     * Progress dialog of the save tasks; onPause, onStop and onResume close it when the screen
     * goes away or comes back.
     */
    private Dialog saveDialog;
    private String savedfilepath = "";
    /**
     * Name of the PNG written with openFileOutput into the app's private files folder and passed
     * to StickerActivity as the image extra; both save tasks write to it.
     */
    private String filename = "bitmap.png";
    /**
     * Marks the action in progress: effect and overlay tell the cancel click what to undo,
     * download lets a storage grant start the overlay download, and empty means none of these.
     */
    private String isFrom = "";
    /**
     * Width of the frame background view in pixels, measured in setMaskImage after layout;
     * initSubFrame scales slot coordinates by it.
     */
    private float device_width;
    /**
     * Size the frame background takes on screen, set in GetImageHeight; the default texture and
     * the collage overlays are scaled to exactly this size, so both must be above zero before
     * those run.
     */
    private int mImgHeight;
    private int mImgWidth = 0;
    /**
     * Frame layout number, 1 to 7. It picks the fl_N container, the maskable_fl_N_slot views, the
     * ic_collage3_N artwork and the dimension case in setFrameDimen.
     */
    private int mSelectedFrameNo = 1;
    private Matrix mMatrix1, mMatrix2;
    /**
     * oldDist and newDist are pinch distances whose ratio rescaleImage applies as a scale factor.
     */
    private float oldDist, newDist, scale;
    /**
     * Filter types in tile order; effect tile N uses entry N - 1 because tile 0 is the no-effect
     * choice.
     */
    private FilterList filters;
    private AssetManager assetManager;
    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Original decoded photo per slot; an effect chosen while the slot has no overlay starts from
     * this copy, so effects replace each other instead of stacking.
     */
    private ArrayList<Bitmap> mLstSelectedBitmap = new ArrayList<>();
    /**
     * Picture shown in each slot after effects and overlays; saveImage refuses to render while
     * this list is empty.
     */
    private ArrayList<Bitmap> mLstTempImage = new ArrayList<>();
    /**
     * Base image per slot on which effects and overlays build; initComponents and replaceImage set
     * it to the decoded photo, and the effect, overlay and cancel paths move mLstTempImage into
     * it.
     */
    private ArrayList<Bitmap> mLstFinalImage = new ArrayList<>();
    /**
     * Per-slot copy used as the source of the effect thumbnails in setEffectRowThumb.
     */
    private ArrayList<Bitmap> mLstCompressedBitmap = new ArrayList<>();
    /**
     * One GPUImage per slot, created in initViews; its source bitmap and filter give the slot's
     * effected picture in getEffectedBitmap.
     */
    private ArrayList<GPUImage> mLstGPUEffectImage = new ArrayList<>();
    /**
     * Download progress dialog made in onCreateDialog; its percentage comes from
     * DownloadCollageOverlay.onProgressUpdate.
     */
    private ProgressDialog pDialog;
    /**
     * Task writing the saved image. A non-null value after a pause tells onResume to open the
     * result screen once the write has finished; viewSaveImage and a failed save set it back to
     * null.
     */
    private AsyncTask save_task;
    /**
     * True while the permissions-required dialog is open; openCameraGallery and openSaveImage do
     * nothing until a button on that dialog clears it.
     */
    private boolean isOpenPermissionDial = false;
    /**
     * Last output of MakingOverlay, which also stores it in mLstTempImage; cleanAll recycles it.
     */
    private Bitmap bmOut_img = null;
    /**
     * The length of this array sets how many frame layouts invalidateAllView visits.
     * One thumbnail per resource; row_frames is called with indices 0 to 6.
     */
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
    /**
     * Effect names in the same order as FilterType; its length plus one for the no-effect tile
     * sets how many tiles setEffectRowThumb builds.
     */
    private String[] filter_name = {"CONTRAST", "PIXELATION", "HUE", "GAMMA", "GRAYSCALE", "SOBEL_EDGE_DETECTION", "POSTERIZE", "FILTER_GROUP", "SATURATION", "VIGNETTE", "SKETCH", "HAZE", "LEVELS_FILTER_MIN"};

    /**
     * Per-slot overlay images; entry 0 is the no-overlay tile, and each value in
     * mLstSelectedOverlay is an index into this array that get_overlay decodes.
     */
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
    /**
     * Built-in whole-collage overlays; entry 0 hides the overlay. A tile at index length, one past
     * the last entry, offers the download of more overlays.
     */
    Integer[] mCollageOverlay = {
            R.drawable.group,

            R.drawable.ic_col_overlay1,
            R.drawable.ic_col_overlay2,
            R.drawable.ic_col_overlay3,
            R.drawable.ic_col_overlay4,
            R.drawable.ic_col_overlay5,
    };
    /**
     * Count of built-in collage overlays, which is also the row position of the download tile and
     * the position where downloaded tiles begin.
     */
    int mOfflineCollageOverlay = mCollageOverlay.length;
    /**
     * Expected number of downloaded overlay files; isAllFileAvailable, setData and setThumb
     * compare folder counts with it.
     */
    private int mOnlineCollageOverlay = moverlay.length;
    /**
     * Zoom progress passed to the last rescaleImage call.
     */
    private int mOldZoomProgress = 0;
    //zoomTechnique
    private float minScale = 1.0F;
    /**
     * Pinch limits and state for rescaleImage: each step is clamped against minScale and maxScale,
     * and mCurrentMidX and mCurrentMidY are the pivot of each postScale.
     */
    private float maxScale = 4.0F;
    private float currentScale = 1.0F;
    private float mCurrentMidX = 0.0F;
    private float mCurrentMidY = 0.0F;
    /**
     * Sticker category icons; mStickersTitle holds the matching titles, so both arrays must keep
     * the same length and order for redirectActivitySymbol.
     */
    private Integer[] mStickers = {
            R.drawable.ic_flower,
            R.drawable.ic_teddy,
            R.drawable.ic_chocolate,
            R.drawable.ic_hearts,
            R.drawable.ic_couple,
    };
    private String[] mStickersTitle = {"Flower", "Teddy", "Chocolate", "Heart", "Couple"};
    /**
     * Progress dialog shared by the frame row task, the collage overlay row task and
     * AddDownloadedCollageOverlays, which closes it after the downloaded tiles are added.
     */
    private Dialog frames_progress = null;
    /**
     * Running overlay download. The cancel, failure and dialog-dismiss paths cancel it and clear
     * it, and unzip only starts unpacking while it is present and not cancelled.
     */
    private DownloadCollageOverlay downloadCollageOverlayTask = null;
    /**
     * Builder for the dialog asking whether to stop the download; onCreateDialog builds it and
     * DialogKeyListener shows the resulting alertDialog when back is pressed on the progress
     * dialog.
     */
    private AlertDialog.Builder builder = null;
    private AlertDialog alertDialog = null;


    /**
     * Shows only the chosen frame container, then sizes it to the background artwork and queues
     * the layout-time slot placement; hideFrames runs first so the slots of the other six frames
     * are hidden.
     */
    private void DisplayFrame(View icview) {
        hideFrames();
        icview.setVisibility(View.VISIBLE);

        GetImageHeight(icview);
        setMaskImage();

    }

    /**
     * Sizes the frame to the screen width while keeping the artwork's aspect ratio. Example: a
     * screen 1080 px wide and artwork 480 by 500 give a height of ceil(1080 * 500 / 480) = 1125.
     * The rest waits for the next pre-draw, when measured sizes exist.
     */
    private void GetImageHeight(View book_main_layout) {

        Log.e("GetImageHeight: ", "setup else");
        try {
            int height = (int) Math.ceil(((float) DisplayMetricsHandler.getScreenWidth() * ivFrameBg.getDrawable().getIntrinsicHeight()) / ivFrameBg.getDrawable().getIntrinsicWidth());
            ivFrameBg.getLayoutParams().height = height;

            ViewTreeObserver vto = ivFrameBg.getViewTreeObserver();
            final int scaledHeight = height;
            vto.addOnPreDrawListener(
                    new ViewTreeObserver.OnPreDrawListener() {
                        @Override
                        public boolean onPreDraw() {
                            // Removed first so the listener runs once per call; every call of this
                            // method adds a new one.
                            ivFrameBg.getViewTreeObserver().removeOnPreDrawListener(this);
                            int finalHeight, finalWidth;
                            finalHeight = ivFrameBg.getMeasuredHeight();
                            finalWidth = ivFrameBg.getMeasuredWidth();
                            int width = finalWidth;
                            int height = finalHeight;
                            // When the scaled height exceeds the measured width, the width is
                            // recomputed from the measured height at the artwork's ratio;
                            // otherwise the measured width is kept.
                            if (scaledHeight > finalWidth) {
                                width = (int) Math.ceil(((float) finalHeight * ivFrameBg.getDrawable().getIntrinsicWidth()) / ivFrameBg.getDrawable().getIntrinsicHeight());
                            }
                            ivFrameBg.getLayoutParams().width = width;
                            mImgWidth = width;
                            // mImgHeight takes the computed scaled height, while the layout params
                            // below use the measured height; the default texture and collage
                            // overlays are scaled to mImgWidth by mImgHeight.
                            mImgHeight = scaledHeight;
                            SharedPrefs.save(getApplicationContext(), "frame_width", width);
                            SharedPrefs.save(getApplicationContext(), "frame_height", scaledHeight);
                            // The frame container, the sticker layer and the collage overlay get
                            // the same centred size, so all three line up with the background.
                            RelativeLayout.LayoutParams new_params = new RelativeLayout.LayoutParams(width, height);
                            new_params.addRule(RelativeLayout.CENTER_IN_PARENT);
                            book_main_layout.setLayoutParams(new_params);
                            stickerView.setLayoutParams(new_params);
                            iv_collage_overlay.setLayoutParams(new_params);

                            // Reapplies the chosen background after a frame change, because
                            // setMasking has just replaced the background image with the frame
                            // artwork; with no kept bitmap, the first texture is loaded instead.
                            if (mCollageBgBitmap != null) {
                                if (mSelectedCollageBG != 0)
                                    ivFrameBg.setImageBitmap(mCollageBgBitmap);
                                else
                                    ivFrameBg.setImageResource(R.drawable.background);
                            } else {
                                setDefaultBG();
                            }
                            // Returning true lets this frame draw with the new sizes.
                            return true;
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
        System.gc();
    }

    /**
     * Marks the tapped frame tile and unmarks the rest. removeSelection also clears the selected
     * photo slot, since the slot views belong to the old frame.
     */
    private void SetFrameSelection(int position) {
        removeSelection();

        for (int i = 0; i < ll_row_frame.getChildCount(); i++) {
            SelectableRoundedImageView img_frames = ll_row_frame.getChildAt(i).findViewById(R.id.iv_border);
            if (position == i) {
                img_frames.setBackgroundResource(R.drawable.selected_item_border);
            } else {
                img_frames.setBackgroundResource(R.drawable.frame_border);
            }

        }

    }

    /**
     * Marks the tapped collage overlay tile and unmarks the rest; like the frame row, it clears
     * the selected photo slot first.
     */
    final void SetCollageOverlaySelection(int position) {

        removeSelection();

        for (int i = 0; i < ll_row_collage_overlay.getChildCount(); i++) {
            SelectableRoundedImageView overlay_view = ll_row_collage_overlay.getChildAt(i).findViewById(R.id.iv_border);
            if (position == i) {
                overlay_view.setBackgroundResource(R.drawable.selected_item_border);
            } else {
                overlay_view.setBackgroundResource(R.drawable.frame_border);
            }
        }

    }

    // fixed spacing used as the zoom-in reference distance
    private float ZoomInSpacing() {
        return (float) Math.sqrt(13882.13F);
    }

    /**
     * Returns false and shows an alert when no photo slot is selected. Option panels and tile
     * clicks that change a single slot call it first, because they index the per-slot lists by the
     * selected slot.
     */
    private boolean canSelectPhoto() {

        Log.e("canSelectPhoto", "stickerView.getStickerSize() --> " + stickerView.getStickerSize());
        Log.e("canSelectPhoto", "selected_subframe_tag --> " + selected_subframe_tag);
        if (selected_subframe_tag.equals("")) {
            Share.showAlert(mActivity, getString(R.string.app_name), getString(R.string.select_image));
            return false;
        } else if (selected_subframe_tag.equals("")) {
            return false;
        }

        return true;
    }

    /**
     * Runs from the Yes button of the cancel-download dialog: removes the download folder, cancels
     * the task, tells the user, and resets and closes the progress dialog. The cancel and dialog
     * steps each catch their own exceptions so one failure does not skip the other.
     */
    private void canceledDownload() {
        File cachePath = mDirAppCachePath;
        if (cachePath != null && cachePath.exists()) {
            mDirAppCachePath.delete();
        }
        try {
            if (downloadCollageOverlayTask != null) {
                downloadCollageOverlayTask.cancel(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Toast.makeText(getApplicationContext(), getString(R.string.download_canceled), Toast.LENGTH_SHORT).show();
        try {
            pDialog.setProgress(0);
            dismissDialog(progress_bar_type);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Code 1 needs write, read and camera all granted; any other code needs only one of write or
     * read. A failed check starts a request with the same code, answered in
     * onRequestPermissionsResult, and returns false. Share.isAppOpenAdShow is set true on success
     * and false otherwise.
     */
    private boolean checkAndRequestPermissions(int requestCode) {
        int writePermission = ContextCompat.checkSelfPermission(mActivity, "android.permission.WRITE_EXTERNAL_STORAGE");
        if (requestCode == 1) {
            if (writePermission == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(mActivity, "android.permission.READ_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(mActivity, "android.permission.CAMERA") == PackageManager.PERMISSION_GRANTED) {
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
     * Releases the screen's bitmaps, views and per-slot state; onBackPressed calls it just before
     * finish. Lists are set to null only when non-empty, and initViews recreates the static ones
     * on the next visit. mActivity is cleared last, so no static helper may run afterwards, and an
     * exception stops the remaining steps where it happens.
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
            // clear drops references only; these bitmaps are not recycled here and their memory
            // goes back to the garbage collector.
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
            // Empties the frame rectangles, so the next setFrameDimen starts from an empty list.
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
            // Flags go back to their start values so a new visit does not inherit this one's panel
            // state.
            isFromImgSelection = false;
            isFromItemClick = false;
            mIsZoomFromImgSelect = false;
            // The shared picked-path list and click counter are emptied for the next picker run.
            Share.selected_image_list.clear();
            Share.clickcount = 0;
            mSelectedCollageBG = 0;
            mSelectedCollageOverlay = 0;
            // Closes the download progress dialog if a download was still running when the user
            // left.
            if (pDialog != null && pDialog.isShowing()) {
                try {
                    dismissDialog(progress_bar_type);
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
     * Makes sure the app's external cache folder exists, since the masks, downloads and unpacked
     * overlays live there; onCreate calls it only when Share.RestartAppForOnlyStorage returns
     * true.
     */
    private void createExternalStoragePrivateFile() {

        try {
            getAssets();

            File file = new File(String.valueOf(getExternalCacheDir()));
            if (!file.exists()) {
                file.mkdir();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Two parallel lists: entry i of names labels entry i of filters. addFilter appends to both at
     * once, which keeps the indexes aligned.
     */
    private static class FilterList {
        public List<String> names = new LinkedList<>();
        public List<FilterType> filters = new LinkedList<>();

        public void addFilter(final String name, final FilterType filter) {
            names.add(name);
            filters.add(filter);
        }
    }

    /**
     * Shared thumbnail renderer; setEffectRowThumb creates it for the selected slot before
     * effectRow draws each tile with a different filter.
     */
    GPUImage gpuImage;
    /**
     * Slot rectangles of the current frame in 480-unit layout coordinates, filled by setFrameDimen
     * and copied into mListDimenFrame.
     */
    private int mImageWidth1 = 0, mImageHeight1 = 0, mImageX1 = 0, mImageY1 = 0;
    private int mImageWidth2 = 0, mImageHeight2 = 0, mImageX2 = 0, mImageY2 = 0;
    private int mImageWidth3 = 0, mImageHeight3 = 0, mImageX3 = 0, mImageY3 = 0;
    /**
     * Folders where downloaded full overlays and their thumbnails are unpacked.
     */
    private String mDirOverlayPath, mDirOverlayThumbPath;
    /**
     * Effect thumbnail views are grouped per key so one group can be highlighted as a set.
     * Keyed by slot number starting at 1, unlike the lists above, which start at 0.
     * Key is the 1-based selected image number, and the value is that image's built effect
     * thumbnail views.
     */
    private HashMap<Integer, ArrayList<View>> mapViewEffects = new HashMap<>();
    private ArrayList<View> mLstFrameViews = new ArrayList<>();
    private ArrayList<View> mLstOverlayViews = new ArrayList<>();
    private ArrayList<View> mLstCollageOverlayViews = new ArrayList<>();
    private ArrayList<View> mLstCollageBgViews = new ArrayList<>();
    /**
     * Compressed copy of the chosen background texture; GetImageHeight puts it back after each
     * frame change.
     */
    private Bitmap mCollageBgBitmap = null;
    /**
     * Three slot rectangles in slot order for the current frame; initSubFrame reads entry slot -
     * 1.
     */
    private ArrayList<DimensionsModel> mListDimenFrame = new ArrayList<>();
    /**
     * Last editing mode; onResume sets it to sticker after adding a symbol.
     */
    private String mode = "frame";

    /**
     * 2.5x render of the collage, written and then recycled by SaveHighQualityImage.
     */
    private Bitmap mSaveBmp = null;

    /**
     * On-screen size of main_layout measured in saveImage, used to put its layout params back
     * after the large draw.
     */
    private int mMainLayoutWidth = 0;
    private int mMainLayoutHeight = 0;
    private boolean mIsFromCreate = true;
    /**
     * Download targets for the overlay and thumbnail zips inside the hidden .collage cache folder.
     */
    private File mDirAppCacheZIPPath;
    private File mDirAppCacheThumbZIPPath;

    /**
     * Maps a filter type to a new GPUImage filter with fixed settings. Each call returns a new
     * instance, so tiles and slots never share one. FILTER_GROUP chains contrast, directional
     * Sobel edge detection and grayscale in that order.
     */
    private static GPUImageFilter createFilterForType(Context context, FilterType type) {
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
            case SATURATION:
                return new GPUImageSaturationFilter(1.0f);
            case FILTER_GROUP:
                List<GPUImageFilter> filters = new LinkedList();
                filters.add(new GPUImageContrastFilter());
                filters.add(new GPUImageDirectionalSobelEdgeDetectionFilter());
                filters.add(new GPUImageGrayscaleFilter());
                return new GPUImageFilterGroup(filters);
            case VIGNETTE:
                PointF centerPoint = new PointF();
                centerPoint.x = 0.5f;
                centerPoint.y = 0.5f;
                // Centre at the middle of the image in 0 to 1 coordinates, black vignette colour,
                // fading from 0.3 to 0.75 of the distance from the centre.
                return new GPUImageVignetteFilter(centerPoint, new float[]{0.0f, 0.0f, 0.0f}, 0.3f, 0.75f);
            case SKETCH:
                return new GPUImageSketchFilter();
            case HAZE:
                return new GPUImageHazeFilter();
            case LEVELS_FILTER_MIN:
                GPUImageLevelsFilter levelsFilter = new GPUImageLevelsFilter();
                levelsFilter.setMin(0.0f, 3.0f, 1.0f);
                return levelsFilter;
            // Every FilterType value has a case above, so this is reached only if a value is added
            // without a matching case.
            default:
                throw new IllegalStateException("No filter of that type!");
        }
    }

    /**
     * Clears the download state and tells the user. Its callers run in onPostExecute on the UI
     * thread, where runOnUiThread runs the block at once, so the toast and dialog steps happen
     * before the caller continues.
     */
    private void failedDownload() {
        SetupThreeCollageActivity setup_collage_activity1 = this;
        
        if (setup_collage_activity1.mDirAppCachePath != null && setup_collage_activity1.mDirAppCachePath.exists()) {
            setup_collage_activity1.mDirAppCachePath.delete();
        }
        if (setup_collage_activity1.downloadCollageOverlayTask!=null)
        {
            setup_collage_activity1.downloadCollageOverlayTask.cancel(true);
            setup_collage_activity1.downloadCollageOverlayTask=null;
        }
        setup_collage_activity1.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(SetupThreeCollageActivity.this.getApplicationContext(), SetupThreeCollageActivity.this.getString(R.string.download_failed), Toast.LENGTH_SHORT).show();
                try {
                    SetupThreeCollageActivity.this.pDialog.setProgress(0);
                    SetupThreeCollageActivity.this.dismissDialog(0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Binds every view field and must run before initViews, which attaches listeners to these
     * fields. The static view fields end up pointing at this instance's views, replacing those of
     * any earlier instance.
     */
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

    /**
     * Builds one effect tile. Tile 0 is the no-effect choice and starts selected; tile N renders
     * the shared gpuImage with filter N - 1 into a reduced thumbnail. setEffectRowThumb calls it
     * on a background thread for positions 0 to filter_name.length.
     */
    private View effectRow(final int position) {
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
            setup_collage_activity1.gpuImage.setFilter(createFilterForType(applicationContext, (FilterType) setup_collage_activity1.filters.filters.get(position - 1)));
            iv_item.setBackground(new BitmapDrawable(getResources(), Share.ReduceBitmap(setup_collage_activity1.gpuImage.getBitmapWithFilterApplied())));
        }
        iv_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LinearLayout linearLayout;
                int index;
                int image_filter_type;
                // Tiles are highlighted only when a slot is selected; tile position equals effect
                // index because tile 0 is no effect.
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
                    // index is the 1-based slot, so every per-slot list below is read at index -
                    // 1.
                    index = SetupThreeCollageActivity.getSelectedImage();
                    image_filter_type = position;
                    ArrayList arrayList = SetupThreeCollageActivity.mLstSelectedEffect;
                    m_GPUEffectImage_index = index - 1;
                    arrayList.set(m_GPUEffectImage_index, Integer.valueOf(position));
                    m_GPUEffectImage = SetupThreeCollageActivity.this.mLstGPUEffectImage.get(m_GPUEffectImage_index);
                    SetupThreeCollageActivity.mLstSelectedEffect.set(m_GPUEffectImage_index, Integer.valueOf(position));
                    // The first effect on a slot that already has an overlay copies the overlaid
                    // picture into mLstFinalImage, so choosing no effect later returns to the
                    // overlaid picture rather than the bare photo.
                    if (!SetupThreeCollageActivity.isEffectApplied) {
                        if (((Integer) SetupThreeCollageActivity.mLstSelectedOverlay.get(m_GPUEffectImage_index)).intValue() > 0) {
                            SetupThreeCollageActivity.this.mLstFinalImage.set(m_GPUEffectImage_index, SetupThreeCollageActivity.this.mLstTempImage.get(m_GPUEffectImage_index));
                            SetupThreeCollageActivity.isEffectApplied = true;
                        }
                    } else {
                        SetupThreeCollageActivity.isEffectApplied = true;
                    }
                    // Effect 0 restores the base image on screen and points the slot's GPUImage
                    // back at it, so a later effect starts from that base.
                    if (((Integer) SetupThreeCollageActivity.mLstSelectedEffect.get(m_GPUEffectImage_index)).intValue() == 0) {
                        SetupThreeCollageActivity.this.mLstTempImage.set(m_GPUEffectImage_index, SetupThreeCollageActivity.this.mLstFinalImage.get(m_GPUEffectImage_index));
                        SetupThreeCollageActivity.this.selectedImageView().setImageBitmap((Bitmap) SetupThreeCollageActivity.this.mLstTempImage.get(m_GPUEffectImage_index));
                        m_GPUEffectImage.setImage((Bitmap) SetupThreeCollageActivity.this.mLstTempImage.get(m_GPUEffectImage_index));
                        SetupThreeCollageActivity.this.mLstGPUEffectImage.set(m_GPUEffectImage_index, m_GPUEffectImage);
                    } else {
                        // With no overlay, the effect starts from the original photo each time, so
                        // picking a second effect replaces the first instead of stacking on it.
                        if (((Integer) SetupThreeCollageActivity.mLstSelectedOverlay.get(m_GPUEffectImage_index)).intValue() == 0 && ((Integer) SetupThreeCollageActivity.mLstSelectedEffect.get(m_GPUEffectImage_index)).intValue() > 0) {
                            SetupThreeCollageActivity.this.mLstTempImage.set(m_GPUEffectImage_index, SetupThreeCollageActivity.this.mLstSelectedBitmap.get(m_GPUEffectImage_index));
                            m_GPUEffectImage.setImage((Bitmap) SetupThreeCollageActivity.this.mLstSelectedBitmap.get(m_GPUEffectImage_index));
                            SetupThreeCollageActivity.this.mLstGPUEffectImage.set(m_GPUEffectImage_index, m_GPUEffectImage);
                        }
                        // The filter index is tile position - 1, matching the FilterList order;
                        // getEffectedBitmap then renders it off the UI thread and shows the result
                        // in the slot.
                        m_GPUEffectImage.setFilter(SetupThreeCollageActivity.createFilterForType(SetupThreeCollageActivity.this.getApplicationContext(), (FilterType) SetupThreeCollageActivity.this.filters.filters.get(image_filter_type - 1)));
                        SetupThreeCollageActivity.this.mLstGPUEffectImage.set(m_GPUEffectImage_index, m_GPUEffectImage);
                        new getEffectedBitmap().execute(new Void[0]);
                    }
                }
                System.gc();
            }
        });
        System.gc();
        return mView;
    }


    /**
     * Recycles only a live bitmap, so null or an already recycled bitmap is ignored.
     */
    private void freeBitmapMemory(Bitmap bm) {
        if (bm != null && !bm.isRecycled()) {
            bm.recycle();
        }
    }

    /**
     * The stream is closed in finally, whether or not decoding succeeds.
     */
    private static Drawable drawableAndClose(InputStream in, String srcName) {
        try {
            return Drawable.createFromStream(in, srcName);
        } finally {
            Share.closeQuietly(in);
        }
    }

    /**
     * Clears without setting the list to null, so the caller's field stays usable.
     */
    private void freeUpList(ArrayList<DimensionsModel> mList) {
        if (mList != null && mList.size() > 0) {
            mList.clear();
        }
    }

    /**
     * Returns one of two fixed points depending on which argument is smaller, and the origin when
     * both are equal.
     */
    private PointF getCurrentMidPoint(int i, int i2) {
        PointF pointF = new PointF();
        if (i < i2) {
            pointF.set(163.74966f, 114.92078f);
        } else if (i > i2) {
            pointF.set(169.73996f, 114.92078f);
        }
        return pointF;
    }

    /**
     * Resolves a view from its id name at run time; returns null when the name is not an id in
     * this package or the view is not in the current layout.
     */
    private CollageImageView getImageView(String str) {
        int identifier = getResources().getIdentifier(str, "id", getPackageName());
        if (identifier != 0) {
            CollageImageView setup_collage_imageView = findViewById(identifier);
            if (setup_collage_imageView != null) {
                return setup_collage_imageView;
            }
        }
        return null;
    }

    /**
     * Loads a hidden PNG named with a leading dot from the external cache folder;
     * Drawable.createFromPath returns null when the file is missing or cannot be decoded.
     */
    private Drawable getMaskableDrawable(String str) {
        Drawable createFromPath = Drawable.createFromPath(getExternalCacheDir() + ("/." + str) + ".png");
        System.gc();
        return createFromPath;
    }

    /**
     * Names the permissions still missing. Example: camera denied and only read granted gives
     * "camera"; camera denied and both storage permissions denied gives "camera & storage".
     * Storage counts as missing only when read and write are both denied, and a trailing " & " is
     * cut off.
     */
    private String getPermissionTitle() {
        String str = "";
        if (ContextCompat.checkSelfPermission(mActivity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            str = ((str + "camera") + " & ");
        }
        if (!(ContextCompat.checkSelfPermission(mActivity, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)) {
            str = str + ("storage" + " & ");
        }
        return str.endsWith(" & ") ? str.substring(0, str.length() - 3) : str;
    }

    /**
     * getIdentifier returns 0 for an unknown name; -1 comes only from an exception. For example
     * ic_collage3_2 gives the id of that frame's artwork.
     */
    private int getResourceId(String str) {
        try {
            return getResources().getIdentifier(str, "drawable", getPackageName());
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    // The selected subframe tag ends with the 1-based index of its image; defaults to 1.
    private static int getSelectedImage() {
        // An empty tag resolves to id 0, so no selection also yields slot 1. Only the last
        // character is parsed, so slot numbers must be single digits; for example iv_heart_4_2
        // gives 2.
        int identifier = mActivity.getResources().getIdentifier(selected_subframe_tag, "id", mActivity.getPackageName());
        if (identifier != 0) {
            ImageView imageView = mActivity.findViewById(identifier);
            if (imageView != null) {
                return Integer.parseInt(selected_subframe_tag.substring(selected_subframe_tag.length() - 1));
            }
        }
        return 1;
    }

    /**
     * Same id-name lookup as getImageView, for the maskable_fl containers that clip each slot.
     */
    private FrameLayout getSelectedMask(String str) {
        int identifier = getResources().getIdentifier(str, "id", getPackageName());
        if (identifier != 0) {
            FrameLayout frameLayout = findViewById(identifier);
            if (frameLayout != null) {
                return frameLayout;
            }
        }
        return null;
    }

    /**
     * Finds ll_selection1 to ll_selection3, the border views over each slot; static so
     * showSelection can call it, which makes it depend on mActivity being set.
     */
    private static LinearLayout getSelectionFrame(int i) {
        Log.e("getSelectionFrame: ", "fSelectionFrame ==> " + i);
        int identifier = mActivity.getResources().getIdentifier("ll_selection" + i, "id", mActivity.getPackageName());
        if (identifier != 0) {
            LinearLayout linearLayout = mActivity.findViewById(identifier);
            if (linearLayout != null) {
                return linearLayout;
            }
        }
        return null;
    }

    /**
     * Same lookup as getImageView, returning a plain ImageView.
     */
    private ImageView getSubFrameImage(String str) {
        int identifier = getResources().getIdentifier(str, "id", getPackageName());
        if (identifier != 0) {
            ImageView imageView = findViewById(identifier);
            if (imageView != null) {
                return imageView;
            }
        }
        return null;
    }

    /**
     * Same lookup, for the fl_N frame containers.
     */
    private FrameLayout getSubFrames(String str) {
        int identifier = getResources().getIdentifier(str, "id", getPackageName());
        if (identifier != 0) {
            FrameLayout frameLayout = findViewById(identifier);
            if (frameLayout != null) {
                return frameLayout;
            }
        }
        return null;
    }

    /**
     * Hides every option row; each show method then makes exactly one visible.
     */
    private void hideBottomSubMenu() {
        this.hv_scroll_frame.setVisibility(View.GONE);
        this.hv_scroll_effects.setVisibility(View.GONE);
        this.hv_scroll_overlay.setVisibility(View.GONE);
        this.hv_scroll_symbol.setVisibility(View.GONE);
        this.ll_row_control.setVisibility(View.GONE);
        hs_collage_overlay.setVisibility(View.GONE);
        hs_collage_bg.setVisibility(View.GONE);
    }

    /**
     * Hides fl_1 up to fl_N for every frame in mframes; each container must exist, because the
     * lookup result is used without a null check.
     */
    private void hideFrames() {
        int i = 1;
        while (i <= this.mframes.length) {
            getSubFrames("fl_" + i).setVisibility(View.GONE);
            i++;
        }
    }

    /**
     * Appends one slot rectangle with the arguments in the order setFrameDimen passes them: width,
     * height, x, y. The call order, not the method, decides which slot the entry serves.
     */
    private void initImage1dimen(int i, int i2, int i3, int i4) {
        this.mListDimenFrame.add(new DimensionsModel(i, i2, i3, i4));
    }

    /**
     * Order matches filter_name and the addFilter calls in initViews, so tile N, name N - 1 and
     * list entry N - 1 all mean the same filter.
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
        // After a single-photo change only the selected slot is laid out again; on start or after
        // a camera or gallery pick all slots are.
        if (!Share.isFromStart && !Share.isFromPickup) {
            int selectedImage = getSelectedImage();
            FrameLayout selectedMask = getSelectedMask("maskable_fl_" + this.mSelectedFrameNo + "_" + selectedImage);
            LinearLayout selectionFrame = getSelectionFrame(selectedImage);
            Log.e("initSubFrame: ", "getSelectedMask ==> ic_collage" + Share.neededImages + "_shape" + this.mSelectedFrameNo + "_" + selectedImage);
            float frameY;
            if (selectedImage == 1) {
                // The cast requires slot 1's mask view to be a MaskableFrameLayout1; each slot
                // number has its own mask class, which is why the three branches differ only in
                // the cast and the fields.
                FrameLayout frameLayout1 = (MaskableFrameLayout1) selectedMask;
                // Example: device_width 1080 and a layout x of 63 give 1080 * 63 / 480 = 141.75
                // px; a width of 352 gives 792 px.
                frame1_x = (this.device_width * this.mListDimenFrame.get(selectedImage - 1).getX()) / 480.0f;
                frame1_y = (this.device_width * this.mListDimenFrame.get(selectedImage - 1).getY()) / 480.0f;
                frame1_width = (this.device_width * this.mListDimenFrame.get(selectedImage - 1).getWidth()) / 480.0f;
                frame1_height = (this.device_width * this.mListDimenFrame.get(selectedImage - 1).getHeight()) / 480.0f;
                frameLayout1.getLayoutParams().width = (int) frame1_width;
                frameLayout1.getLayoutParams().height = (int) frame1_height;
                frameLayout1.setX(frame1_x);
                frameLayout1.setY(frame1_y);
                // The selection border view gets the same rectangle as the mask, so showSelection
                // can later grow it around the slot.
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
            selectionFrame.setY(frameY);
            return;
        }
        // Start and pickup path: every slot's mask and border view are sized and placed.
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

    /**
     * Prepares per-visit state before the photos load: cache paths, emptied view caches, the
     * filter list, one GPUImage and one zero entry per slot in each per-slot list, click listeners
     * and both bars. It ends by starting initComponents, which needs the GPUImage list filled
     * here.
     */
    private void initViews() {
        this.assetManager = getAssets();
        // All download and unzip paths live under a hidden .collage folder in the external cache.
        this.mDirAppCachePath = new File(getExternalCacheDir() + "/.collage");
        this.mDirAppCacheZIPPath = new File(getExternalCacheDir() + "/.collage/overlay.zip");
        this.mDirAppCacheThumbZIPPath = new File(getExternalCacheDir() + "/.collage/overlayThumb.zip");
        this.mDirOverlayThumbPath = getExternalCacheDir() + "/.collage/overlayThumb";
        this.mDirOverlayPath = getExternalCacheDir() + "/.collage/overlay";
        // Zoom state goes back to one 0 entry per slot.
        resetZoom();
        this.mLstFrameViews = new ArrayList();
        this.mapViewEffects = new HashMap();
        this.mLstOverlayViews = new ArrayList();
        this.mLstCollageOverlayViews = new ArrayList();
        this.mLstCollageBgViews = new ArrayList();
        // The static lists are recreated if they were set to null, and emptied of an earlier
        // visit's entries, because the loop below appends to them.
        if (mLstSelectedEffect == null) {
            mLstSelectedEffect = new ArrayList<>();
        }
        if (mLstSelectedOverlay == null) {
            mLstSelectedOverlay = new ArrayList<>();
        }
        if (mLstSelectedOverlayOpacity == null) {
            mLstSelectedOverlayOpacity = new ArrayList<>();
        }
        mLstSelectedEffect.clear();
        mLstSelectedOverlay.clear();
        mLstSelectedOverlayOpacity.clear();
        // No slot is selected until one is touched, whatever an earlier visit left.
        selected_subframe_tag = "";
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
        Paint mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setFilterBitmap(true);
        mPaint.setDither(true);
        // Gives every photo view a tag equal to its id name and every frame container its own
        // name.
        setTagToAllView();
        setLayerTypeToFrames();
        for (int i = 1; i <= mSelectedCollage; i++) {
            // Layer type 2 is View.LAYER_TYPE_HARDWARE; the paint turns on anti-aliasing, bitmap
            // filtering and dithering for that layer.
            getSelectionFrame(i).setLayerType(2, mPaint);
            GPUImage gpuImage = new GPUImage(getApplicationContext());
            this.mLstGPUEffectImage.add(gpuImage);
            mLstSelectedEffect.add(0);
            mLstSelectedOverlay.add(0);
            mLstSelectedOverlayOpacity.add(0);
            // Effect thumbnail cache keys run 1 to 3, matching slot numbers rather than list
            // indexes.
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
        // Progress is set before the listener is attached, so this reset starts no overlay task.
        sb_opacity.setProgress(0);
        tv_progress.setText("" + ((sb_opacity.getProgress() * 100) / maxOpacity));
        sb_opacity.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                SetupThreeCollageActivity.tv_progress.setText("" + ((progress * 100) / SetupThreeCollageActivity.maxOpacity));
                Log.e("onProgressChanged: ", "isFromImgSelection ==> " + SetupThreeCollageActivity.isFromImgSelection);
                if (!SetupThreeCollageActivity.isFromImgSelection) {
                    // Each opacity change recomposes the selected slot's overlay, except while
                    // showSelection is loading a stored value.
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
        // Set before the listener exists, so the initial value scales no photo view.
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
                        // Scale is 1 + progress / 10: progress 30 gives 4.0, 0 gives 1.0, and the
                        // top value 60 gives 7.0.
                        float temp = 1.0f + (((float) progress) / 10.0f);
                        imageView.setScaleX(temp);
                        imageView.setScaleY(temp);
                        return;
                    }
                    return;
                }
                // A code-driven change is absorbed here; clearing the flag lets the next user move
                // scale the photo again.
                SetupThreeCollageActivity.mIsZoomFromImgSelect = false;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The value is stored when the user lets go; showSelection and the control button
                // read it back for this slot.
                SetupThreeCollageActivity.mLstSelectedZoom.set(SetupThreeCollageActivity.getSelectedImage() - 1, Integer.valueOf(seekBar.getProgress()));
            }
        });
        // Started last, after the per-slot lists it writes into have one entry per slot.
        new initComponents().execute(new Void[0]);
    }

    /**
     * Adds the same rectangle twice, as two consecutive slot entries.
     */
    private void init_frame_dimen(int i, int i2, int i3, int i4) {
        initImage1dimen(i, i2, i3, i4);
        initImage2Dimen(i, i2, i3, i4);
    }

    /**
     * Redraws every photo view of every frame before the save render; each iv_heart_i_j must
     * exist, since the lookup result is not null-checked.
     */
    private void invalidateAllView() {
        for (int i = 1; i <= this.mframes.length; i++) {
            for (int j = 1; j <= mSelectedCollage; j++) {
                getSubFrameImage("iv_heart_" + i + "_" + j).invalidate();
            }
        }
    }

    /**
     * True only when both the thumbnail folder and the .collage folder hold exactly
     * mOnlineCollageOverlay image files ending in jpg, jpeg or png. A missing folder counts as
     * zero files, and any exception gives false.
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
                        return s.endsWith(".jpg") || s.endsWith(".jpeg") || s.endsWith(".png");
                    }
                });
            }
            Log.e("TAG", "all Thumb file size:==>" + filesThumb.length);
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

    /**
     * True only when the selected tag resolves to a view and ends in 1; every other case,
     * including no selection, gives false.
     */
    private boolean isSelectFirstImage() {
        String str = selected_subframe_tag;
        int resIdID = getResources().getIdentifier(str, "id", getPackageName());
        if (resIdID != 0) {
            final ImageView fCollageImage = findViewById(resIdID);
            if (fCollageImage != null) {
                final String str1 = selected_subframe_tag;
                str = str1.substring(str1.length() - 1);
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
        return (float) Math.sqrt(9577.376f);
    }

    private float oldZoomInSpacing() {
        return (float) Math.sqrt(9577.376f);
    }

    /**
     * Does nothing while the permissions dialog is open. Otherwise it opens the camera or gallery
     * chooser once write, read and camera are granted; when they are not,
     * onRequestPermissionsResult reopens this after a grant.
     */
    private void openCameraGallery() {
        if (isOpenPermissionDial == true) {
        } else {
            Log.e("openCameraGallery: ", "checkAndRequestPermissions(1) ==> " + checkAndRequestPermissions(1));
            if (!checkAndRequestPermissions(1))
                return;
            showCameraGalleryDialog();
        }
    }

    /**
     * Same pattern as openCameraGallery for saving, with request code 0, which needs only one
     * storage permission.
     */
    private void openSaveImage() {
        if (isOpenPermissionDial == true) {
        } else {
            if (!checkAndRequestPermissions(0))
                return;
            saveImage();
        }
    }

    /**
     * Applies one pinch step around the current mid point. Example: currentScale 3 and a distance
     * ratio of 1.5 would give 4.5, beyond maxScale 4, so the step is 4 / 3 instead. Distances of
     * 10 px or less are ignored. The matrix and scale are then pushed to the photo view.
     */
    private void rescaleImage(int zoomProgress, final CollageImageView CollageImageView, final float[] values, final Matrix matrix) {
        if (this.newDist <= 10.0F) {
            return;
        }
        float mNewZoomProgress = this.newDist / this.oldDist;
        matrix.getValues(values);
        Log.e("onTouchEvent: ", "scale ==> " + mNewZoomProgress);
        if (this.currentScale * mNewZoomProgress <= this.minScale) {
            matrix.postScale(mNewZoomProgress, mNewZoomProgress, this.mCurrentMidX, this.mCurrentMidY);
        } else if (this.currentScale * mNewZoomProgress >= this.maxScale) {
            matrix.postScale(this.maxScale / this.currentScale, this.maxScale / this.currentScale, this.mCurrentMidX, this.mCurrentMidY);
        } else {
            matrix.postScale(mNewZoomProgress, mNewZoomProgress, this.mCurrentMidX, this.mCurrentMidY);
        }
        matrix.getValues(values);
        this.currentScale = values[0];
        this.mOldZoomProgress = zoomProgress;
        this.currentScale = mNewZoomProgress;
        CollageImageView.setCurrentImageMatrix(matrix);
        CollageImageView.setCurrentParams(this.currentScale);
    }

    /**
     * Opens the symbol screen for one sticker category with its title; onResume later adds
     * Share.SYMBOL as a sticker when Share.isFromSymbol is set.
     */
    private void redirectActivitySymbol(int position) {
        Intent intent = new Intent(mActivity, SymbolActivity.class);
        // SymbolActivity numbers its categories from 1 (Flower).
        intent.putExtra("position", position + 1);
        intent.putExtra("symbol", this.mStickersTitle[position]);
        startActivity(intent);
        overridePendingTransition(R.anim.right_in, R.anim.left_out);
    }

    /**
     * Clears the selected tag and resets every slot border to transparent; anything that needs a
     * selected slot afterwards must wait for showSelection.
     */
    private void removeSelection() {
        int i = 1;
        selected_subframe_tag = "";
        while (i <= mSelectedCollage) {
            LinearLayout subFrameLinearLayout = getSelectionFrame(i);
            subFrameLinearLayout.setBackgroundResource(R.drawable.transparent_border);
            ++i;
        }
    }

    /**
     * Runs on a background thread from ReplaceImage and puts the first picked path into the
     * selected slot. That slot's zoom, effect, overlay and opacity are reset, and the decoded
     * photo becomes its original, base and displayed image.
     */
    private void replaceImage() {
        if (Share.selected_image_list.size() > 0) {
            File fImgFileA = new File(Share.selected_image_list.get(0));
            Bitmap fCurrentBitmap = null;
            int fSelectedImage = getSelectedImage();
            Log.e("onActivityResult: ", "fSelectedImage ==> " + fSelectedImage);
            if (mLstSelectedZoom != null) {
                if (mLstSelectedZoom.size() > 0) {
                    // Zoom, effect and overlay for the replaced slot go back to none, each list
                    // guarded against being null or empty.
                    mLstSelectedZoom.set(fSelectedImage - 1, 0);
                }
            }
            if (mLstSelectedEffect != null) {
                if (mLstSelectedEffect.size() > 0) {
                    mLstSelectedEffect.set(fSelectedImage - 1, 0);
                }
            }
            if (mLstSelectedOverlay != null) {
                if (mLstSelectedOverlay.size() > 0) {
                    mLstSelectedOverlay.set(fSelectedImage - 1, 0);
                }
            }

            if (mapViewEffects != null) {
                if (mapViewEffects.size() > 0) {
                    // An empty view list for the slot makes setEffectThumbRow build new thumbnails
                    // from the new photo.
                    mapViewEffects.put(fSelectedImage, new ArrayList<View>());
                }
            }

            try {
                fCurrentBitmap = Share.decodeFile(fImgFileA);
                fCurrentBitmap = Share.CompressBitmap(fCurrentBitmap);
                Log.e("replaceImage: ", "fCurrentBitmap ==> " + fCurrentBitmap);
                if (fCurrentBitmap != null) {
                    mLstSelectedBitmap.set(fSelectedImage - 1, fCurrentBitmap);
                    // The PNG round trip gives mLstCompressedBitmap a separately decoded copy; PNG
                    // is lossless, so the quality value of 50 does not change the pixels.
                    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                    fCurrentBitmap.compress(Bitmap.CompressFormat.PNG, 50, byteArrayOutputStream);
                    mLstTempImage.set(fSelectedImage - 1, fCurrentBitmap);
                    mLstFinalImage.set(fSelectedImage - 1, fCurrentBitmap);
                    mLstCompressedBitmap.set(fSelectedImage - 1, BitmapFactory.decodeStream(new ByteArrayInputStream(byteArrayOutputStream.toByteArray())));

                    if (mLstGPUEffectImage != null) {
                        if (mLstGPUEffectImage.size() > 0) {
                            // The slot's GPUImage now starts from the new photo.
                            GPUImage fGPUImage = mLstGPUEffectImage.get(fSelectedImage - 1);
                            fGPUImage.setImage(fCurrentBitmap);
                            mLstGPUEffectImage.set(fSelectedImage - 1, fGPUImage);
                        }
                    }
                }

                if (mLstSelectedOverlayOpacity != null) {
                    if (mLstSelectedOverlayOpacity.size() > 0) {
                        mLstSelectedOverlayOpacity.set(fSelectedImage - 1, 0);
                    }
                }
            } catch (FileNotFoundException ex) {
                ex.printStackTrace();
            }
            // Cleared so the masking that follows in ReplaceImage.onPostExecute takes the
            // single-slot path, since the chooser has already set isFromStart to false.
            Share.isFromPickup = false;
        }
        // Emptied even when nothing was picked, so a later pick starts from an empty list.
        Share.selected_image_list.clear();
    }

    /**
     * Rebuilds the zoom list with one 0 per slot; it relies on the list existing, which holds
     * because it is only ever cleared.
     */
    private void resetZoom() {
        if (mLstSelectedZoom != null) {
            mLstSelectedZoom.clear();
        }
        for (int i = 0; i < mSelectedCollage; i++) {
            mLstSelectedZoom.add(0);
        }
    }

    /**
     * Builds one per-slot overlay tile on a background thread for setOverlayRowThumb. The
     * thumbnail is scaled to 140 by 140 and passed through a PNG round trip before it becomes the
     * tile background.
     */
    private void rowOverlay(final int fLabel) {
        int tempOverlay = this.moverlay[fLabel];
        View row_overlay_views = getLayoutInflater().inflate(R.layout.row_main, null, false);

        try {
            SelectableRoundedImageView fOverlayItem = row_overlay_views.findViewById(R.id.iv_item);
            fOverlayItem.setScaleType(ImageView.ScaleType.FIT_XY);

            ImageView ic_close = row_overlay_views.findViewById(R.id.iv_bg);
            SelectableRoundedImageView mItemBorder = row_overlay_views.findViewById(R.id.iv_border);

            // Tile 0 is no overlay; it starts selected and hides the close icon.
            if (fLabel == 0) {
                mItemBorder.setBackgroundResource(R.drawable.selected_item_border);
                ic_close.setVisibility(View.GONE);
            } else {
                mItemBorder.setBackgroundResource(R.drawable.frame_border);
            }

            if (tempOverlay != 0) {
                Bitmap tempBitmap = BitmapFactory.decodeResource(getResources(), tempOverlay);
                tempBitmap = Bitmap.createScaledBitmap(tempBitmap, 140, 140, true);
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                tempBitmap.compress(Bitmap.CompressFormat.PNG, 50, byteArrayOutputStream);
                tempBitmap = BitmapFactory.decodeStream(new ByteArrayInputStream(byteArrayOutputStream.toByteArray()));
                fOverlayItem.setBackground(new BitmapDrawable(getResources(), tempBitmap));
            }

            fOverlayItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (canSelectPhoto()) {
                        for (int i = 0; i < ll_row_overlay.getChildCount(); i++) {
                            View LLItem = ll_row_overlay.getChildAt(i);
                            SelectableRoundedImageView fImgView = LLItem.findViewById(R.id.iv_border);
                            if (fLabel == i)
                                fImgView.setBackgroundResource(R.drawable.selected_item_border);
                            else
                                fImgView.setBackgroundResource(R.drawable.frame_border);
                        }
                    }
                    Log.e("overlay", "click ==> " + fLabel);
                    int fSelectedImage = getSelectedImage();
                    // Stores the tile index as the slot's overlay at index slot - 1.
                    mLstSelectedOverlay.set(fSelectedImage - 1, fLabel);
                    getSelectedImage();
                    // The first overlay on a slot that already has an effect copies the effected
                    // picture into mLstFinalImage, so the overlay is drawn over the effect.
                    if (!isOverlayApplied) {
                        if (mLstSelectedEffect.get(fSelectedImage - 1) > 0) {
                            mLstFinalImage.set(fSelectedImage - 1, mLstTempImage.get(fSelectedImage - 1));
                            isOverlayApplied = true;
                        }
                    } else {
                        isOverlayApplied = true;
                    }
                    mLstSelectedOverlayOpacity.get(fSelectedImage - 1).intValue();
                    // Tile 0 turns the opacity bar off; any other tile stores opacity 90 and
                    // enables the bar, which setOverlayOpacityEnabled then moves to that stored
                    // value.
                    if (fLabel == 0) {
                        setOverlayOpacityEnabled(false);
                    } else {
                        mLstSelectedOverlayOpacity.set(fSelectedImage - 1, 90);
                        setOverlayOpacityEnabled(true);
                    }

                    (new MakingOverlay()).execute(new String[]{""});
                }
            });

        } catch (Exception ex) {
            ex.printStackTrace();
        } catch (OutOfMemoryError me) {
            me.printStackTrace();
            System.gc();
        }
        // The tile is cached even when decoding failed, so the row keeps one tile per overlay
        // index and tile positions match overlay indexes.
        mLstOverlayViews.add(row_overlay_views);
        System.gc();
    }

    /**
     * Builds one whole-collage overlay tile. Labels below mCollageOverlay.length are built-in
     * overlays; a label equal to the length is the download tile, built only when the row task
     * loops up to and including that value.
     */
    private void row_col_overlay(final int label) {

        View viewMainView = getLayoutInflater().inflate(R.layout.row_main, null, false);
        try {
            SelectableRoundedImageView fItemView = viewMainView.findViewById(R.id.iv_item);
            fItemView.setScaleType(ImageView.ScaleType.FIT_XY);
            ImageView ic_close = viewMainView.findViewById(R.id.iv_bg);
            SelectableRoundedImageView mItemBorder = viewMainView.findViewById(R.id.iv_border);


            if (label == 0) {
                mItemBorder.setBackgroundResource(R.drawable.selected_item_border);
            } else {
                mItemBorder.setBackgroundResource(R.drawable.frame_border);
            }

            // While downloads are not recorded, the download tile shows the more icon if files are
            // missing; if they are all present, the preference is set instead.
            if (label == mCollageOverlay.length) {
                if (!SharedPrefs.getBoolean(getApplicationContext(), "is_col_overlay_download")) {
                    if (!isAllFileAvailable()) {
                        Log.e("row_frames: ", " --> !isAllFileAvailable");
                        fItemView.setBackground(getResources().getDrawable(R.drawable.ic_more_frame));
                        ic_close.setVisibility(View.GONE);
                    } else {
                        SharedPrefs.savePref(getApplicationContext(), "is_col_overlay_download", true);
                    }
                }
            } else {
                if (mCollageOverlay[label] != null) {
                    Bitmap bitmap_anim = BitmapFactory.decodeResource(getResources(), mCollageOverlay[label]);
                    bitmap_anim = Bitmap.createScaledBitmap(bitmap_anim, 140, 140, true);
                    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                    bitmap_anim.compress(Bitmap.CompressFormat.PNG, 50, byteArrayOutputStream);
                    bitmap_anim = BitmapFactory.decodeStream(new ByteArrayInputStream(byteArrayOutputStream.toByteArray()));
                    fItemView.setBackground(new BitmapDrawable(getResources(), (Bitmap) bitmap_anim));
                }
            }
            System.gc();

            fItemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Log.e("row_frames : ", "onClick IS_COL_OVERLAY_DOWNLOAD --> " + SharedPrefs.getBoolean(getApplicationContext(), "is_col_overlay_download"));
                    // The download tile is highlighted only once the overlays are recorded as
                    // downloaded; built-in tiles are always highlighted.
                    if (SharedPrefs.getBoolean(getApplicationContext(), "is_col_overlay_download") || label != mCollageOverlay.length) {
                        SetCollageOverlaySelection(label);
                    }
                    Log.e("click", "click pos" + label);
                    if (!SharedPrefs.getBoolean(getApplicationContext(), "is_col_overlay_download")) {
                        // mOfflineCollageOverlay equals mCollageOverlay.length, so this picks out
                        // the download tile.
                        if (label == mOfflineCollageOverlay) {
                            // Marks the storage request as this tile's, so its grant starts the download.
                            isFrom = "download";
                            // When storage is already granted, the download starts here after the
                            // panel is closed; when it is not, the grant path in
                            // onRequestPermissionsResult does the same.
                            if (checkAndRequestPermissions(0)) {
                                if ((NetworkManager.isInternetConnected(getApplicationContext()))) {
                                    isFrom = "";
                                    iv_cancel.performClick();//empty all frame
                                    downloadCollageOverlayTask = new DownloadCollageOverlay();
                                    downloadCollageOverlayTask.execute(new String[0]);
                                } else {
                                    Share.showAlert(mActivity, getString(R.string.app_name), getString(R.string.interner_error));
                                }
                            }
                        } else {
                            if (mCollageOverlay[label] == null)
                                return;
                            // Label 0 hides the overlay and any other label shows it;
                            // mSelectedCollageOverlay then holds label + 1.
                            if (label == 0)
                                iv_collage_overlay.setVisibility(View.INVISIBLE);
                            else
                                iv_collage_overlay.setVisibility(View.VISIBLE);

                            iv_collage_overlay.setImageResource(mCollageOverlay[label]);
                            mSelectedCollageOverlay = label + 1;
                        }
                    } else {
                        if (mCollageOverlay[label] == null)
                            return;
                        if (label == 0)
                            iv_collage_overlay.setVisibility(View.INVISIBLE);
                        else
                            iv_collage_overlay.setVisibility(View.VISIBLE);

                        iv_collage_overlay.setImageResource(mCollageOverlay[label]);
                        mSelectedCollageOverlay = label + 1;
                    }
                }
            });

        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Cached even after an error, so row positions stay aligned with labels.
        mLstCollageOverlayViews.add(viewMainView);
        System.gc();
    }

    /**
     * Builds one frame tile from mframes[fLabel]; tapping it marks the tile and switches to frame
     * fLabel + 1, which resets zoom and masks every slot again.
     */
    private void row_frames(final int fLabel) {
        View row_frames_views = getLayoutInflater().inflate(R.layout.row_main, null, false);
        try {
            SelectableRoundedImageView fItemView = row_frames_views.findViewById(R.id.iv_item);
            fItemView.setScaleType(ImageView.ScaleType.FIT_XY);

            ImageView ic_close = row_frames_views.findViewById(R.id.iv_bg);
            SelectableRoundedImageView mItemBorder = row_frames_views.findViewById(R.id.iv_border);

            if (fLabel == 0) {
                mItemBorder.setBackgroundResource(R.drawable.selected_item_border);
            } else {
                mItemBorder.setBackgroundResource(R.drawable.frame_border);
            }

            ic_close.setVisibility(View.GONE);

            if (mframes[fLabel] != null) {
                Bitmap mBitmapAnim = BitmapFactory.decodeResource(getResources(), mframes[fLabel]);
                mBitmapAnim = Bitmap.createScaledBitmap(mBitmapAnim, 140, 140, true);
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                mBitmapAnim.compress(Bitmap.CompressFormat.PNG, 50, byteArrayOutputStream);
                mBitmapAnim = BitmapFactory.decodeStream(new ByteArrayInputStream(byteArrayOutputStream.toByteArray()));
                fItemView.setBackground(new BitmapDrawable(getResources(), (Bitmap) mBitmapAnim));
            }
            System.gc();

            fItemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Log.e("click", "click pos" + fLabel);
                    if (fLabel != mframes.length) {
                        SetFrameSelection(fLabel);
                    }

                    if (mframes[fLabel] != null) {
                        selectFrame(fLabel + 1);
                    }
                }
            });
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        mLstFrameViews.add(row_frames_views);
        System.gc();
    }

    /**
     * Renders the collage into a bitmap 2.5 times the on-screen size and hands it to
     * SaveHighQualityImage. An open panel is closed, and the selection border and sticker controls
     * are removed first, so none of them appear in the saved image.
     */
    private void saveImage() {
        if (rl_background.getVisibility() == View.VISIBLE) {
            iv_cancel.performClick();
        }
        if (stickerView.getStickerSize() > 0) {
            stickerView.invalidate();
            stickerView.setControlItemsHidden();
        }
        main_layout.invalidate();
        invalidateAllView();
        removeSelection();
        try {
            // The layout is rendered at 2.5x into an off-screen bitmap
            float canvasWidth = 2.5f;
            float canvasHeight = 2.5f;
            // Nothing is rendered until at least one photo has loaded.
            if (mLstTempImage != null && mLstTempImage.size() > 0) {
                main_layout.setDrawingCacheEnabled(true);
                main_layout.buildDrawingCache(true);
                mMainLayoutWidth = main_layout.getMeasuredWidth();
                mMainLayoutHeight = main_layout.getMeasuredHeight();
                // Example: a 1080 by 1125 layout gives a 2700 by 2812 bitmap, about 30 MB at four
                // bytes per ARGB_8888 pixel.
                int bmpWidth = (int) (mMainLayoutWidth * canvasWidth);
                int bmpHeight = (int) (mMainLayoutHeight * canvasHeight);
                Log.e("saveImage: ", "mMainLayoutWidth ==> " + mMainLayoutWidth);
                Log.e("saveImage: ", "mMainLayoutHeight ==> " + mMainLayoutHeight);
                Log.e("saveImage: ", "bmpWidth ==> " + bmpWidth);
                Log.e("saveImage: ", "bmpHeight ==> " + bmpHeight);
                Log.e("saveImage: ", "canvasWidth ==> " + canvasWidth);
                Log.e("saveImage: ", "canvasHeight ==> " + canvasHeight);
                Canvas canvas = new Canvas();
                mSaveBmp = Bitmap.createBitmap(bmpWidth, bmpHeight, Bitmap.Config.ARGB_8888);
                canvas.setBitmap(mSaveBmp);
                // Scaling the canvas by the same factor lets the layout draw at its own size into
                // the larger bitmap.
                canvas.scale(canvasWidth, canvasHeight);
                main_layout.getLayoutParams().width = bmpWidth;
                main_layout.getLayoutParams().height = bmpHeight;
                main_layout.draw(canvas);
                // The layout params go back to the measured size right after drawing, so the next
                // layout pass keeps the on-screen size.
                main_layout.getLayoutParams().width = mMainLayoutWidth;
                main_layout.getLayoutParams().height = mMainLayoutHeight;
                System.gc();
                // The task is stored so onPause, onStop and onResume can track it.
                save_task = new SaveHighQualityImage().execute(new Void[0]);
                return;
            }
            Toast.makeText(getApplicationContext(), "Please choose photo first", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e2) {
            e2.printStackTrace();
            System.gc();
        }
    }

    /**
     * Marks the effect tile matching the selected slot's stored effect; tile position equals
     * effect index because tile 0 is no effect.
     */
    private void selectEffectID() {
        int selected_id = ((Integer) mLstSelectedEffect.get(getSelectedImage() - 1)).intValue();
        for (int i = 0; i < ll_row_effects.getChildCount(); i++) {
            ((SelectableRoundedImageView) ll_row_effects.getChildAt(i).findViewById(R.id.iv_border)).setBackgroundResource(selected_id == i ? R.drawable.selected_item_border : R.drawable.frame_border);
        }
    }

    /**
     * Lists the image files unpacked into the .collage folder and records in preferences whether
     * their count matches the expected number; AddDownloadedCollageOverlays uses the returned
     * files as the full-size overlays.
     */
    private File[] setData() {
        File[] fileList = new File[0];
        try {
            File file = new File(mDirAppCachePath + "");
            if (file.exists()) {
                fileList = file.listFiles(new FilenameFilter() {
                    public boolean accept(File file, String filename) {
                        if (filename.endsWith(".jpg") || filename.endsWith(".jpeg") || filename.endsWith(".png")) {
                            return true;
                        }
                        return false;
                    }
                });
            }
            Log.e("TAG", "all file size:==>" + fileList.length);
            if (fileList.length == mOnlineCollageOverlay) {
                SharedPrefs.savePref(getApplicationContext(), "is_col_overlay_download", true);
            } else {
                SharedPrefs.savePref(getApplicationContext(), "is_col_overlay_download", false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return fileList;
    }

    /**
     * Switches to frame frameNo: the zoom bar and every slot's stored zoom go to 0, then
     * startMasking lays out the new frame. Share.Is_Remove is set true on the way. The reset
     * button calls it with the current number to start that frame over.
     */
    private void selectFrame(int frameNo) {
        try {
            Share.Is_Remove = Boolean.valueOf(true);
            mSelectedFrameNo = frameNo;
            // Set before setProgress, and only when the bar will move, so the listener clears it
            // for this change and not for the user's next one.
            mIsZoomFromImgSelect = sb_zoom.getProgress() != 0;
            sb_zoom.setProgress(0);
            tv_zoom.setText("" + ((sb_zoom.getProgress() * 100) / maxZoom));
            resetZoom();
            startMasking();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            System.gc();
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    /**
     * Runs setMasking and catches an out-of-memory error so a failed frame change does not end the
     * activity.
     */
    private void setFrame() {
        System.gc();
        Log.e("setFrame: ", "mSelectedFrameNo --> " + mSelectedFrameNo);
        try {
            setMasking();
        } catch (OutOfMemoryError out) {
            out.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        System.gc();
        Runtime.getRuntime().gc();
    }

    /**
     * Shows a hidden cached PNG named with a leading dot as the frame background.
     */
    private void setFrameImage(String framePath) {
        ivFrameBg.setImageURI(Uri.fromFile(new File(getExternalCacheDir() + "/." + framePath + ".png")));
    }

    /**
     * Returns the photo view named by selected_subframe_tag, or null when no slot is selected or
     * the id is not in the layout.
     */
    private CollageImageView selectedImageView() {
        Integer resId = null;
        Log.e("selectedImageView: ", "selected_subframe_tag ==> " + selected_subframe_tag);
        Integer identifier = getResources().getIdentifier(selected_subframe_tag,
                "id", getPackageName());
        if (identifier != null && identifier != 0) {
            resId = Integer.valueOf(identifier.intValue());
        }
        if (resId != null) {
            CollageImageView imgView = findViewById(identifier.intValue());
            if (imgView != null) {
                return imgView;
            }
        }
        return null;
    }

    /**
     * Builds one background tile per file in the collageBGThumbs asset folder, on a background
     * thread. A tap loads the file with the same name from the texture folder, so both folders
     * must hold matching names.
     */
    private void setBGList() {
        try {
            String[] imgPath = assetManager.list("collageBGThumbs");
            Log.e("setBGList", "imgPath length ==> " + imgPath.length);
            int i = 0;
            while (i < imgPath.length) {
                View rowView = getLayoutInflater().inflate(R.layout.row_main, null, false);
                try {
                    SelectableRoundedImageView imageView = rowView.findViewById(R.id.iv_item);
                    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                    ImageView iv_bg = rowView.findViewById(R.id.iv_bg);
                    SelectableRoundedImageView iv_border = rowView.findViewById(R.id.iv_border);
                    // The tile at mSelectedCollageBG starts selected, so a rebuilt row shows the
                    // current choice.
                    if (i == mSelectedCollageBG) {
                        iv_border.setBackgroundResource(R.drawable.selected_item_border);
                        iv_bg.setVisibility(View.GONE);
                    } else {
                        iv_border.setBackgroundResource(R.drawable.frame_border);
                    }
                    Drawable d = Drawable.createFromStream(assetManager.open("collageBGThumbs/" + imgPath[i]), null);
                    int finalI = i;
                    imageView.setBackground(d);
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            int j = 0;
                            try {
                                Log.e("onClick: ", "setBGList finalI ==> " + finalI);
                                while (j < ll_row_collage_bg.getChildCount()) {
                                    ImageView iv_item1 = ll_row_collage_bg.getChildAt(j).findViewById(R.id.iv_border);
                                    if (finalI == j) {
                                        iv_item1.setBackgroundResource(R.drawable.selected_item_border);
                                    } else {
                                        iv_item1.setBackgroundResource(R.drawable.frame_border);
                                    }
                                    j++;
                                }
                                Log.e("onClick: ", "imgPath[finalI] ==> texture/" + imgPath[finalI]);
                                InputStream layerBackground = getAssets().open("texture/" + imgPath[finalI]);
                                Log.e("Imput stream===", String.valueOf(layerBackground));
                                if (layerBackground != null) {
                                    mSelectedCollageBG = finalI;
                                    Bitmap originalImage = ((BitmapDrawable) drawableAndClose(layerBackground, null)).getBitmap();
                                    mCollageBgBitmap = Share.CompressBitmap(originalImage);
                                    Log.e("onClick: ", "mCollageBgBitmap ==> " + mCollageBgBitmap);
                                    // Tile 0 uses the plain background resource and any other tile
                                    // the compressed texture; the bitmap is kept so GetImageHeight
                                    // can restore it after a frame change.
                                    if (mSelectedCollageBG == 0) {
                                        ivFrameBg.setImageResource(R.drawable.background);
                                    } else {
                                        Log.e("onClick: ", "mSelectedCollageBG ==> " + mSelectedCollageBG);
                                        ivFrameBg.setImageBitmap(mCollageBgBitmap);
                                    }
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }

                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mLstCollageBgViews.add(rowView);
                i++;
            }
        } catch (IOException e2) {
            e2.printStackTrace();
        }
        System.gc();
    }

    /**
     * Reattaches the cached background tiles, or builds them with setCollageBGRowThumb on first
     * use; the build task shows the row itself when it finishes.
     */
    private void setCollageBGThumbRow() {
        Log.e("setCollageBGThumbRow: ", "listViewCollageBG size ==> " + mLstCollageBgViews.size());
        if (mLstCollageBgViews.size() == 0) {
            new setCollageBGRowThumb().execute(new Void[0]);
            return;
        }
        ll_row_collage_bg.removeAllViews();
        showCollageBGRow();
        for (int i = 0; i < mLstCollageBgViews.size(); i++) {
            RemoveParent(mLstCollageBgViews.get(i));
            ll_row_collage_bg.addView(mLstCollageBgViews.get(i));
        }
    }

    /**
     * Same pattern for the whole-collage overlay row.
     */
    private void setCollageOverlayThumbRow() {
        Log.e("CollageOverlayThumb", "listViewCollageOverlay size ==> " + mLstCollageOverlayViews.size());
        if (mLstCollageOverlayViews.size() == 0) {
            new setCollageOverlayRowThumb().execute(new Void[0]);
            return;
        }
        ll_row_collage_overlay.removeAllViews();
        showCollageOverlayRow();
        for (int i = 0; i < mLstCollageOverlayViews.size(); i++) {
            RemoveParent(mLstCollageOverlayViews.get(i));
            ll_row_collage_overlay.addView(mLstCollageOverlayViews.get(i));
        }
    }

    /**
     * Loads texture/1.jpg scaled to the frame's size. It runs from the pre-draw listener after
     * mImgWidth and mImgHeight are set; createScaledBitmap needs both above zero.
     */
    private void setDefaultBG() {
        try {
            InputStream layerBackground = getAssets().open("texture/1.jpg");
            Log.e("Imput stream===", String.valueOf(layerBackground));
            if (layerBackground != null) {
                Bitmap mCollageBgBitmap = ((BitmapDrawable) drawableAndClose(layerBackground, null)).getBitmap();
                mCollageBgBitmap = Bitmap.createScaledBitmap(mCollageBgBitmap, mImgWidth, mImgHeight, false);

                ivFrameBg.setImageBitmap(mCollageBgBitmap);
                // Marks a texture as chosen, so the background row highlights tile 1 when it is
                // built.
                mSelectedCollageBG = 1;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the selected slot's cached effect tiles and marks the slot's effect, or builds them
     * with setEffectRowThumb when the cache has no entry or an empty list.
     */
    private void setEffectThumbRow() {
        int currentTag = getSelectedImage();
        if (mapViewEffects.containsKey(currentTag)) {
            ArrayList<View> mListEffectviews = (ArrayList) mapViewEffects.get(currentTag);
            if (mListEffectviews == null) {
                mListEffectviews = new ArrayList<>();
            }
            if (mListEffectviews.size() > 0) {
                ll_row_effects.removeAllViews();
                showEffectViewRow();
                for (int i = 0; i < mListEffectviews.size(); i++) {
                    RemoveParent(mListEffectviews.get(i));
                    ll_row_effects.addView(mListEffectviews.get(i));
                }
                selectEffectID();
                return;
            }
            new setEffectRowThumb().execute(new Void[0]);
            return;
        }
        new setEffectRowThumb().execute(new Void[0]);
    }

    // Sizes and positions of the three photo slots for each frame layout
    private void setFrameDimen() {
        // The list is cleared first, so it always ends with exactly three entries in slot order. A
        // frame number outside 1 to 7 keeps the numbers from the previous frame.
        if (mListDimenFrame != null) {
            mListDimenFrame.clear();
        } else {
            mListDimenFrame = new ArrayList<>();
        }
        switch (mSelectedFrameNo) {
            case 1:
                // Example for frame 1 on a 1080 px wide frame: slot 1 becomes 792 by 726.75 px at
                // x 141.75, y 112.5.
                mImageWidth1 = 352;
                mImageHeight1 = 323;
                mImageX1 = 63;
                mImageY1 = 50;
                mImageWidth2 = 168;
                mImageHeight2 = 156;
                mImageX2 = 22;
                mImageY2 = 265;
                mImageWidth3 = 170;
                mImageHeight3 = 156;
                mImageX3 = 288;
                mImageY3 = 265;
                break;
            case 2:
                mImageWidth1 = 199;
                mImageHeight1 = 183;
                mImageX1 = 25;
                mImageY1 = 37;
                mImageWidth2 = 198;
                mImageHeight2 = 186;
                mImageX2 = 260;
                mImageY2 = 35;
                mImageWidth3 = 311;
                mImageHeight3 = 285;
                mImageX3 = 84;
                mImageY3 = 160;
                break;
            case 3:
                mImageWidth1 = 189;
                mImageHeight1 = 190;
                mImageX1 = 46;
                mImageY1 = 24;
                mImageWidth2 = 188;
                mImageHeight2 = 190;
                mImageX2 = 250;
                mImageY2 = 21;
                mImageWidth3 = 312;
                mImageHeight3 = 288;
                mImageX3 = 84;
                mImageY3 = 172;
                break;
            case 4:
                mImageWidth1 = 200;
                mImageHeight1 = 183;
                mImageX1 = 24;
                mImageY1 = 56;
                mImageWidth2 = 201;
                mImageHeight2 = 183;
                mImageX2 = 254;
                mImageY2 = 55;
                mImageWidth3 = 339;
                mImageHeight3 = 289;
                mImageX3 = 67;
                mImageY3 = 149;
                break;
            case 5:
                mImageWidth1 = 311;
                mImageHeight1 = 326;
                mImageX1 = 24;
                mImageY1 = 48;
                mImageWidth2 = 182;
                mImageHeight2 = 170;
                mImageX2 = 278;
                mImageY2 = 73;
                mImageWidth3 = 180;
                mImageHeight3 = 172;
                mImageX3 = 32;
                mImageY3 = 262;
                break;
            case 6:
                mImageWidth1 = 202;
                mImageHeight1 = 191;
                mImageX1 = 18;
                mImageY1 = 226;
                mImageWidth2 = 200;
                mImageHeight2 = 192;
                mImageX2 = 146;
                mImageY2 = 157;
                mImageWidth3 = 203;
                mImageHeight3 = 191;
                mImageX3 = 257;
                mImageY3 = 84;
                break;
            case 7:
                mImageWidth1 = 170;
                mImageHeight1 = 156;
                mImageX1 = 20;
                mImageY1 = 40;
                mImageWidth2 = 284;
                mImageHeight2 = 259;
                mImageX2 = 112;
                mImageY2 = 120;
                mImageWidth3 = 169;
                mImageHeight3 = 156;
                mImageX3 = 288;
                mImageY3 = 293;
                break;
        }
        initImage1dimen(mImageWidth1, mImageHeight1, mImageX1, mImageY1);
        initImage2Dimen(mImageWidth2, mImageHeight2, mImageX2, mImageY2);
        initImage3Dimen(mImageWidth3, mImageHeight3, mImageX3, mImageY3);
    }

    /**
     * Reattaches the cached frame tiles, or builds them with setFramesRowThumb on first use.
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
            return;
        }
        new setFramesRowThumb().execute(new Void[0]);
    }

    /**
     * Tags each frame container fl_1 to fl_7 with its own id name.
     */
    private void setLayerTypeToFrames() {
        for (int i = 1; i <= mframes.length; i++) {
            getSubFrames("fl_" + i).setTag("fl_" + i);
        }
    }

    /**
     * Waits for the next layout pass, when the background view has its final width, then places
     * the slots and fills them. The listener removes itself, so it runs once per call.
     */
    private void setMaskImage() {
        ivFrameBg.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            @TargetApi(16)
            public void onGlobalLayout() {
                ivFrameBg.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                ivFrameBg.getHeight();
                ivFrameBg.getWidth();
                // device_width is the background view's width, not the screen's, so slot
                // coordinates scale to the frame as it is drawn.
                device_width = (float) ivFrameBg.getWidth();
                Log.e("GetDevicewidth", "mSelectedFrameNo --> " + mSelectedFrameNo);
                Log.e("GetDevicewidth", "mListDimenFrame --> " + mListDimenFrame);
                Log.e("GetDevicewidth", "mListDimenFrame size --> " + mListDimenFrame.size());
                // Slots are placed first, then their bitmaps are set.
                initSubFrame();
                setSubFrame();
                ivFrameBg.getX();
                ivFrameBg.getY();
                Log.e("device_width", "" + device_width);
            }
        });
        System.gc();
        Runtime.getRuntime().gc();
    }

    /**
     * Sets the frame artwork and slot masks for the current frame, then shows the frame. Example:
     * frame 2 and slot 3 use view maskable_fl_2_3 and drawable ic_collage3_shape2_3.
     */
    private void setMasking() {

        Log.e("setMasking", "isFromStart --> " + Share.isFromStart);
        Log.e("setMasking", "isFromPickup --> " + Share.isFromPickup);

        ivFrameBg.setImageResource(getResourceId("ic_collage" + mSelectedCollage + "_" + mSelectedFrameNo));

        // On start or after a pick every slot gets its mask; otherwise only the selected slot
        // does.
        if (Share.isFromStart || Share.isFromPickup) {
            Log.e("setMasking: ", "mSelectedCollage ==> " + mSelectedCollage);
            Log.e("setMasking: ", "mSelectedFrameNo ==> " + mSelectedFrameNo);
            for (int i = 1; i <= mSelectedCollage; i++) {
                Log.e("setMasking: ", "ic_collage shape ==> " + "ic_collage" + mSelectedCollage + "_shape" + mSelectedFrameNo + "_" + i);
                switch (i) {
                    case 1:
                        ((MaskableFrameLayout1) getSelectedMask("maskable_fl_" + mSelectedFrameNo + "_" + i)).setMask(getResourceId("ic_collage" + mSelectedCollage + "_shape" + mSelectedFrameNo + "_" + i));
                        break;
                    case 2:
                        ((MaskableFrameLayout2) getSelectedMask("maskable_fl_" + mSelectedFrameNo + "_" + i)).setMask(getResourceId("ic_collage" + mSelectedCollage + "_shape" + mSelectedFrameNo + "_" + i));
                        break;
                    case 3:
                        ((MaskableFrameLayout3) getSelectedMask("maskable_fl_" + mSelectedFrameNo + "_" + i)).setMask(getResourceId("ic_collage" + mSelectedCollage + "_shape" + mSelectedFrameNo + "_" + i));
                        break;
                }
            }
        } else {
            int selectedImage = getSelectedImage();
            FrameLayout fSelectedImage = getSelectedMask("maskable_fl_" + mSelectedFrameNo + "_" + selectedImage);

            Log.e("setMasking: ", "getSelectedMask ==> " + "ic_collage" + mSelectedCollage + "_shape" + mSelectedFrameNo + "_" + selectedImage);

            switch (selectedImage) {
                case 1:
                    ((MaskableFrameLayout1) fSelectedImage).setMask(getResourceId("ic_collage" + mSelectedCollage + "_shape" + mSelectedFrameNo + "_" + selectedImage));
                    break;
                case 2:
                    ((MaskableFrameLayout2) fSelectedImage).setMask(getResourceId("ic_collage" + mSelectedCollage + "_shape" + mSelectedFrameNo + "_" + selectedImage));
                    break;
                case 3:
                    ((MaskableFrameLayout3) fSelectedImage).setMask(getResourceId("ic_collage" + mSelectedCollage + "_shape" + mSelectedFrameNo + "_" + selectedImage));
                    break;
            }
        }
        // DisplayFrame then sizes the frame and queues slot placement.
        DisplayFrame(getSubFrames("fl_" + mSelectedFrameNo));

        System.gc();
    }

    /**
     * Two-slot form with resource ids: applies both masks on start or after a pick, otherwise only
     * the first or second, depending on whether slot 1 is selected.
     */
    private void setMasking(MaskableFrameLayout1 fMaskableFrameLayout1, MaskableFrameLayout2 fMaskableFrameLayout2, int fResourceMask1, int fResourceMask2) {
        Log.e("setMasking", "isFromStart --> " + Share.isFromStart);
        Log.e("setMasking", "isFromPickup --> " + Share.isFromPickup);
        if (Share.isFromStart || Share.isFromPickup) {
            fMaskableFrameLayout1.setMask(fResourceMask1);
            fMaskableFrameLayout2.setMask(fResourceMask2);
        } else {
            if (isSelectFirstImage()) {
                fMaskableFrameLayout1.setMask(fResourceMask1);
            } else {
                fMaskableFrameLayout2.setMask(fResourceMask2);
            }
        }
        System.gc();
    }

    /**
     * Same rule with drawables; exceptions and out-of-memory errors are caught.
     */
    private void setMasking(MaskableFrameLayout1 fMaskableFrameLayout1, MaskableFrameLayout2 fMaskableFrameLayout2, Drawable fdFrame1, Drawable fdFrame2) {

        Log.e("setMasking", "isFromStart --> " + Share.isFromStart);
        Log.e("setMasking", "isFromPickup --> " + Share.isFromPickup);

        try {
            if (Share.isFromStart || Share.isFromPickup) {
                fMaskableFrameLayout1.setMask(fdFrame1);
                fMaskableFrameLayout2.setMask(fdFrame2);
            } else {
                if (isSelectFirstImage()) {
                    fMaskableFrameLayout1.setMask(fdFrame1);
                } else
                    fMaskableFrameLayout2.setMask(fdFrame2);

            }

        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            System.gc();
        }
    }

    /**
     * Points the slot's GPUImage back at its base image.
     */
    private void setNewEffectedImage(int fSelectedImage) {
        GPUImage mGPUImage = mLstGPUEffectImage.get(fSelectedImage - 1);

        mGPUImage.setImage(mLstFinalImage.get(fSelectedImage - 1));
        mLstGPUEffectImage.set(fSelectedImage - 1, mGPUImage);
    }

    /**
     * Tags every photo view iv_heart_<frame>_<slot> with its own id name, the form
     * getSelectedImage and selectedImageView turn back into a view; each such view must exist in
     * the layout.
     */
    private void setTagToAllView() {
        for (int i = 1; i <= mframes.length; i++) {
            for (int j = 1; j <= mSelectedCollage; j++) {
                ImageView iv_SubFrame = getSubFrameImage("iv_heart_" + i + "_" + j);
                iv_SubFrame.setTag("iv_heart_" + i + "_" + j);
            }
        }
    }

    /**
     * Puts the slot bitmaps into the current frame's photo views and resets their scale to 1. On
     * start or after a pick all slots are filled, falling back to the original photo where no
     * edited one exists; otherwise only the selected slot is.
     */
    private void setSubFrame() {
        Log.e("setSubFrame", "isFromStart --> " + Share.isFromStart);
        Log.e("setSubFrame", "isFromPickup --> " + Share.isFromPickup);
        Log.e("setSubFrame", "mLstTempImage size --> " + mLstTempImage.size());

        if (Share.isFromStart || Share.isFromPickup) {

            for (int i = 1; i <= mSelectedCollage; i++) {
                Log.e("setSubFrame: ", "fSelectedImageView ==> " + "iv_heart_" + mSelectedFrameNo + "_" + i);
                CollageImageView fSelectedImageView = getImageView("iv_heart_" + mSelectedFrameNo + "_" + i);
                if (fSelectedImageView != null) {
                    if (mLstTempImage != null && mLstTempImage.size() > 0) {
                        fSelectedImageView.setImageBitmap(mLstTempImage.get(i - 1) != null ? mLstTempImage.get(i - 1) : mLstSelectedBitmap.get(i - 1));
                    }
                    fSelectedImageView.setScaleX(1.0f);
                    fSelectedImageView.setScaleY(1.0f);
                }
            }
        } else {
            int fSelectedImage = getSelectedImage();
            CollageImageView fSelectedImageView = selectedImageView();
            if (fSelectedImageView != null) {
                if (mLstTempImage != null && mLstTempImage.size() > 0) {
                    fSelectedImageView.setImageBitmap(mLstTempImage.get(fSelectedImage - 1));
                    fSelectedImageView.setScaleX(1.0f);
                    fSelectedImageView.setScaleY(1.0f);
                }

            }
        }

        // From here on isFromStart is true, so later masking and layout passes cover all slots
        // until a camera or gallery pick sets it false again.
        Share.isFromStart = true;
    }

    /**
     * Builds the overlay row on first use, otherwise reattaches the cached tiles and marks the
     * selected slot's overlay.
     */
    private void setOverlayThumbRow() {
        if (mLstOverlayViews.size() == 0) {
            new setOverlayRowThumb().execute();
        } else {
            ll_row_overlay.removeAllViews();
            showOverlayViewRow();
            for (int i = 0; i < mLstOverlayViews.size(); i++) {
                RemoveParent(mLstOverlayViews.get(i));
                ll_row_overlay.addView(mLstOverlayViews.get(i));
            }
            int lSelectedView = mLstSelectedOverlay.get(getSelectedImage() - 1);
            for (int i = 0; i < ll_row_overlay.getChildCount(); i++) {
                View fView = ll_row_overlay.getChildAt(i);
                ImageView fIvBOrder = fView.findViewById(R.id.iv_border);
                if (lSelectedView == i) {
                    fIvBOrder.setBackgroundResource(R.drawable.selected_item_border);
                } else {
                    fIvBOrder.setBackgroundResource(R.drawable.frame_border);
                }
            }
        }
    }

    /**
     * Builds whole-collage overlay tiles from the overlaytiny asset folder; a tap loads the same
     * file name from the overlay folder, scales it to the frame and shows it, storing the tile
     * index.
     */
    private void setOverlayList() {
        try {
            String imgPath[] = assetManager.list("overlaytiny");
            Log.e("setOverlayList", "imgPath :" + imgPath);
            for (int i = 0; i < imgPath.length; i++) {
                View view = getLayoutInflater().inflate(R.layout.row_main, null, false);
                try {
                    final SelectableRoundedImageView iv_item = view.findViewById(R.id.iv_item);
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
                    final int finalI = i;
                    iv_item.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                for (int i = 0; i < ll_row_collage_overlay.getChildCount(); i++) {
                                    View fView = ll_row_collage_overlay.getChildAt(i);
                                    ImageView fIvBOrder = fView.findViewById(R.id.iv_border);
                                    if (finalI == i) {
                                        fIvBOrder.setBackgroundResource(R.drawable.selected_item_border);
                                    } else {
                                        fIvBOrder.setBackgroundResource(R.drawable.frame_border);

                                    }
                                }


                                InputStream stream = getAssets().open("overlay/" + imgPath[finalI]);
                                Log.e("Imput stream===", String.valueOf(stream));
                                if (stream != null) {
                                    // the first entry means "no overlay"
                                    if (finalI == 0) {
                                        iv_collage_overlay.setVisibility(View.INVISIBLE);
                                    } else {
                                        iv_collage_overlay.setVisibility(View.VISIBLE);
                                    }
                                    Drawable fDrawable = Drawable.createFromStream(stream, null);
                                    Bitmap bitmap = ((BitmapDrawable) fDrawable).getBitmap();
                                    // Scaling to mImgWidth by mImgHeight makes the overlay cover
                                    // the frame exactly; GetImageHeight must have set both first.
                                    bitmap = Bitmap.createScaledBitmap(bitmap, mImgWidth, mImgHeight, false);
                                    fDrawable = new BitmapDrawable(getResources(), bitmap);
                                    iv_collage_overlay.setImageDrawable(fDrawable);
                                    mSelectedCollageOverlay = finalI;
                                }

                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mLstCollageOverlayViews.add(view);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        System.gc();
    }

    /**
     * Fills the sticker category row. Tile width is the screen width divided by 4 on MDPI and by 6
     * on HDPI, XHDPI and XXHDPI, otherwise the action bar size; example: 1080 px at XXHDPI gives
     * 180.
     */
    private void setStrickerViews() {
        ll_row_sticker.removeAllViews();
        int width = 0;
        TypedValue tv = new TypedValue();
        if (getTheme().resolveAttribute(R.attr.actionBarSize, tv, true)) {
            width = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
        }
        int height = 0;
        Log.e("TAG", "Dpi :" + DisplayMetricsHandler.getDPI());
        TelephonyManager tm = (TelephonyManager) SetupThreeCollageActivity.this.getSystemService(Context.TELEPHONY_SERVICE);
        int phonetype = tm.getPhoneType();
        // no telephony radio is taken as a tablet
        if (phonetype == 0) {
            Log.e("TAG", "Tablet");
            Share.SYMBOL_FLAG = true;
        } else {
            Log.e("TAG", "Mobile");
            Share.SYMBOL_FLAG = false;
        }
        if (DisplayMetricsHandler.getDPI().equals("MDPI")) {
            width = Share.screenWidth / 4;
        }
        if (DisplayMetricsHandler.getDPI().equals("HDPI")) {
            width = Share.screenWidth / 6;
            Share.HDPI_FLAG = true;
        }
        if (DisplayMetricsHandler.getDPI().equals("XHDPI")) {
            width = Share.screenWidth / 6;
        }
        if (DisplayMetricsHandler.getDPI().equals("XXHDPI")) {
            width = Share.screenWidth / 6;
        }
        // Icon height is 6 percent of the screen height for tablets and HDPI, 12 percent
        // otherwise; example: 1920 px gives 115 or 230. Each flag is reset after it is read.
        if (Share.SYMBOL_FLAG) {
            Share.SYMBOL_FLAG = false;
            height = (int) (getResources().getDisplayMetrics().heightPixels * 0.06);
        } else if (!Share.HDPI_FLAG) {
            height = (int) (getResources().getDisplayMetrics().heightPixels * 0.12);
        } else {
            Share.HDPI_FLAG = false;
            height = (int) (getResources().getDisplayMetrics().heightPixels * 0.06);
        }
        for (int i = 0; i < mStickers.length; i++) {
            int finalI = i;
            View view = getLayoutInflater().inflate(R.layout.row_sticker_symbol, null);
            LinearLayout ll_row_sticker_item = view.findViewById(R.id.ll_row_sticker_layout);
            ll_row_sticker_item.getLayoutParams().width = width;
            ImageView iv_row_sticker_item = view.findViewById(R.id.iv_row_sticker_item);
            iv_row_sticker_item.getLayoutParams().height = height;
            iv_row_sticker_item.setImageResource(mStickers[i]);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    redirectActivitySymbol(finalI);
                }
            });
            ll_row_sticker.addView(view);
        }
        showSymbolViewRow();
    }

    /**
     * Moves the opacity bar to the slot's stored opacity or to 0, updates its label and enables or
     * disables it. On the UI thread the block runs at once; otherwise it is posted.
     * isFromImgSelection is cleared only after setProgress, so a value loaded during slot
     * selection starts no overlay task.
     */
    public static void setOverlayOpacityEnabled(final boolean isEnabled) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.e("opacity: ", "isEnabled --> " + isEnabled);
                if (isEnabled) {
                    sb_opacity.setProgress(mLstSelectedOverlayOpacity.get(getSelectedImage() - 1));
                } else {
                    sb_opacity.setProgress(0);
                }
                tv_progress.setText("" + (sb_opacity.getProgress() * 100) / maxOpacity);
                sb_opacity.setEnabled(isEnabled);
                isFromImgSelection = false;
            }
        });
    }

    /**
     * Lists the unpacked thumbnails and records in preferences whether their count matches the
     * expected number; AddDownloadedCollageOverlays uses them as tile images.
     */
    private File[] setThumb() {
        File[] lstThumbFile = new File[0];

        try {

            File fDir = new File(mDirOverlayThumbPath + "");

            if (fDir.exists()) {
                lstThumbFile = fDir.listFiles(new FilenameFilter() {
                    @Override
                    public boolean accept(File dir, String name) {
                        return name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png");
                    }
                });
            }

            Log.e("TAG", "all Thumb file size:==>" + lstThumbFile.length);

            if (lstThumbFile != null && lstThumbFile.length == mOnlineCollageOverlay) {
                SharedPrefs.savePref(getApplicationContext(), "is_col_overlay_download", true);

            } else {
                SharedPrefs.savePref(getApplicationContext(), "is_col_overlay_download", false);
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
        return lstThumbFile;
    }

    /**
     * Offers camera or gallery to replace the selected slot's photo. Both set isFromStart false
     * and isFromPickup true, so the replacement path later masks and fills only the selected slot.
     */
    private void showCameraGalleryDialog() {
        Share.isAppOpenAdShow = false;
        final Dialog dialog = new Dialog(SetupThreeCollageActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dlg_camera_gallery);
        dialog.getWindow().setLayout(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        if (!mActivity.isFinishing()) {
            dialog.show();
        }

        View tv_camera = dialog.findViewById(R.id.tv_camera);
        View tv_gallery = dialog.findViewById(R.id.tv_gallery);
        tv_camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                Share.isAppOpenAdShow = false;

                Share.isFromStart = false;
                Share.isFromPickup = true;
                // Camera: the result is read in onActivityResult through
                // ImagePicker.getImageFromResult under request code 234.
                SetupThreeCollageActivity.mActivity = SetupThreeCollageActivity.this;
                ImagePicker.pickImage(SetupThreeCollageActivity.mActivity, "Choose Image");
            }
        });
        tv_gallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                Share.isAppOpenAdShow = false;

                Share.isFromStart = false;
                Share.isFromPickup = true;

                // Gallery: asks the picker for one image and starts it with request code 2;
                // onActivityResult runs ReplaceImage when that request ends with RESULT_CANCELED.
                Share.neededImages = 1;
                Share.selected_image_list.clear();
                Share.clickcount = 0;

                Intent mIntent = new Intent(SetupThreeCollageActivity.mActivity, PhotoPickupActivity.class);
                mIntent.putExtra("from", "loveCollage");
                mIntent.putExtra("isFromStart", false);
                mIntent.putExtra("collage", mSelectedCollage);
                startActivityForResult(mIntent, 2);
            }
        });
    }

    /**
     * Shows the background row: the panel slides up, the main menu slides down and hides, the
     * opacity and zoom bars are hidden, and the close button slides in. The other show*Row methods
     * follow the same steps for their own row.
     */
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
     * Like the other rows, but the zoom bar stays visible for the nudge and zoom controls.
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

    /**
     * Like the other rows, but shows the opacity bar, enabled only when the selected slot has an
     * overlay.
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

        int selected_image = getSelectedImage();
        if (mLstSelectedOverlay.get(selected_image - 1) == 0) {
            setOverlayOpacityEnabled(false);
        } else {
            setOverlayOpacityEnabled(true);
        }
    }

    /**
     * Selects a slot by its view tag and outlines it with a red border, then brings the open panel
     * in line with the new slot: overlay tile and opacity, effect row, or stored zoom.
     */
    public static void showSelection(String tag) {
        selected_subframe_tag = tag;
        // The last character of the tag is the slot number, 1 to 3.
        String temp = tag.substring(tag.length() - 1);
        Log.e("showSelection", "temp --> " + temp);
        for (int i = 1; i <= mSelectedCollage; i++) {
            getSelectionFrame(i).setBackgroundResource(R.drawable.transparent_border);
        }
        final LinearLayout LLSelectionFrame = getSelectionFrame(Integer.parseInt(temp));
        switch (temp) {
            case "1":
                // The border is 8 px larger than the slot and moved up and left by 2.57 px;
                // example: a 792 by 726 slot gets an 800 by 734 border.
                LLSelectionFrame.getLayoutParams().width = (int) frame1_width + 8;
                LLSelectionFrame.getLayoutParams().height = (int) frame1_height + 8;
                LLSelectionFrame.setX((float) (((double) frame1_x) - 2.57));
                LLSelectionFrame.setY((float) (((double) frame1_y) - 2.57));
                break;
            case "2":
                LLSelectionFrame.getLayoutParams().width = (int) frame2_width + 8;
                LLSelectionFrame.getLayoutParams().height = (int) frame2_height + 8;
                LLSelectionFrame.setX((float) (((double) frame2_x) - 2.57));
                LLSelectionFrame.setY((float) (((double) frame2_y) - 2.57));
                break;
            case "3":
                LLSelectionFrame.getLayoutParams().width = (int) frame3_width + 8;
                LLSelectionFrame.getLayoutParams().height = (int) frame3_height + 8;
                LLSelectionFrame.setX((float) (((double) frame3_x) - 2.57));
                LLSelectionFrame.setY((float) (((double) frame3_y) - 2.57));
                break;
        }
        LLSelectionFrame.setPadding(1, 1, 1, 1);
        LLSelectionFrame.setBackgroundResource(R.drawable.red_border);

        if (rl_background.getVisibility() == View.VISIBLE && hv_scroll_overlay.getVisibility() == View.VISIBLE) {
            // Set before setProgress so the opacity listener does not recompose while the stored
            // value is loaded.
            isFromImgSelection = true;
            int selected_image = getSelectedImage();
            int selected_item = mLstSelectedOverlay.get(selected_image - 1).intValue();
            int selected_opacity = mLstSelectedOverlayOpacity.get(selected_image - 1).intValue();
            sb_opacity.setProgress(selected_opacity);

            boolean visible = false;
            // Opacity above 0 is taken to mean an overlay is set, since rowOverlay stores 90 for
            // any overlay and replaceImage resets it to 0.
            if (selected_opacity > 0) {
                visible = true;
            }

            if (visible) {
                setOverlayOpacityEnabled(true);
            } else {
                setOverlayOpacityEnabled(false);
            }

            for (int i = 0; i < ll_row_overlay.getChildCount(); i++) {
                // for selection frame
                SelectableRoundedImageView selectableRoundedImageView = ll_row_overlay.getChildAt(i).findViewById(R.id.iv_border);
                if (selected_item == i) {
                    selectableRoundedImageView.setBackgroundResource(R.drawable.selected_item_border);
                } else {
                    selectableRoundedImageView.setBackgroundResource(R.drawable.frame_border);
                }

            }
        } else if (rl_background.getVisibility() == View.VISIBLE && hv_scroll_effects.getVisibility() == View.VISIBLE) {

            // Only a change of slot reloads the effect row: closing and reopening the panel
            // through the buttons makes setEffectThumbRow show the new slot's tiles. The tag is
            // already stored, so the cancel step works on the new slot's lists.
            if (!temp_selected_subframe.equals("") && !temp_selected_subframe.equals(tag)) {
                iv_cancel.performClick();
                iv_effect.performClick();

                int selected_image = getSelectedImage();
                int selected_item = mLstSelectedEffect.get(selected_image - 1).intValue();
                Log.e("showSelection: ", "temp --> " + temp + " selected_item --> " + selected_item);

                for (int i = 0; i < ll_row_effects.getChildCount(); i++) {
                    // for selection frame
                    SelectableRoundedImageView selectableRoundedImageView = ll_row_effects.getChildAt(i).findViewById(R.id.iv_border);
                    if (selected_item == i) {
                        selectableRoundedImageView.setBackgroundResource(R.drawable.selected_item_border);
                    } else {
                        selectableRoundedImageView.setBackgroundResource(R.drawable.frame_border);
                    }
                }
            }
        } else if (rl_background.getVisibility() == View.VISIBLE && ll_row_control.getVisibility() == View.VISIBLE) {
            // As with the opacity flag, this is set before setProgress (only when the bar will
            // move) so the zoom change can be told apart from a user drag.
            mIsZoomFromImgSelect = sb_zoom.getProgress() != mLstSelectedZoom.get(Integer.parseInt(temp) - 1);
            sb_zoom.setProgress(mLstSelectedZoom.get(Integer.parseInt(temp) - 1));
        }
        // Remembered so the next call can tell whether the slot changed.
        temp_selected_subframe = tag;
    }


    /**
     * Like the other rows, but animates iv_cancel instead of ll_cancel and leaves the zoom bar as
     * it is.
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


    private float spacing() {
        return (float) Math.sqrt(15831.289F);
    }

    /**
     * setFrameDimen must fill mListDimenFrame before setFrame, because the slot placement that
     * setFrame queues reads those rectangles.
     */
    private void startMasking() {
        setFrameDimen();
        setFrame();
    }

    /**
     * Clears save_task so onResume does not open the result again, then opens StickerActivity with
     * the name of the saved file.
     */
    private void viewSaveImage() {
        save_task = null;
        Intent intent = new Intent(mActivity, StickerActivity.class);
        intent.putExtra("image", filename);
        startActivity(intent);
        overridePendingTransition(R.anim.right_in, R.anim.left_out);
    }

    /**
     * Detaches v by emptying its whole parent, since a view that has a parent cannot be added to
     * another layout. The parent must be a LinearLayout, and callers then re-add every tile of
     * their list in order.
     */
    public void RemoveParent(View v) {
        LinearLayout layout = (LinearLayout) v.getParent();
        if (layout != null && layout.getChildCount() > 0) {
            layout.removeAllViews();
        }
    }

    /**
     * Draws the slot's overlay image, scaled to the base image, over mLstFinalImage at a paint
     * alpha equal to the opacity bar's progress, and stores that progress as the slot's opacity.
     * Example: progress 45 draws the overlay at alpha 45 out of 255. Returns null when memory runs
     * out.
     */
    public Bitmap get_overlay() {
        try {
            int selected_image = getSelectedImage();
            Bitmap b = mLstFinalImage.get(selected_image - 1);
            Bitmap p = Bitmap.createBitmap(b.getWidth(), b.getHeight(), Bitmap.Config.ARGB_8888);
            Bitmap logo = BitmapFactory.decodeResource(getResources(), moverlay[mLstSelectedOverlay.get(selected_image - 1)]);
            logo = Bitmap.createScaledBitmap(logo, b.getWidth(), b.getHeight(), false);
            Canvas c = new Canvas(p);
            c.drawBitmap(b, 0, 0, new Paint());
            Paint paint = new Paint();
            paint.setAlpha(sb_opacity.getProgress());
            c.drawBitmap(logo, 0, 0, paint);
            mLstSelectedOverlayOpacity.set(selected_image - 1, sb_opacity.getProgress());
            // Only the scaled overlay is recycled; the base image is still held by the lists.
            freeBitmapMemory(logo);
            return p;
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            System.gc();
            return null;
        }
    }

    /**
     * Request 2 ending RESULT_CANCELED comes from the gallery picker and request 234 with
     * RESULT_OK from the camera; both end in ReplaceImage, which reads Share.selected_image_list.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        Log.e("onActivityResult: ", "requestCode ==> " + requestCode);
        Log.e("onActivityResult: ", "resultCode ==> " + resultCode);

        if (requestCode == 2 && resultCode == RESULT_CANCELED) {

            if (intent != null && intent.hasExtra("collage")) {
                // When the picker sends back the collage extra, mSelectedCollage takes its value.
                mSelectedCollage = intent.getIntExtra("collage", 1);
            }
            Log.e("onActivityResult: ", "mSelectedCollage ==> " + mSelectedCollage);
            new ReplaceImage().execute();
        }
        if (resultCode == RESULT_OK && requestCode == 234) {
            Share.imageUrl = null;
            Uri imageFromResult = ImagePicker.getImageFromResult(this, requestCode, resultCode, intent);
            if (imageFromResult != null) {
                Log.e("onActivityResult", "captureUri  " + imageFromResult.getPath());
            }
            File file = null;
            if (imageFromResult != null) {
                file = new File(imageFromResult.getPath());
                Log.e("onActivityResult: ", "file ==> " + file);
                Log.e("onActivityResult: ", "file exists ==> " + file.exists());
                if (file.exists()) {
                    // The file path is added to the shared list that replaceImage reads.
                    Share.selected_image_list.add(file.getAbsolutePath()); // add selected image path in list
                    Log.e("onActivityResult", "Share.selected_image_list  " + Share.selected_image_list.size());
                    new ReplaceImage().execute();
                }
            }
        }
    }


    /**
     * Asks for confirmation before leaving; the dialog is 90 percent of the screen width and is
     * not shown while the activity is finishing.
     */
    @Override
    public void onBackPressed() {
        final Dialog dialog = new Dialog(mActivity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_confirmation);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        Button btn_no = dialog.findViewById(R.id.btn_no);
        Button btn_yes = dialog.findViewById(R.id.btn_yes);
        View top_view = dialog.findViewById(R.id.upper_view);
        top_view.setVisibility(View.GONE);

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
                // cleanAll runs before finish, so the static state is reset while this instance
                // still owns it.
                finish();
                overridePendingTransition(R.anim.left_in, R.anim.right_out);
            }
        });

        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        window.setLayout((int) (0.9 * DisplayMetricsHandler.getScreenWidth()), WindowManager.LayoutParams.WRAP_CONTENT);

        if (!mActivity.isFinishing()) {
            if (!dialog.isShowing()) {
                dialog.show();
            }
        }
    }


    /**
     * Show a dialog when user press on BACK KEY
     */
    private class DialogKeyListener implements DialogInterface.OnKeyListener {

        /**
         * Back on the download progress dialog opens the cancel confirmation. The back key is not
         * consumed, and since the progress dialog is not cancelable it stays open; all other keys
         * are consumed.
         */
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode,
                             KeyEvent event) {
            Log.e("onKeyDown: ", "onKeyDown");
            if ((keyCode == KeyEvent.KEYCODE_BACK)) // back button
            {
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
     * Routes every button set up in initViews; most option buttons first hide all rows and then
     * open their own.
     */
    @Override
    public void onClick(View view) {
        Matrix matrix;
        switch (view.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            // Reset re-runs selectFrame with the current frame number, which zeroes zoom and masks
            // the frame again.
            case R.id.iv_reset:
                AlertDialog.Builder builder = new AlertDialog.Builder(mActivity, R.style.MyAlertDialog);
                builder.setMessage(getString(R.string.reset_confirmation));
                builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        selectFrame(mSelectedFrameNo);
                    }
                });
                builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                builder.show();
                break;
            case R.id.iv_save:
                // The save button stays disabled until onResume or a failed save enables it again,
                // so a second tap cannot start a second render.
                iv_save.setEnabled(false);
                isFrom = "";
                openSaveImage();
                break;
            case R.id.iv_gallery:
                isFrom = "";
                // A slot must be selected before its photo can be replaced.
                if (canSelectPhoto()) {
                    openCameraGallery();
                }
                break;
            case R.id.iv_frames:
                Log.e("onClick", "ivFrameBg");
                isFrom = "";
                hideBottomSubMenu();
                setFramesThumbRow();
                break;
            case R.id.iv_collage_bg:
                isFrom = "";
                hideBottomSubMenu();
                setCollageBGThumbRow();
                break;
            case R.id.iv_menu_collage_overlay:
                isFrom = "";
                hideBottomSubMenu();
                setCollageOverlayThumbRow();
                break;
            case R.id.iv_symbol:
                Log.e("onClick", "iv_symbol");
                isFrom = "";
                removeSelection();
                hideBottomSubMenu();
                setStrickerViews();
                break;
            case R.id.iv_add_text:
                isFrom = "";
                removeSelection();
                startActivity(new Intent(mActivity, FontActivity.class));
                overridePendingTransition(R.anim.right_in, R.anim.left_out);
                break;

            case R.id.iv_control:
                isFrom = "";
                if (canSelectPhoto()) {
                    // The zoom bar shows the slot's stored zoom before the control row opens.
                    sb_zoom.setProgress(mLstSelectedZoom.get(getSelectedImage() - 1));
                    hideBottomSubMenu();
                    showControlViewRow();
                }
                break;
            case R.id.iv_effect:
                Log.e("onClick", "iv_effect");
                isFrom = "effect";
                if (canSelectPhoto()) {
                    hideBottomSubMenu();
                    setEffectThumbRow();
                }
                break;
            case R.id.iv_overlay:
                Log.e("onClick", "iv_overlay");
                isFrom = "overlay";
                if (canSelectPhoto()) {
                    hideBottomSubMenu();
                    setOverlayThumbRow();
                }
                break;
            case R.id.iv_cancel:
                // pos is the selected slot's list index; with no selection it is 0.
                int pos = getSelectedImage() - 1;
                // Closing the effect panel while the slot has both an effect and an overlay keeps
                // the current picture as the new base.
                if (isFrom.equals("effect")) {
                    if (isEffectApplied) {
                        isEffectApplied = false;
                    }
                    if (mLstSelectedOverlay.get(pos) > 0 && mLstSelectedEffect.get(pos) > 0) {
                        mLstFinalImage.set(pos, mLstTempImage.get(pos));
                    }
                } else if (isFrom.equals("overlay")) {
                    if (isOverlayApplied)
                        isOverlayApplied = false;
                    // Closing the overlay panel with both applied keeps the current picture as the
                    // base and points the slot's GPUImage at it.
                    if (mLstSelectedEffect.get(pos) > 0 && mLstSelectedOverlay.get(pos) > 0) {
                        mLstFinalImage.set(pos, mLstTempImage.get(pos));
                        GPUImage filter = mLstGPUEffectImage.get(pos);
                        filter.setImage(mLstFinalImage.get(pos));
                        mLstGPUEffectImage.set(pos, filter);
                    }
                }
                System.gc();
                // Then the menu slides back up, and the panel, close button and both bars are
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
            // Arrow buttons move the selected photo by 1 px through its image matrix; with no
            // selected slot they do nothing.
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
        }
    }

    /**
     * Order matters: the layout must be set before findViews, mActivity before initViews because
     * the static helpers used there read it, and initViews before anything reads the per-slot
     * lists.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collage_setup);
        mActivity = SetupThreeCollageActivity.this;

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getApplicationContext());

        findViews();
        initViews();

        if (Share.RestartAppForOnlyStorage(this)) {
            createExternalStoragePrivateFile();
        }
    }

    /**
     * Builds the download dialog for id 0: a progress dialog plus the confirmation that
     * DialogKeyListener shows when back is pressed.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case 0: // we set this to 0
                pDialog = new ProgressDialog(this);
                // Horizontal bar from 0 to 100, matching the percentages DownloadCollageOverlay
                // publishes; not cancelable, so back is left to DialogKeyListener.
                pDialog.setIndeterminate(false);
                pDialog.setMax(100);
                pDialog.setProgress(0);
                pDialog.setMessage("Downloading locket frames. Please wait...");
                pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                pDialog.setCancelable(false);
                builder = new AlertDialog.Builder(mActivity);
                builder.setCancelable(true);
                builder.setMessage(getResources().getString(R.string.cancel_download_msg))
                        .setPositiveButton(getResources().getString(R.string.yes),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                                        int id) {
                                        canceledDownload();
                                        dialog.dismiss();
                                    }
                                })
                        .setNegativeButton(getResources().getString(R.string.no),
                                new DialogInterface.OnClickListener() {
                                    @Override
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
                // Any dismissal of the progress dialog cancels and clears the download task and
                // closes the confirmation.
                pDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        Log.e("onCreateDialog", "onDismiss");
                        try {

                            if (downloadCollageOverlayTask != null) {
                                downloadCollageOverlayTask.cancel(true);
                                downloadCollageOverlayTask = null;
                            }

                            if (!mActivity.isFinishing() && alertDialog != null && alertDialog.isShowing()) {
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

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen cancels the save task and closes its dialog. The field still holds
        // the task, so the next onResume goes to viewSaveImage once the write has finished.
        if (save_task != null) {
            save_task.cancel(true);
            if (!mActivity.isFinishing() && saveDialog != null && saveDialog.isShowing()) {
                saveDialog.dismiss();
            }
        }
    }

    /**
     * An empty permissions array means the request was interrupted, so nothing is done.
     */
    @Override
    public void onRequestPermissionsResult(final int requestCode, String[] permissions, int[] grantResults) {

        if (permissions.length == 0) {
            return;
        }

        Share.isAppOpenAdShow = false;
        boolean allPermissionsGranted = true;
        // All results must be granted; one denial sends control to the denial branch.
        if (grantResults.length > 0) {
            for (int grantResult : grantResults) {
                if (grantResult != PackageManager.PERMISSION_GRANTED) {
                    allPermissionsGranted = false;
                    break;
                }
            }
        }

        if (!allPermissionsGranted) {
            Share.isAppOpenAdShow = false;
            boolean somePermissionsForeverDenied = false;
            for (String permission : permissions) {
                // A denial that can still be explained is asked again at once with the full
                // permission set for that request code.
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                    //denied
                    Log.e("denied", permission);
                    if (requestCode == 0) {
                        ActivityCompat.requestPermissions(mActivity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 0);
                    } else {
                        ActivityCompat.requestPermissions(mActivity, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
                    }
                } else {
                    // No rationale and not granted means the user chose not to be asked again.
                    if (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED) {
                        //allowed
                        Log.e("allowed", permission);
                    } else {
                        //set to never ask again
                        Log.e("set to never ask again", permission);
                        somePermissionsForeverDenied = true;
                    }
                }
            }

            // The settings dialog opens once; isOpenPermissionDial blocks a second one and blocks
            // saving and the chooser until a button clears it.
            if (somePermissionsForeverDenied) {
                Share.isAppOpenAdShow = false;
                if (!isOpenPermissionDial) {
                    String title;
                    if (requestCode == 0) {
                        title = "storage";
                    } else {
                        title = getPermissionTitle();
                    }
                    androidx.appcompat.app.AlertDialog alertDialog = new androidx.appcompat.app.AlertDialog.Builder(this)
                            .setTitle("Permissions Required")
                            .setMessage("Please allow permission for " + title)
                            .setNegativeButton("Ok", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    Share.isAppOpenAdShow = false;
                                    dialogInterface.dismiss();
                                    isOpenPermissionDial = false;
                                    // The button labelled Ok opens the app's system settings page
                                    // in a new task.
                                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                            Uri.fromParts("package",
                                                    getPackageName(),
                                                    null));
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(intent);
                                }
                            })
                            .setPositiveButton("Cancel", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    isOpenPermissionDial = false;
                                }
                            })
                            .setCancelable(false)
                            .create();
                    alertDialog.show();
                    isOpenPermissionDial = true;
                }
            }
        } else {
            // The download tile asks with code 0 too; its grant starts the download.
            if (requestCode == 0 && isFrom.equals("download")) {
                if (NetworkManager.isInternetConnected(getApplicationContext())) {
                    isFrom = "";
                    iv_cancel.performClick();
                    downloadCollageOverlayTask = new DownloadCollageOverlay();
                    downloadCollageOverlayTask.execute(new String[0]);
                } else {
                    Share.showAlert(mActivity, getString(R.string.app_name), getString(R.string.interner_error));
                }
            } else if (requestCode == 0) {
                openSaveImage();
            } else if (requestCode == 1) {
                openCameraGallery();
            }
        }

    }

    /**
     * On return from other screens: re-enables saving, adds typed text and a chosen symbol as
     * stickers, and opens the result screen if a save finished while away.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (Share.RestartAppForOnlyStorage(this)) {
            iv_save.setEnabled(true);
            // Text typed in FontActivity comes back as a sticker; an edited text replaces the
            // sticker it was opened from.
            stickerView.takeTypedText();
            if (Share.isFromSymbol) {
                Log.e("onResume", "Share.isFromSymbol --> " + Share.isFromSymbol);
                Share.isFromSymbol = false;
                if (Share.SYMBOL != null) {
                    // Share.SYMBOL is a drawable resource name, read through an android.resource
                    // URI.
                    Uri uri = Uri.parse("android.resource://" + getPackageName() + "/drawable/" + Share.SYMBOL);
                    try {

                        Drawable d = drawableAndClose(
                                getContentResolver().openInputStream(uri),
                                uri.toString());
                        Sticker sticker = new DrawableSticker(d);
                        sticker.setTag("sticker");

                        stickerView.addSticker(sticker);
                        stickerView.setVisibility(View.VISIBLE);
                        mode = "sticker";

                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                }

            }

            Log.e("save_task", "--> " + save_task);
            Log.e("savedfilepath", "--> " + savedfilepath);
            // A non-null save_task, including one cancelled in onPause or onStop, leads to
            // viewSaveImage after any save dialog still up is closed, once its write has finished.
            if (save_task != null) {
                if (!mActivity.isFinishing() && saveDialog != null && saveDialog.isShowing()) {
                    saveDialog.dismiss();
                }
                if (save_task.getStatus() == AsyncTask.Status.FINISHED) {
                    viewSaveImage();
                }
            }
        }
        // Loads ads again when none are loaded.
        if (!LoveLocketFrameApplication.getInstance().isLoaded()) {
            LoveLocketFrameApplication.getInstance().LoadAds();
        }
    }

    /**
     * Same as onPause: the save task is cancelled and its dialog closed, while save_task stays set
     * for onResume.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (save_task != null) {
            save_task.cancel(true);
            if (!mActivity.isFinishing() && saveDialog != null && saveDialog.isShowing()) {
                saveDialog.dismiss();
            }
        }
    }

    /**
     * Scrolls the effect row so v sits in the middle; example: v at x 900 and 100 wide in a 600 px
     * row scrolls to 950 - 300 = 650.
     */
    public void scrollCenterBarItem(View v) {
        int scrollTo = (int) v.getX() + v.getWidth() / 2 - hv_scroll_effects.getWidth() / 2;
        hv_scroll_effects.smoothScrollTo(scrollTo, 0);
    }


    /**
     * Shows a spinner and unpacks both downloaded zips with UnZipTask. Dismissing the spinner
     * cancels and clears the download task.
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
                    if (downloadCollageOverlayTask != null) {
                        downloadCollageOverlayTask.cancel(true);
                        downloadCollageOverlayTask = null;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Unpacking starts only while the download task is still live; a cancel during the
        // download skips it.
        if (downloadCollageOverlayTask != null && !downloadCollageOverlayTask.isCancelled()) {
            try {

                new UnZipTask().execute(mDirAppCacheZIPPath.getAbsolutePath(), getExternalCacheDir().toString());

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * replaceImage ASYNC TASK
     */
    private class ReplaceImage extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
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
            // startMasking lays out and fills the slot with the new photo; the progress dialog
            // opened in onPreExecute is closed afterwards.
            startMasking();
            if (!mActivity.isFinishing() && progress != null && progress.isShowing()) {
                progress.dismiss();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progress = Share.showProgress(mActivity, "");
            if (!mActivity.isFinishing()) {
                progress.show();
            }
        }
    }

    /**
     * Unpacks the two downloaded zips into hidden files: full overlays into .collage and
     * thumbnails into .collage/overlayThumb. doInBackground reads the zip paths from fields, not
     * from its parameters.
     */
    private class UnZipTask extends AsyncTask<String, Void, Boolean> {
        /**
         * Compares canonical paths, which resolve .. and links. The trailing separator keeps a
         * sibling such as /x/.collage2/a from matching /x/.collage.
         */
        private boolean isInsideFolder(File folder, File file) throws IOException {
            String base = folder.getCanonicalPath();
            if (!base.endsWith(File.separator)) {
                base = base + File.separator;
            }
            return file.getCanonicalPath().startsWith(base);
        }

        /**
         * Copies each entry in 1024-byte chunks to a file named with a leading dot inside the
         * .collage folder.
         */
        private boolean unpackZip(String path) {
            Log.e("unpackZip: ", "path + zipname ==> " + path);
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
                    Log.e("unpackZip", "unzip filename :==>" + filename);
                    Log.e("unpackZip", "ze Size :==>" + ze.getSize());
                    // Extracted entries are stored as hidden files
                    File unzipFile = new File(mDirAppCachePath + "/." + filename);
                    // Entries whose canonical path falls outside the folder, such as names
                    // containing .., are skipped.
                    if (!isInsideFolder(mDirAppCachePath, unzipFile)) {
                        zis.closeEntry();
                        continue;
                    }
                    FileOutputStream fout = new FileOutputStream(unzipFile);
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
                return true;
            } finally {
                Share.closeQuietly(zis);
            }
            return true;
        }

        /**
         * Same as unpackZip, but into the thumbnail folder.
         */
        private boolean unpackThumbZip(String path) {
            Log.e("unpackZip: ", "Thumb path + zipname ==> " + path);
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
                    Log.e("unpackZip", "Thumb unzip filename :==>" + filename);
                    Log.e("unpackZip", "Thumb ze Size :==>" + ze.getSize());
                    // The thumbnail folder is created on the first entry if it is missing.
                    File extractFolder = new File(mDirOverlayThumbPath);
                    if (!extractFolder.exists()) {
                        extractFolder.mkdirs();
                    }
                    File unzipFile = new File(mDirOverlayThumbPath + "/." + filename);
                    if (!isInsideFolder(extractFolder, unzipFile)) {
                        zis.closeEntry();
                        continue;
                    }
                    FileOutputStream fout = new FileOutputStream(unzipFile);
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
                return true;
            }
            return true;
        }

        @Override
        protected Boolean doInBackground(String... params) {
            Log.e("UnZipTask", "doInBackground");
            // Thumbnails go first; both calls always run, and the result is the thumbnails' unpack.
            boolean unpacked = unpackThumbZip(mDirAppCacheThumbZIPPath.getAbsolutePath());
            unpackZip(mDirAppCacheZIPPath.getAbsolutePath());
            return unpacked;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            dialog.dismiss();
            try {
                Log.e("UnZipTask", "onPostExecute");
                if (downloadCollageOverlayTask != null && !downloadCollageOverlayTask.isCancelled()) {
                    downloadCollageOverlayTask.cancel(true);
                    downloadCollageOverlayTask = null;
                }
                // Only the thumbnail unpack result decides between adding the tiles and the
                // failure path.
                if (result)
                    new AddDownloadedCollageOverlays().execute();
                else
                    failedDownload();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Fetches the thumbnail zip into mDirAppCacheThumbZIPPath. DownloadCollageOverlay starts it
     * after the main zip; with AsyncTask's default serial executor it runs before the UnZipTask
     * queued later by unzip, so both zips exist when unpacking begins.
     */
    private class DownloadCollageOverlayThumb extends AsyncTask<String, String, String> {
        long totalBytes = 0;
        int chunkCount = 0;
        int bytesRead;

        @Override
        protected String doInBackground(String... strings) {
            Log.e("DownloadFramesThumb", "doInBackground");
            String string_url = Share.API_URL + "collage_overlay_thumb.zip";
            HttpURLConnection connection = null;
            InputStream in = null;
            OutputStream out = null;
            try {
                string_url = string_url.replaceAll(" ", "%20");
                URL url1 = new URL(string_url);
                connection = (HttpURLConnection) url1.openConnection();
                connection.setRequestMethod("GET");
                int lengthf = connection.getContentLength();
                connection.connect();

                in = new BufferedInputStream(connection.getInputStream(), 8192);
                File file = new File(mDirAppCachePath.getAbsolutePath());
                if (!file.exists())
                    file.mkdirs();
                file = new File(mDirAppCacheThumbZIPPath.getAbsolutePath());
                if (!file.exists())
                    file.createNewFile();

                out = new FileOutputStream(file);
                byte data[] = new byte[1024];
                while ((bytesRead = in.read(data)) != -1) {
                    totalBytes += bytesRead;
                    chunkCount += 1;
                    // Percent of the reported length; example: 524288 of 2097152 bytes gives 25.
                    publishProgress("" + (int) ((totalBytes * 100) / lengthf));
                    out.write(data, 0, bytesRead);
                }
                out.flush();
                out.close();
                in.close();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                Share.closeQuietly(out);
                Share.closeQuietly(in);
                if (connection != null) {
                    connection.disconnect();
                }
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Log.e("DownloadFramesThumb: ", "onPreExecute");
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            Log.e("DownloadFramesThumb", "onPostExecute");
        }

        /**
         * Progress is not shown for the thumbnail download.
         */
        @Override
        protected void onProgressUpdate(String... progress) {

        }
    }

    /**
     * Downloads the full overlay zip with a percentage shown in the id 0 progress dialog, then
     * queues the thumbnail download and, in onPostExecute, either unzips or reports failure.
     */
    private class DownloadCollageOverlay extends AsyncTask<String, String, String> {
        long totalBytes = 0;
        int chunkCount = 0;
        int bytesRead;
        boolean failed = false;

        @Override
        protected String doInBackground(String... strings) {
            String string_url = Share.API_URL + "collage_overlay.zip";
            HttpURLConnection connection = null;
            InputStream in = null;
            OutputStream out = null;
            try {
                string_url = string_url.replaceAll(" ", "%20");
                URL url1 = new URL(string_url);
                connection = (HttpURLConnection) url1.openConnection();
                connection.setRequestMethod("GET");
                int lengthf = connection.getContentLength();
                connection.connect();

                in = new BufferedInputStream(connection.getInputStream(), 8192);
                File file = new File(mDirAppCachePath.getAbsolutePath());
                if (!file.exists())
                    file.mkdirs();
                file = new File(mDirAppCacheZIPPath.getAbsolutePath());
                if (!file.exists())
                    file.createNewFile();

                out = new FileOutputStream(file);
                byte data[] = new byte[1024];
                // isCancelled is checked before each chunk, so a cancel stops the copy early.
                while (!isCancelled() && (bytesRead = in.read(data)) != -1) {
                    totalBytes += bytesRead;
                    chunkCount += 1;
                    publishProgress("" + (int) ((totalBytes * 100) / lengthf));
                    out.write(data, 0, bytesRead);
                }
                out.flush();
                out.close();
                in.close();

                // The thumbnail download is queued only when not cancelled.
                if (!isCancelled()) runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        new DownloadCollageOverlayThumb().execute();
                    }
                });
                failed = false;
            } catch (Exception e) {
                e.printStackTrace();
                // Any exception marks the download failed, which onPostExecute turns into
                // failedDownload.
                failed = true;
            } finally {
                Share.closeQuietly(out);
                Share.closeQuietly(in);
                if (connection != null) {
                    connection.disconnect();
                }
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showDialog(0);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            Log.e("DownloadFrames", "onPostExecute");
            try {
                dismissDialog(0);
                pDialog.setProgress(0);
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                Log.e("DownloadFrames", "onPostExecute ==> " + downloadCollageOverlayTask.isCancelled());
                // Unzips only after a clean, uncancelled download with the task still recorded.
                if (!failed && downloadCollageOverlayTask != null && !downloadCollageOverlayTask.isCancelled()) {
                    unzip();
                } else {
                    failedDownload();
                }
            } catch (Exception e) {
                e.printStackTrace();
                failedDownload();
            }
        }

        @Override
        protected void onProgressUpdate(String... progress) {
            pDialog.setProgress(Integer.parseInt(progress[0]));
        }
    }

    /**
     * Appends a tile for each downloaded overlay to the whole-collage overlay row, then opens that
     * row.
     */
    class AddDownloadedCollageOverlays extends AsyncTask<Void, Void, Void> {
        // The click handler ThreeCollageOverlayTileClick reads the activity through this field and
        // the sorted files through thumb_files and frames_files.
        final SetupThreeCollageActivity activity = SetupThreeCollageActivity.this;
        File[] thumbSource;
        File[] thumb_files;
        File[] frameSource;
        File[] frames_files;

        int fileIndex = 0;

        private AddDownloadedCollageOverlays() {
        }

        // Names start with a dot (hidden files), so sorting skips the first character
        private void sortArray(File[] fName) {
            Arrays.sort(fName, new Comparator<File>() {
                @Override
                public int compare(File o1, File o2) {
                    Log.e("compare: ", "f1.getName() ==> " + o1.getName().substring(1));
                    Log.e("compare: ", "f2.getName() ==> " + o2.getName().substring(1));
                    return o1.getName().substring(1).compareTo(o2.getName().substring(1));
                }
            });
            for (int i = 0, fNameLength = fName.length; i < fNameLength; i++) {
                File f = fName[i];
                Log.e("sortArray: ", "Name ==> " + f.getName());
            }
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // On the first run after a download the download tile sits at index
            // mOfflineCollageOverlay and is removed; setThumb and setData then record the files as
            // downloaded.
            if (!SharedPrefs.getBoolean(getApplicationContext(), "is_col_overlay_download"))
                mLstCollageOverlayViews.remove(mOfflineCollageOverlay);

            try {
                thumbSource = setThumb();

                // Sized to the expected count; non-null source files are copied to the front in
                // order.
                thumb_files = new File[mOnlineCollageOverlay];
                for (int i = 0; i < thumbSource.length; i++) {
                    if (thumbSource[i] != null && !thumbSource[i].equals("")) {
                        Log.e("thumb_files", "Thumb getName --> " + thumbSource[i].getName().trim().split(".png")[0]);
                        thumb_files[fileIndex] = thumbSource[i];
                        fileIndex++;
                        System.gc();
                    }
                }
                Log.e("doInBackground: ", "thumb_files length ==> " + thumb_files.length);
                // fileIndex is shared by both copy loops, so it goes back to 0 between them.
                fileIndex = 0;
                System.gc();
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
                System.gc();
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                frameSource = setData();

                frames_files = new File[mOnlineCollageOverlay];
                for (int i = 0; i < frameSource.length; i++) {
                    if (frameSource[i] != null && !frameSource[i].equals("")) {
                        Log.e("frames_files", "if getName --> " + frameSource[i].getName().trim().split(".png")[0]);
                        frames_files[fileIndex] = frameSource[i];
                        fileIndex++;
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
                // Both arrays are sorted the same way, so files with equal names pair up at the
                // same index.
                sortArray(thumb_files);
                sortArray(frames_files);
                // Example: 6 built-in tiles and 19 thumbnails give 25 rows; downloaded tiles take
                // positions 6 to 24 and download indexes 0 to 18.
                int total_frames = mOfflineCollageOverlay + thumb_files.length;
                Log.e("doInBackground: ", "total_frames ==> " + total_frames);
                for (int i = 0; i < thumb_files.length; i++) {
                    Log.e("doInBackground: ", "i ==> " + i + " thumb_files ==> " + thumb_files[i]);
                }
                for (int i = mOfflineCollageOverlay; i < total_frames; i++) {
                    Log.e("after sort", "i --> " + i + " thumb_files --> " + thumb_files[i - mOfflineCollageOverlay]);
                    // Row views are inflated on this worker thread; their setup and click wiring
                    // are posted to the UI thread.
                    final View rowView = getLayoutInflater().inflate(R.layout.row_main, null, false);
                    final SelectableRoundedImageView[] itemHolder = new SelectableRoundedImageView[1];

                    // Runnables posted with runOnUiThread from a worker thread run in posting
                    // order, so itemHolder[0] is set before the background and click runnables use
                    // it.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            itemHolder[0] = rowView.findViewById(R.id.iv_item);
                            itemHolder[0].setScaleType(ImageView.ScaleType.FIT_XY);
                            SelectableRoundedImageView iv_border = rowView.findViewById(R.id.iv_border);
                            iv_border.setBackgroundResource(R.drawable.frame_border);
                        }
                    });

                    // Decoded here on the worker thread; only the setBackground call is posted.
                    final Drawable drawable = Drawable.createFromPath(thumb_files[i - mOfflineCollageOverlay].getAbsolutePath());
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            itemHolder[0].setBackground(drawable);
                        }
                    });
                    System.gc();
                    // finalI is the index among downloaded overlays, which the click handler loads;
                    // finalI1 is the absolute row position used for the transition name.
                    final int finalI = i - mOfflineCollageOverlay;
                    final int finalI1 = i;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            runOnUiThread(new ThreeCollageOverlayTileBinder(AddDownloadedCollageOverlays.this, itemHolder, finalI, finalI1));

                            if (Build.VERSION.SDK_INT >= 21) {
                                itemHolder[0].setTransitionName("frameImage" + finalI1);
                            }
                        }
                    });
                    System.gc();
                    Runtime.getRuntime().gc();
                    // Added in tile order after the built-in tiles already cached.
                    mLstCollageOverlayViews.add(rowView);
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
            Log.e("onPostExecute: ", "mLstCollageOverlayViews ==> " + mLstCollageOverlayViews.size());
            Log.e("onPostExecute: ", "frames_progress ==> " + String.valueOf(frames_progress));
            if (!mActivity.isFinishing())
                if (frames_progress != null && frames_progress.isShowing()) {
                    frames_progress.dismiss();
                }
            // Pressing the menu item shows the row, which now finds the cache filled and
            // reattaches it.
            iv_menu_collage_overlay.performClick();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ll_menu.setVisibility(View.VISIBLE);
            rl_background.setVisibility(View.GONE);
            ll_cancel.setVisibility(View.INVISIBLE);
            hideBottomSubMenu();

            // A new progress dialog is shown only when one already exists and is not showing.
            if (frames_progress != null && !frames_progress.isShowing()) {
                frames_progress = Share.showProgress(mActivity, "");
                if (!mActivity.isFinishing())
                    frames_progress.show();
            }
        }
    }

    /**
     * Writes a given bitmap as PNG to the private file, recycles it and opens the result screen.
     */
    public class saveImage extends AsyncTask<Void, Void, Void>  {
        Bitmap bitmap;
        FileOutputStream outputStream = null;
        public saveImage(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            saveDialog = Share.showProgress(mActivity, "");
            main_layout.setDrawingCacheEnabled(false);
            if (!mActivity.isFinishing())
                saveDialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {

            try {
                // MODE_PRIVATE replaces any earlier file with the same name.
                outputStream = openFileOutput(filename, Context.MODE_PRIVATE);
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
                outputStream.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (!mActivity.isFinishing())
                if (saveDialog.isShowing())
                    saveDialog.dismiss();
            freeBitmapMemory(bitmap);
            viewSaveImage();
        }
    }

    /**
     * Writes mSaveBmp from saveImage as a full-quality PNG, then opens the result or reports
     * failure.
     */
    public class SaveHighQualityImage extends AsyncTask<Void, Void, Void> {
        FileOutputStream outputStream = null;
        boolean isSaved = false;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            saveDialog = Share.showProgress(mActivity, "");
            if (!mActivity.isFinishing()) {
                saveDialog.show();
            }
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                outputStream = openFileOutput(filename, Context.MODE_PRIVATE);
                boolean written = mSaveBmp.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
                outputStream.close();
                // isSaved follows compress's result, so a write that reports failure goes to the
                // error branch.
                isSaved = written;
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // The large render is recycled on the worker thread whatever the outcome, since
            // nothing draws it.
            freeBitmapMemory(mSaveBmp);
            System.gc();
            Runtime.getRuntime().gc();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (!mActivity.isFinishing())
                if (saveDialog.isShowing())
                    saveDialog.dismiss();
            if (isSaved) {
                viewSaveImage();
            } else {
                save_task = null;
                iv_save.setEnabled(true);
                Toast.makeText(getApplicationContext(), "Unable to save image", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        protected void onCancelled(Void aVoid) {
            super.onCancelled(aVoid);
            // After a cancel from onPause or onStop, the result opens here only if this is still
            // the current task and the screen is resumed; otherwise onResume opens it once the
            // status is FINISHED.
            if (save_task == this && getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
                viewSaveImage();
            }
        }
    }

    /**
     * Decodes the paths in Share.selected_image_list into slot bitmaps in list order, then lays
     * out the frame.
     */
    private class initComponents extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            SetupThreeCollageActivity.this.progress = Share.showProgress(SetupThreeCollageActivity.mActivity, "");
            if (!SetupThreeCollageActivity.mActivity.isFinishing()) {
                SetupThreeCollageActivity.this.progress.show();
            }
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                Log.e("doInBackground: ","Share.selected_image_list ==> "+Share.selected_image_list.size());
                if (Share.selected_image_list.size() > 0) {
                    int i = 0;
                    while (i < Share.selected_image_list.size()) {
                        Log.e("doInBackground: ","i ==> "+i+" image ==> "+Share.selected_image_list.get(i));
                        // The same bitmap object goes into the original, displayed, base and
                        // compressed lists; later edits replace list entries rather than change
                        // these pixels.
                        Bitmap bmOut = Share.CompressBitmap(Share.decodeFile(new File(Share.selected_image_list.get(i))));
                        SetupThreeCollageActivity.this.mLstSelectedBitmap.add(bmOut);
                        SetupThreeCollageActivity.this.mLstTempImage.add(bmOut);
                        SetupThreeCollageActivity.this.mLstFinalImage.add(bmOut);
                        // Entry i must exist; initViews creates one GPUImage per slot, so at most
                        // three paths fit.
                        GPUImage image = (GPUImage) SetupThreeCollageActivity.this.mLstGPUEffectImage.get(i);
                        image.setImage(bmOut);
                        SetupThreeCollageActivity.this.mLstGPUEffectImage.set(i, image);
                        ByteArrayOutputStream stream = new ByteArrayOutputStream();
                        bmOut.compress(Bitmap.CompressFormat.PNG, 50, stream);
                        SetupThreeCollageActivity.this.mLstCompressedBitmap.add(bmOut);
                        System.gc();
                        i++;
                    }
                }
                Log.e("doInBackground: ","mLstSelectedBitmap ==> "+ mLstSelectedBitmap.size());
            } catch (Exception e) {
                e.printStackTrace();
            } catch (OutOfMemoryError e2) {
                e2.printStackTrace();
                System.gc();
            }
            System.gc();
            Runtime.getRuntime().gc();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // The shared path list is emptied so a later replacement starts fresh.
            Share.selected_image_list.clear();
            Share.selected_image_list = new ArrayList<>();
            SetupThreeCollageActivity.this.startMasking();
            if (!SetupThreeCollageActivity.mActivity.isFinishing() && SetupThreeCollageActivity.this.progress != null && SetupThreeCollageActivity.this.progress.isShowing()) {
                SetupThreeCollageActivity.this.progress.dismiss();
            }
        }
    }

    /**
     * Builds the overlay tiles off the UI thread, then attaches them and shows the row.
     */
    private class setOverlayRowThumb extends AsyncTask<Void, Void, Void> {
        Dialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = Share.showProgress(SetupThreeCollageActivity.mActivity, "");
            if (!SetupThreeCollageActivity.mActivity.isFinishing()) {
                progressDialog.show();
            }
        }

        @Override
        protected Void doInBackground(Void... params) {
            int i = 0;
            try {
                while (i < SetupThreeCollageActivity.this.moverlay.length) {
                    SetupThreeCollageActivity.this.rowOverlay(i);
                    i++;
                }
                Log.e("view_list_overlay", "size --> " + SetupThreeCollageActivity.this.mLstOverlayViews.size());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            try {
                SetupThreeCollageActivity.ll_row_overlay.removeAllViews();
                for (int i = 0; i < SetupThreeCollageActivity.this.mLstOverlayViews.size(); i++) {
                    SetupThreeCollageActivity.this.RemoveParent((View) SetupThreeCollageActivity.this.mLstOverlayViews.get(i));
                    SetupThreeCollageActivity.ll_row_overlay.addView((View) SetupThreeCollageActivity.this.mLstOverlayViews.get(i));
                }
                SetupThreeCollageActivity.this.showOverlayViewRow();
                if (!SetupThreeCollageActivity.mActivity.isFinishing() && this.progressDialog != null && this.progressDialog.isShowing()) {
                    this.progressDialog.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * When downloads are recorded and present, only the built-in tiles are built here and
     * AddDownloadedCollageOverlays appends the rest and opens the row; otherwise the loop also
     * builds the download tile at index length.
     */
    private class setCollageOverlayRowThumb extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            frames_progress = Share.showProgress(SetupThreeCollageActivity.mActivity, "");
            if (!SetupThreeCollageActivity.mActivity.isFinishing()) {
                frames_progress.show();
            }
        }

        @Override
        protected Void doInBackground(Void... params) {
            int i = 0;
            Log.e("doInBackground: ","IS_COL_OVERLAY_DOWNLOAD ==> "+SharedPrefs.getBoolean(getApplicationContext(), "is_col_overlay_download"));
            Log.e("doInBackground: ","isAllFileAvailable() ==> "+isAllFileAvailable());
            try {
                if (SharedPrefs.getBoolean(getApplicationContext(), "is_col_overlay_download") && isAllFileAvailable()) {
                    while (i < mCollageOverlay.length) {
                        SetupThreeCollageActivity.this.row_col_overlay(i);
                        i++;
                    }
                } else {
                    while (i <= mCollageOverlay.length) {
                        SetupThreeCollageActivity.this.row_col_overlay(i);
                        i++;
                    }
                }
                Log.e("listViewCollageOverlay","size --> "+mLstCollageOverlayViews.size());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            try {
                // frames_progress stays open into AddDownloadedCollageOverlays, which closes it.
                if (SharedPrefs.getBoolean(getApplicationContext(), "is_col_overlay_download") && isAllFileAvailable()) {
                    new AddDownloadedCollageOverlays().execute();
                    return;
                }
                ll_row_collage_overlay.removeAllViews();
                showCollageOverlayRow();
                for (int i = 0; i < SetupThreeCollageActivity.this.mLstCollageOverlayViews.size(); i++) {
                    SetupThreeCollageActivity.this.RemoveParent((View) SetupThreeCollageActivity.this.mLstCollageOverlayViews.get(i));
                    ll_row_collage_overlay.addView((View) SetupThreeCollageActivity.this.mLstCollageOverlayViews.get(i));
                }
                if (!SetupThreeCollageActivity.mActivity.isFinishing() && frames_progress != null && frames_progress.isShowing()) {
                    frames_progress.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds the background tiles off the UI thread, then attaches them and shows the row.
     */
    private class setCollageBGRowThumb extends AsyncTask<Void, Void, Void> {
        Dialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = Share.showProgress(SetupThreeCollageActivity.mActivity, "");
            if (!SetupThreeCollageActivity.mActivity.isFinishing()) {
                progressDialog.show();
            }
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                SetupThreeCollageActivity.this.setBGList();
                Log.e("listViewCollageBG","size --> "+mLstCollageBgViews.size());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            try {
                SetupThreeCollageActivity.ll_row_collage_bg.removeAllViews();
                for (int i = 0; i < SetupThreeCollageActivity.this.mLstCollageBgViews.size(); i++) {
                    SetupThreeCollageActivity.this.RemoveParent((View) SetupThreeCollageActivity.this.mLstCollageBgViews.get(i));
                    SetupThreeCollageActivity.ll_row_collage_bg.addView((View) SetupThreeCollageActivity.this.mLstCollageBgViews.get(i));
                }
                SetupThreeCollageActivity.this.showCollageBGRow();
                if (!SetupThreeCollageActivity.mActivity.isFinishing() && this.progressDialog != null && this.progressDialog.isShowing()) {
                    this.progressDialog.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds the effect tiles for the selected slot from a reduced copy of its photo, then caches
     * them under the slot number and shows the row.
     */
    private class setEffectRowThumb extends AsyncTask<Void, Void, Void> {
        ArrayList<View> effectViews;
        Dialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            effectViews = new ArrayList<>();
            progressDialog = Share.showProgress(SetupThreeCollageActivity.mActivity, "");
            if (!SetupThreeCollageActivity.mActivity.isFinishing()) {
                progressDialog.show();
            }
        }

        @Override
        protected Void doInBackground(Void... params) {
            SetupThreeCollageActivity.this.gpuImage = new GPUImage(SetupThreeCollageActivity.this.getApplicationContext());
            int selected_image = SetupThreeCollageActivity.getSelectedImage();
            SetupThreeCollageActivity.this.gpuImage.setImage(Share.ReduceBitmap(SetupThreeCollageActivity.this.mLstCompressedBitmap.get(selected_image - 1)));
            int i = 0;
            try {
                // filter_name.length + 1 tiles: tile 0 for no effect and one per filter, 14 in
                // all.
                while (i <= SetupThreeCollageActivity.this.filter_name.length) {
                    Log.e("setEffectRowThumb", "--> " + i);
                    effectViews.add(SetupThreeCollageActivity.this.effectRow(i));
                    i++;
                }
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            } catch (Exception e2) {
                e2.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            try {
                int selected_image = SetupThreeCollageActivity.getSelectedImage();
                SetupThreeCollageActivity.this.mapViewEffects.put(selected_image, effectViews);
                SetupThreeCollageActivity.ll_row_effects.removeAllViews();
                for (int i = 0; i < effectViews.size(); i++) {
                    SetupThreeCollageActivity.this.RemoveParent((View) effectViews.get(i));
                    SetupThreeCollageActivity.ll_row_effects.addView((View) effectViews.get(i));
                }
                SetupThreeCollageActivity.this.showEffectViewRow();
                if (!SetupThreeCollageActivity.mActivity.isFinishing() && progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Renders the slot's GPUImage with its filter into mLstTempImage and shows it.
     */
    public class getEffectedBitmap extends AsyncTask<Void, Void, Void> {
        Dialog progressDialog;
        int selectedIndex = 0;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            this.progressDialog = Share.showProgress(SetupThreeCollageActivity.mActivity, "");
            if (!SetupThreeCollageActivity.mActivity.isFinishing()) {
                this.progressDialog.show();
            }
            // The slot is fixed here, so the background step writes to the slot that started it
            // even if the selection changes meanwhile.
            this.selectedIndex = SetupThreeCollageActivity.getSelectedImage();
        }

        @Override
        protected Void doInBackground(Void... params) {
            Log.e("getEffectedBitmap", "doInBackground");
            SetupThreeCollageActivity.this.mLstTempImage.set(this.selectedIndex - 1, ((GPUImage) SetupThreeCollageActivity.this.mLstGPUEffectImage.get(this.selectedIndex - 1)).getBitmapWithFilterApplied());
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            SetupThreeCollageActivity.this.selectedImageView().setImageBitmap(SetupThreeCollageActivity.this.mLstTempImage.get(this.selectedIndex - 1));
            if (!SetupThreeCollageActivity.mActivity.isFinishing() && this.progressDialog != null && this.progressDialog.isShowing()) {
                Log.e("progress", "dissmiss");
                this.progressDialog.dismiss();
            }
        }
    }

    /**
     * Builds the frame tiles off the UI thread, then attaches them and shows the row.
     */
    private class setFramesRowThumb extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            SetupThreeCollageActivity.this.frames_progress = Share.showProgress(SetupThreeCollageActivity.mActivity, "");
            if (!SetupThreeCollageActivity.mActivity.isFinishing()) {
                SetupThreeCollageActivity.this.frames_progress.show();
            }
        }

        @Override
        protected Void doInBackground(Void... params) {
            int i = 0;
            try {
                while (i < SetupThreeCollageActivity.this.mframes.length) {
                    SetupThreeCollageActivity.this.row_frames(i);
                    i++;
                }
                Log.e("view_list_frame", "size --> " + SetupThreeCollageActivity.this.mLstFrameViews.size());
            } catch (Exception e2) {
                e2.printStackTrace();
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
                System.gc();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            try {
                SetupThreeCollageActivity.ll_row_frame.removeAllViews();
                SetupThreeCollageActivity.this.showFramesViewRow();
                for (int i = 0; i < SetupThreeCollageActivity.this.mLstFrameViews.size(); i++) {
                    SetupThreeCollageActivity.this.RemoveParent((View) SetupThreeCollageActivity.this.mLstFrameViews.get(i));
                    SetupThreeCollageActivity.ll_row_frame.addView((View) SetupThreeCollageActivity.this.mLstFrameViews.get(i));
                }
                if (!SetupThreeCollageActivity.mActivity.isFinishing() && SetupThreeCollageActivity.this.frames_progress != null && SetupThreeCollageActivity.this.frames_progress.isShowing()) {
                    SetupThreeCollageActivity.this.frames_progress.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Recomputes the selected slot's displayed picture from its base and overlay, then shows it
     * and makes it the slot's GPUImage source, so a later effect applies on top.
     */
    private class MakingOverlay extends AsyncTask<String, Void, Boolean> {
        Dialog progressDialog = null;
        Bitmap overlayBitmap = null;
        int selectedIndex;

        @Override
        protected void onPreExecute() {
            // The slot index is fixed before the background step runs.
            this.selectedIndex = SetupThreeCollageActivity.getSelectedImage() - 1;
            this.progressDialog = Share.showProgress(SetupThreeCollageActivity.mActivity, "");
            if (!SetupThreeCollageActivity.mActivity.isFinishing()) {
                this.progressDialog.show();
            }
        }

        @Override
        protected Boolean doInBackground(String... params) {
            Log.e("MakingOverlay", "selected_subframe_tag --> " + SetupThreeCollageActivity.selected_subframe_tag);
            if (!(SetupThreeCollageActivity.this.mLstFinalImage == null || SetupThreeCollageActivity.this.mLstFinalImage.size() <= 0 || SetupThreeCollageActivity.this.mLstFinalImage.get(this.selectedIndex) == null)) {
                Log.e("MakingOverlay", "listFinalImage --> " + SetupThreeCollageActivity.this.mLstFinalImage.get(this.selectedIndex));

                if(SetupThreeCollageActivity.mLstSelectedOverlay != null && SetupThreeCollageActivity.mLstSelectedOverlay.size() > 0) {
                    // Overlay 0 shows the base image unchanged.
                    if (SetupThreeCollageActivity.mLstSelectedOverlay.get(this.selectedIndex).intValue() == 0) {
                        SetupThreeCollageActivity.this.bmOut_img = SetupThreeCollageActivity.this.mLstFinalImage.get(this.selectedIndex);
                    } else {
                        this.overlayBitmap = get_overlay();
                        Log.e("doInBackground: ","b2 ==> "+overlayBitmap);
                        SetupThreeCollageActivity.this.bmOut_img = this.overlayBitmap;
                    }
                }else
                {
                    this.overlayBitmap = get_overlay();
                    Log.e("doInBackground: ","b2 ==> "+overlayBitmap);
                    SetupThreeCollageActivity.this.bmOut_img = this.overlayBitmap;
                }
                SetupThreeCollageActivity.this.mLstTempImage.set(this.selectedIndex, SetupThreeCollageActivity.this.bmOut_img);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            try {
                if (SetupThreeCollageActivity.this.mLstTempImage != null && SetupThreeCollageActivity.this.mLstTempImage.size() > 0) {
                    SetupThreeCollageActivity.this.selectedImageView().setImageBitmap(SetupThreeCollageActivity.this.mLstTempImage.get(this.selectedIndex));
                    if (SetupThreeCollageActivity.this.mLstGPUEffectImage != null && SetupThreeCollageActivity.this.mLstGPUEffectImage.size() > 0) {
                        GPUImage gPUImage = SetupThreeCollageActivity.this.mLstGPUEffectImage.get(this.selectedIndex);
                        // The slot's GPUImage now renders from the overlaid picture.
                        gPUImage.setImage(SetupThreeCollageActivity.this.mLstTempImage.get(this.selectedIndex));
                        SetupThreeCollageActivity.this.mLstGPUEffectImage.set(this.selectedIndex, gPUImage);
                    }
                }
                if (SetupThreeCollageActivity.mActivity != null && !SetupThreeCollageActivity.mActivity.isFinishing() && this.progressDialog != null && this.progressDialog.isShowing()) {
                    this.progressDialog.dismiss();
                }
                System.gc();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
