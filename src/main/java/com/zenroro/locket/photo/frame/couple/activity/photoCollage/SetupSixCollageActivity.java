/*
 * Configures the six-slot variant of the shared collage editor. The constructor passes the parent
 * a slot count of 6, three frame icons and a layout, and initFrameDimen makes six initImageDimen
 * calls for each of frame numbers 1 to 3. setActivity fills the static mActivity, which the static
 * showSelection casts and forwards to.
 */
package com.zenroro.locket.photo.frame.couple.activity.photoCollage;

import android.app.Activity;

import com.zenroro.locket.photo.frame.couple.R;

/**
 * Collage editor for six photo slots. AlbumImagesActivity starts it with the six picked paths in
 * Share.selected_image_list.
 */
public class SetupSixCollageActivity extends CollageEditorActivity<SetupSixCollageActivity> {

    /**
     * Stays null until setActivity runs, so calling showSelection before that throws
     * NullPointerException.
     */
    public static Activity mActivity = null;

    public SetupSixCollageActivity() {
        super(6, new Integer[]{
                R.drawable.ic_collage6_1,
                R.drawable.ic_collage6_2,
                R.drawable.ic_collage6_3,
        }, R.layout.activity_six_collage_setup);
    }

    /**
     * Works only while mActivity holds a SetupSixCollageActivity; an instance of another class
     * would make the cast throw ClassCastException.
     */
    public static void showSelection(String tag) {
        ((SetupSixCollageActivity) mActivity).showSlotSelection(tag);
    }

    @Override
    void setActivity(Activity activity) {
        mActivity = activity;
    }

    @Override
    void initFrameDimen(int frameNo) {
        // Frame numbers other than 1 to 3 make no initImageDimen calls. Within one row the third
        // argument steps by the first plus 10, for example 20, 170 and 320 with 140 in case 1.
        // Case 3 mixes two wide entries with four narrow ones.
        switch (frameNo) {
            case 1:
                initImageDimen(140, 200, 20, 30);
                initImageDimen(140, 200, 170, 30);
                initImageDimen(140, 200, 320, 30);
                initImageDimen(140, 200, 20, 250);
                initImageDimen(140, 200, 170, 250);
                initImageDimen(140, 200, 320, 250);
                break;
            case 2:
                initImageDimen(210, 135, 20, 20);
                initImageDimen(210, 135, 250, 20);
                initImageDimen(210, 135, 20, 170);
                initImageDimen(210, 135, 250, 170);
                initImageDimen(210, 135, 20, 320);
                initImageDimen(210, 135, 250, 320);
                break;
            case 3:
                initImageDimen(212, 210, 20, 20);
                initImageDimen(212, 210, 248, 20);
                initImageDimen(102, 215, 20, 245);
                initImageDimen(102, 215, 133, 245);
                initImageDimen(102, 215, 246, 245);
                initImageDimen(102, 215, 359, 245);
                break;
        }
    }
}
