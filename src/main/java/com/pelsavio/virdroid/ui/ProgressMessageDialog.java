/*
 * ProgressDialog that replaces its layout with dialog_progress sized to fill the window and shows
 * its message in that layout's text_view. The text is cached in message, so setMessage works
 * before or after creation.
 */
package com.pelsavio.virdroid.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup.LayoutParams;
import android.widget.TextView;

import com.pelsavio.virdroid.R;

public class ProgressMessageDialog extends ProgressDialog {

    private TextView messageView;
    
    private String message;
    
    public ProgressMessageDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setLayout(LayoutParams.MATCH_PARENT, 
                LayoutParams.MATCH_PARENT);
        setContentView(R.layout.dialog_progress);
        messageView = (TextView) findViewById(R.id.text_view);
        // Applies a message set before onCreate, when messageView was still null.
        if (messageView != null && message != null) {
            messageView.setText(message);
        }
    }
    
    @Override
    public void setMessage(CharSequence message) {
        // Null becomes an empty string, so onCreate skips only when setMessage was never called.
        if (message == null) {
            this.message = "";
        } else {
            this.message = message.toString();
        }
        if (messageView != null) {
            messageView.setText(this.message);
        }
    }

    
}
