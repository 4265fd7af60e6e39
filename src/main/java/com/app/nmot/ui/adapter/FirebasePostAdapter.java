/*
 * BaseAdapter for a grid of Post items. It inflates popular_movie_grid_item once for each new cell
 * and reuses the cell afterwards through a ViewHolder stored as the view's tag. getView fills the
 * name, the rating and a genre string from Utils.getGenreString, then picks a poster URL and hands
 * it to Glide with full disk caching. setItem replaces the backing list, and subclasses reuse all
 * of this unchanged.
 */
package com.app.nmot.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.nmot.R;
import com.app.nmot.data.model.Post;
import com.app.nmot.util.Utils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.List;

/**
 * Grid adapter for Firebase posts: poster, name, rating and genre.
 */
public class FirebasePostAdapter extends BaseAdapter {

    private List<Post> postList;
    private final Context mContext;

    public FirebasePostAdapter(Context context, List<Post> posts) {
        this.mContext = context;
        this.postList = posts;
    }

    @Override
    public int getCount() {
        return postList.size();
    }

    @Override
    public Object getItem(int position) {
        return postList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions serve as ids, so an id does not stay with its post when the list changes.
        return position;
    }

    /**
     * Swaps the list without notifying; the caller triggers the redraw.
     */
    public void setItem(List<Post> list) {
        postList = list;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // Only a fresh cell inflates and looks up its views. A recycled cell reuses the holder
        // from its tag, so every field below must be set on each call.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.popular_movie_grid_item, parent, false);
            holder = new ViewHolder();
            holder.movieIV = (ImageView) convertView.findViewById(R.id.movieIV);
            holder.movieNameTV = (TextView) convertView.findViewById(R.id.movieNameTV);
            holder.movieRatingTV = (TextView) convertView.findViewById(R.id.movieRatingTV);
            holder.genreTV = (TextView) convertView.findViewById(R.id.genreTV);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Post post = postList.get(position);
        holder.movieNameTV.setText(post.getName());
        holder.movieRatingTV.setText(post.getRating());
        holder.genreTV.setText(Utils.getGenreString(post.getGenre()));

        // small_poster_url is a full URL; without it the TMDB poster_path is used.
        String imageURI = post.getSmall_poster_url();
        if (imageURI == null || imageURI.isEmpty()) {
            imageURI = "http://image.tmdb.org/t/p/w342" + post.getPoster_path();
        }

        // crossFade fades the loaded image in; no placeholder or error drawable is set here.
        Glide.with(mContext).load(imageURI)
                .diskCacheStrategy(DiskCacheStrategy.ALL).crossFade()
                .into(holder.movieIV);

        return convertView;
    }

    static class ViewHolder {
        ImageView movieIV;
        TextView movieNameTV, movieRatingTV, genreTV;
    }
}
