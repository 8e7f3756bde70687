/*
 * A plain stand-in for LocationClientOption of the Baidu location SDK (com.baidu.location), which
 * can't be had here. Of its settings only the scan span changes what the stand-in client does.
 */
package com.baidu.location;

public class LocationClientOption {

	boolean openGps;
	/**
	 * Stored but never read, so no fix is converted to this coordinate type as the SDK would
	 * convert it.
	 */
	String coorType;
	int scanSpan;

	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}

	public void setCoorType(String coorType) {
		this.coorType = coorType;
	}

	/** Milliseconds between fixes; below 1000 the client gives one fix per start or request. */
	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}
}
