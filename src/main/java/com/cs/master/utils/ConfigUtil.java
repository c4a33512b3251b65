/*
 * Reads SDK settings from the sdk.properties asset, from the app's manifest meta-data and from the
 * installed APK's zip entries. Values for the requested keys and the referer go through
 * DecryptUtil.decrypt, while game, debug and cs_swl are read as plain text. The meta-data readers
 * return "-1" when the app's own package lookup fails. getChannelId uses a non-empty referer from
 * the asset first, and only otherwise scans the APK for a META-INF/mtchannel entry. Its result is
 * kept in static fields that persist across calls.
 */
package com.cs.master.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.cs.master.entity.CSMasterSDKConfigInfo;
import com.cs.master.utils.decrypt.DecryptUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ConfigUtil {

	/**
	 * Holds the first matching entry name from getChannelId's APK scan; nothing in this class
	 * clears it, so it keeps its value across later calls.
	 */
	private static String channelEntryName = null;
	/**
	 * Suffix cut from channelEntryName by getChannelId.
	 */
	private static String channel = null;

	public static CSMasterSDKConfigInfo loadConfig(Context mContext,
			String[] keys) {
		// When the asset can't be opened, the error code is 1 and the info is returned before any
		// key, game name or debug flag is set.
		CSMasterSDKConfigInfo sdkInfo = new CSMasterSDKConfigInfo();

		Properties pro = new Properties();
		try (InputStream stream = mContext.getAssets().open("sdk.properties")) {
			pro.load(stream);
		} catch (IOException e) {
			sdkInfo.setErrorCode(1);
			return sdkInfo;
		}
		sdkInfo.setErrorCode(0);

		for (String key : keys) {
			// An absent key reaches decrypt as an empty string, and every requested key is put
			// into sdkInfo whether or not the file has it.
			String value = DecryptUtil.decrypt(pro.getProperty(key, "").trim());
			sdkInfo.put(key, value);
		}
		String game = pro.getProperty("game", "");
		sdkInfo.setGameName(game);

		String isDebug = pro.getProperty("debug", "0");
		// Any value other than "0" (case ignored), such as "1" or "true", turns on LogUtil's
		// process-wide logging as well as the flag in sdkInfo; an absent key defaults to "0", so
		// debug stays off.
		if (!"0".equalsIgnoreCase(isDebug)) {
			LogUtil.setProLog(true);
			sdkInfo.setProDebug(true);
		} else {
			sdkInfo.setProDebug(false);
		}
		return sdkInfo;
	}

	/**
	 * APPGAME_APPID is read with Bundle.getInt, which gives 0 when the key is absent or not an
	 * int; a manifest value of 12345 comes back as "12345".
	 */
	public static String getAppgameAppId(Context context) {

		ApplicationInfo ai = null;

		try {
			ai = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e) {
		}
		if (ai != null) {
			Log.e("tag",
					"获取Manifest中的gameId=="
							+ ai.metaData.getInt("APPGAME_APPID"));
			return String.valueOf(ai.metaData.getInt("APPGAME_APPID"));
		} else {
			return "-1";
		}
	}

	/**
	 * Same lookup as getAppgameAppId, but for the int meta-data key CS_SWP.
	 */
	public static String getSWP(Context context) {

		ApplicationInfo ai = null;

		try {
			ai = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e) {
		}
		if (ai != null) {
			Log.e("tag", "获取Manifest中的CS_SWP==" + ai.metaData.getInt("CS_SWP"));
			return String.valueOf(ai.metaData.getInt("CS_SWP"));
		} else {
			return "-1";
		}
	}

	/**
	 * Bundle.getString returns null when APPGAME_SECRET is absent or stored as a non-string value,
	 * so only a string entry yields a secret.
	 */
	public static String getAppgameAppSecret(Context context) {

		ApplicationInfo ai = null;

		try {
			ai = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e) {
		}
		if (ai != null) {
			return ai.metaData.getString("APPGAME_SECRET");
		} else {
			return "-1";
		}
	}

	/**
	 * 获得开通推广的游戏CPS对应的ID
	 * 
	 * @param context
	 * @return 开通推广游戏CPS对应的ID
	 */
	public static String getAppgameCpsId(Context context) {
		// Unlike the int and string readers, this uses get().toString(), so a CPS_ID of 1001 or
		// "1001" both give "1001"; an absent key or a failed lookup gives "".
		ApplicationInfo info;
		String channel_number = null;

		try {
			info = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);

			if (null == info.metaData.get("CPS_ID")) {
				return "";
			}
			channel_number = info.metaData.get("CPS_ID").toString();
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		return null == channel_number ? "" : channel_number;
	}

	private static PackageInfo getPackageInfo(Context context) {
		PackageInfo pi = null;
		try {
			PackageManager pm = context.getPackageManager();
			// GET_CONFIGURATIONS is enough here because only versionCode and versionName are read;
			// any exception is printed and null is returned.
			pi = pm.getPackageInfo(context.getPackageName(),
					PackageManager.GET_CONFIGURATIONS);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return pi;
	}

	/**
	 * CHANNEL must be a string meta-data value, or getString yields null.
	 */
	public static String getChannel(Context mContext) {

		ApplicationInfo ai = null;
		try {
			ai = mContext.getPackageManager().getApplicationInfo(
					mContext.getPackageName(), PackageManager.GET_META_DATA);

		} catch (PackageManager.NameNotFoundException e) {
		}
		if (ai != null) {
			return ai.metaData.getString("CHANNEL");
		} else {
			return "-1";
		}
	}

	public static String getChannelId(Context context) {

		// A non-empty referer from sdk.properties wins, and the APK is not opened at all.
		String referer = getReferer(context);
		if (referer != null) {
			return referer;
		}

		// 获得applicationInfo对象
		ApplicationInfo appinfo = context.getApplicationInfo();
		// 获得当前应用程序的安装包(apk包)的完整路径
		String sourceDir = appinfo.sourceDir;
		Log.e("tag", "sourceDir:" + sourceDir);

		ZipFile zipfile = null;
		try {
			// sourceDir is the installed APK, which is itself a zip, so its entry names can be
			// listed directly; the finally block closes it whether or not the scan succeeded.
			zipfile = new ZipFile(sourceDir);
			Enumeration<?> entries = zipfile.entries();
			while (entries.hasMoreElements()) {
				ZipEntry entry = ((ZipEntry) entries.nextElement());
				String entryName = entry.getName();
				if (entryName.startsWith("META-INF/mtchannel")) {
					channelEntryName = entryName;
					break;
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (zipfile != null) {
				try {
					zipfile.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		// 取渠道
		if (channelEntryName != null) {
			// Everything after the first underscore is the channel. For example,
			// "META-INF/mtchannel_abc_1" gives "abc_1". "META-INF/mtchannel" or
			// "META-INF/mtchannel_" splits into one piece, because split drops trailing empty
			// strings, and gives "".
			String[] split = channelEntryName.split("_");
			if (split != null && split.length >= 2) {
				channel = channelEntryName.substring(split[0].length() + 1);
				Log.e("tag", "广告渠道：" + channel);
				return channelEntryName.substring(split[0].length() + 1);
			} else {
				return "";
			}
		} else {
			return "";
		}
	}

	/**
	 * Returns null both when the asset is missing and when the decrypted referer is empty, which
	 * is what lets getChannelId fall through to the APK scan.
	 */
	private static String getReferer(Context context) {
		Properties pro = new Properties();
		try (InputStream stream = context.getAssets().open("sdk.properties")) {
			pro.load(stream);
		} catch (IOException e) {
			return null;
		}
		String value = DecryptUtil.decrypt(pro.getProperty("referer", "")
				.trim());
		if (TextUtils.isEmpty(value)) {
			return null;
		} else {
			return value;
		}
	}

	/**
	 * 读取sdk.properties中的cs_swl配置
	 * 
	 * @param context
	 * @return cs_swl的值，读取配置文件失败时为null
	 */
	public static String getSwitchTip(Context context) {
		Properties pro = new Properties();
		String value = null;
		try (InputStream stream = context.getAssets().open("sdk.properties")) {
			pro.load(stream);
			// cs_swl is returned raw, not decrypted; an absent key gives "", and null comes back
			// only when the asset can't be read.
			value = pro.getProperty("cs_swl", "");
		} catch (IOException e) {
			Log.e("tag", "找不到sdk.properties配置文件");
		}
		return value;
	}

	public static int getVersionCode(Context context) {
		// Reads from the PackageInfo that getPackageInfo fetches for this app.
		return getPackageInfo(context).versionCode;
	}

	public static String getVersionName(Context context) {
		return getPackageInfo(context).versionName;
	}

}
