/*
 * Splash screen that decides whether ads have been removed by purchase and then moves on. onCreate
 * starts a BillingProcessor, binds the billing service and counts app opens up to 5. When the
 * service connects, checkLoadAds reads the cached IS_ADS_REMOVED flag or queries the owned in-app
 * items. It then schedules nextScreen after 1 second when purchased, or after 8 seconds otherwise.
 * Pausing or stopping cancels that call, and the next onResume runs nextScreen at once, which
 * leads either to the menu screen or, by way of an optional app-open ad, to the home screen.
 */
package com.zenroro.locket.photo.frame.couple.activity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.util.Base64;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.android.vending.billing.IInAppBillingService;
import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.eyalbira.loadingdots.LoadingDots;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.zenroro.locket.photo.frame.couple.LoveLocketFrameApplication;
import com.zenroro.locket.photo.frame.couple.R;
import com.zenroro.locket.photo.frame.couple.billing.InAppBillingHandler;
import com.zenroro.locket.photo.frame.couple.common.Share;
import com.zenroro.locket.photo.frame.couple.common.SharedPrefs;
import com.zenroro.locket.photo.frame.couple.openad.AppOpenApplication;
import com.zenroro.locket.photo.frame.couple.openad.OnDismissListener;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;

public class SplashActivity extends AppCompatActivity implements BillingProcessor.IBillingHandler {

    Activity hostActivity;
    TextView loadingText;
    LoadingDots loadingDots;
    Runnable nextScreenRunnable;
    private Handler timeoutHandler = new Handler();
    private boolean is_pause = false;
    private IInAppBillingService mService;
    BillingProcessor billingProcessor;
    String productId = "";
    String licenseKey = "";
    private FirebaseAnalytics mFirebaseAnalytics;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Window features and flags are set before super.onCreate and setContentView, because
        // requestWindowFeature must come before any content is added: no title, fullscreen,
        // portrait.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        hostActivity = this;
        loadingText = findViewById(R.id.tv_loading);
        loadingDots = findViewById(R.id.process_dots);
        productId = getString(R.string.ads_product_key);
        licenseKey = getString(R.string.licenseKey);

        // The BillingProcessor uses licenseKey and reports back to this activity through the
        // IBillingHandler callbacks below.
        billingProcessor = new BillingProcessor(hostActivity, licenseKey, this);
        billingProcessor.initialize();

        bindServices();

