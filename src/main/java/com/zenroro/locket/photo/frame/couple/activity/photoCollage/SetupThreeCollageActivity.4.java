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
import java.util.ArrayList;
import java.util.HashMap;

import jp.co.cyberagent.android.gpuimage.GPUImage;

public class SetupThreeCollageActivity extends AppCompatActivity implements View.OnClickListener {

    public static Activity mActivity;
    private static boolean isOverlayApplied = false;
    private String isFrom = "";
    public static String selected_subframe_tag = "";
    private static ImageView iv_cancel;
    private static LinearLayout ll_row_overlay;
    /**
     * Number of photo slots. Per-slot lists are indexed from 0 to 2, while slot numbers run from 1
     * to 3.
     */
    private static int mSelectedCollage = 3;
    private ArrayList<Bitmap> mLstSelectedBitmap = new ArrayList<Bitmap>();
    private ArrayList<Bitmap> mLstTempImage = new ArrayList<Bitmap>();
    private ArrayList<Bitmap> mLstFinalImage = new ArrayList<Bitmap>();
    private ArrayList<Bitmap> mLstCompressedBitmap = new ArrayList<Bitmap>();
    /**
     * These lists are static, so their values survive across instances of this activity within the
     * process.
     */
    private static ArrayList<Integer> mLstSelectedEffect = new ArrayList<Integer>();
    private static ArrayList<Integer> mLstSelectedOverlay = new ArrayList<Integer>();
    private static ArrayList<Integer> mLstSelectedOverlayOpacity = new ArrayList<Integer>();
    private static ArrayList<Integer> mLstSelectedZoom = new ArrayList<Integer>();
    private ArrayList<View> mLstFrameViews;
    private HashMap<Integer, ArrayList<View>> mapViewEffects;
    private ArrayList<View> mLstOverlayViews;
    private ArrayList<View> mLstCollageOverlayViews;
    private boolean isOpenPermissionDial = false;
    private ArrayList<GPUImage> mLstGPUEffectImage = new ArrayList<GPUImage>();
    static int mSelectedCollageOverlay = 0;
    ImageView iv_collage_overlay;

    private float newDist, oldDist;
    private int mOldZoomProgress;

    //zoomTechnique
    private float minScale;
    private float maxScale;
    private float currentScale;
    private float mCurrentMidX;
    private float mCurrentMidY;

    private Integer[] mframes = {R.drawable.ic_collage3_1, R.drawable.ic_collage3_2, R.drawable.ic_collage3_3,
            R.drawable.ic_collage3_4, R.drawable.ic_collage3_5, R.drawable.ic_collage3_6, R.drawable.ic_collage3_7};
    private Integer[] moverlay;
    private String[] mStickersTitle;


    Integer[] mCollageOverlay;
    int mOfflineCollageOverlay;

    private DownloadCollageOverlay downloadCollageOverlayTask;

    /**
     * True only when the tag names an existing view id and ends in "1". An ending of "2", or any
     * other ending, gives false.
     */
    private boolean isSelectFirstImage() {
        String str = selected_subframe_tag;
        int resIdID = getResources().getIdentifier(str, "id", getPackageName());
        if (resIdID != 0) {
            final ImageView fCollageImage = findViewById(resIdID);
            if (fCollageImage != null) {
                final String str1 = selected_subframe_tag;
                str = str1.substring(str1.length() - 1);
                if (str.equals("1")) {
                    return true;
                } else if (str.equals("2")) {
                    return false;
                }
            }
        }
        return false;
    }

    private float oldSpacing() {
        // Fixed spacing of about 97.9 px, which does not depend on any touch points.
        return (float) Math.sqrt(9577.376f);
    }

    private float oldZoomInSpacing() {
        return (float) Math.sqrt(9577.376f);
    }

    private void openCameraGallery() {
        // Nothing happens while a permission dialog is open.
        if (isOpenPermissionDial == true) {
        } else {
            Log.e("openCameraGallery: ", "checkAndRequestPermissions(1) ==> " + checkAndRequestPermissions(1));
            if (!checkAndRequestPermissions(1))
                return;
            showCameraGalleryDialog();
        }
    }

