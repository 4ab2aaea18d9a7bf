/*
 * Adapts one page of a shared app list to a grid: the page begins at offset start into items and
 * holds up to pageSize entries. Each cell is sized to the given width and height, with a square
 * icon as wide as the cell height minus three label text sizes. A fixed set of system package
 * names take their labels from string resources instead of the stored title. Icons are fetched
 * through ImageLoader with the package name as the request directory.
 */
package com.pelsavio.virdroid.launcher;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelsavio.virdroid.R;
import com.pelsavio.virdroid.image.ImageLoader;
import com.pelsavio.virdroid.image.ImageRequestBuilder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PagedGridAdapter extends BaseAdapter {
    /**
     * Maps package name to a string resource id; the ids are stored as autoboxed Integers and
     * unboxed when set as label text.
     */
    private static Map BUILT_IN_LABELS = new HashMap();

    static {
        BUILT_IN_LABELS.put("com.android.browser", R.string.build_in_browser);
        BUILT_IN_LABELS.put("com.android.calculator2", R.string.build_in_calculator);
        BUILT_IN_LABELS.put("com.android.calendar", R.string.build_in_calendar);
        BUILT_IN_LABELS.put("com.android.contacts", R.string.build_in_contacts);
        BUILT_IN_LABELS.put("com.android.email", R.string.build_in_email);
        BUILT_IN_LABELS.put("com.android.providers.downloads.ui", R.string.build_in_downloads);
        BUILT_IN_LABELS.put("com.android.settings", R.string.build_in_setting);
        BUILT_IN_LABELS.put("com.android.gallery", R.string.build_in_gallery);
        BUILT_IN_LABELS.put("com.pelsavio.uniacamera", R.string.build_in_camera);
    }

    private Context context;
    private int iconPadding;
    private int itemHeight;
    private List items;
    private int labelSpace;
    private int pageSize;
    private int start;
    private int itemWidth;

    public PagedGridAdapter(Context context, List items, int pageIndex, int pageSize, int start, int itemWidth, int itemHeight) {
        this.context = context;
        this.pageSize = pageSize;
        this.start = start;
        this.items = items;
        this.iconPadding = context.getResources().getDimensionPixelSize(R.dimen.grid_image_padding);
        // Reserves room for the label as three times the label text size; with a 100 px cell
        // height and a 12 px size, the icon gets 100 − 36 = 64 px per side.
        this.labelSpace = context.getResources().getDimensionPixelSize(R.dimen.icon_label_size) * 3;
        this.itemWidth = itemWidth;
        this.itemHeight = itemHeight;
    }

    private final int itemCount() {
        return this.items == null ? 0 : this.items.size();
    }

    /**
     * Converts a position within the page into an index into items, clamped to the range 0 to
     * itemCount − 1. Example: start 24 and position 3 give 27, which with 26 items clamps to 25.
     * With no items the result is −1.
     */
    private int toItemIndex(int index) {
        index += this.start;
        if (index < 0) {
            index = 0;
        }
        if (index >= itemCount()) {
            index = itemCount() - 1;
        }
        return index;
    }

    public int getCount() {
        // The last page may be short: with 26 items, start 24 and pageSize 12, the count is 26 −
        // 24 = 2; any earlier page returns pageSize.
        if (this.start + this.pageSize >= itemCount()) {
            return itemCount() - this.start;
        }
        return this.pageSize;
    }

    public Object getItem(int position) {
        // Items are not exposed through getItem; getItemId returns the absolute list index
        // instead.
        return null;
    }

    public long getItemId(int position) {
        return toItemIndex(position);
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        AppInfo ai = (AppInfo) this.items.get(toItemIndex(position));
        if (convertView == null) {
            convertView = LayoutInflater.from(this.context).inflate(R.layout.paged_grid_item, parent, false);
            holder = new ViewHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.app_icon);
            holder.label = (TextView) convertView.findViewById(R.id.app_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Size and padding are reapplied on every call, whether the view is new or recycled, so
        // each cell matches this adapter's dimensions.
        convertView.setLayoutParams(new AbsListView.LayoutParams(this.itemWidth, this.itemHeight));
        holder.icon.setPadding(this.iconPadding, this.iconPadding, this.iconPadding, this.iconPadding);
        ViewGroup.LayoutParams params = holder.icon.getLayoutParams();
        // The icon is square, both sides set from the cell height minus label space, regardless of
        // itemWidth.
        params.height = this.itemHeight - this.labelSpace;
        params.width = this.itemHeight - this.labelSpace;
        String label = ai.title;
        String url = ai.iconUrl;
        String pkgName = ai.packageName;
        if (BUILT_IN_LABELS.get(pkgName) != null) {
            holder.label.setText(((Integer) BUILT_IN_LABELS.get(pkgName)).intValue());
        } else {
            holder.label.setText(label);
        }
        // Entries whose package name is an http or https URL start with the web drawable; others
        // are cleared so a recycled cell does not keep the previous app's bitmap.
        if (pkgName.startsWith("http://") || pkgName.startsWith("https://")) {
            holder.icon.setImageResource(R.drawable.web);
        } else {
            holder.icon.setImageBitmap(null);
        }
        // The request targets holder.icon and passes the package name as its directory.
        ImageLoader.getInstance(this.context).loadImage(new ImageRequestBuilder().setUrl(url).setDirectory(pkgName).setImageView(holder.icon).build());
        return convertView;
    }
}
