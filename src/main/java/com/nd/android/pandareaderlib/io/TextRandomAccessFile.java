/*
 * Buffered random access to a text file in one of five encodings chosen by an int code, on top of
 * EncryptedRandomAccessFile. A single 128 KiB window, aligned to a multiple of its size, caches
 * file bytes. seek loads the window, write fills it and marks it dirty, and flushBuffer writes it
 * back before the window moves and on close. position is the logical pointer that every read uses,
 * lastIndex is the end bound, and a UTF-8 or UTF-16 BOM shifts logical position 0 past the mark.
 * The line readers scan the window for '\n' bytes and reach the next window through seek when a
 * line crosses its end; lines too long for lineBuffer are cut at a full-stop byte sequence
 * instead.
 */
package com.nd.android.pandareaderlib.io;

import android.text.TextUtils;

import com.nd.android.pandareaderlib.log.Logger;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

/**
 * 带缓冲的文本文件随机访问类。
 * 编码参数取值：1 GBK，2 UTF-16LE，3 UTF-8，4 UTF-16BE，5 Big5。
 */
public final class TextRandomAccessFile extends EncryptedRandomAccessFile {

    /**
     * File offset of buffer[0]. Every index the scanners use is position - bufferStart, so
     * position must lie inside the window whenever they run.
     */
    private long bufferStart;

    /**
     * Last offset the window can hold. After a move it is always bufferStart + bufferSize - 1,
     * even when fewer bytes were read; bufferCount, not bufferEnd, says how many bytes are valid.
     */
    private long bufferEnd;
    private byte[] buffer;
    private int bufferSize;
    /**
     * Number of valid bytes in buffer counted from bufferStart. The line scanners stop at it, and
     * it is 0 for a window that starts at or past the end of the file.
     */
    private int bufferCount;
    private long bufferMask;
    /**
     * Set by write when bytes are copied into buffer. flushBuffer writes the window back only
     * while it is set, and seek clears it after loading fresh bytes.
     */
    private boolean dirty;

    /**
     * Logical pointer for read, write and every scanner. It moves inside the window without
     * touching the underlying file pointer, which is only positioned when a window is loaded,
     * flushed or bypassed.
     */
    private long position;

    /**
     * End bound that seek and the scanners test against. The constructor starts it at
     * super.length(); setLength stores length minus one, and write raises it to the last offset
     * written.
     */
    private long lastIndex;

    private boolean hasBom = false;

    /** The byte order mark's length: 3 for UTF-8, 2 for UTF-16. */
    private long bomLength = 3L;

    /**
     * Holds a line whose bytes span more than one window. Its 64 KiB size is the limit past which
     * the scanners cut at a full stop instead. close sets it to null, so the line readers that use
     * it cannot run after close.
     */
    private byte[] lineBuffer = new byte[65536];

    private TextRandomAccessFile(String path, String mode, byte parentOfPatch)
            throws IOException {
        super(path, mode);

        // 检测 UTF-8 / UTF-16 BOM
        try {
            // A separate stream reads the first four bytes, so the BOM check does not move this
            // file's pointer. If the file is missing, the exception is logged and hasBom stays
            // false.
            InputStream reader = new FileInputStream(path);
            try {
                byte[] head = new byte[4];
                // If fewer than four bytes are read, the remaining head entries stay 0. A two-byte
                // UTF-16 mark is still recognised because only head[0] and head[1] are tested for
                // it.
                reader.read(head);
                // The three signed bytes are the UTF-8 byte order mark, EF BB BF; FF FE and FE FF
                // are the UTF-16LE and UTF-16BE ones. When one is present, every logical position
                // 0 is mapped to the file offset past it (see seek, getRealPosition and
                // isAtBeginning).
                if ((head[0] == -17) && (head[1] == -69) && (head[2] == -65))
                    hasBom = true;
                else if ((head[0] == -1 && head[1] == -2) || (head[0] == -2 && head[1] == -1)) {
                    hasBom = true;
                    bomLength = 2L;
                }
            } finally {
                reader.close();
            }
        } catch (FileNotFoundException e) {
            Logger.error(e);
        }
        lastIndex = super.length();

        // For a fresh underlying pointer of 0 this gives bomLength, for example 3 with a UTF-8
        // mark, so reading starts just past the mark.
        position = getRealPosition();
        bufferSize = 128 * 1024;
        buffer = new byte[bufferSize];
        // Clears the low bits below bufferSize. With 131072 the low 17 bits go, so seek maps
        // offset 200000 to window start 131072. This alignment needs bufferSize to be a power of
        // two.
        bufferMask = -1L ^ ((long) bufferSize - 1L);
        dirty = false;
        bufferCount = 0;
        // With both ends at -1, the first seek finds every position outside the window and loads
        // it.
        bufferStart = -1L;
        bufferEnd = -1L;

    }

    public TextRandomAccessFile(String path, String mode) throws IOException {
        this(path, mode, (byte) 0);

    }

    /**
     * Writes the dirty window back at bufferStart. It must run before the window moves and before
     * close, or buffered writes are lost. The underlying seek is skipped only when getRealPosition
     * already equals bufferStart.
     */
    private void flushBuffer() throws IOException {
        if (dirty) {
            if (getRealPosition() != bufferStart)
                super.seek(bufferStart);
            super.write(buffer, 0, bufferCount);
            dirty = false;
        }
    }

    @Override
    public final void write(byte[] b, int ofs, int len) throws IOException {
        // Last offset covered by the write; writing 10 bytes at position 100 gives 109.
        long endPosition = position + len - 1L;
        // The buffered path needs the whole range to end inside the current window. A write that
        // crosses bufferEnd goes straight to the underlying file at position and leaves buffer as
        // it is.
        if (endPosition <= bufferEnd) {
            System.arraycopy(b, ofs, buffer, (int) (position - bufferStart),
                    len);
            dirty = true;
            // bufferCount grows to cover the written range, so later reads and flushes see the new
            // bytes. It never drops below its old value, so a short write inside already loaded
            // data keeps the full count.
            bufferCount = Math.max(bufferCount, (int) (endPosition - bufferStart + 1L));
        } else {
            super.seek(position);
            super.write(b, ofs, len);
        }
        // lastIndex only grows here, so the end bound follows the furthest byte written.
        if (endPosition > lastIndex)
            lastIndex = endPosition;
        // Going through seek leaves position just after the data. If that offset lies past
        // bufferEnd, seek flushes the dirty window and loads the next one.
        seek(endPosition + 1L);
    }

