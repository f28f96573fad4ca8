package com.zenroro.locket.photo.frame.couple.activity.photoCollage;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import androidx.appcompat.app.AppCompatActivity;
import com.zenroro.locket.photo.frame.couple.R;
import com.zenroro.locket.photo.frame.couple.common.Share;
import com.zenroro.locket.photo.frame.couple.common.SharedPrefs;
import com.zenroro.locket.photo.frame.couple.custom.SelectableRoundedImageView;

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

/**
 * Inner tasks reach views and dialogs through these static fields, so they must be assigned before
 * any task is started.
 */
public class SetupThreeCollageActivity extends AppCompatActivity implements View.OnClickListener {

    private static LinearLayout ll_cancel;
    private static HorizontalScrollView ll_menu;
    public static Activity mActivity;
    private static RelativeLayout rl_background;

    private ImageView iv_menu_collage_overlay;
    private RelativeLayout main_layout;

    private Dialog saveDialog;
    private String filename = "bitmap.png";

    private ArrayList<View> mLstCollageOverlayViews;

    private Bitmap mSaveBmp;
    private DownloadCollageOverlay downloadCollageOverlayTask;
    private ProgressDialog pDialog;
    private ProgressDialog dialog;

    private Dialog frames_progress;

    /**
     * Back shows alertDialog unless it is already up and returns false so default back handling
     * still runs; every other key returns true and is consumed.
     */
    private class DialogKeyListener implements DialogInterface.OnKeyListener {

        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            Log.e("onKeyDown: ", "onKeyDown");
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                Log.e("onKeyDown: ", "onKeyDown KEYCODE_BACK");
                if (alertDialog != null && !alertDialog.isShowing())
                    alertDialog.show();
                return false;
            }
            return true;
        }
    }

    /**
     * Unpacks the thumbnail archive first, then the overlay archive, into the cache folders, and
     * on completion builds the overlay rows.
     */
    private class UnZipTask extends AsyncTask<String, Void, Boolean> {
        /**
         * Canonical paths resolve "..", "." and symlinks before comparing, so an entry such as
         * "../x" resolves outside the folder and is rejected.
         */
        private boolean isInsideFolder(File folder, File file) throws IOException {
            String base = folder.getCanonicalPath();
            // The trailing separator keeps a sibling such as "/cache2/a" from matching base
            // "/cache" as a plain prefix.
            if (!base.endsWith(File.separator)) {
                base = base + File.separator;
            }
            return file.getCanonicalPath().startsWith(base);
        }

        /**
         * An entry whose resolved path leaves mDirAppCachePath is skipped, not written.
         * IOException returns false, any other exception returns true, and doInBackground ignores
         * the result either way.
         */
        private boolean unpackZip(String path) {
            Log.e("unpackZip: ", "path + zipname ==> " + path);
            InputStream is;
            ZipInputStream zis;
            try {
                String filename;
                is = new FileInputStream(path);
                zis = new ZipInputStream(new BufferedInputStream(is));
                ZipEntry ze;
                byte[] buffer = new byte[1024];
                int count;
                while ((ze = zis.getNextEntry()) != null) {
                    filename = ze.getName();
                    Log.e("unpackZip", "unzip filename :==>" + filename);
                    Log.e("unpackZip", "ze Size :==>" + ze.getSize());
                    // Extracted entries are stored as hidden files
                    File unzipFile = new File(mDirAppCachePath + "/." + filename);
                    // The check runs before FileOutputStream is opened, so a rejected entry never
                    // creates a file.
                    if (!isInsideFolder(mDirAppCachePath, unzipFile)) {
                        zis.closeEntry();
                        continue;
                    }
                    FileOutputStream fout = new FileOutputStream(unzipFile);
                    // Copies the current entry in 1024-byte chunks; read returns -1 at the end of
                    // this entry, not of the archive.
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
                return true;
            }
            return true;
        }

        /**
         * Same extraction as unpackZip, but into mDirOverlayThumbPath with the same hidden "."
         * prefix on each name.
         */
        private boolean unpackThumbZip(String path) {
            Log.e("unpackZip: ", "Thumb path + zipname ==> " + path);
            InputStream is;
            ZipInputStream zis;
            try {
                String filename;
                is = new FileInputStream(path);
                zis = new ZipInputStream(new BufferedInputStream(is));
                ZipEntry ze;
                byte[] buffer = new byte[1024];
                int count;
                while ((ze = zis.getNextEntry()) != null) {
                    filename = ze.getName();
                    Log.e("unpackZip", "Thumb unzip filename :==>" + filename);
                    Log.e("unpackZip", "Thumb ze Size :==>" + ze.getSize());
                    File extractFolder = new File(mDirOverlayThumbPath);
                    // The folder is created before isInsideFolder so the canonical comparison runs
                    // against an existing directory.
                    if (!extractFolder.exists()) {
                        extractFolder.mkdirs();
                    }
                    File unzipFile = new File(mDirOverlayThumbPath + "/." + filename);
                    if (!isInsideFolder(extractFolder, unzipFile)) {
                        zis.closeEntry();
                        continue;
                    }
                    FileOutputStream fout = new FileOutputStream(unzipFile);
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
                return true;
            }
            return true;
        }

        @Override
        protected Boolean doInBackground(String... params) {
            Log.e("UnZipTask", "doInBackground");
            // Thumbnails go first; both calls always run and doInBackground always reports true.
            unpackThumbZip(mDirAppCacheThumbZIPPath.getAbsolutePath());
            unpackZip(mDirAppCacheZIPPath.getAbsolutePath());
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // dialog is dismissed before the overlay rows are built so it does not stay over the
            // menu.
            dialog.dismiss();
            try {
                Log.e("UnZipTask", "onPostExecute");
                // Any overlay download still referenced is cancelled and dropped before the rows
                // are added.
                if (downloadCollageOverlayTask != null && !downloadCollageOverlayTask.isCancelled()) {
                    downloadCollageOverlayTask.cancel(true);
                    downloadCollageOverlayTask = null;
                }
                new AddDownloadedCollageOverlays().execute();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Downloads the thumbnail archive into mDirAppCacheThumbZIPPath; it is started from
     * DownloadCollageOverlay after the overlay archive has been written.
     */
    private class DownloadCollageOverlayThumb extends AsyncTask<String, String, String> {
        long totalBytes = 0;
        int chunkCount = 0;
        int bytesRead;

        @Override
        protected String doInBackground(String... strings) {
            Log.e("DownloadFramesThumb", "doInBackground");
            String string_url = Share.API_URL + "collage_overlay_thumb.zip";
            try {
                // Spaces in the URL are percent-encoded so URL and the request accept it.
                string_url = string_url.replaceAll(" ", "%20");
                URL url1 = new URL(string_url);
                HttpURLConnection connection = (HttpURLConnection) url1.openConnection();
                connection.setRequestMethod("GET");
                int lengthf = connection.getContentLength();
                connection.connect();

                InputStream in = new BufferedInputStream(url1.openStream(), 8192);
                File file = new File(mDirAppCachePath.getAbsolutePath());
                if (!file.exists())
                    file.mkdirs();
                file = new File(mDirAppCacheThumbZIPPath.getAbsolutePath());
                if (!file.exists())
                    file.createNewFile();

                OutputStream out = new FileOutputStream(file);
                byte data[] = new byte[1024];
                while ((bytesRead = in.read(data)) != -1) {
                    totalBytes += bytesRead;
                    chunkCount += 1;
                    // Percent done is bytes so far times 100 over the reported length; totalBytes
                    // is long, so the product cannot overflow int. Example: 512000 of 1024000
                    // bytes gives 50.
                    publishProgress("" + (int) ((totalBytes * 100) / lengthf));
                    out.write(data, 0, bytesRead);
                }
                out.flush();
                out.close();
                in.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Log.e("DownloadFramesThumb: ", "onPreExecute");
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            Log.e("DownloadFramesThumb", "onPostExecute");
        }

        @Override
        protected void onProgressUpdate(String... progress) {

        }
    }

    /**
     * Downloads the overlay archive, shows progress in dialog 0, and on success unzips; any
     * exception sets failed and leads to failedDownload().
     */
    private class DownloadCollageOverlay extends AsyncTask<String, String, String> {
        long totalBytes = 0;
        int chunkCount = 0;
        int bytesRead;
        boolean failed = false;

        @Override
        protected String doInBackground(String... strings) {
            String string_url = Share.API_URL + "collage_overlay.zip";
            try {
                string_url = string_url.replaceAll(" ", "%20");
                URL url1 = new URL(string_url);
                HttpURLConnection connection = (HttpURLConnection) url1.openConnection();
                connection.setRequestMethod("GET");
                int lengthf = connection.getContentLength();
                connection.connect();

                InputStream in = new BufferedInputStream(url1.openStream(), 8192);
                File file = new File(mDirAppCachePath.getAbsolutePath());
                if (!file.exists())
                    file.mkdirs();
                file = new File(mDirAppCacheZIPPath.getAbsolutePath());
                if (!file.exists())
                    file.createNewFile();

                OutputStream out = new FileOutputStream(file);
                byte data[] = new byte[1024];
                while ((bytesRead = in.read(data)) != -1) {
                    totalBytes += bytesRead;
                    chunkCount += 1;
                    publishProgress("" + (int) ((totalBytes * 100) / lengthf));
                    out.write(data, 0, bytesRead);
                }
                out.flush();
                out.close();
                in.close();

                // AsyncTask.execute must be called on the main thread, so the thumbnail download
                // is posted there from this worker thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        new DownloadCollageOverlayThumb().execute();
                    }
                });
                // failed is only cleared after the archive is fully written and closed.
                failed = false;
            } catch (Exception e) {
                e.printStackTrace();
                failed = true;
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showDialog(0);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            Log.e("DownloadFrames", "onPostExecute");
            // Dismissing a dialog that was never shown throws, so it is wrapped to let the unzip
            // or failure branch still run.
            try {
                dismissDialog(0);
                pDialog.setProgress(0);
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                Log.e("DownloadFrames", "onPostExecute ==> " + downloadCollageOverlayTask.isCancelled());
                // Unzip only when the download finished without an exception and the task was
                // neither cancelled nor cleared; otherwise report the failure.
                if (!failed && downloadCollageOverlayTask != null && !downloadCollageOverlayTask.isCancelled()) {
                    unzip();
                } else {
                    failedDownload();
                }
            } catch (IOException e) {
                e.printStackTrace();
                failedDownload();
            }
        }

        @Override
        protected void onProgressUpdate(String... progress) {
            // progress[0] is the integer percent string built in doInBackground.
            pDialog.setProgress(Integer.parseInt(progress[0]));
        }
    }

    private int mOnlineCollageOverlay;
    int mOfflineCollageOverlay;
    File mDirAppCachePath;
    private File mDirAppCacheZIPPath;
    private File mDirAppCacheThumbZIPPath;
    private String mDirOverlayThumbPath;

    /**
     * Builds one menu row per downloaded thumbnail, appended after the first
     * mOfflineCollageOverlay entries of mLstCollageOverlayViews.
     */
    class AddDownloadedCollageOverlays extends AsyncTask<Void, Void, Void> {
        File[] thumbSource;
        File[] thumbFiles;
        File[] frameSource;
        File[] frameFiles;

        int fileIndex = 0;

        private AddDownloadedCollageOverlays() {
        }

        // Names start with a dot (hidden files), so sorting skips the first character
        private void sortArray(File[] fName) {
            Arrays.sort(fName, new Comparator<File>() {
                @Override
                public int compare(File o1, File o2) {
                    Log.e("compare: ", "f1.getName() ==> " + o1.getName().substring(1));
                    Log.e("compare: ", "f2.getName() ==> " + o2.getName().substring(1));
                    return o1.getName().substring(1).compareTo(o2.getName().substring(1));
                }
            });
            for (int i = 0, fNameLength = fName.length; i < fNameLength; i++) {
                File f = fName[i];
                Log.e("sortArray: ", "Name ==> " + f.getName());
            }
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // ArrayList.remove(int) removes by position, so the view at index
            // mOfflineCollageOverlay is dropped when the preference is not set.
            if (!SharedPrefs.getBoolean(getApplicationContext(), "is_col_overlay_download"))
                mLstCollageOverlayViews.remove(mOfflineCollageOverlay);

            try {
                thumbSource = setThumb();

                // Array length is mOnlineCollageOverlay whatever setThumb() returns; non-null
                // sources are packed to the front and any unused slots stay null.
                thumbFiles = new File[mOnlineCollageOverlay];
                for (int i = 0; i < thumbSource.length; i++) {
                    if (thumbSource[i] != null && !thumbSource[i].equals("")) {
                        Log.e("thumb_files", "Thumb getName --> " + thumbSource[i].getName().trim().split(".png")[0]);
                        thumbFiles[fileIndex] = thumbSource[i];
                        fileIndex++;
                        System.gc();
                    }
                }
                Log.e("doInBackground: ", "thumb_files length ==> " + thumbFiles.length);
                // fileIndex is shared with the frame pass below and must be reset so frame files
                // also start at index 0.
                fileIndex = 0;
                System.gc();
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
                System.gc();
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                frameSource = setData();

                frameFiles = new File[mOnlineCollageOverlay];
                for (int i = 0; i < frameSource.length; i++) {
                    if (frameSource[i] != null && !frameSource[i].equals("")) {
                        Log.e("frames_files", "if getName --> " + frameSource[i].getName().trim().split(".png")[0]);
                        frameFiles[fileIndex] = frameSource[i];
                        fileIndex++;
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

            try {
                sortArray(thumbFiles);
                sortArray(frameFiles);
                // Row positions continue after the offline entries. Example: 5 offline and 3
                // thumbs give i = 5, 6, 7 and thumb indexes 0, 1, 2.
                int total_frames = mOfflineCollageOverlay + thumbFiles.length;
                Log.e("doInBackground: ", "total_frames ==> " + total_frames);
                for (int i = 0; i < thumbFiles.length; i++) {
                    Log.e("doInBackground: ", "i ==> " + i + " thumb_files ==> " + thumbFiles[i]);
                }
                for (int i = mOfflineCollageOverlay; i < total_frames; i++) {
                    Log.e("after sort", "i --> " + i + " thumb_files --> " + thumbFiles[i - mOfflineCollageOverlay]);
                    // Inflation runs on this worker thread; every change to the inflated views is
                    // posted to the UI thread instead.
                    final View rowView = getLayoutInflater().inflate(R.layout.row_main, null, false);
                    // A one-element array lets the posted runnables share the view found by the
                    // first one, since captured locals must be final.
                    final SelectableRoundedImageView[] itemHolder = new SelectableRoundedImageView[1];

                    // Runnables posted with runOnUiThread from a worker thread run in posting
                    // order, so itemHolder[0] is set before the background and touch runnables use
                    // it.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            itemHolder[0] = rowView.findViewById(R.id.iv_item);
                            itemHolder[0].setScaleType(ImageView.ScaleType.FIT_XY);
                            SelectableRoundedImageView iv_border = rowView.findViewById(R.id.iv_border);
                            iv_border.setBackgroundResource(R.drawable.frame_border);
                        }
                    });

                    // The thumbnail is decoded here, off the UI thread, and only assigned on it.
                    final Drawable drawable = Drawable.createFromPath(thumbFiles[i - mOfflineCollageOverlay].getAbsolutePath());
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            itemHolder[0].setBackground(drawable);
                        }
                    });
                    System.gc();
                    // finalI is the index among downloaded overlays and is what loadOverlayBg
                    // receives; finalI1 is the absolute row position used for the transition name.
                    final int finalI = i - mOfflineCollageOverlay;
                    final int finalI1 = i;
                    runOnUiThread(new Runnable() {
                        @SuppressLint("ClickableViewAccessibility")
                        @Override
                        public void run() {
                            itemHolder[0].setOnTouchListener(new View.OnTouchListener() {
                                @Override
                                public boolean onTouch(View view, MotionEvent motionEvent) {
                                    switch (motionEvent.getAction()) {
                                        // Press feedback: focused border plus a 200 ms scale from
                                        // 1.0 to 1.2, then border reset when the animation ends.
                                        case MotionEvent.ACTION_DOWN:
                                            itemHolder[0].setBackgroundResource(R.drawable.frame_border_focused);
                                            resetInOutAnim();

                                            PropertyValuesHolder scaleXHolder = PropertyValuesHolder.ofFloat("scaleX", 1.0f, 1.2f);
                                            PropertyValuesHolder scaleYHolder = PropertyValuesHolder.ofFloat("scaleY", 1.0f, 1.2f);
                                            ObjectAnimator animataor = ObjectAnimator.ofPropertyValuesHolder(itemHolder[0],
                                                    scaleXHolder, scaleYHolder);

                                            animataor.setStartDelay(0);
                                            animataor.setDuration(200);
                                            animataor.setInterpolator(new AccelerateDecelerateInterpolator());
                                            animataor.addListener(new Animator.AnimatorListener() {
                                                @Override
                                                public void onAnimationStart(Animator animator) {

                                                }

                                                @Override
                                                public void onAnimationEnd(Animator animator) {
                                                    resetOutAnim();
                                                    itemHolder[0].setBackgroundResource(R.drawable.frame_border);
                                                }

                                                @Override
                                                public void onAnimationCancel(Animator animator) {

                                                }

                                                @Override
                                                public void onAnimationRepeat(Animator animator) {

                                                }
                                            });
                                            animataor.start();
                                            break;
                                        // Release scales back to 1.0, and only when that animation
                                        // ends is the overlay loaded.
                                        case MotionEvent.ACTION_UP:
                                            itemHolder[0].setBackgroundResource(R.drawable.frame_border_normal);
                                            PropertyValuesHolder scaleXHoldMove = PropertyValuesHolder.ofFloat("scaleX", 1.0f);
                                            PropertyValuesHolder scaleYHoldMove = PropertyValuesHolder.ofFloat("scaleY", 1.0f);
                                            ObjectAnimator moveOut = ObjectAnimator.ofPropertyValuesHolder(itemHolder[0],
                                                    scaleXHoldMove, scaleYHoldMove);
                                            moveOut.setDuration(200);

                                            moveOut.addListener(new Animator.AnimatorListener() {
                                                @Override
                                                public void onAnimationStart(Animator animator) {
                                                    resetInAnim();
                                                }

                                                @Override
                                                public void onAnimationEnd(Animator animator) {
                                                    itemHolder[0].setBackgroundResource(R.drawable.frame_border_normal);
                                                    resetOutAnim();
                                                    // isOnline is read right after currentNetType();
                                                    // offline shows an alert and closes the progress
                                                    // dialog just opened.
                                                    frames_progress = Share.showProgress(mActivity, "");
                                                    if (!mActivity.isFinishing())
                                                        frames_progress.show();
                                                    currentNetType();
                                                    if (isOnline) {
                                                        loadOverlayBg(finalI, finalI + "");
                                                    } else {
                                                        Share.showAlert(SetupThreeCollageActivity.this, getResources().getString(R.string.no_internet_conntion));
                                                        frames_progress.dismiss();
                                                    }
                                                }

                                                @Override
                                                public void onAnimationCancel(Animator animator) {

                                                }

                                                @Override
                                                public void onAnimationRepeat(Animator animator) {

                                                }
                                            });
                                            moveOut.start();
                                            break;
                                    }
                                    // Every touch is consumed, so no click listener on this view
                                    // ever fires.
                                    return true;
                                }
                            });

                            // setTransitionName exists only from API 21.
                            if (Build.VERSION.SDK_INT >= 21) {
                                itemHolder[0].setTransitionName("frameImage" + finalI1);
                            }
                        }
                    });
                    System.gc();
                    Runtime.getRuntime().gc();
                    // The row is added after the UI runnables are posted, so it may join the list
                    // before they have run.
                    mLstCollageOverlayViews.add(rowView);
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
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            Log.e("onPostExecute: ", "mLstCollageOverlayViews ==> " + mLstCollageOverlayViews.size());
            Log.e("onPostExecute: ", "frames_progress ==> " + String.valueOf(frames_progress));
            if (!mActivity.isFinishing())
                if (frames_progress != null && frames_progress.isShowing()) {
                    frames_progress.dismiss();
                }
            // Reopens the overlay menu so the newly added rows are displayed.
            iv_menu_collage_overlay.performClick();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ll_menu.setVisibility(View.VISIBLE);
            rl_background.setVisibility(View.GONE);
            ll_cancel.setVisibility(View.INVISIBLE);
            hideBottomSubMenu();

            // A new progress dialog is shown only when frames_progress already exists and is
            // hidden; while it is still null nothing is shown.
            if (frames_progress != null && !frames_progress.isShowing()) {
                frames_progress = Share.showProgress(mActivity, "");
                if (!mActivity.isFinishing())
                    frames_progress.show();
            }
        }
    }

    /**
     * Writes the given bitmap as PNG to the app-private file named by filename, overwriting it,
     * then frees the bitmap and opens the saved image.
     */
    public class saveImage extends AsyncTask<Void, Void, Void>  {
        Bitmap bitmap;
        FileOutputStream outputStream = null;
        public saveImage(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            saveDialog = Share.showProgress(mActivity, "");
            // The layout's drawing cache is turned off before the save begins.
            main_layout.setDrawingCacheEnabled(false);
            // Showing or dismissing a dialog on a finishing activity can throw, so both steps
            // check isFinishing().
            if (!mActivity.isFinishing())
                saveDialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {

            try {
                outputStream = openFileOutput(filename, Context.MODE_PRIVATE);
                // PNG is lossless, so the quality argument 100 has no effect on the output.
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
            if (!mActivity.isFinishing())
                if (saveDialog.isShowing())
                    saveDialog.dismiss();
            // The bitmap is freed only after the write has finished, just before viewSaveImage()
            // reads the file.
            freeBitmapMemory(bitmap);
            viewSaveImage();
        }
    }

    private AlertDialog alertDialog;

    /**
     * Same save path as saveImage but for mSaveBmp, which is freed on the worker thread right
     * after the write.
     */
    public class SaveHighQualityImage extends AsyncTask<Void, Void, Void> {
        FileOutputStream outputStream = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            saveDialog = Share.showProgress(mActivity, "");
            if (!mActivity.isFinishing()) {
                saveDialog.show();
            }
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                outputStream = openFileOutput(filename, Context.MODE_PRIVATE);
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
            if (!mActivity.isFinishing())
                if (saveDialog.isShowing())
                    saveDialog.dismiss();
            viewSaveImage();
        }
    }
}
