/*
 * Shows a download record from the intent's "download_data" extra in a window 85% of the display
 * wide, titled with a formatted string containing the record's name, with a progress bar and left
 * and right buttons. While resumed it stays bound to DownloadManagerService. Clicks, the
 * connection and download events go to helper objects built with this activity, which can reach
 * its package-private fields.
 */
package com.nd.android.pandareader.download;

import android.content.ServiceConnection;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.internal.widget.DialogTitle;
import com.nd.android.pandareader.BaseActivity;
import com.nd.android.pandareader.ViewerCategory;
import com.nd.android.pandareader.bookread.ndb.settings.EzineDatabase;
import com.nd.android.pandareader.common.ServiceController;
import com.nd.android.wscc.R;

public class NewDownloadPanel extends BaseActivity{

    DownloadData downloadData = null;

    ProgressBar progressBar;

    TextView progressText;


    /**
     * Starts null and is not assigned anywhere in this class.
     */
    IDownloadService serviceManager = null;

    private View.OnClickListener clickListener = new PanelButtonClickListener(this);

    private ServiceConnection connection = new NewDownloadPanelConnection(this);

    DownloadClientStub downloadListener = new PanelDownloadListener(this);

    @Override
    public ViewerCategory getActivityType() {
        return ViewerCategory.new_download_panel;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.new_download);

        Display display = this.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Width truncates to int: a 1080-pixel display gives 918.
        lp.width = (int) (display.getWidth() * 0.85F);// 设置宽
        getWindow().setAttributes(lp);

        // The extra must be present, since the title below reads its name right away.
        downloadData = getIntent().getParcelableExtra("download_data");

        // title
        DialogTitle title = (DialogTitle) findViewById(R.id.alertTitle);
        title.setText(getString(R.string.new_download_title,downloadData.getName()));

        // Unlike DownloadPanel, no maximum or starting progress is set here, so the bar keeps
        // whatever the layout defines.
        progressBar = (ProgressBar) findViewById(R.id.downloadprogress);
        progressText = (TextView) findViewById(R.id.progresstext);

        ((Button)findViewById(R.id.btn_left)).setOnClickListener(clickListener);
        ((Button)findViewById(R.id.btn_right)).setOnClickListener(clickListener);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The bound flag keeps binds and unbinds paired across repeated resumes and pauses.
        if (!bound) {
            ServiceController.getInstance().bindService(getApplicationContext(),
                    DownloadManagerService.class, connection);
            bound = true;
        }
    }

    private boolean bound;

    @Override
    public void onSkinChanged(boolean init) {
        super.onSkinChanged(init);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (bound) {
            // Passes true as the last argument when the database has no pending downloads.
            ServiceController.getInstance().unbindService(getApplication(),
                    DownloadManagerService.class, connection,
                    !EzineDatabase.hasPendingDownloads());

            bound = false;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void enterAnimation() {
        // 去掉出入动画
        overridePendingTransition(0, 0);

    }

    @Override
    protected void exitAnimation() {
        // 去掉出入动画
        overridePendingTransition(0, 0);
    }

}
