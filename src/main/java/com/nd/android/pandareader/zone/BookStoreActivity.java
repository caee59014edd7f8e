/*
 * Hosts the book store screen: a tabbed pager of store pages plus a search page that starts
 * hidden, running either standalone or inflated inside a parent activity group. onCreate builds
 * the views, starts loading the zone configuration through a callback object, and creates the
 * search page controller. applyZoneConfig turns that configuration into tabs and wires the
 * adapter, pager and indicator together. Lifecycle calls are passed on to the search controller
 * and to each attached pager child that is a BookStoreLayout. Back, fling-exit and resetToFirstTab
 * first close the search page when it is shown.
 */
package com.nd.android.pandareader.zone;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.nd.android.pandareader.common.request.RequestHandler;
import com.nd.android.pandareader.common.view.PagerTabIndicator;
import com.nd.android.pandareader.common.view.PageInfo;
import com.nd.android.pandareader.common.view.TabReselectListener;
import com.nd.android.pandareader.home.Pandareader;
import com.nd.android.pandareader.page.PageController;
import com.nd.android.pandareader.page.PageFactory;
import com.nd.android.pandareader.skin.BookStoreViewConfig;
import com.nd.android.pandareader.skin.SkinManager;
import com.nd.android.pandareader.zone.ndaction.ActionRouter;
import com.nd.android.pandareader.zone.style.BaseStyleActivity;
import com.nd.android.pandareader.zone.style.ZoneStyleManager;
import com.nd.android.pandareader.zone.style.view.OnStyleClickListener;
import com.nd.android.pandareader.zone.style.view.StyleViewPager;
import com.nd.android.pandareader.zone.search.SearchFragment;
import com.nd.android.pandareader.AnalyticsHelper;
import com.nd.android.wscc.R;
import com.nd.netprotocol.AbstractNdFrameData;
import com.nd.netprotocol.NdZoneConfigData;

import android.support.v4.view.ViewPager;

/**
 * 书店主页
 */
public class BookStoreActivity extends BaseStyleActivity {
	/**
	 * Key for the selected tab in the saved-state bundle, the launch intent extras and the
	 * "setting" preferences.
	 */
	private static String tabIndexKey = "tab_index";
	FrameLayout rootLayout;
	StyleViewPager viewPager;
	BookStorePagerAdapter tabAdapter;
	PagerTabIndicator tabIndicator;
	NdZoneConfigData zoneConfig;
	PageController zoneController;
	private RequestHandler dataLoader;
	/**
	 * Filled in parallel with the pager tabs; applyZoneConfig makes it one slot longer than the
	 * configured tabs, so the last slot, which belongs to the appended tab, stays null.
	 */
	AbstractNdFrameData.FrameTabEntity[] entries;
	private BookStoreListener adapterListener = new BookStoreCallback(this);
	ViewPager.OnPageChangeListener pageChangeListener = new BookStorePageChangeListener(this);
	TabReselectListener tabClickAgainListener = new BookStoreTabListener(this);
	/**
	 * Current tab position, taken in onCreate from saved state or else the intent extra, with 0 as
	 * default.
	 */
	int tabIndex;
	private OnStyleClickListener styleClickListener = new BookStoreStyleClickListener(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.disableFlingExit();
		// Inside the activity group the layout is inflated without setContentView, so the
		// findViewById override below searches rootLayout instead of the window.
		if (this.isInPandareaderActivityGroup()){
			this.rootLayout = (FrameLayout)View.inflate(this, R.layout.layout_book_store, null);
		}
		else{
			this.setContentView(R.layout.layout_book_store);
			this.rootLayout = (FrameLayout)this.findViewById(R.id.root_view_id);
		}
		if(null != savedInstanceState){
			this.tabIndex = savedInstanceState.getInt(tabIndexKey, 0);
		}else{
			this.tabIndex = this.getIntent().getIntExtra(tabIndexKey, 0);			
		}
		this.dataLoader = new RequestHandler();
		// The configuration result arrives through BookStoreConfigCallback, which holds this
		// activity.
		ZoneStyleManager.loadConfigIfMissing(this.dataLoader, new BookStoreConfigCallback(this));
		// Pager, indicator and adapter are created only when a root layout exists, and every later
		// use checks them for null.
		if(null != this.rootLayout){
			this.tabIndicator = (PagerTabIndicator)this.rootLayout.findViewById(R.id.top_table_group);
			this.viewPager = (StyleViewPager)this.rootLayout.findViewById(R.id.viewPager);
			this.viewPager.setStyleViewPagerCompat(1);
			this.tabAdapter = new BookStorePagerAdapter(this);
			this.tabAdapter.setOnStyleClickListener(this.styleClickListener);
			this.tabAdapter.setOnBookStoreListener(this.adapterListener);
		}
		if(null == this.zoneController){
			// The search page is created once inside rootLayout from the launch extras and hidden
			// without animation until it is needed.
			this.zoneController = PageFactory.createWithView(SearchFragment.class, this, this.getIntent().getExtras(), this.rootLayout);
			this.zoneController.hide(false);
		}
	}
	
