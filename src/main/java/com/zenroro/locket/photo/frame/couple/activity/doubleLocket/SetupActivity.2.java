package com.zenroro.locket.photo.frame.couple.activity.doubleLocket;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import com.zenroro.locket.photo.frame.couple.R;
import com.zenroro.locket.photo.frame.couple.common.Share;
import com.zenroro.locket.photo.frame.couple.common.SharedPrefs;
import com.zenroro.locket.photo.frame.couple.custom.DisplayMetricsHandler;
import com.zenroro.locket.photo.frame.couple.custom.SelectableRoundedImageView;
import com.zenroro.locket.photo.frame.couple.model.DimensionsModel;
import com.zenroro.locket.photo.frame.couple.sticker.StickerView;
import java.io.File;
import java.util.ArrayList;

public class SetupActivity extends AppCompatActivity implements View.OnClickListener {

    public static boolean isFromImgSelection = false;
    public static boolean isFromItemClick = false;
    public static boolean mIsZoomFromImgSelect = false;
    public static boolean isOpacityApplied1 = false;
    public static String selected_subframe_tag = "";
    public static int selected_efect_id1 = 0, selected_efect_id2 = 0;
    public static boolean isOpacityApplied2 = false;
    public static int overlay_opacity1 = 0, overlay_opacity2 = 0;
    public static int selected_overlay_pos1 = 0, selected_overlay_pos2 = 0;
    public static StickerView stickerView;
    /**
     * These static views and the Activity persist beyond one instance. cleanAll clears activity
     * and empties the rows; the other view references keep pointing at the old views.
     */
    public static Activity activity;
    public static ImageView iv_cancel;
    public static LinearLayout ll_menu;
    public static LinearLayout ll_row_frame;
    public static LinearLayout ll_row_effects;
    public static LinearLayout ll_row_overlay;
    public static RelativeLayout rl_background;
    File downloadDir;
    private int height;
    private ImageView iv_frame;
    private RelativeLayout main_layout;
    private ProgressDialog pDialog;
    private int width;
    private Bitmap bitmap1 = null, bitmap2 = null, mTempBitmap1 = null, mTempBitmap2 = null;
    private Bitmap decoded1 = null, decoded2 = null;
    private boolean isOpenPermissionDial = false;
    private Bitmap bmOut_img = null;
    public Integer[] mframes = {R.drawable.ic_frame1,
            R.drawable.ic_frame2,
            R.drawable.ic_frame3,
            R.drawable.ic_frame4,
            R.drawable.ic_frame5,
            R.drawable.ic_frame6,
            R.drawable.ic_frame7,
            R.drawable.ic_frame8,
            R.drawable.ic_frame9,
            R.drawable.ic_frame10,
            R.drawable.ic_frame11,
            R.drawable.ic_frame12,
            R.drawable.ic_frame13,
            R.drawable.ic_frame14,
            R.drawable.ic_frame15,
            R.drawable.ic_frame16,
            R.drawable.ic_frame17,
            R.drawable.ic_frame18,
            R.drawable.ic_frame19,
            R.drawable.ic_frame20,
    };
    /**
     * This must match the length of mframes, which is 20 entries.
     */
    int offline_frames_no = 20;
    private int online_frames_no = 40;
    private String[] filter_name = {"CONTRAST", "PIXELATION", "HUE", "GAMMA", "GRAYSCALE", "SOBEL_EDGE_DETECTION",
            "POSTERIZE", "FILTER_GROUP", "SATURATION", "VIGNETTE", "SKETCH", "HAZE", "LEVELS_FILTER_MIN"};

