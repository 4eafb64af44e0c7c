/*
 * Renders feed posts as list rows showing the author, content, a day/month or "今天" badge, a time
 * label, an image grid, at most three comments and the full comment count. Rows are recycled
 * through a Hoder object kept in the view's tag. Delete and comment taps hand the tapped post to
 * the listener set through setCallbacklistenter. The delete button appears only on posts whose
 * creator matches the uid saved under "login_uid" in SPUtils.
 */
package com.ellato.campuspass.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jk.adapter.JBaseAdapter;
import com.ellato.campuspass.R;
import com.ellato.campuspass.model.CommentEntry;
import com.ellato.campuspass.model.PostEntry;
import com.ellato.campuspass.util.DateUtils;
import com.ellato.campuspass.util.SPUtils;
import com.ellato.campuspass.util.StringUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CircleOfFriendAdapter extends JBaseAdapter<PostEntry>{
	/**
	 * Receives delete(item) and addComment(item) calls carrying the PostEntry of the row that was
	 * tapped.
	 */
	private JBaseAdapterCallbackListener<PostEntry> callbacklistenter;

	public JBaseAdapterCallbackListener<PostEntry> getCallbacklistenter() {
		return callbacklistenter;
	}

	public void setCallbacklistenter(
			JBaseAdapterCallbackListener<PostEntry> callbacklistenter) {
		this.callbacklistenter = callbacklistenter;
	}

	public CircleOfFriendAdapter(Context context,List<PostEntry> listData) {
		this(context,listData,R.layout.adapter_circle_of_friends);
	}

	public CircleOfFriendAdapter(Context context,List<PostEntry> listData,int itemViewResource) {
		super(context,listData,itemViewResource);
	}
	
	class Hoder {
		TextView date;
		TextView name;
		TextView content;
		TextView publishtime;
		GridView gridview;
		ListView listview;
		LinearLayout listviewLy;
		TextView cnt;
		TextView comment;
		TextView delete;
		TextView month;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Hoder holder=null;
		if(convertView==null){
			convertView = layoutInflater.inflate(itemViewResource, parent,false);
			// The tag is set before the fields are filled; this works because the tag holds the
			// same Hoder object that the following lines fill.
			convertView.setTag(holder=new Hoder());
			holder.date=(TextView)convertView.findViewById(R.id.date);
			holder.month=(TextView)convertView.findViewById(R.id.month);
			holder.name=(TextView)convertView.findViewById(R.id.name);
			holder.content=(TextView)convertView.findViewById(R.id.content);
			holder.gridview=(GridView)convertView.findViewById(R.id.gridview);
			holder.publishtime=(TextView)convertView.findViewById(R.id.tv_time);
			holder.listview=(ListView)convertView.findViewById(R.id.listview);
			holder.listviewLy=(LinearLayout)convertView.findViewById(R.id.comment_ly);
			holder.cnt=(TextView)convertView.findViewById(R.id.cnt);
			holder.comment=(TextView)convertView.findViewById(R.id.comment);
			holder.delete=(TextView)convertView.findViewById(R.id.btn_delete);
		}else{
			holder=(Hoder) convertView.getTag();
		}
		final PostEntry item=listData.get(position);
		// getCreator() must not be null because equals is called on it. The button is set to GONE
		// for other users' posts so a recycled row does not keep a button from an earlier post.
		if(item.getCreator().equals(SPUtils.getInstance().getString("login_uid"))){
			holder.delete.setVisibility(View.VISIBLE);
			holder.delete.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					callbacklistenter.delete(item);
				}
			});
		}else{
			holder.delete.setVisibility(View.GONE);
		}
		String publishtime=item.getCreateTime();
		// A missing create time blanks all three date fields, so text from a recycled row does not
		// carry over.
		if(StringUtils.isEmpty(publishtime)){
			holder.date.setText("");
			holder.month.setText("");
			holder.publishtime.setText("");
		}else{
			// Zero days between the post's date and now shows "今天" and hides the month. Any other
			// gap shows the day and the month plus "月", so month 3 reads "3月". The else branch
			// makes the month visible again because a recycled row may have hidden it.
			if(DateUtils.getIntervalDays(DateUtils.convert("yyyy-MM-dd", publishtime), new Date())==0){
				holder.date.setText("今天");
				holder.month.setVisibility(View.GONE);
			}else{
				String month=DateUtils.getMonth(DateUtils.convert("yyyy-MM-dd hh:mm:ss", publishtime));
				String day=DateUtils.getDay(DateUtils.convert("yyyy-MM-dd hh:mm:ss", publishtime));
				holder.date.setText(day);
				holder.month.setText(month+"月");
				holder.month.setVisibility(View.VISIBLE);
			}
			publishtime.substring(11);
			// Text containing "分钟", or too short to hold a time, is shown whole; otherwise it is cut
			// from index 11, which in "yyyy-MM-dd HH:mm:ss" is where the hour starts.
			if(StringUtils.getNotNullString(item.getPublishTimeStr()).length()<11||item.getPublishTimeStr().contains("分钟")){
				holder.publishtime.setText(item.getPublishTimeStr());
			}else{
				holder.publishtime.setText(item.getPublishTimeStr().substring(11));
			}
		}
		holder.name.setText(item.getCreatorName());
		holder.content.setText(item.getContent());
		// The grid receives both the thumbnail list and the large-image list. With no pictures the
		// adapter is set to null so a recycled row shows no old images.
		if(item.getPic()!=null&&item.getPic().size()>0){
			holder.gridview.setAdapter(new ImagesInnerGridViewAdapter(context, item.getPic(),item.getBigpic()));
		}else{
			holder.gridview.setAdapter(null);
		}
		if(item.getComments()!=null&&item.getComments().size()>0){
			holder.listviewLy.setVisibility(View.VISIBLE);
			// The count always shows the full number of comments: with 5 comments the count reads
			// "5" while the list below shows only the first 3.
			holder.cnt.setText(item.getComments().size()+"");
			if(item.getComments().size()>3){
		    	// Copies the first three comments into a new list, so the inner adapter holds its
		    	// own list instead of a view into the post's comment list.
		    	List<CommentEntry> list=new ArrayList<CommentEntry>(item.getComments().subList(0, 3));
		    	holder.listview.setAdapter(new TextAdapter(context,list));
		    }else{
		    	holder.listview.setAdapter(new TextAdapter(context,item.getComments()));
		    }
		}else{
			holder.cnt.setText("");
			holder.listviewLy.setVisibility(View.GONE);
		}
		// The listener is set again on every bind so it captures this row's current item. A tap
		// does nothing while no callback listener is set.
		holder.comment.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(callbacklistenter!=null){
					callbacklistenter.addComment(item);
				}
			}
		});
		return convertView;
	}
	
}
