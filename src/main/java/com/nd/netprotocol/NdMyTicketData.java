/*
 * Parses a single ticket-summary response into a head holding a title and url, a content string
 * and a footer string. parseData checks the header through NetReader, then walks two nested
 * groups, each opened after a nonzero count and closed with recordEnd. Inside them it reads three
 * strings in order. toString prints the three parts and uses ** in place of a missing head.
 */
package com.nd.netprotocol;

import com.nd.netprotocol.netreader.NetReader;

/**
 * 我的月票
 */
public class NdMyTicketData extends BaseNdData {

    private static final long serialVersionUID = 1L;

    public Head head;

    public String content;

    public String footer;

    public NdMyTicketData(byte[] bytes) {
        super(bytes);
    }

    @Override
    void parseData(byte[] data) {

        if (data == null)
            return;

        NetReader netReader = new NetReader(data);
        /*
         * 检测数据头，并查看状态码 1_标识错误码 2_是错误信息
         */
        if (!netReader.headCheck()) {
            this.resultState = netReader.getResult();
            this.errMsg = netReader.getErrorMsg();
        } else {
            /* 返回状态码 */
            this.resultState = netReader.getResult();
            /* 解析通信数据 */
            // 1级分组
            int value = netReader.readInt();
            if (value == 0)
                return;
            netReader.recordBegin();
            // 2级分组
            value = netReader.readInt();
            if (value == 0) {
                netReader.recordEnd();
                return;
            }
            netReader.recordBegin();
            // 3级分组
            // 标题
            head = new Head(this);
            String[] sRst = this.split(netReader.readString());
            if (sRst != null && sRst.length >= 2) {
                head.title = sRst[0];
                head.url = sRst[1];
            }
            // 内容
            content = netReader.readString();
            // 页尾
            footer = netReader.readString();

            // Close the second- and first-level records, innermost first.
            netReader.recordEnd();
            netReader.recordEnd();
        }
    }

    @Override
    public String toString() {
        StringBuilder sbBuilder = new StringBuilder()
                .append("head: " + (head == null ? "**" : head.toString()))
                .append(", content: " + content)
                .append(", footer: " + footer);
        return sbBuilder.toString();
    }

    /*
     * 2级分组：无
     */

    /**
     * 3级分组：标题
     */
    public static class Head {
        /**
         * Owner passed in by parseData; fixed after construction.
         */
        final NdMyTicketData outer;

        public Head(NdMyTicketData outer) {
            super();
            this.outer = outer;
        }

        public String title;

        public String url;

        @Override
        public String toString() {
            StringBuilder sBuilder = new StringBuilder("")
                    .append("title: ").append(title).append(", url:").append(url);
            return sBuilder.toString();
        }


    }

}
