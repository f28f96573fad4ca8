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
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.ViewTarget;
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

public class SetupFiveCollageActivity extends AppCompatActivity implements
        View.OnClickListener
{

    public static Activity mActivity;
    private ArrayList<View> mLstCollageOverlayViews;
    private Dialog frames_progress;
    private AlertDialog alertDialog;
    private RelativeLayout main_layout;
    private static LinearLayout ll_cancel;
    private static HorizontalScrollView ll_menu;
    private static RelativeLayout rl_background;
    private File mDirAppCacheZIPPath;
    private ProgressDialog pDialog;
    private DownloadCollageOverlay downloadCollageOverlayTask;
    private File mDirAppCacheThumbZIPPath;
    File mDirAppCachePath;
    private ProgressDialog dialog;
    private ImageView iv_menu_collage_overlay;
    private String mDirOverlayThumbPath;
    private Bitmap mSaveBmp;
    private Dialog saveDialog;
    private String filename = "bitmap.png";

    int mOfflineCollageOverlay;
    private int mOnlineCollageOverlay;

    public class saveImage extends AsyncTask<Void, Void, Void>
    {
        Bitmap bitmap;
        FileOutputStream outputStream = null;

        public saveImage(Bitmap bitmap)
        {
            this.bitmap = bitmap;
        }

        @Override
        protected Void doInBackground(Void... voids)
        {
            try
            {
                // MODE_PRIVATE truncates any earlier "bitmap.png". Both save tasks write this same
                // name, so the last save wins.
                outputStream = openFileOutput(filename, Context.MODE_PRIVATE);
                // PNG is lossless, so the quality value of 100 has no effect.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
                outputStream.close();
            }
            catch (FileNotFoundException e)
            {
                e.printStackTrace();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            saveDialog = Share.showProgress(SetupFiveCollageActivity.mActivity, "");
            main_layout.setDrawingCacheEnabled(false);
            // Showing a dialog for a finishing activity fails with a bad window token, so it is
            // skipped then.
            if (!mActivity.isFinishing())
            {
                saveDialog.show();
            }
        }

        @Override
        protected void onPostExecute(Void aVoid)
        {
            super.onPostExecute(aVoid);
            if (saveDialog.isShowing())
            {
                saveDialog.dismiss();
            }
            // The bitmap is released only after the file is written and the dialog is gone, just
            // before the saved image is opened.
            freeBitmapMemory(bitmap);
            viewSaveImage();
        }
    }


    public class SaveHighQualityImage extends AsyncTask<Void, Void, Void>
    {
        FileOutputStream outputStream = null;

        @Override
        protected Void doInBackground(Void... voids)
        {
            try
            {
                outputStream = openFileOutput(filename, Context.MODE_PRIVATE);
                mSaveBmp.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
                outputStream.close();
            }
            catch (FileNotFoundException e)
            {
                e.printStackTrace();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
            // Released on the worker thread right after writing; mSaveBmp must not be drawn after
            // this task starts.
            freeBitmapMemory(mSaveBmp);
            System.gc();
            Runtime.getRuntime().gc();

            return null;
        }

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            saveDialog = Share.showProgress(SetupFiveCollageActivity.mActivity, "");
            if (!mActivity.isFinishing()) {
                saveDialog.show();
            }
        }

        @Override
        protected void onPostExecute(Void aVoid)
        {
            super.onPostExecute(aVoid);
            if (saveDialog.isShowing())
            {
                saveDialog.dismiss();
            }
            viewSaveImage();
        }
    }

    private class DialogKeyListener implements DialogInterface.OnKeyListener
    {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
        {
            // onKey is called for both key down and key up, so back arrives twice; the isShowing
            // check keeps the dialog from being shown again.
            Log.e("onKeyDown: ", "onKeyDown");
            if (keyCode == KeyEvent.KEYCODE_BACK)
            {
                Log.e("onKeyDown: ", "onKeyDown KEYCODE_BACK");
                if (alertDialog != null) {
                    if (!alertDialog.isShowing())
                    {
                        alertDialog.show();
                    }
                }
                // Returning false leaves the back key unconsumed so the dialog still handles it;
                // every other key is consumed.
                return false;
            }
            return true;
        }
    }

    class AddDownloadedCollageOverlays extends AsyncTask<Void, Void, Void> {
        int filledCount = 0;
        File[] validThumbs;
        File[] validFrames;

        private AddDownloadedCollageOverlays() {
        }

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            ll_menu.setVisibility(View.VISIBLE);
            rl_background.setVisibility(View.GONE);
            ll_cancel.setVisibility(View.INVISIBLE);
            hideBottomSubMenu();
            // The progress dialog is only replaced and shown when one already exists and is
            // hidden; when it is null, no progress is shown.
            if (frames_progress != null)
            {
                if (!frames_progress.isShowing())
                {
                    frames_progress = Share.showProgress(SetupFiveCollageActivity.mActivity, "");
                    if (!mActivity.isFinishing())
                    {
                        frames_progress.show();
                    }
                }
            }
        }


        /**
         * Compares names from the second character, so the leading "." added by the unzip step is
         * ignored. The order is by string, not by number: "10.png" sorts before "2.png".
         */
        private void sortArray(File[] validList)
        {
            Arrays.sort(validList, new Comparator<File>() {
                @Override
                public int compare(File f1, File f2)
                {
                    Log.e("compare: ", "f1.getName() ==> " + f1.getName().substring(1));
                    Log.e("compare: ", "f2.getName() ==> " + f2.getName().substring(1));
                    return f1.getName().substring(1).compareTo(f2.getName().substring(1));
                }
            });

            int length = validList.length;

            for (int i = 0; i < length; i++)
            {
                Log.e("sortArray: ", "Name ==> " + validList[i].getName());
            }
        }

        File[] thumbs;
        File[] frames;

        @Override
        protected Void doInBackground(Void... params) {
            if (!SharedPrefs.getBoolean(getApplicationContext(), "is_col_overlay_download"))
            {
                // remove(int) removes by position, not by value: the view at index
                // mOfflineCollageOverlay is dropped.
                mLstCollageOverlayViews.remove(mOfflineCollageOverlay);
            }

            try
            {
                thumbs = setThumb();
                // Holds at most mOnlineCollageOverlay entries; slots that are not filled stay
                // null.
                validThumbs = new File[mOnlineCollageOverlay];
                for (int i = 0; i < thumbs.length; i++)
                {
                    if (thumbs[i] != null && !thumbs[i].equals(""))
                    {
                        String thumb_file_name = thumbs[i].getName().trim().split(".png")[0];

                        Log.e("thumb_files", "Thumb getName --> " + thumb_file_name);

                        validThumbs[filledCount] = thumbs[i];

                        filledCount++;
                        System.gc();
                    }
                }
                Log.e("doInBackground: ", "thumb_files length ==> " + validThumbs.length);
                // Reset so the frame pass below fills validFrames from index 0.
                filledCount = 0;
                System.gc();
            }
            catch (OutOfMemoryError e)
            {
                e.printStackTrace();
                System.gc();
            }
            catch (Exception e) {
                e.printStackTrace();
            }

            try
            {
                frames = setData();
                validFrames = new File[mOnlineCollageOverlay];
                for (int i = 0; i < frames.length; i++)
                {
                    if (frames[i] != null && !frames[i].equals(""))
                    {
                        String file_name = frames[i].getName().trim().split(".png")[0];

                        Log.e("frames_files", "if getName --> " + file_name);

                        validFrames[filledCount] = frames[i];

                        filledCount++;
                        System.gc();
                    }
                }
                System.gc();
            }
            catch (OutOfMemoryError e)
            {
                e.printStackTrace();
                System.gc();
            }
            catch (Exception e) {
                e.printStackTrace();
            }

            try
            {
                // Thumbs and frames are paired by index after this sort, so thumb k matches frame
                // k only when both directories hold the same set of names.
                sortArray(validThumbs);
                sortArray(validFrames);

                int count = mOfflineCollageOverlay + validThumbs.length;

                Log.e("doInBackground: ", "total_frames ==> " + count);

                for (int i = 0;i < validThumbs.length;i++)
                {
                    Log.e("doInBackground: ", "i ==> " + i + " thumb_files ==> " + validThumbs[i]);
                }

                // New views are appended after the offline ones. With mOfflineCollageOverlay = 4
                // and 6 thumbs, count is 10, i runs 4..9 and position runs 0..5.
                for (int i = mOfflineCollageOverlay; i < count; i++)
                {
                    Log.e("after sort", "i --> " + i + " thumb_files --> " + validThumbs[i - mOfflineCollageOverlay]);
                    final View itemView = getLayoutInflater().inflate(R.layout.row_main, null, false);
                    // One-element array so the runnables below can share the view found on the
                    // main thread. They are posted in order, so it is assigned before the later
                    // ones read it.
                    final SelectableRoundedImageView[] imageView = new SelectableRoundedImageView[1];

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run()
                        {
                            imageView[0] = (SelectableRoundedImageView) itemView.findViewById(R.id.iv_item);
                            imageView[0].setScaleType(ImageView.ScaleType.FIT_XY);

                            SelectableRoundedImageView iv_border = (SelectableRoundedImageView) itemView.findViewById(R.id.iv_border);
                            iv_border.setBackgroundResource(R.drawable.frame_border);
                        }
                    });
                    final Drawable drawable = Drawable.createFromPath(validThumbs[i - mOfflineCollageOverlay].getAbsolutePath());

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run()
                        {
                            imageView[0].setBackground(drawable);
                        }
                    });
                    System.gc();
                    final int position = i - mOfflineCollageOverlay;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run()
                        {
                            // Memory and disk caching are both off, so a file replaced at the same
                            // path by a later download is read from disk again.
                            Glide.with(getApplicationContext()).load(validFrames[position]).error(R.drawable.placeholder).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).into(new ViewTarget<View, GlideDrawable>(imageView[0]) {
                                @Override
                                public void onResourceReady(GlideDrawable glideDrawable, GlideAnimation<? super GlideDrawable> glideAnimation) {
                                    // The thumb stays as an FIT_XY background until the full frame
                                    // arrives, then the frame is drawn centred on top of it.
                                    imageView[0].setScaleType(ImageView.ScaleType.FIT_CENTER);
                                    imageView[0].setImageDrawable(glideDrawable);
                                }
                            });
                        }
                    });
                    System.gc();
                    Runtime.getRuntime().gc();
                    mLstCollageOverlayViews.add(itemView);
                }
            }
            catch (OutOfMemoryError e)
            {
                e.printStackTrace();
                System.gc();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            Log.e("onPostExecute: ", "mLstCollageOverlayViews ==> " + mLstCollageOverlayViews.size());
            Log.e("onPostExecute: ", "frames_progress ==> " + frames_progress);
            if (frames_progress != null)
            {
                if (frames_progress.isShowing())
                {
                    frames_progress.dismiss();
                }
            }
            // Runs the same handler as a tap on the overlay menu button, after all new views have
            // been added.
            iv_menu_collage_overlay.performClick();
        }
    }

    private class DownloadCollageOverlay extends AsyncTask<String, String, String> {

        int lastRead;
        long bytesDownloaded = 0;
        int chunkCount = 0;
        boolean downloadFailed = false;

        @Override
        protected String doInBackground(String... params)
        {
            try
            {
                String src_path = Share.API_URL + "collage_overlay.zip";
                // Only spaces are escaped; other characters are passed to URL as they are.
                src_path = src_path.replaceAll(" ", "%20");
                URL url = new URL(src_path);

                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();

                urlConnection.setRequestMethod("GET");

                int fileLenth = urlConnection.getContentLength();
                urlConnection.connect();
                // Data is read through a new stream from the URL, buffered 8 KB, and copied to the
                // file in 1 KB chunks.
                InputStream input = new BufferedInputStream(url.openStream(), 8192);

                File unziped_path = new File(mDirAppCachePath.getAbsolutePath());
                if (!unziped_path.exists()) {
                    unziped_path.mkdirs();
                }

                File zipfile = new File(mDirAppCacheZIPPath.getAbsolutePath());
                if (!zipfile.exists()) {
                    zipfile.createNewFile();
                }

                OutputStream output = new FileOutputStream(zipfile);

                byte data[] = new byte[1024];

                while ((lastRead = input.read(data)) != -1) {
                    bytesDownloaded = bytesDownloaded + lastRead;
                    chunkCount++;

                    // The product is computed in long, so large byte counts do not overflow int.
                    // For example, 512000 bytes of 2048000 gives 25.
                    int percentDone = (int) ((bytesDownloaded * 100) / fileLenth);
                    publishProgress("" + percentDone);

                    output.write(data, 0, lastRead);
                }

                output.flush();

                output.close();
                input.close();

                // execute() has to be called on the main thread. The thumb archive is only fetched
                // after the frame archive has been written without an exception.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        new DownloadCollageOverlayThumb().execute();
                    }
                });

                // Read by onPostExecute to choose between unzip() and failedDownload().
                downloadFailed = false;

            }
            catch (Exception e)
            {
                e.printStackTrace();
                downloadFailed = true;
            }

            return null;
        }

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            showDialog(0);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            Log.e("DownloadFrames", "onPostExecute");
            try {
                // dismissDialog throws if dialog 0 is not managed at this point, hence the try.
                // The progress is reset so the next download starts at 0.
                dismissDialog(0);
                pDialog.setProgress(0);
            } catch (Exception e) {
                e.printStackTrace();
            }
            Log.e("DownloadFrames", "onPostExecute ==> " + downloadCollageOverlayTask.isCancelled());
            // A failed or cancelled download goes to failedDownload(); only a finished,
            // uncancelled one is unzipped.
            if (downloadFailed)
            {
                failedDownload();
            }
            else if (downloadCollageOverlayTask != null && !downloadCollageOverlayTask.isCancelled())
            {
                unzip();
            } else
            {
                failedDownload();
            }
        }

        @Override
        protected void onProgressUpdate(String... values)
        {
            // Values are published as the decimal string of percentDone.
            pDialog.setProgress(Integer.parseInt(values[0]));
        }
    }

    private class DownloadCollageOverlayThumb extends AsyncTask<String, String, String>
    {

        int lastRead;
        long bytesDownloaded = 0;
        int chunkCount = 0;

        @Override
        protected String doInBackground(String... params)
        {
            Log.e("DownloadFramesThumb", "doInBackground");
            try
            {
                String thumb_path = Share.API_URL + "collage_overlay_thumb.zip";
                thumb_path = thumb_path.replaceAll(" ", "%20");
                URL url = new URL(thumb_path);
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setRequestMethod("GET");

                int fileLenth = urlConnection.getContentLength();
                urlConnection.connect();
                InputStream input = new BufferedInputStream(url.openStream(), 8192);

                File unziped_path = new File(mDirAppCachePath.getAbsolutePath());
                if (!unziped_path.exists())
                {
                    unziped_path.mkdirs();
                }

                File zipfile = new File(mDirAppCacheThumbZIPPath.getAbsolutePath());
                if (!zipfile.exists())
                {
                    zipfile.createNewFile();
                }

                OutputStream output = new FileOutputStream(zipfile);

                byte data[] = new byte[1024];

                while ((lastRead = input.read(data)) != -1) {
                    bytesDownloaded = bytesDownloaded + lastRead;
                    chunkCount++;

                    int percentDone = (int) ((bytesDownloaded * 100) / fileLenth);
                    publishProgress("" + percentDone);

                    output.write(data, 0, lastRead);
                }

                output.flush();
                output.close();
                input.close();

            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            Log.e("DownloadFramesThumb: ", "onPreExecute");
        }

        @Override
        protected void onPostExecute(String result)
        {
            super.onPostExecute(result);
            Log.e("DownloadFramesThumb", "onPostExecute");
        }

        @Override
        protected void onProgressUpdate(String... values)
        {

        }
    }

    private class UnZipTask extends AsyncTask<String, Void, Boolean>
    {
        @Override
        protected Boolean doInBackground(String... params) {
            Log.e("UnZipTask", "doInBackground");

            // Thumb Images
            unpackThumbZip(mDirAppCacheThumbZIPPath.getAbsolutePath());

            // Frame Images
            unpackZip(mDirAppCacheZIPPath.getAbsolutePath());

            // Always true, whatever the two unpack calls report.
            return true;
        }

        private boolean unpackZip(String zipname)
        {
            Log.e("unpackZip: ", "path + zipname ==> " + zipname);
            InputStream is;
            ZipInputStream zis;
            try {
                String filename;
                is = new FileInputStream(zipname);
                zis = new ZipInputStream(new BufferedInputStream(is));
                ZipEntry ze;
                byte[] buffer = new byte[1024];
                int count;

                while ((ze = zis.getNextEntry()) != null)
                {
                    filename = ze.getName();
                    Log.e("unpackZip", "unzip filename :==>" + filename);
                    Log.e("unpackZip", "ze Size :==>" + ze.getSize());
                    // Every entry is stored with a "." in front of its name, so "12.png" becomes
                    // ".12.png" in the cache directory.
                    File fmd = new File(mDirAppCachePath + "/." + filename);
                    // Entries that resolve outside the cache directory are skipped unread; the
                    // stream still moves on to the next entry.
                    if (!isInsideFolder(String.valueOf(mDirAppCachePath), fmd))
                    {
                        zis.closeEntry();
                        continue;
                    }
                    FileOutputStream fout = new FileOutputStream(fmd);

                    while ((count = zis.read(buffer)) != -1)
                    {
                        fout.write(buffer, 0, count);
                    }
                    fout.close();
                    zis.closeEntry();
                }
                zis.close();
            }
            catch (IOException e) {
                e.printStackTrace();
                return false;
            }

            catch (Exception e)
            {
                e.printStackTrace();
            }
            return true;
        }

        /**
         * Resolves both paths canonically, so ".." segments and symlinks are followed before
         * comparing. The separator is appended so that a base of "/x/cache" does not also accept
         * "/x/cache2/a.png"; "/x/cache/../b.png" resolves to "/x/b.png" and is rejected.
         */
        private boolean isInsideFolder(String basePath, File file) throws IOException
        {
            String base = new File(basePath + "/").getCanonicalPath();
            if (!base.endsWith(File.separator))
            {
                base = base + File.separator;
            }
            return file.getCanonicalPath().startsWith(base);
        }

        private boolean unpackThumbZip(String zipname)
        {
            Log.e("unpackZip: ", "Thumb path + zipname ==> " + zipname);
            InputStream is_thumb;
            ZipInputStream zis_thumb;
            try
            {
                String filename;
                is_thumb = new FileInputStream(zipname);
                zis_thumb = new ZipInputStream(new BufferedInputStream(is_thumb));
                ZipEntry ze_thumb;
                byte[] buffer = new byte[1024];
                int count;

                while ((ze_thumb = zis_thumb.getNextEntry()) != null)
                {
                    filename = ze_thumb.getName();
                    Log.e("unpackZip", "Thumb unzip filename :==>" + filename);
                    Log.e("unpackZip", "Thumb ze Size :==>" + ze_thumb.getSize());

                    // The thumb directory is created only once the archive yields an entry, before
                    // the first write into it.
                    File f = new File(mDirOverlayThumbPath);
                    if (!f.exists()) {
                        f.mkdirs();
                    }

                    File fmd = new File(mDirOverlayThumbPath + "/." + filename);
                    if (!isInsideFolder(mDirOverlayThumbPath, fmd))
                    {
                        zis_thumb.closeEntry();
                        continue;
                    }
                    FileOutputStream fout = new FileOutputStream(fmd);
                    while ((count = zis_thumb.read(buffer)) != -1)
                    {
                        fout.write(buffer, 0, count);
                    }

                    fout.close();
                    zis_thumb.closeEntry();

                }
                zis_thumb.close();
            }
            catch (IOException e)
            {
                e.printStackTrace();
                return false;
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result)
        {
            dialog.dismiss();
            try {
                Log.e("UnZipTask", "onPostExecute");

                // The finished download task is cancelled and dropped, so the check in
                // DownloadCollageOverlay.onPostExecute sees null from here on.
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


}
