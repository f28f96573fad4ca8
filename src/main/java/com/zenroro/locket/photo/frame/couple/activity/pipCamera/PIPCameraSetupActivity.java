/*
 * Runs a picture-in-picture photo editor. initViews sizes the square editor, fills the frame row,
 * selects frame 1 and starts LoadCroppedImage to pick up any photo left by the crop screen. A
 * photo comes either from camera then crop, or from the gallery picker; both paths return under
 * request code 2 with RESULT_CANCELED, and that reloads the cropped image. The download tile runs
 * DownloadFrames, which fetches and unpacks two zips. AddDownloadedFrames then appends tiles whose
 * clicks set mFileName and select a frame number above mframes.length. Saving draws main_layout
 * into a bitmap, writes it as bitmap.png and opens StickerActivity.
 */
package com.zenroro.locket.photo.frame.couple.activity.pipCamera;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.mvc.imagepicker.ImagePicker;
import com.zenroro.locket.photo.frame.couple.R;
import com.zenroro.locket.photo.frame.couple.activity.CropImageActivity;
import com.zenroro.locket.photo.frame.couple.activity.PhotoPickupActivity;
import com.zenroro.locket.photo.frame.couple.activity.StickerActivity;
import com.zenroro.locket.photo.frame.couple.common.NetworkManager;
import com.zenroro.locket.photo.frame.couple.common.Share;
import com.zenroro.locket.photo.frame.couple.common.SharedPrefs;
import com.zenroro.locket.photo.frame.couple.custom.DisplayMetricsHandler;
import com.zenroro.locket.photo.frame.couple.custom.SelectableRoundedImageView;
import com.zenroro.locket.photo.frame.couple.widget.CollageImageView;
import com.zenroro.locket.photo.frame.couple.widget.MaskableFrameLayout1;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * PIP camera editor. The cropped photo fills the background, and the same photo, masked to the
 * opening of the chosen frame, sits inside that frame in the middle. Frame numbers are 1-based:
 * 1 to mframes.length are the bundled frames, higher numbers are downloaded frames named by
 * mFileName.
 */
