/*
 * Checks the page number typed into the owning dialog. A number from 1 to dialog.pageNum finishes
 * the dialog with result code 1315 and the number in the "goto" extra. Any other number shows
 * overMaxPageText and keeps the dialog open.
 */
package com.nd.android.pandareader.zone.novelzone;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.nd.android.pandareader.browser.filebrowser.FileBrowser;
import com.nd.android.wscc.R;

final class GotoPageClickListener implements View.OnClickListener {
	final TurnPageDia dialog;

	GotoPageClickListener(TurnPageDia owner) {
		dialog = owner;
	}

	@Override
	public final void onClick(View v) {
		Intent it = new Intent(dialog, FileBrowser.class);
		Bundle bl = new Bundle();
		String tmpPageStr = "";
		// 获取用户输入--要到达的页面
		if (((EditText) dialog.findViewById(R.id.pagenum_edit)).getText().toString().length() != 0) {
			tmpPageStr = ((EditText) dialog.findViewById(R.id.pagenum_edit)).getText().toString();
			// Integer.parseInt throws on non-numeric input; such input is treated as an invalid page.
			int pageNum;
			try {
				pageNum = Integer.parseInt(tmpPageStr.toString());
			} catch (NumberFormatException e) {
				pageNum = -1;
			}
			// Both bounds are inclusive: with pageNum 12, inputs 1 to 12 pass, while 0 and 13 are
			// rejected.
			if (pageNum > dialog.pageNum || pageNum <= 0) {
				Toast.makeText(dialog, dialog.overMaxPageText, Toast.LENGTH_SHORT).show();
			} else {
				bl.putInt("goto", pageNum);
				it.putExtras(bl);
				dialog.setResult(1315, it);
				dialog.finish();
			}
		}
	}
}
