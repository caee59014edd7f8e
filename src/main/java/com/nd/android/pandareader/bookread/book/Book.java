/*
 * Holds the metadata of one book and moves it between screens and disk. Across intents it travels
 * as a Parcel holding a single Bundle: writeToParcel fills it and the Parcel constructor reads it
 * back with the same keys, while CREATOR rebuilds instances through BookCreator. On disk it is a
 * six-line text info file. saveToDownloads writes bookId, name, lastReadChapterIndex, siteId,
 * localPath and readPosition in that order, and loadFromDownloads and readFromFile read them back
 * in the same order. Only the fields in a given format survive a round trip through it; the others
 * keep their defaults.
 */
package com.nd.android.pandareader.bookread.book;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.nd.android.pandareader.util.AppUtils;
import com.nd.android.pandareaderlib.log.Logger;
import com.nd.android.pandareaderlib.util.storage.StorageLocation;
import com.nd.android.pandareaderlib.util.storage.StorageUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;

public class Book implements Parcelable
{

    private String bookId = null; // ID

    private String name = null; // 书名

    private String summary = null; // 摘要

    private String size = null; // 文件尺寸

    private String type = null; // 类型

    private String downloadUrl = null; // 下载URL

    private String downloadId = null;

    private String author = null;

    private String updateTime = null;

    private String cid = null;

    private String cname = null;

    private String siteId = null;

    private String siteName = null;
    
    private int downloadProgress = 0;
    
    private int downloadStatus = 1;

    private boolean isVip = false; // 是否是VIP
    
    private int score = 5; // 评分
    
    private String localPath = null;
    
    private int lastReadChapterIndex = 0;
    
    private BookKeyValue chapters[] = null;
    
    private int lastSeenIndex = -1;
    
    public Book(){
        
    }
    
    /**
     * Reads the Bundle that writeToParcel stored, using identical keys. Fields that are not in the
     * Bundle, such as localPath, readPosition, score and the download fields, keep their defaults.
     * A missing string key yields null, and a missing isVip or lastReadChapterIndex yields false
     * or 0.
     */
    public Book(Parcel parcel)
    {
        
        Bundle bundle = parcel.readBundle();
 
        name = bundle.getString("name");
        bookId = bundle.getString("id");
        summary = bundle.getString("summary");
        size = bundle.getString("size");
        type = bundle.getString("type");
        downloadUrl = bundle.getString("downloadURL");
        author = bundle.getString("author");
        updateTime = bundle.getString("updateTime");
        cid = bundle.getString("cid");
        cname = bundle.getString("cname");
        siteId = bundle.getString("siteID");

        siteName = bundle.getString("siteName");
        isVip = bundle.getBoolean("isVip");
        
        lastReadChapterIndex = bundle.getInt("lastReadChapterIndex");
     
    }
   
    public final void setReadPosition(int readPosition)
    {
        this.readPosition = readPosition;
    }

    /**
     * readPosition has no getter and is not put into the Parcel Bundle; it is carried only as the
     * sixth line of the info file.
     */
    private int readPosition;   
    
    public final void setLocalPath(String localPath)
    {
        this.localPath = localPath;
    }

    public final String getLocalPath()
    {
        return localPath;
    }

    public final String getBookId()
    {
        return bookId;
    }

    public final void setBookId(String bookId)
    {
        this.bookId = bookId;
    }

    public final String getName()
    {
        return name;
    }

    public final void setName(String name)
    {
        this.name = name;
    }
    
    public final void setDownloadUrl(String downloadUrl)
    {
        this.downloadUrl = downloadUrl;
    }

    public final String getSiteId()
    {
        return siteId;
    }

    public final void setSiteId(String siteId)
    {
        this.siteId = siteId;
    }

    public final int getScore()
    {
        return score;
    }

    public final void setScore(int score)
    {
        this.score = score;
    }

