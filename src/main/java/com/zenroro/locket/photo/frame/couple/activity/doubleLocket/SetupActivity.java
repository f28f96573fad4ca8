/*
 * Runs a two-photo frame editor: the user's two cropped photos are masked into the two slots of a
 * built-in or downloaded frame, and each slot can get its own GPUImage filter, an overlay with
 * adjustable opacity, zoom and one-pixel nudges. Stickers and text can then be added, and the
 * whole layout is rendered at 2.5 times its size into a private PNG. Start-up runs onCreate,
 * findViews, initViews and then the initComponents task, which decodes the photos and calls
 * startMasking; setFrame shows the frame, and layout listeners then size the slots and give them
 * their bitmaps. Which slot an action touches comes from the last character of the static
 * selected_subframe_tag, set by showSelection, and per-slot state lives in paired fields ending in
 * 1 and 2 that swapComponents exchanges. Much of that state is static or lives in the Share class,
 * so initViews and cleanAll reset it between visits, while extra frames arrive as zip archives
 * unpacked into the external cache.
 */
package com.zenroro.locket.photo.frame.couple.activity.doubleLocket;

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
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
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
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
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
import androidx.annotation.NonNull;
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
import com.zenroro.locket.photo.frame.couple.widget.CustomImageView;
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
 * The static view fields and the static activity are what the static showSelection and
 * setOverlayOpacityEnabled read. The lint warnings for those fields, and for rows inflated with a
 * null parent, are switched off here.
 */
@SuppressLint({"StaticFieldLeak", "InflateParams"})
@SuppressWarnings("deprecation")
public class SetupActivity extends AppCompatActivity implements View.OnClickListener {

    // Same id, 0, that showDialog, dismissDialog and onCreateDialog use for the frames download
    // progress dialog; those calls pass the literal 0 instead of this constant.
    public static final int progress_bar_type = 0;
    // Download target for the frames archive, inside the hidden .love_frames folder of the
    // external cache; set in initViews and written by DownloadFrames.
    File frameZipFile;
    // Download target for the thumbnail archive in the same folder, written by DownloadFramesThumb
    // and unpacked into the thumb folder by UnZipTask.
    File thumbZipFile;
    // Folder holding both archives; canceledDownload and failedDownload ask to delete it, and both
    // download tasks recreate it with mkdirs before writing.
    File downloadDir;
    // Progress dialog shared by the two save tasks, setFramesRowThumb and AddDownloadedFrames,
    // each of which assigns a new one; onPause and onStop dismiss it when they cancel a save task.
    Dialog loadingDialog;
    // Screen size in pixels from the default display, filled in initViews.
    private int width;
    private int height;
    private RelativeLayout main_layout;
    // Reset arrow of the control row; tapping it asks for confirmation and then reruns selectFrame
    // for the current frame, which clears zoom and redoes the masking. setControlViews sizes it
    // with the four nudge arrows.
    public static ImageView iv_reset;
    private ImageView iv_save;
    // Static because the static showSelection clicks it to close and reopen the effects strip when
    // the user moves to the other slot; its click also commits or rolls back the effect and
    // overlay base bitmaps for the strip that is open.
    public static ImageView iv_cancel;
    // Outer masked container of slot one for frame 1; the fields up to frame 60 follow the same
    // pattern, each resized and moved by initSubFrame and masked by setMasking with that frame's
    // _1 mask.
    private MaskableFrameLayout1 maskable_fl_1_1;
    private MaskableFrameLayout1 maskable_fl_2_1;
    private MaskableFrameLayout1 maskable_fl_3_1;
    private MaskableFrameLayout1 maskable_fl_4_1;
    private MaskableFrameLayout1 maskable_fl_5_1;
    private MaskableFrameLayout1 maskable_fl_6_1;
    private MaskableFrameLayout1 maskable_fl_7_1;
    private MaskableFrameLayout1 maskable_fl_8_1;
    private MaskableFrameLayout1 maskable_fl_9_1;
    private MaskableFrameLayout1 maskable_fl_10_1;
    private MaskableFrameLayout1 maskable_fl_11_1;
    private MaskableFrameLayout1 maskable_fl_12_1;
    private MaskableFrameLayout1 maskable_fl_13_1;
    private MaskableFrameLayout1 maskable_fl_14_1;
    private MaskableFrameLayout1 maskable_fl_15_1;
    private MaskableFrameLayout1 maskable_fl_16_1;
    private MaskableFrameLayout1 maskable_fl_17_1;
    private MaskableFrameLayout1 maskable_fl_18_1;
    private MaskableFrameLayout1 maskable_fl_19_1;
    private MaskableFrameLayout1 maskable_fl_20_1;
    private MaskableFrameLayout1 maskable_fl_21_1;
    private MaskableFrameLayout1 maskable_fl_22_1;
    private MaskableFrameLayout1 maskable_fl_23_1;
    private MaskableFrameLayout1 maskable_fl_24_1;
    private MaskableFrameLayout1 maskable_fl_25_1;
    private MaskableFrameLayout1 maskable_fl_26_1;
    private MaskableFrameLayout1 maskable_fl_27_1;
    private MaskableFrameLayout1 maskable_fl_28_1;
    private MaskableFrameLayout1 maskable_fl_29_1;
    private MaskableFrameLayout1 maskable_fl_30_1;
    private MaskableFrameLayout1 maskable_fl_31_1;
    private MaskableFrameLayout1 maskable_fl_32_1;
    private MaskableFrameLayout1 maskable_fl_33_1;
    private MaskableFrameLayout1 maskable_fl_34_1;
    private MaskableFrameLayout1 maskable_fl_35_1;
    private MaskableFrameLayout1 maskable_fl_36_1;
    private MaskableFrameLayout1 maskable_fl_37_1;
    private MaskableFrameLayout1 maskable_fl_38_1;
    private MaskableFrameLayout1 maskable_fl_39_1;
    private MaskableFrameLayout1 maskable_fl_40_1;
    private MaskableFrameLayout1 maskable_fl_41_1;
    private MaskableFrameLayout1 maskable_fl_42_1;
    private MaskableFrameLayout1 maskable_fl_43_1;
    private MaskableFrameLayout1 maskable_fl_44_1;
    private MaskableFrameLayout1 maskable_fl_45_1;
    private MaskableFrameLayout1 maskable_fl_46_1;
    private MaskableFrameLayout1 maskable_fl_47_1;
    private MaskableFrameLayout1 maskable_fl_48_1;
    private MaskableFrameLayout1 maskable_fl_49_1;
    private MaskableFrameLayout1 maskable_fl_50_1;
    private MaskableFrameLayout1 maskable_fl_51_1;
    private MaskableFrameLayout1 maskable_fl_52_1;
    private MaskableFrameLayout1 maskable_fl_53_1;
    private MaskableFrameLayout1 maskable_fl_54_1;
    private MaskableFrameLayout1 maskable_fl_55_1;
    private MaskableFrameLayout1 maskable_fl_56_1;
    private MaskableFrameLayout1 maskable_fl_57_1;
    private MaskableFrameLayout1 maskable_fl_58_1;
    private MaskableFrameLayout1 maskable_fl_59_1;
    private MaskableFrameLayout1 maskable_fl_60_1;
    // Photo view inside slot one of frame 1, one per frame up to 60. Its id name, such as
    // iv_heart_1_1, is the string selected_subframe_tag holds while it is selected, and the final
    // character is the slot number isSelectFirstImage reads.
    private CustomImageView iv_heart_1_1;
    private CustomImageView iv_heart_2_1;
    private CustomImageView iv_heart_3_1;
    private CustomImageView iv_heart_4_1;
    private CustomImageView iv_heart_5_1;
    private CustomImageView iv_heart_6_1;
    private CustomImageView iv_heart_7_1;
    private CustomImageView iv_heart_8_1;
    private CustomImageView iv_heart_9_1;
    private CustomImageView iv_heart_10_1;
    private CustomImageView iv_heart_11_1;
    private CustomImageView iv_heart_12_1;
    private CustomImageView iv_heart_13_1;
    private CustomImageView iv_heart_14_1;
    private CustomImageView iv_heart_15_1;
    private CustomImageView iv_heart_16_1;
    private CustomImageView iv_heart_17_1;
    private CustomImageView iv_heart_18_1;
    private CustomImageView iv_heart_19_1;
    private CustomImageView iv_heart_20_1;
    private CustomImageView iv_heart_21_1;
    private CustomImageView iv_heart_22_1;
    private CustomImageView iv_heart_23_1;
    private CustomImageView iv_heart_24_1;
    private CustomImageView iv_heart_25_1;
    private CustomImageView iv_heart_26_1;
    private CustomImageView iv_heart_27_1;
    private CustomImageView iv_heart_28_1;
    private CustomImageView iv_heart_29_1;
    private CustomImageView iv_heart_30_1;
    private CustomImageView iv_heart_31_1;
    private CustomImageView iv_heart_32_1;
    private CustomImageView iv_heart_33_1;
    private CustomImageView iv_heart_34_1;
    private CustomImageView iv_heart_35_1;
    private CustomImageView iv_heart_36_1;
    private CustomImageView iv_heart_37_1;
    private CustomImageView iv_heart_38_1;
    private CustomImageView iv_heart_39_1;
    private CustomImageView iv_heart_40_1;
    private CustomImageView iv_heart_41_1;
    private CustomImageView iv_heart_42_1;
    private CustomImageView iv_heart_43_1;
    private CustomImageView iv_heart_44_1;
    private CustomImageView iv_heart_45_1;
    private CustomImageView iv_heart_46_1;
    private CustomImageView iv_heart_47_1;
    private CustomImageView iv_heart_48_1;
    private CustomImageView iv_heart_49_1;
    private CustomImageView iv_heart_50_1;
    private CustomImageView iv_heart_51_1;
    private CustomImageView iv_heart_52_1;
    private CustomImageView iv_heart_53_1;
    private CustomImageView iv_heart_54_1;
    private CustomImageView iv_heart_55_1;
    private CustomImageView iv_heart_56_1;
    private CustomImageView iv_heart_57_1;
    private CustomImageView iv_heart_58_1;
    private CustomImageView iv_heart_59_1;
    private CustomImageView iv_heart_60_1;
    // Photo views of slot two; their id names end in 2, so isSelectFirstImage returns false while
    // one of them is selected.
    private CustomImageView iv_heart_1_2;
    private CustomImageView iv_heart_2_2;
    private CustomImageView iv_heart_3_2;
    private CustomImageView iv_heart_4_2;
    private CustomImageView iv_heart_5_2;
    private CustomImageView iv_heart_6_2;
    private CustomImageView iv_heart_7_2;
    private CustomImageView iv_heart_8_2;
    private CustomImageView iv_heart_9_2;
    private CustomImageView iv_heart_10_2;
    private CustomImageView iv_heart_11_2;
    private CustomImageView iv_heart_12_2;
    private CustomImageView iv_heart_13_2;
    private CustomImageView iv_heart_14_2;
    private CustomImageView iv_heart_15_2;
    private CustomImageView iv_heart_16_2;
    private CustomImageView iv_heart_17_2;
    private CustomImageView iv_heart_18_2;
    private CustomImageView iv_heart_19_2;
    private CustomImageView iv_heart_20_2;
    private CustomImageView iv_heart_21_2;
    private CustomImageView iv_heart_22_2;
    private CustomImageView iv_heart_23_2;
    private CustomImageView iv_heart_24_2;
    private CustomImageView iv_heart_25_2;
    private CustomImageView iv_heart_26_2;
    private CustomImageView iv_heart_27_2;
    private CustomImageView iv_heart_28_2;
    private CustomImageView iv_heart_29_2;
    private CustomImageView iv_heart_30_2;
    private CustomImageView iv_heart_31_2;
    private CustomImageView iv_heart_32_2;
    private CustomImageView iv_heart_33_2;
    private CustomImageView iv_heart_34_2;
    private CustomImageView iv_heart_35_2;
    private CustomImageView iv_heart_36_2;
    private CustomImageView iv_heart_37_2;
    private CustomImageView iv_heart_38_2;
    private CustomImageView iv_heart_39_2;
    private CustomImageView iv_heart_40_2;
    private CustomImageView iv_heart_41_2;
    private CustomImageView iv_heart_42_2;
    private CustomImageView iv_heart_43_2;
    private CustomImageView iv_heart_44_2;
    private CustomImageView iv_heart_45_2;
    private CustomImageView iv_heart_46_2;
    private CustomImageView iv_heart_47_2;
    private CustomImageView iv_heart_48_2;
    private CustomImageView iv_heart_49_2;
    private CustomImageView iv_heart_50_2;
    private CustomImageView iv_heart_51_2;
    private CustomImageView iv_heart_52_2;
    private CustomImageView iv_heart_53_2;
    private CustomImageView iv_heart_54_2;
    private CustomImageView iv_heart_55_2;
    private CustomImageView iv_heart_56_2;
    private CustomImageView iv_heart_57_2;
    private CustomImageView iv_heart_58_2;
    private CustomImageView iv_heart_59_2;
    private CustomImageView iv_heart_60_2;
    // Containers for slot two, masked with each frame's _2 mask and placed from the second entry
    // of that frame's dimension list.
    private MaskableFrameLayout2 maskable_fl_1_2;
    private MaskableFrameLayout2 maskable_fl_2_2;
    private MaskableFrameLayout2 maskable_fl_3_2;
    private MaskableFrameLayout2 maskable_fl_4_2;
    private MaskableFrameLayout2 maskable_fl_5_2;
    private MaskableFrameLayout2 maskable_fl_6_2;
    private MaskableFrameLayout2 maskable_fl_7_2;
    private MaskableFrameLayout2 maskable_fl_8_2;
    private MaskableFrameLayout2 maskable_fl_9_2;
    private MaskableFrameLayout2 maskable_fl_10_2;
    private MaskableFrameLayout2 maskable_fl_11_2;
    private MaskableFrameLayout2 maskable_fl_12_2;
    private MaskableFrameLayout2 maskable_fl_13_2;
    private MaskableFrameLayout2 maskable_fl_14_2;
    private MaskableFrameLayout2 maskable_fl_15_2;
    private MaskableFrameLayout2 maskable_fl_16_2;
    private MaskableFrameLayout2 maskable_fl_17_2;
    private MaskableFrameLayout2 maskable_fl_18_2;
    private MaskableFrameLayout2 maskable_fl_19_2;
    private MaskableFrameLayout2 maskable_fl_20_2;
    private MaskableFrameLayout2 maskable_fl_21_2;
    private MaskableFrameLayout2 maskable_fl_22_2;
    private MaskableFrameLayout2 maskable_fl_23_2;
    private MaskableFrameLayout2 maskable_fl_24_2;
    private MaskableFrameLayout2 maskable_fl_25_2;
    private MaskableFrameLayout2 maskable_fl_26_2;
    private MaskableFrameLayout2 maskable_fl_27_2;
    private MaskableFrameLayout2 maskable_fl_28_2;
    private MaskableFrameLayout2 maskable_fl_29_2;
    private MaskableFrameLayout2 maskable_fl_30_2;
    private MaskableFrameLayout2 maskable_fl_31_2;
    private MaskableFrameLayout2 maskable_fl_32_2;
    private MaskableFrameLayout2 maskable_fl_33_2;
    private MaskableFrameLayout2 maskable_fl_34_2;
    private MaskableFrameLayout2 maskable_fl_35_2;
    private MaskableFrameLayout2 maskable_fl_36_2;
    private MaskableFrameLayout2 maskable_fl_37_2;
    private MaskableFrameLayout2 maskable_fl_38_2;
    private MaskableFrameLayout2 maskable_fl_39_2;
    private MaskableFrameLayout2 maskable_fl_40_2;
    private MaskableFrameLayout2 maskable_fl_41_2;
    private MaskableFrameLayout2 maskable_fl_42_2;
    private MaskableFrameLayout2 maskable_fl_43_2;
    private MaskableFrameLayout2 maskable_fl_44_2;
    private MaskableFrameLayout2 maskable_fl_45_2;
    private MaskableFrameLayout2 maskable_fl_46_2;
    private MaskableFrameLayout2 maskable_fl_47_2;
    private MaskableFrameLayout2 maskable_fl_48_2;
    private MaskableFrameLayout2 maskable_fl_49_2;
    private MaskableFrameLayout2 maskable_fl_50_2;
    private MaskableFrameLayout2 maskable_fl_51_2;
    private MaskableFrameLayout2 maskable_fl_52_2;
    private MaskableFrameLayout2 maskable_fl_53_2;
    private MaskableFrameLayout2 maskable_fl_54_2;
    private MaskableFrameLayout2 maskable_fl_55_2;
    private MaskableFrameLayout2 maskable_fl_56_2;
    private MaskableFrameLayout2 maskable_fl_57_2;
    private MaskableFrameLayout2 maskable_fl_58_2;
    private MaskableFrameLayout2 maskable_fl_59_2;
    private MaskableFrameLayout2 maskable_fl_60_2;
    private ImageView iv_image_swap;
    // Static for the same reason as iv_cancel: showSelection clicks it after a slot switch so the
    // effects strip is rebuilt from the other slot's cached tiles.
    public static ImageView iv_effect;
    public static ImageView iv_control_bottom;
    public static ImageView iv_control_left;
    public static ImageView iv_control_right;
    public static ImageView iv_control_top;
    private ImageView iv_overlay;
    private ImageView iv_symbol;
    private ImageView iv_back;
    private ImageView iv_gallery;
    private ImageView iv_frames;
    private ImageView iv_frame;
    private ImageView iv_control;
    private ImageView iv_add_text;
    // Holds the opacity bar and its percent label; among the row methods only showOverlayViewRow
    // makes it visible, and the cancel button hides it again.
    public static LinearLayout ll_overlay_opacity;
    private Matrix mMatrix1;
    private Matrix mMatrix2;
    // Photos as decoded and compressed for slot one and two, without effect or overlay;
    // swapComponents exchanges them, and an effect pick right after a swap can fall back to them
    // so the new filter starts from the plain photo.
    private Bitmap bitmap1 = null;
    private Bitmap bitmap2 = null;
    // True once getEffectedBitmap has stored a filtered image for the slot in mTempBitmap1 or 2;
    // choosing the no-effect tile sets it false again.
    private boolean isEffectApplied1 = false;
    private boolean isEffectApplied2 = false;
    // True while MakingOverlay's last result for the slot carries an overlay, false after it ran
    // with overlay position 0.
    private boolean isOverlayApplied1 = false;
    private boolean isOverlayApplied2 = false;
    // Per-visit flags of the overlay strip: the first overlay pick after a filter was applied
    // copies the filtered image into Share.final_bitmap1 or 2, the base get_overlay draws over,
    // and sets the flag so later picks in the same visit reuse that base; cancelling from the
    // overlay strip clears them.
    private boolean isOverlayFlag1 = false;
    private boolean isOverlayFlag2 = false;
    // Effect tile chosen for each slot: 0 is the no-effect tile and k above 0 means
    // filters.filters.get(k - 1), so tile 3 is Hue.
    public static int selected_efect_id1;
    public static int selected_efect_id2;

    // Number of the frame on screen, 1 to 60; tiles are counted from 0, so row_frames passes
    // position + 1, and setFrameDimen, setFrame and setMaskImage all switch on this value.
    private int selected_frame_no = 1;

    // Set from the intent's cropfile extra in initComponents; the photo files themselves are read
    // through Share.al_cropped_image.
    private ArrayList<String> al_cropped_image = new ArrayList<>();
    // Set by selectFrame, showSelection and swapComponents just before they move the zoom bar, and
    // consumed by the bar's listener.
    public static boolean mIsZoomFromImgSelect = false;
    // GPUImage used only to render effect thumbnails in effect_row; setEffectRowThumb creates a
    // new one for each build with the reduced photo of the selected slot.
    GPUImage gpuImage;
    // Spinner shown by unzip while UnZipTask runs; UnZipTask.onPostExecute dismisses it, which
    // also fires the dismiss listener unzip attached.
    public ProgressDialog dialog;
    private FirebaseAnalytics mFirebaseAnalytics;

    // Spinner shared by initComponents and swapComponents while they work in the background.
    private Dialog progress;
    // Spacing value rescaleImage divides by scaleX; it only rescales when this is above 10.
    float currentSpacing;

    private List<String> listPermissionsNeeded = new ArrayList<>();
    private int STORAGE_PERMISSION_CODE = 23;
    // Which action asked for permission: frames, choose_image or save; onRequestPermissionsResult
    // uses the value frames to restart the download after a grant on request code 0.
    private String option_name = "";

    // The running instance, set in onCreate and nulled in onDestroy and cleanAll; the static
    // methods, the dialogs and the tasks' isFinishing checks all go through it.
    public static Activity activity;
    // Per-frame containers fl_1 to fl_60; hideFrames hides all of them and DisplayFrame shows the
    // one for the chosen frame.
    public static FrameLayout fl_10;
    public static FrameLayout fl_11;
    public static FrameLayout fl_12;
    public static FrameLayout fl_13;
    public static FrameLayout fl_14;
    public static FrameLayout fl_15;
    public static FrameLayout fl_16;
    public static FrameLayout fl_17;
    public static FrameLayout fl_18;
    public static FrameLayout fl_19;
    public static FrameLayout fl_1;
    public static FrameLayout fl_20;
    public static FrameLayout fl_21;
    public static FrameLayout fl_22;
    public static FrameLayout fl_23;
    public static FrameLayout fl_24;
    public static FrameLayout fl_25;
    public static FrameLayout fl_26;
    public static FrameLayout fl_27;
    public static FrameLayout fl_28;
    public static FrameLayout fl_29;
    public static FrameLayout fl_2;
    public static FrameLayout fl_30;
    public static FrameLayout fl_31;
    public static FrameLayout fl_32;
    public static FrameLayout fl_33;
    public static FrameLayout fl_34;
    public static FrameLayout fl_35;
    public static FrameLayout fl_36;
    public static FrameLayout fl_37;
    public static FrameLayout fl_38;
    public static FrameLayout fl_39;
    public static FrameLayout fl_3;
    public static FrameLayout fl_40;
    public static FrameLayout fl_41;
    public static FrameLayout fl_42;
    public static FrameLayout fl_43;
    public static FrameLayout fl_44;
    public static FrameLayout fl_45;
    public static FrameLayout fl_46;
    public static FrameLayout fl_47;
    public static FrameLayout fl_48;
    public static FrameLayout fl_49;
    public static FrameLayout fl_4;
    public static FrameLayout fl_50;
    public static FrameLayout fl_51;
    public static FrameLayout fl_52;
    public static FrameLayout fl_53;
    public static FrameLayout fl_54;
    public static FrameLayout fl_55;
    public static FrameLayout fl_56;
    public static FrameLayout fl_57;
    public static FrameLayout fl_58;
    public static FrameLayout fl_59;
    public static FrameLayout fl_5;
    public static FrameLayout fl_60;
    public static FrameLayout fl_6;
    public static FrameLayout fl_7;
    public static FrameLayout fl_8;
    public static FrameLayout fl_9;
    // Horizontal strip of frame tiles; hideBottomSubMenu hides it together with the other strips
    // before a new one opens.
    public static HorizontalScrollView hv_scroll_frame;
    // Bar holding the cancel button, slid in when a strip opens and slid out again by the cancel
    // button.
    public static LinearLayout ll_cancel;
    // Main bottom menu; each show*ViewRow method slides it away and hides it, and the cancel
    // button brings it back.
    public static LinearLayout ll_menu;
    public static LinearLayout ll_row_control;
    public static LinearLayout ll_row_effects;
    public static LinearLayout ll_row_frame;
    public static LinearLayout ll_row_overlay;
    public static LinearLayout ll_row_sticker;
    public static LinearLayout ll_selection_one;
    public static LinearLayout ll_selection_two;
    public static LinearLayout ll_zoom;
    // Set by showSelection just before it moves the opacity bar to the newly selected slot's
    // value, so the bar listener skips MakingOverlay; setOverlayOpacityEnabled clears it from a
    // posted runnable.
    public static boolean isFromImgSelection = false;
    // Set true by an overlay tile click just before that click tests it, and set false when the
    // user moves the opacity bar.
    public static boolean isFromItemClick = false;
    // Slot one's left, top, width and height in pixels, scaled from 480-unit design values by
    // initSubFrame; showSelection draws the red outline from them and swapComponents exchanges
    // them with slot two's.
    public static float frame1_x = 0f;
    public static float frame1_y = 0f;
    public static float frame2_x = 0f;
    public static float frame2_y = 0f;
    public static float frame1_width = 0f;
    public static float frame1_height = 0f;
    public static float frame2_width = 0f;
    public static float frame2_height = 0f;

    // Dimmed panel behind an open strip; its visibility is how showSelection and saveImage tell
    // whether a strip is open.
    public static RelativeLayout rl_background;
    // Zoom bar; a user move to progress p scales the selected photo's view to p / 10 + 1, so 0
    // means unscaled.
    public static AppCompatSeekBar sb_zoom;
    // Opacity bar; its progress feeds the percent label and is also the alpha get_overlay draws
    // the overlay with.
    public static AppCompatSeekBar sb_opacity;
    // Sticker layer above the frame, given the frame's size by GetImageHeight; while it holds any
    // sticker, canSelectPhoto refuses per-slot actions.
    public static StickerView stickerView;
    // Id name of the selected photo view, or empty when nothing is selected; the last character, 1
    // or 2, picks the slot.
    public static String selected_subframe_tag = "";
    // Tag that was selected before the latest showSelection call, compared there to tell a real
    // slot switch from a repeat tap.
    public static String temp_selected_subframe = "";

    // Image currently shown in slot one: the photo, its filtered version or its overlay composite;
    // saveImage needs both this and mTempBitmap2 to be non-null.
    private Bitmap mTempBitmap1 = null;
    // Opacity bar value last used for each slot's overlay, restored when that slot is selected
    // again while the overlay strip is open.
    public static int overlay_opacity1 = 0;
    public static int overlay_opacity2 = 0;
    // Drawable id of each slot's chosen overlay, decoded again by get_overlay on every
    // recomposition.
    public static int selected_overlay1 = 0;
    public static int selected_overlay2 = 0;
    // Index of each slot's chosen overlay tile, 0 meaning none; MakingOverlay and the strip
    // highlight read it.
    public static int selected_overlay_pos1 = 0;
    public static int selected_overlay_pos2 = 0;
    // Percent labels of the opacity and zoom bars, both computed with integer division.
    public static TextView tv_progress, tv_zoom;
    // Opacity bar value shown as 100 percent; the label is progress * 100 / 90, so 45 shows as 50
    // and 90 as 100.
    static int maxOpacity = 90;
    // Zoom bar value shown as 100 percent; the label is progress * 100 / 60, so the starting value
    // 30 shows as 50.
    static int zoomMax = 60;
    // Strips for effects, overlays and stickers, static so the static showSelection can check
    // which strip is open.
    public static HorizontalScrollView hv_scroll_effects, hv_scroll_overlay, hv_scroll_symbol;

    // Whether each slot's overlay has switched the opacity bar on; the first non-zero overlay pick
    // sets the opacity to 90 and this to true, and picking tile 0 turns both off.
    public static boolean isOpacityApplied1 = false;
    public static boolean isOpacityApplied2 = false;
    // Per-visit flags of the effects strip: the first effect pick after an overlay was applied
    // copies that composite into Share.final_bitmap1 or 2, the image the no-effect tile restores,
    // and later picks in the same visit skip the copy; cancelling from the effects strip clears
    // them.
    public static boolean isEffectFlag1 = false;
    public static boolean isEffectFlag2 = false;
    // Zoom bar value saved per slot when the user lets go of the bar, written back by
    // showSelection and the control button; selectFrame and swapComponents reset both to 0.
    public static int mSetZoom1;
    public static int mSetZoom2;
    String savedFilePath = "";
    // Name of the private file the save tasks write with openFileOutput and StickerActivity
    // receives as the image extra.
    String imageFileName = "bitmap.png";
    // The save task last started; onResume opens the saved image once it has finished, and
    // viewSaveImage clears this so that happens only once.
    AsyncTask asyncTask;
    // Which strip is open: effect, overlay or empty; the cancel button and swapComponents use it
    // to decide which flags to clear and which base bitmaps to commit.
    private String isFrom = "";
    // Holder for the animation just loaded; each show and hide step loads a fresh one into it
    // before starting it.
    private Animation bottomDown;
    // The 13 filters in strip order, built in initViews.
    private FilterList filters;
    // Each GPUImage holds the image its slot's next filter is applied to; it is set from the
    // slot's current image when a photo loads, an overlay is rebuilt, the slots are swapped or the
    // filter is removed.
    GPUImage gpuImage1;
    GPUImage gpuImage2;
    float scaleX;
    // Width of iv_frame after layout, read in setMaskImage; initSubFrame scales every design value
    // by device_width / 480.
    private float device_width;
    // Horizontal progress dialog for the frames download, created by onCreateDialog and fed by
    // DownloadFrames.onProgressUpdate.
    private ProgressDialog pDialog;

    // Two lists kept in step: addFilter appends to both, so index k of names labels index k of
    // filters.
    private static class FilterList {
        public List<String> names = new LinkedList<String>();
        public List<FilterType> filters = new LinkedList<FilterType>();

        public void addFilter(final String name, final FilterType filter) {
            names.add(name);
            filters.add(filter);
        }
    }

    private Bitmap mTempBitmap2 = null;
    private Bitmap decoded1 = null, decoded2 = null;
    // True while the go-to-settings prompt is up; openCameraGallery and openSaveImage do nothing
    // until one of its buttons clears it.
    private boolean isOpenPermissionDial = false;
    // Last MakingOverlay result, either the new overlay composite or the slot's base bitmap itself
    // when no overlay is chosen.
    private Bitmap bmOut_img = null;
    // Thumbnails of the 20 built-in frames in strip order; the tile at index mframes.length, 20,
    // is the download tile while downloaded frames are not available.
    public Integer[] mframes = {R.drawable.ic_frame1,
            R.drawable.ic_frame2,
            R.drawable.ic_frame3,
            R.drawable.ic_frame4,
            R.drawable.ic_frame5,
            R.drawable.ic_frame6,
            R.drawable.ic_frame7,
            R.drawable.ic_frame8,
            R.drawable.ic_frame9,
            R.drawable.ic_frame10,
            R.drawable.ic_frame11,
            R.drawable.ic_frame12,
            R.drawable.ic_frame13,
            R.drawable.ic_frame14,
            R.drawable.ic_frame15,
            R.drawable.ic_frame16,
            R.drawable.ic_frame17,
            R.drawable.ic_frame18,
            R.drawable.ic_frame19,
            R.drawable.ic_frame20,
    };
    // Index of the download tile and first index of the downloaded tiles; it equals
    // mframes.length.
    int offline_frames_no = 20;
    // Number of downloadable frames; a complete download leaves 40 thumbnails in the thumb folder
    // and 40 * 3 = 120 images in the cache root, each frame with its _1 and _2 masks.
    private int online_frames_no = 40;
    // Thirteen names, one per FilterType; setEffectRowThumb loops from 0 to filter_name.length
    // inclusive, giving the no-effect tile plus 13 filter tiles.
    private String[] filter_name = {"CONTRAST", "PIXELATION", "HUE", "GAMMA", "GRAYSCALE", "SOBEL_EDGE_DETECTION",
            "POSTERIZE", "FILTER_GROUP", "SATURATION", "VIGNETTE", "SKETCH", "HAZE", "LEVELS_FILTER_MIN"};

