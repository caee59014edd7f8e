/*
 * Handles a "readuserdo" action link by reading its readuserdo_type parameter and dispatching on
 * it. Some types send an asynchronous request to readuserdo_url with extra query or form fields.
 * Others open an activity and register a callback under a fixed key in BundleCallbackRegistry, or
 * open a chapter list. Login is checked first, except for the chapter, batch, gift, paragraph and
 * search-filter types. doAction forwards to doActionWithView with no view, so both entry points
 * share one dispatch. The static updateActionStatus records an action's new status from a response
 * and its request URL.
 */
package com.nd.android.pandareader.zone.ndaction;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.widget.Toast;

import com.nd.android.pandareader.ApplicationInit;
import com.nd.android.pandareader.bookread.book.Book;
import com.nd.android.pandareader.bookread.text.CommentActivity;
import com.nd.android.pandareader.bookread.text.HastenActivity;
import com.nd.android.pandareader.bookread.text.ReWardActivity;
import com.nd.android.pandareader.bookread.text.ReplyCommentActivity;
import com.nd.android.pandareader.bookread.text.TicketActivity;
import com.nd.android.pandareader.common.BundleCallbackRegistry;
import com.nd.android.pandareader.common.ToastHelper;
import com.nd.android.pandareader.common.UrlUtils;
import com.nd.android.pandareader.common.request.RequestHandler;
import com.nd.android.pandareader.common.request.RequestType;
import com.nd.android.pandareader.favorite.FavoriteDatabase;
import com.nd.android.pandareader.sync.FormParam;
import com.nd.android.pandareader.sync.RequestBodyBuilder;
import com.nd.android.pandareader.util.AppUtils;
import com.nd.android.pandareader.zone.PyhDetailActivity;
import com.nd.android.pandareader.zone.data.ActionStatusManager;
import com.nd.android.pandareader.zone.novelzone.ChapterLoader2;
import com.nd.android.pandareader.zone.novelzone.ROChapterActivity;
import com.nd.android.pandareader.zone.novelzone.TROChapterActivity;
import com.nd.android.pandareader.zone.search.SearchFilterActivity;
import com.nd.android.pandareaderlib.log.Logger;
import com.nd.android.pandareaderlib.parser.ndb.NdbBook;
import com.nd.android.wscc.R;
import com.nd.netprotocol.NdActionData;
import com.nd.netprotocol.NdDataConst.FrameUserDoType;

import java.net.URLDecoder;

public class ReaduserdoNdAction extends BaseNdAction {
	
