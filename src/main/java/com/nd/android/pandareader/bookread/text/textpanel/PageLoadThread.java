/*
 * Lays out the opening pages of a TextDraw in the background. Under a lock on the draw it claims
 * the relayouting flag; if another layout already holds it, it only sends message 0 to
 * initHandler. Otherwise it reads paragraphs one at a time with TextLayout.fromFile and lays them
 * onto TextPage objects until a page's lastLineTop reaches contentBottom, storing each full page.
 * It stops after three pages or at the end of the text, then builds the pages before them. Once
 * layout has begun, each exit clears relayouting and curPage and calls reportRead.
 */
package com.nd.android.pandareader.bookread.text.textpanel;

import android.os.Handler;
import android.content.Context;
import com.nd.android.pandareader.zone.novelzone.ChapterDownloadManager;
import com.nd.android.pandareaderlib.log.Logger;
import com.nd.android.pandareader.bookread.text.readfile.TextLayout;
import java.util.LinkedList;
import java.util.List;

final class PageLoadThread extends Thread{
	private final int startIndex;
	/**
	 * Notified with message 1 once loading has finished.
	 */
	private final Handler handler;
	final TextDraw draw;
	PageLoadThread(TextDraw draw){
		super();
		this.draw=draw;
		this.startIndex=1;
		this.handler=null;
	}
	@Override
	public final void run() {
		boolean busy;
		// Reading and setting the flag in one synchronized block stops two of these threads from
		// both seeing it clear.
		synchronized (this.draw) {
			busy = this.draw.relayouting;
			this.draw.relayouting = true;
		}
		if (busy)
			this.draw.initHandler.sendEmptyMessage(0);
		else {
			this.draw.relayouting = true;
			this.draw.releasePages();
			this.draw.setBookNotes();
			int trailingIndent = 0;
			int drawnPages = 0;

			int minElementIndex = 0;

			List<TextLayout> minParas = new LinkedList<TextLayout>();
			this.draw.setting.getPageMode();

			this.draw.initLayout();
			
			for (TextPage page; ;) {
				// Three full pages make the first window. The pages before it are then built:
				// loadPrevPages twice in page mode 0, otherwise slots 2 and 1 by createPrevPage.
				if (drawnPages >= 3) {
					if (this.draw.setting.getPageMode() == 0)
						for (int i = 0; i < 2; i++)
							this.draw.loadPrevPages();
					else {
						this.draw.createPrevPage(2);
						this.draw.createPrevPage(1);
					}
					this.draw.relayouting = false;
					this.draw.curPage = null;
					minParas.clear();
					reportRead();
					break;
				} else {
					// After the first page is stored, the view is invalidated and initHandler is
					// told, so that page can be drawn while the rest are laid out.
					if (drawnPages == 1) {
						this.draw.setPercentInvalidate();
						this.draw.postInvalidate();
						this.draw.initHandler.sendEmptyMessage(0);
					}
				}
				
				this.draw.lastLineTop = this.draw.textSize;
				
				try {
					int width = this.draw.pageWidth;
					this.draw.getPageStartPos();
					page = new TextPage(width, this.draw.contentBottom);
				} catch (Throwable ex) {
					System.gc();
					this.draw.initHandler.sendEmptyMessage(0);
					this.draw.scrollHandler.sendEmptyMessage(0);
					this.draw.relayouting = false;
					this.draw.curPage = null;
					
					reportRead();
					Logger.error(ex);
					return;
				}
				
				
				
				try {
					// Only a page at the start of the text, with charOffset at most 1, gets
					// layoutPage first and page id 0; other pages take the reader's total as their
					// id.
					if ((this.draw.bookReader.getPosition() == 0L) && (this.draw.charOffset <= 1)) {
						this.draw.lastLineTop = this.draw.layoutPage(page);
						page.setPageId(0L);
					} else
						page.setPageId(this.draw.bookReader.getTotal());
				} catch (Exception ex) {
					Logger.error(ex);
				}
				
				while (true) {
					// minParas holds the paragraphs read so far and minElementIndex the one being
					// laid out; a new paragraph is read only when the index passes the end of the
					// list.
					if (minElementIndex >= minParas.size()) {
						TextLayout paragraph;
						try {
							paragraph = TextLayout.fromFile(this.draw.bookReader, this.draw.textLayout, this.draw.setting, this.draw.bookReader.getPath(), this.draw.bookFormat, trailingIndent);
							if ((paragraph != null) && (paragraph.getLineCount() != 0))
								trailingIndent = paragraph.getTrailingIndent();
						} catch (Exception ex) {
							Logger.error(ex);
							this.draw.initHandler.sendEmptyMessage(0);
							this.draw.scrollHandler.sendEmptyMessage(0);
							this.draw.relayouting = false;
							this.draw.curPage = null;
							
							reportRead();
							return;
						}
						
						//没有更多段落
						if (paragraph == null) {
							this.draw.loadComplete = true;
							this.draw.setBookNotes();
							this.draw.needRedraw = true;
							page.setDrawn(true);
							if (this.draw.pages == null) {
								this.draw.initHandler.sendEmptyMessage(0);
								this.draw.scrollHandler.sendEmptyMessage(0);
								this.draw.relayouting = false;
								this.draw.curPage = null;
								
								reportRead();
								return;
							}
							
							// At the end of the text a partly filled page is still stored. In
							// modes other than 0 it goes to slot drawnPages + 2, e.g. slot 3 for
							// the second page.
							if (page.getParagraphs().size() > 0) {
								if (this.draw.setting.getPageMode() == 0) 
									this.draw.pages.addLast(page);
								else
									this.draw.pages.set(page, drawnPages + 2);
									
								if (this.draw.setting.getPageMode() == 0) {
									this.draw.loadPrevPages();
								} else {
									this.draw.createPrevPage(2);
									this.draw.createPrevPage(1);
									this.draw.setBookNotes();
								}
							} else {
								// With no pages at all, fromFile is called with chapterTitle in
								// place of the book path, and the result is laid out alone on the
								// page.
								if (this.draw.pages.size() == 0)
									try {
										TextLayout paraObj = TextLayout.fromFile(this.draw.bookReader, this.draw.textLayout, this.draw.setting, this.draw.chapterTitle, this.draw.bookFormat, trailingIndent);
										if ((paraObj != null) && (paraObj.getLineCount() != 0))
											paraObj.getTrailingIndent();
										if (paraObj == null) {
											this.draw.initHandler.sendEmptyMessage(0);
											this.draw.scrollHandler.sendEmptyMessage(0);
											this.draw.relayouting = false;
											this.draw.curPage = null;
											reportRead();
											return;
										}
										//show first page, and done
										page.layoutParagraph(paraObj, this.draw.lastLineTop, this.draw.paint);
										page.addParagraph(paraObj);
										if (this.draw.setting.getPageMode() != 0) {
											this.draw.pages.set(page, drawnPages + 2);
											this.draw.initHandler.sendEmptyMessage(0);
											this.draw.scrollHandler.sendEmptyMessage(0);
											this.draw.relayouting = false;
											this.draw.curPage = null;
											reportRead();
											return;
										}
										
										this.draw.pages.addLast(page);
									} catch (Exception ex) {
										Logger.error(ex);
										this.draw.initHandler.sendEmptyMessage(0);
										this.draw.scrollHandler.sendEmptyMessage(0);
										this.draw.relayouting = false;
										this.draw.curPage = null;
										reportRead();
										return;
									}
									else
										page.release();
							}
							
							this.draw.scrollHandler.sendEmptyMessage(0);
							this.draw.initHandler.sendEmptyMessage(0);
							this.draw.relayouting = false;
							this.draw.curPage = null;
							reportRead();
							return;
						}
						
						if(this.draw.keywords != null)
							paragraph.setHighlight(this.draw.keywords);
						minParas.add(paragraph);
					} else {
						TextLayout paragraph = minParas.get(minElementIndex);
						// charOffset applies only to the first paragraph laid out and is then
						// reset to 0, so later paragraphs start at their beginning.
						if (this.draw.charOffset != 0) {
							paragraph.seekLine(this.draw.charOffset);
							this.draw.charOffset = 0;
						}
						this.draw.lastLineTop = page.layoutParagraph(paragraph, this.draw.lastLineTop, this.draw.paint);

						// The page gets its own new TextLayout built from the paragraph, while the
						// one in minParas keeps changing through selectLine for the next page.
						page.addParagraph(new TextLayout(paragraph));

						if (this.draw.lastLineTop >= this.draw.contentBottom) {
							//没有选中任何行
							if (paragraph.getDrawLine() == -1) {
								//选中段落的最后一行
								if (this.draw.setting.getPageMode() == 1 && this.draw.setting.isParagraphIndent() && !paragraph.isTitle())
									paragraph.selectLine(paragraph.getLineCount() > 1 ? paragraph.getLineCount() - 1 : 0);
								else
									minElementIndex++;
							} else {
								//选中了行
								int lineNum = paragraph.getDrawLine();
								if (this.draw.setting.getPageMode() == 1 && this.draw.setting.isParagraphIndent() && (!paragraph.isTitle()))
									lineNum--;
								paragraph.selectLine(lineNum);
							}
							
							if (this.draw.pages == null) {
								this.draw.initHandler.sendEmptyMessage(0);
								this.draw.scrollHandler.sendEmptyMessage(0);
								this.draw.relayouting = false;
								this.draw.curPage = null;
								reportRead();
								return;
							}
							
							if (this.draw.setting.getPageMode() == 0) {
								this.draw.pages.addLast(page);
							} else {
								this.draw.pages.set(page, drawnPages + 2);
								// keepPrevStart gets the new page and the slot before it, e.g.
								// slots 2 and 1 for the first page.
								this.draw.keepPrevStart(page, this.draw.pages.getSlot(drawnPages + 1));
							}
							
							if ((this.draw.setting.getPageMode() == 1) && (drawnPages == 2) ||
									(this.draw.setting.getPageMode() == 0) && (this.draw.pages.size() == 3))
								this.draw.scrollHandler.sendEmptyMessage(0);
							this.draw.lastLineTop = this.draw.lastLineTop - this.draw.textSize - 
								this.draw.leftIndent - this.draw.pageHeight;
							break;
						}
						minElementIndex++;
					}
				}
				drawnPages++;
				
			}
		}
	}
	
	/**
	 * After the access$5600 call on the draw, this asks ChapterDownloadManager, when it exists, to
	 * download the chapter after its saved position, e.g. 8 after 7.
	 */
	private void reportRead()
	{
		TextDraw.access$5600(this.draw);
		Context context = this.draw.context;
		ChapterDownloadManager downloadMan = ChapterDownloadManager.getInstance();
		
		if(downloadMan != null){
			String downloadPath = downloadMan.getDownloadPath();
			Logger.info(""+downloadPath);
			
			int newPos = downloadMan.getSavedPosition() + 1;
			downloadMan.downloadChapter(newPos);
		}
	}
}
