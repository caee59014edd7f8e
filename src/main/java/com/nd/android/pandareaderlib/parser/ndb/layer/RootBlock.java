/*
 * Holds an NDB page image with clickable regions. readHeader reads height, width, the jump entries
 * and the image length, then records where the image bytes start. The image is then either skipped
 * or decoded at once. Later decoding always seeks back to dataOffset first, so the reader may be
 * anywhere. loadContent and getOrLoadDrawable keep the decoded drawable until releaseData, while
 * getDrawable decodes a new one at a requested size each time. getScaledRects maps the entries'
 * page coordinates onto a view.
 */
package com.nd.android.pandareaderlib.parser.ndb.layer;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.nd.android.pandareaderlib.io.LittleEndianFileReader;
import com.nd.android.pandareaderlib.log.Logger;
import com.nd.android.pandareaderlib.parser.ndb.NdbBook;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class RootBlock extends Layer {
	private Drawable drawable;
	private int imageLength; // 图片数据长度
	/**
	 * Entries are appended in file order on each readHeader call and never cleared.
	 */
	private List<JumpEntry> parts = new ArrayList<JumpEntry>();

	@Override
	public final boolean readHeader(LittleEndianFileReader reader, int bookType, boolean returnObject)
			throws IOException {
		// Height comes before width in the file.
		this.height = reader.readShort();
		this.width = reader.readShort();
		short infoNum = reader.readShort();
		for (int i = 0; i < infoNum; i++) {
			JumpEntry entry = new JumpEntry();
			entry.readHeader(reader, bookType, returnObject);
			parts.add(entry);
		}
		this.imageLength = reader.readInt();
		// 标记文件指针
		this.dataOffset = (int) reader.getPosition();
		// With returnObject the image bytes are skipped so the reader ends after the block;
		// otherwise the result is whether decoding succeeded.
		if (returnObject) {
			reader.skipBytes(imageLength);
			return true;
		} else {
			return loadContent(reader);
		}
	}

	@Override
	public final boolean loadContent(LittleEndianFileReader reader) {
		// Decoded once; later calls return true without touching the reader.
		if (this.drawable == null) {
			this.drawable = decodeDrawable(reader, -1, -1);
			if (this.drawable == null) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Any Throwable from seeking or decoding is logged and gives null; -1 for both sizes is what
	 * loadContent passes.
	 */
	private Drawable decodeDrawable(LittleEndianFileReader reader, int newWidth, int newHeight) {
		Drawable drawable = null;
		try {
			reader.seek(dataOffset);
			drawable = readDrawable(reader, imageLength, decodeKey, newWidth, newHeight);
		} catch (Throwable e) {
			Logger.error(e);
		}
		return drawable;
	}

	@Override
	public final void skipBody(LittleEndianFileReader reader) throws IOException {
		// The 4 bytes are the height and width shorts. Entries are skipped without being added to
		// parts, but imageLength is updated.
		reader.skipBytes(4);
		short infoNum = reader.readShort();
		for (int i = 0; i < infoNum; i++) {
			JumpEntry entry = new JumpEntry();
			entry.skipBody(reader);
		}
		this.imageLength = reader.readInt();
		reader.skipBytes(this.imageLength);
	}

	/**
	 * The result is not stored in drawable.
	 */
	public final Drawable getDrawable(LittleEndianFileReader reader, int targetWidth, int targetHeight) {
		return decodeDrawable(reader, targetWidth, targetHeight);
	}

	public final List<JumpEntry> getParts() {
		return parts;
	}

	/**
	 * Fits the page into w×h keeping its aspect ratio, centered, and scales each entry by the same
	 * factor. For a 600×800 page in a 300×800 view, wScale 0.5 < hScale 1, so top = 200 and
	 * content = (0,200,300,600).
	 */
	public final List<Rect> getScaledRects(int w, int h) {
		List<Rect> list = new ArrayList<Rect>();
		short fscreenWidth = this.width;
		short fscreenHeight = this.height;
		Rect rfd = new Rect(0, 0, this.width, this.height);
		Rect rf = new Rect(0, 0, w, h);
		int cw = rf.width();
		int ch = rf.height();
		float wScale = cw * 1.0F / rfd.width();
		float hScale = ch * 1.0F / rfd.height();
		// 按比例缩放后居中的显示区域
		int left;
		int top;
		if (wScale >= hScale) {
			left = (int) ((cw - rfd.width() * hScale) / 2.0F);
			// cw becomes the right edge of the centered area, not its width: for a 600×800 page in
			// 600×400, left = 150 and right = 450.
			cw -= left;
			top = 0;
		} else {
			top = (int) ((ch - rfd.height() * wScale) / 2.0F);
			ch -= top;
			left = 0;
		}
		Rect content = new Rect(left, top, cw, ch);
		content.offset(rf.left, rf.top);
		// Page pixels per view pixel, from widths only; both axes share it because the aspect
		// ratio is kept. The 600-wide page in a 300-wide area gives 2.
		float scale = fscreenWidth * 1.0F / content.width();
		int oleft = content.left;
		int otop = content.top;

		for (int i = 0, size = this.parts.size(); i < size; i++) {
			JumpEntry jumpEntry = this.parts.get(i);
			Rect rect = new Rect();
			// An entry at page x 100 lands at content.left + 50; width and height are truncated
			// separately from the edges.
			rect.left = (int) (oleft + jumpEntry.getLeft() / scale);
			rect.top = (int) (otop + jumpEntry.getTop() / scale);
			rect.right = rect.left + (int) (jumpEntry.getWidth() / scale);
			rect.bottom = rect.top + (int) (jumpEntry.getHeight() / scale);
			list.add(rect);
		}
		return list;
	}

	@Override
	public final void releaseData() {
		super.releaseData();
		// Dropping the drawable makes the next getOrLoadDrawable decode it again.
		this.drawable = null;
	}

	@Override
	public final void release() {
		super.release();
	}

	public final Drawable getOrLoadDrawable() {
		if (this.drawable == null) {
			try {
				// Uses the layer's own reader, or else the book's shared stream. An IOException is
				// logged and null may be returned.
				loadData(this.reader == null ? NdbBook.getInstance()
						.getFileStream() : this.reader);
			} catch (IOException e) {
				Logger.error(e);
			}
		}
		return this.drawable;
	}
}
