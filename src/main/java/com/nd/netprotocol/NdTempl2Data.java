/*
 * Decodes a templated list response built from nested NetReader records: an outer record, an inner
 * record, an optional pagination record, a counted list of entry records, and then a button title
 * and url. Each recordBegin is matched by a recordEnd at the same depth, which keeps the reader
 * aligned with the wire layout. toString puts the pagination text, the button values and each
 * entry on their own lines. Entry compares only its six ctt fields.
 */
package com.nd.netprotocol;

import com.nd.netprotocol.netreader.NetReader;

import java.util.ArrayList;

public class NdTempl2Data extends BaseNdData {
	private static final long serialVersionUID = 1L;
	public String title;
	public Pagination pageInfo;
	public String btnTitle;
	public String btnUrl;
	public ArrayList<Entry> entryList;
	
	public NdTempl2Data(byte[] parseData) {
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
		
		// Both enclosing record counts only gate the parse: when either is zero, pageInfo,
		// entryList, btnTitle and btnUrl all stay null.
		int firstArrayLength = netReader.readInt();
		if (0 != firstArrayLength) {
			netReader.recordBegin();
			
			int arrayLength1 = netReader.readInt();
			if (0 != arrayLength1) {
				netReader.recordBegin();
				
				// Pagination is optional inside the inner record. When its count is zero, pageInfo
				// stays null and the list count is read next.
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
				// The list is created whenever the inner record exists, so a count of zero or less
				// gives an empty list rather than null.
				entryList = new ArrayList<Entry>();
				
				for (int i = 0; i < listLength; i++) {
					netReader.recordBegin();
					Entry entry = new Entry();
					entry.imageUrl = netReader.readString();
					entry.ctt_1 = netReader.readString();
					entry.ctt_2 = netReader.readString();
					entry.ctt_3 = netReader.readString();
					entry.ctt_4 = netReader.readString();
					entry.ctt_5 = netReader.readString();
					entry.ctt_6 = netReader.readString();
					entry.actionUrl = netReader.readString();
					entryList.add(entry);
					netReader.recordEnd();
				}
				
				// The button strings follow the last entry record, so they are read only after
				// every entry has been consumed.
				btnTitle = netReader.readString();
				btnUrl = netReader.readString();
				
				netReader.recordEnd();
			}
			
			netReader.recordEnd();
		}
	}
	
	@Override
	public String toString(){
		// The pageInfo text, or an empty string, comes first, so without pagination the output
		// opens with a newline followed by ", btnTitle: ".
		StringBuilder sb = new StringBuilder(pageInfo == null ? "" : pageInfo.toString())
		.append("\n")
		.append(", btnTitle: ").append(btnTitle)
		.append(", btnUrl: ").append(btnUrl).append("\n");
		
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
	 * This is an inner, non-static class, so each Entry keeps a reference to its NdTempl2Data.
	 * imageUrl and actionUrl appear in toString but play no part in equals or hashCode.
	 */
	public class Entry{
		public String imageUrl;
		public String ctt_1;
		public String ctt_2;
		public String ctt_3;
		public String ctt_4;
		public String ctt_5;
		public String ctt_6;
		public String actionUrl;
		
		@Override
		public int hashCode() {
			// Uses the same six fields as equals, so equal entries hash alike. With all six fields
			// null, the result is 31 to the sixth power, 887503681.
			final int prime = 31;
			int result = 1;
			result = prime * result + ((ctt_1 == null) ? 0 : ctt_1.hashCode());
			result = prime * result + ((ctt_2 == null) ? 0 : ctt_2.hashCode());
			result = prime * result + ((ctt_3 == null) ? 0 : ctt_3.hashCode());
			result = prime * result + ((ctt_4 == null) ? 0 : ctt_4.hashCode());
			result = prime * result + ((ctt_5 == null) ? 0 : ctt_5.hashCode());
			result = prime * result + ((ctt_6 == null) ? 0 : ctt_6.hashCode());
			return result;
		}
		@Override
		public boolean equals(Object obj) {
			if (this == obj)
				return true;
			if (obj == null)
				return false;
			// Uses getClass rather than instanceof, so a subclass of Entry never equals a plain
			// Entry.
			if (getClass() != obj.getClass())
				return false;
			Entry other = (Entry) obj;
			if (ctt_1 == null) {
				if (other.ctt_1 != null)
					return false;
			} else if (!ctt_1.equals(other.ctt_1))
				return false;
			if (ctt_2 == null) {
				if (other.ctt_2 != null)
					return false;
			} else if (!ctt_2.equals(other.ctt_2))
				return false;
			if (ctt_3 == null) {
				if (other.ctt_3 != null)
					return false;
			} else if (!ctt_3.equals(other.ctt_3))
				return false;
			if (ctt_4 == null) {
				if (other.ctt_4 != null)
					return false;
			} else if (!ctt_4.equals(other.ctt_4))
				return false;
			if (ctt_5 == null) {
				if (other.ctt_5 != null)
					return false;
			} else if (!ctt_5.equals(other.ctt_5))
				return false;
			if (ctt_6 == null) {
				if (other.ctt_6 != null)
					return false;
			} else if (!ctt_6.equals(other.ctt_6))
				return false;
			return true;
		}
		@Override
		public String toString() {
			return ", imageUrl: " + imageUrl + 
					"ctt_1: " + ctt_1 + ", ctt_2: " + ctt_2 + ", ctt_3: " + ctt_3
					+ ", ctt_4: " + ctt_4 + ", ctt_5: " + ctt_5 + ", ctt_6: " + ctt_6
					+ ", actionUrl: " + actionUrl;
		}
		private NdTempl2Data getOuterType() {
			return NdTempl2Data.this;
		}
	}
}
