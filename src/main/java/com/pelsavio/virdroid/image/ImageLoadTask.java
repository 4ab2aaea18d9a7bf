/*
 * Loads one requested image off the main thread. It first tries the file recorded in the database;
 * otherwise it downloads the URL to a local path, decodes it scaled to the screen size, caches the
 * bitmap under the request key and records the path. A successful result is posted to the handler
 * unless the loader has cancelled the task. Either way the task then drops its own entry from the
 * loader's pending map, which it shares with loadImage and guards by locking on that map.
 */
package com.pelsavio.virdroid.image;

import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.pelsavio.virdroid.util.CommonUtils;
import com.pelsavio.virdroid.util.HttpDownloader;

import java.io.File;
import java.io.InputStream;

/**
 * 1. Check the local file;
 * 2. Download the file and decode to Bitmap;
 * 3. Add Bitmap to the cache map.
 */
public class ImageLoadTask implements Runnable {
    private Handler handler;
    private ImageRequest request;
    final ImageLoader loader;
    /**
     * Set from the loader's thread and read here without synchronization. It only suppresses
     * delivery; the bitmap is still cached and recorded.
     */
    private boolean cancelled;

    public ImageLoadTask(ImageLoader loader, ImageRequest request, Handler handler) {
        this.loader = loader;
        this.cancelled = false;
        this.handler = handler;
        this.request = request;
    }

    private String buildLocalPath() {
        int begin = request.getUrl().lastIndexOf(".");
        String extension = ".png";
        if (begin > 0 && begin > request.getUrl().lastIndexOf("/") && begin < request.getUrl().length()) {
            extension = request.getUrl().substring(begin);
        }

        String path = loader.cacheDir;
        // A null location fails this test and so falls to the external branch.
        if (CacheLocation.Internal.equals(request.getLocation())) {
            path = loader.cacheDir;
        }
        else if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            path = loader.context.getExternalFilesDir(null) + File.separator + "cache";
            File dir = new File(path);

            // If the external folder can't be made, the path reverts to the internal cache
            // directory. When external storage isn't mounted, the path stays internal from the
            // start.
            if (dir == null || !dir.exists() || !dir.isDirectory()) {
                boolean result = dir.mkdir();
                Log.d("AsyncImageLoader", "Create external cache directory result:" + result + " external cache directory:" + path);
                if (!result) {
                    path = loader.cacheDir;
                }
            }
        }

        if (CommonUtils.isValidFileName(request.getFileName())) {
            path = path + File.separator + request.getFileName() + extension;
        }
        else {
            // Without a usable name, each download gets a fresh random name, so repeated downloads
            // of one URL write separate files.
            path = path + File.separator + CommonUtils.randomString(10) + System.currentTimeMillis() + extension;
        }

        return path;
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    @Override
    public void run() {
        try {
            // Check local file.
            Bitmap bmp = loader.loadLocalBitmap(request);

            if (bmp != null) {
                // Add to cache
                Log.d("AsyncImageLoader", "Local image file add to bitmap cache.");
                loader.bitmapCache.put(request.getKey(), bmp);

                if (handler != null && !this.cancelled) {
                    Message msg = handler.obtainMessage();
                    msg.obj = bmp;
                    handler.sendMessage(msg);
                }

                // Only this task: a newer request for the view may have replaced it.
                synchronized (loader.pendingTasks) {
                    if (loader.pendingTasks.get(request.getImageView()) == this) {
                        loader.pendingTasks.remove(request.getImageView());
                    }
                }
            } else {
                String localPath = buildLocalPath();

                // If the stream can't be opened, nothing is written, and decoding below reads
                // whatever file, if any, already sits at the path.
                InputStream is = HttpDownloader.openStream(request.getUrl());

                if (is != null) {
                    Log.d("AsyncImageLoader", "Saved local image file:" + localPath);
                    HttpDownloader.saveToFile(is, localPath);
                }

                bmp = CommonUtils.decodeSampledBitmapFile(localPath, ImageLoader.screenWidth, ImageLoader.screenHeight);

                if (bmp != null) {
                    Log.d("AsyncImageLoader", "Local image file add to bitmap cache.");
                    loader.bitmapCache.put(request.getKey(), bmp);
                    ImageDatabase.getInstance(loader.context).save(request.getKey(), request.getUrl(), request.getFileName(), localPath);

                    if (handler != null && !this.cancelled) {
                        Message msg = handler.obtainMessage();
                        msg.obj = bmp;
                        handler.sendMessage(msg);
                    }
                } else {
                    Log.d("AsyncImageLoader", "Local image file not exist:" + localPath);
                    // The row is stored even though decoding failed. loadLocalBitmap then finds
                    // the file missing or undecodable, so a later request downloads again.
                    ImageDatabase.getInstance(loader.context).save(request.getKey(), request.getUrl(), request.getFileName(), localPath);
                }

                synchronized (loader.pendingTasks) {
                    if (loader.pendingTasks.get(request.getImageView()) == this) {
                        loader.pendingTasks.remove(request.getImageView());
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }
}
