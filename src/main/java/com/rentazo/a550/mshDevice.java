package com.rentazo.a550;

import android.content.Context;
import android.content.SharedPreferences;

// The app's alarm devices: each device id keeps its values, its phone number
// "number" among them, in a SharedPreferences of its own, "device" + id.
public class mshDevice {

	private static Context appContext;
	private static int activeDeviceId = 1;

	public static void setAppContext(Context context) {
		appContext = context;
	}

	private static SharedPreferences getDevice(int id) {
		return appContext.getSharedPreferences("device" + id,
				Context.MODE_PRIVATE);
	}

	// the devices are the ids from 1 up that have a number
	public static int getDeviceCount() {
		int count = 0;
		while (getDevice(count + 1).contains("number"))
			count++;
		return count;
	}

	public static String getDeviceNumberById(int id) {
		return getDevice(id).getString("number", "");
	}

	public static void setActiveDeviceId(int id) {
		activeDeviceId = id;
	}

	public static void putValue(String key, String value) {
		getDevice(activeDeviceId).edit().putString(key, value).commit();
	}

	public static void putValue(String key, int value) {
		getDevice(activeDeviceId).edit().putInt(key, value).commit();
	}

	public static void putValue(String key, float value) {
		getDevice(activeDeviceId).edit().putFloat(key, value).commit();
	}

	public static String getValue(String key, String defValue) {
		return getDevice(activeDeviceId).getString(key, defValue);
	}

	public static long getValue(String key, long defValue) {
		return getDevice(activeDeviceId).getLong(key, defValue);
	}

}
