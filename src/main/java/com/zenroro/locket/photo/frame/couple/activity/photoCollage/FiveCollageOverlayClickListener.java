/*
 * Handles a tap on a downloaded collage overlay thumbnail in the five-photo setup screen. It
 * updates the highlighted selection; then, for a slot whose entry in validFrames is non-null, it
 * loads the matching full overlay from the app cache into the preview. It also records the choice
 * in SetupFiveCollageActivity's static mSelectedCollageOverlay.
 */
package com.zenroro.locket.photo.frame.couple.activity.photoCollage;

import android.net.Uri;
import android.util.Log;
import android.view.View;

import com.zenroro.locket.photo.frame.couple.common.SharedPrefs;

import java.io.File;

class FiveCollageOverlayClickListener implements View.OnClickListener {
    final FiveCollageOverlayRunnable runnable;

    FiveCollageOverlayClickListener(FiveCollageOverlayRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void onClick(View v) {
        // With the download flag false, the position is the selection unless it equals
        // mCollageOverlay.length. With the flag true, mOfflineCollageOverlay is added first: 6
        // plus position 2 gives 8.
        if (!SharedPrefs.getBoolean(runnable.overlays.activity.getApplicationContext(), "is_col_overlay_download")) {
            if (runnable.position != runnable.overlays.activity.mCollageOverlay.length) {
                runnable.overlays.activity.SetCollageOverlaySelection(runnable.position);
            }
        } else {
            runnable.overlays
                    .activity
                    .SetCollageOverlaySelection(runnable.position + runnable.overlays.activity.mOfflineCollageOverlay);
        }

        Log.e(
                "Download Col Overlay",
                "AddDownloadedCollageOverlays click pos" + runnable.position);
        Log.e(
                "Download Col Overlay",
                "AddDownloadedCollageOverlays frames_files[finalI]" + runnable.overlays.validFrames[runnable.position]);
        if (runnable.overlays.validFrames[runnable.position] != null) {
            // The overlay view is hidden only when this sum is 0, meaning position 0 with no
            // built-in overlays.
            int collageOverlaySelection = runnable.position + runnable.overlays.activity.mCollageOverlay.length;
            if (collageOverlaySelection == 0) {
                runnable.overlays.activity.iv_collage_overlay.setVisibility(View.INVISIBLE);
            } else {
                runnable.overlays.activity.iv_collage_overlay.setVisibility(View.VISIBLE);
            }

            Log.e(
                    "onClick: ",
                    "online selected frame ==> " + (runnable.position + runnable.overlays.activity.mCollageOverlay.length));
            // index is offset by the offline count to pick the thumbnail: index 9 with 6 offline
            // overlays reads validThumbs[3].
            String fileName = runnable.overlays.validThumbs[runnable.index - runnable.overlays.activity.mOfflineCollageOverlay].getName();
            Log.e("onClick: ", "fileName ==> " + fileName);

            // Drops the first character and keeps the text before ".png": ".heart.png" becomes
            // "heart", and the preview then loads mDirAppCachePath + "/.heart.png".
            String fileName2 = fileName.substring(1).split(".png")[0];
            Log.e("onClick: ", "substring ==> " + fileName2);
            runnable.overlays
                    .activity
                    .iv_collage_overlay
                    .setImageURI(
                            Uri.fromFile(new File(runnable.overlays.activity.mDirAppCachePath + "/." + fileName2 + ".png")));
            // Stored as position plus built-in count minus one: position 3 with 5 built-in
            // overlays stores 7.
            SetupFiveCollageActivity.mSelectedCollageOverlay = (runnable.position + runnable.overlays.activity.mCollageOverlay.length) - 1;
        }
    }
}
