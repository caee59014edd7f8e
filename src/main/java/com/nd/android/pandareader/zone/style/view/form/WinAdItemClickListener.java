/*
 * Tab select listener for the window ad form view. When the selected index is inside formList and
 * holds a StyleForm1, it reports a WIN_AD click with that form's motion URL and the view's bundle.
 */
package com.nd.android.pandareader.zone.style.view.form;

import com.nd.android.pandareader.common.view.OnTabSelectListener;
import com.nd.netprotocol.FormEntity.StyleForm;
import com.nd.netprotocol.FormEntity.StyleForm1;
import com.nd.netprotocol.NdDataConst.FormStyle;

final class WinAdItemClickListener implements OnTabSelectListener {
    @Override
    public final void onTabSelected(int i) {
        if (winAdFormView.styleClickListener != null && winAdFormView.formList != null && !winAdFormView.formList.isEmpty()) {
            int count = winAdFormView.formList.size();
            // An index equal to or above the list size is ignored; with 3 forms, index 3 does
            // nothing.
            if (count > i) {
                StyleForm form = winAdFormView.formList.get(i);
                if (form != null && form instanceof StyleForm1) {
                    StyleForm1 form1 = (StyleForm1) form;
                    winAdFormView.styleClickListener.onStyleClicked(FormStyle.WIN_AD, form1.getMotionUrl(), null, winAdFormView.bundle);
                }
            }
        }
    }

    WinAdItemClickListener(StyleWinAdFormView formview) {
        winAdFormView = formview;
    }

    final StyleWinAdFormView winAdFormView;

}
