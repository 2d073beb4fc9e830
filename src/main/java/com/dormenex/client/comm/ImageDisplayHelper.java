/*
 * Shows remote images in ImageViews through the Universal Image Loader singleton, and also loads
 * bitmaps synchronously. Each display call, and each load with a non-empty URL, first runs
 * initImageLoader. That method configures the shared loader once. The call then builds fresh
 * DisplayImageOptions from its arguments: one placeholder for loading, empty URI and failure,
 * ARGB_8888 decoding, power-of-2 downsampling, and either a fade-in or a rounded-corner displayer.
 * Load failures reach defaultListener, which reports them to MonitorHelper, and a caller's
 * listener is chained after it. Exceptions thrown while setting up a call are logged, not
 * rethrown. The cache helpers act on the same shared loader.
 */
package com.dormenex.client.comm;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.dormenex.log.Logger;
import com.dormenex.client.util.CommonUtils;
import com.dormenex.client.util.MonitorHelper;
import com.elderio.ui.R;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.deque.LIFOLinkedBlockingDeque;
import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.utils.L;

import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ImageDisplayHelper {
    /**
     * Set only after the loader's init succeeds, so a failed setup is tried again on the next
     * call.
     */
    private static boolean initialized = false;
    /**
     * Shared by every display call; of its four callbacks only onLoadingFailed does anything.
     */
    private static ImageLoadingListener defaultListener = new ImageLoadingListener() {
        @Override
        public void onLoadingStarted(String s, View view) {

        }

        @Override
        public void onLoadingCancelled(String s, View view) {

        }

        @Override
        public void onLoadingFailed(String imageUrl, View view, FailReason failReason) {
           // A failure without a reason is not reported. With one, the URL and the formatted cause
           // go to MonitorHelper with a null first argument.
           if(failReason != null){
               MonitorHelper.reportHttpError(null, imageUrl, Logger.format(failReason.getCause()));
           }
        }

        @Override
        public void onLoadingComplete(String s, View view, Bitmap bitmap) {

        }
    };
    /**
     * Fade-in on, with memory and disk caching on.
     */
    public static void displayImage(ImageView display, String imageUrl, int defaultImageResourceId) {
        displayImage(display, imageUrl, defaultImageResourceId, true, true);
    }

    public static void displayImage(ImageView display, String imageUrl, int defaultImageResourceId,
                                    boolean animate, boolean fallbackImage) {
        // A null URL becomes an empty string, which the loader treats as an empty URI and answers
        // with the empty-URI placeholder.
        if (imageUrl == null) {
            imageUrl = "";
        }
        displayImageOptions(display, imageUrl, defaultImageResourceId, animate, fallbackImage);
    }

    /**
     * fallbackImage switches memory and disk caching on or off together. Placeholders come only
     * from defaultImageResourceId.
     */
    public static void displayImageOptions(ImageView display, String imageUrl, int defaultImageResourceId,
                                           boolean animate, boolean fallbackImage) {
        try{
            initImageLoader(AppContext.getContext());

            DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder().cacheInMemory(fallbackImage).cacheOnDisk(fallbackImage).considerExifParams(false);
            // An id above 0 is used for all three placeholder states. An id of 0 or below falls
            // through to the empty drawable below.
            if (defaultImageResourceId > 0) {
                builder.showImageOnLoading(defaultImageResourceId);
                builder.showImageForEmptyUri(defaultImageResourceId);
                builder.showImageOnFail(defaultImageResourceId);
            } else {
                // A BitmapDrawable with no bitmap draws nothing. The view is therefore blanked,
                // rather than keeping an earlier image, while loading and after an empty URI or a
                // failure.
                Drawable background = new BitmapDrawable();
                builder.showImageOnLoading(background);
                builder.showImageForEmptyUri(background);
                builder.showImageOnFail(background);
            }
            builder.bitmapConfig(Bitmap.Config.ARGB_8888);
            // Decodes downsampled by a power of 2 toward the target view's size, which keeps large
            // sources from being decoded at full size.
            builder.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2);
            // Fades in over 250 ms only when animate is true and only for images fetched from the
            // network. Images from the disk or memory cache appear without fading.
            builder.displayer(new FadeInBitmapDisplayer(250, animate, false, false));

            ImageLoader loader = ImageLoader.getInstance();
            // Set on every call; it switches the shared loader to its slow-network downloader for
            // this and later requests.
            loader.handleSlowNetwork(true);
            loader.displayImage(imageUrl, display, builder.build(), defaultListener);
        } catch (Exception ex){
            Logger.logException(ex);
        }
    }

    /**
     * Id 0 selects the empty-drawable placeholder, with fade and caching on.
     */
    public static void displayImage(ImageView display, String imageUrl,
                                    final ImageLoadingListener listener) {
        if (imageUrl == null) {
            imageUrl = "";
        }
        displayImage(display, imageUrl, 0, true, true, listener);
    }

    /**
     * Builds the same options as the resource-id displayImageOptions above and adds the caller's
     * listener.
     */
    public static void displayImage(ImageView display, String imageUrl, int defaultImageResourceId,
                                    boolean animate, boolean fallbackImage,
                                    final ImageLoadingListener listener) {
        try{
            // initImageLoader runs on every call but does its work only the first time it
            // succeeds.
            initImageLoader(AppContext.getContext());
            DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder().cacheInMemory(fallbackImage).cacheOnDisk(fallbackImage).considerExifParams(false);
            if (defaultImageResourceId > 0) {
                builder.showImageOnLoading(defaultImageResourceId);
                builder.showImageForEmptyUri(defaultImageResourceId);
                builder.showImageOnFail(defaultImageResourceId);
            } else {
                Drawable background = new BitmapDrawable();
                builder.showImageOnLoading(background);
                builder.showImageForEmptyUri(background);
                builder.showImageOnFail(background);
            }
            builder.bitmapConfig(Bitmap.Config.ARGB_8888);
            builder.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2);
            builder.displayer(new FadeInBitmapDisplayer(250, animate, false, false));

            ImageLoader loader = ImageLoader.getInstance();
            loader.handleSlowNetwork(true);
            // Each callback calls defaultListener first, so failures are still reported when the
            // caller supplies its own listener. A null listener is skipped.
            loader.displayImage(imageUrl, display, builder.build(), new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String s, View view) {
                    defaultListener.onLoadingStarted(s, view);
                    if(listener != null) {
                        listener.onLoadingStarted(s, view);
                    }
                }

                @Override
                public void onLoadingCancelled(String s, View view) {
                    defaultListener.onLoadingCancelled(s, view);
                    if(listener != null) {
                        listener.onLoadingCancelled(s, view);
                    }
                }

                @Override
                public void onLoadingFailed(String imageUrl, View view, FailReason failReason) {
                    defaultListener.onLoadingFailed(imageUrl, view, failReason);
                    if(listener != null) {
                        listener.onLoadingFailed(imageUrl, view, failReason);
                    }
                }

                @Override
                public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                    defaultListener.onLoadingComplete(s, view, bitmap);
                    if(listener != null) {
                        listener.onLoadingComplete(s, view, bitmap);
                    }
                }
            });
        } catch (Exception ex){
            Logger.logException(ex);
        }
    }

    /**
     * Fade as chosen, caching on, and no extra listener.
     */
    public static void displayImage(ImageView display, String imageUrl, Drawable placeHolderDrawable, boolean animate){
        displayImage(display, imageUrl, placeHolderDrawable, animate, true, null);
    }

    public static void displayImage(ImageView display, String imageUrl, Drawable placeHolderDrawable, boolean animate,
                                    final ImageLoadingListener listener) {
        displayImage(display, imageUrl, placeHolderDrawable, animate, true, listener);
    }

    public static void displayImage(ImageView display, String imageUrl, Drawable placeHolderDrawable,
                                    boolean animate, boolean fallbackImage,
                                    final ImageLoadingListener listener) {
        if (imageUrl == null) {
            imageUrl = "";
        }
        displayImageOptions(display, imageUrl, placeHolderDrawable, animate, fallbackImage, listener);
    }

    /**
     * Unlike the resource-id versions, the given drawable is used as passed for all three states,
     * with no switch to an empty drawable.
     */
    public static void displayImageOptions(ImageView display, String imageUrl, Drawable placeHolderDrawable,
                                           boolean animate, boolean fallbackImage,
                                           final ImageLoadingListener listener) {
        try {
            initImageLoader(AppContext.getContext());

            DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder().cacheInMemory(fallbackImage).cacheOnDisk(fallbackImage).considerExifParams(false);
            builder.showImageOnLoading(placeHolderDrawable);
            builder.showImageForEmptyUri(placeHolderDrawable);
            builder.showImageOnFail(placeHolderDrawable);
            builder.bitmapConfig(Bitmap.Config.ARGB_8888);
            builder.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2);
            builder.displayer(new FadeInBitmapDisplayer(250, animate, false, false));

            ImageLoader loader = ImageLoader.getInstance();
            loader.handleSlowNetwork(true);
            // Chains defaultListener before the caller's listener, in the same order as the
            // resource-id version.
            loader.displayImage(imageUrl, display, builder.build(), new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String s, View view) {
                    defaultListener.onLoadingStarted(s, view);
                    if (listener != null) {
                        listener.onLoadingStarted(s, view);
                    }
                }

                @Override
                public void onLoadingCancelled(String s, View view) {
                    defaultListener.onLoadingCancelled(s, view);
                    if (listener != null) {
                        listener.onLoadingCancelled(s, view);
                    }
                }

                @Override
                public void onLoadingFailed(String imageUrl, View view, FailReason failReason) {
                    defaultListener.onLoadingFailed(imageUrl, view, failReason);
                    if (listener != null) {
                        listener.onLoadingFailed(imageUrl, view, failReason);
                    }
                }

                @Override
                public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                    defaultListener.onLoadingComplete(s, view, bitmap);
                    if (listener != null) {
                        listener.onLoadingComplete(s, view, bitmap);
                    }
                }
            });
        } catch (Exception ex) {
            Logger.logException(ex);
        }
    }

    /**
     * Draws the image with rounded corners of imageRadius pixels, with caching on.
     */
    public static void displayImage(ImageView display, String imageUrl, int defaultImageResourceId, int imageRadius) {
        displayImage(display, imageUrl, defaultImageResourceId, imageRadius, true, true);
    }

    public static void displayImage(ImageView display, String imageUrl, int defaultImageResourceId, int imageRadius,
                                    boolean animate, boolean fallbackImage) {
        if (imageUrl == null) {
            imageUrl = "";
        }
        displayImageOptions(display, imageUrl, defaultImageResourceId, imageRadius, animate, fallbackImage);
    }

    /**
     * Uses the same placeholders and decoding settings as the fade version but draws through
     * RoundedBitmapDisplayer.
     */
    public static void displayImageOptions(ImageView display, String imageUrl, int defaultImageResourceId, int imageRadius,
                                           boolean animate, boolean fallbackImage) {
        try{
            initImageLoader(AppContext.getContext());

            DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder().cacheInMemory(fallbackImage).cacheOnDisk(fallbackImage).considerExifParams(false);
            if (defaultImageResourceId > 0) {
                builder.showImageOnLoading(defaultImageResourceId);
                builder.showImageForEmptyUri(defaultImageResourceId);
                builder.showImageOnFail(defaultImageResourceId);
            } else {
                Drawable background = new BitmapDrawable();
                builder.showImageOnLoading(background);
                builder.showImageForEmptyUri(background);
                builder.showImageOnFail(background);
            }
            builder.bitmapConfig(Bitmap.Config.ARGB_8888);
            builder.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2);
            // The radius is in pixels, and 0 leaves square corners.
            builder.displayer(new RoundedBitmapDisplayer(imageRadius));

            ImageLoader loader = ImageLoader.getInstance();
            loader.handleSlowNetwork(true);
            // Failures are reported through defaultListener only; this path takes no caller
            // listener.
            loader.displayImage(imageUrl, display, builder.build(), defaultListener);
        } catch (Exception ex){
            Logger.logException(ex);
        }
    }

    /**
     * Same handling as the rounded displayImage. displayImageNoFade routes through here.
     */
    public static void displayImageSafe(ImageView display, String imageUrl, int defaultImageResourceId,
                                        int imageRadius, boolean animate, boolean fallbackImage) {
        if (imageUrl == null) {
            imageUrl = "";
        }
        displayImageCore(display, imageUrl, defaultImageResourceId, imageRadius, animate, fallbackImage);
    }

    /**
     * Builds rounded-corner options and starts the load the same way as the rounded
     * displayImageOptions.
     */
    public static void displayImageCore(ImageView display, String imageUrl, int defaultImageResourceId,
                                        int imageRadius, boolean animate, boolean fallbackImage) {
        try{
            initImageLoader(AppContext.getContext());

            DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder().cacheInMemory(fallbackImage).cacheOnDisk(fallbackImage).considerExifParams(false);
            if (defaultImageResourceId > 0) {
                builder.showImageOnLoading(defaultImageResourceId);
                builder.showImageForEmptyUri(defaultImageResourceId);
                builder.showImageOnFail(defaultImageResourceId);
            } else {
                Drawable background = new BitmapDrawable();
                builder.showImageOnLoading(background);
                builder.showImageForEmptyUri(background);
                builder.showImageOnFail(background);
            }
            builder.bitmapConfig(Bitmap.Config.ARGB_8888);
            builder.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2);
            builder.displayer(new RoundedBitmapDisplayer(imageRadius));

            ImageLoader loader = ImageLoader.getInstance();
            loader.handleSlowNetwork(true);
            loader.displayImage(imageUrl, display, builder.build(), defaultListener);
        } catch (Exception ex){
            Logger.logException(ex);
        }
    }

    /**
     * Default icon as placeholder, radius 0, no fade, and memory and disk caching both off.
     */
    public static void displayImageWithDefaults(ImageView display, String imageUrl) {
        displayImageNoFade(display, imageUrl, R.drawable.icon_default, 0);
    }

    /**
     * Passes false for both animate and fallbackImage, so nothing shown through here is cached.
     */
    public static void displayImageNoFade(ImageView display, String imageUrl, int drawableId, int imageRadius) {
        displayImageSafe(display, imageUrl, drawableId, imageRadius, false, false);
    }

    /**
     * Default icon as placeholder, with fade and caching on.
     */
    public static void displayImageWithDefaultIcon(ImageView display, String imageUrl) {
        displayImage(display, imageUrl, R.drawable.icon_default);
    }

    /**
     * Id 0 selects the empty-drawable placeholder.
     */
    public static void displayImageNoPlaceholder(ImageView display, String imageUrl) {
        displayImage(display, imageUrl, 0);
    }

    /**
     * Blocks the calling thread until the bitmap is decoded, so it belongs off the main thread.
     * Returns null for an empty URL, a failed load or any exception.
     */
    public static Bitmap loadBitmap(String imageUrl, int imageWidth, int imageHeight, boolean fallbackImage) {
        Bitmap result = null;
        try{
            // Returns before initImageLoader, so an empty URL never sets up the loader.
            if (TextUtils.isEmpty(imageUrl)) return null;
            initImageLoader(AppContext.getContext());

            DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder().cacheInMemory(fallbackImage).cacheOnDisk(fallbackImage).considerExifParams(false);
            builder.bitmapConfig(Bitmap.Config.ARGB_8888);

            ImageLoader loader = ImageLoader.getInstance();
            loader.handleSlowNetwork(true);
            ImageSize targetSize = null;
            // Both sides must be positive. Otherwise targetSize stays null and the loader uses its
            // own configured maximum size.
            if (imageWidth > 0 && imageHeight > 0) {
                targetSize = new ImageSize(imageWidth, imageHeight);
            }
            result = loader.loadImageSync(imageUrl, targetSize, builder.build());
        } catch (Exception ex){
            Logger.logException(ex);
        }
        return result;
    }
    /**
     * Synchronous, with caching off.
     */
    public static Bitmap loadBitmap(String imageUrl) {
        return loadBitmap(imageUrl, 0, 0, false);
    }

    /**
     * Also synchronous, but with memory and disk caching on.
     */
    public static Bitmap loadBitmapSync(String imageUrl) {
        return loadBitmap(imageUrl, 0, 0, true);
    }

    /**
     * Clears memory first, then disk. If the loader has never been initialized these calls throw,
     * and the exception is only logged.
     */
    public static void clearImageCache() {
        try{
            ImageLoader loader = ImageLoader.getInstance();
            loader.clearMemoryCache();
            loader.clearDiskCache();
        }catch (Exception ex){
            Logger.logException(ex);
        }
    }

    /**
     * Has no catch of its own; its caller wraps it.
     */
    private static void clearMemoryCache() {
        ImageLoader loader = ImageLoader.getInstance();
        loader.clearMemoryCache();
    }

    /**
     * Totals the loader's disk-cache directory with CommonUtils.getFolderSize. Returns 0 when
     * there is no disk cache or anything throws.
     */
    public static long getDiskCacheSize() {
        long size = 0;
        try {
            ImageLoader loader = ImageLoader.getInstance();
            DiskCache cache = loader.getDiskCache();
            if (cache != null) {
                size = CommonUtils.getFolderSize(cache.getDirectory());
            }
        } catch (Exception ex) {
            Logger.logException(ex);
        }
        return size;
    }

    /**
     * Synchronized so that concurrent first calls configure the singleton only once; later calls
     * return at the flag.
     */
    public static synchronized void initImageLoader(Context context) {
        if (initialized) return;
        try
        {
            // Turns off the library's own logging.
            L.writeDebugLogs(false);
            L.writeLogs(false);
            // The executor runs up to the loader's default pool size of threads at once. Idle
            // threads end after 60 seconds. The LIFO deque hands out the most recently queued
            // task first.
            ThreadPoolExecutor taskExecutor = new ThreadPoolExecutor(
                    ImageLoaderConfiguration.Builder.DEFAULT_THREAD_POOL_SIZE, Integer.MAX_VALUE, 60L, TimeUnit.SECONDS,
                    new LIFOLinkedBlockingDeque());
            // With an unbounded queue the pool never grows past its core threads. Without this
            // call, those threads would never end.
            taskExecutor.allowCoreThreadTimeOut(true);
            // A second pool of the same shape serves images already in cache, so they do not wait
            // behind network downloads.
            ThreadPoolExecutor taskExecutorForCachedImages = new ThreadPoolExecutor(
                    ImageLoaderConfiguration.Builder.DEFAULT_THREAD_POOL_SIZE, Integer.MAX_VALUE, 60L, TimeUnit.SECONDS,
                    new LIFOLinkedBlockingDeque());
            taskExecutorForCachedImages.allowCoreThreadTimeOut(true);

            // Caps bitmaps decoded for the memory cache at 600x600 px, and the disk cache at 500
            // MB (524,288,000 bytes) or 5000 files.
            ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                    .memoryCacheExtraOptions(600, 600)
                    .taskExecutor(taskExecutor)
                    .taskExecutorForCachedImages(taskExecutorForCachedImages)
                    .diskCacheSize(500 * 1024 * 1024).diskCacheFileCount(5000)
                    .build();
            ImageLoader.getInstance().init(config);
            // Reached only if init did not throw.
            initialized = true;
        }catch (Exception ex){
            Logger.logException(ex);
        }
    }

    /**
     * Like clearImageCache, but clears disk before memory.
     */
    public static void clearAllCaches() {
        try {
            ImageLoader loader = ImageLoader.getInstance();
            loader.clearDiskCache();
            clearMemoryCache();
        } catch (Exception ex) {
            Logger.logException(ex);
        }
    }

    /**
     * Subclasses must supply onLoadingComplete; the other three callbacks do nothing.
     */
    public static abstract class EmptyImageListener implements ImageLoadingListener {

        @Override
        public void onLoadingStarted(String imageUrl, View view) {

        }

        @Override
        public void onLoadingFailed(String imageUrl, View view, FailReason failReason) {

        }

        @Override
        public void onLoadingCancelled(String imageUrl, View view) {

        }

    }
}
