package com.zenroro.locket.photo.frame.couple.activity.doubleLocket;
import android.annotation.SuppressLint;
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
import com.zenroro.locket.photo.frame.couple.activity.CropImageActivity;
import com.zenroro.locket.photo.frame.couple.activity.StickerActivity;
import com.zenroro.locket.photo.frame.couple.common.Share;
import com.zenroro.locket.photo.frame.couple.custom.DisplayMetricsHandler;
import com.zenroro.locket.photo.frame.couple.custom.SelectableRoundedImageView;
import com.zenroro.locket.photo.frame.couple.model.DimensionsModel;
import com.mvc.imagepicker.ImagePicker;
import java.io.File;
import java.util.ArrayList;

/**
 * Views and selection state are static so that the static showSelection can reach them without an
 * instance; they stay set after this activity finishes.
 */
@SuppressLint("StaticFieldLeak")
public class SetupActivity extends AppCompatActivity implements View.OnClickListener {

    public static Activity activity;

    public static RelativeLayout rl_background;

    public static ImageView iv_effect;
    public static LinearLayout ll_menu;
    public static LinearLayout ll_row_effects;
    public static HorizontalScrollView hv_scroll_effects;

    public static LinearLayout ll_row_control;
    public static LinearLayout ll_cancel;
    public static ImageView iv_cancel;

    public static LinearLayout ll_overlay_opacity;
    public static LinearLayout ll_row_overlay;
    public static HorizontalScrollView hv_scroll_overlay;
    public static AppCompatSeekBar sb_opacity;

    public static HorizontalScrollView hv_scroll_symbol;

    public static LinearLayout ll_selection_one, ll_selection_two;
    /**
     * The full tag of the current subframe; only its last character, "1" or "2", picks the frame.
     */
    public static String selected_subframe_tag = "";
    /**
     * The tag from the previous showSelection call; empty means no subframe has been selected yet.
     */
    public static String temp_selected_subframe = "";

    /**
     * Opacity and overlay choices are kept per frame, so switching frames can restore each one's
     * own values.
     */
    public static int overlay_opacity1 = 0;
    public static boolean isOpacityApplied1;
    public static int overlay_opacity2 = 0;
    public static boolean isOpacityApplied2;

    public static int selected_efect_id1, selected_efect_id2;

    public static int mSetZoom1, mSetZoom2;
    public static boolean mIsZoomFromImgSelect;
    private Animation bottomDown;

    public static boolean isFromImgSelection;

    public static AppCompatSeekBar sb_zoom;
    public static float frame1_x, frame1_y, frame1_width, frame1_height;
    public static float frame2_x, frame2_y, frame2_width, frame2_height;
    public static int selected_overlay1, selected_overlay2;
    public static int selected_overlay_pos1, selected_overlay_pos2;

    private int height;
    private int width;

    String imageFileName = "bitmap.png"; // save image

    private Bitmap bitmap1 = null;
    AsyncTask asyncTask;

    ArrayList<DimensionsModel> dimensionsModels = new ArrayList<>();

