/*
 * A singleton that loads images asynchronously: loadImage serves a request from an in-memory LRU
 * cache of bitmaps when it can, and otherwise queues an ImageLoadTask on a five-thread pool. Tasks
 * reach back into the package-private fields (the cache, the pending map keyed by image view, the
 * cache directory and the context). They also call loadLocalBitmap to reuse a file recorded in
 * ImageDatabase before downloading. At most one task per image view is tracked, because a new
 * request cancels and unmaps the previous one.
 */
package com.pelsavio.virdroid.image;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.support.v4.util.LruCache;
import android.util.Log;

import com.pelsavio.virdroid.util.CommonUtils;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImageLoader {

    private static ImageLoader instance;
    final String cacheDir;
    Context context;
    LruCache bitmapCache;
    Map pendingTasks;
    /**
     * Target size passed to every decode, taken from the system display metrics when the class
     * loads.
     */
    final static int screenWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
    final static int screenHeight = Resources.getSystem().getDisplayMetrics().heightPixels;

    private ExecutorService executor;

    private ImageLoader(Context context) {
        // Executor of 5 threads.
        pendingTasks = Collections.synchronizedMap(new HashMap());
        executor = Executors.newFixedThreadPool(5);
        this.context = context;

        this.cacheDir = context.getFilesDir() + File.separator + "cache";

        File dir = new File(this.cacheDir);

        if (dir == null || !dir.exists() || !dir.isDirectory()) {
            boolean result = dir.mkdir();
            Log.d("AsyncImageLoader", "Create internal cache directory result:" + result);
        }
        Log.d("AsyncImageLoader", "Internal image cache directory:" + this.cacheDir);

        int maxMemoryKb = (int)(Runtime.getRuntime().maxMemory() / 1024);
        // The budget in kilobytes is an eighth of the heap, capped at 10 MB. A 64 MB heap gives
        // 65536 / 8 = 8192 KB, while a 256 MB heap gives 32768, which is cut to 10240.
        int cacheSize = (maxMemoryKb / 8) > 10 * 1024 ? (10 * 1024) : (maxMemoryKb / 8);
        Log.d("AsyncImageLoader", "App icon cache size:" + cacheSize + "K");

        bitmapCache = new LruCache(cacheSize) {
            @Override
            protected int sizeOf(Object key, Object bitmap) {
                // Measured in kilobytes so it matches the unit of cacheSize.
                return ((Bitmap)bitmap).getByteCount() / 1024;
            }

            @Override
            protected void entryRemoved(boolean evicted, Object key, Object oldValue, Object newValue) {
                if (evicted == true && oldValue != null) {
                    // Not recycled: an image view may still draw it; the garbage collector frees it.
                    Log.d("AsyncImageLoader", "Bitmap removed from cache block:" + key);
                }
            }
        };
    }

    private synchronized Bitmap getCachedBitmap(String key) {
        return (Bitmap)bitmapCache.get(key);
    }

    public synchronized static ImageLoader getInstance(Context context) {
        if (instance == null) {
            instance = new ImageLoader(context.getApplicationContext());
        }

        return instance;
    }

    /**
     * Returns null when the key has no row (the empty path names no existing file), when the file
     * is gone, or when the stored URL differs from this request's. It holds the loader's lock, the
     * same one loadImage takes, for the whole query and decode.
     */
    final synchronized Bitmap loadLocalBitmap(ImageRequest request) {
        Bitmap bmp = null;
        Cursor cur = ImageDatabase.getInstance(context).queryByKey(request.getKey());
        try {
            String filePath = "";
            String url = "";

            if (cur != null && cur.moveToFirst()) {
                filePath = cur.getString(cur.getColumnIndex(ImageDatabaseHelper.FILE_PATH));
                url = cur.getString(cur.getColumnIndex(ImageDatabaseHelper.IMAGE_URL));
            }

            if (!new File(filePath).exists() || !request.getUrl().equals(url)) {
                return bmp;
            }

            Log.d("AsyncImageLoader", "Load bitmap from local file:" + filePath);
            bmp = CommonUtils.decodeSampledBitmapFile(filePath, screenWidth, screenHeight);
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cur != null) {
                cur.close();
            }
        }

        return bmp;
    }

    /**
     * Only stops the pool from taking new work; a later loadImage on this singleton would have its
     * execute rejected.
     */
    public void shutdown() {
        try {
            if (this.executor != null) {
                this.executor.shutdown();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Must run on a thread with a looper, normally the main one, since a cache hit touches the
     * view directly and the handler built below posts results back to this thread.
     */
    public synchronized void loadImage(ImageRequest request) {
        Log.d("AsyncImageLoader", "Request:" + request.getKey());
        // Cancel the pending task for the same image view
        if (pendingTasks.get(request.getImageView()) != null) {
            ((ImageLoadTask)pendingTasks.get(request.getImageView())).setCancelled(true);
            // The old task keeps running and still fills the cache. Cancelling only stops it
            // drawing into a view now reused for another image.
            pendingTasks.remove(request.getImageView());
        }

        // Check the bitmap cache
        Bitmap bmp = getCachedBitmap(request.getKey());

        // A null image view skips the hit and schedules a task anyway; its handler then draws
        // nothing.
        if (bmp != null && request.getImageView() != null) {
            request.getImageView().setImageBitmap(bmp);
            Log.d("AsyncImageLoader", "Load bitmap from cache:" + request.getFileName());
        }
        else {
            ImageHandler handler = new ImageHandler(request.getImageView());
            pendingTasks.put(request.getImageView(), new ImageLoadTask(this, request, handler));
            executor.execute((Runnable) pendingTasks.get(request.getImageView()));
        }
    }

}
