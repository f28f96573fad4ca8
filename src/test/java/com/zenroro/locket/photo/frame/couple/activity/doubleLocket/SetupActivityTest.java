/*
 * Drives the double locket editor through the real screens, starting from the menu, and checks
 * what each control does to the two photo slots. The @Before method resets shared static state in
 * Share and places three photos in the host gallery. Each test then calls openEditor, which goes
 * menu, Double locket, picker, crop twice and editor, and waits until the second slot holds a
 * bitmap. The static helpers read results back from the views: slot takes the bitmap a view shows,
 * colour maps the slot's centre pixel to one of the photo colours, and background gives the
 * resource a background was inflated from. Screens opened over the editor are handled by stopping
 * the editor, taking the next activity with Host.next and then restarting the editor through back.
 */
package com.zenroro.locket.photo.frame.couple.activity.doubleLocket;

import android.app.Activity;
import android.content.DialogInterface;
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

import androidx.fragment.app.FragmentActivity;

import com.zenroro.locket.photo.frame.couple.Host;
import com.zenroro.locket.photo.frame.couple.R;
import com.zenroro.locket.photo.frame.couple.User;
import com.zenroro.locket.photo.frame.couple.activity.SplashMenuActivity;
import com.zenroro.locket.photo.frame.couple.activity.StickerActivity;
import com.zenroro.locket.photo.frame.couple.activity.SymbolActivity;
import com.zenroro.locket.photo.frame.couple.activity.quotes.FontActivity;
import com.zenroro.locket.photo.frame.couple.common.Share;
import com.zenroro.locket.photo.frame.couple.sticker.StickerView;
import com.zenroro.locket.photo.frame.couple.widget.CustomImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The double locket editor, reached as a user does: menu, Double locket, Gallery, two
 * photos, both cropped. The host gives the photos (files and media store rows), the camera's
 * picture and the permissions.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SetupActivityTest {

    @Before
    public void phone() {
        Host.prepare();
        // A new process: nothing read or picked by an earlier run of the app is left.
        Share.phoneAlbums.clear();
        // Share keeps static fields, so a flag left set by an earlier test would carry over into
        // this one.
        Share.isFromSymbol = false;
        // The gallery photos are taken in this order: red at place 0, blue at place 1 and green at
        // place 2. The call openEditor(menu, 0, 1) therefore gives red and blue, and
        // openEditor(menu, 2, 1) gives green and blue.
        Host.gallery(Color.RED);
        Host.gallery(Color.BLUE);
        Host.gallery(Color.GREEN);
    }

    /** Menu, Double locket, Gallery, the album, the red and the blue photo, Done, then crop both. */
    static ActivityController<SetupActivity> openEditor() {
        // The menu activity is built and set up on every call, so each editor gets a fresh menu
        // beneath it.
        return openEditor(Robolectric.buildActivity(SplashMenuActivity.class).setup().get(), 0, 1);
    }

    static ActivityController<SetupActivity> openEditor(Activity menu, int first, int second) {
        // The final argument is passed to User.choose as 0, which picks the first option of the
        // choice the double locket button raises. The comment on the no-argument overload calls
        // that option Gallery.
        User.choose(menu, R.id.iv_double_locket, 0);
        FragmentActivity crop = pickInGallery(menu, first, second);
        // Done is pressed once for each picked photo, with a pause between the presses so the crop
        // screen can load the second photo. Without that pause, the second press could fall on the
        // first photo again.
        User.done(crop);
        Host.wait(500);
        User.done(crop);
        // The crop screen starts the editor, and Host.next gives back that editor's controller.
        ActivityController<SetupActivity> editor = Host.next(crop);
        // The editor is returned only once the second slot shows a bitmap, because tests read both
        // slots straight away.
        Host.until(() -> slot(editor.get(), R.id.iv_heart_1_2) != null);
        return editor;
    }

    /** The picker that {@code from} opened: the album, the photos at these places, Done; gives the crop screen. */
    static FragmentActivity pickInGallery(Activity from, int... photos) {
        // Host.follow is applied twice in a chain: the screen the caller opened, then the picker,
        // and after the picks the screen that Done opened. The cast assumes that last screen is a
        // FragmentActivity.
        FragmentActivity crop = (FragmentActivity) Host.follow(User.pick(Host.follow(from), photos));
        Host.wait(500);
        return crop;
    }

    static Bitmap slot(Activity editor, int id) {
        ImageView view = editor.findViewById(id);
        // Null stands for "no bitmap yet", either an empty view or a drawable of another kind. The
        // Host.until conditions depend on this to wait for a load to finish.
        return view.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) view.getDrawable()).getBitmap() : null;
    }

    /** The colour in the middle of what the slot shows, as one of the photos' colours, or 0 for any other. */
    static int colour(Activity editor, int id) {
        Bitmap bitmap = slot(editor, id);
        // Only the centre pixel is checked, so a photo shifted or zoomed within its slot still
        // matches as long as the middle is covered.
        int pixel = bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
        for (int colour : new int[]{Color.RED, Color.GREEN, Color.BLUE}) {
            // The absolute channel differences are summed and must stay under 12. Pixel (250, 2,
            // 1) against RED gives 5 + 2 + 1 = 8 and counts as red. Pixel (250, 5, 3) gives 5 + 5
            // + 3 = 13 and falls through to 0.
            if (Math.abs(Color.red(pixel) - Color.red(colour)) + Math.abs(Color.green(pixel) - Color.green(colour))
                    + Math.abs(Color.blue(pixel) - Color.blue(colour)) < 12) {
                return colour;
            }
        }
        return 0;
    }

    static int background(View view) {
        // This is the resource id the drawable was created from, according to Robolectric's
        // shadow. It lets tests compare border drawables by resource, not by pixels.
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    /** Taps a tile of a row of the bottom panel. */
    static void tap(SetupActivity editor, int row, int tile) {
        LinearLayout tiles = editor.findViewById(row);
        // The click goes to the tile's iv_item child, since the tile view itself is not where the
        // row's listener sits.
        tiles.getChildAt(tile).findViewById(R.id.iv_item).performClick();
        Host.wait(50);
    }

    static void waitForRow(SetupActivity editor, int row) {
        // The row counts as ready only once it has tiles and its parent panel is visible. Tapping
        // before both hold would hit either no tile or a panel that is hidden.
        Host.until(() -> ((LinearLayout) editor.findViewById(row)).getChildCount() > 0 && ((View) editor.findViewById(row).getParent()).getVisibility() == View.VISIBLE);
    }

    @Test
    public void opensWithBothCroppedPhotosInFrameOneAndATouchSelectsASide() {
        SetupActivity editor = openEditor().get();
        assertEquals(View.VISIBLE, editor.findViewById(R.id.fl_1).getVisibility());
        assertEquals(Color.RED, colour(editor, R.id.iv_heart_1_1));
        assertEquals(Color.BLUE, colour(editor, R.id.iv_heart_1_2));

        // User.press passes a touch to the slot. The test then expects that touch to select the
        // slot, move the red border and update Share.isSelectFirstImage.
        User.press(editor.findViewById(R.id.iv_heart_1_2));
        assertFalse(Share.isSelectFirstImage);
        assertEquals(R.drawable.red_border, background(editor.findViewById(R.id.ll_selection_two)));
        User.press(editor.findViewById(R.id.iv_heart_1_1));
        assertTrue(Share.isSelectFirstImage);
        assertEquals(R.drawable.red_border, background(editor.findViewById(R.id.ll_selection_one)));
        // Selecting one side must clear the border from the other side, leaving only one side
        // marked at a time.
        assertEquals(R.drawable.transparent_border, background(editor.findViewById(R.id.ll_selection_two)));
    }

    /** FRAMES, then each frame's tile in turn, waiting for both photos in that frame. */
    static void chooseFrames(SetupActivity editor, int... frames) {
        editor.findViewById(R.id.iv_frames).performClick();
        waitForRow(editor, R.id.ll_row_frame);
        for (int n : frames) {
            // Tiles start at index 0, while frame numbers start at 1, so frame n is tile n - 1.
            tap(editor, R.id.ll_row_frame, n - 1);
            // The ids are found by name, fl_n for the frame and iv_heart_n_2 for its second slot.
            // For n = 3 these are fl_3 and iv_heart_3_2.
            int frame = editor.getResources().getIdentifier("fl_" + n, "id", editor.getPackageName());
            int second = editor.getResources().getIdentifier("iv_heart_" + n + "_2", "id", editor.getPackageName());
            // Each frame must be visible with its second photo loaded before the next tile is
            // tapped, so every frame is fully laid out in turn.
            Host.until(() -> editor.findViewById(frame).getVisibility() == View.VISIBLE && slot(editor, second) != null);
        }
    }

    @Test
    public void anotherFrameLaysBothPhotosOutAgainInItsMasks() {
        SetupActivity editor = openEditor().get();
        chooseFrames(editor, 3);
        Host.wait(200);

        assertEquals(View.GONE, editor.findViewById(R.id.fl_1).getVisibility());
        assertEquals(Color.RED, colour(editor, R.id.iv_heart_3_1));
        assertEquals(Color.BLUE, colour(editor, R.id.iv_heart_3_2));
        // Frame 3's slots, in units of a 480-wide frame: (width, height, x, y).
        float unit = editor.findViewById(R.id.iv_frame).getWidth() / 480f;
        View one = editor.findViewById(R.id.maskable_fl_3_1);
        View two = editor.findViewById(R.id.maskable_fl_3_2);
        // The widths and heights go through the (int) cast because view sizes are whole pixels.
        // The positions are compared as floats with a small delta.
        assertEquals((int) (179 * unit), one.getWidth());
        assertEquals((int) (171 * unit), one.getHeight());
        assertEquals(26 * unit, one.getX(), 0.01f);
        assertEquals(140 * unit, one.getY(), 0.01f);
        assertEquals((int) (179 * unit), two.getWidth());
        assertEquals(196 * unit, two.getX(), 0.01f);
        assertEquals(49 * unit, two.getY(), 0.01f);
    }

    @Test
    public void anEffectIsRenderedForTheSelectedSideOnly() {
        SetupActivity editor = openEditor().get();
        Bitmap before = slot(editor, R.id.iv_heart_1_2);
        User.press(editor.findViewById(R.id.iv_heart_1_1));
        editor.findViewById(R.id.iv_effect).performClick();
        waitForRow(editor, R.id.ll_row_effects);
        LinearLayout tiles = editor.findViewById(R.id.ll_row_effects);
        // The effects row holds 14 tiles, and tile 0 is the no-effect tile.
        assertEquals(14, tiles.getChildCount());
        Bitmap plain = slot(editor, R.id.iv_heart_1_1);
        tap(editor, R.id.ll_row_effects, 5);
        // The check is on object identity: the slot must show a different Bitmap object from the
        // plain one, which marks that the rendered effect has arrived.
        Host.until(() -> slot(editor, R.id.iv_heart_1_1) != plain);

        assertEquals(R.drawable.selected_item_border, background(tiles.getChildAt(5).findViewById(R.id.iv_border)));
        // The chosen tile gets the selected border, and the other tiles keep the plain frame
        // border.
        assertEquals(R.drawable.frame_border, background(tiles.getChildAt(0).findViewById(R.id.iv_border)));
        assertEquals(Color.RED, colour(editor, R.id.iv_heart_1_1));
        // The unselected side still shows the very same Bitmap object, so the effect never touched
        // it.
        assertSame(before, slot(editor, R.id.iv_heart_1_2));
        // "No effect" gives back the photo as cropped.
        tap(editor, R.id.ll_row_effects, 0);
        // Tile 0 must put back the Share.final_bitmap1 object itself rather than a copy of it.
        assertSame(Share.final_bitmap1, slot(editor, R.id.iv_heart_1_1));
    }

    @Test
    public void anOverlayIsDrawnOnTheSelectedSideAtTheOpacityOfTheBar() {
        SetupActivity editor = openEditor().get();
        User.press(editor.findViewById(R.id.iv_heart_1_2));
        editor.findViewById(R.id.iv_overlay).performClick();
        waitForRow(editor, R.id.ll_row_overlay);
        tap(editor, R.id.ll_row_overlay, 3);
        // The blue side is selected, so the overlay is applied there. The wait ends when the
        // centre stops reading as blue.
        Host.until(() -> colour(editor, R.id.iv_heart_1_2) != Color.BLUE);
        SeekBar opacity = editor.findViewById(R.id.sb_opacity);
        assertTrue(opacity.isEnabled());
        // Choosing an overlay enables the opacity bar and starts it at 90.
        assertEquals(90, opacity.getProgress());
        assertEquals(Color.RED, colour(editor, R.id.iv_heart_1_1));

        // With the bar at 0 the overlay has no visible effect, so the slot goes back to plain
        // blue. The label shows the bar's value.
        User.slide(opacity, 0);
        Host.until(() -> colour(editor, R.id.iv_heart_1_2) == Color.BLUE);
        assertEquals("0", ((TextView) editor.findViewById(R.id.tv_progress)).getText().toString());
    }

    /** Touches the photo, ZOOM, and the bar to 20 of 60. */
    static void zoom(SetupActivity editor, View photo) {
        User.press(photo);
        editor.findViewById(R.id.iv_control).performClick();
        Host.wait(500);
        // The second argument is a fraction of the bar's length, and 20 / 60 is meant to land on
        // progress 20 of the 60. The tests expect that to give a scale close to 3.
        User.slide(editor.findViewById(R.id.sb_zoom), 20 / 60f);
    }

    @Test
    public void theZoomBarAndTheArrowsZoomAndMoveTheSelectedPhoto() {
        SetupActivity editor = openEditor().get();
        CustomImageView one = editor.findViewById(R.id.iv_heart_1_1);
        zoom(editor, one);
        assertEquals(3f, one.getScaleX(), 0.2f);
        // The unselected slot stays at scale exactly 1, because zoom acts only on the selected
        // photo.
        assertEquals(1f, ((View) editor.findViewById(R.id.iv_heart_1_2)).getScaleX(), 0f);

        float[] before = new float[9];
        one.getCurrentImageMatrix().getValues(before);
        editor.findViewById(R.id.iv_control_left).performClick();
        editor.findViewById(R.id.iv_control_bottom).performClick();
        float[] after = new float[9];
        one.getCurrentImageMatrix().getValues(after);
        // Each arrow press moves the photo's matrix by one pixel: left lowers the X translation by
        // 1 and bottom raises the Y translation by 1.
        assertEquals(before[Matrix.MTRANS_X] - 1, after[Matrix.MTRANS_X], 0.01f);
        assertEquals(before[Matrix.MTRANS_Y] + 1, after[Matrix.MTRANS_Y], 0.01f);
    }

    @Test
    public void theZoomBarScalesAtItsFirstMoveAfterAFrameIsChosenAgain() {
        SetupActivity editor = openEditor().get();
        // Frame 2 is chosen first and then frame 3, so frame 3 is reached as a second choice. The
        // zoom bar must still scale at its first move after that.
        chooseFrames(editor, 2, 3);
        View one = editor.findViewById(R.id.iv_heart_3_1);
        zoom(editor, one);
        assertEquals(3f, one.getScaleX(), 0.2f);
    }

    /** The screen over the editor has finished: the editor comes back to the front. */
    static void back(ActivityController<SetupActivity> editor) {
        // The editor moves through restart and then resume, the lifecycle it follows when a screen
        // above it finishes, and this is where it takes in that screen's result.
        editor.restart().resume();
        Host.wait(100);
    }

    @Test
    public void aSideIsReplacedFromTheGalleryThroughTheCrop() {
        ActivityController<SetupActivity> editor = openEditor();
        User.press(editor.get().findViewById(R.id.iv_heart_1_2));
        editor.get().findViewById(R.id.iv_gallery).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_gallery).performClick();
        // The editor is stopped before the picker is followed, matching a real screen covering it,
        // and the result comes to it in back.
        editor.pause().stop();
        FragmentActivity crop = pickInGallery(editor.get(), 2);
        User.done(crop);
        // Done on the crop screen finishes that screen rather than opening a new editor.
        assertTrue(crop.isFinishing());
        back(editor);
        // The blue second side is replaced by the green photo at place 2, while the red first side
        // stays as it was.
        Host.until(() -> colour(editor.get(), R.id.iv_heart_1_2) == Color.GREEN);
        assertEquals(Color.RED, colour(editor.get(), R.id.iv_heart_1_1));
    }

    @Test
    public void aSideIsReplacedByTheCameraThroughTheCrop() throws Exception {
        ActivityController<SetupActivity> editor = openEditor();
        User.press(editor.get().findViewById(R.id.iv_heart_1_1));
        editor.get().findViewById(R.id.iv_gallery).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_camera).performClick();
        // The camera, over the editor, takes a green picture into the file it was given.
        editor.pause().stop();
        Host.shoot(editor.get(), Color.GREEN);
        // The editor comes back to the front to receive the camera's result, then stops again
        // because it moves straight on to the crop screen.
        editor.restart().resume();
        editor.pause().stop();
        // This crop screen was started by the editor rather than by a picker, so Host.next is
        // taken from the editor.
        ActivityController<FragmentActivity> crop = Host.next(editor.get());
        Host.wait(500);
        User.done(crop.get());
        assertTrue(crop.get().isFinishing());
        back(editor);
        Host.until(() -> colour(editor.get(), R.id.iv_heart_1_1) == Color.GREEN);
        assertEquals(Color.BLUE, colour(editor.get(), R.id.iv_heart_1_2));
    }

    @Test
    public void eachStickerCategoryOpensItsOwnSymbolsAndTheChosenOneIsAdded() {
        ActivityController<SetupActivity> editor = openEditor();
        editor.get().findViewById(R.id.iv_symbol).performClick();
        LinearLayout tiles = editor.get().findViewById(R.id.ll_row_sticker);
        String[] titles = {"Flower", "Teddy", "Chocolate", "Heart", "Couple"};
        int[] first = {R.drawable.flower1, R.drawable.teddy1, R.drawable.choco1, R.drawable.heart_1, R.drawable.couple1};
        for (int i = 0; i < titles.length; i++) {
            // Category tiles are clicked directly, with no iv_item child, and each tile opens the
            // symbol screen for its own category.
            tiles.getChildAt(i).performClick();
            editor.pause().stop();
            ActivityController<SymbolActivity> symbols = Host.next(editor.get());
            // The grid's adapter is set after loading, so the click must wait for it.
            Host.until(() -> ((GridView) symbols.get().findViewById(R.id.gridview_symbol)).getAdapter() != null);
            GridView grid = symbols.get().findViewById(R.id.gridview_symbol);
            assertEquals(titles[i], ((TextView) symbols.get().findViewById(R.id.tv_title)).getText().toString());
            grid.performItemClick(grid.getChildAt(0), 0, 0);
            // Share.SYMBOL holds the drawable of the chosen symbol. In each category the first
            // cell must match the first drawable listed for that category.
            assertEquals(titles[i], Integer.valueOf(first[i]), Share.SYMBOL);
            assertTrue(symbols.get().isFinishing());
            // The symbol screen is paused before the editor resumes and is destroyed only
            // afterwards, following the order a finishing activity and the one beneath it go
            // through.
            symbols.pause();
            back(editor);
            symbols.stop().destroy();
        }
        // Each of the five categories adds one sticker, so five are placed.
        assertEquals(5, ((StickerView) editor.get().findViewById(R.id.stickerView)).getStickerSize());
    }

    /** How many pixels of the picture are near each of the photos' colours: red, green, blue. */
    static int[] colours(Bitmap bitmap) {
        int[] counts = new int[3];
        // The loops step by 2 along both axes, so about one pixel in four is sampled, and the
        // counts are roughly a quarter of the true pixel totals.
        for (int y = 0; y < bitmap.getHeight(); y += 2) {
            for (int x = 0; x < bitmap.getWidth(); x += 2) {
                int pixel = bitmap.getPixel(x, y);
                int[] rgb = {Color.red(pixel), Color.green(pixel), Color.blue(pixel)};
                for (int c = 0; c < 3; c++) {
                    // Channel c must be above 230 and the other two channels below 25. For
                    // example, (240, 10, 10) counts as red at c = 0, while (240, 30, 10) counts
                    // for no colour.
                    if (rgb[c] > 230 && rgb[(c + 1) % 3] < 25 && rgb[(c + 2) % 3] < 25) {
                        counts[c]++;
                    }
                }
            }
        }
        return counts;
    }

    @Test
    public void saveDrawsTheLocketIntoBitmapPngAndOpensTheStickerScreenWithIt() {
        SetupActivity editor = openEditor().get();
        // User.save gives the written file, which is then decoded back into a bitmap.
        Bitmap saved = BitmapFactory.decodeFile(User.save(editor).getPath());
        View locket = editor.findViewById(R.id.main_layout);
        // The saved picture is 2.5 times the width of the on-screen locket, so a layout 400 px
        // wide is saved 1000 px wide.
        assertEquals((int) (locket.getWidth() * 2.5f), saved.getWidth());
        int[] counts = colours(saved);
        // Sampling is done on every second pixel, so more than 1000 counted pixels means both
        // photos cover a large area of the picture.
        assertTrue(counts[0] > 1000);
        assertTrue(counts[2] > 1000);
    }

    /** TEXT, the text typed on the font screen, Done, and back in the editor. */
    static void type(ActivityController<SetupActivity> editor, String text) {
        editor.get().findViewById(R.id.iv_add_text).performClick();
        editor.pause().stop();
        ActivityController<FontActivity> font = Host.next(editor.get());
        ((EditText) font.get().findViewById(R.id.et_text)).setText(text);
        font.get().findViewById(R.id.iv_done).performClick();
        assertTrue(font.get().isFinishing());
        font.pause();
        back(editor);
        // The font screen is destroyed only after the editor has resumed and taken the typed text.
        font.stop().destroy();
    }

    @Test
    public void eachTypedTextShowsOnTheLocketAtOnceAndIsKept() {
        ActivityController<SetupActivity> editor = openEditor();
        StickerView stickers = editor.get().findViewById(R.id.stickerView);
        type(editor, "Forever");
        // One text sticker shows as soon as the editor is back, before any save.
        assertEquals(1, stickers.getStickerSize());
        assertEquals(View.VISIBLE, stickers.getVisibility());
        type(editor, "Always");
        // The second text is added beside the first rather than replacing it.
        assertEquals(2, stickers.getStickerSize());

        editor.get().findViewById(R.id.iv_save).performClick();
        // Save finishes asynchronously, so the test waits until the next started activity is
        // recorded.
        Host.until(() -> shadowOf(editor.get()).peekNextStartedActivity() != null);
        editor.pause().stop();
        ActivityController<StickerActivity> result = Host.next(editor.get());
        // The sticker view on the screen opened by save starts with no stickers.
        assertEquals(0, ((StickerView) result.get().findViewById(R.id.stickerView)).getStickerSize());
    }

    @Test
    public void resetAfterItsConfirmationUndoesTheZoom() {
        SetupActivity editor = openEditor().get();
        View one = editor.findViewById(R.id.iv_heart_1_1);
        User.press(one);
        editor.findViewById(R.id.iv_control).performClick();
        Host.wait(500);
        User.slide(editor.findViewById(R.id.sb_zoom), 0.5f);
        // With the bar at the middle of its range the photo is scaled to more than 3.
        assertTrue(one.getScaleX() > 3f);

        editor.findViewById(R.id.iv_reset).performClick();
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Host.wait(500);
        assertTrue(one.getScaleX() > 3f);
        editor.findViewById(R.id.iv_reset).performClick();
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The positive button puts the photo back to scale 1.
        Host.until(() -> one.getScaleX() == 1f);
        // Reset also puts the zoom bar back to 0 and keeps the red photo in the first slot.
        assertEquals(0, ((SeekBar) editor.findViewById(R.id.sb_zoom)).getProgress());
        assertEquals(Color.RED, colour(editor, R.id.iv_heart_1_1));
    }

    @Test
    public void backAfterItsConfirmationLeavesAndClearsTheEditor() {
        SetupActivity editor = openEditor().get();
        editor.onBackPressed();
        // The system back key and the iv_back button both ask first, and No keeps the editor open.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_no).performClick();
        assertFalse(editor.isFinishing());
        editor.findViewById(R.id.iv_back).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        assertTrue(editor.isFinishing());
        // Share and SetupActivity.activity are checked only after Host.draw(editor), once leaving
        // has gone through.
        Host.draw(editor);
        assertNull(Share.final_bitmap1);
        assertNull(Share.final_bitmap2);
        // The editor's static self-reference has also been cleared.
        assertNull(SetupActivity.activity);
    }

    @Test
    public void aNewVisitStartsWithoutTheChoicesOfTheEditorThatTheMenuClosed() {
        ActivityController<SetupActivity> first = openEditor();
        User.press(first.get().findViewById(R.id.iv_heart_1_1));
        first.get().findViewById(R.id.iv_effect).performClick();
        waitForRow(first.get(), R.id.ll_row_effects);
        tap(first.get(), R.id.ll_row_effects, 5);
        // Cancel closes each panel so the next menu button can open its own panel.
        first.get().findViewById(R.id.iv_cancel).performClick();
        first.get().findViewById(R.id.iv_overlay).performClick();
        waitForRow(first.get(), R.id.ll_row_overlay);
        tap(first.get(), R.id.ll_row_overlay, 3);
        Host.until(() -> colour(first.get(), R.id.iv_heart_1_1) != Color.RED);
        first.get().findViewById(R.id.iv_cancel).performClick();
        first.get().findViewById(R.id.iv_control).performClick();
        Host.wait(500);
        User.slide(first.get().findViewById(R.id.sb_zoom), 20 / 60f);
        // The user leaves the app; opened again, the menu closes the editor.
        first.pause().stop();
        // Building a new menu while the first editor is stopped makes that editor finish, and that
        // is the state the new visit must not inherit.
        Activity menu = Robolectric.buildActivity(SplashMenuActivity.class).setup().get();
        assertTrue(first.get().isFinishing());
        first.destroy();
        // This visit picks green (place 2) and then blue (place 1), so a red centre in slot 1
        // later would mean the old state came back.
        SetupActivity editor = openEditor(menu, 2, 1).get();

        editor.findViewById(R.id.iv_overlay).performClick();
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        // With no side selected, the overlay button shows the select-image message rather than a
        // panel, which proves the earlier selection is gone.
        assertEquals(editor.getString(R.string.select_image), message.getText().toString());
        User.press(editor.findViewById(R.id.iv_heart_1_1));
        editor.findViewById(R.id.iv_effect).performClick();
        waitForRow(editor, R.id.ll_row_effects);
        LinearLayout effects = editor.findViewById(R.id.ll_row_effects);
        // The effect chosen in the first editor (tile 5) is not carried over, so tile 0 is the one
        // selected.
        assertEquals(R.drawable.selected_item_border, background(effects.getChildAt(0).findViewById(R.id.iv_border)));
        editor.findViewById(R.id.iv_cancel).performClick();
        editor.findViewById(R.id.iv_overlay).performClick();
        waitForRow(editor, R.id.ll_row_overlay);
        Host.wait(1000);
        // After the pause the first slot is still plain green, so the earlier overlay 3 has not
        // been applied again.
        assertEquals(Color.GREEN, colour(editor, R.id.iv_heart_1_1));
        SeekBar opacity = editor.findViewById(R.id.sb_opacity);
        // The opacity bar stays disabled until an overlay is chosen on this visit.
        assertFalse(opacity.isEnabled());
        tap(editor, R.id.ll_row_overlay, 3);
        Host.until(() -> colour(editor, R.id.iv_heart_1_1) != Color.GREEN);
        // A freshly chosen overlay starts at 90 again.
        assertEquals(90, opacity.getProgress());
        editor.findViewById(R.id.iv_cancel).performClick();
        editor.findViewById(R.id.iv_control).performClick();
        Host.wait(500);
        // The zoom from the first editor is not carried over, and slot 1 sits at scale exactly 1.
        assertEquals(1f, ((View) editor.findViewById(R.id.iv_heart_1_1)).getScaleX(), 0f);
    }
}
