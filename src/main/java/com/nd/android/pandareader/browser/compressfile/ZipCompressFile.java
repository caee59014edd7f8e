/*
 * Wraps an Ant ZipFile opened with GBK entry-name decoding and extracts its entries. Entries can
 * be extracted by exact or case-insensitive name, or by position in the enumeration. The output
 * goes to a caller-given path, to a storage location chosen under "/temp/", or, for extractAll,
 * under a destination directory. isWithinDir applies a canonical-path check to reject names that
 * resolve outside their target directory. The constructor swallows open failures and leaves
 * zipFile null, which isValid reports. The static helpers open archives themselves: one builds a
 * viewer intent based on the entry count, and one extracts the first entry of a downloaded zip.
 * close releases the underlying ZipFile.
 */
package com.nd.android.pandareader.browser.compressfile;

import org.apache.tools.zip.ZipEntry;
import org.apache.tools.zip.ZipFile;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.nd.android.pandareader.bookread.text.TextViewerActivity;
import com.nd.android.pandareader.browser.filebrowser.FileBrowser;
import com.nd.android.pandareader.common.ResultMessage;
import com.nd.android.pandareader.util.AppUtils;
import com.nd.android.pandareader.util.filter.EntryFilter;
import com.nd.android.pandareaderlib.log.Logger;
import com.nd.android.pandareaderlib.util.codec.DataCoder;
import com.nd.android.pandareaderlib.util.storage.StorageLocation;
import com.nd.android.pandareaderlib.util.storage.StorageUtils;
import com.nd.android.wscc.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.zip.ZipException;

public final class ZipCompressFile extends CompressFile
{
    /**
     * Null when the constructor failed to open the archive; isValid exposes this, and most other
     * methods then fail inside their own exception handling.
     */
    private ZipFile zipFile = null;

    public ZipCompressFile(String path)
    {
        super(path);
        try
        {
            Logger.debug("ZIPCompressFile Create zip file ");
            // Entry names are decoded as GBK; an open failure is only logged, so the object is
            // still constructed.
            this.zipFile = new ZipFile(this.filePath, "gbk");
            return;
        }
        catch (Exception e)
        {
            Logger.error(e);
            Logger.debug("Zip Compress file is : " + this.filePath);
        }
    }

    public final boolean isValid()
    {
        return (this.zipFile != null);
    }

    @Override
    public final synchronized String extractEntry(String entryName, boolean overwrite)
    {
        String tempPath = null;
        try
        {
        	// Linear scan; when no name matches, entry is left at the last element, so the name is
        	// checked again below.
        	Enumeration enumeration = this.zipFile.getEntries();
        	ZipEntry entry = null;
        	while (enumeration.hasMoreElements())
        	{
        		entry = (ZipEntry)enumeration.nextElement();
        		String name = entry.getName();
        		if ((name != null) && (name.equals(entryName)))
        			break;
        	}
        	// Also returns null when the name resolves outside "/temp/", for example "a/../../x"
        	// canonicalises to "/x" and fails the prefix test.
        	if (entry == null || !entryName.equals(entry.getName()) || !isWithinDir("/temp/", entryName))
        		return null;
        	InputStream inputStream = this.zipFile.getInputStream(entry);
        	String relativePath = "/temp/" + entryName;
        	// The stream's available() count is passed as the size hint when resolving where the
        	// temp copy goes.
        	tempPath = StorageUtils.resolvePathWithSize(relativePath, inputStream.available());
        	File tempFile = new File(tempPath);
        	if (!tempFile.exists())
        	{
        		tempFile.getParentFile().mkdirs();
        	}
        	else if(!overwrite)
        	{
        		// An existing file is returned as it is when overwrite is false, with the entry
        		// stream closed first.
        		inputStream.close();
        		return tempPath;
        	}
        	// The entry is copied in 1 KB chunks; any exception along the way makes the method
        	// return null.
        	FileOutputStream outputStream = new FileOutputStream(tempPath);
        	byte[] buffer = new byte[1024];
        	while (true)
        	{
        		int k = inputStream.read(buffer);
        		if (k == -1)
        			break;
        		outputStream.write(buffer, 0, k);
        	}
        	outputStream.close();
        	inputStream.close();
        }
        catch (Exception e)
        {
            Logger.error(e);
            tempPath = null;
        }
        return tempPath;
    }

