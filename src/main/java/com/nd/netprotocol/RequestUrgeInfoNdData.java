/*
 * Decodes an urge-information response into ten string fields: the resource, the user, a ticket
 * count, an exchange url, an image source, an urge type and a ticket description. parseData
 * follows a header check, then an outer record, then one inner record whose strings are read in
 * field order. toString prints the fields on one line.
 */
package com.nd.netprotocol;

import com.nd.netprotocol.netreader.NetReader;

/**
 * 请求催更信息数据
 */
public class RequestUrgeInfoNdData extends BaseNdData {
	
	private static final long serialVersionUID = 1L;

	public String resId;
	public String userId;
	public String content;
	public String resName;
	public String userName;
	public String ticketCount;
	public String exchangeUrl;
	public String userImgSrc;
	public String urgeType;
	public String ticketDesc;

	public RequestUrgeInfoNdData(byte[] parseData) {
		super(parseData);
	}

	@Override
	void parseData(byte[] parseData) {	
		if (null == parseData) {
			return;
		}
		
		NetReader netReader = new NetReader(parseData);
		if (netReader.headCheck() == false) {
			resultState = netReader.getResult();
			errMsg = netReader.getErrorMsg();
			return;
		}
		
		else{
			
			resultState = netReader.getResult();
			
			int arrayLength = netReader.readInt();
			
			// A zero outer count or a non-positive inner count leaves every field null, and only
			// resultState is set.
			if (0 != arrayLength) {
				
				netReader.recordBegin();
				
				int subLength = netReader.readInt();
				
				if (0 < subLength) {
					
					netReader.recordBegin();					
					
					resId = netReader.readString();
					userId = netReader.readString();
					content = netReader.readString();
					resName = netReader.readString();
					userName = netReader.readString();
					ticketCount = netReader.readString();
					exchangeUrl = netReader.readString();
					userImgSrc = netReader.readString();
					urgeType = netReader.readString();
					ticketDesc = netReader.readString();
					netReader.recordEnd();
				}
				
				netReader.recordEnd();
			}
		}
	}
	
	@Override
	public String toString(){
		return ("resId= " + resId + ", userId= " + userId + ", content= " +  content
				+ ", resName= " + resName + ", userName= " + userName + ", username= " + userName
				+ ", ticketCount= " + ticketCount + ", exchangeUrl= " + exchangeUrl
				+ ", userImgSrc= " + userImgSrc + ", urgeType= " + urgeType
				+ ", ticketDesc= " + ticketDesc);
			
	}

}
