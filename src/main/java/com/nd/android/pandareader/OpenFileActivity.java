package com.nd.android.pandareader;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.nd.android.pandareader.browser.filebrowser.FileOpener;
import com.nd.android.pandareader.zone.ndaction.ActionRouter;
import com.nd.android.pandareader.zone.ndaction.NdActionUrl;

import java.io.File;

/**
 * Entry that opens the file an intent names (its data uri) with the reader that suits it, then
 * closes. A reader that must first ask something (the PDF plug-in) finishes this activity itself
 * once its dialog is up. A chapter-push notification's tap opens its book online at the pushed
 * chapter through the book's ndaction url; this activity hosts that load and closes once it starts
 * the reader, as the shelf leaves no screen under a book it opens.
 */
public class OpenFileActivity extends BaseActivity {
    private static final String CHAPTER_PUSH = "com.nd.android.pandareader.zone.chapter.push.ChapterNotification";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (CHAPTER_PUSH.equals(getIntent().getAction())) {
            NdActionUrl action = NdActionUrl.parse(getIntent().getStringExtra("key_primeval_url"));
            action.setExtraData(getIntent().getStringExtra("chapterIndex"));
            action.putParam("need_to_jump_next", getIntent().getBooleanExtra("need_to_jump_next", false) ? "1" : "0");
            ActionRouter.forActivity(this).handleAction(action);
            return;
        }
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

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        if (CHAPTER_PUSH.equals(getIntent().getAction())) {
            finish();
        }
    }
}
