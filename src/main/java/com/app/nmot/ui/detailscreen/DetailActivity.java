/*
 * Detail screen for one movie or TV show, received as a parcelable Result from the intent or from
 * saved state. onCreate fills the header text, installs a tabbed pager, and loads the poster and
 * backdrop with Glide. Palettes for both images are computed on worker threads and posted back to
 * tint the header, tabs and status bar. An app bar listener switches between the primary color and
 * those saved tints. The favorite animation inserts into the movies content provider, and the
 * reminder menu item writes to a REMINDERS table and notifies AvailableReminderService. A local
 * "MOVIE_AVAILABLE" broadcast, registered in onCreate and unregistered in onDestroy, shows a
 * snackbar.
 */
package com.app.nmot.ui.detailscreen;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TabLayout;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.graphics.Palette;
import android.support.v7.widget.ShareActionProvider;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.airbnb.lottie.LottieAnimationView;
import com.app.nmot.R;
import com.app.nmot.data.database.DBHelper;
import com.app.nmot.data.database.MoviesContract;
import com.app.nmot.data.model.Result;
import com.app.nmot.service.AvailableReminderService;
import com.app.nmot.ui.adapter.SwipePagerAdapter;
import com.app.nmot.ui.interfaces.AppBarStateChangeListener;
import com.app.nmot.ui.movies.MovieActivity;
import com.app.nmot.util.Utils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class DetailActivity extends AppCompatActivity implements View.OnClickListener {

    private TextView titleTV, releaseDateTV, ratingTV, genreTV;
    private ImageView posterIV, detailV;
    private Result movie;
    private ViewPager viewPager;
    private LottieAnimationView animationView;
    private LinearLayout container;
    /**
     * Always taken from the launching intent, including after recreation, because it is not
     * written to the saved state.
     */
    private boolean isTV;
    /**
     * Assigned in onCreateOptionsMenu. Until then setShareIntent does nothing.
     */
    private ShareActionProvider mShareActionProvider;
    /**
     * Compared with "FAVORITE" to hide the favorite animation.
     */
    private String fragmentType;
    /**
     * Zero means the backdrop palette has not produced a color yet, and the expanded-state handler
     * skips restoring colors in that case.
     */
    private int statusBarColor;
    /**
     * Filled from the poster palette or the title color so the expanded app bar can restore the
     * tab color after a collapse.
     */
    private int tabLayoutColor;
    private View backgroundView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail2);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // The intent is read on first creation and the saved bundle on recreation. The keys match
        // those written in onSaveInstanceState.
        if (savedInstanceState == null && getIntent() != null) {
            movie = getIntent().getParcelableExtra("movie");
            fragmentType = getIntent().getStringExtra("type");
        } else if (savedInstanceState != null) {
            movie = savedInstanceState.getParcelable("movie");
            fragmentType = savedInstanceState.getString("type");
        }

        // Without a title to show, the activity closes before any view is set up or the broadcast
        // receiver is registered.
        if (movie == null) {
            finish();
        } else {

            isTV = getIntent().getBooleanExtra("isTV", false);
            if (!isTV) {
                if (movie.getTitle() != null)
                    getSupportActionBar().setTitle(movie.getTitle());

            } else {
                if (movie.getName() != null)
                    getSupportActionBar().setTitle(movie.getName());
            }

            posterIV = (ImageView) findViewById(R.id.imageIV);
            detailV = (ImageView) findViewById(R.id.detailV);
            backgroundView = findViewById(R.id.backgroundView);
            titleTV = (TextView) findViewById(R.id.titleTV);
            releaseDateTV = (TextView) findViewById(R.id.relaseDateTV);
            ratingTV = (TextView) findViewById(R.id.ratingTV);
            genreTV = (TextView) findViewById(R.id.genreTV);
            viewPager = (ViewPager) findViewById(R.id.pager);
            container = (LinearLayout) findViewById(R.id.container);
            animationView = (LottieAnimationView) findViewById(R.id.animation_view);
            if (fragmentType != null && fragmentType.equals("FAVORITE")) {
                animationView.setVisibility(View.GONE);
            } else {
                animationView.setOnClickListener(this);
            }

            SwipePagerAdapter swipePagerAdapter = new SwipePagerAdapter(this, getSupportFragmentManager(), movie, isTV);
            viewPager.setAdapter(swipePagerAdapter);
            // Keeps up to three pages on each side of the current one alive, so tab fragments are
            // not destroyed and made to fetch again while the user swipes.
            viewPager.setOffscreenPageLimit(3);
            final TabLayout tabLayout = (TabLayout) findViewById(R.id.tabLayout);
            tabLayout.setupWithViewPager(viewPager);

            String imageURI = "";

            // If there is no poster path the address stays empty.
            if (movie != null && movie.getPosterPath() != null) {
                if (movie.getPosterPath().contains("http")) {
                    imageURI = movie.getPosterPath();
                } else {
                    imageURI = "http://image.tmdb.org/t/p/w342" + movie.getPosterPath();
                }
            }

            Glide.with(DetailActivity.this).load(imageURI).asBitmap().
                diskCacheStrategy(DiskCacheStrategy.ALL).
                into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(final Bitmap bitmap, GlideAnimation glideAnimation) {
                        posterIV.setImageBitmap(bitmap);
                        new Thread(new Runnable() {
                            public void run() {
                                Palette palette = Utils.generatePalette(bitmap);

                                final Palette.Swatch darkVibrant = palette.getDarkVibrantSwatch();
                                final Palette.Swatch mutedVibrant = palette.getMutedSwatch();


                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Without a dark vibrant swatch, the header background and
                                        // text keep their layout colors.
                                        if (darkVibrant != null) {
                                            backgroundView.setBackgroundColor(darkVibrant.getRgb());
                                            titleTV.setTextColor(darkVibrant.getBodyTextColor());
                                            releaseDateTV.setTextColor(darkVibrant.getBodyTextColor());
                                            genreTV.setTextColor(darkVibrant.getBodyTextColor());
                                            ratingTV.setTextColor(darkVibrant.getBodyTextColor());
                                        }

                                        // The chosen tab color is also stored so the
                                        // expanded-state handler can put it back after a collapse.
                                        if (mutedVibrant != null) {
                                            tabLayout.setBackgroundColor(mutedVibrant.getRgb());
                                            tabLayoutColor = mutedVibrant.getRgb();
                                        } else {
                                            tabLayout.setBackgroundColor(getResources().getColor(R.color.title));
                                            tabLayoutColor = getResources().getColor(R.color.title);
                                        }

                                    }
                                });
                            }
                        }).start();
                    }

                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        super.onLoadFailed(e, errorDrawable);
                        tabLayout.setBackgroundColor(getResources().getColor(R.color.title));
                        tabLayoutColor = getResources().getColor(R.color.title);
                    }
                });

            // The backdrop uses the w780 size and, unlike the poster, is not cached on disk. The
            // placeholder color shows until the bitmap arrives.
            Glide.with(DetailActivity.this).load("http://image.tmdb.org/t/p/w780" + movie.getBackdropPath()).asBitmap()
                .placeholder(R.color.photo_placeholder)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .centerCrop().placeholder(R.color.photo_placeholder).
                into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(final Bitmap resource, GlideAnimation glideAnimation) {
                        detailV.setImageBitmap(resource);
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                Palette palette = Utils.generatePalette(resource);
                                final Palette.Swatch vibrant = palette.getVibrantSwatch();

                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // setStatusBarColor exists only from Lollipop on, and it
                                        // takes effect only when FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS
                                        // is set. The stored color is used again when the app bar
                                        // expands.
                                        if (vibrant != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                            Window window = getWindow();
                                            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                                            window.setStatusBarColor(vibrant.getRgb());
                                            statusBarColor = vibrant.getRgb();
                                        }
                                    }
                                });

                            }
                        }).start();

                    }
                });

            // TV shows use getName for the title and hide the favorite animation, so the favorite
            // and reminder paths are only ever reached for movies.
            if (!isTV) {
                titleTV.setText(movie.getTitle());
            } else {
                titleTV.setText(movie.getName());
                animationView.setVisibility(View.GONE);
            }

            // The date is reformatted only when it is present and non-empty. getFormattedDate
            // turns a year-month-day string into day, abbreviated month and year.
            if (movie.getReleaseDate() != null && !movie.getReleaseDate().equalsIgnoreCase("")) {
                String formatted_date = getFormattedDate(movie.getReleaseDate());
                releaseDateTV.setText(formatted_date);
            }

            // Shows the average with a "/10" suffix, for example 7.5 becomes "7.5/10".
            ratingTV.setText(movie.getVoteAverage() + "/10");

            // Genre sources are tried in order: the id list when it has entries, then the string
            // ids, then the plain genre. If none is present, the view keeps its layout text.
            if (movie.getGenreIds() != null && movie.getGenreIds().size() > 0) {
                genreTV.setText(Utils.getGenreString(movie.getGenreIds()));
            } else if (movie.getGenreStringIds() != null) {
                genreTV.setText(movie.getGenreStringIds());
            } else if (movie.getGenre() != null) {
                genreTV.setText(movie.getGenre());
            }

            AppBarLayout mAppBarLayout = (AppBarLayout) findViewById(R.id.app_bar);
            mAppBarLayout.addOnOffsetChangedListener(new AppBarStateChangeListener() {
                @Override
                public void onStateChanged(AppBarLayout appBarLayout, State state) {
                    Log.d("STATE", state.name());
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        if (state.equals(State.COLLAPSED)) {
                            Window window = getWindow();
                            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                            window.setStatusBarColor(getResources().getColor(R.color.primary));
                            tabLayout.setBackgroundColor(getResources().getColor(R.color.primary));
                        } else if (state.equals(State.EXPANDED)) {
                            if (statusBarColor != 0) {
                                Window window = getWindow();
                                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                                window.setStatusBarColor(statusBarColor);
                                tabLayout.setBackgroundColor(tabLayoutColor);
                            }
                        }
                    }
                }
            });


            // The animation plays on every tap. The insert happens only when no row exists for
            // this id.
            animationView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    animationView.playAnimation();
                    // Builds the provider URI for a single row by appending the movie id. A cursor
                    // with any row means the movie is already a favorite.
                    Uri uri = MoviesContract.MovieEntry.CONTENT_URI.buildUpon()
                        .appendPath(movie.getId() + "")
                        .build();

                    Cursor movieCursor = getContentResolver().query(uri, null, null, null, null);
                    boolean isFavorite = movieCursor.moveToNext();
                    movieCursor.close();
                    if (!isFavorite) {
                        ContentValues values = generateContentValues(movie);
                        Uri url = getContentResolver().insert(MoviesContract.MovieEntry.CONTENT_URI, values);
                        // ContentUris.parseId reads the id from the returned URI, and the success
                        // toast is shown only when that id is not -1.
                        if (ContentUris.parseId(url) != -1) {
                            Toast.makeText(DetailActivity.this, "Added to Favorites", Toast.LENGTH_SHORT).show();
                        }
                    } else
                        Toast.makeText(DetailActivity.this, "Already added in favorites", Toast.LENGTH_SHORT).show();


                }
            });

            getSupportActionBar().setDisplayHomeAsUpEnabled(true); //Adds back button

            sendAnalytics();

            IntentFilter filter = new IntentFilter("MOVIE_AVAILABLE");
            LocalBroadcastManager.getInstance(this).registerReceiver(MovieReceiver, filter);
        }
    }

    /**
     * Responds to local "MOVIE_AVAILABLE" broadcasts while the activity exists.
     */
    private BroadcastReceiver MovieReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra reads as 0, and Activity.RESULT_OK is -1, so only a broadcast that
            // explicitly reports success shows the snackbar.
            int resultCode = intent.getIntExtra("RESULT_CODE", 0);
            if (resultCode == Activity.RESULT_OK) {
                // The snackbar stays up until it is dismissed or its action opens MovieActivity
                // with SHOW_REMINDER set.
                Snackbar snack = Snackbar.make(container, R.string.snackbar_reminder, Snackbar.LENGTH_INDEFINITE)
                    .setAction(R.string.snackbar_action, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(DetailActivity.this, MovieActivity.class);
                            intent.putExtra("SHOW_REMINDER", true);
                            startActivity(intent);
                        }
                    });
                snack.show();
            }
        }
    };


    /**
     * Logs one custom Answers event per opened screen, using the TV event name and the show name,
     * or the movie event name and the title.
     */
    private void sendAnalytics() {

        if (isTV) {
            Answers.getInstance()
                .logCustom(new CustomEvent("EVENT_TV_DETAIL")
                    .putCustomAttribute("Name", movie.getName()));
        } else {
            Answers.getInstance()
                .logCustom(new CustomEvent("EVENT_MOVIE_DETAIL")
                    .putCustomAttribute("Name", movie.getTitle()));
        }
    }

    @Override
    public void onClick(View view) {
        // Uses the same lookup-then-insert favorite logic as the anonymous listener in onCreate.
        if (view.getId() == R.id.animation_view) {
            Uri uri = MoviesContract.MovieEntry.CONTENT_URI.buildUpon()
                .appendPath(movie.getId() + "")
                .build();

            Cursor movieCursor = getContentResolver().query(uri, null, null, null, null);
            boolean isFavorite = movieCursor.moveToNext();
            movieCursor.close();
            if (!isFavorite) {
                ContentValues values = generateContentValues(movie);
                Uri url = getContentResolver().insert(MoviesContract.MovieEntry.CONTENT_URI, values);
                if (ContentUris.parseId(url) != -1) {
                    Toast.makeText(this, "Added to Favorites", Toast.LENGTH_SHORT).show();
                }
            } else
                Toast.makeText(this, "Already added in favorites", Toast.LENGTH_SHORT).show();


        }
    }

    /**
     * Used for both the favorites provider and the REMINDERS table, so these keys must be valid
     * columns in both. Only movie fields are read, such as getTitle rather than getName, which
     * fits because both callers are reachable only for movies.
     */
    private ContentValues generateContentValues(Result movie) {
        ContentValues values = new ContentValues();
        values.put("MOVIES_ID", movie.getId());
        values.put("MOVIE_NAME", movie.getTitle());
        values.put("RATING", movie.getVoteAverage());
        values.put("RELEASE_DATE", movie.getReleaseDate());
        // A null poster or backdrop path is stored as an empty string rather than left unset.
        values.put("IMAGE_URL", movie.getPosterPath()!=null?movie.getPosterPath():"");
        values.put("GENRE", Utils.getGenreString(movie.getGenreIds()));
        values.put("OVERVIEW", movie.getOverview());
        if (movie.getBackdropPath() != null)
            values.put("BACKDROP_URL", movie.getBackdropPath());
        else
            values.put("BACKDROP_URL", "");
        return values;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.menu_detail_fragment, menu);

        // Access the Share Item defined in menu XML
        MenuItem share = menu.findItem(R.id.action_share);
        // Reminders are offered only for movies, so the item is hidden for TV shows.
        MenuItem reminder = menu.findItem(R.id.action_reminder);
        if (isTV) {
            reminder.setVisible(false);
        }
        // Access the object responsible for
        // putting together the sharing submenu
        mShareActionProvider = (ShareActionProvider) MenuItemCompat.getActionProvider(share);

        return true;
    }


    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        String shareText;
        if (movie != null) {

            if (movie.getImdb_id() != null) {
                shareText = "http://www.imdb.com/title/" + movie.getImdb_id();
            } else
                shareText = "Movie - " + movie.getTitle() + ", Rating - " + movie.getVoteAverage() + "/10" +
                    ", Released date - " + movie.getReleaseDate();
            shareText += " .Also download New Movies app from https://play.google.com/store/apps/details?id=com.app.nmot&hl=en";
            setShareIntent(shareText);

        }
        return true;
    }

    // Call to update the share intent
    public void setShareIntent(String text) {

        // If the ShareActionProvider exists yet
        if (mShareActionProvider != null) {

            Intent shareIntent = new Intent(Intent.ACTION_SEND);

            // Marks the share target so it is cleared from this task when the task is reset.
            shareIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);

            // Tell the user we're sending some plain text
            shareIntent.setType("text/plain");

            // Put the share text
            shareIntent.putExtra(Intent.EXTRA_TEXT, text);

            mShareActionProvider.setShareIntent(shareIntent);

        }
    }

    /**
     * Returns the input unchanged when it does not match year-month-day. For example, "2017" fails
     * to parse and is shown as "2017". The month name follows the default locale.
     */
    private String getFormattedDate(String release_date) {
        SimpleDateFormat dt = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat newDt = new SimpleDateFormat("dd MMM yyyy");
        String formatted_string = release_date;
        try {
            Date dateObj = dt.parse(release_date);
            formatted_string = newDt.format(dateObj);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return formatted_string;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Handled items return true. Any other item returns whatever the superclass decides.
        boolean superSelect = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                // Finishes through the reverse of any shared-element transition instead of closing
                // at once.
                supportFinishAfterTransition();
                break;
            case R.id.action_reminder:
                SimpleDateFormat dt = new SimpleDateFormat("yyyy-MM-dd");
                try {
                    // A missing or unparseable date is caught below, and nothing is added.
                    Date movieReleaseDate = dt.parse(movie.getReleaseDate() != null ? movie.getReleaseDate() : "");
                    // The cutoff is local midnight at the start of the given day. after() is a
                    // strict comparison, so only release dates later than that instant are
                    // accepted.
                    Calendar c = new GregorianCalendar(2017, Calendar.JANUARY, 1);
                    Date matchingdate = c.getTime();
                    if (movieReleaseDate.after(matchingdate)) {
                        DBHelper dbHelper = DBHelper.getInstance(this);
                        SQLiteDatabase mDb = dbHelper.getWritableDatabase();
                        // Writes straight to the REMINDERS table through DBHelper instead of the
                        // content provider. insert returns -1 on failure, in which case no toast
                        // is shown, but the service is still called.
                        long row = mDb.insert("REMINDERS", null, generateContentValues(movie));
                        if (row != -1) {
                            Toast.makeText(this, "Added to reminders", Toast.LENGTH_SHORT).show();
                        }
                        AvailableReminderService.remindIfAvailable(this, movie);
                    } else {
                        Toast.makeText(this, "Please select movie with a release date in and after Jan 2017 ", Toast.LENGTH_SHORT).show();
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                break;
            default:
                superSelect = super.onOptionsItemSelected(item);

        }

        return superSelect;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate, so the receiver does not outlive the activity.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(MovieReceiver);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Saved only when a title is held, under the same keys onCreate reads back.
        if (movie != null) {
            outState.putParcelable("movie", movie);
            outState.putString("type", fragmentType);
        }
    }
}
