/*
 * Robolectric tests that tap each editor's "more" tile and check the frames or overlays it
 * downloads from a ContentServer started before every test, whose URL is written into the static
 * Share.API_URL so the app's requests go to it. Each test opens an editor with open, which seeds
 * the picked photos and waits until the row ends in its "more" tile; downloadMore then taps that
 * tile and waits until the row has lost the tile and gained the downloaded ones. assertShows
 * compares the bitmap on the editor's image view with the file unzipped into the external cache.
 * The failure tests stop the server, switch the URL during a transfer, remove the network, or
 * cancel from the progress dialog, then check the toast, the unchanged tile count and the download
 * flag in SharedPrefs.
 */
package com.zenroro.locket.photo.frame.couple.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenroro.locket.photo.frame.couple.Host;
import com.zenroro.locket.photo.frame.couple.R;
import com.zenroro.locket.photo.frame.couple.activity.doubleLocket.SetupActivity;
import com.zenroro.locket.photo.frame.couple.activity.photoCollage.SetupFiveCollageActivity;
import com.zenroro.locket.photo.frame.couple.activity.photoCollage.SetupFourCollageActivity;
import com.zenroro.locket.photo.frame.couple.activity.photoCollage.SetupSixCollageActivity;
import com.zenroro.locket.photo.frame.couple.activity.photoCollage.SetupThreeCollageActivity;
import com.zenroro.locket.photo.frame.couple.activity.photoCollage.SetupTwoCollageActivity;
import com.zenroro.locket.photo.frame.couple.activity.pipCamera.PIPCameraSetupActivity;
import com.zenroro.locket.photo.frame.couple.activity.singleLocket.SingleLocketSetupActivity;
import com.zenroro.locket.photo.frame.couple.common.Share;
import com.zenroro.locket.photo.frame.couple.common.SharedPrefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;

