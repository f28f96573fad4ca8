package com.zenroro.locket.photo.frame.couple.activity.photoCollage;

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
import java.util.ArrayList;

import jp.co.cyberagent.android.gpuimage.GPUImage;

/**
 * Collage editor for a four-photo layout. Most editing state sits in static fields and per-slot
 * lists that share one index, one less than getSelectedImage().
 */
public class SetupFourCollageActivity extends AppCompatActivity implements View.OnClickListener{
    private ProgressDialog pDialog;
    private Dialog progress,saveDialog;
    private Animation bottomDown;
    private FirebaseAnalytics mFirebaseAnalytics;
    public static Activity mActivity;
    private ImageView iv_overlay,iv_back,iv_save,iv_gallery,iv_collage_bg,iv_add_text,iv_symbol,iv_frames,iv_control;
    private static ImageView iv_control_top,iv_control_bottom,iv_control_left,iv_control_right,iv_cancel,iv_reset,iv_effect;
    private ImageView iv_menu_collage_overlay;
    private String savedfilepath="";
    private static HorizontalScrollView hv_scroll_effects;
    private static StickerView stickerView;
    private String isFrom="";
    private static boolean isEffectApplied;
    private static boolean isOverlayApplied;
    private static LinearLayout ll_cancel,ll_overlay_opacity,ll_zoom;
    private static HorizontalScrollView ll_menu;
    private static RelativeLayout rl_background;
    private static AppCompatSeekBar sb_zoom;
    /**
     * Seek-bar progress per photo slot, restored when the control row opens.
     */
    private static ArrayList<Integer> mLstSelectedZoom = new ArrayList<>();
    /**
     * Per-slot effect and overlay choices. In the cancel handling a value above zero counts as an
     * applied choice.
     */
    private static ArrayList<Integer> mLstSelectedEffect = new ArrayList<>();
    private static ArrayList<Integer> mLstSelectedOverlay = new ArrayList<>();
    private File mDirAppCacheZIPPath;
    private DownloadCollageOverlay downloadCollageOverlayTask;

