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
 * Collage screen that builds its option rows (frames, overlays, effects, collage overlays,
 * backgrounds) in AsyncTasks and attaches the views in onPostExecute on the UI thread. The
 * per-image lists share one index per picked image.
 */
public class SetupThreeCollageActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Static, so it holds one overlay choice per image slot across instances; 0 in a slot means no
     * overlay.
     */
    private static ArrayList<Integer> mLstSelectedOverlay = new ArrayList<>();

    private ArrayList<Bitmap> mLstSelectedBitmap = new ArrayList<>();
    private ArrayList<Bitmap> mLstTempImage = new ArrayList<>();
    private ArrayList<Bitmap> mLstFinalImage = new ArrayList<>();
    private ArrayList<Bitmap> mLstCompressedBitmap = new ArrayList<>();
    private ArrayList<GPUImage> mLstGPUEffectImage = new ArrayList<>();
    private Bitmap bmOut_img = null;

    /**
     * One thumbnail per resource; row_frames is called with indices 0 to 6.
     */
    private Integer[] mframes = {R.drawable.ic_collage3_1, R.drawable.ic_collage3_2,
            R.drawable.ic_collage3_3, R.drawable.ic_collage3_4, R.drawable.ic_collage3_5,
            R.drawable.ic_collage3_6, R.drawable.ic_collage3_7};

    /**
     * Kept in the same order as the FilterType constants, so position i names the filter of the
     * same position.
     */
    private String[] filter_name = {"CONTRAST", "PIXELATION", "HUE", "GAMMA",
            "GRAYSCALE", "SOBEL_EDGE_DETECTION", "POSTERIZE", "FILTER_GROUP",
            "SATURATION", "VIGNETTE", "SKETCH", "HAZE", "LEVELS_FILTER_MIN"};
    private Integer[] moverlay;
    private FilterList filters;

    Integer[] mCollageOverlay;

    
    GPUImage gpuImage;
    private Dialog progress;
    private Dialog frames_progress;

    
    public static Activity mActivity;

    /**
     * Key is the 1-based selected image number, and the value is that image's built effect
     * thumbnail views.
     */
    private HashMap<Integer, ArrayList<View>> mapViewEffects;

    private ArrayList<View> mLstFrameViews;
    private ArrayList<View> mLstOverlayViews;
    private ArrayList<View> mLstCollageOverlayViews;
    private ArrayList<View> mLstCollageBgViews;


    private static LinearLayout ll_row_frame, ll_row_overlay, ll_row_effects, ll_row_collage_overlay, ll_row_collage_bg;


    public static String selected_subframe_tag = "";
    private AlertDialog.Builder builder;

    private class initComponents extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // mActivity must be set before any of these tasks start. onPreExecute calls
            // isFinishing() on it without a null check.
            SetupThreeCollageActivity.this.progress = Share.showProgress(SetupThreeCollageActivity.mActivity, "");
            if (!SetupThreeCollageActivity.mActivity.isFinishing()) {
                SetupThreeCollageActivity.this.progress.show();
            }
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                Log.e("doInBackground: ","Share.selected_image_list ==> "+Share.selected_image_list.size());
                if (Share.selected_image_list.size() > 0) {
                    int i = 0;
                    while (i < Share.selected_image_list.size()) {
                        Log.e("doInBackground: ","i ==> "+i+" image ==> "+Share.selected_image_list.get(i));
                        Bitmap bmOut = Share.CompressBitmap(BitmapFactory.decodeStream(new FileInputStream(new File(Share.selected_image_list.get(i)))));
                        // The same Bitmap object goes into the selected, temp, final and
                        // compressed lists. At load time all four lists point at one bitmap per
                        // image, so changing it in place shows up in every list.
                        SetupThreeCollageActivity.this.mLstSelectedBitmap.add(bmOut);
                        SetupThreeCollageActivity.this.mLstTempImage.add(bmOut);
                        SetupThreeCollageActivity.this.mLstFinalImage.add(bmOut);
                        // Each path's slot in mLstGPUEffectImage must already hold a GPUImage
                        // before this task runs. If it does not, get(i) throws, the Exception
                        // handler ends the loop, and only the earlier images stay loaded.
                        GPUImage image = (GPUImage) SetupThreeCollageActivity.this.mLstGPUEffectImage.get(i);
                        image.setImage(bmOut);
                        SetupThreeCollageActivity.this.mLstGPUEffectImage.set(i, image);
                        ByteArrayOutputStream stream = new ByteArrayOutputStream();
                        // The PNG bytes written to this stream are not read, and
                        // mLstCompressedBitmap receives bmOut itself.
                        bmOut.compress(Bitmap.CompressFormat.PNG, 50, stream);
                        SetupThreeCollageActivity.this.mLstCompressedBitmap.add(bmOut);
                        // gc() only asks the VM to collect and does not guarantee that memory is
                        // freed before the next decode.
                        System.gc();
                        i++;
                    }
                }
                Log.e("doInBackground: ","mLstSelectedBitmap ==> "+ mLstSelectedBitmap.size());
            } catch (Exception e) {
                e.printStackTrace();
            } catch (OutOfMemoryError e2) {
                e2.printStackTrace();
                System.gc();
            }
            System.gc();
            Runtime.getRuntime().gc();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // The shared path list is emptied once its bitmaps are loaded, so a later screen does
            // not load the same paths again. startMasking() runs before the progress dialog is
            // dismissed.
            Share.selected_image_list.clear();
            Share.selected_image_list = new ArrayList<>();
            SetupThreeCollageActivity.this.startMasking();
            if (!SetupThreeCollageActivity.mActivity.isFinishing() && SetupThreeCollageActivity.this.progress != null && SetupThreeCollageActivity.this.progress.isShowing()) {
                SetupThreeCollageActivity.this.progress.dismiss();
            }
        }
    }

    /**
     * names and filters are parallel lists, and addFilter keeps them the same length so one index
     * selects both.
     */
    private static class FilterList {
        public List<FilterType> filters;
        public List<String> names;

        public FilterList() {
            this.names = new LinkedList<>();
            this.filters = new LinkedList<>();
        }

        public void addFilter(String name, FilterType filter) {
            this.names.add(name);
            this.filters.add(filter);
        }
    }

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

    private class setOverlayRowThumb extends AsyncTask<Void, Void, Void> {
        Dialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = Share.showProgress(SetupThreeCollageActivity.mActivity, "");
            if (!SetupThreeCollageActivity.mActivity.isFinishing()) {
                progressDialog.show();
            }
        }

        @Override
        protected Void doInBackground(Void... params) {
            int i = 0;
            try {
                // Builds one overlay thumbnail per entry of moverlay; moverlay must be set before
                // this task runs.
                while (i < SetupThreeCollageActivity.this.moverlay.length) {
                    SetupThreeCollageActivity.this.rowOverlay(i);
                    i++;
                }
                Log.e("view_list_overlay", "size --> " + SetupThreeCollageActivity.this.mLstOverlayViews.size());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            try {
                SetupThreeCollageActivity.ll_row_overlay.removeAllViews();
                for (int i = 0; i < SetupThreeCollageActivity.this.mLstOverlayViews.size(); i++) {
                    // A View can have only one parent, and addView throws IllegalStateException if
                    // the view is still attached. So each cached view is detached before it is
                    // added again.
                    SetupThreeCollageActivity.this.RemoveParent((View) SetupThreeCollageActivity.this.mLstOverlayViews.get(i));
                    SetupThreeCollageActivity.ll_row_overlay.addView((View) SetupThreeCollageActivity.this.mLstOverlayViews.get(i));
                }
                SetupThreeCollageActivity.this.showOverlayViewRow();
                if (!SetupThreeCollageActivity.mActivity.isFinishing() && this.progressDialog != null && this.progressDialog.isShowing()) {
                    this.progressDialog.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private class setCollageOverlayRowThumb extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // frames_progress is the same field that setFramesRowThumb writes. Starting either
            // task replaces the reference, and a later dismiss reaches only the newest dialog.
            frames_progress = Share.showProgress(SetupThreeCollageActivity.mActivity, "");
            if (!SetupThreeCollageActivity.mActivity.isFinishing()) {
                frames_progress.show();
            }
        }

        @Override
        protected Void doInBackground(Void... params) {
            int i = 0;
            Log.e("doInBackground: ","IS_COL_OVERLAY_DOWNLOAD ==> "+SharedPrefs.getBoolean(getApplicationContext(), "is_col_overlay_download"));
            Log.e("doInBackground: ","isAllFileAvailable() ==> "+isAllFileAvailable());
            try {
                if (SharedPrefs.getBoolean(getApplicationContext(), "is_col_overlay_download") && isAllFileAvailable()) {
                    while (i < mCollageOverlay.length) {
                        SetupThreeCollageActivity.this.row_col_overlay(i);
                        i++;
                    }
                } else {
                    while (i <= mCollageOverlay.length) {
                        SetupThreeCollageActivity.this.row_col_overlay(i);
                        i++;
                    }
                }
                Log.e("listViewCollageOverlay","size --> "+mLstCollageOverlayViews.size());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            try {
                // The flag and file check run again here, apart from the check in doInBackground.
                // When both hold, building the row is handed to AddDownloadedCollageOverlays and
                // this method returns without touching ll_row_collage_overlay or frames_progress.
                if (SharedPrefs.getBoolean(getApplicationContext(), "is_col_overlay_download") && isAllFileAvailable()) {
                    new AddDownloadedCollageOverlays().execute();
                    return;
                }
                ll_row_collage_overlay.removeAllViews();
                showCollageOverlayRow();
                for (int i = 0; i < SetupThreeCollageActivity.this.mLstCollageOverlayViews.size(); i++) {
                    SetupThreeCollageActivity.this.RemoveParent((View) SetupThreeCollageActivity.this.mLstCollageOverlayViews.get(i));
                    ll_row_collage_overlay.addView((View) SetupThreeCollageActivity.this.mLstCollageOverlayViews.get(i));
                }
                if (!SetupThreeCollageActivity.mActivity.isFinishing() && frames_progress != null && frames_progress.isShowing()) {
                    frames_progress.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private class setCollageBGRowThumb extends AsyncTask<Void, Void, Void> {
        Dialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = Share.showProgress(SetupThreeCollageActivity.mActivity, "");
            if (!SetupThreeCollageActivity.mActivity.isFinishing()) {
                progressDialog.show();
            }
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                SetupThreeCollageActivity.this.setBGList();
                Log.e("listViewCollageBG","size --> "+mLstCollageBgViews.size());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            try {
                SetupThreeCollageActivity.ll_row_collage_bg.removeAllViews();
                for (int i = 0; i < SetupThreeCollageActivity.this.mLstCollageBgViews.size(); i++) {
                    SetupThreeCollageActivity.this.RemoveParent((View) SetupThreeCollageActivity.this.mLstCollageBgViews.get(i));
                    SetupThreeCollageActivity.ll_row_collage_bg.addView((View) SetupThreeCollageActivity.this.mLstCollageBgViews.get(i));
                }
                SetupThreeCollageActivity.this.showCollageBGRow();
                if (!SetupThreeCollageActivity.mActivity.isFinishing() && this.progressDialog != null && this.progressDialog.isShowing()) {
                    this.progressDialog.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private class setEffectRowThumb extends AsyncTask<Void, Void, Void> {
        ArrayList<View> effectViews;
        Dialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            effectViews = new ArrayList<>();
            progressDialog = Share.showProgress(SetupThreeCollageActivity.mActivity, "");
            if (!SetupThreeCollageActivity.mActivity.isFinishing()) {
                progressDialog.show();
            }
        }

        @Override
        protected Void doInBackground(Void... params) {
            SetupThreeCollageActivity.this.gpuImage = new GPUImage(SetupThreeCollageActivity.this.getApplicationContext());
            int selected_image = SetupThreeCollageActivity.getSelectedImage();
            // A fresh GPUImage is built per run for the thumbnails, so rendering them never
            // changes the per-image GPUImage instances in mLstGPUEffectImage.
            SetupThreeCollageActivity.this.gpuImage.setImage(Share.ReduceBitmap(SetupThreeCollageActivity.this.mLstCompressedBitmap.get(selected_image - 1)));
            int i = 0;
            try {
                while (i <= SetupThreeCollageActivity.this.filter_name.length) {
                    Log.e("setEffectRowThumb", "--> " + i);
                    effectViews.add(SetupThreeCollageActivity.this.effectRow(i));
                    i++;
                }
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            } catch (Exception e2) {
                e2.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            try {
                int selected_image = SetupThreeCollageActivity.getSelectedImage();
                // Caches this image's effect thumbnails under its 1-based selection number, read
                // again here at completion.
                SetupThreeCollageActivity.this.mapViewEffects.put(selected_image, effectViews);
                SetupThreeCollageActivity.ll_row_effects.removeAllViews();
                for (int i = 0; i < effectViews.size(); i++) {
                    SetupThreeCollageActivity.this.RemoveParent((View) effectViews.get(i));
                    SetupThreeCollageActivity.ll_row_effects.addView((View) effectViews.get(i));
                }
                SetupThreeCollageActivity.this.showEffectViewRow();
                if (!SetupThreeCollageActivity.mActivity.isFinishing() && progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public class getEffectedBitmap extends AsyncTask<Void, Void, Void> {
        Dialog progressDialog;
        int selectedIndex = 0;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            this.progressDialog = Share.showProgress(SetupThreeCollageActivity.mActivity, "");
            if (!SetupThreeCollageActivity.mActivity.isFinishing()) {
                this.progressDialog.show();
            }
            this.selectedIndex = SetupThreeCollageActivity.getSelectedImage();
        }

        @Override
        protected Void doInBackground(Void... params) {
            Log.e("getEffectedBitmap", "doInBackground");
            // getSelectedImage() is 1-based, so the list slot is value - 1; for example, selection
            // 2 uses slot 1. The filtered result goes only into mLstTempImage, and mLstFinalImage
            // keeps the unfiltered bitmap.
            SetupThreeCollageActivity.this.mLstTempImage.set(this.selectedIndex - 1, ((GPUImage) SetupThreeCollageActivity.this.mLstGPUEffectImage.get(this.selectedIndex - 1)).getBitmapWithFilterApplied());
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            SetupThreeCollageActivity.this.selectedImageView().setImageBitmap(SetupThreeCollageActivity.this.mLstTempImage.get(this.selectedIndex - 1));
            if (!SetupThreeCollageActivity.mActivity.isFinishing() && this.progressDialog != null && this.progressDialog.isShowing()) {
                Log.e("progress", "dissmiss");
                this.progressDialog.dismiss();
            }
        }
    }

    private class setFramesRowThumb extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            SetupThreeCollageActivity.this.frames_progress = Share.showProgress(SetupThreeCollageActivity.mActivity, "");
            if (!SetupThreeCollageActivity.mActivity.isFinishing()) {
                SetupThreeCollageActivity.this.frames_progress.show();
            }
        }

        @Override
        protected Void doInBackground(Void... params) {
            int i = 0;
            try {
                while (i < SetupThreeCollageActivity.this.mframes.length) {
                    SetupThreeCollageActivity.this.row_frames(i);
                    i++;
                }
                Log.e("view_list_frame", "size --> " + SetupThreeCollageActivity.this.mLstFrameViews.size());
            } catch (Exception e2) {
                e2.printStackTrace();
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
                System.gc();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            try {
                SetupThreeCollageActivity.ll_row_frame.removeAllViews();
                SetupThreeCollageActivity.this.showFramesViewRow();
                for (int i = 0; i < SetupThreeCollageActivity.this.mLstFrameViews.size(); i++) {
                    SetupThreeCollageActivity.this.RemoveParent((View) SetupThreeCollageActivity.this.mLstFrameViews.get(i));
                    SetupThreeCollageActivity.ll_row_frame.addView((View) SetupThreeCollageActivity.this.mLstFrameViews.get(i));
                }
                if (!SetupThreeCollageActivity.mActivity.isFinishing() && SetupThreeCollageActivity.this.frames_progress != null && SetupThreeCollageActivity.this.frames_progress.isShowing()) {
                    SetupThreeCollageActivity.this.frames_progress.dismiss();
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
            // The selection is read once on the UI thread, before the background work starts.
            // doInBackground and onPostExecute then use the same 0-based slot, even if the
            // selection changes meanwhile.
            this.selectedIndex = SetupThreeCollageActivity.getSelectedImage() - 1;
            this.progressDialog = Share.showProgress(SetupThreeCollageActivity.mActivity, "");
            if (!SetupThreeCollageActivity.mActivity.isFinishing()) {
                this.progressDialog.show();
            }
        }

        @Override
        protected Boolean doInBackground(String... params) {
            Log.e("MakingOverlay", "selected_subframe_tag --> " + SetupThreeCollageActivity.selected_subframe_tag);
            // Skips all work when there are no final images or this slot is null; mLstTempImage
            // then keeps its previous bitmap.
            if (!(SetupThreeCollageActivity.this.mLstFinalImage == null || SetupThreeCollageActivity.this.mLstFinalImage.size() <= 0 || SetupThreeCollageActivity.this.mLstFinalImage.get(this.selectedIndex) == null)) {
                Log.e("MakingOverlay", "listFinalImage --> " + SetupThreeCollageActivity.this.mLstFinalImage.get(this.selectedIndex));

                if(SetupThreeCollageActivity.mLstSelectedOverlay != null && SetupThreeCollageActivity.mLstSelectedOverlay.size() > 0) {
                    // A stored 0 for this image means no overlay, so the final image is used
                    // unchanged. Any other value, or an empty mLstSelectedOverlay, builds the
                    // bitmap through get_overlay().
                    if (SetupThreeCollageActivity.mLstSelectedOverlay.get(this.selectedIndex).intValue() == 0) {
                        SetupThreeCollageActivity.this.bmOut_img = SetupThreeCollageActivity.this.mLstFinalImage.get(this.selectedIndex);
                    } else {
                        this.overlayBitmap = get_overlay();
                        Log.e("doInBackground: ","b2 ==> "+overlayBitmap);
                        SetupThreeCollageActivity.this.bmOut_img = this.overlayBitmap;
                    }
                }else
                {
                    this.overlayBitmap = get_overlay();
                    Log.e("doInBackground: ","b2 ==> "+overlayBitmap);
                    SetupThreeCollageActivity.this.bmOut_img = this.overlayBitmap;
                }
                SetupThreeCollageActivity.this.mLstTempImage.set(this.selectedIndex, SetupThreeCollageActivity.this.bmOut_img);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            try {
                if (SetupThreeCollageActivity.this.mLstTempImage != null && SetupThreeCollageActivity.this.mLstTempImage.size() > 0) {
                    SetupThreeCollageActivity.this.selectedImageView().setImageBitmap(SetupThreeCollageActivity.this.mLstTempImage.get(this.selectedIndex));
                    // The result is passed to this image's GPUImage, so a filter applied later
                    // starts from the overlaid bitmap, not the plain one.
                    if (SetupThreeCollageActivity.this.mLstGPUEffectImage != null && SetupThreeCollageActivity.this.mLstGPUEffectImage.size() > 0) {
                        GPUImage gPUImage = SetupThreeCollageActivity.this.mLstGPUEffectImage.get(this.selectedIndex);
                        gPUImage.setImage(SetupThreeCollageActivity.this.mLstTempImage.get(this.selectedIndex));
                        SetupThreeCollageActivity.this.mLstGPUEffectImage.set(this.selectedIndex, gPUImage);
                    }
                }
                // Only this task checks mActivity for null before calling isFinishing().
                if (SetupThreeCollageActivity.mActivity != null && !SetupThreeCollageActivity.mActivity.isFinishing() && this.progressDialog != null && this.progressDialog.isShowing()) {
                    this.progressDialog.dismiss();
                }
                System.gc();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
