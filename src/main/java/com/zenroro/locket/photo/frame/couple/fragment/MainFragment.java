package com.zenroro.locket.photo.frame.couple.fragment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.zenroro.locket.photo.frame.couple.R;
import com.zenroro.locket.photo.frame.couple.activity.CropImageActivity;
import com.zenroro.locket.photo.frame.couple.common.Share;
import com.zenroro.locket.photo.frame.couple.custom.SandboxView;

import java.io.IOException;

/**
 * The crop screen: the image at Share.imageUrl, read when the view is created, is placed by the
 * user in a square as wide as the screen. Done hands what the square shows to
 * CropImageActivity.startResultActivity.
 */
public class MainFragment extends Fragment implements View.OnClickListener {
    private static final String TAG = "MainFragment";

    private FrameLayout fl_crop;
    private TextView buttonDone;
    private SandboxView sandboxView;

    public MainFragment() {
    }

    /**
     * A new fragment on every call, since the double locket adds a second one over the first.
     */
    public static MainFragment getInstance() {
        return new MainFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main, container, false);
        fl_crop = view.findViewById(R.id.fl_crop);
        buttonDone = view.findViewById(R.id.buttonDone);
        buttonDone.setOnClickListener(this);

        int cropSize = getResources().getDisplayMetrics().widthPixels;
        fl_crop.getLayoutParams().height = cropSize;

        Log.e(TAG, "Share.imageUrl --> " + Share.imageUrl);
        sandboxView = new SandboxView(getActivity(), loadImage(Share.imageUrl, cropSize));
        fl_crop.addView(sandboxView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        // The first crop of the double locket leaves this dialog up while the second image is
        // brought in here.
        if (CropImageActivity.loading_dialog != null && CropImageActivity.loading_dialog.isShowing()) {
            CropImageActivity.loading_dialog.dismiss();
        }
        return view;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.buttonDone) {
            if (sandboxView.getWidth() == 0 || sandboxView.getHeight() == 0) {
                return;
            }
            Bitmap bitmap = Bitmap.createBitmap(sandboxView.getWidth(), sandboxView.getHeight(), Bitmap.Config.ARGB_8888);
            sandboxView.draw(new Canvas(bitmap));
            ((CropImageActivity) getActivity()).startResultActivity(bitmap);
        }
    }

    /**
     * Decodes the file at no less than reqSize on its shorter side where the file allows, halving
     * it while it stays above that, and turns it upright as its EXIF orientation says. Null when
     * the file cannot be decoded.
     */
    private Bitmap loadImage(String path, int reqSize) {
        if (path == null || path.equals("")) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = 1;
        while (options.outWidth / (options.inSampleSize * 2) >= reqSize
                && options.outHeight / (options.inSampleSize * 2) >= reqSize) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return null;
        }
        try {
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            int degrees = 0;
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                degrees = 90;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                degrees = 180;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                degrees = 270;
            }
            if (degrees != 0) {
                Matrix matrix = new Matrix();
                matrix.postRotate(degrees);
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }
}
