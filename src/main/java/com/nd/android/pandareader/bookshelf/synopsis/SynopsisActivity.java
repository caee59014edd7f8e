package com.nd.android.pandareader.bookshelf.synopsis;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.nd.android.pandareader.BaseActivity;
import com.nd.android.pandareader.bookread.bookpack.BookSummary;
import com.nd.android.pandareader.browser.filebrowser.FileOpener;
import com.nd.android.wscc.R;

import java.io.File;

/**
 * The synopsis page of a packed (NDL) book: its name and introduction, with one button that reads
 * the book on the shelf and one that reads it online. Reading online hands the book's read URL
 * back to the caller with result code 1 and the extra "read_url".
 */
public class SynopsisActivity extends BaseActivity {
    private String bookPath;
    private BookSummary summary;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_synopsis);
        bookPath = getIntent().getStringExtra("internal_bookpath");
        summary = (BookSummary) getIntent().getSerializableExtra("ndlfile");

        TextView name = (TextView) findViewById(R.id.synopsis_name);
        TextView introduction = (TextView) findViewById(R.id.synopsis_introduction);
        if (summary != null) {
            name.setText(summary.getFileName());
            introduction.setText(summary.getLatestChapter());
        }

        View readLocal = findViewById(R.id.synopsis_read_local);
        // The local button shows only for a book file that is on the shelf.
        if (TextUtils.isEmpty(bookPath) || !new File(bookPath).isFile()) {
            readLocal.setVisibility(View.GONE);
        } else {
            readLocal.setOnClickListener(new ReadLocalClickListener(this));
        }
        View readOnline = findViewById(R.id.synopsis_read_online);
        if (summary == null || TextUtils.isEmpty(summary.getReadUrl())) {
            readOnline.setVisibility(View.GONE);
        } else {
            readOnline.setOnClickListener(new ReadOnlineClickListener(this));
        }
    }

    final void readLocal() {
        FileOpener.create(this).openFile(new File(bookPath));
        finish();
    }

    final void readOnline() {
        Intent data = new Intent();
        data.putExtra("read_url", summary.getReadUrl());
        setResult(1, data);
        finish();
    }

    static final class ReadLocalClickListener implements View.OnClickListener {
        final SynopsisActivity activity;

        ReadLocalClickListener(SynopsisActivity activity) {
            this.activity = activity;
        }

        @Override
        public final void onClick(View v) {
            activity.readLocal();
        }
    }

    static final class ReadOnlineClickListener implements View.OnClickListener {
        final SynopsisActivity activity;

        ReadOnlineClickListener(SynopsisActivity activity) {
            this.activity = activity;
        }

        @Override
        public final void onClick(View v) {
            activity.readOnline();
        }
    }
}
