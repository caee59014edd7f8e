/*
 * Downloads one URL into a file under saveDir, choosing between external and internal storage
 * through StorageUtils, then unpacks it if it is a zip archive with a single entry. download
 * copies the stream to fileName plus ".temp", stopping early if cancel clears running, and then
 * either renames the temp file to the final name or extracts the one entry under a new name and
 * deletes the temp file. download can change fileName, so getFilePath reflects the final name only
 * after download returns.
 */
package com.nd.android.pandareader.download;

import android.content.Context;

import org.apache.tools.zip.ZipEntry;

import com.nd.android.pandareader.browser.compressfile.ZipCompressFile;
import com.nd.android.pandareader.http.UrlStreamLoader;
import com.nd.android.pandareaderlib.log.Logger;
import com.nd.android.pandareaderlib.util.storage.StorageLocation;
import com.nd.android.pandareaderlib.util.storage.StorageUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Enumeration;

public final class FileDownloader {

	private String url;

	private String saveDir;

	private String fileName;

	/**
	 * Set true at construction; cancel clears it, and download clears it when the archive stage
	 * ends.
	 */
	private boolean running;

	private Context context;
	
	public FileDownloader(Context context, String url, String saveDir,
			String saveName) {
		this.context = context;
		this.url = url;
		this.saveDir = saveDir;
		this.fileName = saveName;
		running = true;
	}

	public final void cancel() {
		if (running) {
			running = false;
		}
	}

	/**
	 * Removes the ".temp" copy from whichever of external and internal storage holds it, possibly
	 * both.
	 */
	public final void deleteTempFiles() {
		StorageLocation location = StorageUtils.chooseStorage(saveDir + "/"
				+ fileName + ".temp", 0);
		if (location.existsInExternal || location.existsInInternal) {
			if(location.existsInExternal){
				File f = new File(location.externalPath);
				f.delete();
			}
			if(location.existsInInternal){
				File f = new File(location.internalPath);
				f.delete();
			}
		}
	}
	public final String getFilePath()
	{
	    return saveDir + "/" + fileName;
	}

	public final boolean download() {

		StorageLocation location;
		location = StorageUtils.chooseStorage(saveDir, 0);
		// When saveDir exists in neither storage, it is created under both the external app
		// directory and the internal data path; mkdir creates one level only.
		if (!location.existsInExternal && !location.existsInInternal) {
			//创建文件夹
			File f = new File(StorageUtils.externalDir + StorageUtils.getAppDirName() + "/" + saveDir);
			f.mkdir();
			File fileInternal = new File(StorageUtils.internalDir + StorageUtils.getDataPath() + "/" + saveDir);
			fileInternal.mkdir();
		}
		
		// If a .txt version already exists, no network request is made: "book.zip" checks
		// "book.txt", and on a hit fileName becomes "book.txt" and true is returned.
		String checkFile = fileName.replace(".zip", ".txt");
		location = StorageUtils.chooseStorage(saveDir + "/" + checkFile, 0);
		if(location.existsInExternal || location.existsInInternal)
		{
			Logger.debug("exit");
			fileName = checkFile;
			return true;
		}
		
		InputStream inStream = null;
		FileOutputStream outStream = null;
		File file = null;
		File destFile = null;
		
		try {
			inStream = UrlStreamLoader.openEncodedUrl(url);
			// A null stream from the loader ends the download with false.
			if (null == inStream) {
				return false;
			} else {

				String tempFileName = StorageUtils.resolvePathWithSize(saveDir
						+ "/" + fileName + ".temp", inStream.available());
				file = new File(tempFileName);
				if (file != null && !file.exists()) {
					file.getParentFile().mkdirs();
				}

				tempFileName = StorageUtils.resolvePathWithSize(saveDir + "/"
						+ fileName, inStream.available());
				
				destFile = new File(tempFileName);

				outStream = new FileOutputStream(file);
				byte[] buffer = new byte[1024];
				int len = -1;
				// running is checked before each 1024-byte read, so cancel stops the copy between
				// chunks and download then returns false.
				while (running && (len = inStream.read(buffer)) != -1) {
					outStream.write(buffer, 0, len);
				}
				outStream.flush();

				inStream.close();
				outStream.close();
				
				if(!running) return false;
			}
		} catch (Exception e) {
			Logger.error(e);
		}

		// A temp file that does not exist after the copy gives false.
		if (!file.exists()) {
			return false;
		}

		try {
			ZipCompressFile rarCompress = new ZipCompressFile(file.getAbsolutePath());
			Enumeration entries = rarCompress.entries();
			int count = 0;
			ZipEntry entryTmp = null;
			while (entries.hasMoreElements()) {
				ZipEntry entry = (ZipEntry) entries.nextElement();
				entryTmp = entry;
				count++;
			}

			// only an archive holding exactly one entry is unpacked
			if (count == 0 || count > 1) {
			    // With zero entries or several, the temp file is renamed to the final path
			    // unchanged and the download counts as a success.
			    file.renameTo(destFile);
			    return true;
			}

			String destFileName = entryTmp.getName();
			// The extension of fileName is replaced by the entry's: "book.zip" with entry
			// "ch1.txt" becomes "book.txt"; a fileName with no dot becomes just "txt".
			fileName = fileName.substring(0, fileName.lastIndexOf('.') + 1)
					+ destFileName.substring(destFileName.lastIndexOf('.') + 1);

			InputStream inputStream = rarCompress.openEntry(entryTmp);

			outStream = null;
			String tempFileName = StorageUtils.resolvePathWithSize(saveDir
					+ "/" + fileName, inputStream.available());

			destFile = new File(tempFileName);
			if (destFile != null && !destFile.exists()) {
				destFile.getParentFile().mkdirs();
			}

			outStream = new FileOutputStream(destFile);
			
			//write head mark
			outStream.write(0xEF);
			outStream.write(0xBB);
			outStream.write(0xBF);
			
			byte[] buffer = new byte[512];
			int len = -1;
			while ((len = inputStream.read(buffer)) != -1) {
				outStream.write(buffer, 0, len);
			}

			inputStream.close();
			outStream.close();
			inputStream.close();
			rarCompress.close();

			file.delete();
		} catch (Exception e) {
			// Any failure in the archive stage clears running and returns false.
			running = false;
			return false;
		}

		running = false;
		return true;
	}
}
