/*
 * Shows one cast member's profile. The intent supplies the image path, id and name; Glide loads
 * the photo as a circular bitmap, and a Palette pass on a worker thread recolours the header,
 * title and status bar. The person id goes to a CommonAsyncTask with this activity as callback,
 * and onTaskCompleted fills the biography and fact rows, builds the tagged-image pager and reveals
 * the info layout that onCreate hid. statusBarColor is shared between the palette callback and the
 * app bar listener, which switches the status bar between the primary colour when collapsed and
 * the saved palette colour when expanded. The dots built for the pager are kept in step with the
 * selected page by onPageSelected.
 */
package com.app.nmot.ui.castdetail;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.graphics.Palette;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.nmot.R;
import com.app.nmot.data.model.Person;
import com.app.nmot.ui.adapter.PersonImagesPagerAdapter;
import com.app.nmot.ui.interfaces.AppBarStateChangeListener;
import com.app.nmot.ui.interfaces.onTaskCompleted;
import com.app.nmot.util.CommonAsyncTask;
import com.app.nmot.util.SharedPreferenceUtils;
import com.app.nmot.util.Utils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class DetailCastActivity extends AppCompatActivity implements onTaskCompleted, ViewPager.OnPageChangeListener {

    private PersonImagesPagerAdapter adapter;
    private AdView adView;
    private ImageView imageIV;
    private ViewPager detailPager;
    private TextView titleTV;
    private TextView biographyTV;
    private TextView birthdayTV;
    private TextView dodTV;
    private TextView pobTV;
    private TextView akaTV;
    private TextView officialSiteTV;
    /**
     * These three values come from the launching intent's extras; name also titles the toolbar,
     * fills the title text and tags the analytics event.
     */
    private String profilePath;
    private String personId;
    private String name;
    private LinearLayout pager_indicator;
    /**
     * Indicator state shared by setUiPageViewController and onPageSelected: dotsCount stays 0 and
     * dots stays null until tagged images arrive.
     */
    private int dotsCount;
    private ImageView[] dots;
    private ContentLoadingProgressBar progressView;
    private LinearLayout infoLayout;
    /**
     * Kept in a field so onDestroy can cancel it.
     */
    private CommonAsyncTask asyncTask;
    private View backgroundView;
    /**
     * Vibrant colour last applied by the palette callback. It stays 0 until then, and the app bar
     * listener treats 0 as nothing to restore.
     */
    private int statusBarColor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_cast);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        imageIV = (ImageView) findViewById(R.id.imageIV);
        detailPager = (ViewPager) findViewById(R.id.detailPager);
        titleTV = (TextView) findViewById(R.id.titleTV);
        biographyTV = (TextView) findViewById(R.id.biographyTV);
        birthdayTV = (TextView) findViewById(R.id.birthdayTV);
        dodTV = (TextView) findViewById(R.id.dodTV);
        pobTV = (TextView) findViewById(R.id.pobTV);
        officialSiteTV = (TextView) findViewById(R.id.officialSiteTV);
        akaTV = (TextView) findViewById(R.id.akaTV);
        infoLayout = (LinearLayout) findViewById(R.id.info_layout);
        progressView = (ContentLoadingProgressBar) findViewById(R.id.progressBar);
        backgroundView = findViewById(R.id.backgroundView);
        pager_indicator = (LinearLayout) findViewById(R.id.viewPagerCountDots);
        detailPager.setOnPageChangeListener(this);
        // Hidden until onTaskCompleted receives a non-null result and fills in the details.
        infoLayout.setVisibility(View.INVISIBLE);

        profilePath = getIntent().getStringExtra("profile_path");
        personId = getIntent().getStringExtra("person_id");
        name = getIntent().getStringExtra("person_name");
        getSupportActionBar().setTitle(name);

        // The profile path extra is appended to a fixed base URL. DiskCacheStrategy.ALL caches
        // both the source and the transformed bitmap, and the image is centre-cropped before the
        // target receives it.
        Glide.with(this)
                .load("http://image.tmdb.org/t/p/w342" + profilePath)
                .asBitmap()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .centerCrop()
                .into(new BitmapImageViewTarget(imageIV) {
                          @Override
                          public void onResourceReady(final Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                              // Overriding onResourceReady replaces the target's default handling,
                              // so the bitmap is shown only as this circular drawable.
                              final RoundedBitmapDrawable circularBitmapDrawable =
                                      RoundedBitmapDrawableFactory.create(getResources(), resource);
                              circularBitmapDrawable.setCircular(true);
                              imageIV.setImageDrawable(circularBitmapDrawable);
                              // Extract palette colours off the UI thread, then apply them on it
                              new Thread(new Runnable() {
                                  @Override
                                  public void run() {
                                      final Palette palette = Utils.generatePalette(resource);
                                      final Palette.Swatch darkVibrant = palette.getDarkVibrantSwatch();
                                      final Palette.Swatch vibrant = palette.getVibrantSwatch();

                                      DetailCastActivity.this.runOnUiThread(new Runnable() {
                                          @Override
                                          public void run() {
                                              // With no dark vibrant swatch, the header background
                                              // and title colour keep their layout values.
                                              if (darkVibrant != null) {
                                                  backgroundView.setBackgroundColor(darkVibrant.getRgb());
                                                  titleTV.setTextColor(darkVibrant.getBodyTextColor());
                                              }

                                              // The status bar colour can be set only from
                                              // Lollipop on, and setStatusBarColor needs
                                              // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS. The colour is
                                              // also saved so the app bar listener can restore it
                                              // on expand.
                                              if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && vibrant != null) {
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

                          @Override
                          public void onLoadFailed(Exception e, Drawable errorDrawable) {
                              // A failed load falls back to the bundled profile drawable, which is
                              // not made circular and gets no palette pass.
                              imageIV.setImageResource(R.drawable.profile);
                          }
                      }
                );

        AppBarLayout mAppBarLayout = (AppBarLayout) findViewById(R.id.app_bar);
        // Recolours the status bar as the app bar collapses or expands; any other state leaves it
        // as it is.
        mAppBarLayout.addOnOffsetChangedListener(new AppBarStateChangeListener() {
            @Override
            public void onStateChanged(AppBarLayout appBarLayout, State state) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // Collapsed uses the theme's primary colour.
                    if (state.equals(State.COLLAPSED)) {
                        Window window = getWindow();
                        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                        window.setStatusBarColor(getResources().getColor(R.color.primary));
                    } else if (state.equals(State.EXPANDED)) {
                        // Expanded restores the palette colour, but only after the palette
                        // callback has stored a non-zero one; before that the current colour
                        // stays.
                        if (statusBarColor!=0) {
                            Window window = getWindow();
                            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                            window.setStatusBarColor(statusBarColor);
                        }
                    }
                }
            }
        });

        // The activity is passed as the onTaskCompleted callback, the task is started with the
        // person id, and onTaskCompleted expects a Person as the result.
        asyncTask = new CommonAsyncTask(this, 8);
        asyncTask.execute(personId);

        // The ad is requested before setUpProVersion runs, so for pro users it still loads but is
        // hidden.
        AdRequest.Builder builder = new AdRequest.Builder();
        AdRequest adRequest = builder.build();
        adView = (AdView) findViewById(R.id.adView);
        adView.loadAd(adRequest);
        titleTV.setText(name);
        setUpProVersion();
        sendAnalytics();

    }

    private void setUpProVersion() {
        if (SharedPreferenceUtils.isProUser(this)){
            adView.setVisibility(View.GONE);
        }
    }

    /**
     * Logs one custom event per opened profile, tagged with the person's name.
     */
    private void sendAnalytics() {
        Answers.getInstance()
                .logCustom(new CustomEvent("EVENT_MOVIE_CAST_DETAIL")
                        .putCustomAttribute("Cast_Name",name));
    }

    @Override
    public void onTaskCompleted(Object object) {
        // A null result leaves the info layout hidden and the progress bar untouched.
        if (object != null) {
            Person person = (Person) object;
            // The pager and its dots are built only for a non-null, non-empty tagged-image array;
            // otherwise the pager keeps no adapter.
            if (person.getTagged_images() != null &&
                    person.getTagged_images().getResults() != null &&
                    person.getTagged_images().getResults().length != 0) {
                adapter = new PersonImagesPagerAdapter(DetailCastActivity.this, person.getTagged_images().getResults());
                detailPager.setAdapter(adapter);
                setUiPageViewController();
            }

            // Each text row treats null and whitespace-only values the same way. Biography gets a
            // fallback sentence, the other rows get " - ", and values that are present get a
            // leading space.
            if (person.getBiography() != null && !person.getBiography().trim().equals(""))
                biographyTV.setText(person.getBiography());
            else biographyTV.setText("Biography not available");

            if (person.getBirthday() != null && !person.getBirthday().trim().equals(""))
                birthdayTV.setText(" " + person.getBirthday());
            else birthdayTV.setText(" - ");

            if (person.getDeathday() != null && !person.getDeathday().trim().equals(""))
                dodTV.setText(" " + person.getDeathday());
            else dodTV.setText(" - ");

            if (person.getPlaceOfBirth() != null && !person.getPlaceOfBirth().trim().equals(""))
                pobTV.setText(" " + person.getPlaceOfBirth());
            else pobTV.setText(" - ");

            // Only the first alias is shown; with none, the view keeps its layout text.
            if (person.getAlsoKnownAs() != null && person.getAlsoKnownAs().size() > 0)
                akaTV.setText(" " + person.getAlsoKnownAs().get(0));

            // Concatenating with a String calls toString on the Spanned from Html.fromHtml, so any
            // markup is stripped and the row shows plain text.
            if (person.getHomepage() != null && !person.getHomepage().trim().equals(""))
                officialSiteTV.setText(" " + Html.fromHtml(person.getHomepage()));
            else officialSiteTV.setText(" - ");

            progressView.setVisibility(View.GONE);
            infoLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Adds one unselected dot per adapter page to the indicator, each with 4 px left and right
     * margins; for example, 3 images give dots 0 to 2.
     */
    private void setUiPageViewController() {

        dotsCount = adapter.getCount();
        dots = new ImageView[dotsCount];

        for (int i = 0; i < dotsCount; i++) {
            dots[i] = new ImageView(DetailCastActivity.this);
            dots[i].setImageDrawable(getResources().getDrawable(R.drawable.nonselecteditem_dot));

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(4, 0, 4, 0);

            pager_indicator.addView(dots[i], params);
        }

        // Dot 0 starts selected because the pager opens on its first page.
        dots[0].setImageDrawable(getResources().getDrawable(R.drawable.selecteditem_dot));
    }

    /**
     * Cancels the person task with interruption allowed if it is still live, so it does not keep
     * running after the activity is gone.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (asyncTask != null && !asyncTask.isCancelled())
            asyncTask.cancel(true);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up navigation goes through supportFinishAfterTransition, which plays any shared-element
        // return transition before closing.
        switch (item.getItemId()) {
            case android.R.id.home:
                supportFinishAfterTransition();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Only page selection drives the dots; scroll progress and scroll state changes are ignored.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Resets every dot to unselected, then highlights the one at position. Example: with 4 dots
     * and position 2, dots 0, 1 and 3 show the unselected drawable and dot 2 shows the selected
     * one.
     */
    @Override
    public void onPageSelected(int position) {
        for (int j = 0; j < dotsCount; j++) {
            dots[j].setImageDrawable(getResources().getDrawable(R.drawable.nonselecteditem_dot));
        }

        dots[position].setImageDrawable(getResources().getDrawable(R.drawable.selecteditem_dot));
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }


}
