/*
 * Shows the images picked so far as a horizontal strip of fixed-size thumbnails, each with a minus
 * button that removes it after a Yes/No confirmation. The thumbnails are drawn from the list given
 * to the constructor, while removal acts on the shared Share.selected_image_list and the shared
 * Share.clickcount counter. After a removal the given TextView is updated with the new count and
 * every row is redrawn.
 */
package com.zenroro.locket.photo.frame.couple.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.zenroro.locket.photo.frame.couple.R;
import com.zenroro.locket.photo.frame.couple.common.Share;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;

public class Selected_image_adapter extends RecyclerView.Adapter<Selected_image_adapter.MyViewHolder> {

    Context context;
    private OnItemClickListener mOnItemClickListener;
    private ArrayList<String> Frame_list = new ArrayList<>();
    private DisplayImageOptions options;
    /**
     * Owned by the calling screen; the adapter writes the "Selected Images : n" text into it after
     * each removal.
     */
    private TextView iv_count_selectedimages;

    public Selected_image_adapter(Context context, ArrayList<String> frames_list, TextView iv_count_selectedimages) {
        this.context = context;
        Frame_list = frames_list;
        this.options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.progress_animation).cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
        this.iv_count_selectedimages = iv_count_selectedimages;

    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.selected_item, parent, false);
        return new MyViewHolder(itemView);
    }


    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        // Each bind loads the image again with no memory or disk cache, so thumbnails always
        // reflect the current file.
        Glide.with(context).load(Frame_list.get(position)).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(holder.selectedImage);
        // Thumbnails are a fifth of the screen high and a quarter wide, for example 1920 / 5 = 384
        // px by 1080 / 4 = 270 px.
        holder.selectedImage.getLayoutParams().height = Share.screenHeight / 5;
        holder.selectedImage.getLayoutParams().width = Share.screenWidth / 4;

        holder.minusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The dialog needs a Context that can show windows, such as an Activity; a
                    // failure to show it is caught and logged below.
                    new AlertDialog.Builder(context).setMessage("Are you sure want to delete ?").setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            try {
                                // The guard skips the removal on an empty or null list, but the
                                // counter below is still decreased.
                                if (Share.selected_image_list != null && Share.selected_image_list.size() > 0) {
                                    // Removes by the position captured at bind time, which matches
                                    // the row only while no other row has been removed since that
                                    // bind.
                                    Share.selected_image_list.remove(position);
                                    iv_count_selectedimages.setText("Selected Images : " + Share.selected_image_list.size());
                                }
                                Share.clickcount--;
                                // Rebinding every row gives each minus button the new position of
                                // its image.
                                notifyDataSetChanged();
                            } catch (Exception e2) {
                                e2.printStackTrace();
                            }
                            dialog.dismiss();
                        }
                    }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).show();
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("Exception", String.valueOf(e));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return Frame_list.size();
    }

    /**
     * The item layout is looked up but not used by this adapter; only the image and the minus
     * button are bound.
     */
    protected class MyViewHolder extends RecyclerView.ViewHolder {

        ImageView selectedImage,minusButton;
        RelativeLayout itemLayout;

        public MyViewHolder(final View itemView) {
            super(itemView);
            selectedImage = itemView.findViewById(R.id.selected_image);
            itemLayout = itemView.findViewById(R.id.item_image);
            minusButton = itemView.findViewById(R.id.iv_minus);

        }

    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
