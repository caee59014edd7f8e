/*
 * Drives the search page: onCreate inflates the layout, wires the listeners and sizes the list,
 * and every input change reaches onInputChanged, which refills a SearchSuggestionAdapter from
 * SearchDataHelper and, unless isChinaMobileMm is set, schedules a suggestion load through
 * SearchTaskHandler. Submitting calls search(String), which records the keyword in SearchHistoryDb
 * and has the StyleLayout request results from a URL built on the configured "searchurl". The list
 * and the style layout take turns being visible: typing or focusing the input shows the list, and
 * searching shows the results. A filter result coming back through onActivityResult reruns the
 * search with the selected filter parameters appended. onDestroy releases the layout, loaders and
 * bitmap cache and nulls their fields.
 */
package com.nd.android.pandareader.zone.search;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.nd.android.pandareader.AdaptConfig;
import com.nd.android.pandareader.ApplicationInit;
import com.nd.android.pandareader.common.StatusBarUtil;
import com.nd.android.pandareader.common.request.ImageLoader;
import com.nd.android.pandareader.common.request.RequestHandler;
import com.nd.android.pandareader.page.PageController;
import com.nd.android.pandareader.util.AppUtils;
import com.nd.android.pandareader.skin.SkinManager;
import com.nd.android.pandareader.zone.style.BitmapCache;
import com.nd.android.pandareader.zone.style.ZoneStyleManager;
import com.nd.android.pandareader.zone.style.view.OnStyleClickListener;
import com.nd.android.pandareader.zone.style.view.StyleLayout;
import com.nd.android.pandareaderlib.log.Logger;
import com.nd.android.wscc.R;
import com.nd.netprotocol.NdDataConst;
import com.nd.netprotocol.NdSearchFilterData;

import java.io.Serializable;
import java.net.URLEncoder;
import java.util.ArrayList;

public class SearchFragment extends PageController
{
  public static final String apiUrl = ApplicationInit.panda3gUrl + "Service/Api.ashx?act=";
  private View clearButton;
  EditText inputView;
  private OnStyleClickListener styleClickListener = new SearchStyleClickListener(this);
  StyleLayout styleLayout;
  private View rootView;
  private ZoneStyleManager styleViewBuilder;
  private RequestHandler dataPuller;
  private ImageLoader drawablePuller;
  private BitmapCache styleDrawableManager;
  ListView listView;
  /**
   * Created lazily by the first onInputChanged call and kept for the life of the page.
   */
  SearchSuggestionAdapter resultAdapter;
  private AdapterView.OnItemClickListener itemClickListener = new SearchItemClickListener(this);
  private TextView.OnEditorActionListener editorActionListener = new SearchEditorActionListener(this);
  private View.OnFocusChangeListener focusChangeListener = new SearchFocusChangeListener(this);
  private View.OnClickListener clearClickListener = new SearchClearClickListener(this);
  TextView submitView;
  private View.OnClickListener submitClickListener = new SearchSubmitClickListener(this);
  private View.OnClickListener cancelClickListener = new DismissClickListener(this);
  /**
   * Keyword last written to the history; a repeated search for the same keyword skips the database
   * write.
   */
  private String lastKeyword;
  /**
   * Created in onCreate and released in onDestroy; loads are scheduled and cancelled with
   * suggestionCallback as the callback.
   */
  SearchTaskHandler suggestionFetcher;
  SearchCallback suggestionCallback = new SearchResultMerger(this);
  /**
   * Pixel height of one list row, computed once in onCreate and given to each new adapter.
   */
  int itemHeight;
  /**
   * Number of whole rows that fit below the status bar and header, used when padding the
   * suggestion items.
   */
  int maxItemCount;
  /**
   * True only for the moment search() hides the list; SearchFocusChangeListener ignores focus
   * gains while it is set.
   */
  boolean suppressFocus;

  /**
   * Appends the URL-encoded keyword to the configured search URL; for example the keyword "a b" is
   * appended as "&KeyWord=a+b".
   */
  private static String buildSearchUrl(String keyword)
  {
    return ZoneStyleManager.getUrl("searchurl") + "&KeyWord=" + URLEncoder.encode(keyword);
  }

