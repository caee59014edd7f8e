package com.elvedor.android.protocol.pay;

import android.graphics.Bitmap;

import com.elvedor.android.protocol.base.BaseContent;

import java.io.Serializable;

/**
 * What the host application hands to i91pay.pay (who pays, for what, and the reader account shown
 * in the pay center), and the order fields the pay requests carry. PayType -1 lets the user choose
 * the channel.
 */
public class RequestContent extends BaseContent implements Serializable {
    private static final long serialVersionUID = 1L;

    public int PayType = -1;
    public int PayId = 0;
    public long UserID = 0;
    public String UserName = "";
    public String NickName = "";
    public String LoginToken = "";
    public String OrderMoney = "";
    public long MerchantID = 0;
    public long MerchandiseID = 0;
    public String MerchandiseName = "";
    public String CooperatorOrderSerial = "";
    public long PandaCoins = 0;
    public long GiftCoins = 0;
    public transient Bitmap UserVipLevelBitmap = null;
    public transient Bitmap UserHeadImgBitmap = null;
    public String RequestUserInfoUrl = "";
    public String CardNumber = "";
    public String CardPassword = "";
    public String PhoneNumber = "";
    public String BankCode = "";
    public String CheckPayPassword = "";
    public String PayPassword = "";
    public String ReturnUrl = "";
    public String NotifyUrl = "";
    public String ExtInfo = "";
    public String IPAddress = "";
    public String Remark = "";
}
