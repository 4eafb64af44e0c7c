/*
 * Binds one row per DayDishListEntry: a weekday label computed from the entry's date, and a nested
 * CommentListView whose rows come from a MealDishAdapter over that day's dish groups. Each row's
 * views are looked up once when it is first inflated and kept in a Holder set as the view's tag,
 * so a recycled row reads them back instead of searching the layout again.
 */
package com.ellato.campuspass.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jk.adapter.JBaseAdapter;
import com.jk.ui.widget.listview.CommentListView;
import com.ellato.campuspass.R;
import com.ellato.campuspass.model.meal.DayDishListEntry;
import com.ellato.campuspass.util.DateUtils;

import java.util.List;

public class MealAdapter extends JBaseAdapter<DayDishListEntry> {

	public MealAdapter(Context context, List<DayDishListEntry> listData) {
		this(context, listData, R.layout.adapter_meal);
	}

	public MealAdapter(Context context, List<DayDishListEntry> listData,
			int resource) {
		super(context, listData, resource);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		if(convertView == null) {
			// Inflating against the parent without attaching lets the row take layout parameters
			// from the list, while the list itself adds the view.
			convertView = layoutInflater.inflate(itemViewResource, parent, false);
			holder = new Holder();
			holder.weekName = (TextView) convertView.findViewById(R.id.week_name);
			holder.weeklist = (CommentListView) convertView.findViewById(R.id.weeklist);
			convertView.setTag(holder);
		}else {
			holder = (MealAdapter.Holder) convertView.getTag();
		}
		DayDishListEntry item= listData.get(position);
		
		String date = item.getDate();
		// The date string goes to DateUtils, which returns the text shown as the row's weekday
		// label.
		String datestr = DateUtils.getDayOfWeek(date);
		
		holder.weekName.setText(datestr);		
		// A new MealDishAdapter is built on every bind; null or empty items clear the adapter, so
		// a recycled row does not keep the previous day's dishes.
		if (item.getItems() != null && item.getItems().size() > 0) {
			holder.weeklist.setAdapter(new MealDishAdapter(context, item.getItems()));
		}else {
			holder.weeklist.setAdapter(null);
		}
		return convertView;
	}
	
	class Holder {
		TextView weekName;
		CommentListView weeklist;
	}

}