    private void openSaveImage() {
        if (isOpenPermissionDial == true) {
        } else {
            if (!checkAndRequestPermissions(0))
                return;
            saveImage();
        }
    }

    private void rescaleImage(int paramProgress, final CollageImageView CollageImageView, final float[] values, final Matrix matrix) {
        // Pinches whose finger spacing is 10 px or less are ignored, so near-touching fingers
        // cannot produce a huge or unstable ratio.
        if (this.newDist <= 10.0F) {
            return;
        }
        // Ratio of the current to the starting finger spacing. For example, 150 / 100 = 1.5 grows
        // the image by half, and 50 / 100 = 0.5 halves it.
        float mNewZoomProgress = this.newDist / this.oldDist;
        matrix.getValues(values);
        Log.e("onTouchEvent: ", "scale ==> " + mNewZoomProgress);
        // At or below minScale the ratio is applied unchanged, the same as the middle branch.
        if (this.currentScale * mNewZoomProgress <= this.minScale) {
            matrix.postScale(mNewZoomProgress, mNewZoomProgress, this.mCurrentMidX, this.mCurrentMidY);
        } else if (this.currentScale * mNewZoomProgress >= this.maxScale) {
            // Clamps the zoom so the result lands exactly on maxScale. For example, at current 2,
            // max 3 and ratio 2, the post-scale is 3 / 2 = 1.5, giving 3.
            matrix.postScale(this.maxScale / this.currentScale, this.maxScale / this.currentScale, this.mCurrentMidX, this.mCurrentMidY);
        } else {
            matrix.postScale(mNewZoomProgress, mNewZoomProgress, this.mCurrentMidX, this.mCurrentMidY);
        }
        matrix.getValues(values);
        this.currentScale = values[0];
        this.mOldZoomProgress = paramProgress;
        // The scale is stored as this step's pinch ratio, not the matrix value read just above,
        // and that ratio is what is handed to the view.
        this.currentScale = mNewZoomProgress;
        CollageImageView.setCurrentImageMatrix(matrix);
        CollageImageView.setCurrentParams(this.currentScale);
    }

    private void redirectActivitySymbol(int paramInt) {
        Intent intent = new Intent(mActivity, SymbolActivity.class);
        intent.putExtra("position", paramInt);
        intent.putExtra("symbol", this.mStickersTitle[paramInt]);
        startActivity(intent);
        overridePendingTransition(R.anim.right_in, R.anim.left_out);
    }

    private void removeSelection() {
        int i = 1;
        selected_subframe_tag = "";
        // Resets the borders of slots 1 to mSelectedCollage. Slot numbers passed to
        // getSelectionFrame are one-based.
        while (i <= mSelectedCollage) {
            LinearLayout subFrameLinearLayout = getSelectionFrame(i);
            subFrameLinearLayout.setBackgroundResource(R.drawable.transparent_border);
            ++i;
        }
    }

