/*
 * Removes search-history keywords on a background thread and reports the outcome to an
 * OnResultListener such as HistoryChangeHandler. The history database is opened in onPreExecute
 * and closed in onPostExecute, both on the UI thread, so doInBackground runs between them on the
 * open connection.
 */
package com.nd.android.pandareader.zone.thirdpart;

import android.os.AsyncTask;

public final class RemoveKeywordTask extends AsyncTask<String, Long, String[]>
{

    public RemoveKeywordTask(SearchDataSource searchdatasource, OnResultListener onresultlistener)
    {
        dataSource = searchdatasource;
        listener = onresultlistener;
    }

    @Override
    protected final void onPostExecute(String removed[])
    {
        super.onPostExecute(removed);
        dataSource.historyDb.close();
        if(listener != null)
        {
            SearchResult searchresult;
            // A null result means the whole history was cleared, reported as type 3; otherwise
            // type 2 carries the removed keywords.
            if(removed == null)
                searchresult = new SearchResult(3, null);
            else
                searchresult = new SearchResult(2, removed);
            listener.onResult(searchresult);
        }
    }

    @Override
    protected final void onPreExecute()
    {
        super.onPreExecute();
        dataSource.historyDb.open();
    }

    // No keywords given clears the whole history; otherwise returns the keywords actually removed
    @Override
    protected final String[] doInBackground(String... keywords)
    {
        String removed[];
        if(keywords == null || keywords.length <= 0)
        {
            dataSource.historyDb.clearAll();
            removed = null;
        } else
        {
            // found is as long as the input; keywords the database did not delete stay null, so
            // ["a", "b"] with only "a" stored yields ["a", null].
            String found[] = new String[keywords.length];
            int i = 0;
            do
            {
                removed = found;
                if(i >= keywords.length)
                    break;
                String keyword = keywords[i];
                if(dataSource.historyDb.removeKeyword(keyword) > 0)
                    found[i] = keyword;
                i++;
            } while(true);
        }
        return removed;
    }

    /**
     * After detach the task still closes the database but reports nothing.
     */
    public final void detach()
    {
        listener = null;
    }

    final SearchDataSource dataSource;
    private OnResultListener listener;
}
