/*
 * Downloads the gateway's CA certificate on a background thread and then moves the login flow on.
 * execute takes three strings: the certificate URL, the file path, and a flag where "f" forces a
 * new download. doInBackground runs fetchCertificate, which can skip the network when the file
 * already exists; otherwise downloadCertificate checks the response and saveCertificate writes the
 * file. onPostExecute passes the resulting path, or null on any failure, to handleResult on the
 * main thread. handleResult then either starts fetchServerInfo on the owning LoginManager or
 * reports code 6 to the listener of the current mode.
 */
package com.pelsavio.virdroid.api;

import android.os.AsyncTask;
import android.util.Log;

import com.pelsavio.virdroid.R;
import com.pelsavio.virdroid.SafeMobileApplication;
import com.pelsavio.virdroid.net.HttpClientHolder;
import com.pelsavio.virdroid.util.HttpDownloader;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpGet;

public class CaDownloadTask extends AsyncTask<String, Void, String> {
    final LoginManager owner;

    /**
     * Set by fetchCertificate before any download so saveCertificate knows where to write; the
     * same path is the task's success value.
     */
    private String certPath;

    public CaDownloadTask(LoginManager mgr) {
        this.owner = mgr;
    }

    /**
     * Returns null when writing fails. After a successful write the HTTP client is rebuilt; a
     * rebuild failure is only logged, so the path is still returned.
     */
    private String saveCertificate(InputStream in, long contentLen) {
        if (!HttpDownloader.saveToFile(in, certPath)) {
            return null;
        }

        Log.d("LoginManager", "CA file saved to " + certPath);

        try {
            HttpClientManager.rebuildClient();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return certPath;
    }

    private String downloadCertificate(HttpResponse response) {
        if (response == null)
            return null;

        StatusLine statusLine = response.getStatusLine();
        if (statusLine != null) {
            int statusCode = statusLine.getStatusCode();

            Log.d("LoginManager", String.format("Download CA, get status code %d", statusCode));

            // Only status 200 continues. A response with no status line skips this check entirely.
            if (200 != statusCode)
                return null;
        }

        HttpEntity entity = response.getEntity();

        if (null == entity)
            return null;

        InputStream in;

        try {
            in = entity.getContent();
        } catch (IllegalStateException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }

        Log.d("LoginManager", "Downloaded CA, get content type is "
                + (entity.getContentType() != null ? entity.getContentType().getValue() : null));

        // Once the body stream is open, the primary remoteApi is marked ready and any fallback is
        // marked not ready, before the file is written.
        SafeMobileApplication.remoteApi.setReady(true);

        if (SafeMobileApplication.remoteApi.getFallback() != null)
            SafeMobileApplication.remoteApi.getFallback().setReady(false);

        return saveCertificate(in, entity.getContentLength());
    }

    /**
     * Returns the certificate path on success, and null on bad parameters, on a rejected response,
     * or when the client throws.
     */
    protected String fetchCertificate(String... params) {
        // All three parameters are required. For example, a null path returns null here, which
        // handleResult then reports as a network error.
        if (params == null || params.length < 3 || params[0] == null
                || params[1] == null || params[2] == null) {
            Log.e("LoginManager", "Download certification with bad params.");
            return null;
        }

        String certUrl = params[0];
        certPath = params[1];
        File file = new File(certPath);
        // Keep an existing certificate unless a fresh download ("f") is forced
        if (file.exists() && !params[2].equalsIgnoreCase("f")) {
            Log.d("LoginManager", certPath + " already exist, stop downloading task.");
            return certPath;
        }
        HttpClientHolder clientHolder = new HttpClientHolder(true);
        HttpGet httpget = new HttpGet(certUrl);

        try {
            return downloadCertificate(clientHolder.execute(httpget));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Runs on the main thread. Without a path, the error goes as code 6 with the network error
     * text to the listener that mMode selects: 0 the result listener, 1 the status listener, 2 the
     * message listener. With mode -1 only the warning is logged. With a path, the config is
     * fetched next.
     */
    protected void handleResult(String result) {
        super.onPostExecute(result);

        if (result == null) {
            if (this.owner.mMode == 0) {
                this.owner.notifyError(6, this.owner.mContext.getString(R.string.network_error));
            } else if (1 == this.owner.mMode) {
                this.owner.reportStatus(6, this.owner.mContext.getString(R.string.network_error));
            } else if (2 == this.owner.mMode) {
                this.owner.reportError(6, this.owner.mContext.getString(R.string.network_error));
            }

            Log.w("LoginManager", "Failed to download CA.");
        } else {
            this.owner.fetchServerInfo();
        }
    }

    @Override
    protected String doInBackground(String... params) {
        return fetchCertificate(params);
    }

    @Override
    protected void onPostExecute(String result) {
        handleResult(result);
    }
}
