/*
 * Starts the pay screen with a tn and a mode, taps its pay button, and checks that the intent sent
 * to the UnionPay plugin activity carries both values unchanged. The plugin is then built from
 * that intent and finishes during create. Its result code and data are handed back to the pay
 * screen through receiveResult, which should bring up a dialog reporting the payment failed.
 */
package com.ellato.campuspass.activity.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.TextView;

import com.ellato.campuspass.R;
import com.unionpay.uppay.PayActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/** The pay screen hands its order to UnionPay and shows the answer: unpaid, as no payment can be made here. */
@RunWith(RobolectricTestRunner.class)
public class PayUnionActivityTest {

	@Test
	public void payReachesUnionPayAndComesBackUnpaid() {
		Intent start = new Intent(RuntimeEnvironment.getApplication(), PayUnionActivity.class)
				.putExtra("tn", "201602091530001").putExtra("mode", "01");
		PayUnionActivity pay = Robolectric.buildActivity(PayUnionActivity.class, start).setup().get();
		assertTrue(((TextView) pay.findViewById(R.id.guide)).getText().toString().startsWith("接入指南"));

		pay.findViewById(R.id.btn0).performClick();
		// The plugin is started for a result, so its intent is read from the queue of activities
		// started for a result, not from the plain one.
		ShadowActivity.IntentForResult toPlugin = shadowOf(pay).getNextStartedActivityForResult();
		assertEquals(PayActivity.class.getName(), toPlugin.intent.getComponent().getClassName());
		assertEquals("201602091530001", toPlugin.intent.getStringExtra("tn"));
		assertEquals("01", toPlugin.intent.getStringExtra("mode"));

		// the system runs the payment screen and hands its answer back
		PayActivity plugin = Robolectric.buildActivity(PayActivity.class, toPlugin.intent).create().get();
		assertTrue(plugin.isFinishing());
		// Robolectric does not pass results between activities by itself, so the test delivers the
		// plugin's result to the pay screen by hand.
		shadowOf(pay).receiveResult(toPlugin.intent, shadowOf(plugin).getResultCode(), shadowOf(plugin).getResultIntent());

		AlertDialog answer = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(answer.isShowing());
		assertEquals("支付失败！", shadowOf(answer).getMessage().toString());
	}
}
