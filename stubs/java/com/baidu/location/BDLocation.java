// Plain stand-in for the Baidu location SDK's fix (a device service that is not served): the values
// the LocationClient stand-in reports.
package com.baidu.location;

public class BDLocation {

	public static final int TypeGpsLocation = 61;
	public static final int TypeNetWorkLocation = 161;

	private double latitude;
	private double longitude;
	private String province;
	private String city;
	private String district;
	private String addrStr;
	private int locType;

	public BDLocation(double latitude, double longitude, String province, String city, String district, int locType) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.province = province;
		this.city = city;
		this.district = district;
		this.addrStr = province + city + district;
		this.locType = locType;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}

	public String getDistrict() {
		return district;
	}

	public String getAddrStr() {
		return addrStr;
	}

	public int getLocType() {
		return locType;
	}
}
