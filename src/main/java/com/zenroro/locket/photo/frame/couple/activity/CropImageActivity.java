/*
 * Hosts a MainFragment in R.id.container for cropping, starting from the first path in
 * Share.selected_image_list, which it copies into Share.imageUrl. When startResultActivity gets a
 * cropped bitmap, it saves the bitmap with Share.saveFaceInternalStorage and appends the saved
 * path to al_cropped_image, which it also publishes as Share.al_cropped_image. The next step
 * depends on the "from" extra together with Share.isFromStart or the "isFromStart" extra: either a
 * setup screen is started, or a result is set for the caller, and this activity finishes. The
 * double-locket start flow crops two images in one visit, tracked by is_first. The activity also
 * handles storage permission results, pointing the user to app settings when a permission is
 * permanently denied.
 */
package com.zenroro.locket.photo.frame.couple.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.android.gms.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.zenroro.locket.photo.frame.couple.LoveLocketFrameApplication;
import com.zenroro.locket.photo.frame.couple.R;
import com.zenroro.locket.photo.frame.couple.activity.doubleLocket.SetupActivity;
import com.zenroro.locket.photo.frame.couple.activity.pipCamera.PIPCameraSetupActivity;
import com.zenroro.locket.photo.frame.couple.activity.singleLocket.SingleLocketSetupActivity;
import com.zenroro.locket.photo.frame.couple.common.Share;
import com.zenroro.locket.photo.frame.couple.custom.SandboxView;
import com.zenroro.locket.photo.frame.couple.fragment.MainFragment;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

public class CropImageActivity extends AppCompatActivity {
    private static final String TAG = CropImageActivity.class.getSimpleName();


    /**
     * Starts true. The first doubleLocket crop in a fresh start sets it to false, so the second
     * call takes the branch that finishes.
     */
    public boolean is_first = true;

