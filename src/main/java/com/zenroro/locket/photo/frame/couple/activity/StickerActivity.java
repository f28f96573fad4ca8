/*
 * Lets the user place text and picture stickers over a frame image, then renders the layout at
 * double size into a PNG in Share.IMAGE_PATH and opens FullScreenImageActivity. onCreate runs
 * findViews and initViews, which starts initComponents. That task decodes the frame from the
 * app-private file named by the "image" extra and builds the sticker row. onResume picks up
 * one-shot values other screens leave in Share (FONT_FLAG with TEXT_DRAWABLE, isFromSymbol with
 * SYMBOL) and adds them to the shared static stickerView. A save runs through openSaveImage, the
 * permission check, saveImage and SaveHighQualityImage, and onPause or onStop cancels it.
 */
package com.zenroro.locket.photo.frame.couple.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Lifecycle;

import com.google.android.gms.ads.AdListener;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.zenroro.locket.photo.frame.couple.LoveLocketFrameApplication;
import com.zenroro.locket.photo.frame.couple.R;
import com.zenroro.locket.photo.frame.couple.activity.quotes.QuotesCategoryActivity;
import com.zenroro.locket.photo.frame.couple.common.Share;
import com.zenroro.locket.photo.frame.couple.common.SharedPrefs;
import com.zenroro.locket.photo.frame.couple.custom.DisplayMetricsHandler;
import com.zenroro.locket.photo.frame.couple.model.TextStickerModel;
import com.zenroro.locket.photo.frame.couple.sticker.DrawableSticker;
import com.zenroro.locket.photo.frame.couple.sticker.Sticker;
import com.zenroro.locket.photo.frame.couple.sticker.StickerView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Most views sit in static fields, so each new instance's findViews overwrites them and they
 * outlive a finished instance until then.
 */
