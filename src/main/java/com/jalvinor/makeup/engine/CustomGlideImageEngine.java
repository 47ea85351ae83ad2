/*
 * Loads images for the picture selector library through Glide, with one method for each kind of
 * slot: plain images, size-capped images, album covers and grid thumbnails. Every load and every
 * pause or resume first asks ActivityCompatHelper whether the context can take a request, and does
 * nothing if it cannot. The cover and grid option sets are built once and shared, while the
 * default set is rebuilt on each call. The single instance is reached through createGlideEngine.
 */
package com.jalvinor.makeup.engine;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.utils.ActivityCompatHelper;

/**
 * @Desc: 自定义Glide图片加载
 */
public class CustomGlideImageEngine implements ImageEngine {

    /**
     * Album covers are decoded as bitmaps at 180x180, cropped to fill, and then given 8-pixel
     * rounded corners, in that order.
     */
    private static final RequestOptions ALBUM_COVER_OPTIONS =
            new RequestOptions()
                    .override(180, 180)
                    .transform(new CenterCrop(), new RoundedCorners(8));

    /**
     * Grid cells request 200x200 and crop to the center, so each thumbnail comes out square.
     */
    private static final RequestOptions GRID_IMAGE_OPTIONS =
            new RequestOptions()
                    .override(200, 200)
                    .centerCrop();

    @Override
    public void loadImage(Context context, String url, ImageView imageView) {
        if (!ActivityCompatHelper.assertValidRequest(context)) {
            return;
        }
        Glide.with(context)
                .load(url)
                .apply(getDefaultOptions())
                .into(imageView);
    }

    /**
     * Caps the decode size at the caller's maxWidth by maxHeight and crops the image to fill that
     * box.
     */
    @Override
    public void loadImage(Context context, ImageView
            imageView, String url, int maxWidth, int maxHeight) {
        if (!ActivityCompatHelper.assertValidRequest(context)) {
            return;
        }
        Glide.with(context)
                .load(url)
                .apply(new RequestOptions().override(maxWidth, maxHeight).centerCrop())
                .into(imageView);
    }

    @Override
    public void loadAlbumCover(Context context, String url, ImageView
            imageView) {
        if (!ActivityCompatHelper.assertValidRequest(context)) {
            return;
        }
        Glide.with(context).asBitmap()
                .load(url)
                .apply(ALBUM_COVER_OPTIONS)
                .into(imageView);
    }

    @Override
    public void loadGridImage(Context context, String url, ImageView
            imageView) {
        if (!ActivityCompatHelper.assertValidRequest(context)) {
            return;
        }
        Glide.with(context).load(url).apply(GRID_IMAGE_OPTIONS).into(imageView);
    }

    @Override
    public void pauseRequests(Context context) {
        if (ActivityCompatHelper.assertValidRequest(context)) {
            Glide.with(context).pauseRequests();
        }
    }

    @Override
    public void resumeRequests(Context context) {
        if (ActivityCompatHelper.assertValidRequest(context)) {
            Glide.with(context).resumeRequests();
        }
    }

    private RequestOptions getDefaultOptions() {
        return new RequestOptions()
                .dontAnimate()
                .encodeQuality(85);
    }

    /**
     * Glide forbids clearing the disk cache on the main thread, so that runs on a new thread. The
     * memory clear stays on the calling thread, which Glide expects to be the main one.
     */
    public void clearCache(Context context) {
        if (ActivityCompatHelper.assertValidRequest(context)) {
            new Thread(() -> Glide.get(context).clearDiskCache()).start();
            Glide.get(context).clearMemory();
        }
    }
    private CustomGlideImageEngine() {
    }
    /**
     * 创建 GlideEngine (单例)
     */
    public static CustomGlideImageEngine createGlideEngine() {
        return InstanceHolder.instance;
    }

    /**
     * The holder class is loaded only on the first createGlideEngine call, so the instance is
     * built lazily and class loading makes that thread-safe.
     */
    private static final class InstanceHolder {
        static final CustomGlideImageEngine instance = new CustomGlideImageEngine();
    }
}
