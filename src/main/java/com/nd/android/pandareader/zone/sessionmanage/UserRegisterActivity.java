/*
 * Registration screen: onCreate binds the views and attaches listeners from this package, which
 * read the activity's package-private fields and handler. The account name comes prefilled from
 * the intent. The back control closes the screen through RegisterHandler after hiding the
 * keyboard. login builds a LoginRequest the same way the login screen does and runs a LoginTask.
 */
package com.nd.android.pandareader.zone.sessionmanage;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.nd.android.pandareader.BaseActivity;
import com.nd.android.pandareader.zone.sessionmanage.task.LoginTask;
import com.nd.android.pandareaderlib.util.Encryptor;
import com.nd.android.wscc.R;

public class UserRegisterActivity extends BaseActivity {
    private TextView titleView;
    private TextView backButton;
    TextView userName;
    EditText passwordInput;
    EditText confirmPasswordInput; 
    private Button registerButton;
    /**
     * Read from the launching intent's extras in onCreate and passed to RegisterTask on submit.
     */
    boolean loginAtRegister = false;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.session_user_register);
        titleView = (TextView)findViewById(R.id.name_label);
        titleView.setText(R.string.register);
        backButton = (TextView)findViewById(R.id.common_back);
        backButton.setBackgroundResource(R.drawable.btn_topbar_back_selector);
        backButton.setText("");
        backButton.setOnClickListener(backClickListener);
        userName = (TextView)findViewById(R.id.input_user);
        // The "GetResult" extra prefills the user name; if it is absent, setText receives null.
        String accountName = getIntent().getStringExtra("GetResult");
        userName.setText(accountName);
        passwordInput = (EditText)findViewById(R.id.input_pwd);
        passwordInput.setOnEditorActionListener(editorActionListener);
        confirmPasswordInput = (EditText)findViewById(R.id.confirm_pwd);
        registerButton = (Button)findViewById(R.id.register);
        registerButton.setOnClickListener(registerClickListener);
        
        // Stays false when the intent has no extras or lacks the key.
        if (this.getIntent() != null && this.getIntent().getExtras() != null)
			this.loginAtRegister = this.getIntent().getExtras().getBoolean("loginAtRegister", false);
    }
    
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	public void onSkinChanged(boolean isNight){
		super.onSkinChanged(isNight);
	}
	
    /**
     * These listener and handler fields are set during construction, before onCreate runs, so
     * onCreate can attach them. They reach back to this activity's view fields, which stay null
     * until onCreate assigns them.
     */
    private View.OnClickListener backClickListener = new RegisterKeyboardClickListener(this);

	private TextView.OnEditorActionListener editorActionListener = new RegisterEditorActionListener(this);
	
    Handler handler = new RegisterHandler(this);
    
	private View.OnClickListener registerClickListener = new RegisterSubmitClickListener(this);


    public final void login(String account, String password) {
        LoginRequest request = new LoginRequest();
        request.setAccount(account);
        
        // Unlike the login screen's listener, an exception from encrypt is not caught here and
        // reaches the caller.
        request.setPassword(Encryptor.getInstance().encrypt("n7=7=7d", password));
        request.setAutoLogin(1);
        request.setLoginType(1);
        request.setSource(1);
        // The three-argument LoginTask gets true for its result flag and no result Intent.
        LoginTask l = new LoginTask(UserRegisterActivity.this, request, true);
        l.execute();
    }
    
}
