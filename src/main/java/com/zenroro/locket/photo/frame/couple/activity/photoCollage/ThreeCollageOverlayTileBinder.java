package com.zenroro.locket.photo.frame.couple.activity.photoCollage;

import com.zenroro.locket.photo.frame.couple.custom.SelectableRoundedImageView;

class ThreeCollageOverlayTileBinder implements Runnable {
    final SetupThreeCollageActivity.AddDownloadedCollageOverlays task;
    final SelectableRoundedImageView[] image;
    final int position;
    final int index;

    ThreeCollageOverlayTileBinder(SetupThreeCollageActivity.AddDownloadedCollageOverlays task, SelectableRoundedImageView[] image, int position, int index) {
        this.task = task;
        this.image = image;
        this.position = position;
        this.index = index;
    }

    @Override
    public void run() {
        // The handler is attached only to image[0]. The constructor copies both indices, so
        // the handler uses the values it was built with.
        this.image[0].setOnClickListener(new ThreeCollageOverlayTileClick(this));
    }
}
