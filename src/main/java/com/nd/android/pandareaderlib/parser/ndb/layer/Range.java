package com.nd.android.pandareaderlib.parser.ndb.layer;

/**
 * 表格块数据
 */
public final class Range {
    /**
     * 起始值
     */
    public short start;

    /**
     * 结束值
     */
    public short end;
}