    @Override
    public final int read(byte[] b, int ofs, int len) throws IOException {
        // The window serves the request only when the whole range ends inside it and before
        // lastIndex; any other read goes to the underlying file.
        long endPosition = position + len - 1L;
        if (endPosition <= bufferEnd && endPosition < lastIndex)
            System.arraycopy(buffer, (int) (position - bufferStart), b, ofs,
                    len);
        else {
            // Clamps len so the read stops at length(); for example position 90 with length() 100
            // gives len 11.
            if (endPosition > lastIndex)
                len = (int) (length() - position + 1L);
            super.seek(position);
            // len becomes the count actually read and endPosition is recomputed from it, so
            // position advances by exactly that many bytes.
            len = super.read(b, ofs, len);
            endPosition = position + len - 1L;
        }
        seek(endPosition + 1L);
        return len;
    }

    @Override
    public final void write(byte[] b) throws IOException {
        write(b, 0, b.length);
    }

    @Override
    public final int read(byte[] b) throws IOException {
        return read(b, 0, b.length);
    }

    @Override
    public final void seek(long pos) throws IOException {
        // Logical position 0 is redirected past the BOM, so callers that seek to the start
        // never see the mark. Only pos == 0 is shifted. Other positions are taken as raw file
        // offsets.
        if (hasBom && (pos == 0)) {
            pos += bomLength;
        }
        // Only offsets outside the window cause a flush and reload. Moving within the window just
        // updates position, which is how the scanners step through a line cheaply.
        if ((pos < bufferStart) || (pos > bufferEnd)) {
            flushBuffer();
            // A valid in-file offset loads the aligned window that contains pos with one read of
            // up to bufferSize bytes, and bufferCount takes the count that read returns.
            if ((pos >= 0L) && (pos <= lastIndex) && (lastIndex != 0L)) {
                bufferStart = bufferMask & pos;
                super.seek(bufferStart);
                dirty = false;
                bufferCount = super.read(buffer, 0, buffer.length);
            } else if (((pos == 0L) && (lastIndex == 0L))
                    || (pos == (lastIndex + 1L))) {
                // The start of an empty file, or one byte past lastIndex, opens an empty window
                // beginning exactly at pos, so a following write appends through the buffer. Any
                // other out-of-range pos keeps the old bufferStart.
                bufferStart = pos;
                bufferCount = 0;
            }
            // bufferEnd spans a full bufferSize from bufferStart even when fewer bytes were read,
            // so buffered writes may extend the data up to that end.
            bufferEnd = bufferStart + bufferSize - 1L;
        }
        position = pos;
    }

    @Override
    public final long length() throws IOException {
        // Takes the larger of lastIndex + 1 and the underlying length, so bytes held only in the
        // dirty window count toward the length.
        long bufferedLength = lastIndex + 1L;
        long fileLength = super.length();
        return bufferedLength <= fileLength ? fileLength : bufferedLength;
    }

