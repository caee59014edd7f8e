/*
 * Opens a text file for paged reading in the charset it detects, and tracks a byte offset as
 * reading moves through it. The constructor detects the charset once and stores it as an index
 * into ENCODINGS. readString opens the file at the saved offset, first turning markup files into a
 * UTF-8 text copy. Line, chunk and range reads go through the opened TextRandomAccessFile with
 * that index and record the new position in bufferOffset, which seek, readIndex and reset also
 * move. The static detection combines a byte order mark check, CharsetDetector and a byte-counting
 * heuristic.
 */
package com.nd.android.pandareaderlib.io;

import android.text.TextUtils;

import com.nd.android.pandareaderlib.log.Logger;
import com.nd.android.pandareaderlib.util.storage.StorageUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

public final class CharsetTextReader extends ReadableFile {

    /**
     * Suffixes are matched with endsWith on the lower-cased path and need no leading dot, so any
     * path ending in one of these strings is treated as markup.
     */
    private static final String[] HTML_EXTENSIONS = new String[] { "html", "htm", "xml", "php", "asp", "mht", "jsp", "aspx" };
    /**
     * Positions here are the charsetIndex values: 0 is the empty name given for a missing file, 1
     * GBK is the default, 2 and 4 are the two UTF-16 byte orders, 3 is UTF-8 and 5 is Big5.
     */
    public static final String[] ENCODINGS = new String[] {"", "GBK", "UTF-16LE", "utf-8", "UTF-16BE", "Big5"};

    private int charsetIndex;
    /**
     * Each seek sets this to false; while it is true, readLineBuffer and readChunk return null
     * without reading.
     */
    private boolean endReached = false;
    private String text;

    public CharsetTextReader(String fileName, long offset) {
        super(fileName, offset);
        // Detection runs once here, so for plain text the index stays fixed; only markup files are
        // detected again in readString.
        charsetIndex = CharsetTextReader.detectFileCharset(path);
    }

    @Override
    public final void seek(long offset, boolean forcedSeek) throws IOException {
        endReached = false;
        if (file != null) {
            // bufferOffset takes the requested offset before any branch, so getTotal reports it
            // even after findPreviousLine below moves the file pointer back.
            bufferOffset = offset;
            if (forcedSeek) {
                file.seek(bufferOffset);
            } else {
                // Offsets under 80 count as the start: the file is closed and reopened through
                // readString, which seeks to the reset bufferOffset of 0.
                if (offset < 80) {
                    bufferOffset = 0;
                    file.close();
                    readString();
                } else {
                    // Offsets past the end are pulled back to 30 bytes before the end, or to 0 for
                    // files of 30 bytes or less; length 1000 and offset 1200 give 970.
                    if (offset >= file.length()) {
                        offset = (file.length() > 30) ?
                                ((bufferOffset = file.length() - 30)) :
                                ((bufferOffset = 0));
                    }
                    file.seek(offset);
                    // findPreviousLine moves back to the start of the line holding the offset. It
                    // runs while the log message is built, so it must be kept if the logging is
                    // removed.
                    Logger.debug(file.findPreviousLine(charsetIndex) + "," + offset);
                }
            }
        }
    }

    @Override
    public final long getTotal() {
        // Returns the last recorded read position, not the file size.
        return bufferOffset;
    }

