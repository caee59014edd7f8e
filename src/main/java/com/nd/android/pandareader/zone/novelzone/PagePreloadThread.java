/*
 * Downloads up to five chapters after a start index in the background for a ChapterLoader2,
 * following a 500 ms pause. Chapters on the loader's current page are found by their index. Past
 * the page's last chapter, the next page is fetched and numbered instead. Paid chapters are
 * downloaded only when the loader reports them as paid or ZoneGuard.isBlocked allows that step.
 * The loop ends early once cancel is called, because the flag is checked before each chapter.
 */
package com.nd.android.pandareader.zone.novelzone;

import com.nd.android.pandareader.chapterdownload.ChapterDownloader;
import com.nd.android.pandareader.common.request.ImageLoader;
import com.nd.android.pandareader.zone.ZoneGuard;
import com.nd.android.pandareaderlib.log.Logger;

final class PagePreloadThread extends CancellableThread
	{
		final ChapterLoader2 owner2;
		private final int startIndex;
		private final ChapterDownloader loader;
		private final boolean showAfterLoad;
		private final ImageLoader callback;
		
		PagePreloadThread(ChapterLoader2 owner2, int startIndex, ChapterDownloader loader, boolean showAfterLoad, ImageLoader imageloader) {
			super(owner2, (byte)0);
			this.owner2 = owner2;
			this.startIndex = startIndex;
			this.loader = loader;
			this.showAfterLoad = showAfterLoad;
			this.callback = imageloader;
		}


		@Override
		public final void run()
        {
			try{
				// The pause gives a quick follow-up loadPage the chance to cancel this thread
				// before any download; an interrupt only cuts the pause short.
				Thread.sleep(500L);
			}catch (InterruptedException e){
				Logger.debug(e);
			}
			int start = this.startIndex;
			// Read once. loadPage starts this thread only when the page holds the requested index,
			// so the array is non-empty here.
			ChapterInfo[] chapters = this.owner2.chapters;
			int len = chapters.length;
			int page = this.owner2.loadedPage + 1;
			for(int delta = 0; (delta < 5) && (! this.cancelled); delta++){
				ChapterInfo target = null;
				ChapterInfo[] targetChapters = chapters;
				int index = start + delta + 1;
				// Past the loaded page, the next page is fetched again on every such step; a
				// failed fetch leaves target null, and the step is skipped.
				if (index > chapters[(chapters.length - 1)].getChapterIndex()){
					String url = ChapterLoader2.buildPageUrl(this.owner2.url, null, owner2.bookId, owner2.bookKey,this.owner2.siteId, page);
					ChapterInfo[] newChapters = null;
					try{
						newChapters = this.owner2.parser.loadChapters(url, owner2.bookId, this.owner2.bookKey);
					}catch (Exception e){
						Logger.error(e);
					}
					if(newChapters != null) {
						for(int i = 0; i <= (newChapters.length - 1); i++){
							newChapters[i].setBookId(this.owner2.bookId);
							newChapters[i].setCoverUrl(this.owner2.bookKey);
							newChapters[i].setPriceType(page);
							// Fetched chapters are numbered upward from len, the length of the
							// page read at the start.
							newChapters[i].setChapterIndex(len + i);
						}
						ChapterInfo[] loaded = newChapters;
						int j = loaded.length;
						for (int k = 0; k < j; k++)
						{
							ChapterInfo info = loaded[k];
							if (info.getChapterIndex() == index)
							{
								target = info;
								break;
							}
						}
					}
					targetChapters = newChapters;
				}
				else{
					for (ChapterInfo chapter : chapters)
					{
						if (chapter.getChapterIndex() == index)
						{
							target = chapter;
							break;
						}
					}
				}
				if (target != null){
					if(target.isPaid()){
						// A paid chapter needs either the loader's key match or ZoneGuard's
						// consent for this step number; otherwise it is skipped.
						if(owner2.isPaid(target) || ZoneGuard.isBlocked(delta)){
							loader.downloadChapter(this.owner2.parser, targetChapters, index, this.showAfterLoad, this.callback);
						}
					}else{
						loader.downloadChapter(this.owner2.parser, targetChapters, index, this.showAfterLoad, this.callback);
					}
				}
			}
		}
	}
