/*
 * Splits an ampersand-joined string of key=value pairs into book data, decoding each value only
 * after the split so that an encoded %26 inside a value cannot break a pair. parseBookParams and
 * parseBookParamsLoose fill a BookInfo, and parseBookUrl fills a Book. Each one loops over every
 * pair with a chain of prefix tests in which the first match wins, so a key that appears twice
 * ends with its later value and unknown keys are ignored. extractParenthesized is a separate
 * helper that returns the text inside the first pair of parentheses.
 */
package com.nd.android.pandareader.common;

import android.text.TextUtils;

import com.nd.android.pandareader.bookread.book.Book;
import com.nd.android.pandareader.bookread.ndb.bookinfo.BookInfo;
import com.nd.android.pandareaderlib.log.Logger;

import java.net.URLDecoder;

public final class BookUrlParser {

    /**
     * Only the name= key is matched case-insensitively; the others must be written as shown. A
     * null input throws at split. A restype value that is not a decimal integer makes
     * Integer.valueOf throw NumberFormatException, and a malformed % escape makes URLDecoder throw
     * IllegalArgumentException, since nothing here catches either.
     */
    public static BookInfo parseBookParams(String strBookInfo) {

        final String[] param = strBookInfo.split("&");
        final int len = param.length;
        BookInfo bookInfo = new BookInfo();

        for (int i = 0; i < len; ++i) {

            if (param[i].toLowerCase().startsWith("name=")) {
                bookInfo.setBookUrl(URLDecoder.decode(param[i].substring(5)));
                continue;
            }

            if (param[i].startsWith("id=")) {
                // Sets page mode 3 along with the title, which is taken verbatim and not
                // URL-decoded.
                bookInfo.setPageMode(3);
                bookInfo.setTitle(param[i].substring(3));
                continue;
            }

            if (param[i].startsWith("xmlpath=")) {
                final String data = URLDecoder.decode(param[i].substring(8));
                continue;
            }

            if (param[i].startsWith("restype=")) {
                bookInfo.setFontSize((Integer
                        .valueOf(param[i].substring(8)).intValue()));
                continue;
            }
        }
        return bookInfo;
    }

    /**
     * Keys are matched case-sensitively, and values go to the file path, title and chapter URL
     * rather than the book URL. There is no restype handling here, so no value can cause a
     * NumberFormatException.
     */
    public static BookInfo parseBookParamsLoose(final String strBookInfo) {

        final String[] param = strBookInfo.split("&");
        final int len = param.length;
        BookInfo bookInfo = new BookInfo();
        for (int i = 0; i < len; ++i) {

            // Only a pair that starts with "name=" is taken, so substring(5) cuts off just the key.
            if (param[i].startsWith("name=")) {
                bookInfo.setFilePath(URLDecoder.decode(param[i].substring(5)));
                continue;
            }
            
            if (param[i].startsWith("id=")) {
            	bookInfo.setTitle(param[i].substring(3));
            	continue;
            }
            
            // Here substring(8) assumes the pair begins with "xmlpath=". There is no continue,
            // but no later test follows, so the loop goes on anyway.
            if (param[i].contains("xmlpath=")) {
                String tmpString=URLDecoder.decode(param[i].substring(8));
            	bookInfo.setChapterUrl(tmpString);
            }
        }
        return bookInfo;
    }
    
    /**
     * Every key is matched case-insensitively. Book names go through decodeName, which tolerates
     * bad escapes, while bookid, siteid and url values use URLDecoder directly and can throw on a
     * malformed escape. For "bookid=42&siteid=7" no name is given, so the name falls back to "42",
     * and the whole raw string becomes the local path.
     */
    public static Book parseBookUrl(String strBookInfo) {

        Book book = new Book();

        Logger.info("split" + strBookInfo);
        final String[] pairs = strBookInfo.split("&");
        final int len = pairs.length;

        for (int i = 0; i < len; ++i) {

            if (pairs[i].toLowerCase().startsWith("bookname=")) {
                String bookname = decodeName(pairs[i].substring(9));
                book.setName(bookname);
                Logger.info("bookname:" + bookname);
                continue;
            }

            if (pairs[i].toLowerCase().startsWith("name=")) {
                String bookname = decodeName(pairs[i].substring(5));
                book.setName(bookname);
                Logger.info("bookname:" + bookname);
                continue;
            }

            if (pairs[i].toLowerCase().startsWith("bookid=")) {
                String bookId = URLDecoder.decode(pairs[i].substring(7));
                book.setBookId(bookId);
                Logger.info("bookId:" + bookId);
                continue;
            }

            if (pairs[i].toLowerCase().startsWith("siteid=")) {
                String siteId = URLDecoder.decode(pairs[i].substring(7));
                book.setSiteId(siteId);
                Logger.info("siteId:" + siteId);
                continue;
            }

            if (pairs[i].toLowerCase().startsWith("srcid=")) {
                final String srcId = URLDecoder.decode(pairs[i]
                        .substring(6));
                continue;
            }

            if (pairs[i].toLowerCase().startsWith("xmlpath=")) {
                final String data = URLDecoder.decode(pairs[i]
                        .substring(8));
                continue;
            }

            if (pairs[i].toLowerCase().startsWith("url=")) {
                final String bookUrl = URLDecoder.decode(pairs[i]
                        .substring(4));
                book.setDownloadUrl(bookUrl);
                continue;
            }

            // The restype value is parsed as a decimal integer and stored as the score; text such
            // as "abc" throws NumberFormatException out of the method.
            if (pairs[i].toLowerCase().startsWith("restype=")) {
                book.setScore(Integer.valueOf(pairs[i].substring(8))
                        .intValue());
                continue;
            }
        }

        // Runs after the loop, so a name given anywhere in the string wins over the id fallback.
        if (TextUtils.isEmpty(book.getName())) {
            book.setName(book.getBookId());
        }
        book.setLocalPath(strBookInfo);

        return book;
    }

    // A name with a bare or malformed % escape is kept as given.
    private static String decodeName(String name) {
        try {
            return URLDecoder.decode(name);
        } catch (IllegalArgumentException e) {
            return name;
        }
    }

    /**
     * 取(与)之间的字符，如果有配对的() 则返回() 中间的部分 .
     * 
     * @param sourceString
     *            待截取的字符串
     * @return 如果有配对的() 则返回() 中间的部分
     */
    public static String extractParenthesized(final String sourceString) {

        String result = sourceString;
        if (!TextUtils.isEmpty(result)) {

            // Uses the first "(" and the first ")". So "ab(cd)e" gives "cd", "x)y(z" stays
            // unchanged because end is before begin, and "(a(b)c)" gives "a(b".
            final int begin = result.indexOf("(");
            final int end = result.indexOf(")");
            if (begin < 0 || end <= 0 || end <= begin) {
                // 如果没有配对提取() 则直接返回不做处理
            } else {
                result = result.substring(begin + 1, end);
            }
        }

        return result;
    }
}
