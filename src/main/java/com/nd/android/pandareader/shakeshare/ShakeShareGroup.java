/*
 * Hosts the shake-share screens as an activity group. It builds a four-tab bar, embeds child
 * activities in the frame returned by createContainer, and keeps two settings (sound on shake and
 * location sharing) in the "setting" SharedPreferences. A popup options panel is built once in
 * onCreate from the voice setting, and dispatchTouchEvent gives it the first chance at every
 * touch. Child activities reach back through getParent() to show or hide the panel, the tab bar
 * and a lazily inflated info overlay, or to close the flow.
 */
package com.nd.android.pandareader.shakeshare;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import com.nd.android.pandareader.AbstractActivityGroup;
import com.nd.android.pandareader.ApplicationInit;
import com.nd.android.pandareader.BaseActivity;
import com.nd.android.pandareader.common.ActivityStack;
import com.nd.android.pandareader.common.PopupMenu;
import com.nd.android.pandareader.common.view.TabChangeListener;
import com.nd.android.pandareader.common.view.TabGroup;
import com.nd.android.pandareader.common.view.TabItem;
import com.nd.android.pandareader.util.AppUtils;
import com.nd.android.wscc.R;

public class ShakeShareGroup extends AbstractActivityGroup
{
    long lastActionTime = 0;

    /**
     * Set to true by hideInfoLayout just before the hide animation starts.
     */
    boolean infoAnimating = false;

    private FrameLayout contentContainer;

    private TabGroup tabGroup;

    // 更多操作窗口
    PopupMenu optionsPanel = null;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Window features must be requested before setContentView; requesting one afterwards makes
        // Android throw.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.layout_shakeshare);
        // Kept so createContainer can hand the same frame to the group; it stays null until this
        // line has run.
        contentContainer = (FrameLayout) findViewById(R.id.container);

        tabGroup = (TabGroup) findViewById(R.id.tabGroup);
        // The 2 dp top margin is converted to pixels for the current screen density.
        tabGroup.setTopMargin(AppUtils.dpToPixels(2.0F));
        tabGroup.setTabs(
            new TabItem(getString(R.string.label_shake_share), R.drawable.tab_shake_share_selector),
            new TabItem(getString(R.string.label_shake_other), R.drawable.tab_shake_other_selector),
            new TabItem(getString(R.string.label_shake_mine), R.drawable.tab_shake_mine_selector),
            new TabItem(getString(R.string.label_shake_upload), R.drawable.tab_shake_upload_selector)
        );
        tabGroup.setTabTitleColorStateListResource(R.color.tab_title_state_list);
        tabGroup.setThumbDrawableResource(R.drawable.tab_thumb_bg);
        tabGroup.setOnTabChangeListener(tabChangeListener);
        // The group opens on the first tab (shake share).
        tabGroup.setSelectedTabIndex(0, false);

