package com.pelsavio.virdroid.ui;

import android.view.View;
import android.widget.AdapterView;

import com.pelsavio.virdroid.launcher.CourtEntry;

import java.util.List;

/**
 * Keeps courtCode in step with the spinner. The list order must match the adapter, because the
 * position indexes the list directly.
 */
class ProductSelectionListener implements AdapterView.OnItemSelectedListener {
    final LoginAccountActivity activity;
    final List courts;

    ProductSelectionListener(LoginAccountActivity activity, List list) {
        this.activity = activity;
        this.courts = list;
    }

    @Override // android.widget.AdapterView.OnItemSelectedListener
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long j) {
        this.activity.courtCode = ((CourtEntry) this.courts.get(i)).value;
    }

    /**
     * When nothing is selected, the previous courtCode stays in place.
     */
    @Override // android.widget.AdapterView.OnItemSelectedListener
    public void onNothingSelected(AdapterView<?> adapterView) {
    }
}