    public final int getLastReadChapterIndex()
    {
        return lastReadChapterIndex;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }
   
    /**
     * The key names here must stay in step with the Parcel constructor, because a key renamed on
     * one side only drops that field silently. The flags argument is not used.
     */
    @Override 
    public void writeToParcel(Parcel parcel, int flags)
    {
        Bundle bundle = new Bundle();
        bundle.putString("name", name);
        bundle.putString("id", bookId);
        bundle.putString("summary", summary);
        bundle.putString("size", size);
        bundle.putString("type", type);
        bundle.putString("downloadURL", downloadUrl);
        bundle.putString("author", author);
        bundle.putString("updateTime", updateTime);
        bundle.putString("cid", cid);
        bundle.putString("cname", cname);
        bundle.putString("siteID", siteId);
        bundle.putString("siteName", siteName);
        bundle.putBoolean("isVip", isVip);
        bundle.putInt("lastReadChapterIndex", lastReadChapterIndex);
        parcel.writeBundle(bundle);        
    }

    public final void setLastReadChapterIndex(int lastReadChapterIndex)
    {
        this.lastReadChapterIndex = lastReadChapterIndex;
    }

    /**
     * Android looks up this field by the name CREATOR to unparcel a Book; it hands the Parcel to
     * the Parcel constructor.
     */
    public static final Parcelable.Creator<Book> CREATOR = new BookCreator();

    /**
     * 从SD卡上读取书籍信息
     * 
     * @param bookID 书籍ID
     */
    public static Book loadFromDownloads(String bookID)
    {
        Book bach = new Book();
        String infoFile = "";
        // For bookID "42" this is "/download/42/info". StorageUtils.resolveExistingPath is asked
        // for a concrete location, and when it returns null the relative path is used as it
        // stands.
        String infoFile2 = "/download" + "/" + bookID  + "/info";
        String infoFileName = StorageUtils.resolveExistingPath(infoFile2);
        
        if (infoFileName != null)
            infoFile = infoFileName;
        else
            infoFile = "/download" + "/" + bookID  + "/info";
               
        File file = new File(infoFile);
        if (!file.exists())
        {
            return null;
        }

        BufferedReader in = null;

        try
        {
            in = new BufferedReader(new FileReader(file));

            try
            {
                // A short file leaves the later fields null or 0, because readLine returns null at
                // end of file.
                bach.bookId = in.readLine();
                bach.name = in.readLine();
                String tmpIndex = in.readLine();
                if (tmpIndex != null)
                {
                    // A non-numeric line such as "abc" makes Integer.valueOf throw
                    // NumberFormatException, and the catch below turns that into a null result.
                    bach.lastReadChapterIndex = Integer.valueOf(tmpIndex);
                }
                bach.siteId = in.readLine();
                bach.localPath = in.readLine();
                String tmpPos = in.readLine();
                if(tmpPos != null)
                {
                    bach.readPosition = Integer.valueOf(tmpPos);
                }
            }
            catch (Exception e)
            {
                // Returning here still runs the finally block, so the reader is closed on this
                // path too.
                Logger.error(e);
                // 读取出错，则认定该对象作废
                return null;
            }
        }
        catch (FileNotFoundException e1)
        {

            // If the file cannot be opened, bookId and name stay null, so the check at the end
            // returns null.
            e1.printStackTrace();
        }
        finally
        {
            if (in != null)
            {
                try
                {
                    in.close();
                }
                catch (Exception e)
                {
                    Logger.verbose(e);
                }
            }
        }

        // A book counts as loaded only when its first two lines were present, so an empty file
        // gives null.
        return bach.name != null && bach.bookId != null ? bach : null;
    }
    
