package com.zenroro.locket.photo.frame.couple.activity.photoCollage;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatSeekBar;
import com.zenroro.locket.photo.frame.couple.R;
import com.zenroro.locket.photo.frame.couple.common.Share;
import com.zenroro.locket.photo.frame.couple.common.SharedPrefs;
import com.zenroro.locket.photo.frame.couple.custom.DisplayMetricsHandler;
import com.zenroro.locket.photo.frame.couple.custom.SelectableRoundedImageView;
import com.zenroro.locket.photo.frame.couple.model.DimensionsModel;
import com.zenroro.locket.photo.frame.couple.widget.CollageImageView;
import com.zenroro.locket.photo.frame.couple.widget.MaskableFrameLayout1;
import com.zenroro.locket.photo.frame.couple.widget.MaskableFrameLayout2;
import com.zenroro.locket.photo.frame.couple.widget.MaskableFrameLayout3;
import com.zenroro.locket.photo.frame.couple.widget.MaskableFrameLayout4;
import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import jp.co.cyberagent.android.gpuimage.GPUImage;

/**
 * Screen for arranging four photos inside a chosen collage frame, with overlays, opacity and
 * stickers.
 */
public class SetupFourCollageActivity extends AppCompatActivity implements View.OnClickListener {

    /* Common*/
    public static Activity mActivity;
    /**
     * Sets both the slot count per frame and the "ic_collage4_..." prefix of frame and mask
     * resource names.
     */
    private static int mSelectedCollage = 4;

    private ImageView ivFrameBg;
    ImageView iv_collage_overlay;

    private int mSelectedFrameNo = 1;

    private static LinearLayout ll_row_collage_overlay;
    private static LinearLayout ll_row_overlay;
    private static LinearLayout ll_row_sticker;
    private static AppCompatSeekBar sb_opacity;
    private static TextView tv_progress;

    /**
     * Seek bar value treated as full opacity.
     */
    private static int maxOpacity = 90;
    /**
     * Index of the chosen collage overlay row. 0 is the no-overlay row.
     */
    static int mSelectedCollageOverlay = 0;
    private static boolean isFromImgSelection = false;

    private ArrayList<Bitmap> mLstSelectedBitmap = new ArrayList<>();
    private ArrayList<Bitmap> mLstTempImage = new ArrayList<>();
    /**
     * Per-slot overlay row index and opacity, indexed by slot - 1.
     */
    private static ArrayList<Integer> mLstSelectedOverlay = new ArrayList<>();
    private static ArrayList<Integer> mLstSelectedOverlayOpacity = new ArrayList<>();
    private ArrayList<View> mLstOverlayViews;
    private ArrayList<View> mLstCollageOverlayViews;
    private ArrayList<DimensionsModel> mListDimenFrame;

    private ArrayList<Bitmap> mLstFinalImage = new ArrayList<>();
    private ArrayList<GPUImage> mLstGPUEffectImage = new ArrayList<>();

    private String mDirOverlayThumbPath;
    /* Frame List*/
    public Integer[] mframes = {
            R.drawable.ic_collage4_1,
            R.drawable.ic_collage4_2,
            R.drawable.ic_collage4_3,
            R.drawable.ic_collage4_4,
            R.drawable.ic_collage4_5,
            R.drawable.ic_collage4_6,
            R.drawable.ic_collage4_7
    };

    private int online_frames_no = 0;

    private Integer[] mStickers;

    private int mImgWidth = 0, mImgHeight;
    private AssetManager assetManager;
    private int mOnlineCollageOverlay;

    private float device_width;

    /**
     * Tags every sub-frame image view with its own id name. This covers frames 1 to mframes.length
     * + online_frames_no and slots 1 to mSelectedCollage; 7 frames with 4 slots give 28 views.
     */
    private void setTagToAllView() {
        int total_frames = mframes.length + online_frames_no;
        for (int frame_no = 1; frame_no <= total_frames; frame_no++) {
            for (int j = 1; j <= mSelectedCollage; j++) {
                getSubFrameImage("iv_heart_" + frame_no + "_" + j).setTag("iv_heart_" + frame_no + "_" + j);
            }
        }
    }

