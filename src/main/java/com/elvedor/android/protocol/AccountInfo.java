/*
 * Holds one account's profile as read by the two account-info parsers; province, city, bankName
 * and bankCardNo start as empty strings, so they stay non-null when parseAccountInfoWithVip leaves
 * them unset.
 */
package com.elvedor.android.protocol;

public class AccountInfo extends ProtocolResponse {
    public long accountId;
    public String nickname;
    public String realName;
    public String accountNo;
    public String email;
    public String phone;
    public double accountTotalMoney;
    public String province = "";
    public String city = "";
    public String bankName = "";
    public String bankCardNo = "";
    public int accountType;
    public int vipLevel;

    public AccountInfo(ProtocolData protocolData) {
        super(protocolData);
    }
}
