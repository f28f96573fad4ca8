package com.zenroro.locket.photo.frame.couple.activity.photoCollage;

import android.app.Activity;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatSeekBar;
import com.zenroro.locket.photo.frame.couple.R;
import com.zenroro.locket.photo.frame.couple.common.NetworkManager;
import com.zenroro.locket.photo.frame.couple.common.Share;
import com.zenroro.locket.photo.frame.couple.common.SharedPrefs;
import com.zenroro.locket.photo.frame.couple.custom.SelectableRoundedImageView;
import com.zenroro.locket.photo.frame.couple.sticker.StickerView;
import com.zenroro.locket.photo.frame.couple.widget.CollageImageView;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Five-photo collage editor. Much of its editing state is static, so it outlives a single instance
 * of this activity within the process.
 */
public class SetupFiveCollageActivity extends AppCompatActivity implements View.OnClickListener {

    private static boolean isOverlayApplied = false;
    private static ImageView iv_cancel;
    private static LinearLayout ll_row_collage_bg;
    private static LinearLayout ll_row_effects;
    private static LinearLayout ll_row_overlay;
    public static Activity mActivity;
    private static int maxZoom = 60;
    private static RelativeLayout rl_background;
    private static AppCompatSeekBar sb_zoom;
    public static String selected_subframe_tag = "";
    private static StickerView stickerView;
    private static TextView tv_zoom;
    private static boolean mIsZoomFromImgSelect = false;
    private static ArrayList<Integer> mLstSelectedEffect = new ArrayList<>();
    private static ArrayList<Integer> mLstSelectedOverlay = new ArrayList<>();
    private static ArrayList<Integer> mLstSelectedOverlayOpacity = new ArrayList<>();
    static int mSelectedCollageOverlay = 0;
    private static int mSelectedCollageBG = 0;
    private AssetManager assetManager;
    private ImageView ivFrameBg;
    ImageView iv_collage_overlay;
    private RelativeLayout main_layout;
    private AsyncTask save_task;
    private String isFrom = "";
    private int mSelectedFrameNo = 1;
    private ArrayList<Bitmap> mLstTempImage = new ArrayList<>();
    private ArrayList<Bitmap> mLstFinalImage = new ArrayList<>();
    /**
     * Six frame layouts; selectFrame receives position + 1, so frame numbers run 1 to 6.
     */
    public Integer[] mframes = {
            R.drawable.ic_collage5_1,
            R.drawable.ic_collage5_2,
            R.drawable.ic_collage5_3,
            R.drawable.ic_collage5_4,
            R.drawable.ic_collage5_5,
            R.drawable.ic_collage5_6
    };
    private Integer[] moverlay;
    Integer[] mCollageOverlay;
    int mOfflineCollageOverlay;
    private ArrayList<View> mLstFrameViews;
    private ArrayList<View> mLstOverlayViews;
    private ArrayList<View> mLstCollageOverlayViews;
    private ArrayList<View> mLstCollageBgViews;
    private Bitmap mCollageBgBitmap;
    private DownloadCollageOverlay downloadCollageOverlayTask;
    private Bitmap mSaveBmp;
    private int mMainLayoutWidth;
    private int mMainLayoutHeight;

