/*
 * Maps a character index in a text to a byte offset in the file that holds it. The prefix before
 * the index is encoded in the selected encoding, its byte count is cached per index, and the count
 * is added to a base offset. Callers set the text, encoding and offset before calling getOffsetAt.
 */
package com.nd.android.pandareaderlib.io;

import com.nd.android.pandareaderlib.log.Logger;

import java.util.HashMap;

public final class TextOffsetCalculator
{
    private String text;
    private int encoding;
    private long offset = 0L;
    /**
     * -1 means the length has not been counted yet; getCharCount fills it on first use and keeps
     * it even if setText later changes the text.
     */
    private int length = -1;
    private HashMap<Integer, Integer> offsetCache = null;

    public final int getCharCount()
    {
        if (this.length == -1)
        {
            if ((this.text != null) && (this.text.length() != 0))
                this.length = this.text.length();
            else
                this.length = 0;
        }
        return this.length;
    }

    // byte offset of a char index in the text's encoding, cached per index
    public final long getOffsetAt(int index)
    {
        // Index 0 needs no encoding work, because it is the base offset itself.
        if (index == 0)
            return this.offset;
        if (this.offsetCache == null)
            this.offsetCache = new HashMap<>();
        Integer cacheKey = new Integer(index);
        Integer cached = this.offsetCache.get(cacheKey);
        // Cached counts exclude the base offset, so a later setOffset still applies to them;
        // setText and setEncoding leave the cache as it is.
        if (cached != null)
            return cached.intValue() + this.offset;
        int byteCount;
        try
        {
            // The cache key is taken before this check, so an index of -1 is logged, treated as 0
            // and stored under key -1.
            if (index == -1)
            {
                Logger.error("index error -1");
                index = 0;
            }
            // Codes 1 to 5 select GBK, UTF-16LE, UTF-8, UTF-16BE and Big5. For example, text "ab中"
            // with code 3, index 3 and offset 100 gives 1 + 1 + 3 = 5 bytes, so 105.
            switch (this.encoding)
            {
            case 1:
                byteCount = this.text.substring(0, index).getBytes("GBK").length;
                break;
            case 2:
                byteCount = this.text.substring(0, index).getBytes("UTF-16LE").length;
                break;
            case 3:
                byteCount = this.text.substring(0, index).getBytes("utf8").length;
                break;
            case 4:
                byteCount = this.text.substring(0, index).getBytes("UTF-16BE").length;
                break;
            case 5:
                byteCount = this.text.substring(0, index).getBytes("Big5").length;
                break;
            default:
                Logger.info("getCharLocation() error code ....");
                byteCount = 0;
                break;
            }
        }
        catch (Exception exception)
        {
            Logger.error(exception);
            // An unknown code or a failed conversion, such as an index past the end of the text,
            // counts as 0 bytes and is cached like a real result.
            byteCount = 0;
        }
        this.offsetCache.put(cacheKey, new Integer(byteCount));
        return this.offset + byteCount;
    }

    public final String getText()
    {
        return this.text;
    }

    public final void setEncoding(int encoding)
    {
        this.encoding = encoding;
    }

    public final void setOffset(long offset)
    {
        this.offset = offset;
    }

    public final void setText(String text)
    {
        this.text = text;
    }
}
