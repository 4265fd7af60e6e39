/*
 * Matches reminder movies against the newest 150 posts in the Firebase "Posts" node and reacts
 * when any of them match. Callers start it through the static helpers, and IntentService handles
 * the resulting intents one at a time on its worker thread. onHandleIntent turns each intent into
 * a list of Result objects, either read from the local REMINDERS table by search() or taken from
 * the intent's parcelable extra. sendReminder then sends a local MOVIE_AVAILABLE broadcast, while
 * showNotification posts a system notification with a backdrop picture. Both Firebase reads are
 * asynchronous one-shot listeners, so their work finishes after onHandleIntent has returned.
 */
package com.app.nmot.service;

import android.app.Activity;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;

import com.app.nmot.R;
import com.app.nmot.data.database.DBHelper;
import com.app.nmot.data.database.MoviesContract;
import com.app.nmot.data.model.Post;
import com.app.nmot.data.model.Result;
import com.app.nmot.ui.movies.MovieActivity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Checks whether movies saved as reminders are available among the latest posts.
 */
public class AvailableReminderService extends IntentService {
    /**
     * onHandleIntent compares the intent action with these strings using equals, so the starters
     * and the handler must use exactly the same text.
     */
    private static final String ACTION_REMINDER_IF_AVAILABLE = "ACTION_REMINDER_IF_AVAILABLE";
    private static final String ACTION_SEARCH = "com.app.nmot.service.action.serach";

    public AvailableReminderService() {
        super("AvailableReminderService");
    }

    /**
     * Queues a check of every saved reminder; the outcome is a local broadcast, never a system
     * notification.
     */
    public static void startReminderSearch(Context context) {
        Intent intent = new Intent(context, AvailableReminderService.class);
        intent.setAction(ACTION_SEARCH);
        context.startService(intent);
    }