    @Override
    public final ArrayList<String> listEntries()
    {
    	// Keeps names ending with a suffix from any of five resource arrays, in archive order;
    	// returns null rather than a partial list on an exception.
    	ArrayList<String> entries = new ArrayList<String>();
        try
        {
            Enumeration enumeration;
            enumeration = this.zipFile.getEntries();
        	String name;
        	while (enumeration.hasMoreElements())
            {
        		name = ((ZipEntry)enumeration.nextElement()).getName();
        		if ((AppUtils.endsWithResourceSuffix(name, R.array.fileEndingImage)) || (AppUtils.endsWithResourceSuffix(name, R.array.fileEndingText)) || (AppUtils.endsWithResourceSuffix(name, R.array.fileEndingHTML)) || (AppUtils.endsWithResourceSuffix(name, R.array.fileEndingTTF)) || (AppUtils.endsWithResourceSuffix(name, R.array.fileEndingSO)))
            	{
            		entries.add(name);
            	}
        	}
        }
        catch (Exception e)
        {
        	Logger.error(e);
        	entries = null;
        }
        return entries;
    }

    @Override
    public final ArrayList<String> getImageNames()
    {
    	// Collects every entry name in enumeration order, with no filtering.
    	ArrayList<String> names = new ArrayList<String>();
        try
        {
            Enumeration enumeration = this.zipFile.getEntries();
            while (enumeration.hasMoreElements())
            	names.add(((ZipEntry)enumeration.nextElement()).getName());
        }
        catch (Exception e)
        {
            Logger.error(e);
            names = null;
        }
        return names;
    }

    public final String extractFirstEntry(String dest, boolean extract)
    {
        try
        {
        	// Only the first entry is read; on an empty archive nextElement throws, and the catch
        	// returns null.
        	ZipEntry entry = (ZipEntry)this.zipFile.getEntries().nextElement();
        	InputStream inputStream = this.zipFile.getInputStream(entry);
        	File destFile = new File(dest);
        	if (!destFile.exists())
        	{
        		destFile.getParentFile().mkdirs();
        	}
        	if (extract)
        		DataCoder.prepare(dest);
        	FileOutputStream outputStream = new FileOutputStream(dest);
        	int j = 0;
        	byte[] buffer = new byte[1024];
        	while (true)
        	{
        		int i = inputStream.read(buffer);
        		if (i == -1)
        			break;
        		if (extract)
        			DataCoder.process(entry.getSize(), buffer, 0, i, j);
        		j += i;
        		outputStream.write(buffer, 0, i);
        	}
        	outputStream.close();
        	inputStream.close();
        	// the archive is removed once its first entry has been written out
        	File archiveFile = new File(this.filePath);
        	// The archive is deleted only after both streams are closed; an exception earlier on
        	// leaves it in place and returns null.
        	if (archiveFile.exists())
        		archiveFile.delete();
        }
        catch (Exception e)
        {
            Logger.error(e);
            dest = null;
        }
        return dest;
    }

    public final String extractIndexToTemp(String entryName, int i)
    {
    	String tempfile;
    	try
    	{
    		Enumeration enumeration = this.zipFile.getEntries();
    		ZipEntry entry = null;
    		// Walks the enumeration up to position i; if the archive has fewer entries, the last
    		// one reached is used, so i = 5 on a three-entry archive extracts the third.
    		for (int j = 0; j <= i; j++)
    		{
    			if (enumeration.hasMoreElements())
    			{
    				entry = (ZipEntry)enumeration.nextElement();
    			}
    			if (j == i)
    				break;
    		}
    		// A name that canonicalises outside "/temp/" returns null before any stream is opened.
    		if (!isWithinDir("/temp/", entryName))
    			return null;
    		InputStream inputStream = this.zipFile.getInputStream(entry);
    		StorageLocation storageLocation = StorageUtils.chooseStorage("/temp/" + entryName, inputStream.available());
    		if (storageLocation.usable)
    			tempfile = storageLocation.getPath();
    		else
    			tempfile = null;
    		// If no usable storage was found, tempfile is null and the File constructor throws,
    		// which ends in the catch with a null result.
    		new File(tempfile).getParentFile().mkdirs();
    		FileOutputStream outputStream = new FileOutputStream(tempfile);
    		byte[] buffer = new byte[1024];
    		int k;
    		while (true)
    		{
    			k = inputStream.read(buffer);
    			if (k == -1)
    				break;
    			outputStream.write(buffer, 0, k);
    		}
    		outputStream.close();
    		inputStream.close();
    	}
    	catch (Exception e)
    	{
        	Logger.error(e);
        	tempfile = null;
    	}
    	return tempfile;
	}

