package com.zenroro.locket.photo.frame.couple.activity.doubleLocket;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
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
import com.zenroro.locket.photo.frame.couple.model.DimensionsModel;
import com.zenroro.locket.photo.frame.couple.widget.CustomImageView;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;

public class SetupActivity extends AppCompatActivity implements View.OnClickListener {

    float scaleX;
    float currentSpacing;

    private String option_name = "", isFrom = "";
    private boolean isOpenPermissionDial = false;

    /**
     * Zero-based row position of the download tile when frames are not yet downloaded.
     */
    int offline_frames_no = 20;
    /**
     * The thumb folder must hold this many images, and the cache root three times this many.
     */
    private int online_frames_no = 40;

    private DownloadFrames framesDownloadTask = null;

    public static ImageView iv_cancel;
    public static LinearLayout ll_selection_one, ll_selection_two;
    /**
     * Holds the id name of the selected sub-frame view, ending in 1 or 2. removeSelection resets
     * it to empty.
     */
    public static String selected_subframe_tag = "";
    public static Activity activity;

    private int mOldZoomProgress = 0;

    float minScale = 1.0f;
    float maxScale = 4.0f;
    float scale = 1.0f;

    private float mCurrentMidX = 0;
    private float mCurrentMidY = 0;

    public String[] mStickersTitle = {"Flower", "Teddy", "Chocolate", "Heart", "Couple"};

    /**
     * Each frame gets two entries, matching the two sub-frame views per frame that
     * invalidateAllView walks.
     */
    private void init_frame33_dimen() {
        frame33Dimensions.add(new DimensionsModel(158, 172, 117, 160));
        frame33Dimensions.add(new DimensionsModel(102, 111, 289, 130));
    }

    private void init_frame34_dimen() {
        frame34Dimensions.add(new DimensionsModel(154, 163, 144, 156));
        frame34Dimensions.add(new DimensionsModel(128, 138, 329, 150));
    }

    private void init_frame35_dimen() {
        frame35Dimensions.add(new DimensionsModel(122, 157, 29, 173));
        frame35Dimensions.add(new DimensionsModel(122, 156, 157, 91));
    }

    private void init_frame36_dimen() {
        frame36Dimensions.add(new DimensionsModel(176, 159, 94, 205));
        frame36Dimensions.add(new DimensionsModel(117, 110, 270, 263));
    }

    private void init_frame37_dimen() {
        frame37Dimensions.add(new DimensionsModel(178, 156, 90, 117));
        frame37Dimensions.add(new DimensionsModel(179, 157, 259, 196));
    }

    private void init_frame38_dimen() {
        frame38Dimensions.add(new DimensionsModel(154, 126, 28, 147));
        frame38Dimensions.add(new DimensionsModel(185, 152, 204, 194));
    }

    private void init_frame39_dimen() {
        frame39Dimensions.add(new DimensionsModel(155, 154, 79, 127));
        frame39Dimensions.add(new DimensionsModel(155, 154, 269, 194));
    }


    ArrayList<DimensionsModel> frame33Dimensions = new ArrayList<>();
    ArrayList<DimensionsModel> frame34Dimensions = new ArrayList<>();
    ArrayList<DimensionsModel> frame35Dimensions = new ArrayList<>();
    ArrayList<DimensionsModel> frame36Dimensions = new ArrayList<>();
    ArrayList<DimensionsModel> frame37Dimensions = new ArrayList<>();
    ArrayList<DimensionsModel> frame38Dimensions = new ArrayList<>();
    ArrayList<DimensionsModel> frame39Dimensions = new ArrayList<>();

    ArrayList<DimensionsModel> frame40Dimensions = new ArrayList<>();
    ArrayList<DimensionsModel> frame41Dimensions = new ArrayList<>();
    ArrayList<DimensionsModel> frame42Dimensions = new ArrayList<>();
    ArrayList<DimensionsModel> frame43Dimensions = new ArrayList<>();
    ArrayList<DimensionsModel> frame44Dimensions = new ArrayList<>();
    ArrayList<DimensionsModel> frame45Dimensions = new ArrayList<>();
    ArrayList<DimensionsModel> frame46Dimensions = new ArrayList<>();
    ArrayList<DimensionsModel> frame47Dimensions = new ArrayList<>();
    ArrayList<DimensionsModel> frame48Dimensions = new ArrayList<>();
    ArrayList<DimensionsModel> frame49Dimensions = new ArrayList<>();

