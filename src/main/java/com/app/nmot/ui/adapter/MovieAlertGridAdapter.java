/*
 * Binds each reminder Result to a recycled grid cell. The holder pattern caches the cell's views
 * when the cell is first inflated. Every call then refills the title, rating, genre, availability
 * mark and poster. List access and selection come from the parent adapter, so this class only
 * changes how one cell looks: a selected position dims its poster to half opacity. Posters load
 * through Glide with full disk caching, from either a stored full URL or a path joined to the
 * image host.
 */
package com.app.nmot.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.nmot.R;
import com.app.nmot.data.model.Result;
import com.app.nmot.util.Utils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.List;

/**
 * Reminders grid. Selection, getItem and remove come from {@link PopularMovieGridAdapter}; the
 * cell adds an "Available" mark for results set available.
 */
public class MovieAlertGridAdapter extends PopularMovieGridAdapter {

    private final Context mContext;

    public MovieAlertGridAdapter(Context context, List<Result> movies) {
        super(context, movies);
        this.mContext = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // A null convertView means there is no cell to reuse, so one is inflated and its views are
        // kept in the tag. Later binds read that tag instead of repeating findViewById.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.movie_alert_grid_item, parent, false);
            holder = new ViewHolder();
            holder.movieIV = (ImageView) convertView.findViewById(R.id.movieIV);
            holder.movieNameTV = (TextView) convertView.findViewById(R.id.movieNameTV);
            holder.movieRatingTV = (TextView) convertView.findViewById(R.id.movieRatingTV);
            holder.genreTV = (TextView) convertView.findViewById(R.id.genreTV);
            holder.availableTV = (TextView) convertView.findViewById(R.id.availableTV);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Result movie = (Result) getItem(position);
        holder.movieNameTV.setText(movie.getTitle());
        // The rating shows as the vote average followed by "/10", so 7.4 becomes "7.4/10".
        holder.movieRatingTV.setText(movie.getVoteAverage() + "/10");
        holder.genreTV.setText(movie.getGenre());
        // GONE rather than INVISIBLE, so the mark takes no space when the result is not available.
        holder.availableTV.setVisibility(movie.isAvailable() ? View.VISIBLE : View.GONE);
        // Set on every bind because convert views are recycled.
        holder.movieIV.setAlpha(getSelectedIds().get(position) ? 0.5f : 1f);

        // Reminders saved from a post keep a full poster URL; others keep a TMDB path.
        String imageURI = movie.getPosterPath() != null ? movie.getPosterPath() : "";
        // Any value already containing "http" is used as it is; a path such as "/abc.jpg" is
        // appended to the w342 host prefix.
        if (!imageURI.contains("http")) {
            imageURI = "http://image.tmdb.org/t/p/w342" + imageURI;
        }

        Glide.with(mContext).load(imageURI)
                .diskCacheStrategy(DiskCacheStrategy.ALL).crossFade()
                .into(holder.movieIV);

        return convertView;
    }

    static class ViewHolder {
        ImageView movieIV;
        TextView movieNameTV, movieRatingTV, genreTV, availableTV;
    }
}
