/*
 * Robolectric tests that reach My Photos from the splash menu's creation button and check its All
 * and Fav tabs together with the full-screen viewer it opens. Before each test, setUp removes the
 * save folder, so every test builds its own pictures with photo() and starts from a missing
 * folder. The photos and viewer controllers are shared by the helpers and driven through the
 * lifecycle by hand. openMyPhotos must come first, and open must come before shown,
 * favouriteAndBack or back, since these read the viewer controller that open sets. The
 * PhoneScanner shadow stands in for the media scanner only in the share test that names it.
 */
package com.zenroro.locket.photo.frame.couple;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.zenroro.locket.photo.frame.couple.activity.FullScreenImageActivity;
import com.zenroro.locket.photo.frame.couple.activity.MyPhotosActivity;
import com.zenroro.locket.photo.frame.couple.activity.SplashMenuActivity;
import com.zenroro.locket.photo.frame.couple.common.Share;
import com.zenroro.locket.photo.frame.couple.fragment.FavouriteFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCloseGuard;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** "My creations" from the menu: My Photos (All and Fav tabs) and the full-screen viewer. */
@RunWith(RobolectricTestRunner.class)
public class MyPhotosTest {
    /**
     * The Share.IMAGE_PATH directory that My Photos lists and that photo() writes into.
     */
    private File folder;
    /**
     * Set by openMyPhotos; each later call replaces it with a new controller and leaves the
     * earlier one as it was.
     */
    private ActivityController<? extends Activity> photos;
    /**
     * Null until open runs, and replaced on each open, so back and shown always act on the most
     * recently opened viewer.
     */
    private ActivityController<? extends Activity> viewer;

    @Before
    public void setUp() {
        Host.prepare();
        folder = new File(Share.IMAGE_PATH);
        // listFiles gives null when the folder is missing, which skips the loop on the first run.
        File[] old = folder.listFiles();
        if (old != null) {
            for (File f : old) {
                f.delete();
            }
        }
        // File.delete fails on a non-empty directory, so the files inside are removed first.
        folder.delete();
    }

    /** A saved picture of the given proportions; names are save timestamps, as the editor writes them. */
    private File photo(String name, int width, int height) {
        // Any extension may be written; files such as notes.txt stay in the folder but are
        // expected never to get a grid cell.
        return Host.photo(new File(folder, name), width, height, 0);
    }

    private void openMyPhotos() {
        // setup() takes the menu through create, start and resume, so its creation button exists
        // and can be clicked.
        Activity menu = Robolectric.buildActivity(SplashMenuActivity.class).setup().get();
        menu.findViewById(R.id.iv_my_creation).performClick();
        // Host.next gives a controller for the activity the menu just started; the next line
        // checks that it is My Photos.
        photos = Host.next(menu);
        assertEquals(MyPhotosActivity.class, photos.get().getClass());
        Host.wait(100);
    }

    private void tap(Activity screen, int id) {
        screen.findViewById(id).performClick();
        Host.wait(100);
    }

    private RecyclerView grid() {
        // Both tabs show their pictures in this same list, so grid counts apply to whichever tab
        // is selected.
        return photos.get().findViewById(R.id.rcv_images);
    }

    private boolean emptyStateShown() {
        // The empty state needs all three together: the placeholder visible, the photo area gone
        // and the delete-all button disabled.
        return photos.get().findViewById(R.id.ll_no_photos).getVisibility() == View.VISIBLE
                && photos.get().findViewById(R.id.rl_my_photos).getVisibility() == View.GONE
                && !photos.get().findViewById(R.id.iv_all_delete).isEnabled();
    }

