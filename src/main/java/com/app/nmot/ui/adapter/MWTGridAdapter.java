/*
 * Adds no behavior of its own. Counting, cell binding and poster selection all come from
 * FirebasePostAdapter, and the constructor only forwards its arguments.
 */
package com.app.nmot.ui.adapter;

import android.content.Context;

import com.app.nmot.data.model.Post;

import java.util.List;

/**
 * Grid of today's most watched posts; same cells as {@link FirebasePostAdapter}.
 */
public class MWTGridAdapter extends FirebasePostAdapter {

    public MWTGridAdapter(Context context, List<Post> posts) {
        super(context, posts);
    }
}
