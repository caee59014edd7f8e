/*
 * Builds the content for a PYH_CONTENT form and binds data from either a whole FormEntity (first
 * StyleForm17 in its list) or one StyleForm17 passed alone. createPyhView first writes the up-vote
 * flag and title into the shared StyleLayout for the comment component, then inflates
 * style_pyh_detail. It fills title and subtitle through PyhTextLoadTask, the extended title
 * through SpanUtils links, and the body through a WebView loaded with generated HTML and CSS that
 * depends on screen size. findViewAt descends from containerLayout to the deepest touched view.
 * onReset detaches and destroys that WebView before the superclass reset runs.
 */
package com.nd.android.pandareader.zone.style.view.form;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.android.pandareader.common.ScreenSize;
import com.nd.android.pandareader.common.view.SpanUtils;
import com.nd.android.pandareader.util.AppUtils;
import com.nd.android.pandareader.zone.style.view.FormView;
import com.nd.android.pandareader.zone.style.view.StyleLayout;
import com.nd.android.wscc.R;
import com.nd.netprotocol.FormEntity;
import com.nd.netprotocol.NdDataConst;

/**
 * 评论汇
 */
public class StylePyhFormView extends FormView {
    
    /**
     * Set by createPyhView only when the item has non-empty content; onReset destroys it and sets
     * it back to null.
     */
    private WebView contentWebView;
    /** 控件布局 */
    private LinearLayout containerLayout;
    /**
     * Updated on every createPyhView call to the R.id.over view of the newly inflated layout.
     */
    View overView;
    
    public StylePyhFormView(Context context) {
        super(context);
    }

    public StylePyhFormView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    @Override
    public final Enum<?> getFormStyle() {
        return NdDataConst.FormStyle.PYH_CONTENT;
    }
    
    /**
     * 内容文字区域
     */
    int contentWidth;

