/*
 * Splits a tall bitmap into groups of rectangles, each group covering about parseWidth columns of
 * text lines. splitBitmap walks the image in slices of at most parseHeight rows. For each slice,
 * detectRows copies the rows into the shared pixels buffer and turns the left REJECT_AREA_CX
 * columns into gray levels and then horizontal differences to find text rows. It also sets nextRow
 * where the next slice starts. buildRects then cuts each row at columns without content and may
 * carry a leftover piece into the next row's group. The buffer is released when splitting ends, so
 * a splitter serves one splitBitmap call.
 */
package com.nd.android.pandareaderlib.parser.bitmap;

import android.graphics.Bitmap;
import android.graphics.Rect;

import com.nd.android.pandareaderlib.log.Logger;

import java.util.ArrayList;

public final class BitmapSplitter
{
	/**
	 * Reused for every slice: it holds bitmapWidth × parseHeight ints with row stride bitmapWidth,
	 * rows counted from the slice top, and detectRows and buildRects overwrite entries in place
	 * with gray levels and differences.
	 */
	private int[] pixels = null;
	private Bitmap bitmap = null;

	/**
	 * Set by detectRows to the absolute position of the first blank row after the last kept text
	 * row.
	 */
	private int nextRow; // 下一页行起始位置
	private int bitmapHeight; // 位图高度
	private int bitmapWidth; // 位图宽度
	private int parseWidth; // 解析的宽度
	private int parseHeight; // 解析的高度

	public BitmapSplitter(Bitmap bitmap, int parseWidth, int parseHeight)
	{
		this.bitmap = bitmap;
		bitmapHeight = this.bitmap.getHeight();
		bitmapWidth = this.bitmap.getWidth();
		this.parseHeight = parseHeight;
		this.parseWidth = parseWidth;
		Logger.error("bitmapHeight=" + bitmapHeight);
		Logger.error("bitmapWidth="+bitmapWidth);
		Logger.error("parseHeight=" + this.parseHeight);
		Logger.error("parseWidth=" + parseWidth);
		try
		{
			// Only one slice of rows is buffered, not the whole bitmap; if allocation fails it is
			// retried once after garbage collection, and a second failure propagates out of the
			// constructor.
			pixels = new int[bitmapWidth * this.parseHeight];
		}
		catch (Throwable e)
		{
			Logger.error(e);
			System.gc();
			System.gc();
			System.gc();
			System.gc();
			System.gc();
			pixels = new int[bitmapWidth * this.parseHeight];
		}
	}


	/**
	 * 截取位图
	 */
	public final ArrayList<ArrayList<Rect>> splitBitmap()
	{
		ArrayList<ArrayList<Rect>> rects = new ArrayList<ArrayList<Rect>>();
		ArrayList<ArrayList<Rect>> rects1 = null;
		int j;
		int nSize = 0;
		int i = 0;
		
		do
		{
			rects1 = detectRows(nextRow);
			// A null from the very first slice means the layout was rejected, so the whole result
			// is null; a later null only means the bitmap end was reached, and the buffer is
			// dropped.
			if (rects1 == null && i == 0)
			{
				rects = null;
				break;
			}
			if (rects1 == null && i != 0)
			{
				pixels = null;
				System.gc();
				break;
			}
			
			nSize = rects1.size();
			// Every group of each screen is added in order.
			for(j = 0; j < nSize; j++)
			{
				rects.add(rects1.get(j));
			}
			
			i++;
		}while(true);
		
		
		return rects;
	}

