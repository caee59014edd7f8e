/*
 * Runs semantic search on text. Each searchText call replaces the module's session with a new
 * SearchSession and starts it, and results reach the caller's SpeechListener through a
 * SpeechListenerAdapter bound to this module.
 */
package com.iflytek.cloud.speech;

import android.content.Context;

import com.iflytek.cloud.core.module.SpeechListenerAdapter;
import com.iflytek.cloud.core.module.SpeechModule;
import com.iflytek.cloud.core.search.SearchSession;
import com.iflytek.cloud.core.util.Logger;

/**
 * 语义搜索类继承自搜索基类。</br>
 * 
 * 对文本进行语义搜索，结果以回调形式通知。</br>
 */
public class SpeechSearcher extends SpeechModule {

    /**
     * 语义搜索构造类。</br>
     */
    public SpeechSearcher() {
        super(null,null);		//不传递初始化
    }
    
    /**
     * The module holds no engine of its own, so destroying it only logs and always reports
     * success.
     */
    @Override
    protected boolean destroy() {
        Logger.log(this.getName() + " destory success");
        return true;
    }
	
    /**
     * 语义搜索文本。</br>
     * 
     * @param context	
     * 				应用的Context。
     * @param listener
     * 				语义搜索回调接口 SpeechListener。
     * @param text
     * 				搜索文本内容。
     * @param params
     * 				搜索参数。</br>
     */
    public void searchText(Context context, SpeechListener listener,
            String text, String params) {
        
        session = new SearchSession(context);
        
        ((SearchSession) session).start(new SpeechListenerAdapter(this, listener),text,params);
    }
}
