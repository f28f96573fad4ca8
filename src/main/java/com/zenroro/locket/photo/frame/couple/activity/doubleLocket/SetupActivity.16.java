package com.zenroro.locket.photo.frame.couple.activity.doubleLocket;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatSeekBar;
import com.zenroro.locket.photo.frame.couple.R;
import com.zenroro.locket.photo.frame.couple.common.Share;
import com.zenroro.locket.photo.frame.couple.model.DimensionsModel;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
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

import jp.co.cyberagent.android.gpuimage.GPUImage;

/**
 * Screen that sets up two photos side by side. Per-slot state (effect, overlay, opacity, zoom and
 * frame geometry) lives in static fields, so it outlives this instance and must be kept consistent
 * whenever the slots change.
 */
public class SetupActivity extends AppCompatActivity implements View.OnClickListener {

    public static Activity activity;

    File downloadDir;
    File frameZipFile;

    private String isFrom = "";
    private boolean isEffectApplied1 = false;
    private boolean isEffectApplied2 = false;
    private boolean isOverlayApplied1 = false;
    private boolean isOverlayApplied2 = false;
    private boolean isOverlayFlag1 = false;
    private boolean isOverlayFlag2 = false;

    private ArrayList<String> al_cropped_image = new ArrayList<>();

    public static RelativeLayout rl_background;

    //revealExtra
    public static LinearLayout ll_menu;
    public static LinearLayout ll_cancel;

    //zoomExtra
    public static LinearLayout ll_zoom;
    public static AppCompatSeekBar sb_zoom;
    /**
     * Zoom seek bar ceiling, used to turn its progress into a percentage: 30 shows "50", and 59
     * shows "98" because of integer division.
     */
    static int zoomMax = 60;
    public static TextView tv_zoom;

    //overlayOpacity
    public static LinearLayout ll_overlay_opacity;

    /**
     * Position and size of each frame slot. These are swapped together with the images so the
     * geometry stays with its photo.
     */
    public static float frame1_x = 0;
    public static float frame1_y = 0;
    public static float frame1_width = 0;
    public static float frame1_height = 0;
    public static float frame2_x = 0;
    public static float frame2_y = 0;
    public static float frame2_width = 0;
    public static float frame2_height = 0;

    private Bitmap bitmap1 = null;
    private Bitmap bitmap2 = null;

    private Bitmap mTempBitmap1 = null;
    private Bitmap mTempBitmap2 = null;

    private Bitmap decoded1 = null;
    private Bitmap decoded2 = null;

    public static boolean isEffectFlag1 = false;
    public static boolean isEffectFlag2 = false;

    private Animation bottomDown;

    public static int mSetZoom1;
    public static int mSetZoom2;
    public static boolean mIsZoomFromImgSelect;

    float scale = 1;

    public static int selected_efect_id1;
    public static int selected_efect_id2;
    public static int selected_overlay_pos1;
    public static int selected_overlay_pos2;


    public static int overlay_opacity1;
    public static int overlay_opacity2;
    public static int selected_overlay1;
    public static int selected_overlay2;
    public static boolean isOpacityApplied1;
    public static boolean isOpacityApplied2;

    GPUImage gpuImage1;
    GPUImage gpuImage2;

    ArrayList<DimensionsModel> dimensions = new ArrayList<>();
    ArrayList<DimensionsModel> dimensionsList2 = new ArrayList<>();
    ArrayList<DimensionsModel> dimensionsList1 = new ArrayList<>();

    private ProgressDialog pDialog;
    private Dialog progress;

    private DownloadFrames framesDownloadTask = null;

    /**
     * Set after a swap completes, just before masking runs again.
     */
    private boolean isFromSwap1 = false;
    private boolean isFromSwap2 = false;

