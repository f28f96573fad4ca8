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

public class SetupFiveCollageActivity extends AppCompatActivity implements View.OnClickListener {

	/**
	 * Static reference used for permission checks and alerts. It is set to null in cleanAll.
	 */
	public static Activity mActivity = null;

	File mDirAppCachePath;
	private String mDirOverlayPath;
	private File mDirAppCacheZIPPath;
	private String mDirOverlayThumbPath;
	private File mDirAppCacheThumbZIPPath;

	// TOP
	private RelativeLayout main_layout;
	private static RelativeLayout rl_background;
	private static LinearLayout ll_row_collage_overlay;
	private static LinearLayout ll_row_frame,ll_row_sticker;
	private static LinearLayout ll_row_collage_bg;
	private ImageView iv_back, iv_save, iv_image_swap;
	private static ImageView iv_reset;
	private static HorizontalScrollView ll_menu, hs_collage_overlay, hs_collage_bg,hv_scroll_frame, hv_scroll_symbol;
	private ImageView iv_collage_bg, iv_gallery, iv_frames, iv_symbol ,iv_add_text;
	private ImageView iv_menu_collage_overlay;
	ImageView iv_collage_overlay;

	private Bitmap bmOut_img = null;

	private static StickerView stickerView;


	// EFFECT TAB
	private static ImageView iv_cancel;
	private static ImageView iv_effect;
	private static LinearLayout ll_cancel;
	GPUImage gpuImage;

	private float mCurrentMidX, mCurrentMidY;

	// CONTROLS

	private ImageView iv_control;
	private static ImageView iv_control_top, iv_control_bottom, iv_control_right, iv_control_left;
	private static LinearLayout ll_row_control;

	// FRAMES

	private static LinearLayout ll_row_overlay;
	private static LinearLayout ll_row_effects;

	// ZOOM
	private static LinearLayout ll_zoom;
	private static TextView tv_zoom;
	private static AppCompatSeekBar sb_zoom;
	/**
	 * Upper bound used for the zoom seek bar.
	 */
	private static int maxZoom = 60;
	private static ArrayList<Integer> mLstSelectedZoom = new ArrayList<>();
	private static boolean mIsZoomFromImgSelect = false;

	// OVERLAY
	private ImageView iv_overlay;
	private static TextView tv_progress;
	private static AppCompatSeekBar sb_opacity;
	private static LinearLayout ll_overlay_opacity;
	/**
	 * Upper bound used for the overlay opacity seek bar.
	 */
	private static int maxOpacity = 90;

	private static ArrayList<Integer> mLstSelectedEffect = new ArrayList<>();
	private static ArrayList<Integer> mLstSelectedOverlay = new ArrayList<>();
	private static ArrayList<Integer> mLstSelectedOverlayOpacity = new ArrayList<>();

	private String savedfilepath = "";
	private String filename = "bitmap.png";

	private String isFrom = "";

	public static float frame1_width,frame1_height,frame1_x,frame1_y;
	public static float frame2_width,frame2_height,frame2_x, frame2_y;
	public static float frame3_width,frame3_height,frame3_x, frame3_y;
	public static float frame4_width,frame4_height,frame4_x, frame4_y;
	public static float frame5_width,frame5_height,frame5_x, frame5_y;

	public static String selected_subframe_tag = "";
	public static String temp_selected_subframe = "";

	private int mImgWidth = 0;
	private int mImgHeight;

	private ImageView ivFrameBg;
	private static int mSelectedCollage = 5;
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
	public Integer[] mframes = {R.drawable.ic_collage5_1, R.drawable.ic_collage5_2,
			R.drawable.ic_collage5_3, R.drawable.ic_collage5_4,
			R.drawable.ic_collage5_5, R.drawable.ic_collage5_6,
	};
	/**
	 * Count of bundled frames, 6 with the current array.
	 */
	private int offline_frames_no = mframes.length;
	private int online_frames_no = 0;

