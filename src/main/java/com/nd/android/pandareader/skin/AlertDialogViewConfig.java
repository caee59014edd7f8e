/*
 * Skin table for the custom alert dialog, without the shared defaults: the title takes the text
 * mask, titleDivider the line mask, and the three buttons the button mask.
 */
package com.nd.android.pandareader.skin;

import com.nd.android.wscc.R;

/**
 * 自定义对话框
 */
public class AlertDialogViewConfig extends ViewConfig
{
    protected AlertDialogViewConfig()
    {
        super(false, new Object[][] {
                {R.id.alertTitle, 0, SkinManager.MASK_TEXT},
                {R.id.titleDivider, 0, SkinManager.MASK_LINE},
                {R.id.button1, 0, SkinManager.MASK_BUTTON},
                {R.id.button2, 0, SkinManager.MASK_BUTTON},
                {R.id.button3, 0, SkinManager.MASK_BUTTON},
                });
    }
}
