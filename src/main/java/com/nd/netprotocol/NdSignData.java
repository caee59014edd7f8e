/*
 * Reads a sign-in reply whose only payload is the toast text shown to the user. When the header
 * check passes but no text arrives, resultState is overwritten with 10003. A caller can therefore
 * check resultState alone to find out whether there is something to show.
 */
package com.nd.netprotocol;

import android.text.TextUtils;

import com.nd.netprotocol.netreader.NetReader;

public class NdSignData  extends BaseNdData {

    private static final long serialVersionUID = 1L;
    
    /** 签到1日 */
    public static final int SIGN_DAY_1 = 1;
    /** 签到2日 */
    public static final int SIGN_DAY_2 = 2;
    /** 签到3日 */
    public static final int SIGN_DAY_3 = 3;
    /** 签到4日 */
    public static final int SIGN_DAY_4 = 4;
    /** 签到5日 */
    public static final int SIGN_DAY_5 = 5;
    
    /** 签到toast文案 */
    private String toastText;
    
    public NdSignData(byte[] byteData) {
        super(byteData);
    }

    @Override
    void parseData(byte[] byteData) {
        if (byteData != null) {
            NetReader netReader = new NetReader(byteData);
            if (netReader.headCheck()) {
                // 数据正常
                this.resultState = netReader.getResult();
                int dataRecord = netReader.readInt(); // 主记录集
                if (dataRecord != 0) {
                    // 有数据结果
                    netReader.recordBegin(); // 主记录集开始
                    
                    int objectRecord = netReader.readInt(); // 子对象记录集
                    if (objectRecord != 0) { // 存在子对象记录集
                        
                        // Read directly after the sub-object flag, with no recordBegin of its own.
                        toastText = netReader.readString();
                    }
                    netReader.recordEnd(); // 主记录集结束
                }
                // This also triggers when the main-record flag or the sub-object flag is zero,
                // because toastText then stays null.
                if (TextUtils.isEmpty(toastText)) {
                    this.resultState = 10003;
                }
            } else {
                this.resultState = netReader.getResult();
                this.errMsg = netReader.getErrorMsg();
            }
        }
    }

    public String getToastText() {
        return toastText;
    }


}
