package com.nd.android.pandareader.bookread.text.readfile;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;

import com.nd.android.pandareader.ApplicationInit;
import com.nd.android.pandareader.bookread.text.textpanel.BitmapElement;
import com.nd.android.pandareader.bookread.text.textpanel.CharType;
import com.nd.android.pandareader.bookread.text.textpanel.ImageElement;
import com.nd.android.pandareader.bookread.text.textpanel.PageDrawer;
import com.nd.android.pandareader.bookread.text.textpanel.PageEffect;
import com.nd.android.pandareader.bookread.text.textpanel.TextDraw;
import com.nd.android.pandareader.bookread.text.textpanel.TextPage;
import com.nd.android.pandareader.common.BitmapUtils;
import com.nd.android.pandareader.common.PageCurlUtils;
import com.nd.android.pandareader.favorite.model.ReadRecord;
import com.nd.android.pandareader.setting.ReaderSettings;
import com.nd.android.pandareader.util.AppUtils;
import com.nd.android.pandareaderlib.io.CharsetTextReader;
import com.nd.android.pandareaderlib.io.SeekableFile;
import com.nd.android.pandareaderlib.io.TextOffsetCalculator;
import com.nd.android.pandareaderlib.log.Logger;
import com.nd.android.wscc.R;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * 通用文字布局器
 */
public final class TextLayout {
	private static Bitmap startCircle = null;
	private static Bitmap startLine = null;
	private static Bitmap endCircle = null;
	private static Bitmap endLine = null;
	private int lineGap;
	public static WeakReference<Bitmap> noteIcon;

	private StringBuffer text = null;
	private float[] charPositions;
	private int[] lineStarts;
	private boolean hasNoteMark=false;
	private ArrayList<PageState> notes;
	private int currentLine = 0;
	private int drawLine = -1;
	// The line the layout stops before (where the next page starts), -1 for none.
	private int stopLine = -1;
	private long charOffset = 0;
	private long endOffset = 0;
	private float startX, lineWidth = 0;
	
	private ReaderSettings settings;
	private String bookName, fileName;
	private boolean isTitleLine;
	private int lineCount = 0,pageLineCount=-1;
	private int[] highlightOffsets = null;
	private int highlightCount = 0, highlightLength = 0;
	private TextOffsetCalculator textData = null;
	// 由layout更新是否输出文本超过页面
	private boolean overflowed = false;
	private boolean lineBreakFlag = false;
	private boolean lineHasNote = false;
	// 笔记图标高度
	private int noteIconHeight = 0;
	// 竖版标志
	private boolean vertical = false;

	public TextLayout(TextLayout layout) {
		overflowed = false;
		// copy所有数据
		text = layout.text;
		lineStarts = new int[layout.lineStarts.length];
		for (int i = 0; i < layout.lineStarts.length; i++) {
			lineStarts[i] = layout.lineStarts[i];
		}

		charPositions = new float[layout.charPositions.length];
		for (int i = 0; i < charPositions.length; i++) {
			charPositions[i] = layout.charPositions[i];
		}

		currentLine = layout.currentLine;
		drawLine = layout.drawLine;
		charOffset = layout.charOffset;
		endOffset = layout.endOffset;
		textData = layout.textData;
		if (layout.notes != null) {
			notes = new ArrayList<PageState>();
			int len = layout.notes.size();
			for (int i = 0; i < len; i++) {
				notes.add(layout.notes.get(i));
			}
		} else {
			notes = layout.notes;
		}
		settings = layout.settings;

		bookName = layout.bookName;
		fileName = layout.fileName;

		isTitleLine = layout.isTitleLine;
		lineCount = layout.lineCount;
		lineWidth = layout.lineWidth;
		pageLineCount=layout.pageLineCount;
		lineBreakFlag = layout.lineBreakFlag;
		lineHasNote = layout.lineHasNote;
		noteIconHeight = layout.noteIconHeight;
		vertical = layout.vertical;

		initSettings();
	}

	public final boolean isVertical() {
		return vertical;
	}

	/**
	 * 
	 * @param text
	 *            文本段落内容
	 * @param charType
	 *            排版器
	 * @param settings
	 *            阅读器配置
	 * @param bookName
	 *            书名
	 * @param fileName
	 *            文件名
	 * @param textWidth
	 *            行宽度
	 * @param vertical
	 *            是否竖排
	 */
	private TextLayout(StringBuffer text, CharType charType,ReaderSettings settings,
			String bookName, String fileName,int textWidth, boolean vertical) {
		this.vertical = vertical;
		this.text = text;
		int textLength = text.length();
		lineStarts = createLineStarts(false);
		
		if(vertical) {
			charPositions = charType.layoutVertical(text, lineStarts);
			this.text = text;
		} else {
			charPositions = charType.layoutHorizontal(this.text, lineStarts,textWidth);
		}
		if (charPositions == null) {
			// 行数组不够时，加倍后重试
			textLength = this.text.length();
			lineStarts = createLineStarts(true);
			if(vertical) {
				charPositions = charType.layoutVertical(text, lineStarts);
				this.text = text;
			} else {
				charPositions = charType.layoutHorizontal(this.text, lineStarts,textWidth);
			}
		}
		currentLine = 0;
		while (currentLine < lineStarts.length
				&& lineStarts[currentLine] == -1) {
			currentLine++;
		}
		if (currentLine == lineStarts.length) {
			currentLine = 0;
		}
		this.settings = settings;

		this.bookName = bookName;

		this.fileName = fileName;
		overflowed = false;

		initSettings();
	}

