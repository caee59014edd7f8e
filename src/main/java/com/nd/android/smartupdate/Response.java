/*
 * Holds the result of a version check and turns it into a user-facing message. The check tasks set
 * the sizes, state and mode, then call buildMessage. State 0 means no update, 1 a full download
 * and 2 a patch. buildMessage picks the text from state and mode and stores it in message.
 */
package com.nd.android.smartupdate;

import java.text.DecimalFormat;

public class Response {
	public long finishedSize;
	public long fileSize;
	public long savedSize;
	public int state;
	public int mode;
	public String message = "";
	
	public final void buildMessage() {
		final float KB = 1024;
		String msg = "";
        if (state == 0) { // 无需更新
        	if (mode == 0) { // 用户没有安装91助手
        		msg = "下载91助手，享受智能升级的快乐！";
        	} else { // 已安装91助手
	        	msg = "使用91助手智能升级，节省流量。";
        	}
        } else if (state == 1) { // 无补丁包，需完整下载
        	if (mode == 0) { // 用户没有安装91助手
        		msg = "安装91助手，使用91助手智能升级，节省流量。";
        	} else { // 已安装91助手
	        	msg = "使用91助手智能升级，节省流量。";
        	}
        } else if (state == 2) { // 有补丁包升级
	        // savedSize is divided by 1024 at most twice and printed with two decimals. For
	        // example, 1536 gives "1.50KB" and 2,621,440 gives "2.50MB"; values under 1024 stay in
	        // B.
	        String units = "B";
	        long size = savedSize;
	        float output = size;
	        if (size >= KB) {
	            output /= KB;
	            units = "KB";
	            if (output >= KB) {
	                output /= KB;
	                units = "MB";
	            }
	        }
	        DecimalFormat formatter = new DecimalFormat("0.00");
	        formatter.setGroupingSize(2);
	        String saveSize = formatter.format(output) + units;
	        if (mode == 0) {
	        	msg = String.format("安装91助手，使用智能升级可以为您节省%1$s流量。", saveSize);
	        } else if (mode == 1) {
	        	msg = String.format("升级91助手，使用智能升级可以为您节省%1$s流量。", saveSize);
	        } else if (mode == 2 || mode == 3) {
	        	msg = String.format("使用91助手智能升级可以为您节省%1$s流量。", saveSize);
	        } else {
	        	msg = "下载91助手，享受智能升级的快乐！";
	        }
        } else {
        	msg = "下载91助手，享受智能升级的快乐！";
        }
        message = msg;
	}
}
