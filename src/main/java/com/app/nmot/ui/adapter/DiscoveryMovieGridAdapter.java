/*
 * Adds nothing of its own: the constructor forwards the context and results to
 * PopularMovieGridAdapter, which does all counting and binding.
 */
package com.app.nmot.ui.adapter;

import android.content.Context;

import com.app.nmot.data.model.Result;

import java.util.List;

/**
 * Grid of discover results; same cells (title or TV name, rating, genre, poster) and setItems as
 * {@link PopularMovieGridAdapter}.
 */
public class DiscoveryMovieGridAdapter extends PopularMovieGridAdapter {

    public DiscoveryMovieGridAdapter(Context context, List<Result> movies) {
        super(context, movies);
    }
}
