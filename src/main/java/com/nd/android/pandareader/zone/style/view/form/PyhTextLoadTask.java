/*
 * Builds an HTML text with its images off the UI thread and shows it in the given TextView.
 * doInBackground loads images through the form's puller, sized to the content width less 5, with
 * the form's drawable observer. onPostExecute runs on the UI thread, sets the resulting Spanned
 * and makes the view visible.
 */
package com.nd.android.pandareader.zone.style.view.form;

import android.os.AsyncTask;
import android.text.Spanned;
import android.view.View;
import android.widget.TextView;

import com.nd.android.pandareader.common.view.SpanUtils;
import com.nd.android.pandareader.skin.SkinManager;

final class PyhTextLoadTask extends AsyncTask<Object, Object, Object> {

    private final boolean animate = false;
    private final String text;
    private final TextView textView;
    final StylePyhFormView view;

    PyhTextLoadTask(StylePyhFormView styleWebView, String t, TextView textView) {
        this.view = styleWebView;
        this.text = t;
        this.textView = textView;
    }

    protected final Object doInBackground(Object... arg0) {
        return SpanUtils.buildHtmlWithImages(text, this.view.drawablePuller,
                this.view.contentWidth - 5, this.view.styleDrawableObserver);
    }

    protected final void onPostExecute(Object result) {
        // The cast requires buildHtmlWithImages to return a Spanned.
        Spanned spanned = (Spanned) result;
        this.textView.setText(spanned);
        this.textView.setVisibility(View.VISIBLE);
        if (this.animate) {
            SkinManager.getInstance().applyTextSkin(this.textView, false);
        }
    }
}
