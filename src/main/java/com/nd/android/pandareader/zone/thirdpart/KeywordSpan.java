package com.nd.android.pandareader.zone.thirdpart;

import android.text.TextPaint;
import android.text.style.RelativeSizeSpan;

/**
 * Shows the typed text inside a result row in fake bold, at its normal size.
 */
final class KeywordSpan extends RelativeSizeSpan
{
    final SearchResultAdapter adapter;

    KeywordSpan(SearchResultAdapter adapter)
    {
        super(1f);
        this.adapter = adapter;
    }

    @Override
    public final void updateDrawState(TextPaint ds)
    {
        super.updateDrawState(ds);
        ds.setFakeBoldText(true);
    }

    @Override
    public final void updateMeasureState(TextPaint p)
    {
        super.updateMeasureState(p);
        p.setFakeBoldText(true);
    }
}
