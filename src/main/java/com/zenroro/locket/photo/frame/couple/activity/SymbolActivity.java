/*
 * Shows a grid of sticker drawables for one category, chosen by the integer "position" extra, and
 * finishes with the tapped sticker's resource id stored in the static Share.SYMBOL. onCreate runs
 * setActionBar and then initView, and only when Share.RestartAppForOnlyStorage returns true.
 * initView picks one of seven Integer arrays and hands it to the SetStickers task, which fills the
 * shared list off the UI thread and attaches the adapter when done. Interstitial handling works
 * through the application's shared mInterstitialAd, the moreAppView button and the loadAdOnResume
 * flag. resetAll nulls the arrays, the list and the grid, so any code running after it must check
 * for null.
 */
package com.zenroro.locket.photo.frame.couple.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.zenroro.locket.photo.frame.couple.LoveLocketFrameApplication;
import com.zenroro.locket.photo.frame.couple.R;
import com.zenroro.locket.photo.frame.couple.adapter.SymbolGridAdapter;
import com.zenroro.locket.photo.frame.couple.common.Share;
import com.zenroro.locket.photo.frame.couple.model.SymbolGridModel;

import java.util.ArrayList;
import java.util.List;

public class SymbolActivity extends AppCompatActivity implements View.OnClickListener {

    private AdView adView;
    private Toolbar toolbar_top;
    private TextView tv_title;
    private Dialog mSticker_progress;
    private ImageView iv_back;
    private Activity activity;
    private GridView gridview_symbol;
    private SymbolGridAdapter gridViewAdapter;

    ImageView shareAppView;
    ImageView moreAppView;
    ImageView blastView;

    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Set false while a more-app click is handling an interstitial, so onResume does not start a
     * reload at the same time; every outcome of that click sets it back to true.
     */
    Boolean loadAdOnResume = true;

    /**
     * Filled by SetStickers.doInBackground and handed to the adapter; resetAll clears it and then
     * sets it to null.
     */
    private List<SymbolGridModel> list = new ArrayList<>();
    /**
     * Each array holds drawable resource ids. A grid position maps straight to an index in the
     * chosen array, because SetStickers adds one model per id in array order.
     */
    Integer[] heartStickers = {R.drawable.heart_1, R.drawable.heart_2, R.drawable.heart_3, R.drawable.heart_4, R.drawable.heart_5,
            R.drawable.heart_6, R.drawable.heart_7, R.drawable.heart_8, R.drawable.heart_9, R.drawable.heart_10,
            R.drawable.heart_11, R.drawable.heart_12, R.drawable.heart_13, R.drawable.heart_14, R.drawable.heart_15,
            R.drawable.heart_16, R.drawable.heart_17, R.drawable.heart_18, R.drawable.heart_19, R.drawable.heart_20,
            R.drawable.heart_21, R.drawable.heart_22, R.drawable.heart_23, R.drawable.heart_24, R.drawable.heart_25
    };

    Integer[] coupleStickers = {R.drawable.couple1, R.drawable.couple2, R.drawable.couple3, R.drawable.couple4, R.drawable.couple5,
            R.drawable.couple6, R.drawable.couple7, R.drawable.couple8, R.drawable.couple9, R.drawable.couple10,
            R.drawable.couple11, R.drawable.couple12
    };

    Integer[] flowerStickers = {R.drawable.flower1, R.drawable.flower2, R.drawable.flower3, R.drawable.flower4, R.drawable.flower5,
            R.drawable.flower6, R.drawable.flower8, R.drawable.flower9, R.drawable.flower10, R.drawable.flower11,
            R.drawable.flower12, R.drawable.flower13, R.drawable.flower14, R.drawable.flower15, R.drawable.flower16,
            R.drawable.flower17, R.drawable.flower18, R.drawable.flower19, R.drawable.flower20
    };

    Integer[] teddyStickers = {R.drawable.teddy1, R.drawable.teddy2, R.drawable.teddy3, R.drawable.teddy4, R.drawable.teddy5,
            R.drawable.teddy6, R.drawable.teddy7, R.drawable.teddy8, R.drawable.teddy9, R.drawable.teddy10,
            R.drawable.teddy11, R.drawable.teddy12, R.drawable.teddy13, R.drawable.teddy14, R.drawable.teddy15,
            R.drawable.teddy16, R.drawable.teddy17, R.drawable.teddy18, R.drawable.teddy19, R.drawable.teddy20,
    };

