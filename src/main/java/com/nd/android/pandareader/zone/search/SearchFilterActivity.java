/*
 * Shows a list of search filter groups that the user can edit and then confirm or reset. onCreate
 * builds the views and either takes filter data passed in the intent under "args_filter" or
 * fetches it from the address in the "url" extra; both paths end in
 * SearchFilterCallback.handleResult with request type 0. The click, retry and pull-refresh helpers
 * and the callback all read and write this activity's package-private fields directly, so those
 * fields are the screen's shared state. A RefreshDispatcher overlay laid over the list shows the
 * loading, error or empty state.
 */
package com.nd.android.pandareader.zone.search;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.nd.android.pandareader.BaseActivity;
import com.nd.android.pandareader.common.UrlUtils;
import com.nd.android.pandareader.common.request.RequestHandler;
import com.nd.android.pandareader.common.request.RequestType;
import com.nd.android.pandareader.common.view.ListLoadListener;
import com.nd.android.pandareader.common.view.OnReloadListener;
import com.nd.android.pandareader.common.view.RefreshDispatcher;
import com.nd.android.pandareader.common.view.RefreshListLayout;
import com.nd.android.pandareader.download.UrlParamParser;
import com.nd.android.pandareader.zone.style.StyleHelper;
import com.nd.android.wscc.R;
import com.nd.netprotocol.NdSearchFilterData;
import com.nd.netprotocol.NdSearchFilterData.SearchFilter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

public class SearchFilterActivity extends BaseActivity {

    /**
     * Source of the request address, the act value and the keyword. It is null when the intent has
     * no "url" extra.
     */
    private String url;
    /**
     * Set to null in onDestroy; after that, loadFilters does nothing.
     */
    private RequestHandler requestManager;

    private View.OnClickListener clickListener = new SearchFilterClickListener(this);
    private OnReloadListener dispatcherListener = new SearchFilterRetryListener(this);
    private ListLoadListener refreshListener = new SearchFilterRefreshListener(this);

    /**
     * The filter groups currently shown. The callback replaces them on each successful load. On
     * failure, whether this is empty decides between showing the error overlay and a toast.
     */
    ArrayList<SearchFilter> searchFilters;

    RefreshDispatcher dispatcher;
    RefreshListLayout listLayout;

    SearchFilterAdapter filterAdapter;

    /**
     * The data that confirm sends back and that reset edits in place. It stays null until a load
     * succeeds or data arrives through the intent.
     */
    NdSearchFilterData searchFilterData;

    TextView footerView;
    View toolbar;

