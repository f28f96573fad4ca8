package com.zenroro.locket.photo.frame.couple.activity.photoCollage;

import android.annotation.TargetApi;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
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

// Collage editor for three-photo frames: saving the collage image, building the background,
// frame, effect and overlay thumbnail rows, and setting up frame dimensions and masks.
public class SetupThreeCollageActivity extends AppCompatActivity implements View.OnClickListener {
    private static ImageView iv_cancel;
    private static LinearLayout ll_row_collage_bg;
    private static LinearLayout ll_row_collage_overlay;
    private static LinearLayout ll_row_effects;
    private static LinearLayout ll_row_frame;
    private static int maxZoom = 60;
    private static RelativeLayout rl_background;
    private static AppCompatSeekBar sb_zoom;
    public static String selected_subframe_tag = "";
    private static StickerView stickerView;
    private static TextView tv_zoom;
    private static boolean mIsZoomFromImgSelect = false;
    private static ArrayList<Integer> mLstSelectedEffect = new ArrayList<>();
    private static int mSelectedCollageBG = 0;
    private AssetManager assetManager;
    private float device_width;
    private ImageView ivFrameBg;
    File mDirAppCachePath;
    private int mImgHeight;
    private RelativeLayout main_layout;
    private AsyncTask save_task;
    private int mImgWidth = 0;
    private int mSelectedFrameNo = 1;
    private ArrayList<Bitmap> mLstTempImage = new ArrayList<>();
    private Integer[] mframes = {R.drawable.ic_collage3_1, R.drawable.ic_collage3_2, R.drawable.ic_collage3_3,
            R.drawable.ic_collage3_4, R.drawable.ic_collage3_5, R.drawable.ic_collage3_6, R.drawable.ic_collage3_7};
    private int mOnlineCollageOverlay;
    private HashMap<Integer, ArrayList<View>> mapViewEffects;
    private ArrayList<View> mLstFrameViews;
    private ArrayList<View> mLstCollageOverlayViews;
    private ArrayList<View> mLstCollageBgViews;
    private Bitmap mCollageBgBitmap;
    private ArrayList<DimensionsModel> mListDimenFrame;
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
    private Bitmap mSaveBmp;
    private int mMainLayoutWidth;
    private int mMainLayoutHeight;

