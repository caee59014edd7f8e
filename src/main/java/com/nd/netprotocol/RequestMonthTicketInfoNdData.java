/*
 * Decodes a month ticket information response into thirteen string fields that describe the
 * resource, the user and the ticket counts, and prints them all on one line. parseData checks the
 * header, then reads an outer record and, inside it, one inner record whose strings are taken in a
 * fixed order that matches the field list.
 */
package com.nd.netprotocol;

import com.nd.netprotocol.netreader.NetReader;

/**
 * 请求投月票信息数据
 */
public class RequestMonthTicketInfoNdData extends BaseNdData {
	
	private static final long serialVersionUID = 1L;
	
	public String resId;
	public String userId;
	public String content;
	public String author;
	public String resname;
	public String username;
	public String ticketCount;
	public String ticketHelpUrl;
	public String currentCount;
	public String monthRank;
	public String monthLeave;
	
	public String userImgSrc;
	public String ticketDesc;
	
	public RequestMonthTicketInfoNdData(byte[] parseData) {
		super(parseData);
	}

	@Override
	void parseData(byte[] parseData) {	
		if (null == parseData) {
			return;
		}
		
		NetReader netReader = new NetReader(parseData);
		// On a failed header, only resultState and errMsg are set and every string field stays
		// null.
		if (netReader.headCheck() == false) {
			resultState = netReader.getResult();
			errMsg = netReader.getErrorMsg();
			return;
		}
		
		else{
			
			resultState = netReader.getResult();
			
			int arrayLength = netReader.readInt();
			
			if (0 != arrayLength) {
				
				netReader.recordBegin();
				
				int subLength = netReader.readInt();
				
				// The inner count must be positive, unlike the outer check, so a negative count
				// also skips the fields. The outer recordEnd still runs either way.
				if (0 < subLength) {
					
					netReader.recordBegin();					
					
					resId = netReader.readString();
					userId = netReader.readString();
					content = netReader.readString();
					author = netReader.readString();
					resname = netReader.readString();
					username = netReader.readString();
					// Counts, rank and remaining values arrive as strings and are kept unparsed.
					ticketCount = netReader.readString();
					ticketHelpUrl = netReader.readString();
					currentCount = netReader.readString();
					monthRank = netReader.readString();
					monthLeave = netReader.readString();
					userImgSrc = netReader.readString();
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
				+ ", author= " + author + ", resname= " + resname + ", username= " + username 
				+ ", ticketCount= " + ticketCount + ", ticketHelpUrl= " + ticketHelpUrl
				+ ", currentCount= " + currentCount + ", monthRank= " + monthRank 
				+ ", monthLeave= " + monthLeave + ", userImgSrc= " + userImgSrc
				+ ", ticketDesc= " + ticketDesc);
			
	}

}