    // Overlay tiles in strip order; index 0 is the no-overlay tile, and MakingOverlay skips
    // drawing whenever a slot's position is 0.
    public Integer[] moverlay = {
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
            R.drawable.overlay_18
    };

    // Zoom state used by rescaleImage; the scale it applies is held between minScale and maxScale.
    private int mOldZoomProgress = 0;
    float minScale = 1f;
    float maxScale = 4f;
    float currentScale = 1f;
    private float mCurrentMidX = 0.0f;
    private float mCurrentMidY = 0.0f;

    // Sticker categories shown by setStrickerViews; mStickersTitle below must stay index-aligned,
    // because redirectActivitySymbol reads both arrays with the same position.
    public Integer[] mStickers = {
            R.drawable.ic_flower,
            R.drawable.ic_teddy,
            R.drawable.ic_chocolate,
            R.drawable.ic_hearts,
            R.drawable.ic_couple
    };
    public String[] mStickersTitle = {
            "Flower",
            "Teddy",
            "Chocolate",
            "Heart",
            "Couple"
    };

    // Lists that are only emptied, by cleanAll through freeUpList.
    ArrayList<DimensionsModel> dimensions = new ArrayList<>();
    ArrayList<DimensionsModel> dimensionsList2 = new ArrayList<>();
    ArrayList<DimensionsModel> dimensionsList3 = new ArrayList<>();
    ArrayList<DimensionsModel> dimensionsList4 = new ArrayList<>();
    ArrayList<DimensionsModel> dimensionsList5 = new ArrayList<>();
    ArrayList<DimensionsModel> dimensionsList6 = new ArrayList<>();
    ArrayList<DimensionsModel> dimensionsList7 = new ArrayList<>();
    ArrayList<DimensionsModel> dimensionsList8 = new ArrayList<>();
    ArrayList<DimensionsModel> dimensionsList9 = new ArrayList<>();
    ArrayList<DimensionsModel> dimensionsList10 = new ArrayList<>();
    ArrayList<DimensionsModel> dimensionsList11 = new ArrayList<>();
    ArrayList<DimensionsModel> dimensionsList12 = new ArrayList<>();
    ArrayList<DimensionsModel> dimensionsList13 = new ArrayList<>();
    ArrayList<DimensionsModel> dimensionsList14 = new ArrayList<>();
    ArrayList<DimensionsModel> dimensionsList15 = new ArrayList<>();
    ArrayList<DimensionsModel> dimensionsList16 = new ArrayList<>();
    ArrayList<DimensionsModel> dimensionsList17 = new ArrayList<>();
    ArrayList<DimensionsModel> dimensionsList18 = new ArrayList<>();
    ArrayList<DimensionsModel> dimensionsList19 = new ArrayList<>();
    ArrayList<DimensionsModel> dimensionsList20 = new ArrayList<>();
    ArrayList<DimensionsModel> dimensionsList21 = new ArrayList<>();
    ArrayList<DimensionsModel> dimensionsList22 = new ArrayList<>();
    ArrayList<DimensionsModel> dimensionsList23 = new ArrayList<>();
    ArrayList<DimensionsModel> dimensionsList24 = new ArrayList<>();
    ArrayList<DimensionsModel> dimensionsList25 = new ArrayList<>();
    ArrayList<DimensionsModel> dimensionsList26 = new ArrayList<>();
    ArrayList<DimensionsModel> dimensionsList27 = new ArrayList<>();
    ArrayList<DimensionsModel> dimensionsList28 = new ArrayList<>();
    ArrayList<DimensionsModel> dimensionsList29 = new ArrayList<>();
    ArrayList<DimensionsModel> dimensionsList30 = new ArrayList<>();
    ArrayList<DimensionsModel> dimensionsList31 = new ArrayList<>();
    ArrayList<DimensionsModel> dimensionsList32 = new ArrayList<>();
    ArrayList<DimensionsModel> dimensionsList33 = new ArrayList<>();
    ArrayList<DimensionsModel> dimensionsList34 = new ArrayList<>();
    ArrayList<DimensionsModel> dimensionsList35 = new ArrayList<>();
    ArrayList<DimensionsModel> dimensionsList36 = new ArrayList<>();
    ArrayList<DimensionsModel> dimensionsList37 = new ArrayList<>();
    ArrayList<DimensionsModel> dimensionsList38 = new ArrayList<>();
    ArrayList<DimensionsModel> dimensionsList39 = new ArrayList<>();
    ArrayList<DimensionsModel> dimensionsList40 = new ArrayList<>();
    ArrayList<DimensionsModel> dimensionsList41 = new ArrayList<>();
    ArrayList<DimensionsModel> dimensionsList42 = new ArrayList<>();
    ArrayList<DimensionsModel> dimensionsList43 = new ArrayList<>();
    ArrayList<DimensionsModel> dimensionsList44 = new ArrayList<>();
    ArrayList<DimensionsModel> dimensionsList45 = new ArrayList<>();
    ArrayList<DimensionsModel> dimensionsList46 = new ArrayList<>();
    ArrayList<DimensionsModel> dimensionsList47 = new ArrayList<>();
    ArrayList<DimensionsModel> dimensionsList48 = new ArrayList<>();
    ArrayList<DimensionsModel> dimensionsList49 = new ArrayList<>();
    ArrayList<DimensionsModel> dimensionsList50 = new ArrayList<>();
    ArrayList<DimensionsModel> dimensionsList51 = new ArrayList<>();
    ArrayList<DimensionsModel> dimensionsList52 = new ArrayList<>();
    ArrayList<DimensionsModel> dimensionsList53 = new ArrayList<>();
    ArrayList<DimensionsModel> dimensionsList54 = new ArrayList<>();
    ArrayList<DimensionsModel> dimensionsList55 = new ArrayList<>();
    ArrayList<DimensionsModel> dimensionsList56 = new ArrayList<>();
    ArrayList<DimensionsModel> dimensionsList57 = new ArrayList<>();
    ArrayList<DimensionsModel> dimensionsList58 = new ArrayList<>();
    ArrayList<DimensionsModel> dimensionsList59 = new ArrayList<>();
    ArrayList<DimensionsModel> dimensionsList60 = new ArrayList<>();
    // Set to sticker once a symbol sticker is added in onResume.
    private String mode = "frame";
    // Running frames download, or null; the dismiss listeners of pDialog and of the unzip spinner
    // cancel and null it.
    private DownloadFrames framesDownloadTask = null;
    // Count of archive entries read, reset by UnZipTask and again by unpackZip.
    private int zip_count = 0;
    // Yes-or-no prompt for cancelling the download, built next to pDialog in onCreateDialog and
    // shown by DialogKeyListener when Back is pressed.
    AlertDialog.Builder alertDialogBuilder = null;
    AlertDialog alertDialog = null;
    // Set for both slots after swapComponents; the next effect pick on a slot clears it, and when
    // that slot shows a filtered image without an overlay it first resets mTempBitmap and the
    // GPUImage to the plain photo.
    private boolean isFromSwap1 = false;
    private boolean isFromSwap2 = false;
    // Enlarged render of the layout made by saveImage, then written and recycled by
    // SaveHighQualityImage.
    private Bitmap mSaveBmp = null;
    // Layout size before saveImage enlarges the layout params, so they can be put back after
    // drawing.
    private int mMainLayoutWidth = 0;
    private int mMainLayoutHeight = 0;
    private boolean mIsFromCreate = true;

    // Shows one frame container: hideFrames hides all 60, this view is made visible,
    // GetImageHeight gives it and the sticker layer the frame's size once measured, and
    // setMaskImage lays out the two slots after the next layout pass.
    private void DisplayFrame(View view) {
        hideFrames();
        view.setVisibility(View.VISIBLE);
        GetImageHeight(view);
        setMaskImage();
    }

    // Sizes iv_frame to the screen width and the frame drawable's aspect ratio, then on the next
    // pre-draw gives the chosen container and the sticker layer the measured frame size, centred.
    // For a 480 by 600 drawable on a 1080-pixel screen, frameHeight is ceil(1080 * 600 / 480) =
    // 1350. It reads iv_frame's current drawable, so setFrame sets the image before calling
    // DisplayFrame.
    private void GetImageHeight(final View view) {


        Log.e("GetImageHeight: ", "setup else");

        try {
            final int frameWidth = DisplayMetricsHandler.getScreenWidth();

            int frameHeight = (int) Math.ceil((float) frameWidth
                    * (float) iv_frame.getDrawable().getIntrinsicHeight()
                    / (float) iv_frame.getDrawable().getIntrinsicWidth());

            iv_frame.getLayoutParams().height = frameHeight;

            ViewTreeObserver vto = iv_frame.getViewTreeObserver();
            // The listener removes itself on its first call, so each DisplayFrame gets one resize
            // pass; returning true lets that frame draw.
            vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    iv_frame.getViewTreeObserver().removeOnPreDrawListener(this);
                    int height = iv_frame.getMeasuredHeight();
                    int width = iv_frame.getMeasuredWidth();
                    // keep the frame's aspect ratio when it is taller than the measured width
                    if (frameHeight > width) {
                        // Example: a measured height of 1350 with the 480 by 600 drawable gives
                        // width ceil(1350 * 480 / 600) = 1080.
                        width = (int) Math.ceil((float) height
                                * (float) iv_frame.getDrawable().getIntrinsicWidth()
                                / (float) iv_frame.getDrawable().getIntrinsicHeight());
                    }

                    iv_frame.getLayoutParams().width = width;


                    // The stored values are the possibly recomputed width and the computed
                    // frameHeight, not the measured height used for the layout params below.
                    SharedPrefs.save(getApplicationContext(), "frame_width",
                            width);
                    SharedPrefs.save(getApplicationContext(), "frame_height",
                            frameHeight);

                    // One params object, centred in the parent, is shared by the frame container
                    // and the sticker layer, so the stickers cover exactly the frame area.
                    RelativeLayout.LayoutParams paramsImgBorder = new RelativeLayout.LayoutParams(
                            width, height);
                    paramsImgBorder.addRule(RelativeLayout.CENTER_IN_PARENT);

                    view.setLayoutParams(paramsImgBorder);
                    stickerView.setLayoutParams(paramsImgBorder);


                    return true;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }


        System.gc();
    }

    // Marks tile position as the selected frame in the strip and clears the photo selection, since
    // removeSelection empties selected_subframe_tag; any later per-slot action needs a new tap on
    // a photo.
    final void SetFrameSelection(int position) {
        removeSelection();
        for (int i = 0; i < ll_row_frame.getChildCount(); i++) {
            ((SelectableRoundedImageView) ll_row_frame.getChildAt(i)
                    .findViewById(R.id.iv_border))
                    .setBackgroundResource(position == i ? R.drawable.selected_item_border
                            : R.drawable.frame_border);
        }
    }


    private float ZoomInSpacing() {
        return (float) Math.sqrt(13882.13f);
    }

    // Gate for the per-slot actions: the gallery, control, effect and overlay buttons and the
    // effect and overlay tiles. It refuses with an alert while the sticker layer holds any
    // sticker, refuses with a choose-a-photo alert when no slot is selected, and otherwise returns
    // true.
    private boolean canSelectPhoto() {
        Log.e("canSelectPhoto", "stickerView.getStickerSize() --> " + stickerView.getStickerSize());
        Log.e("canSelectPhoto", "selected_subframe_tag --> " + selected_subframe_tag);
        if (stickerView.getStickerSize() > 0) {

            Share.showAlert(activity, getString(R.string.app_name),
                    getString(R.string.remove_sticker_msg));
            return false;
        } else if (stickerView.getStickerSize() == 0) {

            if (selected_subframe_tag.equals("")) {
                Share.showAlert(activity, getString(R.string.app_name),
                        getString(R.string.select_image));
                return false;
            } else return !selected_subframe_tag.equals("");
        } else {
            return !selected_subframe_tag.equals("");
        }


    }

    // Runs when the user confirms cancelling: asks to delete the download folder, cancels
    // framesDownloadTask with interruption so DownloadFrames' read loop stops at its next
    // isCancelled check, toasts, and closes dialog 0, whose dismiss listener also nulls the task.
    private void canceledDownload() {

        if (downloadDir != null && downloadDir.exists()) {
            downloadDir.delete();
        }
        try {


            if (framesDownloadTask != null) {
                framesDownloadTask.cancel(true);


            }
        } catch (Exception ex) {

            ex.printStackTrace();
        }
        Toast.makeText(getApplicationContext(), getString(R.string.download_canceled), Toast.LENGTH_SHORT).show();
        try {
            pDialog.setProgress(0);
            dismissDialog(0);
        } catch (Exception e) {
            e.printStackTrace();

        }

    }

    // Checks storage permission, and for mode 1 camera too; mode doubles as the request code, so
    // onRequestPermissionsResult sees 0 for save or download and 1 for camera or gallery. One
    // granted permission from the checked set is enough to return true; otherwise the whole set is
    // requested, false is returned and the action is retried from the grant callback.
    private boolean checkAndRequestPermissions(int mode) {

        int permissionWriteExternalStorage = ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);

