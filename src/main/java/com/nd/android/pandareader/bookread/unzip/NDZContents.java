/*
 * Chapter list screen for an NDZ book, showing 20 names per page. onCreate reads the path, list
 * and count from the intent built by open; onContentLoaded then starts PageRefreshThread, whose
 * message makes ContentsHandler restore the last-read page. The paging buttons and the jump field
 * change currentPage, after which loadPage updates the page buttons and showCurrentPage rebuilds
 * the list. Tapping a row passes that chapter to ChapterOpener.start.
 */
package com.nd.android.pandareader.bookread.unzip;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.nd.android.pandareader.BaseActivity;
import com.nd.android.pandareader.ViewerCategory;
import com.nd.android.pandareader.browser.iconifiedText.IconifiedText;
import com.nd.android.pandareader.browser.iconifiedText.IconifiedTextAdapter;
import com.nd.android.pandareader.common.ActivityStack;
import com.nd.android.pandareader.common.content.ContentActivity;
import com.nd.android.pandareader.util.AppUtils;
import com.nd.android.pandareaderlib.log.Logger;

import java.util.ArrayList;

public class NDZContents extends ContentActivity {

	/**
	 * Static flag set in onCreate and cleared in finish, read by finishIfActive and
	 * ChapterOpener.start without touching any instance.
	 */
	public static boolean isActive = false;
	ArrayList<String> chapters = null;

	int totalChapters = 0;

	private IconifiedTextAdapter adapter = null;

	/**
	 * 1-based page number; each page holds 20 chapters.
	 */
	int currentPage = 1;

	View selectedView = null;

	String bookPath = null;

	/**
	 * Row within lastReadPage to highlight, set from the reading history.
	 */
	int selectedPosition = -1;

	/**
	 * Stays -1 when there is no history match, which never equals a real page.
	 */
	int lastReadPage = -1;

	static void showFirstTopTab(NDZContents contents) {
		contents.showTopTab(0);
	}

	static void showFirstContentState(NDZContents contents) {
		contents.showContentState(0);
	}

