package com.nd.android.pandareader;

import android.net.Uri;
import android.os.Bundle;

import com.nd.android.pandareader.browser.filebrowser.FileOpener;

import java.io.File;

/**
 * Entry that opens the file an intent names (its data uri) with the reader that suits it, then
 * closes. A reader that must first ask something (the PDF plug-in) finishes this activity itself
 * once its dialog is up.
 */
public class OpenFileActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri data = getIntent().getData();
        if (data == null || data.getPath() == null) {
            finish();
            return;
        }
        FileOpener.create(this).openFile(new File(data.getPath()));
        if (!FileOpener.isPdf(data.getPath())) {
            finish();
        }
    }
}
