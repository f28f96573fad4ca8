/*
 * Edits a five-photo collage: photos sit in masked slots over one of six frame artworks, are
 * zoomed, nudged, filtered and overlaid one slot at a time, and the layout is rendered to an
 * app-private PNG opened in StickerActivity. Per-slot lists are indexed by slot number minus one,
 * the slot number being the last character of the selected view's id name in
 * selected_subframe_tag. Slot rectangles on a 480-wide design are scaled to the measured frame
 * width inside a layout listener, so setFrameDimen must run before setMasking. Slow steps run in
 * AsyncTasks behind progress dialogs, including downloading and unzipping extra collage overlays.
 */
package com.zenroro.locket.photo.frame.couple.activity.photoCollage;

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
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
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

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.ViewTarget;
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
import com.zenroro.locket.photo.frame.couple.widget.MaskableFrameLayout4;
import com.zenroro.locket.photo.frame.couple.widget.MaskableFrameLayout5;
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
 * This activity edits a collage of several photos: per-image zoom, nudging, effects and overlays,
 * plus frames, backgrounds, stickers, text and saving.
 *
 * Lays out a five-photo collage. Each photo slot pairs a masked frame with a selection overlay of
 * the same bounds, both positioned from design rectangles scaled to the device width.
 *
 * Editor for a five-photo collage. Per-slot state lives in parallel lists indexed by slot number
 * minus one.
 *
 * The static views, lists and mActivity belong to the most recently created instance and are
 * shared by every instance of this activity. getSelectedImage and getSelectionFrame read
 * mActivity, so it must be set before either one runs.
 *
 * Five-photo collage editor. Much of its editing state is static, so it outlives a single instance
 * of this activity within the process.
 *
 * Editor for the five-photo collage. Views and selection state are static so the static
 * setOverlayOpacityEnabled can reach them through mActivity, which must be set before that call.
 *
 * Sets up a five-image collage. Selected images are decoded into parallel per-image lists, and
 * AsyncTasks build the frame, overlay, background and effect rows, each showing a progress dialog
 * while it runs.
 */
@SuppressWarnings({"deprecation", "unchecked"})
public class SetupFiveCollageActivity extends AppCompatActivity implements View.OnClickListener {

	/**
	 * Static reference used for permission checks and alerts. It is set to null in cleanAll.
	 *
	 * These views and lists are static so that the static showSelection can reach them without an
	 * activity instance.
	 */
	@SuppressLint({"StaticFieldLeak"})
	public static Activity mActivity = null;

	// Root folder for downloaded collage overlays, "<external cache>/.collage".
	// DownloadCollageOverlay writes the frame zip inside it, unpackZip extracts the frame images
	// into it, setData counts the image files there, and canceledDownload and failedDownload call
	// delete on it.
	File mDirAppCachePath;
	private String mDirOverlayPath;
	// Destination of the frame zip download. DownloadCollageOverlay creates the file if it is
	// missing and overwrites it; UnZipTask reads it back through unpackZip.
	private File mDirAppCacheZIPPath;
	// Folder that unpackThumbZip extracts thumbnails into, creating it on the first entry.
	// setThumb and isAllFileAvailable count the image files found there.
	private String mDirOverlayThumbPath;
	// Destination of the thumbnail zip written by DownloadCollageOverlayThumb and read by
	// unpackThumbZip.
	private File mDirAppCacheThumbZIPPath;

	// TOP
	private RelativeLayout main_layout;
	// Panel that holds the bottom sub-menu rows. Its visibility is how showSelection and saveImage
	// tell that a sub-row is open; the cancel button hides it again.
	private static RelativeLayout rl_background;
	private static LinearLayout ll_row_collage_overlay;
	private static LinearLayout ll_row_frame,ll_row_sticker;
	private static LinearLayout ll_row_collage_bg;
	private ImageView iv_back, iv_save, iv_image_swap;
	// Reset button; onClick asks for confirmation before reapplying the current frame.
	private static ImageView iv_reset;
	// ll_menu is the main menu row; the others hold the sub-rows that hideBottomSubMenu hides
	// before a show method makes one visible.
	private static HorizontalScrollView ll_menu, hs_collage_overlay, hs_collage_bg,hv_scroll_frame, hv_scroll_symbol;
	private ImageView iv_collage_bg, iv_gallery, iv_frames, iv_symbol ,iv_add_text;
	private ImageView iv_menu_collage_overlay;
	// Whole-collage overlay image drawn above the photos. GetImageHeight gives it the same
	// centered layout params as the frame container so it lines up, and picking tile 0 makes it
	// INVISIBLE rather than clearing its image.
	ImageView iv_collage_overlay;

	// Result of the last MakingOverlay run: either the blended bitmap from get_overlay or the
	// slot's final image itself when its overlay is 0. cleanAll recycles it if it is not already
	// recycled.
	private Bitmap bmOut_img = null;

	// Sticker layer over the collage. GetImageHeight sizes it like the frame container, onResume
	// adds symbol stickers and typed text to it, and saveImage hides its control handles before
	// the layout is captured.
	private static StickerView stickerView;


	// EFFECT TAB
	@SuppressLint({"StaticFieldLeak"})
	private static ImageView iv_cancel;
	// Menu button for effects. showSelection clicks it in code to rebuild the effect row when a
	// different slot is chosen while the row is open.
	@SuppressLint({"StaticFieldLeak"})
	private static ImageView iv_effect;
	@SuppressLint({"StaticFieldLeak"})
	private static LinearLayout ll_cancel;
	// Shared by setEffectRowThumb and effectRow to draw effect thumbnails from a reduced copy of
	// the selected slot's photo. Full-size results come from mLstGPUEffectImage instead.
	GPUImage gpuImage;

	// Pivot point for the postScale calls in rescaleImage.
	private float mCurrentMidX, mCurrentMidY;

	// CONTROLS

	private ImageView iv_control;
	// Nudge buttons. Each press moves the selected photo's image matrix by one pixel in its
	// direction; see onClick.
	private static ImageView iv_control_top, iv_control_bottom, iv_control_right, iv_control_left;
	// Row with the nudge buttons; showControlViewRow shows the zoom bar with it, and the other
	// show methods hide the zoom bar.
	@SuppressLint({"StaticFieldLeak"})
	private static LinearLayout ll_row_control;

	// FRAMES

	@SuppressLint({"StaticFieldLeak"})
	private static LinearLayout ll_row_overlay;
	// Row of effect tiles for the selected slot. Its children are swapped between slots from the
	// cache in mapViewEffects.
	@SuppressLint({"StaticFieldLeak"})
	private static LinearLayout ll_row_effects;

	// ZOOM
	private static LinearLayout ll_zoom;
	// Label under the zoom bar: progress times 100 divided by maxZoom, using integer division.
	private static TextView tv_zoom;
	@SuppressLint({"StaticFieldLeak"})
	private static AppCompatSeekBar sb_zoom;
	// Divisor for the zoom label only. Progress 30 shows 30 * 100 / 60 = 50 and progress 60 shows
	// 100; the scale applied to the photo is computed separately in the zoom listener.
	private static int maxZoom = 60;
	// Zoom bar progress saved per slot, indexed by slot minus one. resetZoom refills it with one
	// zero per slot, onStopTrackingTouch stores the user's value, and showSelection and the
	// nudge-row button move the bar back to the stored value when a slot is chosen.
	private static ArrayList<Integer> mLstSelectedZoom = new ArrayList<>();
	// Set just before the zoom bar is moved in code. The zoom listener sees it, skips rescaling
	// the photo for that one change, and clears it.
	private static boolean mIsZoomFromImgSelect = false;

	// OVERLAY
	private ImageView iv_overlay;
	// Label under the opacity bar: progress times 100 divided by maxOpacity, using integer
	// division.
	private static TextView tv_progress;
	@SuppressLint({"StaticFieldLeak"})
	private static AppCompatSeekBar sb_opacity;
	// Row holding the opacity bar; showOverlayViewRow makes it visible and the other show methods
	// hide it.
	@SuppressLint({"StaticFieldLeak"})
	private static LinearLayout ll_overlay_opacity;
	/**
	 * Upper bound used for the overlay opacity seek bar.
	 *
	 * Divisors for the percentage labels. Results use integer division, so fractions are dropped.
	 *
	 * Top of the opacity seek bar. Progress is shown as a percentage of this value.
	 */
	private static int maxOpacity = 90;

	// Effect tile chosen for each slot, indexed by slot minus one. 0 is the no-effect tile; a
	// value n above 0 means filters.filters.get(n - 1), so 3 means HUE.
	private static ArrayList<Integer> mLstSelectedEffect = new ArrayList<>();
	/**
	 * Both lists are indexed by getSelectedImage() - 1, so slot tags start at 1 and each list
	 * needs an entry per slot.
	 *
	 * Indexed by zero-based image slot in MakingOverlay. It is static, so it keeps its contents
	 * across instances of this activity.
	 */
	private static ArrayList<Integer> mLstSelectedOverlay = new ArrayList<>();
	// Opacity bar progress per slot, indexed by slot minus one. get_overlay records the bar's
	// value here after drawing, picking a nonzero overlay tile sets 90, and replaceImage resets it
	// to 0.
	private static ArrayList<Integer> mLstSelectedOverlayOpacity = new ArrayList<>();

	private String savedfilepath = "";
	// Name of the app-private file the save tasks write with openFileOutput; viewSaveImage passes
	// the same name to StickerActivity as the "image" extra.
	private String filename = "bitmap.png";

	// Which sub-menu or pending action the last menu press belongs to. "effect" and "overlay"
	// steer what the cancel button commits, "download" marks a storage request made by the
	// download tile so its grant starts the download, and other presses set it to "".
	private String isFrom = "";

	// On-screen bounds, in pixels, of slots 1 to 5, one row of four values per slot. initSubFrame
	// computes them from the design rectangles and showSelection reads them to place the red
	// border, so a slot has to be laid out before it can be selected.
	public static float frame1_width,frame1_height,frame1_x,frame1_y;
	public static float frame2_width,frame2_height,frame2_x, frame2_y;
	public static float frame3_width,frame3_height,frame3_x, frame3_y;
	public static float frame4_width,frame4_height,frame4_x, frame4_y;
	public static float frame5_width,frame5_height,frame5_x, frame5_y;

	// Id name of the selected photo view, such as "iv_heart_3_2". Empty means no slot is selected;
	// getSelectedImage and isSelectFirstImage read its last character as the slot number.
	public static String selected_subframe_tag = "";
	// Tag passed to the previous showSelection call. With the effect row open, the row is rebuilt
	// only when the new tag differs from this one.
	public static String temp_selected_subframe = "";

	// Width of the frame background, set in GetImageHeight once layout is measured. setDefaultBG
	// and setOverlayList scale bitmaps to it and to mImgHeight, so both have to be nonzero first.
	private int mImgWidth = 0;
	private int mImgHeight;

	// Frame artwork. Its laid-out width becomes device_width, the base every slot rectangle is
	// scaled from.
	private ImageView ivFrameBg;
	/**
	 * Static, and the loop bound for initSubFrame. The loop reads this many entries from
	 * mListDimenFrame and looks up this many mask views.
	 *
	 * Number of photo slots. The loops and the per-slot list sizes depend on it.
	 *
	 * Five photo slots for this collage. setMasking loops up to this value.
	 *
	 * Number of frames in the current collage. showSelection loops from 1 up to this value, and a
	 * collage pick replaces it.
	 */
	private static int mSelectedCollage = 5;
	/**
	 * Forms the middle part of the mask view names, so it must match a layout variant that defines
	 * views for all five slots.
	 *
	 * Valid values are 1 to 6, matching mframes and the cases in setFrameDimen.
	 */
	private int mSelectedFrameNo = 1;

	private ArrayList<Bitmap> mLstSelectedBitmap = new ArrayList<>();
	private ArrayList<Bitmap> mLstTempImage = new ArrayList<>();
	private ArrayList<Bitmap> mLstFinalImage = new ArrayList<>();

	private ArrayList<Bitmap> mLstCompressedBitmap = new ArrayList<>();
	private ArrayList<GPUImage> mLstGPUEffectImage = new ArrayList<>();

	private static boolean isEffectApplied = false;
	private static boolean isOverlayApplied = false;

	private boolean isOpenPermissionDial = false;

	private Dialog progress;
	private ProgressDialog dialog;
	private AssetManager assetManager;
	/**
	 * Six frame layouts; selectFrame receives position + 1, so frame numbers run 1 to 6.
	 *
	 * Six frame thumbnails. setFramesRowThumb builds one row entry for each index, 0 to 5.
	 */
	public Integer[] mframes = {R.drawable.ic_collage5_1, R.drawable.ic_collage5_2,
			R.drawable.ic_collage5_3, R.drawable.ic_collage5_4,
			R.drawable.ic_collage5_5, R.drawable.ic_collage5_6,
	};
	private int offline_frames_no = mframes.length;
	// Added to mframes.length in the loops over the fl_ containers and iv_heart_ views; at 0 those
	// loops cover frames 1 to 6.
	private int online_frames_no = 0;

	// Holds whichever slide animation was loaded last; the show methods reload it before each use.
	private Animation bottomDown;
	// Width of the laid-out frame background in pixels, set in setMaskImage's layout listener just
	// before initSubFrame scales the design rectangles by device_width / 480.
	private float device_width;

	// Only its length is read: setEffectRowThumb builds filter_name.length + 1 = 14 tiles, tile 0
	// being the no-effect tile, so the count has to stay equal to the 13 entries in filters.
	private String[] filter_name = {"CONTRAST","PIXELATION", "HUE", "GAMMA", "GRAYSCALE",
			"SOBEL_EDGE_DETECTION","POSTERIZE", "FILTER_GROUP", "SATURATION",
			"VIGNETTE", "SKETCH", "HAZE", "LEVELS_FILTER_MIN"};

	// Filters in tile order, filled in initViews; effect tile n above 0 uses entry n - 1.
	private FilterList filters;

	// Two lists kept in step: entry i of names labels entry i of filters. effectRow reads the
	// filters list.
	private static class FilterList {
		public List<String> names = new LinkedList<>();
		public List<FilterType> filters = new LinkedList<>();


		/**
		 * Appends to both lists in one call, which keeps their indexes aligned.
		 */
		public void addFilter(final String name, final FilterType filter) {
			names.add(name);
			filters.add(filter);
		}

	}

	// Per-photo overlay artwork, indexed by the overlay tile a slot has chosen; tile 0 is the
	// no-overlay tile. Its length, 19, also sets mOnlineCollageOverlay, the number of downloaded
	// image files expected in each download folder.
	private Integer[] moverlay = {
			R.drawable.group, R.drawable.overlay_1, R.drawable.overlay_2,
			R.drawable.overlay_3, R.drawable.overlay_4, R.drawable.overlay_5,
			R.drawable.overlay_6, R.drawable.overlay_7, R.drawable.overlay_8,
			R.drawable.overlay_9, R.drawable.overlay_10, R.drawable.overlay_11,
			R.drawable.overlay_12,R.drawable.overlay_13, R.drawable.overlay_14,
			R.drawable.overlay_15,R.drawable.overlay_16, R.drawable.overlay_17,
			R.drawable.overlay_18};

	// Built-in whole-collage overlays; index 0 is the "none" tile. row_col_overlay also builds a
	// tile at the index equal to this length, 6, which starts the overlay download.
	Integer[] mCollageOverlay = {
			R.drawable.group,R.drawable.ic_col_overlay1,R.drawable.ic_col_overlay2,
			R.drawable.ic_col_overlay3,R.drawable.ic_col_overlay4,R.drawable.ic_col_overlay5
	};

	// Index of the download tile, equal to the number of built-in collage overlays, 6. Downloaded
	// tiles are appended from this index on.
	int mOfflineCollageOverlay = mCollageOverlay.length;
	// Number of downloaded overlay files expected in each of the two folders, 19. setData,
	// setThumb and isAllFileAvailable compare their counts to it, and AddDownloadedCollageOverlays
	// sizes its arrays with it.
	private int mOnlineCollageOverlay = moverlay.length;
	// Chosen whole-collage overlay; cleanAll resets it to 0.
	static int mSelectedCollageOverlay = 0;
	// Chosen background tile. 0 means the drawable background resource, any other value means
	// mCollageBgBitmap; setDefaultBG sets 1 and cleanAll resets it to 0.
	private static int mSelectedCollageBG = 0;
	private int mOldZoomProgress = 0;
	// Set by showSelection right before it moves the opacity bar in code, so the bar's change
	// listener does not start MakingOverlay for that move; setOverlayOpacityEnabled clears it.
	private static boolean isFromImgSelection = false;
	private static boolean isFromItemClick = false;

	// Bounds on the accumulated scale in rescaleImage.
	private float minScale = 1f;
	private float maxScale = 4f;
	private float newDist;
	private float currentScale = 1f;
	private float oldDist;
	// Dialog id for the download progress dialog; showDialog(0) builds it through onCreateDialog
	// and dismissDialog uses the same id.
	private static final int progress_bar_type = 0;

	// Download progress dialog, 0 to 100, created in onCreateDialog; DownloadCollageOverlay
	// updates its progress.
	private ProgressDialog pDialog;
	// Progress dialog of whichever save task ran last; onPause, onStop, onResume and the save
	// tasks dismiss it.
	private Dialog saveDialog;

	private FirebaseAnalytics mFirebaseAnalytics;

	private Matrix mMatrix1, mMatrix2;
	private float scale;
	// Save task in flight or finished. onPause and onStop cancel it, onResume opens the result
	// once it reports FINISHED, and viewSaveImage clears it.
	private AsyncTask save_task;

	// Sticker category icons; the entry at the same index in mStickersTitle names the category for
	// SymbolActivity.
	private Integer[] mStickers = {R.drawable.ic_flower,R.drawable.ic_teddy,R.drawable.ic_chocolate,R.drawable.ic_hearts,
			R.drawable.ic_couple};

	private String[] mStickersTitle = {"Flower","Teddy","Chocolate","Heart","Couple"};

	// Effect tile rows per slot, keyed by slot number 1 to 5 rather than minus one, since each row
	// is drawn from that slot's photo. initViews and replaceImage store empty lists, which
	// setEffectThumbRow takes as a request to build the row.
	private HashMap<Integer, ArrayList<View>> mapViewEffects = new HashMap<>();
	// Tile views built once and reused; the set*ThumbRow methods re-add them rather than inflating
	// again.
	private ArrayList<View> mLstFrameViews = new ArrayList<>(), mLstOverlayViews = new ArrayList<>(), mLstCollageOverlayViews = new ArrayList<>();
	private ArrayList<View> mLstCollageBgViews = new ArrayList<>();
	// Texture chosen in the background row. GetImageHeight puts it back on ivFrameBg after a frame
	// change when the chosen tile is not 0.
	private Bitmap mCollageBgBitmap = null;

	// Design rectangles of the current frame, one per slot in slot order. setFrameDimen refills it
	// and initSubFrame reads entry slot - 1.
	private ArrayList<DimensionsModel> mListDimenFrame = new ArrayList<>();

	// Design-space values per slot, filled by setFrameDimen for frames 1 to 6. They are fields, so
	// a frame number with no case keeps the previous frame's values.
	private int mImageWidth1 = 0, mImageHeight1 = 0;
	private int mImageX1 = 0, mImageY1 = 0;
	private int mImageWidth2 = 0, mImageHeight2 = 0;
	private int mImageX2 = 0, mImageY2 = 0;
	private int mImageWidth3 = 0, mImageHeight3 = 0;
	private int mImageX3 = 0, mImageY3 = 0;
	private int mImageWidth4 = 0, mImageHeight4 = 0;
	private int mImageX4 = 0, mImageY4 = 0;
	private int mImageWidth5 = 0, mImageHeight5 = 0;
	private int mImageX5 = 0, mImageY5 = 0;

	private String mode = "frame";

	// Progress dialog of the frame and collage overlay row builders; AddDownloadedCollageOverlays
	// dismisses it when the download tiles are added.
	private Dialog frames_progress = null;

	// Running overlay download, or null. It is cancelled and cleared when the progress or unzip
	// dialog is dismissed, and unzip starts UnZipTask only while it is non-null and not cancelled.
	private DownloadCollageOverlay downloadCollageOverlayTask = null;
	@SuppressLint({"StaticFieldLeak"})
	private static HorizontalScrollView hv_scroll_overlay,hv_scroll_effects;

	// Confirmation asked before a download is cancelled, built in onCreateDialog;
	// DialogKeyListener shows alertDialog on the back key.
	private AlertDialog.Builder builder = null;
	private AlertDialog alertDialog = null;

	// Full-size render from saveImage. SaveHighQualityImage writes it to disk and then recycles
	// it.
	private Bitmap mSaveBmp = null;
	// Measured size of main_layout before capture, used to put its layout params back after
	// drawing.
	private int mMainLayoutWidth = 0, mMainLayoutHeight = 0;

	private boolean mIsFromCreate = true;

	// Shows one frame container and lays it out. Every container is hidden first so only v stays
	// visible, GetImageHeight sizes the background and the shared layers, and setMaskImage then
	// waits for the next layout pass to place the slots.
	private void DisplayFrame(View v) {
		hideFrames();
		v.setVisibility(View.VISIBLE);

		GetImageHeight(v);

		setMaskImage();
	}

