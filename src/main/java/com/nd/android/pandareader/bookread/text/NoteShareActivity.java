/*
 * Collects a note's text and share choices, then returns them to the calling screen as an activity
 * result. onCreate reads the sign, note text, book name and orientation from the launching intent,
 * fills the views, and attaches one click listener, one text watcher and a handler. The static
 * helpers take the activity explicitly and reach its views by id. completeNote rejects empty text,
 * puts at most one share extra (the sina target is checked first, then the bookshop target) and
 * ends the screen. updateTipsCount composes the same text from the same ShareSettings flags,
 * sinaAvailable and login state, so the remaining-character counter matches what completeNote
 * returns.
 */
package com.nd.android.pandareader.bookread.text;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.nd.android.pandareader.ApplicationInit;
import com.nd.android.pandareader.BaseActivity;
import com.nd.android.pandareader.AnalyticsHelper;
import com.nd.android.pandareader.ViewerCategory;
import com.nd.android.pandareader.common.StatusBarUtil;
import com.nd.android.pandareader.util.AppUtils;
import com.nd.android.pandareader.zone.sessionmanage.SessionManager;
import com.nd.android.wscc.R;

public class NoteShareActivity extends BaseActivity {

	public static final String weibo_package = "com.sina.weibo";
	public static final String weibo_package_old = "";
	
	/**
	 * This one listener instance is attached to the back, complete, bookstore and sina views.
	 */
	private View.OnClickListener clickListener = new NoteShareClickListener(this);

	/**
	 * Posted 300 ms after creation, and only when the screen was opened in landscape.
	 */
	public static final int MESSAGE_COLLAPSE = 10001;
	Handler handler = new NoteShareHandler(this);

