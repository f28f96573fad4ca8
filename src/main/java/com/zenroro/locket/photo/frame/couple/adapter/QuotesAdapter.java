/*
 * Lists quote text or quote categories in one of two row layouts, chosen by the mode string passed
 * in, and hands each tap to the caller's listener. In "Category" mode rows use the category
 * layout; in every other mode the list layout is used, and only in "Quotes" mode is the divider
 * looked up and hidden on the last row. Caret characters are stripped from each string before
 * display.
 */
package com.zenroro.locket.photo.frame.couple.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenroro.locket.photo.frame.couple.R;

import java.util.ArrayList;

public class QuotesAdapter extends RecyclerView.Adapter<QuotesAdapter.ViewHolder> {

    ArrayList<String> quotes;
    private OnItemClickListener mOnItemClickListener;
    /**
     * Must not be null, since onCreateViewHolder and the holder constructor call equals on it.
     */
    private String mFrom = "";

    public QuotesAdapter(Context context, String mFrom, ArrayList<String> quotesModel, OnItemClickListener mOnItemClickListener) {
        this.quotes = quotesModel;
        this.mFrom = mFrom;
        this.mOnItemClickListener = mOnItemClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;
        // Any value other than "Category", including "Quotes", inflates the list row layout.
        if (mFrom.equals("Category")) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_quotes_category, parent, false);
        } else {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_quotes_list, parent, false);
        }
        return new ViewHolder(v);
    }

    @Override
    public int getItemCount() {
        return quotes.size();
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Rows are not recycled, so the divider hidden on the last row never shows up hidden on
        // another row.
        holder.setIsRecyclable(false);
        String str = quotes.get(position);
        // Every caret is removed from the displayed text only, for example "Love^Life^" becomes
        // "LoveLife"; the list keeps the original string.
        if (str.contains("^")) {
            str = str.replaceAll("\\^", "");
        }
        holder.categoryText.setText(str);
        if (mFrom.equals("Quotes")) {
            // Only the last row hides its divider, for example position 4 in a list of 5.
            if (quotes.size() - 1 == position) {
                holder.divider.setVisibility(View.GONE);
            }
        }
        holder.categoryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the row's text view along so the caller can read the shown text, with
                // carets already removed.
                mOnItemClickListener.onItemClick(v, holder.categoryText, position);
            }
        });
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout categoryLayout;
        TextView categoryText;
        View divider;

        public ViewHolder(View itemView) {
            super(itemView);
            categoryLayout = itemView.findViewById(R.id.ll_category);
            categoryText = itemView.findViewById(R.id.tv_category);
            // The divider is only looked up in "Quotes" mode and stays null otherwise, which is
            // why onBindViewHolder touches it only in that mode.
            if (mFrom.equals("Quotes")) {
                divider = itemView.findViewById(R.id.view_devider);
            }
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, TextView textView, int position);
    }
}
