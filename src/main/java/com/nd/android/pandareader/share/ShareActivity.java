/*
 * Lets the user edit the text to be shared on one platform before it is sent. onCreate reads the
 * ShareContent passed under the extra "shareData", or uses an empty one, and fills in a default
 * URL. It then picks the title label and the character limit from the share type. The text
 * watcher, the click listener and the handler each keep a reference back to this activity and read
 * its package-level fields. The remaining-character counter is refreshed by posting message 1100
 * to messageHandler: once at the end of onCreate and again after every edit.
 */
package com.nd.android.pandareader.share;

import android.os.Bundle;
import android.os.Handler;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.nd.android.pandareader.BaseActivity;
import com.nd.android.pandareader.share.platform.ShareContent;
import com.nd.android.wscc.R;

/**
 * 分享时编辑文本内容
 *
 */
public class ShareActivity extends BaseActivity {
	TextView tipsView;
	EditText contentEdit;
		
	/**
	 * Set to 140 for sina, tengxun and souhu and to 50 for qq. For every other type it stays 0.
	 * The handler displays wordLimit minus the current length, so 12 typed characters under a
	 * limit of 140 show 128.
	 */
	public int wordLimit;
	private String labelText;
	private String shareContent;
	
	ShareContent shareData;
	String shareType;
	/**
	 * Cleared only for weixin and weixinCircle. It controls whether the tips view is visible,
	 * whether the watcher is registered and whether the click listener checks the length.
	 */
	boolean wordCountEnabled = true;
	
	/**
	 * 字数发生改变时的处理
	 */
	private TextWatcher contentWatcher = new ShareTextWatcher(this); 
	
	/**
	 * 消息处理
	 */
    Handler messageHandler = new ShareActivityHandler(this); 
	
    /**
     * 点击处理
     */
    private View.OnClickListener clickListener = new ShareActivityClickListener(this);
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.layout_share); 
		
		// ShareMenuClickListener sends the content under this same key, with shareType already
		// set.
		shareData = (ShareContent) this.getIntent().getSerializableExtra("shareData");
		if (null == shareData) {
			shareData = new ShareContent();
		}
		if (TextUtils.isEmpty(shareData.getUrl())) {
			shareData.setUrl("http://portal.example/NewIndex.aspx");
		}
		shareType = shareData.getShareType();
		shareContent = shareData.getText();
		
		if ("sina".equals(shareType)) {
			labelText = getString(R.string.share_sina);
			wordLimit = 140;
			
		} else if ("tengxun".equals(shareType)) {
			labelText = getString(R.string.share_tengxun);
			wordLimit = 140;
			
		} else if ("souhu".equals(shareType)) {
			labelText = getString(R.string.share_souhu);
			wordLimit = 140;
			
		} else if ("weixin".equals(shareType)) {
			labelText = getString(R.string.share_weixin);
			wordCountEnabled = false;
	
		} else if ("weixinCircle".equals(shareType)) {
			labelText = getString(R.string.share_weixin_circle);
			wordCountEnabled = false;
			
		} else if ("qq".equals(shareType)) {
			labelText = getString(R.string.share_qq);
			// Keeps only the text before the first '#', so "abc#def#g" becomes "abc". Text without
			// a '#' is kept whole.
			shareContent = shareContent.split("#")[0];
			wordLimit = 50;
		}

		// The platform name found above is inserted into the share_format string. For an
		// unrecognised type labelText is still null at this point.
		labelText = getString(R.string.share_format, labelText);
		
		//设置标题
		TextView nameLabel = (TextView) findViewById(R.id.name_label);
		nameLabel.setText(labelText);
		
		View backView = findViewById(R.id.common_back);
		backView.setBackgroundResource(R.drawable.btn_topbar_back_selector);
		backView.setOnClickListener(clickListener);
	
		TextView rightView = (TextView)findViewById(R.id.right_view);
		rightView.setBackgroundResource(R.drawable.btn_topbar_edge_selector);
		rightView.setText(R.string.note_share);
		rightView.setVisibility(View.VISIBLE);
		rightView.setOnClickListener(clickListener);
		
		tipsView = (TextView) findViewById(R.id.tips);
		// The counter is hidden for the two weixin types, which have no limit.
		tipsView.setVisibility(wordCountEnabled ? View.VISIBLE : View.GONE);

		contentEdit = (EditText) findViewById(R.id.content);
		contentEdit.setText(shareContent);
		if (wordCountEnabled) {
			// The watcher is attached only when counting, so edits in a weixin editor post no
			// counter messages.
			contentEdit.addTextChangedListener(contentWatcher); 
		}
		// Places the cursor after the preloaded text so typing continues at the end.
		if (contentEdit.getText() instanceof Spannable) {
			Selection.setSelection(contentEdit.getText(), contentEdit.getText().length());
		}
		// Posts 1100 so the handler writes the starting count. For example, 20 preloaded
		// characters under a limit of 140 show 120.
		messageHandler.sendEmptyMessage(1100);
	}

	/*
	 * 如果是后退，则结束activity
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first press of Back is handled, not auto-repeats. The activity closes only if
		// canClickBack allows it. The method returns false in every case without calling super.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			if (canClickBack()) {
				this.finish();
			}
        }
		return false;
	}
}
