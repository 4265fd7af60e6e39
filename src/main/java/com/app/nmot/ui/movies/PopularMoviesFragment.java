/*
 * Pages through a movie list fetched by CommonAsyncTask into a grid, appending each page's results
 * to resultList as onTaskCompleted receives them. The first page is requested in onCreateView, and
 * later pages are requested by an EndlessScrollListener, bounded by totalPages from the latest
 * response. A tap opens DetailActivity with the Result at that position, and onDestroy cancels the
 * most recently started request.
 */
package com.app.nmot.ui.movies;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.app.Fragment;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.app.nmot.R;
import com.app.nmot.data.model.Movies;
import com.app.nmot.data.model.Result;
import com.app.nmot.ui.adapter.PopularMovieGridAdapter;
import com.app.nmot.ui.detailscreen.DetailActivity;
import com.app.nmot.ui.interfaces.onTaskCompleted;
import com.app.nmot.util.CommonAsyncTask;
import com.app.nmot.util.EndlessScrollListener;
import com.app.nmot.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class PopularMoviesFragment extends Fragment
        implements onTaskCompleted, AdapterView.OnItemClickListener {

    private ContentLoadingProgressBar progressBar;
    private GridView gridView;
    private List<Result> resultList = new ArrayList<>();
    private PopularMovieGridAdapter adapter;
    /**
     * Zero until the first response arrives, so onLoadMore starts no request before then.
     */
    private int totalPages;
    /**
     * The page that onCreateView requests; it is 2 after that first request.
     */
    private int page = 1;
    private CommonAsyncTask asyncTask;

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public PopularMoviesFragment() {
    }

    public static PopularMoviesFragment newInstance() {
        return new PopularMoviesFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_main, container,
                false);

        progressBar = (ContentLoadingProgressBar) rootView.findViewById(R.id.progressBar);
        progressBar.setIndeterminate(true);

        gridView = (GridView) rootView.findViewById(R.id.gridView);
        gridView.setOnItemClickListener(this);

        adapter = new PopularMovieGridAdapter(getActivity(), resultList);
        gridView.setAdapter(adapter);
        gridView.setOnScrollListener(new EndlessScrollListener() {

            @Override
            public boolean onLoadMore(int page, int totalItemsCount) {
                // Here page is the listener's parameter, which shadows the field. With totalPages
                // at 5, a call for page 6 returns false and starts no request.
                if (page <= totalPages) {
                    asyncTask = new CommonAsyncTask(
                            PopularMoviesFragment.this, 2);
                    asyncTask.execute(page + "");
                    page += 1;

                    return true;
                } else {
                    return false;
                }
            }
        });

        if(Utils.isSevenInchTablet())
            gridView.setNumColumns(3);
        else
            gridView.setNumColumns(2);

        progressBar.setVisibility(View.VISIBLE);
        asyncTask = new CommonAsyncTask(
                PopularMoviesFragment.this, 2);
        asyncTask.execute(page + "");

        page += 1;

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Only the task held in asyncTask is cancelled, and only if it is not already marked
        // cancelled.
        if (null != asyncTask) {
            if (!asyncTask.isCancelled()) {
                asyncTask.cancel(true);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        Intent detailIntent = new Intent(getActivity(),
                DetailActivity.class);
        detailIntent.putExtra("movie", resultList.get(position));

        ActivityOptionsCompat options = ActivityOptionsCompat
                .makeSceneTransitionAnimation(getActivity(),
                        view.findViewById(R.id.movieIV), "photo");

        startActivity(detailIntent, options.toBundle());
    }

    @Override
    public void onStart() {
        super.onStart();

        // Replaces the column count set in onCreateView: 3 in single-pane landscape and 6 in
        // two-pane layouts. Single-pane portrait keeps the tablet-based count. The host must be a
        // MovieActivity, or the cast throws ClassCastException.
        if (Configuration.ORIENTATION_LANDSCAPE == getResources()
                .getConfiguration().orientation
                && !((MovieActivity) getActivity()).mTwoPane) {
            gridView.setNumColumns(3);
        } else if (((MovieActivity) getActivity()).mTwoPane) {
            gridView.setNumColumns(6);
        }
    }

    @Override
    public void onTaskCompleted(Object response) {
        // Hidden for success and failure alike.
        progressBar.setVisibility(View.INVISIBLE);

        if (null != response) {
            Movies movies = (Movies) response;
            totalPages = movies.getTotalPages();

            // Appends rather than replaces, so pages accumulate in request order and grid
            // positions still index resultList.
            resultList.addAll(movies.getResults());
            adapter.setItems(resultList);
            adapter.notifyDataSetChanged();
        } else {
            // A null response is treated as a failed request; totalPages and the list are left
            // unchanged.
            Toast.makeText(getActivity(), "Sorry, some error occured",
                    Toast.LENGTH_SHORT).show();
        }
    }
}
