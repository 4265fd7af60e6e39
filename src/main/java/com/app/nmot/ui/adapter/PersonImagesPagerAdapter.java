/*
 * Gives a ViewPager one page per TaggedImage. Each page is a new center-cropped ImageView that
 * Glide fills from the image's file path at w780 size, showing a placeholder color first. The view
 * is added to the container and returned as the page key, and destroying the page removes that
 * same view.
 */
package com.app.nmot.ui.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.app.nmot.R;
import com.app.nmot.data.model.TaggedImage;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

/**
 * One page per tagged image of a person.
 */
public class PersonImagesPagerAdapter extends PagerAdapter {

    private final Context mContext;
    private final TaggedImage[] images;

    public PersonImagesPagerAdapter(Context context, TaggedImage[] images) {
        this.mContext = context;
        this.images = images;
    }

    @Override
    public int getCount() {
        return images.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page key is the ImageView itself, so an identity comparison is enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(mContext);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

        Glide.with(mContext).load("http://image.tmdb.org/t/p/w780" + images[position].getFile_path())
                .placeholder(R.color.photo_placeholder)
                .diskCacheStrategy(DiskCacheStrategy.ALL).centerCrop()
                .into(imageView);

        // The pager expects instantiateItem to add the view itself; a view that is returned but
        // never added would leave the page blank.
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
