/*
 * Turns a string into a one-entry ZIP archive and back, with ByteUtil converting between those
 * archive bytes and the string form that encrypt returns and decrypt accepts. encrypt runs
 * StringToByte then ByteUtil.ByteToString, and decrypt runs the reverse pair. Both directions use
 * the platform default charset, so text only round-trips where both sides share it. byte2hex
 * separately formats bytes as lowercase hex.
 */
package com.cs.csgamesdk.util;

import com.cs.master.utils.decrypt.ByteUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class DecryptUtil {
    public static final String encrypt(String inputText) {
        byte[] bytes = StringToByte(inputText);
        return ByteUtil.ByteToString(bytes);
    }

    public static final String decrypt(String inputText) {
        byte[] bytes = ByteUtil.StringToByte(inputText);
        return ByteToString(bytes);
    }

    /**
     * 原文(String)-->密文(byte[])
     *
     * @param primevalText 原文
     */
    final static byte[] StringToByte(String primevalText) {
        // Null input, or an IOException while compressing, gives null.
        if (primevalText == null) return null;
        ByteArrayOutputStream bOut = null;
        ZipOutputStream zOut = null;
        byte[] cipheringText = null;
        try {
            bOut = new ByteArrayOutputStream();
            zOut = new ZipOutputStream(bOut);
            // The archive holds one entry named "0"; ByteToString reads only the first entry and
            // ignores its name.
            ZipEntry zEntry = new ZipEntry("0");
            zOut.putNextEntry(zEntry);
            zOut.write(primevalText.getBytes());
            zOut.closeEntry();
            // The bytes are taken before zOut.close() in finally writes the central directory, so
            // they hold only the local entry; ZipInputStream reads entries in sequence and does
            // not need it.
            cipheringText = bOut.toByteArray();
        } catch (IOException e) {
            // 压缩失败时返回 null
        } finally {
            try {
                if (zOut != null) {
                    zOut.close();
                }
                if (bOut != null) {
                    bOut.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return cipheringText;
    }

    /**
     * 将密文(byte[])-->原文(String)
     *
     * @param cipheringText 密文
     */
    final static String ByteToString(byte[] cipheringText) {
        if (cipheringText == null) return null;
        String primevalText = null;
        ByteArrayOutputStream bOut = null;
        ByteArrayInputStream bIn = null;
        ZipInputStream zIn = null;
        try {
            bOut = new ByteArrayOutputStream();
            bIn = new ByteArrayInputStream(cipheringText);
            zIn = new ZipInputStream(bIn);
            // Input without a leading ZIP entry header makes getNextEntry return null, the loop
            // then reads -1 at once, and the result is an empty string rather than null.
            zIn.getNextEntry();
            byte[] buffer = new byte[1024];
            int bnum = 0;
            while ((bnum = zIn.read(buffer)) != -1) {
                bOut.write(buffer, 0, bnum);
            }
            primevalText = bOut.toString();
        } catch (IOException e) {
            // 解压失败时返回 null
        } finally {
            try {
                if (zIn != null) {
                    zIn.close();
                }
                if (bIn != null) {
                    bIn.close();
                }
                if (bOut != null) {
                    bOut.close();
                }
            } catch (IOException e) {
                // 关闭流的异常忽略
            }
        }
        return primevalText;
    }
    public static String byte2hex(byte [] buffer) {
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < buffer.length; i++) {
            // Masking with 0xFF makes the signed byte 0..255, so -1 becomes "ff"; a single digit
            // such as "a" for 10 is padded to "0a", giving two characters per byte.
            String hex = Integer.toHexString(buffer[i] & 0xFF);
            if (hex.length() < 2) {
                buf.append(0);
            }
            buf.append(hex);
        }
        return buf.toString();
    }

}
