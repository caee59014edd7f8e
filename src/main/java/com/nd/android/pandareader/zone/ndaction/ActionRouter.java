/*
 * Turns action URLs, mostly from web views, into actions. NdActionUrl.parse builds the action, and
 * runAction picks a BaseNdAction by its name and runs it. Plain about:blank URLs for SMS sending
 * or returning to the client are handled separately. A static timer and the static currentAction,
 * shared by every router, drop a repeat of the same action within two seconds, and ClearTimerTask
 * resets both. Static helpers run download, favorite, share, comment, search and user-action
 * requests directly, and the pay methods check for a session before handing a request to the
 * payment library.
 */
package com.nd.android.pandareader.zone.ndaction;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;

import com.nd.android.pandareader.ApplicationInit;
import com.nd.android.pandareader.ServerUrls;
import com.nd.android.pandareader.common.ActivityStack;
import com.nd.android.pandareader.common.UrlUtils;
import com.nd.android.pandareader.download.DownloadData;
import com.nd.android.pandareader.favorite.model.BookItem;
import com.nd.android.pandareader.favorite.model.FavoriteItem;
import com.nd.android.pandareader.favorite.model.HistoryItem;
import com.nd.android.pandareader.zone.novelzone.TROChapterActivity;
import com.nd.android.pandareader.zone.sessionmanage.SessionManager;
import com.nd.android.pandareader.zone.sessionmanage.UserLoginActivity;
import com.nd.android.pandareaderlib.log.Logger;
import com.nd.netprotocol.NdDataConst.FrameUserDoType;
import com.elvedor.android.open.i91pay;
import com.elvedor.android.protocol.pay.RequestContent;

import java.util.Timer;

/**
 * Instances hold only the activity; the debounce state is static, so all routers share one window.
 */
public final class ActionRouter {

	private static boolean enabled = true;
	/**
	 * Shared debounce timer; non-null means a two second window is open for currentAction.
	 */
	private static Timer timer;
	private Activity activity;
	private int counter = 0;
	/**
	 * Last action run; package-private so ClearTimerTask can clear it from the timer's thread.
	 */
	static NdActionUrl currentAction;

	private ActionRouter(Activity activity) {
		this.activity = activity;
	}

	public static ActionRouter forActivity(Activity activity) {
		return new ActionRouter(activity);
	}

	/**
	 * Same as handleUrlWithClick with a click id of 0.
	 */
	public final boolean handleUrlInView(WebView view, String url,
			UrlPredicate predicate, ActionHandler handler,
			boolean headerSendFlag) {
		return handleUrlWithClick(view, url, predicate, handler,
				headerSendFlag, 0);
	}

	/**
	 * Returns true when a parsed action or an about:blank command handled the URL, else the
	 * predicate's verdict; an action name with no handler counts as not handled.
	 */
	public final boolean handleUrlWithClick(WebView view, String url,
			UrlPredicate predicate, ActionHandler handler,
			boolean headerSendFlag, long clickId) {
		Logger.debug(url);
		NdActionUrl action = NdActionUrl.parse(url);
		boolean handled = false;
		if (action != null) {
			// The click id travels as a string param, so 0 becomes "0".
			action.putParam("clickId", clickId + "");
			handled = runAction(view, action, handler, headerSendFlag);
		} else {
			handled = handleAboutBlank(view, url);
		}

		// fall back to the predicate only when nothing handled the url
		if (!handled && view != null && predicate != null) {
			// The predicate is only asked when a view was given, so handleUrlWithFlag never
			// reaches it.
			handled = predicate.matchesUrl(url);
		}
		return handled;
	}

	/**
	 * Passes no view, predicate or handler, so the predicate fallback is skipped.
	 */
	public final boolean handleUrlWithFlag(String url, boolean headerSendFlag) {
		return handleUrlInView(null, url, null, null, headerSendFlag);
	}

	public final boolean handleUrl(String url) {
		Logger.debug(url);
		NdActionUrl action = NdActionUrl.parse(url);
		boolean handled = false;
		if (action != null) {
			// Marking loaded makes this action's loaded flag differ from an unmarked copy of the
			// same URL, so runAction's check lets it run even inside the two second window.
			action.markLoaded();
			handled = runAction(null, action, null, false);
		} else {
			handled = handleAboutBlank(null, url);
		}
		return handled;
	}

