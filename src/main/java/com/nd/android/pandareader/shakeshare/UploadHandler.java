/*
 * Runs on the ShakeShareActivity's behalf and applies upload events to its shareFiles list, its
 * "shareout" ListView and its adapter. Message what values select the case: 0 is progress, 2 an
 * error with text, 3 a finished file, 4 a request to upload, 5 a network failure, and 1 is
 * ignored. Each case reads a Bundle carrying upload_position and usually upload_flag. The error
 * cases open dialogs whose listeners can call uploadFile again, so one failure may lead straight
 * into the next upload.
 */
package com.nd.android.pandareader.shakeshare;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nd.android.pandareader.bookshelf.BookFileHelper;
import com.nd.android.pandareader.common.widget.dialog.DialogBuilder;
import com.nd.android.wscc.R;

final class UploadHandler extends Handler
{
    final ShakeShareActivity activity;

    UploadHandler(ShakeShareActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg)
    {
        ListView listView = (ListView) this.activity.findViewById(R.id.shareout);
        Bundle data = null;
        int position = -1;
        int flag = -1;
        int firstVisiblePosition = 0;
        int lastVisiblePosition = 0;

        switch (msg.what)
        {
            // 分享上传进度
            case 0:
                data = (Bundle) msg.obj;
                int progress = data.getInt("upload_progress");
                // A missing position defaults to 0, meaning the first file.
                position = data.getInt("upload_position", 0);

                // Progress for a position outside the list is ignored, although visible rows may
                // still be searched below.
                if ((this.activity.shareFiles != null) && (this.activity.shareFiles.size() > position))
                {
                    this.activity.shareFiles.get(position).setProgress(progress);

                    // Like the row text below, this uses the file size of the item at position.
                    activity.shareFiles.get(position).setUploadedSize(
                        (long) (this.activity.shareFiles.get(position).getFileSize() * progress * 0.001));
                }

                // Rows are patched in place only while shareScrollState is 0.
                if (this.activity.shareScrollState == 0)
                {
                    if (listView != null)
                    {
                        firstVisiblePosition = listView.getFirstVisiblePosition();
                        lastVisiblePosition = listView.getLastVisiblePosition();

                        // The row for shareFiles item n is taken to be list row n + 1. getChildAt
                        // needs an index relative to the first visible row: with row 1 visible
                        // first, row 3 is child 2.
                        for (int i = firstVisiblePosition; i <= lastVisiblePosition; ++i)
                        {
                            if (i != (position + 1))
                            {
                                continue;
                            }
                            View rowView = listView.getChildAt(i - firstVisiblePosition);

                            if ((rowView != null) && (rowView.findViewById(R.id.progressBar) != null))
                            {
                                ((ProgressBar) rowView.findViewById(R.id.progressBar)).setProgress(progress);
                            }
                            if ((rowView != null) && (rowView.findViewById(R.id.tv_uploadSize) != null))
                            {
                                // At 1000 the full file size is shown directly instead of the
                                // scaled product.
                                if (this.activity.shareFiles.get(position).getProgress() == 1000)
                                {
                                    ((TextView) rowView.findViewById(R.id.tv_uploadSize))
                                        .setText(BookFileHelper.formatFileSize(this.activity.shareFiles.get(position)
                                            .getFileSize()));
                                }
                                else
                                {
                                    long uploaded = (long) (this.activity.shareFiles.get(position).getFileSize() * this.activity.shareFiles
                                        .get(position).getProgress() * 0.001);
                                    ((TextView) rowView.findViewById(R.id.tv_uploadSize))//
                                        .setText(BookFileHelper.formatFileSize(uploaded));
                                }

                            }

                        }
                    }
                    else
                    {
                        // Without the ListView, the whole adapter is refreshed instead of patching
                        // rows.
                        this.activity.getShareOutAdapter().notifyDataSetChanged();
                    }
                }
                break;

            // 分享上传进度异常
            case 2:
                data = (Bundle) msg.obj;

                flag = data.getInt("upload_flag", -1);
                String error = data.getString("upload_errmsg");
                position = data.getInt("upload_position", 0);

                // A file is dropped from the list only if it had made some progress. After
                // ArrayList.remove, the same index holds the file that followed, and that index is
                // what the dialog listeners later upload.
                if ((this.activity.shareFiles != null) && (this.activity.shareFiles.size() > position))
                {
                    if (this.activity.shareFiles.get(position).getProgress() > 0)
                    {
                        this.activity.shareFiles.remove(position);
                    }
                }

                this.activity.getShareOutAdapter().notifyDataSetChanged();

                DialogBuilder dialog = new DialogBuilder(this.activity);
                dialog.setTitle(R.string.hite_humoral);
                ScrollView scroll = new ScrollView(this.activity);
                TextView text = new TextView(this.activity);
                text.setTextColor(activity.getResources().getColor(R.color.common_black));
                // setTextSize(float) takes scaled pixels, so this is 20 sp.
                text.setTextSize(20);
                text.setPadding(10, 10, 10, 10);
                text.setText(error);
                text.setScrollContainer(true);
                scroll.addView(text);
                dialog.setView(scroll);

                // Cancelling the dialog and pressing confirm both retry the same position when
                // flag is 0.
                dialog.setOnCancelListener(new UploadCancelListener(this, flag, position));
                dialog.setPositiveButton(R.string.common_btn_confirm, //
                    new UploadConfirmListener(this, flag, position));

                dialog.show();
                break;

            // 某个分享文件发送成功
            case 3:
                data = (Bundle) msg.obj;
                flag = -1;
                position = 0;

                // Unlike the other cases, a null Bundle is tolerated here, falling back to
                // position 0 and flag -1.
                if (data != null)
                {
                    position = data.getInt("upload_position", 0);
                    flag = data.getInt("upload_flag", -1);
                }

                if (this.activity.shareFiles != null && activity.shareFiles.size() > position)
                {
                    // The finished file is removed before the list is reloaded from page 1.
                    activity.shareFiles.remove(position);
                }

                activity.getShareOutAdapter().notifyDataSetChanged();

                // 成功后重新加载列表
                activity.sharePage = 1;
                // Whether the flag equals 0 is passed as a boolean together with the position of
                // the finished file.
                activity.loadSharePage(activity.sharePage, true, flag == 0, position, false);
                break;

            // flag为0时上传指定位置的文件
            case 4:
                data = (Bundle) msg.obj;
                position = data.getInt("upload_position", 0);
                // The flag defaults to 0 here, so a message without upload_flag still starts the
                // upload.
                flag = data.getInt("upload_flag", 0);

                if (flag == 0)
                {
                    activity.uploadFile(position, flag);
                }
                break;

            // 上传失败，重置该文件状态并提示网络错误
            case 5:
                data = (Bundle) msg.obj;
                position = data.getInt("upload_position", 0);

                if ((activity.shareFiles != null) && (activity.shareFiles.size() > position))
                {
                    // The failed file goes back to idle at zero progress, marked resumable, so it
                    // can be sent again.
                    activity.shareFiles.get(position).setProgress(0);
                    activity.shareFiles.get(position).setResumable(true);
                    activity.shareFiles.get(position).setStatus(UploadItem.STATUS_IDLE);
                }

                activity.getShareOutAdapter().notifyDataSetChanged();

                flag = data.getInt("upload_flag", -1);
                DialogBuilder dialog1 = new DialogBuilder(activity);
                dialog1.setTitle(R.string.hite_humoral);
                ScrollView scroll1 = new ScrollView(activity);
                TextView text1 = new TextView(activity);
                text1.setTextColor(activity.getResources().getColor(R.color.common_black));
                text1.setTextSize(20);
                text1.setPadding(10, 10, 10, 10);
                text1.setText(R.string.network_error);
                text1.setScrollContainer(true);
                scroll1.addView(text1);
                dialog1.setView(scroll1);

                // Cancelling retries position + 1, while confirm is handled by
                // ShareDialogClickListener with the same flag and position.
                dialog1.setOnCancelListener(new UploadErrorCancelListener(this, flag, position));
                dialog1.setPositiveButton(R.string.common_btn_confirm, //
                    new ShareDialogClickListener(this, flag, position));

                dialog1.show();
                break;

            case 1:
                break;

            default:
                // Unrecognised what values go to the base Handler.
                super.handleMessage(msg);
                break;
        }
    }
}
