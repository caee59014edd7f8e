/*
 * Handles the browser back button by walking back through whichever web view is showing. The
 * search view either steps back or is reset to a blank page. The main view steps back by a
 * distance worked out from its URL, and the activity exits when no useful history remains. Both
 * branches first read the previous history entry to choose between a normal back step and a
 * special action.
 */
package com.nd.android.pandareader;

import android.view.View;
import android.webkit.WebBackForwardList;
import android.webkit.WebHistoryItem;

import com.nd.android.wscc.R;

/**
 * 浏览页的返回按钮的点击监听器.
 */
final class BackButtonClickListener implements View.OnClickListener {
    
    final BaseBrowserActivity activity;

    BackButtonClickListener(BaseBrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        switch (v.getId()) {
        case R.id.back:
            // Runs before any navigation, so the bookmark panel is hidden even when the click ends
            // in an exit.
            activity.hideBookmark();
            
            if (activity.isSearchWebShowing()) {
                if (activity.searchWebView.canGoBack()) {
                    WebBackForwardList bfList =
                        activity.searchWebView.copyBackForwardList();
                    if (bfList != null) {
                        // This is the entry one step before the current one; a current index of 3
                        // gives 2. An index outside 0 to size-1 ends the click with no navigation.
                        int idx = bfList.getCurrentIndex() - 1;
                        
                        if ((idx < 0) || (idx >= bfList.getSize())) {
                            break;
                        }

                        WebHistoryItem hItem = bfList.getItemAtIndex(idx);
                        
                        // A blank previous entry would only show an empty page, so the search view
                        // is instead cleared, its history wiped and the overlay hidden.
                        if ((hItem != null) && 
                             "about:blank".equals(hItem.getUrl())) {
                            activity.searchWebView.stopLoading();
                            activity.searchWebView.loadUrl("about:blank");
                            activity.searchWebView.clearView();
                            activity.searchWebView.clearHistory();
                            activity.showOverlay(false);
                        } else {
                            activity.searchWebView.goBack();
                        }
                    }
                } else {
                    // With no search history to go back to, the same reset closes the search view.
                    activity.searchWebView.stopLoading();
                    activity.searchWebView.loadUrl("about:blank");
                    activity.searchWebView.clearView();
                    activity.searchWebView.clearHistory();
                    activity.showOverlay(false);
                }
            } else if (activity.webView.canGoBack()) {
                String currUrl;
                
                WebBackForwardList bfList = activity.webView.copyBackForwardList();
                if (bfList != null) {
                    int idx = bfList.getCurrentIndex() - 1;
                    if ((idx >= 0) && (idx < bfList.getSize())) {
                        WebHistoryItem hItem = bfList.getItemAtIndex(idx);
                        // Going back onto the question-posting page exits the browser instead of
                        // returning to that page.
                        if ((hItem != null) && 
                            hItem.getUrl().endsWith("NewResComment.ashx?action=postquestion")) {
                            activity.exitToPrevious();
                            break;
                        }
                    }
                }

                if (activity.webView != null) {
                    currUrl = activity.webView.getUrl();
                    
                    // Exits when the activity marks the current URL as special or as a return from
                    // an error page, or when the main view has no history left.
                    if (BaseBrowserActivity.isSpecialUrl(currUrl) || 
                            (activity.isBackFromErrorPage(currUrl)) || 
                            !activity.webView.canGoBack()) {
                        activity.exitToPrevious();
                    } else {
                        if (BaseBrowserActivity.isNetErrorPage(currUrl)) {
                            // On a network error page the view steps back two entries rather than
                            // one.
                            activity.webView.goBackOrForward(-2);    
                        } else {
                            // A result of -1 means the URL gives no step count, so a plain
                            // one-step back is used; any other value goes straight to
                            // goBackOrForward.
                            int backDep = BaseBrowserActivity.parseBackstep(currUrl);
                            if (backDep != -1) {
                                activity.webView.goBackOrForward(backDep);
                            } else {
                                activity.webView.goBack();
                            }
                        }
                    }
                }
            } else {
                // Neither view can go back, so the browser exits.
                activity.exitToPrevious();
            }
            break;
        }
    }
}
