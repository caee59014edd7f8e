/*
 * Decodes a hot-search book recommendation response into optional paging info and a list of book
 * entries. parseData opens two nested records and reads a flag that says whether a Pagination
 * block follows. It then reads an entry count and one record per entry. Entries compare and hash
 * by resName alone, and toString prints the paging line followed by one line per entry.
 */
package com.nd.netprotocol;

import com.nd.netprotocol.netreader.NetReader;

import java.util.ArrayList;

/**
 * 热搜书云推荐查询
 * 
 */
public class NdBookTopData extends BaseNdData {
	
	private static final long serialVersionUID = 1L;

	public class Entry {
		public String resName; // 书名
		public String resImgUrl; // 图片Url
		public int readerHeroLevel; // 读者英雄等级（数字）
		public String readerHeroUrl; // 读者英雄链接Url
		public int readerHeroCount; // 读者英雄待升级人数
		public int scoreLeave; // 读者距上一等级积分
		public String actionUrl; // 跳转Url
		
		/**
		 * Hashes resName only, matching equals. Two entries with the same resName are therefore
		 * equal whatever their other fields, and a HashSet would hold only one of them.
		 */
		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			result = prime * result + ((resName == null) ? 0 : resName.hashCode());
			return result;
		}
		@Override
		public boolean equals(Object obj) {
			// Requires exactly the same class and a null-safe equal resName; two null names count
			// as equal.
			if (this == obj)
				return true;
			if (obj == null)
				return false;
			if (getClass() != obj.getClass())
				return false;
			Entry other = (Entry) obj;
			if (resName == null) {
				if (other.resName != null)
					return false;
			} else if (!resName.equals(other.resName))
				return false;
			return true;
		}
		
		@Override
		public String toString() {
			return "resName: " + resName + ", resImgUrl: " + resImgUrl
					+ ", readerHeroLevel: " + readerHeroLevel + ", readerHeroUrl: "
					+ readerHeroUrl + ", readerHeroCount: " + readerHeroCount
					+ ", scoreLeave: " + scoreLeave + ", actionUrl: " + actionUrl;
		}

		private NdBookTopData getOuterType() {
			return NdBookTopData.this;
		}
	}
	
	public ArrayList<Entry> entryList;
	public Pagination pageInfo;

	public NdBookTopData(byte[] pbData) {
		super(pbData);
	}
	
	@Override
	void parseData(byte[] pbData) {
		if (pbData == null) {
			return;
		}
		
		NetReader reader = new NetReader(pbData);
		if (reader.headCheck()) {
			resultState = reader.getResult();
		} else {
			resultState = reader.getResult();
			errMsg = reader.getErrorMsg();
			return;
		}

		int itemEntryCount = reader.readInt(); // 总Item数
		if (itemEntryCount == 0) {
			return;
		}

		reader.recordBegin(); // 「城」占位
		
		// A zero count here closes the outer record and returns, with pageInfo and entryList both
		// null.
		itemEntryCount = reader.readInt(); // 分页Item数
		if (itemEntryCount == 0) {
			reader.recordEnd();
			return;
		}

		reader.recordBegin(); // 「城」占位
		
		// 解析pageInfo
		if(reader.readInt()!=0){
			reader.recordBegin();
			pageInfo = new Pagination();
			pageInfo.recordNum = reader.readInt();
			pageInfo.pageSize = reader.readInt();
			pageInfo.pageIndex = reader.readInt();
			pageInfo.pageNum = reader.readInt();
			reader.recordEnd();
		}
		
		// A zero entry count leaves entryList empty rather than null.
		itemEntryCount = reader.readInt(); // entryList 数据
		entryList = new ArrayList<Entry>();

		for (int i = 0; i < itemEntryCount; i++) {
			reader.recordBegin(); // 「城」占位
			Entry entry = new Entry();
			entry.resName = reader.readString();
			entry.resImgUrl = reader.readString();
			// These three counts come as text; a non-numeric or null value is read as 0.
			entry.readerHeroLevel = parseInt(reader.readString());
			entry.readerHeroCount =  parseInt(reader.readString());
			entry.scoreLeave =  parseInt(reader.readString());
			// actionUrl is read before readerHeroUrl, which follows the wire order rather than the
			// field declaration order.
			entry.actionUrl = reader.readString();
			entry.readerHeroUrl = reader.readString();
			entryList.add(entry);
			reader.recordEnd();
		}
		
		reader.recordEnd();
		reader.recordEnd();
	}

	@Override
	public String toString() {
		// pageInfo prints as an empty string when absent and is still followed by a newline; null
		// entries are skipped.
		StringBuilder builder = new StringBuilder(pageInfo == null ? "" : pageInfo.toString()).append("\n");
		if (entryList != null && !entryList.isEmpty()) {
			for (Entry entry : entryList) {
				if (entry != null) {
					builder.append(entry.toString()).append("\n");
				}
			}
		}
		return builder.toString();
	}
}
