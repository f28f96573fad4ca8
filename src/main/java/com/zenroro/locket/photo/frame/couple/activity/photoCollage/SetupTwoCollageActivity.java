/*
 * Configures the two-slot variant of the shared collage editor. A slot count of 2, three frame
 * icons and a layout go to the parent constructor, and initFrameDimen makes two initImageDimen
 * calls for each of frame numbers 1 to 3. The static mActivity, filled by setActivity, is what the
 * static showSelection casts and forwards to.
 */
package com.zenroro.locket.photo.frame.couple.activity.photoCollage;

import android.app.Activity;

import com.zenroro.locket.photo.frame.couple.R;

/**
 * Collage editor for two photo slots. AlbumImagesActivity starts it with the two picked paths in
 * Share.selected_image_list.
 */
public class SetupTwoCollageActivity extends CollageEditorActivity<SetupTwoCollageActivity> {

    public static Activity mActivity = null;

    public SetupTwoCollageActivity() {
        super(2, new Integer[]{
                R.drawable.ic_collage2_1,
                R.drawable.ic_collage2_2,
                R.drawable.ic_collage2_3,
        }, R.layout.activity_two_collage_setup);
    }

    public static void showSelection(String tag) {
        ((SetupTwoCollageActivity) mActivity).showSlotSelection(tag);
    }

    @Override
    void setActivity(Activity activity) {
        mActivity = activity;
    }

    @Override
    void initFrameDimen(int frameNo) {
        // Numbers outside 1 to 3 add nothing. Only case 3 uses two different sizes, 250 and 170.
        switch (frameNo) {
            case 1:
                initImageDimen(210, 400, 20, 40);
                initImageDimen(210, 400, 250, 40);
                break;
            case 2:
                initImageDimen(400, 200, 40, 25);
                initImageDimen(400, 200, 40, 255);
                break;
            case 3:
                initImageDimen(250, 250, 25, 25);
                initImageDimen(170, 170, 285, 285);
                break;
        }
    }
}
