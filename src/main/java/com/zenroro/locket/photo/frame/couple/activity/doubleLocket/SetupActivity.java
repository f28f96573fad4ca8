package com.zenroro.locket.photo.frame.couple.activity.doubleLocket;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatSeekBar;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.zenroro.locket.photo.frame.couple.sticker.StickerView;
import com.zenroro.locket.photo.frame.couple.widget.CustomImageView;
import com.zenroro.locket.photo.frame.couple.widget.MaskableFrameLayout1;
import com.zenroro.locket.photo.frame.couple.widget.MaskableFrameLayout2;
import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImage;

/**
 * Screen that edits two image sides side by side; fields suffixed 1 and 2 hold the state of the
 * first and second side. Implementing View.OnClickListener means the class defines one
 * onClick(View), and every view that registers this activity as its listener routes its clicks
 * through that method.
 */
public class SetupActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * A static final int with a constant value is inlined by the compiler into any class that
     * reads it, so changing it requires those classes to be recompiled as well.
     */
    public static final int progress_bar_type = 0;
    File frameZipFile;
    File thumbZipFile;
    File downloadDir;
    Dialog loadingDialog;
    private int width;
    private int height;
    private RelativeLayout main_layout;
    /**
     * Public static fields like this one belong to the class, not to one activity instance. Other
     * classes can read and assign them, and a newly created SetupActivity overwrites the values
     * left by an earlier one.
     */
    public static ImageView iv_reset;
    private ImageView iv_save;
    public static ImageView iv_cancel;
    /**
     * The first side has 60 numbered layouts, 1 to 60, all of type MaskableFrameLayout1. Number N
     * here goes with iv_heart_N_1 below; there is no index 0.
     */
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
    /**
     * Image views for the first side; iv_heart_N_1 shares its number N with maskable_fl_N_1.
     */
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
    /**
     * Image views for the second side, numbered 1 to 60 like the first; iv_heart_N_2 shares its
     * number N with maskable_fl_N_2.
     */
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
    /**
     * The second side uses MaskableFrameLayout2, a different type from the first side's
     * MaskableFrameLayout1. A layout from one side cannot be assigned to a field of the other
     * without a type change.
     */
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
    public static LinearLayout ll_overlay_opacity;
    /**
     * From here on, fields ending in 1 and 2 come in pairs, one per side. A change made to one
     * member of a pair usually needs the same change on its partner.
     */
    private Matrix mMatrix1;
    private Matrix mMatrix2;
    /**
     * Both bitmaps start as null and stay null until assigned, so any code that reads them before
     * an image is set has to handle null.
     */
    private Bitmap bitmap1 = null;
    private Bitmap bitmap2 = null;
    private boolean isEffectApplied1 = false;
    private boolean isEffectApplied2 = false;
    private boolean isOverlayApplied1 = false;
    private boolean isOverlayApplied2 = false;
    private boolean isOverlayFlag1 = false;
    private boolean isOverlayFlag2 = false;
    public static int selected_efect_id1;
    public static int selected_efect_id2;

    /**
     * Starts at 1 because the numbered frame fields run from 1 to 60 with no 0.
     */
    private int selected_frame_no = 1;

    private ArrayList<String> al_cropped_image = new ArrayList<>();
    public static boolean mIsZoomFromImgSelect = false;
    GPUImage gpuImage;
    public ProgressDialog dialog;
    private FirebaseAnalytics mFirebaseAnalytics;

    private Dialog progress;
    float currentSpacing;

    private List<String> listPermissionsNeeded = new ArrayList<>();
    /**
     * An instance field, not final, so it can be reassigned; the code that receives the permission
     * result has to compare against the same value that was sent.
     */
    private int STORAGE_PERMISSION_CODE = 23;
    private String option_name = "";

    /**
     * Static reference to an Activity, shared by the whole class and replaced whenever it is
     * assigned again.
     */
    public static Activity activity;
    /**
     * The fl_N names are declared in text order, so fl_10 comes before fl_1. Declaration order has
     * no effect on behaviour; the numbers still run 1 to 60.
     */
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
    public static HorizontalScrollView hv_scroll_frame;
    public static LinearLayout ll_cancel;
    public static LinearLayout ll_menu;
    public static LinearLayout ll_row_control;
    public static LinearLayout ll_row_effects;
    public static LinearLayout ll_row_frame;
    public static LinearLayout ll_row_overlay;
    public static LinearLayout ll_row_sticker;
    public static LinearLayout ll_selection_one;
    public static LinearLayout ll_selection_two;
    public static LinearLayout ll_zoom;
    public static boolean isFromImgSelection = false;
    public static boolean isFromItemClick = false;
    /**
     * Positions and sizes for both sides start at 0f and are static, so every instance and any
     * outside class sees and can change the same values.
     */
    public static float frame1_x = 0f;
    public static float frame1_y = 0f;
    public static float frame2_x = 0f;
    public static float frame2_y = 0f;
    public static float frame1_width = 0f;
    public static float frame1_height = 0f;
    public static float frame2_width = 0f;
    public static float frame2_height = 0f;

    public static RelativeLayout rl_background;
    public static AppCompatSeekBar sb_zoom;
    public static AppCompatSeekBar sb_opacity;
    public static StickerView stickerView;
    public static String selected_subframe_tag = "";
    public static String temp_selected_subframe = "";

    private Bitmap mTempBitmap1 = null;
    /**
     * Per-side overlay state, default 0, static like the frame values above.
     */
    public static int overlay_opacity1 = 0;
    public static int overlay_opacity2 = 0;
    public static int selected_overlay1 = 0;
    public static int selected_overlay2 = 0;
    public static int selected_overlay_pos1 = 0;
    public static int selected_overlay_pos2 = 0;
    public static TextView tv_progress, tv_zoom;
    /**
     * Static but not final and package-private, so any class in this package can change these
     * limits, and the new value applies to every instance.
     */
    static int maxOpacity = 90;
    static int zoomMax = 60;
    public static HorizontalScrollView hv_scroll_effects, hv_scroll_overlay, hv_scroll_symbol;

    public static boolean isOpacityApplied1 = false;
    public static boolean isOpacityApplied2 = false;
    public static boolean isEffectFlag1 = false;
    public static boolean isEffectFlag2 = false;
    public static int mSetZoom1;
    public static int mSetZoom2;
    String savedFilePath = "";
    /**
     * A fixed file name; nothing in these fields makes it unique per save.
     */
    String imageFileName = "bitmap.png";
    /**
     * Declared with the raw AsyncTask type, so its parameter and result types are not checked at
     * compile time.
     */
    AsyncTask asyncTask;
    private String isFrom = "";
    private Animation bottomDown;
    private FilterList filters;
    GPUImage gpuImage1;
    GPUImage gpuImage2;
    float scaleX;
    private float device_width;
    private ProgressDialog pDialog;

    /**
     * Keeps display names and filter types in two lists that match by position. Neither list is
     * exposed in any other form, so callers read names.get(i) and filters.get(i) together.
     */
    private static class FilterList {
        /**
         * Both lists must always have the same size and order: entry i of names labels entry i of
         * filters. Add only through addFilter, since adding to one list alone shifts every later
         * pair. Being LinkedList, get(i) walks the list, so indexed access costs time that grows
         * with i.
         */
        public List<String> names = new LinkedList<String>();
        public List<FilterType> filters = new LinkedList<FilterType>();

        /**
         * Appends to both lists in the same call, which keeps the pairing by index. Duplicate
         * names are not checked and simply add another pair. LinkedList accepts null, so a null
         * name or filter is stored as given and only fails where it is later used.
         */
        public void addFilter(final String name, final FilterType filter) {
            names.add(name);
            filters.add(filter);
        }
    }
}
