/*
 * Drives a payment as a chain of numbered steps run on this Handler: each step stores its code in
 * currentStep and posts it as an empty message, and handleMessage acts on it by showing a dialog,
 * starting a background task or posting the next step. Server results reach dispatchResult, which
 * stores the ResultMessage in bundle under code_result_message and routes by its code; the dialog
 * steps then read it from there. Subclasses supply four abstract hooks that check payability, show
 * status and take the final result. Callers may set the download menu, page range and pay URL
 * before calling startPayment.
 */
package com.nd.android.pandareader.payment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.nd.android.pandareader.BaseActivity;
import com.nd.android.pandareader.bookread.ndb.magazinedownload.MagazinePageLoader;
import com.nd.android.pandareader.common.ResultMessage;
import com.nd.android.pandareader.common.request.ImageLoader;
import com.nd.android.pandareader.common.request.RequestHandler;
import com.nd.android.pandareader.common.widget.dialog.CustomDialog;
import com.nd.android.pandareader.common.widget.dialog.DialogBuilder;
import com.nd.android.pandareader.download.DownloadData;
import com.nd.android.pandareader.util.AppUtils;
import com.nd.android.pandareader.util.NumberParser;
import com.nd.android.pandareader.fileutil.FileUtils;
import com.nd.android.pandareader.zone.BookShopActivity;
import com.nd.android.pandareader.zone.DownloadState;
import com.nd.android.pandareader.zone.PyhDetailActivity;
import com.nd.android.pandareader.zone.ShowInfoBrowserActivity;
import com.nd.android.pandareader.zone.ndaction.ActionRouter;
import com.nd.android.pandareader.zone.novelzone.ChapterCatalog;
import com.nd.android.pandareader.zone.novelzone.PageRange;
import com.nd.android.pandareader.zone.purchase.BatchPurchaseDialog;
import com.nd.android.pandareader.zone.purchase.DownloadMenuController;
import com.nd.android.pandareader.zone.purchase.PayDialogBuilder;
import com.nd.android.pandareader.zone.sessionmanage.SessionManager;
import com.nd.android.pandareader.zone.sessionmanage.UserLoginActivity;
import com.nd.android.pandareader.zone.style.ZoneStyleManager;
import com.nd.android.pandareaderlib.log.Logger;
import com.nd.android.pandareaderlib.util.storage.StorageUtils;
import com.nd.android.wscc.R;

import java.io.File;

public abstract class PaymentFlow extends Handler {

    /**
     * Host activity; dialogs, toasts and the login screen are opened from it, and its class
     * decides which loading indicator step 5300 shows.
     */
    Activity activity;
    /**
     * Item being paid; its state, type and flags choose branches in handleMessage, and step 4800
     * and runPayFlow overwrite its state with 4.
     */
    PaymentEntity entity;
    /**
     * Batch purchase controller; the batch prompt is built only when this is non-null, and step
     * 5200 creates one for type 6 when none was set.
     */
    DownloadMenuController downloadMenu;
    PageRange pageRange;
    /**
     * Batch purchase dialog last shown; a visible one is dismissed before a new one replaces it.
     */
    CustomDialog dialog;
    /**
     * Handed to PaymentDownloadTask by runPayFlow.
     */
    String payUrl;
    /**
     * Code of the step last posted, MIN_VALUE until startPayment. incrementRetryCount adds 100 to
     * it, so 5000 becomes 5100 and 5100 becomes 5200.
     */
    public int currentStep = Integer.MIN_VALUE;
    /**
     * Copy of the entity's state taken at construction; step 6700 shows the retry dialog only when
     * it is 8, while runPayFlow and markLocalState set it to 4.
     */
    int payState;
    /**
     * Times step 6300 has cleared the session and gone back to 5100 in this run; a second session
     * error goes to 6500 instead. Reset at steps 4800, 4900 and 5000.
     */
    private int sessionRetryCount;
    /**
     * Same one-time limit for the recharge prompt of step 6400.
     */
    private int rechargeRetryCount;
    /**
     * Holds the latest server result under code_result_message, written by dispatchResult and read
     * by the dialog steps.
     */
    Bundle bundle = new Bundle();
    private DialogInterface.OnClickListener confirmListener = new ConfirmDownloadClickListener(this);
    private DialogInterface.OnClickListener cancelDialogListener = new CancelDialogClickListener(this);
    public DialogInterface.OnKeyListener keyCancelListener = new KeyCancelListener(this);
    private DialogInterface.OnClickListener retryResultListener = new RetryResultClickListener(this);
    private ActionRouter actionRouter;
    /** The download folder of the item type the server names. */
    String downloadData;
    /** Told, with listenerData, when the cancel button of the pay prompt is pressed; none unless set. */
    ButtonListener listener;
    Object listenerData;