    /**
     * Only the first picked path is used. Slot numbers from getSelectedImage are one-based, so
     * every list index subtracts 1.
     */
    private void replaceImage() {
        if (Share.selected_image_list.size() > 0) {
            File fImgFileA = new File(Share.selected_image_list.get(0));
            Bitmap fCurrentBitmap = null;
            int fSelectedImage = getSelectedImage();
            Log.e("onActivityResult: ", "fSelectedImage ==> " + fSelectedImage);
            // The size checks skip lists that have not been filled yet, because set() on an empty
            // list would throw.
            if (mLstSelectedZoom != null) {
                if (mLstSelectedZoom.size() > 0) {
                    mLstSelectedZoom.set(fSelectedImage - 1, 0);
                }
            }
            if (mLstSelectedEffect != null) {
                if (mLstSelectedEffect.size() > 0) {
                    mLstSelectedEffect.set(fSelectedImage - 1, 0);
                }
            }
            if (mLstSelectedOverlay != null) {
                if (mLstSelectedOverlay.size() > 0) {
                    mLstSelectedOverlay.set(fSelectedImage - 1, 0);
                }
            }

            if (mapViewEffects != null) {
                if (mapViewEffects.size() > 0) {
                    // Effect views are keyed by the one-based slot number, not the list index.
                    mapViewEffects.put(fSelectedImage, new ArrayList<View>());
                }
            }

            try {
                fCurrentBitmap = BitmapFactory.decodeStream(new FileInputStream(fImgFileA));
                fCurrentBitmap = Share.CompressBitmap(fCurrentBitmap);
                Log.e("replaceImage: ", "fCurrentBitmap ==> " + fCurrentBitmap);
                if (fCurrentBitmap != null) {
                    mLstSelectedBitmap.set(fSelectedImage - 1, fCurrentBitmap);
                    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                    // PNG is lossless, so the quality value 50 is ignored. The decoded copy is a
                    // full-quality duplicate of the new bitmap.
                    fCurrentBitmap.compress(Bitmap.CompressFormat.PNG, 50, byteArrayOutputStream);
                    mLstTempImage.set(fSelectedImage - 1, fCurrentBitmap);
                    mLstFinalImage.set(fSelectedImage - 1, fCurrentBitmap);
                    mLstCompressedBitmap.set(fSelectedImage - 1, BitmapFactory.decodeStream(new ByteArrayInputStream(byteArrayOutputStream.toByteArray())));

                    if (mLstGPUEffectImage != null) {
                        if (mLstGPUEffectImage.size() > 0) {
                            GPUImage fGPUImage = mLstGPUEffectImage.get(fSelectedImage - 1);
                            // Effects are rendered on the new photo from now on, not the replaced
                            // one.
                            fGPUImage.setImage(fCurrentBitmap);
                            mLstGPUEffectImage.set(fSelectedImage - 1, fGPUImage);
                        }
                    }
                }

                // The opacity reset runs even when decoding returned null.
                if (mLstSelectedOverlayOpacity != null) {
                    if (mLstSelectedOverlayOpacity.size() > 0) {
                        mLstSelectedOverlayOpacity.set(fSelectedImage - 1, 0);
                    }
                }
            } catch (FileNotFoundException ex) {
                ex.printStackTrace();
            }
            Share.isFromPickup = false;
        }
        // The pick list is always cleared, so a stale pick is not applied again on the next
        // result.
        Share.selected_image_list.clear();
    }

    private void resetZoom() {
        if (mLstSelectedZoom != null) {
            mLstSelectedZoom.clear();
        }
        // Adds one zero per collage slot, so later set() calls with indices 0 to mSelectedCollage
        // - 1 succeed.
        for (int i = 0; i < mSelectedCollage; i++) {
            mLstSelectedZoom.add(0);
        }
    }

