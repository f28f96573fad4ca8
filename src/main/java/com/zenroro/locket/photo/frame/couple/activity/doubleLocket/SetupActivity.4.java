package com.zenroro.locket.photo.frame.couple.activity.doubleLocket;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatSeekBar;
import com.zenroro.locket.photo.frame.couple.R;
import com.zenroro.locket.photo.frame.couple.sticker.StickerView;
import com.zenroro.locket.photo.frame.couple.widget.CustomImageView;
import com.zenroro.locket.photo.frame.couple.widget.MaskableFrameLayout1;
import com.zenroro.locket.photo.frame.couple.widget.MaskableFrameLayout2;

/**
 * Editing screen that holds many layout views as fields. It implements View.OnClickListener so the
 * activity itself can be passed wherever a click listener is expected.
 */
public class SetupActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * The public static fields belong to the class, not to one activity instance. They hold the
     * views from the most recent findViews call, and any code can read or overwrite them through
     * the class name. The private fields further down are per instance.
     */
    public static FrameLayout fl_1;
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
    /**
     * Declarations sort by name as text, so fl_2 comes after fl_19 and fl_3 after fl_29.
     * Declaration order has no effect, and findViews binds fl_1 to fl_60 in numeric order.
     */
    public static FrameLayout fl_2;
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
    public static FrameLayout fl_3;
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

    public static FrameLayout fl_4;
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
    public static FrameLayout fl_5;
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
    public static FrameLayout fl_6;
    public static FrameLayout fl_60;
    public static FrameLayout fl_7;
    public static FrameLayout fl_8;
    public static FrameLayout fl_9;
    public static HorizontalScrollView hv_scroll_effects;
    public static HorizontalScrollView hv_scroll_frame;
    public static HorizontalScrollView hv_scroll_overlay;
    public static HorizontalScrollView hv_scroll_symbol;
    public static ImageView iv_cancel;
    public static ImageView iv_control_bottom;
    public static ImageView iv_control_left;
    public static ImageView iv_control_right;
    public static ImageView iv_control_top;
    public static ImageView iv_effect;
    public static ImageView iv_reset;
    public static LinearLayout ll_cancel;
    public static LinearLayout ll_menu;
    public static LinearLayout ll_overlay_opacity;
    public static LinearLayout ll_row_control;
    public static LinearLayout ll_row_effects;
    public static LinearLayout ll_row_frame;
    public static LinearLayout ll_row_overlay;
    public static LinearLayout ll_row_sticker;
    public static LinearLayout ll_selection_one;
    public static LinearLayout ll_selection_two;
    public static LinearLayout ll_zoom;
    public static RelativeLayout rl_background;
    /**
     * Both seek bars are AppCompatSeekBar, so the IDs sb_opacity and sb_zoom must refer to that
     * class or a subclass of it in the layout.
     */
    public static AppCompatSeekBar sb_opacity;
    public static AppCompatSeekBar sb_zoom;
    public static StickerView stickerView;
    public static TextView tv_progress;
    public static TextView tv_zoom;
    private ImageView iv_add_text;
    private ImageView iv_back;
    private ImageView iv_control;
    /**
     * iv_frame and iv_frames are two different views, bound from R.id.iv_frame and R.id.iv_frames.
     * Mixing up the two names still compiles and quietly targets the other view.
     */
    private ImageView iv_frame;
    private ImageView iv_frames;
    private ImageView iv_gallery;
    /**
     * The heart views come in pairs, iv_heart_N_1 and iv_heart_N_2. findViews binds N from 1 to
     * 60, the same range used for fl_N and the maskable pairs. Like fl_N, these declarations sort
     * as text, so iv_heart_1_1 follows iv_heart_19_2.
     */
    private CustomImageView iv_heart_10_1;
    private CustomImageView iv_heart_10_2;
    private CustomImageView iv_heart_11_1;
    private CustomImageView iv_heart_11_2;
    private CustomImageView iv_heart_12_1;
    private CustomImageView iv_heart_12_2;
    private CustomImageView iv_heart_13_1;
    private CustomImageView iv_heart_13_2;
    private CustomImageView iv_heart_14_1;
    private CustomImageView iv_heart_14_2;
    private CustomImageView iv_heart_15_1;
    private CustomImageView iv_heart_15_2;
    private CustomImageView iv_heart_16_1;
    private CustomImageView iv_heart_16_2;
    private CustomImageView iv_heart_17_1;
    private CustomImageView iv_heart_17_2;
    private CustomImageView iv_heart_18_1;
    private CustomImageView iv_heart_18_2;
    private CustomImageView iv_heart_19_1;
    private CustomImageView iv_heart_19_2;
    private CustomImageView iv_heart_1_1;
    private CustomImageView iv_heart_1_2;
    private CustomImageView iv_heart_20_1;
    private CustomImageView iv_heart_20_2;
    private CustomImageView iv_heart_21_1;
    private CustomImageView iv_heart_21_2;
    private CustomImageView iv_heart_22_1;

    // Looks up the layout views by their resource IDs.
    private void findViews() {
        // This must run after setContentView, because every lookup searches the content view.
        // Before that, or for an ID the layout lacks, findViewById returns null and the field
        // stays null without error. Each cast assumes the view under that ID is of the named type
        // or a subclass, and a mismatch throws ClassCastException on that line.
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_save = (ImageView) findViewById(R.id.iv_save);
        iv_image_swap = (ImageView) findViewById(R.id.iv_image_swap);
        main_layout = (RelativeLayout) findViewById(R.id.main_layout);
        iv_frame = (ImageView) findViewById(R.id.iv_frame);
        // stickerView is static, so it points at whichever StickerView the latest findViews call
        // found, not necessarily one in the current instance's layout.
        stickerView = (StickerView) findViewById(R.id.stickerView);
        ll_selection_one = (LinearLayout) findViewById(R.id.ll_selection_one);
        ll_selection_two = (LinearLayout) findViewById(R.id.ll_selection_two);
        // Nothing loops over the numbers 1 to 60. Adding a slot needs a new field, a new ID in the
        // layout and a new line here, and dropping one needs all three removed.
        fl_1 = (FrameLayout) findViewById(R.id.fl_1);
        fl_2 = (FrameLayout) findViewById(R.id.fl_2);
        fl_3 = (FrameLayout) findViewById(R.id.fl_3);
        fl_4 = (FrameLayout) findViewById(R.id.fl_4);
        fl_5 = (FrameLayout) findViewById(R.id.fl_5);
        fl_6 = (FrameLayout) findViewById(R.id.fl_6);
        fl_7 = (FrameLayout) findViewById(R.id.fl_7);
        fl_8 = (FrameLayout) findViewById(R.id.fl_8);
        fl_9 = (FrameLayout) findViewById(R.id.fl_9);
        fl_10 = (FrameLayout) findViewById(R.id.fl_10);
        fl_11 = (FrameLayout) findViewById(R.id.fl_11);
        fl_12 = (FrameLayout) findViewById(R.id.fl_12);
        fl_13 = (FrameLayout) findViewById(R.id.fl_13);
        fl_14 = (FrameLayout) findViewById(R.id.fl_14);
        fl_15 = (FrameLayout) findViewById(R.id.fl_15);
        fl_16 = (FrameLayout) findViewById(R.id.fl_16);
        fl_17 = (FrameLayout) findViewById(R.id.fl_17);
        fl_18 = (FrameLayout) findViewById(R.id.fl_18);
        fl_19 = (FrameLayout) findViewById(R.id.fl_19);
        fl_20 = (FrameLayout) findViewById(R.id.fl_20);
        fl_21 = (FrameLayout) findViewById(R.id.fl_21);
        fl_22 = (FrameLayout) findViewById(R.id.fl_22);
        fl_23 = (FrameLayout) findViewById(R.id.fl_23);
        fl_24 = (FrameLayout) findViewById(R.id.fl_24);
        fl_25 = (FrameLayout) findViewById(R.id.fl_25);
        fl_26 = (FrameLayout) findViewById(R.id.fl_26);
        fl_27 = (FrameLayout) findViewById(R.id.fl_27);
        fl_28 = (FrameLayout) findViewById(R.id.fl_28);
        fl_29 = (FrameLayout) findViewById(R.id.fl_29);
        fl_30 = (FrameLayout) findViewById(R.id.fl_30);
        fl_31 = (FrameLayout) findViewById(R.id.fl_31);
        fl_32 = (FrameLayout) findViewById(R.id.fl_32);
        fl_33 = (FrameLayout) findViewById(R.id.fl_33);
        fl_34 = (FrameLayout) findViewById(R.id.fl_34);
        fl_35 = (FrameLayout) findViewById(R.id.fl_35);
        fl_36 = (FrameLayout) findViewById(R.id.fl_36);
        fl_37 = (FrameLayout) findViewById(R.id.fl_37);
        fl_38 = (FrameLayout) findViewById(R.id.fl_38);
        fl_39 = (FrameLayout) findViewById(R.id.fl_39);
        fl_40 = (FrameLayout) findViewById(R.id.fl_40);
        fl_41 = (FrameLayout) findViewById(R.id.fl_41);
        fl_42 = (FrameLayout) findViewById(R.id.fl_42);
        fl_43 = (FrameLayout) findViewById(R.id.fl_43);
        fl_44 = (FrameLayout) findViewById(R.id.fl_44);
        fl_45 = (FrameLayout) findViewById(R.id.fl_45);
        fl_46 = (FrameLayout) findViewById(R.id.fl_46);
        fl_47 = (FrameLayout) findViewById(R.id.fl_47);
        fl_48 = (FrameLayout) findViewById(R.id.fl_48);
        fl_49 = (FrameLayout) findViewById(R.id.fl_49);
        fl_50 = (FrameLayout) findViewById(R.id.fl_50);
        fl_51 = (FrameLayout) findViewById(R.id.fl_51);
        fl_52 = (FrameLayout) findViewById(R.id.fl_52);
        fl_53 = (FrameLayout) findViewById(R.id.fl_53);
        fl_54 = (FrameLayout) findViewById(R.id.fl_54);
        fl_55 = (FrameLayout) findViewById(R.id.fl_55);
        fl_56 = (FrameLayout) findViewById(R.id.fl_56);
        fl_57 = (FrameLayout) findViewById(R.id.fl_57);
        fl_58 = (FrameLayout) findViewById(R.id.fl_58);
        fl_59 = (FrameLayout) findViewById(R.id.fl_59);
        fl_60 = (FrameLayout) findViewById(R.id.fl_60);
        // For every N, the _1 view is cast to MaskableFrameLayout1 and the _2 view to
        // MaskableFrameLayout2. The layout must declare each pair with exactly those classes,
        // because swapping them makes the cast throw here.
        maskable_fl_1_1 = (MaskableFrameLayout1) findViewById(R.id.maskable_fl_1_1);
        maskable_fl_1_2 = (MaskableFrameLayout2) findViewById(R.id.maskable_fl_1_2);
        maskable_fl_2_1 = (MaskableFrameLayout1) findViewById(R.id.maskable_fl_2_1);
        maskable_fl_2_2 = (MaskableFrameLayout2) findViewById(R.id.maskable_fl_2_2);
        maskable_fl_3_1 = (MaskableFrameLayout1) findViewById(R.id.maskable_fl_3_1);
        maskable_fl_3_2 = (MaskableFrameLayout2) findViewById(R.id.maskable_fl_3_2);
        maskable_fl_4_1 = (MaskableFrameLayout1) findViewById(R.id.maskable_fl_4_1);
        maskable_fl_4_2 = (MaskableFrameLayout2) findViewById(R.id.maskable_fl_4_2);
        maskable_fl_5_1 = (MaskableFrameLayout1) findViewById(R.id.maskable_fl_5_1);
        maskable_fl_5_2 = (MaskableFrameLayout2) findViewById(R.id.maskable_fl_5_2);
        maskable_fl_6_1 = (MaskableFrameLayout1) findViewById(R.id.maskable_fl_6_1);
        maskable_fl_6_2 = (MaskableFrameLayout2) findViewById(R.id.maskable_fl_6_2);
        maskable_fl_7_1 = (MaskableFrameLayout1) findViewById(R.id.maskable_fl_7_1);
        maskable_fl_7_2 = (MaskableFrameLayout2) findViewById(R.id.maskable_fl_7_2);
        maskable_fl_8_1 = (MaskableFrameLayout1) findViewById(R.id.maskable_fl_8_1);
        maskable_fl_8_2 = (MaskableFrameLayout2) findViewById(R.id.maskable_fl_8_2);
        maskable_fl_9_1 = (MaskableFrameLayout1) findViewById(R.id.maskable_fl_9_1);
        maskable_fl_9_2 = (MaskableFrameLayout2) findViewById(R.id.maskable_fl_9_2);
        maskable_fl_10_1 = (MaskableFrameLayout1) findViewById(R.id.maskable_fl_10_1);
        maskable_fl_10_2 = (MaskableFrameLayout2) findViewById(R.id.maskable_fl_10_2);
        maskable_fl_11_1 = (MaskableFrameLayout1) findViewById(R.id.maskable_fl_11_1);
        maskable_fl_11_2 = (MaskableFrameLayout2) findViewById(R.id.maskable_fl_11_2);
        maskable_fl_12_1 = (MaskableFrameLayout1) findViewById(R.id.maskable_fl_12_1);
        maskable_fl_12_2 = (MaskableFrameLayout2) findViewById(R.id.maskable_fl_12_2);
        maskable_fl_13_1 = (MaskableFrameLayout1) findViewById(R.id.maskable_fl_13_1);
        maskable_fl_13_2 = (MaskableFrameLayout2) findViewById(R.id.maskable_fl_13_2);
        maskable_fl_14_1 = (MaskableFrameLayout1) findViewById(R.id.maskable_fl_14_1);
        maskable_fl_14_2 = (MaskableFrameLayout2) findViewById(R.id.maskable_fl_14_2);
        maskable_fl_15_1 = (MaskableFrameLayout1) findViewById(R.id.maskable_fl_15_1);
        maskable_fl_15_2 = (MaskableFrameLayout2) findViewById(R.id.maskable_fl_15_2);
        maskable_fl_16_1 = (MaskableFrameLayout1) findViewById(R.id.maskable_fl_16_1);
        maskable_fl_16_2 = (MaskableFrameLayout2) findViewById(R.id.maskable_fl_16_2);
        maskable_fl_17_1 = (MaskableFrameLayout1) findViewById(R.id.maskable_fl_17_1);
        maskable_fl_17_2 = (MaskableFrameLayout2) findViewById(R.id.maskable_fl_17_2);
        maskable_fl_18_1 = (MaskableFrameLayout1) findViewById(R.id.maskable_fl_18_1);
        maskable_fl_18_2 = (MaskableFrameLayout2) findViewById(R.id.maskable_fl_18_2);
        maskable_fl_19_1 = (MaskableFrameLayout1) findViewById(R.id.maskable_fl_19_1);
        maskable_fl_19_2 = (MaskableFrameLayout2) findViewById(R.id.maskable_fl_19_2);
        maskable_fl_20_1 = (MaskableFrameLayout1) findViewById(R.id.maskable_fl_20_1);
        maskable_fl_20_2 = (MaskableFrameLayout2) findViewById(R.id.maskable_fl_20_2);
        maskable_fl_21_1 = (MaskableFrameLayout1) findViewById(R.id.maskable_fl_21_1);
        maskable_fl_21_2 = (MaskableFrameLayout2) findViewById(R.id.maskable_fl_21_2);
        maskable_fl_22_1 = (MaskableFrameLayout1) findViewById(R.id.maskable_fl_22_1);
        maskable_fl_22_2 = (MaskableFrameLayout2) findViewById(R.id.maskable_fl_22_2);
        maskable_fl_23_1 = (MaskableFrameLayout1) findViewById(R.id.maskable_fl_23_1);
        maskable_fl_23_2 = (MaskableFrameLayout2) findViewById(R.id.maskable_fl_23_2);
        maskable_fl_24_1 = (MaskableFrameLayout1) findViewById(R.id.maskable_fl_24_1);
        maskable_fl_24_2 = (MaskableFrameLayout2) findViewById(R.id.maskable_fl_24_2);
        maskable_fl_25_1 = (MaskableFrameLayout1) findViewById(R.id.maskable_fl_25_1);
        maskable_fl_25_2 = (MaskableFrameLayout2) findViewById(R.id.maskable_fl_25_2);
        maskable_fl_26_1 = (MaskableFrameLayout1) findViewById(R.id.maskable_fl_26_1);
        maskable_fl_26_2 = (MaskableFrameLayout2) findViewById(R.id.maskable_fl_26_2);
        maskable_fl_27_1 = (MaskableFrameLayout1) findViewById(R.id.maskable_fl_27_1);
        maskable_fl_27_2 = (MaskableFrameLayout2) findViewById(R.id.maskable_fl_27_2);
        maskable_fl_28_1 = (MaskableFrameLayout1) findViewById(R.id.maskable_fl_28_1);
        maskable_fl_28_2 = (MaskableFrameLayout2) findViewById(R.id.maskable_fl_28_2);
        maskable_fl_29_1 = (MaskableFrameLayout1) findViewById(R.id.maskable_fl_29_1);
        maskable_fl_29_2 = (MaskableFrameLayout2) findViewById(R.id.maskable_fl_29_2);
        maskable_fl_30_1 = (MaskableFrameLayout1) findViewById(R.id.maskable_fl_30_1);
        maskable_fl_30_2 = (MaskableFrameLayout2) findViewById(R.id.maskable_fl_30_2);
        maskable_fl_31_1 = (MaskableFrameLayout1) findViewById(R.id.maskable_fl_31_1);
        maskable_fl_31_2 = (MaskableFrameLayout2) findViewById(R.id.maskable_fl_31_2);
        maskable_fl_32_1 = (MaskableFrameLayout1) findViewById(R.id.maskable_fl_32_1);
        maskable_fl_32_2 = (MaskableFrameLayout2) findViewById(R.id.maskable_fl_32_2);
        maskable_fl_33_1 = (MaskableFrameLayout1) findViewById(R.id.maskable_fl_33_1);
        maskable_fl_33_2 = (MaskableFrameLayout2) findViewById(R.id.maskable_fl_33_2);
        maskable_fl_34_1 = (MaskableFrameLayout1) findViewById(R.id.maskable_fl_34_1);
        maskable_fl_34_2 = (MaskableFrameLayout2) findViewById(R.id.maskable_fl_34_2);
        maskable_fl_35_1 = (MaskableFrameLayout1) findViewById(R.id.maskable_fl_35_1);
        maskable_fl_35_2 = (MaskableFrameLayout2) findViewById(R.id.maskable_fl_35_2);
        maskable_fl_36_1 = (MaskableFrameLayout1) findViewById(R.id.maskable_fl_36_1);
        maskable_fl_36_2 = (MaskableFrameLayout2) findViewById(R.id.maskable_fl_36_2);
        maskable_fl_37_1 = (MaskableFrameLayout1) findViewById(R.id.maskable_fl_37_1);
        maskable_fl_37_2 = (MaskableFrameLayout2) findViewById(R.id.maskable_fl_37_2);
        maskable_fl_38_1 = (MaskableFrameLayout1) findViewById(R.id.maskable_fl_38_1);
        maskable_fl_38_2 = (MaskableFrameLayout2) findViewById(R.id.maskable_fl_38_2);
        maskable_fl_39_1 = (MaskableFrameLayout1) findViewById(R.id.maskable_fl_39_1);
        maskable_fl_39_2 = (MaskableFrameLayout2) findViewById(R.id.maskable_fl_39_2);
        maskable_fl_40_1 = (MaskableFrameLayout1) findViewById(R.id.maskable_fl_40_1);
        maskable_fl_40_2 = (MaskableFrameLayout2) findViewById(R.id.maskable_fl_40_2);
        maskable_fl_41_1 = (MaskableFrameLayout1) findViewById(R.id.maskable_fl_41_1);
        maskable_fl_41_2 = (MaskableFrameLayout2) findViewById(R.id.maskable_fl_41_2);
        maskable_fl_42_1 = (MaskableFrameLayout1) findViewById(R.id.maskable_fl_42_1);
        maskable_fl_42_2 = (MaskableFrameLayout2) findViewById(R.id.maskable_fl_42_2);
        maskable_fl_43_1 = (MaskableFrameLayout1) findViewById(R.id.maskable_fl_43_1);
        maskable_fl_43_2 = (MaskableFrameLayout2) findViewById(R.id.maskable_fl_43_2);
        maskable_fl_44_1 = (MaskableFrameLayout1) findViewById(R.id.maskable_fl_44_1);
        maskable_fl_44_2 = (MaskableFrameLayout2) findViewById(R.id.maskable_fl_44_2);
        maskable_fl_45_1 = (MaskableFrameLayout1) findViewById(R.id.maskable_fl_45_1);
        maskable_fl_45_2 = (MaskableFrameLayout2) findViewById(R.id.maskable_fl_45_2);
        maskable_fl_46_1 = (MaskableFrameLayout1) findViewById(R.id.maskable_fl_46_1);
        maskable_fl_46_2 = (MaskableFrameLayout2) findViewById(R.id.maskable_fl_46_2);
        maskable_fl_47_1 = (MaskableFrameLayout1) findViewById(R.id.maskable_fl_47_1);
        maskable_fl_47_2 = (MaskableFrameLayout2) findViewById(R.id.maskable_fl_47_2);
        maskable_fl_48_1 = (MaskableFrameLayout1) findViewById(R.id.maskable_fl_48_1);
        maskable_fl_48_2 = (MaskableFrameLayout2) findViewById(R.id.maskable_fl_48_2);
        maskable_fl_49_1 = (MaskableFrameLayout1) findViewById(R.id.maskable_fl_49_1);
        maskable_fl_49_2 = (MaskableFrameLayout2) findViewById(R.id.maskable_fl_49_2);
        maskable_fl_50_1 = (MaskableFrameLayout1) findViewById(R.id.maskable_fl_50_1);
        maskable_fl_50_2 = (MaskableFrameLayout2) findViewById(R.id.maskable_fl_50_2);
        maskable_fl_51_1 = (MaskableFrameLayout1) findViewById(R.id.maskable_fl_51_1);
        maskable_fl_51_2 = (MaskableFrameLayout2) findViewById(R.id.maskable_fl_51_2);
        maskable_fl_52_1 = (MaskableFrameLayout1) findViewById(R.id.maskable_fl_52_1);
        maskable_fl_52_2 = (MaskableFrameLayout2) findViewById(R.id.maskable_fl_52_2);
        maskable_fl_53_1 = (MaskableFrameLayout1) findViewById(R.id.maskable_fl_53_1);
        maskable_fl_53_2 = (MaskableFrameLayout2) findViewById(R.id.maskable_fl_53_2);
        maskable_fl_54_1 = (MaskableFrameLayout1) findViewById(R.id.maskable_fl_54_1);
        maskable_fl_54_2 = (MaskableFrameLayout2) findViewById(R.id.maskable_fl_54_2);
        maskable_fl_55_1 = (MaskableFrameLayout1) findViewById(R.id.maskable_fl_55_1);
        maskable_fl_55_2 = (MaskableFrameLayout2) findViewById(R.id.maskable_fl_55_2);
        maskable_fl_56_1 = (MaskableFrameLayout1) findViewById(R.id.maskable_fl_56_1);
        maskable_fl_56_2 = (MaskableFrameLayout2) findViewById(R.id.maskable_fl_56_2);
        maskable_fl_57_1 = (MaskableFrameLayout1) findViewById(R.id.maskable_fl_57_1);
        maskable_fl_57_2 = (MaskableFrameLayout2) findViewById(R.id.maskable_fl_57_2);
        maskable_fl_58_1 = (MaskableFrameLayout1) findViewById(R.id.maskable_fl_58_1);
        maskable_fl_58_2 = (MaskableFrameLayout2) findViewById(R.id.maskable_fl_58_2);
        maskable_fl_59_1 = (MaskableFrameLayout1) findViewById(R.id.maskable_fl_59_1);
        maskable_fl_59_2 = (MaskableFrameLayout2) findViewById(R.id.maskable_fl_59_2);
        maskable_fl_60_1 = (MaskableFrameLayout1) findViewById(R.id.maskable_fl_60_1);
        maskable_fl_60_2 = (MaskableFrameLayout2) findViewById(R.id.maskable_fl_60_2);
        // Both views of each pair are cast to CustomImageView. They use the same N numbering as
        // the maskable pairs above, so the three numbered groups stay aligned only if every N from
        // 1 to 60 exists in each.
        iv_heart_1_1 = (CustomImageView) findViewById(R.id.iv_heart_1_1);
        iv_heart_1_2 = (CustomImageView) findViewById(R.id.iv_heart_1_2);
        iv_heart_2_1 = (CustomImageView) findViewById(R.id.iv_heart_2_1);
        iv_heart_2_2 = (CustomImageView) findViewById(R.id.iv_heart_2_2);
        iv_heart_3_1 = (CustomImageView) findViewById(R.id.iv_heart_3_1);
        iv_heart_3_2 = (CustomImageView) findViewById(R.id.iv_heart_3_2);
        iv_heart_4_1 = (CustomImageView) findViewById(R.id.iv_heart_4_1);
        iv_heart_4_2 = (CustomImageView) findViewById(R.id.iv_heart_4_2);
        iv_heart_5_1 = (CustomImageView) findViewById(R.id.iv_heart_5_1);
        iv_heart_5_2 = (CustomImageView) findViewById(R.id.iv_heart_5_2);
        iv_heart_6_1 = (CustomImageView) findViewById(R.id.iv_heart_6_1);
        iv_heart_6_2 = (CustomImageView) findViewById(R.id.iv_heart_6_2);
        iv_heart_7_1 = (CustomImageView) findViewById(R.id.iv_heart_7_1);
        iv_heart_7_2 = (CustomImageView) findViewById(R.id.iv_heart_7_2);
        iv_heart_8_1 = (CustomImageView) findViewById(R.id.iv_heart_8_1);
        iv_heart_8_2 = (CustomImageView) findViewById(R.id.iv_heart_8_2);
        iv_heart_9_1 = (CustomImageView) findViewById(R.id.iv_heart_9_1);
        iv_heart_9_2 = (CustomImageView) findViewById(R.id.iv_heart_9_2);
        iv_heart_10_1 = (CustomImageView) findViewById(R.id.iv_heart_10_1);
        iv_heart_10_2 = (CustomImageView) findViewById(R.id.iv_heart_10_2);
        iv_heart_11_1 = (CustomImageView) findViewById(R.id.iv_heart_11_1);
        iv_heart_11_2 = (CustomImageView) findViewById(R.id.iv_heart_11_2);
        iv_heart_12_1 = (CustomImageView) findViewById(R.id.iv_heart_12_1);
        iv_heart_12_2 = (CustomImageView) findViewById(R.id.iv_heart_12_2);
        iv_heart_13_1 = (CustomImageView) findViewById(R.id.iv_heart_13_1);
        iv_heart_13_2 = (CustomImageView) findViewById(R.id.iv_heart_13_2);
        iv_heart_14_1 = (CustomImageView) findViewById(R.id.iv_heart_14_1);
        iv_heart_14_2 = (CustomImageView) findViewById(R.id.iv_heart_14_2);
        iv_heart_15_1 = (CustomImageView) findViewById(R.id.iv_heart_15_1);
        iv_heart_15_2 = (CustomImageView) findViewById(R.id.iv_heart_15_2);
        iv_heart_16_1 = (CustomImageView) findViewById(R.id.iv_heart_16_1);
        iv_heart_16_2 = (CustomImageView) findViewById(R.id.iv_heart_16_2);
        iv_heart_17_1 = (CustomImageView) findViewById(R.id.iv_heart_17_1);
        iv_heart_17_2 = (CustomImageView) findViewById(R.id.iv_heart_17_2);
        iv_heart_18_1 = (CustomImageView) findViewById(R.id.iv_heart_18_1);
        iv_heart_18_2 = (CustomImageView) findViewById(R.id.iv_heart_18_2);
        iv_heart_19_1 = (CustomImageView) findViewById(R.id.iv_heart_19_1);
        iv_heart_19_2 = (CustomImageView) findViewById(R.id.iv_heart_19_2);
        iv_heart_20_1 = (CustomImageView) findViewById(R.id.iv_heart_20_1);
        iv_heart_20_2 = (CustomImageView) findViewById(R.id.iv_heart_20_2);
        iv_heart_21_1 = (CustomImageView) findViewById(R.id.iv_heart_21_1);
        iv_heart_21_2 = (CustomImageView) findViewById(R.id.iv_heart_21_2);
        iv_heart_22_1 = (CustomImageView) findViewById(R.id.iv_heart_22_1);
        iv_heart_22_2 = (CustomImageView) findViewById(R.id.iv_heart_22_2);
        iv_heart_23_1 = (CustomImageView) findViewById(R.id.iv_heart_23_1);
        iv_heart_23_2 = (CustomImageView) findViewById(R.id.iv_heart_23_2);
        iv_heart_24_1 = (CustomImageView) findViewById(R.id.iv_heart_24_1);
        iv_heart_24_2 = (CustomImageView) findViewById(R.id.iv_heart_24_2);
        iv_heart_25_1 = (CustomImageView) findViewById(R.id.iv_heart_25_1);
        iv_heart_25_2 = (CustomImageView) findViewById(R.id.iv_heart_25_2);
        iv_heart_26_1 = (CustomImageView) findViewById(R.id.iv_heart_26_1);
        iv_heart_26_2 = (CustomImageView) findViewById(R.id.iv_heart_26_2);
        iv_heart_27_1 = (CustomImageView) findViewById(R.id.iv_heart_27_1);
        iv_heart_27_2 = (CustomImageView) findViewById(R.id.iv_heart_27_2);
        iv_heart_28_1 = (CustomImageView) findViewById(R.id.iv_heart_28_1);
        iv_heart_28_2 = (CustomImageView) findViewById(R.id.iv_heart_28_2);
        iv_heart_29_1 = (CustomImageView) findViewById(R.id.iv_heart_29_1);
        iv_heart_29_2 = (CustomImageView) findViewById(R.id.iv_heart_29_2);
        iv_heart_30_1 = (CustomImageView) findViewById(R.id.iv_heart_30_1);
        iv_heart_30_2 = (CustomImageView) findViewById(R.id.iv_heart_30_2);
        iv_heart_31_1 = (CustomImageView) findViewById(R.id.iv_heart_31_1);
        iv_heart_31_2 = (CustomImageView) findViewById(R.id.iv_heart_31_2);
        iv_heart_32_1 = (CustomImageView) findViewById(R.id.iv_heart_32_1);
        iv_heart_32_2 = (CustomImageView) findViewById(R.id.iv_heart_32_2);
        iv_heart_33_1 = (CustomImageView) findViewById(R.id.iv_heart_33_1);
        iv_heart_33_2 = (CustomImageView) findViewById(R.id.iv_heart_33_2);
        iv_heart_34_1 = (CustomImageView) findViewById(R.id.iv_heart_34_1);
        iv_heart_34_2 = (CustomImageView) findViewById(R.id.iv_heart_34_2);
        iv_heart_35_1 = (CustomImageView) findViewById(R.id.iv_heart_35_1);
        iv_heart_35_2 = (CustomImageView) findViewById(R.id.iv_heart_35_2);
        iv_heart_36_1 = (CustomImageView) findViewById(R.id.iv_heart_36_1);
        iv_heart_36_2 = (CustomImageView) findViewById(R.id.iv_heart_36_2);
        iv_heart_37_1 = (CustomImageView) findViewById(R.id.iv_heart_37_1);
        iv_heart_37_2 = (CustomImageView) findViewById(R.id.iv_heart_37_2);
        iv_heart_38_1 = (CustomImageView) findViewById(R.id.iv_heart_38_1);
        iv_heart_38_2 = (CustomImageView) findViewById(R.id.iv_heart_38_2);
        iv_heart_39_1 = (CustomImageView) findViewById(R.id.iv_heart_39_1);
        iv_heart_39_2 = (CustomImageView) findViewById(R.id.iv_heart_39_2);
        iv_heart_40_1 = (CustomImageView) findViewById(R.id.iv_heart_40_1);
        iv_heart_40_2 = (CustomImageView) findViewById(R.id.iv_heart_40_2);
        iv_heart_41_1 = (CustomImageView) findViewById(R.id.iv_heart_41_1);
        iv_heart_41_2 = (CustomImageView) findViewById(R.id.iv_heart_41_2);
        iv_heart_42_1 = (CustomImageView) findViewById(R.id.iv_heart_42_1);
        iv_heart_42_2 = (CustomImageView) findViewById(R.id.iv_heart_42_2);
        iv_heart_43_1 = (CustomImageView) findViewById(R.id.iv_heart_43_1);
        iv_heart_43_2 = (CustomImageView) findViewById(R.id.iv_heart_43_2);
        iv_heart_44_1 = (CustomImageView) findViewById(R.id.iv_heart_44_1);
        iv_heart_44_2 = (CustomImageView) findViewById(R.id.iv_heart_44_2);
        iv_heart_45_1 = (CustomImageView) findViewById(R.id.iv_heart_45_1);
        iv_heart_45_2 = (CustomImageView) findViewById(R.id.iv_heart_45_2);
        iv_heart_46_1 = (CustomImageView) findViewById(R.id.iv_heart_46_1);
        iv_heart_46_2 = (CustomImageView) findViewById(R.id.iv_heart_46_2);
        iv_heart_47_1 = (CustomImageView) findViewById(R.id.iv_heart_47_1);
        iv_heart_47_2 = (CustomImageView) findViewById(R.id.iv_heart_47_2);
        iv_heart_48_1 = (CustomImageView) findViewById(R.id.iv_heart_48_1);
        iv_heart_48_2 = (CustomImageView) findViewById(R.id.iv_heart_48_2);
        iv_heart_49_1 = (CustomImageView) findViewById(R.id.iv_heart_49_1);
        iv_heart_49_2 = (CustomImageView) findViewById(R.id.iv_heart_49_2);
        iv_heart_50_1 = (CustomImageView) findViewById(R.id.iv_heart_50_1);
        iv_heart_50_2 = (CustomImageView) findViewById(R.id.iv_heart_50_2);
        iv_heart_51_1 = (CustomImageView) findViewById(R.id.iv_heart_51_1);
        iv_heart_51_2 = (CustomImageView) findViewById(R.id.iv_heart_51_2);
        iv_heart_52_1 = (CustomImageView) findViewById(R.id.iv_heart_52_1);
        iv_heart_52_2 = (CustomImageView) findViewById(R.id.iv_heart_52_2);
        iv_heart_53_1 = (CustomImageView) findViewById(R.id.iv_heart_53_1);
        iv_heart_53_2 = (CustomImageView) findViewById(R.id.iv_heart_53_2);
        iv_heart_54_1 = (CustomImageView) findViewById(R.id.iv_heart_54_1);
        iv_heart_54_2 = (CustomImageView) findViewById(R.id.iv_heart_54_2);
        iv_heart_55_1 = (CustomImageView) findViewById(R.id.iv_heart_55_1);
        iv_heart_55_2 = (CustomImageView) findViewById(R.id.iv_heart_55_2);
        iv_heart_56_1 = (CustomImageView) findViewById(R.id.iv_heart_56_1);
        iv_heart_56_2 = (CustomImageView) findViewById(R.id.iv_heart_56_2);
        iv_heart_57_1 = (CustomImageView) findViewById(R.id.iv_heart_57_1);
        iv_heart_57_2 = (CustomImageView) findViewById(R.id.iv_heart_57_2);
        iv_heart_58_1 = (CustomImageView) findViewById(R.id.iv_heart_58_1);
        iv_heart_58_2 = (CustomImageView) findViewById(R.id.iv_heart_58_2);
        iv_heart_59_1 = (CustomImageView) findViewById(R.id.iv_heart_59_1);
        iv_heart_59_2 = (CustomImageView) findViewById(R.id.iv_heart_59_2);
        iv_heart_60_1 = (CustomImageView) findViewById(R.id.iv_heart_60_1);
        iv_heart_60_2 = (CustomImageView) findViewById(R.id.iv_heart_60_2);
        // None of these lookups depends on another, so reordering lines in this method changes
        // nothing. Only the call's position after setContentView matters.
        ll_cancel = (LinearLayout) findViewById(R.id.ll_cancel);
        iv_cancel = (ImageView) findViewById(R.id.iv_cancel);
        ll_overlay_opacity = (LinearLayout) findViewById(R.id.ll_overlay_opacity);
        // sb_opacity is bound alongside ll_overlay_opacity and tv_progress. The zoom controls form
        // their own group of ll_zoom, sb_zoom and tv_zoom, so tv_progress is not the zoom label.
        sb_opacity = (AppCompatSeekBar) findViewById(R.id.sb_opacity);
        tv_progress = (TextView) findViewById(R.id.tv_progress);
        ll_zoom = (LinearLayout) findViewById(R.id.ll_zoom);
        sb_zoom = (AppCompatSeekBar) findViewById(R.id.sb_zoom);
        tv_zoom = (TextView) findViewById(R.id.tv_zoom);
        ll_menu = (LinearLayout) findViewById(R.id.ll_menu);
        rl_background = (RelativeLayout) findViewById(R.id.rl_background);
        iv_gallery = (ImageView) findViewById(R.id.iv_gallery);
        iv_frames = (ImageView) findViewById(R.id.iv_frames);
        iv_effect = (ImageView) findViewById(R.id.iv_effect);
        iv_overlay = (ImageView) findViewById(R.id.iv_overlay);
        iv_symbol = (ImageView) findViewById(R.id.iv_symbol);
        iv_add_text = (ImageView) findViewById(R.id.iv_add_text);
        iv_control = (ImageView) findViewById(R.id.iv_control);
        // Each scroll view is looked up right before the row bound with it, but the two lookups
        // are independent. A missing row ID leaves only that row's field null.
        hv_scroll_frame = (HorizontalScrollView) findViewById(R.id.hv_scroll_frame);
        ll_row_frame = (LinearLayout) findViewById(R.id.ll_row_frame);
        hv_scroll_effects = (HorizontalScrollView) findViewById(R.id.hv_scroll_effects);
        ll_row_effects = (LinearLayout) findViewById(R.id.ll_row_effects);
        hv_scroll_overlay = (HorizontalScrollView) findViewById(R.id.hv_scroll_overlay);
        ll_row_overlay = (LinearLayout) findViewById(R.id.ll_row_overlay);
        // Each other scroll view is bound next to an ll_row_* with a matching name. Here the row
        // that follows is ll_row_sticker, and no ll_row_symbol is bound.
        hv_scroll_symbol = (HorizontalScrollView) findViewById(R.id.hv_scroll_symbol);
        ll_row_sticker = (LinearLayout) findViewById(R.id.ll_row_sticker);
        // ll_row_control is the only row bound without a scroll view in front of it. The four
        // direction image views and iv_reset follow it.
        ll_row_control = (LinearLayout) findViewById(R.id.ll_row_control);
        iv_control_left = (ImageView) findViewById(R.id.iv_control_left);
        iv_control_top = (ImageView) findViewById(R.id.iv_control_top);
        iv_control_bottom = (ImageView) findViewById(R.id.iv_control_bottom);
        iv_control_right = (ImageView) findViewById(R.id.iv_control_right);
        iv_reset = (ImageView) findViewById(R.id.iv_reset);
    }

}