    ArrayList<DimensionsModel> frame50Dimensions = new ArrayList<>();
    ArrayList<DimensionsModel> frame51Dimensions = new ArrayList<>();
    ArrayList<DimensionsModel> frame52Dimensions = new ArrayList<>();
    ArrayList<DimensionsModel> frame53Dimensions = new ArrayList<>();
    ArrayList<DimensionsModel> frame54Dimensions = new ArrayList<>();
    ArrayList<DimensionsModel> frame55Dimensions = new ArrayList<>();
    ArrayList<DimensionsModel> frame56Dimensions = new ArrayList<>();
    ArrayList<DimensionsModel> frame57Dimensions = new ArrayList<>();
    ArrayList<DimensionsModel> frame58Dimensions = new ArrayList<>();
    ArrayList<DimensionsModel> frame59Dimensions = new ArrayList<>();
    ArrayList<DimensionsModel> frame60Dimensions = new ArrayList<>();

    ArrayList<DimensionsModel> frame3Dimensions = new ArrayList<>();
    ArrayList<DimensionsModel> frame4Dimensions = new ArrayList<>();
    ArrayList<DimensionsModel> frame5Dimensions = new ArrayList<>();

    ArrayList<DimensionsModel> frame6Dimensions = new ArrayList<>();
    ArrayList<DimensionsModel> frame7Dimensions = new ArrayList<>();
    ArrayList<DimensionsModel> frame8Dimensions = new ArrayList<>();
    ArrayList<DimensionsModel> frame9Dimensions = new ArrayList<>();

    ArrayList<DimensionsModel> extraFrameDimensions = new ArrayList<>();

    private void init_frame40_dimen() {
        frame40Dimensions.add(new DimensionsModel(184, 170, 24, 68));
        frame40Dimensions.add(new DimensionsModel(185, 170, 272, 138));
    }

    private void init_frame41_dimen() {
        frame41Dimensions.add(new DimensionsModel(157, 170, 54, 70));
        frame41Dimensions.add(new DimensionsModel(180, 193, 235, 111));
    }

    private void init_frame42_dimen() {
        frame42Dimensions.add(new DimensionsModel(145, 134, 50, 171));
        frame42Dimensions.add(new DimensionsModel(147, 136, 222, 222));
    }

    private void init_frame43_dimen() {
        frame43Dimensions.add(new DimensionsModel(156, 177, 40, 102));
        frame43Dimensions.add(new DimensionsModel(190, 212, 222, 137));
    }

    private void init_frame44_dimen() {
        frame44Dimensions.add(new DimensionsModel(160, 148, 113, 73));
        frame44Dimensions.add(new DimensionsModel(161, 148, 298, 156));
    }

    private void init_frame45_dimen() {
        frame45Dimensions.add(new DimensionsModel(257, 226, 37, 62));
        frame45Dimensions.add(new DimensionsModel(210, 183, 251, 215));
    }

    private void init_frame46_dimen() {
        frame46Dimensions.add(new DimensionsModel(163, 163, 50, 151));
        frame46Dimensions.add(new DimensionsModel(162, 162, 262, 196));
    }

    private void init_frame47_dimen() {
        frame47Dimensions.add(new DimensionsModel(219, 221, 28, 112));
        frame47Dimensions.add(new DimensionsModel(219, 221, 239, 135));
    }

    private void init_frame48_dimen() {
        frame48Dimensions.add(new DimensionsModel(203, 203, 31, 176));
        frame48Dimensions.add(new DimensionsModel(184, 184, 259, 91));
    }

    private void init_frame49_dimen() {
        frame49Dimensions.add(new DimensionsModel(188, 171, 22, 145));
        frame49Dimensions.add(new DimensionsModel(188, 177, 204, 64));
    }

    private void init_frame50_dimen() {
        frame50Dimensions.add(new DimensionsModel(152, 158, 21, 114));
        frame50Dimensions.add(new DimensionsModel(152, 158, 195, 155));
    }

    private void init_frame51_dimen() {
        frame51Dimensions.add(new DimensionsModel(181, 195, 30, 107));
        frame51Dimensions.add(new DimensionsModel(200, 180, 233, 50));
    }

    private void init_frame52_dimen() {
        frame52Dimensions.add(new DimensionsModel(180, 148, 43, 223));
        frame52Dimensions.add(new DimensionsModel(163, 132, 159, 313));
    }

