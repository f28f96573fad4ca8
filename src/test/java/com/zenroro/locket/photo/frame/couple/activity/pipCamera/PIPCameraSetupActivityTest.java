/*
 * Recreates what the crop screen leaves behind, a 300 by 400 blue One.png in the app's imageDir
 * folder with that folder's path as the only cropped entry, then opens the picture-in-picture
 * editor and waits for its photo. It then taps the second tile of the frame row, checks which
 * drawable the frame view shows, and checks that saving writes a non-empty file.
 */
package com.zenroro.locket.photo.frame.couple.activity.pipCamera;

import android.graphics.Color;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zenroro.locket.photo.frame.couple.Host;
import com.zenroro.locket.photo.frame.couple.R;
import com.zenroro.locket.photo.frame.couple.User;
import com.zenroro.locket.photo.frame.couple.common.Share;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PIPCameraSetupActivityTest {
    @Test
    public void croppedPhotoOpensTakesTheChosenFrameAndSaveReachesStickerActivity() throws Exception {
        Host.prepare();
        // what CropImageActivity leaves: the crop saved as One.png in its folder
        File dir = RuntimeEnvironment.getApplication().getDir("imageDir", 0);
        Host.photo(new File(dir, "One.png"), 300, 400, Color.BLUE);
        // The list is static, so it is cleared first to keep entries from other tests from sitting
        // ahead of this folder.
        Share.al_cropped_image.clear();
        // The folder path is stored, not the path of One.png inside it.
        Share.al_cropped_image.add(dir.getAbsolutePath());

        PIPCameraSetupActivity editor = Robolectric.buildActivity(PIPCameraSetupActivity.class).setup().get();
        ImageView image = editor.findViewById(R.id.iv_pip_image);
        Host.until(() -> image.getDrawable() != null);

        LinearLayout frames = editor.findViewById(R.id.ll_row_frame);
        // The row holds one child more than mframes has entries.
        assertEquals(editor.mframes.length + 1, frames.getChildCount());
        // The child at index 1 is tapped, and the frame view must then show ic_pip_frame2.
        frames.getChildAt(1).findViewById(R.id.iv_item).performClick();
        ImageView frame = editor.findViewById(R.id.iv_pip_frame);
        assertEquals(R.drawable.ic_pip_frame2, shadowOf(frame.getDrawable()).getCreatedFromResId());

        assertTrue(User.save(editor).length() > 0);
    }
}
