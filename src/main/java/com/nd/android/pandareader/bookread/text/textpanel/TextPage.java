/*
 * Lays out and queries one screen of text. Layout code calls layoutParagraph for each paragraph in
 * order: each TextLayout draws into this page's PageDrawer, and the call returns the y where the
 * next paragraph starts. Along the way the page records startY, lastY, the first line's y and
 * whether a vertical (title) paragraph is present. relayout repeats the layout from the stored
 * first-line y, and drawPage hands painting to the drawer. The find and get methods map touch
 * coordinates back to paragraph, line and character positions using the same startY, line space
 * and title height, while page style 1 adds box padding and a header before the first line.
 */
package com.nd.android.pandareader.bookread.text.textpanel;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.nd.android.pandareader.bookread.text.readfile.TextLayout;
import com.nd.android.pandareader.common.PageCurlUtils;
import com.nd.android.pandareader.setting.ReaderSettings;
import com.nd.android.pandareaderlib.log.BitmapPool;
import com.nd.android.pandareaderlib.log.Logger;

import java.util.LinkedList;

/**
 * 页面类，相当于屏幕
 * 
 */
public final class TextPage {
	private PageDrawer drawer;

	// 段落列表
	private LinkedList<TextLayout> paragraphs = new LinkedList<TextLayout>();

	private float minBaseline = Float.MIN_VALUE;

	// 包含border的高度和宽度
	private int height = 0;
	private int width = 0;

	private int bottomLimit = 0;// 底部限制
	private float startY = 0;// 本页的起始高度
	private float lastY = 0;
	private long pageId = 0;// 页面id
	private float lastLineTop = 0; // 页面最后一行行头
	private float firstLineY = 0; // 首行的抬头线高度
	private boolean firstLine = true;

	private boolean drawBackground = false;// 设置是否要画出文字背景框
	private boolean loaded = false;// 表示该页的内容是否已经生成
	private boolean dirty = false;// 脏页标记
	private boolean titled = false;

	private static int baseOffset = 0;

	public static void initStatic() {
	}

	/* 构造函数 */
	public TextPage(int theWidth, int theBottomLimit) {
		// The drawer field starts null, so every page gets its own PageDrawer, reset so that its
		// lists exist before layout adds to them.
		if (null == drawer) {
			this.drawer = new PageDrawer();
			drawer.reset();
		}
		this.startY = 0;
		this.dirty = false;
		this.titled = false;

		int w = TextPage.getBaseOffset() + theWidth; // Text宽度
		int paddingWidth = TextPage.getBaseOffset();

		final Rect padding = PageCurlUtils.getBoxPadding();

		// In page style 1 the width includes the box's left and right padding; e.g. width 720 with
		// padding 20 and 20 gives 760.
		if (ReaderSettings.getInstance().getPageStyle() == 1) {
			w += padding.left + padding.right;
		}

		int h = BitmapPool.getInstance().getAvailableHeight();

		// Example: an available height of 1190 with a limit of 1200 is kept, while 1170 is
		// replaced by 1200.
		if (Math.abs(h - theBottomLimit) >= 20) {
			h = theBottomLimit;// 相差20以上时使用底部限制
		}

		bottomLimit = theBottomLimit;// 页面高度，底部限制

		this.height = h;
		this.width = w;
		// Pushes this page's background flag, false at construction, to the shared PageEffect.
		PageEffect.getInstance().setDrawBackground(drawBackground);
	}

	/* 获取页面实际高度 */
	public int getHeight() {
		// In page style 1 the box's top and bottom padding are taken off the stored height.
		int retHeight = this.height;
		if (ReaderSettings.getInstance().getPageStyle() == 1) {
			Rect padding = PageCurlUtils.getBoxPadding();
			retHeight = this.height - padding.top - padding.bottom;
		}
		return retHeight;
	}

	/* 获取页面宽度 */
	public int getWidth() {
		return width;
	}

	/* 添加段落 */
	public void addParagraph(TextLayout paragraph) {
		if (paragraphs != null) {
			paragraphs.add(paragraph);
		}
	}

