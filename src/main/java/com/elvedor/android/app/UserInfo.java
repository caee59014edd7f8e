package com.elvedor.android.app;

/**
 * The pay account of the user in this process: balance, VIP level and pay password settings, as
 * the last login or order reply gave them.
 */
public class UserInfo {
	private static UserInfo instance = null;

	public static UserInfo getInstance() {
		if (instance == null) {
			instance = new UserInfo();
		}
		return instance;
	}

	public String mUserID = "";
	public String mUserName = "";
	public String mLoginToken = "";
	public int mCurrentVipLevel = 0;
	public double mAccountTotalMoney = 0;
	public int mAvoidPasswordStatus = 0;
	public double mAvoidPasswordMoney = 0;
	public int mPayPasswordStatus = 0;
	public int mOpenAccountStatus = 0;
	public boolean RechargeFlag = false;
}
