/*
 * Runs an in-book keyword search when the search button is tapped. Taps during a page turn are
 * ignored, and the keyword is validated first. A valid keyword either starts a new search from the
 * current read location or continues the previous one, and the work is handed to the activity's
 * background load. The search state is shared with the activity: searchKeyword,
 * isSwitchingChapter, chapterCount, lastPageTime, pageIndex and the chapterInfo reader.
 */
package com.nd.android.pandareader.bookread.text;

import android.view.View;
import android.widget.Toast;

import com.nd.android.pandareader.util.AppUtils;
import com.nd.android.pandareaderlib.io.CharsetTextReader;
import com.nd.android.pandareaderlib.log.Logger;
import com.nd.android.wscc.R;

import java.io.IOException;

final class SearchClickListener implements View.OnClickListener {
    final TextViewerActivity activity;

    SearchClickListener(TextViewerActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View view) {
        if (!this.activity.textDraw.isTurning()) {
            // With isSwitchingChapter set, the old keyword and its highlights are dropped and
            // chapterCount is reset to 0. The flag also forces the new-search branch below.
            if (this.activity.isSwitchingChapter) {
                this.activity.searchKeyword = null;
                this.activity.textDraw.clearKeywords();
                this.activity.textDraw.clearKeywords();
                this.activity.textDraw.invalidate();
                this.activity.chapterCount = 0;
            }
            AppUtils.hideSoftInput(this.activity.searchInput);
            String keyword = this.activity.searchInput.getText().toString();
            if (!(keyword == null || keyword.length() == 0)) {
                boolean valid;
                // A keyword longer than 10 characters gets the keywordLone toast; a shorter one is
                // checked one character at a time.
                if (keyword.length() <= 10) {
                    valid = true;
                    int length = keyword.length();
                    for (int i = 0; i < length; i++) {
                        char charAt = keyword.charAt(i);
                        // only digits, latin letters and non-ASCII characters are allowed
                        if ((charAt < '0' || charAt > '9') && ((charAt < 'a' || charAt > 'z') && ((charAt < 'A' || charAt > 'Z') && charAt < '\u0080'))) {
                            // The first disallowed character, such as a space or '-', shows the
                            // keywordError toast and ends the check.
                            Toast.makeText(this.activity.getApplicationContext(), this.activity.resources.getString(R.string.keywordError), Toast.LENGTH_SHORT).show();
                            valid = false;
                            break;
                        }
                    }
                } else {
                    Toast.makeText(this.activity.getApplicationContext(), this.activity.resources.getString(R.string.keywordLone), Toast.LENGTH_SHORT).show();
                    valid = false;
                }
                if (valid) {
                    // A new search starts when the last one reached its end or the keyword changed.
                    // Otherwise the current reader position is reused to find the next match.
                    if (this.activity.isSwitchingChapter || this.activity.searchKeyword == null || !this.activity.searchKeyword.equals(keyword)) {
                        this.activity.isSwitchingChapter = false;
                        this.activity.prepareSearch();
                        if (this.activity.chapterCount != 0) {
                            this.activity.resetReading();
                            this.activity.chapterCount = 0;
                        }
                        // The keyword is stored trimmed, so input made only of spaces becomes ""
                        // and the load below is skipped.
                        this.activity.searchKeyword = keyword.trim();
                        // A new search starts at the current read location. pageIndex is filled
                        // only while it is still 0.
                        this.activity.lastPageTime = this.activity.textDraw.getReadLocation();
                        if (this.activity.pageIndex == 0) {
                            this.activity.pageIndex = this.activity.textDraw.getReadIndex();
                        }
                        // The chapterInfo reader is created once from realPath at lastPageTime and
                        // read; later new searches seek that same reader instead. IO failures are
                        // logged, and the search still goes on.
                        if (this.activity.chapterInfo == null) {
                            this.activity.chapterInfo = new CharsetTextReader(this.activity.realPath, this.activity.lastPageTime);
                            try {
                                this.activity.chapterInfo.readString();
                            } catch (IOException e) {
                                Logger.error(e);
                            }
                        } else {
                            try {
                                this.activity.chapterInfo.seek(this.activity.lastPageTime, true);
                            } catch (IOException e2) {
                                Logger.error(e2);
                            }
                        }
                        if (!this.activity.searchKeyword.equals("")) {
                            this.activity.hasNoteDraft = true;
                            TextViewerActivity.startBackgroundLoad(this.activity);
                        }
                    } else {
                        this.activity.hasNoteDraft = true;
                        TextViewerActivity.startBackgroundLoad(this.activity);
                    }
                    // The search buttons are refreshed for every valid keyword, including one that
                    // trims to empty.
                    this.activity.updateSearchButtons();
                }
            }
        }
    }
}
