package com.zenroro.locket.photo.frame.couple.openad;

import android.app.Activity;
import android.app.Application;

/**
 * Application base that owns the app-open ad manager; appOpenManager is set in onCreate, so the
 * manifest must name this class (or a subclass) as the application.
 */
public class AppOpenApplication extends Application {

    public static AppOpenManager appOpenManager;

    @Override
    public void onCreate() {
        super.onCreate();
        appOpenManager = new AppOpenManager();
    }

    /**
     * No app-open ad SDK is in this build, so no ad is ever loaded and none is shown.
     */
    public static class AppOpenManager {

        public boolean isAdAvailable() {
            return false;
        }

        /**
         * Nothing is shown here, so the listener is told at once and the caller moves on.
         */
        public void showAdIfAvailable(Activity activity, OnDismissListener onDismissListener) {
            onDismissListener.onDismiss();
        }
    }
}
