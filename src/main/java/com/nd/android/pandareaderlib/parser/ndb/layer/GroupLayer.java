/*
 * Container layer that reads a flags word, its own bounds and a list of child blocks, each parsed
 * recursively through Layer.readLayer. computeChildRects takes the union of the positioned
 * children's bounds and scales each child into a view of a given size, caching the result per view
 * size. findChildAt hit-tests against that cache, so it finds nothing until computeChildRects has
 * run.
 */
package com.nd.android.pandareaderlib.parser.ndb.layer;

import android.graphics.Rect;

import com.nd.android.pandareaderlib.io.LittleEndianFileReader;
import com.nd.android.pandareaderlib.log.Logger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class GroupLayer extends PositionedLayer {
	/**
	 * View size that childRects was computed for, used to decide whether the cache is stale.
	 */
	private int cachedViewWidth;
	private int cachedViewHeight;
	private int flags;
	private int childCount;
	private List<Rect> childRects;

	@Override
	public final boolean readHeader(LittleEndianFileReader reader, int decKey, boolean lazy) throws IOException {
		// Fields are read in stream order: an int of flags, then left, top, height and width as
		// shorts. Height comes before width.
		this.flags = reader.readInt();
		this.left = reader.readShort();
		this.top = reader.readShort();
		this.height = reader.readShort();
		this.width = reader.readShort();

		this.childCount = reader.readShort();
		// children is assigned only when the count is positive; a group with zero children keeps a
		// null list.
		if (this.childCount > 0) {
			List<Layer> tempChildren = new ArrayList(this.childCount);
			for (int i = 0; i < this.childCount; i++) {
				Layer child = Layer.readLayer(reader, lazy);
				// The index set here is the value toString prints after the "@".
				child.setIndex(i);
				tempChildren.add(child);
				Logger.verbose("[read]add child " + child.toString());
			}

			this.children = tempChildren;
			// In eager mode loadContent is called, but this class's version reads nothing and
			// returns true.
			if (!lazy)
				loadContent(reader);
		}
		return true;
	}

	@Override
	public final boolean loadContent(LittleEndianFileReader reader) {
		return true;
	}

	@Override
	public final void skipBody(LittleEndianFileReader reader) throws IOException {
		// The 12 skipped bytes are the header this class's readHeader reads: a 4-byte flags int
		// plus four 2-byte shorts. The child count and each child block are then skipped in turn.
		reader.skipBytes(12);
		this.childCount = reader.readShort();
		for (int i = 0; i < this.childCount; i++)
			Layer.skipLayer(reader);
	}

	@Override
	public final void releaseData() {
		super.releaseData();
	}

	public final List<Rect> computeChildRects(int width, int height) {
		// Rebuilt only on the first call or when the view size differs from the cached one.
		if ((this.childRects == null) || (width != this.cachedViewWidth) || (height != this.cachedViewHeight)) {
			this.cachedViewWidth = width;
			this.cachedViewHeight = height;
			// Starts empty, so Android's Rect.union replaces it with the first child's rectangle
			// and then grows it to cover each later child.
			Rect box = new Rect();
			for (Layer child : this.children) {
				if ((child instanceof PositionedLayer)) {
					PositionedLayer pos = (PositionedLayer) child;
					box.union(pos.getLeft(), pos.getTop(), pos.getLeft() + pos.getWidth(),
							pos.getTop() + pos.getHeight());
				}
			}
			this.childRects = scaleRects(box, width, height);
		}

		return this.childRects;
	}

	/**
	 * Maps each child from book coordinates into view coordinates. For example, if the box spans 0
	 * to 200 and the view width is 100, factorX is 2.0, so a child at left 50 gets rect.left 25.
	 */
	private List<Rect> scaleRects(Rect box, int width, int height) {
		List<Rect> rects = null;
		if (this.children != null) {
			float factorX = box.width() * 1.0F / width;
			float factorY = box.height() * 1.0F / height;
			rects = new ArrayList(this.children.size());
			int size = this.children.size();
			for (int i = 0; i < size; i++) {
				// Children that are not positioned get a null entry, so position i in the list
				// always matches child i.
				Layer child = (Layer) this.children.get(i);
				Rect rect = null;
				if ((child instanceof PositionedLayer)) {
					PositionedLayer pos = (PositionedLayer) child;
					rect = new Rect();
					// Each scaled coordinate is truncated to an int and then narrowed to a short.
					rect.left = ((short) (int) ((pos.getLeft() - box.left) / factorX));
					rect.top = ((short) (int) ((pos.getTop() - box.top) / factorY));
					rect.right = ((short) (int) ((pos.getLeft() + pos.getWidth() - box.left) / factorX));
					rect.bottom = ((short) (int) ((pos.getHeight() + pos.getTop() - box.top) / factorY));
				}
				rects.add(rect);
			}
		}
		return rects;
	}

	public final int getFlags() {
		return this.flags;
	}

	/**
	 * Scans from the last child to the first, so where rectangles overlap the later child is
	 * returned. Returns null if no rectangles have been computed yet or no rectangle contains the
	 * point.
	 */
	public final Layer findChildAt(int x, int y) {
		if (this.childRects != null) {
			for (int i = this.childRects.size() - 1; i >= 0; i--) {
				Rect rect = (Rect) this.childRects.get(i);
				if ((rect != null) && (rect.contains(x, y))) {
					return (Layer) this.children.get(i);
				}
			}
		}

		return null;
	}

	/**
	 * True for any GroupLayer and for an ImageBlock that is not transparent. Null and all other
	 * layer types give false.
	 */
	public static boolean isInteractive(Layer l) {
		return (l != null)
				&& (((((l instanceof ImageBlock)) && (!((ImageBlock) l).isTransparent())) || ((l instanceof GroupLayer))));
	}

	@Override
	public final boolean hasChildren() {
		// Returning true lets Layer.loadChildren walk this group's children.
		return true;
	}

	/**
	 * Looks only at direct children, not nested groups. It returns true on the first TextBlock or
	 * non-transparent ImageBlock it finds.
	 */
	public final boolean hasTextChild() {
		Layer l;
		if (this.children != null) {
			for (Iterator iterator = this.children.iterator(); iterator.hasNext();) {
				l = (Layer) iterator.next();
				if ((l instanceof TextBlock)) {
					return true;
				}
				if (((l instanceof ImageBlock)) && (!((ImageBlock) l).isTransparent())) {
					return true;
				}
			}
		}
		return false;
	}

	@Override
	public final String toString() {
		return super.toString() + "childCount=" + this.childCount;
	}
}