    /**
     * Index 0 holds a different drawable from the numbered ones, so overlay_N sits at index N.
     * selected_overlay_pos1 and selected_overlay_pos2 index this array.
     */
    public Integer[] moverlay = {
            R.drawable.group,
            R.drawable.overlay_1,
            R.drawable.overlay_2,
            R.drawable.overlay_3,
            R.drawable.overlay_4,
            R.drawable.overlay_5,
            R.drawable.overlay_6,
            R.drawable.overlay_7,
            R.drawable.overlay_8,
            R.drawable.overlay_9,
            R.drawable.overlay_10,
            R.drawable.overlay_11,
            R.drawable.overlay_12,
            R.drawable.overlay_13,
            R.drawable.overlay_14,
            R.drawable.overlay_15,
            R.drawable.overlay_16,
            R.drawable.overlay_17,
            R.drawable.overlay_18
    };

    private int mOldZoomProgress = 0;
    float minScale = 1f;
    float maxScale = 4f;
    float currentScale = 1f;
    private float mCurrentMidX = 0.0f;
    private float mCurrentMidY = 0.0f;

    public Integer[] mStickers = {
            R.drawable.ic_flower,
            R.drawable.ic_teddy,
            R.drawable.ic_chocolate,
            R.drawable.ic_hearts,
            R.drawable.ic_couple
    };
    /**
     * This is a parallel array to mStickers: the title at index i belongs to the sticker at index
     * i, so both arrays must keep the same order and length.
     */
    public String[] mStickersTitle = {
            "Flower",
            "Teddy",
            "Chocolate",
            "Heart",
            "Couple"
    };

