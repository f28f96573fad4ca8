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
 * Sets up a five-image collage. Selected images are decoded into parallel per-image lists, and
 * AsyncTasks build the frame, overlay, background and effect rows, each showing a progress dialog
 * while it runs.
 */
public class SetupFiveCollageActivity extends AppCompatActivity implements View.OnClickListener {
    private ArrayList<Bitmap> mLstSelectedBitmap = new ArrayList<>();
    private ArrayList<Bitmap> mLstTempImage = new ArrayList<>();
    private ArrayList<Bitmap> mLstFinalImage = new ArrayList<>();
    private ArrayList<Bitmap> mLstCompressedBitmap = new ArrayList<>();
    private ArrayList<GPUImage> mLstGPUEffectImage = new ArrayList<>();
    private Dialog progress;
    private Dialog frames_progress;
    private Bitmap bmOut_img = null;
    /**
     * These row containers and mActivity are static, so all instances share them and the most
     * recent assignment wins.
     */
    private static LinearLayout ll_row_effects;
    private static LinearLayout ll_row_frame;
    private static LinearLayout ll_row_overlay;
    private static LinearLayout ll_row_collage_overlay;
    private static LinearLayout ll_row_collage_bg;
    /**
     * Indexed by zero-based image slot in MakingOverlay. It is static, so it keeps its contents
     * across instances of this activity.
     */
    private static ArrayList<Integer> mLstSelectedOverlay = new ArrayList<>();
    private AlertDialog.Builder builder;
    /**
     * Six frame thumbnails. setFramesRowThumb builds one row entry for each index, 0 to 5.
     */
    public Integer[] mframes = {R.drawable.ic_collage5_1, R.drawable.ic_collage5_2, R.drawable.ic_collage5_3,
            R.drawable.ic_collage5_4, R.drawable.ic_collage5_5, R.drawable.ic_collage5_6};

