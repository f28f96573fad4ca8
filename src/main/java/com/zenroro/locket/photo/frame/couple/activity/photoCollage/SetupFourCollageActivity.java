/*
 * Builds a collage from picked photos in one of seven frame layouts, then renders it to a PNG in
 * app storage and opens StickerActivity on it. initViews adds one zeroed entry per slot to the
 * selection lists and starts initComponents, which decodes the picked paths. startMasking then
 * loads the frame's slot rectangles, which are given on a 480-wide design, and sets each slot's
 * mask; once the frame image is laid out, it scales the rectangles to that width and fills the
 * slot image views. Each slot keeps parallel bitmaps (decoded photo, shown image, overlay base,
 * thumbnail source) and its own GPUImage, and effect and overlay clicks rewrite the shown bitmap
 * on background AsyncTasks. Extra collage overlays arrive through a chain of tasks: download the
 * overlay zip, download the thumbnail zip, unzip both into the external cache, then append new
 * tiles.
 */
package com.zenroro.locket.photo.frame.couple.activity.photoCollage;

import android.Manifest;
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
import android.graphics.Paint;
import android.graphics.PointF;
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
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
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
import com.zenroro.locket.photo.frame.couple.widget.MaskableFrameLayout4;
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
 * Screen for arranging four photos inside a chosen collage frame, with overlays, opacity and
 * stickers.
 *
 * This is an editor for a four-slot collage. Slot numbers run 1..4, and per-slot lists are indexed
 * by slot - 1.
 *
 * Collage editor for a four-photo layout. Most editing state sits in static fields and per-slot
 * lists that share one index, one less than getSelectedImage().
 *
 * Screen for a four-image collage. The per-image lists are kept parallel, so position i belongs to
 * the i-th picked image. getSelectedImage() is treated as 1-based everywhere: every use subtracts
 * one before indexing these lists.
 *
 * Most views are static and shared through mActivity, so they point at the latest instance that
 * ran findViews.
 */
