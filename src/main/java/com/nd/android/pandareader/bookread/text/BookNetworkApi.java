/*
 * Talks to the book server over HTTP GET. fetchBookList turns an XML book list into BookInfoItem
 * objects, and fetchImage downloads a cover into a temp file and decodes it into a bitmap scaled
 * to a given size. Both start from a ResponseData whose code is "fail" and change it only on
 * success, so DataFetchTask and ImageFetchTask treat "0" as success and anything else as failure.
 * Both skip the network entirely when no network is available or the url is empty. A parse error
 * inside one book item is logged and leaves only that field null, rather than failing the whole
 * list.
 */
package com.nd.android.pandareader.bookread.text;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.nd.android.pandareader.bookshelf.BookFileHelper;
import com.nd.android.pandareader.common.ResultMessage;
import com.nd.android.pandareader.common.ScreenSize;
import com.nd.android.pandareader.download.NetworkClients;
import com.nd.android.pandareader.download.HttpMethod;
import com.nd.android.pandareaderlib.log.Logger;
import com.nd.android.pandareaderlib.util.storage.StorageUtils;

import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public final class BookNetworkApi
{
    /**
     * 获取图书列表及图书封面及信息
     * 
     * @param restUrl 图书列表获取url
     * @return 结果数据
     */
    public static ResponseData fetchBookList(String restUrl)
    {
        // This default is returned when the network is down, the url is empty, no document comes
        // back, or the server's status is anything but "0".
        ResponseData result = new ResponseData();
        result.setCode("fail");
        if(NetworkClients.isNetworkAvailable() && ! TextUtils.isEmpty(restUrl))
        {
            Document document = NetworkClients.create(HttpMethod.get).requestDocument(restUrl);
            if(document != null)
            {
                // 检查返回状态
                NodeList tagNodes = document.getElementsByTagName("code");
                // Only the first code element is read, and only its first child node's text,
                // trimmed; a status of "0" hands the same document to the parsing overload, which
                // keeps that code.
                Element element = (Element)tagNodes.item(0);
                NodeList childNodes = element.getChildNodes();
                if(childNodes != null && childNodes.getLength() > 0)
                {
                    result.setCode(childNodes.item(0).getNodeValue().trim());
                    if("0".equals(result.getCode()))
                    {
                        return fetchBookList(result, document);
                    }
                }
            } 
        }
        return result;
    }

    /**
     * 从文档中解析图书数据及封面URL
     */
    private static ResponseData fetchBookList(ResponseData result, Document document)
    {
        // These fields are declared outside the loop and reset for each item, so a field that
        // fails to parse stays null.
        String bookId = null;
        String bookName = null;
        String resTypeCaption = null;
        String imgUrl = null;
        String readOnlineHref = null;
        String author = null;
        String introduction = null;

        // getElementsByTagName searches all descendants, so every item element at any depth
        // becomes one book, in document order.
        NodeList itemNodes = document.getElementsByTagName("item");
        // With no items the list is never set, so getItems stays null while the code is still "0".
        if (itemNodes != null && itemNodes.getLength() > 0)
        {
            ArrayList<BookInfoItem> books = new ArrayList<BookInfoItem>();
            for (int i = 0; i < itemNodes.getLength(); i++)
            {
                Node itemNode = itemNodes.item(i);
                if (itemNode.getNodeType() == Node.ELEMENT_NODE)
                {
                    Element choiceElement = (Element) itemNode;
                    bookId = null;
                    bookName = null;
                    resTypeCaption = null;
                    imgUrl = null;
                    readOnlineHref = null;
                    author = null;
                    introduction = null;
                    // 书ID
                    try
                    {
                        // A missing tag or an empty element throws a NullPointerException inside
                        // the try, which is logged and leaves only this field null; the book is
                        // still added.
                        bookId = ((Element) choiceElement.getElementsByTagName("bookid").item(0)).getChildNodes().item(0).getNodeValue().trim();
                    }
                    catch (Exception e)
                    {
                        Logger.error(e);
                    }
                    // 书名
                    try
                    {
                        bookName = ((Element) choiceElement.getElementsByTagName("bookname").item(0)).getChildNodes().item(0).getNodeValue().trim();
                    }
                    catch (Exception e)
                    {
                        Logger.error(e);
                    }
                    // 书类型
                    try
                    {
                        resTypeCaption = ((Element) choiceElement.getElementsByTagName("restypecaption").item(0)).getChildNodes().item(0).getNodeValue().trim();
                    }
                    catch (Exception e)
                    {
                        Logger.error(e);
                    }
                    // 图像地址
                    try
                    {
                        // These four single-value fields use only the first child node, so text
                        // split across several nodes is cut off after the first one.
                        imgUrl = ((Element) choiceElement.getElementsByTagName("imgurl").item(0)).getChildNodes().item(0).getNodeValue().trim();
                    }
                    catch (Exception e)
                    {
                        Logger.error(e);
                    }
                    // 在线阅读地址
                    try
                    {
                        // Unlike the fields above, these three join every child node, each
                        // trimmed: an author element holding the text nodes "Li " and " Bai" gives
                        // "LiBai". An element with no children yields an empty string rather than
                        // null, while a nested child element, whose node value is null, throws and
                        // leaves the field null.
                        NodeList contentNodes = ((Element) choiceElement.getElementsByTagName("ReadOnlineHref").item(0)).getChildNodes();
                        StringBuffer stringBuffer = new StringBuffer();
                        for (int j = 0; j < contentNodes.getLength(); j++)
                            stringBuffer.append(contentNodes.item(j).getNodeValue().trim());
                        readOnlineHref = stringBuffer.toString();
                    }
                    catch (Exception e)
                    {
                        Logger.error(e);
                    }
                    
                    try
                    {
                        NodeList contentNodes = ((Element) choiceElement.getElementsByTagName("author").item(0)).getChildNodes();
                        StringBuffer stringBuffer = new StringBuffer();
                        for (int j = 0; j < contentNodes.getLength(); j++)
                            stringBuffer.append(contentNodes.item(j).getNodeValue().trim());
                        author = stringBuffer.toString();
                    }
                    catch (Exception e)
                    {
                        Logger.error(e);
                    }
                    
                    try
                    {
                        NodeList contentNodes = ((Element) choiceElement.getElementsByTagName("introduction").item(0)).getChildNodes();
                        StringBuffer stringBuffer = new StringBuffer();
                        for (int j = 0; j < contentNodes.getLength(); j++)
                            stringBuffer.append(contentNodes.item(j).getNodeValue().trim());
                        introduction = stringBuffer.toString();
                    }
                    catch (Exception e)
                    {
                        Logger.error(e);
                    }
                    
                    // The constructor takes author first and introduction last, which is not the
                    // order the fields are parsed in.
                    books.add(new BookInfoItem(author, bookName, bookId, resTypeCaption, imgUrl, readOnlineHref, introduction));
                }
            }
            // The code set by the caller is kept, so a parsed list comes back with code "0".
            result.setItems(books);
        }
        return result;
    }
    
    /**
     * 获取网络图片资源，按给定尺寸缩放
     * 
     * @param restUrl 远程图片请求地址
     * @param screenSize 缩放后的宽高
     * @return 结果数据
     */
    public static ResponseData fetchImage(String restUrl, ScreenSize screenSize)
    {
        ResponseData result = new ResponseData();
        result.setCode("fail");
        try
        {
            // A null screenSize fails early because the scaling step needs it.
            if(NetworkClients.isNetworkAvailable() && ! TextUtils.isEmpty(restUrl) && screenSize != null)
            {
                String url = "/temp/" + BookFileHelper.toFileName(restUrl) + ".jpg";
                // An empty resolved path skips the download, and the result stays "fail".
                String localFileName = StorageUtils.resolvePathWithSize(url, 20971520L);
                if (! TextUtils.isEmpty(localFileName))
                {
                    // requestText writes the response to localFileName; only a ResultMessage code
                    // of 0 counts as a successful download.
                    ResultMessage resultMessage = NetworkClients.create(HttpMethod.get).requestText(restUrl, localFileName);
                    if(resultMessage != null && resultMessage.getCode() == 0)
                    {
                        // The code becomes "0" before decoding, so a file that BitmapFactory
                        // cannot decode still reports success with null data;
                        // ImageViewLoadCallback then shows nothing and ImageFetchTask caches
                        // nothing.
                        result.setCode("0");
                        Bitmap bitmap = BitmapFactory.decodeFile(localFileName);
                        if(bitmap != null)
                        {
                            // Scaling ignores aspect ratio; the full-size original is recycled
                            // right after the scaled copy is made, unless scaling returned it.
                            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, screenSize.width, screenSize.height, true);
                            result.setData(scaled);
                            if (scaled != bitmap)
                                bitmap.recycle();
                        }
                    }
                }
            }
        }
        catch (Exception e)
        {
            // An exception keeps whatever code was already set, so a failure during decoding or
            // scaling can still return "0" with no data.
            Logger.error(e);
        }
        return result;
    }
}
