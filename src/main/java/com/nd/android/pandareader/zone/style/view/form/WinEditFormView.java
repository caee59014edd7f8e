/*
 * Form view for a WIN_EDIT entry. It takes the first item of the entity and, when that item is a
 * StyleForm14, shows a tall scrollable EditText whose hint is the item's content. Typing is
 * reported through a FeedbackTextWatcher. Callers read the field and the item back through
 * getEditText and getStyleForm once a bind has run. onShow does nothing.
 */
package com.nd.android.pandareader.zone.style.view.form;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import com.nd.android.pandareader.common.StatusBarUtil;
import com.nd.android.pandareader.util.AppUtils;
import com.nd.android.pandareader.zone.style.view.FormView;
import com.nd.android.pandareader.zone.style.view.StyleView;
import com.nd.android.wscc.R;
import com.nd.netprotocol.FormEntity;
import com.nd.netprotocol.NdDataConst;

public class WinEditFormView extends FormView
{
    private ScrollView scrollView;
    /**
     * Null until a bind finds a StyleForm14; each successful bind replaces it with a new EditText.
     */
    EditText editText;
    private FormEntity.StyleForm14 styleForm;
    
    public WinEditFormView(Context context)
    {
        this(context, null);
    }
    
    public WinEditFormView(Context context, AttributeSet attrSet)
    {
        super(context, attrSet);
    }
    
    @Override
    public final Enum<?> getFormStyle()
    {
        return NdDataConst.FormStyle.WIN_EDIT;
    }
    
    @Override
    public final View findViewAt(int x, int y)
    {
        return super.findViewAt(x, y);
    }
    
    @Override
    public final <E> void onBind(E data, Bundle savedInstanceSate)
    {
        super.onBind(data, savedInstanceSate);

        // 表单内容
        ScrollView content = null;
        // Content height is the screen height minus the status bar height and a further 44dp. For
        // example, a 1920px screen with a 72px status bar at 3x density gives 1920 - 72 - 132 =
        // 1716px.
        final int screenHeight = getResources().getDisplayMetrics().heightPixels;
        final int titleHeight = StatusBarUtil.getStatusBarHeight(getActivity());
        if (data != null && data instanceof FormEntity)
        {
            FormEntity entity = (FormEntity) data;
            if (entity != null && entity.style == NdDataConst.FormStyle.WIN_EDIT 
                    && entity.dataItemList != null && !entity.dataItemList.isEmpty())
            {
                FormEntity.StyleForm item = entity.dataItemList.get(0);
                // styleForm is only overwritten here. A later bind whose first item is not a
                // StyleForm14 keeps the earlier value, and a new EditText is still built from it.
                if (item != null && item instanceof FormEntity.StyleForm14)
                    styleForm = (FormEntity.StyleForm14) item;
                StyleView styleView = getStyleView();
                // This runs whenever the entity passes the checks above, whether or not an edit
                // field is then created.
                if (styleView != null)
                    styleView.setDriverVisibility(View.GONE);
                if (styleForm != null)
                {
                    scrollView = new ScrollView(getContext());
                    editText = new EditText(getContext());
                    editText.setGravity(Gravity.LEFT | Gravity.TOP);
                    editText.setBackgroundColor(getResources().getColor(R.color.transparent));
                    editText.setTextSize(16);
                    editText.setTextColor(getResources().getColor(R.color.uniform_black));
                    // setPadding takes left, top, right, bottom, so the 15dp value lands on the
                    // sides and the 19dp value on top and bottom.
                    final int PADDING_VERTICAL = AppUtils.dpToPixels(15.0f);
                    final int PADDING_HORIZONTAL = AppUtils.dpToPixels(19.0f);
                    editText.setPadding(PADDING_VERTICAL, PADDING_HORIZONTAL, PADDING_VERTICAL, PADDING_HORIZONTAL);
                    editText.setLineSpacing(AppUtils.dpToPixels(5.0f), 1.0f);
                    editText.setHint(styleForm.content);
                    editText.setFocusable(true);
                    editText.addTextChangedListener(new FeedbackTextWatcher(this));
                    editText.requestFocus();
                    
                    scrollView.addView(editText);
                    content = scrollView;
                }
            }
        }
        // Runs on every bind. Without a StyleForm14 it passes null content, still with the
        // computed height.
        setContent(content, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, screenHeight - titleHeight - AppUtils.dpToPixels(44f)));
    }
    
    @Override
    public final <E> void onShow(E data, Bundle savedInstanceState)
    {
    }
    
    /**
     * Returns null before any bind has produced the edit field.
     */
    public final EditText getEditText()
    {
        return editText;
    }
    
    public final FormEntity.StyleForm14 getStyleForm()
    {
        return styleForm;
    }
}
