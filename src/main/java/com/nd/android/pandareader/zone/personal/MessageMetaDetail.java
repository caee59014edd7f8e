/*
 * Shows the private-message list as a detail panel inside a host activity and keeps it in step
 * with the server and with a local MessageHelper cache. onCreate builds state and views, prunes
 * old locally-deleted records, and asks mMetaDetailPullover for page 1 of protocol 1013, with the
 * result going to retractListener. retractListener merges each page into entryList: it skips
 * entries the helper holds as deleted and entries already listed. It then shows the footer while
 * more pages remain and switches between list, empty message and error page. Pull-to-refresh
 * restarts at page 1 and sets isOverdue so the next response replaces the list, and scrolling to
 * the footer fetches the next page. Clicks open SmsDetailActivity for a result, while long-click
 * and the options menu delete one or all conversations.
 */
package com.nd.android.pandareader.zone.personal;

import android.app.Activity;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.nd.android.pandareader.bookshelf.usergrade.SmsDetailActivity;
import com.nd.android.pandareader.common.ToastHelper;
import com.nd.android.pandareader.common.request.ImageLoader;
import com.nd.android.pandareader.common.request.PullListener;
import com.nd.android.pandareader.common.request.PullResult;
import com.nd.android.pandareader.common.request.RequestHandler;
import com.nd.android.pandareader.common.request.RequestType;
import com.nd.android.pandareader.common.view.RefreshScrollListener;
import com.nd.android.pandareader.common.widget.dialog.DialogBuilder;
import com.nd.android.pandareader.zone.personal.adapter.MessageAdapter;
import com.nd.android.pandareader.zone.personal.adapter.ViewHolder;
import com.nd.android.pandareaderlib.log.Logger;
import com.nd.android.wscc.R;
import com.nd.netprotocol.BaseNdData;
import com.nd.netprotocol.NdMessageData;
import com.nd.netprotocol.NdResultData;

import java.util.ArrayList;
import java.util.concurrent.Future;

/**
 * Most lifecycle overrides below only delegate to MetaDetail; destroy and finish add their own
 * cleanup and result handling.
 */
public class MessageMetaDetail extends MetaDetail {

	/**
	 * Item id shared by createOptionsMenu, prepareOptionsMenu and optionsItemSelected, so all
	 * three must use this constant to find the clear item.
	 */
	private static final int MENU_CLEAR = 0x000003E8;// 清空

	public static final String KEY_CODE_NEED_SHOW_ERROR_VIEW = "need_show_error_view";
	/**
	 * Extra key for isBackNeedNotify on the result intent set in finish.
	 */
	public static final String KEY_CODE_NEED_NOTIFY = "need_notify";
	/**
	 * This key and the nickname and avatar keys below name extras sent to SmsDetailActivity in
	 * onItemClick.
	 */
	public static final String KEY_CODE_USER_ID = "user_id";
	public static final String KEY_CODE_NICKNAME = "nickname";
	public static final String KEY_CODE_ACCOUNT = "account";
	public static final String KEY_CODE_AVATAR_URL = "avatar";
	/**
	 * Extra key under which the clicked Entry itself is passed to SmsDetailActivity.
	 */
	public static final String KEY_CODE_DETAIL_BUNDLE = "detail";
	/**
	 * Request code for startActivityForResult in onItemClick; activityResult handles only results
	 * carrying this code.
	 */
	public static final int KEY_CODE_DETAIL = 0x00003E21;

	private View panelMetaDetail;// 私信总面板
	MetaRefreshGroup refreshGroup;// 刷新容器
	ListView listView;// 私信列表

	/**
	 * Last response accepted for protocol 1013, replaced on every response that arrives.
	 */
	NdMessageData ndMessageData;// 数据对象
	/**
	 * Outstanding list request; onScroll starts a next-page request only while this is null or
	 * done, so it also acts as the paging lock.
	 */
	Future<?> future;// 异步请求对象

