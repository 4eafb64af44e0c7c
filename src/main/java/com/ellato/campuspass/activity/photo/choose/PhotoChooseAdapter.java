/*
 * Binds album images to grid cells and toggles each entry's isSelected on tap, keeping
 * currentCount plus its own picks within nine. Each accepted tap updates the cell overlay
 * directly, adjusts selectTotal and reports the new total through TextCallback. A refused pick
 * instead sends message 0 to mHandler so the owning activity can warn. Selection state lives on
 * the PhotoChooseEntry objects, which the activity later scans to build its result.
 */
package com.ellato.campuspass.activity.photo.choose;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.jk.adapter.JBaseAdapter;
import com.ellato.campuspass.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class PhotoChooseAdapter extends JBaseAdapter<PhotoChooseEntry> {
	/**
	 * Counts only selections made through this adapter. Taps never push currentCount + selectTotal
	 * past 9.
	 */
	private int selectTotal = 0;
	/**
	 * The owning activity's handler; receives what 0 when a pick is refused at the limit.
	 */
	private Handler mHandler;
	/**
	 * Images picked before this screen; added to selectTotal in the limit check.
	 */
	private int currentCount = 0;
	
	public interface TextCallback{
		public void onListen(int count);
	}

	public void setTextCallback(TextCallback listener){
		textcallback = listener;
	}
	
	/**
	 * Optional; when set, it is told the new selectTotal after every accepted toggle.
	 */
	private TextCallback textcallback = null;
	
	/**
	 * Takes a caller-supplied item layout and leaves mHandler null and currentCount 0.
	 */
	public PhotoChooseAdapter(Context context, List<PhotoChooseEntry> data, int resource) {
		super(context, data, resource);
	}

	public PhotoChooseAdapter(Context context, List<PhotoChooseEntry> data, Handler mHandler, int currentCount) {
		// Uses the adapter_imageitems cell layout, then stores the inputs of the limit check.
		this(context, data, R.layout.adapter_imageitems);
		this.currentCount = currentCount;
		this.mHandler = mHandler;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final Holder holder;
		// New cells cache their child views in a Holder tag; recycled cells reuse it without new
		// lookups.
		if (convertView == null) {
			convertView = layoutInflater.inflate(itemViewResource, parent, false);
			holder = new Holder();
			holder.imageView = (ImageView) convertView.findViewById(R.id.imageview);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkbox);
			holder.selected = (ImageView) convertView.findViewById(R.id.isselected);
			holder.text = (TextView) convertView.findViewById(R.id.item_image_grid_text);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		final PhotoChooseEntry item = listData.get(position);
		// The checkbox is always hidden; selection is shown by the isselected image and the text
		// background.
		holder.checkBox.setVisibility(View.GONE);
		ImageLoader.getInstance().displayImage("file:///" + item.imagePath, holder.imageView);
		// Reset on every bind, because a recycled cell may still show another item's overlay.
		if (item.isSelected) {
			holder.selected.setVisibility(View.VISIBLE);
			holder.text.setBackgroundResource(R.drawable.bgd_relatly_line);
		} else {
			holder.selected.setVisibility(View.GONE);
			holder.text.setBackgroundColor(Color.TRANSPARENT);
		}
		
		// A new listener per bind captures this item and holder, so a recycled cell toggles the
		// item it now shows.
		holder.imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			   final String imagePath = item.imagePath;			
			   // Below the limit, a tap toggles. For example, with currentCount 3 and selectTotal
			   // 5, the sum is 8, so one more can be picked, and then the sum of 9 blocks further
			   // picks.
			   if(currentCount + selectTotal < 9) {
				   item.isSelected = !item.isSelected;
				   if (item.isSelected) {
					 holder.selected.setVisibility(View.VISIBLE);
					 holder.text.setBackgroundResource(R.drawable.bgd_relatly_line);
					 selectTotal++;
					 if(textcallback!=null) textcallback.onListen(selectTotal);
				   }else if(!item.isSelected) {
					 holder.selected.setVisibility(View.GONE);
					 holder.text.setBackgroundColor(Color.TRANSPARENT);
					 selectTotal--;
					 if(textcallback!=null) textcallback.onListen(selectTotal);
				         }
			   }else if((currentCount + selectTotal)>=9) {
			 	   if(item.isSelected) {
			 		   item.isSelected = !item.isSelected;
			 		   holder.selected.setVisibility(View.GONE);
			 		   holder.text.setBackgroundColor(Color.TRANSPARENT);
			 		   selectTotal--;
			 		   if(textcallback!=null) textcallback.onListen(selectTotal);
			 	   }else{
					 // Bound to mHandler, so sendToTarget delivers it to the activity's handler.
					 Message message = Message.obtain(mHandler, 0);
					 message.sendToTarget();
		    		       }
			     }
			}
		});
		
		
		
		
		
		return convertView;
	}

	/**
	 * Caches the four child views of one cell.
	 */
	class Holder {
		ImageView imageView;
		ImageView selected;
		CheckBox checkBox;
		TextView text;
	}

}
