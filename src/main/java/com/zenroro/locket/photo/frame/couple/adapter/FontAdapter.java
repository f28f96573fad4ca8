/*
 * Shows each FontModel in the list as a row whose TextView is drawn in a typeface loaded from the
 * app's assets. Taps go to a listener set through setEventListener; until one is set, taps are
 * ignored.
 */
package com.zenroro.locket.photo.frame.couple.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenroro.locket.photo.frame.couple.R;
import com.zenroro.locket.photo.frame.couple.model.FontModel;

import java.util.ArrayList;

/**
 * Grid of font samples, each written in the asset font "<font_name lower-cased>.ttf". A tap
 * reports the cell's position, which is the position in the given list.
 */
public class FontAdapter extends RecyclerView.Adapter<FontAdapter.ViewHolder> {

    private Context context;
    /**
     * The caller's list is stored, not copied, so changes made to it appear on the next bind only
     * after the caller notifies the adapter.
     */
    private ArrayList<FontModel> fontList;
    private EventListener mEventListener;

    public interface EventListener {
        void onItemViewClicked(int position);

        void onDeleteMember(int linearPosition);
    }

    public FontAdapter(Context context, ArrayList<FontModel> fontList) {
        this.context = context;
        this.fontList = fontList;
    }

    public void setEventListener(EventListener eventListener) {
        this.mEventListener = eventListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false gives the row its layout params while leaving
        // RecyclerView to attach the view.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_font, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public int getItemCount() {
        return fontList.size();
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // A font that is missing from the assets leaves the sample in the default typeface.
        try {
            // For example, a font_name of "Roboto" loads "roboto.ttf" from the assets root.
            Typeface typeface = Typeface.createFromAsset(context.getAssets(), fontList.get(position).getFont_name().toLowerCase() + ".ttf");
            holder.tv_font.setTypeface(typeface);
        } catch (Exception e) {
            e.printStackTrace();
            // Holders are recycled, so without this reset a row whose font fails would keep the
            // typeface from the row last bound to this holder.
            holder.tv_font.setTypeface(Typeface.DEFAULT);
        }

        holder.tv_font.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mEventListener != null) {
                    // The position is read when the tap happens, not captured at bind time, so it
                    // stays correct after items move; it can be RecyclerView.NO_POSITION (-1)
                    // while the holder is being removed.
                    mEventListener.onItemViewClicked(holder.getAdapterPosition());
                }
            }
        });
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_font;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_font = itemView.findViewById(R.id.tv_font);
        }
    }
}
