package com.zenroro.locket.photo.frame.couple.activity.photoCollage;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import androidx.appcompat.app.AppCompatActivity;
import com.zenroro.locket.photo.frame.couple.R;
import com.zenroro.locket.photo.frame.couple.common.Share;
import com.zenroro.locket.photo.frame.couple.common.SharedPrefs;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImage;

/**
 * Screen for a four-image collage. The per-image lists are kept parallel, so position i belongs to
 * the i-th picked image. getSelectedImage() is treated as 1-based everywhere: every use subtracts
 * one before indexing these lists.
 */
public class SetupFourCollageActivity extends AppCompatActivity implements View.OnClickListener {
    private static LinearLayout ll_row_collage_bg;
    private static LinearLayout ll_row_collage_overlay;
    private static LinearLayout ll_row_effects;
    private static LinearLayout ll_row_frame;
    private static LinearLayout ll_row_overlay;
    public static Activity mActivity;
    public static String selected_subframe_tag = "";
    private static ArrayList<Integer> mLstSelectedOverlay = new ArrayList<Integer>();
    private FilterList filters;
    GPUImage gpuImage;
    private ArrayList<Bitmap> mLstSelectedBitmap = new ArrayList<Bitmap>();
    private ArrayList<Bitmap> mLstTempImage = new ArrayList<Bitmap>();
    private ArrayList<Bitmap> mLstFinalImage = new ArrayList<Bitmap>();
    private ArrayList<Bitmap> mLstCompressedBitmap = new ArrayList<Bitmap>();
    private ArrayList<GPUImage> mLstGPUEffectImage = new ArrayList<GPUImage>();

    private Bitmap bmOut_img = null;
    private ArrayList<View> mLstOverlayViews;
    private ArrayList<View> mLstFrameViews;
    private ArrayList<View> mLstCollageOverlayViews;
    private ArrayList<View> mLstCollageBgViews;
    private HashMap<Integer, ArrayList<View>> mapViewEffects;
    private Dialog progress, frames_progress;
    private AlertDialog.Builder builder;
    public Integer[] mframes = {
            R.drawable.ic_collage4_1,
            R.drawable.ic_collage4_2,
            R.drawable.ic_collage4_3,
            R.drawable.ic_collage4_4,
            R.drawable.ic_collage4_5,
            R.drawable.ic_collage4_6,
            R.drawable.ic_collage4_7
    };

    /**
     * These are the same names, in the same order, as FilterType.
     */
    private String[] filter_name = {"CONTRAST", "PIXELATION", "HUE", "GAMMA", "GRAYSCALE"
            , "SOBEL_EDGE_DETECTION", "POSTERIZE", "FILTER_GROUP", "SATURATION", "VIGNETTE"
            , "SKETCH", "HAZE", "LEVELS_FILTER_MIN"};
    private Integer[] moverlay;

    Integer[] mCollageOverlay;

    private class setOverlayRowThumb extends AsyncTask<Void, Void, Void> {

        Dialog progressDialog;

        @Override
        protected Void doInBackground(Void... params) {

            try {
                for (int i = 0; i < moverlay.length; i++) {
                    rowOverlay(i);
                }
                Log.e("view_list_overlay", "size --> " + mLstOverlayViews.size());
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);


            try {
                // The row is cleared first, so running the task again does not add the views
                // twice.
                ll_row_overlay.removeAllViews();
                for (int i = 0; i < mLstOverlayViews.size(); i++) {
                    // ViewGroup.addView throws IllegalStateException for a child that still has a
                    // parent, and the cached views may still be attached from an earlier run.
                    RemoveParent(mLstOverlayViews.get(i));
                    ll_row_overlay.addView(mLstOverlayViews.get(i));

                }
                showOverlayViewRow();
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = Share.showProgress(mActivity, "");
            // The dialog is only shown while the activity is not finishing, so no window is shown
            // for an activity that is going away.
            if (!mActivity.isFinishing()) {
                progressDialog.show();
            }
        }
    }

