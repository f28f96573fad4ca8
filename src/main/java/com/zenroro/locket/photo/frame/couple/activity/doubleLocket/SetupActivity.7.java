package com.zenroro.locket.photo.frame.couple.activity.doubleLocket;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.util.TypedValue;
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
import com.zenroro.locket.photo.frame.couple.custom.DisplayMetricsHandler;
import com.zenroro.locket.photo.frame.couple.custom.SelectableRoundedImageView;
import com.zenroro.locket.photo.frame.couple.model.DimensionsModel;
import com.zenroro.locket.photo.frame.couple.sticker.StickerView;
import com.zenroro.locket.photo.frame.couple.widget.CustomImageView;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;

public class SetupActivity extends AppCompatActivity implements View.OnClickListener {

    // maximum progress of the zoom seek bar
    static int zoomMax = 60;

    private boolean isEffectApplied1 = false;
    private boolean isEffectApplied2 = false;
    public static boolean isFromItemClick = false;

    private boolean isOverlayFlag1 = false;
    private boolean isOverlayFlag2 = false;

    private int selected_frame_no = 1;

    public static String selected_subframe_tag ="";

    private Bitmap mTempBitmap1 = null, mTempBitmap2 = null;
    private int online_frames_no = 40;

    public static StickerView stickerView;
    float scale = 1;

    public static boolean isOpacityApplied1 = false;
    public static boolean isOpacityApplied2 = false;
    ArrayList<DimensionsModel> dimensionsList = new ArrayList<>();
    private boolean isFromSwap1 = false;
    private boolean isFromSwap2 = false;

    AsyncTask asyncTask;

    private Bitmap mSaveBmp = null;
    private int mMainLayoutWidth = 0, mMainLayoutHeight = 0;

    private RelativeLayout main_layout;

    public static ImageView iv_cancel;
    public static ImageView iv_control_bottom;
    public static ImageView iv_control_left;
    public static ImageView iv_control_right;
    public static ImageView iv_control_top;
    public static ImageView iv_reset;
    public static LinearLayout ll_row_effects;
    public static LinearLayout ll_row_overlay;
    public static boolean mIsZoomFromImgSelect;
    public static int mSetZoom1;
    public static int mSetZoom2;
    public static int overlay_opacity1;
    public static int overlay_opacity2;
    public static RelativeLayout rl_background;
    public static AppCompatSeekBar sb_zoom;
    public static int selected_efect_id1;
    public static int selected_efect_id2;
    public static int selected_overlay1;
    public static int selected_overlay2;
    public static int selected_overlay_pos1;
    public static int selected_overlay_pos2;
    public static TextView tv_zoom;


