/*
 * Builds and drives a search overlay inside a host ViewGroup: an input box, a history tab, a
 * service tab and a two-column table of keyword cells. Listeners made for each panel change its
 * package-visible fields and start AsyncTasks, mostly from SearchDataSource. Each task reports
 * back through resultListener, and the keywords list is laid out by showKeywords. Each task field
 * keeps only the latest task of its kind, and the old one is cancelled before it is replaced.
 * create must run on the main thread, and release removes the view, stops the tasks and clears the
 * hot word cache.
 */
package com.nd.android.pandareader.zone.thirdpart;

import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nd.android.pandareader.ApplicationInit;
import com.nd.android.pandareader.util.AppUtils;
import com.nd.android.pandareader.skin.SkinManager;
import com.nd.android.wscc.R;

import java.util.ArrayList;
import java.util.List;

public final class SearchPanel {	
	
	/**
	 * Pixel sizes are computed once from dp values when the class loads. A cell's inner side uses
	 * the small padding and its outer side the large one.
	 */
	static final int smallPadding = AppUtils.dpToPixels(3.0f);
	private static final int tinyMargin = AppUtils.dpToPixels(2.0f);
	private static final int largePadding = AppUtils.dpToPixels(10.0f);
	
	//相关控件初始化
	public static SearchPanel create(ViewGroup container) {
		// Views and AsyncTasks are created here, so a call from any other thread gets a
		// RuntimeException. A null container returns null and builds nothing.
		if(!AppUtils.isMainThread()) {
			throw new RuntimeException("Searcher need to running in main thread!");
		}
		SearchPanel panel = null;
		if(container != null) {
			panel = new SearchPanel();
			panel.container = container;
			// Inflated without a parent, added to the container with fill-parent params, then
			// hidden until show is called.
			panel.panelView = View.inflate(ApplicationInit.appContext, R.layout.layout_search_panel, null);
			ViewGroup.LayoutParams lyParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
			container.addView(panel.panelView, lyParams);
			panel.panelView.setVisibility(View.GONE);
			panel.panelView.setOnClickListener(new NoopClickListener(panel));
			panel.loadingView = panel.panelView.findViewById(R.id.panel_loading);
			panel.keyWordTable = (LinearLayout) panel.panelView.findViewById(R.id.table_key_word);
			panel.searchInput = (EditText) panel.panelView.findViewById(R.id.search_word);
			// Makes the keyboard offer a search action, which EditorActionHandler turns into a
			// click on the search button.
			panel.searchInput.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
			panel.searchInput.addTextChangedListener(panel.textWatcher);
			panel.searchInput.setOnEditorActionListener(panel.editorListener);
			panel.searchButton = (Button) panel.panelView.findViewById(R.id.btn_search);
			// Each button gets its listener from createClickListener, keyed by the button's view
			// id.
			panel.searchButton .setOnClickListener(panel.createClickListener(R.id.btn_search));
			//历史按钮
			panel.historyButton = (Button) panel.panelView.findViewById(R.id.btn_search_history);
			panel.historyButton .setOnClickListener(panel.createClickListener(R.id.btn_search_history));
			// The panel starts on the service tab: the selected tab is made unclickable and the
			// other tab clickable.
			panel.historyButton.setSelected(false);
			panel.historyButton.setClickable(true);
			//服务按钮
			panel.serviceButton = (Button) panel.panelView.findViewById(R.id.btn_search_service);
			panel.serviceButton .setOnClickListener(panel.createClickListener(R.id.btn_search_service));
			panel.serviceButton.setSelected(true);
			panel.serviceButton.setClickable(false);
			//关键字表格的布局参数
			int rowHeight = (int) ApplicationInit.appContext.getResources().getDimension(R.dimen.setting_horizontal_height);	
			panel.rowLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, rowHeight);
			panel.rowLayoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
			panel.cellLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
			panel.cellLayoutParams.setMargins(tinyMargin, tinyMargin, tinyMargin, tinyMargin);
			panel.cellLayoutParams.weight = 1f;	
			panel.localKeyWordsPanel = panel.panelView.findViewById(R.id.panel_local_key_works);
			panel.localKeyWordsPanel.setVisibility(View.GONE);
			panel.keyWordList = (ListView) panel.panelView.findViewById(R.id.list_key_words);
			panel.keyWordList.setOnItemClickListener(panel.itemClickListener);			
			panel.keyWordList.setSelector(R.drawable.shop_search_hotword_selector);
			// SkinManager registration needs the container and the keyword table, so it runs after
			// both are found.
			panel.bindListeners();
			panel.searchSource = new SearchDataSource();
			panel.showLoading();
			// The task is kept as hotWordTask so that show, the tabs and the text watcher can
			// cancel it when they start another load.
			panel.hotWordTask = panel.searchSource.createHistoryTask(panel.resultListener);
			panel.hotWordTask.execute();
		}
		return panel;
	}
	
	/**
	 * Registers the container and the keyword table with SkinManager. The class list matches the
	 * nesting that addRow builds: the table, wrapper and row LinearLayouts, then the TextView
	 * cells.
	 */
	public final void bindListeners() {
		SkinManager.getInstance().register(com.nd.android.pandareader.skin.SearchPanel.class, container);
		SkinManager.getInstance().register(keyWordTable, 4104, false, new Class<?>[] {LinearLayout.class, LinearLayout.class, LinearLayout.class, TextView.class}, 0);
	}
	
	//当前检索模式：0 历史，1 服务
	int searchMode = 0;
	//相关控件
	View panelView; 
	View localKeyWordsPanel;
	View loadingView;
	LinearLayout keyWordTable;
	Button searchButton;
	Button historyButton;
	Button serviceButton;
	EditText searchInput;
	ViewGroup container;		
	LinearLayout.LayoutParams cellLayoutParams;
	private LinearLayout.LayoutParams rowLayoutParams;
	private ListView keyWordList;
	SearchDataSource searchSource;
	//关键字列表
	List<String> keywords = new ArrayList<String>();
	//键盘监听
	private TextView.OnEditorActionListener editorListener = new EditorActionHandler(this);
	//文本框监听
	private TextWatcher textWatcher = new SearchTextWatcher(this);
	//适配器
	BaseAdapter adapter = new SearchResultAdapter(this);
	//关键字项点击监听
	private AdapterView.OnItemClickListener itemClickListener = new SearchItemClickListener(this);
	//长按监听
	private View.OnLongClickListener longClickListener = new ResultLongClickListener(this);
	//检索动作监视器
	KeywordActionListener callback;
	//检索结果回调
	OnResultListener resultListener = new HistoryChangeHandler(this);
	/**
	 * True while the table shows the postfix list after a typed '.'. While it is true, keyword
	 * clicks append to the input instead of searching.
	 */
	boolean postfixMode;
	/**
	 * True while the service tab shows suggestions for typed text. refresh redraws the list only
	 * in this state.
	 */
	boolean suggesting;
	//任务
	HotWordTask hotWordTask;
	/**
	 * Each task field holds the latest task of its kind, so that task can be cancelled when it is
	 * replaced and by release.
	 */
	LocalSearchTask localTask;
	FilterTask filterTask;
	RemoveKeywordTask hintTask;
	private PageTask pageTask;
	SuggestTask suggestTask;
	
	//删除提示文字相关常变量
	static final int blackColor = ApplicationInit.appContext.getResources().getColor(R.color.common_black);
	static final int[] hintTexts = new int[] {R.string.hint_delete_search_histroy, R.string.hint_clean_search_histroy };
	
	//私有构造函数
	private SearchPanel() {
	}	
	
	//对外方法
	public final void setCallback(KeywordActionListener callback) {
		this.callback = callback;
	}
	
	/**
	 * Makes the panel visible and attaches the adapter to the list. With immSearching it switches
	 * to service mode, restarts the hot word load, clears and unfocuses the input, and selects the
	 * service tab.
	 */
	public final void show(boolean immSearching) {
		panelView.setVisibility(View.VISIBLE);
		keyWordList.setAdapter(adapter);
		if(immSearching) {
			searchMode = 1;
			//刷新关键字列表
			if(hotWordTask != null) {
				hotWordTask.cancel(true);
				hotWordTask = null;
			}
			showLoading();
			hotWordTask = searchSource.createHistoryTask(resultListener);
			hotWordTask.execute();
			searchInput.setText("");
			searchInput.clearFocus();
			// The history tab's state is read before selectServiceTab resets it. A panel left on
			// history therefore goes back to it through the tab's own click handler, which also
			// sets mode 0 and loads the history.
			boolean historySelected = historyButton != null && historyButton.isSelected();
			selectServiceTab();
			if(historySelected && historyButton != null) {
				historyButton.performClick();
			}
		} else {
			//隐藏提示项面板
			localKeyWordsPanel.setVisibility(View.GONE);
		}		
	}
	
	/**
	 * show sets the adapter back, so hide and show can be paired repeatedly.
	 */
	public final void hide() {
		AppUtils.hideSoftInput(searchInput);
		keyWordList.setAdapter(null);
		panelView.setVisibility(View.GONE);
		localKeyWordsPanel.setVisibility(View.GONE);
	}
	
	public final boolean isShowing() {
		return panelView.getVisibility() == View.VISIBLE;
	}
	
	/**
	 * Redraws the list only while suggestions are shown; in any other state nothing happens.
	 */
	public final void refresh() {
		if(suggesting) {
			if(adapter != null) {
				adapter.notifyDataSetChanged();
			}
		}
	}
	
	public static void placeholder() {
	}
	
	/**
	 * After release the panel view and the keyword list are null, so show, hide and isShowing
	 * would throw a NullPointerException if called. Each task except the page task is detached
	 * before it is cancelled, so none of them can call back into the released panel.
	 */
	public final void release() {
		if(container != null && panelView != null) {
			container.removeView(panelView);
			panelView = null;
		}
		if(keywords != null) {
			keywords.clear();
			keywords = null;
		}
		if(hotWordTask != null) {			
			hotWordTask.detach();
			hotWordTask.cancel(true);
			hotWordTask = null;
		}
		if(localTask != null) {			
			localTask.detach();
			localTask.cancel(true);
			localTask = null;
		}
		if(filterTask != null) {			
			filterTask.detach();
			filterTask.cancel(true);
			filterTask = null;
		}
		if(hintTask != null) {			
			hintTask.detach();
			hintTask.cancel(true);
			hintTask = null;
		}
		if(pageTask != null) {			
			pageTask.detach();
			pageTask.cancel(true);
			pageTask = null;
		}
		if(suggestTask != null) {			
			suggestTask.detach();
			suggestTask.cancel(true);
			suggestTask = null;
		}
		HotWordManager.clearCache();
	}
	
	//添加一行
	void addRow(int rowIndex, int count) {
		// Each row is a vertical wrapper that holds a horizontal row of two cells and a 1-pixel
		// dotted separator. Row i shows keywords 2i and 2i+1, and a missing keyword gives an
		// empty, invisible cell. With 5 keywords, row 2 gets index 4 and an invisible cell for
		// index 5.
		LinearLayout lineLayout = new LinearLayout(ApplicationInit.appContext);
		lineLayout.setOrientation(LinearLayout.VERTICAL);
		keyWordTable.addView(lineLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		LinearLayout row = new LinearLayout(ApplicationInit.appContext); 
		//奇数行背景变色
		if((rowIndex % 2) != 0) {
			row.setBackgroundColor(0xffffffff);
		}
		lineLayout.addView(row, rowLayoutParams);
		TextView seperator = new TextView(ApplicationInit.appContext);
		seperator.setBackgroundResource(R.drawable.dotted_line_repeat);
		lineLayout.addView(seperator, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 1));
		//left cell
		row.addView(createKeywordView(rowIndex << 1,
				(rowIndex << 1) < count ? 
						keywords.get(rowIndex << 1) : ""), cellLayoutParams);
		//right cell
		row.addView(createKeywordView((rowIndex << 1) + 1,
				(rowIndex << 1) + 1 < count ?
						keywords.get((rowIndex << 1) + 1): ""), cellLayoutParams);
	}
	
	
	//创建关键字TextView
	TextView createKeywordView(int index, String value) {
		// The tag holds the keyword's index in the list. An empty value makes an invisible cell
		// that still takes its half of the row.
		TextView keyWordLabel = new TextView(ApplicationInit.appContext);
		keyWordLabel.setTag(index);
		keyWordLabel.setText(value);
		keyWordLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f);
		keyWordLabel.setGravity(Gravity.CENTER_VERTICAL);		
		keyWordLabel.setTextColor(ApplicationInit.appContext.getResources().getColorStateList(R.color.uniform_dark_gray_white_selector));		
		keyWordLabel.setBackgroundResource(R.drawable.common_transparent_red_selector);
		keyWordLabel.setVisibility(TextUtils.isEmpty(value) ? View.INVISIBLE : View.VISIBLE);
		// Each cell gets its own KeywordClickListener.
		keyWordLabel.setOnClickListener(createClickListener(1234));
		keyWordLabel.setSingleLine();
		keyWordLabel.setEllipsize(TextUtils.TruncateAt.END);
        keyWordLabel.setOnLongClickListener(longClickListener);
        //左列与右列的内边距互换
        boolean isLeft = (index & 0x01) == 0;
		// Even indexes are left cells and get the large padding on their left side; odd indexes
		// get it on their right side. The outer edges of a row are therefore the wide ones.
		keyWordLabel.setPadding(isLeft ? largePadding : smallPadding, 0, isLeft ? smallPadding : largePadding, 0);
		SkinManager.getInstance().apply(keyWordLabel, false);
		return keyWordLabel;
	}
	
	//创建点击监听器，1234 表示关键字项
	private View.OnClickListener createClickListener(int clickMode) {
		// Any mode other than 1234 and the three button ids gives null.
		switch(clickMode) {
		case 1234:
			return new KeywordClickListener(this);
		case R.id.btn_search:
			return new SearchClickListener(this);
		case R.id.btn_search_service:
			return new ServiceClickListener(this);
		case R.id.btn_search_history:
			return new HistoryClickListener(this);
		}
		return null;
	}
	
	/**
	 * Titles of the delete confirmation, by the item picked in the delete menu: the pressed
	 * keyword, or the whole history.
	 */
	static final int[] deleteTitles = { R.string.hint_delete_search_histroy, R.string.clear_search_history };

	// A history row was clicked: the caller runs the search.
	final void searchKeyword(String keyword) {
		if(callback != null) {
			callback.onItemSelected(keyword);
		}
	}

	/**
	 * Makes the service tab selected and unclickable and the history tab clickable, then passes
	 * the service tab's label to the callback's onItemDeleted.
	 */
	final void selectServiceTab() {
		historyButton.setClickable(true);
		historyButton.setSelected(false);
		serviceButton.setClickable(false);
		serviceButton.setSelected(true);
		if(callback != null) {
			callback.onItemDeleted(ApplicationInit.appContext.getString(R.string.button_search_service));
		}
	}	
	
	// Lays the keywords two a row into the keyword table, reusing its rows, and hides the loading sign.
	final void showKeywords() {
		// Needs ceil(n/2) rows: ceilingCount = (n+1)>>1, so 5 keywords need 3 rows. Existing rows
		// up to that count are refilled in place, and cells past the end of the list are hidden.
		// Missing rows are then added, or surplus rows removed from the end. A null or empty list
		// clears the table.
		if(keywords != null && keywords.size() > 0) {
			int rowCount = keyWordTable.getChildCount();
			int modelCount = keywords.size();
			int ceilingCount = (modelCount+1) >> 1;
			if(rowCount > 0) {
				int scanCount = ceilingCount > rowCount ? rowCount : ceilingCount;
				for(int i = 0; i < scanCount; i++) {
					ViewGroup group = (ViewGroup) keyWordTable.getChildAt(i);
					if(group != null && group.getChildCount() > 0) {
						ViewGroup lineRow = (ViewGroup) group.getChildAt(0);
						if(lineRow != null) {
							int rowCount2 = lineRow.getChildCount();
							// existLimit is the index of this row's left keyword.
							int existLimit = i << 1;
							// A row that has cells is refilled: cell k of row i shows keyword 2i+k
							// and takes that index as its tag.
							if( rowCount2 > 0) {									
								for(int k = 0; k < rowCount2; k++) {
									int pos = (i << 1) + k;
									View child = lineRow.getChildAt(k);
									if(child != null && child instanceof TextView) {
										TextView keyLabel = (TextView) child; 
										if(pos < modelCount) {
											keyLabel.setText(keywords.get(pos));
											keyLabel.setTag(pos);
											keyLabel.setVisibility(View.VISIBLE);
										} else {
											keyLabel.setVisibility(View.INVISIBLE);
										}
									}
								}
							}
							//创建新节点
							else {
								// A wrapper whose row has no cells gets a fresh left cell and
								// right cell.
								TextView leftCell = createKeywordView(existLimit, 
										existLimit < modelCount ? keywords.get(existLimit) : "");
								lineRow.addView(leftCell, cellLayoutParams);
								TextView rigthCell = createKeywordView(existLimit + 1,
										existLimit + 1 < modelCount ? keywords.get(existLimit + 1) : "");
								lineRow.addView(rigthCell, cellLayoutParams);
							}
						}
					} 
					//创建新的一行
					else {
						// addRow appends to the end of the table, not at position i.
						addRow(i, modelCount);
					}
				}
				//后续行
				int deltaCount = ceilingCount - rowCount;
				if(deltaCount > 0) {
					for(int i = scanCount; i < ceilingCount; i++) {
						addRow(i, modelCount);
					}
				} else {
					// Removing from the highest index down keeps the lower indexes valid during
					// the loop.
					for(int i = rowCount - 1; i >= scanCount; i--) {
						keyWordTable.removeViewAt(i);
					}
				}
			} else {
				for(int i = 0; i < ceilingCount; i++) {	
					addRow(i, modelCount);
				}
			}				
		} 
		else {
			keyWordTable.removeAllViews();
		}
		// The loading view that showLoading turned on is hidden once the table is laid out.
		if(loadingView != null) {
			loadingView.setVisibility(View.GONE);
		}
	}
	
	final void showLoading() {
		if(loadingView != null) {
			loadingView.setVisibility(View.VISIBLE);
		}
	}

}
