/*
 * Content for verifying a payment order. It holds the order, user and verification details and
 * renders them as comma-separated labelled fields through ParamFormatter.
 */
package com.elvedor.android.protocol.pay;

import com.elvedor.android.crypto.ParamFormatter;
import com.elvedor.android.protocol.base.BaseContent;

public class VerifyContent extends BaseContent {
    final VerifyRequest outer;
    public VerifyContent(VerifyRequest request) {
        super();
        this.outer = request;
    }
    /**
     * payId and userId are primitives, so they render as "0" until they are set. The string fields
     * default to empty.
     */
    public int payId;
    public long userId;
    public String userName = "";
    public String orderId = "";
    public String verifyUrl = "";
    public String verifyCode = "";
    public String orderSerial = "";
    public String startDateTime = "";  
    
    
    @Override
    public String toString() {
        String result;
        try {
            // The field order is fixed: PayId, UserID, UserName, OrderId, VerifyUrl, VerifyCode,
            // OrderSerial, StartDateTime. The last field has no trailing comma, and a formatting
            // exception makes the result null.
            result = ParamFormatter.format("PayId:" + payId + ","
                    + "UserID:" + userId + ","
                    + "UserName:" + userName + ","
                    + "OrderId:" + orderId + ","
                    + "VerifyUrl:" + verifyUrl + ","
                    + "VerifyCode:" + verifyCode + ","
                    + "OrderSerial:" + orderSerial + ","
                    + "StartDateTime:" + startDateTime, ",").toString();
        } catch (Exception e) {
            e.printStackTrace();
            result = null;
        }
        return result;
    }
    
}
