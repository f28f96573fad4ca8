package com.zenroro.locket.photo.frame.couple.activity.singleLocket;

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
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import jp.co.cyberagent.android.gpuimage.GPUImage;

/**
 * Editor screen for a single locket. All menu buttons route through onClick, which sets isFrom so
 * that iv_cancel knows which panel it is closing.
 */
public class SingleLocketSetupActivity extends AppCompatActivity implements View.OnClickListener {

    public static Activity mActivity;
    private RelativeLayout main_layout;

    private static LinearLayout ll_menu, ll_cancel, ll_overlay_opacity, ll_zoom;
    private ProgressDialog pDialog;
    private ProgressDialog dialog;
    private ImageView iv_gallery, iv_menu_collage_overlay, iv_collage_bg, iv_frames, iv_overlay, iv_symbol, iv_add_text, iv_save, iv_control, iv_back;
    private static ImageView iv_reset, iv_effect, iv_control_left, iv_control_right, iv_control_top, iv_control_bottom, iv_cancel;
    private Animation bottomDown;
    private static RelativeLayout rl_background;
    private Dialog progress;
    /**
     * One-based position of the image being edited. The per-image lists below are read at
     * mSelectedImage - 1, so the value 1 maps to index 0.
     */
    private static int mSelectedImage = 1;
    /**
     * Per-image selections, indexed by mSelectedImage - 1. In onClick, a value above 0 is treated
     * as a choice having been made.
     */
    private static ArrayList<Integer> mLstSelectedZoom = new ArrayList<>();
    private static ArrayList<Integer> mLstSelectedEffect = new ArrayList<>();
    private static ArrayList<Integer> mLstSelectedOverlay = new ArrayList<>();
    private static AppCompatSeekBar sb_zoom;

    private Dialog saveDialog;
    private AsyncTask save_task;

    private String savedfilepath = "";
    private String filename = "bitmap.png";
    private static HorizontalScrollView hv_scroll_effects;
    private String isFrom = "";
    private int mSelectedFrameNo = 1;
    private ArrayList<Bitmap> mLstTempImage = new ArrayList<>();
    private ArrayList<Bitmap> mLstFinalImage = new ArrayList<>();
    private static boolean isEffectApplied = false, isOverlayApplied = false;
    private ArrayList<GPUImage> mLstGPUEffectImage = new ArrayList<>();
    private boolean isOpenPermissionDial = false;
    private String mode = "frame";
    private static StickerView stickerView;

    private DownloadFrames framesDownloadTask = null;
    private File mDirAppCacheZIPPath;
    private FirebaseAnalytics mFirebaseAnalytics;

    private AlertDialog.Builder builder = null;
    private AlertDialog alertDialog = null;