  /**
   * Despite the name, this cancels the pending suggestion load for the given keyword; it does
   * nothing for an empty keyword or when no fetcher exists.
   */
  private void fetchSuggestions(String keyword)
  {
    if ((this.suggestionFetcher != null) && (!TextUtils.isEmpty(keyword)))
      this.suggestionFetcher.cancel(keyword, this.suggestionCallback);
  }

  /**
   * Uses INVISIBLE (4) rather than GONE, so the style layout keeps its place in the layout while
   * hidden.
   */
  void setStyleVisible(boolean visible)
  {
    if (this.styleLayout != null)
      this.styleLayout.setVisibility(visible ? 0 : 4);
  }

  /**
   * The clear button uses GONE (8), so it takes no space when the input is empty.
   */
  final void setClearVisible(boolean visible)
  {
    if (this.clearButton != null)
      this.clearButton.setVisibility(visible ? 0 : 8);
  }

  /**
   * Focus and the soft keyboard are changed together: gaining focus shows the keyboard, losing it
   * hides the keyboard.
   */
  final void setInputFocus(boolean focused)
  {
    if (this.inputView != null)
    {
      if (focused)
      {
        this.inputView.requestFocus();
        AppUtils.showSoftInput(this.inputView);
      }
      else
      {
        this.inputView.clearFocus();
        AppUtils.hideSoftInput(this.inputView);
      }
    }
  }

  void setInputText(String text)
  {
    if (this.inputView != null)
      this.inputView.setText(text);
  }

  void setListVisible(boolean visible)
  {
    if (this.listView != null)
      this.listView.setVisibility(visible ? 0 : 4);
  }

  /**
   * The same view serves two roles: with text it reads "search" and runs the search, with empty
   * input it reads "cancel" and dismisses the page through DismissClickListener.
   */
  final void setSubmitMode(boolean submit)
  {
    if (this.submitView != null)
    {
      this.submitView.setText(submit ? R.string.search : R.string.cancel);
      this.submitView.setOnClickListener(submit ? this.submitClickListener : this.cancelClickListener);
    }
  }

  // Shows the history suggestions for the typed text, or the whole history when the input is empty.
  void onInputChanged(CharSequence text)
  {
    setListVisible(true);
    setStyleVisible(false);
    if ((text != null) && (text.length() > 0))
    {
      setClearVisible(true);
      setSubmitMode(true);
      String keyword = text.toString();
      if (this.resultAdapter == null)
      {
        this.resultAdapter = new SearchSuggestionAdapter(this.activity);
        this.resultAdapter.setItemHeight(this.itemHeight);
        if (this.listView != null)
          this.listView.setAdapter(this.resultAdapter);
      }
      else
      {
        // Before the new keyword replaces the old one, the load still pending for the previous
        // keyword is cancelled, so a late answer for stale text is not requested.
        fetchSuggestions(this.resultAdapter.getKeyword());
      }
      this.resultAdapter.setKeyword(keyword);
      ArrayList<SearchData> items = SearchDataHelper.parseSearchData(keyword);
      this.resultAdapter.setItems(SearchDataHelper.padSearchData(items, this.maxItemCount));
      this.resultAdapter.notifyDataSetChanged();
      // Remote suggestions are only requested when isChinaMobileMm is false; otherwise the list
      // shows the local items alone.
      if ((!AdaptConfig.getInstance().isChinaMobileMm()) && (this.suggestionFetcher != null))
        this.suggestionFetcher.scheduleLoad(keyword, this.suggestionCallback);
    }
    else
    {
      setClearVisible(false);
      setSubmitMode(false);
      if (this.resultAdapter == null)
      {
        this.resultAdapter = new SearchSuggestionAdapter(this.activity);
        this.resultAdapter.setItemHeight(this.itemHeight);
        if (this.listView != null)
          this.listView.setAdapter(this.resultAdapter);
      }
      else
      {
        fetchSuggestions(this.resultAdapter.getKeyword());
      }
      this.resultAdapter.setKeyword(null);
      ArrayList<SearchData> items = SearchDataHelper.parseSearchData(null);
      // The extra entry of type 3 is the one SearchItemClickListener treats as "clear history"; it
      // is added only when there is at least one item.
      if ((items != null) && (!items.isEmpty()))
        items.add(new SearchData(3, ApplicationInit.appContext.getString(R.string.clear_search_history)));
      this.resultAdapter.setItems(SearchDataHelper.padSearchData(items, this.maxItemCount));
      this.resultAdapter.notifyDataSetChanged();
    }
  }

