/*
 * Renders SearchData rows as single-line TextViews for a suggestion list. A row's type decides its
 * look. Type 0 is blank. Types 1 and 2 get a leading icon and, when a keyword is set, bold black
 * highlighting wherever the keyword occurs. Type 3 is centered text with no icon. None of the
 * setters notify the list, so callers must refresh it themselves after changing items, keyword or
 * height.
 */
package com.nd.android.pandareader.zone.search;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextUtils.TruncateAt;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nd.android.pandareader.ApplicationInit;
import com.nd.android.pandareader.util.AppUtils;
import com.nd.android.pandareader.skin.SkinManager;
import com.nd.android.wscc.R;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class SearchSuggestionAdapter extends BaseAdapter {

    private Activity activity;

    private ArrayList<SearchData> items;

    private String keyword;

    /**
     * Row height in pixels, applied only when a new TextView is created. Recycled rows keep the
     * height they were built with.
     */
    private int itemHeight;

    public SearchSuggestionAdapter(Activity activity) {
        this.activity = activity;
    }

    public final void setItemHeight(int height) {
        itemHeight = height;
    }

    public final String getKeyword() {
        return keyword;
    }

    public final void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public final synchronized void setItems(ArrayList<SearchData> items) {
        this.items = items;
    }

    @Override
    public final int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public final Object getItem(int position) {
        return null;
    }

    @Override
    public final long getItemId(int position) {
        return 0;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        TextView textView = null;
        // Every row view is a TextView, so a convertView is cast directly. Styling shared by all
        // rows is applied once, on creation.
        if (convertView == null) {
            textView = new TextView(activity);
            textView.setGravity(Gravity.CENTER_VERTICAL);
            textView.setTextSize(16f);
            textView.setSingleLine();
            textView.setEllipsize(TruncateAt.END);
            textView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, itemHeight));
        } else {
            textView = (TextView) convertView;
        }

        // items cannot be null here, because getCount returns 0 when it is.
        SearchData data = items.get(position);
        switch (data.type) {
            // Clears icon, text and tag so a recycled row shows nothing left over from its
            // previous binding.
            case 0: {
                // empty padding row
                textView.setCompoundDrawables(null, null, null, null);
                textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                textView.setText("");
                textView.setBackgroundResource(R.drawable.item_bg);
                textView.setTag(null);
                break;
            }

            case 1:
            case 2:
            case 3: {
                if (data.type == 1 || data.type == 2) {
                    int drawableId = R.drawable.search_service_selector;
                    // Type 1 shows the history icon only while no keyword is set. With a keyword,
                    // it uses the same icon as type 2.
                    if (data.type == 1 && TextUtils.isEmpty(keyword)) {
                        drawableId = R.drawable.search_history_selector;
                    }

                    Drawable drawable = ApplicationInit.appContext.getResources().getDrawable(drawableId);
                    textView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                    // 5 dp goes through AppUtils.applyDimension, and adding 0.5 before the int
                    // cast rounds to the nearest pixel; for example, 7.5 becomes 8.
                    int drwPdd = (int) (AppUtils.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5.0f) + 0.5);
                    textView.setCompoundDrawablePadding(drwPdd);
                    textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                    if (!TextUtils.isEmpty(keyword)) {
                        SpannableString spannableString = new SpannableString(data.keyword);
                        // Pattern.quote makes the keyword match literally: "c++" in "c++ primer"
                        // highlights the first three characters. Matching is case-sensitive, and
                        // every occurrence gets both spans.
                        Pattern pattern = Pattern.compile(Pattern.quote(keyword));
                        Matcher matcher = pattern.matcher(spannableString);
                        while (matcher.find()) {
                            spannableString.setSpan(new ForegroundColorSpan(
                                            ApplicationInit.appContext.getResources().getColor(
                                                    R.color.common_black)),
                                    matcher.start(), matcher.end(),
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                            // RelativeSizeSpan(1f) leaves the size unchanged. It is subclassed
                            // only to switch on fake bold for both drawing and measuring the
                            // matched text.
                            spannableString.setSpan(new RelativeSizeSpan(1f) {
                                        @Override
                                        public void updateDrawState(
                                                TextPaint ds) {
                                            super.updateDrawState(ds);
                                            ds.setFakeBoldText(true);
                                        }

                                        @Override
                                        public void updateMeasureState(TextPaint p) {
                                            super.updateMeasureState(p);
                                            p.setFakeBoldText(true);
                                        }
                                    }, matcher.start(), matcher.end(),
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                        textView.setText(spannableString);
                    } else {
                        textView.setText(data.keyword);
                    }

                    textView.setTextColor(ApplicationInit.appContext.getResources().getColorStateList(
                            R.color.uniform_black_red_selector));
                } else if (data.type == 3) {
                    // Clears any icon a recycled row may still carry from a type 1 or 2 binding.
                    textView.setCompoundDrawables(null, null, null, null);
                    textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
                    textView.setText(data.keyword);
                    textView.setTextColor(ApplicationInit.appContext.getResources().getColorStateList(
                            R.color.uniform_light_gray_red));
                }

                textView.setBackgroundResource(R.drawable.search_list_selector);
                // 15 dp of side padding, rounded the same way as the icon gap.
                int padding = (int) (AppUtils.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15.0f) + 0.5);
                textView.setPadding(padding, 0, padding, 0);
                // The tag holds the bound SearchData; blank type-0 rows hold null.
                textView.setTag(data);
                break;
            }

            default:
                break;
        }
        SkinManager.getInstance().applyAttr(textView, 66, false);
        return textView;
    }
}
