/*
 * Two outcomes of a load: onLoaded receives the list, onEmpty reports nothing found.
 */
package com.nd.android.pandareader.bookread.text;

import java.util.ArrayList;

public interface ResultCallback
{
void onLoaded(ArrayList<?> books);
void onEmpty();
}
