/*
 * Extracts parts of a book archive into storage folders through a native unzip call, with Ant's
 * ZipFile for the first entry of a nested zip. extractBook caches BookInfo.xml in a folder keyed
 * by the archive's base name and size, wiping other cached books when that file is missing. It
 * then optionally pulls one named entry into the shared temp folder and, when that entry is a zip,
 * its text or first gif. unzipFile skips any output that already exists, so repeated calls reuse
 * earlier extractions.
 */
package com.nd.android.pandareader.bookread.unzip;

import org.apache.tools.zip.ZipEntry;
import org.apache.tools.zip.ZipFile;

import com.nd.android.pandareader.util.AppUtils;
import com.nd.android.pandareaderlib.util.storage.StorageLocation;
import com.nd.android.pandareaderlib.util.storage.StorageUtils;
import com.nd.zip.ZipJNIInterface;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;

public final class BookUnzipper {

	static {
		// Runs once at class initialization, before any extraction here.
		AppUtils.loadNativeLibrary("unzip");
	}

	public static int extractBook(String path, String filename) {
		// The key is the base name plus the byte length: a 1024-byte /books/abc.ndz gives abc1024.
		// The path must have an extension after its last slash.
		String name = path.substring(path.lastIndexOf("/") + 1,
				path.lastIndexOf("."));
		File f = new File(path);
		name += f.length();
		StorageLocation bookInfo = StorageUtils.chooseStorage("/temp/NDZ/" + name
				+ "/BookInfo.xml", 0L);
		boolean exists = bookInfo.existsInExternal
				|| bookInfo.existsInInternal;
		String outDir = StorageUtils.chooseStorage("/temp/NDZ/" + name
				+ "/", 0L).getPath();
		String tempDir = StorageUtils.resolveExistingPath("/temp/");
		if (!exists) {
			File dir = new File(outDir);
			// With no cache root yet, the whole folder chain is created. Otherwise every entry
			// under the root, including other books, is deleted first; unzipFile creates the
			// missing parent folder afterwards.
			if (!dir.getParentFile().exists()) {
				dir.mkdirs();
			} else {
				File[] files = dir.getParentFile().listFiles();
				for (int i = 0; i < files.length; i++) {
					deleteRecursive(files[i]);
				}
			}
			unzipFile(path, "BookInfo.xml", outDir + "/BookInfo.xml");
		}
		if (filename != null) {
			int index = filename.lastIndexOf(".");
			// Drops the last extension; a name without one is used whole.
			String realName = filename.substring(0, index == -1 ? filename
					.length() : index);
			File dir_ = new File(tempDir);
			File[] fs = dir_.listFiles();
			// Removes leftover .gif files, and .zip files with their same-named .txt, whose names
			// do not contain realName.
			for (int i = 0; i < fs.length; i++) {
				if (fs[i].getName().indexOf(realName) == -1) {
					if (fs[i].getName().endsWith(".gif")) {
						fs[i].delete();
					} else if (fs[i].getName().endsWith(".zip")) {
						fs[i].delete();
						String txt = fs[i].getPath().replace(".zip", ".txt");
						File txtFile = new File(txt);
						txtFile.delete();
					}
				}
			}

			// Both outputs must resolve inside temp; otherwise 1 is returned before anything is
			// written.
			if (!isInsideDir(tempDir, tempDir + filename)
					|| !isInsideDir(tempDir, tempDir + realName + ".txt")) {
				return 1;
			}

			if (!unzipFile(path, filename, tempDir + filename)) {
				return 1;
			}

			// For a zip entry, realName.txt inside it is tried first, and success returns 1.
			if (filename.endsWith(".zip")) {
				String txtName = realName + ".txt";
				if (unzipFile(tempDir + filename, txtName, tempDir + txtName)) {
					return 1;
				} else {

					// Only the first inner entry is examined. A gif gives 2 and a txt gives 1 when
					// the written file exists; any other case gives 0.
					ZipFile zip = null;
					try {
						zip = new ZipFile(tempDir + filename);
						Enumeration enumeration = zip.getEntries();
						if (!enumeration.hasMoreElements()) {
							return 0;
						}
						ZipEntry en = (ZipEntry)enumeration.nextElement();
						if (en.getName().endsWith(".gif")) {
							String gifName = tempDir
									+ filename.substring(0, filename
											.lastIndexOf("."))
									+ ".gif";
							extractEntry(zip, en, gifName);
							return new File(gifName).exists() ? 2 : 0;
						} else if (en.getName().endsWith(".txt")) {
							extractEntry(zip, en, tempDir + txtName);
							return new File(tempDir + txtName).exists() ? 1 : 0;
						}

					} catch (IOException e) {
						e.printStackTrace();
						return 0;
					} finally {
						if (zip != null) {
							try {
								zip.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					}
					return 0;
				}
			}
			// A non-zip entry, extracted or already present, returns 2. With no filename the
			// method returns 1.
			return 2;
		}
		return 1;
	}

	private static boolean isInsideDir(String baseDir, String filePath) {
		try {
			String base = new File(baseDir).getCanonicalPath();
			String target = new File(filePath).getCanonicalPath();
			// The trailing separator stops sibling prefixes, so base /sd/temp does not accept
			// /sd/temp2/a. I/O errors count as outside.
			return target.startsWith(base.endsWith(File.separator) ? base
					: base + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	private static boolean unzipFile(String zipFileName, String InnerFileName,
			String outputFile) {
		File f = new File(outputFile);
		// An existing output counts as success without opening the archive. Otherwise the native
		// call writes it with GBK passed as the encoding, and a failed attempt deletes what it
		// left.
		if (!f.exists()) {
			f.getParentFile().mkdirs();
			if (ZipJNIInterface.UnZip(zipFileName, InnerFileName, outputFile,
					"GBK")) {
				return true;
			}
			f.delete();
			return false;
		}
		return true;
	}

	private static void deleteRecursive(File file) {
		// Children go first because a folder is removed only once empty. listFiles is null for
		// plain files.
		File[] children = file.listFiles();
		if (children != null) {
			for (int i = 0; i < children.length; i++) {
				deleteRecursive(children[i]);
			}
		}
		file.delete();
	}

	private static void closeQuietly(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				// ignored
			}
		}
	}

	private static void extractEntry(ZipFile zip, ZipEntry entry,
			String outputFileName) {
		InputStream input = null;
		FileOutputStream fos = null;
		// Marks a finished copy; anything less gets the output deleted in finally.
		boolean done = false;
		try {
			input = new BufferedInputStream(zip.getInputStream(entry));

			byte[] b = new byte[2048];
			int len = 0;
			fos = new FileOutputStream(outputFileName);
			if(outputFileName.endsWith(".txt")){
				// UTF-8 byte order mark for text files
				fos.write(0xef);
				fos.write(0xbb);
				fos.write(0xbf);
			}
			BufferedOutputStream bos = new BufferedOutputStream(fos, 2048);

			while ((len = input.read(b, 0, 2048)) != -1) {
				bos.write(b, 0, len);
			}
			bos.flush();
			bos.close();
			input.close();
			done = true;
		} catch (IOException ex) {
			// extraction errors are not reported; the partial output is removed below
		} finally {
			// Closing again is harmless after the normal path and frees the streams when an
			// exception cut it short.
			closeQuietly(input);
			closeQuietly(fos);
			if (!done) {
				new File(outputFileName).delete();
			}
		}
	}

	public static String getCoverPath(String path) {
		String name = path.substring(path.lastIndexOf("/") + 1, path
				.lastIndexOf("."));
		// The path is returned even if cover.jpg could not be extracted, so the file may be
		// absent.
		String coverPath = StorageUtils.resolvePath("/covers/" + name
				+ ".jpg");
		File coverFile = new File(coverPath);

		if (!coverFile.exists()) {
			unzipFile(path, "cover.jpg", coverPath);
		}
		return coverPath;
	}
}
