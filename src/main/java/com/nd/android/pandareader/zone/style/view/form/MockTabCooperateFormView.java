/*
 * Shows a StyleForm7 caption as one centred line of 16 sp text in a full-width frame 55 dp tall.
 * onBind builds the TextView on each bind and keeps it in captionView. onShow only replaces the
 * text, so a view bound with any other data keeps empty content and ignores onShow.
 */
package com.nd.android.pandareader.zone.style.view.form;

import com.nd.netprotocol.NdDataConst;
import com.nd.netprotocol.FormEntity;
import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.nd.android.wscc.R;
import com.nd.netprotocol.FormEntity.StyleForm;
import com.nd.netprotocol.FormEntity.StyleForm7;
import com.nd.netprotocol.NdDataConst.MockType;

public class MockTabCooperateFormView extends MockTabBaseFormView {

    private TextView captionView;

    /**
     * Passes null attributes so both construction paths share the same parent setup.
     */
    public MockTabCooperateFormView(Context context) {
        this(context, null);
    }

    public MockTabCooperateFormView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final Enum<?> getFormStyle() {
        return NdDataConst.MockType.TAB_COOPERATE;
    }

    @Override
    public final <E> void onBind(E data, Bundle bundle) {
        super.onBind(data, bundle);
        TextView view = null;

        DisplayMetrics dm = getResources().getDisplayMetrics();
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // Converts 55 dp to pixels and adds 0.5 so that the int cast rounds. At density 1.5 that
        // is 82.5 + 0.5 = 83 px.
        lp.height = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 55, dm) + 0.5);

        if (null != data && data instanceof FormEntity.StyleForm) {
            FormEntity.StyleForm form = (FormEntity.StyleForm) data;
            if (null != form && form instanceof FormEntity.StyleForm7) {
                FormEntity.StyleForm7 form7 = (FormEntity.StyleForm7) form;

                view = new TextView(getContext());
                view.setBackgroundResource(R.drawable.form_selector);
                view.setTextColor(getResources().getColorStateList(
                        R.color.uniform_black_red_selector));
                view.setGravity(Gravity.CENTER);
                view.setSingleLine(true);
                view.setTextSize(16);

                view.setText(form7.caption);

                // The caption is kept in captionView so later onShow calls can update its text
                // without rebuilding the view.
                addHolder(view, 2);
                captionView = view;
            }
        }

        // Called even when data was not a StyleForm7, in which case the content view passed is
        // null.
        setContent(view, lp);
    }

    @Override
    public final <E> void onShow(E data, Bundle bundle) {
        // Needs both a StyleForm7 and a caption built by an earlier onBind; otherwise nothing
        // changes.
        if (null != data && data instanceof FormEntity.StyleForm7 && null != captionView) {
            FormEntity.StyleForm7 form7 = (FormEntity.StyleForm7) data;
            captionView.setText(form7.caption);
        }
    }

}
