/*
 * Hosts the photo chooser: a toolbar with app-center and share buttons above a PhotoFragment
 * placed in simpleFrameLayout. initViews reads the "from" and "collage" extras, loads a banner,
 * records the display size through Share and shows the fragment once Share's storage check passes.
 * A permission result either prompts again, points the user to app settings or, when everything
 * was granted for request 1, shows the fragment. A result from request 2 with code 0 is passed
 * back to the caller with the collage count and closes this screen.
 */
package com.zenroro.locket.photo.frame.couple.activity;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.zenroro.locket.photo.frame.couple.R;
import com.zenroro.locket.photo.frame.couple.common.Share;
import com.zenroro.locket.photo.frame.couple.fragment.PhotoFragment;

import java.util.ArrayList;
import java.util.List;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

public class PhotoPickupActivity extends AppCompatActivity {

    /**
     * Set to the current instance in onCreate and used as the context for the banner and for
     * sharing.
     */
    public static Activity activity;
    public static ImageView iv_share_app, iv_app_center;
    private AdView adView;
    /**
     * Stops the never-ask-again dialog from being shown twice; either dialog button clears it.
     */
    boolean permissionDialogShown = false;
    private FirebaseAnalytics mFirebaseAnalytics;
    private String mFrom = "";
    /**
     * Collage count taken from the launching intent or from a returned result, and handed back to
     * the caller in onActivityResult.
     */
    private int mCollage = 0;

    private TextView tv_title;
    private PhotoFragment photoFragment = null;

    @Override
    public void onBackPressed() {
        // Stops any scroll in the album list before the screen closes.
        if (PhotoFragment.rcv_album != null) {
            PhotoFragment.rcv_album.stopScroll();
            PhotoFragment.rcv_album.stopNestedScroll();
        }
        // Returns RESULT_OK with an empty intent and empties the shared album image list, so the
        // next pickup starts without those images.
        setResult(RESULT_OK, new Intent());
        Share.albumImages.clear();
        finish();
        overridePendingTransition(R.anim.left_in, R.anim.right_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_pickup);
        activity = PhotoPickupActivity.this;
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        initViews();
    }

    private void initViews() {
        if (getIntent() != null && getIntent().hasExtra("from")) {
            mFrom = getIntent().getStringExtra("from");
        }

        if (getIntent() != null && getIntent().hasExtra("collage")) {
            // The default of 1 is only a fallback, since hasExtra has already confirmed that the
            // key is present.
            mCollage = getIntent().getIntExtra("collage", 1);
            Log.e("initViews: ", "PhotoPickupActivity mCollage ==> " + mCollage);
        }

        Share.loadAdsBanner(activity, adView);
        Share.getDisplaySize(this);
        setToolbar();

        // If the storage check fails here, the fragment is added later by
        // onRequestPermissionsResult, when request 1 comes back fully granted.
        if (Share.RestartAppForOnlyStorage(this)) {
            updateFragment();
        }
    }

    /**
     * Asks for write and read storage together only when neither is granted; if either one is
     * granted it returns true without asking. Share.isAppOpenAdShow is set false while a request
     * is pending and true when access is treated as present.
     */
    private boolean checkAndRequestPermissions(int requestCode) {
        int storagePermission = ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int storagePermission1 = ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_EXTERNAL_STORAGE);

        if (storagePermission != PackageManager.PERMISSION_GRANTED && storagePermission1 != PackageManager.PERMISSION_GRANTED) {
            List<String> listPermissionsNeeded = new ArrayList<>();

            listPermissionsNeeded.add(WRITE_EXTERNAL_STORAGE);
            listPermissionsNeeded.add(READ_EXTERNAL_STORAGE);

            ActivityCompat.requestPermissions(this,
                    listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]),
                    requestCode);

            Share.isAppOpenAdShow = false;
            return false;
        } else {
            Share.isAppOpenAdShow = true;
            return true;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // An empty permissions array is ignored with no change of state.
        if (permissions.length == 0) {
            return;
        }
        Share.isAppOpenAdShow = false;
        boolean allPermissionsGranted = true;
        // An empty grantResults array leaves allPermissionsGranted true, so it counts as a full
        // grant.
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
            // For each permission: if the system would show a rationale, both storage permissions
            // are requested again with code 1; if it is already granted it is only logged;
            // otherwise it is treated as set to never ask again.
            for (String permission : permissions) {
                Share.isAppOpenAdShow = false;
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                    //denied
                    Log.e("denied", permission);
                    ActivityCompat.requestPermissions(this,
                            new String[]{WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE},
                            1);
                } else {
                    if (ActivityCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED) {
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
                // Only the Ok button, registered as negative, opens this app's details page in
                // system Settings in a new task. Cancel, registered as positive, only clears the
                // flag. Because the dialog is not cancelable, back or an outside tap cannot
                // dismiss it.
                final AlertDialog alertDialog = new AlertDialog.Builder(this)
                        .setTitle("Permissions Required")
                        .setMessage(new StringBuilder().append("Please allow permission for ").append("storage").toString())
                        .setNegativeButton("Ok", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Share.isAppOpenAdShow = false;
                                dialog.dismiss();
                                permissionDialogShown = false;
                                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                        Uri.fromParts("package", getPackageName(), null));
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                            }
                        })
                        .setPositiveButton("Cancel", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                permissionDialogShown = false;
                            }
                        }).setCancelable(false)
                        .create();
                if (!permissionDialogShown) {
                    alertDialog.show();
                    permissionDialogShown = true;
                }
            }
        } else if (requestCode == 1) {
            // Reached only when every result is granted. Request code 1 is the one used by the
            // prompt above, and only for it is the fragment shown.
            updateFragment();
        }
    }

    private void setToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);

        tv_title = findViewById(R.id.tv_title);
        tv_title.setText("Choose Photo");

        iv_app_center = findViewById(R.id.iv_app_center);
        iv_share_app = findViewById(R.id.iv_share_app);
        iv_app_center.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens HomePageActivity only when either app-center list in Share has entries;
                // otherwise the tap does nothing.
                if (Share.al_app_center_data.size() > 0 || Share.al_app_center_home_data.size() > 0) {
                    Intent intent = new Intent(PhotoPickupActivity.this, HomePageActivity.class);
                    startActivity(intent);
                }
            }
        });
        iv_share_app.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Share.shareApp(activity);
            }
        });

        setSupportActionBar(toolbar);
    }

    private void updateFragment() {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        // Each call builds a new PhotoFragment to replace the current one and keeps a reference to
        // it in photoFragment.
        photoFragment = PhotoFragment.newInstance();
        transaction.replace(R.id.simpleFrameLayout, photoFragment);
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        transaction.commit();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    public void onCloseFace(View v) {
        onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 0 equals RESULT_CANCELED. For request 2, the collage count from the returned
        // data, or the current count if absent, goes back to this screen's caller as
        // RESULT_CANCELED and the screen closes; other results are ignored.
        if (requestCode == 2 && resultCode == 0) {
            if (data != null && data.hasExtra("collage")) {
                mCollage = data.getIntExtra("collage", 1);
            }
            Log.e("onActivityResult: ", "mCollage ==> " + mCollage);
            Intent intent = new Intent();
            intent.putExtra("collage", mCollage);
            setResult(RESULT_CANCELED, intent);
            finish();
        }
    }
}
