/*
 * Renders a chapter, held as one source bitmap plus rows of source rectangles, into three
 * screen-high page bitmaps and scrolls them vertically. drawPage copies scaled rows into one slot
 * until the next row would pass the bottom, and positionMap records the row each page starts at.
 * scroll moves the shared offset, and past a page edge it redraws one slot and rotates the array
 * so the pages stay in order. setList, setBitmap and setTempBitmap must be called before
 * preloadPages.
 */
package com.nd.android.pandareader.bookread.vipimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;

import com.nd.android.pandareader.bookread.text.textpanel.TextPage;
import com.nd.android.pandareader.setting.ReaderSettings;
import com.nd.android.pandareaderlib.log.Logger;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 绘图区域类, 用于绘制和解码图片内容
 */
public class ImageView extends View {
	/**
	 * Y position of slot 0 relative to the view top; slots 1 and 2 are drawn one and two screen
	 * heights below it.
	 */
	private int scrollOffset;
	/**
	 * Row in rectLists that the next drawPage starts from; equals rectLists.size() after a draw
	 * reaches the end.
	 */
	private int currentIndex;
	private int screenHeight;
	/**
	 * 3 means no limit; drawPage sets 1 or 2 when the last row is reached while positionMap holds
	 * one or two pages.
	 */
	private int scrollState = 3;
	/**
	 * Gray level 0-255 that removeBackground treats as background; while it is 255, each call
	 * samples again.
	 */
	private int bgColor = 0xff;
	
	/**
	 * Page number held in slot 2: preloadPages leaves it at 3, a forward turn adds one and a
	 * backward turn subtracts one.
	 */
	private int pageCursor = 0;
	/**
	 * Set once a draw uses up every row, so the last page is loaded and scroll stops forward
	 * turns; a backward turn clears it.
	 */
	private boolean pageReady = false;
	private boolean transparent = true;
	
	private Drawable background = null;
	/**
	 * One list of source rectangles per row, in left-to-right order.
	 */
	ArrayList<ArrayList<Rect>> rectLists = null;
	
	private Bitmap sourceBitmap = null;
	/**
	 * Needs exactly three mutable bitmaps, because Canvas and setPixels write into them and onDraw
	 * draws them only when the length is 3.
	 */
	private Bitmap[] tempBitmaps = null;
	
	private Handler hintHandler = null;
	/**
	 * Maps a 1-based page number to its starting row, so backward turns redraw the same page
	 * split.
	 */
	private HashMap<Integer, Integer> positionMap = new HashMap<Integer, java.lang.Integer>();

	public void setImageIsTransparent(boolean flag){
		transparent = flag;
	}
	public final void resetBackground(){
		background = null;
	}
	
	public ImageView(Context context, int height) {
		super(context);
		screenHeight = height;
		Logger.debug("sceenHeight=" + screenHeight);
	}
	
	public void setTempBitmapDrawStart(int scrollOffset){
		this.scrollOffset = scrollOffset;
	}
	
	public void setBitmap(Bitmap bitmap){
		this.sourceBitmap = bitmap;
	}
	
	public void setList(ArrayList<ArrayList<Rect>> list){
		this.rectLists = list;
	}
	
	public void setTempBitmap(Bitmap[] bitmaps){
		this.tempBitmaps = bitmaps;
	}
	
	/**
	 * 预加载图片，一次将3张图片加载
	 */
	public final void preloadPages() {
		// Each pass records page i+1 as starting at currentIndex, then draws it into slot i;
		// afterwards pageCursor is 3.
		for (int i = 0; i < 3; i++) {
			positionMap.put(i + 1, currentIndex);
			drawPage(i + 3);
		}
	}
	
	/**
	 * 该函数用来回收原图资源
	 */
	public final void recycle(){
		if(sourceBitmap != null){
			sourceBitmap.recycle();
		}
		background = null;
		sourceBitmap = null;
	}
	
