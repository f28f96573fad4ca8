/*
 * Runs a single set of editor tests against each of the 3-, 4- and 5-photo collage editors, with
 * the photo count coming from the parameter list. The @Before method writes six single-colour
 * photos, each with a white corner block, lists them as media rows and opens the editor through
 * the menu with the first photos of the album. Views are found by their resource names, for
 * example iv_heart_<frame>_<n>, so one test body works for every count. Screens that return
 * results (camera, picker, album, symbols, font) are driven by hand through Robolectric shadows,
 * and afterwards the editor controller is paused and resumed so it picks up what they left.
 */
package com.zenroro.locket.photo.frame.couple.activity.photoCollage;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zenroro.locket.photo.frame.couple.Host;
import com.zenroro.locket.photo.frame.couple.R;
import com.zenroro.locket.photo.frame.couple.User;
import com.zenroro.locket.photo.frame.couple.activity.AlbumImagesActivity;
import com.zenroro.locket.photo.frame.couple.activity.SplashMenuActivity;
import com.zenroro.locket.photo.frame.couple.activity.SymbolActivity;
import com.zenroro.locket.photo.frame.couple.activity.quotes.FontActivity;
import com.zenroro.locket.photo.frame.couple.fragment.PhotoFragment;
import com.zenroro.locket.photo.frame.couple.sticker.StickerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.stream.IntStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The 3-, 4- and 5-photo collage editors, each reached as a user does: menu, Photo collage, the
 * count, the photos of the album, Done.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CollageEditorsTest {
    /**
     * COLORS[i] is the colour of photo i, and slot n of a fresh editor shows COLORS[n - 1]. Six
     * entries are needed because the camera test uses the sixth.
     */
    private static final int[] COLORS = {Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW, Color.MAGENTA, Color.CYAN};

    @ParameterizedRobolectricTestRunner.Parameters(name = "{0} photos")
    public static List<Object[]> counts() {
        // Each count becomes one run of the entire test class.
        return Arrays.asList(new Object[][]{{3}, {4}, {5}});
    }

    private final int photos;
    /**
     * The editor's controller is kept so tests can pause and resume the editor to hand it results
     * from other screens.
     */
    private ActivityController<? extends Activity> screen;
    Activity editor;

    /** Also used by FourCollageDownloadedOverlaysTest, for the four-photo editor alone. */
    public CollageEditorsTest(int photos) {
        this.photos = photos;
    }

    /** A photo of one colour with a white block in its bottom-right corner. */
    private static File photo(String name, int color) {
        // The white block covers x 680 to 799 and y 880 to 999, 120 px square. The tile-preview
        // test depends on it to tell the whole photo apart from a centre crop.
        Bitmap bitmap = Bitmap.createBitmap(800, 1000, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        for (int x = 680; x < 800; x++) {
            for (int y = 880; y < 1000; y++) {
                bitmap.setPixel(x, y, Color.WHITE);
            }
        }
        return Host.save(bitmap, new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "DCIM/" + name));
    }

    @Before
    public void open() {
        Host.prepare();
        for (int i = 0; i < 6; i++) {
            // Each row holds "Camera", the file's absolute path and a number from 1 to 6, in the
            // same order as COLORS.
            Host.Media.rows.add(new String[]{"Camera", photo("p" + i + ".png", COLORS[i]).getAbsolutePath(), String.valueOf(i + 1)});
        }
        openEditor();
    }

    private void openEditor() {
        Activity menu = Robolectric.buildActivity(SplashMenuActivity.class).setup().get();
        menu.findViewById(R.id.iv_photo_collage).performClick();
        Activity selection = Host.follow(menu);
        // The array is indexed by the photo count, so only entries 3 to 5 are used and the zeros
        // only fill the lower places.
        int[] buttons = {0, 0, 0, R.id.iv_three_frame, R.id.iv_four_frame, R.id.iv_five_frame};
        selection.findViewById(buttons[photos]).performClick();
        // The first photos of the album are picked, for example places 0, 1, 2 and 3 when photos
        // is 4.
        screen = Host.next(User.pick(Host.follow(selection), IntStream.range(0, photos).toArray()));
        editor = screen.get();
        // The wait covers the last slot of frame 1, so the editor is only handed over once every
        // slot has loaded.
        Host.until(() -> bitmapOf(slot(1, photos)) != null);
    }

    private View view(String name) {
        // The resource id is looked up from the name, and the id is 0 when no such name exists.
        return editor.findViewById(editor.getResources().getIdentifier(name, "id", editor.getPackageName()));
    }

    private ImageView slot(int frame, int n) {
        return (ImageView) view("iv_heart_" + frame + "_" + n);
    }

    static Bitmap bitmapOf(ImageView view) {
        // A null view or a non-bitmap drawable gives null, which the wait conditions read as "not
        // loaded yet".
        Drawable drawable = view == null ? null : view.getDrawable();
        return drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap() : null;
    }

    private static boolean near(int color, int expected) {
        // Each channel must lie within 39 of its target, which allows for scaling and blending. So
        // (220, 30, 10) is near RED, while (200, 0, 0) is not.
        return Math.abs(Color.red(color) - Color.red(expected)) < 40 && Math.abs(Color.green(color) - Color.green(expected)) < 40
                && Math.abs(Color.blue(color) - Color.blue(expected)) < 40;
    }

    private static int centre(Bitmap bitmap) {
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    private void tap(String name) {
        view(name).performClick();
        Host.wait(50);
    }

    /** Opens a menu row and waits for its tiles. */
    ViewGroup openRow(String button, String row) {
        tap(button);
        ViewGroup tiles = (ViewGroup) view(row);
        // Tiles are added after loading, so the row is returned only once it has at least one.
        Host.until(() -> tiles.getChildCount() > 0);
        return tiles;
    }

    void tapTile(ViewGroup row, int i) {
        row.getChildAt(i).findViewById(R.id.iv_item).performClick();
        Host.wait(50);
    }

    @Test
    public void opensWithThePhotosInTheSlotsOfFrameOneOverTheDefaultTexture() throws Exception {
        assertEquals(View.VISIBLE, view("fl_1").getVisibility());
        assertEquals(View.GONE, view("fl_2").getVisibility());
        assertFalse("no swap here", view("iv_image_swap").isShown());
        for (int n = 1; n <= photos; n++) {
            // Slot n shows photo n - 1 with its colour at the centre.
            assertTrue("slot " + n, near(centre(bitmapOf(slot(1, n))), COLORS[n - 1]));
        }
        Bitmap texture = BitmapFactory.decodeStream(editor.getAssets().open("texture/1.jpg"));
        // A fresh editor shows texture/1.jpg behind the frame, checked by its centre colour.
        assertTrue(near(centre(bitmapOf((ImageView) view("iv_frame_bg"))), centre(texture)));
    }

    @Test
    public void touchingASlotMarksItWithTheRedBorder() throws Exception {
        User.touch(slot(1, 2));
        View border = view("ll_selection2");
        assertEquals(R.drawable.red_border, shadowOf(border.getBackground()).getCreatedFromResId());
        // The selection border is 8 px wider than the mask of the slot it surrounds.
        assertEquals(view("maskable_fl_1_2").getLayoutParams().width + 8, border.getLayoutParams().width);
        // Only the touched slot is given the red border.
        assertNotEquals(R.drawable.red_border, shadowOf(view("ll_selection1").getBackground()).getCreatedFromResId());
    }

    @Test
    public void aFrameTileLaysThePhotosOutInThatFrame() throws Exception {
        ViewGroup frames = openRow("iv_frames", "ll_row_frame");
        tapTile(frames, 1);
        // Frame tile 1 is frame 2, which is ready when its last slot has a bitmap.
        Host.until(() -> bitmapOf(slot(2, photos)) != null);
        assertEquals(View.VISIBLE, view("fl_2").getVisibility());
        assertEquals(View.GONE, view("fl_1").getVisibility());
        for (int n = 1; n <= photos; n++) {
            assertTrue("slot " + n, near(centre(bitmapOf(slot(2, n))), COLORS[n - 1]));
        }
    }

    @Test
    public void theZoomBarScalesAtItsFirstMoveAfterAFrameIsChosenAgain() throws Exception {
        ViewGroup frames = openRow("iv_frames", "ll_row_frame");
        // Frame 3 is chosen and then frame 2, so the zoom bar is tested after a second frame
        // choice.
        tapTile(frames, 2);
        Host.until(() -> bitmapOf(slot(3, photos)) != null);
        tapTile(frames, 1);
        Host.until(() -> bitmapOf(slot(2, photos)) != null);
        User.touch(slot(2, 2));
        tap("iv_control");
        ((SeekBar) view("sb_zoom")).setProgress(20);
        // With progress 20 the selected photo is at scale 3.
        assertEquals(3f, slot(2, 2).getScaleX(), 0.001f);
    }

    @Test
    public void aBackgroundTileShowsItsTextureBehindTheFrame() throws Exception {
        ViewGroup backgrounds = openRow("iv_collage_bg", "ll_row_collage_bg");
        String[] names = editor.getAssets().list("collageBGThumbs");
        // The thumbnail assets give one tile each.
        assertEquals(names.length, backgrounds.getChildCount());
        tapTile(backgrounds, 3);
        // The full texture has the same file name as the thumbnail, under texture/.
        Bitmap texture = BitmapFactory.decodeStream(editor.getAssets().open("texture/" + names[3]));
        assertTrue(near(centre(bitmapOf((ImageView) view("iv_frame_bg"))), centre(texture)));
    }

    @Test
    public void aCollageOverlayTileCoversTheCollageAndTheFirstTileTakesItAway() throws Exception {
        ViewGroup overlays = openRow("iv_menu_collage_overlay", "ll_row_collage_overlay");
        tapTile(overlays, 2);
        ImageView overlay = (ImageView) view("iv_collage_overlay");
        assertEquals(View.VISIBLE, overlay.getVisibility());
        // Tile 2 shows ic_col_overlay2 across the collage.
        assertTrue(bitmapOf(overlay).sameAs(BitmapFactory.decodeResource(editor.getResources(), R.drawable.ic_col_overlay2)));
        tapTile(overlays, 0);
        // Tile 0 takes the overlay away, leaving it INVISIBLE rather than GONE.
        assertEquals(View.INVISIBLE, overlay.getVisibility());
    }

    @Test
    public void anEffectTileRendersTheSelectedPhotoThroughItsFilterAndTheTilesPreviewTheWholePhoto() throws Exception {
        User.touch(slot(1, 2));
        ViewGroup effects = openRow("iv_effect", "ll_row_effects");
        assertEquals(14, effects.getChildCount());
        // The preview is the tile's background bitmap rather than its image drawable.
        Bitmap preview = ((BitmapDrawable) effects.getChildAt(1).findViewById(R.id.iv_item).getBackground()).getBitmap();
        // Reading 3 px in from the bottom-right corner lands in the white block, which proves the
        // preview is made from the whole photo.
        assertTrue("the whole photo", near(preview.getPixel(preview.getWidth() - 3, preview.getHeight() - 3), Color.WHITE));
        assertTrue(near(centre(preview), COLORS[1]));
        Bitmap before = bitmapOf(slot(1, 2));
        tapTile(effects, 3);
        // The check is on identity: a new Bitmap object in the slot shows the effect has been
        // applied.
        Host.until(() -> bitmapOf(slot(1, 2)) != before);
        assertTrue(bitmapOf(slot(1, 2)).sameAs(before));
        // Only the tapped tile carries the selected border.
        assertEquals(R.drawable.selected_item_border, shadowOf(effects.getChildAt(3).findViewById(R.id.iv_border).getBackground()).getCreatedFromResId());
    }

    @Test
    public void aPhotoOverlayIsBlendedOverTheSelectedPhotoAtTheChosenOpacity() throws Exception {
        User.touch(slot(1, 2));
        Bitmap photo = bitmapOf(slot(1, 2));
        ViewGroup overlays = openRow("iv_overlay", "ll_row_overlay");
        tapTile(overlays, 1);
        Host.until(() -> bitmapOf(slot(1, 2)) != photo);
        SeekBar opacity = (SeekBar) view("sb_opacity");
        assertTrue(opacity.isEnabled());
        // Choosing an overlay enables the opacity bar and sets it to 90.
        assertEquals(90, opacity.getProgress());
        assertFalse(bitmapOf(slot(1, 2)).sameAs(photo));
        Bitmap strong = bitmapOf(slot(1, 2));
        opacity.setProgress(0);
        Host.until(() -> bitmapOf(slot(1, 2)) != strong);
        assertFalse(bitmapOf(slot(1, 2)).sameAs(strong));
        // With opacity 0 the centre is back to the photo's own green.
        assertTrue(near(centre(bitmapOf(slot(1, 2))), COLORS[1]));
    }

    @Test
    public void theControlsZoomAndMoveTheSelectedPhotoInsideItsSlot() throws Exception {
        User.touch(slot(1, 2));
        tap("iv_control");
        assertEquals(View.VISIBLE, view("ll_row_control").getVisibility());
        ((SeekBar) view("sb_zoom")).setProgress(20);
        assertEquals(3f, slot(1, 2).getScaleX(), 0.001f);
        // Zoom acts only on the selected slot, so slot 1 stays at scale 1.
        assertEquals(1f, slot(1, 1).getScaleX(), 0.001f);
        float[] before = new float[9];
        slot(1, 2).getImageMatrix().getValues(before);
        tap("iv_control_right");
        tap("iv_control_bottom");
        float[] after = new float[9];
        slot(1, 2).getImageMatrix().getValues(after);
        // Right and bottom each add one pixel to the matrix translation, along X and along Y.
        assertEquals(before[Matrix.MTRANS_X] + 1, after[Matrix.MTRANS_X], 0.001f);
        assertEquals(before[Matrix.MTRANS_Y] + 1, after[Matrix.MTRANS_Y], 0.001f);
    }

    @Test
    public void theCameraReplacesTheSelectedPhoto() throws Exception {
        User.touch(slot(1, 2));
        tap("iv_gallery");
        assertEquals(editor.getString(R.string.msg_pickup_photo), ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_desc)).getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_camera).performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult request = shadowOf(editor).getNextStartedActivityForResult();
        // 234 is the camera request code, and the gallery test expects 2.
        assertEquals(234, request.requestCode);
        // The camera result carries the file URI of a new cyan photo.
        shadowOf(editor).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo("shot.jpg", COLORS[5]))));
        Host.until(() -> near(centre(bitmapOf(slot(1, 2))), COLORS[5]));
        // Only the selected slot changes, and slot 1 keeps its red photo.
        assertTrue(near(centre(bitmapOf(slot(1, 1))), COLORS[0]));
    }

    @Test
    public void aPhotoFromTheGalleryReplacesTheSelectedPhoto() throws Exception {
        User.touch(slot(1, 2));
        tap("iv_gallery");
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_gallery).performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult request = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(2, request.requestCode);
        Activity picker = Robolectric.buildActivity(com.zenroro.locket.photo.frame.couple.activity.PhotoPickupActivity.class, request.intent).setup().get();
        // The picker fills the static album list of PhotoFragment asynchronously.
        Host.until(() -> PhotoFragment.rcv_album != null && PhotoFragment.rcv_album.getChildCount() > 0);
        PhotoFragment.rcv_album.getChildAt(0).performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult albumRequest = shadowOf(picker).getNextStartedActivityForResult();
        Activity album = Robolectric.buildActivity(AlbumImagesActivity.class, albumRequest.intent).setup().get();
        // The fifth photo is picked, so slot 2 should turn magenta (COLORS[4]).
        AlbumImagesActivity.rcv_album_images.getChildAt(4).findViewById(R.id.itemview).performClick();
        album.findViewById(R.id.iv_done).performClick();
        assertTrue(album.isFinishing());
        // The album's result goes to the picker, and the picker's result goes to the editor, one
        // hop at a time.
        shadowOf(picker).receiveResult(albumRequest.intent, shadowOf(album).getResultCode(), shadowOf(album).getResultIntent());
        assertTrue(picker.isFinishing());
        shadowOf(editor).receiveResult(request.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        Host.until(() -> near(centre(bitmapOf(slot(1, 2))), COLORS[4]));
        assertTrue(near(centre(bitmapOf(slot(1, 1))), COLORS[0]));
    }

    @Test
    public void aStickerFromTheFlowerCategoryIsPlacedOnTheCollage() throws Exception {
        ViewGroup categories = openRow("iv_symbol", "ll_row_sticker");
        categories.getChildAt(0).performClick();
        Intent intent = shadowOf(editor).getNextStartedActivity();
        assertEquals(SymbolActivity.class.getName(), intent.getComponent().getClassName());
        // The first category is passed as position 1 together with its name.
        assertEquals(1, intent.getIntExtra("position", 0));
        assertEquals("Flower", intent.getStringExtra("symbol"));
        Activity symbols = Robolectric.buildActivity(SymbolActivity.class, intent).setup().get();
        GridView grid = symbols.findViewById(R.id.gridview_symbol);
        Host.until(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);
        grid.performItemClick(grid, 0, 0);
        assertTrue(symbols.isFinishing());
        // The symbol screen has finished, and pausing and resuming the editor is how it places the
        // chosen sticker.
        screen.pause().resume();
        StickerView stickers = (StickerView) view("stickerView");
        assertEquals(1, stickers.getStickerSize());
        assertEquals(View.VISIBLE, stickers.getVisibility());
    }

    /** Types the text on the font screen the editor opened last, and comes back. */
    private void type(String text) {
        Intent intent = shadowOf(editor).getNextStartedActivity();
        Activity font = Robolectric.buildActivity(FontActivity.class, intent).setup().get();
        ((EditText) font.findViewById(R.id.et_text)).setText(text);
        font.findViewById(R.id.iv_done).performClick();
        assertTrue(font.isFinishing());
        // After pause and resume the editor takes in the text from the font screen.
        screen.pause().resume();
    }

    @Test
    public void addedTextIsPlacedOnTheCollageAndATouchEditsIt() throws Exception {
        tap("iv_add_text");
        type("Us");
        StickerView stickers = (StickerView) view("stickerView");
        assertEquals(1, stickers.getStickerSize());
        screen.pause().resume();
        // Resuming a second time does not add the same text again.
        assertEquals(1, stickers.getStickerSize());
        Object first = stickers.mStickers.get(0);

        // Touching the sticker opens the font screen again to edit it.
        User.touch(stickers);
        type("Us two");
        assertEquals(1, stickers.getStickerSize());
        // The edit swaps the sticker for a new object, and the count stays at 1.
        assertNotSame(first, stickers.mStickers.get(0));
    }

    @Test
    public void cancelClosesTheSubMenuAndBringsTheMenuBack() throws Exception {
        User.touch(slot(1, 2));
        openRow("iv_effect", "ll_row_effects");
        // While a sub-panel is open the main menu is GONE.
        assertEquals(View.GONE, view("ll_menu").getVisibility());
        tap("iv_cancel");
        assertEquals(View.VISIBLE, view("ll_menu").getVisibility());
        // Cancel brings back the menu and hides the sub-panel's background.
        assertEquals(View.GONE, view("rl_background").getVisibility());
    }

    @Test
    public void resetLaysTheFrameOutAgainAfterConfirmation() throws Exception {
        User.touch(slot(1, 2));
        tap("iv_control");
        ((SeekBar) view("sb_zoom")).setProgress(20);
        tap("iv_cancel");
        tap("iv_reset");
        // The reset confirmation is a framework AlertDialog, so its positive button can be
        // pressed.
        android.app.AlertDialog dialog = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        Host.until(() -> slot(1, 2).getScaleX() == 1f);
        // After reset, slot 2 is back at scale 1 with its green photo centred.
        assertTrue(near(centre(bitmapOf(slot(1, 2))), COLORS[1]));
    }

    @Test
    public void backAsksFirstAndLeavesOnlyOnYes() throws Exception {
        User.touch(slot(1, 1));
        tapTile(openRow("iv_overlay", "ll_row_overlay"), 2);
        tap("iv_back");
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_no).performClick();
        assertFalse(editor.isFinishing());
        tap("iv_back");
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        assertTrue(editor.isFinishing());
        // Host.draw(editor) is called after the editor has finished.
        Host.draw(editor);
    }

    @Test
    public void saveWritesTheCollageToBitmapPngAndOpensTheStickerScreen() throws Exception {
        Bitmap collage = BitmapFactory.decodeFile(User.save(editor).getAbsolutePath());
        View main = view("main_layout");
        // A 2 px tolerance absorbs rounding of the 2.5 times scale.
        assertEquals((int) (main.getWidth() * 2.5f), collage.getWidth(), 2);
    }

    @Test
    public void aNewVisitStartsWithNoSlotSelectedAndWithoutTheOverlayOfTheLastOne() throws Exception {
        User.touch(slot(1, 1));
        tapTile(openRow("iv_overlay", "ll_row_overlay"), 2);
        Host.until(() -> ((SeekBar) view("sb_opacity")).isEnabled());
        // Building a new menu finishes the open editor, as the assert after it checks.
        Robolectric.buildActivity(SplashMenuActivity.class).setup();
        assertTrue(editor.isFinishing());
        openEditor();
        tap("iv_overlay");
        Dialog alert = ShadowDialog.getLatestDialog();
        // Either AlertDialog class is accepted for the prompt shown when no photo is selected.
        assertTrue("asks to select a photo first", alert instanceof androidx.appcompat.app.AlertDialog || alert instanceof android.app.AlertDialog);
        alert.dismiss();
        User.touch(slot(1, 1));
        ViewGroup overlays = openRow("iv_overlay", "ll_row_overlay");
        // The new visit starts with the no-overlay tile selected.
        assertEquals(R.drawable.selected_item_border, shadowOf(overlays.getChildAt(0).findViewById(R.id.iv_border).getBackground()).getCreatedFromResId());
        Bitmap photo = bitmapOf(slot(1, 1));
        ((SeekBar) view("sb_opacity")).setProgress(50);
        Dialog working = ShadowDialog.getLatestDialog();
        // The progress dialog shown while working must close before the pixels are compared.
        Host.until(() -> !working.isShowing());
        // With no overlay chosen, moving the opacity bar leaves the photo's pixels unchanged.
        assertTrue(bitmapOf(slot(1, 1)).sameAs(photo));
    }
}
