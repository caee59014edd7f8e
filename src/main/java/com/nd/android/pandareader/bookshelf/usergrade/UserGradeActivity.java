package com.nd.android.pandareader.bookshelf.usergrade;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.nd.android.pandareader.BaseActivity;
import com.nd.android.pandareader.common.ActivityStack;
import com.nd.android.pandareader.zone.personal.MetaDetailHelper;
import com.nd.android.pandareader.zone.sessionmanage.LoginRequest;
import com.nd.android.pandareader.zone.sessionmanage.SessionManager;
import com.nd.android.pandareader.zone.sessionmanage.UserLoginActivity;
import com.nd.android.pandareader.zone.sessionmanage.task.FetchUserIdTask;
import com.nd.android.wscc.R;
import com.nd.netprotocol.NdPersonalData;

import java.util.ArrayList;

/**
 * The account tab. Without a session it offers login and register; with one it names the account
 * and lists the account centre's pages (MetaDetailHelper), each opening in its host screen.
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
    private ListView metaList;
    private final ArrayList<NdPersonalData.Entry> pages = new ArrayList<NdPersonalData.Entry>();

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
        metaList = (ListView) findViewById(R.id.meta_list);
        ArrayList<String> titles = new ArrayList<String>();
        for (NdPersonalData.Entry entry : MetaDetailHelper.getLocalMetadatas()) {
            if (entry.code != null && entry.code.length() > 0) {
                pages.add(entry);
                titles.add(entry.title);
            }
        }
        metaList.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, titles));
        metaList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MetaDetailHelper.toMetaDeatil(UserGradeActivity.this, pages.get(position), null);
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
        metaList.setVisibility(loggedIn ? View.VISIBLE : View.GONE);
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
