/*
 * Builds .ndl book packages, which are zip files holding a BookInfo.xml and a cover.jpg, and reads
 * them back. packBook fetches book metadata from the server into a temp directory and rewrites it
 * as BookInfo.xml. It then downloads the cover, zips both files into the ndl path and registers
 * that path on the bookshelf. packBookAsync runs the same work on a thread under the shared lock.
 * readBookInfo extracts BookInfo.xml from an ndl into one shared temp file and maps its elements
 * onto a BookSummary, which buildBookEntry turns into a BookRecord.
 */
package com.nd.android.pandareader.bookread.bookpack;

import android.text.TextUtils;
import android.util.Xml;

import com.nd.android.pandareader.ServerUrls;
import com.nd.android.pandareader.bookshelf.BookFileHelper;
import com.nd.android.pandareader.bookshelf.BookshelfCache;
import com.nd.android.pandareader.common.UrlUtils;
import com.nd.android.pandareader.download.NetworkClients;
import com.nd.android.pandareader.download.HttpMethod;
import com.nd.android.pandareader.util.AppUtils;
import com.nd.android.pandareader.util.NumberParser;
import com.nd.android.pandareaderlib.log.Logger;
import com.nd.android.pandareaderlib.log.StringUtils;
import com.nd.android.pandareaderlib.log.XmlUtils;
import com.nd.android.pandareaderlib.util.storage.StorageUtils;
import com.nd.zip.ZipJNIInterface;

import java.util.zip.ZipEntry;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.zip.ZipOutputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xmlpull.v1.XmlSerializer;

/**
 * 书籍打包、读取基础信息、构建list的书记录实现工具类 
 *
 */
public final class BookPacker {
	/**
	 * Buffer size in bytes for both the file reads and the buffered zip output: 8 * 1024 = 8192.
	 */
	private static int bufferSize = 8 * 1024;
	/**
	 * Monitor held by BookPackThread while it sleeps and packs. packBook takes no lock itself, so
	 * direct calls are not serialized by it.
	 */
	static byte[] lock = new byte[0];
	static {
		// Runs once at class initialization, so it comes before any ZipJNIInterface.UnZip call
		// made through this class.
		AppUtils.loadNativeLibrary("unzip");
	}

	/**
	 * 判断文件是否为ndl格式
	 */
	public static final boolean isNdlFile(String fileName) {
		// The check ignores case: "Book.NDL" passes, while null or empty fails.
		return !TextUtils.isEmpty(fileName)
				&& fileName.toLowerCase().endsWith(".ndl");
	}

	/**
	 * 检测封面文件是否存在，如果没有就从ndl文件中解压缩一个
	 */
	public static boolean ensureCoverExtracted(String ndlPath, String coverPath) {
		File f = new File(coverPath);
		// A missing or zero-length cover counts as absent. Only then is the cover.jpg entry
		// extracted and its result returned; an existing non-empty cover returns true without
		// opening the ndl.
		if (!f.exists() || f.length() <= 0) {
			return ZipJNIInterface.UnZip(ndlPath, "cover.jpg", coverPath,
					"GBK");
		}
		return true;
	}

