/*
 * Shared screen for UnionPay payments. onCreate stores the "tn" and "mode" extras, lets the
 * subclass fill the guide text and wires button btn0 to doStartUnionPayPlugin. The plugin's answer
 * returns through onActivityResult and is shown in a dialog.
 */
package com.ellato.campuspass.activity.pay;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ellato.campuspass.R;

/**
 * 银联支付：用启动时带来的交易流水号 tn 和模式 mode 调起支付控件，并显示支付结果
 */
public abstract class PayBaseActivity extends Activity {

	/**
	 * Read once in onCreate and passed unchanged to the plugin on each button tap.
	 */
	private String tn;
	private String mode;

	/**
	 * Implemented by subclasses to start the payment plugin with the stored trade number and mode.
	 */
	public abstract void doStartUnionPayPlugin(Activity activity, String tn, String mode);

	public abstract void updateTextView(TextView tv);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_unionpay);
		tn = getIntent().getStringExtra("tn");
		mode = getIntent().getStringExtra("mode");
		updateTextView((TextView) findViewById(R.id.guide));
		findViewById(R.id.btn0).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doStartUnionPayPlugin(PayBaseActivity.this, tn, mode);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result without data shows no dialog at all.
		if (data == null) {
			return;
		}
		// 支付控件返回 pay_result：success、fail 或 cancel
		String result = data.getStringExtra("pay_result");
		String msg;
		// The comparison ignores case; any value other than success or cancel, including a missing
		// one, is reported as failure.
		if ("success".equalsIgnoreCase(result)) {
			msg = "支付成功！";
		} else if ("cancel".equalsIgnoreCase(result)) {
			msg = "用户取消了支付";
		} else {
			msg = "支付失败！";
		}
		new AlertDialog.Builder(this).setTitle("支付结果通知").setMessage(msg)
				.setPositiveButton("确定", null).show();
	}
}
