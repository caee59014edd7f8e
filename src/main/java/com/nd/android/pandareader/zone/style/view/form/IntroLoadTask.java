/*
 * Builds a chapter introduction off the main thread. The background step turns the form's HTML
 * intro into styled text with images, using the mix view's drawable puller and observer. The post
 * step shows the text, registers the view as a holder and lays out the bottom counts.
 */
package com.nd.android.pandareader.zone.style.view.form;

import android.os.AsyncTask;
import android.text.Spanned;
import android.view.View;
import android.widget.TextView;

import com.nd.android.pandareader.common.view.SpanUtils;
import com.nd.netprotocol.FormEntity;

final class IntroLoadTask extends AsyncTask<Object, Object, Object> {
    private final FormEntity.StyleForm4 form;
    private final View bottomView;
    private final TextView view;

    final StyleWinMixFormView mixView;

    IntroLoadTask(StyleWinMixFormView mixView, FormEntity.StyleForm4 form, TextView view,
            View bottomView) {
        this.mixView = mixView;
        this.form = form;
        this.view = view;
        this.bottomView = bottomView;
    }

    @Override
    protected final Object doInBackground(Object... arg0) {
        CharSequence text = SpanUtils.buildHtmlWithImages(form.introduce,
                mixView.drawablePuller, 0, mixView.styleDrawableObserver);
        return text;
    }

    @Override
    protected final void onPostExecute(Object result) {
        // onPostExecute runs on the main thread, where Android requires view changes to be made.
        Spanned spanned = (Spanned) result;
        view.setText(spanned);
        mixView.addHolder(view, 2);
        view.setVisibility(View.VISIBLE);

        StyleWinMixFormView.layoutBottomCounts(bottomView, form);
    }
}
