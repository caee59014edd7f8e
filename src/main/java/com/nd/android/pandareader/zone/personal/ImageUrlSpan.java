/*
 * Clickable text span holding a URL: a click goes to the registered listener if one is set,
 * otherwise it opens the URL by a fallback chosen from the running package name. It draws in the
 * paint's link color with the underline turned off.
 */
package com.nd.android.pandareader.zone.personal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.nd.android.pandareader.ApplicationInit;

public class ImageUrlSpan extends ClickableSpan {
    private Context context;
    
    private String url;
    
    private int start;
    
    private int end;
    
    private OnImgUrlClickListener mImgUrlClickListener;
    
    public ImageUrlSpan(Context context, String url) {
        this.context = context;
        this.url = url;
    }
    
    @Override
    public void onClick(View view) {
        
        // A set listener takes over the click entirely, so no default navigation runs.
        if (mImgUrlClickListener != null) {
            mImgUrlClickListener.onClick(url, view);
        } else {
            // Only in this package does the click start the browser activity by class name, using
            // the clicked view's own context and passing the URL as an extra.
            if (ApplicationInit.appContext.getPackageName().equals("com.nd.android.pandareader.style")) {
                if (view != null) {
                    Intent intent = new Intent();
                    intent.setClassName(ApplicationInit.appContext.getPackageName(),
                        "com.nd.android.pandareader.zone.ShowInfoBrowserActivity");
                    intent.putExtra("code_visit_url", url);
                    view.getContext().startActivity(intent);
                }
            } else {
                // Any other package hands the URL to MetaDetail, which needs an Activity, so a
                // null or non-Activity context makes the click do nothing.
                if (context != null && context instanceof Activity) {
                    MetaDetail.metaAction((Activity)context, url, false);
                }
            }
        }
    }
    
    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(ds.linkColor);
        ds.setUnderlineText(false);
    }
    
    public void setOnImgUrlClickListener(OnImgUrlClickListener listener) {
        mImgUrlClickListener = listener;
    }
    
    public void setPosition(int start, int end) {
        this.start = start;
        this.end = end;
    }
}
