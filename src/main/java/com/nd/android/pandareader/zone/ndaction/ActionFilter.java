/*
 * Contract for deciding whether a typed action URL is accepted.
 */
package com.nd.android.pandareader.zone.ndaction;

public interface ActionFilter {
    boolean accept(int type, NdActionUrl actionData);
}
