/*
 * Opens the app whose index in the fragment's full app list equals the clicked item's id,
 * launching it by package name through PagedFragment.openApp.
 */
package com.pelsavio.virdroid.launcher;

import android.view.View;
import android.widget.AdapterView;

class PagedItemClickListener implements AdapterView.OnItemClickListener {
    final PagedFragment fragment;

    PagedItemClickListener(PagedFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Uses id, not position, so the adapter's item id must be the index into the whole list,
        // page offset included.
        AppInfo app = (AppInfo) fragment.items.get((int) id);
        PagedFragment.openApp(fragment, app.packageName);
    }
}
