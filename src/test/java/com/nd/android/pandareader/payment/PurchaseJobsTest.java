package com.nd.android.pandareader.payment;

import static com.nd.android.pandareader.zone.sessionmanage.StandInAccount.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.elvedor.android.app.PayOrderInfoManager;
import com.nd.android.pandareader.Taps;
import com.nd.android.pandareader.common.PayItem;
import com.nd.android.pandareader.zone.sessionmanage.StandInAccount;
import com.nd.android.wscc.R;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowDialog;

import stubserver.endpoints.AccountPurchase;

/** J5 buy a chapter, J7 recharge when the balance is short: the reader's purchase prompt against the stand-in billing. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class PurchaseJobsTest {

	@Before
	public void signIn() throws Exception {
		StandInAccount.pointAtStandIn();
		StandInAccount.signIn("reader01", "secret01");
	}

	@After
	public void unpaid() {
		AccountPurchase.setPurchasesPaid(false);
	}

	/** The purchase prompt the text reader opens before a VIP chapter (request code 4101). */
	private static PurchaseHintActivity openPrompt() {
		SimplePaymentEntity entity = new SimplePaymentEntity();
		entity.setTitle("chapter2");
		entity.setDescription("20002");
		entity.setCategory("");
		entity.setUrl("/download/purchase_test/chapter2.txt");
		Intent intent = new Intent(Intent.ACTION_VIEW).setClassName("com.nd.android.wscc", PurchaseHintActivity.class.getName());
		intent.putExtra("code_from", "TextViewerActivity");
		intent.putExtra("code_des", "Chapter 2 costs 10 coins");
		intent.putExtra("code_payment_entity", entity);
		intent.putExtra("code_destine_relative_directory", "/download/purchase_test/");
		PurchaseHintActivity prompt = Robolectric.buildActivity(PurchaseHintActivity.class, intent).setup().get();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertNotNull(dialog);
		Taps.tap(dialog.findViewById(R.id.button1));
		return prompt;
	}

	@Test
	public void paidPurchaseClosesThePromptAsBought() {
		AccountPurchase.setPurchasesPaid(true);
		PurchaseHintActivity prompt = openPrompt();
		waitFor(prompt::isFinishing);

		assertTrue(prompt.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(prompt).getResultCode());
	}

	/** Unpaid: the recharge offer shows; its pay-centre item, tapped, hands on to the pay SDK. */
	@Test
	public void unpaidPurchaseOffersRechargeThroughThePayCentre() {
		PurchaseHintActivity prompt = openPrompt();
		View[] payCentre = new View[1];
		waitFor(() -> (payCentre[0] = findPayItem(ShadowDialog.getLatestDialog(), "Pay centre")) != null);
		assertNotNull(payCentre[0]);
		assertFalse(prompt.isFinishing());

		Taps.tap(payCentre[0]);

		// The pay SDK's order starts with the signed-in account.
		assertEquals("reader01", PayOrderInfoManager.getPayOrderInfoManager().getPayOrderInfo().UserName);
		// Handed on, the flow ends (PaymentAbortCallback, 4900): the prompt closes with the chapter not bought.
		assertEquals(Activity.RESULT_CANCELED, shadowOf(prompt).getResultCode());
	}

	private static View findPayItem(Dialog dialog, String name) {
		return dialog == null || dialog.getWindow() == null ? null : findPayItem(dialog.getWindow().getDecorView(), name);
	}

	private static View findPayItem(View view, String name) {
		if (view.getTag() instanceof PayItem && name.equals(((PayItem) view.getTag()).getName())) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = findPayItem(((ViewGroup) view).getChildAt(i), name);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