    /**
     * Keeps the settings dialog from being stacked when several permission results arrive before
     * it is closed.
     */
    boolean permissionDialogShown = false;

    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Static, so it holds whichever progress dialog was created last, across instances.
     */
    public static Dialog loading_dialog;
    public ArrayList<String> myList = new ArrayList<>();
    /**
     * Collects saved paths in crop order. The same list object is handed to
     * Share.al_cropped_image, so later additions show up there too.
     */
    public ArrayList<String> al_cropped_image = new ArrayList<>();
    public static Activity activity;
    private AdView adView;
    private boolean mIsFromStart = false;
    private String mFrom = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop_latest);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        activity = this;
        // On recreation the fragment manager restores the existing fragment; adding another here
        // would stack two.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.container, MainFragment.getInstance()).commit();
        }
        Share.loadAdsBanner(activity, adView);
        Log.e("selected_image_list", "--> " + Share.selected_image_list.size());
        if (Share.selected_image_list.size() > 0) {
            // myList becomes the same list object as Share.selected_image_list. Clearing the
            // shared list later also empties myList, which is why the second path is read before
            // any clear.
            myList = Share.selected_image_list;
            Share.imageUrl = "";
            Share.imageUrl = myList.get(0);
            Log.e("imageUrl", "--> " + Share.imageUrl);
        }
        if (this.getIntent() != null && this.getIntent().hasExtra("isFromStart")) {
            mIsFromStart = this.getIntent().getBooleanExtra("isFromStart", false);
        }

        if (this.getIntent() != null && this.getIntent().hasExtra("from")) {
            mFrom = this.getIntent().getStringExtra("from");
        }
    }

    /**
     * Encodes the bitmap as PNG and then Base64. PNG is lossless, so the quality value has no
     * effect. Base64.DEFAULT inserts line breaks into the output.
     */
    public static String BitMapToString(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte[] b = baos.toByteArray();

        String encodedImage = Base64.encodeToString(b, Base64.DEFAULT);

        return encodedImage;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Disables the fragment's Done button so that a second tap cannot start another save while
     * this one runs. If no fragment or view exists yet, it does nothing.
     */
    private void disableDoneButton() {
        Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.container);
        Log.e("TAG", "currentFragment --> " + currentFragment);

        if (currentFragment != null) {
            Log.e("loaded", "MainFragment");
            View view = currentFragment.getView();
            if (view != null) {
                TextView buttonDone = view.findViewById(R.id.buttonDone);
                buttonDone.setEnabled(false);
            }
        }
    }

    /**
     * Disables Done, clears the shared album list, then branches on mFrom. An unknown mFrom
     * returns early, with no finish, no transition, and the Done button still disabled.
     */
    public void startResultActivity(final Bitmap finalBitmap) {

        disableDoneButton();

        Share.albumImages.clear();

        Log.e("startResultActivity: ", "mFrom ==> " + mFrom);

        switch (mFrom) {
            case "doubleLocket":
                Log.e("startResultActivity", "Share.isFromStart --> " + Share.isFromStart);
                if (Share.isFromStart) {
                    if (is_first) {
                        // runOnUiThread runs the block at once when already on the main thread and
                        // posts it otherwise; it shows a progress dialog unless the activity is
                        // finishing.
                        runOnUiThread(new Runnable() {
                            public void run() {
                                loading_dialog = Share.showProgress(activity, "");
                                if (!isFinishing()) {
                                    loading_dialog.show();
                                }
                            }
                        });
                        Share.final_bitmap1 = finalBitmap;
                        // The next crop moves on to the second selected path, so this route needs
                        // at least two selections; with only one, get(1) throws.
                        Share.imageUrl = myList.get(1);
                        String imgurlAfterCrop = Share.saveFaceInternalStorage(activity, finalBitmap, "one");
                        al_cropped_image.add(imgurlAfterCrop);
                        // Another MainFragment is added on top in the same container, after
                        // Share.imageUrl has moved to the second path. The second crop then
                        // reaches the else branch, because is_first is now false.
                        getSupportFragmentManager().beginTransaction().add(R.id.container, MainFragment.getInstance()).commit();
                        is_first = false;

                    } else {
                        // Second crop: the shared selection is cleared (which also empties
                        // myList), the counter is reset, and the image is saved as "two" after the
                        // first one.
                        Share.selected_image_list.clear();
                        Share.clickcount = 0;
                        Share.final_bitmap2 = finalBitmap;
                        String urlAfterCrop = Share.saveFaceInternalStorage(activity, finalBitmap, "two");
                        al_cropped_image.add(urlAfterCrop);
                        // The two paths go to SetupActivity both as the "cropfile" extra and
                        // through Share.al_cropped_image.
                        Intent intent = new Intent(CropImageActivity.this, SetupActivity.class);
                        intent.putStringArrayListExtra("cropfile", al_cropped_image);
                        Share.al_cropped_image = al_cropped_image;
                        startActivity(intent);

                        finish();
                    }
                } else {
                    // Not a fresh start, so one existing image is being replaced.
                    // Share.isSelectFirstImage picks the slot: true writes temp_bitmap1,
                    // final_bitmap1 and "one"; false writes the second slot and "two".
                    Share.selected_image_list.clear();
                    Share.clickcount = 0;
                    Share.isFromPickup = false;
                    Log.e("startResultActivity", "Share.isFirstSticker --> " + Share.isFirstSticker);
                    String urlAfterCrop;
                    if (Share.isSelectFirstImage) {
                        SandboxView.temp_bitmap1 = finalBitmap;
                        Share.final_bitmap1 = finalBitmap;
                        urlAfterCrop = Share.saveFaceInternalStorage(activity, finalBitmap, "one");
                    } else {
                        SandboxView.temp_bitmap2 = finalBitmap;
                        Share.final_bitmap2 = finalBitmap;
                        urlAfterCrop = Share.saveFaceInternalStorage(activity, finalBitmap, "two");
                    }
                    al_cropped_image.add(urlAfterCrop);
                    Share.al_cropped_image = al_cropped_image;

                    // Finishes without calling setResult; the caller picks up the new bitmap
                    // through the shared fields.
                    finish();
                }
                break;

            case "singleLocket":
                Log.e("startResultActivity: ", "mIsFromStart ==> " + mIsFromStart);
                Intent intent;
                // Not from start: save, return RESULT_CANCELED with an empty intent, and let the
                // caller read the path from Share.al_cropped_image.
                if (!mIsFromStart) {
                    String urlAfterCrop = Share.saveFaceInternalStorage(activity, finalBitmap, "one");
                    al_cropped_image.add(urlAfterCrop);
                    Share.al_cropped_image = al_cropped_image;
                    Log.e("startResultActivity: ", "elseShare.al_cropped_image ==> " + Share.al_cropped_image.get(0));
                    intent = new Intent();
                    setResult(Activity.RESULT_CANCELED, intent);
                } else {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            loading_dialog = Share.showProgress(activity, "");
                            if (!isFinishing()) {
                                loading_dialog.show();
                            }
                        }
                    });
                    String urlAfterCrop = Share.saveFaceInternalStorage(activity, finalBitmap, "one");
                    al_cropped_image.add(urlAfterCrop);
                    Share.al_cropped_image = al_cropped_image;
                    // Dismisses only a dialog that is still showing on a live activity; otherwise
                    // the dialog is left as is.
                    if (!activity.isFinishing() && loading_dialog != null && loading_dialog.isShowing()) {
                        loading_dialog.dismiss();
                    }

                    intent = new Intent(CropImageActivity.this, SingleLocketSetupActivity.class);
                    intent.putStringArrayListExtra("cropfile", al_cropped_image);
                    startActivity(intent);
                }

                // Both singleLocket branches finish this activity here.
                finish();
                break;
            case "pipCamera":
                Log.e("startResultActivity: ", "mIsFromStart ==> " + mIsFromStart);
                // Same pattern as singleLocket, except PIPCameraSetupActivity gets no "cropfile"
                // extra and reads the path only through Share.al_cropped_image.
                if (!mIsFromStart) {
                    Log.e("startResultActivity: ", "else");
                    String urlAfterCrop = Share.saveFaceInternalStorage(activity, finalBitmap, "one");
                    al_cropped_image.add(urlAfterCrop);
                    Share.al_cropped_image = al_cropped_image;
                    intent = new Intent();
                    setResult(Activity.RESULT_CANCELED, intent);
                } else {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            loading_dialog = Share.showProgress(activity, "");
                            if (!isFinishing()) {
                                loading_dialog.show();
                            }
                        }
                    });
                    String urlAfterCrop = Share.saveFaceInternalStorage(activity, finalBitmap, "one");
                    al_cropped_image.add(urlAfterCrop);
                    Share.al_cropped_image = al_cropped_image;
                    if (!activity.isFinishing() && loading_dialog != null && loading_dialog.isShowing()) {
                        loading_dialog.dismiss();
                    }

                    intent = new Intent(CropImageActivity.this, PIPCameraSetupActivity.class);
                    startActivity(intent);
                }
                finish();
                break;

            default:
                return;
        }

        // Reached only after a handled case, since the default case returns first.
        overridePendingTransition(R.anim.right_in, R.anim.left_out);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        // An empty permissions array means the request was interrupted, so nothing is evaluated.
        if (permissions.length == 0) {
            return;
        }

        Share.isAppOpenAdShow = false;

        boolean allPermissionClear = true;

        // With empty grantResults, allPermissionClear stays true and the request counts as
        // granted.
        if ((grantResults.length > 0)) {
            for (int grantResult : grantResults) {
                if (grantResult != PackageManager.PERMISSION_GRANTED) {
                    allPermissionClear = false;
                    break;
                }
            }
        }

        if (!allPermissionClear) {
            Share.isAppOpenAdShow = false;
            boolean somePermissionsForeverDenied = false;
            for (String permission : permissions) {
                // Rationale is true only after an ordinary denial, so both storage permissions are
                // requested again. This can happen once per refused permission in the loop.
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                    //denied
                    Log.e("denied", permission);
                    ActivityCompat.requestPermissions(this, new String[]{
                            android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            android.Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
                } else {
                    // No rationale and not granted means the user chose never to be asked again;
                    // only the settings screen can change that.
                    if (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED) {
                        //allowed
                        Log.e("allowed", "permission ====>" + permission);
                    } else {
                        //set to never ask again
                        Log.e("set to never ask again", permission);
                        somePermissionsForeverDenied = true;
                    }
                }
            }
            if (somePermissionsForeverDenied) {
                Share.isAppOpenAdShow = false;
                if (!permissionDialogShown) {
                    // When Share.msg is empty, the dialog text falls back to "camera".
                    if (Share.msg.equals("")) {
                        Share.msg = "camera";
                    }
                    final AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle("Permissions Required")
                            .setMessage("Please allow permission" + " for " + Share.msg)
                            .setNegativeButton("Ok", (dialog, which) -> {
                                Share.isAppOpenAdShow = false;
                                dialog.dismiss();
                                permissionDialogShown = false;
                                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", getPackageName(), null));
                                // The settings screen is started in its own task.
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                            })
                            .setPositiveButton("Cancel", (dialog, which) -> {
                                permissionDialogShown = false;
                            })
                            .setCancelable(false)
                            .create()
                            .show();
                    // The flag is set after show() and reset by either button, so a new dialog can
                    // appear only after this one is closed.
                    permissionDialogShown = true;
                }
            }

        } else {
            /*All Permission allowed*/
            if (requestCode == 1) {
                Log.e("TAG", "Permission Allowed");
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Preloads an ad on each resume if none is loaded yet.
        if (!LoveLocketFrameApplication.getInstance().isLoaded()) {
            LoveLocketFrameApplication.getInstance().LoadAds();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
