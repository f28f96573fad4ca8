package com.zenroro.locket.photo.frame.couple.common;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

public class NativeAdvanceHelper {

    /**
     * No native ad SDK is in this build, so there is never an ad to put in the frame; it is
     * hidden instead of leaving an empty space.
     */
    public static void loadAd(Activity activity, FrameLayout frameLayout) {
        frameLayout.setVisibility(View.GONE);
    }
}
