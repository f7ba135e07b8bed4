/*
 * Loads images with Glide through one shared instance. The loadImage overloads put a URL straight
 * into an ImageView, optionally with placeholder and error resources. load instead hands each
 * stage of the request to an ImageLoadListener through a CustomTarget.
 */
package com.gj.basemodule.image;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

/**
 * 图片加载（Glide）
 */
public class ImageLoaderHelper {

    private static final ImageLoaderHelper instance = new ImageLoaderHelper();

    public static ImageLoaderHelper getInstance() {
        return instance;
    }

    public void loadImage(Context context, ImageView imageView, String url) {
        // Glide.with(context) ties the request to that context's lifecycle.
        Glide.with(context).load(url).into(imageView);
    }

    public void loadImage(Context context, ImageView imageView, String url, int placeholderRes, int errorRes) {
        Glide.with(context).load(url).placeholder(placeholderRes).error(errorRes).into(imageView);
    }

    public void loadImageWithPlaceholder(Context context, ImageView imageView, String url, int placeholderRes, int errorRes) {
        // Behaves exactly like the five-argument loadImage.
        loadImage(context, imageView, url, placeholderRes, errorRes);
    }

    /** 只加载图片，结果交给 listener */
    public void load(Context context, String url, ImageLoadListener listener) {
        // No size is given to CustomTarget, so Glide loads the original size.
        Glide.with(context).load(url).into(new CustomTarget<Drawable>() {
            @Override
            public void onLoadStarted(@Nullable Drawable placeholder) {
                listener.onPrepare(placeholder);
            }

            @Override
            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                listener.onLoaded(resource);
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                // Glide passes no cause here, so the exception is built around the failing
                // address.
                listener.onFailed(new Exception("image load failed: " + url), errorDrawable);
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
                // Glide clears the target when its lifecycle ends, and the drawable handed over
                // before this must no longer be used.
                listener.onCleared(placeholder);
            }
        });
    }
}