    public final ArrayList<ZipEntry> filterEntries(EntryFilter filter) throws IOException
    {
        // Entries are offered to the filter in archive order; an IOException from the archive
        // reaches the caller.
        Enumeration enumeration = this.zipFile.getEntries();
        ArrayList<ZipEntry> entries = new ArrayList<ZipEntry>();
        while (enumeration.hasMoreElements())
        {
        	ZipEntry entry = (ZipEntry)enumeration.nextElement();
        	if (filter.accept(entry))
        		entries.add(entry);
        }
        return entries;
    }

    public final boolean extractEntryTo(String entryName, String dest)
            throws IOException
    {
        // The first case-insensitive match wins, so "Cover.JPG" matches a request for "cover.jpg";
        // false is returned when nothing matches.
        Enumeration enumeration = this.zipFile.getEntries();
        InputStream inputStream = null;
        while (enumeration.hasMoreElements())
        {
            ZipEntry entry = (ZipEntry)enumeration.nextElement();
            if (!entry.getName().toLowerCase().equals(entryName.toLowerCase()))
                continue;
            inputStream = zipFile.getInputStream(entry);
            break;
        }
        if (inputStream == null)
            return false;
        // The parent directory is the text before the last '/', so "/sd/books/a.txt" gives
        // "/sd/books"; a dest with no '/' makes substring throw.
        String parentDir = dest.substring(0, dest.lastIndexOf('/'));
        new File(parentDir).mkdirs();
        copyStream(inputStream, new FileOutputStream(dest));
        return true;
    }

    public final void extractEntryToTemp(String entryName, String tempName)
            throws IOException
    {
        Enumeration enumeration = this.zipFile.getEntries();
        InputStream inputStream = null;
        while (enumeration.hasMoreElements())
        {
            ZipEntry entry = (ZipEntry)enumeration.nextElement();
            if (!entry.getName().toLowerCase().equals(entryName.toLowerCase()))
                continue;
            inputStream = zipFile.getInputStream(entry);
            break;
        }
        // Does nothing when no entry matches or tempName escapes "/temp/"; throws IOException when
        // no usable storage location exists.
        if (inputStream != null && isWithinDir("/temp/", tempName))
        {
        	StorageLocation storageLocation = StorageUtils.chooseStorage("/temp/" + tempName, inputStream.available());
        	String tempPath;
        	if (storageLocation.usable)
        		tempPath = storageLocation.getPath();
        	else
        		throw new IOException("no storage for " + tempName);

        	String parentDir = tempPath.substring(0, tempPath.lastIndexOf('/'));
        	new File(parentDir).mkdirs();
        	copyStream(inputStream, new FileOutputStream(tempPath));
        }
    }

    public final void extractIndexTo(String dest, int index)
            throws IOException
    {
    	Enumeration enumeration = this.zipFile.getEntries();
        InputStream inputStream = null;
        ZipEntry entry = null;
        // Same positional walk as extractIndexToTemp: the stream is opened at i == index even if
        // the enumeration ran out earlier, so the last entry reached is used.
        for (int i = 0; i <= index; i++)
        {
        	if (enumeration.hasMoreElements())
            	entry = (ZipEntry)enumeration.nextElement();
        	if(i == index)
        	{
        		inputStream = this.zipFile.getInputStream(entry);
        		break;
        	}
        }

        if (inputStream != null)
        {
        	String parentDir = dest.substring(0, dest.lastIndexOf('/'));
        	new File(parentDir).mkdirs();
        	copyStream(inputStream, new FileOutputStream(dest));
        }
    }

