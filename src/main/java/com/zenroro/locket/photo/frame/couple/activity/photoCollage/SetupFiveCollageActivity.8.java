package com.zenroro.locket.photo.frame.couple.activity.photoCollage;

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
import android.view.ViewGroup;
import android.view.Window;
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

public class SetupFiveCollageActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * These views and lists are static so that the static showSelection can reach them without an
     * activity instance.
     */
    @SuppressLint({"StaticFieldLeak"})
    public static Activity mActivity;
    public static String temp_selected_subframe = "";
    public static String selected_subframe_tag = "";
    public static float frame1_width;
    public static float frame1_height;
    public static float frame1_x;
    public static float frame1_y;
    public static float frame2_width;
    public static float frame2_height;
    public static float frame2_x;
    public static float frame2_y;
    public static float frame3_width;
    public static float frame3_height;
    public static float frame3_x;
    public static float frame3_y;
    public static float frame4_width;
    public static float frame4_height;
    public static float frame4_x;
    public static float frame4_y;
    public static float frame5_width;
    public static float frame5_height;
    public static float frame5_x;
    public static float frame5_y;
    /**
     * Number of frames in the current collage. showSelection loops from 1 up to this value, and a
     * collage pick replaces it.
     */
    private static int mSelectedCollage = 5;
    private static RelativeLayout rl_background;
    private static HorizontalScrollView hv_scroll_symbol;
    private static HorizontalScrollView ll_menu;
    @SuppressLint({"StaticFieldLeak"})
    private static ImageView iv_effect;
    @SuppressLint({"StaticFieldLeak"})
    private static ImageView iv_cancel;
    @SuppressLint({"StaticFieldLeak"})
    private static LinearLayout ll_cancel;
    @SuppressLint({"StaticFieldLeak"})
    private static LinearLayout ll_row_effects;
    @SuppressLint({"StaticFieldLeak"})
    private static LinearLayout ll_row_overlay;
    @SuppressLint({"StaticFieldLeak"})
    private static AppCompatSeekBar sb_zoom;
    @SuppressLint({"StaticFieldLeak"})
    private static LinearLayout ll_row_control;
    private static ArrayList<Integer> mLstSelectedZoom = new ArrayList<>();
    private static boolean mIsZoomFromImgSelect = false;

    @SuppressLint({"StaticFieldLeak"})
    private static HorizontalScrollView hv_scroll_effects;

    private static ArrayList<Integer> mLstSelectedEffect = new ArrayList<>();
    private static ArrayList<Integer> mLstSelectedOverlayOpacity = new ArrayList<>();
    private static ArrayList<Integer> mLstSelectedOverlay = new ArrayList<>();

    @SuppressLint({"StaticFieldLeak"})
    private static LinearLayout ll_overlay_opacity;
    @SuppressLint({"StaticFieldLeak"})
    private static AppCompatSeekBar sb_opacity;
    @SuppressLint({"StaticFieldLeak"})
    private static HorizontalScrollView hv_scroll_overlay;
    private static boolean isFromImgSelection = false;
    private AsyncTask save_task;
    private String filename = "bitmap.png";
    private Animation bottomDown;
    private Integer[] moverlay;
    private ArrayList<Bitmap> mLstFinalImage = new ArrayList<>();

    @SuppressLint("SetTextI18n")
    public static void showSelection(String position) {
        selected_subframe_tag = position;
        String temp = position.substring(position.length() - 1);

        Log.e("showSelection", "temp --> " + temp);

        // Clear every border first so only one frame is highlighted at a time.
        for (int i = 1; i <= mSelectedCollage; i++) {
            getSelectionFrame(i).setBackgroundResource(R.drawable.transparent_border);

        }
        // The frame number is the last character of the tag, so tags must end in a digit from 1 to
        // 5. An empty tag makes substring throw, a non-digit makes parseInt throw, and any other
        // digit skips the switch but still gets the red border.
        LinearLayout v = getSelectionFrame(Integer.parseInt(temp));
        switch (temp) {
            case "1":
                // The highlight frame is 8 px larger than the photo frame. For example, a width of
                // 200.6 is truncated to 200 and becomes 208.
                v.getLayoutParams().width = (int) frame1_width + 8;
                v.getLayoutParams().height = (int) frame1_height + 8;
                v.setX((float) (frame1_x - 2.57));
                v.setY((float) (frame1_y - 2.57));

                break;

            case "2":
                v.getLayoutParams().width = (int) frame2_width + 8;
                v.getLayoutParams().height = (int) frame2_height + 8;
                v.setX((float) (frame2_x - 2.57));
                v.setY((float) (frame2_y - 2.57));

                break;

            case "3":
                v.getLayoutParams().width = (int) frame3_width + 8;
                v.getLayoutParams().height = (int) frame3_height + 8;
                v.setX((float) (frame3_x - 2.57));
                v.setY((float) (frame3_y - 2.57));
                break;
            case "4":
                v.getLayoutParams().width = (int) frame4_width + 8;
                v.getLayoutParams().height = (int) frame4_height + 8;
                v.setX((float) (frame4_x - 2.57));
                v.setY((float) (frame4_y - 2.57));
                break;
            case "5":
                v.getLayoutParams().width = (int) frame5_width + 8;
                v.getLayoutParams().height = (int) frame5_height + 8;
                v.setX((float) (frame5_x - 2.57));
                v.setY((float) (frame5_y - 2.57));
                break;
        }
        v.setPadding(1, 1, 1, 1);
        v.setBackgroundResource(R.drawable.red_border);


        if (rl_background.getVisibility() == View.VISIBLE && hv_scroll_overlay.getVisibility() == View.VISIBLE) {
            // The flag is set before setProgress, so the progress change can be told apart from a
            // drag by the user.
            isFromImgSelection = true;
            // getSelectedImage is 1-based, so the per-frame lists need one entry for each frame in
            // the collage, or get throws.
            int mSelectedImage = getSelectedImage();
            int selected_item = mLstSelectedOverlay.get(mSelectedImage - 1);
            sb_opacity.setProgress(mLstSelectedOverlayOpacity.get(mSelectedImage - 1));
            // A stored opacity of zero or less turns the opacity control off for this frame.
            setOverlayOpacityEnabled(!(mLstSelectedOverlayOpacity.get(mSelectedImage - 1) <= 0));

            for (int i = 0; i < ll_row_overlay.getChildCount(); i++) {
                View view = ll_row_overlay.getChildAt(i);
                SelectableRoundedImageView iv_border = view.findViewById(R.id.iv_border);
                if (selected_item == i) {
                    iv_border.setBackgroundResource(R.drawable.selected_item_border);
                } else {
                    iv_border.setBackgroundResource(R.drawable.frame_border);
                }
            }

        } else if (rl_background.getVisibility() == View.VISIBLE && hv_scroll_effects.getVisibility() == View.VISIBLE) {
            if (!temp_selected_subframe.equals("") && !temp_selected_subframe.equals(position)) {
                // Cancel has to run before effect so the effects row is rebuilt for the newly
                // selected frame. The border loop below then marks that frame's stored effect.
                iv_cancel.performClick();
                iv_effect.performClick();

                int mSelectedImage = getSelectedImage();
                int selected_item = mLstSelectedEffect.get(mSelectedImage - 1);

                Log.e("showSelection: ", "temp --> " + temp + " selected_item --> " + selected_item);
                for (int i = 0; i < ll_row_effects.getChildCount(); i++) {
                    View view = ll_row_effects.getChildAt(i);
                    SelectableRoundedImageView iv_border = view.findViewById(R.id.iv_border);
                    if (selected_item == i) {
                        iv_border.setBackgroundResource(R.drawable.selected_item_border);
                    } else {
                        iv_border.setBackgroundResource(R.drawable.frame_border);
                    }
                }
            }

        } else if (rl_background.getVisibility() == View.VISIBLE && ll_row_control.getVisibility() == View.VISIBLE) {

            mIsZoomFromImgSelect = true;
            // This branch indexes by the frame number parsed from the tag, not by
            // getSelectedImage.
            sb_zoom.setProgress(mLstSelectedZoom.get(Integer.parseInt(temp) - 1));

        }

        // This is stored only at the end, so the effects branch above compares the new tag with
        // the previous selection. An empty value means nothing was selected before, so the first
        // tap does not reopen the effects row.
        temp_selected_subframe = position;
    }

    private void showSymbolViewRow() {
        hv_scroll_symbol.setVisibility(View.VISIBLE);
        rl_background.setVisibility(View.VISIBLE);
        // One animation field is reused three times: the background slides up, the menu slides
        // down before it is hidden, and the cancel button slides up.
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

    private void startMasking() {
        setFrameDimen();
        setFrame();
    }

    @SuppressLint({"SetTextI18n", "ClickableViewAccessibility"})
    private void viewSaveImage() {
        save_task = null;
        Intent next = new Intent(mActivity, StickerActivity.class);
        // Only the file name is passed. StickerActivity reads it under the key "image".
        next.putExtra("image", filename);
        startActivity(next);
        overridePendingTransition(R.anim.right_in, R.anim.left_out);

    }

    // Fixed distance value
    @SuppressWarnings("deprecation")
    private float spacing() {
        // This always returns the same distance, about 125.82.
        return (float) Math.sqrt(15831.289F);
    }

    public void RemoveParent(View view) {

        // The parent must be a LinearLayout, or the cast throws. All of its children are removed,
        // including this view.
        LinearLayout ll_main = (LinearLayout) view.getParent();
        if (ll_main != null) {
            if (ll_main.getChildCount() > 0) {
                ll_main.removeAllViews();
            }
        }
    }

    private class ReplaceImage extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            progress = Share.showProgress(mActivity, "");
            // The dialog is always created but is shown only while the activity is not finishing.
            if (!mActivity.isFinishing()) {
                progress.show();
            }

        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                replaceImage();

            } catch (Exception e) {
                // Exceptions are only logged, so onPostExecute still rebuilds the frames even when
                // replaceImage failed.
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            startMasking();
            if (progress != null && progress.isShowing()) {
                progress.dismiss();
            }
        }
    }

    public Bitmap get_overlay() {
        try {
            int mSelectedImage = getSelectedImage();
            Bitmap org = mLstFinalImage.get(mSelectedImage - 1);

            Bitmap dest = Bitmap.createBitmap(org.getWidth(), org.getHeight(), Bitmap.Config.ARGB_8888);

            Bitmap overlay = BitmapFactory.decodeResource(getResources(), moverlay[mLstSelectedOverlay.get(mSelectedImage - 1)]);
            // The overlay is stretched to the photo's exact size without filtering, so drawing it
            // at 0,0 covers the whole frame.
            overlay = Bitmap.createScaledBitmap(overlay, org.getWidth(), org.getHeight(), false);


            Canvas canvas = new Canvas(dest);
            canvas.drawBitmap(org, 0, 0, new Paint());
            Paint paint = new Paint();
            // Paint alpha runs from 0 to 255, and the seek bar value is used as-is. A progress of
            // 128 draws the overlay at about half strength over the photo.
            paint.setAlpha(sb_opacity.getProgress());
            canvas.drawBitmap(overlay, 0, 0, paint);

            // The opacity is saved per frame, so reselecting the frame restores the seek bar.
            mLstSelectedOverlayOpacity.set(mSelectedImage - 1, sb_opacity.getProgress());

            freeBitmapMemory(overlay);

            return dest;
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            System.gc();
        }
        return null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);


        Log.e("onActivityResult: ", "requestCode ==> " + requestCode);
        Log.e("onActivityResult: ", "resultCode ==> " + resultCode);

        if (requestCode == 2) {
            // The collage picker reports its choice with result code 0. With no "collage" extra,
            // the previous collage count is kept, and the images are rebuilt either way.
            if (resultCode == 0) {
                if (intent != null) {
                    if (intent.hasExtra("collage")) {
                        mSelectedCollage = intent.getIntExtra("collage", 1);
                    }
                }

                Log.e("onActivityResult: ", "mSelectedCollage ==> " + mSelectedCollage);

                new ReplaceImage().execute();
            }
        }
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 234) {

                // The shared image URL is cleared before the picker result is read.
                Share.imageUrl = null;
                Uri captureUri = ImagePicker.getImageFromResult(this, requestCode, resultCode, intent);
                if (captureUri != null) {
                    Log.e("onActivityResult", "captureUri  " + captureUri.getPath());
                }

                if (captureUri != null) {
                    File file = new File(captureUri.getPath());


                    Log.e("onActivityResult: ", "file ==> " + file);
                    Log.e("onActivityResult: ", "file exists ==> " + (file.exists()));


                    // Only a file that exists is appended. The shared list grows by one entry for
                    // each successful pick, and the rebuild runs after it.
                    if (file.exists()) {

                        Share.selected_image_list.add(file.getAbsolutePath());
                        Log.e("onActivityResult", "Share.selected_image_list  " + Share.selected_image_list.size());
                        new ReplaceImage().execute();
                    }

                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is never called, so back leaves the screen only through the dialog's
        // yes button.
        final Dialog dialog = new Dialog(mActivity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_confirmation);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                Color.TRANSPARENT));

        Button btn_no = dialog.findViewById(R.id.btn_no);
        Button btn_yes = dialog.findViewById(R.id.btn_yes);
        dialog.findViewById(R.id.upper_view).setVisibility(View.GONE);

        btn_no.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        btn_yes.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // The shared state is cleaned up before finish, while the activity is still alive.
                cleanAll();
                finish();
                overridePendingTransition(R.anim.left_in, R.anim.right_out);

            }
        });
        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        window.setLayout(
                (int) (DisplayMetricsHandler.getScreenWidth() * .9),
                ViewGroup.LayoutParams.WRAP_CONTENT);
        if (!mActivity.isFinishing()) {
            if (!dialog.isShowing()) {
                dialog.show();
            }
        }

    }
}
