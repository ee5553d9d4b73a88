/*
 * Static helpers that load images into views with Glide. String addresses first pass through
 * getRealUrl, which adds a fixed server prefix to relative paths. Before loading, each helper
 * checks through checkContextValid that the context leads to an Activity that is neither finishing
 * nor destroyed, and returns silently otherwise. The background loaders use an anonymous target
 * that sets the View background and shows a default resource while loading and on failure. The
 * ImageView loaders add transformations such as blur, circle or rounded crop before into.
 */
package com.torrono.mobile.zjt.util;

import static com.bumptech.glide.request.target.Target.SIZE_ORIGINAL;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import java.io.File;

import jp.wasabeef.glide.transformations.BlurTransformation;

import me.jessyan.autosize.utils.AutoSizeUtils;

/**
 * glide图片加载工具类
 */
public class GlideUtil {
    /**
     * Base location added in front of relative image paths. getRealUrl reads it on every call, and
     * nothing in this class writes it.
     */
    private static String prefix = "https://static-assets.example/zjt/";

    /**
     * Null or empty input gives an empty string. A path that isFullPath accepts is returned
     * unchanged, and anything else gets the prefix, so avatar/1.png becomes the prefix followed by
     * avatar/1.png.
     */
    public static String getRealUrl(String imageUrl) {
        if (TextUtils.isEmpty(imageUrl)) {
            return "";
        }
        if (!isFullPath(imageUrl)) {
            imageUrl = prefix + imageUrl;
        }
        return imageUrl;
    }

    /**
     * Treats a string as complete when it starts with /storage, /data or http, or contains cdn
     * anywhere; the http test also covers https. A relative name that happens to contain cdn is
     * therefore used without the prefix.
     */
    public static boolean isFullPath(String imageUrl) {
        return !TextUtils.isEmpty(imageUrl) &&
                (imageUrl.startsWith("/storage") || imageUrl.startsWith("http") || imageUrl.contains("cdn") || imageUrl.startsWith("/data"));
    }

    /**
     * 加载图片背景
     * @param imageUrl 图片地址
     * @param defaultImageRes 默认背景
     * @param targetView 目标View
     */
    public static void loadBackground(String imageUrl, @DrawableRes int defaultImageRes, View targetView) {
        // A null view returns before its context is read.
        if (targetView == null) {
            return;
        }

        Context context = targetView.getContext();
        loadBackground(context, imageUrl, defaultImageRes, targetView);
    }

    public static void loadBackground(Context context, String imageUrl, View targetView) {
        loadBackground(context, imageUrl, 0, targetView);
    }

