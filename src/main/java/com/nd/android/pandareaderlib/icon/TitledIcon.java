/*
 * Contract for items that supply a drawable icon together with a title string.
 */
package com.nd.android.pandareaderlib.icon;

import android.graphics.drawable.Drawable;

public abstract interface TitledIcon
{
    public abstract Drawable getIcon();

    public abstract String getTitle();
}
