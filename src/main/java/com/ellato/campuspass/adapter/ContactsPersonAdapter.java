/*
 * Lists a contact's phone numbers, each row showing the number with two buttons that start a call
 * or open an SMS composer to that number.
 */
package com.ellato.campuspass.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jk.adapter.JBaseAdapter;
import com.ellato.campuspass.R;

import java.util.List;

/**
 * 联系人详情的电话列表：每个号码一行，可拨打、发短信
 */
public class ContactsPersonAdapter extends JBaseAdapter<String> {

	public ContactsPersonAdapter(Context context, List<String> phones) {
		super(context, phones, R.layout.adapter_contacts_person);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			convertView = layoutInflater.inflate(itemViewResource, parent, false);
			holder = new Holder();
			holder.phone = (TextView) convertView.findViewById(R.id.phonenumber);
			holder.call = convertView.findViewById(R.id.btn_phone);
			holder.message = convertView.findViewById(R.id.btn_message);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// Final so the listeners below can capture it; they are replaced on every bind, so a
		// recycled row acts on its current number.
		final String phone = listData.get(position);
		holder.phone.setText(phone);
		holder.call.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// ACTION_CALL places the call directly rather than opening the dialer, which
				// requires the call permission.
				Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
				context.startActivity(intent);
			}
		});
		holder.message.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + phone));
				// An empty sms_body opens the composer with no prefilled text.
				intent.putExtra("sms_body", "");
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	class Holder {
		TextView phone;
		View call;
		View message;
	}
}
