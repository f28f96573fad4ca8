package com.zenroro.locket.photo.frame.couple.activity.photoCollage;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.zenroro.locket.photo.frame.couple.LoveLocketFrameApplication;
import com.zenroro.locket.photo.frame.couple.R;
import com.zenroro.locket.photo.frame.couple.activity.quotes.FontActivity;
import com.zenroro.locket.photo.frame.couple.common.Share;
import com.zenroro.locket.photo.frame.couple.sticker.DrawableSticker;
import com.zenroro.locket.photo.frame.couple.sticker.Sticker;
import com.zenroro.locket.photo.frame.couple.sticker.StickerView;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;

import jp.co.cyberagent.android.gpuimage.GPUImage;

/**
 * This activity edits a collage of several photos: per-image zoom, nudging, effects and overlays,
 * plus frames, backgrounds, stickers, text and saving.
 */
public class SetupFiveCollageActivity extends AppCompatActivity implements View.OnClickListener {

    public static Activity mActivity;
    private ImageView iv_back, iv_gallery;
    private File mDirAppCacheZIPPath;
    private static ImageView iv_control_top, iv_control_bottom, iv_control_left, iv_control_right, iv_reset, iv_cancel, iv_effect;
    private static LinearLayout ll_zoom, ll_overlay_opacity, ll_cancel;
    private static HorizontalScrollView ll_menu, hv_scroll_effects;
    private ProgressDialog dialog;
    private static StickerView stickerView;
    private FirebaseAnalytics mFirebaseAnalytics;

    private Dialog saveDialog;

    private String savedfilepath = "", isFrom = "";
    private ImageView iv_save, iv_control, iv_symbol, iv_frames, iv_collage_bg, iv_overlay, iv_add_text, iv_menu_collage_overlay;
    private Animation bottomDown;

    private ProgressDialog pDialog;
    private static boolean isOverlayApplied = false, isEffectApplied = false;

    private Dialog progress;

    private static AppCompatSeekBar sb_zoom;
    private static RelativeLayout rl_background;
    private AlertDialog.Builder builder;
    private AlertDialog alertDialog;
    private DownloadCollageOverlay downloadCollageOverlayTask;
    private AsyncTask save_task;

    /**
     * Each list holds one entry per collage image, indexed by selection number minus one. A value
     * above zero marks a zoom, effect or overlay recorded for that image.
     */
    private static ArrayList<Integer> mLstSelectedZoom = new ArrayList<>();
    private static ArrayList<Integer> mLstSelectedEffect = new ArrayList<>();
    private static ArrayList<Integer> mLstSelectedOverlay = new ArrayList<>();

    private int mSelectedFrameNo = 1;

    /**
     * mLstTempImage holds the copies that cancel restores into mLstFinalImage. mLstGPUEffectImage
     * holds the GPU image used for each slot's effects.
     */
    private ArrayList<Bitmap> mLstTempImage = new ArrayList<>();
    private ArrayList<Bitmap> mLstFinalImage = new ArrayList<>();

    private ArrayList<GPUImage> mLstGPUEffectImage = new ArrayList<>();

    private boolean isOpenPermissionDial = false;
    private String mode;

