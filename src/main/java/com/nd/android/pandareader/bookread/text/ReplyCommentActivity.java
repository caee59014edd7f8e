/*
 * Lets the user write a reply, or in the alternate mode a comment, and posts it as a multipart
 * form to a URL taken from the launching intent. onCreate reads the action URL, the target user
 * name and an optional title from the intent, prefills the editor with "@name:" and wires the
 * listeners. sendComment checks the text for emptiness and length, shows a waiting indicator and
 * posts asynchronously, with the result going to ReplyCommentActionCallback. The back key goes
 * through handleBack, which either asks for confirmation with dialog 0 or hides the keyboard and
 * closes through closeHandler.
 */
package com.nd.android.pandareader.bookread.text;

import com.nd.android.pandareader.common.request.RequestType;
import com.nd.android.pandareader.sync.RequestBodyBuilder;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.nd.android.pandareader.BaseActivity;
import com.nd.android.pandareader.common.ToastHelper;
import com.nd.android.pandareader.common.UrlUtils;
import com.nd.android.pandareader.common.request.RequestHandler;
import com.nd.android.pandareader.common.widget.dialog.DialogBuilder;
import com.nd.android.pandareader.sync.FormParam;
import com.nd.android.pandareader.util.AppUtils;
import com.nd.android.pandareaderlib.log.StringUtils;
import com.nd.android.wscc.R;
import com.nd.netprotocol.NdActionData;

import java.net.URLEncoder;

public class ReplyCommentActivity extends BaseActivity {
    /**
     * When true, selects the alternate hint, title, toast and dialog strings throughout; it stays
     * false unless the intent supplies it.
     */
    boolean pyhMode = false;
	private String userName;
    View mainView;
    String actionUrl;
    String title;

    Handler commentHandler = new ReplyCommentResultHandler(this);
    /**
     * Receives message 2 from handleBack, sent 200 ms after the keyboard is hidden.
     */
    Handler closeHandler = new ReplyCommentCloseHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_reply_comment);

        Intent intent = getIntent();
        this.actionUrl = intent.getStringExtra("ndAction_url");
        this.userName = intent.getStringExtra("ndAction_username");
        this.title = intent.getStringExtra("pyh_title");
        pyhMode = intent.getBooleanExtra("", false);

        mainView = findViewById(R.id.reply_comment_main);

        findViewById(R.id.tv_back).setOnClickListener(new ReplyCommentSendClickListener(this));
        findViewById(R.id.tv_send).setEnabled(false);
        findViewById(R.id.tv_send).setOnClickListener(new ReplyCommentLoginClickListener(this));

        EditText editText = (EditText) findViewById(R.id.editText_content);

        if(pyhMode)
        {
            editText.setHint(R.string.comment_content_hint);
            TextView tv = (TextView) findViewById(R.id.tv_title);
            tv.setText(R.string.label_reply_comment_pyh);
        }

        if(!TextUtils.isEmpty(userName))
        {
            // Example: a name of "Tom" becomes "@Tom:", and the cursor is placed after its 5
            // characters so typing continues after the prefix.
            userName = "@" + userName + ":";
            editText.setText(userName);
            editText.setSelection(userName.length());
        }

        editText.setOnFocusChangeListener(new ReplyCommentFocusListener(this));
        editText.addTextChangedListener(new ReplyContentWatcher(this));

        // Focus moves from the editor to the send view, so the editor does not hold focus when the
        // screen opens.
        editText.clearFocus();
        findViewById(R.id.tv_send).requestFocus();
    }

    /**
     * Shows the waiting indicator unless it is already up; each rejection path hides it again,
     * while the posting path leaves it up for the request callback.
     */
    void sendComment() {
        if (!isWaiting()) {
            showWaiting(false, 1, true);
        }
        String content = ((EditText) mainView.findViewById(R.id.editText_content)).getText().toString();
        // Text made only of whitespace is rejected like empty text, because the trimmed copy is
        // checked as well.
        if (!TextUtils.isEmpty(content) && !TextUtils.isEmpty(content.trim())) {
            // The 5000 limit is measured on the untrimmed text, including any prefilled "@name:"
            // prefix.
            if (content.length() > 5000) {
                if (pyhMode) {
                    ToastHelper.showToast(R.string.comment_content_max_hint, 0);
                } else {
                    ToastHelper.showToast(R.string.reply_comment_content_max_hint, 0);
                }
                hideWaiting();
            } else {
                byte[] postData = null;
                try {
                    // Each value is URL-encoded with the single-argument URLEncoder.encode before
                    // going into the multipart body, and the title field is added only when a
                    // title was passed in; if building fails, postData stays null and the request
                    // is still sent.
                    postData = !TextUtils.isEmpty(title)
                            ? RequestBodyBuilder.buildMultipart(new FormParam("content", URLEncoder.encode(content)),
                            new FormParam("title", URLEncoder.encode(title)))
                            : RequestBodyBuilder.buildMultipart(new FormParam("content", URLEncoder.encode(content)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                String url = UrlUtils.appendDefaultParams(actionUrl);
                new RequestHandler()
                        .postAsync(RequestType.ACT, url, NdActionData.class, new ReplyCommentActionCallback(this), postData);
            }
        } else {
            if (pyhMode) {
                ToastHelper.showToast(R.string.comment_content_min_hint, 0);
            } else {
                ToastHelper.showToast(R.string.reply_comment_content_empty, 0);
            }
            hideWaiting();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;

        // Back is always consumed here, so the base class never handles it; every other key passes
        // through to super.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            handleBack();
            result = true;
        }

        return (result ? result : super.onKeyDown(keyCode, event));
    }

    final void handleBack() {
        EditText editText = (EditText)findViewById(R.id.editText_content);
        String content = editText.getText().toString();

        // showDialog(0) is served by onCreateDialog below, which builds the leave-confirmation
        // dialog.
        if (!StringUtils.isEmpty(content)) {
            showDialog(0);
        }
        else {
            AppUtils.hideSoftInput(mainView);
            // Hiding the soft keyboard is started before the close message is queued.
            closeHandler.sendEmptyMessageDelayed(2, 200L);
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        DialogBuilder builder = new DialogBuilder(this).setTitle(R.string.hite_humoral);

        if(pyhMode)
        {
            builder.setMessage(R.string.comment_content_back);
        }
        else
        {
            builder.setMessage(R.string.reply_content_back);
        }
        builder.setPositiveButton(R.string.common_btn_confirm, new ReplyDialogConfirmListener(this))
                .setNegativeButton(R.string.cancel, new ReplyDialogCancelListener(this));

        return builder.create();
    }
}
