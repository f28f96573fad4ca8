package com.zenroro.locket.photo.frame.couple;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.android.vending.billing.UnpaidBillingService;
import com.zenroro.locket.photo.frame.couple.activity.AlbumImagesActivity;
import com.zenroro.locket.photo.frame.couple.activity.CropImageActivity;
import com.zenroro.locket.photo.frame.couple.activity.MyPhotosActivity;
import com.zenroro.locket.photo.frame.couple.activity.PhotoPickupActivity;
import com.zenroro.locket.photo.frame.couple.activity.SplashActivity;
import com.zenroro.locket.photo.frame.couple.activity.SplashMenuActivity;
import com.zenroro.locket.photo.frame.couple.activity.doubleLocket.SetupActivity;
import com.zenroro.locket.photo.frame.couple.activity.photoCollage.CollageSelectionActivity;
import com.zenroro.locket.photo.frame.couple.activity.photoCollage.SetupFiveCollageActivity;
import com.zenroro.locket.photo.frame.couple.activity.photoCollage.SetupFourCollageActivity;
import com.zenroro.locket.photo.frame.couple.activity.photoCollage.SetupSixCollageActivity;
import com.zenroro.locket.photo.frame.couple.activity.photoCollage.SetupThreeCollageActivity;
import com.zenroro.locket.photo.frame.couple.activity.photoCollage.SetupTwoCollageActivity;
import com.zenroro.locket.photo.frame.couple.activity.pipCamera.PIPCameraSetupActivity;
import com.zenroro.locket.photo.frame.couple.activity.singleLocket.SingleLocketSetupActivity;
import com.zenroro.locket.photo.frame.couple.billing.InAppBillingHandler;
import com.zenroro.locket.photo.frame.couple.common.Share;
import com.zenroro.locket.photo.frame.couple.common.SharedPrefs;
import com.zenroro.locket.photo.frame.couple.fragment.MyPhotosFragment;
import com.zenroro.locket.photo.frame.couple.fragment.PhotoFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The menu's jobs and the picking and crop screens, run from the menu as a user runs them. The host
 * gives images in MediaStore (a provider over files the test makes), the camera's photo and the
 * permissions.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MenuPickingTest {

    /** The phone's media provider: image rows over files the test made. */
    public static class Media extends ContentProvider {
        static final List<String[]> rows = new ArrayList<>();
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

    @Before
    public void phone() {
        Host.prepare();
        Media.rows.clear();
        Media.scanned.clear();
        Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
    }

    /** Makes n photos in the album folder and lists them in MediaStore. */
    private static List<File> photos(String album, int n) throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), album);
        dir.mkdirs();
        List<File> files = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            File file = new File(dir, "photo" + i + ".png");
            Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.rgb(50 * i, 100, 200));
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            files.add(file);
            Media.rows.add(new String[]{album, file.getAbsolutePath(), String.valueOf(i + 1)});
        }
        return files;
    }

    private static SplashMenuActivity menu() {
        SplashMenuActivity menu = Robolectric.buildActivity(SplashMenuActivity.class).setup().get();
        Host.wait(100);
        return menu;
    }

    /** Taps a menu icon and the given item of the Gallery / Camera / Cancel dialog. */
    private static void choose(Activity menu, int icon, int item) {
        menu.findViewById(icon).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getListView().performItemClick(null, item, item);
        Host.wait(100);
    }

    private static void tap(RecyclerView list, int position, int id) {
        Host.wait(100);
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        (id == 0 ? row : row.findViewById(id)).performClick();
        Host.wait(100);
    }

    /** Picks the given photos from the first album, from the picker to Done. */
    private static Activity pick(Activity picker, int... positions) {
        Host.wait(100);
        tap(PhotoFragment.rcv_album, 0, 0);
        Activity album = Host.follow(picker);
        assertEquals(AlbumImagesActivity.class, album.getClass());
        for (int position : positions) {
            tap(AlbumImagesActivity.rcv_album_images, position, R.id.itemview);
        }
        album.findViewById(R.id.iv_done).performClick();
        Host.wait(100);
        return album;
    }

    private static RatingBar stars(View view) {
        if (view instanceof RatingBar) {
            return (RatingBar) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            RatingBar found = stars(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Taps Done on the crop on top (the double locket adds the second over the first). */
    private static void done(Activity crop) {
        Host.wait(100);
        ViewGroup container = crop.findViewById(R.id.container);
        container.getChildAt(container.getChildCount() - 1).findViewById(R.id.buttonDone).performClick();
        Host.wait(100);
    }

    private static Activity crop(Activity crop) {
        done(crop);
        return Host.follow(crop);
    }

    /** The camera app: saves a photo where the picker asked and answers RESULT_OK. */
    private static void shoot(Activity from, int color) throws Exception {
        ShadowActivity.IntentForResult request = shadowOf(from).getNextStartedActivityForResult();
        Intent capture = request.intent;
        if (Intent.ACTION_CHOOSER.equals(capture.getAction())) {
            capture = (Intent) capture.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0];
        }
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        File file = new File(Media.scanned.get((int) ContentUris.parseId(output)));
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(from).callOnActivityResult(request.requestCode, Activity.RESULT_OK, null);
        Host.wait(100);
    }

    private static File saved(Activity activity, String name) {
        return new File(activity.getDir("imageDir", 0), name);
    }

    /** The colour in the middle of a saved crop. */
    private static int middle(Activity activity, String name) {
        Bitmap bitmap = BitmapFactory.decodeFile(saved(activity, name).getPath());
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    @Test
    public void singleLocketFromTheGallery() throws Exception {
        photos("Camera", 3);
        SplashMenuActivity menu = menu();
        choose(menu, R.id.iv_single_locket, 0);
        Activity picker = Host.follow(menu);
        assertEquals(PhotoPickupActivity.class, picker.getClass());
        Activity album = pick(picker, 1);
        Activity crop = Host.follow(album);
        assertEquals(CropImageActivity.class, crop.getClass());
        Activity editor = crop(crop);
        assertEquals(SingleLocketSetupActivity.class, editor.getClass());
        assertEquals(Color.rgb(50, 100, 200), middle(crop, "One.png"));
    }

    @Test
    public void singleLocketFromTheCamera() throws Exception {
        SplashMenuActivity menu = menu();
        choose(menu, R.id.iv_single_locket, 1);
        shoot(menu, Color.RED);
        Activity crop = Host.follow(menu);
        assertEquals(CropImageActivity.class, crop.getClass());
        assertEquals(SingleLocketSetupActivity.class, crop(crop).getClass());
        assertTrue(saved(crop, "One.png").length() > 0);
    }

    @Test
    public void doubleLocketFromTheGalleryCropsBothPhotosInTurn() throws Exception {
        photos("Camera", 3);
        SplashMenuActivity menu = menu();
        choose(menu, R.id.iv_double_locket, 0);
        Activity album = pick(Host.follow(menu), 0, 2);
        Activity crop = Host.follow(album);
        done(crop);
        assertTrue(saved(crop, "One.png").length() > 0);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(crop).peekNextStartedActivity());
        Activity editor = crop(crop);
        assertEquals(SetupActivity.class, editor.getClass());
        assertEquals(Color.rgb(0, 100, 200), middle(crop, "One.png"));
        assertEquals(Color.rgb(100, 100, 200), middle(crop, "Two.png"));
    }

    @Test
    public void doubleLocketFromTheCameraThenTheCameraAgain() throws Exception {
        SplashMenuActivity menu = menu();
        choose(menu, R.id.iv_double_locket, 1);
        shoot(menu, Color.RED);
        Dialog next = ShadowDialog.getLatestDialog();
        next.findViewById(R.id.tv_camera).performClick();
        shoot(menu, Color.BLUE);
        Activity crop = Host.follow(menu);
        done(crop);
        assertEquals(SetupActivity.class, crop(crop).getClass());
        assertEquals(Color.RED, middle(crop, "One.png"));
        assertEquals(Color.BLUE, middle(crop, "Two.png"));
    }

    @Test
    public void doubleLocketFromTheCameraThenTheGallery() throws Exception {
        photos("Camera", 2);
        SplashMenuActivity menu = menu();
        choose(menu, R.id.iv_double_locket, 1);
        shoot(menu, Color.RED);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_gallery).performClick();
        Activity album = pick(Host.follow(menu), 1);
        Activity crop = Host.follow(album);
        assertEquals(CropImageActivity.class, crop.getClass());
        done(crop);
        assertEquals(SetupActivity.class, crop(crop).getClass());
        assertEquals(Color.RED, middle(crop, "One.png"));
        assertEquals(Color.rgb(50, 100, 200), middle(crop, "Two.png"));
    }

    @Test
    public void pipFromTheGallery() throws Exception {
        photos("Camera", 2);
        SplashMenuActivity menu = menu();
        choose(menu, R.id.iv_pip_camera, 0);
        Activity album = pick(Host.follow(menu), 0);
        Activity crop = Host.follow(album);
        assertEquals(PIPCameraSetupActivity.class, crop(crop).getClass());
        assertTrue(saved(crop, "One.png").length() > 0);
    }

    @Test
    public void pipFromTheCamera() throws Exception {
        SplashMenuActivity menu = menu();
        choose(menu, R.id.iv_pip_camera, 1);
        shoot(menu, Color.GREEN);
        assertEquals(PIPCameraSetupActivity.class, crop(Host.follow(menu)).getClass());
    }

    @Test
    public void cancelClosesTheDialogAndOpensNothing() {
        SplashMenuActivity menu = menu();
        for (int icon : new int[]{R.id.iv_single_locket, R.id.iv_double_locket, R.id.iv_pip_camera}) {
            choose(menu, icon, 2);
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        }
        assertNull(shadowOf(menu).peekNextStartedActivity());
    }

    @Test
    public void collageOpensTheEditorForTwoToSixPhotos() throws Exception {
        photos("Camera", 6);
        int[] buttons = {R.id.iv_two_frame, R.id.iv_three_frame, R.id.iv_four_frame, R.id.iv_five_frame, R.id.iv_six_frame};
        Class<?>[] editors = {SetupTwoCollageActivity.class, SetupThreeCollageActivity.class, SetupFourCollageActivity.class,
                SetupFiveCollageActivity.class, SetupSixCollageActivity.class};
        SplashMenuActivity menu = menu();
        menu.findViewById(R.id.iv_photo_collage).performClick();
        Activity selection = Host.follow(menu);
        assertEquals(CollageSelectionActivity.class, selection.getClass());
        for (int n = 2; n <= 6; n++) {
            selection.findViewById(buttons[n - 2]).performClick();
            int[] positions = new int[n];
            for (int i = 0; i < n; i++) {
                positions[i] = i;
            }
            Activity album = pick(Host.follow(selection), positions);
            assertEquals(n, Share.selected_image_list.size());
            assertEquals(editors[n - 2].getName(), shadowOf(album).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void myCreationsListsTheSavedPhotos() throws Exception {
        File dir = new File(Share.IMAGE_PATH);
        dir.mkdirs();
        for (File old : dir.listFiles()) {
            old.delete();
        }
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(new File(dir, "locket1.jpg"))) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        SplashMenuActivity menu = menu();
        menu.findViewById(R.id.iv_my_creation).performClick();
        Activity photos = Host.follow(menu);
        assertEquals(MyPhotosActivity.class, photos.getClass());
        Host.wait(100);
        assertEquals(1, MyPhotosFragment.rcv_images.getAdapter().getItemCount());
    }

    @Test
    public void removeAdsAsksTheStoreWhichAnswersUnpaidAndTheMenuGoesOn() {
        final List<String> asked = new ArrayList<>();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                InAppBillingHandler.getBindServiceIntent(), new ComponentName("com.android.vending", "UnpaidBillingService"),
                new UnpaidBillingService() {
                    @Override
                    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String payload) {
                        asked.add(sku);
                        return super.getBuyIntent(apiVersion, packageName, sku, type, payload);
                    }
                });
        SplashMenuActivity menu = menu();
        menu.findViewById(R.id.iv_remove_ads).performClick();
        android.app.AlertDialog confirm = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.wait(1000);
        assertEquals(Collections.singletonList(menu.getString(R.string.ads_product_key)), asked);
        assertFalse(confirm.isShowing());
        assertFalse(SharedPrefs.getBoolean(menu, "IS_ADS_REMOVED"));
        assertTrue(Share.isNeedToAdShow(menu));
        assertFalse(menu.isFinishing());
    }

    @Test
    public void onceAdsAreRemovedTheSameIconSharesTheApp() {
        SharedPrefs.savePref(RuntimeEnvironment.getApplication(), "IS_ADS_REMOVED", true);
        SplashMenuActivity menu = menu();
        menu.findViewById(R.id.iv_remove_ads).performClick();
        Intent chooser = shadowOf(menu).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("details?id=" + menu.getPackageName()));
    }

    @Test
    public void backAsksForARatingOnceTheAppWasOpenedFiveTimesElseOffersToExit() {
        SplashMenuActivity menu = menu();
        menu.onBackPressed();
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(exit.isShowing());
        exit.findViewById(R.id.btn_no).performClick();
        assertFalse(exit.isShowing());

        for (int opened = 0; opened < 5; opened++) {
            Robolectric.buildActivity(SplashActivity.class).setup().destroy();
        }
        menu = menu();
        menu.onBackPressed();
        AlertDialog rating = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(rating.isShowing());
        rating.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Host.wait(100);
        assertFalse(rating.isShowing());
        menu.onBackPressed();
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes));

        menu = menu();
        menu.onBackPressed();
        rating = (AlertDialog) ShadowDialog.getLatestDialog();
        stars(rating.getWindow().getDecorView()).setRating(5);
        rating.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.wait(100);
        assertEquals("market://details?id=" + menu.getPackageName(), shadowOf(menu).getNextStartedActivity().getDataString());
        menu = menu();
        menu.onBackPressed();
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes));
    }

    @Test
    public void galleryAsksForStorageAndGoesOnOnceAllowed() {
        SplashMenuActivity menu = menu();
        shadowOf(menu.getApplication()).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        choose(menu, R.id.iv_single_locket, 0);
        ShadowActivity.PermissionsRequest request = shadowOf(menu).getLastRequestedPermission();
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(menu).getNextStartedActivity().getAction());

        shadowOf(menu.getApplication()).grantPermissions(request.requestedPermissions);
        menu.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertEquals(PhotoPickupActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void storageDeniedIsAskedAgainAndRefusedForGoodOffersTheAppSettings() {
        SplashMenuActivity menu = menu();
        String[] storage = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        int[] denied = {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED};
        shadowOf(menu.getApplication()).denyPermissions(storage);
        menu.findViewById(R.id.iv_my_creation).performClick();
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(menu).getNextStartedActivity().getAction());
        ShadowActivity.PermissionsRequest asked = shadowOf(menu).getLastRequestedPermission();
        int code = asked.requestCode;

        for (String permission : storage) {
            shadowOf(menu.getPackageManager()).setShouldShowRequestPermissionRationale(permission, true);
        }
        menu.onRequestPermissionsResult(code, storage, denied);
        assertNotSame(asked, shadowOf(menu).getLastRequestedPermission());
        assertEquals(code, shadowOf(menu).getLastRequestedPermission().requestCode);

        for (String permission : storage) {
            shadowOf(menu.getPackageManager()).setShouldShowRequestPermissionRationale(permission, false);
        }
        menu.onRequestPermissionsResult(code, storage, denied);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Host.wait(100);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(menu).getNextStartedActivity().getAction());
    }

    @Test
    public void removingAPickedPhotoLeavesTooFewAndDoneAsksForMore() throws Exception {
        List<File> files = photos("Camera", 3);
        SplashMenuActivity menu = menu();
        choose(menu, R.id.iv_double_locket, 0);
        Activity picker = Host.follow(menu);
        Host.wait(100);
        tap(PhotoFragment.rcv_album, 0, 0);
        Activity album = Host.follow(picker);
        assertEquals("Camera", ((TextView) album.findViewById(R.id.tv_title)).getText().toString());
        for (int position = 0; position < 3; position++) {
            tap(AlbumImagesActivity.rcv_album_images, position, R.id.itemview);
        }
        assertEquals("Select Maximum 2 Images", ShadowToast.getTextOfLatestToast());
        tap(AlbumImagesActivity.rcv_selectedimages, 0, R.id.iv_minus);
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.wait(100);
        assertEquals("Selected Images : 1", ((TextView) album.findViewById(R.id.iv_count_selectedimages)).getText().toString());
        assertEquals(Collections.singletonList(files.get(1).getPath()), Share.selected_image_list);
        assertEquals(1, AlbumImagesActivity.rcv_selectedimages.getAdapter().getItemCount());

        album.findViewById(R.id.iv_done).performClick();
        assertEquals("Select Minimum 2 Images", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(album).peekNextStartedActivity());
        tap(AlbumImagesActivity.rcv_album_images, 2, R.id.itemview);
        album.findViewById(R.id.iv_done).performClick();
        assertEquals(CropImageActivity.class.getName(), shadowOf(album).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void pickerMakesOneAlbumPerBucketLeavingOutGifsAndEmptyFiles() throws Exception {
        File camera = photos("Camera", 1).get(0);
        File loose = new File(camera.getParentFile(), "loose.png");
        Files.copy(camera.toPath(), loose.toPath());
        File gif = new File(camera.getParentFile(), "moving.gif");
        Files.copy(camera.toPath(), gif.toPath());
        File empty = new File(camera.getParentFile(), "empty.png");
        empty.createNewFile();
        Media.rows.add(new String[]{null, loose.getPath(), "7"});
        Media.rows.add(new String[]{"Camera", gif.getPath(), "8"});
        Media.rows.add(new String[]{"Empty", empty.getPath(), "9"});
        SplashMenuActivity menu = menu();
        choose(menu, R.id.iv_pip_camera, 0);
        Host.follow(menu);
        Host.wait(100);
        RecyclerView albums = PhotoFragment.rcv_album;
        assertEquals(2, albums.getAdapter().getItemCount());
        assertEquals("Storage", ((TextView) albums.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_album_name)).getText().toString());
        tap(albums, 0, 0);
        assertEquals(Collections.singletonList(camera.getPath()), Share.albumImages);
    }
}