	public final void clearBackground(){
		background = null;
	}

	
	/**
	 * Mode 0 draws the next page into slot 0 and mode 2 draws the previous page into slot 2; modes
	 * 3 to 5 draw into slots 0 to 2 during preload.
	 */
	private void drawPage(int i){
		Canvas canvas;
		int lineYpos;
		
		if(sourceBitmap != null){
			
			// A page number seen before reuses its recorded start row; otherwise the current row
			// is recorded.
			if(i == 0){
				pageCursor++;
				if(!positionMap.containsKey(pageCursor)){
					positionMap.put(pageCursor, currentIndex);
				}else{
					currentIndex = positionMap.get(pageCursor);
				}
			}else if(i == 2){
				// Example: cursor 4 becomes 3 and page 1 is redrawn; cursors below 2 leave the
				// slot unchanged.
				if(--pageCursor < 2)
					return;
				currentIndex = positionMap.get(pageCursor - 2);
			}
			
			if(i >= 3){
				i = i - 3;
				++pageCursor;
			}
			
			canvas = new Canvas(tempBitmaps[i]);
			int len = rectLists.size();
			lineYpos = ReaderSettings.getInstance().getParagraphSpacing() * 2;
			Rect rect = null;	
			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			TextPage.clearBitmap(tempBitmaps[i]);
			
			// Scale is font size plus 12, clamped to 15..40, divided by 20: size 16 gives 28 and
			// 1.4, size 0 gives 15 and 0.75.
			int fontSz = ReaderSettings.getInstance().getFontSize() + 12;
			if(fontSz > 40) fontSz = 40;
			else if(fontSz < 15) fontSz = 15;
			float fontScale = (float)fontSz / 20;
			// Keeps the first two drawn rectangles; removeBackground samples only the rows they
			// cover.
			ArrayList<Rect> abandonedRects = new ArrayList<Rect>();
			for(int j = currentIndex; j < len; j++){
				int wlen = rectLists.get(j).size();
				int left = 0;
				for(int k = 0; k < wlen; k++){
					Rect srcRect = rectLists.get(j).get(k);
					rect = new Rect(left, lineYpos,
								(int)(left + srcRect.width() * fontScale), 
								(int)(srcRect.height() * fontScale) + lineYpos);
					left += rect.width();

					/*在此处判断是否超出底部，如果为是则舍弃此图片*/
					if(rect.bottom > screenHeight && j > currentIndex){
						if(!transparent)
							removeBackground(i, abandonedRects);
						currentIndex = j;
						return;
					}				
					
					paint.setSubpixelText(true);
					paint.setAntiAlias(true);
					
					if(abandonedRects.size() < 2){
						abandonedRects.add(rect);
					}
					canvas.drawBitmap(sourceBitmap, srcRect, rect, paint);
				}
				// The next row starts below this row's last rectangle plus paragraph spacing.
				lineYpos += rect.height() + ReaderSettings.getInstance().getParagraphSpacing();
			}
			
			if(!transparent)
				removeBackground(i, abandonedRects);
			currentIndex = len;
			pageReady = true;
			
			// The size of positionMap at the end is the page count: one gives state 1, two gives
			// state 2.
			int num = positionMap.size();
			if(num < 3){
				if(num <= 1){
					scrollState = 1;
				}else{
					scrollState = 2;
				}
			}
		} 
	}

	/**
	 * 上下滚动时调用，并且有状态
	 * 调用时如果下一张图片不存在，则判定到了章节的最后一页，显示头或尾部信息
	 */
	public final void scroll(int y){
		// Positive y moves toward later pages, negative y toward earlier ones.
		int curOff = scrollOffset;
		scrollOffset -= y;
		
		// Pulling down while at the top undoes the move and sends message 5.
		if(curOff == 0 && scrollOffset > 0 && y < 0){
			scrollOffset += y;
			invalidate();
			hintHandler.sendEmptyMessage(5);
			return;
		}
		
		// State 1 returns here with no redraw; state 2 stops at one screen up and sends message 1.
		if(scrollState < 3){
			if(scrollState != 2)
				return;
			if(scrollOffset <= -screenHeight && y > 0){
				scrollOffset = -screenHeight;
				invalidate();
				hintHandler.sendEmptyMessage(1);
				return;
			}
		}
		// Unless the last page is loaded, the next page is drawn and the slots go [A,B,C] to
		// [B,C,new]. Example: screen height 800, offset -1590 and y 20 give -1610, then -810.
		if(scrollOffset <= screenHeight * -2){
			if(pageReady && y > 0){
				scrollOffset = screenHeight * -2;
				invalidate();
				hintHandler.sendEmptyMessage(1);
				return;
			}
			drawPage(0);
			Bitmap tmp = tempBitmaps[0];
			tempBitmaps[0] = tempBitmaps[2];
			tempBitmaps[2] = tmp; 
		
			tmp = tempBitmaps[0];
			tempBitmaps[0] = tempBitmaps[1];
			tempBitmaps[1] = tmp; 
		
			scrollOffset = scrollOffset + screenHeight;
		}else if(scrollOffset >= 0){
			pageReady = false;
			if(pageCursor == 3) {
				scrollOffset = 0;
				invalidate();
				return;
			}
			drawPage(2);
			
			//移动bitmap
			Bitmap tmp = tempBitmaps[0];
			tempBitmaps[0] = tempBitmaps[2];
			tempBitmaps[2] = tmp; 
		
			tmp = tempBitmaps[1];
			tempBitmaps[1] = tempBitmaps[2];
			tempBitmaps[2] = tmp; 
		
			scrollOffset = -screenHeight;
		}
		if(y > 0)
			hintHandler.sendEmptyMessage(-5);
		if(y < 0)
			hintHandler.sendEmptyMessage(-1);
		invalidate();
	}
	
