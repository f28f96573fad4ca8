package com.zenroro.locket.photo.frame.couple.activity.photoCollage;
import android.Manifest;
import android.annotation.SuppressLint;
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
import java.util.ArrayList;

import jp.co.cyberagent.android.gpuimage.GPUImage;

public class SetupThreeCollageActivity extends AppCompatActivity implements View.OnClickListener {

    public static Activity mActivity;

    @SuppressLint("StaticFieldLeak")
    private static AppCompatSeekBar sb_zoom;

    private static boolean isEffectApplied;
    private static boolean isOverlayApplied;
    @SuppressLint("StaticFieldLeak")
    private static RelativeLayout rl_background;
    @SuppressLint("StaticFieldLeak")
    private static StickerView stickerView;
    /**
     * These static lists hold one entry per collage image, indexed by selection minus one. Being
     * static, they outlive any single instance of the activity.
     */
    private static ArrayList<Integer> mLstSelectedZoom = new ArrayList<>();
    private static ArrayList<Integer> mLstSelectedEffect = new ArrayList<>();
    private static ArrayList<Integer> mLstSelectedOverlay = new ArrayList<>();

    private Animation bottomDown;

    private boolean isOpenPermissionDial = false;

    private AlertDialog alertDialog;

    private File mDirAppCacheZIPPath;

    private String mode;

    private ProgressDialog pDialog;

    private FirebaseAnalytics mFirebaseAnalytics;

    private AsyncTask save_task;

    private Dialog saveDialog;


    /**
     * Show a dialog when user press on BACK KEY
     */
    private class DialogKeyListener implements DialogInterface.OnKeyListener {

