/*
 * Checks a first start with the store answering unpaid. After 8 s of looper time the launcher
 * leads to SplashHomeActivity, which then leads to SplashMenuActivity. By the time the menu opens,
 * the ads-removed flag is stored as false.
 */
package com.zenroro.locket.photo.frame.couple;

import android.app.Activity;

import com.zenroro.locket.photo.frame.couple.activity.SplashActivity;
import com.zenroro.locket.photo.frame.couple.activity.SplashHomeActivity;
import com.zenroro.locket.photo.frame.couple.activity.SplashMenuActivity;
import com.zenroro.locket.photo.frame.couple.common.SharedPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Test
    public void unpaidUserGoesFromTheLauncherThroughTheAdsStartToTheMenu() {
        Host.prepare();
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // If nothing was started by then, Host.follow gives null and getClass throws, failing the
        // test.
        Host.wait(8000);
        Activity home = Host.follow(splash);
        assertEquals(SplashHomeActivity.class, home.getClass());
        Host.wait(100);
        Activity menu = Host.follow(home);
        assertEquals(SplashMenuActivity.class, menu.getClass());
        // Both checks are needed: the key must be stored at all, and its value must be false.
        assertTrue(SharedPrefs.contain(menu, "IS_ADS_REMOVED"));
        assertFalse(SharedPrefs.getBoolean(menu, "IS_ADS_REMOVED"));
    }
}
