package com.zenroro.locket.photo.frame.couple.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The favourites database favDB.sql: one table of favourite image paths. The constructor only
 * keeps the context, because SplashMenuActivity builds this in a field initialiser, before the
 * activity has a base context. Every query opens the database itself; close() closes it.
 */
public class DBAdapter {

    private static final String DATABASE_NAME = "favDB.sql";
    private static final int DATABASE_VERSION = 1;
    private static final String TABLE_FAVOURITE = "favourite";
    private static final String KEY_ID = "id";
    private static final String KEY_IMAGE_PATH = "image_path";

    private final Context context;
    private DatabaseHelper DBHelper;
    private SQLiteDatabase db;

    public DBAdapter(Context ctx) {
        this.context = ctx;
    }

    private static class DatabaseHelper extends SQLiteOpenHelper {

        DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        /**
         * Also runs on a copied-in favDB.sql whose version is still 0, which may hold the table
         * already.
         */
        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_FAVOURITE + " (" + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + KEY_IMAGE_PATH + " TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    public DBAdapter open() {
        if (DBHelper == null) {
            DBHelper = new DatabaseHelper(context);
        }
        db = DBHelper.getWritableDatabase();
        return this;
    }

    public void close() {
        if (DBHelper != null) {
            DBHelper.close();
        }
    }

    /**
     * All favourites in the order they were added, with the column "image_path".
     */
    public Cursor getFavData() {
        open();
        return db.query(TABLE_FAVOURITE, new String[]{KEY_ID, KEY_IMAGE_PATH}, null, null, null, null, KEY_ID);
    }

    public void deleteFavData() {
        open();
        db.delete(TABLE_FAVOURITE, null, null);
    }

    public long GetRowCountofTable() {
        open();
        return DatabaseUtils.queryNumEntries(db, TABLE_FAVOURITE);
    }

    public long addFavData(String imagePath) {
        open();
        ContentValues values = new ContentValues();
        values.put(KEY_IMAGE_PATH, imagePath);
        return db.insert(TABLE_FAVOURITE, null, values);
    }

    public void removeFavData(String imagePath) {
        open();
        db.delete(TABLE_FAVOURITE, KEY_IMAGE_PATH + " = ?", new String[]{imagePath});
    }

    public boolean isFavData(String imagePath) {
        open();
        return DatabaseUtils.queryNumEntries(db, TABLE_FAVOURITE, KEY_IMAGE_PATH + " = ?", new String[]{imagePath}) > 0;
    }
}
