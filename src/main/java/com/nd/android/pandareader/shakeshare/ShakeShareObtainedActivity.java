/*
 * Lists the books the user obtained by shaking, inside the ShakeShareGroup tab host. onCreate
 * reads the coordinates passed in the intent and sets up the refreshable list with a "load more"
 * footer. It wires the item, scroll, back and setting listeners and then starts page 1 through a
 * ShareListLoader thread. The package-private paging fields (currentPage, lastPage, isLoading,
 * hasMoreData, scrollState) are state that the loader, scroll listener and refresh handler in this
 * package can read and update. Back and the options panel are delegated to the parent group when
 * there is one.
 */
package com.nd.android.pandareader.shakeshare;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nd.android.pandareader.BaseActivity;
import com.nd.android.pandareader.util.AppUtils;
import com.nd.android.pandareader.zone.personal.MetaRefreshGroup;
import com.nd.android.wscc.R;

import java.util.ArrayList;

public class ShakeShareObtainedActivity extends BaseActivity
{
    // UI
    ListView               listView        = null;

    LinearLayout           footerView      = null;

    // 共享图书
    ObtainedBookAdapter    shareAdapter    = null;

    ArrayList<ShareItem>   shareItems      = new ArrayList<ShareItem>();

    String                 latitude        = null;

    String                 longitude       = null;

    String                 altitude        = null;

    /**
     * Pages are counted from 1, and onCreate resets this to 1 before the first load.
     */
    int                    currentPage     = 1;

    int                    lastPage   = -1;

    int                    scrollState;

    long                   lastRefreshTime = 0;

    boolean                isLoading       = false;

    boolean                hasMoreData     = false;

    // 初始化Handler
    Handler                messageHandler  = new ObtainedListRefreshHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // The navigation bar is hidden before the layout is set.
        AppUtils.hideNavigationBar(getWindow().getDecorView());

        setContentView(R.layout.shakeshare_obtained_layout);

        // getStringExtra returns null for a missing extra, so any of the three coordinates may be
        // null.
        this.latitude = getIntent().getStringExtra("key_latitude");
        this.longitude = getIntent().getStringExtra("key_longitude");
        this.altitude = getIntent().getStringExtra("key_altitude");

        // 初始化ListView
        MetaRefreshGroup refreshView = (MetaRefreshGroup) findViewById(R.id.refreshListView);
        refreshView.setMode(3);

        refreshView.setErrorImage(R.drawable.blank);
        refreshView.setErrorMessage(getString(R.string.shakeshare_no_book));
        refreshView.setErrorImage(R.drawable.shakeshare_none);

        // Both error views start hidden, so the empty-result message appears only once something
        // shows it again.
        refreshView.hideErrorView();
        refreshView.hideErrorPage();
        refreshView.setOnHeaderViewRefreshListener(new ShakeShareRefreshListener(this));

        listView = (ListView) findViewById(R.id.listView);
        listView.setSelector(getResources().getDrawable(R.color.transparent));
        listView.setCacheColorHint(getResources().getColor(R.color.transparent));
        listView.setFadingEdgeLength(0);
        listView.setDivider(getResources().getDrawable(R.color.transparent));
        listView.setDividerHeight(0);
        listView.setDrawSelectorOnTop(false);

        // 页底加载更多
        footerView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.shakeshare_list_footer, null);
        // The footer is added before any adapter is set; older Android versions allow
        // addFooterView only before setAdapter.
        listView.addFooterView(footerView);

        // 绑定点击事件
        listView.setOnItemClickListener(new BookItemClickListener(this));
        listView.setOnScrollListener(new ObtainedLoadMoreScrollListener(this));

        // 设置界面标题
        TextView nameLabel = (TextView) findViewById(R.id.name_label);
        nameLabel.setText(R.string.label_shake_mine);

        // 返回
        TextView backIcon = (TextView) findViewById(R.id.common_back);
        backIcon.setBackgroundResource(R.drawable.btn_topbar_back_selector);
        backIcon.setText("");
        // The back icon gets a ReloadClickListener rather than a direct close call.
        backIcon.setOnClickListener(new ReloadClickListener(this));

        // 设置
        TextView settingIcon = (TextView) findViewById(R.id.right_view);
        settingIcon.setBackgroundResource(R.drawable.btn_topbar_edge_selector);
        settingIcon.setText(R.string.common_label_setting);
        settingIcon.setVisibility(View.VISIBLE);
        settingIcon.setOnClickListener(new ToggleClickListener(this));

        // 第一页
        this.currentPage = 1;

        // 加载共享图书列表
        this.loadShareList(this.currentPage, true);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    @Override
    public void onSkinChanged(boolean flag)
    {
        super.onSkinChanged(flag);
    }

    // 显示所属分组的更多操作面板
    final void showParentOptionsPanel()
    {
        Activity parent = getParent();

        if ((parent != null) && (parent instanceof ShakeShareGroup))
        {
            ((ShakeShareGroup) parent).showOptionsPanel();
        }
    }

    // 隐藏所属分组的更多操作面板
    final void hideParentOptionsPanel()
    {
        Activity parent = getParent();

        if ((parent != null) && (parent instanceof ShakeShareGroup))
        {
            ((ShakeShareGroup) parent).hideOptionsPanel();
        }
    }

    final boolean isParentOptionsPanelShowing()
    {
        Activity parent = getParent();

        if ((parent != null) && (parent instanceof ShakeShareGroup))
        {
            return ((ShakeShareGroup) parent).isOptionsPanelShowing();
        }

        // Reports false when no ShakeShareGroup hosts this activity.
        return false;
    }

    // 加载共享图书信息
    final void loadShareList(int page, boolean isFirstLoad)
    {
        // 显示加载提示页面
        final MetaRefreshGroup listView = (MetaRefreshGroup) findViewById(R.id.refreshListView);
        if (listView != null)
        {
            listView.showLoadingView();
        }

        ShareListLoader loader = new ShareListLoader(this, isFirstLoad, page);
        loader.start();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        boolean stopDispatch = false;

        switch (keyCode)
        {
        // Back is consumed here, so the default handling, which would finish only this child,
        // never runs.
        case KeyEvent.KEYCODE_BACK:
            this.closeObtainedPage();
            stopDispatch = true;
            break;

        default:
        }

        if (stopDispatch)
        {
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    // 关闭我共享的图书信息
    final void closeObtainedPage()
    {
        Activity parent = getParent();

        if ((parent != null) && (parent instanceof ShakeShareGroup))
        {
            ((ShakeShareGroup) parent).closeShakeActivity();
        }
        else
        {
            this.finish();
        }
    }
}