    /**
     * Returned to the caller under "args_keyword" when the user confirms.
     */
    String keyword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_search_filter);

        requestManager = new RequestHandler();

        filterAdapter = new SearchFilterAdapter(this);

        Bundle bundle = getIntentExtras();
        url = bundle != null ? bundle.getString("url") : null;

        keyword = getKeywordByUrl(url);

        ((TextView) findViewById(R.id.name_label)).setText(R.string.search_filter);
        TextView backButton = (TextView) findViewById(R.id.common_back);
        backButton.setBackgroundResource(R.drawable.btn_topbar_back_selector);
        backButton.setText("");
        backButton.setOnClickListener(clickListener);

        toolbar = findViewById(R.id.toolbar);
        toolbar.setVisibility(View.GONE);
        View resetButton = findViewById(R.id.btn_reset);
        resetButton.setOnClickListener(clickListener);
        View confirmButton = findViewById(R.id.btn_confirm);
        confirmButton.setOnClickListener(clickListener);

        // Carries the server's tooltip text. The callback attaches it to the list only when that
        // text is non-empty.
        footerView = (TextView) View.inflate(this, R.layout.layout_search_filter_footer, null);

        // This none view becomes the dispatcher's content, so "show content" on the dispatcher
        // means showing the no-filters message.
        View noneView = View.inflate(this, R.layout.layout_none, null);
        TextView titleTextView = (TextView) noneView.findViewById(R.id.none);
        titleTextView.setText(R.string.search_filter_none);

        dispatcher = new RefreshDispatcher(this);
        dispatcher.setOnDispatcherListener(dispatcherListener);
        // Kept invisible until a load starts or fails, so it does not cover the list.
        dispatcher.setVisibility(View.INVISIBLE);
        dispatcher.setContentView(noneView);

        listLayout = (RefreshListLayout) findViewById(R.id.refreshListLayout);
        listLayout.setDivider(null);
        listLayout.setDividerHeight(0);
        listLayout.setOnRefreshListListener(refreshListener);

        listLayout.clearMode();

        // Added as a full-size child of the list layout, so its loading, error and empty states
        // cover the whole list area.
        ViewGroup.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        listLayout.addView(dispatcher, layoutParams);

        Bundle extras = getIntentExtras();
        NdSearchFilterData filterData = null;
        if (extras != null) {
            Serializable serializable = extras.getSerializable("args_filter");
            // Any extra that is not NdSearchFilterData is ignored, and the screen falls back to
            // loading from the url.
            if (serializable != null && serializable instanceof NdSearchFilterData) {
                filterData = (NdSearchFilterData) serializable;
            }
        }

        searchFilterData = filterData;

        // Without passed-in data, the loading overlay is shown and an initial load (type 0) is
        // requested.
        if (searchFilterData == null) {
            if (dispatcher != null) {
                dispatcher.showLoading(true);
                dispatcher.setVisibility(View.VISIBLE);
            }
            loadFilters(0);
        } else {
            StyleHelper.parseActParam(url);
            // Passed-in data goes straight through the success path a network result would take,
            // with type 0, so no request is made.
            SearchFilterCallback searchFilterCallback = new SearchFilterCallback(this, 0);
            searchFilterCallback.handleResult(searchFilterData);
        }
    }

    // Looks up the "keyword" query parameter (case-insensitive) of the given url.
    private static String getKeywordByUrl(String url) {
        String key = "keyword";
        // Returns the value of the first matching entry; for example, a url ending in ?Keyword=abc
        // gives "abc". A url with no query, or without that key, gives null.
        ContentValues values = UrlParamParser.parseQuery(url);
        if (!TextUtils.isEmpty(key) && values != null && values.size() > 0) {
            Iterator<Map.Entry<String, Object>> iterator = values.valueSet().iterator();
            if (iterator != null) {
                while (iterator.hasNext()) {
                    Map.Entry<String, Object> entry = iterator.next();
                    if (entry != null && !TextUtils.isEmpty(entry.getKey())
                            && entry.getKey().toLowerCase().equals(key.toLowerCase())) {
                        return entry.getValue().toString();
                    }
                }
            }
        }
        return null;
    }

    private Bundle getIntentExtras() {
        Bundle bundle = null;
        Intent intent = getIntent();
        if (intent != null) {
            bundle = intent.getExtras();
        }
        return bundle;
    }

    /**
     * reqType is handed to the new callback: 0 binds the list from scratch, and 1 replaces its
     * contents after a pull refresh. The act parsed from the url is used both for the request and
     * for its cache key, and the request address gets the default parameters appended.
     */
    final void loadFilters(int reqType) {
        if (requestManager != null) {
            int act = StyleHelper.parseActParam(url);
            String cacheKey = RequestHandler.buildCacheKey(RequestType.ACT, act,
                    null, null, NdSearchFilterData.class);

            requestManager.requestAsync(RequestType.ACT, act, UrlUtils.appendDefaultParams(url),
                    NdSearchFilterData.class,
                    null, cacheKey, new SearchFilterCallback(this, reqType), false);
        }
    }

    /**
     * True while a pull-to-refresh is running. Reset and confirm clicks are ignored during that
     * time.
     */
    final boolean isListLoading() {
        return listLayout != null && listLayout.isHeaderRefreshing();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onSkinChanged(boolean changed) {
        super.onSkinChanged(changed);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Cancels outstanding requests and drops the handler, so any later loadFilters call is a
        // no-op.
        if (requestManager != null) {
            requestManager.cancel();
            requestManager = null;
        }

        super.onDestroy();
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        switch (keyCode) {
            // Back closes the screen without setting a result, and the key is consumed.
            case KeyEvent.KEYCODE_BACK:
                finish();

                handled = true;
                break;

            default:
                break;
        }
        return handled ? true : super.onKeyDown(keyCode, event);
    }
}
