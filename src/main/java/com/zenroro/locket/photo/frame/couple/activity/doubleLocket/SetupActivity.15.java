package com.zenroro.locket.photo.frame.couple.activity.doubleLocket;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.os.AsyncTask;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import com.zenroro.locket.photo.frame.couple.R;
import com.zenroro.locket.photo.frame.couple.common.Share;
import com.zenroro.locket.photo.frame.couple.common.SharedPrefs;
import com.zenroro.locket.photo.frame.couple.custom.SelectableRoundedImageView;
import com.zenroro.locket.photo.frame.couple.model.DimensionsModel;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import pl.droidsonroids.gif.GifDrawable;

/**
 * Screen that builds the effect and frame thumbnail rows for the selected image. Once the frame
 * packs are downloaded and unpacked into the external cache, it appends rows for the downloaded
 * frames after the offline ones.
 */
@SuppressLint("InflateParams")
@SuppressWarnings("deprecation")
public class SetupActivity extends AppCompatActivity implements View.OnClickListener {
    public static Activity activity;
    public static LinearLayout ll_menu;
    public static LinearLayout ll_row_effects, ll_row_frame;
    public static LinearLayout ll_cancel;
    public static RelativeLayout rl_background;
    File downloadDir;
    File thumbZipFile;
    public ProgressDialog dialog;
    private Bitmap decoded1 = null;
    private Bitmap decoded2 = null;
    int offline_frames_no = 20;
    private int online_frames_no = 40;
    private String[] filter_name = {"CONTRAST", "PIXELATION", "HUE", "GAMMA", "GRAYSCALE", "SOBEL_EDGE_DETECTION", "POSTERIZE", "FILTER_GROUP", "SATURATION", "VIGNETTE", "SKETCH", "HAZE", "LEVELS_FILTER_MIN"};
    float scale = 1F;
    GPUImage gpuImage;
    ArrayList<DimensionsModel> dimensions = new ArrayList<DimensionsModel>();
    ArrayList<DimensionsModel> dimensionsList2 = new ArrayList<DimensionsModel>();
    ArrayList<DimensionsModel> dimensionsList1 = new ArrayList<DimensionsModel>();
    Dialog loadingDialog = null;
    private ImageView iv_frames;
    private DownloadFrames framesDownloadTask = null;
    private int zip_count = 0;
    AlertDialog alertDialog = null;

    /**
     * Renders one thumbnail per filter off the main thread, from a reduced copy of whichever image
     * is selected, then refills the effects row on the main thread.
     */
    @SuppressLint("StaticFieldLeak")
    private class setEffectRowThumb extends AsyncTask<Void, Void, Void> {
        Dialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = Share.showProgress(activity, "");
            if (!activity.isFinishing()) progressDialog.show();

        }

