/*
 * Hosts the download screens as two tabs: an in-progress list run by DownloadManager and a
 * completed list run by DownloadAchieveManager. Each is started as an embedded activity through
 * the LocalActivityManager, and its decor view is placed in the body container. onCreate prepares
 * toast handling and the skin, wires both tabs and the back button to their listeners, and opens
 * the in-progress tab first. showTab keeps a single tab selected and swaps the body view, and
 * onSkinChanged repaints the title bar, tabs and background.
 */
package com.nd.android.pandareader.download;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.android.pandareader.BaseActivityGroup;
import com.nd.android.pandareader.common.ToastHelper;
import com.nd.android.pandareader.skin.SkinDrawables;
import com.nd.android.wscc.R;

public class DownloadActivity extends BaseActivityGroup {

    private LinearLayout contentContainer = null;


    @Override
    protected void onCreate(Bundle state) {


        super.onCreate(state);

        ToastHelper.initHandler();

        SkinDrawables.resetSkin();

        // Must run before setContentView, as Android requires for window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);


        this.setContentView(R.layout.download_view_layout);


        contentContainer = (LinearLayout) this.findViewById(R.id.download_view_body);


        TextView tab1 = (TextView) findViewById(R.id.download_view_loading);
        SkinDrawables.applyBackground(tab1, "topbar_tabs_left_selector");
        tab1.setOnClickListener(new DownloadTabClickListener(this));


        TextView tab2 = (TextView) findViewById(R.id.download_view_loaded);
        SkinDrawables.applyBackground(tab2, "topbar_tabs_left_selector");
        tab2.setOnClickListener(new DownloadActionClickListener(this));

        View v = this.findViewById(R.id.download_view_title_back);
        v.setOnClickListener(new DownloadActivityFinishListener(this));


        // Neither tab is selected yet, so this call passes the early return in showTab and fills
        // the body.
        showTab(R.id.download_view_loading);


    }


    /**
     * Switches the body to a tab; it returns at once if that tab is already selected, so repeat
     * clicks do not restart the tab's activity.
     */
    final void showTab(int tabId) { // 用来进行多标签构造

        View parent = this.findViewById(tabId);

        if (parent.isSelected())
            return; // 如果已选中

        // The old body is removed and both tabs are deselected before the chosen one is marked, so
        // only one tab stays selected.
        contentContainer.removeAllViews();

        this.findViewById(R.id.download_view_loading).setSelected(false);
        this.findViewById(R.id.download_view_loaded).setSelected(false);

        View body = null;

        switch (tabId) {

            case R.id.download_view_loading: // 下载中
            // Unknown ids fall through to the in-progress tab.
            default:
                parent = this.findViewById(R.id.download_view_loading);

                parent.setSelected(true);

                Intent intent1 = new Intent(this, DownloadManager.class);
                intent1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                // Each tab uses a fixed id in the local activity manager, Module1 here and Module2
                // below, and the started activity's decor view becomes the body.
                body = this.getLocalActivityManager().startActivity("Module1", intent1)
                        .getDecorView();

                break;

            case R.id.download_view_loaded:

                parent = this.findViewById(R.id.download_view_loaded);

                parent.setSelected(true);

                Intent intent2 = new Intent(this, DownloadAchieveManager.class);

                intent2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                body = this.getLocalActivityManager().startActivity("Module2", intent2).getDecorView();

                break;

        }

        // The body fills the container in both directions.
        contentContainer.addView(body, WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT);


    }

    @Override
    public void onResume() {

        super.onResume();

    }

    /**
     * Reapplies skin drawables and colors to the views set up in onCreate, so a skin switch shows
     * without recreating the activity.
     */
    @Override
    public void onSkinChanged(boolean isSwitch) {
        super.onSkinChanged(isSwitch);

        SkinDrawables.applyBackground(findViewById(R.id.download_view_loading), "topbar_tabs_left_selector");
        SkinDrawables.applyBackground(findViewById(R.id.download_view_loaded), "topbar_tabs_left_selector");

        findViewById(R.id.download_view_main).setBackgroundColor(SkinDrawables.getColor("list_background"));

        SkinDrawables.applyBackground(findViewById(R.id.download_view_titlebar), "default_title");
        SkinDrawables.applyBackground(findViewById(R.id.download_view_title_back), "default_button_back_selector");


    }

}