    private class setFramesRowThumb extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {

            try {
                for (int i = 0; i < mframes.length; i++) {
                    row_frames(i);
                }
                Log.e("view_list_frame", "size --> " + mLstFrameViews.size());
            } catch (Exception e) {
                e.printStackTrace();
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
                System.gc();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            try {
                ll_row_frame.removeAllViews();
                showFramesViewRow();
                for (int i = 0; i < mLstFrameViews.size(); i++) {
                    RemoveParent(mLstFrameViews.get(i));
                    ll_row_frame.addView(mLstFrameViews.get(i));

                }
                if (frames_progress != null && frames_progress.isShowing()) {
                    frames_progress.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // frames_progress is shared with setCollageOverlayRowThumb. Whichever task starts last
            // overwrites it.
            frames_progress = Share.showProgress(SetupFourCollageActivity.mActivity, "");
            if (!mActivity.isFinishing()) {
                frames_progress.show();
            }
        }
    }

    /**
     * Builds the filter thumbnails for the selected image and caches the views in mapViewEffects
     * under its 1-based number. A later run for the same image replaces that entry.
     */
    private class setEffectRowThumb extends AsyncTask<Void, Void, Void> {

        Dialog progressDialog;
        ArrayList<View> effectViews;

        @Override
        protected Void doInBackground(Void... params) {

            gpuImage = new GPUImage(getApplicationContext());
            int selected_img = getSelectedImage();
            // The thumbnails are previewed on a reduced copy of the compressed bitmap, not the
            // full image.
            gpuImage.setImage(Share.ReduceBitmap(mLstCompressedBitmap.get(selected_img - 1)));
            try {
                for (int i = 0; i <= filter_name.length; i++) {
                    Log.e("setEffectRowThumb", "--> " + i);
                    effectViews.add(effectRow(i));
                }
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            try {
                int selected_img = getSelectedImage();
                mapViewEffects.put(selected_img, effectViews);
                ll_row_effects.removeAllViews();
                for (int i = 0; i < effectViews.size(); i++) {
                    RemoveParent(effectViews.get(i));
                    ll_row_effects.addView(effectViews.get(i));
                }
                showEffectViewRow();
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // effectViews is created on the main thread before doInBackground fills it.
            effectViews = new ArrayList<>();
            progressDialog = Share.showProgress(mActivity, "");
            if (!mActivity.isFinishing()) {
                progressDialog.show();
            }
        }
    }

    private class setCollageBGRowThumb extends AsyncTask<Void, Void, Void> {

        Dialog progressDialog;

        @Override
        protected Void doInBackground(Void... params) {

            try {
                setBGList();
                Log.e("listViewCollageBG", "size --> " + mLstCollageBgViews.size());
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);


            try {
                ll_row_collage_bg.removeAllViews();
                for (int i = 0; i < mLstCollageBgViews.size(); i++) {
                    RemoveParent(mLstCollageBgViews.get(i));
                    ll_row_collage_bg.addView(mLstCollageBgViews.get(i));

                }
                showCollageBGRow();
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = Share.showProgress(mActivity, "");
            if (!mActivity.isFinishing()) {
                progressDialog.show();
            }
        }
    }

    private class setCollageOverlayRowThumb extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {

            Log.e("doInBackground: ", "IS_COL_OVERLAY_DOWNLOAD ==> " + SharedPrefs.getBoolean(getApplicationContext(), "is_col_overlay_download"));
            Log.e("doInBackground: ", "isAllFileAvailable() ==> " + isAllFileAvailable());
            try {
                if (SharedPrefs.getBoolean(getApplicationContext(), "is_col_overlay_download") && isAllFileAvailable()) {
                    for (int i = 0; i < mCollageOverlay.length; i++) {
                        row_col_overlay(i);
                    }
                } else {
                    for (int i = 0; i <= mCollageOverlay.length; i++) {
                        row_col_overlay(i);
                    }
                }
                Log.e("listViewCollageOverlay", "size --> " + mLstCollageOverlayViews.size());
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);


            try {

                // The condition is evaluated again rather than kept from doInBackground. The
                // branch taken here is only consistent with the rows built there while the pref
                // and files are unchanged in between.
                if (SharedPrefs.getBoolean(getApplicationContext(), "is_col_overlay_download") && isAllFileAvailable()) {
                    new AddDownloadedCollageOverlays().execute();
                } else {
                    ll_row_collage_overlay.removeAllViews();
                    showCollageOverlayRow();
                    for (int i = 0; i < mLstCollageOverlayViews.size(); i++) {
                        RemoveParent(mLstCollageOverlayViews.get(i));
                        ll_row_collage_overlay.addView(mLstCollageOverlayViews.get(i));
                    }
                    if (frames_progress != null && frames_progress.isShowing()) {
                        frames_progress.dismiss();
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            frames_progress = Share.showProgress(SetupFourCollageActivity.mActivity, "");
            if (!mActivity.isFinishing()) {
                frames_progress.show();
            }
        }
    }

    public class getEffectedBitmap extends AsyncTask<Void, Void, Void> {

        int selectedImage = 0;
        Dialog progressDialog;

        @Override
        protected Void doInBackground(Void... params) {

            Log.e("getEffectedBitmap", "doInBackground");
            GPUImage mGPUImage = mLstGPUEffectImage.get(selectedImage - 1);
            // getBitmapWithFilterApplied renders the filter off screen, which is why it runs in
            // the background.
            mLstTempImage.set(selectedImage - 1, mGPUImage.getBitmapWithFilterApplied());
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            selectedImageView().setImageBitmap(mLstTempImage.get(selectedImage - 1));
            if (progressDialog != null && progressDialog.isShowing()) {
                Log.e("progress", "dissmiss");
                progressDialog.dismiss();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = Share.showProgress(mActivity, "");
            if (!mActivity.isFinishing()) {
                progressDialog.show();
            }
            // The selection is captured here, not in doInBackground, so the rendered bitmap goes
            // back to the image that was selected when the task started.
            selectedImage = getSelectedImage();
        }
    }

    /**
     * Decodes every path in Share.selected_image_list and fills the per-image lists. On failure
     * the lists keep only the images already decoded.
     */
    private class initComponents extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progress = Share.showProgress(mActivity, "");
            if (!mActivity.isFinishing()) {
                progress.show();
            }
        }


        @Override
        protected Void doInBackground(Void... cont) {
            try {
                Log.e("doInBackground: ", "Share.selected_image_list ==> " + Share.selected_image_list.size());
                if (Share.selected_image_list.size() > 0) {
                    for (int i = 0; i < Share.selected_image_list.size(); i++) {
                        Log.e("doInBackground: ", "i ==> " + i + " image ==> " + Share.selected_image_list.get(i));
                        Bitmap b1 = Share.CompressBitmap(BitmapFactory.decodeStream(new FileInputStream(new File(Share.selected_image_list.get(i)))));
                        // The same Bitmap object goes into the selected, temp, final and
                        // compressed lists. Until an effect or overlay replaces an entry, all four
                        // share one instance.
                        mLstSelectedBitmap.add(b1);
                        mLstTempImage.add(b1);
                        mLstFinalImage.add(b1);

                        // mLstGPUEffectImage must already hold an entry at index i, because it is
                        // read with get(i) and not appended. Otherwise the
                        // IndexOutOfBoundsException is caught below, and the lists stop at the
                        // images decoded so far.
                        GPUImage gpuImage1 = mLstGPUEffectImage.get(i);
                        gpuImage1.setImage(b1);
                        mLstGPUEffectImage.set(i, gpuImage1);

                        ByteArrayOutputStream stream = new ByteArrayOutputStream();
                        b1.compress(Bitmap.CompressFormat.PNG, 50, stream);
                        mLstCompressedBitmap.add(b1);
                        System.gc();
                    }

                }
                Log.e("doInBackground: ", "mLstSelectedBitmap ==> " + mLstSelectedBitmap.size());
            } catch (Exception e) {
                e.printStackTrace();
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
                System.gc();
            }
            System.gc();
            Runtime.getRuntime().gc();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // The shared selection is emptied even when decoding failed. Anyone still holding the
            // old list sees it empty, and later readers get the new instance.
            Share.selected_image_list.clear();
            Share.selected_image_list = new ArrayList<>();
            // startMasking runs only after doInBackground has filled the lists.
            startMasking();
            if (progress != null && progress.isShowing()) {
                progress.dismiss();
            }
        }

    }

    private class MakingOverlay extends AsyncTask<String, Void, Boolean> {
        Dialog progressDialog = null;
        Bitmap b2 = null;
        int selectedIndex;

        @Override
        protected Boolean doInBackground(String... data) {

            Log.e("MakingOverlay", "selected_subframe_tag --> " + selected_subframe_tag);
            if (mLstFinalImage != null && mLstFinalImage.size() > 0 && mLstFinalImage.get(selectedIndex) != null) {
                Log.e("MakingOverlay", "listFinalImage --> " + mLstFinalImage.get(selectedIndex));

                if (mLstSelectedOverlay != null && mLstSelectedOverlay.size() > 0) {
                    // An entry of 0 means no overlay, so the final image is shown unchanged. If
                    // the list is empty, an overlay is always built.
                    if (mLstSelectedOverlay.get(selectedIndex) == 0)
                        bmOut_img = mLstFinalImage.get(selectedIndex);
                    else {
                        b2 = get_overlay();
                        Log.e("doInBackground: ", "b2 ==> " + b2);
                        bmOut_img = b2;
                    }
                } else {
                    b2 = get_overlay();
                    Log.e("doInBackground: ", "b2 ==> " + b2);
                    bmOut_img = b2;
                }

                // Only the temp entry is replaced. mLstFinalImage is not changed here, and
                // MakingOverlay reads its entry again on every run.
                mLstTempImage.set(selectedIndex, bmOut_img);


            }
            // The Boolean result is always null, and onPostExecute does not read it.
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The 0-based index is taken on the main thread before the work starts. A selection
            // change during the background step therefore cannot move the result to another image.
            selectedIndex = getSelectedImage() - 1;
            progressDialog = Share.showProgress(mActivity, "");
            if (!mActivity.isFinishing()) {
                progressDialog.show();
            }
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            try {
                if (mLstTempImage != null && mLstTempImage.size() > 0) {

                    selectedImageView().setImageBitmap(mLstTempImage.get(selectedIndex));
                    if (mLstGPUEffectImage != null && mLstGPUEffectImage.size() > 0) {
                        GPUImage gpuImage = mLstGPUEffectImage.get(selectedIndex);
                        // The effect source is reset to the overlaid bitmap, so a filter chosen
                        // next is applied on top of the overlay.
                        gpuImage.setImage(mLstTempImage.get(selectedIndex));
                        mLstGPUEffectImage.set(selectedIndex, gpuImage);
                    }
                }

                // The dismiss is skipped once the activity is finishing or gone.
                if (mActivity != null && !mActivity.isFinishing() && progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                System.gc();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * names and filters are parallel lists. addFilter is the only writer shown and keeps them the
     * same length, so names.get(i) labels filters.get(i).
     */
    private static class FilterList {
        public List<String> names = new LinkedList<>();
        public List<FilterType> filters = new LinkedList<>();

        public void addFilter(final String name, final FilterType filter) {
            names.add(name);
            filters.add(filter);
        }
    }

    /**
     * The order matches filter_name.
     */
    private enum FilterType {
        CONTRAST,
        PIXELATION,
        HUE,
        GAMMA,
        GRAYSCALE,
        SOBEL_EDGE_DETECTION,
        POSTERIZE,
        FILTER_GROUP,
        SATURATION,
        VIGNETTE,
        SKETCH,
        HAZE,
        LEVELS_FILTER_MIN
    }

}