    /**
     * These 60 lists are all released in cleanAll. The names run from dimensions through
     * dimensionsList60, with no dimensionsList1.
     */
    ArrayList<DimensionsModel> dimensions = new ArrayList<>();
    ArrayList<DimensionsModel> dimensionsList2 = new ArrayList<>();
    ArrayList<DimensionsModel> dimensionsList3 = new ArrayList<>();
    ArrayList<DimensionsModel> dimensionsList4 = new ArrayList<>();
    ArrayList<DimensionsModel> dimensionsList5 = new ArrayList<>();
    ArrayList<DimensionsModel> dimensionsList6 = new ArrayList<>();
    ArrayList<DimensionsModel> dimensionsList7 = new ArrayList<>();
    ArrayList<DimensionsModel> dimensionsList8 = new ArrayList<>();
    ArrayList<DimensionsModel> dimensionsList9 = new ArrayList<>();
    ArrayList<DimensionsModel> dimensionsList10 = new ArrayList<>();
    ArrayList<DimensionsModel> dimensionsList11 = new ArrayList<>();
    ArrayList<DimensionsModel> dimensionsList12 = new ArrayList<>();
    ArrayList<DimensionsModel> dimensionsList13 = new ArrayList<>();
    ArrayList<DimensionsModel> dimensionsList14 = new ArrayList<>();
    ArrayList<DimensionsModel> dimensionsList15 = new ArrayList<>();
    ArrayList<DimensionsModel> dimensionsList16 = new ArrayList<>();
    ArrayList<DimensionsModel> dimensionsList17 = new ArrayList<>();
    ArrayList<DimensionsModel> dimensionsList18 = new ArrayList<>();
    ArrayList<DimensionsModel> dimensionsList19 = new ArrayList<>();
    ArrayList<DimensionsModel> dimensionsList20 = new ArrayList<>();
    ArrayList<DimensionsModel> dimensionsList21 = new ArrayList<>();
    ArrayList<DimensionsModel> dimensionsList22 = new ArrayList<>();
    ArrayList<DimensionsModel> dimensionsList23 = new ArrayList<>();
    ArrayList<DimensionsModel> dimensionsList24 = new ArrayList<>();
    ArrayList<DimensionsModel> dimensionsList25 = new ArrayList<>();
    ArrayList<DimensionsModel> dimensionsList26 = new ArrayList<>();
    ArrayList<DimensionsModel> dimensionsList27 = new ArrayList<>();
    ArrayList<DimensionsModel> dimensionsList28 = new ArrayList<>();
    ArrayList<DimensionsModel> dimensionsList29 = new ArrayList<>();
    ArrayList<DimensionsModel> dimensionsList30 = new ArrayList<>();
    ArrayList<DimensionsModel> dimensionsList31 = new ArrayList<>();
    ArrayList<DimensionsModel> dimensionsList32 = new ArrayList<>();
    ArrayList<DimensionsModel> dimensionsList33 = new ArrayList<>();
    ArrayList<DimensionsModel> dimensionsList34 = new ArrayList<>();
    ArrayList<DimensionsModel> dimensionsList35 = new ArrayList<>();
    ArrayList<DimensionsModel> dimensionsList36 = new ArrayList<>();
    ArrayList<DimensionsModel> dimensionsList37 = new ArrayList<>();
    ArrayList<DimensionsModel> dimensionsList38 = new ArrayList<>();
    ArrayList<DimensionsModel> dimensionsList39 = new ArrayList<>();
    ArrayList<DimensionsModel> dimensionsList40 = new ArrayList<>();
    ArrayList<DimensionsModel> dimensionsList41 = new ArrayList<>();
    ArrayList<DimensionsModel> dimensionsList42 = new ArrayList<>();
    ArrayList<DimensionsModel> dimensionsList43 = new ArrayList<>();
    ArrayList<DimensionsModel> dimensionsList44 = new ArrayList<>();
    ArrayList<DimensionsModel> dimensionsList45 = new ArrayList<>();
    ArrayList<DimensionsModel> dimensionsList46 = new ArrayList<>();
    ArrayList<DimensionsModel> dimensionsList47 = new ArrayList<>();
    ArrayList<DimensionsModel> dimensionsList48 = new ArrayList<>();
    ArrayList<DimensionsModel> dimensionsList49 = new ArrayList<>();
    ArrayList<DimensionsModel> dimensionsList50 = new ArrayList<>();
    ArrayList<DimensionsModel> dimensionsList51 = new ArrayList<>();
    ArrayList<DimensionsModel> dimensionsList52 = new ArrayList<>();
    ArrayList<DimensionsModel> dimensionsList53 = new ArrayList<>();
    ArrayList<DimensionsModel> dimensionsList54 = new ArrayList<>();
    ArrayList<DimensionsModel> dimensionsList55 = new ArrayList<>();
    ArrayList<DimensionsModel> dimensionsList56 = new ArrayList<>();
    ArrayList<DimensionsModel> dimensionsList57 = new ArrayList<>();
    ArrayList<DimensionsModel> dimensionsList58 = new ArrayList<>();
    ArrayList<DimensionsModel> dimensionsList59 = new ArrayList<>();
    ArrayList<DimensionsModel> dimensionsList60 = new ArrayList<>();
    private String mode = "frame";
    Dialog dialog = null;
    private DownloadFrames framesDownloadTask = null;
    private int zip_count = 0;
    AlertDialog.Builder alertDialogBuilder = null;
    AlertDialog alertDialog = null;
    private boolean isFromSwap1 = false;
    private boolean isFromSwap2 = false;
    private Bitmap mSaveBmp = null;
    private int mMainLayoutWidth = 0;
    private int mMainLayoutHeight = 0;
    private boolean mIsFromCreate = true;

    /**
     * Order matters: the other frames are hidden before this one is shown. GetImageHeight only
     * schedules the width change for the next pre-draw, so setMaskImage runs before that size is
     * applied.
     */
    private void DisplayFrame(View view) {
        hideFrames();
        view.setVisibility(View.VISIBLE);
        GetImageHeight(view);
        setMaskImage();
    }

