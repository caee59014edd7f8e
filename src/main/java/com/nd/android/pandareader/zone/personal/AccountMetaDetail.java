/*
 * Shows an account detail page: the user id, a list of account balances, an optional reward-coin
 * row and a list of points, plus a bottom button that opens payment. onCreate builds the views,
 * then starts an async pull of NdAccoundData through mMetaDetailPullover, with retractListener as
 * the callback. A successful pull fills accountEntryList and pointsEntryList, rebuilds the panels
 * from them, and starts a separate background read for the reward-coin row. Pull-to-refresh in
 * onHeaderViewRefreshListener cancels any pending future and re-issues the same request. isOverdue
 * marks a fresh request, so the next result replaces the stored lists instead of adding to them.
 */
package com.nd.android.pandareader.zone.personal;

import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nd.android.pandareader.ApplicationInit;
import com.nd.android.pandareader.common.request.RequestHandler;
import com.nd.android.pandareader.common.request.RequestType;
import com.nd.android.pandareader.common.request.PullListener;
import com.nd.android.pandareader.common.request.PullResult;
import com.nd.android.pandareader.common.view.RefreshScrollListener;
import com.nd.android.pandareader.common.view.SpanUtils;
import com.nd.android.pandareader.download.NetworkClients;
import com.nd.android.pandareader.skin.SkinManager;
import com.nd.android.pandareader.util.AppUtils;
import com.nd.android.pandareader.zone.ndaction.ActionRouter;
import com.nd.android.pandareaderlib.log.Logger;
import com.nd.android.wscc.R;
import com.nd.netprotocol.BaseNdData;
import com.nd.netprotocol.NdAccoundData;
import com.nd.netprotocol.NdAccoundData.AccoundEntry;
import com.nd.netprotocol.NdAccoundData.IntegralEntry;
import com.nd.netprotocol.NdPersonalData.Entry;
import com.nd.netprotocol.netreader.NetReader;

import java.util.ArrayList;
import java.util.concurrent.Future;

public class AccountMetaDetail extends MetaDetail {

	@Override
	public Meta getMeta() {
		return Meta.accound;
	}
	
	//views
	protected View panelMetaDetail;
	LinearLayout panel_reward_coin, panel_account, panel_point, title_reward_coin;
	Button btn_bottom;
	ScrollView sv_more;
	TextView tv_total, title_point;
	MetaRefreshGroup refreshGroup;
	