    private void setMasking() {
        Log.e("setMasking", "isFromStart --> " + Share.isFromStart);
        Log.e("setMasking", "isFromPickup --> " + Share.isFromPickup);

        // For frame 3 this resolves "ic_collage4_3".
        int resourceId = getResourceId("ic_collage" + mSelectedCollage + "_" + mSelectedFrameNo);
        ivFrameBg.setImageResource(resourceId);
        if (Share.isFromStart || Share.isFromPickup) {
            Log.e("setMasking: ", "mSelectedCollage ==> " + mSelectedCollage);
            for (int i = 1; i <= mSelectedCollage; i++) {
                Log.e("setMasking: ", "ic_collage shape ==> ic_collage" + mSelectedCollage + "_shape" + mSelectedFrameNo + "_" + i);
                switch (i) {
                    case 1:
                        MaskableFrameLayout1 maskable1 = (MaskableFrameLayout1) getSelectedMask("maskable_fl_" + mSelectedFrameNo + "_" + i);
                        // Slot i must be a MaskableFrameLayout of the matching number, or the cast
                        // fails. For frame 3, slot 2 the mask name is "ic_collage4_shape3_2".
                        maskable1.setMask(getResourceId("ic_collage" + mSelectedCollage + "_shape" + mSelectedFrameNo + "_" + i));
                        break;
                    case 2:
                        MaskableFrameLayout2 maskable2 = (MaskableFrameLayout2) getSelectedMask("maskable_fl_" + mSelectedFrameNo + "_" + i);
                        maskable2.setMask(getResourceId("ic_collage" + mSelectedCollage + "_shape" + mSelectedFrameNo + "_" + i));
                        break;
                    case 3:
                        MaskableFrameLayout3 maskable3 = (MaskableFrameLayout3) getSelectedMask("maskable_fl_" + mSelectedFrameNo + "_" + i);
                        maskable3.setMask(getResourceId("ic_collage" + mSelectedCollage + "_shape" + mSelectedFrameNo + "_" + i));
                        break;
                    case 4:
                        MaskableFrameLayout4 maskable4 = (MaskableFrameLayout4) getSelectedMask("maskable_fl_" + mSelectedFrameNo + "_" + i);
                        maskable4.setMask(getResourceId("ic_collage" + mSelectedCollage + "_shape" + mSelectedFrameNo + "_" + i));
                        break;
                }
            }
        } else {
            // Outside start or pickup, only the selected slot (1-based) gets its mask again.
            int selectedImage = getSelectedImage();
            FrameLayout selected_maskableFL = getSelectedMask("maskable_fl_" + mSelectedFrameNo + "_" + selectedImage);
            Log.e("setMasking: ", "getSelectedMask ==> ic_collage" + mSelectedCollage + "_shape" + mSelectedFrameNo + "_" + selectedImage);
            switch (selectedImage) {
                case 1:
                    MaskableFrameLayout1 maskable1 = (MaskableFrameLayout1) selected_maskableFL;
                    maskable1.setMask(getResourceId("ic_collage" + mSelectedCollage + "_shape" + mSelectedFrameNo + "_" + selectedImage));
                    break;
                case 2:
                    MaskableFrameLayout2 maskable2 = (MaskableFrameLayout2) selected_maskableFL;
                    maskable2.setMask(getResourceId("ic_collage" + mSelectedCollage + "_shape" + mSelectedFrameNo + "_" + selectedImage));
                    break;
                case 3:
                    MaskableFrameLayout3 maskable3 = (MaskableFrameLayout3) selected_maskableFL;
                    maskable3.setMask(getResourceId("ic_collage" + mSelectedCollage + "_shape" + mSelectedFrameNo + "_" + selectedImage));
                    break;
                case 4:
                    MaskableFrameLayout4 maskable4 = (MaskableFrameLayout4) selected_maskableFL;
                    maskable4.setMask(getResourceId("ic_collage" + mSelectedCollage + "_shape" + mSelectedFrameNo + "_" + selectedImage));
                    break;
            }
        }

        DisplayFrame(getSubFrames("fl_" + mSelectedFrameNo));
        System.gc();
    }

    /* Masks both sub frames at start or pickup, otherwise only the selected one */
    private void setMasking(MaskableFrameLayout1 maskable1, MaskableFrameLayout2 maskable2, int mask1, int mask2) {
        Log.e("setMasking", "isFromStart --> " + Share.isFromStart);
        Log.e("setMasking", "isFromPickup --> " + Share.isFromPickup);
        if (Share.isFromStart || Share.isFromPickup) {
            maskable1.setMask(mask1);
            maskable2.setMask(mask2);
        } else if (isSelectFirstImage()) {
            maskable1.setMask(mask1);
        } else {
            maskable2.setMask(mask2);
        }
        System.gc();
    }