        // 初始化设置操作面板
        if (isVoiceEnabled())
        {
            // Labels, icons and listeners are parallel arrays matched by index. The first entry is
            // chosen from the voice setting only here, so the panel shows the state at creation
            // time.
            optionsPanel = new PopupMenu(this, //
                new int[]{R.string.shakeshare_close_voice, R.string.shakeshare_cancel_sharelocation}, //
                new int[]{R.drawable.voice_close_selector, R.drawable.location_selector}, //
                new View.OnClickListener[]{closeVoiceListener, shareLocationListener});
        }
        else
        {
            optionsPanel = new PopupMenu(this, //
                new int[]{R.string.shakeshare_open_voice, R.string.shakeshare_cancel_sharelocation}, //
                new int[]{R.drawable.voice_open_selector, R.drawable.location_selector}, //
                new View.OnClickListener[]{openVoiceListener, shareLocationListener});
        }

    }

    public static void disableVoice() // 关闭摇一摇声音
    {
        // commit() writes synchronously and returns whether it succeeded; that result is ignored
        // here and in the other setters.
        ApplicationInit.appContext
            .getSharedPreferences("setting", android.content.Context.MODE_PRIVATE).edit()
            .putBoolean("ShakeShare_Voice", false).commit();
    }

    public static void enableVoice() // 开启摇一摇声音
    {
        ApplicationInit.appContext
            .getSharedPreferences("setting", android.content.Context.MODE_PRIVATE).edit()
            .putBoolean("ShakeShare_Voice", true).commit();
    }

    public static boolean isVoiceEnabled()
    {
        SharedPreferences sharedPref = ApplicationInit.appContext.getSharedPreferences("setting",
            android.content.Context.MODE_PRIVATE);
		// Defaults to true, so the shake sound stays on until disableVoice has stored false.
		return sharedPref.getBoolean("ShakeShare_Voice", true);
    }

    public static boolean isLocationShared()
    {
        SharedPreferences sharedPref = ApplicationInit.appContext.getSharedPreferences("setting",
            android.content.Context.MODE_PRIVATE);
		// Defaults to false, so location sharing stays off until enableLocationShare has stored
		// true.
		return sharedPref.getBoolean("ShakeShare_ShareLocation", false);
    }

    public static void enableLocationShare()
    {
        ApplicationInit.appContext.getSharedPreferences("setting", android.content.Context.MODE_PRIVATE).edit()
            .putBoolean("ShakeShare_ShareLocation", true).commit();
    }

    public static void disableLocationShare()
    {
        ApplicationInit.appContext.getSharedPreferences("setting", android.content.Context.MODE_PRIVATE).edit()
            .putBoolean("ShakeShare_ShareLocation", false).commit();
    }

    // 显示更多操作面板
    public final void showOptionsPanel()
    {
        // The isShowing check keeps a second show from being issued while the panel is already
        // open.
        if ((optionsPanel != null) && (!optionsPanel.isShowing()))
        {
            optionsPanel.show(this);
        }
    }

    public final void hideOptionsPanel()
    {
        if ((optionsPanel != null) && (optionsPanel.isShowing()))
        {
            optionsPanel.hide();
        }
    }

    public final boolean isOptionsPanelShowing()
    {
        return (optionsPanel != null) && (optionsPanel.isShowing());
    }

    public final void showTabGroup()
    {
        if (tabGroup != null)
        {
            tabGroup.setVisibility(View.VISIBLE);
        }
    }

    public final void hideTabGroup()
    {
        if (tabGroup != null)
        {
            tabGroup.setVisibility(View.GONE);
        }
    }

    /**
     * Field initialisers run during construction, before onCreate, so these listeners already
     * exist when the popup is built there.
     */
    View.OnClickListener openVoiceListener        = new CloseVoiceClickListener(this);

    View.OnClickListener closeVoiceListener       = new OpenVoiceClickListener(this);

    private View.OnClickListener shareLocationListener    = new ExitClickListener(this);

    private TabChangeListener    tabChangeListener        = new GroupTabChangeListener(this);

    /**
     * Asks a ShakeShareActivity to show tab 2. It uses the current child if that is one, and
     * otherwise searches the global ActivityStack with a filter; if neither is found, nothing
     * happens.
     */
    public final void selectShakeTab()
    {
        Activity activity = getCurrentActivity();
        if ((activity != null) && (activity instanceof ShakeShareActivity))
        {
            ((ShakeShareActivity) activity).showTab(2);
        }
        else
        {
            ActivityStack.getInstance();
            BaseActivity baseActivity = ActivityStack.findActivity(new ShakeShareActivityFilter(this));

            if ((baseActivity != null) && (baseActivity instanceof ShakeShareActivity))
            {
                ((ShakeShareActivity) baseActivity).showTab(2);
            }
        }
    }

    public final void showInfoLayout()
    {
        // The first call inflates the ViewStub, which puts info_layout in its place. Later calls
        // find info_layout already present and skip the inflation, so the touch listener is
        // attached only once.
        if (findViewById(R.id.info_layout) == null)
        {
            ((ViewStub) findViewById(R.id.viewStub_Info)).inflate();

            // 信息层的触摸处理
            findViewById(R.id.info_layout).setOnTouchListener(new ShakeTouchListener(this));
        }

        findViewById(R.id.info_layout).setVisibility(View.VISIBLE);

        Animation animation = AnimationUtils.loadAnimation(this, R.anim.shakeshare_info_in);
        // The slide-in starts 300 ms after the overlay becomes visible.
        animation.setStartOffset(300);
        findViewById(R.id.info_layout).startAnimation(animation);
    }

    public final void hideInfoLayout()
    {
        // The flag is raised before visibility changes, so code that checks it sees the hide as in
        // progress from this point on.
        this.infoAnimating = true;

        findViewById(R.id.info_layout).setVisibility(View.GONE);

        Animation animation = AnimationUtils.loadAnimation(this, R.anim.shakeshare_info_out);
        // The listener receives the end of the hide animation.
        animation.setAnimationListener(new InfoHideAnimationListener(this));
        findViewById(R.id.info_layout).startAnimation(animation);
    }

    public final boolean isInfoLayoutVisible()
    {
        // Returns false both when the overlay was never inflated (the lookup gives null) and when
        // it is inflated but hidden.
        final View infoLayout = findViewById(R.id.info_layout);

        if ((infoLayout != null) && (infoLayout.getVisibility() == View.VISIBLE))
        {
            return true;
        }

        return false;
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
    }

    @Override
    protected void onStop()
    {
        super.onStop();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev)
    {
        boolean stopDispatch = false;

        // 如果更多管理操作面板显示，首先尝试处理操作面板消息，如果操作面板未处理，再分发消息
        if ((optionsPanel != null)//
            && optionsPanel.handleTouchOutside(ev)//
        )
        {
            stopDispatch = true;
        }

        if (stopDispatch)
        {
            return true;
        }

        return super.dispatchTouchEvent(ev);
    }

    /**
     * Closing goes through ShakeShareActivity.confirmExit when such an activity can be found,
     * first as the current child and then on the ActivityStack. The group finishes itself directly
     * only when neither lookup succeeds.
     */
    public final void closeShakeActivity()
    {
        Activity activity = getCurrentActivity();
        if ((activity != null) && (activity instanceof ShakeShareActivity))
        {
            ((ShakeShareActivity) activity).confirmExit();
        }
        else
        {
            ActivityStack.getInstance();
            BaseActivity baseActivity = ActivityStack.findActivity(new ShakeShareGroupActivityFilter(this));

            if ((baseActivity != null) && (baseActivity instanceof ShakeShareActivity))
            {
                ((ShakeShareActivity) baseActivity).confirmExit();
            }
            else
            {
                finish();
            }
        }
    }

    /**
     * Returns the frame found in onCreate, into which AbstractActivityGroup places its child
     * activities.
     */
    @Override
    protected final ViewGroup createContainer()
    {
        return contentContainer;
    }

}
