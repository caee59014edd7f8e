package com.nd.android.pandareader.bookread.text;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import com.nd.android.pandareader.bookread.book.Book;
import com.nd.android.pandareader.bookread.scan.ScanManager;
import com.nd.android.pandareader.bookread.text.textpanel.TextDraw;
import com.nd.android.pandareader.common.RollingPanelController;
import com.nd.android.pandareader.common.ToastHelper;
import com.nd.android.pandareader.favorite.FavoriteDatabase;
import com.nd.android.pandareader.favorite.model.ReadRecord;
import com.nd.android.pandareader.setting.ReaderSettings;
import com.nd.android.pandareader.tts.ListenModeManager;
import com.nd.android.pandareader.util.KeyboardUtils;
import com.nd.android.pandareader.util.UrlBuilder;
import com.nd.android.pandareader.zone.ShowInfoBrowserActivity;
import com.nd.android.pandareader.zone.sessionmanage.SessionManager;
import com.nd.android.pandareader.zone.sessionmanage.UserLoginActivity;
import com.nd.android.pandareaderlib.io.CharsetTextReader;
import com.nd.android.pandareaderlib.io.SeekableFile;
import com.nd.android.pandareaderlib.log.Logger;
import com.nd.android.pandareaderlib.util.storage.StorageUtils;
import com.nd.android.wscc.R;

import java.io.File;
import java.io.IOException;

public class TextViewerActivity extends ViewerActivity {
	int	fontSizeLevel = 3;
	/** 自动翻页控制器 */
	RollingPanelController autoScroller;

	int autoScrollSpeed = 30;

	PopupWindow notePopup;

	ListenModeManager annotationStore = null;

	String chapterId = null;

	private Handler loadHandler = new ShareHandler(this);

	String bookshopShare = null;

	ReaderSettings settings;

	Resources resources;

	boolean stateChanged;

	public long timestamp;

	SeekableFile bookFile = null;

	TextDraw textDraw = null;

	int currentOffset = 0;

	long byteOffset = 0L;

	volatile boolean busy = false;

	Button searchButton = null;

	EditText searchInput = null;

	boolean canJump = true;

	float jumpPercent = 0.0F;

	boolean initialized = true;

	boolean hasNoteDraft = false;

	String chapterName2 = null;

	CharsetTextReader chapterInfo = null;

	private Book book = null;

	private boolean isDrawing = false;

	boolean jumpedByProgress = false;

	private Bundle initialState = null;

	StringBuffer contentBuffer = null;

	private boolean isLongPressed = false;

	Handler messageHandler = new ViewerHandler(this);

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		// finish() does not end this method, so the later request checks still run for the same
		// result.
		if (requestCode == 2010)
		{
			finish();
		}

		if (annotationStore != null)
		{
			ListenModeManager store = annotationStore;
		}

		if (requestCode == 1654 || requestCode == 1798)
		{
			finish();

		}

		if (requestCode == 4101)
		{

			if (resultCode == RESULT_OK)
			{
				// A confirmed result removes the magazine index file before the reader closes.
				File f = new File(StorageUtils.resolvePath(magazineIndexPath));
				if (f.exists())
				{
					f.delete();
				}
			}
			// 记录退出时点
			if (textDraw != null && !initialized && textDraw.isReady())
			{
				recordHistory();
			}

			ScanManager.getInstance().reset();
			finish();

		}
		// 重新display
		if (requestCode == 101 && textDraw != null)
		{
			// 加载笔记
			textDraw.setBookNotes();
			// 计算分页
			textDraw.repaginate();
			refreshReadingState();

		}

