package com.elvedor.android.app;

import static com.nd.android.pandareader.zone.sessionmanage.StandInAccount.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.elvedor.android.util.ResourceUtil;

import com.nd.android.pandareader.common.PayItem;
import com.nd.android.pandareader.payment.PurchaseHintActivity;
import com.nd.android.pandareader.payment.SimplePaymentEntity;
import com.nd.android.pandareader.zone.sessionmanage.StandInAccount;
import com.nd.android.wscc.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowDialog;

/** J1 from the program: the reader's recharge offer hands the signed-in account to the pay centre. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class PayCentreFromReaderTest {

	@Test
	public void rechargeOfferOpensThePayCentre() throws Exception {
		StandInAccount.pointAtStandIn();
		StandInAccount.signIn("reader01", "secret01");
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
		ShadowDialog.getLatestDialog().findViewById(R.id.button1).performClick();
		View[] payCentre = new View[1];
		waitFor(() -> (payCentre[0] = findPayItem(ShadowDialog.getLatestDialog(), "Pay centre")) != null);
		payCentre[0].performClick();
		waitFor(() -> shadowOf(prompt).peekNextStartedActivityForResult() != null);

		Intent centre = shadowOf(prompt).getNextStartedActivityForResult().intent;
		assertNotNull(centre);
		assertEquals(i91PayCenterActivity.class.getName(), centre.getComponent().getClassName());
		assertEquals("reader01", centre.getStringExtra("userName"));
		assertEquals(3, UserInfo.getInstance().mAccountTotalMoney, 0.001);
		i91PayCenterActivity screen = Robolectric.buildActivity(i91PayCenterActivity.class, centre).setup().get();
		GridView channels = screen.findViewById(ResourceUtil.getResourceId(screen, "id", "paycenter_gridview"));
		assertEquals(7, channels.getAdapter().getCount());
		// The header names the account that the app's server (act 1017) tells for the session.
		waitFor(() -> "reader01".contentEquals(screen.passportIdView.getText()));
		assertEquals("reader01", screen.passportIdView.getText().toString());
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
