/*
 * Copies a database from a stream held in a static field of SplashMenuActivity into the app's
 * databases folder, overwriting favDB.sql so DBAdapter opens the copied data. That field must be
 * set before this is called, and the stream is closed afterwards, so it cannot be used again.
 */
package com.zenroro.locket.photo.frame.couple.database;

import android.annotation.SuppressLint;

import com.zenroro.locket.photo.frame.couple.LoveLocketFrameApplication;
import com.zenroro.locket.photo.frame.couple.activity.SplashMenuActivity;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ImportDatabase {

    /**
     * Copies SplashMenuActivity.databaseInputStream1 over favDB.sql in the app's databases
     * folder, the same path SplashMenuActivity checks before calling this, and closes both
     * streams.
     */
    @SuppressLint("SdCardPath")
    public static void copyDataBaseMenu() throws IOException {
        InputStream myInput = SplashMenuActivity.databaseInputStream1;
        try {
            // The path is built by hand; if the databases folder does not exist yet,
            // FileOutputStream throws FileNotFoundException.
            String outFileName = "/data/data/" + LoveLocketFrameApplication.getInstance().getPackageName() + "/databases/favDB.sql";
            OutputStream myOutput = new FileOutputStream(outFileName);
            try {
                byte[] buffer = new byte[1024];
                int length;
                // read returns -1 at the end of the stream, which ends the loop.
                while ((length = myInput.read(buffer)) > 0) {
                    myOutput.write(buffer, 0, length);
                }
                myOutput.flush();
            } finally {
                // The nested finally blocks close the output even when a write fails, and close
                // the input in every case, even when opening the output fails.
                myOutput.close();
            }
        } finally {
            myInput.close();
        }
    }
}
