package com.zenroro.locket.photo.frame.couple.activity.photoCollage;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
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
import com.zenroro.locket.photo.frame.couple.activity.StickerActivity;
import com.zenroro.locket.photo.frame.couple.common.Share;
import com.zenroro.locket.photo.frame.couple.custom.DisplayMetricsHandler;
import com.zenroro.locket.photo.frame.couple.custom.SelectableRoundedImageView;
import com.mvc.imagepicker.ImagePicker;
import java.io.File;
import java.util.ArrayList;

public class SetupThreeCollageActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Frame geometry is static so the static showSelection can read it, and it is shared by every
     * instance of this activity.
     */
    private static float frame1_width, frame1_height, frame1_x, frame1_y;
    private static float frame2_width, frame2_height, frame2_x, frame2_y;
    private static float frame3_width, frame3_height, frame3_x, frame3_y;
    private String filename = "bitmap.png";
    public static Activity mActivity;
    private ArrayList<Bitmap> mLstFinalImage = new ArrayList<>();
    private Animation bottomDown;
    private AsyncTask save_task;
    /**
     * The number of frames in use; showSelection resets borders for 1 up to this value.
     */
    private static int mSelectedCollage = 3;
    private static HorizontalScrollView hs_collage_bg;
    private static HorizontalScrollView hs_collage_overlay;
    private static LinearLayout ll_overlay_opacity;
    private static LinearLayout ll_row_overlay;
    private static HorizontalScrollView hv_scroll_frame;
    private static HorizontalScrollView hv_scroll_symbol;
    private static HorizontalScrollView hv_scroll_overlay;
    private static HorizontalScrollView hv_scroll_effects;
    private static HorizontalScrollView ll_menu;
    private static LinearLayout ll_row_control;
    private static LinearLayout ll_row_effects;
    private static LinearLayout ll_zoom;
    private static LinearLayout ll_cancel;
    private static AppCompatSeekBar sb_zoom, sb_opacity;
    private static RelativeLayout rl_background;
    private static ImageView iv_cancel, iv_effect;

    public static String selected_subframe_tag = "";
    public static String temp_selected_subframe = "";

    /**
     * Per-image settings are indexed by image number minus one.
     */
    private static ArrayList<Integer> mLstSelectedZoom = new ArrayList<>();
    private static boolean mIsZoomFromImgSelect = false;

    private static ArrayList<Integer> mLstSelectedEffect = new ArrayList<>();

    private static ArrayList<Integer> mLstSelectedOverlay = new ArrayList<>();
    private static ArrayList<Integer> mLstSelectedOverlayOpacity = new ArrayList<>();
    private static boolean isFromImgSelection = false;

    private Integer[] moverlay;

    /**
     * Opens this row in place of the menu: the background and cancel bar slide up, and the menu
     * slides down and is hidden. The other show...Row methods repeat this with their own row and
     * their own zoom and opacity visibility.
     */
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

        int selected_image = getSelectedImage();
        // Overlay index 0 disables the opacity controls; any other index enables them.
        if (mLstSelectedOverlay.get(selected_image - 1) == 0) {
            setOverlayOpacityEnabled(false);
        } else {
            setOverlayOpacityEnabled(true);
        }
    }

    public static void showSelection(String tag) {
        selected_subframe_tag = tag;
        String temp = tag.substring(tag.length() - 1);
        Log.e("showSelection", "temp --> " + temp);
        // Every border is reset first, so only the chosen frame shows red after this call.
        for (int i = 1; i <= mSelectedCollage; i++) {
            getSelectionFrame(i).setBackgroundResource(R.drawable.transparent_border);
        }
        // Only the tag's last character picks the frame, so tags must end in a digit. A non-digit
        // makes parseInt throw, and only 1 to 3 get resized below.
        final LinearLayout LLSelectionFrame = getSelectionFrame(Integer.parseInt(temp));
        switch (temp) {
            case "1":
                // The red box is 8 px larger than the frame and shifted 2.57 up and left. For
                // example, a 300x200 frame at (100, 50) gets a 308x208 box at (97.43, 47.43).
                LLSelectionFrame.getLayoutParams().width = (int) frame1_width + 8;
                LLSelectionFrame.getLayoutParams().height = (int) frame1_height + 8;
                LLSelectionFrame.setX((float) (((double) frame1_x) - 2.57));
                LLSelectionFrame.setY((float) (((double) frame1_y) - 2.57));
                break;
            case "2":
                LLSelectionFrame.getLayoutParams().width = (int) frame2_width + 8;
                LLSelectionFrame.getLayoutParams().height = (int) frame2_height + 8;
                LLSelectionFrame.setX((float) (((double) frame2_x) - 2.57));
                LLSelectionFrame.setY((float) (((double) frame2_y) - 2.57));
                break;
            case "3":
                LLSelectionFrame.getLayoutParams().width = (int) frame3_width + 8;
                LLSelectionFrame.getLayoutParams().height = (int) frame3_height + 8;
                LLSelectionFrame.setX((float) (((double) frame3_x) - 2.57));
                LLSelectionFrame.setY((float) (((double) frame3_y) - 2.57));
                break;
        }
        LLSelectionFrame.setPadding(1, 1, 1, 1);
        LLSelectionFrame.setBackgroundResource(R.drawable.red_border);

        if (rl_background.getVisibility() == View.VISIBLE && hv_scroll_overlay.getVisibility() == View.VISIBLE) {
            // Raised before setProgress, which notifies any attached seek bar listener at once, so
            // that callback can tell the change came from picking an image.
            isFromImgSelection = true;
            int selected_image = getSelectedImage();
            // Per-image lists are 0-based while getSelectedImage is 1-based, hence the minus one.
            int selected_item = mLstSelectedOverlay.get(selected_image - 1).intValue();
            int selected_opacity = mLstSelectedOverlayOpacity.get(selected_image - 1).intValue();
            sb_opacity.setProgress(selected_opacity);

            boolean visible = false;
            if (selected_opacity > 0) {
                visible = true;
            }

            if (visible) {
                setOverlayOpacityEnabled(true);
            } else {
                setOverlayOpacityEnabled(false);
            }

            for (int i = 0; i < ll_row_overlay.getChildCount(); i++) {
                // for selection frame
                SelectableRoundedImageView selectableRoundedImageView = ll_row_overlay.getChildAt(i).findViewById(R.id.iv_border);
                // The highlight lands on the right item only while child position matches the
                // stored overlay index.
                if (selected_item == i) {
                    selectableRoundedImageView.setBackgroundResource(R.drawable.selected_item_border);
                } else {
                    selectableRoundedImageView.setBackgroundResource(R.drawable.frame_border);
                }

            }
        } else if (rl_background.getVisibility() == View.VISIBLE && hv_scroll_effects.getVisibility() == View.VISIBLE) {

            // This runs only when switching from an earlier, different frame. Cancel then effect
            // reopens the effect row before the new frame's stored effect is highlighted. The
            // first selection, with an empty previous tag, skips it.
            if (!temp_selected_subframe.equals("") && !temp_selected_subframe.equals(tag)) {
                iv_cancel.performClick();
                iv_effect.performClick();

                int selected_image = getSelectedImage();
                int selected_item = mLstSelectedEffect.get(selected_image - 1).intValue();
                Log.e("showSelection: ", "temp --> " + temp + " selected_item --> " + selected_item);

                for (int i = 0; i < ll_row_effects.getChildCount(); i++) {
                    // for selection frame
                    SelectableRoundedImageView selectableRoundedImageView = ll_row_effects.getChildAt(i).findViewById(R.id.iv_border);
                    if (selected_item == i) {
                        selectableRoundedImageView.setBackgroundResource(R.drawable.selected_item_border);
                    } else {
                        selectableRoundedImageView.setBackgroundResource(R.drawable.frame_border);
                    }
                }
            }
        } else if (rl_background.getVisibility() == View.VISIBLE && ll_row_control.getVisibility() == View.VISIBLE) {
            // As with the opacity flag, this is set before setProgress so the zoom change can be
            // told apart from a user drag.
            mIsZoomFromImgSelect = true;
            sb_zoom.setProgress(mLstSelectedZoom.get(Integer.parseInt(temp) - 1));
        }
        // Updated last so the check above compares against the previous tag.
        temp_selected_subframe = tag;
    }


    /**
     * Unlike the other rows, this animates iv_cancel rather than ll_cancel and leaves ll_zoom as
     * it is.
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


    private float spacing() {
        // Always the same constant, about 125.8.
        return (float) Math.sqrt(15831.289F);
    }

    private void startMasking() {
        setFrameDimen();
        setFrame();
    }

    private void viewSaveImage() {
        save_task = null;
        Intent intent = new Intent(mActivity, StickerActivity.class);
        // Only the file name travels in the intent, not the bitmap.
        intent.putExtra("image", filename);
        startActivity(intent);
        overridePendingTransition(R.anim.right_in, R.anim.left_out);
    }

    /**
     * Removes every child of v's parent, v included. The parent must be a LinearLayout, and a null
     * parent is ignored.
     */
    public void RemoveParent(View v) {
        LinearLayout layout = (LinearLayout) v.getParent();
        if (layout != null && layout.getChildCount() > 0) {
            layout.removeAllViews();
        }
    }

    public Bitmap get_overlay() {
        try {
            int selected_image = getSelectedImage();
            Bitmap b = mLstFinalImage.get(selected_image - 1);
            // The result is a new ARGB_8888 bitmap the size of the selected image. The overlay is
            // stretched to that size, ignoring its aspect ratio, and drawn at the seek bar's
            // alpha.
            Bitmap p = Bitmap.createBitmap(b.getWidth(), b.getHeight(), Bitmap.Config.ARGB_8888);
            Bitmap logo = BitmapFactory.decodeResource(getResources(), moverlay[mLstSelectedOverlay.get(selected_image - 1)]);
            logo = Bitmap.createScaledBitmap(logo, b.getWidth(), b.getHeight(), false);
            Canvas c = new Canvas(p);
            c.drawBitmap(b, 0, 0, new Paint());
            Paint paint = new Paint();
            paint.setAlpha(sb_opacity.getProgress());
            c.drawBitmap(logo, 0, 0, paint);
            // The opacity is kept per image so it can be restored when that image is selected
            // again.
            mLstSelectedOverlayOpacity.set(selected_image - 1, sb_opacity.getProgress());
            freeBitmapMemory(logo);
            return p;
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            System.gc();
            return null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        Log.e("onActivityResult: ", "requestCode ==> " + requestCode);
        Log.e("onActivityResult: ", "resultCode ==> " + resultCode);

        // Request 2 reloads the images on RESULT_CANCELED. The collage count changes only when the
        // extra is present; otherwise the previous value stays.
        if (requestCode == 2 && resultCode == RESULT_CANCELED) {

            if (intent != null && intent.hasExtra("collage")) {
                mSelectedCollage = intent.getIntExtra("collage", 1);
            }
            Log.e("onActivityResult: ", "mSelectedCollage ==> " + mSelectedCollage);
            new ReplaceImage().execute();
        }
        // A picked image is added to the shared list and reloaded only if its file exists. A
        // missing file or null result changes nothing.
        if (resultCode == RESULT_OK && requestCode == 234) {
            Share.imageUrl = null;
            Uri imageFromResult = ImagePicker.getImageFromResult(this, requestCode, resultCode, intent);
            if (imageFromResult != null) {
                Log.e("onActivityResult", "captureUri  " + imageFromResult.getPath());
            }
            File file = null;
            if (imageFromResult != null) {
                file = new File(imageFromResult.getPath());
                Log.e("onActivityResult: ", "file ==> " + file);
                Log.e("onActivityResult: ", "file exists ==> " + file.exists());
                if (file.exists()) {
                    Share.selected_image_list.add(file.getAbsolutePath()); // add selected image path in list
                    Log.e("onActivityResult", "Share.selected_image_list  " + Share.selected_image_list.size());
                    new ReplaceImage().execute();
                }
            }
        }
    }


    @Override
    public void onBackPressed() {
        // Back does not call super, so the screen closes only through the yes button.
        final Dialog dialog = new Dialog(mActivity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_confirmation);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        Button btn_no = (Button) dialog.findViewById(R.id.btn_no);
        Button btn_yes = (Button) dialog.findViewById(R.id.btn_yes);
        View top_view = (View) dialog.findViewById(R.id.upper_view);
        top_view.setVisibility(View.GONE);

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
        // The dialog takes 90% of screen width, e.g. 972 px on a 1080 px screen.
        window.setLayout((int) (0.9 * DisplayMetricsHandler.getScreenWidth()), WindowManager.LayoutParams.WRAP_CONTENT);

        // Showing a dialog on a finishing activity fails with a window token error, hence the
        // check.
        if (!mActivity.isFinishing()) {
            if (!dialog.isShowing()) {
                dialog.show();
            }
        }
    }

}
