/*
 * Hosts an input view that receives the local soft keyboard and relays key and touch events to the
 * running HybridActivity. It looks up that activity through its static getInstance() on every
 * event, and when that returns null it falls back to normal activity handling. initViews wires the
 * views, a resize listener and a local broadcast receiver, and applies the intent's inputType and
 * imeOptions to the input view. It also creates the Handler that updateKeyboardHeight and
 * hideKeyboard post to, so those two must not run before onCreate. The activity finishes itself on
 * BACK and in onStop, and onDestroy unregisters the receiver and hides the soft input through
 * ImeChannel.
 */
package com.pelsavio.virdroid.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.text.InputType;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.inputmethod.EditorInfo;

import com.pelsavio.virdroid.R;
import com.pelsavio.virdroid.service.UniaManager;
import com.pelsavio.virdroid.util.CommonUtils;
import com.pelsavio.virdroid.vds.ImeChannel;

public class InputHandleActivity extends BaseActivity {
    private static final String TAG = "InputHandleActivity";

    VmiInputHandleView inputField;
    /**
     * Reset to 0 in onDestroy.
     */
    int keyFlag = 0;
    int lastKeyFlag = 0;
    int statusBarHeight = 0;
    int baseHeight = 0;

    private ResizeKeyboardLayout resizeLayout;

    /**
     * Registered for three local actions in initViews and unregistered in onDestroy, so it lives
     * as long as the activity.
     */
    private BroadcastReceiver receiver = new InputHandleReceiver(this);

    /**
     * Created in initViews on the thread running onCreate, so the posted keyboard-height and hide
     * runnables run on that thread.
     */
    private Handler handler;

    /**
     * Reads the platform's internal status_bar_height dimension by reflection and converts it to
     * pixels for this context. Any failure along the way (class, field or resource not found) is
     * printed and gives 0.
     */
    public static int getStatusBarHeight(Context context) {
        Class<?> c;
        Object obj;
        java.lang.reflect.Field field;
        int resId = 0;
        int height = 0;
        try {
            c = Class.forName("com.android.internal.R$dimen");
            obj = c.newInstance();
            field = c.getField("status_bar_height");
            resId = Integer.parseInt(field.get(obj).toString());
            height = context.getResources().getDimensionPixelSize(resId);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return height;
    }

    /**
     * The upper 16 bits of getTransformedPointer(0, heightDiff) are taken as the height in the remote
     * frame, e.g. 0x00030005 gives 3. The shift is arithmetic, so a negative value stays negative.
     * Returns 0 when no HybridActivity exists.
     */
    final int calculateKeyboardHeight(Context ctx, int heightDiff) {
        int height = 0;
        if (HybridActivity.getInstance() != null) {
            height = UniaManager.getInstance(ctx)
                    .getTransformedPointer(0, heightDiff) >> 16;
        }
        return height;
    }

    private void initViews() {
        handler = new Handler();
        resizeLayout = (ResizeKeyboardLayout) findViewById(R.id.rootLayout);
        inputField = (VmiInputHandleView) findViewById(R.id.inputHandler);
        resizeLayout.setOnResizeListener(new ImeResizeHandler(this));

        IntentFilter localIntentFilter = new IntentFilter();
        localIntentFilter.addAction("com.pelsavio.virdroid.HIDE_VIME");
        localIntentFilter.addAction("com.pelsavio.vmi.action.IME_CONFIG_CHANGE");
        localIntentFilter.addAction("com.pelsavio.vmi.action.IME_FINISH_COMPOSING");
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(receiver, localIntentFilter);

        if (getIntent() != null) {
            // Missing extras fall back to plain text input and IME_NULL options.
            inputField.setInputType(getIntent().getIntExtra("inputType", InputType.TYPE_CLASS_TEXT));
            inputField.setImeOptions(getIntent().getIntExtra("imeOptions", EditorInfo.IME_NULL));
        }
    }

    final void updateKeyboardHeight(int height) {
        // Posted rather than run directly, so the height update runs on the handler's thread after
        // the current message completes.
        handler.post(new KeyboardHeightRunnable(this, height));
    }

    final void hideKeyboard() {
        handler.post(new HideSoftInputRunnable(this));
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_input_handle);

        // Without a HybridActivity there is no target to forward input to, so the activity is
        // asked to finish. finish() only schedules the close, so initViews below still runs.
        if (HybridActivity.getInstance() == null) {
            Log.w(TAG, "HybridActivity instance is null, stop.");
            finish();
        }

        initViews();
    }

    protected void onDestroy() {
        Log.d(TAG, "HybridActivity onDestroy.");
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(receiver);
        ImeChannel imeChannel = ImeChannel.getInstance();
        // Tells ImeChannel to hide the soft input as this input host goes away.
        imeChannel.hideSoftInput();
        super.onDestroy();
        keyFlag = 0;
    }

    /**
     * Forwards key down events to the HybridActivity when it exists.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        boolean result = true;
        if (HybridActivity.getInstance() != null) {
            switch (keyCode) {
                // A DEL that is not from the HTC IME falls through into default, so it is handled
                // like any other key.
                case KeyEvent.KEYCODE_DEL:
                    // With the HTC IME, DEL is sent to the HybridActivity as a full down/up pair
                    if (CommonUtils.isHtcImeDefault(InputHandleActivity.this)
                            && keyCode == KeyEvent.KEYCODE_DEL) {
                        HybridActivity.getInstance().onKeyDown(keyCode, event);
                        HybridActivity.getInstance().onKeyUp(keyCode,
                                new KeyEvent(keyCode, KeyEvent.ACTION_UP));
                        return result;
                    }
                default:
                    // The super result is discarded; the value returned comes from HybridActivity
                    // below.
                    super.onKeyDown(keyCode, event);
                    break;
                // MENU skips the local super call but is still forwarded below.
                case KeyEvent.KEYCODE_MENU:
                    break;
            }
            result = HybridActivity.getInstance().onKeyDown(keyCode, event);
        } else
            result = super.onKeyDown(keyCode, event);

       return result;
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
     * Forwards key up events to the HybridActivity; BACK also finishes this activity.
     */
    @Override
    public boolean onKeyUp(final int keyCode, KeyEvent event) {
        boolean result = true;
        if (HybridActivity.getInstance() != null) {
            switch (keyCode) {
                // finish() runs before forwarding, and the HybridActivity's result is what gets
                // returned.
                case KeyEvent.KEYCODE_BACK:
                    Log.d(TAG, "Get KEYCODE_BACK, the activity will be finished at once.");
                    finish();
                    result = HybridActivity.getInstance().onKeyUp(keyCode, event);
                    break;

                // ENTER is forwarded with its result ignored, so the method returns true for it.
                case KeyEvent.KEYCODE_ENTER:
                    HybridActivity.getInstance().onKeyUp(keyCode, event);
                    break;

                // MENU up is swallowed: it is not forwarded, and true is returned.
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

    protected void onStop() {
        super.onStop();
        // Finishing on stop keeps this input host from surviving once it is no longer visible.
        finish();
    }

    public boolean onTouchEvent(MotionEvent event) {
        boolean result = false;
        if (HybridActivity.getInstance() != null) {
            super.onTouchEvent(event);
            // The local super result is dropped; whether the touch counts as consumed is decided
            // by HybridActivity.handleTouchEvent.
            result = HybridActivity.getInstance().handleTouchEvent(event);
        } else
            result = super.onTouchEvent(event);
        return result;
    }
}
