package com.zenroro.locket.photo.frame.couple.activity.singleLocket;

import android.annotation.TargetApi;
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
import android.view.ViewTreeObserver;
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
import com.zenroro.locket.photo.frame.couple.model.DimensionsModel;
import com.zenroro.locket.photo.frame.couple.widget.CollageImageView;
import com.zenroro.locket.photo.frame.couple.widget.MaskableFrameLayout1;
import com.zenroro.locket.photo.frame.couple.widget.MaskableFrameLayout2;
import com.mvc.imagepicker.ImagePicker;
import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import jp.co.cyberagent.android.gpuimage.GPUImage;

public class SingleLocketSetupActivity extends AppCompatActivity implements View.OnClickListener {
    public static Activity mActivity;
    private static LinearLayout ll_row_collage_overlay;
    private static LinearLayout ll_row_overlay = null;
    private static LinearLayout ll_row_sticker;
    private static AppCompatSeekBar sb_opacity;
    private static TextView tv_progress;
    private static ArrayList<Integer> mLstSelectedOverlay = new ArrayList<>();
    private static ArrayList<Integer> mLstSelectedOverlayOpacity = new ArrayList<>();
    private static boolean isFromImgSelection = false;
    /**
     * Slider maximum used as the 100% point for the opacity label.
     */
    private static int maxOpacity = 90;
    private static int mSelectedCollage = 1;
    private static int mSelectedCollageOverlay = 0;
    /**
     * 1-based index of the image being edited. The fields are static, so they are shared across
     * instances of this screen.
     */
    private static int mSelectedImage = 1;
    private AssetManager assetManager;
    private float device_width;
    private ImageView iv_collage_overlay;
    private ImageView iv_frame;

    private int mImgHeight;
    private int mImgWidth = 0;

    private int mSelectedFrameNo = 1;
    private ArrayList<Bitmap> mLstSelectedBitmap = new ArrayList<>();
    private ArrayList<Bitmap> mLstTempImage = new ArrayList<>();
    private ArrayList<Bitmap> mLstFinalImage = new ArrayList<>();

    private ArrayList<GPUImage> mLstGPUEffectImage = new ArrayList<>();

    private String mDirLocketThumbPath;

    Integer[] mframes = {R.drawable.ic_single_frame1, R.drawable.ic_single_frame2,R.drawable.ic_single_frame3, R.drawable.ic_single_frame4,R.drawable.ic_single_frame5};
    /**
     * Frame numbers above this count are treated as downloaded frames named by mFileName.
     */
    private int online_frames_no = mframes.length;
    String mFileName = "";
    private Integer[] mStickers = {R.drawable.ic_flower, R.drawable.ic_teddy, R.drawable.ic_chocolate, R.drawable.ic_hearts, R.drawable.ic_couple};


    private ArrayList<View> mLstOverlayViews = new ArrayList<>();
    private ArrayList<View> mLstCollageOverlayViews = new ArrayList<>();

    private ArrayList<DimensionsModel> mListDimenFrame = new ArrayList<>();


