/*
 * Shows the detail screen for one Post, which comes from the launching intent under "movie" or is
 * restored from saved state; the activity finishes at once if neither has one. onCreate wires up
 * the views and a tabbed pager built from the post. It also starts two Glide loads, and each
 * loaded bitmap is handed to Palette on a background thread, with the resulting colours applied
 * back on the UI thread. Those colours are kept in fields so the app bar listener can switch
 * between the primary colour when collapsed and the image colours when expanded. The favourite
 * animation checks and inserts rows in the movies content provider, the link buttons open pages in
 * a custom tab with a browser fallback, and the options menu shares a text summary.
 */
package com.app.nmot.ui.detailscreen;

import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.customtabs.CustomTabsIntent;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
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
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.airbnb.lottie.LottieAnimationView;
import com.app.nmot.R;
import com.app.nmot.data.database.MoviesContract;
import com.app.nmot.data.model.Post;
import com.app.nmot.ui.adapter.SwipePagerAdapter;
import com.app.nmot.ui.interfaces.AppBarStateChangeListener;
import com.app.nmot.util.Utils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class NMOTDetailActivity extends AppCompatActivity implements View.OnClickListener {

    private View backgroundView;
    private LottieAnimationView animationView;
    private ImageView posterIV, detailV;
    private TextView titleTV;
    private TextView releaseDateTV;
    private TextView genreTV;
    private ViewPager viewPager;
    private ImageButton imdbButton, rtButton;
    /**
     * Chooses between the TV and movie branches for the title and favourite animation, and picks
     * the analytics event name.
     */
    private boolean isTV;
    /**
     * Post shown on this screen. It is set in onCreate and written back in onSaveInstanceState so
     * it survives recreation; every handler below dereferences it without a null check.
     */
    private Post movie;

    /**
     * Compared with "FAVORITE" in onCreate to decide whether the favourite animation is hidden.
     */
    private String fragmentType;

    /**
     * Last poster bitmap delivered by Glide.
     */
    private Bitmap bitmap;
    /**
     * Vibrant colour taken from the backdrop. It stays 0 until that palette finishes, and the app
     * bar listener reads 0 as nothing to restore on expand.
     */
    private int statusBarColor;
    /**
     * Tab strip colour from the poster palette, or the title colour fallback; it is reapplied when
     * the app bar expands again.
     */
    private int tabLayoutColor;

    /**
     * Set in onCreateOptionsMenu; setShareIntent does nothing while it is still null.
     */
    private ShareActionProvider mShareActionProvider;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nmot_activity_detail);

            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

            setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
          // A fresh launch reads the post from the intent, while a recreated activity reads the
          // copy that onSaveInstanceState stored under the same key.
          if (savedInstanceState == null && getIntent() != null) {
            movie = getIntent().getParcelableExtra("movie"); // movie object
        } else if (savedInstanceState != null) {
            movie = savedInstanceState.getParcelable("movie");
        }


        // Without a post nothing can be shown, so the activity closes. The rest of onCreate and
        // all later handlers assume movie is non-null.
        if (movie == null) {
            finish();
        } else {

            if (movie.getName() != null) {
                getSupportActionBar().setTitle(movie.getName());
            }


            posterIV = (ImageView) findViewById(R.id.imageIV);
            detailV = (ImageView) findViewById(R.id.detailV);
            backgroundView = findViewById(R.id.backgroundView);
            titleTV = (TextView) findViewById(R.id.titleTV);
            releaseDateTV = (TextView) findViewById(R.id.relaseDateTV);
            imdbButton = (ImageButton) findViewById(R.id.imdbButton);
            rtButton = (ImageButton) findViewById(R.id.rtButton);
            genreTV = (TextView) findViewById(R.id.genreTV);
            viewPager = (ViewPager) findViewById(R.id.pager);

            animationView = (LottieAnimationView) findViewById(R.id.animation_view);

            // With fragmentType "FAVORITE" the animation is hidden; otherwise its taps are routed
            // to this activity's onClick.
            if (fragmentType != null && fragmentType.equals("FAVORITE")) {
                animationView.setVisibility(View.GONE);
            } else {
                animationView.setOnClickListener(this);
            }
            imdbButton.setOnClickListener(this);
            rtButton.setOnClickListener(this);

            // The adapter gets the whole post to build its tabs. An offscreen limit of 3 keeps
            // neighbouring pages alive instead of recreating them while swiping.
            SwipePagerAdapter adapter = new SwipePagerAdapter
                    (this, getSupportFragmentManager(), movie, false);
            viewPager.setAdapter(adapter);
            viewPager.setOffscreenPageLimit(3);
            TabLayout tabLayout = (TabLayout) findViewById(R.id.tabLayout);
            tabLayout.setupWithViewPager(viewPager);

            // Poster load. The bitmap is shown at once, then swatches are generated on a plain
            // thread to keep that work off the UI thread. The results are posted back with
            // runOnUiThread, because views may only be changed on the UI thread.
            Glide.with(this).load(movie.getSmall_poster_url()).asBitmap()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(final Bitmap bitmap, GlideAnimation glideAnimation) {
                            // setting poster
                            NMOTDetailActivity.this.bitmap = bitmap;
                            posterIV.setImageBitmap(bitmap);

                            new Thread(new Runnable() {
                                @Override
                                public void run() {

                                    Palette palette = Utils.generatePalette(bitmap);
                                    final Palette.Swatch darkVibrant = palette.getDarkVibrantSwatch();
                                    final Palette.Swatch mutedVibrant = palette.getMutedSwatch();

                                    NMOTDetailActivity.this.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // A swatch is null when the image has no matching
                                            // colour; in that case these views keep their layout
                                            // colours.
                                            if (darkVibrant != null) {
                                                backgroundView.setBackgroundColor(darkVibrant.getRgb());
                                                titleTV.setTextColor(darkVibrant.getBodyTextColor());
                                                releaseDateTV.setTextColor(darkVibrant.getBodyTextColor());
                                                genreTV.setTextColor(darkVibrant.getBodyTextColor());
                                            }

                                            // tabLayoutColor is assigned on both branches, from
                                            // the muted swatch or from the title colour, so the
                                            // expand handler always has a tab colour to restore.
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
                            // When the poster fails to load, the tab strip still gets the title
                            // colour, and tabLayoutColor matches it for later expands.
                            super.onLoadFailed(e, errorDrawable);
                            tabLayout.setBackgroundColor(getResources().getColor(R.color.title));
                            tabLayoutColor = getResources().getColor(R.color.title);
                        }
                    });

            // loading image with high quality into detail view
            Glide.with(this).load("http://image.tmdb.org/t/p/w780" + movie.getBackdrop_path()).asBitmap()
                    .placeholder(R.color.photo_placeholder)
                    .diskCacheStrategy(DiskCacheStrategy.NONE).centerCrop().placeholder(R.color.photo_placeholder)
                    .into(new SimpleTarget<Bitmap>() {


                        // Backdrop load: the fixed image base URL plus the backdrop path,
                        // centre-cropped and not disk cached. The placeholder colour shows until
                        // the image arrives.
                        @Override
                        public void onResourceReady(final Bitmap resource, GlideAnimation glideAnimation) {
                            detailV.setImageBitmap(resource);

                            // palette getting statusbar color
                            new Thread(new Runnable() {
                                @Override
                                public void run() {

                                    Palette palette = Utils.generatePalette(resource);
                                    // Only the vibrant swatch is used for the status bar.
                                    final Palette.Swatch statusSwatch = palette.getVibrantSwatch();


                                    NMOTDetailActivity.this.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // setStatusBarColor exists only from Lollipop on, and
                                            // the window must have
                                            // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set for the colour
                                            // to be drawn.
                                            if (statusSwatch != null && Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP) {
                                                Window window = getWindow();
                                                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                                                window.setStatusBarColor(statusSwatch.getRgb());
                                                // Remembered so the app bar listener can restore it
                                                // after a collapse.
                                                statusBarColor = statusSwatch.getRgb();
                                            }
                                        }
                                    });
                                }
                            }).start();

                        }
                    });
            // Both branches set the title; a TV post also hides the favourite animation.
            if (!isTV) {
                titleTV.setText(movie.getName());
            } else {
                titleTV.setText(movie.getName());
                animationView.setVisibility(View.GONE);
            }


            // A release year of 0 counts as missing and leaves the text view as laid out; a year
            // of 2015, for example, is shown as "2015".
            if (movie.getRelease_year() != 0) {
                releaseDateTV.setText(movie.getRelease_year() + "");
            }

            if(movie.getGenre()!=null){
                genreTV.setText(movie.getGenre());
            }

            AppBarLayout mAppBarLayout = (AppBarLayout) findViewById(R.id.app_bar);

            // Collapsing switches the status bar and tabs to the primary colour. Expanding
            // restores the image colours only once statusBarColor is non-zero, which means the
            // backdrop palette produced a vibrant swatch. Until then an expand leaves the primary
            // colours in place.
            mAppBarLayout.addOnOffsetChangedListener(new AppBarStateChangeListener() {
                @Override
                public void onStateChanged(AppBarLayout appBarLayout, State state) {
                    Log.d("STATE", state.name());



                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            if (state.equals(State.COLLAPSED)) {

                                Window window = getWindow();
                                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                                window.setStatusBarColor(getResources()
                                        .getColor(R.color.primary));

                                tabLayout.setBackgroundColor(getResources()
                                        .getColor(R.color.primary));


                            } else if (state.equals(State.EXPANDED) && statusBarColor != 0) {

                                Window window = getWindow();
                                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                                window.setStatusBarColor(statusBarColor);
                                tabLayout.setBackgroundColor(tabLayoutColor);

                            }

                        }

                }
            });


            // setOnClickListener replaces the listener attached earlier, so taps on the animation
            // run this code. It plays the animation, queries the provider at the content URI with
            // the post id appended, and inserts only when no row comes back.
            animationView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    animationView.playAnimation();
                    Uri uri = MoviesContract.MovieEntry.CONTENT_URI.buildUpon().appendPath(movie.getTmdb_id() + "").build();

                    Cursor movieCursor = getContentResolver().query(uri, null, null, null, null);
                    // moveToNext is true only when at least one row matches, which marks the post
                    // as already a favourite. The cursor is closed before any insert happens.
                    boolean isFavorite = movieCursor.moveToNext();
                    movieCursor.close();
                    if (isFavorite) {
                        Toast.makeText(NMOTDetailActivity.this, "Already added in favorites", Toast.LENGTH_SHORT).show();
                    } else {
                        ContentValues contentValues = generateContentValues(movie);

                        Uri insertUri = getContentResolver().insert(MoviesContract.MovieEntry.CONTENT_URI, contentValues);
                        // parseId reads the last path segment of the returned URI; the success
                        // toast appears only when that id is not -1.
                        long id = ContentUris.parseId(insertUri);

                        if (id != -1) {
                            Toast.makeText(NMOTDetailActivity.this, "Added to Favorites", Toast.LENGTH_SHORT).show();
                        }
                    }

                }
            });

            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            sendAnalytics();
        }

    }


    /**
     * Logs a detail-view event, named by whether isTV is set, with the post name as its attribute.
     */
    private void sendAnalytics() {
        if(isTV){
            Answers.getInstance().logCustom(new CustomEvent("EVENT_TV_DETAIL")
                    .putCustomAttribute("Name",movie.getName()));
        }
        else {
            Answers.getInstance().logCustom(new CustomEvent("EVENT_MOVIE_DETAIL")
                    .putCustomAttribute("Name",movie.getName()));
        }
    }


    /**
     * Handles the views registered with this listener. The favourite animation gets the same
     * check-then-insert as in onCreate, and the two link buttons open the URL from getImdb_url or
     * getRt_url.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.animation_view) {
            Uri uri = MoviesContract.MovieEntry.CONTENT_URI.buildUpon().appendPath(movie.getTmdb_id() + "").build();

            Cursor movieCursor = getContentResolver().query(uri, null, null, null, null);
            boolean isFavorite = movieCursor.moveToNext();
            movieCursor.close();
            if (isFavorite) {
                Toast.makeText(this, "Already added in favorites", Toast.LENGTH_SHORT).show();
            } else {

                ContentValues contentValues = generateContentValues(movie);

                Uri insertUri = getContentResolver().insert(MoviesContract.MovieEntry.CONTENT_URI, contentValues);
                long id = ContentUris.parseId(insertUri);

                if (id != -1) {
                    Toast.makeText(this, "Added to Favorites", Toast.LENGTH_SHORT).show();
                }

            }


        } else if (v.getId() == R.id.imdbButton) {
            openInChromeTab(movie.getImdb_url());
        } else if (v.getId() == R.id.rtButton) {
            openInChromeTab(movie.getRt_url());
        }

    }

    /**
     * Opens the URL in a custom tab on Jelly Bean or newer, with the primary toolbar colour, slide
     * animations and a share action. If no activity can handle the tab, or on older versions, it
     * falls back to openInBrowser.
     */
    private void openInChromeTab(String url) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {

            try {

                CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
                builder.setToolbarColor(getResources().getColor(R.color.primary));
                builder.setStartAnimations(this, R.anim.slide_in_right, R.anim.slide_out_left);
                builder.setExitAnimations(this, android.R.anim.slide_in_left, android.R.anim.slide_out_right);

                // The share action wraps a plain-text send intent in a PendingIntent. Request code
                // 100 with FLAG_UPDATE_CURRENT means each launch updates the extras of the same
                // pending intent instead of adding another.
                Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_action_share);

                Intent actionIntent = new Intent(Intent.ACTION_SEND);
                actionIntent.setType("text/plain");
                String movieInfo = movie.getName()+ ", Rating - " + movie.getRating() + " IMDB - " +
                         movie.getImdb_url()+".";
                movieInfo += " \n Also download NMOT Movies app from https://play.google.com/store/apps/details?id=com.app.nmot&hl=en";
                actionIntent.putExtra(Intent.EXTRA_TEXT, movieInfo);

                PendingIntent actionPendingIntent = PendingIntent.getActivity(this, 100, actionIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                builder.setActionButton(bitmap, "Share Link", actionPendingIntent, true);

                CustomTabsIntent customTabsIntent = builder.build();

                customTabsIntent.launchUrl(this, Uri.parse(url));

            } catch (ActivityNotFoundException exception) {
                openInBrowser(url);
            }


        } else {
            openInBrowser(url);
        }

    }

    /**
     * Tries a fixed browser package first, then clears the package so any app that handles
     * ACTION_VIEW can open the link. A toast is shown if neither start succeeds.
     * FLAG_ACTIVITY_NEW_TASK starts the viewer in its own task.
     */
    private void openInBrowser(String url) {
        Intent webIntent = new Intent(Intent.ACTION_VIEW,
                Uri.parse(url));
        webIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        webIntent.setPackage("com.android.chrome");
        try {
            startActivity(webIntent);
        } catch (ActivityNotFoundException ex) {
            try {
                webIntent.setPackage(null);
                startActivity(webIntent);
            } catch (ActivityNotFoundException exception) {
                Toast.makeText(NMOTDetailActivity.this, "No browser found to open the movie information", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Maps the post to the provider's column names. A null poster URL or backdrop path becomes an
     * empty string, while the other fields are stored as their getters return them.
     */
    private ContentValues generateContentValues(Post movie) {

        ContentValues contentValues = new ContentValues();
        contentValues.put("MOVIES_ID", movie.getTmdb_id());

        contentValues.put("MOVIE_NAME", movie.getName());

        contentValues.put("RATING", movie.getRating());
        // The numeric release year is what gets stored under RELEASE_DATE.
        contentValues.put("RELEASE_DATE", movie.getRelease_year());
        contentValues.put("IMAGE_URL", movie.getSmall_poster_url() != null ?
                movie.getSmall_poster_url() : "");
        contentValues.put("GENRE", movie.getGenre());
        contentValues.put("OVERVIEW", movie.getOverview());
        if (movie.getBackdrop_path() != null) {
            contentValues.put("BACKDROP_URL", movie.getBackdrop_path());
        } else {
            contentValues.put("BACKDROP_URL", "");
        }

        return contentValues;

    }

    // Initialize the share intent
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The reminder item from the menu resource is hidden here. The share item's provider is
        // kept so onPrepareOptionsMenu can give it an intent.
        super.onCreateOptionsMenu(menu);

        // Inflate menu resource file.
        getMenuInflater().inflate(R.menu.menu_detail_fragment, menu);

        // Locate MenuItem with ShareActionProvider
        MenuItem share = menu.findItem(R.id.action_share);
        MenuItem reminder = menu.findItem(R.id.action_reminder);
        reminder.setVisible(false);

        // Fetch and store ShareActionProvider
        mShareActionProvider = (ShareActionProvider) MenuItemCompat
                .getActionProvider(share);

        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Builds the share text each time the menu is prepared, and a missing IMDb URL becomes
        // empty. For example, name X, rating 7.5 and year 2015 give "Movie - X, Rating - 7.5,
        // Released date - 2015. " followed by the URL.
        super.onPrepareOptionsMenu(menu);
        if (movie != null) {
            String imdbUrl = movie.getImdb_url() != null ? movie.getImdb_url() : "";
            String shareText = "Movie - " + movie.getName() +
                    ", Rating - " + movie.getRating() +
                    ", Released date - " + movie.getRelease_year()
                    + ". " + imdbUrl;
            setShareIntent(shareText);
        }
        return true;
    }

    /**
     * Ignored until the menu has created the provider; otherwise it installs a plain-text send
     * intent carrying msg.
     */
    public void setShareIntent(String msg) {
        if (mShareActionProvider != null) {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);

            shareIntent.setType("text/plain");

            shareIntent.putExtra(Intent.EXTRA_TEXT, msg);
            mShareActionProvider.setShareIntent(shareIntent);
        }
    }

    /**
     * Converts "yyyy-MM-dd" text to "dd MMM yyyy" using the default locale. Text that cannot be
     * parsed is returned unchanged after its stack trace is printed.
     */
    private String getFormattedDate(String dateStr) {
        SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat fmtOut = new SimpleDateFormat("dd MMM yyyy");
        Date date = null;
        try {
            date = fmt.parse(dateStr);
            return fmtOut.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return dateStr;
    }


    /**
     * Up navigation finishes through supportFinishAfterTransition so an entering transition can
     * play in reverse; all other items go to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean handled = false;
        switch (item.getItemId()) {
            case android.R.id.home:
                supportFinishAfterTransition();
                handled = true;
                break;

            default:
                handled = super.onOptionsItemSelected(item);

        }

        return handled;
    }

    /**
     * Stores the post under the "movie" key that onCreate reads back.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        if (movie != null) {
            outState.putParcelable("movie", movie);
        }

    }


}
