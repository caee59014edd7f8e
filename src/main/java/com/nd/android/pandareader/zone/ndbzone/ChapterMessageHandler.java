/*
 * Receives download messages for the chapter a ChapterLauncher requested and turns a finished
 * download into a launch of TextViewerActivity. Message 10000 records the chapter count and names,
 * then requests and prefetches the page. Messages 10001 and 10003 hide the waiting indicator and
 * show a network toast. Message 10002 builds the viewer intent from the launcher's fields and the
 * original intent's extras, starts neighbour-chapter downloads when needed, saves reading progress
 * and a history entry, then starts or restores the viewer. Other messages go to the base loader.
 */
package com.nd.android.pandareader.zone.ndbzone;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.nd.android.pandareader.BaseActivity;
import com.nd.android.pandareader.ViewerCategory;
import com.nd.android.pandareader.bookread.ndb.settings.EzineDatabase;
import com.nd.android.pandareader.bookread.ndb.magazinedownload.MagazinePageLoader;
import com.nd.android.pandareader.bookread.text.TextViewerActivity;
import com.nd.android.pandareader.favorite.FavoriteDatabase;
import com.nd.android.pandareader.favorite.model.HistoryItem;
import com.nd.android.pandareader.util.AppUtils;
import com.nd.android.pandareaderlib.parser.ndb.ResourceTag;
import com.nd.android.pandareaderlib.log.Logger;
import com.nd.android.pandareaderlib.util.storage.StorageLocation;
import com.nd.android.pandareaderlib.util.storage.StorageUtils;
import com.nd.android.wscc.R;

final class ChapterMessageHandler extends MagazinePageLoader {
	final ChapterLauncher owner;

