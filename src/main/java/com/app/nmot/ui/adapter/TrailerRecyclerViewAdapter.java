/*
 * Binds a mixed list to trailer thumbnails, banner ad rows and an empty-message row, where each
 * entry is either a Trailer or the string "AD" or "EmptyText". getItemViewType inspects the entry,
 * onCreateViewHolder inflates the layout for that type, and onBindViewHolder casts the holder and
 * entry back by the same type. Tapping a thumbnail opens the trailer in the YouTube app if one can
 * handle it, otherwise through a web intent, and shows a toast if neither can start. Each tap is
 * then logged as an analytics event that carries the name given to the constructor.
 */
package com.app.nmot.ui.adapter;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.app.nmot.R;
import com.app.nmot.data.model.Trailer;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.List;

/**
 * {@link RecyclerView.Adapter} that shows trailers, ad rows and an empty-text row.
 */
public class TrailerRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type codes returned by getItemViewType; both switches branch on them, so they must stay
     * distinct.
     */
    public final int VIEW_TYPE_CATEGORY = 0, VIEW_TYPE_AD = 1, VIEW_TYPE_EMPTY = 2;
    private List<Object> mValues;
    private Context context;
    /**
     * Sent as the Trailer_Name attribute of each click event; every row sends this same value
     * rather than anything from its own trailer.
     */
    private String name;

    public TrailerRecyclerViewAdapter(Context context, List<Object> items, String name) {
        mValues = items;
        this.context = context;
        this.name = name;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case VIEW_TYPE_CATEGORY:
                View trailerView = inflater.inflate(R.layout.trailer_rv_item, parent, false);
                viewHolder = new TrailerViewHolder(trailerView);
                break;

            case VIEW_TYPE_AD:
                View adView = inflater.inflate(R.layout.adview_layout, parent, false);
                viewHolder = new AdViewHolder(adView);
                break;

            case VIEW_TYPE_EMPTY:
                View emptyView = inflater.inflate(R.layout.empty_layout, parent, false);
                viewHolder = new EmptyViewHolder(emptyView);
                break;
        }


        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // The holder's type is the code RecyclerView recorded when it created the holder, so each
        // cast below matches the layout that was inflated.
        switch (holder.getItemViewType()) {
            case VIEW_TYPE_CATEGORY:
                final TrailerViewHolder tvHolder = (TrailerViewHolder) holder;
                final Trailer trailer = (Trailer) mValues.get(position);
                // The trailer key replaces the ## marker in the thumbnail address template; when
                // there is no key the address stays empty.
                String imgUrl = "";
                if (trailer.getKey() != null) {
                    imgUrl = "http://img.youtube.com/vi/##/maxresdefault.jpg";
                    imgUrl = imgUrl.replace("##", trailer.getKey());
                }

                Glide.with(context).load(imgUrl).asBitmap()
                        .placeholder(R.color.gray)
                        .diskCacheStrategy(DiskCacheStrategy.ALL).centerCrop()
                        .into(tvHolder.trailerIV);

                // A new listener is set on each bind, so a recycled holder opens the trailer it is
                // currently showing and not the one it showed before.
                tvHolder.trailerIV.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent youtubeIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:" + trailer.getKey()));
                        // resolveActivity reports whether any app handles the vnd.youtube scheme;
                        // if none does, a web watch link is tried, and an
                        // ActivityNotFoundException there means nothing can open it.
                        if (youtubeIntent.resolveActivity(context.getPackageManager()) != null) {

                            context.startActivity(youtubeIntent);
                        } else {
                            try {
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.youtube.com/watch?v=" + trailer.getKey()));
                                context.startActivity(intent);
                            } catch (ActivityNotFoundException e) {
                                Toast.makeText(context, "Youtube not available", Toast.LENGTH_SHORT).show();
                            }
                        }
                        // Logged after every tap, including taps where neither intent could be
                        // started.
                        sendAnalytics(name);
                    }
                });
                break;

            case VIEW_TYPE_AD:
                final AdViewHolder adHolder = (AdViewHolder) holder;

                // A fresh request is built on every bind, so a row scrolled back into view loads a
                // new ad.
                AdRequest adRequest = new AdRequest.Builder()
                        .build();
                adHolder.adView.loadAd(adRequest);

                // Once the ad has loaded, the spinner in the same row is hidden; if loading never
                // finishes, the spinner stays visible.
                adHolder.adView.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        adHolder.progressView.setVisibility(View.GONE);
                    }
                });
                break;

            case VIEW_TYPE_EMPTY:
                // The empty row shows its layout as inflated and needs no binding.
                break;
        }


    }

    @Override
    public int getItemViewType(int position) {

        // Trailers are recognised by class, and other entries are compared with equals against the
        // "AD" and "EmptyText" markers, so the list must use exactly these strings.
        if (mValues.get(position) instanceof Trailer) {
            return VIEW_TYPE_CATEGORY;
        } else if (mValues.get(position).equals("AD")) {
            return VIEW_TYPE_AD;
        } else if (mValues.get(position).equals("EmptyText")) {
            return VIEW_TYPE_EMPTY;
        }
        return -1;
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    /**
     * Track click events
     */
    private void sendAnalytics(String name) {
        // Logs an Answers custom event named EVENT_MOVIE_TRAILER_CLICK with the given name as its
        // Trailer_Name attribute.
        Answers.getInstance().logCustom(new CustomEvent("EVENT_MOVIE_TRAILER_CLICK")
                .putCustomAttribute("Trailer_Name", name));
    }

    /**
     * Holds the thumbnail view that onBindViewHolder loads the image into and attaches the click
     * handler to.
     */
    public class TrailerViewHolder extends RecyclerView.ViewHolder{
        public final ImageView trailerIV;
        public Trailer mItem;

        public TrailerViewHolder(View view) {
            super(view);
            trailerIV = (ImageView) view.findViewById(R.id.youtubeIV);
        }
    }

    /**
     * Keeps the banner and its progress spinner together so the ad listener can hide the spinner
     * of the same row.
     */
    public class AdViewHolder extends RecyclerView.ViewHolder{
        private AdView adView;
        private ContentLoadingProgressBar progressView;

        public AdViewHolder(View v) {
            super(v);
            adView = (AdView) v.findViewById(R.id.adView);
            progressView = (ContentLoadingProgressBar) v.findViewById(R.id.progressBar);
        }

        public AdView getAdView() {
            return adView;
        }

        public void setAdView(AdView adView) {
            this.adView = adView;
        }

        public ContentLoadingProgressBar getProgressView() {
            return progressView;
        }

        public void setProgressView(ContentLoadingProgressBar progressView) {
            this.progressView = progressView;
        }
    }

    /**
     * Holds the empty row's text view, which onBindViewHolder never changes, so the layout's own
     * text is shown.
     */
    public class EmptyViewHolder extends RecyclerView.ViewHolder{
        public final TextView emptyText;
        public EmptyViewHolder(View view) {
            super(view);
            emptyText = (TextView) view.findViewById(R.id.emptyText);
        }
    }
}
