package com.elvedor.android.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.EditText;
import android.widget.GridView;

import com.elvedor.android.open.i91pay;
import com.elvedor.android.protocol.pay.RequestContent;
import com.elvedor.android.util.PayChannelList;
import com.elvedor.android.util.ResourceUtil;
import com.nd.android.pandareader.Taps;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.AppHost;
import stubserver.StubServer;
import stubserver.endpoints.PaySdk;

/**
 * The host's recharge call opens the pay center after the init handshake; each channel whose
 * path differs (phone card, balance, SMS, the amount pickers, the web site note) orders through the
 * stand-in, which answers unpaid unless the test sets it paid, so the balance stays.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class RechargeTest {
    private int orders;
    private Activity host;
    /**
     * The result code the pay callback last handed back; it is null until the SDK calls back,
     * which is what some waits look for.
     */
    private Integer payResult;

    @Before
    public void setUp() throws Exception {
        AppHost.pointAppAtStandIn();
        orders = PaySdk.getOrderCount();
        // The host only starts the SDK's screens, and the tests read those starts off its shadow.
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        // Without this, a test that sets orders paid would leave every later order answered paid.
        PaySdk.setOrdersPaid(false);
    }

    /**
     * Polls up to 500 times, each round moving the main looper on by 20 ms of simulated time and
     * sleeping 10 ms so that work on other threads can finish, which comes to at most about 10 s
     * simulated and 5 s real. It returns quietly on timeout, so the assert after each call is what
     * fails.
     */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
    }

    static <T extends Activity> T next(Activity from, Class<T> type) {
        // getNextStartedActivityForResult takes the intent off the list, so a second call sees the
        // following start; peek in the tests looks without taking it.
        Intent intent = shadowOf(from).getNextStartedActivityForResult().intent;
        // The class is checked before building, so a wrong screen fails here with both names
        // rather than later on a missing view.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static int id(String name) {
        // The id is looked up by name at run time with ResourceUtil rather than through a
        // generated R class.
        return ResourceUtil.getResourceId(RuntimeEnvironment.getApplication(), "id", name);
    }

    /** A finger's tap on the view of that name on the screen. */
    static void tap(Activity screen, String name) {
        Taps.tap(screen.findViewById(id(name)));
    }

    /** A finger's tap on a cell of the screen's grid of that name, brought on screen first. */
    static void tapCell(Activity screen, String grid, int position) {
        GridView cells = screen.findViewById(id(grid));
        // setSelection scrolls the cell into view and idle lets the grid lay it out; without them,
        // a cell off screen has no child view to tap.
        cells.setSelection(position);
        shadowOf(Looper.getMainLooper()).idle();
        // Children are only the visible cells, so the index is counted from the first visible one:
        // cell 5 with cell 3 first on screen is child 2.
        Taps.tap(cells.getChildAt(position - cells.getFirstVisiblePosition()));
    }

    /** The host's recharge call, through the init handshake (and the token login if any), to the pay center. */
    private i91PayCenterActivity openCenter(String loginToken) throws Exception {
        return openCenterController(loginToken).get();
    }

    private ActivityController<i91PayCenterActivity> openCenterController(String loginToken) throws Exception {
        RequestContent content = new RequestContent();
        content.UserName = "reader1";
        // A null token skips the token login.
        content.LoginToken = loginToken;
        i91pay.pay(host, content, (resultCode, errorMsg) -> payResult = resultCode);
        waitFor(() -> shadowOf(host).peekNextStartedActivityForResult() != null);
        Intent intent = shadowOf(host).getNextStartedActivityForResult().intent;
        // setup brings the centre to resumed; the controller is returned so that a test can pause
        // and resume it.
        return Robolectric.buildActivity(i91PayCenterActivity.class, intent).setup();
    }

    /** Taps the channel of that name in the pay center's grid. */
    static void pick(i91PayCenterActivity center, String channel) {
        GridView channels = center.findViewById(id("paycenter_gridview"));
        for (int i = 0; i < channels.getAdapter().getCount(); i++) {
            // Matched by the channel's display name in the adapter; the first match is tapped.
            if (channel.equals(((PayChannelList) channels.getAdapter().getItem(i)).name)) {
                tapCell(center, "paycenter_gridview", i);
                return;
            }
        }
        // Fails with the missing name when the channel is not offered, such as 话费充值 without a SIM.
        throw new AssertionError(channel + " is not offered");
    }

    /** reader1's balance channel, the amount typed (null: the one offered) and its pay screen. */
    private i91PayCenterNopwdPayActivity openBalancePay(String amount) throws Exception {
        // reader1's token login fills the balance that this channel pays from.
        i91PayCenterActivity center = openCenter("token-reader1");
        pick(center, "91豆");
        i91PayChooseMoneyBeanActivtiy amounts = next(center, i91PayChooseMoneyBeanActivtiy.class);
        if (amount != null) {
            ((EditText) amounts.findViewById(id("choose_money_input"))).setText(amount);
            // Idle lets the typed amount reach the screen before OK is tapped.
            shadowOf(Looper.getMainLooper()).idle();
        }
        tap(amounts, "choose_money_ok");
        return next(amounts, i91PayCenterNopwdPayActivity.class);
    }

    private i91PayPhoneCardRechargeStep2 openPhoneCardStep2() throws Exception {
        i91PayCenterActivity center = openCenter(null);
        pick(center, "手机充值卡");

        i91PayPhoneCardRechargeActivity operators = next(center, i91PayPhoneCardRechargeActivity.class);
        // Goes on with the operator that is chosen by default.
        tap(operators, "next_btn");
        return next(operators, i91PayPhoneCardRechargeStep2.class);
    }

    @Test
    public void phoneCardOrderIsAnsweredUnpaid() throws Exception {
        i91PayPhoneCardRechargeStep2 step2 = openPhoneCardStep2();
        // Read after the centre opens, so any balance set while opening is part of the baseline.
        double balance = UserInfo.getInstance().mAccountTotalMoney;
        ((EditText) step2.findViewById(id("card_number_edit"))).setText("1234567890");
        ((EditText) step2.findViewById(id("card_password_edit"))).setText("0987654321");
        tap(step2, "next_btn");
        waitFor(() -> "The order is not paid".equals(ShadowToast.getTextOfLatestToast()));

        assertEquals("The order is not paid", ShadowToast.getTextOfLatestToast());
        assertEquals(orders + 1, PaySdk.getOrderCount());
        assertEquals(balance, UserInfo.getInstance().mAccountTotalMoney, 0.001);
        // An unpaid answer leaves the flow's result as Canceled, not Failed.
        assertEquals(i91pay.ResultCode.Canceled, i91pay.getResultCode());
    }

    @Test
    public void closeOnAChannelScreenEndsThePayFlowAsCanceled() throws Exception {
        ActivityController<i91PayCenterActivity> center = openCenterController(null);
        pick(center.get(), "手机充值卡");
        // Pausing mimics the centre going behind the channel screen it just started, so resume
        // below is the return to front.
        center.pause();
        i91PayPhoneCardRechargeActivity operators = next(center.get(), i91PayPhoneCardRechargeActivity.class);
        tap(operators, "title_close");
        assertTrue(operators.isFinishing());

        // back in front, the pay center closes too and hands the result to the app
        center.resume();
        // Once back in front after the channel screen closed, the centre finishes itself and
        // passes Canceled to the callback, with no order placed.
        assertTrue(center.get().isFinishing());
        assertEquals(Integer.valueOf(i91pay.ResultCode.Canceled), payResult);
        assertEquals(orders, PaySdk.getOrderCount());
    }

    @Test
    public void missingCardNumberIsRefusedBeforeAnyRequest() throws Exception {
        i91PayPhoneCardRechargeStep2 step2 = openPhoneCardStep2();
        ((EditText) step2.findViewById(id("card_password_edit"))).setText("0987654321");
        tap(step2, "next_btn");
        // Idle runs the posted toast; no waitFor is needed because the check fails before any
        // request.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(step2.getString(ResourceUtil.getResourceId(host.getApplication(), "string",
                "i91pay_card_number_empty")), ShadowToast.getTextOfLatestToast());
        assertEquals(orders, PaySdk.getOrderCount());
    }

    @Test
    public void paidOrderShowsTheResultAndReportsSuccess() throws Exception {
        // Set before opening so that this test's order is answered paid; tearDown sets it back.
        PaySdk.setOrdersPaid(true);
        i91PayPhoneCardRechargeStep2 step2 = openPhoneCardStep2();
        ((EditText) step2.findViewById(id("card_number_edit"))).setText("1234567890");
        ((EditText) step2.findViewById(id("card_password_edit"))).setText("0987654321");
        tap(step2, "next_btn");
        waitFor(() -> shadowOf(step2).peekNextStartedActivityForResult() != null);

        PayResultActivity result = next(step2, PayResultActivity.class);
        assertNotNull(result);
        assertEquals(i91pay.ResultCode.Success, i91pay.getResultCode());
        // 12.5 + 30 = 42.5 is the balance expected once the paid order is counted.
        assertEquals(12.5 + 30, UserInfo.getInstance().mAccountTotalMoney, 0.001);
    }

    @Test
    public void tokenLoginFillsTheAccountAndOffersTheBalanceChannel() throws Exception {
        i91PayCenterActivity center = openCenter("token-reader1");
        assertEquals(12.5, UserInfo.getInstance().mAccountTotalMoney, 0.001);
        assertEquals(1001L, PayOrderInfoManager.getPayOrderInfoManager().getPayOrderInfo().UserID);
        GridView channels = center.findViewById(id("paycenter_gridview"));
        java.util.List<String> names = new java.util.ArrayList<>();
        for (int i = 0; i < channels.getAdapter().getCount(); i++) {
            names.add(((PayChannelList) channels.getAdapter().getItem(i)).name);
        }
        // sorted by SortOrder; no SIM, so the phone bill and Unicom quick pay channels are left out
        assertEquals(java.util.Arrays.asList("手机充值卡", "91豆", "支付宝", "储蓄卡", "信用卡", "财付通", "91网站"), names);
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
    public void failingServerReportsFailure() throws Exception {
        StubServer server = StubServer.get();
        // The normal Init handler is kept to be put back, since the StubServer instance is shared
        // across tests.
        StubServer.Handler init = server.handler("i91pay/Init.ashx", null);
        // A 503 with an empty body makes the init handshake fail before any screen opens.
        server.handle("i91pay/Init.ashx", null, request -> new StubServer.Reply(503, "text/plain", new byte[0]));
        try {
            RequestContent content = new RequestContent();
            i91pay.pay(host, content, (resultCode, errorMsg) -> payResult = resultCode);
            waitFor(() -> payResult != null);
        } finally {
            // Restored in finally, so the init handler is back even when the wait throws.
            server.handle("i91pay/Init.ashx", null, init);
        }

        assertEquals(Integer.valueOf(i91pay.ResultCode.Failed), payResult);
        assertEquals(null, shadowOf(host).peekNextStartedActivityForResult());
    }

    @Test
    public void debitCardRefusesAnEmptyAmountBeforeAnyRequest() throws Exception {
        i91PayCenterActivity center = openCenter(null);
        pick(center, "储蓄卡");
        i91PayChooseMoneyCreditActivtiy amounts = next(center, i91PayChooseMoneyCreditActivtiy.class);
        // The debit card amount screen starts with 50 filled in; it is cleared to test the empty
        // case.
        assertEquals("50", ((EditText) amounts.findViewById(id("choose_money_input"))).getText().toString());

        ((EditText) amounts.findViewById(id("choose_money_input"))).setText("");
        shadowOf(Looper.getMainLooper()).idle();
        tap(amounts, "choose_money_ok");
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(amounts.getString(ResourceUtil.getResourceId(host.getApplication(), "string",
                "i91pay_input_money_error")), ShadowToast.getTextOfLatestToast());
        assertEquals(orders, PaySdk.getOrderCount());
    }

    @Test
    public void tenpayWithoutItsChannelTakesATypedAmountAndOrdersNothing() throws Exception {
        StubServer server = StubServer.get();
        StubServer.Handler init = server.handler("i91pay/Init.ashx", null);
        byte[] config = new String(java.nio.file.Files.readAllBytes(server.data("pay-sdk/config.json").toPath()), "UTF-8")
                .replace("\"OneClickChannel\"", "\"NoChannel\"").getBytes("UTF-8");
        server.handle("i91pay/Init.ashx", null, request -> StubServer.Reply.bytes(config));
        i91PayCenterActivity center;
        try {
            center = openCenter(null);
        } finally {
            // Restored right after opening, because the changed config is only needed for the init
            // answer.
            server.handle("i91pay/Init.ashx", null, init);
        }
        pick(center, "财付通");
        i91PayChooseMoneyOneClickActivtiy amounts = next(center, i91PayChooseMoneyOneClickActivtiy.class);
        ((EditText) amounts.findViewById(id("choose_money_input"))).setText("10");
        shadowOf(Looper.getMainLooper()).idle();
        tap(amounts, "choose_money_ok");
        shadowOf(Looper.getMainLooper()).idle();

        // The amount screen stays open and no order is made when the channel is missing.
        assertFalse(amounts.isFinishing());
        assertEquals(orders, PaySdk.getOrderCount());
    }

    @Test
    public void balancePaymentNeedsThePayPasswordAndIsAnsweredUnpaid() throws Exception {
        i91PayCenterNopwdPayActivity pay = openBalancePay(null);

        // Tapped first with no password, so the payment is refused with a toast before any
        // request.
        tap(pay, "nopwdpay_pay_btn");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(pay.getString(ResourceUtil.getResourceId(host.getApplication(), "string",
                "i91pay_password_empty")), ShadowToast.getTextOfLatestToast());
        assertEquals(orders, PaySdk.getOrderCount());

        ((EditText) pay.findViewById(id("nopwdpaycenter_password_edit"))).setText("123456");
        tap(pay, "nopwdpay_pay_btn");
        waitFor(() -> "The order is not paid".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("The order is not paid", ShadowToast.getTextOfLatestToast());
        assertEquals(orders + 1, PaySdk.getOrderCount());
        // Still 12.5, because the unpaid answer takes nothing from reader1's balance.
        assertEquals(12.5, UserInfo.getInstance().mAccountTotalMoney, 0.001);
    }

    @Test
    public void anEmptyReplyToABalancePaymentIsNotTakenAsPaid() throws Exception {
        i91PayCenterNopwdPayActivity pay = openBalancePay(null);
        ((EditText) pay.findViewById(id("nopwdpaycenter_password_edit"))).setText("123456");

        StubServer server = StubServer.get();
        StubServer.Handler service = server.handler("i91pay/PayService.ashx", null);
        // A 200 reply with an empty body, which must not count as a paid order.
        server.handle("i91pay/PayService.ashx", null, request -> new StubServer.Reply(200, "text/plain", new byte[0]));
        try {
            tap(pay, "nopwdpay_pay_btn");
            // The latest dialog right after the tap is the request's wait dialog; its closing
            // marks the reply as handled.
            android.app.Dialog wait = ShadowDialog.getLatestDialog();
            waitFor(() -> !wait.isShowing());
        } finally {
            server.handle("i91pay/PayService.ashx", null, service);
        }

        assertEquals(null, shadowOf(pay).peekNextStartedActivityForResult());
        // An empty reply leaves the result Canceled and starts no result screen.
        assertEquals(i91pay.ResultCode.Canceled, i91pay.getResultCode());
    }

    @Test
    public void balanceBelowTheTypedAmountIsToldAndCannotPay() throws Exception {
        i91PayCenterNopwdPayActivity pay = openBalancePay("20");

        // 12.50 in the account is less than the 20 asked
        assertTrue(pay.findViewById(id("nopwdpaycenter_accountmoney_insufficient")).isShown());
        // The pay button is disabled as well as the note being shown, so no order can be sent from
        // this screen.
        assertFalse(pay.findViewById(id("nopwdpay_pay_btn")).isEnabled());
    }

    @Test
    public void smsChannelOrderIsAnsweredUnpaidUntilPaid() throws Exception {
        // A SIM operator is set so that the phone bill channel is offered; without one it is left
        // out.
        shadowOf(host.getSystemService(TelephonyManager.class)).setSimOperator("46001");
        i91PayCenterActivity center = openCenter(null);
        pick(center, "话费充值");
        i91PaySmsRechargeActivity sms = next(center, i91PaySmsRechargeActivity.class);
        tapCell(sms, "amount_gridview", 1);
        tap(sms, "next_btn");
        waitFor(() -> "The order is not paid".equals(ShadowToast.getTextOfLatestToast()));

        assertEquals("The order is not paid", ShadowToast.getTextOfLatestToast());
        assertEquals(orders + 1, PaySdk.getOrderCount());
        // Unpaid, so no result screen is started and the same screen can be tapped again.
        assertEquals(null, shadowOf(sms).peekNextStartedActivityForResult());

        // Switched to paid mid-test, so the second tap on the same screen gets a paid answer and
        // the result screen.
        PaySdk.setOrdersPaid(true);
        tap(sms, "next_btn");
        waitFor(() -> shadowOf(sms).peekNextStartedActivityForResult() != null);
        assertNotNull(next(sms, SmsRechargeResultActivity.class));
        assertEquals(orders + 2, PaySdk.getOrderCount());
    }

    @Test
    public void chinaMobileSmsOrderGoesOnToTheTextedVerifyCode() throws Exception {
        // With this SIM operator, the paid order goes on to a verify code screen instead of the
        // result screen.
        shadowOf(host.getSystemService(TelephonyManager.class)).setSimOperator("46000");
        i91PayCenterActivity center = openCenter(null);
        pick(center, "话费充值");
        i91PaySmsRechargeActivity sms = next(center, i91PaySmsRechargeActivity.class);
        tap(sms, "next_btn");
        waitFor(() -> "The order is not paid".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("The order is not paid", ShadowToast.getTextOfLatestToast());

        PaySdk.setOrdersPaid(true);
        tap(sms, "next_btn");
        waitFor(() -> shadowOf(sms).peekNextStartedActivityForResult() != null);
        i91PayChinaMobileSmsVerifyCodeActivity verify = next(sms, i91PayChinaMobileSmsVerifyCodeActivity.class);
        EditText code = verify.findViewById(id("verify_code_edit"));
        // The code field stays disabled until a code is asked for.
        assertFalse(code.isEnabled());
        tap(verify, "send_code_btn");
        // Waits for the send code request's answer to enable the field.
        waitFor(code::isEnabled);
        code.setText("123");
        tap(verify, "next_btn");
        waitFor(() -> shadowOf(verify).peekNextStartedActivityForResult() != null);

        assertNotNull(next(verify, SmsRechargeResultActivity.class));
        assertEquals(orders + 4, PaySdk.getOrderCount());
    }

    @Test
    public void alipayOrdersThePickedAmountAndIsAnsweredUnpaid() throws Exception {
        i91PayCenterActivity center = openCenter(null);
        pick(center, "支付宝");
        i91PayChooseMoneyAlipayActivtiy amounts = next(center, i91PayChooseMoneyAlipayActivtiy.class);
        // Picking the second amount cell fills the input with its value, 50.
        tapCell(amounts, "choose_money_gridview", 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("50", ((EditText) amounts.findViewById(id("choose_money_input"))).getText().toString());
        tap(amounts, "choose_money_ok");
        waitFor(() -> "The order is not paid".equals(ShadowToast.getTextOfLatestToast()));

        assertEquals("The order is not paid", ShadowToast.getTextOfLatestToast());
        assertEquals(orders + 1, PaySdk.getOrderCount());
        // Unpaid, so no result screen follows.
        assertEquals(null, shadowOf(amounts).peekNextStartedActivityForResult());
    }

    @Test
    public void websiteChannelOnlyShowsItsNote() throws Exception {
        i91PayCenterActivity center = openCenter(null);
        pick(center, "91网站");
        // The web site channel opens a dialog rather than a screen.
        android.app.Dialog note = ShadowDialog.getLatestDialog();
        assertTrue(note.isShowing());
        Taps.tap(note.findViewById(id("ok")));

        assertFalse(note.isShowing());
        assertEquals(null, shadowOf(center).peekNextStartedActivityForResult());
        // Closing the note leaves the centre as it was, with nothing started and nothing ordered.
        assertEquals(orders, PaySdk.getOrderCount());
    }
}
