/*
 * Reads device details for the SDK: the IMEI and carrier name behind the READ_PHONE_STATE
 * permission, an OAID via reflection, the screen size in pixels and a timestamp string. Instances
 * come from a lazily built singleton, though getOaid is static.
 */
package com.cs.csgamesdk.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;

import com.cs.mastersdk.support.v4.content.ContextCompat;

import java.lang.reflect.Method;
import java.sql.Date;
import java.text.SimpleDateFormat;

public class DeviceManager {

	private static DeviceManager deviceManager = null;
	
	public static DeviceManager getInstance() {
		// The lock is taken on every call, so concurrent first calls still build only one
		// instance.
		synchronized (DeviceManager.class) {
			if (deviceManager == null) {
				deviceManager = new DeviceManager();
			}
		}
		return deviceManager;
	}

	public String getImei(Context context) {
		String imei = "";
		try{
			int hasReadPhoneStatePermission = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE);
			if (hasReadPhoneStatePermission == PackageManager.PERMISSION_GRANTED) {
				TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
				if (telephonyManager != null) {
					imei = telephonyManager.getDeviceId();
				}
			} else {
				imei = "";
			}
		}catch (Exception e){
			// 获取失败时返回空字符串
		}
		// Covers a null device ID as well as the missing-permission and exception paths, so this
		// method returns "" rather than null.
		if(TextUtils.isEmpty(imei)){
			imei = "";
		}
		return imei;
	}

	public static String getOaid(){
		String oaid = "";
		try{
			@SuppressLint("PrivateApi")
			Class<?> clazz = Class.forName("com.cs.csgamesdk.util.OaIdUtils");
			Object obj = clazz.newInstance();
			Method method = clazz.getMethod("getOAID");
			oaid = (String) method.invoke(obj);

		}catch (Exception e){
			Log.e("tag","异常："+ e.toString());
			e.printStackTrace();
		}
		Log.e("tag","获取oaid:"+ oaid);
		return oaid;
	}


	@SuppressLint("SimpleDateFormat")
	public String getTime() {
		// Formats as an 8-digit date, a space and 24-hour time in the default time zone;
		// java.sql.Date extends java.util.Date, so the formatter accepts it.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd HH:mm:ss");
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		return formatter.format(curDate);
	}

	public String getOperators(Context context) {
		int hasReadPhoneStatePermission = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE);
		// Without the permission this returns "" before touching TelephonyManager.
		if(hasReadPhoneStatePermission != PackageManager.PERMISSION_GRANTED) {
			return "";
		}
		TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
		String operatorName = "";
		if(telephonyManager != null){
			operatorName = telephonyManager.getNetworkOperatorName();
		}
		return operatorName;
	}

	/**
	 * 获取手机长宽
	 * @param context
	 * @return
	 */
	public String getResolution(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		String resolution = "";
		if(dm != null){
			int screenWidth = dm.widthPixels;
			int screenHeight = dm.heightPixels;
			// Uses the current orientation's pixel size, so 1080 wide and 1920 high gives
			// "1080*1920".
			resolution = screenWidth + "*" + screenHeight;
		}
		return resolution;
	}

}
