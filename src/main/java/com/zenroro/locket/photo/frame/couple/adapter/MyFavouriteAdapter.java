package com.zenroro.locket.photo.frame.couple.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.zenroro.locket.photo.frame.couple.R;

import java.io.File;
import java.util.ArrayList;

/**
 * Grid of saved image files, three to a row, each cell a square as wide as its column. A tap
 * reports the cell's position to the listener.
 */
public class MyFavouriteAdapter extends RecyclerView.Adapter<MyFavouriteAdapter.ViewHolder> {

    private Activity activity;
    private ArrayList<File> al_my_photos;
    private OnItemClickListener mOnItemClickListener;
    private int itemSize;

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * The file list is stored by reference, not copied.
     */
    public MyFavouriteAdapter(Activity activity, ArrayList<File> al_my_photos, OnItemClickListener mListener) {
        this.activity = activity;
        this.al_my_photos = al_my_photos;
        this.mOnItemClickListener = mListener;
        this.itemSize = activity.getResources().getDisplayMetrics().widthPixels / 3;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_my_photo, parent, false);
        ViewHolder holder = new ViewHolder(v);
        // A third of the screen is the first guess; once laid out, the cell is the column less
        // the grid's margins, and its height follows that width so the cell stays square.
        holder.iv_photo.getLayoutParams().height = itemSize;
        holder.iv_photo.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(final View view, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                if (view.getWidth() > 0 && view.getLayoutParams().height != view.getWidth()) {
                    view.getLayoutParams().height = view.getWidth();
                    view.post(new Runnable() {
                        @Override
                        public void run() {
                            view.requestLayout();
                        }
                    });
                }
            }
        });
        return holder;
    }

    @Override
    public int getItemCount() {
        return al_my_photos.size();
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // The file may be replaced under the same name, so it is read again on every bind.
        Glide.with(activity).load(al_my_photos.get(position))
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .into(holder.iv_photo);

        holder.iv_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnItemClickListener.onItemClick(v, holder.getAdapterPosition());
            }
        });
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_photo;

        public ViewHolder(View itemView) {
            super(itemView);
            iv_photo = itemView.findViewById(R.id.iv_my_photo);
        }
    }
}
