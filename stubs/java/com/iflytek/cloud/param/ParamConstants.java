/*
 * Stand-in for the iFlytek MSC SDK's ParamConstants (SDK core not in this tree): how a parameter
 * string such as "ent=intp65,bft=5" is split.
 */
package com.iflytek.cloud.param;

public class ParamConstants {

	/** Pairs are separated by commas, a key from its value by '='. */
	public static final String SEPARATORS = ",";
}
