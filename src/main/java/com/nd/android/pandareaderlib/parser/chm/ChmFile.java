/*
 * Opened copies are shared through ChmCache, keyed by path. The constructor must read the
 * directory before the compression info, because that info is found among the directory's entries.
 * read() takes entries in section 0 straight from the file and decodes the others from the LZX
 * content section block by block. It keeps one decoder whose state runs forward within a reset
 * interval, plus a small LRU map of decoded blocks. read and close are synchronized on the
 * instance, so both share the RandomAccessFile position, the decoder and the block cache.
 */
package com.nd.android.pandareaderlib.parser.chm;

import com.nd.android.pandareaderlib.log.Logger;
import com.nd.android.pandareaderlib.util.storage.StorageUtils;
import com.nd.chm.ChmUnitInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A CHM (ITSF) file: its directory, its uncompressed and its LZX-compressed content sections.
 * Entries are extracted on demand into a cache folder named after the book, where the pages and
 * the images they link to are opened as plain files.
 */
public final class ChmFile {

	private static final String CONTENT = "::DataSpace/Storage/MSCompressed/Content";
	private static final String CONTROL_DATA = "::DataSpace/Storage/MSCompressed/ControlData";
	private static final String RESET_TABLE = "::DataSpace/Storage/MSCompressed/Transform/"
			+ "{7FC28940-9D31-11D0-9B27-00A0C91E9C7C}/InstanceData/ResetTable";
	/**
	 * At most this many decoded blocks stay in memory.
	 */
	private static final int CACHED_BLOCKS = 8;

	private final String path;
	private final RandomAccessFile file;
	private final Map<String, ChmUnitInfo> entries = new LinkedHashMap<String, ChmUnitInfo>();
	/**
	 * Section 0 entry starts, and the compressed section's start, are relative to this file
	 * offset.
	 */
	private long contentOffset;

	private ChmUnitInfo compressed;
	private long[] blockOffsets;
	private long blockLength;
	private int windowBits;
	private int resetBlocks;
	private LzxDecoder decoder;
	/**
	 * The last block the decoder produced; -1 means its state must be reset before the next
	 * decode.
	 */
	private int lastBlock = -1;
	/**
	 * Access order (true) makes this an LRU map; adding a ninth block drops the least recently
	 * used one.
	 */
	private final Map<Integer, byte[]> blocks = new LinkedHashMap<Integer, byte[]>(16, 0.75f, true) {
		private static final long serialVersionUID = 1L;

		@Override
		protected boolean removeEldestEntry(Map.Entry<Integer, byte[]> eldest) {
			return size() > CACHED_BLOCKS;
		}
	};

	private String[] imageExtensions;

	private ChmFile(String path) throws IOException {
		this.path = path;
		this.file = new RandomAccessFile(path, "r");
		// If parsing fails, the file is closed before rethrowing, so a failed open keeps no
		// handle.
		try {
			readDirectory();
			readCompressionInfo();
		} catch (IOException e) {
			file.close();
			throw e;
		}
	}

	/**
	 * Opens the file, or gives the copy already open; null when it is no CHM file.
	 */
	public static ChmFile open(String path) {
		ChmFile chm = ChmCache.get(path);
		if (chm == null) {
			try {
				chm = new ChmFile(path);
				ChmCache.put(path, chm);
			} catch (Exception e) {
				Logger.error(e);
				chm = null;
			}
		}
		return chm;
	}

	public final String getPath() {
		return path;
	}

	/**
	 * Extracts the contents file (.hhc) and gives its path; null when the book has none.
	 */
	public final String getIndexFilePath() throws IOException {
		for (String name : entries.keySet()) {
			// The first .hhc in directory order wins, because the LinkedHashMap keeps the order in
			// which entries were read.
			if (name.toLowerCase().endsWith(".hhc")) {
				return extract(name);
			}
		}
		return null;
	}

