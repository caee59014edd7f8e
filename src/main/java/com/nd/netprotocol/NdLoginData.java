/*
 * Parses a login response into a session id, nickname and login token, plus actionId,
 * applicationId and nextUpdateTimeSpan held in SuperByteNdData. parseData checks the header
 * through NetReader and stores only resultState and errMsg if the check fails. On success it reads
 * one optional group of six values, which must be read in the order shown. toString appends these
 * three fields to the parent's text.
 */
package com.nd.netprotocol;

import com.nd.netprotocol.netreader.NetReader;

/**
 * 登录信息
 */
public class NdLoginData extends SuperByteNdData {

    private static final long serialVersionUID = 1L;

    public String sessionId; // 临时有效的Session ID
    public String nickName;
    public String loginToken;

    public NdLoginData(byte[] bytes) {
        super(bytes);
    }

    @Override
    protected void parseData(byte[] data) {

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
            int value = netReader.readInt();
            // A zero group count leaves all six values unset, while resultState still holds the
            // header result.
            if (value != 0) {
                netReader.recordBegin();
                this.actionId = netReader.readString();
                this.applicationId = netReader.readString();
                this.nextUpdateTimeSpan = netReader.readInt();
                this.sessionId = netReader.readString();
                this.nickName = netReader.readString();
                this.loginToken = netReader.readString();
                netReader.recordEnd();
            }
        }
    }

    @Override
    public String toString() {
        StringBuilder sBuilder = new StringBuilder(super.toString())
                .append("sessionId: ").append(sessionId)
                .append(", nickName: ").append(nickName)
                .append(", loginToken: ").append(loginToken);
        return sBuilder.toString();
    }

}
