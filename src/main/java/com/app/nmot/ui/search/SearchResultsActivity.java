/*
 * Runs one movie search for the query passed in the intent and shows the matches in a grid.
 * onCreate builds the grid over an empty list and starts a CommonAsyncTask. Its callback hides the
 * progress bar, then either shows an error or empty-result message, or fills the list and
 * refreshes the grid. A tap opens DetailActivity with the tapped Result, and the task is cancelled
 * when the activity is destroyed.
 */
package com.app.nmot.ui.search;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.app.nmot.R;
import com.app.nmot.data.model.Movies;
import com.app.nmot.data.model.Result;
import com.app.nmot.ui.adapter.PopularMovieGridAdapter;
import com.app.nmot.ui.base.BaseActivity;
import com.app.nmot.ui.detailscreen.DetailActivity;
import com.app.nmot.ui.interfaces.onTaskCompleted;
import com.app.nmot.util.CommonAsyncTask;
import com.app.nmot.util.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of movie-database search results for the SEARCH_STRING extra; a tap opens DetailActivity.
 */
public class SearchResultsActivity extends BaseActivity
        implements onTaskCompleted, AdapterView.OnItemClickListener {

    public static final String SEARCH_STRING = "SEARCH_STRING";

    private GridView gridView;
    private TextView messageTV;
    private ProgressBar progressBar;
    private PopularMovieGridAdapter adapter;
    /**
     * The adapter reads this same list instance, so addAll followed by notifyDataSetChanged
     * updates the grid. Assigning a new list object would leave the adapter showing the old one.
     */
    private List<Result> resultList = new ArrayList<>();
    private CommonAsyncTask asyncTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_results);

        String searchStr = getIntent().getStringExtra(SEARCH_STRING);
        setTitle(searchStr);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        messageTV = (TextView) findViewById(R.id.messageTV);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        gridView = (GridView) findViewById(R.id.gridView);
        gridView.setOnItemClickListener(this);
        adapter = new PopularMovieGridAdapter(this, resultList);
        gridView.setAdapter(adapter);
        // Three columns on a seven-inch tablet, two on anything else.
        gridView.setNumColumns(Utils.isSevenInchTablet() ? 3 : 2);

        asyncTask = new CommonAsyncTask(this, CommonAsyncTask.SEARCH_MOVIES);
        // A missing extra reaches the task as an empty query, which CommonAsyncTask leaves out of
        // the URL.
        asyncTask.execute(searchStr);
    }

    @Override
    public void onTaskCompleted(Object response) {
        progressBar.setVisibility(View.GONE);
        Movies movies = (Movies) response;
        // null means the request failed, because CommonAsyncTask returns null on any error. That
        // case gets its own message, separate from a valid answer with no results.
        if (movies == null) {
            messageTV.setText(R.string.search_results_error);
            messageTV.setVisibility(View.VISIBLE);
        } else if (movies.getResults() == null || movies.getResults().isEmpty()) {
            messageTV.setText(R.string.search_results_empty);
            messageTV.setVisibility(View.VISIBLE);
        } else {
            resultList.addAll(movies.getResults());
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, DetailActivity.class);
        // Positions match resultList because the adapter shows that list in order.
        intent.putExtra("movie", resultList.get(position));
        startActivity(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A cancelled AsyncTask calls onCancelled instead of onPostExecute, so the callback never
        // touches this destroyed activity's views. Passing true also interrupts the worker thread.
        if (asyncTask != null && !asyncTask.isCancelled()) {
            asyncTask.cancel(true);
        }
    }
}
