/*
 * Acts as the startup screen. It finishes at once unless it is the task root, and it shows a
 * blocking error dialog when the signature check fails. Otherwise it makes sure the csrfonts
 * assets exist in internal storage: copyFontAssets runs through SplashInitTask when the folder is
 * missing, and startup continues directly when it exists. continueStartup then posts
 * SplashLaunchRunnable to the main-thread handler.
 */
package com.pelsavio.virdroid.ui;

import android.app.AlertDialog;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.pelsavio.virdroid.R;
import com.pelsavio.virdroid.util.CommonUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SplashScreenActivity extends LoginBaseActivity {

    /**
     * Created with the constructor's thread looper, so runnables posted from continueStartup run
     * on the UI thread even when called from the init task.
     */
    private final Handler handler = new Handler();

    /**
     * The dialog cannot be cancelled, so the only way out is the OK button handled by
     * SplashDialogClickListener.
     */
    private void showCredentialError() {
        new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_dialog_info).setCancelable(false)
            .setTitle(R.string.credential_error)
            .setMessage(R.string.credential_not_compliant)
            .setPositiveButton(android.R.string.ok, new SplashDialogClickListener(this)).create()
            .show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A second launch into an existing task finishes here instead of running startup again.
        if (!isTaskRoot()) {
            Log.d("SplashScreenActivity", "Not task root, finish self");
            finish();
        } else { 
            setContentView(R.layout.activity_splash_screen);
            if (!CommonUtils.isSignatureValid(this)) {
                showCredentialError();
            } else {
                File fontDir = new File(getFilesDir(), "csrfonts");
                // Only the folder's existence is checked; once created it is never copied again.
                if (fontDir.exists()) {
                    Log.d("SplashScreenActivity", "font folder already exists");
                    continueStartup();
                } else {
                    new SplashInitTask(this).execute();
                }
            }
        }
    }
    
    final void continueStartup() {
        handler.post(new SplashLaunchRunnable(this));
    }
    
    /**
     * Returns false if the asset list cannot be read or any single file fails to copy; files
     * copied before a failure stay in place.
     */
    final boolean copyFontAssets() {
        AssetManager assetManager = getAssets();

        // get font asset list
        String[] fontAssets = null;
        try {
            fontAssets = assetManager.list("csrfonts");
        } catch (IOException e) {
            Log.e("SplashScreenActivity", "Failed to get asset file list", e);
            return false;
        }

        boolean success = true;
        File fontDir = new File(getFilesDir(), "csrfonts");
        // The target folder is created before copying, so it exists after this call even when the
        // copy fails.
        fontDir.mkdirs();

        // copy all fonts, stopping at the first failure
        for (String filename : fontAssets) {
            InputStream in = null;
            OutputStream out = null;
            try {
                in = assetManager.open("csrfonts/" + filename);
                out = new FileOutputStream(new File(fontDir, filename));
                copyStream(in, out);
            } catch (IOException e) {
                Log.e("SplashScreenActivity", "Failed to copy asset file: " + filename, e);
                e.printStackTrace();
                success = false;
                break;
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (out != null) {
                    try {
                        // Flushes and closes separately so a flush failure still lets the stream
                        // close.
                        out.flush();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    try {
                        out.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return success;
    }

    private void copyStream(InputStream in, OutputStream out) throws IOException {
        // Copies in 1 KB chunks, writing only the bytes each read returned, until read reports -1
        // at end of stream.
        byte[] buffer = new byte[1024];
        int size;
        while ((size = in.read(buffer)) != -1) {
            out.write(buffer, 0, size);
        }
    }

}
