package com.nd.android.pandareader.skin;

import com.nd.android.wscc.R;

/**
 * 自定义对话框
 */
public class AlertDialogViewConfig extends ViewConfig
{
    /**
     * No shared title-bar defaults; the dialog supplies its own title and three buttons.
     */
    protected AlertDialogViewConfig()
    {
        super(false, new Object[][] {
                {R.id.alertTitle, 0, 2},
                {R.id.titleDivider, 0, 32},
                {R.id.button1, 0, 8},
                {R.id.button2, 0, 8},
                {R.id.button3, 0, 8},
                });
    }
}
