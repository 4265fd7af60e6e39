/*
 * Exposes the MovieEntry table through a ContentProvider. URIs under MoviesContract's authority
 * match either the plain movies path or movies/ followed by one segment. query reads through the
 * shared DBHelper and adds a MOVIES_ID filter for the single-item form. insert accepts only the
 * collection URI and builds its answer from the new row id. getType maps the same two URI kinds to
 * list and item MIME types, and delete and update always throw.
 */
package com.app.nmot.data.database;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;

import com.app.nmot.data.database.MoviesContract.MovieEntry;

/**
 * The favorites provider: query of all movies or of movies/{id} by MOVIES_ID, and insert.
 */
public class MoviesProvider extends ContentProvider {

    private static final int MOVIES = 100;

    private static final int MOVIE_WITH_ID = 101;

    private static final UriMatcher sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        sUriMatcher.addURI(MoviesContract.CONTENT_AUTHORITY, MoviesContract.PATH_MOVIES, MOVIES);
        // The * wildcard matches any text in a single segment, so ids need not be numeric; deeper
        // paths do not match at all.
        sUriMatcher.addURI(MoviesContract.CONTENT_AUTHORITY, MoviesContract.PATH_MOVIES + "/*", MOVIE_WITH_ID);
    }

    private DBHelper dbHelper;

    @Override
    public boolean onCreate() {
        // Uses the application-context singleton, so this provider and other callers share one
        // helper.
        dbHelper = DBHelper.getInstance(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        switch (sUriMatcher.match(uri)) {
            case MOVIES:
                return dbHelper.getReadableDatabase().query(MovieEntry.TABLE_NAME, projection,
                        selection, selectionArgs, null, null, sortOrder);
            case MOVIE_WITH_ID:
                // The id is taken from the URI and bound as a selection argument; the caller's
                // selection and selectionArgs are ignored for this URI form.
                return dbHelper.getReadableDatabase().query(MovieEntry.TABLE_NAME, projection,
                        MovieEntry.COLUMN_MOVIES_ID + "=?", new String[]{MovieEntry.getMovieIdFromUri(uri)},
                        null, null, sortOrder);
            default:
                throw new UnsupportedOperationException("Unknown uri: " + uri);
        }
    }

    @Override
    public String getType(Uri uri) {
        switch (sUriMatcher.match(uri)) {
            case MOVIES:
                return MovieEntry.CONTENT_TYPE;
            case MOVIE_WITH_ID:
                return MovieEntry.CONTENT_ITEM_TYPE;
            default:
                throw new UnsupportedOperationException("Unknown uri: " + uri);
        }
    }

    /**
     * A failed insert returns movies/-1, which ContentUris.parseId reads as -1.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Only the collection URI is accepted; a movies/{id} URI throws instead of inserting.
        if (sUriMatcher.match(uri) != MOVIES) {
            throw new UnsupportedOperationException("Unknown uri: " + uri);
        }
        long rowId = dbHelper.getWritableDatabase().insert(MovieEntry.TABLE_NAME, null, values);
        return MovieEntry.buildMoviesUri(rowId);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("Not supported");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("Not supported");
    }
}