    private void GetImageHeight(final View view) {


        Log.e("GetImageHeight: ", "setup else");

        // If the frame has no drawable, the exception is caught and only logged, and the frame's
        // height and width are left unchanged.
        try {
            final int frameWidth = DisplayMetricsHandler.getScreenWidth();

            // Height follows the drawable's aspect ratio at full screen width, rounded up. For
            // example, a 1080 px screen and a 600x800 drawable give ceil(1080 * 800 / 600) = 1440.
            int frameHeight = (int) Math.ceil((float) frameWidth
                    * (float) iv_frame.getDrawable().getIntrinsicHeight()
                    / (float) iv_frame.getDrawable().getIntrinsicWidth());

            iv_frame.getLayoutParams().height = frameHeight;

            ViewTreeObserver vto = iv_frame.getViewTreeObserver();
            vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    // The listener is removed before anything else so the resize runs only once
                    // per GetImageHeight call and not on every later draw pass.
                    iv_frame.getViewTreeObserver().removeOnPreDrawListener(this);
                    int height = iv_frame.getMeasuredHeight();
                    int width = iv_frame.getMeasuredWidth();
                    // keep the frame's aspect ratio when it is taller than the measured width
                    if (frameHeight > width) {
                        // Width is rebuilt from the measured height with the same ratio. For
                        // example, a measured height of 1200 with a 600x800 drawable gives
                        // ceil(1200 * 600 / 800) = 900.
                        width = (int) Math.ceil((float) height
                                * (float) iv_frame.getDrawable().getIntrinsicWidth()
                                / (float) iv_frame.getDrawable().getIntrinsicHeight());
                    }

                    iv_frame.getLayoutParams().width = width;


                    SharedPrefs.save(getApplicationContext(), "frame_width",
                            width);
                    // The stored height is the computed frameHeight, not the measured height that
                    // the layout params below use.
                    SharedPrefs.save(getApplicationContext(), "frame_height",
                            frameHeight);

                    // One params object, centred in the parent, is given to both the frame view
                    // and stickerView, so stickers get the same bounds as the frame.
                    RelativeLayout.LayoutParams paramsImgBorder = new RelativeLayout.LayoutParams(
                            width, height);
                    paramsImgBorder.addRule(RelativeLayout.CENTER_IN_PARENT);

                    view.setLayoutParams(paramsImgBorder);
                    stickerView.setLayoutParams(paramsImgBorder);


                    // Returning true lets the current draw pass go ahead with the new sizes.
                    return true;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }


        System.gc();
    }

    /**
     * The position must equal the child index in ll_row_frame; a value outside that range leaves
     * every item with the plain border. Every child must contain iv_border as a
     * SelectableRoundedImageView, or the cast throws.
     */
    final void SetFrameSelection(int position) {
        removeSelection();
        for (int i = 0; i < ll_row_frame.getChildCount(); i++) {
            ((SelectableRoundedImageView) ll_row_frame.getChildAt(i)
                    .findViewById(R.id.iv_border))
                    .setBackgroundResource(position == i ? R.drawable.selected_item_border
                            : R.drawable.frame_border);
        }
    }


    /**
     * This always returns the same value, about 117.8, and takes no touch input into account.
     */
    private float ZoomInSpacing() {
        return (float) Math.sqrt(13882.13f);
    }

    /**
     * Selecting a photo requires that no stickers are placed and that selected_subframe_tag is not
     * empty. Each refusal shows an alert and returns false.
     */
    private boolean canSelectPhoto() {
        Log.e("canSelectPhoto", "stickerView.getStickerSize() --> " + stickerView.getStickerSize());
        Log.e("canSelectPhoto", "selected_subframe_tag --> " + selected_subframe_tag);
        if (stickerView.getStickerSize() > 0) {

            Share.showAlert(activity, getString(R.string.app_name),
                    getString(R.string.remove_sticker_msg));
            return false;
        } else if (stickerView.getStickerSize() == 0) {

            if (selected_subframe_tag.equals("")) {
                Share.showAlert(activity, getString(R.string.app_name),
                        getString(R.string.select_image));
                return false;
            } else return !selected_subframe_tag.equals("");
        } else {
            // This is reached only if getStickerSize returns a negative value; no alert is shown.
            return !selected_subframe_tag.equals("");
        }


    }