    private void init_frame53_dimen() {
        frame53Dimensions.add(new DimensionsModel(180, 162, 73, 232));
        frame53Dimensions.add(new DimensionsModel(98, 104, 251, 245));
    }

    private void init_frame54_dimen() {
        frame54Dimensions.add(new DimensionsModel(148, 152, 137, 293));
        frame54Dimensions.add(new DimensionsModel(150, 150, 291, 289));
    }

    private void init_frame55_dimen() {
        frame55Dimensions.add(new DimensionsModel(117, 117, 92, 211));
        frame55Dimensions.add(new DimensionsModel(117, 117, 260, 297));
    }

    private void init_frame56_dimen() {
        frame56Dimensions.add(new DimensionsModel(152, 168, 62, 167));
        frame56Dimensions.add(new DimensionsModel(197, 164, 173, 258));
    }

    private void init_frame57_dimen() {
        frame57Dimensions.add(new DimensionsModel(162, 178, 81, 131));
        frame57Dimensions.add(new DimensionsModel(184, 183, 263, 62));
    }

    private void init_frame58_dimen() {
        frame58Dimensions.add(new DimensionsModel(172, 172, 60, 152));
        frame58Dimensions.add(new DimensionsModel(171, 171, 246, 70));
    }

    private void init_frame59_dimen() {
        frame59Dimensions.add(new DimensionsModel(169, 161, 75, 147));
        frame59Dimensions.add(new DimensionsModel(158, 172, 253, 145));
    }

    private void init_frame60_dimen() {
        frame60Dimensions.add(new DimensionsModel(130, 121, 135, 149));
        frame60Dimensions.add(new DimensionsModel(132, 121, 284, 216));
    }


    private void init_frame3_dimen() {
        frame3Dimensions.add(new DimensionsModel(179, 171, 26, 140));
        frame3Dimensions.add(new DimensionsModel(179, 171, 196, 49));
    }

    private void init_frame4_dimen() {
        frame4Dimensions.add(new DimensionsModel(124, 124, 44, 208));
        frame4Dimensions.add(new DimensionsModel(124, 124, 222, 162));
    }

    private void init_frame5_dimen() {
        frame5Dimensions.add(new DimensionsModel(187, 164, 31, 163));
        frame5Dimensions.add(new DimensionsModel(186, 163, 225, 50));
    }

    private void init_frame6_dimen() {
        frame6Dimensions.add(new DimensionsModel(130, 125, 129, 112));
        frame6Dimensions.add(new DimensionsModel(182, 172, 268, 151));
    }

    private void init_frame7_dimen() {
        frame7Dimensions.add(new DimensionsModel(169, 174, 109, 40));
        frame7Dimensions.add(new DimensionsModel(171, 174, 291, 122));
    }

    private void init_frame8_dimen() {
        frame8Dimensions.add(new DimensionsModel(148, 138, 62, 192));
        frame8Dimensions.add(new DimensionsModel(111, 120, 196, 140));
    }

    private void init_frame9_dimen() {
        frame9Dimensions.add(new DimensionsModel(169, 144, 13, 183));
        frame9Dimensions.add(new DimensionsModel(138, 153, 137, 90));
    }


    private void invalidateAllView() {
        // Walks the 1-based view ids iv_heart_1_1 through iv_heart_N_2, two per frame, where N is
        // mframes.length; frames 1 to N map to indexes 0 to N-1 in mframes.
        for (int i = 1; i <= mframes.length; i++) {
            for (int j = 1; j <= 2; j++) {
                getSubFrameImage("iv_heart_" + i + "_" + j).invalidate();
            }
        }
    }