        if (mode == 1) {
            // any one granted permission is enough to go on
            if (permissionWriteExternalStorage == PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(this,
                    Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(this,
                    Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                // Share.isAppOpenAdShow is set true when the action goes ahead and false when the
                // system permission prompt is requested.
                Share.isAppOpenAdShow = true;
                return true;
            } else {
                ActivityCompat.requestPermissions(this, new String[]{
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA
                }, mode);

                Share.isAppOpenAdShow = false;
                return false;
            }
        } else {
            if (permissionWriteExternalStorage == PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(this,
                    Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                Share.isAppOpenAdShow = true;
                return true;
            } else {
                ActivityCompat.requestPermissions(this, new String[]{
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE
                }, mode);

                Share.isAppOpenAdShow = false;
                return false;
            }
        }


    }

    // Tears the editor down before finish(): clears the selection, empties the layout, recycles
    // every bitmap this screen and Share hold for the two slots, clears the strips and lists,
    // resets the static slot state and Share's picked-image list, closes the download dialog and
    // drops the static activity. Everything sits in one try, so an exception stops the remaining
    // steps and is only printed.
    private void cleanAll() {
        try {

            removeSelection();


            Share.isFromPickup = false;
            // The photos leave the screen before their bitmaps are recycled below, since the
            // screen still draws while it slides out and a recycled bitmap cannot be drawn.
            main_layout.removeAllViews();

            // bitmap1, mTempBitmap1, decoded1 and Share.final_bitmap1 can refer to the same
            // object, so each recycle checks isRecycled first and the field is nulled afterwards.
            if (bitmap1 != null && !bitmap1.isRecycled()) {
                bitmap1.recycle();
                bitmap1 = null;
            }
            if (bitmap2 != null && !bitmap2.isRecycled()) {
                bitmap2.recycle();
                bitmap2 = null;
            }
            if (decoded1 != null && !decoded1.isRecycled()) {
                decoded1.recycle();
                decoded1 = null;
            }
            if (decoded2 != null && !decoded2.isRecycled()) {
                decoded2.recycle();
                decoded2 = null;
            }
            if (bmOut_img != null && !bmOut_img.isRecycled()) {
                bmOut_img.recycle();
                bmOut_img = null;
            }

            if (mTempBitmap1 != null && !mTempBitmap1.isRecycled()) {
                mTempBitmap1.recycle();
                mTempBitmap1 = null;
            }
            if (mTempBitmap2 != null && !mTempBitmap2.isRecycled()) {
                mTempBitmap2.recycle();
                mTempBitmap2 = null;
            }

            if (Share.final_bitmap1 != null && !Share.final_bitmap1.isRecycled()) {
                Share.final_bitmap1.recycle();
                Share.final_bitmap1 = null;
            }
            if (Share.final_bitmap2 != null && !Share.final_bitmap2.isRecycled()) {
                Share.final_bitmap2.recycle();
                Share.final_bitmap2 = null;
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

            freeUpList(dimensions);
            freeUpList(dimensionsList2);
            freeUpList(dimensionsList3);
            freeUpList(dimensionsList4);
            freeUpList(dimensionsList5);
            freeUpList(dimensionsList6);
            freeUpList(dimensionsList7);
            freeUpList(dimensionsList8);
            freeUpList(dimensionsList9);
            freeUpList(dimensionsList10);
            freeUpList(dimensionsList11);
            freeUpList(dimensionsList12);
            freeUpList(dimensionsList13);
            freeUpList(dimensionsList14);
            freeUpList(dimensionsList15);
            freeUpList(dimensionsList16);
            freeUpList(dimensionsList17);
            freeUpList(dimensionsList18);
            freeUpList(dimensionsList19);
            freeUpList(dimensionsList20);
            freeUpList(dimensionsList21);
            freeUpList(dimensionsList22);
            freeUpList(dimensionsList23);
            freeUpList(dimensionsList24);
            freeUpList(dimensionsList25);
            freeUpList(dimensionsList26);
            freeUpList(dimensionsList27);
            freeUpList(dimensionsList28);
            freeUpList(dimensionsList29);
            freeUpList(dimensionsList30);
            freeUpList(dimensionsList31);
            freeUpList(dimensionsList32);
            freeUpList(dimensionsList33);
            freeUpList(dimensionsList34);
            freeUpList(dimensionsList35);
            freeUpList(dimensionsList36);
            freeUpList(dimensionsList37);
            freeUpList(dimensionsList38);
            freeUpList(dimensionsList39);
            freeUpList(dimensionsList40);
            freeUpList(dimensionsList41);
            freeUpList(dimensionsList42);
            freeUpList(dimensionsList43);
            freeUpList(dimensionsList44);
            freeUpList(dimensionsList45);
            freeUpList(dimensionsList46);
            freeUpList(dimensionsList47);
            freeUpList(dimensionsList48);
            freeUpList(dimensionsList49);
            freeUpList(dimensionsList50);
            freeUpList(dimensionsList51);
            freeUpList(dimensionsList52);
            freeUpList(dimensionsList53);
            freeUpList(dimensionsList54);
            freeUpList(dimensionsList55);
            freeUpList(dimensionsList56);
            freeUpList(dimensionsList57);
            freeUpList(dimensionsList58);
            freeUpList(dimensionsList59);
            freeUpList(dimensionsList60);


            // Chained assignments reset both slots' effect and overlay choices and both opacities
            // to 0.
            selected_efect_id2 = selected_efect_id1 = selected_overlay_pos2 = selected_overlay_pos1 = 0;
            overlay_opacity2 = overlay_opacity1 = 0;
            isOpacityApplied1 = isOpacityApplied2 = isFromImgSelection = isFromItemClick = mIsZoomFromImgSelect = false;


            Share.selected_image_list.clear();
            Share.clickcount = 0;

            if (pDialog != null && pDialog.isShowing()) {
                try {
                    dismissDialog(0);
                    pDialog.setProgress(0);
                } catch (Exception e) {
                    e.printStackTrace();

                }
            }
            // Nulled last; anything that still reaches the static activity afterwards, such as
            // setOverlayOpacityEnabled, would throw NullPointerException.
            activity = null;

            System.gc();

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    // Makes sure the external cache folder exists; it holds the downloaded frames, their masks and
    // the thumb folder.
    private void createExternalStoragePrivateFile() {

        try {
            getAssets();
            File filesDir = new File(getExternalCacheDir() + "");
            if (!filesDir.exists())
                filesDir.mkdir();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    ArrayList<DimensionsModel> dimensionsList = new ArrayList<>();

    // Builds a new GPUImage filter for one FilterType with fixed settings: contrast 2.0, hue 90,
    // gamma 2.0, saturation 1.0, a black vignette centred at (0.5, 0.5) from 0.3 to 0.75, and
    // levels with min, mid and max of 0.0, 3.0 and 1.0. Every FilterType constant has a case, so
    // the default throw is reached only if a constant is added without one.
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
            // The group runs contrast, directional Sobel edge detection and grayscale in list
            // order, each on the previous one's output.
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
                throw new IllegalStateException("No filter of that type!");
        }
    }

    // Constant order matches filter_name and the addFilter calls in initViews, which together fix
    // the strip order.
    private enum FilterType {
        CONTRAST, PIXELATION, HUE, GAMMA, GRAYSCALE, SOBEL_EDGE_DETECTION, POSTERIZE, FILTER_GROUP, SATURATION, VIGNETTE, SKETCH, HAZE, LEVELS_FILTER_MIN
    }

    // Builds one effect tile and adds it to the selected slot's cached tile list. Tile 0 is the
    // pre-selected no-effect tile; tile p above 0 shows gpuImage's reduced photo rendered through
    // filters.filters.get(p - 1). It runs inside setEffectRowThumb.doInBackground, and the tiles
    // are attached to ll_row_effects only in that task's onPostExecute.
    private void effect_row(final int position) {
        final View view = getLayoutInflater()
                .inflate(R.layout.row_main,
                        null, false);
        try {
            final SelectableRoundedImageView iv_item = (SelectableRoundedImageView) view
                    .findViewById(R.id.iv_item);
            iv_item.setScaleType(ImageView.ScaleType.FIT_XY);
            final ImageView iv_border = (SelectableRoundedImageView) view
                    .findViewById(R.id.iv_border);
            final ImageView iv_bg = (SelectableRoundedImageView) view
                    .findViewById(R.id.iv_bg);


            if (position == 0) {
                iv_bg.setVisibility(View.GONE);
                iv_item.setBackground(getResources()
                        .getDrawable(R.drawable.ic_no_effact));
                iv_border.setBackgroundResource(R.drawable.selected_item_border);
            } else {
                iv_border.setBackgroundResource(R.drawable.frame_border);
                gpuImage.setFilter(createFilterForType(getApplicationContext(), filters.filters.get(position - 1)));
                iv_item.setBackground(new BitmapDrawable(getResources(),
                        Share.ReduceBitmap(gpuImage.getBitmapWithFilterApplied())));

            }
            // Click flow: borders move only when canSelectPhoto allows it, then the choice goes to
            // the slot selected at click time, not the one the tile was built for.
            iv_item.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    boolean canSelect = canSelectPhoto();
                    if (canSelect) {
                        for (int i = 0; i < ll_row_effects
                                .getChildCount(); i++) {
                            View child = ll_row_effects.getChildAt(i);
                            ImageView iv_border = child.findViewById(R.id.iv_border);
                            iv_border.setBackgroundResource(position == i ? R.drawable.selected_item_border : R.drawable.frame_border);
                        }
                    }
                    Log.e("effect_row", "click --> " + position);
                    if (canSelect) {
                        if (isSelectFirstImage()) {
                            selected_efect_id1 = position;
                            Log.e("onClick: ", "isEffectFlag1 --> " + isEffectFlag1);
                            Log.e("onClick: ", "isOverlayApplied1 --> " + isOverlayApplied1);
                            // First effect pick in this visit: if an overlay is on the slot, its
                            // composite becomes Share.final_bitmap1, the image tile 0 goes back
                            // to.
                            if (!isEffectFlag1) {
                                if (isOverlayApplied1) {
                                    Share.final_bitmap1 = mTempBitmap1;
                                    isEffectFlag1 = true;
                                }
                            } else {
                                isEffectFlag1 = true;
                            }
                            if (selected_efect_id1 != 0) {
                                Log.e("onClick: ", "effect isFromSwap1 ==> " + isFromSwap1);
                                // Right after a swap, a slot showing a filtered image with no
                                // overlay is reset to its plain photo, so the new filter does not
                                // land on the old one.
                                if (isFromSwap1) {
                                    if (!isOverlayApplied1 && isEffectApplied1) {
                                        mTempBitmap1 = bitmap1;
                                        gpuImage1.setImage(mTempBitmap1);
                                    }
                                    isFromSwap1 = false;
                                }
                                // Filtering runs in getEffectedBitmap, which fixes the slot again
                                // in its onPreExecute and reads selected_efect_id1 in the
                                // background.
                                new getEffectedBitmap().execute();
                            } else {
                                // Tile 0 drops the filter: Share.final_bitmap1 is shown again and
                                // becomes the GPUImage input for later filters.
                                isEffectApplied1 = false;
                                mTempBitmap1 = Share.final_bitmap1;
                                selectedImageView().setImageBitmap(mTempBitmap1);
                                gpuImage1.setImage(mTempBitmap1);
                            }
                        } else {
                            selected_efect_id2 = position;
                            Log.e("onClick: ", "isEffectFlag2 --> " + isEffectFlag2);
                            Log.e("onClick: ", "isOverlayApplied2 --> " + isOverlayApplied2);
                            if (!isEffectFlag2) {
                                if (isOverlayApplied2) {
                                    Share.final_bitmap2 = mTempBitmap2;
                                    isEffectFlag2 = true;
                                }
                            } else {
                                isEffectFlag2 = true;
                            }
                            if (selected_efect_id2 != 0) {
                                Log.e("onClick: ", "effect isFromSwap2 ==> " + isFromSwap2);
                                if (isFromSwap2) {
                                    if (!isOverlayApplied2 && isEffectApplied2) {
                                        mTempBitmap2 = bitmap2;
                                        gpuImage2.setImage(mTempBitmap2);
                                    }
                                    isFromSwap2 = false;
                                }
                                new getEffectedBitmap().execute();
                            } else {
                                isEffectApplied2 = false;
                                mTempBitmap2 = Share.final_bitmap2;
                                selectedImageView().setImageBitmap(mTempBitmap2);
                                gpuImage2.setImage(mTempBitmap2);
                            }
                        }
                    }
                    System.gc();
                }
            });
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The tile joins the list of the slot selected while building; swapComponents exchanges
        // the two lists when the photos are swapped.
        if (isSelectFirstImage()) {
            Share.view_list_effects1.add(view);
        } else {
            Share.view_list_effects2.add(view);
        }
        System.gc();
    }

    // Ends a download that went wrong: asks to delete the folder, cancels and nulls the task, then
    // toasts and closes dialog 0 on the UI thread. runOnUiThread lets it be called from a
    // background thread as well as from onPostExecute.
    private void failedDownload() {
        if ((downloadDir != null) && downloadDir.exists()) {
            //noinspection ResultOfMethodCallIgnored
            downloadDir.delete();
        }
        if (framesDownloadTask != null) {
            framesDownloadTask.cancel(true);
            framesDownloadTask = null;
        }

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getApplicationContext(),
                        getString(R.string.download_failed), Toast.LENGTH_SHORT)
                        .show();
                try {
                    pDialog.setProgress(0);
                    //noinspection deprecation
                    dismissDialog(0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    // Looks up the layout views by their resource IDs.
    private void findViews() {
        iv_back = findViewById(R.id.iv_back);
        iv_save = findViewById(R.id.iv_save);
        iv_image_swap = findViewById(R.id.iv_image_swap);
        main_layout = findViewById(R.id.main_layout);
        iv_frame = findViewById(R.id.iv_frame);
        stickerView = findViewById(R.id.stickerView);
        ll_selection_one = findViewById(R.id.ll_selection_one);
        ll_selection_two = findViewById(R.id.ll_selection_two);
        fl_1 = findViewById(R.id.fl_1);
        fl_2 = findViewById(R.id.fl_2);
        fl_3 = findViewById(R.id.fl_3);
        fl_4 = findViewById(R.id.fl_4);
        fl_5 = findViewById(R.id.fl_5);
        fl_6 = findViewById(R.id.fl_6);
        fl_7 = findViewById(R.id.fl_7);
        fl_8 = findViewById(R.id.fl_8);
        fl_9 = findViewById(R.id.fl_9);
        fl_10 = findViewById(R.id.fl_10);
        fl_11 = findViewById(R.id.fl_11);
        fl_12 = findViewById(R.id.fl_12);
        fl_13 = findViewById(R.id.fl_13);
        fl_14 = findViewById(R.id.fl_14);
        fl_15 = findViewById(R.id.fl_15);
        fl_16 = findViewById(R.id.fl_16);
        fl_17 = findViewById(R.id.fl_17);
        fl_18 = findViewById(R.id.fl_18);
        fl_19 = findViewById(R.id.fl_19);
        fl_20 = findViewById(R.id.fl_20);
        fl_21 = findViewById(R.id.fl_21);
        fl_22 = findViewById(R.id.fl_22);
        fl_23 = findViewById(R.id.fl_23);
        fl_24 = findViewById(R.id.fl_24);
        fl_25 = findViewById(R.id.fl_25);
        fl_26 = findViewById(R.id.fl_26);
        fl_27 = findViewById(R.id.fl_27);
        fl_28 = findViewById(R.id.fl_28);
        fl_29 = findViewById(R.id.fl_29);
        fl_30 = findViewById(R.id.fl_30);
        fl_31 = findViewById(R.id.fl_31);
        fl_32 = findViewById(R.id.fl_32);
        fl_33 = findViewById(R.id.fl_33);
        fl_34 = findViewById(R.id.fl_34);
        fl_35 = findViewById(R.id.fl_35);
        fl_36 = findViewById(R.id.fl_36);
        fl_37 = findViewById(R.id.fl_37);
        fl_38 = findViewById(R.id.fl_38);
        fl_39 = findViewById(R.id.fl_39);
        fl_40 = findViewById(R.id.fl_40);
        fl_41 = findViewById(R.id.fl_41);
        fl_42 = findViewById(R.id.fl_42);
        fl_43 = findViewById(R.id.fl_43);
        fl_44 = findViewById(R.id.fl_44);
        fl_45 = findViewById(R.id.fl_45);
        fl_46 = findViewById(R.id.fl_46);
        fl_47 = findViewById(R.id.fl_47);
        fl_48 = findViewById(R.id.fl_48);
        fl_49 = findViewById(R.id.fl_49);
        fl_50 = findViewById(R.id.fl_50);
        fl_51 = findViewById(R.id.fl_51);
        fl_52 = findViewById(R.id.fl_52);
        fl_53 = findViewById(R.id.fl_53);
        fl_54 = findViewById(R.id.fl_54);
        fl_55 = findViewById(R.id.fl_55);
        fl_56 = findViewById(R.id.fl_56);
        fl_57 = findViewById(R.id.fl_57);
        fl_58 = findViewById(R.id.fl_58);
        fl_59 = findViewById(R.id.fl_59);
        fl_60 = findViewById(R.id.fl_60);
        maskable_fl_1_1 = findViewById(R.id.maskable_fl_1_1);
        maskable_fl_1_2 = findViewById(R.id.maskable_fl_1_2);
        maskable_fl_2_1 = findViewById(R.id.maskable_fl_2_1);
        maskable_fl_2_2 = findViewById(R.id.maskable_fl_2_2);
        maskable_fl_3_1 = findViewById(R.id.maskable_fl_3_1);
        maskable_fl_3_2 = findViewById(R.id.maskable_fl_3_2);
        maskable_fl_4_1 = findViewById(R.id.maskable_fl_4_1);
        maskable_fl_4_2 = findViewById(R.id.maskable_fl_4_2);
        maskable_fl_5_1 = findViewById(R.id.maskable_fl_5_1);
        maskable_fl_5_2 = findViewById(R.id.maskable_fl_5_2);
        maskable_fl_6_1 = findViewById(R.id.maskable_fl_6_1);
        maskable_fl_6_2 = findViewById(R.id.maskable_fl_6_2);
        maskable_fl_7_1 = findViewById(R.id.maskable_fl_7_1);
        maskable_fl_7_2 = findViewById(R.id.maskable_fl_7_2);
        maskable_fl_8_1 = findViewById(R.id.maskable_fl_8_1);
        maskable_fl_8_2 = findViewById(R.id.maskable_fl_8_2);
        maskable_fl_9_1 = findViewById(R.id.maskable_fl_9_1);
        maskable_fl_9_2 = findViewById(R.id.maskable_fl_9_2);
        maskable_fl_10_1 = findViewById(R.id.maskable_fl_10_1);
        maskable_fl_10_2 = findViewById(R.id.maskable_fl_10_2);
        maskable_fl_11_1 = findViewById(R.id.maskable_fl_11_1);
        maskable_fl_11_2 = findViewById(R.id.maskable_fl_11_2);
        maskable_fl_12_1 = findViewById(R.id.maskable_fl_12_1);
        maskable_fl_12_2 = findViewById(R.id.maskable_fl_12_2);
        maskable_fl_13_1 = findViewById(R.id.maskable_fl_13_1);
        maskable_fl_13_2 = findViewById(R.id.maskable_fl_13_2);
        maskable_fl_14_1 = findViewById(R.id.maskable_fl_14_1);
        maskable_fl_14_2 = findViewById(R.id.maskable_fl_14_2);
        maskable_fl_15_1 = findViewById(R.id.maskable_fl_15_1);
        maskable_fl_15_2 = findViewById(R.id.maskable_fl_15_2);
        maskable_fl_16_1 = findViewById(R.id.maskable_fl_16_1);
        maskable_fl_16_2 = findViewById(R.id.maskable_fl_16_2);
        maskable_fl_17_1 = findViewById(R.id.maskable_fl_17_1);
        maskable_fl_17_2 = findViewById(R.id.maskable_fl_17_2);
        maskable_fl_18_1 = findViewById(R.id.maskable_fl_18_1);
        maskable_fl_18_2 = findViewById(R.id.maskable_fl_18_2);
        maskable_fl_19_1 = findViewById(R.id.maskable_fl_19_1);
        maskable_fl_19_2 = findViewById(R.id.maskable_fl_19_2);
        maskable_fl_20_1 = findViewById(R.id.maskable_fl_20_1);
        maskable_fl_20_2 = findViewById(R.id.maskable_fl_20_2);
        maskable_fl_21_1 = findViewById(R.id.maskable_fl_21_1);
        maskable_fl_21_2 = findViewById(R.id.maskable_fl_21_2);
        maskable_fl_22_1 = findViewById(R.id.maskable_fl_22_1);
        maskable_fl_22_2 = findViewById(R.id.maskable_fl_22_2);
        maskable_fl_23_1 = findViewById(R.id.maskable_fl_23_1);
        maskable_fl_23_2 = findViewById(R.id.maskable_fl_23_2);
        maskable_fl_24_1 = findViewById(R.id.maskable_fl_24_1);
        maskable_fl_24_2 = findViewById(R.id.maskable_fl_24_2);
        maskable_fl_25_1 = findViewById(R.id.maskable_fl_25_1);
        maskable_fl_25_2 = findViewById(R.id.maskable_fl_25_2);
        maskable_fl_26_1 = findViewById(R.id.maskable_fl_26_1);
        maskable_fl_26_2 = findViewById(R.id.maskable_fl_26_2);
        maskable_fl_27_1 = findViewById(R.id.maskable_fl_27_1);
        maskable_fl_27_2 = findViewById(R.id.maskable_fl_27_2);
        maskable_fl_28_1 = findViewById(R.id.maskable_fl_28_1);
        maskable_fl_28_2 = findViewById(R.id.maskable_fl_28_2);
        maskable_fl_29_1 = findViewById(R.id.maskable_fl_29_1);
        maskable_fl_29_2 = findViewById(R.id.maskable_fl_29_2);
        maskable_fl_30_1 = findViewById(R.id.maskable_fl_30_1);
        maskable_fl_30_2 = findViewById(R.id.maskable_fl_30_2);
        maskable_fl_31_1 = findViewById(R.id.maskable_fl_31_1);
        maskable_fl_31_2 = findViewById(R.id.maskable_fl_31_2);
        maskable_fl_32_1 = findViewById(R.id.maskable_fl_32_1);
        maskable_fl_32_2 = findViewById(R.id.maskable_fl_32_2);
        maskable_fl_33_1 = findViewById(R.id.maskable_fl_33_1);
        maskable_fl_33_2 = findViewById(R.id.maskable_fl_33_2);
        maskable_fl_34_1 = findViewById(R.id.maskable_fl_34_1);
        maskable_fl_34_2 = findViewById(R.id.maskable_fl_34_2);
        maskable_fl_35_1 = findViewById(R.id.maskable_fl_35_1);
        maskable_fl_35_2 = findViewById(R.id.maskable_fl_35_2);
        maskable_fl_36_1 = findViewById(R.id.maskable_fl_36_1);
        maskable_fl_36_2 = findViewById(R.id.maskable_fl_36_2);
        maskable_fl_37_1 = findViewById(R.id.maskable_fl_37_1);
        maskable_fl_37_2 = findViewById(R.id.maskable_fl_37_2);
        maskable_fl_38_1 = findViewById(R.id.maskable_fl_38_1);
        maskable_fl_38_2 = findViewById(R.id.maskable_fl_38_2);
        maskable_fl_39_1 = findViewById(R.id.maskable_fl_39_1);
        maskable_fl_39_2 = findViewById(R.id.maskable_fl_39_2);
        maskable_fl_40_1 = findViewById(R.id.maskable_fl_40_1);
        maskable_fl_40_2 = findViewById(R.id.maskable_fl_40_2);
        maskable_fl_41_1 = findViewById(R.id.maskable_fl_41_1);
        maskable_fl_41_2 = findViewById(R.id.maskable_fl_41_2);
        maskable_fl_42_1 = findViewById(R.id.maskable_fl_42_1);
        maskable_fl_42_2 = findViewById(R.id.maskable_fl_42_2);
        maskable_fl_43_1 = findViewById(R.id.maskable_fl_43_1);
        maskable_fl_43_2 = findViewById(R.id.maskable_fl_43_2);
        maskable_fl_44_1 = findViewById(R.id.maskable_fl_44_1);
        maskable_fl_44_2 = findViewById(R.id.maskable_fl_44_2);
        maskable_fl_45_1 = findViewById(R.id.maskable_fl_45_1);
        maskable_fl_45_2 = findViewById(R.id.maskable_fl_45_2);
        maskable_fl_46_1 = findViewById(R.id.maskable_fl_46_1);
        maskable_fl_46_2 = findViewById(R.id.maskable_fl_46_2);
        maskable_fl_47_1 = findViewById(R.id.maskable_fl_47_1);
        maskable_fl_47_2 = findViewById(R.id.maskable_fl_47_2);
        maskable_fl_48_1 = findViewById(R.id.maskable_fl_48_1);
        maskable_fl_48_2 = findViewById(R.id.maskable_fl_48_2);
        maskable_fl_49_1 = findViewById(R.id.maskable_fl_49_1);
        maskable_fl_49_2 = findViewById(R.id.maskable_fl_49_2);
        maskable_fl_50_1 = findViewById(R.id.maskable_fl_50_1);
        maskable_fl_50_2 = findViewById(R.id.maskable_fl_50_2);
        maskable_fl_51_1 = findViewById(R.id.maskable_fl_51_1);
        maskable_fl_51_2 = findViewById(R.id.maskable_fl_51_2);
        maskable_fl_52_1 = findViewById(R.id.maskable_fl_52_1);
        maskable_fl_52_2 = findViewById(R.id.maskable_fl_52_2);
        maskable_fl_53_1 = findViewById(R.id.maskable_fl_53_1);
        maskable_fl_53_2 = findViewById(R.id.maskable_fl_53_2);
        maskable_fl_54_1 = findViewById(R.id.maskable_fl_54_1);
        maskable_fl_54_2 = findViewById(R.id.maskable_fl_54_2);
        maskable_fl_55_1 = findViewById(R.id.maskable_fl_55_1);
        maskable_fl_55_2 = findViewById(R.id.maskable_fl_55_2);
        maskable_fl_56_1 = findViewById(R.id.maskable_fl_56_1);
        maskable_fl_56_2 = findViewById(R.id.maskable_fl_56_2);
        maskable_fl_57_1 = findViewById(R.id.maskable_fl_57_1);
        maskable_fl_57_2 = findViewById(R.id.maskable_fl_57_2);
        maskable_fl_58_1 = findViewById(R.id.maskable_fl_58_1);
        maskable_fl_58_2 = findViewById(R.id.maskable_fl_58_2);
        maskable_fl_59_1 = findViewById(R.id.maskable_fl_59_1);
        maskable_fl_59_2 = findViewById(R.id.maskable_fl_59_2);
        maskable_fl_60_1 = findViewById(R.id.maskable_fl_60_1);
        maskable_fl_60_2 = findViewById(R.id.maskable_fl_60_2);
        iv_heart_1_1 = findViewById(R.id.iv_heart_1_1);
        iv_heart_1_2 = findViewById(R.id.iv_heart_1_2);
        iv_heart_2_1 = findViewById(R.id.iv_heart_2_1);
        iv_heart_2_2 = findViewById(R.id.iv_heart_2_2);
        iv_heart_3_1 = findViewById(R.id.iv_heart_3_1);
        iv_heart_3_2 = findViewById(R.id.iv_heart_3_2);
        iv_heart_4_1 = findViewById(R.id.iv_heart_4_1);
        iv_heart_4_2 = findViewById(R.id.iv_heart_4_2);
        iv_heart_5_1 = findViewById(R.id.iv_heart_5_1);
        iv_heart_5_2 = findViewById(R.id.iv_heart_5_2);
        iv_heart_6_1 = findViewById(R.id.iv_heart_6_1);
        iv_heart_6_2 = findViewById(R.id.iv_heart_6_2);
        iv_heart_7_1 = findViewById(R.id.iv_heart_7_1);
        iv_heart_7_2 = findViewById(R.id.iv_heart_7_2);
        iv_heart_8_1 = findViewById(R.id.iv_heart_8_1);
        iv_heart_8_2 = findViewById(R.id.iv_heart_8_2);
        iv_heart_9_1 = findViewById(R.id.iv_heart_9_1);
        iv_heart_9_2 = findViewById(R.id.iv_heart_9_2);
        iv_heart_10_1 = findViewById(R.id.iv_heart_10_1);
        iv_heart_10_2 = findViewById(R.id.iv_heart_10_2);
        iv_heart_11_1 = findViewById(R.id.iv_heart_11_1);
        iv_heart_11_2 = findViewById(R.id.iv_heart_11_2);
        iv_heart_12_1 = findViewById(R.id.iv_heart_12_1);
        iv_heart_12_2 = findViewById(R.id.iv_heart_12_2);
        iv_heart_13_1 = findViewById(R.id.iv_heart_13_1);
        iv_heart_13_2 = findViewById(R.id.iv_heart_13_2);
        iv_heart_14_1 = findViewById(R.id.iv_heart_14_1);
        iv_heart_14_2 = findViewById(R.id.iv_heart_14_2);
        iv_heart_15_1 = findViewById(R.id.iv_heart_15_1);
        iv_heart_15_2 = findViewById(R.id.iv_heart_15_2);
        iv_heart_16_1 = findViewById(R.id.iv_heart_16_1);
        iv_heart_16_2 = findViewById(R.id.iv_heart_16_2);
        iv_heart_17_1 = findViewById(R.id.iv_heart_17_1);
        iv_heart_17_2 = findViewById(R.id.iv_heart_17_2);
        iv_heart_18_1 = findViewById(R.id.iv_heart_18_1);
        iv_heart_18_2 = findViewById(R.id.iv_heart_18_2);
        iv_heart_19_1 = findViewById(R.id.iv_heart_19_1);
        iv_heart_19_2 = findViewById(R.id.iv_heart_19_2);
        iv_heart_20_1 = findViewById(R.id.iv_heart_20_1);
        iv_heart_20_2 = findViewById(R.id.iv_heart_20_2);
        iv_heart_21_1 = findViewById(R.id.iv_heart_21_1);
        iv_heart_21_2 = findViewById(R.id.iv_heart_21_2);
        iv_heart_22_1 = findViewById(R.id.iv_heart_22_1);
        iv_heart_22_2 = findViewById(R.id.iv_heart_22_2);
        iv_heart_23_1 = findViewById(R.id.iv_heart_23_1);
        iv_heart_23_2 = findViewById(R.id.iv_heart_23_2);
        iv_heart_24_1 = findViewById(R.id.iv_heart_24_1);
        iv_heart_24_2 = findViewById(R.id.iv_heart_24_2);
        iv_heart_25_1 = findViewById(R.id.iv_heart_25_1);
        iv_heart_25_2 = findViewById(R.id.iv_heart_25_2);
        iv_heart_26_1 = findViewById(R.id.iv_heart_26_1);
        iv_heart_26_2 = findViewById(R.id.iv_heart_26_2);
        iv_heart_27_1 = findViewById(R.id.iv_heart_27_1);
        iv_heart_27_2 = findViewById(R.id.iv_heart_27_2);
        iv_heart_28_1 = findViewById(R.id.iv_heart_28_1);
        iv_heart_28_2 = findViewById(R.id.iv_heart_28_2);
        iv_heart_29_1 = findViewById(R.id.iv_heart_29_1);
        iv_heart_29_2 = findViewById(R.id.iv_heart_29_2);
        iv_heart_30_1 = findViewById(R.id.iv_heart_30_1);
        iv_heart_30_2 = findViewById(R.id.iv_heart_30_2);
        iv_heart_31_1 = findViewById(R.id.iv_heart_31_1);
        iv_heart_31_2 = findViewById(R.id.iv_heart_31_2);
        iv_heart_32_1 = findViewById(R.id.iv_heart_32_1);
        iv_heart_32_2 = findViewById(R.id.iv_heart_32_2);
        iv_heart_33_1 = findViewById(R.id.iv_heart_33_1);
        iv_heart_33_2 = findViewById(R.id.iv_heart_33_2);
        iv_heart_34_1 = findViewById(R.id.iv_heart_34_1);
        iv_heart_34_2 = findViewById(R.id.iv_heart_34_2);
        iv_heart_35_1 = findViewById(R.id.iv_heart_35_1);
        iv_heart_35_2 = findViewById(R.id.iv_heart_35_2);
        iv_heart_36_1 = findViewById(R.id.iv_heart_36_1);
        iv_heart_36_2 = findViewById(R.id.iv_heart_36_2);
        iv_heart_37_1 = findViewById(R.id.iv_heart_37_1);
        iv_heart_37_2 = findViewById(R.id.iv_heart_37_2);
        iv_heart_38_1 = findViewById(R.id.iv_heart_38_1);
        iv_heart_38_2 = findViewById(R.id.iv_heart_38_2);
        iv_heart_39_1 = findViewById(R.id.iv_heart_39_1);
        iv_heart_39_2 = findViewById(R.id.iv_heart_39_2);
        iv_heart_40_1 = findViewById(R.id.iv_heart_40_1);
        iv_heart_40_2 = findViewById(R.id.iv_heart_40_2);
        iv_heart_41_1 = findViewById(R.id.iv_heart_41_1);
        iv_heart_41_2 = findViewById(R.id.iv_heart_41_2);
        iv_heart_42_1 = findViewById(R.id.iv_heart_42_1);
        iv_heart_42_2 = findViewById(R.id.iv_heart_42_2);
        iv_heart_43_1 = findViewById(R.id.iv_heart_43_1);
        iv_heart_43_2 = findViewById(R.id.iv_heart_43_2);
        iv_heart_44_1 = findViewById(R.id.iv_heart_44_1);
        iv_heart_44_2 = findViewById(R.id.iv_heart_44_2);
        iv_heart_45_1 = findViewById(R.id.iv_heart_45_1);
        iv_heart_45_2 = findViewById(R.id.iv_heart_45_2);
        iv_heart_46_1 = findViewById(R.id.iv_heart_46_1);
        iv_heart_46_2 = findViewById(R.id.iv_heart_46_2);
        iv_heart_47_1 = findViewById(R.id.iv_heart_47_1);
        iv_heart_47_2 = findViewById(R.id.iv_heart_47_2);
        iv_heart_48_1 = findViewById(R.id.iv_heart_48_1);
        iv_heart_48_2 = findViewById(R.id.iv_heart_48_2);
        iv_heart_49_1 = findViewById(R.id.iv_heart_49_1);
        iv_heart_49_2 = findViewById(R.id.iv_heart_49_2);
        iv_heart_50_1 = findViewById(R.id.iv_heart_50_1);
        iv_heart_50_2 = findViewById(R.id.iv_heart_50_2);
        iv_heart_51_1 = findViewById(R.id.iv_heart_51_1);
        iv_heart_51_2 = findViewById(R.id.iv_heart_51_2);
        iv_heart_52_1 = findViewById(R.id.iv_heart_52_1);
        iv_heart_52_2 = findViewById(R.id.iv_heart_52_2);
        iv_heart_53_1 = findViewById(R.id.iv_heart_53_1);
        iv_heart_53_2 = findViewById(R.id.iv_heart_53_2);
        iv_heart_54_1 = findViewById(R.id.iv_heart_54_1);
        iv_heart_54_2 = findViewById(R.id.iv_heart_54_2);
        iv_heart_55_1 = findViewById(R.id.iv_heart_55_1);
        iv_heart_55_2 = findViewById(R.id.iv_heart_55_2);
        iv_heart_56_1 = findViewById(R.id.iv_heart_56_1);
        iv_heart_56_2 = findViewById(R.id.iv_heart_56_2);
        iv_heart_57_1 = findViewById(R.id.iv_heart_57_1);
        iv_heart_57_2 = findViewById(R.id.iv_heart_57_2);
        iv_heart_58_1 = findViewById(R.id.iv_heart_58_1);
        iv_heart_58_2 = findViewById(R.id.iv_heart_58_2);
        iv_heart_59_1 = findViewById(R.id.iv_heart_59_1);
        iv_heart_59_2 = findViewById(R.id.iv_heart_59_2);
        iv_heart_60_1 = findViewById(R.id.iv_heart_60_1);
        iv_heart_60_2 = findViewById(R.id.iv_heart_60_2);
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
        iv_reset = findViewById(R.id.iv_reset);
    }

    // Per-frame dimensions of the two photo slots
    ArrayList <DimensionsModel> frame1Dimensions = new ArrayList <DimensionsModel>();
    ArrayList <DimensionsModel> frame2Dimensions = new ArrayList <DimensionsModel>();
    ArrayList <DimensionsModel> frame3Dimensions = new ArrayList <DimensionsModel>();
    ArrayList <DimensionsModel> frame4Dimensions = new ArrayList <DimensionsModel>();
    ArrayList <DimensionsModel> frame5Dimensions = new ArrayList <DimensionsModel>();
    ArrayList <DimensionsModel> frame10Dimensions = new ArrayList <DimensionsModel>();
    ArrayList <DimensionsModel> frame11Dimensions = new ArrayList <DimensionsModel>();
    ArrayList <DimensionsModel> frame12Dimensions = new ArrayList <DimensionsModel>();
    ArrayList <DimensionsModel> frame13Dimensions = new ArrayList <DimensionsModel>();
    ArrayList <DimensionsModel> frame14Dimensions = new ArrayList <DimensionsModel>();
    ArrayList <DimensionsModel> frame15Dimensions = new ArrayList <DimensionsModel>();
    ArrayList <DimensionsModel> frame16Dimensions = new ArrayList <DimensionsModel>();
    ArrayList <DimensionsModel> frame17Dimensions = new ArrayList <DimensionsModel>();
    ArrayList <DimensionsModel> frame18Dimensions = new ArrayList <DimensionsModel>();
    ArrayList <DimensionsModel> frame19Dimensions = new ArrayList <DimensionsModel>();
    ArrayList <DimensionsModel> frame20Dimensions = new ArrayList <DimensionsModel>();
    ArrayList <DimensionsModel> frame21Dimensions = new ArrayList <DimensionsModel>();
    ArrayList <DimensionsModel> frame22Dimensions = new ArrayList <DimensionsModel>();
    ArrayList <DimensionsModel> frame23Dimensions = new ArrayList <DimensionsModel>();
    ArrayList <DimensionsModel> frame24Dimensions = new ArrayList <DimensionsModel>();
    ArrayList <DimensionsModel> frame25Dimensions = new ArrayList <DimensionsModel>();
    ArrayList <DimensionsModel> frame26Dimensions = new ArrayList <DimensionsModel>();
    ArrayList <DimensionsModel> frame27Dimensions = new ArrayList <DimensionsModel>();
    ArrayList <DimensionsModel> frame28Dimensions = new ArrayList <DimensionsModel>();
    ArrayList <DimensionsModel> frame29Dimensions = new ArrayList <DimensionsModel>();
    ArrayList <DimensionsModel> frame30Dimensions = new ArrayList <DimensionsModel>();
    ArrayList <DimensionsModel> frame31Dimensions = new ArrayList <DimensionsModel>();
    ArrayList <DimensionsModel> frame32Dimensions = new ArrayList <DimensionsModel>();

    // Recycles a live bitmap; the caller's field still refers to the recycled object afterwards.
    private void freeBitmapMemory(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    private void freeUpList(ArrayList <DimensionsModel> dimensionsTemp) {
        if (dimensionsTemp != null && dimensionsTemp.size() > 0) {
            dimensionsTemp.clear();
        }
    }

    // Hides fl_1 through fl_60, mframes.length plus online_frames_no; every one of those ids must
    // exist in the layout, because getSubFrames returns null for an unknown name.
    private void hideFrames() {

        int len = mframes.length + online_frames_no;
        for (int i = 1; i <= len; i++) {

            FrameLayout subFrames = getSubFrames("fl_" + i);
            subFrames.setVisibility(View.GONE);
        }
    }

    private void hideBottomSubMenu() {
        hv_scroll_frame.setVisibility(View.GONE);
        hv_scroll_effects.setVisibility(View.GONE);
        hv_scroll_overlay.setVisibility(View.GONE);
        hv_scroll_symbol.setVisibility(View.GONE);
        ll_row_control.setVisibility(View.GONE);
    }

    // Names the permissions still missing for the settings prompt. Camera is listed when not
    // granted, storage only when both read and write are refused, and a trailing " & " is cut:
    // camera missing with storage granted gives "camera & ", trimmed to "camera".
    private String getPermissionTitle() {
        String title = "";
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {

            title += "camera & ";
        }
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            title += "storage";
        }
        if (title.endsWith(" & "))
            title = title.substring(0, title.length() - 3);
        return title;
    }

    // Looks up a view by its id name through getIdentifier; returns null when the name has no id
    // or the view is not in this layout.
    private FrameLayout getSubFrames(String id) {
        int resID = getResources().getIdentifier(id, "id", getPackageName());
        if (resID != 0) {
            FrameLayout findId = findViewById(resID);
            if (findId != null) {
                return findId;
            }
        }

        return null;
    }

    // ImageView version of getSubFrames, used to tag and invalidate the iv_heart views by name.
    private ImageView getSubFrameImage(final String id) {
        int resID = getResources().getIdentifier(id, "id", getPackageName());
        if (resID != 0) {
            ImageView findId = findViewById(resID);
            if (findId != null) {
                return findId;
            }
        }
        return null;
    }

    // Returns one of two fixed points depending on which argument is smaller, and the point (0, 0)
    // when they are equal.
    private PointF getCurrentMidPoint(int float1, int float2) {
        PointF pointF = new PointF();
        if (float1 < float2) {
            pointF.set((float) 163.74966, (float) 114.92078);
        } else if (float1 > float2) {
            pointF.set((float) 169.73996, (float) 114.92078);
        }
        return pointF;
    }

    // Loads a downloaded mask from the external cache. unpackZip writes each entry with a leading
    // dot, so the name ic_frame21_1 maps to the file .ic_frame21_1.png.
    private Drawable getMaskableDrawable(String count) {
        String path = getExternalCacheDir() + "/." + count + ".png";
        Drawable maskable = Drawable.createFromPath(path);
        System.gc();
        return maskable;
    }

    // Scales a frame's two slot rectangles from the 480-unit design space to device_width and
    // applies them to the masked containers and the selection outlines; on a 1080-pixel-wide frame
    // a design value of 120 becomes 1080 * 120 / 480 = 270. With new photos (Share.isFromStart or
    // isFromPickup) both slots are set, otherwise only the selected one, slot two being the
    // fallback when nothing is selected. Only entries 0 and 1 are read, so the list must hold at
    // least two.
    private void initSubFrame(ArrayList <DimensionsModel> dimensions, MaskableFrameLayout1 gridout, MaskableFrameLayout2 gridin) {

        Log.e("initSubFrame", "isFromStart --> " + Share.isFromStart);
        Log.e("initSubFrame", "isFromPickup --> " + Share.isFromPickup);

        if (Share.isFromStart || Share.isFromPickup) {

            // Slot one reads entry 0 and slot two reads entry 1 of the list.
            frame1_x = (device_width * dimensions.get(0).getX()) / 480;
            frame1_y = (device_width * dimensions.get(0).getY()) / 480;
            frame1_width = (device_width * dimensions.get(0).getWidth()) / 480;
            frame1_height = (device_width * dimensions.get(0).getHeight()) / 480;

            frame2_x = (device_width * dimensions.get(1).getX()) / 480;
            frame2_y = (device_width * dimensions.get(1).getY()) / 480;
            frame2_width = (device_width * dimensions.get(1).getWidth()) / 480;
            frame2_height = (device_width * dimensions.get(1).getHeight()) / 480;


            // Layout params are edited in place and take effect on the next layout pass, while
            // setX and setY move the view at once.
            gridout.getLayoutParams().width = (int) frame1_width;
            gridout.getLayoutParams().height = (int) frame1_height;
            gridout.setX(frame1_x);
            gridout.setY(frame1_y);


            gridin.getLayoutParams().width = (int) frame2_width;
            gridin.getLayoutParams().height = (int) frame2_height;
            gridin.setX(frame2_x);
            gridin.setY(frame2_y);


            // The outline for slot one gets the slot's own size and position here; showSelection
            // enlarges it by 8 pixels when the slot is picked.
            ll_selection_one.getLayoutParams().width = (int) frame1_width;
            ll_selection_one.getLayoutParams().height = (int) frame1_height;
            ll_selection_one.setX(frame1_x);
            ll_selection_one.setY(frame1_y);
        } else {

            if (isSelectFirstImage()) {

                frame1_x = (device_width * dimensions.get(0).getX()) / 480;
                frame1_y = (device_width * dimensions.get(0).getY()) / 480;
                frame1_width = (device_width * dimensions.get(0).getWidth()) / 480;
                frame1_height = (device_width * dimensions.get(0).getHeight()) / 480;

                gridout.getLayoutParams().width = (int) frame1_width;
                gridout.getLayoutParams().height = (int) frame1_height;
                gridout.setX(frame1_x);
                gridout.setY(frame1_y);

                ll_selection_one.getLayoutParams().width = (int) frame1_width;
                ll_selection_one.getLayoutParams().height = (int) frame1_height;
                ll_selection_one.setX(frame1_x);
                ll_selection_one.setY(frame1_y);
                // Only the first slot changed; the second selection stays where it is
                return;

            } else {

                frame2_x = (device_width * dimensions.get(1).getX()) / 480;
                frame2_y = (device_width * dimensions.get(1).getY()) / 480;
                frame2_width = (device_width * dimensions.get(1).getWidth()) / 480;
                frame2_height = (device_width * dimensions.get(1).getHeight()) / 480;

                gridin.getLayoutParams().width = (int) frame2_width;
                gridin.getLayoutParams().height = (int) frame2_height;
                gridin.setX(frame2_x);
                gridin.setY(frame2_y);
            }
        }

        // Reached in the new-photos case and for slot two; the slot-one branch returns before this
        // point.
        ll_selection_two.getLayoutParams().width = (int) frame2_width;
        ll_selection_two.getLayoutParams().height = (int) frame2_height;
        ll_selection_two.setX(frame2_x);
        ll_selection_two.setY(frame2_y);

    }

    // One-time setup after findViews: fixes the download paths, clears Share's cached strip views
    // and the static slot choices left from an earlier visit, creates the two per-slot GPUImages
    // and the filter list, tags the frame views, wires listeners and both bars, and finally starts
    // initComponents, which loads the photos and shows the first frame.
    private void initViews() {
        downloadDir = new File(getExternalCacheDir() + "/.love_frames");
        frameZipFile = new File(getExternalCacheDir() + "/.love_frames/frames.zip");
        thumbZipFile = new File(getExternalCacheDir() + "/.love_frames/thumb.zip");

        // Cached tile views may have been inflated by an earlier instance of this screen, so they
        // are dropped and rebuilt on first use.
        Share.view_list_frame.clear();
        Share.view_list_effects1.clear();
        Share.view_list_effects2.clear();
        Share.view_list_overlay.clear();
        // The choices made on the photos of an earlier visit are static too, and the menu closes
        // an editor without cleanAll, so they are cleared here as well.
        selected_subframe_tag = "";
        selected_efect_id2 = selected_efect_id1 = selected_overlay_pos2 = selected_overlay_pos1 = 0;
        mSetZoom2 = mSetZoom1 = 0;
        isOpacityApplied1 = isOpacityApplied2 = false;

        gpuImage1 = new GPUImage(getApplicationContext());
        gpuImage2 = new GPUImage(getApplicationContext());

        // The order of these calls is the strip order: tile k shows filter k - 1.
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

        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        width = size.x;
        height = size.y;

        // Paint used only for the two hardware-layered selection outlines, with antialiasing,
        // bitmap filtering and dithering on.
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setDither(true);

        // Tags all 120 photo views and all 60 frame containers with their own id names.
        setTagToAllView();
        setLayerTypeToFrames();
        ll_selection_one.setLayerType(View.LAYER_TYPE_HARDWARE, paint);
        ll_selection_two.setLayerType(View.LAYER_TYPE_HARDWARE, paint);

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
        iv_cancel.setOnClickListener(this);
        iv_control_left.setOnClickListener(this);
        iv_control_top.setOnClickListener(this);
        iv_control_bottom.setOnClickListener(this);
        iv_control_right.setOnClickListener(this);
        iv_reset.setOnClickListener(this);

        // The opacity bar starts at 0, shown as 0 percent.
        sb_opacity.setProgress(0);
        tv_progress.setText("" + sb_opacity.getProgress() * 100 / maxOpacity);
        sb_opacity.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Integer division: progress 30 shows as 33.
                tv_progress.setText("" + progress * 100 / maxOpacity);
                // While showSelection moves the bar to a slot's saved value, isFromImgSelection is
                // true and no overlay is rebuilt; a real move clears isFromItemClick and rebuilds.
                if (!isFromImgSelection) {
                    isFromItemClick = false;
                    // Each step of the bar recomposes the overlay in a new MakingOverlay task,
                    // which shows and dismisses its own progress dialog.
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

        // The zoom bar starts at 30, shown as 50 percent; nothing is scaled by this call because
        // the listener is attached only afterwards.
        sb_zoom.setProgress(30);
        tv_zoom.setText("" + sb_zoom.getProgress() * 100 / zoomMax);
        sb_zoom.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                tv_zoom.setText("" + progress * 100 / zoomMax);
                Log.e("onProgressChanged: ", "mIsZoomFromImgSelect ==> " + mIsZoomFromImgSelect);
                // mIsZoomFromImgSelect is a one-shot flag, set only when code is about to move the
                // bar. That change clears it instead of scaling, so restoring a slot's saved zoom
                // does not rescale the view.
                if (!mIsZoomFromImgSelect) {
                    ImageView view = selectedImageView();
                    if (view != null) {
                        // Example: progress 15 gives scale 15 / 10 + 1 = 2.5 on both axes, around
                        // the view's pivot.
                        float scale = progress / 10.0f + 1.0f;
                        view.setScaleX(scale);
                        view.setScaleY(scale);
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
                // The value is stored only when the user lets go, so code that moves the bar does
                // not overwrite a slot's saved zoom.
                if (isSelectFirstImage()) {
                    mSetZoom1 = seekBar.getProgress();
                } else {
                    mSetZoom2 = seekBar.getProgress();
                }
            }
        });

        // Photos are decoded off the UI thread; frame masking starts in that task's onPostExecute.
        new initComponents().execute();
    }


    // Appends frame 1's two slot rectangles in design units, slot one first; initSubFrame reads
    // entry 0 for slot one and entry 1 for slot two. Each call appends another pair, and only the
    // first two entries are read.
    private void init_frame1_dimen() {
        frame1Dimensions.add(new DimensionsModel(182, 170, 32, 115));
        frame1Dimensions.add(new DimensionsModel(175, 192, 185, 36));
    }


    private void init_frame2_dimen() {
        frame2Dimensions.add(new DimensionsModel(104, 104, 216, 180));
        frame2Dimensions.add(new DimensionsModel(104, 104, 337, 244));
    }

    // Frame 28 is one of the downloaded frames: its rectangles are fixed here, while its artwork
    // and masks come from the cache files setFrame loads by name.
    private void init_frame28_dimen() {
        frame28Dimensions.add(new DimensionsModel(164, 155, 70, 134));
        frame28Dimensions.add(new DimensionsModel(157, 174, 247, 74));

    }

    private void init_frame29_dimen() {
        frame29Dimensions.add(new DimensionsModel(186, 218, 74, 185));
        frame29Dimensions.add(new DimensionsModel(109, 144, 316, 204));
    }

    private void init_frame30_dimen() {
        frame30Dimensions.add(new DimensionsModel(119, 118, 35, 152));
        frame30Dimensions.add(new DimensionsModel(120, 119, 159, 93));
    }

    private void init_frame31_dimen() {
        frame31Dimensions.add(new DimensionsModel(148, 134, 127, 156));
        frame31Dimensions.add(new DimensionsModel(148, 134, 303, 113));
    }

    private void init_frame32_dimen() {
        frame32Dimensions.add(new DimensionsModel(170, 200, 28, 130));
        frame32Dimensions.add(new DimensionsModel(170, 199, 220, 65));
    }

    // Frames 1 to 20 pair their rectangles with artwork and masks from the app's drawables, here
    // ic_frame10, ic_frame10_1 and ic_frame10_2.
    private void init_frame10_dimen() {

        frame10Dimensions.add(new DimensionsModel(145, 162, 65, 98));
        frame10Dimensions.add(new DimensionsModel(114, 131, 259, 35));
    }

    private void init_frame11_dimen() {

        frame11Dimensions.add(new DimensionsModel(180, 181, 21, 86));
        frame11Dimensions.add(new DimensionsModel(182, 176, 227, 18));
    }

    private void init_frame12_dimen() {

        frame12Dimensions.add(new DimensionsModel(145, 145, 73, 166));
        frame12Dimensions.add(new DimensionsModel(145, 145, 247, 91));
    }

    private void init_frame13_dimen() {

        frame13Dimensions.add(new DimensionsModel(150, 144, 30, 160));
        frame13Dimensions.add(new DimensionsModel(145, 159, 163, 85));
    }

    private void init_frame14_dimen() {

        frame14Dimensions.add(new DimensionsModel(154, 141, 205, 38));
        frame14Dimensions.add(new DimensionsModel(133, 132, 292, 175));
    }

    private void init_frame15_dimen() {

        frame15Dimensions.add(new DimensionsModel(179, 169, 27, 141));
        frame15Dimensions.add(new DimensionsModel(179, 170, 196, 47));
    }

    private void init_frame16_dimen() {

        frame16Dimensions.add(new DimensionsModel(139, 140, 46, 166));
        frame16Dimensions.add(new DimensionsModel(141, 141, 138, 73));
    }

    private void init_frame17_dimen() {

        frame17Dimensions.add(new DimensionsModel(110, 112, 169, 203));
        frame17Dimensions.add(new DimensionsModel(111, 111, 334, 157));
    }

    private void init_frame18_dimen() {

        frame18Dimensions.add(new DimensionsModel(183, 188, 90, 33));
        frame18Dimensions.add(new DimensionsModel(190, 194, 277, 152));
    }

    private void init_frame19_dimen() {

        frame19Dimensions.add(new DimensionsModel(192, 185, 66, 233));
        frame19Dimensions.add(new DimensionsModel(186, 199, 247, 136));
    }

    private void init_frame20_dimen() {

        frame20Dimensions.add(new DimensionsModel(144, 143, 100, 63));
        frame20Dimensions.add(new DimensionsModel(144, 145, 260, 157));
    }

    private void init_frame21_dimen() {

        frame21Dimensions.add(new DimensionsModel(220, 230, 22, 115));
        frame21Dimensions.add(new DimensionsModel(234, 230, 220, 122));
    }

    private void init_frame22_dimen() {

        frame22Dimensions.add(new DimensionsModel(130, 125, 120, 108));
        frame22Dimensions.add(new DimensionsModel(182, 173, 261, 146));
    }

    private void init_frame23_dimen() {

        frame23Dimensions.add(new DimensionsModel(118, 125, 155, 119));
        frame23Dimensions.add(new DimensionsModel(128, 146, 183, 282));
    }

    private void init_frame24_dimen() {

        frame24Dimensions.add(new DimensionsModel(129, 161, 32, 116));
        frame24Dimensions.add(new DimensionsModel(132, 161, 201, 128));
    }

    private void init_frame25_dimen() {

        frame25Dimensions.add(new DimensionsModel(161, 168, 65, 91));
        frame25Dimensions.add(new DimensionsModel(161, 165, 252, 121));
    }

    private void init_frame26_dimen() {

        frame26Dimensions.add(new DimensionsModel(144, 140, 159, 183));
        frame26Dimensions.add(new DimensionsModel(143, 152, 293, 108));
    }

    private void init_frame27_dimen() {

        frame27Dimensions.add(new DimensionsModel(237, 213, 34, 86));
        frame27Dimensions.add(new DimensionsModel(237, 213, 178, 123));
    }

    // Running scale for rescaleImage, compared with minScale and maxScale before each step.
    float scale = 1.0f;

    // The lists for frames 33 to 39 are declared below these methods; that is fine because every
    // field initialiser runs when the activity is constructed, before any method is called.
    private void init_frame33_dimen() {
        frame33Dimensions.add(new DimensionsModel(158, 172, 117, 160));
        frame33Dimensions.add(new DimensionsModel(102, 111, 289, 130));
    }

    private void init_frame34_dimen() {
        frame34Dimensions.add(new DimensionsModel(154, 163, 144, 156));
        frame34Dimensions.add(new DimensionsModel(128, 138, 329, 150));
    }

    private void init_frame35_dimen() {
        frame35Dimensions.add(new DimensionsModel(122, 157, 29, 173));
        frame35Dimensions.add(new DimensionsModel(122, 156, 157, 91));
    }

    private void init_frame36_dimen() {
        frame36Dimensions.add(new DimensionsModel(176, 159, 94, 205));
        frame36Dimensions.add(new DimensionsModel(117, 110, 270, 263));
    }

    private void init_frame37_dimen() {
        frame37Dimensions.add(new DimensionsModel(178, 156, 90, 117));
        frame37Dimensions.add(new DimensionsModel(179, 157, 259, 196));
    }

    private void init_frame38_dimen() {
        frame38Dimensions.add(new DimensionsModel(154, 126, 28, 147));
        frame38Dimensions.add(new DimensionsModel(185, 152, 204, 194));
    }

    private void init_frame39_dimen() {
        frame39Dimensions.add(new DimensionsModel(155, 154, 79, 127));
        frame39Dimensions.add(new DimensionsModel(155, 154, 269, 194));
    }


    ArrayList<DimensionsModel> frame33Dimensions = new ArrayList<>();
    ArrayList<DimensionsModel> frame34Dimensions = new ArrayList<>();
    ArrayList<DimensionsModel> frame35Dimensions = new ArrayList<>();
    ArrayList<DimensionsModel> frame36Dimensions = new ArrayList<>();
    ArrayList<DimensionsModel> frame37Dimensions = new ArrayList<>();
    ArrayList<DimensionsModel> frame38Dimensions = new ArrayList<>();
    ArrayList<DimensionsModel> frame39Dimensions = new ArrayList<>();

    ArrayList<DimensionsModel> frame40Dimensions = new ArrayList<>();
    ArrayList<DimensionsModel> frame41Dimensions = new ArrayList<>();
    ArrayList<DimensionsModel> frame42Dimensions = new ArrayList<>();
    ArrayList<DimensionsModel> frame43Dimensions = new ArrayList<>();
    ArrayList<DimensionsModel> frame44Dimensions = new ArrayList<>();
    ArrayList<DimensionsModel> frame45Dimensions = new ArrayList<>();
    ArrayList<DimensionsModel> frame46Dimensions = new ArrayList<>();
    ArrayList<DimensionsModel> frame47Dimensions = new ArrayList<>();
    ArrayList<DimensionsModel> frame48Dimensions = new ArrayList<>();
    ArrayList<DimensionsModel> frame49Dimensions = new ArrayList<>();

    ArrayList<DimensionsModel> frame50Dimensions = new ArrayList<>();
    ArrayList<DimensionsModel> frame51Dimensions = new ArrayList<>();
    ArrayList<DimensionsModel> frame52Dimensions = new ArrayList<>();
    ArrayList<DimensionsModel> frame53Dimensions = new ArrayList<>();
    ArrayList<DimensionsModel> frame54Dimensions = new ArrayList<>();
    ArrayList<DimensionsModel> frame55Dimensions = new ArrayList<>();
    ArrayList<DimensionsModel> frame56Dimensions = new ArrayList<>();
    ArrayList<DimensionsModel> frame57Dimensions = new ArrayList<>();
    ArrayList<DimensionsModel> frame58Dimensions = new ArrayList<>();
    ArrayList<DimensionsModel> frame59Dimensions = new ArrayList<>();
    ArrayList<DimensionsModel> frame60Dimensions = new ArrayList<>();

    ArrayList<DimensionsModel> frame6Dimensions = new ArrayList<>();
    ArrayList<DimensionsModel> frame7Dimensions = new ArrayList<>();
    ArrayList<DimensionsModel> frame8Dimensions = new ArrayList<>();
    ArrayList<DimensionsModel> frame9Dimensions = new ArrayList<>();

    ArrayList<DimensionsModel> extraFrameDimensions = new ArrayList<>();

    private void init_frame40_dimen() {
        frame40Dimensions.add(new DimensionsModel(184, 170, 24, 68));
        frame40Dimensions.add(new DimensionsModel(185, 170, 272, 138));
    }

    private void init_frame41_dimen() {
        frame41Dimensions.add(new DimensionsModel(157, 170, 54, 70));
        frame41Dimensions.add(new DimensionsModel(180, 193, 235, 111));
    }

    private void init_frame42_dimen() {
        frame42Dimensions.add(new DimensionsModel(145, 134, 50, 171));
        frame42Dimensions.add(new DimensionsModel(147, 136, 222, 222));
    }

    private void init_frame43_dimen() {
        frame43Dimensions.add(new DimensionsModel(156, 177, 40, 102));
        frame43Dimensions.add(new DimensionsModel(190, 212, 222, 137));
    }

    private void init_frame44_dimen() {
        frame44Dimensions.add(new DimensionsModel(160, 148, 113, 73));
        frame44Dimensions.add(new DimensionsModel(161, 148, 298, 156));
    }

    private void init_frame45_dimen() {
        frame45Dimensions.add(new DimensionsModel(257, 226, 37, 62));
        frame45Dimensions.add(new DimensionsModel(210, 183, 251, 215));
    }

    private void init_frame46_dimen() {
        frame46Dimensions.add(new DimensionsModel(163, 163, 50, 151));
        frame46Dimensions.add(new DimensionsModel(162, 162, 262, 196));
    }

    private void init_frame47_dimen() {
        frame47Dimensions.add(new DimensionsModel(219, 221, 28, 112));
        frame47Dimensions.add(new DimensionsModel(219, 221, 239, 135));
    }

    private void init_frame48_dimen() {
        frame48Dimensions.add(new DimensionsModel(203, 203, 31, 176));
        frame48Dimensions.add(new DimensionsModel(184, 184, 259, 91));
    }

    private void init_frame49_dimen() {
        frame49Dimensions.add(new DimensionsModel(188, 171, 22, 145));
        frame49Dimensions.add(new DimensionsModel(188, 177, 204, 64));
    }

    private void init_frame50_dimen() {
        frame50Dimensions.add(new DimensionsModel(152, 158, 21, 114));
        frame50Dimensions.add(new DimensionsModel(152, 158, 195, 155));
    }

    private void init_frame51_dimen() {
        frame51Dimensions.add(new DimensionsModel(181, 195, 30, 107));
        frame51Dimensions.add(new DimensionsModel(200, 180, 233, 50));
    }

    private void init_frame52_dimen() {
        frame52Dimensions.add(new DimensionsModel(180, 148, 43, 223));
        frame52Dimensions.add(new DimensionsModel(163, 132, 159, 313));
    }

    private void init_frame53_dimen() {
        frame53Dimensions.add(new DimensionsModel(180, 162, 73, 232));
        frame53Dimensions.add(new DimensionsModel(98, 104, 251, 245));
    }

    private void init_frame54_dimen() {
        frame54Dimensions.add(new DimensionsModel(148, 152, 137, 293));
        frame54Dimensions.add(new DimensionsModel(150, 150, 291, 289));
    }

    private void init_frame55_dimen() {
        frame55Dimensions.add(new DimensionsModel(117, 117, 92, 211));
        frame55Dimensions.add(new DimensionsModel(117, 117, 260, 297));
    }

    private void init_frame56_dimen() {
        frame56Dimensions.add(new DimensionsModel(152, 168, 62, 167));
        frame56Dimensions.add(new DimensionsModel(197, 164, 173, 258));
    }

    private void init_frame57_dimen() {
        frame57Dimensions.add(new DimensionsModel(162, 178, 81, 131));
        frame57Dimensions.add(new DimensionsModel(184, 183, 263, 62));
    }

    private void init_frame58_dimen() {
        frame58Dimensions.add(new DimensionsModel(172, 172, 60, 152));
        frame58Dimensions.add(new DimensionsModel(171, 171, 246, 70));
    }

    private void init_frame59_dimen() {
        frame59Dimensions.add(new DimensionsModel(169, 161, 75, 147));
        frame59Dimensions.add(new DimensionsModel(158, 172, 253, 145));
    }

    private void init_frame60_dimen() {
        frame60Dimensions.add(new DimensionsModel(130, 121, 135, 149));
        frame60Dimensions.add(new DimensionsModel(132, 121, 284, 216));
    }


    private void init_frame3_dimen() {
        frame3Dimensions.add(new DimensionsModel(179, 171, 26, 140));
        frame3Dimensions.add(new DimensionsModel(179, 171, 196, 49));
    }

    private void init_frame4_dimen() {
        frame4Dimensions.add(new DimensionsModel(124, 124, 44, 208));
        frame4Dimensions.add(new DimensionsModel(124, 124, 222, 162));
    }

    private void init_frame5_dimen() {
        frame5Dimensions.add(new DimensionsModel(187, 164, 31, 163));
        frame5Dimensions.add(new DimensionsModel(186, 163, 225, 50));
    }

    private void init_frame6_dimen() {
        frame6Dimensions.add(new DimensionsModel(130, 125, 129, 112));
        frame6Dimensions.add(new DimensionsModel(182, 172, 268, 151));
    }

    private void init_frame7_dimen() {
        frame7Dimensions.add(new DimensionsModel(169, 174, 109, 40));
        frame7Dimensions.add(new DimensionsModel(171, 174, 291, 122));
    }

    private void init_frame8_dimen() {
        frame8Dimensions.add(new DimensionsModel(148, 138, 62, 192));
        frame8Dimensions.add(new DimensionsModel(111, 120, 196, 140));
    }

    private void init_frame9_dimen() {
        frame9Dimensions.add(new DimensionsModel(169, 144, 13, 183));
        frame9Dimensions.add(new DimensionsModel(138, 153, 137, 90));
    }


    // Invalidates both photo views of frames 1 to 20 (mframes.length) before saveImage draws the
    // layout.
    private void invalidateAllView() {
        for (int i = 1; i <= mframes.length; i++) {
            for (int j = 1; j <= 2; j++) {
                getSubFrameImage("iv_heart_" + i + "_" + j).invalidate();
            }
        }
    }

    // Reports whether a complete download is on disk: exactly 40 images in the thumb folder and
    // exactly 120 in the cache root. An exception while listing counts as not available.
    private boolean isAllFileAvailable() {
        File mPathFolder, mPathFolder1;
        File[] file = new File[0], file1 = new File[0];

        try {
            mPathFolder = new File(String.valueOf(getExternalCacheDir() + "/thumb"));
            if (mPathFolder.exists()) {
                file = mPathFolder.listFiles(new FilenameFilter() {
                    @Override
                    public boolean accept(File file, String fileName) {
                        // Only files ending in .jpg, .jpeg or .png pass, so folders such as thumb
                        // are not counted in the cache root listing.
                        return fileName.endsWith(".jpg") || fileName.endsWith(".jpeg") || fileName.endsWith(".png");
                    }
                });
            }
            Log.e("TAG", "all Thumb file size:==>" + file.length);

            mPathFolder1 = new File(String.valueOf(getExternalCacheDir()));
            if (mPathFolder1.exists()) {
                file1 = mPathFolder1.listFiles(new FilenameFilter() {
                    @Override
                    public boolean accept(File file, String fileName) {
                        return fileName.endsWith(".jpg") || fileName.endsWith(".jpeg") || fileName.endsWith(".png");
                    }
                });
            }
            Log.e("TAG", "all file size:==>" + file1.length);

            if (file != null && file.length == online_frames_no && file1 != null && file1.length == (online_frames_no * 3))
                return true;
            else
                return false;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    // True only when selected_subframe_tag names a view in this layout and ends in 1. An empty
    // tag, an unknown name or a tag ending in 2 all give false, so slot two is what per-slot code
    // falls back to when nothing is selected.
    private boolean isSelectFirstImage() {
        boolean isFirstFrameSelect = false;
        int ivId = getResources().getIdentifier(SetupActivity.selected_subframe_tag, "id", getPackageName());
        if (ivId != 0 && findViewById(ivId) != null) {
            String subFrameImageTag = selected_subframe_tag.substring(selected_subframe_tag.length() - 1);

            if (subFrameImageTag.equals("1")) {
                isFirstFrameSelect = true;
            } else if (subFrameImageTag.equals("2")) {
                isFirstFrameSelect = false;
            }
        }
        return isFirstFrameSelect;
    }

    // Fixed reference spacing used for zooming
    private float oldZoomInSpacing() {
        return (float) Math.sqrt(9577.376F);
    }

    private float oldSpacing() {
        return (float) Math.sqrt(9577.376F);
    }

    // Opens the camera-or-gallery chooser once camera or storage access is granted; mode 1 asks
    // for all three permissions, and the grant callback calls this again.
    private void openCameraGallery() {
        if (!isOpenPermissionDial)
            if (checkAndRequestPermissions(1))
                showCameraGalleryDialog();
    }

    // Same pattern for saving, with mode 0 asking for storage only.
    private void openSaveImage() {
        if (!isOpenPermissionDial)
            if (checkAndRequestPermissions(0))
                saveImage();
    }

    // Opens SymbolActivity for sticker category pos, passing its title from mStickersTitle, with a
    // right-to-left slide.
    private void redirectActivitySymbol(int pos) {
        Intent intent = new Intent(activity, SymbolActivity.class);
        // SymbolActivity numbers its categories from 1 (Flower); the tiles count from 0.
        intent.putExtra("position", pos + 1);
        intent.putExtra("symbol", mStickersTitle[pos]);
        startActivity(intent);
        overridePendingTransition(R.anim.right_in, R.anim.left_out);
    }

    // Clears the selected photo and both red outlines; afterwards isSelectFirstImage returns false
    // and canSelectPhoto refuses until a photo is tapped again.
    private void removeSelection() {
        selected_subframe_tag = "";
        ll_selection_one.setBackgroundResource(R.drawable.transparent_border);
        ll_selection_two.setBackgroundResource(R.drawable.transparent_border);
    }

    // Scales matrix m about (mCurrentMidX, mCurrentMidY) by currentSpacing / scaleX when
    // currentSpacing is above 10, then hands m to the view. A step that would bring the running
    // scale to maxScale or beyond is replaced by maxScale / this.scale: with this.scale 3 and a
    // ratio of 1.5, 4.5 is over 4, so the step becomes 4 / 3.
    private void rescaleImage(int mOldZoomProgress, CustomImageView iv_view, float[] f, Matrix m) {
        if (currentSpacing > 10f) {
            float newDist = currentSpacing;
            float scale = newDist / scaleX;

            m.getValues(f);

            Log.e("onTouchEvent: ", "scale ==> " + scale);

            if ((this.scale * scale <= minScale)) {
                m.postScale(scale, scale, mCurrentMidX, mCurrentMidY);
            } else if ((this.scale * scale >= maxScale)) {
                m.postScale(maxScale / this.scale, maxScale / this.scale, mCurrentMidX, mCurrentMidY);
            } else {
                m.postScale(scale, scale, mCurrentMidX, mCurrentMidY);
            }
            m.getValues(f);
            this.scale = f[Matrix.MSCALE_X];
            this.mOldZoomProgress = mOldZoomProgress;
            this.scale = scale;
            iv_view.setCurrentImageMatrix(m);

            iv_view.setCurrentParams(scale);
        }
    }

    // Builds one frame tile and appends it to Share.view_list_frame; runs inside
    // setFramesRowThumb.doInBackground. Position 0 starts with the selected border; position
    // mframes.length, 20, is the download tile while frames are not downloaded, and other
    // positions show a 140 by 140 thumbnail of mframes[position].
    private void row_frames(final int position) {
        View view = getLayoutInflater().inflate(R.layout.row_main, null, false);
        try {

            SelectableRoundedImageView iv_item = view.findViewById(R.id.iv_item);
            iv_item.setScaleType(ImageView.ScaleType.FIT_XY);
            ImageView iv_bg = view.findViewById(R.id.iv_bg);
            ImageView iv_border = view.findViewById(R.id.iv_border);

            if (position == 0) {
                iv_border.setBackgroundResource(R.drawable.selected_item_border);
            } else {
                iv_border.setBackgroundResource(R.drawable.frame_border);
            }

            Drawable dr = null;

            // The download tile, only built while the downloaded preference is false or files are
            // missing.
            if (position == mframes.length) {

                if (!SharedPrefs.getBoolean(getApplicationContext(), "is_frames_download")) {

                    // When every file is already on disk the preference is set to true instead and
                    // no download artwork is drawn.
                    if (isAllFileAvailable()) {
                        SharedPrefs.savePref(getApplicationContext(), "is_frames_download", true);
                    } else {
                        Log.e("row_frames: ", " --> !isAllFileAvailable");
                        iv_bg.setVisibility(View.GONE);
                        dr = getResources().getDrawable(R.drawable.ic_more_frame);
                        iv_item.setBackground(dr);
                    }
                }

            } else {

                if (mframes[position] != null) {
                    final Bitmap src = BitmapFactory.decodeResource(getResources(), mframes[position]);
                    // Thumbnail path: decode the full drawable, scale it to 140 by 140, round-trip
                    // it through PNG and pass it through Share.ReduceBitmap.
                    Bitmap resized = Bitmap.createScaledBitmap(src, 140, 140, true);
                    ByteArrayOutputStream bos = new ByteArrayOutputStream();
                    resized.compress(Bitmap.CompressFormat.PNG, 50, bos);
                    byte[] bitmapdata = bos.toByteArray();
                    ByteArrayInputStream bs = new ByteArrayInputStream(bitmapdata);
                    Bitmap b = BitmapFactory.decodeStream(bs);

                    dr = new BitmapDrawable(getResources(), Share.ReduceBitmap(b));
                    iv_item.setBackground(dr);
                }
            }

            System.gc();
            // Click flow: move the strip highlight, then either start the download from the
            // download tile or switch frames with selectFrame(position + 1).
            iv_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Log.e("row_frames : ", "onClick IS_FRAMES_DOWNLOAD --> " + SharedPrefs.getBoolean(getApplicationContext(), "is_frames_download"));
                    if (!SharedPrefs.getBoolean(getApplicationContext(), "is_frames_download")) {

                        // Before the download, the download tile gets no highlight.
                        if (position != mframes.length) {
                            SetFrameSelection(position);
                        }
                    } else {
                        SetFrameSelection(position);
                    }

                    Log.e("click", "click pos" + position);

                    if (!SharedPrefs.getBoolean(getApplicationContext(), "is_frames_download")) {

                        // Download path: permission first, then network, then iv_cancel closes the
                        // strip and DownloadFrames starts; the tile itself never selects a frame.
                        if (position == offline_frames_no) {

                            option_name = "frames";
                            boolean permission_status = checkAndRequestPermissions(0);
                            if (permission_status) {
                                if (NetworkManager.isInternetConnected(getApplicationContext())) {
                                    // isFrom is cleared first so the cancel click only closes the
                                    // strip and leaves the effect and overlay flags alone.
                                    isFrom = "";
                                    iv_cancel.performClick();
                                    framesDownloadTask = new DownloadFrames();
                                    framesDownloadTask.execute();
                                } else {
                                    Share.showAlert(activity, getString(R.string.app_name), getString(R.string.interner_error));
                                }
                            }
                            return;
                        } else if (mframes[position] == null) {
                            return;
                        }
                    } else if (mframes[position] == null) {
                        return;
                    }

                    // Tiles count from 0 and frames from 1, so tile 0 selects frame 1.
                    selectFrame(position + 1);
                }
            });
        } catch (OutOfMemoryError o) {
            o.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        Share.view_list_frame.add(view);
        System.gc();
    }

    // Builds overlay tile i for drawable id and appends it to Share.view_list_overlay; runs inside
    // setOverlayRowThumb.doInBackground. Tile 0 starts selected and hides its background view.
    private void row_overlay(final Integer id, final int i, String str) {

        View inflate = getLayoutInflater().inflate(R.layout.row_main, null, false);
        try {
            final SelectableRoundedImageView selectableRoundedImageView = inflate.findViewById(R.id.iv_item);
            selectableRoundedImageView.setScaleType(ImageView.ScaleType.FIT_XY);

            ImageView imageView = inflate.findViewById(R.id.iv_bg);
            ImageView imageView1 = inflate.findViewById(R.id.iv_border);

            if (i == 0) {
                imageView1.setBackgroundResource(R.drawable.selected_item_border);
                imageView.setVisibility(View.GONE);
            } else {
                imageView1.setBackgroundResource(R.drawable.frame_border);
            }

            if (id != null) {
                Bitmap decodeResource = BitmapFactory.decodeResource(getResources(), id);
                // Same thumbnail path as the frame tiles, with an extra Share.ReduceBitmap before
                // and after the PNG round trip.
                Bitmap bitmap = Bitmap.createScaledBitmap(decodeResource, 140, 140, true);
                bitmap = Share.ReduceBitmap(bitmap);
                ByteArrayOutputStream objByteArrayOS = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.PNG, 50, objByteArrayOS);
                byte[] bitmapdata = objByteArrayOS.toByteArray();
                ByteArrayInputStream bs = new ByteArrayInputStream(bitmapdata);
                Bitmap photo = Share.ReduceBitmap(BitmapFactory.decodeStream(bs));
                selectableRoundedImageView.setBackground(new BitmapDrawable(getResources(), photo));
            }

            selectableRoundedImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Borders are redrawn only when canSelectPhoto() allows it. The overlay state
                    // below changes only then, and only when id is non-null.
                    boolean canSelect = canSelectPhoto();
                    if (canSelect) {
                        for (int k = 0; k < ll_row_overlay.getChildCount(); k++) {
                            SelectableRoundedImageView im = ll_row_overlay.getChildAt(k).findViewById(R.id.iv_border);
                            im.setBackgroundResource(i == k ? R.drawable.selected_item_border : R.drawable.frame_border);
                        }
                    }
                    Log.e("overlay", "click" + i);

                    if (canSelect && id != null) {
                        isFromItemClick = true;
                        // From here the pick goes to the selected slot; slot two is taken whenever
                        // isSelectFirstImage is false.
                        if (isSelectFirstImage()) {
                            Log.e("onClick: ", "overlay isFromSwap1 ==> " + isFromSwap1);
                            // An overlay pick clears the swap marker, so a later effect pick on
                            // this slot starts from its current image.
                            if (isFromSwap1) {
                                isFromSwap1 = false;
                            }
                            Log.e("onClick: ", "overlay after isFromSwap1 ==> " + isFromSwap1);
                            // First overlay pick in this visit after a filter: the filtered image
                            // becomes Share.final_bitmap1, the base get_overlay draws over.
                            if (!isOverlayFlag1) {
                                if (isEffectApplied1) {
                                    Share.final_bitmap1 = mTempBitmap1;
                                    isOverlayFlag1 = true;
                                }
                            } else {
                                isOverlayFlag1 = true;
                            }

                            selected_overlay1 = id;
                            selected_overlay_pos1 = i;

                            // Tile 0 turns the opacity bar off; the first non-zero tile turns it
                            // on at 90, shown as 100 percent, and later tiles keep whatever
                            // opacity the user has set.
                            if (selected_overlay_pos1 == 0) {
                                if (isFromItemClick) {
                                    if (isOpacityApplied1) {
                                        setOverlayOpacityEnabled(false);
                                        isOpacityApplied1 = false;
                                    }
                                }
                            } else {
                                if (isFromItemClick) {
                                    if (!isOpacityApplied1) {
                                        Log.e("opacity: ", "before overlay_opacity1 --> " + overlay_opacity1);
                                        overlay_opacity1 = 90;
                                        Log.e("opacity: ", "after overlay_opacity1 --> " + overlay_opacity1);
                                        setOverlayOpacityEnabled(true);
                                        isOpacityApplied1 = true;
                                    }
                                }
                            }

                        } else {
                            Log.e("onClick: ", "overlay isFromSwap2 ==> " + isFromSwap2);
                            if (isFromSwap2) {
                                isFromSwap2 = false;
                            }
                            Log.e("onClick: ", "overlay after isFromSwap2 ==> " + isFromSwap2);
                            if (!isOverlayFlag2) {
                                if (isEffectApplied2) {
                                    Share.final_bitmap2 = mTempBitmap2;
                                    isOverlayFlag2 = true;
                                }
                            } else {
                                isOverlayFlag2 = true;
                            }

                            selected_overlay2 = id;
                            selected_overlay_pos2 = i;

                            if (selected_overlay_pos2 == 0) {
                                if (isFromItemClick) {
                                    if (isOpacityApplied2) {
                                        setOverlayOpacityEnabled(false);
                                        isOpacityApplied2 = false;
                                    }
                                }
                            } else {
                                if (isFromItemClick) {
                                    if (!isOpacityApplied2) {
                                        Log.e("opacity: ", "before overlay_opacity2 --> " + overlay_opacity2);
                                        overlay_opacity2 = 90;
                                        Log.e("opacity: ", "after overlay_opacity2 --> " + overlay_opacity2);
                                        setOverlayOpacityEnabled(true);
                                        isOpacityApplied2 = true;
                                    }
                                }
                            }
                        }
                        // MakingOverlay rebuilds the slot's image from its base with the new
                        // overlay and the bar's opacity.
                        new MakingOverlay().execute("");
                    }

                }
            });


        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            System.gc();
        }
        Share.view_list_overlay.add(inflate);
        System.gc();
    }

    // Renders the composition at 2.5 times its on-screen size and hands it to
    // SaveHighQualityImage. It first closes any open strip, hides sticker handles and clears the
    // red outline so none of them appear in the output. Both mTempBitmap1 and mTempBitmap2 must be
    // set; otherwise the save button is re-enabled with a toast.
    private void saveImage() {
        if (rl_background.getVisibility() == View.VISIBLE) {
            iv_cancel.performClick();
        }
        // Sticker handles are hidden so only the stickers themselves end up in the render.
        if (stickerView.getStickerSize() > 0) {
            stickerView.invalidate();
            stickerView.setControlItemsHidden();
        }

        main_layout.invalidate();
        // The photo views are invalidated and the outline removed before the draw below.
        invalidateAllView();
        removeSelection();

        Log.e("saveImage: ", "mTempBitmap1 ==> " + mTempBitmap1);
        Log.e("saveImage: ", "mTempBitmap2 ==> " + mTempBitmap2);

        try {
            if (mTempBitmap1 != null && mTempBitmap2 != null) {

                main_layout.setDrawingCacheEnabled(true);
                main_layout.buildDrawingCache(true);

                mMainLayoutWidth = main_layout.getMeasuredWidth();
                mMainLayoutHeight = main_layout.getMeasuredHeight();

                // Example: a 400 by 500 layout gives a 1000 by 1250 ARGB_8888 bitmap, 1000 * 1250
                // * 4 = 5,000,000 bytes.
                int bmpWidth = (int) (mMainLayoutWidth * 2.5f);
                int bmpHeight = (int) (mMainLayoutHeight * 2.5f);

                Log.e("saveImage: ", "mMainLayoutWidth ==> " + mMainLayoutWidth);
                Log.e("saveImage: ", "mMainLayoutHeight ==> " + mMainLayoutHeight);
                Log.e("saveImage: ", "bmpWidth ==> " + bmpWidth);
                Log.e("saveImage: ", "bmpHeight ==> " + bmpHeight);

                float canvasWidth = 2.5f;
                float canvasHeight = 2.5f;

                Log.e("saveImage: ", "canvasWidth ==> " + canvasWidth);
                Log.e("saveImage: ", "canvasHeight ==> " + canvasHeight);

                Canvas canvas = new Canvas();
                mSaveBmp = Bitmap.createBitmap(bmpWidth, bmpHeight, Bitmap.Config.ARGB_8888);
                canvas.setBitmap(mSaveBmp);
                // Scaling the canvas by 2.5 makes the layout's normal drawing fill the larger
                // bitmap.
                canvas.scale(canvasWidth, canvasHeight);

                // The params are enlarged only around this draw and put back right after; no
                // layout pass runs in between, so the views keep their measured sizes.
                main_layout.getLayoutParams().width = bmpWidth;
                main_layout.getLayoutParams().height = bmpHeight;
                main_layout.draw(canvas);

                main_layout.getLayoutParams().width = mMainLayoutWidth;
                main_layout.getLayoutParams().height = mMainLayoutHeight;

                System.gc();

                if (mSaveBmp != null) {
                    // The task is kept in asyncTask so onResume, onPause and onStop can see it.
                    asyncTask = new SaveHighQualityImage().execute();
                }
            } else {
                iv_save.setEnabled(true);
                Toast.makeText(getApplicationContext(), "Please choose photo first", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError er) {
            er.printStackTrace();
            System.gc();
        }
    }

    // Highlights the effect tile saved for the selected slot.
    private void selectEffectID() {
        int pos = isSelectFirstImage() ? selected_efect_id1 : selected_efect_id2;
        for (int j = 0; j < ll_row_effects.getChildCount(); j++) {
            SelectableRoundedImageView im = ll_row_effects.getChildAt(j).findViewById(R.id.iv_border);
            im.setBackgroundResource(pos == j ? R.drawable.selected_item_border : R.drawable.frame_border);
        }
    }

    // Switches to frame i: records it, resets the zoom bar and both slots' saved zoom to 0, then
    // runs startMasking. Used by the frame tiles and by the reset arrow with the current frame.
    final void selectFrame(int i) {
        try {
            Share.Is_Remove = true;
            selected_frame_no = i;
            // The one-shot flag is set only when the bar will really move; setProgress with an
            // unchanged value fires no callback, and a flag left set would swallow the user's next
            // zoom step.
            mIsZoomFromImgSelect = sb_zoom.getProgress() != 0;

            sb_zoom.setProgress(0);
            tv_zoom.setText("" + (sb_zoom.getProgress() * 100) / zoomMax);
            mSetZoom2 = 0;
            mSetZoom1 = 0;

            startMasking();
        } catch (OutOfMemoryError er) {
            er.printStackTrace();
            System.gc();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Photo view named by selected_subframe_tag, or null when nothing is selected or the name is
    // unknown.
    private CustomImageView selectedImageView() {
        Log.e("selectedImageView: ", "selected_subframe_tag ==> " + selected_subframe_tag);
        int mImageViewId = getResources().getIdentifier(selected_subframe_tag, "id", getPackageName());
        if (mImageViewId != 0) {
            CustomImageView customImageView = findViewById(mImageViewId);
            if (customImageView != null) {
                return customImageView;
            }
        }
        return null;
    }

    // Sizes the four nudge arrows and the reset arrow. Width is the action bar size, replaced by
    // screenWidth / 4 on MDPI and screenWidth / 6 on HDPI, XHDPI and XXHDPI; height is 6 percent
    // of the screen height on devices without a phone radio or on HDPI and 12 percent otherwise,
    // so 1920 pixels give 230. Share.SYMBOL_FLAG and HDPI_FLAG are cleared as soon as they are
    // read.
    private void setControlViews() {
        TypedValue tv = new TypedValue();
        int actionBarHeight = 0;
        if (getTheme().resolveAttribute(R.attr.actionBarSize, tv, true)) {
            actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
        }
        Log.e("TAG", "Dpi :" + DisplayMetricsHandler.getDPI());

        //========tab device ==================================================================
        TelephonyManager manager = (TelephonyManager) getSystemService(getApplicationContext().TELEPHONY_SERVICE);
        // PHONE_TYPE_NONE, a device without a voice radio, is taken as a tablet.
        if (manager.getPhoneType() == TelephonyManager.PHONE_TYPE_NONE) {
            Log.e("TAG", "Tablet");
            Share.SYMBOL_FLAG = true;
        } else {
            Log.e("TAG", "Mobile");
            Share.SYMBOL_FLAG = false;
        }

        //========phone resolution ==================================================================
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

        int height = 0;
        double scale = 0;

        if (Share.SYMBOL_FLAG) {
            Share.SYMBOL_FLAG = false;
            scale = 0.06;
            height = getResources().getDisplayMetrics().heightPixels;
        } else if (Share.HDPI_FLAG) {
            Share.HDPI_FLAG = false;
            scale = 0.06;
            height = getResources().getDisplayMetrics().heightPixels;
        } else {
            scale = 0.12;
            height = getResources().getDisplayMetrics().heightPixels;
        }

        height = (int) (scale * height);

        iv_control_left.getLayoutParams().width = actionBarHeight;
        iv_control_left.getLayoutParams().height = height;

        iv_control_top.getLayoutParams().width = actionBarHeight;
        iv_control_top.getLayoutParams().height = height;

        iv_control_bottom.getLayoutParams().width = actionBarHeight;
        iv_control_bottom.getLayoutParams().height = height;

        iv_control_right.getLayoutParams().width = actionBarHeight;
        iv_control_right.getLayoutParams().height = height;

        iv_reset.getLayoutParams().width = actionBarHeight;
        iv_reset.getLayoutParams().height = height;

    }

    // Lists the images in the cache root and records the frames as downloaded only when exactly
    // 120 are there. Returns an empty array when the folder does not exist.
    private File[] setData() {

        File[] allFiles = new File[0];
        try {
            File file = new File(String.valueOf(getExternalCacheDir()));

            if (file.exists()) {
                allFiles = file.listFiles(new FilenameFilter() {
                    public boolean accept(File dir, String name) {
                        return name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png");
                    }
                });
            }

            Log.e("TAG", "all file size:==>" + allFiles.length);

            // 40 * 3 = 120: each frame contributes its artwork plus its _1 and _2 masks.
            if (allFiles.length == online_frames_no * 3) {
                SharedPrefs.savePref(getApplicationContext(), "is_frames_download", true);
            } else {
                SharedPrefs.savePref(getApplicationContext(), "is_frames_download", false);
                Log.e("Gifadapter", "button========visible");
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
        return allFiles;
    }

    // Opens the effects strip for the selected slot. Its tiles are built once by
    // setEffectRowThumb, which also opens the strip; later opens reattach the cached views and
    // highlight the saved choice. onResume clears a slot's list when it gets a new photo, so its
    // tiles are rebuilt from that photo.
    private void setEffectThumbRow() {
        try {
            if (isSelectFirstImage()) {
                if (Share.view_list_effects1.size() == 0) {
                    new setEffectRowThumb().execute();
                    return;
                } else {

                    ll_row_effects.removeAllViews();
                    showEffectViewRow();

                    for (int k = 0; k < Share.view_list_effects1.size(); k++) {
                        // A cached view may still sit in the strip from the last visit, so its
                        // parent is emptied before addView.
                        RemoveParent(Share.view_list_effects1.get(k));
                        ll_row_effects.addView(Share.view_list_effects1.get(k));
                    }

                }
            } else {
                if (Share.view_list_effects2.size() == 0) {
                    new setEffectRowThumb().execute();
                    return;
                } else {

                    ll_row_effects.removeAllViews();
                    showEffectViewRow();

                    for (int k = 0; k < Share.view_list_effects2.size(); k++) {
                        RemoveParent(Share.view_list_effects2.get(k));
                        ll_row_effects.addView(Share.view_list_effects2.get(k));
                    }
                }
            }
            selectEffectID();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Shows the frame chosen by selected_frame_no: frames 1-20 use drawable ids,
    // the later ones are looked up by resource name.
    private void setFrame() {

        System.gc();
        Log.e("setFrame: ", "selected_frame_no --> " + selected_frame_no);

        try {
            switch (selected_frame_no) {
                // Frames 1 to 20 take artwork and masks from drawables; from case 21 on,
                // setFrameImage and getMaskableDrawable read the unpacked files, which must exist
                // for the frame to show.
                case 1:
                    iv_frame.setImageResource(R.drawable.ic_frame1);
                    // The image is set before DisplayFrame, which reads its intrinsic size.
                    setMasking(maskable_fl_1_1, maskable_fl_1_2, R.drawable.ic_frame1_1, R.drawable.ic_frame1_2);
                    DisplayFrame(fl_1);
                    break;
                case 2:
                    iv_frame.setImageResource(R.drawable.ic_frame2);
                    setMasking(maskable_fl_2_1, maskable_fl_2_2, R.drawable.ic_frame2_1, R.drawable.ic_frame2_2);
                    DisplayFrame(fl_2);
                    break;
                case 3:
                    iv_frame.setImageResource(R.drawable.ic_frame3);
                    setMasking(maskable_fl_3_1, maskable_fl_3_2, R.drawable.ic_frame3_1, R.drawable.ic_frame3_2);
                    DisplayFrame(fl_3);
                    break;
                case 4:
                    iv_frame.setImageResource(R.drawable.ic_frame4);
                    setMasking(maskable_fl_4_1, maskable_fl_4_2, R.drawable.ic_frame4_1, R.drawable.ic_frame4_2);
                    DisplayFrame(fl_4);
                    break;
                case 5:
                    iv_frame.setImageResource(R.drawable.ic_frame5);
                    setMasking(maskable_fl_5_1, maskable_fl_5_2, R.drawable.ic_frame5_1, R.drawable.ic_frame5_2);
                    DisplayFrame(fl_5);
                    break;
                case 6:
                    iv_frame.setImageResource(R.drawable.ic_frame6);
                    setMasking(maskable_fl_6_1, maskable_fl_6_2, R.drawable.ic_frame6_1, R.drawable.ic_frame6_2);
                    DisplayFrame(fl_6);
                    break;
                case 7:
                    iv_frame.setImageResource(R.drawable.ic_frame7);
                    setMasking(maskable_fl_7_1, maskable_fl_7_2, R.drawable.ic_frame7_1, R.drawable.ic_frame7_2);
                    DisplayFrame(fl_7);
                    break;
                case 8:
                    iv_frame.setImageResource(R.drawable.ic_frame8);
                    setMasking(maskable_fl_8_1, maskable_fl_8_2, R.drawable.ic_frame8_1, R.drawable.ic_frame8_2);
                    DisplayFrame(fl_8);
                    break;
                case 9:
                    iv_frame.setImageResource(R.drawable.ic_frame9);
                    setMasking(maskable_fl_9_1, maskable_fl_9_2, R.drawable.ic_frame9_1, R.drawable.ic_frame9_2);
                    DisplayFrame(fl_9);
                    break;
                case 10:
                    iv_frame.setImageResource(R.drawable.ic_frame10);
                    setMasking(maskable_fl_10_1, maskable_fl_10_2, R.drawable.ic_frame10_1, R.drawable.ic_frame10_2);
                    DisplayFrame(fl_10);
                    break;
                case 11:
                    iv_frame.setImageResource(R.drawable.ic_frame11);
                    setMasking(maskable_fl_11_1, maskable_fl_11_2, R.drawable.ic_frame11_1, R.drawable.ic_frame11_2);
                    DisplayFrame(fl_11);
                    break;
                case 12:
                    iv_frame.setImageResource(R.drawable.ic_frame12);
                    setMasking(maskable_fl_12_1, maskable_fl_12_2, R.drawable.ic_frame12_1, R.drawable.ic_frame12_2);
                    DisplayFrame(fl_12);
                    break;
                case 13:
                    iv_frame.setImageResource(R.drawable.ic_frame13);
                    setMasking(maskable_fl_13_1, maskable_fl_13_2, R.drawable.ic_frame13_1, R.drawable.ic_frame13_2);
                    DisplayFrame(fl_13);
                    break;
                case 14:
                    iv_frame.setImageResource(R.drawable.ic_frame14);
                    setMasking(maskable_fl_14_1, maskable_fl_14_2, R.drawable.ic_frame14_1, R.drawable.ic_frame14_2);
                    DisplayFrame(fl_14);
                    break;
                case 15:
                    iv_frame.setImageResource(R.drawable.ic_frame15);
                    setMasking(maskable_fl_15_1, maskable_fl_15_2, R.drawable.ic_frame15_1, R.drawable.ic_frame15_2);
                    DisplayFrame(fl_15);
                    break;
                case 16:
                    iv_frame.setImageResource(R.drawable.ic_frame16);
                    setMasking(maskable_fl_16_1, maskable_fl_16_2, R.drawable.ic_frame16_1, R.drawable.ic_frame16_2);
                    DisplayFrame(fl_16);
                    break;
                case 17:
                    iv_frame.setImageResource(R.drawable.ic_frame17);
                    setMasking(maskable_fl_17_1, maskable_fl_17_2, R.drawable.ic_frame17_1, R.drawable.ic_frame17_2);
                    DisplayFrame(fl_17);
                    break;
                case 18:
                    iv_frame.setImageResource(R.drawable.ic_frame18);
                    setMasking(maskable_fl_18_1, maskable_fl_18_2, R.drawable.ic_frame18_1, R.drawable.ic_frame18_2);
                    DisplayFrame(fl_18);
                    break;
                case 19:
                    iv_frame.setImageResource(R.drawable.ic_frame19);
                    setMasking(maskable_fl_19_1, maskable_fl_19_2, R.drawable.ic_frame19_1, R.drawable.ic_frame19_2);
                    DisplayFrame(fl_19);
                    break;
                case 20:
                    iv_frame.setImageResource(R.drawable.ic_frame20);
                    setMasking(maskable_fl_20_1, maskable_fl_20_2, R.drawable.ic_frame20_1, R.drawable.ic_frame20_2);
                    DisplayFrame(fl_20);
                    break;
                case 21:
                    setFrameImage("ic_frame21");
                    setMasking(maskable_fl_21_1, maskable_fl_21_2, getMaskableDrawable("ic_frame21_1"), getMaskableDrawable("ic_frame21_2"));
                    DisplayFrame(fl_21);
                    break;
                case 22:
                    setFrameImage("ic_frame22");
                    setMasking(maskable_fl_22_1, maskable_fl_22_2, getMaskableDrawable("ic_frame22_1"), getMaskableDrawable("ic_frame22_2"));
                    DisplayFrame(fl_22);
                    break;
                case 23:
                    setFrameImage("ic_frame23");
                    setMasking(maskable_fl_23_1, maskable_fl_23_2, getMaskableDrawable("ic_frame23_1"), getMaskableDrawable("ic_frame23_2"));
                    DisplayFrame(fl_23);
                    break;
                case 24:
                    setFrameImage("ic_frame24");
                    setMasking(maskable_fl_24_1, maskable_fl_24_2, getMaskableDrawable("ic_frame24_1"), getMaskableDrawable("ic_frame24_2"));
                    DisplayFrame(fl_24);
                    break;
                case 25:
                    setFrameImage("ic_frame25");
                    setMasking(maskable_fl_25_1, maskable_fl_25_2, getMaskableDrawable("ic_frame25_1"), getMaskableDrawable("ic_frame25_2"));
                    DisplayFrame(fl_25);
                    break;
                case 26:
                    setFrameImage("ic_frame26");
                    setMasking(maskable_fl_26_1, maskable_fl_26_2, getMaskableDrawable("ic_frame26_1"), getMaskableDrawable("ic_frame26_2"));
                    DisplayFrame(fl_26);
                    break;
                case 27:
                    setFrameImage("ic_frame27");
                    setMasking(maskable_fl_27_1, maskable_fl_27_2, getMaskableDrawable("ic_frame27_1"), getMaskableDrawable("ic_frame27_2"));
                    DisplayFrame(fl_27);
                    break;
                case 28:
                    setFrameImage("ic_frame28");
                    setMasking(maskable_fl_28_1, maskable_fl_28_2, getMaskableDrawable("ic_frame28_1"), getMaskableDrawable("ic_frame28_2"));
                    DisplayFrame(fl_28);
                    break;
                case 29:
                    setFrameImage("ic_frame29");
                    setMasking(maskable_fl_29_1, maskable_fl_29_2, getMaskableDrawable("ic_frame29_1"), getMaskableDrawable("ic_frame29_2"));
                    DisplayFrame(fl_29);
                    break;
                case 30:
                    setFrameImage("ic_frame30");
                    setMasking(maskable_fl_30_1, maskable_fl_30_2, getMaskableDrawable("ic_frame30_1"), getMaskableDrawable("ic_frame30_2"));
                    DisplayFrame(fl_30);
                    break;
                case 31:
                    setFrameImage("ic_frame31");
                    setMasking(maskable_fl_31_1, maskable_fl_31_2, getMaskableDrawable("ic_frame31_1"), getMaskableDrawable("ic_frame31_2"));
                    DisplayFrame(fl_31);
                    break;
                case 32:
                    setFrameImage("ic_frame32");
                    setMasking(maskable_fl_32_1, maskable_fl_32_2, getMaskableDrawable("ic_frame32_1"), getMaskableDrawable("ic_frame32_2"));
                    DisplayFrame(fl_32);
                    break;
                case 33:
                    setFrameImage("ic_frame33");
                    setMasking(maskable_fl_33_1, maskable_fl_33_2, getMaskableDrawable("ic_frame33_1"), getMaskableDrawable("ic_frame33_2"));
                    DisplayFrame(fl_33);
                    break;
                case 34:
                    setFrameImage("ic_frame34");
                    setMasking(maskable_fl_34_1, maskable_fl_34_2, getMaskableDrawable("ic_frame34_1"), getMaskableDrawable("ic_frame34_2"));
                    DisplayFrame(fl_34);
                    break;
                case 35:
                    setFrameImage("ic_frame35");
                    setMasking(maskable_fl_35_1, maskable_fl_35_2, getMaskableDrawable("ic_frame35_1"), getMaskableDrawable("ic_frame35_2"));
                    DisplayFrame(fl_35);
                    break;
                case 36:
                    setFrameImage("ic_frame36");
                    setMasking(maskable_fl_36_1, maskable_fl_36_2, getMaskableDrawable("ic_frame36_1"), getMaskableDrawable("ic_frame36_2"));
                    DisplayFrame(fl_36);
                    break;
                case 37:
                    setFrameImage("ic_frame37");
                    setMasking(maskable_fl_37_1, maskable_fl_37_2, getMaskableDrawable("ic_frame37_1"), getMaskableDrawable("ic_frame37_2"));
                    DisplayFrame(fl_37);
                    break;
                case 38:
                    setFrameImage("ic_frame38");
                    setMasking(maskable_fl_38_1, maskable_fl_38_2, getMaskableDrawable("ic_frame38_1"), getMaskableDrawable("ic_frame38_2"));
                    DisplayFrame(fl_38);
                    break;
                case 39:
                    setFrameImage("ic_frame39");
                    setMasking(maskable_fl_39_1, maskable_fl_39_2, getMaskableDrawable("ic_frame39_1"), getMaskableDrawable("ic_frame39_2"));
                    DisplayFrame(fl_39);
                    break;
                case 40:
                    setFrameImage("ic_frame40");
                    setMasking(maskable_fl_40_1, maskable_fl_40_2, getMaskableDrawable("ic_frame40_1"), getMaskableDrawable("ic_frame40_2"));
                    DisplayFrame(fl_40);
                    break;
                case 41:
                    setFrameImage("ic_frame41");
                    setMasking(maskable_fl_41_1, maskable_fl_41_2, getMaskableDrawable("ic_frame41_1"), getMaskableDrawable("ic_frame41_2"));
                    DisplayFrame(fl_41);
                    break;
                case 42:
                    setFrameImage("ic_frame42");
                    setMasking(maskable_fl_42_1, maskable_fl_42_2, getMaskableDrawable("ic_frame42_1"), getMaskableDrawable("ic_frame42_2"));
                    DisplayFrame(fl_42);
                    break;
                case 43:
                    setFrameImage("ic_frame43");
                    setMasking(maskable_fl_43_1, maskable_fl_43_2, getMaskableDrawable("ic_frame43_1"), getMaskableDrawable("ic_frame43_2"));
                    DisplayFrame(fl_43);
                    break;
                case 44:
                    setFrameImage("ic_frame44");
                    setMasking(maskable_fl_44_1, maskable_fl_44_2, getMaskableDrawable("ic_frame44_1"), getMaskableDrawable("ic_frame44_2"));
                    DisplayFrame(fl_44);
                    break;
                case 45:
                    setFrameImage("ic_frame45");
                    setMasking(maskable_fl_45_1, maskable_fl_45_2, getMaskableDrawable("ic_frame45_1"), getMaskableDrawable("ic_frame45_2"));
                    DisplayFrame(fl_45);
                    break;
                case 46:
                    setFrameImage("ic_frame46");
                    setMasking(maskable_fl_46_1, maskable_fl_46_2, getMaskableDrawable("ic_frame46_1"), getMaskableDrawable("ic_frame46_2"));
                    DisplayFrame(fl_46);
                    break;
                case 47:
                    setFrameImage("ic_frame47");
                    setMasking(maskable_fl_47_1, maskable_fl_47_2, getMaskableDrawable("ic_frame47_1"), getMaskableDrawable("ic_frame47_2"));
                    DisplayFrame(fl_47);
                    break;
                case 48:
                    setFrameImage("ic_frame48");
                    setMasking(maskable_fl_48_1, maskable_fl_48_2, getMaskableDrawable("ic_frame48_1"), getMaskableDrawable("ic_frame48_2"));
                    DisplayFrame(fl_48);
                    break;
                case 49:
                    setFrameImage("ic_frame49");
                    setMasking(maskable_fl_49_1, maskable_fl_49_2, getMaskableDrawable("ic_frame49_1"), getMaskableDrawable("ic_frame49_2"));
                    DisplayFrame(fl_49);
                    break;
                case 50:
                    setFrameImage("ic_frame50");
                    setMasking(maskable_fl_50_1, maskable_fl_50_2, getMaskableDrawable("ic_frame50_1"), getMaskableDrawable("ic_frame50_2"));
                    DisplayFrame(fl_50);
                    break;
                case 51:
                    setFrameImage("ic_frame51");
                    setMasking(maskable_fl_51_1, maskable_fl_51_2, getMaskableDrawable("ic_frame51_1"), getMaskableDrawable("ic_frame51_2"));
                    DisplayFrame(fl_51);
                    break;
                case 52:
                    setFrameImage("ic_frame52");
                    setMasking(maskable_fl_52_1, maskable_fl_52_2, getMaskableDrawable("ic_frame52_1"), getMaskableDrawable("ic_frame52_2"));
                    DisplayFrame(fl_52);
                    break;
                case 53:
                    setFrameImage("ic_frame53");
                    setMasking(maskable_fl_53_1, maskable_fl_53_2, getMaskableDrawable("ic_frame53_1"), getMaskableDrawable("ic_frame53_2"));
                    DisplayFrame(fl_53);
                    break;
                case 54:
                    setFrameImage("ic_frame54");
                    setMasking(maskable_fl_54_1, maskable_fl_54_2, getMaskableDrawable("ic_frame54_1"), getMaskableDrawable("ic_frame54_2"));
                    DisplayFrame(fl_54);
                    break;
                case 55:
                    setFrameImage("ic_frame55");
                    setMasking(maskable_fl_55_1, maskable_fl_55_2, getMaskableDrawable("ic_frame55_1"), getMaskableDrawable("ic_frame55_2"));
                    DisplayFrame(fl_55);
                    break;
                case 56:
                    setFrameImage("ic_frame56");
                    setMasking(maskable_fl_56_1, maskable_fl_56_2, getMaskableDrawable("ic_frame56_1"), getMaskableDrawable("ic_frame56_2"));
                    DisplayFrame(fl_56);
                    break;
                case 57:
                    setFrameImage("ic_frame57");
                    setMasking(maskable_fl_57_1, maskable_fl_57_2, getMaskableDrawable("ic_frame57_1"), getMaskableDrawable("ic_frame57_2"));
                    DisplayFrame(fl_57);
                    break;
                case 58:
                    setFrameImage("ic_frame58");
                    setMasking(maskable_fl_58_1, maskable_fl_58_2, getMaskableDrawable("ic_frame58_1"), getMaskableDrawable("ic_frame58_2"));
                    DisplayFrame(fl_58);
                    break;
                case 59:
                    setFrameImage("ic_frame59");
                    setMasking(maskable_fl_59_1, maskable_fl_59_2, getMaskableDrawable("ic_frame59_1"), getMaskableDrawable("ic_frame59_2"));
                    DisplayFrame(fl_59);
                    break;
                case 60:
                    setFrameImage("ic_frame60");
                    setMasking(maskable_fl_60_1, maskable_fl_60_2, getMaskableDrawable("ic_frame60_1"), getMaskableDrawable("ic_frame60_2"));
                    DisplayFrame(fl_60);
                    break;
            }

        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        System.gc();
        Runtime runtime = Runtime.getRuntime();
        runtime.gc();
    }

    // Appends the two slot rectangles of selected_frame_no to its list; a number outside 1 to 60
    // adds nothing.
    private void setFrameDimen() {

        switch (selected_frame_no) {
            case 1:
                init_frame1_dimen();
                break;
            case 2:
                init_frame2_dimen();
                break;
            case 3:
                init_frame3_dimen();
                break;
            case 4:
                init_frame4_dimen();
                break;
            case 5:
                init_frame5_dimen();
                break;
            case 6:
                init_frame6_dimen();
                break;
            case 7:
                init_frame7_dimen();
                break;
            case 8:
                init_frame8_dimen();
                break;
            case 9:
                init_frame9_dimen();
                break;
            case 10:
                init_frame10_dimen();
                break;
            case 11:
                init_frame11_dimen();
                break;
            case 12:
                init_frame12_dimen();
                break;
            case 13:
                init_frame13_dimen();
                break;
            case 14:
                init_frame14_dimen();
                break;
            case 15:
                init_frame15_dimen();
                break;
            case 16:
                init_frame16_dimen();
                break;
            case 17:
                init_frame17_dimen();
                break;
            case 18:
                init_frame18_dimen();
                break;
            case 19:
                init_frame19_dimen();
                break;
            case 20:
                init_frame20_dimen();
                break;
            case 21:
                init_frame21_dimen();
                break;
            case 22:
                init_frame22_dimen();
                break;
            case 23:
                init_frame23_dimen();
                break;
            case 24:
                init_frame24_dimen();
                break;
            case 25:
                init_frame25_dimen();
                break;
            case 26:
                init_frame26_dimen();
                break;
            case 27:
                init_frame27_dimen();
                break;
            case 28:
                init_frame28_dimen();
                break;
            case 29:
                init_frame29_dimen();
                break;
            case 30:
                init_frame30_dimen();
                break;
            case 31:
                init_frame31_dimen();
                break;
            case 32:
                init_frame32_dimen();
                break;
            case 33:
                init_frame33_dimen();
                break;
            case 34:
                init_frame34_dimen();
                break;
            case 35:
                init_frame35_dimen();
                break;
            case 36:
                init_frame36_dimen();
                break;
            case 37:
                init_frame37_dimen();
                break;
            case 38:
                init_frame38_dimen();
                break;
            case 39:
                init_frame39_dimen();
                break;
            case 40:
                init_frame40_dimen();
                break;

            case 41:
                init_frame41_dimen();
                break;
            case 42:
                init_frame42_dimen();
                break;
            case 43:
                init_frame43_dimen();
                break;
            case 44:
                init_frame44_dimen();
                break;
            case 45:
                init_frame45_dimen();
                break;
            case 46:
                init_frame46_dimen();
                break;
            case 47:
                init_frame47_dimen();
                break;
            case 48:
                init_frame48_dimen();
                break;
            case 49:
                init_frame49_dimen();
                break;
            case 50:
                init_frame50_dimen();
                break;

            case 51:
                init_frame51_dimen();
                break;
            case 52:
                init_frame52_dimen();
                break;
            case 53:
                init_frame53_dimen();
                break;
            case 54:
                init_frame54_dimen();
                break;
            case 55:
                init_frame55_dimen();
                break;
            case 56:
                init_frame56_dimen();
                break;
            case 57:
                init_frame57_dimen();
                break;
            case 58:
                init_frame58_dimen();
                break;
            case 59:
                init_frame59_dimen();
                break;
            case 60:
                init_frame60_dimen();
                break;
        }
    }

    // Frame images are cached as hidden PNG files in the external cache directory
    private void setFrameImage(String currentNo) {

        iv_frame.setImageURI(Uri.fromFile(new File(getExternalCacheDir() + "/." + currentNo + ".png")));

    }

    // Opens the frame strip from cached tiles, or builds them with setFramesRowThumb when the
    // cache is empty.
    private void setFramesThumbRow() {
        if (Share.view_list_frame.size() > 0) {
            Log.e("list size", "list size" + Share.view_list_frame.size());
            ll_row_frame.removeAllViews();
            showFramesViewRow();
            for (int i = 0; i < Share.view_list_frame.size(); i++) {
                RemoveParent(Share.view_list_frame.get(i));
                ll_row_frame.addView(Share.view_list_frame.get(i));
            }
        } else {
            new setFramesRowThumb().execute();
        }
    }

    // Tags fl_1 to fl_60 with their own id names; no layer type is set here.
    private void setLayerTypeToFrames() {
        for (int i = 1; i <= mframes.length + online_frames_no; i++) {
            getSubFrames("fl_" + i).setTag("fl_" + i);
        }
    }

    // Waits for the next layout of iv_frame, reads its width into device_width and lays out the
    // two slots of the selected frame with initSubFrame and setSubFrame.
    private void setMaskImage() {
        iv_frame.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
            public void onGlobalLayout() {
                // Removed on the first callback, so each call lays the slots out once.
                iv_frame.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                iv_frame.getHeight();
                iv_frame.getWidth();
                device_width = iv_frame.getWidth();
                Log.e("GetDevicewidth", "selected_frame_no --> " + selected_frame_no);
                // The label names frame 1's list, which is the field frame1Dimensions. It is logged
                // whatever frame is selected.
                Log.e("GetDevicewidth", "lst_dimen_frame_1 --> " + frame1Dimensions);
                // size() is called on frame1Dimensions whatever frame is selected. So it must be
                // non-null by the time layout completes, or this line throws NullPointerException
                // before any frame is set up.
                Log.e("GetDevicewidth", "lst_dimen_frame_1 size --> " + frame1Dimensions.size());

                // Lay out the two masked photo areas and their hearts for the selected frame
                if (selected_frame_no == 1) {
                    // Every frame N reads frameNDimensions, the list init_frameN_dimen fills. Each
                    // branch must pass the list, the two maskable layouts
                    // and the two hearts that share its own number. Mixing numbers would pair one
                    // frame's views with another frame's list.
                    initSubFrame(frame1Dimensions, maskable_fl_1_1, maskable_fl_1_2);
                    setSubFrame(iv_heart_1_1, iv_heart_1_2);
                }

                else if (selected_frame_no == 2) {
                    initSubFrame(frame2Dimensions, maskable_fl_2_1, maskable_fl_2_2);
                    setSubFrame(iv_heart_2_1, iv_heart_2_2);
                }

                else if (selected_frame_no == 3) {
                    initSubFrame(frame3Dimensions, maskable_fl_3_1, maskable_fl_3_2);
                    setSubFrame(iv_heart_3_1, iv_heart_3_2);
                }

                else if (selected_frame_no == 4) {
                    initSubFrame(frame4Dimensions, maskable_fl_4_1, maskable_fl_4_2);
                    setSubFrame(iv_heart_4_1, iv_heart_4_2);
                }
                else if (selected_frame_no == 5) {
                    initSubFrame(frame5Dimensions, maskable_fl_5_1, maskable_fl_5_2);
                    setSubFrame(iv_heart_5_1, iv_heart_5_2);
                }

                else if (selected_frame_no == 6) {
                    initSubFrame(frame6Dimensions, maskable_fl_6_1, maskable_fl_6_2);
                    setSubFrame(iv_heart_6_1, iv_heart_6_2);
                }

                else if (selected_frame_no == 7) {
                    initSubFrame(frame7Dimensions, maskable_fl_7_1, maskable_fl_7_2);
                    setSubFrame(iv_heart_7_1, iv_heart_7_2);
                }
                else if (selected_frame_no == 8) {
                    initSubFrame(frame8Dimensions, maskable_fl_8_1, maskable_fl_8_2);
                    setSubFrame(iv_heart_8_1, iv_heart_8_2);
                }

                else if (selected_frame_no == 9) {
                    initSubFrame(frame9Dimensions, maskable_fl_9_1, maskable_fl_9_2);
                    setSubFrame(iv_heart_9_1, iv_heart_9_2);
                }

                else if (selected_frame_no == 10) {
                    initSubFrame(frame10Dimensions, maskable_fl_10_1, maskable_fl_10_2);
                    setSubFrame(iv_heart_10_1, iv_heart_10_2);
                }

                else if (selected_frame_no == 11) {
                    initSubFrame(frame11Dimensions, maskable_fl_11_1, maskable_fl_11_2);
                    setSubFrame(iv_heart_11_1, iv_heart_11_2);
                }

                else if (selected_frame_no == 12) {
                    initSubFrame(frame12Dimensions, maskable_fl_12_1, maskable_fl_12_2);
                    setSubFrame(iv_heart_12_1, iv_heart_12_2);
                }

                else if (selected_frame_no == 13) {
                    initSubFrame(frame13Dimensions, maskable_fl_13_1, maskable_fl_13_2);
                    setSubFrame(iv_heart_13_1, iv_heart_13_2);
                }

                else if (selected_frame_no == 14) {
                    initSubFrame(frame14Dimensions, maskable_fl_14_1, maskable_fl_14_2);
                    setSubFrame(iv_heart_14_1, iv_heart_14_2);
                }
                else if (selected_frame_no == 15) {
                    initSubFrame(frame15Dimensions, maskable_fl_15_1, maskable_fl_15_2);
                    setSubFrame(iv_heart_15_1, iv_heart_15_2);
                }

                else if (selected_frame_no == 16) {
                    initSubFrame(frame16Dimensions, maskable_fl_16_1, maskable_fl_16_2);
                    setSubFrame(iv_heart_16_1, iv_heart_16_2);
                }

                else if (selected_frame_no == 17) {
                    initSubFrame(frame17Dimensions, maskable_fl_17_1, maskable_fl_17_2);
                    setSubFrame(iv_heart_17_1, iv_heart_17_2);
                }

                else if (selected_frame_no == 18) {
                    initSubFrame(frame18Dimensions, maskable_fl_18_1, maskable_fl_18_2);
                    setSubFrame(iv_heart_18_1, iv_heart_18_2);
                }

                else if (selected_frame_no == 19) {
                    initSubFrame(frame19Dimensions, maskable_fl_19_1, maskable_fl_19_2);
                    setSubFrame(iv_heart_19_1, iv_heart_19_2);
                }

                else if (selected_frame_no == 20) {
                    initSubFrame(frame20Dimensions, maskable_fl_20_1, maskable_fl_20_2);
                    setSubFrame(iv_heart_20_1, iv_heart_20_2);
                }

                else if (selected_frame_no == 21) {
                    initSubFrame(frame21Dimensions, maskable_fl_21_1, maskable_fl_21_2);
                    setSubFrame(iv_heart_21_1, iv_heart_21_2);
                }

                else if (selected_frame_no == 22) {
                    initSubFrame(frame22Dimensions, maskable_fl_22_1, maskable_fl_22_2);
                    setSubFrame(iv_heart_22_1, iv_heart_22_2);
                }

                else if (selected_frame_no == 23) {
                    initSubFrame(frame23Dimensions, maskable_fl_23_1, maskable_fl_23_2);
                    setSubFrame(iv_heart_23_1, iv_heart_23_2);
                }

                else if (selected_frame_no == 24) {
                    initSubFrame(frame24Dimensions, maskable_fl_24_1, maskable_fl_24_2);
                    setSubFrame(iv_heart_24_1, iv_heart_24_2);
                }

                else if (selected_frame_no == 25) {
                    initSubFrame(frame25Dimensions, maskable_fl_25_1, maskable_fl_25_2);
                    setSubFrame(iv_heart_25_1, iv_heart_25_2);
                }

                else if (selected_frame_no == 26) {
                    initSubFrame(frame26Dimensions, maskable_fl_26_1, maskable_fl_26_2);
                    setSubFrame(iv_heart_26_1, iv_heart_26_2);
                }

                else if (selected_frame_no == 27) {
                    initSubFrame(frame27Dimensions, maskable_fl_27_1, maskable_fl_27_2);
                    setSubFrame(iv_heart_27_1, iv_heart_27_2);
                }

                else if (selected_frame_no == 28) {
                    initSubFrame(frame28Dimensions, maskable_fl_28_1, maskable_fl_28_2);
                    setSubFrame(iv_heart_28_1, iv_heart_28_2);
                }

                else if (selected_frame_no == 29) {
                    initSubFrame(frame29Dimensions, maskable_fl_29_1, maskable_fl_29_2);
                    setSubFrame(iv_heart_29_1, iv_heart_29_2);
                }

                else if (selected_frame_no == 30) {
                    initSubFrame(frame30Dimensions, maskable_fl_30_1, maskable_fl_30_2);
                    setSubFrame(iv_heart_30_1, iv_heart_30_2);
                }

                else if (selected_frame_no == 31) {
                    initSubFrame(frame31Dimensions, maskable_fl_31_1, maskable_fl_31_2);
                    setSubFrame(iv_heart_31_1, iv_heart_31_2);
                }
                else if (selected_frame_no == 32) {
                    initSubFrame(frame32Dimensions, maskable_fl_32_1, maskable_fl_32_2);
                    setSubFrame(iv_heart_32_1, iv_heart_32_2);
                }
                else if (selected_frame_no == 33) {
                    initSubFrame(frame33Dimensions, maskable_fl_33_1, maskable_fl_33_2);
                    setSubFrame(iv_heart_33_1, iv_heart_33_2);
                }
                else if (selected_frame_no == 34) {
                    initSubFrame(frame34Dimensions, maskable_fl_34_1, maskable_fl_34_2);
                    setSubFrame(iv_heart_34_1, iv_heart_34_2);
                }
                else if (selected_frame_no == 35) {
                    initSubFrame(frame35Dimensions, maskable_fl_35_1, maskable_fl_35_2);
                    setSubFrame(iv_heart_35_1, iv_heart_35_2);
                }
                else if (selected_frame_no == 36) {
                    initSubFrame(frame36Dimensions, maskable_fl_36_1, maskable_fl_36_2);
                    setSubFrame(iv_heart_36_1, iv_heart_36_2);
                }
                else if (selected_frame_no == 37) {
                    initSubFrame(frame37Dimensions, maskable_fl_37_1, maskable_fl_37_2);
                    setSubFrame(iv_heart_37_1, iv_heart_37_2);
                }
                else if (selected_frame_no == 38) {
                    initSubFrame(frame38Dimensions, maskable_fl_38_1, maskable_fl_38_2);
                    setSubFrame(iv_heart_38_1, iv_heart_38_2);
                }
                else if (selected_frame_no == 39) {
                    initSubFrame(frame39Dimensions, maskable_fl_39_1, maskable_fl_39_2);
                    setSubFrame(iv_heart_39_1, iv_heart_39_2);
                }
                else if (selected_frame_no == 40) {
                    initSubFrame(frame40Dimensions, maskable_fl_40_1, maskable_fl_40_2);
                    setSubFrame(iv_heart_40_1, iv_heart_40_2);
                }
                else if (selected_frame_no == 41) {
                    initSubFrame(frame41Dimensions, maskable_fl_41_1, maskable_fl_41_2);
                    setSubFrame(iv_heart_41_1, iv_heart_41_2);
                }
                else if (selected_frame_no == 42) {
                    initSubFrame(frame42Dimensions, maskable_fl_42_1, maskable_fl_42_2);
                    setSubFrame(iv_heart_42_1, iv_heart_42_2);
                }
                else if (selected_frame_no == 43) {
                    initSubFrame(frame43Dimensions, maskable_fl_43_1, maskable_fl_43_2);
                    setSubFrame(iv_heart_43_1, iv_heart_43_2);
                }
                else if (selected_frame_no == 44) {
                    initSubFrame(frame44Dimensions, maskable_fl_44_1, maskable_fl_44_2);
                    setSubFrame(iv_heart_44_1, iv_heart_44_2);
                }
                else if (selected_frame_no == 45) {
                    initSubFrame(frame45Dimensions, maskable_fl_45_1, maskable_fl_45_2);
                    setSubFrame(iv_heart_45_1, iv_heart_45_2);
                }
                else if (selected_frame_no == 46) {
                    initSubFrame(frame46Dimensions, maskable_fl_46_1, maskable_fl_46_2);
                    setSubFrame(iv_heart_46_1, iv_heart_46_2);
                }
                else if (selected_frame_no == 47) {
                    initSubFrame(frame47Dimensions, maskable_fl_47_1, maskable_fl_47_2);
                    setSubFrame(iv_heart_47_1, iv_heart_47_2);
                }
                else if (selected_frame_no == 48) {
                    initSubFrame(frame48Dimensions, maskable_fl_48_1, maskable_fl_48_2);
                    setSubFrame(iv_heart_48_1, iv_heart_48_2);
                }
                else if (selected_frame_no == 49) {
                    initSubFrame(frame49Dimensions, maskable_fl_49_1, maskable_fl_49_2);
                    setSubFrame(iv_heart_49_1, iv_heart_49_2);
                }
                else if (selected_frame_no == 50) {
                    initSubFrame(frame50Dimensions, maskable_fl_50_1, maskable_fl_50_2);
                    setSubFrame(iv_heart_50_1, iv_heart_50_2);
                }
                else if (selected_frame_no == 51) {
                    initSubFrame(frame51Dimensions, maskable_fl_51_1, maskable_fl_51_2);
                    setSubFrame(iv_heart_51_1, iv_heart_51_2);
                }
                else if (selected_frame_no == 52) {
                    initSubFrame(frame52Dimensions, maskable_fl_52_1, maskable_fl_52_2);
                    setSubFrame(iv_heart_52_1, iv_heart_52_2);
                }
                else if (selected_frame_no == 53) {
                    initSubFrame(frame53Dimensions, maskable_fl_53_1, maskable_fl_53_2);
                    setSubFrame(iv_heart_53_1, iv_heart_53_2);
                }
                else if (selected_frame_no == 54) {
                    initSubFrame(frame54Dimensions, maskable_fl_54_1, maskable_fl_54_2);
                    setSubFrame(iv_heart_54_1, iv_heart_54_2);
                }

                else if (selected_frame_no == 55) {
                    initSubFrame(frame55Dimensions, maskable_fl_55_1, maskable_fl_55_2);
                    setSubFrame(iv_heart_55_1, iv_heart_55_2);
                }
                else if (selected_frame_no == 56) {
                    initSubFrame(frame56Dimensions, maskable_fl_56_1, maskable_fl_56_2);
                    setSubFrame(iv_heart_56_1, iv_heart_56_2);
                }
                else if (selected_frame_no == 57) {
                    initSubFrame(frame57Dimensions, maskable_fl_57_1, maskable_fl_57_2);
                    setSubFrame(iv_heart_57_1, iv_heart_57_2);
                }
                else if (selected_frame_no == 58) {
                    initSubFrame(frame58Dimensions, maskable_fl_58_1, maskable_fl_58_2);
                    setSubFrame(iv_heart_58_1, iv_heart_58_2);
                }
                else if (selected_frame_no == 59) {
                    initSubFrame(frame59Dimensions, maskable_fl_59_1, maskable_fl_59_2);
                    setSubFrame(iv_heart_59_1, iv_heart_59_2);
                }
                else if (selected_frame_no == 60) {
                    initSubFrame(frame60Dimensions, maskable_fl_60_1, maskable_fl_60_2);
                    setSubFrame(iv_heart_60_1, iv_heart_60_2);
                }

                iv_frame.getX();
                iv_frame.getY();
                Log.e("device_width", "" + device_width);
            }
        });
        System.gc();
    }

    // Applies frame masks from drawable ids: both slots when the photos are new, otherwise only
    // the selected slot, so the other slot keeps its mask.
    private void setMasking( MaskableFrameLayout1 maskableFrameLayout1, MaskableFrameLayout2 maskableFrameLayout2, int frameNo1, int frameNo2) {

        Log.e("setMasking", "isFromStart --> " + Share.isFromStart);
        Log.e("setMasking", "isFromPickup --> " + Share.isFromPickup);

        if (Share.isFromStart || Share.isFromPickup) {
            maskableFrameLayout1.setMask(frameNo1);
            maskableFrameLayout2.setMask(frameNo2);
        } else {
            if (isSelectFirstImage()) {
                maskableFrameLayout1.setMask(frameNo1);
            } else {
                maskableFrameLayout2.setMask(frameNo2);
            }
        }

        System.gc();

    }

    // Same choice for masks read from files; an exception or OutOfMemoryError leaves the masks as
    // they were and is only printed.
    private void setMasking( MaskableFrameLayout1 maskableFrameLayout1, MaskableFrameLayout2 maskableFrameLayout2, Drawable drawable1, Drawable drawable2) {

        Log.e("setMasking", "isFromStart --> " + Share.isFromStart);
        Log.e("setMasking", "isFromPickup --> " + Share.isFromPickup);

        try {
            if (Share.isFromStart || Share.isFromPickup) {
                maskableFrameLayout1.setMask(drawable1);
                maskableFrameLayout2.setMask(drawable2);
            } else {
                if (isSelectFirstImage()) {
                    maskableFrameLayout1.setMask(drawable1);
                } else {
                    maskableFrameLayout2.setMask(drawable2);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            System.gc();
        }
    }

    // Static and called from showSelection. On the UI thread it sets the bar to the selected
    // slot's saved opacity or to 0, refreshes the label, enables or disables the bar and clears
    // isFromImgSelection. The slot comes from Share.isSelectFirstImage, which showSelection and
    // showCameraGalleryDialog set, not from the tag.
    public static void setOverlayOpacityEnabled(final boolean isEnabled) {

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.e("opacity: ", "isEnabled --> " + isEnabled);

                if (isEnabled) {
                    Log.e("opacity: ", "Share.isSelectFirstImage --> " + Share.isSelectFirstImage);
                    if (Share.isSelectFirstImage) {
                        Log.e("opacity: ", "overlay_opacity1 --> " + overlay_opacity1);
                        // Moving the bar here fires its listener, which starts MakingOverlay
                        // unless isFromImgSelection is true.
                        sb_opacity.setProgress(overlay_opacity1);
                    } else {
                        Log.e("opacity: ", "overlay_opacity2 --> " + overlay_opacity2);
                        sb_opacity.setProgress(overlay_opacity2);
                    }
                } else {
                    sb_opacity.setProgress(0);
                }

                tv_progress.setText("" + (sb_opacity.getProgress() * 100) / maxOpacity);

                sb_opacity.setEnabled(isEnabled);
                // Cleared after the bar has moved, so the listener skips only this update.
                isFromImgSelection = false;
            }
        });

    }

    // Opens the overlay strip from cached tiles, or builds them with setOverlayRowThumb; on
    // reattach it highlights the selected slot's overlay.
    private void setOverlayThumbRow() {
        if (Share.view_list_overlay.size() == 0) {
            new setOverlayRowThumb().execute();
        } else {
            ll_row_overlay.removeAllViews();
            showOverlayViewRow();
            for (int i = 0; i < Share.view_list_overlay.size(); i++) {
                RemoveParent(Share.view_list_overlay.get(i));

                ll_row_overlay.addView(Share.view_list_overlay.get(i));
            }
            int mPosition = 0;
            if (isSelectFirstImage()) {
                mPosition = selected_overlay_pos1;
            } else {
                mPosition = selected_overlay_pos2;
            }
            for (int i = 0; i < ll_row_overlay.getChildCount(); i++) {
                View mTempOverlayPos = ll_row_overlay.getChildAt(i);
                SelectableRoundedImageView mItemBg = mTempOverlayPos.findViewById(R.id.iv_border);
                mItemBg.setBackgroundResource((mPosition == i ? R.drawable.selected_item_border : R.drawable.frame_border));
            }
        }
    }

    // Rebuilds the sticker category strip on each open, sizing tiles like setControlViews: tile
    // width from the DPI bucket and image height 6 or 12 percent of the screen height. Each tile
    // opens SymbolActivity for its category.
    private void setStrickerViews() {
        ll_row_sticker.removeAllViews();

        // Calculate ActionBar mHeight
        TypedValue tv = new TypedValue();
        int mHeight = 0;

        if (getTheme().resolveAttribute(R.attr.actionBarSize, tv, true)) {
            mHeight = TypedValue.complexToDimensionPixelSize(tv.data, getResources()
                    .getDisplayMetrics());
        }

        String dpi = DisplayMetricsHandler.getDPI();

        Log.e("TAG", "Dpi :" + dpi);

        TelephonyManager phoneManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);

        int phoneType = phoneManager.getPhoneType();        //Getting Phone Type
        if (phoneType == TelephonyManager.PHONE_TYPE_NONE) {        //Check For Phone Type is Tablet
            Log.e("TAG", "Tablet");
            Share.SYMBOL_FLAG = true;
        } else {                                     //Phone Type is Mobile
            Log.e("TAG", "Mobile");
            Share.SYMBOL_FLAG = false;
        }

        if (dpi.equals("MDPI")) {
            mHeight = Share.screenWidth / 4;
        }
        if (dpi.equals("HDPI")) {
            mHeight = Share.screenWidth / 6;
            Share.HDPI_FLAG = true;
        }
        if (dpi.equals("XHDPI")) {
            mHeight = Share.screenWidth / 6;
        }
        if (dpi.equals("XXHDPI")) {
            mHeight = Share.screenWidth / 6;
        }
        int mImgHeight;
        if (Share.SYMBOL_FLAG) {
            Share.SYMBOL_FLAG = false;
            mImgHeight = (int) (getResources().getDisplayMetrics().heightPixels * 0.06);
        } else if (Share.HDPI_FLAG) {
            Share.HDPI_FLAG = false;
            mImgHeight = (int) (getResources().getDisplayMetrics().heightPixels * 0.06);
        } else {
            mImgHeight = (int) (getResources().getDisplayMetrics().heightPixels * 0.12);
        }
        for (int i = 0; i < mStickers.length; i++) {
            View inflate = getLayoutInflater()
                    .inflate(R.layout.row_sticker_symbol, null);
            LinearLayout mImgLayout = inflate.findViewById(R.id.ll_row_sticker_layout);
            mImgLayout.getLayoutParams().width = mHeight;
            ImageView mStrickerImg = inflate.findViewById(R.id.iv_row_sticker_item);
            mStrickerImg.getLayoutParams().height = mImgHeight;
            mStrickerImg.setImageResource(mStickers[i]);
            // Copied into a final local because the click listener captures it.
            final int finalI = i;
            inflate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    redirectActivitySymbol(finalI);
                }
            });
            ll_row_sticker.addView(inflate);
        }
        showSymbolViewRow();
    }

    // Puts bitmaps into the photo views and resets their view scale to 1. For new photos both
    // slots are set, preferring mTempBitmap1 and 2 when both exist and bitmap1 and 2 otherwise; in
    // other cases only the selected slot gets its mTempBitmap. Ends by setting Share.isFromStart,
    // so later masking passes handle both slots until the pick dialog clears it.
    private void setSubFrame(CustomImageView imageView1, CustomImageView imageView2) {
        Log.e("setSubFrame", "isFromStart --> " + Share.isFromStart);
        Log.e("setSubFrame", "isFromPickup --> " + Share.isFromPickup);

        if (Share.isFromStart || Share.isFromPickup) {
            Log.e("setSubFrame", "mTempBitmap1 --> " + mTempBitmap1);
            Log.e("setSubFrame", "mTempBitmap2 --> " + mTempBitmap2);
            if (mTempBitmap1 != null && mTempBitmap2 != null) {
                imageView1.setImageBitmap(mTempBitmap1);
                imageView2.setImageBitmap(mTempBitmap2);
            } else {
                imageView1.setImageBitmap(bitmap1);
                imageView2.setImageBitmap(bitmap2);
            }
            imageView1.setScaleX(1);
            imageView1.setScaleY(1);
            imageView2.setScaleX(1);
            imageView2.setScaleY(1);
        } else {
            if (isSelectFirstImage()) {
                imageView1.setImageBitmap(mTempBitmap1);
                imageView1.setScaleX(1);
                imageView1.setScaleY(1);
            } else {
                imageView2.setImageBitmap(mTempBitmap2);
                imageView2.setScaleX(1);
                imageView2.setScaleY(1);
            }
        }
        Share.isFromStart = true;


    }

    // Tags the 120 photo views, two for each of 60 frames, with their id names.
    private void setTagToAllView() {
        for (int i = 1; i <= (mframes.length + online_frames_no); i++) {
            for (int j = 1; j <= 2; j++) {
                getSubFrameImage("iv_heart_" + i + "_" + j).setTag("iv_heart_" + i + "_" + j);
            }
        }
    }

    // Lists images in the thumb folder and marks the frames downloaded only when exactly 40 are
    // there.
    private File[] setThumb() {
        File[] mSubFramePath = new File[0];

        try {
            File thumbPath = new File(getExternalCacheDir() + "/thumb");
            if (thumbPath.exists()) {
                mSubFramePath = thumbPath.listFiles(new FilenameFilter() {
                    public boolean accept(File dir, String name) {
                        return name.endsWith(".jpg") || name.endsWith(".jpeg") ||
                                name.endsWith(".png");
                    }
                });
            }

            Log.e("TAG", "all Thumb file size:==>" + mSubFramePath.length);

            if (mSubFramePath != null && mSubFramePath.length == online_frames_no)
                SharedPrefs.savePref(getApplicationContext(), "is_frames_download", true);
            else
                SharedPrefs.savePref(getApplicationContext(), "is_frames_download", false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mSubFramePath;
    }

    // Offers camera or gallery for the selected slot. Both choices set Share.isFromStart false and
    // isFromPickup true; camera results arrive in onActivityResult, and the gallery opens
    // PhotoPickupActivity for one image.
    private void showCameraGalleryDialog() {
        final Dialog pictureDialog = new Dialog(this);
        pictureDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        pictureDialog.setContentView(R.layout.dlg_camera_gallery);
        pictureDialog.getWindow().setLayout(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        pictureDialog.setCancelable(true);
        pictureDialog.setCanceledOnTouchOutside(true);
        if (!activity.isFinishing()) {
            pictureDialog.show();
        }

        // Copied when the dialog opens, while the selection is still set.
        Share.isSelectFirstImage = isSelectFirstImage();

        pictureDialog.findViewById(R.id.tv_camera).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pictureDialog.cancel();
                Share.isFromStart = false;
                Share.isFromPickup = true;
                // The camera result comes back through onActivityResult.
                ImagePicker.pickImage(SetupActivity.activity, true);
            }
        });

        pictureDialog.findViewById(R.id.tv_gallery).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pictureDialog.cancel();
                Share.isFromStart = false;
                Share.isFromPickup = true;
                // One image is needed for the slot being replaced, and the picked list and click
                // count start empty.
                Share.neededImages = 1;

                Share.selected_image_list.clear();
                Share.clickcount = 0;

                Intent intent = new Intent(activity, PhotoPickupActivity.class);
                intent.putExtra("from", "doubleLocket");
                intent.putExtra("start", false);
                startActivity(intent);

            }
        });
    }

