/*
 * Click handler for a load-failure view: a click on the reload button calls the dispatcher's
 * reload listener when one is set, and clicks on any other view are ignored.
 */
package com.nd.android.pandareader.common.view;

import android.view.View;

import com.nd.android.wscc.R;

/**
 * 重新加载监听器
 * 
 */
final class ReloadClickListener implements View.OnClickListener {
    final RefreshDispatcher dispatcher;

    ReloadClickListener(final RefreshDispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    /* ---------- 视图单击监听器 ---------- */

    /**
     * 当用户单击时
     */
    public final void onClick(final View view) {

        switch (view.getId()) {
        case R.id.reloadbtn:
            if (dispatcher.dispatcherListener != null) {
                dispatcher.dispatcherListener.onReload();
            }
            break;
        }

    }
}
