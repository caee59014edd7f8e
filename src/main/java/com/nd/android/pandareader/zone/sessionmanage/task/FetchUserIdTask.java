/*
 * Asks the server for a user name in the background and, on success, opens UserRegisterActivity
 * with that name so the user can register. A wait dialog is shown before the work starts and
 * closed once it ends. Failures are reported by toast, using the server's message when one was
 * captured.
 */
package com.nd.android.pandareader.zone.sessionmanage.task;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.nd.android.pandareader.common.Wait;
import com.nd.android.pandareader.zone.sessionmanage.LoginService;
import com.nd.android.pandareader.zone.sessionmanage.UserRegisterActivity;
import com.nd.android.pandareaderlib.log.Logger;
import com.nd.android.wscc.R;

public final class FetchUserIdTask extends AsyncTask<Object, Void, TaskResult> {
    private Activity activity;
    /**
     * The constructor always sets this to true, so the wait dialog is always shown.
     */
    private boolean waiting;
    private boolean loginAtRegister = false;

    public FetchUserIdTask(Activity activity, boolean loginAtRegister) {
        this.activity = activity;
        this.waiting = true;
        this.loginAtRegister = loginAtRegister;
    }

    
    @Override
    protected final TaskResult doInBackground(Object... params) {
        return this.doFetchId();
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
        if (this.waiting) {
        	Wait.startWait(this.activity);
        }
    }

    @Override
    protected final void onPostExecute(TaskResult result) {
        super.onPostExecute(result);
        
        Wait.disableWait();

        if (result.getStatus() == 3) { // 获取失败
            Toast.makeText(this.activity, R.string.session_message_get91IdFail, Toast.LENGTH_LONG)
                    .show();
        } else if (result.getStatus() == 1) { // 获取成功
            String userName = result.getMessage();
            Intent intent = new Intent(this.activity, UserRegisterActivity.class);
            intent.putExtra("GetResult", userName);
            intent.putExtra("loginAtRegister", this.loginAtRegister);
            // Request code 1 lets the calling activity recognise the registration screen's reply
            // in onActivityResult.
            this.activity.startActivityForResult(intent, 1);
        } else {
            // The message is null when fetchUserName threw, because setMessage is skipped then. A
            // rejected request carries the service's text instead.
            if (result.getMessage() != null) {
                Toast.makeText(this.activity, result.getMessage(), Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(this.activity, R.string.session_message_get91IdFail, Toast.LENGTH_LONG)
                        .show();
            }
        }
    }

    private TaskResult doFetchId() {
        LoginService service = new LoginService(this.activity);
        TaskResult result = new TaskResult();
        result.setStatus(3);
        try {
            int operateCode = service.fetchUserName();
            // The message is stored before the code is checked. On success it holds the fetched
            // user name that onPostExecute reads, and on failure the server's explanation.
            result.setMessage(service.getMessage());
            if (operateCode == 0) {
                result.setStatus(1);
            } else {
                result.setStatus(2);
            }
        } catch (Exception e) {
            Logger.error(e.toString());
            result.setStatus(2);
        }
        Wait.disableWait();
        return result;
    }
}