	/**
	 * Parses the item's cover path as an action URL and attaches the item; returns false when it
	 * does not parse.
	 */
	public final boolean handleFavoriteItem(HistoryItem item) {
		String url = item.getCoverPath();
		Logger.debug(url);
		NdActionUrl action = NdActionUrl.parse(url);
		boolean handled = false;
		if (action != null) {
			action.setFavoriteDetail(item);
			action.setSiteFlag(0);
			handled = handleAction(action);
		}
		return handled;
	}

	/**
	 * Same flow with the item's author as the URL and site flag 1.
	 */
	public final boolean handleFavoriteBook(FavoriteItem item) {
		String url = item.getAuthor();
		Logger.debug(url);
		NdActionUrl action = NdActionUrl.parse(url);
		boolean handled = false;
		if (action != null) {
			action.setFavoriteRecord(item);
			action.setSiteFlag(1);
			handled = handleAction(action);
		}
		return handled;
	}

	/**
	 * Same flow with the item's ISBN field as the URL and site flag 2.
	 */
	public final boolean handleFavoriteNote(BookItem item) {
		String url = item.getIsbn();
		Logger.debug(url);
		NdActionUrl action = NdActionUrl.parse(url);
		boolean handled = false;
		if (action != null) {
			action.setFavoriteSummary(item);
			action.setSiteFlag(2);
			handled = handleAction(action);
		}
		return handled;
	}

	/**
	 * Runs without a view, handler or header flag; a null action gives false.
	 */
	public final boolean handleAction(NdActionUrl action) {
		boolean handled = false;
		if (action != null) {
			handled = runAction(null, action, null, false);
		}
		return handled;
	}

	/**
	 * Returns true when the action is skipped by the debounce, and otherwise true only if the
	 * handler's execute returns 0.
	 */
	private boolean runAction(WebView view, NdActionUrl action,
			ActionHandler handler, boolean headerSendFlag) {
		// Starts true so a debounced repeat still reports handled.
		boolean handled = true;
		// the same action is ignored while the 2 second debounce timer runs, unless it is a reload
		if (action != null && action.getActionName() != null && action.getActionName().equals("reload")
				|| timer == null || currentAction == null
				|| !currentAction.equals(action) || currentAction.isLoadedFlag() != action.isLoadedFlag()) {
			// Because && binds tighter than ||, the action runs when it is named reload, no timer
			// runs, nothing is current, it differs from currentAction, or its loaded flag differs;
			// example: the same URL sent twice within 2000 ms runs once.
			currentAction = action;
			// Replacing the timer restarts the window, so each run gets a full two seconds from
			// its own start.
			cancelTimer();
			timer = new Timer();
			timer.schedule(new ClearTimerTask(this), 2000);
			try {

				// The handler is looked up by action name; unknown names yield null and a false
				// result.
				BaseNdAction actionHandler = BaseNdAction.create(activity,
						action.getActionName());
				if (actionHandler != null) {
					handled = actionHandler.execute(view, action, handler,
							headerSendFlag) == 0;
				} else {
					handled = false;
				}
			} catch (Throwable e) {
				// Any exception or error from lookup or execution is logged and reported as not
				// handled, but the timer stays set.
				Logger.error(e);
				handled = false;
			}
		}
		return handled;
	}

