/*
 * Shows one scrollable text dialog built from the intent's dialogContent extra as soon as data
 * loading starts. loadData marks the dialog as timed when that text equals the ask-for-update
 * string, then shows dialog id 200. onCreateDialog builds that dialog in one of two forms: a plain
 * download prompt, or one driven by the first entry of UpdateChecker.updates when such entries
 * exist and the intent carries a PushItemId.
 */
package com.nd.android.pandareader.common;

import android.app.Dialog;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nd.android.pandareader.zone.UpdateChecker;
import com.nd.android.pandareader.common.widget.dialog.DialogBuilder;
import com.nd.android.wscc.R;

public class ZineDialogActivity extends MagazineBaseActivity {
    boolean timed = false;

    @Override
    protected final void setupViews() {
    }

    @Override
    protected final void loadData() {
        if (getIntent().getExtras().getString("dialogContent").equals(getResources().getString(R.string.softUpdate_label_askForUpdate))) {
            this.timed = true;
        }
        showDialog(200);
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case 200:
                ScrollView scrollView = new ScrollView(this);
                TextView dlgText = new TextView(this);
                dlgText.setTextColor(getResources().getColor(R.color.common_black));
                dlgText.setTextSize(20.0f);
                dlgText.setPadding(10, 10, 10, 10);
                dlgText.setText(getIntent().getExtras().getString("dialogContent"));
                dlgText.setScrollContainer(true);
                scrollView.addView(dlgText);
                DialogBuilder builder = new DialogBuilder(this);
                builder.setContentView(scrollView);
                // The plain form is used when the update list is empty or the intent has no
                // PushItemId extra, since -1 is the default.
                if (UpdateChecker.updates.size() <= 0 || getIntent().getIntExtra("PushItemId", -1) == -1) {
                    builder.setTitle(getString(R.string.app_name));
                    builder.setPositiveButton(this.resources.getString(R.string.download_immediately), new ConfirmClickListener(this));
                    builder.setNegativeButton(this.resources.getString(R.string.cancel), new CancelClickListener(this));
                    builder.setOnKeyListener(new CancelKeyListener(this));
                } else {
                    builder.setTitle(UpdateChecker.updates.get(0).getTitle());
                    // For example, an entry of type 0 gets no download button and a
                    // cancel-labelled negative button, while any other type gets a download button
                    // plus buy-later.
                    if (UpdateChecker.updates.get(0).getType() != 0) {
                        builder.setPositiveButton(this.resources.getString(R.string.download_immediately), new UpdateClickListener(this));
                    }
                    builder.setNegativeButton(UpdateChecker.updates.get(0).getType() == 0 ? this.resources.getString(R.string.cancel) : this.resources.getString(R.string.btn_buy_later), new PushNotifyClickListener(this));
                    builder.setOnKeyListener(new PushKeyListener(this));
                }
                return builder.create();
            default:
                // Any other dialog id goes to the framework default.
                return super.onCreateDialog(id);
        }
    }
}