    public final void extractIndexAsTempFile(String entryName, int index)
            throws IOException
    {
    	Enumeration enumeration = this.zipFile.getEntries();
        InputStream inputStream = null;
        ZipEntry entry = null;
        for (int i = 0; i <= index; i++)
        {
        	if (enumeration.hasMoreElements())
            	entry = (ZipEntry)enumeration.nextElement();
        	if(i == index)
        	{
        		inputStream = this.zipFile.getInputStream(entry);
        		break;
        	}
        }
        // Like extractEntryToTemp but selected by position; a name escaping "/temp/" makes the
        // call a silent no-op.
        if (inputStream != null && isWithinDir("/temp/", entryName))
        {
        	StorageLocation storageLocation = StorageUtils.chooseStorage("/temp/" + entryName, inputStream.available());
        	String tempPath;
        	if (storageLocation.usable)
        		tempPath = storageLocation.getPath();
        	else
        		throw new IOException("no storage for " + entryName);
        	String parentDir = tempPath.substring(0, tempPath.lastIndexOf('/'));
        	new File(parentDir).mkdirs();
        	copyStream(inputStream, new FileOutputStream(tempPath));
        }
    }

    public final void extractAll(String destDir)
            throws IOException
    {
        // An empty destDir makes the whole call a no-op.
        if (TextUtils.isEmpty(destDir))
            return;
        Enumeration enumeration = this.zipFile.getEntries();
        while (enumeration.hasMoreElements())
        {
        	ZipEntry entry = (ZipEntry)enumeration.nextElement();
        	String name = entry.getName();
        	// Entries whose names canonicalise outside destDir, such as "../x", are skipped, and
        	// the rest are still extracted.
        	if (!isWithinDir(destDir, name))
        		continue;
        	// Each entry's final path comes from chooseStorage with the entry's declared size as
        	// the hint.
        	String path = StorageUtils.chooseStorage(destDir + File.separator + name, entry.getSize()).getPath();
        	File file = new File(path);
        	file.setLastModified(entry.getTime());
        	if (entry.isDirectory())
        	{
        		file.mkdirs();
        	}
        	else
        	{
        	    if (!file.getParentFile().exists())
        	    	file.getParentFile().mkdirs();
                InputStream inputStream = this.zipFile.getInputStream(entry);
                copyStream(inputStream, new FileOutputStream(file));
        	}
        }
    }

    private static boolean isWithinDir(String dir, String name)
            throws IOException
    {
        // Canonicalisation resolves ".." before comparing, so dir "/temp/" with "a/b.txt" passes,
        // while "../etc" becomes "/etc" and fails.
        String base = new File(dir).getCanonicalPath();
        String target = new File(dir, name).getCanonicalPath();
        // The separator-terminated prefix stops a sibling such as "/tempx/y" from matching base
        // "/temp".
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        return target.equals(base) || target.startsWith(prefix);
    }

    private static void copyStream(InputStream inputStream, FileOutputStream outputStream)
            throws IOException
    {
        // Takes ownership of both streams and closes them once the copy reaches end of stream.
        byte[] buffer = new byte[512];
        while (true)
        {
            int i = inputStream.read(buffer);
            if (i == -1)
                break;
            outputStream.write(buffer, 0, i);
        }
        outputStream.close();
        inputStream.close();
    }