        // Counts app opens but stops at 5: a stored 4 becomes 5, and 5 or more is left unchanged.
        int pref_count_app_opened = SharedPrefs.getInt(this, "prf_key_count_app_opened");
        if (pref_count_app_opened < 5) {
            SharedPrefs.save(this, "prf_key_count_app_opened", pref_count_app_opened + 1);
        }
    }

    private void bindServices() {
        try {
            Intent serviceIntent = InAppBillingHandler.getBindServiceIntent();
            bindService(serviceIntent, billingServiceConnection, Context.BIND_AUTO_CREATE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A connection hands the binder to checkLoadAds; losing it clears mService and falls back to
     * the 8-second delay.
     */
    ServiceConnection billingServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mService = IInAppBillingService.Stub.asInterface(service);
            checkLoadAds();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.e("checkLoadAds:", "onServiceDisconnected");
            mService = null;
            setAdDelay();
        }
    };

    private void checkLoadAds() {
        Log.e("checkLoadAds: ", "in-app purchase");
        SharedPrefs.contain(getApplicationContext(), "IS_ADS_REMOVED");
        // A cached true skips the service query and moves on after 1 second; otherwise the owned
        // items are fetched.
        if (SharedPrefs.getBoolean(getApplicationContext(), "IS_ADS_REMOVED")) {
            setPurchasedSplashDelay();
        } else {
            checkInAppPurchases(true);
        }
    }

    /**
     * The parameter starts true but is overwritten by the loop below. Response code 0 means
     * success; any other code skips saving the flag, and both that case and any exception lead to
     * the 8-second delay.
     */
    private void checkInAppPurchases(boolean IS_ADS_REMOVED) {
        try {
            // Queries owned in-app items with billing API version 3 and a null continuation token,
            // reading a single page of results.
            Bundle activeItems = mService.getPurchases(3, getPackageName(), "inapp", null);
            int response = activeItems.getInt("RESPONSE_CODE");
            Log.e("checkLoadAds:", "response --> " + response);
            if (response == 0) {
                ArrayList<String> ownedSkus = activeItems.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
                ArrayList purchaseDataList = activeItems.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
                ArrayList<String> signatureList = activeItems.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
                activeItems.getString("INAPP_CONTINUATION_TOKEN");
                for (int i = 0; i < purchaseDataList.size(); ++i) {
                    String purchaseData = (String) purchaseDataList.get(i);
                    Log.e("checkLoadAds: ", "purchaseDataList --> " + purchaseData);
                }
                if (purchaseDataList.size() > 0) {
                    Log.e("checkLoadAds:", "load ads (purchased)");
                    // The item, data and signature lists are read at the same index. The flag ends
                    // true only when an entry's sku matches the ads product key and its signature
                    // verifies, and the loop stops there; each non-matching entry sets it false.
                    // For example, two items, the first another sku and the second the ads sku
                    // with a valid signature, end true.
                    for (int i = 0; i < purchaseDataList.size(); ++i) {
                        String purchaseData = (String) purchaseDataList.get(i);
                        String signature = signatureList.get(i);
                        String sku = ownedSkus.get(i);
                        if (sku.equals(getString(R.string.ads_product_key)) && isPurchaseSignatureValid(purchaseData, signature)) {
                            IS_ADS_REMOVED = true;
                            break;
                        }
                        Log.e("checkLoadAds: ", "sku --> " + sku);
                        IS_ADS_REMOVED = false;
                    }
                    if (IS_ADS_REMOVED) {
                        SharedPrefs.savePref(this, "IS_ADS_REMOVED", true);
                        setPurchasedSplashDelay();
                        return;
                    }
                    // Owned items existed but none of them was a verified ads-removal purchase, so
                    // the flag is stored false.
                    SharedPrefs.savePref(this, "IS_ADS_REMOVED", false);
                } else {
                    Log.e("checkLoadAds: ", "billingProcessor --> " + billingProcessor);
                    // With an empty owned list, the BillingProcessor's own record for productId
                    // decides instead.
                    if (billingProcessor != null) {
                        Log.e("checkLoadAds:", "isPurchased --> " + billingProcessor.isPurchased(productId));
                        if (billingProcessor.isPurchased(productId)) {
                            SharedPrefs.savePref(this, "IS_ADS_REMOVED", true);
                            setPurchasedSplashDelay();
                            return;
                        } else {
                            Log.e("checkLoadAds:", "isPurchased else load ads");
                            SharedPrefs.savePref(this, "IS_ADS_REMOVED", false);
                        }
                    } else {
                        Log.e("checkLoadAds:", "billingProcessor else load ads");
                        SharedPrefs.savePref(this, "IS_ADS_REMOVED", false);
                    }
                }
            }
            setAdDelay();
        } catch (Exception e) {
            e.printStackTrace();
            setAdDelay();
        }
    }

    /**
     * Decodes licenseKey from Base64 as an X.509 RSA public key and checks the Base64 signature
     * over the UTF-8 bytes of the purchase data with SHA1withRSA. Any decoding or crypto failure
     * returns false.
     */
    private boolean isPurchaseSignatureValid(String signedData, String signature) {
        try {
            byte[] keyBytes = Base64.decode(licenseKey, Base64.DEFAULT);
            PublicKey publicKey = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(keyBytes));
            Signature verifier = Signature.getInstance("SHA1withRSA");
            verifier.initVerify(publicKey);
            verifier.update(signedData.getBytes("UTF-8"));
            return verifier.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Default path: nextScreen runs after 8000 ms. Each call replaces nextScreenRunnable, so the
     * lifecycle callbacks cancel only the most recent one.
     */
    private void setAdDelay() {
        nextScreenRunnable = new Runnable() {
            public void run() {
                nextScreen();
            }
        };
        timeoutHandler.postDelayed(nextScreenRunnable, 8000L);
    }

    /**
     * Purchased path: the same step after 1000 ms.
     */
    private void setPurchasedSplashDelay() {
        nextScreenRunnable = new Runnable() {
            public void run() {
                nextScreen();
            }
        };
        timeoutHandler.postDelayed(nextScreenRunnable, 1000);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cancels the pending move so it cannot start the next screen while this one is in the
        // background; is_pause tells onResume to go on.
        if (this.timeoutHandler != null) {
            this.timeoutHandler.removeCallbacks(this.nextScreenRunnable);
        }
        is_pause = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        is_pause = true;
        if (this.timeoutHandler != null) {
            this.timeoutHandler.removeCallbacks(this.nextScreenRunnable);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On every resume, the application is asked to load ads if none are loaded yet.
        if (!LoveLocketFrameApplication.getInstance().isLoaded()) {
            LoveLocketFrameApplication.getInstance().LoadAds();
        }
        // Returning after a pause skips whatever delay remains and moves on at once.
        if (is_pause) {
            is_pause = false;
            nextScreen();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        is_pause = true;
        if (this.timeoutHandler != null) {
            this.timeoutHandler.removeCallbacks(this.nextScreenRunnable);
        }
    }

    private void nextScreen() {
        Intent intent = null;
        // Share decides whether an ad is due. If the app-open ad is ready it is shown, and the
        // move to SplashHomeActivity waits for its dismissal, which is why this returns without
        // calling finish.
        if (Share.isNeedToAdShow(getApplicationContext())) {
            if (AppOpenApplication.appOpenManager.isAdAvailable()) {
                AppOpenApplication.appOpenManager.showAdIfAvailable(hostActivity, new OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        Intent intent = new Intent(SplashActivity.this, SplashHomeActivity.class);
                        startActivity(intent);
                        finish();
                    }
                });
                return;
            } else {
                intent = new Intent(this, SplashHomeActivity.class);
            }
        } else {
            // No ad is needed, so this goes straight to the menu screen.
            intent = new Intent(this, SplashMenuActivity.class);
        }

        startActivity(intent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Billing results go to the BillingProcessor first; only results it does not handle reach
        // the superclass.
        if (!billingProcessor.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * This callback and the three below it only log; the purchase decision is made in
     * checkInAppPurchases.
     */
    @Override
    public void onProductPurchased(@NonNull String productId, @Nullable TransactionDetails details) {
        Log.e("checkLoadAds: ", "onProductPurchased");
    }

    @Override
    public void onPurchaseHistoryRestored() {
        Log.e("checkLoadAds: ", "onPurchaseHistoryRestored");
        Log.e("checkLoadAds: ", "onPurchaseHistoryRestored isPurchased --> " + billingProcessor.isPurchased(productId));
    }

    @Override
    public void onBillingError(int errorCode, @Nullable Throwable error) {
        Log.e("checkLoadAds: ", "errorCode --> " + errorCode);
    }

    @Override
    public void onBillingInitialized() {
        Log.e("checkLoadAds:", "onBillingInitialized");
        Log.e("checkLoadAds:", "onBillingInitialized isPurchased --> " + billingProcessor.isPurchased(productId));
    }
}
