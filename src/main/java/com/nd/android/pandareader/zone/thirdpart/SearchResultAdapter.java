/*
 * List adapter that shows the panel's keywords one per row, with each match of the current search
 * input coloured and marked with a KeywordSpan. Row count and row text are read from
 * panel.keywords on every call rather than copied. Rows are single-line grey TextViews that are
 * reused through convertView.
 */
package com.nd.android.pandareader.zone.thirdpart;

import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nd.android.pandareader.ApplicationInit;
import com.nd.android.wscc.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class SearchResultAdapter extends BaseAdapter
{
    final SearchPanel panel;

    SearchResultAdapter(SearchPanel searchPanel)
    {
        this.panel = searchPanel;
    }

    @Override
    public final Object getItem(int position)
    {
        return getItemText(position);
    }

    @Override
    public final int getCount()
    {
        // A null keyword list counts as zero rows.
        int count = 0;
        if (this.panel.keywords != null)
            count = this.panel.keywords.size();
        return count;
    }

    private String getItemText(int position)
    {
        String text = null;
        // Positions at or past the end of the list give null instead of throwing.
        if ((this.panel.keywords != null) && (this.panel.keywords.size() > position))
            text = this.panel.keywords.get(position);
        return text;
    }

    @Override
    public final long getItemId(int position)
    {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0L;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent)
    {
        TextView textView;
        if (convertView == null)
        {
            // New rows are built on the application context and styled once; reused rows keep that
            // styling and only get new text.
            textView = new TextView(ApplicationInit.appContext);
            textView.setGravity(Gravity.CENTER_VERTICAL);
            // Left padding is smallPadding shifted left by one, that is doubled; for example,
            // smallPadding 6 gives padding 12, 6, 6, 6.
            textView.setPadding(SearchPanel.smallPadding << 1, SearchPanel.smallPadding, SearchPanel.smallPadding, SearchPanel.smallPadding);
            textView.setTextColor(ApplicationInit.appContext.getResources().getColor(R.color.common_gray));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20.0F);
            textView.setSingleLine();
            textView.setEllipsize(TextUtils.TruncateAt.END);
        }
        else
        {
            textView = (TextView)convertView;
        }
        // getItemText returns null past the end, so the position must be inside the list by this
        // point.
        String text = getItemText(position);
        SpannableString spannable = new SpannableString(text);
        // highlight every occurrence of the typed text, taken literally
        Matcher matcher = Pattern.compile(Pattern.quote(this.panel.searchInput.getText().toString())).matcher(spannable);
        // Each match gets a black colour span and a KeywordSpan over the same start and end.
        while (matcher.find())
        {
            spannable.setSpan(new ForegroundColorSpan(SearchPanel.blackColor), matcher.start(), matcher.end(), 33);
            spannable.setSpan(new KeywordSpan(this), matcher.start(), matcher.end(), 33);
        }
        textView.setText(spannable);
        return textView;
    }
}
