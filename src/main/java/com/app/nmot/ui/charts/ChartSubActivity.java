/*
 * Shows the movies under one chart entry in a grid. The intent's id, name and type select the
 * TimeChartMovie node for type 1 or the GenreChartMovie node for type 2, and a value listener
 * fills postList from up to 250 children in ascending key order. Each data change replaces
 * postList and the adapter together, so grid positions index into the same list that onItemClick
 * reads. A tap converts the Post into a Result and opens DetailActivity with a shared-element
 * transition on the movie image. onDestroy removes the listener, and finish plays a slide-back
 * animation.
 */
package com.app.nmot.ui.charts;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.app.nmot.R;
import com.app.nmot.data.model.Post;
import com.app.nmot.data.model.Result;
import com.app.nmot.ui.adapter.ChartSubGridAdapter;
import com.app.nmot.ui.detailscreen.DetailActivity;
import com.app.nmot.util.SharedPreferenceUtils;
import com.app.nmot.util.Utils;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.List;

public class ChartSubActivity extends AppCompatActivity implements AdapterView.OnItemClickListener {

    private ChartSubGridAdapter adapter;
    private GridView gridView;
    private AdView adView;
    /**
     * Starts empty so the grid has an adapter before the first snapshot arrives; each data change
     * replaces it rather than appending to it.
     */
    private List<Post> postList = new ArrayList<>();
    private String name;
    /**
     * 1 selects the time chart movie node and 2 the genre chart movie node.
     */
    int type;
    private ContentLoadingProgressBar progressBar;
    /**
     * Kept so onDestroy can detach the same listener from the same query.
     */
    private Query moviesQuery;
    private ValueEventListener moviesListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chart_sub);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        progressBar = (ContentLoadingProgressBar) findViewById(R.id.progressBar);
        progressBar.setIndeterminate(true);
        gridView = (GridView)findViewById(R.id.gridView);
        gridView.setOnItemClickListener(this);
        adapter = new ChartSubGridAdapter(this,postList);
        gridView.setAdapter(adapter);

        // Two columns on seven-inch tablets, one column everywhere else.
        if (Utils.isSevenInchTablet())
            gridView.setNumColumns(2);
        else
            gridView.setNumColumns(1);

        // These extras are written by ChartFragment.onListFragmentInteraction; id holds the
        // entry's id as a String, and type defaults to 1 when it is absent.
        String id = getIntent().getStringExtra("id");
        name = getIntent().getStringExtra("name");
        type = getIntent().getIntExtra("type",1);
        getSupportActionBar().setTitle(name);

        progressBar.setVisibility(View.VISIBLE);

        FirebaseDatabase database = FirebaseDatabase.getInstance();
        DatabaseReference ref = null;
        if (type == 1)
            ref = database.getReference("TimeChartMovie").child(id);
        else if (type == 2)
            ref = database.getReference("GenreChartMovie").child(id);
        // limitToLast keeps the 250 children with the highest keys. Unlike the chart list, they
        // stay in ascending key order and are not reversed.
        moviesQuery = ref.limitToLast(250).orderByKey();
        moviesListener = moviesQuery.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // A fresh list and a fresh adapter on each change keep postList and the grid
                // positions in step for onItemClick.
                postList = new ArrayList<>();
                for (DataSnapshot postSnapshot : dataSnapshot.getChildren()) {
                    Post post = postSnapshot.getValue(Post.class);
                    postList.add(post);

                }
                adapter = new ChartSubGridAdapter(ChartSubActivity.this,postList);
                gridView.setAdapter(adapter);
                progressBar.setVisibility(View.GONE);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                // A cancelled read hides the spinner and leaves the grid as it was.
                Log.w("TAG", "getUser:onCancelled", databaseError.toException());
                progressBar.setVisibility(View.GONE);
            }
        });

        // The ad is requested first and is hidden afterwards only for pro users.
        AdRequest.Builder builder = new AdRequest.Builder();
        AdRequest adRequest = builder.build();
        adView = (AdView) findViewById(R.id.adView);
        adView.loadAd(adRequest);

        setUpProVersion();
        sendAnalytics();

    }

    private void setUpProVersion() {
        if (SharedPreferenceUtils.isProUser(this)){
            adView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        Intent intent = new Intent(this, DetailActivity.class);
        Result result = new Result();
        result.setId(Utils.parseInt(postList.get(position).getTmdb_id()));
        result.setReleaseDate(postList.get(position).getReleased_date());
        result.setGenre(postList.get(position).getGenre());
        result.setVoteAverage(Utils.parseString(postList.get(position).getRating()));
        result.setTitle(postList.get(position).getName());
        result.setPosterPath(postList.get(position).getPoster_path());
        result.setBackdropPath(postList.get(position).getBackdrop_path());
        result.setOverview(postList.get(position).getOverview());
        intent.putExtra("movie",result);
        // The movie name is logged before the detail screen starts.
        sendClickAnalytics(postList.get(position).getName());
        // The tapped cell's movieIV is shared under the transition name "photo"; the options
        // bundle is passed only from Jelly Bean on, and older versions start without it.
        ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(this,view.findViewById(R.id.movieIV), "photo");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
            startActivity(intent, options.toBundle());
        else
            startActivity(intent);
    }

    private void sendClickAnalytics(String name) {
        Answers.getInstance()
                .logCustom(new CustomEvent("EVENT_CHARTS_SECTION_CLICK")
                        .putCustomAttribute("Movie Name",name));
    }

    /**
     * Logs which chart section was opened, by its name.
     */
    private void sendAnalytics() {
        Answers.getInstance()
                .logCustom(new CustomEvent("EVENT_CHARTS_SECTION")
                        .putCustomAttribute("Section Name",name));
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Up finishes through supportFinishAfterTransition, and the finish override below
                // adds the slide-back animation.
                supportFinishAfterTransition();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaching stops further snapshots from rebuilding the grid of a destroyed activity.
        moviesQuery.removeEventListener(moviesListener);
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish, so the exit slides back to the right, the opposite of the
        // entry slide.
        this.overridePendingTransition(android.R.anim.slide_in_left,android.R.anim.slide_out_right);
    }
}
