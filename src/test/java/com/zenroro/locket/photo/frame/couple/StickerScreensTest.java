/*
 * Robolectric tests with native graphics for the sticker screen an editor's save opens, and for
 * the symbol, quote-category, quote and font screens it starts. Before each test the Share statics
 * are reset, a 400x500 picture filled with FRAME_COLOR is written to the app's files, and
 * StickerActivity is started with its name. openNext pauses the sticker screen and follows to the
 * activity it started, and backToStickerScreen resumes it, so the two must alternate. The touch
 * helpers send MotionEvents straight to the StickerView, and center and corners map a sticker's
 * own points through its matrix into the same view coordinates. Results are read back from the
 * view's sticker list and from Share.lst_textStickers.
 */
package com.zenroro.locket.photo.frame.couple;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenroro.locket.photo.frame.couple.activity.FullScreenImageActivity;
import com.zenroro.locket.photo.frame.couple.activity.SplashMenuActivity;
import com.zenroro.locket.photo.frame.couple.activity.StickerActivity;
import com.zenroro.locket.photo.frame.couple.activity.SymbolActivity;
import com.zenroro.locket.photo.frame.couple.activity.quotes.FontActivity;
import com.zenroro.locket.photo.frame.couple.activity.quotes.QuotesCategoryActivity;
import com.zenroro.locket.photo.frame.couple.common.Share;
import com.zenroro.locket.photo.frame.couple.model.TextStickerModel;
import com.zenroro.locket.photo.frame.couple.sticker.Sticker;
import com.zenroro.locket.photo.frame.couple.sticker.StickerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The sticker screen an editor's save opens, and the symbol, quotes and font screens it leads to.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StickerScreensTest {
    /**
     * The saved picture is filled with this colour, so any pixel of another colour in the output
     * was drawn by a sticker.
     */
    private static final int FRAME_COLOR = Color.GREEN;

    private ActivityController<StickerActivity> sticker;
    private StickerView stickerView;

    @Before
    public void openStickerScreenAsAnEditorsSaveDoes() {
        Host.prepare();
        // As in a freshly started app: nothing is left in hand from another run.
        Share.lst_textStickers.clear();
        // These Share flags are static and survive between tests in one run, so each is set back
        // here.
        Share.FONT_FLAG = false;
        Share.IS_FONT_EDIT = false;
        Share.isFromSymbol = false;
        // The user starts every edit from the main menu, which measures the screen.
        Robolectric.buildActivity(SplashMenuActivity.class).setup();
        // What the editor writes and sends: its picture in the app's files, named by the "image" extra.
        Host.photo(new File(RuntimeEnvironment.getApplication().getFilesDir(), "bitmap.png"), 400, 500, FRAME_COLOR);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StickerActivity.class).putExtra("image", "bitmap.png");
        sticker = Robolectric.buildActivity(StickerActivity.class, intent).setup();
        stickerView = sticker.get().findViewById(R.id.stickerView);
        ImageView frame = sticker.get().findViewById(R.id.iv_frame);
        // The picture loads after setup returns, so the test waits until the frame has a drawable.
        Host.until(() -> frame.getDrawable() != null);
        Host.wait(100);
    }

    @Test
    public void showsTheSavedPictureAndItsRowOpensQuotesOrEachSymbolCategory() {
        ImageView frame = sticker.get().findViewById(R.id.iv_frame);
        Bitmap shown = ((BitmapDrawable) frame.getDrawable()).getBitmap();
        // Width 400 and the fill colour at its middle (200, 250) show the frame holds the editor's
        // picture at its full size.
        assertEquals(400, shown.getWidth());
        assertEquals(FRAME_COLOR, shown.getPixel(200, 250));

        // Eight items: item 0 opens quotes, and items 1 to 7 open the symbol categories, item i
        // using titles[i - 1].
        assertEquals(8, ((LinearLayout) sticker.get().findViewById(R.id.ll_row_sticker)).getChildCount());
        String[] titles = {"Flower", "Teddy", "Chocolate", "Heart", "Couple", "Gifts", "Extra"};
        tapItem(0);
        assertEquals(QuotesCategoryActivity.class.getName(), next().getComponent().getClassName());
        for (int i = 1; i <= 7; i++) {
            tapItem(i);
            Intent opened = next();
            assertEquals(SymbolActivity.class.getName(), opened.getComponent().getClassName());
            // getIntExtra returns its default of 0 when the extra is missing, which would not
            // match any i from 1 to 7.
            assertEquals(i, opened.getIntExtra("position", 0));
            assertEquals(titles[i - 1], opened.getStringExtra("symbol"));
        }
    }

    @Test
    public void aPickedSymbolComesBackAsAStickerThatMovesScalesRotatesAndDeletes() {
        // Item 5 is the Couple category, titles[4].
        SymbolActivity symbols = (SymbolActivity) openFromRow(5);
        assertEquals("Couple", ((TextView) symbols.findViewById(R.id.tv_title)).getText().toString());
        GridView grid = symbols.findViewById(R.id.gridview_symbol);
        // The symbols' pictures come in by themselves.
        Host.until(() -> grid.getChildCount() > 2
                && ((ImageView) grid.getChildAt(2).findViewById(R.id.iv_symbol_name)).getDrawable() != null);
        assertEquals(12, grid.getAdapter().getCount());
        // Picking the third symbol has to finish the symbol screen and bring the sticker screen
        // back with it added.
        grid.performItemClick(grid.getChildAt(2), 2, 2);
        assertTrue(symbols.isFinishing());
        backToStickerScreen();

        assertEquals(1, stickerView.getStickerSize());
        Sticker symbol = stickerView.mStickers.get(0);
        // Symbols are tagged "sticker", while typed and quoted text is tagged "text".
        assertEquals("sticker", symbol.getTag());
        assertEquals(1, Share.lst_textStickers.size());

        // Dragging by (30, 20) must move the sticker's centre by the same amount, within half a
        // pixel.
        float[] center = center(symbol);
        drag(center[0], center[1], center[0] + 30, center[1] + 20);
        float[] moved = center(symbol);
        assertEquals(center[0] + 30, moved[0], 0.5f);
        assertEquals(center[1] + 20, moved[1], 0.5f);

        // The icon on the bottom-right corner, dragged a quarter turn round and twice as far out.
        float[] corners = corners(symbol);
        // (dx, dy) runs from the centre to the bottom-right corner; the drag target (-2dy, 2dx)
        // from the centre is that offset turned a quarter turn clockwise on screen (y grows down)
        // and doubled in length.
        float dx = corners[6] - moved[0];
        float dy = corners[7] - moved[1];
        drag(corners[6], corners[7], moved[0] - 2 * dy, moved[1] + 2 * dx);
        // Mapping the unit x-axis through the matrix gives the rotation from its angle and the
        // scale from its length.
        float[] axis = {0, 0, 1, 0};
        symbol.getMatrix().mapPoints(axis);
        assertEquals(90, Math.toDegrees(Math.atan2(axis[3] - axis[1], axis[2] - axis[0])), 0.5);
        float scale = (float) Math.hypot(axis[2] - axis[0], axis[3] - axis[1]);
        // The expected scale is the new distance from the centre over the unscaled half-diagonal:
        // for a 100x100 sticker at scale 1, dx = dy = 50, the new distance is about 141.4, the
        // half-diagonal about 70.7, so the scale is 2.
        assertEquals(2 * (float) Math.hypot(dx, dy) / (float) Math.hypot(symbol.getWidth() / 2f, symbol.getHeight() / 2f), scale, 0.01f);

        corners = corners(symbol);
        // The icon on the top-left corner deletes the sticker, from the view and from
        // Share.lst_textStickers alike.
        tap(corners[0], corners[1]);
        assertEquals(0, stickerView.getStickerSize());
        assertEquals(0, Share.lst_textStickers.size());
    }

    @Test
    public void backWhileTheSymbolsLoadLeavesWithNonePicked() {
        // AsyncTask work is collected here instead of run, so the back press happens before any
        // symbol has loaded.
        List<Runnable> loading = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(loading::add);
        SymbolActivity symbols = (SymbolActivity) openFromRow(5);
        symbols.onBackPressed();
        assertTrue(symbols.isFinishing());
        // The loading work runs only after the screen has finished, and it must not leave a symbol
        // picked in Share.SYMBOL.
        loading.forEach(Runnable::run);
        Host.wait(100);
        assertEquals(null, Share.SYMBOL);
    }

    @Test
    public void aQuoteBecomesATextStickerInTheChosenFontAndColour() {
        // Quotes open from the add-text button: categories first, then the quotes in one category,
        // then the font screen.
        sticker.get().findViewById(R.id.iv_add_text).performClick();
        Activity categories = openNext();
        RecyclerView categoryList = categories.findViewById(R.id.rv_quotes);
        assertEquals(15, categoryList.getAdapter().getItemCount());
        // Row 6 is the Love Quotes category, which holds 3 quotes; row 1 of it is the quote that
        // reaches the font screen already broken into two lines.
        tapRow(categoryList, 6);
        Activity quotes = Host.follow(categories);
        assertEquals("Love Quotes", ((TextView) quotes.findViewById(R.id.tv_title)).getText().toString());
        RecyclerView quoteList = quotes.findViewById(R.id.rv_quotes);
        assertEquals(3, quoteList.getAdapter().getItemCount());
        tapRow(quoteList, 1);
        FontActivity font = (FontActivity) Host.follow(quotes);

        EditText text = font.findViewById(R.id.et_text);
        assertEquals("In a sea of people,\nmy eyes will always look for you.", text.getText().toString());
        RecyclerView fonts = font.findViewById(R.id.rv_font);
        Host.until(() -> fonts.getChildCount() > 2);
        assertEquals(38, fonts.getAdapter().getItemCount());
        // Picking the font at position 2, which is expected to be the a.ttf asset.
        fonts.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.tv_font).performClick();
        // The colour dialog is accepted without changes; the sticker is then expected to be red.
        font.findViewById(R.id.iv_color).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.wait(100);
        // Done has to finish the font, quotes and categories screens together, returning straight
        // to the sticker screen.
        font.findViewById(R.id.iv_done).performClick();
        assertTrue(font.isFinishing());
        assertTrue(quotes.isFinishing());
        assertTrue(categories.isFinishing());
        backToStickerScreen();

        assertEquals(1, stickerView.getStickerSize());
        assertEquals("text", stickerView.mStickers.get(0).getTag());
        TextStickerModel model = Share.lst_textStickers.get(0);
        assertEquals("In a sea of people,\nmy eyes will always look for you.", model.getName());
        // getColors returns a boxed value; the cast selects the int overload of assertEquals.
        assertEquals(Color.RED, (int) model.getColors());
        // assertSame relies on createFromAsset returning the same instance for the same asset
        // path.
        assertSame(Typeface.createFromAsset(font.getAssets(), "a.ttf"), model.getTypeface());
    }

    @Test
    public void anEmptyTextIsRefusedWithAMessage() {
        // Done with no text must show the message and keep the screen open; close then leaves
        // without adding a sticker.
        FontActivity font = openTypedTextScreen();
        font.findViewById(R.id.iv_done).performClick();
        assertEquals("Please enter some text.", ShadowToast.getTextOfLatestToast());
        assertFalse(font.isFinishing());
        font.findViewById(R.id.iv_close).performClick();
        backToStickerScreen();
        assertEquals(0, stickerView.getStickerSize());
    }

    @Test
    public void tappingATextStickerEditsItInPlace() {
        // Tapping a text sticker opens the font screen with "isFrom" set to "EditText" and its
        // text filled in.
        addTypedText("Hello");
        Sticker typed = stickerView.mStickers.get(0);
        float[] center = center(typed);

        tap(center[0], center[1]);
        FontActivity edit = (FontActivity) openNext();
        assertEquals("EditText", edit.getIntent().getStringExtra("isFrom"));
        EditText text = edit.findViewById(R.id.et_text);
        assertEquals("Hello", text.getText().toString());
        text.setText("Hello there");
        edit.findViewById(R.id.iv_done).performClick();
        assertTrue(edit.isFinishing());
        backToStickerScreen();

        assertEquals(1, stickerView.getStickerSize());
        Sticker edited = stickerView.mStickers.get(0);
        // The edit puts a new sticker object in place of the old one, wider for the longer text
        // and with the same centre x.
        assertNotSame(typed, edited);
        assertEquals("text", edited.getTag());
        assertTrue(edited.getWidth() > typed.getWidth());
        assertEquals(center[0], center(edited)[0], 0.5f);
        assertEquals(1, Share.lst_textStickers.size());
        assertEquals("Hello there", Share.lst_textStickers.get(0).getName());
    }

    @Test
    public void savingWritesThePictureWithItsStickersAndShowsIt() throws Exception {
        // A typed text sticker, so the saved picture has something to find besides the frame
        // colour.
        addTypedText("Hi");
        Sticker text = stickerView.mStickers.get(0);
        float[] corners = corners(text);
        float[] center = center(text);

        File folder = new File(Share.IMAGE_PATH);
        // Names already in the folder are subtracted afterwards, so exactly one new file must be
        // left.
        List<String> before = folder.exists() ? Arrays.asList(folder.list()) : Collections.emptyList();
        sticker.get().findViewById(R.id.iv_save).performClick();
        // Saving opens the viewer only after some delay, so the test waits for the intent; peek
        // leaves it in place for Host.follow.
        Host.until(() -> shadowOf(sticker.get()).peekNextStartedActivity() != null);
        sticker.pause();
        FullScreenImageActivity shown = (FullScreenImageActivity) Host.follow(sticker.get());
        ImageView full = shown.findViewById(R.id.iv_full_image);
        Host.until(() -> full.getDrawable() != null);

        List<String> saved = new ArrayList<>(Arrays.asList(folder.list()));
        saved.removeAll(before);
        assertEquals(1, saved.size());
        assertTrue(saved.get(0).matches("\\d{8}_\\d{6}\\.png"));
        // Share's photo list and position must point at the new file, since the viewer shows the
        // picture from there.
        assertEquals(new File(folder, saved.get(0)), Share.al_my_photos_photo.get(Share.my_photos_position));
        Bitmap picture = BitmapFactory.decodeFile(new File(folder, saved.get(0)).getPath());
        View layout = sticker.get().findViewById(R.id.main_layout);
        // The picture is twice main_layout's size, so a point in layout coordinates becomes twice
        // that in picture pixels.
        assertEquals(2 * layout.getWidth(), picture.getWidth());
        assertEquals(2 * layout.getHeight(), picture.getHeight());
        // Converts StickerView coordinates into main_layout coordinates before doubling.
        int[] offset = {stickerView.getLeft() - layout.getLeft(), stickerView.getTop() - layout.getTop()};
        // Some of the text's pixels in the middle of the sticker, and no handle on its corners.
        boolean drawn = false;
        // Walks the row through the text's centre from its left to its right corner; at least one
        // pixel must differ from the frame colour.
        for (int x = (int) corners[0]; x < corners[2]; x++) {
            drawn |= picture.getPixel(2 * (offset[0] + x), 2 * (offset[1] + (int) center[1])) != FRAME_COLOR;
        }
        assertTrue(drawn);
        // Four pixels past the bottom-right corner must still be the frame colour, so no handle
        // icon was saved; a corner at (150, 300) with offset (0, 40) is read at pixel (308, 688).
        assertEquals(FRAME_COLOR, picture.getPixel(2 * (offset[0] + (int) corners[6] + 4), 2 * (offset[1] + (int) corners[7] + 4)));
    }

    @Test
    public void aQuoteKeepsItsCommasWhenItsLinesAreBroken() {
        // The quote is split into lines at its spaces, and each word keeps its full stop or comma.
        Intent fromList = new Intent(RuntimeEnvironment.getApplication(), FontActivity.class)
                .putExtra("isFrom", "Quotes").putExtra("quote", "Stay. Smile, always");
        FontActivity font = Robolectric.buildActivity(FontActivity.class, fromList).setup().get();
        assertEquals("Stay.\nSmile,\nalways", ((EditText) font.findViewById(R.id.et_text)).getText().toString());
    }

    @Test
    public void aTextStillEditsItselfAfterAnEarlierStickerIsDeleted() {
        // Item 1 gives the Teddy symbols; the first one is picked.
        SymbolActivity symbols = (SymbolActivity) openFromRow(1);
        GridView grid = symbols.findViewById(R.id.gridview_symbol);
        Host.until(() -> grid.getChildCount() > 0);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        backToStickerScreen();
        // The symbol is moved up a third of the view's height so the text, which arrives in the
        // middle, does not sit on it.
        float[] symbolCenter = center(stickerView.mStickers.get(0));
        // Out of the way of the text, which comes in the middle.
        drag(symbolCenter[0], symbolCenter[1], symbolCenter[0], symbolCenter[1] - stickerView.getHeight() / 3f);
        // The text becomes the second sticker in the list, behind the symbol.
        addTypedText("Second");

        // Select the symbol and tap its delete icon.
        float[] symbolCorners = corners(stickerView.mStickers.get(0));
        // Tapping the middle of the symbol's top and left edges selects it (the centre while it is
        // not rotated), and the tap on its top-left corner then deletes it.
        tap((symbolCorners[0] + symbolCorners[2]) / 2, (symbolCorners[1] + symbolCorners[5]) / 2);
        tap(symbolCorners[0], symbolCorners[1]);
        assertEquals(1, stickerView.getStickerSize());

        float[] textCenter = center(stickerView.mStickers.get(0));
        // With the earlier sticker gone, tapping the text must still open its own text for
        // editing.
        tap(textCenter[0], textCenter[1]);
        FontActivity edit = (FontActivity) openNext();
        assertEquals("Second", ((EditText) edit.findViewById(R.id.et_text)).getText().toString());
    }

    // ---- the user's steps ----

    private FontActivity openTypedTextScreen() {
        // The categories screen has its own add-text button, which opens the font screen directly
        // with an empty text.
        sticker.get().findViewById(R.id.iv_add_text).performClick();
        Activity categories = openNext();
        categories.findViewById(R.id.iv_add_text).performClick();
        return (FontActivity) Host.follow(categories);
    }

    private void addTypedText(String typed) {
        FontActivity font = openTypedTextScreen();
        ((EditText) font.findViewById(R.id.et_text)).setText(typed);
        font.findViewById(R.id.iv_done).performClick();
        backToStickerScreen();
    }

    private Activity openFromRow(int item) {
        tapItem(item);
        return openNext();
    }

    private void tapItem(int item) {
        // The item must be shown and laid out, so a hidden or unmeasured item fails here rather
        // than at its click.
        View shown = ((LinearLayout) sticker.get().findViewById(R.id.ll_row_sticker)).getChildAt(item);
        assertTrue(shown.isShown() && shown.getWidth() > 0);
        shown.performClick();
    }

    /** The sticker screen goes behind the screen it started, which then opens. */
    private Activity openNext() {
        // Pausing before following the started activity follows the order Android uses when one
        // activity starts another.
        sticker.pause();
        Activity opened = Host.follow(sticker.get());
        Host.wait(100);
        return opened;
    }

    private void backToStickerScreen() {
        // Only resume is needed, because openNext paused the sticker screen but never stopped it.
        sticker.resume();
        Host.wait(100);
    }

    private Intent next() {
        // getNextStartedActivity removes the intent it returns, so each call gives the next screen
        // started.
        return shadowOf(sticker.get()).getNextStartedActivity();
    }

    private static void tapRow(RecyclerView list, int position) {
        // Rows react to clicks on their ll_category view, not on the whole item.
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.ll_category).performClick();
    }

    private void drag(float fromX, float fromY, float toX, float toY) {
        touch(MotionEvent.ACTION_DOWN, fromX, fromY);
        // A move halfway, then one at the end, so the view gets two moves between down and up.
        touch(MotionEvent.ACTION_MOVE, (fromX + toX) / 2, (fromY + toY) / 2);
        touch(MotionEvent.ACTION_MOVE, toX, toY);
        touch(MotionEvent.ACTION_UP, toX, toY);
    }

    private void tap(float x, float y) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_UP, x, y);
    }

    private void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Coordinates are in StickerView's own space, since the event goes straight to that view.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        stickerView.dispatchTouchEvent(event);
        // recycle returns the event to its pool once the view has handled it.
        event.recycle();
    }

    private static float[] center(Sticker s) {
        // The sticker's own centre, mapped through its matrix into StickerView coordinates.
        float[] point = {s.getWidth() / 2f, s.getHeight() / 2f};
        s.getMatrix().mapPoints(point);
        return point;
    }

    /** Left-top, right-top, left-bottom, right-bottom. */
    private static float[] corners(Sticker s) {
        // The x, y pairs sit at indices 0-1, 2-3, 4-5 and 6-7, so corners[6] and corners[7] are
        // the bottom-right corner.
        float[] points = {0, 0, s.getWidth(), 0, 0, s.getHeight(), s.getWidth(), s.getHeight()};
        s.getMatrix().mapPoints(points);
        return points;
    }
}
