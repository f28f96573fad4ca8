package com.zenroro.locket.photo.frame.couple;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;

import com.android.vending.billing.UnpaidBillingService;
import com.zenroro.locket.photo.frame.couple.billing.InAppBillingHandler;
import com.zenroro.locket.photo.frame.couple.common.Share;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The host's part, as a phone gives it: the billing service, the permissions, the clock, the media store, the camera. */
public final class Host {
    private Host() {
    }

    public static void prepare() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowApplication shadow = shadowOf(app);
        shadow.setComponentNameAndServiceForBindServiceForIntent(InAppBillingHandler.getBindServiceIntent(),
                new ComponentName("com.android.vending", "UnpaidBillingService"), new UnpaidBillingService());
        shadow.grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Media.rows.clear();
        Media.scanned.clear();
        Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
    }

    /** Lets the main looper's clock run on, as the screens wait by themselves. */
    public static void wait(int millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Lets the main looper and the background threads run until done holds or the time (real ms) is up. */
    public static boolean idle(int millis, BooleanSupplier done) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end && !done.getAsBoolean()) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            wait(50);
        }
        return done.getAsBoolean();
    }

    /** Like idle, for at most a minute, and done must hold then. */
    public static void until(BooleanSupplier done) {
        assertTrue("waited in vain", idle(60000, done));
    }

    /** Draws the screen's window once, as the phone does while the screen is still shown (sliding out, too). */
    public static Bitmap draw(Activity screen) {
        View window = screen.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, window.getWidth()), Math.max(1, window.getHeight()), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** Opens the activity that {@code from} started last, as the system would, or null. */
    public static Activity follow(Activity from) {
        ActivityController<Activity> next = next(from);
        return next == null ? null : next.get();
    }

    /** Like follow, keeping the screen's controller; intents for other apps are passed over. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> ActivityController<T> next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        while (intent != null && intent.getComponent() == null) {
            intent = shadowOf(from).getNextStartedActivity();
        }
        if (intent == null) {
            return null;
        }
        try {
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The phone's media provider: image rows over files the test made, and file scans. */
    public static class Media extends ContentProvider {
        /** Bucket (album) name, file path and id of each image. */
        public static final List<String[]> rows = new ArrayList<>();
        static final List<String> scanned = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(projection);
            for (String[] row : rows) {
                Object[] values = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    if (projection[i].equals(MediaStore.Images.Media.BUCKET_DISPLAY_NAME)) values[i] = row[0];
                    else if (projection[i].equals(MediaStore.Images.Media.DATA)) values[i] = row[1];
                    else if (projection[i].equals(MediaStore.Images.Media._ID)) values[i] = row[2];
                }
                cursor.addRow(values);
            }
            return cursor;
        }

        /** A file scan (the camera's output) gives the file its content Uri. */
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            scanned.add(arg);
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, scanned.size() - 1));
            return out;
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** Writes the picture as a PNG file. */
    public static File save(Bitmap picture, File file) {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return file;
    }

    /** Writes a photo of one colour. */
    public static File photo(File file, int width, int height, int color) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return save(bitmap, file);
    }

    /** Puts a photo of the colour in the Camera album: its file and its MediaStore row. */
    public static File gallery(int color) {
        File file = photo(new File(Environment.getExternalStorageDirectory(), "Camera/photo" + Media.rows.size() + ".png"), 400, 300, color);
        Media.rows.add(new String[]{"Camera", file.getAbsolutePath(), String.valueOf(Media.rows.size() + 1)});
        return file;
    }

    /** The photos a collage editor gets from the picker: count of them, each of its own colour. */
    public static void picked(int count) {
        Share.selected_image_list.clear();
        for (int i = 0; i < count; i++) {
            File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked" + i + ".png");
            Share.selected_image_list.add(photo(file, 300, 400, Color.rgb(40 * i, 100, 200)).getAbsolutePath());
        }
    }

    /** The camera app: saves a photo where the app asked and answers RESULT_OK. */
    public static void shoot(Activity from, int color) {
        ShadowActivity.IntentForResult request = shadowOf(from).getNextStartedActivityForResult();
        Intent capture = request.intent;
        if (Intent.ACTION_CHOOSER.equals(capture.getAction())) {
            capture = (Intent) capture.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0];
        }
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        photo(new File(Media.scanned.get((int) ContentUris.parseId(output))), 400, 300, color);
        shadowOf(from).callOnActivityResult(request.requestCode, Activity.RESULT_OK, null);
        wait(100);
    }
}
