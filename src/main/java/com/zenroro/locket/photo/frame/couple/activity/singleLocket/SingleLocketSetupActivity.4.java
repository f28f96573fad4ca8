package com.zenroro.locket.photo.frame.couple.activity.singleLocket;
import android.app.Activity;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import com.zenroro.locket.photo.frame.couple.common.NetworkManager;
import com.zenroro.locket.photo.frame.couple.common.Share;
import com.zenroro.locket.photo.frame.couple.common.SharedPrefs;
import com.zenroro.locket.photo.frame.couple.custom.SelectableRoundedImageView;
import com.zenroro.locket.photo.frame.couple.model.DimensionsModel;
import com.zenroro.locket.photo.frame.couple.sticker.StickerView;
import com.zenroro.locket.photo.frame.couple.widget.CollageImageView;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

public class SingleLocketSetupActivity extends AppCompatActivity implements View.OnClickListener {

    public static Activity mActivity;
    private String isFrom = "";
    private static int maxZoom = 60;
    private int mImgWidth = 0, mImgHeight;
    private static boolean mIsZoomFromImgSelect = false;
    private int mSelectedFrameNo = 1;
    private AssetManager assetManager;
    private static int mSelectedImage = 1;
    private ImageView iv_frame;
    private static ArrayList<Integer> mLstSelectedEffect = new ArrayList<>();
    private static AppCompatSeekBar sb_zoom;
    private static TextView tv_zoom;
    private static RelativeLayout rl_background;
    private static StickerView stickerView;
    private static int mSelectedCollageOverlay = 0;
    private static int mSelectedCollageBG = 0;
    private static LinearLayout ll_row_frame, ll_row_effects, ll_row_collage_overlay, ll_row_collage_bg;
    private static ImageView iv_cancel;
    private RelativeLayout main_layout;
    private File mDirAppCachePath;
    private ArrayList<Bitmap> mLstTempImage = new ArrayList<>();
    Integer[] mframes = {R.drawable.ic_single_frame1, R.drawable.ic_single_frame2,
            R.drawable.ic_single_frame3, R.drawable.ic_single_frame4, R.drawable.ic_single_frame5};
    int offline_frames_no = mframes.length;
    private int online_frames_no = 5;
    String mFileName = "";
    private HashMap<Integer, ArrayList<View>> mapViewEffects = new HashMap<>();
    private ArrayList<View> mLstFrameViews = new ArrayList<>();
    private ArrayList<View> mLstCollageOverlayViews = new ArrayList<>();
    private ArrayList<DimensionsModel> mListDimenFrame = new ArrayList<>();
    private int mImageWidth1 = 0, mImageHeight1 = 0, mImageX1 = 0, mImageY1 = 0;
    private DownloadFrames framesDownloadTask = null;
    private Bitmap mSaveBmp = null;
    private AsyncTask save_task;
    private int mMainLayoutWidth = 0, mMainLayoutHeight = 0;


