/*
 * Empty table with defaults on, so only the three default rows are built.
 */
package com.nd.android.pandareader.skin;

/**
 * 文件传输页面
 */
public class FileTransferViewConfig extends ViewConfig
{
    protected FileTransferViewConfig()
    {
        super(true, new Object[][] {
                });
    }
}
