package com.iflytek.cloud.speech;

/**
 * 声纹识别监听接口。
 * <br>声纹训练或验证过程中状态改变时会回调以下方法。</br> 
 * 开始识别回调接口onBegin()，有音频数据传出时回调接口onData()，结束识别回调接口onEnd()，取消识别回调接口onCancel()，</br>
 * 错误回调onError()表示识别未成功，回调参数为SpeechError中具体的错误信息。</br>
 * 结果回调接口为onResult()，回调参数VerifyResult中保存识别的详细结果。</br>
 * @see VerifyResult 识别结果类。
 */
public interface VerifyListener {

    /**
     * 开始回调。
     */
    public void onBegin();
    
    /**
     * 音频回调。
     * 有音频数据传出时，通过此回调返回通知应用层。
     * <p>
     * @param buffer	传回的音频数据。
     */
    public void onData(byte[] buffer);
    
    /**
     * 识别结果通知。</br>
     * <p>
     * @param result 识别结果实例。
     */
    public void onResult(VerifyResult result);

    /**
     * 识别出错回调。</br>
     * <p>
     * @param result 当前的识别结果，可能为null。
     * @param error 错误信息。
     */
    public void onError(VerifyResult result,SpeechError error);
    
    /**
     * 结束回调。</br>
     */
    public void onEnd();
    
    /**
     * 当识别被取消时回调此接口。
     */
    public void onCancel();
	
}