    /**
     * 按指定编码读取一行文本。
     */
    public final String readLine(int encoding) throws IOException {
        // lineBuffer is zeroed because the decode length below counts terminator bytes that are
        // never copied in; those slots then read as 0 rather than bytes left over from an earlier
        // line.
        for (int i = 0, len = lineBuffer.length; i < len; i++)
            lineBuffer[i] = 0;
        // lineBufferCount is how many bytes earlier windows put into lineBuffer. lineByteSize
        // counts every byte scanned, including the '\n'.
        int lineBufferCount = 0;
        int lineByteSize = 0;

        while (true) {
            // After a move to a new window, seek has landed on that window's first byte, so the
            // scan resumes at offset 0 there.
            int startP = (int) (position - bufferStart);
            int p;
            for (p = startP; p < bufferCount; p++) {
                lineByteSize++;
                // '\n' is matched as a single byte. In GBK, UTF-8 and Big5 the byte 0x0A never
                // occurs inside a multi-byte character, while UTF-16 needs the checks below.
                if (buffer[p] != '\n')
                    continue;
                System.arraycopy(buffer, startP, lineBuffer, lineBufferCount, p
                        - startP);
                switch (encoding) {
                    case 1:
                        seek(position + p + 1L - startP);
                        break;
                    case 2:
                        // A UTF-16LE newline is 0A 00. A 0A followed by a nonzero byte belongs to
                        // another character, so the continue resumes the byte scan. An accepted
                        // newline ends two bytes later, and lineByteSize takes in the 00 as well.
                        if (buffer[p + 1] == 0) {
                            seek(position + p + 2L - startP);
                            lineByteSize++;
                        } else
                            continue;
                        break;
                    case 3:
                        seek(position + p + 1L - startP);
                        break;
                    // A UTF-16BE newline is 00 0A, so stopping just after the 0A byte already
                    // consumes the whole code unit.
                    case 4:
                        seek(position + p + 1L - startP);
                        break;
                    case 5:
                        seek(position + p + 1L - startP);
                        break;
                    default:
                        break;
                }
                // An encoding code outside 1 to 5 matches no branch here, so the scan goes on past
                // the newline.
                if (encoding == 1) {
                    return decodeText(lineBuffer, 0, lineByteSize, "GBK");
                } else if (encoding == 3) {
                    return decodeText(lineBuffer, 0, lineByteSize, "utf8");
                } else if (encoding == 2) {
                    return decodeText(lineBuffer, 0, lineByteSize, "UTF-16LE");
                } else if (encoding == 4) {
                    return decodeText(lineBuffer, 0, lineByteSize, "UTF-16BE");
                }
                else if (encoding == 5) {
                    return decodeText(lineBuffer, 0, lineByteSize, "Big5");
                }
            }
            // The line no longer fits in lineBuffer. Rather than growing it, the rest of this
            // window is cut at the first full-stop match and returned on its own; bytes gathered
            // from earlier windows are not part of the result.
            if ((lineBufferCount + p - startP) > lineBuffer.length) {
                byte[] lineAnother = new byte[bufferSize];
                int lineAnotherCount = 0;
                String readText = null;
                // getBytes() uses the platform default charset, so the bytes compared are that
                // encoding of the full stop, whatever encoding the file uses.
                byte[] fullStop = "。".getBytes();
                int chLen = fullStop.length;
                for (int i = startP; i < bufferCount; i++) {
                    lineAnotherCount++;
                    boolean eq = true;
                    // Within the last chLen bytes of the loaded data the comparison is skipped and
                    // eq stays true, so a cut happens there at the latest.
                    if ((i + chLen) < bufferCount) {
                        int j = 0;
                        eq = true;
                        for (j = 0; j < fullStop.length; j++) {
                            if (buffer[i + j] != fullStop[j]) {
                                eq = false;
                                break;
                            }
                        }
                    }
                    // The cut ends before byte i, the first byte of the match, while
                    // lineAnotherCount includes it. The seek continues one byte after i, or two
                    // for an accepted UTF-16LE candidate.
                    if ((eq)) {

                        System.arraycopy(buffer, startP, lineAnother, 0, i
                                - startP);
                        switch (encoding) {
                            case 1:
                                seek(position + i + 1L - startP);
                                break;
                            case 2:
                                if (buffer[i + 1] == 0) {
                                    seek(position + i + 2L - startP);
                                    lineAnotherCount++;
                                } else
                                    continue;
                                break;
                            case 3:
                                seek(position + i + 1L - startP);
                                break;
                            case 4:
                                seek(position + i + 1L - startP);
                                break;
                            case 5:
                                seek(position + i + 1L - startP);
                                break;

                            default:
                                break;
                        }

                        if (encoding == 1) {
                            readText = decodeText(lineAnother, 0,
                                    lineAnotherCount, "GBK");
                        } else if (encoding == 3) {
                            readText = decodeText(lineAnother, 0,
                                    lineAnotherCount, "utf8");
                        } else if (encoding == 2) {
                            readText = decodeText(lineAnother, 0,
                                    lineAnotherCount, "UTF-16LE");
                        } else if (encoding == 4) {
                            readText = decodeText(lineAnother, 0,
                                    lineAnotherCount, "UTF-16BE");
                        } else if (encoding == 5) {
                            readText = decodeText(lineAnother, 0,
                                    lineAnotherCount, "Big5");
                        }
                        break;
                    }
                }
                // A null or empty result becomes "", so this overflow path never returns null.
                if (!TextUtils.isEmpty(readText))
                    return readText;
                else
                    return "";
            }
            // No newline is left in this window, so its remaining bytes are appended and the scan
            // moves on.
            System.arraycopy(buffer, startP, lineBuffer, lineBufferCount, p
                    - startP);
            // The data reaches lastIndex without a newline. The result is null when nothing was
            // scanned at all; otherwise the partial last line is decoded.
            if ((position + p - startP) >= lastIndex) {
                if (lineByteSize == 0)
                    return null;
                seek(position + p - startP);
                if (encoding == 1) {
                    return decodeText(lineBuffer, 0, lineByteSize, "GBK");
                }
                if (encoding == 3) {
                    return decodeText(lineBuffer, 0, lineByteSize, "utf8");
                }
                if (encoding == 2) {
                    return decodeText(lineBuffer, 0, lineByteSize, "UTF-16LE");
                }
                if (encoding == 4) {
                    return decodeText(lineBuffer, 0, lineByteSize, "UTF-16BE");
                } else if (encoding == 5) {
                    return decodeText(lineBuffer, 0, lineByteSize, "Big5");
                }
            }
            // position + p - startP equals bufferStart + bufferCount. For a full window that is
            // bufferEnd + 1, so seek loads the next window; for example bufferStart 0 with
            // bufferCount 131072 moves to 131072.
            seek(position + p - startP);
            lineBufferCount += p - startP;
        }
    }

    /**
     * Builds the string from exactly count bytes and turns tabs and carriage returns into spaces.
     * An unsupported charset name is logged and yields null, which readLine and readEntry pass on
     * to their callers.
     */
    private static String decodeText(byte[] buffer, int offset, int count,
            String charsetName) {
        String lineText = null;
        try {
            lineText = new String(buffer, offset, count, charsetName);

            if ((lineText.indexOf('\t') != -1)
                    || (lineText.indexOf('\r') != -1)) {
                lineText = lineText.replace('\t', ' ');
            }
            if (lineText.indexOf('\r') != -1) {
                lineText = lineText.replace('\r', ' ');
            }
        } catch (UnsupportedEncodingException e) {
            lineText = null;
            Logger.error(e);
        }
        return lineText;
    }

    /**
     * A byte count rather than a character count. readTitle and readLineFrom return "" once more
     * scanned bytes than this are involved.
     */
    private static final int MAX_READ_FILENAME_CHARCOUNT = 144;

