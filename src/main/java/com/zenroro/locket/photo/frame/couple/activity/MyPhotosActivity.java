/*
 * Lists the saved photos found in Share.IMAGE_PATH and hosts two tabs, all photos and favourites,
 * which share one frame layout. onCreate runs a storage check through Share. Only when that check
 * passes does setData fill the static al_my_photos list and updateFragment show the all-photos
 * fragment. Tab clicks restyle both tab labels and swap a fresh fragment into the frame. The
 * static list is cleared and refilled on each setData call, so readers always see the latest
 * directory scan.
 */
package com.zenroro.locket.photo.frame.couple.activity;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.zenroro.locket.photo.frame.couple.R;
import com.zenroro.locket.photo.frame.couple.common.Share;
import com.zenroro.locket.photo.frame.couple.fragment.FavouriteFragment;
import com.zenroro.locket.photo.frame.couple.fragment.MyPhotosFragment;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MyPhotosActivity extends AppCompatActivity implements View.OnClickListener {

    private ImageView iv_back_my_photos, iv_all_delete;
    /**
     * Static list of the image files from the last setData scan, in descending path order, kept
     * for as long as the class is loaded.
     */
    public static ArrayList<File> al_my_photos = new ArrayList<>();
    public static String Fragment = "";
    private File[] allFiles;
    TextView allTabText, favTabText;
    private FirebaseAnalytics mFirebaseAnalytics;
    AdView bannerAdView;

    private int STORAGE_PERMISSION_CODE = 23;
    private List<String> listPermissionsNeeded = new ArrayList<>();

    Fragment currentFragment = null;
    String fromSource = "";

    @Override
    public void onBackPressed() {
        // Closes the screen with a slide animation in place of the default one;
        // overridePendingTransition must follow finish to apply to this exit.
        System.gc();
        finish();
        overridePendingTransition(R.anim.left_in, R.anim.right_out);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_photos);

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        iv_back_my_photos = findViewById(R.id.iv_back_my_photos);
        iv_all_delete = findViewById(R.id.iv_all_delete);

        allTabText = findViewById(R.id.tvAll);
        favTabText = findViewById(R.id.tvFav);
        allTabText.setOnClickListener(this);
        favTabText.setOnClickListener(this);

        Share.loadAdsBanner(this, bannerAdView);

        setListner();

        // With no "from" extra nothing is loaded and the frame stays empty. A "menu" source runs
        // the storage-only check and any other source runs RestartAppStorage; either way, data and
        // the fragment load only when the check returns true.
        if (getIntent() != null && getIntent().hasExtra("from")) {
            fromSource = getIntent().getStringExtra("from");
            if (fromSource.equals("menu")) {
                if (Share.RestartAppForOnlyStorage(this)) {
                    setData();
                    updateFragment(MyPhotosFragment.newInstance());
                }
            } else {
                if (Share.RestartAppStorage(this)) {
                    setData();
                    updateFragment(MyPhotosFragment.newInstance());
                }
            }
        }
    }

    private void setListner() {
        iv_back_my_photos.setOnClickListener(this);
        iv_all_delete.setOnClickListener(this);
    }

    /**
     * Rescans the image folder into al_my_photos and sets the delete-all icon to match. The icon
     * gets full opacity and is enabled when at least one image exists, and half opacity and
     * disabled when the folder is missing or holds none.
     */
    private void setData() {
        if (al_my_photos != null) {
            al_my_photos.clear();
        }
        File root = new File(Share.IMAGE_PATH);
        if (root.exists()) {
            allFiles = root.listFiles(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String name) {
                    // Matching is by lowercase suffix only, so a name such as photo.JPG is not
                    // listed.
                    return name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png");
                }
            });

            if (allFiles.length > 0) {
                iv_all_delete.setAlpha(1f);
                iv_all_delete.setEnabled(true);

                if (al_my_photos != null) {
                    al_my_photos.clear();
                    for (int i = 0; i < allFiles.length; i++) {
                        al_my_photos.add(allFiles[i]);
                    }

                    // File compares by pathname, so reverse order puts later names first; for
                    // example, img_2.jpg comes before img_1.jpg.
                    Collections.sort(al_my_photos, Collections.reverseOrder());
                }
            } else {
                iv_all_delete.setAlpha(0.5f);
                iv_all_delete.setEnabled(false);
            }
        } else {
            iv_all_delete.setAlpha(0.5f);
            iv_all_delete.setEnabled(false);
        }
    }

    /**
     * Replaces whatever is in simpleFrameLayout with the given fragment; commit schedules the
     * swap, so it happens after this method returns.
     */
    private void updateFragment(Fragment currentFragment) {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.replace(R.id.simpleFrameLayout, currentFragment);
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        transaction.commit();
    }

    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.iv_back_my_photos:
                    onBackPressed();
                    break;

                case R.id.tvAll:
                    // Halts the favourites list's scroll before that fragment is replaced, then
                    // gives the left tab the selected style with white text and the right tab the
                    // unselected style.
                    if (FavouriteFragment.rcv_images != null) {
                        FavouriteFragment.rcv_images.stopScroll();
                    }

                    allTabText.setTextColor(getResources().getColor(R.color.white));
                    allTabText.setBackgroundResource(R.drawable.back_txt_left_selected);
                    favTabText.setTextColor(getResources().getColor(R.color.colorPrimary));
                    favTabText.setBackgroundResource(R.drawable.back_txt_right_unselected);

                    // A new instance is built on each tap, even when the same tab is already
                    // showing.
                    currentFragment = MyPhotosFragment.newInstance();
                    updateFragment(currentFragment);
                    break;

                case R.id.tvFav:
                    if (MyPhotosFragment.rcv_images != null) {
                        MyPhotosFragment.rcv_images.stopScroll();
                    }

                    favTabText.setTextColor(getResources().getColor(R.color.white));
                    favTabText.setBackgroundResource(R.drawable.back_txt_right_selected);
                    allTabText.setTextColor(getResources().getColor(R.color.colorPrimary));
                    allTabText.setBackgroundResource(R.drawable.back_txt_left_unselected);

                    currentFragment = FavouriteFragment.newInstance();
                    updateFragment(currentFragment);
                    break;
            }
        } catch (Exception e) {
            // Any failure while switching tabs is only printed and is not reported to the user.
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Shows a toast only for request code 23, when no result came back or the first permission
        // was refused; later entries in the result are not checked.
        if (requestCode == STORAGE_PERMISSION_CODE
                && (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED)) {
            Toast.makeText(getApplicationContext(), "Oops you just denied the permission", Toast.LENGTH_LONG).show();
        }
    }
}