        @Override
        protected Void doInBackground(Void... arg0) {
            gpuImage = new GPUImage(getApplicationContext());
            // The image chosen here must match the view list read in onPostExecute; both follow
            // isSelectFirstImage.
            if (isSelectFirstImage()) {
                gpuImage.setImage(Share.ReduceBitmap(decoded1));
            } else {
                gpuImage.setImage(Share.ReduceBitmap(decoded2));
            }
            try {
                // Inclusive bound: effect_row receives positions 0 through filter_name.length,
                // which is 14 calls for the 13 names.
                for (int effectPos = 0; effectPos <= filter_name.length; effectPos++) {
                    Log.e("setEffectRowThumb", "--> " + effectPos);
                    effect_row(effectPos);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            try {
                ll_row_effects.removeAllViews();
                if (isSelectFirstImage()) {
                    for (int ij = 0; ij < Share.view_list_effects1.size(); ij++) {
                        // A view can have only one parent, and addView throws
                        // IllegalStateException if the view is still attached to an earlier row.
                        RemoveParent(Share.view_list_effects1.get(ij));
                        ll_row_effects.addView(Share.view_list_effects1.get(ij));
                    }

                } else {
                    for (int ij = 0; ij < Share.view_list_effects2.size(); ij++) {
                        RemoveParent(Share.view_list_effects2.get(ij));
                        ll_row_effects.addView(Share.view_list_effects2.get(ij));
                    }

                }
                showEffectViewRow();
                // The dialog is dismissed only while the activity is alive and the dialog is
                // actually showing.
                if (!activity.isFinishing() && progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Back shows the confirmation dialog if it is not already up, then returns false so the dialog
     * still handles the key. Every other key returns true and is consumed.
     */
    private class DialogKeyListener implements DialogInterface.OnKeyListener {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

            Log.e("onKeyDown: ", "onKeyDown");
            if ((keyCode == KeyEvent.KEYCODE_BACK)) {
                Log.e("onKeyDown: ", "onKeyDown KEYCODE_BACK");
                if (alertDialog != null && !alertDialog.isShowing()) {
                    alertDialog.show();
                }
                return false;
            }
            return true;
        }
    }

    /**
     * Builds the frame row. If frames are marked downloaded and all files are present, only the
     * mframes rows are built here and AddDownloadedFrames appends the rest; otherwise the row
     * stays offline only.
     */
    @SuppressLint("StaticFieldLeak")
    private class setFramesRowThumb extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Clearing the flag first makes doInBackground and onPostExecute both take the offline
            // branch when any downloaded file is missing.
            if (!isAllFileAvailable()) {
                SharedPrefs.savePref(getApplicationContext(), "is_frames_download", false);
            }

            loadingDialog = Share.showProgress(activity, "");
            if (!activity.isFinishing()) {
                loadingDialog.show();
            }
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            String IS_FRAMES_DOWNLOAD = "is_frames_download";
            Log.e("setFramesRowThumb", "IS_FRAMES_DOWNLOAD --> " + SharedPrefs.getBoolean(getApplicationContext(), IS_FRAMES_DOWNLOAD));
            try {
                if (SharedPrefs.getBoolean(getApplicationContext(), IS_FRAMES_DOWNLOAD) && isAllFileAvailable()) {
                    for (int frame = 0; frame < mframes.length; frame++) {
                        row_frames(frame);
                    }
                } else {
                    // Inclusive bound: row_frames receives positions 0 through mframes.length, one
                    // more call than in the downloaded branch.
                    for (int frame = 0; frame <= mframes.length; frame++) {
                        row_frames(frame);
                    }
                }
                Log.e("view_list_frame", "size --> " + Share.view_list_frame.size());
            } catch (Exception e) {
                e.printStackTrace();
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
                if (SharedPrefs.getBoolean(getApplicationContext(), "is_frames_download") && isAllFileAvailable()) {
                    // The loading dialog stays up here; AddDownloadedFrames dismisses it once its
                    // rows are in.
                    new AddDownloadedFrames().execute();
                } else {
                    ll_row_frame.removeAllViews();
                    showFramesViewRow();
                    for (int i = 0; i < Share.view_list_frame.size(); i++) {
                        RemoveParent(Share.view_list_frame.get(i));
                        ll_row_frame.addView(Share.view_list_frame.get(i));
                    }
                    if (!activity.isFinishing() && loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Streams thumb.zip from the API into thumbZipFile, creating downloadDir first if it does not
     * exist.
     */
    @SuppressLint("StaticFieldLeak")
    private class DownloadFramesThumb extends AsyncTask<String, String, String> {
        int lastBytesRead;
        long total = 0;
        int readCount = 0;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Log.e("DownloadFramesThumb: ", "onPreExecute");
        }

        @Override
        protected String doInBackground(String... f_url) {
            Log.e("DownloadFramesThumb", "doInBackground");
            try {
                // Spaces are percent-encoded so the string forms a valid URL.
                final String DownloadUrl = (Share.API_URL + "thumb.zip").replaceAll(" ", "%20");
                URL url = new URL(DownloadUrl);
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setRequestMethod("GET");
                int DownloadUrllength = urlConnection.getContentLength();
                int MEGABYTE = 1024;
                urlConnection.connect();
                InputStream inputStream = new BufferedInputStream(url.openStream(), 8192);
                File dir = new File(downloadDir.getAbsolutePath());

                if (!dir.exists()) {
                    dir.mkdirs();
                }

                File file = new File(thumbZipFile.getAbsolutePath());
                if (!file.exists()) {
                    file.createNewFile();
                }
                OutputStream outputStream = new FileOutputStream(file);

                // Despite its name, MEGABYTE is 1024, so the copy runs in 1 KB chunks.
                byte[] data = new byte[MEGABYTE];

                while ((lastBytesRead = inputStream.read(data)) != -1) {
                    total += lastBytesRead;
                    readCount++;
                    // total is a long, so total * 100 cannot overflow an int. For example, 524288
                    // of 2097152 bytes gives 25.
                    publishProgress("" + (int) ((total * 100) / DownloadUrllength));
                    outputStream.write(data, 0, lastBytesRead);
                }
                outputStream.flush();
                outputStream.close();
                inputStream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(String... progress) {
        }

        @Override
        protected void onPostExecute(String file_url) {
            super.onPostExecute(file_url);
            Log.e("DownloadFramesThumb", "onPostExecute");
        }
    }

    /**
     * Collects the unpacked thumbnails and frames, pairs them by sorted position, and appends one
     * row per thumbnail to Share.view_list_frame, starting at offline_frames_no.
     */
    @SuppressLint("StaticFieldLeak")
    class AddDownloadedFrames extends AsyncTask<Void, Void, Void> {
        File[] rawThumbFiles, rawFrameFiles, thumbFiles, frameFiles;
        int count = 0;

        private AddDownloadedFrames() {
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            ll_menu.setVisibility(View.VISIBLE);
            rl_background.setVisibility(View.GONE);
            ll_cancel.setVisibility(View.INVISIBLE);
            hideBottomSubMenu();

            // A new dialog is created only when the existing one is present but hidden; a showing
            // dialog is left as is.
            if (loadingDialog != null && !loadingDialog.isShowing()) {
                loadingDialog = Share.showProgress(activity, "");
                if (!activity.isFinishing()) loadingDialog.show();
            }
        }

        @Override
        protected Void doInBackground(Void... arg0) {

            // Drops the entry at offline_frames_no, so the downloaded rows appended from that
            // position follow the offline ones directly.
            if (!SharedPrefs.getBoolean(getApplicationContext(), "is_frames_download")) {
                Share.view_list_frame.remove(offline_frames_no);
            }

            try {
                // downloaded thumbnails
                rawThumbFiles = setThumb();

                thumbFiles = new File[online_frames_no];
                // Non-null entries are packed to the front of thumbFiles, and count is the next
                // free slot.
                for (int i = 0; i < rawThumbFiles.length; i++) {


                    if (rawThumbFiles[i] != null && !rawThumbFiles[i].equals("")) {

                        String[] segment = rawThumbFiles[i].getName().trim().split(".png");

                        Log.e("thumb_files", "Thumb getName --> " + segment[0]);

                        thumbFiles[count] = rawThumbFiles[i];
                        count++;
                        System.gc();
                    }

                }
                Log.e("doInBackground: ", "thumb_files length ==> " + thumbFiles.length);
                for (int i = 0; i < thumbFiles.length; i++) {
                    Log.e("doInBackground: ", "i ==> " + i + " thumb_files ==> " + thumbFiles[i]);
                }
                // count is reused as the write index for frameFiles below, so it must start again
                // at 0.
                count = 0;
                System.gc();
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
                System.gc();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // downloaded frames, without the "_1" and "_2" variants
            try {

                rawFrameFiles = setData();

                frameFiles = new File[online_frames_no];
                for (int i = 0; i < rawFrameFiles.length; i++) {


                    if (rawFrameFiles[i] != null && !rawFrameFiles[i].equals("")) {
                        String[] segment = rawFrameFiles[i].getName().trim().split(".png");
                        // Only base frames are kept. Names ending in _1 or _2 are left out so that
                        // frameFiles lines up with thumbFiles.
                        if (!segment[0].endsWith("_1") && !segment[0].endsWith("_2")) {
                            Log.e("frames_files", "if getName --> " + segment[0]);

                            frameFiles[count] = rawFrameFiles[i];
                            count++;
                        }

                        System.gc();
                    }


                }
                System.gc();
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
                System.gc();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // sort the files and add a row view for each thumbnail
            try {

                // The two arrays are sorted independently, so thumbnail i and frame i correspond
                // only when their file names sort in the same order.
                Arrays.sort(thumbFiles);
                Arrays.sort(frameFiles);

                // i is the absolute position in the frame list, so i - offline_frames_no indexes
                // the downloaded arrays.
                for (int i = offline_frames_no; i < offline_frames_no + thumbFiles.length; i++) {
                    Log.e("after sort", "i --> " + i + " thumb_files --> " + thumbFiles[i - offline_frames_no]);
                    // The row is inflated here, off the main thread; every change to its children
                    // is posted to the main thread below.
                    View rowView = getLayoutInflater().inflate(R.layout.row_main, null, false);

                    // A one-element array lets the posted runnables assign and share the view
                    // while the reference itself stays final.
                    final SelectableRoundedImageView[] iv_item = new SelectableRoundedImageView[1];
                    // runOnUiThread called from this background thread posts in order, so
                    // iv_item[0] is set before the later runnables read it.
                    runOnUiThread(new Runnable() {
                        @SuppressWarnings("deprecation")
                        @Override
                        public void run() {
                            iv_item[0] = rowView.findViewById(R.id.iv_item);
                            iv_item[0].setScaleType(ImageView.ScaleType.FIT_XY);
                            SelectableRoundedImageView iv_border = rowView.findViewById(R.id.iv_border);
                            iv_border.setBackgroundResource(R.drawable.frame_border);
                        }
                    });

                    // The thumbnail file is decoded on the background thread; only setBackground
                    // is posted.
                    final Drawable d = Drawable.createFromPath(thumbFiles[i - offline_frames_no].getAbsolutePath());

                    runOnUiThread(new Runnable() {
                        @SuppressWarnings("deprecation")
                        @Override
                        public void run() {
                            iv_item[0].setBackground(d);
                        }
                    });
                    System.gc();
                    final int finalI = i;
                    final int pos = i - offline_frames_no;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            iv_item[0].setOnClickListener(new View.OnClickListener() {
                                @SuppressWarnings({"deprecation", "UnusedAssignment"})
                                @Override
                                public void onClick(View v) {

                                    RecyclerView rcv_frames = findViewById(R.id.rcv_frames);
                                    // finalI is the adapter position counting the offline frames,
                                    // while pos below indexes frameFiles.
                                    APIFrameAdapter.selectedPosition = finalI;
                                    apiFrameAdapter.notifyDataSetChanged();

                                    // Five items fill the list width. For a 1000 px list, the item
                                    // width is 200, and with finalI 22 this gives 22*200 - 500 +
                                    // 100 = 4000, the distance from the list start that centres
                                    // the item.
                                    final int getRecyclerViewItemWidth = rcv_frames.getWidth() / 5;
                                    int getScrollRecyclerViewX = finalI
                                            * getRecyclerViewItemWidth - (rcv_frames.getWidth() / 2)
                                            + (getRecyclerViewItemWidth / 2);
                                    rcv_frames.smoothScrollBy(getScrollRecyclerViewX, 0);

                                    selectedLayer = frame_overlay;

                                    if (img_border.getVisibility() == View.GONE) {
                                        img_border.setVisibility(View.VISIBLE);
                                    }

                                    try {

                                        NinePatchDrawable mthumbnail = (NinePatchDrawable)
                                                getResources().getDrawable(R.drawable.catthumbnail).mutate();
                                        Bitmap swBit = Share.drawableToBitmap(mthumbnail);
                                        // dimensions must hold at least two entries: entry 0 sizes
                                        // the thumbnail mask and entry 1 places and sizes the
                                        // frame overlay.
                                        swBit = Bitmap.createScaledBitmap(swBit, (int) dimensions.get(0).width, (int) dimensions.get(0).height, false);
                                        thumbnail_mask.setImageBitmap(swBit);
                                        if (swBit == null) {
                                            swBit.recycle();
                                        }

                                        GifDrawable gifDrawable = new GifDrawable(frameFiles
                                                [pos].getAbsolutePath());
                                        // Only the first frame of the file is used, as a still
                                        // overlay.
                                        Bitmap bitmap = gifDrawable.seekToFrameAndGet(0);

                                        frame_overlay.getLayoutParams().height = (int) dimensions.get(1).height;
                                        frame_overlay.getLayoutParams().width = (int) dimensions.get(1).width;
                                        frame_overlay.setX(dimensions.get(1).x);
                                        frame_overlay.setY(dimensions.get(1).y);

                                        BitmapDrawable border_drawable = new BitmapDrawable(bitmap);
                                        frame_overlay.setBackground(border_drawable);
                                        if (bitmap == null) {
                                            bitmap.recycle();
                                        }
                                        new DrawableManager(rl_main_thubnail).execute();

                                    } catch (OutOfMemoryError e) {
                                        e.printStackTrace();
                                        System.gc();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }
                    });

                    System.gc();
                    Runtime.getRuntime().gc();
                    // Rows are appended in the order of i, so their positions match finalI.
                    Share.view_list_frame.add(rowView);
                }


            } catch (OutOfMemoryError e) {
                e.printStackTrace();
                System.gc();
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;

        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            try {

                // Runs the iv_frames click handler once every downloaded row is in
                // Share.view_list_frame.
                iv_frames.performClick();

                if (!activity.isFinishing() && loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Unpacks thumb.zip into thumb/ under the external cache and frames.zip into the cache root,
     * then builds the downloaded rows. doInBackground returns true whatever the unpack results.
     */
    @SuppressLint("StaticFieldLeak")
    private class UnZipTask extends AsyncTask<String, Void, Boolean> {

        @Override
        protected Boolean doInBackground(String... params) {
            Log.e("UnZipTask", "doInBackground");

            // zip_count counts entries, including skipped ones. unpackZip resets it, so afterwards
            // it holds the frames.zip count only.
            zip_count = 0;

            unpackThumbZip(downloadDir.getAbsolutePath() + "/", "thumb.zip");

            unpackZip(downloadDir.getAbsolutePath() + "/", "frames.zip");

            return true;
        }

        private boolean unpackThumbZip(String path, String zipname) {

            InputStream is;
            ZipInputStream zis;
            String filename;
            Log.e("unpackZip: ", "Thumb path + zipname ==> " + path + zipname);
            try {

                is = new FileInputStream(path + zipname);
                zis = new ZipInputStream(new BufferedInputStream(is));
                ZipEntry ze;
                byte[] buffer = new byte[1024];
                int count;
                while ((ze = zis.getNextEntry()) != null) {

                    filename = ze.getName();
                    Log.e("unpackZip", "Thumb unzip filename :==>" + filename);
                    Log.e("unpackZip", "Thumb ze Size :==>" + ze.getSize());
                    zip_count++;
                    // Need to create directories if not exists, or
                    // it will generate an Exception...
                    File file = new File(getExternalCacheDir() + "/thumb");
                    if (!file.exists()) {
                        file.mkdirs();
                    }

                    // The leading dot hides each unpacked file; for example, entry a.png becomes
                    // thumb/.a.png.
                    String name = "/thumb/" + "." + filename;

                    File outFile = new File(getExternalCacheDir() + name);
                    // Entries whose canonical path falls outside thumb/, such as names containing
                    // "../", are skipped rather than written.
                    if (!isWithin(file, outFile)) {
                        zis.closeEntry();
                        continue;
                    }

                    FileOutputStream fout = new FileOutputStream(outFile);

                    while ((count = zis.read(buffer)) != -1) {
                        fout.write(buffer, 0, count);
                    }

                    fout.close();
                    zis.closeEntry();
                }
                zis.close();
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            } catch (Exception e) {
                e.printStackTrace();
            }

            return true;
        }


        private boolean unpackZip(String path, String zipname) {
            zip_count = 0;
            InputStream is;
            ZipInputStream zis;
            String filename;
            Log.e("unpackZip: ", "path + zipname ==> " + path + zipname);
            try {
                is = new FileInputStream(path + zipname);
                zis = new ZipInputStream(new BufferedInputStream(is));
                ZipEntry ze;
                byte[] buffer = new byte[1024];
                int count;
                while ((ze = zis.getNextEntry()) != null) {

                    filename = ze.getName();
                    Log.e("unpackZip", "unzip filename :==>" + filename);
                    Log.e("unpackZip", "ze Size :==>" + ze.getSize());
                    zip_count++;

                    // Frames are written directly into the cache root, with the same dot prefix as
                    // the thumbnails.
                    String name = "/." + filename;

                    File file = new File(getExternalCacheDir() + name);
                    // Entries that resolve outside the cache directory are skipped.
                    if (!isWithin(getExternalCacheDir(), file)) {
                        zis.closeEntry();
                        continue;
                    }

                    FileOutputStream fout = new FileOutputStream(file);

                    while ((count = zis.read(buffer)) != -1) {
                        fout.write(buffer, 0, count);
                    }

                    fout.close();
                    zis.closeEntry();
                }

                zis.close();
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            } catch (Exception e) {
                e.printStackTrace();
            }

            return true;
        }

        /**
         * Canonical paths resolve ".." and symbolic links. Appending the separator keeps a sibling
         * such as thumb2 from matching thumb, and it also rejects a target equal to the base
         * itself.
         */
        private boolean isWithin(File base, File target) throws IOException {
            String basePath = base.getCanonicalPath();
            String targetPath = target.getCanonicalPath();
            return targetPath.startsWith(basePath + File.separator);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // dialog must already exist, because it is dismissed before anything else runs.
            dialog.dismiss();

            try {
                Log.e("UnZipTask", "onPostExecute");
                // Any pending frames download is cancelled before the unpacked files are loaded.
                if (framesDownloadTask != null && !framesDownloadTask.isCancelled()) {
                    framesDownloadTask.cancel(true);
                    framesDownloadTask = null;
                }

                new AddDownloadedFrames().execute();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
