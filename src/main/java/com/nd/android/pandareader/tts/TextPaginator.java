/*
 * Joins text from timestamped segments and converts between offsets in the joined text,
 * percentages and per-segment positions. appendSegment overwrites TextSegment objects left over
 * from before a reset, so the list can be longer than the live range 0..currentSegment. In word
 * mode percentToOffset continues from the cursor in scanPos and scanWords, so calls are expected
 * with rising percentages until reset.
 */
package com.nd.android.pandareader.tts;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 文字分析分页器.扫描文本，将文本分页成带时间戳的片段.
 */
public final class TextPaginator {
    /**
     * 文本分段列表.
     */
    public ArrayList<TextSegment> segments = null;
    /**
     * 文字字符是否是词.
     */
    private boolean[] charIsWord = null;
    /**
     * 字符数.
     */
    int lastWordIndex = -1;
    /**
     * 当前段索引.
     */
    private int currentSegment = -1;
    /**
     * 扫描位置.
     */
    int scanPos = 0;
    /**
     * 扫描词数.
     */
    int scanWords = 0;
    /**
     * 文字.
     */
    public StringBuffer text = new StringBuffer(512);
    
    /**
     * 构造文本分析分页器.
     */
    public TextPaginator() {
        this.charIsWord = new boolean[512];
    }
    
    /**
     * 重置分析分页器.
     */
    public void reset() {
        this.text.delete(0, this.text.length());
        // The segments list is kept for reuse. Setting lastWordIndex back to -1 forces the word
        // table to be rebuilt.
        this.currentSegment = -1;
        this.lastWordIndex = -1;
        this.scanPos = 0;
        this.scanWords = 0;
    }
    
    /**
     * 是否有分段.
     * 
     * @return 是否有
     */
    public boolean hasSegments() {
        return this.currentSegment != -1;
    }
    
    /**
     * 追加文字分段.
     * 
     * @param psize
     *            时间戳
     * @param seg
     *            分段内容
     * @param st
     *            分段字符起始位置
     * @param ed
     *            分段字符结束位置
     */
    public void appendSegment(final long psize, final String seg, final int st, final int ed) {
        if (this.segments == null) {
            this.segments = new ArrayList<TextSegment>(10);
        }
        this.currentSegment++;
        if (this.segments.size() > this.currentSegment) {
            TextSegment sg = this.segments.get(this.currentSegment);
            // Each segment records the joined-text length before its own text is appended, which
            // is the offset where it begins.
            sg.update(psize, st, ed, this.text.length());
        } else {
            TextSegment sg = new TextSegment(psize, st, ed, this.text.length());
            this.segments.add(sg);
        }
        this.text.append(seg);
    }
    
    /**
     * 获取指定位置的分段索引.
     * 
     * @param off
     *            文字位置(偏移量)
     * @return 0 ~ n, -1:没有分段列表
     */
    public int segmentIndexAt(final int off) {
        if (this.segments != null) {
            int of = 0;
            // Adds up segment lengths (end minus start) until the total exceeds off. With lengths
            // 10 and 5, off 12 gives 1, and off 15 or more falls through to 0.
            for (int i = 0; i <= this.currentSegment; i++) {
                of += this.segments.get(i).getLength();
                if (of > off) {
                    return i;
                }
            }
            return 0;
        } else {
            return -1;
        }
    }
    
    /**
     * 百分比转为偏移量.
     * 
     * @param perc
     *            百分比(0 ~ 100)
     * @param byChar
     *            是否按字符计数 (否则按词计数)
     * @return 偏移量, -1 没有有效字符
     */
    public int percentToOffset(final int perc, final boolean byChar) {
        final int len = this.text.length();
        // The word table is built only once after reset; charIsWord grows to cover the whole text.
        if (this.charIsWord.length < len) {
            this.charIsWord = Arrays.copyOf(this.charIsWord, len);
        }
        // lastWordIndex ends as the number of word characters minus one. A word character is any
        // character not in the listed punctuation and blank set.
        if (this.lastWordIndex == -1) {
            for (int i = 0; i < len; i++) {
                if ("\u3000\u300c*_&\u2026\u300d\n\r/:-?. ".indexOf(this.text.charAt(i) + "") == -1) {
                    this.charIsWord[i] = true;
                    this.lastWordIndex++;
                } else {
                    this.charIsWord[i] = false;
                }
            }
        }
        
        if (!byChar) {
            // With 11 word characters, lastWordIndex is 10, so 50 percent gives 10 * 50 / 100 + 1
            // = 6. The scan stops once six word characters lie before scanPos.
            int wp = this.lastWordIndex * perc / 100 + 1;
            while (this.scanPos < len) {
                if (this.scanWords == wp) {
                    return this.skipBlanks(this.scanPos);
                }
                if (this.charIsWord[this.scanPos++]) {
                    this.scanWords++;
                }
            }
            // When an earlier call already passed the target, or the target is never reached, the
            // scan runs to the end and the cursor restarts at zero.
            this.scanPos = 0;
            this.scanWords = 0;
            return -1;
        } else {
            // Character mode ignores the word table: 200 characters at 50 percent give 101.
            return len * perc / 100 + 1;
        }
    }
    
    /**
     * 跳过空白字符.
     * 
     * @param pos
     *            起始位置
     * @return 跳过空白字符串后的起始位置
     */
    private int skipBlanks(final int pos) {
        int p = pos;
        // Stops before the last character, so no blank at index len - 1 or beyond is skipped.
        while (p < this.text.length() - 1) {
            if (this.text.charAt(p) == '\u3000' || this.text.charAt(p) == ' '
                    || this.text.charAt(p) == '\r' || this.text.charAt(p) == '\n') {
                    p++;
            } else {
                break;
            }
        }
        return p;
    }
    
    /**
     * 较正索引偏移.
     * 
     * @param off
     *            原始偏移量
     * @return 实际偏移量
     */
    public int adjustOffset(final int off) {
        int sub = 0;
        int segIdx = this.segmentIndexAt(off);
        if (this.segments == null) {
            sub = -1;
        } else if (this.segments.get(segIdx).getTime() == this.segments.get(0).getTime()) {
            sub = this.segments.get(0).getStart() * -1;
        } else {
            long tm = this.segments.get(segIdx).getTime();
            // Subtracts the lengths of earlier segments whose timestamp differs. With A(10), A(5),
            // B(8), off 17 falls in B and returns 17 - 15 = 2.
            for (int i = 0; i < segIdx; i++) {
                if (tm != this.segments.get(i).getTime()) {
                    sub += this.segments.get(i).getLength();
                }
            }
        }
        return off - sub;
    }
    
    /**
     * 获取指定索引的分段的时间戳.
     * 
     * @param idx
     *            页索引
     * @return 时间戳, -1: 没有分段
     */
    public long getSegmentTime(final int idx) {
        // Both bounds are checked, so an index outside the appended segments returns -1.
        if (this.segments != null && idx >= 0 && idx <= this.currentSegment) {
            return this.segments.get(idx).getTime();
        } else {
            return -1;
        }
    }
    
    /**
     * 获取最后一个分段的时间戳.
     * 
     * @return 时间戳
     */
    public long getLastSegmentTime() {
        // Gives -1 when nothing has been appended since construction or reset.
        return this.getSegmentTime(this.currentSegment);
    }
    
    /**
     * 获取最后分段长度 (偏移量).
     * 
     * @return 长度
     */
    public int getLastSegmentLength() {
        if (this.segments == null) {
            return -1;
        } else {
            // This is the last segment's end position, not its end minus start.
            return this.segments.get(this.currentSegment).getEnd();
        }
    }
}
