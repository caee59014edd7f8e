/*
 * Shows a small download-finished dialog for the DownloadData passed in the Intent extra
 * code_download_data. Its open and close buttons are wired to listener objects, which, like the
 * handler, receive this activity. onCreate fills the message from the record's name and type, or
 * falls back to a generic end-of-download text plus a toast when the extra is missing. onStart
 * then posts a delayed message to the handler.
 */
package com.nd.android.pandareader.download;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.nd.android.pandareader.BaseActivity;
import com.nd.android.pandareader.browser.filebrowser.FileOpener;
import com.nd.android.wscc.R;

/**
 * @Description: 下载完成的提示框对话框 
 */
public class DownloadDialogActivity extends BaseActivity {
	/**
	 * These fields are package-visible. The handler and both listeners come from field
	 * initializers that run before onCreate, so they receive this activity while its views,
	 * downloadData and browserHelper are still null.
	 */
	Button yesButton;
	private Button noButton;
	private TextView messageView;
	FileOpener browserHelper;

	// 当前下载的文件
	DownloadData downloadData;

	// 当前Activity引用
	BaseActivity activity;
	
	// 消息处理器
	private Handler handler = new DownloadDialogHandler(this);
	
	// =======================================
	// 按钮监听器
	// =======================================
	private View.OnClickListener yesListener = new DownloadDialogOpenListener(this);

	// =======================================
	// 按钮监听器
	// =======================================
	private View.OnClickListener noListener = new DownloadDialogCloseListener(this);


	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		
		// 设置主窗口
		setContentView(R.layout.layout_download_message);
	
        // 当前Activity引用
		this.activity = this;
		
		// 获取下载的文件
		this.downloadData = (DownloadData) getIntent().getParcelableExtra("code_download_data");
			
		
		// activity must already be assigned above, since FileOpener is created from it.
		browserHelper = FileOpener.create(activity);

		// 通知文本
		this.messageView = (TextView) findViewById(R.id.message_content);
        
		if (this.downloadData != null) {
			this.messageView.setText(NetworkClients.buildDownloadMessage(downloadData.getName(), downloadData.getDownloadType()));
		} else {
			messageView.setText(R.string.title_download_end);
			Toast.makeText(this, R.string.title_download_end, Toast.LENGTH_SHORT).show();
		}
		
        // 打开按钮
        this.yesButton = (Button) findViewById(R.id.btn_yes_download_end);
        this.yesButton.setOnClickListener(yesListener);

        // 关闭按钮
        this.noButton = (Button) findViewById(R.id.btn_no_download_end);
        this.noButton.setOnClickListener(noListener);
	}			
	
	@Override
	protected void onStart() {
		// Each onStart, including a return from the background, queues another message with what
		// 1000, delivered 200 ms later.
		super.onStart();
		
		// 延时发送消息
		handler.sendEmptyMessageDelayed(1000, 200);
	}
	
	/**
	 * Both transitions use 0, so the dialog appears and leaves without animation.
	 */
	@Override
    protected void enterAnimation()
	{
		overridePendingTransition(0, 0);
	}

	@Override
	protected void exitAnimation()
	{
		overridePendingTransition(0, 0);
	}
}
