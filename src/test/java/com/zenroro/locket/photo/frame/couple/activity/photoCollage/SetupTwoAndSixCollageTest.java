/*
 * Opens the two-photo and six-photo collage editors with that many picked photos, checks that
 * saving writes a non-empty file, and checks that touching the last slot moves the red selection
 * border to it. open waits until every slot's image view holds a drawable before returning, so
 * later presses and layout reads act on a loaded editor. Slot and border views are found by
 * building resource names at runtime and resolving them with getIdentifier.
 */
package com.zenroro.locket.photo.frame.couple.activity.photoCollage;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.zenroro.locket.photo.frame.couple.Host;
import com.zenroro.locket.photo.frame.couple.R;
import com.zenroro.locket.photo.frame.couple.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SetupTwoAndSixCollageTest {
    @Test
    public void twoPickedPhotosOpenInTheirSlotsAndSaveReachesStickerActivity() throws Exception {
        // The saved file's length must be above zero, so an empty or missing file fails the test.
        assertTrue(User.save(open(SetupTwoCollageActivity.class, 2)).length() > 0);
    }

    @Test
    public void sixPickedPhotosOpenInTheirSlotsAndSaveReachesStickerActivity() throws Exception {
        assertTrue(User.save(open(SetupSixCollageActivity.class, 6)).length() > 0);
    }

    @Test
    public void touchingTheLastSlotDrawsTheRedBorderRoundItInTheTwoAndSixEditors() throws Exception {
        touchLastSlot(SetupTwoCollageActivity.class, 2);
        touchLastSlot(SetupSixCollageActivity.class, 6);
    }

    /** The editor with as many picked photos, once each slot shows its photo. */
    private static Activity open(Class<? extends Activity> editorClass, int count) {
        // Both calls come before the activity is built, so the editor's setup already sees the
        // prepared host and the picked photos.
        Host.prepare();
        Host.picked(count);
        Activity editor = Robolectric.buildActivity(editorClass).setup().get();
        // Slots are numbered from 1 to count, matching ids iv_heart_1_1 to iv_heart_1_<count>.
        for (int slot = 1; slot <= count; slot++) {
            ImageView view = editor.findViewById(id(editor, "iv_heart_1_" + slot));
            Host.until(() -> view.getDrawable() != null);
        }
        return editor;
    }

    private void touchLastSlot(Class<? extends Activity> editorClass, int count) {
        Activity editor = open(editorClass, count);
        User.press(editor.findViewById(id(editor, "iv_heart_1_" + count)));

        View mask = editor.findViewById(id(editor, "maskable_fl_1_" + count));
        // The border id puts the slot number straight after ll_selection with no underscore,
        // unlike the mask and image ids.
        View border = editor.findViewById(id(editor, "ll_selection" + count));
        assertEquals(R.drawable.red_border, shadowOf(border.getBackground()).getCreatedFromResId());
        // Slot 1's border must stay transparent, so selecting the last slot does not also mark the
        // first one.
        assertEquals(R.drawable.transparent_border, shadowOf(editor.findViewById(R.id.ll_selection1).getBackground()).getCreatedFromResId());
        // 8 px larger than the slot and shifted 2.57 up and left
        assertEquals(mask.getLayoutParams().width + 8, border.getLayoutParams().width);
        // Compared with a tolerance of 0.01 px because the offset is a fraction.
        assertEquals(mask.getX() - 2.57f, border.getX(), 0.01f);
        assertEquals(mask.getY() - 2.57f, border.getY(), 0.01f);
    }

    private static int id(Activity editor, String name) {
        // getIdentifier returns 0 when no id has that name, so a misspelled name ends in a null
        // view and a failure at its first use.
        return editor.getResources().getIdentifier(name, "id", editor.getPackageName());
    }
}