	/* 清空页面内容 */
	public void clear() {

		// Empties the drawer (recycling its bitmaps) and the paragraph list; loaded, firstLine,
		// lastY and firstLineY are kept.
		clearDrawer();

		paragraphs.clear();

		this.dirty = false;
		this.titled = false;

		startY = 0;
	}

	/* 绘制段落 */
	public float layoutParagraph(TextLayout paragraph, float y, Paint p) {
		return layoutParagraph(paragraph, y, p, false);
	}

	public float layoutParagraph(TextLayout paragraph, float y, Paint p,
			boolean bResetStart) {
		return layoutParagraph(paragraph, y, p, bResetStart, true);
	}

	// For a page built backwards: in scroll mode its caller counted the page's lines from y as the
	// first line's baseline, so no header or line spacing goes before that line; in page mode it
	// counted them below both, as on a forward page.
	public float layoutParagraphBackward(TextLayout paragraph, float y, Paint p,
			boolean bResetStart) {
		return layoutParagraph(paragraph, y, p, bResetStart, ReaderSettings.getInstance().getPageStyle() == 1);
	}

	/**
	 * Shared body of the layoutParagraph overloads: y is the running vertical position, and the
	 * return value is the position after this paragraph, spacing included.
	 */
	private float layoutParagraph(TextLayout paragraph, float y, Paint p,
			boolean bResetStart, boolean forward) {
		// Only the first line of a page built forward gets line spacing before it; for a backward
		// page the caller has already fixed the first y.
		boolean firstLineFlag = firstLine && forward;

		// firstLineY is recorded once per page, after the header is added, and relayout starts
		// from it.
		if (firstLine) {
			if (forward && ReaderSettings.getInstance().getPageStyle() == 1) {
				y += TextDraw.headerHeight;
			}

			firstLineY = y;
			firstLine = false;
		}

		if (paragraph.isVertical()) {
			titled = true;
		}

		if (this.paragraphs.size() == 0) {
			// startY becomes y minus the text size only while it is still about 0.
			if (startY < 1e-08F) { // 第一段
				startY = y - p.getTextSize();
			} else {
				if ((ReaderSettings.getInstance().getPageStyle() == 1)
						&& (ReaderSettings.getInstance().isLineSpacingBefore() || ReaderSettings.getInstance()
								.isLineSpacingAfter()) && !paragraph.isVertical()) {
					float currentStartY = startY;
				}
			}

			// Line spacing before a paragraph goes in front of a title or the first line of a
			// forward page, and only when that setting is on.
			if ((paragraph.isVertical() || firstLineFlag)
					&& ReaderSettings.getInstance().isLineSpacingBefore()) {// 行距
				y += PageEffect.getInstance().getLineSpace();
			}
		} else if (paragraph.isVertical()) {// 前面有段落，遇到标题，则加行距
			y += PageEffect.getInstance().getLineSpace();
		}

		y = paragraph.drawText(this, p, y, bResetStart, bottomLimit);

		// After drawText, a title gives back its bottom padding, while a normal paragraph adds
		// paragraph spacing only when getDrawLine() is -1.
		if (paragraph.isVertical()) {
			y -= ReaderSettings.getInstance().getTitleBottomPadding(); // 底部padding空白处理
		} else {
			if (paragraph.getDrawLine() == -1) {
				y += ReaderSettings.getInstance().getParagraphSpacing();
			}
		}

		// When a normal paragraph ran past bottomLimit and overflowed, lastY keeps the end of the
		// previous paragraph; lastLineTop is lastY relative to startY, minus one text size.
		if (!paragraph.isVertical()) {
			if ((y > bottomLimit) && (paragraph.isOverflowed())) {
				lastLineTop = lastY - startY - p.getTextSize();
			} else {
				lastY = y;
				lastLineTop = lastY - startY - p.getTextSize();
			}
		}

		return y;
	}

	public static boolean canExtend() {
		return false;
	}

