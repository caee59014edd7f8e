/*
 * Appends each text chunk of a byte download to the StringBuilder that ByteSessionCompleteHandler
 * passes on together with the buffer.
 */
package com.nd.android.pandareader.download;

import com.nd.net.http.ChunkListener;

final class TextChunkAppender
  implements ChunkListener
{
  private final StringBuilder builder;

  TextChunkAppender(UrlDownloader downloader, StringBuilder builder)
  {
    this.builder = builder;
  }

  @Override
  public final void onChunk(int sessionId, String chunk)
  {
    this.builder.append(chunk);
  }
}
