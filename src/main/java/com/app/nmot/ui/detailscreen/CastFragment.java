/*
 * Fragment that shows the cast list for one title. The title id and a TV flag arrive as arguments
 * from newInstance and are read back in onCreate. onStart runs a CommonAsyncTask that reports back
 * through onTaskCompleted, which fills a RecyclerView with either the Cast entries or a single
 * placeholder item. Tapping an entry opens DetailCastActivity with a shared-element transition.
 * The running task is cancelled in onDestroy.
 */
package com.app.nmot.ui.detailscreen;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.app.Fragment;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.app.nmot.R;
import com.app.nmot.data.model.Cast;
import com.app.nmot.data.model.Casts;
import com.app.nmot.ui.adapter.CastRecyclerViewAdapter;
import com.app.nmot.ui.castdetail.DetailCastActivity;
import com.app.nmot.ui.interfaces.OnListFragmentInteractionListener;
import com.app.nmot.ui.interfaces.onTaskCompleted;
import com.app.nmot.util.CommonAsyncTask;
import com.app.nmot.util.SimpleDividerItemDecoration;

import java.util.ArrayList;

public class CastFragment extends Fragment implements onTaskCompleted, OnListFragmentInteractionListener {

    /**
     * Read from the arguments in onCreate and passed as the only parameter when the task is
     * executed.
     */
    private String movieId;
    private CommonAsyncTask asyncTask;
    /**
     * Stays null until a non-null result arrives, and onStart uses that to decide whether to
     * fetch.
     */
    private Casts casts;
    private CastRecyclerViewAdapter adapter;
    private RecyclerView recyclerView;
    private boolean itemClicked,isTV;
    private static final String CastFragment_TAG = "CFTAG";
    private ContentLoadingProgressBar progressBar;

    public CastFragment() {
        // Required empty public constructor
    }


    /**
     * Storing the values in the argument Bundle rather than in fields lets them survive
     * recreation. The keys here must match the ones read in onCreate.
     */
    public static CastFragment newInstance(String movieId,boolean isTV) {
        CastFragment fragment = new CastFragment();
        Bundle args = new Bundle();
        args.putString("MOVIE_ID", movieId);
        args.putBoolean("isTV",isTV);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is only non-null when the fragment was built through newInstance, so
        // creating it with the bare constructor would fail here.
        movieId = getArguments().getString("MOVIE_ID");
        isTV = getArguments().getBoolean("isTV");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_cast, container, false);
        progressBar = (ContentLoadingProgressBar) rootView.findViewById(R.id.progressBar);
        progressBar.setIndeterminate(true);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        return rootView;
    }

    /**
     * Cancelling with interruption stops an unfinished fetch from later calling onTaskCompleted on
     * a fragment whose views are gone.
     */
    public void onDestroy(){
        super.onDestroy();
        if (asyncTask != null && !asyncTask.isCancelled()) {
            asyncTask.cancel(true);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only fetches while no result is held, so returning to onStart after a stop reuses the
        // current list. A null result leaves casts null, so the next onStart tries again.
        if (casts == null) {
            progressBar.setVisibility(View.VISIBLE);
            // The task is created in one of two modes depending on whether the title is a TV show.
            if (isTV)
                asyncTask = new CommonAsyncTask(this,13);
            else
                asyncTask = new CommonAsyncTask(this,6);
            asyncTask.execute(movieId);
        }
    }

    @Override
    public void onTaskCompleted(Object object) {
        // Hidden in both branches, so the spinner also goes away when the result is null.
        progressBar.setVisibility(View.INVISIBLE);
        if (object != null) {
            casts = (Casts) object;
            // The list is typed Object so it can hold Cast entries or the "EmptyText" string
            // marker that stands in for an empty result.
            ArrayList<Object> castItems = new ArrayList<>();
            // An empty cast list is shown the same way as a failed fetch: as a single marker item
            // instead of no rows.
            if (casts.getCast().size() == 0) {
                castItems.add("EmptyText");
            } else {
                castItems.addAll(casts.getCast());
            }
            adapter = new CastRecyclerViewAdapter(getActivity(), castItems, this);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
            linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(linearLayoutManager);
            recyclerView.addItemDecoration(new SimpleDividerItemDecoration(getActivity()));
            recyclerView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        } else {
            // A null result builds the same one-item marker list, but without the divider
            // decoration.
            ArrayList<Object> castItems = new ArrayList<>();
            castItems.add("EmptyText");
            adapter = new CastRecyclerViewAdapter(getActivity(), castItems, this);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
            linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(linearLayoutManager);
            recyclerView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            Log.d("CF", "No Trailers Found");
        }
    }

    @Override
    public void onListFragmentInteraction(View view,Object item) {
        // Assumes only Cast items report clicks; the string marker item must never reach this
        // method.
        Cast cast = (Cast)item;
        Intent intent = new Intent(getActivity(), DetailCastActivity.class);
        intent.putExtra("profile_path",cast.getProfilePath());
        // The numeric id is sent as a String by concatenating it with an empty string.
        intent.putExtra("person_id","" +cast.getId());
        intent.putExtra("person_name",cast.getName());
        // The photo view inside the clicked row is paired with the transition name "castPhoto",
        // which the opened activity has to use for the animation to connect.
        ActivityOptionsCompat options = ActivityOptionsCompat.
            makeSceneTransitionAnimation(getActivity(), view.findViewById(R.id.castIV), "castPhoto");
        startActivity(intent, options.toBundle());
    }
}