	private int[] createLineStarts(boolean fix) {
		int estimatedLines;
		if (lineStarts != null && fix) {
			estimatedLines = lineStarts.length * 2;
		} else {
			if (ReaderSettings.getInstance().getTextSize() > 30) {
				estimatedLines = text.length() / 3 + 5;
			} else {
				estimatedLines = text.length() / 5;
			}
			if (80 - (ReaderSettings.getInstance().getLeftMargin() + ReaderSettings.getInstance().getRightMargin()) > 30) {
				estimatedLines += text.length() / 4;
			}
			estimatedLines += 2;
			if (estimatedLines > text.length()) {
				estimatedLines = text.length();
			}
		}
		lineStarts = new int[estimatedLines];
		for (int i = 0; i < estimatedLines; i++) {
			lineStarts[i] = -1;
		}
		return lineStarts;
	}

	public final static TextLayout fromFile(SeekableFile inputFile,
			CharType charType, ReaderSettings settings,
			String bookName, String fileName,int textWidth)
			throws IOException {

		if (inputFile == null) {
			return null;
		}

		StringBuffer chunk = null;
		long currentOffset = inputFile.getPosition();
		TextOffsetCalculator data = ((CharsetTextReader) inputFile)
				.readChunk(); // 读取一段内容文本
		if (data != null && data.getText() != null) {
			chunk = new StringBuffer(data.getText());
		}
		if (chunk == null) {
			return null;
		}
		TextLayout textFile = new TextLayout(chunk, charType, settings,
				bookName, fileName,textWidth, false);
		textFile.charOffset = currentOffset;
		textFile.endOffset = inputFile.getPosition();
		textFile.textData = data;
		return textFile;
	}

	public final static TextLayout fromBuffer(StringBuffer buffer,
			CharType charType,
			ReaderSettings settings, String bookName, String fileName) {
		TextOffsetCalculator data = new TextOffsetCalculator();
		data.setEncoding(1);
		data.setOffset(0L);
		data.setText(buffer.toString());
		TextLayout textFile = new TextLayout(buffer, charType, settings,
				bookName, fileName,0, true);
		textFile.charOffset = 0;
		textFile.endOffset = 0;
		textFile.textData = data;
		return textFile;
	}

	/**
	 * 初始化输入参数
	 */
	private void initSettings() {
		lineGap = settings.getLineSpacing();
		if(settings.getUnderline() != null) {
			hasNoteMark = true;
		} else {
			hasNoteMark = false;
		}
	}

	/**
	 * 根据当前字符位置计算所在行
	 * 
	 * @param pos
	 *            字符位置
	 * @return 行索引
	 */
	public final int findLineIndex(int pos) {
		if (pos < lineStarts[currentLine]) {
			return 0;
		}

		int length = lineStarts.length - 1;
		while (length >= 0) {
			if (lineStarts[length] != -1)
				break;
			length--;
		}

		for (int i = currentLine; i <= getLineCount(); i++) {
			if (lineStarts[i] == -1) {
				continue;
			}
			if (i == length
					|| pos >= lineStarts[i]
					&& ((i + 1) < lineStarts.length && pos < lineStarts[i + 1])) {
				return i;
			}
		}

		return 0;
	}

	/**
	 * 选中这一行
	 * 
	 * @param newSelection
	 *            这一行索引
	 * @return 返回是否选中成功
	 */
	public final boolean selectLine(int newSelection) {
		if (newSelection < 0) {
			newSelection = 0;
		}
		if (newSelection >= lineStarts.length) {
			newSelection = lineStarts.length - 1;
		}
		if (lineStarts[newSelection] != -1) {
			currentLine = newSelection;

			return true;
		}
		return false;
	}

	/**
	 * 获取本行占页面的宽度
	 * 
	 * @return 本行占页面的宽度
	 */
	public final float getLineWidth() {
		return lineWidth;
	}

	/**
	 * 获取总的行数
	 * 
	 * @return 行数
	 */
	public final int getLineCount() {
		if (isTitleLine) {
			return lineCount;
		} else {
			if (lineCount == 0) {
				for (int i = 0; i < lineStarts.length; i++) {
					if (lineStarts[i] != -1) {
						lineCount++;
					}
				}
			}
			return lineCount;
		}
	}

	/**
	 * 获取文字占用一个页面的行数，用于文本标题行超过一页面时排版，
	 * 
	 * @param gap  行间距
	 * @param fontFamily  字体
	 * @return  行数
	 */
	public final int getPageLineCount(int gap, String fontFamily){
		if(pageLineCount == -1){
			for (int i = 0; i < charPositions.length; i++) {
				if (charPositions[i] != CharType.IMAGE_TAG) {
					continue;
				}
				StringBuilder file = new StringBuilder(text.length());
				while (i + 1 < charPositions.length
						&& charPositions[++i] == CharType.IMAGE_CONTENT) {
					file.append(text.charAt(i));
				}
				if (charPositions[i] == CharType.IMAGE_TAG) {
					isTitleLine = true;
					float height = BitmapUtils.getImageHeight(file.toString(),
							fontFamily, fileName);
					pageLineCount = (int) ((height + gap + lineGap - 1.0F) / (lineGap + gap)) + 1;
				}
			}
			if(pageLineCount == -1){
				pageLineCount = 0;
			}
		}
		return pageLineCount;
	}
	
	/**
	 * 当前指向行
	 * 
	 * @param offset
	 *            字符位置
	 */
	public final void seekLine(int offset) {
		for (int i = 0; i < lineStarts.length; i++) {
			if (offset == lineStarts[i]) {
				currentLine = i;
				break;
			} else if (lineStarts[i] == -1 || offset < lineStarts[i]) {
				currentLine = i - 1;
				break;
			}
		}
	}

	/**
	 * 获取当前索引行
	 * 
	 * @return 当前索引行
	 */
	public final int getLineIndex() {
		return currentLine;
	}

