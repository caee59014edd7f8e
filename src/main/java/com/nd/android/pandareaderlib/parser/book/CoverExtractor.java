/*
 * Detects the book's type through a shared TextBookParser and returns the detection code. When no
 * exported temp text file is found in either storage location, it also creates the covers
 * directory, asks the parser for the cover and exports the pages.
 */
package com.nd.android.pandareaderlib.parser.book;

import com.nd.android.pandareaderlib.util.storage.StorageLocation;
import com.nd.android.pandareaderlib.util.storage.StorageUtils;
import java.io.File;
import java.io.IOException;

public final class CoverExtractor {

	private TextBookParser parser = new TextBookParser();
	private String bookPath = null;
	private final String coverDir = "/sdcard/91PandaReader/covers/";
	
	private int resultCode = 0;
	
	/**
	 * 构造函数
	 * @param bookPath  电子书具体路径
	 */
	public CoverExtractor (String bookPath){
		this.bookPath = bookPath;
	}
	
	public int loadCover()
	{
		boolean existsInExternal = false;
		boolean existsInInternal = false;
		
		// The base name sits between the last slash and the last dot: "/books/abc.ndb" gives "abc"
		// and tempPath "/temp/abc.txt". The path needs a dot after its last slash, or substring
		// throws.
		int lastSlashPos = bookPath.lastIndexOf("/") + 1;
		int lastDotPos = bookPath.lastIndexOf(".");
		String tempPath = "/temp/" + bookPath.substring(lastSlashPos, lastDotPos)
									+ ".txt";
		
		StorageLocation sl = StorageUtils.chooseStorage(tempPath, 0);
		existsInExternal = sl.existsInExternal;
		existsInInternal = sl.existsInInternal;
		
		// A temp file in either location counts as present, so export is skipped in both cases.
		if(existsInExternal || existsInInternal)
		{
			existsInExternal = true;
			existsInInternal = true;
		}
			
		resultCode = BookFileUtils.detectType(bookPath, parser);
		if(!existsInExternal)	//如果SD卡上无临时文件，则需要导出
		{
			//建立SD卡封面目录
			File coverDirFile = new File(coverDir);
			if (!coverDirFile.exists())
				coverDirFile.mkdir();
			
			// A failed cover extraction is ignored, so page export still runs.
			try {
				parser.extractCover(coverDir + bookPath.substring(lastSlashPos, lastDotPos));
			} catch (IOException e) {}
			
			BookFileUtils.exportPages(bookPath, parser);
		}
			
		return resultCode;
	}
	
}
