package com.zenroro.locket.photo.frame.couple.activity.doubleLocket;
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
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.zenroro.locket.photo.frame.couple.R;
import com.zenroro.locket.photo.frame.couple.activity.quotes.FontActivity;
import com.zenroro.locket.photo.frame.couple.common.Share;
import com.zenroro.locket.photo.frame.couple.model.DimensionsModel;
import java.util.ArrayList;

import jp.co.cyberagent.android.gpuimage.GPUImage;

public class SetupActivity extends AppCompatActivity implements View.OnClickListener {

    public static Activity activity;
    public static boolean isEffectFlag1;
    public static boolean isEffectFlag2;
    public static ImageView iv_cancel;
    public static ImageView iv_control_bottom;
    public static ImageView iv_control_left;
    public static ImageView iv_control_right;
    public static ImageView iv_control_top;
    public static ImageView iv_effect;
    public static ImageView iv_reset;
    public static LinearLayout ll_cancel;
    public static LinearLayout ll_menu;
    public static LinearLayout ll_overlay_opacity;
    public static LinearLayout ll_zoom;
    public static int mSetZoom1;
    public static int mSetZoom2;
    public static RelativeLayout rl_background;
    public static AppCompatSeekBar sb_zoom;
    private ImageView iv_add_text;
    private ImageView iv_back;
    private ImageView iv_control;
    private ImageView iv_frames;
    private ImageView iv_gallery;
    private ImageView iv_image_swap;
    private ImageView iv_overlay;
    private ImageView iv_save;
    private ImageView iv_symbol;
    AsyncTask asyncTask;
    Dialog loadingDialog;
    GPUImage gpuImage1,gpuImage2;
    private String option_name = "";
    private String isFrom = "";
    private boolean isEffectApplied1 = false;
    private boolean isEffectApplied2 = false;
    private boolean isOverlayApplied1 = false;
    private boolean isOverlayApplied2 = false;
    private boolean isOverlayFlag1 = false;
    private boolean isOverlayFlag2 = false;
    private int selected_frame_no = 1;
    private Bitmap mTempBitmap1 = null;
    private Bitmap mTempBitmap2 = null;
    private boolean isOpenPermissionDial = false;
    float scale = 1.0f;
    ArrayList<DimensionsModel> dimensionsModels = new ArrayList<>();
    private DownloadFrames framesDownloadTask = null;
    private FirebaseAnalytics mFirebaseAnalytics;

    private ProgressDialog pDialog;

