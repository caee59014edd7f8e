/*
 * Adds a left and top offset to a layer's size; GroupLayer uses these with width and height to lay
 * out and hit-test its children.
 */
package com.nd.android.pandareaderlib.parser.ndb.layer;

public abstract class PositionedLayer extends Layer {
	protected short left;
	protected short top;

	public final short getLeft() {
		return this.left;
	}

	public final short getTop() {
		return this.top;
	}

	@Override
	public String toString() {
		return super.toString() + "[x=" + this.left + ", y=" + this.top + "]";
	}
}
