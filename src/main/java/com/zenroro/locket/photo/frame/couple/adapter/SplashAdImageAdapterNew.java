/*
 * Binds each ad entry into a row that shows the app name and a square thumbnail fetched as a
 * bitmap with Glide, keeping the image area invisible until the bitmap arrives. Tile size comes
 * from the static width, which is measured from the image container's first layout and then reused
 * by every later bind, in any adapter instance. serDimen turns that width into the tile and corner
 * badge sizes. Tapping the thumbnail clears Share.isAppOpenAdShow and opens the entry's app link
 * with a VIEW intent.
 */
package com.zenroro.locket.photo.frame.couple.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.zenroro.locket.photo.frame.couple.R;
import com.zenroro.locket.photo.frame.couple.common.Share;
import com.zenroro.locket.photo.frame.couple.model.AdModel;

import java.util.ArrayList;
import java.util.List;

public class SplashAdImageAdapterNew
    extends RecyclerView.Adapter<SplashAdImageAdapterNew.ViewHolder> {

  Context context;
  List<AdModel> adList = new ArrayList<>();
  /**
   * Static and shared by all instances; zero means no row has been measured yet, so early binds
   * wait for a layout pass.
   */
  public static int width;

  public SplashAdImageAdapterNew(Context context, List<AdModel> adList) {
    this.context = context;
    this.adList = adList;
  }

  /**
   * Scales dp by densityDpi over the 160 dpi baseline, so 10 dp at 480 dpi gives 30 px.
   */
  private float convertDpToPx(Context context, float dp) {
    int DENSITY = context.getResources().getDisplayMetrics().densityDpi;
    return dp * (DENSITY / 160f);
  }

  @Override
  public int getItemCount() {
    return adList.size();
  }

  @Override
  public void onBindViewHolder(final ViewHolder holder, final int position) {
    // Holders are not recycled, so the asynchronous Glide target and the click listener, both tied
    // to this holder and position, cannot later write into a row showing another entry.
    holder.setIsRecyclable(false);
    // Hidden here and made visible only in onResourceReady, so a row whose load fails keeps its
    // image area hidden.
    holder.adImageLayout.setVisibility(View.INVISIBLE);

    holder.appNameText.setText(adList.get(position).getName());

    // The item size is measured once from the first laid-out row and reused afterwards
    if (width == 0) {
      // The listener removes itself on its first callback, so each holder measures once; rows
      // bound before any measurement each register their own listener.
      holder.adImageContainer.getViewTreeObserver()
          .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
              // removeOnGlobalLayoutListener exists from API 16; older releases only offer the
              // removeGlobalOnLayoutListener name.
              if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                holder.adImageContainer.getViewTreeObserver()
                    .removeOnGlobalLayoutListener(this);
              }
              else {
                holder.adImageContainer.getViewTreeObserver()
                    .removeGlobalOnLayoutListener(this);
              }
              width = holder.adImageContainer.getMeasuredWidth();
              serDimen(holder);
            }
          });
    } else {
      serDimen(holder);
    }

    Glide.with(context)
        .load(adList.get(position).getThumb_image())
        .asBitmap()
        .into(new SimpleTarget<Bitmap>() {
          @Override

          public void onLoadFailed(Exception e, Drawable errorDrawable) {
            super.onLoadFailed(e, errorDrawable);
          }

          @Override
          public void onResourceReady(Bitmap resource,
                                      GlideAnimation<? super Bitmap> glideAnimation) {
            holder.adImage.setImageBitmap(resource);
            System.gc();
            holder.adImageLayout.setVisibility(View.VISIBLE);
            holder.progressBar.setVisibility(View.INVISIBLE);
            holder.appNameText.setVisibility(View.VISIBLE);
          }
        });

    holder.adImage.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Share.isAppOpenAdShow = false;
        // The URI is parsed from the entry's app link at tap time; position still matches this row
        // because the holder is never recycled.
        context.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(adList.get(position).getApp_link())));
      }
    });
  }

  /**
   * Makes the image layout a width-by-width square and sizes the corner image to width / 3.6 wide
   * and 90/87 of that tall; for width 360 that is 100 wide and 103 tall, since 100 * 90 / 87 is
   * about 103.4.
   */
  private void serDimen(ViewHolder holder) {
    holder.adImageLayout.getLayoutParams().height = width;
    holder.adImageLayout.getLayoutParams().width = width;
    holder.cornerImage.getLayoutParams().height = (int) (width / 3.6 * 90 / 87);
    holder.cornerImage.getLayoutParams().width = (int) (width / 3.6);
  }

  @Override
  public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.splash_row_ad_data_new, parent, false);
    ViewHolder viewHolder = new ViewHolder(view);
    return viewHolder;
  }

  public class ViewHolder extends RecyclerView.ViewHolder {
    LinearLayout mainLayout;
    ImageView adImage;
    RelativeLayout adImageLayout;
    RelativeLayout adImageContainer;
    ImageView cornerImage;
    ProgressBar progressBar;
    TextView appNameText;

    public ViewHolder(final View v) {
      super(v);
      adImage = v.findViewById(R.id.iv_ad_image);
      adImageLayout = v.findViewById(R.id.fl_ad_image);
      cornerImage = v.findViewById(R.id.iv_corner_ad);
      progressBar = v.findViewById(R.id.progressBar);
      appNameText = v.findViewById(R.id.tv_app_name);
      mainLayout = v.findViewById(R.id.sfl_main);
      adImageContainer = v.findViewById(R.id.rll_ad_image);

    }
  }
}
