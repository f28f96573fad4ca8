/*
 * Builds and saves a masked photo collage. onCreate inflates the subclass layout, then
 * initComponents decodes the picked photos off the main thread and calls startMasking, which fills
 * the slot dimensions and sets the frame and mask drawables. It then sizes the layers and, after
 * layout, places the slots and fills them with the bitmaps; each frame tile repeats startMasking
 * for its frame. The frame and overlay rows are built once in background tasks and cached as
 * views. Overlays can also be fetched through a chain of AsyncTasks: download, thumbnail download,
 * unzip, then tile creation. Saving renders main_layout into a bitmap, writes it privately and
 * opens StickerActivity.
 */
package com.zenroro.locket.photo.frame.couple.activity.photoCollage;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.zenroro.locket.photo.frame.couple.R;
import com.zenroro.locket.photo.frame.couple.activity.StickerActivity;
import com.zenroro.locket.photo.frame.couple.common.NetworkManager;
import com.zenroro.locket.photo.frame.couple.common.Share;
import com.zenroro.locket.photo.frame.couple.common.SharedPrefs;
import com.zenroro.locket.photo.frame.couple.custom.DisplayMetricsHandler;
import com.zenroro.locket.photo.frame.couple.custom.SelectableRoundedImageView;
import com.zenroro.locket.photo.frame.couple.model.DimensionsModel;
import com.zenroro.locket.photo.frame.couple.widget.CollageImageView;
import com.zenroro.locket.photo.frame.couple.widget.MaskableFrameLayout1;
import com.zenroro.locket.photo.frame.couple.widget.MaskableFrameLayout2;
import com.zenroro.locket.photo.frame.couple.widget.MaskableFrameLayout3;
import com.zenroro.locket.photo.frame.couple.widget.MaskableFrameLayout4;
import com.zenroro.locket.photo.frame.couple.widget.MaskableFrameLayout5;
import com.zenroro.locket.photo.frame.couple.widget.MaskableFrameLayout6;
import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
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
 * Collage editor for two to six photo slots, built like SetupThreeCollageActivity but with only the
 * frames row and the collage-overlay row. AlbumImagesActivity starts a subclass with the picked
 * paths in Share.selected_image_list and no extras. Each slot is a CollageImageView inside a
 * MaskableFrameLayout, panned and zoomed by the user and selected by touch through showSelection.
 * A subclass gives the slot count, the frames, the layout and the slot rectangles. A is the
 * subclass itself, so that its overlay tile handlers read the editor as that subclass.
 */