	// Sizes the frame background to the screen width while keeping the artwork's aspect ratio,
	// then waits for measurement to size the frame container, sticker layer and collage overlay to
	// match. Exceptions, such as a background with no drawable, are printed and leave the sizes as
	// they were.
	private void GetImageHeight(final View v) {
		Log.e("GetImageHeight: ","setup else");
		try {
			// Height for the full screen width. For a 1080-pixel screen and artwork 480 wide by
			// 600 high: ceil(1080 * 600 / 480) = 1350.
			int scaledHeight = (int) Math.ceil(((float) DisplayMetricsHandler.getScreenWidth() * ivFrameBg.getDrawable().getIntrinsicHeight())/ivFrameBg.getDrawable().getIntrinsicWidth());
			ivFrameBg.getLayoutParams().height = scaledHeight;
			ViewTreeObserver vto = ivFrameBg.getViewTreeObserver();
			// Measured sizes exist only once layout has run, so the rest waits for the next draw.
			// The listener removes itself first, so it runs once per call.
			vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
				public boolean onPreDraw() {
					ivFrameBg.getViewTreeObserver().removeOnPreDrawListener(this);
					int finalHeight = ivFrameBg.getMeasuredHeight();
					int finalWidth = ivFrameBg.getMeasuredWidth();
					// When the computed height exceeds the measured width, the width is recomputed
					// from the measured height. With a measured height of 1200 and 480 by 600
					// artwork: ceil(1200 * 480 / 600) = 960.
					if (scaledHeight > finalWidth) {
						finalWidth = (int) Math.ceil(((float) finalHeight * ivFrameBg.getDrawable().getIntrinsicWidth()) /ivFrameBg.getDrawable().getIntrinsicHeight());
					}
					ivFrameBg.getLayoutParams().width = finalWidth;
					mImgWidth = finalWidth;
					mImgHeight = scaledHeight;

					// Persists the frame size under the preference keys "frame_width" and
					// "frame_height".
					SharedPrefs.save(getApplicationContext(), "frame_width", finalWidth);
					SharedPrefs.save(getApplicationContext(), "frame_height", scaledHeight);

					// One params object is shared by the container, the sticker layer and the
					// collage overlay, so all three are the same size and centred in the parent.
					RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(mImgWidth, finalHeight);
					params.addRule(RelativeLayout.CENTER_IN_PARENT);
					v.setLayoutParams(params);
					stickerView.setLayoutParams(params);
					iv_collage_overlay.setLayoutParams(params);

					// Restores the chosen background after the frame change; with no texture
					// chosen yet, the default texture is scaled to the new size.
					if(mCollageBgBitmap != null){
						int flag = mSelectedCollageBG == 0
								? 0
								: 1;
						Log.e("flag",String.valueOf(flag));
						if(flag == 0){
							ivFrameBg.setImageResource(R.drawable.background);
						}else{
							ivFrameBg.setImageBitmap(mCollageBgBitmap);
						}
					}else{
						// Runs after mImgWidth and mImgHeight are assigned above, because
						// setDefaultBG scales to them and Bitmap.createScaledBitmap rejects a zero
						// size.
						setDefaultBG();
					}

					return true;
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}

		System.gc();
	}

	// Returns true when a slot is selected. Otherwise it shows the select-image alert and returns
	// false, so callers just skip their action.
	private boolean canSelectPhoto(){
		Log.e("canSelectPhoto", "getStickerSize.size() --> " +  stickerView.getStickerSize());
		Log.e("canSelectPhoto", "selected_subframe_tag --> " +  selected_subframe_tag);
		boolean value = false;
		if (selected_subframe_tag.equals("")){
			Share.showAlert(mActivity, getString(R.string.app_name), getString(R.string.select_image));
		}else{
			value = true;
		}
		return value;
	}

	private float ZoomInSpacing() {
		return (float) Math.sqrt(13882.13f);
	}

	// Tears the screen down before finish. Selection is cleared first while mActivity is still
	// set, since removeSelection looks up views through it; mActivity is cleared near the end. Any
	// exception stops the remaining steps and is only printed.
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

			// Remove All Images
			if (mLstSelectedBitmap != null && mLstSelectedBitmap.size() > 0) {
				// A list is cleared and nulled only if it has entries; an empty list is left as it
				// is.
				mLstSelectedBitmap.clear();
				mLstSelectedBitmap = null;
			}
			if(mLstTempImage != null && mLstTempImage.size() > 0){
				mLstTempImage.clear();
				mLstTempImage = null;
			}
			if(mLstFinalImage != null && mLstFinalImage.size() > 0){
				mLstFinalImage.clear();
				mLstFinalImage = null;
			}

			// Removes the sticker layer's child views and redraws it.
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

			// These static lists outlive the instance. initViews recreates any that is null, so
			// the next instance starts with fresh per-slot state.
			if(mLstSelectedEffect != null && mLstSelectedEffect.size() > 0) {
				mLstSelectedEffect.clear();
				mLstSelectedEffect = null;
			}
			if(mLstSelectedOverlay != null && mLstSelectedOverlay.size() > 0) {
				mLstSelectedOverlay.clear();
				mLstSelectedOverlay = null;
			}
			if(mLstSelectedOverlayOpacity != null && mLstSelectedOverlayOpacity.size() > 0) {
				mLstSelectedOverlayOpacity.clear();
				mLstSelectedOverlayOpacity = null;
			}
			if(mLstGPUEffectImage != null && mLstGPUEffectImage.size() > 0) {
				mLstGPUEffectImage.clear();
				mLstGPUEffectImage = null;
			}
			if (mapViewEffects != null && mapViewEffects.size() > 0) {
				mapViewEffects.clear();
				mapViewEffects = null;
			}

			// Resets the one-shot skip flags so none carries into the next visit.
			isFromImgSelection = false;
			isFromItemClick = false;
			mIsZoomFromImgSelect = false;

			// Clears the shared picker state so a later screen does not see this collage's picks.
			Share.selected_image_list.clear();
			Share.clickcount = 0;
			mSelectedCollageBG = 0;
			mSelectedCollageOverlay = 0;

			// Closes the download dialog if it is still showing.
			if (pDialog != null && pDialog.isShowing()) {
				try {
					dismissDialog(progress_bar_type);
					pDialog.setProgress(0);
				} catch (Exception e) {
					e.printStackTrace();
				}


			}

			// Cleared last, because the calls above resolve views through it.
			mActivity = null;

			System.gc();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// Highlights frame tile selected and resets the others. Slot selection is cleared first, so no
	// slot border stays on the new frame.
	private void SetFrameSelection(int selected) {

		removeSelection();

		for (int x = 0; x < ll_row_frame.getChildCount(); x++) {
			View rl_item_layout = ll_row_frame.getChildAt(x);

			SelectableRoundedImageView ifv_icon = rl_item_layout.findViewById(R.id.iv_border);

			ifv_icon.setBackgroundResource(x == selected ? R.drawable.selected_item_border : R.drawable.frame_border);
		}

	}
	// Same pattern for the whole-collage overlay row.
	final void SetCollageOverlaySelection(int selected) {

		removeSelection();

		for (int x = 0; x < ll_row_collage_overlay.getChildCount(); x++) {
			View rl_item_layout = ll_row_collage_overlay.getChildAt(x);

			SelectableRoundedImageView ifv_icon = rl_item_layout.findViewById(R.id.iv_border);

			ifv_icon.setBackgroundResource(x == selected ? R.drawable.selected_item_border : R.drawable.frame_border);
		}

	}

	// Creates the external cache folder if it does not exist; onCreate calls it only when
	// Share.RestartAppForOnlyStorage returns true.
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

	// Runs when the user confirms cancelling the download: deletes the .collage folder, cancels
	// the task, shows a toast and resets and closes the progress dialog.
	private void canceledDownload() {
		File file;
		if (mDirAppCachePath != null && mDirAppCachePath.exists()) {
			file = mDirAppCachePath;
			file.delete();
		}
		try {
			if(downloadCollageOverlayTask != null){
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

	// Checks permissions and requests the missing ones with checkFor as the request code, so
	// onRequestPermissionsResult can resume the matching action. checkFor 1 needs camera, read and
	// write all granted; any other value needs read or write. Returns true only when nothing has
	// to be requested.
	private boolean checkAndRequestPermissions(int checkFor) {
		boolean value = false;
		if (checkFor == 1) {
			int mWritePermission = ContextCompat.checkSelfPermission(mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
			int mReadPermission = ContextCompat.checkSelfPermission(mActivity, Manifest.permission.READ_EXTERNAL_STORAGE);
			int mCameraPermission = ContextCompat.checkSelfPermission(mActivity, Manifest.permission.CAMERA);
			if ((mWritePermission == PackageManager.PERMISSION_GRANTED) && (mReadPermission == PackageManager.PERMISSION_GRANTED) && (mCameraPermission == PackageManager.PERMISSION_GRANTED)) {
				value = true;
				Share.isAppOpenAdShow = true;
			} else {
				Share.isAppOpenAdShow = false;
				ActivityCompat.requestPermissions(mActivity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, checkFor);
			}
		} else {
			int mWritePermission = ContextCompat.checkSelfPermission(mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
			int mReadPermission = ContextCompat.checkSelfPermission(mActivity, Manifest.permission.READ_EXTERNAL_STORAGE);
			if ((mWritePermission == PackageManager.PERMISSION_GRANTED) || (mReadPermission == PackageManager.PERMISSION_GRANTED)) {
				value = true;
				Share.isAppOpenAdShow = true;
			} else {
				Share.isAppOpenAdShow = false;
				ActivityCompat.requestPermissions(mActivity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, checkFor);
			}
		}
		return value;
	}

    // Hides the containers fl_1 to fl_6; DisplayFrame shows one of them afterwards.
    private void hideFrames() {
        for (int i = 1; i <= mframes.length + online_frames_no; i++) {
            getSubFrames("fl_" + i).setVisibility(View.GONE);
        }
    }

    // Hides every sub-menu row so the show method called next leaves one row visible.
    private void hideBottomSubMenu() {
        hv_scroll_frame.setVisibility(View.GONE);
        hv_scroll_effects.setVisibility(View.GONE);
        hv_scroll_overlay.setVisibility(View.GONE);
        hv_scroll_symbol.setVisibility(View.GONE);
        ll_row_control.setVisibility(View.GONE);
        hs_collage_overlay.setVisibility(View.GONE);
        hs_collage_bg.setVisibility(View.GONE);
    }

    // Loads "<external cache>/.<tag>.png" as a drawable.
    private Drawable getMaskableDrawable(String sub_frame_tag) {
        Drawable imDrawable = Drawable.createFromPath(getExternalCacheDir() + "/." + sub_frame_tag + ".png");
        System.gc();
        return imDrawable;
    }

    // Finds a view by its id name through getIdentifier. Returns null when the name is not an id
    // in the app or no view with that id is in the current layout.
    private FrameLayout getSubFrames(String sub_frame_tag) {
        int resId = getResources().getIdentifier(sub_frame_tag, "id",
                getPackageName());
        if (resId != 0) {
            FrameLayout fl = findViewById(resId);
            if (fl != null) {
                return fl;
            }
        }
        return null;
    }

    // Same lookup for the masked slot containers named "maskable_fl_<frame>_<slot>". Callers cast
    // the result to the MaskableFrameLayout class numbered for the slot, so the layout's view
    // types have to match those names.
    private FrameLayout getSelectedMask(String mask_tag) {
        int resId = getResources().getIdentifier(mask_tag, "id",
                getPackageName());
        if (resId != 0) {
            FrameLayout fl = findViewById(resId);
            if (fl != null) {
                return fl;
            }
        }
        return null;
    }

    // Same lookup for the slot photo views named "iv_heart_<frame>_<slot>".
    private CollageImageView getImageView(String image_tag) {
        int resId = getResources().getIdentifier(image_tag, "id",
                getPackageName());
        if (resId != 0) {
            CollageImageView iv = findViewById(resId);
            if (iv != null) {
                return iv;
            }
        }
        return null;
    }

    // Returns one fixed point when width is less than height and another when it is greater; when
    // they are equal the new PointF is returned unset, at (0, 0).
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

    // Builds a new GPUImage filter for a type with fixed settings; effectRow calls it once per
    // thumbnail and once per full-size apply.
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
            // Contrast, then directional edge detection, then grayscale, applied in list order.
            case FILTER_GROUP:
                List<GPUImageFilter> filters = new LinkedList<GPUImageFilter>();
                filters.add(new GPUImageContrastFilter());
                filters.add(new GPUImageDirectionalSobelEdgeDetectionFilter());
                filters.add(new GPUImageGrayscaleFilter());
                return new GPUImageFilterGroup(filters);
            case SATURATION:
                return new GPUImageSaturationFilter(1.0f);
            // Vignette centred at (0.5, 0.5) in normalized image coordinates, in black, starting
            // at 0.3 and ending at 0.75.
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
            // Each enum constant has a case above, so this is reached only if a constant is added
            // without one.
            default:
                throw new IllegalStateException("No filter of that type!");
        }
    }

    // Filter kinds, in the order the effect tiles show them after tile 0.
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

    // Builds one effect tile. Tile 0 is the no-effect tile and starts highlighted; tile n above 0
    // renders its thumbnail by running filters.filters.get(n - 1) through the shared gpuImage, so
    // tile 3 shows HUE. Runs on the setEffectRowThumb worker thread.
    private View effectRow(final int position) {

        View rowView = getLayoutInflater().inflate(R.layout.row_main, null, false);

        SelectableRoundedImageView imageView = rowView.findViewById(R.id.iv_item);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);

        ImageView iv_border = rowView.findViewById(R.id.iv_border);
        ImageView iv_bg = rowView.findViewById(R.id.iv_bg);
        if (position == 0) {
            iv_bg.setVisibility(View.GONE);
            imageView.setBackground(getResources().getDrawable(R.drawable.ic_no_effact));
            iv_border.setBackgroundResource(R.drawable.selected_item_border);
        } else {
            iv_border.setBackgroundResource(R.drawable.frame_border);
            // The shared gpuImage already holds the reduced photo set by setEffectRowThumb; only
            // the filter changes between tiles.
            gpuImage.setFilter(createFilterForType(getApplicationContext(), filters.filters.get(position - 1)));
            imageView.setBackground(new BitmapDrawable(getResources(), Share.ReduceBitmap(gpuImage.getBitmapWithFilterApplied())));
        }

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Moves the highlight to this tile when a slot is selected.
                if (canSelectPhoto())
                    for (int i = 0; i < ll_row_effects.getChildCount(); i++) {
                        View view = ll_row_effects.getChildAt(i);

                        ImageView iv_item_border = view.findViewById(R.id.iv_border);
                        iv_item_border.setBackgroundResource(position == i ? R.drawable.selected_item_border : R.drawable.frame_border);
                    }

                Log.e("effect_row", "click --> " + position);

                if (canSelectPhoto()) {
                    int img = getSelectedImage();
                    GPUImage gpuImage1;

                    // Records the choice for the slot, at index slot minus one.
                    mLstSelectedEffect.set((img - 1), position);
                    gpuImage1 = mLstGPUEffectImage.get((img - 1));
                    mLstSelectedEffect.set((img - 1), position);

                    // First effect pick since the row opened, on a slot that already has an
                    // overlay: the overlaid image in mLstTempImage becomes the slot's final image,
                    // so the filter runs on top of the overlay.
                    if (isEffectApplied == false) {
                        if (mLstSelectedOverlay.get((img - 1)) > 0) {
                            mLstFinalImage.set((img - 1), mLstTempImage.get((img - 1)));
                            isEffectApplied = true;
                        }
                    } else {
                        isEffectApplied = true;
                    }

                    // No-effect tile: the slot shows its final image again and its GPUImage is
                    // reseeded with it.
                    if (mLstSelectedEffect.get((img - 1)) == 0) {
                        mLstTempImage.set((img - 1), mLstFinalImage.get((img - 1)));
                        CollageImageView imageView = selectedImageView();
                        imageView.setImageBitmap(mLstTempImage.get((img - 1)));
                        gpuImage1.setImage(mLstTempImage.get((img - 1)));
                        mLstGPUEffectImage.set((img - 1), gpuImage1);
                    } else {
                        // With no overlay, the filter restarts from the original photo, so filters
                        // do not stack as the user moves between tiles.
                        if (mLstSelectedOverlay.get((img - 1)) == 0) {
                            if (mLstSelectedEffect.get((img - 1)) > 0) {
                                mLstTempImage.set((img - 1), mLstSelectedBitmap.get((img - 1)));
                                gpuImage1.setImage(mLstSelectedBitmap.get((img - 1)));
                                mLstGPUEffectImage.set((img - 1), gpuImage1);
                            }
                        }
                        // getEffectedBitmap renders the filtered bitmap off the UI thread and
                        // shows it in the slot.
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

        // The tag is resolved to a view first; when it is empty, unknown or not in the layout,
        // slot 1 is returned. Only the last character is read, so tag "iv_heart_2_4" gives 4 and
        // slot numbers have to be one digit.
        int resId = mActivity.getResources()
                .getIdentifier(selected_subframe_tag, "id",
                        mActivity.getPackageName());
        if (resId != 0) {
            ImageView iv = mActivity.findViewById(resId);
            if (iv != null) {
                return Integer.parseInt(selected_subframe_tag.substring(selected_subframe_tag.length() - 1));
            }
        }
        return 1;
    }

    // Cleanup after a failed download: deletes the .collage folder, cancels and clears the task,
    // then on the UI thread shows a toast and resets the progress dialog.
    private void failedDownload() {
        if (mDirAppCachePath != null && mDirAppCachePath.exists())
            mDirAppCachePath.delete();
        if (downloadCollageOverlayTask != null) {
            downloadCollageOverlayTask.cancel(true);
            downloadCollageOverlayTask = null;
        }
        runOnUiThread(new Runnable() {
            public void run() {
                Toast.makeText(getApplicationContext(),
                        getString(R.string.download_failed), Toast.LENGTH_SHORT).show();
                try {
                    pDialog.setProgress(0);
                    dismissDialog(0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    // Empties the list if it has entries; null is ignored.
    private void freeUpList(ArrayList<DimensionsModel> arrayList) {
        if (arrayList != null && arrayList.size() > 0)
            arrayList.clear();
    }

    // Recycles the bitmap unless it is null or already recycled.
    private void freeBitmapMemory(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled())
            bitmap.recycle();
    }

    // Finds the selection overlay "ll_selection<n>" for slot n, or null. It is static so
    // showSelection can call it, which is why it goes through mActivity.
    private static LinearLayout getSelectionFrame(int fSelectionFrame) {
        Log.e("getSelectionFrame: ", "fSelectionFrame ==> " + fSelectionFrame);
        int resId = mActivity.getResources()
                .getIdentifier("ll_selection" + fSelectionFrame, "id",
                        mActivity.getPackageName());
        if (resId != 0) {
            LinearLayout ll = mActivity.findViewById(resId);
            if (ll != null) {
                return ll;
            }
        }
        return null;

    }

    // Same id-name lookup, returning an ImageView; setTagToAllView and invalidateAllView use it.
    private ImageView getSubFrameImage(String sub_frame_iv_tag) {

        int resId = getResources().getIdentifier(sub_frame_iv_tag, "id",
                getPackageName());
        if (resId != 0) {
            ImageView iv = findViewById(resId);
            if (iv != null) {
                return iv;
            }
        }
        return null;
    }

    // Drawable id for a name. getIdentifier returns 0 for an unknown name; -1 comes back only when
    // the lookup throws.
    private int getResourceId(String sub_frame_tag) {
        try {
            return getResources().
                    getIdentifier(sub_frame_tag,
                            "drawable", getPackageName());
        } catch (Exception ex) {
            ex.printStackTrace();
            return -1;
        }
    }

    // Names the permissions still missing, for the settings dialog. Storage is named only when
    // read and write are both denied. With camera and storage denied the result is "camera &
    // storage"; with only camera denied, "camera & " is trimmed to "camera".
    private String getPermissionTitle() {

        String permissionTitle = "";

        if (ContextCompat.checkSelfPermission(mActivity,
                Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            permissionTitle = permissionTitle + "camera & ";
        }
        if (ContextCompat.checkSelfPermission(mActivity,
                Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(mActivity,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            permissionTitle = permissionTitle + "storage";
        }
        if (permissionTitle.endsWith(" & ")) {
            permissionTitle = permissionTitle.substring(0, permissionTitle.length() - 3);
        }
        return permissionTitle;
    }

    // Binds the view fields from the layout. onCreate calls it before initViews, which attaches
    // listeners to these views.
    private void findViews() {

        iv_back = findViewById(R.id.iv_back);
        iv_save = findViewById(R.id.iv_save);
        iv_image_swap = findViewById(R.id.iv_image_swap);
        main_layout = findViewById(R.id.main_layout);

        ivFrameBg = findViewById(R.id.iv_frame_bg);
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

    // Appends one design rectangle. The five appenders do the same thing; the order of the calls
    // decides which slot a rectangle belongs to.
    private void initImage1dimen(int x,int y,int w,int h) {
        DimensionsModel dmodel = new DimensionsModel(x, y, w, h);
        mListDimenFrame.add(dmodel);
    }

    private void initImage2Dimen(int x,int y,int w,int h) {
        DimensionsModel dmodel = new DimensionsModel(x, y, w, h);
        mListDimenFrame.add(dmodel);
    }

    private void initImage3Dimen(int x,int y,int w,int h) {
        DimensionsModel dmodel = new DimensionsModel(x, y, w, h);
        mListDimenFrame.add(dmodel);
    }

    private void initImage4Dimen(int x,int y,int w,int h) {
        DimensionsModel dmodel = new DimensionsModel(x, y, w, h);
        mListDimenFrame.add(dmodel);
    }

    private void initImage5Dimen(int x,int y,int w,int h) {
        DimensionsModel dmodel = new DimensionsModel(x, y, w, h);
        mListDimenFrame.add(dmodel);
    }

    // Positions the mask and selection frames, scaled from a 480-wide design to the device width.
    private void initSubFrame() {
        Log.e("initSubFrame", "isFromStart --> " + Share.isFromStart);
        Log.e("initSubFrame", "isFromPickup --> " + Share.isFromPickup);
        // After a fresh start or a pick, every slot's mask container and selection overlay are
        // sized and placed. After a single photo swap only the selected slot is redone, in the
        // else branch.
        if (Share.isFromStart || Share.isFromPickup) {
            for (int i = 1; i <= mSelectedCollage; i++) {
                // The selection overlay gets the same bounds as the mask container so its border
                // frames the photo; showSelection later grows it slightly around the chosen slot.
                LinearLayout llFrameSelection = getSelectionFrame(i);
                Log.e("initSubFrame: ", "maskable_fl ==> " + "maskable_fl_" + mSelectedFrameNo + "_" + i);
                switch (i) {
                    case 1:
                        MaskableFrameLayout1 maskableFrameLayout_first = (MaskableFrameLayout1) getSelectedMask("maskable_fl_" + mSelectedFrameNo + "_" + i);
                        // Scaled from the 480-wide design: with device_width 1080 and a value of
                        // 49, 1080 * 49 / 480 = 110.25 pixels. Layout params take the int cast, so
                        // a width of 182.25 becomes 182.
                        frame1_x = (device_width * (float) mListDimenFrame.get(i - 1).getX()) / (float) 480;
                        frame1_y = (device_width * (float) mListDimenFrame.get(i - 1).getY()) / (float) 480;
                        frame1_width = (device_width * (float) mListDimenFrame.get(i - 1).getWidth()) / (float) 480;
                        frame1_height = (device_width * (float) mListDimenFrame.get(i - 1).getHeight()) / (float) 480;

                        maskableFrameLayout_first.getLayoutParams().width = (int) frame1_width;
                        maskableFrameLayout_first.getLayoutParams().height = (int) frame1_height;
                        maskableFrameLayout_first.setX(frame1_x);
                        maskableFrameLayout_first.setY(frame1_y);

                        llFrameSelection.getLayoutParams().width = (int) frame1_width;
                        llFrameSelection.getLayoutParams().height = (int) frame1_height;
                        llFrameSelection.setX(frame1_x);

                        llFrameSelection.setY(frame1_y);
                        break;
                    case 2:
                        MaskableFrameLayout2 maskableFrameLayout_second = (MaskableFrameLayout2) getSelectedMask("maskable_fl_" + mSelectedFrameNo + "_" + i);
                        frame2_x = (device_width * (float) mListDimenFrame.get(i - 1).getX()) / (float) 480;
                        frame2_y = (device_width * (float) mListDimenFrame.get(i - 1).getY()) / (float) 480;
                        frame2_width = (device_width * (float) mListDimenFrame.get(i - 1).getWidth()) / (float) 480;
                        frame2_height = (device_width * (float) mListDimenFrame.get(i - 1).getHeight()) / (float) 480;

                        maskableFrameLayout_second.getLayoutParams().width = (int) frame2_width;
                        maskableFrameLayout_second.getLayoutParams().height = (int) frame2_height;
                        maskableFrameLayout_second.setX(frame2_x);
                        maskableFrameLayout_second.setY(frame2_y);


                        llFrameSelection.getLayoutParams().width = (int) frame2_width;
                        llFrameSelection.getLayoutParams().height = (int) frame2_height;
                        llFrameSelection.setX(frame2_x);
                        llFrameSelection.setY(frame2_y);
                        break;
                    case 3:
                        MaskableFrameLayout3 maskableFrameLayout_third = (MaskableFrameLayout3) getSelectedMask("maskable_fl_" + mSelectedFrameNo + "_" + i);
                        frame3_x = (device_width * (float) mListDimenFrame.get(i - 1).getX()) / (float) 480;
                        frame3_y = (device_width * (float) mListDimenFrame.get(i - 1).getY()) / (float) 480;
                        frame3_width = (device_width * (float) mListDimenFrame.get(i - 1).getWidth()) / (float) 480;
                        frame3_height = (device_width * (float) mListDimenFrame.get(i - 1).getHeight()) / (float) 480;

                        maskableFrameLayout_third.getLayoutParams().width = (int) frame3_width;
                        maskableFrameLayout_third.getLayoutParams().height = (int) frame3_height;
                        maskableFrameLayout_third.setX(frame3_x);
                        maskableFrameLayout_third.setY(frame3_y);

                        llFrameSelection.getLayoutParams().width = (int) frame3_width;
                        llFrameSelection.getLayoutParams().height = (int) frame3_height;
                        llFrameSelection.setX(frame3_x);
                        llFrameSelection.setY(frame3_y);

                        break;
                    case 4:
                        MaskableFrameLayout4 maskableFrameLayout_fourth = (MaskableFrameLayout4) getSelectedMask("maskable_fl_" + mSelectedFrameNo + "_" + i);
                        frame4_x = (device_width * (float) mListDimenFrame.get(i - 1).getX()) / (float) 480;
                        frame4_y = (device_width * (float) mListDimenFrame.get(i - 1).getY()) / (float) 480;
                        frame4_width = (device_width * (float) mListDimenFrame.get(i - 1).getWidth()) / (float) 480;
                        frame4_height = (device_width * (float) mListDimenFrame.get(i - 1).getHeight()) / (float) 480;

                        maskableFrameLayout_fourth.getLayoutParams().width = (int) frame4_width;
                        maskableFrameLayout_fourth.getLayoutParams().height = (int) frame4_height;

                        maskableFrameLayout_fourth.setX(frame4_x);
                        maskableFrameLayout_fourth.setY(frame4_y);

                        llFrameSelection.getLayoutParams().width = (int) frame4_width;
                        llFrameSelection.getLayoutParams().height = (int) frame4_height;
                        llFrameSelection.setX(frame4_x);
                        llFrameSelection.setY(frame4_y);
                        break;
                    case 5:
                        MaskableFrameLayout5 maskableFrameLayout_fifth = (MaskableFrameLayout5) getSelectedMask("maskable_fl_" + mSelectedFrameNo + "_" + i);
                        frame5_x = (device_width * (float) mListDimenFrame.get(i - 1).getX()) / (float) 480;
                        frame5_y = (device_width * (float) mListDimenFrame.get(i - 1).getY()) / (float) 480;
                        frame5_width = (device_width * (float) mListDimenFrame.get(i - 1).getWidth()) / (float) 480;
                        frame5_height = (device_width * (float) mListDimenFrame.get(i - 1).getHeight()) / (float) 480;

                        maskableFrameLayout_fifth.getLayoutParams().width = (int) frame5_width;
                        maskableFrameLayout_fifth.getLayoutParams().height = (int) frame5_height;

                        maskableFrameLayout_fifth.setX(frame5_x);
                        maskableFrameLayout_fifth.setY(frame5_y);

                        llFrameSelection.getLayoutParams().width = (int) frame5_width;
                        llFrameSelection.getLayoutParams().height = (int) frame5_height;
                        llFrameSelection.setX(frame5_x);
                        llFrameSelection.setY(frame5_y);
                        break;
                }
            }
        } else {
            // Only the selected slot is recomputed here; the static bounds of the other slots keep
            // their last values.
            int selectedImages = getSelectedImage();
            FrameLayout mMaskFrame = getSelectedMask("maskable_fl_" + mSelectedFrameNo + "_" + selectedImages);
            LinearLayout llFrameSelection = getSelectionFrame(selectedImages);
            Log.e("initSubFrame: ", "getSelectedMask ==> " + "ic_collage" + Share.neededImages + "_shape"+mSelectedFrameNo+"_" + selectedImages);
            switch (selectedImages) {
                case 1:
                    MaskableFrameLayout1 frame1_x1 = (MaskableFrameLayout1) mMaskFrame;
                    frame1_x = (device_width * (float) mListDimenFrame.get(selectedImages - 1).getX()) / (float) 480;
                    frame1_y = (device_width * (float) mListDimenFrame.get(selectedImages - 1).getY()) / (float) 480;
                    frame1_width = (device_width * (float) mListDimenFrame.get(selectedImages - 1).getWidth()) / (float) 480;
                    frame1_height = (device_width * (float) mListDimenFrame.get(selectedImages - 1).getHeight()) / (float) 480;

                    frame1_x1.getLayoutParams().width = (int) frame1_width;
                    frame1_x1.getLayoutParams().height = (int) frame1_height;
                    frame1_x1.setX(frame1_x);
                    frame1_x1.setY(frame1_y);

                    llFrameSelection.getLayoutParams().width = (int) frame1_width;
                    llFrameSelection.getLayoutParams().height = (int) frame1_height;
                    llFrameSelection.setX(frame1_x);
                    llFrameSelection.setY(frame1_y);
                    break;
                case 2:
                    MaskableFrameLayout2 frame2_x1 = (MaskableFrameLayout2) mMaskFrame;
                    frame2_x = (device_width * (float) mListDimenFrame.get(selectedImages - 1).getX()) / (float) 480;
                    frame2_y = (device_width * (float) mListDimenFrame.get(selectedImages - 1).getY()) / (float) 480;
                    frame2_width = (device_width * (float) mListDimenFrame.get(selectedImages - 1).getWidth()) / (float) 480;
                    frame2_height = (device_width * (float) mListDimenFrame.get(selectedImages - 1).getHeight()) / (float) 480;

                    frame2_x1.getLayoutParams().width = (int) frame2_width;
                    frame2_x1.getLayoutParams().height = (int) frame2_height;


                    frame2_x1.setX(frame2_x);
                    frame2_x1.setY(frame2_y);

                    llFrameSelection.getLayoutParams().width = (int) frame2_width;
                    llFrameSelection.getLayoutParams().height = (int) frame2_height;
                    llFrameSelection.setX(frame2_x);
                    llFrameSelection.setY(frame2_y);

                    break;
                case 3:
                    MaskableFrameLayout3 frame3_x1 = (MaskableFrameLayout3) mMaskFrame;
                    frame3_x = (device_width * (float) mListDimenFrame.get(selectedImages - 1).getX()) / (float) 480;
                    frame3_y = (device_width * (float) mListDimenFrame.get(selectedImages - 1).getY()) / (float) 480;
                    frame3_width = (device_width * (float) mListDimenFrame.get(selectedImages - 1).getWidth()) / (float) 480;
                    frame3_height = (device_width * (float) mListDimenFrame.get(selectedImages - 1).getHeight()) / (float) 480;


                    frame3_x1.getLayoutParams().width = (int) frame3_width;
                    frame3_x1.getLayoutParams().height = (int) frame3_height;
                    frame3_x1.setX(frame3_x);
                    frame3_x1.setY(frame3_y);

                    llFrameSelection.getLayoutParams().width = (int) frame3_width;
                    llFrameSelection.getLayoutParams().height = (int) frame3_height;
                    llFrameSelection.setX(frame3_x);
                    llFrameSelection.setY(frame3_y);
                    break;
                case 4:
                    MaskableFrameLayout4 frame4_x1 = (MaskableFrameLayout4) mMaskFrame;
                    frame4_x = (device_width * (float) mListDimenFrame.get(selectedImages - 1).getX()) / (float) 480;
                    frame4_y = (device_width * (float) mListDimenFrame.get(selectedImages - 1).getY()) / (float) 480;
                    frame4_width = (device_width * (float) mListDimenFrame.get(selectedImages - 1).getWidth()) / (float) 480;
                    frame4_height = (device_width * (float) mListDimenFrame.get(selectedImages - 1).getHeight()) / (float) 480;

                    frame4_x1.getLayoutParams().width = (int) frame4_width;
                    frame4_x1.getLayoutParams().height = (int) frame4_height;
                    frame4_x1.setX(frame4_x);
                    frame4_x1.setY(frame4_y);


                    llFrameSelection.getLayoutParams().width = (int) frame4_width;
                    llFrameSelection.getLayoutParams().height = (int) frame4_height;
                    llFrameSelection.setX(frame4_x);
                    llFrameSelection.setY(frame4_y);
                    break;
                case 5:

                    MaskableFrameLayout5 frame5_x1 = (MaskableFrameLayout5) mMaskFrame;

                    frame5_x = (device_width * (float) mListDimenFrame.get(selectedImages - 1).getX()) / (float) 480;
                    frame5_y = (device_width * (float) mListDimenFrame.get(selectedImages - 1).getY()) / (float) 480;
                    frame5_width = (device_width * (float) mListDimenFrame.get(selectedImages - 1).getWidth()) / (float) 480;
                    frame5_height = (device_width * (float) mListDimenFrame.get(selectedImages - 1).getHeight()) / (float) 480;

                    frame5_x1.getLayoutParams().width = (int) frame5_width;
                    frame5_x1.getLayoutParams().height = (int) frame5_height;
                    frame5_x1.setX(frame5_x);
                    frame5_x1.setY(frame5_y);


                    llFrameSelection.getLayoutParams().width = (int) frame5_width;
                    llFrameSelection.getLayoutParams().height = (int) frame5_height;
                    llFrameSelection.setX(frame5_x);
                    llFrameSelection.setY(frame5_y);


                    break;

            }
        }

    }

    private float oldSpacing() {
        return (float) Math.sqrt(9577.376F);
    }

    private float oldZoomInSpacing() {
        return (float) Math.sqrt(9577.376F);
    }

    // Refills the per-slot zoom list with one zero per slot.
    private void resetZoom() {
        if (mLstSelectedZoom != null) {
            mLstSelectedZoom.clear();
        }
        for (int i = 0; i < mSelectedCollage; i++) {
            mLstSelectedZoom.add(0);
        }
    }

    // Prepares per-instance and static state, hooks up listeners and starts initComponents, which
    // decodes the picked photos. Needs mActivity set and findViews run first.
    private void initViews() {
        assetManager = getAssets();

        // Download folder and zip paths under the external cache.
        mDirAppCachePath = new File(getExternalCacheDir() + "/.collage");
        mDirAppCacheZIPPath = new File(getExternalCacheDir() + "/.collage/overlay.zip");
        mDirAppCacheThumbZIPPath = new File(getExternalCacheDir() + "/.collage/overlayThumb.zip");
        mDirOverlayThumbPath = getExternalCacheDir() + "/.collage/overlayThumb";
        mDirOverlayPath = getExternalCacheDir() + "/.collage/overlay";
        resetZoom();

        mLstFrameViews = new ArrayList<>();
        mapViewEffects = new HashMap<>();
        mLstOverlayViews = new ArrayList<>();
        mLstCollageOverlayViews = new ArrayList<>();

        // The static lists may have been nulled by cleanAll of an earlier instance; they are
        // recreated when null and emptied, so the loop below leaves one entry per slot.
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

        // Tile order: entry i here is effect tile i + 1.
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

        // Paint passed to setLayerType for the selection overlays, with anti-aliasing, bitmap
        // filtering and dithering on.
        Paint mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setFilterBitmap(true);
        mPaint.setDither(true);

        // Tags the photo views and frame containers with their own id names.
        setTagToAllView();
        setLayerTypeToFrames();

        // Per slot: a hardware layer for the selection overlay, a GPUImage for full-size effects,
        // zeros for effect, overlay and opacity, and an empty effect row.
        for (int i = 1; i <= mSelectedCollage; i++) {
            getSelectionFrame(i).setLayerType(View.LAYER_TYPE_HARDWARE, mPaint);
            GPUImage mGPUImage = new GPUImage(getApplicationContext());
            mLstGPUEffectImage.add(mGPUImage);
            mLstSelectedEffect.add(0);
            mLstSelectedOverlay.add(0);
            mLstSelectedOverlayOpacity.add(0);
            mapViewEffects.put(i, new ArrayList<View>());
        }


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

        // The bar is set before its listener is attached, so this move does not start
        // MakingOverlay.
        sb_opacity.setProgress(0);
        tv_progress.setText("" + (sb_opacity.getProgress() * 100 / maxOpacity));
        sb_opacity.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                // Percent label: progress 45 shows 45 * 100 / 90 = 50.
                tv_progress.setText("" + (progress * 100 / maxOpacity));
                Log.e("onProgressChanged: ", "isFromImgSelection ==> " + isFromImgSelection);
                // Skips MakingOverlay when showSelection moved the bar to restore a slot's stored
                // opacity.
                if (!isFromImgSelection) {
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


        // Set before the listener is attached, so no photo is scaled here; the label starts at 30
        // * 100 / 60 = 50.
        sb_zoom.setProgress(30);
        tv_zoom.setText("" + (sb_zoom.getProgress() * 100 / maxZoom));
        sb_zoom.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                tv_zoom.setText("" + (progress * 100 / maxZoom));
                Log.e("onProgressChanged: ", "mIsZoomFromImgSelect ==> " + mIsZoomFromImgSelect);
                // Selecting a photo moves this bar in code, and that change must not rescale the
                // newly selected photo. The flag, set only when the bar will move, skips exactly
                // one callback and is then cleared.
                if (!mIsZoomFromImgSelect) {
                    // The zoom is applied as the view's own scale; the nudge buttons move the
                    // image matrix instead.
                    ImageView imgView = selectedImageView();

                    if (imgView != null) {
                        // Progress 30 gives 1 + 30 / 10 = 4.0, and 0 gives 1.0, the photo's own
                        // size.
                        float scale = 1 + ((float) progress / 10);
                        imgView.setScaleX(scale);
                        imgView.setScaleY(scale);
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
                // Stored when the user releases the bar; changes made in code are not stored here.
                mLstSelectedZoom.set(getSelectedImage() - 1, seekBar.getProgress());
            }
        });

        // Decoding runs in the background, and startMasking runs when it finishes.
        new initComponents().execute();
    }

    // Passes its four arguments unchanged to the first two appenders, adding two rectangles.
    private void init_frame_dimen(int size, int x, int y, int itemsize) {
        initImage1dimen(size, x, y, itemsize);
        initImage2Dimen(size, x, y, itemsize);
    }

    // Redraws every photo view of frames 1 to 6; saveImage calls it before the capture.
    private void invalidateAllView() {
        for (int i = 1; i <= mframes.length; i++) {
            for (int j = 1; j <= mSelectedCollage; j++) {
                getSubFrameImage("iv_heart_" + i + "_" + j).invalidate();
            }
        }
    }

    // True when both download folders hold exactly mOnlineCollageOverlay image files (.jpg, .jpeg
    // or .png). Thumbnails are counted in the thumb folder and frame images in the .collage
    // folder; a folder that does not exist counts as zero.
    private boolean isAllFileAvailable() {
        boolean mIsAllFileAvailable = false;
        File[] thumb_bg_list = new File[0];
        File[] bg_list = new File[0];
        try {

            File thumbDirectory = new File(mDirOverlayThumbPath);
            if (thumbDirectory.exists()) {
                thumb_bg_list = thumbDirectory.listFiles(new FilenameFilter() {
                    public boolean accept(File dir, String name) {
                        return ((name.endsWith(".jpg")) || (name.endsWith(".jpeg")) || (name.endsWith(".png")));
                    }
                });
            }
            Log.e("TAG", "all Thumb file size:==>" + thumb_bg_list.length);

            if (mDirAppCachePath.exists()) {
                bg_list = mDirAppCachePath.listFiles(new FilenameFilter() {
                    public boolean accept(File dir, String name) {
                        return ((name.endsWith(".jpg")) || (name.endsWith(".jpeg")) || (name.endsWith(".png")));
                    }
                });
            }
            Log.e("TAG", "all file size:==>" + bg_list.length);

            if (thumb_bg_list != null && (thumb_bg_list.length == mOnlineCollageOverlay) && (bg_list != null && (bg_list.length == mOnlineCollageOverlay))) {
                mIsAllFileAvailable = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mIsAllFileAvailable;
    }

    // True when the selected tag resolves to a view and ends in "1".
    private boolean isSelectFirstImage() {
        boolean isSelectFirstImage = false;
        int getImgId = getResources().getIdentifier(selected_subframe_tag, "id", getPackageName());
        if (getImgId != 0) {
            ImageView getImgView = findViewById(getImgId);
            if (getImgView != null) {
                // The selected sub-frame tag ends with the image number
                String get_selected_img_no = selected_subframe_tag.substring(selected_subframe_tag.length() - 1);
                if (get_selected_img_no.equals("1")) {
                    isSelectFirstImage = true;
                } else if (get_selected_img_no.equals("2")) {
                }
            }
        }
        return isSelectFirstImage;
    }

    // Opens the camera or gallery chooser once permissions are granted. When they are not, the
    // request goes out and onRequestPermissionsResult calls this again on grant. Does nothing
    // while the settings dialog is showing.
    private void openCameraGallery() {
        if (!isOpenPermissionDial) {
            Log.e("openCameraGallery: ", "checkAndRequestPermissions(1) ==> " + checkAndRequestPermissions(1));
            if (checkAndRequestPermissions(1)) {
                showCameraGalleryDialog();
            }
        }
    }

    // Same flow for saving, with storage permissions only and request code 0.
    private void openSaveImage() {
        if (!isOpenPermissionDial) {
            if (checkAndRequestPermissions(0)) {
                saveImage();
            }
        }
    }

    // Opens SymbolActivity for one sticker category, passing its title.
    private void redirectActivitySymbol(int position) {
        Intent intent = new Intent(mActivity, SymbolActivity.class);
        // SymbolActivity numbers its categories from 1 (Flower).
        intent.putExtra("position", position + 1);
        intent.putExtra("symbol", mStickersTitle[position]);
        startActivity(intent);
        overridePendingTransition(R.anim.right_in, R.anim.left_out);
    }

    // Clears the selection: the tag becomes empty and every slot's border transparent.
    private void removeSelection() {
        selected_subframe_tag = "";
        for (int i = 1; i <= mSelectedCollage; i++) {
            LinearLayout frame = getSelectionFrame(i);
            frame.setBackgroundResource(R.drawable.transparent_border);
        }
    }

    // Puts the first picked file into the selected slot and resets that slot's zoom, effect,
    // overlay, opacity and cached effect row. Runs on the ReplaceImage worker thread; the caller
    // re-masks afterwards. The shared pick list is cleared at the end even when nothing was
    // picked.
    private void replaceImage() {
        if (Share.selected_image_list.size() > 0) {
            File imgFile = new File(Share.selected_image_list.get(0));
            int fSelectedImage = getSelectedImage();
            Log.e("onActivityResult: ", "fSelectedImage ==> " + fSelectedImage);
            // The size checks skip lists that cleanAll emptied.
            if (mLstSelectedZoom != null && mLstSelectedZoom.size() > 0) {
                mLstSelectedZoom.set(fSelectedImage - 1, 0);
            }
            if (mLstSelectedEffect != null && mLstSelectedEffect.size() > 0) {
                mLstSelectedEffect.set(fSelectedImage - 1, 0);
            }
            if (mLstSelectedOverlay != null && mLstSelectedOverlay.size() > 0) {
                mLstSelectedOverlay.set(fSelectedImage - 1, 0);
            }
            // An empty list makes setEffectThumbRow rebuild the effect tiles from the new photo.
            if (mapViewEffects != null && mapViewEffects.size() > 0) {
                mapViewEffects.put(fSelectedImage, new ArrayList<View>());
            }

            try {
                // A file that cannot be opened throws FileNotFoundException, caught below, leaving
                // the slot's earlier bitmaps in place.
                Bitmap fCurrentBitmap = Share.CompressBitmap(Share.decodeFile(imgFile));
                Log.e("replaceImage: ", "fCurrentBitmap ==> " + fCurrentBitmap);

                if (fCurrentBitmap != null) {
                    mLstSelectedBitmap.set(fSelectedImage - 1, fCurrentBitmap);
                    // PNG ignores the quality value, so this round trip yields a separate,
                    // lossless bitmap for mLstCompressedBitmap.
                    ByteArrayOutputStream bs = new ByteArrayOutputStream();
                    fCurrentBitmap.compress(Bitmap.CompressFormat.PNG, 50, bs);
                    mLstTempImage.set(fSelectedImage - 1, fCurrentBitmap);
                    mLstFinalImage.set(fSelectedImage - 1, fCurrentBitmap);
                    mLstCompressedBitmap.set(fSelectedImage - 1, BitmapFactory.decodeStream(new ByteArrayInputStream(bs.toByteArray())));

                    // The slot's GPUImage is reseeded so later effects start from the new photo.
                    if (mLstGPUEffectImage != null && mLstGPUEffectImage.size() > 0) {
                        GPUImage gpuEffectImage = mLstGPUEffectImage.get(fSelectedImage - 1);
                        gpuEffectImage.setImage(fCurrentBitmap);
                        mLstGPUEffectImage.set(fSelectedImage - 1, gpuEffectImage);
                    }
                }

                if (mLstSelectedOverlayOpacity != null && mLstSelectedOverlayOpacity.size() > 0) {
                    mLstSelectedOverlayOpacity.set((fSelectedImage - 1), 0);
                }

            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }

            // Cleared so the masking that follows takes the single-slot branch, isFromStart having
            // been cleared when the picker was opened.
            Share.isFromPickup = false;
        }
        Share.selected_image_list.clear();
    }

    // Scales a photo matrix by the ratio of two finger distances about the pivot, once newDist and
    // oldDist have been set. Distances of 10 or less are ignored. When the product with
    // currentScale reaches maxScale the factor is cut to land on it: at currentScale 3 and a ratio
    // of 2, it posts 4 / 3.
    private void rescaleImage(int pTempZoomProgress, CollageImageView fCollageImageView, float[] fArrayMatrix, Matrix fImageMatrix) {
        if (newDist > 10f) {
            float scale = (newDist / oldDist);
            fImageMatrix.getValues(fArrayMatrix);
            Log.e("onTouchEvent: ", "scale ==> " + scale);

            if (currentScale * scale <= minScale) {
                fImageMatrix.postScale(scale, scale, mCurrentMidX, mCurrentMidY);
            } else if (currentScale * scale >= maxScale) {
                fImageMatrix.postScale(maxScale / currentScale, maxScale / currentScale, mCurrentMidX, mCurrentMidY);
            } else {
                fImageMatrix.postScale(scale, scale, mCurrentMidX, mCurrentMidY);
            }

            fImageMatrix.getValues(fArrayMatrix);
            currentScale = fArrayMatrix[Matrix.MSCALE_X];
            mOldZoomProgress = pTempZoomProgress;
            currentScale = scale;
            fCollageImageView.setCurrentImageMatrix(fImageMatrix);
            fCollageImageView.setCurrentParams(scale);
        }
    }

    // Builds one per-photo overlay tile on the setOverlayRowThumb worker thread; tile 0 starts
    // highlighted. Thumbnails are decoded from resources, scaled to 140 by 140 and round-tripped
    // through PNG. Exceptions and out-of-memory errors are caught, and the tile is added either
    // way.
    private void rowOverlay(int position) {
        int eleIcon = this.moverlay[position];
        View viewItem = getLayoutInflater().inflate((int) R.layout.row_main, null, false);
        try {
            SelectableRoundedImageView iv_item = viewItem.findViewById(R.id.iv_item);
            iv_item.setScaleType(ImageView.ScaleType.FIT_XY);
            ImageView iv_bg = viewItem.findViewById(R.id.iv_bg);
            ImageView iv_border = viewItem.findViewById(R.id.iv_border);
            if (position == 0) {
                iv_border.setBackgroundResource(R.drawable.selected_item_border);
                iv_bg.setVisibility(View.GONE);
            } else {
                iv_border.setBackgroundResource(R.drawable.frame_border);
            }
            if (eleIcon != 0) {
                Bitmap bitmap_ele = BitmapFactory.decodeResource(getResources(), eleIcon);
                bitmap_ele = Bitmap.createScaledBitmap(bitmap_ele, 140, 140, true);
                ByteArrayOutputStream byteArray = new ByteArrayOutputStream();
                bitmap_ele.compress(Bitmap.CompressFormat.PNG, 50, byteArray);
                iv_item.setBackground(new BitmapDrawable(getResources(), BitmapFactory.decodeStream(new ByteArrayInputStream(byteArray.toByteArray()))));
            }
            iv_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Moves the highlight to this tile when a slot is selected.
                    if (canSelectPhoto()) {
                        for (int i = 0; i < ll_row_overlay.getChildCount(); i++) {
                            View child = ll_row_overlay.getChildAt(i);
                            ImageView iv_border = child.findViewById(R.id.iv_border);
                            if (position == i) {
                                iv_border.setBackgroundResource(R.drawable.selected_item_border);
                            } else {
                                iv_border.setBackgroundResource(R.drawable.frame_border);
                            }
                        }
                    }
                    Log.e("overlay", "click ==> " + position);
                    // Records the overlay for the slot, at index slot minus one.
                    int imageIndex = getSelectedImage() - 1;
                    mLstSelectedOverlay.set(imageIndex, Integer.valueOf(position));
                    getSelectedImage();
                    // First overlay pick since the row opened, on a slot that already has an
                    // effect: the filtered image becomes the final image, so the overlay is drawn
                    // on top of the effect.
                    if (!isOverlayApplied) {
                        if (mLstSelectedEffect.get(imageIndex).intValue() > 0) {
                            mLstFinalImage.set(imageIndex, mLstTempImage.get(imageIndex));
                            isOverlayApplied = true;
                        }
                    } else {
                        isOverlayApplied = true;
                    }
                    mLstSelectedOverlayOpacity.get(imageIndex).intValue();
                    // Tile 0 disables the opacity bar and sets it to 0. Other tiles start at 90,
                    // which the label shows as 100 and get_overlay uses as alpha 90 of 255.
                    if (position == 0) {
                        setOverlayOpacityEnabled(false);
                    } else {
                        mLstSelectedOverlayOpacity.set(imageIndex, 90);
                        setOverlayOpacityEnabled(true);
                    }
                    // Renders the slot with its chosen overlay and opacity.
                    new MakingOverlay().execute("");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            System.gc();
        }
        this.mLstOverlayViews.add(viewItem);
        System.gc();
    }

    // Builds one whole-collage overlay tile. Position mCollageOverlay.length, 6, is the extra
    // download tile: while the download preference is false it shows the more-frames icon if the
    // files are not all on disk, and sets the preference to true if they are.
    private void row_col_overlay(int position) {
        View view = getLayoutInflater().inflate((int) R.layout.row_main, null, false);
        try {
            SelectableRoundedImageView itemView = view.findViewById(R.id.iv_item);
            itemView.setScaleType(ImageView.ScaleType.FIT_XY);
            ImageView bgView = view.findViewById(R.id.iv_bg);
            ImageView borderView = view.findViewById(R.id.iv_border);
            if (position == 0) {
                borderView.setBackgroundResource(R.drawable.selected_item_border);
            } else {
                borderView.setBackgroundResource(R.drawable.frame_border);
            }
            if (position == this.mCollageOverlay.length) {
                // The extra last item offers downloading more overlays
                if (!SharedPrefs.getBoolean(getApplicationContext(), "is_col_overlay_download")) {
                    if (!isAllFileAvailable()) {
                        Log.e("row_frames: ", " --> !isAllFileAvailable");
                        itemView.setBackground(getResources().getDrawable(R.drawable.ic_more_frame));
                        bgView.setVisibility(View.GONE);
                    } else {
                        SharedPrefs.savePref(getApplicationContext(), "is_col_overlay_download", true);
                    }
                }
            } else if (this.mCollageOverlay[position] != null) {
                Bitmap bitmap_ele = BitmapFactory.decodeResource(getResources(), this.mCollageOverlay[position].intValue());
                bitmap_ele = Bitmap.createScaledBitmap(bitmap_ele, 140, 140, true);
                ByteArrayOutputStream byteArray = new ByteArrayOutputStream();
                bitmap_ele.compress(Bitmap.CompressFormat.PNG, 50, byteArray);
                itemView.setBackground(new BitmapDrawable(getResources(), BitmapFactory.decodeStream(new ByteArrayInputStream(byteArray.toByteArray()))));
            }
            System.gc();
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Log.e("row_frames : ", "onClick IS_COL_OVERLAY_DOWNLOAD --> " + SharedPrefs.getBoolean(getApplicationContext(), "is_col_overlay_download"));
                    // The download tile is highlighted only once the download is recorded; tiles 0
                    // to 5 are highlighted on any tap.
                    if (SharedPrefs.getBoolean(getApplicationContext(), "is_col_overlay_download") || position != mCollageOverlay.length) {
                        SetCollageOverlaySelection(position);
                    }
                    Log.e("click", "click pos" + position);
                    // Before the download is recorded, tiles 0 to 5 set the overlay image and the
                    // download tile starts the download.
                    if (!SharedPrefs.getBoolean(getApplicationContext(), "is_col_overlay_download")) {
                        if (position != mOfflineCollageOverlay) {
                            if (mCollageOverlay[position] == null) {
                                return;
                            }
                            // Tile 0 hides the overlay layer; other tiles show it.
                            if (position == 0) {
                                iv_collage_overlay.setVisibility(View.INVISIBLE);
                            } else {
                                iv_collage_overlay.setVisibility(View.VISIBLE);
                            }
                            iv_collage_overlay.setImageResource(mCollageOverlay[position]);
                            // Stores the tile position plus one.
                            mSelectedCollageOverlay = position + 1;
                        } else {
                            // Marks the storage request as this tile's, so its grant starts the download.
                            isFrom = "download";
                            // With storage granted and a connection, the sub-menu is closed and
                            // the download starts; without storage, onRequestPermissionsResult
                            // starts it on grant.
                            if (checkAndRequestPermissions(0)) {
                                if (NetworkManager.isInternetConnected(getApplicationContext())) {
                                    isFrom = "";
                                    iv_cancel.performClick();
                                    downloadCollageOverlayTask = new DownloadCollageOverlay();
                                    downloadCollageOverlayTask.execute();
                                    return;
                                }
                                Share.showAlert(mActivity, getString(R.string.app_name), getString(R.string.interner_error));
                            }
                        }
                    } else if (mCollageOverlay[position] == null) {
                        return;
                    } else {
                        if (position == 0) {
                            iv_collage_overlay.setVisibility(View.INVISIBLE);
                        } else {
                            iv_collage_overlay.setVisibility(View.VISIBLE);
                        }
                        iv_collage_overlay.setImageResource(mCollageOverlay[position]);
                        mSelectedCollageOverlay = position + 1;
                    }
                }
            });
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.mLstCollageOverlayViews.add(view);
        System.gc();
    }

    // Builds one frame tile on the setFramesRowThumb worker thread; tile 0 starts highlighted.
    // Tapping tile p highlights it and switches to frame p + 1.
    private void row_frames(int position) {
        View viewItem = getLayoutInflater().inflate((int) R.layout.row_main, null, false);
        try {
            SelectableRoundedImageView iv_item = viewItem.findViewById(R.id.iv_item);
            iv_item.setScaleType(ImageView.ScaleType.FIT_XY);
            ImageView iv_bg = viewItem.findViewById(R.id.iv_bg);
            ImageView iv_border = viewItem.findViewById(R.id.iv_border);
            if (position == 0) {
                iv_border.setBackgroundResource(R.drawable.selected_item_border);
            } else {
                iv_border.setBackgroundResource(R.drawable.frame_border);
            }
            iv_bg.setVisibility(View.GONE);
            if (this.mframes[position] != null) {
                Bitmap bitmap_ele = BitmapFactory.decodeResource(getResources(), this.mframes[position].intValue());
                bitmap_ele = Bitmap.createScaledBitmap(bitmap_ele, 140, 140, true);
                ByteArrayOutputStream byteArray = new ByteArrayOutputStream();
                bitmap_ele.compress(Bitmap.CompressFormat.PNG, 50, byteArray);
                iv_item.setBackground(new BitmapDrawable(getResources(), BitmapFactory.decodeStream(new ByteArrayInputStream(byteArray.toByteArray()))));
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
                        selectFrame(position + 1);
                    }
                }
            });
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.mLstFrameViews.add(viewItem);
        System.gc();
    }

    // Renders the collage at 2.5 times its on-screen size and writes it in SaveHighQualityImage.
    // Open sub-menus, sticker handles and the red slot border are cleared first so they are not in
    // the image. With no photos loaded it only shows a toast.
    private void saveImage() {
        // Closes an open sub-menu through the cancel button, which also commits or reverts the
        // pending edit.
        if (rl_background.getVisibility() == View.VISIBLE) {
            iv_cancel.performClick();
        }
        if (stickerView.getStickerSize() > 0) {
            stickerView.invalidate();
            stickerView.setControlItemsHidden();
        }
        this.main_layout.invalidate();
        invalidateAllView();
        removeSelection();
        try {
            if (this.mLstTempImage == null || this.mLstTempImage.size() <= 0) {
                Toast.makeText(getApplicationContext(), "Please choose photo first", Toast.LENGTH_SHORT).show();
                return;
            }
            this.main_layout.setDrawingCacheEnabled(true);
            this.main_layout.buildDrawingCache(true);
            this.mMainLayoutWidth = this.main_layout.getMeasuredWidth();
            this.mMainLayoutHeight = this.main_layout.getMeasuredHeight();
            // Render the layout at 2.5x its size for a higher quality output
            int bmpWidth = (int) (((float) this.mMainLayoutWidth) * 2.5f);
            int bmpHeight = (int) (((float) this.mMainLayoutHeight) * 2.5f);
            Log.e("saveImage: ", "mMainLayoutWidth ==> " + mMainLayoutWidth);
            Log.e("saveImage: ", "mMainLayoutHeight ==> " + mMainLayoutHeight);
            Log.e("saveImage: ", "bmpWidth ==> " + bmpWidth);
            Log.e("saveImage: ", "bmpHeight ==> " + bmpHeight);
            Log.e("saveImage: ", "canvasWidth ==> " + 2.5f);
            Log.e("saveImage: ", "canvasHeight ==> " + 2.5f);
            Canvas canvas = new Canvas();
            // A 1080 by 1000 layout gives a 2700 by 2500 ARGB_8888 bitmap; the canvas is scaled by
            // 2.5 so the layout draws at its own coordinates and fills it.
            this.mSaveBmp = Bitmap.createBitmap(bmpWidth, bmpHeight, Bitmap.Config.ARGB_8888);
            canvas.setBitmap(this.mSaveBmp);
            canvas.scale(2.5f, 2.5f);
            this.main_layout.getLayoutParams().width = bmpWidth;
            this.main_layout.getLayoutParams().height = bmpHeight;
            this.main_layout.draw(canvas);
            this.main_layout.getLayoutParams().width = this.mMainLayoutWidth;
            this.main_layout.getLayoutParams().height = this.mMainLayoutHeight;
            System.gc();
            // Writing the PNG is left to the task; the save button stays disabled until onResume
            // or a failed save enables it again.
            this.save_task = new SaveHighQualityImage().execute(new Void[0]);
        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError out) {
            out.printStackTrace();
            System.gc();
        }
    }

    // Highlights the effect tile whose index equals the selected slot's effect.
    private void selectEffectID() {
        int position = getSelectedImage() - 1;
        int filterId = mLstSelectedEffect.get(position).intValue();
        for (int i = 0; i < ll_row_effects.getChildCount(); i++) {
            View view = ll_row_effects.getChildAt(i);
            ImageView iv_border = view.findViewById(R.id.iv_border);
            if (filterId == i) {
                iv_border.setBackgroundResource(R.drawable.selected_item_border);
            } else {
                iv_border.setBackgroundResource(R.drawable.frame_border);
            }
        }
    }

    // Switches to frame frameno, 1 to 6, and lays the slots out again. The zoom bar returns to 0
    // and resetZoom clears the stored zooms.
    private void selectFrame(int frameno) {
        try {
            Share.Is_Remove = true;
            this.mSelectedFrameNo = frameno;
            // setProgress fires no change when the value is unchanged, so the skip flag is set
            // only when the bar is not already at 0.
            mIsZoomFromImgSelect = sb_zoom.getProgress() != 0;
            sb_zoom.setProgress(0);
            tv_zoom.setText("" + ((sb_zoom.getProgress() * 100) / maxZoom));
            resetZoom();
            startMasking();
        } catch (OutOfMemoryError out) {
            out.printStackTrace();
            System.gc();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // The selected photo view, or null when no slot is selected.
    private CollageImageView selectedImageView() {
        Log.e("selectedImageView: ", "selected_subframe_tag ==> " + selected_subframe_tag);
        int iconId = getResources().getIdentifier(selected_subframe_tag, "id", getPackageName());
        if (iconId == 0) {
            return null;
        }
        return (CollageImageView) findViewById(iconId);
    }

    // Builds the background tiles from the asset folder collageBGThumbs, one per file, on the
    // setCollageBGRowThumb worker thread. Tapping a tile loads the file of the same name from the
    // texture folder.
    private void setBGList() {
        try {
            String[] imgPath = assetManager.list("collageBGThumbs");
            Log.e("setBGList", "imgPath length ==> " + imgPath.length);
            for (int i = 0; i < imgPath.length; i++) {
                View view = getLayoutInflater().inflate((int) R.layout.row_main, null, false);
                try {
                    SelectableRoundedImageView iv_item = view.findViewById(R.id.iv_item);
                    iv_item.setScaleType(ImageView.ScaleType.FIT_XY);
                    ImageView iv_bg = view.findViewById(R.id.iv_bg);
                    ImageView iv_border = view.findViewById(R.id.iv_border);
                    // The tile matching the stored choice starts highlighted.
                    if (i == mSelectedCollageBG) {
                        iv_border.setBackgroundResource(R.drawable.selected_item_border);
                        iv_bg.setVisibility(View.GONE);
                    } else {
                        iv_border.setBackgroundResource(R.drawable.frame_border);
                    }
                    InputStream thumbStream = assetManager.open("collageBGThumbs/" + imgPath[i]);
                    iv_item.setBackground(Drawable.createFromStream(thumbStream, null));
                    Share.closeQuietly(thumbStream);
                    final int finalI = i;
                    iv_item.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            int m = 0;
                            try {
                                while (m < ll_row_collage_bg.getChildCount()) {
                                    View child = ll_row_collage_bg.getChildAt(m);
                                    ImageView iv_border = child.findViewById(R.id.iv_border);
                                    if (finalI == m) {
                                        iv_border.setBackgroundResource(R.drawable.selected_item_border);
                                    } else {
                                        iv_border.setBackgroundResource(R.drawable.frame_border);
                                    }
                                    m++;
                                }
                                Log.e("onClick: ", "imgPath[finalI] ==> " + "texture/" + imgPath[finalI]);
                                // Full texture with the same file name as the thumbnail.
                                InputStream inputStream = getAssets().open("texture/" + imgPath[finalI]);
                                Log.e("Imput stream===", String.valueOf(inputStream));
                                if (inputStream != null) {
                                    mCollageBgBitmap = Share.CompressBitmap(((BitmapDrawable) Drawable.createFromStream(inputStream, null)).getBitmap());
                                    Share.closeQuietly(inputStream);
                                    Log.e("onClick: ", "mCollageBgBitmap ==> " + mCollageBgBitmap);
                                    // Tile 0 shows the drawable background, though the texture is
                                    // still decoded and kept in mCollageBgBitmap.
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
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
                this.mLstCollageBgViews.add(view);
            }
        } catch (IOException e3) {
            e3.printStackTrace();
        }
        System.gc();
    }

    // Reuses the built background tiles, or builds them in a task the first time.
    private void setCollageBGThumbRow() {

        Log.e("setCollageBGThumbRow: ", "listViewCollageBG size ==> " + mLstCollageBgViews.size());

        if (mLstCollageBgViews.size() == 0) {
            new setCollageBGRowThumb().execute();
        } else {
            //show new generated List
            ll_row_collage_bg.removeAllViews();
            showCollageBGRow();
            for (int i = 0; i < mLstCollageBgViews.size(); i++) {
                // A view that has a parent cannot be added to another, so each tile is detached
                // first. RemoveParent empties the whole old parent, which works here because the
                // full list is re-added.
                RemoveParent(mLstCollageBgViews.get(i));
                ll_row_collage_bg.addView(mLstCollageBgViews.get(i));
            }
        }

    }

    // Same reuse for the whole-collage overlay tiles.
    private void setCollageOverlayThumbRow() {

        Log.e("CollageOverlayThumb", "listViewCollageOverlay size ==> " + mLstCollageOverlayViews.size());

        if (mLstCollageOverlayViews.size() == 0) {
            new setCollageOverlayRowThumb().execute();
        } else {
            //show new generated List
            ll_row_collage_overlay.removeAllViews();
            showCollageOverlayRow();
            for (int i = 0; i < mLstCollageOverlayViews.size(); i++) {
                RemoveParent(mLstCollageOverlayViews.get(i));
                ll_row_collage_overlay.addView(mLstCollageOverlayViews.get(i));
            }
        }
    }

    // Lists the downloaded overlay images in the .collage folder and sets the
    // "is_col_overlay_download" preference to whether there are exactly mOnlineCollageOverlay of
    // them. Returns an empty array when the folder does not exist.
    private File[] setData() {

        File[] mFile = new File[0];

        try {
            File mFilePath = new File(mDirAppCachePath + "");

            if (mFilePath.exists()) {
                mFile = mFilePath.listFiles(new FilenameFilter() {
                    @Override
                    public boolean accept(File dir, String name) {
                        return name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png");

                    }
                });
            }
            Log.e("TAG", "all file size:==>" + mFile.length);
            if (mFile.length == mOnlineCollageOverlay) {
                SharedPrefs.savePref(getApplicationContext(), "is_col_overlay_download", true);
            } else {
                SharedPrefs.savePref(getApplicationContext(), "is_col_overlay_download", false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mFile;
    }

    // Sets the first texture, texture/1.jpg, as the background, scaled to the frame size, and
    // marks tile 1 as chosen. mImgWidth and mImgHeight have to be set first.
    private void setDefaultBG() {

        try {
            AssetManager assets = getAssets();
            InputStream open = assets.open("texture/1.jpg");
            Log.e("Imput stream===", open + "");
            if (open != null) {
                Drawable createFromStream = Drawable.createFromStream(open, null);
                Share.closeQuietly(open);
                Bitmap mResizedDefaultBG = Bitmap.createScaledBitmap(((BitmapDrawable) createFromStream).getBitmap(), mImgWidth, mImgHeight, false);

                ivFrameBg.setImageBitmap(mResizedDefaultBG);

                mSelectedCollageBG = 1;
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    // Shows the effect tiles of the selected slot, reusing its cached tiles when it has any and
    // building them otherwise.
    private void setEffectThumbRow() {

        int selectedImageId = getSelectedImage();
        boolean isPositionExists = mapViewEffects.containsKey(selectedImageId);
        if (!isPositionExists) {
            new setEffectRowThumb().execute();
        } else {
            ArrayList<View> arrayListView = mapViewEffects.get(selectedImageId);
            if (arrayListView == null) {
                arrayListView = new ArrayList<>();
            }
            if (arrayListView.size() > 0) {
                ll_row_effects.removeAllViews();
                showEffectViewRow();
                for (int i = 0; i < arrayListView.size(); i++) {
                    RemoveParent(arrayListView.get(i));
                    ll_row_effects.addView(arrayListView.get(i));
                }
                // The reused tiles are re-highlighted from the slot's stored effect.
                selectEffectID();
            } else {
                new setEffectRowThumb().execute();
            }
        }
    }

    // Applies masks and layout for the current frame, catching out-of-memory errors and
    // exceptions.
    private void setFrame() {

        System.gc();

        Log.e("setFrame: ", "mSelectedFrameNo --> " + mSelectedFrameNo);

        try {
            setMasking();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        System.gc();
        Runtime.getRuntime().gc();
    }

    // Loads the five design rectangles of mSelectedFrameNo into mListDimenFrame. Values are on the
    // 480-wide design that the slot layout scales from.
    private void setFrameDimen() {
        if (mListDimenFrame != null) {
            mListDimenFrame.clear();
        } else {
            mListDimenFrame = new ArrayList<>();
        }

        switch (mSelectedFrameNo) {
            case 1: {
                mImageWidth1 = 81;
                mImageHeight1 = 81;
                mImageX1 = 49;
                mImageY1 = 24;

                mImageWidth2 = 78;
                mImageHeight2 = 78;
                mImageX2 = 58;
                mImageY2 = 131;

                mImageWidth3 = 89;
                mImageHeight3 = 91;
                mImageX3 = 48;
                mImageY3 = 244;

                mImageWidth4 = 89;
                mImageHeight4 = 88;
                mImageX4 = 48;
                mImageY4 = 362;

                mImageWidth5 = 272;
                mImageHeight5 = 249;
                mImageX5 = 173;
                mImageY5 = 117;
            }
            break;

            case 2: {
                mImageWidth1 = 114;
                mImageHeight1 = 112;
                mImageX1 = 34;
                mImageY1 = 32;

                mImageWidth2 = 112;
                mImageHeight2 = 112;
                mImageX2 = 336;
                mImageY2 = 29;

                mImageWidth3 = 111;
                mImageHeight3 = 112;
                mImageX3 = 335;
                mImageY3 = 335;

                mImageWidth5 = 111;
                mImageHeight5 = 113;
                mImageX5 = 35;
                mImageY5 = 334;

                mImageWidth4 = 266;
                mImageHeight4 = 245;
                mImageX4 = 108;
                mImageY4 = 151;
            }
            break;

            case 3: {
                mImageWidth1 = 65;
                mImageHeight1 = 71;
                mImageX1 = 30;
                mImageY1 = 197;

                mImageWidth2 = 81;
                mImageHeight2 = 85;
                mImageX2 = 94;
                mImageY2 = 194;

                mImageWidth3 = 78;
                mImageHeight3 = 90;
                mImageX3 = 172;
                mImageY3 = 188;

                mImageWidth4 = 93;
                mImageHeight4 = 103;
                mImageX4 = 248;
                mImageY4 = 185;

                mImageWidth5 = 133;
                mImageHeight5 = 125;
                mImageX5 = 325;
                mImageY5 = 165;
            }
            break;

            case 4: {
                mImageWidth1 = 117;
                mImageHeight1 = 101;
                mImageX1 = 25;
                mImageY1 = 119;

                mImageWidth2 = 124;
                mImageHeight2 = 116;
                mImageX2 = 85;
                mImageY2 = 180;

                mImageWidth3 = 165;
                mImageHeight3 = 152;
                mImageX3 = 162;
                mImageY3 = 222;

                mImageWidth4 = 123;
                mImageHeight4 = 114;
                mImageX4 = 271;
                mImageY4 = 180;

                mImageWidth5 = 116;
                mImageHeight5 = 102;
                mImageX5 = 340;
                mImageY5 = 119;
            }
            break;
            case 5: {
                mImageWidth1 = 167;
                mImageHeight1 = 163;
                mImageX1 = 52;
                mImageY1 = 53;

                mImageWidth2 = 124;
                mImageHeight2 = 123;
                mImageX2 = 265;
                mImageY2 = 36;

                mImageWidth3 = 132;
                mImageHeight3 = 131;
                mImageX3 = 66;
                mImageY3 = 258;

                mImageWidth4 = 157;
                mImageHeight4 = 153;
                mImageX4 = 282;
                mImageY4 = 194;

                mImageWidth5 = 109;
                mImageHeight5 = 107;
                mImageX5 = 231;
                mImageY5 = 348;
            }
            break;

            case 6: {
                mImageWidth1 = 156;
                mImageHeight1 = 147;
                mImageX1 = 23;
                mImageY1 = 29;

                mImageWidth2 = 157;
                mImageHeight2 = 146;
                mImageX2 = 299;
                mImageY2 = 29;

                mImageWidth3 = 157;
                mImageHeight3 = 146;
                mImageX3 = 153;
                mImageY3 = 170;

                mImageWidth4 = 156;
                mImageHeight4 = 145;
                mImageX4 = 23;
                mImageY4 = 306;

                mImageWidth5 = 157;
                mImageHeight5 = 144;
                mImageX5 = 299;
                mImageY5 = 307;
            }
            break;

            default:
                break;
        }

        // Passed in the order width, height, x, y; slot order is the call order, 1 to 5.
        initImage1dimen(mImageWidth1, mImageHeight1, mImageX1, mImageY1);
        initImage2Dimen(mImageWidth2, mImageHeight2, mImageX2, mImageY2);
        initImage3Dimen(mImageWidth3, mImageHeight3, mImageX3, mImageY3);
        initImage4Dimen(mImageWidth4, mImageHeight4, mImageX4, mImageY4);
        initImage5Dimen(mImageWidth5, mImageHeight5, mImageX5, mImageY5);
    }

    // Shows "<external cache>/.<position>.png" as the frame background.
    private void setFrameImage(String position) {

        File myFile = new File(this.getExternalCacheDir() + "/." + position + ".png");
        ivFrameBg.setImageURI(Uri.fromFile(myFile));
    }

    // Reuses built frame tiles, or builds them in a task the first time.
    private void setFramesThumbRow() {
        if (mLstFrameViews.size() > 0) {

            Log.e("list size", "list size" + mLstFrameViews.size());
            ll_row_frame.removeAllViews();

            showFramesViewRow();

            for (int i = 0; i < mLstFrameViews.size(); i++) {

                RemoveParent(mLstFrameViews.get(i));
                ll_row_frame.addView(mLstFrameViews.get(i));
            }
        } else {
            new setFramesRowThumb().execute();
        }
    }

    // Tags each fl_ container with its own id name.
    private void setLayerTypeToFrames() {
        for (int i = 1; i <= mframes.length + online_frames_no; i++) {

            FrameLayout subFrames = getSubFrames("fl_" + i);
            subFrames.setTag("fl_" + i);
        }
    }

    // Waits for the next layout of the frame background, then records its width as device_width,
    // places the slots with initSubFrame and fills them with setSubFrame. The listener removes
    // itself, so it runs once per call.
    private void setMaskImage() {
        ivFrameBg.getViewTreeObserver()
                .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                    @Override
                    public void onGlobalLayout() {

                        ivFrameBg.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        int frameHeight = ivFrameBg.getHeight();
                        int frameWidth = ivFrameBg.getWidth();

                        // The frame background's laid-out width is the scale base: on a 1080-wide
                        // frame, a design value of 240 becomes 540 pixels.
                        device_width = frameWidth;


                        Log.e("GetDevicewidth", "mSelectedFrameNo --> " + mSelectedFrameNo);
                        Log.e("GetDevicewidth", "mListDimenFrame --> " + mListDimenFrame);
                        Log.e("GetDevicewidth", "mListDimenFrame size --> " + mListDimenFrame.size());

                        // initSubFrame needs device_width and the rectangles; setSubFrame then
                        // fills the placed views and sets isFromStart.
                        initSubFrame();

                        setSubFrame();

                        float frameX = ivFrameBg.getX();
                        float frameY = ivFrameBg.getY();

                        Log.e("device_width", "" + device_width);
                    }
                });
        System.gc();
        Runtime.getRuntime().gc();

    }

    // Sets the frame artwork and slot masks. Artwork is "ic_collage<count>_<frame>", for example
    // ic_collage5_3; the mask of slot s is "ic_collage5_shape3_s" on view "maskable_fl_3_s". All
    // five slots are masked after a fresh start or a pick, only the selected slot after a single
    // photo swap.
    private void setMasking() {

        Log.e("setMasking", "isFromStart --> " + Share.isFromStart);
        Log.e("setMasking", "isFromPickup --> " + Share.isFromPickup);

        ivFrameBg.setImageResource(getResourceId("ic_collage" + mSelectedCollage + "_" + mSelectedFrameNo));

        if (Share.isFromStart || Share.isFromPickup) {

            Log.e("setMasking: ", "mSelectedCollage ==> " + mSelectedCollage);
            for (int i = 1; i <= mSelectedCollage; i++) {
                Log.e("setMasking: ", "ic_collage shape ==> ic_collage" + mSelectedCollage + "_shape" + mSelectedFrameNo + "_" + i);
                switch (i) {
                    case 1: {
                        MaskableFrameLayout1 mFl_shape = (MaskableFrameLayout1) getSelectedMask("maskable_fl_" + mSelectedFrameNo + "_" + i);
                        mFl_shape.setMask(getResourceId("ic_collage" + mSelectedCollage + "_shape" + mSelectedFrameNo + "_" + i));
                    }
                    break;

                    case 2: {
                        MaskableFrameLayout2 mFl_shape = (MaskableFrameLayout2) getSelectedMask("maskable_fl_" + mSelectedFrameNo + "_" + i);
                        mFl_shape.setMask(getResourceId("ic_collage" + mSelectedCollage + "_shape" + mSelectedFrameNo + "_" + i));
                    }
                    break;

                    case 3: {
                        MaskableFrameLayout3 mFl_shape = (MaskableFrameLayout3) getSelectedMask("maskable_fl_" + mSelectedFrameNo + "_" + i);
                        mFl_shape.setMask(getResourceId("ic_collage" + mSelectedCollage + "_shape" + mSelectedFrameNo + "_" + i));
                    }
                    break;

                    case 4: {
                        MaskableFrameLayout4 mFl_shape = (MaskableFrameLayout4) getSelectedMask("maskable_fl_" + mSelectedFrameNo + "_" + i);
                        mFl_shape.setMask(getResourceId("ic_collage" + mSelectedCollage + "_shape" + mSelectedFrameNo + "_" + i));
                    }
                    break;

                    case 5: {
                        MaskableFrameLayout5 mFl_shape = (MaskableFrameLayout5) getSelectedMask("maskable_fl_" + mSelectedFrameNo + "_" + i);
                        mFl_shape.setMask(getResourceId("ic_collage" + mSelectedCollage + "_shape" + mSelectedFrameNo + "_" + i));
                    }
                    break;
                }
            }

        } else {

            // Single photo swap: only the selected slot's mask is set.
            int selectedImage = getSelectedImage();

            FrameLayout mFl = getSelectedMask("maskable_fl_" + mSelectedFrameNo + "_" + selectedImage);
            Log.e("setMasking: ", "getSelectedMask ==> ic_collage" + mSelectedCollage + "_shape" + mSelectedFrameNo + "_" + selectedImage);

            switch (selectedImage) {
                case 1: {
                    MaskableFrameLayout1 mFl_shape = (MaskableFrameLayout1) mFl;
                    mFl_shape.setMask(getResourceId("ic_collage" + mSelectedCollage + "_shape" + mSelectedFrameNo + "_" + selectedImage));
                }
                break;

                case 2: {
                    MaskableFrameLayout2 mFl_shape = (MaskableFrameLayout2) mFl;
                    mFl_shape.setMask(getResourceId("ic_collage" + mSelectedCollage + "_shape" + mSelectedFrameNo + "_" + selectedImage));
                }
                break;

                case 3: {
                    MaskableFrameLayout3 mFl_shape = (MaskableFrameLayout3) mFl;
                    mFl_shape.setMask(getResourceId("ic_collage" + mSelectedCollage + "_shape" + mSelectedFrameNo + "_" + selectedImage));
                }
                break;

                case 4: {
                    MaskableFrameLayout4 mFl_shape = (MaskableFrameLayout4) mFl;
                    mFl_shape.setMask(getResourceId("ic_collage" + mSelectedCollage + "_shape" + mSelectedFrameNo + "_" + selectedImage));
                }
                break;

                case 5: {
                    MaskableFrameLayout5 mFl_shape = (MaskableFrameLayout5) mFl;
                    mFl_shape.setMask(getResourceId("ic_collage" + mSelectedCollage + "_shape" + mSelectedFrameNo + "_" + selectedImage));
                }
                break;

            }
        }

        // Shows and lays out the container of the current frame, fl_<frame>.
        FrameLayout subFrames;
        subFrames = getSubFrames("fl_" + mSelectedFrameNo);
        DisplayFrame(subFrames);
        System.gc();
    }

    // Two-slot variant: with isFromStart or isFromPickup set both masks are set; otherwise only
    // the first when the selected tag ends in 1, and the second in other cases.
    private void setMasking(MaskableFrameLayout1 maskable_fl1_shape1, MaskableFrameLayout2 maskable_fl2_shape2, int selectResouceId, int selectResouceId1) {

        Log.e("setMasking", "isFromStart --> " + Share.isFromStart);
        Log.e("setMasking", "isFromPickup --> " + Share.isFromPickup);

        if (Share.isFromStart || Share.isFromPickup) {
            maskable_fl1_shape1.setMask(selectResouceId);
            maskable_fl2_shape2.setMask(selectResouceId1);
        } else {
            if (isSelectFirstImage()) {
                maskable_fl1_shape1.setMask(selectResouceId);
            } else {
                maskable_fl2_shape2.setMask(selectResouceId1);
            }
        }

        System.gc();
    }

    // Drawable variant. After a start or pick it sets the first mask and then the second;
    // otherwise it sets the first mask when slot 1 is selected and the second in other cases.
    // Errors are printed.
    private void setMasking(MaskableFrameLayout1 maskable_fl1_shape1, MaskableFrameLayout2 maskable_fl2_shape2, Drawable selectResouceId, Drawable selectResouceId1) {

        Log.e("setMasking", "isFromStart --> " + Share.isFromStart);
        Log.e("setMasking", "isFromPickup --> " + Share.isFromPickup);

        try {
            if (Share.isFromStart || Share.isFromPickup) {
                maskable_fl1_shape1.setMask(selectResouceId);
            } else {
                if (isSelectFirstImage()) {
                    maskable_fl1_shape1.setMask(selectResouceId);
                    return;
                }
            }

            maskable_fl2_shape2.setMask(selectResouceId1);

        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            System.gc();
        }

    }

    // Reseeds slot mId's GPUImage with its final image; mId counts from 1.
    private void setNewEffectedImage(int mId) {

        GPUImage gpuImage = mLstGPUEffectImage.get(mId-1);
        gpuImage.setImage(mLstFinalImage.get(mId-1));
        mLstGPUEffectImage.set(mId-1,gpuImage);

    }

    // Builds collage overlay tiles from the asset folder overlaytiny; a tap loads the file of the
    // same name from the overlay folder, scales it to the frame size and shows it. Tile 0 hides
    // the overlay layer.
    private void setOverlayList() {
        try {
            String[] imgPath = assetManager.list("overlaytiny");
            Log.e("setOverlayList", "imgPath :" + imgPath);
            for (int i = 0; i < imgPath.length; i++) {
                View view = getLayoutInflater().inflate(R.layout.row_main, null, false);
                try {
                    SelectableRoundedImageView iv_item = view.findViewById(R.id.iv_item);
                    iv_item.setScaleType(ImageView.ScaleType.FIT_XY);
                    SelectableRoundedImageView iv_bg = view.findViewById(R.id.iv_bg);
                    SelectableRoundedImageView iv_border = view.findViewById(R.id.iv_border);

                    if (i == 0) {
                        iv_border.setBackgroundResource(R.drawable.selected_item_border);
                        iv_bg.setVisibility(View.GONE);
                    } else {
                        iv_border.setBackgroundResource(R.drawable.frame_border);
                    }
                    InputStream ims = assetManager.open("overlaytiny/" + imgPath[i]);
                    Drawable d = Drawable.createFromStream(ims, null);
                    //set image to ImageView
                    iv_item.setBackground(d);
                    final int position = i;
                    iv_item.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            try {
                                for (int p = 0; p < ll_row_collage_overlay.getChildCount(); p++) {
                                    SelectableRoundedImageView iv_border = ll_row_collage_overlay.getChildAt(p).findViewById(R.id.iv_border);
                                    if (position == p) {
                                        iv_border.setBackgroundResource(R.drawable.selected_item_border);
                                    } else {
                                        iv_border.setBackgroundResource(R.drawable.frame_border);
                                    }
                                }
                                InputStream ims = getAssets().open("overlay/" + imgPath[position]);
                                Log.e("Imput stream===", String.valueOf(ims));
                                if (ims != null) {
                                    if (position == 0) {
                                        iv_collage_overlay.setVisibility(View.INVISIBLE);
                                    } else {
                                        iv_collage_overlay.setVisibility(View.VISIBLE);
                                    }
                                    Bitmap bitmap = ((BitmapDrawable) Drawable.createFromStream(ims, null)).getBitmap();
                                    Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, mImgWidth, mImgHeight, false);
                                    BitmapDrawable ob = new BitmapDrawable(getResources(), scaledBitmap);
                                    iv_collage_overlay.setImageDrawable(ob);
                                    mSelectedCollageOverlay = position;
                                }
                            } catch (IOException ex) {
                                ex.printStackTrace();
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mLstCollageOverlayViews.add(view);
            }

        } catch (IOException ex) {
            ex.printStackTrace();
        }
        System.gc();
    }

    // Sets the opacity bar for the selected slot and enables or disables it: enabling restores the
    // stored opacity, disabling sets 0. It is static, so it goes through mActivity, which must be
    // set; called from the UI thread, the runnable runs at once.
    public static void setOverlayOpacityEnabled(final boolean isEnabled) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.e("opacity: ", "isEnabled --> " + isEnabled);
                if (isEnabled) {
                    // Moving the bar calls its listener, which starts MakingOverlay unless
                    // isFromImgSelection is set.
                    sb_opacity.setProgress(mLstSelectedOverlayOpacity.get(getSelectedImage() - 1));
                } else {
                    sb_opacity.setProgress(0);
                }
                int setPro = (sb_opacity.getProgress() * 100 / maxOpacity);
                tv_progress.setText("" + setPro);
                sb_opacity.setEnabled(isEnabled);
                // The one-shot skip flag set by showSelection is cleared here.
                isFromImgSelection = false;
            }
        });
    }

    // Shows the per-photo overlay tiles and highlights the selected slot's overlay; the tiles are
    // built in a task the first time.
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

            int selectedImgPos = mLstSelectedOverlay.get(getSelectedImage() - 1);
            for (int i = 0; i < ll_row_overlay.getChildCount(); i++) {
                View view = ll_row_overlay.getChildAt(i);
                SelectableRoundedImageView iv_border = view.findViewById(R.id.iv_border);
                if (selectedImgPos == i) {
                    iv_border.setBackgroundResource(R.drawable.selected_item_border);
                } else {
                    iv_border.setBackgroundResource(R.drawable.frame_border);
                }
            }
        }
    }

    // Fills the sticker row with one tile per category. Tile width comes from screen width and
    // density, icon height from screen height, and tapping a tile opens SymbolActivity.
    private void setStrickerViews() {
        ll_row_sticker.removeAllViews();
        TypedValue tv = new TypedValue();
        int actionBarHeight = 0;
        if (getTheme().resolveAttribute(R.attr.actionBarSize, tv, true)) {
            actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
        }

        Log.e("TAG", "Dpi :" + DisplayMetricsHandler.getDPI());
        TelephonyManager manager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        int phoneType = manager.getPhoneType();
        // PHONE_TYPE_NONE, 0, means no telephony radio; such a device is logged as a tablet and
        // gets the smaller icon height below.
        if (phoneType == 0) {
            Log.e("TAG", "Tablet");
            Share.SYMBOL_FLAG = true;
        } else {
            Log.e("TAG", "Mobile");
            Share.SYMBOL_FLAG = false;
        }

        // Column width: action bar height by default, a quarter of the screen width on MDPI and a
        // sixth on HDPI, XHDPI and XXHDPI. A 1080-wide XXHDPI screen gives 180.
        int colLayoutWidth = actionBarHeight;
        if (DisplayMetricsHandler.getDPI().equals("MDPI")) {
            colLayoutWidth = Share.screenWidth / 4;
        }
        if (DisplayMetricsHandler.getDPI().equals("HDPI")) {
            colLayoutWidth = Share.screenWidth / 6;
            Share.HDPI_FLAG = true;
        }
        if (DisplayMetricsHandler.getDPI().equals("XHDPI")) {
            colLayoutWidth = Share.screenWidth / 6;
        }
        if (DisplayMetricsHandler.getDPI().equals("XXHDPI")) {
            colLayoutWidth = Share.screenWidth / 6;
        }

        // Icon height: 6% of screen height on devices without telephony or on HDPI, 12% otherwise,
        // so a 2000-pixel-high phone gets 240. The flags are reset so they do not carry into the
        // next call.
        int colImageViewWidth = getResources().getDisplayMetrics().heightPixels;
        if (Share.SYMBOL_FLAG) {
            Share.SYMBOL_FLAG = false;
            colImageViewWidth = (int) (colImageViewWidth * 0.06);
        } else if (!Share.HDPI_FLAG) {
            colImageViewWidth = (int) (colImageViewWidth * 0.12);
        } else {
            Share.HDPI_FLAG = false;
            colImageViewWidth = (int) (colImageViewWidth * 0.06);
        }

        for (int i = 0; i < mStickers.length; i++) {
            View view = getLayoutInflater().inflate(R.layout.row_sticker_symbol, null);
            ((LinearLayout) view.findViewById(R.id.ll_row_sticker_layout)).getLayoutParams().width = (colLayoutWidth);

            ImageView imageView = view.findViewById(R.id.iv_row_sticker_item);
            imageView.getLayoutParams().height = (colImageViewWidth);
            imageView.setImageResource(mStickers[i]);

            final int position = i;
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    redirectActivitySymbol(position);
                }
            });
            ll_row_sticker.addView(view);
        }

        showSymbolViewRow();
    }

    // Puts the bitmaps into the photo views and resets their scale to 1. After a start or pick
    // every slot is filled, from mLstTempImage when the slot's entry is set and from
    // mLstSelectedBitmap otherwise; after a swap only the selected slot. isFromStart is then set,
    // so the next masking pass covers all slots.
    private void setSubFrame() {
        Log.e("setSubFrame", "isFromStart --> " + Share.isFromStart);
        Log.e("setSubFrame", "isFromPickup --> " + Share.isFromPickup);
        Log.e("setSubFrame", "mLstTempImage size --> " + mLstTempImage.size());
        if (Share.isFromStart || Share.isFromPickup) {
            for (int i = 1; i <= mSelectedCollage; i++) {
                Log.e("setSubFrame: ", "fSelectedImageView ==> iv_heart_" + mSelectedFrameNo + "_" + i);
                CollageImageView fSelectedImageView = getImageView("iv_heart_" + mSelectedFrameNo + "_" + i);
                if (mLstTempImage != null && mLstTempImage.size() > 0) {
                    ArrayList<Bitmap> finalList = mLstTempImage.get(i - 1) != null ? mLstTempImage : mLstSelectedBitmap;
                    fSelectedImageView.setImageBitmap(finalList.get(i - 1));
                }
                fSelectedImageView.setScaleX(1);
                fSelectedImageView.setScaleY(1);
            }
        } else {
            int selected_image_tag = getSelectedImage();
            CollageImageView mSelectedImageView = selectedImageView();
            if (mSelectedImageView != null) {
                if (mLstTempImage != null && mLstTempImage.size() > 0) {
                    mSelectedImageView.setImageBitmap(mLstTempImage.get(selected_image_tag - 1));
                    mSelectedImageView.setScaleX(1);
                    mSelectedImageView.setScaleY(1);
                }
            }
        }
        Share.isFromStart = true;
    }

    // Tags each photo view iv_heart_<frame>_<slot>, frames 1 to 6 and slots 1 to 5, with its own
    // id name.
    private void setTagToAllView() {
        for (int i = 1; i <= mframes.length + online_frames_no; i++) {
            for (int j = 1; j <= mSelectedCollage; j++) {
                ImageView imageView = getSubFrameImage("iv_heart_" + i + "_" + j);
                imageView.setTag("iv_heart_" + i + "_" + j);
            }
        }
    }

    // Lists the downloaded thumbnails and sets the "is_col_overlay_download" preference to whether
    // there are exactly mOnlineCollageOverlay of them. setData later sets the same preference from
    // the frame images.
    private File[] setThumb() {
        File[] mFileListItemsImage = {};
        try {
            File thumbFile = new File(mDirOverlayThumbPath + "");
            if (thumbFile.exists()) {
                mFileListItemsImage = thumbFile.listFiles(new FilenameFilter() {
                    @Override
                    public boolean accept(File dir, String name) {
                        return name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png");
                    }
                });
            }
            Log.e("TAG", "all Thumb file size:==>" + mFileListItemsImage.length);
            if (mFileListItemsImage != null && mFileListItemsImage.length == mOnlineCollageOverlay) {
                SharedPrefs.savePref(getApplicationContext(), "is_col_overlay_download", true);
            } else {
                SharedPrefs.savePref(getApplicationContext(), "is_col_overlay_download", false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mFileListItemsImage;
    }

    // Shows the camera or gallery choice for replacing the selected slot's photo.
    private void showCameraGalleryDialog() {
        Share.isAppOpenAdShow = false;
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dlg_camera_gallery);
        dialog.getWindow().setLayout(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        if (!mActivity.isFinishing()) {
            dialog.show();
        }
        dialog.findViewById(R.id.tv_camera).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
                Share.isAppOpenAdShow = false;
                // These flags steer setMasking, initSubFrame and setSubFrame once the pick comes
                // back.
                Share.isFromStart = false;
                Share.isFromPickup = true;
                // mActivity is set to this instance before ImagePicker receives it.
                mActivity = SetupFiveCollageActivity.this;
                ImagePicker.pickImage(mActivity, "Choose Image");
            }
        });
        dialog.findViewById(R.id.tv_gallery).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                dialog.cancel();
                Share.isAppOpenAdShow = false;
                Share.isFromStart = false;
                Share.isFromPickup = true;
                // The gallery picker is asked for one image; its result arrives in
                // onActivityResult with request code 2.
                Share.neededImages = 1;
                Share.selected_image_list.clear();
                Share.clickcount = 0;
                Intent in = new Intent(mActivity, PhotoPickupActivity.class);
                in.putExtra("from", "loveCollage");
                in.putExtra("isFromStart", false);
                in.putExtra("collage", mSelectedCollage);
                startActivityForResult(in, 2);
            }
        });
    }

    // Shows the background row. The show methods share one pattern: the sub-panel slides up, the
    // main menu slides down and hides, the cancel button appears, and the opacity and zoom rows
    // are hidden except in the row that uses them.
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

    // Shows the whole-collage overlay row.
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

    // Shows the nudge row together with the zoom bar.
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

    // Shows the effect row.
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

    // Shows the frame row.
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

    // Shows the per-photo overlay row with its opacity bar, enabled only when the selected slot
    // has an overlay.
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

        int selectedImgPos = mLstSelectedOverlay.get(getSelectedImage() - 1);

        if (selectedImgPos == 0) {
            setOverlayOpacityEnabled(false);
        } else {
            setOverlayOpacityEnabled(true);
        }
    }

    // Selects a slot from a photo view's tag and syncs whichever sub-menu is open. It is static,
    // so it needs mActivity and the static views, and it must run after initSubFrame has set the
    // slot bounds.
    @SuppressLint("SetTextI18n")
    public static void showSelection(String position) {
        selected_subframe_tag = position;
        // For the tag "iv_heart_3_2" this is "2".
        String temp = position.substring(position.length() - 1);

        Log.e("showSelection", "temp --> " + temp);

        // Every border is cleared first, so only the new slot shows red.
        for (int i = 1; i <= mSelectedCollage; i++) {
            getSelectionFrame(i).setBackgroundResource(R.drawable.transparent_border);

        }
        LinearLayout v = getSelectionFrame(Integer.parseInt(temp));
        switch (temp) {
            case "1":
                // The border overlay grows by 8 pixels and moves up and left by 2.57. For slot 1
                // at x 110.25 and width 182.25, x becomes 107.68 and width 190.
                v.getLayoutParams().width = (int) frame1_width + 8;
                v.getLayoutParams().height = (int) frame1_height + 8;
                v.setX((float) (frame1_x - 2.57));
                v.setY((float) (frame1_y - 2.57));

                break;

            case "2":
                v.getLayoutParams().width = (int) frame2_width + 8;
                v.getLayoutParams().height = (int) frame2_height + 8;
                v.setX((float) (frame2_x - 2.57));
                v.setY((float) (frame2_y - 2.57));

                break;

            case "3":
                v.getLayoutParams().width = (int) frame3_width + 8;
                v.getLayoutParams().height = (int) frame3_height + 8;
                v.setX((float) (frame3_x - 2.57));
                v.setY((float) (frame3_y - 2.57));
                break;
            case "4":
                v.getLayoutParams().width = (int) frame4_width + 8;
                v.getLayoutParams().height = (int) frame4_height + 8;
                v.setX((float) (frame4_x - 2.57));
                v.setY((float) (frame4_y - 2.57));
                break;
            case "5":
                v.getLayoutParams().width = (int) frame5_width + 8;
                v.getLayoutParams().height = (int) frame5_height + 8;
                v.setX((float) (frame5_x - 2.57));
                v.setY((float) (frame5_y - 2.57));
                break;
        }
        // One pixel of padding and the red border mark the selection.
        v.setPadding(1, 1, 1, 1);
        v.setBackgroundResource(R.drawable.red_border);


        // Overlay row open: the bar moves to the slot's stored opacity with the skip flag set, so
        // the slot is not re-rendered, and the slot's overlay tile is highlighted.
        if (rl_background.getVisibility() == View.VISIBLE && hv_scroll_overlay.getVisibility() == View.VISIBLE) {
            isFromImgSelection = true;
            int mSelectedImage = getSelectedImage();
            int selected_item = mLstSelectedOverlay.get(mSelectedImage - 1);
            sb_opacity.setProgress(mLstSelectedOverlayOpacity.get(mSelectedImage - 1));
            setOverlayOpacityEnabled(!(mLstSelectedOverlayOpacity.get(mSelectedImage - 1) <= 0));

            for (int i = 0; i < ll_row_overlay.getChildCount(); i++) {
                View view = ll_row_overlay.getChildAt(i);
                SelectableRoundedImageView iv_border = view.findViewById(R.id.iv_border);
                if (selected_item == i) {
                    iv_border.setBackgroundResource(R.drawable.selected_item_border);
                } else {
                    iv_border.setBackgroundResource(R.drawable.frame_border);
                }
            }

        } else if (rl_background.getVisibility() == View.VISIBLE && hv_scroll_effects.getVisibility() == View.VISIBLE) {
            // Effect row open and a different slot chosen: closing and reopening the effects menu
            // loads this slot's tiles, then its stored effect is highlighted.
            if (!temp_selected_subframe.equals("") && !temp_selected_subframe.equals(position)) {
                iv_cancel.performClick();
                iv_effect.performClick();

                int mSelectedImage = getSelectedImage();
                int selected_item = mLstSelectedEffect.get(mSelectedImage - 1);

                Log.e("showSelection: ", "temp --> " + temp + " selected_item --> " + selected_item);
                for (int i = 0; i < ll_row_effects.getChildCount(); i++) {
                    View view = ll_row_effects.getChildAt(i);
                    SelectableRoundedImageView iv_border = view.findViewById(R.id.iv_border);
                    if (selected_item == i) {
                        iv_border.setBackgroundResource(R.drawable.selected_item_border);
                    } else {
                        iv_border.setBackgroundResource(R.drawable.frame_border);
                    }
                }
            }

        } else if (rl_background.getVisibility() == View.VISIBLE && ll_row_control.getVisibility() == View.VISIBLE) {

            // Nudge row open: the zoom bar moves to the slot's stored zoom. The flag is set only
            // when the value changes, since an unchanged setProgress fires no callback to clear
            // it.
            mIsZoomFromImgSelect = sb_zoom.getProgress() != mLstSelectedZoom.get(Integer.parseInt(temp) - 1);
            sb_zoom.setProgress(mLstSelectedZoom.get(Integer.parseInt(temp) - 1));

        }

        // Remembered so the effect row is rebuilt only when the slot changes.
        temp_selected_subframe = position;
    }

    // Shows the sticker row.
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

    // Loads the frame's design rectangles, then masks and lays out the slots; the layout pass
    // reads the rectangles, so this order is required.
    private void startMasking() {
        setFrameDimen();
        setFrame();
    }

    // Opens StickerActivity on the saved file and clears save_task so onResume does not open it a
    // second time.
    @SuppressLint({"SetTextI18n", "ClickableViewAccessibility"})
    private void viewSaveImage() {
        save_task = null;
        Intent next = new Intent(mActivity, StickerActivity.class);
        next.putExtra("image", filename);
        startActivity(next);
        overridePendingTransition(R.anim.right_in, R.anim.left_out);

    }

    // Fixed distance value
    @SuppressWarnings("deprecation")
    private float spacing() {
        return (float) Math.sqrt(15831.289F);
    }

    // Detaches view by removing every child of its parent LinearLayout; a view with no parent is
    // left as it is.
    public void RemoveParent(View view) {

        LinearLayout ll_main = (LinearLayout) view.getParent();
        if (ll_main != null) {
            if (ll_main.getChildCount() > 0) {
                ll_main.removeAllViews();
            }
        }
    }

    // Replaces the selected slot's photo in the background, then masks and lays out again on the
    // UI thread.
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
            startMasking();
            if (progress != null && progress.isShowing()) {
                progress.dismiss();
            }
        }
    }

    // Blends the slot's overlay onto its final image. The artwork is scaled to the image size and
    // drawn with alpha equal to the opacity bar's progress, which is then stored for the slot.
    // Returns null on out-of-memory. Runs on the MakingOverlay worker thread.
    public Bitmap get_overlay() {
        try {
            int mSelectedImage = getSelectedImage();
            Bitmap org = mLstFinalImage.get(mSelectedImage - 1);

            Bitmap dest = Bitmap.createBitmap(org.getWidth(), org.getHeight(), Bitmap.Config.ARGB_8888);

            // moverlay is indexed by the slot's overlay tile.
            Bitmap overlay = BitmapFactory.decodeResource(getResources(), moverlay[mLstSelectedOverlay.get(mSelectedImage - 1)]);
            overlay = Bitmap.createScaledBitmap(overlay, org.getWidth(), org.getHeight(), false);


            Canvas canvas = new Canvas(dest);
            canvas.drawBitmap(org, 0, 0, new Paint());
            Paint paint = new Paint();
            // Progress is used directly as alpha out of 255, so progress 90 gives alpha 90.
            paint.setAlpha(sb_opacity.getProgress());
            canvas.drawBitmap(overlay, 0, 0, paint);

            mLstSelectedOverlayOpacity.set(mSelectedImage - 1, sb_opacity.getProgress());

            // Only the scaled overlay is recycled; the base and the result stay in use.
            freeBitmapMemory(overlay);

            return dest;
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            System.gc();
        }
        return null;
    }

    // Handles two results. Request 2 is the gallery picker: on result code 0 the collage count is
    // read from the extra when present and the slot photo is replaced. Request 234 with RESULT_OK
    // comes back through ImagePicker from the camera option: an existing file is added to the
    // shared pick list and the slot photo is replaced.
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);


        Log.e("onActivityResult: ", "requestCode ==> " + requestCode);
        Log.e("onActivityResult: ", "resultCode ==> " + resultCode);

        if (requestCode == 2) {
            if (resultCode == 0) {
                if (intent != null) {
                    if (intent.hasExtra("collage")) {
                        mSelectedCollage = intent.getIntExtra("collage", 1);
                    }
                }

                Log.e("onActivityResult: ", "mSelectedCollage ==> " + mSelectedCollage);

                new ReplaceImage().execute();
            }
        }
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 234) {

                Share.imageUrl = null;
                Uri captureUri = ImagePicker.getImageFromResult(this, requestCode, resultCode, intent);
                if (captureUri != null) {
                    Log.e("onActivityResult", "captureUri  " + captureUri.getPath());
                }

                if (captureUri != null) {
                    File file = new File(captureUri.getPath());


                    Log.e("onActivityResult: ", "file ==> " + file);
                    Log.e("onActivityResult: ", "file exists ==> " + (file.exists()));


                    if (file.exists()) {

                        Share.selected_image_list.add(file.getAbsolutePath());
                        Log.e("onActivityResult", "Share.selected_image_list  " + Share.selected_image_list.size());
                        new ReplaceImage().execute();
                    }

                }
            }
        }
    }

    // Asks before leaving. Yes runs cleanAll, finishes and plays the exit animation; the dialog is
    // 90% of the screen width.
    @Override
    public void onBackPressed() {
        final Dialog dialog = new Dialog(mActivity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_confirmation);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                Color.TRANSPARENT));

        Button btn_no = dialog.findViewById(R.id.btn_no);
        Button btn_yes = dialog.findViewById(R.id.btn_yes);
        dialog.findViewById(R.id.upper_view).setVisibility(View.GONE);

        btn_no.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        btn_yes.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                dialog.dismiss();
                cleanAll();
                finish();
                overridePendingTransition(R.anim.left_in, R.anim.right_out);

            }
        });
        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        window.setLayout(
                (int) (DisplayMetricsHandler.getScreenWidth() * .9),
                ViewGroup.LayoutParams.WRAP_CONTENT);
        if (!mActivity.isFinishing()) {
            if (!dialog.isShowing()) {
                dialog.show();
            }
        }

    }

    // Dispatches the menu and control buttons. Nudge buttons fetch the selected photo's matrix,
    // move it by one pixel and continue to the end, where the matrix is set back on the view; with
    // no selected photo or matrix they return early.
    @Override
    public void onClick(View v) {
        Matrix m = null;
        switch (v.getId()) {
            // Text editing opens FontActivity with no slot selected; the typed text comes back in
            // onResume.
            case R.id.iv_add_text:
                isFrom = "";
                removeSelection();
                startActivity(new Intent(mActivity, FontActivity.class));
                overridePendingTransition(R.anim.right_in, R.anim.left_out);
                break;
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.iv_cancel:
                // Cancel closes the open sub-menu. Leaving the effect or overlay row ends the edit
                // round: the applied flag is cleared and, when the slot has both an effect and an
                // overlay, its current image becomes its final image.
                int mSelectedImageNo = getSelectedImage() - 1;
                if (isFrom.equals("effect")) {
                    if (isEffectApplied) isEffectApplied = false;
                    if (mLstSelectedOverlay.get(mSelectedImageNo) > 0 && mLstSelectedEffect.get(mSelectedImageNo) > 0)
                        mLstFinalImage.set(mSelectedImageNo, mLstTempImage.get(mSelectedImageNo));
                } else if (isFrom.equals("overlay")) {
                    if (isOverlayApplied) isOverlayApplied = false;

                    if (mLstSelectedEffect.get(mSelectedImageNo) > 0 && mLstSelectedOverlay.get(mSelectedImageNo) > 0) {
                        mLstFinalImage.set(mSelectedImageNo, mLstTempImage.get(mSelectedImageNo));
                        // The GPUImage is reseeded so the next effect starts from the combined
                        // image.
                        GPUImage gpuEffectImage = mLstGPUEffectImage.get(mSelectedImageNo);
                        gpuEffectImage.setImage(mLstFinalImage.get(mSelectedImageNo));
                        mLstGPUEffectImage.set(mSelectedImageNo, gpuEffectImage);
                    }
                }
                System.gc();
                // Then the main menu slides back up and the sub-panel, cancel button, opacity row
                // and zoom row are hidden.
                ll_menu.setVisibility(View.VISIBLE);
                bottomDown = AnimationUtils.loadAnimation(getApplicationContext(),
                        R.anim.bottom_up);
                ll_menu.startAnimation(bottomDown);
                bottomDown = AnimationUtils.loadAnimation(getApplicationContext(),
                        R.anim.bottom_down);
                rl_background.startAnimation(bottomDown);
                rl_background.setVisibility(View.GONE);
                bottomDown = AnimationUtils.loadAnimation(getApplicationContext(),
                        R.anim.bottom_down);
                ll_cancel.startAnimation(bottomDown);
                ll_cancel.setVisibility(View.INVISIBLE);
                ll_overlay_opacity.setVisibility(View.INVISIBLE);
                ll_zoom.setVisibility(View.INVISIBLE);
                break;

            // Background, frame and collage overlay rows need no selected slot; effect, overlay,
            // nudge and gallery do.
            case R.id.iv_collage_bg:
                isFrom = "";
                hideBottomSubMenu();
                setCollageBGThumbRow();
                break;

            case R.id.iv_control:
                isFrom = "";
                // The bar is moved to the slot's stored zoom without the skip flag, so the
                // listener applies that zoom to the photo before the row opens.
                if (canSelectPhoto()) {
                    sb_zoom.setProgress(mLstSelectedZoom.get(getSelectedImage() - 1));
                    hideBottomSubMenu();
                    showControlViewRow();
                }
                break;

            case R.id.iv_control_bottom:
                if (selectedImageView() != null) {
                    m = selectedImageView().getCurrentImageMatrix();
                    if (m != null) {
                        m.postTranslate(0, 1);
                    } else return;
                } else return;
                break;
            case R.id.iv_control_left:
                if (selectedImageView() != null) {
                    m = selectedImageView().getCurrentImageMatrix();
                    if (m != null) {
                        m.postTranslate(-1, 0);
                    } else return;
                } else return;
                break;
            case R.id.iv_control_right:
                if (selectedImageView() != null) {
                    m = selectedImageView().getCurrentImageMatrix();
                    if (m != null) {
                        m.postTranslate(1, 0);
                    } else return;
                } else return;
                break;
            case R.id.iv_control_top:
                if (selectedImageView() != null) {
                    m = selectedImageView().getCurrentImageMatrix();
                    if (m != null) {
                        m.postTranslate(0, -1);
                    } else return;
                } else return;

                break;
            case R.id.iv_effect:
                Log.e("onClick", "iv_effect");
                isFrom = "effect";
                if (canSelectPhoto()) {
                    hideBottomSubMenu();
                    setEffectThumbRow();
                }


                break;

            case R.id.iv_frames:
                Log.e("onClick", "ivFrameBg");
                isFrom = "";
                hideBottomSubMenu();
                setFramesThumbRow();
                break;

            case R.id.iv_gallery:
                isFrom = "";
                if (canSelectPhoto()) {
                    openCameraGallery();
                }
                break;

            case R.id.iv_menu_collage_overlay:
                isFrom = "";
                hideBottomSubMenu();
                setCollageOverlayThumbRow();
                break;

            case R.id.iv_overlay:
                Log.e("onClick", "iv_overlay");
                isFrom = "overlay";
                if (canSelectPhoto()) {
                    hideBottomSubMenu();
                    setOverlayThumbRow();
                }
                break;

            case R.id.iv_reset:

                // Reset asks first, then reapplies the current frame, which masks and lays out the
                // slots again and clears zoom.
                AlertDialog.Builder builder = new AlertDialog.Builder(mActivity, R.style.MyAlertDialog);

                builder.setMessage(getString(R.string.reset_confirmation));
                builder.setPositiveButton("Yes",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                                selectFrame(mSelectedFrameNo);
                            }
                        });
                builder.setNegativeButton("No",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
                builder.show();
                break;

            case R.id.iv_save:
                // Disabled until onResume or a failed save, so a second tap cannot start another
                // save.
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
        }
        // Applies the nudged matrix to the photo view.
        if (m != null)
            selectedImageView().setCurrentImageMatrix(m);
    }

    // mActivity is set before initViews because getSelectionFrame, called there, resolves views
    // through it; findViews runs before initViews so the listeners have their views.
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collage_setup);
        mActivity = this;
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getApplicationContext());
        findViews();
        initViews();
        if (Share.RestartAppForOnlyStorage(this)) {
            createExternalStoragePrivateFile();
        }
    }

    // Builds dialog 0, the download progress dialog, along with the cancel confirmation shown on
    // the back key. Dismissing the progress dialog cancels the download task and closes the
    // confirmation. Other ids return null.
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
                builder.setCancelable(true)
                        .setMessage(getResources().getString(R.string.cancel_download_msg))
                        .setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                canceledDownload();
                                dialog.dismiss();
                            }
                        })
                        .setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        })
                        .setIcon(android.R.drawable.ic_dialog_alert);
                alertDialog = builder.create();

                // Back opens the cancel confirmation instead of closing the dialog, which is not
                // cancelable.
                DialogKeyListener keylistener = new DialogKeyListener();
                pDialog.setOnKeyListener(keylistener);
                if (!mActivity.isFinishing())
                    pDialog.show();
                pDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        Log.e("onCreateDialog", "onDismiss");
                        try {
                            if (downloadCollageOverlayTask != null) {
                                downloadCollageOverlayTask.cancel(true);
                                downloadCollageOverlayTask = null;
                            }
                            if (alertDialog != null && alertDialog.isShowing())
                                alertDialog.dismiss();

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

    // Cancels a pending save and closes its dialog while the screen is left.
    @Override
    protected void onPause() {
        super.onPause();
        if (save_task != null) {
            save_task.cancel(true);
            if (!mActivity.isFinishing() && saveDialog != null && saveDialog.isShowing())
                saveDialog.dismiss();
        }
    }

    // Handles the answer to a permission request. When all are granted, code 0 resumes the
    // download or the save and code 1 the camera or gallery chooser. When any is denied,
    // permissions that may still be asked for are asked again, and permanently refused ones bring
    // up one dialog pointing to the app settings.
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        if (permissions.length == 0)
            return;
        Share.isAppOpenAdShow = false;
        // Granted only when no single result was denied
        boolean PermissionGranted = true;
        for (int grantResult : grantResults) {
            if (grantResult != PackageManager.PERMISSION_GRANTED) {
                PermissionGranted = false;
                break;
            }
        }
        if (!PermissionGranted) {
            Share.isAppOpenAdShow = false;

            boolean set_to_never_ask_again = false;
            for (String p : permissions) {
                // shouldShowRequestPermissionRationale is true after a plain denial, so the
                // request is repeated with the same code.
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, p)) {
                    Log.e("denied", p);
                    if (requestCode == 0) {
                        ActivityCompat.requestPermissions(mActivity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 0);
                    } else {
                        ActivityCompat.requestPermissions(mActivity, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
                    }
                } else {
                    // Otherwise the permission is either granted or refused with "don't ask
                    // again".
                    if (ContextCompat.checkSelfPermission(this, p)
                            == PackageManager.PERMISSION_GRANTED) {
                        Log.e("allowed", p);
                    } else {
                        Log.e("set to never ask again", p);
                        set_to_never_ask_again = true;
                    }
                }
            }
            if (set_to_never_ask_again) {
                Share.isAppOpenAdShow = false;
                // isOpenPermissionDial keeps a second settings dialog from stacking; both buttons
                // clear it.
                if (isOpenPermissionDial == false) {
                    String title = "";
                    if (requestCode == 0) {
                        title = "storage";
                    } else {
                        title = getPermissionTitle();
                    }
                    // The "Ok" button is wired as the negative button and opens the app's settings
                    // page; "Cancel" just clears the flag.
                    new androidx.appcompat.app.AlertDialog.Builder(this)
                            .setTitle("Permissions Required")
                            .setMessage("Please allow permission for " + title)
                            .setNegativeButton("Ok", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Share.isAppOpenAdShow = false;
                                    dialog.dismiss();
                                    isOpenPermissionDial = false;

                                    // Open Setting Screen of App.
                                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                            Uri.fromParts("package", getPackageName(), null));
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(intent);
                                }
                            })
                            .setPositiveButton("Cancel", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    isOpenPermissionDial = false;
                                }
                            })
                            .setCancelable(false)
                            .create()
                            .show();
                    isOpenPermissionDial = true;
                }
            }
        } else {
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

    // When Share.RestartAppForOnlyStorage returns true: enables saving again, takes typed text and
    // a chosen symbol as stickers, and opens a save that finished while away. Ads are loaded if
    // not loaded yet.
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
                    // Share.SYMBOL is a drawable name; the android.resource URI opens that
                    // drawable from this package.
                    Uri uri = Uri.parse("android.resource://" + getPackageName() + "/drawable/" + Share.SYMBOL);
                    InputStream stream = null;
                    try {
                        stream = getContentResolver().openInputStream(uri);
                        Drawable drawable = Drawable.createFromStream(stream, uri.toString());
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
            // A finished save_task means a save started before the activity paused has written its
            // file. The dialog is closed and the result is shown on return.
            if (save_task != null && save_task.getStatus() == AsyncTask.Status.FINISHED) {
                if (saveDialog != null && saveDialog.isShowing())
                    saveDialog.dismiss();
                viewSaveImage();
            }
        }
        if (!LoveLocketFrameApplication.getInstance().isLoaded()) {
            LoveLocketFrameApplication.getInstance().LoadAds();
        }
    }

    // Same cancellation as onPause.
    @Override
    protected void onStop() {
        super.onStop();
        if (save_task != null) {
            save_task.cancel(true);
            if (!mActivity.isFinishing() && saveDialog != null && saveDialog.isShowing())
                saveDialog.dismiss();
        }
    }

    // Scrolls the effect row to centre v: with v at x 600 and 140 wide in a 1080-wide row, it
    // scrolls to 600 + 70 - 540 = 130.
    public void scrollCenterBarItem(View v) {
        int scrollX = (int) v.getX();
        int scrollX2 = v.getWidth() / 2;
        hv_scroll_effects.smoothScrollTo((scrollX + scrollX2) - (hv_scroll_effects.getWidth() / 2), 0);

    }

    // Shows a spinner and starts UnZipTask unless the download was cancelled. Dismissing the
    // spinner cancels and clears the download task. UnZipTask reads its zip paths from the fields,
    // not from the execute arguments.
    public void unzip() {
        dialog = new ProgressDialog(mActivity);
        dialog.setMessage("Please Wait unzipping files...");
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setCancelable(false);
        if (!mActivity.isFinishing())
            dialog.show();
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
        if (downloadCollageOverlayTask != null && !downloadCollageOverlayTask.isCancelled()) {
            try {
                new UnZipTask().execute(mDirAppCacheZIPPath.getAbsolutePath(), getExternalCacheDir().toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // Writes a given bitmap to the private file, recycles it and opens the result; the same flow
    // as SaveHighQualityImage without the success check.
    public class saveImage extends AsyncTask<Void, Void, Void>
    {
        Bitmap bitmap;
        FileOutputStream outputStream = null;

        public saveImage(Bitmap bitmap)
        {
            this.bitmap = bitmap;
        }

        @Override
        protected Void doInBackground(Void... voids)
        {
            try
            {
                // openFileOutput with MODE_PRIVATE replaces any earlier file of that name in app
                // storage.
                outputStream = openFileOutput(filename, Context.MODE_PRIVATE);
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
                outputStream.close();
            }
            catch (FileNotFoundException e)
            {
                e.printStackTrace();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            saveDialog = Share.showProgress(SetupFiveCollageActivity.mActivity, "");
            main_layout.setDrawingCacheEnabled(false);
            if (!mActivity.isFinishing())
            {
                saveDialog.show();
            }
        }

        @Override
        protected void onPostExecute(Void aVoid)
        {
            super.onPostExecute(aVoid);
            if (saveDialog.isShowing())
            {
                saveDialog.dismiss();
            }
            freeBitmapMemory(bitmap);
            viewSaveImage();
        }
    }

    // Writes mSaveBmp as PNG to the private file on a worker thread and opens StickerActivity on
    // success. A failed write enables the save button again and shows a toast.
    public class SaveHighQualityImage extends AsyncTask<Void, Void, Void>
    {
        FileOutputStream outputStream = null;
        boolean isSaved = false;

        @Override
        protected Void doInBackground(Void... voids)
        {
            try
            {
                outputStream = openFileOutput(filename, Context.MODE_PRIVATE);
                // isSaved is true only when compress succeeded and the stream closed without
                // throwing.
                boolean written = mSaveBmp.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
                outputStream.close();
                isSaved = written;
            }
            catch (FileNotFoundException e)
            {
                e.printStackTrace();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
            // The render is recycled whatever the outcome, so a new save has to render again.
            freeBitmapMemory(mSaveBmp);
            System.gc();
            Runtime.getRuntime().gc();

            return null;
        }

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            saveDialog = Share.showProgress(SetupFiveCollageActivity.mActivity, "");
            if (!mActivity.isFinishing()) {
                saveDialog.show();
            }
        }

        @Override
        protected void onPostExecute(Void aVoid)
        {
            super.onPostExecute(aVoid);
            if (saveDialog.isShowing())
            {
                saveDialog.dismiss();
            }
            if (isSaved)
            {
                viewSaveImage();
            }
            else
            {
                // Cleared so onResume does not open a result that was not written.
                save_task = null;
                iv_save.setEnabled(true);
                Toast.makeText(getApplicationContext(), "Unable to save image", Toast.LENGTH_SHORT).show();
            }
        }

        /**
         * Runs instead of onPostExecute after onPause or onStop cancelled the task. If the
         * activity is still resumed the result is opened here; otherwise onResume opens it once
         * the task reports FINISHED.
         */
        @Override
        protected void onCancelled(Void aVoid)
        {
            super.onCancelled(aVoid);
            if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED))
            {
                if (saveDialog != null && saveDialog.isShowing())
                    saveDialog.dismiss();
                viewSaveImage();
            }
        }
    }

    // Key listener of the download dialog. Back shows the cancel confirmation and returns false;
    // other keys return true, so the dialog consumes them.
    private class DialogKeyListener implements DialogInterface.OnKeyListener
    {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
        {
            Log.e("onKeyDown: ", "onKeyDown");
            if (keyCode == KeyEvent.KEYCODE_BACK)
            {
                Log.e("onKeyDown: ", "onKeyDown KEYCODE_BACK");
                if (alertDialog != null) {
                    if (!alertDialog.isShowing())
                    {
                        alertDialog.show();
                    }
                }
                return false;
            }
            return true;
        }
    }

    // Appends downloaded collage overlays to the overlay row: thumbnails and frame images are
    // listed, sorted by name so they pair up by index, and a tile is built for each after the
    // built-in tiles. When done, the overlay menu is clicked again to show the row.
    class AddDownloadedCollageOverlays extends AsyncTask<Void, Void, Void> {
        int filledCount = 0;
        File[] validThumbs;
        File[] validFrames;
        final SetupFiveCollageActivity activity = SetupFiveCollageActivity.this;

        private AddDownloadedCollageOverlays() {
        }

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            ll_menu.setVisibility(View.VISIBLE);
            rl_background.setVisibility(View.GONE);
            ll_cancel.setVisibility(View.INVISIBLE);
            hideBottomSubMenu();
            // A new progress dialog is shown only when frames_progress already exists and is not
            // showing; while it is null no dialog is shown.
            if (frames_progress != null)
            {
                if (!frames_progress.isShowing())
                {
                    frames_progress = Share.showProgress(SetupFiveCollageActivity.mActivity, "");
                    if (!mActivity.isFinishing())
                    {
                        frames_progress.show();
                    }
                }
            }
        }


        /**
         * Sorts by file name without its first character, the dot unpacking adds, so index i in
         * both arrays refers to the same name when both folders hold the same names.
         */
        private void sortArray(File[] validList)
        {
            Arrays.sort(validList, new Comparator<File>() {
                @Override
                public int compare(File f1, File f2)
                {
                    Log.e("compare: ", "f1.getName() ==> " + f1.getName().substring(1));
                    Log.e("compare: ", "f2.getName() ==> " + f2.getName().substring(1));
                    return f1.getName().substring(1).compareTo(f2.getName().substring(1));
                }
            });

            int length = validList.length;

            for (int i = 0; i < length; i++)
            {
                Log.e("sortArray: ", "Name ==> " + validList[i].getName());
            }
        }

        File[] thumbs;
        File[] frames;

        @Override
        protected Void doInBackground(Void... params) {
            // The download tile sits at index mOfflineCollageOverlay while the download is not
            // recorded; it is removed so the downloaded tiles follow the built-in ones directly.
            if (!SharedPrefs.getBoolean(getApplicationContext(), "is_col_overlay_download"))
            {
                mLstCollageOverlayViews.remove(mOfflineCollageOverlay);
            }

            try
            {
                thumbs = setThumb();
                // Non-null entries are packed to the front of an array sized
                // mOnlineCollageOverlay; filledCount is reset afterwards for the frame pass.
                validThumbs = new File[mOnlineCollageOverlay];
                for (int i = 0; i < thumbs.length; i++)
                {
                    if (thumbs[i] != null && !thumbs[i].equals(""))
                    {
                        String thumb_file_name = thumbs[i].getName().trim().split(".png")[0];

                        Log.e("thumb_files", "Thumb getName --> " + thumb_file_name);

                        validThumbs[filledCount] = thumbs[i];

                        filledCount++;
                        System.gc();
                    }
                }
                Log.e("doInBackground: ", "thumb_files length ==> " + validThumbs.length);
                filledCount = 0;
                System.gc();
            }
            catch (OutOfMemoryError e)
            {
                e.printStackTrace();
                System.gc();
            }
            catch (Exception e) {
                e.printStackTrace();
            }

            try
            {
                frames = setData();
                validFrames = new File[mOnlineCollageOverlay];
                for (int i = 0; i < frames.length; i++)
                {
                    if (frames[i] != null && !frames[i].equals(""))
                    {
                        String file_name = frames[i].getName().trim().split(".png")[0];

                        Log.e("frames_files", "if getName --> " + file_name);

                        validFrames[filledCount] = frames[i];

                        filledCount++;
                        System.gc();
                    }
                }
                System.gc();
            }
            catch (OutOfMemoryError e)
            {
                e.printStackTrace();
                System.gc();
            }
            catch (Exception e) {
                e.printStackTrace();
            }

            try
            {
                sortArray(validThumbs);
                sortArray(validFrames);

                // Rows run from index 6 to 6 + validThumbs.length - 1; row i shows thumbnail and
                // frame image i - 6.
                int count = mOfflineCollageOverlay + validThumbs.length;

                Log.e("doInBackground: ", "total_frames ==> " + count);

                for (int i = 0;i < validThumbs.length;i++)
                {
                    Log.e("doInBackground: ", "i ==> " + i + " thumb_files ==> " + validThumbs[i]);
                }

                for (int i = mOfflineCollageOverlay; i < count; i++)
                {
                    Log.e("after sort", "i --> " + i + " thumb_files --> " + validThumbs[i - mOfflineCollageOverlay]);
                    final View itemView = getLayoutInflater().inflate(R.layout.row_main, null, false);
                    final SelectableRoundedImageView[] imageView = new SelectableRoundedImageView[1];

                    // View properties are set in runnables posted to the UI thread, while the
                    // thumbnail is decoded on the worker thread; the one-element array lets the
                    // posted runnables share the found image view.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run()
                        {
                            imageView[0] = itemView.findViewById(R.id.iv_item);
                            imageView[0].setScaleType(ImageView.ScaleType.FIT_XY);

                            SelectableRoundedImageView iv_border = itemView.findViewById(R.id.iv_border);
                            iv_border.setBackgroundResource(R.drawable.frame_border);
                        }
                    });
                    final Drawable drawable = Drawable.createFromPath(validThumbs[i - mOfflineCollageOverlay].getAbsolutePath());

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run()
                        {
                            imageView[0].setBackground(drawable);
                        }
                    });
                    System.gc();
                    final int position = i - mOfflineCollageOverlay;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run()
                        {
                            // Glide loads the frame image into the tile, skipping its memory and
                            // disk caches and showing a placeholder on error; on load the tile
                            // switches to FIT_CENTER.
                            Glide.with(getApplicationContext()).load(validFrames[position]).error(R.drawable.placeholder).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).into(new ViewTarget<View, GlideDrawable>(imageView[0]) {
                                @Override
                                public void onResourceReady(GlideDrawable glideDrawable, GlideAnimation<? super GlideDrawable> glideAnimation) {
                                    imageView[0].setScaleType(ImageView.ScaleType.FIT_CENTER);
                                    imageView[0].setImageDrawable(glideDrawable);
                                }
                            });
                        }
                    });
                    // FiveCollageOverlayRunnable gets this task, the image view holder, the
                    // download index and the row index.
                    runOnUiThread(new FiveCollageOverlayRunnable(this, imageView, position, i));
                    System.gc();
                    Runtime.getRuntime().gc();
                    // The tile is added to the cached list right away; it receives its images as
                    // the posted runnables run.
                    mLstCollageOverlayViews.add(itemView);
                }
            }
            catch (OutOfMemoryError e)
            {
                e.printStackTrace();
                System.gc();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            Log.e("onPostExecute: ", "mLstCollageOverlayViews ==> " + mLstCollageOverlayViews.size());
            Log.e("onPostExecute: ", "frames_progress ==> " + frames_progress);
            if (frames_progress != null)
            {
                if (frames_progress.isShowing())
                {
                    frames_progress.dismiss();
                }
            }
            // Clicking the overlay menu again shows the now larger cached list through
            // setCollageOverlayThumbRow.
            iv_menu_collage_overlay.performClick();
        }
    }

    // Downloads collage_overlay.zip from Share.API_URL into the .collage folder, showing progress
    // in dialog 0. On success it starts the thumbnail download and, in onPostExecute, the unzip.
    private class DownloadCollageOverlay extends AsyncTask<String, String, String> {

        int lastRead;
        long bytesDownloaded = 0;
        int chunkCount = 0;
        /**
         * Set true by any exception during the download and read in onPostExecute.
         */
        boolean downloadFailed = false;

        @Override
        protected String doInBackground(String... params)
        {
            InputStream input = null;
            OutputStream output = null;
            try
            {
                String src_path = Share.API_URL + "collage_overlay.zip";
                // Spaces in the URL are encoded as %20.
                src_path = src_path.replaceAll(" ", "%20");
                URL url = new URL(src_path);

                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();

                urlConnection.setRequestMethod("GET");

                int fileLenth = urlConnection.getContentLength();
                urlConnection.connect();
                input = new BufferedInputStream(url.openStream(), 8192);

                // The .collage folder is created if it does not exist, then the zip file.
                File unziped_path = new File(mDirAppCachePath.getAbsolutePath());
                if (!unziped_path.exists()) {
                    unziped_path.mkdirs();
                }

                File zipfile = new File(mDirAppCacheZIPPath.getAbsolutePath());
                if (!zipfile.exists()) {
                    zipfile.createNewFile();
                }

                output = new FileOutputStream(zipfile);

                byte data[] = new byte[1024];

                // isCancelled is checked before each read, so cancel(true) stops the copy after
                // the current chunk.
                while (!isCancelled() && (lastRead = input.read(data)) != -1) {
                    bytesDownloaded = bytesDownloaded + lastRead;
                    chunkCount++;

                    // Percent done: 512000 of 1024000 bytes gives 512000 * 100 / 1024000 = 50.
                    int percentDone = (int) ((bytesDownloaded * 100) / fileLenth);
                    publishProgress("" + percentDone);

                    output.write(data, 0, lastRead);
                }

                output.flush();

                output.close();
                input.close();

                // The thumbnail zip downloads in its own task once the frame zip is written; this
                // task does not wait for it.
                if (!isCancelled()) runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        new DownloadCollageOverlayThumb().execute();
                    }
                });

                downloadFailed = false;

            }
            catch (Exception e)
            {
                e.printStackTrace();
                downloadFailed = true;
            }
            finally
            {
                Share.closeQuietly(output);
                Share.closeQuietly(input);
            }

            return null;
        }

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            // Shows dialog 0, built by onCreateDialog.
            showDialog(0);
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
            // A failure or a cancelled task ends in failedDownload; otherwise unzipping begins.
            if (downloadFailed)
            {
                failedDownload();
            }
            else if (downloadCollageOverlayTask != null && !downloadCollageOverlayTask.isCancelled())
            {
                unzip();
            } else
            {
                failedDownload();
            }
        }

        @Override
        protected void onProgressUpdate(String... values)
        {
            pDialog.setProgress(Integer.parseInt(values[0]));
        }
    }

    // Downloads collage_overlay_thumb.zip into the thumbnail zip path without showing progress;
    // errors are printed and end the task.
    private class DownloadCollageOverlayThumb extends AsyncTask<String, String, String>
    {

        int lastRead;
        long bytesDownloaded = 0;
        int chunkCount = 0;

        @Override
        protected String doInBackground(String... params)
        {
            Log.e("DownloadFramesThumb", "doInBackground");
            InputStream input = null;
            OutputStream output = null;
            HttpURLConnection urlConnection = null;
            try
            {
                String thumb_path = Share.API_URL + "collage_overlay_thumb.zip";
                thumb_path = thumb_path.replaceAll(" ", "%20");
                URL url = new URL(thumb_path);
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setRequestMethod("GET");

                int fileLenth = urlConnection.getContentLength();
                urlConnection.connect();
                input = new BufferedInputStream(url.openStream(), 8192);

                File unziped_path = new File(mDirAppCachePath.getAbsolutePath());
                if (!unziped_path.exists())
                {
                    unziped_path.mkdirs();
                }

                File zipfile = new File(mDirAppCacheThumbZIPPath.getAbsolutePath());
                if (!zipfile.exists())
                {
                    zipfile.createNewFile();
                }

                output = new FileOutputStream(zipfile);

                byte data[] = new byte[1024];

                while ((lastRead = input.read(data)) != -1) {
                    bytesDownloaded = bytesDownloaded + lastRead;
                    chunkCount++;

                    int percentDone = (int) ((bytesDownloaded * 100) / fileLenth);
                    publishProgress("" + percentDone);

                    output.write(data, 0, lastRead);
                }

                output.flush();
                output.close();
                input.close();

            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            finally
            {
                Share.closeQuietly(output);
                Share.closeQuietly(input);
                if (urlConnection != null)
                {
                    urlConnection.disconnect();
                }
            }
            return null;
        }

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            Log.e("DownloadFramesThumb: ", "onPreExecute");
        }

        @Override
        protected void onPostExecute(String result)
        {
            super.onPostExecute(result);
            Log.e("DownloadFramesThumb", "onPostExecute");
        }

        @Override
        protected void onProgressUpdate(String... values)
        {

        }
    }

    // Unpacks the thumbnail zip, then the frame zip, and reports whether both worked. The frame
    // unpack is called on the left of the && so it runs even when the thumbnails failed. On
    // success the downloaded tiles are appended, otherwise failedDownload runs.
    private class UnZipTask extends AsyncTask<String, Void, Boolean>
    {
        @Override
        protected Boolean doInBackground(String... params) {
            Log.e("UnZipTask", "doInBackground");

            // Thumb Images
            boolean unpacked = unpackThumbZip(mDirAppCacheThumbZIPPath.getAbsolutePath());

            // Frame Images
            unpacked = unpackZip(mDirAppCacheZIPPath.getAbsolutePath()) && unpacked;

            // Whether both the thumb and the frame images unpacked.
            return unpacked;
        }

        /**
         * Extracts each entry of the frame zip into the .collage folder as "." plus the entry
         * name, making the files hidden. Entries that would land outside the folder are skipped.
         * Returns false on an I/O error and true otherwise, including when another exception stops
         * it midway.
         */
        private boolean unpackZip(String zipname)
        {
            Log.e("unpackZip: ", "path + zipname ==> " + zipname);
            InputStream is;
            ZipInputStream zis = null;
            try {
                String filename;
                is = new FileInputStream(zipname);
                zis = new ZipInputStream(new BufferedInputStream(is));
                ZipEntry ze;
                byte[] buffer = new byte[1024];
                int count;

                while ((ze = zis.getNextEntry()) != null)
                {
                    filename = ze.getName();
                    Log.e("unpackZip", "unzip filename :==>" + filename);
                    Log.e("unpackZip", "ze Size :==>" + ze.getSize());
                    File fmd = new File(mDirAppCachePath + "/." + filename);
                    // Skips entries whose path leaves the folder, such as names containing "../".
                    if (!isInsideFolder(String.valueOf(mDirAppCachePath), fmd))
                    {
                        zis.closeEntry();
                        continue;
                    }
                    FileOutputStream fout = new FileOutputStream(fmd);
                    try
                    {
                        while ((count = zis.read(buffer)) != -1)
                        {
                            fout.write(buffer, 0, count);
                        }
                    }
                    finally
                    {
                        fout.close();
                    }
                    zis.closeEntry();
                }
                zis.close();
            }
            catch (IOException e) {
                e.printStackTrace();
                return false;
            }

            catch (Exception e)
            {
                e.printStackTrace();
            }
            finally
            {
                Share.closeQuietly(zis);
            }
            return true;
        }

        /**
         * Compares canonical paths with a trailing separator on the base, so a base of
         * "/cache/.collage" does not also accept "/cache/.collageX/a".
         */
        private boolean isInsideFolder(String basePath, File file) throws IOException
        {
            String base = new File(basePath + "/").getCanonicalPath();
            if (!base.endsWith(File.separator))
            {
                base = base + File.separator;
            }
            return file.getCanonicalPath().startsWith(base);
        }

        /**
         * Same extraction for the thumbnail zip into the thumbnail folder, which is created on the
         * first entry.
         */
        private boolean unpackThumbZip(String zipname)
        {
            Log.e("unpackZip: ", "Thumb path + zipname ==> " + zipname);
            InputStream is_thumb;
            ZipInputStream zis_thumb;
            try
            {
                String filename;
                is_thumb = new FileInputStream(zipname);
                zis_thumb = new ZipInputStream(new BufferedInputStream(is_thumb));
                ZipEntry ze_thumb;
                byte[] buffer = new byte[1024];
                int count;

                while ((ze_thumb = zis_thumb.getNextEntry()) != null)
                {
                    filename = ze_thumb.getName();
                    Log.e("unpackZip", "Thumb unzip filename :==>" + filename);
                    Log.e("unpackZip", "Thumb ze Size :==>" + ze_thumb.getSize());

                    File f = new File(mDirOverlayThumbPath);
                    if (!f.exists()) {
                        f.mkdirs();
                    }

                    File fmd = new File(mDirOverlayThumbPath + "/." + filename);
                    if (!isInsideFolder(mDirOverlayThumbPath, fmd))
                    {
                        zis_thumb.closeEntry();
                        continue;
                    }
                    FileOutputStream fout = new FileOutputStream(fmd);
                    while ((count = zis_thumb.read(buffer)) != -1)
                    {
                        fout.write(buffer, 0, count);
                    }

                    fout.close();
                    zis_thumb.closeEntry();

                }
                zis_thumb.close();
            }
            catch (IOException e)
            {
                e.printStackTrace();
                return false;
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result)
        {
            // Dismissing the spinner also triggers its listener, which cancels and clears the
            // download task.
            dialog.dismiss();
            try {
                Log.e("UnZipTask", "onPostExecute");

                // The finished download task is cancelled and cleared so it is not used again.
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
    }

    // Decodes the picked photos in the background and fills the per-slot lists in pick order, then
    // masks and lays out the collage. Pick j goes to slot j + 1, so the picks have to fit the
    // GPUImage list built in initViews, one per slot.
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
        protected Void doInBackground(Void... voids) {
            try {
                Log.e("doInBackground: ", "Share.selected_image_list ==> " + Share.selected_image_list.size());
                if (Share.selected_image_list.size() > 0) {
                    for (int j = 0; j < Share.selected_image_list.size(); j++) {
                        Log.e("doInBackground: ", "i ==> " + j + " image ==> " + Share.selected_image_list.get(j));
                        // Each photo is decoded and compressed once; the same bitmap goes into the
                        // selected, temp and final lists and seeds the slot's GPUImage.
                        final Bitmap img1 = Share.CompressBitmap(Share.decodeFile(new File(Share.selected_image_list.get(j))));
                        mLstSelectedBitmap.add(img1);
                        mLstTempImage.add(img1);
                        mLstFinalImage.add(img1);
                        GPUImage gpuImage = mLstGPUEffectImage.get(j);
                        gpuImage.setImage(img1);
                        mLstGPUEffectImage.set(j, gpuImage);
                        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                        img1.compress(Bitmap.CompressFormat.PNG, 50, outputStream);
                        Bitmap bitmapCompress = img1;
                        mLstCompressedBitmap.add(bitmapCompress);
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
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            // The shared pick list is cleared and replaced so later picks start empty.
            Share.selected_image_list.clear();
            Share.selected_image_list = new ArrayList<>();
            startMasking();
            if (progress != null && progress.isShowing()) {
                progress.dismiss();
            }
        }
    }

    // Builds the six frame tiles in the background, then adds them to the frame row and shows it.
    private class setFramesRowThumb extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            frames_progress = Share.showProgress(mActivity, "");
            if (!mActivity.isFinishing()) {
                frames_progress.show();
            }
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // load frame row view
            try {
                for (int i = 0; i < mframes.length; i++) {
                    row_frames(i);
                }
                Log.e("view_list_frame", "size --> " + mLstFrameViews.size());
            } catch (OutOfMemoryError oome) {
                oome.printStackTrace();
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
    }

    // Builds the built-in collage overlay tiles. When the download is recorded and the files
    // exist, tiles 0 to 5 are built and AddDownloadedCollageOverlays appends the rest before
    // showing; otherwise tiles 0 to 6 are built, the last being the download tile, and the row is
    // shown at once.
    private class setCollageOverlayRowThumb extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... voids) {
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
            frames_progress = Share.showProgress(mActivity, "");
            if (!mActivity.isFinishing()) {
                frames_progress.show();
            }
        }
    }

    // Builds the background tiles in the background, then shows the row.
    private class setCollageBGRowThumb extends AsyncTask<Void, Void, Void> {
        private Dialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = Share.showProgress(mActivity, "");
            if (!mActivity.isFinishing()) {
                progressDialog.show();
            }
        }

        @Override
        protected Void doInBackground(Void... voids) {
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
    }

    // Builds one per-photo overlay tile per moverlay entry in the background, then shows the row.
    private class setOverlayRowThumb extends AsyncTask<Void, Void, Void> {
        private Dialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = Share.showProgress(mActivity, "");
            if (!mActivity.isFinishing()) {
                progressDialog.show();
            }
        }

        @Override
        protected Void doInBackground(Void... voids) {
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
    }

    // Applies the selected slot's GPUImage filter in the background and shows the result. The slot
    // is read in onPreExecute on the UI thread and kept for the whole run.
    public class getEffectedBitmap extends AsyncTask<Void, Void, Void> {
        private Dialog progressDialog;
        int selectedIndex = 0;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = Share.showProgress(mActivity, "");
            if (!mActivity.isFinishing()) {
                progressDialog.show();
            }
            selectedIndex = getSelectedImage();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            Log.e("getEffectedBitmap", "doInBackground");
            GPUImage gpuImage = mLstGPUEffectImage.get(selectedIndex - 1);
            // The filtered bitmap becomes the slot's shown image.
            mLstTempImage.set( (selectedIndex - 1),gpuImage.getBitmapWithFilterApplied());
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            selectedImageView().setImageBitmap(mLstTempImage.get(selectedIndex - 1));
            if (progressDialog != null && progressDialog.isShowing()) {
                Log.e("progress", "dissmiss");
                progressDialog.dismiss();
            }
        }
    }

    // Builds the effect tiles for the selected slot from its stored copy and caches them in
    // mapViewEffects under the slot number.
    private class setEffectRowThumb extends AsyncTask<Void, Void, Void> {
        private Dialog progressDialog;
        ArrayList<View> effectViews;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            effectViews = new ArrayList<>();
            progressDialog = Share.showProgress(mActivity, "");
            if (!mActivity.isFinishing()) {
                progressDialog.show();
            }
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // A fresh shared gpuImage holds a reduced copy of the slot's photo; effectRow only
            // changes its filter from tile to tile.
            gpuImage = new GPUImage(getApplicationContext());
            int i = getSelectedImage();
            gpuImage.setImage(Share.ReduceBitmap(mLstCompressedBitmap.get(i - 1)));
            try {
                // j runs from 0 to filter_name.length inclusive: 14 tiles, the no-effect tile plus
                // 13 filters.
                for (int j = 0; j <= filter_name.length; j++) {
                    Log.e("setEffectRowThumb", "--> " + j);
                    effectViews.add(effectRow(j));
                }
            } catch (OutOfMemoryError oome) {
                oome.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            try {
                int i = getSelectedImage();

                mapViewEffects.put(i, effectViews);
                ll_row_effects.removeAllViews();
                for (int j = 0; j < effectViews.size(); j++) {
                    RemoveParent(effectViews.get(j));
                    ll_row_effects.addView(effectViews.get(j));
                }
                showEffectViewRow();
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // Renders the selected slot with its overlay in the background and shows the result. The slot
    // index, minus one, is fixed in onPreExecute.
    private class MakingOverlay extends AsyncTask<String, Void, Boolean> {
        Dialog progressDialog = null;
        Bitmap overlayBitmap = null;
        int selectedIndex;

        @Override
        protected void onPreExecute() {
            selectedIndex = getSelectedImage() - 1;
            progressDialog = Share.showProgress(mActivity, "");
            if (!mActivity.isFinishing()) {
                progressDialog.show();
            }
        }

        @Override
        protected Boolean doInBackground(String... strings) {
            Log.e("MakingOverlay", "selected_subframe_tag --> " + selected_subframe_tag);
            if (mLstFinalImage != null && mLstFinalImage.size() > 0) {
                if (mLstFinalImage.get(selectedIndex) != null) {
                    Log.e("MakingOverlay", "listFinalImage --> " + mLstFinalImage.get(selectedIndex));

                    if (mLstSelectedOverlay != null && mLstSelectedOverlay.size() > 0) {
                        // Overlay 0 shows the final image unchanged; any other overlay is blended
                        // at the bar's opacity.
                        if (mLstSelectedOverlay.get(selectedIndex) != 0) {
                            overlayBitmap = get_overlay();
                            Log.e("doInBackground: ", "b2 ==> " + overlayBitmap);
                            bmOut_img = overlayBitmap;
                        }else{
                            bmOut_img = mLstFinalImage.get(selectedIndex);
                        }
                    }else {
                        overlayBitmap = get_overlay();
                        Log.e("doInBackground: ", "b2 ==> " + overlayBitmap);
                        bmOut_img = overlayBitmap;
                    }
                    // The result becomes the slot's shown image.
                    mLstTempImage.set(selectedIndex, bmOut_img);
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            try {
                if (mLstTempImage != null && mLstTempImage.size() > 0) {
                    selectedImageView().setImageBitmap(mLstTempImage.get(selectedIndex));
                    // The GPUImage is reseeded with the result so an effect chosen next starts
                    // from it.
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
