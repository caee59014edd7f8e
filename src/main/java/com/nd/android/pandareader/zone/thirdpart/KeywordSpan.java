package com.nd.android.pandareader.zone.thirdpart;

import android.text.TextPaint;
import android.text.style.RelativeSizeSpan;

/**
 * Bold span at unchanged size; fake bold is applied in both measure and draw so width and
 * rendering agree.
 */
class KeywordSpan
extends RelativeSizeSpan {
    final SearchResultAdapter adapter;

    KeywordSpan(SearchResultAdapter searchResultAdapter) {
        super(1.0f);
        adapter = searchResultAdapter;
    }

    @Override
    public void updateDrawState(TextPaint tp) {
        super.updateDrawState(tp);
        tp.setFakeBoldText(true);
    }

    @Override
    public void updateMeasureState(TextPaint tp) {
        super.updateMeasureState(tp);
        tp.setFakeBoldText(true);
    }
}
