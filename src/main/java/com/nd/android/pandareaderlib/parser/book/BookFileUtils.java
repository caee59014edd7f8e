/*
 * Reports whether a file parses as a text or image book, and writes a parsed book's pages into a
 * temp directory. exportPages builds each output name from a zero-padded page or chapter number
 * plus a title. Each image-book name passes through checkInside, and its IOException is only
 * logged and ends the export.
 */
package com.nd.android.pandareaderlib.parser.book;

import com.nd.android.pandareaderlib.log.Logger;
import com.nd.android.pandareaderlib.util.storage.StorageLocation;
import com.nd.android.pandareaderlib.util.storage.StorageUtils;

import java.io.File;
import java.io.IOException;
import java.util.zip.DataFormatException;

public final class BookFileUtils {
	
	/**
	 * Canonical paths resolve ../ segments and links before the prefix test: /sd/temp/../x fails
	 * for base /sd/temp, and the base itself fails because a separator must follow it. The path is
	 * returned unchanged, and null passes through.
	 */
	private static String checkInside(String baseDir, String path) throws IOException {
		if (path == null) {
			return null;
		}
		String base = new File(baseDir).getCanonicalPath();
		String target = new File(path).getCanonicalPath();
		if (!target.startsWith(base + File.separator)) {
			throw new IOException("Invalid output path: " + path);
		}
		return path;
	}

	/**
	 * 检查文件类型
	 * @param path FullPath
	 * @return 文本书返回1，图片书返回2，解析失败返回0
	 */
	public static int detectType(String path, TextBookParser parser)
	{
		// Any type other than text counts as 2; a false parse or an IOException gives 0.
		try {
			if (parser.parseFile(path)) {
					return parser.getType() == BookType.BookType_Text ? 1 : 2;
			}
		} catch (IOException e) {
			Logger.debug(e);
		}
		
		
		return 0;
	}




	/**
	 * 输出本书的各页
	 *
	 * @param inputFile 书籍文件路径
	 * @param parser 已解析该书籍的解析器
	 */
	public static void exportPages(String inputFile, TextBookParser parser) {
		try {
			// The external path is used when the location reports it exists; otherwise the
			// internal path or a resolved fallback, created with its parents.
			StorageLocation loc = StorageUtils.chooseStorage(
					"/temp/", 0L);
			String localPath;
			if (loc.existsInExternal) {
				localPath = loc.externalPath;
			} else {
				localPath = loc.existsInInternal ? loc.internalPath : StorageUtils.resolvePath("/temp/");
				new File(localPath).mkdirs();
			}

			String outputFileName = null;

			// A text book exports only page 0, named after the input's base name, the text between
			// the last / and the last dot.
			if (parser.getType() == BookType.BookType_Text) {
				parser.exportPage(localPath
						+ inputFile
								.substring(inputFile.lastIndexOf("/") + 1,
										inputFile.lastIndexOf(".")), 0);
			} else {
				String baseName = localPath
						+ inputFile
								.substring(inputFile.lastIndexOf("/") + 1,
										inputFile.lastIndexOf("."));
				// An empty .txt file with the same base name is created next to the pages.
				File filess = new File(baseName + ".txt");
				filess.createNewFile();

				File files = new File(localPath);
				if (!files.exists()) {
					files.mkdir();
				}
				int pageCount = parser.countPages();
				int chapterCount = parser.getChapterCount();
				if (chapterCount == 0) {
					// Pages are numbered from 1 and padded to three digits, so 7 gives d007, 42
					// gives d042 and 123 gives d123, followed by the title and (n). Page n is
					// exported from index n - 1, and the three tests never overlap, so each page
					// is written once.
					for (int pageNumber = 1; pageNumber < pageCount + 1; pageNumber++) {
						if (pageNumber / 10 > 0 && pageNumber / 100 == 0) {
							parser.exportPage(checkInside(localPath, localPath + "d0" + pageNumber
									+ parser.getTitle() + "(" + pageNumber + ")"), pageNumber - 1);
						}

						if (pageNumber / 10 == 0) {
							parser.exportPage(checkInside(localPath, localPath + "d00" + pageNumber
									+ parser.getTitle() + "(" + pageNumber + ")"), pageNumber - 1);
						}
						if (pageNumber / 100 > 0) {
							parser.exportPage(checkInside(localPath, localPath + "d" + pageNumber
									+ parser.getTitle() + "(" + pageNumber + ")"), pageNumber - 1);
						}
					}
				} else {
					// nNewOffset walks page indexes in order across all chapters and advances once
					// per exported page.
					int nNewOffset = 0;
					String chapterName = null;
					for (int nrecountpage = 0; nrecountpage < chapterCount; nrecountpage++) {
						int nversinalCount = 0;
						if (nrecountpage == chapterCount - 1) {
							// A chapter's pages run to the next chapter's offset, or to pageCount
							// for the last one: offsets 0, 3 and 8 with 10 pages give 3, 5 and 2.
							nversinalCount = pageCount
									- parser.getPageOffset(nrecountpage);
						} else {
							nversinalCount = parser
									.getPageOffset(nrecountpage + 1)
									- parser.getPageOffset(nrecountpage);
						}

						// The chapter index is zero-based and padded like page numbers, so chapter
						// 0 is d000 followed by its title.
						if (nrecountpage / 10 > 0 && nrecountpage / 100 == 0) {
							chapterName = "d0" + nrecountpage
									+ parser.getChapters().get(nrecountpage).getTitle();
						}

						if (nrecountpage / 10 == 0) {
							chapterName = "d00" + nrecountpage
									+ parser.getChapters().get(nrecountpage).getTitle();
						}
						if (nrecountpage / 100 > 0) {
							chapterName = "d" + nrecountpage
									+ parser.getChapters().get(nrecountpage).getTitle();
						}

						// A one-page chapter is written under the chapter name alone, with no page
						// suffix.
						if (nversinalCount == 1) {
							parser.exportPage(checkInside(localPath, localPath + chapterName), nNewOffset);
							nNewOffset += 1;
						} else {
							for (int pageNumber = 1; pageNumber < nversinalCount + 1; pageNumber++) {
								// Page suffixes are two-digit padded below 10 pages; from 10
								// pages on, the page number is used as is.
								if (nversinalCount / 10 > 0) {
									outputFileName = localPath + chapterName
											+ "(" + pageNumber + ")";
								}
								if (nversinalCount / 10 == 0) {
									outputFileName = localPath + chapterName
											+ "(0" + pageNumber + ")";
								}
								// A 3-page chapter 0 titled A writes d000A(01), d000A(02) and
								// d000A(03).
								parser.exportPage(checkInside(localPath, outputFileName), nNewOffset);
								nNewOffset += 1;
							}
						}
					}
				}
			}
		}
		catch (IOException x) {
			// Failures are logged and end the export; files already written stay in place.
			Logger.debug(x);
		}
		catch (DataFormatException x) {
			Logger.debug(x);
		}
	}

}
