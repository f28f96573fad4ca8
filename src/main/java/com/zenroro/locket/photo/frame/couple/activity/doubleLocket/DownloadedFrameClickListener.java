/*
 * Handles a tap on a downloaded frame thumbnail in the double-locket setup screen. It reads the
 * slot position and the owning activity through the runnable that installed it, then updates the
 * highlighted selection and applies the frame.
 */
package com.zenroro.locket.photo.frame.couple.activity.doubleLocket;

import android.util.Log;
import android.view.View;

import com.zenroro.locket.photo.frame.couple.common.SharedPrefs;

class DownloadedFrameClickListener implements View.OnClickListener {
    final DownloadedFrameRunnable runnable;

    DownloadedFrameClickListener(DownloadedFrameRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void onClick(View v) {
        // When the download flag is false, the position is used as the selection directly, except
        // when it equals mframes.length. When the flag is true, offline_frames_no is added first,
        // so offline_frames_no 8 and position 2 select 10.
        if (!SharedPrefs.getBoolean(runnable.frames.activity.getApplicationContext(), "is_frames_download")) {
            if (runnable.position != runnable.frames.activity.mframes.length) {
                runnable.frames.activity.SetFrameSelection(runnable.position);
            }
        } else {
            runnable.frames
                    .activity
                    .SetFrameSelection(runnable.position + runnable.frames.activity.offline_frames_no);
        }

        Log.e("AddDownloadedFrames", "click pos" + runnable.position);
        Log.e(
                "AddDownloadedFrames",
                "frames_files[finalI]" + runnable.frames.frameFiles[runnable.position]);
        // Only a slot with a non-null file is applied. selectFrame gets an index past the built-in
        // frames: with mframes length 10 and position 2, it gets 13.
        if (runnable.frames.frameFiles[runnable.position] != null) {
            runnable.frames.activity.selectFrame(runnable.position + 1 + runnable.frames.activity.mframes.length);
        }
    }
}
