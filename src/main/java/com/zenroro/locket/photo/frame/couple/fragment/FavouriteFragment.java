/*
 * Lists the image files recorded as favourites in the DBAdapter database in a three-column grid,
 * and lets the user open one full screen or clear all favourites. onCreateView sets up the views
 * and the database adapter only when Share.RestartAppForOnlyStorage returns true. onResume, under
 * the same check, rebuilds the list through fill_Array each time the fragment resumes. A tap
 * stores the item index in posi, which go_on_fullscreenimage copies into Share, either at once or
 * after an interstitial ad closes. The static rcv_images, Share.al_my_photos_favourite and the
 * Share navigation fields hold state that other screens can reach.
 */
package com.zenroro.locket.photo.frame.couple.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdListener;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.zenroro.locket.photo.frame.couple.LoveLocketFrameApplication;
import com.zenroro.locket.photo.frame.couple.activity.FullScreenImageActivity;
import com.zenroro.locket.photo.frame.couple.adapter.MyFavouriteAdapter;
import com.zenroro.locket.photo.frame.couple.common.Share;
import com.zenroro.locket.photo.frame.couple.database.DBAdapter;
import com.thekhaeng.recyclerviewmargin.LayoutMarginDecoration;

import java.io.File;
import java.util.ArrayList;

public class FavouriteFragment extends Fragment implements View.OnClickListener {
    private static final String TAG = "FavouriteFragment";

    /**
     * Static, so it refers to the grid of the most recently created instance.
     */
    public static RecyclerView rcv_images;
    private RelativeLayout rl_my_photos;
    private LinearLayout ll_no_photos;
    ImageView deleteButton;
    /**
     * al_my_photos holds the files in displayed order; al_dummy holds them in cursor order before
     * reversal.
     */
    private ArrayList<File> al_my_photos = new ArrayList();
    private ArrayList<File> al_dummy = new ArrayList();

    private GridLayoutManager gridLayoutManager;
    private File[] allFiles;
    /**
     * Index of the last tapped item. It is kept as a field because the ad-close callback reads it
     * after the click handler has returned.
     */
    public int posi;
    Cursor cursor = null;
    DBAdapter dbAdapter;
    String imagePath;
    private static final String KEY_IMAGE_PATH = "image_path";
    private FirebaseAnalytics mFirebaseAnalytics;
    private MyFavouriteAdapter myFavouriteAdapter;


