/*
 * Stand-in for the image-picker library (not served). pickImage starts, for request code 234,
 * the camera (cameraOnly) or a chooser of the gallery and the camera; getImageFromResult gives
 * the picked or captured image as a file Uri, and null for any other request.
 */
package com.mvc.imagepicker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class ImagePicker {
    public static final int PICK_IMAGE_REQUEST_CODE = 234;
    /** Each capture gets a file of its own, since a caller may still hold the previous one. */
    private static File lastCapture;
    private static int captures;
    private static final String PICKED_NAME = "imagePickerPicked.jpg";

    public static void pickImage(Activity activity, String chooserTitle) {
        Intent pick = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        Intent chooser = Intent.createChooser(pick, chooserTitle);
        chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{captureIntent(activity)});
        activity.startActivityForResult(chooser, PICK_IMAGE_REQUEST_CODE);
    }

    public static void pickImage(Activity activity, boolean cameraOnly) {
        if (cameraOnly) {
            activity.startActivityForResult(captureIntent(activity), PICK_IMAGE_REQUEST_CODE);
        } else {
            pickImage(activity, "Choose Image");
        }
    }

    public static Uri getImageFromResult(Context context, int requestCode, int resultCode, Intent data) {
        if (requestCode != PICK_IMAGE_REQUEST_CODE || resultCode != Activity.RESULT_OK) {
            return null;
        }
        Uri picked = data == null ? null : data.getData();
        if (picked == null) {
            return lastCapture != null && lastCapture.exists() ? Uri.fromFile(lastCapture) : null;
        }
        if ("file".equals(picked.getScheme())) {
            return picked;
        }
        File copy = new File(folder(context), PICKED_NAME);
        try (InputStream in = context.getContentResolver().openInputStream(picked);
             OutputStream out = new FileOutputStream(copy)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        } catch (Exception e) {
            return null;
        }
        return Uri.fromFile(copy);
    }

    private static Intent captureIntent(Context context) {
        lastCapture = new File(folder(context), "capture" + (++captures) + ".jpg");
        return new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(lastCapture));
    }

    /** Its own folder, apart from what the app keeps in the cache folder. */
    private static File folder(Context context) {
        File folder = new File(context.getExternalCacheDir(), "imagepicker");
        folder.mkdirs();
        return folder;
    }
}