    Integer[] chocolateStickers = {R.drawable.choco1, R.drawable.choco2, R.drawable.choco3, R.drawable.choco4, R.drawable.choco5,
            R.drawable.choco6, R.drawable.choco7, R.drawable.choco8, R.drawable.choco9, R.drawable.choco10,
            R.drawable.choco11, R.drawable.choco12, R.drawable.choco13, R.drawable.choco14, R.drawable.choco15,
            R.drawable.choco16, R.drawable.choco17, R.drawable.choco18, R.drawable.choco19, R.drawable.choco20,
    };

    Integer[] giftStickers = {R.drawable.gift_1, R.drawable.gift_2, R.drawable.gift_3, R.drawable.gift_4, R.drawable.gift_5,
            R.drawable.gift_6, R.drawable.gift_7, R.drawable.gift_8, R.drawable.gift_9, R.drawable.gift_10,
            R.drawable.gift_11, R.drawable.gift_12, R.drawable.gift_13, R.drawable.gift_14, R.drawable.gift_15,
            R.drawable.gift_16,
    };

    Integer[] extraStickers = {R.drawable.extra_1, R.drawable.extra_2, R.drawable.extra_3, R.drawable.extra_4, R.drawable.extra_5,
            R.drawable.extra_6, R.drawable.extra_7, R.drawable.extra_8, R.drawable.extra_9, R.drawable.extra_10,
            R.drawable.extra_11, R.drawable.extra_12, R.drawable.extra_13, R.drawable.extra_14, R.drawable.extra_15,
    };

    /**
     * Reads the "position" extra, which defaults to 0, and the "symbol" title extra. Only
     * positions 1 to 7 match a case (1 flower, 2 teddy, 3 chocolate, 4 heart, 5 couple, 6 gift, 7
     * extra). Any other value starts no task, so the grid stays empty with no adapter. For
     * example, position 3 loads the 20 chocolate ids.
     */
    private void initView() {
        Share.loadAdsBanner(activity, adView);
        Intent i = getIntent();
        int position_symbol = i.getIntExtra("position", 0);
        String title_str = i.getStringExtra("symbol");
        Log.e("initView: ", "position ==> " + position_symbol);
        Log.e("initView: ", "title ==> " + title_str);

        toolbar_top = findViewById(R.id.toolbar_top);
        iv_back = findViewById(R.id.iv_back1);
        tv_title = findViewById(R.id.tv_title);
        gridview_symbol = findViewById(R.id.gridview_symbol);

        tv_title.setText(title_str);
        iv_back.setOnClickListener(this);

        switch (position_symbol) {
            case 1:
                new SetStickers(flowerStickers).execute();
                break;
            case 2:
                new SetStickers(teddyStickers).execute();
                break;
            case 3:
                new SetStickers(chocolateStickers).execute();
                break;
            case 4:
                new SetStickers(heartStickers).execute();
                break;
            case 5:
                new SetStickers(coupleStickers).execute();
                break;
            case 6:
                new SetStickers(giftStickers).execute();
                break;
            case 7:
                new SetStickers(extraStickers).execute();
                break;
        }
    }

