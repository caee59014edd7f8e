package com.nd.android.pandareader.zone.personal;

import static com.nd.android.pandareader.zone.sessionmanage.StandInAccount.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nd.android.pandareader.bookshelf.usergrade.UserGradeActivity;
import com.nd.android.pandareader.zone.sessionmanage.StandInAccount;
import com.nd.android.wscc.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

/** J8: the account tab lists the account centre's pages; the account page shows the coins from the server. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class AccountCentreTest {

	@Test
	public void accountTabOpensTheAccountPageWithItsCoins() throws Exception {
		StandInAccount.pointAtStandIn();
		StandInAccount.signIn("reader01", "secret01");
		UserGradeActivity tab = Robolectric.buildActivity(UserGradeActivity.class).setup().get();
		ListView pages = tab.findViewById(R.id.meta_list);
		assertEquals(View.VISIBLE, pages.getVisibility());
		shadowOf(pages).populateItems();
		assertTrue(shadowOf(pages).performItemClick(0));

		Intent started = shadowOf(tab).getNextStartedActivity();
		assertEquals(MetaDetailActivity.class.getName(), started.getComponent().getClassName());
		MetaDetailActivity page = Robolectric.buildActivity(MetaDetailActivity.class, started).setup().get();
		LinearLayout accounts = page.findViewById(R.id.panel_account);
		waitFor(() -> accounts.getChildCount() > 0);

		assertEquals("Panda coins", ((TextView) accounts.getChildAt(0).findViewById(R.id.name)).getText().toString());
		assertEquals("10", ((TextView) accounts.getChildAt(0).findViewById(R.id.coin)).getText().toString());
	}
}