	/**
	 * Pixels whose gray level equals bgColor get alpha 0; all other pixels keep their ARGB value.
	 */
	private void removeBackground(int index, ArrayList<Rect> abandonedRects){		
		Logger.debug("clearBackground=" + index);
		int clearWidth = tempBitmaps[index].getWidth();
		int clearHeight = tempBitmaps[index].getHeight();
		Logger.debug("clearWidth=" + clearWidth);
		Logger.debug("clearHeight=" + clearHeight);
		int[] pixels = new int[clearWidth * clearHeight];
		int[] newpixels = new int[clearWidth * clearHeight];
		
		tempBitmaps[index].getPixels(pixels, 0, clearWidth, 0, 0, clearWidth, clearHeight);
		tempBitmaps[index].getPixels(newpixels, 0, clearWidth, 0, 0, clearWidth, clearHeight);
		
		int[] count = new int[256];
		int pixCount = 0;
		
		for(int y = 0; y < clearHeight; y = y+1){
			for(int x = 0; x < clearWidth; x = x+1){		
				// The weights sum to 2^20 (about 0.299, 0.587 and 0.114), so white gives 255.
				pixels[y*clearWidth + x] &= 0x00ffffff;
				pixels[y*clearWidth + x] = (((pixels[y*clearWidth + x] >> 16) & 255) *  313524
										  + ((pixels[y*clearWidth + x] >> 8) & 255) *  615514
										  + (pixels[y*clearWidth + x] & 255) *  119538) >> 20;
			}
		}
		
		// Samples the first tenth of the pixels, and from 255 downward picks the first level held
		// by at least half of them. Example: 620 of 1000 at level 250 gives 6200/1000 = 6. Level 0
		// is never chosen.
		if(bgColor == 0xff){
			for(int num = 0; num < (clearHeight * clearWidth) / 10; num++){
				int flag = 0;
				for(int i = 0; i < abandonedRects.size(); i++){
					if(num / clearWidth >= abandonedRects.get(i).top && num / clearWidth <= abandonedRects.get(i).bottom){
						flag = 1;
					   	break;
					}
				}
				if(flag != 0){
					count[pixels[num]]++;
					pixCount++;
				}
			}
			
			for(int i = 255; i > 0; i--){
				if(pixCount == 0){
					bgColor = 0xff;
					break;
				}
				if((count[i] * 10) / pixCount >= 5){
					bgColor = i;
					break;
				}
			}

		}		
		Logger.error("bgColor=" + bgColor);
		
		System.gc();
		// Only newpixels, an unchanged copy of the original, is written back.
		for(int y = 0; y < clearHeight; y = y+1){
			for(int x = 0; x < clearWidth; x = x+1){
				if(pixels[y*clearWidth + x] != bgColor)
					pixels[y*clearWidth + x] |= 0xff000000;
				else
					newpixels[y*clearWidth + x] &= 0x00ffffff;
			}
		}	
	
		tempBitmaps[index].setPixels(newpixels, 0, clearWidth, 0, 0, clearWidth, clearHeight);	
	}
	
	@Override
	public void setBackground(Drawable backgroundImage){
		background = backgroundImage;
	}
	
	@Override
	public void onDraw(Canvas canvas){
		System.gc();
		Paint paint = new Paint();
		
		// Loads the asset once and caches it until resetBackground, clearBackground or recycle
		// clears it.
		if(VipImage.lastChapterName != null && !VipImage.lastChapterName.equals(""))
		{
			if(background == null){
				InputStream is = null;
				try{
					is = this.getContext().getAssets().open(VipImage.lastChapterName);
				} catch(Exception e){
					e.printStackTrace();			
				}
				background = Drawable.createFromStream(is, "bg.jpg");
				if(is != null){
					try{
						is.close();
					} catch(Exception e){
						e.printStackTrace();
					}
				}
				if(background != null){
					background.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
					background.draw(canvas);
				}
			}else{
				background.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
				background.draw(canvas);
			}
		}else{
			canvas.drawColor(VipImage.menuItemWidthUnused);
		}		
		
		// Slots are stacked one screen height apart, starting at scrollOffset.
		if(tempBitmaps != null && tempBitmaps.length == 3){
			canvas.drawBitmap(tempBitmaps[0], 0, scrollOffset, paint);
			canvas.drawBitmap(tempBitmaps[1], 0, scrollOffset + screenHeight, paint);
			canvas.drawBitmap(tempBitmaps[2], 0, scrollOffset + screenHeight*2, paint);
		}
	}
	public void setHintHandler(Handler handler) {
		hintHandler = handler;
	}
}