	/**
	 * 异步打包书籍
	 */
	public static void packBookAsync(final String bookName, final String bookId, 
			final int resType,final String readUrl) {
		// Returns at once. The thread then waits for the lock and two more seconds before packing.
		new BookPackThread(bookName, bookId, resType, readUrl).start();
	}
	/**
	 * 同步打包书籍
	 * @param skipCache 是否忽略书籍缓存，是不是每次都要重现打包
	 * @param bookName 书籍名字
	 * @param bookId 书籍id
	 * @param resType 书籍类型
	 * @param readUrl 阅读地址
	 */
	public static void packBook(boolean skipCache, String bookName, String bookId, int resType,String readUrl) {
		// 参数有效才打包
		if ((bookName != null) && !bookName.equals("")
				&& (bookId != null) && !bookId.equals("")
				&& (resType != -1)) {

			// Without skipCache, an ndl that already resolves under the caller's name ends the
			// call before any network request.
			if (!skipCache) {
				// 检查当前是否已经存在该书籍的 ndl 文件
				String path = "/" + bookName + ".ndl";
				if (!TextUtils.isEmpty(path)) {
					path = StorageUtils.resolvePath(path);
					if (!TextUtils.isEmpty(path)) {
						File file = new File(path);
						if (file.exists() && file.isFile()) {
							return;
						}
					}
				}
			}

			// 基础打包地址
			StringBuffer tmpURL = new StringBuffer(UrlUtils
					.appendDefaultParams(ServerUrls.resourceExtendQt1003Url));
			// 本地书籍类型
			tmpURL.append("&resType=" + resType);
			// 本地书籍id
			tmpURL.append("&resId=" + bookId);

			/**
			 * 读取TempBookInfo.xml获得书籍的各个信息，并重新写入BookInfo.xml
			 */

			/**
			 * 首先获得临时xml文件
			 */
			String TempBookInfoPath = StorageUtils.resolvePathWithSize("/temp/" + bookName
					+ "/TempBookInfo.xml", 20971520L);
			File TempBookInfo = new File(TempBookInfoPath);
			// The metadata file is downloaded only when it is missing or empty, so a leftover
			// non-empty TempBookInfo.xml is parsed as it is.
			if (!TempBookInfo.exists() || TempBookInfo.length() == 0) {
				// 下载TempBookInfo.xml文件，失败时重试一次
				boolean bFlag = (NetworkClients.create(HttpMethod.get)
						.requestWithRetry(tmpURL.toString(),
								TempBookInfoPath, true, -1).getCode() == 0);
				// Two calls in total, each through requestWithRetry, where code 0 means success.
				// The partial file is deleted before the second try and again after a final
				// failure.
				if (!bFlag) {
					TempBookInfo.delete();
					bFlag = (NetworkClients.create(HttpMethod.get)
							.requestWithRetry(tmpURL.toString(),
									TempBookInfoPath, true, -1).getCode() == 0);
					if (!bFlag) {
						TempBookInfo.delete();
						return;
					}
				}
			}
			// Server-side name, declared outside the try so the finally block can clean its temp
			// directory too.
			String serverName = null;
			try {
				DocumentBuilder docBuilder = DocumentBuilderFactory
						.newInstance().newDocumentBuilder();
				Document doc = docBuilder.parse(TempBookInfo);
				if (doc != null) {
					Element rootElement = doc
							.getDocumentElement();

					String returnCode = XmlUtils.getElementTextByPath(
							rootElement,
							"resultState/code");
					// Each rejected response (code not "0", no data element, or an unsafe
					// bookname) deletes TempBookInfo.xml and returns. The finally block still
					// removes the temp directories.
					if (!"0".equals(returnCode)) {
						TempBookInfo.delete();
						return;
					}

					Element tmpElement = XmlUtils.selectElement(
							rootElement,
							"data");

					if (tmpElement == null) {
						TempBookInfo.delete();
						return;
					}

					// 读取data节点下各个元素的值
					String b_name = XmlUtils
							.getElementTextByPath(tmpElement, "bookname");
					// b_name becomes a directory under /temp, so names with slashes, "." or ".."
					// are refused.
					if (!isSingleFileName(b_name)) {
						TempBookInfo.delete();
						return;
					}
					serverName = b_name;
					String b_author = XmlUtils
							.getElementTextByPath(tmpElement, "author");

					String b_img_url = XmlUtils
							.getElementTextByPath(tmpElement, "imgurl");
					String b_intro = XmlUtils
							.getElementTextByPath(tmpElement, "introduction");
					String b_update_time = XmlUtils.getElementTextByPath(
							tmpElement,
							"updatetime");

					String b_chapter_num = XmlUtils.getElementTextByPath(
							tmpElement,
							"chapternum");

					long time = 0;
					// A malformed updatetime makes parse throw. The outer catch logs it, and the
					// pack ends without an ndl.
					if (!TextUtils.isEmpty(b_update_time)) {
						SimpleDateFormat format = new SimpleDateFormat(
								"yyyy-MM-dd HH:mm:ss");
						Date date = null;
						date = format.parse(b_update_time);
						time = date.getTime();
					}

					// 写入Bookinfo文件
					XmlSerializer serializer = Xml.newSerializer();
					String bookInfo = null;
					StringWriter out = new StringWriter();
					try {
						serializer.setOutput(out);
						serializer.startDocument("UTF-8", null);
						serializer.startTag("", "data");

						// 将的各个节点元素中的值保存在bookInfo中
						serializer.startTag("", "bookname");
						serializer.text(b_name);
						serializer.endTag("", "bookname");

						serializer.startTag("", "author");
						serializer.text(b_author);
						serializer.endTag("", "author");

						serializer.startTag("", "bookId");
						serializer.text(bookId);
						serializer.endTag("", "bookId");

						serializer.startTag("", "resType");
						serializer.text(String.valueOf(resType));
						serializer.endTag("", "resType");

						serializer.startTag("", "imgUrl");
						serializer.text(b_img_url);
						serializer.endTag("", "imgUrl");

						/**
						 * 去掉readUrl末尾含guid的部分
						 */
						serializer.startTag("", "readUrl");
						// Drops the last comma-separated part when it holds "guid:", while keeping
						// the final character. For "a,b,guid:x)" the comma is at index 3, tmp is
						// ",guid:x" and "a,b)" is written. Without a comma or "guid:", readUrl is
						// written unchanged.
						int index = readUrl.lastIndexOf(",");
						if (index >= 0) {
							String tmp = readUrl.substring(index,
									readUrl.length() - 1);
							if (tmp.contains("guid:")) {
								String newReadUrl = readUrl
										.replace(tmp, "");
								serializer.text(newReadUrl);
								Logger.error("readUrl: " + readUrl);
								Logger.error("newReadUrl: "
										+ newReadUrl);
							} else {
								serializer.text(readUrl);
							}
						} else {
							serializer.text(readUrl);
						}
						serializer.endTag("", "readUrl");

						serializer.startTag("", "introduction");
						serializer.text(b_intro);
						serializer.endTag("", "introduction");

						serializer.startTag("", "updatetime");
						serializer.text(b_update_time);
						serializer.endTag("", "updatetime");

						serializer.startTag("", "chapternum");
						serializer.text(b_chapter_num);
						serializer.endTag("", "chapternum");

						serializer.endTag("", "data");
						serializer.endDocument();
					} catch (Exception e) {
						// Any serializer error abandons the pack; only the finally cleanup runs.
						Logger.debug(e);
						return;
					}
					// 获得BookInfo.xml内容
					bookInfo = out.toString();

					// 获得BookInfo.xml并，写入数据。
					String BookInfoPath = StorageUtils.resolvePathWithSize("/temp/" + b_name
							+ "/BookInfo.xml",
							20971520L);
					File bookinfo = new File(BookInfoPath);
					// Write failures are only logged. The bookinfo.exists() check below decides
					// whether packing goes on.
					try {
						if (!bookinfo.exists()) {
							bookinfo.getParentFile().mkdirs();
						}
						FileOutputStream os = new FileOutputStream(bookinfo);
						try {
							os.write(bookInfo.getBytes());
							os.flush();
						} finally {
							os.close();
						}
					} catch (Exception e) {
						Logger.error(e);
					}
					if (bookinfo.exists()) {
						// 检查当前是否已经存在该书籍的 ndl 文件
						String ndlPath = "/" + bookName
								+ ".ndl";
						// The code treats a null or empty result as meaning no copy of the ndl
						// exists yet.
						String path = StorageUtils
								.resolveExistingPath(ndlPath);
						String tempCoverPath = StorageUtils.resolvePath("/temp/"
								+ b_name + "/cover.jpg");
						boolean isDeleteExist = false;
						// 不在存储目录下
						if (!TextUtils.isEmpty(path)
								&& !path.toLowerCase().startsWith(
										StorageUtils.getStorageDir()
												.toLowerCase())) {
							isDeleteExist = true;

						}

						if (skipCache || isDeleteExist) {
							// Deletes copies until none resolves. The break ends the loop when a
							// delete fails, because resolving again would return the same path
							// every time.
							while (!TextUtils.isEmpty(path)) {
								if (!new File(path).delete()) {
									break;
								}
								path = StorageUtils
										.resolveExistingPath(ndlPath);
							}
						} else { // 我们已经打包过这个书
							if (!TextUtils.isEmpty(path)) {
								// readBookInfo fills getBookName from the stored bookId element. A
								// match on bookId (ignoring case) and on resType returns without
								// repacking. A non-numeric stored resType throws and ends the pack
								// through the outer catch.
								BookSummary book = readBookInfo(path);
								if (book != null) {
									// 同一本书，不用在打包了
									if (bookId.equalsIgnoreCase(book
											.getBookName())
											&& !TextUtils.isEmpty(book
													.getResType())
											&& resType == Integer
													.parseInt(book
															.getResType())) {
										return;
									}

									// 不同的书，取一个新的名字
									int i = 0;
									while (!TextUtils.isEmpty(path)
											|| !TextUtils
													.isEmpty(tempCoverPath)) {
										i++;
										b_name = bookName + i;
										ndlPath = "/" + b_name
												+ ".ndl";
										path = StorageUtils
												.resolveExistingPath(ndlPath);
										tempCoverPath = StorageUtils
												.resolveExistingPath("/temp/"
														+ b_name + "/cover.jpg");
									}
									// The finally block now cleans the temp directory of this new
									// name.
									bookName = b_name;
								}
							}
						}
						String jpgPath = StorageUtils.resolvePathWithSize(
								"/temp/" + b_name
										+ "/cover.jpg",
								20971520L);

						File jpg = new File(jpgPath);
						// The cover download follows the same two-call pattern. A final failure
						// only deletes the file.
						if (!jpg.exists() || jpg.length() == 0) {
							// 下载封面，失败时重试一次
							boolean bFlag = (NetworkClients.create(HttpMethod.get)
									.requestWithRetry(b_img_url, jpgPath, true, -1).getCode() == 0);
							if (!bFlag) {
								jpg.delete();
								bFlag = (NetworkClients.create(HttpMethod.get)
										.requestWithRetry(b_img_url.toString(), jpgPath, true, -1).getCode() == 0);
								if (!bFlag) {
									jpg.delete();
								}
							}
						}
						// 获得ndl文件路径
						String ndlFile = StorageUtils.resolvePathWithSize(ndlPath,
								20971520L);
						ndlPath= ndlFile;

						// The zip is written to ndlPath + ".tmp" and renamed only after the stream
						// closes, so a half-written zip never sits at the ndl path. If the cover
						// is missing, FileInputStream throws and the temp zip is deleted. The
						// error is then logged below, and no ndl is made.
						try {
							String newPath = ndlPath + ".tmp";
							File f = new File(newPath);
							FileOutputStream fos = new FileOutputStream(f);
							ZipOutputStream out1 = new ZipOutputStream(
									new BufferedOutputStream(
											fos, bufferSize));
							try {
								// Both files go in at the zip root as BookInfo.xml and cover.jpg,
								// the entry names that readBookInfo and ensureCoverExtracted
								// extract.
								addFileToZip(bookinfo, out1, "");
								addFileToZip(jpg, out1, "");
							} catch (IOException e) {
								fos.close();
								f.delete();
								throw e;
							}
							out1.close();
							f.renameTo(new File(ndlPath));

							// ndl 这里保存了封面啦，如果要单独存放，这里可以挪到打包成功的地 方放置
							String coverPath = BookFileHelper.getCoverPath(ndlFile);
							File coverFile = new File(coverPath);
							// The temp cover moves to the bookshelf cover path only if no cover is
							// there yet. The bookshelf record is added only in that case, and once
							// per path.
							if (!coverFile.exists()) {
								jpg.renameTo(coverFile);
								if (!BookshelfCache.hasRecord(ndlPath)) {
									BookshelfCache.insertFile(ndlPath);
								}
							}
						} catch (Exception e) {
							Logger.error(e);
						}
					}
				} else {
					Logger.error(XmlUtils.toXmlString(doc));
				}
			} catch (Exception e) {
				Logger.debug(e);
			} finally {
				// Runs on every exit after the parameter check, early returns included. bookName
				// may hold the renamed value by this point.
				deleteTempDir(bookName);
				if (serverName != null && !serverName.equals(bookName)) {
					deleteTempDir(serverName);
				}
			}
		}
	}