	/* 重新绘制 */
	public void relayout(Paint p) {
		if ((paragraphs == null) || (paragraphs.size() == 0)) {
			return;
		}

		// Lays the paragraphs out again from the stored first-line y, each layoutLine call
		// returning the y for the next. With a title on the page it starts at text size + title
		// height + line space instead.
		float lastX = firstLineY;

		if ((ReaderSettings.getInstance().getPageStyle() == 1)
				&& ReaderSettings.getInstance().isLineSpacingBefore()) { // 首行padding
			lastX += PageEffect.getInstance().getLineSpace();
		}

		if (titled) {
			lastX = p.getTextSize() + PageEffect.getInstance().getTitleHeight()
					+ PageEffect.getInstance().getLineSpace();
		}

		for (int i = 0; i < paragraphs.size(); ++i) {
			if (i != 0) {
				paragraphs.get(i);
			}

			lastX = paragraphs.get(i).layoutLine(this, p, lastX, bottomLimit);
		}
	}

	public PageDrawer getDrawer() {
		return this.drawer;
	}

	// 绘制
	public void drawPage(Canvas canvas, float xOffset, float yOffset, Paint p) {
		if (drawer != null) {
			drawer.drawPage(canvas, xOffset, yOffset, p, titled, paragraphs);
		}
	}

	public void drawPage(Canvas canvas, float yOffset, Paint p) {
		if (drawer != null) {
			drawer.drawWithOffset(canvas, yOffset, p, titled);
		}
	}

	public LinkedList<TextLayout> getParagraphs() {
		return this.paragraphs;
	}

	public float getStartY() {
		return startY;
	}

	/**
	 * 0.1 is above the 1e-08 test in layoutParagraph, so the next first paragraph keeps this
	 * startY instead of setting its own.
	 */
	public void resetStartY() {
		startY = 0.1f;
	}

	// 取得最后一行先结束的坐标
	public float getLastY() {
		return lastY;
	}

	public float getLastLineTop() {
		return lastLineTop;
	}

	public void setBottomLimit(int bottomLimit) {
		this.bottomLimit = bottomLimit;
	}

	public boolean isInTitle(float y) {
		// True only on a titled page, for a y above startY + line space + title height.
		if (titled) {
			if (y < (startY + PageEffect.getInstance().getLineSpace() + PageEffect.getInstance()
					.getTitleHeight())) {
				return true;
			}
		}

		return false;
	}

	/**
	 * 取得指定坐标对应的段落位置信息
	 * 
	 * @param xx
	 *            坐标
	 * @param yy
	 *            段落间距
	 * @param height
	 *            行高
	 * @return 对应段的位置信息
	 */
	public TextPosition findPosition(float xx, float yy, float height) {
		TextPosition pi = new TextPosition(this);

		int i;
		float lastX, nextX;
		TextLayout pgraph = null;
		final float minDeltaX = 0.001f;
		float x = xx;

		// xx is compared with vertical limits: beyond bottomLimit it moves to half a line above
		// the limit, and outside startY to lastY the all-zero position is returned.
		if (x > bottomLimit) {
			x = bottomLimit - height / 2;
		}

		if ((x > lastY) || (x < startY)) {
			return pi;
		}

		// Paragraph tops start one line space below startY, plus the title height on a titled
		// page; a touch inside the title maps to paragraph 0, offset 0.
		lastX = startY + PageEffect.getInstance().getLineSpace();

		if (titled) {
			lastX += PageEffect.getInstance().getTitleHeight();

			if (x <= lastX) {
				pi.paragraphIndex = 0;
				pi.charOffset = 0;
				pi.y = lastX;
				return pi;
			}
		}

		// getLineWidth() serves as a paragraph's height. The walk adds it plus the spacing yy
		// until the next paragraph would start past x or within one line of lastY, skipping
		// zero-height paragraphs.
		for (i = 0; i < paragraphs.size(); ++i) {
			if (paragraphs.get(i).getLineWidth() == 0) {
				continue;
			}

			pgraph = paragraphs.get(i);
			nextX = lastX + pgraph.getLineWidth() + yy;

			if ((nextX > minDeltaX + x) || (nextX > lastY - height)) {
				break;
			}

			if (paragraphs.get(i).getLineWidth() != 0) {
				lastX += paragraphs.get(i).getLineWidth() + yy;
			}
		}

		if (pgraph == null) {
			return pi;
		}

		// Walking off the end points at the last paragraph.
		if (i == paragraphs.size()) { // 容错处理
			--i;
			Logger.debug("findParaInfo out of range ...........................................");
		}

		pi.paragraphIndex = i;
		int nLine;

		if (x - lastX >= pgraph.getLineCount() * height) {
			/*
			 * 点击到了最后一行下面的一小段间隔
			 */
			nLine = pgraph.getLineCount() - pgraph.getLineIndex() - 1;
		} else {
			nLine = (int) ((x - lastX) / height);

			if (Math.abs((x - lastX) % height - height) < 0.01) {
				++nLine;
			}
		}

		// Keeps the line inside the paragraph's height: with height 40 and a paragraph 80 tall,
		// nLine 2 needs 120 and drops to 1.
		if ((nLine + 1) * height > pgraph.getLineWidth() + 0.1f) {
			--nLine;
		}

		int start;
		start = pgraph.getPageStartLine(nLine >= pgraph.getLineCount() ? pgraph.getLineCount() - 1 : nLine);
		pi.charOffset = start >= 0 ? start : 0;

		// Titles report the bottom of the paragraph, and other paragraphs report the top of the
		// chosen line.
		pi.y = (pgraph.isTitle() ? pgraph.getLineWidth() : nLine * height) + lastX;

		return pi;
	}