    @Override
    public void onClick(View view) {
        Matrix matrix;

        switch (view.getId()) {

            case R.id.iv_back:
                onBackPressed();
                break;

            case R.id.iv_add_text:
                isFrom = "";
                removeSelection();

                Intent fontActivity = new Intent(mActivity, FontActivity.class);
                startActivity(fontActivity);
                overridePendingTransition(R.anim.right_in, R.anim.left_out);
                break;

            case R.id.iv_gallery:
                isFrom = "";
                openCameraGallery();
                break;

            case R.id.iv_save:
                // Disabled to block a second save from repeated taps. Only onResume enables it
                // again, and only when Share.RestartAppStorage returns true.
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

            case R.id.iv_effect:
                Log.e("onClick", "iv_effect");
                isFrom = "effect";
                hideBottomSubMenu();
                setEffectThumbRow();
                break;

            case R.id.iv_collage_bg:
                isFrom = "";
                hideBottomSubMenu();
                setCollageBGThumbRow();
                break;

            case R.id.iv_frames:
                Log.e("onClick", "iv_frame");

                isFrom = "";
                hideBottomSubMenu();
                setFramesThumbRow();
                break;

            case R.id.iv_overlay:
                Log.e("onClick", "iv_overlay");

                isFrom = "overlay";
                hideBottomSubMenu();
                setOverlayThumbRow();
                break;

            case R.id.iv_reset:
                AlertDialog.Builder builder = new AlertDialog.Builder(mActivity, R.style.MyAlertDialog);
                builder.setMessage(getString(R.string.reset_confirmation));
                builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        selectFrame(mSelectedFrameNo);
                    }
                });
                builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

                builder.show();
                break;

            case R.id.iv_control:
                isFrom = "";
                // Loads the stored zoom of the current image into the seek bar before the control
                // row is shown. With mSelectedImage at 1, this reads index 0.
                sb_zoom.setProgress(mLstSelectedZoom.get(mSelectedImage - 1));

                hideBottomSubMenu();
                showControlViewRow();
                break;

            case R.id.iv_control_left:
                if (selectedImageView() != null) {
                    matrix = selectedImageView().getCurrentImageMatrix();
                    if (matrix != null) {
                        // Moves the image by one pixel per tap. postTranslate applies after the
                        // existing transform, so the step is in view pixels regardless of the
                        // current zoom.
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

            case R.id.iv_control_top:
                if (selectedImageView() != null) {
                    matrix = selectedImageView().getCurrentImageMatrix();
                    if (matrix != null) {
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

            case R.id.iv_menu_collage_overlay:
                isFrom = "";
                hideBottomSubMenu();
                setCollageOverlayThumbRow();
                break;

            case R.id.iv_cancel:
                int index = mSelectedImage - 1;
                if (isFrom.equals("effect")) {
                    if (isEffectApplied) {
                        isEffectApplied = false;
                    }

                    // Only when both an effect and an overlay are selected for this image is its
                    // final bitmap put back to the temporary copy.
                    if (mLstSelectedOverlay.get(index) > 0 && mLstSelectedEffect.get(index) > 0) {
                        mLstFinalImage.set(index, mLstTempImage.get(index));
                    }
                } else if (isFrom.equals("overlay")) {
                    if (isOverlayApplied) {
                        isOverlayApplied = false;
                    }

                    if (mLstSelectedEffect.get(index) > 0 && mLstSelectedOverlay.get(index) > 0) {
                        mLstFinalImage.set(index, mLstTempImage.get(index));

                        // The GPU effect holder is given the restored bitmap, so later effect
                        // renders start from it rather than from the discarded result.
                        GPUImage effectGPUImage = mLstGPUEffectImage.get(index);
                        effectGPUImage.setImage(mLstFinalImage.get(index));
                        mLstGPUEffectImage.set(index, effectGPUImage);
                    }
                }

                System.gc();

                ll_menu.setVisibility(View.VISIBLE);
                // bottomDown is reused for three animations: the main menu slides up while the
                // background and cancel rows slide down.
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
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_locket_setup);
        mActivity = this;

        //Firebase Analytics
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getApplicationContext());

        findViews();

        initViews();

        // The storage file is created only when Share.RestartAppStorage returns true; onResume
        // uses the same gate.
        if (Share.RestartAppStorage(mActivity)) {
            createExternalStoragePrivateFile();
        }
    }

    /**
     * Only id 0 is handled: the frame-download progress dialog. Any other id yields no dialog.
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
                // Not cancelable, so back does not close it directly. DialogKeyListener asks for
                // confirmation instead.
                pDialog.setCancelable(false);

                //CANCEL DOWNLOAD DIALOG
                builder = new AlertDialog.Builder(mActivity);
                builder.setCancelable(true);
                builder.setMessage(getResources().getString(R.string.cancel_download_msg)).setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        //Cancelled Downloading
                        canceledDownload();
                        dialog.dismiss();
                    }
                }).setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).setIcon(android.R.drawable.ic_dialog_alert);
                alertDialog = builder.create();

                DialogKeyListener listener = new DialogKeyListener();
                pDialog.setOnKeyListener(listener);

                // Showing a window for a finishing activity throws, so the show is skipped in that
                // case.
                if (!mActivity.isFinishing()) {
                    pDialog.show();
                }

                // However this dialog closes, the download task is cancelled and cleared, and any
                // open cancel confirmation is closed with it.
                pDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        Log.e("onCreateDialog", "onDismiss");
                        try {
                            if (framesDownloadTask != null) {
                                framesDownloadTask.cancel(true);
                                framesDownloadTask = null;
                            }

                            if (alertDialog != null) {
                                if (alertDialog.isShowing())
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

    /**
     * onKey fires for both the down and up events of a key. The isShowing check keeps back from
     * opening the confirmation twice. Back returns false, while every other key returns true and
     * is consumed.
     */
    private class DialogKeyListener implements DialogInterface.OnKeyListener {
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            Log.e("onKeyDown: ", "onKeyDown");
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    Log.e("onKeyDown: ", "onKeyDown KEYCODE_BACK");
                    if (alertDialog != null && !alertDialog.isShowing()) {
                        alertDialog.show();
                    }
                    return false;
            }

            return true;
        }
    }

    /**
     * Runs replaceImage off the UI thread. Its exceptions are only logged, so onPostExecute still
     * clears the shared selection lists and calls startMasking.
     */
    private class ReplaceImage extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progress = Share.showProgress(mActivity, "");
            if (!mActivity.isFinishing()) {
                progress.show();
            }
        }

        @Override
        protected Void doInBackground(Void... arg0) {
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
            Share.selected_image_list.clear();
            Share.al_cropped_image.clear();

            startMasking();

            if (progress != null) {
                if (progress.isShowing()) {
                    progress.dismiss();
                }
            }
        }
    }

    /**
     * Request code 0 comes from saving and asks for storage. Code 1 comes from camera/gallery and
     * also asks for camera. An empty permission array means the request was interrupted, so
     * nothing is done.
     */
    @Override
    public void onRequestPermissionsResult(int request_code, String[] per, int[] grand) {
        int per_size = per.length;
        if (per_size == 0) {
            return;
        }

        Share.isAppOpenAdShow = false;

        boolean check_grant = true;
        if (grand.length > 0) {
            for (int result : grand) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    check_grant = false;
                    break;
                }
            }
        }

        if (!check_grant) {
            boolean descionStatus = false;
            Share.isAppOpenAdShow = false;
            for (String permission : per) {
                // When a rationale can be shown, the whole set for that request code is asked for
                // again at once. A permission with no rationale that is still not granted counts
                // as "never ask again".
                if (ActivityCompat.shouldShowRequestPermissionRationale(SingleLocketSetupActivity.this, permission)) {
                    Log.e("denied", permission);
                    if (request_code == 0) {
                        ActivityCompat.requestPermissions(SingleLocketSetupActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 0);
                    } else {
                        ActivityCompat.requestPermissions(SingleLocketSetupActivity.this, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
                    }
                } else if (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED) {
                    Log.e("allowed", permission);
                } else {
                    Log.e("set to never ask again", permission);
                    descionStatus = true;
                }
            }

            if (descionStatus) {
                Share.isAppOpenAdShow = false;
                // isOpenPermissionDial keeps a second settings dialog from stacking on the first.
                // Either button clears it.
                if (!isOpenPermissionDial) {
                    String str_per = "";
                    if (request_code == 1) {
                        str_per = "storage";
                    } else {
                        str_per = "storage and camera";
                    }
                    androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(SingleLocketSetupActivity.this).setTitle("Permissions Required").setMessage("Please allow permission for " + str_per).setNegativeButton("Ok", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            Share.isAppOpenAdShow = false;
                            dialog.dismiss();
                            isOpenPermissionDial = false;
                            // Opens this app's page in system settings, the only place a "never
                            // ask again" permission can still be granted.
                            Intent intentn = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", Uri.fromParts("package", getPackageName(), null));
                            intentn.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intentn);
                        }
                    }).setPositiveButton("Cancel", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            isOpenPermissionDial = false;
                        }
                    }).setCancelable(false);
                    androidx.appcompat.app.AlertDialog dialog = builder.create();
                    dialog.show();
                    isOpenPermissionDial = true;
                }
            }
        } else {
            // Everything granted: repeat the action that made the request.
            switch (request_code) {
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
        if (Share.RestartAppStorage(mActivity)) {
            iv_save.setEnabled(true);
            // The flag is cleared before the sticker is added, so a later resume does not add the
            // same symbol again.
            if (Share.isFromSymbol) {
                Log.e("onResume", "Share.isFromSymbol --> " + Share.isFromSymbol);

                Share.isFromSymbol = false;
                if (Share.SYMBOL != null) {
                    Uri imageUri = Uri.parse("android.resource://" + getPackageName() + "/drawable/" + Share.SYMBOL);
                    try {
                        // get input stream
                        InputStream ims = getContentResolver().openInputStream(imageUri);
                        // load drawable
                        Drawable d = Drawable.createFromStream(ims, imageUri.toString());
                        // add it to the sticker view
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
            // save_task is not cleared in this class, so once a save has started, every later
            // resume closes its dialog and calls viewSaveImage.
            if (save_task != null) {
                if (saveDialog != null && saveDialog.isShowing()) {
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
    protected void onPause() {
        super.onPause();

        // cancel(true) interrupts the write, and a cancelled AsyncTask skips onPostExecute.
        // viewSaveImage then runs from onResume instead.
        if (save_task != null) {
            save_task.cancel(true);
            if (!mActivity.isFinishing()) {
                if (saveDialog != null && saveDialog.isShowing()) {
                    saveDialog.dismiss();
                }
            }
        }
    }

    /**
     * Same teardown as onPause. Either one may run first, and repeating cancel on a cancelled task
     * has no further effect.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (save_task != null) {
            save_task.cancel(true);
            if (!mActivity.isFinishing()) {
                if (saveDialog != null && saveDialog.isShowing()) {
                    saveDialog.dismiss();
                }
            }
        }
    }

    /**
     * This function will scroll to clicked item
     */
    public void scrollCenterBarItem(View viewy) {
        int vLeft = (int) viewy.getX();
        int vRight = viewy.getWidth() / 2;
        hv_scroll_effects.smoothScrollTo(vLeft + vRight - hv_scroll_effects.getWidth() / 2, 0);
    }

    /**
     * Shows a spinner while the downloaded zip is extracted into the external cache directory.
     * Extraction starts only if the download task is still present and not cancelled. Closing the
     * spinner cancels and clears that task.
     */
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
                    if (framesDownloadTask != null) {
                        framesDownloadTask.cancel(true);
                        framesDownloadTask = null;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        if (framesDownloadTask != null && !framesDownloadTask.isCancelled()) {
            try {
                new UnZipTask().execute(mDirAppCacheZIPPath.getAbsolutePath(), getExternalCacheDir().toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Writes the given bitmap as a PNG named by filename into app-private storage. PNG is
     * lossless, so the quality value 100 has no effect. A write failure is only logged, and
     * onPostExecute still frees the bitmap and calls viewSaveImage.
     */
    public class saveImage extends AsyncTask<Void, Void, Void> {
        FileOutputStream outputStream = null;
        android.graphics.Bitmap bitmap;

        public saveImage(android.graphics.Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            saveDialog = Share.showProgress(mActivity, "");
            main_layout.setDrawingCacheEnabled(false);

            if (!mActivity.isFinishing()) {
                saveDialog.show();
            }
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            try {
                outputStream = openFileOutput(filename, MODE_PRIVATE);
                bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, outputStream);
                outputStream.close();

            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // saveDialog is assigned in onPreExecute, so it is set by the time this runs.
            if (saveDialog.isShowing()) {
                saveDialog.dismiss();
            }
            // The bitmap is released here, so nothing may use it after this call.
            freeBitmapMemory(bitmap);

            viewSaveImage();
        }
    }
}
