package com.nd.android.pandareader.bookread.epub;

import com.nd.android.pandareaderlib.log.Logger;
import com.nd.android.pandareaderlib.util.storage.StorageUtils;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.List;

/**
 * Loads the contents of the EPUB book last asked for and keeps it until {@link #release()}.
 */
public final class EpubTocLoader {

	private static EpubTocLoader instance;

	private final String path;
	private EpubBook book;
	private int selectedChapter = -1;

	private EpubTocLoader(String path) {
		this.path = path;
	}

	public static synchronized EpubTocLoader getInstance(String path) {
		if (instance == null || !instance.path.equals(path)) {
			instance = new EpubTocLoader(path);
		}
		return instance;
	}

	public static EpubTocLoader load(String path) {
		EpubTocLoader loader = getInstance(path);
		loader.getBook();
		return loader;
	}

	public static EpubBook loadToc(String path) {
		return getInstance(path).getBook();
	}

	public static synchronized void release() {
		instance = null;
	}

	/**
	 * Where the unpacked book's container.xml lies; it exists once the book has been unpacked.
	 */
	public static String getMetaPath(String path) {
		return StorageUtils.resolvePath("temp/" + EpubBook.basePrefix(path) + "META-INF/container.xml");
	}

	public final void setSelectedChapter(int index) {
		this.selectedChapter = index;
	}

	/**
	 * The book information with its chapter tree; the chapters holding the selected one are open.
	 */
	public final EpubBookInfo getBookInfo() {
		EpubBook b = getBook();
		if (b == null) {
			return null;
		}
		List<EpubChapter> chapters = b.getBookInfo().getChapters();
		if (chapters != null) {
			int depth = selectedChapter >= 0 && selectedChapter < chapters.size()
					? chapters.get(selectedChapter).getDepth() : 0;
			for (int i = chapters.size() - 1; i >= 0; i--) {
				EpubChapter chapter = chapters.get(i);
				boolean holdsSelected = i < selectedChapter && chapter.getDepth() < depth;
				chapter.setVisible(holdsSelected);
				if (holdsSelected) {
					depth = chapter.getDepth();
				}
			}
		}
		return b.getBookInfo();
	}

	public final EpubChapter getChapter(int index) {
		EpubBook b = getBook();
		return b == null ? null : b.getChapter(index);
	}

	public final String getTocPath() {
		EpubBook b = getBook();
		return b == null ? null : b.getCachePrefix();
	}

	/**
	 * Starts unpacking the given file in the background; false when the book does not hold it.
	 */
	public final boolean startExtract(final String absolutePath) {
		EpubBook b = getBook();
		try {
			if (b == null || b.entryName(absolutePath) == null) {
				return false;
			}
		} catch (IOException e) {
			Logger.error(e);
			return false;
		}
		new Thread() {
			@Override
			public void run() {
				extractFile(absolutePath);
			}
		}.start();
		return true;
	}

	public final boolean extractFile(String absolutePath) {
		EpubBook b = getBook();
		try {
			return b != null && b.extractFile(absolutePath);
		} catch (IOException e) {
			Logger.error(e);
			return false;
		}
	}

	private synchronized EpubBook getBook() {
		if (book == null) {
			try {
				book = EpubBook.open(path);
			} catch (UncheckedIOException e) {
				Logger.error(e);
			}
		}
		return book;
	}
}