	/**
	 * 判断位置是否在最后
	 * 
	 * @param xx
	 *            坐标
	 * @param yy
	 *            段落间距
	 * @param height
	 *            行高
	 * @return 是否在段落最后一行之后
	 */
	public boolean isAtEnd(float xx, float yy, float height) {
		int i;
		float lastX, nextX;
		TextLayout pgraph = null;
		float x = xx;

		if (x > bottomLimit) {
			x = bottomLimit - height / 2;
		}

		// Unlike findPosition, compares x with lastY - startY and starts the walk at startY,
		// adding no line space or title height.
		if (x > lastY - startY) {
			return false;
		}

		lastX = startY;

		for (i = 0; i < paragraphs.size(); ++i) {
			if (paragraphs.get(i).getLineWidth() == 0) {
				continue;
			}

			pgraph = paragraphs.get(i);
			nextX = lastX + pgraph.getLineWidth() + yy;

			if (nextX > x) {
				break;
			}

			if (paragraphs.get(i).getLineWidth() != 0) {
				lastX += paragraphs.get(i).getLineWidth() + yy;
			}
		}

		if (pgraph == null) {
			return false;
		}

		// True only when the paragraph under x was fully drawn (getDrawLine() is -1) and x plus yy
		// lies below its height.
		if ((pgraph.getDrawLine() == -1)
				&& (x - lastX + yy > pgraph.getLineWidth())) {
			return true;
		}

		return false;
	}

	/* 取得本页前两行所在的段落序号 */
	public int getSecondLineParagraphIndex() {
		if (paragraphs == null) {
			return 0;
		}

		// Each paragraph contributes getLineCount() - getLineIndex() lines to this page. E.g.
		// paragraphs giving 1 and then 3 lines take linesLeft from 2 to 1 to -2, so index 1 is
		// returned; if the lines run out first, paragraphs.size() is returned.
		int linesLeft = 2;
		int i;

		for (i = 0; i < paragraphs.size(); ++i) {
			TextLayout paragraph = paragraphs.get(i);
			linesLeft -= paragraph.getLineCount() - paragraph.getLineIndex();

			if (linesLeft <= 0) {
				return i;
			}
		}

		return i;
	}

	/* 取得本页第n行所在的段落序号 */
	public int getInfo(int line) {
		if (paragraphs == null) {
			return 0;
		}

		// Same count as getSecondLineParagraphIndex, with line in place of 2.
		int linesLeft = line;
		int i;

		for (i = 0; i < paragraphs.size(); ++i) {
			TextLayout paragraph = paragraphs.get(i);
			linesLeft -= paragraph.getLineCount() - paragraph.getLineIndex();

			if (linesLeft <= 0) {
				return i;
			}
		}

		return i;
	}

	public int getLastParagraphIndex() {
		// Also -1 for an empty list.
		return paragraphs == null ? -1 : paragraphs.size() - 1;
	}