    /**
     * Same as above with drawables. Out-of-memory while masking is caught so a failed mask does
     * not end the screen.
     */
    private void setMasking(MaskableFrameLayout1 maskable1, MaskableFrameLayout2 maskable2, Drawable mask1, Drawable mask2) {
        Log.e("setMasking", "isFromStart --> " + Share.isFromStart);
        Log.e("setMasking", "isFromPickup --> " + Share.isFromPickup);
        try {
            if (Share.isFromStart || Share.isFromPickup) {
                maskable1.setMask(mask1);
                maskable2.setMask(mask2);
            } else if (isSelectFirstImage()) {
                maskable1.setMask(mask1);
            } else {
                maskable2.setMask(mask2);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            System.gc();
        }
    }

    private void setMaskImage() {
        // Sizes are read only after layout, when ivFrameBg has real dimensions. The listener
        // removes itself first, so each call runs the setup once.
        ivFrameBg.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onGlobalLayout() {
                ivFrameBg.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int mFrameHeight = ivFrameBg.getHeight();
                int mFrameWidth = ivFrameBg.getWidth();

                // device_width holds the frame view's width, not the screen width.
                device_width = ivFrameBg.getWidth();
                Log.e("GetDevicewidth", "mSelectedFrameNo --> " + mSelectedFrameNo);
                Log.e("GetDevicewidth", "mListDimenFrame --> " + String.valueOf(mListDimenFrame));
                Log.e("GetDevicewidth", "mListDimenFrame size --> " + mListDimenFrame.size());

                // Sub frames are initialised before images are put into them.
                initSubFrame();
                setSubFrame();


                float x_value = ivFrameBg.getX();
                float y_value = ivFrameBg.getY();

                Log.e("device_width", device_width + "");
            }
        });

