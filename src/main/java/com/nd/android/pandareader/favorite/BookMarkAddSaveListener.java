/*
 * Save-button handler of the bookmark-adding activity. It reads the text from the BM_Summary
 * field, stores it as the "summary" extra on the activity's own launch intent, returns that intent
 * with result code 1101, appends log entry 28 and finishes the activity.
 */
package com.nd.android.pandareader.favorite;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.nd.android.pandareader.common.log.TimeLogger;
import com.nd.android.wscc.R;

final class BookMarkAddSaveListener implements android.view.View.OnClickListener {
    final BookMarkAddDiaActivity activity;

    BookMarkAddSaveListener(BookMarkAddDiaActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        Intent intent = activity.getIntent();
        EditText editView = (EditText) activity.findViewById(R.id.BM_Summary);
        String text = editView.getText().toString();
        // Newlines become spaces so the summary stays on one line; "a\nb" becomes "a b".
        intent.putExtra("summary", text.replace('\n', ' '));
        activity.setResult(1101, intent);
        TimeLogger.appendLogLine(28);
        activity.finish();
    }
}