	public final ArrayList<CHMIndex> listEntries(ChmEntryFilter filter) throws IOException {
		ArrayList<CHMIndex> list = new ArrayList<CHMIndex>();
		for (String name : entries.keySet()) {
			// Only names starting with "/" are listed, which leaves out the "::" internal streams.
			if (name.startsWith("/") && (filter == null || filter.accept(name))) {
				list.add(new CHMIndex(name));
			}
		}
		return list;
	}

	/**
	 * Sets the image endings whose entries are extracted with the next page.
	 */
	public final void setImageExtensions(String[] extensions) {
		this.imageExtensions = extensions;
	}

	/**
	 * Extracts the page at the given location and gives the path of its copy.
	 */
	public final String resolvePath(String location) throws IOException {
		if (imageExtensions != null) {
			String[] extensions = imageExtensions;
			// The extensions are cleared before extracting, so only the next page extracts them
			// and a failure does not repeat the work.
			imageExtensions = null;
			extractFiles(extensions);
		}
		String name = location.startsWith("/") ? location : "/" + location;
		String found = findEntry(name);
		if (found != null) {
			return extract(found);
		}
		// An unknown location still gets a cache path, which may point to no file.
		return getCacheDir() + name;
	}

	/**
	 * Extracts every entry whose name ends with one of the given endings.
	 */
	public final void extractFiles(String[] extensions) throws IOException {
		for (String name : entries.keySet()) {
			String lower = name.toLowerCase();
			for (String extension : extensions) {
				if (lower.endsWith(extension.toLowerCase())) {
					extract(name);
					break;
				}
			}
		}
	}

	public final byte[] readEntry(String name) throws IOException {
		ChmUnitInfo unit = entries.get(name);
		return unit == null ? null : read(unit);
	}

	public final String getCacheDir() {
		String name = new File(path).getName();
		// The folder is the file name plus its length: for example, "a.chm" of 5000 bytes gives
		// /temp/chm/a.chm5000.
		return StorageUtils.resolvePath("/temp/chm/" + name + new File(path).length());
	}

	final synchronized void close() {
		try {
			file.close();
		} catch (IOException e) {
			Logger.error(e);
		}
		blocks.clear();
	}

	private String findEntry(String name) {
		if (entries.containsKey(name)) {
			return name;
		}
		for (String key : entries.keySet()) {
			if (key.equalsIgnoreCase(name)) {
				return key;
			}
		}
		return null;
	}

	private String extract(String name) throws IOException {
		File out = new File(getCacheDir() + (name.startsWith("/") ? name : "/" + name));
		String root = new File(getCacheDir()).getCanonicalPath() + File.separator;
		// A name containing ".." that resolves outside the cache folder is refused.
		if (!out.getCanonicalPath().startsWith(root)) {
			throw new IOException("entry outside cache folder: " + name);
		}
		// An existing copy with the entry's length is reused without decoding it again.
		if (!out.exists() || out.length() != entries.get(name).length) {
			byte[] data = read(entries.get(name));
			out.getParentFile().mkdirs();
			FileOutputStream fos = new FileOutputStream(out);
			try {
				fos.write(data);
			} finally {
				fos.close();
			}
		}
		return out.getAbsolutePath();
	}

