package com.zenroro.locket.photo.frame.couple.activity.photoCollage;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import androidx.appcompat.app.AppCompatActivity;
import com.zenroro.locket.photo.frame.couple.R;
import com.zenroro.locket.photo.frame.couple.activity.SymbolActivity;
import com.zenroro.locket.photo.frame.couple.common.NetworkManager;
import com.zenroro.locket.photo.frame.couple.common.Share;
import com.zenroro.locket.photo.frame.couple.common.SharedPrefs;
import com.zenroro.locket.photo.frame.couple.custom.SelectableRoundedImageView;
import com.zenroro.locket.photo.frame.couple.widget.CollageImageView;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.HashMap;

import jp.co.cyberagent.android.gpuimage.GPUImage;

public class SetupFourCollageActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * These fields are static, so they are shared by every instance of this activity and outlive
     * any single one.
     */
    public static String selected_subframe_tag = "";
    private static int mSelectedCollage = 4;
    private static ArrayList<Integer> mLstSelectedEffect = new ArrayList<>();
    static int mSelectedCollageOverlay = 0;
    public static Activity mActivity;
    private static LinearLayout ll_row_overlay;
    private static ArrayList<Integer> mLstSelectedOverlay = new ArrayList<>();
    private static ArrayList<Integer> mLstSelectedZoom = new ArrayList<>();
    private static ArrayList<Integer> mLstSelectedOverlayOpacity = new ArrayList<>();
    private static ImageView iv_cancel;
    private static boolean isOverlayApplied = false;
    private ArrayList<Bitmap> mLstTempImage = new ArrayList<>();
    private ArrayList<Bitmap> mLstFinalImage = new ArrayList<>();
    private ArrayList<Bitmap> mLstCompressedBitmap = new ArrayList<>();
    private ArrayList<GPUImage> mLstGPUEffectImage = new ArrayList<>();
    public Integer[] mframes = {R.drawable.ic_collage4_1, R.drawable.ic_collage4_2,
            R.drawable.ic_collage4_3, R.drawable.ic_collage4_4, R.drawable.ic_collage4_5,
            R.drawable.ic_collage4_6, R.drawable.ic_collage4_7,};
    File mDirAppCachePath;
    private String isFrom = "";
    private ArrayList<Bitmap> mLstSelectedBitmap = new ArrayList<>();
    private boolean isOpenPermissionDial = false;
    private Integer[] moverlay;
    Integer[] mCollageOverlay;

    ImageView iv_collage_overlay;
    int mOfflineCollageOverlay;
    private String[] mStickersTitle;
    private ArrayList<View> mLstFrameViews;
    private ArrayList<View> mLstOverlayViews;
    private ArrayList<View> mLstCollageOverlayViews;
    private DownloadCollageOverlay downloadCollageOverlayTask;

    private void invalidateAllView() {
        for (int frame = 1; frame <= mframes.length; frame++) {
            for (int collage = 1; collage <= mSelectedCollage; collage++) {
                // View ids follow "iv_heart_<frame>_<cell>"; 7 frames and 4 cells means 28
                // lookups, each of which must exist.
                String image = "iv_heart_" + frame + "_" + collage;
                ImageView imageView1 = getSubFrameImage(image);
                imageView1.invalidate();
            }
        }
    }

    private boolean isAllFileAvailable() {
        // Empty arrays stand in for a missing folder, so it counts as zero files rather than
        // leaving the arrays null.
        File files[] = new File[0];
        File files1[] = new File[0];

        try {
            File path = new File(mDirOverlayThumbPath);

            if (path.exists()) {
                files = path.listFiles(new FilenameFilter() {
                    @Override
                    public boolean accept(File dir, String filename) {
                        return ((filename.endsWith(".jpg")) || (filename.endsWith(".jpeg")) || (filename.endsWith(".png")));
                    }
                });
            }

            Log.e("TAG", "all Thumb file size:==>" + files.length);

            path = mDirAppCachePath;
            if (path.exists()) {
                files1 = path.listFiles(new FilenameFilter() {
                    @Override
                    public boolean accept(File dir, String filename) {
                        return ((filename.endsWith(".jpg")) || (filename.endsWith(".jpeg")) || (filename.endsWith(".png")));
                    }
                });
            }
            Log.e("TAG", "all file size:==>" + files1.length);

            // True only when the thumbnail folder and the cache folder each hold exactly
            // mOnlineCollageOverlay .jpg, .jpeg or .png files; one file more or less in either
            // folder gives false.
            return files != null && files.length == mOnlineCollageOverlay && files1 != null && files1.length == mOnlineCollageOverlay;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private boolean isSelectFirstImage() {
        // getIdentifier returns 0 when no id has this name, as with the empty tag left by
        // removeSelection.
        int fResId = getResources().getIdentifier(selected_subframe_tag, "id", getPackageName());
        if (fResId != 0) {
            ImageView temp = findViewById(fResId);
            if (temp != null) {
                // Only the final character of the tag is compared, so any tag ending in "1" counts
                // as the first image.
                String selID = selected_subframe_tag.substring(selected_subframe_tag.length() - 1);
                if (selID.equals("1")) {
                    return true;
                } else if (selID.equals("2")) {
                    return false;
                } else {
                    return false;
                }
            }
        }
        return false;
    }

    private float oldDist;
    private float newDist;
    private float minScale;
    private float maxScale;
    private float currentScale;
    private float mCurrentMidX, mCurrentMidY;
    private int mOldZoomProgress;
    private String mDirOverlayThumbPath;
    private int mOnlineCollageOverlay;
    private HashMap<Integer, ArrayList<View>> mapViewEffects;

    private void rowOverlay(final int position) {

        final int overlayId = moverlay[position].intValue();
        View view = getLayoutInflater().inflate(R.layout.row_main, null, false);

        try {
            SelectableRoundedImageView iv_item = view.findViewById(R.id.iv_item);
            iv_item.setScaleType(ImageView.ScaleType.FIT_XY);

            SelectableRoundedImageView iv_bg = view.findViewById(R.id.iv_bg);
            SelectableRoundedImageView iv_border = view.findViewById(R.id.iv_border);

            // Tile 0 starts highlighted and has its iv_bg hidden.
            if (position == 0) {
                iv_border.setBackgroundResource(R.drawable.selected_item_border);
                iv_bg.setVisibility(View.GONE);
            } else {
                iv_border.setBackgroundResource(R.drawable.frame_border);
            }

            // An id of 0 leaves the tile without a background.
            if (overlayId != 0) {
                Bitmap bitmap = BitmapFactory.decodeResource(getResources(), overlayId);
                // Thumbnails are scaled to 140x140. PNG is lossless, so the quality of 50 has no
                // effect, and the re-decode gives a new bitmap built from the PNG bytes.
                bitmap = Bitmap.createScaledBitmap(bitmap, 140, 140, true);
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.PNG, 50, bos);
                byte[] bb = bos.toByteArray();
                bitmap = BitmapFactory.decodeStream(new ByteArrayInputStream(bb));

                iv_item.setBackground(new BitmapDrawable(getResources(), bitmap));
            }

            iv_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The highlight moves only when canSelectPhoto allows it, but the overlay
                    // bookkeeping below runs either way.
                    if (canSelectPhoto()) {
                        for (int k = 0; k < ll_row_overlay.getChildCount(); k++) {
                            View child = ll_row_overlay.getChildAt(k);
                            SelectableRoundedImageView iv_border = child.findViewById(R.id.iv_border);
                            if (position == k) {
                                iv_border.setBackgroundResource(R.drawable.selected_item_border);
                            } else {
                                iv_border.setBackgroundResource(R.drawable.frame_border);
                            }
                        }
                    }

                    Log.e("overlay", "click ==> " + position);

                    // getSelectedImage is 1-based and the per-cell lists are 0-based.
                    int selectedIndex = getSelectedImage() - 1;
                    mLstSelectedOverlay.set(selectedIndex, position);
                    int fSelectedImage = getSelectedImage();

                    // isOverlayApplied is static and is never reset to false here. The first pick
                    // of an overlay on a cell with an effect puts the temp bitmap back into the
                    // final list.
                    if (!isOverlayApplied) {

                        int effectId = mLstSelectedEffect.get(selectedIndex);
                        if (effectId > 0) {
                            mLstFinalImage.set(selectedIndex, mLstTempImage.get(selectedIndex));
                            isOverlayApplied = true;
                        }

                    } else {
                        isOverlayApplied = true;
                    }
                    int opacity = mLstSelectedOverlayOpacity.get(selectedIndex);

                    // Overlay 0 means none and turns opacity off; any other overlay resets that
                    // cell's opacity to 90.
                    if (position == 0) {
                        setOverlayOpacityEnabled(false);
                    } else {
                        mLstSelectedOverlayOpacity.set(selectedIndex, 90);
                        setOverlayOpacityEnabled(true);
                    }

                    // MakingOverlay starts only after the overlay, final image and opacity for the
                    // cell have been recorded.
                    new MakingOverlay().execute("");
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            System.gc();
        }
        mLstOverlayViews.add(view);

        System.gc();

    }

    private void row_col_overlay(final int position) {
        View view = getLayoutInflater().inflate(R.layout.row_main, null, false);
        try {
            SelectableRoundedImageView iv_item = view.findViewById(R.id.iv_item);
            iv_item.setScaleType(ImageView.ScaleType.FIT_XY);

            SelectableRoundedImageView iv_bg = view.findViewById(R.id.iv_bg);
            SelectableRoundedImageView iv_border = view.findViewById(R.id.iv_border);

            if (position == 0) {
                iv_border.setBackgroundResource(R.drawable.selected_item_border);
            } else {
                iv_border.setBackgroundResource(R.drawable.frame_border);
            }

            // One tile past the bundled overlays is the extra tile; it shows ic_more_frame until
            // the download flag is set, and the flag is saved here once every file is already on
            // disk.
            if (position == mCollageOverlay.length) {
                boolean isDownloadAvailable = SharedPrefs.getBoolean(getApplicationContext(), "is_col_overlay_download");
                if (!isDownloadAvailable) {
                    if (!isAllFileAvailable()) {
                        Log.e("row_frames: ", " --> !isAllFileAvailable");

                        iv_item.setBackground(getResources().getDrawable(R.drawable.ic_more_frame));
                        iv_bg.setVisibility(View.GONE);
                    } else {
                        SharedPrefs.savePref(getApplicationContext(), "is_col_overlay_download", true);
                    }
                }
            } else if (mCollageOverlay[position] != null) {
                Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
                        mCollageOverlay[position].intValue());
                bitmap = Bitmap.createScaledBitmap(bitmap, 140, 140, true);
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.PNG, 50, bos);
                byte[] bb = bos.toByteArray();
                bitmap = BitmapFactory.decodeStream(new ByteArrayInputStream(bb));
                iv_item.setBackground(new BitmapDrawable(getResources(), bitmap));
            }
            System.gc();
            iv_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Log.e("row_frames : ", "onClick IS_COL_OVERLAY_DOWNLOAD --> "
                            + SharedPrefs.getBoolean(getApplicationContext(), "is_col_overlay_download"));

                    // Bundled tiles always move the highlight; the extra tile does so only after
                    // the download flag is set.
                    if (SharedPrefs.getBoolean(getApplicationContext(), "is_col_overlay_download") || (position != mCollageOverlay.length)) {
                        SetCollageOverlaySelection(position);
                    }

                    Log.e("click", "click pos" + position);

                    if (!SharedPrefs.getBoolean(getApplicationContext(), "is_col_overlay_download")) {
                        // The download tile is the one at mOfflineCollageOverlay; it is the extra
                        // tile only while that field equals mCollageOverlay.length.
                        if (position == mOfflineCollageOverlay) {
                            if (checkAndRequestPermissions(0)) {
                                if (NetworkManager.isInternetConnected(getApplicationContext())) {
                                    isFrom = "";
                                    // The cancel click runs before the download task starts.
                                    iv_cancel.performClick();
                                    downloadCollageOverlayTask = new DownloadCollageOverlay();
                                    downloadCollageOverlayTask.execute();
                                } else {
                                    Share.showAlert(mActivity, getString(R.string.app_name),
                                            getString(R.string.interner_error));
                                }
                            }
                        } else {
                            if (mCollageOverlay[position] != null) {
                                if (position == 0) {
                                    iv_collage_overlay.setVisibility(View.INVISIBLE);
                                } else {
                                    iv_collage_overlay.setVisibility(View.VISIBLE);
                                }
                                iv_collage_overlay.setImageResource(mCollageOverlay[position].intValue());
                                // Stored 1-based, so tile 0, which hides the overlay, is saved as
                                // 1.
                                mSelectedCollageOverlay = position + 1;
                            } else {
                                return;
                            }
                        }
                    } else {
                        if (mCollageOverlay[position] != null) {
                            if (position == 0) {
                                iv_collage_overlay.setVisibility(View.INVISIBLE);
                            } else {
                                iv_collage_overlay.setVisibility(View.VISIBLE);
                            }
                            iv_collage_overlay.setImageResource(mCollageOverlay[position].intValue());
                            mSelectedCollageOverlay = position + 1;
                        } else {
                            return;
                        }
                    }
                }
            });
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        mLstCollageOverlayViews.add(view);
        System.gc();
    }

    private void row_frames(final int position) {
        View view = getLayoutInflater().inflate(R.layout.row_main, null, false);
        try {
            SelectableRoundedImageView iv_item = view.findViewById(R.id.iv_item);
            iv_item.setScaleType(ImageView.ScaleType.FIT_XY);

            SelectableRoundedImageView iv_bg = view.findViewById(R.id.iv_bg);
            SelectableRoundedImageView iv_border = view.findViewById(R.id.iv_border);

            if (position == 0) {
                iv_border.setBackgroundResource(R.drawable.selected_item_border);
            } else {
                iv_border.setBackgroundResource(R.drawable.frame_border);
            }

            iv_bg.setVisibility(View.GONE);

            if (mframes[position] != null) {
                Bitmap bitmap = BitmapFactory.decodeResource(getResources(), mframes[position].intValue());
                bitmap = Bitmap.createScaledBitmap(bitmap, 140, 140, true);
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.PNG, 50, bos);
                byte[] bb = bos.toByteArray();
                bitmap = BitmapFactory.decodeStream(new ByteArrayInputStream(bb));
                iv_item.setBackground(new BitmapDrawable(getResources(), bitmap));
            }
            System.gc();
            iv_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Log.e("click", "click pos" + position);

                    if (position != mframes.length) {
                        SetFrameSelection(position);
                    }
                    if (mframes[position] != null) {
                        // selectFrame takes a 1-based frame number.
                        selectFrame(position + 1);
                    }

                }
            });
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        mLstFrameViews.add(view);
        System.gc();
    }

    private void replaceImage() {
        // Only the first picked path is used. The list is cleared at the end even when it was
        // empty or the file could not be read.
        if (Share.selected_image_list.size() > 0) {

            File mFile = new File(Share.selected_image_list.get(0));

            int fSelectedImage = getSelectedImage();
            Log.e("onActivityResult: ", "fSelectedImage ==> " + fSelectedImage);
            // Each per-cell reset is skipped while its list is still empty.
            if (mLstSelectedZoom != null && mLstSelectedZoom.size() > 0) {
                mLstSelectedZoom.set(fSelectedImage - 1, 0);
            }
            if (mLstSelectedEffect != null && mLstSelectedEffect.size() > 0) {
                mLstSelectedEffect.set(fSelectedImage - 1, 0);
            }
            if (mLstSelectedOverlay != null && mLstSelectedOverlay.size() > 0) {
                mLstSelectedOverlay.set(fSelectedImage - 1, 0);
            }
            if (mapViewEffects != null && mapViewEffects.size() > 0) {
                // Unlike the lists, this map is keyed by the 1-based cell number.
                mapViewEffects.put(fSelectedImage, new ArrayList<View>());
            }

            Bitmap fCurrentBitmap;
            try {
                fCurrentBitmap = BitmapFactory.decodeStream(new FileInputStream(mFile));
                fCurrentBitmap = Share.CompressBitmap(fCurrentBitmap);
                Log.e("replaceImage: ", "fCurrentBitmap ==> " + fCurrentBitmap);
                // A null decode keeps the cell's previous bitmaps.
                if (fCurrentBitmap != null) {
                    mLstSelectedBitmap.set(fSelectedImage - 1, fCurrentBitmap);
                    ByteArrayOutputStream bos = new ByteArrayOutputStream();
                    fCurrentBitmap.compress(Bitmap.CompressFormat.PNG, 50, bos);
                    Bitmap bitmap = BitmapFactory.decodeStream(new ByteArrayInputStream(bos.toByteArray()));

                    // The temp and final lists share the same bitmap object; the compressed list
                    // gets the PNG round-trip copy.
                    mLstTempImage.set(fSelectedImage - 1, fCurrentBitmap);
                    mLstFinalImage.set(fSelectedImage - 1, fCurrentBitmap);
                    mLstCompressedBitmap.set(fSelectedImage - 1, bitmap);
                    if (mLstGPUEffectImage != null && mLstGPUEffectImage.size() > 0) {
                        GPUImage mGpuimage = mLstGPUEffectImage.get(fSelectedImage - 1);
                        mGpuimage.setImage(fCurrentBitmap);
                        mLstGPUEffectImage.set(fSelectedImage - 1, mGpuimage);
                    }
                }

                // Opacity is reset even after a null decode, but not when the file is missing.
                if (mLstSelectedOverlayOpacity != null && mLstSelectedOverlayOpacity.size() > 0) {
                    mLstSelectedOverlayOpacity.set(fSelectedImage - 1, 0);
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            // isFromPickup is cleared only when a path was present.
            Share.isFromPickup = false;
        }
        Share.selected_image_list.clear();

    }

    private void rescaleImage(int mNewZoomProgress, CollageImageView mSelectedImage,
                              float[] mMatrixZoomValues, Matrix mZoomMatrix) {

        float newScale;
        // A pinch spacing of 10 or less leaves the matrix, currentScale and mOldZoomProgress
        // untouched.
        if (newDist > 10f) {
            float tScale = newDist / oldDist;
            newScale = tScale;

            mZoomMatrix.getValues(mMatrixZoomValues);
            Log.e("onTouchEvent: ", "scale ==> " + newScale);
            // Only the upper bound clamps; at or below minScale the raw ratio is applied just as
            // in the middle branch.
            if ((currentScale * newScale) <= minScale) {
                mZoomMatrix.postScale(newScale, newScale, mCurrentMidX, mCurrentMidY);
            } else if ((currentScale * newScale) >= maxScale) {
                // Scales by just enough to land on maxScale, e.g. currentScale 2, maxScale 3,
                // ratio 2 gives a post-scale of 1.5.
                mZoomMatrix.postScale(maxScale / currentScale, maxScale / currentScale, mCurrentMidX,
                        mCurrentMidY);
            } else {
                mZoomMatrix.postScale(newScale, newScale, mCurrentMidX, mCurrentMidY);
            }

            mZoomMatrix.getValues(mMatrixZoomValues);
            currentScale = mMatrixZoomValues[Matrix.MSCALE_X];
            mOldZoomProgress = mNewZoomProgress;
            // This overwrites the matrix scale read two lines up, so currentScale ends as the
            // pinch ratio newDist / oldDist.
            currentScale = tScale;

            mSelectedImage.setCurrentImageMatrix(mZoomMatrix);
            mSelectedImage.setCurrentParams(tScale);
        }
    }

    private float oldSpacing() {
        // About 97.86, a fixed value that does not depend on any touch.
        return (float) Math.sqrt(9577.376f);
    }

    private float oldZoomInSpacing() {
        return (float) Math.sqrt(9577.376f);
    }


    private void redirectActivitySymbol(int position) {
        Intent mIntent = new Intent(mActivity, SymbolActivity.class);
        mIntent.putExtra("position", position);
        // position must be a valid index into mStickersTitle.
        mIntent.putExtra("symbol", mStickersTitle[position]);
        startActivity(mIntent);
        overridePendingTransition(R.anim.right_in, R.anim.left_out);
    }

    private void removeSelection() {
        // Clearing the tag makes isSelectFirstImage return false until a cell is chosen again.
        selected_subframe_tag = "";
        for (int i = 1; i <= mSelectedCollage; i++) {
            getSelectionFrame(i).setBackgroundResource(R.drawable.transparent_border);
        }
    }

    private void resetZoom() {
        if (mLstSelectedZoom != null) {
            mLstSelectedZoom.clear();
        }
        // Leaves one zero entry per cell, e.g. four for the four-photo collage.
        for (int i = 0; i < mSelectedCollage; i++) {
            mLstSelectedZoom.add(0);
        }
    }

    private void openCameraGallery() {
        // Nothing opens while the permission dialog flag is set.
        if (!isOpenPermissionDial) {
            Log.e("openCameraGallery: ", "checkAndRequestPermissions(1) ==> " + checkAndRequestPermissions(1));
            if (checkAndRequestPermissions(1)) {
                showCameraGalleryDialog();
            }
        }
    }

    private void openSaveImage() {
        if (!isOpenPermissionDial) {
            if (checkAndRequestPermissions(0)) {
                saveImage();
            }
        }
    }
}
