/*
 * Handles a tap on a cover slot. It stores the slot's index in the panel, redraws every slot's
 * hint and selection the way bindCoverViews does, and copies the chosen drawable onto the shelf
 * item's cover so the change shows at once. The choice reaches EditCallback only when the panel is
 * hidden.
 */
package com.nd.android.pandareader.bookshelf;

import android.view.View;
import android.view.ViewGroup;

import com.nd.android.wscc.R;

final class CoverSelectClickListener implements View.OnClickListener {
    final BookEditPanel panel;

    CoverSelectClickListener( BookEditPanel panel ) {
        this.panel = panel;
    }

    @Override
    public final void onClick(View v) {
        BookShelfImageView iv = (BookShelfImageView) v;//新选择的封面item
        // The tag is the Integer slot index set by bindCoverViews.
        panel.selectedIndex = (Integer) iv.getTag();
        // 更新各个item的颜色
        int mi = panel.coverContainer.getChildCount();
        for( int i = 0; i < mi; i++ ) {
            ViewGroup svl = (ViewGroup) panel.coverContainer.getChildAt(i);
            BookShelfImageView civ = (BookShelfImageView) svl.getChildAt(0);
            // 背景色设置为默认
            panel.hintLayout.getChildAt(i).setBackgroundResource(R.drawable.hint_normal);
            panel.hintLayout.getChildAt(i).setVisibility(View.GONE);
            if( civ.getVisibility() != View.GONE ) {
                if( panel.selectedIndex == i ) {
                    // 设置被选中时的颜色
                    panel.hintLayout.getChildAt(i).setBackgroundResource(R.drawable.hint_selected);
                    panel.hintLayout.getChildAt(i).setVisibility(View.VISIBLE);
                    civ.setSelected(true);
                    ((BookShelfImageView) panel.coverView.findViewById(R.id.shelf_cover)).setImageDrawable(civ.getDrawable());
                    ((BookShelfImageView) panel.coverView.findViewById(R.id.shelf_cover)).setTextShow(i > 0);//第一个item文字不显示；其他的显示
                    panel.coverView.findViewById(R.id.shelf_cover).invalidate();
                } else {
                    // 设置不被选择时的颜色
                    civ.setSelected(false);
                }
                civ.invalidate();
            }
        }
        panel.hintLayout.invalidate();
    }
}
