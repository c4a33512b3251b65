/*
 * Detects a display notch and its height by switching on the device brand string from Build.BRAND,
 * which both detection methods share through the static phoneType. isExistBang refreshes phoneType
 * on every call, then asks a brand-specific source: vendor utility classes loaded by reflection, a
 * package-manager system feature, or a fixed answer. gainBangHeight reuses whatever phoneType was
 * last stored, so it must follow isExistBang or gainPhoneType; otherwise it returns 0. Reflection
 * failures are logged and fall back to false or 0.
 */
package com.cs.csgamesdk.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import java.lang.reflect.Method;

public class ScrnFitUtil {
    /**
     * Empty until gainPhoneType runs; it is matched case-sensitively against the case labels.
     */
    private static String phoneType = "";

    public static boolean isExistBang(Context ctx) {
        gainPhoneType();
        boolean isHave = false;

        // A String switch compares exactly, so a brand reported with different letter case matches
        // no case and yields false.
        switch (phoneType) {
            //华为判断方法:========================================
            case "HUAWEI":
                try {
                    ClassLoader cl = ctx.getClassLoader();
                    Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
                    Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
                    // The class object serves as the receiver for invoke, which a static method
                    // ignores. The Boolean result is unboxed, so a null result would throw and be
                    // caught below, leaving false.
                    isHave = (boolean) get.invoke(HwNotchSizeUtil);
                } catch (ClassNotFoundException e) {
                    Log.e("Notch", "hasNotchAtHuawei ClassNotFoundException");
                } catch (NoSuchMethodException e) {
                    Log.e("Notch", "hasNotchAtHuawei NoSuchMethodException");
                } catch (Exception e) {
                    Log.e("Notch", "hasNotchAtHuawei Exception");
                }
                break;
                //vivo判断方法:========================================
            case "vivo":
                try {
                    ClassLoader cl = ctx.getClassLoader();
                    Class FtFeature = cl.loadClass("android.util.FtFeature");
                    Method method = FtFeature.getMethod("isFeatureSupport", int.class);
                    isHave = (boolean) method.invoke(FtFeature, VIVO_NOTCH);
                } catch (ClassNotFoundException e) {
                    Log.e("Notch", "hasNotchAtVivo ClassNotFoundException");
                } catch (NoSuchMethodException e) {
                    Log.e("Notch", "hasNotchAtVivo NoSuchMethodException");
                } catch (Exception e) {
                    Log.e("Notch", "hasNotchAtVivo Exception");
                }
                break;
                //OPPO判断方法:========================================
            case "OPPO":
                PackageManager pm = ctx.getPackageManager();
                // Presence is read from a declared system feature instead of through reflection.
                isHave = pm.hasSystemFeature("com.oppo.feature.screen.heteromorphism");
                break;
                //荣耀判断方法:========================================
            case "HONOR":
                // This brand is reported as notched without any check.
                isHave = true;
                break;
            default:
        }
        return isHave;
    }

    /**
     * Feature flag passed to FtFeature.isFeatureSupport in isExistBang.
     */
    private static final int VIVO_NOTCH = 0x00000020;//是否有凹槽

    /**
     * 获取凹槽的高度
     *
     * @param ctx
     * @return 刘海高度
     */
    public static int gainBangHeight(Context ctx) {
        if(TextUtils.isEmpty(phoneType)){
            return 0;
        }
        // The default {0, 0} makes unknown brands and failed lookups return 0.
        int[] ret = new int[]{0, 0};
        switch (phoneType) {
            //huawei获取宽高方法:========================================
            case "HUAWEI":
                try {
                    ClassLoader cl = ctx.getClassLoader();
                    Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
                    Method get = HwNotchSizeUtil.getMethod("getNotchSize");
                    // The vendor call returns an int array whose second element is returned below
                    // as the height.
                    ret = (int[]) get.invoke(HwNotchSizeUtil);
                } catch (ClassNotFoundException e) {
                    Log.e("Notch", "getNotchSizeAtHuawei ClassNotFoundException");
                } catch (NoSuchMethodException e) {
                    Log.e("Notch", "getNotchSizeAtHuawei NoSuchMethodException");
                } catch (Exception e) {
                    Log.e("Notch", "getNotchSizeAtHuawei Exception");
                }
                break;

                //vivo获取高度方法:========================================
            case "vivo":

                // 26 dp converted to pixels for the current density, instead of a queried size.
                ret[1] = DensityUtil.dip2px(ctx, 26);
                break;
                //OPPO获取高度方法:========================================
            case "OPPO":
                // A fixed 80 px, not scaled by density.
                ret[1] = 80;
                break;
                //荣耀获取宽高方法:========================================
            case "HONOR":
                try {
                    ClassLoader cl = ctx.getClassLoader();
                    Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
                    Method get = HwNotchSizeUtil.getMethod("getNotchSize");
                    ret = (int[]) get.invoke(HwNotchSizeUtil);
                } catch (ClassNotFoundException e) {
                    Log.e("Notch", "getNotchSizeAtHuawei ClassNotFoundException");
                } catch (NoSuchMethodException e) {
                    Log.e("Notch", "getNotchSizeAtHuawei NoSuchMethodException");
                } catch (Exception e) {
                    Log.e("Notch", "getNotchSizeAtHuawei Exception");
                }
                break;
            default:
        }
        return ret[1];
    }


    /**
     * Overwrites the shared phoneType on each call, so the latest brand reading wins.
     */
    public static String gainPhoneType() {
        phoneType = Build.BRAND;
        Log.e("tag", "brand:" + phoneType);
        return phoneType;
    }

}
