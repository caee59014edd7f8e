package com.nd.android.pandareader.bookread.ndb.effect;

/**
 * EnumDef for speed.
 */
public enum Speed {
	quick(1.75f), medium(1.0f), slow(0.6f);

	public final float factor;

	private Speed(float factor) {
		this.factor = factor;
	}

	/**
	 * Maps 0, 1 and 2 to quick, medium and slow by declaration order; -1 or 3 fall back to medium.
	 */
	public static Speed fromIndex(int i) {
		Speed[] values = Speed.values();
		return i < 0 || i >= values.length ? medium : values[i];
	}
}