    /** A pay prompt button's click, with the data the listener was set with. */
    public interface ButtonListener {
        void onClick(View view, Object data);
    }

	/**
	 * payState is copied once here; later changes to the entity's state do not reach it.
	 */
	public PaymentFlow(Activity activity, PaymentEntity entity) {
        this.activity = activity;
        this.entity = entity;
        this.actionRouter = ActionRouter.forActivity(this.activity);
        this.payState = entity.getState();
    }

    /**
     * Sets payState to 4 without touching the entity, so a later step 6700 posts 5300 instead of
     * showing the retry dialog.
     */
    static void markLocalState(PaymentFlow flow) {
        flow.payState = 4;
    }

    /**
     * Runs one step per message code; most branches end by posting the next step through
     * sendDelayedMessage, which also updates currentStep, so the chain continues through this
     * Handler's queue instead of by nested calls. Unknown codes are ignored.
     */
    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {

            // Step 4800: marks the entity state 4, clears the retry limits and lets the subclass
            // show the status.
            case 4800:
                entity.setState(4);
                resetRetryCounts();
                showPaymentStatus(entity);
                break;

            case 4900: {
                ResultMessage resultMessage = bundle.getParcelable("code_result_message");
                // When no result has been stored yet, a ResultMessage with code -90 is used, so
                // handleResult never receives null.
                ResultMessage result = resultMessage == null ? new ResultMessage(-90) : resultMessage;
                resetRetryCounts();
                handleResult(result);
                break;
            }

            case 5000:
                // 检查是否可直接完成
                resetRetryCounts();
                // A payable entity skips straight to 4800; otherwise incrementRetryCount moves
                // 5000 to 5100.
                if (checkPayable(entity)) {
                    currentStep = 4800;
                    showPaymentStatus(entity);
                } else {
                    incrementRetryCount();
                }
                break;

            case 5100:
                // States 1 and 4 go straight to 5300. For other states, a missing login opens the
                // login screen with request code 7040, whose result PurchaseHintActivity turns
                // into retryPayment; a logged-in user moves on to 5200.
                if (entity.getState() != 1 && entity.getState() != 4) {
                    if (!SessionManager.isLoggedIn()) {
                        // 重新走登录流程
                        Intent intent = new Intent(activity, UserLoginActivity.class);
                        activity.startActivityForResult(intent, 7040);
                    } else {
                        incrementRetryCount();
                    }
                } else {
                    sendDelayedMessage(5300);
                }
                break;

            case 5200:
                // The prompt appears only when flags are 0 and state is 8; every other case posts
                // 5300 with no prompt.
                if (entity.getFlags() == 0 && entity.getState() == 8) {
                    if (entity.getType() == 6) {
                        // Type 6 uses the batch prompt, and only while AppUtils.isPurchaseNoHint
                        // is true; otherwise it posts 5300 directly.
                        if (AppUtils.isPurchaseNoHint()) {
                            if (downloadMenu == null) {
                                downloadMenu = new DownloadMenuController(activity, entity.getCode(),
                                		entity.getType(), entity.getPrice(), new ChapterCatalog(), new RequestHandler());
                            }
                            // 加载付费提示
                            RequestHandler requestHandler = new RequestHandler();
                            // extra2 picks the template, note is the price argument of pay_need,
                            // and date with extra1 fill the placeholders: extra2 "true", date "{0}
                            // of {1}" and extra1 "5_20" give "5 of 20".
                            final String payTip = buildPayMessage(activity, entity.getExtra2(), entity.getNote(),
                            		entity.getDate(), entity.getExtra1());
                            ZoneStyleManager.loadConfigIfMissing(requestHandler,
								new ZoneConfigCallback(this, requestHandler, payTip));
                        } else {
                            sendDelayedMessage(5300);
                        }
                    } else {
                        String payMessage = buildPayMessage(
                            activity, entity.getExtra2(), entity.getNote(), entity.getDate(), entity.getExtra1());
                        // 优先使用实体自带的支付提示: extra4
                        String message = !TextUtils.isEmpty(entity.getExtra4()) ? entity.getExtra4() : payMessage;
                        final DialogBuilder builder = new DialogBuilder(activity);
                        builder.setTitle(R.string.hite_humoral)
                            .setMessage(message)
                            .setPositiveButton(R.string.button_pay, confirmListener)
                            .setNegativeButton(R.string.cancel, cancelDialogListener);
                        builder.setOnKeyListener(keyCancelListener);
                        builder.show();
                    }
                } else {
                    sendDelayedMessage(5300);
                }
                break;

            case 5300: {
                // 向服务器提交支付请求
                if (activity instanceof BookShopActivity) {
                    ((BookShopActivity) activity).showZoneLoading();
                } else if (!(activity instanceof PurchaseHintActivity)) {
                    ((BaseActivity) activity).showWaiting(0);
                }
                ResultCallback callback = new ResultCallback(this);
                new PaymentQueryTask(callback).execute(entity);
                break;
            }

            case 5400: {
                // Step 5400 offers the payment again: a retry button, the shared cancel listener
                // and the stored result's text.
                PaymentDialogBuilder builder = new PaymentDialogBuilder(activity);
                ResultMessage resultMessage = bundle.getParcelable("code_result_message");
                builder.setPositiveButton(R.string.try_again, new PaymentCodeClickListener(this));
                builder.setNegativeButton(cancelDialogListener);
                builder.createDialog(resultMessage, R.string.payment_again).show();
                break;
            }

            case 5500:
                // Step 5500, reached from server code 5: an item in state 8 and not of type 6 is
                // recorded as paid, its local content directory is deleted for types 7, 9 and 10,
                // and the success dialog opens; any other entity goes to runPayFlow, with a local
                // result forced for type 6.
                if (entity.getState() == 8 && entity.getType() != 6) {
                    PaymentUtils.onPaySuccess(entity);
                    PaymentEntity paidEntity = entity;
                    if (paidEntity != null) {
                        long itemId = paidEntity.getItemId();
                        // -1 is the fallback getItemId passes to AppUtils.getLongValue; no
                        // directory is looked up then.
                        if (itemId != -1L) {
                            // 按类型取得本地文件路径
                            String path = "";
                            // Each type maps to a MagazinePageLoader content kind, 7 to 3, 9 to 1
                            // and 10 to 2; other types leave path empty, so nothing is deleted.
                            switch (paidEntity.getType()) {
                                case 7:
                                    path = MagazinePageLoader.getContentDir(3, itemId);
                                    break;
                                case 9:
                                    path = MagazinePageLoader.getContentDir(1, itemId);
                                    break;
                                case 10:
                                    path = MagazinePageLoader.getContentDir(2, itemId);
                                    break;
                                default:
                                    break;
                            }
                            if (!TextUtils.isEmpty(path)) {
                                File file = new File(StorageUtils.resolvePath(path));
                                if (file.exists()) {
                                    FileUtils.deleteWithCallback(file, null, null);
                                }
                            }
                        }
                    }
                    PaymentDialogBuilder builder = new PaymentDialogBuilder(activity);
                    ResultMessage resultMessage = bundle.getParcelable("code_result_message");
                    builder.setPositiveButton(R.string.common_btn_confirm, new PaySuccessConfirmListener(this));
                    builder.setNegativeButton(retryResultListener);
                    DialogBuilder successDialog = builder.createDialog(resultMessage, R.string.payment_seccuss);
                    // Showing can fail when the host window is gone; the exception is only logged
                    // and the step still completes.
                    try {
                        successDialog.show();
                    } catch (Exception e) {
                        Logger.warn(e);
                    }
                } else {
                    runPayFlow(entity.getType() == 6);
                }
                // A PyhDetailActivity host refreshes its style after either branch.
                if (activity != null && activity instanceof PyhDetailActivity) {
                    ((PyhDetailActivity) activity).onRefreshStyle(false, true);
                }
                break;

            case 6100: {
                // Step 6100 toasts the result text, or the generic download failure text when it
                // is empty, then ends through 4900.
                ResultMessage resultMessage = bundle.getParcelable("code_result_message");
                String message = resultMessage.getText();
                if (!TextUtils.isEmpty(message)) {
                    Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(activity, R.string.download_fail, Toast.LENGTH_SHORT).show();
                }
                sendDelayedMessage(4900);
                break;
            }

            case 6300: {
                // Step 6300: any result other than -12 ends through 4900. For -12 the message
                // holds a numeric sub-code: 4 clears the session and restarts at 5100 once, 10
                // opens the recharge prompt 6400 once; a repeat, any other number or non-numeric
                // text goes to 6500.
                ResultMessage msg2 = bundle.getParcelable("code_result_message");
                if (msg2 == null || msg2.getCode() != -12) {
                    sendDelayedMessage(4900);
                } else {
                    String mesStr = msg2.getMessage();
                    if (NumberParser.isNumeric(mesStr)) {
                        switch (Integer.parseInt(mesStr)) {
                            case 4:
                                // 会话失效, 清除会话后重试登录流程
                                if (sessionRetryCount <= 0) {
                                    SessionManager.setSession(null, null);
                                    sendDelayedMessage(5100);
                                    ++sessionRetryCount;
                                } else {
                                    Logger.error("-- sever sessionId estimate error! --");
                                    sendDelayedMessage(6500);
                                }
                                break;
                            case 10:
                                // 提示充值
                                if (rechargeRetryCount <= 0) {
                                    sendDelayedMessage(6400);
                                    ++rechargeRetryCount;
                                } else {
                                    Logger.error("-- sever recharg error! --");
                                    sendDelayedMessage(6500);
                                }
                                break;
                            default:
                                sendDelayedMessage(6500);
                                break;
                        }
                    } else {
                        sendDelayedMessage(6500);
                    }
                }
                break;
            }

            case 6400: {
                // Step 6400: recharge dialog built from the stored result, with the shared cancel
                // listener and an abort callback bound to this flow.
                PaymentAbortCallback abortCallback = new PaymentAbortCallback(this);
                ResultMessage resultMessage = bundle.getParcelable("code_result_message");
                PayDialogBuilder.getInstance().showPayDialog(activity,
                    new ImageLoader(),
                    resultMessage,
                    cancelDialogListener,
                    abortCallback,
                    true);
                break;
            }

            case 6500:
                // Step 6500 shows the stored result's message, then ends through 4900.
                PaymentUrlHelper.showResultMessage((ResultMessage) bundle.getParcelable("code_result_message"));
                sendDelayedMessage(4900);
                break;

            case 6600: {
                // Step 6600, reached from server code -14: one confirm button with
                // CancelClickListener and the session failure title.
                PaymentDialogBuilder builder = new PaymentDialogBuilder(activity);
                ResultMessage resultMessage = bundle.getParcelable("code_result_message");
                builder.setPositiveButton(R.string.common_btn_confirm, new CancelClickListener(this));
                builder.createDialog(resultMessage, R.string.recharge_session_fail).show();
                break;
            }

            case 6700:
                // payState, not the entity's current state, decides here: 8 asks to retry,
                // anything else resubmits through 5300.
                if (payState == 8) {
                    PaymentDialogBuilder builder = new PaymentDialogBuilder(activity);
                    ResultMessage resultMessage = bundle.getParcelable("code_result_message");
                    builder.setPositiveButton(R.string.try_again, new RetryClickListener(this));
                    builder.setNegativeButton(cancelDialogListener);
                    builder.createDialog(resultMessage, R.string.pay_fail).show();
                } else {
                    sendDelayedMessage(5300);
                }
                break;

            case 6800:
                // Step 6800 refreshes the status for state 4 and starts a DownloadData carried in
                // msg.obj; outside the book shop and info browser, a pending DownloadState load
                // instead takes the data and has its loading flag cleared.
                if (entity.getState() == 4) {
                    showPaymentStatus(entity);
                }
                if (msg.obj != null && msg.obj instanceof DownloadData) {
                    if (activity instanceof BookShopActivity || activity instanceof ShowInfoBrowserActivity) {
                        ActionRouter.startDownload(activity, (DownloadData) msg.obj);
                    } else {
                        if (DownloadState.getInstance().isLoading()) {
                            DownloadState.getInstance().setLoading(false);
                            DownloadState.getInstance().setDownloadData((DownloadData) msg.obj);
                        } else {
                            ActionRouter.startDownload(activity, (DownloadData) msg.obj);
                        }
                    }
                }
                break;

            default:
                break;
        }
    }

    /**
     * Marks the pay dialog as showing and no longer pending, then, only when a download menu
     * exists, replaces any visible batch dialog with a new BatchPurchaseDialog whose four
     * listeners are bound to the flow. Without a menu the flags change but nothing is shown.
     */
    static void showBatchPayDialog(PaymentFlow flow, RequestHandler requestHandler, String payTip, boolean z) {
        BatchPayConfirmListener confirm = new BatchPayConfirmListener(flow);
        BatchPayCancelListener cancel = new BatchPayCancelListener(flow);
        BatchPayChapterListener chapter = new BatchPayChapterListener(flow);
        BatchPayKeyListener key = new BatchPayKeyListener(flow);
        AppUtils.setPayDialogPending(false);
        AppUtils.setPayDialogShowing(true);
        if (flow.downloadMenu != null) {
            if (flow.dialog != null && flow.dialog.isShowing()) {
                flow.dialog.dismiss();
            }
            flow.dialog = BatchPurchaseDialog.create(flow.activity, payTip, confirm, cancel, chapter, key,
                    requestHandler, flow.entity.getTitle(), flow.entity.getType(), z,
                    flow.entity.getPrice());
        }
    }

    /** The zone configuration has loaded: the batch pay prompt, with auto-buy when the zone allows it. */
    final void handleZoneConfig(RequestHandler requestHandler, String payTip, boolean autoBuy) {
        showBatchPayDialog(this, requestHandler, payTip, autoBuy);
    }

    public final void setPageRange(PageRange pageRange) {
        this.pageRange = pageRange;
    }

    public final void setPayTask(DownloadMenuController task) {
        downloadMenu = task;
    }

    public final void setPayUrl(String url) {
        payUrl = url;
    }
    /**
     * Starts the chain at step 5000; the outcome arrives later through handleMessage, not on
     * return.
     */
    public final void startPayment() {
        currentStep = 5000;
        sendEmptyMessage(currentStep);
    }

    /**
     * Adds exactly 100 to currentStep, so it reaches the intended next step only while currentStep
     * still holds the step being handled.
     */
    private void incrementRetryCount() {
        currentStep += 100;
        sendEmptyMessage(currentStep);
    }

    /**
     * Records the step before posting it, so currentStep names the last step queued even before it
     * runs; the message is posted with no delay.
     */
    public final void sendDelayedMessage(int message) {
        currentStep = message;
        sendEmptyMessage(currentStep);
    }

    /**
     * Re-enters at the prompt step 5200, skipping the payability and login checks;
     * PurchaseHintActivity calls it after the login screen returns.
     */
    public final void retryPayment() {
        sendDelayedMessage(5200);
    }

    // 根据服务器返回码分派下一步
    static void dispatchResult(PaymentFlow flow, ResultMessage message) {
        // Stored first because the steps below read the result from bundle, not from the message.
        flow.bundle.putParcelable("code_result_message", message);
        // -90 ends at 4900, -14 goes to 6600, -12 to 6300 for its sub-code, 0 to 4800, 5 to 5500,
        // and any other code to 6500 to show its text. Code 0, for example, sets state 4 and shows
        // the status with no dialog.
        switch (message.getCode()) {
            case -90:
                flow.sendDelayedMessage(4900);
                break;
            case -14:
                flow.sendDelayedMessage(6600);
                break;
            case -12:
                flow.sendDelayedMessage(6300);
                break;
            case 0:
                flow.currentStep = 4800;
                flow.sendEmptyMessage(flow.currentStep);
                break;
            case 5:
                flow.sendDelayedMessage(5500);
                break;
            default:
                flow.sendDelayedMessage(6500);
                break;
        }
    }

    /**
     * Runs the download with a local result, as the type 6 path of step 5500 does.
     */
    static void retryDownload(PaymentFlow flow) {
        flow.runPayFlow(true);
    }

    /**
     * With islocalResult, first sets payState and the entity's state to 4 and passes the stored
     * result, or a new -90 result when none is stored, to handleResultFor. Either way it then
     * starts PaymentDownloadTask with the entity, payUrl and the result re-read from bundle, so
     * the task gets null when nothing was stored.
     */
    private void runPayFlow(boolean islocalResult) {
        if (islocalResult) {
            payState = 4;
            entity.setState(4);
            ResultMessage resultMessage = bundle.getParcelable("code_result_message");
            if (resultMessage == null) {
                resultMessage = new ResultMessage(-90);
                handleResultFor(resultMessage, entity);
            } else {
                handleResultFor(resultMessage, entity);
            }
        }
        ResultMessage resultMessage = bundle.getParcelable("code_result_message");
        Activity activity = this.activity;
        PaymentEntity entity = this.entity;
        String payUrl = this.payUrl;
        DownloadPurchaseCallback callback = new DownloadPurchaseCallback(this);
        new PaymentDownloadTask(activity, entity, payUrl, callback).execute(resultMessage);
    }

    /**
     * Called at steps 4800, 4900 and 5000, so each new or finished run allows one session retry
     * and one recharge prompt again.
     */
    void resetRetryCounts() {
        sessionRetryCount = 0;
        rechargeRetryCount = 0;
    }

    /** The parameters of a chapter's order: the book and the chapter's encrypted key. */
    public static String buildOrderParams(String bookId, String encryptedKey) {
        // Joined as given: book 12 and key ab give bookid=12&itemid=ab.
        return "bookid=" + bookId + "&itemid=" + encryptedKey;
    }

    public final PaymentEntity getPaymentEntity() {
        return entity;
    }

    /**
     * Called by runPayFlow with a local result, before the download task starts.
     */
    public abstract void handleResultFor(ResultMessage resultMessage, PaymentEntity entity);

    /**
     * Final handler of step 4900, given the stored result or a -90 result when none is stored.
     */
    public abstract void handleResult(ResultMessage resultMessage);

    /**
     * Step 5000: true jumps to status display at 4800, false moves on to the login check at 5100.
     */
    public abstract boolean checkPayable(PaymentEntity entity);

    /**
     * Called at 4800, after 5000 succeeds, and at 6800 when the entity's state is 4.
     */
    public abstract void showPaymentStatus(PaymentEntity entity);

    // 组装付费消息
    private static String buildPayMessage(
			Activity activity,
			String payExtra,
			String price,
			String payDate,
			String payAddress
		) {
		// Default text is pay_need formatted with price; when payExtra is exactly "true", payDate
		// becomes the template and payAddress's parts fill it.
		String payMessage = activity.getString(
			R.string.pay_need,
			price
		);
		if ("true".equals(payExtra)) {
			payMessage = fillPlaceholders(payDate, payAddress);
		}
		return payMessage;
	}

    /**
     * Replaces {0}, {1} and so on in text with the underscore-separated parts of data, in order;
     * text comes back unchanged when either is empty. Text "{0} of {1}" with data "3_10" gives "3
     * of 10", and a {2} with no matching part stays as it is.
     */
    public static String fillPlaceholders(String text, String data) {
        if (TextUtils.isEmpty(text) || TextUtils.isEmpty(data)) {
            return text;
        }
        String[] progress = data.split("_");
        if (progress != null && progress.length > 0) {
            for (int i = 0; i < progress.length; i++) {
                text = text.replaceAll("\\{" + i + "\\}", progress[i]);
            }
        }
        return text;
    }

}
