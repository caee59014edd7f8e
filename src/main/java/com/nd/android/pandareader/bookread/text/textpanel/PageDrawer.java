/*
 * Collects everything drawn on one page and paints it onto a Canvas: highlight rectangles, single
 * positioned characters, positioned text, line segments, images and bitmaps. reset allocates the
 * lists and arrays without emptying them, and clear empties them and recycles the bitmaps. During
 * layout the add and append methods fill these structures, and drawPage or drawWithOffset then
 * paints them through drawContent. Highlights, images and bitmaps added before the first reset are
 * dropped.
 */
package com.nd.android.pandareader.bookread.text.textpanel;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.nd.android.pandareader.bookread.text.readfile.TextLayout;
import com.nd.android.pandareader.common.BitmapUtils;
import com.nd.android.pandareader.util.AppUtils;

import java.util.ArrayList;
import java.util.LinkedList;

public final class PageDrawer {
	private boolean drawn = false;
	private ArrayList<HighlightRect> highlights;
	private ArrayList<ImageElement> images;
	private ArrayList<BitmapElement> bitmaps;// 位图
	/**
	 * charBuffer and charPositions go together: character n is drawn at charPositions[2n],
	 * charPositions[2n+1].
	 */
	private StringBuffer charBuffer;
	private float[] charPositions;
	/**
	 * Positions for textBuffer, two floats (x, y) per character, passed as is to drawPosText; the
	 * 3072 floats from reset hold 1536 characters.
	 */
	private float[] textPositions;
	private StringBuffer textBuffer;
	private int textColor;//绘制颜色
	/**
	 * Line segments, four floats each (start x, start y, end x, end y); only the first 4 *
	 * lineCount entries are drawn.
	 */
	private float[] lineCoords;
	private int lineCount = 0;//行数
	/**
	 * textBuffer as a String, built on the first draw after reset or clear and reused by later
	 * draws.
	 */
	String cachedText = null;

	/**
	 * Unlike clear, keeps whatever the buffers already hold and recycles nothing.
	 */
	public void reset() {
		drawn = false;
		if (highlights == null) {
			highlights = new ArrayList<HighlightRect>();
		}

		if (images == null) {
			images = new ArrayList<ImageElement>();
		}

		if (bitmaps == null) {
			bitmaps = new ArrayList<BitmapElement>();
		}

		if (charPositions == null) {
			charPositions = new float[2];
		}

		if (textPositions == null) {
			textPositions = new float[3072]; // 暂时固定大小
		}

		if (textBuffer == null) {
			textBuffer = new StringBuffer();
		}

		cachedText = null;
		lineCount = 0;
	}

	/**
	 * Leaves the arrays allocated so they can be filled again; each element decides for itself
	 * whether its bitmap is recycled.
	 */
	public void clear() {
		drawn = false;
		if (textBuffer != null) {
			textBuffer.delete(0, textBuffer.length());
		}

		if (charBuffer != null) {
			charBuffer.delete(0, charBuffer.length());
		}

		if (highlights != null) {
			highlights.clear();
		}

		if (images != null) {
			for (ImageElement elem : images) {
				elem.recycle();
			}

			images.clear();
		}

		if (bitmaps != null) {
			for (BitmapElement elem : bitmaps) {
				elem.recycle();
			}

			bitmaps.clear();
		}

		cachedText = null;
		lineCount = 0;
	}

	public StringBuffer getTextBuffer() {
		return this.textBuffer;
	}

	public float[] getTextPositions() {
		return this.textPositions;
	}

	public void setTextPositions(float[] positions) {
		this.textPositions = positions;
	}

	public void addHighlight(float l, float t, float r, float b, int color) {
		HighlightRect rect = new HighlightRect(this, new RectF(l, t, r, b),
				color);

		if (highlights != null) {
			highlights.add(rect);
		}
	}

	public void addLine(float sx, float sy, float ex, float ey) {
		if (lineCoords == null) {
			lineCoords = new float[80];
		}

		// Asks for room for lineCount + 1 segments before writing; e.g. with lineCount 2 the
		// writes go to indices 8 through 11, so 12 floats are needed.
		lineCoords = AppUtils.ensureFloatArrayCapacity(lineCoords, (2 * (lineCount + 1)) * 2);
		lineCoords[2 * lineCount * 2] = sx;
		lineCoords[2 * lineCount * 2 + 1] = sy;
		lineCoords[2 * lineCount * 2 + 2] = ex;
		lineCoords[2 * lineCount * 2 + 3] = ey;
		lineCount++;
	}

