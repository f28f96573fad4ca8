/*
 * Copies the files from MyPhotosActivity.al_my_photos that still exist into a grid, mirrors them
 * in Share.al_my_photos_photo, and opens FullScreenImageActivity at a tapped position through
 * Share fields. onCreateView wires the views only when Share.RestartAppForOnlyStorage passes.
 * onResume runs the same check, then rebuilds the list and the adapter. Deleting all removes the
 * files from disk and refills the grid from whatever still exists.
 */
package com.zenroro.locket.photo.frame.couple.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaScannerConnection;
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

import com.thekhaeng.recyclerviewmargin.LayoutMarginDecoration;
import com.zenroro.locket.photo.frame.couple.R;
import com.zenroro.locket.photo.frame.couple.activity.FullScreenImageActivity;
import com.zenroro.locket.photo.frame.couple.activity.MyPhotosActivity;
import com.zenroro.locket.photo.frame.couple.adapter.MyFavouriteAdapter;
import com.zenroro.locket.photo.frame.couple.common.Share;

import java.io.File;
import java.util.ArrayList;

/**
 * Shows the saved photos listed in MyPhotosActivity.al_my_photos as a 3-column grid. The
 * delete-all button belongs to the host activity's layout; FavouriteFragment takes it over, so
 * this fragment attaches it to itself again.
 */
public class MyPhotosFragment extends Fragment implements View.OnClickListener {
    private static final String TAG = "MyPhotosFragment";

    /**
     * Static, so the grid of the most recently created fragment replaces any earlier one.
     */
    public static RecyclerView rcv_images;
    private RelativeLayout rl_my_photos;
    private LinearLayout ll_no_photos;
    ImageView deleteButton;
    /**
     * Files that existed at the last fill; the adapter holds this same list object.
     */
    private ArrayList<File> al_my_photos = new ArrayList<>();
    /**
     * Position of the last tapped cell, passed on through Share.my_photos_position.
     */
    public int posi;
    private MyFavouriteAdapter myPhotosAdapter;

    public MyPhotosFragment() {
    }

    public static MyPhotosFragment newInstance() {
        // The bundle is empty; nothing in this class reads it.
        Bundle args = new Bundle();

        MyPhotosFragment fragment = new MyPhotosFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Rebuilds the grid on every resume. Files deleted meanwhile, for example in the full-screen
     * view, are left out. Share.al_my_photos_photo gets the same list, so a clicked position picks
     * the same file in both.
     */
    private void fill_Array() {
        // Cleared first, so each fill starts again from the activity's list instead of adding to
        // the last fill.
        al_my_photos.clear();
        for (File file : MyPhotosActivity.al_my_photos) {
            if (file.exists()) {
                al_my_photos.add(file);
            }
        }
        Log.e(TAG, "fill_Array: al_my_photos -> " + al_my_photos.size());

        Share.al_my_photos_photo.clear();
        Share.al_my_photos_photo.addAll(al_my_photos);
        // A new adapter on each fill over the same list object; setAdapter then binds every cell
        // again.
        myPhotosAdapter = new MyFavouriteAdapter(getActivity(), al_my_photos, new MyFavouriteAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                posi = position;
                go_on_fullscreenimage();
            }
        });
        rcv_images.setAdapter(myPhotosAdapter);

        // An empty list dims the button to half alpha, disables it and swaps the grid for the
        // no-photos view.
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

    private void go_on_fullscreenimage() {
        Intent intent = new Intent(getActivity(), FullScreenImageActivity.class);
        // Share.Fragment and the position are set before startActivity, so the new activity sees
        // them.
        Share.Fragment = "MyPhotosFragment";
        Share.my_photos_position = posi;
        getActivity().startActivity(intent);
        // The slide animation is set right after startActivity, which overridePendingTransition
        // needs in order to apply to this launch.
        getActivity().overridePendingTransition(R.anim.right_in, R.anim.left_out);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_photos, container, false);
        // Views are set up only when this returns true. onResume checks the same call before
        // fill_Array touches them.
        if (Share.RestartAppForOnlyStorage(getActivity())) {
            rcv_images = view.findViewById(R.id.rcv_images);
            rcv_images.setLayoutManager(new GridLayoutManager(getActivity(), 3));
            // The decoration gets the span count, 3 to match the layout manager, and a margin of
            // 11.
            rcv_images.addItemDecoration(new LayoutMarginDecoration(3, 11));

            rl_my_photos = view.findViewById(R.id.rl_my_photos);
            ll_no_photos = view.findViewById(R.id.ll_no_photos);

            // Looked up in the activity, not in this fragment's view, so the activity layout must
            // already hold iv_all_delete. Setting the listener here takes the button back from any
            // fragment that set it before.
            deleteButton = getActivity().findViewById(R.id.iv_all_delete);
            deleteButton.setOnClickListener(this);

            Share.Fragment = "MyPhotosFragment";
        }
        return view;
    }

    @Override
    public void onClick(View v) {
        // Only the delete-all button is routed here.
        switch (v.getId()) {
            case R.id.iv_all_delete:
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.MyAlertDialog);
                builder.setMessage("Are you sure want to delete all photos ?");
                builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // The media store is told of each deleted file, so the gallery drops it
                        // too.
                        for (File file : al_my_photos) {
                            // A file that fails to delete stays on disk and is not scanned;
                            // fill_Array then shows it again because it still exists.
                            if (file.delete()) {
                                MediaScannerConnection.scanFile(getActivity(), new String[]{file.getAbsolutePath()}, null, null);
                            }
                        }
                        // The refill drops the deleted files and switches to the empty view when
                        // none remain.
                        fill_Array();
                        dialogInterface.cancel();
                    }
                });
                builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.cancel();
                    }
                });
                // The dialog is not shown on an activity that is finishing.
                if (!getActivity().isFinishing())
                    builder.show();
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Same storage check as in onCreateView, so fill_Array runs only when its views were set.
        if (Share.RestartAppForOnlyStorage(getActivity())) {
            Share.Fragment = "MyPhotosFragment";
            fill_Array();
        }
    }
}
