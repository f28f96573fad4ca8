/*
 * Shows the images of one album in a three-column grid and lets the user tap them into a
 * horizontal strip of selections, up to Share.neededImages. All selection state lives in static
 * fields of Share (selected_image_list, clickcount, neededImages), so it carries over to the next
 * screen and to later visits. onCreate wires the views only when Share.RestartAppForOnlyStorage
 * returns true, and does so in the order initView, inittToolBar, initrecyclerview. Done goes on
 * only when exactly neededImages images are chosen, sometimes after an interstitial ad.
 * nextActivity then routes by the "from" extra to cropping, to a collage setup screen, or back to
 * the caller.
 */
package com.zenroro.locket.photo.frame.couple.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdListener;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.zenroro.locket.photo.frame.couple.LoveLocketFrameApplication;
import com.zenroro.locket.photo.frame.couple.R;
import com.zenroro.locket.photo.frame.couple.activity.photoCollage.SetupFiveCollageActivity;
import com.zenroro.locket.photo.frame.couple.activity.photoCollage.SetupFourCollageActivity;
import com.zenroro.locket.photo.frame.couple.activity.photoCollage.SetupSixCollageActivity;
import com.zenroro.locket.photo.frame.couple.activity.photoCollage.SetupThreeCollageActivity;
import com.zenroro.locket.photo.frame.couple.activity.photoCollage.SetupTwoCollageActivity;
import com.zenroro.locket.photo.frame.couple.adapter.PhoneAlbumImagesAdapter;
import com.zenroro.locket.photo.frame.couple.adapter.Selected_image_adapter;
import com.zenroro.locket.photo.frame.couple.common.Share;

import java.util.ArrayList;

public class AlbumImagesActivity extends AppCompatActivity {

    private Activity activity;
    /**
     * These are static; they hold the current instance's views and adapters until that instance
     * is destroyed.
     */
    public static PhoneAlbumImagesAdapter albumAdapter;
    public static GridLayoutManager gridLayoutManager;
    public static RecyclerView rcv_selectedimages;
    public static LinearLayoutManager linearLayoutManager;
    public static Selected_image_adapter selected_image_adapter;
    public static RecyclerView rcv_album_images;
    TextView titleView;
    ImageView backButton;
    TextView selectedCountView;
    /**
     * Refers to the same list object as Share.albumImages, not a copy, so grid positions index
     * straight into it.
     */
    private static ArrayList<String> al_album_images;
    ImageView doneButton;
    /**
     * These keep their defaults (false, "", 0) when the matching extra is absent; an empty mFrom
     * makes nextActivity return without finishing.
     */
    private boolean mIsFromStart = false;
    private String mFrom = "";
    private int mCollage = 0;

