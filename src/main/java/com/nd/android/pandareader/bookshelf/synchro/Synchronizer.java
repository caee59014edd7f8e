/*
 * Background thread that runs one sync in two phases. FileUploader first uploads the given or
 * scanned data, then the file scanner syncs, and the two phase listeners map progress to 0–50 and
 * 50–100. A static one-slot token queue shared with those listeners lets abort clear the token, so
 * listeners in takeToken wait until restartSync or addToken puts one back. The state is 0 when
 * new, 1 when started or resumed, 3 after abort and 2 when done or destroyed. run checks for 2
 * after each phase, and the callback receives start, progress, finish and cancel events.
 */
package com.nd.android.pandareader.bookshelf.synchro;

import com.nd.android.pandareader.sync.FileUploader;
import com.nd.android.pandareader.sync.SyncResult;
import com.nd.android.pandareaderlib.log.Logger;

import java.util.concurrent.ArrayBlockingQueue;

public final class Synchronizer extends Thread
{
  private int state = 0;
  private static final byte[] emptyToken = new byte[0];
  /**
   * Static and recreated by each constructor, so every listener uses the queue of the newest
   * Synchronizer.
   */
  private static volatile ArrayBlockingQueue<byte[]> tokens;
  private FileUploader uploadTask;
  SyncCallback callback;
  int progress = 0;
  public SyncResult uploadData;

  public Synchronizer()
  {
    super("synchronizer");
    tokens = new ArrayBlockingQueue<byte[]>(1);
  }

  public final int getSyncState() {
    return state;
  }

  public final boolean isDone() {
    return state == 2;
  }

  public final void abort() {
    if (tokens != null) {
      try {
        tokens.clear();
        Logger.info("-- clean token: " + tokens.size() + " --");
      } catch (Exception e) {
        Logger.error(e);
      }
    }

    // 3 is not 2, so isDone stays false and restartSync resumes instead of finishing.
    state = 3;
  }

  /**
   * A finished sync only reports 100 and finish again; otherwise putting a token back releases
   * listeners blocked in takeToken.
   */
  public final void restartSync() {
    if (callback != null) {
      if (isDone()) {
        callback.onProgress(100);
        callback.onFinish();
      } else {
        addToken();
        state = 1;
      }
    }
  }

  public final void destroy() {
    if (uploadTask != null) {
      uploadTask.stop();
    }
    // Scanning is cancelled, and the largest file size found so far is saved to settings before
    // cancellation is reported.
    SynchroManager.getFileScanner().cancel();
    SynchroManager.loadSettings().setMaxSize(SynchroManager.getFileScanner().getMaxFileSize());
    SynchroManager.saveSettings(SynchroManager.loadSettings());
    if (callback != null)
      callback.onCancel();
    else {
      SynchroManager.stopAndRefresh();
    }
    // With the callback cleared, later progress and finish reports from the listeners and run are
    // not delivered.
    uploadData = null;
    callback = null;
    state = 2;
  }

  @Override
  public final void run() {
    Logger.info("---- Synchronizer start ----");
    try {
      super.run();
      // Reset so that the second phase offsets its progress only if this run's first phase stored
      // a nonzero value.
      progress = 0;
      SynchroSettings settings = SynchroManager.loadSettings();
      uploadTask = new FileUploader();
      uploadTask.setListener(new FirstPhaseListener(this));
      // Data passed to startSync is used as given; otherwise the scanner supplies the upload data.
      if (uploadData == null) {
        uploadData = SynchroManager.getFileScanner().uploadData();
      }
      uploadTask.uploadFiles(uploadData);
      int status;
      // A destroy during the upload sets state 2; when a callback is present, cancel is reported
      // instead of starting the scanner sync.
      if ((isDone()) && (callback != null)) {
        callback.onCancel();
      } else {
        Logger.info("---- uploadFiles 50% ----");
        SynchroManager.getFileScanner().setListener(new SecondPhaseListener(this));
        status = SynchroManager.getFileScanner().sync();
        if ((isDone()) && (callback != null)) {
          callback.onCancel();
        } else {
          settings.setMaxSize(SynchroManager.getFileScanner().getMaxFileSize());
          SynchroManager.saveSettings(settings);
          SynchroManager.setLastSyncTime(SynchroManager.getFileScanner().getLastUpdateTime());
          SynchroManager.getFileScanner().setListener(null);
          // A status of 5 from the scanner sync brings up the error-file display.
          if (status == 5) {
            SynchroManager.showSyncErrorFiles();
          }
          if (callback != null) {
            // Holds onFinish until the callback side has called releaseToken.
            callback.acquireToken();
            callback.onFinish();
          }
          state = 2;
        }
      }
    }
    catch (Exception e) {
      // Any exception ends the run as done and reports cancel.
      Logger.error(e);
      state = 2;
      if (callback != null) {
        callback.onCancel();
      }
    }
  }

  public final synchronized void startSync(SyncResult upload) {
    // Ignored while the thread is alive. State and data are set before start, so run sees them.
    if (!isAlive()) {
      state = 1;
      uploadData = upload;
      if (callback != null) {
        callback.onStart();
      }
      start();
    }
  }

  public final void setCallback(SyncCallback callback) {
    this.callback = callback;
  }

  public static void addToken()
  {
    if (tokens != null)
      try {
        // Puts only into an empty queue, so the single slot holds at most one token.
        if (tokens.isEmpty()) {
          tokens.put(emptyToken);
        }
        Logger.info("-- add token: " + tokens.size() + " --");
      } catch (Exception e) {
        Logger.error(e);
      }
  }

  public static void takeToken() {
    if (tokens != null)
      try {
        // Takes a token and puts it straight back, acting as a gate: it passes while a token is
        // present and blocks while the queue is empty, as after abort.
        tokens.take();
        tokens.put(emptyToken);
      } catch (Exception e) {
        Logger.error(e);
      }
  }
}
