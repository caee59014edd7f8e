/*
 * Builds a comment's content text off the UI thread and shows it when ready. doInBackground calls
 * StyleCommentFormView.buildContentText with the stored count and key. onPostExecute runs on the
 * UI thread, sets that text on the target view and makes the view visible.
 */
package com.nd.android.pandareader.zone.style.view.form;

import android.os.AsyncTask;
import android.view.View;
import android.widget.TextView;

final class TextLoadTask extends AsyncTask<Object, Object, Object>
{
    final StyleCommentFormView view;
    private TextView textView;
    private int count;
    private String key;

    @Override
    protected final Object doInBackground(Object... params)
    {
        return StyleCommentFormView.buildContentText(view, count, key);
    }

    @Override
    protected final void onPostExecute(Object result)
    {
        CharSequence data = (CharSequence) result;
        textView.setText(data);
        textView.setVisibility(View.VISIBLE);
    }

    public TextLoadTask(StyleCommentFormView view, TextView textView, int count, String key)
    {
        super();
        this.view = view;
        this.textView = textView;
        this.count = count;
        this.key = key;
    }
}