    /**
     * Reads the three optional extras and builds the album grid. The grid's click handler uses
     * rcv_selectedimages, which is set later in initrecyclerview; this works because taps arrive
     * only after onCreate has finished.
     */
    private void initView() {
        if (this.getIntent() != null && this.getIntent().hasExtra("isFromStart")) {
            mIsFromStart = this.getIntent().getBooleanExtra("isFromStart", false);
        }

        if (this.getIntent() != null && this.getIntent().hasExtra("from")) {
            mFrom = this.getIntent().getStringExtra("from");
        }

        if (this.getIntent() != null && this.getIntent().hasExtra("collage")) {
            mCollage = this.getIntent().getIntExtra("collage", 1);
            Log.e("initViews: ", "AlbumImagesActivity mCollage ==> " + mCollage);
        }

        rcv_album_images = findViewById(R.id.rcv_album_images);
        gridLayoutManager = new GridLayoutManager(this, 3);
        rcv_album_images.setLayoutManager(gridLayoutManager);
        // CropImageActivity clears Share.albumImages, and this field refers to that same list.
        al_album_images = Share.albumImages;
        albumAdapter = new PhoneAlbumImagesAdapter(this, al_album_images, new PhoneAlbumImagesAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (view.getId() == R.id.itemview) {
                    Log.e("click", "click");

                    // Each accepted tap appends a path and bumps clickcount, with no duplicate
                    // check, so tapping one image twice adds it twice. With neededImages 2, the
                    // first two taps are added and the third only shows the toast.
                    if (Share.clickcount < Share.neededImages) {
                        Share.selected_image_list.add(al_album_images.get(position));
                        Share.clickcount = Share.clickcount + 1;
                        // The label shows the list size rather than clickcount.
                        selectedCountView.setText("Selected Images : "+Share.selected_image_list.size());
                        Log.e("value",""+Share.clickcount);
                    } else {
                        Toast.makeText(getApplicationContext(), "Select Maximum "+Share.neededImages+" Images", Toast.LENGTH_SHORT).show();
                    }
                    // The strip adapter is rebuilt on every tap, refused ones included, so the
                    // strip always shows the current contents of Share.selected_image_list.
                    selected_image_adapter = new Selected_image_adapter(AlbumImagesActivity.this, Share.selected_image_list, selectedCountView);
                    rcv_selectedimages.setAdapter(selected_image_adapter);
                }
            }
        });
        rcv_album_images.setAdapter(albumAdapter);
    }

    /**
     * Binds the horizontal strip to the shared selection list, so images picked on an earlier
     * visit show up at once. selectedCountView must already be set, which onCreate does first.
     */
    private void initrecyclerview() {
        rcv_selectedimages = findViewById(R.id.rcv_selectedimages);
        linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        rcv_selectedimages.setLayoutManager(linearLayoutManager);
        selected_image_adapter = new Selected_image_adapter(this, Share.selected_image_list, selectedCountView);
        rcv_selectedimages.setAdapter(selected_image_adapter);
    }

    /**
     * The title comes from the "album_name" extra, so the launching intent must carry extras;
     * getExtras() returns null otherwise and this line would throw.
     */
    private void inittToolBar() {
        titleView = findViewById(R.id.tv_title);
        String s = getIntent().getExtras().getString("album_name");
        titleView.setText(s);
        backButton = findViewById(R.id.iv_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        doneButton = findViewById(R.id.iv_done);
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // want_to_choose_one is cleared on every Done press, even when the count check
                // below fails.
                Share.want_to_choose_one = false;
                for (int i = 0; i < Share.selected_image_list.size(); i++) {
                    Log.e("selected_image_list", " i --> " + i + " name --> " + Share.selected_image_list.get(i));
               }

                // Only an exact match proceeds. The tap gate above stops the list from growing
                // past neededImages, so in practice the else branch means too few images.
                if (Share.selected_image_list.size() == Share.neededImages) {

                    // When requestNewInterstitial returns false, the user moves on at once.
                    // Otherwise navigation waits until the ad is closed.
                    if (!LoveLocketFrameApplication.getInstance().requestNewInterstitial()) {
                        nextActivity();
                    } else {

                        // isInertialShow stays true while the ad is up and is cleared in
                        // onAdClosed.
                        Share.isInertialShow = true;
                        LoveLocketFrameApplication.getInstance().mInterstitialAd.setAdListener(new AdListener() {
                            @Override
                            public void onAdClosed() {
                                super.onAdClosed();
                                Share.isInertialShow = false;
                                // The listener is detached and the ad and request are dropped
                                // before LoadAds preloads a new one, so the closed ad is never
                                // reused. Only then does the user move on.
                                LoveLocketFrameApplication.getInstance().mInterstitialAd.setAdListener(null);
                                LoveLocketFrameApplication.getInstance().mInterstitialAd = null;
                                LoveLocketFrameApplication.getInstance().ins_adRequest = null;
                                LoveLocketFrameApplication.getInstance().LoadAds();
                                nextActivity();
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
                } else {
                    Toast.makeText(getApplicationContext(), "Select Minimum "+Share.neededImages+" Images", Toast.LENGTH_SHORT).show();
                }
            }
        });

        selectedCountView.setText("Selected Images : "+Share.selected_image_list.size());
    }


    /**
     * Picks the next screen from mFrom, and for collages from Share.isFromStart and
     * Share.neededImages. Every handled case finishes this activity with a forward animation; an
     * unknown mFrom returns and leaves it open.
     */
    private void nextActivity() {

        Log.e("nextActivity: ", "mFrom ==> " + mFrom);
        switch (mFrom) {
            // The earlier picker screen is finished if it is still alive, so back from the crop
            // screen skips it. This case passes no isFromStart; CropImageActivity reads
            // Share.isFromStart for doubleLocket instead.
            case "doubleLocket":
                if (PhotoPickupActivity.activity != null) {
                    PhotoPickupActivity.activity.finish();
                }

                Intent intent = new Intent(AlbumImagesActivity.this, CropImageActivity.class);
                intent.putExtra("from", mFrom);
                startActivity(intent);

                break;
            case "singleLocket":
                if (PhotoPickupActivity.activity != null) {
                    PhotoPickupActivity.activity.finish();
                }
                intent = new Intent(AlbumImagesActivity.this, CropImageActivity.class);
                intent.putExtra("isFromStart", mIsFromStart);
                intent.putExtra("from", mFrom);
                startActivity(intent);
                break;
            case "pipCamera":
                if (PhotoPickupActivity.activity != null) {
                    PhotoPickupActivity.activity.finish();
                }
                intent = new Intent(AlbumImagesActivity.this, CropImageActivity.class);
                intent.putExtra("from", mFrom);
                intent.putExtra("isFromStart", mIsFromStart);
                startActivity(intent);
                break;
            // The collage route reads the static Share.isFromStart, not the mIsFromStart extra.
            case "loveCollage":

                Log.e("nextActivity: ", "Share.isFromStart ==> " + Share.isFromStart);
                Log.e("nextActivity: ", "Share.neededImages ==> " + Share.neededImages);
                if (Share.isFromStart) {
                    // A count of 2 to 6 picks the matching setup screen; for example, 4 opens
                    // SetupFourCollageActivity. Any other count returns without finishing.
                    switch (Share.neededImages) {
                        case 2:
                            if (PhotoPickupActivity.activity != null) {
                                PhotoPickupActivity.activity.finish();
                            }
                            startActivity(new Intent(this, SetupTwoCollageActivity.class));
                            break;
                        case 3:
                            if (PhotoPickupActivity.activity != null) {
                                PhotoPickupActivity.activity.finish();
                            }
                            startActivity(new Intent(this, SetupThreeCollageActivity.class));
                            break;
                        case 4:
                            if (PhotoPickupActivity.activity != null) {
                                PhotoPickupActivity.activity.finish();
                            }
                            startActivity(new Intent(this, SetupFourCollageActivity.class));
                            break;
                        case 5:
                            if (PhotoPickupActivity.activity != null) {
                                PhotoPickupActivity.activity.finish();
                            }
                            startActivity(new Intent(this, SetupFiveCollageActivity.class));
                            break;
                        case 6:
                            if (PhotoPickupActivity.activity != null) {
                                PhotoPickupActivity.activity.finish();
                            }
                            startActivity(new Intent(this, SetupSixCollageActivity.class));
                            break;
                        default:
                            return;
                    }
                } else {
                    // When not starting fresh, the click counter and pickup flag are reset, and
                    // the caller gets RESULT_CANCELED plus the "collage" extra. The selection list
                    // is left intact for the caller to read.
                    Share.clickcount = 0;
                    Share.isFromPickup = false;
                    Log.e("initViews: ", "AlbumImagesActivity onClick mCollage ==> " + mCollage);
                    intent = new Intent();
                    intent.putExtra("collage", mCollage);
                    setResult(Activity.RESULT_CANCELED, intent);
                }
                break;
            default:
                return;
        }

        finish();
        overridePendingTransition(R.anim.right_in, R.anim.left_out);
    }


    /**
     * Walks the view tree depth-first, detaching each background drawable's callback and emptying
     * each ViewGroup after its children are processed.
     */
    private void unbindDrawables(View view) {
        if (view.getBackground() != null) {
            view.getBackground().setCallback(null);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                unbindDrawables(((ViewGroup) view).getChildAt(i));
            }
            ((ViewGroup) view).removeAllViews();
        }

    }

    @Override

    public void onBackPressed() {
        // Back returns RESULT_OK with an empty intent. The loveCollage Done path returns
        // RESULT_CANCELED with data, so the result code is what tells the caller which happened.
        Intent intent = new Intent();
        setResult(RESULT_OK, intent);
        finish();
        overridePendingTransition(R.anim.left_in, R.anim.right_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_albumimages);
        Log.e("oncreate", "oncreate");
        activity = this;
        FirebaseAnalytics.getInstance(this);
        selectedCountView = findViewById(R.id.iv_count_selectedimages);
        Share.getDisplaySize(this);
        // When this returns false, none of the init methods run and the grid, strip and toolbar
        // buttons stay unwired.
        boolean is_runtime_permission = Share.RestartAppForOnlyStorage(this);
        if (is_runtime_permission) {
            initView();
            inittToolBar();
            initrecyclerview();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unbindDrawables(findViewById(R.id.rcv_album_images));
        // These static fields may already belong to a newer instance of this activity. They are
        // cleared only if they still hold this instance's grid, so that newer instance keeps its
        // references.
        if (rcv_album_images == findViewById(R.id.rcv_album_images)) {
            albumAdapter = null;
            gridLayoutManager = null;
            rcv_selectedimages = null;
            linearLayoutManager = null;
            selected_image_adapter = null;
            rcv_album_images = null;
        }
        System.gc();

    }

    @Override
    protected void onResume() {
        Log.e("onresume", "onresume");
        super.onResume();

        // Starts loading an ad on each resume if none is loaded yet, so one can be ready for Done.
        if (!LoveLocketFrameApplication.getInstance().isLoaded()) {
            LoveLocketFrameApplication.getInstance().LoadAds();
        }

    }

}
