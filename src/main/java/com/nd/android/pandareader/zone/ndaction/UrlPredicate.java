/*
 * Tests whether a url string matches some rule.
 */
package com.nd.android.pandareader.zone.ndaction;

public interface UrlPredicate {
    boolean matchesUrl(String url);
}
