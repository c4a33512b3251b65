/*
 * Reads and writes whole files as UTF-8 text and copies assets out of the APK, all through one
 * in-memory read helper. Failures are logged as warnings and returned as null or false instead of
 * being thrown.
 */
package com.sh.common;

import android.content.res.AssetManager;

import com.sh.log.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Files of the game's directory and the APK's assets.
 */
public class FileTool {

    /** The file's text, or null when it cannot be read. */
    public static String readFile(String path) {
        try (InputStream in = new FileInputStream(path)) {
            // Holds the whole file in memory and decodes it as UTF-8.
            return new String(read(in), StandardCharsets.UTF_8);
        } catch (IOException e) {
            LogUtil.w("读取文件失败:" + path + "," + e);
            return null;
        }
    }

    public static boolean writeFile(String data, String path) {
        File file = new File(path);
        // The result of mkdirs is ignored; if the folder cannot be made, the open below fails and
        // lands in the catch.
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            // An existing file is truncated and replaced, not appended to.
            out.write(data.getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            LogUtil.w("写文件失败:" + path + "," + e);
            return false;
        }
    }

    /** The asset's text, or null when there is no such asset. */
    public static String readAsset(AssetManager assets, String name) {
        try (InputStream in = assets.open(name)) {
            return new String(read(in), StandardCharsets.UTF_8);
        } catch (IOException e) {
            LogUtil.w("读取asset失败:" + name + "," + e);
            return null;
        }
    }

    /** Copies the asset to dstDir/name. */
    public static boolean copyAsset(String name, String dstDir, AssetManager assets) {
        File dst = new File(dstDir, name);
        // name may include folders: copying "cfg/a.json" into /data/x creates /data/x/cfg first.
        dst.getParentFile().mkdirs();
        // Both streams close even when the copy fails partway, which can leave a partly written
        // dst behind.
        try (InputStream in = assets.open(name); OutputStream out = new FileOutputStream(dst)) {
            out.write(read(in));
            return true;
        } catch (IOException e) {
            LogUtil.w("复制asset失败:" + name + "," + e);
            return false;
        }
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        // Loops until read returns -1; each read can return fewer than 8192 bytes, so only the
        // first n bytes of buf are written.
        for (int n; (n = in.read(buf)) != -1; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
