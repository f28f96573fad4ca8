/*
 * When run, installs a click listener on the first view of the array. The listener selects a
 * downloaded frame in SingleLocketSetupActivity and records that frame's file name.
 */
package com.zenroro.locket.photo.frame.couple.activity.singleLocket;

import android.util.Log;
import android.view.View;

import com.zenroro.locket.photo.frame.couple.common.SharedPrefs;
import com.zenroro.locket.photo.frame.couple.custom.SelectableRoundedImageView;

class FrameClickRunnable implements Runnable {
    final SingleLocketSetupActivity.AddDownloadedFrames downloadedFrames;
    final SelectableRoundedImageView[] views;
    final int position;
    final int frameIndex;

    FrameClickRunnable(SingleLocketSetupActivity.AddDownloadedFrames frames, SelectableRoundedImageView[] views, int position, int frameIndex) {
        this.downloadedFrames = frames;
        this.views = views;
        this.position = position;
        this.frameIndex = frameIndex;
    }

    @Override
    public void run() {
        views[0].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without the "is_single_locket_download" flag, the selection index is position
                // itself, and selection is skipped when position equals mframes.length; with the
                // flag, position is shifted past offline_frames_no offline frames.
                if (!SharedPrefs.getBoolean(downloadedFrames.setupActivity.getApplicationContext(), "is_single_locket_download")) {
                    if (position != downloadedFrames.setupActivity.mframes.length)
                        downloadedFrames.setupActivity.SetFrameSelection(position);
                } else {
                    downloadedFrames.setupActivity.SetFrameSelection(position + downloadedFrames.setupActivity.offline_frames_no);
                }

                Log.e("AddDownloadedFrames", "click pos" + position);
                Log.e("AddDownloadedFrames", "frames_files[finalI] ==> " + downloadedFrames.validFrameFiles[position]);
                if (downloadedFrames.validFrameFiles[position] != null) {
                    String fileName = downloadedFrames.validThumbFiles[frameIndex - downloadedFrames.setupActivity.offline_frames_no].getName();
                    Log.e("onClick: ", "fileName ==> " + fileName);
                    // Takes the text between ".ic_single_frame" and ".png" as the frame name;
                    // split uses regexes, where "." matches any character. For example,
                    // "a.ic_single_frame12.png" gives "12".
                    downloadedFrames.setupActivity.mFileName = fileName.split(".ic_single_frame")[1].split(".png")[0];
                    Log.e("onClick: ", "mFileName ==> " + downloadedFrames.setupActivity.mFileName);
                    // Example: with 10 built-in frames and position 2, frame 13 is selected.
                    downloadedFrames.setupActivity.selectFrame(position + 1 + downloadedFrames.setupActivity.mframes.length);
                }
            }
        });
    }
}
