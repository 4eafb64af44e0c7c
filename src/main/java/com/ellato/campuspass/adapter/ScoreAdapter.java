/*
 * Renders the score table with one row per ScoreItem, showing subject, score and average. The
 * first list item is bound exactly like the others, so the header text has to come from the data
 * itself.
 */
package com.ellato.campuspass.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jk.adapter.JBaseAdapter;
import com.ellato.campuspass.R;
import com.ellato.campuspass.model.ScoreItem;

import java.util.List;

/**
 * 成绩表：科目、原始分、平均分三列，第一行是表头
 */
public class ScoreAdapter extends JBaseAdapter<ScoreItem> {

	public ScoreAdapter(Context context, List<ScoreItem> listData) {
		super(context, listData, R.layout.adapter_score);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The three TextViews are looked up once per inflated row and cached in the tag. Recycled
		// rows only rebind text.
		Holder holder;
		if (convertView == null) {
			convertView = layoutInflater.inflate(itemViewResource, parent, false);
			holder = new Holder();
			holder.subject = (TextView) convertView.findViewById(R.id.subject);
			holder.score = (TextView) convertView.findViewById(R.id.score);
			holder.average = (TextView) convertView.findViewById(R.id.average);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		ScoreItem item = listData.get(position);
		holder.subject.setText(item.getSubject());
		holder.score.setText(item.getScore());
		holder.average.setText(item.getAverage());
		return convertView;
	}

	class Holder {
		TextView subject;
		TextView score;
		TextView average;
	}
}
