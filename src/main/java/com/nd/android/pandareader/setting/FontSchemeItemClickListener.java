/*
 * When a saved scheme in SettingFont's list is tapped, shows a single-choice dialog of scheme
 * operations. The choice goes to SchemeOperationClickListener together with the tapped position.
 */
package com.nd.android.pandareader.setting;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

import com.nd.android.wscc.R;

final class FontSchemeItemClickListener implements AdapterView.OnItemClickListener {

    final SettingFont font;

    FontSchemeItemClickListener(SettingFont font) {
        this.font = font;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

        // Kept on font.dialog so SchemeOperationClickListener can dismiss it after acting. The -1
        // means no option starts checked.
        font.dialog = new AlertDialog.Builder(font)
                .setTitle(R.string.save_setting_scheme)
                .setSingleChoiceItems(R.array.scheme_operation, -1, new SchemeOperationClickListener(this, position))
                .create();
        font.dialog.show();
    }

}
