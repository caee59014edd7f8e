package com.nd.android.pandareader.bookshelf.usergrade;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.nd.android.pandareader.BaseActivity;
import com.nd.android.pandareader.common.ActivityStack;
import com.nd.android.pandareader.zone.sessionmanage.LoginRequest;
import com.nd.android.pandareader.zone.sessionmanage.SessionManager;
import com.nd.android.pandareader.zone.sessionmanage.UserLoginActivity;
import com.nd.android.pandareader.zone.sessionmanage.task.FetchUserIdTask;
import com.nd.android.wscc.R;

/**
 * The account tab. Without a session it offers login and register; with one it names the account.
 * Login, logout and sign-in elsewhere either refresh the tab now (refreshActive) or mark it to
 * reload when it is shown again (markActiveReload).
 */
public class UserGradeActivity extends BaseActivity {
    /** The account tab now created, if any. */
    private static UserGradeActivity active;
    private static boolean reloadPending = false;

    private View loginButton;
    private View registerButton;
    private TextView accountView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.usergrade);
        active = this;
        accountView = (TextView) findViewById(R.id.name_label);
        loginButton = findViewById(R.id.meta_login);
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(UserGradeActivity.this, UserLoginActivity.class), 59768);
            }
        });
        registerButton = findViewById(R.id.meta_register);
        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new FetchUserIdTask(UserGradeActivity.this, true).execute();
            }
        });
        requestReload();
    }

    @Override
    protected void onResume() {
        super.onResume();
        active = this;
        if (reloadPending) {
            requestReload();
        }
    }

    @Override
    protected void onDestroy() {
        if (active == this) {
            active = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        requestReload();
    }

    /** Shows the tab again for the session now held. */
    public void requestReload() {
        reloadPending = false;
        LoginRequest session = SessionManager.isLoggedIn() ? SessionManager.getSession() : null;
        boolean loggedIn = session != null;
        loginButton.setVisibility(loggedIn ? View.GONE : View.VISIBLE);
        registerButton.setVisibility(loggedIn ? View.GONE : View.VISIBLE);
        accountView.setText(loggedIn ? session.getAccount() : getString(R.string.usergrade_label));
    }

    /** The tab reloads the next time it is shown. */
    public static void markActiveReload() {
        reloadPending = true;
    }

    /** Reloads the tab now if it exists, else when it is next shown. */
    public static void refreshActive() {
        if (active != null) {
            active.requestReload();
        } else {
            reloadPending = true;
        }
    }

    /** Closes the pages opened over the account tab (after a logout they show another account). */
    public static void finishAbove() {
        UserGradeActivity tab = active;
        if (tab == null || !ActivityStack.contains(tab)) {
            return;
        }
        BaseActivity top = ActivityStack.getTopActivity();
        while (top != null && top != tab) {
            ActivityStack.remove(top);
            top.finish();
            top = ActivityStack.getTopActivity();
        }
    }
}