    /** Taps a grid cell; the viewer opens over My Photos. */
    private void open(int position) {
        // findViewHolderForAdapterPosition returns null for a position that is not laid out, so
        // position must be on screen or this line throws.
        grid().findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.iv_my_photo).performClick();
        // Pausing before the viewer comes up, and stopping after, follows the order Android uses
        // when one activity starts another.
        photos.pause();
        viewer = Host.next(photos.get());
        assertEquals(FullScreenImageActivity.class, viewer.get().getClass());
        photos.stop();
        Host.wait(100);
    }

    /** The viewer has finished; My Photos comes back to the front. */
    private void back() {
        // back is only valid once the viewer has finished itself, through its back button, the
        // system back or a confirmed delete.
        assertTrue(viewer.get().isFinishing());
        viewer.pause();
        // My Photos goes through restart and resume here; the grid counts and empty state checked
        // afterwards depend on what these steps do.
        photos.restart().resume();
        viewer.stop().destroy();
        Host.wait(100);
    }

    /** Taps the viewer's favourite (marks or unmarks), then its back. */
    private void favouriteAndBack() {
        // The favourite button toggles, so a second call on the same picture unmarks it.
        tap(viewer.get(), R.id.iv_favourite);
        tap(viewer.get(), R.id.iv_back);
        back();
    }

    /** The proportions of the picture the viewer shows, once loaded. */
    private String shown() {
        ImageView image = viewer.get().findViewById(R.id.iv_full_image);
        Host.until(() -> image.getDrawable() != null);
        Drawable d = image.getDrawable();
        int w = d.getIntrinsicWidth();
        int h = d.getIntrinsicHeight();
        // A difference of up to 2 pixels still counts as square; for example, 40x20 gives wide,
        // 20x40 gives tall and 30x30 gives square.
        return Math.abs(w - h) <= 2 ? "square" : w > h ? "wide" : "tall";
    }

    private static void answer(int button) {
        // Each dialog answer acts on the most recent dialog, which must still be showing; button
        // is one of the DialogInterface.BUTTON_ constants.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ((AlertDialog) dialog).getButton(button).performClick();
        Host.wait(100);
    }

    @Test
    public void allTabListsTheSavedPhotosNewestFirstInSquareCellsAndOpensTheTappedOne() throws Exception {
        // Three pictures with image extensions and one text file; only the three pictures are
        // expected in the grid.
        photo("20240101_100000.jpeg", 40, 20);
        photo("20240301_100000.png", 20, 40);
        photo("20240201_100000.jpg", 30, 30);
        photo("notes.txt", 10, 10);
        openMyPhotos();
        assertEquals(3, grid().getChildCount());
        View cell = grid().getChildAt(0).findViewById(R.id.iv_my_photo);
        assertTrue(cell.getWidth() > 0);
        assertEquals("cells are square", cell.getWidth(), cell.getHeight());
        // The png has the latest name, so position 0 is the 20x40 picture (tall) and position 2 is
        // the earliest-named 40x20 one (wide).
        open(0);
        assertEquals("tall", shown());
        tap(viewer.get(), R.id.iv_back);
        back();
        open(2);
        assertEquals("wide", shown());
    }

    @Test
    public void viewerMarksAPhotoFavouriteAndUnmarksIt() throws Exception {
        // Position 0 is the newer 20x40 picture and position 1 the older 40x20 one.
        photo("20240101_100000.png", 40, 20);
        photo("20240201_100000.png", 20, 40);
        openMyPhotos();
        // Marks the older, wide picture from the All tab.
        open(1);
        favouriteAndBack();
        tap(photos.get(), R.id.tvFav);
        assertEquals(1, grid().getChildCount());
        open(0);
        assertEquals("wide", shown());
        // Unmarking the only favourite from the Fav tab has to leave the Fav tab in its empty
        // state on return.
        favouriteAndBack();
        assertTrue(emptyStateShown());
    }

    @Test
    public void favTabListsTheFavouritesLastMarkedFirstAndOpensOne() throws Exception {
        // Newest first, position 2 is the wide picture and position 0 the tall one.
        photo("20240101_100000.png", 40, 20);
        photo("20240201_100000.png", 30, 30);
        photo("20240301_100000.png", 20, 40);
        openMyPhotos();
        // The wide picture is marked first and the tall one second, so on the Fav tab the tall one
        // leads and the wide one sits at position 1.
        open(2);
        favouriteAndBack();
        open(0);
        favouriteAndBack();
        tap(photos.get(), R.id.tvFav);
        assertEquals(2, grid().getChildCount());
        open(1);
        assertEquals("wide", shown());
    }

    /** The phone's media scanner: answers each scanned path with its media-store Uri, on its own thread. */
    @Implements(MediaScannerConnection.class)
    public static class PhoneScanner {
        /**
         * Static, so entries live across tests in the same run; the test that uses it clears it
         * first.
         */
        static final Map<String, Uri> given = new HashMap<>();

        /**
         * Each path gets a Uri numbered one above the current map size, so the first path scanned
         * after a clear gets number 1; rescanning a known path replaces its entry without growing
         * the map.
         */
        @Implementation
        protected static void scanFile(Context context, final String[] paths, String[] mimeTypes,
                                       final MediaScannerConnection.OnScanCompletedListener callback) throws InterruptedException {
            // The callback runs on a separate thread, as a real scan would, but join makes
            // scanFile return only after every callback has finished.
            Thread scanner = new Thread(new Runnable() {
                @Override
                public void run() {
                    for (String path : paths) {
                        Uri uri = Uri.parse("content://media/external/images/media/" + (given.size() + 1));
                        given.put(path, uri);
                        if (callback != null) {
                            callback.onScanCompleted(path, uri);
                        }
                    }
                }
            });
            scanner.start();
            scanner.join();
        }
    }

    @Test
    @Config(shadows = PhoneScanner.class)
    public void viewerSharesThePhotoByItsMediaStoreUri() throws Exception {
        // Cleared so the numbering starts again and no Uri is left from an earlier test.
        PhoneScanner.given.clear();
        photo("20240101_100000.png", 40, 20);
        File newest = photo("20240201_100000.png", 20, 40);
        openMyPhotos();
        // Position 0 is the newest picture, the one whose path the scanner must have been given.
        open(0);
        tap(viewer.get(), R.id.iv_share);
        Intent chooser = shadowOf(viewer.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // EXTRA_STREAM must be exactly the Uri the scanner handed back for that file's absolute
        // path.
        assertEquals(PhoneScanner.given.get(newest.getAbsolutePath()), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void viewerDeletesThePhotoOnlyAfterConfirmation() throws Exception {
        // Two pictures, so deleting the newest one shows that only the shown picture goes.
        File older = photo("20240101_100000.png", 40, 20);
        File newest = photo("20240201_100000.png", 20, 40);
        openMyPhotos();
        open(0);
        tap(viewer.get(), R.id.iv_delete);
        // Cancelling must keep the file and leave the viewer open; confirming must delete it and
        // finish the viewer, which back then asserts.
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(newest.exists());
        assertFalse(viewer.get().isFinishing());
        tap(viewer.get(), R.id.iv_delete);
        answer(DialogInterface.BUTTON_POSITIVE);
        assertFalse(newest.exists());
        assertTrue(older.exists());
        back();
        assertEquals(1, grid().getChildCount());
    }

    @Test
    public void deleteAllOnTheAllTabDeletesTheSavedPhotosAfterConfirmationAlsoAfterVisitingFav() throws Exception {
        // notes.txt shows that delete-all only removes pictures.
        File a = photo("20240101_100000.png", 40, 20);
        File b = photo("20240201_100000.png", 20, 40);
        File notes = photo("notes.txt", 10, 10);
        openMyPhotos();
        // Switching to Fav and back to All first, so delete-all has to act by the currently
        // selected tab.
        tap(photos.get(), R.id.tvFav);
        tap(photos.get(), R.id.tvAll);
        tap(photos.get(), R.id.iv_all_delete);
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(a.exists() && b.exists());
        tap(photos.get(), R.id.iv_all_delete);
        answer(DialogInterface.BUTTON_POSITIVE);
        assertFalse(a.exists() || b.exists());
        assertTrue(notes.exists());
        assertTrue(emptyStateShown());
    }

    @Test
    public void deleteAllOnTheFavTabClearsTheFavouritesAfterConfirmationAndKeepsThePhotos() throws Exception {
        // Only the newest picture is marked, so the Fav tab starts with one cell.
        File a = photo("20240101_100000.png", 40, 20);
        File b = photo("20240201_100000.png", 20, 40);
        openMyPhotos();
        open(0);
        favouriteAndBack();
        tap(photos.get(), R.id.tvFav);
        tap(photos.get(), R.id.iv_all_delete);
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(1, grid().getChildCount());
        tap(photos.get(), R.id.iv_all_delete);
        answer(DialogInterface.BUTTON_POSITIVE);
        // Clearing favourites empties the Fav tab but no file is deleted; tapping Fav again must
        // keep it empty, and All must still list both pictures.
        assertTrue(emptyStateShown());
        assertTrue(a.exists() && b.exists());
        tap(photos.get(), R.id.tvFav);
        assertTrue(emptyStateShown());
        tap(photos.get(), R.id.tvAll);
        assertEquals(2, grid().getChildCount());
    }

    @Test
    public void missingOrPictureLessFolderShowsTheEmptyState() throws Exception {
        // setUp removed the folder, so this covers a folder that does not exist at all.
        openMyPhotos();
        assertTrue(emptyStateShown());
        tap(photos.get(), R.id.tvFav);
        assertTrue(emptyStateShown());
        // The folder now exists but holds no picture, which must also give the empty state.
        photo("notes.txt", 10, 10);
        openMyPhotos();
        assertTrue(emptyStateShown());
    }

    @Test
    public void favouriteWhoseFileIsGoneIsLeftOut() throws Exception {
        // The newest picture is marked first and the older one second.
        photo("20240101_100000.png", 40, 20);
        File newest = photo("20240201_100000.png", 20, 40);
        openMyPhotos();
        open(0);
        favouriteAndBack();
        open(1);
        favouriteAndBack();
        // The newest file's favourite entry remains after the file is deleted, so the Fav tab must
        // skip it and list only the older, wide picture.
        newest.delete();
        tap(photos.get(), R.id.tvFav);
        assertEquals(1, grid().getChildCount());
        open(0);
        assertEquals("wide", shown());
    }

    @Test
    public void favTabLeavesNoCursorOpen() throws Exception {
        // One picture, marked, so the Fav tab has to read the stored favourites at least once.
        photo("20240101_100000.png", 40, 20);
        openMyPhotos();
        open(0);
        favouriteAndBack();
        tap(photos.get(), R.id.tvFav);
        assertEquals(1, grid().getChildCount());
        // Each recorded CloseGuard error carries the stack where its resource was opened; any
        // frame in FavouriteFragment means that fragment left something it opened unclosed.
        for (Throwable open : ShadowCloseGuard.getErrors()) {
            for (StackTraceElement at : open.getStackTrace()) {
                assertFalse(at.toString(), at.getClassName().equals(FavouriteFragment.class.getName()));
            }
        }
    }

    @Test
    public void backLeavesTheViewerThenMyPhotos() throws Exception {
        // Covers the system back in the viewer, then My Photos' own back button.
        photo("20240101_100000.png", 40, 20);
        openMyPhotos();
        open(0);
        viewer.get().onBackPressed();
        back();
        tap(photos.get(), R.id.iv_back_my_photos);
        assertTrue(photos.get().isFinishing());
    }
}