    private boolean isAllFileAvailable() {
        File mPathFolder, mPathFolder1;
        File[] file = new File[0], file1 = new File[0];

        try {
            // Thumbnails are read from the thumb subfolder of the external cache; the full images
            // are read from the cache root.
            mPathFolder = new File(String.valueOf(getExternalCacheDir() + "/thumb"));
            if (mPathFolder.exists()) {
                file = mPathFolder.listFiles(new FilenameFilter() {
                    @Override
                    public boolean accept(File file, String fileName) {
                        return fileName.endsWith(".jpg") || fileName.endsWith(".jpeg") || fileName.endsWith(".png");
                    }
                });
            }
            Log.e("TAG", "all Thumb file size:==>" + file.length);

            mPathFolder1 = new File(String.valueOf(getExternalCacheDir()));
            if (mPathFolder1.exists()) {
                file1 = mPathFolder1.listFiles(new FilenameFilter() {
                    @Override
                    public boolean accept(File file, String fileName) {
                        return fileName.endsWith(".jpg") || fileName.endsWith(".jpeg") || fileName.endsWith(".png");
                    }
                });
            }
            Log.e("TAG", "all file size:==>" + file1.length);

            // The download counts as complete only when the thumb folder holds exactly
            // online_frames_no images and the cache root exactly three times that, e.g. 40 and
            // 120. listFiles can return null, so both arrays are null-checked; any other count,
            // higher or lower, returns false.
            if (file != null && file.length == online_frames_no && file1 != null && file1.length == (online_frames_no * 3))
                return true;
            else
                return false;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private boolean isSelectFirstImage() {
        boolean isFirstFrameSelect = false;
        int ivId = getResources().getIdentifier(SetupActivity.selected_subframe_tag, "id", getPackageName());
        // getIdentifier returns 0 when no id has this name. With no matching view the result is
        // false, and substring is never reached.
        if (ivId != 0 && findViewById(ivId) != null) {
            String subFrameImageTag = selected_subframe_tag.substring(selected_subframe_tag.length() - 1);

            // Only a tag ending in "1" counts as the first image; "2" or any other final character
            // gives false.
            if (subFrameImageTag.equals("1")) {
                isFirstFrameSelect = true;
            } else if (subFrameImageTag.equals("2")) {
                isFirstFrameSelect = false;
            }
        }
        return isFirstFrameSelect;
    }

    // Fixed reference spacing used for zooming
    private float oldZoomInSpacing() {
        return (float) Math.sqrt(9577.376F);
    }

    private float oldSpacing() {
        return (float) Math.sqrt(9577.376F);
    }

    private void openCameraGallery() {
        // Nothing happens while a permission dialog is open, and the action runs only if the
        // permission check returns true.
        if (!isOpenPermissionDial)
            if (checkAndRequestPermissions(1))
                showCameraGalleryDialog();
    }

    private void openSaveImage() {
        if (!isOpenPermissionDial)
            if (checkAndRequestPermissions(0))
                saveImage();
    }

    private void redirectActivitySymbol(int pos) {
        Intent intent = new Intent(activity, SymbolActivity.class);
        intent.putExtra("position", pos);
        // pos must be 0 to 4, matching the five sticker titles, or the array index throws.
        intent.putExtra("symbol", mStickersTitle[pos]);
        startActivity(intent);
        overridePendingTransition(R.anim.right_in, R.anim.left_out);
    }

    private void removeSelection() {
        // Clearing the tag makes isSelectFirstImage return false until a sub-frame is picked
        // again. Both static layouts must already be bound, or this throws.
        selected_subframe_tag = "";
        ll_selection_one.setBackgroundResource(R.drawable.transparent_border);
        ll_selection_two.setBackgroundResource(R.drawable.transparent_border);
    }

    private void rescaleImage(int mOldZoomProgress, CustomImageView iv_view, float[] f, Matrix m) {
        if (currentSpacing > 10f) {
            float newDist = currentSpacing;
            // The zoom factor is the current finger spacing divided by scaleX. Spacings of 10 px
            // or less are ignored, so a near-zero span never produces an extreme factor.
            float scale = newDist / scaleX;

            m.getValues(f);

            Log.e("onTouchEvent: ", "scale ==> " + scale);

            if ((this.scale * scale <= minScale)) {
                m.postScale(scale, scale, mCurrentMidX, mCurrentMidY);
            } else if ((this.scale * scale >= maxScale)) {
                m.postScale(maxScale / this.scale, maxScale / this.scale, mCurrentMidX, mCurrentMidY);
            } else {
                m.postScale(scale, scale, mCurrentMidX, mCurrentMidY);
            }
            m.getValues(f);
            this.scale = f[Matrix.MSCALE_X];
            this.mOldZoomProgress = mOldZoomProgress;
            this.scale = scale;
            iv_view.setCurrentImageMatrix(m);

            iv_view.setCurrentParams(scale);
        }
    }

    private void row_frames(final int position) {
        View view = getLayoutInflater().inflate(R.layout.row_main, null, false);
        try {

            SelectableRoundedImageView iv_item = (SelectableRoundedImageView) view.findViewById(R.id.iv_item);
            iv_item.setScaleType(ImageView.ScaleType.FIT_XY);
            ImageView iv_bg = (SelectableRoundedImageView) view.findViewById(R.id.iv_bg);
            ImageView iv_border = (SelectableRoundedImageView) view.findViewById(R.id.iv_border);

            // Only position 0 starts with the selected border; every other row gets the plain
            // frame border.
            if (position == 0) {
                iv_border.setBackgroundResource(R.drawable.selected_item_border);
            } else {
                iv_border.setBackgroundResource(R.drawable.frame_border);
            }

            Drawable dr = null;

            // The tile one past the last bundled frame is the "more frames" tile. Once every file
            // is found, the preference is saved and never cleared here, so this check is skipped
            // on later builds.
            if (position == mframes.length) {

                if (!SharedPrefs.getBoolean(getApplicationContext(), "is_frames_download")) {

                    if (isAllFileAvailable()) {
                        SharedPrefs.savePref(getApplicationContext(), "is_frames_download", true);
                    } else {
                        Log.e("row_frames: ", " --> !isAllFileAvailable");
                        iv_bg.setVisibility(View.GONE);
                        dr = getResources().getDrawable(R.drawable.ic_more_frame);
                        iv_item.setBackground(dr);
                    }
                }

            } else {

                if (mframes[position] != null) {
                    // The thumbnail is decoded, scaled to 140x140, compressed to PNG and decoded
                    // again before ReduceBitmap. PNG is lossless, so the quality value 50 has no
                    // effect.
                    final Bitmap src = BitmapFactory.decodeResource(getResources(), mframes[position]);
                    Bitmap resized = Bitmap.createScaledBitmap(src, 140, 140, true);
                    ByteArrayOutputStream bos = new ByteArrayOutputStream();
                    resized.compress(Bitmap.CompressFormat.PNG, 50, bos);
                    byte[] bitmapdata = bos.toByteArray();
                    ByteArrayInputStream bs = new ByteArrayInputStream(bitmapdata);
                    Bitmap b = BitmapFactory.decodeStream(bs);

                    dr = new BitmapDrawable(getResources(), Share.ReduceBitmap(b));
                    iv_item.setBackground(dr);
                }
            }

            System.gc();
            iv_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Log.e("row_frames : ", "onClick IS_FRAMES_DOWNLOAD --> " + SharedPrefs.getBoolean(getApplicationContext(), "is_frames_download"));
                    if (!SharedPrefs.getBoolean(getApplicationContext(), "is_frames_download")) {

                        // While frames are not downloaded, the "more" tile does not change the
                        // frame selection.
                        if (position != mframes.length) {
                            SetFrameSelection(position);
                        }
                    } else {
                        SetFrameSelection(position);
                    }

                    Log.e("click", "click pos" + position);

                    if (!SharedPrefs.getBoolean(getApplicationContext(), "is_frames_download")) {

                        // The download is triggered by position offline_frames_no (20), not by
                        // mframes.length, and only while the preference is unset. The permission
                        // check must return true and a connection must exist before the task
                        // starts; the return keeps selectFrame from running on this tile.
                        if (position == offline_frames_no) {

                            option_name = "frames";
                            boolean permission_status = checkAndRequestPermissions(0);
                            if (permission_status) {
                                if (NetworkManager.isInternetConnected(getApplicationContext())) {
                                    isFrom = "";
                                    // The cancel button is clicked before the task starts, and
                                    // isFrom is cleared.
                                    iv_cancel.performClick();
                                    framesDownloadTask = new DownloadFrames();
                                    framesDownloadTask.execute();
                                } else {
                                    Share.showAlert(activity, getString(R.string.app_name), getString(R.string.interner_error));
                                }
                            }
                            return;
                        } else if (mframes[position] == null) {
                            return;
                        }
                    } else if (mframes[position] == null) {
                        return;
                    }

                    // selectFrame takes a 1-based frame number, so position 0 selects frame 1.
                    selectFrame(position + 1);
                }
            });
        } catch (OutOfMemoryError o) {
            o.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The row is added even after an OutOfMemoryError or other exception, so the list keeps
        // one view per position.
        Share.view_list_frame.add(view);
        System.gc();
    }
}
