/*
 * Feedback page that loads a server-described form into a StyleLayout and lets the user send the
 * text typed into its edit field. onCreate reads the visit URL and title from the intent, builds
 * the layout's helpers and starts loading; FeedbackDataListener updates the title when the form
 * arrives and StyleClickListener opens further pages. The send button checks length against the
 * form's limits before ActionRouter.readUserDo submits the text, and SendResultCallback closes the
 * page on success. The back button asks for confirmation when text would be lost. onDestroy tears
 * down the layout, view pool, image loader and bitmap cache.
 */
package com.nd.android.pandareader.bookread.feedback;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.nd.android.pandareader.BaseActivity;
import com.nd.android.pandareader.common.ToastHelper;
import com.nd.android.pandareader.common.request.ImageLoader;
import com.nd.android.pandareader.common.request.RequestHandler;
import com.nd.android.pandareader.common.widget.dialog.DialogBuilder;
import com.nd.android.pandareader.download.NetworkClients;
import com.nd.android.pandareader.util.AppUtils;
import com.nd.android.pandareader.skin.SkinManager;
import com.nd.android.pandareader.zone.ndaction.ActionRouter;
import com.nd.android.pandareader.zone.style.BitmapCache;
import com.nd.android.pandareader.zone.style.ZoneStyleManager;
import com.nd.android.pandareader.zone.style.view.FormView;
import com.nd.android.pandareader.zone.style.view.OnStyleClickListener;
import com.nd.android.pandareader.zone.style.view.StyleFormCallback;
import com.nd.android.pandareader.zone.style.view.StyleLayout;
import com.nd.android.pandareader.zone.style.view.StyleListView;
import com.nd.android.pandareader.zone.style.view.StyleView;
import com.nd.android.pandareader.zone.style.view.form.WinEditFormView;
import com.nd.android.wscc.R;
import com.nd.netprotocol.FormEntity.StyleForm14;

public class ReadFeedbackActivity extends BaseActivity implements View.OnClickListener
{
    private RequestHandler dataPullover;
    private ImageLoader drawablePullover;
    private BitmapCache styleDrawableObserver;

    private Button sendButton;
    private ImageButton backButton;
    private TextView titleView;
    private StyleLayout styleLayout;

    private String visitUrl;
    /**
     * Package-private so FeedbackDataListener can replace it before calling updateTitle.
     */
    String titleText;
    /**
     * Default length limits, replaced by the form's minLength and maxLength when those are
     * positive; a replacement stays in effect for later clicks.
     */
    private int minWords = 5;
    private int maxWords = 100;
    /**
     * Read by StyleClickListener, which ignores clicks once onDestroy has set this to null.
     */
    ZoneStyleManager styleViewBuilder;
    private ViewGroup rootView;

    private StyleFormCallback styleListener = new FeedbackDataListener(this);

    private OnStyleClickListener styleClickListener = new StyleClickListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Inside the activity group the layout is only inflated, not set as content, so views must
        // be found through rootView; findViewById is overridden for that reason.
        if (isInPandareaderActivityGroup())
        {
            rootView = (ViewGroup) View.inflate(this, R.layout.layout_book_feedback, null);
        }
        else
        {
            setContentView(R.layout.layout_book_feedback);
            rootView = (ViewGroup) findViewById(R.id.root_view_id);
        }

        // Each instance owns its own builder, request handler and image loader, and gets its
        // bitmap cache from BitmapCache.create; all of these are released in onDestroy.
        styleViewBuilder = new ZoneStyleManager();
        dataPullover = new RequestHandler();
        drawablePullover = new ImageLoader();
        styleDrawableObserver = BitmapCache.create();

        ZoneStyleManager.loadConfigIfMissing(dataPullover, null);
        Intent intent = getIntent();
        // StyleClickListener sets code_visit_url when it opens a nested page, so a new instance
        // loads that URL.
        visitUrl = intent.getStringExtra("code_visit_url");
        titleText = intent.getStringExtra("param_key_title");

