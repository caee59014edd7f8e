package com.elvedor.android.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.GridView;

import com.elvedor.android.open.i91pay;
import com.elvedor.android.protocol.pay.RequestContent;
import com.elvedor.android.util.PayChannelList;
import com.elvedor.android.util.ResourceUtil;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.endpoints.PaySdk;

/**
 * J1: the host's recharge call opens the pay center after the init handshake; a phone card order
 * goes to the stand-in, which answers it unpaid, so the balance stays.
 */
@RunWith(RobolectricTestRunner.class)
public class RechargeTest {
    private int orders;
    private Activity host;
    private Integer payResult;

    @Before
    public void setUp() throws Exception {
        PaySdkServer.pointAtStandIn();
        orders = PaySdk.getOrderCount();
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        PaySdk.setOrdersPaid(false);
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
    }

    private <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivityForResult().intent;
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private int id(String name) {
        return ResourceUtil.getResourceId(host.getApplication(), "id", name);
    }

    private i91PayPhoneCardRechargeStep2 openPhoneCardStep2() throws Exception {
        RequestContent content = new RequestContent();
        content.UserName = "reader1";
        content.NickName = "Reader One";
        i91pay.pay(host, content, (resultCode, errorMsg) -> payResult = resultCode);
        waitFor(() -> shadowOf(host).peekNextStartedActivityForResult() != null);

        i91PayCenterActivity center = next(host, i91PayCenterActivity.class);
        GridView channels = center.findViewById(id("paycenter_gridview"));
        int phoneCard = -1;
        for (int i = 0; i < channels.getAdapter().getCount(); i++) {
            if ("手机充值卡".equals(((PayChannelList) channels.getAdapter().getItem(i)).name)) phoneCard = i;
        }
        channels.performItemClick(null, phoneCard, phoneCard);

        i91PayPhoneCardRechargeActivity operators = next(center, i91PayPhoneCardRechargeActivity.class);
        operators.findViewById(id("next_btn")).performClick();
        return next(operators, i91PayPhoneCardRechargeStep2.class);
    }

    @Test
    public void phoneCardOrderIsAnsweredUnpaid() throws Exception {
        i91PayPhoneCardRechargeStep2 step2 = openPhoneCardStep2();
        double balance = UserInfo.getInstance().mAccountTotalMoney;
        ((EditText) step2.findViewById(id("card_number_edit"))).setText("1234567890");
        ((EditText) step2.findViewById(id("card_password_edit"))).setText("0987654321");
        step2.findViewById(id("next_btn")).performClick();
        waitFor(() -> "The order is not paid".equals(ShadowToast.getTextOfLatestToast()));

        assertEquals("The order is not paid", ShadowToast.getTextOfLatestToast());
        assertEquals(orders + 1, PaySdk.getOrderCount());
        assertEquals(balance, UserInfo.getInstance().mAccountTotalMoney, 0.001);
        assertEquals(i91pay.ResultCode.Canceled, i91pay.getResultCode());
    }

    @Test
    public void missingCardNumberIsRefusedBeforeAnyRequest() throws Exception {
        i91PayPhoneCardRechargeStep2 step2 = openPhoneCardStep2();
        ((EditText) step2.findViewById(id("card_password_edit"))).setText("0987654321");
        step2.findViewById(id("next_btn")).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(step2.getString(ResourceUtil.getResourceId(host.getApplication(), "string",
                "i91pay_card_number_empty")), ShadowToast.getTextOfLatestToast());
        assertEquals(orders, PaySdk.getOrderCount());
    }

    @Test
    public void paidOrderShowsTheResultAndReportsSuccess() throws Exception {
        PaySdk.setOrdersPaid(true);
        i91PayPhoneCardRechargeStep2 step2 = openPhoneCardStep2();
        ((EditText) step2.findViewById(id("card_number_edit"))).setText("1234567890");
        ((EditText) step2.findViewById(id("card_password_edit"))).setText("0987654321");
        step2.findViewById(id("next_btn")).performClick();
        waitFor(() -> shadowOf(step2).peekNextStartedActivityForResult() != null);

        PayResultActivity result = next(step2, PayResultActivity.class);
        assertNotNull(result);
        assertEquals(i91pay.ResultCode.Success, i91pay.getResultCode());
        assertEquals(12.5 + 30, UserInfo.getInstance().mAccountTotalMoney, 0.001);
    }

    @Test
    public void tokenLoginFillsTheAccountAndOffersTheBalanceChannel() throws Exception {
        RequestContent content = new RequestContent();
        content.UserName = "reader1";
        content.LoginToken = "token-reader1";
        i91pay.pay(host, content, (resultCode, errorMsg) -> payResult = resultCode);
        waitFor(() -> shadowOf(host).peekNextStartedActivityForResult() != null);

        i91PayCenterActivity center = next(host, i91PayCenterActivity.class);
        assertEquals(12.5, UserInfo.getInstance().mAccountTotalMoney, 0.001);
        assertEquals(1001L, PayOrderInfoManager.getPayOrderInfoManager().getPayOrderInfo().UserID);
        GridView channels = center.findViewById(id("paycenter_gridview"));
        java.util.List<String> names = new java.util.ArrayList<>();
        for (int i = 0; i < channels.getAdapter().getCount(); i++) {
            names.add(((PayChannelList) channels.getAdapter().getItem(i)).name);
        }
        // sorted by SortOrder; no SIM, so the phone bill channel is left out
        assertEquals(java.util.Arrays.asList("手机充值卡", "91豆", "支付宝", "储蓄卡", "91网站"), names);
    }

