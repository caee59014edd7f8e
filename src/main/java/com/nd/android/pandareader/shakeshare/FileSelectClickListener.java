/*
 * Handles taps in the file picker. Directories are opened, and files are checked or unchecked
 * while a running byte total is kept within a per-file limit and a total limit.
 */
package com.nd.android.pandareader.shakeshare;

import android.view.View;
import android.widget.AdapterView;

import com.nd.android.pandareader.bookshelf.BookFileHelper;
import com.nd.android.pandareader.common.ToastHelper;
import com.nd.android.wscc.R;

import java.io.File;

final class FileSelectClickListener implements AdapterView.OnItemClickListener {

	final FileSelectionBrowser browser;

	FileSelectClickListener(FileSelectionBrowser browser) {
		this.browser = browser;
	}

	@Override
	public final void onItemClick(AdapterView<?> adapterView, View view,
			int position, long id) {

		// While loading, a tap only shows a hint; while a scan runs (itemClicking), it is ignored
		// without feedback.
		if (browser.loading) {
			browser.showLoadingHint();
			return;
		}
		if (browser.itemClicking) {
			return;
		}

		// The file is rebuilt from the current directory plus the row's name, so its type and size
		// are read from disk on each tap.
		File file = new File(browser.currentDir.getAbsolutePath() + '/'
				+ browser.items.get(position).getName());

		if (file.isDirectory()) {
			browser.handleItemClick(position);
		} else if (file.length() > browser.timestamp) {
			// A single file longer than browser.timestamp bytes is rejected, and the toast shows
			// that limit formatted.
			ToastHelper.showFormatted(R.string.shakeshare_exceed_maxsize_hint,
					new Object[] { BookFileHelper.formatSize(browser.timestamp) });
		} else if (!browser.selectedPaths.containsKey(browser.items.get(position).getPath())
				&& browser.currentSize + file.length() > browser.sizeLimit) {
			// An unselected file is refused if it would push the total past sizeLimit, e.g. 8 MB
			// selected plus 3 MB against 10 MB gives 11 MB; an already selected file skips this
			// check so it can still be unchecked.
			ToastHelper.showFormatted(
					R.string.shakeshare_exceed_totalsize_hint,
					new Object[] { BookFileHelper.formatSize(browser.sizeLimit) });
		} else {
			// The item's flag and the row's checkbox are flipped together to keep model and view
			// in step.
			browser.items.get(position).setChecked(
					!browser.items.get(position).getChecked());
			((ItemViewHolder) view.getTag()).checkBox.toggle();
			if (browser.items.get(position).getChecked()) {
				// currentSize changes only when selectedPaths really gains or loses the path, so a
				// file is never counted twice; the listener is called before the size is updated.
				if (!browser.selectedPaths.containsKey(browser.items.get(position).getPath())) {
					browser.selectedPaths.put(browser.items.get(position).getPath(), browser.items
							.get(position).getName());
					if (browser.listener != null)
						browser.listener.onSelectionChanged();
					browser.currentSize += file.length();
				}
			} else {
				if (browser.selectedPaths.containsKey(browser.items.get(position).getPath())) {
					browser.selectedPaths.remove(browser.items.get(position).getPath());
					if (browser.listener != null)
						browser.listener.onSelectionChanged();
					browser.currentSize -= file.length();
				}
			}
		}
	}
}
