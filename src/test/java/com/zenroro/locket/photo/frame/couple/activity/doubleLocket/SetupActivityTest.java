package com.zenroro.locket.photo.frame.couple.activity.doubleLocket;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.zenroro.locket.photo.frame.couple.Host;
import com.zenroro.locket.photo.frame.couple.R;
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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The double locket editor (issue 14), reached as a user does: menu, Double locket, Gallery, two
 * photos, both cropped. The host gives the photos (files and media store rows), the camera's
 * picture and the permissions.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SetupActivityTest {

    /** The phone's media store: the rows of the photos the test puts on the phone. */
    public static class Photos extends ContentProvider {
        static String[] paths = {};

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            for (int i = 0; i < paths.length; i++) {
                Object[] row = new Object[projection.length];
                for (int c = 0; c < projection.length; c++) {
                    if (MediaStore.Images.Media.DATA.equals(projection[c])) {
                        row[c] = paths[i];
                    } else if (MediaStore.Images.Media._ID.equals(projection[c])) {
                        row[c] = String.valueOf(i + 1);
                    } else if (MediaStore.Images.Media.BUCKET_DISPLAY_NAME.equals(projection[c])) {
                        row[c] = "Camera";
                    }
                }
                cursor.addRow(row);
            }
            return cursor;
        }

        /** A file handed to the camera is scanned into the store: its row's Uri stands for the file. */
        static final Map<Uri, File> scanned = new HashMap<>();

        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            File file = new File(arg);
            Uri row = Uri.parse("content://media/external/file/" + (100 + scanned.size()));
            scanned.put(row, file);
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, row);
            return out;
        }

        @Override
        public String getType(Uri uri) {
            return null;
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
    public void phone() throws Exception {
        Host.prepare();
        // A new process: nothing read or picked by an earlier run of the app is left.
        Share.phoneAlbums.clear();
        Share.isFromSymbol = false;
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        dir.mkdirs();
        Photos.paths = new String[]{photo(new File(dir, "red.jpg"), Color.RED), photo(new File(dir, "blue.jpg"), Color.BLUE),
                photo(new File(dir, "green.jpg"), Color.GREEN)};
        Robolectric.buildContentProvider(Photos.class).create("media");
    }

    private static String photo(File file, int color) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        return file.getAbsolutePath();
    }

    /** Opens, as the system would, the screen that {@code from} started last. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> ActivityController<T> next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen was started", intent);
        try {
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Menu, Double locket, Gallery, the album, the red and the blue photo, Done, then crop both. */
    static ActivityController<SetupActivity> openEditor() {
        return openEditor(Robolectric.buildActivity(SplashMenuActivity.class).setup().get(), 0, 1);
    }

    static ActivityController<SetupActivity> openEditor(Activity menu, int first, int second) {
        menu.findViewById(R.id.iv_double_locket).performClick();
        Host.wait(100);
        ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        items.performItemClick(items.getChildAt(0), 0, 0);
        Host.wait(100);
        FragmentActivity crop = pickInGallery(menu, first, second);
        done(crop);
        Host.wait(500);
        done(crop);
        Host.wait(100);
        ActivityController<SetupActivity> editor = next(crop);
        waitFor(() -> slot(editor.get(), R.id.iv_heart_1_2) != null);
        return editor;
    }

    /** The picker that {@code from} opened: the album, the photos at these places, Done; gives the crop screen. */
    static FragmentActivity pickInGallery(Activity from, int... photos) {
        Activity picker = next(from).get();
        Host.wait(500);
        RecyclerView albums = picker.findViewById(R.id.rcv_album);
        albums.getChildAt(0).performClick();
        Activity album = next(picker).get();
        Host.wait(500);
        RecyclerView grid = album.findViewById(R.id.rcv_album_images);
        for (int photo : photos) {
            grid.getChildAt(photo).findViewById(R.id.itemview).performClick();
        }
        album.findViewById(R.id.iv_done).performClick();
        FragmentActivity crop = (FragmentActivity) next(album).get();
        Host.wait(500);
        return crop;
    }

    private static void done(FragmentActivity crop) {
        List<Fragment> fragments = crop.getSupportFragmentManager().getFragments();
        fragments.get(fragments.size() - 1).getView().findViewById(R.id.buttonDone).performClick();
    }

    interface Condition {
        boolean met();
    }

    /** Lets the main looper and the background tasks run until the condition holds (10 s at most). */
    static void waitFor(Condition condition) {
        for (int i = 0; i < 200 && !condition.met(); i++) {
            Host.wait(50);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        assertTrue("waited in vain", condition.met());
    }

    static Bitmap slot(Activity editor, int id) {
        ImageView view = editor.findViewById(id);
        return view.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) view.getDrawable()).getBitmap() : null;
    }

    /** The colour in the middle of what the slot shows, as one of the photos' colours, or 0 for any other. */
    static int colour(Activity editor, int id) {
        Bitmap bitmap = slot(editor, id);
        int pixel = bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
        for (int colour : new int[]{Color.RED, Color.GREEN, Color.BLUE}) {
            if (Math.abs(Color.red(pixel) - Color.red(colour)) + Math.abs(Color.green(pixel) - Color.green(colour))
                    + Math.abs(Color.blue(pixel) - Color.blue(colour)) < 12) {
                return colour;
            }
        }
        return 0;
    }

    static void touch(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        Host.wait(50);
    }

    /** Drags the bar's thumb to the given progress with a finger. */
    static void drag(SeekBar bar, int progress) {
        float x = bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) * progress / (float) bar.getMax();
        float y = bar.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_MOVE, x, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 40, MotionEvent.ACTION_UP, x, y, 0));
        Host.wait(50);
    }

    static int background(View view) {
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    /** Taps a tile of a row of the bottom panel. */
    static void tap(SetupActivity editor, int row, int tile) {
        LinearLayout tiles = editor.findViewById(row);
        tiles.getChildAt(tile).findViewById(R.id.iv_item).performClick();
        Host.wait(50);
    }

    static void waitForRow(SetupActivity editor, int row) {
        waitFor(() -> ((LinearLayout) editor.findViewById(row)).getChildCount() > 0 && ((View) editor.findViewById(row).getParent()).getVisibility() == View.VISIBLE);
    }

    @Test
    public void opensWithBothCroppedPhotosInFrameOneAndATouchSelectsASide() {
        SetupActivity editor = openEditor().get();
        assertEquals(View.VISIBLE, editor.findViewById(R.id.fl_1).getVisibility());
        assertEquals(Color.RED, colour(editor, R.id.iv_heart_1_1));
        assertEquals(Color.BLUE, colour(editor, R.id.iv_heart_1_2));

        touch(editor.findViewById(R.id.iv_heart_1_2));
        assertFalse(Share.isSelectFirstImage);
        assertEquals(R.drawable.red_border, background(editor.findViewById(R.id.ll_selection_two)));
        touch(editor.findViewById(R.id.iv_heart_1_1));
        assertTrue(Share.isSelectFirstImage);
        assertEquals(R.drawable.red_border, background(editor.findViewById(R.id.ll_selection_one)));
        assertEquals(R.drawable.transparent_border, background(editor.findViewById(R.id.ll_selection_two)));
    }

    @Test
    public void anotherFrameLaysBothPhotosOutAgainInItsMasks() {
        SetupActivity editor = openEditor().get();
        editor.findViewById(R.id.iv_frames).performClick();
        waitForRow(editor, R.id.ll_row_frame);
        tap(editor, R.id.ll_row_frame, 2);
        waitFor(() -> editor.findViewById(R.id.fl_3).getVisibility() == View.VISIBLE && slot(editor, R.id.iv_heart_3_2) != null);
        Host.wait(200);

        assertEquals(View.GONE, editor.findViewById(R.id.fl_1).getVisibility());
        assertEquals(Color.RED, colour(editor, R.id.iv_heart_3_1));
        assertEquals(Color.BLUE, colour(editor, R.id.iv_heart_3_2));
        // Frame 3's slots, in units of a 480-wide frame: (width, height, x, y).
        float unit = editor.findViewById(R.id.iv_frame).getWidth() / 480f;
        View one = editor.findViewById(R.id.maskable_fl_3_1);
        View two = editor.findViewById(R.id.maskable_fl_3_2);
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
        touch(editor.findViewById(R.id.iv_heart_1_1));
        editor.findViewById(R.id.iv_effect).performClick();
        waitForRow(editor, R.id.ll_row_effects);
        LinearLayout tiles = editor.findViewById(R.id.ll_row_effects);
        assertEquals(14, tiles.getChildCount());
        Bitmap plain = slot(editor, R.id.iv_heart_1_1);
        tap(editor, R.id.ll_row_effects, 5);
        waitFor(() -> slot(editor, R.id.iv_heart_1_1) != plain);

        assertEquals(R.drawable.selected_item_border, background(tiles.getChildAt(5).findViewById(R.id.iv_border)));
        assertEquals(R.drawable.frame_border, background(tiles.getChildAt(0).findViewById(R.id.iv_border)));
        assertEquals(Color.RED, colour(editor, R.id.iv_heart_1_1));
        assertSame(before, slot(editor, R.id.iv_heart_1_2));
        // "No effect" gives back the photo as cropped.
        tap(editor, R.id.ll_row_effects, 0);
        assertSame(Share.final_bitmap1, slot(editor, R.id.iv_heart_1_1));
    }

    @Test
    public void anOverlayIsDrawnOnTheSelectedSideAtTheOpacityOfTheBar() {
        SetupActivity editor = openEditor().get();
        touch(editor.findViewById(R.id.iv_heart_1_2));
        editor.findViewById(R.id.iv_overlay).performClick();
        waitForRow(editor, R.id.ll_row_overlay);
        tap(editor, R.id.ll_row_overlay, 3);
        waitFor(() -> colour(editor, R.id.iv_heart_1_2) != Color.BLUE);
        SeekBar opacity = editor.findViewById(R.id.sb_opacity);
        assertTrue(opacity.isEnabled());
        assertEquals(90, opacity.getProgress());
        assertEquals(Color.RED, colour(editor, R.id.iv_heart_1_1));

        drag(opacity, 0);
        waitFor(() -> colour(editor, R.id.iv_heart_1_2) == Color.BLUE);
        assertEquals("0", ((TextView) editor.findViewById(R.id.tv_progress)).getText().toString());
    }

    @Test
    public void theZoomBarAndTheArrowsZoomAndMoveTheSelectedPhoto() {
        SetupActivity editor = openEditor().get();
        CustomImageView one = editor.findViewById(R.id.iv_heart_1_1);
        touch(one);
        editor.findViewById(R.id.iv_control).performClick();
        Host.wait(500);
        drag(editor.findViewById(R.id.sb_zoom), 20);
        assertEquals(3f, one.getScaleX(), 0.2f);
        assertEquals(1f, ((View) editor.findViewById(R.id.iv_heart_1_2)).getScaleX(), 0f);

        float[] before = new float[9];
        one.getCurrentImageMatrix().getValues(before);
        editor.findViewById(R.id.iv_control_left).performClick();
        editor.findViewById(R.id.iv_control_bottom).performClick();
        float[] after = new float[9];
        one.getCurrentImageMatrix().getValues(after);
        assertEquals(before[Matrix.MTRANS_X] - 1, after[Matrix.MTRANS_X], 0.01f);
        assertEquals(before[Matrix.MTRANS_Y] + 1, after[Matrix.MTRANS_Y], 0.01f);
    }

    /** The screen over the editor has finished: the editor comes back to the front. */
    static void back(ActivityController<SetupActivity> editor) {
        editor.restart().resume();
        Host.wait(100);
    }

    @Test
    public void aSideIsReplacedFromTheGalleryThroughTheCrop() {
        ActivityController<SetupActivity> editor = openEditor();
        touch(editor.get().findViewById(R.id.iv_heart_1_2));
        editor.get().findViewById(R.id.iv_gallery).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_gallery).performClick();
        editor.pause().stop();
        FragmentActivity crop = pickInGallery(editor.get(), 2);
        done(crop);
        assertTrue(crop.isFinishing());
        back(editor);
        waitFor(() -> colour(editor.get(), R.id.iv_heart_1_2) == Color.GREEN);
        assertEquals(Color.RED, colour(editor.get(), R.id.iv_heart_1_1));
    }

    @Test
    public void aSideIsReplacedByTheCameraThroughTheCrop() throws Exception {
        ActivityController<SetupActivity> editor = openEditor();
        touch(editor.get().findViewById(R.id.iv_heart_1_1));
        editor.get().findViewById(R.id.iv_gallery).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_camera).performClick();
        // The camera takes a green picture into the file it was given.
        ShadowActivity.IntentForResult camera = shadowOf(editor.get()).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        photo(Photos.scanned.get(camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)), Color.GREEN);
        editor.pause().stop();
        shadowOf(editor.get()).receiveResult(camera.intent, Activity.RESULT_OK, null);
        editor.restart().resume();
        editor.pause().stop();
        ActivityController<FragmentActivity> crop = next(editor.get());
        Host.wait(500);
        done(crop.get());
        assertTrue(crop.get().isFinishing());
        back(editor);
        waitFor(() -> colour(editor.get(), R.id.iv_heart_1_1) == Color.GREEN);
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
            tiles.getChildAt(i).performClick();
            editor.pause().stop();
            ActivityController<SymbolActivity> symbols = next(editor.get());
            waitFor(() -> ((GridView) symbols.get().findViewById(R.id.gridview_symbol)).getAdapter() != null);
            GridView grid = symbols.get().findViewById(R.id.gridview_symbol);
            assertEquals(titles[i], ((TextView) symbols.get().findViewById(R.id.tv_title)).getText().toString());
            grid.performItemClick(grid.getChildAt(0), 0, 0);
            assertEquals(titles[i], Integer.valueOf(first[i]), Share.SYMBOL);
            assertTrue(symbols.get().isFinishing());
            symbols.pause();
            back(editor);
            symbols.stop().destroy();
        }
        assertEquals(5, ((StickerView) editor.get().findViewById(R.id.stickerView)).getStickerSize());
    }

    /** How many pixels of the picture are near each of the photos' colours: red, green, blue. */
    static int[] colours(Bitmap bitmap) {
        int[] counts = new int[3];
        for (int y = 0; y < bitmap.getHeight(); y += 2) {
            for (int x = 0; x < bitmap.getWidth(); x += 2) {
                int pixel = bitmap.getPixel(x, y);
                int[] rgb = {Color.red(pixel), Color.green(pixel), Color.blue(pixel)};
                for (int c = 0; c < 3; c++) {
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
        ActivityController<SetupActivity> editor = openEditor();
        editor.get().findViewById(R.id.iv_save).performClick();
        waitFor(() -> shadowOf(editor.get()).peekNextStartedActivity() != null);
        Intent sticker = shadowOf(editor.get()).getNextStartedActivity();
        assertEquals(StickerActivity.class.getName(), sticker.getComponent().getClassName());
        assertEquals("bitmap.png", sticker.getStringExtra("image"));

        View locket = editor.get().findViewById(R.id.main_layout);
        Bitmap saved = BitmapFactory.decodeFile(new File(editor.get().getFilesDir(), "bitmap.png").getPath());
        assertEquals((int) (locket.getWidth() * 2.5f), saved.getWidth());
        int[] counts = colours(saved);
        assertTrue(counts[0] > 1000);
        assertTrue(counts[2] > 1000);
    }

    @Test
    public void typedTextComesOutOnTheStickerScreenAfterSave() {
        ActivityController<SetupActivity> editor = openEditor();
        editor.get().findViewById(R.id.iv_add_text).performClick();
        editor.pause().stop();
        ActivityController<FontActivity> font = next(editor.get());
        ((EditText) font.get().findViewById(R.id.et_text)).setText("Forever");
        font.get().findViewById(R.id.iv_done).performClick();
        assertTrue(font.get().isFinishing());
        font.pause();
        back(editor);
        font.stop().destroy();

        editor.get().findViewById(R.id.iv_save).performClick();
        waitFor(() -> shadowOf(editor.get()).peekNextStartedActivity() != null);
        editor.pause().stop();
        ActivityController<StickerActivity> result = next(editor.get());
        assertEquals(1, ((StickerView) result.get().findViewById(R.id.stickerView)).getStickerSize());
    }

    @Test
    public void resetAfterItsConfirmationUndoesTheZoom() {
        SetupActivity editor = openEditor().get();
        View one = editor.findViewById(R.id.iv_heart_1_1);
        touch(one);
        editor.findViewById(R.id.iv_control).performClick();
        Host.wait(500);
        drag(editor.findViewById(R.id.sb_zoom), 30);
        assertTrue(one.getScaleX() > 3f);

        editor.findViewById(R.id.iv_reset).performClick();
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Host.wait(500);
        assertTrue(one.getScaleX() > 3f);
        editor.findViewById(R.id.iv_reset).performClick();
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> one.getScaleX() == 1f);
        assertEquals(0, ((SeekBar) editor.findViewById(R.id.sb_zoom)).getProgress());
        assertEquals(Color.RED, colour(editor, R.id.iv_heart_1_1));
    }

    @Test
    public void backAfterItsConfirmationLeavesAndClearsTheEditor() {
        SetupActivity editor = openEditor().get();
        editor.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_no).performClick();
        assertFalse(editor.isFinishing());
        editor.findViewById(R.id.iv_back).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        assertTrue(editor.isFinishing());
        assertNull(Share.final_bitmap1);
        assertNull(Share.final_bitmap2);
        assertNull(SetupActivity.activity);
    }

    @Test
    public void aNewVisitStartsWithoutTheChoicesOfTheEditorThatTheMenuClosed() {
        ActivityController<SetupActivity> first = openEditor();
        touch(first.get().findViewById(R.id.iv_heart_1_1));
        first.get().findViewById(R.id.iv_effect).performClick();
        waitForRow(first.get(), R.id.ll_row_effects);
        tap(first.get(), R.id.ll_row_effects, 5);
        first.get().findViewById(R.id.iv_cancel).performClick();
        first.get().findViewById(R.id.iv_overlay).performClick();
        waitForRow(first.get(), R.id.ll_row_overlay);
        tap(first.get(), R.id.ll_row_overlay, 3);
        waitFor(() -> colour(first.get(), R.id.iv_heart_1_1) != Color.RED);
        first.get().findViewById(R.id.iv_cancel).performClick();
        first.get().findViewById(R.id.iv_control).performClick();
        Host.wait(500);
        drag(first.get().findViewById(R.id.sb_zoom), 20);
        // The user leaves the app; opened again, the menu closes the editor.
        first.pause().stop();
        Activity menu = Robolectric.buildActivity(SplashMenuActivity.class).setup().get();
        assertTrue(first.get().isFinishing());
        first.destroy();
        SetupActivity editor = openEditor(menu, 2, 1).get();

        editor.findViewById(R.id.iv_overlay).performClick();
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals(editor.getString(R.string.select_image), message.getText().toString());
        touch(editor.findViewById(R.id.iv_heart_1_1));
        editor.findViewById(R.id.iv_effect).performClick();
        waitForRow(editor, R.id.ll_row_effects);
        LinearLayout effects = editor.findViewById(R.id.ll_row_effects);
        assertEquals(R.drawable.selected_item_border, background(effects.getChildAt(0).findViewById(R.id.iv_border)));
        editor.findViewById(R.id.iv_cancel).performClick();
        editor.findViewById(R.id.iv_overlay).performClick();
        waitForRow(editor, R.id.ll_row_overlay);
        Host.wait(1000);
        assertEquals(Color.GREEN, colour(editor, R.id.iv_heart_1_1));
        SeekBar opacity = editor.findViewById(R.id.sb_opacity);
        assertFalse(opacity.isEnabled());
        tap(editor, R.id.ll_row_overlay, 3);
        waitFor(() -> colour(editor, R.id.iv_heart_1_1) != Color.GREEN);
        assertEquals(90, opacity.getProgress());
        editor.findViewById(R.id.iv_cancel).performClick();
        editor.findViewById(R.id.iv_control).performClick();
        Host.wait(500);
        assertEquals(1f, ((View) editor.findViewById(R.id.iv_heart_1_1)).getScaleX(), 0f);
    }
}
