/*
 * Two steps meant to be chained. openStream returns the response body or null, and saveToFile
 * takes that result directly, treating null as failure. The caller owns the returned stream until
 * saveToFile, or the caller itself, closes it.
 */
package com.pelsavio.virdroid.util;

import android.util.Log;

import com.pelsavio.virdroid.net.HttpClientHolder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;

/**
 * Plain downloads: a URL to a stream, a stream to a file.
 */
public class HttpDownloader {

    private static final String TAG = "HttpDownloader";

    /**
     * The body of a GET of url (the server's certificate checked against the saved CA, as HttpClientHolder does),
     * or null when the request fails or the reply is not 200.
     */
    public static InputStream openStream(String url) {
        try {
            HttpResponse response = new HttpClientHolder().execute(new HttpGet(url));
            HttpEntity entity = response.getEntity();
            if (response.getStatusLine().getStatusCode() != 200 || entity == null) {
                Log.w(TAG, "Download of " + url + " failed: " + response.getStatusLine());
                if (entity != null) {
                    // The unused body is consumed so the connection is released before null is
                    // returned.
                    entity.consumeContent();
                }
                return null;
            }
            // The open content is handed to the caller, and the connection stays in use until that
            // stream is closed.
            return entity.getContent();
        } catch (Exception e) {
            Log.w(TAG, "Download of " + url + " failed", e);
            return null;
        }
    }

    /**
     * Writes the stream to path and closes it. On failure the partial file is removed and false
     * returned.
     */
    public static boolean saveToFile(InputStream in, String path) {
        if (in == null || path == null) {
            return false;
        }
        FileOutputStream out = null;
        boolean saved = false;
        try {
            // An existing file at path is overwritten.
            out = new FileOutputStream(path);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            out.flush();
            saved = true;
        } catch (IOException e) {
            Log.w(TAG, "Cannot save " + path, e);
        } finally {
            try {
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    // A failed close may leave data unwritten, so the download counts as failed
                    // and the file is removed below.
                    saved = false;
                }
            }
            if (!saved) {
                // Removes a partial or empty file. This also runs when opening the output failed
                // or the copy threw.
                new File(path).delete();
            }
        }
        return saved;
    }
}
