/*
 * Applies a SearchResult to the SearchPanel's keyword list according to its type, then switches
 * between the suggestion panel and the keyword table and refreshes the panel. Types 0, 4, 5 and 6
 * replace the list, 1 moves keywords to the front, 2 removes them and 3 clears it; any other type
 * changes nothing but still triggers the refresh. RemoveKeywordTask sends types 2 and 3.
 */
package com.nd.android.pandareader.zone.thirdpart;

import android.view.View;

import java.util.Arrays;

final class HistoryChangeHandler implements OnResultListener
{

    HistoryChangeHandler(SearchPanel searchPanel)
    {
        owner = searchPanel;
    }

    @Override
    public final void onResult(SearchResult searchresult)
    {
        // A null result or list returns before any redraw.
        if(searchresult == null || owner.keywords == null)
            return;
        String keywords[] = searchresult.getKeywords();
        switch(searchresult.getType())
        {
        case 0:
            owner.keywords.clear();
            if(keywords != null && keywords.length > 0)
                owner.keywords.addAll(Arrays.asList(keywords));
            break;
        case 1:
            // move the added keywords to the top, keeping their order
            if(keywords != null && keywords.length > 0 && owner.searchMode == 0)
            {
                // Walking backwards and inserting each at index 0: keywords [a, b] over list [c,
                // a] put b in front, then a, giving [a, b, c].
                for(int i = keywords.length - 1; i >= 0; i--)
                {
                    String keyword = keywords[i];
                    if(keyword == null)
                        continue;
                    // List.remove drops only the first equal entry, so a duplicate further down
                    // stays.
                    owner.keywords.remove(keyword);
                    owner.keywords.add(0, keyword);
                }
            }
            break;
        case 2:
            if(keywords != null && keywords.length > 0)
            {
                for(int i = keywords.length - 1; i >= 0; i--)
                {
                    String keyword = keywords[i];
                    // Keywords absent from the list are ignored, including the null slots
                    // RemoveKeywordTask leaves for keywords the database did not delete.
                    owner.keywords.remove(keyword);
                }
            }
            break;
        case 3:
            owner.keywords.clear();
            break;
        case 4:
            owner.keywords.clear();
            if(keywords != null && keywords.length > 0)
                owner.keywords.addAll(Arrays.asList(keywords));
            break;
        case 5:
            owner.keywords.clear();
            if(keywords != null && keywords.length > 0)
                owner.keywords.addAll(Arrays.asList(keywords));
            break;
        case 6:
            owner.keywords.clear();
            if(keywords != null && keywords.length > 0)
                owner.keywords.addAll(Arrays.asList(keywords));
            break;
        default:
            break;
        }
        if(owner.suggesting)
        {
            owner.localKeyWordsPanel.setVisibility(View.VISIBLE);
            if(owner.callback != null)
            {
                KeywordActionListener callback = owner.callback;
            }
        } else
        {
            // Hot words and history show in the keyword table, the suggestion list put away.
            owner.localKeyWordsPanel.setVisibility(View.GONE);
            owner.showKeywords();
        }
        // The adapter is notified after the list changes so the table redraws with the new
        // contents.
        if(owner.adapter != null)
            owner.adapter.notifyDataSetChanged();
        owner.refresh();
    }

    final SearchPanel owner;
}
