/*
 * Routes clicks from a typeface row by the clicked view's id. The right panel and the use radio
 * button call onUseClicked. The progress panel and the install button request payment for the
 * TypefaceEntity stored in the view's tag. Other ids are ignored.
 */
package com.nd.android.pandareader.setting.color;

import android.view.View;

import com.nd.android.wscc.R;

final class TypefaceClickListener implements View.OnClickListener {
	final TypefaceActivity activity;

    TypefaceClickListener(TypefaceActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (view.getId()) {
            case R.id.panel_right:
            	TypefaceActivity.onUseClicked(activity, view);
                break;

            case R.id.panel_pgb:
                TypefaceActivity.requestPayment(activity, (TypefaceEntity) view.getTag());
                break;

            case R.id.btn_typeface_install:
            	TypefaceActivity.requestPayment(activity, (TypefaceEntity) view.getTag());
                break;

            case R.id.btn_typeface_use_radio:
            	TypefaceActivity.onUseClicked(activity, view);
                break;

            default:
                break;
        }
    }
}
