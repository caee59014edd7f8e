package com.nd.android.pandareader.tts;

/**
 * 文本分段类(用于存储朗读时的文字对应映射表).
 */
public final class TextSegment {
    private long ts = 0L;
    private int len = 0;
    private int st = 0;
    private int ed = 0;
    /**
     * nofs is where the segment begins in the paginator's accumulated text; it is set here but
     * never read back.
     */
    private int nofs = 0; //New Offset
    
    /**
     * 构建文本分段对象.
     * 
     * @param tm
     *            时间戳
     * @param st
     *            文字起始位置
     * @param ed
     *            文字结束位置
     * @param nofs
     *            新的截断位置
     */
    public TextSegment(final long tm, final int st, final int ed, final int nofs) {
        this.ts = tm;
        // len is derived once from ed - st; st 5 and ed 12 give 7, and update recomputes it the
        // same way.
        this.len = ed - st;
        this.st = st;
        this.ed = ed;
        this.nofs = nofs;
    }
    
    /**
     * 更新分段.
     * 
     * @param tm
     *            时间戳
     * @param st
     *            文字起始位置
     * @param ed
     *            文字结束位置
     * @param nofs
     *            新的截断位置
     */
    public void update(final long tm, final int st, final int ed, final int nofs) {
        this.ts = tm;
        this.len = ed - st;
        this.st = st;
        this.ed = ed;
        this.nofs = nofs;
    }
    
    /**
     * 获取分段时间戳.
     * 
     * @return 时间戳.
     */
    public long getTime() {
        return this.ts;
    }
    
    /**
     * 获取分段文字起始位置.
     * 
     * @return 位置索引
     */
    public int getStart() {
        return this.st;
    }
    
    /**
     * 获取分段文字结束位置.
     * 
     * @return 位置索引
     */
    public int getEnd() {
        return this.ed;
    }
    
    /**
     * 获取分段文字长度.
     * 
     * @return 长度
     */
    public int getLength() {
        return this.len;
    }
    
}
