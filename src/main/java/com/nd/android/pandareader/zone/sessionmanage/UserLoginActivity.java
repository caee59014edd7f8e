package com.nd.android.pandareader.zone.sessionmanage;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.nd.android.pandareader.BaseActivity;
import com.nd.android.wscc.R;

/**
 * Login screen. The submit button encrypts the password and starts a LoginTask; the back button
 * hides the keyboard and finishes through the handler; the search button fills in the account
 * bound to this device; the register link fetches a new user name and opens the register screen.
 */
public class UserLoginActivity extends BaseActivity {
    Context context;
    EditText accountInput;
    EditText passwordInput;
    View autoLoginCheck;
    /** Started for a result: the caller is told whether a session came back. */
    boolean returnLoginResult = false;

    /** Handles message 1000, sent 150 ms after the back button. */
    Handler handler = new LoginHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.session_user_login);
        context = this;
        returnLoginResult = getCallingActivity() != null;

        TextView titleView = (TextView) findViewById(R.id.name_label);
        titleView.setText(R.string.login);
        TextView backButton = (TextView) findViewById(R.id.common_back);
        backButton.setBackgroundResource(R.drawable.btn_topbar_back_selector);
        backButton.setText("");
        backButton.setOnClickListener(new LoginKeyboardClickListener(this));

        accountInput = (EditText) findViewById(R.id.input_user);
        passwordInput = (EditText) findViewById(R.id.input_pwd);
        accountInput.setOnEditorActionListener(new LoginEditorActionListener(this));
        LoginRequest session = SessionManager.getSession();
        if (session != null && session.getAccount() != null) {
            accountInput.setText(session.getAccount());
        }

        // The auto-login box keeps its state as "selected"; LoginSubmitClickListener reads it so.
        autoLoginCheck = findViewById(R.id.check_auto);
        autoLoginCheck.setSelected(true);
        autoLoginCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.setSelected(!v.isSelected());
            }
        });

        ((Button) findViewById(R.id.login)).setOnClickListener(new LoginSubmitClickListener(this));
        findViewById(R.id.searchId).setOnClickListener(new SessionLoginClickListener(this));
        findViewById(R.id.register).setOnClickListener(new LoginHelpClickListener(this));
    }

    /** The register screen (FetchUserIdTask's request code 1) hands back the new account and its password. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == RESULT_OK) {
            accountInput.setText(data.getStringExtra("GetResult"));
            passwordInput.setText(data.getStringExtra("GetPassword"));
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handler.sendEmptyMessage(1000);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