  @Override
  public final View getContentView()
  {
    return this.rootView;
  }

  @Override
  public final void hide(boolean animated)
  {
    // Drops focus and hides the keyboard before the page goes away, so the keyboard is not left
    // open over the next page.
    setInputFocus(false);
    super.hide(animated);
  }

  @Override
  public final void onActiveChanged(boolean active)
  {
    super.onActiveChanged(active);
    SkinManager.getInstance().applySkin(this.submitView, 8, false);
    SkinManager.getInstance().applySkin(this.styleLayout, 128, false);
  }

  @Override
  public final void onBackPressed()
  {
    super.onBackPressed();
    // Resets the page to its empty state: empty text leads the watcher to the full-history list
    // and cancel mode, and the input regains focus with the keyboard.
    setInputText("");
    setInputFocus(true);
  }

  @Override
  protected final void onCreate(Bundle savedState)
  {
    super.onCreate(savedState);
    this.rootView = View.inflate(this.activity, R.layout.label_search, null);
    this.rootView.setOnClickListener(new NoOpClickListener(this));
    this.suggestionFetcher = SearchTaskHandler.create();
    int screenHeight = ApplicationInit.appContext.getResources().getDisplayMetrics().heightPixels;
    // One specific device model loses 60 pixels of usable height.
    int usableHeight = Build.MODEL.equals("Kindle Fire") ? screenHeight - 60 : screenHeight;
    int statusBarHeight = StatusBarUtil.getStatusBarHeight(this.activity);
    // Adding 0.5 before the int cast rounds the converted size to the nearest pixel.
    int headerHeight = (int)(AppUtils.applyDimension(1, 98.0F) + 0.5);
    this.itemHeight = (int)(AppUtils.applyDimension(1, 55.0F) + 0.5);
    // Example: a header of 294.5 and a row of 165.5 become 294 and 165; a 1920 pixel screen with a
    // 75 pixel status bar then gives (1920 - 75 - 294) / 165 = 1551 / 165 = 9 rows.
    this.maxItemCount = ((usableHeight - statusBarHeight - headerHeight) / this.itemHeight);
    this.styleViewBuilder = new ZoneStyleManager();
    this.dataPuller = new RequestHandler();
    this.drawablePuller = new ImageLoader();
    this.styleDrawableManager = BitmapCache.create();
    ZoneStyleManager.loadConfigIfMissing(this.dataPuller, null);
    this.suppressFocus = false;
    this.styleLayout = ((StyleLayout)this.rootView.findViewById(R.id.styleLayout));
    this.styleLayout.setModelCode(3);
    this.styleLayout.setStyleViewBuilder(this.styleViewBuilder);
    this.styleLayout.setDataPullover(this.dataPuller);
    this.styleLayout.setDrawablePullover(this.drawablePuller);
    this.styleLayout.setStyleDrawableObserver(this.styleDrawableManager);
    this.styleLayout.setOnStyleClickListener(this.styleClickListener);
    this.styleLayout.setFristStyleViewTopPandding(AppUtils.dpToPixels(14.0F));
    this.listView = ((ListView)this.rootView.findViewById(R.id.listView));
    this.listView.setDrawSelectorOnTop(false);
    this.listView.setScrollingCacheEnabled(false);
    this.listView.setSelector(this.activity.getResources().getDrawable(R.color.transparent));
    this.listView.setDivider(this.activity.getResources().getDrawable(R.drawable.line_rank_style_repeat));
    this.listView.setDividerHeight(0);
    this.listView.setCacheColorHint(this.activity.getResources().getColor(R.color.transparent));
    this.listView.setFadingEdgeLength(0);
    this.listView.setOnItemClickListener(this.itemClickListener);
    // The list starts GONE and only appears once input changes or focus make it visible.
    this.listView.setVisibility(View.GONE);
    this.clearButton = this.rootView.findViewById(R.id.clear);
    this.clearButton.setOnClickListener(this.clearClickListener);
    this.submitView = ((TextView)this.rootView.findViewById(R.id.right));
    SkinManager.getInstance().applyTextSkin(this.submitView, false);
    this.inputView = ((EditText)this.rootView.findViewById(R.id.input));
    // One specific device model gets a different hint text.
    if ("GT-I9200".equalsIgnoreCase(Build.MODEL))
      this.inputView.setHint(R.string.hite_search_specify);
    TextWatcher lengthWatcher = new SearchLengthWatcher(this, this.inputView);
    SearchInputWatcher inputWatcher = new SearchInputWatcher(this);
    // Only one watcher is attached: SearchInputWatcher normally, or SearchLengthWatcher, which
    // also keeps the 255 limit, when isChinaMobileMm is set; both end in onInputChanged.
    this.inputView.addTextChangedListener(!AdaptConfig.getInstance().isChinaMobileMm() ? inputWatcher : lengthWatcher);
    this.inputView.setOnEditorActionListener(this.editorActionListener);
    this.inputView.setOnFocusChangeListener(this.focusChangeListener);
    // Reuses onBackPressed to start with an empty, focused input and the matching list.
    onBackPressed();
  }

