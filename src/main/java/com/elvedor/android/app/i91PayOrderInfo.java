/*
 * Carries one payment order and its paying user as public mutable fields with preset defaults; the
 * user ID and name each pick one of two values depending on ProtocolConst.isTestEnvironment.
 */
package com.elvedor.android.app;

import android.graphics.Bitmap;

import com.elvedor.android.protocol.base.ProtocolConst;

import java.util.UUID;

public class i91PayOrderInfo {
	public long MerchantID = 100001;                            //商户号
	public long MerchandiseID = 100001001001L;                  //商品ID
	public String MerchandiseName = "斗破苍穹第221章";         //商品名称
	/**
	 * This initializer runs for each new instance, so every order object gets its own random UUID
	 * serial.
	 */
	public String CooperatorOrderSerial = UUID.randomUUID().toString();  //订单号
	public long UserID = ProtocolConst.isTestEnvironment?704458214:527707751;
	public String UserName = ProtocolConst.isTestEnvironment?"sampleplayer":"demoaccount";
	public String NickName = "nickname";
	public long PandaCoins = 0;
	public long GiftCoins  = 0;
	public Bitmap UserVipLevelBitmap = null;
	public Bitmap UserHeadImgBitmap = null;
	public String RequestUserInfoUrl = "";
}
