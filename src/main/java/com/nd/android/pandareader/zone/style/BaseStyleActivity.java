/*
 * Tracks whether a screen must reload its styled content when it comes back to the foreground.
 * onCreate records the current session id and sign-in requirement, and setters or a successful
 * login result mark a reload as pending. onResume compares the stored values with the current
 * ones, then calls onRefreshStyle through applyPendingRefresh and onSignInStateChanged for
 * subclasses to act on.
 */
package com.nd.android.pandareader.zone.style;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.nd.android.pandareader.BaseActivity;
import com.nd.android.pandareader.util.AppUtils;
import com.nd.android.pandareader.zone.sessionmanage.SessionManager;
import com.nd.netprotocol.NdDataHelper;

public class BaseStyleActivity extends BaseActivity {
    
    /**
     * Set through setPendingFlags and used up by the next onResume. restorePending becomes the
     * restore argument, while reload is always true there.
     */
    private boolean reloadPending = false;
    private boolean restorePending = false;
    private String  lastSourceKey = null;
    private boolean lastSignInState = false;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        lastSourceKey = AppUtils.getSessionIdOrDefault();
        lastSignInState = NdDataHelper.needSignIn();
    }

    @Override
    public View findViewById(int id) {
        return super.findViewById(id);
    }
    
    public View getRootView() {
        return null;
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    public final void setPendingFlags(boolean reload, boolean restore) {
        this.reloadPending = reload;
        this.restorePending = restore;
    }

    /** 其它界面按这两个名字请求：下次回到本界面时重新加载 */
    public final void setNeedReload(boolean reload, boolean restore) {
        setPendingFlags(reload, restore);
    }

    public final void refresh(boolean reload, boolean restore) {
        setPendingFlags(reload, restore);
    }

    public void onRefreshStyle(boolean reload, boolean restore) {
        // sub class can implements this method
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 59768: // login request
                if (SessionManager.isLoggedIn()) {
                    // Nothing refreshes now; both flags are marked so that the next onResume sees
                    // reloadPending and refreshes with restore true.
                    setPendingFlags(true, true);
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }    

    /**
     * Returns true when the session id differs from the last stored one or a reload is pending,
     * and stores the new id. Example: stored "A" and current "B" gives true and stores "B"; a
     * stored non-null id with a current null also gives true.
     */
    protected final boolean isSourceChanged() {
        boolean result = false;
        
        String sessionId = AppUtils.getSessionIdOrDefault();
        if (sessionId != null) {
            result = !(sessionId.equals(lastSourceKey));
        } else {
            result = lastSourceKey != null;
        }
        if (result) {
            lastSourceKey = sessionId;
        }

        if (result || reloadPending) {
            return true;
        }
        
        return result;
    }
    
    public void onSignInStateChanged() {
        // sub class can implements this method
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        if (isSourceChanged()) {
            applyPendingRefresh();
        }
        // The XOR is true only when the sign-in requirement flipped since the last check, so the
        // callback fires once per change.
        if (lastSignInState ^ NdDataHelper.needSignIn()) {
            lastSignInState = NdDataHelper.needSignIn();
            onSignInStateChanged();
        }
    }
    
    protected final void applyPendingRefresh() {
        // Clearing the flags afterwards means one pending request causes at most one refresh.
        onRefreshStyle(true, restorePending);
        setPendingFlags(false, false);
        lastSourceKey = AppUtils.getSessionIdOrDefault();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }    
}
