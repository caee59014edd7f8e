/*
 * Commits a rename when the keyboard sends Done or no specific action. It hides the keyboard,
 * copies non-empty text into the title and collapses the edit box. If the name changed, it asks
 * EditCallback.onNameEdited to rename. On success it rebuilds panel.file and updates the shelf
 * item's label, path and tag; on refusal the title reverts. PanelTouchListener repeats these steps
 * for a tap outside the box.
 */
package com.nd.android.pandareader.bookshelf;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.nd.android.pandareader.util.AppUtils;
import com.nd.android.wscc.R;

import java.io.File;

final class EditorActionListener implements TextView.OnEditorActionListener {
    final BookEditPanel panel;

    EditorActionListener( BookEditPanel panel ) {
        this.panel = panel;
    }

    @Override
    public final boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        // Other action ids change nothing, yet still return true and consume the event.
        if( actionId == EditorInfo.IME_NULL || actionId == EditorInfo.IME_ACTION_DONE ) {// 在此处理窗口保存流程
            AppUtils.hideSoftInput(view);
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
                // Shrinks the box's width from 1 to 0.01 around its centre, leaving height
                // unchanged, over 200 ms.
                Animation anim = new ScaleAnimation(1, 0.01f, 1, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                anim.setDuration(200);// 动画执行的时间
                anim.setFillAfter(false);
                anim.setInterpolator(panel.activity, android.R.anim.accelerate_interpolator);
                anim.setAnimationListener(new EditCollapseAnimationListener(panel, editContainer));
                editContainer.startAnimation(anim);
                if( !TextUtils.isEmpty(sName) && !sName.equals(panel.bookName) ) {// 需要更名
                    if( panel.listener.onNameEdited(panel.coverView, (String) etx.getText()) ) {
                        panel.bookName = (String) etx.getText();
                        String oName = panel.file.getName();
                        String oPath = panel.file.getAbsolutePath();
                        // Leaves the parent path with its separator: "/sdcard/books/old.txt" minus
                        // "old.txt" gives "/sdcard/books/".
                        oPath = oPath.substring(0, oPath.length() - oName.length());
                        StringBuilder sb = new StringBuilder(oPath);
                        sb.append(panel.bookName);
                        // An existing folder at the new path gets no extension. Otherwise the old
                        // extension is kept, so "new" becomes "/sdcard/books/new.txt".
                        if( !new File(sb.toString()).isDirectory() ) {
                            int dot = oName.lastIndexOf('.');
                            // Old names without a dot add nothing.
                            sb.append(dot < 0 ? "" : oName.substring(dot));
                        }
                        panel.file = new File(sb.toString());
                        if( panel.adapter != null ) {
                            // 更新列表
                            panel.adapter.reloadFiles();
                        }
                        // The label is fitted to the same width as a shelf cover.
                        BookFileHelper.showBookName(panel.file.getAbsolutePath(), (TextView) panel.coverView.findViewById(R.id.book_name), panel.getCoverWidth());
                        BookShelfImageView iv = (BookShelfImageView) panel.coverView.findViewById(R.id.shelf_cover);
                        iv.setFilePath(sb.toString());
                        iv.setText(panel.bookName);
                        // 更新tag中的File对象
                        Object objFile = iv.getTag();
                        // Only a BookTag carries a File to update; other tags are put back
                        // unchanged.
                        if( objFile instanceof BookTag ) {
                            ((BookTag) objFile).setFile(panel.file);
                        }
                        iv.setTag(objFile);
                        iv.invalidate();
                    } else {
                        // The callback refused, so the title goes back to the stored name.
                        etx.setText(panel.bookName);
                    }
                }
            }
        }
        return true;
    }

}
