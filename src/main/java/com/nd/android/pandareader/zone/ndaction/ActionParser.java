/*
 * Contract for filling an action URL's fields from a raw URL string.
 */
package com.nd.android.pandareader.zone.ndaction;

public interface ActionParser {
    public void parse(NdActionUrl action, String url);
}
