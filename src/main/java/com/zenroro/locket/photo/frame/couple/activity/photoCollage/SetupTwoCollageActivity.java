package com.zenroro.locket.photo.frame.couple.activity.photoCollage;

import android.app.Activity;
import android.net.Uri;
import android.util.Log;
import android.view.View;

import com.zenroro.locket.photo.frame.couple.R;
import com.zenroro.locket.photo.frame.couple.common.SharedPrefs;
import com.zenroro.locket.photo.frame.couple.custom.SelectableRoundedImageView;

import java.io.File;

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

    @Override
    Runnable overlayTileHandler(AddDownloadedCollageOverlays task, SelectableRoundedImageView[] image, int finalI, int finalI1) {
        return new OverlayTileBinder(task, image, finalI, finalI1);
    }

    static class OverlayTileBinder implements Runnable {
        final AddDownloadedCollageOverlays task;
        final SelectableRoundedImageView[] image;
        final int position;
        final int index;

        OverlayTileBinder(AddDownloadedCollageOverlays task, SelectableRoundedImageView[] image, int position, int index) {
            this.task = task;
            this.image = image;
            this.position = position;
            this.index = index;
        }

        @Override
        public void run() {
            // The handler is attached only to image[0]. The constructor copies both indices, so
            // the handler uses the values it was built with.
            this.image[0].setOnClickListener(new OverlayTileClick(this));
        }
    }

    static class OverlayTileClick implements View.OnClickListener {
        final OverlayTileBinder binder;

        OverlayTileClick(OverlayTileBinder binder) {
            this.binder = binder;
        }

        @Override
        public void onClick(View v) {
            SetupTwoCollageActivity setupTwoCollageActivity;
            int finalI;
            // When the pref is set, the selection index is shifted past the mOfflineCollageOverlay
            // entries. Otherwise the position equal to mCollageOverlay.length selects nothing.
            if (SharedPrefs.getBoolean(binder.task.activity.getApplicationContext(), "is_col_overlay_download")) {
                setupTwoCollageActivity = binder.task.activity;
                finalI = binder.position + setupTwoCollageActivity.mOfflineCollageOverlay;
                setupTwoCollageActivity.SetCollageOverlaySelection(finalI);
            } else if (binder.position != binder.task.activity.mCollageOverlay.length) {
                setupTwoCollageActivity = binder.task.activity;
                finalI = binder.position;
                setupTwoCollageActivity.SetCollageOverlaySelection(finalI);
            }
            Log.e("Download Col Overlay", "AddDownloadedCollageOverlays click pos" + binder.position);
            Log.e("Download Col Overlay", "AddDownloadedCollageOverlays frames_files[finalI]" + binder.task.frames_files[binder.position]);
            // position must be a valid index into frames_files. A null entry leaves the overlay
            // view and mSelectedCollageOverlay unchanged.
            if (binder.task.frames_files[binder.position] != null) {
                String fileName;
                String substring;
                // The overlay view is hidden only when position plus mCollageOverlay.length is zero.
                if ((binder.position + binder.task.activity.mCollageOverlay.length) == 0) {
                    binder.task.activity.iv_collage_overlay.setVisibility(View.INVISIBLE);
                } else {
                    binder.task.activity.iv_collage_overlay.setVisibility(View.VISIBLE);
                }
                Log.e("onClick: ", "online selected frame ==> " + (binder.position + binder.task.activity.mCollageOverlay.length));
                fileName = binder.task.thumb_files[binder.index - binder.task.activity.mOfflineCollageOverlay].getName();
                Log.e("onClick: ", "fileName ==> " + fileName);
                // This drops the first character and everything from ".png" on. For example, "t12.png"
                // gives "12", which is loaded from mDirAppCachePath + "/.12.png".
                substring = fileName.substring(1).split(".png")[0];
                Log.e("onClick: ", "substring ==> " + substring);
                binder.task.activity.iv_collage_overlay.setImageURI(Uri.fromFile(new File(binder.task.activity.mDirAppCachePath + "/." + substring + ".png")));
                // This is static, so every instance sees it. With mCollageOverlay.length 5 and
                // position 2, it stores 6.
                SetupTwoCollageActivity.mSelectedCollageOverlay = binder.position + (binder.task.activity.mCollageOverlay.length - 1);
            }
        }
    }
}