    // Opens the control row: slides the background up and the menu down and away, shows the zoom
    // bar, hides the opacity bar and slides the cancel bar in.
    private void showControlViewRow() {
        ll_row_control.setVisibility(View.VISIBLE);

        rl_background.setVisibility(View.VISIBLE);
        bottomDown = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.bottom_up);
        rl_background.startAnimation(bottomDown);
        bottomDown = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.bottom_down);
        ll_menu.startAnimation(bottomDown);
        ll_menu.setVisibility(View.GONE);
        ll_overlay_opacity.setVisibility(View.INVISIBLE);
        ll_zoom.setVisibility(View.VISIBLE);

        ll_cancel.setVisibility(View.VISIBLE);
        bottomDown = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.bottom_up);
        ll_cancel.startAnimation(bottomDown);
    }

    // Same sequence for the effects strip, with both bars hidden.
    private void showEffectViewRow() {
        hv_scroll_effects.setVisibility(View.VISIBLE);

        rl_background.setVisibility(View.VISIBLE);
        bottomDown = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.bottom_up);
        rl_background.startAnimation(bottomDown);
        bottomDown = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.bottom_down);
        ll_menu.startAnimation(bottomDown);
        ll_menu.setVisibility(View.GONE);
        ll_overlay_opacity.setVisibility(View.INVISIBLE);
        ll_zoom.setVisibility(View.INVISIBLE);
        ll_cancel.setVisibility(View.VISIBLE);
        bottomDown = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.bottom_up);
        ll_cancel.startAnimation(bottomDown);
    }

    // Same sequence for the frame strip, with both bars hidden.
    private void showFramesViewRow() {
        hv_scroll_frame.setVisibility(View.VISIBLE);

        rl_background.setVisibility(View.VISIBLE);
        bottomDown = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.bottom_up);
        rl_background.startAnimation(bottomDown);
        bottomDown = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.bottom_down);
        ll_menu.startAnimation(bottomDown);
        ll_menu.setVisibility(View.GONE);
        ll_overlay_opacity.setVisibility(View.INVISIBLE);
        ll_zoom.setVisibility(View.INVISIBLE);
        ll_cancel.setVisibility(View.VISIBLE);
        bottomDown = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.bottom_up);
        ll_cancel.startAnimation(bottomDown);
    }

    // Same sequence for the overlay strip, then turns the opacity bar on for a slot with an
    // overlay and off for one without; a slot with no base bitmap leaves the bar as it is.
    private void showOverlayViewRow() {
        hv_scroll_overlay.setVisibility(View.VISIBLE);

        rl_background.setVisibility(View.VISIBLE);
        bottomDown = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.bottom_up);
        rl_background.startAnimation(bottomDown);
        bottomDown = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.bottom_down);
        ll_menu.startAnimation(bottomDown);
        ll_menu.setVisibility(View.GONE);
        ll_overlay_opacity.setVisibility(View.VISIBLE);
        ll_zoom.setVisibility(View.INVISIBLE);
        ll_cancel.setVisibility(View.VISIBLE);
        bottomDown = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.bottom_up);
        ll_cancel.startAnimation(bottomDown);
        if (isSelectFirstImage()) {
            if (Share.final_bitmap1 == null) {
                return;
            }
            Log.e("showOverlayViewRow", "selected_overlay_pos1 --> " + selected_overlay_pos1);
            if (selected_overlay_pos1 == 0) {
                setOverlayOpacityEnabled(false);
                return;
            }
        } else {
            if (Share.final_bitmap2 == null) {
                return;
            }
            Log.e("showOverlayViewRow", "selected_overlay_pos2 --> " + selected_overlay_pos2);
            if (selected_overlay_pos2 == 0) {
                setOverlayOpacityEnabled(false);
                return;
            }
        }
        setOverlayOpacityEnabled(true);
    }

    ArrayList<DimensionsModel> dimensionsModels = new ArrayList<>();

    // Static entry point for selecting a photo; temp is an iv_heart id name ending in 1 or 2. It
    // stores the tag, draws the red outline 8 pixels larger than that slot and clears the other,
    // then syncs whichever strip is open to the new slot: the opacity bar and overlay highlight,
    // the effect tiles, or the zoom bar.
    public static void showSelection(String temp) {

        selected_subframe_tag = temp;

        // temp is reused for the last character, the slot number.
        temp = temp.substring(temp.length() - 1);
        int selected_item = 0;

        Log.e("showSelection", "temp --> " + temp);

        switch (temp) {
            case "1":
                Share.isSelectFirstImage = true;    // img selection

                ll_selection_one.getLayoutParams().width = ((int) frame1_width + 8);
                ll_selection_one.getLayoutParams().height = ((int) frame1_height + 8);

                // Offset by 2.57 pixels up and left so the enlarged outline sits around the slot.
                ll_selection_one.setX((float) ((double) frame1_x - 2.57));
                ll_selection_one.setY((float) ((double) frame1_y - 2.57));

                ll_selection_one.setPadding(1, 1, 1, 1);
                ll_selection_one.setBackgroundResource(R.drawable.red_border);

                ll_selection_two.setBackgroundResource(R.drawable.transparent_border);
                break;

            case "2":
                Share.isSelectFirstImage = false;   // img selection

                ll_selection_two.getLayoutParams().width = ((int) frame2_width + 8);
                ll_selection_two.getLayoutParams().height = ((int) frame2_height + 8);

                ll_selection_two.setX((float) ((double) frame2_x - 2.57));
                ll_selection_two.setY((float) ((double) frame2_y - 2.57));

                ll_selection_two.setPadding(1, 1, 1, 1);
                ll_selection_two.setBackgroundResource(R.drawable.red_border);

                ll_selection_one.setBackgroundResource(R.drawable.transparent_border);
                break;
        }

        // Overlay strip open: the flag is set first, so moving the bar to the slot's saved opacity
        // does not recompose the overlay.
        if (rl_background.getVisibility() == View.VISIBLE && hv_scroll_overlay.getVisibility() == View.VISIBLE) {   // overlay opacity progress
            isFromImgSelection = true;

            switch (temp) {
                case "1":
                    selected_item = selected_overlay_pos1;
                    sb_opacity.setProgress(overlay_opacity1);

                    if (isOpacityApplied1) {
                        setOverlayOpacityEnabled(true);
                    } else {
                        setOverlayOpacityEnabled(false);
                    }
                    break;

                case "2":
                    selected_item = selected_overlay_pos2;
                    sb_opacity.setProgress(overlay_opacity2);

                    if (isOpacityApplied2) {
                        setOverlayOpacityEnabled(true);
                    } else {
                        setOverlayOpacityEnabled(false);
                    }
                    break;

            }
            for (int j = 0; j < ll_row_overlay.getChildCount(); j++) {
                View v = ll_row_overlay.getChildAt(j);
                SelectableRoundedImageView layout = v.findViewById(R.id.iv_border);
                //selected item
                if (selected_item == j) {
                    layout.setBackgroundResource(R.drawable.selected_item_border);
                } else {
                    //border
                    layout.setBackgroundResource(R.drawable.frame_border);
                }
            }
        } else if (rl_background.getVisibility() == View.VISIBLE && hv_scroll_effects.getVisibility() == View.VISIBLE) {   //effect

            // Effects strip open and the slot really changed: cancel and reopen the strip so it
            // shows the new slot's tiles, then highlight that slot's effect.
            if (!temp_selected_subframe.equals("") && !temp_selected_subframe.equals(selected_subframe_tag)) {   //effect

                // The cancel click also commits the effect bases, as it does when the user taps
                // cancel.
                iv_cancel.performClick();
                iv_effect.performClick();

                switch (temp) {
                    case "1":
                        selected_item = selected_efect_id1;
                        break;

                    case "2":
                        selected_item = selected_efect_id2;
                        break;
                }

                Log.e("showSelection: ", "temp --> " + temp + " selected_item --> " + selected_item);

                for (int j = 0; j < ll_row_effects.getChildCount(); j++) {
                    View v = ll_row_effects.getChildAt(j);
                    SelectableRoundedImageView layout = v.findViewById(R.id.iv_border);
                    //selected item
                    if (selected_item == j) {
                        layout.setBackgroundResource(R.drawable.selected_item_border);
                    } else {
                        //border
                        layout.setBackgroundResource(R.drawable.frame_border);
                    }
                }
            }
        } else if (rl_background.getVisibility() == View.VISIBLE && ll_row_control.getVisibility() == View.VISIBLE) {   //zoom frame

            switch (temp) {
                case "1":
                    // Zoom row open: restore the slot's saved zoom; the flag is set only when the
                    // value differs, since setProgress fires no callback otherwise.
                    mIsZoomFromImgSelect = sb_zoom.getProgress() != mSetZoom1;
                    sb_zoom.setProgress(mSetZoom1);
                    break;

                case "2":
                    mIsZoomFromImgSelect = sb_zoom.getProgress() != mSetZoom2;
                    sb_zoom.setProgress(mSetZoom2);
                    break;

            }

        }

        // Remembered for the next call's slot-switch test.
        temp_selected_subframe = selected_subframe_tag;
    }

    // Same sequence for the sticker strip, except that the slide-in animation runs on the cancel
    // button itself.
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

    // Fills the frame's rectangles first, then shows the frame; setFrame leads to the layout
    // listener that reads them.
    private void startMasking() {

        setFrameDimen();
        setFrame();
    }

    // Opens StickerActivity on the saved file and clears asyncTask, so onResume does not open it a
    // second time.
    private void viewSaveImage() {
        asyncTask = null;

        Intent intent = new Intent(activity, StickerActivity.class);
        intent.putExtra("image", imageFileName);
        startActivity(intent);
        overridePendingTransition(R.anim.right_in, R.anim.left_out);
    }

    // Detaches a cached tile by emptying its old parent, which must be a LinearLayout; addView
    // throws IllegalStateException for a view that still has a parent.
    public void RemoveParent(View v) {
        LinearLayout view = (LinearLayout) v.getParent();
        if (view != null && view.getChildCount() > 0) {
            view.removeAllViews(); // clear if any imageview is there
        }

    }

    // Composites the selected slot's overlay over its base: a new ARGB_8888 bitmap the size of
    // Share.final_bitmap1 or 2, the base drawn opaque, then the overlay scaled to that size and
    // drawn with alpha equal to the bar's progress, which is also saved for the slot. At progress
    // 45 the alpha is 45 of 255 and the label reads 50. On OutOfMemoryError the bitmap made so
    // far, possibly null, is returned.
    public Bitmap get_overlay() {
        Bitmap bitmap_final = null;
        try {

            Bitmap overlayBitmap;
            if (isSelectFirstImage()) {

                bitmap_final = Bitmap.createBitmap(Share.final_bitmap1.getWidth(), Share.final_bitmap1.getHeight(), Bitmap.Config.ARGB_8888);

                overlayBitmap = Bitmap.createScaledBitmap(Share.ReduceBitmap(BitmapFactory.decodeResource(getResources(), selected_overlay1)), Share.final_bitmap1.getWidth(), Share.final_bitmap1.getHeight(), false);

                Canvas canvas = new Canvas(bitmap_final);
                canvas.drawBitmap(Share.final_bitmap1, 0, 0, new Paint());

                Paint paint = new Paint();
                paint.setAlpha(sb_opacity.getProgress());
                canvas.drawBitmap(overlayBitmap, 0, 0, paint);

                overlay_opacity1 = sb_opacity.getProgress();
            } else {

                bitmap_final = Bitmap.createBitmap(Share.final_bitmap2.getWidth(), Share.final_bitmap2.getHeight(), Bitmap.Config.ARGB_8888);

                overlayBitmap = Bitmap.createScaledBitmap(Share.ReduceBitmap(BitmapFactory.decodeResource(getResources(), selected_overlay2)), Share.final_bitmap2.getWidth(), Share.final_bitmap2.getHeight(), false);

                Canvas canvas = new Canvas(bitmap_final);
                canvas.drawBitmap(Share.final_bitmap2, 0, 0, new Paint());

                Paint paint = new Paint();
                paint.setAlpha(sb_opacity.getProgress());
                canvas.drawBitmap(overlayBitmap, 0, 0, paint);

                overlay_opacity2 = sb_opacity.getProgress();
            }

            // The scaled overlay copy is recycled once drawn; the result keeps its own pixels.
            freeBitmapMemory(overlayBitmap);

        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            System.gc();
        }
        return bitmap_final;
    }

    // Handles the camera branch of the picker: for request code 234 with RESULT_OK it adds the
    // captured file's path to Share.selected_image_list and opens CropImageActivity marked as from
    // doubleLocket. A result whose file does not exist is dropped.
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            if (requestCode == 234) {

                Share.imageUrl = null;

                Uri captureUri = ImagePicker.getImageFromResult(this, requestCode, resultCode, data);
                if (captureUri != null)
                    Log.e("MainActivity", "captureUri  " + captureUri.getPath());

                if (captureUri != null) {

                    File file = new File(captureUri.getPath());
                    if (file.exists()) {

                        Share.selected_image_list.add(file.getAbsolutePath());

                        Log.e("MainActivity", "Share.selected_image_list  " + Share.selected_image_list.size());

                        Intent j = new Intent(this, CropImageActivity.class);
                        j.putExtra("from", "doubleLocket");
                        startActivity(j);
                    }
                }
            }
        }
    }

    // Asks before leaving; Yes runs cleanAll, finishes and plays the left-to-right transition, No
    // only closes the dialog.
    @Override
    public void onBackPressed() {

        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_confirmation);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        Button btnOk = dialog.findViewById(R.id.btn_yes);
        Button btnCancel = dialog.findViewById(R.id.btn_no);

        dialog.findViewById(R.id.upper_view).setVisibility(View.GONE);

        btnCancel.setOnClickListener(view -> {
                dialog.dismiss();
                dialog.dismiss();
        });

        btnOk.setOnClickListener(view -> {

                dialog.dismiss();

                cleanAll();
                finish();
                overridePendingTransition(R.anim.left_in, R.anim.right_out);
        });

        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        // The dialog is 90 percent of the screen width.
        window.setLayout((int) ((double) DisplayMetricsHandler.getScreenWidth() * 0.9), WindowManager.LayoutParams.WRAP_CONTENT);

        if (!activity.isFinishing() && !dialog.isShowing()) {
            dialog.show();
        }
    }

    // Key listener on the download dialog: Back opens the cancel-download prompt and returns
    // false, any other key returns true and is consumed. The dialog is not cancelable, so Back
    // alone never closes it.
    private class DialogKeyListener implements DialogInterface.OnKeyListener {
        @Override
        public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
            Log.e("onKeyDown: ", "onKeyDown");
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                // Back key asks whether to cancel the download
                Log.e("onKeyDown: ", "onKeyDown KEYCODE_BACK");
                if (alertDialog != null && !alertDialog.isShowing()) {
                    alertDialog.show();
                }
                return false;
            }
            return true;
        }
    }

    // Builds dialog 0, the download progress dialog, with its cancel prompt and key listener. The
    // activity keeps managed dialogs per id, so this runs on the first showDialog(0) only and
    // later downloads reuse the same pDialog.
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

                // create alertdialog
                alertDialogBuilder = new AlertDialog.Builder(activity);
                // The prompt's Yes runs canceledDownload; No only closes the prompt.
                alertDialogBuilder.setCancelable(true);
                alertDialogBuilder.setMessage(getResources().getString(R.string.cancel_download_msg))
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
                alertDialog = alertDialogBuilder.create();

                DialogKeyListener key = new DialogKeyListener();
                pDialog.setOnKeyListener(key);
                if (!activity.isFinishing()) {
                    pDialog.show();
                }
                // Closing the progress dialog for any reason cancels and nulls the download task
                // and hides the prompt, so dismissDialog(0) ends the task as well.
                pDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        Log.e("onCreateDialog", "onDismiss");
                        try {
                            if (framesDownloadTask != null) {
                                framesDownloadTask.cancel(true);
                                framesDownloadTask = null;
                            }
                            if (!activity.isFinishing()) {
                                if (alertDialog != null && alertDialog.isShowing()) {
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


    // Drops the static reference to this instance.
    @Override
    protected void onDestroy() {
        super.onDestroy();
        activity = null;
    }


    // Order matters: activity must be set before initViews, whose tasks show dialogs on it, and
    // findViews must fill the fields that initViews wires.
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_frame_setup);

        activity = this;
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getApplicationContext());
        findViews();
        initViews();

        // The cache folder is created only when Share.RestartAppStorage returns true.
        if (Share.RestartAppStorage(activity)) {
            createExternalStoragePrivateFile();
        }

    }

    // Dispatches the menu, strip and control buttons. The four arrows move the selected photo's
    // image matrix by one pixel.
    @Override
    public void onClick(View v) {
        Matrix m;
        switch (v.getId()) {


            case R.id.iv_control_left:
                if (selectedImageView() != null ) {
                    // The matrix is changed in place and handed back so the view applies it.
                    m = selectedImageView().getCurrentImageMatrix();
                    if (m != null) {
                        m.postTranslate(-1, 0);
                        selectedImageView().setCurrentImageMatrix(m);
                    }
                }
                break;

            case R.id.iv_control_top:
                if (selectedImageView() != null) {
                    m = selectedImageView().getCurrentImageMatrix();
                    if (m != null) {
                        m.postTranslate(0, -1);
                        selectedImageView().setCurrentImageMatrix(m);
                    }

                }
                break;

            case R.id.iv_control_right:
                if (selectedImageView() != null) {
                    m = selectedImageView().getCurrentImageMatrix();
                    if (m != null) {
                        m.postTranslate(1, 0);
                        selectedImageView().setCurrentImageMatrix(m);
                    }

                }
                break;

            case R.id.iv_control_bottom:
                if (selectedImageView() != null) {
                    m = selectedImageView().getCurrentImageMatrix();
                    if (m != null) {
                        m.postTranslate(0, 1);
                        selectedImageView().setCurrentImageMatrix(m);
                    }

                }
                break;

            case R.id.iv_cancel:
                // Cancel from the effects strip: the visit's effect flags are cleared, and a slot
                // with both a filter and an overlay keeps its current image as the new base in
                // Share.final_bitmap1 or 2.
                if (isFrom.equals("effect")) {
                    if (isEffectFlag1) {
                        isEffectFlag1 = false;

                    }
                    if (isEffectFlag2) {
                        isEffectFlag2 = false;
                    }
                    if (isOverlayApplied1 && isEffectApplied1) {
                        Share.final_bitmap1 = mTempBitmap1;
                    }
                    if (isOverlayApplied2 && isEffectApplied2) {
                        Share.final_bitmap2 = mTempBitmap2;
                    }

                } else if (isFrom.equals("overlay")) {
                    if (isOverlayFlag1) {
                        isOverlayFlag1 = false;
                    }
                    if (isOverlayFlag2) {
                        isOverlayFlag2 = false;
                    }
                    if (isEffectApplied1 && isOverlayApplied1) {
                        Share.final_bitmap1 = mTempBitmap1;
                        gpuImage1.setImage(Share.final_bitmap1);
                    }
                    if (isEffectApplied2 && isOverlayApplied2) {
                        Share.final_bitmap2 = mTempBitmap2;
                        gpuImage2.setImage(Share.final_bitmap2);

                    }
                }
                // Slide the menu back and the background and cancel bar away, hiding both bars.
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

            case R.id.iv_back:
                onBackPressed();
                break;

            case R.id.iv_gallery:
                // isFrom is cleared so a later cancel does not touch the effect or overlay flags.
                isFrom = "";
                if (canSelectPhoto()) {
                    option_name = "choose_image";
                    openCameraGallery();
                }
                break;
            case R.id.iv_add_text:
                isFrom = "";
                removeSelection();
                startActivity(new Intent(activity, FontActivity.class));
                overridePendingTransition(R.anim.right_in, R.anim.left_out);
                break;
            case R.id.iv_control:
                isFrom = "";
                if (canSelectPhoto()) {
                    // Restore the slot's saved zoom before showing the row; this move is not
                    // flagged as one-shot, so when the value changes the listener applies that
                    // scale to the photo.
                    if (isSelectFirstImage()){
                        sb_zoom.setProgress(mSetZoom1);

                    }else  sb_zoom.setProgress(mSetZoom2);
                    hideBottomSubMenu();
                    showControlViewRow();
                }
                break;
            // Swapping works without a selected photo; swapComponents clears the selection itself.
            case R.id.iv_image_swap:
                new swapComponents().execute();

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
            case R.id.iv_frames:
                Log.e("onClick", "iv_frame");
                isFrom = "";
                hideBottomSubMenu();
                setFramesThumbRow();
                break;
            case R.id.iv_symbol:
                Log.e("onClick", "iv_symbol");
                isFrom = "";
                removeSelection();
                hideBottomSubMenu();
                setStrickerViews();
                break;
            case R.id.iv_reset:

                // Yes reruns selectFrame on the current frame, which resets zoom and redoes the
                // masking.
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity, R.style.MyAlertDialog);
                alertDialog.setMessage(getString(R.string.reset_confirmation)).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.cancel();
                        selectFrame(selected_frame_no);

                    }
                }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.cancel();
                    }
                });
                alertDialog.show();
                break;
            case R.id.iv_save:
                // Disabled until onResume, a failed save or the missing-photo toast enables it
                // again, so a second tap cannot start a second save.
                iv_save.setEnabled(false);
                isFrom = "";
                option_name = "save";
                openSaveImage();
                break;
        }
    }


    // Cancels a running save task and closes its dialog when the screen leaves the foreground;
    // onStop does the same.
    @Override
    protected void onPause() {
        super.onPause();
        if (asyncTask != null) {
            asyncTask.cancel(true);
            if (!activity.isFinishing()) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }
        }
    }

    // Handles both request codes. An empty permission array means the request was interrupted and
    // is ignored. If anything is refused, permissions that may still be asked for are requested
    // again at once, and a permission refused for good leads, once, to a prompt offering the app's
    // settings page.
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        if (permissions.length == 0) {
            return;
        }
        Share.isAppOpenAdShow = false;
        boolean allPermissionsGranted = true;
        if (grantResults.length > 0) {
            // One refused result is enough to take the refusal path.
            for (int grantResult : grantResults) {
                if (grantResult != PackageManager.PERMISSION_GRANTED) {
                    allPermissionsGranted = false;
                    break;
                }
            }
        }

        if (!allPermissionsGranted) {
            boolean somePermissionsForeverDenied = false;
            Share.isAppOpenAdShow = false;

            for (String permission : permissions) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                    //denied
                    Log.e("denied", permission);
                    // A re-request is sent per askable permission, each with the full set for its
                    // code.
                    if (requestCode == 0) {
                        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 0);
                    } else {
                        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
                    }
                } else {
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
            if (somePermissionsForeverDenied) {
                Share.isAppOpenAdShow = false;
                // open setting permission window
                if (!isOpenPermissionDial) {
                    String permiession_title = "";
                    if (requestCode == 0) {
                        permiession_title = "storage";
                    } else {
                        permiession_title = getPermissionTitle();
                    }
                    // The negative button, labelled Ok, opens this app's details page in Settings;
                    // the positive button, labelled Cancel, only closes the prompt.
                    new androidx.appcompat.app.AlertDialog.Builder(this)
                            .setTitle("Permissions Required")
                            .setMessage("Please allow permission for " + permiession_title)
                            .setNegativeButton("Ok", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Share.isAppOpenAdShow = false;
                                    dialog.dismiss();
                                    isOpenPermissionDial = false;
                                    // The package URI picks this app's own details page;
                                    // FLAG_ACTIVITY_NEW_TASK starts Settings in its own task.
                                    final Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).setData(Uri.fromParts("package", getPackageName(), null));
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(intent);
                                }
                            })
                            .setPositiveButton("Cancel", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    isOpenPermissionDial = false;
                                }
                            }).setCancelable(false)
                            .create().show();
                    // Set once the prompt is shown, so no second prompt stacks up until a button
                    // clears it.
                    isOpenPermissionDial = true;
                }
            }
        } else {
            // Once everything is granted, the action that asked is retried: code 0 saves or starts
            // the frames download, code 1 opens the camera or gallery.
            if (requestCode == 0 && option_name.equals("frames")) {
                if (NetworkManager.isInternetConnected(getApplicationContext())) {
                    isFrom = "";
                    iv_cancel.performClick();
                    framesDownloadTask = new DownloadFrames();
                    framesDownloadTask.execute();
                } else {
                    Share.showAlert(activity, getString(R.string.app_name), getString(R.string.interner_error));
                }
            } else if (requestCode == 0) {
                openSaveImage();
            } else if (requestCode == 1) {
                openCameraGallery();
            }
        }
    }

    // Runs on each return to the screen when Share.RestartAppStorage allows: re-enables saving,
    // takes typed text and a picked symbol as stickers, loads a newly cropped photo into the
    // selected slot, and opens the saved image when a save has finished. The ad check at the end
    // runs regardless.
    @Override
    protected void onResume() {
        super.onResume();
        if (Share.RestartAppStorage(activity)) {
            iv_save.setEnabled(true);

            // Text typed in FontActivity comes back as a sticker; an edited text replaces the
            // sticker it was opened from.
            stickerView.takeTypedText();

            if (Share.isFromSymbol) {
                Log.e("onResume", "Share.isFromSymbol --> " + Share.isFromSymbol);
                Share.isFromSymbol = false;

                if (Share.SYMBOL != null) {
                    // Share.SYMBOL holds a drawable resource name, opened through an
                    // android.resource URI.
                    Uri stickerUri = Uri.parse("android.resource://" + getPackageName() + "/drawable/" + Share.SYMBOL);
                    try {
                        InputStream inputStream = getContentResolver().openInputStream(stickerUri);
                        Drawable drawable = Drawable.createFromStream(inputStream, stickerUri.toString());
                        Share.closeQuietly(inputStream);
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

            // When neither start flag is set and a crop is waiting, it replaces the selected
            // slot's photo: that slot's effect, overlay, zoom and opacity are reset, the file is
            // decoded, and its effect tiles are dropped so they are rebuilt from the new photo.
            if (!Share.isFromStart && !Share.isFromPickup) {
                Log.e("onResume", "Share.al_cropped_image --> " + Share.al_cropped_image.size());
                if (Share.al_cropped_image.size() > 0) {
                    if (isSelectFirstImage()) {
                        selected_efect_id1 = 0;
                        selected_overlay_pos1 = 0;
                        mSetZoom1 = 0;
                        overlay_opacity1 = 0;
                        isOpacityApplied1 = false;

                        if (Share.al_cropped_image != null && Share.al_cropped_image.size() > 0) {
                            // Both slots read from entry 0: One.png for slot one and Two.png for
                            // slot two.
                            File file1 = new File(Share.al_cropped_image.get(0), "One.png");
                            try {
                                bitmap1 = Share.CompressBitmap(Share.decodeFile(file1));
                                if (bitmap1 != null) {
                                    Log.e("TAG", "bitmap1 height:===>" + bitmap1.getHeight());
                                    Log.e("TAG", "bitmap1 width:===>" + bitmap1.getWidth());
                                    ByteArrayOutputStream bos = new ByteArrayOutputStream();
                                    // The PNG round trip gives decoded1, a separate copy that
                                    // setEffectRowThumb uses for thumbnails.
                                    bitmap1.compress(Bitmap.CompressFormat.PNG, 50, bos);
                                    decoded1 = BitmapFactory.decodeStream(new ByteArrayInputStream(bos.toByteArray()));
                                    mTempBitmap1 = bitmap1;
                                    gpuImage1.setImage(mTempBitmap1);
                                }

                                Share.view_list_effects1.clear();
                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        selected_efect_id2 = 0;
                        selected_overlay_pos2 = 0;
                        mSetZoom2 = 0;
                        overlay_opacity2 = 0;
                        isOpacityApplied2 = false;

                        if (Share.al_cropped_image != null && Share.al_cropped_image.size() > 0) {
                            File file2 = new File(Share.al_cropped_image.get(0), "Two.png");
                            try {
                                bitmap2 = Share.CompressBitmap(Share.decodeFile(file2));
                                if (bitmap2 != null) {
                                    Log.e("TAG", "bitmap2 height:===>" + bitmap2.getHeight());
                                    Log.e("TAG", "bitmap2 width:===>" + bitmap2.getWidth());
                                    ByteArrayOutputStream bos = new ByteArrayOutputStream();
                                    bitmap2.compress(Bitmap.CompressFormat.PNG, 50, bos);
                                    decoded2 = BitmapFactory.decodeStream(new ByteArrayInputStream(bos.toByteArray()));
                                    mTempBitmap2 = bitmap2;
                                    gpuImage2.setImage(mTempBitmap2);
                                }

                                Share.view_list_effects2.clear();
                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    // startMasking redraws the frame with the new photo.
                    startMasking();
                }
                // Cleared so the same crop is not loaded again.
                Share.al_cropped_image.clear();
            }
            Log.e("save_task", "--> " + asyncTask);
            Log.e("savedfilepath", "--> " + savedFilePath);
            // A finished non-null asyncTask means a save was started; its dialog is closed and the
            // saved image is shown.
            if (asyncTask != null && asyncTask.getStatus() == AsyncTask.Status.FINISHED) {
                if (!activity.isFinishing()) {
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                }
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
        if (asyncTask != null) {
            asyncTask.cancel(true);
            if (!activity.isFinishing()) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }
        }
    }

    // Scrolls the effects strip so the tapped tile is centred: a tile at x 600 and 100 wide in a
    // 400-wide strip gives 600 + 50 - 200 = 450.
    public void scrollCenterBarItem(View clickedView) {
        int scrollX = (int) clickedView.getX() + clickedView.getWidth() / 2 - hv_scroll_effects.getWidth() / 2;
        hv_scroll_effects.smoothScrollTo(scrollX, 0);
    }

    // Shows a spinner and starts UnZipTask only while framesDownloadTask is set and not cancelled;
    // closing the spinner for any reason cancels and nulls the task.
    public void unzip() {

        dialog = new ProgressDialog(activity);
        dialog.setMessage("Please Wait unzipping files...");
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setCancelable(false);
        if (!activity.isFinishing()) {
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
                new UnZipTask().execute(frameZipFile.getAbsolutePath(), getExternalCacheDir().toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // Writes a given bitmap to the private file at PNG quality 100, recycles it and opens
    // StickerActivity; it shares loadingDialog with the other tasks.
    public class saveImage extends AsyncTask<Void, Void, Void> {
        Bitmap bitmap;
        FileOutputStream outputStream = null;

        public saveImage(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        @Override
        protected Void doInBackground(Void... voids) {

            try {
                outputStream = openFileOutput(imageFileName, Context.MODE_PRIVATE);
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
            if (!activity.isFinishing()) {
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }
            freeBitmapMemory(bitmap);
            viewSaveImage();

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Turns off the drawing cache that saveImage turned on.
            main_layout.setDrawingCacheEnabled(false);
            loadingDialog = Share.showProgress(activity, "");
            if (!activity.isFinishing()) {
                loadingDialog.show();
            }
        }
    }

    // Writes mSaveBmp, made by saveImage, to the private file. isSaved is true only when compress
    // reports success and the stream then closes without error; mSaveBmp is recycled in the
    // background either way.
    public class SaveHighQualityImage extends AsyncTask<Void, Void, Void> {

        FileOutputStream outputStream = null;
        boolean isSaved = false;

        @Override
        protected Void doInBackground(Void... voids) {

            try {
                outputStream = openFileOutput(imageFileName, Context.MODE_PRIVATE);
                boolean written = mSaveBmp.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
                outputStream.close();
                isSaved = written;
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Recycled even when writing failed; saveImage makes a new one on the next tap.
            freeBitmapMemory(mSaveBmp);
            System.gc();
            Runtime.getRuntime().gc();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            if (!activity.isFinishing()) {
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }

            // Success opens the sticker screen; failure clears asyncTask, re-enables saving and
            // toasts.
            if (isSaved) {
                viewSaveImage();
            } else {
                asyncTask = null;
                iv_save.setEnabled(true);
                Toast.makeText(getApplicationContext(), "Unable to save image", Toast.LENGTH_SHORT).show();
            }

        }

        /**
         * A save cancelled by onPause or onStop still opens the result when it is the current task
         * and the activity has reached RESUMED again.
         */
        @Override
        protected void onCancelled(Void aVoid) {
            super.onCancelled(aVoid);
            if (asyncTask == this && getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
                viewSaveImage();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loadingDialog = Share.showProgress(activity, "");
            if (!activity.isFinishing()) {
                loadingDialog.show();
            }
        }
    }

    // Recomposes the selected slot's image. onPreExecute fixes the slot on the UI thread; the
    // background step takes the base bitmap as it is for overlay position 0 or builds a composite
    // with get_overlay, storing the result in mTempBitmap1 or 2; onPostExecute shows it and makes
    // it the GPUImage input. A slot with no base bitmap is left unchanged.
    private class MakingOverlay extends AsyncTask<String, Void, Boolean> {
        Dialog progressDialog = null;
        Bitmap overlayBitmap = null;
        private boolean isFirstImageSelected = false;

        @Override
        protected Boolean doInBackground(String... strings) {
            Log.e("MakingOverlay", "selected_subframe_tag --> " + selected_subframe_tag);
            // Reading the slot fixed in onPreExecute keeps the work on one slot even if the user
            // taps the other meanwhile.
            if (isFirstImageSelected) {
                if (Share.final_bitmap1 != null) {
                    Log.e("overlay", "bitmapPhoto1");
                    if (selected_overlay_pos1 == 0) {
                        isOverlayApplied1 = false;
                        bmOut_img = Share.final_bitmap1;
                    } else {
                        isOverlayApplied1 = true;
                        // get_overlay runs here, off the UI thread, and reads the opacity bar's
                        // progress.
                        overlayBitmap = get_overlay();
                        bmOut_img = overlayBitmap;
                    }
                    mTempBitmap1 = bmOut_img;
                }
            } else {
                if (Share.final_bitmap2 != null) {
                    Log.e("overlay", "bitmapPhoto2");
                    if (selected_overlay_pos2 == 0) {
                        isOverlayApplied2 = false;
                        bmOut_img = Share.final_bitmap2;
                    } else {
                        isOverlayApplied2 = true;
                        overlayBitmap = get_overlay();
                        bmOut_img = overlayBitmap;
                    }
                    mTempBitmap2 = bmOut_img;
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Boolean flag) {
            super.onPostExecute(flag);
            try {
                Log.e("MakingOverlay", "onPostExecute --> " + selected_subframe_tag);
                if (isFirstImageSelected) {
                    selectedImageView().setImageBitmap(mTempBitmap1);
                    gpuImage1.setImage(mTempBitmap1);
                } else {

                    selectedImageView().setImageBitmap(mTempBitmap2);
                    gpuImage2.setImage(mTempBitmap2);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            if (!activity.isFinishing()) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
            System.gc();
        }

        @Override
        protected void onPreExecute() {
            progressDialog = Share.showProgress(activity, "");
            if (!activity.isFinishing()) {
                progressDialog.show();
            }
            isFirstImageSelected = isSelectFirstImage();
        }
    }

    // Builds all 19 overlay tiles in the background, then attaches them and opens the strip.
    private class setOverlayRowThumb extends AsyncTask<Void, Void, Void> {
        Dialog progressDialog;

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                for (int i = 0; i < moverlay.length; i++) {
                    row_overlay(moverlay[i], i, "Overlay");
                }
                Log.e("view_list_overlay", "size --> " + Share.view_list_overlay.size());
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            try {
                ll_row_overlay.removeAllViews();
                for (int i = 0; i < Share.view_list_overlay.size(); i++) {

                    RemoveParent(Share.view_list_overlay.get(i));
                    ll_row_overlay.addView(Share.view_list_overlay.get(i));
                }
                showOverlayViewRow();
                if (!activity.isFinishing()) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();


            progressDialog = Share.showProgress(activity, "");
            if (!activity.isFinishing()) {
                progressDialog.show();
            }
        }
    }

    // Filters the selected slot: the GPUImage's current image goes through filters.filters.get(id
    // - 1), and the compressed result replaces mTempBitmap1 or 2. The GPUImage input is not
    // changed here, so a second pick filters the same source again rather than the first filter's
    // output.
    public class getEffectedBitmap extends AsyncTask<Void, Void, Void> {

        private boolean isFirstImageSelected = false;

        Dialog progressDialog;

        @Override
        protected Void doInBackground(Void... voids) {

            Log.e("getEffectedBitmap", "doInBackground");
            System.gc();

            if (isFirstImageSelected) {
                // An id of 1 applies Contrast, the first entry of the list.
                gpuImage1.setFilter(createFilterForType(getApplicationContext(), filters.filters.get(selected_efect_id1 - 1)));
                isEffectApplied1 = true;
                mTempBitmap1 = Share.CompressBitmap(gpuImage1.getBitmapWithFilterApplied());
            } else {
                gpuImage2.setFilter(createFilterForType(getApplicationContext(), filters.filters.get(selected_efect_id2 - 1)));
                isEffectApplied2 = true;
                mTempBitmap2 = Share.CompressBitmap(gpuImage2.getBitmapWithFilterApplied());
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (isFirstImageSelected) {
                selectedImageView().setImageBitmap(mTempBitmap1);
            } else {
                selectedImageView().setImageBitmap(mTempBitmap2);
            }

            if (!activity.isFinishing()) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    Log.e("progress", "dissmiss");
                    progressDialog.dismiss();
                }
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            progressDialog = Share.showProgress(activity, "");
            if (!activity.isFinishing()) {
                progressDialog.show();
            }

            // The slot is fixed when the task starts, on the UI thread.
            isFirstImageSelected = isSelectFirstImage();
        }
    }

    ArrayList<DimensionsModel> dimensionsList1 = new ArrayList<DimensionsModel>();

    // Builds the effect tiles for the selected slot from a reduced copy of decoded1 or decoded2,
    // 14 tiles counting the no-effect tile, then attaches them and opens the strip.
    @SuppressLint("StaticFieldLeak")
    private class setEffectRowThumb extends AsyncTask<Void, Void, Void> {
        Dialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = Share.showProgress(activity, "");
            if (!activity.isFinishing()) progressDialog.show();

        }

        @Override
        protected Void doInBackground(Void... arg0) {
            gpuImage = new GPUImage(getApplicationContext());
            if (isSelectFirstImage()) {
                gpuImage.setImage(Share.ReduceBitmap(decoded1));
            } else {
                gpuImage.setImage(Share.ReduceBitmap(decoded2));
            }
            try {
                // Inclusive bound: positions 0 to 13 give 14 tiles.
                for (int effectPos = 0; effectPos <= filter_name.length; effectPos++) {
                    Log.e("setEffectRowThumb", "--> " + effectPos);
                    effect_row(effectPos);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            try {
                ll_row_effects.removeAllViews();
                if (isSelectFirstImage()) {
                    for (int ij = 0; ij < Share.view_list_effects1.size(); ij++) {
                        RemoveParent(Share.view_list_effects1.get(ij));
                        ll_row_effects.addView(Share.view_list_effects1.get(ij));
                    }

                } else {
                    for (int ij = 0; ij < Share.view_list_effects2.size(); ij++) {
                        RemoveParent(Share.view_list_effects2.get(ij));
                        ll_row_effects.addView(Share.view_list_effects2.get(ij));
                    }

                }
                showEffectViewRow();
                if (!activity.isFinishing() && progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // Builds the frame tiles. With a complete download it builds the 20 built-in tiles and then
    // lets AddDownloadedFrames append the 40 downloaded ones; otherwise it builds 21 tiles, the
    // last being the download tile, and opens the strip.
    @SuppressLint("StaticFieldLeak")
    private class setFramesRowThumb extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // A stale downloaded flag is cleared first when files are missing, so the download
            // tile comes back.
            if (!isAllFileAvailable()) {
                SharedPrefs.savePref(getApplicationContext(), "is_frames_download", false);
            }

            loadingDialog = Share.showProgress(activity, "");
            if (!activity.isFinishing()) {
                loadingDialog.show();
            }
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            String IS_FRAMES_DOWNLOAD = "is_frames_download";
            Log.e("setFramesRowThumb", "IS_FRAMES_DOWNLOAD --> " + SharedPrefs.getBoolean(getApplicationContext(), IS_FRAMES_DOWNLOAD));
            try {
                // Both the preference and the file count must agree before the download tile is
                // left out.
                if (SharedPrefs.getBoolean(getApplicationContext(), IS_FRAMES_DOWNLOAD) && isAllFileAvailable()) {
                    for (int frame = 0; frame < mframes.length; frame++) {
                        row_frames(frame);
                    }
                } else {
                    // frame <= mframes.length adds tile 20, the download tile.
                    for (int frame = 0; frame <= mframes.length; frame++) {
                        row_frames(frame);
                    }
                }
                Log.e("view_list_frame", "size --> " + Share.view_list_frame.size());
            } catch (Exception e) {
                e.printStackTrace();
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
                if (SharedPrefs.getBoolean(getApplicationContext(), "is_frames_download") && isAllFileAvailable()) {
                    // AddDownloadedFrames appends the downloaded tiles and reopens the strip
                    // itself.
                    new AddDownloadedFrames().execute();
                } else {
                    ll_row_frame.removeAllViews();
                    showFramesViewRow();
                    for (int i = 0; i < Share.view_list_frame.size(); i++) {
                        RemoveParent(Share.view_list_frame.get(i));
                        ll_row_frame.addView(Share.view_list_frame.get(i));
                    }
                    if (!activity.isFinishing() && loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // Downloads thumb.zip from Share.API_URL into the download folder, 1024 bytes at a time;
    // errors are only printed.
    @SuppressLint("StaticFieldLeak")
    private class DownloadFramesThumb extends AsyncTask<String, String, String> {
        int lastBytesRead;
        long total = 0;
        int readCount = 0;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Log.e("DownloadFramesThumb: ", "onPreExecute");
        }

        @Override
        protected String doInBackground(String... f_url) {
            Log.e("DownloadFramesThumb", "doInBackground");
            try {
                // Spaces in the URL are replaced with %20.
                final String DownloadUrl = (Share.API_URL + "thumb.zip").replaceAll(" ", "%20");
                URL url = new URL(DownloadUrl);
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setRequestMethod("GET");
                int DownloadUrllength = urlConnection.getContentLength();
                int MEGABYTE = 1024;
                urlConnection.connect();
                InputStream inputStream = new BufferedInputStream(url.openStream(), 8192);
                File dir = new File(downloadDir.getAbsolutePath());

                if (!dir.exists()) {
                    dir.mkdirs();
                }

                File file = new File(thumbZipFile.getAbsolutePath());
                if (!file.exists()) {
                    file.createNewFile();
                }
                OutputStream outputStream = new FileOutputStream(file);

                byte[] data = new byte[MEGABYTE];

                while ((lastBytesRead = inputStream.read(data)) != -1) {
                    total += lastBytesRead;
                    readCount++;
                    // total is a long, so total * 100 cannot overflow before the division: 512000
                    // of 2048000 bytes gives 25.
                    publishProgress("" + (int) ((total * 100) / DownloadUrllength));
                    outputStream.write(data, 0, lastBytesRead);
                }
                outputStream.flush();
                outputStream.close();
                inputStream.close();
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

    // Appends a tile for each downloaded frame to Share.view_list_frame, then clicks the frames
    // button to show the strip with them. Thumbnails come from the thumb folder and frame files
    // from the cache root without their masks, and both arrays are sorted by path before use.
    // Views are inflated in the background but set up on the UI thread.
    @SuppressLint("StaticFieldLeak")
    class AddDownloadedFrames extends AsyncTask<Void, Void, Void> {
        File[] rawThumbFiles, rawFrameFiles, thumbFiles, frameFiles;
        int count = 0;
        /**
         * Shadows the static activity with this instance for the isFinishing checks below.
         */
        final SetupActivity activity = SetupActivity.this;

        private AddDownloadedFrames() {
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            ll_menu.setVisibility(View.VISIBLE);
            rl_background.setVisibility(View.GONE);
            ll_cancel.setVisibility(View.INVISIBLE);
            hideBottomSubMenu();

            if (loadingDialog != null && !loadingDialog.isShowing()) {
                loadingDialog = Share.showProgress(activity, "");
                if (!activity.isFinishing()) loadingDialog.show();
            }
        }

        @Override
        protected Void doInBackground(Void... arg0) {

            // Without the downloaded flag, the download tile at index 20 is removed first, so the
            // downloaded tiles start at index 20.
            if (!SharedPrefs.getBoolean(getApplicationContext(), "is_frames_download")) {
                Share.view_list_frame.remove(offline_frames_no);
            }

            try {
                // downloaded thumbnails
                rawThumbFiles = setThumb();

                thumbFiles = new File[online_frames_no];
                for (int i = 0; i < rawThumbFiles.length; i++) {


                    if (rawThumbFiles[i] != null && !rawThumbFiles[i].equals("")) {

                        String[] segment = rawThumbFiles[i].getName().trim().split(".png");

                        Log.e("thumb_files", "Thumb getName --> " + segment[0]);

                        thumbFiles[count] = rawThumbFiles[i];
                        count++;
                        System.gc();
                    }

                }
                Log.e("doInBackground: ", "thumb_files length ==> " + thumbFiles.length);
                for (int i = 0; i < thumbFiles.length; i++) {
                    Log.e("doInBackground: ", "i ==> " + i + " thumb_files ==> " + thumbFiles[i]);
                }
                count = 0;
                System.gc();
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
                System.gc();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // downloaded frames, without the "_1" and "_2" variants
            try {

                rawFrameFiles = setData();

                frameFiles = new File[online_frames_no];
                for (int i = 0; i < rawFrameFiles.length; i++) {


                    if (rawFrameFiles[i] != null && !rawFrameFiles[i].equals("")) {
                        String[] segment = rawFrameFiles[i].getName().trim().split(".png");
                        // Masks end in _1 or _2 before .png; only the frame artwork itself is
                        // kept.
                        if (!segment[0].endsWith("_1") && !segment[0].endsWith("_2")) {
                            Log.e("frames_files", "if getName --> " + segment[0]);

                            frameFiles[count] = rawFrameFiles[i];
                            count++;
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
            // sort the files and add a row view for each thumbnail
            try {

                Arrays.sort(thumbFiles);
                Arrays.sort(frameFiles);

                // i runs from 20 up and i - 20 indexes the sorted thumbnails.
                for (int i = offline_frames_no; i < offline_frames_no + thumbFiles.length; i++) {
                    Log.e("after sort", "i --> " + i + " thumb_files --> " + thumbFiles[i - offline_frames_no]);
                    View rowView = getLayoutInflater().inflate(R.layout.row_main, null, false);

                    final SelectableRoundedImageView[] iv_item = new SelectableRoundedImageView[1];
                    // Finding and styling the tile views runs on the UI thread; the one-element
                    // array lets the later runnables reach the view found here.
                    runOnUiThread(new Runnable() {
                        @SuppressWarnings("deprecation")
                        @Override
                        public void run() {
                            iv_item[0] = rowView.findViewById(R.id.iv_item);
                            iv_item[0].setScaleType(ImageView.ScaleType.FIT_XY);
                            SelectableRoundedImageView iv_border = rowView.findViewById(R.id.iv_border);
                            iv_border.setBackgroundResource(R.drawable.frame_border);
                        }
                    });

                    // The thumbnail is decoded here, off the UI thread, and only set on the view
                    // in the next runnable.
                    final Drawable d = Drawable.createFromPath(thumbFiles[i - offline_frames_no].getAbsolutePath());

                    runOnUiThread(new Runnable() {
                        @SuppressWarnings("deprecation")
                        @Override
                        public void run() {
                            iv_item[0].setBackground(d);
                        }
                    });
                    System.gc();
                    // The third runnable receives the task, the tile holder and the tile's index
                    // among the downloaded frames.
                    runOnUiThread(new DownloadedFrameRunnable(this, iv_item, i - offline_frames_no));

                    System.gc();
                    Runtime.getRuntime().gc();
                    // Rows are appended in the order of i, so their positions match i.
                    Share.view_list_frame.add(rowView);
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
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            try {

                // Clicking the frames button reattaches the now longer cached list.
                iv_frames.performClick();

                if (!activity.isFinishing() && loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Unpacks thumb.zip into thumb/ under the external cache and frames.zip into the cache root,
     * then builds the downloaded rows. A thumb.zip that does not unpack ends as a failed download.
     */
    @SuppressLint("StaticFieldLeak")
    private class UnZipTask extends AsyncTask<String, Void, Boolean> {

        @Override
        protected Boolean doInBackground(String... params) {
            Log.e("UnZipTask", "doInBackground");

            // zip_count starts from 0 for this run.
            zip_count = 0;

            boolean unpacked = unpackThumbZip(downloadDir.getAbsolutePath() + "/", "thumb.zip");

            unpackZip(downloadDir.getAbsolutePath() + "/", "frames.zip");

            return unpacked;
        }

        /**
         * Writes each entry of the thumb archive into the thumb folder with a dot added in front
         * of its name, so a.png becomes .a.png. Entries whose canonical path would fall outside
         * that folder are skipped. An IOException returns false; other exceptions are printed and
         * still return true.
         */
        private boolean unpackThumbZip(String path, String zipname) {

            InputStream is;
            ZipInputStream zis = null;
            FileOutputStream fout = null;
            String filename;
            Log.e("unpackZip: ", "Thumb path + zipname ==> " + path + zipname);
            try {

                is = new FileInputStream(path + zipname);
                zis = new ZipInputStream(new BufferedInputStream(is));
                ZipEntry ze;
                byte[] buffer = new byte[1024];
                int count;
                while ((ze = zis.getNextEntry()) != null) {

                    filename = ze.getName();
                    Log.e("unpackZip", "Thumb unzip filename :==>" + filename);
                    Log.e("unpackZip", "Thumb ze Size :==>" + ze.getSize());
                    zip_count++;
                    // Need to create directories if not exists, or
                    // it will generate an Exception...
                    File file = new File(getExternalCacheDir() + "/thumb");
                    if (!file.exists()) {
                        file.mkdirs();
                    }

                    String name = "/thumb/" + "." + filename;

                    File outFile = new File(getExternalCacheDir() + name);
                    if (!isWithin(file, outFile)) {
                        zis.closeEntry();
                        continue;
                    }

                    fout = new FileOutputStream(outFile);

                    while ((count = zis.read(buffer)) != -1) {
                        fout.write(buffer, 0, count);
                    }

                    fout.close();
                    fout = null;
                    zis.closeEntry();
                }
                zis.close();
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
         * Same unpacking for the frames archive, into the cache root: an entry named
         * ic_frame21_1.png becomes .ic_frame21_1.png, the name getMaskableDrawable and
         * setFrameImage read.
         */
        private boolean unpackZip(String path, String zipname) {
            zip_count = 0;
            InputStream is;
            ZipInputStream zis = null;
            FileOutputStream fout = null;
            String filename;
            Log.e("unpackZip: ", "path + zipname ==> " + path + zipname);
            try {
                is = new FileInputStream(path + zipname);
                zis = new ZipInputStream(new BufferedInputStream(is));
                ZipEntry ze;
                byte[] buffer = new byte[1024];
                int count;
                while ((ze = zis.getNextEntry()) != null) {

                    filename = ze.getName();
                    Log.e("unpackZip", "unzip filename :==>" + filename);
                    Log.e("unpackZip", "ze Size :==>" + ze.getSize());
                    zip_count++;

                    String name = "/." + filename;

                    File file = new File(getExternalCacheDir() + name);
                    if (!isWithin(getExternalCacheDir(), file)) {
                        zis.closeEntry();
                        continue;
                    }

                    fout = new FileOutputStream(file);

                    while ((count = zis.read(buffer)) != -1) {
                        fout.write(buffer, 0, count);
                    }

                    fout.close();
                    fout = null;
                    zis.closeEntry();
                }

                zis.close();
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
         * Compares canonical paths with a separator appended to the base, so /a/cache2/x is not
         * taken as inside /a/cache.
         */
        private boolean isWithin(File base, File target) throws IOException {
            String basePath = base.getCanonicalPath();
            String targetPath = target.getCanonicalPath();
            return targetPath.startsWith(basePath + File.separator);
        }

        /**
         * Dismissing the spinner fires unzip's listener, which cancels and nulls
         * framesDownloadTask before the check below runs.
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

    // Loads the two starting photos when the intent carries a cropfile extra: One.png from
    // Share.al_cropped_image entry 0 and Two.png from entry 1, both compressed. With both present
    // it makes PNG copies for the effect thumbnails, shows the photos as the current images and
    // sets them as the GPUImage inputs. onPostExecute runs startMasking whatever happened.
    private class initComponents extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progress = Share.showProgress(activity, "");
            if (!activity.isFinishing()) {
                progress.show();
            }
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                if (getIntent().getExtras() != null) {
                    if (getIntent().hasExtra("cropfile")) {
                        al_cropped_image = (ArrayList<String>) getIntent().getSerializableExtra("cropfile");
                        if (Share.al_cropped_image.size() > 0) {

                            File file1 = new File(Share.al_cropped_image.get(0), "One.png");
                            // The list needs two entries; with one, get(1) throws and the outer
                            // catch leaves both photos unloaded.
                            File file2 = new File(Share.al_cropped_image.get(1), "Two.png");
                            try {
                                bitmap1 = Share.CompressBitmap(Share.decodeFile(file1));
                                Log.e("TAG", "bitmap1 height:===>" + bitmap1.getHeight());
                                Log.e("TAG", "bitmap1 width:===>" + bitmap1.getWidth());
                                bitmap2 = Share.CompressBitmap(Share.decodeFile(file2));
                                Log.e("TAG", "bitmap2 height:===>" + bitmap2.getHeight());
                                Log.e("TAG", "bitmap2 width:===>" + bitmap2.getWidth());
                                // Emptied after reading, so onResume does not take these files for
                                // a replacement.
                                Share.al_cropped_image.clear();
                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                            }
                        }

                        Log.e("bitmap1", "----> " + bitmap1);
                        Log.e("bitmap2", "----> " + bitmap2);

                        if (bitmap1 != null && bitmap2 != null) {

                            // Re-encode each bitmap as PNG to get a decoded copy
                            ByteArrayOutputStream baos1 = new ByteArrayOutputStream();
                            bitmap1.compress(Bitmap.CompressFormat.PNG, 50, baos1);
                            ByteArrayInputStream bais1 = new ByteArrayInputStream(baos1.toByteArray());
                            decoded1 = BitmapFactory.decodeStream(bais1);


                            mTempBitmap1 = bitmap1;

                            ByteArrayOutputStream baos2 = new ByteArrayOutputStream();
                            bitmap2.compress(Bitmap.CompressFormat.PNG, 50, baos2);
                            ByteArrayInputStream bais2 = new ByteArrayInputStream(baos2.toByteArray());
                            decoded2 = BitmapFactory.decodeStream(bais2);


                            mTempBitmap2 = bitmap2;

                            // The GPUImage inputs start as the plain photos.
                            gpuImage1.setImage(mTempBitmap1);
                            gpuImage2.setImage(mTempBitmap2);
                        }
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            } catch (OutOfMemoryError oe) {
                oe.printStackTrace();
                System.gc();
            }
            System.gc();
            Runtime.getRuntime().gc();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            startMasking();
            if (!activity.isFinishing() && progress != null && progress.isShowing()) {
                progress.dismiss();
            }
        }
    }


    /*Swap Double Image*/
    private class swapComponents extends AsyncTask<Void, Void, Void> {

        ArrayList<View> effectViewsCopy2 = new ArrayList<>();
        ArrayList<View> effectViewsCopy1 = new ArrayList<>();

        Bitmap savedBitmap2;
        Bitmap savedBitmap1;

        Bitmap savedTempBitmap2;
        Bitmap savedTempBitmap1;

        Bitmap savedFinalBitmap2;
        Bitmap savedFinalBitmap1;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // An open strip is closed before swapping.
            if (ll_menu.getVisibility() == View.GONE){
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
            }

            // The selection is cleared because the photo under it is about to change.
            removeSelection();

            progress = Share.showProgress(activity, "");
            if (!activity.isFinishing()) {
                progress.show();
            }
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // The Share lists are swapped by contents, not by reference: copy both, clear
                // both, and refill each with the other's copy.
                effectViewsCopy2.addAll(Share.view_list_effects2);
                effectViewsCopy1.addAll(Share.view_list_effects1);

                Share.view_list_effects1.clear(); //clear the list content and free up memory
                Share.view_list_effects2.clear();

                Share.view_list_effects1.addAll(effectViewsCopy2);
                Share.view_list_effects2.addAll(effectViewsCopy1);

                effectViewsCopy2.clear();
                effectViewsCopy2 = null;        // Set to null

                effectViewsCopy1.clear();
                effectViewsCopy1 = null;        // Set to null

                // Each exchange reads both values into locals first, then writes them crossed.
                boolean b2 = isEffectApplied2;
                boolean b1 = isEffectApplied1;

                isEffectApplied1 = b2;
                isEffectApplied2 = b1;
                b1 = isOverlayApplied2;
                b2 = isOverlayApplied1;

                isOverlayApplied1 = b1;
                isOverlayApplied2 = b2;

                boolean b3 = isEffectFlag2;
                b1 = isEffectFlag1;

                isEffectFlag1 = b3;
                isEffectFlag2 = b1;

                b1 = isOverlayFlag2;
                b2 = isOverlayFlag1;
                isOverlayFlag1 = b1;
                isOverlayFlag2 = b2;

                int p1 = selected_efect_id2;
                int p2 = selected_efect_id1;

                selected_efect_id1 = p1;
                selected_efect_id2 = p2;

                int p3 = selected_overlay_pos2;
                int p4 = selected_overlay_pos1;
                selected_overlay_pos1 = p3;
                selected_overlay_pos2 = p4;

                p3 = selected_overlay2;
                p4 = selected_overlay1;

                selected_overlay1 = p3;
                selected_overlay2 = p4;
                int p5 = overlay_opacity2;
                int p6 = overlay_opacity1;

                overlay_opacity1 = p5;
                overlay_opacity2 = p6;

                b1 = isOpacityApplied2;
                b2 = isOpacityApplied1;

                isOpacityApplied1 = b1;
                isOpacityApplied2 = b2;

                float f1 = frame2_x;
                float f2 = frame1_x;

                frame1_x = f1;
                frame2_x = f2;

                f1 = frame2_y;
                f2 = frame1_y;
                frame1_y = f1;
                frame2_y = f2;


                f1 = frame2_width;
                f2 = frame1_width;

                frame1_width = f1;
                frame2_width = f2;

                f1 = frame2_height;
                f2 = frame1_height;

                frame1_height = f1;
                frame2_height = f2;


                savedBitmap2 = bitmap2;
                savedBitmap1 = bitmap1;

                bitmap1 = savedBitmap2;
                Log.e("swapComponents", "bitmap1 height:===>" + bitmap1.getHeight());
                Log.e("swapComponents", "bitmap1 width:===>" + bitmap1.getWidth());

                bitmap2 = savedBitmap1;

                Log.e("swapComponents", "bitmap2 height:===>" + bitmap2.getHeight());
                Log.e("swapComponents", "bitmap2 width:===>" + bitmap2.getWidth());

                Log.e("swapComponents", "bitmap1 ----> " + bitmap1);
                Log.e("swapComponents", "bitmap2 ----> " + bitmap2);

                System.gc();

                // Both photos are needed; without them the current images and Share finals stay
                // where they are.
                if (bitmap1 != null && bitmap2 != null) {

                    ByteArrayOutputStream baos1 = new ByteArrayOutputStream();
                    bitmap1.compress(Bitmap.CompressFormat.PNG, 50, baos1);
                    ByteArrayInputStream bais1 = new ByteArrayInputStream(baos1.toByteArray());
                    decoded1 = BitmapFactory.decodeStream(bais1);

                    ByteArrayOutputStream baos2 = new ByteArrayOutputStream();
                    bitmap2.compress(Bitmap.CompressFormat.PNG, 50, baos2);
                    ByteArrayInputStream bais2 = new ByteArrayInputStream(baos2.toByteArray());
                    decoded2 = BitmapFactory.decodeStream(bais2);


                    savedTempBitmap2 = mTempBitmap2;
                    savedTempBitmap1 = mTempBitmap1;

                    mTempBitmap1 = savedTempBitmap2;
                    mTempBitmap2 = savedTempBitmap1;


                    gpuImage1.setImage(mTempBitmap1);
                    gpuImage2.setImage(mTempBitmap2);

                    savedFinalBitmap2 = Share.final_bitmap2;
                    savedFinalBitmap1 = Share.final_bitmap1;

                    Share.final_bitmap1 = savedFinalBitmap2;
                    Share.final_bitmap2 = savedFinalBitmap1;

                    Log.e("doInBackground: ", "isFrom ==> " + isFrom);
                    // Same flag handling as the cancel button, applied to the already swapped
                    // values.
                    if (isFrom.equals("effect")) {

                        if (isEffectFlag1) {
                            isEffectFlag1 = false;
                        }
                        if (isEffectFlag2) {
                            isEffectFlag2 = false;
                        }
                        if (isOverlayApplied1 && isEffectApplied1) {
                            Share.final_bitmap1 = mTempBitmap1;
                        }

                        if (isOverlayApplied2 && isEffectApplied2) {
                            Share.final_bitmap2 = mTempBitmap2;
                        }

                    } else if (isFrom.equals("overlay")) {

                        if (isOverlayFlag1) {
                            isOverlayFlag1 = false;
                        }
                        if (isOverlayFlag2) {
                            isOverlayFlag2 = false;
                        }

                        if (isEffectApplied1 && isOverlayApplied1) {
                            Share.final_bitmap1 = mTempBitmap1;
                        }
                        if (isEffectApplied2 && isOverlayApplied2) {
                            Share.final_bitmap2 = mTempBitmap2;
                        }

                    }

                }

            } catch (Exception e) {
                e.printStackTrace();
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
                System.gc();
            }

            // Both saved zooms go back to 0, since each photo is now in the other slot.
            mSetZoom1 = mSetZoom2 = 0;
            // The zoom bar is moved on the UI thread; the one-shot flag is set only if its value
            // changes.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mIsZoomFromImgSelect = sb_zoom.getProgress() != 0;
                    sb_zoom.setProgress(0);
                    tv_zoom.setText("" + sb_zoom.getProgress() * 100 / zoomMax);
                }
            });
            System.gc();
            Runtime.getRuntime().gc();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Marks both slots, so their next effect pick starts from the plain photo when a
            // filter without an overlay is showing.
            isFromSwap1 = true;
            isFromSwap2 = true;
            startMasking();
            if (!activity.isFinishing() && progress != null && progress.isShowing()) {
                progress.dismiss();
            }
        }
    }

    // Downloads the frames archive into frameZipFile behind progress dialog 0, then queues
    // DownloadFramesThumb and, in onPostExecute, goes to unzip or failedDownload.
    private class DownloadFrames extends AsyncTask<String, String, String> {

        int len = 0;
        long total = 0L;
        int count = 0;
        /**
         * Set by doInBackground and read by onPostExecute.
         */
        boolean isError = false;

        @Override
        protected String doInBackground(String... aurl) {
            InputStream input = null;
            OutputStream output = null;
            HttpURLConnection urlConnection = null;
            try {
                String apkUrl = Share.API_URL + "drawable-nodpi_latest.zip";
                apkUrl = apkUrl.replaceAll(" ", "%20");

                URL url = new URL(apkUrl);
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setRequestMethod("GET");

                int lenghtOfFile = urlConnection.getContentLength();
                urlConnection.connect();
                input = new BufferedInputStream(url.openStream(), 8192);
                File file = new File(downloadDir.getAbsolutePath());
                if (!file.exists()) file.mkdirs();
                file = new File(frameZipFile.getAbsolutePath());
                if (!file.exists()) file.createNewFile();

                output = new FileOutputStream(file);
                byte data[] = new byte[1024];
                // isCancelled is checked before each 1024-byte read, so cancel(true) stops the
                // copy within one chunk.
                while (!isCancelled() && (len = input.read(data)) != -1) {
                    total += len;
                    count++;
                    // Percent of the reported length computed in long: 3,000,000 of 12,000,000
                    // bytes gives 25.
                    publishProgress("" + (int) ((total * 100) / lenghtOfFile));
                    output.write(data, 0, len);
                }
                output.flush();
                output.close();
                input.close();
                isError = false;
                // execute() runs tasks one at a time on the default serial executor, and this
                // runnable is posted before onPostExecute, so DownloadFramesThumb is queued ahead
                // of the UnZipTask that unzip starts.
                if (!isCancelled()) runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        new DownloadFramesThumb().execute();

                    }
                });

            } catch (Exception ex) {
                ex.printStackTrace();
                // Any exception, including a failed connection, marks the run as an error for
                // onPostExecute.
                isError = true;
            } finally {
                // Streams are closed and the connection dropped on every path.
                Share.closeQuietly(output);
                Share.closeQuietly(input);
                if (urlConnection != null) urlConnection.disconnect();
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
            try {
                Log.e("DownloadFrames", "onPostExecute ==> " + framesDownloadTask.isCancelled());
                // Unzips only when the download had no error and the task was not cancelled. Every
                // other path, including an exception thrown here, ends in failedDownload.
                if (isError)
                    failedDownload();
                else {
                    if (framesDownloadTask != null && framesDownloadTask.isCancelled() == false)
                        unzip();
                    else
                        failedDownload();
                }
            } catch (Exception e) {
                e.printStackTrace();
                failedDownload();
            }
        }

        @Override
        protected void onProgressUpdate(String... progress) {
            // The percent string from publishProgress sets pDialog's bar, whose maximum is 100.
            pDialog.setProgress(Integer.parseInt(progress[0]));
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Dialog 0 is created by onCreateDialog on its first use.
            showDialog(0);
        }
    }
}