    /**
     * Reads one line as a title, keeping it only while the scanned bytes, terminator included,
     * stay within MAX_READ_FILENAME_CHARCOUNT; longer or empty lines give "". Here lineBufferCount
     * counts scanned bytes and lineByteSize counts bytes copied from earlier windows, the reverse
     * of readLine's naming.
     */
    public final String readTitle(int encoding) throws IOException {
        int lineBufferCount = 0;
        int lineByteSize = 0;
        int lineLength = 0;
        String lineText = "";
        while (true) {
            int startP = (int) (position - bufferStart);

            int p;
            for (p = startP; p < bufferCount; p++) {
                lineBufferCount++;
                if (buffer[p] != '\n')
                    continue;
                // A line that started in an earlier window is completed in lineBuffer, and later
                // decoded from there.
                if (lineByteSize != 0
                        && lineBufferCount <= MAX_READ_FILENAME_CHARCOUNT) {
                    System.arraycopy(buffer, startP, lineBuffer, lineByteSize,
                            p - startP);
                    lineBuffer[(lineByteSize + p - startP + 1)] = 0;
                    lineBuffer[(lineByteSize + p - startP + 2)] = 0;
                }
                // lineLength drops the '\n' and a carriage return before it. UTF-16LE ends a line
                // with 0D 00 0A 00, so with p at the 0A, p - 2 is the 0D. For example 41 00 0D 00
                // 0A gives p - startP 4 and lineLength 2, which decodes to "A".
                lineLength = p - startP;
                if (encoding == 2) {
                    if ((p >= 2) && (buffer[p - 2] == '\r')) {
                        lineLength -= 2;
                    }
                } else if (encoding == 4) {
                    if ((p > 0) && (buffer[p - 1] == '\r')) {
                        lineLength -= 2;
                    }
                } else {
                    if ((p > 0) && (buffer[p - 1] == '\r')) {
                        lineLength--;
                    }
                }
                switch (encoding) {
                    case 1:
                        // The direct decode from buffer is used only when the whole line lay in
                        // this window (lineByteSize 0), fits the byte limit and has content.
                        if ((lineByteSize == 0)
                                && (lineBufferCount <= MAX_READ_FILENAME_CHARCOUNT) && (lineLength > 0)) {
                            lineText = new String(buffer, startP, lineLength, "GBK");
                        }
                        seek(position + p + 1L - startP);
                        break;
                    case 2:
                        // A 0A not followed by 00 is no UTF-16LE newline, so scanning continues;
                        // an accepted newline also adds the 00 to the scanned count.
                        if (buffer[p + 1] != 0)
                            continue;
                        if ((lineByteSize == 0)
                                && (lineBufferCount <= MAX_READ_FILENAME_CHARCOUNT) && (lineLength > 0)) {
                            lineText = new String(buffer, startP, lineLength,
                                    "UTF-16LE");
                        }

                        seek(position + p + 2L - startP);
                        lineBufferCount++;
                        break;
                    case 3:
                        if ((lineByteSize == 0)
                                && (lineBufferCount <= MAX_READ_FILENAME_CHARCOUNT) && (lineLength > 0))
                            lineText = new String(buffer, startP, lineLength, "utf8");

                        seek(position + p + 1L - startP);
                        break;
                    case 4:
                        if ((lineByteSize == 0)
                                && (lineBufferCount <= MAX_READ_FILENAME_CHARCOUNT) && (lineLength > 0)) {
                            // lineLength - 1 makes the byte count even by dropping the 00 that
                            // starts the 00 0A newline unit. For example 00 41 00 0A gives
                            // lineLength 3, and 2 bytes are decoded to "A".
                            lineText = new String(buffer, startP, lineLength - 1, "UTF-16BE");
                        }
                        seek(position + p + 1L - startP);
                        break;
                    case 5:
                        if ((lineByteSize == 0)
                                && (lineBufferCount <= MAX_READ_FILENAME_CHARCOUNT) && (lineLength > 0))
                            lineText = new String(buffer, startP, lineLength, "Big5");
                        seek(position + p + 1L - startP);
                        break;
                    default:
                        break;
                }

                // The result is "" when the limit was exceeded or the line is empty, a lineBuffer
                // decode when the line came from several windows, and otherwise the direct decode
                // above, which is still "" if it was skipped.
                if (encoding == 1) {
                    if ((lineBufferCount > MAX_READ_FILENAME_CHARCOUNT)
                            || (p - startP == 0)) {
                        lineText = "";
                    } else if (lineByteSize != 0) {
                        lineText = new String(lineBuffer, 0, lineBufferCount,
                                "GBK");
                    }

                    return lineText;
                }
                if (encoding == 3) {
                    if ((lineBufferCount > MAX_READ_FILENAME_CHARCOUNT)
                            || (p - startP == 0)) {
                        lineText = "";
                    } else if (lineByteSize != 0) {
                        lineText = new String(lineBuffer, 0, lineBufferCount,
                                "utf8");
                    }
                    return lineText;
                }
                if (encoding == 2) {
                    if ((lineBufferCount > MAX_READ_FILENAME_CHARCOUNT)
                            || (p - startP == 0)) {
                        lineText = "";
                    } else if (lineByteSize != 0) {
                        lineText = new String(lineBuffer, 0, lineBufferCount,
                                "UTF-16LE");
                    }
                    return lineText;
                }
                if (encoding == 4) {
                    if ((lineBufferCount > MAX_READ_FILENAME_CHARCOUNT)
                            || (p - startP == 0)) {
                        lineText = "";
                    } else if (lineByteSize != 0) {
                        lineText = new String(lineBuffer, 0, lineBufferCount,
                                "UTF-16BE");
                    }
                    return lineText;
                }

                if (encoding == 5) {
                    if ((lineBufferCount > MAX_READ_FILENAME_CHARCOUNT)
                            || (p - startP == 0)) {
                        lineText = "";
                    } else if (lineByteSize != 0) {
                        lineText = new String(lineBuffer, 0, lineBufferCount,
                                "Big5");
                    }
                    return lineText;
                }
            }
            // lineBuffer would overflow, so readLineFrom cuts this window's remainder at a full
            // stop under the same byte limit; a null or empty result from it becomes "".
            if ((lineByteSize + p - startP) > lineBuffer.length) {
                lineText = readLineFrom(encoding, startP);
                if (TextUtils.isEmpty(lineText))
                    lineText = "";
                return lineText;
            }
            System.arraycopy(buffer, startP, lineBuffer, lineByteSize, p
                    - startP);
            // End of data without a newline; null only when nothing was scanned. The lineLength
            // test reuses the value set at the last '\n' byte met, which is 0 when none was, and
            // that gives "".
            if ((position + p - startP) >= lastIndex) {
                if (lineBufferCount == 0)
                    return null;
                seek(position + p - startP);
                if (encoding == 1) {
                    if ((lineBufferCount > MAX_READ_FILENAME_CHARCOUNT)
                            || (lineLength <= 0)) {
                        lineText = "";
                    } else {
                        lineText = new String(lineBuffer, 0, lineBufferCount,
                                "GBK");
                    }
                    return lineText;
                }
                if (encoding == 3) {
                    if ((lineBufferCount > MAX_READ_FILENAME_CHARCOUNT)
                            || (lineLength <= 0)) {
                        lineText = "";
                    } else {
                        lineText = new String(lineBuffer, 0, lineBufferCount,
                                "utf8");
                    }
                    return lineText;
                }
                if (encoding == 2) {
                    if ((lineBufferCount > MAX_READ_FILENAME_CHARCOUNT)
                            || (lineLength <= 0)) {
                        lineText = "";
                    } else {
                        lineText = new String(lineBuffer, 0, lineBufferCount,
                                "UTF-16LE");
                    }
                    return lineText;
                }
                if (encoding == 4) {
                    if ((lineBufferCount > MAX_READ_FILENAME_CHARCOUNT)
                            || (lineLength <= 0)) {
                        lineText = "";
                    } else {
                        lineText = new String(lineBuffer, 0, lineBufferCount,
                                "UTF-16BE");
                    }
                    return lineText;
                }

                if (encoding == 5) {
                    if ((lineBufferCount > MAX_READ_FILENAME_CHARCOUNT)
                            || (lineLength <= 0)) {
                        lineText = "";
                    } else {
                        lineText = new String(lineBuffer, 0, lineBufferCount, "Big5");
                    }
                    return lineText;
                }
            }
            // Moves to the first byte past this window's data, loading the next window when the
            // current one was full.
            seek(position + p - startP);
            lineByteSize += (p - startP);
        }
    }