	/* 取得指定段落中的文字 */
	public String getParagraphText(int paragraphNum, float start, float end) {
		if (paragraphs == null) {
			return "";
		}

		// A failing lookup, such as an index out of range, is logged and gives null, while a
		// released page gives an empty string.
		try {
			return paragraphs.get(paragraphNum).findNoteAt(start, end);
		} catch (Exception e) {
			Logger.error(e);
			return null;
		}
	}

	/**
	 * 取得段落行头的字符偏移量
	 * 
	 * @param line
	 *            行号
	 * @return 段落行头的字符偏移量
	 */
	public int findLineHead(int line) {
		if (paragraphs == null) {
			return 0;
		}

		int lineLeft = line;
		int offsetLeft = 0;
		TextLayout pga = null;
		int i = 0;

		while (paragraphs.size() != 0) {
			// Past the last paragraph the loop stays on it and subtracts its lines again; if it
			// has no lines on this page, the start of its last line is returned.
			if (i >= paragraphs.size()) {
				i = paragraphs.size() - 1;

				if (paragraphs.get(i).getLineCount() - pga.getLineIndex() == 0) {
					Logger.error("findParaLineHead error line: " + line);

					return pga
							.getLineStart(pga.getLineCount() + offsetLeft - 1);
				}
			}

			pga = paragraphs.get(i);

			lineLeft -= pga.getLineCount() - pga.getLineIndex();

			if (lineLeft <= 0) {
				offsetLeft = lineLeft;

				return pga.getLineStart(pga.getLineCount() + offsetLeft - 1);
			}

			++i;
		}

		return 0;
	}

	/**
	 * 取得本页面对应于段落号的页面id<br>
	 * 段落号超出范围时，取本页的最后一个段落
	 * 
	 * @param paragraphNum
	 *            段落号
	 * @return 页面id
	 */
	public long getPageIdAt(int paragraphNum) {
		if (paragraphs == null) {
			return 0;
		}

		// An index past the end falls back to the last paragraph's character offset.
		if (paragraphNum >= paragraphs.size()) {
			return paragraphs.getLast().getCharOffset();
		}

		return paragraphs.get(paragraphNum).getCharOffset();
	}

	/**
	 * 取得本页面指定文字节起始的一段文字，用于预览
	 * 
	 * @param paragraphNum
	 *            段落号
	 * @param index
	 *            字节偏移量
	 * @return 一段文字
	 */
	public String getPreview(int paragraphNum, int index) {
		if (paragraphs == null) {
			return null;
		}

		// The paragraph index is clamped to the page, and titles give an empty preview.
		if (paragraphNum < 0) {
			paragraphNum = 0;
		}

		if (paragraphNum >= paragraphs.size()) {
			paragraphNum = paragraphs.size() - 1;
		}

		TextLayout paragraph = paragraphs.get(paragraphNum);

		if (paragraph.isTitle()) {
			return "";
		}

		int lineIndex = index;

		// A negative index starts the preview at the text length, capped at 10; e.g. a
		// 25-character text gives the 15 characters from index 10.
		if (index < 0) {
			lineIndex = paragraph.getText().length();

			if (lineIndex > 10) {
				lineIndex = 10;
			}

			Logger.error("index == -1");
		}

		final String s = paragraph.getText().substring(lineIndex);
		String ss;
		// At most 30 characters are returned, with carriage returns turned into spaces.
		final int end = 30;

		if (s.length() > end) {
			ss = s.substring(0, end);
		} else {
			ss = s;
		}

		return ss.replace('\r', ' ');
	}

	/**
	 * 取得本页面对应于段落号和行号的偏移量id
	 */
	public long getLineIdAt(int paragraphNum, int lineNum, boolean isBuy) {
		if (paragraphs == null) {
			return -1;
		}

		// Negative indexes become 0, while a paragraph past the end or a title gives -1.
		if (paragraphNum < 0) {
			paragraphNum = 0;
		}

		if (paragraphNum >= paragraphs.size()) {
			return -1;
		}

		TextLayout paragraph = paragraphs.get(paragraphNum);

		if (paragraph.isTitle()) {
			return -1;
		}

		return paragraph.getLineOffset(lineNum, isBuy);
	}

