package com.zenroro.locket.photo.frame.couple.activity.singleLocket;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import androidx.appcompat.app.AppCompatActivity;
import com.zenroro.locket.photo.frame.couple.R;
import com.zenroro.locket.photo.frame.couple.common.Share;
import com.zenroro.locket.photo.frame.couple.common.SharedPrefs;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImage;

/**
 * Screen for setting up a single locket image. The image slot picked by the user is the 1-based
 * mSelectedImage, and list positions are that value minus one. Several fields are static, so they
 * outlive any one instance of this screen.
 */
public class SingleLocketSetupActivity extends AppCompatActivity implements View.OnClickListener {

    public static Activity mActivity;
    public static String selected_subframe_tag = "";
    private static int mSelectedImage = 1;
    private static ArrayList<Integer> mLstSelectedOverlay = new ArrayList<>();
    private static LinearLayout ll_row_effects, ll_row_frame, ll_row_overlay;

    private String filename = "bitmap.png";
    private ArrayList<Bitmap> mLstTempImage = new ArrayList<>();
    private ArrayList<Bitmap> mLstFinalImage = new ArrayList<>();
    private ArrayList<GPUImage> mLstGPUEffectImage = new ArrayList<>();
    private Bitmap bmOut_img = null;

    Integer[] mframes = {

            R.drawable.ic_single_frame1, R.drawable.ic_single_frame2, R.drawable.ic_single_frame3, R.drawable.ic_single_frame4, R.drawable.ic_single_frame5
    };

    private int online_frames_no = 5;

    /**
     * These names match the FilterType constants in spelling and order. The effect row count is
     * derived from this array's length.
     */
    private String filter_name[] = {
            "CONTRAST",
            "PIXELATION",
            "HUE",
            "GAMMA",
            "GRAYSCALE",
            "SOBEL_EDGE_DETECTION",
            "POSTERIZE",
            "FILTER_GROUP",
            "SATURATION",
            "VIGNETTE",
            "SKETCH",
            "HAZE",
            "LEVELS_FILTER_MIN"
    };
    private HashMap<Integer, ArrayList<View>> mapViewEffects = new HashMap<>();
    private ArrayList<View> mLstFrameViews = new ArrayList<>(), mLstOverlayViews = new ArrayList<>();
    Dialog frameLoadingDialog = null;

    private static class FilterList {

        /**
         * names and filters are parallel lists. addFilter appends to both, so position i in one
         * matches position i in the other.
         */
        public List<String> names = new LinkedList<>();

        public List<FilterType> filters = new LinkedList<>();

        public void addFilter(final String name, final FilterType filter) {
            names.add(name);
            filters.add(filter);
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

    private AlertDialog.Builder builder = null;
    private AlertDialog alertDialog = null;
    private FilterList filters;
    private Bitmap mSaveBmp = null;
    private Dialog saveDialog;

    /**
     * Back shows alertDialog if it is not already up, then returns false so the dialog's own back
     * handling still runs. Every other key returns true and is consumed here.
     */
    private class DialogKeyListener implements DialogInterface.OnKeyListener {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            Log.e("onKeyDown: ", "onKeyDown");

            if (keyCode == KeyEvent.KEYCODE_BACK) {
                Log.e("onKeyDown: ", "onKeyDown KEYCODE_BACK");

                if (alertDialog != null && !alertDialog.isShowing()) {
                    alertDialog.show();
                }
                return false;
            }
            return true;
        }
    }

    public class getEffectedBitmap extends AsyncTask<Void, Void, Void> {

        Dialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = Share.showProgress(mActivity, "");
            if (!mActivity.isFinishing())
                progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            Log.e("getEffectedBitmap", "doInBackground");
            getGPUImage();
            return null;
        }

        /**
         * The filter is applied on the UI thread; the background step only queues it. That
         * runnable is posted to the main looper before onPostExecute, so it runs before the
         * progress dialog is dismissed.
         */
        private void getGPUImage() {
            Log.e("getEffectedBitmap", "getGPUImage");
            SingleLocketSetupActivity.this.runOnUiThread(new Runnable() {
                public void run() {
                    int index = mSelectedImage - 1;
                    GPUImage imageEffect = mLstGPUEffectImage.get(index);
                    mLstTempImage.set(index, imageEffect.getBitmapWithFilterApplied());
                    selectedImageView().setImageBitmap(mLstTempImage.get(index));
                }
            });
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (null != progressDialog && progressDialog.isShowing()) {
                Log.e("progress", "dissmiss");
                progressDialog.dismiss();
            }
        }
    }