    @Override
    public void onClick(View v) {
        // m stays null unless a nudge button handled the tap. Only then is the moved matrix
        // written back after the switch.
        Matrix m = null;
        switch (v.getId()) {
            case R.id.iv_add_text:
                isFrom = "";
                removeSelection();
                startActivity(new Intent(mActivity, FontActivity.class));
                overridePendingTransition(R.anim.right_in, R.anim.left_out);
                break;
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.iv_cancel:
                // The selection number is turned into a list index by subtracting one, so
                // selection 3 reads entry 2 of each per-image list.
                int mSelectedImageNo = getSelectedImage() - 1;
                if (isFrom.equals("effect")) {
                    if (isEffectApplied) isEffectApplied = false;
                    // The temp copy is restored only when this image has both an overlay and an
                    // effect recorded.
                    if (mLstSelectedOverlay.get(mSelectedImageNo) > 0 && mLstSelectedEffect.get(mSelectedImageNo) > 0)
                        mLstFinalImage.set(mSelectedImageNo, mLstTempImage.get(mSelectedImageNo));
                } else if (isFrom.equals("overlay")) {
                    if (isOverlayApplied) isOverlayApplied = false;

                    // The GPU image is also reloaded with the restored bitmap, so later effect
                    // previews start from it.
                    if (mLstSelectedEffect.get(mSelectedImageNo) > 0 && mLstSelectedOverlay.get(mSelectedImageNo) > 0) {
                        mLstFinalImage.set(mSelectedImageNo, mLstTempImage.get(mSelectedImageNo));
                        GPUImage gpuEffectImage = mLstGPUEffectImage.get(mSelectedImageNo);
                        gpuEffectImage.setImage(mLstFinalImage.get(mSelectedImageNo));
                        mLstGPUEffectImage.set(mSelectedImageNo, gpuEffectImage);
                    }
                }
                System.gc();
                // Closing a submenu brings the main menu up and sends the background and cancel
                // bars down. The opacity and zoom rows are hidden too.
                ll_menu.setVisibility(View.VISIBLE);
                bottomDown = AnimationUtils.loadAnimation(getApplicationContext(),
                        R.anim.bottom_up);
                ll_menu.startAnimation(bottomDown);
                bottomDown = AnimationUtils.loadAnimation(getApplicationContext(),
                        R.anim.bottom_down);
                rl_background.startAnimation(bottomDown);
                rl_background.setVisibility(View.GONE);
                bottomDown = AnimationUtils.loadAnimation(getApplicationContext(),
                        R.anim.bottom_down);
                ll_cancel.startAnimation(bottomDown);
                ll_cancel.setVisibility(View.INVISIBLE);
                ll_overlay_opacity.setVisibility(View.INVISIBLE);
                ll_zoom.setVisibility(View.INVISIBLE);
                break;

            case R.id.iv_collage_bg:
                isFrom = "";
                hideBottomSubMenu();
                setCollageBGThumbRow();
                break;

            case R.id.iv_control:
                isFrom = "";
                if (canSelectPhoto()) {
                    // The seek bar is set to the stored zoom of the selected image before the
                    // control row appears.
                    sb_zoom.setProgress(mLstSelectedZoom.get(getSelectedImage() - 1));
                    hideBottomSubMenu();
                    showControlViewRow();
                }
                break;

            case R.id.iv_control_bottom:
                if (selectedImageView() != null) {
                    m = selectedImageView().getCurrentImageMatrix();
                    if (m != null) {
                        // postTranslate applies after the current transform, so each tap moves the
                        // image by exactly one view pixel at any zoom.
                        m.postTranslate(0, 1);
                    } else return;
                } else return;
                break;
            case R.id.iv_control_left:
                if (selectedImageView() != null) {
                    m = selectedImageView().getCurrentImageMatrix();
                    if (m != null) {
                        m.postTranslate(-1, 0);
                    } else return;
                } else return;
                break;
            case R.id.iv_control_right:
                if (selectedImageView() != null) {
                    m = selectedImageView().getCurrentImageMatrix();
                    if (m != null) {
                        m.postTranslate(1, 0);
                    } else return;
                } else return;
                break;
            case R.id.iv_control_top:
                if (selectedImageView() != null) {
                    m = selectedImageView().getCurrentImageMatrix();
                    if (m != null) {
                        m.postTranslate(0, -1);
                    } else return;
                } else return;

                break;
            case R.id.iv_effect:
                Log.e("onClick", "iv_effect");
                isFrom = "effect";
                if (canSelectPhoto()) {
                    hideBottomSubMenu();
                    setEffectThumbRow();
                }


                break;

            case R.id.iv_frames:
                Log.e("onClick", "ivFrameBg");
                isFrom = "";
                hideBottomSubMenu();
                setFramesThumbRow();
                break;

            case R.id.iv_gallery:
                isFrom = "";
                if (canSelectPhoto()) {
                    openCameraGallery();
                }
                break;

            case R.id.iv_menu_collage_overlay:
                isFrom = "";
                hideBottomSubMenu();
                setCollageOverlayThumbRow();
                break;

            case R.id.iv_overlay:
                Log.e("onClick", "iv_overlay");
                isFrom = "overlay";
                if (canSelectPhoto()) {
                    hideBottomSubMenu();
                    setOverlayThumbRow();
                }
                break;

            case R.id.iv_reset:

                AlertDialog.Builder builder = new AlertDialog.Builder(mActivity, R.style.MyAlertDialog);

                builder.setMessage(getString(R.string.reset_confirmation));
                builder.setPositiveButton("Yes",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                                // Yes rebuilds the current frame, which starts the layout over.
                                selectFrame(mSelectedFrameNo);
                            }
                        });
                builder.setNegativeButton("No",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
                builder.show();
                break;

            case R.id.iv_save:
                // Disabling save blocks repeated taps while a save runs. onResume enables it
                // again.
                iv_save.setEnabled(false);
                isFrom = "";
                openSaveImage();

                break;

            case R.id.iv_symbol:
                Log.e("onClick", "iv_symbol");
                isFrom = "";
                removeSelection();
                hideBottomSubMenu();
                setStrickerViews();
                break;
        }
        // The nudge cases return early when there is no selected view or matrix, so this line runs
        // only with both present.
        if (m != null)
            selectedImageView().setCurrentImageMatrix(m);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collage_setup);
        mActivity = this;
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getApplicationContext());
        findViews();
        initViews();
        // Storage-dependent setup runs only when this check passes. onResume uses the same gate.
        if (Share.RestartAppForOnlyStorage(this)) {
            createExternalStoragePrivateFile();
        }
    }

    /**
     * Only id 0 is handled. It builds a horizontal progress dialog running from 0 to 100, plus a
     * cancel question that the back key shows and whose yes button calls canceledDownload.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case 0:
                pDialog = new ProgressDialog(this);
                pDialog.setIndeterminate(false);
                pDialog.setMax(100);
                pDialog.setProgress(0);
                pDialog.setMessage("Downloading locket frames. Please wait...");
                pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                pDialog.setCancelable(false);
                builder = new AlertDialog.Builder(mActivity);
                builder.setCancelable(true)
                        .setMessage(getResources().getString(R.string.cancel_download_msg))
                        .setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                canceledDownload();
                                dialog.dismiss();
                            }
                        })
                        .setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        })
                        .setIcon(android.R.drawable.ic_dialog_alert);
                alertDialog = builder.create();

                DialogKeyListener keylistener = new DialogKeyListener();
                pDialog.setOnKeyListener(keylistener);
                // Showing a window for a finishing activity fails, so the dialog is shown only
                // while the activity is alive.
                if (!mActivity.isFinishing())
                    pDialog.show();
                // Dismissing the progress dialog, by any path, cancels and drops the download task
                // and closes the cancel question if it is open.
                pDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        Log.e("onCreateDialog", "onDismiss");
                        try {
                            if (downloadCollageOverlayTask != null) {
                                downloadCollageOverlayTask.cancel(true);
                                downloadCollageOverlayTask = null;
                            }
                            if (alertDialog != null && alertDialog.isShowing())
                                alertDialog.dismiss();

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                return pDialog;
            default:
                return null;
        }

    }

    /**
     * save_task is cancelled but not cleared, so the check in onResume still finds it and shows
     * the saved image. The save dialog is closed only while the activity is not finishing.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (save_task != null) {
            save_task.cancel(true);
            if (!mActivity.isFinishing() && saveDialog != null && saveDialog.isShowing())
                saveDialog.dismiss();
        }
    }

    /**
     * An interrupted request delivers empty arrays, and nothing is done then.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        if (permissions.length == 0)
            return;
        Share.isAppOpenAdShow = false;
        // Granted only when no single result was denied
        boolean PermissionGranted = true;
        for (int grantResult : grantResults) {
            if (grantResult != PackageManager.PERMISSION_GRANTED) {
                PermissionGranted = false;
                break;
            }
        }
        if (!PermissionGranted) {
            Share.isAppOpenAdShow = false;

            boolean set_to_never_ask_again = false;
            // A denied permission that still allows a rationale is requested again with its whole
            // group: code 0 asks for storage, any other code for camera plus storage. A denied
            // permission with no rationale is taken as set to never ask again.
            for (String p : permissions) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, p)) {
                    Log.e("denied", p);
                    if (requestCode == 0) {
                        ActivityCompat.requestPermissions(mActivity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 0);
                    } else {
                        ActivityCompat.requestPermissions(mActivity, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
                    }
                } else {
                    if (ContextCompat.checkSelfPermission(this, p)
                            == PackageManager.PERMISSION_GRANTED) {
                        Log.e("allowed", p);
                    } else {
                        Log.e("set to never ask again", p);
                        set_to_never_ask_again = true;
                    }
                }
            }
            if (set_to_never_ask_again) {
                Share.isAppOpenAdShow = false;
                // isOpenPermissionDial keeps a second settings prompt from stacking on one already
                // shown. Either button resets it.
                if (isOpenPermissionDial == false) {
                    String title = "";
                    if (requestCode == 0) {
                        title = "storage";
                    } else {
                        title = getPermissionTitle();
                    }
                    new androidx.appcompat.app.AlertDialog.Builder(this)
                            .setTitle("Permissions Required")
                            .setMessage("Please allow permission for " + title)
                            .setNegativeButton("Ok", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Share.isAppOpenAdShow = false;
                                    dialog.dismiss();
                                    isOpenPermissionDial = false;

                                    // Open Setting Screen of App.
                                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                            Uri.fromParts("package", getPackageName(), null));
                                    // The settings screen is started as a new task, outside this
                                    // activity's back stack.
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(intent);
                                }
                            })
                            .setPositiveButton("Cancel", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    isOpenPermissionDial = false;
                                }
                            })
                            .setCancelable(false)
                            .create()
                            .show();
                    isOpenPermissionDial = true;
                }
            }
        } else {
            // When every result is granted, the action that asked is retried: code 0 saves, code 1
            // opens the camera or gallery.
            switch (requestCode) {
                case 0:
                    openSaveImage();
                    break;
                case 1:
                    openCameraGallery();
                    break;
            }

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (Share.RestartAppForOnlyStorage(this)) {

            iv_save.setEnabled(true);
            // The flag is cleared first, so each return from the symbol picker adds at most one
            // sticker.
            if (Share.isFromSymbol) {
                Log.e("onResume", "Share.isFromSymbol --> " + Share.isFromSymbol);
                Share.isFromSymbol = false;
                if (Share.SYMBOL != null) {
                    // An android.resource URI of the form package/drawable/name opens the drawable
                    // resource with that name as a stream.
                    Uri uri = Uri.parse("android.resource://" + getPackageName() + "/drawable/" + Share.SYMBOL);
                    InputStream stream = null;
                    try {
                        stream = getContentResolver().openInputStream(uri);
                        Drawable drawable = Drawable.createFromStream(stream, uri.toString());
                        Sticker sticker = new DrawableSticker(drawable);
                        sticker.setTag("sticker");
                        stickerView.addSticker(sticker);
                        stickerView.setVisibility(View.VISIBLE);
                        // mode records that the last addition was a sticker. A missing resource
                        // only logs, and nothing is added.
                        mode = "sticker";
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            }
            Log.e("save_task", "--> " + save_task);
            Log.e("savedfilepath", "--> " + savedfilepath);
            // A non-null save_task means a save was started before the activity paused. The dialog
            // is closed and the result is shown on return.
            if (save_task != null) {
                if (saveDialog != null && saveDialog.isShowing())
                    saveDialog.dismiss();
                viewSaveImage();
            }
        }
        // Ads are requested again whenever the application reports none loaded.
        if (!LoveLocketFrameApplication.getInstance().isLoaded()) {
            LoveLocketFrameApplication.getInstance().LoadAds();
        }
    }

    /**
     * This repeats the onPause cleanup, because either callback can be the last one to run before
     * the activity leaves the screen.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (save_task != null) {
            save_task.cancel(true);
            if (!mActivity.isFinishing() && saveDialog != null && saveDialog.isShowing())
                saveDialog.dismiss();
        }
    }

    /**
     * Back opens the cancel-download question but returns false, so the dialog's own handling
     * still runs. Because the progress dialog is not cancelable, that handling leaves it open.
     * Every other key is consumed.
     */
    private class DialogKeyListener implements DialogInterface.OnKeyListener {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            Log.e("onKeyDown: ", "onKeyDown");

            if (keyCode == KeyEvent.KEYCODE_BACK) {
                Log.e("onKeyDown: ", "onKeyDown KEYCODE_BACK");
                // Ask whether the running download should be cancelled
                if (alertDialog != null && !alertDialog.isShowing())
                    alertDialog.show();
                return false;
            }
            return true;

        }
    }

    /**
     * replaceImage runs off the main thread. startMasking then runs on the main thread even when
     * replaceImage threw, since the exception is only logged.
     */
    private class ReplaceImage extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            try {
                replaceImage();

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            startMasking();

            if (progress != null && progress.isShowing()) {
                progress.dismiss();
            }

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The progress dialog is created before the work starts and is closed after masking.
            progress = Share.showProgress(mActivity, "");
            if (!mActivity.isFinishing())
                progress.show();
        }
    }

    /**
     * This scrolls so the centre of v lines up with the centre of the effects bar. For example, v
     * at x 300 with width 100 in a bar 400 wide gives 300 + 50 - 200 = 150. Negative targets are
     * clamped by the scroll view.
     */
    public void scrollCenterBarItem(View v) {
        int scrollX = (int) v.getX();
        int scrollX2 = v.getWidth() / 2;
        hv_scroll_effects.smoothScrollTo((scrollX + scrollX2) - (hv_scroll_effects.getWidth() / 2), 0);

    }

    /**
     * The spinner cannot be cancelled by the user. Its dismissal cancels and drops any download
     * task.
     */
    public void unzip() {
        dialog = new ProgressDialog(mActivity);
        dialog.setMessage("Please Wait unzipping files...");
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setCancelable(false);
        if (!mActivity.isFinishing())
            dialog.show();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                Log.e("unzip", "onDismiss");
                try {
                    if (downloadCollageOverlayTask != null) {
                        downloadCollageOverlayTask.cancel(true);
                        downloadCollageOverlayTask = null;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Unzipping starts only while a download task exists and has not been cancelled. It
        // extracts the zip at mDirAppCacheZIPPath into the external cache directory.
        if (downloadCollageOverlayTask != null && !downloadCollageOverlayTask.isCancelled()) {
            try {
                new UnZipTask().execute(mDirAppCacheZIPPath.getAbsolutePath(), getExternalCacheDir().toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
