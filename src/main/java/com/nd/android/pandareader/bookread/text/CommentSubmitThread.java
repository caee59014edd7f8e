/*
 * Background thread that submits a comment by a GET request to the given URL and reports the
 * outcome to the comment activity's resultHandler. It sends message 0 on success and message 1 on
 * failure, with the server's error text as obj when there is one. The response is an XML document,
 * and the text of its first code element decides the result, with "0" meaning success. In the
 * catch block, message 1 is sent only when resultHandler is not null.
 */
package com.nd.android.pandareader.bookread.text;

import android.os.Message;
import android.text.TextUtils;

import com.nd.android.pandareaderlib.log.Logger;
import com.nd.android.pandareaderlib.log.XmlUtils;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/*功能：提交评论线程
 */
final class CommentSubmitThread extends Thread
{
	// 评论提交地址
    private final String url;
    final CommentActivity activity;

    CommentSubmitThread(CommentActivity activity, String url)
    {
    	this.activity = activity;
        this.url = url;
    }

    @Override
    public final void run()
    {
        try
        {
            // 提交评论信息并获取返回结果
            Document doc = com.nd.android.pandareader.download.NetworkClients.create(com.nd.android.pandareader.download.HttpMethod.get).requestDocument(url);
            if (doc != null)
            {
                // The whole response is logged at error level before it is parsed.
                Logger.error(XmlUtils.toXmlString(doc));
                // If there is no code element, item(0) is null and getChildNodes throws a
                // NullPointerException, which the catch block reports as failure.
                NodeList codeList = ((Element) doc.getElementsByTagName("code").item(0)).getChildNodes();
                if (codeList != null && codeList.getLength() > 0)
                {
                    // The status is the trimmed value of the code element's first child, so " 0 "
                    // trims to "0" and counts as success.
                    String code = codeList.item(0).getNodeValue().trim();
                    if (!"0".equals(code))
                    {
                        String error = null;
                        // A missing error element also throws here and ends in the catch block as
                        // message 1.
                        Node errorNode = doc.getElementsByTagName("error").item(0).getFirstChild();
                        if (errorNode != null)
                        {
                            error = errorNode.getNodeValue().trim();
                        }
                        // An empty or absent error text sends a bare message 1, so the activity
                        // receives no obj to show.
                        if (TextUtils.isEmpty(error))
                        {
                            activity.resultHandler.sendEmptyMessage(1);
                        }
                        else
                        {
                            Message msg = activity.resultHandler.obtainMessage(1);
                            msg.obj = error;
                            activity.resultHandler.sendMessage(msg);
                        }
                    }
                    else
                    {
                    	//code为"0"，通知提交成功
                    	activity.resultHandler.sendEmptyMessage(0);
                    }
                }
                else
                {
                    activity.resultHandler.sendEmptyMessage(1);
                }
            }
            else
            {
                activity.resultHandler.sendEmptyMessage(1);
            }
        }
        catch (Exception e)
        {
            Logger.error(e);
            if (activity.resultHandler != null)
            {
                activity.resultHandler.sendEmptyMessage(1);
            }
        }
    }
}
