package com.zenroro.locket.photo.frame.couple.activity.photoCollage;

import com.zenroro.locket.photo.frame.couple.custom.SelectableRoundedImageView;

class SetupTwoCollageActivity$AddDownloadedCollageOverlays$3 implements Runnable {
    final    SetupTwoCollageActivity.AddDownloadedCollageOverlays this$0 ;
    final    SelectableRoundedImageView[] val$image;
    final    int val$finalFinalI;
    final    int val$finalI;

    SetupTwoCollageActivity$AddDownloadedCollageOverlays$3(SetupTwoCollageActivity.AddDownloadedCollageOverlays this$0, SelectableRoundedImageView[] selectableRoundedImageView, int finalFinalI, int finalI) {
        this.this$0 = this$0;
        this.val$image = selectableRoundedImageView;
        this.val$finalFinalI = finalFinalI;
        this.val$finalI = finalI;
    }

    @Override
    public void run() {
        // The handler is attached only to val$image[0]. The constructor copies both indices, so
        // the handler uses the values it was built with.
        this.val$image[0].setOnClickListener(new SetupTwoCollageActivity$AddDownloadedCollageOverlays$3$1(this));
    }
}