    private class setEffectRowThumb extends AsyncTask<Void, Void, Void> {
        Dialog progressDialog;
        ArrayList<View> rowViews;


        protected void onPreExecute() {
            super.onPreExecute();
            rowViews = new ArrayList<>();
            progressDialog = Share.showProgress(mActivity, "");

            if (!mActivity.isFinishing())
                progressDialog.show();
        }

        protected Void doInBackground(Void... params) {
            int i;
            try {
                // This builds one more row than there are filter names: 13 names give 14 rows. An
                // exception stops the loop, and the rows built so far are kept.
                for (i = 0; i < filter_name.length + 1; i++) {
                    Log.e("setEffectRowThumb", "--> " + i);
                    rowViews.add(SingleLocketSetupActivity.this.effectRow(i));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }


        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            try {
                int index = mSelectedImage;
                // The rows are cached per image slot under the 1-based mSelectedImage, not the
                // 0-based list index.
                mapViewEffects.put(index, rowViews);

                ll_row_effects.removeAllViews();
                for (int i = 0; i < rowViews.size(); i++) {
                    // A view that still has a parent makes addView throw IllegalStateException, so
                    // each row is detached first.
                    RemoveParent(rowViews.get(i));
                    ll_row_effects.addView(rowViews.get(i));
                }

                SingleLocketSetupActivity.this.showEffectViewRow();
                if(null != progressDialog && progressDialog.isShowing()){
                    progressDialog.dismiss();
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    private class setFramesRowThumb extends AsyncTask<Void, Void, Void> {

        protected void onPreExecute() {
            super.onPreExecute();
            // With online frames configured, the download flag is cleared whenever any frame file
            // is missing. With none configured, the flag is forced true.
            if (online_frames_no > 0) {
                if (!isAllFileAvailable()) {
                    SharedPrefs.savePref(getApplicationContext(), "is_single_locket_download", false);
                }
            } else {
                SharedPrefs.savePref(getApplicationContext(), "is_single_locket_download", true);
            }
            frameLoadingDialog = Share.showProgress(mActivity, "");
            if (!mActivity.isFinishing())
                frameLoadingDialog.show();

        }

        protected Void doInBackground(Void... params) {
            Log.e("setFramesRowThumb", "IS_SINGLE_LOCKET_DOWNLOAD --> " + SharedPrefs.getBoolean(getApplicationContext(), "is_single_locket_download"));
            try {
                int i;
                // If frames are downloaded and present, this builds mframes.length rows (5).
                // Otherwise it builds one extra (6).
                if (SharedPrefs.getBoolean(getApplicationContext(), "is_single_locket_download") && isAllFileAvailable()) {
                    for (i = 0; i < mframes.length; i++) {
                        SingleLocketSetupActivity.this.row_frames(i);
                    }
                } else {
                    for (i = 0; i < mframes.length + 1; i++) {
                        SingleLocketSetupActivity.this.row_frames(i);
                    }
                }
                Log.e("view_list_frame", "size --> " + mLstFrameViews.size());
            } catch (Exception e1) {
                e1.printStackTrace();
            } catch (OutOfMemoryError e2) {
                e2.printStackTrace();
                System.gc();
            }
            return null;
        }


        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            try {
                if (SharedPrefs.getBoolean(getApplicationContext(), "is_single_locket_download") && isAllFileAvailable()){
                    // On this path the loading dialog is not dismissed here; only the else branch
                    // dismisses it.
                    new AddDownloadedFrames().execute();
                }
                else {
                    ll_row_frame.removeAllViews();
                    // Unlike the effect and overlay rows, the frame row is made visible before its
                    // views are added.
                    showFramesViewRow();
                    for (int i = 0; i < mLstFrameViews.size(); i++) {
                        RemoveParent(mLstFrameViews.get(i));
                        ll_row_frame.addView(mLstFrameViews.get(i));
                    }
                    if (frameLoadingDialog != null && frameLoadingDialog.isShowing()) {
                        frameLoadingDialog.dismiss();
                    }

                }
            }catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    private class setOverlayRowThumb extends AsyncTask<Void, Void, Void> {

        Dialog progressDialog;

        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = Share.showProgress(mActivity, "");
            if (!mActivity.isFinishing())
                progressDialog.show();
        }

        protected Void doInBackground(Void... params) {
            try {
                for (int i = 0; i < moverlay.length; i++) {
                    SingleLocketSetupActivity.this.rowOverlay(i);

                }
                Log.e("view_list_overlay", "size --> " + mLstOverlayViews.size());
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            return null;
        }


        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            try {
                ll_row_overlay.removeAllViews();
                for (int i = 0; i < mLstOverlayViews.size(); i++) {
                    RemoveParent(mLstOverlayViews.get(i));
                    ll_row_overlay.addView(mLstOverlayViews.get(i));
                }
                SingleLocketSetupActivity.this.showOverlayViewRow();
                if(null != progressDialog && progressDialog.isShowing()){
                    progressDialog.dismiss();
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    private class MakingOverlay extends AsyncTask<String, Void, Boolean> {
        Dialog progressDialog = null;
        int imageIndex;
        Bitmap overlayBitmap = null;


        protected void onPreExecute() {
            // The slot is captured before the work starts, so a later change to mSelectedImage
            // does not redirect this result.
            imageIndex = mSelectedImage - 1;
            progressDialog = Share.showProgress(mActivity, "");
            if (!mActivity.isFinishing())
                progressDialog.show();
        }

        protected Boolean doInBackground(String... param) {
            Log.e("MakingOverlay", "selected_subframe_tag --> " + selected_subframe_tag);
            // If there is no final image for the slot, nothing is changed and bmOut_img keeps
            // whatever value it last had.
            if (mLstFinalImage != null && mLstFinalImage.size() > 0 && mLstFinalImage.get(imageIndex) != null) {
                Log.e("MakingOverlay", "listFinalImage --> " + mLstFinalImage.get(imageIndex));
                if (mLstSelectedOverlay != null && mLstSelectedOverlay.size() > 0) {
                    // An overlay entry of 0 means no overlay: the final image is used as is. If no
                    // overlay selections exist at all, get_overlay() is always applied.
                    if (mLstSelectedOverlay.get(imageIndex) == 0) {
                        bmOut_img =  mLstFinalImage.get(imageIndex);
                    } else {
                        overlayBitmap = get_overlay();
                        Log.e("doInBackground: ","b2 ==> "+overlayBitmap);
                        bmOut_img = overlayBitmap;
                    }
                } else {
                    overlayBitmap = get_overlay();
                    Log.e("doInBackground: ","b2 ==> "+overlayBitmap);
                    bmOut_img = overlayBitmap;
                }

                if (mLstTempImage != null && mLstTempImage.size() > 0) {
                    mLstTempImage.set(imageIndex, bmOut_img);
                }
            }
            // The result is always null; success is not reported through it.
            return null;
        }


        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            try {
                if (mLstTempImage != null && mLstTempImage.size() > 0) {
                    selectedImageView().setImageBitmap(mLstTempImage.get(imageIndex));

                    if (mLstGPUEffectImage != null && mLstGPUEffectImage.size() > 0) {
                        GPUImage gpuImage = mLstGPUEffectImage.get(imageIndex);
                        // The GPUImage is reseeded with the new base image, so later filters start
                        // from the overlaid image rather than the old one.
                        gpuImage.setImage(mLstTempImage.get(imageIndex));
                        mLstGPUEffectImage.set(imageIndex, gpuImage);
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


    public class SaveHighQualityImage extends AsyncTask<Void, Void, Void> {

        FileOutputStream outputStream = null;

        protected void onPreExecute() {
            super.onPreExecute();
            saveDialog = Share.showProgress(mActivity, "");
            if (!mActivity.isFinishing())
                saveDialog.show();
        }

        protected Void doInBackground(Void... params) {

            try {
                // MODE_PRIVATE writes into app-private storage and replaces any earlier file of
                // the same name.
                outputStream = openFileOutput(filename, Context.MODE_PRIVATE);
                // PNG is lossless, so the quality value of 100 has no effect.
                mSaveBmp.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
                outputStream.close();
            } catch (FileNotFoundException e2) {
                e2.printStackTrace();
            } catch (IOException e3) {
                e3.printStackTrace();
            }
            // mSaveBmp is freed after the write and must not be drawn or saved again afterwards.
            freeBitmapMemory(mSaveBmp);
            System.gc();
            Runtime.getRuntime().gc();
            return null;
        }

        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (saveDialog.isShowing()) {
                saveDialog.dismiss();
            }
            // This runs after the file write in doInBackground has finished or failed.
            SingleLocketSetupActivity.this.viewSaveImage();
        }
    }

}
