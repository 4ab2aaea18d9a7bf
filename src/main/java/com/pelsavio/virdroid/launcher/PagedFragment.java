/*
 * One page of the launcher app grid. The page index comes from the fragment arguments, and the
 * host activity must be a PagedLauncher. setupGrid gives a PagedGridAdapter the launcher's whole
 * app list plus this page's offset; it runs in onActivityCreated and again from
 * PagedFragmentAdapter.refreshPages. A click goes through PagedItemClickListener and openApp,
 * which does nothing while the launcher is connecting or the fragment is detached.
 */
package com.pelsavio.virdroid.launcher;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.pelsavio.virdroid.R;
import com.pelsavio.virdroid.ui.GridLayoutHelper;

import java.util.ArrayList;

public final class PagedFragment extends Fragment {

    private View rootView;
    private GridView grid;
    private PagedLauncher launcher;
    /**
     * The whole list returned by getApps, not only this page; click ids index into it.
     */
    ArrayList items;
    private GridLayoutHelper layoutHelper;
    private PagedGridAdapter adapter;
    private int pageIndex;
    /**
     * Created once with the fragment, so every setupGrid reuses the same listener.
     */
    private AdapterView.OnItemClickListener itemClickListener = new PagedItemClickListener(this);

    /**
     * The index is kept in the arguments bundle, so it survives when the framework recreates the
     * fragment.
     */
    public static PagedFragment newInstance(int index) {
        PagedFragment fragment = new PagedFragment();
        Bundle args = new Bundle();
        args.putInt("page_index", index);
        fragment.setArguments(args);
        return fragment;
    }



    private GridLayoutHelper createLayoutHelper(Activity activity) {
        // Each call replaces the stored helper with a new one for the given activity.
        this.layoutHelper = new GridLayoutHelper(activity);
        return layoutHelper;
    }

    // Lets the item click listener launch an app through this fragment.
    static void openApp(PagedFragment fragment, String packageName) {
        fragment.launchApp(packageName);
    }

    /**
     * launcher is null before onAttach; a click is dropped then, and also while the launcher is
     * connecting.
     */
    private void launchApp(String packageName) {
        if (launcher == null) {
            return;
        }
        if (launcher.isConnecting()) {
            return;
        }
        launcher.launchApp(packageName);
    }


    /**
     * Needs launcher set in onAttach and grid set in onCreateView. itemsPerPage holds items per
     * page. With 20 per page, page 2 starts at offset 40. The adapter gets the whole list plus
     * that offset.
     */
    public void setupGrid() {
        GridLayoutHelper helper = createLayoutHelper(getActivity());
        int itemsPerPage = launcher.itemsPerPage;
        int offset = itemsPerPage * pageIndex;
        // The list is fetched again on every call, so a rebuild picks up a changed list.
        items = ((PagedLauncher) getActivity()).getApps();
        adapter = new PagedGridAdapter(getActivity(), items, pageIndex, itemsPerPage, offset,
                helper.getCellWidth(),
                helper.getCellHeight());
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(itemClickListener);
    }

    public int getPageIndex() {
        return pageIndex;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setupGrid();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException if the host activity is not a PagedLauncher.
        launcher = (PagedLauncher) activity;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        android.util.Log.d("PagedFragment", "PagedFragment onConfigurationChanged");
        super.onConfigurationChanged(newConfig);
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        ViewGroup container = (ViewGroup) getView();
        // Rebuilds in place: the old children are removed and a page freshly inflated by
        // onCreateView is added, which also points rootView and grid at the new views.
        container.removeAllViewsInLayout();
        container.addView(onCreateView(inflater, container, null));

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        // Without arguments, the page index falls back to 0.
        this.pageIndex = (args != null ? args.getInt("page_index") : 0);
        android.util.Log.d("PagedFragment", "Fragemnt onCreateView:" + this.pageIndex);
        this.rootView = inflater.inflate(R.layout.paged_grid, container, false);
        this.grid = (GridView) this.rootView.findViewById(R.id.gridview);
        grid.setTag(Integer.valueOf(this.pageIndex));

        return this.rootView;
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }


}
