/*
 * Reacts to a click by leaving the text reader for a screen chosen from how the book was opened.
 * The options are an online magazine chapter list, the online book zone, a format's contents view,
 * the archive browser, or chapter identification for any other file. It reads and writes state
 * directly on the owning TextViewerActivity. That state includes the last click time, the resume
 * flag, the read position and the intent extras. The current read location, index and percent are
 * forwarded so the next screen can return to the same place.
 */
package com.nd.android.pandareader.bookread.text;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.nd.android.pandareader.util.AppUtils;
import com.nd.android.pandareader.AnalyticsHelper;
import com.nd.android.pandareader.browser.compressfile.CompressFileActivity;
import com.nd.android.pandareader.common.log.TimeLogger;
import com.nd.android.pandareader.zone.ndbzone.NdbType1OnlineActivity;
import com.nd.android.pandareaderlib.parser.ndb.ResourceTag;

final class CatalogClickListener implements View.OnClickListener {
    /**
     * Owning reader. Its fields are read and written directly.
     */
    final TextViewerActivity activity;

    CatalogClickListener(final TextViewerActivity textViewerActivity) {
        this.activity = textViewerActivity;
    }

    @Override
    public final void onClick(final View v) {
        // Ignore clicks that come less than two seconds after the previous one.
        if (System.currentTimeMillis() - this.activity.lastCatalogClickTime >= 2000L) {
            // The time is stored before any branch, so even a click that ends up opening nothing
            // starts a new two-second window.
            this.activity.lastCatalogClickTime = System.currentTimeMillis();
            AnalyticsHelper.logEvent(this.activity, 20002, "\u6587\u672c\u9605\u8bfb_\u76ee\u5f55");
            // The resume flag is only ever set here, never cleared.
            if (this.activity.shouldResumeOnReturn()) {
                this.activity.resumeOnReturn = true;
            }
            if (this.activity.isNdb1Online) {
                String chapterPath = null;
                // Starts from a copy of the reader's intent extras, so every original key is
                // forwarded except the two removed below.
                final Bundle bundle = new Bundle(this.activity.getIntent().getExtras());
                long readLocation;
                if (this.activity.settings.getPageMode() == 0) {
                    readLocation = this.activity.textDraw.getReadLocation();
                } else {
                    readLocation = this.activity.textDraw.getReadLocation();
                }
                final String magazineName = this.activity.getIntent().getStringExtra("magazineName");
                // magazineId falls back to -1 and chapterIndex to 0 when the intent lacks them.
                final long magazineId = this.activity.getIntent().getLongExtra("magazineId", -1L);
                final int chapterIndex = this.activity.getIntent().getIntExtra("chapterIndex", 0);
                if (this.activity.settings.getPageMode() == 0) {
                    // Magazine id, chapter index, read location, read index and magazine name are
                    // packed by ResourceTag.formatExtended into the single string sent as
                    // filepath.
                    chapterPath = ResourceTag.formatExtended(magazineId, chapterIndex, readLocation, this.activity.textDraw.getReadIndex(), magazineName);
                } else {
                    chapterPath = ResourceTag.formatExtended(magazineId, chapterIndex, readLocation, this.activity.textDraw.getReadIndex(), magazineName);
                }
                bundle.putString("from", "TextViewer");
                bundle.putString("filepath", chapterPath);
                bundle.putString("markBookId", String.valueOf(magazineId));
                bundle.putInt("chapterIndex", chapterIndex);
                bundle.putString("key_primeval_url", this.activity.getIntent().getStringExtra("key_primeval_url"));
                bundle.putLong("read_location", (this.activity.settings.getPageMode() == 0) ? this.activity.textDraw.getReadLocation() : this.activity.textDraw.getReadLocation());
                bundle.putFloat("percent", this.activity.statePanel.getPercent());
                bundle.putInt("_index", (this.activity.settings.getPageMode() == 0) ? this.activity.textDraw.getReadIndex() : this.activity.textDraw.getReadIndex());
                bundle.remove("key_auto_scroll");
                bundle.remove("key_auto_playbook");
                NdbType1OnlineActivity.openChapterForResult(this.activity, bundle);
            } else if (this.activity.fromSource != null && this.activity.fromSource.equals("chapteractivity")) {
                final String primevalUrl = this.activity.getIntent().getStringExtra("key_primeval_url");
                if (primevalUrl != null && (primevalUrl.contains("ndaction:readonline") || primevalUrl.contains("ndaction:listenonline"))) {
                    this.activity.openNovelZone();
                }
            } else if ((this.activity.fromSource != null && this.activity.fromSource.equals("online")) || (this.activity.getIntent().getExtras().getString("key_primeval_url") != null && (this.activity.getIntent().getExtras().getString("key_primeval_url").contains("ndaction:readonline") || this.activity.getIntent().getExtras().getString("key_primeval_url").contains("ndaction:listenonline")))) {
                this.activity.openNovelZone();
            } else if (this.activity.hasExtension(".ndz")) {
                TextViewerActivity.openContents(this.activity);
            } else if (this.activity.hasExtension(".ndb")) {
                TextViewerActivity.openContents(this.activity);
            } else if (this.activity.hasExtension(".umd")) {
                TextViewerActivity.openContents(this.activity);
            } else if (this.activity.hasExtension(".chm")) {
                TextViewerActivity.openContents(this.activity);
            } else if (this.activity.hasExtension(".epub")) {
                TextViewerActivity.openContents(this.activity);
            } else if (this.activity.hasExtension(".rar") || this.activity.hasExtension(".zip")) {
                final Intent intent = new Intent(this.activity, CompressFileActivity.class);
                intent.putExtra("compressfilepath", this.activity.absolutePath);
                // markBookId comes from the primeval URL, not from the file path.
                final String bookId = AppUtils.getBookIdFromUrl(this.activity.getIntent().getStringExtra("key_primeval_url"));
                intent.putExtra("filepath", this.activity.absolutePath);
                intent.putExtra("markBookId", bookId);
                intent.putExtra("chapterIndex", this.activity.chapterIndex);
                intent.putExtra("key_primeval_url", this.activity.getIntent().getStringExtra("key_primeval_url"));
                intent.putExtra("chapterName", this.activity.chapterName);
                intent.putExtra("read_location", (this.activity.settings.getPageMode() == 0) ? this.activity.textDraw.getReadLocation() : this.activity.textDraw.getReadLocation());
                intent.putExtra("percent", this.activity.statePanel.getPercent());
                intent.putExtra("_index", (this.activity.settings.getPageMode() == 0) ? this.activity.textDraw.getReadIndex() : this.activity.textDraw.getReadIndex());
                this.activity.startActivity(intent);
                this.activity.finish();
            } else {
                // A file whose extension matches none of the checks above goes to chapter
                // identification, after a timing log line is written.
                TimeLogger.appendLogLine(36);
                TextViewerActivity.openChapterIdentify(this.activity);
            }
        }
    }
}