	/**
	 * 获取首字符位置
	 * 
	 * @param lineIndex
	 *            索引行位置
	 * @return 首字符位置
	 */
	public final int getLineStart(int lineIndex) {
		return lineIndex < 0 || lineIndex >= lineStarts.length ? 0
				: lineStarts[lineIndex];
	}

	/**
	 * 得到当前页面的起始行
	 * 
	 * @param pno
	 *            当前页
	 * @return 起始行号
	 */
	public final int getPageStartLine(int pno) {
		int startLine = 0;
		int i = 0;
		int lineCount = getLineCount();
		if (lineCount <= 0 || lineCount > lineStarts.length) {
			return startLine;
		}
		// 获取当前页的起始行
		if (pno >= lineCount) {
			pno = lineCount - 1;
		}
		startLine = currentLine;
		while (startLine < lineStarts.length && i < pno) {
			if (lineStarts[startLine] != -1) {
				i++;
			}
			startLine++;
		}

		if (startLine == lineStarts.length
				|| lineStarts[startLine] == -1) {
			// 解决页码大于实际页码索引的问题
			if (startLine >= lineCount) {
				startLine = lineCount - 1;
				if (lineStarts[startLine] != -1) {
					return startLine;
				}
			}
			startLine = currentLine;
		}
		return startLine;
	}

	/**
	 * 返回索引行
	 * 
	 * @return 索引行
	 */
	public final int getCurrentLineStart() {
		return getLineStart(currentLine);
	}

	/**
	 * 获取字符宽度
	 * 
	 * @param lineIndex
	 *            索引行
	 * @return 字符宽度
	 */
	public final float getCharWidth(int lineIndex) {
		if (lineIndex < 0 || lineIndex >= lineCount) {
			return 0;
		}
		int firstVisible = getLineVisibleStart(lineIndex);
		if(firstVisible<0||firstVisible>=charPositions.length){
			return 0;
		}
		return charPositions[firstVisible];
	}

	/**
	 * 获取指定行的行尾X值
	 * 
	 * @param lineIndex
	 *            指定行
	 * @return
	 */
	public final float getLineEndX(int lineIndex) {
		if (lineIndex != lineCount - 1) {
			return 0;
		}
		int i = charPositions.length - 1;
		while (i >= 0 && charPositions[i] == CharType.BLANK) {
			i--;
		}
		if (i >= 0) {
			return charPositions[i];
		}
		return 0;
	}

