/*
 * Shows today's most watched movies as a grid read from a realtime database node and opens a
 * detail screen when an item is tapped. onCreateView sets up the grid and starts a remote config
 * fetch that may show an interstitial ad. It also attaches a listener that replaces postList and
 * the adapter on each change, hides the host's tabs and pager, and logs an event. onStart then
 * adjusts the column count for the host layout. onDestroyView detaches the listener.
 */
package com.app.nmot.ui.mostwatched;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.app.nmot.R;
import com.app.nmot.data.model.Post;
import com.app.nmot.data.model.Result;
import com.app.nmot.ui.adapter.MWTGridAdapter;
import com.app.nmot.ui.detailscreen.DetailActivity;
import com.app.nmot.ui.movies.MovieActivity;
import com.app.nmot.util.SharedPreferenceUtils;
import com.app.nmot.util.Utils;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.ArrayList;
import java.util.List;

public class MWTFragment extends Fragment implements AdapterView.OnItemClickListener{

    private ContentLoadingProgressBar progressBar;
    private GridView gridView;
    private MWTGridAdapter adapter;
    private List<Post> postList = new ArrayList<>();
    private InterstitialAd mInterstitialAd;
    private FirebaseRemoteConfig mFirebaseRemoteConfig;
    /**
     * Remote config key whose boolean value turns the interstitial ad on or off.
     */
    private final String SHOW_INTERSTITIAL_AD = "show_interstitial_ad";
    private boolean showAd;
    private Query moviesQuery;
    private ValueEventListener moviesListener;

