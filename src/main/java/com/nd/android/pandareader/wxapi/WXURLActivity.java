/*
 * Handles links that WeChat opens in this app, then always finishes itself. A VIEW or MAIN intent
 * whose data starts with the app-id scheme is stripped of that prefix. If the rest contains
 * "href=", the URL-decoded text after it is opened in a browser view. Otherwise, handleBookId
 * reads bookId and resType query pairs and opens the book's detail page.
 */
package com.nd.android.pandareader.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.nd.android.pandareader.util.AppUtils;
import com.nd.android.pandareaderlib.log.Logger;

import java.net.URLDecoder;

/**
 * 微信发送内容到本地后的Activity跳进来的Activity
 */
public class WXURLActivity extends Activity
{

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null)
        {
            String action = intent.getAction();
            // Other actions, missing data and a non-matching scheme fall through to finish without
            // doing anything.
            if (Intent.ACTION_VIEW.equals(action)
                || Intent.ACTION_MAIN.equals(action))
            {
                String data = intent.getData() != null ? intent.getData().toString() : null;
                if (TextUtils.isEmpty(data))
                {

                }
                else
                {
                    String strUri = "YOUR_WECHAT_APP_ID";
                    if (data.startsWith(strUri + "://"))
                    {
                    	String contentData=data.substring((strUri + "://").length());
                    	
                    	if(contentData.contains("href=")){
                    		String strData[]=contentData.split("href=");
                    		if(strData!=null&&strData.length>1){
                    			Logger.debug("strUri: " + contentData);
                    			String strUrl=strData[1].trim();
                    			AppUtils.openUrl(WXURLActivity.this, URLDecoder.decode(strUrl), true);
                    		}
                    	}
                        /**打开详情*/
                        else {
                            //入口为detail的发送的时候,直接进行跳转.
                            handleBookId(contentData);
                        }
                        
                    }
                }
            }
        }
        // Reached on every path, so the activity never stays visible.
        this.finish();
    }

    private void handleBookId(String strUri){
    	// Pairs are split on "&", and keys match regardless of case; for "bookId=42&resType=8" the
    	// id is "42" and the type is 8.
    	String strDatas[] = strUri.split("&");
        if (strDatas != null)
        {
            String strBookId = "";
            // Without a resType pair the type defaults to 5, and without a bookId pair the id
            // stays "".
            String strBookType = "5";
            for (String strData : strDatas)
            {
                if (strData.toLowerCase().startsWith("bookid="))
                {
                    // Only the text between the first and second "=" is kept, so a value that
                    // itself contains "=" is cut short.
                    String[] pair = strData.split("=");
                    if (pair.length >= 2 && !TextUtils.isEmpty(pair[1].trim()))
                    {
                        strBookId = URLDecoder.decode(pair[1].trim());
                    }
                }
                else if (strData.toLowerCase().startsWith("restype="))
                {
                    String[] pair = strData.split("=");
                    if (pair.length >= 2 && !TextUtils.isEmpty(pair[1].trim()))
                    {
                        strBookType = URLDecoder.decode(pair[1].trim());
                    }
                }
            }
            Integer bookType;
            try
            {
                bookType = Integer.valueOf(strBookType);
            }
            catch (NumberFormatException e)
            {
                // A non-numeric type opens nothing; onCreate still finishes the activity.
                return;
            }
            String strURL = AppUtils.buildDetailUrl(bookType,
                    strBookId);
            AppUtils.openPandareader(WXURLActivity.this, strURL);
        }
    }
}
