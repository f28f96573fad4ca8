package com.zenroro.locket.photo.frame.couple.activity.photoCollage;

import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import androidx.appcompat.app.AppCompatActivity;
import com.zenroro.locket.photo.frame.couple.common.Share;
import com.zenroro.locket.photo.frame.couple.model.DimensionsModel;
import com.zenroro.locket.photo.frame.couple.widget.MaskableFrameLayout1;
import com.zenroro.locket.photo.frame.couple.widget.MaskableFrameLayout2;
import com.zenroro.locket.photo.frame.couple.widget.MaskableFrameLayout3;
import com.zenroro.locket.photo.frame.couple.widget.MaskableFrameLayout4;
import com.zenroro.locket.photo.frame.couple.widget.MaskableFrameLayout5;
import java.util.ArrayList;

/**
 * Lays out a five-photo collage. Each photo slot pairs a masked frame with a selection overlay of
 * the same bounds, both positioned from design rectangles scaled to the device width.
 */
public class SetupFiveCollageActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Static, so these hold the most recently laid-out rectangle of each slot in device pixels.
     * They are shared by every instance of this activity and are overwritten on each initSubFrame
     * pass.
     */
    public static float frame1_height;
    public static float frame1_width;
    public static float frame1_x;
    public static float frame1_y;
    public static float frame2_height;
    public static float frame2_width;
    public static float frame2_x;
    public static float frame2_y;
    public static float frame3_height;
    public static float frame3_width;
    public static float frame3_x;
    public static float frame3_y;
    public static float frame4_height;
    public static float frame4_width;
    public static float frame4_x;
    public static float frame4_y;
    public static float frame5_height;
    public static float frame5_width;
    public static float frame5_x;
    public static float frame5_y;

    /**
     * Width in pixels that every design coordinate is scaled against. It must be set before
     * initSubFrame runs.
     */
    private float device_width;

    /**
     * Static, and the loop bound for initSubFrame. The loop reads this many entries from
     * mListDimenFrame and looks up this many mask views.
     */
    private static int mSelectedCollage = 5;
    /**
     * Rectangles in 480-unit design coordinates, one per slot. Entry 0 is frame 1. Entries are
     * only ever appended, so the order of the initImageNDimen calls decides which rectangle each
     * frame receives.
     */
    private ArrayList<DimensionsModel> mListDimenFrame;
    /**
     * Forms the middle part of the mask view names, so it must match a layout variant that defines
     * views for all five slots.
     */
    private int mSelectedFrameNo = 1;

    /**
     * All five initImageNDimen methods do the same thing, appending one design rectangle. Only the
     * order of the calls places it in a slot. Calling them again without clearing the list adds
     * entries past index 4, which initSubFrame never reads.
     */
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
        // When either flag is set, all five frames are laid out. Otherwise only the frame for the
        // currently selected image is repositioned, and the others keep their earlier layout.
        if (Share.isFromStart || Share.isFromPickup) {
            // Slot i reads entry i - 1, so mListDimenFrame must already hold at least
            // mSelectedCollage rectangles, in frame order. Otherwise get() throws
            // IndexOutOfBoundsException.
            for (int i = 1; i <= mSelectedCollage; i++) {
                LinearLayout llFrameSelection = getSelectionFrame(i);
                Log.e("initSubFrame: ", "maskable_fl ==> " + "maskable_fl_" + mSelectedFrameNo + "_" + i);
                switch (i) {
                    case 1:
                        // The view looked up as "maskable_fl_<frameNo>_<i>" must be a
                        // MaskableFrameLayout1 here, and likewise 2 to 5 in the later cases. Any
                        // other type throws ClassCastException.
                        MaskableFrameLayout1 maskableFrameLayout_first = (MaskableFrameLayout1) getSelectedMask("maskable_fl_" + mSelectedFrameNo + "_" + i);
                        // Each value maps a 480-unit design grid onto the device width. For
                        // example, with device_width 1080, a design x of 240 becomes 540 and a
                        // width of 160 becomes 360. If device_width is still 0, every frame
                        // collapses to zero size at the origin.
                        frame1_x = (device_width * (float) mListDimenFrame.get(i - 1).getX()) / (float) 480;
                        frame1_y = (device_width * (float) mListDimenFrame.get(i - 1).getY()) / (float) 480;
                        frame1_width = (device_width * (float) mListDimenFrame.get(i - 1).getWidth()) / (float) 480;
                        // Height is scaled by device_width too, not by the screen height. This
                        // keeps each frame's design aspect ratio on any screen. It also means the
                        // collage's total height follows from its width.
                        frame1_height = (device_width * (float) mListDimenFrame.get(i - 1).getHeight()) / (float) 480;

                        // The (int) cast truncates, while setX/setY keep the fraction. For
                        // example, with device_width 720 a design width of 101 gives 151.5, which
                        // becomes 151 px wide. An edge can therefore sit up to one pixel short of
                        // its neighbour.
                        maskableFrameLayout_first.getLayoutParams().width = (int) frame1_width;
                        maskableFrameLayout_first.getLayoutParams().height = (int) frame1_height;
                        maskableFrameLayout_first.setX(frame1_x);
                        maskableFrameLayout_first.setY(frame1_y);

                        // The selection overlay gets exactly the same size and position as the
                        // mask, so it lines up over the photo area. Any change to one of them must
                        // be made to the other.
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
            // selectedImages is used both as the view suffix and, minus one, as the list index. A
            // value outside 1 to 5 matches no case, so nothing is resized.
            int selectedImages = getSelectedImage();
            FrameLayout mMaskFrame = getSelectedMask("maskable_fl_" + mSelectedFrameNo + "_" + selectedImages);
            LinearLayout llFrameSelection = getSelectionFrame(selectedImages);
            Log.e("initSubFrame: ", "getSelectedMask ==> " + "ic_collage" + Share.neededImages + "_shape"+mSelectedFrameNo+"_" + selectedImages);
            // Each case repeats the scaling done in the first branch, but for a single slot. The
            // static frameN fields are updated only for that slot.
            switch (selectedImages) {
                case 1:
                    // Same type rule as in the first branch: the looked-up view must be a
                    // MaskableFrameLayout1 when the selected image is slot 1.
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
}