public abstract class CollageEditorActivity<A extends CollageEditorActivity<A>> extends AppCompatActivity implements
        View.OnClickListener {

    /**
     * Dialog id of the download progress dialog. showDialog, dismissDialog and case 0 of
     * onCreateDialog all have to use the same value; some calls use a literal 0.
     */
    private static final int progress_bar_type = 0;
    /**
     * Row containers whose children are the cached tiles. A child's index equals the tile's label,
     * which SetFrameSelection and SetCollageOverlaySelection rely on when they mark one tile.
     */
    private LinearLayout ll_row_frame, ll_row_collage_overlay;
    /**
     * Holds the id name of the chosen slot view, such as "iv_heart_2_1". Its last character is the
     * slot's 1-based index.
     */
    public String selected_subframe_tag = "";
    /**
     * Panel that holds both rows. saveImage reads its visibility to know whether a row is open and
     * must be closed before capturing.
     */
    private RelativeLayout rl_background;
    /**
     * ll_menu is the bottom menu; hv_scroll_frame and hs_collage_overlay wrap the frame row and
     * the overlay row, and hideBottomSubMenu hides both before one is shown.
     */
    private HorizontalScrollView ll_menu, hv_scroll_frame, hs_collage_overlay;
    /**
     * Number of photo slots. Slot loops run 1..mSelectedCollage, while per-slot arrays are read at
     * index slot - 1.
     */
    private final int mSelectedCollage;
    /**
     * Slot geometry in pixels, indexed by slot - 1.
     */
    private final float[] frame_x, frame_y, frame_width, frame_height;
    /**
     * Static, so it outlives the editor; cleanAll resets it to 0. The bundled tile handler stores
     * label + 1 here, and the downloaded tile handler stores its own value.
     */
    static int mSelectedCollageOverlay = 0;
    /**
     * The view that saveImage draws into the saved bitmap. GetImageHeight uses its parent's height
     * as the upper bound for the frame height.
     */
    private RelativeLayout main_layout;
    /**
     * ivFrameBg shows the frame; its intrinsic size gives the aspect ratio and its laid-out width
     * becomes device_width. iv_save is disabled on tap and enabled again by onResume or a failed
     * save.
     */
    private ImageView iv_back, iv_save, iv_frames, iv_cancel, ivFrameBg;
    /**
     * Package-private so that OverlayTileClick, which reaches the editor through the typed field
     * A, can change its image and visibility.
     */
    ImageView iv_collage_overlay;
    private ImageView iv_menu_collage_overlay;
    /**
     * Holds the cancel button; shown with a row and set back to INVISIBLE when the row closes.
     */
    private LinearLayout ll_cancel;
    /**
     * Reused for every animation load in showRow and in the cancel branch of onClick.
     */
    private Animation bottomDown;
    /**
     * Spinner shown by unzip while UnZipTask runs; UnZipTask.onPostExecute dismisses it.
     */
    private ProgressDialog dialog;
    /**
     * Shown while initComponents decodes the photos.
     */
    private Dialog progress;
    private Dialog saveDialog;
    /**
     * Name of the app-private file SaveHighQualityImage writes; it is passed to StickerActivity as
     * the "image" extra, and each save replaces the same file.
     */
    private String filename = "bitmap.png";
    /**
     * Width in pixels of ivFrameBg after layout, set in setMaskImage; initSubFrame scales the
     * 480-unit slot dimensions by it.
     */
    private float device_width;
    /**
     * This is the frame shown; it starts at 1.
     */
    private int mSelectedFrameNo = 1;
    /**
     * Decoded photos in slot order: entry i - 1 fills slot i. cleanAll clears it and sets it to
     * null, which setSubFrame and saveImage check for.
     */
    private ArrayList<Bitmap> mLstSelectedBitmap = new ArrayList<>();
    /**
     * Created by onCreateDialog(0) on the first download; until then it is null, and the calls on
     * it sit inside try blocks.
     */
    private ProgressDialog pDialog;
    /**
     * One thumbnail per frame; row_frames is called with indices 0 to mframes.length - 1.
     */
    private final Integer[] mframes;
    /**
     * Content view passed by the subclass and set in onCreate.
     */
    private final int mLayoutId;
    /**
     * The ".collage" folder under the external cache. Both zips are written here and the extracted
     * overlays sit directly in it.
     */
    File mDirAppCachePath;
    /**
     * Index 0 is the "none" entry: its tile hides the overlay. The row also gets a "more" tile at
     * index mCollageOverlay.length.
     */
    Integer[] mCollageOverlay = {
            R.drawable.group,

            R.drawable.ic_col_overlay1,
            R.drawable.ic_col_overlay2,
            R.drawable.ic_col_overlay3,
            R.drawable.ic_col_overlay4,
            R.drawable.ic_col_overlay5,
    };
    /**
     * Reads the array declared above, so it must stay after it.
     */
    int mOfflineCollageOverlay = mCollageOverlay.length;
    /**
     * Number of overlays, and of thumbnails, in each downloaded zip.
     */
    private int mOnlineCollageOverlay = 19;
    /**
     * Folder the thumbnail zip is unpacked into; its image count decides the download flag in
     * setThumb.
     */
    private String mDirOverlayThumbPath;
    /**
     * Target of DownloadCollageOverlay and source of the second unpack in UnZipTask.
     */
    private File mDirAppCacheZIPPath;
    /**
     * Target of DownloadCollageOverlayThumb and source of the first unpack in UnZipTask.
     */
    private File mDirAppCacheThumbZIPPath;
    /**
     * Tile views are built once by the row tasks and re-attached each time a row opens, so tapping
     * the menu again does not decode the thumbnails anew.
     */
    private ArrayList<View> mLstFrameViews = new ArrayList<>();
    private ArrayList<View> mLstCollageOverlayViews = new ArrayList<>();
    /**
     * Entry n - 1 holds slot n's width, height, x and y in 480-wide layout units.
     */
    private ArrayList<DimensionsModel> mListDimenFrame = new ArrayList<>();
    /**
     * The rendered collage, made by saveImage and recycled by SaveHighQualityImage once it is
     * written.
     */
    private Bitmap mSaveBmp = null;
    /**
     * Progress shown by both row tasks; setFramesRowThumb and setCollageOverlayRowThumb dismiss
     * it, or AddDownloadedCollageOverlays does when the row goes on to the downloaded tiles.
     */
    private Dialog frames_progress = null;
    /**
     * The running overlay download. While it is non-null and not cancelled, unzip and UnZipTask go
     * on with the chain; the progress dialog's dismiss listener cancels it and sets it to null.
     */
    private DownloadCollageOverlay downloadCollageOverlayTask = null;
    /**
     * Builder and dialog for the cancel-download confirmation, created together with the progress
     * dialog in onCreateDialog.
     */
    private AlertDialog.Builder builder = null;
    private AlertDialog alertDialog = null;

    /**
     * slots is the number of photo slots, frames holds one thumbnail per frame and layout is the
     * screen's content view.
     */
    CollageEditorActivity(int slots, Integer[] frames, int layout) {
        // Subclasses pass constants; the geometry arrays get one entry per slot, so slot n always
        // maps to index n - 1.
        mSelectedCollage = slots;
        mframes = frames;
        mLayoutId = layout;
        frame_x = new float[slots];
        frame_y = new float[slots];
        frame_width = new float[slots];
        frame_height = new float[slots];
    }

    /**
     * Keeps the open editor in the subclass's static mActivity: set in onCreate and cleared by
     * cleanAll. SplashMenuActivity finishes the screen through it, and the subclass's static
     * showSelection reaches the editor through it.
     */
    abstract void setActivity(Activity activity);

    /**
     * Adds, through initImageDimen, the size and position of each photo slot of frame frameNo, as
     * (width, height, x, y) on a 480-wide layout.
     */
    abstract void initFrameDimen(int frameNo);

    /**
     * Only one fl_<frame> container is visible at a time. The layers are sized first, then the
     * slots are placed once layout has run.
     */
    private void DisplayFrame(View icview) {
        hideFrames();
        icview.setVisibility(View.VISIBLE);

        GetImageHeight(icview);
        setMaskImage();
    }

    private void GetImageHeight(View book_main_layout) {
        try {
            // The frame keeps its aspect ratio at full screen width. When that is taller than the
            // area between the bars, it is made smaller so that the whole frame shows.
            int width = DisplayMetricsHandler.getScreenWidth();
            // Example: screen width 1080 and a frame drawable of 600 by 800 give height ceil(1080
            // * 800 / 600) = 1440; with an area of 1200, height becomes 1200 and width 1200 * 600
            // / 800 = 900.
            int height = (int) Math.ceil(((float) width * ivFrameBg.getDrawable().getIntrinsicHeight()) / ivFrameBg.getDrawable().getIntrinsicWidth());
            // This height is 0 before the first layout, and the check below then leaves the
            // full-width size.
            int areaHeight = ((View) main_layout.getParent()).getHeight();
            if (areaHeight > 0 && height > areaHeight) {
                height = areaHeight;
                width = (int) (((float) height * ivFrameBg.getDrawable().getIntrinsicWidth()) / ivFrameBg.getDrawable().getIntrinsicHeight());
            }
            // The frame, its slots and the overlay get the same size and are centred, so they stay
            // stacked exactly on top of each other, and main_layout wraps them with no margin.
            View[] layers = {ivFrameBg, book_main_layout, iv_collage_overlay};
            for (View layer : layers) {
                RelativeLayout.LayoutParams new_params = new RelativeLayout.LayoutParams(width, height);
                new_params.addRule(RelativeLayout.CENTER_IN_PARENT);
                layer.setLayoutParams(new_params);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        System.gc();
    }

    /**
     * Clears any slot border first. Tiles are added in label order, so child index i is frame i +
     * 1.
     */
    private void SetFrameSelection(int position) {
        removeSelection();

        for (int i = 0; i < ll_row_frame.getChildCount(); i++) {
            SelectableRoundedImageView img_frames = ll_row_frame.getChildAt(i).findViewById(R.id.iv_border);
            if (position == i) {
                img_frames.setBackgroundResource(R.drawable.selected_item_border);
            } else {
                img_frames.setBackgroundResource(R.drawable.frame_border);
            }
        }
    }

    /**
     * final and package-private so OverlayTileClick can call it through A. position is the
     * absolute row index: a downloaded overlay k sits at mOfflineCollageOverlay + k.
     */
    final void SetCollageOverlaySelection(int position) {

        removeSelection();

        for (int i = 0; i < ll_row_collage_overlay.getChildCount(); i++) {
            SelectableRoundedImageView overlay_view = ll_row_collage_overlay.getChildAt(i).findViewById(R.id.iv_border);
            if (position == i) {
                overlay_view.setBackgroundResource(R.drawable.selected_item_border);
            } else {
                overlay_view.setBackgroundResource(R.drawable.frame_border);
            }
        }
    }

    /**
     * Runs from Yes in the cancel confirmation. The task is cancelled with interruption; the user
     * is told, and the progress dialog is reset and closed, whose dismiss listener then clears
     * downloadCollageOverlayTask.
     */
    private void canceledDownload() {
        File cachePath = mDirAppCachePath;
        if (cachePath != null && cachePath.exists()) {
            mDirAppCachePath.delete();
        }
        try {
            if (downloadCollageOverlayTask != null) {
                downloadCollageOverlayTask.cancel(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Toast.makeText(getApplicationContext(), getString(R.string.download_canceled), Toast.LENGTH_SHORT).show();
        try {
            // dismissDialog throws if the dialog was never shown through showDialog, so the reset
            // sits in a try block.
            pDialog.setProgress(0);
            dismissDialog(progress_bar_type);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Accepts either storage permission. False means a request was just issued and the result
     * comes back through onRequestPermissionsResult with the same code.
     */
    private boolean checkAndRequestPermissions(int requestCode) {
        // Either storage permission counts as granted. Share.isAppOpenAdShow follows the outcome:
        // true when one is already held, false while the system request is pending.
        if (ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, "android.permission.READ_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED) {
            Share.isAppOpenAdShow = true;
            return true;
        }
        ActivityCompat.requestPermissions(this,
                new String[]{"android.permission.WRITE_EXTERNAL_STORAGE",
                        "android.permission.READ_EXTERNAL_STORAGE"}, requestCode);
        Share.isAppOpenAdShow = false;
        return false;
    }

    /**
     * Runs only from Yes in the back confirmation, just before finish. It resets the shared static
     * state (the picked path list, Share.clickcount, mSelectedCollageOverlay and the subclass's
     * mActivity) so the next editor starts clean.
     */
    private void cleanAll() {
        try {
            removeSelection();
            // Cleared and nulled only when it holds bitmaps; an empty list stays as it is.
            if (mLstSelectedBitmap != null && mLstSelectedBitmap.size() > 0) {
                mLstSelectedBitmap.clear();
                mLstSelectedBitmap = null;
            }
            ll_row_frame.removeAllViews();
            ll_row_collage_overlay.removeAllViews();
            freeUpList(mListDimenFrame);
            Share.selected_image_list.clear();
            Share.clickcount = 0;
            mSelectedCollageOverlay = 0;
            if (pDialog != null && pDialog.isShowing()) {
                try {
                    dismissDialog(progress_bar_type);
                    pDialog.setProgress(0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Drops the subclass's static reference, so showSelection no longer reaches this
            // screen.
            setActivity(null);
            System.gc();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called from the main-thread onPostExecute of the download and unzip tasks, where
     * runOnUiThread runs the body at once. Setting the field to null stops any later step of the
     * chain from continuing.
     */
    private void failedDownload() {
        if (mDirAppCachePath != null && mDirAppCachePath.exists()) {
            mDirAppCachePath.delete();
        }
        if (downloadCollageOverlayTask != null) {
            downloadCollageOverlayTask.cancel(true);
            downloadCollageOverlayTask = null;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(CollageEditorActivity.this.getApplicationContext(), CollageEditorActivity.this.getString(R.string.download_failed), Toast.LENGTH_SHORT).show();
                try {
                    CollageEditorActivity.this.pDialog.setProgress(0);
                    CollageEditorActivity.this.dismissDialog(0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Must run after setContentView and before initViews, which attaches listeners to these views.
     */
    private void findViews() {
        this.iv_back = findViewById(R.id.iv_back);
        this.iv_save = findViewById(R.id.iv_save);
        this.main_layout = findViewById(R.id.main_layout);
        this.ivFrameBg = findViewById(R.id.iv_frame_bg);
        this.iv_collage_overlay = findViewById(R.id.iv_collage_overlay);
        this.ll_cancel = findViewById(R.id.ll_cancel);
        this.iv_cancel = findViewById(R.id.iv_cancel);
        ll_menu = findViewById(R.id.ll_menu);
        rl_background = findViewById(R.id.rl_background);
        this.iv_frames = findViewById(R.id.iv_frames);
        this.iv_menu_collage_overlay = findViewById(R.id.iv_menu_collage_overlay);
        hv_scroll_frame = findViewById(R.id.hv_scroll_frame);
        ll_row_frame = findViewById(R.id.ll_row_frame);
        hs_collage_overlay = findViewById(R.id.hs_collage_overlay);
        ll_row_collage_overlay = findViewById(R.id.ll_row_collage_overlay);
    }

    /**
     * The isRecycled check keeps a second call harmless; the bitmap must not be drawn after this.
     */
    private void freeBitmapMemory(Bitmap bm) {
        if (bm != null && !bm.isRecycled()) {
            bm.recycle();
        }
    }

    private void freeUpList(ArrayList<DimensionsModel> mList) {
        if (mList != null && mList.size() > 0) {
            mList.clear();
        }
    }

    /**
     * Resolves the id from its name at run time. Returns null when the name has no id or the
     * layout has no such view, which setSubFrame skips.
     */
    private CollageImageView getImageView(String str) {
        int identifier = getResources().getIdentifier(str, "id", getPackageName());
        if (identifier != 0) {
            CollageImageView setup_collage_imageView = findViewById(identifier);
            if (setup_collage_imageView != null) {
                return setup_collage_imageView;
            }
        }
        return null;
    }

    /**
     * getIdentifier gives 0 when no drawable has the name; -1 comes back only if the lookup
     * throws.
     */
    private int getResourceId(String str) {
        try {
            return getResources().getIdentifier(str, "drawable", getPackageName());
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Looks up "maskable_fl_<frame>_<slot>"; setMasking casts the result to the
     * MaskableFrameLayout class of that slot number.
     */
    private FrameLayout getSelectedMask(String str) {
        int identifier = getResources().getIdentifier(str, "id", getPackageName());
        if (identifier != 0) {
            FrameLayout frameLayout = findViewById(identifier);
            if (frameLayout != null) {
                return frameLayout;
            }
        }
        return null;
    }

    /**
     * One "ll_selection<i>" per slot, shared by every frame. removeSelection, initSubFrame and
     * showSlotSelection expect all of them to exist.
     */
    private LinearLayout getSelectionFrame(int i) {
        int identifier = getResources().getIdentifier("ll_selection" + i, "id", getPackageName());
        if (identifier != 0) {
            LinearLayout linearLayout = findViewById(identifier);
            if (linearLayout != null) {
                return linearLayout;
            }
        }
        return null;
    }

    /**
     * Used by setTagToAllView to find each "iv_heart_<frame>_<slot>" view.
     */
    private ImageView getSubFrameImage(String str) {
        int identifier = getResources().getIdentifier(str, "id", getPackageName());
        if (identifier != 0) {
            ImageView imageView = findViewById(identifier);
            if (imageView != null) {
                return imageView;
            }
        }
        return null;
    }

    /**
     * Finds a frame's whole container "fl_<frame>"; hideFrames and setMasking call setVisibility
     * on the result directly.
     */
    private FrameLayout getSubFrames(String str) {
        int identifier = getResources().getIdentifier(str, "id", getPackageName());
        if (identifier != 0) {
            FrameLayout frameLayout = findViewById(identifier);
            if (frameLayout != null) {
                return frameLayout;
            }
        }
        return null;
    }

    /**
     * Both rows are hidden before one opens, so only that row is visible in the panel.
     */
    private void hideBottomSubMenu() {
        hv_scroll_frame.setVisibility(View.GONE);
        hs_collage_overlay.setVisibility(View.GONE);
    }

    /**
     * DisplayFrame calls this before showing the chosen container.
     */
    private void hideFrames() {
        // Ids fl_1 to fl_<mframes.length> must all exist.
        for (int i = 1; i <= this.mframes.length; i++) {
            getSubFrames("fl_" + i).setVisibility(View.GONE);
        }
    }

    /**
     * Slot order follows call order: the first call of initFrameDimen is slot 1. The arguments are
     * width, height, x and y, in that order.
     */
    void initImageDimen(int i, int i2, int i3, int i4) {
        this.mListDimenFrame.add(new DimensionsModel(i, i2, i3, i4));
    }

    // Frame dimensions are defined on a 480-wide layout and scaled to the device width.
    private void initSubFrame() {
        // mListDimenFrame must hold at least mSelectedCollage entries by now; setFrameDimen fills
        // it before setMasking queues this through the layout listener.
        for (int i = 1; i <= mSelectedCollage; i++) {
            FrameLayout selectedMask = getSelectedMask("maskable_fl_" + this.mSelectedFrameNo + "_" + i);
            LinearLayout selectionFrame = getSelectionFrame(i);
            // Example: device_width 1080 and x 120 give 1080 * 120 / 480 = 270 px.
            frame_x[i - 1] = (this.device_width * this.mListDimenFrame.get(i - 1).getX()) / 480.0f;
            frame_y[i - 1] = (this.device_width * this.mListDimenFrame.get(i - 1).getY()) / 480.0f;
            frame_width[i - 1] = (this.device_width * this.mListDimenFrame.get(i - 1).getWidth()) / 480.0f;
            frame_height[i - 1] = (this.device_width * this.mListDimenFrame.get(i - 1).getHeight()) / 480.0f;
            // The mask and the selection frame get the same rectangle, so the red border drawn
            // later lines up with the photo.
            selectedMask.getLayoutParams().width = (int) frame_width[i - 1];
            selectedMask.getLayoutParams().height = (int) frame_height[i - 1];
            selectedMask.setX(frame_x[i - 1]);
            selectedMask.setY(frame_y[i - 1]);
            selectionFrame.getLayoutParams().width = (int) frame_width[i - 1];
            selectionFrame.getLayoutParams().height = (int) frame_height[i - 1];
            selectionFrame.setX(frame_x[i - 1]);
            selectionFrame.setY(frame_y[i - 1]);
        }
    }

    /**
     * Sets the cache paths, tags the slot views, attaches listeners and starts initComponents,
     * which decodes the photos and then shows the first frame.
     */
    private void initViews() {
        this.mDirAppCachePath = new File(getExternalCacheDir() + "/.collage");
        this.mDirAppCacheZIPPath = new File(getExternalCacheDir() + "/.collage/overlay.zip");
        this.mDirAppCacheThumbZIPPath = new File(getExternalCacheDir() + "/.collage/overlayThumb.zip");
        this.mDirOverlayThumbPath = getExternalCacheDir() + "/.collage/overlayThumb";
        // The tile caches start empty, so the first opening of each row builds its tiles.
        this.mLstFrameViews = new ArrayList();
        this.mLstCollageOverlayViews = new ArrayList();
        setTagToAllView();
        this.iv_back.setOnClickListener(this);
        this.iv_save.setOnClickListener(this);
        this.iv_frames.setOnClickListener(this);
        this.iv_menu_collage_overlay.setOnClickListener(this);
        this.iv_cancel.setOnClickListener(this);
        new initComponents().execute(new Void[0]);
    }

    /**
     * Returns true only when the thumbnail folder and the cache folder each hold exactly
     * mOnlineCollageOverlay .jpg, .jpeg or .png files. Any exception gives false.
     */
    private boolean isAllFileAvailable() {
        File[] filesThumb = new File[0];
        File[] files = new File[0];
        try {
            File directory1 = new File(this.mDirOverlayThumbPath);
            if (directory1.exists()) {
                filesThumb = directory1.listFiles(new FilenameFilter() {
                    @Override
                    public boolean accept(File f, String s) {
                        return s.endsWith(".jpg") || s.endsWith(".jpeg") || s.endsWith(".png");
                    }
                });
            }
            // Counts image files directly inside .collage, not in its overlayThumb subfolder.
            if (this.mDirAppCachePath.exists()) {
                files = this.mDirAppCachePath.listFiles(new FilenameFilter() {
                    @Override
                    public boolean accept(File f, String s) {
                        return s.endsWith(".jpg") || s.endsWith(".jpeg") || s.endsWith(".png");
                    }
                });
            }
            // listFiles returns null when the folder cannot be listed, and that counts as not
            // available.
            if (filesThumb == null || filesThumb.length != mOnlineCollageOverlay || files == null || files.length != mOnlineCollageOverlay) {
                return false;
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * When a request was just issued this returns, and onRequestPermissionsResult calls it again
     * with code 0 once permission is granted.
     */
    private void openSaveImage() {
        if (!checkAndRequestPermissions(0))
            return;
        saveImage();
    }

    /**
     * Clears the chosen slot and gives every slot frame the transparent border.
     */
    private void removeSelection() {
        selected_subframe_tag = "";
        for (int i = 1; i <= mSelectedCollage; i++) {
            getSelectionFrame(i).setBackgroundResource(R.drawable.transparent_border);
        }
    }

    /**
     * Runs inside setCollageOverlayRowThumb.doInBackground, so the tile is built before it is
     * attached. The view is added to the list even when decoding fails, so the list position keeps
     * matching the label.
     */
    private void row_col_overlay(final int label) {

        View viewMainView = getLayoutInflater().inflate(R.layout.row_main, null, false);
        try {
            SelectableRoundedImageView fItemView = viewMainView.findViewById(R.id.iv_item);
            fItemView.setScaleType(ImageView.ScaleType.FIT_XY);
            ImageView ic_close = viewMainView.findViewById(R.id.iv_bg);
            SelectableRoundedImageView mItemBorder = viewMainView.findViewById(R.id.iv_border);

            // The "none" overlay is the starting state, so its tile starts selected.
            if (label == 0) {
                mItemBorder.setBackgroundResource(R.drawable.selected_item_border);
            } else {
                mItemBorder.setBackgroundResource(R.drawable.frame_border);
            }
            ic_close.setVisibility(View.GONE);

            // The tile one past the last bundled overlay is the "more" tile, which starts the
            // download.
            if (label == mCollageOverlay.length) {
                fItemView.setBackground(getResources().getDrawable(R.drawable.ic_more_frame));
            } else {
                // The decoded drawable is scaled to 140 by 140 and round-tripped through PNG to
                // get a fresh decoded copy; PNG ignores the quality value 50.
                Bitmap bitmap_anim = BitmapFactory.decodeResource(getResources(), mCollageOverlay[label]);
                bitmap_anim = Bitmap.createScaledBitmap(bitmap_anim, 140, 140, true);
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                bitmap_anim.compress(Bitmap.CompressFormat.PNG, 50, byteArrayOutputStream);
                bitmap_anim = BitmapFactory.decodeStream(new ByteArrayInputStream(byteArrayOutputStream.toByteArray()));
                fItemView.setBackground(new BitmapDrawable(getResources(), bitmap_anim));
            }
            System.gc();

            fItemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Log.e("click", "click pos" + label);
                    if (label == mCollageOverlay.length) {
                        // A download needs storage permission and a connection. Request code 2
                        // only asks for storage; the tile is tapped again once it is granted.
                        if (checkAndRequestPermissions(2)) {
                            if (NetworkManager.isInternetConnected(getApplicationContext())) {
                                // Closes the row before the progress dialog opens.
                                iv_cancel.performClick();
                                downloadCollageOverlayTask = new DownloadCollageOverlay();
                                downloadCollageOverlayTask.execute(new String[0]);
                            } else {
                                Share.showAlert(CollageEditorActivity.this, getString(R.string.app_name), getString(R.string.interner_error));
                            }
                        }
                        return;
                    }
                    SetCollageOverlaySelection(label);
                    // Label 0 hides the overlay view.
                    if (label == 0)
                        iv_collage_overlay.setVisibility(View.INVISIBLE);
                    else
                        iv_collage_overlay.setVisibility(View.VISIBLE);

                    iv_collage_overlay.setImageResource(mCollageOverlay[label]);
                    // Label 0 ("none") stores 1, label 3 stores 4.
                    mSelectedCollageOverlay = label + 1;
                }
            });

        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        mLstCollageOverlayViews.add(viewMainView);
        System.gc();
    }

    /**
     * Same pattern as row_col_overlay: fLabel is 0-based and indexes mframes, and the view is kept
     * even when decoding fails.
     */
    private void row_frames(final int fLabel) {
        View row_frames_views = getLayoutInflater().inflate(R.layout.row_main, null, false);
        try {
            SelectableRoundedImageView fItemView = row_frames_views.findViewById(R.id.iv_item);
            fItemView.setScaleType(ImageView.ScaleType.FIT_XY);

            ImageView ic_close = row_frames_views.findViewById(R.id.iv_bg);
            SelectableRoundedImageView mItemBorder = row_frames_views.findViewById(R.id.iv_border);

            // The tile of the frame in use starts selected.
            if (fLabel == mSelectedFrameNo - 1) {
                mItemBorder.setBackgroundResource(R.drawable.selected_item_border);
            } else {
                mItemBorder.setBackgroundResource(R.drawable.frame_border);
            }

            ic_close.setVisibility(View.GONE);

            // mframes[fLabel] is the thumbnail of frame fLabel + 1.
            Bitmap mBitmapAnim = BitmapFactory.decodeResource(getResources(), mframes[fLabel]);
            mBitmapAnim = Bitmap.createScaledBitmap(mBitmapAnim, 140, 140, true);
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            mBitmapAnim.compress(Bitmap.CompressFormat.PNG, 50, byteArrayOutputStream);
            mBitmapAnim = BitmapFactory.decodeStream(new ByteArrayInputStream(byteArrayOutputStream.toByteArray()));
            fItemView.setBackground(new BitmapDrawable(getResources(), mBitmapAnim));
            System.gc();

            fItemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Log.e("click", "click pos" + fLabel);
                    SetFrameSelection(fLabel);
                    // selectFrame takes a one-based frame number.
                    selectFrame(fLabel + 1);
                }
            });
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        mLstFrameViews.add(row_frames_views);
        System.gc();
    }

    /**
     * Needs at least one decoded photo; otherwise it only shows a toast. Rendering happens on the
     * main thread, and writing to disk in SaveHighQualityImage.
     */
    private void saveImage() {
        // Close the open row before capturing, so the layout is drawn without it.
        if (rl_background.getVisibility() == View.VISIBLE) {
            iv_cancel.performClick();
        }
        // The red selection border is not drawn into the saved bitmap.
        removeSelection();
        try {
            // The layout is rendered at 2.5x into an off-screen bitmap
            float canvasWidth = 2.5f;
            float canvasHeight = 2.5f;
            if (mLstSelectedBitmap != null && mLstSelectedBitmap.size() > 0) {
                // Example: main_layout measured at 1080 by 1440 gives a 2700 by 3600 ARGB_8888
                // bitmap, 4 bytes per pixel, about 38.9 MB; an OutOfMemoryError is caught below.
                int bmpWidth = (int) (main_layout.getMeasuredWidth() * canvasWidth);
                int bmpHeight = (int) (main_layout.getMeasuredHeight() * canvasHeight);
                Log.e("saveImage: ", "bmpWidth ==> " + bmpWidth);
                Log.e("saveImage: ", "bmpHeight ==> " + bmpHeight);
                Canvas canvas = new Canvas();
                mSaveBmp = Bitmap.createBitmap(bmpWidth, bmpHeight, Bitmap.Config.ARGB_8888);
                canvas.setBitmap(mSaveBmp);
                canvas.scale(canvasWidth, canvasHeight);
                // The canvas is scaled first, so drawing the layout at its measured size fills the
                // larger bitmap.
                main_layout.draw(canvas);
                System.gc();
                // Returning here keeps the toast below for the no-photo case only.
                new SaveHighQualityImage().execute(new Void[0]);
                return;
            }
            Toast.makeText(getApplicationContext(), "Please choose photo first", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e2) {
            e2.printStackTrace();
            System.gc();
        }
    }

    /**
     * Lists the overlay images directly in .collage; the zips and the overlayThumb folder fail the
     * extension filter. The download flag is true only for exactly mOnlineCollageOverlay files.
     */
    private File[] setData() {
        File[] fileList = new File[0];
        try {
            File file = new File(mDirAppCachePath + "");
            if (file.exists()) {
                fileList = file.listFiles(new FilenameFilter() {
                    public boolean accept(File file, String filename) {
                        return filename.endsWith(".jpg") || filename.endsWith(".jpeg") || filename.endsWith(".png");
                    }
                });
            }
            Log.e("TAG", "all file size:==>" + fileList.length);
            if (fileList.length == mOnlineCollageOverlay) {
                SharedPrefs.savePref(getApplicationContext(), "is_col_overlay_download", true);
            } else {
                SharedPrefs.savePref(getApplicationContext(), "is_col_overlay_download", false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return fileList;
    }

    /**
     * Records the one-based frame number, then rebuilds dimensions, masks and layout for it.
     */
    private void selectFrame(int frameNo) {
        try {
            mSelectedFrameNo = frameNo;
            startMasking();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            System.gc();
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    /**
     * The first opening builds the tiles in the background; later openings re-attach the cached
     * views, each detached first from any old parent.
     */
    private void setCollageOverlayThumbRow() {
        if (mLstCollageOverlayViews.size() == 0) {
            new setCollageOverlayRowThumb().execute(new Void[0]);
            return;
        }
        ll_row_collage_overlay.removeAllViews();
        showCollageOverlayRow();
        for (int i = 0; i < mLstCollageOverlayViews.size(); i++) {
            RemoveParent(mLstCollageOverlayViews.get(i));
            ll_row_collage_overlay.addView(mLstCollageOverlayViews.get(i));
        }
    }

    /**
     * Clearing first means the list holds only the current frame's slots when the subclass adds
     * them.
     */
    private void setFrameDimen() {
        if (mListDimenFrame != null) {
            mListDimenFrame.clear();
        } else {
            mListDimenFrame = new ArrayList<>();
        }
        initFrameDimen(mSelectedFrameNo);
    }

    /**
     * Same caching as setCollageOverlayThumbRow, for the frame row.
     */
    private void setFramesThumbRow() {
        if (mLstFrameViews.size() > 0) {
            ll_row_frame.removeAllViews();
            showFramesViewRow();
            for (int i = 0; i < mLstFrameViews.size(); i++) {
                RemoveParent(mLstFrameViews.get(i));
                ll_row_frame.addView(mLstFrameViews.get(i));
            }
            return;
        }
        new setFramesRowThumb().execute(new Void[0]);
    }

    /**
     * The listener removes itself on its first call, so later layouts do not resize the slots.
     * device_width comes from the size GetImageHeight gave ivFrameBg.
     */
    private void setMaskImage() {
        // Waits for layout so getWidth() is non-zero when the slots are sized.
        ivFrameBg.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                ivFrameBg.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                device_width = (float) ivFrameBg.getWidth();
                Log.e("device_width", "" + device_width);
                initSubFrame();
                setSubFrame();
            }
        });
        System.gc();
    }

    private void setMasking() {
        // Frame name. For example, frame 1 of six slots gives "ic_collage6_1", the first entry of
        // mframes.
        ivFrameBg.setImageResource(getResourceId("ic_collage" + mSelectedCollage + "_" + mSelectedFrameNo));

        // Slot i gets a mask such as "ic_collage6_shape2_1" for frame 2, slot 1. The layout for
        // slot i must be a MaskableFrameLayout of the same number, or the cast fails.
        for (int i = 1; i <= mSelectedCollage; i++) {
            switch (i) {
                case 1:
                    ((MaskableFrameLayout1) getSelectedMask("maskable_fl_" + mSelectedFrameNo + "_" + i)).setMask(getResourceId("ic_collage" + mSelectedCollage + "_shape" + mSelectedFrameNo + "_" + i));
                    break;
                case 2:
                    ((MaskableFrameLayout2) getSelectedMask("maskable_fl_" + mSelectedFrameNo + "_" + i)).setMask(getResourceId("ic_collage" + mSelectedCollage + "_shape" + mSelectedFrameNo + "_" + i));
                    break;
                case 3:
                    ((MaskableFrameLayout3) getSelectedMask("maskable_fl_" + mSelectedFrameNo + "_" + i)).setMask(getResourceId("ic_collage" + mSelectedCollage + "_shape" + mSelectedFrameNo + "_" + i));
                    break;
                case 4:
                    ((MaskableFrameLayout4) getSelectedMask("maskable_fl_" + mSelectedFrameNo + "_" + i)).setMask(getResourceId("ic_collage" + mSelectedCollage + "_shape" + mSelectedFrameNo + "_" + i));
                    break;
                case 5:
                    ((MaskableFrameLayout5) getSelectedMask("maskable_fl_" + mSelectedFrameNo + "_" + i)).setMask(getResourceId("ic_collage" + mSelectedCollage + "_shape" + mSelectedFrameNo + "_" + i));
                    break;
                case 6:
                    ((MaskableFrameLayout6) getSelectedMask("maskable_fl_" + mSelectedFrameNo + "_" + i)).setMask(getResourceId("ic_collage" + mSelectedCollage + "_shape" + mSelectedFrameNo + "_" + i));
                    break;
            }
        }
        // Shown only after every slot has its mask, then sized and filled.
        DisplayFrame(getSubFrames("fl_" + mSelectedFrameNo));

        System.gc();
    }

    private void setTagToAllView() {
        // CollageImageView passes its tag to showSelection, so every slot view of every frame
        // is tagged with its id name.
        for (int i = 1; i <= mframes.length; i++) {
            for (int j = 1; j <= mSelectedCollage; j++) {
                ImageView iv_SubFrame = getSubFrameImage("iv_heart_" + i + "_" + j);
                iv_SubFrame.setTag("iv_heart_" + i + "_" + j);
            }
        }
    }

    /**
     * With fewer photos than slots, the extra slots stay empty. It runs on every frame change, so
     * the new frame's views get the same bitmap objects.
     */
    private void setSubFrame() {
        for (int i = 1; i <= mSelectedCollage; i++) {
            CollageImageView fSelectedImageView = getImageView("iv_heart_" + mSelectedFrameNo + "_" + i);
            if (fSelectedImageView != null && mLstSelectedBitmap != null && i <= mLstSelectedBitmap.size()) {
                fSelectedImageView.setImageBitmap(mLstSelectedBitmap.get(i - 1));
            }
        }
    }

    /**
     * Returns the thumbnails in mDirOverlayThumbPath, or an empty array. The download flag is
     * true only when their count matches mOnlineCollageOverlay exactly.
     */
    private File[] setThumb() {
        // Starts as an empty array, so a missing folder gives zero thumbnails and the flag is
        // saved as false.
        File[] lstThumbFile = new File[0];

        try {

            File fDir = new File(mDirOverlayThumbPath + "");

            if (fDir.exists()) {
                lstThumbFile = fDir.listFiles(new FilenameFilter() {
                    @Override
                    public boolean accept(File dir, String name) {
                        return name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png");
                    }
                });
            }

            Log.e("TAG", "all Thumb file size:==>" + lstThumbFile.length);

            if (lstThumbFile != null && lstThumbFile.length == mOnlineCollageOverlay) {
                SharedPrefs.savePref(getApplicationContext(), "is_col_overlay_download", true);
            } else {
                SharedPrefs.savePref(getApplicationContext(), "is_col_overlay_download", false);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return lstThumbFile;
    }

    /**
     * Shows the overlay row in the panel.
     */
    private void showCollageOverlayRow() {
        hs_collage_overlay.setVisibility(View.VISIBLE);
        showRow();
    }

    /**
     * Shows the frame row in the panel.
     */
    private void showFramesViewRow() {
        hv_scroll_frame.setVisibility(View.VISIBLE);
        showRow();
    }

    /**
     * Slides the row panel up in place of the bottom menu, with the cancel button above it.
     */
    private void showRow() {
        rl_background.setVisibility(View.VISIBLE);
        bottomDown = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bottom_up);
        rl_background.startAnimation(bottomDown);
        bottomDown = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bottom_down);
        ll_menu.startAnimation(bottomDown);
        ll_menu.setVisibility(View.GONE);
        ll_cancel.setVisibility(View.VISIBLE);
        bottomDown = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bottom_up);
        ll_cancel.startAnimation(bottomDown);
    }

    /**
     * Called through the subclass's static showSelection when CollageImageView reports a touched
     * slot: draws the red border round that slot.
     */
    void showSlotSelection(String tag) {
        // Example: tag "iv_heart_2_3" gives slot 3. Only one-digit slot numbers can be read this
        // way.
        selected_subframe_tag = tag;
        // The tag's last character is the slot number.
        int slot = Integer.parseInt(tag.substring(tag.length() - 1));
        for (int i = 1; i <= mSelectedCollage; i++) {
            getSelectionFrame(i).setBackgroundResource(R.drawable.transparent_border);
        }
        final LinearLayout LLSelectionFrame = getSelectionFrame(slot);
        // The red box is 8 px larger than the slot and shifted 2.57 up and left.
        LLSelectionFrame.getLayoutParams().width = (int) frame_width[slot - 1] + 8;
        LLSelectionFrame.getLayoutParams().height = (int) frame_height[slot - 1] + 8;
        LLSelectionFrame.setX((float) (((double) frame_x[slot - 1]) - 2.57));
        LLSelectionFrame.setY((float) (((double) frame_y[slot - 1]) - 2.57));
        LLSelectionFrame.setPadding(1, 1, 1, 1);
        LLSelectionFrame.setBackgroundResource(R.drawable.red_border);
    }

    /**
     * The dimensions must be filled before setMasking, since the layout listener it queues reads
     * them.
     */
    private void startMasking() {
        setFrameDimen();
        setMasking();
    }

    /**
     * Passes only the name of the private file that openFileOutput wrote, not a path.
     */
    private void viewSaveImage() {
        Intent intent = new Intent(this, StickerActivity.class);
        intent.putExtra("image", filename);
        startActivity(intent);
        overridePendingTransition(R.anim.right_in, R.anim.left_out);
    }

    /**
     * A view can have only one parent, and addView throws IllegalStateException for a view that
     * still has one. This removes every child of that parent, and the parent must be a
     * LinearLayout.
     */
    public void RemoveParent(View v) {
        LinearLayout layout = (LinearLayout) v.getParent();
        if (layout != null && layout.getChildCount() > 0) {
            layout.removeAllViews();
        }
    }

    /**
     * Back opens a confirmation instead of leaving. Yes runs cleanAll to reset the shared state,
     * then finishes with a slide animation.
     */
    @Override
    public void onBackPressed() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_confirmation);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        Button btn_no = dialog.findViewById(R.id.btn_no);
        Button btn_yes = dialog.findViewById(R.id.btn_yes);
        View top_view = dialog.findViewById(R.id.upper_view);
        top_view.setVisibility(View.GONE);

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
                cleanAll();
                finish();
                overridePendingTransition(R.anim.left_in, R.anim.right_out);
            }
        });

        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        // The dialog is 90% of the screen width, e.g. 972 px on a 1080 px screen.
        window.setLayout((int) (0.9 * DisplayMetricsHandler.getScreenWidth()), WindowManager.LayoutParams.WRAP_CONTENT);

        if (!isFinishing()) {
            if (!dialog.isShowing()) {
                dialog.show();
            }
        }
    }


    /**
     * Show a dialog when user press on BACK KEY
     */
    private class DialogKeyListener implements DialogInterface.OnKeyListener {

        /**
         * Back opens the cancel-download confirmation instead of closing the progress dialog,
         * which is non-cancelable. Every other key is consumed.
         */
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode,
                             KeyEvent event) {
            if ((keyCode == KeyEvent.KEYCODE_BACK)) // back button
            {
                // alertDialog is built together with pDialog in onCreateDialog; the check keeps it
                // from being shown twice.
                if (alertDialog != null && !alertDialog.isShowing()) {
                    alertDialog.show();
                }

                return false;
            }
            return true;
        }
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.iv_save:
                // Save is disabled so repeated taps cannot start several saves. onResume enables
                // it again.
                iv_save.setEnabled(false);
                openSaveImage();
                break;
            case R.id.iv_frames:
                hideBottomSubMenu();
                setFramesThumbRow();
                break;
            case R.id.iv_menu_collage_overlay:
                hideBottomSubMenu();
                setCollageOverlayThumbRow();
                break;
            // Reverses showRow: the menu slides back up, and the panel and the cancel button slide
            // down.
            case R.id.iv_cancel:
                ll_menu.setVisibility(View.VISIBLE);
                bottomDown = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bottom_up);
                ll_menu.startAnimation(bottomDown);

                bottomDown = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bottom_down);
                rl_background.startAnimation(bottomDown);
                rl_background.setVisibility(View.GONE);

                bottomDown = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bottom_down);
                ll_cancel.startAnimation(bottomDown);
                ll_cancel.setVisibility(View.INVISIBLE);
                break;
        }
    }

    /**
     * The static reference is set before the views are found, so showSelection can reach this
     * screen as soon as the slots exist.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(mLayoutId);
        setActivity(this);

        findViews();
        initViews();
    }

    /**
     * Managed dialog: showDialog(0) calls this only the first time and reuses the dialog later, so
     * the listeners and the confirmation are built once.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case 0: // we set this to 0
                pDialog = new ProgressDialog(this);
                // Range 0 to 100, fed in percent by DownloadCollageOverlay.onProgressUpdate.
                pDialog.setIndeterminate(false);
                pDialog.setMax(100);
                pDialog.setProgress(0);
                pDialog.setMessage("Downloading locket frames. Please wait...");
                pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                pDialog.setCancelable(false);
                builder = new AlertDialog.Builder(this);
                builder.setCancelable(true);
                builder.setMessage(getResources().getString(R.string.cancel_download_msg))
                        .setPositiveButton(getResources().getString(R.string.yes),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                                        int id) {
                                        canceledDownload();
                                        dialog.dismiss();
                                    }
                                })
                        .setNegativeButton(getResources().getString(R.string.no),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                }).setIcon(android.R.drawable.ic_dialog_alert);
                alertDialog = builder.create();
                DialogKeyListener listener = new DialogKeyListener();
                pDialog.setOnKeyListener(listener);
                if (!isFinishing()) {
                    pDialog.show();
                }
                // Any dismissal of the progress dialog stops the download task and clears the
                // field, so unzip() will not act on it.
                pDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        try {
                            if (downloadCollageOverlayTask != null) {
                                downloadCollageOverlayTask.cancel(true);
                                downloadCollageOverlayTask = null;
                            }

                            if (!isFinishing() && alertDialog != null && alertDialog.isShowing()) {
                                alertDialog.dismiss();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                return pDialog;
            default:
                return null;
        }
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A granted save request goes on with the save; either storage permission is enough.
        if (requestCode == 0) {
            // Any one granted entry is enough to go on.
            for (int grantResult : grantResults) {
                if (grantResult == PackageManager.PERMISSION_GRANTED) {
                    openSaveImage();
                    return;
                }
            }
        }
    }

    /**
     * Turns the save button back on, for instance on returning from StickerActivity.
     */
    @Override
    protected void onResume() {
        super.onResume();
        iv_save.setEnabled(true);
    }


    /**
     * Called from DownloadCollageOverlay.onPostExecute. The spinner it shows is dismissed by
     * UnZipTask.onPostExecute.
     */
    public void unzip() {
        dialog = new ProgressDialog(this);
        dialog.setMessage("Please Wait unzipping files...");
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setCancelable(false);
        if (!isFinishing()) {
            dialog.show();
        }

        // Extraction starts only while the download task is still held and not cancelled.
        if (downloadCollageOverlayTask != null && !downloadCollageOverlayTask.isCancelled()) {
            try {

                new UnZipTask().execute(mDirAppCacheZIPPath.getAbsolutePath(), getExternalCacheDir().toString());

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    private class UnZipTask extends AsyncTask<String, Void, Boolean> {
        /**
         * The separator is added so that "/a/b" does not also accept "/a/bc/x"; canonical paths
         * resolve ".." and links before comparing.
         */
        private boolean isInsideFolder(File folder, File file) throws IOException {
            String base = folder.getCanonicalPath();
            if (!base.endsWith(File.separator)) {
                base = base + File.separator;
            }
            return file.getCanonicalPath().startsWith(base);
        }

        /**
         * Extracts every entry of the zip at path into folder, each under its name with a "."
         * prefix. An entry whose resolved path leaves the folder is skipped.
         */
        private boolean unpackZip(String path, File folder) {
            Log.e("unpackZip: ", "path + zipname ==> " + path);
            InputStream is = null;
            ZipInputStream zis = null;
            FileOutputStream fout = null;
            try {
                String filename;
                is = new FileInputStream(path);
                zis = new ZipInputStream(new BufferedInputStream(is));
                ZipEntry ze;
                byte[] buffer = new byte[1024];
                int count;
                if (!folder.exists()) {
                    folder.mkdirs();
                }
                while ((ze = zis.getNextEntry()) != null) {
                    filename = ze.getName();
                    // An entry "x.png" becomes ".x.png" in folder. Writing replaces any file of
                    // the same name.
                    File unzipFile = new File(folder + "/." + filename);
                    if (!isInsideFolder(folder, unzipFile)) {
                        zis.closeEntry();
                        continue;
                    }
                    fout = new FileOutputStream(unzipFile);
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
            } finally {
                Share.closeQuietly(fout);
                // Closing the ZipInputStream also closes the streams it wraps; if it was never
                // created, the file stream is closed instead.
                Share.closeQuietly(zis != null ? zis : is);
            }
            return true;
        }

        @Override
        protected Boolean doInBackground(String... params) {
            // Thumbnails go first.
            boolean unpacked = unpackZip(mDirAppCacheThumbZIPPath.getAbsolutePath(), new File(mDirOverlayThumbPath));
            // The main zip is unpacked even when the thumbnails failed, because the call is on the
            // left of &&; the result is true only if both unpacks succeeded.
            unpacked = unpackZip(mDirAppCacheZIPPath.getAbsolutePath(), mDirAppCachePath) && unpacked;
            return unpacked;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // The finished download task is cancelled and set to null, then the tiles are added on
            // success; failure goes to failedDownload.
            dialog.dismiss();
            try {
                if (downloadCollageOverlayTask != null && !downloadCollageOverlayTask.isCancelled()) {
                    downloadCollageOverlayTask.cancel(true);
                    downloadCollageOverlayTask = null;
                }
                if (result)
                    new AddDownloadedCollageOverlays().execute();
                else
                    failedDownload();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Fetches the thumbnail zip with no progress or cancel checks; errors are only logged, and
     * UnZipTask then works on whatever is on disk.
     */
    private class DownloadCollageOverlayThumb extends AsyncTask<String, String, String> {
        long totalBytes = 0;
        int bytesRead;

        @Override
        protected String doInBackground(String... strings) {
            // Share.API_URL plus the file name, with spaces turned into %20.
            String string_url = Share.API_URL + "collage_overlay_thumb.zip";
            try {
                string_url = string_url.replaceAll(" ", "%20");
                URL url1 = new URL(string_url);
                HttpURLConnection connection = (HttpURLConnection) url1.openConnection();
                connection.setRequestMethod("GET");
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
    }

    /**
     * Fetches the overlay zip with progress in pDialog. failed tells onPostExecute whether to go
     * on to unzip or report failure.
     */
    private class DownloadCollageOverlay extends AsyncTask<String, String, String> {
        long totalBytes = 0;
        int bytesRead;
        boolean failed = false;

        @Override
        protected String doInBackground(String... strings) {
            String string_url = Share.API_URL + "collage_overlay.zip";
            HttpURLConnection connection = null;
            InputStream in = null;
            OutputStream out = null;
            try {
                string_url = string_url.replaceAll(" ", "%20");
                URL url1 = new URL(string_url);
                connection = (HttpURLConnection) url1.openConnection();
                connection.setRequestMethod("GET");
                // The reported length of the body, used as the denominator of the percentage.
                int lengthf = connection.getContentLength();
                connection.connect();

                in = new BufferedInputStream(url1.openStream(), 8192);
                File file = new File(mDirAppCachePath.getAbsolutePath());
                if (!file.exists())
                    file.mkdirs();
                file = new File(mDirAppCacheZIPPath.getAbsolutePath());
                if (!file.exists())
                    file.createNewFile();

                out = new FileOutputStream(file);
                byte data[] = new byte[1024];
                // Cancellation is checked before each read, so a cancel stops the copy within one
                // chunk.
                while (!isCancelled() && (bytesRead = in.read(data)) != -1) {
                    totalBytes += bytesRead;
                    // The product is taken in long, so it cannot overflow int. Example: 512000 of
                    // 1024000 bytes gives 51200000 / 1024000 = 50.
                    publishProgress("" + (int) ((totalBytes * 100) / lengthf));
                    out.write(data, 0, bytesRead);
                }
                out.flush();
                out.close();
                in.close();

                // AsyncTask.execute must be called on the main thread. Tasks run one after
                // another, so the thumbnails are written before the unzip task starts.
                if (!isCancelled()) runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        new DownloadCollageOverlayThumb().execute();
                    }
                });
                failed = false;
            } catch (Exception e) {
                e.printStackTrace();
                failed = true;
            } finally {
                Share.closeQuietly(out);
                Share.closeQuietly(in);
                if (connection != null) {
                    connection.disconnect();
                }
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
            try {
                dismissDialog(0);
                pDialog.setProgress(0);
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                if (!failed && downloadCollageOverlayTask != null && !downloadCollageOverlayTask.isCancelled()) {
                    unzip();
                } else {
                    failedDownload();
                }
            } catch (Exception e) {
                e.printStackTrace();
                failedDownload();
            }
        }

        @Override
        protected void onProgressUpdate(String... progress) {
            // Runs on the main thread with the percentage string sent by publishProgress.
            pDialog.setProgress(Integer.parseInt(progress[0]));
        }
    }

    /**
     * Appends one tile per downloaded overlay to mLstCollageOverlayViews, then reopens the overlay
     * row. Views are inflated here in the background and set up through posts to the main thread.
     */
    class AddDownloadedCollageOverlays extends AsyncTask<Void, Void, Void> {
        // The click handler OverlayTileClick reads the activity through this field and the sorted
        // files through thumb_files and frames_files.
        @SuppressWarnings("unchecked")
        final A activity = (A) CollageEditorActivity.this;
        File[] thumbSource;
        File[] thumb_files;
        File[] frameSource;
        File[] frames_files;

        /**
         * Write position into the file arrays; non-null entries are packed to the front.
         */
        int fileIndex = 0;

        private AddDownloadedCollageOverlays() {
        }

        // Names start with a dot (hidden files), so sorting skips the first character
        private void sortArray(File[] fName) {
            Arrays.sort(fName, new Comparator<File>() {
                @Override
                public int compare(File o1, File o2) {
                    return o1.getName().substring(1).compareTo(o2.getName().substring(1));
                }
            });
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // While the flag is unset, the row still ends with the "more" tile at index
            // mOfflineCollageOverlay, which the downloaded rows replace.
            if (!SharedPrefs.getBoolean(getApplicationContext(), "is_col_overlay_download"))
                mLstCollageOverlayViews.remove(mOfflineCollageOverlay);

            try {
                // setThumb also saves the download flag from the thumbnail count.
                thumbSource = setThumb();

                // The array has a fixed size of mOnlineCollageOverlay.
                thumb_files = new File[mOnlineCollageOverlay];
                for (int i = 0; i < thumbSource.length; i++) {
                    if (thumbSource[i] != null) {
                        thumb_files[fileIndex] = thumbSource[i];
                        fileIndex++;
                    }
                }
                // fileIndex is shared with the frame pass below.
                fileIndex = 0;
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
                System.gc();
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                // setData saves the flag again, this time from the overlay count.
                frameSource = setData();

                frames_files = new File[mOnlineCollageOverlay];
                for (int i = 0; i < frameSource.length; i++) {
                    if (frameSource[i] != null) {
                        frames_files[fileIndex] = frameSource[i];
                        fileIndex++;
                    }
                }
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
                System.gc();
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                // Both arrays get the same name order.
                sortArray(thumb_files);
                sortArray(frames_files);
                // Row positions continue after the offline entries.
                int total_frames = mOfflineCollageOverlay + thumb_files.length;
                for (int i = mOfflineCollageOverlay; i < total_frames; i++) {
                    final View rowView = getLayoutInflater().inflate(R.layout.row_main, null, false);
                    // A one-element array lets the posted runnables share the view found by the
                    // first one.
                    final SelectableRoundedImageView[] itemHolder = new SelectableRoundedImageView[1];

                    // Posts from a background thread run in the order they are posted, so this
                    // first runnable fills itemHolder[0] before the next two read it.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            itemHolder[0] = rowView.findViewById(R.id.iv_item);
                            itemHolder[0].setScaleType(ImageView.ScaleType.FIT_XY);
                            rowView.findViewById(R.id.iv_bg).setVisibility(View.GONE);
                            SelectableRoundedImageView iv_border = rowView.findViewById(R.id.iv_border);
                            iv_border.setBackgroundResource(R.drawable.frame_border);
                        }
                    });

                    // Decoded here off the main thread; createFromPath returns null for a file it
                    // cannot decode.
                    final Drawable drawable = Drawable.createFromPath(thumb_files[i - mOfflineCollageOverlay].getAbsolutePath());
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            itemHolder[0].setBackground(drawable);
                        }
                    });
                    // finalI is the index among downloaded overlays, which the click handler loads;
                    // finalI1 is the absolute row position.
                    final int finalI = i - mOfflineCollageOverlay;
                    final int finalI1 = i;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Already on the main thread, so this runOnUiThread runs the binder at
                            // once.
                            runOnUiThread(new OverlayTileBinder(AddDownloadedCollageOverlays.this, itemHolder, finalI, finalI1));

                            if (Build.VERSION.SDK_INT >= 21) {
                                itemHolder[0].setTransitionName("frameImage" + finalI1);
                            }
                        }
                    });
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
            // reopens the row: setCollageOverlayThumbRow now finds the cached views and attaches
            // them, the downloaded tiles included.
            super.onPostExecute(aVoid);
            if (!isFinishing())
                if (frames_progress != null && frames_progress.isShowing()) {
                    frames_progress.dismiss();
                }
            iv_menu_collage_overlay.performClick();
        }

        @Override
        protected void onPreExecute() {
            // Puts the screen back in menu state, with both rows hidden, while the tiles are
            // built.
            super.onPreExecute();
            ll_menu.setVisibility(View.VISIBLE);
            rl_background.setVisibility(View.GONE);
            ll_cancel.setVisibility(View.INVISIBLE);
            hideBottomSubMenu();
        }
    }

    /**
     * Writes mSaveBmp as PNG to the app-private file named by filename, frees it and opens the
     * saved image in StickerActivity.
     */
    public class SaveHighQualityImage extends AsyncTask<Void, Void, Void> {
        FileOutputStream outputStream = null;
        boolean saved = false;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            saveDialog = Share.showProgress(CollageEditorActivity.this, "");
            if (!isFinishing()) {
                saveDialog.show();
            }
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // MODE_PRIVATE replaces any earlier file of the same name in the app's files
                // folder.
                outputStream = openFileOutput(filename, Context.MODE_PRIVATE);
                boolean written = mSaveBmp.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
                outputStream.close();
                // compress returns false if the bitmap could not be written, and then
                // StickerActivity is not opened.
                saved = written;
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Recycled whether or not the write worked, so each save renders a new bitmap.
            freeBitmapMemory(mSaveBmp);
            System.gc();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (!isFinishing())
                if (saveDialog.isShowing())
                    saveDialog.dismiss();
            // On failure the button is enabled again here, since onResume will not run.
            if (saved) {
                viewSaveImage();
            } else {
                iv_save.setEnabled(true);
                Toast.makeText(getApplicationContext(), "Unable to save image", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Decodes the picked photos off the main thread, then shows the first frame once all are
     * ready.
     */
    private class initComponents extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            CollageEditorActivity.this.progress = Share.showProgress(CollageEditorActivity.this, "");
            if (!CollageEditorActivity.this.isFinishing()) {
                CollageEditorActivity.this.progress.show();
            }
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // The picked paths, one per slot in slot order.
                for (int i = 0; i < Share.selected_image_list.size(); i++) {
                    // An exception ends the loop: bitmaps already decoded are kept and the
                    // remaining slots stay empty.
                    Bitmap bmOut = Share.CompressBitmap(Share.decodeFile(new File(Share.selected_image_list.get(i))));
                    CollageEditorActivity.this.mLstSelectedBitmap.add(bmOut);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } catch (OutOfMemoryError e2) {
                e2.printStackTrace();
                System.gc();
            }
            System.gc();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // The shared path list is emptied once its bitmaps are loaded, so a later screen does
            // not load the same paths again.
            Share.selected_image_list.clear();
            Share.selected_image_list = new ArrayList<>();
            // Runs on the main thread after decoding, since setSubFrame reads mLstSelectedBitmap.
            CollageEditorActivity.this.startMasking();
            if (!CollageEditorActivity.this.isFinishing() && CollageEditorActivity.this.progress != null && CollageEditorActivity.this.progress.isShowing()) {
                CollageEditorActivity.this.progress.dismiss();
            }
        }
    }

    /**
     * Builds the overlay tiles; when the downloaded files are complete, it hands over to
     * AddDownloadedCollageOverlays instead of showing the row itself.
     */
    private class setCollageOverlayRowThumb extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            frames_progress = Share.showProgress(CollageEditorActivity.this, "");
            if (!CollageEditorActivity.this.isFinishing()) {
                frames_progress.show();
            }
        }

        @Override
        protected Void doInBackground(Void... params) {
            int i = 0;
            try {
                // Once the overlays are downloaded, the "more" tile is left out and
                // AddDownloadedCollageOverlays appends the downloaded ones.
                if (SharedPrefs.getBoolean(getApplicationContext(), "is_col_overlay_download") && isAllFileAvailable()) {
                    // Example with 6 entries: labels 0 to 5, with no "more" tile.
                    while (i < mCollageOverlay.length) {
                        CollageEditorActivity.this.row_col_overlay(i);
                        i++;
                    }
                } else {
                    // Example with 6 entries: labels 0 to 6, where 6 is the "more" tile.
                    while (i <= mCollageOverlay.length) {
                        CollageEditorActivity.this.row_col_overlay(i);
                        i++;
                    }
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
                // Here frames_progress stays open; AddDownloadedCollageOverlays dismisses it and
                // reopens the row.
                if (SharedPrefs.getBoolean(getApplicationContext(), "is_col_overlay_download") && isAllFileAvailable()) {
                    new AddDownloadedCollageOverlays().execute();
                    return;
                }
                ll_row_collage_overlay.removeAllViews();
                showCollageOverlayRow();
                for (int i = 0; i < CollageEditorActivity.this.mLstCollageOverlayViews.size(); i++) {
                    CollageEditorActivity.this.RemoveParent((View) CollageEditorActivity.this.mLstCollageOverlayViews.get(i));
                    ll_row_collage_overlay.addView((View) CollageEditorActivity.this.mLstCollageOverlayViews.get(i));
                }
                if (!CollageEditorActivity.this.isFinishing() && frames_progress != null && frames_progress.isShowing()) {
                    frames_progress.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds one tile per frame in the background, then attaches them all and opens the row.
     */
    private class setFramesRowThumb extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            CollageEditorActivity.this.frames_progress = Share.showProgress(CollageEditorActivity.this, "");
            if (!CollageEditorActivity.this.isFinishing()) {
                CollageEditorActivity.this.frames_progress.show();
            }
        }

        @Override
        protected Void doInBackground(Void... params) {
            int i = 0;
            try {
                while (i < CollageEditorActivity.this.mframes.length) {
                    CollageEditorActivity.this.row_frames(i);
                    i++;
                }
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
                CollageEditorActivity.this.ll_row_frame.removeAllViews();
                CollageEditorActivity.this.showFramesViewRow();
                for (int i = 0; i < CollageEditorActivity.this.mLstFrameViews.size(); i++) {
                    CollageEditorActivity.this.RemoveParent((View) CollageEditorActivity.this.mLstFrameViews.get(i));
                    CollageEditorActivity.this.ll_row_frame.addView((View) CollageEditorActivity.this.mLstFrameViews.get(i));
                }
                if (!CollageEditorActivity.this.isFinishing() && CollageEditorActivity.this.frames_progress != null && CollageEditorActivity.this.frames_progress.isShowing()) {
                    CollageEditorActivity.this.frames_progress.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Attaches the click handler on the main thread. position is the index among downloaded
     * overlays, index the absolute row position, and task gives access to the editor and the
     * sorted file arrays.
     */
    class OverlayTileBinder implements Runnable {
        final AddDownloadedCollageOverlays task;
        final SelectableRoundedImageView[] image;
        final int position;
        final int index;

        OverlayTileBinder(AddDownloadedCollageOverlays task, SelectableRoundedImageView[] image, int position, int index) {
            this.task = task;
            this.image = image;
            this.position = position;
            this.index = index;
        }

        @Override
        public void run() {
            // The handler is attached only to image[0]. The constructor copies both indices, so
            // the handler uses the values it was built with.
            this.image[0].setOnClickListener(new OverlayTileClick(this));
        }
    }

    /**
     * Handles a tap on a downloaded overlay tile: marks the tile, shows the overlay image of the
     * same name and records the choice.
     */
    class OverlayTileClick implements View.OnClickListener {
        final OverlayTileBinder binder;

        OverlayTileClick(OverlayTileBinder binder) {
            this.binder = binder;
        }

        @Override
        public void onClick(View v) {
            A collageEditorActivity;
            int finalI;
            // With the flag set, the mark goes to position + mOfflineCollageOverlay, e.g. 6 + 2 =
            // 8, the tile's own row index.
            if (SharedPrefs.getBoolean(binder.task.activity.getApplicationContext(), "is_col_overlay_download")) {
                collageEditorActivity = binder.task.activity;
                finalI = binder.position + collageEditorActivity.mOfflineCollageOverlay;
                collageEditorActivity.SetCollageOverlaySelection(finalI);
            } else if (binder.position != binder.task.activity.mCollageOverlay.length) {
                collageEditorActivity = binder.task.activity;
                finalI = binder.position;
                collageEditorActivity.SetCollageOverlaySelection(finalI);
            }
            Log.e("Download Col Overlay", "AddDownloadedCollageOverlays click pos" + binder.position);
            Log.e("Download Col Overlay", "AddDownloadedCollageOverlays frames_files[finalI]" + binder.task.frames_files[binder.position]);
            // position must be a valid index into frames_files. A null entry leaves the overlay
            // view and mSelectedCollageOverlay unchanged.
            if (binder.task.frames_files[binder.position] != null) {
                String fileName;
                String substring;
                // The overlay view is hidden only when position plus mCollageOverlay.length is zero.
                if ((binder.position + binder.task.activity.mCollageOverlay.length) == 0) {
                    binder.task.activity.iv_collage_overlay.setVisibility(View.INVISIBLE);
                } else {
                    binder.task.activity.iv_collage_overlay.setVisibility(View.VISIBLE);
                }
                Log.e("onClick: ", "online selected frame ==> " + (binder.position + binder.task.activity.mCollageOverlay.length));
                // index - mOfflineCollageOverlay equals position, so the tapped tile's thumbnail
                // supplies the name.
                fileName = binder.task.thumb_files[binder.index - binder.task.activity.mOfflineCollageOverlay].getName();
                Log.e("onClick: ", "fileName ==> " + fileName);
                // Drops the leading dot and cuts at ".png": ".x.png" gives "x".
                substring = fileName.substring(1).split(".png")[0];
                Log.e("onClick: ", "substring ==> " + substring);
                // Loads the full overlay ".x.png" from .collage, the file extracted from the main
                // zip under the thumbnail's name.
                binder.task.activity.iv_collage_overlay.setImageURI(Uri.fromFile(new File(binder.task.activity.mDirAppCachePath + "/." + substring + ".png")));
                // This is static, so every instance sees it. With mCollageOverlay.length 5 and
                // position 2, it stores 6.
                CollageEditorActivity.mSelectedCollageOverlay = binder.position + (binder.task.activity.mCollageOverlay.length - 1);
            }
        }
    }
}
