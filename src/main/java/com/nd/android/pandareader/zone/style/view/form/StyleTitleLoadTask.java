/*
 * Converts a title string into HTML-styled text with images on a background thread, using the mix
 * view's drawable puller and observer. On the main thread it then sets the text on the TextView,
 * adds the view as a holder, and makes it visible.
 */
package com.nd.android.pandareader.zone.style.view.form;

import android.os.AsyncTask;
import android.view.View;
import android.widget.TextView;

import com.nd.android.pandareader.zone.style.StyleHelper;

final class StyleTitleLoadTask extends AsyncTask<Object, Object, Object> {
    private final String text;
    private final TextView view;

    final StyleWinMixFormView mixView;

    StyleTitleLoadTask(StyleWinMixFormView mixView, String text, TextView view) {
        this.mixView = mixView;
        this.text = text;
        this.view = view;
    }

    @Override
    protected final Object doInBackground(Object... params) {
        return StyleHelper.toHtmlText(text, mixView.drawablePuller,
                mixView.styleDrawableObserver);
    }

    @Override
    protected final void onPostExecute(Object result) {
        CharSequence styled = (CharSequence) result;
        view.setText(styled);
        mixView.addHolder(view, 2);
        view.setVisibility(View.VISIBLE);
    }
}
