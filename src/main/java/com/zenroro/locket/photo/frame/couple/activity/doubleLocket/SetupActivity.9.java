package com.zenroro.locket.photo.frame.couple.activity.doubleLocket;

import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import androidx.appcompat.app.AppCompatActivity;
import com.zenroro.locket.photo.frame.couple.common.Share;
import java.io.File;

/**
 * Screen that shows one chosen frame, sizes its photo slots by frame number, and fills a
 * scrollable row of frame thumbnails.
 */
public class SetupActivity extends AppCompatActivity implements View.OnClickListener {
    private ImageView iv_frame;
    public static LinearLayout ll_row_frame;

    /**
     * Frame numbers start at 1. online_frames_no is added to the bundled frame count when tagging
     * frame layouts.
     */
    private int selected_frame_no = 1, online_frames_no = 40;


    /**
     * Applies the slot layout for selected_frame_no. Each number from 1 to 60 has its own init
     * method.
     */
    private void setFrameDimen() {

        // There is no default case, so a number outside 1 to 60 leaves the current dimensions
        // unchanged.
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

        // For example, currentNo "7" loads the file named ".7.png" in the external cache
        // directory.
        iv_frame.setImageURI(Uri.fromFile(new File(getExternalCacheDir() + "/." + currentNo + ".png")));

    }

    private void setFramesThumbRow() {
        // Thumbnail views are kept in Share.view_list_frame, so later visits reuse them instead of
        // building them again.
        if (Share.view_list_frame.size() > 0) {
            Log.e("list size", "list size" + Share.view_list_frame.size());
            // The row is cleared first so that re-adding the cached views does not duplicate them.
            ll_row_frame.removeAllViews();
            showFramesViewRow();
            for (int i = 0; i < Share.view_list_frame.size(); i++) {
                // A View can belong to only one parent, and addView throws if it is still attached
                // elsewhere, so it is detached first.
                RemoveParent(Share.view_list_frame.get(i));
                ll_row_frame.addView(Share.view_list_frame.get(i));
            }
        } else {
            // With no cached views, the row is built by a background task and is filled only after
            // that task runs.
            new setFramesRowThumb().execute();
        }
    }

    private void setLayerTypeToFrames() {
        // The upper bound is inclusive. With 20 bundled frames, the tags run from fl_1 to fl_60,
        // one per case in setFrameDimen.
        for (int i = 1; i <= mframes.length + online_frames_no; i++) {
            getSubFrames("fl_" + i).setTag("fl_" + i);
        }
    }

}
