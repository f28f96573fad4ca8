package com.zenroro.locket.photo.frame.couple.activity.photoCollage;

import android.annotation.TargetApi;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import androidx.appcompat.app.AppCompatActivity;
import com.zenroro.locket.photo.frame.couple.R;
import com.zenroro.locket.photo.frame.couple.common.Share;
import com.zenroro.locket.photo.frame.couple.common.SharedPrefs;
import com.zenroro.locket.photo.frame.couple.model.DimensionsModel;
import com.zenroro.locket.photo.frame.couple.widget.MaskableFrameLayout1;
import com.zenroro.locket.photo.frame.couple.widget.MaskableFrameLayout2;
import com.zenroro.locket.photo.frame.couple.widget.MaskableFrameLayout3;
import com.zenroro.locket.photo.frame.couple.widget.MaskableFrameLayout4;
import com.zenroro.locket.photo.frame.couple.widget.MaskableFrameLayout5;
import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import jp.co.cyberagent.android.gpuimage.GPUImage;

public class SetupFiveCollageActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * These are static, so the rows and selections are shared by all instances of this activity in
     * the process and outlive a recreated activity.
     */
    private static LinearLayout ll_row_collage_bg, ll_row_collage_overlay, ll_row_frame, ll_row_effects;
    /**
     * Five photo slots for this collage. setMasking loops up to this value.
     */
    private static int mSelectedCollage = 5;
    private static int mSelectedCollageBG = 0;
    File mDirAppCachePath;
    private int mImgWidth = 0, mImgHeight;
    private float device_width;
    private ImageView ivFrameBg;
    /**
     * Valid values are 1 to 6, matching mframes and the cases in setFrameDimen.
     */
    private int mSelectedFrameNo = 1; // default frame is 1
    private ArrayList<Bitmap> mLstFinalImage = new ArrayList<>();
    private ArrayList<GPUImage> mLstGPUEffectImage = new ArrayList<>();

    public Integer[] mframes = {
            R.drawable.ic_collage5_1,
            R.drawable.ic_collage5_2,
            R.drawable.ic_collage5_3,
            R.drawable.ic_collage5_4,
            R.drawable.ic_collage5_5,
            R.drawable.ic_collage5_6,
    };
    private int online_frames_no = 0;
    private int mOnlineCollageOverlay;

    private HashMap<Integer, ArrayList<View>> mapViewEffects;
    private ArrayList<View> mLstFrameViews;
    private ArrayList<View> mLstCollageOverlayViews;
    private ArrayList<View> mLstCollageBgViews;

    private int mImageWidth1;
    private int mImageHeight1;
    private int mImageX1;
    private int mImageY1;
    private int mImageWidth2;
    private int mImageHeight2;
    private int mImageX2;
    private int mImageY2;
    private int mImageWidth3;
    private int mImageHeight3;
    private int mImageX3;
    private int mImageY3;
    private int mImageWidth4;
    private int mImageHeight4;
    private int mImageX4;
    private int mImageY4;
    private int mImageWidth5;
    private int mImageHeight5;
    private int mImageX5;
    private int mImageY5;

    private void setCollageBGThumbRow() {

        Log.e("setCollageBGThumbRow: ", "listViewCollageBG size ==> " + mLstCollageBgViews.size());

        // An empty list means the thumbnails have not been built yet, so an async task builds
        // them. Otherwise the cached views are reused.
        if (mLstCollageBgViews.size() == 0) {
            new setCollageBGRowThumb().execute();
        } else {
            //show new generated List
            ll_row_collage_bg.removeAllViews();
            showCollageBGRow();
            for (int i = 0; i < mLstCollageBgViews.size(); i++) {
                // A View can have only one parent. addView throws IllegalStateException if the
                // cached view is still attached to an earlier row, so it is detached first.
                RemoveParent(mLstCollageBgViews.get(i));
                ll_row_collage_bg.addView(mLstCollageBgViews.get(i));
            }
        }

    }

    private void setCollageOverlayThumbRow() {

        Log.e("CollageOverlayThumb", "listViewCollageOverlay size ==> " + mLstCollageOverlayViews.size());

        // Same caching rule as the background row: build on first use, reuse afterwards.
        if (mLstCollageOverlayViews.size() == 0) {
            new setCollageOverlayRowThumb().execute();
        } else {
            //show new generated List
            ll_row_collage_overlay.removeAllViews();
            showCollageOverlayRow();
            for (int i = 0; i < mLstCollageOverlayViews.size(); i++) {
                RemoveParent(mLstCollageOverlayViews.get(i));
                ll_row_collage_overlay.addView(mLstCollageOverlayViews.get(i));
            }
        }
    }

    private File[] setData() {

        // Starts empty so a missing directory returns a zero-length array.
        File[] mFile = new File[0];

        try {
            File mFilePath = new File(mDirAppCachePath + "");

            if (mFilePath.exists()) {
                mFile = mFilePath.listFiles(new FilenameFilter() {
                    @Override
                    public boolean accept(File dir, String name) {
                        // Matching is case-sensitive, so files ending in ".JPG" or ".PNG" are not
                        // counted.
                        return name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png");

                    }
                });
            }
            Log.e("TAG", "all file size:==>" + mFile.length);
            // The flag is true only when the number of cached images equals the expected overlay
            // count. If the directory is missing, mFile stays empty. With the count still at 0,
            // that also stores true.
            if (mFile.length == mOnlineCollageOverlay) {
                SharedPrefs.savePref(getApplicationContext(), "is_col_overlay_download", true);
            } else {
                SharedPrefs.savePref(getApplicationContext(), "is_col_overlay_download", false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mFile;
    }


    private void setDefaultBG() {

        try {
            AssetManager assets = getAssets();
            InputStream open = assets.open("texture/1.jpg");
            Log.e("Imput stream===", open + "");
            if (open != null) {
                Drawable createFromStream = Drawable.createFromStream(open, null);
                // The texture is stretched to exactly mImgWidth by mImgHeight, and the aspect
                // ratio is not kept.
                Bitmap mResizedDefaultBG = Bitmap.createScaledBitmap(((BitmapDrawable) createFromStream).getBitmap(), mImgWidth, mImgHeight, false);

                ivFrameBg.setImageBitmap(mResizedDefaultBG);

                // Marked as set only after the bitmap is shown. If the asset fails to open, the
                // previous value is kept.
                mSelectedCollageBG = 1;
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void setEffectThumbRow() {

        int selectedImageId = getSelectedImage();
        // Effect thumbnails are cached per selected image. A missing, null or empty entry triggers
        // a rebuild for that image.
        boolean isPositionExists = mapViewEffects.containsKey(selectedImageId);
        if (!isPositionExists) {
            new setEffectRowThumb().execute();
        } else {
            ArrayList<View> arrayListView = mapViewEffects.get(selectedImageId);
            if (arrayListView == null) {
                arrayListView = new ArrayList<>();
            }
            if (arrayListView.size() > 0) {
                ll_row_effects.removeAllViews();
                showEffectViewRow();
                for (int i = 0; i < arrayListView.size(); i++) {
                    RemoveParent(arrayListView.get(i));
                    ll_row_effects.addView(arrayListView.get(i));
                }
                // Reapplies the selection highlight after the cached views are re-added.
                selectEffectID();
            } else {
                new setEffectRowThumb().execute();
            }
        }
    }

    private void setFrame() {

        System.gc();

        Log.e("setFrame: ", "mSelectedFrameNo --> " + mSelectedFrameNo);

        // OutOfMemoryError is caught alongside Exception, so a failed mask load is logged and the
        // activity keeps running.
        try {
            setMasking();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        System.gc();
        Runtime.getRuntime().gc();
    }

    private ArrayList<DimensionsModel> mListDimenFrame;

    private void setFrameDimen() {
        if (mListDimenFrame != null) {
            mListDimenFrame.clear();
        } else {
            mListDimenFrame = new ArrayList<>();
        }

        // Each case sets the width, height, x and y of all five slots for one frame design and
        // must match its drawable. Values in frame 1 are mframes[0], and so on up to 6. Any other
        // frame number leaves the previous values in place.
        switch (mSelectedFrameNo) {
            case 1: {
                mImageWidth1 = 81;
                mImageHeight1 = 81;
                mImageX1 = 49;
                mImageY1 = 24;

                mImageWidth2 = 78;
                mImageHeight2 = 78;
                mImageX2 = 58;
                mImageY2 = 131;

                mImageWidth3 = 89;
                mImageHeight3 = 91;
                mImageX3 = 48;
                mImageY3 = 244;

                mImageWidth4 = 89;
                mImageHeight4 = 88;
                mImageX4 = 48;
                mImageY4 = 362;

                mImageWidth5 = 272;
                mImageHeight5 = 249;
                mImageX5 = 173;
                mImageY5 = 117;
            }
            break;

            case 2: {
                mImageWidth1 = 114;
                mImageHeight1 = 112;
                mImageX1 = 34;
                mImageY1 = 32;

                mImageWidth2 = 112;
                mImageHeight2 = 112;
                mImageX2 = 336;
                mImageY2 = 29;

                mImageWidth3 = 111;
                mImageHeight3 = 112;
                mImageX3 = 335;
                mImageY3 = 335;

                // In this frame the large centre cell is slot 4 and slot 5 sits bottom-left, so
                // the slot order differs from frame 1, where slot 5 is the large one.
                mImageWidth5 = 111;
                mImageHeight5 = 113;
                mImageX5 = 35;
                mImageY5 = 334;

                mImageWidth4 = 266;
                mImageHeight4 = 245;
                mImageX4 = 108;
                mImageY4 = 151;
            }
            break;

            case 3: {
                mImageWidth1 = 65;
                mImageHeight1 = 71;
                mImageX1 = 30;
                mImageY1 = 197;

                mImageWidth2 = 81;
                mImageHeight2 = 85;
                mImageX2 = 94;
                mImageY2 = 194;

                mImageWidth3 = 78;
                mImageHeight3 = 90;
                mImageX3 = 172;
                mImageY3 = 188;

                mImageWidth4 = 93;
                mImageHeight4 = 103;
                mImageX4 = 248;
                mImageY4 = 185;

                mImageWidth5 = 133;
                mImageHeight5 = 125;
                mImageX5 = 325;
                mImageY5 = 165;
            }
            break;

            case 4: {
                mImageWidth1 = 117;
                mImageHeight1 = 101;
                mImageX1 = 25;
                mImageY1 = 119;

                mImageWidth2 = 124;
                mImageHeight2 = 116;
                mImageX2 = 85;
                mImageY2 = 180;

                mImageWidth3 = 165;
                mImageHeight3 = 152;
                mImageX3 = 162;
                mImageY3 = 222;

                mImageWidth4 = 123;
                mImageHeight4 = 114;
                mImageX4 = 271;
                mImageY4 = 180;

                mImageWidth5 = 116;
                mImageHeight5 = 102;
                mImageX5 = 340;
                mImageY5 = 119;
            }
            break;
            case 5: {
                mImageWidth1 = 167;
                mImageHeight1 = 163;
                mImageX1 = 52;
                mImageY1 = 53;

                mImageWidth2 = 124;
                mImageHeight2 = 123;
                mImageX2 = 265;
                mImageY2 = 36;

                mImageWidth3 = 132;
                mImageHeight3 = 131;
                mImageX3 = 66;
                mImageY3 = 258;

                mImageWidth4 = 157;
                mImageHeight4 = 153;
                mImageX4 = 282;
                mImageY4 = 194;

                mImageWidth5 = 109;
                mImageHeight5 = 107;
                mImageX5 = 231;
                mImageY5 = 348;
            }
            break;

            case 6: {
                mImageWidth1 = 156;
                mImageHeight1 = 147;
                mImageX1 = 23;
                mImageY1 = 29;

                mImageWidth2 = 157;
                mImageHeight2 = 146;
                mImageX2 = 299;
                mImageY2 = 29;

                mImageWidth3 = 157;
                mImageHeight3 = 146;
                mImageX3 = 153;
                mImageY3 = 170;

                mImageWidth4 = 156;
                mImageHeight4 = 145;
                mImageX4 = 23;
                mImageY4 = 306;

                mImageWidth5 = 157;
                mImageHeight5 = 144;
                mImageX5 = 299;
                mImageY5 = 307;
            }
            break;

            default:
                break;
        }

        // The five slot positions are pushed to the views only after the switch, so every case
        // must assign all twenty fields.
        initImage1dimen(mImageWidth1, mImageHeight1, mImageX1, mImageY1);
        initImage2Dimen(mImageWidth2, mImageHeight2, mImageX2, mImageY2);
        initImage3Dimen(mImageWidth3, mImageHeight3, mImageX3, mImageY3);
        initImage4Dimen(mImageWidth4, mImageHeight4, mImageX4, mImageY4);
        initImage5Dimen(mImageWidth5, mImageHeight5, mImageX5, mImageY5);
    }

    private void setFrameImage(String position) {

        // The file name starts with a dot, e.g. position "3" reads "<external cache>/.3.png".
        File myFile = new File(this.getExternalCacheDir() + "/." + position + ".png");
        ivFrameBg.setImageURI(Uri.fromFile(myFile));
    }

    private void setFramesThumbRow() {
        // Frame thumbnails are built once and then reused.
        if (mLstFrameViews.size() > 0) {

            Log.e("list size", "list size" + mLstFrameViews.size());
            ll_row_frame.removeAllViews();

            showFramesViewRow();

            for (int i = 0; i < mLstFrameViews.size(); i++) {

                RemoveParent(mLstFrameViews.get(i));
                ll_row_frame.addView(mLstFrameViews.get(i));
            }
        } else {
            new setFramesRowThumb().execute();
        }
    }

    private void setLayerTypeToFrames() {
        // Tags fl_1 to fl_N, where N is 6 built-in frames plus online_frames_no. With no online
        // frames, that is fl_1 to fl_6. Each tag equals its id name.
        for (int i = 1; i <= mframes.length + online_frames_no; i++) {

            FrameLayout subFrames = getSubFrames("fl_" + i);
            subFrames.setTag("fl_" + i);
        }
    }

    private void setMaskImage() {
        ivFrameBg.getViewTreeObserver()
                .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                    @Override
                    public void onGlobalLayout() {

                        // Removed first so this runs once. Later layouts would otherwise rebuild
                        // the sub frames again and again. The removeOnGlobalLayoutListener call
                        // needs API 16, hence the TargetApi.
                        ivFrameBg.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        // Sizes are read here rather than earlier because a view reports 0 until
                        // it has been laid out.
                        int frameHeight = ivFrameBg.getHeight();
                        int frameWidth = ivFrameBg.getWidth();

                        // device_width holds the measured width of the frame image, not the screen
                        // width.
                        device_width = frameWidth;


                        Log.e("GetDevicewidth", "mSelectedFrameNo --> " + mSelectedFrameNo);
                        Log.e("GetDevicewidth", "mListDimenFrame --> " + mListDimenFrame);
                        Log.e("GetDevicewidth", "mListDimenFrame size --> " + mListDimenFrame.size());

                        initSubFrame();

                        setSubFrame();

                        float frameX = ivFrameBg.getX();
                        float frameY = ivFrameBg.getY();

                        Log.e("device_width", "" + device_width);
                    }
                });
        System.gc();
        Runtime.getRuntime().gc();

    }

    private void setMasking() {

        Log.e("setMasking", "isFromStart --> " + Share.isFromStart);
        Log.e("setMasking", "isFromPickup --> " + Share.isFromPickup);

        // The background drawable follows the same naming, e.g. collage 5, frame 1 gives
        // "ic_collage5_1".
        ivFrameBg.setImageResource(getResourceId("ic_collage" + mSelectedCollage + "_" + mSelectedFrameNo));

        if (Share.isFromStart || Share.isFromPickup) {

            Log.e("setMasking: ", "mSelectedCollage ==> " + mSelectedCollage);
            // Start or pickup mode re-masks every slot. Names are built as
            // "maskable_fl_<frame>_<slot>" and "ic_collage<collage>_shape<frame>_<slot>", e.g.
            // collage 5, frame 2, slot 3 gives "ic_collage5_shape2_3". The switch covers slots 1
            // to 5 only.
            for (int i = 1; i <= mSelectedCollage; i++) {
                Log.e("setMasking: ", "ic_collage shape ==> ic_collage" + mSelectedCollage + "_shape" + mSelectedFrameNo + "_" + i);
                // The casts follow the slot index: slot i is always cast to
                // MaskableFrameLayout<i>, so each slot's layout in the XML must be of that
                // matching class or this throws ClassCastException.
                switch (i) {
                    case 1: {
                        MaskableFrameLayout1 mFl_shape = (MaskableFrameLayout1) getSelectedMask("maskable_fl_" + mSelectedFrameNo + "_" + i);
                        mFl_shape.setMask(getResourceId("ic_collage" + mSelectedCollage + "_shape" + mSelectedFrameNo + "_" + i));
                    }
                    break;

                    case 2: {
                        MaskableFrameLayout2 mFl_shape = (MaskableFrameLayout2) getSelectedMask("maskable_fl_" + mSelectedFrameNo + "_" + i);
                        mFl_shape.setMask(getResourceId("ic_collage" + mSelectedCollage + "_shape" + mSelectedFrameNo + "_" + i));
                    }
                    break;

                    case 3: {
                        MaskableFrameLayout3 mFl_shape = (MaskableFrameLayout3) getSelectedMask("maskable_fl_" + mSelectedFrameNo + "_" + i);
                        mFl_shape.setMask(getResourceId("ic_collage" + mSelectedCollage + "_shape" + mSelectedFrameNo + "_" + i));
                    }
                    break;

                    case 4: {
                        MaskableFrameLayout4 mFl_shape = (MaskableFrameLayout4) getSelectedMask("maskable_fl_" + mSelectedFrameNo + "_" + i);
                        mFl_shape.setMask(getResourceId("ic_collage" + mSelectedCollage + "_shape" + mSelectedFrameNo + "_" + i));
                    }
                    break;

                    case 5: {
                        MaskableFrameLayout5 mFl_shape = (MaskableFrameLayout5) getSelectedMask("maskable_fl_" + mSelectedFrameNo + "_" + i);
                        mFl_shape.setMask(getResourceId("ic_collage" + mSelectedCollage + "_shape" + mSelectedFrameNo + "_" + i));
                    }
                    break;
                }
            }

        } else {

            // Otherwise only the currently selected slot gets its mask, so the other slots keep
            // whatever mask they already have.
            int selectedImage = getSelectedImage();

            FrameLayout mFl = getSelectedMask("maskable_fl_" + mSelectedFrameNo + "_" + selectedImage);
            Log.e("setMasking: ", "getSelectedMask ==> ic_collage" + mSelectedCollage + "_shape" + mSelectedFrameNo + "_" + selectedImage);

            switch (selectedImage) {
                case 1: {
                    MaskableFrameLayout1 mFl_shape = (MaskableFrameLayout1) mFl;
                    mFl_shape.setMask(getResourceId("ic_collage" + mSelectedCollage + "_shape" + mSelectedFrameNo + "_" + selectedImage));
                }
                break;

                case 2: {
                    MaskableFrameLayout2 mFl_shape = (MaskableFrameLayout2) mFl;
                    mFl_shape.setMask(getResourceId("ic_collage" + mSelectedCollage + "_shape" + mSelectedFrameNo + "_" + selectedImage));
                }
                break;

                case 3: {
                    MaskableFrameLayout3 mFl_shape = (MaskableFrameLayout3) mFl;
                    mFl_shape.setMask(getResourceId("ic_collage" + mSelectedCollage + "_shape" + mSelectedFrameNo + "_" + selectedImage));
                }
                break;

                case 4: {
                    MaskableFrameLayout4 mFl_shape = (MaskableFrameLayout4) mFl;
                    mFl_shape.setMask(getResourceId("ic_collage" + mSelectedCollage + "_shape" + mSelectedFrameNo + "_" + selectedImage));
                }
                break;

                case 5: {
                    MaskableFrameLayout5 mFl_shape = (MaskableFrameLayout5) mFl;
                    mFl_shape.setMask(getResourceId("ic_collage" + mSelectedCollage + "_shape" + mSelectedFrameNo + "_" + selectedImage));
                }
                break;

            }
        }

        FrameLayout subFrames;
        // Only the sub frame of the selected frame number is displayed after masking.
        subFrames = getSubFrames("fl_" + mSelectedFrameNo);
        DisplayFrame(subFrames);
        System.gc();
    }

    private void setMasking(MaskableFrameLayout1 maskable_fl1_shape1, MaskableFrameLayout2 maskable_fl2_shape2, int selectResouceId, int selectResouceId1) {

        Log.e("setMasking", "isFromStart --> " + Share.isFromStart);
        Log.e("setMasking", "isFromPickup --> " + Share.isFromPickup);

        // Both masks are applied on start or pickup. After that, only the mask of the selected
        // image is replaced.
        if (Share.isFromStart || Share.isFromPickup) {
            maskable_fl1_shape1.setMask(selectResouceId);
            maskable_fl2_shape2.setMask(selectResouceId1);
        } else {
            if (isSelectFirstImage()) {
                maskable_fl1_shape1.setMask(selectResouceId);
            } else {
                maskable_fl2_shape2.setMask(selectResouceId1);
            }
        }

        System.gc();
    }


    private void setMasking(MaskableFrameLayout1 maskable_fl1_shape1, MaskableFrameLayout2 maskable_fl2_shape2, Drawable selectResouceId, Drawable selectResouceId1) {

        Log.e("setMasking", "isFromStart --> " + Share.isFromStart);
        Log.e("setMasking", "isFromPickup --> " + Share.isFromPickup);

        try {
            // In start or pickup mode there is no return, so control falls through and the second
            // mask is also set below. In single-image mode the return stops after the first mask,
            // and the second is set only when the first image is not selected.
            if (Share.isFromStart || Share.isFromPickup) {
                maskable_fl1_shape1.setMask(selectResouceId);
            } else {
                if (isSelectFirstImage()) {
                    maskable_fl1_shape1.setMask(selectResouceId);
                    return;
                }
            }

            maskable_fl2_shape2.setMask(selectResouceId1);

        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            System.gc();
        }

    }


    private void setNewEffectedImage(int mId) {

        // mId is 1-based, so image 1 is at index 0 of both lists. It must be from 1 to the list
        // size.
        GPUImage gpuImage = mLstGPUEffectImage.get(mId-1);
        gpuImage.setImage(mLstFinalImage.get(mId-1));
        // The same GPUImage instance is stored back, so the list slot ends up unchanged.
        mLstGPUEffectImage.set(mId-1,gpuImage);

    }

}