    @Override
    public final String readString() throws IOException {
        // Plain files are opened at path itself; markup files switch textPath to the converted
        // copy.
        String textPath = path;

        if (!TextUtils.isEmpty(path)) {
            for (String ext : HTML_EXTENSIONS) {
                if (path.toLowerCase().endsWith(ext)) {
                    // markup files are read through a converted text copy
                    charsetIndex = detectFileCharset(path);

                    if (!TextUtils.isEmpty(path)) {
                        String targetName = StorageUtils.toRelativePath(path);
                        int pos = targetName.lastIndexOf(".");
                        // Drops the first character and the extension of the relative path:
                        // "/books/a.html" gives pos 8 and "/temp/html/books/a.txt". With no dot,
                        // or a dot at index 0 or 1, the whole name is kept.
                        targetName = "/temp/html/" + (pos > 1 ? targetName.substring(1, pos) : targetName) + ".txt";
                        // StorageUtils resolves the copy's location and is passed a size of 20 *
                        // 1024 * 1024 = 20,971,520 bytes.
                        textPath = StorageUtils.resolvePathWithSize(targetName, 20 * 1024 * 1024);
                    } else {
                        textPath = path;
                    }

                    // The copy is rewritten on every call, and the returned index 3 makes later
                    // reads decode it as UTF-8.
                    charsetIndex = writeCache(readFileContent(), textPath);
                    break;
                }
            }
        }

        Logger.debug(textPath);
        // The file is opened anew each time and placed at bufferOffset, so reopening resumes where
        // reading stopped.
        file = new TextRandomAccessFile((TextUtils.isEmpty(textPath) ? path : textPath), "r");
        file.seek(bufferOffset);
        return textPath;
    }

    @Override
    public final void reset() {
        try {
            if (file != null) {
                file.close();
                // With the field cleared, length, readIndex and isReady report no open file, and
                // seek does nothing; readString must run again before lines are read.
                file = null;
            }
        } catch (Exception e) {
            Logger.error(e);
        }

        bufferOffset = 0;
    }

    @Override
    public final StringBuffer readLineBuffer() throws IOException {
        StringBuffer buf = null;

        if (!endReached) {
            StringBuffer lineBuf = new StringBuffer();
            text = null;
            // A null line means there is nothing more to read, and bufferOffset is then left
            // unchanged.
            text = file.readLine(charsetIndex);

            if (text != null) {
                lineBuf.append(text);
                // Records the position after the line, so getTotal or a later reopen resumes after
                // it.
                bufferOffset = getPosition();
                buf = lineBuf;
            }
        }

        return buf;
    }

    public final TextOffsetCalculator readChunk() throws IOException {
        TextOffsetCalculator chunk = null;
        if (!endReached) {
            // Unlike readLineBuffer, this records the position even when readEntry returns null.
            chunk = file.readEntry(charsetIndex);
            bufferOffset = getPosition();
        }

        return chunk;
    }

    @Override
    public final String getPath() {
        return path;
    }

    @Override
    public final long readIndex() throws IOException {
        if (file == null) {
            return 0;
        }

        // Moves the file pointer back to the start of the current line and records that as the
        // offset.
        file.findPreviousLine(charsetIndex);
        return (bufferOffset = file.getFilePointer());
    }

    private int writeCache(String text, String targetName) {
        // The local file shadows the field; backslashes become the platform separator before the
        // path is used.
        File file = new File(targetName.replace("\\", File.separator));
        // The copy holds the TextConverter output rather than the original markup.
        String output = TextConverter.convert(text);
        File parentFile = file.getParentFile();
        if (parentFile != null && !parentFile.exists()) {
            parentFile.mkdirs();
        }
        FileOutputStream fos = null;
        BufferedWriter bw = null;

        try {
            // the copy is always written as UTF-8
            charsetIndex = 3;
            fos = new FileOutputStream(file);
            bw = new BufferedWriter(new OutputStreamWriter(fos, ENCODINGS[charsetIndex]));
            bw.append(output);
            bw.flush();
        } catch (Exception e) {
            Logger.error(e);
        } finally {
            try {
                if (null != bw) {
                    bw.close();
                }
            } catch (IOException e) {
                Logger.verbose(e);
            }
        }

        return charsetIndex;
    }

    private String readFileContent() {
        StringBuilder sb = new StringBuilder();
        BufferedReader br = null;

        try {
            FileInputStream fis = new FileInputStream(path);
            // Index 0 gives the empty charset name, which the reader rejects; the exception is
            // logged and an empty string is returned.
            br = new BufferedReader(new InputStreamReader(fis, ENCODINGS[charsetIndex]));
            char[] buffer = new char[2048];
            int nSize;
            // Reads 2048-character blocks until read returns -1; after a failure the text read so
            // far is returned.
            while ((nSize = br.read(buffer, 0, buffer.length)) > 0) {
                sb.append(buffer, 0, nSize);
            }
        } catch (Exception e) {
            Logger.error(e);
        } finally {
            try {
                if (null != br) {
                    br.close();
                }
            } catch (IOException e) {
                Logger.verbose(e);
            }
        }
        return sb.toString();
    }

