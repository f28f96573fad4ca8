package com.zenroro.locket.photo.frame.couple.activity.singleLocket;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatSeekBar;
import com.zenroro.locket.photo.frame.couple.R;
import com.zenroro.locket.photo.frame.couple.common.Share;
import com.zenroro.locket.photo.frame.couple.custom.SelectableRoundedImageView;
import com.zenroro.locket.photo.frame.couple.model.DimensionsModel;
import com.zenroro.locket.photo.frame.couple.sticker.StickerView;
import com.zenroro.locket.photo.frame.couple.widget.CollageImageView;
import com.zenroro.locket.photo.frame.couple.widget.MaskableFrameLayout1;
import java.io.File;
import java.util.ArrayList;

import jp.co.cyberagent.android.gpuimage.GPUImage;

/**
 * Single-locket editor screen. Many views are static so the static helpers can reach them through
 * mActivity.
 */
public class SingleLocketSetupActivity extends AppCompatActivity implements View.OnClickListener {

    private ImageView iv_back,iv_save,iv_image_swap;
    private RelativeLayout main_layout;
    private ImageView iv_frame;
    private static LinearLayout ll_zoom = null, ll_overlay_opacity = null;
    private static AppCompatSeekBar sb_zoom = null;
    private static TextView tv_zoom = null;
    private static StickerView stickerView;
    private static  ImageView iv_cancel = null;
    private static AppCompatSeekBar sb_opacity;
    private static TextView tv_progress;
    private static LinearLayout ll_menu = null, ll_cancel = null;
    private static RelativeLayout rl_background = null;
    private ImageView iv_collage_overlay = null;
    private ImageView iv_gallery = null, iv_frames = null, iv_overlay = null,iv_symbol=null;
    private static ImageView iv_effect = null;
    public static String selected_subframe_tag = "";
    private float device_width;
    private ImageView iv_add_text = null;
    /**
     * Index of the image being edited, counting from 1.
     */
    private static int mSelectedImage = 1;
    private static boolean isEffectApplied = false;
    private FilterList filters;
    private ImageView iv_control, iv_menu_collage_overlay, iv_collage_bg;
    private static ImageView iv_reset;
    private static HorizontalScrollView hv_scroll_frame, hv_scroll_effects, hv_scroll_overlay,hv_scroll_symbol,hs_collage_overlay,hs_collage_bg;
    private static LinearLayout ll_row_frame = null, ll_row_effects = null, ll_row_overlay = null,ll_row_sticker= null,ll_row_collage_overlay= null,ll_row_collage_bg= null, ll_row_control = null;
    private static ImageView iv_control_left, iv_control_top, iv_control_bottom, iv_control_right;
    public static  Activity mActivity;
    private static float frame1_height = 0.0f;
    private static float frame1_width = 0.0f;
    private static float frame1_x = 0.0f;
    private static float frame1_y = 0.0f;
    private int mSelectedFrameNo = 1;
    private ArrayList<Bitmap> mLstSelectedBitmap = new ArrayList<>();
    private ArrayList<Bitmap> mLstCompressedBitmap = new ArrayList<>();
    /**
     * One entry per image, indexed by image number - 1. A value of 0 means no effect or overlay is
     * chosen.
     */
    private static ArrayList<Integer> mLstSelectedEffect = new ArrayList<>();
    private static ArrayList<Integer> mLstSelectedOverlay = new ArrayList<>();
    private ArrayList<Bitmap> mLstTempImage = new ArrayList<>();
    private ArrayList<Bitmap> mLstFinalImage = new ArrayList<>();
    private File mDirAppCachePath;
    private ArrayList<GPUImage> mLstGPUEffectImage = new ArrayList<>();
    private ProgressDialog pDialog;
    /**
     * Array order sets the frame numbers, 1 to 5.
     */
    Integer[] mframes = new Integer[]{

            R.drawable.ic_single_frame1,
            R.drawable.ic_single_frame2,
            R.drawable.ic_single_frame3,
            R.drawable.ic_single_frame4,
            R.drawable.ic_single_frame5,
    };
    /**
     * Starts equal to mframes.length, so with 5 bundled frames hideFrames walks fl_1 to fl_10.
     */
    private int online_frames_no = mframes.length;
    private ArrayList<DimensionsModel> mListDimenFrame = new ArrayList<DimensionsModel>();
    private DownloadFrames framesDownloadTask = null;