    private void setMaskImage() {
        // Waits for the first layout pass, because before it iv_frame reports a width of 0. The
        // listener removes itself at once, so this runs only once per call.
        iv_frame.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            @TargetApi(16)
            public void onGlobalLayout() {
                SingleLocketSetupActivity.this.iv_frame.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                SingleLocketSetupActivity.this.iv_frame.getHeight();
                SingleLocketSetupActivity.this.iv_frame.getWidth();
                SingleLocketSetupActivity.this.device_width = (float) SingleLocketSetupActivity.this.iv_frame.getWidth();
                Log.e("GetDevicewidth", "mSelectedFrameNo --> " + mSelectedFrameNo);
                Log.e("GetDevicewidth", "mListDimenFrame --> " + String.valueOf(SingleLocketSetupActivity.this.mListDimenFrame));
                Log.e("GetDevicewidth", "mListDimenFrame size --> " + SingleLocketSetupActivity.this.mListDimenFrame.size());

                // initSubFrame runs before setSubFrame, and device_width is set before both.
                SingleLocketSetupActivity.this.initSubFrame();
                SingleLocketSetupActivity.this.setSubFrame();
                SingleLocketSetupActivity.this.iv_frame.getX();
                SingleLocketSetupActivity.this.iv_frame.getY();
                Log.e("device_width", "" + SingleLocketSetupActivity.this.device_width);
            }
        });
        System.gc();
        Runtime.getRuntime().gc();
    }



    private void setMasking() {

        Log.e("setMasking", "isFromStart --> " + Share.isFromStart);
        Log.e("setMasking", "isFromPickup --> " + Share.isFromPickup);

        // Frames 1 to online_frames_no (five here) come from bundled drawables looked up by name.
        // Higher numbers are built from mFileName instead.
        if ((mSelectedFrameNo <= online_frames_no)) {
            iv_frame.setImageResource(getResourceId("ic_single_frame" + mSelectedFrameNo));
        } else {
           setFrameImage("ic_single_frame" + mFileName);
        }

        if (!(Share.isFromStart) && !(Share.isFromPickup)) {
            // Names follow the frame and image numbers. For example, frame 3 with image 1 uses
            // layout "maskable_fl_3_1" and mask "ic_single_frame3_1".
            MaskableFrameLayout1 mMaskableFl = (MaskableFrameLayout1) getSelectedMask("maskable_fl_" + mSelectedFrameNo + "_" + mSelectedImage);
            Log.e("setMasking: ", "getSelectedMask ==> " + ("ic_single_frame" + mSelectedFrameNo + "_" + mSelectedImage));
            if ((mSelectedFrameNo > online_frames_no)) {
                mMaskableFl.setMask(getMaskableDrawable("ic_single_frame" + mFileName + "_" + mSelectedImage));
            } else {
                mMaskableFl.setMask(getResourceId("ic_single_frame" + mSelectedFrameNo + "_" + mSelectedImage));
            }

        } else {
            if ((mSelectedFrameNo > online_frames_no)) {
                MaskableFrameLayout1 mMaskableFl = (MaskableFrameLayout1) getSelectedMask("maskable_fl_" + mSelectedFrameNo + "_" + mSelectedImage);
                mMaskableFl.setMask(getMaskableDrawable("ic_single_frame" + mFileName + "_" + mSelectedImage));
            } else {
                MaskableFrameLayout1 mMaskableFl = (MaskableFrameLayout1) getSelectedMask("maskable_fl_" + mSelectedFrameNo + "_" + mSelectedImage);
                mMaskableFl.setMask(getResourceId("ic_single_frame" + mSelectedFrameNo + "_" + mSelectedImage));
            }

        }
        DisplayFrame(getSubFrames("fl_" + mSelectedFrameNo));
        System.gc();
    }

    private void setMasking(MaskableFrameLayout1 mMaskableFl1, MaskableFrameLayout2 mMaskableFl2, int mMask1, int mMask2) {
        Log.e("setMasking", "isFromStart --> " + Share.isFromStart);
        Log.e("setMasking", "isFromPickup --> " + Share.isFromPickup);
        if (!(Share.isFromStart) && !(Share.isFromPickup)) {
            // Outside the start and pickup flows, only the mask of the image being edited changes.
            // Otherwise both masks are set.
            if (isSelectFirstImage()) {
                mMaskableFl1.setMask(mMask1);
            } else {
                mMaskableFl2.setMask(mMask2);
            }
        } else {
            mMaskableFl1.setMask(mMask1);
            mMaskableFl2.setMask(mMask2);
        }

        System.gc();
    }

    private void setMasking(MaskableFrameLayout1 mMaskableFl1, MaskableFrameLayout2 mMaskableFl2, Drawable mMask1, Drawable mMask2) {
        Log.e("setMasking", "isFromStart --> " + Share.isFromStart);
        Log.e("setMasking", "isFromPickup --> " + Share.isFromPickup);
        try {
            if (!(Share.isFromStart) && !(Share.isFromPickup)) {
                // Same rule as the resource-id overload. The early return leaves the second mask
                // untouched while the first image is being edited.
                if (isSelectFirstImage()) {
                    mMaskableFl1.setMask(mMask1);
                    return;
                }
            } else {
                mMaskableFl1.setMask(mMask1);
            }
            mMaskableFl2.setMask(mMask2);
        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e2) {
            e2.printStackTrace();
            System.gc();
        }
    }

    // Feeds the final image of the given 1-based position into its GPU effect image.
    private void setNewEffectedImage(int position) {
        // position 1 maps to index 0, and position 0 throws. mLstFinalImage and mLstGPUEffectImage
        // must have matching indices.
        int index = position - 1;
        GPUImage gpuImage = mLstGPUEffectImage.get(index);
        gpuImage.setImage(mLstFinalImage.get(index));
        mLstGPUEffectImage.set(index, gpuImage);
    }

    private void setOverlayList() {
        try {
            String[] imgPath = assetManager.list("overlaytiny");
            Log.e("setOverlayList", "imgPath :" + imgPath);

            for (int i = 0; i < imgPath.length; i++) {
                View view = getLayoutInflater().inflate(R.layout.row_main, null, false);
                try {
                    SelectableRoundedImageView iv_item = (SelectableRoundedImageView) view.findViewById(R.id.iv_item);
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
                    final int position = i;
                    iv_item.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            try {
                                for (int j = 0; j < SingleLocketSetupActivity.ll_row_collage_overlay.getChildCount(); j++) {
                                    // The border state follows child order in
                                    // ll_row_collage_overlay, so that row must hold these views in
                                    // the same order as imgPath.
                                    ImageView iv_border = (SelectableRoundedImageView) ((View) SingleLocketSetupActivity.ll_row_collage_overlay.getChildAt(j)).findViewById(R.id.iv_border);
                                    if (position == j) {
                                        iv_border.setBackgroundResource(R.drawable.selected_item_border);
                                    } else {
                                        iv_border.setBackgroundResource(R.drawable.frame_border);
                                    }
                                }
                                // The thumbnail row is read from "overlaytiny", but the full
                                // overlay is opened from "overlay" under the same file name. Every
                                // thumbnail needs a counterpart with that name there.
                                InputStream m_is = SingleLocketSetupActivity.this.getAssets().open("overlay/" + imgPath[position]);
                                Log.e("Imput stream===", String.valueOf(m_is));
                                if (m_is != null) {
                                    // Position 0 hides the overlay but still loads and records it
                                    // as the selection.
                                    if (position == 0) {
                                        SingleLocketSetupActivity.this.iv_collage_overlay.setVisibility(View.INVISIBLE);
                                    } else {
                                        SingleLocketSetupActivity.this.iv_collage_overlay.setVisibility(View.VISIBLE);
                                    }
                                    Drawable mDrawable = Drawable.createFromStream(m_is, null);
                                    // mImgWidth and mImgHeight must be positive by the time of a
                                    // click, because createScaledBitmap rejects a zero size. The
                                    // cast also requires the asset to decode as a bitmap.
                                    Bitmap mBitmap = Bitmap.createScaledBitmap(((BitmapDrawable) mDrawable).getBitmap(), SingleLocketSetupActivity.this.mImgWidth, SingleLocketSetupActivity.this.mImgHeight, false);
                                    SingleLocketSetupActivity.this.iv_collage_overlay.setImageDrawable(new BitmapDrawable(SingleLocketSetupActivity.this.getResources(), mBitmap));
                                    SingleLocketSetupActivity.mSelectedCollageOverlay = position;
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
                mLstCollageOverlayViews.add(view);
            }
        } catch (IOException e3) {
            e3.printStackTrace();
        }
        System.gc();
    }

    public static void setOverlayOpacityEnabled(final boolean isEnabled) {
        // The method is static and may be called off the UI thread, so all view work goes through
        // mActivity.runOnUiThread. mActivity must be set before any call.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.e("opacity: ", "isEnabled --> " + isEnabled);
                if (isEnabled) {
                    // Each image keeps its own opacity at index mSelectedImage - 1, so image 1
                    // reads slot 0.
                    SingleLocketSetupActivity.sb_opacity.setProgress(((Integer) SingleLocketSetupActivity.mLstSelectedOverlayOpacity.get(SingleLocketSetupActivity.mSelectedImage - 1)).intValue());
                } else {
                    SingleLocketSetupActivity.sb_opacity.setProgress(0);
                }
                // Shows the slider as a percentage of maxOpacity using integer division. For
                // example, progress 45 gives "50" and progress 89 gives "98".
                SingleLocketSetupActivity.tv_progress.setText(SingleLocketSetupActivity.sb_opacity.getProgress() * 100 / SingleLocketSetupActivity.maxOpacity + "");
                SingleLocketSetupActivity.sb_opacity.setEnabled(isEnabled);
                SingleLocketSetupActivity.isFromImgSelection = false;
            }
        });
    }

    private void setOverlayThumbRow() {
        // The first call only starts the background build of the overlay views and returns. Later
        // calls reuse the cached views.
        if (mLstOverlayViews.size() == 0) {
            new setOverlayRowThumb().execute(new Void[0]);
            return;
        }
        ll_row_overlay.removeAllViews();
        showOverlayViewRow();
        for (int i = 0; i < mLstOverlayViews.size(); i++) {
            // A view can have only one parent, so each cached view is detached before it is
            // re-added to the row.
            RemoveParent(mLstOverlayViews.get(i));
            ll_row_overlay.addView(mLstOverlayViews.get(i));
        }
        // The highlighted overlay is stored per image at index mSelectedImage - 1.
        int mSelectedPosition = mLstSelectedOverlay.get(mSelectedImage - 1).intValue();
        for (int i2 = 0; i2 < ll_row_overlay.getChildCount(); i2++) {
            ImageView mBorder = (SelectableRoundedImageView) ((View) ll_row_overlay.getChildAt(i2)).findViewById(R.id.iv_border);
            if (mSelectedPosition == i2) {
                mBorder.setBackgroundResource(R.drawable.selected_item_border);
            } else {
                mBorder.setBackgroundResource(R.drawable.frame_border);
            }
        }
    }

    private void setStrickerViews() {
        ll_row_sticker.removeAllViews();
        int actionBarHeight = 0;
        TypedValue tv = new TypedValue();
        if (getTheme().resolveAttribute(R.attr.actionBarSize, tv, true)) {
            actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
        }
        Log.e("TAG", "Dpi :" + DisplayMetricsHandler.getDPI());
        // A phone type of 0 (no telephony radio) is treated as a tablet.
        if (((TelephonyManager) getSystemService("phone")).getPhoneType() == 0) {
            Log.e("TAG", "Tablet");
            Share.SYMBOL_FLAG = true;
        } else {
            Log.e("TAG", "Mobile");
            Share.SYMBOL_FLAG = false;
        }
        // Sets the item width. For example, MDPI uses screenWidth / 4, and HDPI, XHDPI and XXHDPI
        // use screenWidth / 6, so 1080 px gives 180 px. Other densities keep the theme's action
        // bar size.
        if (DisplayMetricsHandler.getDPI().equals("MDPI")) {
            actionBarHeight = Share.screenWidth / 4;
        }
        if (DisplayMetricsHandler.getDPI().equals("HDPI")) {
            actionBarHeight = Share.screenWidth / 6;
            Share.HDPI_FLAG = true;
        }
        if (DisplayMetricsHandler.getDPI().equals("XHDPI")) {
            actionBarHeight = Share.screenWidth / 6;
        }
        if (DisplayMetricsHandler.getDPI().equals("XXHDPI")) {
            actionBarHeight = Share.screenWidth / 6;
        }
        int imageHeight = 0;
        // Item height is 6% of the screen height on tablets and HDPI, otherwise 12%, so 1920 px
        // gives 230 px. Each flag is cleared once used so it does not carry into a later call.
        if (Share.SYMBOL_FLAG) {
            Share.SYMBOL_FLAG = false;
            double height = (double) getResources().getDisplayMetrics().heightPixels;
            Double.isNaN(height);
            imageHeight = (int) (height * 0.06d);
        } else if (!Share.HDPI_FLAG) {
            double height2 = (double) getResources().getDisplayMetrics().heightPixels;
            Double.isNaN(height2);
            imageHeight = (int) (height2 * 0.12d);
        } else {
            Share.HDPI_FLAG = false;
            double height3 = (double) getResources().getDisplayMetrics().heightPixels;
            Double.isNaN(height3);
            imageHeight = (int) (height3 * 0.06d);
        }
        for (int i = 0; i < mStickers.length; i++) {
            View view = getLayoutInflater().inflate(R.layout.row_sticker_symbol, null);
            ((LinearLayout) view.findViewById(R.id.ll_row_sticker_layout)).getLayoutParams().width = actionBarHeight;
            ImageView iv_item = (ImageView) view.findViewById(R.id.iv_row_sticker_item);
            iv_item.getLayoutParams().height = imageHeight;
            iv_item.setImageResource(mStickers[i]);
            final int position = i;
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SingleLocketSetupActivity.this.redirectActivitySymbol(position);
                }
            });
            ll_row_sticker.addView(view);
        }
        showSymbolViewRow();
    }

    private void setSubFrame() {
        Log.e("setSubFrame", "isFromStart --> " + Share.isFromStart);
        Log.e("setSubFrame", "isFromPickup --> " + Share.isFromPickup);
        if (!(Share.isFromStart) && !(Share.isFromPickup)) {
            CollageImageView fSelectedImageView2 = selectedImageView();
            if (!(fSelectedImageView2 == null || mLstTempImage == null || mLstTempImage.size() <= 0)) {
                fSelectedImageView2.setImageBitmap(mLstTempImage.get(mSelectedImage - 1));
                fSelectedImageView2.setScaleX(1.0f);
                fSelectedImageView2.setScaleY(1.0f);
            }
        } else {
            // mSelectedImage is 1-based, so image 1 maps to list index 0 and to the view
            // "iv_heart_<frame>_1".
            int i = mSelectedImage - 1;
            Log.e("setSubFrame: ", "fSelectedImageView ==> " + ("iv_heart_" + mSelectedFrameNo + "_" + mSelectedImage));
            ImageView fSelectedImageView3 = getImageView("iv_heart_" + mSelectedFrameNo + "_" + mSelectedImage);
            if (mLstTempImage != null && mLstTempImage.size() > 0) {
                Log.e("setSubFrame: ", "mLstTempImage.get(i - 1) ==> " + String.valueOf(mLstTempImage.get(i)));
                // Falls back to the original picked bitmap when no temp image is stored for this
                // slot. The temp list must have at least mSelectedImage entries once it is
                // non-empty.
                fSelectedImageView3.setImageBitmap(mLstTempImage.get(i) != null ? mLstTempImage.get(i) : mLstSelectedBitmap.get(i));
            }
            fSelectedImageView3.setScaleX(1.0f);
            fSelectedImageView3.setScaleY(1.0f);
        }
        // After this, later calls take the name-lookup branch until isFromStart is cleared again,
        // as the camera and gallery choices do.
        Share.isFromStart = true;
    }

    private void setTagToAllView() {
        // Frame numbers run from 1 to mframes.length + online_frames_no, which is 10 with five
        // bundled frames. Every "iv_heart_<i>_<j>" view in that range must exist, and its tag
        // equals its lookup name.
        for (int i = 1; i <= mframes.length+online_frames_no; i++) {
            for (int j = 1; j <= mSelectedCollage; j++) {
                getSubFrameImage("iv_heart_" + i + "_" + j).setTag("iv_heart_" + i + "_" + j);
            }
        }
    }

    private File[] setThumb() {
        File[] listFile = new File[0];
        try {
            File fDir = new File(mDirLocketThumbPath + "");
            if (fDir.exists()) {
                listFile = fDir.listFiles(new FilenameFilter() {
                    @Override
                    public boolean accept(File dir, String name) {
                        // Only these lower-case extensions are counted, so ".JPG" files are
                        // ignored.
                        return name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png");
                    }
                });
            }
            Log.e("TAG", "all Thumb file size:==>" + listFile.length);
            // The downloaded flag is true only when the thumbnail count equals online_frames_no
            // exactly. A missing folder gives an empty array and therefore false.
            if (listFile == null || listFile.length != online_frames_no) {
                SharedPrefs.savePref(getApplicationContext(), "is_single_locket_download", false);
            } else {
                SharedPrefs.savePref(getApplicationContext(), "is_single_locket_download", true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return listFile;
    }

    private void showCameraGalleryDialog() {
        Share.isAppOpenAdShow = false;
        final Dialog dialog = new Dialog(this);
        // Feature 1 is Window.FEATURE_NO_TITLE and must be requested before setContentView.
        dialog.requestWindowFeature(1);
        dialog.setContentView(R.layout.dlg_camera_gallery);
        // -2 is WRAP_CONTENT for both width and height.
        dialog.getWindow().setLayout(-2, -2);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        // Showing a dialog on a finishing activity throws, so it is skipped.
        if (!mActivity.isFinishing()) {
            dialog.show();
        }
        dialog.findViewById(R.id.tv_camera).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Share.isAppOpenAdShow = false;
                dialog.cancel();
                Share.selected_image_list.clear();
                Share.al_cropped_image.clear();
                // Both choices clear the shared selections and switch to the pickup flow before
                // leaving. On return, setMasking and setSubFrame then take their pickup branches.
                Share.isFromStart = false;
                Share.isFromPickup = true;
                ImagePicker.pickImage(SingleLocketSetupActivity.mActivity, "Choose Image");
            }
        });
        dialog.findViewById(R.id.tv_gallery).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Share.isAppOpenAdShow = false;
                dialog.cancel();
                Share.isFromStart = false;
                Share.isFromPickup = true;
                Share.neededImages = 1;
                Share.selected_image_list.clear();
                Share.al_cropped_image.clear();
                Share.clickcount = 0;
                Intent i = new Intent(SingleLocketSetupActivity.mActivity, PhotoPickupActivity.class);
                i.putExtra("from", "singleLocket");
                i.putExtra("isFromStart", false);
                // The gallery path asks for exactly one image and uses request code 2.
                SingleLocketSetupActivity.this.startActivityForResult(i, 2);
            }
        });
    }
}
