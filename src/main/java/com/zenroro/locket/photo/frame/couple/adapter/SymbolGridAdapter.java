/*
 * Fills a grid with symbol images: each entry's font name is read as a drawable resource id,
 * loaded by Glide into an ImageView, and sized to a square of 13% of the screen height computed
 * once in the constructor.
 */
package com.zenroro.locket.photo.frame.couple.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.zenroro.locket.photo.frame.couple.R;
import com.zenroro.locket.photo.frame.couple.model.SymbolGridModel;

import java.util.ArrayList;
import java.util.List;

public class SymbolGridAdapter extends BaseAdapter {

  Context context;
  List<SymbolGridModel> symbols = new ArrayList<>();
  int itemSize;

  public SymbolGridAdapter(Context context, List<SymbolGridModel> symbols) {

    this.context = context;
    this.symbols = symbols;
    // For a 2000-pixel-tall screen this gives (int) 260.0 = 260 pixels per side.
    this.itemSize = (int) (context.getResources().getDisplayMetrics().heightPixels * 0.13);
  }

  @Override
  public int getCount() {
    return symbols.size();
  }

  @Override
  public Object getItem(int i) {
    // Returns the position itself, not the model.
    return i;
  }

  @Override
  public long getItemId(int i) {
    return i;
  }

  @Override
  public View getView(final int position, View convertView, ViewGroup viewGroup) {
    // A new row is inflated on every call; convertView is not used.
    View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_symbol_item, viewGroup, false);

    try {

      ImageView symbolImageView = view.findViewById(R.id.iv_symbol_name);
      // A font name that is not a number throws NumberFormatException, which is caught below, and
      // the row is returned without an image.
      Glide.with(context).load(Integer.parseInt(symbols.get(position).getFont_name())).thumbnail(0.5f).diskCacheStrategy(DiskCacheStrategy.ALL).skipMemoryCache(false).into(symbolImageView);
      symbolImageView.getLayoutParams().height = itemSize;
      symbolImageView.getLayoutParams().width = itemSize;
    } catch (OutOfMemoryError e) {
      e.printStackTrace();
    } catch (Exception e) {
      e.printStackTrace();
    }

    System.gc();
    return view;
  }

}
