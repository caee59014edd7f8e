/*
 * Handles the animation that slides the scheme panel in. At the start it shows the new layout and
 * locks the buttons. At the end it unlocks them, removes the original layout and refreshes the
 * demo text and colour swatch for the mode just chosen.
 */
package com.nd.android.pandareader.setting;

import android.view.View;
import android.view.animation.Animation;

import com.nd.android.wscc.R;

final class ThemeSwitchInListener
    implements android.view.animation.Animation.AnimationListener
{

    ThemeSwitchInListener(ThemeSettingPanel themeSettingPanel)
    {
        owner = themeSettingPanel;
    }

    public final void onAnimationEnd(Animation animation)
    {
        owner.setButtonsClickable(true);
        if(owner.activity != null)
        {
            View view = owner.activity.findViewById(R.id.theme_setting_origin_layout);
            if(view != null)
            {
                view.setVisibility(View.GONE);
            }
        }
        owner.updateDemoPanel();
        owner.updateFontColorPreview();
    }

    public final void onAnimationRepeat(Animation animation)
    {
    }

    public final void onAnimationStart(Animation animation)
    {
        if(owner.activity != null)
        {
            // The new layout is made visible when the slide starts, so it is on screen while the
            // animation runs.
            owner.activity.findViewById(R.id.theme_setting_new_layout).setVisibility(View.VISIBLE);
        }
        owner.setButtonsClickable(false);
    }

    private final ThemeSettingPanel owner;
}
