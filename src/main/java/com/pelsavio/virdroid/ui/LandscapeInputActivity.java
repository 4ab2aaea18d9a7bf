/*
 * A landscape input host that fills its input view from the launching intent's extracted text and
 * selection. It relays key events to the HybridActivity whenever getInstance() returns one. It
 * finishes at once on BACK, or 100 ms after ENTER. A local receiver for the HIDE_VIME action is
 * registered in initViews and removed in onDestroy, which also hides the soft input through
 * ImeChannel.
 */
package com.pelsavio.virdroid.ui;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.InputType;
import android.util.Log;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;

import com.pelsavio.virdroid.R;
import com.pelsavio.virdroid.util.CommonUtils;
import com.pelsavio.virdroid.vds.ImeChannel;

public class LandscapeInputActivity extends BaseActivity {
    private static final String TAG = "LandscapeInputActivity";

    private VmiInputHandleView inputView;

    /**
     * Registered in initViews for HIDE_VIME only and unregistered in onDestroy.
     */
    private BroadcastReceiver receiver = new LandscapeInputReceiver(this);

    private void initViews() {
        inputView = (VmiInputHandleView) findViewById(R.id.inputHandler);
        inputView.setOrientation(Configuration.ORIENTATION_LANDSCAPE);

        IntentFilter localIntentFilter = new IntentFilter();
        localIntentFilter.addAction("com.pelsavio.virdroid.HIDE_VIME");
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(receiver, localIntentFilter);

        if (getIntent() != null) {
            // Null or empty text leaves the view empty and the selection extras unread.
            String extractedText = getIntent().getStringExtra("extractedText");
            inputView.setInputType(getIntent().getIntExtra("inputType", InputType.TYPE_CLASS_TEXT));
            // IME_FLAG_NO_EXTRACT_UI is always ORed in, so the IME does not switch to its
            // fullscreen extract editor in landscape. For example, an imeOptions of
            // IME_ACTION_DONE (6) becomes 6 | 0x10000000.
            inputView.setImeOptions(getIntent().getIntExtra("imeOptions", EditorInfo.IME_NULL) | EditorInfo.IME_FLAG_NO_EXTRACT_UI);
            if (extractedText != null && extractedText.length() > 0) {
                inputView.setText(extractedText);
                // Missing selection extras default to the text length, which places the cursor at
                // the end: for the text "abc" the selection is (3, 3).
                inputView.setSelection(getIntent().getIntExtra("selectionStart", extractedText.length()),
                        getIntent().getIntExtra("selectionEnd", extractedText.length()));
            }
        }
    }

    private void postFinishDelayed() {
        // Runs LandscapeFinishRunnable on the view's thread after 100 ms instead of finishing
        // inside the key handler.
        inputView.postDelayed(new LandscapeFinishRunnable(this), 100);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_landscape_input);

        initViews();
    }

    @Override
    protected void onDestroy() {
        Log.d(TAG, "LandscapeInputActivity onDestroy.");
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(receiver);
        ImeChannel imeChannel = ImeChannel.getInstance();
        imeChannel.hideSoftInput();
        super.onDestroy();
    }

    @Override
    public boolean onKeyLongPress(int keyCode, KeyEvent event) {
        boolean result = false;
        if (HybridActivity.getInstance() != null) {
            super.onKeyLongPress(keyCode, event);
            result = HybridActivity.getInstance().onKeyLongPress(keyCode, event);
        } else
            result = super.onKeyLongPress(keyCode, event);
        return result;
    }

    /**
     * Forwards key up events to the HybridActivity; BACK finishes this activity
     * at once, ENTER finishes it after a short delay.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean result = true;
        if (HybridActivity.getInstance() != null) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    Log.d(TAG, "Get KEYCODE_BACK, the activity will be finished at once.");
                    finish();
                    result = HybridActivity.getInstance().onKeyUp(keyCode, event);
                    break;

                // ENTER is forwarded with its result ignored (true is returned), and the activity
                // closes after the delay rather than at once.
                case KeyEvent.KEYCODE_ENTER:
                    HybridActivity.getInstance().onKeyUp(keyCode, event);
                    Log.d(TAG, "Get KEYCODE_ENTER, the activity will be finished soon.");
                    postFinishDelayed();
                    break;

                // MENU up is swallowed without forwarding.
                case KeyEvent.KEYCODE_MENU:
                    break;

                default:
                    super.onKeyUp(keyCode,  event);
                    result = HybridActivity.getInstance().onKeyUp(keyCode, event);
            }
        } else
            result = super.onKeyUp(keyCode,  event);
        return result;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        boolean result = true;
        if (HybridActivity.getInstance() != null) {
            switch (keyCode) {
                // A DEL that is not from the HTC IME falls through into default and is handled
                // like other keys.
                case KeyEvent.KEYCODE_DEL:
                    // With the HTC IME, DEL is sent to the HybridActivity as a full down/up pair
                    if (CommonUtils.isHtcImeDefault(LandscapeInputActivity.this)
                            && keyCode == KeyEvent.KEYCODE_DEL) {
                        HybridActivity.getInstance().onKeyDown(keyCode, event);
                        HybridActivity.getInstance().onKeyUp(keyCode,
                                new KeyEvent(keyCode, KeyEvent.ACTION_UP));
                        return result;
                    }
                default:
                    super.onKeyDown(keyCode, event);
                    break;
                // MENU down skips the local super call but is still forwarded below.
                case KeyEvent.KEYCODE_MENU:
                    break;
            }
            // Every key except the HTC DEL pair reaches HybridActivity here, and its result is
            // what the method returns.
            result = HybridActivity.getInstance().onKeyDown(keyCode, event);
        } else
            result = super.onKeyDown(keyCode, event);

        return result;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
}
