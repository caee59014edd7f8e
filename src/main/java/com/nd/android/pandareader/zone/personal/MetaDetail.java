/*
 * Base class for the detail panels of the personal zone, one subclass per template, created by
 * reflection from an entry's template code. createMetaDetail checks its arguments, loads the
 * class, sets activity and metaEntry, then calls onCreate, so a subclass can use both fields
 * there. The hosting activity forwards lifecycle, key, menu and result events to the public hooks,
 * whose defaults do nothing or return false. Helpers handle a list footer, the host's waiting
 * indicator when it is a BaseActivity, and routing of action URLs.
 */
package com.nd.android.pandareader.zone.personal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.nd.android.pandareader.BaseActivity;
import com.nd.android.pandareader.common.request.ImageLoader;
import com.nd.android.pandareader.common.request.RequestHandler;
import com.nd.android.pandareader.util.AppUtils;
import com.nd.android.pandareader.zone.ndaction.NdActionUrl;
import com.nd.android.pandareader.zone.sessionmanage.LoginRequest;
import com.nd.android.pandareader.zone.sessionmanage.SessionManager;
import com.nd.android.pandareader.zone.style.ZoneStyleManager;
import com.nd.netprotocol.NdPersonalData;

import java.util.ArrayList;

public class MetaDetail {
	public static final String CODE_META = "meta";

	public enum Meta {
		/**
		 * getNdPersonalDataEntry indexes the local template list by ordinal, so this order must
		 * match that list's order.
		 */
		accound, message, payment, favorite, ticket, hasten, book_top, leyin, templ1, templ2, other, ;
	}

	private static String CLASS_METADATA = "com.nd.android.pandareader.zone.personal.%1$sMetaDetail";
	private static String CODE_DEFAULT_METADATA = NdPersonalData.Entry.Templet.temp2.code;

	protected Activity activity;
	protected NdPersonalData.Entry metaEntry;

	protected RequestHandler mMetaDetailPullover;
	protected ImageLoader mDrawablePullover;
	/**
	 * Rows at the top of a list that getTotalCount leaves out of the item count.
	 */
	protected static int AMOUNT_MOVE_UP = 0;

	public Meta getMeta() {
		return Meta.other;
	}

	/**
	 * mMetaDetailPullover is only created here, so an override that skips super leaves it null.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		mMetaDetailPullover = new RequestHandler();
	}
	
	/**
	 * Returns null when no user is logged in or no session is available.
	 */
	protected final String getUserId() {
		String userId = null;
		if(SessionManager.isLoggedIn()){
			LoginRequest request = SessionManager.getSession();
			if (request != null) {
				userId = request.getAccount();
			}
		}
		return userId;
	}

	public void remuse() {

	}

	public void skinChanged() {

	}

	public void saveInstanceState(Bundle outState) {

	}

	public void pause() {

	}

	/**
	 * Cancels queued image loads, but only when a subclass has set mDrawablePullover.
	 */
	public void finish() {
		if (mDrawablePullover != null) {
			mDrawablePullover.clearPending();
		}
	}