public class SetupFourCollageActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Static handle to the running screen, set in onCreate and set again by the camera option. The
     * static helpers getSelectionFrame, getSelectedImage, setOverlayOpacityEnabled and
     * showSelection reach views only through it. cleanAll sets it to null, so none of those
     * helpers may run after a confirmed back press.
     */
    public static Activity mActivity;
    /**
     * Id name of the selected slot's image view, in the form iv_heart_<frame>_<slot> that
     * setTagToAllView gives each view, for example "iv_heart_3_2". Empty means no slot is
     * selected. Code reads only its last character as the slot number, so slot numbers must stay
     * single digits.
     */
    public static String selected_subframe_tag = "";
    /**
     * Tag from the previous showSelection call. While the effect row is open, it tells
     * showSelection whether the user moved to a different slot and the row must be rebuilt for
     * that slot's photo.
     */
    public static String temp_selected_subframe = "";

    /**
     * Slot rectangles in view pixels for slots 1 to 4, written by initSubFrame after scaling.
     * showSelection reads them to place and enlarge the red selection border around the chosen
     * slot.
     */
    public static float frame1_x, frame1_y, frame1_width, frame1_height;
    public static float frame2_x, frame2_y, frame2_width, frame2_height;
    public static float frame3_x, frame3_y, frame3_width, frame3_height;
    public static float frame4_x, frame4_y, frame4_width, frame4_height;

    private static HorizontalScrollView hs_collage_bg;
    private static HorizontalScrollView hs_collage_overlay;
    private static HorizontalScrollView hv_scroll_effects;
    private static HorizontalScrollView hv_scroll_frame;
    private static HorizontalScrollView hv_scroll_overlay;
    private static HorizontalScrollView hv_scroll_symbol;
    /**
     * Flags shared by all slots. When one is false and the other edit is already on the slot, the
     * first click of this kind copies the shown bitmap into mLstFinalImage, so the new edit builds
     * on the earlier one. The cancel button clears both.
     */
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
    /**
     * Zoom slider progress per slot, indexed by slot - 1. resetZoom fills it with zeros, the
     * slider's release stores into it, and the control row and showSelection read from it.
     */
    private static ArrayList<Integer> mLstSelectedZoom = new ArrayList<>();
    private static boolean mIsZoomFromImgSelect = false;
    /**
     * Effect index per slot. 0 means none, and n means filters.filters.get(n - 1), which matches
     * the tile's position in the effect row.
     */
    private static ArrayList<Integer> mLstSelectedEffect = new ArrayList<>();
    /**
     * Index into moverlay per slot, with 0 meaning no overlay. It is also the position of the
     * highlighted tile in the overlay row.
     */
    private static ArrayList<Integer> mLstSelectedOverlay = new ArrayList<>();
    /**
     * Opacity slider value per slot. An overlay click sets it to 90, and get_overlay stores the
     * slider value after each blend.
     */
    private static ArrayList<Integer> mLstSelectedOverlayOpacity = new ArrayList<>();
    /**
     * Raised by showSelection just before it moves the opacity slider to the new slot's stored
     * value, so the slider listener does not re-blend. setOverlayOpacityEnabled clears it again.
     */
    private static boolean isFromImgSelection = false;

    /**
     * Number of slots, 4 unless PhotoPickupActivity returns another value in the "collage" extra.
     * Every per-slot loop, and the size of every per-slot list, follows it.
     */
    private static int mSelectedCollage = 4;
    /**
     * Divisors that turn slider progress into the percentage shown beside each slider. Opacity 45
     * shows 45 * 100 / 90 = 50, and zoom 30 shows 30 * 100 / 60 = 50.
     */
    private static int maxOpacity = 90;
    private static int maxZoom = 60;
    /**
     * Index of the chosen background tile, where 0 means the bundled background drawable.
     * setDefaultBG sets it to 1 after it loads texture/1.jpg.
     */
    private static int mSelectedCollageBG = 0;
    private static boolean isFromItemClick = false;
    /**
     * Holds the selected slot's reduced bitmap while setEffectRowThumb renders one preview per
     * filter through it in effectRow.
     */
    GPUImage gpuImage;
    /**
     * Hidden ".collage" folder in the external cache. Both downloaded zips are written here, and
     * the overlay zip unpacks here.
     */
    File mDirAppCachePath;
    /**
     * Bundled whole-collage overlays. Index 0 is the "none" tile, and the position equal to the
     * array length (6) is the download tile that row_col_overlay adds.
     */
    Integer[] mCollageOverlay = {R.drawable.group, R.drawable.ic_col_overlay1, R.drawable.ic_col_overlay2,
            R.drawable.ic_col_overlay3, R.drawable.ic_col_overlay4, R.drawable.ic_col_overlay5};
    /**
     * Count of bundled collage overlays, equal to mCollageOverlay.length. A click at this position
     * starts the download, and downloaded tiles are numbered from it.
     */
    int mOfflineCollageOverlay = 6;
    /**
     * Which collage overlay covers the whole collage. cleanAll resets it to 0.
     */
    static int mSelectedCollageOverlay = 0;
    private FirebaseAnalytics mFirebaseAnalytics;
    private ProgressDialog pDialog;
    /**
     * Dialog id passed to showDialog and dismissDialog. onCreateDialog builds the download
     * progress dialog for it.
     */
    private static final int progress_bar_type = 0;
    private AssetManager assetManager;
    /**
     * The running save task. onPause and onStop cancel it, and onResume opens the result screen
     * once its status is FINISHED. viewSaveImage sets it back to null, so that happens only once.
     */
    private AsyncTask save_task;
    /**
     * Locations of the two downloaded zips and of the folders the thumbnails and overlays unpack
     * into, all under mDirAppCachePath. All are set in initViews.
     */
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
    /**
     * The 13 filter types, in the same order as filter_name, so effect tile n uses
     * filters.filters.get(n - 1).
     */
    private FilterList filters;
    /**
     * Frame image size computed in GetImageHeight and also saved to the "frame_width" and
     * "frame_height" prefs. setDefaultBG and the asset overlays scale to this size.
     */
    private int mImgWidth = 0, mImgHeight;
    /**
     * The 1-based frame layout, 1 to 7. It picks the mask shapes, the slot rectangles and which
     * "fl_<n>" container is shown.
     */
    private int mSelectedFrameNo = 1;

    /**
     * Last bitmap MakingOverlay produced for a slot. The same bitmap is stored in mLstTempImage.
     */
    private Bitmap bmOut_img = null;

    /**
     * Four per-slot lists indexed by slot - 1: the decoded photo, what the slot shows, the base
     * that overlays and effect resets start from, and the bitmap that feeds effect thumbnails.
     */
    private ArrayList<Bitmap> mLstSelectedBitmap = new ArrayList<>();
    private ArrayList<Bitmap> mLstTempImage = new ArrayList<>();
    private ArrayList<Bitmap> mLstFinalImage = new ArrayList<>();
    private ArrayList<Bitmap> mLstCompressedBitmap = new ArrayList<>();

    /**
     * One GPUImage per slot, created in initViews. Its image is the slot's current base and its
     * filter is the chosen effect, and getEffectedBitmap reads both.
     */
    private ArrayList<GPUImage> mLstGPUEffectImage = new ArrayList<>();
    private RelativeLayout main_layout;
    private boolean isOpenPermissionDial = false;
    /**
     * Thumbnails for the 7 frame layouts; the tile at position i selects frame i + 1.
     */
    public Integer[] mframes = {R.drawable.ic_collage4_1, R.drawable.ic_collage4_2,
            R.drawable.ic_collage4_3, R.drawable.ic_collage4_4,
            R.drawable.ic_collage4_5, R.drawable.ic_collage4_6, R.drawable.ic_collage4_7};
    /**
     * Frame count used by the loops over "fl_<n>" and "iv_heart_<n>_<slot>" ids. online_frames_no
     * stays 0, so the loops cover the 7 bundled frames.
     */
    private int offline_frames_no = mframes.length, online_frames_no = 0;
    /**
     * One name per FilterType. setEffectRowThumb loops from 0 to filter_name.length inclusive,
     * which gives 14 tiles: the "no effect" tile plus one per filter.
     */
    private String[] filter_name = {"CONTRAST", "PIXELATION", "HUE", "GAMMA", "GRAYSCALE", "SOBEL_EDGE_DETECTION", "POSTERIZE", "FILTER_GROUP", "SATURATION", "VIGNETTE", "SKETCH", "HAZE", "LEVELS_FILTER_MIN"};
    /**
     * Per-slot overlay drawables. Index 0 is the "none" tile, and get_overlay scales the entry at
     * mLstSelectedOverlay[slot - 1] over that slot's photo.
     */
    private Integer[] moverlay = {
            R.drawable.group, R.drawable.overlay_1, R.drawable.overlay_2, R.drawable.overlay_3,
            R.drawable.overlay_4, R.drawable.overlay_5, R.drawable.overlay_6,
            R.drawable.overlay_7, R.drawable.overlay_8, R.drawable.overlay_9,
            R.drawable.overlay_10, R.drawable.overlay_11, R.drawable.overlay_12,
            R.drawable.overlay_13, R.drawable.overlay_14, R.drawable.overlay_15,
            R.drawable.overlay_16, R.drawable.overlay_17, R.drawable.overlay_18,
    };
    /**
     * Expected count of downloaded overlay files, moverlay.length (19). setData, setThumb and
     * isAllFileAvailable treat the download as complete only when exactly this many image files
     * are found.
     */
    private int mOnlineCollageOverlay = moverlay.length;
    private Matrix mMatrix1, mMatrix2;
    private float oldDist;
    private float newDist;
    private float scale;
    /**
     * Name of the private app file the saved collage is written to. It is passed to
     * StickerActivity as the "image" extra.
     */
    private String savedfilepath = "", filename = "bitmap.png";
    private Dialog progress;
    /**
     * Which bottom row is open: "effect", "overlay" or "". The cancel button reads it. "download"
     * marks a storage request made by the collage overlay download tile.
     */
    private String isFrom = "";

    private int mOldZoomProgress = 0;

    /**
     * Clamp range and pinch state used only by rescaleImage.
     */
    private float minScale = 1.0F;
    private float maxScale = 4.0F;
    private float currentScale = 1.0F;
    private float mCurrentMidX = 0;
    private float mCurrentMidY = 0;

    private Integer[] mStickers = {R.drawable.ic_flower, R.drawable.ic_teddy,
            R.drawable.ic_chocolate, R.drawable.ic_hearts, R.drawable.ic_couple};
    private String[] mStickersTitle = {"Flower", "Teddy", "Chocolate",
            "Heart", "Couple"};

    /**
     * Effect preview tiles per slot, keyed by the 1-based slot number, since each slot's previews
     * show its own photo. An empty list means the row must be rebuilt.
     */
    private HashMap<Integer, ArrayList<View>> mapViewEffects = new HashMap<Integer, ArrayList<View>>();

    /**
     * Tiles for each bottom row, built once by a background task and re-attached to the row on
     * later opens.
     */
    private ArrayList<View> mLstFrameViews = new ArrayList<View>();
    private ArrayList<View> mLstOverlayViews = new ArrayList<View>();
    private ArrayList<View> mLstCollageOverlayViews = new ArrayList<View>();
    private ArrayList<View> mLstCollageBgViews = new ArrayList<View>();
    private Bitmap mCollageBgBitmap = null;
    /**
     * Rectangles of the current frame's slots in the 480-wide design, one DimensionsModel per slot
     * in slot order. setFrameDimen rebuilds it.
     */
    private ArrayList<DimensionsModel> mListDimenFrame = new ArrayList<DimensionsModel>();
    /**
     * Raw 480-based values for each slot, set per frame by setFrameDimen.
     */
    private int mImageWidth1 = 0, mImageHeight1 = 0, mImageX1 = 0, mImageY1 = 0;
    private int mImageWidth2 = 0, mImageHeight2 = 0, mImageX2 = 0, mImageY2 = 0;
    private int mImageWidth3 = 0, mImageHeight3 = 0, mImageX3 = 0, mImageY3 = 0;
    private int mImageWidth4 = 0, mImageHeight4 = 0, mImageX4 = 0, mImageY4 = 0;
    private String mode = "frame";
    private Dialog frames_progress = null;
    private DownloadCollageOverlay downloadCollageOverlayTask = null;
    private AlertDialog.Builder builder = null;
    private AlertDialog alertDialog = null;
    /**
     * Enlarged render made by saveImage. SaveHighQualityImage writes it to storage and then
     * recycles it.
     */
    private Bitmap mSaveBmp = null;
    private Dialog saveDialog;
    private int mMainLayoutWidth, mMainLayoutHeight;
    private boolean mIsFromCreate = true;

    /**
     * hideFrames runs first because every "fl_<n>" container sits in the same layout. The
     * listeners queued next size the frame image and, after layout, place and fill the slots.
     */
    private void DisplayFrame(View view) {
        hideFrames();
        view.setVisibility(View.VISIBLE);
        GetImageHeight(view);
        setMaskImage();
    }

    /**
     * The first height is the screen width scaled by the drawable's aspect ratio: a 480×600
     * drawable on a 1080-pixel screen gives ceil(1080 * 600 / 480) = 1350. A pre-draw listener
     * then sizes the frame from measured values. It gives the frame container, the sticker view
     * and the collage overlay the same params so the three overlap. Exceptions here are printed
     * and swallowed, for example when ivFrameBg has no drawable.
     */
    private void GetImageHeight(final View view) {
        Log.e("GetImageHeight: ", "setup else");
        try {
            final int iheight = (int) Math.ceil((float) DisplayMetricsHandler.getScreenWidth() * ivFrameBg.getDrawable().getIntrinsicHeight() / ivFrameBg.getDrawable().getIntrinsicWidth());
            ivFrameBg.getLayoutParams().height = iheight;
            ivFrameBg.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    // Remove after the first run so it doesn't fire forever
                    ivFrameBg.getViewTreeObserver().removeOnPreDrawListener(this);
                    // The local named width takes the measured height, and the local named height
                    // takes the measured width; the lines below use them under these names.
                    final int width = ivFrameBg.getMeasuredHeight();
                    int height = ivFrameBg.getMeasuredWidth();
                    // When the aspect-derived height exceeds the measured width, the width is
                    // taken from the measured height instead. A measured height of 1200 with a
                    // 480×600 drawable gives ceil(1200 * 480 / 600) = 960.
                    if (iheight > height) {
                        height = (int) Math.ceil((float) width * ivFrameBg.getDrawable().getIntrinsicWidth() / ivFrameBg.getDrawable().getIntrinsicHeight());
                    }
                    ivFrameBg.getLayoutParams().width = height;

                    // mImgWidth gets the computed width and mImgHeight the aspect-derived height.
                    // The prefs keep both for other screens.
                    mImgWidth = height;
                    mImgHeight = iheight;

                    SharedPrefs.save(getApplicationContext(), "frame_width", mImgWidth);
                    SharedPrefs.save(getApplicationContext(), "frame_height", mImgHeight);

                    // Params are (computed width, measured height), centered in the parent. The
                    // same object goes to the frame container, the sticker view and the collage
                    // overlay.
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(height, width);
                    layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                    view.setLayoutParams(layoutParams);
                    stickerView.setLayoutParams(layoutParams);
                    iv_collage_overlay.setLayoutParams(layoutParams);
                    // With no background bitmap chosen yet, the default texture is loaded. With
                    // one chosen, index 0 restores the bundled drawable and any other index shows
                    // the bitmap.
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
                    return true;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        System.gc();
    }

    /**
     * removeSelection runs first, so opening the collage overlay row also clears the slot
     * selection and its red border. Exactly one tile, the one at position, ends up highlighted.
     */
    final void SetCollageOverlaySelection(int position) {
        removeSelection();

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

    /**
     * Same highlighting for the frame row. The slot selection is cleared because a new frame
     * re-places every slot.
     */
    private void SetFrameSelection(int position) {
        removeSelection();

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
     * Returns the square root of a fixed constant; no touch input is read.
     */
    private float ZoomInSpacing() {
        return (float) Math.sqrt(13882.13F);
    }

    /**
     * With no slot selected, shows an alert and returns false. Every tool that acts on one photo
     * is gated on this check.
     */
    private boolean canSelectPhoto() {

        Log.e("canSelectPhoto", "stickerView.getStickerSize() --> " + stickerView.getStickerSize());
        Log.e("canSelectPhoto", "selected_subframe_tag --> " + selected_subframe_tag);

        if (selected_subframe_tag.equals("")) {
            Share.showAlert(mActivity, getString(R.string.app_name), getString(R.string.select_image));
            return false;
        }

        return !selected_subframe_tag.equals("");
    }

    /**
     * Runs from the cancel confirmation of the download dialog. It deletes the cache folder if it
     * exists, cancels the task (the download loop checks isCancelled each chunk), shows a toast,
     * and resets and closes dialog 0.
     */
    private void canceledDownload() {
        if (mDirAppCachePath != null && mDirAppCachePath.exists()) {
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
     * Type 1 (picking a photo) needs write, read and camera all granted. Any other type needs
     * write or read. The request code equals type, so onRequestPermissionsResult resumes
     * openCameraGallery for 1 and save or download for 0. Share.isAppOpenAdShow is false while a
     * request is pending.
     */
    private boolean checkAndRequestPermissions(int type) {
        int WExtstorePermission = ContextCompat.checkSelfPermission(mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (type == 1) {
            int readExternalstorage = ContextCompat.checkSelfPermission(mActivity, Manifest.permission.READ_EXTERNAL_STORAGE);
            int CameraPermission = ContextCompat.checkSelfPermission(mActivity, Manifest.permission.CAMERA);
            if (WExtstorePermission != PackageManager.PERMISSION_GRANTED || readExternalstorage != PackageManager.PERMISSION_GRANTED ||
                    CameraPermission != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(mActivity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, type);
                Share.isAppOpenAdShow = false;
                return false;
            }
            Share.isAppOpenAdShow = true;
            return true;
        }

        // Either storage permission is enough here
        int readExternalstorage = ContextCompat.checkSelfPermission(mActivity, Manifest.permission.READ_EXTERNAL_STORAGE);
        if (WExtstorePermission != PackageManager.PERMISSION_GRANTED && readExternalstorage != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(mActivity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, type);
            Share.isAppOpenAdShow = false;
            return false;
        }
        Share.isAppOpenAdShow = true;
        return true;
    }

    /**
     * Runs on a confirmed back press, before finish(). Bitmaps are recycled, lists are cleared and
     * nulled, and shared pick state is reset. A list is nulled only when it was non-empty;
     * initViews recreates any static list left null.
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

            // Stickers and the thumbnail rows are dropped with the screen.
            stickerView.removeAllViews();
            stickerView.invalidate();

            ll_row_frame.removeAllViews();
            ll_row_effects.removeAllViews();
            ll_row_overlay.removeAllViews();

            main_layout.invalidate();
            rl_background.invalidate();
            iv_cancel.invalidate();
            ll_menu.invalidate();

            // The slot rectangles are emptied rather than nulled; setFrameDimen also handles a
            // null list.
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

            // These static flags outlive the screen, so they are reset here for the next collage.
            isFromImgSelection = false;
            isFromItemClick = false;
            mIsZoomFromImgSelect = false;

            // Shared pick state is cleared so the next collage does not start with old paths.
            Share.selected_image_list.clear();
            Share.clickcount = 0;

            // Background and collage overlay selections go back to "none" for the next visit.
            mSelectedCollageBG = 0;
            mSelectedCollageOverlay = 0;

            // The download dialog may still be open; dismissDialog throws when no dialog was
            // shown, hence the try.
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
     * Makes sure the external cache folder exists before files are read from or written to it.
     */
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
     * Names and types kept in two parallel lists that addFilter fills in the same order; only the
     * types are read in this class.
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
     * Filter choices, in the order initViews adds them and filter_name lists them.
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
     * Maps each type to a new GPUImage filter with fixed settings; FILTER_GROUP chains contrast,
     * directional Sobel edge and grayscale in that order. A fresh filter is built on every call,
     * so each slot's GPUImage gets its own instance.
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
                // Only reachable for a FilterType without a case above; a new type needs a case
                // here.
                throw new IllegalStateException("No filter of that type!");
        }
    }

    /**
     * Builds one tile of the effect row. Tile 0 is "no effect" and starts highlighted. Tile n
     * renders gpuImage through filter n - 1, so gpuImage must already hold the slot's image before
     * this is called.
     */
    private View effectRow(final int position) {
        View newView = getLayoutInflater().inflate(R.layout.row_main, null, false);
        final SelectableRoundedImageView iv_item = newView.findViewById(R.id.iv_item);
        iv_item.setScaleType(ImageView.ScaleType.FIT_XY);
        ImageView iv_border = newView.findViewById(R.id.iv_border);
        ImageView iv_bg = newView.findViewById(R.id.iv_bg);
        if (position == 0) {
            iv_bg.setVisibility(View.GONE);
            iv_item.setBackground(getResources().getDrawable(R.drawable.ic_no_effact));
            iv_border.setBackgroundResource(R.drawable.selected_item_border);
        } else {
            iv_border.setBackgroundResource(R.drawable.frame_border);
            // The thumbnail for tile n is the selected slot's reduced photo with filter n - 1
            // applied. It is reduced again before being set as the tile background.
            this.gpuImage.setFilter(createFilterForType(getApplicationContext(), filters.filters.get(position - 1)));
            iv_item.setBackground(new BitmapDrawable(getResources(), Share.ReduceBitmap(this.gpuImage.getBitmapWithFilterApplied())));
        }
        iv_item.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The tile is highlighted only when a slot is selected; otherwise canSelectPhoto
                // shows its alert.
                if (canSelectPhoto()) {
                    for (int j = 0; j < ll_row_effects.getChildCount(); j++) {
                        ((SelectableRoundedImageView) ll_row_effects.getChildAt(j).findViewById(R.id.iv_border)).setBackgroundResource(position == j ? R.drawable.selected_item_border : R.drawable.frame_border);
                    }
                }
                Log.e("effect_row", "click --> " + position);
                if (canSelectPhoto()) {
                    // The 1-based slot is turned into the list index. With no slot selected, the
                    // guard above stops the click.
                    int images = SetupFourCollageActivity.getSelectedImage();
                    int effectNo = position;
                    SetupFourCollageActivity.mLstSelectedEffect.set(images - 1, Integer.valueOf(position));
                    GPUImage obj = mLstGPUEffectImage.get(images - 1);
                    SetupFourCollageActivity.mLstSelectedEffect.set(images - 1, Integer.valueOf(position));
                    // If this is the first effect and the slot already has an overlay, the
                    // overlaid image becomes the base, so the filter is applied on top of the
                    // overlay.
                    if (!isEffectApplied) {
                        if (((Integer) SetupFourCollageActivity.mLstSelectedOverlay.get(images - 1)).intValue() > 0) {
                            mLstFinalImage.set(images - 1, mLstTempImage.get(images - 1));
                            isEffectApplied = true;
                        }
                    } else {
                        isEffectApplied = true;
                    }
                    // Effect 0 puts the base back on screen and resets the slot's GPUImage to it,
                    // which drops any earlier filter result.
                    if (((Integer) SetupFourCollageActivity.mLstSelectedEffect.get(images - 1)).intValue() == 0) {
                        mLstTempImage.set(images - 1, mLstFinalImage.get(images - 1));
                        selectedImageView().setImageBitmap((Bitmap) mLstTempImage.get(images - 1));
                        obj.setImage((Bitmap) mLstTempImage.get(images - 1));
                        mLstGPUEffectImage.set(images - 1, obj);
                    } else {
                        // Without an overlay the filter starts from the original decoded photo, so
                        // choosing a second effect replaces the first instead of stacking on it.
                        if (((Integer) SetupFourCollageActivity.mLstSelectedOverlay.get(images - 1)).intValue() == 0 && ((Integer) SetupFourCollageActivity.mLstSelectedEffect.get(images - 1)).intValue() > 0) {
                            mLstTempImage.set(images - 1, mLstSelectedBitmap.get(images - 1));
                            obj.setImage((Bitmap) mLstSelectedBitmap.get(images - 1));
                            mLstGPUEffectImage.set(images - 1, obj);
                        }
                        // effectNo - 1 maps the tile position to a filter index: tile 3 uses the
                        // third entry, HUE.
                        obj.setFilter(SetupFourCollageActivity.createFilterForType(SetupFourCollageActivity.this.getApplicationContext(), SetupFourCollageActivity.this.filters.filters.get(effectNo - 1)));
                        mLstGPUEffectImage.set(images - 1, obj);
                        // The filtered bitmap is produced off the UI thread, and getEffectedBitmap
                        // writes it into mLstTempImage and the slot view.
                        new getEffectedBitmap().execute(new Void[0]);
                    }
                }
                System.gc();
            }
        });
        System.gc();
        return newView;
    }

    /**
     * Deletes the cache folder if it exists and cancels the task. The toast and dialog reset go
     * through runOnUiThread, which runs them at once when already on the UI thread.
     */
    private void failedDownload() {
        if (!(this.mDirAppCachePath == null || !this.mDirAppCachePath.exists() || this.mDirAppCachePath == null)) {
            this.mDirAppCachePath.delete();
        }
        if (this.downloadCollageOverlayTask != null) {
            this.downloadCollageOverlayTask.cancel(true);
            this.downloadCollageOverlayTask = null;
        }
        runOnUiThread(new Runnable() {
            public void run() {
                Toast.makeText(SetupFourCollageActivity.this.getApplicationContext(), SetupFourCollageActivity.this.getString(R.string.download_failed), Toast.LENGTH_SHORT).show();
                try {
                    SetupFourCollageActivity.this.pDialog.setProgress(0);
                    SetupFourCollageActivity.this.dismissDialog(0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Empties the list in place; a null or empty list is left alone.
     */
    private void freeUpList(ArrayList<DimensionsModel> listDimenFrame) {
        if (listDimenFrame != null && listDimenFrame.size() > 0) {
            listDimenFrame.clear();
        }
    }

    /**
     * Recycles only a live bitmap. After this call the bitmap can no longer be drawn, so no view
     * may still show it.
     */
    private void freeBitmapMemory(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    /**
     * Must run before initViews, which wires listeners to these views. The static fields are
     * overwritten by each new instance.
     */
    private void findViews() {
        this.iv_back = findViewById(R.id.iv_back);
        this.iv_save = findViewById(R.id.iv_save);
        this.iv_image_swap = findViewById(R.id.iv_image_swap);
        this.main_layout = findViewById(R.id.main_layout);
        this.ivFrameBg = findViewById(R.id.iv_frame_bg);
        this.iv_collage_overlay = findViewById(R.id.iv_collage_overlay);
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
        this.iv_gallery = findViewById(R.id.iv_gallery);
        this.iv_frames = findViewById(R.id.iv_frames);
        iv_effect = findViewById(R.id.iv_effect);
        this.iv_overlay = findViewById(R.id.iv_overlay);
        this.iv_symbol = findViewById(R.id.iv_symbol);
        this.iv_add_text = findViewById(R.id.iv_add_text);
        this.iv_control = findViewById(R.id.iv_control);
        this.iv_menu_collage_overlay = findViewById(R.id.iv_menu_collage_overlay);
        this.iv_collage_bg = findViewById(R.id.iv_collage_bg);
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

    /**
     * Returns one of two fixed points depending on which slot number is larger; for equal numbers
     * it returns (0, 0).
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
     * Resolves an id name at runtime. Returns null when no such id exists or the view is not in
     * this layout; the other lookup helpers below follow the same rule.
     */
    private CollageImageView getImageView(String iv_image) {
        int id = getResources().getIdentifier(iv_image, "id", getPackageName());
        if (id != 0) {
            CollageImageView imageView = findViewById(id);
            if (imageView != null) {
                return imageView;
            }
        }
        return null;
    }

    /**
     * Reads "<external cache>/.<name>.png". Drawable.createFromPath returns null when the file
     * cannot be decoded.
     */
    private Drawable getMaskableDrawable(String img_name) {
        String name = getExternalCacheDir() + "/." + img_name + ".png";
        Drawable drawable = Drawable.createFromPath(name);
        System.gc();
        return drawable;
    }

    /**
     * Lists each missing permission. With camera and storage both missing, the title is "camera &
     * storage"; with only camera missing, "camera & " is trimmed to "camera". Storage counts as
     * missing only when both read and write are denied.
     */
    private String getPermissionTitle() {
        String title = "";
        if (ContextCompat.checkSelfPermission(mActivity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            title = title + "camera & ";
        }
        if (!(ContextCompat.checkSelfPermission(mActivity, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)) {
            title = title + "storage";
        }
        return title.endsWith(" & ") ? title.substring(0, title.length() - 3) : title;
    }

    /**
     * getIdentifier returns 0 for an unknown name; -1 comes back only when the lookup throws.
     */
    private int getResourceId(String img_name) {
        try {
            return getResources().getIdentifier(img_name, "drawable", getPackageName());
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Returns the border view "ll_selection<n>" of slot n, or null. It is static so that
     * showSelection can use it, and it goes through mActivity.
     */
    private static LinearLayout getSelectionFrame(int fSelectionFrame) {
        Log.e("getSelectionFrame: ", "fSelectionFrame ==> " + fSelectionFrame);
        int imageId = mActivity.getResources().getIdentifier("ll_selection" + fSelectionFrame, "id", mActivity.getPackageName());
        if (imageId != 0) {
            LinearLayout selectionFrame = mActivity.findViewById(imageId);
            if (selectionFrame != null) {
                return selectionFrame;
            }
        }
        return null;
    }

    private ImageView getSubFrameImage(String subframe_image) {
        int id = getResources().getIdentifier(subframe_image, "id", getPackageName());
        if (id != 0) {
            ImageView subFrameImage = findViewById(id);
            if (subFrameImage != null) {
                return subFrameImage;
            }
        }
        return null;
    }

    private FrameLayout getSubFrames(String subframe) {
        int id = getResources().getIdentifier(subframe, "id", getPackageName());
        if (id != 0) {
            FrameLayout subFrames = findViewById(id);
            if (subFrames != null) {
                return subFrames;
            }
        }
        return null;
    }

    /**
     * Turns the last character of the tag into the slot number: "iv_heart_3_2" gives 2. An empty
     * tag, or one that names no view, gives 1, so with nothing selected per-slot reads and writes
     * hit slot 1.
     */
    private static int getSelectedImage() {
        int id = mActivity.getResources().getIdentifier(selected_subframe_tag, "id", mActivity.getPackageName());
        if (id == 0 || ((ImageView) mActivity.findViewById(id)) == null) {
            return 1;
        }
        return Integer.parseInt(selected_subframe_tag.substring(selected_subframe_tag.length() - 1));
    }

    private FrameLayout getSelectedMask(String img_name) {
        int id = getResources().getIdentifier(img_name, "id", getPackageName());
        if (id != 0) {
            FrameLayout selectedMask = findViewById(id);
            if (selectedMask != null) {
                return selectedMask;
            }
        }
        return null;
    }

    private void hideBottomSubMenu() {
        // Hidden with GONE, so the menus also give up their layout space.
        hv_scroll_frame.setVisibility(View.GONE);
        hv_scroll_effects.setVisibility(View.GONE);
        hv_scroll_overlay.setVisibility(View.GONE);
        hv_scroll_symbol.setVisibility(View.GONE);
        ll_row_control.setVisibility(View.GONE);
        hs_collage_overlay.setVisibility(View.GONE);
        hs_collage_bg.setVisibility(View.GONE);
    }

    /**
     * Every id from fl_1 to fl_<frame count> must exist in the layout, since each lookup result is
     * used without a null check.
     */
    private void hideFrames() {
        for (int i = 1; i <= this.mframes.length + this.online_frames_no; i++) {
            getSubFrames("fl_" + i).setVisibility(View.GONE);
        }
    }

    /**
     * Each call appends one rectangle. setFrameDimen calls these in slot order, which makes the
     * list index equal slot - 1.
     */
    private void initImage1dimen(int l, int t, int r, int b) {
        this.mListDimenFrame.add(new DimensionsModel(l, t, r, b));
    }

    private void initImage2Dimen(int l, int t, int r, int b) {
        this.mListDimenFrame.add(new DimensionsModel(l, t, r, b));
    }

  private void initImage3Dimen(int X, int Y, int W, int H) {
        mListDimenFrame.add(new DimensionsModel(X, Y, W, H));
    }

    private void initImage4Dimen(int X, int Y, int W, int H) {
        mListDimenFrame.add(new DimensionsModel(X, Y, W, H));
    }

    // Positions and sizes the mask and selection frames, scaling the 480-based dimensions to the device width
    private void initSubFrame() {

        Log.e("initSubFrame", "isFromStart" + " --> " + Share.isFromStart);
        Log.e("initSubFrame", "isFromPickup" + " --> " + Share.isFromPickup);
        // After a fresh start or a pick from the gallery every slot is placed. After one photo has
        // been replaced, both flags are false and only the selected slot is placed again.
        if (Share.isFromStart || Share.isFromPickup) {
            for (int i = 1; i <= mSelectedCollage; i++) {
                LinearLayout linearLayout = getSelectionFrame(i);
                Log.e("initSubFrame: ", "maskable_fl ==> maskable_fl_" + mSelectedFrameNo + "_" + i);
                switch (i) {

                    case 1:
                        FrameLayout maskableFl = getSelectedMask("maskable_fl_" + mSelectedFrameNo + "_1");
                        // Scaling from the 480-wide design: a stored value of 164 on a
                        // 1080-pixel-wide frame becomes 1080 * 164 / 480 = 369.
                        frame1_x = (device_width * mListDimenFrame.get(0).getX()) / 480;
                        frame1_y = (device_width * mListDimenFrame.get(0).getY()) / 480;
                        frame1_width = (device_width * mListDimenFrame.get(0).getWidth()) / 480;
                        frame1_height = (device_width * mListDimenFrame.get(0).getHeight()) / 480;

                        ((MaskableFrameLayout1) maskableFl).getLayoutParams().width = (int) frame1_width;
                        ((MaskableFrameLayout1) maskableFl).getLayoutParams().height = (int) frame1_height;
                        ((MaskableFrameLayout1) maskableFl).setX(frame1_x);
                        ((MaskableFrameLayout1) maskableFl).setY(frame1_y);


                        // The selection border gets the same rectangle; showSelection later
                        // enlarges it by 8 pixels.
                        linearLayout.getLayoutParams().width = (int) frame1_width;
                        linearLayout.getLayoutParams().height = (int) frame1_height;
                        linearLayout.setX(frame1_x);
                        linearLayout.setY(frame1_y);
                        break;


                    case 2:

                        maskableFl = getSelectedMask("maskable_fl_" + mSelectedFrameNo + "_2");
                        frame2_x = (device_width * mListDimenFrame.get(1).getX()) / 480;
                        frame2_y = (device_width * mListDimenFrame.get(1).getY()) / 480;
                        frame2_width = (device_width * mListDimenFrame.get(1).getWidth()) / 480;
                        frame2_height = (device_width * mListDimenFrame.get(1).getHeight()) / 480;

                        ((MaskableFrameLayout2) maskableFl).getLayoutParams().width = (int) frame2_width;
                        ((MaskableFrameLayout2) maskableFl).getLayoutParams().height = (int) frame2_height;
                        ((MaskableFrameLayout2) maskableFl).setX(frame2_x);
                        ((MaskableFrameLayout2) maskableFl).setY(frame2_y);


                        linearLayout.getLayoutParams().width = (int) frame2_width;
                        linearLayout.getLayoutParams().height = (int) frame2_height;
                        linearLayout.setX(frame2_x);
                        linearLayout.setY(frame2_y);
                        break;

                    case 3:

                        maskableFl = getSelectedMask("maskable_fl_" + mSelectedFrameNo + "_3");

                        frame3_x = (device_width * mListDimenFrame.get(2).getX()) / 480;
                        frame3_y = (device_width * mListDimenFrame.get(2).getY()) / 480;
                        frame3_width = (device_width * mListDimenFrame.get(2).getWidth()) / 480;
                        frame3_height = (device_width * mListDimenFrame.get(2).getHeight()) / 480;

                        ((MaskableFrameLayout3) maskableFl).getLayoutParams().width = (int) frame3_width;
                        ((MaskableFrameLayout3) maskableFl).getLayoutParams().height = (int) frame3_height;
                        ((MaskableFrameLayout3) maskableFl).setX(frame3_x);
                        ((MaskableFrameLayout3) maskableFl).setY(frame3_y);


                        linearLayout.getLayoutParams().width = (int) frame3_width;
                        linearLayout.getLayoutParams().height = (int) frame3_height;
                        linearLayout.setX(frame3_x);
                        linearLayout.setY(frame3_y);
                        break;

                    case 4:

                        maskableFl = getSelectedMask("maskable_fl_" + mSelectedFrameNo + "_4");

                        frame4_x = (device_width * mListDimenFrame.get(3).getX()) / 480;
                        frame4_y = (device_width * mListDimenFrame.get(3).getY()) / 480;
                        frame4_width = (device_width * mListDimenFrame.get(3).getWidth()) / 480;
                        frame4_height = (device_width * mListDimenFrame.get(3).getHeight()) / 480;

                        ((MaskableFrameLayout4) maskableFl).getLayoutParams().width = (int) frame4_width;
                        ((MaskableFrameLayout4) maskableFl).getLayoutParams().height = (int) frame4_height;
                        ((MaskableFrameLayout4) maskableFl).setX(frame4_x);
                        ((MaskableFrameLayout4) maskableFl).setY(frame4_y);


                        linearLayout.getLayoutParams().width = (int) frame4_width;
                        linearLayout.getLayoutParams().height = (int) frame4_height;
                        linearLayout.setX(frame4_x);
                        linearLayout.setY(frame4_y);
                        break;


                }

            }

        } else {

            // With nothing selected getSelectedImage returns 1, so slot 1 is placed again in that
            // case.
            int selectedImage = getSelectedImage();
            FrameLayout selectedMask = getSelectedMask("maskable_fl_" + mSelectedFrameNo + "_" + selectedImage);
            LinearLayout linearLayout = getSelectionFrame(selectedImage);

            Log.e("initSubFrame: ", "getSelectedMask ==> ic_collage" + Share.neededImages + "_shape" + mSelectedFrameNo + "_" + selectedImage);
            switch (selectedImage) {

                case 1:

                    frame1_x = (device_width * mListDimenFrame.get(selectedImage - 1).getX()) / 480;
                    frame1_y = (device_width * mListDimenFrame.get(selectedImage - 1).getY()) / 480;
                    frame1_width = (device_width * mListDimenFrame.get(selectedImage - 1).getWidth()) / 480;
                    frame1_height = (device_width * mListDimenFrame.get(selectedImage - 1).getHeight()) / 480;

                        ((MaskableFrameLayout1) selectedMask).getLayoutParams().width = (int) frame1_width;
                        ((MaskableFrameLayout1) selectedMask).getLayoutParams().height = (int) frame1_height;
                        ((MaskableFrameLayout1) selectedMask).setX(frame1_x);
                        ((MaskableFrameLayout1) selectedMask).setY(frame1_y);

                        linearLayout.getLayoutParams().width = (int) frame1_width;
                        linearLayout.getLayoutParams().height = (int) frame1_height;
                        linearLayout.setX(frame1_x);
                        linearLayout.setY(frame1_y);
                    break;


                case 2:

                    frame2_x = (device_width * mListDimenFrame.get(selectedImage - 1).getX()) / 480;
                    frame2_y = (device_width * mListDimenFrame.get(selectedImage - 1).getY()) / 480;
                    frame2_width = (device_width * mListDimenFrame.get(selectedImage - 1).getWidth()) / 480;
                    frame2_height = (device_width * mListDimenFrame.get(selectedImage - 1).getHeight()) / 480;

                        ((MaskableFrameLayout2) selectedMask).getLayoutParams().width = (int) frame2_width;
                        ((MaskableFrameLayout2) selectedMask).getLayoutParams().height = (int) frame2_height;
                        ((MaskableFrameLayout2) selectedMask).setX(frame2_x);
                        ((MaskableFrameLayout2) selectedMask).setY(frame2_y);


                        linearLayout.getLayoutParams().width = (int) frame2_width;
                        linearLayout.getLayoutParams().height = (int) frame2_height;
                        linearLayout.setX(frame2_x);
                        linearLayout.setY(frame2_y);
                    break;

                case 3:

                    frame3_x = (device_width * mListDimenFrame.get(selectedImage - 1).getX()) / 480;
                    frame3_y = (device_width * mListDimenFrame.get(selectedImage - 1).getY()) / 480;
                    frame3_width = (device_width * mListDimenFrame.get(selectedImage - 1).getWidth()) / 480;
                    frame3_height = (device_width * mListDimenFrame.get(selectedImage - 1).getHeight()) / 480;

                        ((MaskableFrameLayout3) selectedMask).getLayoutParams().width = (int) frame3_width;
                        ((MaskableFrameLayout3) selectedMask).getLayoutParams().height = (int) frame3_height;
                        ((MaskableFrameLayout3) selectedMask).setX(frame3_x);
                        ((MaskableFrameLayout3) selectedMask).setY(frame3_y);


                        linearLayout.getLayoutParams().width = (int) frame3_width;
                        linearLayout.getLayoutParams().height = (int) frame3_height;
                        linearLayout.setX(frame3_x);
                        linearLayout.setY(frame3_y);
                    break;

                case 4:

                    frame4_x = (device_width * mListDimenFrame.get(selectedImage - 1).getX()) / 480;
                    frame4_y = (device_width * mListDimenFrame.get(selectedImage - 1).getY()) / 480;
                    frame4_width = (device_width * mListDimenFrame.get(selectedImage - 1).getWidth()) / 480;
                    frame4_height = (device_width * mListDimenFrame.get(selectedImage - 1).getHeight()) / 480;

                        ((MaskableFrameLayout4) selectedMask).getLayoutParams().width = (int) frame4_width;
                        ((MaskableFrameLayout4) selectedMask).getLayoutParams().height = (int) frame4_height;
                        ((MaskableFrameLayout4) selectedMask).setX(frame4_x);
                        ((MaskableFrameLayout4) selectedMask).setY(frame4_y);


                        linearLayout.getLayoutParams().width = (int) frame4_width;
                        linearLayout.getLayoutParams().height = (int) frame4_height;
                        linearLayout.setX(frame4_x);
                        linearLayout.setY(frame4_y);
                    break;


            }

        }
    }

    /**
     * Builds the per-slot state and the listeners, then starts initComponents, which decodes the
     * picked photos and calls startMasking. The static lists are cleared first, so a second visit
     * does not append past the slot count.
     */
    private void initViews() {

        assetManager = getAssets();
        mDirAppCachePath = new File(getExternalCacheDir() + "/.collage");
        mDirAppCacheZIPPath = new File(getExternalCacheDir() + "/.collage" + "/" + "overlay" + ".zip");
        mDirAppCacheThumbZIPPath = new File(getExternalCacheDir() + "/.collage" + "/" + "overlayThumb" + ".zip");
        mDirOverlayThumbPath = getExternalCacheDir() + "/.collage" + "/" + "overlayThumb";
        mDirOverlayPath = getExternalCacheDir() + "/.collage" + "/" + "overlay";

        // One zero per slot, so later set() calls on the zoom list have an entry to replace.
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
        mLstSelectedEffect.clear();
        mLstSelectedOverlay.clear();
        mLstSelectedOverlayOpacity.clear();
        // No slot is selected until one is touched, whatever an earlier visit left.
        selected_subframe_tag = "";

        mapViewEffects = new HashMap<>();

        // Filters are added in the order of filter_name and the effect tiles, which keeps tile n
        // and filter n - 1 in step.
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


        // Paint for the hardware layers of the selection frames, with antialiasing, bitmap
        // filtering and dithering on.
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setDither(true);


        // Gives each slot image view a tag equal to its own id name, which is the form
        // showSelection and getSelectedImage expect.
        setTagToAllView();

        // Tags each "fl_<n>" container with its own id name.
        setLayerTypeToFrames();
        // Per slot: a hardware layer on its selection border, its own GPUImage, zero defaults for
        // effect, overlay and opacity, and an empty list of effect tiles.
        for (int i = 1; i <= mSelectedCollage; i++) {
            getSelectionFrame(i).setLayerType(View.LAYER_TYPE_HARDWARE, paint);

            GPUImage effectGpuImage = new GPUImage(getApplicationContext());
            mLstGPUEffectImage.add(effectGpuImage);


            // These lists are static and were emptied above. Each slot's default 0 is appended,
            // and lookups use slot - 1.
            mLstSelectedEffect.add(0);

            mLstSelectedOverlay.add(0);

            mLstSelectedOverlayOpacity.add(0);

            mapViewEffects.put(i, new ArrayList<View>());

        }

        iv_back.setOnClickListener(SetupFourCollageActivity.this);
        iv_save.setOnClickListener(SetupFourCollageActivity.this);
        iv_image_swap.setOnClickListener(SetupFourCollageActivity.this);
        iv_gallery.setOnClickListener(SetupFourCollageActivity.this);
        iv_frames.setOnClickListener(SetupFourCollageActivity.this);
        iv_effect.setOnClickListener(SetupFourCollageActivity.this);
        iv_overlay.setOnClickListener(SetupFourCollageActivity.this);
        iv_symbol.setOnClickListener(SetupFourCollageActivity.this);
        iv_add_text.setOnClickListener(SetupFourCollageActivity.this);
        iv_control.setOnClickListener(SetupFourCollageActivity.this);
        iv_menu_collage_overlay.setOnClickListener(SetupFourCollageActivity.this);
        iv_collage_bg.setOnClickListener(SetupFourCollageActivity.this);
        iv_cancel.setOnClickListener(SetupFourCollageActivity.this);
        iv_control_left.setOnClickListener(SetupFourCollageActivity.this);
        iv_control_top.setOnClickListener(SetupFourCollageActivity.this);
        iv_control_bottom.setOnClickListener(SetupFourCollageActivity.this);
        iv_control_right.setOnClickListener(SetupFourCollageActivity.this);
        iv_reset.setOnClickListener(SetupFourCollageActivity.this);

        sb_opacity.setProgress(0);
        // The label shows progress as a percent of maxOpacity, starting at "0".
        tv_progress.setText("" + (sb_opacity.getProgress() * 100) / maxOpacity);
        sb_opacity.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                tv_progress.setText("" + (progress * 100) / maxOpacity);

                Log.e("onProgressChanged: ", "isFromImgSelection ==> " + isFromImgSelection);
                // Each change not caused by a slot selection re-blends the overlay on a background
                // task, so dragging queues one MakingOverlay per step.
                if (!isFromImgSelection)
                    new MakingOverlay().execute("");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // The zoom slider starts at 30, shown as 30 * 100 / 60 = 50. selectFrame later moves it to
        // 0 when a frame is chosen.
        sb_zoom.setProgress(30);
        tv_zoom.setText("" + (sb_zoom.getProgress() * 100) / maxZoom);
        sb_zoom.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                tv_zoom.setText("" + (progress * 100) / maxZoom);

                Log.e("onProgressChanged: ", "mIsZoomFromImgSelect ==> " + mIsZoomFromImgSelect);
                // mIsZoomFromImgSelect swallows exactly one progress change and is cleared only in
                // the else branch. It is set only when code is about to move the bar, so the
                // change it swallows is that one.
                if (!mIsZoomFromImgSelect) {

                    CollageImageView selectedImageView = selectedImageView();
                    if (selectedImageView != null) {
                        // Scale grows by a tenth per step: progress 15 gives 2.5. Only the view's
                        // scale changes; the bitmap stays as it is.
                        selectedImageView.setScaleX((float) (1 + (progress / 10f)));
                        selectedImageView.setScaleY((float) (1 + (progress / 10f)));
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
                // The zoom is stored for the slot only when the drag ends, not on every step.
                mLstSelectedZoom.set(getSelectedImage() - 1, seekBar.getProgress());
            }
        });


        // Decoding runs off the UI thread; the frame is masked and filled in the task's
        // onPostExecute.
        new initComponents().execute();
    }

  /**
   * Appends the same rectangle twice, as the entries for slots 1 and 2.
   */
  private void init_frame_dimen(int X, int Y, int W, int H) {
        initImage1dimen(X, Y, W, H);
        initImage2Dimen(X, Y, W, H);
    }

    /**
     * Redraws every slot image of every frame before the capture. Every "iv_heart_<frame>_<slot>"
     * id must exist.
     */
    private void invalidateAllView() {
        for (int frame = 1; frame <= mframes.length; frame++) {
            for (int collage = 1; collage <= mSelectedCollage; collage++) {
                String image = "iv_heart_" + frame + "_" + collage;
                ImageView imageView1 = getSubFrameImage(image);
                imageView1.invalidate();
            }
        }
    }

    /**
     * Counts jpg, jpeg and png files in the thumbnail folder and in .collage. Returns true only if
     * both counts equal mOnlineCollageOverlay. The name filter keeps out the zips and the
     * overlayThumb subfolder, which also sit in .collage.
     */
    private boolean isAllFileAvailable() {
        File files[] = new File[0];
        File files1[] = new File[0];

        try {
            File path = new File(mDirOverlayThumbPath);

            if (path.exists()) {
                files = path.listFiles(new FilenameFilter() {
                    @Override
                    public boolean accept(File dir, String filename) {
                        return ((filename.endsWith(".jpg")) || (filename.endsWith(".jpeg")) || (filename.endsWith(".png")));
                    }
                });
            }

            Log.e("TAG", "all Thumb file size:==>" + files.length);

            path = mDirAppCachePath;
            if (path.exists()) {
                files1 = path.listFiles(new FilenameFilter() {
                    @Override
                    public boolean accept(File dir, String filename) {
                        return ((filename.endsWith(".jpg")) || (filename.endsWith(".jpeg")) || (filename.endsWith(".png")));
                    }
                });
            }
            Log.e("TAG", "all file size:==>" + files1.length);

            // Both arrays start empty, so a missing folder counts as 0 files and yields false.
            return files != null && files.length == mOnlineCollageOverlay && files1 != null && files1.length == mOnlineCollageOverlay;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * True only when the selected tag ends in "1"; any other digit, or no selection, gives false.
     */
    private boolean isSelectFirstImage() {
        int fResId = getResources().getIdentifier(selected_subframe_tag, "id", getPackageName());
        if (fResId != 0) {
            ImageView temp = findViewById(fResId);
            if (temp != null) {
                String selID = selected_subframe_tag.substring(selected_subframe_tag.length() - 1);
                if (selID.equals("1")) {
                    return true;
                } else if (selID.equals("2")) {
                    return false;
                } else {
                    return false;
                }
            }
        }
        return false;
    }

    /**
     * Builds one tile of the per-slot overlay row from moverlay[position] and adds it to
     * mLstOverlayViews. The 140×140 thumbnail is compressed and decoded again before use. Errors,
     * including OutOfMemoryError, are printed, and the tile is still added.
     */
    private void rowOverlay(final int position) {

        final int overlayId = moverlay[position].intValue();
        View view = getLayoutInflater().inflate(R.layout.row_main, null, false);

        try {
            SelectableRoundedImageView iv_item = view.findViewById(R.id.iv_item);
            iv_item.setScaleType(ImageView.ScaleType.FIT_XY);

            SelectableRoundedImageView iv_bg = view.findViewById(R.id.iv_bg);
            SelectableRoundedImageView iv_border = view.findViewById(R.id.iv_border);

            if (position == 0) {
                iv_border.setBackgroundResource(R.drawable.selected_item_border);
                iv_bg.setVisibility(View.GONE);
            } else {
                iv_border.setBackgroundResource(R.drawable.frame_border);
            }

            if (overlayId != 0) {
                Bitmap bitmap = BitmapFactory.decodeResource(getResources(), overlayId);
                bitmap = Bitmap.createScaledBitmap(bitmap, 140, 140, true);
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.PNG, 50, bos);
                byte[] bb = bos.toByteArray();
                bitmap = BitmapFactory.decodeStream(new ByteArrayInputStream(bb));

                iv_item.setBackground(new BitmapDrawable(getResources(), bitmap));
            }

            iv_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (canSelectPhoto()) {
                        for (int k = 0; k < ll_row_overlay.getChildCount(); k++) {
                            View child = ll_row_overlay.getChildAt(k);
                            SelectableRoundedImageView iv_border = child.findViewById(R.id.iv_border);
                            if (position == k) {
                                iv_border.setBackgroundResource(R.drawable.selected_item_border);
                            } else {
                                iv_border.setBackgroundResource(R.drawable.frame_border);
                            }
                        }
                    }

                    Log.e("overlay", "click ==> " + position);

                    // The index comes from the current selection, which gives index 0 when no slot
                    // is selected.
                    int selectedIndex = getSelectedImage() - 1;
                    mLstSelectedOverlay.set(selectedIndex, position);
                    int fSelectedImage = getSelectedImage();

                    // Mirror of the effect rule: if this is the first overlay and the slot already
                    // has an effect, the filtered image becomes the base, so the overlay is drawn
                    // over the effect.
                    if (!isOverlayApplied) {

                        int effectId = mLstSelectedEffect.get(selectedIndex);
                        if (effectId > 0) {
                            mLstFinalImage.set(selectedIndex, mLstTempImage.get(selectedIndex));
                            isOverlayApplied = true;
                        }

                    } else {
                        isOverlayApplied = true;
                    }
                    int opacity = mLstSelectedOverlayOpacity.get(selectedIndex);

                    // "None" disables the opacity slider and returns it to 0. Any other overlay
                    // starts at opacity 90, shown as 90 * 100 / 90 = 100.
                    if (position == 0) {
                        setOverlayOpacityEnabled(false);
                    } else {
                        mLstSelectedOverlayOpacity.set(selectedIndex, 90);
                        setOverlayOpacityEnabled(true);
                    }

                    // The blend runs on a background task. Moving the slider in
                    // setOverlayOpacityEnabled can also fire the slider listener and queue one
                    // more MakingOverlay.
                    new MakingOverlay().execute("");
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            System.gc();
        }
        mLstOverlayViews.add(view);

        System.gc();

    }

    /**
     * Builds one collage overlay tile. Positions 0 to 5 are bundled drawables and position 6 is
     * the download tile. While the download is not marked done and the files are missing, the
     * download tile shows the "more" image; if the files are present, the pref is set.
     */
    private void row_col_overlay(final int position) {
        View view = getLayoutInflater().inflate(R.layout.row_main, null, false);
        try {
            SelectableRoundedImageView iv_item = view.findViewById(R.id.iv_item);
            iv_item.setScaleType(ImageView.ScaleType.FIT_XY);

            SelectableRoundedImageView iv_bg = view.findViewById(R.id.iv_bg);
            SelectableRoundedImageView iv_border = view.findViewById(R.id.iv_border);

            if (position == 0) {
                iv_border.setBackgroundResource(R.drawable.selected_item_border);
            } else {
                iv_border.setBackgroundResource(R.drawable.frame_border);
            }

            if (position == mCollageOverlay.length) {
                boolean isDownloadAvailable = SharedPrefs.getBoolean(getApplicationContext(), "is_col_overlay_download");
                if (!isDownloadAvailable) {
                    if (!isAllFileAvailable()) {
                        Log.e("row_frames: ", " --> !isAllFileAvailable");

                        iv_item.setBackground(getResources().getDrawable(R.drawable.ic_more_frame));
                        iv_bg.setVisibility(View.GONE);
                    } else {
                        SharedPrefs.savePref(getApplicationContext(), "is_col_overlay_download", true);
                    }
                }
            } else if (mCollageOverlay[position] != null) {
                Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
                        mCollageOverlay[position].intValue());
                bitmap = Bitmap.createScaledBitmap(bitmap, 140, 140, true);
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.PNG, 50, bos);
                byte[] bb = bos.toByteArray();
                bitmap = BitmapFactory.decodeStream(new ByteArrayInputStream(bb));
                iv_item.setBackground(new BitmapDrawable(getResources(), bitmap));
            }
            System.gc();
            iv_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Log.e("row_frames : ", "onClick IS_COL_OVERLAY_DOWNLOAD --> "
                            + SharedPrefs.getBoolean(getApplicationContext(), "is_col_overlay_download"));

                    // The highlight moves to any bundled tile, and to the download tile only after
                    // the download is marked done.
                    if (SharedPrefs.getBoolean(getApplicationContext(), "is_col_overlay_download") || (position != mCollageOverlay.length)) {
                        SetCollageOverlaySelection(position);
                    }

                    Log.e("click", "click pos" + position);

                    if (!SharedPrefs.getBoolean(getApplicationContext(), "is_col_overlay_download")) {
                        // The download tile asks for storage first. If permission is still
                        // pending, onRequestPermissionsResult starts the download when it is
                        // granted.
                        if (position == mOfflineCollageOverlay) {
                            // Marks the storage request as this tile's, so its grant starts the download.
                            isFrom = "download";
                            if (checkAndRequestPermissions(0)) {
                                if (NetworkManager.isInternetConnected(getApplicationContext())) {
                                    isFrom = "";
                                    // Clicking cancel closes the open row before the download
                                    // dialog appears.
                                    iv_cancel.performClick();
                                    downloadCollageOverlayTask = new DownloadCollageOverlay();
                                    downloadCollageOverlayTask.execute();
                                } else {
                                    Share.showAlert(mActivity, getString(R.string.app_name),
                                            getString(R.string.interner_error));
                                }
                            }
                        } else {
                            if (mCollageOverlay[position] != null) {
                                if (position == 0) {
                                    iv_collage_overlay.setVisibility(View.INVISIBLE);
                                } else {
                                    iv_collage_overlay.setVisibility(View.VISIBLE);
                                }
                                iv_collage_overlay.setImageResource(mCollageOverlay[position].intValue());
                                // Stores position + 1 as the chosen collage overlay.
                                mSelectedCollageOverlay = position + 1;
                            } else {
                                return;
                            }
                        }
                    } else {
                        if (mCollageOverlay[position] != null) {
                            if (position == 0) {
                                iv_collage_overlay.setVisibility(View.INVISIBLE);
                            } else {
                                iv_collage_overlay.setVisibility(View.VISIBLE);
                            }
                            iv_collage_overlay.setImageResource(mCollageOverlay[position].intValue());
                            mSelectedCollageOverlay = position + 1;
                        } else {
                            return;
                        }
                    }
                }
            });
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        mLstCollageOverlayViews.add(view);
        System.gc();
    }

    /**
     * Builds one frame tile from mframes[position]; a click highlights it and selects frame
     * position + 1. Errors, including OutOfMemoryError, are printed, and the tile is still added.
     */
    private void row_frames(final int position) {
        View view = getLayoutInflater().inflate(R.layout.row_main, null, false);
        try {
            SelectableRoundedImageView iv_item = view.findViewById(R.id.iv_item);
            iv_item.setScaleType(ImageView.ScaleType.FIT_XY);

            SelectableRoundedImageView iv_bg = view.findViewById(R.id.iv_bg);
            SelectableRoundedImageView iv_border = view.findViewById(R.id.iv_border);

            if (position == 0) {
                iv_border.setBackgroundResource(R.drawable.selected_item_border);
            } else {
                iv_border.setBackgroundResource(R.drawable.frame_border);
            }

            iv_bg.setVisibility(View.GONE);

            if (mframes[position] != null) {
                Bitmap bitmap = BitmapFactory.decodeResource(getResources(), mframes[position].intValue());
                bitmap = Bitmap.createScaledBitmap(bitmap, 140, 140, true);
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.PNG, 50, bos);
                byte[] bb = bos.toByteArray();
                bitmap = BitmapFactory.decodeStream(new ByteArrayInputStream(bb));
                iv_item.setBackground(new BitmapDrawable(getResources(), bitmap));
            }
            System.gc();
            iv_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Log.e("click", "click pos" + position);

                    if (position != mframes.length) {
                        SetFrameSelection(position);
                    }
                    if (mframes[position] != null) {
                        // Tile 0 selects frame 1, tile 6 selects frame 7.
                        selectFrame(position + 1);
                    }

                }
            });
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        mLstFrameViews.add(view);
        System.gc();
    }

    /**
     * Runs on ReplaceImage's background thread and takes the first picked path. It resets the
     * selected slot's zoom, effect, overlay and opacity, then puts the decoded photo into all four
     * bitmap lists and the slot's GPUImage. Each list must already hold an entry for the slot,
     * since set() replaces and does not add.
     */
    private void replaceImage() {
        if (Share.selected_image_list.size() > 0) {

            File mFile = new File(Share.selected_image_list.get(0));

            int fSelectedImage = getSelectedImage();
            Log.e("onActivityResult: ", "fSelectedImage ==> " + fSelectedImage);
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
                // An empty tile list makes setEffectThumbRow rebuild the previews from the new
                // photo.
                mapViewEffects.put(fSelectedImage, new ArrayList<View>());
            }

            Bitmap fCurrentBitmap;
            try {
                fCurrentBitmap = Share.decodeFile(mFile);
                fCurrentBitmap = Share.CompressBitmap(fCurrentBitmap);
                Log.e("replaceImage: ", "fCurrentBitmap ==> " + fCurrentBitmap);
                if (fCurrentBitmap != null) {
                    mLstSelectedBitmap.set(fSelectedImage - 1, fCurrentBitmap);
                    ByteArrayOutputStream bos = new ByteArrayOutputStream();
                    fCurrentBitmap.compress(Bitmap.CompressFormat.PNG, 50, bos);
                    // The thumbnail source gets its own bitmap, decoded from the compressed
                    // stream, while the other three lists share fCurrentBitmap.
                    Bitmap bitmap = BitmapFactory.decodeStream(new ByteArrayInputStream(bos.toByteArray()));

                    mLstTempImage.set(fSelectedImage - 1, fCurrentBitmap);
                    mLstFinalImage.set(fSelectedImage - 1, fCurrentBitmap);
                    mLstCompressedBitmap.set(fSelectedImage - 1, bitmap);
                    if (mLstGPUEffectImage != null && mLstGPUEffectImage.size() > 0) {
                        GPUImage mGpuimage = mLstGPUEffectImage.get(fSelectedImage - 1);
                        mGpuimage.setImage(fCurrentBitmap);
                        mLstGPUEffectImage.set(fSelectedImage - 1, mGpuimage);
                    }
                }

                if (mLstSelectedOverlayOpacity != null && mLstSelectedOverlayOpacity.size() > 0) {
                    mLstSelectedOverlayOpacity.set(fSelectedImage - 1, 0);
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            // Clearing the pickup flag makes the next masking pass handle only the selected slot.
            Share.isFromPickup = false;
        }
        // The pick list is cleared on every path, including a failed decode.
        Share.selected_image_list.clear();

    }

    /**
     * Scales only when newDist is above 10. A product at or below minScale scales by newScale. A
     * product at or above maxScale scales only up to the cap: currentScale 3 and newScale 1.5 give
     * 4.5, so the scale is 4 / 3. Otherwise it scales by newScale. The result is pushed into the
     * selected view.
     */
    private void rescaleImage(int mNewZoomProgress, CollageImageView mSelectedImage,
                              float[] mMatrixZoomValues, Matrix mZoomMatrix) {

        float newScale;
        if (newDist > 10f) {
            float tScale = newDist / oldDist;
            newScale = tScale;

            mZoomMatrix.getValues(mMatrixZoomValues);
            Log.e("onTouchEvent: ", "scale ==> " + newScale);
            if ((currentScale * newScale) <= minScale) {
                mZoomMatrix.postScale(newScale, newScale, mCurrentMidX, mCurrentMidY);
            } else if ((currentScale * newScale) >= maxScale) {
                mZoomMatrix.postScale(maxScale / currentScale, maxScale / currentScale, mCurrentMidX,
                        mCurrentMidY);
            } else {
                mZoomMatrix.postScale(newScale, newScale, mCurrentMidX, mCurrentMidY);
            }

            mZoomMatrix.getValues(mMatrixZoomValues);
            currentScale = mMatrixZoomValues[Matrix.MSCALE_X];
            mOldZoomProgress = mNewZoomProgress;
            currentScale = tScale;

            mSelectedImage.setCurrentImageMatrix(mZoomMatrix);
            mSelectedImage.setCurrentParams(tScale);
        }
    }

    /**
     * Returns the square root of a fixed constant, like the other spacing helpers.
     */
    private float oldSpacing() {
        return (float) Math.sqrt(9577.376f);
    }

    private float oldZoomInSpacing() {
        return (float) Math.sqrt(9577.376f);
    }


    private void redirectActivitySymbol(int position) {
        Intent mIntent = new Intent(mActivity, SymbolActivity.class);
        // SymbolActivity numbers its categories from 1 (Flower).
        mIntent.putExtra("position", position + 1);
        mIntent.putExtra("symbol", mStickersTitle[position]);
        startActivity(mIntent);
        overridePendingTransition(R.anim.right_in, R.anim.left_out);
    }

    /**
     * Clears the tag and the borders of all slots. Tools run after this act on slot 1, because
     * getSelectedImage returns 1.
     */
    private void removeSelection() {
        selected_subframe_tag = "";
        for (int i = 1; i <= mSelectedCollage; i++) {
            getSelectionFrame(i).setBackgroundResource(R.drawable.transparent_border);
        }
    }

    /**
     * Leaves exactly one zero per slot, whatever the list held before.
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
     * Does nothing while the "Permissions Required" dialog is open. Otherwise it asks for camera
     * and storage, and shows the picker only once both are granted.
     */
    private void openCameraGallery() {
        if (!isOpenPermissionDial) {
            Log.e("openCameraGallery: ", "checkAndRequestPermissions(1) ==> " + checkAndRequestPermissions(1));
            if (checkAndRequestPermissions(1)) {
                showCameraGalleryDialog();
            }
        }
    }

    /**
     * Same gate as openCameraGallery, but it needs storage only.
     */
    private void openSaveImage() {
        if (!isOpenPermissionDial) {
            if (checkAndRequestPermissions(0)) {
                saveImage();
            }
        }
    }

    /**
     * Closes any open row, hides the sticker handles and clears the slot border first, so none of
     * them appear in the capture. It then draws main_layout into a bitmap 2.5 times its size and
     * writes that on a background task.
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
            // With no slot bitmaps there is nothing to save, and a toast says so.
            if (mLstTempImage == null || mLstTempImage.size() <= 0) {
                Toast.makeText(getApplicationContext(), "Please choose photo first", Toast.LENGTH_SHORT).show();
            } else {
                main_layout.setDrawingCacheEnabled(true);
                main_layout.buildDrawingCache(true);
                mMainLayoutWidth = main_layout.getMeasuredWidth();
                mMainLayoutHeight = main_layout.getMeasuredHeight();
                // Output is 2.5 times the laid-out size: a 432×540 layout gives a 1080×1350
                // bitmap. The canvas scale of 2.5 makes the view's own drawing fill it.
                int bmpWidth = (int) (mMainLayoutWidth * 2.5f);
                int bmpHeight = (int) (mMainLayoutHeight * 2.5f);
                float canvasWidth = 2.5f;
                float canvasHeight = 2.5f;

                Log.e("saveImage: ", "mMainLayoutWidth ==> " + mMainLayoutWidth);
                Log.e("saveImage: ", "mMainLayoutHeight ==> " + mMainLayoutHeight);
                Log.e("saveImage: ", "bmpWidth ==> " + bmpWidth);
                Log.e("saveImage: ", "bmpHeight ==> " + bmpHeight);
                Log.e("saveImage: ", "canvasWidth ==> " + canvasWidth);
                Log.e("saveImage: ", "canvasHeight ==> " + canvasHeight);

                Canvas c = new Canvas();
                mSaveBmp = Bitmap.createBitmap(bmpWidth, bmpHeight, Bitmap.Config.ARGB_8888);
                c.setBitmap(mSaveBmp);
                c.scale(canvasWidth, canvasHeight);
                main_layout.getLayoutParams().width = bmpWidth;
                main_layout.getLayoutParams().height = bmpHeight;
                main_layout.draw(c);
                main_layout.getLayoutParams().width = mMainLayoutWidth;
                main_layout.getLayoutParams().height = mMainLayoutHeight;
                System.gc();
                // PNG encoding and the file write run off the UI thread.
                save_task = new SaveHighQualityImage().execute();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e2) {
            e2.printStackTrace();
            System.gc();
        }
    }

    /**
     * Highlights the stored effect tile of the selected slot and unmarks all others.
     */
    private void selectEffectID() {
        int mid = mLstSelectedEffect.get(getSelectedImage() - 1);
        int id = 0;
        while (id < SetupFourCollageActivity.ll_row_effects.getChildCount()) {
            SelectableRoundedImageView imgEffect = SetupFourCollageActivity.ll_row_effects.getChildAt(id).findViewById(R.id.iv_border);
            if (mid == id) {
                imgEffect.setBackgroundResource(R.drawable.selected_item_border);
            } else {
                imgEffect.setBackgroundResource(R.drawable.frame_border);
            }
            id++;
        }
    }

    private void selectFrame(int pos) {
        try {
            Share.Is_Remove = true;
            mSelectedFrameNo = pos;
            // The flag is raised, when the slider is not at 0 already, before it is reset to 0 and
            // the zoom is cleared for the new frame.
            mIsZoomFromImgSelect = sb_zoom.getProgress() != 0;
            sb_zoom.setProgress(0);
            tv_zoom.setText((sb_zoom.getProgress() * 100 / maxZoom) + "");
            resetZoom();
            startMasking();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            System.gc();
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Returns the selected slot's image view, or null when nothing is selected or the tag names no
     * view.
     */
    private CollageImageView selectedImageView() {
        Log.e("selectedImageView: ", "selected_subframe_tag ==> " + selected_subframe_tag);
        int resInt = getResources().getIdentifier(selected_subframe_tag, "id", getPackageName());
        if (resInt != 0) {
            CollageImageView selectedImage = findViewById(resInt);
            if (selectedImage != null) {
                return selectedImage;
            } else {
                return null;
            }
        }
        return null;
    }

    /**
     * Builds one tile per file in assets/collageBGThumbs. A click loads the file of the same name
     * from assets/texture as the background. It runs in a background task and only adds tiles to
     * mLstCollageBgViews.
     */
    private void setBGList() {
        try {
            final String[] imgPath = assetManager.list("collageBGThumbs");
            Log.e("setBGList", "imgPath length ==> " + imgPath.length);
            for (int i = 0; i < imgPath.length; i++) {
                View inflate = getLayoutInflater().inflate(R.layout.row_main, null, false);
                try {
                    int finalI = i;
                    SelectableRoundedImageView imageView = inflate.findViewById(R.id.iv_item);
                    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                    ImageView iv_bg = inflate.findViewById(R.id.iv_bg);
                    ImageView imgEffect = inflate.findViewById(R.id.iv_border);
                    // The stored background index starts highlighted, so reopening the row shows
                    // the current choice.
                    if (i == mSelectedCollageBG) {
                        imgEffect.setBackgroundResource(R.drawable.selected_item_border);
                        iv_bg.setVisibility(View.GONE);
                    } else {
                        imgEffect.setBackgroundResource(R.drawable.frame_border);
                    }
                    imageView.setBackground(Drawable.createFromStream(assetManager.open("collageBGThumbs/" + imgPath[i]), null));

                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                int i = 0;
                                while (true) {
                                    if (i >= ll_row_collage_bg.getChildCount()) {
                                        break;
                                    }
                                    ImageView imgEffect = ll_row_collage_bg.getChildAt(i).findViewById(R.id.iv_border);
                                    if (finalI == i) {
                                        imgEffect.setBackgroundResource(R.drawable.selected_item_border);
                                    } else {
                                        imgEffect.setBackgroundResource(R.drawable.frame_border);
                                    }
                                    i++;
                                }
                                Log.e("onClick: ", "imgPath[finalI] ==> " + "texture/" + imgPath[finalI]);
                                InputStream inputStream = getAssets().open("texture/" + imgPath[finalI]);
                                Log.e("Imput stream===", String.valueOf(inputStream));
                                if (inputStream != null) {
                                    Bitmap b = ((BitmapDrawable) Drawable.createFromStream(inputStream, null)).getBitmap();
                                    inputStream.close();
                                    // The texture is compressed before it is kept, so it can be
                                    // applied again when the frame is re-laid out.
                                    mCollageBgBitmap = Share.CompressBitmap(b);
                                    Log.e("onClick: ", "mCollageBgBitmap ==> " + mCollageBgBitmap);
                                    if (finalI == 0) {
                                        ivFrameBg.setImageResource(R.drawable.background);
                                    } else {
                                        ivFrameBg.setImageBitmap(mCollageBgBitmap);
                                    }
                                    mSelectedCollageBG = finalI;
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mLstCollageBgViews.add(inflate);
            }
        } catch (IOException e2) {
            e2.printStackTrace();
        }
        System.gc();
    }

    /**
     * The first open builds the tiles on a background task that also shows the row. Later opens
     * only re-attach the cached tiles.
     */
    private void setCollageBGThumbRow() {
        Log.e("setCollageBGThumbRow: ", "listViewCollageBG size ==> " + mLstCollageBgViews.size());
        if (mLstCollageBgViews.size() == 0) {
            new setCollageBGRowThumb().execute();
            return;
        }
        ll_row_collage_bg.removeAllViews();
        showCollageBGRow();
        for (int j = 0; j < mLstCollageBgViews.size(); j++) {
            // addView throws when a view already has a parent, so each tile is detached first.
            RemoveParent(mLstCollageBgViews.get(j));
            ll_row_collage_bg.addView(mLstCollageBgViews.get(j));
        }
    }

    private void setCollageOverlayThumbRow() {
        Log.e("CollageOverlayThumb", "listViewCollageOverlay size ==> " + mLstCollageOverlayViews.size());
        if (mLstCollageOverlayViews.size() == 0) {
            new setCollageOverlayRowThumb().execute();
            return;
        }
        ll_row_collage_overlay.removeAllViews();
        showCollageOverlayRow();
        for (int j = 0; j < mLstCollageOverlayViews.size(); j++) {
            RemoveParent(mLstCollageOverlayViews.get(j));
            ll_row_collage_overlay.addView(mLstCollageOverlayViews.get(j));
        }
    }

    /**
     * Lists the downloaded images in .collage and sets the "is_col_overlay_download" pref to
     * whether the count equals mOnlineCollageOverlay. A missing folder gives an empty array and
     * false.
     */
    private File[] setData() {
        File[] listFile = new File[0];
        try {
            File aDIR = new File(String.valueOf(mDirAppCachePath));
            if (aDIR.exists()) {
                listFile = aDIR.listFiles(new FilenameFilter() {
                    @Override
                    public boolean accept(File dir, String name) {
                        return name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png");
                    }
                });
            }
            Log.e("TAG", "all file size:==>" + listFile.length);
            if (listFile.length == mOnlineCollageOverlay) {
                SharedPrefs.savePref(getApplicationContext(), "is_col_overlay_download", true);
            } else {
                SharedPrefs.savePref(getApplicationContext(), "is_col_overlay_download", false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return listFile;
    }

    /**
     * Loads texture/1.jpg scaled to mImgWidth × mImgHeight. Both must be positive, as
     * createScaledBitmap requires, so this runs only after GetImageHeight's listener has set them.
     */
    private void setDefaultBG() {
        try {
            InputStream inputStream = getAssets().open("texture/1.jpg");
            Log.e("Imput stream===", String.valueOf(inputStream));
            if (inputStream != null) {
                Drawable drawable = Drawable.createFromStream(inputStream, null);
                Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                Bitmap mutableBitmap = Bitmap.createScaledBitmap(bitmap, mImgWidth, mImgHeight, false);
                ivFrameBg.setImageBitmap(mutableBitmap);
                mSelectedCollageBG = 1;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reuses the selected slot's preview tiles when it has any and highlights its stored effect.
     * With no entry, or an empty one, it builds them on a background task.
     */
    private void setEffectThumbRow() {
        ArrayList<View> listViewEffect;
        int pos = getSelectedImage();
        if (!mapViewEffects.containsKey(pos)) {
            new setEffectRowThumb().execute();
            return;
        }
        ArrayList<View> listViewEffect2 = mapViewEffects.get(pos);
        if (listViewEffect2 == null) {
            listViewEffect = new ArrayList<>();
        } else {
            listViewEffect = listViewEffect2;
        }
        if (listViewEffect.size() > 0) {
            ll_row_effects.removeAllViews();
            showEffectViewRow();
            for (int j = 0; j < listViewEffect.size(); j++) {
                RemoveParent(listViewEffect.get(j));
                ll_row_effects.addView(listViewEffect.get(j));
            }
            selectEffectID();
            return;
        }
        new setEffectRowThumb().execute();
    }

    /**
     * Runs masking with errors, including OutOfMemoryError, printed and swallowed, so a failed
     * frame change leaves the screen open.
     */
    private void setFrame() {
        System.gc();
        Log.e("setFrame: ", "mSelectedFrameNo --> " + mSelectedFrameNo);

        try {
            setMasking();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        System.gc();
        Runtime.getRuntime().gc();
    }

    /**
     * Fixed 480-based values for each slot of frames 1 to 7. Each initImage call receives them in
     * the order width, height, x, y. A frame number outside 1 to 7 keeps the previous values.
     */
    private void setFrameDimen() {
        if (mListDimenFrame != null) {
            mListDimenFrame.clear();
        } else {
            mListDimenFrame = new ArrayList<>();
        }

        switch (mSelectedFrameNo) {
            case 1:
                mImageWidth1 = 152;
                mImageHeight1 = 140;
                mImageX1 = 164;
                mImageY1 = 35;

                mImageWidth2 = 152;
                mImageHeight2 = 140;
                mImageX2 = 27;
                mImageY2 = 176;

                mImageWidth3 = 151;
                mImageHeight3 = 140;
                mImageX3 = 307;
                mImageY3 = 175;

                mImageWidth4 = 152;
                mImageHeight4 = 139;
                mImageX4 = 164;
                mImageY4 = 306;
                break;
            case 2:
                mImageWidth1 = 124;
                mImageHeight1 = 121;
                mImageX1 = 176;
                mImageY1 = 115;

                mImageWidth2 = 196;
                mImageHeight2 = 179;
                mImageX2 = 33;
                mImageY2 = 32;

                mImageWidth3 = 122;
                mImageHeight3 = 122;
                mImageX3 = 175;
                mImageY3 = 308;

                mImageWidth4 = 189;
                mImageHeight4 = 188;
                mImageX4 = 264;
                mImageY4 = 254;
                break;
            case 3:
                mImageWidth1 = 305;
                mImageHeight1 = 281;
                mImageX1 = 76;
                mImageY1 = 95;

                mImageWidth2 = 143;
                mImageHeight2 = 134;
                mImageX2 = 312;
                mImageY2 = 53;

                mImageWidth3 = 145;
                mImageHeight3 = 135;
                mImageX3 = 31;
                mImageY3 = 278;

                mImageWidth4 = 142;
                mImageHeight4 = 135;
                mImageX4 = 286;
                mImageY4 = 278;
                break;
            case 4:
                mImageWidth1 = 138;
                mImageHeight1 = 128;
                mImageX1 = 31;
                mImageY1 = 29;

                mImageWidth2 = 138;
                mImageHeight2 = 128;
                mImageX2 = 127;
                mImageY2 = 102;

                mImageWidth3 = 139;
                mImageHeight3 = 128;
                mImageX3 = 224;
                mImageY3 = 250;

                mImageWidth4 = 138;
                mImageHeight4 = 128;
                mImageX4 = 320;
                mImageY4 = 323;
                break;
            case 5:
                mImageWidth1 = 196;
                mImageHeight1 = 182;
                mImageX1 = 33;
                mImageY1 = 40;

                mImageWidth2 = 129;
                mImageHeight2 = 119;
                mImageX2 = 132;
                mImageY2 = 119;

                mImageWidth3 = 197;
                mImageHeight3 = 181;
                mImageX3 = 211;
                mImageY3 = 256;

                mImageWidth4 = 129;
                mImageHeight4 = 118;
                mImageX4 = 310;
                mImageY4 = 334;
                break;
            case 6:
                mImageWidth1 = 179;
                mImageHeight1 = 166;
                mImageX1 = 149;
                mImageY1 = 57;

                mImageWidth2 = 165;
                mImageHeight2 = 178;
                mImageX2 = 31;
                mImageY2 = 153;

                mImageWidth4 = 180;
                mImageHeight4 = 165;
                mImageX4 = 145;
                mImageY4 = 260;

                mImageWidth3 = 168;
                mImageHeight3 = 180;
                mImageX3 = 283;
                mImageY3 = 151;
                break;
            case 7:
                mImageWidth1 = 124;
                mImageHeight1 = 118;
                mImageX1 = 44;
                mImageY1 = 60;

                mImageWidth2 = 202;
                mImageHeight2 = 188;
                mImageX2 = 245;
                mImageY2 = 42;

                mImageWidth3 = 202;
                mImageHeight3 = 186;
                mImageX3 = 33;
                mImageY3 = 265;

                mImageWidth4 = 125;
                mImageHeight4 = 116;
                mImageX4 = 306;
                mImageY4 = 301;
                break;
        }
        // Slot order here sets the list order that initSubFrame reads with get(0) to get(3).
        initImage1dimen(mImageWidth1, mImageHeight1, mImageX1, mImageY1);
        initImage2Dimen(mImageWidth2, mImageHeight2, mImageX2, mImageY2);
        initImage3Dimen(mImageWidth3, mImageHeight3, mImageX3, mImageY3);
        initImage4Dimen(mImageWidth4, mImageHeight4, mImageX4, mImageY4);

    }

    /**
     * Shows the hidden "<external cache>/.<tag>.png" file as the frame image.
     */
    private void setFrameImage(String tag) {

        String path = getExternalCacheDir() + "/." + tag + ".png";
        File imgFile = new File(path);
        Uri uri = Uri.fromFile(imgFile);
        ivFrameBg.setImageURI(uri);

    }

    /**
     * Reuses cached frame tiles when they exist; otherwise a background task builds and shows
     * them.
     */
    private void setFramesThumbRow() {
        if (mLstFrameViews.size() > 0) {
            Log.e("list size", "list size" + mLstFrameViews.size());
            ll_row_frame.removeAllViews();
            showFramesViewRow();
            for (int j = 0; j < mLstFrameViews.size(); j++) {
                RemoveParent(mLstFrameViews.get(j));
                ll_row_frame.addView(mLstFrameViews.get(j));
            }
            return;
        }
        new setFramesRowThumb().execute();
    }

    /**
     * Tags each "fl_<n>" container with its own id name. Every such id must exist in the layout.
     */
    private void setLayerTypeToFrames() {
        for (int i = 1; i <= mframes.length + online_frames_no; i++) {
            getSubFrames("fl_" + i).setTag("fl_" + i);
        }
    }

    /**
     * Covers 7 frames × slot count views. A missing "iv_heart_<frame>_<slot>" id returns null from
     * getSubFrameImage.
     */
    private void setTagToAllView() {
        int total_frames = mframes.length + online_frames_no;
        for (int frame_no = 1; frame_no <= total_frames; frame_no++) {
            for (int j = 1; j <= mSelectedCollage; j++) {
                getSubFrameImage("iv_heart_" + frame_no + "_" + j).setTag("iv_heart_" + frame_no + "_" + j);
            }
        }
    }

    /**
     * Picks resources by name: the frame image is "ic_collage<slots>_<frame>", and each slot's
     * mask is "ic_collage<slots>_shape<frame>_<slot>". With 4 slots, frame 2 and slot 3 that gives
     * "ic_collage4_shape2_3". After a fresh start or a pick every slot is masked; otherwise only
     * the selected one is.
     */
    private void setMasking() {
        Log.e("setMasking", "isFromStart --> " + Share.isFromStart);
        Log.e("setMasking", "isFromPickup --> " + Share.isFromPickup);

        int resourceId = getResourceId("ic_collage" + mSelectedCollage + "_" + mSelectedFrameNo);
        ivFrameBg.setImageResource(resourceId);
        if (Share.isFromStart || Share.isFromPickup) {
            Log.e("setMasking: ", "mSelectedCollage ==> " + mSelectedCollage);
            for (int i = 1; i <= mSelectedCollage; i++) {
                Log.e("setMasking: ", "ic_collage shape ==> ic_collage" + mSelectedCollage + "_shape" + mSelectedFrameNo + "_" + i);
                switch (i) {
                    case 1:
                        MaskableFrameLayout1 maskable1 = (MaskableFrameLayout1) getSelectedMask("maskable_fl_" + mSelectedFrameNo + "_" + i);
                        // Each slot's mask layout has its own class, so the cast for slot n must
                        // match the class the layout uses.
                        maskable1.setMask(getResourceId("ic_collage" + mSelectedCollage + "_shape" + mSelectedFrameNo + "_" + i));
                        break;
                    case 2:
                        MaskableFrameLayout2 maskable2 = (MaskableFrameLayout2) getSelectedMask("maskable_fl_" + mSelectedFrameNo + "_" + i);
                        maskable2.setMask(getResourceId("ic_collage" + mSelectedCollage + "_shape" + mSelectedFrameNo + "_" + i));
                        break;
                    case 3:
                        MaskableFrameLayout3 maskable3 = (MaskableFrameLayout3) getSelectedMask("maskable_fl_" + mSelectedFrameNo + "_" + i);
                        maskable3.setMask(getResourceId("ic_collage" + mSelectedCollage + "_shape" + mSelectedFrameNo + "_" + i));
                        break;
                    case 4:
                        MaskableFrameLayout4 maskable4 = (MaskableFrameLayout4) getSelectedMask("maskable_fl_" + mSelectedFrameNo + "_" + i);
                        maskable4.setMask(getResourceId("ic_collage" + mSelectedCollage + "_shape" + mSelectedFrameNo + "_" + i));
                        break;
                }
            }
        } else {
            int selectedImage = getSelectedImage();
            FrameLayout selected_maskableFL = getSelectedMask("maskable_fl_" + mSelectedFrameNo + "_" + selectedImage);
            Log.e("setMasking: ", "getSelectedMask ==> ic_collage" + mSelectedCollage + "_shape" + mSelectedFrameNo + "_" + selectedImage);
            switch (selectedImage) {
                case 1:
                    MaskableFrameLayout1 maskable1 = (MaskableFrameLayout1) selected_maskableFL;
                    maskable1.setMask(getResourceId("ic_collage" + mSelectedCollage + "_shape" + mSelectedFrameNo + "_" + selectedImage));
                    break;
                case 2:
                    MaskableFrameLayout2 maskable2 = (MaskableFrameLayout2) selected_maskableFL;
                    maskable2.setMask(getResourceId("ic_collage" + mSelectedCollage + "_shape" + mSelectedFrameNo + "_" + selectedImage));
                    break;
                case 3:
                    MaskableFrameLayout3 maskable3 = (MaskableFrameLayout3) selected_maskableFL;
                    maskable3.setMask(getResourceId("ic_collage" + mSelectedCollage + "_shape" + mSelectedFrameNo + "_" + selectedImage));
                    break;
                case 4:
                    MaskableFrameLayout4 maskable4 = (MaskableFrameLayout4) selected_maskableFL;
                    maskable4.setMask(getResourceId("ic_collage" + mSelectedCollage + "_shape" + mSelectedFrameNo + "_" + selectedImage));
                    break;
            }
        }

        // Shows the frame container once the masks are set; DisplayFrame then lays out and fills
        // the slots.
        DisplayFrame(getSubFrames("fl_" + mSelectedFrameNo));
        System.gc();
    }

    /* Masks both sub frames at start or pickup, otherwise only the selected one */
    private void setMasking(MaskableFrameLayout1 maskable1, MaskableFrameLayout2 maskable2, int mask1, int mask2) {
        Log.e("setMasking", "isFromStart --> " + Share.isFromStart);
        Log.e("setMasking", "isFromPickup --> " + Share.isFromPickup);
        if (Share.isFromStart || Share.isFromPickup) {
            maskable1.setMask(mask1);
            maskable2.setMask(mask2);
        } else if (isSelectFirstImage()) {
            maskable1.setMask(mask1);
        } else {
            maskable2.setMask(mask2);
        }
        System.gc();
    }

    /**
     * Same choice as the int overload, with drawables as masks. Errors, including
     * OutOfMemoryError, are printed and swallowed.
     */
    private void setMasking(MaskableFrameLayout1 maskable1, MaskableFrameLayout2 maskable2, Drawable mask1, Drawable mask2) {
        Log.e("setMasking", "isFromStart --> " + Share.isFromStart);
        Log.e("setMasking", "isFromPickup --> " + Share.isFromPickup);
        try {
            if (Share.isFromStart || Share.isFromPickup) {
                maskable1.setMask(mask1);
                maskable2.setMask(mask2);
            } else if (isSelectFirstImage()) {
                maskable1.setMask(mask1);
            } else {
                maskable2.setMask(mask2);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            System.gc();
        }
    }

    /**
     * Waits for the frame image's next layout, then reads its width as the scaling base and places
     * and fills the slots. The listener removes itself, so it runs once per call.
     */
    private void setMaskImage() {
        ivFrameBg.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onGlobalLayout() {
                ivFrameBg.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int mFrameHeight = ivFrameBg.getHeight();
                int mFrameWidth = ivFrameBg.getWidth();

                // device_width is the base for every 480-based conversion in initSubFrame.
                device_width = ivFrameBg.getWidth();
                Log.e("GetDevicewidth", "mSelectedFrameNo --> " + mSelectedFrameNo);
                Log.e("GetDevicewidth", "mListDimenFrame --> " + String.valueOf(mListDimenFrame));
                Log.e("GetDevicewidth", "mListDimenFrame size --> " + mListDimenFrame.size());

                initSubFrame();
                setSubFrame();


                float x_value = ivFrameBg.getX();
                float y_value = ivFrameBg.getY();

                Log.e("device_width", device_width + "");
            }
        });

        System.gc();
        Runtime.getRuntime().gc();
    }

    /* Set Image to every frame */
    private void setSubFrame() {
        Log.e("setSubFrame", "isFromStart --> " + Share.isFromStart);
        Log.e("setSubFrame", "isFromPickup --> " + Share.isFromPickup);
        Log.e("setSubFrame", "mLstTempImage size --> " + mLstTempImage.size());
        // After a fresh start or a pick every slot is filled. A replacement refreshes only the
        // selected slot.
        if (Share.isFromStart || Share.isFromPickup) {
            for (int i = 1; i <= mSelectedCollage; i++) {
                Log.e("setSubFrame: ", "fSelectedImageView ==> iv_heart_" + mSelectedFrameNo + "_" + i);
                CollageImageView subFrameImageView = getImageView("iv_heart_" + mSelectedFrameNo + "_" + i);
                if (mLstTempImage != null && mLstTempImage.size() > 0) {
                    // A slot with no shown bitmap falls back to its decoded photo.
                    Bitmap bitmap = mLstTempImage.get(i - 1) != null ? mLstTempImage.get(i - 1) : mLstSelectedBitmap.get(i - 1);
                    subFrameImageView.setImageBitmap(bitmap);
                }
                // Scale returns to 1 to match the zoom reset in selectFrame.
                subFrameImageView.setScaleX(1);
                subFrameImageView.setScaleY(1);
            }
        } else {
            int selectedImage = getSelectedImage();
            CollageImageView selectedImageView = selectedImageView();
            if (selectedImageView != null) {
                if (mLstTempImage != null && mLstTempImage.size() > 0) {
                    selectedImageView.setImageBitmap(mLstTempImage.get(selectedImage - 1));
                    selectedImageView.setScaleX(1);
                    selectedImageView.setScaleY(1);
                }
            }
        }
        // The start flag is set again after each pass. The next masking pass covers every slot
        // unless showCameraGalleryDialog clears the flag first.
        Share.isFromStart = true;

    }

    /**
     * Builds one collage overlay tile per file in assets/overlaytiny. A click loads the file of
     * the same name from assets/overlay, scaled to the frame size. The tiles are added to
     * mLstCollageOverlayViews.
     */
    private void setOverlayList() {
        try {
            String strDirPath = "overlaytiny";
            String[] list = assetManager.list(strDirPath);
            Log.e("setOverlayList", "imgPath :" + list);
            for (int i = 0; i < list.length; i++) {
                View overlaysView = getLayoutInflater().inflate(R.layout.row_main, null, false);
                try {
                    SelectableRoundedImageView overlayImageView = overlaysView.findViewById(R.id.iv_item);
                    overlayImageView.setScaleType(ImageView.ScaleType.FIT_XY);
                    ImageView ivBg = overlaysView.findViewById(R.id.iv_bg);
                    ImageView ivRow = overlaysView.findViewById(R.id.iv_border);
                    if (i == 0) {
                        ivRow.setBackgroundResource(R.drawable.selected_item_border);
                        ivBg.setVisibility(View.GONE);
                    } else {
                        ivRow.setBackgroundResource(R.drawable.frame_border);
                    }
                    overlayImageView.setBackground(Drawable.createFromStream(assetManager.open(strDirPath + "/" + list[i]), null));
                    final int position = i;
                    overlayImageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                for (int j = 0; j < ll_row_collage_overlay.getChildCount(); j++) {
                                    View listView = ll_row_collage_overlay.getChildAt(j);
                                    SelectableRoundedImageView overlayImageView1 = listView.findViewById(R.id.iv_border);
                                    if (position == j) {
                                        overlayImageView1.setBackgroundResource(R.drawable.selected_item_border);
                                    } else {
                                        overlayImageView1.setBackgroundResource(R.drawable.frame_border);
                                    }
                                }
                                InputStream ims = getAssets().open("overlay" + "/" + list[position]);
                                Log.e("Imput stream===",String.valueOf(ims));
                                if (ims != null) {
                                    // Tile 0 hides the overlay view, but its image is still loaded
                                    // and set.
                                    if (position == 0) {
                                        iv_collage_overlay.setVisibility(View.INVISIBLE);
                                    } else {
                                        iv_collage_overlay.setVisibility(View.VISIBLE);
                                    }
                                    Drawable selectedDrawable = Drawable.createFromStream(ims, null);
                                    Bitmap selectedBitmap = Bitmap.createScaledBitmap(((BitmapDrawable) selectedDrawable).getBitmap(), mImgWidth, mImgHeight, false);
                                    iv_collage_overlay.setImageDrawable(new BitmapDrawable(getResources(), selectedBitmap));
                                    mSelectedCollageOverlay = position;
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }

                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mLstCollageOverlayViews.add(overlaysView);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        System.gc();
    }

    /**
     * Lists the downloaded thumbnails and sets the "is_col_overlay_download" pref to whether the
     * count equals mOnlineCollageOverlay.
     */
    private File[] setThumb() {
        File[] arrFiles = new File[0];
        try {
            File mOverlayThumbDir = new File(mDirOverlayThumbPath + "");

            if (mOverlayThumbDir.exists()) {
                arrFiles = mOverlayThumbDir.listFiles(new FilenameFilter() {
                    @Override
                    public boolean accept(File dir, String name) {
                        return name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png");
                    }
                });
            }
            Log.e("TAG", "all Thumb file size:==>" + arrFiles.length);
            if (arrFiles != null && arrFiles.length == mOnlineCollageOverlay) {
                SharedPrefs.savePref(getApplicationContext(), "is_col_overlay_download", true);
            } else {
                SharedPrefs.savePref(getApplicationContext(), "is_col_overlay_download", false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return arrFiles;
    }

    /**
     * On later opens, re-attaches the cached tiles and highlights the selected slot's stored
     * overlay. On the first open, a background task builds the tiles and shows the row.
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

            int selectedImage = getSelectedImage();
            int overlayPosition = mLstSelectedOverlay.get(selectedImage - 1);
            for (int i = 0; i < ll_row_overlay.getChildCount(); i++) {
                View listView = ll_row_overlay.getChildAt(i);
                SelectableRoundedImageView overlayImageView = listView.findViewById(R.id.iv_border);
                if (overlayPosition == i) {
                    overlayImageView.setBackgroundResource(R.drawable.selected_item_border);
                } else {
                    overlayImageView.setBackgroundResource(R.drawable.frame_border);
                }
            }
        }
    }

    /**
     * Builds the sticker category row. A phone type of NONE sets the tablet flag. Each tile is one
     * quarter of Share.screenWidth on MDPI and one sixth on HDPI, XHDPI and XXHDPI; on a 1080-wide
     * XXHDPI screen that is 180. Other densities keep the action bar height.
     */
    private void setStrickerViews() {
        ll_row_sticker.removeAllViews();
        TypedValue typedValue = new TypedValue();
        int rowWidth = 0;
        if (getTheme().resolveAttribute(R.attr.actionBarSize, typedValue, true)) {
            rowWidth = TypedValue.complexToDimensionPixelSize(typedValue.data, getResources().getDisplayMetrics());
        }
        Log.e("TAG", "Dpi :" + DisplayMetricsHandler.getDPI());
        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager.getPhoneType() == TelephonyManager.PHONE_TYPE_NONE) {
            Log.e("TAG", "Tablet");
            Share.SYMBOL_FLAG = true;
        } else {
            Log.e("TAG", "Mobile");
            Share.SYMBOL_FLAG = false;
        }
        if (DisplayMetricsHandler.getDPI().equals("MDPI")) {
            rowWidth = Share.screenWidth / 4;
        }
        if (DisplayMetricsHandler.getDPI().equals("HDPI")) {
            rowWidth = Share.screenWidth / 6;
            Share.HDPI_FLAG = true;
        }
        if (DisplayMetricsHandler.getDPI().equals("XHDPI")) {
            rowWidth = Share.screenWidth / 6;
        }
        if (DisplayMetricsHandler.getDPI().equals("XXHDPI")) {
            rowWidth = Share.screenWidth / 6;
        }

        // Image height is 6% of the screen height for tablets or HDPI and 12% otherwise: a
        // 2340-pixel-high phone gives 280. Each flag is cleared as it is used.
        int itemHeight;
        if (Share.SYMBOL_FLAG) {
            Share.SYMBOL_FLAG = false;
            itemHeight = (int) (getResources().getDisplayMetrics().heightPixels * 0.06);
        } else if (Share.HDPI_FLAG) {
            Share.HDPI_FLAG = false;
            itemHeight = (int) (getResources().getDisplayMetrics().heightPixels * 0.06);
        } else {
            itemHeight = (int) (getResources().getDisplayMetrics().heightPixels * 0.12);
        }

        for (int i = 0; i < mStickers.length; i++) {
            View stickerView = getLayoutInflater().inflate(R.layout.row_sticker_symbol, null);
            LinearLayout llRowSticker = stickerView.findViewById(R.id.ll_row_sticker_layout);
            llRowSticker.getLayoutParams().width = rowWidth;
            ImageView ivSticker = stickerView.findViewById(R.id.iv_row_sticker_item);
            ivSticker.getLayoutParams().height = itemHeight;
            ivSticker.setImageResource(mStickers[i]);
            final int position = i;
            stickerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    redirectActivitySymbol(position);
                }
            });
            ll_row_sticker.addView(stickerView);
        }
        showSymbolViewRow();
    }

    /**
     * Resets the slot's GPUImage to its base image; position is the 1-based slot.
     */
    private void setNewEffectedImage(int position) {
        GPUImage gpuImage = mLstGPUEffectImage.get(position - 1);
        gpuImage.setImage(mLstFinalImage.get(position - 1));
        mLstGPUEffectImage.set(position - 1, gpuImage);
    }

    /**
     * Runs on the UI thread, so background callers can use it. Enabled shows the selected slot's
     * stored opacity, and disabled shows 0 and locks the slider. The selection flag is cleared
     * after the slider moves.
     */
    public static void setOverlayOpacityEnabled(final boolean isEnabled) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.e("opacity: ", "isEnabled --> " + isEnabled);
                if (isEnabled) {
                    int overlayOpacityValue = mLstSelectedOverlayOpacity.get(getSelectedImage() - 1);
                    sb_opacity.setProgress(overlayOpacityValue);
                } else {
                    sb_opacity.setProgress(0);
                }

                int nProgress = sb_opacity.getProgress();
                tv_progress.setText(nProgress * 100 / maxOpacity + "");
                sb_opacity.setEnabled(isEnabled);
                isFromImgSelection = false;
            }
        });
    }

    // Marks the frame whose tag ends in the given digit and syncs the open tool row with it
    public static void showSelection(String tag) {
        selected_subframe_tag = tag;
        // temp holds the slot digit, for example "2" for "iv_heart_3_2".
        String temp = tag.substring(selected_subframe_tag.length() - 1);
        Log.e("showSelection", "temp --> " + temp);
        for (int i = 1; i <= mSelectedCollage; i++) {
            getSelectionFrame(i).setBackgroundResource(R.drawable.transparent_border);
        }

        LinearLayout frame = getSelectionFrame(Integer.parseInt(temp));

        switch (temp) {
            case "1":
                // The border is 8 pixels larger than the slot and shifted up and left by 2.57, so
                // it frames the slot: a 342-wide slot at x 369 gets a 350-wide border at x 366.43.
                frame.getLayoutParams().width = (int) frame1_width + 8;
                frame.getLayoutParams().height = (int) frame1_height + 8;
                frame.setX((float) ((double) frame1_x - 2.57));
                frame.setY((float) ((double) frame1_y - 2.57));
                break;
            case "2":
                frame.getLayoutParams().width = (int) frame2_width + 8;
                frame.getLayoutParams().height = (int) frame2_height + 8;
                frame.setX((float) ((double) frame2_x - 2.57));
                frame.setY((float) ((double) frame2_y - 2.57));
                break;
            case "3":
                frame.getLayoutParams().width = (int) frame3_width + 8;
                frame.getLayoutParams().height = (int) frame3_height + 8;
                frame.setX((float) ((double) frame3_x - 2.57));
                frame.setY((float) ((double) frame3_y - 2.57));
                break;
            case "4":
                frame.getLayoutParams().width = (int) frame4_width + 8;
                frame.getLayoutParams().height = (int) frame4_height + 8;
                frame.setX((float) ((double) frame4_x - 2.57));
                frame.setY((float) ((double) frame4_y - 2.57));
                break;
        }

        frame.setPadding(1, 1, 1, 1);
        frame.setBackgroundResource(R.drawable.red_border);

        // With the overlay row open, the slider and the highlighted tile switch to the new slot's
        // stored values without re-blending.
        if (rl_background.getVisibility() == View.VISIBLE && hv_scroll_overlay.getVisibility() == View.VISIBLE) {
            isFromImgSelection = true;
            int aa = mLstSelectedOverlay.get(getSelectedImage() - 1);
            sb_opacity.setProgress(mLstSelectedOverlayOpacity.get(getSelectedImage() - 1));
            if (mLstSelectedOverlayOpacity.get(getSelectedImage() - 1) > 0) {
                setOverlayOpacityEnabled(true);
            } else {
                setOverlayOpacityEnabled(false);
            }

            for (int i = 0; i < ll_row_overlay.getChildCount(); i++) {
                View parent = ll_row_overlay.getChildAt(i);
                SelectableRoundedImageView im = parent.findViewById(R.id.iv_border);
                if (aa == i) {
                    im.setBackgroundResource(R.drawable.selected_item_border);
                } else {
                    im.setBackgroundResource(R.drawable.frame_border);
                }
            }
        } else if (rl_background.getVisibility() == View.VISIBLE && hv_scroll_effects.getVisibility() == View.VISIBLE) {
            // With the effect row open and a different slot chosen, closing and reopening the row
            // rebuilds the previews from the new slot's photo. The stored effect tile is then
            // highlighted.
            if (!temp_selected_subframe.equals("")) {
                if (!temp_selected_subframe.equals(tag)) {
                    iv_cancel.performClick();
                    iv_effect.performClick();

                    int selected_item = mLstSelectedEffect.get(getSelectedImage() - 1);
                    Log.e("showSelection: ", "temp --> " + temp + " selected_item --> " + selected_item);
                    for (int i = 0; i < ll_row_effects.getChildCount(); i++) {
                        View parent = ll_row_effects.getChildAt(i);
                        SelectableRoundedImageView im = parent.findViewById(R.id.iv_border);

                        if (selected_item == i) {
                            im.setBackgroundResource(R.drawable.selected_item_border);
                        } else {
                            im.setBackgroundResource(R.drawable.frame_border);
                        }
                    }
                }
            }
        } else if (rl_background.getVisibility() == View.VISIBLE && ll_row_control.getVisibility() == View.VISIBLE) {
            // With the control row open, the slider moves to the new slot's stored zoom. The flag
            // swallows that one change, so the stored value does not rescale the new slot.
            mIsZoomFromImgSelect = sb_zoom.getProgress() != mLstSelectedZoom.get(Integer.parseInt(temp) - 1);
            sb_zoom.setProgress(mLstSelectedZoom.get(Integer.parseInt(temp) - 1));
        }
        // Remembered for the next call's slot-change check.
        temp_selected_subframe = tag;
    }


    /**
     * Removes every child of the parent row, not just iv_remove. A view with no parent, or an
     * empty parent, is left alone.
     */
    public void RemoveParent(View iv_remove) {
        LinearLayout ll = (LinearLayout) iv_remove.getParent();
        if (ll == null || ll.getChildCount() <= 0) {
            return;
        }
        ll.removeAllViews();
    }

    /**
     * Draws the slot's base, then the chosen moverlay drawable scaled to the same size, with Paint
     * alpha equal to the slider progress: progress 90 gives alpha 90 out of 255. The slider value
     * is stored as the slot's opacity. Returns null on OutOfMemoryError.
     */
    public Bitmap get_overlay() {
        try {
            Bitmap bitmap = mLstFinalImage.get(getSelectedImage() - 1);
            Bitmap overlay = Bitmap.createBitmap(
                    bitmap.getWidth(),
                    bitmap.getHeight(),
                    Bitmap.Config.ARGB_8888);

            Bitmap paintedImage = Bitmap.createScaledBitmap(
                    BitmapFactory.decodeResource(getResources(), moverlay[mLstSelectedOverlay.get(getSelectedImage() - 1)]),
                    bitmap.getWidth(), bitmap.getHeight(), false);

            Canvas vc = new Canvas(overlay);
            vc.drawBitmap(bitmap, 0, 0, new Paint());

            Paint transPaint = new Paint();
            transPaint.setAlpha(sb_opacity.getProgress());

            vc.drawBitmap(paintedImage, 0, 0, transPaint);

            mLstSelectedOverlayOpacity.set(getSelectedImage() - 1, sb_opacity.getProgress());

            freeBitmapMemory(paintedImage);

            return overlay;
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            System.gc();
        }
        return null;
    }

    /**
     * Opens the overlay row with the opacity slider and the cancel bar, and hides the main menu.
     * The slider is enabled only when the selected slot has an overlay.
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

        int selectedImage = getSelectedImage();
        if (mLstSelectedOverlay.get(selectedImage - 1) == 0) {
            setOverlayOpacityEnabled(false);
        } else {
            setOverlayOpacityEnabled(true);
        }
    }

    /**
     * Opens the effect row; the opacity and zoom bars stay hidden.
     */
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
     * Opens the move and zoom row with its zoom slider.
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

    /**
     * Opens the sticker row; only the cancel button gets the slide-in animation.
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

    /**
     * Opens the frame row.
     */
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
     * Opens the background row.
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

    /**
     * Opens the collage overlay row.
     */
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
     * Returns the square root of a fixed constant.
     */
    private float spacing() {
        return (float) Math
                .sqrt(15831.289F);
    }

    /**
     * Request 2 comes back from PhotoPickupActivity with result code 0, which may carry a new slot
     * count. Request 234 is ImagePicker's camera or gallery result; its file is added to the pick
     * list. Both paths end in ReplaceImage.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 2 && resultCode == 0) {
            if (data != null) {
                if (data.hasExtra("collage")) {
                    mSelectedCollage = data.getIntExtra("collage", 1);
                }
            }

            Log.e("onActivityResult: ", "mSelectedCollage ==> " + mSelectedCollage);
            new ReplaceImage().execute();
        }
        if (resultCode == RESULT_OK && requestCode == 234) {
            Share.imageUrl = null;
            Uri captureUri = ImagePicker.getImageFromResult(this, requestCode, resultCode, data);
            if (captureUri != null) {
                Log.e("onActivityResult", "captureUri  " + captureUri.getPath());
            }
            if (captureUri != null) {
                File mImgFile = new File(captureUri.getPath());
                Log.e("onActivityResult: ", "file ==> " + mImgFile);
                Log.e("onActivityResult: ", "file exists ==> " + mImgFile.exists());
                if (mImgFile.exists()) {
                    Share.selected_image_list.add(mImgFile.getAbsolutePath());
                    Log.e("onActivityResult", "Share.selected_image_list  " + Share.selected_image_list.size());
                    new ReplaceImage().execute();
                }
            }
        }
    }

    /**
     * Clears save_task before it opens StickerActivity, so onResume does not open it a second
     * time.
     */
    private void viewSaveImage() {
        save_task = null;
        Intent i = new Intent(mActivity, StickerActivity.class);
        i.putExtra("image", filename);
        startActivity(i);
        overridePendingTransition(R.anim.right_in, R.anim.left_out);
    }

    /**
     * Slot rectangles must be loaded before masking, because the layout callbacks started by
     * setFrame read them.
     */
    private void startMasking() {
        setFrameDimen();
        setFrame();
    }

    /**
     * Both options clear the start flag and set the pickup flag, so the replaced photo is masked
     * and filled after the result. The camera goes through ImagePicker (request 234), and the
     * gallery through PhotoPickupActivity (request 2) asking for one image.
     */
    private void showCameraGalleryDialog() {
        Share.isAppOpenAdShow = false;

        final Dialog dialog = new Dialog(this);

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
            public void onClick(View v) {
                dialog.cancel();
                Share.isAppOpenAdShow = false;
                Share.isFromStart = false;
                Share.isFromPickup = true;
                Share.selected_image_list.clear();
                // mActivity is set to this screen again before ImagePicker opens, since the static
                // helpers read it.
                ImagePicker.pickImage(mActivity = SetupFourCollageActivity.this, "Choose Image");
            }
        });

        dialog.findViewById(R.id.tv_gallery).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                Share.isAppOpenAdShow = false;
                Share.isFromStart = false;
                Share.isFromPickup = true;

                Share.neededImages = 1;
                Share.selected_image_list.clear();
                Share.clickcount = 0;

                Intent i = new Intent(mActivity, PhotoPickupActivity.class);
                i.putExtra("from", "loveCollage");
                i.putExtra("isFromStart", false);
                i.putExtra("collage", mSelectedCollage);
                startActivityForResult(i, 2);
            }
        });
    }

    /**
     * Asks for confirmation. Yes frees the collage state in cleanAll before finish.
     */
    @Override
    public void onBackPressed() {
        final Dialog dialog1 = new Dialog(mActivity);
        dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog1.setContentView(R.layout.dialog_confirmation);
        dialog1.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        Button btnNo = dialog1.findViewById(R.id.btn_no);
        Button btnYes = dialog1.findViewById(R.id.btn_yes);
        dialog1.findViewById(R.id.upper_view).setVisibility(View.GONE);

        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog1.dismiss();
            }
        });
        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog1.dismiss();
                cleanAll();
                finish();
                overridePendingTransition(R.anim.left_in, R.anim.right_out);
            }
        });
        Window window = dialog1.getWindow();
        window.setGravity(Gravity.CENTER);
        window.setLayout((int) ((double) DisplayMetricsHandler.getScreenWidth() * 0.9),
                WindowManager.LayoutParams.WRAP_CONTENT);
        if (!mActivity.isFinishing() && !dialog1.isShowing()) {
            dialog1.show();
        }
    }

    /**
     * Decodes the replacement off the UI thread, then masks and fills the frame on the UI thread.
     */
    private class ReplaceImage extends AsyncTask<Void, Void, Void> {
        private ReplaceImage() {
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progress = Share.showProgress(mActivity, "");
            if (!mActivity.isFinishing()) {
                progress.show();
            }
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                replaceImage();
                return null;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            startMasking();
            if (progress != null) {
                if (progress.isShowing()) {
                    progress.dismiss();
                }
            }
        }
    }



    /**
     * Dispatches every button on the screen. Per-slot tools first pass canSelectPhoto, and the row
     * buttons set isFrom for the cancel handler.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_add_text:
                isFrom = "";
                 removeSelection();
                startActivity(new Intent(mActivity, FontActivity.class));
                overridePendingTransition(R.anim.right_in, R.anim.left_out);
                break;
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.iv_cancel: {
                // The index of the selected slot, or 0 when nothing is selected.
                int index = getSelectedImage() - 1;
                // Closing the effect row with both an overlay and an effect on the slot makes the
                // shown result the base, so later edits keep both.
                if (isFrom.equals("effect")) {
                    if (isEffectApplied) {
                        isEffectApplied = false;
                    }
                    if (mLstSelectedOverlay.get(index) > 0) {
                        if (mLstSelectedEffect.get(index) > 0) {
                            mLstFinalImage.set(index, mLstTempImage.get(index));
                        }
                    }
                } else if (isFrom.equals("overlay")) {
                    if (isOverlayApplied) {
                        isOverlayApplied = false;
                    }
                    if (mLstSelectedEffect.get(index) > 0) {
                        if (mLstSelectedOverlay.get(index) > 0) {
                            mLstFinalImage.set(index, mLstTempImage.get(index));
                            GPUImage mGPUImage = mLstGPUEffectImage.get(index);
                            mGPUImage.setImage(mLstFinalImage.get(index));
                            mLstGPUEffectImage.set(index, mGPUImage);
                        }
                    }
                }
                System.gc();
                // Slides the main menu back in and hides the row, its cancel bar and both sliders.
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
            case R.id.iv_frames:
                Log.e("onClick", "ivFrameBg");
                isFrom = "";
                hideBottomSubMenu();
                setFramesThumbRow();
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
            case R.id.iv_control:
                isFrom = "";
                if (canSelectPhoto()) {
                    // The slider moves to the slot's stored zoom before the row opens.
                    sb_zoom.setProgress(mLstSelectedZoom.get(getSelectedImage() - 1));
                    hideBottomSubMenu();
                    showControlViewRow();
                }
                break;
            case R.id.iv_symbol:
                Log.e("onClick", "iv_symbol");
                isFrom = "";
                removeSelection();
                hideBottomSubMenu();
                setStrickerViews();
                break;
            case R.id.iv_control_left: {
                if (selectedImageView() != null) {
                    Matrix mCurrentImageMatrix = selectedImageView().getCurrentImageMatrix();
                    if (mCurrentImageMatrix != null) {
                        // Each nudge moves the photo one pixel inside its slot through the view's
                        // image matrix.
                        mCurrentImageMatrix.postTranslate(-1.0f, (float) 0);
                        selectedImageView().setCurrentImageMatrix(mCurrentImageMatrix);
                    }
                }
                break;
            }
            case R.id.iv_control_right: {
                if (selectedImageView() != null) {
                    Matrix mCurrentImageMatrix = selectedImageView().getCurrentImageMatrix();
                    if (mCurrentImageMatrix != null) {
                        mCurrentImageMatrix.postTranslate(1.0f, (float) 0);
                        selectedImageView().setCurrentImageMatrix(mCurrentImageMatrix);
                    }
                }
                break;
            }
            case R.id.iv_control_bottom: {
                if (selectedImageView() != null) {
                    Matrix mCurrentImageMatrix = selectedImageView().getCurrentImageMatrix();
                    if (mCurrentImageMatrix != null) {
                        mCurrentImageMatrix.postTranslate((float) 0, 1.0f);
                        selectedImageView().setCurrentImageMatrix(mCurrentImageMatrix);
                    }
                }
                break;
            }
            case R.id.iv_control_top:
                if (selectedImageView() != null) {
                    Matrix mCurrentImageMatrix = selectedImageView().getCurrentImageMatrix();
                    if (mCurrentImageMatrix != null) {
                        mCurrentImageMatrix.postTranslate((float) 0, -1.0f);
                        selectedImageView().setCurrentImageMatrix(mCurrentImageMatrix);
                    }
                }
                break;
            case R.id.iv_save:
                // The save button stays disabled until onResume or a failed save enables it again,
                // so a double tap cannot start two saves.
                iv_save.setEnabled(false);
                isFrom = "";
                openSaveImage();
                break;
            case R.id.iv_gallery:
                isFrom = "";
                if (canSelectPhoto()) {
                    openCameraGallery();
                }
                break;
            // After confirmation, selectFrame on the current frame resets the zoom, the masks and
            // the slot images.
            case R.id.iv_reset:
                AlertDialog.Builder builder = new AlertDialog.Builder(mActivity, R.style.MyAlertDialog);
                builder.setMessage(getString(R.string.reset_confirmation));
                builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        selectFrame(mSelectedFrameNo);
                    }
                });
                builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
                builder.show();
                break;
        }
    }

    /**
     * Sets the static activity handle before findViews and initViews, since the helpers they call
     * read it. The cache folder is created only when Share.RestartAppForOnlyStorage returns true.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collage_setup);
        mActivity = SetupFourCollageActivity.this;
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this.getApplicationContext());
        findViews();
        initViews();
        if (Share.RestartAppForOnlyStorage(this)) {
            createExternalStoragePrivateFile();
        }
    }

    /**
     * Builds the download progress dialog, 0 to 100. A back press on it shows a cancel
     * confirmation. Closing it cancels the download and any open confirmation.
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
                builder = new AlertDialog.Builder(mActivity);
                builder.setCancelable(true);
                builder.setMessage(getResources().getString(R.string.cancel_download_msg)).setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        canceledDownload();
                        dialog.dismiss();
                    }
                }).setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                }).setIcon(android.R.drawable.ic_dialog_alert);
                alertDialog = builder.create();
                pDialog.setOnKeyListener(new DialogKeyListener());
                if (!mActivity.isFinishing()) {
                    pDialog.show();
                }
                pDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    public void onDismiss(DialogInterface dialog) {
                        Log.e("onCreateDialog", "onDismiss");
                        try {
                            if (downloadCollageOverlayTask != null) {
                                downloadCollageOverlayTask.cancel(true);
                                downloadCollageOverlayTask = null;
                            }
                            if (alertDialog != null) {
                                if (alertDialog.isShowing()) {
                                    alertDialog.dismiss();
                                }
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
     * so it stays open. Every other key is consumed.
     */
    private class DialogKeyListener implements DialogInterface.OnKeyListener {
        @Override
        public boolean onKey(DialogInterface dialogInterface, int keycode, KeyEvent event) {
            Log.e("onKeyDown: ", "onKeyDown");
            if (keycode == KeyEvent.KEYCODE_BACK) {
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
     * Cancelling only stops the result callback. A cancelled save is still handled in onResume, or
     * in onCancelled when the screen is resumed.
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
     * When all permissions are granted, code 0 either starts the overlay download, if the download
     * tile asked, or saves. Code 1 opens the picker. After a denial, the same set is asked again
     * while a rationale may be shown. A permission denied for good opens a dialog that leads to
     * the app's settings.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (permissions.length != 0) {
            boolean allGranted = true;
            for (int grantResult : grantResults) {
                if (grantResult != PackageManager.PERMISSION_GRANTED) {
                    allGranted = false;
                    break;
                }
            }
            if (allGranted) {
                switch (requestCode) {
                    case 0:
                        // The download tile asks with code 0 too; its grant starts the download.
                        if (isFrom.equals("download")) {
                            if (NetworkManager.isInternetConnected(getApplicationContext())) {
                                isFrom = "";
                                iv_cancel.performClick();
                                downloadCollageOverlayTask = new DownloadCollageOverlay();
                                downloadCollageOverlayTask.execute();
                            } else {
                                Share.showAlert(mActivity, getString(R.string.app_name),
                                        getString(R.string.interner_error));
                            }
                            break;
                        }
                        openSaveImage();
                        break;
                    case 1:
                        openCameraGallery();
                        break;
                }
            } else {
                boolean deny = false;
                for (String permission : permissions) {
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                        Log.e("denied", permission);
                        // Code 0 asks for storage again and any other code asks for camera plus
                        // storage, the same sets checkAndRequestPermissions uses.
                        if (requestCode == 0) {
                            ActivityCompat.requestPermissions(mActivity, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"}, 0);
                        } else {
                            ActivityCompat.requestPermissions(mActivity, new String[]{"android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"}, 1);
                        }
                    } else {
                        if (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED) {
                            Log.e("allowed", permission);
                        } else {
                            deny = true; // set to never ask again
                            Log.e("set to never ask again", permission);
                        }
                    }
                }
                // The settings dialog is shown once; isOpenPermissionDial also blocks new requests
                // until it is closed.
                if (deny && !isOpenPermissionDial) {
                    String title = requestCode == 0 ? "storage" : getPermissionTitle();
                    new androidx.appcompat.app.AlertDialog.Builder(this).setTitle("Permissions Required").setMessage("Please allow permission for " + title).setNegativeButton("Ok", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            isOpenPermissionDial = false;
                            Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", Uri.fromParts("package", SetupFourCollageActivity.this.getPackageName(), null));
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            SetupFourCollageActivity.this.startActivity(intent);
                        }
                    }).setPositiveButton("Cancel", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            isOpenPermissionDial = false;
                        }
                    }).setCancelable(false).create().show();
                    isOpenPermissionDial = true;
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (Share.RestartAppForOnlyStorage(this)) {
            iv_save.setEnabled(true);
            // Text typed in FontActivity comes back as a sticker; an edited text replaces the
            // sticker it was opened from.
            stickerView.takeTypedText();
            // A symbol picked in SymbolActivity is added as a sticker from its drawable resource
            // name, and the flag is cleared so it is added once.
            if (Share.isFromSymbol) {
                Log.e("onResume", "Share.isFromSymbol --> " + Share.isFromSymbol);
                Share.isFromSymbol = false;
                if (Share.SYMBOL != null) {
                    Uri uri = Uri.parse("android.resource://" + getPackageName() + "/drawable/" + Share.SYMBOL);
                    Drawable drawable = null;
                    try {
                        InputStream stream = getContentResolver().openInputStream(uri);
                        drawable = Drawable.createFromStream(stream, uri.toString());
                        Share.closeQuietly(stream);
                        Sticker sticker = new DrawableSticker(drawable);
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
            // A save that finished while the screen was away now opens its result.
            if (save_task != null && save_task.getStatus() == AsyncTask.Status.FINISHED) {
                if (saveDialog != null) {
                    if (saveDialog.isShowing()) {
                        saveDialog.dismiss();
                    }
                }
                viewSaveImage();
            }
        }
        // Asks the application to load ads when it reports none loaded.
        if (!LoveLocketFrameApplication.getInstance().isLoaded()) {
            LoveLocketFrameApplication.getInstance().LoadAds();
        }
    }

    /**
     * Centers the view in the effect row: x 400 and width 100 in a 1080-wide row scroll to 450 -
     * 540 = -90. smoothScrollTo clamps that to 0.
     */
    public void scrollCenterBarItem(View view) {
        hv_scroll_effects.smoothScrollTo(((int) view.getX() + view.getWidth() / 2) - hv_scroll_effects.getWidth() / 2, 0);
    }

    /**
     * Same as onPause: the save task is cancelled and its dialog closed unless the screen is
     * finishing.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (save_task != null) {
            save_task.cancel(true);
            if (!mActivity.isFinishing()) {
                if (saveDialog != null) {
                    if (saveDialog.isShowing()) {
                        saveDialog.dismiss();
                    }
                }
            }
        }
    }

    /**
     * Shows a spinner and starts UnZipTask for the overlay zip, but only while the download task
     * exists and is not cancelled. The spinner's dismiss listener cancels and drops the download
     * task.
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
        if (downloadCollageOverlayTask != null) {
            if (!downloadCollageOverlayTask.isCancelled()) {
                try {
                    new UnZipTask().execute(new String[]{mDirAppCacheZIPPath.getAbsolutePath(), getExternalCacheDir().toString()});
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Writes a given bitmap as a PNG to the private file, recycles the bitmap, and opens
     * StickerActivity.
     */
    public class saveImage extends AsyncTask<Void, Void, Void> {
        FileOutputStream outputStream = null;
        Bitmap bitmap;

        public saveImage(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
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

            if (saveDialog.isShowing())
                saveDialog.dismiss();

            freeBitmapMemory(bitmap);

            viewSaveImage();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            saveDialog = Share.showProgress(mActivity, "");
            main_layout.setDrawingCacheEnabled(false);

            if (!mActivity.isFinishing())
                saveDialog.show();
        }
    }

    /**
     * Writes mSaveBmp as a PNG to the private file and recycles it, whether or not the write
     * worked. On success StickerActivity opens; on failure the save button is enabled again and a
     * toast is shown.
     */
    public class SaveHighQualityImage extends AsyncTask<Void, Void, Void> {
        FileOutputStream outputStream = null;
        boolean isSaved = false;

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                outputStream = openFileOutput(filename, Context.MODE_PRIVATE);
                boolean written = mSaveBmp.compress(Bitmap.CompressFormat.PNG, 100, outputStream);

                outputStream.close();
                // isSaved is true only when compress reports success and the stream closes without
                // an exception.
                isSaved = written;
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            freeBitmapMemory(mSaveBmp);
            System.gc();
            Runtime.getRuntime().gc();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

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

        /**
         * While the screen is resumed, a task that is still the current save_task opens its result
         * as if it had finished.
         */
        @Override
        protected void onCancelled(Void aVoid) {
            super.onCancelled(aVoid);
            if (save_task == this && getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
                viewSaveImage();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            saveDialog = Share.showProgress(mActivity, "");
            if (!mActivity.isFinishing())
                saveDialog.show();
        }
    }

    /**
     * Streams the overlay zip into .collage in 1024-byte chunks and reports percent progress. On
     * success it queues the thumbnail download, then unzip. A failure or cancellation goes to
     * failedDownload.
     */
    private class DownloadCollageOverlay extends AsyncTask<String, String, String> {
        long downloadedBytes = 0;
        int chunkCount = 0, lastRead;
        boolean downloadFailed = false;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showDialog(0);
        }

        @Override
        protected String doInBackground(String... args) {
            InputStream inputStream = null;
            OutputStream output = null;
            try {
                // The URL is Share.API_URL plus the zip name, with spaces encoded as %20.
                String mImagePath = (Share.API_URL + "collage_overlay" + ".zip").replaceAll(" ", "%20");
                URL saveUrl = new URL(mImagePath);

                HttpURLConnection urlc = (HttpURLConnection) saveUrl.openConnection();
                urlc.setRequestMethod("GET");

                int fileSize = urlc.getContentLength();
                urlc.connect();

                inputStream = new BufferedInputStream(saveUrl.openStream(), 8192);

                File dp = new File(mDirAppCachePath.getAbsolutePath());
                if (!dp.exists()) {
                    dp.mkdirs();
                }

                File f = new File(mDirAppCacheZIPPath.getAbsolutePath());
                if (!f.exists()) {
                    f.createNewFile();
                }

                output = new FileOutputStream(f);

                byte data[] = new byte[1024];
                // The cancel check comes first in each pass, so a cancelled download stops at the
                // next chunk.
                while (!isCancelled() && (lastRead = inputStream.read(data)) != -1) {

                    downloadedBytes += lastRead;
                    chunkCount++;
                    // Percent is bytes so far × 100 / total: 512000 of 2048000 bytes gives 25.
                    publishProgress("" + (int) ((downloadedBytes * 100) / fileSize));
                    output.write(data, 0, lastRead);
                }

                output.flush();
                output.close();
                inputStream.close();

                // execute() uses AsyncTask's default serial executor, so the thumbnail download
                // queued here runs before the UnZipTask that onPostExecute queues later.
                if (!isCancelled()) runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        new DownloadCollageOverlayThumb().execute();
                    }
                });
                downloadFailed = false;
            } catch (Exception e) {
                e.printStackTrace();
                downloadFailed = true;
            } finally {
                Share.closeQuietly(output);
                Share.closeQuietly(inputStream);
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            Log.e("DownloadFrames", "onPostExecute");
            try {
                dismissDialog(0);
                pDialog.setProgress(0);
            } catch (Exception e) {
                e.printStackTrace();
            }
            Log.e("DownloadFrames", "onPostExecute ==> " + downloadCollageOverlayTask.isCancelled());
            if (downloadFailed) {
                failedDownload();
            } else {
                if (downloadCollageOverlayTask != null && !downloadCollageOverlayTask.isCancelled()) {
                    unzip();
                } else {
                    failedDownload();
                }
            }
        }

        @Override
        protected void onProgressUpdate(String... progress) {
            pDialog.setProgress(Integer.parseInt(progress[0]));
        }
    }

    /**
     * Downloads the thumbnail zip into .collage with no progress shown. Errors are printed and not
     * reported.
     */
    private class DownloadCollageOverlayThumb extends AsyncTask<String, String, String> {
        long downloadedBytes = 0;
        int chunkCount = 0, lastRead;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Log.e("DownloadFramesThumb: ", "onPreExecute");
        }

        @Override
        protected String doInBackground(String... args) {
            Log.e("DownloadFramesThumb", "doInBackground");
            try {
                String mImagePath = (Share.API_URL + "collage_overlay_thumb" + ".zip").replaceAll(" ", "%20");

                URL saveUrl = new URL(mImagePath);

                HttpURLConnection urlc = (HttpURLConnection) saveUrl.openConnection();
                urlc.setRequestMethod("GET");

                int fileSize = urlc.getContentLength();

                urlc.connect();

                InputStream inputStream = new BufferedInputStream(saveUrl.openStream(), 8192);

                File dp = new File(mDirAppCachePath.getAbsolutePath());
                if (!dp.exists()) {
                    dp.mkdirs();
                }

                File f = new File(mDirAppCacheThumbZIPPath.getAbsolutePath());
                if (!f.exists()) {
                    f.createNewFile();
                }

                OutputStream output = new FileOutputStream(f);

                byte data[] = new byte[1024];
                while ((lastRead = inputStream.read(data)) != -1) {

                    downloadedBytes += lastRead;
                    chunkCount++;
                    publishProgress("" + (int) ((downloadedBytes * 100) / fileSize));
                    output.write(data, 0, lastRead);
                }

                output.flush();
                output.close();
                inputStream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            Log.e("DownloadFramesThumb", "onPostExecute");
        }

        @Override
        protected void onProgressUpdate(String... progress) {
        }
    }

    /**
     * Appends one tile per downloaded overlay after the bundled ones, then clicks the menu button
     * again to show the longer row. View work inside doInBackground is posted to the UI thread.
     */
    class AddDownloadedCollageOverlays extends AsyncTask<Void, Void, Void> {

        final SetupFourCollageActivity activity = SetupFourCollageActivity.this;
        File[] rawThumbFiles;
        File[] thumbFiles;
        File[] rawFrameFiles;
        File[] frameFiles;
        int fileCount = 0;

        private AddDownloadedCollageOverlays() {
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            ll_menu.setVisibility(View.VISIBLE);
            rl_background.setVisibility(View.GONE);
            ll_cancel.setVisibility(View.INVISIBLE);

            hideBottomSubMenu();

            if (frames_progress != null && !frames_progress.isShowing()) {
                frames_progress = Share.showProgress(mActivity, "");
                if (!mActivity.isFinishing())
                    frames_progress.show();
            }
        }

        @Override
        protected Void doInBackground(Void... voids) {

            // Until the download is marked done, the tile at position 6, the download tile, is
            // removed first.
            if (!SharedPrefs.getBoolean(getApplicationContext(), "is_col_overlay_download")) {
                mLstCollageOverlayViews.remove(mOfflineCollageOverlay);
            }

            try {
                rawThumbFiles = setThumb();
                // Arrays sized 19. Non-null files are packed to the front, and fileCount is reset
                // between the two passes.
                thumbFiles = new File[mOnlineCollageOverlay];
                for (int i = 0; i < rawThumbFiles.length; i++) {
                    if (rawThumbFiles[i] != null && !rawThumbFiles[i].equals("")) {
                        Log.e("thumb_files", "Thumb getName --> " + rawThumbFiles[i].getName().trim().split(".png")[0]);

                        thumbFiles[fileCount] = rawThumbFiles[i];
                        fileCount++;

                        System.gc();
                    }
                }
                Log.e("doInBackground: ", "thumb_files length ==> " + thumbFiles.length);

                fileCount = 0;
                System.gc();
            } catch (OutOfMemoryError outOfMemoryError) {
                outOfMemoryError.printStackTrace();
                System.gc();
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                rawFrameFiles = setData();
                frameFiles = new File[mOnlineCollageOverlay];
                for (int i = 0; i < rawFrameFiles.length; i++) {
                    if (rawFrameFiles[i] != null && !rawFrameFiles[i].equals("")) {
                        Log.e("frames_files", "if getName --> " + rawFrameFiles[i].getName().trim().split(".png")[0]);

                        frameFiles[fileCount] = rawFrameFiles[i];
                        fileCount++;

                        System.gc();
                    }
                }
                System.gc();
            } catch (OutOfMemoryError outOfMemoryError) {
                outOfMemoryError.printStackTrace();
                System.gc();
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                sortArray(thumbFiles);
                sortArray(frameFiles);
                // With 19 thumbnails and 6 bundled overlays, tiles 6 to 24 are built, and tile i
                // uses file i - 6.
                int total_frames = thumbFiles.length + mOfflineCollageOverlay;

                Log.e("doInBackground: ", "total_frames ==> " + total_frames);

                for (int i = 0; i < thumbFiles.length; i++) {
                    Log.e("doInBackground: ", "i ==> " + i + " thumb_files ==> " + thumbFiles[i]);
                }

                for (int i = mOfflineCollageOverlay; i < total_frames; i++) {
                    Log.e("after sort", "i --> " + i + " thumb_files --> " + thumbFiles[i - mOfflineCollageOverlay]);

                    final View row = getLayoutInflater().inflate(R.layout.row_main, null, false);
                    final SelectableRoundedImageView[] holders = new SelectableRoundedImageView[1];

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            holders[0] = ((SelectableRoundedImageView) row.findViewById(R.id.iv_item));
                            holders[0].setScaleType(ImageView.ScaleType.FIT_XY);
                            ((SelectableRoundedImageView) row.findViewById(R.id.iv_border)).setBackgroundResource(R.drawable.frame_border);
                        }
                    });
                    runOnUiThread(new FourCollageOverlayRunnable(this, holders, i - mOfflineCollageOverlay, i));

                    final Drawable drawable = Drawable.createFromPath(thumbFiles[i - mOfflineCollageOverlay].getAbsolutePath());

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            holders[0].setBackground(drawable);
                        }
                    });

                    System.gc();

                    final int finalI = i;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The full overlay image is loaded through Universal Image Loader and
                            // set as the image of the tile's border view.
                            ImageLoader.getInstance().loadImage("file:///" + frameFiles[finalI - mOfflineCollageOverlay].getAbsolutePath(), new SimpleImageLoadingListener() {

                                @Override
                                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                    super.onLoadingComplete(imageUri, view, loadedImage);
                                    ((SelectableRoundedImageView) row.findViewById(R.id.iv_border)).setImageBitmap(loadedImage);
                                    ((SelectableRoundedImageView) row.findViewById(R.id.iv_border)).setScaleType(ImageView.ScaleType.FIT_XY);
                                    loadedImage = null;
                                }
                            });
                        }
                    });
                    System.gc();
                    Runtime.getRuntime().gc();

                    mLstCollageOverlayViews.add(row);
                }
            } catch (OutOfMemoryError outOfMemoryError) {
                outOfMemoryError.printStackTrace();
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
            Log.e("onPostExecute: ", "frames_progress ==> " + frames_progress);

            if (frames_progress != null && frames_progress.isShowing()) {
                frames_progress.dismiss();
            }
            // Clicking the menu button again goes through setCollageOverlayThumbRow, which now
            // re-attaches the cached tiles.
            iv_menu_collage_overlay.performClick();
        }

        /**
         * Sorts by file name without its first character, the "." that unpacking adds. Comparison
         * is lexical: "10.png" sorts before "2.png".
         */
        private void sortArray(File[] files) {
            Arrays.sort(files, new Comparator<File>() {
                public int compare(File f1, File f2) {
                    Log.e("compare: ", "f1.getName() ==> " + f1.getName().substring(1));
                    Log.e("compare: ", "f2.getName() ==> " + f2.getName().substring(1));
                    return (f1.getName().substring(1)).compareTo(f2.getName().substring(1));
                }
            });
            int x = files.length;
            for (int i = 0; i < x; i++) {
                Log.e("sortArray: ", "Name ==> " + files[i].getName());
            }
        }
    }

    /**
     * Unpacks the thumbnail zip, then the overlay zip. A good result adds the new tiles; a bad one
     * goes to failedDownload.
     */
    private class UnZipTask extends AsyncTask<String, Void, Boolean> {
        @Override
        protected Boolean doInBackground(String... params) {
            Log.e("UnZipTask", "doInBackground");
            // The thumbs zip is unpacked before the overlay zip. The task reports whether the
            // thumbs zip unpacked.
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

                if (result)
                    new AddDownloadedCollageOverlays().execute();
                else
                    failedDownload();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Writes each entry as a hidden file: "a.png" becomes "<cache>/.collage/.a.png". An entry
         * that resolves outside the folder is skipped. An IOException returns false; any other
         * exception falls through to true.
         */
        private boolean unpackZip(String path) {
            Log.e("unpackZip: ", "path + zipname ==> " + path);
            InputStream is;

            ZipInputStream zis = null;
            FileOutputStream fout = null;
            try {
                is = new FileInputStream(path);
                zis = new ZipInputStream(new BufferedInputStream(is));
                ZipEntry ze;
                byte[] buffer = new byte[1024];
                int count;

                while ((ze = zis.getNextEntry()) != null) {

                    String filename = ze.getName();
                    Log.e("unpackZip", "unzip filename :==>" + filename);
                    Log.e("unpackZip", "ze Size :==>" + ze.getSize());
                    File f = new File(mDirAppCachePath + "/." + filename);
                    if (!isInsideDir(mDirAppCachePath, f)) {
                        zis.closeEntry();
                        continue;
                    }

                    fout = new FileOutputStream(f);

                    while ((count = zis.read(buffer)) != -1) {
                        fout.write(buffer, 0, count);
                    }
                    fout.close();
                    zis.closeEntry();
                }

                zis.close();

                return true;
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                Share.closeQuietly(fout);
                Share.closeQuietly(zis);
            }
            return true;
        }

        /**
         * Compares canonical paths, so ".." segments and links are resolved first. The trailing
         * separator keeps "/c/.collage2/a" from counting as inside "/c/.collage".
         */
        private boolean isInsideDir(File baseDir, File file) throws IOException {
            String basePath = baseDir.getCanonicalPath();
            if (!basePath.endsWith(File.separator)) {
                basePath = basePath + File.separator;
            }
            return file.getCanonicalPath().startsWith(basePath);
        }

        /**
         * Same as unpackZip, but into the thumbnail folder, which is created if it is missing.
         */
        private boolean unpackThumbZip(String path) {
            Log.e("unpackZip: ", "Thumb path + zipname ==> " + path);
            InputStream is;

            ZipInputStream zis;
            try {
                is = new FileInputStream(path);
                zis = new ZipInputStream(new BufferedInputStream(is));
                ZipEntry ze;
                byte[] buffer = new byte[1024];
                int count;

                while ((ze = zis.getNextEntry()) != null) {

                    String filename = ze.getName();
                    Log.e("unpackZip", "Thumb unzip filename :==>" + filename);
                    Log.e("unpackZip", "Thumb ze Size :==>" + ze.getSize());
                    File filePath = new File(mDirOverlayThumbPath);
                    if (!filePath.exists()) {
                        filePath.mkdirs();
                    }
                    File f = new File(mDirOverlayThumbPath + "/." + filename);
                    if (!isInsideDir(filePath, f)) {
                        zis.closeEntry();
                        continue;
                    }

                    FileOutputStream fout = new FileOutputStream(f);

                    while ((count = zis.read(buffer)) != -1) {
                        fout.write(buffer, 0, count);
                    }
                    fout.close();
                    zis.closeEntry();
                }

                zis.close();

                return true;
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }
    }

    /**
     * Builds all 19 overlay tiles in the background, then attaches them and opens the overlay row
     * on the UI thread.
     */
    private class setOverlayRowThumb extends AsyncTask<Void, Void, Void> {

        Dialog progressDialog;

        @Override
        protected Void doInBackground(Void... params) {

            try {
                for (int i = 0; i < moverlay.length; i++) {
                    rowOverlay(i);
                }
                Log.e("view_list_overlay", "size --> " + mLstOverlayViews.size());
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);


            try {
                ll_row_overlay.removeAllViews();
                for (int i = 0; i < mLstOverlayViews.size(); i++) {
                    RemoveParent(mLstOverlayViews.get(i));
                    ll_row_overlay.addView(mLstOverlayViews.get(i));

                }
                showOverlayViewRow();
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = Share.showProgress(mActivity, "");
            if (!mActivity.isFinishing()) {
                progressDialog.show();
            }
        }
    }

    /**
     * Builds the 7 frame tiles in the background, then opens the row and closes the shared
     * progress dialog.
     */
    private class setFramesRowThumb extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {

            try {
                for (int i = 0; i < mframes.length; i++) {
                    row_frames(i);
                }
                Log.e("view_list_frame", "size --> " + mLstFrameViews.size());
            } catch (Exception e) {
                e.printStackTrace();
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
                System.gc();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            try {
                ll_row_frame.removeAllViews();
                showFramesViewRow();
                for (int i = 0; i < mLstFrameViews.size(); i++) {
                    RemoveParent(mLstFrameViews.get(i));
                    ll_row_frame.addView(mLstFrameViews.get(i));

                }
                if (frames_progress != null && frames_progress.isShowing()) {
                    frames_progress.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            frames_progress = Share.showProgress(SetupFourCollageActivity.mActivity, "");
            if (!mActivity.isFinishing()) {
                frames_progress.show();
            }
        }
    }

    /**
     * Renders the 14 preview tiles from the selected slot's reduced thumbnail source. It stores
     * them under the slot and opens the effect row.
     */
    private class setEffectRowThumb extends AsyncTask<Void, Void, Void> {

        Dialog progressDialog;
        ArrayList<View> effectViews;

        @Override
        protected Void doInBackground(Void... params) {

            gpuImage = new GPUImage(getApplicationContext());
            int selected_img = getSelectedImage();
            // The thumbnail source is reduced again before any filter runs, which keeps each
            // preview render small.
            gpuImage.setImage(Share.ReduceBitmap(mLstCompressedBitmap.get(selected_img - 1)));
            try {
                for (int i = 0; i <= filter_name.length; i++) {
                    Log.e("setEffectRowThumb", "--> " + i);
                    effectViews.add(effectRow(i));
                }
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            try {
                int selected_img = getSelectedImage();
                mapViewEffects.put(selected_img, effectViews);
                ll_row_effects.removeAllViews();
                for (int i = 0; i < effectViews.size(); i++) {
                    RemoveParent(effectViews.get(i));
                    ll_row_effects.addView(effectViews.get(i));
                }
                showEffectViewRow();
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            effectViews = new ArrayList<>();
            progressDialog = Share.showProgress(mActivity, "");
            if (!mActivity.isFinishing()) {
                progressDialog.show();
            }
        }
    }

    /**
     * Builds the background tiles from assets in the background, then attaches them and opens the
     * row.
     */
    private class setCollageBGRowThumb extends AsyncTask<Void, Void, Void> {

        Dialog progressDialog;

        @Override
        protected Void doInBackground(Void... params) {

            try {
                setBGList();
                Log.e("listViewCollageBG", "size --> " + mLstCollageBgViews.size());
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
                for (int i = 0; i < mLstCollageBgViews.size(); i++) {
                    RemoveParent(mLstCollageBgViews.get(i));
                    ll_row_collage_bg.addView(mLstCollageBgViews.get(i));

                }
                showCollageBGRow();
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = Share.showProgress(mActivity, "");
            if (!mActivity.isFinishing()) {
                progressDialog.show();
            }
        }
    }

    /**
     * When the download is marked done and every file is present, it builds only the 6 bundled
     * tiles; AddDownloadedCollageOverlays then appends the rest and shows the row. Otherwise it
     * builds 7 tiles, the last being the download tile, and shows them directly.
     */
    private class setCollageOverlayRowThumb extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {

            Log.e("doInBackground: ", "IS_COL_OVERLAY_DOWNLOAD ==> " + SharedPrefs.getBoolean(getApplicationContext(), "is_col_overlay_download"));
            Log.e("doInBackground: ", "isAllFileAvailable() ==> " + isAllFileAvailable());
            try {
                if (SharedPrefs.getBoolean(getApplicationContext(), "is_col_overlay_download") && isAllFileAvailable()) {
                    for (int i = 0; i < mCollageOverlay.length; i++) {
                        row_col_overlay(i);
                    }
                } else {
                    for (int i = 0; i <= mCollageOverlay.length; i++) {
                        row_col_overlay(i);
                    }
                }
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

                if (SharedPrefs.getBoolean(getApplicationContext(), "is_col_overlay_download") && isAllFileAvailable()) {
                    new AddDownloadedCollageOverlays().execute();
                } else {
                    ll_row_collage_overlay.removeAllViews();
                    showCollageOverlayRow();
                    for (int i = 0; i < mLstCollageOverlayViews.size(); i++) {
                        RemoveParent(mLstCollageOverlayViews.get(i));
                        ll_row_collage_overlay.addView(mLstCollageOverlayViews.get(i));
                    }
                    if (frames_progress != null && frames_progress.isShowing()) {
                        frames_progress.dismiss();
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            frames_progress = Share.showProgress(SetupFourCollageActivity.mActivity, "");
            if (!mActivity.isFinishing()) {
                frames_progress.show();
            }
        }
    }

    /**
     * Applies the slot's GPUImage filter off the UI thread and stores the result as the shown
     * bitmap. The slot is captured in onPreExecute, so a selection change during the render does
     * not change which slot is written.
     */
    public class getEffectedBitmap extends AsyncTask<Void, Void, Void> {

        int selectedImage = 0;
        Dialog progressDialog;

        @Override
        protected Void doInBackground(Void... params) {

            Log.e("getEffectedBitmap", "doInBackground");
            GPUImage mGPUImage = mLstGPUEffectImage.get(selectedImage - 1);
            mLstTempImage.set(selectedImage - 1, mGPUImage.getBitmapWithFilterApplied());
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            selectedImageView().setImageBitmap(mLstTempImage.get(selectedImage - 1));
            if (progressDialog != null && progressDialog.isShowing()) {
                Log.e("progress", "dissmiss");
                progressDialog.dismiss();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = Share.showProgress(mActivity, "");
            if (!mActivity.isFinishing()) {
                progressDialog.show();
            }
            selectedImage = getSelectedImage();
        }
    }

    /**
     * Decodes each picked path into the per-slot lists, in pick order, in the background. It then
     * clears the pick list and masks the frame. Photo i uses the GPUImage created for slot i + 1,
     * so there must be no more picks than slots.
     */
    private class initComponents extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progress = Share.showProgress(mActivity, "");
            if (!mActivity.isFinishing()) {
                progress.show();
            }
        }


        @Override
        protected Void doInBackground(Void... cont) {
            try {
                Log.e("doInBackground: ", "Share.selected_image_list ==> " + Share.selected_image_list.size());
                if (Share.selected_image_list.size() > 0) {
                    for (int i = 0; i < Share.selected_image_list.size(); i++) {
                        Log.e("doInBackground: ", "i ==> " + i + " image ==> " + Share.selected_image_list.get(i));
                        Bitmap b1 = Share.CompressBitmap(Share.decodeFile(new File(Share.selected_image_list.get(i))));
                        mLstSelectedBitmap.add(b1);
                        mLstTempImage.add(b1);
                        mLstFinalImage.add(b1);

                        GPUImage gpuImage1 = mLstGPUEffectImage.get(i);
                        gpuImage1.setImage(b1);
                        mLstGPUEffectImage.set(i, gpuImage1);

                        ByteArrayOutputStream stream = new ByteArrayOutputStream();
                        b1.compress(Bitmap.CompressFormat.PNG, 50, stream);
                        // The thumbnail source holds the same bitmap as the other three lists.
                        mLstCompressedBitmap.add(b1);
                        System.gc();
                    }

                }
                Log.e("doInBackground: ", "mLstSelectedBitmap ==> " + mLstSelectedBitmap.size());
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
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            Share.selected_image_list.clear();
            Share.selected_image_list = new ArrayList<>();
            startMasking();
            if (progress != null && progress.isShowing()) {
                progress.dismiss();
            }
        }

    }

    /**
     * Blends the selected slot's overlay over its base in the background and stores the result as
     * the shown bitmap. On the UI thread it puts the result on screen and makes it the slot's
     * GPUImage base. The slot index is captured in onPreExecute.
     */
    private class MakingOverlay extends AsyncTask<String, Void, Boolean> {
        Dialog progressDialog = null;
        Bitmap b2 = null;
        int selectedIndex;

        @Override
        protected Boolean doInBackground(String... data) {

            Log.e("MakingOverlay", "selected_subframe_tag --> " + selected_subframe_tag);
            // Nothing is done for a slot without a base bitmap.
            if (mLstFinalImage != null && mLstFinalImage.size() > 0 && mLstFinalImage.get(selectedIndex) != null) {
                Log.e("MakingOverlay", "listFinalImage --> " + mLstFinalImage.get(selectedIndex));

                if (mLstSelectedOverlay != null && mLstSelectedOverlay.size() > 0) {
                    // Overlay 0 shows the base unchanged; any other overlay blends through
                    // get_overlay.
                    if (mLstSelectedOverlay.get(selectedIndex) == 0)
                        bmOut_img = mLstFinalImage.get(selectedIndex);
                    else {
                        b2 = get_overlay();
                        Log.e("doInBackground: ", "b2 ==> " + b2);
                        bmOut_img = b2;
                    }
                } else {
                    b2 = get_overlay();
                    Log.e("doInBackground: ", "b2 ==> " + b2);
                    bmOut_img = b2;
                }

                mLstTempImage.set(selectedIndex, bmOut_img);


            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            selectedIndex = getSelectedImage() - 1;
            progressDialog = Share.showProgress(mActivity, "");
            if (!mActivity.isFinishing()) {
                progressDialog.show();
            }
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            try {
                if (mLstTempImage != null && mLstTempImage.size() > 0) {

                    selectedImageView().setImageBitmap(mLstTempImage.get(selectedIndex));
                    if (mLstGPUEffectImage != null && mLstGPUEffectImage.size() > 0) {
                        GPUImage gpuImage = mLstGPUEffectImage.get(selectedIndex);
                        gpuImage.setImage(mLstTempImage.get(selectedIndex));
                        mLstGPUEffectImage.set(selectedIndex, gpuImage);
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

}
