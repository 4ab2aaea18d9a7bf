/*
 * Abstract base for one collection step: a caller sets an Android Context, then calls run, which
 * hands off to the subclass's execute. Label and enabled are stored, but nothing here reads them.
 */
package com.pelsavio.virdroid.supporttool.datasource;

import android.content.Context;

public abstract class DataSource {

    private String label;
    private boolean enabled;
    private Context context;
    
    protected abstract void execute();
    
    public void setContext(Context ctx) {
        context = ctx;
    }
    
    public void setLabel(String label) {
        this.label = label;
    }
    
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void run() {
        execute();
    }

    public Context getContext() {
        return this.context;
    }
}
