package com.galdatec.merchants.center.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 异步加载网络图片（首页广告条用）。
 * Pictures are downloaded on a small thread pool and set on the main thread. Decoded bitmaps are
 * kept in a memory cache shared by all instances. When a view is given a new URL before the old
 * one has loaded, the old picture is dropped.
 */
public class ImageLoader {
    private static final int CONNECT_TIMEOUT = 10 * 1000;
    private static final int READ_TIMEOUT = 20 * 1000;
    /** 解码后图片的最长边 */
    private static final int MAX_SIDE = 1280;

    private static final LruCache<String, Bitmap> memoryCache =
            new LruCache<String, Bitmap>((int) Math.min(Runtime.getRuntime().maxMemory() / 8, 16 * 1024 * 1024)) {
                @Override
                protected int sizeOf(String key, Bitmap value) {
                    return value.getByteCount();
                }
            };
    private static final ExecutorService executorService = Executors.newFixedThreadPool(3);

    private final Map<ImageView, String> imageViews = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * @param useFileCache 不使用（调用方都传false）
     */
    public ImageLoader(Context context, boolean useFileCache) {
    }

    /**
     * Shows the cached picture at once, otherwise loads url in the background. A null or empty
     * url leaves the view as it is.
     */
    public void DisplayImage(final String url, final ImageView imageView) {
        if (imageView == null) {
            return;
        }
        imageViews.put(imageView, url == null ? "" : url);
        if (StringUtil.isEmpty(url)) {
            return;
        }
        Bitmap bitmap = memoryCache.get(url);
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
            return;
        }
        executorService.submit(new Runnable() {
            @Override
            public void run() {
                if (isReused(imageView, url)) {
                    return;
                }
                final Bitmap loaded = loadBitmap(url);
                if (loaded == null) {
                    return;
                }
                memoryCache.put(url, loaded);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!isReused(imageView, url)) {
                            imageView.setImageBitmap(loaded);
                        }
                    }
                });
            }
        });
    }

    private boolean isReused(ImageView imageView, String url) {
        String current = imageViews.get(imageView);
        return current == null || !current.equals(url);
    }

    private Bitmap loadBitmap(String url) {
        try {
            byte[] data;
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(CONNECT_TIMEOUT);
            conn.setReadTimeout(READ_TIMEOUT);
            conn.setInstanceFollowRedirects(true);
            try {
                if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    return null;
                }
                data = FileUtils.readAll(conn.getInputStream());
            } finally {
                conn.disconnect();
            }
            return decode(data);
        } catch (Throwable e) {
            // OutOfMemoryError included: the view just keeps its old picture.
            e.printStackTrace();
            return null;
        }
    }

    private static Bitmap decode(byte[] data) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        return BitmapFactory.decodeByteArray(data, 0, data.length, FileUtils.sampled(options, MAX_SIDE));
    }
}