		if (requestCode == 231)
		{
			isDrawing = true;
			if (resultCode == 0 || resultCode == 3)
			{
				if (data != null)
				{
					String fullPath = data.getExtras().getString("absolutePath");
					String chapterName2 = data.getExtras().getString("chapterName");
					extras = data.getExtras();
					// 跳转到之前的章节
					if (absolutePath.equals(fullPath) && textDraw != null && (chapterName == null || chapterName.equals(chapterName2)))
					{
						// 清除缓冲区
						textDraw.getPageCache().clear();
						long location = extras.getLong("location");
						int sectOffset = extras.getInt("sectOffset");
						showWaiting(false, 0);
						if (textDraw != null)
						{
							textDraw.setWaiting(true);
						}
						textDraw.setOffset(location, sectOffset, true, false);
						refreshReadingState();
						return;

					}

					absolutePath = data.getExtras().getString("absolutePath");
					chapterName = data.getExtras().getString("chapterName");
					int index = absolutePath.lastIndexOf('.');
					// Takes the lower-cased extension with its dot, so "/a/b.TXT" gives ".txt". A
					// path with no dot keeps the previous extension.
					fileExtension = (index < 0 ? fileExtension : absolutePath.toLowerCase().substring(index));
					extras = data.getExtras();
					showWaiting(false, 0); // 显示等待提示
					if (textDraw != null)
					{
						textDraw.setWaiting(true);

					}
					if (textDraw != null)
					{
						textDraw.setWaiting(true);
					}
					// Any other file or chapter is reloaded through message 2, using the new path,
					// chapter and extras.
					handler.sendEmptyMessage(2);
				}
				return;

			}
			// These result codes carry an intent to open elsewhere; it is started and this reader
			// closes.
			if (resultCode == 2
					|| resultCode == 1
					|| resultCode == 5
					|| resultCode == 8
					|| resultCode == 4
					|| resultCode == 6
					|| resultCode == 7)
			{
				startActivity(data);
				finish();
				return;

			}
		}

		if (requestCode == 1236 && resultCode == RESULT_OK)
		{
			hideMenu(true);
			startActivity(data);
			finish();
		}
		else if (requestCode == 9990 && resultCode == RESULT_OK)
		{
			if (data != null)
			{
				hideMenu(true);
				startActivity(data);
				finish();
			}
		}
		else if (requestCode == 1655)
		{
			if (settings.shouldResumeReading())
			{
				showWaiting(false, 0); // 显示等待提示
				if (textDraw != null)
				{
					textDraw.setWaiting(true);
				}
			}

		}
		else if (requestCode == 10000)
		{

			if (resultCode == RESULT_OK)
			{

				int chapterIndex = data.getIntExtra("chapterIndex", 0);

				openChmChapter(chapterIndex, false, 0, 0);

			}
			else if (resultCode == -1430)
			{
				this.finish();
			}
		}

		else if (requestCode == 10010)
		{
			if (resultCode == RESULT_OK)
			{
				int chapterIndex = data.getIntExtra("chapterIndex", 0);
				openEpubChapter(chapterIndex, false, 0, 0);
			}
			else if (resultCode == -1430)
			{
				this.finish();
			}
		}
		else if (requestCode == 5698)
		{
			showWaiting(false, 0); // 显示等待提示
			if (textDraw != null)
			{
				textDraw.setWaiting(true);
			}
			handler.sendEmptyMessage(1);

		}
		else if (requestCode == 989 && resultCode == 45)
		{
			Bundle extras = data.getExtras();
			long location = extras.getLong("location");
			int sectOffset = extras.getInt("sectOffset");
			int actualOffset = extras.getInt("actualOffset");
			Logger.info("chapter jump to:" + location);
			// The position goes to whichever holder exists: the live view, the saved state bundle,
			// or the launch extras. A jump made before the view is built is then applied once it
			// loads.
			byteOffset = location;
			currentOffset = sectOffset;
			try
			{
				if (textDraw != null)
				{
					isLongPressed = true;
					textDraw.jumpTo(location, sectOffset, actualOffset);
					refreshReadingState();
				}
				else if (initialState != null)
				{
					initialState.putLong("offset", location);
					initialState.putInt("index", sectOffset);
					initialState.putInt("actualOffset", actualOffset);
				}
				else
				{
					this.extras.putLong("location", location);
					this.extras.putInt("sectOffset", sectOffset);
					this.extras.putInt("actualOffset", actualOffset);
				}
			}
			catch (Exception e)
			{
				Logger.error(e);
			}

		}

