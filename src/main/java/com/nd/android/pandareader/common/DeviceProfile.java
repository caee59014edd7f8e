/*
 * Holds a model name with the brightness values for one device quirk. equals treats profiles as
 * equal when this model equals or starts with the other's, so it is not symmetric. A running
 * "ZTE-U V880X" equals the known "ZTE-U V880", but the reverse comparison fails.
 */
package com.nd.android.pandareader.common;

final class DeviceProfile {
	public String	model;
	public float	minBrightness;
	public int		legacyLevel;

	public DeviceProfile() {
	}

	public DeviceProfile(String model, float minBrightness) {
		this.model = model;
		this.minBrightness = minBrightness;
	}

	public DeviceProfile(String model) {
		this.model = model;
		this.minBrightness = 0.0F;
		this.legacyLevel = 155;
	}

	@Override
	public final boolean equals(Object another) {
		boolean result = super.equals(another);

		if ((!result) && (another != null) && ((another instanceof DeviceProfile))) {
			DeviceProfile theOther = (DeviceProfile) another;
			result = (this.model.equals(theOther.model)) || (this.model.startsWith(theOther.model));
		}

		return result;
	}
}
