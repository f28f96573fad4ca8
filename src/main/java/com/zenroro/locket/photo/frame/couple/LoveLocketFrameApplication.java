package com.zenroro.locket.photo.frame.couple;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.zenroro.locket.photo.frame.couple.common.Share;
import com.zenroro.locket.photo.frame.couple.openad.AppOpenApplication;

/**
 * The application: holds the one interstitial shared by all screens and sets up Universal Image
 * Loader.
 */
public class LoveLocketFrameApplication extends AppOpenApplication {

    private static LoveLocketFrameApplication mInstance;

    public InterstitialAd mInterstitialAd;
    public AdRequest ins_adRequest;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        // The collage screens load downloaded overlays through ImageLoader, which must be
        // initialised once before its first use.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        LoadAds();
    }

    public static synchronized LoveLocketFrameApplication getInstance() {
        return mInstance;
    }

    public boolean isLoaded() {
        return mInterstitialAd != null && mInterstitialAd.isLoaded();
    }

    /**
     * Callers set mInterstitialAd to null and use it on the next line, so a new one is created
     * here at once, with its ad unit ID, which a load needs. It is only asked to load while ads
     * are wanted.
     */
    public void LoadAds() {
        if (mInterstitialAd == null) {
            mInterstitialAd = new InterstitialAd(this);
            mInterstitialAd.setAdUnitId(getString(R.string.interstitial_ad_unit_id));
        }
        if (Share.isNeedToAdShow(this) && !mInterstitialAd.isLoaded()) {
            ins_adRequest = new AdRequest.Builder().build();
            mInterstitialAd.loadAd(ins_adRequest);
        }
    }

    /**
     * Shows the interstitial and returns true only when one is loaded and ads are wanted; the
     * caller then goes on from onAdClosed. Otherwise it returns false and the caller goes on at
     * once.
     */
    public boolean requestNewInterstitial() {
        if (Share.isNeedToAdShow(this) && isLoaded()) {
            mInterstitialAd.show();
            return true;
        }
        return false;
    }
}