        // If rootView could not be obtained, no controls are wired and nothing is loaded.
        if (rootView != null)
        {
            // 返回
            backButton = (ImageButton) rootView.findViewById(R.id.back);
            backButton.setOnClickListener(this);

            // 发送
            sendButton = (Button) rootView.findViewById(R.id.feedback_send);
            sendButton.setOnClickListener(this);
            sendButton.setEnabled(false);

            // 标题
            titleView = (TextView) rootView.findViewById(R.id.title);
            // Shows the title from the intent until FeedbackDataListener replaces it.
            updateTitle();

            // 内容
            styleLayout = (StyleLayout) rootView.findViewById(R.id.style_content);
            styleLayout.setMode(0);
            styleLayout.setStyleFormCallback(styleListener);
            styleLayout.setDrawablePullover(drawablePullover);
            styleLayout.setStyleViewBuilder(styleViewBuilder);
            styleLayout.setDataPullover(dataPullover);
            styleLayout.setStyleDrawableObserver(styleDrawableObserver);
            styleLayout.setFristStyleViewTopPandding(AppUtils.dpToPixels(14.0F));
            styleLayout.setOnStyleClickListener(styleClickListener);
            // Loading starts last, after every callback and helper is attached, so a fast response
            // finds them in place.
            styleLayout.loadStyle(visitUrl, false);

            SkinManager.getInstance().applySkin(styleLayout);
        }
    }

    @Override
    public View findViewById(int id)
    {
        // Mirrors onCreate's choice so both modes resolve ids against the right view tree;
        // onSkinChanged depends on this.
        if (isInPandareaderActivityGroup())
        {
            return rootView.findViewById(id);
        }
        else
        {
            return super.findViewById(id);
        }
    }

    @Override
    public void onSkinChanged(boolean fromInit)
    {
        SkinManager.getInstance().applyBackSkin(findViewById(R.id.back), false);
        SkinManager.getInstance().applyTitleSkin(findViewById(R.id.title), false);
        SkinManager.getInstance().applyButtonSkin(findViewById(R.id.feedback_send), false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    @Override
    public void finish()
    {
        super.finish();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
    }

    @Override
    protected void onDestroy()
    {
        // Teardown order: the layout first, then the view pool, then pending image requests are
        // cancelled before the loader's cache is cleared and it is released. Fields are nulled so
        // StyleClickListener sees the builder gone.
        if (styleLayout != null)
        {
            styleLayout.destroy();
        }
        if (styleViewBuilder != null)
        {
            styleViewBuilder.clearPool();
            styleViewBuilder = null;
        }
        if (drawablePullover != null)
        {
            drawablePullover.cancelPending();
            drawablePullover.clearCache();
            drawablePullover.release();
            drawablePullover = null;
        }
        if (styleDrawableObserver != null)
        {
            styleDrawableObserver.release();
            styleDrawableObserver = null;
        }

        super.onDestroy();
    }

    /**
     * Looks only at the first child of the style list and returns the last WinEditFormView among
     * its forms, e.g. with forms [text, edit, edit] the one at index 2; returns null if the
     * layout, list, first child or any such form is missing.
     */
    private WinEditFormView findFeedbackForm()
    {
        WinEditFormView winEditFormView = null;
        if (styleLayout == null)
            return winEditFormView;
        StyleListView listView = styleLayout.getStyleListView();
        if (listView == null || listView.getChildCount() <= 0)
            return winEditFormView;
        View view = listView.getChildAt(0);
        if (view == null || !(view instanceof StyleView))
            return winEditFormView;
        StyleView styleView = (StyleView) view;
        int count = styleView.getFormCount();
        for (int i = 0; i < count; i++)
        {
            FormView formView = styleView.getForm(i);
            winEditFormView = formView != null && formView instanceof WinEditFormView ? (WinEditFormView) formView : winEditFormView;
        }
        return winEditFormView;
    }

    public View getRootView()
    {
        return rootView;
    }

    public StyleLayout getStyleLayout()
    {
        return styleLayout;
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
        case R.id.feedback_send:
        {
            // Without a network only a toast is shown; the form is not inspected.
            if (NetworkClients.isNetworkAvailable())
            {
                WinEditFormView winEditFormView = findFeedbackForm();
                if (winEditFormView != null)
                {
                    EditText editText = winEditFormView.getEditText();
                    StyleForm14 form = winEditFormView.getStyleForm();
                    // A missing edit text or form data stops the send with no message.
                    if (editText == null || form == null)
                        return;
                    String text = "";
                    if (editText.getText() != null && editText.getText().toString() != null)
                    {
                        text = editText.getText().toString();
                        if (form.minLength > 0)
                        {
                            minWords = form.minLength;
                        }
                        if (form.maxLength > 0)
                        {
                            maxWords = form.maxLength;
                        }
                        // The minimum counts trimmed characters and the maximum raw ones: with
                        // limits 5 and 100, "  abc  " fails the minimum (3 characters) though its
                        // raw length is 7.
                        if (text.trim().length() < minWords)
                        {
                            ToastHelper.showText(getString(R.string.few_words, minWords), Gravity.CENTER);
                            return;
                        }
                        else if (text.length() > maxWords)
                        {
                            ToastHelper.showText(getString(R.string.too_much_words, maxWords), Gravity.CENTER);
                            return;
                        }
                    }
                    // 把输入框的焦点去掉
                    editText.clearFocus();
                    // Nothing is sent when the form has no href; the callback gets the activity
                    // and edit text so it can clear the input and close on success.
                    if (!TextUtils.isEmpty(form.href))
                    {
                        ActionRouter.readUserDo(ReadFeedbackActivity.this, form.href, text, null, new SendResultCallback(this, editText));
                    }
                }
            }
            else
            {
                ToastHelper.postResource(R.string.common_message_netConnectFail, Gravity.NO_GRAVITY);
            }
            break;
        }
        case R.id.back:
        {
            WinEditFormView winEditFormView = findFeedbackForm();
            // Back acts only when an edit form with an edit text is present.
            if (winEditFormView != null && winEditFormView.getEditText() != null)
            {
                String inputWordsTxt = winEditFormView.getEditText().getText().toString();
                // Any typed text, even whitespace, raises the discard dialog; ConfirmExitListener
                // then finishes, while CancelClickListener just closes the dialog.
                if (!TextUtils.isEmpty(inputWordsTxt))
                {
                    DialogBuilder builder = new DialogBuilder(this);
                    builder.setTitle(R.string.hite_humoral);
                    builder.setMessage(R.string.give_up_edit);
                    builder.setPositiveButton(R.string.common_btn_confirm, new ConfirmExitListener(this, winEditFormView));
                    builder.setNegativeButton(R.string.cancel, new CancelClickListener(this));
                    builder.show();
                }
                else
                {
                    if (winEditFormView.getEditText() != null)
                    {
                        AppUtils.hideSoftInput(winEditFormView.getEditText());
                    }
                    finish();
                }
            }
            break;
        }
        default:
            break;
        }
    }

    /**
     * The null check covers calls made before onCreate has found titleView, or when rootView was
     * null.
     */
    final void updateTitle()
    {
        if (titleView != null)
            titleView.setText(titleText);
    }
}