		if (requestCode == 2 && resultCode == RESULT_CANCELED)
		{
			String bookID = book.getBookId(); // 获得bookID
			String bookName = book.getBookName(); // 获得bookName
			// Rebuilds the book from only its id and name.
			book = new Book();
			book.setBookId(bookID);
			book.setBookName(bookName);
			if (SessionManager.isLoggedIn() == true)
			{
				Intent intent = new Intent(this, ShowInfoBrowserActivity.class);
				intent.putExtra("code_visit_url", UrlBuilder.buildCommentUrl(bookID, bookName));
				this.startActivity(intent);
			}
			else
			{
				Intent intent = new Intent(this, UserLoginActivity.class);
				intent.putExtra("request", "comment");
				// Login is requested with code 2, so a cancelled login comes back to this branch.
				this.startActivityForResult(intent, 2);
			}
		}
		// Reopens the online book only for launches whose original url was a read-online or
		// listen-online action.
		if (requestCode == 1 && SessionManager.isLoggedIn() == true
				&& resultCode == RESULT_CANCELED
				&& this.getIntent().getExtras().getString("key_primeval_url") != null
				&& (this.getIntent().getExtras().getString("key_primeval_url").contains("ndaction:readonline") || this
						.getIntent().getExtras().getString("key_primeval_url").contains("ndaction:listenonline")))
		{

			boolean isSaveLingQuan = false;
			int queryPlayBook = 0;
			if (data != null)
			{
				isSaveLingQuan = data.getBooleanExtra("key_auto_scroll", false);
				queryPlayBook = data.getIntExtra("key_auto_playbook", 0);
			}
			refreshOnlineBook(isSaveLingQuan, queryPlayBook, false, false);
		}

		if (requestCode == -1 && SessionManager.isLoggedIn() == true && resultCode == RESULT_CANCELED
				&& this.getIntent().getExtras().getString("key_primeval_url") != null
				&& (this.getIntent().getExtras().getString("key_primeval_url").contains("ndaction:readonline") || this
						.getIntent().getExtras().getString("key_primeval_url").contains("ndaction:listenonline")))
		{
			reopenOnlineBook(true, false, false);
		}