        /**
         * Back opens the cancel-download confirmation instead of closing the progress dialog,
         * which is non-cancelable. Returning false passes back on to default handling. Every other
         * key returns true and is consumed, so it does nothing while downloading.
         */
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode,
                             KeyEvent event) {
            Log.e("onKeyDown: ", "onKeyDown");
            if ((keyCode == KeyEvent.KEYCODE_BACK)) // back button
            {
                Log.e("onKeyDown: ", "onKeyDown KEYCODE_BACK");
                // This check stops repeated back presses from showing the confirmation again while
                // it is already up.
                if (alertDialog != null && !alertDialog.isShowing()) {
                    alertDialog.show();
                }

                return false;
            }
            return true;
        }
    }

    private ProgressDialog dialog;


    @Override
    public void onClick(View view) {
        Matrix matrix;
        switch (view.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.iv_reset:
                AlertDialog.Builder builder = new AlertDialog.Builder(mActivity, R.style.MyAlertDialog);
                builder.setMessage(getString(R.string.reset_confirmation));
                builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        // Reset rebuilds the current frame by selecting it again.
                        selectFrame(mSelectedFrameNo);
                    }
                });
                builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                builder.show();
                break;
            case R.id.iv_save:
                // Save is disabled so repeated taps cannot start several saves. onResume enables
                // it again only when Share.RestartAppForOnlyStorage returns true.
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
            case R.id.iv_frames:
                Log.e("onClick", "ivFrameBg");
                isFrom = "";
                hideBottomSubMenu();
                setFramesThumbRow();
                break;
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
            case R.id.iv_symbol:
                Log.e("onClick", "iv_symbol");
                isFrom = "";
                removeSelection();
                hideBottomSubMenu();
                setStrickerViews();
                break;
            case R.id.iv_add_text:
                isFrom = "";
                removeSelection();
                startActivity(new Intent(mActivity, FontActivity.class));
                overridePendingTransition(R.anim.right_in, R.anim.left_out);
                break;

            case R.id.iv_control:
                isFrom = "";
                if (canSelectPhoto()) {
                    // The zoom seek bar is loaded with the selected image's stored zoom before the
                    // control row opens. It uses the same 1-based selection as the cancel branch.
                    sb_zoom.setProgress(mLstSelectedZoom.get(getSelectedImage() - 1));
                    hideBottomSubMenu();
                    showControlViewRow();
                }
                break;
            case R.id.iv_effect:
                Log.e("onClick", "iv_effect");
                // isFrom records which panel is open, so iv_cancel knows whether to undo an effect
                // or an overlay. Other actions clear it.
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
            case R.id.iv_cancel:
                // The selection is 1-based, but the per-image lists are 0-based, so one is
                // subtracted. With the second image selected, pos is 1.
                int pos = getSelectedImage() - 1;
                // With isFrom empty, no image state is rolled back; only the menus are switched
                // back.
                if (isFrom.equals("effect")) {
                    if (isEffectApplied) {
                        isEffectApplied = false;
                    }
                    // The final bitmap is rolled back to the temp copy only when this image has
                    // both an effect index and an overlay index above zero. Otherwise the final
                    // bitmap is left as it is.
                    if (mLstSelectedOverlay.get(pos) > 0 && mLstSelectedEffect.get(pos) > 0) {
                        mLstFinalImage.set(pos, mLstTempImage.get(pos));
                    }
                } else if (isFrom.equals("overlay")) {
                    if (isOverlayApplied)
                        isOverlayApplied = false;
                    // Besides restoring the bitmap, this points the image's GPUImage at the
                    // restored bitmap. Later effect renders then start from it, not from the
                    // discarded overlay result.
                    if (mLstSelectedEffect.get(pos) > 0 && mLstSelectedOverlay.get(pos) > 0) {
                        mLstFinalImage.set(pos, mLstTempImage.get(pos));
                        GPUImage filter = mLstGPUEffectImage.get(pos);
                        filter.setImage(mLstFinalImage.get(pos));
                        mLstGPUEffectImage.set(pos, filter);
                    }
                }
                System.gc();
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
            case R.id.iv_control_top:
                if (selectedImageView() != null) {
                    matrix = selectedImageView().getCurrentImageMatrix();
                    if (matrix != null) {
                        // Each arrow press nudges the selected image by one pixel. postTranslate
                        // applies the shift after the image's existing transform, so the image
                        // moves along the screen axes.
                        matrix.postTranslate(0, -1);
                        selectedImageView().setCurrentImageMatrix(matrix);
                    }
                }
                break;
            case R.id.iv_control_bottom:
                if (selectedImageView() != null) {
                    matrix = selectedImageView().getCurrentImageMatrix();
                    if (matrix != null) {
                        matrix.postTranslate(0, 1);
                        selectedImageView().setCurrentImageMatrix(matrix);
                    }
                }
                break;
            case R.id.iv_control_left:
                if (selectedImageView() != null) {
                    matrix = selectedImageView().getCurrentImageMatrix();
                    if (matrix != null) {
                        matrix.postTranslate(-1, 0);
                        selectedImageView().setCurrentImageMatrix(matrix);
                    }
                }
                break;
            case R.id.iv_control_right:
                if (selectedImageView() != null) {
                    matrix = selectedImageView().getCurrentImageMatrix();
                    if (matrix != null) {
                        matrix.postTranslate(1, 0);
                        selectedImageView().setCurrentImageMatrix(matrix);
                    }
                }
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collage_setup);
        mActivity = SetupThreeCollageActivity.this;

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getApplicationContext());

        findViews();
        initViews();

        if (Share.RestartAppForOnlyStorage(this)) {
            createExternalStoragePrivateFile();
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case 0: // we set this to 0
                pDialog = new ProgressDialog(this);
                pDialog.setIndeterminate(false);
                pDialog.setMax(100);
                pDialog.setProgress(0);
                pDialog.setMessage("Downloading locket frames. Please wait...");
                pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                pDialog.setCancelable(false);
                builder = new AlertDialog.Builder(mActivity);
                builder.setCancelable(true);
                builder.setMessage(getResources().getString(R.string.cancel_download_msg))
                        .setPositiveButton(getResources().getString(R.string.yes),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                                        int id) {
                                        canceledDownload();
                                        dialog.dismiss();
                                    }
                                })
                        .setNegativeButton(getResources().getString(R.string.no),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                }).setIcon(android.R.drawable.ic_dialog_alert);
                alertDialog = builder.create();
                DialogKeyListener listener = new DialogKeyListener();
                pDialog.setOnKeyListener(listener);
                // Showing is skipped once the activity is finishing, since a dialog window cannot
                // be attached then.
                if (!mActivity.isFinishing()) {
                    pDialog.show();
                }
                // Any dismissal of the progress dialog stops the download task and clears the
                // field, so unzip() will not act on it. It also closes a confirmation left
                // showing.
                pDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        Log.e("onCreateDialog", "onDismiss");
                        try {

                            if (downloadCollageOverlayTask != null) {
                                downloadCollageOverlayTask.cancel(true);
                                downloadCollageOverlayTask = null;
                            }

                            if (!mActivity.isFinishing() && alertDialog != null && alertDialog.isShowing()) {
                                alertDialog.dismiss();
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

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen cancels the save task and closes its dialog. The field still holds
        // the task, so the next onResume goes to viewSaveImage.
        if (save_task != null) {
            save_task.cancel(true);
            if (!mActivity.isFinishing() && saveDialog != null && saveDialog.isShowing()) {
                saveDialog.dismiss();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, String[] permissions, int[] grantResults) {

        // An empty permissions array means the request was interrupted, so nothing is decided.
        if (permissions.length == 0) {
            return;
        }

        Share.isAppOpenAdShow = false;
        boolean allPermissionsGranted = true;
        if (grantResults.length > 0) {
            for (int grantResult : grantResults) {
                if (grantResult != PackageManager.PERMISSION_GRANTED) {
                    allPermissionsGranted = false;
                    break;
                }
            }
        }

        if (!allPermissionsGranted) {
            Share.isAppOpenAdShow = false;
            boolean somePermissionsForeverDenied = false;
            for (String permission : permissions) {
                // While a rationale can still be shown, the same permission set is requested again
                // at once. This happens for each such permission in the loop.
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                    //denied
                    Log.e("denied", permission);
                    if (requestCode == 0) {
                        ActivityCompat.requestPermissions(mActivity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 0);
                    } else {
                        ActivityCompat.requestPermissions(mActivity, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
                    }
                } else {
                    if (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED) {
                        //allowed
                        Log.e("allowed", permission);
                    } else {
                        //set to never ask again
                        Log.e("set to never ask again", permission);
                        somePermissionsForeverDenied = true;
                    }
                }
            }

            if (somePermissionsForeverDenied) {
                Share.isAppOpenAdShow = false;
                // isOpenPermissionDial keeps a second settings dialog from stacking on the first.
                // Both buttons clear it.
                if (!isOpenPermissionDial) {
                    String title;
                    if (requestCode == 0) {
                        title = "storage";
                    } else {
                        title = getPermissionTitle();
                    }
                    androidx.appcompat.app.AlertDialog alertDialog = new androidx.appcompat.app.AlertDialog.Builder(this)
                            .setTitle("Permissions Required")
                            .setMessage("Please allow permission for " + title)
                            .setNegativeButton("Ok", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    Share.isAppOpenAdShow = false;
                                    dialogInterface.dismiss();
                                    isOpenPermissionDial = false;
                                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                            Uri.fromParts("package",
                                                    getPackageName(),
                                                    null));
                                    // The settings screen is started in its own task.
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(intent);
                                }
                            })
                            .setPositiveButton("Cancel", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    isOpenPermissionDial = false;
                                }
                            })
                            .setCancelable(false)
                            .create();
                    alertDialog.show();
                    isOpenPermissionDial = true;
                }
            }
        } else {
            if (requestCode == 0) {
                openSaveImage();
            } else if (requestCode == 1) {
                openCameraGallery();
            }
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        if (Share.RestartAppForOnlyStorage(this)) {
            iv_save.setEnabled(true);
            if (Share.isFromSymbol) {
                Log.e("onResume", "Share.isFromSymbol --> " + Share.isFromSymbol);
                // The flag is cleared before the sticker is built, so the symbol is added only
                // once, even if loading fails.
                Share.isFromSymbol = false;
                if (Share.SYMBOL != null) {
                    // Share.SYMBOL is used as a drawable resource name inside this package. If no
                    // drawable matches that name, FileNotFoundException is caught and no sticker
                    // is added.
                    Uri uri = Uri.parse("android.resource://" + getPackageName() + "/drawable/" + Share.SYMBOL);
                    try {

                        Drawable d = Drawable.createFromStream(
                                getContentResolver().openInputStream(uri),
                                uri.toString());
                        Sticker sticker = new DrawableSticker(d);
                        sticker.setTag("sticker");

                        stickerView.addSticker(sticker);
                        stickerView.setVisibility(View.VISIBLE);
                        mode = "sticker";

                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                }

            }

            Log.e("save_task", "--> " + save_task);
            Log.e("savedfilepath", "--> " + savedfilepath);
            // A non-null save_task, including one cancelled in onPause or onStop, leads to
            // viewSaveImage after any save dialog still up is closed.
            if (save_task != null) {
                if (!mActivity.isFinishing() && saveDialog != null && saveDialog.isShowing()) {
                    saveDialog.dismiss();
                }
                viewSaveImage();
            }
        }
        if (!LoveLocketFrameApplication.getInstance().isLoaded()) {
            LoveLocketFrameApplication.getInstance().LoadAds();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (save_task != null) {
            save_task.cancel(true);
            if (!mActivity.isFinishing() && saveDialog != null && saveDialog.isShowing()) {
                saveDialog.dismiss();
            }
        }
    }

    public void scrollCenterBarItem(View v) {
        // Centres v inside the effects strip. With v at x=300, width 100, and a strip 400 wide,
        // scrollTo is 300 + 50 - 200 = 150.
        int scrollTo = (int) v.getX() + v.getWidth() / 2 - hv_scroll_effects.getWidth() / 2;
        hv_scroll_effects.smoothScrollTo(scrollTo, 0);
    }

    private static ImageView iv_effect, iv_reset;

    private static LinearLayout ll_overlay_opacity, ll_zoom, ll_cancel;

    private ImageView iv_back, iv_frames, iv_collage_bg, iv_save,
            iv_menu_collage_overlay, iv_gallery, iv_control, iv_symbol,
            iv_add_text, iv_overlay;
    private Dialog progress;
    private String savedfilepath = "";
    private String isFrom = "";
    /**
     * This is the frame that reset re-applies; it starts at 1.
     */
    private int mSelectedFrameNo = 1;

    private ArrayList<Bitmap> mLstTempImage = new ArrayList<>();

    private ArrayList<Bitmap> mLstFinalImage = new ArrayList<>();

    private ArrayList<GPUImage> mLstGPUEffectImage = new ArrayList<>();


    private static ImageView iv_control_top, iv_cancel, iv_control_bottom, iv_control_left, iv_control_right;
    private static HorizontalScrollView hv_scroll_effects;
    @SuppressLint("StaticFieldLeak")
    private static HorizontalScrollView ll_menu;


    public void unzip() {
        dialog = new ProgressDialog(mActivity);
        dialog.setMessage("Please Wait unzipping files...");
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setCancelable(false);
        if (!mActivity.isFinishing()) {
            dialog.show();
        }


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

        // Extraction starts only while the download task is still held and not cancelled. Both
        // dismiss listeners null the task, so once a dialog has been dismissed nothing is
        // unzipped.
        if (downloadCollageOverlayTask != null && !downloadCollageOverlayTask.isCancelled()) {
            try {

                new UnZipTask().execute(mDirAppCacheZIPPath.getAbsolutePath(), getExternalCacheDir().toString());

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * replaceImage ASYNC TASK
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


        /**
         * startMasking runs on the UI thread after replaceImage, even when replaceImage threw,
         * because that exception is swallowed. The progress dialog is closed only after
         * startMasking returns.
         */
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            startMasking();
            if (!mActivity.isFinishing() && progress != null && progress.isShowing()) {
                progress.dismiss();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The progress dialog is created before the background work starts, so onPostExecute
            // can dismiss it.
            progress = Share.showProgress(mActivity, "");
            if (!mActivity.isFinishing()) {
                progress.show();
            }
        }
    }

    private DownloadCollageOverlay downloadCollageOverlayTask;
    private AlertDialog.Builder builder;
}
