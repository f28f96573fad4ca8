package com.zenroro.locket.photo.frame.couple.activity.doubleLocket;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import androidx.appcompat.app.AppCompatActivity;
import com.zenroro.locket.photo.frame.couple.LoveLocketFrameApplication;
import com.zenroro.locket.photo.frame.couple.common.Share;
import com.zenroro.locket.photo.frame.couple.model.DimensionsModel;
import com.zenroro.locket.photo.frame.couple.sticker.DrawableSticker;
import com.zenroro.locket.photo.frame.couple.sticker.Sticker;
import com.zenroro.locket.photo.frame.couple.sticker.StickerView;
import com.zenroro.locket.photo.frame.couple.widget.CustomImageView;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImage;

// This file shows one section of the SetupActivity class: the activity's resume and stop handling,
// its unzip step, and the background tasks that save images, build overlays and apply effects.
// Members used here but declared elsewhere in the class:
//   public Integer[] moverlay
//   private static GPUImageFilter createFilterForType(Context context, FilterType type)
//   private void freeBitmapMemory(Bitmap bitmap)
//   private boolean isSelectFirstImage()
//   private void row_overlay(Integer b, int a, String s)
//   private CustomImageView selectedImageView()
//   private void showOverlayViewRow()
//   private void startMasking()
//   private void viewSaveImage()
//   public void RemoveParent(View view)
//   public Bitmap get_overlay()
//   private class UnZipTask extends AsyncTask<String, Void, Boolean>
//   private class DownloadFrames extends AsyncTask<String, String, String>
public class SetupActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Static reference used by the tasks to create dialogs and check isFinishing.
     */
    public static Activity activity;
    File frameZipFile;
    public ProgressDialog dialog;
    String savedFilePath = "";
    String imageFileName = "bitmap.png";
    Dialog loadingDialog;
    /**
     * Non-null marks that a save task was started; onResume and onStop both read it.
     */
    AsyncTask asyncTask;
    GPUImage gpuImage1, gpuImage2;
    private boolean isEffectApplied1 = false;
    private boolean isEffectApplied2 = false;
    private boolean isOverlayApplied1 = false;
    private boolean isOverlayApplied2 = false;

    private FilterList filters;
    private ArrayList<String> al_cropped_image = new ArrayList();
    private RelativeLayout main_layout;
    private Bitmap bitmap1 = null;
    private Bitmap bitmap2 = null;
    private Bitmap mTempBitmap1=null;
    private Bitmap mTempBitmap2=null;

    private Bitmap decoded1 = null, decoded2 = null;

    public static HorizontalScrollView hv_scroll_effects;

    public static StickerView stickerView;

    private Bitmap bmOut_img = null;
    float scale = 1;
    ArrayList<DimensionsModel> dimensions = new ArrayList<>();

    private String mode = "frame";


    /**
     * Effect ids per slot are 1-based indexes into filters, with 0 meaning no effect.
     */
    public static int selected_efect_id1 = 0;

    public static int selected_efect_id2 = 0;

    /**
     * Overlay position per slot; 0 means no overlay.
     */
    public static int selected_overlay_pos1 = 0;

    public static int selected_overlay_pos2 = 0;


    public static int mSetZoom1 = 0;
    public static int mSetZoom2 = 0;

    public static int overlay_opacity1 = 0;

    public static int overlay_opacity2 = 0;

    public static boolean isOpacityApplied1 = false;

    public static boolean isOpacityApplied2 = false;

    public static LinearLayout ll_row_overlay;
    public static String selected_subframe_tag = "";

    private DownloadFrames framesDownloadTask = null;
    private ImageView iv_save;
    private Bitmap mSaveBmp = null;


    @Override
    protected void onResume() {
        super.onResume();
        // Everything except ad loading depends on this storage check.
        if (Share.RestartAppStorage(activity)) {
            iv_save.setEnabled(true);

            if (Share.isFromSymbol) {
                Log.e("onResume", "Share.isFromSymbol --> " + Share.isFromSymbol);
                // The flag is reset before the sticker is built, so a symbol is added at most once
                // per return even if loading fails.
                Share.isFromSymbol = false;

                if (Share.SYMBOL != null) {
                    // Share.SYMBOL is used as a drawable resource name inside this package.
                    Uri stickerUri = Uri.parse("android.resource://" + getPackageName() + "/drawable/" + Share.SYMBOL);
                    try {
                        InputStream inputStream = getContentResolver().openInputStream(stickerUri);
                        Drawable drawable = Drawable.createFromStream(inputStream, stickerUri.toString());
                        Sticker sticker = new DrawableSticker(drawable);
                        sticker.setTag("sticker");
                        stickerView.addSticker(sticker);
                        stickerView.setVisibility(View.VISIBLE);
                        mode = "sticker";
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            }

            // A crop is picked up only when returning from a cropping screen, not from the start
            // or pickup flows.
            if (!Share.isFromStart && !Share.isFromPickup) {
                Log.e("onResume", "Share.al_cropped_image --> " + Share.al_cropped_image.size());
                if (Share.al_cropped_image.size() > 0) {
                    // Only the selected slot is reset (effect, overlay, zoom, opacity), so the
                    // other photo keeps its settings.
                    if (isSelectFirstImage()) {
                        selected_efect_id1 = 0;
                        selected_overlay_pos1 = 0;
                        mSetZoom1 = 0;
                        overlay_opacity1 = 0;
                        isOpacityApplied1 = false;

                        if (Share.al_cropped_image != null && Share.al_cropped_image.size() > 0) {
                            File file1 = new File(Share.al_cropped_image.get(0), "One.png");
                            try {
                                bitmap1 = Share.CompressBitmap(BitmapFactory.decodeStream(new FileInputStream(file1)));
                                Log.e("TAG", "bitmap1 height:===>" + bitmap1.getHeight());
                                Log.e("TAG", "bitmap1 width:===>" + bitmap1.getWidth());
                                if (bitmap1 != null) {
                                    ByteArrayOutputStream bos = new ByteArrayOutputStream();
                                    // PNG is lossless and ignores the quality value. The round
                                    // trip through bytes gives decoded1 as a bitmap separate from
                                    // bitmap1.
                                    bitmap1.compress(Bitmap.CompressFormat.PNG, 50, bos);
                                    decoded1 = BitmapFactory.decodeStream(new ByteArrayInputStream(bos.toByteArray()));
                                    // mTempBitmap1 is the same object as bitmap1, not a copy, and
                                    // becomes the GPUImage source for later effects.
                                    mTempBitmap1 = bitmap1;
                                    gpuImage1.setImage(mTempBitmap1);
                                }

                                // The effect thumbnails were built from the old image, so the list
                                // is emptied to have them rebuilt.
                                Share.view_list_effects1.clear();
                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        selected_efect_id2 = 0;
                        selected_overlay_pos2 = 0;
                        mSetZoom2 = 0;
                        overlay_opacity2 = 0;
                        isOpacityApplied2 = false;

                        if (Share.al_cropped_image != null && Share.al_cropped_image.size() > 0) {
                            File file2 = new File(Share.al_cropped_image.get(0), "Two.png");
                            try {
                                bitmap2 = Share.CompressBitmap(BitmapFactory.decodeStream(new FileInputStream(file2)));
                                Log.e("TAG", "bitmap2 height:===>" + bitmap2.getHeight());
                                Log.e("TAG", "bitmap2 width:===>" + bitmap2.getWidth());
                                if (bitmap2 != null) {
                                    ByteArrayOutputStream bos = new ByteArrayOutputStream();
                                    bitmap2.compress(Bitmap.CompressFormat.PNG, 50, bos);
                                    decoded2 = BitmapFactory.decodeStream(new ByteArrayInputStream(bos.toByteArray()));
                                    mTempBitmap2 = bitmap2;
                                    gpuImage2.setImage(mTempBitmap2);
                                }

                                Share.view_list_effects2.clear();
                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    startMasking();
                }
                // The list is cleared whether or not it was used, so the same crop is never
                // applied again on a later resume.
                Share.al_cropped_image.clear();
            }
            Log.e("save_task", "--> " + asyncTask);
            Log.e("savedfilepath", "--> " + savedFilePath);
            // A non-null asyncTask means a save was started; its dialog is closed and the saved
            // image is shown.
            if (asyncTask != null) {
                if (!activity.isFinishing()) {
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                }
                viewSaveImage();
            }
        }

        if (!LoveLocketFrameApplication.getInstance().isLoaded()) {
            LoveLocketFrameApplication.getInstance().LoadAds();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (asyncTask != null) {
            // Passing true lets the running save be interrupted when the activity leaves the
            // screen.
            asyncTask.cancel(true);
            if (!activity.isFinishing()) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }
        }
    }

    public void scrollCenterBarItem(View clickedView) {
        // Centres the clicked item: x=300, width=100, bar width=400 gives 300+50-200=150.
        int scrollX = (int) clickedView.getX() + clickedView.getWidth() / 2 - hv_scroll_effects.getWidth() / 2;
        hv_scroll_effects.smoothScrollTo(scrollX, 0);
    }

    public void unzip() {

        dialog = new ProgressDialog(activity);
        dialog.setMessage("Please Wait unzipping files...");
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setCancelable(false);
        if (!activity.isFinishing()) {
            dialog.show();
        }

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                Log.e("unzip", "onDismiss");
                try {
                    // Dismissing the progress dialog also cancels and forgets the download.
                    if (framesDownloadTask != null) {
                        framesDownloadTask.cancel(true);
                        framesDownloadTask = null;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // The unzip starts only while a download task exists and is not cancelled; dismissing the
        // dialog clears that task, so a later call does nothing.
        if (framesDownloadTask != null && !framesDownloadTask.isCancelled()) {
            try {
                // Arguments are the zip path and the target directory. getExternalCacheDir returns
                // null when external storage is unavailable, and the resulting exception is caught
                // below.
                new UnZipTask().execute(frameZipFile.getAbsolutePath(), getExternalCacheDir().toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public class saveImage extends AsyncTask<Void, Void, Void> {
        Bitmap bitmap;
        FileOutputStream outputStream = null;

        public saveImage(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        @Override
        protected Void doInBackground(Void... voids) {

            try {
                // MODE_PRIVATE overwrites the app-private file each time; both save tasks write
                // the same name, so the newest save replaces the older one.
                outputStream = openFileOutput(imageFileName, Context.MODE_PRIVATE);
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
                outputStream.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (!activity.isFinishing()) {
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }
            // The bitmap is freed only after it has been written, then the saved image is shown.
            freeBitmapMemory(bitmap);
            viewSaveImage();

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Drawing cache is turned off on the layout before the save starts.
            main_layout.setDrawingCacheEnabled(false);
            // loadingDialog is created here before the background work, so onPostExecute can call
            // isShowing without a null check.
            loadingDialog = Share.showProgress(activity, "");
            if (!activity.isFinishing()) {
                loadingDialog.show();
            }
        }
    }

    public class SaveHighQualityImage extends AsyncTask<Void, Void, Void> {

        FileOutputStream outputStream = null;

        @Override
        protected Void doInBackground(Void... voids) {

            try {
                outputStream = openFileOutput(imageFileName, Context.MODE_PRIVATE);
                // mSaveBmp must be set before this task runs; it is freed right after writing, so
                // it cannot be drawn afterwards.
                mSaveBmp.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
                outputStream.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            freeBitmapMemory(mSaveBmp);
            System.gc();
            Runtime.getRuntime().gc();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            if (!activity.isFinishing()) {
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }

            viewSaveImage();

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loadingDialog = Share.showProgress(activity, "");
            if (!activity.isFinishing()) {
                loadingDialog.show();
            }
        }
    }

    private class MakingOverlay extends AsyncTask<String, Void, Boolean> {
        Dialog progressDialog = null;
        Bitmap overlayBitmap = null;
        private boolean isFirstImageSelected = false;

        @Override
        protected Boolean doInBackground(String... strings) {
            Log.e("MakingOverlay", "selected_subframe_tag --> " + selected_subframe_tag);
            if (isFirstImageSelected) {
                // If the final bitmap is still null nothing changes, and onPostExecute shows the
                // previous temp bitmap again.
                if (Share.final_bitmap1 != null) {
                    Log.e("overlay", "bitmapPhoto1");
                    // Overlay position 0 means no overlay, so the plain final bitmap is used. Any
                    // other position renders the overlay through get_overlay, here on the
                    // background thread.
                    if (selected_overlay_pos1 == 0) {
                        isOverlayApplied1 = false;
                        bmOut_img = Share.final_bitmap1;
                    } else {
                        isOverlayApplied1 = true;
                        overlayBitmap = get_overlay();
                        bmOut_img = overlayBitmap;
                    }
                    mTempBitmap1 = bmOut_img;
                }
            } else {
                if (Share.final_bitmap2 != null) {
                    Log.e("overlay", "bitmapPhoto2");
                    if (selected_overlay_pos2 == 0) {
                        isOverlayApplied2 = false;
                        bmOut_img = Share.final_bitmap2;
                    } else {
                        isOverlayApplied2 = true;
                        overlayBitmap = get_overlay();
                        bmOut_img = overlayBitmap;
                    }
                    mTempBitmap2 = bmOut_img;
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Boolean flag) {
            super.onPostExecute(flag);
            try {
                Log.e("MakingOverlay", "onPostExecute --> " + selected_subframe_tag);
                if (isFirstImageSelected) {
                    selectedImageView().setImageBitmap(mTempBitmap1);
                    gpuImage1.setImage(mTempBitmap1);
                } else {

                    selectedImageView().setImageBitmap(mTempBitmap2);
                    gpuImage2.setImage(mTempBitmap2);
                }
            } catch (Exception ex) {
                // A failure while updating the view is swallowed so the dialog below is still
                // dismissed.
                ex.printStackTrace();
            }
            if (!activity.isFinishing()) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
            System.gc();
        }

        @Override
        protected void onPreExecute() {
            progressDialog = Share.showProgress(activity, "");
            if (!activity.isFinishing()) {
                progressDialog.show();
            }
            // The slot is read on the UI thread before doInBackground starts, so the task keeps
            // working on the same image even if the selection changes meanwhile.
            isFirstImageSelected = isSelectFirstImage();
        }
    }

    /**
     * names and filters are parallel lists; index i in one matches index i in the other, so
     * entries must only be added through addFilter.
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
        protected Void doInBackground(Void... voids) {
            try {
                // Each overlay resource is built into a row view with its position, filling
                // Share.view_list_overlay off the UI thread.
                for (int i = 0; i < moverlay.length; i++) {
                    row_overlay(moverlay[i], i, "Overlay");
                }
                Log.e("view_list_overlay", "size --> " + Share.view_list_overlay.size());
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            try {
                ll_row_overlay.removeAllViews();
                for (int i = 0; i < Share.view_list_overlay.size(); i++) {

                    // A view can have only one parent, and the cached rows may still be attached
                    // from an earlier build, so each is detached before addView.
                    RemoveParent(Share.view_list_overlay.get(i));
                    ll_row_overlay.addView(Share.view_list_overlay.get(i));
                }
                showOverlayViewRow();
                if (!activity.isFinishing()) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();


            progressDialog = Share.showProgress(activity, "");
            if (!activity.isFinishing()) {
                progressDialog.show();
            }
        }
    }

    public class getEffectedBitmap extends AsyncTask<Void, Void, Void> {

        private boolean isFirstImageSelected = false;

        Dialog progressDialog;

        @Override
        protected Void doInBackground(Void... voids) {

            Log.e("getEffectedBitmap", "doInBackground");
            System.gc();

            if (isFirstImageSelected) {
                // Effect ids are 1-based and 0 means no effect, so the id must be at least 1 here;
                // id 3 selects filters.get(2). The filter renders from whatever bitmap was last
                // passed to setImage, so after an overlay it works on the overlaid image.
                gpuImage1.setFilter(createFilterForType(getApplicationContext(), filters.filters.get(selected_efect_id1 - 1)));
                isEffectApplied1 = true;
                mTempBitmap1 = Share.CompressBitmap(gpuImage1.getBitmapWithFilterApplied());
            } else {
                gpuImage2.setFilter(createFilterForType(getApplicationContext(), filters.filters.get(selected_efect_id2 - 1)));
                isEffectApplied2 = true;
                mTempBitmap2 = Share.CompressBitmap(gpuImage2.getBitmapWithFilterApplied());
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (isFirstImageSelected) {
                selectedImageView().setImageBitmap(mTempBitmap1);
            } else {
                selectedImageView().setImageBitmap(mTempBitmap2);
            }

            if (!activity.isFinishing()) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    Log.e("progress", "dissmiss");
                    progressDialog.dismiss();
                }
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            progressDialog = Share.showProgress(activity, "");
            if (!activity.isFinishing()) {
                progressDialog.show();
            }

            isFirstImageSelected = isSelectFirstImage();
        }
    }
}
