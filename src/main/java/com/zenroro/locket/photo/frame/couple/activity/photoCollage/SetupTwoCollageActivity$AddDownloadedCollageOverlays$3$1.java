package com.zenroro.locket.photo.frame.couple.activity.photoCollage;

import android.net.Uri;
import android.util.Log;
import android.view.View;

import com.zenroro.locket.photo.frame.couple.common.SharedPrefs;

import java.io.File;

class SetupTwoCollageActivity$AddDownloadedCollageOverlays$3$1 implements View.OnClickListener {
    final    SetupTwoCollageActivity$AddDownloadedCollageOverlays$3 this$0 ;

    
    SetupTwoCollageActivity$AddDownloadedCollageOverlays$3$1(SetupTwoCollageActivity$AddDownloadedCollageOverlays$3 this$0) {
        this.this$0 = this$0;
    }

    @Override
    public void onClick(View v) {
        SetupTwoCollageActivity setupTwoCollageActivity;
        int finalI;
        // When the pref is set, the selection index is shifted past the mOfflineCollageOverlay
        // entries. Otherwise the position equal to mCollageOverlay.length selects nothing.
        if (SharedPrefs.getBoolean(this$0.this$0.this$0.getApplicationContext(), "is_col_overlay_download")) {
            setupTwoCollageActivity = this$0.this$0.this$0;
            finalI = this$0.val$finalFinalI + setupTwoCollageActivity.mOfflineCollageOverlay;
            setupTwoCollageActivity.SetCollageOverlaySelection(finalI);
        } else if (this$0.val$finalFinalI != this$0.this$0.this$0.mCollageOverlay.length) {
            setupTwoCollageActivity = this$0.this$0.this$0;
            finalI = this$0.val$finalFinalI;
            setupTwoCollageActivity.SetCollageOverlaySelection(finalI);
        }
        Log.e("Download Col Overlay", "AddDownloadedCollageOverlays click pos" + this$0.val$finalFinalI);
        Log.e("Download Col Overlay", "AddDownloadedCollageOverlays frames_files[finalI]" + this$0.this$0.frames_files[this$0.val$finalFinalI]);
        // val$finalFinalI must be a valid index into frames_files. A null entry leaves the overlay
        // view and mSelectedCollageOverlay unchanged.
        if (this$0.this$0.frames_files[this$0.val$finalFinalI] != null) {
            String fileName;
            String substring;
            // 4 hides the overlay view and 0 shows it. It is hidden only when val$finalFinalI plus
            // mCollageOverlay.length is zero.
            if ((this$0.val$finalFinalI + this$0.this$0.this$0.mCollageOverlay.length) == 0) {
                this$0.this$0.this$0.iv_collage_overlay.setVisibility(4);
            } else {
                this$0.this$0.this$0.iv_collage_overlay.setVisibility(0);
            }
            Log.e("onClick: ", "online selected frame ==> " + (this$0.val$finalFinalI + this$0.this$0.this$0.mCollageOverlay.length));
            fileName = this$0.this$0.thumb_files[this$0.val$finalI - this$0.this$0.this$0.mOfflineCollageOverlay].getName();
            Log.e("onClick: ", "fileName ==> " + fileName);
            // This drops the first character and everything from ".png" on. For example, "t12.png"
            // gives "12", which is loaded from mDirAppCachePath + "/.12.png".
            substring = fileName.substring(1).split(".png")[0];
            Log.e("onClick: ", "substring ==> " + substring);
            this$0.this$0.this$0.iv_collage_overlay.setImageURI(Uri.fromFile(new File(this$0.this$0.this$0.mDirAppCachePath + "/." + substring + ".png")));
            // This is static, so every instance sees it. With mCollageOverlay.length 5 and
            // val$finalFinalI 2, it stores 6.
            SetupTwoCollageActivity.mSelectedCollageOverlay = this$0.val$finalFinalI + (this$0.this$0.this$0.mCollageOverlay.length - 1);
        }
    }
}
