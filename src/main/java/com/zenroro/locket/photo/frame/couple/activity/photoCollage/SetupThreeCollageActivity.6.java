package com.zenroro.locket.photo.frame.couple.activity.photoCollage;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.zenroro.locket.photo.frame.couple.widget.MaskableFrameLayout1;
import com.zenroro.locket.photo.frame.couple.widget.MaskableFrameLayout2;
import com.zenroro.locket.photo.frame.couple.widget.MaskableFrameLayout3;
import com.mvc.imagepicker.ImagePicker;
import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import jp.co.cyberagent.android.gpuimage.GPUImage;

// Collage setup for the three-photo layout: mask and frame handling, overlay and sticker rows,
// sub-frame bitmaps, and the camera/gallery chooser.
public class SetupThreeCollageActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Divisor for the opacity percentage label: a progress of 90 reads as 100.
     */
    private static int maxOpacity = 90;

    /**
     * Static so that static helpers such as setOverlayOpacityEnabled can post to the UI thread.
     */
    public static Activity mActivity;

    private AssetManager assetManager;

    /**
     * Number of photo slots. It drives the resource names and every per-slot loop.
     */
    private static int mSelectedCollage = 3;
    private int mSelectedFrameNo = 1;

    private int mImgHeight;
    private int mImgWidth = 0;

    private ArrayList<Bitmap> mLstSelectedBitmap = new ArrayList<>();
    private ArrayList<Bitmap> mLstTempImage = new ArrayList<>();
    private ArrayList<Bitmap> mLstFinalImage = new ArrayList<>();
    private ArrayList<GPUImage> mLstGPUEffectImage = new ArrayList<>();

    private Integer[] mframes = {R.drawable.ic_collage3_1, R.drawable.ic_collage3_2, R.drawable.ic_collage3_3,
            R.drawable.ic_collage3_4, R.drawable.ic_collage3_5, R.drawable.ic_collage3_6, R.drawable.ic_collage3_7};
    private int mOnlineCollageOverlay;
    private Integer[] mStickers;

    private ImageView ivFrameBg;


    private static LinearLayout ll_row_overlay;

    private static LinearLayout ll_row_collage_overlay;
    private static LinearLayout ll_row_sticker;

    /**
     * Per-slot overlay index and opacity, indexed by slot number minus one.
     */
    private static ArrayList<Integer> mLstSelectedOverlay = new ArrayList<Integer>();
    private static ArrayList<Integer> mLstSelectedOverlayOpacity = new ArrayList<Integer>();
    private static AppCompatSeekBar sb_opacity;
    private static TextView tv_progress;


    /**
     * Index of the applied collage overlay; 0 is the hidden first entry.
     */
    static int mSelectedCollageOverlay = 0;
    ImageView iv_collage_overlay;
    private ArrayList<View> mLstCollageOverlayViews;
    private ArrayList<View> mLstOverlayViews;

    private String mDirOverlayThumbPath;
    private static boolean isFromImgSelection = false;

    private void setMasking() {

        Log.e("setMasking", "isFromStart --> " + Share.isFromStart);
        Log.e("setMasking", "isFromPickup --> " + Share.isFromPickup);

        // Frame background name. For example, collage 3 with frame 1 gives "ic_collage3_1", which
        // matches the first entry of mframes.
        ivFrameBg.setImageResource(getResourceId("ic_collage" + mSelectedCollage + "_" + mSelectedFrameNo));

        if (Share.isFromStart || Share.isFromPickup) {
            Log.e("setMasking: ", "mSelectedCollage ==> " + mSelectedCollage);
            Log.e("setMasking: ", "mSelectedFrameNo ==> " + mSelectedFrameNo);
            // Full refresh of every slot after a fresh start or a pickup. Slot i gets a mask such
            // as "ic_collage3_shape2_1" for frame 2, slot 1. The layout for slot i must be a
            // MaskableFrameLayout of the same number, or the cast fails.
            for (int i = 1; i <= mSelectedCollage; i++) {
                Log.e("setMasking: ", "ic_collage shape ==> " + "ic_collage" + mSelectedCollage + "_shape" + mSelectedFrameNo + "_" + i);
                switch (i) {
                    case 1:
                        ((MaskableFrameLayout1) getSelectedMask("maskable_fl_" + mSelectedFrameNo + "_" + i)).setMask(getResourceId("ic_collage" + mSelectedCollage + "_shape" + mSelectedFrameNo + "_" + i));
                        break;
                    case 2:
                        ((MaskableFrameLayout2) getSelectedMask("maskable_fl_" + mSelectedFrameNo + "_" + i)).setMask(getResourceId("ic_collage" + mSelectedCollage + "_shape" + mSelectedFrameNo + "_" + i));
                        break;
                    case 3:
                        ((MaskableFrameLayout3) getSelectedMask("maskable_fl_" + mSelectedFrameNo + "_" + i)).setMask(getResourceId("ic_collage" + mSelectedCollage + "_shape" + mSelectedFrameNo + "_" + i));
                        break;
                }
            }
        } else {
            // Otherwise only the currently selected slot gets its mask re-applied.
            int selectedImage = getSelectedImage();
            FrameLayout fSelectedImage = getSelectedMask("maskable_fl_" + mSelectedFrameNo + "_" + selectedImage);

            Log.e("setMasking: ", "getSelectedMask ==> " + "ic_collage" + mSelectedCollage + "_shape" + mSelectedFrameNo + "_" + selectedImage);

            switch (selectedImage) {
                case 1:
                    ((MaskableFrameLayout1) fSelectedImage).setMask(getResourceId("ic_collage" + mSelectedCollage + "_shape" + mSelectedFrameNo + "_" + selectedImage));
                    break;
                case 2:
                    ((MaskableFrameLayout2) fSelectedImage).setMask(getResourceId("ic_collage" + mSelectedCollage + "_shape" + mSelectedFrameNo + "_" + selectedImage));
                    break;
                case 3:
                    ((MaskableFrameLayout3) fSelectedImage).setMask(getResourceId("ic_collage" + mSelectedCollage + "_shape" + mSelectedFrameNo + "_" + selectedImage));
                    break;
            }
        }
        DisplayFrame(getSubFrames("fl_" + mSelectedFrameNo));

        System.gc();
    }

    private void setMasking(MaskableFrameLayout1 fMaskableFrameLayout1, MaskableFrameLayout2 fMaskableFrameLayout2, int fResourceMask1, int fResourceMask2) {
        Log.e("setMasking", "isFromStart --> " + Share.isFromStart);
        Log.e("setMasking", "isFromPickup --> " + Share.isFromPickup);
        if (Share.isFromStart || Share.isFromPickup) {
            fMaskableFrameLayout1.setMask(fResourceMask1);
            fMaskableFrameLayout2.setMask(fResourceMask2);
        } else {
            // Outside a fresh start or pickup, only the slot that isSelectFirstImage points to
            // gets a new mask.
            if (isSelectFirstImage()) {
                fMaskableFrameLayout1.setMask(fResourceMask1);
            } else {
                fMaskableFrameLayout2.setMask(fResourceMask2);
            }
        }
        System.gc();
    }

    private void setMasking(MaskableFrameLayout1 fMaskableFrameLayout1, MaskableFrameLayout2 fMaskableFrameLayout2, Drawable fdFrame1, Drawable fdFrame2) {

        Log.e("setMasking", "isFromStart --> " + Share.isFromStart);
        Log.e("setMasking", "isFromPickup --> " + Share.isFromPickup);

        try {
            if (Share.isFromStart || Share.isFromPickup) {
                fMaskableFrameLayout1.setMask(fdFrame1);
                fMaskableFrameLayout2.setMask(fdFrame2);
            } else {
                if (isSelectFirstImage()) {
                    fMaskableFrameLayout1.setMask(fdFrame1);
                } else
                    fMaskableFrameLayout2.setMask(fdFrame2);

            }

        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            System.gc();
        }
    }

    private void setNewEffectedImage(int fSelectedImage) {
        // fSelectedImage is 1-based. The slot's GPUImage gets the slot's final bitmap as its new
        // source.
        GPUImage mGPUImage = mLstGPUEffectImage.get(fSelectedImage - 1);

        mGPUImage.setImage(mLstFinalImage.get(fSelectedImage - 1));
        mLstGPUEffectImage.set(fSelectedImage - 1, mGPUImage);
    }

    private void setTagToAllView() {
        // Tags every heart view for all 7 frames × 3 slots, 21 in total. Each "iv_heart_i_j" id
        // must exist for this loop to finish.
        for (int i = 1; i <= mframes.length; i++) {
            for (int j = 1; j <= mSelectedCollage; j++) {
                ImageView iv_SubFrame = getSubFrameImage("iv_heart_" + i + "_" + j);
                iv_SubFrame.setTag("iv_heart_" + i + "_" + j);
            }
        }
    }

    private void setSubFrame() {
        Log.e("setSubFrame", "isFromStart --> " + Share.isFromStart);
        Log.e("setSubFrame", "isFromPickup --> " + Share.isFromPickup);
        Log.e("setSubFrame", "mLstTempImage size --> " + mLstTempImage.size());

        if (Share.isFromStart || Share.isFromPickup) {

            for (int i = 1; i <= mSelectedCollage; i++) {
                Log.e("setSubFrame: ", "fSelectedImageView ==> " + "iv_heart_" + mSelectedFrameNo + "_" + i);
                CollageImageView fSelectedImageView = getImageView("iv_heart_" + mSelectedFrameNo + "_" + i);
                if (fSelectedImageView != null) {
                    if (mLstTempImage != null && mLstTempImage.size() > 0) {
                        // Uses the slot's temporary image when one is present and falls back to
                        // the originally picked bitmap. Both lists need an entry for every slot.
                        fSelectedImageView.setImageBitmap(mLstTempImage.get(i - 1) != null ? mLstTempImage.get(i - 1) : mLstSelectedBitmap.get(i - 1));
                    }
                    // Scale is reset so a new image does not inherit the zoom of the previous one.
                    fSelectedImageView.setScaleX(1.0f);
                    fSelectedImageView.setScaleY(1.0f);
                }
            }
        } else {
            int fSelectedImage = getSelectedImage();
            CollageImageView fSelectedImageView = selectedImageView();
            if (fSelectedImageView != null) {
                if (mLstTempImage != null && mLstTempImage.size() > 0) {
                    fSelectedImageView.setImageBitmap(mLstTempImage.get(fSelectedImage - 1));
                    fSelectedImageView.setScaleX(1.0f);
                    fSelectedImageView.setScaleY(1.0f);
                }

            }
        }

        // Setting this flag makes the next mask or sub-frame pass refresh all slots. The picker
        // listeners set it back to false.
        Share.isFromStart = true;
    }

    private void setOverlayThumbRow() {
        // When the cache is empty, thumbnails are built by the background task. Otherwise the
        // cached views are reused and only the highlight is refreshed.
        if (mLstOverlayViews.size() == 0) {
            new setOverlayRowThumb().execute();
        } else {
            ll_row_overlay.removeAllViews();
            showOverlayViewRow();
            for (int i = 0; i < mLstOverlayViews.size(); i++) {
                // An Android view can have only one parent. Each cached row view is detached
                // first, because re-adding it to the cleared row while it is still attached
                // throws.
                RemoveParent(mLstOverlayViews.get(i));
                ll_row_overlay.addView(mLstOverlayViews.get(i));
            }
            // Holds the chosen overlay index for the current slot. This index is compared with
            // child positions, so the cached views must be added in their original order.
            int lSelectedView = mLstSelectedOverlay.get(getSelectedImage() - 1);
            for (int i = 0; i < ll_row_overlay.getChildCount(); i++) {
                View fView = ll_row_overlay.getChildAt(i);
                ImageView fIvBOrder = (SelectableRoundedImageView) fView.findViewById(R.id.iv_border);
                if (lSelectedView == i) {
                    fIvBOrder.setBackgroundResource(R.drawable.selected_item_border);
                } else {
                    fIvBOrder.setBackgroundResource(R.drawable.frame_border);
                }
            }
        }
    }

    private void setOverlayList() {
        try {
            // Thumbnails come from "overlaytiny", while a tap loads the file with the same name
            // from "overlay". Both asset folders must hold matching file names.
            String imgPath[] = assetManager.list("overlaytiny");
            Log.e("setOverlayList", "imgPath :" + imgPath);
            for (int i = 0; i < imgPath.length; i++) {
                View view = getLayoutInflater().inflate(R.layout.row_main, null, false);
                try {
                    final SelectableRoundedImageView iv_item = (SelectableRoundedImageView) view.findViewById(R.id.iv_item);
                    iv_item.setScaleType(ImageView.ScaleType.FIT_XY);
                    ImageView iv_bg = (SelectableRoundedImageView) view.findViewById(R.id.iv_bg);
                    ImageView iv_border = (SelectableRoundedImageView) view.findViewById(R.id.iv_border);
                    if (i == 0) {
                        iv_border.setBackgroundResource(R.drawable.selected_item_border);
                        iv_bg.setVisibility(View.GONE);
                    } else {
                        iv_border.setBackgroundResource(R.drawable.frame_border);
                    }

                    iv_item.setBackground(Drawable.createFromStream(assetManager.open("overlaytiny/" + imgPath[i]), null));
                    final int finalI = i;
                    iv_item.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                // Highlights the tapped entry by child position. This only lines
                                // up when the views are added to the row in list order.
                                for (int i = 0; i < ll_row_collage_overlay.getChildCount(); i++) {
                                    View fView = ll_row_collage_overlay.getChildAt(i);
                                    ImageView fIvBOrder = (SelectableRoundedImageView) fView.findViewById(R.id.iv_border);
                                    if (finalI == i) {
                                        fIvBOrder.setBackgroundResource(R.drawable.selected_item_border);
                                    } else {
                                        fIvBOrder.setBackgroundResource(R.drawable.frame_border);

                                    }
                                }


                                InputStream stream = getAssets().open("overlay/" + imgPath[finalI]);
                                Log.e("Imput stream===", String.valueOf(stream));
                                if (stream != null) {
                                    // the first entry means "no overlay"
                                    if (finalI == 0) {
                                        iv_collage_overlay.setVisibility(View.INVISIBLE);
                                    } else {
                                        iv_collage_overlay.setVisibility(View.VISIBLE);
                                    }
                                    Drawable fDrawable = Drawable.createFromStream(stream, null);
                                    // Assumes the overlay asset decodes to a BitmapDrawable.
                                    Bitmap bitmap = ((BitmapDrawable) fDrawable).getBitmap();
                                    // The overlay is stretched to the collage size. mImgWidth and
                                    // mImgHeight must be positive by the time of the tap, because
                                    // createScaledBitmap rejects a zero size.
                                    bitmap = Bitmap.createScaledBitmap(bitmap, mImgWidth, mImgHeight, false);
                                    fDrawable = new BitmapDrawable(getResources(), bitmap);
                                    iv_collage_overlay.setImageDrawable(fDrawable);
                                    mSelectedCollageOverlay = finalI;
                                }

                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The row view is kept even if filling it in failed above, so positions stay
                // aligned with the asset list.
                mLstCollageOverlayViews.add(view);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        System.gc();
    }

    private void setStrickerViews() {
        ll_row_sticker.removeAllViews();
        int width = 0;
        TypedValue tv = new TypedValue();
        // Default item width is the theme's action bar size. It is kept only when none of the DPI
        // checks below match.
        if (getTheme().resolveAttribute(R.attr.actionBarSize, tv, true)) {
            width = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
        }
        int height = 0;
        Log.e("TAG", "Dpi :" + DisplayMetricsHandler.getDPI());
        TelephonyManager tm = (TelephonyManager) SetupThreeCollageActivity.this.getSystemService(Context.TELEPHONY_SERVICE);
        int phonetype = tm.getPhoneType();
        // no telephony radio is taken as a tablet
        if (phonetype == 0) {
            Log.e("TAG", "Tablet");
            Share.SYMBOL_FLAG = true;
        } else {
            Log.e("TAG", "Mobile");
            Share.SYMBOL_FLAG = false;
        }
        // At MDPI an item takes a quarter of the screen width; at the other listed densities it
        // takes a sixth. For example, a 1080 px wide screen at XHDPI gives 180 px.
        if (DisplayMetricsHandler.getDPI().equals("MDPI")) {
            width = Share.screenWidth / 4;
        }
        if (DisplayMetricsHandler.getDPI().equals("HDPI")) {
            width = Share.screenWidth / 6;
            Share.HDPI_FLAG = true;
        }
        if (DisplayMetricsHandler.getDPI().equals("XHDPI")) {
            width = Share.screenWidth / 6;
        }
        if (DisplayMetricsHandler.getDPI().equals("XXHDPI")) {
            width = Share.screenWidth / 6;
        }
        // Height is 6% of screen height on tablets and at HDPI, and 12% otherwise. For example,
        // 1920 px gives 115 or 230. Each flag is cleared once read, so it does not carry into the
        // next call.
        if (Share.SYMBOL_FLAG) {
            Share.SYMBOL_FLAG = false;
            height = (int) (getResources().getDisplayMetrics().heightPixels * 0.06);
        } else if (!Share.HDPI_FLAG) {
            height = (int) (getResources().getDisplayMetrics().heightPixels * 0.12);
        } else {
            Share.HDPI_FLAG = false;
            height = (int) (getResources().getDisplayMetrics().heightPixels * 0.06);
        }
        for (int i = 0; i < mStickers.length; i++) {
            // Each sticker remembers its own index for the click handler.
            int finalI = i;
            View view = getLayoutInflater().inflate(R.layout.row_sticker_symbol, null);
            LinearLayout ll_row_sticker_item = (LinearLayout) view.findViewById(R.id.ll_row_sticker_layout);
            ll_row_sticker_item.getLayoutParams().width = width;
            ImageView iv_row_sticker_item = (ImageView) view.findViewById(R.id.iv_row_sticker_item);
            iv_row_sticker_item.getLayoutParams().height = height;
            iv_row_sticker_item.setImageResource(mStickers[i]);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    redirectActivitySymbol(finalI);
                }
            });
            ll_row_sticker.addView(view);
        }
        showSymbolViewRow();
    }

    public static void setOverlayOpacityEnabled(final boolean isEnabled) {
        // This is a static method, so the UI thread is reached through mActivity. That field must
        // point at a live instance before any caller uses this.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.e("opacity: ", "isEnabled --> " + isEnabled);
                if (isEnabled) {
                    // The per-slot opacity list is indexed by the 1-based selected slot minus one.
                    // It therefore needs an entry for every slot before this runs.
                    sb_opacity.setProgress(mLstSelectedOverlayOpacity.get(getSelectedImage() - 1));
                } else {
                    sb_opacity.setProgress(0);
                }
                // Shows the seek-bar value as a percentage of maxOpacity using integer division.
                // For example, progress 45 gives 45 * 100 / 90 = 50, and progress 90 gives 100.
                tv_progress.setText("" + (sb_opacity.getProgress() * 100) / maxOpacity);
                sb_opacity.setEnabled(isEnabled);
                // Cleared after every opacity update, whether it was enabled or disabled.
                isFromImgSelection = false;
            }
        });
    }

    private File[] setThumb() {
        File[] lstThumbFile = new File[0];

        try {

            File fDir = new File(mDirOverlayThumbPath + "");

            // A missing directory leaves the empty array in place, so callers get zero files
            // rather than null.
            if (fDir.exists()) {
                lstThumbFile = fDir.listFiles(new FilenameFilter() {
                    @Override
                    public boolean accept(File dir, String name) {
                        return name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png");
                    }
                });
            }

            Log.e("TAG", "all Thumb file size:==>" + lstThumbFile.length);

            // The download flag is true only when the image count exactly matches
            // mOnlineCollageOverlay. Any extra or missing file marks it as not downloaded.
            if (lstThumbFile != null && lstThumbFile.length == mOnlineCollageOverlay) {
                SharedPrefs.savePref(getApplicationContext(), "is_col_overlay_download", true);

            } else {
                SharedPrefs.savePref(getApplicationContext(), "is_col_overlay_download", false);
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
        return lstThumbFile;
    }

    private void showCameraGalleryDialog() {
        Share.isAppOpenAdShow = false;
        final Dialog dialog = new Dialog(SetupThreeCollageActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dlg_camera_gallery);
        dialog.getWindow().setLayout(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        // Showing a dialog on a finishing activity fails, so the show is skipped in that case. The
        // listeners are still attached because the content view is already set.
        if (!mActivity.isFinishing()) {
            dialog.show();
        }

        View tv_camera = dialog.findViewById(R.id.tv_camera);
        View tv_gallery = dialog.findViewById(R.id.tv_gallery);
        tv_camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                Share.isAppOpenAdShow = false;

                // Marks the coming image as a pickup, so the next setMasking and setSubFrame calls
                // refresh every slot.
                Share.isFromStart = false;
                Share.isFromPickup = true;
                // Repoints the static activity reference at this instance before handing it to the
                // picker.
                SetupThreeCollageActivity.mActivity = SetupThreeCollageActivity.this;
                ImagePicker.pickImage(SetupThreeCollageActivity.mActivity, "Choose Image");
            }
        });
        tv_gallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                Share.isAppOpenAdShow = false;

                Share.isFromStart = false;
                Share.isFromPickup = true;

                // The gallery picker starts from an empty selection and asks for exactly one
                // image. Request code 2 identifies its result.
                Share.neededImages = 1;
                Share.selected_image_list.clear();
                Share.clickcount = 0;

                Intent mIntent = new Intent(SetupThreeCollageActivity.mActivity, PhotoPickupActivity.class);
                mIntent.putExtra("from", "loveCollage");
                mIntent.putExtra("isFromStart", false);
                mIntent.putExtra("collage", mSelectedCollage);
                startActivityForResult(mIntent, 2);
            }
        });
    }

}