    public static MWTFragment newInstance() {
        return new MWTFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so that onPrepareOptionsMenu is called to hide the host's menu items.
        setHasOptionsMenu(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Setting the title in onResume restores it whenever the fragment returns to the
        // foreground.
        getActivity().setTitle("Most Watched Today");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_main, container, false);
        progressBar = (ContentLoadingProgressBar) rootView.findViewById(R.id.progressBar);
        progressBar.setIndeterminate(true);

        gridView = (GridView) rootView.findViewById(R.id.gridView);
        gridView.setOnItemClickListener(this);
        // The adapter starts on the empty postList and is replaced once data arrives.
        adapter = new MWTGridAdapter(getActivity(),postList);
        gridView.setAdapter(adapter);

        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();

        // Phones get one column and seven-inch tablets two. onStart runs after onCreateView and
        // may override this count.
        if(Utils.isSevenInchTablet()){
            gridView.setNumColumns(2);
        }else {
            gridView.setNumColumns(1);
        }

        //Get remote config
        fetchRemoteConfig();

        progressBar.setVisibility(View.VISIBLE);
        // Keeps at most the last 15 entries in key order. Until the view is destroyed, the listener
        // fires again on every change under this node.
        moviesQuery = FirebaseDatabase.getInstance().getReference("MostWatchedToday").limitToLast(15).orderByKey();
        moviesListener = moviesQuery
                .addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        // A fresh list is built each time, so removed entries disappear.
                        // onItemClick reads this field, which keeps tap positions in step with the
                        // new adapter.
                        postList = new ArrayList<Post>();
                        for (DataSnapshot postSnapshot : dataSnapshot.getChildren()) {
                            Post post = postSnapshot.getValue(Post.class);
                            postList.add(post);
                        }
                        adapter = new MWTGridAdapter(getActivity(),postList);
                        gridView.setAdapter(adapter);
                        progressBar.setVisibility(View.GONE);
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        // Getting Post failed, log a message
                        Log.w("TAG", "getUser:onCancelled", databaseError.toException());
                        progressBar.setVisibility(View.GONE);
                    }
                });



        // These views are looked up in the host activity's layout, so the host must contain both
        // ids or these calls fail.
        TabLayout tabLayout = (TabLayout) getActivity().findViewById(R.id.tabLayout);
        tabLayout.setVisibility(View.GONE);
        ViewPager viewPager = (ViewPager) getActivity().findViewById(R.id.viewpager);
        viewPager.setVisibility(View.GONE);

        sendAnalytics();

        return rootView;

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaching stops later database changes from reaching the destroyed grid.
        moviesQuery.removeEventListener(moviesListener);
    }


    // Request a new Interstitial ad
    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder()
                .build();

        // mInterstitialAd must already exist here, so this is called only from showInterstitialAds
        // after the ad is built.
        mInterstitialAd.loadAd(adRequest);
    }

    private void fetchRemoteConfig(){

        // The XML defaults apply to any key the server has not supplied or before a fetch is
        // activated.
        mFirebaseRemoteConfig.setDefaults(R.xml.remote_config_defaults);
        // An expiration of 0 makes each fetch retrieve values from the server.
        long cacheExpiration = 0;
        // The completion listener is scoped to the activity, so it is dropped if the activity
        // stops before the fetch completes.
        mFirebaseRemoteConfig.fetch(cacheExpiration)
                .addOnCompleteListener(getActivity(), new OnCompleteListener<Void>() {

                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        // Only a successful fetch is activated. On failure, earlier activated
                        // values or the defaults stay in effect.
                        if (task.isSuccessful()) {
                            mFirebaseRemoteConfig.activateFetched();

                        }

                        // The ad check runs whether or not the fetch succeeded, but never for pro
                        // users.
                        if(!SharedPreferenceUtils.isProUser(getContext())) {
                            showInterstitialAds();
                        }

                    }
                });

    }

    private void showInterstitialAds(){

        // When the flag is false nothing is created and mInterstitialAd stays null.
        boolean isAdEnabled = mFirebaseRemoteConfig.getBoolean(SHOW_INTERSTITIAL_AD);
        if (isAdEnabled) {
            // Prepare an Interstitial Ad Listener
            mInterstitialAd = new InterstitialAd(getActivity());
            mInterstitialAd.setAdUnitId(getResources().getString(R.string.mwt_ad_unit_id));

            mInterstitialAd.setAdListener(new AdListener() {


                @Override
                public void onAdClosed() {

                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    // The ad is shown as soon as it loads. onAdClosed does nothing, so at most one
                    // ad is shown per fetch.
                    mInterstitialAd.show();

                }
            });

            // Request for Ads
            requestNewInterstitial();
        }

    }

    @Override
    public void onStart() {
        super.onStart();

        // Assumes the host is MovieActivity. A phone in landscape with a single pane gets 1 column
        // and any two-pane layout gets 3. Otherwise the count from onCreateView stays.
        if (Configuration.ORIENTATION_LANDSCAPE == getResources().getConfiguration().orientation && !((MovieActivity)getActivity()).mTwoPane) {
            gridView.setNumColumns(1);
        }else if(((MovieActivity)getActivity()).mTwoPane){
            gridView.setNumColumns(3);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

        Intent intent = new Intent(getActivity(), DetailActivity.class);

        // Copies the tapped Post into a Result for DetailActivity, converting the id and rating
        // through the Utils helpers.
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

        sendClickAnalytics(postList.get(position).getName());

        // movieIV inside the tapped cell is the shared element, paired with the transition name
        // photo for the detail screen's enter animation.
        ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity(),
                view.findViewById(R.id.movieIV),"photo");
        startActivity(intent,options.toBundle());

    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // The sort, action_mow and search items are hidden and disabled while this fragment is
        // shown.
        menu.findItem(R.id.action_sort).setVisible(false).setEnabled(false);
        menu.findItem(R.id.action_mow).setVisible(false).setEnabled(false);
        menu.findItem(R.id.action_search).setVisible(false).setEnabled(false);
    }

    private void sendClickAnalytics(String name){
        // Records which movie was tapped, by its name.
        Answers.getInstance().logCustom(new CustomEvent("EVENT_MWT_CLICK")
                .putCustomAttribute("Movie Name", name));
    }

    private void sendAnalytics(){
        Answers.getInstance().logCustom(new CustomEvent("EVENT_MOST_WATCHED_TODAY"));
    }

}