	/**
	 * Handles about:blank?do URLs by their lowercased, trimmed prefix; returns false for anything
	 * else, including null or empty.
	 */
	private boolean handleAboutBlank(WebView view, String url) {
		if (!TextUtils.isEmpty(url)) {
			String lowerUrl = url.toLowerCase().trim();
			if (lowerUrl.startsWith("about:blank?do")) {
				if (lowerUrl.contains("smssend")) {
					int beginIndex = lowerUrl.indexOf("?");
					String content = lowerUrl.substring(beginIndex + 1);

					Activity activity = this.activity;
					// Params are read from the original URL so phone and text keep their case;
					// example: about:blank?do=smssend&spno=555&text=Hi gives 555 and Hi from
					// extractParam.
					String phone = extractParam(url, "&spno=");
					phone = UrlUtils.trimQuotes(phone);

					String text = extractParam(url, "&text=");
					text = UrlUtils.trimQuotes(text);

					NdActionUrl actionUrl = new NdActionUrl(null);
					actionUrl.setActionName("paysmssend");
					actionUrl.putParam("phone", phone);
					actionUrl.putParam("conent", text);
					// The SMS action runs directly, outside the debounce, and the URL counts as
					// handled whatever it returns.
					BaseNdAction actionHandler = new PaySmsSendNdAction();

					actionHandler.setActivity(activity);
					actionHandler.execute(view, actionUrl, null, false);

					return true;
				} else if (lowerUrl.contains("backtoclient")) {
					// backtoclient closes this router's activity.
					activity.finish();
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * Returns the trimmed value following the key, up to the next '&'. The key
	 * is matched case-insensitively, the value keeps its original case.
	 */
	public static String extractParam(String action, String key) {
		// The key is searched in the lowercased string, so it only matches when written in
		// lowercase; example: action x&spno=555&text=Hi with key &spno= finds index 1, the next &
		// at 10, and returns 555. Empty input or no match returns an empty string.
		String value = "";

		if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(action)) {
			String lowerAction = action.toLowerCase();
			int index0 = lowerAction.indexOf(key);
			if (index0 >= 0) {
				int index1 = lowerAction.indexOf("&", index0 + key.length());
				if (index1 >= 0 && index1 > index0) {
					value = action.substring(index0 + key.length(), index1)
							.trim();
				} else {
					// No later & means the value runs to the end of the string.
					value = action.substring(index0 + key.length()).trim();
				}
			}
		}

		return value;
	}

	/**
	 * A null request makes payWithType build the default one.
	 */
	public final void pay() {
		loginAndPay((RequestContent) null);
	}

	/**
	 * 
	 * 登陆，充值
	 */
	public final void loginAndPay(RequestContent requestContent) {

		// Without a session key the login screen opens with request code 10, nothing is paid and
		// the given request is not kept; with one, the user grade is refreshed before paying with
		// no pay type.
		Activity activity = this.activity;
		String sessionKey = SessionManager.getSessionKey();
		if (TextUtils.isEmpty(sessionKey)) {
			// 未登陆
			Intent intent = new Intent(this.activity, UserLoginActivity.class);
			this.activity.startActivityForResult(intent, 10);
		} else {
			RechargePandaCoinNdAction.refreshUserGrade();
			payWithType(this.activity, null, requestContent);
		}
	}

	public final void payWithType(Activity activity, String payType,
			RequestContent requestContent) {

		// Request fields come from the USER_INFO preferences, with empty strings when keys are
		// absent.
		SharedPreferences preferences = ApplicationInit.appContext
				.getSharedPreferences("USER_INFO", Context.MODE_PRIVATE);

		// A caller-supplied request keeps its URL and nickname; only a null one gets the defaults.
		if (requestContent == null) {
			requestContent = new RequestContent();
			requestContent.RequestUserInfoUrl = UrlUtils
					.appendDefaultParams(ServerUrls.apiAct1017Url);
			requestContent.NickName = preferences.getString("USER_NICKNAME", "");
		}

		// When a session exists, the lowercased account name overrides any user name already set.
		if (SessionManager.isLoggedIn()) {
			requestContent.UserName = SessionManager.getSession().getAccount()
					.toLowerCase();
		}

		if (!TextUtils.isEmpty(payType)) {
			// A non-numeric pay type throws NumberFormatException here.
			requestContent.PayType = Integer.valueOf(payType);
		}

		// The login token is always overwritten, even on a supplied request.
		requestContent.LoginToken = preferences.getString("USER_LOGINTOKEN", "");
		Activity onPayActivity = activity;
		// From a TROChapterActivity, the pay flow starts on the activity ActivityStack returns for
		// index 1 instead.
		if (onPayActivity != null && (onPayActivity instanceof TROChapterActivity)) {
			ActivityStack.getInstance();
			onPayActivity = ActivityStack.getActivity(1);
		}
		// The payment library gets a Pay91Callback that holds this router.
		i91pay.pay(onPayActivity, requestContent, new Pay91Callback(this));

	}

	/**
	 * Runs the favorite action directly, outside the debounce; returns the action's code, or -1
	 * when anything throws, including when no handler exists for the name.
	 */
	public static int openFavorite(Activity activity) {
		int executionCode = -1;

		try {
			NdActionUrl actionUrl = new NdActionUrl(null);
			actionUrl.setActionName("favorite");
			executionCode = BaseNdAction.create(activity, "favorite")
					.executeWithActivity(actionUrl);
		} catch (Throwable e) {
			Logger.error(e);
		}

		return executionCode;
	}

	/**
	 * Same as openFavorite for the share action, with its title set before execution.
	 */
	public static int openShare(Activity activity) {
		int executionCode = -1;

		try {
			NdActionUrl actionUrl = new NdActionUrl(null);
			actionUrl.setActionName("share");
			actionUrl.setTitle("1");
			executionCode = BaseNdAction.create(activity, "share")
					.executeWithActivity(actionUrl);
		} catch (Throwable e) {
			Logger.error(e);
		}

		return executionCode;
	}

	/**
	 * Runs the given URL through the download handler with the same -1 fallback.
	 */
	public static int executeDownload(Activity activity, NdActionUrl actionUrl) {
		int executionCode = -1;

		try {
			executionCode = BaseNdAction.create(activity, "download")
					.executeWithActivity(actionUrl);
		} catch (Throwable e) {
			Logger.error(e);
		}

		return executionCode;
	}

	/**
	 * Unlike the other helpers, this builds DownloadNdAction directly and lets its exceptions
	 * propagate; null data throws at once.
	 */
	public static void startDownload(Activity context, DownloadData data) {
		if (data == null) {
			throw new NullPointerException("DownloadData is null");
		}
		String sourceUrl = data.getSourceUrl();
		String name = data.getName();
		int type = data.getDownloadType();
		String bookId = data.getBookId();
		int mode = data.getMode();

		DownloadNdAction downloadNdAction = new DownloadNdAction();
		downloadNdAction.setActivity(context);
		NdActionUrl action = DownloadNdAction.createParams(sourceUrl, name, type,
				bookId, mode);
		downloadNdAction.executeWithActivity(action);
	}

	/**
	 * Static so runAction and ClearTimerTask can end the shared window; does nothing when no timer
	 * is set.
	 */
	public static void cancelTimer() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	/**
	 * Returns true as soon as the URL parses; the read action's outcome is not reflected in the
	 * return value.
	 */
	public static boolean readByte(String actionUrlStr,
			ActionValidator resultHandler) {
		boolean handled = false;
		NdActionUrl actionUrl = NdActionUrl.parse(actionUrlStr);
		if (actionUrl != null) {
			ReadBtyeNdAction readByteAction = new ReadBtyeNdAction();
			readByteAction.setByteHandler(resultHandler);
			readByteAction.executeWithActivity(actionUrl);
			handled = true;
		}
		return handled;
	}

	/**
	 * Same pattern for an already parsed URL; null returns false.
	 */
	public static boolean readAjax(NdActionUrl actionUrl,
			ActionFilter actionListener) {
		boolean handled = false;
		if (actionUrl != null) {
			ReadAjaxNdAction actionHandler = new ReadAjaxNdAction();
			actionHandler.setListener(actionListener);
			actionHandler.executeWithActivity(actionUrl);
			handled = true;
		}
		return handled;
	}

	/**
	 * Same pattern for a book search, reporting through the callback.
	 */
	public static boolean searchBook(String actionUrlStr,
			com.nd.android.pandareader.zone.ndaction.StringCallback callback) {
		boolean handled = false;
		NdActionUrl actionUrl = NdActionUrl.parse(actionUrlStr);
		if (actionUrl != null) {
			SearchBookNdAction searchBookAction = new SearchBookNdAction();
			searchBookAction.setCallback(callback);
			searchBookAction.executeWithActivity(actionUrl);
			handled = true;
		}
		return handled;
	}

	/**
	 * Same pattern for reading comments through the given checker.
	 */
	public static boolean readComment(String actionUrlStr,
			ActionChecker commentHandler) {
		boolean handled = false;
		NdActionUrl actionUrl = NdActionUrl.parse(actionUrlStr);
		if (actionUrl != null) {
			ReadCommentNdAction commentAction = new ReadCommentNdAction();
			commentAction.setCommentHandler(commentHandler);
			commentAction.executeWithActivity(actionUrl);
			handled = true;
		}
		return handled;
	}

	/**
	 * Same as readUserDoWithTitle with no title.
	 */
	public static boolean readUserDo(Activity activity, String actionUrlStr,
			String actionValue, Bundle fitlerParams,
			ReaduserdoDataListener readListener) {
		return readUserDoWithTitle(activity, actionUrlStr, actionValue,
				fitlerParams, readListener, null);
	}

	public static boolean readUserDoWithTitle(Activity activity,
			String actionUrlStr, String actionValue, Bundle fitlerParams,
			ReaduserdoDataListener readListener, String title) {
		boolean handled = false;
		NdActionUrl actionUrl = NdActionUrl.parse(actionUrlStr);
		if (actionUrl != null) {
			// actionValue is stored under a param name chosen by readuserdo_type; a missing type
			// stores nothing, and a non-numeric one throws NumberFormatException. Example: a type
			// equal to FrameUserDoType.TICKET.value stores actionValue as res_type.
			String userdoType = actionUrl.getParam("readuserdo_type");
			if (!TextUtils.isEmpty(userdoType)) {
				if (FrameUserDoType.FAVORITE.value == Integer
						.parseInt(userdoType)
						|| FrameUserDoType.FLOWER.value == Integer
								.parseInt(userdoType)
						|| FrameUserDoType.EGG.value == Integer
								.parseInt(userdoType)
						|| FrameUserDoType.COMMEND.value == Integer
								.parseInt(userdoType)
						|| FrameUserDoType.PYH_COMMEND.value == Integer
								.parseInt(userdoType)) {
					actionUrl.putParam("state_type", actionValue);
				} else if (FrameUserDoType.REVERT_COMMENT.value == Integer
						.parseInt(userdoType)
						|| FrameUserDoType.REVERT_REVERT.value == Integer
								.parseInt(userdoType)
						|| FrameUserDoType.PYH_COMMENT.value == Integer
								.parseInt(userdoType)) {
					actionUrl.putParam("nick_name", actionValue);
				} else if (FrameUserDoType.TICKET.value == Integer
						.parseInt(userdoType)
						|| FrameUserDoType.HASTEN.value == Integer
								.parseInt(userdoType)) {
					actionUrl.putParam("res_type", actionValue);
				} else if (FrameUserDoType.FEEDBACK.value == Integer
						.parseInt(userdoType)
						|| FrameUserDoType.PYH.value == Integer
								.parseInt(userdoType)) {
					actionUrl.putParam("conent", actionValue);
				} else if (FrameUserDoType.AUTO_PAY.value == Integer
						.parseInt(userdoType)) {
					actionUrl.putParam("auto_action_url", actionValue);
				} else if (FrameUserDoType.SEARCH_FILTER.value == Integer
						.parseInt(userdoType)) {
					// SEARCH_FILTER passes the bundle as extras and ignores actionValue.
					actionUrl.setExtras(fitlerParams);
				}
				// pyh_title is added only for PYH_COMMENT or PYH_REWARD and a non-empty title.
				if (!TextUtils.isEmpty(title)
						&& (FrameUserDoType.PYH_COMMENT.value == Integer
								.parseInt(userdoType) || FrameUserDoType.PYH_REWARD
								.value == Integer.parseInt(userdoType))) {
					actionUrl.putParam("pyh_title", title);
				}
			}

			// The action runs even when no type param was given.
			ReaduserdoNdAction readuserdoAction = new ReaduserdoNdAction();
			readuserdoAction.setActivity(activity);
			readuserdoAction.setListener(readListener);
			readuserdoAction.executeWithActivity(actionUrl);
			handled = true;
		}
		return handled;
	}

	public static boolean readUserMessage(Activity activity,
			String actionUrlStr, String avatarUrl) {

		boolean handled = false;
		NdActionUrl actionUrl = NdActionUrl.parse(actionUrlStr);
		if (actionUrl != null) {
			// The avatar URL is added as a param before the message action runs.
			actionUrl.putParam("avatar_url", avatarUrl);
			ReaduserMessageNdAction readuserMessageAction = new ReaduserMessageNdAction();
			readuserMessageAction.setActivity(activity);
			readuserMessageAction.executeWithActivity(actionUrl);
			handled = true;
		}
		return handled;
	}

	/**
	 * Returns false and opens login with request code 59768 when no session key exists; otherwise
	 * returns true with no side effects.
	 */
	public static boolean checkLogin(Activity context) {
		boolean result = true;

		String userSessionID = SessionManager.getSessionKey();
		if (TextUtils.isEmpty(userSessionID)) {
			// 未登录
			result = false;

			Intent intent = new Intent(context, UserLoginActivity.class);
			context.startActivityForResult(intent, 59768);
		}

		return result;
	}
}