    /**
     * onPreExecute and onPostExecute run on the UI thread and doInBackground on a worker thread,
     * so dialogs and views are only touched in the first two.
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
        protected Void doInBackground(Void... voids) {
            try {
                Log.e("doInBackground: ", "Share.selected_image_list ==> " + Share.selected_image_list.size());
                if (Share.selected_image_list.size() > 0) {
                    for (int j = 0; j < Share.selected_image_list.size(); j++) {
                        Log.e("doInBackground: ", "i ==> " + j + " image ==> " + Share.selected_image_list.get(j));
                        final Bitmap img1 = Share.CompressBitmap(BitmapFactory
                                .decodeStream(new FileInputStream(new File(Share.selected_image_list.get(j)))));
                        // The same decoded bitmap goes into all four bitmap lists, so index j
                        // names the same source image in each list until a later step replaces a
                        // slot.
                        mLstSelectedBitmap.add(img1);
                        mLstTempImage.add(img1);
                        mLstFinalImage.add(img1);
                        // mLstGPUEffectImage must already hold one GPUImage per selected path
                        // before this task runs, since slot j is read and reseeded here rather
                        // than appended.
                        GPUImage gpuImage = mLstGPUEffectImage.get(j);
                        gpuImage.setImage(img1);
                        mLstGPUEffectImage.set(j, gpuImage);
                        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                        img1.compress(Bitmap.CompressFormat.PNG, 50, outputStream);
                        // The compressed list gets the same bitmap instance as the other lists,
                        // not the PNG bytes written just above.
                        Bitmap bitmapCompress = img1;
                        mLstCompressedBitmap.add(bitmapCompress);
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
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            // Clearing empties the old shared instance for anything else holding it. A fresh list
            // is then assigned so the next selection starts empty.
            Share.selected_image_list.clear();
            Share.selected_image_list = new ArrayList<>();
            // Masking starts before the progress dialog is dismissed, after every selected image
            // has been decoded or the loop has stopped on an error.
            startMasking();
            if (progress != null && progress.isShowing()) {
                progress.dismiss();
            }
        }
    }

    private class setFramesRowThumb extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // frames_progress is a shared field that setCollageOverlayRowThumb also assigns, so
            // the most recent task's dialog is the one that gets dismissed.
            frames_progress = Share.showProgress(mActivity, "");
            if (!mActivity.isFinishing()) {
                frames_progress.show();
            }
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // load frame row view
            try {
                for (int i = 0; i < mframes.length; i++) {
                    row_frames(i);
                }
                Log.e("view_list_frame", "size --> " + mLstFrameViews.size());
            } catch (OutOfMemoryError oome) {
                oome.printStackTrace();
                System.gc();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            try {
                // Views are attached here because onPostExecute runs on the UI thread, while the
                // views are only built in doInBackground.
                ll_row_frame.removeAllViews();
                showFramesViewRow();
                for (int i = 0; i < mLstFrameViews.size(); i++) {
                    // addView throws if a child already has a parent, so each cached view is
                    // detached first. This allows rows to be rebuilt from the same views.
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
    }

    private class setCollageOverlayRowThumb extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... voids) {
            Log.e("doInBackground: ", "IS_COL_OVERLAY_DOWNLOAD ==> " + SharedPrefs.getBoolean(getApplicationContext(), "is_col_overlay_download"));
            Log.e("doInBackground: ", "isAllFileAvailable() ==> " + isAllFileAvailable());
            try {

                // The flag and the file check must both hold to choose the downloaded loop.
                // Otherwise the loop bound is mCollageOverlay.length inclusive.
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
                // When downloaded overlays are flagged and present, the row is handed to
                // AddDownloadedCollageOverlays, and frames_progress is not dismissed in this
                // branch.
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
            frames_progress = Share.showProgress(mActivity, "");
            if (!mActivity.isFinishing()) {
                frames_progress.show();
            }
        }
    }

    private class setCollageBGRowThumb extends AsyncTask<Void, Void, Void> {
        private Dialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = Share.showProgress(mActivity, "");
            if (!mActivity.isFinishing()) {
                progressDialog.show();
            }
        }

        @Override
        protected Void doInBackground(Void... voids) {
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
    }

    private class setOverlayRowThumb extends AsyncTask<Void, Void, Void> {
        private Dialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = Share.showProgress(mActivity, "");
            if (!mActivity.isFinishing()) {
                progressDialog.show();
            }
        }

        @Override
        protected Void doInBackground(Void... voids) {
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
                ll_row_overlay.removeAllViews();
                for (int i = 0; i < mLstOverlayViews.size(); i++) {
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
    }

    public class getEffectedBitmap extends AsyncTask<Void, Void, Void> {
        private Dialog progressDialog;
        int selectedIndex = 0;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = Share.showProgress(mActivity, "");
            if (!mActivity.isFinishing()) {
                progressDialog.show();
            }
            // The selection is read here on the UI thread, so the background step uses the image
            // chosen when the task started. getSelectedImage is treated as 1-based, so slot
            // selectedIndex - 1 is the one filtered.
            selectedIndex = getSelectedImage();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            Log.e("getEffectedBitmap", "doInBackground");
            GPUImage gpuImage = mLstGPUEffectImage.get(selectedIndex - 1);
            // Only the temporary image is replaced. mLstFinalImage keeps the unfiltered bitmap for
            // this slot.
            mLstTempImage.set( (selectedIndex - 1),gpuImage.getBitmapWithFilterApplied());
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            selectedImageView().setImageBitmap(mLstTempImage.get(selectedIndex - 1));
            if (progressDialog != null && progressDialog.isShowing()) {
                Log.e("progress", "dissmiss");
                progressDialog.dismiss();
            }
        }
    }

    private class setEffectRowThumb extends AsyncTask<Void, Void, Void> {
        private Dialog progressDialog;
        ArrayList<View> effectViews;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            effectViews = new ArrayList<>();
            progressDialog = Share.showProgress(mActivity, "");
            if (!mActivity.isFinishing()) {
                progressDialog.show();
            }
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // The shared gpuImage field is replaced before effectRow is called, and it is built
            // from a reduced copy of the 1-based selected image's compressed bitmap.
            gpuImage = new GPUImage(getApplicationContext());
            int i = getSelectedImage();
            gpuImage.setImage(Share.ReduceBitmap(mLstCompressedBitmap.get(i - 1)));
            try {
                for (int j = 0; j <= filter_name.length; j++) {
                    Log.e("setEffectRowThumb", "--> " + j);
                    effectViews.add(effectRow(j));
                }
            } catch (OutOfMemoryError oome) {
                oome.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            try {
                int i = getSelectedImage();

                // Effect views are cached per 1-based image selection. A second run for the same
                // image replaces the earlier list.
                mapViewEffects.put(i, effectViews);
                ll_row_effects.removeAllViews();
                for (int j = 0; j < effectViews.size(); j++) {
                    RemoveParent(effectViews.get(j));
                    ll_row_effects.addView(effectViews.get(j));
                }
                showEffectViewRow();
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private class MakingOverlay extends AsyncTask<String, Void, Boolean> {
        Dialog progressDialog = null;
        Bitmap overlayBitmap = null;
        int selectedIndex;

        @Override
        protected void onPreExecute() {
            // This is stored zero-based, unlike getEffectedBitmap, so every list below is indexed
            // directly.
            selectedIndex = getSelectedImage() - 1;
            progressDialog = Share.showProgress(mActivity, "");
            if (!mActivity.isFinishing()) {
                progressDialog.show();
            }
        }

        @Override
        protected Boolean doInBackground(String... strings) {
            Log.e("MakingOverlay", "selected_subframe_tag --> " + selected_subframe_tag);
            if (mLstFinalImage != null && mLstFinalImage.size() > 0) {
                if (mLstFinalImage.get(selectedIndex) != null) {
                    Log.e("MakingOverlay", "listFinalImage --> " + mLstFinalImage.get(selectedIndex));

                    // If the overlay list is empty, the overlay is always applied. Otherwise an
                    // entry of 0 for this slot means no overlay, and the final image is used
                    // unchanged.
                    if (mLstSelectedOverlay != null && mLstSelectedOverlay.size() > 0) {
                        if (mLstSelectedOverlay.get(selectedIndex) != 0) {
                            overlayBitmap = get_overlay();
                            Log.e("doInBackground: ", "b2 ==> " + overlayBitmap);
                            bmOut_img = overlayBitmap;
                        }else{
                            bmOut_img = mLstFinalImage.get(selectedIndex);
                        }
                    }else {
                        overlayBitmap = get_overlay();
                        Log.e("doInBackground: ", "b2 ==> " + overlayBitmap);
                        bmOut_img = overlayBitmap;
                    }
                    // The result goes only into mLstTempImage. The task always returns null, so
                    // onPostExecute never gets a real Boolean.
                    mLstTempImage.set(selectedIndex, bmOut_img);
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            try {
                if (mLstTempImage != null && mLstTempImage.size() > 0) {
                    selectedImageView().setImageBitmap(mLstTempImage.get(selectedIndex));
                    if (mLstGPUEffectImage != null && mLstGPUEffectImage.size() > 0) {
                        // The slot's GPUImage is reseeded with the overlaid bitmap, so filters
                        // applied later start from the image with the overlay.
                        GPUImage gpuImage = mLstGPUEffectImage.get(selectedIndex);
                        gpuImage.setImage(mLstTempImage.get(selectedIndex));
                        mLstGPUEffectImage.set(selectedIndex, gpuImage);
                    }
                }
                if (mActivity != null && !mActivity.isFinishing() && progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                System.gc();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private Integer[] moverlay;
    private FilterList filters;
    /**
     * These 13 names match the FilterType constants in the same order, from CONTRAST at 0 to
     * LEVELS_FILTER_MIN at 12.
     */
    private String[] filter_name = {"CONTRAST", "PIXELATION", "HUE", "GAMMA", "GRAYSCALE", "SOBEL_EDGE_DETECTION", "POSTERIZE", "FILTER_GROUP", "SATURATION", "VIGNETTE", "SKETCH", "HAZE","LEVELS_FILTER_MIN"};
    Integer[] mCollageOverlay;
    GPUImage gpuImage;
    public static String selected_subframe_tag = "";
    public static Activity mActivity;
    private ArrayList<View> mLstFrameViews, mLstOverlayViews, mLstCollageOverlayViews, mLstCollageBgViews;
    private HashMap<Integer, ArrayList<View>> mapViewEffects;

    /**
     * names and filters are parallel lists. addFilter appends to both, so index i of one matches
     * index i of the other.
     */
    private static class FilterList {
        public List<String> names = new LinkedList<String>();
        public List<FilterType> filters = new LinkedList<FilterType>();

        public void addFilter(final String name, final FilterType filter) {
            names.add(name);
            filters.add(filter);
        }
    }

    private enum FilterType {
        CONTRAST, PIXELATION, HUE, GAMMA, GRAYSCALE, SOBEL_EDGE_DETECTION, POSTERIZE, FILTER_GROUP, SATURATION, VIGNETTE, SKETCH, HAZE, LEVELS_FILTER_MIN
    }
}
