/*
 * Binds settings rows: every row gets a title, and rows flagged as switches also show a switch.
 * Toggling a switch writes the new state back into the item and, when a listener is set, reports
 * it through onJpushCheckListener.
 */
package com.ellato.campuspass.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.ellato.campuspass.R;
import com.ellato.campuspass.model.SettingItem;
import com.jk.adapter.JBaseAdapter;

import java.util.List;

/**
 * 设置列表：普通项只显示名称，开关项（推送通知）带开关，切换时通知监听者
 */
public class SettingAdapter extends JBaseAdapter<SettingItem> {

	/**
	 * Callback for a switch toggle; status carries the new checked state.
	 */
	public interface SettingChangeListener {
		void onJpushCheckListener(Boolean status);
	}

	private SettingChangeListener settingChangeListener;

	public SettingAdapter(Context context, List<SettingItem> listData) {
		super(context, listData, R.layout.adapter_setting);
	}

	public void setSettingChangeListener(SettingChangeListener listener) {
		this.settingChangeListener = listener;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = layoutInflater.inflate(itemViewResource, parent, false);
		}
		final SettingItem item = getItem(position);
		((TextView) convertView.findViewById(R.id.title)).setText(item.getTitle());
		CompoundButton check = (CompoundButton) convertView.findViewById(R.id.checkbox);
		// The listener is cleared before setChecked, because a recycled view still holds the
		// previous row's listener. setChecked would otherwise fire it with this row's state,
		// updating the old item and calling the listener.
		check.setOnCheckedChangeListener(null);
		check.setVisibility(item.isSwitch() ? View.VISIBLE : View.GONE);
		check.setChecked(item.isCheck());
		// Attached only after the state is restored, so binding itself never triggers it.
		check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				item.setCheck(isChecked);
				if (settingChangeListener != null) {
					settingChangeListener.onJpushCheckListener(isChecked);
				}
			}
		});
		return convertView;
	}
}
