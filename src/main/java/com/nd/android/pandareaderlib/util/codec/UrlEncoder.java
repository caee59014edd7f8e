/*
 * Percent-encodes the first count bytes of source: ASCII letters and digits pass through, every
 * other byte becomes % plus two uppercase hex digits, and a null array gives an empty string.
 */
package com.nd.android.pandareaderlib.util.codec;

public final class UrlEncoder
{
	private static String regionName = "national";
	/**
	* 对URL进行编码，并处理编码后的字符串
	* @param source 原始串
	* @param count 取前count个字符
	* @return 编码后的字符串
	*/
	public static String encode(byte[] source, int count)
	{
		String str = "";
		if (source != null){
			char hexdigit[]={'0','1','2','3','4','5','6','7',
					'8','9','A','B','C','D','E','F'};
			for(int i=0;i<count;i++){
				//字母和数字直接传递，其余字节编码为%XX
				int charcode = source[i];
				// Bytes are signed, so 0xE4 arrives as -28, becomes 228 and encodes as %E4.
				if(charcode<0) charcode += 256;
				if(charcode<=122 && charcode>=97){
					str += (char)(charcode-97+'a');
				}
				else if(charcode<=90 && charcode>=65){
					str += (char)(charcode-65+'A');
				}
				else if(charcode<=57 && charcode>=48){
					str += (char)(charcode-48+'0');
				}
				else{
					str = str + '%';
					str = str + hexdigit[charcode/16];
					str = str + hexdigit[charcode%16];
				}
			}
		}
		return str;
	}
}