	@Override
	public View findViewById(int id) {
		if(this.isInPandareaderActivityGroup() && null != this.rootLayout){
			return this.rootLayout.findViewById(id);
		}
		return super.findViewById(id);
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Storing the new intent makes later getIntent calls see its extras; then each attached
		// page reapplies its saved history.
		this.setIntent(intent);
		if (this.viewPager != null && this.viewPager.getPagerAdapter() != null){
			// getChildCount covers only the pages the pager currently has attached, not every tab.
			int count = this.viewPager.getChildCount();
			for (int i = 0; i < count; i++){
				View view = this.viewPager.getChildAt(i);
				if (view != null && view instanceof BookStoreLayout){
					((BookStoreLayout)view).restoreHistory();
				}
			}
		}

	}
	
	@Override
	public void onSkinChanged(boolean needRefresh) {
		this.notifySkinChanged();
		SkinManager.getInstance().applySkin(BookStoreViewConfig.class, this.rootLayout);
		if(null != this.zoneController){
			this.zoneController.onActiveChanged(needRefresh);
		}
	}
	
	@Override
	public void finish() {
		super.finish();
	}

	@Override
	public boolean onFlingExitExcute() {
        // Only closes an open search page; returning false leaves the fling handling to the
        // caller.
        if(null != this.zoneController && this.zoneController.isShown()){
        	this.zoneController.hide(true);
        }
		return false;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		AnalyticsHelper.startSession(this);
		if (this.viewPager != null && this.viewPager.getPagerAdapter() != null){
			int count = this.viewPager.getChildCount();
			for (int i = 0; i < count; i++){
				View view = this.viewPager.getChildAt(i);
				if (view != null && view instanceof BookStoreLayout){
					((BookStoreLayout)view).resumeLayout();
				}
			}
		}
		if(null != this.zoneController){
			this.zoneController.onStart();
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();	
		AnalyticsHelper.stopSession(this);
		// Each attached page pauses and snapshots its history so onNewIntent can restore it.
		if (this.viewPager != null && this.viewPager.getPagerAdapter() != null){
			int count = this.viewPager.getChildCount();
			for (int i = 0; i < count; i++){
				View view = this.viewPager.getChildAt(i);
				if (view != null && view instanceof BookStoreLayout){
					((BookStoreLayout)view).saveHistory();
				}
			}
		}
		if(null != this.zoneController){
			this.zoneController.onPause();
		}
	}
	
	@Override
	protected void onDestroy() {
		if(null != this.zoneController){
			this.zoneController.onDestroy();
		}
		// Pending requests are cancelled before the activity is torn down, and the field is
		// cleared so it is not reused.
		if(null != this.dataLoader){
			this.dataLoader.cancel();
			this.dataLoader = null;
		}
		super.onDestroy();
	}
	
	/**
	 * The first matching case wins: an open search page is closed, else the indicator jumps to tab
	 * 0 when the current tab has no config entry, else the attached pages are refreshed.
	 */
	public final void resetToFirstTab(){
		if(null != this.zoneController && this.zoneController.isShown()){
			this.zoneController.hide(false);
			return;
		}
		// With three configured tabs, entries has length 4 and entries[3] is null, so tabIndex 3
		// (the appended tab) or any index of 4 or more selects tab 0.
		if(null != this.entries&& (this.tabIndex >= this.entries.length || null == this.entries[this.tabIndex]) && null != this.tabIndicator){
			this.tabIndicator.setSelectedTabIndex(0);
			return;
		}
		if (this.viewPager != null && this.viewPager.getPagerAdapter() != null){
			int count = this.viewPager.getChildCount();
			for (int i = 0; i < count; i++){
				View view = this.viewPager.getChildAt(i);
				if (view != null && view instanceof BookStoreLayout){
					((BookStoreLayout)view).setVisibleState(true, false);
				}
			}
		}
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// The tab index is written both to preferences and to the bundle that onCreate reads back.
		this.getSharedPreferences("setting", MODE_PRIVATE).edit().putInt(tabIndexKey, tabIndex).commit();
		outState.putInt(tabIndexKey, tabIndex);
		super.onSaveInstanceState(outState);
	}

	@Override
	public View getRootView() {
		return this.rootLayout;
	}

	static void applyZoneConfig(BookStoreActivity activity) {
		PageInfo[] tabs = null;
		// Only the first non-empty frame is used; the break below stops the search.
		if (activity.zoneConfig != null && activity.zoneConfig.frameList != null && !activity.zoneConfig.frameList.isEmpty()) {
			int size = activity.zoneConfig.frameList.size();
			for (int i = 0; i < size; i++) {
				AbstractNdFrameData.FrameEntity frame = activity.zoneConfig.frameList.get(i);
				if (frame != null && !frame.isEmpty()) {
					int tabCount = frame.frameTabList.size();
					// For example, a frame with 3 tabs gives arrays of length 4, indexes 0 to 2
					// for the tabs and 3 for the appended one.
					tabs = new PageInfo[tabCount + 1];
					activity.entries = new AbstractNdFrameData.FrameTabEntity[tabCount + 1];
					for (int j = 0; j < tabCount; j++) {
						activity.entries[j] = frame.frameTabList.get(j);
						if (activity.entries[j] != null) {
							tabs[j] = new PageInfo(activity.entries[j].title);
							tabs[j].setIndex(0);
							// The PageInfo title set by the constructor is then replaced with the
							// style URL built from the entry link; null entries leave their
							// PageInfo slot null.
							tabs[j].setTitle(ZoneStyleManager.getStyleUrl(activity.entries[j].href));
						}
					}
					break;
				}
			}
		}
		// one extra tab is appended after the configured ones
		if (tabs != null) {
			tabs[tabs.length - 1] = new PageInfo();
			tabs[tabs.length - 1].setIndex(1);
			// The appended tab uses page index 1 and a URL made from the search API base plus a
			// fixed number.
			String url = SearchFragment.apiUrl + 5003;
			tabs[tabs.length - 1].setTitle(url);
		}
		if (activity.tabIndicator != null) {
			if (tabs != null) {
				// The adapter receives its tabs and is marked stale before it is given to the
				// pager, and the indicator is bound only after the pager has its adapter.
				if (activity.viewPager != null && activity.tabAdapter != null) {
					activity.tabIndicator.setClickAgainListener(activity.tabClickAgainListener);
					activity.tabIndicator.setLastTabIndex(activity.tabIndex);
					activity.tabIndicator.setOnPageChangeListener(activity.pageChangeListener);
					activity.tabAdapter.setTabs(tabs);
					activity.tabAdapter.markStale();
					activity.viewPager.setAdapter(activity.tabAdapter);
					activity.tabIndicator.setViewPager(activity.viewPager);
					SkinManager.getInstance().refreshView(activity.tabIndicator);
				}
			} else {
				// Without any usable frame no tabs exist, so the indicator is hidden.
				activity.tabIndicator.setVisibility(View.GONE);
			}
		}
	}

	static void reloadZone(BookStoreActivity activity) {
		if (activity.zoneController != null) {
			// The content view is shown before the back press is sent to the search controller.
			activity.zoneController.showContentView();
			activity.zoneController.onBackPressed();
		}
	}

	static void performSearch(BookStoreActivity activity, String url) {
		// The search result is handed to BookStoreSearchListener, which holds this activity.
		ActionRouter.searchBook(url, new BookStoreSearchListener(activity));
	}

	@Override
	public final void onRefreshStyle(boolean visibleToUser, boolean refreshStyleItem) {
		super.onRefreshStyle(visibleToUser, refreshStyleItem);
		if (this.viewPager != null && this.viewPager.getPagerAdapter() != null){
			int count = this.viewPager.getChildCount();
			for (int i = 0; i < count; i++){
				View view = this.viewPager.getChildAt(i);
				if (view != null && view instanceof BookStoreLayout){
					((BookStoreLayout)view).setVisibleState(visibleToUser, refreshStyleItem);
				}
			}
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Menu is consumed and does nothing; back closes an open search page and returns true,
		// while other keys go to the default handling.
		switch (keyCode) {
		case KeyEvent.KEYCODE_MENU: {
			break;
		}
		case KeyEvent.KEYCODE_BACK:{
			if(null != this.zoneController && this.zoneController.isShown()){
				this.zoneController.hide(false);
				break;
			}
			// When hosted by Pandareader the key is left to the parent; otherwise this screen
			// finishes, and both paths return false.
			Activity parent = this.getParent();
			if (null != parent && (parent instanceof Pandareader)) {
				return false;
			}
			this.finish();
			return false;
		}
		default:
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The search controller gets the result first, and the default handling runs only if it
		// does not claim it.
		if(null != this.zoneController && this.zoneController.onActivityResult(requestCode, resultCode, data)){
			return;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

}
