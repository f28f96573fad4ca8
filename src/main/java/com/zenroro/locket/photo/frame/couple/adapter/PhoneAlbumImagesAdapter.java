/*
 * Shows one album's images as a grid loaded straight from file paths and reports a tap on a
 * readable, still existing file to the caller's OnItemClickListener. Each bind starts a Glide load
 * with no memory or disk cache and a listener that hides the row's progress bar and sets the
 * bitmap itself. When loading fails, the row's layout is tagged "failed", and later taps on that
 * row show an alert instead of calling the listener. Row heights come from the shared screen
 * height in Share.
 */
package com.zenroro.locket.photo.frame.couple.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.zenroro.locket.photo.frame.couple.R;
import com.zenroro.locket.photo.frame.couple.common.Share;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PhoneAlbumImagesAdapter extends RecyclerView.Adapter<PhoneAlbumImagesAdapter.ViewHolder> {

    /**
     * Holds plain file-system paths; each is wrapped in a File both for loading and for the
     * existence check on tap.
     */
    private List<String> al_album = new ArrayList<>();
    private Activity activity;
    private DisplayImageOptions options;

    /**
     * Receives the view and position of each tap on an image whose file still exists and that has
     * not been tagged as failed.
     */
    private OnItemClickListener mOnItemClickListener;


    public PhoneAlbumImagesAdapter(Activity activity, ArrayList<String> al_album, OnItemClickListener mListener) {
        this.activity = activity;
        this.al_album = al_album;
        this.mOnItemClickListener = mListener;
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.progress_animation)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .considerExifParams(true)
                .build();
    }

    @Override
    public PhoneAlbumImagesAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_phone_photo2, parent, false);
        return new ViewHolder(v);
    }

    private void getDropboxIMGSize(Uri uri) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        String path = new File(uri.getPath()).getAbsolutePath();
        BitmapFactory.decodeFile(path, bounds);
    }

    @Override
    public int getItemCount() {
        return al_album.size();
    }

    /**
     * Returning the position makes every row its own view type, so a holder built for one position
     * is never bound to a different position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
        // The name label is hidden for every image, and the progress bar stays visible until the
        // listener below ends the load.
        viewHolder.albumName.setVisibility(View.GONE);
        viewHolder.loadingBar.setVisibility(View.VISIBLE);

        // With no disk cache and memory cache skipped, each bind decodes the file again rather
        // than reusing an earlier bitmap.
        Glide.with(activity).load(new File(al_album.get(position)))
                .asBitmap()
                .fitCenter()
                .centerCrop()
                .error(R.drawable.appicon)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .listener(new RequestListener<File, Bitmap>() {
                    // Returning true means Glide does not set the error drawable itself, so this
                    // method sets the app icon and hides the progress bar directly.
                    @Override
                    public boolean onException(Exception e, File model, Target<Bitmap> target, boolean isFirstResource) {
                        if (e != null)
                            e.printStackTrace();

                        Log.e("onException: ", "onPath ==> " + al_album.get(position));

                        if (viewHolder != null) {
                            viewHolder.loadingBar.setVisibility(View.GONE);
                            viewHolder.albumImage.setImageResource(R.drawable.appicon);
                            // This tag is the only signal the click handler uses to tell that this
                            // row's image could not be decoded.
                            viewHolder.itemLayout.setTag("failed");
                        }
                        return true;
                    }

                    @Override
                    public boolean onResourceReady(final Bitmap resource, File model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {

                        if (viewHolder != null) {
                            viewHolder.loadingBar.setVisibility(View.GONE);
                            viewHolder.albumImage.setImageBitmap(resource);
                        }
                        // Returning true stops Glide from setting the bitmap on the target, so the
                        // bitmap set just above is the only one shown.
                        return true;
                    }
                }).into(viewHolder.albumImage);

        // The image height is a fifth of the stored screen height, for example 1920 / 5 = 384 px.
        viewHolder.albumImage.getLayoutParams().height = Share.screenHeight / 5;

        viewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The file is checked on each tap, so an image deleted after the grid was shown
                // gives an "Item Not Found" toast rather than a callback.
                File f = new File(al_album.get(position));

                RelativeLayout layout = (RelativeLayout) v;
                // A missing tag becomes the empty string, so the branches below only need to
                // compare strings.
                String tag = layout.getTag() != null ? layout.getTag().toString() : "";

                // Only the tag "failed" changes the result; any other tag, or none, leads to the
                // same existence check and callback.
                if (tag != null && !tag.equals("")) {
                    Log.e("onClick: ", "getTag ==> " + layout.getTag());
                    if (tag.equals("failed")) {
                        Share.showAlert(activity, activity.getString(R.string.app_name), activity.getString(R.string.image_failed_error));
                    } else {
                        if (f.exists()) {
                            mOnItemClickListener.onItemClick(v, position);
                        } else {
                            Toast.makeText(activity.getApplicationContext(), "Item Not Found", Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    if (f.exists()) {
                        mOnItemClickListener.onItemClick(v, position);
                    } else {
                        Toast.makeText(activity.getApplicationContext(), "Item Not Found", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView albumName;
        ImageView albumImage;
        RelativeLayout itemLayout;
        ProgressBar loadingBar;

        public ViewHolder(View itemView) {
            super(itemView);
            albumName = itemView.findViewById(R.id.tv_album_name);
            albumImage = itemView.findViewById(R.id.iv_album_image);
            itemLayout = itemView.findViewById(R.id.itemview);
            loadingBar = itemView.findViewById(R.id.progressBar);
        }
    }

    /**
     * Implemented by the hosting screen to act on a chosen image; position indexes the path list
     * given to the constructor.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
