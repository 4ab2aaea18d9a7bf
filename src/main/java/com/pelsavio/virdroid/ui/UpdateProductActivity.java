/*
 * Shows an update screen and starts ApkDownloadTask as soon as it is created, with the version
 * string from the launching intent stored in uniaVersion. The back key cancels the task without
 * interrupting it and closes the screen.
 */
package com.pelsavio.virdroid.ui;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.TextView;

import com.pelsavio.virdroid.R;

public class UpdateProductActivity extends BaseActivity {
    ApkDownloadTask updateTask;
    TextView updatingText;
    String uniaVersion;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_product_update);
        uniaVersion = getIntent().getStringExtra("extra.UNIA_VERSION");
        updatingText = (TextView) findViewById(R.id.updatingText);
        updateTask = new ApkDownloadTask(this);
        updateTask.execute();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (updateTask != null) {
                // cancel(false) only marks the task cancelled, so a running download is not
                // interrupted.
                updateTask.cancel(false);
            }
            finish();
        }
        // Returns true for every key, so all key presses are consumed, not just back.
        return true;
    }
}