	private void readDirectory() throws IOException {
		byte[] header = new byte[0x60];
		file.seek(0);
		file.readFully(header, 0, 0x58);
		if (header[0] != 'I' || header[1] != 'T' || header[2] != 'S' || header[3] != 'F') {
			throw new IOException("not a CHM file");
		}
		int version = LzxDecoderBase.readIntLE(header, 4);
		long dirOffset = readLongLE(header, 0x48);
		long dirLength = readLongLE(header, 0x50);
		// From version 3 the header holds the content offset in 8 more bytes at 0x58; before that,
		// content follows the directory.
		if (version >= 3) {
			file.readFully(header, 0x58, 8);
			contentOffset = readLongLE(header, 0x58);
		} else {
			contentOffset = dirOffset + dirLength;
		}

		byte[] itsp = new byte[0x54];
		file.seek(dirOffset);
		file.readFully(itsp);
		if (itsp[0] != 'I' || itsp[1] != 'T' || itsp[2] != 'S' || itsp[3] != 'P') {
			throw new IOException("no CHM directory");
		}
		int headerLength = LzxDecoderBase.readIntLE(itsp, 8);
		int chunkSize = LzxDecoderBase.readIntLE(itsp, 0x10);
		int chunk = LzxDecoderBase.readIntLE(itsp, 0x20);
		int chunkCount = LzxDecoderBase.readIntLE(itsp, 0x2C);
		byte[] data = new byte[chunkSize];
		// A chunk index of -1 ends the PMGL chain, and the visited count stops a looping chain
		// after chunkCount chunks.
		for (int visited = 0; chunk >= 0 && visited < chunkCount; visited++) {
			file.seek(dirOffset + headerLength + (long) chunk * chunkSize);
			file.readFully(data);
			if (data[0] != 'P' || data[1] != 'M' || data[2] != 'G' || data[3] != 'L') {
				break;
			}
			// The int at 4 is the unused space at the chunk's end: chunkSize 4096 with 100 free
			// gives end 3996.
			int end = chunkSize - LzxDecoderBase.readIntLE(data, 4);
			int[] pos = new int[] { 0x14 };
			while (pos[0] < end) {
				// Each entry is its name length, the UTF-8 name, then section, start and length,
				// all as encoded ints.
				int nameLength = (int) readEncInt(data, pos);
				String name = new String(data, pos[0], nameLength, "UTF-8");
				pos[0] += nameLength;
				int space = (int) readEncInt(data, pos);
				long start = readEncInt(data, pos);
				long length = readEncInt(data, pos);
				entries.put(name, new ChmUnitInfo(name, space, start, length));
			}
			chunk = LzxDecoderBase.readIntLE(data, 0x10);
		}
	}

	private void readCompressionInfo() throws IOException {
		compressed = entries.get(CONTENT);
		ChmUnitInfo control = entries.get(CONTROL_DATA);
		ChmUnitInfo reset = entries.get(RESET_TABLE);
		// Without all three streams, compressed stays null and any entry outside section 0 fails
		// in read.
		if (compressed == null || control == null || reset == null) {
			compressed = null;
			return;
		}
		byte[] controlData = read(control);
		if (controlData.length < 0x18 || controlData[4] != 'L' || controlData[5] != 'Z'
				|| controlData[6] != 'X' || controlData[7] != 'C') {
			throw new IOException("unknown CHM compression");
		}
		long resetInterval = LzxDecoderBase.readIntLE(controlData, 0x0C) & 0xFFFFFFFFL;
		long windowSize = LzxDecoderBase.readIntLE(controlData, 0x10) & 0xFFFFFFFFL;
		long windowsPerReset = LzxDecoderBase.readIntLE(controlData, 0x14) & 0xFFFFFFFFL;
		// Mode 2 counts in 0x8000-byte units, so a window of 2 becomes 0x10000.
		if (LzxDecoderBase.readIntLE(controlData, 8) == 2) {
			resetInterval *= 0x8000;
			windowSize *= 0x8000;
		}
		// Floor of log2: for 0x10000 there are 47 leading zeros, giving 63 - 47 = 16 bits.
		windowBits = 63 - Long.numberOfLeadingZeros(windowSize);

		byte[] table = read(reset);
		int count = LzxDecoderBase.readIntLE(table, 4);
		int tableHeader = LzxDecoderBase.readIntLE(table, 0x0C);
		blockLength = readLongLE(table, 0x20);
		blockOffsets = new long[count];
		for (int i = 0; i < count; i++) {
			blockOffsets[i] = readLongLE(table, tableHeader + i * 8);
		}
		// The number of blocks between decoder resets: an interval of 0x10000 with a window of
		// 0x10000 gives 0x10000 / 0x8000 * 1 = 2.
		resetBlocks = (int) Math.max(1, resetInterval / (windowSize / 2) * Math.max(1, windowsPerReset));
	}

