package com.zenroro.locket.photo.frame.couple.activity.photoCollage;

import android.app.Activity;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.zenroro.locket.photo.frame.couple.Host;
import com.zenroro.locket.photo.frame.couple.R;
import com.zenroro.locket.photo.frame.couple.common.Share;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TwoAndSixSlotSelectionTest {
    @Test
    public void touchingTheLastSlotDrawsTheRedBorderRoundItInTheTwoAndSixEditors() throws Exception {
        touchLastSlot(SetupTwoCollageActivity.class, 2);
        touchLastSlot(SetupSixCollageActivity.class, 6);
    }

    private void touchLastSlot(Class<? extends Activity> editorClass, int count) throws Exception {
        Host.prepare();
        Share.selected_image_list.clear();
        for (int i = 0; i < count; i++) {
            Share.selected_image_list.add(SetupTwoAndSixCollageTest.photo("picked" + i + ".png", Color.rgb(40 * i, 100, 200)));
        }
        Activity editor = Robolectric.buildActivity(editorClass).setup().get();
        ImageView slot = editor.findViewById(id(editor, "iv_heart_1_" + count));
        for (int waited = 0; slot.getDrawable() == null && waited < 5000; waited += 50) {
            Thread.sleep(20);
            Host.wait(50);
        }
        assertNotNull(slot.getDrawable());
        long now = SystemClock.uptimeMillis();
        slot.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        slot.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        Host.wait(50);

        View mask = editor.findViewById(id(editor, "maskable_fl_1_" + count));
        View border = editor.findViewById(id(editor, "ll_selection" + count));
        assertEquals(R.drawable.red_border, shadowOf(border.getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.transparent_border, shadowOf(editor.findViewById(R.id.ll_selection1).getBackground()).getCreatedFromResId());
        // 8 px larger than the slot and shifted 2.57 up and left
        assertEquals(mask.getLayoutParams().width + 8, border.getLayoutParams().width);
        assertEquals(mask.getX() - 2.57f, border.getX(), 0.01f);
        assertEquals(mask.getY() - 2.57f, border.getY(), 0.01f);
    }

    private static int id(Activity editor, String name) {
        return editor.getResources().getIdentifier(name, "id", editor.getPackageName());
    }
}
