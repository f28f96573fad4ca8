package com.zenroro.locket.photo.frame.couple.custom;

import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * Screen facts read from the system resources, so no Context is needed.
 */
public class DisplayMetricsHandler {

    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    /**
     * Density bucket name: "LDPI", "MDPI", "HDPI", "XHDPI", "XXHDPI" or "XXXHDPI". A density
     * between two buckets counts as the higher one, for example 420 dpi gives "XXHDPI".
     */
    public static String getDPI() {
        int densityDpi = Resources.getSystem().getDisplayMetrics().densityDpi;
        if (densityDpi <= DisplayMetrics.DENSITY_LOW) {
            return "LDPI";
        } else if (densityDpi <= DisplayMetrics.DENSITY_MEDIUM) {
            return "MDPI";
        } else if (densityDpi <= DisplayMetrics.DENSITY_HIGH) {
            return "HDPI";
        } else if (densityDpi <= DisplayMetrics.DENSITY_XHIGH) {
            return "XHDPI";
        } else if (densityDpi <= DisplayMetrics.DENSITY_XXHIGH) {
            return "XXHDPI";
        } else {
            return "XXXHDPI";
        }
    }
}
