/*
 * Submits a reward by GETting the given URL as an XML document, then reports to
 * activity.errorHandler. It sends message 0 when the trimmed first text child of the first <code>
 * element equals "0". Otherwise it sends message 1, carrying the trimmed text of the first <error>
 * element when that text is non-empty. A null document, an empty code element, or an exception
 * also leads to an empty message 1.
 */
package com.nd.android.pandareader.bookread.text;

import android.os.Message;
import android.text.TextUtils;

import com.nd.android.pandareader.download.NetworkClients;
import com.nd.android.pandareader.download.HttpMethod;
import com.nd.android.pandareaderlib.log.Logger;
import com.nd.android.pandareaderlib.log.XmlUtils;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * 用于提交打赏记录的线程
 */
final class ReWardSubmitThread extends Thread
{
    private final ReWardActivity activity;
    private final String url;

    ReWardSubmitThread(ReWardActivity activity, String serverURL)
    {
        this.activity = activity;
        url = serverURL;
    }

    public final void run()
    {
        try
        {
            Document doc = NetworkClients.create(HttpMethod.get).requestDocument(url);
            if (doc != null)
            {
                String xmlString = XmlUtils.toXmlString(doc);
                // The whole reply is logged at error level before it is parsed.
                Logger.error(xmlString);

                // Only the first <code> element is read. If there is none, item(0) is null, and
                // the exception from the next line ends in message 1.
                Element root = (Element) doc.getElementsByTagName("code").item(0);
                NodeList children = root.getChildNodes();
                if (children != null && children.getLength() > 0)
                {
                    // Example: <code> 0 </code> trims to "0" and counts as success, while "00" or
                    // "1" does not.
                    String state = ((Node) children.item(0)).getNodeValue().trim();
                    String error = null;
                    if ("0".equals(state))
                    {
                        activity.errorHandler.sendEmptyMessage(0);
                    }
                    else
                    {
                        // An <error> element with no child leaves error null and gives an empty
                        // message 1. A missing <error> element throws, which also ends in message
                        // 1.
                        Node node = doc.getElementsByTagName("error").item(0).getFirstChild();
                        if (node != null)
                        {
                            error = node.getNodeValue().trim();
                        }
                        if (TextUtils.isEmpty(error))
                        {
                            activity.errorHandler.sendEmptyMessage(1);
                        }
                        else
                        {
                            // The text goes in obj so that the handler can show the server's own
                            // reason instead of a default string.
                            Message msg = activity.errorHandler.obtainMessage(1);
                            msg.obj = error;
                            activity.errorHandler.sendMessage(msg);
                        }
                    }
                }
                else
                {
                    activity.errorHandler.sendEmptyMessage(1);
                }
            }
            else
            {
                activity.errorHandler.sendEmptyMessage(1);
            }
        }
        catch (Exception e)
        {
            Logger.error(e);
            activity.errorHandler.sendEmptyMessage(1);
        }
    }
}
