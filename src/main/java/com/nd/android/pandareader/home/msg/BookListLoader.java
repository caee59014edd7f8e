/*
 * Loads one page of book entries as a BookKeyValue array by parsing XML with AdvCache, and keeps
 * the raw XML as a temp file named after the key and page. If that file already exists, loadBooks
 * parses the file. If not, it downloads the XML, parses it and then writes the file. On both paths
 * the chapter index, version and total count that AdvCache exposes statically are copied into
 * fields. The three getters return those fields, so they only reflect the latest parse and should
 * be read after loadBooks.
 */
package com.nd.android.pandareader.home.msg;

import android.app.Activity;

import com.nd.android.pandareader.bookread.book.BookKeyValue;
import com.nd.android.pandareader.download.NetworkClients;
import com.nd.android.pandareader.download.HttpMethod;
import com.nd.android.pandareader.util.AppUtils;
import com.nd.android.pandareader.zone.data.AdvCache;
import com.nd.android.pandareaderlib.util.storage.StorageUtils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;

public final class BookListLoader {
    
	private Activity activity;
    static int DEFAULT_PAGE_COUNT = 20;
    private String cacheKey = null;
    private int chapterIndex = 0;
    private int version = 1;
    private int totalCount = 0;
    /**
     * Holds the AdvCache from the latest load and is reset to null before each parse attempt.
     */
    private AdvCache parser = null;
    private String lastUrl = null;
    
    public BookListLoader(Activity activity) {
    	this.activity = activity;
    }

    /**
     * Returns null in three cases: the stream cannot be opened, the parse yields no list, or the
     * stored file fails to parse. In the last case the file is also deleted, so the next call
     * downloads again.
     */
    public final BookKeyValue[] loadBooks(String baseUrl, String key, int page) {
    	// Appends the page number and then 10 with no separators, so page 3 adds the characters
    	// "310" to the end of baseUrl.
    	baseUrl += "";
    	baseUrl += page;
        baseUrl += "";
        baseUrl += 10;
        
        baseUrl = AppUtils.appendSessionAndSign(baseUrl);
        
        // Uses an existing temp directory if StorageUtils finds one, otherwise one under the
        // storage root, and creates it when it is missing.
        String tempPath = StorageUtils.resolveExistingPath("/temp/");
        if (tempPath == null) {
        	tempPath = StorageUtils.getStorageDir() + "/temp/";
        }
        File tempDir = new File(tempPath);
        if (tempDir.exists() == false) {
        	tempDir.mkdir();
        }
        // The file name is key-page-0.xml, so each key and page pair has one file. An existing
        // file is reused with no freshness check.
        File tmp = new File(tempPath + key + "-" + page + "-"  + 0 + ".xml");
        BufferedWriter bw = null;
        BookKeyValue[] bookList = null;
        if (false == tmp.exists()){
            String xmlContent = "";
            // The loop only repeats when the XML cannot be turned into an AdvCache, which sends a
            // new request. A null stream or a finished parse leaves it.
            while (true) {
		    	InputStream is = NetworkClients.create(HttpMethod.get).openStream(baseUrl);
		        if (is == null) {
		        	bookList = null;
		            break;
		        }
	        	xmlContent = "";
	        	
	            // Reads in 10 KB chunks and appends each one decoded as UTF-8. A read error is
	            // treated like end of stream, and the text read so far is kept.
	            byte[] buffer = new byte[1024 * 10];

	            int count = 0;
	            
	            while (true) {
					try {
						count = is.read(buffer);
					} catch (IOException e) {
						e.printStackTrace();
						count = -1;
					}
					if (count == -1) {
	                    break;
	                }
	                try {
	                	String str = new String(buffer, 0, count, "UTF8");
	                	xmlContent += str;
	                } catch (UnsupportedEncodingException ex) {
	                	ex.printStackTrace();
	                }
		        }
	            try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
		    	
		    	parser = null;
		    	try {
		    		parser = new AdvCache(xmlContent);
		    	} catch (Exception ex) {
		    		ex.printStackTrace();
		    		continue;
		    	}
		    	bookList = parser.parse();
		    	// These statics are copied before the null check, so the fields update even when
		    	// no list is returned.
		    	chapterIndex = AdvCache.getChapterIndex();
		    	version = AdvCache.getVersion();
		    	totalCount = AdvCache.getTotalCount();
		    	if (bookList == null) {
		    		return null;
		    	}
		    	//保存在SD卡上
		        try {
		            // Stores the XML text as UTF-16. A write failure is only logged, and the
		            // parsed list is still returned.
		            OutputStreamWriter fstream = new OutputStreamWriter(new FileOutputStream(tmp),
		                "UTF16");
		            bw = new BufferedWriter(fstream);
		            bw.write(xmlContent);
		            bw.close();
		        } catch (Exception e) {
		            e.printStackTrace();
		        }
		    	break;
            }
            
            return bookList;
        }else{
        	// Stored file found: parse it, and on any failure delete it and return null without
        	// touching the counters.
        	parser = null;
        	try {
        		parser = new AdvCache(tmp);
        		bookList = parser.parse();
        	} catch (Exception ex) {
        		tmp.delete();
        		return null;
        	}
        	chapterIndex = AdvCache.getChapterIndex();
        	version = AdvCache.getVersion();
        	totalCount = AdvCache.getTotalCount();
            return bookList;
		} 
    }

    /**
     * Returns 0 until a parse has set it.
     */
    public final int getChapterIndex() {
        return chapterIndex;
    }

    public final int getVersion() {
        return version;
    }

    /**
     * Returns 0 until a parse has set it.
     */
    public final int getTotalCount() {
        return totalCount;
    }
}