    /**
     * Builds one thumbnail for the effects strip. Index 0 is the "no effect" tile and starts out
     * highlighted. Index i > 0 previews filters.filters.get(i - 1) on the compressed copy of the
     * selected image. Thumbnails therefore show the image that was selected when the strip was
     * built.
     */
    private View effectRow(final int index) {

        View view = getLayoutInflater().inflate(R.layout.row_main, null, false);
        try {
            final SelectableRoundedImageView itemImage = (SelectableRoundedImageView) view.findViewById(R.id.iv_item);
            itemImage.setScaleType(ImageView.ScaleType.FIT_XY);
            final ImageView borderView = (SelectableRoundedImageView) view.findViewById(R.id.iv_border);
            final ImageView bgView = (SelectableRoundedImageView) view.findViewById(R.id.iv_bg);

            if (index == 0) {
                bgView.setVisibility(View.GONE);
                itemImage.setBackground(getResources().getDrawable(R.drawable.ic_no_effact));
                borderView.setBackgroundResource(R.drawable.selected_item_border);
            } else {
                borderView.setBackgroundResource(R.drawable.frame_border);
                GPUImage gpuiamge = new GPUImage(SingleLocketSetupActivity.this);
                gpuiamge.setImage(mLstCompressedBitmap.get((mSelectedImage - 1)));
                gpuiamge.setFilter(createFilterForType(getApplicationContext(), filters.filters.get(index - 1)));
                BitmapDrawable bitmapDrawable = new BitmapDrawable(getResources(), gpuiamge.getBitmapWithFilterApplied());
                itemImage.setBackground(bitmapDrawable);
            }
            itemImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    // Only the tapped tile gets the selected border. This relies on the child
                    // order in ll_row_effects matching the index each row was built with.
                    for (int i = 0; i < ll_row_effects.getChildCount(); i++) {
                        SelectableRoundedImageView mBorder = (SelectableRoundedImageView) ll_row_effects.getChildAt(i).findViewById(R.id.iv_border);
                        mBorder.setBackgroundResource(index == i ? R.drawable.selected_item_border : R.drawable.frame_border);
                    }

                    Log.e("effect_row", "click --> " + index);
                    // mSelectedImage counts from 1, so every per-image list is read at
                    // mSelectedImage - 1. For example, image 2 uses slot 1.
                    mLstSelectedEffect.set((mSelectedImage - 1), index);
                    GPUImage mGpuEffect = mLstGPUEffectImage.get((mSelectedImage - 1));
                    mLstSelectedEffect.set((mSelectedImage - 1), index);

                    // isEffectApplied never goes back to false here. The first effect chosen after
                    // an overlay copies the overlaid temp image into the final slot, so later
                    // effects start from it.
                    if (!isEffectApplied) {
                        if (mLstSelectedOverlay.get((mSelectedImage - 1)) > 0) {
                            mLstFinalImage.set((mSelectedImage - 1), mLstTempImage.get((mSelectedImage - 1)));
                            isEffectApplied = true;
                        }
                    } else {
                        isEffectApplied = true;
                    }

                    // Effect 0 removes filtering. It restores the stored final image and resets
                    // the GPU source to it, so the next filter starts from that image.
                    if (mLstSelectedEffect.get((mSelectedImage - 1)) == 0) {

                        mLstTempImage.set((mSelectedImage - 1), mLstFinalImage.get((mSelectedImage - 1)));
                        selectedImageView().setImageBitmap(mLstTempImage.get((mSelectedImage - 1)));
                        mGpuEffect.setImage(mLstTempImage.get((mSelectedImage - 1)));
                        mLstGPUEffectImage.set((mSelectedImage - 1), mGpuEffect);
                    } else {

                        Log.e("onClick: ", "mLstSelectedOverlay ==> " + mLstSelectedOverlay.get((mSelectedImage - 1)));
                        Log.e("onClick: ", "mLstSelectedEffect ==> " + mLstSelectedEffect.get((mSelectedImage - 1)));

                        // With no overlay, each effect starts again from the untouched selected
                        // bitmap. Without this, filters would stack on an already filtered result.
                        if (mLstSelectedOverlay.get((mSelectedImage - 1)) == 0 && mLstSelectedEffect.get((mSelectedImage - 1)) > 0) {
                            mLstTempImage.set((mSelectedImage - 1), mLstSelectedBitmap.get((mSelectedImage - 1)));
                            mGpuEffect.setImage(mLstTempImage.get((mSelectedImage - 1)));
                            mLstGPUEffectImage.set((mSelectedImage - 1), mGpuEffect);
                        }
                        mGpuEffect.setFilter(createFilterForType(getApplicationContext(), filters.filters.get(index - 1)));
                        mLstGPUEffectImage.set((mSelectedImage - 1), mGpuEffect);
                        // The filtered bitmap is produced by the getEffectedBitmap task, not in
                        // this click handler.
                        getEffectedBitmap mEffBitmapCon = new getEffectedBitmap();
                        mEffBitmapCon.execute();
                    }

                    System.gc();
                }

            });

        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        System.gc();
        return view;

    }

    /**
     * Returns null when the name has no id resource or the id is not in the current layout.
     */
    private CollageImageView getImageView(String name) {
        int resourceId = getResources().getIdentifier(name, "id", getPackageName());
        if (resourceId != 0) {
            CollageImageView imageView = (CollageImageView) findViewById(resourceId);
            if (imageView != null) {
                return imageView;
            }
            return null;
        }
        return null;
    }

    private FrameLayout getSubFrames(String name) {
        int resourceId = getResources().getIdentifier(name, "id", getPackageName());
        if (resourceId != 0) {
            FrameLayout frameLayout = (FrameLayout) findViewById(resourceId);
            if (frameLayout != null) {
                return frameLayout;
            }
            return null;
        }
        return null;
    }

    private FrameLayout getSelectedMask(String name) {
        int resourceId = getResources().getIdentifier(name, "id", getPackageName());
        if (resourceId != 0) {
            FrameLayout frameLayout = (FrameLayout) findViewById(resourceId);
            if (frameLayout != null) {
                return frameLayout;
            }
            return null;
        }
        return null;
    }

    /**
     * Static so it can run without an instance. It needs mActivity to be set first. Selection
     * frames are named "ll_selection" plus the image number, for example ll_selection2.
     */
    private static LinearLayout getSelectionFrame(int fSelectionFrame) {
        Log.e("getSelectionFrame: ", "fSelectionFrame ==> " + fSelectionFrame);
        int resourceId = mActivity.getResources().getIdentifier("ll_selection" + fSelectionFrame, "id", mActivity.getPackageName());
        if (resourceId != 0) {
            LinearLayout frameLayout = (LinearLayout) mActivity.findViewById(resourceId);
            if (frameLayout != null) {
                return frameLayout;
            }
            return null;
        }
        return null;
    }

    /**
     * Skips null and already recycled bitmaps. A recycled bitmap can no longer be drawn.
     */
    private void freeBitmapMemory(Bitmap mBitmap) {
        if (mBitmap != null && !mBitmap.isRecycled()) {
            mBitmap.recycle();
        }
    }

    /**
     * The three init methods only append. Their call order decides which rectangle belongs to
     * images 1, 2 and 3, because initSubFrame reads entry mSelectedImage - 1.
     */
    private void initImage1dimen(int x, int y, int width, int height) {
        mListDimenFrame.add(new DimensionsModel(x, y, width, height));

    }

    private void initImage2Dimen(int x, int y, int width, int height) {
        mListDimenFrame.add(new DimensionsModel(x, y, width, height));
    }

    private void initImage3Dimen(int x, int y, int width, int height) {
        mListDimenFrame.add(new DimensionsModel(x, y, width, height));
    }

    private Drawable getMaskableDrawable(String name) {

        // Reads a hidden file named "." + name + ".png" in the cache directory; for name "mask1"
        // that is ".mask1.png". Drawable.createFromPath gives null when the file cannot be
        // decoded.
        Drawable mDrawable = Drawable.createFromPath(mDirAppCachePath + "/" + "." + name + ".png");
        System.gc();
        return mDrawable;

    }

    /**
     * Null and empty lists are left as they are.
     */
    private void freeUpList(ArrayList<DimensionsModel> array) {

        if (array != null && array.size() > 0) {
            array.clear();
        }
    }

    /**
     * Cancels any running frame download, then reports failure. Java's File.delete removes a
     * directory only when it is empty. The toast and dialog run through runOnUiThread, so this may
     * be called from a background thread.
     */
    private void failedDownload() {

        if (mDirAppCachePath != null && mDirAppCachePath.exists()) {
            mDirAppCachePath.delete();
        }


        if (framesDownloadTask != null) {
            framesDownloadTask.cancel(true);
            framesDownloadTask = null;
        }

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getApplicationContext(), getString(R.string.download_failed), Toast.LENGTH_SHORT).show();
                // The dialog calls are wrapped because the dialog may not be showing.
                try {
                    pDialog.setProgress(0);
                    dismissDialog(0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void initSubFrame() {

        Log.e("initSubFrame", "isFromStart --> " + Share.isFromStart);
        Log.e("initSubFrame", "isFromPickup --> " + Share.isFromPickup);
        // Both branches put the mask and the selection outline on the same scaled rectangle.
        if (Share.isFromStart || Share.isFromPickup) {

            LinearLayout mSelection = getSelectionFrame(mSelectedImage);
            String maskableTag = "maskable_fl_" + mSelectedFrameNo + "_" + mSelectedImage;
            Log.e("initSubFrame: ", "maskable_fl ==> " + maskableTag);
            FrameLayout mMaskableFrame = getSelectedMask(maskableTag);

            // Dimensions are stored for a 480-wide design. Every value, height included, is scaled
            // by device_width so the aspect ratio holds. For example, device_width 1080 and x 120
            // gives 1080 * 120 / 480 = 270.
            frame1_x = (device_width * mListDimenFrame.get(mSelectedImage - 1).getX()) / 480;
            frame1_y = (device_width * mListDimenFrame.get(mSelectedImage - 1).getY()) / 480;
            frame1_width = (device_width * mListDimenFrame.get(mSelectedImage - 1).getWidth()) / 480;
            frame1_height = (device_width * mListDimenFrame.get(mSelectedImage - 1).getHeight()) / 480;

            // Expects the mask view for this frame and image to be a MaskableFrameLayout1.
            MaskableFrameLayout1 maskableLayout = (MaskableFrameLayout1) mMaskableFrame;
            maskableLayout.getLayoutParams().width = (int) frame1_width;
            maskableLayout.getLayoutParams().height = (int) frame1_height;

            maskableLayout.setX(frame1_x);
            maskableLayout.setY(frame1_y);

            // The selection outline matches the mask's size and position so it frames the same
            // area.
            mSelection.getLayoutParams().width = (int) frame1_width;
            mSelection.getLayoutParams().height = (int) frame1_height;

            mSelection.setX(frame1_x);
            mSelection.setY(frame1_y);


        } else {

            String maskableTag = "maskable_fl_" + mSelectedFrameNo + "_" + mSelectedImage;
            FrameLayout mMaskableFrame = getSelectedMask(maskableTag);
            LinearLayout mSelection = getSelectionFrame(mSelectedImage);

            frame1_x = (device_width * mListDimenFrame.get(mSelectedImage - 1).getX()) / 480;
            frame1_y = (device_width * mListDimenFrame.get(mSelectedImage - 1).getY()) / 480;
            frame1_width = (device_width * mListDimenFrame.get(mSelectedImage - 1).getWidth()) / 480;
            frame1_height = (device_width * mListDimenFrame.get(mSelectedImage - 1).getHeight()) / 480;

            MaskableFrameLayout1 maskableLayout = (MaskableFrameLayout1) mMaskableFrame;
            maskableLayout.getLayoutParams().width = (int) frame1_width;
            maskableLayout.getLayoutParams().height = (int) frame1_height;

            maskableLayout.setX(frame1_x);
            maskableLayout.setY(frame1_y);

            mSelection.getLayoutParams().width = (int) frame1_width;
            mSelection.getLayoutParams().height = (int)frame1_height;

            mSelection.setX(frame1_x);
            mSelection.setY(frame1_y);
        }

    }

    /**
     * Reads only the last character of the tag as the image number. A tag ending in "3" gives 3;
     * one ending in "12" gives 2. Returns 1 when the tag has no id or the view is not in the
     * layout.
     */
    private static int getSelectedImage() {
        int resourceId = mActivity.getResources().getIdentifier(selected_subframe_tag, "id", mActivity.getPackageName());
        int mSelectedImage = 1;
        if (resourceId != 0) {

            ImageView imageView = (ImageView) mActivity.findViewById(resourceId);
            if (imageView != null) {

                mSelectedImage = Integer.parseInt(selected_subframe_tag.substring(selected_subframe_tag.length() - 1));
            }
        }
        return mSelectedImage;
    }

    /**
     * Hides every bottom panel so the caller can then show just one.
     */
    private void hideBottomSubMenu() {

        hv_scroll_frame.setVisibility(View.GONE);
        hv_scroll_effects.setVisibility(View.GONE);
        hv_scroll_overlay.setVisibility(View.GONE);
        hv_scroll_symbol.setVisibility(View.GONE);
        ll_row_control.setVisibility(View.GONE);

        hs_collage_overlay.setVisibility(View.GONE);
        hs_collage_bg.setVisibility(View.GONE);
    }

    /**
     * Returns one of two fixed points. When mLeft equals mRight neither branch runs, and the point
     * stays (0, 0).
     */
    private PointF getCurrentMidPoint(int mLeft, int mRight) {
        PointF pointF = new PointF();

        if (mLeft < mRight) {
            pointF.set(163.74966f, 114.92078f);
        } else if (mLeft > mRight) {
            pointF.set(169.73996f, 114.92078f);
        }

        return pointF;
    }


    /**
     * Each of fl_1 up to fl_(mframes.length + online_frames_no) must exist in the layout.
     * getSubFrames returns null for a missing one.
     */
    private void hideFrames() {
        for (int i = 1; i <= (mframes.length + online_frames_no); i++) {
            getSubFrames("fl_" + i).setVisibility(View.GONE);
        }
    }

    /**
     * Must run after the layout is set, because it caches views into static fields. The collage
     * overlay and background buttons are hidden on this screen.
     */
    private void findViews() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_save = (ImageView) findViewById(R.id.iv_save);
        iv_image_swap = (ImageView) findViewById(R.id.iv_image_swap);
        main_layout = (RelativeLayout) findViewById(R.id.main_layout);
        iv_frame = (ImageView) findViewById(R.id.iv_frame);
        iv_collage_overlay = (ImageView) findViewById(R.id.iv_collage_overlay);
        stickerView = (StickerView) findViewById(R.id.stickerView);
        ll_cancel = (LinearLayout) findViewById(R.id.ll_cancel);
        iv_cancel = (ImageView) findViewById(R.id.iv_cancel);
        ll_overlay_opacity = (LinearLayout) findViewById(R.id.ll_overlay_opacity);
        sb_opacity = (AppCompatSeekBar) findViewById(R.id.sb_opacity);
        tv_progress = (TextView) findViewById(R.id.tv_progress);
        ll_zoom = (LinearLayout) findViewById(R.id.ll_zoom);
        sb_zoom = (AppCompatSeekBar) findViewById(R.id.sb_zoom);
        tv_zoom = (TextView) findViewById(R.id.tv_zoom);
        ll_menu = (LinearLayout) findViewById(R.id.ll_menu);
        rl_background = (RelativeLayout) findViewById(R.id.rl_background);

        iv_gallery = (ImageView) findViewById(R.id.iv_gallery);
        iv_frames = (ImageView) findViewById(R.id.iv_frames);
        iv_effect = (ImageView) findViewById(R.id.iv_effect);
        iv_overlay = (ImageView) findViewById(R.id.iv_overlay);
        iv_symbol = (ImageView) findViewById(R.id.iv_symbol);

        iv_add_text = (ImageView) findViewById(R.id.iv_add_text);
        iv_control = (ImageView) findViewById(R.id.iv_control);
        iv_menu_collage_overlay = (ImageView) findViewById(R.id.iv_menu_collage_overlay);
        iv_collage_bg = (ImageView) findViewById(R.id.iv_collage_bg);

        iv_menu_collage_overlay.setVisibility(View.GONE);
        iv_collage_bg.setVisibility(View.GONE);

        hv_scroll_frame = (HorizontalScrollView) findViewById(R.id.hv_scroll_frame);
        ll_row_frame = (LinearLayout) findViewById(R.id.ll_row_frame);

        hv_scroll_effects = (HorizontalScrollView) findViewById(R.id.hv_scroll_effects);
        ll_row_effects = (LinearLayout) findViewById(R.id.ll_row_effects);

        hv_scroll_overlay = (HorizontalScrollView) findViewById(R.id.hv_scroll_overlay);
        ll_row_overlay = (LinearLayout) findViewById(R.id.ll_row_overlay);

        hv_scroll_symbol = (HorizontalScrollView) findViewById(R.id.hv_scroll_symbol);
        ll_row_sticker = (LinearLayout) findViewById(R.id.ll_row_sticker);

        ll_row_control = (LinearLayout) findViewById(R.id.ll_row_control);
        iv_control_left = (ImageView) findViewById(R.id.iv_control_left);
        iv_control_top = (ImageView) findViewById(R.id.iv_control_top);
        iv_control_bottom = (ImageView) findViewById(R.id.iv_control_bottom);
        iv_control_right = (ImageView) findViewById(R.id.iv_control_right);

        hs_collage_overlay = (HorizontalScrollView) findViewById(R.id.hs_collage_overlay);
        ll_row_collage_overlay = (LinearLayout) findViewById(R.id.ll_row_collage_overlay);
        hs_collage_bg = (HorizontalScrollView) findViewById(R.id.hs_collage_bg);
        ll_row_collage_bg = (LinearLayout) findViewById(R.id.ll_row_collage_bg);

        iv_reset = (ImageView) findViewById(R.id.iv_reset);

    }

    private ImageView getSubFrameImage(String name) {

        int resourceId = getResources().getIdentifier(name, "id", getPackageName());
        if (resourceId != 0) {
            ImageView imageView = (ImageView) findViewById(resourceId);
            if (imageView != null) {
                return imageView;
            }
            return null;
        }
        return null;
    }

    /**
     * getIdentifier returns 0 for an unknown name. -1 is returned only when the lookup throws.
     */
    private int getResourceId(String name) {
        try {
            return getResources().getIdentifier(name, "drawable", getPackageName());
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }

    }

}
