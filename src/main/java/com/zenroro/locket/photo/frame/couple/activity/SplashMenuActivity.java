/*
 * Runs the app's main menu. Six image tiles lead to single locket, double locket,
 * picture-in-picture camera, collage, saved photos, and either ad removal or app sharing. Each
 * entry method checks permissions under a request code from 0 to 6. If a permission must be asked
 * for, onRequestPermissionsResult later calls the same entry method again for that code. Camera
 * results come back through onActivityResult, which adds file paths to Share.selected_image_list
 * until Share.neededImages is reached and then opens CropImageActivity. A BillingProcessor handles
 * the ad-removal purchase, back presses show a rating or exit dialog, and each resume may copy a
 * bundled database.
 */
package com.zenroro.locket.photo.frame.couple.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.google.android.gms.ads.NativeExpressAdView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.hsalf.smilerating.SmileRating;
import com.zenroro.locket.photo.frame.couple.LoveLocketFrameApplication;
import com.zenroro.locket.photo.frame.couple.R;
import com.zenroro.locket.photo.frame.couple.activity.doubleLocket.SetupActivity;
import com.zenroro.locket.photo.frame.couple.activity.photoCollage.CollageSelectionActivity;
import com.zenroro.locket.photo.frame.couple.activity.photoCollage.SetupFiveCollageActivity;
import com.zenroro.locket.photo.frame.couple.activity.photoCollage.SetupFourCollageActivity;
import com.zenroro.locket.photo.frame.couple.activity.photoCollage.SetupSixCollageActivity;
import com.zenroro.locket.photo.frame.couple.activity.photoCollage.SetupThreeCollageActivity;
import com.zenroro.locket.photo.frame.couple.activity.photoCollage.SetupTwoCollageActivity;
import com.zenroro.locket.photo.frame.couple.activity.singleLocket.SingleLocketSetupActivity;
import com.zenroro.locket.photo.frame.couple.common.NativeAdvanceHelper;
import com.zenroro.locket.photo.frame.couple.common.NetworkManager;
import com.zenroro.locket.photo.frame.couple.common.Share;
import com.zenroro.locket.photo.frame.couple.common.SharedPrefs;
import com.zenroro.locket.photo.frame.couple.custom.DisplayMetricsHandler;
import com.zenroro.locket.photo.frame.couple.custom.RateDialog;
import com.zenroro.locket.photo.frame.couple.database.DBAdapter;
import com.zenroro.locket.photo.frame.couple.database.ImportDatabase;
import com.zenroro.locket.photo.frame.couple.library_feedback.FeedbackUtils;
import com.mvc.imagepicker.ImagePicker;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class SplashMenuActivity extends Activity implements View.OnClickListener, BillingProcessor.IBillingHandler {


    /**
     * Set in CopyDB.onPreExecute to a stream over the bundled favDB.sql asset, just before
     * ImportDatabase.copyDataBaseMenu() is called; that method takes no arguments, so it is handed
     * no stream directly.
     */
    public static InputStream databaseInputStream1 = null;
    /**
     * Entries the exit dialog's yes button opens in turn, indexed by the "URL_INDEX" preference.
     * With a single entry the index is saved back as 0 every time.
     */
    public static String[] EXIT_URLs = new String[]{"https://play.google.com/store/apps/developer?id=Example+Studio",};
    /**
     * Holds the most recently chosen exit entry. The ActivityNotFoundException handler in
     * openExitDialog retries with this value.
     */
    public static String EXIT_URL = EXIT_URLs[0];
    private static final String TAG = SplashMenuActivity.class.getSimpleName();
    /**
     * Assigned in findViews; setListeners and loadCustomAds dereference them, so findViews must
     * run before initView.
     */
    private ImageView ivSingleLocket, ivDoubleLocket, ivPhotoCollage, ivPipCamera, ivMyCreation, ivRemoveAds;
    /**
     * Created in initView. onPause, onResume and onDestroy forward to it, so they depend on
     * initView having run in onCreate.
     */
    private NativeExpressAdView mNativeExpressAdView;
    private List<String> listPermissionsNeeded = new ArrayList<>();
    private int STORAGE_PERMISSION_CODE = 23;
    /**
     * True while the "Permissions Required" dialog is up. Entry methods check it so they neither
     * launch screens nor stack permission requests behind that dialog; either dialog button resets
     * it.
     */
    boolean permissionDialogShown = false;
    private String perMessage = "";
    /**
     * Created and initialized in initView; purchaseItem starts purchases through it, and
     * onActivityResult passes results to it.
     */
    BillingProcessor billingProcessor;
    /**
     * Built with this at field initialization, before onCreate runs; CopyDB uses it only to open
     * and close the database.
     */
    final DBAdapter dbAdapter = new DBAdapter(this);
    /**
     * Shared between purchaseItem, which creates it, and onProductPurchased, which dismisses it if
     * it is still showing.
     */
    ProgressDialog progressDialog;
    /**
     * Filled from string resources in initView. licenseKey configures the BillingProcessor, and
     * adsProductKey is the product purchased for ad removal.
     */
    String adsProductKey = "", licenseKey = "";
    /**
     * Set to this at the start of onCreate and used as the context for dialogs and billing; it is
     * null before onCreate.
     */
    private Activity mActivity;
    /**
     * Limits the rating dialog to one back press per activity instance; later back presses fall
     * through to the exit dialog.
     */
    private boolean isRateDialogShown = false;
    private FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Names the feature the camera flow serves: "singleLocket", "doubleLocket" or "pipCamera".
     * picFromCamera uses it to choose the ImagePicker call, and onActivityResult passes it to
     * CropImageActivity as "from". An empty value makes picFromCamera do nothing.
     */
    private String mClicked = "";
    private int mRequestCode = 0;
    private Boolean flagForOpenTurnByTurn = true;


    /**
     * Closes the menu with a slide animation that mirrors the right-in/left-out animation used
     * when opening screens.
     */
    private void backActivity() {
        finish();
        overridePendingTransition(R.anim.left_in, R.anim.right_out);
    }

    /**
     * Initializing views and listener
     */


    private void initView() {

        // Both keys are read before the BillingProcessor is built, because its constructor needs
        // licenseKey.
        adsProductKey = getString(R.string.ads_product_key);
        licenseKey = getString(R.string.licenseKey);

        mNativeExpressAdView = new NativeExpressAdView(this);
        // mActivity must already be set, which onCreate does before calling initView. Billing
        // callbacks arrive through this activity's IBillingHandler methods.
        billingProcessor = new BillingProcessor(mActivity, licenseKey, this);
        billingProcessor.initialize();

        // Requires the views from findViews; a null tile here would throw a NullPointerException.
        setListeners();
        loadCustomAds();

        System.gc();
        Runtime.getRuntime().gc();

    }

    /**
     * Sets the last tile to either the remove-ads icon or the share-app icon, using the same
     * Share.isNeedToAdShow test that onClick uses for iv_remove_ads, so the icon and the action
     * stay in step. Called from initView, onResume and removeAds.
     */
    private void loadCustomAds() {
        if (Share.isNeedToAdShow(getApplicationContext())) {

            Log.e("onCreate: ", "if");

            ivRemoveAds.setImageResource(R.drawable.ic_menu_remove_ads);
        } else {

            Log.e("onCreate: ", "else");

            ivRemoveAds.setImageResource(R.drawable.ic_menu_share_app);
            ivRemoveAds.setEnabled(true);
        }
    }

    /**
     * Overrides method used to gives the result whether the permission given or not
     *
     * @param requestCode  Unique code to identify which resources
     * @param permissions  Give the list of permissions
     * @param grantResults Response from user
     */


    @Override
    public void onRequestPermissionsResult(final int requestCode, String permissions[], final int[] grantResults) {

        // Android delivers empty arrays when the permission interaction is interrupted; the method
        // then does nothing and waits for the user to tap again.
        if (permissions.length == 0) {
            return;
        }
        Share.isAppOpenAdShow = false;

        // Starts as true, so an empty grantResults with non-empty permissions is treated as fully
        // granted and goes to the dispatch branch.
        boolean allPermissionsGranted = true;

        if (grantResults.length > 0) {
            for (int grantResult : grantResults) {
                if (grantResult != PackageManager.PERMISSION_GRANTED) {
                    allPermissionsGranted = false;
                    break;
                }
            }
        }

        // Each permission in the request ends in one of three outcomes. If a rationale may be
        // shown, it is requested again at once under the same code. If it is already granted, it
        // is only logged. Otherwise it counts as permanently denied, because the system offers no
        // rationale and the permission is not granted.
        if (!allPermissionsGranted) {
            Share.isAppOpenAdShow = false;
            boolean somePermissionsForeverDenied = false;
            for (String permission : permissions) {
                Log.e("TAG", "Permisssions==>" + permission);

                if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {

                    Log.e("denied", permission);

                    // Codes 0, 1, 2, 4, 5 and 6 ask again for both storage permissions, and code 3
                    // asks again for the camera. Because this runs inside the loop, two denied
                    // storage permissions lead to two request calls.
                    switch (requestCode) {
                        case 0:
                        case 1:
                        case 2:
                        case 4: {

                            ActivityCompat.requestPermissions(this, new String[]{
                                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                            Manifest.permission.READ_EXTERNAL_STORAGE
                                    },
                                    requestCode);
                            break;
                        }

                        case 5: {

                            ActivityCompat.requestPermissions(this, new String[]{
                                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                            Manifest.permission.READ_EXTERNAL_STORAGE
                                    },
                                    requestCode);
                            break;
                        }

                        case 6: {

                            ActivityCompat.requestPermissions(this, new String[]{
                                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                            Manifest.permission.READ_EXTERNAL_STORAGE
                                    },
                                    requestCode);
                            break;
                        }

                        case 3: {
                            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA},
                                    requestCode);
                            break;
                        }
                    }
                } else if (ContextCompat.checkSelfPermission(this, permission) ==
                        PackageManager.PERMISSION_GRANTED) {
                    Log.e("allowed", permission);
                } else {

                    Log.e("set to never ask again", permission);
                    somePermissionsForeverDenied = true;
                }
            }
            // Permanently denied permissions can only be changed in system settings, so a dialog
            // pointing there is shown. permissionDialogShown keeps a second result from opening a
            // second copy.
            if (somePermissionsForeverDenied) {
                Share.isAppOpenAdShow = false;
                if (!permissionDialogShown) {
                    // Maps the code to the word shown to the user. Example: code 5 (collage) gives
                    // "Please allow permission for storage.", and code 3 gives "camera".
                    String type = "camera";
                    switch (requestCode) {
                        case 0:
                        case 1:
                        case 2:
                        case 4:
                        case 5:
                        case 6:
                            type = "storage";
                            break;

                        case 3:
                            type = "camera";
                            break;
                    }
                    // The "Ok" label sits on the negative button and opens this app's details
                    // screen in Settings; the "Cancel" label sits on the positive button and only
                    // clears the flag. Because the dialog cannot be cancelled, one of the two
                    // buttons must be tapped, and both reset permissionDialogShown.
                    androidx.appcompat.app.AlertDialog alertDialog = new androidx.appcompat.app.AlertDialog.Builder(this)
                            .setTitle("Permissions Required")
                            .setMessage("Please allow permission for " + type + ".")
                            .setNegativeButton("Ok", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Share.isAppOpenAdShow = false;
                                    dialog.dismiss();
                                    permissionDialogShown = false;

                                    Intent appSettialogShowningsIntent = new Intent(
                                            Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                            Uri.fromParts("package", getPackageName(), null));
                                    appSettialogShowningsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(appSettialogShowningsIntent);
                                }
                            })
                            .setPositiveButton("Cancel", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    permissionDialogShown = false;
                                }
                            })
                            .setCancelable(false)
                            .create();
                    alertDialog.show();
                    // Set after show so entry methods called while the dialog is visible stop at
                    // their permissionDialogShown check.
                    permissionDialogShown = true;
                }
            }
        } else {

            // On a grant, control returns to the entry method for the code. That method calls
            // checkAndRequestPermissions again, which now returns true. Code 3 goes to
            // picFromCamera, which reads the mClicked value set before the original request.
            switch (requestCode) {
                case 0:
                case 1:
                case 2: {
                    openGallery(requestCode);
                    break;
                }
                case 5: {
                    selectCollage();
                    break;
                }
                case 6: {
                    openAlbum();
                    break;
                }
                case 3: {
                    picFromCamera();
                    break;
                }
                case 4: {
                    picImageFromGalleryDialog();
                    break;
                }
            }
        }
    }

    /**
     * Used to check whether permission given or not
     *
     * @param requestCode Unique code to identify which resources
     * @return true if the needed permission is given, else requests it and returns false
     */

    private boolean checkAndRequestPermissions(int requestCode) {
        // Codes 0, 1, 2, 4, 5 and 6 need storage. Having either WRITE_EXTERNAL_STORAGE or
        // READ_EXTERNAL_STORAGE granted is enough to return true. Every other code, in practice 3,
        // checks the camera permission.
        if (requestCode == 0 || requestCode == 1 || requestCode == 2 || requestCode == 4 || requestCode == 5 || requestCode == 6) {

            if ((ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED)
                    || (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED)) {
                Share.isAppOpenAdShow = false;
                return true;
            } else {
                // The request is sent under the caller's code, so onRequestPermissionsResult can
                // route a later grant back to the right entry method.
                ActivityCompat.requestPermissions(this, new String[]{
                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.READ_EXTERNAL_STORAGE
                        },
                        requestCode);
            }
        } else {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                    == PackageManager.PERMISSION_GRANTED) {
                Share.isAppOpenAdShow = false;
                return true;
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA},
                        requestCode);
            }
        }
        // Reached only after a request was sent. The answer arrives later in
        // onRequestPermissionsResult, so the caller must not proceed now.
        Share.isAppOpenAdShow = false;
        return false;
    }

    /**
     * Used to open the album in which user can find all the saved images.
     */
    private void openAlbum() {
        // Uses code 6, and the "from" extra of "menu" tells MyPhotosActivity it was opened from
        // this screen.
        if (!permissionDialogShown && (checkAndRequestPermissions(6))) {
            Intent intent = new Intent(this, MyPhotosActivity.class);
            intent.putExtra("from", "menu");
            startActivity(intent);
            overridePendingTransition(R.anim.right_in, R.anim.left_out);
        }
    }

    /**
     * Used to open the camera intent whether to click single photo or multiple photos
     */
    private void openCamera() {
        // Used only by the double-locket camera option, after onClick has set mClicked and
        // neededImages. If the camera permission must first be requested, the grant arrives as
        // code 3 and goes to picFromCamera, which for "doubleLocket" calls pickImage(this, true)
        // rather than this method's pickImage(this, false).
        if (!permissionDialogShown) {
            Share.isAppOpenAdShow = false;
            if (checkAndRequestPermissions(3)) {
                Share.isFromStart = true;
                // Clears the shared selection and counter so onActivityResult counts captures from
                // zero against Share.neededImages.
                Share.selected_image_list.clear();
                Share.clickcount = 0;
                ImagePicker.pickImage(this, false);
            }
        }
    }

    /**
     * Builds a smiley-rating exit dialog. "No" closes SplashHomeActivity, sends the user to the
     * home screen and ends the process. "Yes" opens the next EXIT_URLs entry and moves the stored
     * index forward in a cycle. A smiley of 3 or 4 opens the store listing, and a lower one shows
     * a thank-you toast.
     */
    private void openExitDialog() {

        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_finish_alert);

        SmileRating smileRating = dialog.findViewById(R.id.smile_rating);
        Button btnYes = dialog.findViewById(R.id.btn_yes);
        Button btnNo = dialog.findViewById(R.id.btn_no);
        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (SplashHomeActivity.activity != null) {
                    SplashHomeActivity.activity.finish();
                }

                Intent setIntent = new Intent(
                        Intent.ACTION_MAIN);
                setIntent.addCategory(Intent.CATEGORY_HOME);
                // The three flags are separate bits, so adding them with + gives the same value as
                // combining them with |.
                setIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        + Intent.FLAG_ACTIVITY_CLEAR_TOP
                        + Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(setIntent);
                System.exit(0);

                finish();
            }
        });

        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {

                    dialog.dismiss();
                    // Only an index inside the array is opened. The index then moves to the next
                    // entry or wraps to 0. Example: with one entry, index 0 opens entry 0, 0 < 0
                    // is false, and 0 is saved again.
                    if (SharedPrefs.getInt(mActivity, "URL_INDEX") < EXIT_URLs.length) {
                        EXIT_URL = EXIT_URLs[SharedPrefs.getInt(mActivity, "URL_INDEX")];
                        Intent intent = new Intent(Intent.ACTION_VIEW,
                                Uri.parse(EXIT_URL));
                        mActivity.startActivity(intent);
                    }
                    if (SharedPrefs.getInt(mActivity, "URL_INDEX") < EXIT_URLs.length - 1) {
                        SharedPrefs.save(mActivity, "URL_INDEX", SharedPrefs.getInt(mActivity, "URL_INDEX") + 1);
                    } else {
                        SharedPrefs.save(mActivity, "URL_INDEX", 0);
                    }
                } catch (android.content.ActivityNotFoundException anfe) {

                    // Retries with EXIT_URL, which holds the last entry assigned. A second failure
                    // is only logged.
                    Intent intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse(EXIT_URL));
                    try {
                        mActivity.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        smileRating.setOnSmileySelectionListener(new SmileRating.OnSmileySelectionListener() {
            @Override
            public void onSmileySelected(int smiley, boolean reselected) {
                // Cases 0 and 1 fall through to 2, and case 3 falls through to 4, so the five
                // smileys fall into two groups: 0 to 2 show the toast and 3 or 4 call rate_app.
                switch (smiley) {
                    case 0:

                    case 1:

                    case 2:
                        Toast.makeText(getApplicationContext(), "Thanks for review", Toast.LENGTH_SHORT).show();
                        break;
                    case 3:

                    case 4:
                        rate_app();

                        break;
                }
            }
        });
        // Showing a dialog for a finishing activity raises a window token error, so the dialog is
        // skipped in that state.
        if (!mActivity.isFinishing()) {
            dialog.show();
        }
    }

    /**
     * This is the exit confirmation that onBackPressed uses. A native ad fills fl_nativeAd only
     * while ads are enabled. "No" just closes the dialog, and "Yes" goes to the home screen and
     * ends the process. The dialog cannot be cancelled, so one of the buttons must be tapped.
     */
    private void openExitDialog2() {

        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.exit_dialog);
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        Button btnNo = dialog.findViewById(R.id.btn_no);
        Button btnYes = dialog.findViewById(R.id.btn_yes);

        if (Share.isNeedToAdShow(this)) {
            NativeAdvanceHelper.loadAd(this, (FrameLayout) dialog.findViewById(R.id.fl_nativeAd));
        }
        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent setIntent = new Intent(Intent.ACTION_MAIN);
                setIntent.addCategory(Intent.CATEGORY_HOME);
                setIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(setIntent);
                System.exit(0);

                finish();
            }
        });

        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        // The width is 90% of the screen from DisplayMetricsHandler; for example, a 1080 px wide
        // screen gives (int)(972.0) = 972 px. The height wraps the content.
        window.setLayout((int) (DisplayMetricsHandler.getScreenWidth() * 0.90), LinearLayout.LayoutParams.WRAP_CONTENT);
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * Forwards the intent to PhotoPickupActivity to pick the image.
     *
     * @param requestCode Unique code to identify which resources
     */
    private void openGallery(int requestCode) {
        // Handles codes 0, 1 and 2 from onClick and from permission grants. The code is mapped to
        // PhotoPickupActivity's "from" extra: 0 to "pipCamera", 1 to "singleLocket", 2 to
        // "doubleLocket". Any other code leaves "from" unset.
        if (!permissionDialogShown && (checkAndRequestPermissions(requestCode))) {
            Share.isFromStart = true;
            // Resets the shared selection so the picker starts empty; Share.neededImages was
            // already set by onClick before this call.
            Share.selected_image_list.clear();
            Share.clickcount = 0;
            Share.isAppOpenAdShow = false;
            Intent intent = new Intent(this, PhotoPickupActivity.class);
            String from = null;

            switch (requestCode) {
                case 0: {
                    from = "pipCamera";
                    intent.putExtra("from", from);
                    break;
                }
                case 1: {
                    from = "singleLocket";
                    intent.putExtra("from", from);
                    break;
                }
                case 2: {
                    from = "doubleLocket";
                    intent.putExtra("from", from);
                    break;
                }
            }
            intent.putExtra("isFromStart", true);
            startActivity(intent);
            overridePendingTransition(R.anim.right_in, R.anim.left_out);
        }
    }

    /**
     * Used to open camera to click images
     */
    private void picFromCamera() {
        // This method clears the app-open-ad flag only when no permission dialog is up, yet runs
        // the camera permission check either way. The switch on mClicked picks the ImagePicker
        // call, and an unmatched value does nothing.
        if (!permissionDialogShown) {
            Share.isAppOpenAdShow = false;
        }

        if ((checkAndRequestPermissions(3))) {
            switch (mClicked) {
                case "doubleLocket": {
                    ImagePicker.pickImage(this, true);
                    break;
                }
                case "pipCamera": {
                    ImagePicker.pickImage(this, "Choose Image");
                    break;
                }
                case "singleLocket": {
                    ImagePicker.pickImage(this, "Choose Image");
                    break;
                }
            }
        }
    }

    /**
     * Used to pic image from the gallery
     */
    private void picImageFromGalleryDialog() {
        // Code 4 picks the second photo for a double locket. want_to_choose_one is set, and
        // "start" is false to show PhotoPickupActivity that this is not the first pick.
        if (!permissionDialogShown && (checkAndRequestPermissions(4))) {
            Share.want_to_choose_one = true;
            Intent intent = new Intent(this, PhotoPickupActivity.class);
            intent.putExtra("from", "doubleLocket");
            intent.putExtra("start", false);
            startActivity(intent);
            overridePendingTransition(R.anim.right_in, R.anim.left_out);
        }
    }

    /**
     * Purchase ad removal
     */

    private void purchaseItem() {

        // Asks for confirmation and then starts the purchase. The progress dialog is shown and
        // dismissed around the purchase() call. The result arrives later through
        // onProductPurchased, or through onBillingError, which takes no action here.
        Share.isAppOpenAdShow = false;

        if (billingProcessor != null) {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle);
            alertDialog.setTitle(R.string.app_name)
                    .setMessage(getString(R.string.remove_ad_msg))
                    .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Share.isAppOpenAdShow = false;

                            progressDialog = ProgressDialog.show(mActivity, "Please wait", "", true);
                            billingProcessor.purchase(mActivity, adsProductKey, "");

                            progressDialog.dismiss();
                        }
                    })
                    .setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Share.isAppOpenAdShow = false;
                            dialog.cancel();
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                        }
                    })
                    .setCancelable(false);
            AlertDialog dialog = alertDialog.create();
            if (!mActivity.isFinishing()) {
                dialog.show();
            }
        } else {
            // With no BillingProcessor, any progress dialog is closed and a generic error alert is
            // shown.
            Share.isAppOpenAdShow = false;
            Log.e("TAG", "onClick: billPr == null");
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            Share.showAlert(mActivity, getString(R.string.app_name), getString(R.string.something_wrong));
        }
    }

    /**
     * Encourages user to Rate this app, forwards user to playstore
     */


    private void rate_app() {
        // Tries the market: scheme first. If no app handles it, the same listing opens over https
        // in a browser; that second startActivity has no catch.
        Share.isAppOpenAdShow = false;
        try {
            Intent rate = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName()));
            startActivity(rate);
        } catch (ActivityNotFoundException e) {
            Intent rate = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName()));
            startActivity(rate);
        }
    }

    /**
     * Remove advertisements
     */
    private void removeAds() {
        // Ad removal here only refreshes the last tile. The tile follows whatever
        // Share.isNeedToAdShow reports after onProductPurchased saves "IS_ADS_REMOVED".
        loadCustomAds();
    }

    /**
     * Forwards user to CollageSelectionActivity to make collage of photos
     */
    private void selectCollage() {
        // Uses code 5. The shared selection is reset before CollageSelectionActivity opens with
        // "from" set to "loveCollage".
        if (!permissionDialogShown && (checkAndRequestPermissions(5))) {

            Share.isFromStart = true;
            Share.selected_image_list.clear();
            Share.clickcount = 0;

            Intent intent = new Intent(mActivity, CollageSelectionActivity.class);
            intent.putExtra("from", "loveCollage");
            startActivity(intent);
            overridePendingTransition(R.anim.right_in, R.anim.left_out);
        }
    }

    /**
     * Setting listener for all the imageView.
     */


    private void setListeners() {

        // Every tile uses this activity as its listener, and onClick dispatches on the view id.
        ivSingleLocket.setOnClickListener(this);
        ivDoubleLocket.setOnClickListener(this);
        ivPhotoCollage.setOnClickListener(this);
        ivPipCamera.setOnClickListener(this);
        ivMyCreation.setOnClickListener(this);
        ivRemoveAds.setOnClickListener(this);
    }

    /**
     * Prompts for the next double-locket photo once onActivityResult has fewer images than needed.
     * "Camera" sets mClicked to "doubleLocket" and calls picFromCamera, and "Gallery" calls
     * picImageFromGalleryDialog. The dialog cannot be cancelled, so one of the two must be chosen.
     * Listeners are attached even when the activity is finishing and the dialog was not shown.
     */
    private void showCameraGalleryDialog() {
        Share.isAppOpenAdShow = false;
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dlg_camera_gallery);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.setCancelable(false);
        if (!mActivity.isFinishing()) {
            dialog.show();
        }

        TextView tv_des = dialog.findViewById(R.id.tv_desc);
        tv_des.setText(getString(R.string.msg_pickup_sec_photo));
        dialog.findViewById(R.id.tv_camera).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                Share.isAppOpenAdShow = false;
                mClicked = "doubleLocket";
                picFromCamera();
            }
        });

        dialog.findViewById(R.id.tv_gallery).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                picImageFromGalleryDialog();
            }
        });
    }

    public void findViews() {
        ivSingleLocket = findViewById(R.id.iv_single_locket);
        ivDoubleLocket = findViewById(R.id.iv_double_locket);
        ivPhotoCollage = findViewById(R.id.iv_photo_collage);
        ivPipCamera = findViewById(R.id.iv_pip_camera);
        ivMyCreation = findViewById(R.id.iv_my_creation);
        ivRemoveAds = findViewById(R.id.iv_remove_ads);
    }

    /**
     * For RESULT_OK, ImagePicker turns the result into a Uri. An existing file's path is added to
     * Share.selected_image_list and Share.clickcount is incremented. For example, with
     * neededImages = 2, the first capture leaves clickcount at 1 (less than 2) and prompts for
     * another photo; the second reaches 2 and opens CropImageActivity. With neededImages = 1, the
     * first capture goes straight to cropping.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        Log.e(TAG, "resultCode :" + resultCode);
        if (resultCode == Activity.RESULT_OK) {
            Uri capturedUri = ImagePicker.getImageFromResult(this, requestCode, resultCode, data);
            if (capturedUri != null) {
                Log.e(TAG, "captureUri  " + capturedUri.getPath());
            }
            File file = null;
            if (capturedUri != null) {
                file = new File(capturedUri.getPath());
                if (file.exists()) {
                    Share.selected_image_list.add(file.getAbsolutePath());
                    Share.clickcount++;
                    Log.e("value", "" + Share.clickcount);
                    if (Share.clickcount < Share.neededImages) {
                        // The prompt for the next photo appears only when
                        // Share.RestartAppStorage(this) returns true; otherwise nothing further
                        // happens for this result.
                        if (Share.RestartAppStorage(this)) {
                            showCameraGalleryDialog();
                        }
                    } else {
                        Intent intent = new Intent(this, CropImageActivity.class);
                        intent.putExtra("from", mClicked);
                        intent.putExtra("isFromStart", true);
                        startActivity(intent);
                    }
                }


            }
        }


        Log.e("SplashMenuActivity", "onActivityResult ");
        // Every result, including image results, is offered to billing. super runs only when a
        // BillingProcessor exists and does not consume the result, so with a null processor super
        // is never called.
        if (billingProcessor != null && !billingProcessor.handleActivityResult(requestCode, resultCode, data))
            super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void onClick(View v) {
        // For each dialog, the chosen item is identified by comparing its text with the string
        // resources, not by position.
        final CharSequence[] items;
        switch (v.getId()) {

            case R.id.iv_single_locket:
                // Single locket needs one image. Gallery uses code 1. Camera resets the shared
                // selection, sets mClicked to "singleLocket" and calls picFromCamera directly.
                items = new CharSequence[]{getString(R.string.gallery),
                        getString(R.string.camera), getString(R.string.cancel)};
                androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(mActivity);
                builder.setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int item) {
                        if (items[item].equals(getString(R.string.gallery))) {
                            Share.isAppOpenAdShow = false;
                            dialog.dismiss();
                            Share.neededImages = 1;
                            openGallery(1);
                        } else if (items[item].equals(getString(R.string.camera))) {
                            Share.isAppOpenAdShow = false;
                            dialog.dismiss();
                            Share.isFromStart = true;
                            Share.selected_image_list.clear();
                            Share.clickcount = 0;
                            Share.neededImages = 1;
                            mClicked = "singleLocket";
                            picFromCamera();
                        } else if (items[item].equals(getString(R.string.cancel))) {
                            Share.isAppOpenAdShow = false;
                            dialog.dismiss();
                        }
                    }
                });
                builder.show();

                break;

            case R.id.iv_double_locket:
                // Double locket needs two images. Gallery uses code 2, and Camera goes through
                // openCamera with mClicked set to "doubleLocket". The rest of the flow runs
                // through onActivityResult and showCameraGalleryDialog.
                items = new CharSequence[]{getString(R.string.gallery),
                        getString(R.string.camera), getString(R.string.cancel)};

                androidx.appcompat.app.AlertDialog.Builder builder1 = new androidx.appcompat.app.AlertDialog.Builder(mActivity);
                builder1.setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int item) {
                        if (items[item].equals(getString(R.string.gallery))) {
                            dialog.dismiss();
                            Share.neededImages = 2;
                            openGallery(2);
                        } else if (items[item].equals(getString(R.string.camera))) {
                            dialog.dismiss();
                            Share.isFromStart = true;
                            Share.selected_image_list.clear();
                            Share.clickcount = 0;
                            Share.neededImages = 2;
                            mClicked = "doubleLocket";
                            openCamera();

                        } else if (items[item].equals(getString(R.string.cancel))) {
                            dialog.dismiss();
                        }
                    }
                });
                builder1.show();
                break;

            case R.id.iv_photo_collage:
                selectCollage();
                break;

            case R.id.iv_pip_camera:
                // The picture-in-picture camera needs one image. Gallery uses code 0, which
                // openGallery maps to "pipCamera", and Camera sets mClicked to "pipCamera".
                items = new CharSequence[]{getString(R.string.gallery),
                        getString(R.string.camera), getString(R.string.cancel)};

                androidx.appcompat.app.AlertDialog.Builder builder2 = new androidx.appcompat.app.AlertDialog.Builder(mActivity);
                builder2.setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int item) {
                        if (items[item].equals(getString(R.string.gallery))) {
                            dialog.dismiss();
                            Share.neededImages = 1;
                            openGallery(0);
                        } else if (items[item].equals(getString(R.string.camera))) {
                            dialog.dismiss();
                            Share.isFromStart = true;
                            Share.selected_image_list.clear();
                            Share.clickcount = 0;
                            Share.neededImages = 1;
                            mClicked = "pipCamera";
                            picFromCamera();
                        } else if (items[item].equals(getString(R.string.cancel))) {
                            dialog.dismiss(); //dismiss the popup
                        }
                    }
                });
                builder2.show();

                break;

            case R.id.iv_my_creation:
                openAlbum();
                break;

            case R.id.iv_remove_ads:

                // While ads are enabled, this tile buys ad removal, but only when a connection
                // exists; without one it shows a network alert. Once ads are off, the same tile
                // shares the app, matching the icon loadCustomAds sets.
                if (Share.isNeedToAdShow(getApplicationContext())) {
                    if (NetworkManager.isInternetConnected(getApplicationContext())) {
                        purchaseItem();
                    } else {
                        androidx.appcompat.app.AlertDialog.Builder builder3 = new androidx.appcompat.app.AlertDialog.Builder(mActivity, R.style.AppCompatAlertDialogStyle);
                        builder3.setTitle("Network Connection");
                        builder3.setMessage(getString(R.string.interner_error));
                        builder3.setPositiveButton("OK", null);
                        builder3.show();
                    }
                } else {
                    Share.shareApp(mActivity);
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_menu);
        // Assigned first because initView, dialogs and billing all use mActivity as their context.
        mActivity = this;
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        Share.getDisplaySize(this);

        //finish the CropImageActivity
        if (CropImageActivity.activity != null) {
            CropImageActivity.activity.finish();
        }

        //finish the SetupTwoCollageActivity
        if (SetupTwoCollageActivity.mActivity != null) {
            SetupTwoCollageActivity.mActivity.finish();
        }

        //finish the SetupThreeCollageActivity
        if (SetupThreeCollageActivity.mActivity != null) {
            SetupThreeCollageActivity.mActivity.finish();
        }

        //finish the SetupFourCollageActivity
        if (SetupFourCollageActivity.mActivity != null) {
            SetupFourCollageActivity.mActivity.finish();
        }

        //finish the SetupFiveCollageActivity
        if (SetupFiveCollageActivity.mActivity != null) {
            SetupFiveCollageActivity.mActivity.finish();
        }

        //finish the SetupSixCollageActivity
        if (SetupSixCollageActivity.mActivity != null) {
            SetupSixCollageActivity.mActivity.finish();
        }

        //finish the SingleLocketSetupActivity
        if (SingleLocketSetupActivity.mActivity != null) {
            SingleLocketSetupActivity.mActivity.finish();
        }

        //finish the double locket SetupActivity
        if (SetupActivity.activity != null) {
            SetupActivity.activity.finish();
        }

        // findViews must come before initView, because setListeners and loadCustomAds use the
        // views it assigns.
        findViews();

        initView();
    }

    @Override
    public void onDestroy() {
        mNativeExpressAdView.destroy();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {

        // The rating dialog appears at most once per instance, and only when the user has not
        // rated and "prf_key_count_app_opened" is at least 5. For example, with a count of 5 and
        // no rating, the first back press shows the rating dialog and the next one shows the exit
        // dialog. A rating result of 1 opens the store, 0 opens feedback, and other values do
        // nothing.
        if (!SharedPrefs.getBoolean(this, "prf_key_is_ratted") && (SharedPrefs.getInt(this, "prf_key_count_app_opened") >= 5) && !isRateDialogShown) {
            isRateDialogShown = true;
            RateDialog.ratingDialog(mActivity, new RateDialog.onRateListener() {
                @Override
                public void onRate(int ratee) {
                    Log.e(TAG, "onRate: ratee-->" + ratee);
                    if (ratee == 1) {
                        RateDialog.rate_app(mActivity);
                    } else if (ratee == 0) {
                        FeedbackUtils.FeedbackDialog(mActivity);
                    }
                }
            });

        } else {
            openExitDialog2();
        }


    }

    @Override
    public void onPause() {
        mNativeExpressAdView.pause();
        super.onPause();
    }

    /**
     * Closes any leftover progress dialog, saves "IS_ADS_REMOVED", refreshes the last tile and
     * then confirms the change to the user.
     */
    @Override
    public void onProductPurchased(@NonNull String productId, @Nullable TransactionDetails details) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        Log.e("onProductPurchased", "Purchased");
        SharedPrefs.savePref(this, "IS_ADS_REMOVED", true);
        removeAds();
        Share.showAlert(mActivity, getString(R.string.app_name), getString(R.string.remove_ads_msg));
    }

    @Override
    public void onPurchaseHistoryRestored() {

    }

    /**
     * Billing errors cause no UI change here; the progress dialog from purchaseItem was already
     * dismissed when purchase() returned.
     */
    @Override
    public void onBillingError(int errorCode, @Nullable Throwable error) {

    }

    @Override
    public void onBillingInitialized() {

    }

    @Override
    public void onResume() {
        // The ad view is resumed here to match the pause in onPause.
        super.onResume();
        mNativeExpressAdView.resume();

        // CopyDB starts only while Share.isNeedToAdShow is false.
        if (!Share.isNeedToAdShow(getApplicationContext())) {
            new CopyDB().execute("");
        }
        // App-level ads are loaded only if the application reports none loaded, so repeated
        // resumes do not load them again.
        if (!LoveLocketFrameApplication.getInstance().isLoaded()) {
            LoveLocketFrameApplication.getInstance().LoadAds();
        }
        // Runs on every resume because the ad state may have changed while another screen was in
        // front.
        loadCustomAds();
    }

    /**
     * The copy work happens in onPreExecute, which AsyncTask runs on the UI thread. doInBackground
     * only returns TRUE, and onPostExecute adds nothing to the default handling.
     */
    public class CopyDB extends AsyncTask<String, Void, Boolean> {

        @Override
        protected Boolean doInBackground(String... param) {

            Boolean ok = Boolean.FALSE;
            try {
                ok = Boolean.TRUE;
            } catch (Exception ee) {
                ee.printStackTrace();
            }
            return ok;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
        }

        @SuppressLint("SdCardPath")
        @Override
        protected void onPreExecute() {
            try {
                // Points at the app's private databases directory. The copy runs only when
                // favDB.sql is missing there, so after a successful copy later resumes skip it.
                File f = new File("/data/data/" + getPackageName() + "/databases/favDB.sql");
                Log.e("File of Local DataBase", "f  : " + f);
                if (!f.exists()) {
                    try {
                        dbAdapter.open();
                        dbAdapter.close();
                        System.out.println("Database is copying.....");
                        // The stream is stored in the static field just before the copy call,
                        // which takes no arguments.
                        databaseInputStream1 = getAssets().open("favDB.sql");

                        ImportDatabase.copyDataBaseMenu();

                    } catch (Exception e1) {
                        // Failures are only logged. If the file still does not exist, the next
                        // resume with ads off tries the copy again.
                        e1.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