	private synchronized byte[] read(ChmUnitInfo unit) throws IOException {
		if (unit.length > Integer.MAX_VALUE) {
			throw new IOException("entry too large");
		}
		byte[] out = new byte[(int) unit.length];
		// Section 0 entries are stored uncompressed.
		if (unit.space == 0) {
			file.seek(contentOffset + unit.start);
			file.readFully(out);
			return out;
		}
		if (compressed == null) {
			throw new IOException("no compressed section");
		}
		long position = unit.start;
		int done = 0;
		while (done < out.length) {
			// The position is in the uncompressed stream: with blockLength 0x8000, start 0x9000 is
			// block 1 at 0x1000, and the loop continues into later blocks as needed.
			int block = (int) (position / blockLength);
			int inBlock = (int) (position % blockLength);
			byte[] data = decompressBlock(block);
			int count = Math.min(data.length - inBlock, out.length - done);
			// A block shorter than expected would otherwise loop forever.
			if (count <= 0) {
				throw new IOException("entry beyond compressed data");
			}
			System.arraycopy(data, inBlock, out, done, count);
			done += count;
			position += count;
		}
		return out;
	}

	private byte[] decompressBlock(int block) throws IOException {
		byte[] data = blocks.get(block);
		if (data != null) {
			return data;
		}
		if (block >= blockOffsets.length) {
			throw new IOException("block beyond reset table");
		}
		// The first block of the target's reset interval: with resetBlocks 2, block 5 gives 4.
		int first = block - block % resetBlocks;
		if (decoder == null) {
			decoder = new LzxDecoder(windowBits);
		}
		// The decoder can only continue forward inside the interval. With lastBlock 4, block 5
		// decodes just block 5; with lastBlock 5, an evicted block 4 resets the decoder and
		// decodes from block 4.
		if (lastBlock < first || lastBlock >= block) {
			decoder.reset();
			lastBlock = first - 1;
		}
		for (int i = lastBlock + 1; i <= block; i++) {
			long start = blockOffsets[i];
			// The last block runs to the end of the compressed section.
			long end = i + 1 < blockOffsets.length ? blockOffsets[i + 1] : compressed.length;
			byte[] input = new byte[(int) (end - start)];
			file.seek(contentOffset + compressed.start + start);
			file.readFully(input);
			try {
				// Every frame is decoded whole, the last one too: its matches may reach past the
				// end of the data.
				data = decoder.decode(input, (int) blockLength);
			} catch (RuntimeException e) {
				// The decoder's state is unknown after a failure, so the next call starts over
				// from a reset.
				lastBlock = -1;
				throw new IOException("LZX: " + e.getMessage());
			}
			lastBlock = i;
			// Intermediate blocks are cached too; the value returned is the target block's.
			blocks.put(i, data);
		}
		return data;
	}

	/**
	 * Seven bits per byte, most significant first, with the high bit meaning more bytes follow:
	 * 0x81 0x05 gives (1 << 7) | 5 = 133.
	 */
	private static long readEncInt(byte[] data, int[] pos) {
		long value = 0;
		int b;
		do {
			b = data[pos[0]++] & 0xFF;
			value = (value << 7) | (b & 0x7F);
		} while ((b & 0x80) != 0);
		return value;
	}

	private static long readLongLE(byte[] data, int offset) {
		// The low word is masked to unsigned so its sign does not spill into the high word.
		return (LzxDecoderBase.readIntLE(data, offset) & 0xFFFFFFFFL)
				| ((long) LzxDecoderBase.readIntLE(data, offset + 4) << 32);
	}
}