	//data
	NdAccoundData ndAccoundData;
	/**
	 * Kept across pulls. The UI panel is rebuilt from this list, not straight from the response.
	 */
	ArrayList<AccoundEntry> accountEntryList;
	ArrayList<IntegralEntry> pointsEntryList;
	/**
	 * Request code for the account pull. It is set in onCreate and reused by every refresh, so the
	 * URL and cache key stay the same.
	 */
	int qt = -1;
	/**
	 * True from the moment a request is issued until its callback runs. While true, the lists are
	 * cleared before new entries are added. It is also passed to requestAsync as its last
	 * argument.
	 */
	boolean isOverdue;
	/**
	 * Handle of the pending account request. destroy and onRefresh cancel it; onPulled sets it to
	 * null.
	 */
	Future<?> future;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initData must run before the request is made, because the listener adds entries to lists
		// that are created there.
		initData();
		initView();
		// Code 1002 is chosen only when metaEntry exists and its templet is auto; otherwise it
		// stays -1. onPulled checks for 1002.
		qt = (metaEntry != null && metaEntry.templet == Entry.Templet.auto) ? 1002 : -1;
		if(mMetaDetailPullover != null){
			// The cache key is built from the same qt as the URL, so a refresh with an unchanged
			// qt looks up the same cached entry.
			final String cacheKey = RequestHandler.buildCacheKey(RequestType.QT, qt, null, null, NdAccoundData.class);
			isOverdue = true;
			if(refreshGroup != null){
				refreshGroup.showLoadingView();
			}
			
			final String requestUrl = MetaDetailHelper.getUrl(qt, metaEntry, null);
			future = mMetaDetailPullover.requestAsync(RequestType.QT, qt, requestUrl, NdAccoundData.class, null, cacheKey, retractListener, isOverdue);
		}
	}

	@Override
	public void remuse() {
		super.remuse();
	}

	@Override
	public void skinChanged() {
		super.skinChanged();
	}
	
	@Override
	public void saveInstanceState(Bundle outState) {
		super.saveInstanceState(outState);
	}

	@Override
	public void pause() {
		super.pause();
	}

	@Override
	public void finish() {
		super.finish();
	}

	@Override
	public void destroy() {
		super.destroy();
		// Cancels an unfinished request so its callback does not run against a page that is being
		// torn down.
		if(future != null && !future.isDone()){
			future.cancel(true);
			future = null;
		}
		if(mMetaDetailPullover != null){
			mMetaDetailPullover.clear();
			mMetaDetailPullover.cancel();
			// Nulling the pullover makes any later onRefresh do nothing, since it checks for null
			// first.
			mMetaDetailPullover = null;
		}
	}

	@Override
	public View getView() {
		return panelMetaDetail;
	}
	
	private void initData() {
		ndAccoundData = null;
		accountEntryList = new ArrayList<AccoundEntry>();
		isOverdue = false;
		pointsEntryList = new ArrayList<IntegralEntry>();
	}

	private void initView() {
		panelMetaDetail = View.inflate(activity, R.layout.usergrade_type_1, null);
		sv_more = (ScrollView) panelMetaDetail.findViewById(R.id.sv_more);
		// Content and the bottom button stay hidden until a successful pull in onPulled shows
		// them.
		sv_more.setVisibility(View.GONE);
		refreshGroup = (MetaRefreshGroup)panelMetaDetail.findViewById(R.id.refreshGroup);
		refreshGroup.setMode(3);
		refreshGroup.hideErrorPage();
		refreshGroup.setOnHeaderViewRefreshListener(onHeaderViewRefreshListener);
		tv_account = (TextView) panelMetaDetail.findViewById(R.id.tv_account);
		// Fills tv_account right after the lookup. onPulled calls it again after a successful
		// pull.
		updateUserId();
		tv_total = (TextView) panelMetaDetail.findViewById(R.id.tv_total);
		panel_account = (LinearLayout) panelMetaDetail.findViewById(R.id.panel_account);
		btn_bottom = (Button) panelMetaDetail.findViewById(R.id.btn_bottom);
		btn_bottom.setText(R.string.usergrade_account_btn);
		btn_bottom.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_recharge, 0, 0, 0);
		int compoundPadding = AppUtils.dpToPixels(5.0F);
		btn_bottom.setCompoundDrawablePadding(compoundPadding);
		btn_bottom.setVisibility(View.GONE);
		btn_bottom.setOnClickListener(listener);
		title_point = (TextView) panelMetaDetail.findViewById(R.id.title_point);
		title_point.setText(activity.getString(R.string.usergrade_points_label));
		title_point.setVisibility(View.GONE);
		panel_point = (LinearLayout) panelMetaDetail.findViewById(R.id.panel_point);
		title_reward_coin = (LinearLayout) panelMetaDetail.findViewById(R.id.title_reward_coin);
		panel_reward_coin = (LinearLayout) panelMetaDetail.findViewById(R.id.panel_reward_coin);
	}
	
	//tv_account
	private TextView tv_account;
	final void updateUserId(){
		if(tv_account != null){
			final String userId = getUserId();
			tv_account.setText(TextUtils.isEmpty(userId) ? "" : userId);
		}
	}
	
	private boolean rangeMarginError(int contentWidth, int bgWidth){
		// True when the estimated content is wider than the screen or within 3 px of it. Example:
		// content 718 and screen 720 gives a gap of 2, so true; content 715 gives a gap of 5, so
		// false.
		return contentWidth > bgWidth || (contentWidth <= bgWidth && bgWidth - contentWidth < 3);
	}
	
	//创建账户列表
	final synchronized void createAccountTableLayout(LinearLayout parentLayout, ArrayList<AccoundEntry> accoundEntryList){
		// With no parent there is nothing to fill. An empty or null list leaves the panel cleared,
		// with no background set.
		if(parentLayout == null)
			return;

		// Clearing first lets the method run again after each pull without duplicating rows.
		parentLayout.removeAllViews();
		if(accoundEntryList == null || accoundEntryList.isEmpty())
			return;

		parentLayout.setBackgroundResource(R.drawable.item_radius_bg);
		final int total = accoundEntryList.size();
		final int leftMargin = (int)(AppUtils.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10.0F) + 0.5);
		final int rightMargin = (int)(AppUtils.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5.0F) + 0.5);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		for(int i = 0; i < total; i++){
			final AccoundEntry accountEntry = accoundEntryList.get(i);
			View itemView = View.inflate(activity, R.layout.meta_account_item, null);
			TextView nameView = (TextView)itemView.findViewById(R.id.name);
			nameView.setText(accountEntry.title);
			// Any row whose title contains the localized gift string gets the gift-coin icon
			// instead of the layout default.
			if(accountEntry.title.contains(activity.getString(R.string.usergrade_gift))){
				ImageView imgv = (ImageView)itemView.findViewById(R.id.imgv);
				imgv.setImageResource(R.drawable.gift_coin);
			}
			TextView coinView = (TextView)itemView.findViewById(R.id.coin);
			// The coin value is cast to int before display; a floating value such as 12.9 would
			// show as 12.
			coinView.setText(Integer.toString((int)accountEntry.coin));
			SkinManager.getInstance().applySkin(coinView, false);
			final TextView urlView = (TextView)itemView.findViewById(R.id.url);
			if(!TextUtils.isEmpty(accountEntry.url)){
				//适配
				if(isNeedToAdapt()){//目前只适配 MI 1SC 机型
					urlView.setSingleLine(false);
				}
				urlView.setVisibility(View.VISIBLE);
				SpanUtils.setHtmlText(activity, urlView, accountEntry.url);
				//范围错误处理
				final int contentWidth = 4 * leftMargin + 2 * rightMargin + (int)(nameView.getPaint().measureText(nameView.getText().toString()) + 0.5)
						+ (int)(ApplicationInit.appContext.getResources().getDimension(R.dimen.size_meta_coin) + 0.5) + (int)(coinView.getPaint().measureText(coinView.getText().toString()) + 0.5)
						+ (int)(urlView.getPaint().measureText(urlView.getText().toString()) + 0.5);
				final int bgWidth = ApplicationInit.appContext.getResources().getDisplayMetrics().widthPixels;
				// If the row would not fit on one line, the link's parent layout switches to
				// vertical, so the link sits below the name and coin.
				if(rangeMarginError(contentWidth, bgWidth)){
					final View urlParentView = (View)urlView.getParent();
					if(urlParentView != null && (urlParentView instanceof LinearLayout)){
						LinearLayout urlParentLayout = (LinearLayout)urlParentView;
						urlParentLayout.setOrientation(LinearLayout.VERTICAL);
					}
				}
			}else{
				urlView.setVisibility(View.GONE);
			}
			parentLayout.addView(itemView, layoutParams);
			// A 1 px divider goes between rows only, so three entries get two dividers.
			if(i < total - 1){
				LinearLayout split = new LinearLayout(activity);
				split.setBackgroundResource(R.drawable.line_v);
				split.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 1));
				parentLayout.addView(split);
			}
		}
	}
	
	//创建本站积分列表
	final synchronized void createPointsTableLayout(LinearLayout parentLayout, ArrayList<IntegralEntry> integralEntryList){
		if(parentLayout == null)
			return;
		
		parentLayout.removeAllViews();
		if(integralEntryList == null || integralEntryList.isEmpty())
			return;
		
		parentLayout.setBackgroundResource(R.drawable.item_radius_bg);
		final int total = integralEntryList.size();
		final int leftMargin = (int)(AppUtils.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10.0F) + 0.5);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		for(int i = 0; i < total; i++){
			final IntegralEntry integralEntry = integralEntryList.get(i);
			View itemView = View.inflate(activity, R.layout.meta_points_item, null);
			TextView titleView = (TextView)itemView.findViewById(R.id.title);
			final String title = integralEntry.title;
			final String grade = integralEntry.grade;
			// Title and grade are shown as one string, coloured in two spans. Example: title
			// "Level:" (6 chars) and grade "3" make spans 0–6 in dark gray and 6–7 in black.
			SpannableString spannable = new SpannableString(title + grade);
			spannable.setSpan(new ForegroundColorSpan(ApplicationInit.appContext.getResources().getColor(R.color.uniform_dark_gray)), 0, title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			spannable.setSpan(new ForegroundColorSpan(ApplicationInit.appContext.getResources().getColor(R.color.common_black)), title.length(), (title + grade).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			titleView.setText(spannable);
			final TextView urlView = (TextView)itemView.findViewById(R.id.url);
			if(!TextUtils.isEmpty(integralEntry.url)){
				//适配
				if(isNeedToAdapt()){//目前只适配 MI 1SC 机型
					urlView.setSingleLine(false);
				}
				urlView.setVisibility(View.VISIBLE);
				SpanUtils.setHtmlText(activity, urlView, integralEntry.url);
				//范围错误处理
				final int contentWidth = 4 * leftMargin + (int)(titleView.getPaint().measureText(titleView.getText().toString()) + 0.5)
						+ (int)(urlView.getPaint().measureText(urlView.getText().toString()) + 0.5);
				final int bgWidth = ApplicationInit.appContext.getResources().getDisplayMetrics().widthPixels;
				if(rangeMarginError(contentWidth, bgWidth)){
					final View urlParentView = (View)urlView.getParent();
					if(urlParentView != null && (urlParentView instanceof LinearLayout)){
						LinearLayout urlParentLayout = (LinearLayout)urlParentView;
						urlParentLayout.setOrientation(LinearLayout.VERTICAL);
					}
				}
			}else{
				urlView.setVisibility(View.GONE);
			}
			parentLayout.addView(itemView, layoutParams);
			if(i < total - 1){
				LinearLayout split = new LinearLayout(activity);
				split.setBackgroundResource(R.drawable.line_v);
				split.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 1));
				parentLayout.addView(split);
			}
		}
	}
	
	//显示错误提示视图
	final void showErrorView(){
		if(sv_more != null)
			sv_more.setVisibility(View.GONE);
		if(btn_bottom != null)
			btn_bottom.setVisibility(View.GONE);
		if(refreshGroup != null){
			refreshGroup.hideLoadingView();
			refreshGroup.showErrorPage();
		}
	}
	
	final void setRewardCoin(){
		// The network read runs in doInBackground, off the UI thread. The views are changed only
		// in onPostExecute.
		new AsyncTask<Void, Void, String[]>(){
			protected String[] doInBackground(Void... params) {
				return getRewardCoinInfo();
			}
			
			protected void onPostExecute(String[] rewardCoinInfo) {
				if(title_reward_coin != null && panel_reward_coin != null){
					// Needs at least a name and a coin value. Anything shorter, or null, hides
					// both the reward title and its panel.
					if(rewardCoinInfo != null && rewardCoinInfo.length >= 2){
						title_reward_coin.setVisibility(View.VISIBLE);
						panel_reward_coin.setVisibility(View.VISIBLE);
						createRewardCoinLayout(panel_reward_coin, rewardCoinInfo);
					}else{
						title_reward_coin.setVisibility(View.GONE);
						panel_reward_coin.setVisibility(View.GONE);
					}
				}
			}
		}.execute();
	}
	
	final String[] getRewardCoinInfo(){
		String[] rewardCoinInfo = null;
		try {
			// Uses its own request code, 1011, read directly rather than through the pullover, so
			// it has no cache key or future and destroy does not cancel it.
			final byte[] data = NetworkClients.getInstance().readBytes(MetaDetailHelper.getUrl(1011, metaEntry, null), 60000);
			NetReader reader = new NetReader(data);
			// A failed header check, a zero result state or a zero data count all give null, and
			// the caller then hides the reward section.
			if(reader.headCheck()){
				final int nResultState= reader.readInt();
				if(nResultState == 0)
					return null;
				
				reader.recordBegin();
				final int nDataCount = reader.readInt();
				if(nDataCount == 0)
					return null;
				
				reader.recordBegin();
				// The first nine strings of the record are read and discarded only to move the
				// reader to the tenth, which holds the reward info.
				reader.readString();
				reader.readString();
				reader.readString();
				reader.readString();
				reader.readString();
				reader.readString();
				reader.readString();
				reader.readString();
				reader.readString();
				String rewardCoinStr = reader.readString();// 奖励金币信息
				if(!TextUtils.isEmpty(rewardCoinStr))
					rewardCoinInfo = rewardCoinStr.split("#");
				reader.recordEnd();
				reader.recordEnd();
			}
		} catch (Exception e) {
			// Any read or parse failure is logged, and the method returns whatever was set so far,
			// normally null.
			Logger.error(e);
		}
		return rewardCoinInfo;
	}
	
	/**
	 * strs[0] is the name and strs[1] the coin text. An optional strs[2] becomes a tappable link.
	 */
	final synchronized void createRewardCoinLayout(LinearLayout parentLayout, String[] strs){
		if(parentLayout == null || strs == null || strs.length < 2)
			return;

		parentLayout.removeAllViews();
		parentLayout.setBackgroundResource(R.drawable.item_radius_bg);
		final int leftMargin = (int)(AppUtils.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10.0F) + 0.5);
		final int rightMargin = (int)(AppUtils.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5.0F) + 0.5);
		final String name = strs[0];
		final String coin = strs[1];
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		View itemView = View.inflate(activity, R.layout.meta_account_item, null);
		TextView nameView = (TextView)itemView.findViewById(R.id.name);
		nameView.setText(name);
		ImageView imgv = (ImageView)itemView.findViewById(R.id.imgv);
		imgv.setImageResource(R.drawable.gift_coin);
		TextView coinView = (TextView)itemView.findViewById(R.id.coin);
		coinView.setText(coin);
		SkinManager.getInstance().applySkin(coinView, false);
		final TextView urlView = (TextView)itemView.findViewById(R.id.url);
		if(strs.length > 2 && !TextUtils.isEmpty(strs[2])){
			//适配
			if(isNeedToAdapt()){//目前只适配 MI 1SC 机型
				urlView.setSingleLine(false);
			}
			urlView.setVisibility(View.VISIBLE);
			// Unlike the account and points rows, this link is set with a click listener that
			// sends the tapped uri to metaAction.
			SpanUtils.setLinkedText(activity, urlView, strs[2], new SimpleUrlSpan.OnUrlClickListener() {
				@Override
				public void onClick(String uri, View v) {
					metaAction(activity, uri, true);
				}
			});
			final int contentWidth = 4 * leftMargin + 2 * rightMargin + (int)(nameView.getPaint().measureText(nameView.getText().toString()) + 0.5)
					+ (int)(ApplicationInit.appContext.getResources().getDimension(R.dimen.size_meta_coin) + 0.5) + (int)(coinView.getPaint().measureText(coinView.getText().toString()) + 0.5)
					+ (int)(urlView.getPaint().measureText(urlView.getText().toString()) + 0.5);
			final int bgWidth = ApplicationInit.appContext.getResources().getDisplayMetrics().widthPixels;
			if(rangeMarginError(contentWidth, bgWidth)){
				final View urlParentView = (View)urlView.getParent();
				if(urlParentView != null && (urlParentView instanceof LinearLayout)){
					LinearLayout urlParentLayout = (LinearLayout)urlParentView;
					urlParentLayout.setOrientation(LinearLayout.VERTICAL);
				}
			}
		}else{
			urlView.setVisibility(View.GONE);
		}
		parentLayout.addView(itemView, layoutParams);
	}
	
	/**
	 * The existing comments name the one device model matched; on it, link text may wrap across
	 * lines.
	 */
	protected boolean isNeedToAdapt(){
		return "MI 1SC".equals(Build.MODEL);
	}
	
	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_bottom:
				// The bottom button is the only click target here; it opens the payment flow.
				ActionRouter.forActivity(activity).pay();
				break;
			default:
				break;
			}
		}
	};
	PullListener<NdAccoundData> retractListener = new PullListener<NdAccoundData>() {
		
		@Override
		public void onPulled(int requestCode, NdAccoundData ndAccoundData, PullResult pullResult) {
			// The pull-to-refresh header is closed first, so it finishes on every result.
			if(refreshGroup != null && refreshGroup.isHeaderViewRefresh()){
				refreshGroup.doHeaderViewRefreshComplete();
			}
			boolean isNotSpecialReq = (requestCode != 1002);
			boolean isNotNormalTempletReq = (metaEntry == null || metaEntry.templet != Entry.Templet.temp1);
			// Data is shown only if the request code was 1002 or the entry's templet is temp1, and
			// the response is non-null. Any other result shows the error page.
			if(!(isNotSpecialReq && isNotNormalTempletReq) && ndAccoundData != null){
				AccountMetaDetail.this.ndAccoundData = ndAccoundData;
				// A response whose result state is not success changes no views here.
				if(AccountMetaDetail.this.ndAccoundData.resultState == BaseNdData.RESULT_SUCCSSED){
					if(refreshGroup != null){
						refreshGroup.hideLoadingView();
						refreshGroup.hideErrorPage();
					}
					if(btn_bottom != null){
						btn_bottom.setVisibility(View.VISIBLE);
					}
					if(sv_more != null){
						sv_more.setVisibility(View.VISIBLE);
					}
					updateUserId();
					// The fixed balance title is set only when the response has a head.
					if(AccountMetaDetail.this.ndAccoundData.head != null && tv_total != null){
						final String totalTitle = activity.getString(R.string.usergrade_my_overage);
						tv_total.setText(totalTitle);
					}
					if(AccountMetaDetail.this.ndAccoundData.accoundEntryList != null && !AccountMetaDetail.this.ndAccoundData.accoundEntryList.isEmpty()
							&& accountEntryList != null){
						// Only a fresh request clears the old entries; otherwise new entries are
						// added after the existing ones.
						if(isOverdue){
							accountEntryList.clear();
						}
						accountEntryList.addAll(AccountMetaDetail.this.ndAccoundData.accoundEntryList);
					}
					if(panel_account != null && accountEntryList != null && !accountEntryList.isEmpty()){
						createAccountTableLayout(panel_account, accountEntryList);
					}
					// The reward-coin row is loaded by its own background read and only after a
					// successful account pull.
					setRewardCoin();
					if(title_point != null){
						title_point.setVisibility(View.VISIBLE);
					}
					if(AccountMetaDetail.this.ndAccoundData.integralEntryList != null && !AccountMetaDetail.this.ndAccoundData.integralEntryList.isEmpty()
							&& accountEntryList != null){
						if(isOverdue){
							pointsEntryList.clear();
						}
						pointsEntryList.addAll(AccountMetaDetail.this.ndAccoundData.integralEntryList);
					}
					if(panel_point != null && pointsEntryList != null && !pointsEntryList.isEmpty()){
						createPointsTableLayout(panel_point, pointsEntryList);
					}
				}
			}else{
				showErrorView();
			}
			// Reset on both the success and error paths, so the next result is not treated as a
			// fresh request unless a new request sets the flag again.
			isOverdue = false;
			future = null;
		}

		@Override
		public void onError(int requestCode, int errorCode, PullResult pullResult) {
			// On failure the refresh header is closed and the error page replaces the content.
			// future is left unchanged here.
			if(refreshGroup != null && refreshGroup.isHeaderViewRefresh()){
				refreshGroup.doHeaderViewRefreshComplete();
			}
			showErrorView();
			isOverdue = false;
		}
	};
	private RefreshScrollListener onHeaderViewRefreshListener = new RefreshScrollListener() {
		
		@Override
		public void onRefresh() {
			// Cancels any request still running, so an older response cannot arrive after the
			// refreshed one.
			if(future != null && !future.isDone()){
				future.cancel(true);
				future = null;
			}
			if(mMetaDetailPullover != null)
				mMetaDetailPullover.clear();
			if(mMetaDetailPullover != null){
				isOverdue = true;
				if(refreshGroup != null){
					refreshGroup.showLoadingView();
				}
				
				final String requestUrl = MetaDetailHelper.getUrl(qt, metaEntry, null);
				final String cacheKey = RequestHandler.buildCacheKey(RequestType.QT, qt, null, null, NdAccoundData.class);
				// Same request code, URL, cache key and listener as onCreate. isOverdue is true,
				// so the result replaces the stored lists.
				future = mMetaDetailPullover.requestAsync(RequestType.QT, qt, requestUrl, NdAccoundData.class, null, cacheKey, retractListener, isOverdue);
			}
		}
		
		@Override
		public void onScrollChanged(int l) {
			//do nothing
		}
	};
}
