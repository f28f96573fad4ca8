package com.zenroro.locket.photo.frame.couple.activity.photoCollage;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import androidx.appcompat.app.AppCompatActivity;
import com.zenroro.locket.photo.frame.couple.R;
import com.zenroro.locket.photo.frame.couple.common.Share;
import com.zenroro.locket.photo.frame.couple.common.SharedPrefs;
import com.zenroro.locket.photo.frame.couple.custom.SelectableRoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class SetupFourCollageActivity extends AppCompatActivity implements View.OnClickListener {

    public static Activity mActivity;
    private static HorizontalScrollView ll_menu;
    private static LinearLayout ll_cancel;
    private static RelativeLayout rl_background;
    /**
     * Both save tasks write to this one private file, so each save replaces the previous one.
     */
    private String filename = "bitmap.png";
    private int mOnlineCollageOverlay;
    File mDirAppCachePath;
    int mOfflineCollageOverlay = 0;
    private ImageView iv_menu_collage_overlay;
    private Bitmap mSaveBmp;
    private ArrayList<View> mLstCollageOverlayViews;
    private ProgressDialog dialog;
    private ProgressDialog pDialog;
    private File mDirAppCacheThumbZIPPath;
    private File mDirAppCacheZIPPath;
    private String mDirOverlayThumbPath;
    private DownloadCollageOverlay downloadCollageOverlayTask;
    private AlertDialog alertDialog;
    private RelativeLayout main_layout;
    private Dialog saveDialog;
    private Dialog frames_progress;

    /**
     * Writes the given bitmap as a lossless PNG to the private file, then opens the saved-image
     * view.
     */
    public class saveImage extends AsyncTask<Void, Void, Void> {
        FileOutputStream outputStream = null;
        Bitmap bitmap;

        public saveImage(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                outputStream = openFileOutput(filename, Context.MODE_PRIVATE);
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

            if (saveDialog.isShowing())
                saveDialog.dismiss();

            // The bitmap is released only after compress finished in doInBackground and after the
            // dialog is gone.
            freeBitmapMemory(bitmap);

            viewSaveImage();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            saveDialog = Share.showProgress(mActivity, "");
            main_layout.setDrawingCacheEnabled(false);

            // The dialog is shown only if the activity is not finishing. The isShowing check in
            // onPostExecute covers a dialog that never appeared.
            if (!mActivity.isFinishing())
                saveDialog.show();
        }
    }

    public class SaveHighQualityImage extends AsyncTask<Void, Void, Void> {
        FileOutputStream outputStream = null;

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                outputStream = openFileOutput(filename, Context.MODE_PRIVATE);
                mSaveBmp.compress(Bitmap.CompressFormat.PNG, 100, outputStream);

                outputStream.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // mSaveBmp is released on the worker thread whether or not the write succeeded. It
            // must be set before execute.
            freeBitmapMemory(mSaveBmp);
            System.gc();
            Runtime.getRuntime().gc();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            if (saveDialog.isShowing())
                saveDialog.dismiss();

            viewSaveImage();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            saveDialog = Share.showProgress(mActivity, "");
            if (!mActivity.isFinishing())
                saveDialog.show();
        }
    }

    private class DialogKeyListener implements DialogInterface.OnKeyListener {
        @Override
        public boolean onKey(DialogInterface dialogInterface, int keycode, KeyEvent event) {
            Log.e("onKeyDown: ", "onKeyDown");
            if (keycode == KeyEvent.KEYCODE_BACK) {
                Log.e("onKeyDown: ", "onKeyDown KEYCODE_BACK");
                // onKey fires for both key down and key up. The isShowing test keeps the second
                // event from showing the dialog again.
                if (alertDialog != null && !alertDialog.isShowing()) {
                    alertDialog.show();
                }
                // Returning false lets back continue to default handling. Every other key is
                // consumed.
                return false;
            }
            return true;
        }
    }

    /**
     * Downloads the overlay zip into the cache with a progress dialog, then starts the thumb
     * download and the unzip step.
     */
    private class DownloadCollageOverlay extends AsyncTask<String, String, String> {
        long downloadedBytes = 0;
        int chunkCount = 0, lastRead;
        boolean downloadFailed = false;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showDialog(0);
        }

        @Override
        protected String doInBackground(String... args) {
            try {
                String mImagePath = (Share.API_URL + "collage_overlay" + ".zip").replaceAll(" ", "%20");
                URL saveUrl = new URL(mImagePath);

                HttpURLConnection urlc = (HttpURLConnection) saveUrl.openConnection();
                urlc.setRequestMethod("GET");

                int fileSize = urlc.getContentLength();
                urlc.connect();

                // Bytes come from a fresh connection opened by openStream. urlc only supplies the
                // expected length used for the progress figure.
                InputStream inputStream = new BufferedInputStream(saveUrl.openStream(), 8192);

                File dp = new File(mDirAppCachePath.getAbsolutePath());
                if (!dp.exists()) {
                    dp.mkdirs();
                }

                File f = new File(mDirAppCacheZIPPath.getAbsolutePath());
                if (!f.exists()) {
                    f.createNewFile();
                }

                OutputStream output = new FileOutputStream(f);

                byte data[] = new byte[1024];
                while ((lastRead = inputStream.read(data)) != -1) {

                    downloadedBytes += lastRead;
                    chunkCount++;
                    // Progress is computed in long arithmetic so the multiply by 100 cannot
                    // overflow int. For example, 512000 of 2048000 bytes gives 25.
                    publishProgress("" + (int) ((downloadedBytes * 100) / fileSize));
                    output.write(data, 0, lastRead);
                }

                output.flush();
                output.close();
                inputStream.close();

                // AsyncTask must be started on the main thread. The thumb download begins only
                // when the full zip was written without an exception.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        new DownloadCollageOverlayThumb().execute();
                    }
                });
                downloadFailed = false;
            } catch (Exception e) {
                e.printStackTrace();
                downloadFailed = true;
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            Log.e("DownloadFrames", "onPostExecute");
            try {
                // dismissDialog throws if dialog 0 was never shown, so it is wrapped. The progress
                // bar is reset for the next download.
                dismissDialog(0);
                pDialog.setProgress(0);
            } catch (Exception e) {
                e.printStackTrace();
            }
            Log.e("DownloadFrames", "onPostExecute ==> " + downloadCollageOverlayTask.isCancelled());
            if (downloadFailed) {
                failedDownload();
            } else {
                // Unzipping happens only while the field still holds a task that is not cancelled.
                // Anything else is handled as a failed download.
                if (downloadCollageOverlayTask != null && !downloadCollageOverlayTask.isCancelled()) {
                    unzip();
                } else {
                    failedDownload();
                }
            }
        }

        @Override
        protected void onProgressUpdate(String... progress) {
            pDialog.setProgress(Integer.parseInt(progress[0]));
        }
    }

    /**
     * Downloads the thumbs zip with no visible progress. Failures are only logged.
     */
    private class DownloadCollageOverlayThumb extends AsyncTask<String, String, String> {
        long downloadedBytes = 0;
        int chunkCount = 0, lastRead;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Log.e("DownloadFramesThumb: ", "onPreExecute");
        }

        @Override
        protected String doInBackground(String... args) {
            Log.e("DownloadFramesThumb", "doInBackground");
            try {
                String mImagePath = (Share.API_URL + "collage_overlay_thumb" + ".zip").replaceAll(" ", "%20");

                URL saveUrl = new URL(mImagePath);

                HttpURLConnection urlc = (HttpURLConnection) saveUrl.openConnection();
                urlc.setRequestMethod("GET");

                int fileSize = urlc.getContentLength();

                urlc.connect();

                InputStream inputStream = new BufferedInputStream(saveUrl.openStream(), 8192);

                File dp = new File(mDirAppCachePath.getAbsolutePath());
                if (!dp.exists()) {
                    dp.mkdirs();
                }

                File f = new File(mDirAppCacheThumbZIPPath.getAbsolutePath());
                if (!f.exists()) {
                    f.createNewFile();
                }

                OutputStream output = new FileOutputStream(f);

                byte data[] = new byte[1024];
                while ((lastRead = inputStream.read(data)) != -1) {

                    downloadedBytes += lastRead;
                    chunkCount++;
                    publishProgress("" + (int) ((downloadedBytes * 100) / fileSize));
                    output.write(data, 0, lastRead);
                }

                output.flush();
                output.close();
                inputStream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            Log.e("DownloadFramesThumb", "onPostExecute");
        }

        @Override
        protected void onProgressUpdate(String... progress) {
        }
    }

    /**
     * Builds one menu row per downloaded overlay from the unpacked thumb and frame files, after
     * the offline entries.
     */
    class AddDownloadedCollageOverlays extends AsyncTask<Void, Void, Void> {

        File[] rawThumbFiles;
        File[] thumbFiles;
        File[] rawFrameFiles;
        File[] frameFiles;
        int fileCount = 0;

        private AddDownloadedCollageOverlays() {
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            ll_menu.setVisibility(View.VISIBLE);
            rl_background.setVisibility(View.GONE);
            ll_cancel.setVisibility(View.INVISIBLE);

            hideBottomSubMenu();

            // A new progress dialog is made only when frames_progress already exists and is not
            // showing. While it is null, no dialog appears.
            if (frames_progress != null && !frames_progress.isShowing()) {
                frames_progress = Share.showProgress(mActivity, "");
                if (!mActivity.isFinishing())
                    frames_progress.show();
            }
        }

        @Override
        protected Void doInBackground(Void... voids) {

            if (!SharedPrefs.getBoolean(getApplicationContext(), "is_col_overlay_download")) {
                // The argument is an int, so this removes the view at position
                // mOfflineCollageOverlay, not an object. It happens only while the download flag
                // is unset.
                mLstCollageOverlayViews.remove(mOfflineCollageOverlay);
            }

            try {
                rawThumbFiles = setThumb();
                thumbFiles = new File[mOnlineCollageOverlay];
                for (int i = 0; i < rawThumbFiles.length; i++) {
                    if (rawThumbFiles[i] != null && !rawThumbFiles[i].equals("")) {
                        Log.e("thumb_files", "Thumb getName --> " + rawThumbFiles[i].getName().trim().split(".png")[0]);

                        thumbFiles[fileCount] = rawThumbFiles[i];
                        fileCount++;

                        System.gc();
                    }
                }
                Log.e("doInBackground: ", "thumb_files length ==> " + thumbFiles.length);

                // The counter is reset here so the frame loop fills frameFiles from index 0.
                fileCount = 0;
                System.gc();
            } catch (OutOfMemoryError outOfMemoryError) {
                outOfMemoryError.printStackTrace();
                System.gc();
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                rawFrameFiles = setData();
                frameFiles = new File[mOnlineCollageOverlay];
                for (int i = 0; i < rawFrameFiles.length; i++) {
                    if (rawFrameFiles[i] != null && !rawFrameFiles[i].equals("")) {
                        Log.e("frames_files", "if getName --> " + rawFrameFiles[i].getName().trim().split(".png")[0]);

                        frameFiles[fileCount] = rawFrameFiles[i];
                        fileCount++;

                        System.gc();
                    }
                }
                System.gc();
            } catch (OutOfMemoryError outOfMemoryError) {
                outOfMemoryError.printStackTrace();
                System.gc();
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                // Every slot of both arrays must be filled before sorting, which needs exactly
                // mOnlineCollageOverlay usable files. Otherwise the comparator or the copy loop
                // throws, and the catch below ends the block with no rows added.
                sortArray(thumbFiles);
                sortArray(frameFiles);
                int total_frames = thumbFiles.length + mOfflineCollageOverlay;

                Log.e("doInBackground: ", "total_frames ==> " + total_frames);

                for (int i = 0; i < thumbFiles.length; i++) {
                    Log.e("doInBackground: ", "i ==> " + i + " thumb_files ==> " + thumbFiles[i]);
                }

                // Rows are appended after the offline ones, so i starts at mOfflineCollageOverlay.
                // Arrays are read at i minus that offset. With 3 offline and 5 thumbs, i runs 3..7
                // and reads thumbs 0..4.
                for (int i = mOfflineCollageOverlay; i < total_frames; i++) {
                    Log.e("after sort", "i --> " + i + " thumb_files --> " + thumbFiles[i - mOfflineCollageOverlay]);

                    final View row = getLayoutInflater().inflate(R.layout.row_main, null, false);
                    final SelectableRoundedImageView[] holders = new SelectableRoundedImageView[1];

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            holders[0] = ((SelectableRoundedImageView) row.findViewById(R.id.iv_item));
                            holders[0].setScaleType(ImageView.ScaleType.FIT_XY);
                            ((SelectableRoundedImageView) row.findViewById(R.id.iv_border)).setBackgroundResource(R.drawable.frame_border);
                        }
                    });

                    final Drawable drawable = Drawable.createFromPath(thumbFiles[i - mOfflineCollageOverlay].getAbsolutePath());

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            holders[0].setBackground(drawable);
                        }
                    });

                    System.gc();

                    final int finalI = i;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ImageLoader.getInstance().loadImage("file:///" + rawFrameFiles[finalI - mOfflineCollageOverlay].getAbsolutePath(), new SimpleImageLoadingListener() {

                                @Override
                                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                    super.onLoadingComplete(imageUri, view, loadedImage);
                                    ((SelectableRoundedImageView) row.findViewById(R.id.iv_border)).setImageBitmap(loadedImage);
                                    ((SelectableRoundedImageView) row.findViewById(R.id.iv_border)).setScaleType(ImageView.ScaleType.FIT_XY);
                                    loadedImage = null;
                                }
                            });
                        }
                    });
                    System.gc();
                    Runtime.getRuntime().gc();

                    // The row is added at once. Its thumb and frame images arrive later on the UI
                    // thread, and the frame bitmap only when the loader calls back.
                    mLstCollageOverlayViews.add(row);
                }
            } catch (OutOfMemoryError outOfMemoryError) {
                outOfMemoryError.printStackTrace();
                System.gc();
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            Log.e("onPostExecute: ", "mLstCollageOverlayViews ==> " + mLstCollageOverlayViews.size());
            Log.e("onPostExecute: ", "frames_progress ==> " + frames_progress);

            if (frames_progress != null && frames_progress.isShowing()) {
                frames_progress.dismiss();
            }
            // The overlay menu's click handler runs again after the list has been rebuilt.
            iv_menu_collage_overlay.performClick();
        }

        private void sortArray(File[] files) {
            Arrays.sort(files, new Comparator<File>() {
                public int compare(File f1, File f2) {
                    Log.e("compare: ", "f1.getName() ==> " + f1.getName().substring(1));
                    Log.e("compare: ", "f2.getName() ==> " + f2.getName().substring(1));
                    // Ordering ignores the first character of each name and compares the rest as
                    // plain strings. ".a10.png" and ".a2.png" compare as "a10.png" vs "a2.png", so
                    // a10 sorts before a2.
                    return (f1.getName().substring(1)).compareTo(f2.getName().substring(1));
                }
            });
            int x = files.length;
            for (int i = 0; i < x; i++) {
                Log.e("sortArray: ", "Name ==> " + files[i].getName());
            }
        }
    }

    private class UnZipTask extends AsyncTask<String, Void, Boolean> {
        @Override
        protected Boolean doInBackground(String... params) {
            Log.e("UnZipTask", "doInBackground");
            // The thumbs zip is unpacked before the overlay zip. The task reports true whatever
            // either unpack returns.
            unpackThumbZip(mDirAppCacheThumbZIPPath.getAbsolutePath());
            unpackZip(mDirAppCacheZIPPath.getAbsolutePath());
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {

            dialog.dismiss();

            try {
                Log.e("UnZipTask", "onPostExecute");

                // The finished download task is cancelled and cleared, so later checks of the
                // field see null.
                if (downloadCollageOverlayTask != null && !downloadCollageOverlayTask.isCancelled()) {
                    downloadCollageOverlayTask.cancel(true);
                    downloadCollageOverlayTask = null;
                }

                new AddDownloadedCollageOverlays().execute();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        private boolean unpackZip(String path) {
            Log.e("unpackZip: ", "path + zipname ==> " + path);
            InputStream is;

            ZipInputStream zis;
            try {
                is = new FileInputStream(path);
                zis = new ZipInputStream(new BufferedInputStream(is));
                ZipEntry ze;
                byte[] buffer = new byte[1024];
                int count;

                while ((ze = zis.getNextEntry()) != null) {

                    String filename = ze.getName();
                    Log.e("unpackZip", "unzip filename :==>" + filename);
                    Log.e("unpackZip", "ze Size :==>" + ze.getSize());
                    // Each entry is written as a dot-prefixed name directly under the cache
                    // folder, e.g. entry "f1.png" becomes ".f1.png". An entry whose resolved path
                    // leaves that folder is skipped without writing anything.
                    File f = new File(mDirAppCachePath + "/." + filename);
                    if (!isInsideDir(mDirAppCachePath, f)) {
                        zis.closeEntry();
                        continue;
                    }

                    FileOutputStream fout = new FileOutputStream(f);

                    while ((count = zis.read(buffer)) != -1) {
                        fout.write(buffer, 0, count);
                    }
                    fout.close();
                    zis.closeEntry();
                }

                zis.close();

                // An IOException gives false. Any other exception is only logged and still gives
                // true.
                return true;
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }

        /**
         * Appending the separator before the prefix test keeps a sibling such as "/cache2/x" from
         * passing for base "/cache". Both paths are canonical, so ".." segments and symlinks are
         * resolved before comparing.
         */
        private boolean isInsideDir(File baseDir, File file) throws IOException {
            String basePath = baseDir.getCanonicalPath();
            if (!basePath.endsWith(File.separator)) {
                basePath = basePath + File.separator;
            }
            return file.getCanonicalPath().startsWith(basePath);
        }

        private boolean unpackThumbZip(String path) {
            Log.e("unpackZip: ", "Thumb path + zipname ==> " + path);
            InputStream is;

            ZipInputStream zis;
            try {
                is = new FileInputStream(path);
                zis = new ZipInputStream(new BufferedInputStream(is));
                ZipEntry ze;
                byte[] buffer = new byte[1024];
                int count;

                while ((ze = zis.getNextEntry()) != null) {

                    String filename = ze.getName();
                    Log.e("unpackZip", "Thumb unzip filename :==>" + filename);
                    Log.e("unpackZip", "Thumb ze Size :==>" + ze.getSize());
                    // The thumb folder is created on demand inside the loop, before the
                    // containment check needs it to resolve.
                    File filePath = new File(mDirOverlayThumbPath);
                    if (!filePath.exists()) {
                        filePath.mkdirs();
                    }
                    // Thumb entries get the same dot prefix under mDirOverlayThumbPath. The
                    // containment check is made against that folder, not the cache root.
                    File f = new File(mDirOverlayThumbPath + "/." + filename);
                    if (!isInsideDir(filePath, f)) {
                        zis.closeEntry();
                        continue;
                    }

                    FileOutputStream fout = new FileOutputStream(f);

                    while ((count = zis.read(buffer)) != -1) {
                        fout.write(buffer, 0, count);
                    }
                    fout.close();
                    zis.closeEntry();
                }

                zis.close();

                return true;
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }
    }

}
