package com.zenroro.locket.photo.frame.couple.activity.doubleLocket;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import com.zenroro.locket.photo.frame.couple.widget.CustomImageView;
import com.zenroro.locket.photo.frame.couple.widget.MaskableFrameLayout1;
import com.zenroro.locket.photo.frame.couple.widget.MaskableFrameLayout2;
import com.mvc.imagepicker.ImagePicker;
import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;

/**
 * Many views and flags are static so that the static setOverlayOpacityEnabled can reach them;
 * activity must be assigned before that method runs.
 */
public class SetupActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Divisor for the opacity label: the shown percent is progress * 100 / 90, so 45 shows 50 and
     * 90 shows 100.
     */
    static int maxOpacity = 90;
    public static Activity activity;

    private Animation bottomDown;

    private int width, height;

    public static HorizontalScrollView hv_scroll_effects, hv_scroll_frame, hv_scroll_overlay;
    public static LinearLayout ll_menu, ll_row_overlay, ll_cancel, ll_overlay_opacity, ll_zoom, ll_row_control,ll_row_sticker;
    public static RelativeLayout rl_background;
    public static int overlay_opacity1 = 0, overlay_opacity2 = 0;
    public static int selected_overlay_pos1, selected_overlay_pos2;
    public static AppCompatSeekBar sb_opacity;
    public static TextView tv_progress;
    public static boolean isFromImgSelection;
    private Bitmap bitmap1 = null, bitmap2 = null;
    private Bitmap mTempBitmap1 = null, mTempBitmap2 = null;


    /**
     * Expected count of downloaded frame thumbnails; setThumb marks frames as downloaded only on
     * an exact match, and setTagToAllView tags this many extra frames.
     */
    private int online_frames_no = 40;

    float scale = 1.0F;
    ArrayList<DimensionsModel> dimensionsList = new ArrayList<>();

    /**
     * When starting or returning from the picker, both halves get their masks. Otherwise only the
     * currently selected half changes.
     */
    private void setMasking( MaskableFrameLayout1 maskableFrameLayout1, MaskableFrameLayout2 maskableFrameLayout2, int frameNo1, int frameNo2) {

        Log.e("setMasking", "isFromStart --> " + Share.isFromStart);
        Log.e("setMasking", "isFromPickup --> " + Share.isFromPickup);

        if (Share.isFromStart || Share.isFromPickup) {
            maskableFrameLayout1.setMask(frameNo1);
            maskableFrameLayout2.setMask(frameNo2);
        } else {
            if (isSelectFirstImage()) {
                maskableFrameLayout1.setMask(frameNo1);
            } else {
                maskableFrameLayout2.setMask(frameNo2);
            }
        }

        System.gc();

    }

    /**
     * Same rule as the frame-number overload. An OutOfMemoryError while applying a drawable is
     * logged and followed by a GC request instead of ending the activity.
     */
    private void setMasking( MaskableFrameLayout1 maskableFrameLayout1, MaskableFrameLayout2 maskableFrameLayout2, Drawable drawable1, Drawable drawable2) {

        Log.e("setMasking", "isFromStart --> " + Share.isFromStart);
        Log.e("setMasking", "isFromPickup --> " + Share.isFromPickup);

        try {
            if (Share.isFromStart || Share.isFromPickup) {
                maskableFrameLayout1.setMask(drawable1);
                maskableFrameLayout2.setMask(drawable2);
            } else {
                if (isSelectFirstImage()) {
                    maskableFrameLayout1.setMask(drawable1);
                } else {
                    maskableFrameLayout2.setMask(drawable2);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            System.gc();
        }
    }

    /**
     * Posted to the UI thread, so it may be called from any thread. Disabling also resets the
     * slider to 0, and the label always shows the slider's value after that step.
     */
    public static void setOverlayOpacityEnabled(final boolean isEnabled) {

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.e("opacity: ", "isEnabled --> " + isEnabled);

                if (isEnabled) {
                    Log.e("opacity: ", "Share.isSelectFirstImage --> " + Share.isSelectFirstImage);
                    if (Share.isSelectFirstImage) {
                        Log.e("opacity: ", "overlay_opacity1 --> " + overlay_opacity1);
                        sb_opacity.setProgress(overlay_opacity1);
                    } else {
                        Log.e("opacity: ", "overlay_opacity2 --> " + overlay_opacity2);
                        sb_opacity.setProgress(overlay_opacity2);
                    }
                } else {
                    sb_opacity.setProgress(0);
                }

                tv_progress.setText("" + (sb_opacity.getProgress() * 100) / maxOpacity);

                sb_opacity.setEnabled(isEnabled);
                // Cleared on every call, whichever side or state was applied.
                isFromImgSelection = false;
            }
        });

    }

    private void setOverlayThumbRow() {
        // With no cached overlay thumbnails, the row is built asynchronously. Otherwise the cached
        // views are reused.
        if (Share.view_list_overlay.size() == 0) {
            new setOverlayRowThumb().execute();
        } else {
            ll_row_overlay.removeAllViews();
            showOverlayViewRow();
            for (int i = 0; i < Share.view_list_overlay.size(); i++) {
                // A View can have only one parent, so each cached view is detached from its
                // previous row before addView. Otherwise addView throws IllegalStateException.
                RemoveParent(Share.view_list_overlay.get(i));

                ll_row_overlay.addView(Share.view_list_overlay.get(i));
            }
            int mPosition = 0;
            if (isSelectFirstImage()) {
                mPosition = selected_overlay_pos1;
            } else {
                mPosition = selected_overlay_pos2;
            }
            // Only the child whose index equals the selected overlay position for the current side
            // gets the selected border.
            for (int i = 0; i < ll_row_overlay.getChildCount(); i++) {
                View mTempOverlayPos = ll_row_overlay.getChildAt(i);
                SelectableRoundedImageView mItemBg = mTempOverlayPos.findViewById(R.id.iv_border);
                mItemBg.setBackgroundResource((mPosition == i ? R.drawable.selected_item_border : R.drawable.frame_border));
            }
        }
    }

    /**
     * Item width starts as the action bar height and is replaced for the listed DPI buckets; other
     * buckets keep the action bar height.
     */
    private void setStrickerViews() {
        ll_row_sticker.removeAllViews();

        // Calculate ActionBar mHeight
        TypedValue tv = new TypedValue();
        int mHeight = 0;

        if (getTheme().resolveAttribute(R.attr.actionBarSize, tv, true)) {
            mHeight = TypedValue.complexToDimensionPixelSize(tv.data, getResources()
                    .getDisplayMetrics());
        }

        String dpi = DisplayMetricsHandler.getDPI();

        Log.e("TAG", "Dpi :" + dpi);

        TelephonyManager phoneManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);

        int phoneType = phoneManager.getPhoneType();        //Getting Phone Type
        // A device with no phone radio is treated as a tablet.
        if (phoneType == TelephonyManager.PHONE_TYPE_NONE) {        //Check For Phone Type is Tablet
            Log.e("TAG", "Tablet");
            Share.SYMBOL_FLAG = true;
        } else {                                     //Phone Type is Mobile
            Log.e("TAG", "Mobile");
            Share.SYMBOL_FLAG = false;
        }

        if (dpi.equals("MDPI")) {
            // For example, with a 1080 px wide screen, MDPI gives 270 px and the other listed
            // buckets give 180 px.
            mHeight = Share.screenWidth / 4;
        }
        if (dpi.equals("HDPI")) {
            mHeight = Share.screenWidth / 6;
            Share.HDPI_FLAG = true;
        }
        if (dpi.equals("XHDPI")) {
            mHeight = Share.screenWidth / 6;
        }
        if (dpi.equals("XXHDPI")) {
            mHeight = Share.screenWidth / 6;
        }
        int mImgHeight;
        // Tablets and HDPI get 6% of screen height and the rest get 12%; on a 1920 px tall screen
        // that is 115 px versus 230 px. Each flag is cleared once used, so the next call detects
        // it again.
        if (Share.SYMBOL_FLAG) {
            Share.SYMBOL_FLAG = false;
            mImgHeight = (int) (getResources().getDisplayMetrics().heightPixels * 0.06);
        } else if (Share.HDPI_FLAG) {
            Share.HDPI_FLAG = false;
            mImgHeight = (int) (getResources().getDisplayMetrics().heightPixels * 0.06);
        } else {
            mImgHeight = (int) (getResources().getDisplayMetrics().heightPixels * 0.12);
        }
        for (int i = 0; i < mStickers.length; i++) {
            View inflate = getLayoutInflater()
                    .inflate(R.layout.row_sticker_symbol, null);
            LinearLayout mImgLayout = inflate.findViewById(R.id.ll_row_sticker_layout);
            mImgLayout.getLayoutParams().width = mHeight;
            ImageView mStrickerImg = inflate.findViewById(R.id.iv_row_sticker_item);
            mStrickerImg.getLayoutParams().height = mImgHeight;
            mStrickerImg.setImageResource(mStickers[i]);
            // Copy of the loop index, because the anonymous listener needs a final value.
            final int finalI = i;
            inflate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    redirectActivitySymbol(finalI);
                }
            });
            ll_row_sticker.addView(inflate);
        }
        showSymbolViewRow();
    }

    private void setSubFrame(CustomImageView imageView1, CustomImageView imageView2) {
        Log.e("setSubFrame", "isFromStart --> " + Share.isFromStart);
        Log.e("setSubFrame", "isFromPickup --> " + Share.isFromPickup);

        // Both halves are refreshed only if both edited bitmaps exist; otherwise both fall back to
        // the originals. Scale always resets to 1.
        if (Share.isFromStart || Share.isFromPickup) {
            Log.e("setSubFrame", "mTempBitmap1 --> " + mTempBitmap1);
            Log.e("setSubFrame", "mTempBitmap2 --> " + mTempBitmap2);
            if (mTempBitmap1 != null && mTempBitmap2 != null) {
                imageView1.setImageBitmap(mTempBitmap1);
                imageView2.setImageBitmap(mTempBitmap2);
            } else {
                imageView1.setImageBitmap(bitmap1);
                imageView2.setImageBitmap(bitmap2);
            }
            imageView1.setScaleX(1);
            imageView1.setScaleY(1);
            imageView2.setScaleX(1);
            imageView2.setScaleY(1);
        } else {
            if (isSelectFirstImage()) {
                imageView1.setImageBitmap(mTempBitmap1);
                imageView1.setScaleX(1);
                imageView1.setScaleY(1);
            } else {
                imageView2.setImageBitmap(mTempBitmap2);
                imageView2.setScaleX(1);
                imageView2.setScaleY(1);
            }
        }
        // After any refresh, later calls treat both halves as fresh until a picker option clears
        // this flag again.
        Share.isFromStart = true;


    }

    private void setTagToAllView() {
        // Views are looked up by the name iv_heart_<frame>_<side> and tagged with that same name.
        // Frames run from 1 to local plus online count, with two sides each; for example, 10 local
        // frames give 100 views.
        for (int i = 1; i <= (mframes.length + online_frames_no); i++) {
            for (int j = 1; j <= 2; j++) {
                getSubFrameImage("iv_heart_" + i + "_" + j).setTag("iv_heart_" + i + "_" + j);
            }
        }
    }

    private File[] setThumb() {
        // Stays an empty array when the thumb directory does not exist.
        File[] mSubFramePath = new File[0];

        try {
            File thumbPath = new File(getExternalCacheDir() + "/thumb");
            if (thumbPath.exists()) {
                mSubFramePath = thumbPath.listFiles(new FilenameFilter() {
                    public boolean accept(File dir, String name) {
                        // The suffix match is case-sensitive.
                        return name.endsWith(".jpg") || name.endsWith(".jpeg") ||
                                name.endsWith(".png");
                    }
                });
            }

            Log.e("TAG", "all Thumb file size:==>" + mSubFramePath.length);

            // The download flag is true only when exactly online_frames_no images are present, so
            // a partial or larger set counts as not downloaded.
            if (mSubFramePath != null && mSubFramePath.length == online_frames_no)
                SharedPrefs.savePref(getApplicationContext(), "is_frames_download", true);
            else
                SharedPrefs.savePref(getApplicationContext(), "is_frames_download", false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mSubFramePath;
    }

    private void showCameraGalleryDialog() {
        final Dialog pictureDialog = new Dialog(this);
        pictureDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        pictureDialog.setContentView(R.layout.dlg_camera_gallery);
        pictureDialog.getWindow().setLayout(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        pictureDialog.setCancelable(true);
        pictureDialog.setCanceledOnTouchOutside(true);
        // The dialog is not shown on a finishing activity, since showing it could fail on a dead
        // window.
        if (!activity.isFinishing()) {
            pictureDialog.show();
        }

        // Records which half the picked image will replace before the picker changes screens.
        Share.isSelectFirstImage = isSelectFirstImage();

        pictureDialog.findViewById(R.id.tv_camera).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pictureDialog.cancel();
                // Both options mark the next refresh as coming from the picker.
                Share.isFromStart = false;
                Share.isFromPickup = true;
                ImagePicker.pickImage(SetupActivity.activity, true);
            }
        });

        pictureDialog.findViewById(R.id.tv_gallery).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pictureDialog.cancel();
                Share.isFromStart = false;
                Share.isFromPickup = true;
                // Gallery selection starts empty and accepts one image.
                Share.neededImages = 1;

                Share.selected_image_list.clear();
                Share.clickcount = 0;

                Intent intent = new Intent(activity, PhotoPickupActivity.class);
                intent.putExtra("from", "doubleLocket");
                intent.putExtra("start", false);
                startActivity(intent);

            }
        });
    }

    private void showControlViewRow() {
        ll_row_control.setVisibility(View.VISIBLE);

        // All the show*ViewRow methods follow the same order. The background slides up, the menu
        // slides down and is hidden, then the cancel bar slides up. The one field is reused for
        // each animation after the previous one has started.
        rl_background.setVisibility(View.VISIBLE);
        bottomDown = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.bottom_up);
        rl_background.startAnimation(bottomDown);
        bottomDown = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.bottom_down);
        ll_menu.startAnimation(bottomDown);
        ll_menu.setVisibility(View.GONE);
        ll_overlay_opacity.setVisibility(View.INVISIBLE);
        // Only the control row shows the zoom bar.
        ll_zoom.setVisibility(View.VISIBLE);

        ll_cancel.setVisibility(View.VISIBLE);
        bottomDown = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.bottom_up);
        ll_cancel.startAnimation(bottomDown);
    }

    private void showEffectViewRow() {
        hv_scroll_effects.setVisibility(View.VISIBLE);

        rl_background.setVisibility(View.VISIBLE);
        bottomDown = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.bottom_up);
        rl_background.startAnimation(bottomDown);
        bottomDown = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.bottom_down);
        ll_menu.startAnimation(bottomDown);
        ll_menu.setVisibility(View.GONE);
        ll_overlay_opacity.setVisibility(View.INVISIBLE);
        ll_zoom.setVisibility(View.INVISIBLE);
        ll_cancel.setVisibility(View.VISIBLE);
        bottomDown = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.bottom_up);
        ll_cancel.startAnimation(bottomDown);
    }

    private void showFramesViewRow() {
        hv_scroll_frame.setVisibility(View.VISIBLE);

        rl_background.setVisibility(View.VISIBLE);
        bottomDown = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.bottom_up);
        rl_background.startAnimation(bottomDown);
        bottomDown = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.bottom_down);
        ll_menu.startAnimation(bottomDown);
        ll_menu.setVisibility(View.GONE);
        ll_overlay_opacity.setVisibility(View.INVISIBLE);
        ll_zoom.setVisibility(View.INVISIBLE);
        ll_cancel.setVisibility(View.VISIBLE);
        bottomDown = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.bottom_up);
        ll_cancel.startAnimation(bottomDown);
    }

    private void showOverlayViewRow() {
        hv_scroll_overlay.setVisibility(View.VISIBLE);

        rl_background.setVisibility(View.VISIBLE);
        bottomDown = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.bottom_up);
        rl_background.startAnimation(bottomDown);
        bottomDown = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.bottom_down);
        ll_menu.startAnimation(bottomDown);
        ll_menu.setVisibility(View.GONE);
        // Only the overlay row shows the opacity bar.
        ll_overlay_opacity.setVisibility(View.VISIBLE);
        ll_zoom.setVisibility(View.INVISIBLE);
        ll_cancel.setVisibility(View.VISIBLE);
        bottomDown = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.bottom_up);
        ll_cancel.startAnimation(bottomDown);
        if (isSelectFirstImage()) {
            // Without a finished bitmap for the selected side, the slider is left untouched.
            if (Share.final_bitmap1 == null) {
                return;
            }
            Log.e("showOverlayViewRow", "selected_overlay_pos1 --> " + selected_overlay_pos1);
            // Position 0 disables and zeroes the opacity slider; any other position restores the
            // stored opacity for that side.
            if (selected_overlay_pos1 == 0) {
                setOverlayOpacityEnabled(false);
                return;
            }
        } else {
            if (Share.final_bitmap2 == null) {
                return;
            }
            Log.e("showOverlayViewRow", "selected_overlay_pos2 --> " + selected_overlay_pos2);
            if (selected_overlay_pos2 == 0) {
                setOverlayOpacityEnabled(false);
                return;
            }
        }
        setOverlayOpacityEnabled(true);
    }
}
