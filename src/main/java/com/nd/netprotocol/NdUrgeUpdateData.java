/*
 * Decodes an update-urging list response. An outer record and an inner record wrap an optional
 * pagination record and a counted list of entries, each holding a resource name, an image,
 * content, an add time and an action url. The nesting of recordBegin and recordEnd mirrors the
 * wire layout, so every read happens at the matching depth. toString prints the pagination text
 * followed by one line for each non-null entry.
 */
package com.nd.netprotocol;

import com.nd.netprotocol.netreader.NetReader;

import java.util.ArrayList;

public class NdUrgeUpdateData extends BaseNdData {
	private static final long serialVersionUID = 1L;
	public Pagination pageInfo;
	public ArrayList<Entry> entryList;
	
	public NdUrgeUpdateData(byte[] parseData) {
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
		resultState = netReader.getResult();
		
		// A zero count at either enclosing level leaves both pageInfo and entryList null.
		int firstArrayLength = netReader.readInt();
		if (0 != firstArrayLength) {
			netReader.recordBegin();
			
			int arrayLength1 = netReader.readInt();
			if (0 != arrayLength1) {
				netReader.recordBegin();
				
				// Pagination is optional. When it is absent, the list count follows directly.
				int arrayLength2 = netReader.readInt();
				if (0 != arrayLength2) {
					netReader.recordBegin();
					pageInfo = new Pagination();
					pageInfo.recordNum = netReader.readInt();
					pageInfo.pageSize = netReader.readInt();
					pageInfo.pageIndex = netReader.readInt();
					pageInfo.pageNum = netReader.readInt();
					netReader.recordEnd();
				}
				
				int listLength = netReader.readInt();
				// The list is created whenever the inner record is present, so a count of zero or
				// below gives an empty list.
				entryList = new ArrayList<Entry>();
				
				for (int i = 0; i < listLength; i++) {
					netReader.recordBegin();
					Entry entry = new Entry();
					entry.resName = netReader.readString();
					entry.resImg = netReader.readString();
					entry.content = netReader.readString();
					entry.addTime = netReader.readString();
					entry.actionUrl = netReader.readString();
					entryList.add(entry);
					netReader.recordEnd();
				}
				
				netReader.recordEnd();
			}
			netReader.recordEnd();
		}
	}
	
	@Override
	public String toString(){
		// Without pageInfo, the text begins with a bare newline.
		StringBuilder sb = new StringBuilder(pageInfo == null ? "" : pageInfo.toString())
		.append("\n");
		
		if (null != entryList && !entryList.isEmpty()) {
			for (Entry entry : entryList) {
				if (null != entry) {
					sb.append(entry.toString()).append("\n");
				}
			}
		}
		
		return sb.toString();
	}
	
	/**
	 * Entries compare on addTime, content and resName only, so equal entries may still differ in
	 * resImg and actionUrl.
	 */
	public class Entry{
		public String resName;
		public String resImg;
		public String content;
		public String addTime;
		public String actionUrl;
		
		@Override
		public int hashCode() {
			// Uses the same three fields as equals. With all three null, the result is 31 cubed,
			// 29791.
			final int prime = 31;
			int result = 1;
			result = prime * result + ((addTime == null) ? 0 : addTime.hashCode());
			result = prime * result + ((content == null) ? 0 : content.hashCode());
			result = prime * result + ((resName == null) ? 0 : resName.hashCode());
			return result;
		}
		@Override
		public boolean equals(Object obj) {
			if (this == obj)
				return true;
			if (obj == null)
				return false;
			if (getClass() != obj.getClass())
				return false;
			Entry other = (Entry) obj;
			if (addTime == null) {
				if (other.addTime != null)
					return false;
			} else if (!addTime.equals(other.addTime))
				return false;
			if (content == null) {
				if (other.content != null)
					return false;
			} else if (!content.equals(other.content))
				return false;
			if (resName == null) {
				if (other.resName != null)
					return false;
			} else if (!resName.equals(other.resName))
				return false;
			return true;
		}
		@Override
		public String toString() {
			return "resName: " + resName + 
					", resImg: " + resImg + ", content: " + content + ", addTime: " + addTime
					+ ", actionUrl: " + actionUrl;
		}
		private NdUrgeUpdateData getOuterType() {
			return NdUrgeUpdateData.this;
		}
	}
}
