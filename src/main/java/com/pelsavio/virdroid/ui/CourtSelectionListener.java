/*
 * Writes the value of the chosen court into the login activity's courtCode each time the spinner
 * selection changes.
 */
package com.pelsavio.virdroid.ui;

import android.view.View;
import android.widget.AdapterView;

import com.pelsavio.virdroid.launcher.CourtEntry;

import java.util.List;

/**
 * Keeps courtCode in step with the spinner. The list order must match the adapter, because the
 * position indexes the list directly.
 */
class CourtSelectionListener implements AdapterView.OnItemSelectedListener {
    final LoginAccountActivity activity;
    final List courts;

    CourtSelectionListener(LoginAccountActivity activity, List courts) {
        this.activity = activity;
        this.courts = courts;
    }

    @Override // android.widget.AdapterView.OnItemSelectedListener
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        // A position past the list's end throws IndexOutOfBoundsException, and an element that
        // isn't a CourtEntry throws ClassCastException.
        this.activity.courtCode = ((CourtEntry) this.courts.get(position)).value;
    }

    /**
     * When nothing is selected, the previous courtCode stays in place.
     */
    @Override // android.widget.AdapterView.OnItemSelectedListener
    public void onNothingSelected(AdapterView<?> adapterView) {
    }
}
