/*
 * Content for creating an order. It adds the login token and the device identifiers to the
 * inherited RequestContent fields and renders all of them as comma-separated labelled fields
 * through ParamFormatter.
 */
package com.elvedor.android.protocol.pay;

import com.elvedor.android.app.UserInfo;
import com.elvedor.android.crypto.ParamFormatter;
import com.elvedor.android.util.DeviceInfo;

public class FullPayContent extends RequestContent {
    final CreateOrderRequest outer;
    public FullPayContent(CreateOrderRequest request){
        super();
        this.outer = request;
        // The token is copied once at construction, so a later change to UserInfo's token does not
        // reach this object.
        LoginToken = UserInfo.getInstance().mLoginToken;
    }

    public String LoginToken = "";
    /**
     * MAC, IMEI and IMSI are read from DeviceInfo when the object is created, not when it is
     * serialized.
     */
    public String MAC = DeviceInfo.getMacAddress();
    public String IMEI = DeviceInfo.getImei();
    public String IMSI = DeviceInfo.getImsi();


    @Override
    public String toString() {
        String result;
        try {
            // ExtInfo is appended directly after the NotifyUrl value with no label or comma of its
            // own, so any separator it needs must be part of ExtInfo. A formatting exception makes
            // the result null.
            result = ParamFormatter.format("LoginToken:" + LoginToken + ",MAC:" + MAC + ",IMEI:"
                    + IMEI + ",IMSI:" + IMSI + ",PayType:" + PayType
                    + ",PayId:" + PayId + ",UserID:" + UserID + ",UserName:"
                    + UserName  + ",MerchandiseID:" +MerchandiseID
                    + ",MerchandiseName:" + MerchandiseName + ",CooperatorOrderSerial:" + CooperatorOrderSerial
                    + ",CardNumber:" + CardNumber + ",CardPassword:"
                    + CardPassword + ",PhoneNumber:" + PhoneNumber
                    + ",BankCode:" + BankCode + ",CheckPayPassword:" + CheckPayPassword
                    + ",PayPassword:" + PayPassword + "" + ",OrderMoney:" + OrderMoney + ",ReturnUrl:"
                    + ReturnUrl  + ",NotifyUrl:" + NotifyUrl  + "" + ExtInfo
                    + ",IPAddress:" + IPAddress + ",Remark:" + Remark, ",").toString();
        } catch (Exception e) {
            e.printStackTrace();
            result = null;
        }
        return result;
    }
}