	private Animation bottomDown;
	private float device_width;

	private String[] filter_name = {"CONTRAST","PIXELATION", "HUE", "GAMMA", "GRAYSCALE",
			"SOBEL_EDGE_DETECTION","POSTERIZE", "FILTER_GROUP", "SATURATION",
			"VIGNETTE", "SKETCH", "HAZE", "LEVELS_FILTER_MIN"};

	private FilterList filters;

	/**
	 * names and filters are parallel lists. Index i of one belongs to index i of the other, so
	 * entries must only be added through addFilter.
	 */
	private static class FilterList {
		public List<String> names = new LinkedList<>();
		public List<FilterType> filters = new LinkedList<>();


		public void addFilter(final String name, final FilterType filter) {
			names.add(name);
			filters.add(filter);
		}

	}

	private Integer[] moverlay = {
			R.drawable.group, R.drawable.overlay_1, R.drawable.overlay_2,
			R.drawable.overlay_3, R.drawable.overlay_4, R.drawable.overlay_5,
			R.drawable.overlay_6, R.drawable.overlay_7, R.drawable.overlay_8,
			R.drawable.overlay_9, R.drawable.overlay_10, R.drawable.overlay_11,
			R.drawable.overlay_12,R.drawable.overlay_13, R.drawable.overlay_14,
			R.drawable.overlay_15,R.drawable.overlay_16, R.drawable.overlay_17,
			R.drawable.overlay_18};

	Integer[] mCollageOverlay = {
			R.drawable.group,R.drawable.ic_col_overlay1,R.drawable.ic_col_overlay2,
			R.drawable.ic_col_overlay3,R.drawable.ic_col_overlay4,R.drawable.ic_col_overlay5
	};

	/**
	 * Bundled collage overlays, 6, with index 0 holding the group drawable.
	 */
	int mOfflineCollageOverlay = mCollageOverlay.length;
	/**
	 * Taken from moverlay's length, 19, not from mCollageOverlay.
	 */
	private int mOnlineCollageOverlay = moverlay.length;
	static int mSelectedCollageOverlay = 0;
	private static int mSelectedCollageBG = 0;
	private int mOldZoomProgress = 0;
	private static boolean isFromImgSelection = false;
	private static boolean isFromItemClick = false;

	private float minScale = 1f;
	private float maxScale = 4f;
	private float newDist;
	private float currentScale = 1f;
	private float oldDist;
	private static final int progress_bar_type = 0;

	private ProgressDialog pDialog;
	private Dialog saveDialog;

	private FirebaseAnalytics mFirebaseAnalytics;

	private Matrix mMatrix1, mMatrix2;
	private float scale;
	private AsyncTask save_task;

	private Integer[] mStickers = {R.drawable.ic_flower,R.drawable.ic_teddy,R.drawable.ic_chocolate,R.drawable.ic_hearts,
			R.drawable.ic_couple};

	private String[] mStickersTitle = {"Flower","Teddy","Chocolate","Heart","Couple"};

	private HashMap<Integer, ArrayList<View>> mapViewEffects = new HashMap<>();
	private ArrayList<View> mLstFrameViews = new ArrayList<>(), mLstOverlayViews = new ArrayList<>(), mLstCollageOverlayViews = new ArrayList<>();
	private ArrayList<View> mLstCollageBgViews = new ArrayList<>();
	private Bitmap mCollageBgBitmap = null;

	private ArrayList<DimensionsModel> mListDimenFrame = new ArrayList<>();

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

	private Dialog frames_progress = null;

	private DownloadCollageOverlay downloadCollageOverlayTask = null;
	private static HorizontalScrollView hv_scroll_overlay,hv_scroll_effects;

	private AlertDialog.Builder builder = null;
	private AlertDialog alertDialog = null;

	private Bitmap mSaveBmp = null;
	private int mMainLayoutWidth = 0, mMainLayoutHeight = 0;