	/**
	 * 取得距指定坐标最近的字符在段落中索引值
	 * 
	 * @param paragraphNum
	 *            段落号
	 * @param lineNum
	 *            行号
	 * @param xx
	 *            坐标
	 * @return 距指定坐标最近的字符在段落中索引值
	 */
	public int getCharIndexAt(int paragraphNum, int lineNum, float xx) {
		if (paragraphs == null) {
			return 0;
		}

		if (paragraphNum < 0) {
			paragraphNum = 0;
		}

		if (paragraphNum >= paragraphs.size()) {
			paragraphNum = paragraphs.size() - 1;
		}

		TextLayout paragraph = paragraphs.get(paragraphNum);

		// Titles give -1 instead of a character index.
		if (paragraph.isTitle()) {
			return -1;
		}

		return paragraph.findCharIndex(lineNum, xx);
	}

	/**
	 * 取得指定段落中字符y坐标
	 * 
	 * @param paragraphNum
	 *            段落号
	 * @param index
	 *            索引
	 * @return 指定段落中字符y坐标
	 */
	public float getLineYAt(int paragraphNum, int index, float xx) {
		float result = 0;

		if (paragraphs == null) {
			return result;
		}

		if (paragraphNum < 0) {
			paragraphNum = 0;
		}

		if (paragraphNum >= paragraphs.size()) {
			paragraphNum = paragraphs.size() - 1;
		}

		TextLayout paragraph = paragraphs.get(paragraphNum);

		// A title paragraph returns xx cut to a whole number.
		if (paragraph.isTitle()) {
			result = (int) xx;
		} else {
			result = paragraph.getLineX(index, xx);
		}

		return result;
	}

	/**
	 * 取得距指定坐标最近的字符的起始坐标
	 * 
	 * @param paragraphNum
	 *            段落号
	 * @param lineNum
	 *            段中索引
	 * @param xx
	 *            坐标
	 * @param yy
	 *            坐标
	 * @return 距指定坐标最近的字符的起始坐标
	 */
	public float getLineOffset(int paragraphNum, int lineNum, float xx,
			int yy) {
		float offset = 0;

		if (paragraphs == null) {
			return offset;
		}

		if (paragraphNum < 0) {
			paragraphNum = 0;
		}

		if (paragraphNum >= paragraphs.size()) {
			paragraphNum = paragraphs.size() - 1;
		}

		TextLayout paragraph = paragraphs.get(paragraphNum);

		if (paragraph.isTitle()) {
			offset = (int) xx;
		} else {
			// Non-title paragraphs are measured against the page width.
			offset = paragraph.getCharX(width, lineNum, xx, yy);
		}

		return offset;
	}

	/**
	 * 取得指定段落中字符y坐标
	 * 
	 * @param id
	 *            段落id
	 * @param lineNum
	 *            段中索引
	 * @param yy
	 *            段落间距
	 * @param height
	 *            行高
	 * @return 指定段落中字符y坐标
	 */
	public float getLineYById(long id, int lineNum, float yy, float height) {
		// Starts where findPosition does. Paragraph heights plus yy are added until the paragraph
		// whose character offset equals id, then one height for each line past its first line on
		// the page. E.g. startY 0, line space 10, a 120-high paragraph before it, yy 20, lineNum
		// 5, line index 3 and height 40 give 10 + 140 + 80 = 230. An id that is not found gives 0.
		float offset = startY + PageEffect.getInstance().getLineSpace();

		if (titled) {
			offset += PageEffect.getInstance().getTitleHeight();
		}

		for (int i = 0; i < paragraphs.size(); ++i) {
			if (paragraphs.get(i).getCharOffset() == id) {
				offset = offset + (lineNum - paragraphs.get(i).getLineIndex())
						* height;

				return offset;
			}

			if (paragraphs.get(i).getLineWidth() != 0) {
				offset += paragraphs.get(i).getLineWidth() + yy;
			}
		}

		Logger.error("no find");

		return 0;
	}