    /**
     * Consumes every key except Back. The progress dialog is not cancelable, so Back never closes
     * it; it only opens the cancel-download confirmation.
     */
    private class DialogKeyListener implements DialogInterface.OnKeyListener {
        @Override
        public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
            Log.e("onKeyDown: ", "onKeyDown");
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                // Back key asks whether to cancel the download
                Log.e("onKeyDown: ", "onKeyDown KEYCODE_BACK");
                if (alertDialog != null && !alertDialog.isShowing()) {
                    alertDialog.show();
                }
                // Returning false leaves Back unconsumed, but the non-cancelable progress dialog
                // still stays open.
                return false;
            }
            return true;
        }
    }

    AlertDialog.Builder alertDialogBuilder = null;
    AlertDialog alertDialog = null;

    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            // Id 0 is the frames download dialog. It shows 0 to 100 progress and comes with a
            // Yes/No confirmation for cancelling.
            case 0:
                pDialog = new ProgressDialog(this);
                pDialog.setIndeterminate(false);
                pDialog.setMax(100);
                pDialog.setProgress(0);
                pDialog.setMessage("Downloading locket frames. Please wait...");
                pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                // Back cannot dismiss this dialog. DialogKeyListener turns a Back press into the
                // cancel confirmation instead.
                pDialog.setCancelable(false);

                // create alertdialog
                alertDialogBuilder = new AlertDialog.Builder(activity);
                alertDialogBuilder.setCancelable(true);
                alertDialogBuilder.setMessage(getResources().getString(R.string.cancel_download_msg))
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
                alertDialog = alertDialogBuilder.create();

                DialogKeyListener key = new DialogKeyListener();
                pDialog.setOnKeyListener(key);
                // Skipped while the activity is finishing, so nothing is shown on a window that is
                // going away.
                if (!activity.isFinishing()) {
                    pDialog.show();
                }
                // Any dismissal of the progress dialog cancels and drops the download task. It
                // also closes the confirmation if that is still open.
                pDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        Log.e("onCreateDialog", "onDismiss");
                        try {
                            if (framesDownloadTask != null) {
                                framesDownloadTask.cancel(true);
                                framesDownloadTask = null;
                            }
                            if (!activity.isFinishing()) {
                                if (alertDialog != null && alertDialog.isShowing()) {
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


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the static reference so the destroyed activity is not held. Code that reads
        // SetupActivity.activity must expect null after this.
        activity = null;
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_frame_setup);

        // Assigned before findViews and initViews, so anything reached from them that reads
        // activity finds this instance.
        activity = this;
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getApplicationContext());
        findViews();
        initViews();

        if (Share.RestartAppStorage(activity)) {
            createExternalStoragePrivateFile();
        }

    }

    private Animation bottomDown;

    @Override
    public void onClick(View v) {
        Matrix m;
        switch (v.getId()) {


            // The arrow controls move the selected image by 1 pixel per tap. postTranslate applies
            // after the current transform, so the step is in view pixels whatever the zoom.
            // Nothing happens when no image is selected or it has no matrix.
            case R.id.iv_control_left:
                if (selectedImageView() != null ) {
                    m = selectedImageView().getCurrentImageMatrix();
                    if (m != null) {
                        m.postTranslate(-1, 0);
                        selectedImageView().setCurrentImageMatrix(m);
                    }
                }
                break;

            case R.id.iv_control_top:
                if (selectedImageView() != null) {
                    m = selectedImageView().getCurrentImageMatrix();
                    if (m != null) {
                        m.postTranslate(0, -1);
                        selectedImageView().setCurrentImageMatrix(m);
                    }

                }
                break;

            case R.id.iv_control_right:
                if (selectedImageView() != null) {
                    m = selectedImageView().getCurrentImageMatrix();
                    if (m != null) {
                        m.postTranslate(1, 0);
                        selectedImageView().setCurrentImageMatrix(m);
                    }

                }
                break;

            case R.id.iv_control_bottom:
                if (selectedImageView() != null) {
                    m = selectedImageView().getCurrentImageMatrix();
                    if (m != null) {
                        m.postTranslate(0, 1);
                        selectedImageView().setCurrentImageMatrix(m);
                    }

                }
                break;

            // Cancel in effect mode drops the pending effect flags. In overlay mode it drops the
            // pending overlay flags. When both an effect and an overlay are applied to an image,
            // its saved temp bitmap is restored as the final bitmap. In overlay mode that bitmap
            // is also reloaded into its GPUImage.
            case R.id.iv_cancel:
                if (isFrom.equals("effect")) {
                    if (isEffectFlag1) {
                        isEffectFlag1 = false;

                    }
                    if (isEffectFlag2) {
                        isEffectFlag2 = false;
                    }
                    if (isOverlayApplied1 && isEffectApplied1) {
                        Share.final_bitmap1 = mTempBitmap1;
                    }
                    if (isOverlayApplied2 && isEffectApplied2) {
                        Share.final_bitmap2 = mTempBitmap2;
                    }

                } else if (isFrom.equals("overlay")) {
                    if (isOverlayFlag1) {
                        isOverlayFlag1 = false;
                    }
                    if (isOverlayFlag2) {
                        isOverlayFlag2 = false;
                    }
                    if (isEffectApplied1 && isOverlayApplied1) {
                        Share.final_bitmap1 = mTempBitmap1;
                        gpuImage1.setImage(Share.final_bitmap1);
                    }
                    if (isEffectApplied2 && isOverlayApplied2) {
                        Share.final_bitmap2 = mTempBitmap2;
                        gpuImage2.setImage(Share.final_bitmap2);

                    }
                }
                // The menu slides back up while the background and cancel rows slide down. Each
                // animation is started before its view is hidden, so it plays on the view as it
                // leaves. The opacity and zoom rows are hidden at once.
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

            case R.id.iv_back:
                onBackPressed();
                break;

            case R.id.iv_gallery:
                // isFrom is reset here so a later cancel does not undo effect or overlay state.
                isFrom = "";
                if (canSelectPhoto()) {
                    option_name = "choose_image";
                    openCameraGallery();
                }
                break;
            case R.id.iv_add_text:
                isFrom = "";
                removeSelection();
                startActivity(new Intent(activity, FontActivity.class));
                overridePendingTransition(R.anim.right_in, R.anim.left_out);
                break;
            case R.id.iv_control:
                isFrom = "";
                if (canSelectPhoto()) {
                    // Sets the zoom seek bar to the stored zoom of whichever image is selected,
                    // mSetZoom1 or mSetZoom2.
                    if (isSelectFirstImage()){
                        sb_zoom.setProgress(mSetZoom1);

                    }else  sb_zoom.setProgress(mSetZoom2);
                    hideBottomSubMenu();
                    showControlViewRow();
                }
                break;
            case R.id.iv_image_swap:
                new swapComponents().execute();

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
            case R.id.iv_frames:
                Log.e("onClick", "iv_frame");
                isFrom = "";
                hideBottomSubMenu();
                setFramesThumbRow();
                break;
            case R.id.iv_symbol:
                Log.e("onClick", "iv_symbol");
                isFrom = "";
                removeSelection();
                hideBottomSubMenu();
                setStrickerViews();
                break;
            case R.id.iv_reset:

                // This local builder hides the alertDialog field inside this case.
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity, R.style.MyAlertDialog);
                alertDialog.setMessage(getString(R.string.reset_confirmation)).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.cancel();
                        // Reset re-applies the frame that is currently selected instead of moving
                        // to another frame.
                        selectFrame(selected_frame_no);

                    }
                }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.cancel();
                    }
                });
                alertDialog.show();
                break;
            case R.id.iv_save:
                // Disabled before saving starts, so repeated taps do not call openSaveImage again
                // until the button is enabled.
                iv_save.setEnabled(false);
                isFrom = "";
                option_name = "save";
                openSaveImage();
                break;
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        // A pending task is cancelled when the screen leaves the foreground. Its loading dialog is
        // closed unless the activity is finishing.
        if (asyncTask != null) {
            asyncTask.cancel(true);
            if (!activity.isFinishing()) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // An empty permissions array means the request was interrupted with no answer, so nothing
        // is done.
        if (permissions.length == 0) {
            return;
        }
        Share.isAppOpenAdShow = false;
        boolean allPermissionsGranted = true;
        // All results must be PERMISSION_GRANTED to continue. One denial marks the whole request
        // as failed.
        if (grantResults.length > 0) {
            for (int grantResult : grantResults) {
                if (grantResult != PackageManager.PERMISSION_GRANTED) {
                    allPermissionsGranted = false;
                    break;
                }
            }
        }

        if (!allPermissionsGranted) {
            boolean somePermissionsForeverDenied = false;
            Share.isAppOpenAdShow = false;

            for (String permission : permissions) {
                // If a rationale can still be shown, the same set is requested again with the same
                // code. Code 0 is storage only. Any other code adds the camera permission and uses
                // code 1.
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                    //denied
                    Log.e("denied", permission);
                    if (requestCode == 0) {
                        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 0);
                    } else {
                        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
                    }
                } else {
                    // No rationale and not granted is treated as "never ask again". Only the
                    // settings screen can grant it now.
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
                // open setting permission window
                if (!isOpenPermissionDial) {
                    String permiession_title = "";
                    if (requestCode == 0) {
                        permiession_title = "storage";
                    } else {
                        permiession_title = getPermissionTitle();
                    }
                    new androidx.appcompat.app.AlertDialog.Builder(this)
                            .setTitle("Permissions Required")
                            .setMessage("Please allow permission for " + permiession_title)
                            .setNegativeButton("Ok", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Share.isAppOpenAdShow = false;
                                    dialog.dismiss();
                                    isOpenPermissionDial = false;
                                    final Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).setData(Uri.fromParts("package", getPackageName(), null));
                                    // NEW_TASK launches the settings page as a separate task.
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(intent);
                                }
                            })
                            .setPositiveButton("Cancel", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    isOpenPermissionDial = false;
                                }
                            }).setCancelable(false)
                            .create().show();
                    isOpenPermissionDial = true;
                }
            }
        } else {
            // Once everything is granted, the action that asked is retried: code 0 saves, code 1
            // opens the camera or gallery.
            if (requestCode == 0) {
                openSaveImage();
            } else if (requestCode == 1) {
                openCameraGallery();
            }
        }
    }

}
