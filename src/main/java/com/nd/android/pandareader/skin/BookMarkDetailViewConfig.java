/*
 * Registers no rows of its own, so buildItems yields just the three shared defaults.
 */
package com.nd.android.pandareader.skin;

public class BookMarkDetailViewConfig extends ViewConfig
{
    protected BookMarkDetailViewConfig()
    {
        super(true, new Object[][] {
        });
    }
}
