package com.nd.chm;

/**
 * One entry of a CHM directory: its name, the content section that holds it and where its bytes
 * lie in that section.
 */
public final class ChmUnitInfo {
	public String path;
	public int space;
	public long start;
	public long length;

	public ChmUnitInfo(String path, int space, long start, long length) {
		this.path = path;
		this.space = space;
		this.start = start;
		this.length = length;
	}
}
