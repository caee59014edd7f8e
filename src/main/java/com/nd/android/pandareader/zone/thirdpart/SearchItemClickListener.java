/*
 * Starts a search when a keyword row is tapped, reading the keyword at the tapped position from
 * the panel's list.
 */
package com.nd.android.pandareader.zone.thirdpart;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.nd.android.pandareader.common.ToastHelper;
import com.nd.android.wscc.R;

final class SearchItemClickListener
    implements AdapterView.OnItemClickListener
{
    final SearchPanel panel;

    SearchItemClickListener(SearchPanel searchPanel)
    {
        this.panel = searchPanel;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id)
    {
        // With no list, or an empty entry at that position, a toast is shown instead of searching.
        String keyword = "";
        if (this.panel.keywords != null)
            keyword = this.panel.keywords.get(position);
        if (TextUtils.isEmpty(keyword))
            ToastHelper.showLong(R.string.hite_search_empty);
        else
            this.panel.searchKeyword(keyword);
    }
}