	/**
	 * 删除临时目录及其中的文件
	 */
	private static void deleteTempDir(String name) {
		String tempPath = StorageUtils
				.resolveExistingPath("/temp/"
						+ name);
		Logger.debug(tempPath);
		// Only the direct children are deleted, then the directory itself. A plain file at this
		// path is deleted directly.
		if (!TextUtils.isEmpty(tempPath)) {
			File tempFile = new File(tempPath);
			if (tempFile.isDirectory()) {
				String[] children = tempFile.list();
				for (int i = 0; i < children.length; i++) {
					new File(tempFile.getAbsolutePath() + "/"
							+ children[i]).delete();
				}
			}
			tempFile.delete();
		}
	}

	/**
	 * 名字只能作为单个文件名使用，不能包含目录分隔符或上级目录
	 */
	private static boolean isSingleFileName(String name) {
		// Null is accepted. For example, "a/b" and "." are refused, while "a.b" passes.
		if (name == null) {
			return true;
		}
		return name.indexOf('/') < 0 && name.indexOf('\\') < 0
				&& !name.equals("..") && !name.equals(".");
	}

	/**
	 * 把文件写到 zip文件中，增加部分封装
	 * @param file 被写的文件
	 */
	private static void addFileToZip(File file, ZipOutputStream zouts,
			String basRelPath) throws IOException {
		// With an empty or blank base the entry name is just the file name; otherwise it is base +
		// separator + name.
		String strZipEntryName = basRelPath
				+ (basRelPath.trim().length() == 0 ? "" : File.separator)
				+ file.getName();
		// Reinterprets the name's ISO-8859-1 bytes as GB2312. ASCII names such as BookInfo.xml
		// come out unchanged.
		String fileName = new String(strZipEntryName.getBytes("8859_1"),
				"GB2312");
		// Directories recurse with the converted name as the new base, so nested files keep their
		// relative path inside the zip.
		if (file.isDirectory()) {
			File[] fileList = file.listFiles();

			for (File element : fileList) {
				addFileToZip(element, zouts, fileName);
			}
		} else {
			byte[] buf = new byte[bufferSize];
			int readCount;
			BufferedInputStream is = new BufferedInputStream(
					new FileInputStream(file), bufferSize);
			try {
				ZipEntry ze = new ZipEntry(fileName);
				// The entry is opened before copying and closed only after the input stream, so
				// each file becomes one complete entry.
				zouts.putNextEntry(ze);
				while ((readCount = is.read(buf)) != -1) {
					zouts.write(buf, 0, readCount);
				}
			} finally {
				is.close();
			}
			zouts.flush();
			zouts.closeEntry();
		}
	}

