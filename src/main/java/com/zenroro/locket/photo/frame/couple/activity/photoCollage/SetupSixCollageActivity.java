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
 * Collage editor for six photo slots. AlbumImagesActivity starts it with the six picked paths in
 * Share.selected_image_list.
 */
public class SetupSixCollageActivity extends CollageEditorActivity<SetupSixCollageActivity> {

    public static Activity mActivity = null;

    public SetupSixCollageActivity() {
        super(6, new Integer[]{
                R.drawable.ic_collage6_1,
                R.drawable.ic_collage6_2,
                R.drawable.ic_collage6_3,
        }, R.layout.activity_six_collage_setup);
    }

    public static void showSelection(String tag) {
        ((SetupSixCollageActivity) mActivity).showSlotSelection(tag);
    }

    @Override
    void setActivity(Activity activity) {
        mActivity = activity;
    }

    @Override
    void initFrameDimen(int frameNo) {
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
            SetupSixCollageActivity setupSixCollageActivity;
            int finalI;
            // When the pref is set, the selection index is shifted past the mOfflineCollageOverlay
            // entries. Otherwise the position equal to mCollageOverlay.length selects nothing.
            if (SharedPrefs.getBoolean(binder.task.activity.getApplicationContext(), "is_col_overlay_download")) {
                setupSixCollageActivity = binder.task.activity;
                finalI = binder.position + setupSixCollageActivity.mOfflineCollageOverlay;
                setupSixCollageActivity.SetCollageOverlaySelection(finalI);
            } else if (binder.position != binder.task.activity.mCollageOverlay.length) {
                setupSixCollageActivity = binder.task.activity;
                finalI = binder.position;
                setupSixCollageActivity.SetCollageOverlaySelection(finalI);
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
                SetupSixCollageActivity.mSelectedCollageOverlay = binder.position + (binder.task.activity.mCollageOverlay.length - 1);
            }
        }
    }
}