		// 修改笔记后返回
		if (requestCode == 8100)
		{
			if (resultCode == RESULT_OK)
			{
				if (currentNote != null && data != null && data.getExtras() != null)
				{
					chapterId = data.getStringExtra("share_sina");
					bookshopShare = data.getStringExtra("share_bookshop");

					// Each share text is sent only if 140 characters or fewer. The bookshop text
					// posts message 1 and the other text, kept in chapterId, posts message 2.
					if (!TextUtils.isEmpty(bookshopShare))
					{
						if (bookshopShare.length() > 140)
						{
							// 笔记内容字数大于140，不能直接发送
							ToastHelper.showShort(R.string.note_share_error);
						}
						else
						{
							loadHandler.sendEmptyMessage(1);
						}
					}
					if (!TextUtils.isEmpty(chapterId))
					{
						if (chapterId.length() > 140)
						{
							// 笔记内容字数大于140，不能直接发送
							ToastHelper.showShort(R.string.note_share_error);
						}
						else
						{
							loadHandler.sendEmptyMessage(2);
						}
					}

					currentNote.setLocation(data.getStringExtra("note_createorupdata"));
					ReadRecord ra = currentNote;
					try
					{
						long offset = ra.getOffset();
						long actualoffset = ra.getActualOffset();
						ChapterInfo chp = getPageState();
						// When locked the position is saved as a reading record, otherwise as a
						// bookmark. Both carry the note's offsets.
						if (isLocked)
						{
							String path = chp.path;
							long location = chp.location;
							saveReadingRecord(path, chp.sectOffset, chp.actualOffset, offset, actualoffset);
						}
						else if (chp != null)
						{
							saveBookmark(chp.path, chp.location, chp.sectOffset, chp.actualOffset, offset, actualoffset);
						}
					}
					catch (Exception e)
					{
						Logger.debug(e);
					}

					textDraw.setNoting(false);
					textDraw.clearSelection();
					// 加载笔记
					textDraw.setBookNotes();
					textDraw.refreshPages();
					textDraw.invalidate();
				}
				else
				{
					textDraw.setNoting(false);
					textDraw.clearSelection();
					// 加载笔记
					textDraw.setBookNotes();
					textDraw.refreshPages();
					textDraw.invalidate();
				}

				if (notePopup != null && notePopup.isShowing())
				{
					notePopup.dismiss();
					textDraw.setPopWndShowing(false);
				}

				System.gc();
			}
			else
			{
				System.gc();
			}
			// The pending note is cleared on every outcome, so a later result cannot touch it
			// again.
			currentNote = null;
		}
		else if (requestCode == 8200)
		{
			if (resultCode == RESULT_OK)
			{
				if (currentNote != null && data != null && data.getExtras() != null)
				{
					chapterId = data.getStringExtra("share_sina");
					bookshopShare = data.getStringExtra("share_bookshop");

					if (!TextUtils.isEmpty(bookshopShare))
					{
						if (bookshopShare.length() > 140)
						{
							// 笔记内容字数大于140，不能直接发送
							ToastHelper.showShort(R.string.note_share_error);
						}
						else
						{
							loadHandler.sendEmptyMessage(1);
						}
					}
					if (!TextUtils.isEmpty(chapterId))
					{
						if (chapterId.length() > 140)
						{
							// 笔记内容字数大于140，不能直接发送
							ToastHelper.showShort(R.string.note_share_error);
						}
						else
						{
							loadHandler.sendEmptyMessage(2);
						}
					}

					currentNote.setLocation(data.getStringExtra("note_createorupdata"));
					ReadRecord ra = currentNote;
					FavoriteDatabase favoriteDatabase = new FavoriteDatabase();
					// The database is closed in finally even when the update fails.
					favoriteDatabase.openDatabase();
					try
					{
						favoriteDatabase.updateNoteContent(ra);
					}
					catch (Exception e)
					{
						Logger.error(e);
					}
					finally
					{
						favoriteDatabase.close();
					}
				}

				System.gc();
			}
			else
			{
				System.gc();
			}
			currentNote = null;
		}
		else if (requestCode == 1237)
		{
			settings.setReturnedFromShare(true);
		}

	}

	@Override
	public boolean onSearchRequested()
	{
		// Always returns true, so the search key is consumed here.
		if (isTextPanelHidden())
		{
			hideMenu(true);
			showSearchPanel();
		}
		else
		{
			Button btn = searchButton;
			// 点击开始搜索
			if (btn != null)
			{
				btn.performClick();
			}

		}

		return true;
	}

	static void markStateChanged(TextViewerActivity activity)
	{
		activity.stateChanged = true;
	}

	/**
	 * Each call starts a new thread; synchronized only orders the starts.
	 */
	synchronized final void startBackgroundTask()
	{
		AutoPageTurnThread guard = new AutoPageTurnThread(this);
		guard.start();
	}

	/**
	 * 返回值: [0] 每次滚动的像素数, [1] 滚动间隔
	 */
	static int[] computeScrollStep(TextViewerActivity activity, int speed)
	{
		int interval = activity.autoScrollSpeed;
		int maxStep = activity.fontSizeLevel;
		int[] result = new int[2];
		result[0] = 1;
		// Step is the pixels moved per tick. It falls linearly from fontSizeLevel at speed 0 to 1
		// at speed 100 and is rounded: with level 3, speed 50 gives rint(0.5*2+1) = 2.
		result[0] = (int) (speed == 100 ? 1.0 : Math.rint((100 - speed) * 0.01 * (maxStep - 1) + 1.0));
		// Caps the step at fontSizeLevel, because a speed below 0 would push the formula above it.
		result[0] = Math.min(result[0], maxStep);
		// The interval grows with speed: autoScrollSpeed 30 gives 30 at speed 0, 45 at speed 50
		// and 60 at speed 100.
		result[1] = (int) (interval * (1.0 + speed * 0.01));
		Logger.error("scroll time " + result[1] + " scroll pilex state[0] " + result[0]);
		return result;
	}

	static void stopAutoScroll(TextViewerActivity activity)
	{
		activity.setScrollEnabled(true);
	}

	private void setScrollEnabled(boolean running)
	{
		// Clears busy before hiding the auto-scroll controller.
		busy = false;
		if (autoScroller != null)
		{
			autoScroller.hide(running);
		}
	}

	static void jumpToPercent(TextViewerActivity activity, float percent)
	{
		if (activity.textDraw != null)
		{
			activity.jumpPercent = percent;
			if (activity.textDraw.isBitmapInitializing())
			{
				if (!activity.canJump)
				{
					return;
				}
				activity.canJump = false;
				int i;
				// 等待页面位图初始化完成
				for (i = 0; i <= 16 && activity.textDraw.isBitmapInitializing(); i++)
				{
					try
					{
						Thread.sleep(100L);
					}
					catch (InterruptedException e)
					{
						Logger.error(e);
					}
				}
				activity.canJump = true;
				// Gives up after more than 12 sleeps, even if initialization finished on a later
				// one.
				if (i > 12)
				{
					Logger.info("Page bitmap init too long ...");
					return;
				}
			}
			activity.jumpedByProgress = true;
			long offset = 0L;
			try
			{
				// Maps the fraction to a byte position: 0.5 of a 10000-byte file gives 5000. If
				// length() throws, offset stays 0 and the jump goes to the start.
				offset = (long) (activity.bookFile.length() * activity.jumpPercent);
				// At exactly 100% it steps back 40 bytes, so 10000 becomes 9960. Files of 40 bytes
				// or less are left at their length.
				if (activity.jumpPercent == 1.0F && offset > 40L)
				{
					offset -= 40L;
				}
			}
			catch (IOException e)
			{
				Logger.error(e);
			}
			activity.textDraw.setOffset(offset, 0, false, true);
			Logger.info("jump to" + offset + "," + activity.jumpPercent);
			activity.refreshReadingState();
		}
	}

	final void resetReading()
	{
		// Acts only while chapter search state exists; otherwise nothing is reset or redrawn.
		if (chapterInfo != null)
		{
			chapterInfo.reset();
			chapterInfo = null;
			chapterName2 = null;
			contentBuffer = null;
			hasNoteDraft = false;
			if (textDraw != null)
			{
				textDraw.clearSearchHighlight();
				textDraw.repaginate();
				textDraw.invalidate();
			}
		}
	}

	static void hideSearchKeyboard(TextViewerActivity activity)
	{
		if (activity.searchInput != null && activity.searchInput.isFocusable())
		{
			KeyboardUtils.hideSoftInput(activity.searchInput);
			// Focus moves to a separate view so the input really loses focus.
			View view = activity.findViewById(R.id.view_focus);
			if (view != null)
			{
				view.requestFocus();
				view.requestFocusFromTouch();
			}
			activity.searchInput.clearFocus();
			if (activity.textDraw != null)
			{
				activity.textDraw.setKeyWorkRequest(false);
			}
		}
	}

	/**
	 * Static, so the note being edited is shared by every instance of this activity.
	 */
	static ReadRecord currentNote;

}