    /**
     * An empty address sets defaultImageRes at once. With 0 this removes the background, because
     * setBackgroundResource clears it for id 0.
     */
    public static void loadBackground(Context context, String imageUrl, @DrawableRes int defaultImageRes, View targetView) {
        if (!checkContextValid(context)) {
            return;
        }
        if (TextUtils.isEmpty(imageUrl)) {
            targetView.setBackgroundResource(defaultImageRes);
            return;
        }
        // Caches the decoded result on disk rather than the source bytes. Delivery goes into an
        // anonymous target because a plain View has no image slot, and a SimpleTarget built
        // without sizes asks for the image at its original size.
        Glide.with(context)
                .load(getRealUrl(imageUrl))
                .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.RESOURCE))
                .into(new SimpleTarget<Drawable>() {
            @Override
            public void onResourceReady(@NonNull Drawable resource, Transition<? super Drawable> transition) {
                if (targetView != null) {
                    targetView.setBackground(resource);
                }
            }

            @Override
            public void onLoadStarted(@Nullable Drawable placeholder) {
                if (targetView != null && defaultImageRes != 0) {
                    targetView.setBackgroundResource(defaultImageRes);
                }
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                if (targetView != null && defaultImageRes != 0) {
                    targetView.setBackgroundResource(defaultImageRes);
                }
            }
        });
    }

    public static void loadBackgroundFromFile(Context context, String imageUrl, View targetView) {
        loadBackgroundFromFile(context, imageUrl, 0, targetView);
    }

    public static void loadBackgroundFromFile(Context context, String imageUrl, @DrawableRes int defaultImageRes, View targetView) {
        if (!checkContextValid(context)) {
            return;
        }
        if (TextUtils.isEmpty(imageUrl)) {
            targetView.setBackgroundResource(defaultImageRes);
            return;
        }
        // Treats imageUrl as a local file path directly, without getRealUrl, and keeps the default
        // disk caching.
        Glide.with(context)
                .load(new File(imageUrl))
                .into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(@NonNull Drawable resource, Transition<? super Drawable> transition) {
                        if (targetView != null) {
                            targetView.setBackground(resource);
                        }
                    }

                    @Override
                    public void onLoadStarted(@Nullable Drawable placeholder) {
                        if (targetView != null && defaultImageRes != 0) {
                            targetView.setBackgroundResource(defaultImageRes);
                        }
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        if (targetView != null && defaultImageRes != 0) {
                            targetView.setBackgroundResource(defaultImageRes);
                        }
                    }
                });
    }

    /**
     * 加载模糊图像
     * @param imageUrl 图片地址
     * @param targetView 目标ImageView
     */
    public static void loadBlur(String imageUrl, ImageView targetView) {
        if (targetView == null) {
            return;
        }
        if (!checkContextValid(targetView.getContext())) {
            return;
        }

        // The blur runs as a bitmap transformation after decoding, with the transformation's
        // default settings, and the ImageView's size decides the decode size.
        Glide.with(targetView.getContext())
                .load(getRealUrl(imageUrl))
                .transform(new BlurTransformation())
                .into(targetView);
    }

    /**
     * 直接加载图片
     * @param imageUrl 图片地址
     * @param targetView 目标ImageView
     */
    public static void load(String imageUrl, ImageView targetView) {
        if (targetView == null) {
            return;
        }
        if (!checkContextValid(targetView.getContext())) {
            return;
        }

        Glide.with(targetView.getContext())
                .load(getRealUrl(imageUrl))
                .into(targetView);
    }

    public static void loadRoundImage(String url, ImageView imageView, int radius) {
        if (imageView == null) {
            return;
        }
        if (!checkContextValid(imageView.getContext())) {
            return;
        }

        // radius is given in dp and converted to pixels for the current display; 8 on a display
        // with three pixels per dp gives 24. CenterCrop runs first, so the corners are rounded on
        // the cropped bitmap that fills the view.
        int roundedPx = AutoSizeUtils.dp2px(imageView.getContext(), radius);
        Glide.with(imageView.getContext())
                .load(GlideUtil.getRealUrl(url))
                .transform(new MultiTransformation<>(
                        new CenterCrop(),
                        new RoundedCorners(roundedPx)
                        )
                )
                .into(imageView);
    }

    /**
     * 直接加载Uri对应的图片
     * @param uri 图片对应的Uri
     * @param targetView 目标ImageView
     */
    public static void load(Uri uri, ImageView targetView) {
        if (targetView == null) {
            return;
        }
        if (!checkContextValid(targetView.getContext())) {
            return;
        }

        Glide.with(targetView.getContext())
                .load(uri)
                .into(targetView);
    }

    /**
     * 直接加载图片
     * @param imageUrl 图片地址
     * @param defaultImageRes 默认图片
     * @param targetView 目标ImageView
     */
    public static void load(String imageUrl, @DrawableRes int defaultImageRes, ImageView targetView) {
        if (targetView == null) {
            return;
        }
        if (!checkContextValid(targetView.getContext())) {
            return;
        }

        // The same resource serves as the placeholder during loading and as the error image on
        // failure.
        Glide.with(targetView.getContext())
                .load(getRealUrl(imageUrl))
                .placeholder(defaultImageRes)
                .error(defaultImageRes)
                .into(targetView);
    }

    public static void loadNoCache(Context context, String imageUrl, ImageView targetView) {
        if (!checkContextValid(context)) {
            return;
        }

        // Bypasses both the memory and disk caches, so every call fetches and decodes the source
        // again.
        Glide.with(context)
                .load(getRealUrl(imageUrl))
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(targetView);
    }

    public static void loadOriginalSize(Context context, String imageUrl, ImageView targetView) {
        if (!checkContextValid(context)) {
            return;
        }

        // SIZE_ORIGINAL on both sides keeps the source's pixel size instead of fitting the
        // ImageView, which uses more memory for large images.
        Glide.with(context)
                .load(getRealUrl(imageUrl))
                .override(SIZE_ORIGINAL, SIZE_ORIGINAL)
                .into(targetView);
    }

    /**
     * 以圆形加载图像
     * @param imageUrl 图片地址
     * @param targetView 目标ImageView
     */
    public static void loadCircle(Context context, String imageUrl, ImageView targetView) {
        if (!checkContextValid(context)) {
            return;
        }

        // CircleCrop crops the image to a centered square and masks it to a circle.
        Glide.with(context)
                .load(getRealUrl(imageUrl))
                .transform(new CircleCrop())
                .into(targetView);
    }


    public static void loadCircle(Context context, int resourceId, ImageView targetView) {
        if (!checkContextValid(context)) {
            return;
        }

        Glide.with(context)
                .load(resourceId)
                .transform(new CircleCrop())
                .into(targetView);
    }

    public static void loadCircle(Context context, Uri uri, ImageView targetView) {
        if (!checkContextValid(context)) {
            return;
        }

        Glide.with(context)
                .load(uri)
                .transform(new CircleCrop())
                .into(targetView);
    }

    /**
     * 指定默认图片并以圆形加载图像
     * @param imageUrl 图片地址
     * @param targetView 目标ImageView
     * @param defaultImageRes 默认图片
     */
    public static void loadCircle(Context context, String imageUrl, ImageView targetView, @DrawableRes int defaultImageRes) {
        if (!checkContextValid(context)) {
            return;
        }

        // Only an error image is set, so the view shows nothing of its own while loading. The
        // error image is not passed through CircleCrop.
        Glide.with(context)
                .load(getRealUrl(imageUrl))
                .error(defaultImageRes)
                .transform(new CircleCrop())
                .into(targetView);
    }

    /**
     * A context that does not lead to an Activity, such as the application context, fails the
     * check, so helpers given one load nothing.
     */
    private static boolean checkContextValid(Context context) {
        if (context == null) {
            return false;
        }
        Activity activity = getActivityFromContext(context);
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    /**
     * Returns the Activity itself, or the first Activity found by unwrapping base contexts. A
     * chain that ends in a context that is not a ContextWrapper gives null.
     */
    public static Activity getActivityFromContext(Context context) {
        if (context == null) {
            return null;
        }
        if (context instanceof Activity) {
            return (Activity) context;
        }

        // Walk up the ContextWrapper chain to find the hosting Activity.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity)context;
            }
            context = ((ContextWrapper)context).getBaseContext();
        }

        return null;
    }
}
