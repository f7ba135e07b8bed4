/*
 * Receives each stage of ImageLoaderHelper.load: start with a placeholder, result, failure with an
 * error drawable, and clear.
 */
package com.gj.basemodule.image;

import android.graphics.drawable.Drawable;

/**
 * 图片加载回调（ImageLoaderHelper.load）
 */
public interface ImageLoadListener {

    void onLoaded(Drawable drawable);

    void onFailed(Exception e, Drawable drawable);

    void onPrepare(Drawable drawable);

    void onCleared(Drawable drawable);
}