@SuppressLint("StaticFieldLeak")
public class PIPCameraSetupActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * mActivity holds the open editor.
     */
    public static Activity mActivity;

    /**
     * Root of everything that gets saved: its height is set to the screen width, and saveImage
     * draws it whole into the output bitmap.
     */
    private RelativeLayout main_layout;
    private FrameLayout fl_pip;
    private MaskableFrameLayout1 fl_pip_mask;
    /**
     * Shows the full photo inside the mask, while iv_pip_background shows a downscaled copy of the
     * same bitmap.
     */
    private CollageImageView iv_pip_image;
    private ImageView iv_pip_background, iv_pip_frame;
    private ImageView iv_back, iv_save, iv_gallery;
    private LinearLayout ll_row_frame;

    /**
     * Frame number i uses mframes[i - 1] in selectFrame, and the row tile at pos shows
     * mframes[pos]. mmasks is indexed the same way, so it must be at least as long.
     */
    Integer[] mframes = {R.drawable.ic_pip_frame1, R.drawable.ic_pip_frame2, R.drawable.ic_pip_frame3,
            R.drawable.ic_pip_frame4};

    /**
     * Parallel to mframes: the opening of each frame, where the photo shows.
     */
    private Integer[] mmasks = {R.drawable.ic_pip_mask1, R.drawable.ic_pip_mask2, R.drawable.ic_pip_mask3,
            R.drawable.ic_pip_mask4};

    /**
     * Downloaded tiles follow the bundled ones, so the click handlers need both counts equal.
     */
    int offline_frames_no = mframes.length;
    /**
     * Holds the number part of the last tapped downloaded thumbnail, set by FrameTileClick.
     * selectFrame reads it only for frame numbers above mframes.length, and it stays empty until a
     * downloaded tile is tapped.
     */
    String mFileName = "";

    /**
     * Stays null until LoadCroppedImage delivers a bitmap. saveImage refuses to save while it is
     * null.
     */
    private Bitmap mSelectedBitmap = null;
    /**
     * Carries the rendered editor from saveImage to SaveHighQualityImage, which recycles it and
     * sets it back to null.
     */
    private Bitmap mSaveBmp = null;
    /**
     * LoadCroppedImage and DownloadFrames share progress; each new task replaces the reference, so
     * only the latest dialog can be dismissed through it.
     */
    private Dialog progress, saveDialog;
    /**
     * The name of the app-private file that SaveHighQualityImage writes and viewSaveImage hands to
     * StickerActivity.
     */
    private String filename = "bitmap.png";
    /**
     * Set to true while a permission request is pending, so openCameraGallery does nothing until
     * onRequestPermissionsResult sets it back to false.
     */
    private boolean isOpenPermissionDial = false;
    /**
     * Assigned only when the download tile is tapped. downloadFile and canceledDownload
     * dereference it, so both need a download to have started.
     */
    private DownloadFrames framesDownloadTask = null;

    /**
     * Downloaded frames and masks are stored as hidden files ".pip_frame_N.png" and
     * ".pip_mask_N.png", their thumbnails as ".pip_thumb_N.jpg" in their own folder.
     */
    private File mDirAppCachePath, mDirAppCacheZIPPath, mDirAppCacheThumbZIPPath;
    /**
     * The thumbnail folder is "pip_frames/PipThumb" without a leading dot, so it lies outside
     * mDirAppCachePath. setThumb lists it and the thumbnail zip unpacks into it.
     */
    private String mDirPipThumbPath;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_pip_camera_setup);
        // Set before initViews, because the LoadCroppedImage started there shows its progress
        // dialog through mActivity.
        mActivity = this;

        findViews();

        initViews();
    }

    private void findViews() {
        iv_back = findViewById(R.id.iv_back);
        iv_save = findViewById(R.id.iv_save);
        iv_gallery = findViewById(R.id.iv_gallery);
        main_layout = findViewById(R.id.main_layout);
        iv_pip_background = findViewById(R.id.iv_pip_background);
        fl_pip = findViewById(R.id.fl_pip);
        fl_pip_mask = findViewById(R.id.fl_pip_mask);
        iv_pip_image = findViewById(R.id.iv_pip_image);
        iv_pip_frame = findViewById(R.id.iv_pip_frame);
        ll_row_frame = findViewById(R.id.ll_row_frame);
    }

    private void initViews() {
        mDirAppCachePath = new File(getExternalCacheDir() + "/.pip_frames");
        mDirAppCacheZIPPath = new File(getExternalCacheDir() + "/.pip_frames/frames.zip");
        mDirAppCacheThumbZIPPath = new File(getExternalCacheDir() + "/.pip_frames/thumb.zip");
        mDirPipThumbPath = getExternalCacheDir() + "/pip_frames/PipThumb";

        // The editor is a square of screen width; the framed photo takes 65% of it.
        int width = DisplayMetricsHandler.getScreenWidth();
        // For example, a 1000-pixel-wide screen gives a 1000-pixel-high main_layout and a 650 by
        // 650 fl_pip.
        main_layout.getLayoutParams().height = width;
        fl_pip.getLayoutParams().width = (int) (width * 0.65f);
        fl_pip.getLayoutParams().height = (int) (width * 0.65f);

        iv_back.setOnClickListener(this);
        iv_save.setOnClickListener(this);
        iv_gallery.setOnClickListener(this);

        // The row is built before selectFrame(1) so that tile 0, which row_frames draws with the
        // selected border, matches the frame shown.
        setFramesRow();
        selectFrame(1);

        // Also runs on a fresh start. With an empty al_cropped_image it sets no photo and only
        // clears the shared lists.
        new LoadCroppedImage().execute();
    }

    /**
     * Bundled tiles first, then either the download tile or, once the frames are downloaded, one
     * tile per downloaded frame.
     */
    private void setFramesRow() {
        // When no thumbnails are on disk the pref is reset, so an emptied cache brings back the
        // download tile instead of an empty downloaded list.
        if (setThumb().length == 0) {
            SharedPrefs.savePref(getApplicationContext(), "is_pip_frames_download", false);
        }
        for (int i = 0; i < mframes.length; i++) {
            row_frames(i);
        }
        // The pref chooses between appending downloaded tiles from position mframes.length onward
        // and adding the single download tile at that position.
        if (SharedPrefs.getBoolean(getApplicationContext(), "is_pip_frames_download")) {
            new AddDownloadedFrames().execute();
        } else {
            row_frames(mframes.length);
        }
    }

    /**
     * A pos from 0 to mframes.length - 1 makes a bundled tile, and pos equal to mframes.length
     * makes the download tile. Tiles are appended, so a tile's child index equals pos only when
     * calls come in order from 0.
     */
    private void row_frames(final int pos) {
        View view = getLayoutInflater().inflate(R.layout.row_main, ll_row_frame, false);
        SelectableRoundedImageView iv_item = view.findViewById(R.id.iv_item);
        iv_item.setScaleType(ImageView.ScaleType.FIT_XY);
        SelectableRoundedImageView iv_border = view.findViewById(R.id.iv_border);

        // Only tile 0 starts out selected, to match the selectFrame(1) call in initViews.
        if (pos == 0)
            iv_border.setBackgroundResource(R.drawable.selected_item_border);
        else
            iv_border.setBackgroundResource(R.drawable.frame_border);

        // The tile after the bundled frames starts the download.
        if (pos == mframes.length) {
            view.findViewById(R.id.iv_bg).setVisibility(View.GONE);
            iv_item.setBackgroundResource(R.drawable.ic_more_frame);
        } else {
            iv_item.setImageResource(mframes[pos]);
        }

        iv_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // pos is a final captured value, so each tile keeps its own. A bundled tile at pos
                // selects frame number pos + 1; for example, tile 0 selects frame 1, which is
                // mframes[0].
                if (pos == mframes.length) {
                    // Without a connection only an alert is shown and no task is created, so
                    // framesDownloadTask keeps its earlier value.
                    if (NetworkManager.isInternetConnected(getApplicationContext())) {
                        // Each tap creates a new task, and the field then refers to the latest
                        // one, which downloadFile and canceledDownload use.
                        framesDownloadTask = new DownloadFrames();
                        framesDownloadTask.execute();
                    } else {
                        Share.showAlert(mActivity, getString(R.string.app_name), getString(R.string.interner_error));
                    }
                } else {
                    SetFrameSelection(pos);
                    selectFrame(pos + 1);
                }
            }
        });
        ll_row_frame.addView(view);
    }

    /**
     * tag is a zero-based child index of the frame row.
     */
    final void SetFrameSelection(int tag) {
        // Exactly one border, the one at child tag, gets the selected drawable. A tag outside 0 to
        // childCount - 1 leaves all tiles unselected. Every child must contain an iv_border view.
        for (int i = 0; i < ll_row_frame.getChildCount(); i++) {
            SelectableRoundedImageView iv_temp = ll_row_frame.getChildAt(i).findViewById(R.id.iv_border);

            if (tag == i) {
                iv_temp.setBackgroundResource(R.drawable.selected_item_border);
            } else {
                iv_temp.setBackgroundResource(R.drawable.frame_border);
            }
        }
    }

    /**
     * Frame numbers 1 to mframes.length index mframes and mmasks at i - 1, and a number of 0 or
     * less throws ArrayIndexOutOfBoundsException. Above that range the number itself is not used:
     * mFileName "3" loads ".pip_frame_3.png" and ".pip_mask_3.png" from mDirAppCachePath, and a
     * file that cannot be decoded gives a null drawable.
     */
    final void selectFrame(int i) {
        Log.e("selectFrame", "frame --> " + i + " mFileName --> " + mFileName);
        if (i <= mframes.length) {
            iv_pip_frame.setImageResource(mframes[i - 1]);
            fl_pip_mask.setMask(mmasks[i - 1]);
        } else {
            iv_pip_frame.setImageDrawable(Drawable.createFromPath(mDirAppCachePath + "/.pip_frame_" + mFileName + ".png"));
            fl_pip_mask.setMask(Drawable.createFromPath(mDirAppCachePath + "/.pip_mask_" + mFileName + ".png"));
        }
    }

    /**
     * Needs a non-null mSelectedBitmap, so it is called only after a successful load. For example,
     * 1200 by 900 becomes 60 by 45 with filtering. Math.max keeps at least one pixel for images
     * smaller than 20 pixels.
     */
    private void setImage() {
        // A 20 times smaller copy, stretched back, blurs the background behind the framed photo.
        iv_pip_background.setImageBitmap(Bitmap.createScaledBitmap(mSelectedBitmap, Math.max(1, mSelectedBitmap.getWidth() / 20),
                Math.max(1, mSelectedBitmap.getHeight() / 20), true));
        iv_pip_image.setImageBitmap(mSelectedBitmap);
    }

    /**
     * The downloaded thumbnails, sorted by name.
     */
    private File[] setThumb() {
        // Only names ending in ".jpg" count. A missing folder or a null result from listFiles
        // gives an empty array rather than null.
        File[] listFile = new File[0];
        File fDir = new File(mDirPipThumbPath);
        if (fDir.exists()) {
            listFile = fDir.listFiles(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String name) {
                    return name.endsWith(".jpg");
                }
            });
        }
        if (listFile == null) {
            listFile = new File[0];
        }
        // File ordering compares path names as text, so "_10.jpg" sorts before "_2.jpg". Tile
        // order and thumbnail indexes follow this order.
        Arrays.sort(listFile);
        return listFile;
    }

    /**
     * Both choices clear the shared image lists first. Camera goes through ImagePicker, whose
     * result onActivityResult expects under request code 234. Gallery sets neededImages to 1 and
     * opens PhotoPickupActivity under request code 2.
     */
    private void showCameraGalleryDialog() {
        Share.isAppOpenAdShow = false;
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dlg_camera_gallery);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        if (!mActivity.isFinishing()) {
            dialog.show();
        }
        dialog.findViewById(R.id.tv_camera).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Share.isAppOpenAdShow = false;
                dialog.cancel();
                Share.selected_image_list.clear();
                Share.al_cropped_image.clear();
                Share.isFromStart = false;
                Share.isFromPickup = true;
                ImagePicker.pickImage(mActivity, "Choose Image");
            }
        });
        dialog.findViewById(R.id.tv_gallery).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Share.isAppOpenAdShow = false;
                dialog.cancel();
                Share.isFromStart = false;
                Share.isFromPickup = true;
                Share.neededImages = 1;
                Share.selected_image_list.clear();
                Share.al_cropped_image.clear();
                Share.clickcount = 0;
                Intent i = new Intent(mActivity, PhotoPickupActivity.class);
                i.putExtra("from", "pipCamera");
                i.putExtra("isFromStart", false);
                startActivityForResult(i, 2);
            }
        });
    }

    /**
     * The dialog opens only when the permission check passes. Otherwise a request goes out, and
     * onRequestPermissionsResult calls back here with code 1.
     */
    private void openCameraGallery() {
        if (!isOpenPermissionDial) {
            if (checkAndRequestPermissions(1)) {
                showCameraGalleryDialog();
            }
        }
    }

    /**
     * Returns true only when CAMERA and WRITE_EXTERNAL_STORAGE are both granted. The request also
     * asks for READ_EXTERNAL_STORAGE, and the result handler needs every requested permission
     * granted before it retries.
     */
    private boolean checkAndRequestPermissions(int requestCode) {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            isOpenPermissionDial = true;
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, requestCode);
            Share.isAppOpenAdShow = false;
            return false;
        }
        Share.isAppOpenAdShow = true;
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int request_code, String[] per, int[] grand) {
        super.onRequestPermissionsResult(request_code, per, grand);
        // Reset before the retry, otherwise openCameraGallery would still see a pending request
        // and do nothing.
        isOpenPermissionDial = false;
        if (per.length == 0) {
            return;
        }
        for (int result : grand) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return;
            }
        }
        if (request_code == 1) {
            openCameraGallery();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("onActivityResult: ", "requestCode ==> " + requestCode);
        // A camera shot is cropped first; the crop screen saves it and returns RESULT_CANCELED.
        if (resultCode == RESULT_OK && requestCode == 234) {
            Share.imageUrl = null;
            Uri uri = ImagePicker.getImageFromResult(this, requestCode, resultCode, data);
            if (uri != null) {
                // Only a URI whose path names an existing file is used. Otherwise nothing happens
                // and the editor keeps its current photo.
                File file = new File(uri.getPath());
                if (file.exists()) {
                    // The path is added to the shared list before the crop screen is started.
                    Share.selected_image_list.add(file.getAbsolutePath());
                    Intent intent = new Intent(PIPCameraSetupActivity.this, CropImageActivity.class);
                    intent.putExtra("from", "pipCamera");
                    intent.putExtra("isFromStart", false);
                    startActivityForResult(intent, 2);
                }
            }
        }

        // Also comes back when the picker or the crop was left; the cropped list is then empty.
        if (requestCode == 2 && resultCode == RESULT_CANCELED) {
            new LoadCroppedImage().execute();
        }
    }

    /**
     * Rendering runs on the UI thread at main_layout's pixel size, and only the PNG write runs in
     * the background. Every failure path re-enables iv_save, which onClick disabled.
     */
    private void saveImage() {
        try {
            if (mSelectedBitmap != null) {
                // ARGB_8888 uses 4 bytes per pixel, so a 1000 by 1000 editor needs 4,000,000
                // bytes.
                mSaveBmp = Bitmap.createBitmap(main_layout.getWidth(), main_layout.getHeight(), Bitmap.Config.ARGB_8888);
                main_layout.draw(new Canvas(mSaveBmp));

                // mSaveBmp is filled before the task starts, and the task's doInBackground reads
                // it.
                new SaveHighQualityImage().execute();
            } else {
                Toast.makeText(getApplicationContext(), "Please choose photo first", Toast.LENGTH_SHORT).show();
                iv_save.setEnabled(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
            iv_save.setEnabled(true);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            System.gc();
            iv_save.setEnabled(true);
        }
    }

    private void viewSaveImage() {
        Intent intent = new Intent(mActivity, StickerActivity.class);
        // Only the file name is passed, not a path.
        intent.putExtra("image", filename);
        startActivity(intent);
        overridePendingTransition(R.anim.right_in, R.anim.left_out);
    }

    @Override
    public void onClick(View view) {
        // Dispatches by view id, and only the three header buttons are registered with this
        // listener in initViews.
        switch (view.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;

            case R.id.iv_gallery:
                openCameraGallery();
                break;

            case R.id.iv_save:
                // Blocks a second save from repeated taps until the editor is shown again.
                iv_save.setEnabled(false);
                saveImage();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Leaving always asks for confirmation. No just closes the dialog, and Yes finishes with
        // the reverse slide animation.
        final Dialog dialog = new Dialog(mActivity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_confirmation);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        Button btn_no = dialog.findViewById(R.id.btn_no);
        Button btn_yes = dialog.findViewById(R.id.btn_yes);
        View upperView = dialog.findViewById(R.id.upper_view);
        upperView.setVisibility(View.GONE);

        btn_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        btn_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Cleared before finish, so the static field no longer refers to the closed
                // editor.
                mActivity = null;
                finish();
                overridePendingTransition(R.anim.left_in, R.anim.right_out);
            }
        });

        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        // The dialog is 90% of the screen width, for example 900 pixels on a 1000-pixel screen.
        window.setLayout((int) (DisplayMetricsHandler.getScreenWidth() * 0.9), WindowManager.LayoutParams.WRAP_CONTENT);

        if (!isFinishing() && !dialog.isShowing()) {
            dialog.show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Save is re-enabled only when Share.RestartAppStorage(this) returns true. Otherwise it
        // stays as onClick or a failed save left it.
        if (Share.RestartAppStorage(this)) {
            iv_save.setEnabled(true);
        }
    }

    /**
     * Needs framesDownloadTask to be non-null. cancel(true) interrupts the worker and makes
     * downloadFile's loop stop. A cancelled task never reaches onPostExecute, so the download tile
     * stays in the row.
     */
    private void canceledDownload() {
        framesDownloadTask.cancel(true);
        Toast.makeText(getApplicationContext(), getString(R.string.download_canceled), Toast.LENGTH_SHORT).show();
        if (progress != null && progress.isShowing()) progress.dismiss();
    }

    /**
     * The URL is Share.API_URL plus name, with spaces encoded as %20. The data is copied in 1 KB
     * chunks through an 8 KB buffered stream. Both streams are closed in finally blocks, also when
     * an exception is thrown.
     */
    private void downloadFile(String name, File output) throws IOException {
        URL url = new URL((Share.API_URL + name).replaceAll(" ", "%20"));
        InputStream input = new BufferedInputStream(url.openStream(), 8192);
        try {
            OutputStream out = new FileOutputStream(output);
            try {
                byte[] data = new byte[1024];
                int count;
                // isCancelled is checked before each read, so a cancelled download stops after the
                // current chunk and leaves a partial file.
                while (!framesDownloadTask.isCancelled() && (count = input.read(data)) != -1) {
                    out.write(data, 0, count);
                }
            } finally {
                out.close();
            }
        } finally {
            input.close();
        }
    }

    /**
     * Entries are stored as hidden files; one whose name leads outside the folder is skipped.
     */
    private void unpackZip(File zip, File folder) throws IOException {
        if (!folder.exists()) {
            folder.mkdirs();
        }
        // The trailing separator makes a sibling folder whose name only begins with the same text
        // fail the startsWith check.
        String basePath = folder.getCanonicalPath() + File.separator;
        ZipInputStream zis = new ZipInputStream(new BufferedInputStream(new FileInputStream(zip)));
        try {
            ZipEntry ze;
            byte[] buffer = new byte[1024];
            int count;
            while ((ze = zis.getNextEntry()) != null) {
                // Each entry name gets a "." prefix. For example, "pip_frame_3.png" becomes
                // ".pip_frame_3.png", the name selectFrame loads, and thumbnails become
                // ".pip_thumb_N.jpg".
                File file = new File(folder, "." + ze.getName());
                if (ze.isDirectory() || !file.getCanonicalPath().startsWith(basePath)) {
                    Log.e("unpackZip", "skipped entry :==>" + ze.getName());
                    continue;
                }
                FileOutputStream fout = new FileOutputStream(file);
                try {
                    // Reading the ZipInputStream returns -1 at the end of the current entry, so
                    // each file gets exactly one entry's bytes.
                    while ((count = zis.read(buffer)) != -1) {
                        fout.write(buffer, 0, count);
                    }
                } finally {
                    fout.close();
                }
                zis.closeEntry();
            }
        } finally {
            zis.close();
        }
    }

    /**
     * Reads the photo the crop screen saved, if there is one, and clears the shared lists.
     */
    private class LoadCroppedImage extends AsyncTask<Void, Void, Bitmap> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progress = Share.showProgress(mActivity, "");
            if (!mActivity.isFinishing()) progress.show();
        }

        @Override
        protected Bitmap doInBackground(Void... voids) {
            try {
                // Only the first entry of al_cropped_image is used, as a folder containing
                // "One.png".
                if (Share.al_cropped_image.size() > 0) {
                    return Share.CompressBitmap(Share.decodeFile(new File(Share.al_cropped_image.get(0), "One.png")));
                }
            } catch (Exception e) {
                e.printStackTrace();
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
                System.gc();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            // The lists are cleared whether or not a bitmap loaded, so the next pick starts from
            // empty lists.
            Share.selected_image_list.clear();
            Share.al_cropped_image.clear();
            Share.isFromPickup = false;

            if (bitmap != null) {
                mSelectedBitmap = bitmap;
                setImage();
            }

            if (progress != null && progress.isShowing()) progress.dismiss();
        }
    }

    /**
     * Writes the rendered editor to app-private storage, then opens the sticker screen on it.
     */
    private class SaveHighQualityImage extends AsyncTask<Void, Void, Void> {

        private boolean saved = false;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            saveDialog = Share.showProgress(mActivity, "");
            if (!mActivity.isFinishing())
                saveDialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // MODE_PRIVATE replaces any earlier bitmap.png. PNG is lossless, so the quality
                // value 100 does not change the output.
                FileOutputStream outputStream = openFileOutput(filename, MODE_PRIVATE);
                mSaveBmp.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
                outputStream.close();
                saved = true;
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Recycled even when the write failed, so a retry renders a fresh bitmap in saveImage.
            mSaveBmp.recycle();
            mSaveBmp = null;
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (saveDialog.isShowing()) {
                saveDialog.dismiss();
            }
            // saved is true only when both compress and close finished without an IOException.
            if (saved) {
                viewSaveImage();
            } else {
                Toast.makeText(getApplicationContext(), "Unable to save image", Toast.LENGTH_SHORT).show();
                iv_save.setEnabled(true);
            }
        }
    }

    /**
     * Downloads the frame zip (frames and masks) and the thumbnail zip and unpacks both.
     */
    private class DownloadFrames extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progress = Share.showProgress(mActivity, getString(R.string.pip_downloading));
            // Back asks whether to cancel the download; a cancelled task skips onPostExecute.
            final AlertDialog alertDialog = new AlertDialog.Builder(mActivity).setMessage(R.string.cancel_download_msg)
                    .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            canceledDownload();
                        }
                    }).setNegativeButton(R.string.no, null).setIcon(android.R.drawable.ic_dialog_alert).create();
            // Returning false lets the key still reach the dialog's own handling after the
            // confirmation is shown.
            progress.setOnKeyListener(new DialogInterface.OnKeyListener() {
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK && !alertDialog.isShowing()) alertDialog.show();
                    return false;
                }
            });
            if (!mActivity.isFinishing()) progress.show();
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            try {
                // Creates the folder that holds both zip files before either one is written.
                mDirAppCachePath.mkdirs();
                // Frames are downloaded first. The isCancelled checks skip the remaining steps,
                // and any exception in any step gives false.
                downloadFile("pip_frames.zip", mDirAppCacheZIPPath);
                if (isCancelled()) return false;
                downloadFile("pip_frames_thumb.zip", mDirAppCacheThumbZIPPath);
                if (isCancelled()) return false;
                // Frames and masks are unpacked into mDirAppCachePath, and thumbnails into the
                // separate mDirPipThumbPath.
                unpackZip(mDirAppCacheZIPPath, mDirAppCachePath);
                unpackZip(mDirAppCacheThumbZIPPath, new File(mDirPipThumbPath));
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            if (progress != null && progress.isShowing()) progress.dismiss();
            // Success needs both a true result and at least one ".jpg" thumbnail on disk.
            // Otherwise a toast is shown and the download tile stays.
            if (result && setThumb().length > 0) {
                // Saved before the tiles are added, so their clicks take the branch that shifts
                // the selection by offline_frames_no.
                SharedPrefs.savePref(getApplicationContext(), "is_pip_frames_download", true);
                // The download tile makes room for the downloaded ones.
                ll_row_frame.removeViewAt(offline_frames_no);
                new AddDownloadedFrames().execute();
            } else {
                Toast.makeText(getApplicationContext(), getString(R.string.download_failed), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Appends one tile per downloaded thumbnail after the bundled tiles; row index i holds
     * selectedThumbFiles[i - offline_frames_no].
     */
    class AddDownloadedFrames extends AsyncTask<Void, Void, Void> {
        /**
         * FrameTileClick reaches the editor through this field, via parent.frames.activity.
         */
        final PIPCameraSetupActivity activity = PIPCameraSetupActivity.this;
        /**
         * Empty until doInBackground runs. FrameTileClick indexes it by each tile's position.
         */
        File[] selectedThumbFiles = new File[0];

        @Override
        protected Void doInBackground(Void... voids) {
            // The folder is listed again here, so the tiles follow setThumb's sorted order.
            selectedThumbFiles = setThumb();
            // With 4 bundled frames and 3 thumbnails, i runs 4, 5, 6, and thumbnail i - 4 becomes
            // row child i.
            for (int i = offline_frames_no; i < offline_frames_no + selectedThumbFiles.length; i++) {
                // A one-element array lets the later runnables use the tile found by the first.
                final SelectableRoundedImageView[] iv_item = new SelectableRoundedImageView[1];

                // Runnables posted from this thread run on the UI thread in the order they were
                // posted, so iv_item[0] is filled before the drawable and the binder use it.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        View row = getLayoutInflater().inflate(R.layout.row_main, ll_row_frame, false);
                        iv_item[0] = row.findViewById(R.id.iv_item);
                        iv_item[0].setScaleType(ImageView.ScaleType.FIT_XY);
                        ((SelectableRoundedImageView) row.findViewById(R.id.iv_border)).setBackgroundResource(R.drawable.frame_border);
                        ll_row_frame.addView(row);
                    }
                });
                // Decoded here, off the UI thread.
                final Drawable dr = Drawable.createFromPath(selectedThumbFiles[i - offline_frames_no].getAbsolutePath());

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        iv_item[0].setImageDrawable(dr);
                    }
                });
                // position is the zero-based thumbnail index and index is the row child index, so
                // the two always differ by offline_frames_no.
                runOnUiThread(new FrameTileBinder(this, iv_item, i - offline_frames_no, i));
            }
            return null;
        }
    }

    /**
     * Defers attaching the click listener. The final position and index fields give each thumbnail
     * its own values instead of a shared loop variable.
     */
    static class FrameTileBinder implements Runnable {
        final AddDownloadedFrames frames;
        final int index;
        final int position;
        final SelectableRoundedImageView[] views;

        FrameTileBinder(final AddDownloadedFrames frames, final SelectableRoundedImageView[] views, final int position, final int index) {
            this.frames = frames;
            this.views = views;
            this.position = position;
            this.index = index;
        }

        @Override
        public void run() {
            // Only the first view in the array gets the listener.
            views[0].setOnClickListener(new FrameTileClick(this));
        }
    }

    /**
     * Click handler for one downloaded frame thumbnail. It reads position, index and the activity
     * through the Runnable that created it.
     */
    static class FrameTileClick implements View.OnClickListener {
        final FrameTileBinder parent;

        FrameTileClick(final FrameTileBinder parent) {
            this.parent = parent;
        }

        @Override
        public void onClick(final View v) {
            // When "is_pip_frames_download" is false, the raw position is selected, except when it
            // equals mframes.length. When true, the position is shifted past the offline_frames_no
            // offline frames.
            if (!SharedPrefs.getBoolean(parent.frames.activity.getApplicationContext(), "is_pip_frames_download")) {
                if (parent.position != parent.frames.activity.mframes.length) {
                    parent.frames.activity.SetFrameSelection(parent.position);
                }
            } else {
                // For example, thumbnail 1 with 4 bundled frames highlights row child 5.
                parent.frames.activity.SetFrameSelection(parent.position + parent.frames.activity.offline_frames_no);
            }
            Log.e("AddDownloadedFrames", "click pos" + parent.position);
            // index - offline_frames_no equals position by construction, so the null check and the
            // name lookup read the same thumbnail.
            if (parent.frames.selectedThumbFiles[parent.position] != null) {
                String fileName = parent.frames.selectedThumbFiles[parent.index - parent.frames.activity.offline_frames_no].getName();
                Log.e("onClick: ", "fileName ==> " + fileName);
                // Keeps the text between ".pip_thumb_" and ".jpg". Both split arguments are regexes,
                // so "." matches any character. Example: "a.pip_thumb_12.jpg" gives "12". A name
                // without the marker has no [1] element and throws.
                parent.frames.activity.mFileName = fileName.split(".pip_thumb_")[1].split(".jpg")[0];
                Log.e("onClick: ", "mFileName ==> " + parent.frames.activity.mFileName);
                // The frame index counts past all mframes built-in entries plus one.
                parent.frames.activity.selectFrame(parent.position + 1 + parent.frames.activity.mframes.length);
            }
        }
    }
}
