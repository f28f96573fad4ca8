package com.zenroro.locket.photo.frame.couple.activity.doubleLocket;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import androidx.appcompat.app.AppCompatActivity;
import com.zenroro.locket.photo.frame.couple.widget.CustomImageView;

/**
 * Screen that shows one of sixty numbered double frames, picked by selected_frame_no. Each frame N
 * owns a dimension list, two maskable layouts maskable_fl_N_1 and maskable_fl_N_2, and two heart
 * views iv_heart_N_1 and iv_heart_N_2. It also acts as its own click listener.
 */
public class SetupActivity extends AppCompatActivity implements View.OnClickListener {
    public static Activity activity;
    /**
     * Set from iv_frame's measured width in setMaskImage. It is in pixels of that view, not of the
     * display.
     */
    private float device_width;
    /**
     * The view whose first layout triggers the frame setup and whose measured width becomes
     * device_width.
     */
    private ImageView iv_frame;
    /**
     * Fields follow the pattern iv_heart_<frame>_<slot>, where slot is 1 or 2. They are ordered as
     * text sorts, so iv_heart_1_1 comes after iv_heart_19_2. Find a frame's pair by name, not by
     * position.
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
    private CustomImageView iv_heart_22_2;
    private CustomImageView iv_heart_23_1;
    private CustomImageView iv_heart_23_2;
    private CustomImageView iv_heart_24_1;
    private CustomImageView iv_heart_24_2;
    private CustomImageView iv_heart_25_1;
    private CustomImageView iv_heart_25_2;
    private CustomImageView iv_heart_26_1;
    private CustomImageView iv_heart_26_2;
    private CustomImageView iv_heart_27_1;
    private CustomImageView iv_heart_27_2;
    private CustomImageView iv_heart_28_1;
    private CustomImageView iv_heart_28_2;
    private CustomImageView iv_heart_29_1;
    private CustomImageView iv_heart_29_2;
    private CustomImageView iv_heart_2_1;
    private CustomImageView iv_heart_2_2;
    private CustomImageView iv_heart_30_1;
    private CustomImageView iv_heart_30_2;
    private CustomImageView iv_heart_31_1;
    private CustomImageView iv_heart_31_2;
    private CustomImageView iv_heart_32_1;
    private CustomImageView iv_heart_32_2;
    private CustomImageView iv_heart_33_1;
    private CustomImageView iv_heart_33_2;
    private CustomImageView iv_heart_34_1;
    private CustomImageView iv_heart_34_2;
    private CustomImageView iv_heart_35_1;
    private CustomImageView iv_heart_35_2;
    private CustomImageView iv_heart_36_1;
    private CustomImageView iv_heart_36_2;
    private CustomImageView iv_heart_37_1;
    private CustomImageView iv_heart_37_2;
    private CustomImageView iv_heart_38_1;
    private CustomImageView iv_heart_38_2;
    private CustomImageView iv_heart_39_1;
    private CustomImageView iv_heart_39_2;
    private CustomImageView iv_heart_3_1;
    private CustomImageView iv_heart_3_2;
    private CustomImageView iv_heart_40_1;
    private CustomImageView iv_heart_40_2;
    private CustomImageView iv_heart_41_1;
    private CustomImageView iv_heart_41_2;
    private CustomImageView iv_heart_42_1;
    private CustomImageView iv_heart_42_2;
    private CustomImageView iv_heart_43_1;
    private CustomImageView iv_heart_43_2;
    private CustomImageView iv_heart_44_1;
    private CustomImageView iv_heart_44_2;
    private CustomImageView iv_heart_45_1;
    private CustomImageView iv_heart_45_2;
    private CustomImageView iv_heart_46_1;
    private CustomImageView iv_heart_46_2;
    private CustomImageView iv_heart_47_1;
    private CustomImageView iv_heart_47_2;
    private CustomImageView iv_heart_48_1;
    private CustomImageView iv_heart_48_2;
    private CustomImageView iv_heart_49_1;
    private CustomImageView iv_heart_49_2;
    private CustomImageView iv_heart_4_1;
    private CustomImageView iv_heart_4_2;
    private CustomImageView iv_heart_50_1;
    private CustomImageView iv_heart_50_2;
    private CustomImageView iv_heart_51_1;
    private CustomImageView iv_heart_51_2;
    private CustomImageView iv_heart_52_1;
    private CustomImageView iv_heart_52_2;
    private CustomImageView iv_heart_53_1;
    private CustomImageView iv_heart_53_2;
    private CustomImageView iv_heart_54_1;
    private CustomImageView iv_heart_54_2;
    private CustomImageView iv_heart_55_1;
    private CustomImageView iv_heart_55_2;
    private CustomImageView iv_heart_56_1;
    private CustomImageView iv_heart_56_2;
    private CustomImageView iv_heart_57_1;

    /**
     * Sets up the selected frame's two masked areas and its two hearts once iv_frame has a
     * measured size.
     */
    private void setMaskImage() {
        // The setup is deferred to the next layout pass of iv_frame, so it runs later on the UI
        // thread, not during this call. Each call adds a new listener instance. Calling
        // setMaskImage twice before that pass makes the setup run twice.
        iv_frame.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            // removeOnGlobalLayoutListener exists only from API 16. The annotation silences the
            // lint check but adds no runtime guard, so this callback relies on the app running on
            // API 16 or later.
            @Override
            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
            public void onGlobalLayout() {
                // The global layout callback fires on every layout pass of the tree, so it removes
                // itself first. If it stayed registered, the whole frame setup would rerun each
                // time any view in the hierarchy lays out again. Removing it here means this body
                // runs once per call to setMaskImage.
                iv_frame.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                iv_frame.getHeight();
                iv_frame.getWidth();
                // The width is read here, not directly in setMaskImage, because a view reports 0
                // until it has been measured and laid out. It is the frame view's width in pixels,
                // not the screen's. Widening the int to float is exact, so a 1080 px wide frame
                // gives 1080.0.
                device_width = iv_frame.getWidth();
                // device_width is assigned before the branch below, so the measured width is
                // already in place before any frame helper runs.
                Log.e("GetDevicewidth", "selected_frame_no --> " + selected_frame_no);
                // The label names frame 1's list, which is the field dimensions. It is logged
                // whatever frame is selected.
                Log.e("GetDevicewidth", "lst_dimen_frame_1 --> " + dimensions);
                // size() is called on dimensions whatever frame is selected. So dimensions must be
                // non-null by the time layout completes, or this line throws NullPointerException
                // before any frame is set up.
                Log.e("GetDevicewidth", "lst_dimen_frame_1 size --> " + dimensions.size());

                // Lay out the two masked photo areas and their hearts for the selected frame
                if (selected_frame_no == 1) {
                    // Frame 1 reads the list named dimensions, while every other frame N reads
                    // dimensionsFrameN. Each branch must pass the list, the two maskable layouts
                    // and the two hearts that share its own number. Mixing numbers would pair one
                    // frame's views with another frame's list.
                    initSubFrame(dimensions, maskable_fl_1_1, maskable_fl_1_2);
                    setSubFrame(iv_heart_1_1, iv_heart_1_2);
                }

                else if (selected_frame_no == 2) {
                    initSubFrame(dimensionsFrame2, maskable_fl_2_1, maskable_fl_2_2);
                    setSubFrame(iv_heart_2_1, iv_heart_2_2);
                }

                else if (selected_frame_no == 3) {
                    initSubFrame(dimensionsFrame3, maskable_fl_3_1, maskable_fl_3_2);
                    setSubFrame(iv_heart_3_1, iv_heart_3_2);
                }

                else if (selected_frame_no == 4) {
                    initSubFrame(dimensionsFrame4, maskable_fl_4_1, maskable_fl_4_2);
                    setSubFrame(iv_heart_4_1, iv_heart_4_2);
                }
                else if (selected_frame_no == 5) {
                    initSubFrame(dimensionsFrame5, maskable_fl_5_1, maskable_fl_5_2);
                    setSubFrame(iv_heart_5_1, iv_heart_5_2);
                }

                else if (selected_frame_no == 6) {
                    initSubFrame(dimensionsFrame6, maskable_fl_6_1, maskable_fl_6_2);
                    setSubFrame(iv_heart_6_1, iv_heart_6_2);
                }

                else if (selected_frame_no == 7) {
                    initSubFrame(dimensionsFrame7, maskable_fl_7_1, maskable_fl_7_2);
                    setSubFrame(iv_heart_7_1, iv_heart_7_2);
                }
                else if (selected_frame_no == 8) {
                    initSubFrame(dimensionsFrame8, maskable_fl_8_1, maskable_fl_8_2);
                    setSubFrame(iv_heart_8_1, iv_heart_8_2);
                }

                else if (selected_frame_no == 9) {
                    initSubFrame(dimensionsFrame9, maskable_fl_9_1, maskable_fl_9_2);
                    setSubFrame(iv_heart_9_1, iv_heart_9_2);
                }

                else if (selected_frame_no == 10) {
                    initSubFrame(dimensionsFrame10, maskable_fl_10_1, maskable_fl_10_2);
                    setSubFrame(iv_heart_10_1, iv_heart_10_2);
                }

                else if (selected_frame_no == 11) {
                    initSubFrame(dimensionsFrame11, maskable_fl_11_1, maskable_fl_11_2);
                    setSubFrame(iv_heart_11_1, iv_heart_11_2);
                }

                else if (selected_frame_no == 12) {
                    initSubFrame(dimensionsFrame12, maskable_fl_12_1, maskable_fl_12_2);
                    setSubFrame(iv_heart_12_1, iv_heart_12_2);
                }

                else if (selected_frame_no == 13) {
                    initSubFrame(dimensionsFrame13, maskable_fl_13_1, maskable_fl_13_2);
                    setSubFrame(iv_heart_13_1, iv_heart_13_2);
                }

                else if (selected_frame_no == 14) {
                    initSubFrame(dimensionsFrame14, maskable_fl_14_1, maskable_fl_14_2);
                    setSubFrame(iv_heart_14_1, iv_heart_14_2);
                }
                else if (selected_frame_no == 15) {
                    initSubFrame(dimensionsFrame15, maskable_fl_15_1, maskable_fl_15_2);
                    setSubFrame(iv_heart_15_1, iv_heart_15_2);
                }

                else if (selected_frame_no == 16) {
                    initSubFrame(dimensionsFrame16, maskable_fl_16_1, maskable_fl_16_2);
                    setSubFrame(iv_heart_16_1, iv_heart_16_2);
                }

                else if (selected_frame_no == 17) {
                    initSubFrame(dimensionsFrame17, maskable_fl_17_1, maskable_fl_17_2);
                    setSubFrame(iv_heart_17_1, iv_heart_17_2);
                }

                else if (selected_frame_no == 18) {
                    initSubFrame(dimensionsFrame18, maskable_fl_18_1, maskable_fl_18_2);
                    setSubFrame(iv_heart_18_1, iv_heart_18_2);
                }

                else if (selected_frame_no == 19) {
                    initSubFrame(dimensionsFrame19, maskable_fl_19_1, maskable_fl_19_2);
                    setSubFrame(iv_heart_19_1, iv_heart_19_2);
                }

                else if (selected_frame_no == 20) {
                    initSubFrame(dimensionsFrame20, maskable_fl_20_1, maskable_fl_20_2);
                    setSubFrame(iv_heart_20_1, iv_heart_20_2);
                }

                else if (selected_frame_no == 21) {
                    initSubFrame(dimensionsFrame21, maskable_fl_21_1, maskable_fl_21_2);
                    setSubFrame(iv_heart_21_1, iv_heart_21_2);
                }

                else if (selected_frame_no == 22) {
                    initSubFrame(dimensionsFrame22, maskable_fl_22_1, maskable_fl_22_2);
                    setSubFrame(iv_heart_22_1, iv_heart_22_2);
                }

                else if (selected_frame_no == 23) {
                    initSubFrame(dimensionsFrame23, maskable_fl_23_1, maskable_fl_23_2);
                    setSubFrame(iv_heart_23_1, iv_heart_23_2);
                }

                else if (selected_frame_no == 24) {
                    initSubFrame(dimensionsFrame24, maskable_fl_24_1, maskable_fl_24_2);
                    setSubFrame(iv_heart_24_1, iv_heart_24_2);
                }

                else if (selected_frame_no == 25) {
                    initSubFrame(dimensionsFrame25, maskable_fl_25_1, maskable_fl_25_2);
                    setSubFrame(iv_heart_25_1, iv_heart_25_2);
                }

                else if (selected_frame_no == 26) {
                    initSubFrame(dimensionsFrame26, maskable_fl_26_1, maskable_fl_26_2);
                    setSubFrame(iv_heart_26_1, iv_heart_26_2);
                }

                else if (selected_frame_no == 27) {
                    initSubFrame(dimensionsFrame27, maskable_fl_27_1, maskable_fl_27_2);
                    setSubFrame(iv_heart_27_1, iv_heart_27_2);
                }

                else if (selected_frame_no == 28) {
                    initSubFrame(dimensionsFrame28, maskable_fl_28_1, maskable_fl_28_2);
                    setSubFrame(iv_heart_28_1, iv_heart_28_2);
                }

                else if (selected_frame_no == 29) {
                    initSubFrame(dimensionsFrame29, maskable_fl_29_1, maskable_fl_29_2);
                    setSubFrame(iv_heart_29_1, iv_heart_29_2);
                }

                else if (selected_frame_no == 30) {
                    initSubFrame(dimensionsFrame30, maskable_fl_30_1, maskable_fl_30_2);
                    setSubFrame(iv_heart_30_1, iv_heart_30_2);
                }

                else if (selected_frame_no == 31) {
                    initSubFrame(dimensionsFrame31, maskable_fl_31_1, maskable_fl_31_2);
                    setSubFrame(iv_heart_31_1, iv_heart_31_2);
                }
                else if (selected_frame_no == 32) {
                    initSubFrame(dimensionsFrame32, maskable_fl_32_1, maskable_fl_32_2);
                    setSubFrame(iv_heart_32_1, iv_heart_32_2);
                }
                else if (selected_frame_no == 33) {
                    initSubFrame(dimensionsFrame33, maskable_fl_33_1, maskable_fl_33_2);
                    setSubFrame(iv_heart_33_1, iv_heart_33_2);
                }
                else if (selected_frame_no == 34) {
                    initSubFrame(dimensionsFrame34, maskable_fl_34_1, maskable_fl_34_2);
                    setSubFrame(iv_heart_34_1, iv_heart_34_2);
                }
                else if (selected_frame_no == 35) {
                    initSubFrame(dimensionsFrame35, maskable_fl_35_1, maskable_fl_35_2);
                    setSubFrame(iv_heart_35_1, iv_heart_35_2);
                }
                else if (selected_frame_no == 36) {
                    initSubFrame(dimensionsFrame36, maskable_fl_36_1, maskable_fl_36_2);
                    setSubFrame(iv_heart_36_1, iv_heart_36_2);
                }
                else if (selected_frame_no == 37) {
                    initSubFrame(dimensionsFrame37, maskable_fl_37_1, maskable_fl_37_2);
                    setSubFrame(iv_heart_37_1, iv_heart_37_2);
                }
                else if (selected_frame_no == 38) {
                    initSubFrame(dimensionsFrame38, maskable_fl_38_1, maskable_fl_38_2);
                    setSubFrame(iv_heart_38_1, iv_heart_38_2);
                }
                else if (selected_frame_no == 39) {
                    initSubFrame(dimensionsFrame39, maskable_fl_39_1, maskable_fl_39_2);
                    setSubFrame(iv_heart_39_1, iv_heart_39_2);
                }
                else if (selected_frame_no == 40) {
                    initSubFrame(dimensionsFrame40, maskable_fl_40_1, maskable_fl_40_2);
                    setSubFrame(iv_heart_40_1, iv_heart_40_2);
                }
                else if (selected_frame_no == 41) {
                    initSubFrame(dimensionsFrame41, maskable_fl_41_1, maskable_fl_41_2);
                    setSubFrame(iv_heart_41_1, iv_heart_41_2);
                }
                else if (selected_frame_no == 42) {
                    initSubFrame(dimensionsFrame42, maskable_fl_42_1, maskable_fl_42_2);
                    setSubFrame(iv_heart_42_1, iv_heart_42_2);
                }
                else if (selected_frame_no == 43) {
                    initSubFrame(dimensionsFrame43, maskable_fl_43_1, maskable_fl_43_2);
                    setSubFrame(iv_heart_43_1, iv_heart_43_2);
                }
                else if (selected_frame_no == 44) {
                    initSubFrame(dimensionsFrame44, maskable_fl_44_1, maskable_fl_44_2);
                    setSubFrame(iv_heart_44_1, iv_heart_44_2);
                }
                else if (selected_frame_no == 45) {
                    initSubFrame(dimensionsFrame45, maskable_fl_45_1, maskable_fl_45_2);
                    setSubFrame(iv_heart_45_1, iv_heart_45_2);
                }
                else if (selected_frame_no == 46) {
                    initSubFrame(dimensionsFrame46, maskable_fl_46_1, maskable_fl_46_2);
                    setSubFrame(iv_heart_46_1, iv_heart_46_2);
                }
                else if (selected_frame_no == 47) {
                    initSubFrame(dimensionsFrame47, maskable_fl_47_1, maskable_fl_47_2);
                    setSubFrame(iv_heart_47_1, iv_heart_47_2);
                }
                else if (selected_frame_no == 48) {
                    initSubFrame(dimensionsFrame48, maskable_fl_48_1, maskable_fl_48_2);
                    setSubFrame(iv_heart_48_1, iv_heart_48_2);
                }
                else if (selected_frame_no == 49) {
                    initSubFrame(dimensionsFrame49, maskable_fl_49_1, maskable_fl_49_2);
                    setSubFrame(iv_heart_49_1, iv_heart_49_2);
                }
                else if (selected_frame_no == 50) {
                    initSubFrame(dimensionsFrame50, maskable_fl_50_1, maskable_fl_50_2);
                    setSubFrame(iv_heart_50_1, iv_heart_50_2);
                }
                else if (selected_frame_no == 51) {
                    initSubFrame(dimensionsFrame51, maskable_fl_51_1, maskable_fl_51_2);
                    setSubFrame(iv_heart_51_1, iv_heart_51_2);
                }
                else if (selected_frame_no == 52) {
                    initSubFrame(dimensionsFrame52, maskable_fl_52_1, maskable_fl_52_2);
                    setSubFrame(iv_heart_52_1, iv_heart_52_2);
                }
                else if (selected_frame_no == 53) {
                    initSubFrame(dimensionsFrame53, maskable_fl_53_1, maskable_fl_53_2);
                    setSubFrame(iv_heart_53_1, iv_heart_53_2);
                }
                else if (selected_frame_no == 54) {
                    initSubFrame(dimensionsFrame54, maskable_fl_54_1, maskable_fl_54_2);
                    setSubFrame(iv_heart_54_1, iv_heart_54_2);
                }

                else if (selected_frame_no == 55) {
                    initSubFrame(dimensionsFrame55, maskable_fl_55_1, maskable_fl_55_2);
                    setSubFrame(iv_heart_55_1, iv_heart_55_2);
                }
                else if (selected_frame_no == 56) {
                    initSubFrame(dimensionsFrame56, maskable_fl_56_1, maskable_fl_56_2);
                    setSubFrame(iv_heart_56_1, iv_heart_56_2);
                }
                else if (selected_frame_no == 57) {
                    initSubFrame(dimensionsFrame57, maskable_fl_57_1, maskable_fl_57_2);
                    setSubFrame(iv_heart_57_1, iv_heart_57_2);
                }
                else if (selected_frame_no == 58) {
                    initSubFrame(dimensionsFrame58, maskable_fl_58_1, maskable_fl_58_2);
                    setSubFrame(iv_heart_58_1, iv_heart_58_2);
                }
                else if (selected_frame_no == 59) {
                    initSubFrame(dimensionsFrame59, maskable_fl_59_1, maskable_fl_59_2);
                    setSubFrame(iv_heart_59_1, iv_heart_59_2);
                }
                else if (selected_frame_no == 60) {
                    initSubFrame(dimensionsFrame60, maskable_fl_60_1, maskable_fl_60_2);
                    setSubFrame(iv_heart_60_1, iv_heart_60_2);
                }

                // Execution reaches this point after whichever branch ran. A selected_frame_no
                // outside 1 to 60 matches no branch, so no frame is set up, but the width is still
                // recorded and logged.
                iv_frame.getX();
                iv_frame.getY();
                Log.e("device_width", "" + device_width);
            }
        });
        // This runs right after the listener is registered, so it comes before the deferred frame
        // setup, not after it. System.gc() is only a request that the VM may ignore.
        System.gc();
    }
}
