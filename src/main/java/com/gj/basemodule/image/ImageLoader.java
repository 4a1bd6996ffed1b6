/*
 * Eager singleton whose methods each start a new Glide request bound to the given context's
 * lifecycle. They differ only in the transform or the drawables applied before into().
 */
package com.gj.basemodule.image;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * Loads pictures from addresses into image views (Glide).
 */
public final class ImageLoader {

    private static final ImageLoader instance = new ImageLoader();

    private ImageLoader() {
    }

    public static ImageLoader getInstance() {
        return instance;
    }

    public void loadImage(Context context, ImageView view, String url) {
        Glide.with(context).load(url).into(view);
    }

    /** Shows placeholderRes while loading and errorRes when the load fails. */
    public void loadImage(Context context, ImageView view, String url, int placeholderRes, int errorRes) {
        // placeholderRes and errorRes are drawable resource ids.
        Glide.with(context).load(url).placeholder(placeholderRes).error(errorRes).into(view);
    }

    /** Round avatar. */
    public void loadAvatar(Context context, ImageView view, String url) {
        // circleCrop scales the picture to fill the view and then cuts it to a circle, so a
        // picture that is not square loses its edges.
        Glide.with(context).load(url).circleCrop().into(view);
    }

    /** Fills the whole view, cropping what does not fit. */
    public void loadBackgroundImage(Context context, ImageView view, String url) {
        Glide.with(context).load(url).centerCrop().into(view);
    }
}
