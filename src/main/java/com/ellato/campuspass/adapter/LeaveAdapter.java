/*
 * Binds leave-request rows with the owner name, the leave type, a read or unread icon and a
 * contact button. The begin and end dates are shown as year.month.day, joined by " - ". The button
 * label depends on AuthorityService.getTwoAuthority(), and a tap passes the row's entry to the
 * optional JBaseAdapterCallbackListener through onHandelClick.
 */
package com.ellato.campuspass.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jk.adapter.JBaseAdapter;
import com.ellato.campuspass.R;
import com.ellato.campuspass.common.AuthorityService;
import com.ellato.campuspass.model.LeaveEntry;
import com.ellato.campuspass.util.DateUtils;
import com.ellato.campuspass.util.StringUtils;

import java.util.List;

public class LeaveAdapter extends JBaseAdapter<LeaveEntry>{
    /**
     * May stay null; taps on the contact button are then ignored.
     */
    private JBaseAdapterCallbackListener<LeaveEntry> mListener;

    public JBaseAdapterCallbackListener<LeaveEntry> getListener() {
        return mListener;
    }

    public void setListener(JBaseAdapterCallbackListener<LeaveEntry> mListener) {
        this.mListener = mListener;
    }

    public LeaveAdapter(Context context, List<LeaveEntry> listData) {
		this(context, listData, R.layout.adapter_leave);
	}

	public LeaveAdapter(Context context, List<LeaveEntry> listData, int iteViewResource) {
		super(context, listData, iteViewResource);
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			// Passing the parent with attachToRoot false lets the row take the parent's layout
			// params without adding it to the parent here.
			convertView = layoutInflater.inflate(itemViewResource, parent, false);
			holder = new Holder();
            holder.owner = (TextView) convertView.findViewById(R.id.leave_owner);
			holder.type = (TextView) convertView.findViewById(R.id.leave_type);
			holder.time = (TextView) convertView.findViewById(R.id.leave_time);
            holder.isRead = (ImageView) convertView.findViewById(R.id.is_read);
            holder.call = (TextView) convertView.findViewById(R.id.call);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		final LeaveEntry item = listData.get(position);
        holder.owner.setText(item.getName());
		holder.type.setText(item.getType());
		// Each date part comes from a separate DateUtils.convert call on the same raw time, and
		// the three parts are joined with dots.
		String startTime = DateUtils.getYear(DateUtils.convert(item.getBeginTime())) + "." +
                DateUtils.getMonth(DateUtils.convert(item.getBeginTime())) + "." +
				DateUtils.getDay(DateUtils.convert(item.getBeginTime()));
		String endTime = DateUtils.getYear(DateUtils.convert(item.getEndTime())) + "." +
				DateUtils.getMonth(DateUtils.convert(item.getEndTime())) + "." +
				DateUtils.getDay(DateUtils.convert(item.getEndTime()));
		holder.time.setText(startTime + " - " + endTime);

        // Only the exact status "RS_READ" shows the read icon; a null, empty or other status shows
        // unread.
        if (StringUtils.notEmpty(item.getStatusFK()) && item.getStatusFK().equals("RS_READ")) {
            holder.isRead.setImageResource(R.drawable.ic_btn_read);
        } else {
            holder.isRead.setImageResource(R.drawable.ic_btn_unread);
        }
        // Authority level 0 labels the button "contact teacher"; any other level labels it
        // "contact parent".
        if (AuthorityService.getTwoAuthority() == 0) {
            holder.call.setText("联系老师");
        } else {
            holder.call.setText("联系家长");
        }

        // The listener is looked up at tap time, so one set after binding still receives the
        // click, and each bind captures the row's current entry.
        holder.call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onHandelClick(item);
                }
            }
        });
		return convertView;
	}

	class Holder{
        TextView owner;
        TextView type;
		TextView time;
        ImageView isRead;
        TextView call;
	}

}
