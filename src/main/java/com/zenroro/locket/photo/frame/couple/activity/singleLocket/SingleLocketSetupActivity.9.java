package com.zenroro.locket.photo.frame.couple.activity.singleLocket;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Matrix.ScaleToFit;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import androidx.appcompat.app.AppCompatActivity;
import com.zenroro.locket.photo.frame.couple.R;
import com.zenroro.locket.photo.frame.couple.common.Share;
import com.zenroro.locket.photo.frame.couple.common.SharedPrefs;
import com.zenroro.locket.photo.frame.couple.custom.SelectableRoundedImageView;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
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

public class SingleLocketSetupActivity extends AppCompatActivity implements View.OnClickListener {

    private final static int PROGRESS_BAR_ID = 0;
    public static Activity mActivity;
    private static RelativeLayout rl_background;
    private static LinearLayout ll_menu, ll_cancel;
    private static LinearLayout ll_row_collage_bg, ll_row_collage_overlay;
    private ArrayList<Bitmap> mLstSelectedBitmap = new ArrayList<>();
    private ArrayList<Bitmap> mLstCompressedBitmap = new ArrayList<>();
    private ArrayList<Bitmap> mLstTempImage = new ArrayList<>();
    private ArrayList<Bitmap> mLstFinalImage = new ArrayList<>();
    private ArrayList<GPUImage> mLstGPUEffectImage = new ArrayList<>();
    int offline_frames_no = 5;
    private int online_frames_no = 5;
    private ArrayList<View> mLstFrameViews = new ArrayList<>();
    private ArrayList<View> mLstCollageOverlayViews = new ArrayList<>();
    private File mDirAppCachePath;
    private File mDirAppCacheZIPPath;
    private File mDirAppCacheThumbZIPPath;
    private String mDirLocketThumbPath;
    private ImageView iv_frames;
    private ProgressDialog pDialog;
    private Dialog progress;
    Dialog frameLoadingDialog = null;

    private DownloadFrames framesDownloadTask = null;
    private ProgressDialog dialog;

    /**
     * Unpacks the thumbnail zip and then the frame zip into the cache. It then cancels the
     * download task and adds the unpacked frames to the frame list.
     */
    private class UnZipTask extends AsyncTask<String, Void, Boolean> {

        @SuppressWarnings("rawtypes")
        @Override
        protected Boolean doInBackground(String... params) {
            Log.e("UnZipTask", "doInBackground");
            unpackThumbZip(mDirAppCacheThumbZIPPath.getAbsolutePath());
            unpackZip(mDirAppCacheZIPPath.getAbsolutePath());
            return true;
        }