	private boolean mIsFromCreate = true;

	/**
	 * Hides every frame before showing v, so only one frame is visible. Masks are applied after
	 * sizing has been started.
	 */
	private void DisplayFrame(View v) {
		hideFrames();
		v.setVisibility(View.VISIBLE);

		GetImageHeight(v);

		setMaskImage();
	}

	private void GetImageHeight(final View v) {
		Log.e("GetImageHeight: ","setup else");
		try {
			// Height the frame background needs to fill the screen width at the drawable's own
			// aspect ratio. For example, a 1080 px wide screen and a 500×750 drawable give
			// ceil(1080 × 750 / 500) = 1620.
			int scaledHeight = (int) Math.ceil(((float) DisplayMetricsHandler.getScreenWidth() * ivFrameBg.getDrawable().getIntrinsicHeight())/ivFrameBg.getDrawable().getIntrinsicWidth());
			ivFrameBg.getLayoutParams().height = scaledHeight;
			ViewTreeObserver vto = ivFrameBg.getViewTreeObserver();
			// Measured sizes exist only after layout, so the rest of the sizing waits for the
			// first pre-draw pass.
			vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
				public boolean onPreDraw() {
					// The listener removes itself first so it runs once; otherwise every later
					// redraw would reapply the layout params and reload the background.
					ivFrameBg.getViewTreeObserver().removeOnPreDrawListener(this);
					int finalHeight = ivFrameBg.getMeasuredHeight();
					int finalWidth = ivFrameBg.getMeasuredWidth();
					// When scaledHeight is larger than the measured width, the width is recomputed
					// from the measured height at the drawable's aspect ratio. For example, a
					// height of 1400 and a 500×750 drawable give ceil(1400 × 500 / 750) = 934.
					if (scaledHeight > finalWidth) {
						finalWidth = (int) Math.ceil(((float) finalHeight * ivFrameBg.getDrawable().getIntrinsicWidth()) /ivFrameBg.getDrawable().getIntrinsicHeight());
					}
					ivFrameBg.getLayoutParams().width = finalWidth;
					mImgWidth = finalWidth;
					// mImgHeight keeps the computed scaledHeight, not the measured height used for
					// the params below.
					mImgHeight = scaledHeight;

					// Stored under "frame_width" and "frame_height" so other screens can read the
					// frame size.
					SharedPrefs.save(getApplicationContext(), "frame_width", finalWidth);
					SharedPrefs.save(getApplicationContext(), "frame_height", scaledHeight);

					// The frame, sticker layer and collage overlay share one centered params
					// object, so all three cover the same rectangle.
					RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(mImgWidth, finalHeight);
					params.addRule(RelativeLayout.CENTER_IN_PARENT);
					v.setLayoutParams(params);
					stickerView.setLayoutParams(params);
					iv_collage_overlay.setLayoutParams(params);

					// Index 0 always shows the bundled background resource. Any other selection
					// shows the cached bitmap, and setDefaultBG is used when no bitmap has been
					// loaded.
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

	private boolean canSelectPhoto(){
		Log.e("canSelectPhoto", "getStickerSize.size() --> " +  stickerView.getStickerSize());
		Log.e("canSelectPhoto", "selected_subframe_tag --> " +  selected_subframe_tag);
		boolean value = false;
		// An empty tag means no sub-frame is chosen. An alert is shown and false is returned.
		if (selected_subframe_tag.equals("")){
			Share.showAlert(mActivity, getString(R.string.app_name), getString(R.string.select_image));
		}else{
			value = true;
		}
		return value;
	}

	/**
	 * Returns a fixed value, about 117.8, no matter the touch state.
	 */
	private float ZoomInSpacing() {
		return (float) Math.sqrt(13882.13f);
	}

	/**
	 * Teardown. A non-empty list is cleared and then set to null, while an empty list stays
	 * non-null, so later code must handle both. Static selection state is reset here because it
	 * would otherwise survive into the next launch of this screen.
	 */
	private void cleanAll() {
		try {

			// Runs first, while the frame rows still hold their children, before removeAllViews
			// empties them.
			removeSelection();

			Share.isFromPickup = false;

			if (bmOut_img != null && !bmOut_img.isRecycled()) {
				bmOut_img.recycle();
				bmOut_img = null;
			}

			// Remove All Images
			if (mLstSelectedBitmap != null && mLstSelectedBitmap.size() > 0) {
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

			isFromImgSelection = false;
			isFromItemClick = false;
			mIsZoomFromImgSelect = false;

			Share.selected_image_list.clear();
			Share.clickcount = 0;
			mSelectedCollageBG = 0;
			mSelectedCollageOverlay = 0;

			// The dismiss and progress reset are wrapped in their own try, so a dialog error does
			// not skip clearing mActivity below.
			if (pDialog != null && pDialog.isShowing()) {
				try {
					dismissDialog(progress_bar_type);
					pDialog.setProgress(0);
				} catch (Exception e) {
					e.printStackTrace();
				}


			}

			// Drops the static reference to this activity. Methods that use mActivity must not run
			// after this point.
			mActivity = null;

			System.gc();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Highlights the child at index selected and resets the border on all others. An index outside
	 * the row highlights nothing. Every child must contain an R.id.iv_border view of type
	 * SelectableRoundedImageView, or the cast fails.
	 */
	private void SetFrameSelection(int selected) {

		removeSelection();

		for (int x = 0; x < ll_row_frame.getChildCount(); x++) {
			View rl_item_layout = ll_row_frame.getChildAt(x);

			SelectableRoundedImageView ifv_icon = (SelectableRoundedImageView) rl_item_layout.findViewById(R.id.iv_border);

			ifv_icon.setBackgroundResource(x == selected ? R.drawable.selected_item_border : R.drawable.frame_border);
		}

	}
	/**
	 * Same highlighting rule as SetFrameSelection, applied to the collage overlay row.
	 */
	final void SetCollageOverlaySelection(int selected) {

		removeSelection();

		for (int x = 0; x < ll_row_collage_overlay.getChildCount(); x++) {
			View rl_item_layout = ll_row_collage_overlay.getChildAt(x);

			SelectableRoundedImageView ifv_icon = (SelectableRoundedImageView) rl_item_layout.findViewById(R.id.iv_border);

			ifv_icon.setBackgroundResource(x == selected ? R.drawable.selected_item_border : R.drawable.frame_border);
		}

	}

	/**
	 * Creates the external cache directory when it does not exist yet. Any failure is only logged.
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
	 * Deletes the cache path before cancelling the task, then shows the toast. File.delete removes
	 * only a file or an empty directory.
	 */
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

		// pDialog may be null or never shown. The exception is caught so the cancel still
		// completes.
		try {
			pDialog.setProgress(0);
			dismissDialog(progress_bar_type);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * checkFor is also the request code passed to requestPermissions. A value of 1 needs write,
	 * read and camera all granted. Any other value accepts either write or read. Returns false
	 * whenever a request is launched, and the result arrives later in the permission callback.
	 */
	private boolean checkAndRequestPermissions(int checkFor) {
		boolean value = false;
		if (checkFor == 1) {
			int mWritePermission = ContextCompat.checkSelfPermission(mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
			int mReadPermission = ContextCompat.checkSelfPermission(mActivity, Manifest.permission.READ_EXTERNAL_STORAGE);
			int mCameraPermission = ContextCompat.checkSelfPermission(mActivity, Manifest.permission.CAMERA);
			if ((mWritePermission == PackageManager.PERMISSION_GRANTED) && (mReadPermission == PackageManager.PERMISSION_GRANTED) && (mCameraPermission == PackageManager.PERMISSION_GRANTED)) {
				value = true;
				// The app-open ad flag is true only when no permission dialog is about to appear.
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
}