    /*
     * 读取一行文本，并连同该行的起始偏移量一起返回
     */
    public final TextOffsetCalculator readEntry(int encoding)
            throws IOException {
        // The returned object carries the encoding, the offset where the scan began and the
        // decoded text. End of file and an unresolved overlong line are reported as text null on a
        // non-null object, not as a null result.
        int lineBufferCount = 0;
        int lineByteSize = 0;
        TextOffsetCalculator textOffsetCalculator = new TextOffsetCalculator();
        textOffsetCalculator.setEncoding(encoding);
        long startPosition = this.position;
        long scanEnd = this.bufferCount;
        // count is fixed at -1, so the scan bound scanEnd is always the current bufferCount.
        long count = -1;
        if (count >= 0) {
            scanEnd = Math.min(bufferCount, count);
        }
        byte beforecharn;
        byte aftercharn;
        // The loop ends through a return, or when a seek lands on an empty window (bufferCount 0),
        // which means position is at the end of the data.
        while (bufferCount != 0) {
            int startP = (int) (this.position - this.bufferStart);
            scanEnd = this.bufferCount;
            int p;
            for (p = startP; p < scanEnd; p++) {
                lineByteSize++;
                if (this.buffer[p] == '\n') {
                    // A line that started in an earlier window is completed in lineBuffer; a line
                    // found within one window is decoded straight from buffer.
                    if (lineBufferCount != 0) {
                        System.arraycopy(this.buffer, startP, lineBuffer,
                                lineBufferCount, p - startP);
                        lineBuffer[(lineBufferCount + p - startP + 1)] = 0;
                    }
                    String readText = null;

                    // The two bytes after the '\n' are saved. Byte p + 1 is then zeroed (and p + 2
                    // for UTF-16LE), and both are put back before returning, so the shared window
                    // is unchanged for later reads. getByte and setByte ignore indexes past the
                    // array, so a '\n' in its last byte is handled, with getByte returning 0.
                    beforecharn = getByte(this.buffer, p + 1);
                    aftercharn = getByte(this.buffer, p + 2);
                    setByte(this.buffer, p + 1, (byte) 0);

                    switch (encoding) {
                        case 1:
                            if (lineBufferCount == 0)
                                readText = decodeText(this.buffer, startP,
                                        lineByteSize, "GBK");

                            seek(this.position + p + 1L - startP);
                            break;

                        case 2:
                            // beforecharn is tested instead of buffer[p + 1], which was just
                            // zeroed. A 0A followed by 00 is accepted, and the decode takes
                            // lineByteSize + 1 bytes to include that 00. Otherwise the byte is
                            // restored and scanning continues.
                            if (beforecharn == 0) {
                                if (lineBufferCount == 0) {
                                    if (this.buffer.length > p + 2)
                                        this.buffer[p + 2] = ter;
                                    readText = decodeText(this.buffer, startP,
                                            lineByteSize + 1, "UTF-16LE");
                                }
                                seek(this.position + p + 2L - startP);
                                lineByteSize++;
                            } else {
                                setByte(this.buffer, p + 1, beforecharn);
                                continue;
                            }
                            break;

                        case 3:
                            if (lineBufferCount == 0)
                                readText = decodeText(this.buffer, startP,
                                        lineByteSize, "utf8");
                            seek(this.position + p + 1L - startP);
                            break;

                        case 4:
                            // A UTF-16BE newline is 00 0A, so the byte before the 0A must be 0. A
                            // 0A at window index 0 cannot be checked this way and is skipped.
                            if ((p != 0) && (this.buffer[(p - 1)] == '\000')) {
                                if (lineBufferCount == 0)
                                    readText = decodeText(this.buffer, startP,
                                            lineByteSize, "UTF-16BE");
                                seek(this.position + p + 1L - startP);

                            } else {
                                setByte(this.buffer, p + 1, beforecharn);
                                continue;
                            }
                            break;

                        case 5:
                            if (lineBufferCount == 0)
                                readText = decodeText(this.buffer, startP,
                                        lineByteSize, "Big5");
                            seek(this.position + p + 1L - startP);
                            break;

                    }
                    setByte(this.buffer, p + 1, beforecharn);
                    setByte(this.buffer, p + 2, aftercharn);

                    // For a line spanning windows readText is still null, so lineBuffer is decoded
                    // with the total scanned count. The offset is the position at entry, where the
                    // line began.
                    if (encoding == 1) {
                        if (readText == null)
                            readText = decodeText(lineBuffer, 0, lineByteSize,
                                    "GBK");

                        textOffsetCalculator.setOffset(startPosition);
                        textOffsetCalculator.setText(readText);
                        return textOffsetCalculator;
                    }
                    if (encoding == 3) {
                        if (readText == null)
                            readText = decodeText(lineBuffer, 0, lineByteSize,
                                    "utf8");
                        textOffsetCalculator.setOffset(startPosition);
                        textOffsetCalculator.setText(readText);
                        return textOffsetCalculator;
                    }
                    if (encoding == 2) {
                        if (readText == null)
                            readText = decodeText(lineBuffer, 0, lineByteSize,
                                    "UTF-16LE");
                        textOffsetCalculator.setOffset(startPosition);
                        textOffsetCalculator.setText(readText);
                        return textOffsetCalculator;
                    }
                    if (encoding == 4) {
                        if (readText == null)
                            readText = decodeText(lineBuffer, 0, lineByteSize,
                                    "UTF-16BE");
                        textOffsetCalculator.setOffset(startPosition);
                        textOffsetCalculator.setText(readText);
                        return textOffsetCalculator;
                    }

                    if (encoding == 5) {
                        if (readText == null)
                            readText = decodeText(lineBuffer, 0, lineByteSize,
                                    "Big5");
                        textOffsetCalculator.setOffset(startPosition);
                        textOffsetCalculator.setText(readText);
                        return textOffsetCalculator;
                    }
                }
            }
            // Overflow: the rest of this window is cut at a full stop, as readLine does. The
            // entry's offset j is the position where this window's part began, not startPosition,
            // so it points at the start of the returned text.
            if ((lineBufferCount + p - startP) > this.lineBuffer.length) {

                int lineAnotherCount = 0;
                TextOffsetCalculator cutEntry = new TextOffsetCalculator();
                cutEntry.setEncoding(encoding);
                long j = this.position;
                String cutText = null;

                byte[] fullStop = "。".getBytes();
                int chLen = fullStop.length;

                int i;
                for (i = startP; i < scanEnd; i++) {
                    lineAnotherCount++;

                    boolean eq = true;
                    if ((i + chLen) < scanEnd) {
                        int jj = 0;
                        eq = true;
                        for (jj = 0; jj < fullStop.length; jj++) {
                            if (buffer[i + jj] != fullStop[jj]) {
                                eq = false;
                                break;
                            }
                        }
                    }
                    // Each break below leaves the scan with cutEntry filled. A UTF-16 candidate
                    // rejected by continue keeps the scan going.
                    if ((eq)) {

                        beforecharn = getByte(this.buffer, i + 1);
                        aftercharn = getByte(this.buffer, i + 2);
                        setByte(this.buffer, i + 1, (byte) 0);

                        switch (encoding) {
                            case 1:
                                cutText = decodeText(this.buffer, startP,
                                        lineAnotherCount, "GBK");

                                seek(this.position + i + 1L - startP);
                                break;
                            case 2:
                                if (beforecharn == 0) {
                                    if (this.buffer.length > i + 2) {
                                        this.buffer[i + 2] = 0;
                                    }
                                    cutText = decodeText(this.buffer, startP,
                                            lineAnotherCount + 1, "UTF-16LE");
                                    seek(this.position + i + 2L - startP);
                                    lineAnotherCount++;
                                } else {
                                    setByte(this.buffer, i + 1, beforecharn);
                                    continue;
                                }
                                break;

                            case 3:
                                cutText = decodeText(this.buffer, startP,
                                        lineAnotherCount, "utf8");

                                seek(this.position + i + 1L - startP);
                                break;
                            case 4:
                                if ((i != 0) && (this.buffer[(i - 1)] == 0)) {
                                    cutText = decodeText(this.buffer, startP,
                                            lineAnotherCount, "UTF-16BE");
                                    seek(this.position + i + 1L - startP);

                                } else {
                                    setByte(this.buffer, i + 1, beforecharn);
                                    continue;
                                }
                                break;
                            case 5:

                                cutText = decodeText(this.buffer, startP, lineAnotherCount, "Big5");
                                seek(this.position + i + 1L - startP);
                                break;
                            default:
                                break;
                        }
                        setByte(this.buffer, i + 1, beforecharn);
                        setByte(this.buffer, i + 2, aftercharn);

                        if (encoding == 1) {
                            if (cutText == null)
                                cutText = decodeText(this.lineBuffer, 0,
                                        lineAnotherCount, "GBK");
                            cutEntry.setOffset(j);
                            cutEntry.setText(cutText);
                            break;
                        }
                        if (encoding == 3) {
                            if (cutText == null)
                                cutText = decodeText(this.lineBuffer, 0,
                                        lineAnotherCount, "utf8");
                            cutEntry.setOffset(j);
                            cutEntry.setText(cutText);
                            break;
                        }
                        if (encoding == 2) {
                            if (cutText == null)
                                cutText = decodeText(this.lineBuffer, 0,
                                        lineAnotherCount, "UTF-16LE");
                            cutEntry.setOffset(j);
                            cutEntry.setText(cutText);
                            break;
                        }

                        if (encoding == 4) {
                            if (cutText == null)
                                cutText = decodeText(this.lineBuffer, 0,
                                        lineAnotherCount, "UTF-16BE");
                            cutEntry.setOffset(j);
                            cutEntry.setText(cutText);
                            break;
                        }
                        if (encoding == 5) {

                            if (cutText == null)
                                cutText = decodeText(this.lineBuffer, 0, lineAnotherCount, "Big5");
                            cutEntry.setOffset(j);
                            cutEntry.setText(cutText);
                            break;
                        }

                    }

                }
                // 未找到分隔符
                if (i >= scanEnd) {
                    cutEntry = null;
                }
                // Text null tells the caller that no cut was made; the offset is not set in that
                // case.
                if (cutEntry == null) {
                    textOffsetCalculator.setText(null);
                    return textOffsetCalculator;
                }
                return cutEntry;
            }
            System.arraycopy(this.buffer, startP, lineBuffer, lineBufferCount, p
                    - startP);
            String readText = null;
            // The data ends before a newline. The partial last line is returned with the start
            // offset, or text null when nothing was scanned.
            if ((this.position + p - startP) >= this.lastIndex) {
                if (lineByteSize == 0) {
                    textOffsetCalculator.setText(null);
                    return textOffsetCalculator;
                }
                seek(this.position + p - startP);
                if (encoding == 1) {
                    readText = decodeText(lineBuffer, 0, lineByteSize,
                            "GBK");
                    textOffsetCalculator.setOffset(startPosition);
                    textOffsetCalculator.setText(readText);
                    return textOffsetCalculator;
                }
                if (encoding == 3) {
                    readText = decodeText(lineBuffer, 0, lineByteSize,
                            "utf8");
                    textOffsetCalculator.setOffset(startPosition);
                    textOffsetCalculator.setText(readText);
                    return textOffsetCalculator;
                }
                if (encoding == 2) {
                    readText = decodeText(lineBuffer, 0, lineByteSize,
                            "UTF-16LE");
                    textOffsetCalculator.setOffset(startPosition);
                    textOffsetCalculator.setText(readText);
                    return textOffsetCalculator;
                }
                if (encoding == 4) {
                    readText = decodeText(lineBuffer, 0, lineByteSize,
                            "UTF-16BE");
                    textOffsetCalculator.setOffset(startPosition);
                    textOffsetCalculator.setText(readText);
                    return textOffsetCalculator;
                }
                if (encoding == 5) {

                    readText = decodeText(lineBuffer, 0, lineByteSize, "Big5");
                    textOffsetCalculator.setOffset(startPosition);
                    textOffsetCalculator.setText(readText);
                    return textOffsetCalculator;
                }

            }
            // Continues in the next window, exactly as readLine does.
            seek(this.position + p - startP);
            lineBufferCount += (p - startP);
        }
        // bufferCount == 0 ,case , end of file.

        textOffsetCalculator.setOffset(startPosition);
        textOffsetCalculator.setText(null);
        return textOffsetCalculator;
    }

