/*
 * Writes Android log lines tagged with the caller's class, and with its line and method, found by
 * walking a fresh stack trace. Each level method checks its bit in logMask before printLog builds
 * the message. The *Location variants pass null so only the position is printed, and the short
 * error aliases all route to error.
 */
package com.nd.android.pandareaderlib.log;

import android.util.Log;

import java.lang.reflect.Array;

/**
 * 提供日志支持
 */
public class Logger {
   // bit 1: verbose, 2: debug, 4: info, 8: warn, 16: error
   private static int logMask = 31;

   /**
    * Compared with each frame's class name so printLog can skip frames that belong to Logger
    * itself.
    */
   private static String className = Logger.class.getName();

   public static void verbose(Object msgObj) {
       if ((logMask & 1) != 0)
           printLog(Log.VERBOSE, msgObj);
   }

   public static void debugLocation() {
       debug(null);
   }

   public static void debug(Object msgObj) {
       if ((logMask & 2) != 0)
           printLog(Log.DEBUG, msgObj);
   }

   public static void infoLocation() {
       info(null);
   }

   public static void info(Object msgObj) {
       if ((logMask & 4) != 0)
           printLog(Log.INFO, msgObj);
   }

   public static void warn(Object msgObj) {
       if ((logMask & 8) != 0)
           printLog(Log.WARN, msgObj);
   }
   
   public static void errorLocation() {
       error(null);
   }

   public static void error(Object msgObj) {
       if ((logMask & 0x10) != 0)
           printLog(Log.ERROR, msgObj);
   }

   private static void printLog(int priority, Object msgObj) {
       StackTraceElement[] stackElements = new Throwable().getStackTrace();
       String[] locInfo = null;
       // Starts at frame 2 to skip printLog and the level method; the class-name check skips
       // any remaining frames from this class, such as a *Location wrapper.
       for (int i = 2; i < stackElements.length; i++) {
       	String callerClassName = stackElements[i].getClassName();
           if (!className.equals(callerClassName)) {
               // Keeps the simple name and drops any nested-class suffix, so com.x.Reader$1
               // becomes the tag [Reader].
               String fileName = callerClassName.substring(callerClassName.lastIndexOf('.') + 1);
               if (fileName.indexOf('$') > 0) {
               	fileName = fileName.substring(0, fileName.indexOf('$'));
               }
               locInfo = new String[]{fileName, stackElements[i].getMethodName(), String.valueOf(stackElements[i].getLineNumber())};
               break;
           }         
       }
       // If every frame belonged to Logger, the array of nulls makes the tag "[null]" instead of
       // failing.
       if (locInfo == null) locInfo = new String[3];
       
       String tag = "[" + locInfo[0] + "]";
       String msg = locInfo[2] + '[' + locInfo[1] + ']';
       
       if(msgObj != null && (!(msgObj instanceof Throwable))){
       	if(msgObj.getClass().isArray()){
       		int size = Array.getLength(msgObj);
               String className = msgObj.getClass().getSimpleName();
               // Array payloads print only type, length and first item: the simple name String[]
               // has its closing bracket replaced, so a three-item String array gives String[3]:
               // followed by the first item.
               className = className.substring(0, className.length() - 1) + size + "]";
               msg += className;
               if(size > 0){
               	Object firstItem = Array.get(msgObj, 0);
               	if(firstItem != null){
               		msg += ": " + firstItem.toString();
               	}
               }
           } else{
           	msg += String.valueOf(msgObj);
           }
           
       } else if (msgObj != null) {
           msg += '\n' + Log.getStackTraceString((Throwable)msgObj);
       }
       
       Log.println(priority, tag, msg);
   }

   public static void restrictToErrors() {
       // Keeps only the error bit, so later verbose, debug, info and warn calls are dropped.
       logMask = 16;
   }
   
   private Logger() {}


   public static void e(Object msgObj) {
      error(msgObj);
   }

   public static void exception(Object msgObj) {
      error(msgObj);
   }

   public static void errorMessage(Object msgObj) {
      error(msgObj);
   }
}