	public void addImage(ImageElement imageElement) {
		if ((images != null) && (imageElement != null)) {
			images.add(imageElement);
		}
	}

	public void addBitmap(BitmapElement bitmapElement) {
		if ((bitmaps != null) && (bitmapElement != null)) {
			bitmaps.add(bitmapElement);
		}
	}

	protected void setDrawn(boolean bflag) {
		drawn = bflag;
	}

	public boolean isDrawn() {
		return drawn;
	}

	public void setTextColor(int color) {
		textColor = color;
	}

	// 添加文字
	public void appendChar(char ch, float xx, float yy) {
		if (charBuffer == null) {
			charBuffer = new StringBuffer();
		}

		// reset already makes a 2-float array, so this size applies only when reset has not run.
		if (charPositions == null) {
			charPositions = new float[2 * 30]; // 暂时固定大小
		}

		charPositions = AppUtils.ensureFloatArrayCapacity(charPositions,
				2 * (charBuffer.length() + 1));
		charBuffer.append(ch);
		// The new character is number length - 1, so e.g. the third character's x and y land at
		// indices 4 and 5.
		charPositions[2 * (charBuffer.length() - 1)] = xx;
		charPositions[2 * (charBuffer.length() - 1) + 1] = yy;
	}

	// 偏移位置绘制
	public void drawWithOffset(Canvas canvas, float yOffset, Paint paint,
			boolean bTitle) {
		// save and restore around the translate leave the caller's canvas transform unchanged.
		canvas.save();
		canvas.translate(0, yOffset);

		drawContent(canvas, paint, bTitle); // 内容

		canvas.restore();
	}

	// 绘制
	public void drawPage(Canvas canvas, float xOffset, float yOffset,
			Paint paint, boolean bTitle, LinkedList<TextLayout> paragraphs) {
		canvas.save();
		canvas.translate(xOffset, yOffset);

		drawContent(canvas, paint, bTitle); // 内容
		// 页面第1个段落对应的offset
		TextLayout para = paragraphs.size() == 0 ? null : paragraphs.get(0);
		long blockOffset = para != null ? para.getOffsetAt(para.getLineIndex())
				: 0;
		if (blockOffset == 0) {
			PageEffect.getInstance().drawBlockStart(canvas);
		} else {
			PageEffect.getInstance().drawBlockMiddle(canvas);
		}
		// 已绘制的，用之前保存的值
		long blockOffset2 = drawn ? PageEffect.getInstance().getBlockOffset() : blockOffset;
		PageEffect.getInstance().drawBlock(canvas, blockOffset2);
		canvas.restore();
	}

	private void drawContent(Canvas canvas, Paint paint, boolean bTitle) {
		// 标题装饰
		if (bTitle) {
			PageEffect.getInstance().draw(canvas);
		}
		// Highlights are drawn first so the text drawn after them sits on top; the paint color is
		// restored afterwards.
		if (highlights != null && highlights.size() != 0) {
			int oldColor = paint.getColor();

			for (HighlightRect hr : highlights) {
				paint.setColor(hr.color);
				canvas.drawRect(hr.rect, paint);
			}

			paint.setColor(oldColor);
		}

		if (charBuffer != null) {
			int oldColor = paint.getColor();
			paint.setColor(textColor);
			canvas.drawPosText(charBuffer.toString(), charPositions, paint);
			paint.setColor(oldColor);
		}

		if (lineCount > 0) {
			// The count is in floats, 4 per segment.
			canvas.drawLines(lineCoords, 0, 4 * lineCount, paint);
		}

		if ((images != null) && (images.size() > 0)) {
			for (ImageElement elem : images) {
				// Elements whose bitmap BitmapUtils reports as recycled are skipped instead of
				// drawn.
				if (!BitmapUtils.isBitmapRecycled(elem.bitmap)) {
					canvas.drawBitmap(elem.bitmap, elem.x, elem.y, paint);
				}
			}
		}

		if ((bitmaps != null) && (bitmaps.size() > 0)) {
			for (BitmapElement elem : bitmaps) {
				if (!BitmapUtils.isBitmapRecycled(elem.bitmap)) {
					canvas.drawBitmap(elem.bitmap, elem.x, elem.y, paint);
				}
			}
		}

		if (cachedText == null) {
			cachedText = textBuffer.toString();
		}

		// Drawn last, in the paint's own color rather than textColor.
		canvas.drawPosText(cachedText, textPositions, paint);
	}
}
