package com.zenroro.locket.photo.frame.couple;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.zenroro.locket.photo.frame.couple.activity.AlbumImagesActivity;
import com.zenroro.locket.photo.frame.couple.activity.StickerActivity;
import com.zenroro.locket.photo.frame.couple.fragment.PhotoFragment;

import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The user's steps on the screens: menu choices, picking and cropping photos, fingers, saving. */
public final class User {
    private User() {
    }

    /** Taps a menu icon and the given item of the Gallery / Camera / Cancel dialog. */
    public static void choose(Activity menu, int icon, int item) {
        menu.findViewById(icon).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getListView().performItemClick(null, item, item);
        Host.wait(100);
    }

    /** Taps the row at the position, or its view of the id (0: the row itself). */
    public static void tap(RecyclerView list, int position, int id) {
        Host.wait(100);
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        (id == 0 ? row : row.findViewById(id)).performClick();
        Host.wait(100);
    }

    /** Picks the given photos from the first album, from the picker to Done; gives the album screen. */
    public static Activity pick(Activity picker, int... positions) {
        Host.until(() -> PhotoFragment.rcv_album.getChildCount() > 0);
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

    /** Taps Done on the crop on top (the double locket adds the second over the first). */
    public static void done(Activity crop) {
        Host.wait(100);
        ViewGroup container = crop.findViewById(R.id.container);
        container.getChildAt(container.getChildCount() - 1).findViewById(R.id.buttonDone).performClick();
        Host.wait(100);
    }

    /** A finger down and up on the window at the middle of the view. */
    public static void touch(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        View window = view.getRootView();
        long now = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        Host.wait(50);
    }

    /** A finger down and up on the view itself, near its top-left corner. */
    public static void press(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        Host.wait(50);
    }

    /** A finger drags the bar's thumb to the fraction of its track. */
    public static void slide(SeekBar bar, float fraction) {
        float x = bar.getPaddingLeft() + fraction * (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight());
        float y = bar.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_MOVE, x, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        Host.wait(50);
    }

    /** Taps the editor's Save: it opens the sticker screen with the picture it saved, whose file this gives. */
    public static File save(Activity editor) {
        shadowOf(editor).clearNextStartedActivities();
        editor.findViewById(R.id.iv_save).performClick();
        Host.until(() -> shadowOf(editor).peekNextStartedActivity() != null);
        Intent next = shadowOf(editor).getNextStartedActivity();
        assertEquals(StickerActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("bitmap.png", next.getStringExtra("image"));
        return new File(editor.getFilesDir(), "bitmap.png");
    }
}
