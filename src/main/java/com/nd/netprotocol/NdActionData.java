/*
 * Decodes an action response carrying an action id, an application id, a refresh interval, a
 * message, a new-item flag and a count. These are followed by form data that parseFormEntity reads
 * from the same reader. A failed head check stores resultState and errMsg and stops.
 */
package com.nd.netprotocol;

import com.nd.netprotocol.netreader.NetReader;

public class NdActionData extends SuperStyleFormData {
    public static final String KEY_ACTION_DATA = "action_data";

    private static final long serialVersionUID = 1L;

    public String actionNewCountString;

    public String message;

    public boolean isActionNewStatus;
    public long actionNewCount;

    /**
     * Fields stay at their defaults, with actionNewCount at -1, until parseData reads them.
     */
    public NdActionData(byte[] pbData) {
        super(pbData);
    }

    @Override
    void parseData(byte[] pbData) {
        // Set here: the base constructor runs this before any field initialiser would.
        actionNewCount = -1;
        if (pbData == null) {
            return;
        }

        NetReader reader = new NetReader(pbData);
        if (reader.headCheck()) {
            resultState = reader.getResult();
        } else {
            resultState = reader.getResult();
            errMsg = reader.getErrorMsg();
            return;
        }

        // A zero item count returns before the record is opened, so actionNewCount keeps its -1.
        int count = reader.readInt(); // item个数
        if (count == 0) {
            return;
        }
        reader.recordBegin(); // 占位
        actionId = reader.readString();//活动(功能)ID
        applicationId = reader.readString();//应用ID
        nextUpdateTimeSpan = reader.readInt();//数据更新间隔(sec)
        message = reader.readString();
        // The flag arrives as an int and is turned into text so that the inherited string
        // parseBoolean can read it.
        isActionNewStatus = parseBoolean(reader.readInt()+"");
        actionNewCount=reader.readInt64();
        actionNewCountString = reader.readString();
        // Runs last, after the count string, because it continues from the reader's current
        // position inside the still-open record.
        parseFormEntity(reader);
        reader.recordEnd();

    }

    @Override
    public String toString() {
        return super.toString() + "message: " + message
                + ", isActionNewStatus: " + isActionNewStatus
                + ", actionNewCount: " + actionNewCount + ", actionNewCountString: " + actionNewCountString;
    }
}
