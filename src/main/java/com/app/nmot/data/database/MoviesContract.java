/*
 * Defines the content URIs, MIME types, table names and column names for the movie and message
 * data. Each entry class builds its collection URI from the base content URI plus its plural path.
 * Each also offers a helper that appends a numeric row id to that URI.
 */
package com.app.nmot.data.database;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.net.Uri;
import android.provider.BaseColumns;

public class MoviesContract {

    /**
     * Every URI and MIME type in this contract is built from this authority, so changing it
     * changes all of them.
     */
    public static final String CONTENT_AUTHORITY = "com.app.nmot";

    public static final Uri BASE_CONTENT_URI = Uri.parse("content://" + CONTENT_AUTHORITY);

    public static final String PATH_MOVIES = "movies";

    public static final String PATH_MOVIE = "movie";

    public static final String PATH_MESSAGES = "messages";

    public static final String PATH_MESSAGE = "message";


    /**
     * Inherits _ID and _COUNT from BaseColumns alongside the columns declared below.
     */
    public static final class MovieEntry implements BaseColumns {

        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(PATH_MOVIES).build();

        /**
         * The directory type uses the plural path "movies", while the item type uses the singular
         * "movie".
         */
        public static final String CONTENT_TYPE =
                ContentResolver.CURSOR_DIR_BASE_TYPE + "/" + CONTENT_AUTHORITY + "/" + PATH_MOVIES;

        public static final String CONTENT_ITEM_TYPE =
                ContentResolver.CURSOR_ITEM_BASE_TYPE + "/" + CONTENT_AUTHORITY + "/" + PATH_MOVIE;

        public static final String TABLE_NAME = "MOVIES";

        public static final String COLUMN_MOVIE_NAME = "MOVIE_NAME";

        public static final String COLUMN_MOVIES_ID = "MOVIES_ID";

        public static final String COLUMN_RATING = "RATING";

        public static final String COLUMN_RELEASE_DATE = "RELEASE_DATE";

        public static final String COLUMN_IMAGE_URL = "IMAGE_URL";

        public static final String COLUMN_BACKDROP_URL = "BACKDROP_URL";

        public static final String COLUMN_GENRE = "GENRE";

        public static final String COLUMN_OVERVIEW = "OVERVIEW";

        public static final String COLUMN_TRAILER_URL = "TRAILER_URL";

        public static final String COLUMN_CENSOR_RATING = "CENSOR_RATING";

        public static final String COLUMN_IMDB_ID = "IMDB_ID";

        public static Uri buildMoviesUri(long id) {
            return ContentUris.withAppendedId(CONTENT_URI, id);
        }

        /**
         * Returns the second path segment, so a URI from buildMoviesUri(42) has segments "movies"
         * and "42" and gives "42". A URI with only one segment throws IndexOutOfBoundsException.
         */
        public static String getMovieIdFromUri(Uri uri) {
            return uri.getPathSegments().get(1);
        }

    }

    /**
     * Follows the same pattern as MovieEntry for messages, but has no helper to read an id back
     * out of a URI.
     */
    public static final class MessageEntry implements BaseColumns {

        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(PATH_MESSAGES).build();

        public static final String CONTENT_TYPE =
                ContentResolver.CURSOR_DIR_BASE_TYPE + "/" + CONTENT_AUTHORITY + "/" + PATH_MESSAGES;

        public static final String CONTENT_ITEM_TYPE =
                ContentResolver.CURSOR_ITEM_BASE_TYPE + "/" + CONTENT_AUTHORITY + "/" + PATH_MESSAGE;

        public static final String TABLE_NAME = "MESSAGES";

        public static final String COLUMN_NAME = "NAME";

        public static final String COLUMN_RATIO = "RATIO";

        public static final String COLUMN_SIZE = "SIZE";

        public static final String COLUMN_MAGNET_LINK = "MAGNET_LINK";

        public static final String COLUMN_AV = "AV";

        public static final String COLUMN_DATE = "DATE";

        public static final String COLUMN_POSTER_URL = "POSTER_URL";

        public static Uri buildMessagesUri(long id) {
            return ContentUris.withAppendedId(CONTENT_URI, id);
        }
    }
}
