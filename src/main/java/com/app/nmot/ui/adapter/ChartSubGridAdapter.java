/*
 * Adds no behavior of its own. All counting, binding and image loading come from
 * FirebasePostAdapter, and the constructor only forwards its arguments.
 */
package com.app.nmot.ui.adapter;

import android.content.Context;

import com.app.nmot.data.model.Post;

import java.util.List;

/**
 * Grid of one chart entry's posts; same cells as {@link FirebasePostAdapter}.
 */
public class ChartSubGridAdapter extends FirebasePostAdapter {

    public ChartSubGridAdapter(Context context, List<Post> posts) {
        super(context, posts);
    }
}
