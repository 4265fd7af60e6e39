/*
 * Shows discovery search results as a grid that keeps loading pages as the user scrolls. The
 * search parameters come in as a String array. Index 0 holds the page number, index 1 the type,
 * which is compared with "TV", and indexes 2 to 6 hold the year range, genre, rating and sort
 * order that are sent to analytics. onCreateView requests the first page, and
 * EndlessScrollListener requests later pages while they stay within totalPages. Each result from
 * onTaskCompleted is appended to resultList, which the adapter and onItemClick share. The fragment
 * also hides the host activity's tabs, pager and menu items, and it pops itself when a page comes
 * back empty.
 */
package com.app.nmot.ui.discover;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.app.nmot.R;
import com.app.nmot.data.model.Movies;
import com.app.nmot.data.model.Result;
import com.app.nmot.ui.adapter.DiscoveryMovieGridAdapter;
import com.app.nmot.ui.detailscreen.DetailActivity;
import com.app.nmot.ui.interfaces.onTaskCompleted;
import com.app.nmot.ui.movies.MovieActivity;
import com.app.nmot.util.CommonAsyncTask;
import com.app.nmot.util.EndlessScrollListener;
import com.app.nmot.util.Utils;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;

import java.util.ArrayList;
import java.util.List;

public class DiscoverySearchFragment extends Fragment implements onTaskCompleted, AdapterView.OnItemClickListener {
    private DiscoveryMovieGridAdapter adapter;
    /**
     * Holds the results of every page loaded so far in arrival order, so a grid position maps
     * straight to an index here.
     */
    private List<Result> resultList = new ArrayList<>();
    private GridView gridView;
    private String[] searchParams;
    private ContentLoadingProgressBar progressBar;
    private CommonAsyncTask asyncTask;
    /**
     * Zero until the first non-empty page arrives, so onLoadMore returns false for any page number
     * above zero before then.
     */
    private int totalPages;
    /**
     * Incremented once after the first request. Inside onLoadMore the listener's own page
     * parameter hides this field, so the page++ there changes only that parameter.
     */
    private int page = 1;

    public DiscoverySearchFragment() {
    }

    public static DiscoverySearchFragment newInstance(String[] params) {
        DiscoverySearchFragment fragment = new DiscoverySearchFragment();
        Bundle bundle = new Bundle();
        bundle.putStringArray("search_params", params);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main, container, false);
        progressBar = (ContentLoadingProgressBar) view.findViewById(R.id.progressBar);
        progressBar.setIndeterminate(true);
        gridView = (GridView) view.findViewById(R.id.gridView);
        gridView.setOnItemClickListener(this);

        // Later requests overwrite index 0 of this same array with the page number.
        searchParams = getArguments().getStringArray("search_params");

        adapter = new DiscoveryMovieGridAdapter(getActivity(), resultList);
        gridView.setAdapter(adapter);
        // Starting column count. onStart can replace it with 1 or 3 depending on orientation and
        // pane mode.
        if (Utils.isSevenInchTablet()) {
            gridView.setNumColumns(2);
        } else {
            gridView.setNumColumns(1);
        }

        gridView.setOnScrollListener(new EndlessScrollListener() {
            @Override
            public boolean onLoadMore(int page, int totalItemsCount) {
                // Stops paging past the last page. For example, with totalPages 3 a request for
                // page 4 returns false and nothing is fetched.
                if (page <= totalPages) {
                    // task type 14 = discover search
                    asyncTask = new CommonAsyncTask(DiscoverySearchFragment.this, 14);
                    searchParams[0] = page + "";
                    asyncTask.execute(searchParams);
                    page++;
                    return true;
                }
                return false;
            }
        });

        // The first request sends searchParams unchanged, so its index 0 decides which page loads
        // first.
        progressBar.setVisibility(View.VISIBLE);
        asyncTask = new CommonAsyncTask(this, 14);
        asyncTask.execute(searchParams);
        page++;

        // These lookups assume the host layout contains tabLayout and viewpager; both are hidden
        // so the grid gets the screen.
        TabLayout tabs = (TabLayout) getActivity().findViewById(R.id.tabLayout);
        tabs.setVisibility(View.GONE);
        ViewPager viewPager = (ViewPager) getActivity().findViewById(R.id.viewpager);
        viewPager.setVisibility(View.GONE);

        sendAnalytics();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The cast requires the host to be MovieActivity. Landscape single-pane uses 1 column and
        // two-pane uses 3 columns. Portrait single-pane keeps the count chosen in onCreateView.
        if (Configuration.ORIENTATION_LANDSCAPE == getResources().getConfiguration().orientation && !((MovieActivity) getActivity()).mTwoPane) {
            gridView.setNumColumns(1);
        } else if (((MovieActivity) getActivity()).mTwoPane) {
            gridView.setNumColumns(3);
        }
    }

    @Override
    public void onTaskCompleted(Object o) {
        progressBar.setVisibility(View.INVISIBLE);
        if (o != null) {
            Movies movies = (Movies) o;
            // Results are appended, never replaced, so the grid grows page by page.
            if (movies.getResults() != null) {
                resultList.addAll(movies.getResults());
            }

            // totalPages is updated only from non-empty pages. An empty page, even after earlier
            // pages loaded, shows the toast and pops the fragment.
            if (movies.getResults() != null && movies.getResults().size() > 0) {
                totalPages = movies.getTotalPages();
                adapter.setItems(resultList);
                adapter.notifyDataSetChanged();
            } else {
                Toast.makeText(getActivity(), "No results found", Toast.LENGTH_SHORT).show();
                getActivity().onBackPressed();
            }

        } else {
            Toast.makeText(getActivity(), "No results found", Toast.LENGTH_SHORT).show();
            getActivity().onBackPressed();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(getActivity(), DetailActivity.class);
        // position indexes resultList, which matches the adapter's items because setItems is given
        // this list.
        intent.putExtra("movie", resultList.get(position));

        // The comparison ignores case; for any other type no isTV extra is added.
        if (searchParams[1].equalsIgnoreCase("TV")) {
            intent.putExtra("isTV", true);
        }

        // Shared-element transition from the tapped cell's movieIV view under the transition name
        // "photo".
        ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity(), view.findViewById(R.id.movieIV), "photo");
        startActivity(intent, options.toBundle());
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Sort, "mow" and search actions are hidden and disabled while this fragment is shown.
        menu.findItem(R.id.action_sort).setVisible(false).setEnabled(false);
        menu.findItem(R.id.action_mow).setVisible(false).setEnabled(false);
        menu.findItem(R.id.action_search).setVisible(false).setEnabled(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Only the task stored most recently in asyncTask is cancelled.
        if (asyncTask != null) {
            if (!asyncTask.isCancelled()) {
                asyncTask.cancel(true);
            }
        }
    }

    private void sendAnalytics() {
        // Analytics are sent only when all seven parameters are present; indexes 1 to 6 become the
        // event attributes.
        if (searchParams != null && searchParams.length == 7) {
            Answers.getInstance().logCustom(new CustomEvent("EVENT_DISCOVER")
                    .putCustomAttribute("Type", searchParams[1])
                    .putCustomAttribute("Start Year", searchParams[2])
                    .putCustomAttribute("End Year", searchParams[3])
                    .putCustomAttribute("Genre", searchParams[4])
                    .putCustomAttribute("Rating", searchParams[5])
                    .putCustomAttribute("Sort By", searchParams[6])
            );
        }
    }
}
