package com.zenroro.locket.photo.frame.couple.activity.doubleLocket;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import com.zenroro.locket.photo.frame.couple.R;
import com.zenroro.locket.photo.frame.couple.common.Share;
import com.zenroro.locket.photo.frame.couple.custom.SelectableRoundedImageView;
import com.zenroro.locket.photo.frame.couple.model.DimensionsModel;
import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageDirectionalSobelEdgeDetectionFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.GPUImageGammaFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageGrayscaleFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageHazeFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageHueFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageLevelsFilter;
import jp.co.cyberagent.android.gpuimage.GPUImagePixelationFilter;
import jp.co.cyberagent.android.gpuimage.GPUImagePosterizeFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSaturationFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSketchFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSobelEdgeDetection;
import jp.co.cyberagent.android.gpuimage.GPUImageVignetteFilter;

public class SetupActivity extends AppCompatActivity implements View.OnClickListener {
    private ProgressDialog pDialog;
    private boolean isEffectApplied1 = false;
    private boolean isEffectApplied2 = false;
    private boolean isOverlayApplied1 = false;
    private boolean isOverlayApplied2 = false;
    private Bitmap bitmap1 = null;
    private Bitmap bitmap2 = null;
    private Bitmap mTempBitmap1 = null;
    private Bitmap mTempBitmap2 = null;
    GPUImage gpuImage;
    GPUImage gpuImage1, gpuImage2;
    private FilterList filters;
    ArrayList<DimensionsModel> dimensionsList = new ArrayList<>();
    public static LinearLayout ll_row_effects;
    public static int selected_efect_id1, selected_efect_id2;
    public static boolean isEffectFlag1, isEffectFlag2;
    public static Activity activity;
    File downloadDir;
    private DownloadFrames framesDownloadTask = null;
    private boolean isFromSwap1 = false, isFromSwap2 = false;

    private static GPUImageFilter createFilterForType(final Context context, final FilterType type) {
        switch (type) {
            case CONTRAST:
                return new GPUImageContrastFilter(2.0f);
            case PIXELATION:
                return new GPUImagePixelationFilter();
            case HUE:
                return new GPUImageHueFilter(90.0f);
            case GAMMA:
                return new GPUImageGammaFilter(2.0f);
            case GRAYSCALE:
                return new GPUImageGrayscaleFilter();
            case SOBEL_EDGE_DETECTION:
                return new GPUImageSobelEdgeDetection();
            case POSTERIZE:
                return new GPUImagePosterizeFilter();
            case FILTER_GROUP:
                List<GPUImageFilter> filters = new LinkedList<>();
                filters.add(new GPUImageContrastFilter());
                filters.add(new GPUImageDirectionalSobelEdgeDetectionFilter());
                filters.add(new GPUImageGrayscaleFilter());
                return new GPUImageFilterGroup(filters);
            case SATURATION:
                return new GPUImageSaturationFilter(1.0f);
            case VIGNETTE:
                PointF centerPoint = new PointF();
                centerPoint.x = 0.5f;
                centerPoint.y = 0.5f;
                // The vignette is centred on the image at normalised coordinates (0.5, 0.5) and
                // uses black. It starts at 0.3 and ends at 0.75 of the distance from the centre.
                return new GPUImageVignetteFilter(centerPoint, new float[]{0.0f, 0.0f, 0.0f}, 0.3f, 0.75f);
            case SKETCH:
                return new GPUImageSketchFilter();
            case HAZE:
                return new GPUImageHazeFilter();
            case LEVELS_FILTER_MIN:
                GPUImageLevelsFilter levelsFilter = new GPUImageLevelsFilter();
                levelsFilter.setMin(0.0f, 3.0f, 1.0f);
                return levelsFilter;
            // Any FilterType without a case here fails loudly rather than falling back to some
            // filter.
            default:
                throw new IllegalStateException("No filter of that type!");
        }
    }

    private enum FilterType {
        CONTRAST, PIXELATION, HUE, GAMMA, GRAYSCALE, SOBEL_EDGE_DETECTION, POSTERIZE, FILTER_GROUP, SATURATION, VIGNETTE, SKETCH, HAZE, LEVELS_FILTER_MIN
    }

