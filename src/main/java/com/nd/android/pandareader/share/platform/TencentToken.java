package com.nd.android.pandareader.share.platform;

/**
 * The token a Tencent Weibo sign-in hands back.
 */
public class TencentToken {
	public String accessToken;
	public long expiresIn;
	public String refreshToken;
	public String openId;
	public String openKey;
}
