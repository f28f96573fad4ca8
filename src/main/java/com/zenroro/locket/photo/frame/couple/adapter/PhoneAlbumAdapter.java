/*
 * Shows the phone's photo albums as a grid of cover images with names, and opens the album's
 * photos when a row is tapped. Each row loads its cover through Glide and sizes it from the shared
 * screen height in Share. A tap copies every photo URI of that album into the shared
 * Share.albumImages list before starting AlbumImagesActivity, so that screen must read the list
 * after this adapter has filled it. The host activity's own intent extras "isFromStart", "collage"
 * and "from" are passed on to the started screen.
 */
package com.zenroro.locket.photo.frame.couple.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.zenroro.locket.photo.frame.couple.R;
import com.zenroro.locket.photo.frame.couple.activity.AlbumImagesActivity;
import com.zenroro.locket.photo.frame.couple.common.Share;
import com.zenroro.locket.photo.frame.couple.model.PhoneAlbum;
import com.zenroro.locket.photo.frame.couple.model.PhonePhoto;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class PhoneAlbumAdapter extends RecyclerView.Adapter<PhoneAlbumAdapter.ViewHolder> {

    Context context;
    /**
     * Replaced in the constructor by the caller's Vector, so the adapter reads the same list the
     * caller holds; changes to it only show once the caller notifies the adapter.
     */
    private List<PhoneAlbum> al_album = new ArrayList<>();
    private DisplayImageOptions options;
    private String TAG = "PhoneAlbumAdapter";

    public PhoneAlbumAdapter(Context context, Vector<PhoneAlbum> al_album) {
        this.context = context;
        this.al_album = al_album;
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.progress_animation)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_phone_photo, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public int getItemCount() {
        return al_album.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // Marks the holder as not recyclable, so RecyclerView keeps this row's view rather than
        // reusing it for another album while it is bound.
        holder.setIsRecyclable(false);

        Log.e(TAG, "onBindViewHolder: " + al_album.get(position).getCoverUri());

        // Caches both the source and the transformed bitmap on disk and shows the app icon when
        // the cover URI cannot be loaded.
        Glide.with(context).load(al_album.get(position).getCoverUri())
                .asBitmap()
                .fitCenter()
                .centerCrop()
                .error(R.drawable.appicon)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .skipMemoryCache(false)
                .into(holder.albumImage);

        // The cover height is a quarter of the stored screen height, for example 1920 / 4 = 480
        // px; the width comes from the layout.
        holder.albumImage.getLayoutParams().height = Share.screenHeight / 4;
        holder.albumName.setText(al_album.get(position).getName());

        // The listener captures the position from this bind, so it always opens the album that was
        // at that index when the row was bound.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The shared list is cleared first so that photos from an album opened earlier
                    // do not stay in front of this album's photos.
                    Share.albumImages.clear();
                    Log.e("TAG", "Images ==> "+al_album.get(position).getAlbumPhotos().size());
                    for (int i = 0; i < al_album.get(position).getAlbumPhotos().size(); i++) {
                        Share.albumImages.add(al_album.get(position).getAlbumPhotos().get(i).getPhotoUri());
                    }

                    Intent intent = null;
                    // Assumes the adapter was built with an Activity; any other Context throws
                    // ClassCastException here, which the catch below absorbs, so the tap does
                    // nothing.
                    Activity mActivity = (Activity) context;

                    boolean isFromStart = false;
                    // isFromStart stays false unless the host activity was itself started with
                    // that extra.
                    if (mActivity != null && mActivity.getIntent() != null && mActivity.getIntent().hasExtra("isFromStart")) {
                        isFromStart  = mActivity.getIntent().getBooleanExtra("isFromStart", false);
                    }

                    int collageType = 0;
                    // collageType stays 0 when the host intent has no "collage" extra.
                    if (mActivity != null && mActivity.getIntent() != null && mActivity.getIntent().hasExtra("collage")) {
                        collageType = mActivity.getIntent().getIntExtra("collage", 1);
                    }

                    intent = new Intent(mActivity, AlbumImagesActivity.class);

                    intent.putExtra("isFromStart", isFromStart);
                    intent.putExtra("collage", collageType);
                    intent.putExtra("album_name", al_album.get(position).getName());
                    // "from" is only forwarded when present, so the next screen sees the same
                    // origin as this one.
                    if (mActivity != null && mActivity.getIntent() != null && mActivity.getIntent().hasExtra("from")) {
                        intent.putExtra("from", mActivity.getIntent().getStringExtra("from"));
                    }

                    Log.e("onClick: ", "PhoneAlbumAdapter isFromStart ==> " + isFromStart);
                    // Started with a plain start when opened from the start flow; otherwise
                    // started for a result with request code 2, which the host activity's
                    // onActivityResult receives.
                    if (isFromStart)
                        ((Activity) context).startActivity(intent);
                    else
                        ((Activity) context).startActivityForResult(intent, 2);
                } catch (Exception e) {
                    // Both ordinary exceptions and OutOfMemoryError are only printed, so a failed
                    // tap leaves the user on the current screen with no message.
                    e.printStackTrace();
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView albumImage;
        TextView albumName;

        public ViewHolder(View itemView) {
            super(itemView);
            albumName = itemView.findViewById(R.id.tv_album_name);
            albumImage = itemView.findViewById(R.id.iv_album_image);
        }
    }
}
