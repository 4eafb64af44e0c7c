/*
 * Supplies the UnionPay hooks that PayBaseActivity declares. One starts the payment plugin for a
 * transaction number and mode, and the other fills a text view with SDK setup steps.
 */
package com.ellato.campuspass.activity.pay;

import android.app.Activity;
import android.widget.TextView;

import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

public class PayUnionActivity extends PayBaseActivity {

	@Override
	public void doStartUnionPayPlugin(Activity activity, String tn, String mode) {
		// The plugin is handed the PayActivity class to launch, with null for the two arguments
		// before the transaction number and mode.
		UPPayAssistEx.startPayByJAR(activity, PayActivity.class, null, null,
				tn, mode);
	}

	/**
	 * 设置接入指南文本显示
	 */
	@Override
	public void updateTextView(TextView tv) {
		// The steps say which SDK jars, data file and native libraries go into libs and assets,
		// and end with how the plugin is started once a tn is obtained.
		String txt = "接入指南：\n"
				+ "1:拷贝sdkStd目录下的UPPayAssistEx.jar到libs目录下\n"
				+ "2:根据需要拷贝sdkStd/jar/data.bin（或sdkPro/jar/data.bin）至工程的assets目录下\n"
				+ "3:根据需要拷贝sdkStd/jar/XXX/XXX.so（或sdkPro/jar/XXX/XXX.so）libs目录下\n"
				+ "4:根据需要拷贝sdkStd/jar/UPPayPluginExStd.jar（或sdkPro/jar/UPPayPluginExPro.jar）到工程的libs目录下\n"
				+ "5:获取tn后通过UPPayAssistEx.startPayByJar(...)方法调用控件";
		tv.setText(txt);
	}
}
