package com.zenroro.locket.photo.frame.couple.activity.doubleLocket;

import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import androidx.appcompat.app.AppCompatActivity;
import com.zenroro.locket.photo.frame.couple.R;
import com.zenroro.locket.photo.frame.couple.widget.MaskableFrameLayout1;
import com.zenroro.locket.photo.frame.couple.widget.MaskableFrameLayout2;

/**
 * Activity that shows one of 60 numbered frames. Each frame has a full frame image, two masked
 * layers and its own container layout, all picked by the same number.
 */
public class SetupActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Receives the whole-frame image directly for frames 1 to 20. Frames 21 and up go through
     * setFrameImage with a resource name instead.
     */
    private ImageView iv_frame;


    /**
     * One container per frame number, and fl_N is passed to DisplayFrame only in case N of
     * setFrame. These are static, so every instance of this activity shares the same references,
     * and whatever assigned them last wins. A new frame needs a new field here and a matching case
     * below.
     */
    public static FrameLayout fl_1, fl_2, fl_3, fl_4, fl_5, fl_6, fl_7, fl_8, fl_9, fl_10, fl_11,
            fl_12, fl_13, fl_14, fl_15, fl_16, fl_17, fl_18, fl_19, fl_20, fl_21, fl_22, fl_23,
            fl_24, fl_25, fl_26, fl_27, fl_28, fl_29, fl_30, fl_31, fl_32, fl_33, fl_34, fl_35,
            fl_36, fl_37, fl_38, fl_39, fl_40, fl_41, fl_42, fl_43, fl_44, fl_45, fl_46, fl_47,
            fl_48, fl_49, fl_50, fl_51, fl_52, fl_53, fl_54, fl_55, fl_56, fl_57, fl_58, fl_59,
            fl_60;


    /**
     * First masked layer of each frame. maskable_fl_N_1 is always the first argument to setMasking
     * and is paired with the drawable ending in "_1" for the same N.
     */
    private MaskableFrameLayout1 maskable_fl_1_1,
            maskable_fl_10_1, maskable_fl_11_1, maskable_fl_12_1, maskable_fl_13_1, maskable_fl_14_1,
            maskable_fl_15_1, maskable_fl_16_1, maskable_fl_17_1, maskable_fl_18_1, maskable_fl_19_1,
            maskable_fl_20_1, maskable_fl_21_1, maskable_fl_22_1, maskable_fl_23_1, maskable_fl_24_1,
            maskable_fl_25_1, maskable_fl_26_1, maskable_fl_27_1, maskable_fl_28_1, maskable_fl_29_1;


    /**
     * Second masked layer of each frame. maskable_fl_N_2 is always the second argument to
     * setMasking and is paired with the drawable ending in "_2". Swapping a _1 and _2 field would
     * put each mask on the other layer.
     */
    private MaskableFrameLayout2 maskable_fl_1_2,
            maskable_fl_10_2, maskable_fl_11_2, maskable_fl_12_2, maskable_fl_13_2, maskable_fl_14_2,
            maskable_fl_15_2, maskable_fl_16_2, maskable_fl_17_2, maskable_fl_18_2, maskable_fl_19_2,
            maskable_fl_20_2, maskable_fl_21_2, maskable_fl_22_2, maskable_fl_23_2, maskable_fl_24_2,
            maskable_fl_25_2, maskable_fl_26_2, maskable_fl_27_2, maskable_fl_28_2;


    // Shows the frame chosen by selected_frame_no: frames 1-20 use drawable ids,
    // the later ones are looked up by resource name.
    private void setFrame() {

        // Asks the VM to collect before new frame drawables are decoded, so memory held by a frame
        // shown earlier may be freed first. This is only a request, and the VM may ignore it or
        // run it later.
        System.gc();
        // Logs at error level on every call, including normal ones. This makes the chosen number
        // visible in an error-only log filter.
        Log.e("setFrame: ", "selected_frame_no --> " + selected_frame_no);

        try {
            // Only the values 1 to 60 match a case. Any other number, such as 0, a negative or 61,
            // changes nothing on screen and throws nothing, so only the collection requests below
            // run. Every case applies its steps in the same order: frame image, then both masks,
            // then DisplayFrame for that frame's own container.
            switch (selected_frame_no) {
                // Cases 1 to 20 use generated R.drawable ids, so a missing or renamed drawable for
                // these frames fails the build rather than the running app.
                case 1:
                    iv_frame.setImageResource(R.drawable.ic_frame1);
                    // The drawable numbers must match the field numbers. For frame 7 that is
                    // ic_frame7_1 with maskable_fl_7_1 and ic_frame7_2 with maskable_fl_7_2.
                    setMasking(maskable_fl_1_1, maskable_fl_1_2, R.drawable.ic_frame1_1, R.drawable.ic_frame1_2);
                    // Runs only after both masks are set. If setMasking throws, this call is
                    // skipped and the container from the previous selection stays as it was.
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
                // From frame 21 on, drawables are named by string and resolved at run time. Each
                // case uses the pattern "ic_frameN", "ic_frameN_1" and "ic_frameN_2", so for frame
                // 21 the names are ic_frame21, ic_frame21_1 and ic_frame21_2. These strings must
                // match the drawable file names exactly, and the compiler cannot check them, so a
                // typo only shows up when that frame is selected.
                case 21:
                    setFrameImage("ic_frame21");
                    // Both mask names are looked up before setMasking is entered, so both lookups
                    // run even when the first one has a problem.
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

        // Requests a second collection after the new frame is set up, so drawables dropped by the
        // switch can be reclaimed.
        System.gc();
        Runtime runtime = Runtime.getRuntime();
        // Runtime.getRuntime().gc() and System.gc() make the same request. Together with the
        // previous line, this asks for a collection twice in a row, and both are hints the VM may
        // ignore.
        runtime.gc();
    }
}
