/*
 * Shares the current note's book text through TextViewerActivity.shareText, after logging
 * analytics event 20019. The text is the book name, a full-width colon, the quoted passage, then
 * the app name between # signs.
 */
package com.nd.android.pandareader.bookread.text;

import android.view.View;

import com.nd.android.pandareader.AnalyticsHelper;
import com.nd.android.pandareader.favorite.model.ReadRecord;
import com.nd.android.wscc.R;

/*
 * 点击分享到第三方
 */
final class ShareNoteClickListener implements View.OnClickListener
{
	final ToolControlHandler host;

	ShareNoteClickListener(ToolControlHandler host)
    {
        this.host = host;
    }

	@Override
	public final void onClick(View v)
    {
        // With no current note the passage stays empty, giving the book name followed by empty
        // quotes; if readRange returns null, concatenation writes "null" between the quotes.
        String strText = "";
        //生成分享信息内容
        ReadRecord selectedNote = host.activity.textDraw.getCurNoteBean();
        if(selectedNote!=null){
            strText = host.activity.textReader.readRange(selectedNote.getStartTime(), selectedNote.getEndTime());
                         if (strText != null && !strText.equals(""))
                               strText = strText.replaceAll("\r\n", "\n");}
        
        String strContent = host.activity.getBookName() + "："
            + "“"+strText+ "” #" + host.activity.getString(R.string.app_name)  + "#";
        //分享
        AnalyticsHelper.logEvent(host.activity, 20019, "文本阅读_分享");
        TextViewerActivity.shareText(host.activity, strContent);
	}
}