    private void saveImage() {
        // Close the open background row before capturing, so the layout is drawn without it.
        if (rl_background.getVisibility() == View.VISIBLE) {
            iv_cancel.performClick();
        }
        // Hide sticker handles and controls so they are not drawn into the saved bitmap.
        if (stickerView.getStickerSize() > 0) {
            stickerView.invalidate();
            stickerView.setControlItemsHidden();
        }
        main_layout.invalidate();
        invalidateAllView();
        removeSelection();
        try {
            // The layout is rendered at 2.5x into an off-screen bitmap
            float canvasWidth = 2.5f;
            float canvasHeight = 2.5f;
            // With no photos chosen, nothing is rendered; the user only sees a toast.
            if (mLstTempImage != null && mLstTempImage.size() > 0) {
                main_layout.setDrawingCacheEnabled(true);
                main_layout.buildDrawingCache(true);
                mMainLayoutWidth = main_layout.getMeasuredWidth();
                mMainLayoutHeight = main_layout.getMeasuredHeight();
                int bmpWidth = (int) (mMainLayoutWidth * canvasWidth);
                int bmpHeight = (int) (mMainLayoutHeight * canvasHeight);
                Log.e("saveImage: ", "mMainLayoutWidth ==> " + mMainLayoutWidth);
                Log.e("saveImage: ", "mMainLayoutHeight ==> " + mMainLayoutHeight);
                Log.e("saveImage: ", "bmpWidth ==> " + bmpWidth);
                Log.e("saveImage: ", "bmpHeight ==> " + bmpHeight);
                Log.e("saveImage: ", "canvasWidth ==> " + canvasWidth);
                Log.e("saveImage: ", "canvasHeight ==> " + canvasHeight);
                Canvas canvas = new Canvas();
                mSaveBmp = Bitmap.createBitmap(bmpWidth, bmpHeight, Bitmap.Config.ARGB_8888);
                canvas.setBitmap(mSaveBmp);
                canvas.scale(canvasWidth, canvasHeight);
                // The layout params are enlarged only for the duration of draw(), then restored to
                // the measured size. The bitmap itself gets its size from the canvas scale.
                main_layout.getLayoutParams().width = bmpWidth;
                main_layout.getLayoutParams().height = bmpHeight;
                main_layout.draw(canvas);
                main_layout.getLayoutParams().width = mMainLayoutWidth;
                main_layout.getLayoutParams().height = mMainLayoutHeight;
                System.gc();
                save_task = new SaveHighQualityImage().execute(new Void[0]);
                return;
            }
            Toast.makeText(getApplicationContext(), "Please choose photo first", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e2) {
            e2.printStackTrace();
            System.gc();
        }
    }

    private void selectEffectID() {
        // getSelectedImage() is 1-based, so image 1 reads index 0. The list must hold an entry for
        // every image slot. The stored value is the position of the highlighted effect thumbnail.
        int selected_id = ((Integer) mLstSelectedEffect.get(getSelectedImage() - 1)).intValue();
        for (int i = 0; i < ll_row_effects.getChildCount(); i++) {
            ((SelectableRoundedImageView) ll_row_effects.getChildAt(i).findViewById(R.id.iv_border)).setBackgroundResource(selected_id == i ? R.drawable.selected_item_border : R.drawable.frame_border);
        }
    }

    /**
     * Returns the .jpg/.jpeg/.png files in the app cache folder, or an empty array when the folder
     * does not exist. The download flag is set true only when the count equals
     * mOnlineCollageOverlay exactly.
     */
    private File[] setData() {
        File[] fileList = new File[0];
        try {
            File file = new File(mDirAppCachePath + "");
            if (file.exists()) {
                fileList = file.listFiles(new FilenameFilter() {
                    public boolean accept(File file, String filename) {
                        if (filename.endsWith(".jpg") || filename.endsWith(".jpeg") || filename.endsWith(".png")) {
                            return true;
                        }
                        return false;
                    }
                });
            }
            Log.e("TAG", "all file size:==>" + fileList.length);
            if (fileList.length == mOnlineCollageOverlay) {
                SharedPrefs.savePref(getApplicationContext(), "is_col_overlay_download", true);
            } else {
                SharedPrefs.savePref(getApplicationContext(), "is_col_overlay_download", false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return fileList;
    }

    private void selectFrame(int frameNo) {
        try {
            Share.Is_Remove = Boolean.valueOf(true);
            mSelectedFrameNo = frameNo;
            // Set before setProgress, so the flag is already true if a seek-bar listener runs for
            // this change.
            mIsZoomFromImgSelect = true;
            sb_zoom.setProgress(0);
            // Shows zoom as a percentage of maxZoom. For example, progress 30 of 60 shows 50;
            // after the reset it always shows 0.
            tv_zoom.setText("" + ((sb_zoom.getProgress() * 100) / maxZoom));
            resetZoom();
            startMasking();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            System.gc();
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    private void setFrame() {
        System.gc();
        Log.e("setFrame: ", "mSelectedFrameNo --> " + mSelectedFrameNo);
        try {
            setMasking();
        } catch (OutOfMemoryError out) {
            out.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        System.gc();
        Runtime.getRuntime().gc();
    }

    private void setFrameImage(String framePath) {
        // The file name is the frame path prefixed with a dot, so "abc" resolves to
        // <externalCache>/.abc.png.
        ivFrameBg.setImageURI(Uri.fromFile(new File(getExternalCacheDir() + "/." + framePath + ".png")));
    }

    /**
     * Treats selected_subframe_tag as a view id name. Returns null when no such id exists
     * (getIdentifier gives 0) or when the view is not in this layout.
     */
    private CollageImageView selectedImageView() {
        Integer resId = null;
        Log.e("selectedImageView: ", "selected_subframe_tag ==> " + selected_subframe_tag);
        Integer identifier = getResources().getIdentifier(selected_subframe_tag,
                "id", getPackageName());
        if (identifier != null && identifier != 0) {
            resId = Integer.valueOf(identifier.intValue());
        }
        if (resId != null) {
            CollageImageView imgView = (CollageImageView) findViewById(identifier.intValue());
            if (imgView != null) {
                return imgView;
            }
        }
        return null;
    }

    private void setBGList() {
        try {
            // Each thumbnail name in collageBGThumbs must also exist under texture/, because a
            // click opens the full image under the same name.
            String[] imgPath = assetManager.list("collageBGThumbs");
            Log.e("setBGList", "imgPath length ==> " + imgPath.length);
            int i = 0;
            while (i < imgPath.length) {
                View rowView = getLayoutInflater().inflate(R.layout.row_main, null, false);
                try {
                    SelectableRoundedImageView imageView = (SelectableRoundedImageView) rowView.findViewById(R.id.iv_item);
                    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                    ImageView iv_bg = (SelectableRoundedImageView) rowView.findViewById(R.id.iv_bg);
                    SelectableRoundedImageView iv_border = (SelectableRoundedImageView) rowView.findViewById(R.id.iv_border);
                    // The row whose index equals mSelectedCollageBG starts highlighted with its
                    // iv_bg hidden.
                    if (i == mSelectedCollageBG) {
                        iv_border.setBackgroundResource(R.drawable.selected_item_border);
                        iv_bg.setVisibility(View.GONE);
                    } else {
                        iv_border.setBackgroundResource(R.drawable.frame_border);
                    }
                    Drawable d = Drawable.createFromStream(assetManager.open("collageBGThumbs/" + imgPath[i]), null);
                    // The index is copied to an effectively final local so the click listener can
                    // capture it.
                    int finalI = i;
                    imageView.setBackground(d);
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            int j = 0;
                            try {
                                Log.e("onClick: ", "setBGList finalI ==> " + finalI);
                                // Every row is re-bordered on each click, so exactly one row shows
                                // the selected border.
                                while (j < ll_row_collage_bg.getChildCount()) {
                                    ImageView iv_item1 = (SelectableRoundedImageView) ll_row_collage_bg.getChildAt(j).findViewById(R.id.iv_border);
                                    if (finalI == j) {
                                        iv_item1.setBackgroundResource(R.drawable.selected_item_border);
                                    } else {
                                        iv_item1.setBackgroundResource(R.drawable.frame_border);
                                    }
                                    j++;
                                }
                                Log.e("onClick: ", "imgPath[finalI] ==> texture/" + imgPath[finalI]);
                                InputStream layerBackground = getAssets().open("texture/" + imgPath[finalI]);
                                Log.e("Imput stream===", String.valueOf(layerBackground));
                                if (layerBackground != null) {
                                    mSelectedCollageBG = finalI;
                                    Bitmap originalImage = ((BitmapDrawable) Drawable.createFromStream(layerBackground, null)).getBitmap();
                                    mCollageBgBitmap = Share.CompressBitmap(originalImage);
                                    Log.e("onClick: ", "mCollageBgBitmap ==> " + mCollageBgBitmap);
                                    // Index 0 uses the bundled background drawable instead of the
                                    // loaded texture bitmap.
                                    if (mSelectedCollageBG == 0) {
                                        ivFrameBg.setImageResource(R.drawable.background);
                                    } else {
                                        Log.e("onClick: ", "mSelectedCollageBG ==> " + mSelectedCollageBG);
                                        ivFrameBg.setImageBitmap(mCollageBgBitmap);
                                    }
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }

                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mLstCollageBgViews.add(rowView);
                i++;
            }
        } catch (IOException e2) {
            e2.printStackTrace();
        }
        System.gc();
    }

    private void setCollageBGThumbRow() {
        Log.e("setCollageBGThumbRow: ", "listViewCollageBG size ==> " + mLstCollageBgViews.size());
        // The first call builds the views asynchronously. Later calls reuse the cached views
        // instead of reinflating them.
        if (mLstCollageBgViews.size() == 0) {
            new setCollageBGRowThumb().execute(new Void[0]);
            return;
        }
        ll_row_collage_bg.removeAllViews();
        showCollageBGRow();
        for (int i = 0; i < mLstCollageBgViews.size(); i++) {
            // A View can have only one parent; addView throws IllegalStateException if the cached
            // view is still attached elsewhere.
            RemoveParent(mLstCollageBgViews.get(i));
            ll_row_collage_bg.addView(mLstCollageBgViews.get(i));
        }
    }

    private void setCollageOverlayThumbRow() {
        Log.e("CollageOverlayThumb", "listViewCollageOverlay size ==> " + mLstCollageOverlayViews.size());
        if (mLstCollageOverlayViews.size() == 0) {
            new setCollageOverlayRowThumb().execute(new Void[0]);
            return;
        }
        ll_row_collage_overlay.removeAllViews();
        showCollageOverlayRow();
        for (int i = 0; i < mLstCollageOverlayViews.size(); i++) {
            RemoveParent(mLstCollageOverlayViews.get(i));
            ll_row_collage_overlay.addView(mLstCollageOverlayViews.get(i));
        }
    }

    private void setDefaultBG() {
        try {
            InputStream layerBackground = getAssets().open("texture/1.jpg");
            Log.e("Imput stream===", String.valueOf(layerBackground));
            if (layerBackground != null) {
                // This local shadows the field, so the field mCollageBgBitmap is left unchanged
                // here.
                Bitmap mCollageBgBitmap = ((BitmapDrawable) Drawable.createFromStream(layerBackground, null)).getBitmap();
                // mImgWidth and mImgHeight must both be above 0, because createScaledBitmap
                // rejects zero or negative sizes.
                mCollageBgBitmap = Bitmap.createScaledBitmap(mCollageBgBitmap, mImgWidth, mImgHeight, false);

                ivFrameBg.setImageBitmap(mCollageBgBitmap);
                // Index 1 marks the second background thumbnail as selected, matching
                // texture/1.jpg.
                mSelectedCollageBG = 1;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void setEffectThumbRow() {
        int currentTag = getSelectedImage();
        // Effect views are cached per selected image. A missing key or an empty list triggers a
        // fresh build.
        if (mapViewEffects.containsKey(currentTag)) {
            ArrayList<View> mListEffectviews = (ArrayList) mapViewEffects.get(currentTag);
            if (mListEffectviews == null) {
                mListEffectviews = new ArrayList<>();
            }
            if (mListEffectviews.size() > 0) {
                ll_row_effects.removeAllViews();
                showEffectViewRow();
                for (int i = 0; i < mListEffectviews.size(); i++) {
                    RemoveParent(mListEffectviews.get(i));
                    ll_row_effects.addView(mListEffectviews.get(i));
                }
                selectEffectID();
                return;
            }
            new setEffectRowThumb().execute(new Void[0]);
            return;
        }
        new setEffectRowThumb().execute(new Void[0]);
    }

    // Sizes and positions of the three photo slots for each frame layout
    private void setFrameDimen() {
        // The list is cleared rather than replaced, so it is never null after this method runs.
        if (mListDimenFrame != null) {
            mListDimenFrame.clear();
        } else {
            mListDimenFrame = new ArrayList<>();
        }
        switch (mSelectedFrameNo) {
            case 1:
                mImageWidth1 = 352;
                mImageHeight1 = 323;
                mImageX1 = 63;
                mImageY1 = 50;
                mImageWidth2 = 168;
                mImageHeight2 = 156;
                mImageX2 = 22;
                mImageY2 = 265;
                mImageWidth3 = 170;
                mImageHeight3 = 156;
                mImageX3 = 288;
                mImageY3 = 265;
                break;
            case 2:
                mImageWidth1 = 199;
                mImageHeight1 = 183;
                mImageX1 = 25;
                mImageY1 = 37;
                mImageWidth2 = 198;
                mImageHeight2 = 186;
                mImageX2 = 260;
                mImageY2 = 35;
                mImageWidth3 = 311;
                mImageHeight3 = 285;
                mImageX3 = 84;
                mImageY3 = 160;
                break;
            case 3:
                mImageWidth1 = 189;
                mImageHeight1 = 190;
                mImageX1 = 46;
                mImageY1 = 24;
                mImageWidth2 = 188;
                mImageHeight2 = 190;
                mImageX2 = 250;
                mImageY2 = 21;
                mImageWidth3 = 312;
                mImageHeight3 = 288;
                mImageX3 = 84;
                mImageY3 = 172;
                break;
            case 4:
                mImageWidth1 = 200;
                mImageHeight1 = 183;
                mImageX1 = 24;
                mImageY1 = 56;
                mImageWidth2 = 201;
                mImageHeight2 = 183;
                mImageX2 = 254;
                mImageY2 = 55;
                mImageWidth3 = 339;
                mImageHeight3 = 289;
                mImageX3 = 67;
                mImageY3 = 149;
                break;
            case 5:
                mImageWidth1 = 311;
                mImageHeight1 = 326;
                mImageX1 = 24;
                mImageY1 = 48;
                mImageWidth2 = 182;
                mImageHeight2 = 170;
                mImageX2 = 278;
                mImageY2 = 73;
                mImageWidth3 = 180;
                mImageHeight3 = 172;
                mImageX3 = 32;
                mImageY3 = 262;
                break;
            case 6:
                mImageWidth1 = 202;
                mImageHeight1 = 191;
                mImageX1 = 18;
                mImageY1 = 226;
                mImageWidth2 = 200;
                mImageHeight2 = 192;
                mImageX2 = 146;
                mImageY2 = 157;
                mImageWidth3 = 203;
                mImageHeight3 = 191;
                mImageX3 = 257;
                mImageY3 = 84;
                break;
            case 7:
                mImageWidth1 = 170;
                mImageHeight1 = 156;
                mImageX1 = 20;
                mImageY1 = 40;
                mImageWidth2 = 284;
                mImageHeight2 = 259;
                mImageX2 = 112;
                mImageY2 = 120;
                mImageWidth3 = 169;
                mImageHeight3 = 156;
                mImageX3 = 288;
                mImageY3 = 293;
                break;
        }
        // Each slot is set up in order from the values chosen above.
        initImage1dimen(mImageWidth1, mImageHeight1, mImageX1, mImageY1);
        initImage2Dimen(mImageWidth2, mImageHeight2, mImageX2, mImageY2);
        initImage3Dimen(mImageWidth3, mImageHeight3, mImageX3, mImageY3);
    }

    private void setFramesThumbRow() {
        if (mLstFrameViews.size() > 0) {
            Log.e("list size", "list size" + mLstFrameViews.size());
            ll_row_frame.removeAllViews();
            showFramesViewRow();
            for (int i = 0; i < mLstFrameViews.size(); i++) {
                RemoveParent(mLstFrameViews.get(i));
                ll_row_frame.addView(mLstFrameViews.get(i));
            }
            return;
        }
        new setFramesRowThumb().execute(new Void[0]);
    }

    private void setLayerTypeToFrames() {
        // Tags run from fl_1 to fl_N, where N is the number of frame drawables. getSubFrames must
        // resolve every one of these names.
        for (int i = 1; i <= mframes.length; i++) {
            getSubFrames("fl_" + i).setTag("fl_" + i);
        }
    }

    private void setMaskImage() {
        // Waits for layout so getWidth() is non-zero when the sub frames are sized.
        ivFrameBg.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            @TargetApi(16)
            public void onGlobalLayout() {
                // The listener removes itself first, so the setup runs once per call rather than
                // on every later layout pass.
                ivFrameBg.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                ivFrameBg.getHeight();
                ivFrameBg.getWidth();
                device_width = (float) ivFrameBg.getWidth();
                Log.e("GetDevicewidth", "mSelectedFrameNo --> " + mSelectedFrameNo);
                Log.e("GetDevicewidth", "mListDimenFrame --> " + mListDimenFrame);
                // mListDimenFrame must already be built by setFrameDimen(), otherwise size() fails
                // here.
                Log.e("GetDevicewidth", "mListDimenFrame size --> " + mListDimenFrame.size());
                // initSubFrame runs before setSubFrame, after device_width has been read from the
                // laid-out view.
                initSubFrame();
                setSubFrame();
                ivFrameBg.getX();
                ivFrameBg.getY();
                Log.e("device_width", "" + device_width);
            }
        });
        System.gc();
        Runtime.getRuntime().gc();
    }
}
