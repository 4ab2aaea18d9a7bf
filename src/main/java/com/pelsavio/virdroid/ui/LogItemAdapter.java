/*
 * List adapter over LogItems. Each row has a checkbox and a text view, and rows are reused through
 * a LogItemViewHolder kept as the view tag. Each checkbox is ticked when the activity's
 * selectedTypes contains the item's id.
 */
package com.pelsavio.virdroid.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.pelsavio.virdroid.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists LogItems with a checkbox that is ticked when the item id is in activity.selectedTypes.
 */
class LogItemAdapter extends BaseAdapter {

	public LogItemAdapter(LogCollectActivity a, List it, Context ctx) {
		activity = a;
		items = it;
		context = ctx;
	}
	
	final LogCollectActivity activity;
	/**
	 * The constructor replaces this empty list with the caller's list, which is used as given. Its
	 * elements must be LogItem objects, because getView casts them.
	 */
	List items = new ArrayList();
	LayoutInflater inflater;
	Context context;

	public int getCount() {
		return items.size();
	}

	public Object getItem(int position) {
		return items.get(position);
	}

	/**
	 * The position doubles as the id, so an item's id follows its place in the list.
	 */
	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		final LogItemViewHolder holder;

		if (convertView == null) {
			inflater = LayoutInflater.from(context);
			convertView = inflater.inflate(R.layout.log_list_item, null);
			holder = new LogItemViewHolder();

			holder.checkBox = (CheckBox) convertView
					.findViewById(R.id.checkItem);
			holder.textView = (TextView) convertView.findViewById(R.id.text);
			// The listener is attached once per inflated row and keeps the holder. Because the
			// holder's item is swapped on each bind, the listener acts on whatever item the row
			// shows at that moment.
			holder.checkBox.setOnCheckedChangeListener(new LogItemCheckListener(activity, holder));

			convertView.setTag(holder);
		} else {
			holder = (LogItemViewHolder) convertView.getTag();
		}
		holder.item = (LogItem) items.get(position);

		holder.textView.setText(holder.item.text);
		// If the checked state changes here, the row's check listener can fire, since setChecked
		// notifies it.
		holder.checkBox.setChecked(activity.selectedTypes
				.contains(holder.item.id));

		return convertView;
	}
}