    /**
     * Selects subframe 1 or 2 from the last character of the tag and syncs the open panel to that
     * frame. The tag must be non-empty or substring throws; any last character other than "1" or
     * "2" moves no border.
     */
    public static void showSelection(String temp) {

        // The full tag is stored before temp is cut down to its last character.
        selected_subframe_tag = temp;

        temp = temp.substring(temp.length() - 1);
        int selected_item = 0;

        Log.e("showSelection", "temp --> " + temp);

        switch (temp) {
            case "1":
                Share.isSelectFirstImage = true;    // img selection

                // The border is 8 px larger than the frame and shifted 2.57 px up and left. For
                // example, a 200x100 frame at (50, 40) gets a 208x108 border at (47.43, 37.43).
                ll_selection_one.getLayoutParams().width = ((int) frame1_width + 8);
                ll_selection_one.getLayoutParams().height = ((int) frame1_height + 8);

                ll_selection_one.setX((float) ((double) frame1_x - 2.57));
                ll_selection_one.setY((float) ((double) frame1_y - 2.57));

                ll_selection_one.setPadding(1, 1, 1, 1);
                ll_selection_one.setBackgroundResource(R.drawable.red_border);

                ll_selection_two.setBackgroundResource(R.drawable.transparent_border);
                break;

            case "2":
                Share.isSelectFirstImage = false;   // img selection

                ll_selection_two.getLayoutParams().width = ((int) frame2_width + 8);
                ll_selection_two.getLayoutParams().height = ((int) frame2_height + 8);

                ll_selection_two.setX((float) ((double) frame2_x - 2.57));
                ll_selection_two.setY((float) ((double) frame2_y - 2.57));

                ll_selection_two.setPadding(1, 1, 1, 1);
                ll_selection_two.setBackgroundResource(R.drawable.red_border);

                ll_selection_one.setBackgroundResource(R.drawable.transparent_border);
                break;
        }

        // Only the first visible panel is synced: overlay, then effects, then zoom.
        if (rl_background.getVisibility() == View.VISIBLE && hv_scroll_overlay.getVisibility() == View.VISIBLE) {   // overlay opacity progress
            isFromImgSelection = true;

            switch (temp) {
                case "1":
                    selected_item = selected_overlay_pos1;
                    sb_opacity.setProgress(overlay_opacity1);

                    if (isOpacityApplied1) {
                        setOverlayOpacityEnabled(true);
                    } else {
                        setOverlayOpacityEnabled(false);
                    }
                    break;

                case "2":
                    selected_item = selected_overlay_pos2;
                    sb_opacity.setProgress(overlay_opacity2);

                    if (isOpacityApplied2) {
                        setOverlayOpacityEnabled(true);
                    } else {
                        setOverlayOpacityEnabled(false);
                    }
                    break;

            }
            // Only the child at index selected_item gets the selected border. If that index has no
            // child, none is highlighted.
            for (int j = 0; j < ll_row_overlay.getChildCount(); j++) {
                View v = ll_row_overlay.getChildAt(j);
                SelectableRoundedImageView layout = v.findViewById(R.id.iv_border);
                //selected item
                if (selected_item == j) {
                    layout.setBackgroundResource(R.drawable.selected_item_border);
                } else {
                    //border
                    layout.setBackgroundResource(R.drawable.frame_border);
                }
            }
        } else if (rl_background.getVisibility() == View.VISIBLE && hv_scroll_effects.getVisibility() == View.VISIBLE) {   //effect

            // Runs only when switching from one existing subframe to the other. Cancel is clicked
            // before effect so the effect row is closed and then reopened for the new frame.
            if (!temp_selected_subframe.equals("") && !temp_selected_subframe.equals(selected_subframe_tag)) {   //effect

                iv_cancel.performClick();
                iv_effect.performClick();

                switch (temp) {
                    case "1":
                        selected_item = selected_efect_id1;
                        break;

                    case "2":
                        selected_item = selected_efect_id2;
                        break;
                }

                Log.e("showSelection: ", "temp --> " + temp + " selected_item --> " + selected_item);

                for (int j = 0; j < ll_row_effects.getChildCount(); j++) {
                    View v = ll_row_effects.getChildAt(j);
                    SelectableRoundedImageView layout = v.findViewById(R.id.iv_border);
                    //selected item
                    if (selected_item == j) {
                        layout.setBackgroundResource(R.drawable.selected_item_border);
                    } else {
                        //border
                        layout.setBackgroundResource(R.drawable.frame_border);
                    }
                }
            }
        } else if (rl_background.getVisibility() == View.VISIBLE && ll_row_control.getVisibility() == View.VISIBLE) {   //zoom frame

            mIsZoomFromImgSelect = true;

            switch (temp) {
                case "1":
                    sb_zoom.setProgress(mSetZoom1);
                    break;

                case "2":
                    sb_zoom.setProgress(mSetZoom2);
                    break;

            }

        }

        // Remembered so the next call can tell whether the subframe changed.
        temp_selected_subframe = selected_subframe_tag;
    }

    /**
     * Shows the symbol row: the panel slides up, the menu slides down and hides, and the cancel
     * button slides up.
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
        return (float) Math.sqrt(15831.289F);
    }

    /**
     * Dimensions must be set before the frame is built from them.
     */
    private void startMasking() {

        setFrameDimen();
        setFrame();
    }

    /**
     * Only the file name is passed to StickerActivity, not the bitmap.
     */
    private void viewSaveImage() {
        asyncTask = null;

        Intent intent = new Intent(activity, StickerActivity.class);
        intent.putExtra("image", imageFileName);
        startActivity(intent);
        overridePendingTransition(R.anim.right_in, R.anim.left_out);
    }

    /**
     * Removes every child of v's parent, including v itself. The parent must be a LinearLayout or
     * the cast throws; a view with no parent is left alone.
     */
    public void RemoveParent(View v) {
        LinearLayout view = (LinearLayout) v.getParent();
        if (view != null && view.getChildCount() > 0) {
            view.removeAllViews(); // clear if any imageview is there
        }

    }

