package com.zenroro.locket.photo.frame.couple.activity.photoCollage;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatSeekBar;
import com.zenroro.locket.photo.frame.couple.R;
import com.zenroro.locket.photo.frame.couple.activity.PhotoPickupActivity;
import com.zenroro.locket.photo.frame.couple.common.Share;
import com.zenroro.locket.photo.frame.couple.common.SharedPrefs;
import com.zenroro.locket.photo.frame.couple.custom.DisplayMetricsHandler;
import com.zenroro.locket.photo.frame.couple.custom.SelectableRoundedImageView;
import com.zenroro.locket.photo.frame.couple.widget.CollageImageView;
import com.mvc.imagepicker.ImagePicker;
import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Editor for the five-photo collage. Views and selection state are static so the static
 * setOverlayOpacityEnabled can reach them through mActivity, which must be set before that call.
 */
public class SetupFiveCollageActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Index of the chosen collage overlay. Index 0 hides the overlay view.
     */
    static int mSelectedCollageOverlay = 0;
    public static Activity mActivity;
    private ArrayList<View> mLstCollageOverlayViews;
    ImageView iv_collage_overlay;
    private int mImgWidth = 0;
    private int mImgHeight;
    private Animation bottomDown;
    private AssetManager assetManager;
    /**
     * Both lists are indexed by getSelectedImage() - 1, so slot tags start at 1 and each list
     * needs an entry per slot.
     */
    private static ArrayList<Integer> mLstSelectedOverlay = new ArrayList<>();
    private static ArrayList<Integer> mLstSelectedOverlayOpacity = new ArrayList<>();
    private ArrayList<View> mLstOverlayViews;
    private int mSelectedFrameNo = 1;
    private ArrayList<Bitmap> mLstSelectedBitmap = new ArrayList<>();
    private ArrayList<Bitmap> mLstTempImage = new ArrayList<>();
    private String mDirOverlayThumbPath;
    private int online_frames_no = 0;
    private int mOnlineCollageOverlay;

    private static int mSelectedCollage = 5;
    private static boolean isFromImgSelection = false;
    private static AppCompatSeekBar sb_opacity;
    private static TextView tv_progress;
    private static HorizontalScrollView ll_menu;
    private static LinearLayout ll_overlay_opacity;
    private static LinearLayout ll_zoom;
    private static LinearLayout ll_cancel;
    private static RelativeLayout rl_background;
    private static HorizontalScrollView hv_scroll_frame;
    private static LinearLayout ll_row_sticker;
    private static HorizontalScrollView hv_scroll_effects;
    public Integer[] mframes = {
            R.drawable.ic_collage5_1,
            R.drawable.ic_collage5_2,
            R.drawable.ic_collage5_3,
            R.drawable.ic_collage5_4,
            R.drawable.ic_collage5_5,
            R.drawable.ic_collage5_6
    };
    private static HorizontalScrollView hv_scroll_overlay;
    private static LinearLayout ll_row_overlay;
    private static HorizontalScrollView hs_collage_overlay;
    private static LinearLayout ll_row_collage_overlay;
    private static HorizontalScrollView hs_collage_bg;
    private static LinearLayout ll_row_control;
    /**
     * Top of the opacity seek bar. Progress is shown as a percentage of this value.
     */
    private static int maxOpacity = 90;
    private Integer[] mStickers;

    private void setOverlayList() {
        try {
            // Names listed from "overlaytiny" are reused to open full images under "overlay", so
            // both folders must hold the same file names.
            String[] imgPath = assetManager.list("overlaytiny");
            Log.e("setOverlayList", "imgPath :" + imgPath);
            for (int i = 0; i < imgPath.length; i++) {
                View view = getLayoutInflater().inflate(R.layout.row_main, null, false);
                try {
                    SelectableRoundedImageView iv_item = view.findViewById(R.id.iv_item);
                    iv_item.setScaleType(ImageView.ScaleType.FIT_XY);
                    SelectableRoundedImageView iv_bg = view.findViewById(R.id.iv_bg);
                    SelectableRoundedImageView iv_border = view.findViewById(R.id.iv_border);

                    // The first item starts out selected with its background hidden, matching
                    // overlay index 0 (no overlay).
                    if (i == 0) {
                        iv_border.setBackgroundResource(R.drawable.selected_item_border);
                        iv_bg.setVisibility(View.GONE);
                    } else {
                        iv_border.setBackgroundResource(R.drawable.frame_border);
                    }
                    InputStream ims = assetManager.open("overlaytiny/" + imgPath[i]);
                    Drawable d = Drawable.createFromStream(ims, null);
                    //set image to ImageView
                    iv_item.setBackground(d);
                    final int position = i;
                    iv_item.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            try {
                                // Children of ll_row_collage_overlay are matched to asset
                                // positions by index, so the row must keep the order in which the
                                // views were built.
                                for (int p = 0; p < ll_row_collage_overlay.getChildCount(); p++) {
                                    SelectableRoundedImageView iv_border = ll_row_collage_overlay.getChildAt(p).findViewById(R.id.iv_border);
                                    if (position == p) {
                                        iv_border.setBackgroundResource(R.drawable.selected_item_border);
                                    } else {
                                        iv_border.setBackgroundResource(R.drawable.frame_border);
                                    }
                                }
                                InputStream ims = getAssets().open("overlay/" + imgPath[position]);
                                Log.e("Imput stream===", String.valueOf(ims));
                                if (ims != null) {
                                    // Position 0 still loads and scales its image but leaves the
                                    // overlay invisible.
                                    if (position == 0) {
                                        iv_collage_overlay.setVisibility(View.INVISIBLE);
                                    } else {
                                        iv_collage_overlay.setVisibility(View.VISIBLE);
                                    }
                                    Bitmap bitmap = ((BitmapDrawable) Drawable.createFromStream(ims, null)).getBitmap();
                                    // mImgWidth and mImgHeight must be positive before any click,
                                    // because createScaledBitmap rejects a width or height of 0.
                                    Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, mImgWidth, mImgHeight, false);
                                    BitmapDrawable ob = new BitmapDrawable(getResources(), scaledBitmap);
                                    iv_collage_overlay.setImageDrawable(ob);
                                    mSelectedCollageOverlay = position;
                                }
                            } catch (IOException ex) {
                                ex.printStackTrace();
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The view is added even when its setup threw, so row positions stay aligned with
                // asset indices.
                mLstCollageOverlayViews.add(view);
            }

        } catch (IOException ex) {
            ex.printStackTrace();
        }
        System.gc();
    }

    public static void setOverlayOpacityEnabled(final boolean isEnabled) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.e("opacity: ", "isEnabled --> " + isEnabled);
                if (isEnabled) {
                    // Restores the opacity stored for the currently selected slot.
                    sb_opacity.setProgress(mLstSelectedOverlayOpacity.get(getSelectedImage() - 1));
                } else {
                    sb_opacity.setProgress(0);
                }
                // Integer percentage of maxOpacity. For example, 45 gives 45 * 100 / 90 = 50, 90
                // gives 100, and 1 gives 1.
                int setPro = (sb_opacity.getProgress() * 100 / maxOpacity);
                tv_progress.setText("" + setPro);
                sb_opacity.setEnabled(isEnabled);
                isFromImgSelection = false;
            }
        });
    }

    private void setOverlayThumbRow() {
        // The first call builds the overlay views asynchronously. Later calls reuse the cached
        // views.
        if (mLstOverlayViews.size() == 0) {
            new setOverlayRowThumb().execute();
        } else {
            ll_row_overlay.removeAllViews();
            showOverlayViewRow();
            for (int i = 0; i < mLstOverlayViews.size(); i++) {
                // A view can have only one parent, so it is detached before being re-added.
                // Otherwise addView throws IllegalStateException.
                RemoveParent(mLstOverlayViews.get(i));
                ll_row_overlay.addView(mLstOverlayViews.get(i));
            }

            // Highlights the overlay stored for the selected slot. Index 0 is the "none" item.
            int selectedImgPos = mLstSelectedOverlay.get(getSelectedImage() - 1);
            for (int i = 0; i < ll_row_overlay.getChildCount(); i++) {
                View view = ll_row_overlay.getChildAt(i);
                SelectableRoundedImageView iv_border = view.findViewById(R.id.iv_border);
                if (selectedImgPos == i) {
                    iv_border.setBackgroundResource(R.drawable.selected_item_border);
                } else {
                    iv_border.setBackgroundResource(R.drawable.frame_border);
                }
            }
        }
    }

    private void setStrickerViews() {
        ll_row_sticker.removeAllViews();
        TypedValue tv = new TypedValue();
        int actionBarHeight = 0;
        // If the attribute does not resolve, actionBarHeight stays 0.
        if (getTheme().resolveAttribute(R.attr.actionBarSize, tv, true)) {
            actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
        }

        Log.e("TAG", "Dpi :" + DisplayMetricsHandler.getDPI());
        TelephonyManager manager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        int phoneType = manager.getPhoneType();
        // PHONE_TYPE_NONE (0) is treated as a tablet.
        if (phoneType == 0) {
            Log.e("TAG", "Tablet");
            Share.SYMBOL_FLAG = true;
        } else {
            Log.e("TAG", "Mobile");
            Share.SYMBOL_FLAG = false;
        }

        // Densities not listed below, such as LDPI or XXXHDPI, keep the action bar height as the
        // column width.
        int colLayoutWidth = actionBarHeight;
        if (DisplayMetricsHandler.getDPI().equals("MDPI")) {
            colLayoutWidth = Share.screenWidth / 4;
        }
        if (DisplayMetricsHandler.getDPI().equals("HDPI")) {
            colLayoutWidth = Share.screenWidth / 6;
            // HDPI_FLAG is consumed and cleared in the height choice below.
            Share.HDPI_FLAG = true;
        }
        if (DisplayMetricsHandler.getDPI().equals("XHDPI")) {
            colLayoutWidth = Share.screenWidth / 6;
        }
        if (DisplayMetricsHandler.getDPI().equals("XXHDPI")) {
            colLayoutWidth = Share.screenWidth / 6;
        }

        // The sticker image height is derived from the screen height. For example, on a 1920 px
        // screen, 0.12 gives 230 and 0.06 gives 115. Both flags are cleared after use, so each
        // call re-detects them.
        int colImageViewWidth = getResources().getDisplayMetrics().heightPixels;
        if (Share.SYMBOL_FLAG) {
            Share.SYMBOL_FLAG = false;
            colImageViewWidth = (int) (colImageViewWidth * 0.06);
        } else if (!Share.HDPI_FLAG) {
            colImageViewWidth = (int) (colImageViewWidth * 0.12);
        } else {
            Share.HDPI_FLAG = false;
            colImageViewWidth = (int) (colImageViewWidth * 0.06);
        }

        for (int i = 0; i < mStickers.length; i++) {
            View view = getLayoutInflater().inflate(R.layout.row_sticker_symbol, null);
            ((LinearLayout) view.findViewById(R.id.ll_row_sticker_layout)).getLayoutParams().width = (colLayoutWidth);

            ImageView imageView = view.findViewById(R.id.iv_row_sticker_item);
            imageView.getLayoutParams().height = (colImageViewWidth);
            imageView.setImageResource(mStickers[i]);

            final int position = i;
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    redirectActivitySymbol(position);
                }
            });
            ll_row_sticker.addView(view);
        }

        showSymbolViewRow();
    }

    private void setSubFrame() {
        Log.e("setSubFrame", "isFromStart --> " + Share.isFromStart);
        Log.e("setSubFrame", "isFromPickup --> " + Share.isFromPickup);
        Log.e("setSubFrame", "mLstTempImage size --> " + mLstTempImage.size());
        // On a fresh start or after a pick, every slot is refilled. Otherwise only the selected
        // slot is updated.
        if (Share.isFromStart || Share.isFromPickup) {
            for (int i = 1; i <= mSelectedCollage; i++) {
                Log.e("setSubFrame: ", "fSelectedImageView ==> iv_heart_" + mSelectedFrameNo + "_" + i);
                CollageImageView fSelectedImageView = getImageView("iv_heart_" + mSelectedFrameNo + "_" + i);
                if (mLstTempImage != null && mLstTempImage.size() > 0) {
                    // Per slot, a null temp entry falls back to mLstSelectedBitmap. Both lists
                    // need at least mSelectedCollage entries, or get() throws.
                    ArrayList<Bitmap> finalList = mLstTempImage.get(i - 1) != null ? mLstTempImage : mLstSelectedBitmap;
                    fSelectedImageView.setImageBitmap(finalList.get(i - 1));
                }
                // Resets any scaling left on the slot from earlier edits.
                fSelectedImageView.setScaleX(1);
                fSelectedImageView.setScaleY(1);
            }
        } else {
            int selected_image_tag = getSelectedImage();
            CollageImageView mSelectedImageView = selectedImageView();
            if (mSelectedImageView != null) {
                if (mLstTempImage != null && mLstTempImage.size() > 0) {
                    // Only the selected slot gets the new bitmap and a scale reset. Nothing
                    // happens when mLstTempImage is empty.
                    mSelectedImageView.setImageBitmap(mLstTempImage.get(selected_image_tag - 1));
                    mSelectedImageView.setScaleX(1);
                    mSelectedImageView.setScaleY(1);
                }
            }
        }
        // Restored so later calls take the refill-all branch until a camera or gallery choice
        // clears it again.
        Share.isFromStart = true;
    }

    private void setTagToAllView() {
        // Every layout variant must provide views named iv_heart_<frame>_<slot>, for frames 1 to
        // mframes.length + online_frames_no and slots 1 to mSelectedCollage.
        for (int i = 1; i <= mframes.length + online_frames_no; i++) {
            for (int j = 1; j <= mSelectedCollage; j++) {
                ImageView imageView = getSubFrameImage("iv_heart_" + i + "_" + j);
                imageView.setTag("iv_heart_" + i + "_" + j);
            }
        }
    }

    private File[] setThumb() {
        // Stays empty when the thumb folder does not exist.
        File[] mFileListItemsImage = {};
        try {
            File thumbFile = new File(mDirOverlayThumbPath + "");
            if (thumbFile.exists()) {
                // Only .jpg, .jpeg and .png files count toward the download check.
                mFileListItemsImage = thumbFile.listFiles(new FilenameFilter() {
                    @Override
                    public boolean accept(File dir, String name) {
                        return name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png");
                    }
                });
            }
            Log.e("TAG", "all Thumb file size:==>" + mFileListItemsImage.length);
            // The download flag is true only when the thumb count equals mOnlineCollageOverlay
            // exactly. Extra or missing files store false.
            if (mFileListItemsImage != null && mFileListItemsImage.length == mOnlineCollageOverlay) {
                SharedPrefs.savePref(getApplicationContext(), "is_col_overlay_download", true);
            } else {
                SharedPrefs.savePref(getApplicationContext(), "is_col_overlay_download", false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mFileListItemsImage;
    }

    private void showCameraGalleryDialog() {
        Share.isAppOpenAdShow = false;
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dlg_camera_gallery);
        dialog.getWindow().setLayout(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        // Showing a dialog on a finishing activity fails. The listeners below are still attached
        // either way.
        if (!mActivity.isFinishing()) {
            dialog.show();
        }
        dialog.findViewById(R.id.tv_camera).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
                Share.isAppOpenAdShow = false;
                Share.isFromStart = false;
                Share.isFromPickup = true;
                // ImagePicker is handed this instance, so mActivity is refreshed to it first.
                mActivity = SetupFiveCollageActivity.this;
                ImagePicker.pickImage(mActivity, "Choose Image");
            }
        });
        dialog.findViewById(R.id.tv_gallery).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                dialog.cancel();
                Share.isAppOpenAdShow = false;
                Share.isFromStart = false;
                Share.isFromPickup = true;
                // The gallery path requests exactly one image and clears any earlier picks. The
                // result returns with request code 2.
                Share.neededImages = 1;
                Share.selected_image_list.clear();
                Share.clickcount = 0;
                Intent in = new Intent(mActivity, PhotoPickupActivity.class);
                in.putExtra("from", "loveCollage");
                in.putExtra("isFromStart", false);
                in.putExtra("collage", mSelectedCollage);
                startActivityForResult(in, 2);
            }
        });
    }

    /**
     * Every show*Row method follows the same pattern: slide rl_background and ll_cancel up, slide
     * ll_menu down and hide it. They differ only in which row appears and whether the zoom or
     * opacity panels show. bottomDown is reused for each animation.
     */
    private void showCollageBGRow() {
        hs_collage_bg.setVisibility(View.VISIBLE);

        rl_background.setVisibility(View.VISIBLE);
        bottomDown = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bottom_up);
        rl_background.startAnimation(bottomDown);

        bottomDown = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bottom_down);
        ll_menu.startAnimation(bottomDown);
        ll_menu.setVisibility(View.GONE);
        ll_overlay_opacity.setVisibility(View.INVISIBLE);
        ll_zoom.setVisibility(View.INVISIBLE);
        ll_cancel.setVisibility(View.VISIBLE);

        bottomDown = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bottom_up);
        ll_cancel.startAnimation(bottomDown);
    }

    private void showCollageOverlayRow() {
        hs_collage_overlay.setVisibility(View.VISIBLE);

        rl_background.setVisibility(View.VISIBLE);
        bottomDown = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bottom_up);
        rl_background.startAnimation(bottomDown);

        bottomDown = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bottom_down);
        ll_menu.startAnimation(bottomDown);
        ll_menu.setVisibility(View.GONE);
        ll_overlay_opacity.setVisibility(View.INVISIBLE);
        ll_zoom.setVisibility(View.INVISIBLE);
        ll_cancel.setVisibility(View.VISIBLE);

        bottomDown = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bottom_up);
        ll_cancel.startAnimation(bottomDown);
    }

    /**
     * This is the only row that shows the zoom controls.
     */
    private void showControlViewRow() {
        ll_row_control.setVisibility(View.VISIBLE);

        rl_background.setVisibility(View.VISIBLE);
        bottomDown = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bottom_up);
        rl_background.startAnimation(bottomDown);

        bottomDown = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bottom_down);
        ll_menu.startAnimation(bottomDown);
        ll_menu.setVisibility(View.GONE);
        ll_overlay_opacity.setVisibility(View.INVISIBLE);
        ll_zoom.setVisibility(View.VISIBLE);
        ll_cancel.setVisibility(View.VISIBLE);

        bottomDown = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bottom_up);
        ll_cancel.startAnimation(bottomDown);
    }

    private void showEffectViewRow() {
        hv_scroll_effects.setVisibility(View.VISIBLE);

        rl_background.setVisibility(View.VISIBLE);
        bottomDown = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bottom_up);
        rl_background.startAnimation(bottomDown);

        bottomDown = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bottom_down);
        ll_menu.startAnimation(bottomDown);
        ll_menu.setVisibility(View.GONE);
        ll_overlay_opacity.setVisibility(View.INVISIBLE);
        ll_zoom.setVisibility(View.INVISIBLE);
        ll_cancel.setVisibility(View.VISIBLE);

        bottomDown = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bottom_up);
        ll_cancel.startAnimation(bottomDown);
    }

    private void showFramesViewRow() {
        hv_scroll_frame.setVisibility(View.VISIBLE);
        rl_background.setVisibility(View.VISIBLE);

        bottomDown = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bottom_up);

        rl_background.startAnimation(bottomDown);
        bottomDown = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bottom_down);
        ll_menu.startAnimation(bottomDown);
        ll_menu.setVisibility(View.GONE);
        ll_overlay_opacity.setVisibility(View.INVISIBLE);
        ll_zoom.setVisibility(View.INVISIBLE);
        ll_cancel.setVisibility(View.VISIBLE);

        bottomDown = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bottom_up);
        ll_cancel.startAnimation(bottomDown);

    }

    /**
     * This is the only row that shows the opacity panel. Its enabled state follows the selected
     * slot's overlay.
     */
    private void showOverlayViewRow() {
        hv_scroll_overlay.setVisibility(View.VISIBLE);

        rl_background.setVisibility(View.VISIBLE);

        bottomDown = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bottom_up);

        rl_background.startAnimation(bottomDown);

        bottomDown = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bottom_down);
        ll_menu.startAnimation(bottomDown);
        ll_menu.setVisibility(View.GONE);
        ll_overlay_opacity.setVisibility(View.VISIBLE);
        ll_zoom.setVisibility(View.INVISIBLE);
        ll_cancel.setVisibility(View.VISIBLE);

        bottomDown = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bottom_up);
        ll_cancel.startAnimation(bottomDown);

        int selectedImgPos = mLstSelectedOverlay.get(getSelectedImage() - 1);

        // Overlay index 0 means none, so opacity is disabled and reset to 0.
        if (selectedImgPos == 0) {
            setOverlayOpacityEnabled(false);
        } else {
            setOverlayOpacityEnabled(true);
        }
    }
}
