/*
 * Handles taps on suggestion rows by reading the SearchData stored as the row view's tag: types 1
 * and 2 put the keyword in the input and run the search, and type 3 deletes all search history.
 */
package com.nd.android.pandareader.zone.search;

import android.view.View;
import android.widget.AdapterView;

import com.nd.android.pandareaderlib.log.Logger;

final class SearchItemClickListener
  implements AdapterView.OnItemClickListener
{
  final SearchFragment fragment;

  SearchItemClickListener(SearchFragment fragment)
  {
    this.fragment = fragment;
  }

  @Override
  public final void onItemClick(AdapterView<?> parent, View view, int position, long id)
  {
    Object tag = view.getTag();
    if ((tag != null) && ((tag instanceof SearchData)))
    {
      SearchData searchData = (SearchData)tag;
      switch (searchData.type)
      {
      case 1:
      case 2:
        this.fragment.setInputText(searchData.keyword);
        this.fragment.search(searchData.keyword);
        break;
      // the "clear search history" entry
      case 3:
        SearchHistoryDb historyDb = null;
        try
        {
          // open() is needed because the constructor closes the database it used to create the
          // table; errors are logged, and close() runs in every case.
          historyDb = new SearchHistoryDb();
          historyDb.open();
          historyDb.clearAll();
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
        if (this.fragment.resultAdapter != null)
        {
          // Refills the list from padSearchData with no items, so the emptied history shows at
          // once.
          this.fragment.resultAdapter.setItems(SearchDataHelper.padSearchData(null, this.fragment.maxItemCount));
          this.fragment.resultAdapter.notifyDataSetChanged();
        }
        break;
      default:
        break;
      }
    }
  }
}
