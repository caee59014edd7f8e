/*
 * Handles the animation that slides the scheme panel out. The buttons stay locked during the
 * slide. At the end the new layout is hidden, the buttons are unlocked and refreshSchemes rebuilds
 * the per-mode lists for the scheme now in use.
 */
package com.nd.android.pandareader.setting;

import android.view.View;
import android.view.animation.Animation;

import com.nd.android.wscc.R;

final class ThemeSwitchOutListener
    implements android.view.animation.Animation.AnimationListener
{

    ThemeSwitchOutListener(ThemeSettingPanel themeSettingPanel)
    {
        owner = themeSettingPanel;
    }

    public final void onAnimationEnd(Animation animation)
    {
        owner.setButtonsClickable(true);
        if(owner.activity != null)
        {
            owner.activity.findViewById(R.id.theme_setting_new_layout).setVisibility(View.INVISIBLE);
        }
        // The adapter this builds is installed only the next time the panel opens.
        owner.refreshSchemes();
    }

    public final void onAnimationRepeat(Animation animation)
    {
    }

    public final void onAnimationStart(Animation animation)
    {
        owner.setButtonsClickable(false);
    }

    private final ThemeSettingPanel owner;
}