    /**
     * Written into byte p + 2 for UTF-16LE entries; the constant narrows to the byte 0.
     */
    private static final char ter = '\0';

    /**
     * Bounds-checked store: indexes outside the array are ignored, which lets readEntry write past
     * a newline in the window's last byte.
     */
    private static void setByte(byte[] buffer, int p, byte ch) {
        if ((p >= 0) && (p < buffer.length)) {
            buffer[p] = ch;
        }
    }

    /**
     * Out-of-range indexes read as 0, which readEntry's UTF-16LE check then treats as a 00 byte.
     */
    private static byte getByte(byte[] buffer, int p) {
        if ((p >= 0) && (p < buffer.length))
            return buffer[p];
        return 0;
    }

    /**
     * Returns the text from writeBeginPos up to, but not including, writeEndPos and always
     * restores position. For example, with begin 100 and end 110 in one window, reaching offset
     * 110 makes lineAnotherCount 11; the decrement drops it to 10, so bytes 100 to 109 are
     * decoded. If writeEndPos is never met, the scan runs to the end of the data.
     */
    public final String readUntil(int encoding, long writeBeginPos,
            long writeEndPos) throws IOException {

        byte[] lineAnother = new byte[bufferSize];

        int lineAnotherCount = 0;
        long startPosition = this.position;
        // With a BOM, writeBeginPos 0 becomes the offset past the mark, and writeFilePosition
        // starts from that shifted value.
        seek(writeBeginPos);
        int lineBufferCount = 0;
        while (true) {
            int startP = (int) (this.position - this.bufferStart);
            long writeFilePosition = this.position;
            int p;
            // The scan is bounded by bufferCount, and writeFilePosition
            // tracks the absolute offset of each byte.
            for (p = startP; p < this.bufferCount; p++) {
                lineAnotherCount++;
                // The byte at writeEndPos was already counted by the increment above, so it is
                // taken back out.
                if (writeFilePosition == writeEndPos) {
                    lineAnotherCount--;
                    System.arraycopy(buffer, startP, lineAnother,
                            lineBufferCount, p - startP);
                    switch (encoding) {
                        case 1:
                            seek(this.position + p + 1L - startP);
                            break;
                        case 2:
                            seek(this.position + p + 2L - startP);
                            break;

                        case 3:
                            seek(this.position + p + 1L - startP);
                            break;
                        case 4:
                            seek(this.position + p + 1L - startP);
                            break;
                        case 5:
                            seek(this.position + p + 1L - startP);
                            break;
                        default:
                            break;
                    }
                    // position is restored before decoding, so the call leaves a reader positioned
                    // elsewhere where it was.
                    seek(startPosition);
                    if (encoding == 1)
                        return decodeText(lineAnother, 0, lineAnotherCount,
                                "GBK");
                    if (encoding == 3)
                        return decodeText(lineAnother, 0, lineAnotherCount,
                                "utf8");
                    if (encoding == 2)
                        return decodeText(lineAnother, 0, lineAnotherCount,
                                "UTF-16LE");
                    if (encoding == 4)
                        return decodeText(lineAnother, 0, lineAnotherCount,
                                "UTF-16BE");
                    if (encoding == 5)
                        return decodeText(lineAnother, 0, lineAnotherCount,
                                "Big5");
                }
                writeFilePosition++;
            }
            // More than bufferSize bytes before writeEndPos returns "", with position restored.
            if ((lineBufferCount + p - startP) > lineAnother.length) {
                seek(startPosition);
                return "";
            }
            System.arraycopy(buffer, startP, lineAnother, lineBufferCount, p
                    - startP);
            // The end of the data came before writeEndPos. The bytes gathered so far are returned,
            // or null when there were none.
            if ((this.position + p - startP) >= this.lastIndex) {
                seek(startPosition);
                if (lineAnotherCount == 0)
                    return null;
                if (encoding == 1)
                    return decodeText(lineAnother, 0, lineAnotherCount,
                            "GBK");
                if (encoding == 3)
                    return decodeText(lineAnother, 0, lineAnotherCount,
                            "utf8");
                if (encoding == 2)
                    return decodeText(lineAnother, 0, lineAnotherCount,
                            "UTF-16LE");
                if (encoding == 4)
                    return decodeText(lineAnother, 0, lineAnotherCount,
                            "UTF-16BE");
                if (encoding == 5)
                    return decodeText(lineAnother, 0, lineAnotherCount, "Big5");
            }
            // Continues at the next window, accumulating into lineAnother.
            seek(this.position + p - startP);
            lineBufferCount += (p - startP);
        }
    }