	/**
	 * 读取基础信息
	 * @return
	 * ndl文件的转化成BookSummary对象实现
	 */
	public static synchronized BookSummary readBookInfo(final String ndlPath) {
		// Stays null for an empty path, a failed extraction or any exception, and each of these is
		// only logged.
		BookSummary curRecord = null;

		Logger.error("zip 1 " + ndlPath + " "
				+ System.currentTimeMillis());
		if (!StringUtils.isEmpty(ndlPath)) {
			// Every call extracts into this same temp file. The method's synchronized modifier
			// keeps concurrent calls from overwriting each other's copy.
			String bookInfoPath = StorageUtils.resolvePathWithSize("/temp/BookInfo.xml",
					20971520L);
			File bookInfoFile = new File(bookInfoPath);
			if (!bookInfoFile.exists()) {
				bookInfoFile.getParentFile().mkdirs();
			}
			try {

				if (ZipJNIInterface.UnZip(ndlPath,
						"BookInfo.xml", bookInfoPath, "GBK")) {
					DocumentBuilder docBuilder = DocumentBuilderFactory
							.newInstance().newDocumentBuilder();
					Document doc = docBuilder.parse(bookInfoFile);
					if (doc != null) {
						Element rootElement = doc
								.getDocumentElement();
						if (rootElement != null) {

							// 获取这些值并且赋值bookSummary
							curRecord = new BookSummary();
							// The code maps bookname to fileName, author to bookId, bookId to
							// bookName, imgUrl to newUpdate and introduction to latestChapter.
							curRecord.setFileName(XmlUtils
									.getElementTextByPath(rootElement,
											"bookname"));
							curRecord.setBookId(XmlUtils
									.getElementTextByPath(rootElement, "author"));
							curRecord.setBookName(XmlUtils
									.getElementTextByPath(rootElement,
											"bookId"));
							curRecord.setResType(XmlUtils
									.getElementTextByPath(rootElement, "resType"));
							curRecord.setNewUpdate(XmlUtils
									.getElementTextByPath(rootElement, "imgUrl"));
							curRecord.setReadUrl(XmlUtils
									.getElementTextByPath(rootElement, "readUrl"));
							curRecord.setLatestChapter(XmlUtils
									.getElementTextByPath(rootElement,
											"introduction"));
							String b_update_time = XmlUtils
									.getElementTextByPath(rootElement,
											"updatetime");
							if (!TextUtils.isEmpty(b_update_time)) {
								SimpleDateFormat format = new SimpleDateFormat(
										"yyyy-MM-dd HH:mm:ss");

								Date date = format.parse(b_update_time);
								if (date != null) {
									// Stored in seconds: the parsed milliseconds divided by 1000,
									// with the date read in the default time zone.
									curRecord.setLatestUpdateTime(date
											.getTime() / 1000);
								}
							}
							// A missing or non-numeric chapternum becomes 0.
							curRecord
									.setChapterNum(NumberParser.parseIntOr(
											XmlUtils.getElementTextByPath(
													rootElement, "chapternum"), 0));
						}
					}
				}
			} catch (Throwable e) {
				Logger.error(e);
			}
		}
		return curRecord;
	}

	/**
	 * 获取书籍列表记录 
	 */
	public static BookRecord buildBookEntry(final String ndlPath) {
		BookRecord curRecord = null;
		// Stays null when the path is empty, the file is absent, or its BookInfo.xml cannot be
		// read.
		if (!TextUtils.isEmpty(ndlPath)
				&& new File(ndlPath).exists()) {
			BookSummary bookSummary = readBookInfo(ndlPath);
			if (bookSummary != null) {
				// A resType that does not parse defaults to 5. The call passes today's local
				// midnight in seconds, not the summary's update time.
				curRecord = new BookRecord(bookSummary.getBookName(),
						bookSummary.getFileName(),
						NumberParser.parseIntOr(bookSummary.getResType(),
								5),
						getTodayMidnightSeconds(), bookSummary.getReadUrl(),
						false, bookSummary.getChapterNum(), 0, "");
			}

		}

		return curRecord;

	}

	/**
	 * 获取今天零点的时间戳（秒）
	 */
	public static long getTodayMidnightSeconds() {
		// Uses the default time zone. Clearing hour, minute, second and millisecond gives the
		// start of today, so a call at 15:30 returns that day's 00:00 in seconds.
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		return calendar.getTimeInMillis() / 1000;
	}
}