	/**
	 * Package-visible and set through setListener; the request listeners built in this class are
	 * each handed this action instance.
	 */
	ReaduserdoDataListener listener;
	@Override
	public int doActionWithView(WebView webView, NdActionUrl actionUrl, ActionHandler handler) {
		super.doActionWithView(webView, actionUrl, handler);
		Activity contextActivity = null;
		contextActivity = getActivity();
		String readuserdoTypeString =actionUrl.getParam("readuserdo_type");
		String pyhTitle =actionUrl.getParam("pyh_title");	
		FrameUserDoType type = FrameUserDoType.toFrameUserDoType(readuserdoTypeString);
		// An empty type string returns -1 before anything else runs; a non-numeric one such as
		// "abc" fails the parse below, is logged at debug level and also returns -1.
		if (TextUtils.isEmpty(readuserdoTypeString)) {
			return -1;
		}
		try {
			// The parsed value is discarded; this call only proves that the type string is an
			// integer.
			Integer.valueOf(readuserdoTypeString);
		} catch (Exception e) {
			Logger.debug(e);
			return -1;
		}
		// 以下类型不需要检查登录
		boolean needLogin = type != FrameUserDoType.CHAPTER
				&& type != FrameUserDoType.BATCH
				&& type != FrameUserDoType.SEND_GIFT
				&& type != FrameUserDoType.PYH
				&& type != FrameUserDoType.SEARCH_FILTER;
		// When login is required and the check fails, nothing is performed and 0 is returned, the
		// same code as a handled action.
		if (needLogin && !ActionRouter.checkLogin(contextActivity) ) {
			return 0;
		}
		String userDoUrl =actionUrl.getParam("readuserdo_url");
		String stateType =actionUrl.getParam("state_type");
		switch (type) {
		case FAVORITE:
			
			// Favorite appends only stateType, so a URL ending in "?id=5" with state 1 becomes
			// "?id=5&stateType=1"; no device id is added, unlike the case below.
			userDoUrl = userDoUrl + "&stateType=" + stateType;
			sendUserDoRequest(type, userDoUrl);
		
			break;
		// Flower, egg, commend and paragraph-commend fall through to one branch that appends
		// stateType and the device id from NdbBook before sending.
		case FLOWER:// 鲜花
			
		case EGG:// 臭蛋
			
		case COMMEND:
			
		case PYH_COMMEND:// 段评赞

			userDoUrl = userDoUrl + "&stateType=" + stateType 
                    + "&imei=" + NdbBook.getDeviceId(ApplicationInit.appContext);
			sendUserDoRequest(type, userDoUrl);
			break;
		case COMMENT:// 评论
			// The comment page gets the readuserdo_url as given and is started with request code
			// 666; its result callback is registered under "comment_callback".
			Intent commentIntent = new Intent(contextActivity,CommentActivity.class);
			commentIntent.putExtra("ndAction_url",actionUrl.getParam("readuserdo_url"));// 传递约定好的主要参数
			contextActivity.startActivityForResult(commentIntent, 666);
			BundleCallbackRegistry.getInstance().registerCallback("comment_callback",new ReaduserdoCallback(this));
			break;
			
		case REWARD:
			
			// Reward, ticket, hasten and the reply and reward-comment pages all use request code
			// 555, so they are told apart by the callback key each registers rather than by that
			// code.
			Intent rewardIntent = new Intent(contextActivity, ReWardActivity.class);
			rewardIntent.putExtra("ndAction_url", actionUrl.getParam("readuserdo_url"));// 传递约定好的主要参数
			contextActivity.startActivityForResult(rewardIntent, 555);
			BundleCallbackRegistry.getInstance().registerCallback("reward_callback",new ReaduserdoBundleCallbackOne(this));
			break;
			
		case TICKET:
			
			// Ticket and hasten also pass the bookid and restype parameters as the bookId and
			// resType extras.
			Intent ticketIntent = new Intent(contextActivity,TicketActivity.class);
			ticketIntent.putExtra("ndAction_url", actionUrl.getParam("readuserdo_url"));// 传递约定好的主要参数
			ticketIntent.putExtra("bookId", actionUrl.getParam("bookid"));
			ticketIntent.putExtra("resType",	actionUrl.getParam("restype"));
			contextActivity.startActivityForResult(ticketIntent, 555);
			
			BundleCallbackRegistry.getInstance().registerCallback("ticket_callback",new ReaduserdoBundleCallbackThree(this));
			break;
			
		case HASTEN:
			Intent hastenIntent = new Intent(contextActivity,HastenActivity.class);
			hastenIntent.putExtra(	"ndAction_url",	actionUrl.getParam("readuserdo_url"));// 传递约定好的主要参数
			hastenIntent.putExtra(	"bookId", actionUrl.getParam("bookid"));
			hastenIntent.putExtra("resType",	actionUrl.getParam("restype"));
			contextActivity.startActivityForResult(hastenIntent, 555);
			BundleCallbackRegistry.getInstance().registerCallback("hasten_callback",new ReaduserdoBundleCallbackFour(this));
			break;

		// Chapter opens ROChapterActivity and batch opens TROChapterActivity, which also gets
		// show_Content_Menu set to true.
		case CHAPTER:
			openNovelChapter(actionUrl, false);
			break;

		case BATCH:
			openNovelChapter(actionUrl, true);
			break;
			
		case REVERT_COMMENT:// 回复点评论	
		case REVERT_REVERT:// 回复对点评的回复
		case PYH_COMMENT:// 段落点评
			// Both reply types and the paragraph comment share ReplyCommentActivity, passing the
			// nickname and paragraph title; only the paragraph comment adds one extra boolean.
			Intent replayCommentIntent = new Intent(contextActivity,ReplyCommentActivity.class);
			replayCommentIntent.putExtra("ndAction_url",actionUrl.getParam("readuserdo_url"));// 传递约定好的主要参数
			replayCommentIntent.putExtra("ndAction_username",actionUrl.getParam("nick_name"));// 昵称
			replayCommentIntent.putExtra(	"pyh_title", pyhTitle);	// 段落标题
			if (type == FrameUserDoType.PYH_COMMENT) {
				replayCommentIntent.putExtra(	"",	true);
			
			}
			contextActivity.startActivityForResult(replayCommentIntent, 555);
			BundleCallbackRegistry.getInstance().registerCallback("replay_comment_callback",new ReaduserdoBundleCallbackFive(this));
			break;
		case REWARD_COMMENT:// 打赏评论
		case PYH_REWARD:
			// Reward comment and paragraph reward reuse ReWardActivity with reward set to false
			// and register under the same "reward_callback" key as plain reward, but with a
			// different callback class.
			Intent intent = new Intent(contextActivity, ReWardActivity.class);
			intent.putExtra("ndAction_url", actionUrl.getParam("readuserdo_url"));// 传递约定好的主要参数
			intent.putExtra("reward",	false);	
			intent.putExtra("pyh_title", pyhTitle);	
			if (type == FrameUserDoType.PYH_REWARD) {
				intent.putExtra(	"",true);
			}
			contextActivity.startActivityForResult(intent, 555);
			BundleCallbackRegistry.getInstance().registerCallback("reward_callback", new ReaduserdoBundleCallbackTwo(this));
			break;
			
		case FEEDBACK:
			
			// The body is a single multipart field "content" taken from the conent parameter; if
			// building it throws, the stack trace is printed and the post is made with a null
			// body.
			String content =actionUrl.getParam("conent");
			byte[] feedBodyReuqest = null;
			try {
				feedBodyReuqest = RequestBodyBuilder.buildMultipart(new FormParam("content", content));
			} catch (Exception e) {
				e.printStackTrace();
				
			}
			RequestHandler requestHandler = new RequestHandler();
			requestHandler.postAsync(RequestType.ACT, UrlUtils.appendDefaultParams(userDoUrl), NdActionData.class,new ReaduserdoPullListener(this), feedBodyReuqest);	
			break;
		case SGIN_IN:
			// Sign-in sends readuserdo_url unchanged apart from the default parameters added in
			// sendUserDoRequest.
			sendUserDoRequest(type, userDoUrl);
			break;
			
		case AUTO_PAY:
			String auto_action_url = actionUrl.getParam("auto_action_url");
			// auto_action_url is joined with no separator, so it must carry its own leading "&";
			// for example "&pay=1" yields readuserdo_url followed by "&pay=1".
			userDoUrl = userDoUrl + auto_action_url;
			sendUserDoRequest(type, userDoUrl);
			break;
			
		case SEND_GIFT:
            // The hint toast shows at once unless the activity is a PyhDetailActivity that is not
            // yet enabled, which instead keeps the hint pending. The gift request below is sent
            // either way, even when there is no activity.
            if (contextActivity != null) {
                if (contextActivity instanceof PyhDetailActivity) {
                    PyhDetailActivity pyhDetailActivity = (PyhDetailActivity) contextActivity;
                    if(!pyhDetailActivity.isEnable())
                    {
                        //未初始化好，保存恢复后展示
                        pyhDetailActivity.setGiftHintPending();
                    } else {
                        //恢复到前端后，直接展示
                        ToastHelper.postText(contextActivity.getString(R.string.send_gift_hint), Toast.LENGTH_LONG, AppUtils.dpToPixels(130));
                    }
                }
                else {
                    ToastHelper.postText(contextActivity.getString(R.string.send_gift_hint), Toast.LENGTH_LONG, AppUtils.dpToPixels(130));
                }
            }
            
            RequestHandler handler1 = new RequestHandler();
            String giftUrl = userDoUrl + "&imei=" + NdbBook.getDeviceId(ApplicationInit.appContext);
            handler1.requestAsync(RequestType.ACT, 7001, UrlUtils.appendDefaultParams(giftUrl), NdActionData.class, null, null, new ReaduserdoErrorLogListener(this),true);
			break;
		
		// Paragraph data is posted as two form fields, PYHsectionIds from the conent parameter and
		// imei from the device id.
		case PYH:
			byte[] requestBody = null;
			try {
				content =actionUrl.getParam("conent");
					
				requestBody = RequestBodyBuilder.buildMultipart(new FormParam("PYHsectionIds",content) ,	new FormParam("imei", NdbBook.getDeviceId(ApplicationInit.appContext)));
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			RequestHandler requestHandler1 = new RequestHandler();
			requestHandler1.postAsync(RequestType.ACT, UrlUtils.appendDefaultParams(userDoUrl), NdActionData.class,new ReaduserdoPullErrorLogListener(this), requestBody);	
			break;
		case SEARCH_FILTER:
			// The link's extras are copied into a new Bundle, the url is added, and
			// SearchFilterActivity is started with request code 151486.
			Intent searchIntent = new Intent(contextActivity, SearchFilterActivity.class);
			Bundle bundle = actionUrl != null ? actionUrl.getExtras() : null;
            bundle = new Bundle(bundle);
			bundle.putString("url", userDoUrl);
			searchIntent.putExtras(bundle);
            contextActivity.startActivityForResult(searchIntent, 151486);
			break;
		default:
			break;
		}
		// Every type that passes validation and the login check returns 0, including types with no
		// branch here.
		return 0;
	}
	
	@Override
	protected int doAction(NdActionUrl actionUrl, ActionHandler handler, boolean hasPriority) {
		super.doAction(actionUrl, handler, hasPriority);
		doActionWithView(null, actionUrl, handler);
		return 0;
	}
	
	@Override
	public String getBaseUrl() {
		return "readuserdo";
	}
	
	public final void setListener(ReaduserdoDataListener listener) {
		this.listener = listener;
	}
	
	/**
	 * Default parameters are appended only to the sent URL; the result listener receives the type
	 * and the URL as passed in, which updateActionStatus can later split into its parts.
	 */
	private void sendUserDoRequest(FrameUserDoType type, String url) {
		RequestHandler handler = new RequestHandler();
        handler.requestAsync(RequestType.ACT, 7001, UrlUtils.appendDefaultParams(url), NdActionData.class, null, null, new ReaduserdoPurchaseResultListener(this, type, url),true);
	}

	/**
	 * Acts only when data is non-null and resultState equals 10000. The bookId and resType passed
	 * to ActionStatusManager are read from the '&'-separated parts of url. isActionNewStatus
	 * becomes status 1, otherwise 0. An empty url leaves the Book's defaults.
	 */
	static void updateActionStatus(NdActionData data, String url) {
		if (data != null && data.resultState == 10000) {
			Book book = new Book();
			if (!TextUtils.isEmpty(url)) {
				Logger.info("split" + url);
				String[] params = url.split("&");
				int length = params.length;
				for (int i = 0; i < length; i++) {
					if (params[i].toLowerCase().startsWith("")) {
						book.setBookId(URLDecoder.decode(params[i].substring(3)));
					} else if (params[i].toLowerCase().startsWith("restype=")) {
						book.setResType(Integer.valueOf(params[i].substring(8)).intValue());
					}
				}
				book.setUrl(url);
			}
			if (data.isActionNewStatus) {
				ActionStatusManager.getInstance().updateStatus(book.getBookId(), book.getResType(), 1);
			} else {
				ActionStatusManager.getInstance().updateStatus(book.getBookId(), book.getResType(), 0);
			}
		}
	}
	
	/**
	 * Reads the chapter host from readuserdo_url together with name, bookid and siteid. It resumes
	 * at the chapter index stored in reading history. Any exception is logged and ends the method,
	 * so no activity opens.
	 */
	private void openNovelChapter(NdActionUrl actionUrl,boolean showContent){
		try{
			String host = actionUrl.getParam("readuserdo_url");	
			Intent intent;
			if (showContent) {
				intent = new Intent(getActivity(), TROChapterActivity.class);
			} else {
				intent = new Intent(getActivity(), ROChapterActivity.class);
			}
			
			String bookName =actionUrl.getParam("name");	
			String bookid =actionUrl.getParam("bookid");
			String siteid = actionUrl.getParam("siteid");
			
			// Falls back to 0 when there is no history row for the book or the lookup fails.
			int chapterIndex = getChapterIndex(bookid);
			getActivity();
			// The loader supplies the chapters URL and book key placed in the bundle, so it must
			// be created before the bundle is filled.
			ChapterLoader2 loder = ChapterLoader2.create(bookid, host, siteid, bookName);
			loder.setCurrentIndex(chapterIndex);
			Bundle bundle = new Bundle();
			bundle.putInt("chapterIndex", chapterIndex);
			bundle.putString("siteid", siteid);
			bundle.putString("bookid", bookid);
			bundle.putString("chaptersurl", loder.getUrl());
			bundle.putString("bookname", loder.getBookKey());
			
			bundle.putInt("siteFlag", 1);
			
			bundle.putString("from", "readuserdo");
			// The primeval URL replaces the first "readuserdo" with "readonline" and cuts from the
			// last comma, closing with ")"; for example "ndaction:readuserdo(a,b)" becomes
			// "ndaction:readonline(a)".
			String readonlineActionLink = actionUrl.getBaseKey();
			int index = readonlineActionLink.indexOf("readuserdo");
			if (index != -1) {
				String readonlineActionLink1 = readonlineActionLink.replaceFirst("readuserdo", "readonline");
				int dot_index = readonlineActionLink1.lastIndexOf(',');
				if (dot_index != -1) {
					readonlineActionLink1 = readonlineActionLink1.substring(0, dot_index) + ")";
				}
				readonlineActionLink = readonlineActionLink1;
			}
			bundle.putString("key_primeval_url", readonlineActionLink);
			intent.putExtras(bundle);
			intent.putExtra("markBookId", bookid);
			intent.putExtra("chapterIndex",chapterIndex);
			intent.putExtra("is_read_online", true);
			intent.putExtra("show_Content_Menu", showContent);
			getActivity().startActivity(intent);
		} catch (Exception e) {
			Logger.error(e);
		}
	}
	
	/**
	 * Opens FavoriteDatabase, queries history for bookid and reads column 9 of the first row. It
	 * returns 0 when there is no row or an exception occurs. The cursor and database are closed in
	 * finally on every path.
	 */
	private static int getChapterIndex(String bookid){
		int temp = 0;
		FavoriteDatabase postls = null;
		Cursor cur = null;
		try {
			postls = new FavoriteDatabase();
			postls.openDatabase();
			cur = postls.queryBookHistory(bookid);
			if (cur != null) {
				if (cur.getCount() > 0) {
					cur.moveToFirst();
					temp =cur.getInt(9);
				}
			}
			
		} catch (Exception e) {
			Logger.error(e);
		} finally {
			if (cur != null) {
				cur.close();
			}
			if (postls != null) {
				postls.close();
			}
		}
		return temp;
	}
}
