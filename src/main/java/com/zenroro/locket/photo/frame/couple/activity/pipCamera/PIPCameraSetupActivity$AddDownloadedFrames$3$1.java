package com.zenroro.locket.photo.frame.couple.activity.pipCamera;

import android.util.Log;
import android.view.View;

import com.zenroro.locket.photo.frame.couple.common.SharedPrefs;

/**
 * Click handler for one downloaded frame thumbnail. It reads position, index and the activity
 * through the Runnable that created it.
 */
class PIPCameraSetupActivity$AddDownloadedFrames$3$1 implements View.OnClickListener {
    final PIPCameraSetupActivity$AddDownloadedFrames$3 parent;

    PIPCameraSetupActivity$AddDownloadedFrames$3$1(final PIPCameraSetupActivity$AddDownloadedFrames$3 parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(final View v) {
        // When "is_pip_frames_download" is false, the raw position is selected, except when it
        // equals mframes.length. When true, the position is shifted past the offline_frames_no
        // offline frames.
        if (!SharedPrefs.getBoolean(parent.frames.activity.getApplicationContext(), "is_pip_frames_download")) {
            if (parent.position != parent.frames.activity.mframes.length) {
                parent.frames.activity.SetFrameSelection(parent.position);
            }
        } else {
            parent.frames.activity.SetFrameSelection(parent.position + parent.frames.activity.offline_frames_no);
        }
        Log.e("AddDownloadedFrames", "click pos" + parent.position);
        if (parent.frames.selectedThumbFiles[parent.position] != null) {
            String fileName = parent.frames.selectedThumbFiles[parent.index - parent.frames.activity.offline_frames_no].getName();
            Log.e("onClick: ", "fileName ==> " + fileName);
            // Keeps the text between ".pip_thumb_" and ".jpg". Both split arguments are regexes,
            // so "." matches any character. Example: "a.pip_thumb_12.jpg" gives "12". A name
            // without the marker has no [1] element and throws.
            parent.frames.activity.mFileName = fileName.split(".pip_thumb_")[1].split(".jpg")[0];
            Log.e("onClick: ", "mFileName ==> " + parent.frames.activity.mFileName);
            // The frame index counts past all mframes built-in entries plus one.
            parent.frames.activity.selectFrame(parent.position + 1 + parent.frames.activity.mframes.length);
        }
    }
}
