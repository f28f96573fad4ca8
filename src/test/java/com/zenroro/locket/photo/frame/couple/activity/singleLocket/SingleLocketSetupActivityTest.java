/*
 * Drives the single-locket editor the way a user reaches it, through the menu, the camera and the
 * crop screen, and then tests each of its jobs: frames, zoom and nudge arrows, effects, overlays
 * with opacity, replacing the photo, stickers, text, the back confirmation, saving and refused
 * permissions. AsyncTask work goes to one daemon background thread that keeps a count of
 * unfinished tasks, and settle polls with Host.wait until that count has read zero for three
 * rounds in a row. Every helper that acts on a view settles before returning, so each check reads
 * the finished state. open sets controller and editor; the sticker and text steps pause and resume
 * controller around the screen they open.
 */
package com.zenroro.locket.photo.frame.couple.activity.singleLocket;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zenroro.locket.photo.frame.couple.Host;
import com.zenroro.locket.photo.frame.couple.R;
import com.zenroro.locket.photo.frame.couple.User;
import com.zenroro.locket.photo.frame.couple.activity.CropImageActivity;
import com.zenroro.locket.photo.frame.couple.activity.PhotoPickupActivity;
import com.zenroro.locket.photo.frame.couple.activity.SplashMenuActivity;
import com.zenroro.locket.photo.frame.couple.activity.SymbolActivity;
import com.zenroro.locket.photo.frame.couple.activity.quotes.FontActivity;
import com.zenroro.locket.photo.frame.couple.sticker.StickerView;
import com.zenroro.locket.photo.frame.couple.widget.CollageImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.Arrays;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The single-locket editor, reached as a user does: menu, Single locket, a photo from the camera,
 * crop; then each of the editor's jobs.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SingleLocketSetupActivityTest {

    /** The AsyncTasks' background thread, counted so a test can wait until it is idle. */
    private static final ExecutorService background = Executors.newSingleThreadExecutor(task -> {
        // A daemon thread, so a task that never ends cannot keep the test JVM alive after the run.
        Thread thread = new Thread(task, "AsyncTask");
        thread.setDaemon(true);
        return thread;
    });
    /**
     * Counts tasks handed to the executor and not yet finished; settle reads it to decide whether
     * background work is still going.
     */
    private static final AtomicInteger running = new AtomicInteger();

    /**
     * Null until open runs; every test calls open first.
     */
    private ActivityController<SingleLocketSetupActivity> controller;
    private SingleLocketSetupActivity editor;

    @Before
    public void phone() {
        // Installed before each test, so every AsyncTask started by the app goes through this
        // counting wrapper onto the single background thread.
        ShadowPausedAsyncTask.overrideExecutor(task -> {
            // Incremented on the calling thread before the task is queued, so settle never sees
            // zero between the hand-off and the moment the task starts.
            running.incrementAndGet();
            background.execute(() -> {
                try {
                    task.run();
                } finally {
                    running.decrementAndGet();
                }
            });
        });
        // Runs after the executor override, so any task started while the host is prepared is also
        // counted.
        Host.prepare();
    }

    /** Runs the clock until the background tasks and what they post are done. */
    private static void settle() {
        // A 60-second wall-clock limit, checked only in rounds where work is still running.
        long end = System.currentTimeMillis() + 60000;
        // quiet counts rounds in a row with no running task, and any busy round resets it; for
        // example, the sequence idle, busy, idle, idle, idle returns after the fifth round.
        for (int quiet = 0; quiet < 3; ) {
            Host.wait(50);
            if (running.get() > 0) {
                quiet = 0;
                assertTrue("background work still running", System.currentTimeMillis() < end);
                try {
                    // A short real sleep gives the background thread time to progress before the
                    // next round.
                    Thread.sleep(5);
                } catch (InterruptedException e) {
                    // Wrapped in an unchecked exception because settle declares none.
                    throw new IllegalStateException(e);
                }
            } else {
                quiet++;
            }
        }
    }

    private static <T extends Activity> ActivityController<T> next(Activity from, Class<T> type) {
        // The controller for the activity that from started; its class is checked before settling
        // so a wrong screen fails right away.
        ActivityController<T> next = Host.next(from);
        assertEquals(type, next.get().getClass());
        settle();
        return next;
    }

    /** Menu, Single locket, Camera, a photo of the colour, crop: the editor. */
    private void open(int color) throws Exception {
        // Each step is settled before the next, because each can start background work or another
        // activity that the following step depends on.
        SplashMenuActivity menu = Robolectric.buildActivity(SplashMenuActivity.class).setup().get();
        settle();
        User.choose(menu, R.id.iv_single_locket, 1);
        settle();
        Host.shoot(menu, color);
        settle();
        CropImageActivity crop = next(menu, CropImageActivity.class).get();
        User.done(crop);
        settle();
        // The editor is the activity the crop screen starts, and its controller is kept for the
        // pause and resume steps later on.
        controller = next(crop, SingleLocketSetupActivity.class);
        editor = controller.get();
    }

    private void tap(int id) {
        editor.findViewById(id).performClick();
        settle();
    }

    private CollageImageView photo(int frame) {
        // Photo views are named iv_heart_<frame>_1; every frame's photo sits in its slot 1.
        return editor.findViewById(editor.getResources().getIdentifier("iv_heart_" + frame + "_1", "id", editor.getPackageName()));
    }

    private static Bitmap bitmap(ImageView view) {
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    private static int middle(ImageView view) {
        Bitmap bitmap = bitmap(view);
        // Integer halves pick the centre pixel; a 7 by 9 bitmap is read at (3, 4).
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    private static int resId(View view) {
        // Returns 0 when there is no background; 0 is never a valid resource id, so it cannot
        // match any drawable it is compared with.
        return view.getBackground() == null ? 0 : shadowOf(view.getBackground()).getCreatedFromResId();
    }

    private static int imageResId(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    private static void touch(View view) {
        User.touch(view);
        settle();
    }

    private static void slide(SeekBar bar, float fraction) {
        User.slide(bar, fraction);
        settle();
    }

    private static void tapTile(LinearLayout row, int index) {
        row.getChildAt(index).findViewById(R.id.iv_item).performClick();
        settle();
    }

    private static boolean highlighted(LinearLayout row, int index) {
        // A tile counts as selected only when its border view's background was created from
        // selected_item_border.
        return resId(row.getChildAt(index).findViewById(R.id.iv_border)) == R.drawable.selected_item_border;
    }

    @Test
    public void opensWithTheCroppedPhotoInFrameOneAndATouchSelectsIt() throws Exception {
        open(Color.RED);
        assertEquals(View.VISIBLE, editor.findViewById(R.id.fl_1).getVisibility());
        assertEquals(R.drawable.ic_single_frame1, imageResId(editor.findViewById(R.id.iv_frame)));
        assertEquals(Color.RED, middle(photo(1)));
        assertTrue(photo(1).isShown() && photo(1).getWidth() > 0);
        // With one photo the swap button is not shown.
        assertFalse(editor.findViewById(R.id.iv_image_swap).isShown());
        View selection = editor.findViewById(R.id.ll_selection1);
        // Before any touch the selection border is not the red one.
        assertNotEquals(R.drawable.red_border, resId(selection));

        touch(photo(1));

        assertEquals(R.drawable.red_border, resId(selection));
    }

    @Test
    public void theFramesRowPutsThePhotoIntoTheChosenFrame() throws Exception {
        open(Color.RED);
        tap(R.id.iv_frames);
        LinearLayout row = editor.findViewById(R.id.ll_row_frame);
        // The frames row holds six children.
        assertEquals(6, row.getChildCount());

        // Tile index 2 chooses frame 3: fl_1 hides, fl_3 shows and the frame image becomes
        // ic_single_frame3.
        tapTile(row, 2);

        assertTrue(highlighted(row, 2));
        assertEquals(View.GONE, editor.findViewById(R.id.fl_1).getVisibility());
        assertEquals(View.VISIBLE, editor.findViewById(R.id.fl_3).getVisibility());
        ImageView frame = editor.findViewById(R.id.iv_frame);
        assertEquals(R.drawable.ic_single_frame3, imageResId(frame));
        View slot = editor.findViewById(R.id.maskable_fl_3_1);
        // The slot's position and width scale with the frame width: a 960 px frame gives x ≈ 158
        // and width ≈ 372, each within 1 px. The x check uses float division and the width check
        // integer division.
        assertEquals(frame.getWidth() * 79 / 480f, slot.getX(), 1);
        assertEquals(frame.getWidth() * 186 / 480, slot.getWidth(), 1);
        assertEquals(Color.RED, middle(photo(3)));
    }

    @Test
    public void theZoomBarScalesAtItsFirstMoveAfterAFrameIsChosenAgain() throws Exception {
        open(Color.RED);
        tap(R.id.iv_frames);
        // A frame is chosen twice, first tile 1 and then tile 2, so the zoom bar's first move
        // after the second choice is what gets tested.
        tapTile(editor.findViewById(R.id.ll_row_frame), 1);
        tapTile(editor.findViewById(R.id.ll_row_frame), 2);
        tap(R.id.iv_control);
        SeekBar zoom = editor.findViewById(R.id.sb_zoom);
        slide(zoom, 0.5f);
        assertTrue(zoom.getProgress() > 0);
        // Scale is progress / 10 + 1; progress 5 gives 1.5.
        assertEquals(zoom.getProgress() / 10f + 1, photo(3).getScaleX(), 0.001);
    }

    @Test
    public void anEffectTileFiltersThePhotoAndTheFirstTileUndoesIt() throws Exception {
        open(Color.RED);
        // The original bitmap object is kept so the undo below can be checked by identity.
        Bitmap original = bitmap(photo(1));
        tap(R.id.iv_effect);
        LinearLayout row = editor.findViewById(R.id.ll_row_effects);
        // The effects row holds 14 children.
        assertEquals(14, row.getChildCount());

        tapTile(row, 5);
        assertTrue(highlighted(row, 5));
        // Effect 5 replaces the bitmap with a new object, yet the centre of an all-red photo stays
        // pure red.
        assertNotSame(original, bitmap(photo(1)));
        assertEquals(Color.RED, middle(photo(1)));

        tapTile(row, 0);
        // Tile 0 puts back the very same bitmap object, not an equal copy.
        assertSame(original, bitmap(photo(1)));
    }

    @Test
    public void anOverlayTintsThePhotoAtTheOpacityOfTheBar() throws Exception {
        open(Color.RED);
        tap(R.id.iv_overlay);
        LinearLayout row = editor.findViewById(R.id.ll_row_overlay);
        // The overlays row holds 19 children, and the opacity bar stays disabled until an overlay
        // is chosen.
        assertEquals(19, row.getChildCount());
        SeekBar opacity = editor.findViewById(R.id.sb_opacity);
        TextView percent = editor.findViewById(R.id.tv_progress);
        assertFalse(opacity.isEnabled());

        tapTile(row, 3);
        assertTrue(highlighted(row, 3));
        assertTrue(opacity.isEnabled());
        // Choosing an overlay enables the bar and shows 100 percent.
        assertEquals("100", percent.getText().toString());
        int full = middle(photo(1));
        assertNotEquals(Color.RED, full);

        slide(opacity, 0.5f);
        int half = middle(photo(1));
        // At half opacity the green plus blue of the centre pixel falls below its value at full
        // opacity, so the tint over the red photo has weakened.
        assertTrue(Color.green(half) + Color.blue(half) < Color.green(full) + Color.blue(full));
        slide(opacity, 0f);
        assertEquals("0", percent.getText().toString());
        // At zero opacity the photo reads pure red again.
        assertEquals(Color.RED, middle(photo(1)));

        tapTile(row, 0);
        // Tile 0 turns the bar off again and leaves the untinted photo.
        assertFalse(opacity.isEnabled());
        assertEquals(Color.RED, middle(photo(1)));
    }

    @Test
    public void touchingThePhotoKeepsTheOpacityBarOfAChosenOverlay() throws Exception {
        open(Color.RED);
        tap(R.id.iv_overlay);
        tapTile(editor.findViewById(R.id.ll_row_overlay), 3);
        SeekBar opacity = editor.findViewById(R.id.sb_opacity);
        slide(opacity, 0f);

        // Touching the photo must not disable the bar of the chosen overlay.
        touch(photo(1));

        assertTrue(opacity.isEnabled());
        slide(opacity, 1f);
        // Full opacity after the touch still tints the photo, so the bar still drives it.
        assertNotEquals(Color.RED, middle(photo(1)));
    }

    @Test
    public void theZoomBarScalesThePhotoAndTheArrowsMoveIt() throws Exception {
        open(Color.RED);
        tap(R.id.iv_control);
        assertEquals(View.VISIBLE, editor.findViewById(R.id.ll_zoom).getVisibility());
        assertEquals(View.VISIBLE, editor.findViewById(R.id.ll_row_control).getVisibility());
        SeekBar zoom = editor.findViewById(R.id.sb_zoom);

        slide(zoom, 0.5f);
        assertTrue(zoom.getProgress() > 0);
        // With scale 1.5, for example, the photo must show 1.5 on both axes.
        assertEquals(zoom.getProgress() / 10f + 1, photo(1).getScaleX(), 0.001);
        assertEquals(photo(1).getScaleX(), photo(1).getScaleY(), 0.001);

        float[] before = new float[9];
        photo(1).getCurrentImageMatrix().getValues(before);
        // Two taps right and one tap up: each tap moves the image matrix by 1 px, so translate x
        // grows by 2 and translate y falls by 1.
        tap(R.id.iv_control_right);
        tap(R.id.iv_control_right);
        tap(R.id.iv_control_top);
        float[] after = new float[9];
        photo(1).getCurrentImageMatrix().getValues(after);
        assertEquals(before[Matrix.MTRANS_X] + 2, after[Matrix.MTRANS_X], 0.001);
        assertEquals(before[Matrix.MTRANS_Y] - 1, after[Matrix.MTRANS_Y], 0.001);
    }

    @Test
    public void resetAsksFirstThenPutsTheZoomBack() throws Exception {
        open(Color.RED);
        tap(R.id.iv_control);
        SeekBar zoom = editor.findViewById(R.id.sb_zoom);
        slide(zoom, 0.5f);
        float zoomed = photo(1).getScaleX();
        assertTrue(zoomed > 1);

        tap(R.id.iv_reset);
        // The negative button leaves the zoom as it was.
        ShadowAlertDialog.getLatestAlertDialog().getButton(Dialog.BUTTON_NEGATIVE).performClick();
        settle();
        assertEquals(zoomed, photo(1).getScaleX(), 0.001);

        tap(R.id.iv_reset);
        // The positive button resets scale to 1 and progress to 0 and leaves the photo's pixels
        // unchanged.
        ShadowAlertDialog.getLatestAlertDialog().getButton(Dialog.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals(1, photo(1).getScaleX(), 0.001);
        assertEquals(0, zoom.getProgress());
        assertEquals(Color.RED, middle(photo(1)));
    }

    /** The cropped photo comes back to the editor as the result of request 2. */
    private void cropBack(Activity crop) {
        User.done(crop);
        settle();
        assertTrue(crop.isFinishing());
        shadowOf(editor).callOnActivityResult(2, Activity.RESULT_CANCELED, null);
        settle();
    }

    @Test
    public void thePhotoIsReplacedFromTheCameraOrTheGalleryWithoutTheOldOverlay() throws Exception {
        open(Color.RED);
        tap(R.id.iv_overlay);
        // An overlay is chosen and its row closed first, so the replacement photos below must show
        // their pure colour with no tint.
        tapTile(editor.findViewById(R.id.ll_row_overlay), 3);
        tap(R.id.iv_cancel);

        tap(R.id.iv_gallery);
        // The chooser dialog's camera entry leads to a new shot of blue and then the crop screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_camera).performClick();
        Host.shoot(editor, Color.BLUE);
        settle();
        cropBack(next(editor, CropImageActivity.class).get());
        assertEquals(Color.BLUE, middle(photo(1)));

        // The gallery content is set up before the picker opens, and item 0 is then picked.
        Host.gallery(Color.GREEN);
        tap(R.id.iv_gallery);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_gallery).performClick();
        Activity album = User.pick(next(editor, PhotoPickupActivity.class).get(), 0);
        settle();
        cropBack(next(album, CropImageActivity.class).get());
        assertEquals(Color.GREEN, middle(photo(1)));
    }

    @Test
    public void aStickerCategoryOpensItsSymbolsAndTheChosenOneIsAdded() throws Exception {
        open(Color.RED);
        tap(R.id.iv_symbol);
        LinearLayout row = editor.findViewById(R.id.ll_row_sticker);
        // The sticker row holds five category children.
        assertEquals(5, row.getChildCount());

        row.getChildAt(0).performClick();
        // The editor is paused while the symbol screen is in front and resumed once it finishes,
        // as the lifecycle runs on a device.
        controller.pause();
        SymbolActivity symbols = next(editor, SymbolActivity.class).get();
        // The first category opens under the title Flower.
        assertEquals("Flower", ((TextView) symbols.findViewById(R.id.tv_title)).getText().toString());
        GridView grid = symbols.findViewById(R.id.gridview_symbol);
        assertTrue(grid.getAdapter().getCount() > 0);
        // Clicks grid position 0 with no view and id 0, which must finish the symbol screen.
        grid.performItemClick(null, 0, 0);
        assertTrue(symbols.isFinishing());
        controller.resume();
        settle();

        // The editor then holds exactly one sticker.
        assertEquals(1, ((StickerView) editor.findViewById(R.id.stickerView)).getStickerSize());
    }

    /** Types the text on the font screen the editor opened, and comes back. */
    private void type(String text) {
        // The same pause and resume around the font screen as around the symbol screen.
        controller.pause();
        FontActivity font = next(editor, FontActivity.class).get();
        ((EditText) font.findViewById(R.id.et_text)).setText(text);
        font.findViewById(R.id.iv_done).performClick();
        settle();
        assertTrue(font.isFinishing());
        controller.resume();
        settle();
    }

    @Test
    public void typedTextIsAddedToTheLocketAndATouchEditsIt() throws Exception {
        open(Color.RED);
        tap(R.id.iv_add_text);
        type("Love");
        StickerView stickers = editor.findViewById(R.id.stickerView);
        assertEquals(1, stickers.getStickerSize());
        // The first text sticker is kept so its replacement can be checked by identity.
        Object first = stickers.mStickers.get(0);

        // Touching the sticker view opens the font screen again for editing.
        touch(stickers);
        type("Love you");

        assertEquals(1, stickers.getStickerSize());
        // Still one sticker, but a different object: the edit replaces the text sticker instead of
        // adding a second one.
        assertNotSame(first, stickers.mStickers.get(0));
    }

    @Test
    public void backAsksFirstAndYesClosesTheEditor() throws Exception {
        open(Color.RED);
        tap(R.id.iv_overlay);
        tapTile(editor.findViewById(R.id.ll_row_overlay), 3);
        // With an overlay chosen, the back button shows a confirmation dialog.
        tap(R.id.iv_back);
        Dialog confirm = ShadowDialog.getLatestDialog();
        // No closes the dialog and leaves the editor running.
        confirm.findViewById(R.id.btn_no).performClick();
        assertFalse(confirm.isShowing());
        assertFalse(editor.isFinishing());

        // The system back path shows the same dialog, and Yes finishes the editor.
        editor.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        assertTrue(editor.isFinishing());
        Host.draw(editor);
    }

    @Test
    public void saveDrawsTheLocketIntoBitmapPngAndOpensTheStickerScreen() throws Exception {
        open(Color.RED);
        View layout = editor.findViewById(R.id.main_layout);
        int[] at = new int[2];
        int[] origin = new int[2];
        photo(1).getLocationInWindow(at);
        layout.getLocationInWindow(origin);

        Bitmap saved = BitmapFactory.decodeFile(User.save(editor).getPath());
        // The saved image is 2.5 times the layout's size; a 400 by 500 layout gives 1000 by 1250.
        assertEquals((int) (layout.getWidth() * 2.5f), saved.getWidth());
        assertEquals((int) (layout.getHeight() * 2.5f), saved.getHeight());
        // The photo's centre in layout coordinates, scaled by 2.5; a photo 40 px from the layout's
        // left edge and 200 px wide gives x = (40 + 100) × 2.5 = 350.
        float x = (at[0] - origin[0] + photo(1).getWidth() / 2f) * 2.5f;
        float y = (at[1] - origin[1] + photo(1).getHeight() / 2f) * 2.5f;
        assertEquals(Color.RED, saved.getPixel((int) x, (int) y));
    }

    /** Overlay 3, then effect 5 and back to no effect: the tint the overlay gave. */
    private int overlayThenEffect() {
        tap(R.id.iv_overlay);
        tapTile(editor.findViewById(R.id.ll_row_overlay), 3);
        int tinted = middle(photo(1));
        tap(R.id.iv_cancel);
        tap(R.id.iv_effect);
        LinearLayout effects = editor.findViewById(R.id.ll_row_effects);
        tapTile(effects, 5);
        tapTile(effects, 0);
        return tinted;
    }

    @Test
    public void aNewPhotoStartsWithoutThePreviousVisitsOverlayAndEffect() throws Exception {
        open(Color.RED);
        overlayThenEffect();
        // The first editor is paused and stopped, not destroyed, before the second visit opens a
        // new one.
        controller.pause().stop();

        open(Color.BLUE);
        tap(R.id.iv_overlay);
        // On the second visit the blue photo is untinted, the overlay row highlights tile 0 and
        // the opacity bar is disabled.
        assertEquals(Color.BLUE, middle(photo(1)));
        assertTrue(highlighted(editor.findViewById(R.id.ll_row_overlay), 0));
        assertFalse(((SeekBar) editor.findViewById(R.id.sb_opacity)).isEnabled());
        tap(R.id.iv_cancel);

        int tinted = overlayThenEffect();
        // The overlay tints the blue photo, and undoing the effect with tile 0 keeps that tint
        // instead of going back to the plain photo.
        assertNotEquals(Color.BLUE, tinted);
        assertEquals(tinted, middle(photo(1)));
    }

    @Test
    public void refusedPermissionsForANewPhotoPointToTheSettings() throws Exception {
        open(Color.RED);
        // All three permissions are denied, so tapping the gallery button makes the editor request
        // them.
        String[] all = {Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(all);
        tap(R.id.iv_gallery);
        ShadowActivity.PermissionsRequest request = shadowOf(editor).getLastRequestedPermission();
        // The editor asks with request code 1.
        assertEquals(1, request.requestCode);

        int[] refused = new int[request.requestedPermissions.length];
        // Every requested permission is answered PERMISSION_DENIED.
        Arrays.fill(refused, PackageManager.PERMISSION_DENIED);
        editor.onRequestPermissionsResult(1, request.requestedPermissions, refused);
        androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Please allow permission for storage and camera",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // Cleared so the next started activity read below can only be the one the dialog's button
        // opens.
        shadowOf(editor).clearNextStartedActivities();
        // The negative button is the one that leads to the app's settings screen.
        dialog.getButton(Dialog.BUTTON_NEGATIVE).performClick();
        settle();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", shadowOf(editor).getNextStartedActivity().getAction());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(all);
        int[] granted = new int[request.requestedPermissions.length];
        // A new int array is all zeros, which is PERMISSION_GRANTED for each entry, so this
        // replays the request as granted and the chooser with its camera entry must show.
        editor.onRequestPermissionsResult(1, request.requestedPermissions, granted);
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.tv_camera).isShown());
    }
}