    @Test
    public void unknownLoginTokenReportsLoginFailedWithoutThePayCenter() throws Exception {
        RequestContent content = new RequestContent();
        content.UserName = "reader1";
        content.LoginToken = "expired-token";
        i91pay.pay(host, content, (resultCode, errorMsg) -> payResult = resultCode);
        waitFor(() -> payResult != null);

        assertEquals(Integer.valueOf(i91pay.ResultCode.LoginFailed), payResult);
        assertEquals(null, shadowOf(host).peekNextStartedActivityForResult());
    }

    @Test
    public void unreachableServerReportsFailure() throws Exception {
        java.net.ServerSocket closed = new java.net.ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"));
        closed.close();
        PaySdkServer.pointAt("http://127.0.0.1:" + closed.getLocalPort() + "/i91pay/");
        RequestContent content = new RequestContent();
        i91pay.pay(host, content, (resultCode, errorMsg) -> payResult = resultCode);
        waitFor(() -> payResult != null);

        assertEquals(Integer.valueOf(i91pay.ResultCode.Failed), payResult);
        assertEquals(null, shadowOf(host).peekNextStartedActivityForResult());
    }

    @Test
    public void debitCardRefusesAnEmptyAmountBeforeAnyRequest() throws Exception {
        RequestContent content = new RequestContent();
        content.UserName = "reader1";
        i91pay.pay(host, content, (resultCode, errorMsg) -> payResult = resultCode);
        waitFor(() -> shadowOf(host).peekNextStartedActivityForResult() != null);
        i91PayCenterActivity center = next(host, i91PayCenterActivity.class);
        GridView channels = center.findViewById(id("paycenter_gridview"));
        for (int i = 0; i < channels.getAdapter().getCount(); i++) {
            if ("储蓄卡".equals(((PayChannelList) channels.getAdapter().getItem(i)).name)) {
                channels.performItemClick(null, i, i);
            }
        }
        i91PayChooseMoneyCreditActivtiy amounts = next(center, i91PayChooseMoneyCreditActivtiy.class);
        assertEquals("50", ((EditText) amounts.findViewById(id("choose_money_input"))).getText().toString());

        ((EditText) amounts.findViewById(id("choose_money_input"))).setText("");
        shadowOf(Looper.getMainLooper()).idle();
        amounts.findViewById(id("choose_money_ok")).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(amounts.getString(ResourceUtil.getResourceId(host.getApplication(), "string",
                "i91pay_input_money_error")), ShadowToast.getTextOfLatestToast());
        assertEquals(orders, PaySdk.getOrderCount());
    }

    @Test
    public void balancePaymentNeedsThePayPasswordAndIsAnsweredUnpaid() throws Exception {
        RequestContent content = new RequestContent();
        content.UserName = "reader1";
        content.LoginToken = "token-reader1";
        i91pay.pay(host, content, (resultCode, errorMsg) -> payResult = resultCode);
        waitFor(() -> shadowOf(host).peekNextStartedActivityForResult() != null);
        i91PayCenterActivity center = next(host, i91PayCenterActivity.class);
        GridView channels = center.findViewById(id("paycenter_gridview"));
        for (int i = 0; i < channels.getAdapter().getCount(); i++) {
            if ("91豆".equals(((PayChannelList) channels.getAdapter().getItem(i)).name)) {
                channels.performItemClick(null, i, i);
            }
        }
        i91PayChooseMoneyBeanActivtiy amounts = next(center, i91PayChooseMoneyBeanActivtiy.class);
        amounts.findViewById(id("choose_money_ok")).performClick();
        i91PayCenterNopwdPayActivity pay = next(amounts, i91PayCenterNopwdPayActivity.class);

        pay.findViewById(id("nopwdpay_pay_btn")).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(pay.getString(ResourceUtil.getResourceId(host.getApplication(), "string",
                "i91pay_password_empty")), ShadowToast.getTextOfLatestToast());
        assertEquals(orders, PaySdk.getOrderCount());

        ((EditText) pay.findViewById(id("nopwdpaycenter_password_edit"))).setText("123456");
        pay.findViewById(id("nopwdpay_pay_btn")).performClick();
        waitFor(() -> "The order is not paid".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("The order is not paid", ShadowToast.getTextOfLatestToast());
        assertEquals(orders + 1, PaySdk.getOrderCount());
        assertEquals(12.5, UserInfo.getInstance().mAccountTotalMoney, 0.001);
    }
}
