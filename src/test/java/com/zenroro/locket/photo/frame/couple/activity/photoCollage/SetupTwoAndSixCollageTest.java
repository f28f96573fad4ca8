package com.zenroro.locket.photo.frame.couple.activity.photoCollage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.ImageView;

import com.zenroro.locket.photo.frame.couple.Host;
import com.zenroro.locket.photo.frame.couple.R;
import com.zenroro.locket.photo.frame.couple.activity.StickerActivity;
import com.zenroro.locket.photo.frame.couple.common.Share;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SetupTwoAndSixCollageTest {
    @Test
    public void twoPickedPhotosOpenInTheirSlotsAndSaveReachesStickerActivity() throws Exception {
        openAndSave(SetupTwoCollageActivity.class, 2);
    }

    @Test
    public void sixPickedPhotosOpenInTheirSlotsAndSaveReachesStickerActivity() throws Exception {
        openAndSave(SetupSixCollageActivity.class, 6);
    }

    private void openAndSave(Class<? extends Activity> editorClass, int count) throws Exception {
        Host.prepare();
        Share.selected_image_list.clear();
        for (int i = 0; i < count; i++) {
            Share.selected_image_list.add(photo("picked" + i + ".png", Color.rgb(40 * i, 100, 200)));
        }
        Activity editor = Robolectric.buildActivity(editorClass).setup().get();
        for (int slot = 1; slot <= count; slot++) {
            int id = editor.getResources().getIdentifier("iv_heart_1_" + slot, "id", editor.getPackageName());
            ImageView view = editor.findViewById(id);
            for (int waited = 0; view.getDrawable() == null && waited < 5000; waited += 50) {
                Thread.sleep(20);
                Host.wait(50);
            }
            assertNotNull("slot " + slot, view.getDrawable());
        }
        editor.findViewById(R.id.iv_save).performClick();
        Intent next = null;
        for (int waited = 0; next == null && waited < 10000; waited += 50) {
            Thread.sleep(20);
            Host.wait(50);
            next = shadowOf(editor).getNextStartedActivity();
        }
        assertEquals(StickerActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("bitmap.png", next.getStringExtra("image"));
        assertTrue(new File(editor.getFilesDir(), "bitmap.png").length() > 0);
    }

    static String photo(String name, int color) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsolutePath();
    }
}