    /**
     * Checks a single movie. The Result travels as the "MOVIE" parcelable extra, and
     * onHandleIntent reads it back under the same key.
     */
    public static void remindIfAvailable(Context context, Result result) {
        Intent intent = new Intent(context, AvailableReminderService.class);
        intent.setAction(ACTION_REMINDER_IF_AVAILABLE);
        intent.putExtra("MOVIE", result);
        context.startService(intent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // A null intent is ignored. Otherwise the action decides where the list comes from and
        // what happens on a match; unknown actions do nothing.
        if (intent != null) {
            final String action = intent.getAction();
            List<Result> resultList;
            if (ACTION_SEARCH.equals(action)) {
                resultList = search();
                sendReminder(resultList);
            } else if (ACTION_REMINDER_IF_AVAILABLE.equals(action)) {
                resultList = new ArrayList<>();
                Result result = intent.getParcelableExtra("MOVIE");
                resultList.add(result);
                sendReminder(resultList);
            } else if ("ACTION_NOTIFY".equals(action)) {
                resultList = search();
                showNotification(resultList);
            }
        }

    }


    private void showNotification(final List<Result> resultList) {
        // Reads the last 150 children ordered by key once; the single-value listener is dropped
        // after its first delivery, so later changes are not seen.
        FirebaseDatabase.getInstance().getReference("Posts").limitToLast(150).orderByKey().
                addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        ArrayList<Result> availableMovies = new ArrayList<>();
                        // Compares each post's tmdb id with each reminder id as text, ignoring
                        // case. A movie matching two posts is added twice: reminder 550 with two
                        // posts of id "550" gives two entries.
                        for (DataSnapshot postData : dataSnapshot.getChildren()) {
                            Post post = postData.getValue(Post.class);
                            for (Result result : resultList) {
                                if (Integer.toString(result.getId()).equalsIgnoreCase(post.getTmdb_id())) {
                                    availableMovies.add(result);
                                }
                            }
                        }
                        // Only the first available movie's backdrop is shown; the other matches
                        // count only toward this size check.
                        if (availableMovies.size() > 0) {
                            // Tapping the notification opens MovieActivity through a PendingIntent
                            // with request code 0 and no flags.
                            Intent intent = new Intent(getApplicationContext(), MovieActivity.class);
                            final NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext());
                            builder.setAutoCancel(true)
                                    .setContentTitle("New Movies")
                                    .setContentText("Movies added in reminders are available")
                                    .setSmallIcon(R.drawable.ic_notif)
                                    .setContentIntent(PendingIntent.getActivity(
                                            getApplicationContext(), 0, intent,
                                            0
                                    ));
                            // The stored backdrop path is concatenated directly onto a fixed w780
                            // base URL, with no separator added.
                            final String url = "http://image.tmdb.org/t/p/w780" + availableMovies.get(0).getBackdropPath();
                            // Show the backdrop of the first available movie as a big picture
                            Glide.with(getApplicationContext())
                                    .load(url)
                                    .asBitmap()
                                    .into(new SimpleTarget<Bitmap>() {
                                        @Override
                                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                            // The notification is built and posted only here,
                                            // after the bitmap arrives; if the image never loads,
                                            // nothing is shown.
                                            builder.setStyle(new NotificationCompat.BigPictureStyle().bigPicture(resource));
                                            Notification notification = builder.build();
                                            NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                                            // The fixed id 0 makes each new notification from this
                                            // service replace the previous one.
                                            manager.notify(0, notification);
                                        }
                                    });
                        }
                    }

                    // A cancelled or denied read is ignored, so no notification appears.
                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }
                });
    }

    /**
     * Builds one Result per row of the REMINDERS table, reading columns by their MovieEntry names.
     * It returns an empty list when the table has no rows.
     */
    private List<Result> search() {
        List<Result> myMovies = new ArrayList<>();

        SQLiteDatabase sqLiteDatabase = DBHelper.getInstance(this).getReadableDatabase();
        Cursor cursor = sqLiteDatabase.query(
                false,
                "REMINDERS",
                null,
                null,
                null,
                null,
                null,
                null,
                null
        );
        while (cursor.moveToNext()) {
            Result result = new Result();
            result.setTitle(cursor.getString(cursor.getColumnIndex(MoviesContract.MovieEntry.COLUMN_MOVIE_NAME)));
            // MOVIES_ID is stored as text and parsed to an int, so a non-numeric value throws
            // NumberFormatException and ends the whole search.
            result.setId(Integer.parseInt(cursor.getString(cursor.getColumnIndex(MoviesContract.MovieEntry.COLUMN_MOVIES_ID))));
            String rating = cursor.getString(cursor.getColumnIndex(MoviesContract.MovieEntry.COLUMN_RATING));
            // Strip a trailing "/10" from ratings stored as a fraction
            if (rating.contains("/")) {
                // Drops the last three characters, so "7.5/10" (length 6) becomes "7.5" before
                // parsing.
                rating = rating.substring(0, rating.length() - 3);
            }
            result.setVoteAverage(Double.parseDouble(rating));
            result.setReleaseDate(cursor.getString(cursor.getColumnIndex(MoviesContract.MovieEntry.COLUMN_RELEASE_DATE)));
            result.setPosterPath(cursor.getString(cursor.getColumnIndex(MoviesContract.MovieEntry.COLUMN_IMAGE_URL)));
            result.setGenre(cursor.getString(cursor.getColumnIndex(MoviesContract.MovieEntry.COLUMN_GENRE)));
            result.setOverview(cursor.getString(cursor.getColumnIndex(MoviesContract.MovieEntry.COLUMN_OVERVIEW)));
            result.setBackdropPath(cursor.getString(cursor.getColumnIndex(MoviesContract.MovieEntry.COLUMN_BACKDROP_URL)));

            myMovies.add(result);
        }
        // The cursor is closed only after every row has been copied into a Result.
        cursor.close();
        return myMovies;
    }

    /**
     * Sends the local broadcast at most once per call, however many posts match. Nothing is sent
     * when no post matches or the read is cancelled.
     */
    private void sendReminder(final List<Result> resultList) {
        FirebaseDatabase.getInstance().getReference("Posts").limitToLast(150).orderByKey().
                addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        boolean moviesAvailable = false;
                        for (DataSnapshot postData : dataSnapshot.getChildren()) {
                            Post post = postData.getValue(Post.class);
                            for (Result result : resultList) {
                                if (Integer.toString(result.getId()).equalsIgnoreCase(post.getTmdb_id())) {
                                    moviesAvailable = true;
                                }
                            }
                        }
                        if (moviesAvailable) {
                            // Receivers registered with LocalBroadcastManager for
                            // "MOVIE_AVAILABLE" get RESULT_OK under "RESULT_CODE" and the
                            // snackbar_reminder text under "MESSAGE".
                            Intent in = new Intent("MOVIE_AVAILABLE");
                            in.putExtra("RESULT_CODE", Activity.RESULT_OK);
                            in.putExtra("MESSAGE", getResources().getString(R.string.snackbar_reminder));
                            LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(in);
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }
                });
    }
}
