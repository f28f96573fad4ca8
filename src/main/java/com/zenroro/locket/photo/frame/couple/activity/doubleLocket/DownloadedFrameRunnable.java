/*
 * Holds the frames helper, the thumbnail views and a slot position; when run, it attaches a
 * DownloadedFrameClickListener to the first view. The listener reads all three fields back from
 * this object.
 */
package com.zenroro.locket.photo.frame.couple.activity.doubleLocket;

import com.zenroro.locket.photo.frame.couple.custom.SelectableRoundedImageView;

class DownloadedFrameRunnable implements Runnable {
    final SetupActivity.AddDownloadedFrames frames;
    final SelectableRoundedImageView[] views;
    final int position;

    DownloadedFrameRunnable(SetupActivity.AddDownloadedFrames frames, SelectableRoundedImageView[] views, int position) {
        this.frames = frames;
        this.views = views;
        this.position = position;
    }

    @Override
    public void run() {
        // Only views[0] gets the listener, so the array needs at least one element.
        views[0].setOnClickListener(new DownloadedFrameClickListener(this));
    }
}