    /**
     * Builds one effect thumbnail row for the given position and adds it to the effects list of
     * whichever image is currently selected. The view is added even if building its contents
     * threw, so list indexes stay in step with positions.
     */
    private void effect_row(final int position) {
        final View view = getLayoutInflater()
                .inflate(R.layout.row_main,
                        null, false);
        try {
            final SelectableRoundedImageView iv_item = (SelectableRoundedImageView) view
                    .findViewById(R.id.iv_item);
            iv_item.setScaleType(ImageView.ScaleType.FIT_XY);
            final ImageView iv_border = (SelectableRoundedImageView) view
                    .findViewById(R.id.iv_border);
            final ImageView iv_bg = (SelectableRoundedImageView) view
                    .findViewById(R.id.iv_bg);


            if (position == 0) {
                iv_bg.setVisibility(View.GONE);
                iv_item.setBackground(getResources()
                        .getDrawable(R.drawable.ic_no_effact));
                iv_border.setBackgroundResource(R.drawable.selected_item_border);
            } else {
                iv_border.setBackgroundResource(R.drawable.frame_border);
                // Rows after the first map to filter types shifted by one, because row 0 is the
                // "no effect" tile. For example, position 3 uses filters.filters.get(2). The
                // shared gpuImage gets its filter swapped for each row, so the thumbnail has to be
                // read right after setFilter.
                gpuImage.setFilter(createFilterForType(getApplicationContext(), filters.filters.get(position - 1)));
                iv_item.setBackground(new BitmapDrawable(getResources(),
                        Share.ReduceBitmap(gpuImage.getBitmapWithFilterApplied())));

            }
            iv_item.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (canSelectPhoto()) {
                        // Highlights only the child whose index equals this row's position. This
                        // relies on ll_row_effects holding the rows in position order.
                        for (int i = 0; i < ll_row_effects
                                .getChildCount(); i++) {
                            View child = ll_row_effects.getChildAt(i);
                            ImageView iv_border = (SelectableRoundedImageView) child.findViewById(R.id.iv_border);
                            iv_border.setBackgroundResource(position == i ? R.drawable.selected_item_border : R.drawable.frame_border);
                        }
                    }
                    Log.e("effect_row", "click --> " + position);
                    if (canSelectPhoto()) {
                        if (isSelectFirstImage()) {
                            selected_efect_id1 = position;
                            Log.e("onClick: ", "isEffectFlag1 --> " + isEffectFlag1);
                            Log.e("onClick: ", "isOverlayApplied1 --> " + isOverlayApplied1);
                            // On the first effect pick after an overlay, the overlaid bitmap
                            // becomes the base that "no effect" later restores. Without an
                            // overlay, the base is left as it was.
                            if (!isEffectFlag1) {
                                if (isOverlayApplied1) {
                                    Share.final_bitmap1 = mTempBitmap1;
                                    isEffectFlag1 = true;
                                }
                            } else {
                                isEffectFlag1 = true;
                            }
                            if (selected_efect_id1 != 0) {
                                Log.e("onClick: ", "effect isFromSwap1 ==> " + isFromSwap1);
                                // After a swap, the effect source is reset to the unfiltered
                                // bitmap so the new filter is not stacked on the old one. The flag
                                // is cleared once used, so this runs once per swap.
                                if (isFromSwap1) {
                                    if (!isOverlayApplied1 && isEffectApplied1) {
                                        mTempBitmap1 = bitmap1;
                                        gpuImage1.setImage(mTempBitmap1);
                                    }
                                    isFromSwap1 = false;
                                }
                                new getEffectedBitmap().execute();
                            } else {
                                isEffectApplied1 = false;
                                mTempBitmap1 = Share.final_bitmap1;
                                selectedImageView().setImageBitmap(mTempBitmap1);
                                gpuImage1.setImage(mTempBitmap1);
                            }
                        } else {
                            selected_efect_id2 = position;
                            Log.e("onClick: ", "isEffectFlag2 --> " + isEffectFlag2);
                            Log.e("onClick: ", "isOverlayApplied2 --> " + isOverlayApplied2);
                            // Same base rule as the first image, applied to the second.
                            if (!isEffectFlag2) {
                                if (isOverlayApplied2) {
                                    Share.final_bitmap2 = mTempBitmap2;
                                    isEffectFlag2 = true;
                                }
                            } else {
                                isEffectFlag2 = true;
                            }
                            if (selected_efect_id2 != 0) {
                                Log.e("onClick: ", "effect isFromSwap2 ==> " + isFromSwap2);
                                // Same one-time swap reset as the first image, applied to the
                                // second.
                                if (isFromSwap2) {
                                    if (!isOverlayApplied2 && isEffectApplied2) {
                                        mTempBitmap2 = bitmap2;
                                        gpuImage2.setImage(mTempBitmap2);
                                    }
                                    isFromSwap2 = false;
                                }
                                new getEffectedBitmap().execute();
                            } else {
                                isEffectApplied2 = false;
                                mTempBitmap2 = Share.final_bitmap2;
                                selectedImageView().setImageBitmap(mTempBitmap2);
                                gpuImage2.setImage(mTempBitmap2);
                            }
                        }
                    }
                    System.gc();
                }
            });
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (isSelectFirstImage()) {
            Share.view_list_effects1.add(view);
        } else {
            Share.view_list_effects2.add(view);
        }
        System.gc();
    }

    /**
     * Clears up after a failed frame download: removes the download target, stops the task, and
     * tells the user.
     */
    private void failedDownload() {
        if ((downloadDir != null) && downloadDir.exists()) {
            //noinspection ResultOfMethodCallIgnored
            downloadDir.delete();
        }
        if (framesDownloadTask != null) {
            // The field is cleared after cancelling, so a repeated failure does not cancel the
            // same task again.
            framesDownloadTask.cancel(true);
            framesDownloadTask = null;
        }

        // The toast and dialog are touched on the UI thread, whichever thread calls this.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getApplicationContext(),
                        getString(R.string.download_failed), Toast.LENGTH_SHORT)
                        .show();
                // dismissDialog throws if no dialog with id 0 is showing, and pDialog may be
                // unset. Both cases are swallowed so the failure path always finishes.
                try {
                    pDialog.setProgress(0);
                    //noinspection deprecation
                    dismissDialog(0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

}