    /**
     * Draws the selected overlay over the chosen frame's final bitmap, at the seek bar's opacity.
     * If memory runs out, the result is null or whatever was drawn so far.
     */
    public Bitmap get_overlay() {
        Bitmap bitmap_final = null;
        try {

            Bitmap overlayBitmap;
            if (isSelectFirstImage()) {

                bitmap_final = Bitmap.createBitmap(Share.final_bitmap1.getWidth(), Share.final_bitmap1.getHeight(), Bitmap.Config.ARGB_8888);

                // The overlay is stretched to the frame's exact size without filtering, so its
                // aspect ratio is not kept.
                overlayBitmap = Bitmap.createScaledBitmap(Share.ReduceBitmap(BitmapFactory.decodeResource(getResources(), selected_overlay1)), Share.final_bitmap1.getWidth(), Share.final_bitmap1.getHeight(), false);

                Canvas canvas = new Canvas(bitmap_final);
                canvas.drawBitmap(Share.final_bitmap1, 0, 0, new Paint());

                Paint paint = new Paint();
                // The progress is used directly as alpha, where 0 is fully transparent and 255 is
                // opaque.
                paint.setAlpha(sb_opacity.getProgress());
                canvas.drawBitmap(overlayBitmap, 0, 0, paint);

                // Stored so showSelection can restore this frame's opacity later.
                overlay_opacity1 = sb_opacity.getProgress();
            } else {

                bitmap_final = Bitmap.createBitmap(Share.final_bitmap2.getWidth(), Share.final_bitmap2.getHeight(), Bitmap.Config.ARGB_8888);

                overlayBitmap = Bitmap.createScaledBitmap(Share.ReduceBitmap(BitmapFactory.decodeResource(getResources(), selected_overlay2)), Share.final_bitmap2.getWidth(), Share.final_bitmap2.getHeight(), false);

                Canvas canvas = new Canvas(bitmap_final);
                canvas.drawBitmap(Share.final_bitmap2, 0, 0, new Paint());

                Paint paint = new Paint();
                paint.setAlpha(sb_opacity.getProgress());
                canvas.drawBitmap(overlayBitmap, 0, 0, paint);

                overlay_opacity2 = sb_opacity.getProgress();
            }

            // Only the scaled overlay is freed; the composed bitmap is returned to the caller.
            freeBitmapMemory(overlayBitmap);

        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            System.gc();
        }
        return bitmap_final;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            // Only results carrying request code 234 are handled here.
            if (requestCode == 234) {

                Share.imageUrl = null;

                Uri captureUri = ImagePicker.getImageFromResult(this, requestCode, resultCode, data);
                if (captureUri != null)
                    Log.e("MainActivity", "captureUri  " + captureUri.getPath());

                if (captureUri != null) {

                    File file = new File(captureUri.getPath());
                    // Only a file that exists is added. Each pick appends another path to the
                    // shared list.
                    if (file.exists()) {

                        Share.selected_image_list.add(file.getAbsolutePath());

                        Log.e("MainActivity", "Share.selected_image_list  " + Share.selected_image_list.size());

                        Intent j = new Intent(this, CropImageActivity.class);
                        j.putExtra("from", "doubleLocket");
                        startActivity(j);
                    }
                }
            }
        }
    }

    @Override
    public void onBackPressed() {

        // Back does not finish directly; the activity only closes after the user confirms in this
        // dialog.
        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_confirmation);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        Button btnOk = dialog.findViewById(R.id.btn_yes);
        Button btnCancel = dialog.findViewById(R.id.btn_no);

        dialog.findViewById(R.id.upper_view).setVisibility(View.GONE);

        btnCancel.setOnClickListener(view -> {
                dialog.dismiss();
                dialog.dismiss();
        });

        btnOk.setOnClickListener(view -> {

                dialog.dismiss();

                // Shared state is cleared before finishing, since the static fields above outlive
                // this activity.
                cleanAll();
                finish();
                overridePendingTransition(R.anim.left_in, R.anim.right_out);
        });

        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        // The dialog takes 90% of the screen width, e.g. 972 px on a 1080 px screen.
        window.setLayout((int) ((double) DisplayMetricsHandler.getScreenWidth() * 0.9), WindowManager.LayoutParams.WRAP_CONTENT);

        // The dialog is not shown while the activity is finishing, or when it is already showing.
        if (!activity.isFinishing() && !dialog.isShowing()) {
            dialog.show();
        }
    }
}