    public static Intent createOpenIntent(Context context, String path, Bundle bundle)
            throws IOException
    {
        // Opens a separate ZipFile only to count entries, and closes it before building the
        // intent.
        ZipFile zip = new ZipFile(path);
        Enumeration enumeration = zip.getEntries();
        int i = 0;
        ZipEntry lastEntry = null;
        while (enumeration.hasMoreElements())
        {
            i++;
            lastEntry = (ZipEntry)enumeration.nextElement();
        }
        zip.close();
        Intent intent = null;
        // An empty archive gives a null intent; one entry opens TextViewerActivity with
        // "absolutePath", and more than one opens FileBrowser with "Path" and "noBack"; the
        // caller's bundle is modified in place.
        if (i > 0)
            if (i == 1)
            {
                intent = new Intent(context, TextViewerActivity.class);
                bundle.putString("absolutePath", path);
                lastEntry.getName();
                intent.putExtras(bundle);
            }
            else
            {
                intent = new Intent(context, FileBrowser.class);
                bundle.putString("Path", path);
                bundle.putBoolean("noBack", true);
                intent.putExtras(bundle);
            }
        return intent;
    }

    public static ResultMessage extractZipFirstEntry(String zipPath, String destDir, String destName)
    {
    	ResultMessage resultMessage;
        // Only paths ending in ".zip" are handled; anything else returns a -90 result without
        // opening a file.
        if (zipPath.endsWith(".zip"))
        {
            ZipCompressFile zipCompressFile = null;
            try
            {
            	zipCompressFile = new ZipCompressFile(zipPath);
            	StringBuilder builder;
            	String separator;
            	if (TextUtils.isEmpty(destDir))
            	{
            		// With no destDir the zip's own directory is used, so "/sd/dl/book.zip" gives
            		// "/sd/dl" plus a separator.
            		builder = new StringBuilder(String.valueOf(zipPath.substring(0, zipPath.lastIndexOf(File.separator))));
            		separator = File.separator;
            	}
            	else
            	{
            		builder = new StringBuilder(String.valueOf(StorageUtils.resolvePath(destDir)));
            		if (destDir.endsWith(File.separator))
            			separator = "";
            		else
            			separator = File.separator;
            	}
            	String dir = builder.append(separator).toString();
            	String fileName;
            	// The name comes from the first suffix-matching entry; destName keeps that entry's
            	// extension, so "ch1" with "x/a.txt" becomes "ch1.txt"; with no matching entry,
            	// get(0) throws and the result is null.
            	if (TextUtils.isEmpty(destName))
            		fileName = zipCompressFile.listEntries().get(0);
            	else
            	{
            		String firstEntry = zipCompressFile.listEntries().get(0);
            		fileName = destName + firstEntry.substring(firstEntry.lastIndexOf("."));
            	}
            	// A file name that resolves outside dir returns a -9 result.
            	if (!isWithinDir(dir, fileName))
            		return new ResultMessage(-9);
            	String target = dir + fileName;
            	// For GIF targets the zip's own path is reused with ".zip" replaced, so
            	// "/sd/dl/p.zip" becomes "/sd/dl/p.gif".
            	if (target.endsWith(".gif"))
            		target = zipPath.replace(".zip", ".gif");
            	// downloaded .txt books are passed through DataCoder while being written
            	boolean extract = (target.endsWith(".txt")) && (target.indexOf(StorageUtils.getAppDirName() + "/download/") != -1) && (target.indexOf("magazineOnline") == -1) && (target.indexOf("magazineAd") == -1);
            	// extractFirstEntry returns null on failure, which maps to -9; success maps to 0.
            	if (TextUtils.isEmpty(zipCompressFile.extractFirstEntry(target, extract)))
            		resultMessage = new ResultMessage(-9);
            	else
            		resultMessage = new ResultMessage(0);
            }
            catch (Exception e)
            {
            	Logger.error(e);
            	// An exception yields a null result, which is distinct from the -9 and -90 codes.
            	resultMessage = null;
            }
            finally
            {
            	// The archive is closed only when it was actually opened, since close would
            	// dereference a null zipFile.
            	if (zipCompressFile != null && zipCompressFile.isValid())
            		try { zipCompressFile.close(); } catch (IOException e) { Logger.error(e); }
            }
        }
        else
        	resultMessage = new ResultMessage(-90);
        return resultMessage;
	}

    public final InputStream openEntry(ZipEntry entry)
            throws IOException
    {
        return this.zipFile.getInputStream(entry);
    }

    public final Enumeration entries()
    {
        return this.zipFile.getEntries();
    }

    public final void close()
            throws IOException
    {
        this.zipFile.close();
    }
}
