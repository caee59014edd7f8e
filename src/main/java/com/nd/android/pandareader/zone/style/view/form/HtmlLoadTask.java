/*
 * Parses an HTML fragment off the UI thread and appends the result to a text view. doInBackground
 * builds the Spanned with a FormImageGetter and an HtmlImageTagHandler, the handler receiving url
 * followed by html as one string. onPostExecute runs on the UI thread and shows the result.
 */
package com.nd.android.pandareader.zone.style.view.form;

import android.os.AsyncTask;
import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

final class HtmlLoadTask extends AsyncTask<Object, Object, Object>
{
    final StyleDetailWebFormView view;
    private final String html;
    private final String url;
    private final TextView textView;

    HtmlLoadTask(StyleDetailWebFormView view, String html, String url, TextView textView)
    {
        super();
        this.view = view;
        this.html = html;
        this.url = url;
        this.textView = textView;
    }

    @Override
    protected final Object doInBackground(Object... params)
    {
        return Html.fromHtml(html, new FormImageGetter(this), new HtmlImageTagHandler(view,
                view.getContext(), url + html));
    }

    @Override
    protected final void onPostExecute(Object result)
    {
        Spanned text = (Spanned) result;
        // append keeps any text the view already holds. LinkMovementMethod is what makes links in
        // the appended spans respond to taps.
        textView.append(text);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