	ChapterMessageHandler(ChapterLauncher launcher) {
		this.owner = launcher;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 10000:
			// lastChapterIndex holds the total record count, so isLast below compares it to
			// chapterIndex + 1.
			this.owner.lastChapterIndex = super.getRecordCount();
			this.owner.chapterNames = super.getChapterNames();
			// The result of requestPage tells prefetchPages whether the requested page is already
			// available.
			boolean availableFlag = owner.chapterHandler
					.requestPage(owner.chapterIndex);
			super.prefetchPages(owner.chapterIndex, availableFlag);
			break;
		case 10001:
			if (owner.activity != null
					&& owner.activity instanceof BaseActivity) {
				((BaseActivity) owner.activity).hideWaiting();
			}
			Toast.makeText(owner.activity, R.string.network_error, Toast.LENGTH_SHORT).show();
			break;
		case 10003:
			if (owner.activity != null
					&& owner.activity instanceof BaseActivity) {
				((BaseActivity) owner.activity).hideWaiting();
			}
			Toast.makeText(owner.activity, R.string.network_slow, Toast.LENGTH_SHORT).show();
			break;
		case 10002:
			// msg.obj carries the downloaded chapter index as an Integer.
			int downloadedChapterIndex = ((Integer) msg.obj).intValue();
			owner.chapterHandler.getPageFilePath(downloadedChapterIndex);
			// The page file is looked up on both storages, and the external path is used when the
			// file exists there.
			StorageLocation location = StorageUtils.chooseStorage(
					owner.chapterHandler
							.getPageFilePath(downloadedChapterIndex), 0);
			String filePath;
			if (location.existsInExternal) {
				filePath = location.externalPath;
			} else {
				filePath = location.internalPath;
			}
			Activity activity = owner.activity;
			Intent intent = new Intent(activity, TextViewerActivity.class);

			boolean autoScroll = owner.intent.getBooleanExtra("key_auto_scroll",
					false);
			intent.putExtra("key_auto_scroll", autoScroll);
			int autoPlaybook = owner.intent.getIntExtra("key_auto_playbook", 0);
			intent.putExtra("key_auto_playbook", autoPlaybook);
			intent.putExtra("absolutePath", filePath);
			intent.putExtra("ndb1_online", true);
			intent.putExtra("bookId",
					owner.bookId);
			intent.putExtra("magazineId",
					owner.magazineId);
			intent.putExtra("magazineName",
					owner.magazineName);

			// chapterIndex is updated before getChapterName and the neighbour lookups, because all
			// of them read it.
			owner.chapterIndex = downloadedChapterIndex;
			intent.putExtra("chapterIndex",
					downloadedChapterIndex);
			intent.putExtra("chapterName",
					owner.getChapterName());

			String previousChapter = null;
			// The previous name comes from the same block of 20 when the chapter is not the first
			// in it; for example index 41 gives slot 1, so slot 0 is used. Otherwise, if
			// bookChapterIndex is above zero, a separate loader fetches the preceding chapter, and
			// previous_chapter stays null in this intent.
			int idx = owner.chapterIndex % 20;
			if (idx != 0 && this.owner.chapterNames != null
					&& this.owner.chapterNames.size() > idx - 1)
				previousChapter = this.owner.chapterNames.get(idx - 1);
			else if (this.owner.bookChapterIndex > 0) {
					Activity currentActivity = this.owner.activity;
					final PreviousChapterHandler chapterHandler = new PreviousChapterHandler(
							owner);
					chapterHandler.setPageBase(this.owner.bookChapterIndex - 1);
					chapterHandler.setEntityId(this.owner.magazineName);
					chapterHandler.setActionUrl(this.owner.intent
							.getStringExtra("key_primeval_url"));
					chapterHandler.startDownload(this.owner.magazineId, 1);
					chapterHandler.sendEmptyMessageDelayed(
							10004, 100);
			}
			intent.putExtra("previous_chapter",
					previousChapter);

			String nextChapter = null;
			// The next name is the following slot in the block; for example index 19 gives slot
			// 20, which a 20-entry list lacks. In that case a NextChapterHandler fetches the next
			// chapter, but only while bookChapterIndex + 1 is below chapterCount.
			idx = owner.chapterIndex % 20 + 1;
			if (this.owner.chapterNames != null
					&& this.owner.chapterNames.size() > idx)
				nextChapter = this.owner.chapterNames.get(idx);
			else if (this.owner.bookChapterIndex >= 0
					&& this.owner.bookChapterIndex + 1 < this.owner.chapterCount) {
				Activity currentActivity = this.owner.activity;
				final NextChapterHandler chapterHandler = new NextChapterHandler(
						owner);
				chapterHandler.setPageBase(this.owner.bookChapterIndex + 1);
				chapterHandler.setEntityId(this.owner.magazineName);
				chapterHandler.setActionUrl(this.owner.intent
						.getStringExtra("key_primeval_url"));
				chapterHandler.startDownload(this.owner.magazineId, 1);
				chapterHandler.sendEmptyMessageDelayed(
						10004, 100);
			}
			intent.putExtra("next_chapter", nextChapter);
			boolean isLast = owner.lastChapterIndex == owner.chapterIndex + 1;
			intent.putExtra("isLast", isLast);

			String primevalUrl = owner.intent
					.getStringExtra("key_primeval_url");
			intent.putExtra("key_primeval_url", primevalUrl);
			// The saved location and sectOffset are passed only for action 0 with opentype 0 and a
			// non-negative sectOffset.
			boolean keepLocation = false;
			if (owner.action == 0) {
				int opentype = owner.intent.getIntExtra("opentype", 0);
				if ((opentype == 0) && (owner.sectOffset >= 0)) {
					keepLocation = true;
				}
			}
			if (keepLocation) {
				intent.putExtra("location", owner.location);
				intent.putExtra("sectOffset", owner.sectOffset);
			}
			int actualOffset = owner.intent.getIntExtra("actualOffset", 0);
			intent.putExtra("actualOffset", actualOffset);
			intent.putExtra(
					"code_des",
					owner.chapterHandler.getDescription());
			intent.putExtra("code_payment_entity",
					owner.chapterHandler.createPaymentEntity());
			intent.putExtra("code_destine_relative_directory",
					owner.chapterHandler.getBookDir());
			intent.putExtra("code_magazine_index_path",
					owner.chapterHandler.getIndexPath());
			// On the last chapter, with a non-empty price other than "0", next_chapter is replaced
			// by the purchase tip text and key_purchase_hint is set to true.
			boolean purchaseTips = false;
			if ((owner.chapterNames != null)
					&& (!owner.chapterNames.isEmpty())
					&& (owner.lastChapterIndex == owner.chapterIndex + 1)) {
				if ((!TextUtils.isEmpty(owner.chapterHandler.getPrice()))
						&& (!"0".equals(owner.chapterHandler.getPrice()))) {
					intent.putExtra(
							"next_chapter",
							owner.activity
									.getString(R.string.purchase_tip));
					purchaseTips = true;
				}
			}
			intent.putExtra("key_purchase_hint", purchaseTips);
			// The loader mode set in requestChapter; the values -2 and -1 select the slide
			// direction further down.
			int what = owner.chapterHandler.getMode();
			intent.putExtra("key_jump_state", what);

			// Saving progress is best-effort: any Throwable is logged and the viewer launch still
			// goes ahead.
			try {
				int readingChapterIndex = owner.chapterIndex;
				if ((owner.bookId != null) && (readingChapterIndex >= 0)) {
					EzineDatabase.updateReadProgress(owner.activity,
							owner.bookId, readingChapterIndex,
							owner.getChapterName());
				}
				String category = ResourceTag.format(201,
						owner.magazineId, owner.magazineName);
				String snap = owner.getChapterName();
				int pages = owner.bookChapterIndex;
				// For example bookChapterIndex 3 with chapterCount 12 gives 0.25, which is stored
				// as percent 25.
				float progress = (float) pages / owner.chapterCount;

				FavoriteDatabase db = new FavoriteDatabase();
				db.openDatabase();
				// The existing history entry for this category is marked deleted before the new
				// bookmark is saved.
				db.markHistoryDeleted(category);
				HistoryItem item = new HistoryItem();
				item.setBookName(category);
				item.setMarkExcursion(0L);
				item.setContentSnap(snap);
				item.setPercent((int) (100.0F * progress));
				item.setLastReadTimer(System.currentTimeMillis());
				item.setSectOffset(pages);
				db.saveBookmark(item);
				db.close();
			} catch (Throwable e) {
				Logger.error(e);
			}

			// For mode -2, when the text hint should show, the current activity is cast to
			// TextViewerActivity and restored from the new intent, and no new activity is started.
			if ((what == -2)
					&& (AppUtils.shouldShowTextHint(owner.activity,
							owner.intent.getIntExtra("key_auto_playbook", 0)))) {
				((TextViewerActivity) owner.activity)
						.restoreFromIntent(null, intent);
			} else {
				// Otherwise the viewer is started and the current activity finishes unless it is
				// the shelf. Mode -2 slides in from the right and -1 from the left; a text viewer
				// applies its own exit transition.
				owner.activity.startActivity(intent);
				if (AppUtils.isNotShelfActivity(owner.activity)) {
					owner.activity.finish();
				}
				if (what == -2) {
					if (((BaseActivity) owner.activity).getActivityType() == ViewerCategory.text_view) {
						((TextViewerActivity) owner.activity)
								.applyExitTransition(R.anim.in_from_right);
					} else {
						owner.activity.overridePendingTransition(
								R.anim.in_from_right, R.anim.out_to_left);
					}
				} else if (what == -1) {
					if (((BaseActivity) owner.activity).getActivityType() == ViewerCategory.text_view) {
						((TextViewerActivity) owner.activity)
								.applyExitTransition(R.anim.in_from_left);
					} else {
						owner.activity.overridePendingTransition(
								R.anim.in_from_left, R.anim.out_to_right);
					}
				}
			}
			break;
		default:
			super.handleMessage(msg);
		}
	}
}
