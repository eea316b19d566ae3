/*
 * Plain holder of device fields with package visibility, no methods and no JSON conversion.
 */
package com.norbetix.lorvivio.xmw.clientStruct;

import java.util.HashMap;

public class DeviceInfo {

	String deviceType = null;
	String imei = null;
	String imsi = null;
	String deviceId = null;
	HashMap<String, String> deviceDtail = null;

}
