/*
 * Supplies one PagedFragment per page to a ViewPager and derives the page count from the app count
 * and the grid size in resources. refreshPages recomputes the count and notifies the pager. It
 * then finds the pages already held by the fragment manager through the adapter's saved state and
 * rebuilds each page's grid, so cached pages show the new list without being recreated. getCount
 * reads the launcher field, so computePageCount must run before the pager asks for a count.
 */
package com.pelsavio.virdroid.launcher;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.Log;

import com.pelsavio.virdroid.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of the launcher grid. Page count and items per page are written to the launcher's
 * pageCount and itemsPerPage fields.
 */
class PagedFragmentAdapter extends FragmentStatePagerAdapter {

    private FragmentManager fragmentManager;
    private PagedLauncher launcher;
    private int rows;
    private int columns;
    private final String tag = "PagedFragmentAdapter";

    public PagedFragmentAdapter(PagedLauncher launcher, FragmentManager fm, Resources res) {
        super(fm);
        this.fragmentManager = fm;
        this.launcher = launcher;
        computePageCount(res);
    }

    public void refreshPages(Resources res) {
        computePageCount(res);
        // Called after recomputing, so getCount already returns the new page count.
        notifyDataSetChanged();
        android.util.Log.d(this.tag,"setPageCount...");
        try {
            if (this.fragmentManager != null) {
                // The cached pages, as saveState hands them to the fragment manager under "f<n>".
                List fragments = new ArrayList();
                // A null saved state is replaced by an empty bundle, so keySet can be iterated.
                Bundle state = (Bundle) saveState();
                if (state == null) {
                    state = new Bundle();
                }
                for (String key : state.keySet()) {
                    // Keys that do not start with f, such as the saved-state array, are skipped.
                    if (key.startsWith("f")) {
                        fragments.add(this.fragmentManager.getFragment(state, key));
                    }
                }
                android.util.Log.d(this.tag,
                        "setPageCount cached Fragment=" + fragments.size() +
                                ",getCount=" + getCount());
                int pageIndex = 0;
                if (fragments != null && fragments.size() > 0) {
                    for (Object fragment : fragments) {
                        // getFragment can return null for a key; such entries and any
                        // non-PagedFragment are passed over.
                        if (fragment != null && (fragment instanceof PagedFragment)) {
                            PagedFragment page = (PagedFragment) fragment;
                            android.util.Log.d(this.tag,
                                    "PagedFragment:" + (pageIndex++) + ",update data(index=" + page.getPageIndex());
                            // A page that fails is reported and the others are still rebuilt.
                            try {
                                page.setupGrid();
                            } catch (Exception e) {
                                android.util.Log.w(this.tag, "setupGrid failed on page " + page.getPageIndex(), e);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Example: 4 columns by 5 rows gives 20 items per page. 41 apps give ceil(41/20.0) = 3 pages,
     * and 0 apps give 0, which is raised to 1 so the pager always has a page.
     */
    void computePageCount(Resources res) {
        if (res != null) {
            int appCount = this.launcher.getAppCount();
            this.columns = res.getInteger(R.integer.grid_num_cols);
            this.rows = res.getInteger(R.integer.grid_num_rows);
            int itemsPerPage = this.columns * this.rows;
            // The float cast makes the division round up instead of truncating.
            int pages = (int) Math.ceil((float) appCount / itemsPerPage);
            if (pages == 0) {
                pages = 1;
            }
            this.launcher.pageCount = pages;
            this.launcher.itemsPerPage = itemsPerPage;
            android.util.Log.i(this.tag, "mNumAppsPages:" + this.launcher.pageCount);
            android.util.Log.i(this.tag, "mNumItemsPerPage:" + this.launcher.itemsPerPage);
        } else {
            // Without resources, falls back to one page holding one item.
            this.launcher.pageCount = 1;
            this.launcher.itemsPerPage = 1;
        }
    }

    @Override
    public int getCount() {
        return this.launcher.pageCount;
    }

    @Override
    public Fragment getItem(int position) {
        // Creates a new fragment for each position; the base adapter restores any saved state for
        // it.
        return PagedFragment.newInstance(position);
    }

}
