/*
 * Binds each PostEntry in the list to one row showing its title, its start and end dates
 * reformatted to yyyy-MM-dd, a count label chosen by the post's type, and a cover image. The first
 * inflation of a row stores a Holder in the view's tag, so recycled rows skip the findViewById
 * lookups.
 */
package com.ellato.campuspass.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jk.adapter.JBaseAdapter;
import com.ellato.campuspass.R;
import com.ellato.campuspass.model.PostEntry;
import com.ellato.campuspass.util.DateUtils;
import com.ellato.campuspass.util.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ActivityAdapter extends JBaseAdapter<PostEntry> {
	
	/**
	 * Uses the adapter_activity row layout; the three-argument constructor lets a caller pass
	 * another layout, which must still contain the same view ids because getView looks them up by
	 * id.
	 */
	public ActivityAdapter(Context context,List<PostEntry> listData) {
		this(context, listData, R.layout.adapter_activity);
	}
	
	public ActivityAdapter(Context context,List<PostEntry> listData,int itemViewResource) {
		super(context, listData, itemViewResource);
	}

	/**
	 * Caches the row's child views; one is created per inflated row and kept in that row's tag.
	 */
	class Holder {
		TextView name;
		TextView startdate;
		ImageView image;
		TextView cnt;
		TextView enddate;
	}
	
	/**
	 * Reuses convertView when the list offers one, then overwrites every field so no text or image
	 * from the row's previous position remains.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		if (convertView == null) {
			convertView = layoutInflater.inflate(itemViewResource, parent,false);
			holder = new Holder();
			holder.name=(TextView)convertView.findViewById(R.id.name);
			holder.startdate=(TextView)convertView.findViewById(R.id.startdate);
			holder.image=(ImageView)convertView.findViewById(R.id.image);
			holder.cnt=(TextView) convertView.findViewById(R.id.cnt);
			holder.enddate=(TextView)convertView.findViewById(R.id.enddate);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		PostEntry item=listData.get(position);
		holder.name.setText(item.getTitle());
		holder.startdate.setText(DateUtils.reformat("yyyy-MM-dd", item.getStartTime()));
		holder.enddate.setText(DateUtils.reformat("yyyy-MM-dd", item.getEndTime()));
		// POST_NPKT and POST_RPKT share the "已领取" label, POST_PTY uses the join count, POST_VOT
		// uses the vote count; other type values clear the count text.
		if(item.getTypeFk().equals("POST_NPKT")||item.getTypeFk().equals("POST_RPKT")){
			holder.cnt.setText(item.getJoinCnt()+"已领取");
		}else if(item.getTypeFk().equals("POST_PTY")){
			holder.cnt.setText(item.getJoinCnt()+"已参与");
		}else if(item.getTypeFk().equals("POST_VOT")){
			holder.cnt.setText(item.getVoteCnt()+"已投票");
		}else{
			holder.cnt.setText("");
		}
		String cover=item.getCoverPic();
		if(StringUtils.notEmpty(cover)){
			if(!cover.startsWith("http://")){
				cover="http://www.school.example:88/app/"+cover;
			}
			ImageLoader.getInstance().displayImage(cover, holder.image);
		}else{
			holder.image.setImageResource(R.drawable.bg_default_image);
		}
		return convertView;
	}
	
}