	@Override
	public ViewerCategory getActivityType() {
		return ViewerCategory.ndz_chapter;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isActive = true;

		Bundle data = this.getIntent().getExtras();
		bookPath = data.getString("absolutePath");
		chapters = this.getIntent().getStringArrayListExtra("chaptersList");
		totalChapters = data.getInt("totalChapters", 0);

		onContentLoaded();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onSkinChanged(boolean isNight) {
		super.onSkinChanged(isNight);
	}

	@Override
	public void finish() {
		isActive = false;
		super.finish();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// A result for request code 17174 closes this list as well.
		if (requestCode == 17174) {
			this.finish();
		}
	}

	final void showCurrentPage() {
		adapter = new IconifiedTextAdapter(this);
		// Page 3, for example, starts at index 40; with totalChapters 45 it shows indices 40 to
		// 44. Rows are bounded by totalChapters, so chapters must hold at least that many names,
		// each at least 8 characters long for the trim below.
		int fromIndex = (currentPage - 1) * 20;
		for (int i = 0; i < 20; i++) {
	
			if ((fromIndex + i + 1) > totalChapters)
				break;
	
			String chapterName = chapters.get(fromIndex + i);
			// 去掉名称前后各4个字符
			IconifiedText it = new IconifiedText(chapterName.substring(4, chapterName.length() - 4), null);
			adapter.addItem(it);
		}
		listView.setAdapter(adapter);
		// Only the last-read page gets its saved row highlighted.
		if (currentPage == lastReadPage) {
			adapter.setSelectedPosition(selectedPosition);
		}
	}

	final void loadPage(int newPage) {
		// The page count is totalChapters divided by 20, rounded up: 40 gives 2 and 45 gives 3.
		if (totalChapters % 20 == 0)
			updatePageButtons(newPage, totalChapters / 20);
		else
			updatePageButtons(newPage, totalChapters / 20 + 1);
	}

	/**
	 * Builds the extras that onCreate reads; totalChapters comes from the info file while the list
	 * comes from strs, so the two can differ.
	 */
	public static void open(Activity con, String filepath, NdzBookInfo info, ArrayList<String> strs,
			String readMode) {
		Bundle bund = new Bundle();
		Intent intent = new Intent(con, NDZContents.class);
		bund.putString("absolutePath", filepath);
		bund.putString("filepath", filepath);
		bund.putStringArrayList("chaptersList", strs);
		bund.putString("bookName", info.getBookName());
		bund.putString("author", info.getAuthor());
		bund.putString("bookID", info.getBookId());
		bund.putInt("totalChapters", info.getTotalChapters());
		bund.putString("updateDate", info.getUpdateDate());
		bund.putString("updateTime", info.getUpdateTime());
		bund.putString("summary", info.getSummary());
		bund.putString("read", readMode);
		intent.putExtras(bund);
		con.startActivity(intent);
	}

	@Override
	protected final void initViews() {
		super.initViews();

		listView.setOnItemSelectedListener(itemSelectListener);
		listView.setSelected(true);

		// Same rounded-up page count as loadPage, shown as "1/N".
		if (totalChapters % 20 == 0) {
			jumpText.setText("1/" + totalChapters / 20);
		} else {
			jumpText.setText("1/" + String.valueOf(totalChapters / 20 + 1));
		}
	}

	@Override
	protected final void onContentLoaded() {
		super.onContentLoaded();
		// The list is filled when the thread's message is handled, in a later UI-thread pass.
		PageRefreshThread prt = new PageRefreshThread(this);
		prt.start();
	}

	@Override
	protected final boolean shouldInterceptBack() {
		return super.shouldInterceptBack();
	}

	@Override
	protected final void onBackClicked() {
		super.onBackClicked();
		this.finish();
	}

	@Override
	protected final void onPrePageClick(View v) {
		super.onPrePageClick(v);
		// Page 1 wraps to the last page, counted from chapters.size(): 45 chapters go to page 3.
		if (currentPage > 1) {
			currentPage--;
		} else {
			if (chapters.size() % 20 == 0) {
				currentPage = chapters.size() / 20;
			} else {
				currentPage = chapters.size() / 20 + 1;
			}
		}
		loadPage(currentPage);
		showCurrentPage();
	}

	@Override
	protected final void onNextPageClick(View v) {
		super.onNextPageClick(v);
		// Advances while chapters remain past this page, otherwise wraps to 1; with 45 chapters on
		// page 3, 60 is not below 45, so the next page is 1.
		if (currentPage * 20 < chapters.size()) {
			currentPage++;
			loadPage(currentPage);
			showCurrentPage();
		} else {
			currentPage = 1;
			loadPage(currentPage);
			showCurrentPage();
		}
	}

	@Override
	protected final void onJumpTo(String page) {
		super.onJumpTo(page);
		if (!page.equals("")) {
			// maxPage exceeds the page count by one when the count is a multiple of 20, and the
			// clamps below correct it: 40 chapters give maxPage 3, but a jump to 5 lands on page
			// 2.
			int pgNum = 1, maxPage = chapters.size() / 20 + 1;
			int nowPage = currentPage;
			try {
				pgNum = Integer.parseInt(page);
			} catch (NumberFormatException nfe) {
				Logger.debug(nfe);
				// Text that is not a number jumps to the last page.
				pgNum = maxPage;
			}
			if (pgNum <= 0) {
				currentPage = 1;
			} else if (pgNum >= maxPage) {
				currentPage = (chapters.size() % 20 == 0) ? chapters.size() / 20 : maxPage;
			} else {
				currentPage = pgNum;
			}
			currentPage = (currentPage <= 0) ? 1 : currentPage;
			if (currentPage >= chapters.size() / 20 + 1) {
				currentPage = (chapters.size() % 20 == 0) ? chapters.size() / 20 : chapters.size() / 20 + 1;
			}
			// Nothing is redrawn and the keyboard stays up when the page does not change.
			if (currentPage != nowPage) {
				loadPage(currentPage);
				showCurrentPage();
				InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
				View v = this.getCurrentFocus();
				if (v != null) {
					imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				}
			}
		}
	}

	@Override
	protected final void onListItemClick(AdapterView<?> parent, View v, int position, long id) {

		super.onListItemClick(parent, v, position, id);
		adapter.setSelectedPosition(position);
		adapter.notifyDataSetChanged();

		// Converts the row to a 1-based chapter number: page 3, row 4 gives 45, read from chapters
		// index 44. Location 0 is neither -1 nor -2, so ChapterOpener picks the viewer from the
		// extraction status.
		int selectedChapter = (currentPage - 1) * 20 + 1 + position;
		Bundle bund = new Bundle();
		bund.putString("absolutePath", bookPath);
		bund.putStringArrayList("chaptersList", chapters);
		bund.putString("chapterName", chapters.get(selectedChapter - 1));
		bund.putLong("location", 0);
		bund.putInt("sectOffset", 0);
		ChapterOpener.start(this, bund);
	}

	@Override
	protected final void onListItemLongClick() {

	}

	@Override
	protected final void onScrollStateChange(AbsListView view, int scrollState) {
		super.onScrollStateChange(view, scrollState);
	}

	@Override
	protected final void refreshContent() {
		super.refreshContent();
	}

	@Override
	protected final Bundle getIntentExtras() {
		Bundle bundle = new Bundle();
		bundle.putInt("type", 1);
		// open does not set markBookId, key_primeval_url or chapterIndex, so for intents it built
		// these come back as null and -1.
		bundle.putString("bookName", this.getIntent().getStringExtra("filepath"));
		bundle.putString("bookID", this.getIntent().getStringExtra("markBookId"));
		bundle.putString("url", this.getIntent().getStringExtra("key_primeval_url"));
		bundle.putInt("chapterIndex", this.getIntent().getIntExtra("chapterIndex", -1));
		bundle.putString("chapterName", this.getIntent().getStringExtra("chapterName"));
		return bundle;
	}

	@Override
	protected final Bundle getIntentNoteExtras() {
		Bundle bundle = new Bundle();
		String filename = this.getIntent().getStringExtra("filepath");
		String bookID = this.getIntent().getStringExtra("markBookId");
		String url = this.getIntent().getStringExtra("key_primeval_url");
		int chapterIndex = this.getIntent().getIntExtra("chapterIndex", -1);
		String chapterName = this.getIntent().getStringExtra("chapterName");
		
		
		// A non-empty filepath extra gives type 1 with the book fields; otherwise type 0 carries
		// the booknoteids extra as bookName.
		if (!TextUtils.isEmpty(filename)) {
			bundle.putInt("type", 1);
			bundle.putString("bookName", filename);
			bundle.putString("bookID", bookID);
			bundle.putString("url", url);
			bundle.putInt("chapterIndex", chapterIndex);
			bundle.putString("chapterName", chapterName);
		} else {
			bundle.putInt("type", 0);
			bundle.putString("bookName", this.getIntent().getStringExtra("booknoteids"));
		}
		return bundle;
	}

	Handler handler = new ContentsHandler(this);

	private AdapterView.OnItemSelectedListener itemSelectListener = new ChapterSelectListener(this);

	/**
	 * Works from the static flag alone. The screen is found on the activity stack by
	 * NdzActivityFilter and is finished only when AppUtils.isNotShelfActivity accepts it.
	 */
	public static void finishIfActive() {
		if (NDZContents.isActive) {
			BaseActivity ndzActivity = ActivityStack.getActivityMatching(new NdzActivityFilter());
			if (AppUtils.isNotShelfActivity(ndzActivity)) {
				ndzActivity.finish();
			}
		}
	}
}