        System.gc();
        Runtime.getRuntime().gc();
    }

    /* Set Image to every frame */
    private void setSubFrame() {
        Log.e("setSubFrame", "isFromStart --> " + Share.isFromStart);
        Log.e("setSubFrame", "isFromPickup --> " + Share.isFromPickup);
        Log.e("setSubFrame", "mLstTempImage size --> " + mLstTempImage.size());
        if (Share.isFromStart || Share.isFromPickup) {
            for (int i = 1; i <= mSelectedCollage; i++) {
                Log.e("setSubFrame: ", "fSelectedImageView ==> iv_heart_" + mSelectedFrameNo + "_" + i);
                CollageImageView subFrameImageView = getImageView("iv_heart_" + mSelectedFrameNo + "_" + i);
                if (mLstTempImage != null && mLstTempImage.size() > 0) {
                    // Slots are 1-based while the lists are 0-based, so slot i reads index i - 1.
                    // A null temp entry falls back to the originally selected bitmap, so both
                    // lists need at least mSelectedCollage entries whenever mLstTempImage is
                    // non-empty.
                    Bitmap bitmap = mLstTempImage.get(i - 1) != null ? mLstTempImage.get(i - 1) : mLstSelectedBitmap.get(i - 1);
                    subFrameImageView.setImageBitmap(bitmap);
                }
                subFrameImageView.setScaleX(1);
                subFrameImageView.setScaleY(1);
            }
        } else {
            int selectedImage = getSelectedImage();
            CollageImageView selectedImageView = selectedImageView();
            if (selectedImageView != null) {
                if (mLstTempImage != null && mLstTempImage.size() > 0) {
                    // Only the selected slot changes. Here there is no fallback to the originally
                    // selected bitmap.
                    selectedImageView.setImageBitmap(mLstTempImage.get(selectedImage - 1));
                    selectedImageView.setScaleX(1);
                    selectedImageView.setScaleY(1);
                }
            }
        }
        // This runs after every refill, so later calls to setSubFrame and setMasking refill every
        // slot until something clears the flag again.
        Share.isFromStart = true;

    }

    /**
     * Builds one row per thumbnail in "overlaytiny". Row 0 starts highlighted with its background
     * hidden.
     */
    private void setOverlayList() {
        try {
            String strDirPath = "overlaytiny";
            String[] list = assetManager.list(strDirPath);
            Log.e("setOverlayList", "imgPath :" + list);
            for (int i = 0; i < list.length; i++) {
                View overlaysView = getLayoutInflater().inflate(R.layout.row_main, null, false);
                try {
                    SelectableRoundedImageView overlayImageView = overlaysView.findViewById(R.id.iv_item);
                    overlayImageView.setScaleType(ImageView.ScaleType.FIT_XY);
                    ImageView ivBg = (SelectableRoundedImageView) overlaysView.findViewById(R.id.iv_bg);
                    ImageView ivRow = (SelectableRoundedImageView) overlaysView.findViewById(R.id.iv_border);
                    if (i == 0) {
                        ivRow.setBackgroundResource(R.drawable.selected_item_border);
                        ivBg.setVisibility(View.GONE);
                    } else {
                        ivRow.setBackgroundResource(R.drawable.frame_border);
                    }
                    overlayImageView.setBackground(Drawable.createFromStream(assetManager.open(strDirPath + "/" + list[i]), null));
                    final int position = i;
                    overlayImageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                // Highlighting matches child index to list position, so the row
                                // container must hold rows in asset order.
                                for (int j = 0; j < ll_row_collage_overlay.getChildCount(); j++) {
                                    View listView = ll_row_collage_overlay.getChildAt(j);
                                    SelectableRoundedImageView overlayImageView1 = listView.findViewById(R.id.iv_border);
                                    if (position == j) {
                                        overlayImageView1.setBackgroundResource(R.drawable.selected_item_border);
                                    } else {
                                        overlayImageView1.setBackgroundResource(R.drawable.frame_border);
                                    }
                                }
                                // The thumbnail comes from "overlaytiny" but the full image is
                                // opened from "overlay" under the same file name, so both asset
                                // folders must hold the same names.
                                InputStream ims = getAssets().open("overlay" + "/" + list[position]);
                                Log.e("Imput stream===",String.valueOf(ims));
                                if (ims != null) {
                                    // Row 0 means no overlay: the overlay view is hidden, but the
                                    // drawable is still loaded and index 0 is recorded.
                                    if (position == 0) {
                                        iv_collage_overlay.setVisibility(View.INVISIBLE);
                                    } else {
                                        iv_collage_overlay.setVisibility(View.VISIBLE);
                                    }
                                    Drawable selectedDrawable = Drawable.createFromStream(ims, null);
                                    // mImgWidth and mImgHeight must both be positive before any
                                    // tap, because createScaledBitmap rejects a zero size. The
                                    // cast needs the asset to decode to a bitmap.
                                    Bitmap selectedBitmap = Bitmap.createScaledBitmap(((BitmapDrawable) selectedDrawable).getBitmap(), mImgWidth, mImgHeight, false);
                                    iv_collage_overlay.setImageDrawable(new BitmapDrawable(getResources(), selectedBitmap));
                                    mSelectedCollageOverlay = position;
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }

                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mLstCollageOverlayViews.add(overlaysView);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        System.gc();
    }

    /**
     * Collects .jpg, .jpeg and .png files from the thumb folder. The download flag is true only
     * when the count equals mOnlineCollageOverlay. A missing folder gives an empty array.
     */
    private File[] setThumb() {
        File[] arrFiles = new File[0];
        try {
            File mOverlayThumbDir = new File(mDirOverlayThumbPath + "");

            if (mOverlayThumbDir.exists()) {
                arrFiles = mOverlayThumbDir.listFiles(new FilenameFilter() {
                    @Override
                    public boolean accept(File dir, String name) {
                        return name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png");
                    }
                });
            }
            Log.e("TAG", "all Thumb file size:==>" + arrFiles.length);
            if (arrFiles != null && arrFiles.length == mOnlineCollageOverlay) {
                SharedPrefs.savePref(getApplicationContext(), "is_col_overlay_download", true);
            } else {
                SharedPrefs.savePref(getApplicationContext(), "is_col_overlay_download", false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return arrFiles;
    }

    /**
     * Fills the overlay row and highlights the overlay chosen for the selected slot.
     */
    private void setOverlayThumbRow() {
        if (mLstOverlayViews.size() == 0) {
            // The first call builds the rows in the background. Later calls reuse the cached
            // views.
            new setOverlayRowThumb().execute();
        } else {
            ll_row_overlay.removeAllViews();
            showOverlayViewRow();
            for (int i = 0; i < mLstOverlayViews.size(); i++) {
                // Cached row views may still belong to an earlier parent, and a view with a parent
                // cannot be added again.
                RemoveParent(mLstOverlayViews.get(i));
                ll_row_overlay.addView(mLstOverlayViews.get(i));
            }

            int selectedImage = getSelectedImage();
            // Each slot keeps its own overlay index at slot - 1. That row is highlighted, which
            // assumes rows were added in the same order as the indexes.
            int overlayPosition = mLstSelectedOverlay.get(selectedImage - 1);
            for (int i = 0; i < ll_row_overlay.getChildCount(); i++) {
                View listView = ll_row_overlay.getChildAt(i);
                SelectableRoundedImageView overlayImageView = listView.findViewById(R.id.iv_border);
                if (overlayPosition == i) {
                    overlayImageView.setBackgroundResource(R.drawable.selected_item_border);
                } else {
                    overlayImageView.setBackgroundResource(R.drawable.frame_border);
                }
            }
        }
    }

    /**
     * Rebuilds the sticker row each call; a tap passes the sticker index on.
     */
    private void setStrickerViews() {
        ll_row_sticker.removeAllViews();
        TypedValue typedValue = new TypedValue();
        int rowWidth = 0;
        // The row width starts at the action bar size and is replaced by a share of the screen
        // width for the named density buckets. MDPI gets a quarter; HDPI, XHDPI and XXHDPI get a
        // sixth. With a width of 1080, a sixth is 180 px.
        if (getTheme().resolveAttribute(R.attr.actionBarSize, typedValue, true)) {
            rowWidth = TypedValue.complexToDimensionPixelSize(typedValue.data, getResources().getDisplayMetrics());
        }
        Log.e("TAG", "Dpi :" + DisplayMetricsHandler.getDPI());
        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // A device reporting no phone radio is treated as a tablet here.
        if (telephonyManager.getPhoneType() == TelephonyManager.PHONE_TYPE_NONE) {
            Log.e("TAG", "Tablet");
            Share.SYMBOL_FLAG = true;
        } else {
            Log.e("TAG", "Mobile");
            Share.SYMBOL_FLAG = false;
        }
        if (DisplayMetricsHandler.getDPI().equals("MDPI")) {
            rowWidth = Share.screenWidth / 4;
        }
        if (DisplayMetricsHandler.getDPI().equals("HDPI")) {
            rowWidth = Share.screenWidth / 6;
            Share.HDPI_FLAG = true;
        }
        if (DisplayMetricsHandler.getDPI().equals("XHDPI")) {
            rowWidth = Share.screenWidth / 6;
        }
        if (DisplayMetricsHandler.getDPI().equals("XXHDPI")) {
            rowWidth = Share.screenWidth / 6;
        }

        int itemHeight;
        // Tablets and HDPI get items 6% of screen height, others 12%. With a height of 1920 that
        // is 115 px or 230 px. Each flag is cleared in the branch that reads it.
        if (Share.SYMBOL_FLAG) {
            Share.SYMBOL_FLAG = false;
            itemHeight = (int) (getResources().getDisplayMetrics().heightPixels * 0.06);
        } else if (Share.HDPI_FLAG) {
            Share.HDPI_FLAG = false;
            itemHeight = (int) (getResources().getDisplayMetrics().heightPixels * 0.06);
        } else {
            itemHeight = (int) (getResources().getDisplayMetrics().heightPixels * 0.12);
        }

        for (int i = 0; i < mStickers.length; i++) {
            View stickerView = getLayoutInflater().inflate(R.layout.row_sticker_symbol, null);
            LinearLayout llRowSticker = stickerView.findViewById(R.id.ll_row_sticker_layout);
            llRowSticker.getLayoutParams().width = rowWidth;
            ImageView ivSticker = stickerView.findViewById(R.id.iv_row_sticker_item);
            ivSticker.getLayoutParams().height = itemHeight;
            ivSticker.setImageResource(mStickers[i]);
            final int position = i;
            stickerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    redirectActivitySymbol(position);
                }
            });
            ll_row_sticker.addView(stickerView);
        }
        showSymbolViewRow();
    }

    /**
     * position is 1-based. Reloads the slot's final bitmap into its GPUImage; the same object is
     * stored back.
     */
    private void setNewEffectedImage(int position) {
        GPUImage gpuImage = mLstGPUEffectImage.get(position - 1);
        gpuImage.setImage(mLstFinalImage.get(position - 1));
        mLstGPUEffectImage.set(position - 1, gpuImage);
    }

    /**
     * Static, so mActivity, sb_opacity, tv_progress and the per-slot opacity list must already be
     * set. The work is posted to the UI thread so it can be called from any thread.
     */
    public static void setOverlayOpacityEnabled(final boolean isEnabled) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.e("opacity: ", "isEnabled --> " + isEnabled);
                if (isEnabled) {
                    int overlayOpacityValue = mLstSelectedOverlayOpacity.get(getSelectedImage() - 1);
                    sb_opacity.setProgress(overlayOpacityValue);
                } else {
                    // Disabling always shows 0, whatever opacity the slot holds.
                    sb_opacity.setProgress(0);
                }

                int nProgress = sb_opacity.getProgress();
                // The shown value is scaled so maxOpacity reads as 100, using integer division:
                // progress 45 shows 50, and 90 shows 100.
                tv_progress.setText(nProgress * 100 / maxOpacity + "");
                sb_opacity.setEnabled(isEnabled);
                isFromImgSelection = false;
            }
        });
    }

}