	/**
	 * 取得触摸点相应文字的coordinates偏移量
	 * 
	 * @param xx
	 *            触摸点y坐标
	 * @param yy
	 *            段落间距
	 * @param height
	 *            行高
	 * @param half
	 *            文字坐标可调误差
	 * @return 相应文字的偏移量
	 */
	public float getOffsetY(float xx, float yy, float height, float half) {
		float offset = 0;
		int i;
		float lastX, nextX;
		TextLayout pgraph = null;
		float x = xx;

		// Snaps a y to a line top: the walk starts at startY, plus the title height but no line
		// space, and stops at the paragraph whose end reaches x.
		if (x > lastY - startY) {
			return offset;
		}

		lastX = startY;

		if (titled) {
			lastX += PageEffect.getInstance().getTitleHeight();
		}

		for (i = 0; i < paragraphs.size(); ++i) {
			if (paragraphs.get(i).getLineWidth() == 0) {
				continue;
			}

			pgraph = paragraphs.get(i);
			nextX = lastX + pgraph.getLineWidth() + yy;

			if (nextX >= x) {
				break;
			}

			if (paragraphs.get(i).getLineWidth() != 0) {
				lastX += paragraphs.get(i).getLineWidth() + yy;
			}
		}

		if (pgraph == null) {
			return offset;
		}

		int nLine = (int) ((x - lastX) / height);

		if ((x - lastX) % height > 3.0f * half / 4.0f) {
			++nLine;
		}

		if (nLine > pgraph.getLineCount() - 1) {
			nLine = pgraph.getLineCount() - 1;
		}

		offset = lastX;

		if (nLine > 0) {
			offset += nLine * height;
		}

		return offset;
	}

	public void release() {
		// After release paragraphs is null, so the null checks elsewhere turn most calls into
		// no-ops; the drawer is dropped only when paragraphs was still set.
		if (paragraphs != null) { // 页面内容清空
			paragraphs.clear();
			paragraphs = null;

			drawer = null;
		}

		this.loaded = false;
		this.dirty = false;
		this.titled = false;
		this.startY = 0;
	}

	/* 设置页面Id */
	public void setPageId(long pageId) {
		this.pageId = pageId;
	}

	/* 设置首行 */
	public void setFirstLine(boolean firstLine) {
		this.firstLine = firstLine;
	}

	/* 页面是否加载 */
	public void setLoaded(boolean loaded) {
		this.loaded = loaded;
	}

	/* 判断页面是否加载 */
	public boolean isLoaded() {
		return loaded;
	}

	/* 判断是否是标题 */
	public boolean isTitled() {
		return titled;
	}

	/* 判断是否绘制 */
	public boolean isDrawn() {
		if (drawer != null) {
			return drawer.isDrawn();
		}

		return false;
	}

	/* 判断是否脏页 */
	public boolean isDirty() {
		return dirty;
	}

	/* 设置脏页 */
	public void setDirty(boolean theDCFlag) {
		this.dirty = theDCFlag;
	}

	/* 绘制 */
	public void setDrawn(boolean bflag) {
		if (drawer != null) {
			drawer.setDrawn(bflag);
		}
	}

	public boolean hasTextBuffer() {
		// False after release, or when the drawer's text buffer was never created by reset.
		return drawer != null && drawer.getTextBuffer() != null;
	}

	public void clearDrawer() {
		if (drawer != null) {
			drawer.clear();
		}
	}

	/* 刷新段落 */
	public void refreshParagraphs() {
		if (paragraphs != null) {
			// Clears each paragraph's highlight, whereas setParagraphText below sets target as the
			// highlight on each.
			int size = paragraphs.size();
			for (int i = 0; i < size; ++i) {
				paragraphs.get(i).clearHighlight();
			}
		}
	}

	/* 设置段落文字 */
	public void setParagraphText(String target) {
		if (paragraphs != null) {
			int size = paragraphs.size();
			for (int i = 0; i < size; ++i) {
				paragraphs.get(i).setHighlight(target);
			}
		}
	}

	public static int getBaseOffset() {
		return baseOffset;
	}

	/**
	 * 将位图部分像素置空
	 * 
	 * @param bitmap
	 *            指定的位图
	 */
	public static void clearBitmap(Bitmap bitmap) {
		// eraseColor with 0 makes every pixel fully transparent; null or recycled bitmaps are left
		// alone.
		if ((bitmap != null) && !bitmap.isRecycled()) {
			bitmap.eraseColor(0x00000000);
		}
	}
}
