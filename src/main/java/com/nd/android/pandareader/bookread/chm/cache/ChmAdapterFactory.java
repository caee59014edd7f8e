/*
 * Builds and caches the index adapter for a CHM file, and reuses it while the same ChmFile
 * instance is passed and the softly held adapter has not been collected. When the file reports an
 * index file path, a lazy adapter reads entries from that file and decodes their names with a
 * charset-detecting decoder. Otherwise the file's entries are listed through an HTML/image filter
 * into an in-memory list adapter. The cache is static, so it holds one file's adapter at a time
 * for the whole process.
 */
package com.nd.android.pandareader.bookread.chm.cache;

import com.nd.android.pandareader.bookread.chm.cache.adapter.ChmIndexAdapter;
import com.nd.android.pandareader.bookread.chm.cache.adapter.ChmIndexListAdapter;
import com.nd.android.pandareader.bookread.chm.cache.adapter.ChmLazyIndexAdapter;
import com.nd.android.pandareaderlib.log.Logger;
import com.nd.android.pandareaderlib.parser.chm.CHMIndex;
import com.nd.android.pandareaderlib.parser.chm.ChmFile;

import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.ArrayList;

public final class ChmAdapterFactory {
	
    /**
     * Soft references let the adapter and its handle be reclaimed under memory pressure; both are
     * always replaced together.
     */
    private static SoftReference<ChmIndexAdapter> cachedAdapter = null;
    private static SoftReference<ChmFile> cachedHandle = null;

	public static ChmIndexAdapter getAdapter(ChmFile cs) {
        // Uses an identity comparison, so an equal but distinct ChmFile instance still triggers a
        // rebuild.
        if (cachedAdapter == null || cachedAdapter.get() == null || cachedHandle == null || cs != cachedHandle.get()) {
                try {
                    HtmlImageFilter hf = new HtmlImageFilter();
                    ByteDecoder decoder = new ChmStringDecoder();
                    String fileNameRT = cs.getIndexFilePath();
                    ChmIndexAdapter a;
                    if(fileNameRT != null){
                    	ChmLazyIndexAdapter ca = new ChmLazyIndexAdapter(fileNameRT,decoder);
                    	a = ca;
                    }
                    else{
                    	ArrayList<CHMIndex> c = cs.listEntries(hf);
                    	ChmIndexListAdapter ca = new ChmIndexListAdapter(c);
                    	a = ca; 
                    }
                    cachedAdapter = new SoftReference<ChmIndexAdapter>(a);
                    cachedHandle = new SoftReference<ChmFile>(cs);
                } catch (IOException e) {
                    Logger.error(e);
                    // On a read failure the handle and adapter are dropped so the next call
                    // retries and no earlier adapter is returned below.
                    cachedHandle = null;
                    cachedAdapter = null;
                }
        }
        // May return null if building failed or the soft reference was
        // cleared.
        return cachedAdapter == null ? null : cachedAdapter.get();
	}

}