	// 图片检测：查找从start开始的一屏内的文字行，并按解析宽度切分
	private ArrayList<ArrayList<Rect>> detectRows(int start)
	{
		// 如果页面开始于文档的结尾，则结束
		if (start >= bitmapHeight)
			return null;

		// The last slice is shorter: bitmapHeight 1000, start 900 and parseHeight 300 read only
		// 100 rows.
		int deviceImageHeight = parseHeight;
		if(deviceImageHeight + start >= bitmapHeight) //最后一页
			deviceImageHeight = bitmapHeight - start;
		// 保存到数组中
		bitmap.getPixels(pixels, 0, bitmapWidth, 0, start, bitmapWidth,
				deviceImageHeight);
		new ArrayList<ArrayList<Rect>>();
		ArrayList<RowRange> unit = new ArrayList<RowRange>();
		int line, idx;

		// 使用BT601标准将左侧检测区域变换成灰度数据
		for (line = 0; line < deviceImageHeight; line++)
		{
			for (idx = 0; idx < REJECT_AREA_CX; idx++)
			{
				// The three weights add up to 65536, so the weighted sum shifted right by 16 is a
				// level from 0 to 255; white 0xFFFFFF gives 255 × 65536 >> 16 = 255.
				pixels[line * bitmapWidth + idx] = pixels[line
						* bitmapWidth + idx]
						& 0xFFFFFF;
				// 转化为灰度
				pixels[line * bitmapWidth + idx] = (pixels[line
						* bitmapWidth + idx] >> 16 & 0xFF) * Red_Gray_Gen
						+ (pixels[line * bitmapWidth + idx] >> 8 & 0xFF)
						* Green_Gray_Gen + (pixels[line * bitmapWidth + idx] & 0xFF)
						* Blue_Gray_Gen >> 16;
			}
		}

		// 计算横向变化率，并统计各变化值出现的次数
		int val[] = new int[256];
		int k = 0; // 分割阈值
		for (line = 0; line < deviceImageHeight; line++)
		{
			for (idx = 0; idx < REJECT_AREA_CX - 1; idx++)
			{
				int diff = Math.abs(pixels[line * bitmapWidth + idx + 1]
						- pixels[line * bitmapWidth + idx]);
				// Each gray value is replaced by its difference to the right neighbour, so columns
				// 0 to 98 now hold values 0 to 255 that also index val.
				pixels[line * bitmapWidth + idx] = diff;
				val[diff]++;
			}
		}

		// 取90%的点都不超过的变化值作为阈值
		int n = deviceImageHeight * (REJECT_AREA_CX - 1);
		int sum = 0;
		// k is the smallest difference at or below which at least 90% of the sampled points fall;
		// 800 rows give n = 800 × 99 = 79200, and k is the first r whose running count reaches
		// 71280.
		for (int r = 0; r <= 255; r++)
		{
			sum += val[r];
			if ((float) sum / n >= 0.9)
			{
				k = r;
				break;
			}
		}
		System.gc();

		// 检测文字行：检测区域内变化值都不超过阈值的行为空白行
		boolean isInText = false;
		boolean isBlank = false;
		int rowStart = 0;
		// A row is text when any of its 99 differences exceeds k; a text run closes at the first
		// blank row after it, so endRow is exclusive, and a run still open at the slice bottom is
		// not recorded and is read again by the next slice.
		for (line = 0; line < deviceImageHeight; line++)
		{
			idx = 0;
			while (idx < REJECT_AREA_CX - 1)
			{
				if (pixels[line * bitmapWidth + idx] <= k)
				{
					idx++;
					isBlank = true;
					continue;
				}
				if (!isInText)
				{
					isInText = true;
					rowStart = line;
				}
				isBlank = false;
				break;
			}
			if (isBlank && isInText)
			{
				isInText = false;
				RowRange rowRange = new RowRange();
				rowRange.endRow = line;
				rowRange.startRow = rowStart;
				rowRange.height = line - rowStart;
				unit.add(rowRange);
			}
		}

		int size = unit.size();
		if (size == 0)
			return null;

		// 计算平均行高
		int total = 0;
		for (int j = 0; j < size; j++)
		{
			total = unit.get(j).height + total;
		}
		// Integer average: heights 18, 22 and 23 give 63 / 3 = 21; on the first slice an average
		// outside 15 to 25 rejects the whole bitmap.
		int avgHeight = total / size;
		// 如果在第一屏没有找到符合要求的行高则直接退出
		if (start == 0 && (avgHeight < 15 || avgHeight > 25))
			return null;

		// 异常行移除
		for (int j = 0; j < size; j++)
		{
			// Rows more than 10 below the average are dropped, so heights 20, 20, 20 and 2 average
			// 15 and the 2-pixel row goes; the index steps back so the element shifted into this
			// slot is still checked.
			if (unit.get(j).height < avgHeight - 10)
			{
				unit.remove(j);
				size--;
				j--;
			}
		}

		if (size == 0 && start == 0)
			return null;

		nextRow = unit.get(size - 1).endRow + start;
		// The difference threshold k is passed on as the content threshold for the column scans.
		return buildRects(unit, start, k);
	}

