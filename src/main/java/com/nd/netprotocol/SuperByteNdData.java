/*
 * Adds the action id, application id and next update time span to BaseNdData and prints them as
 * one newline-terminated line. It defines no parsing of its own.
 */
package com.nd.netprotocol;

abstract public class SuperByteNdData extends BaseNdData {
	
	private static final long serialVersionUID = 1L;

	public SuperByteNdData(byte[] parseData) {
		super(parseData);
	}
	
	public String actionId;
	public String applicationId;
	public int nextUpdateTimeSpan;
	
	@Override
	public String toString() {
		return "actionId: " + actionId +
		", applicationId: " + applicationId +
		", nextUpdateTimeSpan: " + nextUpdateTimeSpan +
		"\n";
	}
}
