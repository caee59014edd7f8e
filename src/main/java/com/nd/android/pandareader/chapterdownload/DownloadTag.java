/*
 * Empty marker interface with no methods, in the chapter download package.
 */
package com.nd.android.pandareader.chapterdownload;

public interface DownloadTag{
}
