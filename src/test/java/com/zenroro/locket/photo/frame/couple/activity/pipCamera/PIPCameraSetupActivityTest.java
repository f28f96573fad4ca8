package com.zenroro.locket.photo.frame.couple.activity.pipCamera;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.ImageView;
import android.widget.LinearLayout;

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
public class PIPCameraSetupActivityTest {
    @Test
    public void croppedPhotoOpensTakesTheChosenFrameAndSaveReachesStickerActivity() throws Exception {
        Host.prepare();
        // what CropImageActivity leaves: the crop saved as One.png in its folder
        File dir = RuntimeEnvironment.getApplication().getDir("imageDir", 0);
        Bitmap photo = Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(new File(dir, "One.png"))) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Share.al_cropped_image.clear();
        Share.al_cropped_image.add(dir.getAbsolutePath());

        PIPCameraSetupActivity editor = Robolectric.buildActivity(PIPCameraSetupActivity.class).setup().get();
        ImageView image = editor.findViewById(R.id.iv_pip_image);
        for (int waited = 0; image.getDrawable() == null && waited < 5000; waited += 50) {
            Thread.sleep(20);
            Host.wait(50);
        }
        assertNotNull(image.getDrawable());

        LinearLayout frames = editor.findViewById(R.id.ll_row_frame);
        assertEquals(editor.mframes.length + 1, frames.getChildCount());
        frames.getChildAt(1).findViewById(R.id.iv_item).performClick();
        ImageView frame = editor.findViewById(R.id.iv_pip_frame);
        assertEquals(R.drawable.ic_pip_frame2, shadowOf(frame.getDrawable()).getCreatedFromResId());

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
}