    String noteSign;
    String bookName;
    private boolean isLandscape;
    private String noteContent;
    private TextWatcher textWatcher = new NoteShareTextWatcher(this);
    /**
     * Set once in onCreate and never rechecked, so installing the app while this screen is open
     * has no effect until it is recreated.
     */
    boolean sinaAvailable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_note);

        sinaAvailable = (
    		AppUtils.isPackageInstalled(ApplicationInit.appContext, weibo_package) ||
    		AppUtils.isPackageInstalled(ApplicationInit.appContext, weibo_package_old)
    	);

        // The extra key is spelled "is_landspace", so callers must use that spelling; absent
        // extras give false or null.
        isLandscape = getIntent().getBooleanExtra("is_landspace", false);
        noteSign = getIntent().getStringExtra("note_sign");
        noteContent = getIntent().getStringExtra("note_content");
        bookName = getIntent().getStringExtra("book_name");

        TextView nameLabel = (TextView) findViewById(R.id.name_label);
        nameLabel.setText(R.string.label_noteshare);

        // Back button of the title bar
        final View title_back = findViewById(R.id.common_back);
        title_back.setBackgroundResource(R.drawable.btn_topbar_back_selector);
        title_back.setOnClickListener(clickListener);

        // Complete button of the title bar
        TextView shareButton = (TextView) findViewById(R.id.right_view);
        shareButton.setBackgroundResource(R.drawable.btn_topbar_edge_selector);
		shareButton.setText(R.string.pad_text_complete);
		shareButton.setVisibility(View.VISIBLE);
        shareButton.setOnClickListener(clickListener);
		
		// Share selectors
        View bookstoreShare = findViewById(R.id.bookstore);
        // The bookstore target starts selected only when the user is logged in and the bookshop
        // share setting is on.
        bookstoreShare.setSelected(SessionManager.isLoggedIn() && ShareSettings.isBookshopShareEnabled());
        bookstoreShare.setOnClickListener(clickListener);

        View sinaShare = findViewById(R.id.sina);
        sinaShare.setSelected(sinaAvailable && ShareSettings.isSinaShareEnabled());
        sinaShare.setOnClickListener(clickListener);

		// INVISIBLE rather than GONE keeps the selector's space in the layout, so the neighbouring
		// views do not shift.
		sinaShare.setVisibility(sinaAvailable ? View.VISIBLE : View.INVISIBLE);

        // Sign line
        AutoTextView sign = (AutoTextView) findViewById(R.id.sign);
        sign.setMaxLines(2);
        sign.setText(noteSign);

        // The main EDIT field
        final EditText content = (EditText) findViewById(R.id.content);
        // The watcher is added before setText so that it also sees the initial note text.
        content.addTextChangedListener(textWatcher);
        content.setText(noteContent);
        
        if (isLandscape) {
        	handler.sendEmptyMessageDelayed(MESSAGE_COLLAPSE, 300);
        }
    }

	/**
	 * Hides the keyboard and ends the screen without calling setResult, unlike completeNote.
	 */
	static void closeEditor(NoteShareActivity activity) {
		View view = activity.findViewById(R.id.content);
		if (view != null && view instanceof EditText) {
			AppUtils.hideKeyboard((EditText) view);
		}
		// finish through the handler, or directly without one
		if (activity.handler != null) {
			activity.handler.sendEmptyMessageDelayed(10000, 150L);
		} else {
			activity.finish();
		}
	}

	/**
	 * Reads the edited text, builds a result intent carrying the note and an optional share text,
	 * hides the keyboard and ends the screen.
	 */
	static void completeNote(NoteShareActivity activity) {
		View view = activity.findViewById(R.id.content);
		if (view != null && view instanceof EditText) {
			EditText contentEdit = (EditText) view;
			String content = contentEdit.getText().toString();
			// Empty text only shows a message; the screen stays open and no result is set.
			if (TextUtils.isEmpty(content)) {
				activity.showMessage(activity.getString(R.string.note_isEmpty));
			} else {
				Intent intent = new Intent();
				// When both targets are enabled, only share_sina is put, e.g. sina enabled and
				// installed plus bookshop enabled and logged in gives share_sina and no
				// share_bookshop.
				if (ShareSettings.isSinaShareEnabled() && activity.sinaAvailable) {
					String notebookFormatted = activity.getString(R.string.note_bookname_format, activity.bookName);
					String sianWeiboTextFormatted = activity.getString(R.string.note_share_to_sina_format, truncateSign(activity.noteSign), content);
					intent.putExtra("share_sina", notebookFormatted + sianWeiboTextFormatted);
				} else if (ShareSettings.isBookshopShareEnabled() && SessionManager.isLoggedIn()) {
					// The possibly truncated sign and the note text are joined with a carriage
					// return.
					intent.putExtra("share_bookshop", truncateSign(activity.noteSign) + "\r" + content);
					AnalyticsHelper.logEvent(activity, 20016,
							"\u6587\u672c\u9605\u8bfb_\u7b14\u8bb0\u5206\u4eab\u4e66\u57ce\uff08\u7b14\u8bb0\u5b8c\u6210\u6309\u94ae\uff09");
				}
				// The note text is returned whichever share target, if any, was chosen.
				intent.putExtra("note_createorupdata", content);
				AppUtils.hideKeyboard(contentEdit);
				// The result is set before the delayed or direct finish, so the caller receives
				// it.
				activity.setResult(RESULT_OK, intent);
				if (activity.handler != null) {
					activity.handler.sendEmptyMessageDelayed(10000, 150L);
				} else {
					activity.finish();
				}
			}
		}
	}

	/**
	 * Places the caret after the last character; an EditText's Editable is a Spannable, so the
	 * check passes for normal text.
	 */
	static void moveCursorToEnd(NoteShareActivity activity) {
		View view = activity.findViewById(R.id.content);
		if (view != null && view instanceof EditText) {
			EditText contentEdit = (EditText) view;
			if (contentEdit.getText() instanceof Spannable) {
				Selection.setSelection(contentEdit.getText(), contentEdit.getText().length());
			}
		}
	}

	/**
	 * Null or empty strings count as length 0, e.g. ("abc", null) gives 3.
	 */
	static int lengthDifference(String first, String second) {
		return textLength(first) - textLength(second);
	}

	static void refreshTips(NoteShareActivity activity) {
		View view = activity.findViewById(R.id.content);
		if (view != null && view instanceof EditText) {
			activity.updateTipsCount(((EditText) view).getText().toString());
		}
	}
    
	/**
	 * Null or empty gives null; anything longer than 38 characters is cut to its first 35, e.g. 40
	 * characters become 35, while exactly 38 stay whole.
	 */
	static String truncateSign(String sign) {
		if (!TextUtils.isEmpty(sign)) {
			if (textLength(sign) > 38) {
				sign = sign.substring(0, 35) + "";
			}
		} else {
			sign = null;
		}
		return sign;
	}

	/**
	 * Shows 140 minus the length of the text that would be shared, e.g. a composed length of 150
	 * shows "-10", since nothing clamps the value.
	 */
	final void updateTipsCount(String content) {
    	View view = findViewById(R.id.tips);
        if (view != null && view instanceof TextView) {
        	TextView tv = (TextView) view;
        	
        	String sinaContent;
        	
        	if (ShareSettings.isSinaShareEnabled() && sinaAvailable) {
        		String notebookFormatted = getString(R.string.note_bookname_format, bookName);
        		String sianWeiboTextFormatted = getString(R.string.note_share_to_sina_format, truncateSign(noteSign), content);
        		
        		sinaContent = notebookFormatted + sianWeiboTextFormatted;
        		tv.setText(String.valueOf(140 /* maximum text length */ - textLength(sinaContent)));
        	} else if (ShareSettings.isBookshopShareEnabled() && SessionManager.isLoggedIn()) {
        		sinaContent = truncateSign(noteSign) + "\r" + content;
        		tv.setText(String.valueOf(140 /* maximum text length */ - textLength(sinaContent)));
        	} else {
        		// With no share target active, only the note text itself is counted.
        		tv.setText(String.valueOf(140 /* maximum text length */ - (textLength(content))));
        	}
        }
    }
	
	static int textLength(String str) {
		int shown = 0;
		if (!TextUtils.isEmpty(str)) {
			shown = str.length();
		}
		return shown;
	}
    
	/**
	 * The message is handed to NoteShareKeyboardListener through the status bar height request
	 * instead of being set on a view here.
	 */
	final void showMessage(String value) {
		StatusBarUtil.requestStatusBarHeight(this, new NoteShareKeyboardListener(this, value));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 59768:
			// On return from this request, a now logged-in user gets a simulated tap on the
			// bookstore selector, so its click listener runs as if they had tapped it.
			if (SessionManager.isLoggedIn()) {
				View view = findViewById(R.id.bookstore);
				if (view != null) {
					view.performClick();
				}
			}
			break;

		default:
			super.onActivityResult(requestCode, resultCode, data);
			break;
		}
	}
	
	@Override
	public ViewerCategory getActivityType() {
		return ViewerCategory.note_share;
	}
}
