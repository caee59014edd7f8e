/*
 * Searches the host's chapter text for host.searchKeyword one block at a time and reports the next
 * match to host.handler. Its position is kept in host fields (currentText, currentOffset and
 * searchIndex), so each run picks up just after the last match. A match sends message 102 with the
 * block's offset as location and the index within the block. Running out of text sends 103, and
 * stopping, either because searchRunning was cleared or after an exception, clears currentText and
 * sends 104.
 */
package com.nd.android.pandareader.bookread.text;

import android.os.Bundle;
import android.os.Message;

import com.nd.android.pandareaderlib.log.Logger;

final class TextSearchThread extends Thread {
    TextSearchThread(TextViewerActivity activity) {
        this.host = activity;
    }

    @Override
    public final void run() {
        while(this.host.searchRunning) {
            try {
                // Read the next block of text once the current one is used up
                if(this.host.searchIndex < 0 || this.host.currentText == null || this.host.searchIndex >= this.host.currentText.length()) {
                    // This offset is taken before readNextBlock is called, and it is the value
                    // reported as location for every match in this block.
                    this.host.currentOffset = (int) this.host.chapterInfo.getOffset();
                    this.host.currentText = this.host.chapterInfo.readNextBlock();
                    this.host.searchIndex = 0;
                    if(this.host.currentText == null) {
                        this.host.handler.sendEmptyMessage(103);
                        return;
                    }
                }

                // Example: in block "abcab" with keyword "ab" and searchIndex 0, the match at 0 is
                // reported and searchIndex becomes 2; the next run finds 3 and moves to 5, the
                // block length, so the run after that reads a new block.
                this.host.searchIndex = this.host.currentText.indexOf(this.host.searchKeyword, this.host.searchIndex);
                if(this.host.searchIndex < 0) {
                    // No match leaves searchIndex at -1, which makes the next pass load the
                    // following block.
                    continue;
                }

                TextViewerActivity textViewerActivity = this.host;
                textViewerActivity.chapterCount += 1;
                Logger.info("find:" + this.host.searchIndex + "," + this.host.currentOffset);
                Bundle bundle = new Bundle();
                bundle.putLong("location", this.host.currentOffset);
                bundle.putInt("index", this.host.searchIndex);
                Message message = this.host.handler.obtainMessage();
                message.what = 102;
                message.setData(bundle);
                message.sendToTarget();
                this.host.searchIndex += this.host.searchKeyword.length();
            } catch (Exception e) {
                // Clearing the flag ends the loop, so the code after it clears currentText and
                // sends 104.
                this.host.searchRunning = false;
                Logger.error(e);
                continue;
            }

            // Stop after reporting one match
            return;
        }

        if(!this.host.searchRunning) {
            this.host.currentText = null;
            this.host.handler.sendEmptyMessage(104);
        }
    }

    final TextViewerActivity host;
}