    /**
     * 从本地文件中读取书籍信息
     * 
     * @param file 信息文件
     */
    public static Book readFromFile(File file)
    {
        // Parses a caller-supplied file the same way loadFromDownloads does. file must be
        // non-null, because exists() is called on it before any check.
        if (!file.exists())
        {
            return null;
        }

        BufferedReader in = null;
        Book bach = new Book();

        try
        {
            in = new BufferedReader(new FileReader(file));

            try
            {
                bach.bookId = in.readLine();
                bach.name = in.readLine();
                String tmpIndex = in.readLine();
                if (tmpIndex != null)
                {
                    bach.lastReadChapterIndex = Integer.valueOf(tmpIndex);
                }
                bach.siteId = in.readLine();
                bach.localPath = in.readLine();
                String tmpPos = in.readLine();
                if(tmpPos != null)
                {
                    bach.readPosition = Integer.valueOf(tmpPos);
                }
            }
            catch (Exception e1)
            {
                e1.printStackTrace();
                return null;
            }
        }
        catch (Exception e)
        {
            // Open errors are only logged; bookId and name stay null, so the final check returns
            // null.
            Logger.error(e);
        }
        finally
        {
            if (in != null)
            {
                try
                {
                    in.close();
                }
                catch (Exception e)
                {
                    Logger.verbose(e);
                }
            }
        }

        return bach.name != null && bach.bookId != null ? bach : null;
    }
   
    /**
     * Returns true only after all six lines are written and flushed. A null info fails inside the
     * try and yields false.
     */
    public static boolean saveToDownloads(String absolutePathCode, Book info)
    {
        // An existing directory wins, with the external copy ahead of the internal one. Only when
        // neither exists is a new directory built under getStorageDir().
        StorageLocation loc = StorageUtils.chooseStorage("/download" + "/" + absolutePathCode, 0L);
        String filePath = "";
        if(loc.existsInExternal){
            filePath = loc.externalPath;
        } else if(loc.existsInInternal){
            filePath = loc.internalPath;
        } else {
            String dirPath = StorageUtils.getStorageDir();

            filePath = dirPath   + "/download" + "/" + absolutePathCode;
            if(!new File(filePath).exists())
            {
                // mkdirs also creates "/download" itself when it is missing.
                new File(filePath).mkdirs();       
            }
        }
        
        // The info file name is appended after the directory is chosen, and the joined path passes
        // through AppUtils.unescapeString before it is opened.
        filePath = filePath + "/info";
        String absolutePath = AppUtils.unescapeString(filePath);
        BufferedWriter writer = null;

        try
        {
            writer = new BufferedWriter(new FileWriter(absolutePath));
            // Each value ends with a newline to match readLine in the readers. The ints are
            // written in decimal, so an index of 3 becomes the line "3" and Integer.valueOf can
            // parse it back. A null string field is written as the text null.
            writer.write(info.bookId + '\n');
            writer.write(info.name + '\n');
            writer.write(info.lastReadChapterIndex + "\n");
            writer.write(info.siteId + "\n");
            writer.write(info.localPath + "\n");
            writer.write(info.readPosition + "\n");
            // Flushing here makes a write error throw inside the try, so it returns false; an
            // error raised later in close is only logged.
            writer.flush();
            return true;
        }
        catch (Exception e)
        {
            Logger.error(e);
            return false;
        }
        finally
        {
            if (writer != null)
            {
                try
                {
                    writer.close();
                }
                catch (Exception e)
                {
                    Logger.verbose(e);
                }
            }
        }
    }

    // Set by the store actions: the resource type and page url of a store link, the book type a
    // catalogue is read as, and the chapters a catalogue page holds.
    private int resType = 0;

    private String url = null;

    private int bookType = 0;

    private int pageSize = 0;

    public final int getResType()
    {
        return resType;
    }

    public final void setResType(int resType)
    {
        this.resType = resType;
    }

    public final void setUrl(String url)
    {
        this.url = url;
    }

    public final void setBookType(int bookType)
    {
        this.bookType = bookType;
    }

    public final void setPageSize(int pageSize)
    {
        this.pageSize = pageSize;
    }
}