    public final String readRange(long from, long to) {
        String ret = "";
        try {
            // Decodes bytes from..to with the current charset; any failure gives an empty string.
            ret = file.readUntil(charsetIndex, from, to);
        } catch (Exception e) {
            Logger.error(e);
        }

        return ret;
    }

    public final int rangeLength(long from, long to) {
        // Empty or reversed ranges return 0 without reading; the result counts decoded characters,
        // not bytes.
        if (from >= to) {
            return 0;
        }
        String ret = "";
        try {
            ret = file.readUntil(charsetIndex, from, to);
        } catch (Exception e) {
            Logger.error(e);
        }

        return ret.length();
    }

    public final boolean isReady() {
        return null != file ? file.isAtBeginning() : false;
    }

    public static int detectFileCharset(String pathFileName) {
        // Starts at 1 (GBK); a missing file gives 0.
        int chsetIndex = 1;
        File f = new File(pathFileName);

        if (!f.exists()) {
            Logger.info("regCode(String filename) file not exits");
            chsetIndex = 0;
        } else {
            try {
                RandomAccessInputStream randFile = new RandomAccessInputStream(pathFileName);
                randFile.seekTo(0);
                try {
                    // The first two bytes form a big-endian value that is compared with byte order
                    // marks: 0xfeff maps to 4, 0xfffe to 2 and 0xefbb to 3.
                    int hByte = randFile.read();
                    int lByte = randFile.read();

                    // byte order mark
                    switch ((hByte << 8) + lByte) {
                        case 0xfeff:
                            chsetIndex = 4;
                            break;
                        case 0xfffe:
                            chsetIndex = 2;
                            break;
                        case 0xefbb:
                            chsetIndex = 3;
                            break;
                        default:
                            chsetIndex = 1;
                    }
                    // The content detector runs only when no mark matched; the names it reports
                    // map to ENCODINGS indexes, and unknown names give 1.
                    if (chsetIndex == 1) {
                        String cset = null;
                        CharsetDetector detector = new CharsetDetector();
                        cset = detector.detect(f);
                        if (cset.equals("GB18030") || cset.equals("GB2312") || cset.equals("GBK")) {
                            chsetIndex = 1;
                        } else if (cset.equals("UTF-8")) {
                            chsetIndex = 3;
                        } else if (cset.equals("Big5")) {
                            chsetIndex = 5;
                        } else if (cset.equals("UTF-16LE")) {
                            chsetIndex = 2;
                        } else if (cset.equals("windows-1252")) {
                            // For windows-1252, the first 2048 bytes or fewer are scored again by
                            // guessCharset.
                            FileInputStream fis = new FileInputStream(pathFileName);
                            byte[] pBytes = new byte[2048];
                            int nReadSize;
                            try {
                                nReadSize = fis.read(pBytes);
                            } finally {
                                fis.close();
                            }
                            chsetIndex = guessCharset(pBytes, nReadSize);
                            Logger.debug("windows-1252" + chsetIndex);
                        } else if (cset.equals("UTF-16BE")) {
                            chsetIndex = 4;
                        } else {
                            chsetIndex = 1;
                        }

                        Logger.debug("chset" + cset);
                    }

                } catch (IOException e) {
                    Logger.error(e);
                } finally {
                    randFile.close();
                }
            } catch (Exception e) {
                // When detection throws, the index set so far is returned.
                Logger.error(e);
            }
        }
        return chsetIndex;
    }

    public static int detectCharset(byte[] pBytes) {
        return guessCharset(pBytes, pBytes.length);
    }

