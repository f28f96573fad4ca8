/*
 * Handles a tap on a collage overlay tile: it marks a selection on the activity, then, if the tile
 * has a frame file, shows that overlay from the app cache directory and stores the selection in a
 * static field. Everything it reads comes through the binder's task and its activity, with
 * position and index fixed when the binder was built.
 */
package com.zenroro.locket.photo.frame.couple.activity.photoCollage;

import android.net.Uri;
import android.util.Log;
import android.view.View;

import com.zenroro.locket.photo.frame.couple.common.SharedPrefs;

import java.io.File;

class ThreeCollageOverlayTileClick implements View.OnClickListener {
    final ThreeCollageOverlayTileBinder binder;

    ThreeCollageOverlayTileClick(ThreeCollageOverlayTileBinder binder) {
        this.binder = binder;
    }

    @Override
    public void onClick(View v) {
        SetupThreeCollageActivity setupThreeCollageActivity;
        int finalI;
        // When the download flag is set, the selection is shifted past the offline overlays, so
        // position 2 with mOfflineCollageOverlay 10 selects 12; otherwise position is used as is,
        // except when it equals mCollageOverlay.length.
        if (SharedPrefs.getBoolean(binder.task.activity.getApplicationContext(), "is_col_overlay_download")) {
            setupThreeCollageActivity = binder.task.activity;
            finalI = binder.position + setupThreeCollageActivity.mOfflineCollageOverlay;
            setupThreeCollageActivity.SetCollageOverlaySelection(finalI);
        } else if (binder.position != binder.task.activity.mCollageOverlay.length) {
            setupThreeCollageActivity = binder.task.activity;
            finalI = binder.position;
            setupThreeCollageActivity.SetCollageOverlaySelection(finalI);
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
            // The thumbnail is picked by index less the offline count, not by position, so the two
            // can name different files.
            fileName = binder.task.thumb_files[binder.index - binder.task.activity.mOfflineCollageOverlay].getName();
            Log.e("onClick: ", "fileName ==> " + fileName);
            // The first character is dropped and the text before ".png" is kept, so "xabc.png"
            // gives "abc"; split takes a regular expression, so its dot matches any character.
            substring = fileName.substring(1).split(".png")[0];
            Log.e("onClick: ", "substring ==> " + substring);
            // The overlay is read from the cache directory as a dot-prefixed png.
            binder.task.activity.iv_collage_overlay.setImageURI(Uri.fromFile(new File(binder.task.activity.mDirAppCachePath + "/." + substring + ".png")));
            // This is static, so every instance sees it. With mCollageOverlay.length 5 and
            // position 2, it stores 6.
            SetupThreeCollageActivity.mSelectedCollageOverlay = binder.position + (binder.task.activity.mCollageOverlay.length - 1);
        }
    }
}
