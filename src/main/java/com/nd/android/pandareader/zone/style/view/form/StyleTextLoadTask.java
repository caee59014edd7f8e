/*
 * Renders a string with strikethrough styling and inline images on a background thread through
 * StyleHelper, using the mix view's drawable puller and observer. On the main thread it then sets
 * the text on the view, registers the view with holder type 2, and shows it.
 */
package com.nd.android.pandareader.zone.style.view.form;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;

import com.nd.android.pandareader.common.view.StriketTextView;
import com.nd.android.pandareader.zone.style.StyleHelper;

final class StyleTextLoadTask extends AsyncTask<Object, Object, Object> {
    private final String text;
    private final StriketTextView view;

    final StyleWinMixFormView mixView;

    StyleTextLoadTask(StyleWinMixFormView mixView, String text,
            StriketTextView view) {
        this.mixView = mixView;
        this.text = text;
        this.view = view;
    }

    @Override
    protected final Object doInBackground(Object... arg0) {
        Context context = mixView.getContext();
        return StyleHelper.buildStrikethroughText(text, mixView.drawablePuller,
                mixView.styleDrawableObserver);
    }

    @Override
    protected final void onPostExecute(Object result) {
        // The result is the CharSequence returned by doInBackground, hence the cast.
        CharSequence styled = (CharSequence) result;
        view.setText(styled);
        mixView.addHolder(view, 2);
        view.setVisibility(View.VISIBLE);
    }
}
