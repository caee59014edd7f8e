/*
 * Lets the user write a rated comment and sends it in one of two modes chosen by the intent. With
 * an "ndAction_url" extra, a title field is shown and content and title are posted as a multipart
 * body to that URL with the score appended. Without that extra, the bookId and resType extras
 * build a query-string URL for the comment service, which is sent on a separate thread. The back
 * key leads to confirmExit, which shows a dialog when content was typed and otherwise hides the
 * keyboard and posts a delayed message to finishHandler.
 */
package com.nd.android.pandareader.bookread.text;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.nd.android.pandareader.BaseActivity;
import com.nd.android.pandareader.ServerUrls;
import com.nd.android.pandareader.common.ToastHelper;
import com.nd.android.pandareader.common.UrlUtils;
import com.nd.android.pandareader.common.request.RequestHandler;
import com.nd.android.pandareader.common.request.RequestType;
import com.nd.android.pandareader.common.widget.dialog.DialogBuilder;
import com.nd.android.pandareader.sync.FormParam;
import com.nd.android.pandareader.sync.RequestBodyBuilder;
import com.nd.android.pandareader.util.AppUtils;
import com.nd.android.pandareaderlib.log.StringUtils;
import com.nd.android.wscc.R;
import com.nd.netprotocol.NdActionData;

import java.net.URLEncoder;

public class CommentActivity extends BaseActivity {
	
	String actionUrl;
	String bookId;
	View commentMainView;
	RequestHandler actionRequest;
	
	/**
	 * Stays -1 in action mode; in book mode it comes from the extra, with -1 as fallback.
	 */
	int resType = -1;

	Handler resultHandler = new CommentHandler(this);
	
	Handler finishHandler = new CommentFinishHandler(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.comment);
		Intent intent = getIntent();
		actionUrl = intent.getStringExtra("ndAction_url");
		// bookId and resType are read only when there is no action URL; an empty actionUrl selects
		// book mode in submitComment too.
		if (StringUtils.isEmpty(actionUrl)) {
			bookId = intent.getStringExtra("bookId");
			resType = intent.getIntExtra("resType", -1);
		}
		
		final String[] ratingStr = getResources().getStringArray(R.array.commentScore);
		commentMainView = findViewById(R.id.comment_main);
		findViewById(R.id.tv_back).setOnClickListener(new CommentClickListener(this));
		findViewById(R.id.tv_send).setOnClickListener(new CommentSubmitListener(this));
		findViewById(R.id.tv_send).setEnabled(false);
		
		EditText content = (EditText) findViewById(R.id.editText_content);
		content.setOnFocusChangeListener(new CommentFocusListener(this));
		content.addTextChangedListener(new CommentTextWatcher(this));
		content.requestFocus();
		
