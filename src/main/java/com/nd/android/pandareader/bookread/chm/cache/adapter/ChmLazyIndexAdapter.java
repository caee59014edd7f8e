/*
 * Index adapter for CHM entries that either holds the whole parsed index in memory or reads
 * entries on demand when parsing yields no list. For on-demand reads it keeps a stream open. The
 * constructor derives a decode key from the first 20 or fewer entry names and applies it to every
 * name it already has; lazily read entries are decoded with the same key. Lazy reads fill a window
 * of consecutive entries located through per-position offsets, so in that mode getCount is the
 * number of offsets.
 */
package com.nd.android.pandareader.bookread.chm.cache.adapter;

import com.nd.android.pandareader.bookread.chm.cache.ByteDecoder;
import com.nd.android.pandareaderlib.io.RandomAccessInputStream;
import com.nd.android.pandareaderlib.parser.chm.CHMIndex;

import java.io.IOException;
import java.util.ArrayList;

public final class ChmLazyIndexAdapter extends ChmIndexAdapter {
	
	private RandomAccessInputStream reader;
	/**
	 * Offset of each entry in the file, indexed by list position.
	 */
	private int[] chmDirectoryOffsets;
	private ArrayList<CHMIndex> chmIndexes;
	private int windowStart;
	private static final int chunkSize = 1;
	/**
	 * Shared by all instances; with its default of 0, each miss reads a single entry.
	 */
	public static int preloadCount = 0;
	/**
	 * Cached run of consecutive entries; window.get(i) is the entry at position windowStart + i.
	 */
	private ArrayList<CHMIndex> window;
	private String decodeKey;
	public ChmLazyIndexAdapter(String path, ByteDecoder decoder) throws IOException {
		this.reader = new RandomAccessInputStream(path);
		boolean built = false;
		try {
		this.chmDirectoryOffsets = CHMIndex.findObjectOffsets(path);
		this.chmIndexes = CHMIndex.parseFile(path).flatten();
		if (decoder != null) {
			final int preloadEntries = 20;
			ArrayList<CHMIndex> indexes = (this.chmIndexes == null)?CHMIndex.readEntries(reader, this.chmDirectoryOffsets[0], preloadEntries, null):this.chmIndexes;
			StringBuilder sb = new StringBuilder();
			for (int i = 0, l = Math.min(preloadEntries, indexes.size()); i < l; i++) {
				sb.append(indexes.get(i).getName());
			}
			
			// ISO-8859-1 maps each char 0–255 to one byte, so the decoder sees the concatenated
			// names as raw bytes.
			this.decodeKey =  decoder.decode(sb.toString().getBytes("ISO-8859-1"));
			if (this.chmIndexes != null) {
				for (CHMIndex index: this.chmIndexes) {
					index.decodeName(this.decodeKey);
				}
			} else {
				// In lazy mode the preloaded entries become the first window, so positions 1 to 19
				// can be served without another read.
				this.window = indexes;
				this.windowStart = 0;
				for (CHMIndex index: this.window) {
					index.decodeName(this.decodeKey);
				}
			}
		}
		built = true;
		} finally {
			// The stream is only needed later when entries are read lazily.
			if (!built || this.chmIndexes != null) {
				this.reader.close();
			}
		}
	}
	
	
	@Override
	public int getCount() {
		return (this.chmIndexes == null)?this.chmDirectoryOffsets.length:this.chmIndexes.size() ;
	}
	
	@Override
	public void setSelectedIndex(int position) {
		this.selectedIndex = position ;
		this.notifyDataSetInvalidated() ;
	}
	
	// Entries are read on demand into a window around the requested position.
	@Override
	public CHMIndex getItemAt(int position) {
		if (this.chmIndexes != null) {
			return this.chmIndexes.get(position);
		}
		
		// Position 0 is never served from the window and is always read again from the file.
		if (this.window != null && position >= windowStart && position != 0 && position < windowStart + window.size()) {
			return this.window.get(position - windowStart);
		}
		
		CHMIndex result = null;
		try {
				// With no preload, a miss reads one entry starting at the position's own offset
				// and returns it.
				if(preloadCount == 0 ){
					if(this.windowStart != position || position == 0  || this.window == null){
						this.window = CHMIndex.readEntries(this.reader, this.chmDirectoryOffsets[position], chunkSize, this.decodeKey);
					}	
					result = window.get(0);
					return result;
				}
				// The whole window is reloaded from max(position - preloadCount, 0) when none
				// exists or the position lies far from it.
				if (this.window == null || this.windowStart > position + preloadCount || this.windowStart+chunkSize+preloadCount < position){
					this.windowStart = Math.max(position - preloadCount, 0);
					this.window = CHMIndex.readEntries(this.reader, this.chmDirectoryOffsets[this.windowStart], Math.min(this.chmDirectoryOffsets.length - this.windowStart, chunkSize), this.decodeKey);
					result = this.window.get(position - this.windowStart);
				}else if(this.windowStart > position){
					// Extends backwards: for example, with preloadCount 2, a window starting at 10
					// and position 8, it reads 4 entries from position 6 and returns the one at
					// index 2.
					int newPrev = Math.max(0, position - preloadCount);
					int toLoadPrev = this.windowStart - newPrev;
					ArrayList<CHMIndex> merged = CHMIndex.readEntries(this.reader, this.chmDirectoryOffsets[newPrev], toLoadPrev, this.decodeKey);
					int itemsFromPrev = Math.min(preloadCount - toLoadPrev, window.size());
					for (int i = 0; i < itemsFromPrev; i++) {
						merged.add(this.window.get(i));
					}
					this.windowStart = newPrev;
					this.window = merged;
					result = this.window.get(position - this.windowStart);
					
				}else if(this.windowStart < position){
					// Extends forwards: reading starts right after the window's last entry and
					// runs up to position + preloadCount, capped at the entry count.
					int pos = this.windowStart + this.window.size();
					int toLoadPost = Math.min(this.chmDirectoryOffsets.length, position + preloadCount + 1) - pos;
					ArrayList<CHMIndex> post = CHMIndex.readEntries(reader, this.chmDirectoryOffsets[pos], toLoadPost, this.decodeKey);
					ArrayList<CHMIndex> merged = new ArrayList<CHMIndex>();
					int take = Math.min(this.window.size(), chunkSize - toLoadPost);
					int loadedEarlierEntries = this.window.size() - take;
					for (int i = 0; i < take; i++) {
						merged.add(window.get(loadedEarlierEntries + i));
					}
	
					merged.addAll(post);
	
					this.windowStart = pos - take;
					this.window = merged;
					result = window.get(position - this.windowStart);
				}
		} catch (IOException e) {
			// a failed read yields no entry
		}

		return result;
	}
}
