/*
 * Records a span within an owner's data as a start offset plus length; getEnd gives the exclusive
 * end.
 */
package com.elvedor.android.net.http;

class ByteRange {
    /**
     * 所属数据块
     */
    final ResponseReader owner;
    /**
     * 开始位置
     */
    private int start;
    /**
     * 长度
     */
    private int length;

    public ByteRange(ResponseReader owner, int start, int length) {
        this.owner = owner;

        this.start = start;
        this.length = length;

    }

    public int getEnd() {
        // For example, start 10 and length 5 give 15, the first offset past the span.
        return start + length;
    }
}
