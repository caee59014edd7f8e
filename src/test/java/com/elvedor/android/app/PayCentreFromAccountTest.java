package com.elvedor.android.app;

import static com.elvedor.android.app.RechargeTest.next;
import static com.elvedor.android.app.RechargeTest.pick;
import static com.elvedor.android.app.RechargeTest.tap;
import static com.elvedor.android.app.RechargeTest.tapCell;
import static com.nd.android.pandareader.zone.sessionmanage.StandInAccount.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.nd.android.pandareader.Taps;
import com.nd.android.pandareader.bookshelf.usergrade.UserGradeActivity;
import com.nd.android.pandareader.zone.personal.MetaDetailActivity;
import com.nd.android.pandareader.zone.sessionmanage.StandInAccount;
import com.nd.android.wscc.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowToast;

import stubserver.endpoints.PaySdk;

/**
 * From the program's start: the account tab's account page, its recharge button tapped, opens the
 * pay centre logged in with the reader's token (the SDK's login as the program runs it); a channel's order
 * (the phone card's operator and value tapped, each shown chosen) is answered unpaid and the balance stays.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class PayCentreFromAccountTest {

	@Test
	public void accountPageRechargeOpensThePayCentreAndAPhoneCardOrderStaysUnpaid() throws Exception {
		StandInAccount.pointAtStandIn();
		StandInAccount.signIn("reader01", "secret01");
		UserGradeActivity tab = StandInAccount.accountTab();
		ListView pages = tab.findViewById(R.id.meta_list);
		int row = 0;
		while (!"My account".equals(pages.getAdapter().getItem(row))) {
			row++;
		}
		pages.setSelection(row);
		shadowOf(Looper.getMainLooper()).idle();
		Taps.tap(pages.getChildAt(row - pages.getFirstVisiblePosition()));
		// taken from the started-for-result list too, where the recharge's start is looked for next
		Intent started = shadowOf(tab.getParent()).getNextStartedActivityForResult().intent;
		MetaDetailActivity page = Robolectric.buildActivity(MetaDetailActivity.class, started).setup().get();
		waitFor(() -> page.findViewById(R.id.btn_bottom).isShown());
		Taps.tap(page.findViewById(R.id.btn_bottom));
		waitFor(() -> shadowOf(page).peekNextStartedActivityForResult() != null);

		i91PayCenterActivity centre = next(page, i91PayCenterActivity.class);
		assertEquals("reader01", centre.getIntent().getStringExtra("userName"));
		// The token login filled the account: reader01's balance, so the balance channel is offered too.
		assertEquals(3, UserInfo.getInstance().mAccountTotalMoney, 0.001);
		assertEquals(7, ((GridView) centre.findViewById(RechargeTest.id("paycenter_gridview"))).getAdapter().getCount());
		// The header names the account that the app's server (act 1017) tells for the session.
		waitFor(() -> "reader01".contentEquals(centre.passportIdView.getText()));
		assertEquals("reader01", centre.passportIdView.getText().toString());

		int orders = PaySdk.getOrderCount();
		pick(centre, "手机充值卡");
		i91PayPhoneCardRechargeActivity operators = next(centre, i91PayPhoneCardRechargeActivity.class);
		// The operator and the card value tapped are the ones the grids show chosen.
		GridView operatorCells = operators.findViewById(RechargeTest.id("operators_gridview"));
		assertTrue(chosen(operatorCells, 0));
		tapCell(operators, "operators_gridview", 1);
		assertTrue(chosen(operatorCells, 1));
		assertFalse(chosen(operatorCells, 0));
		tap(operators, "next_btn");
		i91PayPhoneCardRechargeStep2 card = next(operators, i91PayPhoneCardRechargeStep2.class);
		assertEquals("China Unicom card", ((TextView) card.findViewById(RechargeTest.id("title_textview"))).getText().toString());
		GridView values = card.findViewById(RechargeTest.id("amount_gridview"));
		tapCell(card, "amount_gridview", 1);
		assertTrue(chosen(values, 1));
		assertFalse(chosen(values, 0));
		((EditText) card.findViewById(RechargeTest.id("card_number_edit"))).setText("1234567890");
		((EditText) card.findViewById(RechargeTest.id("card_password_edit"))).setText("0987654321");
		tap(card, "next_btn");
		waitFor(() -> "The order is not paid".equals(ShadowToast.getTextOfLatestToast()));

		assertEquals("The order is not paid", ShadowToast.getTextOfLatestToast());
		assertEquals(orders + 1, PaySdk.getOrderCount());
		assertEquals(3, UserInfo.getInstance().mAccountTotalMoney, 0.001);
	}

	/** Whether the grid's cell at that position shows as chosen (a coloured background). */
	private static boolean chosen(GridView grid, int position) {
		View cell = grid.getChildAt(position - grid.getFirstVisiblePosition());
		return cell.getBackground() instanceof ColorDrawable && ((ColorDrawable) cell.getBackground()).getColor() != 0;
	}
}
