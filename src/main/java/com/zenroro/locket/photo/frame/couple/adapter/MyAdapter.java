/*
 * Builds a flat list of app entries once, in the constructor, from the shared category lists in
 * Share, and then serves that list to a RecyclerView. Changes made to those lists later do not
 * reach an adapter that is already built. Each row binds a name and a Glide-loaded icon. Its click
 * handler reads the row's position at tap time, not the position it was bound at.
 */
package com.zenroro.locket.photo.frame.couple.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.zenroro.locket.photo.frame.couple.R;
import com.zenroro.locket.photo.frame.couple.common.Share;
import com.zenroro.locket.photo.frame.couple.model.CategoryModel;
import com.zenroro.locket.photo.frame.couple.model.SubCatModel;

import java.util.ArrayList;

/**
 * App-centre list. "Home" lists the apps of every category in Share.al_app_center_home_data; any
 * other id lists the apps of the categories in Share.al_app_center_data with that id. A tap
 * opens the app's link.
 */
public class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder> {

    private Context context;
    /**
     * Sub-categories of every matching category, in category order; an entry found in two
     * categories appears twice.
     */
    private ArrayList<SubCatModel> apps = new ArrayList<>();

    public MyAdapter(Context context, String id) {
        this.context = context;
        // The literal comes first, so a null id does not throw here.
        if ("Home".equals(id)) {
            for (CategoryModel category : Share.al_app_center_home_data) {
                apps.addAll(category.getSub_category());
            }
        } else {
            for (CategoryModel category : Share.al_app_center_data) {
                // Every category with this id adds its apps, not just the first one; an id that
                // matches none leaves the list empty, so the grid shows no rows.
                if (category.getId().equals(id)) {
                    apps.addAll(category.getSub_category());
                }
            }
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_app_center, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public int getItemCount() {
        return apps.size();
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        holder.tv_app_name.setText(apps.get(position).getName());
        // Glide is tied to the stored context, not to the row's view.
        Glide.with(context).load(apps.get(position).getIcon()).into(holder.iv_app_icon);

        // A recycled holder gets a new listener on each bind, and the listener reads the holder's
        // current position, so a tap opens the app now shown in that row.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cleared before leaving for another app, as RateDialog.rate_app also does.
                Share.isAppOpenAdShow = false;
                // The context is the application's, so the activity needs a new task.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(apps.get(holder.getAdapterPosition()).getApp_link()));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_app_icon;
        TextView tv_app_name;

        /**
         * Looks up both views once per inflated row, so binding does not search the view tree
         * again.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            iv_app_icon = itemView.findViewById(R.id.iv_app_icon);
            tv_app_name = itemView.findViewById(R.id.tv_app_name);
        }
    }
}