    /**
     * Moves position back to the start of the line before the current one and returns it. The scan
     * starts two bytes back for single-byte newlines, stepping over the '\n' that ends the
     * previous line, or three for UTF-16's two-byte newline. For example, position 131082 in the
     * window at 131072 with GBK starts at index 8.
     */
    public final long findPreviousLine(int encoding) throws IOException {
        int p = (encoding == 1)
                || (encoding == 3)
                || (encoding == 5)
                ? (int) (this.position - this.bufferStart - 2L)
                : (int) (this.position - this.bufferStart - 3L);
        while (true) {
            int startP;
            // startP runs down to 0, so a '\n' at offset 0 of a window is also examined in this
            // loop.
            for (startP = p; startP >= 0; startP--) {
                if (this.buffer[startP] == '\n') {
                    switch (encoding) {
                        case 1:
                            seek(this.bufferStart + startP + 1L);
                            break;
                        case 2:
                            // UTF-16LE needs 0A 00; otherwise the backward scan continues.
                            if (this.buffer[(startP + 1)] != 0)
                                continue;
                            seek(this.bufferStart + startP + 2L);
                            break;
                        case 3:
                            seek(this.bufferStart + startP + 1L);
                            break;

                        case 4:

                            // UTF-16BE needs 00 0A, so a 0A at index 0 or one without a preceding
                            // 0 is skipped.
                            if ((startP == 0)
                                    || (this.buffer[(startP - 1)] != 0))
                                continue;
                            seek(this.bufferStart + startP + 1L);
                            break;
                        case 5:
                            seek(this.bufferStart + startP + 1L);
                            break;

                        default:
                            break;
                    }

                    // After the seek, position is the byte just after the newline, which is the
                    // first byte of the line that was found.
                    return this.position;
                }
            }
            // At the start of the data there is no earlier line, so 0 is returned.
            if (this.position == 0L) {
                return 0L;
            }
            // The first window holds no earlier newline. position is set to 0 directly, without
            // seek and so without the BOM shift, and the next pass returns 0 at the check above.
            if (this.bufferStart == 0L) {
                this.position = 0L;
            } else {
                // Otherwise the previous aligned window is loaded, flushing a dirty one. A full
                // backward pass leaves startP at -1, so scanning resumes at index bufferSize - 1.
                seek(this.bufferStart - bufferSize);
                if (startP < 0)
                    p = bufferSize + startP;
                else
                    p = bufferSize - 1;
            }
        }
    }