    private void rowOverlay(final int fLabel) {
        int tempOverlay = this.moverlay[fLabel];
        View row_overlay_views = getLayoutInflater().inflate(R.layout.row_main, null, false);

        try {
            SelectableRoundedImageView fOverlayItem = row_overlay_views.findViewById(R.id.iv_item);
            fOverlayItem.setScaleType(ImageView.ScaleType.FIT_XY);

            ImageView ic_close = (SelectableRoundedImageView) row_overlay_views.findViewById(R.id.iv_bg);
            SelectableRoundedImageView mItemBorder = row_overlay_views.findViewById(R.id.iv_border);

            // The first overlay tile starts selected, and its close icon is hidden.
            if (fLabel == 0) {
                mItemBorder.setBackgroundResource(R.drawable.selected_item_border);
                ic_close.setVisibility(View.GONE);
            } else {
                mItemBorder.setBackgroundResource(R.drawable.frame_border);
            }

            // A resource id of 0 leaves the tile without a thumbnail.
            if (tempOverlay != 0) {
                Bitmap tempBitmap = BitmapFactory.decodeResource(getResources(), tempOverlay);
                // Thumbnails are 140 x 140 px.
                tempBitmap = Bitmap.createScaledBitmap(tempBitmap, 140, 140, true);
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                tempBitmap.compress(Bitmap.CompressFormat.PNG, 50, byteArrayOutputStream);
                tempBitmap = BitmapFactory.decodeStream(new ByteArrayInputStream(byteArrayOutputStream.toByteArray()));
                fOverlayItem.setBackground(new BitmapDrawable(getResources(), tempBitmap));
            }

            fOverlayItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View paramAnonymousView) {
                    // Borders are only updated when a photo can be selected. The overlay index
                    // below is recorded either way.
                    if (canSelectPhoto()) {
                        for (int i = 0; i < ll_row_overlay.getChildCount(); i++) {
                            View LLItem = ll_row_overlay.getChildAt(i);
                            SelectableRoundedImageView fImgView = (SelectableRoundedImageView) LLItem.findViewById(R.id.iv_border);
                            if (fLabel == i)
                                fImgView.setBackgroundResource(R.drawable.selected_item_border);
                            else
                                fImgView.setBackgroundResource(R.drawable.frame_border);
                        }
                    }
                    Log.e("overlay", "click ==> " + fLabel);
                    int fSelectedImage = getSelectedImage();
                    mLstSelectedOverlay.set(fSelectedImage - 1, fLabel);
                    getSelectedImage();
                    // The first time an overlay is chosen on a slot that already has an effect,
                    // the final image is replaced by the effect-only image.
                    if (!isOverlayApplied) {
                        if (mLstSelectedEffect.get(fSelectedImage - 1) > 0) {
                            mLstFinalImage.set(fSelectedImage - 1, mLstTempImage.get(fSelectedImage - 1));
                            isOverlayApplied = true;
                        }
                    } else {
                        isOverlayApplied = true;
                    }
                    mLstSelectedOverlayOpacity.get(fSelectedImage - 1).intValue();
                    // Label 0 means no overlay, so its opacity control is turned off. Every other
                    // overlay starts at opacity 90.
                    if (fLabel == 0) {
                        setOverlayOpacityEnabled(false);
                    } else {
                        mLstSelectedOverlayOpacity.set(fSelectedImage - 1, 90);
                        setOverlayOpacityEnabled(true);
                    }

                    (new MakingOverlay()).execute(new String[]{""});
                }
            });

        } catch (Exception ex) {
            ex.printStackTrace();
        } catch (OutOfMemoryError me) {
            me.printStackTrace();
            System.gc();
        }
        // The row is added even when building it threw, so list positions stay equal to overlay
        // labels.
        mLstOverlayViews.add(row_overlay_views);
        System.gc();
    }

    private void row_col_overlay(final int label) {

        View viewMainView = getLayoutInflater().inflate(R.layout.row_main, null, false);
        try {
            SelectableRoundedImageView fItemView = viewMainView.findViewById(R.id.iv_item);
            fItemView.setScaleType(ImageView.ScaleType.FIT_XY);
            ImageView ic_close = (SelectableRoundedImageView) viewMainView.findViewById(R.id.iv_bg);
            SelectableRoundedImageView mItemBorder = viewMainView.findViewById(R.id.iv_border);


            if (label == 0) {
                mItemBorder.setBackgroundResource(R.drawable.selected_item_border);
            } else {
                mItemBorder.setBackgroundResource(R.drawable.frame_border);
            }

            // The tile one past the last overlay is the "more" tile. Until the download flag is
            // set, it shows the more icon, or it sets the flag once all files are present.
            if (label == mCollageOverlay.length) {
                if (!SharedPrefs.getBoolean(getApplicationContext(), "is_col_overlay_download")) {
                    if (!isAllFileAvailable()) {
                        Log.e("row_frames: ", " --> !isAllFileAvailable");
                        fItemView.setBackground(getResources().getDrawable(R.drawable.ic_more_frame));
                        ic_close.setVisibility(View.GONE);
                    } else {
                        SharedPrefs.savePref(getApplicationContext(), "is_col_overlay_download", true);
                    }
                }
            } else {
                if (mCollageOverlay[label] != null) {
                    Bitmap bitmap_anim = BitmapFactory.decodeResource(getResources(), mCollageOverlay[label]);
                    bitmap_anim = Bitmap.createScaledBitmap(bitmap_anim, 140, 140, true);
                    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                    bitmap_anim.compress(Bitmap.CompressFormat.PNG, 50, byteArrayOutputStream);
                    bitmap_anim = BitmapFactory.decodeStream(new ByteArrayInputStream(byteArrayOutputStream.toByteArray()));
                    fItemView.setBackground(new BitmapDrawable(getResources(), (Bitmap) bitmap_anim));
                }
            }
            System.gc();

            fItemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View paramAnonymousView) {
                    Log.e("row_frames : ", "onClick IS_COL_OVERLAY_DOWNLOAD --> " + SharedPrefs.getBoolean(getApplicationContext(), "is_col_overlay_download"));
                    // The "more" tile only gets a selection border once overlays are downloaded.
                    // Regular tiles always get one.
                    if (SharedPrefs.getBoolean(getApplicationContext(), "is_col_overlay_download") || label != mCollageOverlay.length) {
                        SetCollageOverlaySelection(label);
                    }
                    Log.e("click", "click pos" + label);
                    if (!SharedPrefs.getBoolean(getApplicationContext(), "is_col_overlay_download")) {
                        // A download needs storage permission and a connection. The frames are
                        // cleared first through the cancel button.
                        if (label == mOfflineCollageOverlay) {
                            if (checkAndRequestPermissions(0)) {
                                if ((NetworkManager.isInternetConnected(getApplicationContext()))) {
                                    isFrom = "";
                                    iv_cancel.performClick();//empty all frame
                                    downloadCollageOverlayTask = new DownloadCollageOverlay();
                                    downloadCollageOverlayTask.execute(new String[0]);
                                } else {
                                    Share.showAlert(mActivity, getString(R.string.app_name), getString(R.string.interner_error));
                                }
                            }
                        } else {
                            if (mCollageOverlay[label] == null)
                                return;
                            // Label 0 hides the overlay view but still loads its resource.
                            if (label == 0)
                                iv_collage_overlay.setVisibility(View.INVISIBLE);
                            else
                                iv_collage_overlay.setVisibility(View.VISIBLE);

                            iv_collage_overlay.setImageResource(mCollageOverlay[label]);
                            // Stored one-based, so label 0 is kept as 1.
                            mSelectedCollageOverlay = label + 1;
                        }
                    } else {
                        if (mCollageOverlay[label] == null)
                            return;
                        if (label == 0)
                            iv_collage_overlay.setVisibility(View.INVISIBLE);
                        else
                            iv_collage_overlay.setVisibility(View.VISIBLE);

                        iv_collage_overlay.setImageResource(mCollageOverlay[label]);
                        mSelectedCollageOverlay = label + 1;
                    }
                }
            });

        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The row is added even after a failure, so positions in the list keep matching labels.
        mLstCollageOverlayViews.add(viewMainView);
        System.gc();
    }

    private void row_frames(final int fLabel) {
        View row_frames_views = getLayoutInflater().inflate(R.layout.row_main, null, false);
        try {
            SelectableRoundedImageView fItemView = row_frames_views.findViewById(R.id.iv_item);
            fItemView.setScaleType(ImageView.ScaleType.FIT_XY);

            ImageView ic_close = (SelectableRoundedImageView) row_frames_views.findViewById(R.id.iv_bg);
            SelectableRoundedImageView mItemBorder = row_frames_views.findViewById(R.id.iv_border);

            // The first frame tile starts selected. Close icons are always hidden on frame tiles.
            if (fLabel == 0) {
                mItemBorder.setBackgroundResource(R.drawable.selected_item_border);
            } else {
                mItemBorder.setBackgroundResource(R.drawable.frame_border);
            }

            ic_close.setVisibility(View.GONE);

            if (mframes[fLabel] != null) {
                Bitmap mBitmapAnim = BitmapFactory.decodeResource(getResources(), mframes[fLabel]);
                mBitmapAnim = Bitmap.createScaledBitmap(mBitmapAnim, 140, 140, true);
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                mBitmapAnim.compress(Bitmap.CompressFormat.PNG, 50, byteArrayOutputStream);
                mBitmapAnim = BitmapFactory.decodeStream(new ByteArrayInputStream(byteArrayOutputStream.toByteArray()));
                fItemView.setBackground(new BitmapDrawable(getResources(), (Bitmap) mBitmapAnim));
            }
            System.gc();

            fItemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View paramAnonymousView) {
                    Log.e("click", "click pos" + fLabel);
                    if (fLabel != mframes.length) {
                        SetFrameSelection(fLabel);
                    }

                    if (mframes[fLabel] != null) {
                        // selectFrame takes a one-based frame number. The seven frames map labels
                        // 0 to 6 onto 1 to 7.
                        selectFrame(fLabel + 1);
                    }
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
}
