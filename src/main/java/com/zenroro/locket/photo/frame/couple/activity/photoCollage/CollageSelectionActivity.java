/*
 * Shows the collage-size chooser. Tapping a size first shows an interstitial ad when one can be
 * shown, then stores the required photo count in Share and opens PhotoPickupActivity. The header
 * shows either a share-app button or, when ads are enabled, an animated ad button whose visibility
 * follows the load state of the application's single mInterstitialAd. That ad is discarded and
 * reloaded after each close or failed load. onDestroy detaches this screen's retry listener so the
 * shared ad stops calling into a finished activity.
 */
package com.zenroro.locket.photo.frame.couple.activity.photoCollage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdListener;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.zenroro.locket.photo.frame.couple.LoveLocketFrameApplication;
import com.zenroro.locket.photo.frame.couple.R;
import com.zenroro.locket.photo.frame.couple.activity.PhotoPickupActivity;
import com.zenroro.locket.photo.frame.couple.common.Share;

public class CollageSelectionActivity extends AppCompatActivity implements View.OnClickListener {

    ImageView backButton, shareAppButton, moreAppButton, blastButton;
    ImageView twoFrameButton, threeFrameButton, fourFrameButton, fiveFrameButton, sixFrameButton;
    Boolean adClosed;
    /**
     * Passed unchanged to PhotoPickupActivity; stays empty when the launching intent has no "from"
     * extra.
     */
    private String mFrom = "";
    private Activity mActivity;
    /**
     * Kept so onDestroy can detach the listener only while it is still the one installed on the
     * shared ad.
     */
    private AdListener mRetryAdListener;

    private FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Only the back and size buttons are looked up here; the header buttons are found in
     * setActionBar.
     */
    private void findViews() {
        backButton = findViewById(R.id.iv_back);
        twoFrameButton = findViewById(R.id.iv_two_frame);
        threeFrameButton = findViewById(R.id.iv_three_frame);
        fourFrameButton = findViewById(R.id.iv_four_frame);
        fiveFrameButton = findViewById(R.id.iv_five_frame);
        sixFrameButton = findViewById(R.id.iv_six_frame);
    }