    @Override
    public final void setLength(long newLength) throws IOException {
        // lastIndex is the last valid index, so a length of 10 gives 9; lengths of 0 and below
        // both give 0.
        if (newLength > 0L)
            lastIndex = (newLength - 1L);
        else
            lastIndex = 0L;
        super.setLength(newLength);
    }

    @Override
    public final long getFilePointer() {
        // This is the logical position, which can differ from the underlying pointer because moves
        // inside the window never touch that pointer.
        return this.position;
    }

    /**
     * Reports the underlying pointer shifted by the BOM's length when one is present, the same
     * shift that seek applies to position 0.
     */
    private long getRealPosition() throws IOException {
        if (hasBom) {
            return super.getFilePointer() + bomLength;
        }
        return super.getFilePointer();
    }

    @Override
    public final void close() throws IOException {
        // Dropping lineBuffer first does not prevent the flush, so the dirty window is still
        // written back before the underlying file closes.
        lineBuffer = null;
        flushBuffer();
        super.close();
    }

    public final long getLastIndex() {
        return lastIndex;
    }

    /**
     * The position past the BOM counts as the beginning of a file that has one.
     */
    public final boolean isAtBeginning() {
        // With a UTF-8 BOM, a logical position of 3 counts as the beginning.
        long pos = getFilePointer();
        if (hasBom) {
            pos -= bomLength;
        }
        return (pos == 0L);

    }

    /**
     * 行过长时，从 startP 起读到第一个句号为止。
     */
    private String readLineFrom(int encoding, int startP) throws IOException {
        // Uses readTitle's rules on the remainder of the window from startP. lineByteSize counts
        // bytes from startP, a carriage return before the cut is removed as in readTitle, and more
        // than MAX_READ_FILENAME_CHARCOUNT bytes or an empty cut gives "". The result is null when
        // no candidate is accepted before bufferCount.
        String lineText = "";
        int lineByteSize = 0;
        byte[] fullStop = "。".getBytes();
        int chLen = fullStop.length;
        for (int i = startP; i < bufferCount; i++) {
            lineByteSize++;
            boolean eq = true;
            if ((i + chLen) < bufferCount) {
                int j = 0;
                eq = true;
                for (j = 0; j < fullStop.length; j++) {
                    if (buffer[i + j] != fullStop[j]) {
                        eq = false;
                        break;
                    }
                }
            }

            if ((eq)) {
                // lineLength is the byte count before the match, less the carriage-return bytes
                // removed below.
                int lineLength = i - startP;
                if (encoding == 2) {
                    if ((i >= 2) && (buffer[i - 2] == '\r')) {
                        lineLength -= 2;
                    }
                } else if (encoding == 4) {
                    if ((i > 0) && (buffer[i - 1] == '\r')) {
                        lineLength -= 2;
                    }
                } else {
                    if ((i > 0) && (buffer[i - 1] == '\r')) {
                        lineLength--;
                    }
                }

                switch (encoding) {
                    case 1:
                        if ((lineByteSize <= MAX_READ_FILENAME_CHARCOUNT) && (lineLength > 0)) {
                            lineText = new String(buffer, startP, lineLength, "GBK");
                        }
                        seek(position + i + 1L - startP);
                        break;

                    case 2:
                        // A UTF-16LE candidate must be followed by a 00 byte; otherwise the scan
                        // continues past it.
                        if (buffer[i + 1] != 0)
                            continue;
                        if ((lineByteSize <= MAX_READ_FILENAME_CHARCOUNT) && (lineLength > 0)) {
                            lineText = new String(buffer, startP, lineLength, "UTF-16LE");
                        }
                        seek(position + i + 2L - startP);
                        lineByteSize++;
                        break;
                    case 3:
                        if ((lineByteSize <= MAX_READ_FILENAME_CHARCOUNT) && (lineLength > 0))
                            lineText = new String(buffer, startP, lineLength, "utf8");
                        seek(position + i + 1L - startP);
                        break;
                    case 4:
                        if ((lineByteSize <= MAX_READ_FILENAME_CHARCOUNT) && (lineLength > 0)) {
                            // As in readTitle, one byte is dropped from lineLength for UTF-16BE so
                            // that the decoded byte count is even.
                            lineText = new String(buffer, startP, lineLength - 1, "UTF-16BE");
                        }
                        seek(position + i + 1L - startP);
                        break;
                    case 5:
                        if ((lineByteSize <= MAX_READ_FILENAME_CHARCOUNT) && (lineLength > 0))
                            lineText = new String(buffer, startP, lineLength, "Big5");
                        seek(position + i + 1L - startP);
                        break;
                    default:
                        break;
                }

                if (encoding == 1) {
                    if ((lineByteSize > MAX_READ_FILENAME_CHARCOUNT)
                            || (i - startP == 0)) {
                        lineText = "";
                    }
                    return lineText;
                }
                if (encoding == 3) {
                    if ((lineByteSize > MAX_READ_FILENAME_CHARCOUNT)
                            || (i - startP == 0)) {
                        lineText = "";
                    }
                    return lineText;
                }
                if (encoding == 2) {
                    if ((lineByteSize > MAX_READ_FILENAME_CHARCOUNT)
                            || (i - startP == 0)) {
                        lineText = "";
                    }
                    return lineText;
                }
                if (encoding == 4) {
                    if ((lineByteSize > MAX_READ_FILENAME_CHARCOUNT)
                            || (i - startP == 0)) {
                        lineText = "";
                    }
                    return lineText;
                }
                if (encoding == 5) {
                    if ((lineByteSize > MAX_READ_FILENAME_CHARCOUNT)
                            || (i - startP == 0)) {
                        lineText = "";
                    }
                    return lineText;
                }
            }
        }
        return null;
    }
}
