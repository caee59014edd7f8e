/*
 * Empty marker interface; implementers are tagged by their type alone.
 */
package com.nd.android.pandareader.common.view;

public interface Marker {
}