	/**
	 * 是否是结尾行
	 * 
	 * @param lineIndex
	 *            行索引
	 * @return
	 */
	public final boolean isLastLine(int lineIndex) {
		if (lineIndex == lineCount - 1 || isTitleLine) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 根据指定pos返回对应的全文偏移
	 * 
	 * @param pos
	 *            字符位置
	 * @return 全文偏移
	 */
	public final long getOffsetAt(int pos) {
		long offset = 0;
		if (isTitleLine && textData.getCharCount() > 0) {
			offset = textData.getOffsetAt(0);
		} else if (pos >= 0 && pos < lineStarts.length) {
			offset = textData.getOffsetAt(lineStarts[pos]);
		}
		return offset;
	}

	/**
	 * 设置高亮
	 * 
	 * @param word
	 *            高亮内容
	 */
	public final void setHighlight(String word) {
		int pos = text.indexOf(word, 0);
		highlightLength = word.length();
		highlightOffsets = new int[300];
		highlightCount = 0;
		while (highlightCount < 300 && pos != -1) {
			highlightOffsets[highlightCount] = pos;
			highlightCount++;
			pos = text.indexOf(word, pos + word.length());
		}
	}

	/**
	 * 清除高亮
	 */
	public final void clearHighlight() {
		highlightOffsets = null;
		highlightLength = 0;
		highlightCount = 0;
	}

	/**
	 * 布局一行文字，有可能非竖排多个段落
	 * 
	 * @param lineDraw
	 *            绘制图像到canvas上，
	 * @param painter
	 *            绘制工具
	 * @param xStart
	 *            开始x坐标
	 * @param textWidth
	 *            文字排版宽度
	 * @return
	 */
	public final float layoutLine(TextPage lineDraw, Paint painter,
			float xStart, int textWidth) {
		xStart = drawText(lineDraw, painter, xStart, false, textWidth);

		if (vertical) {
			xStart -= lineGap;
		} else if (drawLine == -1) {
			xStart += ReaderSettings.getInstance().getParagraphSpacing();
		}
		return xStart;
	}

	/**
	 * 获取标题
	 * 
	 * @return 标题
	 */
	public final String getTitle() {
		if (isTitleLine) {
			String file = text.toString();
			int left = 0, right = 0;
			while (left < file.length() && file.charAt(left) != '\u001e') {
				left++;
			}
			while (right < file.length() && file.charAt(right) != '\u0017') {
				right++;
			}
			return BitmapUtils.resolveBasePath(bookName, fileName) + "/"
					+ file.substring(left + 1, right);
		} else {
			return "";
		}
	}

	/**
	 * 文字渲染
	 * 
	 * @param lineDraw
	 *            绘制图像到canvas上，
	 * @param painter
	 *            绘制工具
	 * @param xStart
	 *            开始x坐标
	 * @param computeSize
	 *            是否计算宽、高（如过不需要绘制，可以传入false）
	 * @param textWidth
	 *            排版宽度
	 * @return
	 */
	public final float drawText(TextPage lineDraw, Paint painter,
			float xStart, boolean computeSize, int textWidth) {
		int appendIndex, toAddChar;
		char realChar;

		PageDrawer draw = lineDraw.getDrawer();
		StringBuffer toDraw = draw.getTextBuffer();
		float[] toPos = draw.getTextPositions();
		appendIndex = toDraw.length() * 2;
		if (charPositions.length > 0) {
			float ySize = painter.getTextSize();
			// 竖排渲染
			if (vertical) {
				xStart = PageEffect.getInstance().layoutChars(text.toString(),
						charPositions, xStart, lineGap + ySize);
				return xStart;
			}

			lineBreakFlag = false;
			lineHasNote = false;
			if (notes == null) {
				notes = new ArrayList<PageState>();
			} else {
				notes.clear();
			}

			int leftMargin = TextDraw.leftMargin;

			int panelWidth = lineDraw.getWidth() - leftMargin;
			if(settings.getPageTurnMode()==1){
				Rect rect  = PageCurlUtils.getBoxPadding();
				panelWidth -= (rect.left+rect.right);
			}

			if (settings.getBold() != null) {
				painter.setFakeBoldText(true);
			} else {
				painter.setFakeBoldText(false);
			}
			if (settings.getItalic() != null) {
				painter.setTextSkewX(-0.3f);
			} else {
				painter.setTextSkewX(0.0f);
			}

			startX = xStart;

			if (currentLine == -1) {
				currentLine = 0;
			}
			drawLine = currentLine;

			int leadingSpaces = lineStarts[currentLine];
			if (leadingSpaces == -1) {
				int line = currentLine + 1;
				while (line < lineStarts.length
						&& leadingSpaces == -1) {
					leadingSpaces = lineStarts[line];
					line++;
				}

				if (leadingSpaces == -1) {
					return xStart;
				}
			}

			boolean form_first_char = true;
			for (int i = leadingSpaces; i < text.length(); i++) {
				if (((int) charPositions[i]) == CharType.HIDDEN) {
					continue;
				}
				if ((charPositions[i] < CharType.BLANK)
						&& (form_first_char || (charPositions[i] < charPositions[i - 1] + 0.001f))) {
					float x = form_first_char ? xStart : xStart + ySize
							+ lineGap;
					if (x < textWidth) {
						toAddChar = findLineIndex(i); // 计算实际行索引
						form_first_char = false;
						drawNotes(lineDraw, painter, x, charPositions, toAddChar);
						if(hasNoteMark) {
							float right = panelWidth - TextDraw.rightMargin;
							if(toAddChar == getLineCount()-1) { //最后一行
								int index = charPositions.length-1;
								while(index >= i && charPositions[index] > CharType.BLANK - 0.1) {
									index--;
								}
								right = charPositions[index] + ySize;
								if(right > panelWidth - TextDraw.rightMargin) {
									right = panelWidth - TextDraw.rightMargin;
								}
							}
							draw.addLine(charPositions[getLineVisibleStart(toAddChar)], AppUtils.dpToPixels(3.0F)
									+ x, right, x + AppUtils.dpToPixels(3.0F));
						}
					}
				}

				if ((int) charPositions[i] == CharType.BLANK) {
					continue;
				}

				realChar = text.charAt(i);

				// x为2位小数，乘以100后只取第一位对2取余就知道是否为奇数位
				if (drawLine < lineStarts.length
						&& drawLine >= 0
						&& lineStarts[drawLine] < charPositions.length
						&& lineStarts[drawLine] >= 0) {
					float tempFloat = new BigDecimal(
							Float.toString(charPositions[lineStarts[drawLine]]))
							.multiply(new BigDecimal(100)).floatValue();

					if (lineStarts[drawLine] != -1
							&& ((int) tempFloat) % 2 == 1) {
						realChar = CharType.convertChar(realChar);
					} 
				}

				if (((int) charPositions[i]) == CharType.IMAGE_TAG) {
					// 图片标签处理
					StringBuilder file = new StringBuilder(text.length());
					int j = i;
					while (j + 1 < charPositions.length
							&& charPositions[++j] == CharType.IMAGE_CONTENT) {
						file.append(text.charAt(j));
					}
					if (charPositions[j] == CharType.IMAGE_TAG) {
						// 当完整出现imgbegin与imgend才表示图片文件
						BitmapUtils.setPageHeight(textWidth);
						xStart += BitmapUtils.drawImage(lineDraw,	new ImageElement(draw,
										file.toString(), bookName, fileName),
								painter, xStart, computeSize);

						if (xStart > textWidth && !computeSize) {
							overflowed = true;
							isTitleLine = false;
							lineWidth = xStart - startX;
							drawLine = 0;
							return xStart;
						} else {
							overflowed = false;
						}
						drawLine += (j - i);
						isTitleLine = true;
						i = j;
						leadingSpaces = j;
						continue;
					}
					i = j;
				}

				// 如果强制换行
				if ((i != leadingSpaces)
						&& (charPositions[i] < charPositions[i - 1] + 0.001f)) {
					drawLine++;
					xStart += (lineGap + ySize);
					if (xStart >= textWidth || drawLine == stopLine) {
						lineWidth = xStart - startX;
						return xStart;
					}
				}

				// 跳过无效字符
				if (realChar == 65533
						|| realChar == '\u0000') {
					continue;
				}

				if ((highlightLength == 0) || !this.isHighlighted(i)) {
					toDraw.append(realChar);
					toPos = AppUtils.ensureFloatArrayCapacity(toPos, appendIndex + 1);
					toPos[appendIndex] = charPositions[i]; // 字符横向位置
					toPos[appendIndex + 1] = xStart; // 当前绘制的行
					appendIndex += 2;
				} else {
					// 画高亮
					draw.addHighlight(charPositions[i] - 1, xStart - painter.getTextSize() + 4, 1 + (charPositions[i]
									+ painter.measureText(
											"" + this.text.charAt(i))), xStart + 4, painter.getColor());
					draw.setTextColor(~(painter.getColor() << 2) >> 2 | 0xff000000);
					draw.appendChar(realChar, charPositions[i], xStart);
				}
			}

			// 提交字符位置
			draw.setTextPositions(toPos);
			drawLine = -1;
			xStart += (lineGap + ySize);
			lineWidth = xStart - startX;
		}
		return xStart;
	}

	/**
	 * 绘制笔记
	 * 
	 * @param draw
	 *            绘制图像到canvas上，
	 * @param painter
	 *            绘制工具
	 * @param xStart
	 *            开始x坐标
	 * @param charPos
	 *            字符起始位置
	 * @param lineIndex
	 *            绘图行或本行行索引
	 */
	private final void drawNotes(TextPage draw, Paint painter,
			float xStart, float[] charPos, int lineIndex) {
		if(vertical) {
			return;
		}
		
		ArrayList<ReadRecord> noteList = ApplicationInit.getCachedList();

		if (noteList == null) {
			return;
		}
		PageDrawer canvas = draw.getDrawer();

		int note_index = lineIndex;
		int index;
		int start_line_index = -1;
		int end_line_index = -1;
		while (note_index + 1 < lineStarts.length
				&& (lineStarts[note_index + 1] == -1 || lineStarts[note_index + 1] == 0)) {
			note_index++;
		}
		if ((note_index + 1) < lineStarts.length) {
			end_line_index = lineStarts[note_index + 1] - 1;
		} else {
			end_line_index = text.length() - 1;
		}

		long start_record_offset = textData.getOffsetAt(lineStarts[lineIndex]);
		long end_record_offset = textData.getOffsetAt(end_line_index + 1);

		int rec_count = noteList.size();

		int max_chars_per_line = draw.getWidth();
		for (int i = 0; i < rec_count; i++) {
			ReadRecord rec = noteList.get(i);
			if (rec.getStartTime() > end_record_offset
					|| rec.getEndTime() < start_record_offset) {
				continue;
			}
			if (rec.getStartTime() <= start_record_offset) {
				start_line_index = lineStarts[lineIndex];
			} else {
				start_line_index = lineStarts[lineIndex];
				while (textData.getOffsetAt(start_line_index) < rec.getStartTime()
						&& start_line_index <= textData.getCharCount()) {
					start_line_index++;
				}
			}
			if (rec.getEndTime() >= end_record_offset) {
				index = end_line_index;
				while (index >= 0) {
					if (charPositions[index] != CharType.BLANK) {
						break;
					}
					index--;
				}
			} else {
				index = end_line_index;
				while (textData.getOffsetAt(index) > rec.getEndTime() && index >= 0) {
					index--;
				}
				index--;
			}
			if (start_line_index == 0) {
				int k = 0;
				start_line_index = getLineVisibleStart(k);
			}
			if(start_line_index >= charPos.length||charPos[start_line_index] > max_chars_per_line) {
				return;
			} 
			
			if(start_line_index > index) {
				if (rec.getStartTime() != rec.getEndTime()) {
					return;
				}
				index = start_line_index;
			}
			int color_code = rec.getColor();
			Paint p = new Paint();
			p.setColor(ApplicationInit.getNoteColors()[color_code]);
			p.setAlpha(150);
			int start_index = start_line_index;
			int end_index = index;
			float end_x = painter.measureText(""+ text.charAt(end_index));
			
			int y_note_index = findLineForOffset(end_index);
			if (y_note_index != -1) {
				float tempFloat = new BigDecimal(
						Float.toString(charPositions[lineStarts[y_note_index]]))
						.multiply(new BigDecimal(100)).floatValue();
				if (lineStarts[y_note_index] != -1
						&& ((int) tempFloat) % 2 == 1) {
					end_x = measureCharWidth(painter,text.charAt(end_index));
				} 
			}

			end_x += charPositions[end_index];
			int leftMargin=0 ;
			int edgeWidth=0 ;
			if(settings.getPageTurnMode()==1){		
				Rect rect = PageCurlUtils.getBoxPadding();
				leftMargin=rect.right;
				edgeWidth=rect.left;
			}
			if (end_x > (max_chars_per_line - TextDraw.rightMargin-leftMargin-edgeWidth)) {
				end_x = max_chars_per_line - TextDraw.rightMargin-leftMargin-edgeWidth;
			}
			float yBottom=painter.getTextSize();
			Paint.FontMetrics ft	=	painter.getFontMetrics();
			float space=ft.bottom-ft.top;
			yBottom=ft.bottom+xStart-(space-yBottom)/2;
			canvas.addHighlight(charPositions[start_index], yBottom
					- painter.getTextSize(), end_x, yBottom, p.getColor());
			if (rec.getEndTime() <= end_record_offset) {
				boolean hasNoteText = false;
				Bitmap imgData = null;
				if (rec.getLocation() != null
						&& !rec.getLocation().trim().equals("")) {
					hasNoteText = true;
					imgData = ApplicationInit
							.loadNoteBitmap(ApplicationInit.getNoteDrawables()[color_code]);
				} else if (noteIcon != null && noteIcon.get() != null) {
					imgData = noteIcon.get();
				} else {
					imgData = ApplicationInit
							.loadNoteBitmap(R.drawable.note_gray);
					noteIcon = new WeakReference<Bitmap>(imgData);
				}

				if (imgData != null) {
					if (noteIconHeight == 0) {
						noteIconHeight = imgData.getHeight() / 2
								+ AppUtils.dpToPixels(5.0F);
					}
					float char_width =painter.measureText("" + text.charAt(end_index));

					int temp_index = findLineForOffset(end_index);
					if (temp_index != -1) {
						float tempFloat = new BigDecimal(
								Float.toString(charPositions[lineStarts[temp_index]]))
								.multiply(new BigDecimal(100)).floatValue();
						if (lineStarts[temp_index] != -1
								&& ((int) tempFloat) % 2 == 1) {
							char_width = measureCharWidth(painter,text.charAt(end_index));
						} 
					}
				
					float x = charPositions[end_index]+char_width
							-imgData.getWidth() / 2;
					float y = xStart-imgData.getHeight() / 2;

					if ((x + imgData.getWidth()) >= (max_chars_per_line
							-leftMargin
							- 1)) {
						x = max_chars_per_line
								- leftMargin - 1 - imgData.getWidth();
					}
					canvas.addBitmap(new BitmapElement(canvas, imgData, x, y,
							hasNoteText));

					setNotePosition(rec.getId(), (int) x
							+ (imgData.getWidth() / 2), (int) y
							+ imgData.getHeight() / 2);
				}
			}
		}

		return;
	}

	/**
	 * 设置笔记位置
	 * 
	 * @param id
	 *            笔记id
	 * @param x
	 *            笔记位置x
	 * @param y
	 *            笔记位置y
	 */
	private void setNotePosition(int id, int x, int y) {
		if (notes == null) {
			return;
		}
		int len = notes.size();
		for (int i = 0; i < len; i++) {
			PageState item = notes.get(i);
			if (item.getId() == id) {
				item.setPosition(x, y);
				return;
			}
		}
		PageState item = new PageState();
		item.setId(id);
		item.setPosition(x, y);
		notes.add(item);
	}

	/**
	 * 获取本行开始字符位置
	 * 
	 * @param lineIndex
	 *            本行下标
	 * @return 返回本行开始字符位置
	 */
	private int getLineVisibleStart(int lineIndex) {
		int lineStart = 0;
		if (lineStarts[lineIndex] == -1) {
			return lineStart;
		}
		int i = 0;
		// 查找第一个有效行
		while (i < lineStarts.length) {
			if (lineStarts[i] != -1) {
				lineStart = i;
				break;
			}
			i++;
		}
		if (lineIndex == lineStart) {
			i = lineStarts[lineIndex]; // 当前行首字符位置
			while (i < text.length()
					&& i < charPositions.length
					&& (i + 1 < charPositions.length)
					&& charPositions[i] <= charPositions[i + 1]) {
				if ((charPositions[i] < TextDraw.leftMargin + 0.0001
						&& i + 1 < text.length() && charPositions[i + 1] > TextDraw.leftMargin + 1)
						|| charPositions[i] > TextDraw.leftMargin + 1) {
					lineStart = i;
					return lineStart;
				}
				i++;
			}
		}
		return lineStarts[lineIndex];
	}

	/**
	 * 加载笔记图片显示
	 * 
	 * @param painter
	 *            画笔
	 */
	public static void loadNoteBitmaps(Paint painter) {
		if (startCircle == null || startCircle.isRecycled()) {
			startCircle = ApplicationInit
					.loadNoteBitmap(R.drawable.noting_start_circle);
		}
		if (endCircle == null || endCircle.isRecycled()) {
			endCircle = ApplicationInit
					.loadNoteBitmap(R.drawable.noting_end_circle);
		}
		if (startLine == null
				|| startLine.isRecycled()
				|| startLine.getHeight() != (painter.getTextSize()
						- startCircle.getHeight() + 6)) {
			if (startLine != null && !startLine.isRecycled()) {
				startLine.recycle();
			}
			Bitmap originalLine = ApplicationInit
					.loadNoteBitmap(R.drawable.noting_start_line);
			Matrix mx = new Matrix();
			float length = painter.getTextSize() + AppUtils.dpToPixels(5.0F);
			mx.postScale(1.0F, length
					/ originalLine.getHeight());
			Bitmap resultLine = Bitmap.createBitmap(originalLine, 0, 0,
					originalLine.getWidth(), originalLine.getHeight(), mx,
					true);
			startLine = resultLine;
		}
		if (endLine == null || endLine.isRecycled()
				|| endLine.getHeight() != (painter.getTextSize())) {
			if (endLine != null && !endLine.isRecycled()) {
				endLine.recycle();
			}
			Bitmap originalLine = ApplicationInit
					.loadNoteBitmap(R.drawable.noting_end_line);
			Matrix mx = new Matrix();
			float length = painter.getTextSize() + AppUtils.dpToPixels(5.0F);
			mx.postScale(1.0F, length
					/ originalLine.getHeight());
			Bitmap resultLine = Bitmap.createBitmap(originalLine, 0, 0,
					originalLine.getWidth(), originalLine.getHeight(), mx,
					true);
			endLine = resultLine;
		}
	}

	/**
	 * 获取本段起始偏移值
	 * 
	 * @return
	 */
	public final long getCharOffset() {
		return charOffset;
	}

	/**
	 * 返回当前行剩余字符数
	 * 
	 * @param currentLine
	 *            当前行
	 * @return 剩余字符数
	 */
	public final int getRemainingChars(int currentLine) {
		int remaining = 0;
		if (this.currentLine != 0 && currentLine < lineStarts[this.currentLine]) {
			Logger.errorLocation();
			remaining = 0;
		} else if (drawLine == -1) {
			remaining = text.length() - currentLine;
		} else {
			remaining = lineStarts[drawLine] - currentLine;
		}
		return remaining;
	}

	/**
	 * 判断某一字符位置是否是高亮区
	 * 
	 * @param pos
	 *            字符位置
	 * @return 是否是高亮
	 */
	private final boolean isHighlighted(int pos) {
		boolean isHighlight = false;
		for (int j = 0; j < highlightCount; j++) {
			if (pos >= highlightOffsets[j]
					&& pos < highlightOffsets[j] + highlightLength) {
				isHighlight = true;
				break;
			}
		}
		return isHighlight;
	}

	/**
	 * 获取全部文本
	 * 
	 * @return 返回全部文本
	 */
	public final StringBuffer getText() {
		return text;
	}

	/**
	 * 获取指定行文字
	 * 
	 * @param lineIndex
	 *            行索引
	 * @return 文字
	 */
	public final String getLineText(int lineIndex) {
		if (lineStarts[lineIndex] == -1) {
			return "";
		}
		return text.substring(lineStarts[lineIndex], text.length());
	}

	/**
	 * 获取本页结束偏移值
	 * 
	 * @return本页结束偏移值
	 */
	public final long getEndOffset() {
		return endOffset;
	}

	/**
	 * 获得实际行数
	 * 
	 * @return
	 */
	public final int getDrawLine() {
		return drawLine;
	}

	/**
	 * Stops the layout before the given line, where the page after this one starts.
	 */
	public final void setStopLine(int line) {
		stopLine = line;
	}

	/**
	 * 获取行偏移值
	 * 
	 * @param currentLine
	 *            当前行
	 * @param lineStart
	 *            行首
	 * @return 行偏移值
	 */
	public final long getLineOffset(int currentLine, boolean lineStart) {
		long offset;
		int position;
		if (textData == null || textData.getCharCount() == 0) {
			offset = -1;
		} else {
			position = currentLine >= textData.getCharCount() ? textData.getCharCount() - 1 : currentLine;
			if (textData.getText().charAt(position) == '\n'
					|| textData.getText().charAt(position) == '\r'
					|| textData.getText().charAt(position) == '\u0000') {
				if (lineStart) {
					position--;
					for (; position >= 0; position--) {
						if (position < 0) {
							position = 0;
						}
						if (textData.getText().charAt(position) != '\n'
								&& textData.getText().charAt(position) != '\r'
								&& textData.getText().charAt(position) != '\u0000') {
							return textData.getOffsetAt(position + 1);
						}
					}
				}
				return -1;
			} else if (currentLine == textData.getCharCount()) {
				offset = (long) (-1 * textData.getOffsetAt(position));
			} else {
				offset = textData.getOffsetAt(position);
			}
		}
		return offset;
	}

	/**
	 * 得到改字符位置的值
	 */
	public final float getLineX(int lineLength, float x) {
		int index = findCharIndex(lineLength, x);
		return charPositions[index];
	}

	/**
	 * 得到改字符位置的开始位置
	 * 
	 * @param lineLength
	 *            行长度
	 * @param charIndex
	 *            字符位置索引
	 * @param x
	 *            x坐标值
	 * @param tempEndX
	 * @return 返回改字符位置的开始
	 */
	public final float getCharX(int lineLength, int charIndex, float x,
			int tempEndX) {
		float charX = 0.0F;
		int index = findCharIndex(charIndex, x);

		if (((index + 1) < charPositions.length)
				&& charPositions[index + 1] != CharType.BLANK) {
			if (charPositions[index] > charPositions[index + 1]) {
				int right = lineLength - TextDraw.leftMargin;
				if(settings.getPageTurnMode()==1){		
					Rect rect = PageCurlUtils.getBoxPadding();
					right -= (rect.left+rect.right);
				}
				charX = right
						- TextDraw.rightMargin;
			} else {
				charX = charPositions[index + 1];
			}
		} else {
			charX = charPositions[index] + tempEndX;
		}
		return charX;
	}

	/**
	 * 点击字查找
	 * 
	 * @param charIndex
	 *            字符位置索引
	 * @param x
	 *            x坐标值
	 * @return 该字符所在位置
	 */
	public final int findCharIndex(int charIndex, float x) {
		if (charPositions == null || charPositions.length == 0) {
			return 0;
		}
		int start = 0;
		// 有些页面没有字符位置
		if (charIndex < charPositions.length) {
			start = charIndex;
		} else {
			start = charPositions.length - 1;
		}
		if (start < 0) {
			start = 0;
		}
		for (int index = start; index < charPositions.length; index++) {
			// 查找到这个点所在的字符
			if (index + 1 > charPositions.length - 1
					|| (index == 0 && charPositions[index] > TextDraw.leftMargin && x <= charPositions[index])
					|| (charPositions[index] == TextDraw.leftMargin && x <= charPositions[index])
					|| (charPositions[index] <= x && charPositions[index + 1] > x)
					|| (charPositions[index] <= x && charPositions[index + 1] <= x && charPositions[index] >= charPositions[index + 1])) {
				return index;
			}
		}
		return charIndex;
	}

	/**
	 * 查找笔记
	 * 
	 * @param x
	 *            点击X坐标值
	 * @param y
	 *            点击Y坐标值
	 * @return 该笔记id
	 */
	public final String findNoteAt(float x, float y) {
		if (notes == null) {
			return null;
		}
		int length = notes.size();
		for (int i = 0; i < length; i++) {
			PageState item = notes.get(i);
			if ((Math.abs(item.getX() - x) <= noteIconHeight)
					&& (Math.abs(item.getY() - y) <= noteIconHeight)) {
				return String.valueOf(item.getId());
			}
		}
		return null;
	}

	/**
	 * 返回该页是否是标题
	 * 
	 * @return 是否是标题
	 */
	public final boolean isTitle() {
		return isTitleLine;
	}

	/**
	 * 是否溢出
	 * 
	 * @return 是否溢出
	 */
	public final boolean isOverflowed() {
		return overflowed;
	}

	/**
	 * 获取从索引处开始第一个非空白字符的位置
	 * 
	 * @param startIndex
	 *            开始索引处
	 * @return 字符位置
	 */
	public final float getFirstWidthFrom(int startIndex) {
		float charWidth = -1;
		int charIndex = startIndex;
		while (charIndex >= 0 && charIndex < charPositions.length) {
			if (charPositions[charIndex] == CharType.BLANK) {
				charIndex++;
			} else {
				charWidth = charPositions[charIndex];
				break;
			}
		}
		return charWidth;
	}

	/**
	 * 按标点符号分割文字段落
	 * 
	 * @param currPos
	 *            当前位置
	 * @param file
	 *            文字buffer
	 * @param isVertical
	 *            是否竖排
	 * @return 范围
	 */
	public final static int[] findBreakRange(int currPos,
			StringBuffer file,boolean isVertical) {
		int i = 0, l = 0;
		int[] range = new int[2];
		// 跳过开头的空白
		while (i < file.length()) {
			if ((file.charAt(i) != '\uFEFF')
					&& (file.charAt(i) != ' ')
					&& (file.charAt(i) != '　')) {
				break;
			}
			i++;
		}
		if (file.length() <= 14) {
			range[1] = file.length() - 1;
			range[0] = i;
			if (range[0] == -1) {
				range[0] = 0;
			}
		} else {
			range[0] = i;
			// 限制范围
			String[] breaks;
			if (!isVertical) {
				breaks = new String[] { ". ", "。", "。\"", "。”", "!", "!\"", "!”",
						"！", "！\"", "！”", "?", "?\"", "?”", "？", "？”", "？\"", ";",
						"；", "...", };

			} else {
				breaks = new String[] { ", ", "，", "， ", "\n", "\r", ". ", "。",
						"。\"", "。”", "!", "!\"", "!”", "！", "！\"", "！”", "?", "?\"",
						"?”", "？", "？”",
						"？\"", ";", "；", "..." };
			}
			
			while (currPos > 1) {
				for (i = 0; i < breaks.length; i++) {
					l = file.lastIndexOf(breaks[i], currPos - 1); // 标点符号
					if (l != -1) {
						if (breaks[i].length() + l >= range[0]) {
							range[0] = l + breaks[i].length();
						}
					}
				}
				break;
			}

			range[1] = file.length() - 1;
			for (i = 0; i < breaks.length; i++) {
				l = file.indexOf(breaks[i], currPos);
				if (l != -1) {
					if (l <= range[1]) {
						range[1] = l + breaks[i].length() - 1;
					}
				}
			}
		}
		while (range[1] > 0 && (file.charAt(range[1]) == '\r'|| file.charAt(range[1]) == '\n')) {
			range[1]--;
		}
		return range;
	}

	/**
	 * 获取获取起始索引、终点索引
	 * 
	 * @param currPos
	 *            当前位置
	 * @return 范围
	 */
	public final int[] getBreakRange(int currPos) {
		return findBreakRange(currPos, text,false);
	}

	// getter/setter methods
	public static Bitmap getStartCircle() {
		return startCircle;
	}

	public static Bitmap getStartLine() {
		return startLine;
	}

	public static Bitmap getEndCircle() {
		return endCircle;
	}

	public static Bitmap getEndLine() {
		return endLine;
	}

	/**
	 * 获取前缩进
	 * 
	 * @return 前缩进
	 */
	public final int getLeadingIndent() {
		int indent = 0;
		if (settings.getIndentMode() != 1) {
			indent = 2;
		} else {
			boolean allBlanks = false;
			// 只检查第一个有效行
			for (int i = 0; i < lineStarts.length; i++) {
				if (lineStarts[i] < 0) {
					continue;
				}
				boolean hasText = false;
				for (int j = lineStarts[i]; j < text.length(); j++) {
					if ((text.charAt(j) != '　')
							&& (text.charAt(j) != '\t')
							&& (text.charAt(j) != ' ')
							&& (text.charAt(j) != '\u0000')
							&& (text.charAt(j) != '\r')
							&& (text.charAt(j) != '\n')) {
						hasText = true;
						break;
					}
				}
				allBlanks = !hasText;
				break;
			}
			if (allBlanks) {
				indent = -1;
			}
		}
		return indent;
	}

	/**
	 * 获取最后缩进
	 * 
	 * @return 最后缩进
	 */
	public final int getTrailingIndent() {
		int indent = 1;
		if (settings.getIndentMode() != 1) {
			indent = 2;
		} else {
			boolean allBlanks = false;
			// 只检查最后一个有效行
			for (int i = lineStarts.length - 1; i >= 0; i--) {
				if (lineStarts[i] < 0) {
					continue;
				}
				boolean hasText = false;
				for (int j = lineStarts[i]; j < text.length(); j++) {
					if ((text.charAt(j) != '　')
							&& (text.charAt(j) != '\t')
							&& (text.charAt(j) != ' ')
							&& (text.charAt(j) != '\u0000')
							&& (text.charAt(j) != '\r')
							&& (text.charAt(j) != '\n')) {
						hasText = true;
						break;
					}
				}
				allBlanks = !hasText;
				break;
			}
			if (!allBlanks) {
				indent = 0;
			}
		}
		return indent;
	}

	private static final float measureCharWidth(Paint painter, char realChar) {
		switch (realChar) {
		case '！':
			realChar = '!';
			break;
		case '，':
			realChar = ',';
			break;
		case '、':
			realChar = '、';
			break;
		case '：':
			realChar = ':';
			break;
		case '？':
			realChar = '?';
			break;
		}

		return painter.measureText(""+realChar);
	}
	
	  private int findLineForOffset(int offset) {
	        for (int i = 0; i < lineStarts.length; i++) {
	        	if( lineStarts[i] != -1) {
	            if ((i + 1) < lineStarts.length) {
	            	 if(lineStarts[i + 1] != -1){
	            		 if ((lineStarts[i] <= offset) && (lineStarts[i + 1] > offset)) {
	            			 return i; 
	            		 } 
	            	 } else {
	            		 if ((lineStarts[i] <= offset) ) {
		            			 return i; 
		            	 } 
	            	 }
	            } else {
	            	 if ((lineStarts[i] <= offset) ) {
	        			 return i; 
	            	 }  
	            }
	        	}
	        }
	        return -1;
	    }
}
