/*
 * Handles a tap on a list row by requesting payment for the typeface at that position in the
 * activity's typeface list. Positions at or past the end of that list are ignored.
 */
package com.nd.android.pandareader.setting.color;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;

import com.nd.android.wscc.R;

final class TypefaceItemClickListener implements AdapterView.OnItemClickListener {
    final TypefaceActivity activity;

    TypefaceItemClickListener(TypefaceActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (position < activity.typefaces.size()) {
            TypefaceEntity typefaceEntity = activity.typefaces.get(position);
            ( (Button) view.findViewById(R.id.btn_typeface_install) ).getVisibility();
            TypefaceActivity.requestPayment(activity, typefaceEntity);
        }
    }
}
