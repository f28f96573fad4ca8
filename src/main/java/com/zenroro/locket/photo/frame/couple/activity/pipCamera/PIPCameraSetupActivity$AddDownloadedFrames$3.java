package com.zenroro.locket.photo.frame.couple.activity.pipCamera;

import com.zenroro.locket.photo.frame.couple.custom.SelectableRoundedImageView;

/**
 * Defers attaching the click listener. The final position and index fields give each thumbnail its
 * own values instead of a shared loop variable.
 */
class PIPCameraSetupActivity$AddDownloadedFrames$3 implements Runnable {
    final PIPCameraSetupActivity.AddDownloadedFrames frames;
    final int index;
    final int position;
    final SelectableRoundedImageView[] views;

    PIPCameraSetupActivity$AddDownloadedFrames$3(final PIPCameraSetupActivity.AddDownloadedFrames frames, final SelectableRoundedImageView[] views, final int position, final int index) {
        this.frames = frames;
        this.views = views;
        this.position = position;
        this.index = index;
    }

    @Override
    public void run() {
        // Only the first view in the array gets the listener.
        views[0].setOnClickListener(new PIPCameraSetupActivity$AddDownloadedFrames$3$1(this));
    }
}