  @Override
  public final boolean onActivityResult(int requestCode, int resultCode, Intent intent)
  {
    boolean handled;
    switch (requestCode)
    {
    // result of the search filter page
    case 151486:
      if ((resultCode == Activity.RESULT_OK) && (intent != null))
      {
        String keyword = intent.getStringExtra("args_keyword");
        Serializable filterExtra = intent.getSerializableExtra("args_filter");
        if ((!TextUtils.isEmpty(keyword)) && (filterExtra != null) && ((filterExtra instanceof NdSearchFilterData)))
        {
          NdSearchFilterData filterData = (NdSearchFilterData)filterExtra;
          // Filters are applied only when at least one filter group exists; otherwise the result
          // is consumed without any request.
          if ((!TextUtils.isEmpty(keyword)) && (filterData != null) && (filterData.searchFilters != null) && (!filterData.searchFilters.isEmpty()))
          {
            String searchUrl = buildSearchUrl(keyword);
            StringBuilder urlBuilder = new StringBuilder(searchUrl);
            int filterCount = filterData.searchFilters.size();
            // Each selected info adds "&" and its href; a RADIO group stops at its first selected
            // info, while other groups add every selected one. Example: keyword "x", a RADIO group
            // with a1 and a2 selected and a multi group with b1 and b2 selected gives
            // searchurl&KeyWord=x&a1&b1&b2.
            for (int filterIndex = 0; filterIndex < filterCount; filterIndex++)
            {
              NdSearchFilterData.SearchFilter filter = filterData.searchFilters.get(filterIndex);
              if ((filter != null) && (filter.searchFilterInfos != null) && (!filter.searchFilterInfos.isEmpty()))
              {
                int infoCount = filter.searchFilterInfos.size();
                for (int infoIndex = 0; infoIndex < infoCount; infoIndex++)
                {
                  NdSearchFilterData.SearchFilterInfo info = filter.searchFilterInfos.get(infoIndex);
                  if ((info != null) && (info.isSelected))
                  {
                    if (!TextUtils.isEmpty(info.href))
                      urlBuilder.append("&").append(info.href);
                    // The RADIO stop happens even when the selected info has an empty href and
                    // added nothing.
                    if (filter.selectModel == NdDataConst.SelectModel.RADIO)
                      break;
                  }
                }
              }
            }
            String filteredUrl = urlBuilder.toString();
            if ((!TextUtils.isEmpty(filteredUrl)) && (this.styleLayout != null))
            {
              Bundle arguments = new Bundle();
              arguments.putSerializable("args_filter", filterData);
              // The filter data goes with the layout's arguments, so later clicks that read those
              // arguments see the active filter.
              this.styleLayout.setArguments(arguments);
              this.styleLayout.requestData(filteredUrl, true, false, true);
            }
          }
        }
      }
      // This request code always counts as handled, whatever the result, so the superclass never
      // sees it.
      handled = true;
      break;
    default:
      handled = false;
      break;
    }
    // Other request codes are passed on to the superclass.
    return handled || super.onActivityResult(requestCode, resultCode, intent);
  }

