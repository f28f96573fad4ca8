/*
 * Shows promotional app entries with a name and a thumbnail, and opens each entry's link in
 * whatever installed app handles it when its image is tapped. Each bind loads the thumbnail as a
 * Bitmap through a Glide SimpleTarget, rescales it, sets it on the row, then hides the progress
 * bar and shows the name. If the thumbnail never loads, the progress bar stays visible.
 */
package com.zenroro.locket.photo.frame.couple.adapter;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.zenroro.locket.photo.frame.couple.R;
import com.zenroro.locket.photo.frame.couple.model.AdModel;

import java.util.ArrayList;
import java.util.List;

public class SplashAdImageAdapter extends RecyclerView.Adapter<SplashAdImageAdapter.ViewHolder> {

    Context context;
    List<AdModel> adModels = new ArrayList<>();

    private float convertDpToPx(Context context, float f) {
        return f * (((float) context.getResources().getDisplayMetrics().densityDpi) / ((float) DisplayMetrics.DENSITY_DEFAULT));
    }

    public SplashAdImageAdapter(Context context, List<AdModel> adModels) {
        this.context = context;
        this.adModels = adModels;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.splash_row_ad_data, parent, false);
        return new ViewHolder(v);
    }


    @Override
    public int getItemCount() {
        return adModels.size();
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Rows are not recycled, so a thumbnail that arrives late cannot land on a row that now
        // shows another entry.
        holder.setIsRecyclable(false);
        holder.appName.setText(adModels.get(position).getName());
        // Loads into a custom target, so the image view is only filled by onResourceReady below
        // and not by Glide itself.
        Glide.with(context).load(adModels.get(position).getThumb_image()).asBitmap().into(new SimpleTarget<Bitmap>() {
            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                super.onLoadFailed(e, errorDrawable);
            }

            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                // For example a 1000 x 750 thumbnail becomes 512 x (750 × 512 / 1000) = 512 x 384
                // px.
                int height = resource.getHeight();
                // Scale to a fixed width of 512 px, keeping the aspect ratio
                Bitmap inBitmap = Bitmap.createScaledBitmap(resource,
                        512, (int) ((double) height * (512.0d / (double) resource.getWidth())), true);
                holder.adImage.setImageBitmap(inBitmap);
                // Asks for a garbage collection after each scaled copy is made.
                System.gc();
                // INVISIBLE keeps the progress bar's space in the layout, so the row does not
                // shift when loading ends.
                holder.progressBar.setVisibility(View.INVISIBLE);
                holder.appName.setVisibility(View.VISIBLE);
            }
        });

        holder.adImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The link must parse to a URI that some installed app handles; otherwise
                // the tap is ignored.
                try {
                    // Position is the one captured at bind time, and the link string is parsed as
                    // it stands into a VIEW intent.
                    context.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(adModels.get(position).getApp_link())));
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });


    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout adLayout;
        ImageView adImage;
        TextView appName;
        ProgressBar progressBar;

        public ViewHolder(View itemView) {
            super(itemView);
            adImage = itemView.findViewById(R.id.iv_ad_image);
            progressBar = itemView.findViewById(R.id.progressBar);
            appName = itemView.findViewById(R.id.tv_app_name);
            adLayout = itemView.findViewById(R.id.sfl_main);
        }
    }
}
