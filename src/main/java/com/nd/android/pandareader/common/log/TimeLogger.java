/*
 * Appends one line to a small log file under the storage temp folder, made of the given number, a
 * local timestamp and a trailing 0. The file is reset once it passes 2400 bytes, so it keeps only
 * recent lines. Failures to create the folder, open the file or write are ignored.
 */
package com.nd.android.pandareader.common.log;

import com.nd.android.pandareaderlib.util.storage.StorageUtils;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Calendar;

public final class TimeLogger
{
  public static void appendLogLine(int line)
  {
    // The log is written only when the temp folder exists or can be created; mkdir makes just that
    // one level.
    File tempDir = new File(StorageUtils.resolvePath("/temp/"));
    if ((tempDir.exists()) || (tempDir.mkdir()))
    {
      String logPath = StorageUtils.resolveExistingPath("/temp/templ.txt");
      if (logPath == null)
        logPath = StorageUtils.getStorageDir() + "/temp/templ.txt";
      File logFile = new File(logPath);
      RandomAccessFile randomAccessFile;
      try
      {
        randomAccessFile = new RandomAccessFile(logFile, "rw");
        // start a new file once it has grown past 2400 bytes
        if (randomAccessFile.length() > 2400L)
        {
          randomAccessFile.close();
          logFile.delete();
          randomAccessFile = new RandomAccessFile(logFile, "rw");
        }
      }
      catch (Exception e)
      {
        return;
      }
      StringBuilder builder = new StringBuilder(line + ",");
      // year-month-day hour:minute:second, the month as Calendar gives it (zero-based)
      Calendar calendar = Calendar.getInstance();
      // The field numbers are Calendar.YEAR (1), MONTH (2), DAY_OF_MONTH (5), HOUR_OF_DAY (11),
      // MINUTE (12) and SECOND (13), and each part below 10 gets a leading zero. For example,
      // input 7 at 9:05:03 on the 4th of the fifth month gives "7,YYYY-04-04 09:05:03,0".
      int year = calendar.get(1);
      String timestamp = "" + year + "-";
      int month = calendar.get(2);
      if (month < 10)
        timestamp = timestamp + "0";
      timestamp = timestamp + month + "-";
      int day = calendar.get(5);
      if (day < 10)
        timestamp = timestamp + "0";
      timestamp = timestamp + day + " ";
      int hour = calendar.get(11);
      if (hour < 10)
        timestamp = timestamp + "0";
      timestamp = timestamp + hour + ":";
      int minute = calendar.get(12);
      if (minute < 10)
        timestamp = timestamp + "0";
      timestamp = timestamp + minute + ":";
      int second = calendar.get(13);
      if (second < 10)
        timestamp = timestamp + "0";
      timestamp = timestamp + second;
      String logLine = builder.append(timestamp).toString() + "," + 0 + '\n';
      try
      {
        // "rw" mode opens at offset 0, so seeking to the end is what makes this an append rather
        // than an overwrite of the first bytes.
        randomAccessFile.seek(randomAccessFile.length());
        randomAccessFile.write(logLine.getBytes());
      }
      catch (IOException e)
      {
      }
      finally
      {
        try
        {
          randomAccessFile.close();
        }
        catch (IOException e)
        {
        }
      }
    }
  }
}