    /**
     * Frame used by reset. It starts at 1 when no other frame has been chosen.
     */
    private int mSelectedFrameNo = 1;



    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_add_text:
                isFrom = "";
                 removeSelection();
                startActivity(new Intent(mActivity, FontActivity.class));
                overridePendingTransition(R.anim.right_in, R.anim.left_out);
                break;
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.iv_cancel: {
                // Slots are counted from one, while the lists are indexed from zero.
                int index = getSelectedImage() - 1;
                if (isFrom.equals("effect")) {
                    if (isEffectApplied) {
                        isEffectApplied = false;
                    }
                    // A slot's bitmap is rolled back from its temp copy only when both an effect
                    // and an overlay are recorded for it.
                    if (mLstSelectedOverlay.get(index) > 0) {
                        if (mLstSelectedEffect.get(index) > 0) {
                            mLstFinalImage.set(index, mLstTempImage.get(index));
                        }
                    }
                } else if (isFrom.equals("overlay")) {
                    if (isOverlayApplied) {
                        isOverlayApplied = false;
                    }
                    if (mLstSelectedEffect.get(index) > 0) {
                        if (mLstSelectedOverlay.get(index) > 0) {
                            mLstFinalImage.set(index, mLstTempImage.get(index));
                            // The slot's GPUImage is pointed at the restored bitmap, so later
                            // effect previews start from the rolled-back image rather than the
                            // overlaid one.
                            GPUImage mGPUImage = mLstGPUEffectImage.get(index);
                            mGPUImage.setImage(mLstFinalImage.get(index));
                            mLstGPUEffectImage.set(index, mGPUImage);
                        }
                    }
                }
                System.gc();
                // Brings the main menu back up and slides the background and cancel rows away. The
                // opacity and zoom rows are hidden without animation.
                ll_menu.setVisibility(View.VISIBLE);
                bottomDown = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bottom_up);
                ll_menu.startAnimation(bottomDown);
                bottomDown = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bottom_down);
                rl_background.startAnimation(bottomDown);
                rl_background.setVisibility(View.GONE);
                bottomDown = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bottom_down);
                ll_cancel.startAnimation(bottomDown);
                ll_cancel.setVisibility(View.INVISIBLE);
                ll_overlay_opacity.setVisibility(View.INVISIBLE);
                ll_zoom.setVisibility(View.INVISIBLE);
                break;
            }
            case R.id.iv_collage_bg:
                isFrom = "";
                hideBottomSubMenu();
                setCollageBGThumbRow();
                break;
            case R.id.iv_menu_collage_overlay:
                isFrom = "";
                hideBottomSubMenu();
                setCollageOverlayThumbRow();
                break;
            case R.id.iv_frames:
                Log.e("onClick", "ivFrameBg");
                isFrom = "";
                hideBottomSubMenu();
                setFramesThumbRow();
                break;
            case R.id.iv_effect:
                Log.e("onClick", "iv_effect");
                isFrom = "effect";
                if (canSelectPhoto()) {
                    hideBottomSubMenu();
                    setEffectThumbRow();
                }
                break;
            case R.id.iv_overlay:
                Log.e("onClick", "iv_overlay");
                isFrom = "overlay";
                if (canSelectPhoto()) {
                    hideBottomSubMenu();
                    setOverlayThumbRow();
                }
                break;
            case R.id.iv_control:
                isFrom = "";
                if (canSelectPhoto()) {
                    // The seek bar is set before the row is shown, so it opens at this slot's
                    // stored zoom.
                    sb_zoom.setProgress(mLstSelectedZoom.get(getSelectedImage() - 1));
                    hideBottomSubMenu();
                    showControlViewRow();
                }
                break;
            case R.id.iv_symbol:
                Log.e("onClick", "iv_symbol");
                isFrom = "";
                removeSelection();
                hideBottomSubMenu();
                setStrickerViews();
                break;
            case R.id.iv_control_left: {
                if (selectedImageView() != null) {
                    // Each arrow tap moves the image one pixel. postTranslate applies the shift
                    // after the existing scale and offset, so the step is in view pixels. The
                    // matrix is written back so the view takes the change.
                    Matrix mCurrentImageMatrix = selectedImageView().getCurrentImageMatrix();
                    if (mCurrentImageMatrix != null) {
                        mCurrentImageMatrix.postTranslate(-1.0f, (float) 0);
                        selectedImageView().setCurrentImageMatrix(mCurrentImageMatrix);
                    }
                }
                break;
            }
            case R.id.iv_control_right: {
                if (selectedImageView() != null) {
                    Matrix mCurrentImageMatrix = selectedImageView().getCurrentImageMatrix();
                    if (mCurrentImageMatrix != null) {
                        mCurrentImageMatrix.postTranslate(1.0f, (float) 0);
                        selectedImageView().setCurrentImageMatrix(mCurrentImageMatrix);
                    }
                }
                break;
            }
            case R.id.iv_control_bottom: {
                if (selectedImageView() != null) {
                    Matrix mCurrentImageMatrix = selectedImageView().getCurrentImageMatrix();
                    if (mCurrentImageMatrix != null) {
                        mCurrentImageMatrix.postTranslate((float) 0, 1.0f);
                        selectedImageView().setCurrentImageMatrix(mCurrentImageMatrix);
                    }
                }
                break;
            }
            case R.id.iv_control_top:
                if (selectedImageView() != null) {
                    Matrix mCurrentImageMatrix = selectedImageView().getCurrentImageMatrix();
                    if (mCurrentImageMatrix != null) {
                        mCurrentImageMatrix.postTranslate((float) 0, -1.0f);
                        selectedImageView().setCurrentImageMatrix(mCurrentImageMatrix);
                    }
                }
                break;
            case R.id.iv_save:
                // Disabled so repeated taps cannot start a second save. onResume enables it again
                // once the storage check passes.
                iv_save.setEnabled(false);
                isFrom = "";
                openSaveImage();
                break;
            case R.id.iv_gallery:
                isFrom = "";
                if (canSelectPhoto()) {
                    openCameraGallery();
                }
                break;
            case R.id.iv_reset:
                AlertDialog.Builder builder = new AlertDialog.Builder(mActivity, R.style.MyAlertDialog);
                builder.setMessage(getString(R.string.reset_confirmation));
                // A confirmed reset reloads the current frame number.
                builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        selectFrame(mSelectedFrameNo);
                    }
                });
                builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
                builder.show();
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collage_setup);
        // Stored statically so dialogs, tasks and permission requests use this activity as their
        // context.
        mActivity = SetupFourCollageActivity.this;
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this.getApplicationContext());
        findViews();
        initViews();
        // The private file is created only when the storage check passes at startup.
        if (Share.RestartAppForOnlyStorage(this)) {
            createExternalStoragePrivateFile();
        }
    }

    private String mode;

    /**
     * mLstTempImage holds the bitmap each slot rolls back to on cancel. mLstFinalImage holds the
     * one shown and saved.
     */
    private ArrayList<Bitmap> mLstTempImage = new ArrayList<Bitmap>();
    private ArrayList<Bitmap> mLstFinalImage = new ArrayList<Bitmap>();

    private ArrayList<GPUImage> mLstGPUEffectImage = new ArrayList<GPUImage>();

    /**
     * Runs replaceImage() off the main thread behind a progress dialog. startMasking() then runs
     * on the main thread once it finishes.
     */
    private class ReplaceImage extends AsyncTask<Void, Void, Void> {
        private ReplaceImage() {
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progress = Share.showProgress(mActivity, "");
            // The dialog is not shown while the activity is finishing, so no window is attached to
            // a closing activity.
            if (!mActivity.isFinishing()) {
                progress.show();
            }
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                replaceImage();
                return null;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            startMasking();
            if (progress != null) {
                if (progress.isShowing()) {
                    progress.dismiss();
                }
            }
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            // Dialog 0 is the download progress bar, 0 to 100. It cannot be cancelled directly.
            // Back asks for confirmation through alertDialog instead.
            case 0:
                pDialog = new ProgressDialog(this);
                pDialog.setIndeterminate(false);
                pDialog.setMax(100);
                pDialog.setProgress(0);
                pDialog.setMessage("Downloading locket frames. Please wait...");
                pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                pDialog.setCancelable(false);
                builder = new AlertDialog.Builder(mActivity);
                builder.setCancelable(true);
                builder.setMessage(getResources().getString(R.string.cancel_download_msg)).setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        canceledDownload();
                        dialog.dismiss();
                    }
                }).setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                }).setIcon(android.R.drawable.ic_dialog_alert);
                alertDialog = builder.create();
                pDialog.setOnKeyListener(new DialogKeyListener());
                if (!mActivity.isFinishing()) {
                    pDialog.show();
                }
                // However the progress dialog closes, the download task is cancelled and dropped,
                // and any open confirmation is closed with it.
                pDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    public void onDismiss(DialogInterface dialog) {
                        Log.e("onCreateDialog", "onDismiss");
                        try {
                            if (downloadCollageOverlayTask != null) {
                                downloadCollageOverlayTask.cancel(true);
                                downloadCollageOverlayTask = null;
                            }
                            if (alertDialog != null) {
                                if (alertDialog.isShowing()) {
                                    alertDialog.dismiss();
                                }
                            }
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

    private AlertDialog alertDialog;
    private AlertDialog.Builder builder;

    private class DialogKeyListener implements Dialog.OnKeyListener {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            Log.e("onKeyDown: ", "onKeyDown");
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                Log.e("onKeyDown: ", "onKeyDown KEYCODE_BACK");
                if (alertDialog != null && !alertDialog.isShowing()) {
                    alertDialog.show();
                }
                return false;
            }
            return true;
        }
    }

    private AsyncTask save_task;

    @Override
    protected void onPause() {
        super.onPause();
        // save_task keeps its reference after cancel here. The next onResume therefore dismisses
        // the save dialog and calls viewSaveImage().
        if (save_task != null) {
            save_task.cancel(true);
            if (!mActivity.isFinishing()) {
                if (saveDialog != null && saveDialog.isShowing()) {
                    saveDialog.dismiss();
                }
            }
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // An empty permissions array means the request was interrupted, and nothing is done.
        if (permissions.length != 0) {
            boolean allGranted = true;
            for (int grantResult : grantResults) {
                if (grantResult != PackageManager.PERMISSION_GRANTED) {
                    allGranted = false;
                    break;
                }
            }
            if (allGranted) {
                // Request code 0 belongs to saving (storage only). Code 1 belongs to the camera or
                // gallery picker (camera plus storage).
                switch (requestCode) {
                    case 0:
                        openSaveImage();
                        break;
                    case 1:
                        openCameraGallery();
                        break;
                }
            } else {
                boolean deny = false;
                for (String permission : permissions) {
                    // A permission that still allows a rationale is requested again at once. One
                    // without a rationale and not granted counts as "never ask again".
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                        Log.e("denied", permission);
                        if (requestCode == 0) {
                            ActivityCompat.requestPermissions(mActivity, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"}, 0);
                        } else {
                            ActivityCompat.requestPermissions(mActivity, new String[]{"android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"}, 1);
                        }
                    } else {
                        if (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED) {
                            Log.e("allowed", permission);
                        } else {
                            deny = true; // set to never ask again
                            Log.e("set to never ask again", permission);
                        }
                    }
                }
                // isOpenPermissionDial stops a second settings prompt from stacking on the first.
                // Both buttons clear it. "Ok" is the button that opens this app's system settings
                // page.
                if (deny && !isOpenPermissionDial) {
                    String title = requestCode == 0 ? "storage" : getPermissionTitle();
                    new androidx.appcompat.app.AlertDialog.Builder(this).setTitle("Permissions Required").setMessage("Please allow permission for " + title).setNegativeButton("Ok", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            isOpenPermissionDial = false;
                            Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", Uri.fromParts("package", SetupFourCollageActivity.this.getPackageName(), null));
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            SetupFourCollageActivity.this.startActivity(intent);
                        }
                    }).setPositiveButton("Cancel", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            isOpenPermissionDial = false;
                        }
                    }).setCancelable(false).create().show();
                    isOpenPermissionDial = true;
                }
            }
        }
    }

    private boolean isOpenPermissionDial = false;

    @Override
    protected void onResume() {
        super.onResume();
        // All resume work is skipped when the storage check fails. The ad load below still runs.
        if (Share.RestartAppForOnlyStorage(this)) {
            iv_save.setEnabled(true);
            if (Share.isFromSymbol) {
                Log.e("onResume", "Share.isFromSymbol --> " + Share.isFromSymbol);
                // The flag is cleared first so the chosen symbol is added only once per return
                // from the picker.
                Share.isFromSymbol = false;
                if (Share.SYMBOL != null) {
                    // Share.SYMBOL names a drawable resource of this package, read through an
                    // android.resource URI.
                    Uri uri = Uri.parse("android.resource://" + getPackageName() + "/drawable/" + Share.SYMBOL);
                    Drawable drawable = null;
                    try {
                        drawable = Drawable.createFromStream(getContentResolver().openInputStream(uri), uri.toString());
                        Sticker sticker = new DrawableSticker(drawable);
                        sticker.setTag("sticker");
                        stickerView.addSticker(sticker);
                        stickerView.setVisibility(View.VISIBLE);
                        // An unreadable resource is logged, and no sticker is added.
                        mode = "sticker";
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            }
            Log.e("save_task", "--> " + save_task);
            Log.e("savedfilepath", "--> " + savedfilepath);
            if (save_task != null) {
                if (saveDialog != null) {
                    if (saveDialog.isShowing()) {
                        saveDialog.dismiss();
                    }
                }
                viewSaveImage();
            }
        }
        if (!LoveLocketFrameApplication.getInstance().isLoaded()) {
            LoveLocketFrameApplication.getInstance().LoadAds();
        }
    }

    public void scrollCenterBarItem(View view) {
        // Centres the tapped item in the effect strip. Example: item x 300, width 100, strip width
        // 400 gives 300 + 50 - 200 = 150. Offsets below zero are clamped by the scroll view.
        hv_scroll_effects.smoothScrollTo(((int) view.getX() + view.getWidth() / 2) - hv_scroll_effects.getWidth() / 2, 0);
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (save_task != null) {
            save_task.cancel(true);
            if (!mActivity.isFinishing()) {
                if (saveDialog != null) {
                    if (saveDialog.isShowing()) {
                        saveDialog.dismiss();
                    }
                }
            }
        }
    }

    private ProgressDialog dialog;

    /**
     * Shows a non-cancelable spinner. The unzip starts only while a download task exists and has
     * not been cancelled.
     */
    public void unzip() {
        dialog = new ProgressDialog(mActivity);
        dialog.setMessage("Please Wait unzipping files...");
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setCancelable(false);
        if (!mActivity.isFinishing()) {
            dialog.show();
        }

        // Closing the spinner cancels and drops the download task. A later unzip() call then finds
        // no task and does nothing.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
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
        if (downloadCollageOverlayTask != null) {
            if (!downloadCollageOverlayTask.isCancelled()) {
                try {
                    // Arguments are the downloaded zip path, then the external cache directory as
                    // the target.
                    new UnZipTask().execute(new String[]{mDirAppCacheZIPPath.getAbsolutePath(), getExternalCacheDir().toString()});
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