		if(!StringUtils.isEmpty(actionUrl)){
			findViewById(R.id.title_line).setVisibility(View.VISIBLE);
			findViewById(R.id.title).setVisibility(View.VISIBLE);
			EditText title = (EditText) findViewById(R.id.editText_title);
			title.setOnFocusChangeListener(new CommentFocusHideListener(this));
			title.clearFocus();
		}
		// rating
		TextView scoreLabel = (TextView) findViewById(R.id.tv_rating_str);
		// The label starts with the first score string, before any rating change.
		scoreLabel.setText(ratingStr[0]);
		RatingBar ratingBar = (RatingBar) findViewById(R.id.ratingBar);
		ratingBar.setOnRatingBarChangeListener(new RatingChangeListener(this, scoreLabel, ratingStr));
	}

	/**
	 * Validates the input and sends the comment.
	 */
	static void submitComment(CommentActivity activity) {
		String url = null;
		String content = ((EditText) activity.commentMainView.findViewById(R.id.editText_content)).getText().toString();
		// Whitespace-only content is rejected like empty content; the length limit depends on the
		// mode: 140 trimmed characters for book comments and 5000 for action posts.
		if (TextUtils.isEmpty(content) || TextUtils.isEmpty(content.trim())) {
			ToastHelper.show(R.string.comment_content_min_hint, 0);
		} else if (StringUtils.isEmpty(activity.actionUrl)) {
			if (content.trim().length() > 140) {
				ToastHelper.show(R.string.comment_content_max_hint_read, 0);
			} else {
				RatingBar ratingBar = (RatingBar) activity.commentMainView.findViewById(R.id.ratingBar);
				// The rating is cast to int, so 3.5 stars is sent as 3; content is URL-encoded
				// because it travels in the query string.
				url = new StringBuffer(UrlUtils.appendDefaultParams(ServerUrls.commentUrl))
						.append("&resType=").append(activity.resType)
						.append("&resId=").append(activity.bookId)
						.append("&scoreValue=").append((int) ratingBar.getRating())
						.append("&content=").append(URLEncoder.encode(content)).toString();
			}
		} else if (content.trim().length() > 5000) {
			ToastHelper.show(R.string.comment_content_max_hint, 0);
		} else {
			String title = ((EditText) activity.commentMainView.findViewById(R.id.editText_title)).getText().toString();
			// The title is optional; only a non-blank title longer than 50 characters, counted
			// untrimmed, is refused.
			if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(title.trim()) && title.length() > 50) {
				ToastHelper.show(R.string.comment_title_max_hint, 0);
			} else {
				RatingBar ratingBar = (RatingBar) activity.commentMainView.findViewById(R.id.ratingBar);
				url = UrlUtils.appendDefaultParams(new StringBuffer(activity.actionUrl)
						.append("&score=").append((int) ratingBar.getRating()).toString());
			}
		}

		// url stays null whenever a check failed, so nothing is sent and only the toast appears.
		if (!StringUtils.isEmpty(url)) {
			// Avoids reopening the waiting indicator when one is already showing.
			if (!activity.isWaiting()) {
				activity.showWaiting(false, 1, true);
			}
			if (StringUtils.isEmpty(activity.actionUrl)) {
				// book comments are sent on their own thread
				new CommentSubmitThread(activity, url).start();
			} else {
				// The action post carries content and title in the body rather than the URL; if
				// building fails, buildBody returns null and that null is passed on.
				byte[] body = activity.buildBody();
				activity.actionRequest = new RequestHandler();
				activity.actionRequest.postAsync(RequestType.ACT, url, NdActionData.class,
						new CommentActionCallback(activity), body);
			}
		}
	}

	/**
	 * Reads both fields at call time and URL-encodes each before putting it in the multipart form,
	 * so the body holds the current text.
	 */
	final byte[] buildBody() {
		EditText editText = (EditText) commentMainView.findViewById(R.id.editText_content);
		String content = editText.getText().toString();
		editText = (EditText) commentMainView.findViewById(R.id.editText_title);
		String title = editText.getText().toString();
		
		byte[] bytesMsg = null;
		try {
			bytesMsg = RequestBodyBuilder.buildMultipart(new FormParam("content",
					URLEncoder.encode(content)), new FormParam("title",
							URLEncoder.encode(title)));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bytesMsg;
	}
	
	/**
	 * 确认是否要返回上一界面
	 */
	final void confirmExit() {
		// Only a non-empty content field triggers dialog 0; the title field is not checked.
		EditText editText = (EditText) findViewById(R.id.editText_content);
		if (!StringUtils.isEmpty(editText.getText().toString())) {
			showDialog(0);
		} else {
			AppUtils.hideSoftInput(commentMainView);
			// Hides the keyboard first, then posts message 2 to finishHandler 200 ms later rather
			// than at once.
			finishHandler.sendEmptyMessageDelayed(2, 200);
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		// Back is always consumed here, so leaving goes through confirmExit.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			confirmExit();
			result =  true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// The id is ignored, so every id gets the same dialog; confirm and cancel are handled by
		// their listeners.
		return new DialogBuilder(this)
			.setTitle(R.string.hite_humoral)
			.setMessage(R.string.comment_content_back)
			.setPositiveButton(R.string.common_btn_confirm, new CommentDismissListener(this))
			.setNegativeButton(R.string.cancel, new CommentDialogClickListener(this))
			.create();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