    /**
     * Accepts either a whole FormEntity or a single StyleForm; a single StyleForm produces content
     * only when it is a StyleForm17. Any other data, or null, ends in setContent(null, ...).
     */
    @Override
    public final <E> void onBind(E data, Bundle params) {
        // Stays null unless a content container is built, so setContent at the end gets null for
        // null data or any other type.
        LinearLayout contentLayout = null;
        super.onBind(data, params);
        // Recomputed on every bind as the current screen width minus the pixel value
        // AppUtils.dpToPixels gives for 30.
        contentWidth = ScreenSize.getCurrent().width - AppUtils.dpToPixels(30.0F);
        if (data != null) {
            if (data instanceof FormEntity) {
                FormEntity studyFormEntity = (FormEntity) data;
                // A new vertical container is made on every FormEntity bind, so views from an
                // earlier bind are never carried into it.
                containerLayout = null;
                if (containerLayout == null) {
                    containerLayout = new LinearLayout(getContext());
                    containerLayout.setOrientation(LinearLayout.VERTICAL);
                }
                // Only a PYH_CONTENT entity with a non-empty list can add a child; otherwise the
                // container stays empty.
                if (studyFormEntity != null && studyFormEntity.style == NdDataConst.FormStyle.PYH_CONTENT && studyFormEntity.dataItemList != null
                        && !studyFormEntity.dataItemList.isEmpty()) {
                    int listSize = studyFormEntity.dataItemList.size();
                    // Stops at the first StyleForm17, so at most one child is added and any later
                    // items are ignored.
                    for (int i = 0; i < listSize; i++) {
                        
                        FormEntity.StyleForm sf = studyFormEntity.dataItemList.get(i);
                        if (sf != null && sf instanceof FormEntity.StyleForm17) {
                            addContainerChild(containerLayout,createPyhView((FormEntity.StyleForm17)sf));
                            break;
                        }
                    }
                }
                // Assigned even when no child was added, in which case an empty LinearLayout
                // becomes the content.
                contentLayout = containerLayout;
            } else if (data instanceof FormEntity.StyleForm) {
                FormEntity.StyleForm sf = (FormEntity.StyleForm) data;
                // Both values are read and discarded; params must be non-null on this path or the
                // call throws.
                params.getInt("data_index");
                params.getInt("data_size");
                // Any StyleForm that is not a StyleForm17 leaves contentLayout null.
                if(sf instanceof FormEntity.StyleForm17){
                    // The view built here is placed in a new container that becomes the content.
                    containerLayout = new LinearLayout(getContext());
                    containerLayout.setOrientation(LinearLayout.VERTICAL);
                    addContainerChild(containerLayout, createPyhView((FormEntity.StyleForm17)sf));
                    contentLayout = containerLayout;
                }
                
            }
        }
        // Content fills the width and wraps its height; it is null in every unmatched case.
        setContent(contentLayout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
    }

    @Override
    public final <E> void onShow(E data, Bundle params) {
        
    }
    
    @Override
    public final View findViewAt(int x, int y) {
        // Each level subtracts the child's left and top from x and y, turning the point into that
        // child's coordinates before searching deeper; the walk ends at the first view that is not
        // a ViewGroup, or at null.
        View touchedView = findTouchedChild(containerLayout, x, y);
        while (touchedView != null && touchedView instanceof ViewGroup) {
            x -= touchedView.getLeft();
            y -= touchedView.getTop();
            touchedView = findTouchedChild(touchedView, x, y);
        }
        return touchedView;
    }
    
    /**
     * A null container or child is silently skipped; every child gets full width and wrapped
     * height.
     */
    private void addContainerChild(LinearLayout container, View child) {
        if (container != null && child != null) {
            container.addView(child, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    /**
     * Returns null for a null form; otherwise returns the inflated detail view, even when its
     * optional parts stay empty.
     */
    private View createPyhView(FormEntity.StyleForm17 sf){
        View contentView = null;
        
        if (sf != null) {
        	
            //把属性状态传到评论组件
            boolean hasUpVote = sf.hasUpVote;
            // Skipped when there is no StyleLayout, so the comment component then gets no up-vote
            // flag.
            StyleLayout styleLayout = getStyleLayout();
            if (styleLayout != null) {
                styleLayout.putBooleanValue("data_pyh_comment_has_up_vote", hasUpVote);
            }
            
      
            //把标题传到评论组件
            String title = sf.title;
            StyleLayout layout = getStyleLayout();
            if (layout != null) {
                layout.putSerializableValue("data_pyh_title", title);
            }

  
            //inflate view
            contentView = View.inflate(getContext(), R.layout.style_pyh_detail, null);
            
            overView = contentView.findViewById(R.id.over);
            
            //标题
            setTextAsync(contentView, R.id.title, sf.title);
            //副标题
            setTextAsync(contentView, R.id.subTitle, sf.subTitle);
            //副标题下的文字
            String extendTitle = sf.extendTitle;
            // The extended-title view is shown only for non-empty text; otherwise it keeps the
            // visibility set in the layout.
            if(contentView != null && !TextUtils.isEmpty(extendTitle)){
            	TextView extendTitleTxt = (TextView) contentView.findViewById(R.id.extendTitle);
            	if(extendTitleTxt != null){
            		SpanUtils.setLinkedText(getContext(),extendTitleTxt, extendTitle, null);
                    extendTitleTxt.setVisibility(View.VISIBLE);
            	}
            }
            //内容
            String content = sf.content;
            // With empty content the WebView is not touched, and the contentWebView field keeps
            // its previous value.
            if (contentView != null && !TextUtils.isEmpty(content)) {
                contentWebView= ((WebView)contentView.findViewById(R.id.content));
                if(contentWebView != null ){
                    // The page is a head holding inline CSS and a body that wraps the content
                    // string as given, with no escaping.
                    StringBuffer buffer = new StringBuffer();
                    buffer.append("<head>");
                    buffer.append("<style type='text/css'>");
                    buffer.append("body {margin-left: 0px; margin-top: 0px; margin-right: 0px; margin-bottom: 10px; word-break:break-all; }");
                    //针对不同分辨率使用不同字体
                    ScreenSize screenSize=ScreenSize. getCurrent();
                    // Both sides must meet the limit: 720x1280 and 1080x1920 get the 21px font and
                    // line-height 1.5, while 800x1200 or 480x800 get 18.7px and 1.45.
                    if(screenSize.width >= 720 && screenSize.height >= 1280) {
                        buffer.append("body {text-indent:2em; font-size:21px; line-height: 1.5; margin-left: 0px; margin-top: 0px; margin-right: 0px; margin-bottom: 10px; word-break:break-all; }");
                        buffer.append("p {text-indent:2em; font-size:21px; line-height: 1.5; 0px; padding:7.52 0 7.52 0; margin:0 0 0 0 }");
                        buffer.append("img {max-width:100%; margin-top: 7px; margin-bottom: 7.5px; margin-left:auto; margin-right:auto; display:block; }");

                    }else{
                        buffer.append("body {text-indent:2em; font-size:18.7px; line-height: 1.45; margin-left: 0px; margin-top: 0px; margin-right: 0px; margin-bottom: 10px; word-break:break-all; }");
                        buffer.append("p {text-indent:2em; font-size:18.7px; line-height: 1.45; padding:7.6 0 7.6 0; margin:0 0 0 0 }");
                        buffer.append("img {max-width:100%; margin-top: 3px; margin-bottom: 6px; margin-left:auto; margin-right:auto; display:block; }");
                    }
                    buffer.append("</style>");
                    buffer.append("</head>");
                    buffer.append("<body>");

                    buffer.append(content);
                    buffer.append("</body>");
                    content = buffer.toString();
                    contentWebView.setVisibility(WebView.VISIBLE);
                    // With a null base URL, the string is read as UTF-8 HTML.
                    contentWebView.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
                    contentWebView.setBackgroundColor(getResources().getColor(R.color.common_background));
                    contentWebView.setHorizontalScrollBarEnabled(false);
                    contentWebView.setVerticalScrollBarEnabled(false);
                    WebSettings webSettings = contentWebView.getSettings();
                    webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
                    webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
                    // Images that would come from the network are not loaded while this is true.
                    webSettings.setBlockNetworkImage(true);
                    contentWebView.setWebViewClient(new PyhWebViewClient(this));
                }

            }
        }
        return contentView;
    }
    
    /**
     * 异步设置评论汇详情内容文字
     * @param contentView 内容所在父布局
     * @param viewId 内容所在视图ID
     * @param content 内容简介
     */
    private void setTextAsync(View contentView, int viewId, String content) {
        // Empty text, a zero id or a missing TextView leaves the layout's default text; otherwise
        // PyhTextLoadTask fills the TextView.
        if (contentView != null && viewId != 0 && !TextUtils.isEmpty(content)) {
            TextView textView = (TextView) contentView.findViewById(viewId);
            if (textView != null) {
                new PyhTextLoadTask(this, content, textView).execute();
            }
        }
    }

    @Override
    public final void onReset() {
        // The WebView is destroyed and nulled only while it still has a ViewGroup parent; a
        // detached one is left as it is.
        if(contentWebView != null){
            ViewParent parent = contentWebView.getParent();
            if(parent != null && parent instanceof ViewGroup){
                ((ViewGroup)parent).removeView(contentWebView);
                contentWebView.removeAllViews();
                contentWebView.destroy();
                contentWebView = null;
            }
        }
        // Runs after the WebView cleanup, whichever branch was taken.
        super.onReset();
    }
    
}