    /**
     * Loads the two cropped images off the UI thread, then calls startMasking even if loading
     * failed or found nothing.
     */
    private class initComponents extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progress = Share.showProgress(activity, "");
            if (!activity.isFinishing()) {
                progress.show();
            }
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                if (getIntent().getExtras() != null) {
                    if (getIntent().hasExtra("cropfile")) {
                        al_cropped_image = (ArrayList<String>) getIntent().getSerializableExtra("cropfile");
                        // Entries 0 and 1 are directories holding One.png and Two.png
                        // respectively.
                        if (Share.al_cropped_image.size() > 0) {

                            File file1 = new File(Share.al_cropped_image.get(0), "One.png");
                            File file2 = new File(Share.al_cropped_image.get(1), "Two.png");
                            try {
                                bitmap1 = Share.CompressBitmap(BitmapFactory.decodeStream(new FileInputStream(file1)));
                                Log.e("TAG", "bitmap1 height:===>" + bitmap1.getHeight());
                                Log.e("TAG", "bitmap1 width:===>" + bitmap1.getWidth());
                                bitmap2 = Share.CompressBitmap(BitmapFactory.decodeStream(new FileInputStream(file2)));
                                Log.e("TAG", "bitmap2 height:===>" + bitmap2.getHeight());
                                Log.e("TAG", "bitmap2 width:===>" + bitmap2.getWidth());
                                // Cleared only after both decodes succeed, so a missing file
                                // leaves the paths in place.
                                Share.al_cropped_image.clear();
                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                            }
                        }

                        Log.e("bitmap1", "----> " + bitmap1);
                        Log.e("bitmap2", "----> " + bitmap2);

                        // Both images must be present. Otherwise the GPU images keep whatever they
                        // held before.
                        if (bitmap1 != null && bitmap2 != null) {

                            // Re-encode each bitmap as PNG to get a decoded copy
                            ByteArrayOutputStream baos1 = new ByteArrayOutputStream();
                            // PNG is lossless, so the quality argument of 50 is ignored. This
                            // round trip yields an independent decoded copy.
                            bitmap1.compress(Bitmap.CompressFormat.PNG, 50, baos1);
                            ByteArrayInputStream bais1 = new ByteArrayInputStream(baos1.toByteArray());
                            decoded1 = BitmapFactory.decodeStream(bais1);


                            // Same object as bitmap1, not a copy.
                            mTempBitmap1 = bitmap1;

                            ByteArrayOutputStream baos2 = new ByteArrayOutputStream();
                            bitmap2.compress(Bitmap.CompressFormat.PNG, 50, baos2);
                            ByteArrayInputStream bais2 = new ByteArrayInputStream(baos2.toByteArray());
                            decoded2 = BitmapFactory.decodeStream(bais2);


                            mTempBitmap2 = bitmap2;

                            gpuImage1.setImage(mTempBitmap1);
                            gpuImage2.setImage(mTempBitmap2);
                        }
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            } catch (OutOfMemoryError oe) {
                oe.printStackTrace();
                System.gc();
            }
            System.gc();
            Runtime.getRuntime().gc();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            startMasking();
            if (!activity.isFinishing() && progress != null && progress.isShowing()) {
                progress.dismiss();
            }
        }
    }


    /*Swap Double Image*/
    private class swapComponents extends AsyncTask<Void, Void, Void> {

        ArrayList<View> effectViewsCopy2 = new ArrayList<>();
        ArrayList<View> effectViewsCopy1 = new ArrayList<>();

        Bitmap savedBitmap2;
        Bitmap savedBitmap1;

        Bitmap savedTempBitmap2;
        Bitmap savedTempBitmap1;

        Bitmap savedFinalBitmap2;
        Bitmap savedFinalBitmap1;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // If the main menu is hidden, bring it back and hide the sub-panels before swapping,
            // so no panel stays open on the wrong slot.
            if (ll_menu.getVisibility() == View.GONE){
                ll_menu.setVisibility(View.VISIBLE);
                bottomDown = AnimationUtils.loadAnimation(getApplicationContext(),
                        R.anim.bottom_up);

                ll_menu.startAnimation(bottomDown);
                bottomDown = AnimationUtils.loadAnimation(getApplicationContext(),
                        R.anim.bottom_down);
                rl_background.startAnimation(bottomDown);
                rl_background.setVisibility(View.GONE);
                bottomDown = AnimationUtils.loadAnimation(getApplicationContext(),
                        R.anim.bottom_down);
                ll_cancel.startAnimation(bottomDown);
                ll_cancel.setVisibility(View.INVISIBLE);
                ll_overlay_opacity.setVisibility(View.INVISIBLE);
                ll_zoom.setVisibility(View.INVISIBLE);
            }

            removeSelection();

            progress = Share.showProgress(activity, "");
            if (!activity.isFinishing()) {
                progress.show();
            }
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // Both lists are copied before clearing. Clearing first would lose one side's
                // effect views.
                effectViewsCopy2.addAll(Share.view_list_effects2);
                effectViewsCopy1.addAll(Share.view_list_effects1);

                Share.view_list_effects1.clear(); //clear the list content and free up memory
                Share.view_list_effects2.clear();

                Share.view_list_effects1.addAll(effectViewsCopy2);
                Share.view_list_effects2.addAll(effectViewsCopy1);

                effectViewsCopy2.clear();
                effectViewsCopy2 = null;        // Set to null

                effectViewsCopy1.clear();
                effectViewsCopy1 = null;        // Set to null

                // Each pair is read into temporaries before either field is written. Assigning one
                // field directly from the other would leave both slots with the same value.
                boolean b2 = isEffectApplied2;
                boolean b1 = isEffectApplied1;

                isEffectApplied1 = b2;
                isEffectApplied2 = b1;
                b1 = isOverlayApplied2;
                b2 = isOverlayApplied1;

                isOverlayApplied1 = b1;
                isOverlayApplied2 = b2;

                boolean b3 = isEffectFlag2;
                b1 = isEffectFlag1;

                isEffectFlag1 = b3;
                isEffectFlag2 = b1;

                b1 = isOverlayFlag2;
                b2 = isOverlayFlag1;
                isOverlayFlag1 = b1;
                isOverlayFlag2 = b2;

                int p1 = selected_efect_id2;
                int p2 = selected_efect_id1;

                selected_efect_id1 = p1;
                selected_efect_id2 = p2;

                int p3 = selected_overlay_pos2;
                int p4 = selected_overlay_pos1;
                selected_overlay_pos1 = p3;
                selected_overlay_pos2 = p4;

                p3 = selected_overlay2;
                p4 = selected_overlay1;

                selected_overlay1 = p3;
                selected_overlay2 = p4;
                int p5 = overlay_opacity2;
                int p6 = overlay_opacity1;

                overlay_opacity1 = p5;
                overlay_opacity2 = p6;

                b1 = isOpacityApplied2;
                b2 = isOpacityApplied1;

                isOpacityApplied1 = b1;
                isOpacityApplied2 = b2;

                float f1 = frame2_x;
                float f2 = frame1_x;

                frame1_x = f1;
                frame2_x = f2;

                f1 = frame2_y;
                f2 = frame1_y;
                frame1_y = f1;
                frame2_y = f2;


                f1 = frame2_width;
                f2 = frame1_width;

                frame1_width = f1;
                frame2_width = f2;

                f1 = frame2_height;
                f2 = frame1_height;

                frame1_height = f1;
                frame2_height = f2;


                savedBitmap2 = bitmap2;
                savedBitmap1 = bitmap1;

                bitmap1 = savedBitmap2;
                // A null bitmap makes these log calls throw. The catch below absorbs that and
                // skips the rest of the swap, but the zoom reset still runs.
                Log.e("swapComponents", "bitmap1 height:===>" + bitmap1.getHeight());
                Log.e("swapComponents", "bitmap1 width:===>" + bitmap1.getWidth());

                bitmap2 = savedBitmap1;

                Log.e("swapComponents", "bitmap2 height:===>" + bitmap2.getHeight());
                Log.e("swapComponents", "bitmap2 width:===>" + bitmap2.getWidth());

                Log.e("swapComponents", "bitmap1 ----> " + bitmap1);
                Log.e("swapComponents", "bitmap2 ----> " + bitmap2);

                System.gc();

                if (bitmap1 != null && bitmap2 != null) {

                    ByteArrayOutputStream baos1 = new ByteArrayOutputStream();
                    bitmap1.compress(Bitmap.CompressFormat.PNG, 50, baos1);
                    ByteArrayInputStream bais1 = new ByteArrayInputStream(baos1.toByteArray());
                    decoded1 = BitmapFactory.decodeStream(bais1);

                    ByteArrayOutputStream baos2 = new ByteArrayOutputStream();
                    bitmap2.compress(Bitmap.CompressFormat.PNG, 50, baos2);
                    ByteArrayInputStream bais2 = new ByteArrayInputStream(baos2.toByteArray());
                    decoded2 = BitmapFactory.decodeStream(bais2);


                    // The working bitmaps are swapped after the source bitmaps, so each GPU image
                    // receives the image now in its slot.
                    savedTempBitmap2 = mTempBitmap2;
                    savedTempBitmap1 = mTempBitmap1;

                    mTempBitmap1 = savedTempBitmap2;
                    mTempBitmap2 = savedTempBitmap1;


                    gpuImage1.setImage(mTempBitmap1);
                    gpuImage2.setImage(mTempBitmap2);

                    savedFinalBitmap2 = Share.final_bitmap2;
                    savedFinalBitmap1 = Share.final_bitmap1;

                    Share.final_bitmap1 = savedFinalBitmap2;
                    Share.final_bitmap2 = savedFinalBitmap1;

                    Log.e("doInBackground: ", "isFrom ==> " + isFrom);
                    // When coming from the effect or overlay screen, pending flags are cleared. A
                    // slot with both effect and overlay applied takes its working bitmap as the
                    // final one.
                    if (isFrom.equals("effect")) {

                        if (isEffectFlag1) {
                            isEffectFlag1 = false;
                        }
                        if (isEffectFlag2) {
                            isEffectFlag2 = false;
                        }
                        if (isOverlayApplied1 && isEffectApplied1) {
                            Share.final_bitmap1 = mTempBitmap1;
                        }

                        if (isOverlayApplied2 && isEffectApplied2) {
                            Share.final_bitmap2 = mTempBitmap2;
                        }

                    } else if (isFrom.equals("overlay")) {

                        if (isOverlayFlag1) {
                            isOverlayFlag1 = false;
                        }
                        if (isOverlayFlag2) {
                            isOverlayFlag2 = false;
                        }

                        if (isEffectApplied1 && isOverlayApplied1) {
                            Share.final_bitmap1 = mTempBitmap1;
                        }
                        if (isEffectApplied2 && isOverlayApplied2) {
                            Share.final_bitmap2 = mTempBitmap2;
                        }

                    }

                }

            } catch (Exception e) {
                e.printStackTrace();
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
                System.gc();
            }

            // Zoom values belonged to the old slot assignment, so both reset to 0. This runs even
            // when the swap threw.
            mIsZoomFromImgSelect = true;
            mSetZoom1 = mSetZoom2 = 0;
            // doInBackground runs on a worker thread, and views may only be touched on the UI
            // thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    sb_zoom.setProgress(0);
                    tv_zoom.setText("" + sb_zoom.getProgress() * 100 / zoomMax);
                }
            });
            System.gc();
            Runtime.getRuntime().gc();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Flags are set before startMasking so masking can tell it follows a swap.
            isFromSwap1 = true;
            isFromSwap2 = true;
            startMasking();
            if (!activity.isFinishing() && progress != null && progress.isShowing()) {
                progress.dismiss();
            }
        }
    }

    /**
     * Downloads the frame zip into frameZipFile. On success it starts the thumbnail download, then
     * unzips in onPostExecute.
     */
    private class DownloadFrames extends AsyncTask<String, String, String> {

        int len = 0;
        long total = 0L;
        int count = 0;
        boolean isError = false;

        @Override
        protected String doInBackground(String... aurl) {
            try {
                String apkUrl = Share.API_URL + "drawable-nodpi_latest.zip";
                // Only spaces are percent-encoded here. Other characters in the URL pass through
                // unchanged.
                apkUrl = apkUrl.replaceAll(" ", "%20");

                URL url = new URL(apkUrl);
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setRequestMethod("GET");

                // Returns -1 when the server sends no length, which makes the published percentage
                // negative. A value of 0 would throw ArithmeticException in the long division, and
                // that lands in the catch as a failed download.
                int lenghtOfFile = urlConnection.getContentLength();
                urlConnection.connect();
                InputStream input = new BufferedInputStream(url.openStream(), 8192);
                File file = new File(downloadDir.getAbsolutePath());
                // Directory first, then the file, so createNewFile has a parent to create into.
                if (!file.exists()) file.mkdirs();
                file = new File(frameZipFile.getAbsolutePath());
                if (!file.exists()) file.createNewFile();

                OutputStream output = new FileOutputStream(file);
                byte data[] = new byte[1024];
                while ((len = input.read(data)) != -1) {
                    total += len;
                    count++;
                    // Percentage of bytes received, for example 512000 of 1024000 gives 50. total
                    // is a long, so total*100 does not overflow for large files.
                    publishProgress("" + (int) ((total * 100) / lenghtOfFile));
                    output.write(data, 0, len);
                }
                output.flush();
                output.close();
                input.close();
                isError = false;
                // AsyncTask.execute must be called on the UI thread. The thumbnail task is reached
                // only when the copy loop finished without an exception.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        new DownloadFramesThumb().execute();

                    }
                });

            } catch (Exception ex) {
                ex.printStackTrace();
                isError = true;
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            Log.e("DownloadFrames", "onPostExecute");
            try {
                // Throws if dialog 0 was never shown. It is caught so that the unzip decision
                // below still runs.
                dismissDialog(0);
                pDialog.setProgress(0);

            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                Log.e("DownloadFrames", "onPostExecute ==> " + framesDownloadTask.isCancelled());
                // Unzips only when the download had no error and the task was not cancelled. Every
                // other path, including an unzip IOException, ends in failedDownload.
                if (isError)
                    failedDownload();
                else {
                    if (framesDownloadTask != null && framesDownloadTask.isCancelled() == false)
                        unzip();
                    else
                        failedDownload();
                }
            } catch (IOException e) {
                e.printStackTrace();
                failedDownload();
            }
        }

        @Override
        protected void onProgressUpdate(String... progress) {
            // Values come from publishProgress as whole-number strings, so parseInt does not see
            // fractions.
            pDialog.setProgress(Integer.parseInt(progress[0]));
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Dialog id 0 is the same one dismissed in onPostExecute.
            showDialog(0);
        }
    }
}
