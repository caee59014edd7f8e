/*
 * Abstract base for archive readers: subclasses list the entries and extract one by name. The type
 * code defaults to 2, and the factory sets it to 1 for rar and 2 for zip so callers can branch on
 * the archive kind.
 */
package com.nd.android.pandareader.browser.compressfile;

import java.util.ArrayList;

public abstract class CompressFile
{
    /**压缩文件类型 */
    protected int type = 2;
    
    /**压缩文件路径 */
    protected String filePath = null;    
    
    /**
     * 初始化压缩文件路径
     * @param filePath 压缩文件路径
     */
    public CompressFile(String filePath)
    {
        super();
        this.filePath = filePath;
    }

    /**
     * 列出压缩文件内的文件
     * @return 压缩文件内的文件列表
     */
    public abstract ArrayList<String> listEntries();
    
    /**
     * 解压文件
     * @param entryName 解压文件名
     * @return 解压文件的路径
     */
    public abstract String extractEntry(String entryName, boolean isInTemp);
    
    public final void setType(int type)
    {
        this.type = type;
    }
    
    public final int getType()
    {
        return type;
    }
    
    /**
     * Returns null unless a subclass overrides it, and the activity builds its chapter list only
     * when this is non-null.
     */
    public ArrayList<String> getImageNames()
    {
        return null;
    }
}
