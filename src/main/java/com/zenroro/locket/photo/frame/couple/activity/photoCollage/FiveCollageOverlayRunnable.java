package com.zenroro.locket.photo.frame.couple.activity.photoCollage;

import com.zenroro.locket.photo.frame.couple.custom.SelectableRoundedImageView;

/**
 * Holds the five-collage overlays helper, the thumbnail views, a slot position and a thumbnail
 * index. When run, it attaches a FiveCollageOverlayClickListener to the first view; the listener
 * reads these fields back.
 */
class FiveCollageOverlayRunnable implements Runnable {
    final SetupFiveCollageActivity.AddDownloadedCollageOverlays overlays;
    final SelectableRoundedImageView[] views;
    final int position, index;

    FiveCollageOverlayRunnable(
            SetupFiveCollageActivity.AddDownloadedCollageOverlays overlays, SelectableRoundedImageView[] views,
            int position, int index) {
        this.overlays = overlays;
        this.views = views;
        this.position = position;
        this.index = index;
    }

    @Override
    public void run() {
        // Only views[0] is wired, so the array must have at least one element.
        views[0].setOnClickListener(new FiveCollageOverlayClickListener(this));
    }
}
