/*
 * Decodes one style-form response into a title, a focus tab id, a frame name, a list of form
 * entities and a focus form name, and renders it as text that equals() also uses for comparison.
 * parseData runs a NetReader through the header check, then reads one record whose values come in
 * a fixed order, with parseFormEntity handling the middle of that record. A failed header sets
 * only resultState and errMsg.
 */
package com.nd.netprotocol;

import com.nd.netprotocol.netreader.NetReader;

public class NdStyleFormData extends SuperStyleFormData{
	
	public String title;
	public int focusTabId;
	public String frameName;
	public String focusFormName;
	
	public NdStyleFormData(byte[] parseData){
		super(parseData);
	}
	
	/**
	 * Reads are sequential, so focusFormName must be read after parseFormEntity. A record count of
	 * zero leaves this class's fields unset, and only resultState is filled.
	 */
	@Override
	protected void parseData(byte[] parseData) {
		if (null != parseData) {
			NetReader netReader = new NetReader(parseData);
			if (netReader.headCheck() == false) {
				resultState = netReader.getResult();
				errMsg = netReader.getErrorMsg();
			}else{
				resultState = netReader.getResult();
				int arrayLength = netReader.readInt();
				if (0 != arrayLength) {
					netReader.recordBegin();
					actionId = netReader.readString();
					applicationId = netReader.readString();
					nextUpdateTimeSpan = netReader.readInt();
					title = netReader.readString();
					focusTabId = netReader.readInt();
					frameName = netReader.readString();
					parseFormEntity(netReader);
					focusFormName = netReader.readString();
					netReader.recordEnd();
				}
			}
		}
	}
	
	@Override
	public boolean equals(Object o) {
		if (null == o) {
			return false;
		}
		
		if (this == o) {
			return true;
		}
		
		// Two instances are equal when their full text matches, including the base part and every
		// form entity.
		if (o instanceof NdStyleFormData) {
			return this.toString().equals(o.toString());
		}
		return false;
	}
	
	@Override
	public String toString(){
		StringBuilder sb = new StringBuilder(super.toString()).append("title: ").append(title)
		.append(", focusTabId: ").append(focusTabId).append(", frameName: ").append(frameName)
		.append(", focusFormName: ").append(focusFormName)
		.append(":\n");
		if (null != formList) {
			int length = formList.size();
			for (int i = 0; i < length; i++) {
				FormEntity formEntity = formList.get(i);
				if (null != formEntity) {
					sb.append("  ").append(formEntity.toString());
				}
				
				// Separators go only between forms, so three forms give two separators. A null
				// form is not printed but still gets its separator.
				if(i < length - 1){
					sb.append("=========\n");
				}
			}
		}
		
		return sb.toString();
	}
}
