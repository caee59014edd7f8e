/*
 * Renders WIN_MESSAGE entries as message cards. Each StyleForm5 item becomes a vertical layout
 * holding an optional title and subtitle, then either a web view for innerHtml or an expandable
 * text view for introduce. onBind builds one card, or a vertical stack when the entity has several
 * items, and hands it to setContent. Every web view created is tracked so onReset can detach and
 * destroy them all. Whether the text body may collapse is read from the style view's
 * "item_show_extend" value.
 */
package com.nd.android.pandareader.zone.style.view.form;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import com.nd.android.pandareader.common.view.SmartTextView;
import com.nd.android.pandareader.common.view.SuperWebView;
import com.nd.android.pandareader.util.AppUtils;
import com.nd.android.pandareader.zone.style.view.FormView;
import com.nd.android.pandareader.zone.style.view.StyleView;
import com.nd.android.wscc.R;
import com.nd.netprotocol.FormEntity;
import com.nd.netprotocol.NdDataConst;

public class StyleWinMessageFormView extends FormView
{
    private SuperWebView webView;
    private final List<SuperWebView> webViews = new ArrayList<SuperWebView>();
    /**
     * One client shared by every web view this form creates, built in each constructor before any
     * bind.
     */
    private WebViewClient webViewClient;

    public StyleWinMessageFormView(Context context)
    {
        super(context);
        this.webViewClient = new MessageWebViewClient(this);
    }
    