    /**
     * Builds one overlay thumbnail; item 0 starts selected with its background hidden.
     */
    private void rowOverlay(int position) {
        int eleIcon = this.moverlay[position];
        View viewItem = getLayoutInflater().inflate((int) R.layout.row_main, null, false);
        try {
            SelectableRoundedImageView iv_item = (SelectableRoundedImageView) viewItem.findViewById(R.id.iv_item);
            iv_item.setScaleType(ImageView.ScaleType.FIT_XY);
            ImageView iv_bg = (SelectableRoundedImageView) viewItem.findViewById(R.id.iv_bg);
            ImageView iv_border = (SelectableRoundedImageView) viewItem.findViewById(R.id.iv_border);
            if (position == 0) {
                iv_border.setBackgroundResource(R.drawable.selected_item_border);
                iv_bg.setVisibility(View.GONE);
            } else {
                iv_border.setBackgroundResource(R.drawable.frame_border);
            }
            // A zero resource id leaves the thumbnail blank while still wiring the click.
            if (eleIcon != 0) {
                Bitmap bitmap_ele = BitmapFactory.decodeResource(getResources(), eleIcon);
                // PNG is lossless and ignores the quality value, so the round trip only yields a
                // fresh 140 x 140 bitmap.
                bitmap_ele = Bitmap.createScaledBitmap(bitmap_ele, 140, 140, true);
                ByteArrayOutputStream byteArray = new ByteArrayOutputStream();
                bitmap_ele.compress(Bitmap.CompressFormat.PNG, 50, byteArray);
                iv_item.setBackground(new BitmapDrawable(getResources(), BitmapFactory.decodeStream(new ByteArrayInputStream(byteArray.toByteArray()))));
            }
            iv_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Only the border highlight depends on canSelectPhoto(); the overlay is
                    // recorded and rendered either way.
                    if (canSelectPhoto()) {
                        for (int i = 0; i < ll_row_overlay.getChildCount(); i++) {
                            View child = ll_row_overlay.getChildAt(i);
                            ImageView iv_border = (SelectableRoundedImageView) child.findViewById(R.id.iv_border);
                            if (position == i) {
                                iv_border.setBackgroundResource(R.drawable.selected_item_border);
                            } else {
                                iv_border.setBackgroundResource(R.drawable.frame_border);
                            }
                        }
                    }
                    Log.e("overlay", "click ==> " + position);
                    // getSelectedImage() is 1-based; it must return at least 1, or the index is -1
                    // and the list set throws.
                    int imageIndex = getSelectedImage() - 1;
                    mLstSelectedOverlay.set(imageIndex, Integer.valueOf(position));
                    getSelectedImage();
                    // The first overlay tap on an image that has an effect copies its temp bitmap
                    // into the final list. The flag is static and never reset here, so this copy
                    // happens once while the process lives.
                    if (!isOverlayApplied) {
                        if (mLstSelectedEffect.get(imageIndex).intValue() > 0) {
                            mLstFinalImage.set(imageIndex, mLstTempImage.get(imageIndex));
                            isOverlayApplied = true;
                        }
                    } else {
                        isOverlayApplied = true;
                    }
                    mLstSelectedOverlayOpacity.get(imageIndex).intValue();
                    // Position 0 means no overlay, so opacity is disabled. Any other overlay
                    // resets that image's opacity to 90.
                    if (position == 0) {
                        setOverlayOpacityEnabled(false);
                    } else {
                        mLstSelectedOverlayOpacity.set(imageIndex, 90);
                        setOverlayOpacityEnabled(true);
                    }
                    // The overlay and opacity for this image are recorded above before rendering
                    // starts.
                    new MakingOverlay().execute("");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            System.gc();
        }
        // The view is added even when building its thumbnail failed, so list index keeps matching
        // position.
        this.mLstOverlayViews.add(viewItem);
        System.gc();
    }