public class StickerActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Set in onCreate; the async tasks and dialogs use it as their context and check isFinishing
     * on it before showing or dismissing anything.
     */
    public static Activity activity;

    private ImageView iv_back, iv_save, iv_frame, iv_add_text;

    private FirebaseAnalytics mFirebaseAnalytics;

    public static StickerView stickerView;
    public static RelativeLayout rl_background;
    private RelativeLayout main_layout;

    public static LinearLayout ll_menu;
    public static LinearLayout ll_row_frame;
    public static LinearLayout ll_row_overlay;
    public static LinearLayout ll_row_effects;

    /*------------------for Change Sticker------------------*/
    public static LinearLayout ll_row_sticker;

    private Dialog progress;
    private float device_width;
    /**
     * Filled with the display size in initViews; setStrickerViews declares locals with the same
     * names that hide these.
     */
    private int width, height;
    /*------------------SymbolCategory------------------*/

    public static HorizontalScrollView hv_scroll_symbol;

    public static HorizontalScrollView hv_scroll_frame;
    public static HorizontalScrollView hv_scroll_overlay;
    public static HorizontalScrollView hv_scroll_effects;

    private List<String> listPermissionsNeeded = new ArrayList<>();

    private int STORAGE_PERMISSION_CODE = 23;
    /**
     * Holds the absolute path of the last file a save task created, set before the bitmap is
     * written, so it is filled even when the write then fails.
     */
    String savedFilePath = "";
    /**
     * True while the "Permissions Required" dialog is open; openSaveImage does nothing and no
     * second dialog is built until one of its buttons clears it.
     */
    private boolean isOpenPermissionDial = false;

    public ProgressDialog dialog;

    /**
     * Icons of the sticker row, in row order; the index is the position handed to
     * redirectActivitySymbol and must line up with mStickersTitle.
     */
    public Integer[] mStickers = {
            R.drawable.ic_quotes,
            R.drawable.ic_flower,
            R.drawable.ic_teddy,
            R.drawable.ic_chocolate,
            R.drawable.ic_hearts,
            R.drawable.ic_couple,
            R.drawable.ic_gifts,
            R.drawable.ic_extra
    };

    /**
     * Parallel to mStickers (8 entries each); entry 0 stays empty because position 0 opens the
     * quotes screen and never reads a title.
     */
    public String[] mStickersTitle = {
            "", "Flower", "Teddy", "Chocolate", "Heart", "Couple", "Gifts", "Extra"
    };

    /**
     * Decoded on the background thread of initComponents and shown in its onPostExecute; stays
     * null when the file is missing or cannot be decoded.
     */
    Bitmap sourceBitmap = null;

    /**
     * Measured size of main_layout captured in saveImage so its layout params can be put back
     * after the doubled draw.
     */
    private int mMainLayoutWidth = 0;
    private int mMainLayoutHeight = 0;

    /**
     * Sizes iv_frame to the screen width at the drawable's aspect ratio: screen width 1080 with an
     * 800x1200 drawable gives ceil(1080 * 1200 / 800) = 1620. Needs a drawable on iv_frame, which
     * is why onPostExecute calls it only for a non-null bitmap.
     */
    private void GetImageHeight() {
        Log.e("GetImageHeight: ", "sticker else");
        final int imageHeight = (int) Math.ceil(((float) DisplayMetricsHandler
                .getScreenWidth() * iv_frame.getDrawable().getIntrinsicHeight())
                / ((float) iv_frame.getDrawable().getIntrinsicWidth()));
        iv_frame.getLayoutParams().height = imageHeight;
        // The measured size exists only after layout, so the rest waits for the next pre-draw; the
        // listener removes itself first so it runs once, and returning true lets that frame draw.
        iv_frame.getViewTreeObserver().addOnPreDrawListener(
                new ViewTreeObserver.OnPreDrawListener() {

                    public boolean onPreDraw() {
                        iv_frame.getViewTreeObserver().removeOnPreDrawListener(this);

                        int finalHeight = iv_frame.getMeasuredHeight();
                        int finalWidth = iv_frame.getMeasuredWidth();

                        // When the wanted height is larger than the measured width, the width is
                        // recomputed from the measured height: a measured height of 1400 with the
                        // 800x1200 drawable gives ceil(1400 * 800 / 1200) = 934.
                        if (imageHeight > finalWidth) {
                            finalWidth = (int) Math
                                    .ceil((float) finalHeight
                                            * (float) iv_frame.getDrawable()
                                            .getIntrinsicWidth()
                                            / (float) iv_frame.getDrawable()
                                            .getIntrinsicHeight());
                        }
                        iv_frame.getLayoutParams().width = finalWidth;

                        // stickerView takes exactly the frame's final size, centered like it, so
                        // stickers are placed and clipped over the image only.
                        RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(
                                finalWidth, finalHeight);
                        relativeParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                        stickerView.setLayoutParams(relativeParams);
                        return true;
                    }
                });
        System.gc();
    }

    /**
     * Code 1 covers storage and camera, any other code storage only. It returns true as soon as
     * any one listed permission is granted. Otherwise it asks for the whole set and returns false,
     * and the answer arrives in onRequestPermissionsResult with the same code.
     */
    private boolean checkAndRequestPermissions(int code) {
        int WriteExternalStoragePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (code == 1) {
            if (WriteExternalStoragePermission == PackageManager.PERMISSION_GRANTED ||
                    ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED ||
                    ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                Share.isAppOpenAdShow = true;
                return true;
            } else {
                String[] permissions = {
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA

                };
                ActivityCompat.requestPermissions(this, permissions, code);
            }
        } else {
            if (WriteExternalStoragePermission == PackageManager.PERMISSION_GRANTED ||
                    ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                Share.isAppOpenAdShow = true;
                return true;
            } else {
                String[] permissions = {
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE
                };
                ActivityCompat.requestPermissions(this, permissions, code);
            }
        }
        Share.isAppOpenAdShow = false;
        return false;


    }

    /**
     * The views are only looked up and set up when Share.RestartAppForOnlyStorage returns true;
     * otherwise the view fields stay unset, and onResume checks the same call before using them.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sticker_setup);
        activity = StickerActivity.this;
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        if (Share.RestartAppForOnlyStorage(StickerActivity.this)) {
            findViews();
            initViews();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        if (Share.RestartAppForOnlyStorage(StickerActivity.this)) {
            // A save click disables the button; coming back to the screen makes it usable again.
            iv_save.setEnabled(true);
            if (Share.FONT_FLAG) {
                // Looked up again because the static field is shared with every other instance of
                // this activity.
                stickerView = findViewById(R.id.stickerView);

                // The flag is cleared before use so the same text sticker is not added again on
                // the next resume.
                Share.FONT_FLAG = false;
                Sticker mTextSticker = Share.TEXT_DRAWABLE;
                mTextSticker.setTag("text");

                // IS_FONT_EDIT picks the path: an edited text is passed to replace, a new text to
                // addSticker, and the flag is cleared either way.
                if (Share.IS_FONT_EDIT) {
                    Share.IS_FONT_EDIT = false;
                    stickerView.replace(mTextSticker);

                } else {
                    stickerView.addSticker(mTextSticker);

                }
            }
            if (Share.isFromSymbol) {
                Log.e("onResume", "Share.isFromSymbol --> " + Share.isFromSymbol);
                Share.isFromSymbol = false;

                if (Share.SYMBOL != null) {

                    Uri uri = Uri
                            .parse("android.resource://" + getPackageName()
                                    + "/drawable/" + Share.SYMBOL);
                    try (InputStream is = getContentResolver().openInputStream(uri)) {
                        Drawable d = Drawable.createFromStream(is, uri.toString());
                        Sticker mDrawableSticker = new DrawableSticker(d);
                        mDrawableSticker.setTag("sticker");

                        stickerView.addSticker(mDrawableSticker);
                        // Adds a placeholder model with empty text to the shared list for the
                        // picture sticker; cleanAll empties this list on back.
                        TextStickerModel model = new TextStickerModel("", null, null);
                        Share.lst_textStickers.add(model);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }


                }
            }
            Log.e("save_task", "--> " + saveTask);
            Log.e("savedfilepath", "--> " + savedFilePath);
            // A non-null saveTask on resume means a save was started and then interrupted by
            // onPause or onStop. Its onPostExecute will not run, so this branch dismisses the
            // saving dialog and goes on to the saved-image screen. viewSaveImage clears saveTask,
            // so this runs only once. A task still writing goes on from onCancelled instead.
            if (saveTask != null && saveTask.getStatus() == AsyncTask.Status.FINISHED) {
                if (!activity.isFinishing()) {
                    if (savingDialog != null && savingDialog.isShowing())
                        savingDialog.dismiss();
                }
                // When requestNewInterstitial returns false the saved image opens at once.
                // Otherwise opening waits for onAdClosed, which drops the used ad and its request,
                // asks the application to load another, and only then calls viewSaveImage.
                if (!LoveLocketFrameApplication.getInstance().requestNewInterstitial()) {
                    viewSaveImage();
                } else {
                    Share.isInertialShow = true;
                    LoveLocketFrameApplication.getInstance().mInterstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();
                            Share.isInertialShow = false;
                            LoveLocketFrameApplication.getInstance().mInterstitialAd.setAdListener(null);
                            LoveLocketFrameApplication.getInstance().mInterstitialAd = null;
                            LoveLocketFrameApplication.getInstance().ins_adRequest = null;
                            LoveLocketFrameApplication.getInstance().LoadAds();
                            viewSaveImage();
                        }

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
            // Starts loading ads whenever the application reports none loaded, so an ad can be
            // ready by the next save.
            if (!LoveLocketFrameApplication.getInstance().isLoaded()) {
                LoveLocketFrameApplication.getInstance().LoadAds();

            }

        }
    }

    /**
     * cleanAll runs before finish so the shared sticker list and the frame drawable are released
     * with this screen.
     */
    @Override
    public void onBackPressed() {
        cleanAll();
        StickerActivity.this.finish();
        overridePendingTransition(R.anim.left_in, R.anim.right_out);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.iv_back:
                StickerActivity.this.onBackPressed();
                break;
            case R.id.iv_save:
                // Disabled first so repeated taps cannot start a second save while one is pending;
                // onResume or a failed save enables it again.
                iv_save.setEnabled(false);
                openSaveImage();
                break;
            case R.id.iv_symbol: {
                Log.e("onClick", "iv_symbol");


                setStrickerViews();
                break;
            }
            case R.id.iv_add_text:
                startActivity(new Intent(activity, QuotesCategoryActivity.class));
                overridePendingTransition(R.anim.right_in, R.anim.left_out);
                break;
        }

    }

    /**
     * Position 0 opens the quotes screen; any other position opens SymbolActivity with the index
     * and its title, so position 2 sends "Teddy".
     */
    private void redirectActivitySymbol(int position) {
        Intent i;
        if (position == 0) {
            i = new Intent(activity, QuotesCategoryActivity.class);
            startActivity(i);
        } else {
            i = new Intent(activity, SymbolActivity.class);
            i.putExtra("position", position);
            i.putExtra("symbol", mStickersTitle[position]);
            startActivity(i);

        }
        overridePendingTransition(R.anim.right_in, R.anim.left_out);
    }

    /**
     * Builds one row item per sticker icon, sized by density and device type. It is called from
     * initComponents.doInBackground, so views are inflated off the main thread and only addView is
     * posted back.
     */
    private void setStrickerViews() {

        // Action bar height
        int actionBarHeight = 0;
        TypedValue tv = new TypedValue();
        if (getTheme().resolveAttribute(R.attr.actionBarSize, tv, true)) {
            actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
        }


        // the action bar height is the item width unless the density sets one
        int width = actionBarHeight;
        int height;
        String dpi = DisplayMetricsHandler.getDPI();
        Log.e("TAG", "Dpi :" + dpi);

        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // A device with no phone radio gets the shorter item height.
        if (telephonyManager.getPhoneType() == TelephonyManager.PHONE_TYPE_NONE) {
            Log.e("TAG", "Tablet");
            Share.SYMBOL_FLAG = true;
        } else {
            Log.e("TAG", "Mobile");
            Share.SYMBOL_FLAG = false;
        }

        // Only the four listed density names change the width: MDPI gives a quarter of
        // Share.screenWidth, the other three a sixth, so 1080 at XXHDPI gives 180. Any other name
        // keeps the action bar height.
        if (dpi.equals("MDPI")) {
            width = Share.screenWidth / 4;
        }
        if (dpi.equals("HDPI")) {
            width = Share.screenWidth / 6;
            Share.HDPI_FLAG = true;
        }
        if (dpi.equals("XHDPI")) {
            width = Share.screenWidth / 6;
        }
        if (dpi.equals("XXHDPI")) {
            width = Share.screenWidth / 6;
        }

        // Each flag is cleared in the branch that reads it. The 6% and 12% heights on a 1920-pixel
        // screen are 115 and 230 pixels after the int cast.
        if (Share.SYMBOL_FLAG) {
            Share.SYMBOL_FLAG = false;
            height = (int) (getResources().getDisplayMetrics().heightPixels * 0.06);
        } else {

            if (Share.HDPI_FLAG) {
                Share.HDPI_FLAG = false;
                height = (int) (getResources().getDisplayMetrics().heightPixels * 0.06);
            } else {
                height = (int) (getResources().getDisplayMetrics().heightPixels * 0.12);
            }

        }

        for (int i = 0; i < mStickers.length; i++) {
            // Copied to a final local so each click listener keeps its own index.
            final int position = i;
            final View rowView = getLayoutInflater().inflate(R.layout.row_sticker_symbol, null);
            LinearLayout ll_row_sticker_layout = rowView.findViewById(R.id.ll_row_sticker_layout);
            ll_row_sticker_layout.getLayoutParams().width = width;
            ImageView iv_row_sticker_item = rowView.findViewById(R.id.iv_row_sticker_item);
            iv_row_sticker_item.getLayoutParams().height = height;

            iv_row_sticker_item.setImageResource(mStickers[i]);
            rowView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    redirectActivitySymbol(position);
                }
            });
            // View changes must happen on the main thread; posted runnables run in post order, so
            // rows keep the array order.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ll_row_sticker.addView(rowView);
                }
            });
        }


    }

    /**
     * Releases what this screen holds in shared state: the static text sticker list, the sticker
     * views, and the frame drawable, whose callback is detached so it no longer points at the
     * ImageView. Each step checks for null, and any exception is logged so back navigation still
     * finishes.
     */
    private void cleanAll() {
        try {
            /*-------------------- clear array of textStickers --------------------*/
            if (Share.lst_textStickers != null && Share.lst_textStickers.size() > 0) {
                Share.lst_textStickers.clear();
            }
            /*-------------------- clear stickerView --------------------*/
            if (stickerView != null) {
                stickerView.removeAllViews();
                stickerView.invalidate();
            }
            if (iv_frame != null) {
                Drawable drawable = iv_frame.getDrawable();
                if (drawable != null) drawable.setCallback(null);
                iv_frame.setImageDrawable(null);
                iv_frame.setBackgroundDrawable(null);
            }
            /*-------------------- clear layouts & imageviews --------------------*/
            if (main_layout != null)
                main_layout.invalidate();

            if (rl_background != null)
                rl_background.invalidate();

            if (ll_menu != null)
                ll_menu.invalidate();

        } catch (Exception e) {
            e.printStackTrace();
        }
        System.gc();
        Runtime.getRuntime().gc();
    }

    /**
     * Must run before initViews and before anything in onResume, since those use the fields set
     * here.
     */
    private void findViews() {
        iv_back = findViewById(R.id.iv_back);
        iv_save = findViewById(R.id.iv_save);

        main_layout = findViewById(R.id.main_layout);
        iv_frame = findViewById(R.id.iv_frame);
        stickerView = findViewById(R.id.stickerView);

        rl_background = findViewById(R.id.rl_background);
        iv_add_text = findViewById(R.id.iv_add_text);

        /*--------------iv_symbol---------------*/

        hv_scroll_symbol = findViewById(R.id.hv_scroll_symbol);

        /*--------- linear Layout for Sticker -------*/
        ll_row_sticker = findViewById(R.id.ll_row_sticker);

    }

    /**
     * Only back, save and add-text get this activity as click listener; the rest of the setup is
     * in initComponents, started last so the views it fills exist.
     */
    private void initViews() {
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        width = size.x;
        height = size.y;
        iv_back.setOnClickListener(StickerActivity.this);
        iv_save.setOnClickListener(StickerActivity.this);
        iv_add_text.setOnClickListener(this);

        // A new AsyncTask instance is needed for each run, since one instance can execute only
        // once.
        new initComponents().execute();

    }

    /**
     * Code 0 asks for storage only. If it is not granted yet, onRequestPermissionsResult calls
     * back here after a full grant, and the call checks again before saving.
     */
    private void openSaveImage() {
        if(!isOpenPermissionDial)
        {
            if( checkAndRequestPermissions(0))
            {
                saveImage();
            }
        }
    }

    /**
     * Holds the running save task, so onPause and onStop can cancel it and onResume can find it
     * finished; viewSaveImage and a failed save clear it. savingDialog is shared by both save task
     * classes.
     */
    AsyncTask saveTask;
    Dialog savingDialog;

    /**
     * Recycles a bitmap once; null or an already recycled bitmap is ignored, so calling it twice
     * is harmless.
     */
    private void freeBitmapMemory(Bitmap blurbmp) {
        if (blurbmp != null && !blurbmp.isRecycled()) {
            blurbmp.recycle();
        }

    }

    /**
     * Rendered on the main thread in saveImage, written to disk in
     * SaveHighQualityImage.doInBackground, and recycled in its onPostExecute.
     */
    private Bitmap mSaveBmp = null;

    private class initComponents extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // The row container is cleared before rows are added again, so rerunning the task does
            // not duplicate them.
            progress = Share.showProgress(activity, "");
            if (!activity.isFinishing())
                progress.show();
            ll_row_sticker.removeAllViews();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                // The extra names a file in the app's private files directory; a missing name or
                // file is logged and leaves sourceBitmap null.
                String frame_image = getIntent().getStringExtra("image");
                try {
                    FileInputStream fis = openFileInput(frame_image);
                    sourceBitmap = BitmapFactory.decodeStream(fis);
                    fis.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                setStrickerViews();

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
            // Set even when null, which clears the frame; sizing runs only with a bitmap, because
            // GetImageHeight reads the drawable's intrinsic size.
            iv_frame.setImageBitmap(sourceBitmap);
            if (sourceBitmap != null) {
                GetImageHeight();
            }

            if (!activity.isFinishing()) {
                if (progress != null && progress.isShowing()) {
                    progress.dismiss();
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // An empty array means the request was interrupted before the user answered, so nothing is
        // decided.
        if (permissions.length == 0) {
            return;
        }
        Share.isAppOpenAdShow = false;
        boolean allPermissionsGranted = true;
        // An empty grantResults with permissions present leaves the flag true; openSaveImage then
        // checks the permissions again before saving.
        if (grantResults.length > 0) {
            for (int grantResult : grantResults) {
                if (grantResult != PackageManager.PERMISSION_GRANTED) {
                    allPermissionsGranted = false;
                    break;
                }
            }
        }
        // If a rationale can be shown for a denied permission, the same set is requested
        // again once. If it cannot and the permission is still missing, it is treated as "never ask
        // again" and the user is sent toward the app settings.
        if (!allPermissionsGranted) {
            boolean somePermissionsForeverDenied = false;
            boolean requestedAgain = false;
            Share.isAppOpenAdShow = false;
            for (String permission : permissions) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                    Log.e("denied", permission);
                    // Several permissions may have a rationale, but only the first triggers a new
                    // request, so one result starts at most one new prompt.
                    if (requestedAgain) {
                        continue;
                    }
                    requestedAgain = true;
                    // Request code 0 asks again for storage; any other code asks for camera and
                    // storage under code 1.
                    if (requestCode == 0) {
                        ActivityCompat.requestPermissions(this, new String[]{
                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.READ_EXTERNAL_STORAGE
                        }, 0);
                    } else {
                        ActivityCompat.requestPermissions(this, new String[]{
                                Manifest.permission.CAMERA,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.READ_EXTERNAL_STORAGE
                        }, 1);

                    }
                } else {
                    // A permission without a rationale that is already granted needs nothing and
                    // is only logged.
                    if (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED) {
                        Log.e("allowed", permission);
                    } else {
                        Log.e("set to never ask again", permission);
                        somePermissionsForeverDenied = true;
                    }
                }
            }
            if (somePermissionsForeverDenied) {
                Share.isAppOpenAdShow = false;
                if (!isOpenPermissionDial) {
                    // The message names storage, or storage and camera for request code 1.
                    String str = "storage";
                    if (requestCode == 1) {
                        str = "storage and camera";
                    }
                    // The dialog cannot be cancelled, so one of its buttons always runs and clears
                    // isOpenPermissionDial; the "Ok" button also opens this app's details page in
                    // system settings.
                    final AlertDialog alertDialog = new AlertDialog.Builder(this)
                            .setTitle("Permissions Required")
                            .setMessage("Please allow permission for " + str)
                            .setNegativeButton("Ok", (dialog, which) -> {
                                Share.isAppOpenAdShow = false;
                                dialog.dismiss();
                                isOpenPermissionDial = false;
                                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                        Uri.fromParts("package", getPackageName(), null));
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                            })
                            .setPositiveButton("Cancel", (dialog, which) -> isOpenPermissionDial = false)
                            .setCancelable(false)
                            .create();

                    alertDialog.show();
                    isOpenPermissionDial = true;
                }
            }
        } else {
            // After a full grant only code 0 goes on, by starting the save again.
            if (requestCode == 0) {
                openSaveImage();
            }
        }
    }


    /**
     * Writes a given bitmap to a timestamped file in Share.IMAGE_PATH, recycles it afterwards, and
     * opens the saved image unless the stored saveTask was cancelled.
     */
    public class saveImage extends AsyncTask<Void, Void, Void> {
        Bitmap bitmap;

        public saveImage(Bitmap edited) {
            bitmap = edited;
        }

        @Override
        protected Void doInBackground(Void... voids) {

            File folder = new File(Share.IMAGE_PATH);
            if (!folder.exists()) {
                folder.mkdirs();
            }
            // The name has second precision, so two saves within one second target the same file,
            // and the later write replaces the earlier one.
            SimpleDateFormat timeStampFormat = new SimpleDateFormat(
                    "yyyyMMdd_HHmmss");
            Date date = new Date();
            String filename = timeStampFormat.format(date);
            try {
                if (bitmap != null) {
                    File imageFile = new File(folder, filename + ".jpeg");
                    Log.e("TAG", "imageFile=>" + imageFile);

                    if (!imageFile.exists()) {
                        imageFile.createNewFile();
                    }
                    savedFilePath = imageFile.getAbsolutePath();
                    FileOutputStream fos = null;
                    try {
                        Log.e("save_task", "--> " + "doInBackground");
                        fos = new FileOutputStream(imageFile);
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                        fos.close();
                        // Asks the media scanner to index the new file so galleries can list it;
                        // both callbacks are left empty.
                        MediaScannerConnection.scanFile(getApplicationContext(),
                                new String[]{imageFile.getAbsolutePath()}, null,
                                new MediaScannerConnection.MediaScannerConnectionClient() {

                                    public void onMediaScannerConnected() {
                                    }

                                    public void onScanCompleted(String path, Uri uri) {
                                    }

                                });
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        try {
                            if (fos != null) {
                                fos.flush();
                            }
                            fos.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        System.gc();
                        Runtime.getRuntime().gc();
                    }

                } else {
                    Log.e("TAG", "Not Saved Image------------------------------------------------------->");
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return null;
        }

        /**
         * Runs on the main thread only when the task was not cancelled.
         */
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            if (!activity.isFinishing()) {
                if (savingDialog != null && savingDialog.isShowing())
                    savingDialog.dismiss();
            }
            freeBitmapMemory(bitmap);
            if (saveTask != null) {
                Log.e("save_task", "--> " + saveTask.isCancelled());
                if (!saveTask.isCancelled()) {
                    Toast.makeText(getApplicationContext(), getString(R.string.save_image), Toast.LENGTH_LONG).show();

                    if (!LoveLocketFrameApplication.getInstance().requestNewInterstitial()) {
                        viewSaveImage();
                    } else {
                        Share.isInertialShow = true;
                        LoveLocketFrameApplication.getInstance().mInterstitialAd.setAdListener(new AdListener() {
                            @Override
                            public void onAdClosed() {
                                super.onAdClosed();
                                Share.isInertialShow = false;
                                LoveLocketFrameApplication.getInstance().mInterstitialAd.setAdListener(null);
                                LoveLocketFrameApplication.getInstance().mInterstitialAd = null;
                                LoveLocketFrameApplication.getInstance().ins_adRequest = null;
                                LoveLocketFrameApplication.getInstance().LoadAds();
                                viewSaveImage();
                            }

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

            }
        }

        /**
         * Shows the saving dialog on the main thread before the background work starts.
         */
        protected void onPreExecute() {
            super.onPreExecute();

            savingDialog = Share.showProgress(activity, "Saving...");
            if (!activity.isFinishing()) {
                savingDialog.show();
            }
        }
    }

    /**
     * Clearing saveTask keeps the finished-task branch in onResume and the onCancelled path from
     * opening this screen a second time. Share.Fragment is left for the next screen, and the
     * "from" extra is "save".
     */
    private void viewSaveImage() {
        System.gc();
        saveTask = null;
        Share.Fragment = "MyPhotosFragment";
        Intent i = new Intent(activity, FullScreenImageActivity.class);
        i.putExtra("avairy", "");
        i.putExtra("from", "save");
        startActivity(i);
        overridePendingTransition(R.anim.right_in, R.anim.left_out);
    }

    /**
     * Writes mSaveBmp as a PNG to a timestamped file in Share.IMAGE_PATH. isSaved becomes true
     * only when compress reports success and the stream then closes without throwing.
     */
    public class SaveHighQualityImage extends AsyncTask<Void, Void, Void> {
        private boolean isSaved = false;

        @Override
        protected Void doInBackground(Void... voids) {

            File folder = new File(Share.IMAGE_PATH);
            if (!folder.exists()) {
                folder.mkdirs();
            }
            SimpleDateFormat timeStampFormat = new SimpleDateFormat(
                    "yyyyMMdd_HHmmss");
            Date date = new Date();
            String filename = timeStampFormat.format(date);
            try {
                if (mSaveBmp != null) {
                    File imageFile = new File(folder, filename + ".png");
                    Log.e("TAG", "imageFile=>" + imageFile);

                    if (!imageFile.exists()) {
                        imageFile.createNewFile();
                    }
                    savedFilePath = imageFile.getAbsolutePath();
                    FileOutputStream fos = null;
                    try {
                        Log.e("save_task", "--> " + "doInBackground");
                        fos = new FileOutputStream(imageFile);
                        // PNG is lossless, so the quality value of 100 has no effect on the
                        // result.
                        boolean compressed = mSaveBmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
                        fos.close();
                        isSaved = compressed;
                        MediaScannerConnection.scanFile(getApplicationContext(),
                                new String[]{imageFile.getAbsolutePath()}, null,
                                new MediaScannerConnection.MediaScannerConnectionClient() {

                                    public void onMediaScannerConnected() {
                                    }

                                    public void onScanCompleted(String path, Uri uri) {
                                    }

                                });
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        try {
                            if (fos != null) {
                                fos.flush();
                            }
                            fos.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        System.gc();
                        Runtime.getRuntime().gc();
                    }
                } else {
                    Log.e("TAG", "Not Saved Image------------------------------------------------------->");
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return null;
        }

        /**
         * mSaveBmp is recycled first, whatever the outcome, since the saved file, not the bitmap,
         * is used from here on.
         */
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            freeBitmapMemory(mSaveBmp);

            if (!activity.isFinishing()) {
                if (savingDialog.isShowing())
                    savingDialog.dismiss();
            }
            // On failure the task is forgotten and the save button works again, so the user can
            // retry.
            if (!isSaved) {
                saveTask = null;
                iv_save.setEnabled(true);
                Toast.makeText(getApplicationContext(), "Unable to save image", Toast.LENGTH_LONG).show();
                return;
            }

            // Counts successful saves in SharedPrefs: an absent key starts at 1, otherwise the
            // stored value goes up by one, so 4 becomes 5.
            if (!SharedPrefs.contain(StickerActivity.this, "COUNT_IMAGE_SAVE")) {
                SharedPrefs.save(StickerActivity.this, "COUNT_IMAGE_SAVE", 1);
            } else {
                int count = SharedPrefs.getInt(StickerActivity.this, "COUNT_IMAGE_SAVE");
                count++;
                SharedPrefs.save(StickerActivity.this, "COUNT_IMAGE_SAVE", count);
            }
            viewSaveImage();
        }

        protected void onPreExecute() {
            super.onPreExecute();
            savingDialog = Share.showProgress(activity, "Saving...");
            if (!activity.isFinishing()) {
                savingDialog.show();
            }
        }

        /**
         * A task cancelled by onPause or onStop lands here instead of onPostExecute once its work
         * ends. It opens the saved image only if it is still the current task and the activity's
         * lifecycle is at least RESUMED; otherwise the finished-task branch in onResume does it.
         */
        @Override
        protected void onCancelled(Void result) {
            super.onCancelled(result);
            if (saveTask == this && getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
                viewSaveImage();
            }
        }
    }


    /**
     * Renders main_layout into a bitmap at twice its measured size and starts SaveHighQualityImage
     * to write it. Sticker controls are hidden first so their handles do not show in the output.
     */
    private void saveImage() {

        if (stickerView.mStickers != null && stickerView.getStickerSize() > 0) {
            stickerView.invalidate();
            stickerView.setControlItemsHidden();
        }
        main_layout.invalidate();
        try {
            main_layout.setDrawingCacheEnabled(true);
            main_layout.buildDrawingCache(true);

            mMainLayoutWidth = main_layout.getMeasuredWidth();
            mMainLayoutHeight = main_layout.getMeasuredHeight();
            // The canvas is scaled by the same factor as the bitmap, so the layout draws with its
            // usual coordinates and fills the whole bitmap. A 1080x1350 layout gives a 2160x2700
            // ARGB_8888 bitmap of 2160 * 2700 * 4 = 23,328,000 bytes.
            float canvasWidth = 2.0f;
            float canvasHeight = 2.0f;

            int bmpWidth = (int) (mMainLayoutWidth * canvasWidth);
            int bmpHeight = (int) (mMainLayoutHeight * canvasHeight);
            Log.e("saveImage: ", "mMainLayoutWidth ==> " + mMainLayoutWidth);
            Log.e("saveImage: ", "mMainLayoutHeight ==> " + mMainLayoutHeight);
            Log.e("saveImage: ", "bmpWidth ==> " + bmpWidth);
            Log.e("saveImage: ", "bmpHeight ==> " + bmpHeight);
            Log.e("saveImage: ", "canvasWidth ==> " + canvasWidth);
            Log.e("saveImage: ", "canvasHeight ==> " + canvasHeight);

            Canvas _canvas = new Canvas();
            mSaveBmp = Bitmap.createBitmap(bmpWidth, bmpHeight, Bitmap.Config.ARGB_8888);
            _canvas.setBitmap(mSaveBmp);
            _canvas.scale(canvasWidth, canvasHeight);
            // The params are doubled and restored within this one main-thread call without a
            // layout request, so the draw uses the current bounds and no layout pass sees the
            // doubled values.
            main_layout.getLayoutParams().width = bmpWidth;
            main_layout.getLayoutParams().height = bmpHeight;

            main_layout.draw(_canvas);
            main_layout.getLayoutParams().width = mMainLayoutWidth;
            main_layout.getLayoutParams().height = mMainLayoutHeight;

            System.gc();
            saveTask = new SaveHighQualityImage().execute();
        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            System.gc();
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        // cancel(true) interrupts the background thread and keeps onPostExecute from running;
        // completion then goes through onCancelled or the finished-task branch in onResume.
        if (saveTask != null) {
            saveTask.cancel(true);
            if (!activity.isFinishing()) {
                if (savingDialog != null && savingDialog.isShowing())
                    savingDialog.dismiss();
            }
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
        // Does the same as onPause; cancelling a task already cancelled there only returns false,
        // so the repeat is harmless.
        if (saveTask != null) {
            saveTask.cancel(true);
            if (!activity.isFinishing()) {
                if (savingDialog != null && savingDialog.isShowing())
                    savingDialog.dismiss();
            }
        }
    }
}