        private boolean unpackThumbZip(String Threadpath) {
            Log.e("unpackZip: ", "Thumb path + zipname ==> " + Threadpath);
            InputStream is;
            ZipInputStream zis;
            try {

                String filename;
                is = new FileInputStream(Threadpath);
                zis = new ZipInputStream(new BufferedInputStream(is));
                ZipEntry ze;
                byte[] buffer = new byte[1024];
                int count;

                while ((ze = zis.getNextEntry()) != null) {
                    filename = ze.getName();

                    Log.e("unpackZip", "Thumb unzip filename :==>" + filename);
                    Log.e("unpackZip", "Thumb ze Size :==>" + ze.getSize());

                    File folder = new File(mDirLocketThumbPath);
                    if (!folder.exists()) {
                        folder.mkdirs();
                    }

                    // entries are stored as hidden files
                    File file = new File(mDirLocketThumbPath + "/." + filename);
                    if (!isInsideFolder(folder, file)) {
                        Log.e("unpackZip", "Thumb skipped entry :==>" + filename);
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

                    // Unlike the thumb folder, mDirAppCachePath is not created here.
                    // DownloadFrames creates it before writing the zip.
                    File file = new File(mDirAppCachePath + "/." + filename);
                    if (!isInsideFolder(mDirAppCachePath, file)) {
                        Log.e("unpackZip", "skipped entry :==>" + filename);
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
         * Accepts a file only if its canonical path lies under the canonical base folder. The
         * separator is appended first so that a base of "/x/cache" does not also match a sibling
         * such as "/x/cache2/a.png". Entries whose names resolve elsewhere, for example through
         * "..", are logged and skipped.
         */
        private boolean isInsideFolder(File base, File file) throws IOException {
            String basePath = base.getCanonicalPath();
            if (!basePath.endsWith(File.separator)) {
                basePath = basePath + File.separator;
            }
            // Canonical paths resolve ".." and symbolic links before the prefix test, so
            // "/x/cache/../y" is compared as "/x/y".
            return file.getCanonicalPath().startsWith(basePath);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            dialog.dismiss();
            try {
                Log.e("UnZipTask", "onPostExecute");

                // The task is dropped once its zip has been unpacked. A later null or cancelled
                // check in this class then reads as "nothing pending".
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

    /**
     * Builds one row view per downloaded frame and appends it after the built-in frames. The
     * thumbnail and the full frame at the same sorted index form one pair.
     */
    class AddDownloadedFrames extends AsyncTask<Void, Void, Void> {
        File[] thumb_files, frames_files;
        File[] valid_thumb_files, valid_frames_files;

        int length = 0;

        private AddDownloadedFrames() {
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            ll_menu.setVisibility(View.VISIBLE);
            rl_background.setVisibility(View.GONE);
            ll_cancel.setVisibility(View.INVISIBLE);
            hideBottomSubMenu();

            // A new dialog is made only when one already exists and is hidden. A null
            // frameLoadingDialog shows nothing.
            if (frameLoadingDialog != null && !frameLoadingDialog.isShowing()) {
                frameLoadingDialog = Share.showProgress(mActivity, "");
                if (!mActivity.isFinishing()) frameLoadingDialog.show();
            }
        }

        @Override
        protected Void doInBackground(Void... voids) {

            // Without the download flag, the view at index offline_frames_no is removed first.
            // With 5 built-in frames, that is the sixth entry. The downloaded rows below are then
            // appended from that position.
            if (!SharedPrefs.getBoolean(getApplicationContext(), "is_single_locket_download")) {
                mLstFrameViews.remove(offline_frames_no);
            }

            try {
                thumb_files = setThumb();
                // Holds at most online_frames_no files, filled from index 0 upward with the
                // non-null thumbnails.
                valid_thumb_files = new File[online_frames_no];
                for (int i = 0; i < thumb_files.length; i++) {
                    if (thumb_files[i] != null && !thumb_files[i].equals("")) {
                        String str = thumb_files[i].getName().trim();
                        String[] split = str.split(".png");
                        Log.e("thumb_files", "Thumb getName --> " + split[0]);

                        valid_thumb_files[length] = thumb_files[i];
                        length++;

                        System.gc();
                    }
                }
                Log.e("doInBackground: ", "thumb_files length ==> " + valid_thumb_files.length);
                for (int i = 0; i < valid_thumb_files.length; i++) {
                    Log.e("doInBackground: ", "i ==> " + i + " thumb_files ==> " + valid_thumb_files[i]);
                }

                // The counter is reset so the frame pass below also fills its array from index 0.
                length = 0;
                System.gc();
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
                System.gc();
            } catch (Exception e) {
                e.printStackTrace();
            }


            try {
                frames_files = setData();
                valid_frames_files = new File[online_frames_no];
                for (int i = 0; i < frames_files.length; i++) {
                    if (frames_files[i] != null && !frames_files[i].equals("")) {
                        String str = frames_files[i].getName().trim();
                        String[] split = str.split(".png");
                        // Frames whose base name ends in "_1" are left out. For example,
                        // "heart2.png" is kept and "heart2_1.png" is skipped. The argument to
                        // split is a regex, so the "." in ".png" matches any character.
                        if (!split[0].endsWith("_1")) {
                            Log.e("frames_files", "if getName --> " + split[0]);

                            valid_frames_files[length] = frames_files[i];
                            length++;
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


            try {
                // Both arrays are sorted by path so that index k of the thumbnails lines up with
                // index k of the frames. This only holds while both zips use matching names.
                Arrays.sort(valid_thumb_files);
                Arrays.sort(valid_frames_files);


                // i counts list positions after the built-in frames. For example, with 5 built-in
                // frames, i = 5 maps to index 0 of the sorted arrays.
                for (int i = offline_frames_no; i < offline_frames_no + valid_thumb_files.length; i++) {
                    Log.e("after sort", "i --> " + i + " thumb_files --> " + valid_thumb_files[i - offline_frames_no]);

                    @SuppressLint("InflateParams") final View row = getLayoutInflater().inflate(R.layout.row_main, null, false);

                    // A one-element array lets the runnables share the view found on the UI
                    // thread. The runnables are posted in order, so the lookup runs before the
                    // later ones read iv_item[0].
                    final SelectableRoundedImageView[] iv_item = new SelectableRoundedImageView[1];

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            iv_item[0] = (SelectableRoundedImageView) row.findViewById(R.id.iv_item);
                            iv_item[0].setScaleType(ScaleType.FIT_XY);
                            ((SelectableRoundedImageView) row.findViewById(R.id.iv_border)).setBackgroundResource(R.drawable.frame_border);
                        }
                    });
                    // The drawable is decoded here on the background thread. Only setting it on
                    // the view happens on the UI thread.
                    final Drawable dr = Drawable.createFromPath(valid_thumb_files[i - offline_frames_no].getAbsolutePath());

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            iv_item[0].setBackground(dr);
                        }
                    });
                    System.gc();


                    final int pos_thumb = i - offline_frames_no;
                    final int location = i;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            SelectableRoundedImageView mPreview = iv_item[0];

                            // ScaleToFit.CENTER scales the drawable to fit inside the view, keeps
                            // its aspect ratio and centres it. For example, a 200x100 image in a
                            // 100x100 view is drawn at 100x50.
                            Matrix matrix = mPreview.getImageMatrix();
                            float imageWidth = mPreview.getDrawable().getIntrinsicWidth();
                            float imageHeight = mPreview.getDrawable().getIntrinsicHeight();
                            RectF drawableRect = new RectF(0, 0, imageWidth, imageHeight);
                            RectF viewRect = new RectF(0, 0, mPreview.getWidth(), mPreview.getHeight());
                            matrix.setRectToRect(drawableRect, viewRect, ScaleToFit.CENTER);
                            mPreview.setImageMatrix(matrix);

                            // This is the same view as mPreview. The frame bitmap is decoded here
                            // on the UI thread.
                            final SelectableRoundedImageView mMask = iv_item[0];
                            File fnew = valid_frames_files[pos_thumb];
                            final Bitmap mBitmap = BitmapFactory.decodeFile(fnew.getAbsolutePath());

                            Matrix matrix1 = mMask.getImageMatrix();
                            float imageWidth1 = mMask.getDrawable().getIntrinsicWidth();
                            float imageHeight1 = mMask.getDrawable().getIntrinsicHeight();
                            RectF drawableRect1 = new RectF(0, 0, imageWidth1, imageHeight1);
                            RectF viewRect1 = new RectF(0, 0, mMask.getWidth(), mMask.getHeight());
                            matrix1.setRectToRect(drawableRect1, viewRect1, ScaleToFit.CENTER);
                            mMask.setImageMatrix(matrix1);

                            Log.e("runOnUiThread", "location ==> " + location);

                            // The bitmap is applied only after layout, once the view has a
                            // measured size. If the size is still zero, no bitmap is set.
                            mMask.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                                @Override
                                public void onGlobalLayout() {
                                    // The listener is removed before anything else so it runs
                                    // once. Releases before JELLY_BEAN only have the older method
                                    // name.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                        mMask.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                    } else {
                                        mMask.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                                    }
                                    if (mMask.getMeasuredWidth() > 0 && mMask.getMeasuredHeight() > 0) {
                                        mMask.setImageBitmap(mBitmap);
                                    }
                                }
                            });


                        }
                    });

                    System.gc();
                    Runtime.getRuntime().gc();


                    mLstFrameViews.add(row);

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
            try {
                // Clicking the frames button rebuilds the frame menu from mLstFrameViews, which
                // now includes the downloaded rows.
                iv_frames.performClick();

                if (frameLoadingDialog != null && frameLoadingDialog.isShowing())
                    frameLoadingDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private class setCollageBGRowThumb extends AsyncTask<Void, Void, Void> {
        Dialog loadingDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loadingDialog = Share.showProgress(mActivity, "");
            if (!mActivity.isFinishing()) loadingDialog.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                setBGList();
                Log.e("listViewCollageBG", "size --> " + Share.listViewCollageBG.size());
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
                for (int i = 0; i < Share.listViewCollageBG.size(); i++) {
                    // A View can have only one parent. The cached views are detached first,
                    // because addView throws IllegalStateException for a view that is still
                    // attached elsewhere.
                    RemoveParent(Share.listViewCollageBG.get(i));
                    ll_row_collage_bg.addView(Share.listViewCollageBG.get(i));
                }

                showCollageBGRow();
                if (loadingDialog != null && loadingDialog.isShowing())
                    loadingDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private class setCollageOverlayRowThumb extends AsyncTask<Void, Void, Void> {
        Dialog loadingDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loadingDialog = Share.showProgress(mActivity, "");
            if (!mActivity.isFinishing()) loadingDialog.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                setOverlayList();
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
                ll_row_collage_overlay.removeAllViews();
                for (int i = 0; i < mLstCollageOverlayViews.size(); i++) {
                    RemoveParent(mLstCollageOverlayViews.get(i));
                    ll_row_collage_overlay.addView(mLstCollageOverlayViews.get(i));
                }

                showCollageOverlayRow();
                if (loadingDialog != null && loadingDialog.isShowing())
                    loadingDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private class initComponents extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            progress = Share.showProgress(mActivity, "");
            if (!mActivity.isFinishing()) progress.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                // Each entry is a folder holding a cropped image named "One.png". Each image is
                // decoded and compressed in list order.
                if (Share.al_cropped_image.size() > 0) {
                    for (int i = 0; i < Share.al_cropped_image.size(); i++) {
                        Log.e("doInBackground: ", "i ==> " + i + " image ==> " + Share.al_cropped_image.get(i));
                        mLstSelectedBitmap.add(Share.CompressBitmap(BitmapFactory.decodeStream(new FileInputStream(new File(Share.al_cropped_image.get(i), "One.png")))));
                    }
                }
                Log.e("doInBackground: ", "mLstSelectedBitmap ==> " + mLstSelectedBitmap.size());
                for (int i = 0; i < mLstSelectedBitmap.size(); i++) {
                    Bitmap mBitmap = mLstSelectedBitmap.get(i);
                    Log.e("doInBackground: ", "pos ==> " + i + " bitmap ==> " + mBitmap);
                    mLstTempImage.add(mBitmap);
                    mLstFinalImage.add(mBitmap);

                    // mLstGPUEffectImage must already hold an entry for every selected bitmap.
                    // Otherwise get(i) throws, and the rest of the loop is abandoned by the catch
                    // below.
                    GPUImage gpuImage = mLstGPUEffectImage.get(i);
                    gpuImage.setImage(mBitmap);
                    mLstGPUEffectImage.set(i, gpuImage);

                    ByteArrayOutputStream bos = new ByteArrayOutputStream();
                    mBitmap.compress(Bitmap.CompressFormat.PNG, 50, bos);
                    mLstCompressedBitmap.add(mBitmap);
                    System.gc();
                }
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

            // The shared lists are cleared once they have been read, so the same images are not
            // loaded again on the next setup.
            Share.selected_image_list.clear();
            Share.al_cropped_image.clear();

            startMasking();

            if (progress != null && progress.isShowing()) progress.dismiss();
        }
    }

    /**
     * Downloads the frame zip into the cache while showing a percentage. On success it starts the
     * thumbnail download and then unpacks.
     */
    private class DownloadFrames extends AsyncTask<String, String, String> {
        long downloadedBytes = 0;
        int byteGot, downloadChunkCount = 0;

        boolean downloadFailed = false;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showDialog(PROGRESS_BAR_ID);
        }

        @Override
        protected String doInBackground(String... f_url) {
            try {

                String forWebSite = Share.API_URL + "single_locket.zip";
                // Spaces in the URL are encoded, since new URL() does not escape them.
                forWebSite = forWebSite.replaceAll(" ", "%20");
                URL url = new URL(forWebSite);
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setRequestMethod("GET");
                int lenghtOfFile = urlConnection.getContentLength();
                urlConnection.connect();
                // input stream to read file - with 8k buffer
                InputStream input = new BufferedInputStream(url.openStream(), 8192);

                // Output stream to write file

                File cachepath = new File(mDirAppCachePath.getAbsolutePath());
                if (!cachepath.exists()) {
                    cachepath.mkdirs();
                }

                File cacheLocketZIP = new File(mDirAppCacheZIPPath.getAbsolutePath());
                if (!cacheLocketZIP.exists()) {
                    cacheLocketZIP.createNewFile();
                }

                OutputStream output = new FileOutputStream(cacheLocketZIP);

                byte data[] = new byte[1024];
                while ((byteGot = input.read(data)) != -1) {
                    downloadedBytes = downloadedBytes + byteGot;
                    downloadChunkCount++;
                    // downloadedBytes is a long, so multiplying by 100 does not overflow for large
                    // files. For example, 512000 of 1024000 bytes gives 50. A content length of 0
                    // throws ArithmeticException, which is caught and marks the download as
                    // failed. A length of -1, meaning unknown, gives negative values.
                    publishProgress("" + (int) ((downloadedBytes * 100) / lenghtOfFile));
                    // writing data to file
                    output.write(data, 0, byteGot);
                }

                // flushing output
                output.flush();

                // closing streams
                output.close();
                input.close();

                // An AsyncTask must be started from the main thread, so the thumbnail download is
                // posted there. It only starts after the frame zip has been fully written.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        new DownloadFramesThumb().execute();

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
        protected void onProgressUpdate(String... progress) {
            // setting progress percentage
            pDialog.setProgress(Integer.parseInt(progress[0]));
        }

        @Override
        protected void onPostExecute(String file_url) {
            super.onPostExecute(file_url);
            Log.e("DownloadFrames", "onPostExecute");
            // dismiss the dialog after the file was downloaded
            try {
                // This pairs with showDialog(PROGRESS_BAR_ID) in onPreExecute. If the dialog is
                // already gone, the exception is logged and the result is still handled.
                dismissDialog(PROGRESS_BAR_ID);
                pDialog.setProgress(0);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                Log.e("DownloadFrames", "onPostExecute ==> " + framesDownloadTask.isCancelled());
                // Unzipping runs only when the download succeeded and the task is still set and
                // not cancelled. In every other case failedDownload() is called.
                if (downloadFailed) {
                    failedDownload();
                } else {
                    if (framesDownloadTask != null && !framesDownloadTask.isCancelled()) {
                        unzip();
                    } else {
                        failedDownload();
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
                failedDownload();
            }
        }
    }

    /**
     * Downloads the thumbnail zip into the cache. Failures are only logged, and progress values
     * are published but not displayed.
     */
    private class DownloadFramesThumb extends AsyncTask<String, String, String> {
        long downloadedBytes = 0;
        int lastReadCount, downloadChunkCount = 0;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Log.e("DownloadFramesThumb: ", "onPreExecute");
        }

        @Override
        protected String doInBackground(String... f_url) {
            Log.e("DownloadFramesThumb", "doInBackground");
            try {
                String forWebSite = Share.API_URL + "single_locket_thumb.zip";
                forWebSite = forWebSite.replaceAll(" ", "%20");
                URL url = new URL(forWebSite);
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setRequestMethod("GET");
                int lenghtOfFile = urlConnection.getContentLength();
                urlConnection.connect();
                InputStream input = new BufferedInputStream(url.openStream(), 8192);

                // Output stream to write file

                File cachepath = new File(mDirAppCachePath.getAbsolutePath());
                if (!cachepath.exists()) {
                    cachepath.mkdirs();
                }

                File cacheLocketThumbZIP = new File(mDirAppCacheThumbZIPPath.getAbsolutePath());
                if (!cacheLocketThumbZIP.exists()) {
                    cacheLocketThumbZIP.createNewFile();
                }

                OutputStream output = new FileOutputStream(cacheLocketThumbZIP);

                byte data[] = new byte[1024];

                while ((lastReadCount = input.read(data)) != -1) {
                    downloadedBytes = downloadedBytes + lastReadCount;
                    downloadChunkCount++;
                    publishProgress("" + (int) ((downloadedBytes * 100) / lenghtOfFile));
                    // writing data to file
                    output.write(data, 0, lastReadCount);
                }

                // flushing output
                output.flush();

                // closing streams
                output.close();
                input.close();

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

}