import contentserver.ContentServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The "more" tile of each editor: downloads its zips from the content-server stand-in, unzips them
 * and adds the new tiles; a tap on one applies it. Also what a user meets when the server is down,
 * the phone is offline, or the download is cancelled.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DownloadMoreTest {
    /**
     * Created again before every test; a test that stops it early sets it to null so that stop()
     * does not stop it a second time.
     */
    private ContentServer server;

    @Before
    public void start() throws Exception {
        Host.prepare();
        // Port 0 is passed, so getUrl, not a fixed number, gives the address; it is copied into
        // the static base URL on every start.
        server = ContentServer.start(0);
        Share.API_URL = server.getUrl();
    }

    @After
    public void stop() {
        // Null only after serverDownEndsInTheFailedToastAndOfflineInTheAlert has already stopped
        // it.
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void doubleLocketDownloads40FramesAndATapShowsOne() throws Exception {
        Activity editor = open(SetupActivity.class, 0, R.id.iv_frames, R.id.ll_row_frame);
        // The "more" tile is removed and 40 tiles are added, so a row of 10 tiles would end with
        // 49.
        LinearLayout row = downloadMore(editor, R.id.ll_row_frame, 40);
        assertTrue(SharedPrefs.getBoolean(editor, "is_frames_download"));
        // Index 21 is the 22nd tile, which the test expects to show the cached .ic_frame22.png.
        row.getChildAt(21).findViewById(R.id.iv_item).performClick();
        assertShows(editor, R.id.iv_frame, ".ic_frame22.png");
    }

    @Test
    public void singleLocketDownloads5FramesAndATapShowsOne() throws Exception {
        Activity editor = open(SingleLocketSetupActivity.class, 0, R.id.iv_frames, R.id.ll_row_frame);
        LinearLayout row = downloadMore(editor, R.id.ll_row_frame, 5);
        // tiles follow the sorted names: 10, 6, 7, 8, 9
        row.getChildAt(6).findViewById(R.id.iv_item).performClick();
        assertShows(editor, R.id.iv_frame, ".single_locket/.ic_single_frame6.png");
    }

    @Test
    public void twoCollageDownloads19OverlaysAndATapShowsOne() throws Exception {
        // The photo count matches the collage type, so Host.picked supplies one photo per cell of
        // the layout.
        collage(SetupTwoCollageActivity.class, 2);
    }

    @Test
    public void threeCollageDownloads19OverlaysAndATapShowsOne() throws Exception {
        collage(SetupThreeCollageActivity.class, 3);
    }

    @Test
    public void fourCollageDownloads19OverlaysAndATapShowsOne() throws Exception {
        collage(SetupFourCollageActivity.class, 4);
    }

    @Test
    public void fiveCollageDownloads19OverlaysAndATapShowsOne() throws Exception {
        collage(SetupFiveCollageActivity.class, 5);
    }

    @Test
    public void sixCollageDownloads19OverlaysAndATapShowsOne() throws Exception {
        collage(SetupSixCollageActivity.class, 6);
    }

    @Test
    public void pipDownloads5FramesAndATapShowsOne() throws Exception {
        // Menu 0: the PIP editor shows its frame row at start, so open taps nothing.
        Activity editor = open(PIPCameraSetupActivity.class, 0, 0, R.id.ll_row_frame);
        LinearLayout row = downloadMore(editor, R.id.ll_row_frame, 5);
        // With the 5 downloaded tiles at the end, count minus 5 is the first of them and count
        // minus 4 is the second, which shows pip_frame_6.
        row.getChildAt(row.getChildCount() - 4).findViewById(R.id.iv_item).performClick();
        assertShows(editor, R.id.iv_pip_frame, ".pip_frames/.pip_frame_6.png");
    }

    @Test
    public void theStorageGrantThatTheMoreTileAskedForStartsTheDownload() throws Exception {
        // Each editor asks for storage on its own and goes on to its own download after the grant.
        grantAfterMore(open(SetupActivity.class, 0, R.id.iv_frames, R.id.ll_row_frame), R.id.ll_row_frame, 40);
        grantAfterMore(open(SetupFourCollageActivity.class, 4, R.id.iv_menu_collage_overlay, R.id.ll_row_collage_overlay),
                R.id.ll_row_collage_overlay, 19);
    }

    @Test
    public void serverDownEndsInTheFailedToastAndOfflineInTheAlert() throws Exception {
        // Stopped before the editor opens, so the first request of the tap fails; the field is
        // cleared for the @After method.
        server.stop();
        server = null;
        Activity editor = open(SetupTwoCollageActivity.class, 2, R.id.iv_menu_collage_overlay, R.id.ll_row_collage_overlay);
        LinearLayout row = editor.findViewById(R.id.ll_row_collage_overlay);
        int tiles = row.getChildCount();
        row.getChildAt(tiles - 1).findViewById(R.id.iv_item).performClick();
        Host.idle(2000, () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(editor.getString(R.string.download_failed), ShadowToast.getTextOfLatestToast());
        // progressDialog throws if no progress dialog was shown, so this also checks that one was
        // opened and then closed.
        assertFalse(progressDialog().isShowing());
        // The "more" tile stays, so the user can try again.
        assertEquals(tiles, row.getChildCount());
        assertFalse(SharedPrefs.getBoolean(editor, "is_col_overlay_download"));

        // With no active network the next tap shows an alert and no toast; that is why the count
        // is still the 1 toast from the failed download.
        shadowOf((ConnectivityManager) editor.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        row.getChildAt(tiles - 1).findViewById(R.id.iv_item).performClick();
        Host.wait(100);
        Dialog alert = ShadowDialog.getLatestDialog();
        assertEquals(editor.getString(R.string.interner_error), ((TextView) alert.findViewById(android.R.id.message)).getText().toString());
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void thumbnailsFailingAfterTheOverlaysEndInTheFailedToastAndKeepTheMoreTile() throws Exception {
        // The delay keeps the overlay transfer going long enough for the URL to be switched before
        // the thumbnails are asked for.
        server.setDelayMillis(300);
        // Started and stopped at once, this server leaves a URL that no longer answers, so the
        // later thumbnail request fails.
        ContentServer down = ContentServer.start(0);
        down.stop();
        Activity editor = open(SetupTwoCollageActivity.class, 2, R.id.iv_menu_collage_overlay, R.id.ll_row_collage_overlay);
        LinearLayout row = editor.findViewById(R.id.ll_row_collage_overlay);
        int tiles = row.getChildCount();
        row.getChildAt(tiles - 1).findViewById(R.id.iv_item).performClick();
        File overlays = new File(editor.getExternalCacheDir(), ".collage/overlay.zip");
        // overlay.zip has bytes only once the first transfer has begun, which is when the URL is
        // switched.
        Host.idle(5000, () -> overlays.length() > 0);
        // the server is gone once the overlays are on their way
        Share.API_URL = down.getUrl();
        Host.idle(10000, () -> ShadowToast.getTextOfLatestToast() != null);
        // The condition is never true, so this only lets 500 ms more pass, in which any late toast
        // or tile would appear before the checks.
        Host.idle(500, () -> false);
        assertEquals(editor.getString(R.string.download_failed), ShadowToast.getTextOfLatestToast());
        assertEquals(tiles, row.getChildCount());
        assertFalse(SharedPrefs.getBoolean(editor, "is_col_overlay_download"));
    }

    @Test
    public void cancelStopsTheTransferAndEndsInTheCanceledToast() throws Exception {
        // One second of delay keeps the transfer running while Back is pressed and the answer is
        // given.
        server.setDelayMillis(1000);
        Activity editor = open(SetupTwoCollageActivity.class, 2, R.id.iv_menu_collage_overlay, R.id.ll_row_collage_overlay);
        LinearLayout row = editor.findViewById(R.id.ll_row_collage_overlay);
        int tiles = row.getChildCount();
        row.getChildAt(tiles - 1).findViewById(R.id.iv_item).performClick();
        // Found by type among all the shown dialogs, since a later dialog becomes the latest one.
        ProgressDialog progress = progressDialog();
        assertTrue(progress.isShowing());
        // Back asks whether to cancel; the user answers yes
        progress.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Host.wait(50);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Gives the cancelled transfer time to stop and its toast time to appear.
        Host.idle(3000, () -> false);
        assertEquals(editor.getString(R.string.download_canceled), ShadowToast.getTextOfLatestToast());
        assertFalse(progress.isShowing());
        assertEquals(tiles, row.getChildCount());
        File folder = new File(editor.getExternalCacheDir(), ".collage");
        // A file shorter than the served length shows the transfer stopped part of the way; served
        // must get a Content-Length, as -1 would fail this check.
        assertTrue(new File(folder, "overlay.zip").length() < served("collage_overlay.zip"));
        // The thumbnail zip is fetched only after the overlays, so its absence shows the second
        // stage never began.
        assertFalse(new File(folder, "overlayThumb.zip").exists());
    }

    @Test
    public void pipCancelStopsTheTransferAndEndsInTheCanceledToast() throws Exception {
        server.setDelayMillis(1000);
        Activity editor = open(PIPCameraSetupActivity.class, 0, 0, R.id.ll_row_frame);
        LinearLayout row = editor.findViewById(R.id.ll_row_frame);
        int tiles = row.getChildCount();
        row.getChildAt(tiles - 1).findViewById(R.id.iv_item).performClick();
        // Taken as the latest dialog right after the tap, not by its type as in the collage test.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        progress.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Host.wait(50);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.idle(3000, () -> false);
        assertEquals(editor.getString(R.string.download_canceled), ShadowToast.getTextOfLatestToast());
        assertFalse(progress.isShowing());
        assertEquals(tiles, row.getChildCount());
        File folder = new File(editor.getExternalCacheDir(), ".pip_frames");
        assertTrue(new File(folder, "frames.zip").length() < served("pip_frames.zip"));
        assertFalse(new File(folder, "thumb.zip").exists());
    }

    /**
     * Downloads 19 overlays for the collage type, checks its flag, then taps one of the new tiles.
     */
    private void collage(Class<? extends Activity> type, int photos) throws Exception {
        Activity editor = open(type, photos, R.id.iv_menu_collage_overlay, R.id.ll_row_collage_overlay);
        LinearLayout row = downloadMore(editor, R.id.ll_row_collage_overlay, 19);
        assertTrue(SharedPrefs.getBoolean(editor, "is_col_overlay_download"));
        // the third downloaded tile
        row.getChildAt(row.getChildCount() - 17).findViewById(R.id.iv_item).performClick();
        assertShows(editor, R.id.iv_collage_overlay, ".collage/.col_overlay_03.png");
    }

    /** Opens the editor with as many picked photos, then its row of frames or overlays (menu 0: shown at start). */
    private static Activity open(Class<? extends Activity> type, int photos, int menu, int rowId) throws Exception {
        // Sets the photos the editor reads at start; 0 opens the locket and PIP editors without
        // any.
        Host.picked(photos);
        Activity editor = Robolectric.buildActivity(type).setup().get();
        // The condition is never true, so this only lets start-up work run for 500 ms before the
        // menu tap.
        Host.idle(500, () -> false);
        if (menu != 0) {
            editor.findViewById(menu).performClick();
        }
        // the row is built in the background: it is ready when the "more" tile, without iv_bg, is in
        LinearLayout row = editor.findViewById(rowId);
        // Waits up to 60 seconds; an empty row or a last tile still showing iv_bg means the row is
        // not built yet.
        Host.idle(60000, () -> row.getChildCount() > 0
                && row.getChildAt(row.getChildCount() - 1).findViewById(R.id.iv_bg).getVisibility() == View.GONE);
        return editor;
    }

    /** Taps the last tile, "more", and waits for the downloaded tiles. */
    private static LinearLayout downloadMore(Activity editor, int rowId, int downloaded) throws Exception {
        LinearLayout row = editor.findViewById(rowId);
        int tiles = row.getChildCount();
        row.getChildAt(tiles - 1).findViewById(R.id.iv_item).performClick();
        // the "more" tile makes room for the new ones
        Host.idle(120000, () -> row.getChildCount() == tiles - 1 + downloaded);
        // A further 500 ms lets extra tiles or a failure toast appear, which the two checks below
        // would catch.
        Host.idle(500, () -> false);
        assertEquals(tiles - 1 + downloaded, row.getChildCount());
        // No toast means neither the failure path nor the cancel path was taken.
        assertNull(ShadowToast.getTextOfLatestToast());
        return row;
    }

    /** Taps "more" without storage, then grants what it asks: the tiles come in and no save starts. */
    private static void grantAfterMore(Activity editor, int rowId, int downloaded) throws Exception {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // With both denied, the tap on "more" has to ask for storage before downloading.
        app.denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        LinearLayout row = editor.findViewById(rowId);
        int tiles = row.getChildCount();
        row.getChildAt(tiles - 1).findViewById(R.id.iv_item).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(editor).getLastRequestedPermission();
        // The code the tap asked with is 0, and the reply below uses the same code.
        assertEquals(0, request.requestCode);
        app.grantPermissions(request.requestedPermissions);
        // The result is delivered by hand; a new int array is all zeros, and 0 is
        // PERMISSION_GRANTED for each permission.
        editor.onRequestPermissionsResult(0, request.requestedPermissions, new int[request.requestedPermissions.length]);
        Host.idle(60000, () -> row.getChildCount() == tiles - 1 + downloaded);
        assertEquals(tiles - 1 + downloaded, row.getChildCount());
        // only the permission request was started, no screen of the app
        for (Intent started; (started = shadowOf(editor).getNextStartedActivity()) != null; ) {
            // A started screen of the app would name its class in the component, so a null
            // component means no editor save or other app screen was started.
            assertNull(started.getComponent());
        }
    }

    private static void assertShows(Activity editor, int viewId, String cacheFile) throws Exception {
        Host.idle(500, () -> false);
        ImageView view = editor.findViewById(viewId);
        // decodeFile gives null for a missing file, which the next line reports with the file's
        // name.
        Bitmap expected = BitmapFactory.decodeFile(new File(editor.getExternalCacheDir(), cacheFile).getPath());
        assertNotNull(cacheFile, expected);
        // sameAs compares the size, the config and every pixel, so the view must show exactly the
        // unzipped picture.
        assertTrue(((BitmapDrawable) view.getDrawable()).getBitmap().sameAs(expected));
    }

    private static ProgressDialog progressDialog() {
        // Returns the first ProgressDialog among every dialog shown in the test.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof ProgressDialog) {
                return (ProgressDialog) dialog;
            }
        }
        throw new AssertionError("no progress dialog");
    }

    private long served(String name) throws Exception {
        // Reads only the Content-Length header of the file the server serves, which the cancel
        // tests compare with the partial zip.
        HttpURLConnection connection = (HttpURLConnection) new URL(server.getUrl() + name).openConnection();
        long length = connection.getContentLengthLong();
        connection.disconnect();
        return length;
    }
}
