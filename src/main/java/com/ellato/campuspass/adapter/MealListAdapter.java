/*
 * Lists MealEntry weeks, each row showing the week number wrapped in fixed text, with the entry's
 * memo below it. The first bind of an inflated row stores its two TextViews in a Holder tag; later
 * binds of the recycled row read them back and only reset the text.
 */
package com.ellato.campuspass.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jk.adapter.JBaseAdapter;
import com.ellato.campuspass.R;
import com.ellato.campuspass.model.meal.MealEntry;

import java.util.List;

public class MealListAdapter extends JBaseAdapter<MealEntry> {

	public MealListAdapter(Context context, List<MealEntry> mList) {
		this(context, mList, R.layout.adapter_meal_list);
	}

	public MealListAdapter(Context context, List<MealEntry> mList,
			int layoutId) {
		super(context, mList, layoutId);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		if(convertView == null) {
			convertView = layoutInflater.inflate(itemViewResource, parent, false);
			holder = new Holder();
			holder.weekName = (TextView) convertView.findViewById(R.id.week_name);
			holder.weekDesc = (TextView) convertView.findViewById(R.id.week_desc);
			convertView.setTag(holder);
		}else {
			holder = (MealListAdapter.Holder) convertView.getTag();
		}
		MealEntry item= listData.get(position);
		
		// String concatenation turns the week into text, so a week of 3 shows the fixed prefix,
		// then 3, then the fixed suffix.
		holder.weekName.setText("第"+item.getWeek()+"周");
		holder.weekDesc.setText(item.getMemo());
		
		return convertView;
	}

	class Holder {
		TextView weekName;
		TextView weekDesc;
	}
}
