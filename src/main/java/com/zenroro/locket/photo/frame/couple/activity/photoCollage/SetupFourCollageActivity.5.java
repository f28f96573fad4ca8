package com.zenroro.locket.photo.frame.couple.activity.photoCollage;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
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
import com.zenroro.locket.photo.frame.couple.common.Share;
import com.zenroro.locket.photo.frame.couple.common.SharedPrefs;
import com.zenroro.locket.photo.frame.couple.custom.SelectableRoundedImageView;
import com.zenroro.locket.photo.frame.couple.model.DimensionsModel;
import com.zenroro.locket.photo.frame.couple.sticker.StickerView;
import com.zenroro.locket.photo.frame.couple.widget.CollageImageView;
import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

public class SetupFourCollageActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * These views and selections are static, so they outlive any one activity instance and are
     * shared by all of them.
     */
    private static LinearLayout ll_row_effects;
    private static LinearLayout ll_row_frame;
    private static LinearLayout ll_row_collage_bg;
    private static LinearLayout ll_row_collage_overlay;
    private static ImageView iv_cancel;
    private static RelativeLayout rl_background;
    private static AppCompatSeekBar sb_zoom;
    private static TextView tv_zoom;
    private static StickerView stickerView;
    private static boolean mIsZoomFromImgSelect = false;
    /**
     * The zoom slider value is shown relative to this maximum. A progress of 60 reads as 100.
     */
    private static int maxZoom = 60;
    private static ArrayList<Integer> mLstSelectedEffect = new ArrayList<>();
    private static int mSelectedCollageBG = 0;
    public static String selected_subframe_tag = "";
    private AssetManager assetManager;
    private int mImgWidth = 0, mImgHeight;
    private int mSelectedFrameNo = 1;
    private ArrayList<Bitmap> mLstTempImage = new ArrayList<>();
    public Integer[] mframes = {R.drawable.ic_collage4_1, R.drawable.ic_collage4_2,
            R.drawable.ic_collage4_3, R.drawable.ic_collage4_4,
            R.drawable.ic_collage4_5, R.drawable.ic_collage4_6,
            R.drawable.ic_collage4_7};
    private int online_frames_no = 0;
    private AsyncTask save_task;
    private RelativeLayout main_layout;
    private ImageView ivFrameBg;
    private HashMap<Integer, ArrayList<View>> mapViewEffects;
    private ArrayList<View> mLstFrameViews;
    private ArrayList<View> mLstCollageOverlayViews;
    private ArrayList<View> mLstCollageBgViews;

    private Bitmap mCollageBgBitmap;
    File mDirAppCachePath;
    private int mOnlineCollageOverlay;
    private ArrayList<DimensionsModel> mListDimenFrame;
    private int mImageWidth1, mImageHeight1, mImageX1, mImageY1;
    private int mImageWidth2, mImageHeight2, mImageX2, mImageY2;
    private int mImageWidth3, mImageHeight3, mImageX3, mImageY3;
    private int mImageWidth4, mImageHeight4, mImageX4, mImageY4;
    private Bitmap mSaveBmp;
    private int mMainLayoutWidth, mMainLayoutHeight;

    /**
     * Flattens the collage into one bitmap. The cancel panel is closed, sticker handles are hidden
     * and the selection is cleared first, so none of that on-screen chrome is drawn into the saved
     * image.
     */
    private void saveImage() {
        if (rl_background.getVisibility() == View.VISIBLE) {
            iv_cancel.performClick();
        }
        if (stickerView.getStickerSize() > 0) {
            stickerView.invalidate();
            stickerView.setControlItemsHidden();
        }

        main_layout.invalidate();
        invalidateAllView();
        removeSelection();

        try {
            // With no photos chosen, only a toast is shown and nothing is drawn or saved.
            if (mLstTempImage == null || mLstTempImage.size() <= 0) {
                Toast.makeText(getApplicationContext(), "Please choose photo first", Toast.LENGTH_SHORT).show();
            } else {
                main_layout.setDrawingCacheEnabled(true);
                main_layout.buildDrawingCache(true);
                mMainLayoutWidth = main_layout.getMeasuredWidth();
                mMainLayoutHeight = main_layout.getMeasuredHeight();
                // The output is 2.5 times the on-screen layout. For example, a 400x500 layout
                // gives a 1000x1250 bitmap.
                int bmpWidth = (int) (mMainLayoutWidth * 2.5f);
                int bmpHeight = (int) (mMainLayoutHeight * 2.5f);
                float canvasWidth = 2.5f;
                float canvasHeight = 2.5f;

                Log.e("saveImage: ", "mMainLayoutWidth ==> " + mMainLayoutWidth);
                Log.e("saveImage: ", "mMainLayoutHeight ==> " + mMainLayoutHeight);
                Log.e("saveImage: ", "bmpWidth ==> " + bmpWidth);
                Log.e("saveImage: ", "bmpHeight ==> " + bmpHeight);
                Log.e("saveImage: ", "canvasWidth ==> " + canvasWidth);
                Log.e("saveImage: ", "canvasHeight ==> " + canvasHeight);

                Canvas c = new Canvas();
                mSaveBmp = Bitmap.createBitmap(bmpWidth, bmpHeight, Bitmap.Config.ARGB_8888);
                c.setBitmap(mSaveBmp);
                // The canvas is scaled by the same 2.5 factor, so the layout draws at its normal
                // coordinates and still fills the larger bitmap.
                c.scale(canvasWidth, canvasHeight);
                main_layout.getLayoutParams().width = bmpWidth;
                main_layout.getLayoutParams().height = bmpHeight;
                main_layout.draw(c);
                // The layout params are put back to the measured size after drawing, so the
                // on-screen layout keeps its original size.
                main_layout.getLayoutParams().width = mMainLayoutWidth;
                main_layout.getLayoutParams().height = mMainLayoutHeight;
                System.gc();
                save_task = new SaveHighQualityImage().execute();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e2) {
            e2.printStackTrace();
            System.gc();
        }
    }

    /**
     * mLstSelectedEffect holds one effect index per photo slot. Slot n is stored at position n-1,
     * and the row child whose index matches gets the selected border.
     */
    private void selectEffectID() {
        int mid = mLstSelectedEffect.get(getSelectedImage() - 1);
        int id = 0;
        while (id < SetupFourCollageActivity.ll_row_effects.getChildCount()) {
            SelectableRoundedImageView imgEffect = (SelectableRoundedImageView) SetupFourCollageActivity.ll_row_effects.getChildAt(id).findViewById(R.id.iv_border);
            if (mid == id) {
                imgEffect.setBackgroundResource(R.drawable.selected_item_border);
            } else {
                imgEffect.setBackgroundResource(R.drawable.frame_border);
            }
            id++;
        }
    }

    private void selectFrame(int pos) {
        try {
            Share.Is_Remove = true;
            mSelectedFrameNo = pos;
            // The flag is raised before the slider is reset to 0 and the zoom is cleared for the
            // new frame.
            mIsZoomFromImgSelect = true;
            sb_zoom.setProgress(0);
            // The label shows the slider as a percentage of maxZoom. For example, progress 30 of
            // 60 shows "50". After the reset above it always shows "0".
            tv_zoom.setText((sb_zoom.getProgress() * 100 / maxZoom) + "");
            resetZoom();
            startMasking();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            System.gc();
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Resolves selected_subframe_tag as a resource id name. It returns null when no id has that
     * name or no view with that id is in this layout.
     */
    private CollageImageView selectedImageView() {
        Log.e("selectedImageView: ", "selected_subframe_tag ==> " + selected_subframe_tag);
        int resInt = getResources().getIdentifier(selected_subframe_tag, "id", getPackageName());
        if (resInt != 0) {
            CollageImageView selectedImage = findViewById(resInt);
            if (selectedImage != null) {
                return selectedImage;
            } else {
                return null;
            }
        }
        return null;
    }

    private void setBGList() {
        try {
            // Thumbnails come from collageBGThumbs, but a click loads the file with the same name
            // from texture. Both folders must hold matching file names.
            final String[] imgPath = assetManager.list("collageBGThumbs");
            Log.e("setBGList", "imgPath length ==> " + imgPath.length);
            for (int i = 0; i < imgPath.length; i++) {
                View inflate = getLayoutInflater().inflate(R.layout.row_main, null, false);
                try {
                    // A copy of the loop index for the click listener, which can only capture
                    // effectively final locals.
                    int finalI = i;
                    SelectableRoundedImageView imageView = inflate.findViewById(R.id.iv_item);
                    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                    ImageView iv_bg = inflate.findViewById(R.id.iv_bg);
                    ImageView imgEffect = inflate.findViewById(R.id.iv_border);
                    if (i == mSelectedCollageBG) {
                        imgEffect.setBackgroundResource(R.drawable.selected_item_border);
                        iv_bg.setVisibility(View.GONE);
                    } else {
                        imgEffect.setBackgroundResource(R.drawable.frame_border);
                    }
                    imageView.setBackground(Drawable.createFromStream(assetManager.open("collageBGThumbs/" + imgPath[i]), null));

                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                int i = 0;
                                while (true) {
                                    if (i >= ll_row_collage_bg.getChildCount()) {
                                        break;
                                    }
                                    ImageView imgEffect = (SelectableRoundedImageView) ll_row_collage_bg.getChildAt(i).findViewById(R.id.iv_border);
                                    if (finalI == i) {
                                        imgEffect.setBackgroundResource(R.drawable.selected_item_border);
                                    } else {
                                        imgEffect.setBackgroundResource(R.drawable.frame_border);
                                    }
                                    i++;
                                }
                                Log.e("onClick: ", "imgPath[finalI] ==> " + "texture/" + imgPath[finalI]);
                                InputStream inputStream = getAssets().open("texture/" + imgPath[finalI]);
                                Log.e("Imput stream===", String.valueOf(inputStream));
                                if (inputStream != null) {
                                    Bitmap b = ((BitmapDrawable) Drawable.createFromStream(inputStream, null)).getBitmap();
                                    mCollageBgBitmap = Share.CompressBitmap(b);
                                    Log.e("onClick: ", "mCollageBgBitmap ==> " + mCollageBgBitmap);
                                    // Entry 0 shows the bundled background drawable instead of the
                                    // decoded texture. The texture is still decoded and kept in
                                    // mCollageBgBitmap.
                                    if (finalI == 0) {
                                        ivFrameBg.setImageResource(R.drawable.background);
                                    } else {
                                        ivFrameBg.setImageBitmap(mCollageBgBitmap);
                                    }
                                    // The selection index changes only after a stream was opened.
                                    // An IOException leaves the previous selection in place.
                                    mSelectedCollageBG = finalI;
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Each row is added even when its own setup threw, so the list length always
                // matches the number of asset files.
                mLstCollageBgViews.add(inflate);
            }
        } catch (IOException e2) {
            e2.printStackTrace();
        }
        System.gc();
    }

    private void setCollageBGThumbRow() {
        Log.e("setCollageBGThumbRow: ", "listViewCollageBG size ==> " + mLstCollageBgViews.size());
        // An empty cache means the rows have not been built yet. They are built in the background
        // and this method returns at once.
        if (mLstCollageBgViews.size() == 0) {
            new setCollageBGRowThumb().execute();
            return;
        }
        ll_row_collage_bg.removeAllViews();
        showCollageBGRow();
        for (int j = 0; j < mLstCollageBgViews.size(); j++) {
            // Cached rows may still be attached to a previous parent. A View can have only one
            // parent, and addView throws if it is still attached.
            RemoveParent(mLstCollageBgViews.get(j));
            ll_row_collage_bg.addView(mLstCollageBgViews.get(j));
        }
    }

    private void setCollageOverlayThumbRow() {
        Log.e("CollageOverlayThumb", "listViewCollageOverlay size ==> " + mLstCollageOverlayViews.size());
        if (mLstCollageOverlayViews.size() == 0) {
            new setCollageOverlayRowThumb().execute();
            return;
        }
        ll_row_collage_overlay.removeAllViews();
        showCollageOverlayRow();
        for (int j = 0; j < mLstCollageOverlayViews.size(); j++) {
            RemoveParent(mLstCollageOverlayViews.get(j));
            ll_row_collage_overlay.addView(mLstCollageOverlayViews.get(j));
        }
    }

    /**
     * Lists the image files in the cache folder. The download flag is true only when their count
     * equals mOnlineCollageOverlay exactly, so both a shortfall and extra files mark it false.
     */
    private File[] setData() {
        File[] listFile = new File[0];
        try {
            File aDIR = new File(String.valueOf(mDirAppCachePath));
            // A missing folder leaves the empty array, which counts as zero files.
            if (aDIR.exists()) {
                listFile = aDIR.listFiles(new FilenameFilter() {
                    @Override
                    public boolean accept(File dir, String name) {
                        return name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png");
                    }
                });
            }
            Log.e("TAG", "all file size:==>" + listFile.length);
            if (listFile.length == mOnlineCollageOverlay) {
                SharedPrefs.savePref(getApplicationContext(), "is_col_overlay_download", true);
            } else {
                SharedPrefs.savePref(getApplicationContext(), "is_col_overlay_download", false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return listFile;
    }

    /**
     * mImgWidth and mImgHeight must be positive before this runs. createScaledBitmap rejects a
     * zero size, and only IOException is caught here.
     */
    private void setDefaultBG() {
        try {
            InputStream inputStream = getAssets().open("texture/1.jpg");
            Log.e("Imput stream===", String.valueOf(inputStream));
            if (inputStream != null) {
                Drawable drawable = Drawable.createFromStream(inputStream, null);
                Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                Bitmap mutableBitmap = Bitmap.createScaledBitmap(bitmap, mImgWidth, mImgHeight, false);
                ivFrameBg.setImageBitmap(mutableBitmap);
                // Marks entry 1 as the current background, to match texture/1.jpg loaded above.
                mSelectedCollageBG = 1;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void setEffectThumbRow() {
        ArrayList<View> listViewEffect;
        int pos = getSelectedImage();
        // Effect rows are cached per photo slot. A missing or empty entry for the current slot
        // makes the rows build in the background.
        if (!mapViewEffects.containsKey(pos)) {
            new setEffectRowThumb().execute();
            return;
        }
        ArrayList<View> listViewEffect2 = mapViewEffects.get(pos);
        if (listViewEffect2 == null) {
            listViewEffect = new ArrayList<>();
        } else {
            listViewEffect = listViewEffect2;
        }
        if (listViewEffect.size() > 0) {
            ll_row_effects.removeAllViews();
            showEffectViewRow();
            for (int j = 0; j < listViewEffect.size(); j++) {
                RemoveParent(listViewEffect.get(j));
                ll_row_effects.addView(listViewEffect.get(j));
            }
            // Reused rows keep their old borders, so the highlight is reapplied for the current
            // slot.
            selectEffectID();
            return;
        }
        new setEffectRowThumb().execute();
    }

    private void setFrame() {
        System.gc();
        Log.e("setFrame: ", "mSelectedFrameNo --> " + mSelectedFrameNo);

        // Errors from masking, including out-of-memory, are caught so a frame change cannot crash
        // the screen.
        try {
            setMasking();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        System.gc();
        Runtime.getRuntime().gc();
    }

    /**
     * Sets the rectangle (width, height, x, y) of each of the four photo slots for the current
     * layout. There is one case per built-in frame, 1 to 7, matching the seven entries in mframes.
     */
    private void setFrameDimen() {
        // The list is cleared before the four slots are set up again, so entries from the previous
        // frame do not remain.
        if (mListDimenFrame != null) {
            mListDimenFrame.clear();
        } else {
            mListDimenFrame = new ArrayList<>();
        }

        // A frame number outside 1 to 7 matches no case, and the slots keep the values from the
        // last frame.
        switch (mSelectedFrameNo) {
            case 1:
                mImageWidth1 = 152;
                mImageHeight1 = 140;
                mImageX1 = 164;
                mImageY1 = 35;

                mImageWidth2 = 152;
                mImageHeight2 = 140;
                mImageX2 = 27;
                mImageY2 = 176;

                mImageWidth3 = 151;
                mImageHeight3 = 140;
                mImageX3 = 307;
                mImageY3 = 175;

                mImageWidth4 = 152;
                mImageHeight4 = 139;
                mImageX4 = 164;
                mImageY4 = 306;
                break;
            case 2:
                mImageWidth1 = 124;
                mImageHeight1 = 121;
                mImageX1 = 176;
                mImageY1 = 115;

                mImageWidth2 = 196;
                mImageHeight2 = 179;
                mImageX2 = 33;
                mImageY2 = 32;

                mImageWidth3 = 122;
                mImageHeight3 = 122;
                mImageX3 = 175;
                mImageY3 = 308;

                mImageWidth4 = 189;
                mImageHeight4 = 188;
                mImageX4 = 264;
                mImageY4 = 254;
                break;
            case 3:
                mImageWidth1 = 305;
                mImageHeight1 = 281;
                mImageX1 = 76;
                mImageY1 = 95;

                mImageWidth2 = 143;
                mImageHeight2 = 134;
                mImageX2 = 312;
                mImageY2 = 53;

                mImageWidth3 = 145;
                mImageHeight3 = 135;
                mImageX3 = 31;
                mImageY3 = 278;

                mImageWidth4 = 142;
                mImageHeight4 = 135;
                mImageX4 = 286;
                mImageY4 = 278;
                break;
            case 4:
                mImageWidth1 = 138;
                mImageHeight1 = 128;
                mImageX1 = 31;
                mImageY1 = 29;

                mImageWidth2 = 138;
                mImageHeight2 = 128;
                mImageX2 = 127;
                mImageY2 = 102;

                mImageWidth3 = 139;
                mImageHeight3 = 128;
                mImageX3 = 224;
                mImageY3 = 250;

                mImageWidth4 = 138;
                mImageHeight4 = 128;
                mImageX4 = 320;
                mImageY4 = 323;
                break;
            case 5:
                mImageWidth1 = 196;
                mImageHeight1 = 182;
                mImageX1 = 33;
                mImageY1 = 40;

                mImageWidth2 = 129;
                mImageHeight2 = 119;
                mImageX2 = 132;
                mImageY2 = 119;

                mImageWidth3 = 197;
                mImageHeight3 = 181;
                mImageX3 = 211;
                mImageY3 = 256;

                mImageWidth4 = 129;
                mImageHeight4 = 118;
                mImageX4 = 310;
                mImageY4 = 334;
                break;
            case 6:
                mImageWidth1 = 179;
                mImageHeight1 = 166;
                mImageX1 = 149;
                mImageY1 = 57;

                mImageWidth2 = 165;
                mImageHeight2 = 178;
                mImageX2 = 31;
                mImageY2 = 153;

                // Slot 4 is assigned before slot 3 here. The order has no effect because every
                // field is read only after the switch.
                mImageWidth4 = 180;
                mImageHeight4 = 165;
                mImageX4 = 145;
                mImageY4 = 260;

                mImageWidth3 = 168;
                mImageHeight3 = 180;
                mImageX3 = 283;
                mImageY3 = 151;
                break;
            case 7:
                mImageWidth1 = 124;
                mImageHeight1 = 118;
                mImageX1 = 44;
                mImageY1 = 60;

                mImageWidth2 = 202;
                mImageHeight2 = 188;
                mImageX2 = 245;
                mImageY2 = 42;

                mImageWidth3 = 202;
                mImageHeight3 = 186;
                mImageX3 = 33;
                mImageY3 = 265;

                mImageWidth4 = 125;
                mImageHeight4 = 116;
                mImageX4 = 306;
                mImageY4 = 301;
                break;
        }
        initImage1dimen(mImageWidth1, mImageHeight1, mImageX1, mImageY1);
        initImage2Dimen(mImageWidth2, mImageHeight2, mImageX2, mImageY2);
        initImage3Dimen(mImageWidth3, mImageHeight3, mImageX3, mImageY3);
        initImage4Dimen(mImageWidth4, mImageHeight4, mImageX4, mImageY4);

    }

    private void setFrameImage(String tag) {

        // The frame image is read from a file in the external cache whose name starts with a dot,
        // followed by the tag and ".png".
        String path = getExternalCacheDir() + "/." + tag + ".png";
        File imgFile = new File(path);
        Uri uri = Uri.fromFile(imgFile);
        ivFrameBg.setImageURI(uri);

    }

    private void setFramesThumbRow() {
        if (mLstFrameViews.size() > 0) {
            Log.e("list size", "list size" + mLstFrameViews.size());
            ll_row_frame.removeAllViews();
            showFramesViewRow();
            for (int j = 0; j < mLstFrameViews.size(); j++) {
                RemoveParent(mLstFrameViews.get(j));
                ll_row_frame.addView(mLstFrameViews.get(j));
            }
            return;
        }
        new setFramesRowThumb().execute();
    }

    private void setLayerTypeToFrames() {
        // The loop runs from 1 up to and including the built-in plus online frame count. For
        // example, 7 built-in and 2 online frames tag fl_1 to fl_9.
        for (int i = 1; i <= mframes.length + online_frames_no; i++) {
            // Each tag is the same string as the id name, so selectedImageView can turn a stored
            // tag back into a view through getIdentifier.
            getSubFrames("fl_" + i).setTag("fl_" + i);
        }
    }
}