    private void row_overlay(final Integer id, final int i, String str) {

        View inflate = getLayoutInflater().inflate(R.layout.row_main, null, false);
        try {
            final SelectableRoundedImageView selectableRoundedImageView = (SelectableRoundedImageView) inflate.findViewById(R.id.iv_item);
            selectableRoundedImageView.setScaleType(ImageView.ScaleType.FIT_XY);

            ImageView imageView = (SelectableRoundedImageView) inflate.findViewById(R.id.iv_bg);
            ImageView imageView1 = (SelectableRoundedImageView) inflate.findViewById(R.id.iv_border);

            // Item 0 starts out selected and has its background view hidden. Every other item gets
            // the plain frame border.
            if (i == 0) {
                imageView1.setBackgroundResource(R.drawable.selected_item_border);
                imageView.setVisibility(View.GONE);
            } else {
                imageView1.setBackgroundResource(R.drawable.frame_border);
            }

            if (id != null) {
                Bitmap decodeResource = BitmapFactory.decodeResource(getResources(), id);
                // Thumbnails are fixed at 140x140 no matter what size the drawable resource has.
                Bitmap bitmap = Bitmap.createScaledBitmap(decodeResource, 140, 140, true);
                bitmap = Share.ReduceBitmap(bitmap);
                ByteArrayOutputStream objByteArrayOS = new ByteArrayOutputStream();
                // PNG is lossless, so the quality value 50 is ignored by the encoder. The byte
                // round trip decodes a new bitmap from the compressed data.
                bitmap.compress(Bitmap.CompressFormat.PNG, 50, objByteArrayOS);
                byte[] bitmapdata = objByteArrayOS.toByteArray();
                ByteArrayInputStream bs = new ByteArrayInputStream(bitmapdata);
                Bitmap photo = Share.ReduceBitmap(BitmapFactory.decodeStream(bs));
                selectableRoundedImageView.setBackground(new BitmapDrawable(getResources(), photo));
            }

            selectableRoundedImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Borders are redrawn only when canSelectPhoto() allows it. The overlay state
                    // below still changes whenever id is non-null.
                    if (canSelectPhoto()) {
                        for (int k = 0; k < ll_row_overlay.getChildCount(); k++) {
                            SelectableRoundedImageView im = (SelectableRoundedImageView) ll_row_overlay.getChildAt(k).findViewById(R.id.iv_border);
                            // An item is highlighted when its position in the row equals the
                            // clicked index i.
                            im.setBackgroundResource(i == k ? R.drawable.selected_item_border : R.drawable.frame_border);
                        }
                    }
                    Log.e("overlay", "click" + i);

                    if (id != null) {
                        // This static flag is set here and stays true after the handler ends, so
                        // the isFromItemClick checks below always pass.
                        isFromItemClick = true;
                        if (isSelectFirstImage()) {
                            Log.e("onClick: ", "overlay isFromSwap1 ==> " + isFromSwap1);
                            if (isFromSwap1) {
                                isFromSwap1 = false;
                            }
                            Log.e("onClick: ", "overlay after isFromSwap1 ==> " + isFromSwap1);
                            // The first overlay pick after an effect copies the effect bitmap into
                            // Share.final_bitmap1. Without an effect, the flag stays false.
                            if (!isOverlayFlag1) {
                                if (isEffectApplied1) {
                                    Share.final_bitmap1 = mTempBitmap1;
                                    isOverlayFlag1 = true;
                                }
                            } else {
                                isOverlayFlag1 = true;
                            }

                            selected_overlay1 = id;
                            selected_overlay_pos1 = i;

                            // Position 0 turns opacity off. Any other position sets opacity to 90,
                            // but only once, while opacity is not yet applied, so later picks keep
                            // the current value.
                            if (selected_overlay_pos1 == 0) {
                                if (isFromItemClick) {
                                    if (isOpacityApplied1) {
                                        setOverlayOpacityEnabled(false);
                                        isOpacityApplied1 = false;
                                    }
                                }
                            } else {
                                if (isFromItemClick) {
                                    if (!isOpacityApplied1) {
                                        Log.e("opacity: ", "before overlay_opacity1 --> " + overlay_opacity1);
                                        overlay_opacity1 = 90;
                                        Log.e("opacity: ", "after overlay_opacity1 --> " + overlay_opacity1);
                                        setOverlayOpacityEnabled(true);
                                        isOpacityApplied1 = true;
                                    }
                                }
                            }

                        } else {
                            Log.e("onClick: ", "overlay isFromSwap2 ==> " + isFromSwap2);
                            if (isFromSwap2) {
                                isFromSwap2 = false;
                            }
                            Log.e("onClick: ", "overlay after isFromSwap2 ==> " + isFromSwap2);
                            if (!isOverlayFlag2) {
                                if (isEffectApplied2) {
                                    Share.final_bitmap2 = mTempBitmap2;
                                    isOverlayFlag2 = true;
                                }
                            } else {
                                isOverlayFlag2 = true;
                            }

                            selected_overlay2 = id;
                            selected_overlay_pos2 = i;

                            if (selected_overlay_pos2 == 0) {
                                if (isFromItemClick) {
                                    if (isOpacityApplied2) {
                                        setOverlayOpacityEnabled(false);
                                        isOpacityApplied2 = false;
                                    }
                                }
                            } else {
                                if (isFromItemClick) {
                                    if (!isOpacityApplied2) {
                                        Log.e("opacity: ", "before overlay_opacity2 --> " + overlay_opacity2);
                                        overlay_opacity2 = 90;
                                        Log.e("opacity: ", "after overlay_opacity2 --> " + overlay_opacity2);
                                        setOverlayOpacityEnabled(true);
                                        isOpacityApplied2 = true;
                                    }
                                }
                            }
                        }
                        // Both image branches share one MakingOverlay run, which starts after the
                        // selection state is updated.
                        new MakingOverlay().execute("");
                    }

                }
            });


        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            System.gc();
        }
        // The row view is added to the shared list even if building it threw an exception or ran
        // out of memory.
        Share.view_list_overlay.add(inflate);
        System.gc();
    }

    private void saveImage() {
        // The background panel is closed through its cancel button before capture.
        if (rl_background.getVisibility() == View.VISIBLE) {
            iv_cancel.performClick();
        }
        // Sticker controls are hidden only when at least one sticker exists.
        if (stickerView.getStickerSize() > 0) {
            stickerView.invalidate();
            stickerView.setControlItemsHidden();
        }

        main_layout.invalidate();
        invalidateAllView();
        removeSelection();

        Log.e("saveImage: ", "mTempBitmap1 ==> " + mTempBitmap1);
        Log.e("saveImage: ", "mTempBitmap2 ==> " + mTempBitmap2);

        try {
            // Saving needs a bitmap for both images. If either is missing, nothing is drawn and
            // only the toast is shown.
            if (mTempBitmap1 != null && mTempBitmap2 != null) {

                main_layout.setDrawingCacheEnabled(true);
                main_layout.buildDrawingCache(true);

                mMainLayoutWidth = main_layout.getMeasuredWidth();
                mMainLayoutHeight = main_layout.getMeasuredHeight();

                // The layout is rendered at 2.5 times its measured size. For example, a 400x600
                // layout gives a 1000x1500 ARGB_8888 bitmap, which takes about 6 MB at 4 bytes per
                // pixel.
                int bmpWidth = (int) (mMainLayoutWidth * 2.5f);
                int bmpHeight = (int) (mMainLayoutHeight * 2.5f);

                Log.e("saveImage: ", "mMainLayoutWidth ==> " + mMainLayoutWidth);
                Log.e("saveImage: ", "mMainLayoutHeight ==> " + mMainLayoutHeight);
                Log.e("saveImage: ", "bmpWidth ==> " + bmpWidth);
                Log.e("saveImage: ", "bmpHeight ==> " + bmpHeight);

                float canvasWidth = 2.5f;
                float canvasHeight = 2.5f;

                Log.e("saveImage: ", "canvasWidth ==> " + canvasWidth);
                Log.e("saveImage: ", "canvasHeight ==> " + canvasHeight);

                Canvas canvas = new Canvas();
                mSaveBmp = Bitmap.createBitmap(bmpWidth, bmpHeight, Bitmap.Config.ARGB_8888);
                canvas.setBitmap(mSaveBmp);
                // The scale matches the 2.5 bitmap factor, so drawing in the layout's own
                // coordinates fills the whole bitmap.
                canvas.scale(canvasWidth, canvasHeight);

                main_layout.getLayoutParams().width = bmpWidth;
                main_layout.getLayoutParams().height = bmpHeight;
                main_layout.draw(canvas);

                // The measured size is restored right after drawing, so the enlarged params only
                // apply during the capture.
                main_layout.getLayoutParams().width = mMainLayoutWidth;
                main_layout.getLayoutParams().height = mMainLayoutHeight;

                System.gc();

                // The high quality save task starts only after the scaled bitmap has been drawn.
                if (mSaveBmp != null) {
                    asyncTask = new SaveHighQualityImage().execute();
                }
            } else {
                Toast.makeText(getApplicationContext(), "Please choose photo first", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError er) {
            er.printStackTrace();
            System.gc();
        }
    }

    private void selectEffectID() {
        // For the current image, the stored effect id is compared with the child position, so it
        // must match the index in the row.
        int pos = isSelectFirstImage() ? selected_efect_id1 : selected_efect_id2;
        for (int j = 0; j < ll_row_effects.getChildCount(); j++) {
            SelectableRoundedImageView im = (SelectableRoundedImageView) ll_row_effects.getChildAt(j).findViewById(R.id.iv_border);
            im.setBackgroundResource(pos == j ? R.drawable.selected_item_border : R.drawable.frame_border);
        }
    }

    final void selectFrame(int i) {
        try {
            Share.Is_Remove = true;
            selected_frame_no = i;
            mIsZoomFromImgSelect = true;

            // Both images' zoom values are reset whenever a frame is chosen.
            sb_zoom.setProgress(0);
            // The label shows progress as a percent of zoomMax using integer division. For
            // example, 30 gives 50, 1 gives 1, and 0 gives 0.
            tv_zoom.setText("" + (sb_zoom.getProgress() * 100) / zoomMax);
            mSetZoom2 = 0;
            mSetZoom1 = 0;

            startMasking();
        } catch (OutOfMemoryError er) {
            er.printStackTrace();
            System.gc();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private CustomImageView selectedImageView() {
        Log.e("selectedImageView: ", "selected_subframe_tag ==> " + selected_subframe_tag);
        // The tag string is resolved to a view id at runtime. getIdentifier returns 0 when no id
        // has that name.
        int mImageViewId = getResources().getIdentifier(selected_subframe_tag, "id", getPackageName());
        if (mImageViewId != 0) {
            CustomImageView customImageView = findViewById(mImageViewId);
            if (customImageView != null) {
                return customImageView;
            }
        }
        // Returns null when the tag names no id or when that id is not in the current layout.
        return null;
    }

    private void setControlViews() {
        TypedValue tv = new TypedValue();
        int actionBarHeight = 0;
        if (getTheme().resolveAttribute(R.attr.actionBarSize, tv, true)) {
            actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
        }
        Log.e("TAG", "Dpi :" + DisplayMetricsHandler.getDPI());

        //========tab device ==================================================================
        TelephonyManager manager = (TelephonyManager) getSystemService(getApplicationContext().TELEPHONY_SERVICE);
        // A device with no phone radio is treated as a tablet.
        if (manager.getPhoneType() == TelephonyManager.PHONE_TYPE_NONE) {
            Log.e("TAG", "Tablet");
            Share.SYMBOL_FLAG = true;
        } else {
            Log.e("TAG", "Mobile");
            Share.SYMBOL_FLAG = false;
        }

        //========phone resolution ==================================================================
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

        int height = 0;
        double scale = 0;

        // Tablets and HDPI devices use 6% of the screen height, and all others use 12%. For
        // example, 1920 x 0.12 gives 230. The flag that is read is cleared here.
        if (Share.SYMBOL_FLAG) {
            Share.SYMBOL_FLAG = false;
            scale = 0.06;
            height = getResources().getDisplayMetrics().heightPixels;
        } else if (Share.HDPI_FLAG) {
            Share.HDPI_FLAG = false;
            scale = 0.06;
            height = getResources().getDisplayMetrics().heightPixels;
        } else {
            scale = 0.12;
            height = getResources().getDisplayMetrics().heightPixels;
        }

        // The cast truncates, so 230.4 becomes 230.
        height = (int) (scale * height);

        iv_control_left.getLayoutParams().width = actionBarHeight;
        iv_control_left.getLayoutParams().height = height;

        iv_control_top.getLayoutParams().width = actionBarHeight;
        iv_control_top.getLayoutParams().height = height;

        iv_control_bottom.getLayoutParams().width = actionBarHeight;
        iv_control_bottom.getLayoutParams().height = height;

        iv_control_right.getLayoutParams().width = actionBarHeight;
        iv_control_right.getLayoutParams().height = height;

        iv_reset.getLayoutParams().width = actionBarHeight;
        iv_reset.getLayoutParams().height = height;

    }

    private File[] setData() {

        // Stays an empty array when the cache directory does not exist.
        File[] allFiles = new File[0];
        try {
            File file = new File(String.valueOf(getExternalCacheDir()));

            if (file.exists()) {
                allFiles = file.listFiles(new FilenameFilter() {
                    public boolean accept(File dir, String name) {
                        // Only .jpg, .jpeg and .png names are counted, and the match is case
                        // sensitive.
                        return name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png");
                    }
                });
            }

            Log.e("TAG", "all file size:==>" + allFiles.length);

            // Frames count as downloaded only when exactly 120 images exist (40 frames times 3).
            // Both fewer and more files store false.
            if (allFiles.length == online_frames_no * 3) {
                SharedPrefs.savePref(getApplicationContext(), "is_frames_download", true);
            } else {
                SharedPrefs.savePref(getApplicationContext(), "is_frames_download", false);
                Log.e("Gifadapter", "button========visible");
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
        return allFiles;
    }

    private void setEffectThumbRow() {
        try {
            if (isSelectFirstImage()) {
                // Each image keeps its own cached effect row. When the cache is empty, the row is
                // built by the async task, and this method returns before selectEffectID runs.
                if (Share.view_list_effects1.size() == 0) {
                    new setEffectRowThumb().execute();
                    return;
                } else {

                    ll_row_effects.removeAllViews();
                    showEffectViewRow();

                    for (int k = 0; k < Share.view_list_effects1.size(); k++) {
                        // Cached views are detached from their previous parent first, because a
                        // View that already has a parent cannot be added again.
                        RemoveParent(Share.view_list_effects1.get(k));
                        ll_row_effects.addView(Share.view_list_effects1.get(k));
                    }

                }
            } else {
                if (Share.view_list_effects2.size() == 0) {
                    new setEffectRowThumb().execute();
                    return;
                } else {

                    ll_row_effects.removeAllViews();
                    showEffectViewRow();

                    for (int k = 0; k < Share.view_list_effects2.size(); k++) {
                        RemoveParent(Share.view_list_effects2.get(k));
                        ll_row_effects.addView(Share.view_list_effects2.get(k));
                    }
                }
            }
            selectEffectID();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
