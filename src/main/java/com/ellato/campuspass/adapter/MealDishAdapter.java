/*
 * Renders one row per DishListEntry, titled with the entry's getTimeFK value, with an
 * OtherGridView whose cells come from a DishGridViewAdapter over the entry's items. MealAdapter
 * uses it as the inner adapter of each day's list, and it reuses views through the same Holder
 * tag.
 */
package com.ellato.campuspass.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jk.adapter.JBaseAdapter;
import com.ellato.campuspass.R;
import com.ellato.campuspass.model.meal.DishListEntry;
import com.ellato.campuspass.ui.widget.draggrid.OtherGridView;

import java.util.List;

public class MealDishAdapter extends JBaseAdapter<DishListEntry> {
	
	public MealDishAdapter(Context context, List<DishListEntry> listData) {
		this(context, listData, R.layout.adapter_meal_dish);
	}

	public MealDishAdapter(Context context, List<DishListEntry> listData,
			int resource) {
		super(context, listData, resource);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		if(convertView == null) {
			convertView = layoutInflater.inflate(itemViewResource, parent, false);
			holder = new Holder();
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.gridview = (OtherGridView) convertView.findViewById(R.id.gridview);
			convertView.setTag(holder);
		}else {
			holder = (MealDishAdapter.Holder) convertView.getTag();
		}
		DishListEntry item = listData.get(position);
		
		holder.title.setText(item.getTimeFK());
		
		// Only a null list clears the grid; unlike MealAdapter's size check, an empty list still
		// gets a new DishGridViewAdapter.
		if (item.getItems() != null) {
			holder.gridview.setAdapter(new DishGridViewAdapter(context, item.getItems()));
		}else {
			holder.gridview.setAdapter(null);
		}
		return convertView;
	}

	class Holder {
		TextView title;
		OtherGridView gridview;
		TextView dish1;
		TextView dish2;
		TextView dish3;
	}
}
