// Stand-in for JChat's NotificationClickEventReceiver (the messaging service can't be had here):
// no chat notification ever arrives, so there is no click to handle; it only keeps the context.
package io.jchat.android.receiver;

import android.content.Context;

public class NotificationClickEventReceiver {
	private final Context mContext;

	public NotificationClickEventReceiver(Context context) {
		mContext = context;
	}
}
