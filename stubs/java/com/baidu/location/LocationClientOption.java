// Plain stand-in for the Baidu location SDK's request options (a device service that is not
// served). LocationClient reads the scan span; the other settings are only kept.
package com.baidu.location;

public class LocationClientOption {

	public enum LocationMode {
		Hight_Accuracy, Battery_Saving, Device_Sensors
	}

	private LocationMode locationMode = LocationMode.Hight_Accuracy;
	private String coorType = "gcj02";
	private int scanSpan;
	private boolean isNeedAddress;

	public void setLocationMode(LocationMode locationMode) {
		this.locationMode = locationMode;
	}

	public void setCoorType(String coorType) {
		this.coorType = coorType;
	}

	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}

	public int getScanSpan() {
		return scanSpan;
	}

	public void setIsNeedAddress(boolean isNeedAddress) {
		this.isNeedAddress = isNeedAddress;
	}
}
