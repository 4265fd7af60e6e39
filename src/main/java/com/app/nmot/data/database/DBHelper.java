/*
 * Creates and owns the SQLite file. It holds two tables built from one shared column list: the
 * reminders table, and the MovieEntry table, which adds trailer URL, censor rating and IMDb id
 * columns. getInstance keeps one helper per application context and builds a new one when a
 * different application context arrives. onCreate builds both tables through createTable.
 * onUpgrade drops both tables and recreates them, so any version change discards all stored rows.
 */
package com.app.nmot.data.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.app.nmot.data.database.MoviesContract.MovieEntry;

/**
 * Holds the REMINDERS table and the favorites table. Both take the same columns, since
 * DetailActivity writes the same values into either.
 */
public class DBHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "movies.db";

    /**
     * Raising this value makes onUpgrade run on existing installs, and that wipes both tables.
     */
    private static final int DATABASE_VERSION = 1;

    private static final String TABLE_REMINDERS = "REMINDERS";

    private static DBHelper sInstance;

    private final Context appContext;

    private DBHelper(Context appContext) {
        super(appContext, DATABASE_NAME, null, DATABASE_VERSION);
        this.appContext = appContext;
    }

    /**
     * One instance per application context.
     */
    public static synchronized DBHelper getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        // The contexts are compared by identity; a different application context replaces the
        // cached helper instead of sharing it.
        if (sInstance == null || sInstance.appContext != appContext) {
            sInstance = new DBHelper(appContext);
        }
        return sInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The empty suffix leaves the reminders table with only the shared columns.
        db.execSQL(createTable(TABLE_REMINDERS, ""));
        db.execSQL(createTable(MovieEntry.TABLE_NAME, ", "
                + MovieEntry.COLUMN_TRAILER_URL + " TEXT, "
                + MovieEntry.COLUMN_CENSOR_RATING + " TEXT, "
                + MovieEntry.COLUMN_IMDB_ID + " TEXT"));
    }

    /**
     * Returns a CREATE TABLE statement. When extraColumns is not empty it must begin with a comma
     * and a space, because it is appended straight after the overview column. With an empty suffix
     * the statement closes right after that column.
     */
    private static String createTable(String name, String extraColumns) {
        return "CREATE TABLE " + name + " ("
                + MovieEntry._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + MovieEntry.COLUMN_MOVIES_ID + " TEXT NOT NULL, "
                + MovieEntry.COLUMN_MOVIE_NAME + " TEXT, "
                + MovieEntry.COLUMN_RATING + " TEXT, "
                + MovieEntry.COLUMN_RELEASE_DATE + " TEXT, "
                + MovieEntry.COLUMN_IMAGE_URL + " TEXT, "
                + MovieEntry.COLUMN_BACKDROP_URL + " TEXT, "
                + MovieEntry.COLUMN_GENRE + " TEXT, "
                + MovieEntry.COLUMN_OVERVIEW + " TEXT"
                + extraColumns + ")";
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_REMINDERS);
        db.execSQL("DROP TABLE IF EXISTS " + MovieEntry.TABLE_NAME);
        onCreate(db);
    }
}