    private void row_frames(int pos) {
        View view = this.getLayoutInflater().inflate(
                R.layout.row_main, null, false);
        try {
            SelectableRoundedImageView iv_item = (SelectableRoundedImageView) view.findViewById(R.id.iv_item);
            iv_item.setScaleType(ImageView.ScaleType.FIT_XY);
            ImageView iv_bg = (SelectableRoundedImageView) view.findViewById(R.id.iv_bg);
            ImageView iv_border = (SelectableRoundedImageView) view.findViewById(R.id.iv_border);

            if (pos == 0)
                iv_border.setBackgroundResource(R.drawable.selected_item_border);
            else
                iv_border.setBackgroundResource(R.drawable.frame_border);

            // The tile at index mframes.length is the extra one after the bundled frames. It opens
            // the download, so it has no drawable of its own. Once every file is present, the flag
            // is set here and the download icon is not shown.
            if (pos == mframes.length) {
                if (!SharedPrefs.getBoolean(this.getApplicationContext(), "is_single_locket_download")) {
                    if (isAllFileAvailable()) {
                        SharedPrefs.savePref(this.getApplicationContext(), "is_single_locket_download", true);
                    } else {
                        Log.e("row_frames: ", " --> !isAllFileAvailable");
                        iv_bg.setVisibility(View.GONE);
                        Drawable newDrawable = getResources().getDrawable(R.drawable.ic_more_frame);
                        iv_item.setBackground(newDrawable);
                    }
                }
            } else if (mframes[pos] != null){
                Bitmap bitmap = BitmapFactory.decodeResource(getResources(),mframes[pos]);
                // Thumbnails are fixed at 140 x 140 whatever the source size. FIT_XY above
                // stretches them to the tile.
                Bitmap ImageResized = Bitmap.createScaledBitmap(bitmap, 140, 140, true);
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                // PNG is lossless and ignores the quality value 50, so the decoded copy keeps the
                // 140 x 140 pixels.
                ImageResized.compress(Bitmap.CompressFormat.PNG, 50, stream);
                byte[] bytes = stream.toByteArray();
                Bitmap bmp = BitmapFactory.decodeStream(new ByteArrayInputStream(bytes));
                Drawable newDrawable = new BitmapDrawable(getResources(), bmp);
                iv_item.setBackground(newDrawable);
            }

            System.gc();

            iv_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Log.e("row_frames : ", "onClick IS_SINGLE_LOCKET_DOWNLOAD --> " + SharedPrefs.getBoolean(SingleLocketSetupActivity.this.getApplicationContext(), "is_single_locket_download"));

                    // The download tile is selectable only after the download flag is set. Bundled
                    // tiles are always selectable.
                    if (SharedPrefs.getBoolean(SingleLocketSetupActivity.this.getApplicationContext(), "is_single_locket_download") || pos != mframes.length) {
                        SetFrameSelection(pos);
                    }

                    Log.e("click", "click pos" + pos);

                    if (!SharedPrefs.getBoolean(SingleLocketSetupActivity.this.getApplicationContext(), "is_single_locket_download")) {
                        // offline_frames_no equals mframes.length, so this is the same download
                        // tile tested above.
                        if (pos == offline_frames_no) {
                            if (checkAndRequestPermissions(0)) {
                                if (NetworkManager.isInternetConnected(SingleLocketSetupActivity.this.getApplicationContext())) {
                                    isFrom = "";
                                    iv_cancel.performClick();
                                    framesDownloadTask = new DownloadFrames();
                                    framesDownloadTask.execute();
                                } else {
                                    Share.showAlert(mActivity, getString(R.string.app_name), getString(R.string.interner_error));
                                }
                            }
                        } else if (mframes[pos] != null)
                            selectFrame(pos + 1);
                    } else if (mframes[pos] != null)
                        selectFrame(pos + 1);
                }
            });

        } catch (OutOfMemoryError error) {
            error.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // The view is added even when building it threw. This keeps the list index equal to pos
        // for every tile.
        mLstFrameViews.add(view);
        System.gc();
    }

    private void saveImage() {

        // Close the open background panel and hide the sticker handles first, so neither is drawn
        // into the saved image.
        if (rl_background.getVisibility() == View.VISIBLE)
            iv_cancel.performClick();

        if (stickerView.getStickerSize() > 0) {
            stickerView.invalidate();
            stickerView.setControlItemsHidden();
        }

        main_layout.invalidate();

        invalidateAllView();
        removeSelection();

        try {
            // With no photo chosen, nothing is rendered, and only the toast is shown.
            if (mLstTempImage != null && mLstTempImage.size() > 0) {

                // render the layout at 2.5 times its on-screen size
                main_layout.setDrawingCacheEnabled(true);
                main_layout.buildDrawingCache(true);

                mMainLayoutWidth = main_layout.getMeasuredWidth();
                mMainLayoutHeight = main_layout.getMeasuredHeight();

                // The output bitmap is 2.5 times the measured layout. For example, 400 x 600 gives
                // 1000 x 1500, which at 4 bytes per ARGB_8888 pixel is 6,000,000 bytes. That is
                // why OutOfMemoryError is caught.
                int bmpWidth = (int) (mMainLayoutWidth * 2.5F);
                int bmpHeight = (int) (mMainLayoutHeight * 2.5F);

                Log.e("saveImage: ", "mMainLayoutWidth ==> " + mMainLayoutWidth);
                Log.e("saveImage: ", "mMainLayoutHeight ==> " + mMainLayoutHeight);
                Log.e("saveImage: ", "bmpWidth ==> " + bmpWidth);
                Log.e("saveImage: ", "bmpHeight ==> " + bmpHeight);
                Log.e("saveImage: ", "canvasWidth ==> " + 2.5F);
                Log.e("saveImage: ", "canvasHeight ==> " + 2.5F);

                Canvas canvas = new Canvas();

                mSaveBmp = Bitmap.createBitmap(bmpWidth, bmpHeight, Bitmap.Config.ARGB_8888);

                canvas.setBitmap(mSaveBmp);
                canvas.scale(2.5F, 2.5F);

                main_layout.getLayoutParams().width = bmpWidth;
                main_layout.getLayoutParams().height = bmpHeight;

                main_layout.draw(canvas);

                // Put the original size back after drawing, so the on-screen layout keeps its
                // size.
                main_layout.getLayoutParams().width = mMainLayoutWidth;
                main_layout.getLayoutParams().height = mMainLayoutHeight;

                System.gc();

                save_task = new SaveHighQualityImage().execute();

            } else {
                Toast.makeText(this.getApplicationContext(), "Please choose photo first", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            System.gc();
        }
    }

    private void selectEffectID() {
        SelectableRoundedImageView iv_border;
        // mSelectedImage is 1-based while the list is 0-based. Each entry is the index of that
        // photo's chosen effect tile in ll_row_effects.
        int pos = mLstSelectedEffect.get(mSelectedImage - 1);

        for (int j = 0; j < ll_row_effects.getChildCount(); j++) {
            iv_border = ll_row_effects.getChildAt(j).findViewById(R.id.iv_border);
            if (pos == j) {
                iv_border.setBackgroundResource(R.drawable.selected_item_border);
            } else {
                iv_border.setBackgroundResource(R.drawable.frame_border);
            }
        }
    }

    final void selectFrame(int i) {
        try {
            Share.Is_Remove = true;
            mSelectedFrameNo = i;
            mIsZoomFromImgSelect = true;
            sb_zoom.setProgress(0);
            // Integer percent of maxZoom, for example progress 30 shows 30 * 100 / 60 = 50.
            // Progress is reset to 0 first, so this shows 0.
            tv_zoom.setText(sb_zoom.getProgress() * 100 / maxZoom + "");
            resetZoom();
            startMasking();


        } catch (OutOfMemoryError error) {
            error.printStackTrace();
            System.gc();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    private CollageImageView selectedImageView() {
        CollageImageView view = null;
        // The view id is looked up by name, for example "iv_heart_3_1" for frame 3. getIdentifier
        // returns 0 when no such id exists, and the method then returns null.
        int resId = getResources().getIdentifier("iv_heart_" + mSelectedFrameNo + "_" + 1, "id", getPackageName());
        if (resId != 0) {
            view = (CollageImageView) findViewById(resId);
            if (view != null) {
                return view;
            }
        }
        return null;
    }

    private void setBGList() {
        try {
            String[] thumbs = assetManager.list("collageBGThumbs");
            Log.e("setBGList", "imgPath :" + thumbs);
            for (int i = 0; i < thumbs.length; i++) {
                View view = this.getLayoutInflater().inflate(
                        R.layout.row_main, null, false);
                try {
                    SelectableRoundedImageView iv_item = (SelectableRoundedImageView) view.findViewById(R.id.iv_item);
                    iv_item.setScaleType(ImageView.ScaleType.FIT_XY);
                    ImageView iv_bg = (SelectableRoundedImageView) view.findViewById(R.id.iv_bg);
                    ImageView iv_border = (SelectableRoundedImageView) view.findViewById(R.id.iv_border);

                    if (i == 0) {
                        iv_border.setBackgroundResource(R.drawable.selected_item_border);
                        iv_bg.setVisibility(View.GONE);
                    } else
                        iv_border.setBackgroundResource(R.drawable.frame_border);

                    InputStream is = assetManager.open("collageBGThumbs/" + thumbs[i]);
                    Drawable drawable = Drawable.createFromStream(is, null);
                    iv_item.setBackground(drawable);
                    int pos = i;
                    iv_item.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            try {
                                SelectableRoundedImageView iv_border;
                                for (int j = 0; j < ll_row_collage_bg.getChildCount(); j++) {
                                    iv_border = ll_row_collage_bg.getChildAt(j).findViewById(R.id.iv_border);
                                    if (pos == j) {
                                        iv_border.setBackgroundResource(R.drawable.selected_item_border);
                                    } else {
                                        iv_border.setBackgroundResource(R.drawable.frame_border);
                                    }
                                }
                                // Thumbnails come from collageBGThumbs and full images from
                                // texture under the same file name, so both folders must list
                                // matching names.
                                InputStream is = getAssets().open("texture/" + thumbs[pos]);
                                Log.e("Imput stream===", String.valueOf(is));
                                if (is != null) {
                                    Drawable d = Drawable.createFromStream(is, null);
                                    Bitmap bmp = ((BitmapDrawable) d).getBitmap();
                                    // mImgWidth and mImgHeight must be positive before a tile is
                                    // clicked, because createScaledBitmap rejects zero sizes.
                                    Bitmap bmpRes = Bitmap.createScaledBitmap(bmp, mImgWidth, mImgHeight, false);
                                    // Tile 0 restores the default background resource. The texture
                                    // for that name is still opened and scaled, but it is not
                                    // shown.
                                    if (pos == 0) {
                                        iv_frame.setImageResource(R.drawable.background);
                                    } else {
                                        iv_frame.setImageBitmap(bmpRes);
                                    }
                                    mSelectedCollageBG = pos;
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Tiles go into the shared Share.listViewCollageBG, so they are built once and
                // reused by setCollageBGThumbRow.
                Share.listViewCollageBG.add(view);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        System.gc();
    }

    private void setCollageBGThumbRow() {
        Log.e("setCollageBGThumbRow: ", "listViewCollageBG size ==> " + Share.listViewCollageBG.size());
        // An empty shared list means the tiles have not been built yet, so they are built in the
        // background. Otherwise the cached views are reattached.
        if (Share.listViewCollageBG.size() == 0) {
            new setCollageBGRowThumb().execute();
        } else {
            ll_row_collage_bg.removeAllViews();
            showCollageBGRow();
            for (int i = 0; i < Share.listViewCollageBG.size(); i++) {
                // A view can have only one parent, and addView throws if a cached tile is still
                // attached to the old row.
                RemoveParent(Share.listViewCollageBG.get(i));
                ll_row_collage_bg.addView(Share.listViewCollageBG.get(i));
            }

            SelectableRoundedImageView iv_border;
            // Reapply the highlight from mSelectedCollageBG, because the cached views may still
            // carry an older border.
            int pos = mSelectedCollageBG;
            for (int j = 0; j < ll_row_collage_bg.getChildCount(); j++) {
                iv_border = ll_row_collage_bg.getChildAt(j).findViewById(R.id.iv_border);
                if (pos == j) {
                    iv_border.setBackgroundResource(R.drawable.selected_item_border);
                } else {
                    iv_border.setBackgroundResource(R.drawable.frame_border);
                }
            }
        }
    }

    private void setCollageOverlayThumbRow() {
        Log.e("CollageOverlayThumb", "listViewCollageOverlay size ==> " + mLstCollageOverlayViews.size());
        if (mLstCollageOverlayViews.size() == 0) {
            new setCollageOverlayRowThumb().execute();
        } else {
            ll_row_collage_overlay.removeAllViews();
            showCollageOverlayRow();
            for (int i = 0; i < mLstCollageOverlayViews.size(); i++) {
                RemoveParent(mLstCollageOverlayViews.get(i));
                ll_row_collage_overlay.addView(mLstCollageOverlayViews.get(i));
            }
            SelectableRoundedImageView iv_border;
            int pos = mSelectedCollageOverlay;
            for (int j = 0; j < ll_row_collage_overlay.getChildCount(); j++) {
                iv_border = ll_row_collage_overlay.getChildAt(j).findViewById(R.id.iv_border);
                if (pos == j) {
                    iv_border.setBackgroundResource(R.drawable.selected_item_border);
                } else {
                    iv_border.setBackgroundResource(R.drawable.frame_border);
                }
            }
        }
    }

    private File[] setData() {
        File[] files = new File[]{};
        try {
            File imgFile = new File(String.valueOf(mDirAppCachePath));
            if (imgFile.exists()) {
                // listFiles returns null when the folder cannot be read. The length check below
                // then throws into the catch, the flag is left as it was, and null is returned
                // instead of an empty array.
                files = imgFile.listFiles(new FilenameFilter() {
                    @Override
                    public boolean accept(File dir, String name) {
                        return name.endsWith(".jpg")
                                || name.endsWith(".jpeg")
                                || name.endsWith(".png");
                    }
                });
            }
            Log.e("TAG", "all file size:==>" + files.length);

            // The download counts as complete only when the cache folder holds exactly
            // online_frames_no * 2 image files, so 5 * 2 = 10. Any other count, fewer or more,
            // clears the flag. A missing folder leaves files empty, which also clears it.
            if (files.length == (online_frames_no * 2)) {
                SharedPrefs.savePref(this.getApplicationContext(), "is_single_locket_download", true);
            } else {
                SharedPrefs.savePref(this.getApplicationContext(), "is_single_locket_download", false);
                Log.e("Gifadapter", "button========visible");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return files;
    }

    private void setEffectThumbRow() {
        // Effect tiles are cached per photo number. A missing or empty entry rebuilds the row for
        // mSelectedImage.
        if (!mapViewEffects.containsKey(mSelectedImage)) {
            new setEffectRowThumb().execute();
        } else {

            ArrayList<View> lstViews;
            lstViews = mapViewEffects.get(mSelectedImage);
            if (lstViews == null) {
                lstViews = new ArrayList<>();
            }
            if (lstViews.size() > 0) {
                ll_row_effects.removeAllViews();
                showEffectViewRow();
                for (int i = 0; i < lstViews.size(); i++) {
                    RemoveParent(lstViews.get(i));
                    ll_row_effects.addView(lstViews.get(i));
                }
                selectEffectID();
            } else {
                new setEffectRowThumb().execute();
            }
        }
    }

    private void setFrame() {
        System.gc();
        Log.e("setFrame: ", "mSelectedFrameNo --> " + mSelectedFrameNo);
        try {
            setMasking();
        } catch (OutOfMemoryError error) {
            error.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void setFrameDimen() {
        if (mListDimenFrame != null)
            mListDimenFrame.clear();
        else
            mListDimenFrame = new ArrayList<>();

        Log.e("setFrameDimen: ", "mSelectedFrameNo ==> " + mSelectedFrameNo);

        int mSelectedFrameNo1 = mSelectedFrameNo;
        // Numbers above online_frames_no take their layout key from mFileName, not from the frame
        // number. mFileName must then hold a plain decimal integer, or parseInt throws, and
        // nothing here catches that.
        if (this.mSelectedFrameNo > online_frames_no)
            mSelectedFrameNo1 = Integer.parseInt(mFileName);
        // Each case sets width, height, x and y for the single photo slot. A key outside 1 to 10
        // matches no case, so the previous frame's values are passed on unchanged.
        switch (mSelectedFrameNo1) {
            case 1:
                mImageWidth1 = 189;
                mImageHeight1 = 164;
                mImageX1 = 259;
                mImageY1 = 122;
                break;
            case 2:
                mImageWidth1 = 137;
                mImageHeight1 = 122;
                mImageX1 = 91;
                mImageY1 = 226;
                break;
            case 3:
                mImageWidth1 = 186;
                mImageHeight1 = 166;
                mImageX1 = 79;
                mImageY1 = 182;
                break;
            case 4:
                mImageWidth1 = 167;
                mImageHeight1 = 143;
                mImageX1 = 276;
                mImageY1 = 235;
                break;
            case 5:
                mImageWidth1 = 237;
                mImageHeight1 = 180;
                mImageX1 = 200;
                mImageY1 = 126;
                break;
            case 6:
                mImageWidth1 = 159;
                mImageHeight1 = 148;
                mImageX1 = 148;
                mImageY1 = 199;
                break;
            case 7:
                mImageWidth1 = 245;
                mImageHeight1 = 243;
                mImageX1 = 202;
                mImageY1 = 103;
                break;
            case 8:
                mImageWidth1 = 174;
                mImageHeight1 = 143;
                mImageX1 = 41;
                mImageY1 = 217;
                break;
            case 9:
                mImageWidth1 = 195;
                mImageHeight1 = 186;
                mImageX1 = 83;
                mImageY1 = 123;
                break;
            case 10:
                mImageWidth1 = 173;
                mImageHeight1 = 161;
                mImageX1 = 79;
                mImageY1 = 112;
                break;
        }
        initImage1dimen(mImageWidth1, mImageHeight1, mImageX1, mImageY1);

    }

    private void setFrameImage(String frame_name) {
        // The file name starts with a dot, for example "./cache/.3.png" for frame_name "3". It
        // still ends in .png, so setData counts it.
        iv_frame.setImageURI(Uri.fromFile(new File(mDirAppCachePath + "/" + "." + frame_name + ".png")));
    }

    private void setFramesThumbRow() {
        // Frame tiles are built once. Later calls only move the cached views into ll_row_frame.
        if (mLstFrameViews.size() > 0) {
            Log.e("list size", "list size" + mLstFrameViews.size());
            ll_row_frame.removeAllViews();
            showFramesViewRow();
            for (int i = 0; i < mLstFrameViews.size(); i++) {
                RemoveParent(mLstFrameViews.get(i));
                ll_row_frame.addView(mLstFrameViews.get(i));
            }
        } else
            new setFramesRowThumb().execute();
    }


    private void setLayerTypeToFrames() {
        // Tags go from fl_1 to fl_10: the 5 bundled frames plus online_frames_no downloaded ones.
        for (int i = 1; i <= mframes.length + online_frames_no; i++)
            getSubFrames("fl_" + i).setTag("fl_" + i);
    }
}