    /**
     * Rebuilds the list from scratch. It clears both lists and the shared favourite list and reads
     * every row of getFavData. It keeps only paths whose file exists and is non-empty, then
     * reverses the order so the last row read is shown first: rows A, B, C display as C, B, A. A
     * new MyFavouriteAdapter is created on each call.
     */
    private void fill_Array() {
        al_dummy.clear();
        al_my_photos.clear();
        Share.al_my_photos_favourite.clear();

        // When dbAdapter is null, cursor keeps its previous value, which is null after any earlier
        // call because both branches below reset it.
        if (dbAdapter != null) {
            cursor = dbAdapter.getFavData();
        }

        if (cursor != null && cursor.getCount() != 0) {
            Log.e("PATH------", cursor.getCount() + "fgbuh");
            if (cursor.moveToFirst()) {
                Log.e(TAG, "fill_Array: cursor -> " + cursor.getCount());
                do {
                    imagePath = cursor.getString(cursor.getColumnIndex(KEY_IMAGE_PATH));
                    Log.e("PATH------", "" + cursor.getString(cursor.getColumnIndex(KEY_IMAGE_PATH)));
                    File folder = new File(imagePath);
                    folder = folder.getAbsoluteFile();
                    // Rows whose file is missing or zero bytes are skipped here; their database
                    // rows stay as they are.
                    if (folder.exists() && folder.length() > 0) {
                        al_dummy.add(folder);
                    }
                }
                while (cursor.moveToNext());
                Log.e(TAG, "fill_Array: al_dummy -> " + al_dummy.size());
                // Provisional UI state; the final state is set after the filtered list is built.
                deleteButton.setAlpha(1f);
                deleteButton.setEnabled(true);
                rl_my_photos.setVisibility(View.VISIBLE);
                ll_no_photos.setVisibility(View.GONE);
            }

            // The cursor and the database connection are released after each load, and cursor is
            // nulled so the next call starts fresh.
            if (cursor != null) {
                cursor.close();
                cursor = null;
            }

            if (dbAdapter != null) {
                dbAdapter.close();
            }

        } else {
            if (cursor != null) {
                cursor.close();
                cursor = null;
            }
            if (dbAdapter != null) {
                dbAdapter.close();
            }
            deleteButton.setAlpha(0.5f);
            deleteButton.setEnabled(false);
            rl_my_photos.setVisibility(View.GONE);
            ll_no_photos.setVisibility(View.VISIBLE);
        }

        // Copies in reverse, with the index running from size-1 down to 0.
        for (int i1 = al_dummy.size() - 1; i1 >= 0; i1--) {
            Log.e("TAG", "i1 = " + i1);
            al_my_photos.add(al_dummy.get(i1));
        }

        Share.al_my_photos_photo.clear();
        // Publishes the list to Share in displayed order, the same order that posi indexes.
        Share.al_my_photos_favourite.addAll(al_my_photos);
        myFavouriteAdapter = new MyFavouriteAdapter(getActivity(), al_my_photos, new MyFavouriteAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                posi = position;
                go_on_fullscreenimage();
            }
        });
        rcv_images.setAdapter(myFavouriteAdapter);

        // The final state depends on the filtered list, not the row count. With two rows whose
        // files are both missing, the branch above shows the grid, and this switches to the empty
        // view.
        if (al_my_photos.size() == 0) {
            deleteButton.setAlpha(0.5f);
            deleteButton.setEnabled(false);
            rl_my_photos.setVisibility(View.GONE);
            ll_no_photos.setVisibility(View.VISIBLE);
        } else {
            deleteButton.setAlpha(1f);
            deleteButton.setEnabled(true);
            rl_my_photos.setVisibility(View.VISIBLE);
            ll_no_photos.setVisibility(View.GONE);
        }

    }

    /**
     * Opens FullScreenImageActivity for posi. When requestNewInterstitial returns true, navigation
     * waits for the ad's onAdClosed; otherwise it happens at once. Both paths set Share.Fragment
     * and Share.my_favourite_position before starting the activity.
     */
    private void go_on_fullscreenimage() {
        Log.e("TAG", "normal click");
        if (LoveLocketFrameApplication.getInstance().requestNewInterstitial()) {
            // Stays true from here until onAdClosed runs.
            Share.isInertialShow = true;
            LoveLocketFrameApplication.getInstance().mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    Share.isInertialShow = false;

                    // Detaches the listener and drops the used ad and request before LoadAds, so
                    // the next tap works with a newly loaded ad.
                    LoveLocketFrameApplication.getInstance().mInterstitialAd.setAdListener(null);
                    LoveLocketFrameApplication.getInstance().mInterstitialAd = null;
                    LoveLocketFrameApplication.getInstance().ins_adRequest = null;
                    LoveLocketFrameApplication.getInstance().LoadAds();

                    Intent intent = new Intent(getActivity(), FullScreenImageActivity.class);
                    Share.Fragment = "FavouriteFragment";
                    // posi is read at close time, so it still holds the tapped item's index.
                    Share.my_favourite_position = posi;
                    getActivity().startActivity(intent);
                    getActivity().overridePendingTransition(com.zenroro.locket.photo.frame.couple.R.anim.right_in,
                            com.zenroro.locket.photo.frame.couple.R.anim.left_out);

                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    // Code to be executed when an ad request fails.
                    super.onAdFailedToLoad(errorCode);


                }

                @Override
                public void onAdLoaded() {
                    // Code to be executed when an ad finishes loading.
                    super.onAdLoaded();
                }

            });


        } else {
            Intent intent = new Intent(getActivity(), FullScreenImageActivity.class);
            Share.Fragment = "FavouriteFragment";
            Share.my_favourite_position = posi;
            getActivity().startActivity(intent);
            getActivity().overridePendingTransition(com.zenroro.locket.photo.frame.couple.R.anim.right_in,
                    com.zenroro.locket.photo.frame.couple.R.anim.left_out);
        }
    }

    public FavouriteFragment() {
    }

    /**
     * The arguments bundle is empty; the fragment reads nothing from it.
     */
    public static FavouriteFragment newInstance() {
        Bundle args = new Bundle();

        FavouriteFragment fragment = new FavouriteFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        System.gc();
        Runtime.getRuntime().gc();

        View view = inflater.inflate(com.zenroro.locket.photo.frame.couple.R.layout.fragment_favourite, container, false);
        // All view and database setup runs only when this check passes; otherwise the layout is
        // returned with no fields set.
        if (Share.RestartAppForOnlyStorage(getActivity())) {

            dbAdapter = new DBAdapter(getActivity());

            rcv_images = view.findViewById(com.zenroro.locket.photo.frame.couple.R.id.rcv_images);
            // Three columns; the decoration's first argument uses the same span count.
            gridLayoutManager = new GridLayoutManager(getActivity(), 3);
            rcv_images.setLayoutManager(gridLayoutManager);
            rcv_images.addItemDecoration(new LayoutMarginDecoration(3, 11));


            rl_my_photos = view.findViewById(com.zenroro.locket.photo.frame.couple.R.id.rl_my_photos);
            ll_no_photos = view.findViewById(com.zenroro.locket.photo.frame.couple.R.id.ll_no_photos);

            rcv_images.setAdapter(myFavouriteAdapter);

            // The delete button is looked up in the host activity's views, so that activity's
            // layout must contain iv_all_delete.
            deleteButton = getActivity().findViewById(com.zenroro.locket.photo.frame.couple.R.id.iv_all_delete);
            deleteButton.setOnClickListener(this);

            Share.Fragment = "FavouriteFragment";

        }
        return view;
    }

    @Override
    public void onClick(View v) {
        // Only iv_all_delete is handled; any other id does nothing.
        switch (v.getId()) {
            case com.zenroro.locket.photo.frame.couple.R.id.iv_all_delete:

                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), com.zenroro.locket.photo.frame.couple.R.style.MyAlertDialog);
                builder.setMessage("Are you sure want to delete all Favourite photos ?");
                builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Removes all favourite rows, then counts them again. The empty state is
                        // shown only when the table reports zero rows.
                        dbAdapter.deleteFavData();
                        Log.e("count", "" + dbAdapter.GetRowCountofTable());
                        if (dbAdapter.GetRowCountofTable() == 0) {
                            Log.e("count1", "" + dbAdapter.GetRowCountofTable());
                            deleteButton.setAlpha(0.5f);
                            deleteButton.setEnabled(false);
                            rl_my_photos.setVisibility(View.GONE);
                            ll_no_photos.setVisibility(View.VISIBLE);
                        }
                        if (dbAdapter != null) {
                            dbAdapter.close();
                        }
                        dialogInterface.cancel();
                    }
                });
                builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.cancel();
                    }
                });
                // The dialog is shown only while the activity is not finishing, since its window
                // may already be going away.
                if (!getActivity().isFinishing())
                    builder.show();
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on each resume, so the grid matches the database whenever the fragment returns
        // to the foreground. Ads are requested only when none is loaded.
        if (Share.RestartAppForOnlyStorage(getActivity())) {
            Share.Fragment = "FavouriteFragment";
            if (!LoveLocketFrameApplication.getInstance().isLoaded()) {
                LoveLocketFrameApplication.getInstance().LoadAds();
            }
            fill_Array();
        }
    }
}