	public boolean activityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}

	public boolean keyDown(int keyCode, KeyEvent event) {
		return false;
	}

	public void destroy() {

	}

	public boolean createOptionsMenu(Menu menu) {
		return false;
	}

	public boolean prepareOptionsMenu(Menu menu) {
		return false;
	}

	public boolean optionsItemSelected(MenuItem item) {
		return false;
	}

	public View getView() {
		return null;
	}

	/**
	 * Counts data rows by taking the top rows and a shown footer off the adapter size: size 21
	 * with AMOUNT_MOVE_UP 0 and the footer shown gives 20.
	 */
	protected int getTotalCount(int size, ListView listView, View footerView) {
		return size - AMOUNT_MOVE_UP
				- (isFooterShow(listView, footerView) ? 1 : 0);
	}

	/**
	 * The footer is added unselectable and only if missing, so repeated calls never stack copies.
	 */
	protected void showFooterView(ListView listView, View footerView) {
		if (!isFooterShow(listView, footerView)) {
			listView.addFooterView(footerView, null, false);
		}
	}

	protected void hideFooterView(ListView listView, View footerView) {
		if (isFooterShow(listView, footerView)) {
			listView.removeFooterView(footerView);
		}
	}

	/**
	 * Looks the footer up among the list adapter's footer rows, so a scrolled-off footer still
	 * counts as shown.
	 */
	protected boolean isFooterShow(ListView listView, View footer) {
		if (listView == null || footer == null) {
			return false;
		}
		ListAdapter adapter = listView.getAdapter();
		if (adapter instanceof HeaderViewListAdapter) {
			HeaderViewListAdapter wrapper = (HeaderViewListAdapter) adapter;
			int count = wrapper.getCount();
			// Footers fill the last getFootersCount positions; with 11 rows and one footer only
			// position 10 is checked. An adapter that is not a HeaderViewListAdapter is treated as
			// having no footer.
			for (int i = count - wrapper.getFootersCount(); i < count; i++) {
				if (wrapper.getView(i, null, listView) == footer) {
					return true;
				}
			}
		}
		return false;
	}

	protected void showWaitting() {
		if (activity != null && activity instanceof BaseActivity) {
			BaseActivity baseActivity = (BaseActivity) activity;
			baseActivity.showWaiting(false,1);
		}
	}

	protected void hideWaitting() {
		if (activity != null && activity instanceof BaseActivity) {
			BaseActivity baseActivity = (BaseActivity) activity;
			baseActivity.hideWaiting();
		}
	}

	protected boolean isWaitting() {
		if (activity != null && activity instanceof BaseActivity) {
			BaseActivity baseActivity = (BaseActivity) activity;
			return baseActivity.isWaiting();
		}
		return false;
	}

	/**
	 * Must run on the main thread with a non-null activity and entry, or it throws. The loaded
	 * class needs a no-argument constructor and must extend MetaDetail; a missing class raises
	 * ClassNotFoundException.
	 */
	public final static MetaDetail createMetaDetail(Activity activity,
			NdPersonalData.Entry metaEntry, Bundle savedInstanceState)
			throws ClassNotFoundException, IllegalAccessException,
			InstantiationException {
		if(!AppUtils.isMainThread()){
			throw new RuntimeException("it's not running in main thread!");
		}
		if (activity == null) {
			throw new NullPointerException("activity is null!");
		}
		if (metaEntry == null) {
			throw new RuntimeException("meta is null!");
		}
		MetaDetail metaDetail = null;
		// the concrete subclass is looked up by the entry's template code
		String clsName = getMetadataClassName(metaEntry);
		if (!TextUtils.isEmpty(clsName)) {
			ClassLoader classLoader = MetaDetail.class.getClassLoader();
			Class<?> cls = null;
			if (classLoader != null) {
				cls = classLoader.loadClass(clsName);
			} else {
				cls = Class.forName(clsName);
			}
			if (cls != null) {
				metaDetail = (MetaDetail) cls.newInstance();
				if (metaDetail != null) {
					metaDetail.activity = activity;
					metaDetail.metaEntry = metaEntry;
					metaDetail.onCreate(savedInstanceState);
				}
			}
		}
		return metaDetail;
	}

	/**
	 * Returns null for a null meta, an empty template list or an ordinal beyond the list's end.
	 */
	public static NdPersonalData.Entry getNdPersonalDataEntry(Meta meta) {
		NdPersonalData.Entry metaEntry = null;
		if (meta != null) {
			ArrayList<NdPersonalData.Entry> templates = MetaDetailHelper
					.getLocalMetadatas();
			int index = meta.ordinal();
			if (templates != null && !templates.isEmpty()
					&& index < templates.size()) {
				metaEntry = templates.get(meta.ordinal());
			}
		}
		return metaEntry;
	}

	/**
	 * An auto template uses the entry's own code, any other its template's code, so a code X gives
	 * the class name ending in personal.XMetaDetail. The default code is used only for a null
	 * entry.
	 */
	private static String getMetadataClassName(NdPersonalData.Entry metaEntry) {
		String template = CODE_DEFAULT_METADATA;
		if (metaEntry != null) {
			if (metaEntry.templet == NdPersonalData.Entry.Templet.auto) {
				template = metaEntry.code;
			} else {
				template = metaEntry.templet.code;
			}
		}
		return String.format(CLASS_METADATA, template);
	}

	/**
	 * Placeholder marks in the URL are resolved first; a readbyte action opens the activity chosen
	 * for the URL with the action's URL as an extra, and any other URL goes to AppUtils.openUrl.
	 */
	public static void metaAction(Activity activity, String url, boolean isStat) {
		if (activity != null && !TextUtils.isEmpty(url)) {
			url = ZoneStyleManager.resolveMarks(url);

			NdActionUrl action = NdActionUrl.parse(url);
			if (action != null
					&& "readbyte"
							.equals(action.getActionName())) {
				Intent intent = new Intent(activity,
						AppUtils.getActivityClassForUrl(url));
				intent.putExtra("code_visit_url", action.getUrl());
				activity.startActivity(intent);
			} else {
				AppUtils.openUrl(activity, url, false);
			}
		}
	}
}
