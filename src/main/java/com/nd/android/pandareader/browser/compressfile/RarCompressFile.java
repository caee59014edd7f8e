/*
 * Lists and extracts the entries of the RAR archive at the inherited filePath, reaching the
 * archive through RARFile.getInstance on every call. listEntries keeps only names with an image,
 * text or HTML suffix. getImageNames returns every name unfiltered. The two extraction methods
 * each write one entry: extractEntryTo writes to a caller-given path, and extractEntry writes to a
 * temp location it chooses. Both extraction methods are synchronized on the instance, so only one
 * of them runs at a time for a given object.
 */
package com.nd.android.pandareader.browser.compressfile;

import android.text.TextUtils;

import com.nd.android.pandareader.util.AppUtils;
import com.nd.android.pandareaderlib.log.Logger;
import com.nd.android.pandareaderlib.util.storage.StorageLocation;
import com.nd.android.pandareaderlib.util.storage.StorageUtils;
import com.nd.android.wscc.R;
import com.nd.unrar.RARFile;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;

public final class RarCompressFile extends CompressFile
{
    public RarCompressFile(String filePath)
    {
        super(filePath);
    }

    @Override
    public final ArrayList<String> listEntries()
    {
        // Stays null when the archive is missing or has no entries, so callers get null rather
        // than an empty list in those cases.
        ArrayList<String> entries = null;
        try
        {
            ArrayList<String> archivedFiles = RARFile.getInstance(this.filePath).getArchivedFiles();
            if ((archivedFiles != null) && (archivedFiles.size() > 0))
            {
                entries = new ArrayList<String>();
                int i = 0;
                while (i < archivedFiles.size())
                {
                    String str = archivedFiles.get(i);
                    // An entry is kept when its name ends with a suffix from any of the three
                    // resource arrays; for example "pics/a.jpg" is kept if ".jpg" is in the image
                    // list.
                    if ((!AppUtils.endsWithResourceSuffix(str, R.array.fileEndingImage)) && (!AppUtils.endsWithResourceSuffix(str, R.array.fileEndingText)) && (!AppUtils.endsWithResourceSuffix(str, R.array.fileEndingHTML)))
                    {
                        i++;
                    }
                    else
                    {
                        entries.add(archivedFiles.get(i));
                        i++;
                    }
                }
                return entries;
            }
        }
        catch (FileNotFoundException e)
        {
            Logger.error(e);
        }
        return entries;
    }

    @Override
    public final ArrayList<String> getImageNames()
    {
        try
        {
            // Returns every archived name with no suffix filtering, or null if the archive file is
            // not found.
            return RARFile.getInstance(this.filePath).getArchivedFiles();
        }
        catch (FileNotFoundException e)
        {
            Logger.error(e);
        }
        return null;
    }

    public final synchronized boolean extractEntryTo(String filename, String targetDir)
    {
        // Returns true when targetDir already exists, because extraction is skipped in that case;
        // it returns false only for an empty argument or a thrown exception.
        boolean extracted = true;
        try
        {
        	if(TextUtils.isEmpty(filename) || TextUtils.isEmpty(targetDir))
        	{
        		extracted = false;
        	}
        	else
        	{
        		File targetFile = new File(targetDir);
                if (!targetFile.exists())
                {
                	// targetDir is used as the destination file path, so its parent directory is
                	// created before the entry is written to it.
                	targetFile.getParentFile().mkdirs();
                	RARFile.getInstance(this.filePath).extractFile(filename, targetDir);
                }
        	}
        }
        catch (Exception e)
        {
            Logger.error(e);
            extracted = false;
        }
        return extracted;
    }

    @Override
    public final synchronized String extractEntry(String filename, boolean extract)
    {
        try
        {
            RARFile rarFile = RARFile.getInstance(this.filePath);
            // Backslashes are normalised first, so a name like "a\..\b.txt" is caught by the ".."
            // check and returns null before any storage is chosen.
            for (String segment : filename.replace("\\", "/").split("/"))
            {
                if ("..".equals(segment))
                    return null;
            }
            // The temp path mirrors the entry name under "/temp/", with backslashes turned into
            // the platform separator; an unusable location leaves tempPath null, and the method
            // then returns null.
            StorageLocation storageLocation = StorageUtils.chooseStorage("/temp/" + filename.replace("\\", File.separator), 10L);
            String tempPath = null;
            if (storageLocation.usable)
            {
                tempPath = storageLocation.getPath();
            }
            if (tempPath != null)
            {
                File tempFile = new File(tempPath);
                if (!tempFile.getParentFile().exists())
                    tempFile.getParentFile().mkdirs();
                rarFile.extractFile(filename, tempPath);
                return tempPath;
            }
        }
        catch (Exception e)
        {
            Logger.error(e);
        }
        return null;
    }
}
