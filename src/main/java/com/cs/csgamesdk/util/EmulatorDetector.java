/*
 * Decides whether login or registration should be blocked on an emulator. check first runs
 * isEmulator, which probes system properties, known files and VerifyDevice once per process and
 * stores the verdict in shared preferences; on a real device the callback gets false at once. On
 * an emulator it asks the server for the game's emulator limits and answers from the login or
 * register flag in the reply. The answer may therefore arrive synchronously or later from the HTTP
 * callback, and not at all if the request is cancelled.
 */
package com.cs.csgamesdk.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.cs.csgamesdk.http.response.EmulatorLimitResponse;
import com.cs.csgamesdk.http.utils.CSGameSDKMasterAsyTask;
import com.cs.csgamesdk.http.utils.CSMasterHttpCallBack;
import com.cs.csgamesdk.sdk.CSGameSDK;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class EmulatorDetector {

    /**
     * Static, so it resets with each process; later calls in the same process read the stored
     * preference instead of probing again.
     */
    private static boolean isChecked = false;
    private static final int login = 0;
    private static final int register = 1;
    private static final String EMULATOR_CHECKED = "emulator_checked";

    public interface DetectCallback{
        void hasLimited(boolean limited);
    }


    /**
     * 判断 是否限制注册
     * @param context
     * @param detectCallback
     */
    public static void isRegisterLimited(Context context,DetectCallback detectCallback){
        check(context, detectCallback, register);
    }

    /**
     * 判断 是否限制登录
     * @param context
     * @param detectCallback
     */
    public static void isLoginLimited(Context context,DetectCallback detectCallback){
        check(context, detectCallback, login);
    }

    /**
     * A null context or callback returns without ever calling back.
     */
    private static void check(Context context,DetectCallback detectCallback,int flag){
        if(context == null || detectCallback == null){
            return;
        }
        if(isEmulator(context)){
            Map<String, Object> map = new HashMap<String, Object>();
            // CSGameSDK.mGameParams must already be set, since its game ID is read here.
            map.put( "gid", CSGameSDK.mGameParams.getGameId());
            CSGameSDKMasterAsyTask.newInstance().doGet(context, "https://sdk.example/api/get_game.php", map, "正在处理...", false, new CSMasterHttpCallBack() {
                @Override
                public void onResponse(String response) {
                    EmulatorLimitResponse data = JSON.parseObject(response, EmulatorLimitResponse.class);
                    // A value of 1 means the operation is disabled on emulators; any other value
                    // allows it.
                    int loginLimited = data.getData().getSIMULATOR_LOGIN_DISABLE();
                    int registerLimited = data.getData().getSIMULATOR_REG_DISABLE();
                    if(flag == login){
                        detectCallback.hasLimited(loginLimited == 1);
                    }else if(flag == EmulatorDetector.register){
                        detectCallback.hasLimited(registerLimited == 1);
                    }
                }

                // Cancellation never calls detectCallback, so a caller waiting for an answer gets
                // none.
                @Override
                public void onCancel() {

                }
            });
        }else{
            detectCallback.hasLimited(false);
        }
    }

    private static boolean isEmulator(Context context){
        if(isChecked){
            if((boolean)SharedPreferenceUtil.getPreference(context,EMULATOR_CHECKED,false)){
                Log.e("DriverType","当前是模拟器");
            } else{
                Log.e("DriverType","当前不是模拟器");
            }
            return (boolean)SharedPreferenceUtil.getPreference(context,EMULATOR_CHECKED,false);
        }
        // Set before probing and without locking, so two first calls at once may both probe.
        isChecked = true;
        // || stops at the first true probe, so VerifyDevice.verify runs only when the three local
        // checks all return false.
        boolean isEmulator = checkPlatform() ||
                checkFlavor() ||
                checkFile() ||
               VerifyDevice.verify(context);
        SharedPreferenceUtil.savePreference(context,EMULATOR_CHECKED,isEmulator);
        if(isEmulator){
            Log.e("DriverType","当前是模拟器");
        }else{
            Log.e("DriverType","当前不是模拟器");
        }
        return isEmulator;
    }

    // 根据 ro.hardware 判断模拟器
    @SuppressLint("DefaultLocale")
    private static boolean checkPlatform(){
        String ro_hardware = getProperty("ro.hardware");
        if(ro_hardware == null){
            return false;
        }
        ro_hardware = ro_hardware.toLowerCase();
        // Matching is exact after lowercasing: "VBOX86" matches, but a value merely containing one
        // of these does not.
        switch (ro_hardware){
            case "cancro" :
            case "vbox86":
            case "ttvm_x86":
            case "android_x86":
            case "ttvm":
            case "nox":
            case "mumu":
            case "vbox":
            case "intel":
                return true;
        }
        return false;
    }

    // 根据 ro.build.flavor 判断模拟器
    @SuppressLint("DefaultLocale")
    private static boolean checkFlavor(){
        String ro_build_flavor = getProperty("ro.build.flavor");
        if(ro_build_flavor == null){
            return false;
        }
        ro_build_flavor = ro_build_flavor.toLowerCase();
        switch (ro_build_flavor){
            case "aosp_shamu-user" :
            case "aosp-user" :
            case "vbox" :
            case "sdk_gphone":
                return true;
        }
        return false;
    }

    // 模拟器特征文件
    private static boolean checkFile(){
        String[] filePath = {
                "/sys/module/vboxguest",
                "/sys/module/vboxsf",
                "/system/app/com.mumu.launcher/com.mumu.launcher.apk",
                "/system/bin/TianTian.ini",
                "/init.shamu.rc",
        };
        // Any one existing path is enough to report an emulator.
        for(String s : filePath){
            File file = new File(s);
            if(file.exists()){
                return true;
            }
        }
        return false;
    }


    private static String getProperty(String propName){
        String value = null;
        try {
            Object property = Class
                    .forName("android.os.SystemProperties")
                    .getMethod("get", String.class)
                    .invoke(null, propName);
            if (property != null)
                value = (String) property;
        } catch (Exception e) {
            value = null;
        }
        // SystemProperties.get returns an empty string for unset properties, so those and every
        // reflection failure become null, the only case the callers test for.
        return !TextUtils.isEmpty(value) ? value : null;
    }


}