    /**
     * Counts byte patterns for each candidate and returns 1, 2 or 4. Each step looks at three
     * bytes, so the last two bytes appear only as followers, and a matched pattern skips the bytes
     * it used.
     */
    private static int guessCharset(byte[] pBytes, int nReadSize) {
        int chsetIndex = 1;
        int gbCnt = 0;
        int utf8Cnt = 0;
        int uft16beCnt = 0;
        int uft16leCnt = 0;

        for (int index = 0; index < (nReadSize - 2); index++) {
            int one = pBytes[index];
            int two = pBytes[index + 1];
            int three = pBytes[index + 2];

            // Java bytes are signed, so adding 256 maps them to 0-255 for the comparisons below.
            if (one < 0) {
                one = one + 256;
            }
            if (two < 0) {
                two = two + 256;
            }
            if (three < 0) {
                three = three + 256;
            }

            // A printable byte followed by zero counts for UTF-16LE and skips the zero; otherwise
            // it counts for both GBK and UTF-8, so ASCII leaves them tied.
            if (one > 0 && one < 127) {
                if (two == 0) {
                    uft16leCnt++;
                    index++;
                } else {
                    gbCnt++;
                    utf8Cnt++;
                }
            } else if (one == 0 && two < 127) {
                uft16beCnt++;
                index++;
            } else if (one == 0xa1 && two == 0xa3 ||
                    one == 0xa3 && two == 0xac ||
                    one == 0xa3 && two == 0xbf ||
                    one == 0xa3 && two == 0xa1) {
                // The listed pairs add only to the GBK count and skip their second byte.
                index++;
                gbCnt++;
            } else if (one == 0xe3 && two == 0x80 && three == 0x82 ||
                    one == 0xef && two == 0xbc && three == 0x8c ||
                    one == 0xef && two == 0xbc && three == 0x9f ||
                    one == 0xef && two == 0xbc && three == 0x81) {
                // The listed three-byte sequences add only to the UTF-8 count and skip two bytes.
                index++;
                index++;
                utf8Cnt++;
            } else if (one == 0xff && two == 0x0c ||
                    one == 0x30 && two == 0x02 ||
                    one == 0xff && two == 0x1f ||
                    one == 0xff && two == 0x01) {
                // The listed pairs add to the UTF-16BE count.
                index++;
                uft16beCnt++;
            }
        }

        // A GBK lead (at least UTF-8 and above both UTF-16 counts), a strict UTF-8 lead, or no
        // matches all give 1, or 2 when a UTF-16LE pattern was seen. "AB C" scores GBK 2 and UTF-8
        // 2 and gives 1.
        if (((gbCnt >= utf8Cnt) && (gbCnt > uft16beCnt) && (gbCnt > uft16leCnt)) || (utf8Cnt > gbCnt && utf8Cnt > uft16beCnt &&
                utf8Cnt > uft16leCnt) ||
                (gbCnt == 0 && utf8Cnt == 0 && uft16leCnt == 0 && uft16beCnt == 0)) {
            chsetIndex = (uft16leCnt == 0) ? 1 : 2;

        } else if (uft16beCnt > gbCnt && uft16beCnt > utf8Cnt && uft16beCnt > uft16leCnt) {
            chsetIndex = 4;
        }

        return chsetIndex;
    }

    /**
     * Index 0 and unknown indexes give GBK, while ENCODINGS holds the empty name at 0.
     */
    public static String charsetName(int i) {
        String s;
        switch (i) {
            case 1:
                s = "GBK";
                break;
            case 2:
                s = "UTF-16LE";
                break;
            case 3:
                s = "UTF-8";
                break;
            case 4:
                s = "UTF-16BE";
                break;
            case 5:
                s = "Big5";
                break;
            default:
                s = "GBK";
                break;
        }
        return s;
    }

    /** File length in bytes; 0 while no file is open or when it cannot be read. */
    public final long length() {
        try {
            return file != null ? file.length() : 0;
        } catch (IOException e) {
            Logger.error(e);
            return 0;
        }
    }

    /** Offset where the next read starts. */
    public final long getOffset() {
        return getTotal();
    }

    /** The next line of text, null at the end. */
    public final String readNextBlock() throws IOException {
        StringBuffer block = readLineBuffer();
        return block == null ? null : block.toString();
    }
}