    private void row_col_overlay(int position) {
        View view = getLayoutInflater().inflate((int) R.layout.row_main, null, false);
        try {
            SelectableRoundedImageView itemView = (SelectableRoundedImageView) view.findViewById(R.id.iv_item);
            itemView.setScaleType(ImageView.ScaleType.FIT_XY);
            ImageView bgView = (SelectableRoundedImageView) view.findViewById(R.id.iv_bg);
            ImageView borderView = (SelectableRoundedImageView) view.findViewById(R.id.iv_border);
            if (position == 0) {
                borderView.setBackgroundResource(R.drawable.selected_item_border);
            } else {
                borderView.setBackgroundResource(R.drawable.frame_border);
            }
            // This index is one past the array, so the else branch never reads mCollageOverlay at
            // it.
            if (position == this.mCollageOverlay.length) {
                // The extra last item offers downloading more overlays
                if (!SharedPrefs.getBoolean(getApplicationContext(), "is_col_overlay_download")) {
                    // Once every overlay file is present, the flag is saved, so later builds skip
                    // the download icon for this item.
                    if (!isAllFileAvailable()) {
                        Log.e("row_frames: ", " --> !isAllFileAvailable");
                        itemView.setBackground(getResources().getDrawable(R.drawable.ic_more_frame));
                        bgView.setVisibility(View.GONE);
                    } else {
                        SharedPrefs.savePref(getApplicationContext(), "is_col_overlay_download", true);
                    }
                }
            } else if (this.mCollageOverlay[position] != null) {
                Bitmap bitmap_ele = BitmapFactory.decodeResource(getResources(), this.mCollageOverlay[position].intValue());
                bitmap_ele = Bitmap.createScaledBitmap(bitmap_ele, 140, 140, true);
                ByteArrayOutputStream byteArray = new ByteArrayOutputStream();
                bitmap_ele.compress(Bitmap.CompressFormat.PNG, 50, byteArray);
                itemView.setBackground(new BitmapDrawable(getResources(), BitmapFactory.decodeStream(new ByteArrayInputStream(byteArray.toByteArray()))));
            }
            System.gc();
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Log.e("row_frames : ", "onClick IS_COL_OVERLAY_DOWNLOAD --> " + SharedPrefs.getBoolean(getApplicationContext(), "is_col_overlay_download"));
                    // The extra item gets the selection highlight only after overlays have been
                    // downloaded.
                    if (SharedPrefs.getBoolean(getApplicationContext(), "is_col_overlay_download") || position != mCollageOverlay.length) {
                        SetCollageOverlaySelection(position);
                    }
                    Log.e("click", "click pos" + position);
                    if (!SharedPrefs.getBoolean(getApplicationContext(), "is_col_overlay_download")) {
                        // Tapping the mOfflineCollageOverlay item starts a download instead of
                        // applying an overlay, but only with permission and a connection.
                        if (position != mOfflineCollageOverlay) {
                            // Null overlay entries ignore the tap.
                            if (mCollageOverlay[position] == null) {
                                return;
                            }
                            if (position == 0) {
                                // INVISIBLE hides the overlay but keeps its space in the layout.
                                iv_collage_overlay.setVisibility(View.INVISIBLE);
                            } else {
                                iv_collage_overlay.setVisibility(View.VISIBLE);
                            }
                            iv_collage_overlay.setImageResource(mCollageOverlay[position]);
                            // Stored 1-based, so 0 means no overlay chosen yet; tapping position 2
                            // stores 3.
                            mSelectedCollageOverlay = position + 1;
                        } else if (checkAndRequestPermissions(0)) {
                            if (NetworkManager.isInternetConnected(getApplicationContext())) {
                                // The cancel handler runs before the download task starts.
                                isFrom = "";
                                iv_cancel.performClick();
                                downloadCollageOverlayTask = new DownloadCollageOverlay();
                                downloadCollageOverlayTask.execute();
                                return;
                            }
                            // Reached only when the permission is granted but there is no
                            // connection; a refused permission shows nothing.
                            Share.showAlert(mActivity, getString(R.string.app_name), getString(R.string.interner_error));
                        }
                    } else if (mCollageOverlay[position] == null) {
                        return;
                    } else {
                        if (position == 0) {
                            iv_collage_overlay.setVisibility(View.INVISIBLE);
                        } else {
                            iv_collage_overlay.setVisibility(View.VISIBLE);
                        }
                        iv_collage_overlay.setImageResource(mCollageOverlay[position]);
                        mSelectedCollageOverlay = position + 1;
                    }
                }
            });
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Added whether or not the thumbnail loaded, keeping list index equal to position.
        this.mLstCollageOverlayViews.add(view);
        System.gc();
    }

    private void row_frames(int position) {
        View viewItem = getLayoutInflater().inflate((int) R.layout.row_main, null, false);
        try {
            SelectableRoundedImageView iv_item = (SelectableRoundedImageView) viewItem.findViewById(R.id.iv_item);
            iv_item.setScaleType(ImageView.ScaleType.FIT_XY);
            ImageView iv_bg = (SelectableRoundedImageView) viewItem.findViewById(R.id.iv_bg);
            ImageView iv_border = (SelectableRoundedImageView) viewItem.findViewById(R.id.iv_border);
            if (position == 0) {
                iv_border.setBackgroundResource(R.drawable.selected_item_border);
            } else {
                iv_border.setBackgroundResource(R.drawable.frame_border);
            }
            iv_bg.setVisibility(View.GONE);
            if (this.mframes[position] != null) {
                Bitmap bitmap_ele = BitmapFactory.decodeResource(getResources(), this.mframes[position].intValue());
                bitmap_ele = Bitmap.createScaledBitmap(bitmap_ele, 140, 140, true);
                ByteArrayOutputStream byteArray = new ByteArrayOutputStream();
                bitmap_ele.compress(Bitmap.CompressFormat.PNG, 50, byteArray);
                iv_item.setBackground(new BitmapDrawable(getResources(), BitmapFactory.decodeStream(new ByteArrayInputStream(byteArray.toByteArray()))));
            }
            System.gc();
            iv_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Log.e("click", "click pos" + position);
                    if (position != mframes.length) {
                        SetFrameSelection(position);
                    }
                    if (mframes[position] != null) {
                        // Frame numbers are 1-based: the first thumbnail selects frame 1.
                        selectFrame(position + 1);
                    }
                }
            });
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Added whether or not the thumbnail loaded, keeping list index equal to position.
        this.mLstFrameViews.add(viewItem);
        System.gc();
    }

    private void saveImage() {
        // Closes the open background panel so it is not drawn into the saved image.
        if (rl_background.getVisibility() == View.VISIBLE) {
            iv_cancel.performClick();
        }
        // Hides sticker handles so they are not captured in the output.
        if (stickerView.getStickerSize() > 0) {
            stickerView.invalidate();
            stickerView.setControlItemsHidden();
        }
        this.main_layout.invalidate();
        invalidateAllView();
        // Selection highlights are cleared before the layout is captured.
        removeSelection();
        try {
            // The check comes after the UI cleanup, so with no photo the panel and handles are
            // still hidden when the toast shows.
            if (this.mLstTempImage == null || this.mLstTempImage.size() <= 0) {
                Toast.makeText(getApplicationContext(), "Please choose photo first", Toast.LENGTH_SHORT).show();
                return;
            }
            this.main_layout.setDrawingCacheEnabled(true);
            this.main_layout.buildDrawingCache(true);
            this.mMainLayoutWidth = this.main_layout.getMeasuredWidth();
            this.mMainLayoutHeight = this.main_layout.getMeasuredHeight();
            // Render the layout at 2.5x its size for a higher quality output
            int bmpWidth = (int) (((float) this.mMainLayoutWidth) * 2.5f);
            int bmpHeight = (int) (((float) this.mMainLayoutHeight) * 2.5f);
            Log.e("saveImage: ", "mMainLayoutWidth ==> " + mMainLayoutWidth);
            Log.e("saveImage: ", "mMainLayoutHeight ==> " + mMainLayoutHeight);
            Log.e("saveImage: ", "bmpWidth ==> " + bmpWidth);
            Log.e("saveImage: ", "bmpHeight ==> " + bmpHeight);
            Log.e("saveImage: ", "canvasWidth ==> " + 2.5f);
            Log.e("saveImage: ", "canvasHeight ==> " + 2.5f);
            Canvas canvas = new Canvas();
            // ARGB_8888 takes 4 bytes per pixel, so a 1080 x 1080 layout gives a 2700 x 2700
            // bitmap of about 29 MB; running out of memory here is caught below and nothing is
            // saved.
            this.mSaveBmp = Bitmap.createBitmap(bmpWidth, bmpHeight, Bitmap.Config.ARGB_8888);
            canvas.setBitmap(this.mSaveBmp);
            // The canvas is scaled by the same 2.5 factor as the bitmap, so the layout draws at
            // its measured size and fills the whole enlarged bitmap.
            canvas.scale(2.5f, 2.5f);
            // Only the LayoutParams fields change, with no layout pass in between, and they are
            // restored to the measured size straight after the draw.
            this.main_layout.getLayoutParams().width = bmpWidth;
            this.main_layout.getLayoutParams().height = bmpHeight;
            this.main_layout.draw(canvas);
            this.main_layout.getLayoutParams().width = this.mMainLayoutWidth;
            this.main_layout.getLayoutParams().height = this.mMainLayoutHeight;
            System.gc();
            // The save task starts only after mSaveBmp holds the rendered collage.
            this.save_task = new SaveHighQualityImage().execute(new Void[0]);
        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError out) {
            out.printStackTrace();
            System.gc();
        }
    }

    /**
     * Highlights the effect thumbnail whose child index equals the stored effect id, so effect ids
     * must follow the order of ll_row_effects.
     */
    private void selectEffectID() {
        int position = getSelectedImage() - 1;
        int filterId = mLstSelectedEffect.get(position).intValue();
        for (int i = 0; i < ll_row_effects.getChildCount(); i++) {
            View view = ll_row_effects.getChildAt(i);
            ImageView iv_border = (SelectableRoundedImageView) view.findViewById(R.id.iv_border);
            if (filterId == i) {
                iv_border.setBackgroundResource(R.drawable.selected_item_border);
            } else {
                iv_border.setBackgroundResource(R.drawable.frame_border);
            }
        }
    }

    /**
     * Switching frame always resets zoom to 0 before re-masking the photos.
     */
    private void selectFrame(int frameno) {
        try {
            Share.Is_Remove = true;
            this.mSelectedFrameNo = frameno;
            // Marks the zoom change as coming from code, not the user.
            mIsZoomFromImgSelect = true;
            sb_zoom.setProgress(0);
            // Shown as a percentage of maxZoom: progress 30 of 60 shows 50.
            tv_zoom.setText("" + ((sb_zoom.getProgress() * 100) / maxZoom));
            resetZoom();
            startMasking();
        } catch (OutOfMemoryError out) {
            out.printStackTrace();
            System.gc();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private CollageImageView selectedImageView() {
        Log.e("selectedImageView: ", "selected_subframe_tag ==> " + selected_subframe_tag);
        // The tag is looked up as a view id name; an unknown name gives 0, and callers then get
        // null.
        int iconId = getResources().getIdentifier(selected_subframe_tag, "id", getPackageName());
        if (iconId == 0) {
            return null;
        }
        return (CollageImageView) findViewById(iconId);
    }

    private void setBGList() {
        try {
            String[] imgPath = assetManager.list("collageBGThumbs");
            Log.e("setBGList", "imgPath length ==> " + imgPath.length);
            for (int i = 0; i < imgPath.length; i++) {
                View view = getLayoutInflater().inflate((int) R.layout.row_main, null, false);
                try {
                    SelectableRoundedImageView iv_item = (SelectableRoundedImageView) view.findViewById(R.id.iv_item);
                    iv_item.setScaleType(ImageView.ScaleType.FIT_XY);
                    ImageView iv_bg = (SelectableRoundedImageView) view.findViewById(R.id.iv_bg);
                    ImageView iv_border = (SelectableRoundedImageView) view.findViewById(R.id.iv_border);
                    // mSelectedCollageBG is static, so the previous choice is highlighted again
                    // when the list is rebuilt.
                    if (i == mSelectedCollageBG) {
                        iv_border.setBackgroundResource(R.drawable.selected_item_border);
                        iv_bg.setVisibility(View.GONE);
                    } else {
                        iv_border.setBackgroundResource(R.drawable.frame_border);
                    }
                    // Thumbnail and border state are set per asset file, in the order
                    // assetManager.list returns.
                    iv_item.setBackground(Drawable.createFromStream(assetManager.open("collageBGThumbs/" + imgPath[i]), null));
                    final int finalI = i;
                    iv_item.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            int m = 0;
                            try {
                                while (m < ll_row_collage_bg.getChildCount()) {
                                    View child = ll_row_collage_bg.getChildAt(m);
                                    ImageView iv_border = (SelectableRoundedImageView) child.findViewById(R.id.iv_border);
                                    if (finalI == m) {
                                        iv_border.setBackgroundResource(R.drawable.selected_item_border);
                                    } else {
                                        iv_border.setBackgroundResource(R.drawable.frame_border);
                                    }
                                    m++;
                                }
                                Log.e("onClick: ", "imgPath[finalI] ==> " + "texture/" + imgPath[finalI]);
                                // The thumbnail comes from collageBGThumbs but the full image from
                                // texture, by the same file name, so both asset folders must hold
                                // matching names.
                                InputStream inputStream = getAssets().open("texture/" + imgPath[finalI]);
                                Log.e("Imput stream===", String.valueOf(inputStream));
                                if (inputStream != null) {
                                    // The texture asset must decode to a BitmapDrawable, or the
                                    // cast throws outside the IOException catch.
                                    mCollageBgBitmap = Share.CompressBitmap(((BitmapDrawable) Drawable.createFromStream(inputStream, null)).getBitmap());
                                    Log.e("onClick: ", "mCollageBgBitmap ==> " + mCollageBgBitmap);
                                    // Index 0 shows the built-in background drawable, even though
                                    // its texture file is still opened and decoded.
                                    if (finalI == 0) {
                                        ivFrameBg.setImageResource(R.drawable.background);
                                    } else {
                                        ivFrameBg.setImageBitmap(mCollageBgBitmap);
                                    }
                                    // The choice is stored only after the texture opened; an
                                    // IOException leaves the previous background index in place.
                                    mSelectedCollageBG = finalI;
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
                this.mLstCollageBgViews.add(view);
            }
        } catch (IOException e3) {
            e3.printStackTrace();
        }
        System.gc();
    }
}
