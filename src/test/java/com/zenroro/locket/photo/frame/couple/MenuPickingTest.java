/*
 * Drives the menu's features the way a user does. Each test seeds image files and MediaStore rows
 * through Host, builds SplashMenuActivity, acts through User and follows each started screen with
 * Host.follow. Results are read from several places: the class of the next screen, the centre
 * pixel of the crops saved as One.png and Two.png in the app's imageDir, dialogs, toasts,
 * permission requests, and static lists in Share and the fragments. Host.Media's lists and Share's
 * lists are static and outlive a test. Host.prepare empties the media lists, and the test that
 * fills the app-centre list clears it itself.
 */
package com.zenroro.locket.photo.frame.couple;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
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
import com.zenroro.locket.photo.frame.couple.activity.HomePageActivity;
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
import com.zenroro.locket.photo.frame.couple.model.CategoryModel;
import com.zenroro.locket.photo.frame.couple.model.SubCatModel;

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

    @Before
    public void phone() {
        // Before each test, rebinds the unpaid billing stub, grants camera and storage permissions
        // and empties Host.Media. The gallery therefore starts empty and the camera's scan ids
        // restart at 0.
        Host.prepare();
    }

    /** Makes n photos in the Camera album and lists them in MediaStore. */
    private static List<File> photos(int n) {
        List<File> files = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            // The red channel steps by 50, so photo i is rgb(50*i, 100, 200): photo 0 is rgb(0,
            // 100, 200), photo 2 is rgb(100, 100, 200). The colour checks on saved crops rest on
            // this.
            files.add(Host.gallery(Color.rgb(50 * i, 100, 200)));
        }
        return files;
    }

    private static SplashMenuActivity menu() {
        SplashMenuActivity menu = Robolectric.buildActivity(SplashMenuActivity.class).setup().get();
        // Setup runs create, start and resume; the 100 ms of looper time lets work the menu posted
        // run before the test clicks.
        Host.wait(100);
        return menu;
    }

    /**
     * Depth-first search for the first RatingBar in the view tree, giving null when there is none;
     * it reaches the stars inside the rating dialog.
     */
    private static RatingBar stars(View view) {
        if (view instanceof RatingBar) {
            return (RatingBar) view;
        }
        // For a view that is not a ViewGroup, the instanceof test fails at once and no children
        // are searched.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            RatingBar found = stars(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static Activity crop(Activity crop) {
        // Confirms the crop through User.done, then returns the screen the crop screen started, or
        // null if it started none.
        User.done(crop);
        return Host.follow(crop);
    }

    private static File saved(Activity activity, String name) {
        // For a crop that was never written, the File's length() is 0 rather than an error, so the
        // length checks fail cleanly.
        return new File(activity.getDir("imageDir", 0), name);
    }

    /** The colour in the middle of a saved crop. */
    private static int middle(Activity activity, String name) {
        // decodeFile gives null for a missing or unreadable file, and getPixel then throws,
        // failing the test.
        Bitmap bitmap = BitmapFactory.decodeFile(saved(activity, name).getPath());
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    @Test
    public void singleLocketFromTheGallery() throws Exception {
        photos(3);
        SplashMenuActivity menu = menu();
        User.choose(menu, R.id.iv_single_locket, 0);
        Activity picker = Host.follow(menu);
        assertEquals(PhotoPickupActivity.class, picker.getClass());
        // Position 1 is the second Camera photo, so the crop's centre must be rgb(50, 100, 200).
        Activity album = User.pick(picker, 1);
        Activity crop = Host.follow(album);
        assertEquals(CropImageActivity.class, crop.getClass());
        Activity editor = crop(crop);
        assertEquals(SingleLocketSetupActivity.class, editor.getClass());
        assertEquals(Color.rgb(50, 100, 200), middle(crop, "One.png"));
    }

    @Test
    public void thePickersAppCentreListsTheAppsAndATapOpensOne() {
        // The list is static and may hold apps from elsewhere, so it is emptied before the test
        // builds one category with two apps.
        Share.al_app_center_home_data.clear();
        ArrayList<SubCatModel> apps = new ArrayList<>();
        apps.add(new SubCatModel("First", "", "market://details?id=first"));
        apps.add(new SubCatModel("Second", "", "market://details?id=second"));
        Share.al_app_center_home_data.add(new CategoryModel("1", apps));
        SplashMenuActivity menu = menu();
        User.choose(menu, R.id.iv_single_locket, 0);
        Activity picker = Host.follow(menu);
        picker.findViewById(R.id.iv_app_center).performClick();
        Activity home = Host.follow(picker);
        assertEquals(HomePageActivity.class, home.getClass());
        Host.wait(100);
        RecyclerView list = home.findViewById(R.id.ll_main);
        // One row for each of the two apps in the single category.
        assertEquals(2, list.getAdapter().getItemCount());
        User.tap(list, 1, 0);
        // The tap on position 1 must open the second app's store link.
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("market://details?id=second", open.getDataString());
        // Cleared again so later tests in the same process see no apps.
        Share.al_app_center_home_data.clear();
    }

    @Test
    public void singleLocketFromTheCamera() throws Exception {
        SplashMenuActivity menu = menu();
        // Choice 1 makes the menu ask for a capture, which Host.shoot answers.
        User.choose(menu, R.id.iv_single_locket, 1);
        // Host.shoot unwraps a chooser to its first initial intent. It writes a red 400×300 PNG to
        // the file that the output Uri's id indexes in Media.scanned, then answers RESULT_OK.
        Host.shoot(menu, Color.RED);
        Activity crop = Host.follow(menu);
        assertEquals(CropImageActivity.class, crop.getClass());
        assertEquals(SingleLocketSetupActivity.class, crop(crop).getClass());
        // Only the presence of a non-empty crop is checked here.
        assertTrue(saved(crop, "One.png").length() > 0);
    }

    @Test
    public void doubleLocketFromTheGalleryCropsBothPhotosInTurn() throws Exception {
        photos(3);
        SplashMenuActivity menu = menu();
        User.choose(menu, R.id.iv_double_locket, 0);
        // Picks positions 0 and 2, so the first crop comes from photo 0 and the second from photo
        // 2.
        Activity album = User.pick(Host.follow(menu), 0, 2);
        Activity crop = Host.follow(album);
        User.done(crop);
        // The first Done saves One.png but stays on the crop screen: the dialog shown meanwhile is
        // closed and no screen has been started.
        assertTrue(saved(crop, "One.png").length() > 0);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(crop).peekNextStartedActivity());
        Activity editor = crop(crop);
        assertEquals(SetupActivity.class, editor.getClass());
        // Photo 0 is rgb(0, 100, 200) and photo 2 is rgb(100, 100, 200), so each crop keeps its
        // own photo and order.
        assertEquals(Color.rgb(0, 100, 200), middle(crop, "One.png"));
        assertEquals(Color.rgb(100, 100, 200), middle(crop, "Two.png"));
    }

    @Test
    public void doubleLocketFromTheCameraThenTheCameraAgain() throws Exception {
        SplashMenuActivity menu = menu();
        User.choose(menu, R.id.iv_double_locket, 1);
        Host.shoot(menu, Color.RED);
        // After the first shot the menu asks where the second photo comes from; tv_camera chooses
        // the camera again.
        Dialog next = ShadowDialog.getLatestDialog();
        next.findViewById(R.id.tv_camera).performClick();
        // The first scan got id 0 and this one gets id 1, so the blue file does not overwrite the
        // red one.
        Host.shoot(menu, Color.BLUE);
        Activity crop = Host.follow(menu);
        // One Done crops the first photo; crop() then confirms the second and follows to the
        // editor.
        User.done(crop);
        assertEquals(SetupActivity.class, crop(crop).getClass());
        assertEquals(Color.RED, middle(crop, "One.png"));
        assertEquals(Color.BLUE, middle(crop, "Two.png"));
    }

    @Test
    public void doubleLocketFromTheCameraThenTheGallery() throws Exception {
        photos(2);
        SplashMenuActivity menu = menu();
        User.choose(menu, R.id.iv_double_locket, 1);
        Host.shoot(menu, Color.RED);
        // tv_gallery sends the second photo through the picker instead.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_gallery).performClick();
        Activity album = User.pick(Host.follow(menu), 1);
        Activity crop = Host.follow(album);
        assertEquals(CropImageActivity.class, crop.getClass());
        User.done(crop);
        assertEquals(SetupActivity.class, crop(crop).getClass());
        assertEquals(Color.RED, middle(crop, "One.png"));
        // The camera photo fills the first slot and gallery position 1, rgb(50, 100, 200), fills
        // the second.
        assertEquals(Color.rgb(50, 100, 200), middle(crop, "Two.png"));
    }

    @Test
    public void pipFromTheGallery() throws Exception {
        photos(2);
        SplashMenuActivity menu = menu();
        User.choose(menu, R.id.iv_pip_camera, 0);
        Activity album = User.pick(Host.follow(menu), 0);
        Activity crop = Host.follow(album);
        // A single photo is enough: one Done leads straight to the editor.
        assertEquals(PIPCameraSetupActivity.class, crop(crop).getClass());
        assertTrue(saved(crop, "One.png").length() > 0);
    }

    @Test
    public void pipFromTheCamera() throws Exception {
        SplashMenuActivity menu = menu();
        User.choose(menu, R.id.iv_pip_camera, 1);
        Host.shoot(menu, Color.GREEN);
        assertEquals(PIPCameraSetupActivity.class, crop(Host.follow(menu)).getClass());
    }

    @Test
    public void cancelClosesTheDialogAndOpensNothing() {
        SplashMenuActivity menu = menu();
        for (int icon : new int[]{R.id.iv_single_locket, R.id.iv_double_locket, R.id.iv_pip_camera}) {
            // Choice 2 must close the dialog for each of the three icons.
            User.choose(menu, icon, 2);
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        }
        // peek does not consume, so this checks that none of the three cancels started a screen.
        assertNull(shadowOf(menu).peekNextStartedActivity());
    }

    @Test
    public void collageOpensTheEditorForTwoToSixPhotos() throws Exception {
        // Six photos cover the largest collage.
        photos(6);
        // The arrays line up by index n - 2: n = 2 pairs iv_two_frame with
        // SetupTwoCollageActivity, n = 6 pairs iv_six_frame with SetupSixCollageActivity.
        int[] buttons = {R.id.iv_two_frame, R.id.iv_three_frame, R.id.iv_four_frame, R.id.iv_five_frame, R.id.iv_six_frame};
        Class<?>[] editors = {SetupTwoCollageActivity.class, SetupThreeCollageActivity.class, SetupFourCollageActivity.class,
                SetupFiveCollageActivity.class, SetupSixCollageActivity.class};
        SplashMenuActivity menu = menu();
        menu.findViewById(R.id.iv_photo_collage).performClick();
        Activity selection = Host.follow(menu);
        assertEquals(CollageSelectionActivity.class, selection.getClass());
        for (int n = 2; n <= 6; n++) {
            // The selection screen stays open, so each pass clicks the next frame button on that
            // screen.
            selection.findViewById(buttons[n - 2]).performClick();
            int[] positions = new int[n];
            for (int i = 0; i < n; i++) {
                positions[i] = i;
            }
            Activity album = User.pick(Host.follow(selection), positions);
            // The count must be exactly n, so picks left over from the previous pass would fail
            // this.
            assertEquals(n, Share.selected_image_list.size());
            // Reads the editor's intent from the album screen without building the editor.
            assertEquals(editors[n - 2].getName(), shadowOf(album).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void myCreationsListsTheSavedPhotos() throws Exception {
        File dir = new File(Share.IMAGE_PATH);
        dir.mkdirs();
        // mkdirs first means listFiles gets a directory; emptying it leaves exactly one file to
        // list.
        for (File old : dir.listFiles()) {
            old.delete();
        }
        Host.photo(new File(dir, "locket1.jpg"), 40, 30, 0);
        SplashMenuActivity menu = menu();
        menu.findViewById(R.id.iv_my_creation).performClick();
        Activity photos = Host.follow(menu);
        assertEquals(MyPhotosActivity.class, photos.getClass());
        Host.wait(100);
        // rcv_images is a static field, read once the list has had 100 ms of looper time to fill.
        assertEquals(1, MyPhotosFragment.rcv_images.getAdapter().getItemCount());
    }

    @Test
    public void removeAdsAsksTheStoreWhichAnswersUnpaidAndTheMenuGoesOn() {
        final List<String> asked = new ArrayList<>();
        // Replaces the stub with one that records each SKU it is asked to sell and then answers as
        // the unpaid stub does.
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
        // This confirmation is a platform AlertDialog, unlike the androidx dialogs cast elsewhere
        // in these tests.
        android.app.AlertDialog confirm = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // One second of looper time lets the bind and the buy request run.
        Host.wait(1000);
        // Exactly one request is made, for the product key from resources.
        assertEquals(Collections.singletonList(menu.getString(R.string.ads_product_key)), asked);
        assertFalse(confirm.isShowing());
        // An unpaid answer leaves the flag false and ads still shown, and the menu stays open.
        assertFalse(SharedPrefs.getBoolean(menu, "IS_ADS_REMOVED"));
        assertTrue(Share.isNeedToAdShow(menu));
        assertFalse(menu.isFinishing());
    }

    @Test
    public void onceAdsAreRemovedTheSameIconSharesTheApp() {
        // Saved before the menu is built, so the menu starts with ads already removed.
        SharedPrefs.savePref(RuntimeEnvironment.getApplication(), "IS_ADS_REMOVED", true);
        SplashMenuActivity menu = menu();
        menu.findViewById(R.id.iv_remove_ads).performClick();
        Intent chooser = shadowOf(menu).getNextStartedActivity();
        // The chooser carries the send intent in EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The shared text must hold the store link to this app's own package.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("details?id=" + menu.getPackageName()));
    }

    @Test
    public void backAsksForARatingOnceTheAppWasOpenedFiveTimesElseOffersToExit() {
        SplashMenuActivity menu = menu();
        // On a fresh start, back offers to exit; btn_no must close that dialog.
        menu.onBackPressed();
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(exit.isShowing());
        exit.findViewById(R.id.btn_no).performClick();
        assertFalse(exit.isShowing());

        for (int opened = 0; opened < 5; opened++) {
            // Each launcher built and destroyed counts as one opening; after these five, back asks
            // for a rating.
            Robolectric.buildActivity(SplashActivity.class).setup().destroy();
        }
        menu = menu();
        menu.onBackPressed();
        AlertDialog rating = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(rating.isShowing());
        // Declining closes the dialog, and the same menu's next back offers exit again.
        rating.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Host.wait(100);
        assertFalse(rating.isShowing());
        menu.onBackPressed();
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes));

        menu = menu();
        // A new menu asks for the rating again, so declining only puts it off.
        menu.onBackPressed();
        rating = (AlertDialog) ShadowDialog.getLatestDialog();
        // Five stars with the positive button open this app's store page. Afterwards even a new
        // menu offers exit, so the rating is not asked for again.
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
        // Storage is denied only after the menu exists, so the gallery choice must ask for it.
        shadowOf(menu.getApplication()).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        User.choose(menu, R.id.iv_single_locket, 0);
        ShadowActivity.PermissionsRequest request = shadowOf(menu).getLastRequestedPermission();
        // The request shows up as a started ACTION_REQUEST_PERMISSIONS intent.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(menu).getNextStartedActivity().getAction());

        shadowOf(menu.getApplication()).grantPermissions(request.requestedPermissions);
        // Granting both and delivering the result makes the menu go on to the picker.
        menu.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertEquals(PhotoPickupActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void storageDeniedIsAskedAgainAndRefusedForGoodOffersTheAppSettings() {
        SplashMenuActivity menu = menu();
        String[] storage = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        int[] denied = {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED};
        shadowOf(menu.getApplication()).denyPermissions(storage);
        // My creations needs storage too.
        menu.findViewById(R.id.iv_my_creation).performClick();
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(menu).getNextStartedActivity().getAction());
        ShadowActivity.PermissionsRequest asked = shadowOf(menu).getLastRequestedPermission();
        int code = asked.requestCode;

        for (String permission : storage) {
            shadowOf(menu.getPackageManager()).setShouldShowRequestPermissionRationale(permission, true);
        }
        // While a rationale may be shown, a denial makes the menu ask again: a new request with
        // the same code.
        menu.onRequestPermissionsResult(code, storage, denied);
        assertNotSame(asked, shadowOf(menu).getLastRequestedPermission());
        assertEquals(code, shadowOf(menu).getLastRequestedPermission().requestCode);

        for (String permission : storage) {
            shadowOf(menu.getPackageManager()).setShouldShowRequestPermissionRationale(permission, false);
        }
        // Once no rationale is shown, the same denial brings a dialog instead, whose negative
        // button opens the app's settings page.
        menu.onRequestPermissionsResult(code, storage, denied);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Host.wait(100);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(menu).getNextStartedActivity().getAction());
    }

    @Test
    public void removingAPickedPhotoLeavesTooFewAndDoneAsksForMore() throws Exception {
        List<File> files = photos(3);
        SplashMenuActivity menu = menu();
        User.choose(menu, R.id.iv_double_locket, 0);
        Activity picker = Host.follow(menu);
        // Lets the album list load before it is tapped.
        Host.wait(100);
        User.tap(PhotoFragment.rcv_album, 0, 0);
        Activity album = Host.follow(picker);
        assertEquals("Camera", ((TextView) album.findViewById(R.id.tv_title)).getText().toString());
        for (int position = 0; position < 3; position++) {
            // Tapping three photos with a limit of two refuses the third, leaving photos 0 and 1.
            User.tap(AlbumImagesActivity.rcv_album_images, position, R.id.itemview);
        }
        assertEquals("Select Maximum 2 Images", ShadowToast.getTextOfLatestToast());
        // Removing the first selected photo asks for confirmation; the positive button removes it,
        // so only photo 1's path is left.
        User.tap(AlbumImagesActivity.rcv_selectedimages, 0, R.id.iv_minus);
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.wait(100);
        assertEquals("Selected Images : 1", ((TextView) album.findViewById(R.id.iv_count_selectedimages)).getText().toString());
        assertEquals(Collections.singletonList(files.get(1).getPath()), Share.selected_image_list);
        assertEquals(1, AlbumImagesActivity.rcv_selectedimages.getAdapter().getItemCount());

        album.findViewById(R.id.iv_done).performClick();
        // Done with one photo is refused with a toast and starts nothing.
        assertEquals("Select Minimum 2 Images", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(album).peekNextStartedActivity());
        // Adding position 2 makes two photos, so Done goes on to the crop screen.
        User.tap(AlbumImagesActivity.rcv_album_images, 2, R.id.itemview);
        album.findViewById(R.id.iv_done).performClick();
        assertEquals(CropImageActivity.class.getName(), shadowOf(album).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void pickerMakesOneAlbumPerBucketLeavingOutGifsAndEmptyFiles() throws Exception {
        File camera = photos(1).get(0);
        File loose = new File(camera.getParentFile(), "loose.png");
        Files.copy(camera.toPath(), loose.toPath());
        File gif = new File(camera.getParentFile(), "moving.gif");
        Files.copy(camera.toPath(), gif.toPath());
        File empty = new File(camera.getParentFile(), "empty.png");
        empty.createNewFile();
        // Adds three more rows: a PNG with no bucket name, a GIF in Camera and an empty file in
        // bucket Empty.
        Host.Media.rows.add(new String[]{null, loose.getPath(), "7"});
        Host.Media.rows.add(new String[]{"Camera", gif.getPath(), "8"});
        Host.Media.rows.add(new String[]{"Empty", empty.getPath(), "9"});
        SplashMenuActivity menu = menu();
        User.choose(menu, R.id.iv_pip_camera, 0);
        Host.follow(menu);
        Host.wait(100);
        RecyclerView albums = PhotoFragment.rcv_album;
        // Two albums result: Camera, and Storage for the row with no bucket. Empty is left out
        // because its only file has no bytes.
        assertEquals(2, albums.getAdapter().getItemCount());
        assertEquals("Storage", ((TextView) albums.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_album_name)).getText().toString());
        User.tap(albums, 0, 0);
        // The Camera album holds only the PNG; the GIF in the same bucket is left out.
        assertEquals(Collections.singletonList(camera.getPath()), Share.albumImages);
    }
}
