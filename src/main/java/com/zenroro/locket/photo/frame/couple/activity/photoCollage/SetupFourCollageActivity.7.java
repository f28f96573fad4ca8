package com.zenroro.locket.photo.frame.couple.activity.photoCollage;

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
import com.zenroro.locket.photo.frame.couple.activity.PhotoPickupActivity;
import com.zenroro.locket.photo.frame.couple.activity.StickerActivity;
import com.zenroro.locket.photo.frame.couple.common.Share;
import com.zenroro.locket.photo.frame.couple.custom.DisplayMetricsHandler;
import com.zenroro.locket.photo.frame.couple.custom.SelectableRoundedImageView;
import com.mvc.imagepicker.ImagePicker;
import java.io.File;
import java.util.ArrayList;

public class SetupFourCollageActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * These are static so the static showSelection can read frame geometry without an activity
     * instance.
     */
    public static float frame1_height;
    public static float frame1_width;
    public static float frame1_x;
    public static float frame1_y;
    public static float frame2_height;
    public static float frame2_width;
    public static float frame2_x;
    public static float frame2_y;
    public static float frame3_height;
    public static float frame3_width;
    public static float frame3_x;
    public static float frame3_y;
    public static float frame4_height;
    public static float frame4_width;
    public static float frame4_x;
    public static float frame4_y;
    private static HorizontalScrollView hs_collage_bg;
    private static HorizontalScrollView hs_collage_overlay;
    private static HorizontalScrollView hv_scroll_effects;
    private static HorizontalScrollView hv_scroll_frame;
    private static HorizontalScrollView hv_scroll_overlay;
    private static HorizontalScrollView hv_scroll_symbol;
    private static ImageView iv_cancel;
    private static ImageView iv_effect;
    private static LinearLayout ll_cancel;
    private static HorizontalScrollView ll_menu;
    private static LinearLayout ll_overlay_opacity;
    private static LinearLayout ll_row_control;
    private static LinearLayout ll_row_effects;
    private static LinearLayout ll_row_overlay;
    private static LinearLayout ll_zoom;
    public static Activity mActivity;
    /**
     * This bounds the border-reset loop in showSelection. It is replaced by the collage count the
     * picker returns.
     */
    private static int mSelectedCollage = 4;
    private static RelativeLayout rl_background;
    private static AppCompatSeekBar sb_opacity;
    private static AppCompatSeekBar sb_zoom;
    public static String selected_subframe_tag = "";
    public static String temp_selected_subframe = "";
    /**
     * Each per-frame list holds one entry per frame at index frame number minus one. An entry must
     * exist for every frame before showSelection or get_overlay reads it, or get throws
     * IndexOutOfBoundsException.
     */
    private static ArrayList<Integer> mLstSelectedZoom = new ArrayList<>();
    private static boolean mIsZoomFromImgSelect = false;
    private static ArrayList<Integer> mLstSelectedEffect = new ArrayList<>();
    private static ArrayList<Integer> mLstSelectedOverlay = new ArrayList<>();
    private static ArrayList<Integer> mLstSelectedOverlayOpacity = new ArrayList<>();
    private static boolean isFromImgSelection = false;
    private Animation bottomDown;
    private AsyncTask save_task;
    private String filename = "bitmap.png";
    private ArrayList<Bitmap> mLstFinalImage = new ArrayList<>();
    /**
     * These are overlay drawable ids, indexed by the values in mLstSelectedOverlay.
     */
    private Integer[] moverlay;

    // Marks the frame whose tag ends in the given digit and syncs the open tool row with it
    public static void showSelection(String tag) {
        selected_subframe_tag = tag;
        // Only the last character of the tag picks the frame, so only frames 1 to 9 can be told
        // apart. A tag ending in "3" gives "3". An empty tag makes substring(-1) throw before
        // anything changes.
        String temp = tag.substring(selected_subframe_tag.length() - 1);
        Log.e("showSelection", "temp --> " + temp);
        // Every frame up to mSelectedCollage is reset to the plain border first, so only the frame
        // chosen below shows red.
        for (int i = 1; i <= mSelectedCollage; i++) {
            getSelectionFrame(i).setBackgroundResource(R.drawable.transparent_border);
        }

        // parseInt throws NumberFormatException when the tag does not end in a digit.
        LinearLayout frame = getSelectionFrame(Integer.parseInt(temp));

        switch (temp) {
            case "1":
                // The highlight box is the frame size cut to whole pixels plus 8, shifted 2.57 up
                // and left. A frame 300.7 wide at x 100 becomes 308 wide at x 97.43.
                frame.getLayoutParams().width = (int) frame1_width + 8;
                frame.getLayoutParams().height = (int) frame1_height + 8;
                frame.setX((float) ((double) frame1_x - 2.57));
                frame.setY((float) ((double) frame1_y - 2.57));
                break;
            case "2":
                frame.getLayoutParams().width = (int) frame2_width + 8;
                frame.getLayoutParams().height = (int) frame2_height + 8;
                frame.setX((float) ((double) frame2_x - 2.57));
                frame.setY((float) ((double) frame2_y - 2.57));
                break;
            case "3":
                frame.getLayoutParams().width = (int) frame3_width + 8;
                frame.getLayoutParams().height = (int) frame3_height + 8;
                frame.setX((float) ((double) frame3_x - 2.57));
                frame.setY((float) ((double) frame3_y - 2.57));
                break;
            case "4":
                frame.getLayoutParams().width = (int) frame4_width + 8;
                frame.getLayoutParams().height = (int) frame4_height + 8;
                frame.setX((float) ((double) frame4_x - 2.57));
                frame.setY((float) ((double) frame4_y - 2.57));
                break;
        }

        frame.setPadding(1, 1, 1, 1);
        frame.setBackgroundResource(R.drawable.red_border);

        if (rl_background.getVisibility() == View.VISIBLE && hv_scroll_overlay.getVisibility() == View.VISIBLE) {
            // This is set before setProgress because setProgress fires the seek bar change
            // listener, and the flag marks the change as coming from a frame selection.
            isFromImgSelection = true;
            // aa is the overlay index stored for this frame. The child at that position in the
            // overlay row gets the selected border.
            int aa = mLstSelectedOverlay.get(getSelectedImage() - 1);
            sb_opacity.setProgress(mLstSelectedOverlayOpacity.get(getSelectedImage() - 1));
            // The opacity control is enabled only when this frame's stored opacity is above zero.
            if (mLstSelectedOverlayOpacity.get(getSelectedImage() - 1) > 0) {
                setOverlayOpacityEnabled(true);
            } else {
                setOverlayOpacityEnabled(false);
            }

            for (int i = 0; i < ll_row_overlay.getChildCount(); i++) {
                View parent = ll_row_overlay.getChildAt(i);
                SelectableRoundedImageView im = (SelectableRoundedImageView) parent.findViewById(R.id.iv_border);
                if (aa == i) {
                    im.setBackgroundResource(R.drawable.selected_item_border);
                } else {
                    im.setBackgroundResource(R.drawable.frame_border);
                }
            }
        } else if (rl_background.getVisibility() == View.VISIBLE && hv_scroll_effects.getVisibility() == View.VISIBLE) {
            if (!temp_selected_subframe.equals("")) {
                // Cancel and effect are replayed only when a different frame is picked after an
                // earlier one. temp_selected_subframe is filled only at the end of this method.
                if (!temp_selected_subframe.equals(tag)) {
                    iv_cancel.performClick();
                    iv_effect.performClick();

                    int selected_item = mLstSelectedEffect.get(getSelectedImage() - 1);
                    Log.e("showSelection: ", "temp --> " + temp + " selected_item --> " + selected_item);
                    for (int i = 0; i < ll_row_effects.getChildCount(); i++) {
                        View parent = ll_row_effects.getChildAt(i);
                        SelectableRoundedImageView im = (SelectableRoundedImageView) parent.findViewById(R.id.iv_border);

                        if (selected_item == i) {
                            im.setBackgroundResource(R.drawable.selected_item_border);
                        } else {
                            im.setBackgroundResource(R.drawable.frame_border);
                        }
                    }
                }
            }
        } else if (rl_background.getVisibility() == View.VISIBLE && ll_row_control.getVisibility() == View.VISIBLE) {
            mIsZoomFromImgSelect = true;
            // The zoom list is indexed by the tag digit, while the overlay and effect lists use
            // getSelectedImage().
            sb_zoom.setProgress(mLstSelectedZoom.get(Integer.parseInt(temp) - 1));
        }
        // This is recorded after syncing so the next call compares against the frame selected
        // before it.
        temp_selected_subframe = tag;
    }


    /**
     * Removes every child of the view's parent, the view itself included. Does nothing when there
     * is no parent or it is already empty.
     */
    public void RemoveParent(View iv_remove) {
        LinearLayout ll = (LinearLayout) iv_remove.getParent();
        if (ll == null || ll.getChildCount() <= 0) {
            return;
        }
        ll.removeAllViews();
    }

    /**
     * Draws the chosen overlay over the selected frame's image at the seek bar opacity. The
     * opacity is saved for that frame, and the new bitmap is returned. Returns null when memory
     * runs out, so callers must check.
     */
    public Bitmap get_overlay() {
        try {
            Bitmap bitmap = mLstFinalImage.get(getSelectedImage() - 1);
            Bitmap overlay = Bitmap.createBitmap(
                    bitmap.getWidth(),
                    bitmap.getHeight(),
                    Bitmap.Config.ARGB_8888);

            // The overlay is stretched to exactly the image's width and height, ignoring its
            // aspect ratio, without filtering.
            Bitmap paintedImage = Bitmap.createScaledBitmap(
                    BitmapFactory.decodeResource(getResources(), moverlay[mLstSelectedOverlay.get(getSelectedImage() - 1)]),
                    bitmap.getWidth(), bitmap.getHeight(), false);

            Canvas vc = new Canvas(overlay);
            vc.drawBitmap(bitmap, 0, 0, new Paint());

            Paint transPaint = new Paint();
            // Paint alpha runs from 0 to 255, so a progress of 128 blends the overlay at about
            // half strength.
            transPaint.setAlpha(sb_opacity.getProgress());

            vc.drawBitmap(paintedImage, 0, 0, transPaint);

            mLstSelectedOverlayOpacity.set(getSelectedImage() - 1, sb_opacity.getProgress());

            // Only the scaled overlay is freed here. The frame image in mLstFinalImage stays in
            // use.
            freeBitmapMemory(paintedImage);

            return overlay;
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            System.gc();
        }
        return null;
    }

    /**
     * Shows the overlay row. The panel slides up and the main menu slides down and is hidden.
     */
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

        int selectedImage = getSelectedImage();
        // An overlay index of 0 keeps the opacity control disabled when the row opens.
        if (mLstSelectedOverlay.get(selectedImage - 1) == 0) {
            setOverlayOpacityEnabled(false);
        } else {
            setOverlayOpacityEnabled(true);
        }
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

    /**
     * This row leaves ll_zoom as it was and animates only iv_cancel, unlike the other rows.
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

    private float spacing() {
        return (float) Math
                .sqrt(15831.289F);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 2 is the gallery picker opened from the dialog. Its result is accepted only with
        // code 0, RESULT_CANCELED. The collage count changes only if the result carries the
        // "collage" extra.
        if (requestCode == 2 && resultCode == 0) {
            if (data != null) {
                if (data.hasExtra("collage")) {
                    mSelectedCollage = data.getIntExtra("collage", 1);
                }
            }

            Log.e("onActivityResult: ", "mSelectedCollage ==> " + mSelectedCollage);
            new ReplaceImage().execute();
        }
        // 234 is the ImagePicker request. The URI path is treated as a file, and nothing is
        // replaced when no file exists there.
        if (resultCode == RESULT_OK && requestCode == 234) {
            Share.imageUrl = null;
            Uri captureUri = ImagePicker.getImageFromResult(this, requestCode, resultCode, data);
            if (captureUri != null) {
                Log.e("onActivityResult", "captureUri  " + captureUri.getPath());
            }
            if (captureUri != null) {
                File mImgFile = new File(captureUri.getPath());
                Log.e("onActivityResult: ", "file ==> " + mImgFile);
                Log.e("onActivityResult: ", "file exists ==> " + mImgFile.exists());
                if (mImgFile.exists()) {
                    // The list was cleared before picking, so this path becomes its only entry.
                    Share.selected_image_list.add(mImgFile.getAbsolutePath());
                    Log.e("onActivityResult", "Share.selected_image_list  " + Share.selected_image_list.size());
                    new ReplaceImage().execute();
                }
            }
        }
    }

    /**
     * Only the file name is passed to StickerActivity, which loads the image by that name.
     */
    private void viewSaveImage() {
        save_task = null;
        Intent i = new Intent(mActivity, StickerActivity.class);
        i.putExtra("image", filename);
        startActivity(i);
        overridePendingTransition(R.anim.right_in, R.anim.left_out);
    }

    private void startMasking() {
        setFrameDimen();
        setFrame();
    }

    private void showCameraGalleryDialog() {
        Share.isAppOpenAdShow = false;

        final Dialog dialog = new Dialog(this);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dlg_camera_gallery);
        dialog.getWindow().setLayout(-2, -2);

        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        // The dialog is shown only while the activity is not finishing, since showing a dialog on
        // a finishing activity throws BadTokenException.
        if (!mActivity.isFinishing()) {
            dialog.show();
        }

        dialog.findViewById(R.id.tv_camera).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                Share.isAppOpenAdShow = false;
                Share.isFromStart = false;
                Share.isFromPickup = true;
                Share.selected_image_list.clear();
                // This also points the static mActivity back at this instance before the picker
                // starts.
                ImagePicker.pickImage(mActivity = SetupFourCollageActivity.this, "Choose Image");
            }
        });

        dialog.findViewById(R.id.tv_gallery).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                Share.isAppOpenAdShow = false;
                Share.isFromStart = false;
                Share.isFromPickup = true;

                // Asks the picker for exactly one image, which replaces a single frame.
                Share.neededImages = 1;
                Share.selected_image_list.clear();
                Share.clickcount = 0;

                Intent i = new Intent(mActivity, PhotoPickupActivity.class);
                i.putExtra("from", "loveCollage");
                i.putExtra("isFromStart", false);
                i.putExtra("collage", mSelectedCollage);
                startActivityForResult(i, 2);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back asks for confirmation. Only "yes" clears state and finishes, with the reverse slide
        // animation.
        final Dialog dialog1 = new Dialog(mActivity);
        dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog1.setContentView(R.layout.dialog_confirmation);
        dialog1.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        Button btnNo = dialog1.findViewById(R.id.btn_no);
        Button btnYes = dialog1.findViewById(R.id.btn_yes);
        dialog1.findViewById(R.id.upper_view).setVisibility(View.GONE);

        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog1.dismiss();
            }
        });
        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog1.dismiss();
                cleanAll();
                finish();
                overridePendingTransition(R.anim.left_in, R.anim.right_out);
            }
        });
        Window window = dialog1.getWindow();
        window.setGravity(Gravity.CENTER);
        // The dialog is 90% of the screen width, so a 1080-pixel screen gives 972.
        window.setLayout((int) ((double) DisplayMetricsHandler.getScreenWidth() * 0.9),
                WindowManager.LayoutParams.WRAP_CONTENT);
        if (!mActivity.isFinishing() && !dialog1.isShowing()) {
            dialog1.show();
        }
    }

    // Swaps in the newly picked image off the UI thread, then rebuilds the masked frames
    private class ReplaceImage extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            try {
                SetupFourCollageActivity.this.replaceImage();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            SetupFourCollageActivity.this.startMasking();
            if (progress != null && progress.isShowing()) {
                progress.dismiss();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progress = Share.showProgress(SetupFourCollageActivity.mActivity, "");
            // The progress dialog is shown only while the activity is not finishing. onPostExecute
            // dismisses it only if it is showing.
            if (!SetupFourCollageActivity.mActivity.isFinishing()) {
                progress.show();
            }
        }
    }

}
