package com.selrodor.sscgdconstableexam.lazyloading;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads images from their urls on a background thread, keeps them in memory and in the app's cache
 * folder, and sets them on the views on the main thread. A view shows a grey placeholder until its
 * image arrives, and keeps it if the load fails.
 */
public class ImageLoader {

    /**
     * This is static and shared by all loaders. Nothing here removes entries, so it grows with
     * each distinct url loaded.
     */
    private static final Map<String, Bitmap> memoryCache = Collections.synchronizedMap(new HashMap<String, Bitmap>());
    /**
     * This is static, so at most four downloads run at once across all loaders; the rest wait in
     * the queue.
     */
    private static final ExecutorService executorService = Executors.newFixedThreadPool(4);
    // The url each view wants last: a recycled row's view ignores an image loaded for its old row.
    private final Map<ImageView, String> imageViews = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
    /**
     * The main looper makes posted updates touch views on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final File cacheDir;

    public ImageLoader(Context context) {
        cacheDir = context.getCacheDir();
    }

    public void DisplayImage(final String url, final ImageView imageView) {
        // The url is recorded before the cache check, so a slower load for the view's older url
        // cannot replace a cached hit.
        imageViews.put(imageView, url);
        Bitmap bitmap = memoryCache.get(url);
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
            return;
        }
        // The placeholder covers any image a recycled view still shows from its old row.
        imageView.setImageDrawable(new ColorDrawable(Color.LTGRAY));
        executorService.submit(new Runnable() {
            @Override
            public void run() {
                final Bitmap loaded = getBitmap(url);
                // On failure nothing is cached and the placeholder stays, so a later DisplayImage
                // tries again.
                if (loaded == null) {
                    return;
                }
                memoryCache.put(url, loaded);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (url.equals(imageViews.get(imageView))) {
                            imageView.setImageBitmap(loaded);
                        }
                    }
                });
            }
        });
    }

    /**
     * Reads the file cache first, else downloads the url into it; null when the url cannot be
     * loaded or is not an image.
     */
    private Bitmap getBitmap(String url) {
        // The file is named by the url's hashCode, which String fixes, so the same url maps to the
        // same file across runs.
        File file = new File(cacheDir, String.valueOf(url.hashCode()));
        try {
            // An existing file is decoded without a download, so a cached image is never refreshed
            // from its url.
            if (!file.exists()) {
                HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                conn.setConnectTimeout(30000);
                conn.setReadTimeout(30000);
                InputStream is = conn.getInputStream();
                OutputStream os = new FileOutputStream(file);
                byte[] buffer = new byte[8192];
                for (int n; (n = is.read(buffer)) != -1; ) {
                    os.write(buffer, 0, n);
                }
                os.close();
                is.close();
                conn.disconnect();
            }
            // This returns null rather than throwing when the file is not an image.
            return BitmapFactory.decodeFile(file.getPath());
        } catch (Exception e) {
            // A broken download must not stay in the cache as if it were the image.
            file.delete();
            e.printStackTrace();
            return null;
        }
    }
}
