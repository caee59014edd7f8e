/*
 * Handles touches on the panel's blank area. While the rename box is visible, it commits the name
 * exactly as EditorActionListener does. Otherwise it hides the whole panel, which also reports a
 * changed cover.
 */
package com.nd.android.pandareader.bookshelf;

import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.EditText;
import android.widget.TextView;

import com.nd.android.pandareader.util.AppUtils;
import com.nd.android.wscc.R;

import java.io.File;

final class PanelTouchListener implements View.OnTouchListener {
	final BookEditPanel panel;

	PanelTouchListener( BookEditPanel panel ) {
		this.panel = panel;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
        // A VISIBLE edit box means a rename is in progress; showBookEdit leaves it INVISIBLE.
        if( panel.activity.findViewById(R.id.edit_with_clean).getVisibility() == View.VISIBLE ) {
            View editContainer = panel.activity.findViewById(R.id.edit_with_clean);
            TextView etx = (TextView) panel.activity.findViewById(R.id.book_edit_name);
            EditText ev = (EditText) editContainer.findViewById(R.id.edit_view);
            String sName = ev.getText().toString();
            // Empty input keeps the old title and skips the rename.
            if( !TextUtils.isEmpty(sName) ) {
                etx.setText(sName);
            }
            etx.setVisibility(View.VISIBLE);
            // 简单动画
            if( editContainer.getVisibility() == View.VISIBLE ) {
                AppUtils.hideSoftInput(editContainer.findViewById(R.id.edit_view));
                // Collapses the box horizontally to 0.01 of its width around its centre over 200
                // ms.
                Animation anim = new ScaleAnimation(1, 0.01f, 1, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                anim.setDuration(200);//动画执行的时间
                anim.setFillAfter(false);
                anim.setInterpolator(panel.activity, android.R.anim.accelerate_interpolator);
                anim.setAnimationListener(new EditCollapseAnimationListener(panel, editContainer));
                editContainer.startAnimation(anim);
                if( !TextUtils.isEmpty(sName) && !sName.equals(panel.bookName) ) {//需要更名
                    // The callback decides whether the rename succeeds; panel.listener must be
                    // set.
                    if( panel.listener.onNameEdited(panel.coverView, (String) etx.getText()) ) {
                        panel.bookName = (String) etx.getText();
                        String oName = panel.file.getName();
                        String oPath = panel.file.getAbsolutePath();
                        // Leaves the parent path: "/sdcard/books/old.txt" minus "old.txt" gives
                        // "/sdcard/books/".
                        oPath = oPath.substring(0, oPath.length() - oName.length());
                        StringBuilder sb = new StringBuilder(oPath);
                        sb.append(panel.bookName);
                        // Folders get no extension, and a file keeps its old one: "new" becomes
                        // "/sdcard/books/new.txt".
                        if( !new File(sb.toString()).isDirectory() ) {
                            int dot = oName.lastIndexOf('.');
                            sb.append(dot < 0 ? "" : oName.substring(dot));
                        }
                        panel.file = new File(sb.toString());
                        if( panel.adapter != null ) {
                            // 更新列表
                            panel.adapter.reloadFiles();
                        }
                        BookFileHelper.showBookName(panel.file.getAbsolutePath(), (TextView) panel.coverView.findViewById(R.id.book_name), panel.getCoverWidth());
                        BookShelfImageView iv = (BookShelfImageView) panel.coverView.findViewById(R.id.shelf_cover);
                        iv.setFilePath(sb.toString());
                        iv.setText(panel.bookName);
                        // 更新tag中的File对象
                        Object objFile = iv.getTag();
                        if( objFile instanceof BookTag ) {
                            ((BookTag) objFile).setFile(panel.file);
                        }
                        iv.setTag(objFile);
                        iv.invalidate();
                    } else {
                        // Refused renames restore the stored name.
                        etx.setText(panel.bookName);
                    }
                }
            }
        } else {
            // Any touch on the blank area while not renaming closes the panel.
            panel.hideBookEdit();
        }
        // Returns false so the view's own touch handling still runs.
        return false;
    }
}
