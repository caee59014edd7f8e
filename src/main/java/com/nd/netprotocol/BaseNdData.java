/*
 * Base for serializable response objects that carry a result code and an error message. Its static
 * helpers parse numbers, booleans and separated fields leniently, logging and returning a default
 * instead of throwing. The byte[] constructor hands the raw data to the subclass's parseData. The
 * nested Pagination holds paging counts and can copy them from another instance.
 */
package com.nd.netprotocol;

import android.text.TextUtils;
import android.util.Log;

import java.io.Serializable;

public abstract class BaseNdData implements Serializable {
    protected static final long serialVersionUID = 1L;

    public static final int RESULT_COMMONERROR = 10001;
    public static final int RESULT_PARAMERERROR = 10003;
    public static final int RESULT_SERVEREXCEPTION = 10002;
    public static final int RESULT_SUCCSSED = 10000;
    public static final int RESULT_SEVER_RESPONSE_ERROR = -99;

    /**
     * Used by split(String); String.split reads it as a regular expression, in which "#" is an
     * ordinary character.
     */
    public static final String SEPARATOR = "#";

    private static final String TAG = "BaseNdData";

    public String errMsg;

    public int resultState;

    /**
     * Package-private, so only subclasses in this package can implement it; the byte[] constructor
     * is its caller here.
     */
    abstract void parseData(byte[] data);

    protected static int parseInt(String str) {
        return parseInt(str, 0);
    }

    /**
     * Any failure, including null or "12.5", yields defValue and logs the input; parseInt("abc",
     * 7) returns 7.
     */
    protected static int parseInt(String str, int defValue) {
        int result = defValue;
        try {
            result = Integer.parseInt(str);
        } catch (Exception e) {
            Log.e(TAG, "$$  ERROR: [parseInt]: " + str);
        }
        return result;
    }

    protected static float parseFloat(String str) {
        return parseFloat(str, 0);
    }

    protected static float parseFloat(String str, float defValue) {
        float result = defValue;
        try {
            result = Float.parseFloat(str);
        } catch (Exception e) {
            Log.e(TAG, "$$  [parseFloat]" + str);
        }
        return result;
    }

    protected static long parseLong(String str) {
        return parseLong(str, 0);
    }

    /**
     * Unlike the int and float versions, this logs the exception message rather than the input
     * string.
     */
    protected static long parseLong(String str, long defValue) {
        long result = defValue;
        try {
            result = Long.parseLong(str);
        } catch (Exception e) {
            Log.e(TAG, "[parseLong]" + e.getMessage());
        }
        return result;
    }

    protected static boolean parseBoolean(String str) {
        boolean result = false;
        try {
            // Accepts "1" or "true" in any letter case. For null, the equals check fails,
            // toLowerCase then throws, and the catch leaves the result false.
            if ("1".equals(str) || "true".equals(str.toLowerCase())) {
                result = true;
            }
        } catch (Exception e) {
            Log.e(TAG, "$$  [parseBoolean]: " + str);
        }
        return result;
    }

    protected static String[] split(String str) {
        return split(str, SEPARATOR);
    }

    /**
     * Returns null rather than an empty array for null or empty input. splitKey is a regular
     * expression, so "|" or "." would need escaping, and trailing empty fields are dropped:
     * "a#b##" gives [a, b].
     */
    protected static String[] split(String str, String splitKey) {
        String[] datas = null;
        if (!TextUtils.isEmpty(str)) {
            datas = str.split(splitKey);
        }

        return datas;
    }

    /**
     * 或取的标点符号列表
     */
    private static final String[] INTERPUNCTIONS = { "'", "\"" };

    /**
     * 去除字符串前后的标点符号
     *
     * @param str     需要去除前后标点符号的字符串
     * @param sign    指定去除标点符号，为null时去除默认的标点符号列表
     */
    @SuppressWarnings("unused")
    protected static String withoutForeAftInterpunction(String str, String sign) {
        if (TextUtils.isEmpty(sign)) {
            String result = str;
            // Strips one layer of single quotes, then one of double quotes. For 'x' wrapped in
            // double quotes inside single quotes, the first pass leaves the double-quoted x and
            // the second leaves x.
            for (String string : INTERPUNCTIONS) {
                result = withoutForeAftSingleSign(result, string);
            }
            // Trimming comes only after stripping, so " 'a' " with outer spaces is not stripped
            // and comes back as 'a'.
            return TextUtils.isEmpty(result) ? result : result.trim();
        } else {
            str = withoutForeAftSingleSign(str, sign);
            return TextUtils.isEmpty(str) ? str : str.trim();
        }
    }

    /**
     * 去除单一标点符号
     */
    private static String withoutForeAftSingleSign(String str, String sign) {
        // The length check stops a lone sign, such as a single quote, from counting as both the
        // opening and the closing mark.
        if (!TextUtils.isEmpty(str) && str.length() > 1 && str.startsWith(sign) && str.endsWith(sign)) {
            String inner = str.substring(1, str.length() - 1);
            // keep the original when the sign also occurs inside
            if (inner.indexOf(sign) < 0) {
                return inner;
            }
        }
        return str;

    }

    protected final byte ND_TYPE_INT = 0x00;

    protected final byte ND_TYPE_LONG = 0x01;

    protected final byte ND_TYPE_DOUBLE = 0x02;

    protected final byte ND_TYPE_FLOAT = 0x03;

    protected final byte ND_TYPE_STRING = 0x04;

    public BaseNdData() {

    }

    /**
     * parseData runs inside this superclass constructor, before the subclass's field initializers.
     * A subclass field with an initializer would therefore overwrite whatever parseData stored in
     * it.
     */
    public BaseNdData(byte[] data) {
        parseData(data);
    }

    /**
     * 分页信息
     */
    public static class Pagination implements Serializable {

        private static final long serialVersionUID = 1L;

        /** 记录总数目 **/
        public int recordNum;

        /** 每页大小 **/
        public int pageSize;

        /** 当前页数 **/
        public int pageIndex;

        /** 总页数 **/
        public int pageNum;

        /**
         * 设置分页信息
         */
        public void setPageInfo(Pagination paginationData) {
            // A null argument leaves all four fields unchanged. Otherwise the values are copied
            // one by one, so later changes to the source do not affect this object.
            if (paginationData != null) {
                recordNum = paginationData.recordNum;
                pageSize = paginationData.pageSize;
                pageIndex = paginationData.pageIndex;
                pageNum = paginationData.pageNum;
            }
        }

        @Override
        public String toString() {
            return "recordNum: " + recordNum + ", pageSize: " + pageSize + ", pageIndex: " + pageIndex + ", pageNum: " + pageNum;
        }
    }

}
