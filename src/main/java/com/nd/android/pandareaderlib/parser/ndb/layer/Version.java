package com.nd.android.pandareaderlib.parser.ndb.layer;

/**
 * 版本信息
 */
public final class Version {
    /**
     * 主版本
     */
    public short major;

    /**
     * 子版本
     */
    public short minor;

    /**
     * 修改版本
     */
    public short build;
}
