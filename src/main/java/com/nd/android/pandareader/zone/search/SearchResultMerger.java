/*
 * Callback that shows suggestions only for the adapter's current keyword. It puts history entries
 * from parseSearchData first, then the fetched ones, and pads the list to maxItemCount.
 */
package com.nd.android.pandareader.zone.search;

import android.text.TextUtils;

import java.util.ArrayList;

final class SearchResultMerger implements SearchCallback {
	final SearchFragment owner;

	SearchResultMerger(final SearchFragment fragment) {
		owner = fragment;
	}

	@Override
	public final void onResult(final String query,
			final ArrayList<SearchData> result) {
		if ((!TextUtils.isEmpty(query)) && (owner.resultAdapter != null)) {
			String sourceQuery = owner.resultAdapter.getKeyword();
			// Stale replies are dropped: after typing "ab" then "abc", a late result for "ab" no
			// longer matches the keyword and changes nothing. Null or empty results also leave the
			// list as it was.
			if (query.equals(sourceQuery) && (result != null)
					&& (!result.isEmpty())) {
				// 结果是最新查询的结果，合并结果
				ArrayList<SearchData> dataList = new ArrayList<SearchData>();

				// 合并 parseSearchData 的结果放在前面
				ArrayList<SearchData> history = SearchDataHelper
						.parseSearchData(query);
				if ((history != null) && (!history.isEmpty())) {
					dataList.addAll(history);
				}
				dataList.addAll(result);
				owner.resultAdapter.setItems(SearchDataHelper.padSearchData(dataList,
						owner.maxItemCount));
				owner.resultAdapter.notifyDataSetChanged();
			}
		}
	}

}
