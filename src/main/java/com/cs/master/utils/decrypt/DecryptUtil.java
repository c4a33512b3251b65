/*
 * Turns a string into text by writing it as a one-entry zip archive (entry "0") and passing the
 * bytes to ByteUtil, and decrypt reverses those steps. Compression failures return null rather
 * than throw. signature builds an MD5 hex digest over fixed JSON fields plus a suffix built from
 * swp. main is a console harness exercising JSON parsing, the round trip and chained MD5 hashing.
 */
package com.cs.master.utils.decrypt;

import com.cs.master.utils.MD5;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class DecryptUtil {

	/**
	 * Prints results only; its parsed login data and map are built and then discarded.
	 */
	public static void main(String[] args) throws Exception {
		String json = "{\"req_sequence\":1,\"resp_sequence\":1,\"type\":\"loginInfoResponse\",\"data\":\"{\\\"authKey\\\":\\\"AUTH_KEY_PLACEHOLDER\\\",\\\"userId\\\":\\\"USER_ID_PLACEHOLDER\\\",\\\"ext\\\":\\\"\\\",\\\"xlData\\\":\\\"XL_DATA_PLACEHOLDER\\\"}\"}";
		try {
			JSONObject root = new JSONObject(json);
			if ("loginInfoResponse".equals(root.optString("type"))) {
				// data comes as a JSON string, so it is parsed again
				JSONObject data = new JSONObject(root.optString("data"));
				Map<String, String> extParams = new HashMap<String, String>();
				extParams.put("userId", data.optString("userId"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		String str = "00771881";
		// The encode and decode results are printed side by side so the round trip can be checked
		// by eye.
		String encrypt = encrypt(str);
		System.out.println("加密结果:" + encrypt);
		System.out.println("加密原文:" + str);

		String decrypt = decrypt("UEsDBBQACAgIABx7llMAAAAAAAAAAAAAAAABAAAAMEsyMDc0TTU1MLVMTTNIM7RMNTJJMTBMM041MjcyTjYyBgBQSwcIk+uw/CIAAAAgAAAA");
		System.out.println("解密结果:" + decrypt);
		System.out.println("解密结果:" + decrypt("UEsDBBQACAgIADFhLlQAAAAAAAAAAAAAAAABAAAAMDM0NDQyMDWyNLUEAFBLBwipJn3KDAAAAAoAAAA\\="));
		System.out.println("解密结果:" + decrypt("UEsDBBQACAgIAKF8dFIAAAAAAAAAAAAAAAABAAAAMDMyNDAyMjYwszCxtDTVSywo0MvJAwBQSwcIGv6fKhYAAAAUAAAA"));

		System.out.println(3.0);
		
		//thirdparty_channel_id+"|"+game_code+"|"+order_no+"|"+total_fee+"|"+pay_status+"|"+sign_key
		String str1 = "CHANNEL_ID_PLACEHOLDER|ktv20202020|1606312759|1606269559|0|SIGN_KEY_PLACEHOLDER";
		// A two-stage hash: the pipe-joined fields are hashed, the hash is prefixed with a fixed
		// string and "#", and the whole is hashed again.
		str1 = MD5.getMD5(str1);
		
		str1 = "ktv202020204692471571506665671004416053528421606280238#" + str1;
		
		str1 = MD5.getMD5(str1);
		
		System.out.println(str1);
	}

	/**
	 * <pre>
	 * 加密逻辑：
	 * 		将字符串变为byte数组,使用Zip压缩,然后base64编码
	 * </pre>
	 * @param source 原文
	 * @return 加密结果
	 */
	public static final String encrypt(String source) {
		byte[] zipped = StringToByte(source);
		return ByteUtil.ByteToString(zipped);
	}

	/**
	 * <pre>
	 * 解密逻辑：
	 * 		使用base64解码，再调用ByteToString方法做Zip解压
	 * </pre>
	 * @param source 密文
	 * @return 解密结果
	 */
	public static final String decrypt(String source) {
		// The steps run in the reverse of encrypt: ByteUtil turns the text back into bytes first,
		// then the zip entry is unpacked.
		byte[] zipped = ByteUtil.StringToByte(source);
		return ByteToString(zipped);
	}

	/**
	 * <pre>
	 * 压缩
	 * </pre>
	 * @param s 要压缩的字符串
	 * @return 压缩后的数据
	 */
	final static byte[] StringToByte(String s) {

		ByteArrayOutputStream bout = null;
		ZipOutputStream zout = null;
		byte[] b = null;

		if (s == null) {
			return null;
		}

		try {

			bout = new ByteArrayOutputStream();
			zout = new ZipOutputStream(bout);
			// ByteToString reads only the first entry and never checks its name.
			zout.putNextEntry(new ZipEntry("0")); //$NON-NLS-1$
			// getBytes and ByteToString's bout.toString both use the platform default charset, so
			// the round trip depends on both sides sharing it.
			zout.write(s.getBytes());
			zout.closeEntry();
			// The bytes are taken before zout.close, so they hold the entry and its data
			// descriptor but not the central directory; ZipInputStream reads entries sequentially
			// and doesn't need it.
			b = bout.toByteArray();

		} catch (IOException e1) {
		} finally {
			try {

				if (zout != null) {
					zout.close();
				}
				if (bout != null) {
					bout.close();
				}

			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return b;
	}

	/**
	 * <pre>
	 * 压缩解析
	 * </pre>
	 * @param b 压缩后的数据
	 * @return 解压得到的字符串
	 */
	final static String ByteToString(byte[] b) {

		ByteArrayOutputStream bout = null;
		ByteArrayInputStream bin = null;
		ZipInputStream zin = null;
		String s = null;

		if (b == null) {
			return null;
		}

		try {

			bout = new ByteArrayOutputStream();
			bin = new ByteArrayInputStream(b);
			zin = new ZipInputStream(bin);
			// If the bytes don't start with a zip entry header, getNextEntry returns null and read
			// returns -1, so the result is an empty string rather than null.
			zin.getNextEntry();
			byte[] buf = new byte[1024];
			int num = -1;
			// Copies in 1024-byte chunks until the entry ends.
			while ((num = zin.read(buf)) != -1) {
				bout.write(buf, 0, num);
			}
			s = bout.toString();
		} catch (IOException e1) {
		} finally {
			try {

				if (zin != null) {
					zin.close();
				}
				if (bin != null) {
					bin.close();
				}
				if (bout != null) {
					bout.close();
				}

			} catch (IOException e) {
			}
		}

		return s;
	}

	public static String byte2hex(byte[] b) {
		String tmp = ""; //$NON-NLS-1$
		StringBuilder sb = new StringBuilder(""); //$NON-NLS-1$
		for (int n = 0; n < b.length; n++) {
			// Masking with 0xFF maps negative bytes to 0-255 before hex conversion, so -1 gives
			// "ff" and 10 gives "a", which is padded to "0a" below.
			tmp = (Integer.toHexString(b[n] & 0XFF));
			if (tmp.length() < 2) {
				sb.append(0);
			}
			sb.append(tmp);
		}
		return sb.toString();
	}

	public static String signature(JSONObject jsonObject, String swp) throws Exception {
		StringBuilder sb = new StringBuilder(""); //$NON-NLS-1$
		sb.append(jsonObject.opt("appkey") != null ? jsonObject.getString("appkey") : "-");
		sb.append(jsonObject.opt("appver") != null ? jsonObject.getString("appver") : "-");
		sb.append(jsonObject.opt("channel") != null ? jsonObject.getString("channel") : "-");
		sb.append(jsonObject.opt("os") != null ? jsonObject.getString("os").toLowerCase() : "-");
		sb.append(jsonObject.opt("osver") != null ? jsonObject.getString("osver") : "-");
		sb.append(jsonObject.opt("idfa") != null ? jsonObject.getString("idfa") : "-");
		sb.append(jsonObject.opt("device") != null ? jsonObject.getString("device") : "-");
		sb.append(jsonObject.opt("serial") != null ? jsonObject.getString("serial") : "-");
		sb.append(jsonObject.opt("server") != null ? jsonObject.getString("server") : "-");
		sb.append(jsonObject.opt("account") != null ? jsonObject.getString("account") : "-");
		sb.append(jsonObject.opt("uid") != null ? jsonObject.getString("uid") : "-");
		sb.append(jsonObject.opt("method") != null ? jsonObject.getString("method") : "-");
		sb.append(jsonObject.opt("sdkver") != null ? jsonObject.getString("sdkver") : "-");
		sb.append(jsonObject.opt("timestamp") != null ? jsonObject.getLong("timestamp") : 0L);

		sb.append(String.format("@%s-analytics-game-hbase", swp)); //$NON-NLS-1$

		MessageDigest md = MessageDigest.getInstance("MD5"); //$NON-NLS-1$
		return byte2hex(md.digest(sb.toString().getBytes()));
	}

}
