/*
 * flag is the only field here; buildCacheKey reads it directly and through reflection.
 */
package com.nd.android.pandareader.common.request;

/**
 * 请求配置的基类（其公有字段参与缓存文件名的生成）
 */
public class PullResult {
    public int flag;

    public PullResult(int flag) {
        this.flag = flag;
    }
}
