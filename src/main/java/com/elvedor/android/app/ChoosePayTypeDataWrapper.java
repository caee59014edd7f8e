package com.elvedor.android.app;

/**
 * Holds one payment-method entry for the selection list; fields start non-null.
 */
public class ChoosePayTypeDataWrapper//支付方式包装
{
	public String Name    = "";	 //支付方式显示名称
	public String ResKey    = "";//对应资源的Key
	public Boolean KeyFlag	= false;//是否选中
}
