/*
 * Lists and extracts RAR entries through native code loaded once in the static block. The path and
 * the entry list are static, so every instance shares them. getInstance reuses the cached instance
 * while the path is unchanged and clears the list when it changes. getArchivedFiles fills the list
 * through native loadList only when it is empty. Both native calls use the charset "gbk".
 */
package com.nd.unrar;

import com.nd.android.pandareader.util.AppUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;

public class RARFile {

    private static RARFile rarFile = null;
    private static String rarFilePath;

    private static ArrayList<ArchivedFile> filelist = new ArrayList<ArchivedFile>();

    static {
        AppUtils.loadNativeLibrary("unrar");
    }

    public static RARFile getInstance(String filepath) throws FileNotFoundException {
        // A new instance is built when none is cached, no path is stored, or the requested path
        // differs.
        if (rarFile == null || rarFilePath == null || !rarFilePath.equals(filepath)) {
            rarFile = null;
            rarFile = new RARFile(filepath);
            filelist.clear();
        }
        return rarFile;
    }

    public RARFile(String filepath) throws FileNotFoundException {
        // The public constructor clears the shared list itself on a path change, so direct
        // construction keeps the list consistent.
        if (RARFile.rarFilePath == null || !RARFile.rarFilePath.equals(filepath)) {
            filelist.clear();
        }
        // The static path is set before the existence check, so it changes even when the
        // constructor throws.
        RARFile.rarFilePath = filepath;
        File file = new File(filepath);
        if (!file.exists()) {
            throw new FileNotFoundException("Could not find " + filepath);
        }
    }

    public ArrayList<String> getArchivedFiles() {
    	// An archive with no entries leaves the list empty, so loadList runs again on every call.
    	if (filelist.size() <= 0)
    		loadList(rarFilePath, "gbk");
    	
        ArrayList<String> result = new ArrayList<String>();
        for (int i = 0; i < filelist.size(); i++){
            result.add(filelist.get(i).getName());
        }
        return result;
    }

    private void addFile(String file, long length) {
        filelist.add(new ArchivedFile(file, length));
    }
    /**
     * extract the file in archive that matches the specified name to the specified directory;
     * @param archive name of the file in the archive
     * @param outdir output directory
     */
    public boolean extractFile(String archive, String outdir)  {
    	// Uses the static path, which is that of the most recently constructed instance, not
    	// necessarily this one.
    	return extraFile(rarFilePath, archive, outdir, "gbk");
    }
    
    private native boolean loadList(String path, String charset);
    private native boolean extraFile(String path, String archive, String outdir, String charset);
}