    public StyleWinMessageFormView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.webViewClient = new MessageWebViewClient(this);
    }
    
    @Override
    public final Enum<?> getFormStyle()
    {
        return NdDataConst.FormStyle.WIN_MESSAGE;
    }
    
    @Override
    public final <E> void onBind(E data, Bundle savedInstanceSate)
    {
        super.onBind(data, savedInstanceSate);
        
        // Stays null when the data matches no case below, and setContent then receives null.
        View content = null;
        if (data != null)
        {
            if (data instanceof FormEntity)
            {
                FormEntity entity = (FormEntity)data;
                if (entity != null && entity.style == NdDataConst.FormStyle.WIN_MESSAGE 
                        && entity.dataItemList != null && !entity.dataItemList.isEmpty())
                {
                    // Two or more items are stacked in a vertical LinearLayout. A single item's
                    // card is used directly, with no wrapper.
                    if (entity.dataItemList.size() > 1)
                    {
                        LinearLayout layout = new LinearLayout(getContext());
                        layout.setOrientation(LinearLayout.VERTICAL);
                        for (FormEntity.StyleForm item : entity.dataItemList)
                        {
                            if (item != null)
                            {
                                // The cast requires every non-null item in a WIN_MESSAGE list to
                                // be a StyleForm5; any other subtype throws ClassCastException.
                                FormEntity.StyleForm5 itemData = (FormEntity.StyleForm5) item;
                                View itemView = createItemView(itemData);
                                // Items whose card is null (neither innerHtml nor introduce set)
                                // are skipped. A list made only of such items still yields an
                                // empty layout rather than null.
                                if (itemView != null)
                                    layout.addView(itemView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                            }
                        }
                        content = layout;
                    }
                    else
                    {
                        FormEntity.StyleForm item = entity.dataItemList.get(0);
                        // A null item casts to null without error and is then skipped by the check
                        // below.
                        FormEntity.StyleForm5 itemData = (FormEntity.StyleForm5) item;
                        if (item != null)
                        {
                            content = createItemView(itemData);
                        }
                    }
                }
            }
            else if (data instanceof FormEntity.StyleForm)
            {
                FormEntity.StyleForm item = (FormEntity.StyleForm) data;
                if (item != null && item instanceof FormEntity.StyleForm5)
                {
                    FormEntity.StyleForm5 itemData = (FormEntity.StyleForm5) item;
                    content = createItemView(itemData);
                }
            }
        }
        // Runs on every path, so a bind with unusable data passes null content with the same
        // match-parent, wrap-content params.
        setContent(content, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }
    
    /**
     * hasNext picks which listener is reset. The view-level more listener is reset when more data
     * exists, and the layout-level one otherwise. Each is given a null state and refreshing
     * switched off.
     */
    @Override
    public final <E> void onShow(E data, Bundle savedInstanceState)
    {
        // 不管是什么情况，这里都是尝试复位
        if (hasNext)
        {
            // A null listener on the chosen side means nothing is reset; the other listener is not
            // tried instead.
            if (styleViewMoreListener != null)
            {
                styleViewMoreListener.onStateChanged(null);
                styleViewMoreListener.onRefreshing(false);
            }
        }
        else
        {
            if (styleLayoutMoreListener != null)
            {
                styleLayoutMoreListener.onStateChanged(null);
                styleLayoutMoreListener.onRefreshing(false);
            }
        }
    }
    
    /**
     * Tears down the web views. Each is detached from its parent before destroy() so no parent keeps
     * drawing or measuring a destroyed view. The list is then cleared and the field nulled so a
     * repeated reset does nothing.
     */
    @Override
    public final void onReset()
    {
        super.onReset();
        
        for (SuperWebView view : webViews)
        {
            ViewParent parent = view.getParent();
            if (parent != null && parent instanceof ViewGroup)
            {
                ViewGroup viewGroup = (ViewGroup) parent;
                viewGroup.removeView(view);
            }
            
            view.removeAllViews();
            view.destroy();
        }
        webViews.clear();
        webView = null;
    }

    /**
     * Builds one message card from a StyleForm5. It returns null when itemData is null or has
     * neither innerHtml nor introduce. Title and subtitle views are built before the body check,
     * so in that case they are discarded along with the card.
     */
    private View createItemView(FormEntity.StyleForm5 itemData)
    {
        LinearLayout layout = null;
        if (itemData != null)
        {
            AppUtils.dpToPixels(15);
            // A 10dp gap used above whichever line is first in the card.
            final int textPaddingTop = AppUtils.dpToPixels(10);

            LinearLayout itemLayout = new LinearLayout(getContext());
            itemLayout.setOrientation(LinearLayout.VERTICAL);
            // 标题
            if (!TextUtils.isEmpty(itemData.title))
            {
                TextView titleView = new TextView(getContext());
                titleView.setTextColor(getResources().getColor(R.color.uniform_black));
                titleView.setTextSize(22);
                titleView.setText(itemData.title);
                
                LinearLayout.LayoutParams titleLayoutParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                titleLayoutParams.topMargin = textPaddingTop;
                itemLayout.addView(titleView, titleLayoutParams);
            }
            // 子标题
            if (!TextUtils.isEmpty(itemData.subTitle))
            {
                TextView subTitleView = new TextView(getContext());
                subTitleView.setTextColor(getResources().getColor(R.color.uniform_light_gray));
                subTitleView.setTextSize(14);
                subTitleView.setText(itemData.subTitle);
                subTitleView.setEllipsize(TextUtils.TruncateAt.END);
                subTitleView.setSingleLine();
                
                LinearLayout.LayoutParams subTitleLayoutParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                
                // The subtitle sits 10dp from the top when it is the first line, or 2dp below a
                // title.
                int topPadding = AppUtils.dpToPixels(TextUtils.isEmpty(itemData.title) ? 10 : 2);
                subTitleLayoutParams.topMargin = topPadding;
                itemLayout.addView(subTitleView, subTitleLayoutParams);
            }
            // 正文
            int topPadding = TextUtils.isEmpty(itemData.title) && TextUtils.isEmpty(itemData.subTitle) ? textPaddingTop : AppUtils
                    .dpToPixels(4);
            
            // innerHtml wins: when both fields are set, the card shows a web view and introduce is
            // ignored. The topPadding computed just above (10dp with no title and no subtitle, 4dp
            // otherwise) is used only by the introduce branch.
            if (!TextUtils.isEmpty(itemData.innerHtml))
            {
                // WebView类型
                int smallPadding = AppUtils.dpToPixels(2);
                int leftPadding = AppUtils.dpToPixels(6);
                itemLayout.setPadding(leftPadding, smallPadding, smallPadding, smallPadding);
                // setMinimumHeight takes pixels, so 13 is raw pixels here, not dp.
                itemLayout.setMinimumHeight(13);
                
                // The latest web view is kept in the field; every web view is kept in the list so
                // onReset destroys them all.
                webView = new SuperWebView(getContext());
                webViews.add(webView);
                webView.getSettings().setJavaScriptEnabled(true);
                webView.setBackgroundColor(getResources().getColor(R.color.common_background)); 
                // Every web view gets the same client instance created in the constructor.
                webView.setWebViewClient(webViewClient);
                
                String text = itemData.innerHtml;
                if (!TextUtils.isEmpty(text))
                {
                    // HTML that sets no line-height of its own is wrapped in a span that fixes it
                    // at 27px. Any mention of "line-height" leaves the text untouched. For
                    // example, "<p>hi</p>" becomes the span opening tag, then "<p>hi</p>", then
                    // "</span>".
                    if (!text.contains("line-height"))
                    {
                        final int lineHeigthDp = 27;
                        String style = String.format("<span style='line-height:%dpx; vertical-align:middle;' display:inline-block>", lineHeigthDp);
                        text = style + text + "</span>";
                    }
                }

                // The string is loaded directly as UTF-8 HTML, with empty base and history URLs.
                webView.loadDataWithBaseURL("", text, "text/html", "utf-8", "");
                
                LinearLayout.LayoutParams webViewLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                addHolder(webView, 128);
                itemLayout.addView(webView, webViewLayoutParams);
                
                layout = itemLayout;
            }
            else if (!TextUtils.isEmpty(itemData.introduce))
            {
                // 文本类型
                final int leftPadding = AppUtils.dpToPixels(15);
                final int rightMargin = leftPadding;
                // 3dp converted to pixels as extra line spacing, applied together with a 1.2
                // multiplier below.
                final float lineSpacingExtra = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics());
                
                // Defaults to true, so without a style view or a stored value the text is
                // collapsible.
                boolean showExtend = true;
                StyleView styleView = getStyleView();
                if (styleView != null)
                    showExtend = styleView.getBooleanValue("item_show_extend", true);
                
                // Padding is 15dp on the left, right and bottom, and 0 on top; the text's own top
                // margin comes from topPadding.
                itemLayout.setPadding(leftPadding, 0, rightMargin, rightMargin);
                LinearLayout.LayoutParams subTitleLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                subTitleLayoutParams.topMargin = topPadding;
                
                LinearLayout.LayoutParams extendLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                extendLayoutParams.gravity = Gravity.RIGHT;
                
                SmartTextView smartTextView = new SmartTextView(getContext());
                smartTextView.setTextColor(getResources().getColor(R.color.uniform_black));
                smartTextView.setTextSize(16);
                smartTextView.setLineSpacing(lineSpacingExtra, 1.2f);
                itemLayout.addView(smartTextView, subTitleLayoutParams);
                
                TextView extendView = new TextView(getContext());
                extendView.setGravity(Gravity.CENTER_VERTICAL);
                extendView.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.icon_extend), null, null, null);
                extendView.setTextColor(getResources().getColor(R.color.uniform_light_gray));
                extendView.setTextSize(15);
                extendView.setText(R.string.extend);
                addHolder(extendView, 2);
                // The expand button starts GONE and only becomes visible through the ellipse
                // listener set below. Clicking it hands the text view to
                // MessageExpandClickListener.
                extendView.setOnClickListener(new MessageExpandClickListener(this, smartTextView));
                extendView.setVisibility(View.GONE);
                itemLayout.addView(extendView, extendLayoutParams);
                
                // The ellipse listener is given the expand button and the showExtend flag, so the
                // button can react when SmartTextView reports ellipsizing.
                smartTextView.setOnEllipseListener(new VisibilityCallback(this, extendView, showExtend));
                
                // maxRows of 0 or less means no limit. For example, maxRows 5 with showExtend true
                // caps the text at 5 lines, while showExtend false always shows every line.
                int maxLines = itemData.maxRows > 0 ? itemData.maxRows : Integer.MAX_VALUE;
                if (!showExtend)
                    maxLines = Integer.MAX_VALUE;
                smartTextView.setMaxLines(maxLines);

                smartTextView.setOriginalText(itemData.introduce);
                smartTextView.invalidate();
                layout = itemLayout;
            }
        }

        // Null when itemData is null or neither body field is set; callers skip or pass on that
        // null.
        return layout;
    }

    /**
     * After the message is expanded, stores false under "item_show_extend" on the
     * style view. It does nothing without a style view.
     */
    static void expandMessage(StyleWinMessageFormView view)
    {
        StyleView styleView = view.getStyleView();
        if (styleView != null)
            styleView.clearBooleanValue("item_show_extend");
    }
}
