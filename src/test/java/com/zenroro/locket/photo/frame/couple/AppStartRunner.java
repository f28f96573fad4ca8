/*
 * Starts the app at its launcher activity and walks through each screen it opens on its own,
 * printing the screen's class name and saving a PNG of it under target/screens. Each screen gets
 * 100 ms of looper time before it is drawn. It then gets up to 20 s of looper time, in 500 ms
 * steps, to start its next activity. The walk ends at the first screen that starts none.
 */
package com.zenroro.locket.photo.frame.couple;

import android.app.Activity;
import android.graphics.Bitmap;

import com.zenroro.locket.photo.frame.couple.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command (mvn test -Dtest=AppStartRunner): starts the launcher activity in its host and
 * follows the screens as they go on by themselves, printing each and saving its screenshot.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartRunner {
    @Test
    public void start() throws Exception {
        Host.prepare();
        Activity screen = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The path is relative to the working directory, and a later run overwrites files with the
        // same number and class name.
        File dir = new File("target/screens");
        dir.mkdirs();
        for (int i = 1; screen != null; i++) {
            System.out.println("screen " + i + ": " + screen.getClass().getName());
            Host.wait(100);
            save(screen, new File(dir, i + "-" + screen.getClass().getSimpleName() + ".png"));
            Activity next = null;
            // Waited counts looper time, not real time: 40 steps of 500 ms. Host.follow gives null
            // while nothing has been started, so at 20000 next stays null and the outer loop ends.
            for (int waited = 0; next == null && waited < 20000; waited += 500) {
                Host.wait(500);
                next = Host.follow(screen);
            }
            screen = next;
        }
    }

    private static void save(Activity screen, File file) throws Exception {
        // Host.draw renders the decor view at least 1×1, so a window not yet laid out still gives
        // a file.
        Bitmap bitmap = Host.draw(screen);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
