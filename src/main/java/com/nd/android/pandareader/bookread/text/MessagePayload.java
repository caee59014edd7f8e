package com.nd.android.pandareader.bookread.text;

/**
 * Handler消息携带的结果及回调对象
 */
final class MessagePayload
{
    /**
     * 执行后的结果对象（若有）
     */
    public ResponseData result;

    /**
     * 异步数据载入回调
     */
    public LoadCallback callback;

    /**
     * Default Constructor
     * 
     * @param result 任务执行结果
     * @param callback 消息回调对象
     */
    public MessagePayload(ResponseData result, LoadCallback callback)
    {
        super();
        this.result = result;
        this.callback = callback;
    }
}