    private void initViews() {
        if (getIntent() != null && getIntent().hasExtra("from")) {
            mFrom = getIntent().getStringExtra("from");
        }

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                onBackPressed();
            }
        });

        // All five size buttons share this activity's onClick, which goes through openAdvertise
        // before navigating.
        twoFrameButton.setOnClickListener(this);
        threeFrameButton.setOnClickListener(this);
        fourFrameButton.setOnClickListener(this);
        fiveFrameButton.setOnClickListener(this);
        sixFrameButton.setOnClickListener(this);
    }

    /**
     * If the shared ad is already loaded, the ad button appears at once. Otherwise the old ad is
     * detached and nulled, and LoadAds builds a new one. The listener is then set on that new
     * instance, so mInterstitialAd must be non-null after LoadAds returns.
     */
    private void loadInterstialAd() {
        if (LoveLocketFrameApplication.getInstance().mInterstitialAd.isLoaded()) {
            Log.e("if", "if");
            moreAppButton.setVisibility(View.VISIBLE);
        } else {
            LoveLocketFrameApplication.getInstance().mInterstitialAd.setAdListener(null);
            LoveLocketFrameApplication.getInstance().mInterstitialAd = null;
            LoveLocketFrameApplication.getInstance().ins_adRequest = null;
            LoveLocketFrameApplication.getInstance().LoadAds();
            LoveLocketFrameApplication.getInstance()
                    .mInterstitialAd
                    .setAdListener(
                            mRetryAdListener = new AdListener() {
                                @Override
                                public void onAdFailedToLoad(int i) {
                                    super.onAdFailedToLoad(i);
                                    Log.e("fail", "fail");
                                    moreAppButton.setVisibility(View.GONE);
                                    // Each failure hides the button and starts another
                                    // discard-and-reload cycle, storing a new retry listener.
                                    // Retries go on until a load succeeds or onDestroy removes the
                                    // current listener.
                                    loadInterstialAd();
                                }

                                @Override
                                public void onAdLoaded() {
                                    super.onAdLoaded();
                                    Log.e("load", "load");
                                    moreAppButton.setVisibility(View.VISIBLE);
                                }
                            });
        }
    }

    /**
     * Clears the shared pick state (start flag, selected list, click count) before setting the
     * count, so a new pick does not inherit earlier selections.
     */
    private void nextActivity(View view) {
        Share.isFromStart = true;
        Share.selected_image_list.clear();
        Share.clickcount = 0;
        // The tapped view id sets the number of images: iv_four_frame gives 4. An id outside the
        // five cases leaves neededImages unchanged.
        switch (view.getId()) {
            case R.id.iv_two_frame: {
                Share.neededImages = 2;
                break;
            }

            case R.id.iv_three_frame: {
                Share.neededImages = 3;
                break;
            }

            case R.id.iv_four_frame: {
                Share.neededImages = 4;
                break;
            }

            case R.id.iv_five_frame: {
                Share.neededImages = 5;
                break;
            }

            case R.id.iv_six_frame: {
                Share.neededImages = 6;
                break;
            }
        }

        Intent intent = new Intent(mActivity, PhotoPickupActivity.class);
        intent.putExtra("from", mFrom);
        startActivity(intent);
        overridePendingTransition(R.anim.right_in, R.anim.left_out);
    }

    /**
     * When requestNewInterstitial returns false, the picker opens immediately. Otherwise
     * navigation waits for onAdClosed.
     */
    private void openAdvertise(final View view) {
        if (!LoveLocketFrameApplication.getInstance().requestNewInterstitial()) {
            nextActivity(view);
        } else {
            // Stays true while the ad is on screen and is cleared in onAdClosed.
            Share.isInertialShow = true;
            LoveLocketFrameApplication.getInstance()
                    .mInterstitialAd
                    .setAdListener(
                            new AdListener() {
                                @Override
                                public void onAdClosed() {
                                    super.onAdClosed();
                                    Share.isInertialShow = false;
                                    // The closed ad is detached and nulled before LoadAds, so the
                                    // next tap works with a freshly built ad.
                                    LoveLocketFrameApplication.getInstance().mInterstitialAd.setAdListener(null);
                                    LoveLocketFrameApplication.getInstance().mInterstitialAd = null;
                                    LoveLocketFrameApplication.getInstance().ins_adRequest = null;
                                    LoveLocketFrameApplication.getInstance().LoadAds();
                                    nextActivity(view);
                                }

                                // The load callbacks only call super, so this listener opens the
                                // picker only after the ad closes.
                                @Override
                                public void onAdFailedToLoad(int i) {
                                    super.onAdFailedToLoad(i);
                                }

                                @Override
                                public void onAdLoaded() {
                                    super.onAdLoaded();
                                }
                            });
        }
    }

    private void setActionBar() {
        shareAppButton = findViewById(R.id.iv_share_app);
        moreAppButton = findViewById(R.id.iv_more_app);
        // With ads enabled, the share button is hidden and the ad button starts hidden with a
        // looping fill animation; loadInterstialAd makes it visible once an ad is ready.
        // blastButton is looked up only in this branch, and the ad button's click handler uses it.
        if (Share.isNeedToAdShow(getApplicationContext())) {
            shareAppButton.setVisibility(View.GONE);
            blastButton = findViewById(R.id.iv_blast);
            moreAppButton.setVisibility(View.GONE);
            moreAppButton.setBackgroundResource(R.drawable.animation_list_filling);
            ((AnimationDrawable) moreAppButton.getBackground()).start();
            loadInterstialAd();
        } else {
            // Without ads, the ad button is never shown, so its click handler and blastButton are
            // not reached.
            moreAppButton.setVisibility(View.GONE);
            shareAppButton.setVisibility(View.VISIBLE);
        }

        shareAppButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Share.shareApp(mActivity);
                    }
                });

        // Tapping the ad button hides it and plays the blast animation. If requestNewInterstitial
        // returns true, it then waits for the ad's outcome. Each callback and the else path end
        // with both header buttons hidden.
        moreAppButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Share.isInertialShow = true;
                        adClosed = false;
                        moreAppButton.setVisibility(View.GONE);
                        blastButton.setVisibility(View.VISIBLE);
                        ((AnimationDrawable) blastButton.getBackground()).start();
                        if (LoveLocketFrameApplication.getInstance().requestNewInterstitial()) {
                            LoveLocketFrameApplication.getInstance()
                                    .mInterstitialAd
                                    .setAdListener(
                                            new AdListener() {
                                                @Override
                                                public void onAdClosed() {
                                                    super.onAdClosed();
                                                    Share.isInertialShow = false;
                                                    Log.e("ad cloced", "ad closed");
                                                    blastButton.setVisibility(View.GONE);
                                                    moreAppButton.setVisibility(View.GONE);
                                                    adClosed = true;
                                                    // After the ad closes, a new one is loaded, and the
                                                    // ad button returns once that load succeeds.
                                                    loadInterstialAd();
                                                }

                                                @Override
                                                public void onAdFailedToLoad(int i) {
                                                    super.onAdFailedToLoad(i);
                                                    Log.e("fail", "fail");
                                                    Share.isInertialShow = false;
                                                    blastButton.setVisibility(View.GONE);
                                                    moreAppButton.setVisibility(View.GONE);
                                                }

                                                @Override
                                                public void onAdLoaded() {
                                                    super.onAdLoaded();
                                                    Log.e("loaded", "loaded");

                                                    // A load reported here hides both buttons and resets
                                                    // adClosed.
                                                    adClosed = false;
                                                    blastButton.setVisibility(View.GONE);
                                                    moreAppButton.setVisibility(View.GONE);
                                                }
                                            });
                        } else {
                            Log.e("else", "else");
                            // No ad could be requested, so the flag is cleared at once and both
                            // buttons are hidden.
                            Share.isInertialShow = false;
                            blastButton.setVisibility(View.GONE);
                            moreAppButton.setVisibility(View.GONE);
                        }
                    }
                });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // Ends the screen with the reverse slide, mirroring the right_in/left_out transition used
        // when opening the picker.
        finish();
        overridePendingTransition(R.anim.left_in, R.anim.right_out);
    }

    @Override
    public void onClick(View v) {
        openAdvertise(v);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_frame_selection);
        mActivity = CollageSelectionActivity.this;
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        // Asks for garbage collection twice before building the screen.
        System.gc();
        Runtime.getRuntime().gc();
        // Views are wired only when RestartAppForOnlyStorage returns true; otherwise the view
        // fields stay null and no listeners are set. setActionBar must precede any ad callbacks
        // because they touch moreAppButton.
        if (Share.RestartAppForOnlyStorage(this)) {
            findViews();
            setActionBar();
            initViews();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The listener is cleared only while the shared ad still holds this screen's retry
        // listener, so a listener set by another screen stays in place.
        if (mRetryAdListener != null && LoveLocketFrameApplication.getInstance().mInterstitialAd != null
                && LoveLocketFrameApplication.getInstance().mInterstitialAd.getAdListener() == mRetryAdListener) {
            LoveLocketFrameApplication.getInstance().mInterstitialAd.setAdListener(null);
        }
        mRetryAdListener = null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On return, an ad that is not loaded is requested again, under the same storage check as
        // onCreate.
        if (Share.RestartAppForOnlyStorage(this) && !LoveLocketFrameApplication.getInstance().isLoaded()) {
            LoveLocketFrameApplication.getInstance().LoadAds();
        }
    }
}