	MessageHelper mMessageHelper;
	LinearLayout footer;// 尾部布局
	/**
	 * pageIndex is the last page requested; pageNum comes from the server through setPageInfo, and
	 * the pair decides paging and the footer.
	 */
	BaseNdData.Pagination pageInfo;
	/**
	 * Rows shown by the adapter; every change here is followed by notifyDataSetChanged.
	 */
	ArrayList<NdMessageData.Entry> entryList;
	MessageAdapter adapter;
	/**
	 * Set by the long-click listener and read later by the dialog and delete callbacks, which run
	 * after the click returns.
	 */
	MessageAdapter.MessageViewHolder holder;// 列表holder
	/**
	 * True after pull-to-refresh, so the next successful response clears entryList before adding;
	 * reset after each response.
	 */
	boolean isOverdue;
	/**
	 * Becomes true once any item is clicked and is reported to the caller in finish.
	 */
	boolean isBackNeedNotify;// 是否需要在返回时刷新

	@Override
	public Meta getMeta() {
		return Meta.message;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initData must run before the first request, because retractListener writes into the
		// entryList and adapter it creates.
		initData();
		initView();

		if (mMetaDetailPullover != null) {
			// 过滤12小时前的历史删除记录
			if (mMessageHelper != null) {
				// The cutoff is now minus 43,200,000 ms; the L suffix makes the arithmetic long.
				mMessageHelper.cleanDeleteMessage(System.currentTimeMillis() - 12 * 60 * 60 * 1000L);
			}

			if (refreshGroup != null) {
				refreshGroup.showLoadingView();
			}

			// pageIndex is 1 here, set by initData; the URL and the cache key are built from the
			// same content values.
			ContentValues contentValues = getContentValues(pageInfo.pageIndex);
			String key = RequestHandler.buildCacheKey(RequestType.QT,
					1013, null, contentValues,
					NdMessageData.class);
			String url = MetaDetailHelper.getUrl(
					1013, metaEntry, contentValues);
			future = mMetaDetailPullover.requestAsync(RequestType.QT,
					1013, url,
					NdMessageData.class, null, key, retractListener, true);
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
	public void destroy() {
		super.destroy();
		// A running request is cancelled so its listener does not update views of a destroyed
		// panel.
		if (future != null && !future.isDone()) {
			future.cancel(true);
		}
		if (mMetaDetailPullover != null) {
			mMetaDetailPullover.clear();
			mMetaDetailPullover.cancel();
		}
	}

	@Override
	public boolean activityResult(int requestCode, int resultCode, Intent data) {

		boolean handled = false;
		if (requestCode == KEY_CODE_DETAIL) {
			handled = true;

			if (resultCode == Activity.RESULT_OK) {
				// With isEmpty true, the returned removeEntry is dropped from entryList; contains
				// and remove both rely on Entry equality.
				boolean isEmpty = data.getBooleanExtra("isEmpty", false);
				if (isEmpty) {
					NdMessageData.Entry removeEntry = (NdMessageData.Entry) data
							.getSerializableExtra("removeEntry");
					if (removeEntry != null && entryList != null
							&& entryList.contains(removeEntry)) {
						entryList.remove(removeEntry);
					}
				} else {
					NdMessageData.Entry lastSendEntry = (NdMessageData.Entry) data
							.getSerializableExtra("lastSendEntry");
					if (lastSendEntry != null && entryList != null) {
						// The conversation matches in either direction: for example, an entry with
						// recId A and sendId B matches a lastSendEntry with recId B and sendId A.
						// Only the first match gets the new time and content.
						for (NdMessageData.Entry entry : entryList) {
							if ((entry.recId.equals(lastSendEntry.recId) && entry.sendId
									.equals(lastSendEntry.sendId))
									|| (entry.sendId.equals(lastSendEntry.recId) && entry.recId
											.equals(lastSendEntry.sendId))) {
								entry.sendTime = lastSendEntry.sendTime;
								entry.shortSendTime = lastSendEntry.shortSendTime;
								entry.content = lastSendEntry.content;
								break;
							}
						}
					}
				}
			}
			// The adapter is notified for every KEY_CODE_DETAIL result, including ones not
			// RESULT_OK.
			if (adapter != null)
				adapter.notifyDataSetChanged();
		}
		// Short-circuit means MetaDetail sees the result only when this class did not handle it.
		handled = handled || super.activityResult(requestCode, resultCode, data);
		return handled;
	}

	@Override
	public void finish() {
		if (mMessageHelper != null) {
			// Both helper caches are released before the panel finishes.
			mMessageHelper.releaseDeleteMessageEntrys();
			mMessageHelper.releaseSendMessageEntrys();
		}
		if (activity != null) {
			// The extras built here are passed to setResult, so the caller receives RESULT_OK
			// with the meta and the refresh flag.
			Intent data = new Intent();
			data.putExtra("meta", getMeta());
			data.putExtra(KEY_CODE_NEED_NOTIFY, isBackNeedNotify);
			activity.setResult(Activity.RESULT_OK, data);
		}
		super.finish();
	}

	@Override
	public boolean createOptionsMenu(Menu menu) {
		// Added once; whether it is enabled is decided in prepareOptionsMenu each time the menu is
		// shown.
		menu.add(0, MENU_CLEAR, 0, R.string.common_button_clear).setIcon(
				R.drawable.history_clear_selector);
		return true;
	}

	@Override
	public boolean prepareOptionsMenu(Menu menu) {
		boolean result;
		MenuItem menuItem = menu.findItem(MENU_CLEAR);
		if (menuItem != null) {
			result = true;
			// Clearing is offered only while there are rows, so an empty or null list disables the
			// item.
			menuItem.setEnabled(entryList != null && !entryList.isEmpty());
		} else {
			result = super.prepareOptionsMenu(menu);
		}
		return result;
	}

	@Override
	public boolean optionsItemSelected(MenuItem item) {
		boolean result = false;
		switch (item.getItemId()) {
		case MENU_CLEAR:
			result = true;
			cleanMessage();
			break;
		}
		// MetaDetail gets the selection only when the item is not MENU_CLEAR.
		result = result || super.optionsItemSelected(item);
		return result;
	}

	@Override
	public View getView() {
		return panelMetaDetail;
	}

	private void initData() {
		// Resets every piece of list state, so the first load starts from page 1 with no rows and
		// no refresh or notify flags.
		ndMessageData = null;
		mDrawablePullover = new ImageLoader();
		mMessageHelper = new MessageHelper();
		pageInfo = new BaseNdData.Pagination();
		pageInfo.pageIndex = 1;
		entryList = new ArrayList<NdMessageData.Entry>();
		// The adapter receives the user id and the same entryList instance the listeners below
		// mutate.
		adapter = new MessageAdapter(activity, getUserId());
		adapter.setDrawablePullover(mDrawablePullover);
		adapter.setEntryList(entryList);
		holder = null;
		isOverdue = false;
		isBackNeedNotify = false;
	}

	private void initView() {
		panelMetaDetail = View.inflate(activity, R.layout.usergrade_type_2,
				null);

		// 私信列表包含刷新和错误页功能
		refreshGroup = (MetaRefreshGroup) panelMetaDetail
				.findViewById(R.id.refreshGroup);
		// Sets up the refresh container with the error page hidden and pull-to-refresh routed to
		// onHeaderViewRefreshListener.
		refreshGroup.setMode(3);
		refreshGroup.hideErrorPage();
		refreshGroup
				.setOnHeaderViewRefreshListener(onHeaderViewRefreshListener);

		// 隐藏标题区
		View tvTitle = panelMetaDetail.findViewById(R.id.tv_title);
		tvTitle.setVisibility(View.GONE);

		listView = (ListView) panelMetaDetail.findViewById(R.id.lv_more);
		listView.setFastScrollEnabled(true);
		listView.setSelector(activity.getResources().getDrawable(
				R.color.transparent));
		listView.setDivider(activity.getResources()
				.getDrawable(R.color.transparent));
		listView.setDividerHeight(0);
		listView.setFadingEdgeLength(0);
		listView.setCacheColorHint(0);
		listView.setOnScrollListener(onScrollListener);

		listView.setOnItemClickListener(onItemClickListener);
		listView.setOnItemLongClickListener(onItemLongClickListener);
		listView.setFooterDividersEnabled(true);

		// The cast requires the list's parent in usergrade_type_2 to be a FrameLayout, otherwise
		// it throws ClassCastException.
		FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) listView
				.getLayoutParams();
		layoutParams.gravity = Gravity.TOP;
		layoutParams.topMargin = 0;
		listView.setLayoutParams(layoutParams);

		// The list stays hidden until a page with rows arrives, since retractListener makes it
		// visible only in that case.
		listView.setVisibility(View.GONE);

		// 尾部
		footer = (LinearLayout) View.inflate(activity, R.layout.meta_footer,
				null);

	}

	private RefreshScrollListener onHeaderViewRefreshListener = new RefreshScrollListener() {

		@Override
		public void onRefresh() {

			// Only an unfinished request is cancelled; a finished future is simply overwritten by
			// the new request below.
			if (future != null) {
				if (!future.isDone()) {
					future.cancel(true);
					future = null;
				}
			}

			if (mMetaDetailPullover != null) {
				mMetaDetailPullover.cancelAll();
			}

			if (refreshGroup != null) {
				refreshGroup.showLoadingView();
			}
			// Fresh pagination restarts at page 1, and isOverdue makes the response replace the
			// rows instead of being appended.
			pageInfo = new BaseNdData.Pagination();
			pageInfo.pageIndex = 1;
			isOverdue = true;

			ContentValues contentValues = getContentValues(pageInfo.pageIndex);
			String url = MetaDetailHelper.getUrl(
					1013, metaEntry,
					contentValues);
			String key = RequestHandler.buildCacheKey(RequestType.QT,
					1013, null, contentValues,
					NdMessageData.class);
			// Storing the new future blocks onScroll paging until this refresh completes.
			future = mMetaDetailPullover.requestAsync(RequestType.QT,
					1013, url,
					NdMessageData.class, null, key, retractListener, true);
		}

		@Override
		public void onScrollChanged(int y) {

		}
	};

	PullListener<NdMessageData> retractListener = new PullListener<NdMessageData>() {

		@Override
		public void onError(int protocolKey, int errorCode, PullResult req) {

			// On failure the wait indicator and any header refresh are closed, the error page is
			// shown and isOverdue is reset.
			hideWaitting();
			if (refreshGroup != null && refreshGroup.isHeaderViewRefresh()) {
				refreshGroup.doHeaderViewRefreshComplete();
			}

			showErrorView();
			isOverdue = false;
		}

		@Override
		public void onPulled(int protocolKey, NdMessageData response,
				PullResult req) {
			hideWaitting();
			if (refreshGroup != null && refreshGroup.isHeaderViewRefresh()) {
				refreshGroup.doHeaderViewRefreshComplete();
			}

			// Only a non-null protocol 1013 response is processed; anything else shows the error
			// page.
			if (protocolKey == 1013
					&& response != null) {
				ndMessageData = response;
				Logger.debug("$$  " + ndMessageData);
				if (ndMessageData.resultState == BaseNdData.RESULT_SUCCSSED) {
					if (ndMessageData.entryList == null
							|| ndMessageData.entryList.isEmpty()) {
						// An empty page clears the rows only during a refresh; on a next-page
						// request the rows already loaded remain.
						if (isOverdue && entryList != null) {
							entryList.clear();
						}
						hideFooterView(listView, footer);
						if (adapter != null) {
							adapter.notifyDataSetChanged();
						}
						isOverdue = false;
						showEmptyView();
					} else {

						// 错误页不展示
						if (refreshGroup != null) {
							refreshGroup.hideErrorView();
							refreshGroup.hideLoadingView();
							refreshGroup.hideErrorPage();
						}

						if (listView != null) {
							listView.setVisibility(View.VISIBLE);
						}

						// The server's page info replaces the local pageNum, which drives the
						// footer and further paging.
						pageInfo.setPageInfo(ndMessageData.pageInfo);
						if (entryList != null) {
							if (isOverdue) {
								entryList.clear();
							}

							// Entries the helper still holds as deleted by this panel are filtered
							// out of the server page by equals.
							if (mMessageHelper != null) {
								ArrayList<NdMessageData.Entry> deleteEntrys = mMessageHelper
										.getDeleteMessageEntrys();
								if (deleteEntrys != null
										&& !deleteEntrys.isEmpty()) {
									// 移除已在删除缓存列表中的内容
									ArrayList<NdMessageData.Entry> removeEntrys = new ArrayList<NdMessageData.Entry>();
									for (NdMessageData.Entry entry : ndMessageData.entryList) {
										if (entry != null
												&& deleteEntrys.contains(entry)) {
											removeEntrys.add(entry);
										}
									}
									ndMessageData.entryList
											.removeAll(removeEntrys);
								}
							}

							// Server entries already in the list are skipped, so a page that
							// overlaps earlier rows adds no duplicates.
							if (!entryList.isEmpty()) {
								// 移除已在列表中存在的内容
								ArrayList<NdMessageData.Entry> removeEntrys = new ArrayList<NdMessageData.Entry>();
								for (NdMessageData.Entry entry : ndMessageData.entryList) {
									if (entry != null && entryList.contains(entry)) {
										removeEntrys.add(entry);
									}
								}
								ndMessageData.entryList.removeAll(removeEntrys);
							}
							entryList.addAll(ndMessageData.entryList);
						}

						if (pageInfo != null) {
							// For example, at pageIndex 1 of pageNum 3 the footer is shown; at
							// pageIndex 3 it is removed.
							if (pageInfo.pageIndex < pageInfo.pageNum) {
								showFooterView(listView, footer);
							} else {
								hideFooterView(listView, footer);
							}
						}

						// On refresh the adapter is set again; on first load it is attached only
						// once it has rows.
						if (isOverdue) {
							if (listView != null && adapter != null) {
								listView.setAdapter(adapter);
							}
						}

						if (listView != null && listView.getAdapter() == null) {
							if (adapter != null && !adapter.isEmpty()) {
								listView.setAdapter(adapter);
							}
						}
						if (adapter != null)
							adapter.notifyDataSetChanged();

						// If filtering left entryList empty, this shows the empty message;
						// otherwise it only hides the loading view.
						showEmptyView();
					}
				} else {
					showErrorView();
				}
			} else {
				showErrorView();
			}

			// Clearing future here unlocks paging in onScroll for the next request.
			isOverdue = false;
			future = null;
		}

	};

	// 显示空数据提示语
	final void showEmptyView() {
		// The empty message is displayed through the error view, with the error page hidden so
		// only the message appears.
		if (refreshGroup != null) {
			refreshGroup.hideLoadingView();
		}
		if (entryList == null || entryList.isEmpty()) {
			if (listView != null) {
				listView.setVisibility(View.GONE);
			}
			if (refreshGroup != null) {
				refreshGroup.setErrorMessage(activity
						.getString(R.string.meta_message_none));
				refreshGroup.showErrorView();
				refreshGroup.hideErrorPage();
			}
		}
	}

	// 显示出错提示语
	final void showErrorView() {
		// Unlike showEmptyView, this shows the error page and hides the message view and the list.
		if (listView != null) {
			listView.setVisibility(View.GONE);
		}
		if (refreshGroup != null) {
			refreshGroup.showErrorPage();
			refreshGroup.hideErrorView();
			refreshGroup.hideLoadingView();
		}
	}

	private AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {

			if (adapter != null) {
				// The adapter receives every scroll state change.
				adapter.setScrollState(scrollState);
			}
			// When scrolling stops, each visible row whose tag is a ViewHolder is passed to
			// bindHolder on the image loader.
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
				if (view.getChildCount() > 0 && mDrawablePullover != null) {
					// 开始和结束索引
					int firstIdx = view.getFirstVisiblePosition();
					int lastIdx = view.getLastVisiblePosition();
					// The upper bound is inclusive, so the last visible row is rebound too. The
					// child index is taken relative to the first visible position, because
					// getChildAt counts only attached views.
					for (int idx = firstIdx; idx <= lastIdx; idx++) {
						View child = view.getChildAt(idx - firstIdx);
						if (child != null) {
							Object tag = child.getTag();
							if (tag != null && tag instanceof ViewHolder) {
								ViewHolder holder = (ViewHolder) tag;
								mDrawablePullover.bindHolder(null, holder);
							}
						}
					}
				}
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {

			// Another page is requested only when rows exist, no request is running, pages remain,
			// and the last visible position has reached getTotalCount for the list and footer.
			if (totalItemCount > 0
					&& (future == null || future.isDone())
					&& pageInfo != null
					&& pageInfo.pageIndex < pageInfo.pageNum
					&& (firstVisibleItem + visibleItemCount) >= getTotalCount(
							totalItemCount, listView, footer)) {
				// The index is advanced before building the URL, so pageIndex 1 of 3 requests page
				// 2; unlike page-1 requests, this one has no cache key.
				pageInfo.pageIndex++;
				String url = MetaDetailHelper.getUrl(
						1013, metaEntry,
						getContentValues(pageInfo.pageIndex));
				future = mMetaDetailPullover.requestAsync(RequestType.QT,
						1013, url,
						NdMessageData.class, null, null, retractListener, true);
			}
		}
	};

	private AdapterView.OnItemLongClickListener onItemLongClickListener = new AdapterView.OnItemLongClickListener() {

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view,
				int position, long id) {
			// 系统消息不弹出菜单
			Object object = view.getTag();
			if (object != null && object instanceof MessageAdapter.MessageViewHolder) {
				holder = (MessageAdapter.MessageViewHolder) object;
			}

			// Rows whose entry is a system message get no menu.
			if (holder != null && holder.entry != null
					&& !holder.entry.isSysMessage) {
				DialogBuilder dialog = new DialogBuilder(activity);
				dialog.setTitle(R.string.button_menu);
				dialog.setItems(R.array.sms_detail_menu,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// 关闭菜单
								dialog.dismiss();
								// 判断当前选中的对象不为空
								if (holder != null && holder.entry != null) {
									// Choice 0 deletes this conversation on the server; choice 1
									// runs cleanMessage for all conversations.
									if (which == 0) {
										MetaDetailHelper
												.removeMyMessageList(
														mMetaDetailPullover,
														holder.entry.autoId,
														holder.entry.sendId,
														holder.entry.recId,
														new PullListener<NdResultData>() {
															@Override
															public void onPulled(
																	int protocolKey,
																	NdResultData response,
																	PullResult req) {

																// The row is removed only after protocol 3002
																// reports success with result true and the entry was
																// actually in entryList; it is then recorded in the
																// helper with flag 2.
																if (protocolKey == 3002
																		&& response != null
																		&& response.resultState == BaseNdData.RESULT_SUCCSSED) {
																	if (response.result) {
																		if (holder != null
																				&& holder.entry != null
																				&& entryList != null
																				&& entryList
																						.remove(holder.entry)) {
																			if (mMessageHelper != null) {
																				holder.entry.flag = 2;
																				mMessageHelper
																						.addMessage(
																								holder.entry);
																			}

																			if (adapter != null) {
																				adapter.notifyDataSetChanged();
																			}

																			showEmptyView();

																		}

																	} else {

																		// A false result triggers tipSystemMessage, which
																		// shows a toast only if the entry fails checkMsgId.
																		tipSystemMessage(holder.entry);
																	}
																}
															}

															@Override
															public void onError(
																	int protocolKey,
																	int errorCode,
																	PullResult req) {
																ToastHelper
																		.showLong(R.string.network_error);
															}
														});
									} else if (which == 1) {
										cleanMessage();
									}
								}
							}
						}).setNegativeButton(R.string.cancel,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface mDialog,
									int which) {

								mDialog.cancel();
							}
						});
				dialog.show();
			}

			// Returning false reports the long press as not consumed.
			return false;
		}

	};

	/**
	 * 删除私信操作,删除本地列表和消息状态列表
	 */
	public void cleanMessage() {
		// Every path of the callbacks below calls hideWaitting, closing the indicator opened here.
		showWaitting();
		MetaDetailHelper.removeAllMessage(mMetaDetailPullover,
				new PullListener<NdResultData>() {
					@Override
					public void onPulled(int protocolKey,
							NdResultData response, PullResult req) {
						// Local rows change only when protocol 3003 reports success with result
						// true.
						if (protocolKey == 3003
								&& response != null
								&& response.resultState == BaseNdData.RESULT_SUCCSSED) {
							if (response.result) {
								hideFooterView(listView, footer);
								ArrayList<NdMessageData.Entry> removeEntrys = new ArrayList<NdMessageData.Entry>();
								NdMessageData.Entry absSysMessageEntry = null;
								if (entryList != null && !entryList.isEmpty()) {
									for (NdMessageData.Entry entry : entryList) {
										if (entry != null) {
											// Entries passing checkMsgId are flagged 2, recorded
											// in the helper and queued for removal; the first
											// entry failing it is remembered for the toast.
											if (MetaDetailHelper.checkMsgId(
													entry.sendId, entry.recId)) {
												if (mMessageHelper != null) {
													entry.flag = 2;
													mMessageHelper
															.addMessage(entry);
													// 保存需要移除的项
													removeEntrys.add(entry);
												}
											} else {
												if (absSysMessageEntry == null) {
													absSysMessageEntry = entry;
												}
											}
										}
									}

									// 移除需要删除的项
									if (!removeEntrys.isEmpty()) {
										// Removal happens after the loop, because removing from
										// entryList while iterating it would throw
										// ConcurrentModificationException.
										entryList.removeAll(removeEntrys);
									}
								}

								// With a null entry nothing is shown, so the toast appears only
								// when a kept entry was found.
								tipSystemMessage(absSysMessageEntry);

								if (adapter != null) {
									adapter.notifyDataSetChanged();
								}
							} else {
								// When the server refuses and exactly one row remains, that row is
								// checked for the toast.
								if (entryList != null && !entryList.isEmpty()
										&& entryList.size() == 1) {
									NdMessageData.Entry absSysMessageEntry = entryList
											.get(0);
									tipSystemMessage(absSysMessageEntry);
								}
							}
						}
						hideWaitting();
					}

					@Override
					public void onError(int protocolKey, int errorCode,
							PullResult req) {
						ToastHelper.showLong(R.string.network_error);
						hideWaitting();
					}
				});

	}

	/**
	 * Shows the toast only for a non-null entry whose sendId and recId fail checkMsgId.
	 */
	final void tipSystemMessage(NdMessageData.Entry entry) {

		if (entry != null
				&& !MetaDetailHelper.checkMsgId(entry.sendId, entry.recId)) {
			ToastHelper.showShort(R.string.tip_sysmessage);
		}

	}

	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			// 返回时需要通知刷新
			isBackNeedNotify = true;

			Object object = view.getTag();
			if (object != null && object instanceof MessageAdapter.MessageViewHolder) {
				final MessageAdapter.MessageViewHolder holder = (MessageAdapter.MessageViewHolder) object;
				if (holder != null && holder.entry != null) {
					// The unread count is kept before zeroing it, and the badge is hidden at once
					// without waiting for the server.
					int readCount = holder.entry.noReadCount;
					holder.entry.noReadCount = 0;
					holder.entry.flag = 4;
					holder.num.setVisibility(View.GONE);

					if (mMessageHelper != null) {
						mMessageHelper.addMessage(holder.entry);
					}

					// The server update is sent only when the row had unread messages.
					if (readCount > 0) {
						// 调用更新后台未读消息总数为0操作
						MetaDetailHelper
								.updateMessageState(
										mMetaDetailPullover,
										holder.entry.sendId,
										holder.entry.recId,
										new PullListener<NdResultData>() {
											@Override
											public void onPulled(
													int protocolKey,
													NdResultData response,
													PullResult req) {
												Logger.error("<!-- $$ Update message state -->");
												// After protocol 2004 succeeds, page 1 is fetched
												// again with the same cache key as the first load,
												// without touching the list.
												if (protocolKey == 2004
														&& response != null) {
													Logger.debug("$$  "
															+ response);
													if (response.result) {
														Logger.error("<!-- $$ Update message success -->");
														if (mMetaDetailPullover != null) {

															// 重新拉取第一页私信列表
															ContentValues contentValues = getContentValues(1);
															String url = MetaDetailHelper
																	.getUrl(
																			1013,
																			metaEntry,
																			contentValues);
															String key = RequestHandler.buildCacheKey(
																	RequestType.QT,
																	1013,
																	null,
																	contentValues,
																	NdMessageData.class);
															// This overwrites future, so paging waits for it
															// too; its listener only deletes this entry from the
															// helper on success.
															future = mMetaDetailPullover
																	.requestAsync(
																			RequestType.QT,
																			1013,
																			url,
																			NdMessageData.class,
																			null,
																			key,
																			new PullListener<NdMessageData>() {

																				@Override
																				public void onError(
																						int protocolKey,
																						int errorCode,
																						PullResult req) {
																				}

																				@Override
																				public void onPulled(
																						int protocolKey,
																						NdMessageData response,
																						PullResult req) {
																					// holder here is the final local from the click, not
																					// the field set by long-click.
																					if (protocolKey == 1013
																							&& response != null
																							&& response instanceof NdMessageData
																							&& response.resultState == BaseNdData.RESULT_SUCCSSED) {
																						if (mMessageHelper != null) {
																							mMessageHelper
																									.deleteMessage(holder.entry);
																						}
																					}
																				}
																			},
																			true);
														}
													}
												}
											}

											@Override
											public void onError(int protocolKey,
													int errorCode, PullResult req) {
												Logger.error("<!-- $$ Update message state -->");
												Logger.error("<!-- $$ Update message fail -->");
											}
										});
					}

					// 用户短信详情页进行业务操作逻辑的处理
					Intent intent = new Intent(activity, SmsDetailActivity.class);
					// The extras carry the parent user's fields from metaEntry and the clicked
					// entry; the result returns to activityResult.
					intent.putExtra(KEY_CODE_USER_ID,
							metaEntry.parent.userId);
					intent.putExtra(KEY_CODE_NICKNAME,
							metaEntry.parent.nickName);
					intent.putExtra(KEY_CODE_AVATAR_URL,
							metaEntry.parent.userHeadImgUrl);
					intent.putExtra(KEY_CODE_DETAIL_BUNDLE, holder.entry);
					activity.startActivityForResult(intent, KEY_CODE_DETAIL);// 按照指定的Key值发送回调
				}
			}
		}

	};

	/**
	 * Builds the paging parameters used for both URLs and cache keys; for example, page 2 yields
	 * pi 2 and ps 20.
	 */
	final ContentValues getContentValues(int pageIndex) {
		ContentValues contentValues = new ContentValues();
		contentValues.put("pi", pageIndex);// 页码
		contentValues.put("ps", 20);// 每页显示20条数据
		return contentValues;
	}
}
