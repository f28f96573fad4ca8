package com.zenroro.locket.photo.frame.couple.activity.singleLocket;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatSeekBar;
import com.zenroro.locket.photo.frame.couple.R;
import com.zenroro.locket.photo.frame.couple.activity.CropImageActivity;
import com.zenroro.locket.photo.frame.couple.activity.StickerActivity;
import com.zenroro.locket.photo.frame.couple.common.Share;
import com.zenroro.locket.photo.frame.couple.custom.DisplayMetricsHandler;
import com.zenroro.locket.photo.frame.couple.custom.SelectableRoundedImageView;
import com.mvc.imagepicker.ImagePicker;
import java.io.File;
import java.util.ArrayList;

/**
 * Editor screen for a single locket. Most state is static, so static methods such as showSelection
 * can reach the views, and it outlives any one instance until cleanAll runs.
 */
@SuppressLint("StaticFieldLeak")
public class SingleLocketSetupActivity extends AppCompatActivity implements
        View.OnClickListener {

    public static Activity mActivity;



    private String filename = "bitmap.png";
    /**
     * One-based. Lists kept per image are read at mSelectedImage - 1, so image 1 uses index 0.
     */
    private static int mSelectedCollage = 1;
    private static int mSelectedImage = 1;

    private static LinearLayout ll_menu, ll_zoom;
    private static LinearLayout ll_row_effects;
    private static LinearLayout ll_row_overlay;

   @SuppressLint("StaticFieldLeak")
    private static LinearLayout ll_overlay_opacity;
    private static HorizontalScrollView hv_scroll_frame;
    private static HorizontalScrollView hv_scroll_symbol;
    private static HorizontalScrollView hv_scroll_effects;
    private static HorizontalScrollView hv_scroll_overlay;
    private static HorizontalScrollView hs_collage_bg;
    private static HorizontalScrollView hs_collage_overlay;
    private static ImageView iv_effect;

    private static LinearLayout ll_row_control;
   @SuppressLint("StaticFieldLeak")
    private static LinearLayout ll_cancel;
   @SuppressLint("StaticFieldLeak")
    private static ImageView iv_cancel;
    private AsyncTask save_task;

    private static RelativeLayout rl_background;

    public static String selected_subframe_tag = "";
    public static String temp_selected_subframe = "";

    private static float frame1_width, frame2_width, frame3_width;
    private static float frame1_height, frame2_height, frame3_height;
    private static float frame1_x, frame2_x, frame3_x;
    private static float frame1_y, frame2_y, frame3_y;

    private static AppCompatSeekBar sb_zoom;
    /**
     * Zoom, effect and overlay choices are kept per image, with one entry for each image, in image
     * order.
     */
    private static ArrayList<Integer> mLstSelectedZoom = new ArrayList<>();
    private static boolean mIsZoomFromImgSelect = false;

    private static ArrayList<Integer> mLstSelectedEffect = new ArrayList<>();

    private static AppCompatSeekBar sb_opacity;
    private static ArrayList<Integer> mLstSelectedOverlay = new ArrayList<>();
    private static ArrayList<Integer> mLstSelectedOverlayOpacity = new ArrayList<>();

    private ArrayList<Bitmap> mLstFinalImage = new ArrayList<>();
    private Animation bottomDown;
    private static boolean isFromImgSelection = false;



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("onActivityResult: ", "requestCode ==> " + requestCode);
        // Request 234 is the picker result. A file that exists on disk is added to
        // Share.selected_image_list and then cropped with request 2. A null uri or a missing file
        // starts nothing.
        if (resultCode == RESULT_OK && requestCode == 234) {
            // Cleared before the picked image is read, so the crop screen does not see a value
            // left from earlier.
            Share.imageUrl = null;
            Uri uri = ImagePicker.getImageFromResult(this, requestCode, resultCode, data);
            if (uri != null) {
                Log.e("MainActivity", "captureUri  " + uri.getPath());
            }


            if (uri != null) {
                File file = new File(uri.getPath());
                if (file.exists()) {
                    Share.selected_image_list.add(file.getAbsolutePath());
                    Log.e("MainActivity", "Share.selected_image_list  " + Share.selected_image_list.size());
                    Intent intent = new Intent(SingleLocketSetupActivity.this, CropImageActivity.class);
                    intent.putExtra("from", "singleLocket");
                    intent.putExtra("isFromStart", false);
                    startActivityForResult(intent, 2);
                }
            }

        }

        // A canceled crop (request 2) runs ReplaceImage. This check is separate from the 234
        // branch, so it also runs when no picker result came first.
        if (requestCode == 2 && resultCode == RESULT_CANCELED) {
            new ReplaceImage().execute();
        }
    }

    /**
     * Assumes the parent is a LinearLayout; any other parent type throws ClassCastException.
     * Removes every child of that parent, not only this view.
     */
    public void RemoveParent(View view) {
        LinearLayout layout = (LinearLayout) view.getParent();
        if (layout != null && layout.getChildCount() > 0) {
            layout.removeAllViews();
        }
    }

    @Override
    public void onBackPressed() {

        // Asks for confirmation first. Only "yes" runs cleanAll and finishes, with the slide
        // reversed.
        final Dialog dialog = new Dialog(mActivity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_confirmation);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        Button btn_no = dialog.findViewById(R.id.btn_no);
        Button btn_yes = dialog.findViewById(R.id.btn_yes);
        View upperView = dialog.findViewById(R.id.upper_view);
        upperView.setVisibility(View.GONE);

        btn_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        btn_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                cleanAll();
                finish();
                overridePendingTransition(R.anim.left_in, R.anim.right_out);
            }
        });

        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        // Dialog width is 90% of the screen, for example 1080 px gives 972.
        window.setLayout((int) (DisplayMetricsHandler.getScreenWidth() * 0.9), WindowManager.LayoutParams.WRAP_CONTENT);

        // Not shown while the activity is finishing or when this dialog is already up.
        if (!mActivity.isFinishing() && !dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * Each show*Row method follows the same steps: the background slides up, the menu slides down
     * and is hidden, and cancel slides up. This one also leaves the zoom bar visible. bottomDown
     * is reused for each animation.
     */
    private void showControlViewRow() {
        ll_row_control.setVisibility(View.VISIBLE);
        rl_background.setVisibility(View.VISIBLE);
        bottomDown = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bottom_up);
        rl_background.startAnimation(bottomDown);
        bottomDown = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bottom_down);
        ll_menu.startAnimation(bottomDown);
        ll_menu.setVisibility(View.GONE);
        ll_overlay_opacity.setVisibility(View.INVISIBLE);
        ll_zoom.setVisibility(View.VISIBLE);
        ll_cancel.setVisibility(View.VISIBLE);
        bottomDown = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bottom_up);
        ll_cancel.startAnimation(bottomDown);
    }

    private void showEffectViewRow() {
        hv_scroll_effects.setVisibility(View.VISIBLE);
        rl_background.setVisibility(View.VISIBLE);
        bottomDown = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bottom_up);
        rl_background.startAnimation(bottomDown);
        bottomDown = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bottom_down);
        ll_menu.startAnimation(bottomDown);
        ll_menu.setVisibility(View.GONE);
        ll_overlay_opacity.setVisibility(View.INVISIBLE);
        ll_zoom.setVisibility(View.INVISIBLE);
        ll_cancel.setVisibility(View.VISIBLE);
        bottomDown = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bottom_up);
        ll_cancel.startAnimation(bottomDown);
    }

    /**
     * Unlike the other rows, this animates iv_cancel instead of ll_cancel and leaves ll_zoom
     * untouched.
     */
    private void showSymbolViewRow() {
        hv_scroll_symbol.setVisibility(View.VISIBLE);
        rl_background.setVisibility(View.VISIBLE);
        bottomDown = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bottom_up);
        rl_background.startAnimation(bottomDown);
        bottomDown = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bottom_down);
        ll_menu.startAnimation(bottomDown);
        ll_menu.setVisibility(View.GONE);
        ll_overlay_opacity.setVisibility(View.INVISIBLE);
        ll_cancel.setVisibility(View.VISIBLE);
        bottomDown = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bottom_up);
        iv_cancel.startAnimation(bottomDown);
    }

    private void showFramesViewRow() {
        hv_scroll_frame.setVisibility(View.VISIBLE);
        rl_background.setVisibility(View.VISIBLE);
        bottomDown = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bottom_up);
        rl_background.startAnimation(bottomDown);
        bottomDown = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bottom_down);
        ll_menu.startAnimation(bottomDown);
        ll_menu.setVisibility(View.GONE);
        ll_overlay_opacity.setVisibility(View.INVISIBLE);
        ll_zoom.setVisibility(View.INVISIBLE);
        ll_cancel.setVisibility(View.VISIBLE);
        bottomDown = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bottom_up);
        ll_cancel.startAnimation(bottomDown);
    }

    private void showCollageBGRow() {
        hs_collage_bg.setVisibility(View.VISIBLE);
        rl_background.setVisibility(View.VISIBLE);
        bottomDown = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bottom_up);
        rl_background.startAnimation(bottomDown);
        bottomDown = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bottom_down);
        ll_menu.startAnimation(bottomDown);
        ll_menu.setVisibility(View.GONE);
        ll_overlay_opacity.setVisibility(View.INVISIBLE);
        ll_zoom.setVisibility(View.INVISIBLE);
        ll_cancel.setVisibility(View.VISIBLE);
        bottomDown = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bottom_up);
        ll_cancel.startAnimation(bottomDown);
    }

    private void showCollageOverlayRow() {
        hs_collage_overlay.setVisibility(View.VISIBLE);
        rl_background.setVisibility(View.VISIBLE);
        bottomDown = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bottom_up);
        rl_background.startAnimation(bottomDown);
        bottomDown = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bottom_down);
        ll_menu.startAnimation(bottomDown);
        ll_menu.setVisibility(View.GONE);
        ll_overlay_opacity.setVisibility(View.INVISIBLE);
        ll_zoom.setVisibility(View.INVISIBLE);
        ll_cancel.setVisibility(View.VISIBLE);
        bottomDown = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bottom_up);
        ll_cancel.startAnimation(bottomDown);
    }

    private void showOverlayViewRow() {
        hv_scroll_overlay.setVisibility(View.VISIBLE);
        rl_background.setVisibility(View.VISIBLE);
        bottomDown = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bottom_up);
        rl_background.startAnimation(bottomDown);
        bottomDown = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bottom_down);
        ll_menu.startAnimation(bottomDown);
        ll_menu.setVisibility(View.GONE);
        ll_overlay_opacity.setVisibility(View.VISIBLE);
        ll_zoom.setVisibility(View.INVISIBLE);
        ll_cancel.setVisibility(View.VISIBLE);
        bottomDown = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bottom_up);
        ll_cancel.startAnimation(bottomDown);

        // Overlay index 0 for the current image turns the opacity control off.
        if (mLstSelectedOverlay.get(mSelectedImage - 1) == 0)
            setOverlayOpacityEnabled(false);
        else
            setOverlayOpacityEnabled(true);
    }

    /**
     * The last character of the tag must be the frame number, 1 to 3. An empty tag throws
     * StringIndexOutOfBoundsException, and a non-digit throws NumberFormatException.
     */
    public static void showSelection(String mTempImg) {

        selected_subframe_tag = mTempImg;

        String mTemp = mTempImg.substring(mTempImg.length() - 1);

        Log.e("showSelection", "temp --> " + mTemp);


        //reset every selection frame to a transparent border
        for (int i = 1; i <= mSelectedCollage; i++) {
            // Clears the red border from every frame up to mSelectedCollage before marking the
            // tapped one.
            getSelectionFrame(i).setBackgroundResource(R.drawable.transparent_border);
        }

        LinearLayout ll_frame = getSelectionFrame(Integer.parseInt(mTemp));

        switch (mTemp) {
            case "1":
                // The width is truncated before adding, for example 200.7 gives 200 + 8 = 208. The
                // frame is also moved up and left by 2.57, so 100 becomes 97.43.
                ll_frame.getLayoutParams().width = (int) frame1_width + 8;
                ll_frame.getLayoutParams().height = (int) frame1_height + 8;

                ll_frame.setX((float) ((double) (frame1_x) - 2.57));
                ll_frame.setY((float) ((double) (frame1_y) - 2.57));

                break;
            case "2":
                ll_frame.getLayoutParams().width = (int) frame2_width + 8;
                ll_frame.getLayoutParams().height = (int) frame2_height + 8;

                ll_frame.setX((float) ((double) (frame2_x) - 2.57));
                ll_frame.setY((float) ((double) (frame2_y) - 2.57));

                break;
            case "3":
                ll_frame.getLayoutParams().width = (int) frame3_width + 8;
                ll_frame.getLayoutParams().height = (int) frame3_height + 8;

                ll_frame.setX((float) ((double) (frame3_x) - 2.57));
                ll_frame.setY((float) ((double) (frame3_y) - 2.57));
                break;

        }

        ll_frame.setPadding(1, 1, 1, 1);
        ll_frame.setBackgroundResource(R.drawable.red_border);


        //set Overlay selection on new page
        if (!(rl_background.getVisibility() != View.VISIBLE || hv_scroll_overlay.getVisibility() != View.VISIBLE)) {
            // Set before setProgress, so the flag is already true if the seek bar's change
            // listener runs during that call.
            isFromImgSelection = true;
            int mTempOverlay = mLstSelectedOverlay.get(mSelectedImage - 1);  //selected overlay
            sb_opacity.setProgress(mLstSelectedOverlayOpacity.get(mSelectedImage - 1));

            // Here the opacity control depends on the stored opacity being above 0, not on the
            // overlay index as in showOverlayViewRow.
            if (mLstSelectedOverlayOpacity.get(mSelectedImage - 1) > 0)
                setOverlayOpacityEnabled(true);
            else
                setOverlayOpacityEnabled(false);

            for (int k = 0; k < ll_row_overlay.getChildCount(); k++) {

                View mframe = ll_row_overlay.getChildAt(k);
                SelectableRoundedImageView mSelectedBorder = mframe.findViewById(R.id.iv_border);

                // Child position k matches the stored overlay index.
                if (mTempOverlay == k) {
                    mSelectedBorder.setBackgroundResource(R.drawable.selected_item_border);
                } else {
                    mSelectedBorder.setBackgroundResource(R.drawable.frame_border);
                }
            }


        } else if (rl_background.getVisibility() == View.VISIBLE && hv_scroll_effects.getVisibility() == View.VISIBLE) {

            // Runs only when a different frame was tapped before. temp_selected_subframe still
            // holds the previous tag until the last line of this method.
            if (!temp_selected_subframe.equals("")) {
                if (!temp_selected_subframe.equals(mTempImg)) {
                    // Cancel then effect closes and reopens the effect row for the newly chosen
                    // frame.
                    iv_cancel.performClick();
                    iv_effect.performClick();

                    int selected_item = mLstSelectedEffect.get(mSelectedImage - 1);
                    Log.e("showSelection: ", "temp --> " + mTemp + " selected_item --> " + selected_item);
                    for (int k = 0; k < ll_row_effects.getChildCount(); k++) {

                        View mframe = ll_row_effects.getChildAt(k);
                        SelectableRoundedImageView mSelectedBorder = mframe.findViewById(R.id.iv_border);

                        if (selected_item == k) {
                            mSelectedBorder.setBackgroundResource(R.drawable.selected_item_border);
                        } else {
                            mSelectedBorder.setBackgroundResource(R.drawable.frame_border);
                        }


                    }
                }
            }

        } else if (rl_background.getVisibility() == View.VISIBLE && ll_row_control.getVisibility() == View.VISIBLE) {
            mIsZoomFromImgSelect = true;
            // Zoom is read by the tapped frame number, while overlay and effect are read by
            // mSelectedImage.
            sb_zoom.setProgress(mLstSelectedZoom.get(Integer.parseInt(mTemp) - 1));
        }


        temp_selected_subframe = mTempImg;
    }

    /**
     * Draws the chosen overlay over the current image at the seek bar's opacity and saves that
     * opacity for the image. Returns null when no overlay is recorded or when memory runs out.
     * Only OutOfMemoryError is caught.
     */
    public Bitmap get_overlay() {

        try {
            int index = mSelectedImage - 1;
            if (mLstSelectedOverlay != null && mLstSelectedOverlay.size() > 0) {
                // An index beyond mLstFinalImage is not caught here.
                Bitmap bm_image = mLstFinalImage.get(index);
                // create a bitmap for the result
                Bitmap mask = Bitmap.createBitmap(bm_image.getWidth(), bm_image.getHeight(), Bitmap.Config.ARGB_8888);
                // scale the overlay to the size of the image

                Bitmap scaledMask = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), moverlay[mLstSelectedOverlay.get(index)]), bm_image.getWidth(), bm_image.getHeight(), false);

                // Create a canvas to put together the images
                Canvas canvas = new Canvas(mask);
                // Same size as the base image. The overlay is stretched to fit without filtering.
                Paint paint = new Paint();
                //draw the first bitmap
                canvas.drawBitmap(bm_image, 0.f, 0.f, paint);

                Paint paint2 = new Paint();
                // Paint alpha runs from 0 to 255, so progress 128 draws the overlay at about half
                // strength.
                paint2.setAlpha(sb_opacity.getProgress());
                //draw the overlay
                canvas.drawBitmap(scaledMask, 0.f, 0.f, paint2);
                // An empty list gets its first entry added at index 0. Otherwise the entry for
                // this image is replaced.
                if (mLstSelectedOverlayOpacity != null && mLstSelectedOverlayOpacity.size() > 0) {
                    mLstSelectedOverlayOpacity.set(index, sb_opacity.getProgress());
                } else {
                    mLstSelectedOverlayOpacity.add(sb_opacity.getProgress());
                }
                // Only the scaled overlay is freed. The returned bitmap belongs to the caller.
                freeBitmapMemory(scaledMask);
                return mask;
            }
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            System.gc();
        }
        return null;
    }

    private void startMasking() {
        // Dimensions must be set before the frame is built from them.
        setFrameDimen();
        setFrame();
    }


    /**
     * Returns a fixed value that does not depend on any state.
     */
    private float spacing() {
        return (float) Math.sqrt(15831.289f);
    }


    private void viewSaveImage() {
        save_task = null;

        Intent intent = new Intent(mActivity, StickerActivity.class);
        // Only the file name is passed, not a path.
        intent.putExtra("image", filename);
        startActivity(intent);
        overridePendingTransition(R.anim.right_in, R.anim.left_out);
    }

}