    /**
     * If the shared interstitial is already loaded, the more-app button is shown at once.
     * Otherwise the old ad's listener is detached, the ad and its request are dropped, and the
     * application's LoadAds is called. The line after that call dereferences mInterstitialAd, so
     * LoadAds has to leave it non-null.
     */
    private void loadInterstialAd() {
        if (LoveLocketFrameApplication.getInstance().mInterstitialAd.isLoaded()) {
            Log.e("if", "if");
            moreAppView.setVisibility(View.VISIBLE);
        } else {
            LoveLocketFrameApplication.getInstance().mInterstitialAd.setAdListener(null);
            LoveLocketFrameApplication.getInstance().mInterstitialAd = null;
            LoveLocketFrameApplication.getInstance().ins_adRequest = null;
            LoveLocketFrameApplication.getInstance().LoadAds();

            // This listener is set on the ad created by LoadAds. The button becomes visible only
            // when that ad reports it has loaded.
            LoveLocketFrameApplication.getInstance().mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    Log.e("load", "load");
                    moreAppView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    super.onAdFailedToLoad(errorCode);
                    Log.e("fail", "fail");
                    moreAppView.setVisibility(View.GONE);
                    // On failure the method calls itself again, which drops the failed ad and
                    // requests a new one. Failures therefore keep producing new requests until one
                    // of them loads.
                    loadInterstialAd();
                }
            });
        }
    }

    /**
     * Detaches the listener from the shared interstitial, then nulls every sticker array, the
     * list, the adapter and the grid reference, so an onPostExecute that arrives later returns
     * early. On a second call, list.clear() throws on the null list and the catch swallows it; the
     * fields after it are already null from the first call.
     */
    private void resetAll() {
        try {
            if (LoveLocketFrameApplication.getInstance().mInterstitialAd != null) {
                LoveLocketFrameApplication.getInstance().mInterstitialAd.setAdListener(null);
            }
            heartStickers = null;
            coupleStickers = null;
            flowerStickers = null;
            teddyStickers = null;
            chocolateStickers = null;
            giftStickers = null;
            extraStickers = null;

            list.clear();
            list = null;
            gridViewAdapter = null;
            gridview_symbol = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Clearing SYMBOL here lets the caller tell a back press (no selection) from a grid tap,
        // which sets it.
        Share.SYMBOL = null;
        resetAll();
        overridePendingTransition(R.anim.left_in, R.anim.right_out);
        finish();
    }

    @Override
    public void onClick(View v) {
        // Only the back arrow uses this activity as its click listener; the other views get their
        // own anonymous listeners.
        if (v == iv_back) {
            onBackPressed();
        }
    }

    /**
     * When ads are needed, the share button is hidden and the more-app button stays GONE with its
     * frame animation running until loadInterstialAd reveals it. Otherwise only the share button
     * shows. blastView is looked up only in the ad branch and stays null otherwise; there
     * moreAppView stays GONE, so it receives no taps.
     */
    private void setActionBar() {
        shareAppView = findViewById(R.id.iv_share_app);
        moreAppView = findViewById(R.id.iv_more_app);
        if (Share.isNeedToAdShow(getApplicationContext())) {

            shareAppView.setVisibility(View.GONE);
            blastView = findViewById(R.id.iv_blast);

            moreAppView.setVisibility(View.GONE);
            // The cast on the next line needs this background resource to be an animation-list
            // drawable.
            moreAppView.setBackgroundResource(R.drawable.animation_list_filling);
            AnimationDrawable frameAnimation_filling = (AnimationDrawable) moreAppView.getBackground();
            frameAnimation_filling.start();
            loadInterstialAd();
        } else {
            moreAppView.setVisibility(View.GONE);
            shareAppView.setVisibility(View.VISIBLE);
        }

        shareAppView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Share.shareApp(activity);
            }
        });

        // Hides the button, starts the blast animation and sets isInertialShow and loadAdOnResume
        // so that onResume skips reloading during this flow. The boolean from
        // requestNewInterstitial chooses the path.
        moreAppView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Share.isInertialShow = true;
                loadAdOnResume = false;
                moreAppView.setVisibility(View.GONE);

                blastView.setVisibility(View.VISIBLE);
                AnimationDrawable animation = (AnimationDrawable) blastView.getBackground();
                animation.start();

                // Each of the three callbacks, and the else branch, ends the same way. Blast and
                // button are hidden, both flags are restored, and then loadInterstialAd either
                // shows the button again at once or begins a new load.
                if (LoveLocketFrameApplication.getInstance().requestNewInterstitial()) {
                    LoveLocketFrameApplication.getInstance().mInterstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();
                            Share.isInertialShow = false;
                            Log.e("ad cloced", "ad closed");
                            blastView.setVisibility(View.GONE);
                            moreAppView.setVisibility(View.GONE);
                            loadAdOnResume = true;
                            loadInterstialAd();
                        }

                        @Override
                        public void onAdFailedToLoad(int errorCode) {
                            super.onAdFailedToLoad(errorCode);
                            Log.e("fail", "fail");
                            blastView.setVisibility(View.GONE);
                            moreAppView.setVisibility(View.GONE);
                            Share.isInertialShow = false;
                            loadAdOnResume = true;
                            loadInterstialAd();
                        }

                        @Override
                        public void onAdLoaded() {
                            super.onAdLoaded();
                            Log.e("loaded", "loaded");
                            Share.isInertialShow = false;
                            loadAdOnResume = true;
                            blastView.setVisibility(View.GONE);
                            moreAppView.setVisibility(View.GONE);
                            loadInterstialAd();
                        }
                    });
                } else {
                    Log.e("else", "else");
                    blastView.setVisibility(View.GONE);
                    moreAppView.setVisibility(View.GONE);
                    Share.isInertialShow = false;
                    loadAdOnResume = true;
                    loadInterstialAd();
                }
            }
        });
    }

    /**
     * activity is assigned before setActionBar and initView because both pass it on, to Share and
     * to the task. If the storage check fails, neither method runs and the view fields stay null.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_symbol);
        activity = this;
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        if (Share.RestartAppForOnlyStorage(this)) {
            setActionBar();
            initView();
        }
    }

    /**
     * Reloads only when ads are needed, the storage check passes, and no more-app click is in
     * progress. On first launch this comes right after setActionBar's call, so loadInterstialAd
     * runs twice in a row.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if (Share.isNeedToAdShow(getApplicationContext())) {
            if (Share.RestartAppForOnlyStorage(this)) {
                if (loadAdOnResume) {
                    loadInterstialAd();
                }
            }
        }
    }


    /**
     * Wraps one category array. onPreExecute clears the list and shows a progress dialog,
     * doInBackground builds the models, and onPostExecute dismisses the dialog and attaches the
     * adapter. stickerIds is kept so a tapped position can be mapped back to its resource id.
     */
    private class SetStickers extends AsyncTask<Void, Void, Void> {

        Integer stickerIds[];

        public SetStickers(Integer[] iconPath) {
            stickerIds = iconPath;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Clearing here keeps items from an earlier run out of the list.
            list.clear();
            // The dialog is created even when the activity is finishing; it is only shown when it
            // is not.
            mSticker_progress = Share.showProgress(activity, "");

            if (!activity.isFinishing())
                mSticker_progress.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                for (int i = 0; i < stickerIds.length; i++) {
                    SymbolGridModel stickerModel = new SymbolGridModel();
                    // setFont_name receives the resource id as its decimal text from
                    // String.valueOf, so each model carries an int id as a string.
                    stickerModel.setFont_name(String.valueOf(stickerIds[i]));
                    list.add(stickerModel);
                    System.gc();
                }

            } catch (OutOfMemoryError ome) {
                ome.printStackTrace();

            } catch (Exception e) {
                e.printStackTrace();
            }

            System.gc();
            Runtime.getRuntime().gc();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            // If the activity is already finishing, the dialog is left as is. The adapter is
            // attached below unless resetAll has already run.
            if (!activity.isFinishing()) {
                // The dialog is dismissed and cleared only if it is still showing. Otherwise the
                // reference is kept.
                if (mSticker_progress != null) {
                    if (mSticker_progress.isShowing()) {
                        mSticker_progress.dismiss();
                        mSticker_progress = null;
                    }
                }
            }

            // Both fields are set before the task starts, so null here means resetAll ran while
            // the task was working.
            if (list == null || gridview_symbol == null) {
                return;
            }
            gridViewAdapter = new SymbolGridAdapter(SymbolActivity.this, list);
            gridview_symbol.setAdapter(gridViewAdapter);

            // A tap sets isFromSymbol and SYMBOL, then resets and finishes without going through
            // onBackPressed, so SYMBOL keeps the chosen id. For example, tapping the third cell of
            // the teddy grid stores R.drawable.teddy3.
            gridview_symbol.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                    Share.isFromSymbol = true;
                    Share.SYMBOL = stickerIds[position];
                    resetAll();
                    overridePendingTransition(R.anim.left_in, R.anim.right_out);
                    finish();
                }
            });
        }
    }
}
