/*
 * Shows frame thumbnails in a RecyclerView, sizing each row from the screen height and loading
 * each thumbnail as a drawable resource id. Tapping a thumbnail stores the chosen frame's
 * sub-frame count and name in the Share statics and starts PhotoPickupActivity, passing on the
 * host activity's "from" extra when present.
 */
package com.zenroro.locket.photo.frame.couple.adapter.photoCollage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.zenroro.locket.photo.frame.couple.R;
import com.zenroro.locket.photo.frame.couple.activity.PhotoPickupActivity;
import com.zenroro.locket.photo.frame.couple.common.Share;
import com.zenroro.locket.photo.frame.couple.model.FramesSetModel;

import java.util.ArrayList;

public class FramesListAdapter extends RecyclerView.Adapter<FramesListAdapter.MyViewHolder> {

    private Context mContext;

    private ArrayList<FramesSetModel> mFramesList = new ArrayList<>();

    public FramesListAdapter(Context context, ArrayList<FramesSetModel> framesList) {
        this.mContext = context;
        this.mFramesList = framesList;
    }

    @Override
    public int getItemCount() {
        return mFramesList.size();
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        Log.d("height----> ", String.valueOf(mContext.getResources().getDisplayMetrics().heightPixels));
        Log.d("width----> ", String.valueOf(mContext.getResources().getDisplayMetrics().widthPixels));


        // Rows are 24% of the screen height above 1950 px and 19% otherwise: 2400 px gives 576 and
        // 1920 px gives (int) 364.8 = 364.
        if (mContext.getResources().getDisplayMetrics().heightPixels > 1950) {
            holder.itemView.getLayoutParams().height = (int) (mContext.getResources().getDisplayMetrics().heightPixels * 0.24);
        } else {
            holder.itemView.getLayoutParams().height = (int) (mContext.getResources().getDisplayMetrics().heightPixels * 0.19);
        }

        // Exactly 1824 px overrides the 19% case with 21%, giving (int) 383.04 = 383.
        if (mContext.getResources().getDisplayMetrics().heightPixels == 1824) {
            holder.itemView.getLayoutParams().height = (int) (mContext.getResources().getDisplayMetrics().heightPixels * 0.21);
        }


        // The model value is passed to Glide as an Integer, which Glide loads as a drawable
        // resource id.
        Glide.with(mContext).load(Integer.valueOf(mFramesList.get(position).getImageview1())).
                into(holder.frameImage);

        holder.frameImage.setOnClickListener(v -> {

            // The Share fields are written before the activity is started, so they already hold
            // this frame's values when the start call is made.
            Share.neededImages = mFramesList.get(position).getSub_frame_no();
            Share.SUB_FRAME_NAME = mFramesList.get(position).getFrame_name();
            Log.e("sub_frame_no", "" + mFramesList.get(position).getSub_frame_no());
            Log.e("sub_frame_name", "" + mFramesList.get(position).getFrame_name());

            Intent intent = new Intent(mContext, PhotoPickupActivity.class);
            // The cast requires the adapter to be built with an Activity context; any other
            // Context throws ClassCastException on tap.
            Activity activity = (Activity) mContext;
            // Only an existing "from" extra is forwarded; without it the new intent carries no
            // extras.
            if (activity != null && activity.getIntent() != null && activity.getIntent().hasExtra("from")) {
                intent.putExtra("from", activity.getIntent().getStringExtra("from"));
            }
            mContext.startActivity(intent);
        });

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_frames, parent, false);
        MyViewHolder viewHolder = new MyViewHolder(view);
        return viewHolder;
    }

    protected static class MyViewHolder extends RecyclerView.ViewHolder {

        ImageView frameImage;

        public MyViewHolder(View view) {
            super(view);
            frameImage = view.findViewById(R.id.iv_frame);
        }
    }
}