  @Override
  public final void onPause()
  {
    super.onPause();
    // The keyboard is hidden on pause; the style layout is paused as well, and onStart restarts
    // it.
    AppUtils.hideSoftInput(this.inputView);
    if (this.styleLayout != null)
      this.styleLayout.pause();
  }

  @Override
  public final void onDestroy()
  {
    // Each helper is released and its field nulled; the null checks elsewhere keep later callbacks
    // from touching the released objects.
    super.onDestroy();
    if (this.suggestionFetcher != null)
      this.suggestionFetcher.release();
    if (this.styleLayout != null)
    {
      this.styleLayout.destroy();
      this.styleLayout = null;
    }
    if (this.styleViewBuilder != null)
    {
      this.styleViewBuilder.clearPool();
      this.styleViewBuilder = null;
    }
    if (this.dataPuller != null)
    {
      this.dataPuller.cancel();
      this.dataPuller = null;
    }
    if (this.drawablePuller != null)
    {
      this.drawablePuller.clearPending();
      this.drawablePuller.clearCache();
      this.drawablePuller.release();
      this.drawablePuller = null;
    }
    if (this.styleDrawableManager != null)
    {
      this.styleDrawableManager.recycleAll();
      this.styleDrawableManager = null;
    }
  }

  @Override
  public final void search(Bundle state)
  {
    super.search(state);
    if (state != null)
    {
      // A non-empty "keyword" fills in the input and runs the search.
      String keyword = state.getString("keyword");
      if (!TextUtils.isEmpty(keyword))
      {
        setInputText(keyword);
        search(keyword);
      }
    }
  }

  @Override
  public final void onStart()
  {
    super.onStart();
    if (this.styleLayout != null)
      this.styleLayout.start();
  }

  final void search(String keyword)
  {
    // Hides the keyboard and switches from the suggestion list to the result layout before any
    // request starts.
    setInputFocus(false);
    // hiding the list must not be taken as a focus change of the input
    this.suppressFocus = true;
    setListVisible(false);
    this.suppressFocus = false;
    setStyleVisible(true);
    if ((!TextUtils.isEmpty(keyword)) && (this.styleLayout != null))
    {
      // Only a keyword that differs from the last saved one is written, so repeating a search does
      // not touch the database.
      if ((TextUtils.isEmpty(this.lastKeyword)) || (!this.lastKeyword.equals(keyword)))
      {
        SearchHistoryDb historyDb = null;
        try
        {
          // The constructor closes the database after creating the table, so open() is needed
          // before save; errors are logged and lastKeyword is still updated.
          historyDb = new SearchHistoryDb();
          historyDb.open();
          historyDb.save(keyword);
        }
        catch (Exception exception)
        {
          Logger.error(exception);
        }
        finally
        {
          if (historyDb != null)
            historyDb.close();
        }
        this.lastKeyword = keyword;
      }
      String searchUrl = buildSearchUrl(keyword);
      Bundle arguments = new Bundle();
      // A plain search clears any filter left in the layout's arguments by an earlier filter
      // result.
      arguments.putSerializable("args_filter", null);
      this.styleLayout.setArguments(arguments);
      this.styleLayout.requestData(searchUrl, true, false, true);
    }
  }
}