	// 将各文字行按解析宽度切分成子图区域，尽量在整列没有文字的位置分割
	private ArrayList<ArrayList<Rect>> buildRects(ArrayList<RowRange> rowRanges, int nTop, int nApSize)
	{
		int rowCount = rowRanges.size();
		// Width of the leftover piece cut at the right edge of the previous row; while non-zero,
		// this row's first cut is made that much narrower and joins the previous group, so both
		// pieces add up to about parseWidth.
		int preHeight = 0; // 上一子图在本行中剩余的宽度
		ArrayList<ArrayList<Rect>> subResult = new ArrayList<ArrayList<Rect>>();

		// nAvgLen sums next end minus this start over neighbouring rows and divides by the row
		// count: rows 0–20, 30–50 and 60–80 give (50 + 50) / 3 = 33, and a larger gap above a row
		// drops the carry.
		int nAvgLen = 0;
		if (rowCount > 0)
		{
			for(int n = 0; n < rowCount - 1; n++)
			{
				nAvgLen += rowRanges.get(n+1).endRow - rowRanges.get(n).startRow;
			}
			nAvgLen /= rowCount;
		}
		
		// 检测每个列的起始和终止X坐标值
		for (int k = 0; k < rowCount; k++)
		{
			int preWidth = 0;
			int startY = rowRanges.get(k).startRow;
			int endY = rowRanges.get(k).endRow;
			int newSize = 0;
			int idx = 0;
			// Marks the gray-converted cells of this row band, indexed (y - startY) × bitmapWidth
			// + x, so a column probed by several cut searches is converted only once.
			boolean[] grayDone = new boolean[(endY - startY + 1) * bitmapWidth];
			// 行间距过大或最后一行时不再续接上一子图
			if (k != 0 && rowRanges.get(k).startRow - rowRanges.get(k-1).endRow > nAvgLen ||
					k + 1 == rowRanges.size())
			{
				preHeight = 0;
			}
			
			// Each pass advances idx by parseWidth and then backs it off to a clean column: with
			// parseWidth 300 and no carry, column 300 is tried first, and if 290 is the first
			// clean column from the right, the piece spans 0 to 289.
			while (idx + parseWidth <= bitmapWidth)
			{
				// 第一趟要减去上一子图剩余的宽度
				if (newSize == 0)
					idx = idx + (parseWidth - preHeight);
				else
					idx = idx + parseWidth;

				// 从右向左查找整列都没有文字的分割点
				for (int cpc = Math.min(idx, bitmapWidth - 1); cpc >= preWidth; cpc--)
				{
					// A column is clean when no pixel in the band is brighter than the one above
					// it by more than nApSize; columns below REJECT_AREA_CX are compared as
					// detectRows left them, and if nothing back to preWidth is clean, the cut
					// stays at the advanced idx.
					boolean bBest = true;
					// 前REJECT_AREA_CX列已在detectRows中处理过
					if (cpc >= REJECT_AREA_CX && !grayDone[cpc])
					{
						// Gray conversion is done lazily, in place, only for the columns probed
						// here; grayDone keeps each cell from being converted more than once.
						grayDone[cpc] = true;
						pixels[startY * bitmapWidth + cpc] = pixels[startY
								* bitmapWidth + cpc]
								& 0xFFFFFF;
						// 转化为灰度
						pixels[startY * bitmapWidth + cpc] = ((pixels[startY
								* bitmapWidth + cpc] >> 16) & 0xFF)
								* Red_Gray_Gen
								+ ((pixels[startY * bitmapWidth + cpc] >> 8) & 0xFF)
								* Green_Gray_Gen + ((pixels[startY * bitmapWidth
								+ cpc]) & 0xFF)
								* Blue_Gray_Gen >> 16;
					}
					for (int flg = startY + 1;flg <= endY; flg++)
					{
						if (cpc >= REJECT_AREA_CX && !grayDone[(flg - startY) * bitmapWidth + cpc])
						{
							grayDone[(flg - startY) * bitmapWidth + cpc] = true;
							pixels[flg * bitmapWidth + cpc] = pixels[flg
									* bitmapWidth + cpc]
									& 0xFFFFFF;
							// 转化为灰度
							pixels[flg * bitmapWidth + cpc] = ((pixels[flg
									* bitmapWidth + cpc] >> 16) & 0xFF)
									* Red_Gray_Gen
									+ ((pixels[flg * bitmapWidth + cpc] >> 8) & 0xFF)
									* Green_Gray_Gen + ((pixels[flg * bitmapWidth
									+ cpc]) & 0xFF)
									* Blue_Gray_Gen >> 16;
						}
						
						//检测到与上方像素的差值大于阈值认为该列已经有内容了
						if (pixels[flg * bitmapWidth + cpc]
								- pixels[(flg - 1) * bitmapWidth + cpc] > nApSize)
						{
							bBest = false;
							break;
						}
					}
					if (bBest)
					{
						idx = cpc - 1;
						break;
					}
				}

				// Rows in rects are absolute bitmap rows: slice-relative startY and endY are
				// shifted by nTop.
				Rect rc = new Rect(preWidth, startY + nTop,
						idx, endY + nTop);
				// Without a carry each piece starts its own group; with one, the first piece joins
				// the previous group and the carry is used up.
				if (preHeight == 0)
				{
					ArrayList<Rect> sub = new ArrayList<Rect>();
					sub.add(rc);
					subResult.add(sub);
				} else
				{
					preHeight = 0;
					subResult.get(subResult.size() - 1).add(rc);
				}
				preWidth = idx;
				newSize += 1;
			}
			
			
			// The strip narrower than parseWidth is trimmed on the right to the rightmost column
			// with content, scanning leftward from the image edge; if none is found the piece has
			// zero width.
			if (idx + parseWidth > bitmapWidth)
			{
				int right = bitmapWidth;
				int cpc;
				for (cpc = bitmapWidth - 1; cpc >= idx; cpc--)
				{
					boolean bBest = true;
					if (cpc >= REJECT_AREA_CX && !grayDone[cpc])
					{
						grayDone[cpc] = true;
						pixels[startY * bitmapWidth + cpc] = pixels[startY
								* bitmapWidth + cpc]
								& 0xFFFFFF;
						// 转化为灰度
						pixels[startY * bitmapWidth + cpc] = ((pixels[startY
								* bitmapWidth + cpc] >> 16) & 0xFF)
								* Red_Gray_Gen
								+ ((pixels[startY * bitmapWidth + cpc] >> 8) & 0xFF)
								* Green_Gray_Gen + ((pixels[startY * bitmapWidth
								+ cpc]) & 0xFF)
								* Blue_Gray_Gen >> 16;
					}

					for (int flg = startY + 1; flg < endY; flg++)
					{
						if (cpc >= REJECT_AREA_CX && !grayDone[(flg - startY) * bitmapWidth + cpc])
						{
							grayDone[(flg - startY) * bitmapWidth + cpc] = true;
							pixels[flg * bitmapWidth + cpc] = pixels[flg
									* bitmapWidth + cpc]
									& 0xFFFFFF;
							// 转化为灰度
							pixels[flg * bitmapWidth + cpc] = ((pixels[flg
									* bitmapWidth + cpc] >> 16) & 0xFF)
									* Red_Gray_Gen
									+ ((pixels[flg * bitmapWidth + cpc] >> 8) & 0xFF)
									* Green_Gray_Gen + ((pixels[flg * bitmapWidth
									+ cpc]) & 0xFF)
									* Blue_Gray_Gen >> 16;
						}
						
						//检测到与上方像素的差值大于阈值认为该列已经有内容了
						if (pixels[flg * bitmapWidth + cpc]
								- pixels[(flg - 1) * bitmapWidth + cpc] > nApSize)
						{
							right = cpc + 1;
							bBest = false;
							break;
						}
					}
					
					if (!bBest)
						break;
				}
				
				// 整个剩余区域都没有内容
				if (cpc == idx - 1)
					right = idx;

				Rect rc = new Rect(idx, nTop + startY,
						right, endY + nTop);
				ArrayList<Rect> sub = new ArrayList<Rect>();
				sub.add(rc);
				subResult.add(sub);
				
				// The leftover width becomes the carry for the next row: idx 900 and right 960
				// leave 60, so with parseWidth 300 the next row's first cut is tried at 240.
				preHeight = right - idx;
			}

		}
		
		System.gc();
		return subResult;
	}
	
	/**
	 * Only this many left-hand columns are sampled to find rows and the threshold, so the bitmap
	 * is assumed to be at least this wide.
	 */
	private final int REJECT_AREA_CX = 100; // 左侧检测区域的宽度

	/**
	 * Fixed-point weights whose sum, 65536, stands for 1.0 in the shift by 16.
	 */
	private final int Red_Gray_Gen = 19595; // R的灰度权重
	private final int Green_Gray_Gen = 38469; // G的灰度权重
	private final int Blue_Gray_Gen = 7472; // B的灰度权重	
}
