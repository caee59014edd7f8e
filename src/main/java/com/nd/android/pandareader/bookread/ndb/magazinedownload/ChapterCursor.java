/*
 * Tracks a reading position over a container node's internal jump entries using two counters.
 * index moves within the jump list through moveNext, movePrevious and seekToPage. lastIndex starts
 * at -1 and is copied from index by each of those moves; advanceIndex and retreatIndex then step
 * it within the child count fixed at construction. getCurrentPage and getPage read the jump list,
 * while getLastPage reads lastIndex against the root's parts list.
 */
package com.nd.android.pandareader.bookread.ndb.magazinedownload;

import com.nd.android.pandareaderlib.parser.ndb.layer.ContainerNode;
import com.nd.android.pandareaderlib.parser.ndb.layer.RootBlock;
import com.nd.android.pandareaderlib.parser.ndb.layer.JumpEntry;
import com.nd.android.pandareaderlib.parser.ndb.layer.Layer;

import java.util.List;

public final class ChapterCursor {
	private int index;
	private int lastIndex;

	public ChapterCursor(final ContainerNode book) {
		this.book = book;
		this.pages = book.getInternalJumps();
		this.pageCount = this.book.getChildCount();
		this.lastIndex = -1;
	}

	public final ContainerNode getBook() {
		return this.book;
	}

	public final int getIndex() {
		return this.index;
	}

	public final boolean hasNext() {
		// The last valid position is size - 1, so an empty jump list gives -1 and hasNext is false
		// even at index 0.
		return this.index < this.pages.size() - 1;
	}

	public final boolean moveNext() {
		if (!this.hasNext()) {
			return false;
		} else {
			this.index++;

			this.lastIndex = this.index;
			return true;
		}
	}

	public final boolean movePrevious() {
		if (this.index <= 0) {
			return false;
		} else {
			this.index--;

			this.lastIndex = this.index;
			return true;
		}
	}

	public final JumpEntry getCurrentPage() {
		return this.getPage(this.index);
	}

	public final JumpEntry getPage(int index) {
		return getEntry(index, false);
	}

	private JumpEntry getEntry(int index, boolean inParts) {
		JumpEntry result = null;
		try {
			List<JumpEntry> images = inParts ? this.book.getRoot().getParts() : this.pages;
			// An out-of-range index is clamped to the last element: with 5 entries, both 7 and -1
			// become 4. With an empty list it becomes -1, get throws, and the catch leaves result
			// null.
			if (index < 0 || index > images.size() - 1) {
				index = images.size() - 1;
			}
			result = images.get(index);
		} catch (Exception e) {
		}
		return result;
	}

	public final Layer seekToPage(final JumpEntry jump) {
		if (jump == null) {
			return null;
		}

		final short newIndex = jump.jumpIndex;
		final List<Layer> children = this.book.getChildren();
		Layer currentPage = null;
		// The jump's index is clamped to the last child: jumpIndex 9 with 4 children selects child
		// 3. A negative jumpIndex, or an empty child or jump list, yields null.
		if ((children.size() > 0) && (this.pages.size() > 0) && (newIndex >= 0)) {
			currentPage = children.get(Math.min((int) newIndex,
					children.size() - 1));
			if (currentPage instanceof RootBlock) {
				currentPage = null;
			}
		}

		if (currentPage != null) {
			final int size = this.pages.size();
			for (int i = 0; i < size; i++) {
				// The match is by object identity. A jump that is not in the list still returns
				// its layer, but neither counter moves.
				if ((this.pages.get(i) == jump)) {
					this.index = i;

					this.lastIndex = this.index;
					break;
				}
			}

		}

		return currentPage;
	}

	public final int advanceIndex() {
		// advanceIndex is bounded by the child count read in the constructor, not by the jump list
		// size. With 4 children it stops at 3.
		if (this.lastIndex < this.pageCount - 1) {
			this.lastIndex++;
		}
		return this.lastIndex;
	}

	public final int retreatIndex() {
		if (this.lastIndex > 0) {
			this.lastIndex--;
		}
		return this.lastIndex;
	}

	public final JumpEntry getLastPage() {
		if (this.lastIndex < 0) {
			return null;
		} else {
			// lastIndex steps over the root's parts, as the thumbnail's marks do.
			return getEntry(this.lastIndex, true);
		}
	}

	private List<JumpEntry> pages;
	private int pageCount;
	private ContainerNode book;
}