    private void canceledDownload() {

        if (downloadDir != null && downloadDir.exists()) {
            // File.delete removes a directory only when it is empty and reports failure by
            // returning false, not by throwing.
            downloadDir.delete();
        }
        try {


            if (framesDownloadTask != null) {
                framesDownloadTask.cancel(true);


            }
        } catch (Exception ex) {

            ex.printStackTrace();
        }
        Toast.makeText(getApplicationContext(), getString(R.string.download_canceled), Toast.LENGTH_SHORT).show();
        try {
            pDialog.setProgress(0);
            // A null pDialog or an unshown dialog id 0 ends up in the catch; the toast has already
            // been shown by then.
            dismissDialog(0);
        } catch (Exception e) {
            e.printStackTrace();

        }

    }

    /**
     * Mode 1 also asks for CAMERA; any other value checks storage only. The mode is passed as the
     * request code, so the permission result callback gets the same number back.
     */
    private boolean checkAndRequestPermissions(int mode) {

        int permissionWriteExternalStorage = ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);

        if (mode == 1) {
            // any one granted permission is enough to go on
            if (permissionWriteExternalStorage == PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(this,
                    Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(this,
                    Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                Share.isAppOpenAdShow = true;
                return true;
            } else {
                // When a request is launched, the method returns false. The caller has to wait for
                // the result callback instead of going ahead.
                ActivityCompat.requestPermissions(this, new String[]{
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA
                }, mode);

                Share.isAppOpenAdShow = false;
                return false;
            }
        } else {
            if (permissionWriteExternalStorage == PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(this,
                    Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                Share.isAppOpenAdShow = true;
                return true;
            } else {
                ActivityCompat.requestPermissions(this, new String[]{
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE
                }, mode);

                Share.isAppOpenAdShow = false;
                return false;
            }
        }


    }

    /**
     * Everything runs in one try, so an exception at any step skips every step after it. Each
     * bitmap is checked with isRecycled before recycle and then set to null, so calling this twice
     * does not recycle anything twice.
     */
    private void cleanAll() {
        try {

            removeSelection();


            Share.isFromPickup = false;

            if (bitmap1 != null && !bitmap1.isRecycled()) {
                bitmap1.recycle();
                bitmap1 = null;
            }
            if (bitmap2 != null && !bitmap2.isRecycled()) {
                bitmap2.recycle();
                bitmap2 = null;
            }
            if (decoded1 != null && !decoded1.isRecycled()) {
                decoded1.recycle();
                decoded1 = null;
            }
            if (decoded2 != null && !decoded2.isRecycled()) {
                decoded2.recycle();
                decoded2 = null;
            }
            if (bmOut_img != null && !bmOut_img.isRecycled()) {
                bmOut_img.recycle();
                bmOut_img = null;
            }

            if (mTempBitmap1 != null && !mTempBitmap1.isRecycled()) {
                mTempBitmap1.recycle();
                mTempBitmap1 = null;
            }
            if (mTempBitmap2 != null && !mTempBitmap2.isRecycled()) {
                mTempBitmap2.recycle();
                mTempBitmap2 = null;
            }

            // Share.final_bitmap1 and final_bitmap2 are static and shared. After this, any other
            // holder of those references sees recycled bitmaps.
            if (Share.final_bitmap1 != null && !Share.final_bitmap1.isRecycled()) {
                Share.final_bitmap1.recycle();
                Share.final_bitmap1 = null;
            }
            if (Share.final_bitmap2 != null && !Share.final_bitmap2.isRecycled()) {
                Share.final_bitmap2.recycle();
                Share.final_bitmap2 = null;
            }

            stickerView.removeAllViews();
            stickerView.invalidate();

            ll_row_frame.removeAllViews();
            ll_row_effects.removeAllViews();
            ll_row_overlay.removeAllViews();

            main_layout.invalidate();
            rl_background.invalidate();
            iv_cancel.invalidate();

            ll_menu.invalidate();

            // Every dimensions list declared on the class is passed here. A new list needs its own
            // line, or it is skipped on cleanup.
            freeUpList(dimensions);
            freeUpList(dimensionsList2);
            freeUpList(dimensionsList3);
            freeUpList(dimensionsList4);
            freeUpList(dimensionsList5);
            freeUpList(dimensionsList6);
            freeUpList(dimensionsList7);
            freeUpList(dimensionsList8);
            freeUpList(dimensionsList9);
            freeUpList(dimensionsList10);
            freeUpList(dimensionsList11);
            freeUpList(dimensionsList12);
            freeUpList(dimensionsList13);
            freeUpList(dimensionsList14);
            freeUpList(dimensionsList15);
            freeUpList(dimensionsList16);
            freeUpList(dimensionsList17);
            freeUpList(dimensionsList18);
            freeUpList(dimensionsList19);
            freeUpList(dimensionsList20);
            freeUpList(dimensionsList21);
            freeUpList(dimensionsList22);
            freeUpList(dimensionsList23);
            freeUpList(dimensionsList24);
            freeUpList(dimensionsList25);
            freeUpList(dimensionsList26);
            freeUpList(dimensionsList27);
            freeUpList(dimensionsList28);
            freeUpList(dimensionsList29);
            freeUpList(dimensionsList30);
            freeUpList(dimensionsList31);
            freeUpList(dimensionsList32);
            freeUpList(dimensionsList33);
            freeUpList(dimensionsList34);
            freeUpList(dimensionsList35);
            freeUpList(dimensionsList36);
            freeUpList(dimensionsList37);
            freeUpList(dimensionsList38);
            freeUpList(dimensionsList39);
            freeUpList(dimensionsList40);
            freeUpList(dimensionsList41);
            freeUpList(dimensionsList42);
            freeUpList(dimensionsList43);
            freeUpList(dimensionsList44);
            freeUpList(dimensionsList45);
            freeUpList(dimensionsList46);
            freeUpList(dimensionsList47);
            freeUpList(dimensionsList48);
            freeUpList(dimensionsList49);
            freeUpList(dimensionsList50);
            freeUpList(dimensionsList51);
            freeUpList(dimensionsList52);
            freeUpList(dimensionsList53);
            freeUpList(dimensionsList54);
            freeUpList(dimensionsList55);
            freeUpList(dimensionsList56);
            freeUpList(dimensionsList57);
            freeUpList(dimensionsList58);
            freeUpList(dimensionsList59);
            freeUpList(dimensionsList60);


            // Chained assignment resets the effect ids and overlay positions, and the line below
            // resets both opacities, all to 0. These statics outlive the activity, so the next
            // SetupActivity instance would otherwise inherit them.
            selected_efect_id2 = selected_efect_id1 = selected_overlay_pos2 = selected_overlay_pos1 = 0;
            overlay_opacity2 = overlay_opacity1 = 0;
            isOpacityApplied1 = isOpacityApplied2 = isFromImgSelection = isFromItemClick = mIsZoomFromImgSelect = false;


            // Share.selected_image_list and clickcount are static, so they are reset here along
            // with this screen's state.
            Share.selected_image_list.clear();
            Share.clickcount = 0;

            if (pDialog != null && pDialog.isShowing()) {
                try {
                    dismissDialog(0);
                    pDialog.setProgress(0);
                } catch (Exception e) {
                    e.printStackTrace();

                }
            }
            // The static activity is cleared last because the dialog handling above may still run
            // against this instance. Code that reads SetupActivity.activity afterwards gets null.
            activity = null;

            System.gc();

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void createExternalStoragePrivateFile() {

        try {
            getAssets();
            // mkdir creates only the last path element, and it reports failure by returning false
            // without throwing.
            File filesDir = new File(getExternalCacheDir() + "");
            if (!filesDir.exists())
                filesDir.mkdir();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
