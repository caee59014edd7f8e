/*
 * Predicate that decides whether a given inner web view is accepted.
 */
package com.nd.android.pandareader.common.view;

public interface WebViewFilter {
	boolean accept(WebGroup.InnerWebView webView);
}
