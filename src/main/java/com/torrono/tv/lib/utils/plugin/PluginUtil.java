/*
 * Talks to a plugin-management content provider through ContentResolver.call: each method passes
 * its arguments in a Bundle and reads one keyed value from the reply. Through this it looks up a
 * plugin's APK path and the plugin directory, and installs, uninstalls and checks plugins;
 * separately, it launches an installed package's launcher activity. Each provider call catches
 * every exception, prints it and falls back to null, false or INSTALL_FAILED_INTERNAL_ERROR, so an
 * unreachable provider looks the same as a negative answer. Method names and bundle keys are
 * string literals that must match what the provider handles.
 */
package com.torrono.tv.lib.utils.plugin;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

/**
 * 插件相关工具类
 */

public class PluginUtil {

    /** 插件安装成功*/
    public static final int INSTALL_SUCCEEDED = 1;
    /** 插件安装成功，替换已有版本 */
    public static final int INSTALL_REPLACE_EXISTING = 2;

    /** 安装插件失败 - 插件已存在*/
    public static final int INSTALL_FAILED_ALREADY_EXISTS = -1;
    /** 安装插件失败 - 非法APK */
    public static final int INSTALL_FAILED_INVALID_APK = -2;
    /** 安装插件失败 - ABI不支持 */
    public static final int INSTALL_FAILED_NOT_SUPPORT_ABI = -3;
    /** 安装插件失败 - 内部错误 */
    public static final int INSTALL_FAILED_INTERNAL_ERROR = -110;

    /** 卸载插件成功*/
    public static final int DELETE_SUCCEEDED = 1;
    /** 卸载插件错误*/
    public static final int DELETE_FAILED_INTERNAL_ERROR = -1;

    /** 插件管理ContentProvider的URI */
    public static String URI = "content://com.torrono.packagename";

    /**
     * 查询指定插件APK路径
     * @param pluginPackageName    包名
     */
    public static String getPluginApkPath(Context pluginContext, String pluginPackageName) {
        // A null or empty package name returns null without contacting the provider.
        if(TextUtils.isEmpty(pluginPackageName)) {
            return null;
        }
        try {
            Bundle bundle = new Bundle();
            bundle.putString("pluginPackageName", pluginPackageName);
            // The method name "getPluginApkPath" and the "pluginPackageName" argument must match
            // the provider's call handler; the path is read only if the reply carries
            // "pluginApkPath".
            Bundle response = pluginContext.getContentResolver().call(Uri.parse(URI), "getPluginApkPath", null, bundle);
            if(response != null && response.containsKey("pluginApkPath")) {
                return response.getString("pluginApkPath");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 查询插件目录
     */
    public static String getPluginDir(Context pluginContext) {
        try {
            // No extras are sent, and a reply lacking "pluginDir" makes the method return null.
            Bundle response = pluginContext.getContentResolver().call(Uri.parse(URI), "getPluginDir", null, null);
            if(response != null && response.containsKey("pluginDir")) {
                return response.getString("pluginDir");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 添加插件
     * @param filePath    插件存放路径
     * @param packageName    插件包名
     * @return    <0: 安装错误码，  >0: INSTALL_SUCCEEDED | INSTALL_REPLACE_EXISTING
     */
    public static int installPlugin(Context context, String filePath, String packageName) {
        // A null context or empty package name gives INSTALL_FAILED_INTERNAL_ERROR without calling
        // the provider, while filePath is forwarded unchecked.
        if(context == null || TextUtils.isEmpty(packageName)) {
            return INSTALL_FAILED_INTERNAL_ERROR;
        }
        try {
            Bundle bundle = new Bundle();
            bundle.putString("filePath", filePath);
            bundle.putString("pluginPackageName", packageName);
            Bundle response = context.getContentResolver().call(Uri.parse(URI), "installPlugin", null, bundle);
            if(response != null && response.containsKey("result")) {
                // The provider's "result" int is returned as-is, so positive codes such as
                // INSTALL_SUCCEEDED (1) or INSTALL_REPLACE_EXISTING (2) and negative error codes
                // all come from the provider.
                return response.getInt("result");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return INSTALL_FAILED_INTERNAL_ERROR;
    }

    /**
     * 删除指定插件
     * @param pluginPackageName    插件包名
     */
    public static void uninstallPlugin(Context context, String pluginPackageName) {
        if(TextUtils.isEmpty(pluginPackageName)) {
            return;
        }
        try {
            Bundle bundle = new Bundle();
            bundle.putString("pluginPackageName", pluginPackageName);
            // The reply is ignored, so the caller gets no signal of whether removal succeeded.
            context.getContentResolver().call(Uri.parse(URI), "uninstallPlugin", null, bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 查询指定插件是否已经安装
     * @param pluginPackageName    插件包名
     * @return true: 已经安装, false: 未安装
     */
    public static boolean checkIfPluginInstalled(Context context, String pluginPackageName) {
        if(TextUtils.isEmpty(pluginPackageName)) {
            return false;
        }
        try {
            Bundle bundle = new Bundle();
            bundle.putString("pluginPackageName", pluginPackageName);
            Bundle response = context.getContentResolver().call(Uri.parse(URI), "checkIfPluginInstalled", null, bundle);
            if(response != null && response.containsKey("result")) {
                // A "result" that is not a boolean reads as false, meaning not installed.
                return response.getBoolean("result", false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 启动指定包名的插件
     */
    public static void startPlugin(Context context, String packageName, String params) {
        // getLaunchIntentForPackage returns null when the package has no launcher activity or is
        // not installed, and then nothing starts.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent != null) {
            intent.putExtra("lt_params", params);
            // FLAG_ACTIVITY_NEW_TASK lets a non-activity context start the activity, and
            // FLAG_ACTIVITY_NO_USER_ACTION suppresses onUserLeaveHint on the activity being left.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
            context.startActivity(intent);
        }
    }
}
