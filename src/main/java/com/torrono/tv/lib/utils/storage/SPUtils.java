/*
 * Stores and reads int, long, string, float and boolean values in SharedPreferences, checks for
 * and removes keys, and clears whole files. It uses a named private file when a context exists and
 * spName is non-empty, and the default preferences otherwise. Every writer commits synchronously,
 * so it blocks until the write finishes. The two encrypted string methods derive one password from
 * DecryptionConstant, encrypt the key with AES so lookups match, and encrypt or decrypt the value,
 * delegating storage to putString and getString.
 */
package com.torrono.tv.lib.utils.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.torrono.tv.lib.utils.AppContext;
import com.torrono.tv.lib.utils.decryption.AESCryptUtil;
import com.torrono.tv.lib.utils.decryption.DeviceKeyDecoder;

/**
 * SharedPreferences存储数据工具类
 */

public class SPUtils {

    /**
     * 存储整型数值
     *
     * @param spName SharedPreferences名称
     * @param key    存储key
     * @param value  存储value
     */
    public static void putInt(String spName, String key, int value) {
        SharedPreferences sp = null;
        Editor editor = null;

        // The same choice appears in every method here: an empty spName therefore always means the
        // default preferences file, shared by all callers that pass one.
        if (AppContext.getContext() != null && !TextUtils.isEmpty(spName)) {
            sp = AppContext.getContext().getSharedPreferences(spName, Context.MODE_PRIVATE);
        } else {
            sp = PreferenceManager.getDefaultSharedPreferences(AppContext.getContext());
        }

        if(sp != null) {
            editor = sp.edit();
        }

        if (editor != null) {
            editor.putInt(key, value);
            // commit writes synchronously and returns whether it succeeded; that result is
            // dropped, so a failed write is silent.
            editor.commit();
        }
    }

    /**
     * 获取整型数值
     *
     * @param spName    SharedPreferences名称
     * @param key       key值
     * @param defaValue 未找到时默认值
     * @return SharedPreferences存储的值
     */
    public static int getInt(String spName, String key, int defaValue) {
        // -1 is returned only if no preferences object was obtained; otherwise the result is the
        // stored value or defaValue.
        int ret = -1;
        SharedPreferences sp = null;

        if (AppContext.getContext() != null && !TextUtils.isEmpty(spName)) {
            sp = AppContext.getContext().getSharedPreferences(spName, Context.MODE_PRIVATE);
        } else {
            sp = PreferenceManager.getDefaultSharedPreferences(AppContext.getContext());
        }

        if (sp != null) {
            // getInt throws ClassCastException when the key holds another type, e.g. one written
            // with putLong; the other typed getters behave the same way.
            ret = sp.getInt(key, defaValue);
        }

        return ret;
    }

    /**
     * 存储长整型数据
     *
     * @param spName SharedPreferences名称
     * @param key    存储key
     * @param value  存储value
     */
    public static void putLong(String spName, String key, Long value) {
        SharedPreferences sp = null;
        Editor editor = null;

        if (AppContext.getContext() != null && !TextUtils.isEmpty(spName)) {
            sp = AppContext.getContext().getSharedPreferences(spName, Context.MODE_PRIVATE);
        } else {
            sp = PreferenceManager.getDefaultSharedPreferences(AppContext.getContext());
        }

        if (sp != null) {
            editor = sp.edit();
        }

        if (editor != null) {
            // value must be non-null because it is unboxed here.
            editor.putLong(key, value);
            editor.commit();
        }
    }

    /**
     * 获取长整型数据
     *
     * @param spName    SharedPreferences名称
     * @param key       key值
     * @param defaValue 未找到时默认值
     * @return SharedPreferences存储的值
     */
    public static long getLong(String spName, String key, int defaValue) {

        SharedPreferences sp = AppContext.getContext() != null && !TextUtils.isEmpty(spName) ?
                AppContext.getContext().getSharedPreferences(spName, Context.MODE_PRIVATE) :
                PreferenceManager.getDefaultSharedPreferences(AppContext.getContext());

        // The int defaValue widens to long, so the default must fit in the int range, e.g. passing
        // 0 yields 0L for an absent key.
        return sp.getLong(key, defaValue);
    }

    /**
     * 存储字符串
     *
     * @param spName SharedPreferences名称
     * @param key    存储key
     * @param value  存储value
     */
    public static void putString(String spName, String key, String value) {
        SharedPreferences sp = null;
        Editor editor = null;

        if (AppContext.getContext() != null && !TextUtils.isEmpty(spName)) {
            sp = AppContext.getContext().getSharedPreferences(spName, Context.MODE_PRIVATE);
        } else {
            sp = PreferenceManager.getDefaultSharedPreferences(AppContext.getContext());
        }

        if (sp != null) {
            editor = sp.edit();
        }

        if (editor != null) {
            // A null value makes SharedPreferences drop the key, just like remove.
            editor.putString(key, value);
            editor.commit();
        }
    }

    /**
     * 获取字符串
     *
     * @param spName    SharedPreferences名称
     * @param key       key值
     * @param defaValue 未找到时默认值
     * @return SharedPreferences存储的值
     */
    public static String getString(String spName, String key, String defaValue) {
        SharedPreferences sp = AppContext.getContext() != null && !TextUtils.isEmpty(spName) ?
                AppContext.getContext().getSharedPreferences(spName, Context.MODE_PRIVATE) :
                PreferenceManager.getDefaultSharedPreferences(AppContext.getContext());

        // defaValue comes back unchanged when the key is absent.
        return sp.getString(key, defaValue);
    }

    /**
     * 存储浮点数值
     *
     * @param spName SharedPreferences名称
     * @param key    存储key
     * @param value  存储value
     */
    public static void putFloat(String spName, String key, float value) {
        SharedPreferences sp = null;
        Editor editor = null;

        if (AppContext.getContext() != null && !TextUtils.isEmpty(spName)) {
            sp = AppContext.getContext().getSharedPreferences(spName, Context.MODE_PRIVATE);
        } else {
            sp = PreferenceManager.getDefaultSharedPreferences(AppContext.getContext());
        }

        if (sp != null) {
            editor = sp.edit();
        }
        if (editor != null) {
            editor.putFloat(key, value);
            editor.commit();
        }
    }

    /**
     * 获取浮点数值
     *
     * @param spName    SharedPreferences名称
     * @param key       key值
     * @param defaValue 未找对时默认值
     * @return SharedPreferences存储的值
     */
    public static float getFloat(String spName, String key, float defaValue) {
        SharedPreferences sp = AppContext.getContext() != null && !TextUtils.isEmpty(spName) ?
                AppContext.getContext().getSharedPreferences(spName, Context.MODE_PRIVATE) :
                PreferenceManager.getDefaultSharedPreferences(AppContext.getContext());

        return sp.getFloat(key, defaValue);
    }

    /**
     * 存储布尔值
     *
     * @param spName SharedPreferences名称
     * @param key    存储key
     * @param value  存储value
     */
    public static void putBoolean(String spName, String key, boolean value) {
        SharedPreferences sp = null;
        Editor editor = null;

        if (AppContext.getContext() != null && !TextUtils.isEmpty(spName)) {
            sp = AppContext.getContext().getSharedPreferences(spName, Context.MODE_PRIVATE);
        } else {
            sp = PreferenceManager.getDefaultSharedPreferences(AppContext.getContext());
        }

        if (sp != null) {
            editor = sp.edit();
        }

        if (editor != null) {
            editor.putBoolean(key, value);
            editor.commit();
        }

    }

    /**
     * 获取布尔值
     *
     * @param spName    SharedPreferences名称
     * @param key       key值
     * @param defaValue 未找到时默认值
     * @return SharedPreferences存储的值
     */
    public static boolean getBoolean(String spName, String key, boolean defaValue) {
        SharedPreferences sp = AppContext.getContext() != null && !TextUtils.isEmpty(spName) ?
                AppContext.getContext().getSharedPreferences(spName, Context.MODE_PRIVATE) :
                PreferenceManager.getDefaultSharedPreferences(AppContext.getContext());

        return sp.getBoolean(key, defaValue);

    }

    /**
     * 判断keyValue是否存在
     *
     * @param spName
     * @param key
     * @return
     */
    public static boolean isKeyExist(String spName, String key) {
        SharedPreferences sp = AppContext.getContext() != null && !TextUtils.isEmpty(spName) ?
                AppContext.getContext().getSharedPreferences(spName, Context.MODE_PRIVATE) :
                PreferenceManager.getDefaultSharedPreferences(AppContext.getContext());
        // True whenever the key exists, whatever the type of its value.
        return sp.contains(key);
    }

    /**
     * 移除指定数据
     *
     * @param spName SharedPreferences名称
     * @param key    key值
     */
    public static void remove(String spName, String key) {
        SharedPreferences sp = null;
        Editor editor = null;

        if (AppContext.getContext() != null && !TextUtils.isEmpty(spName)) {
            sp = AppContext.getContext().getSharedPreferences(spName, Context.MODE_PRIVATE);
        } else {
            sp = PreferenceManager.getDefaultSharedPreferences(AppContext.getContext());
        }

        if (sp != null) {
            editor = sp.edit();
        }

        if (editor != null) {
            // Only this key is removed; other entries in the same file stay.
            editor.remove(key);
            editor.commit();
        }
    }

    /**
     * 删除所有SharedPreferences数据
     *
     * @param spName SharedPreferences名称
     */
    public static void removeAllSPData(String spName) {
        SharedPreferences sp = null;
        Editor editor = null;

        if (AppContext.getContext() != null && !TextUtils.isEmpty(spName)) {
            sp = AppContext.getContext().getSharedPreferences(spName, Context.MODE_PRIVATE);
        } else {
            sp = PreferenceManager.getDefaultSharedPreferences(AppContext.getContext());
        }

        if (sp != null) {
            editor = sp.edit();
        }

        if (editor != null) {
            // Removes every key in the chosen file; for an empty spName that is the whole default
            // preferences file.
            editor.clear().commit();
        }
    }

    /**
     * 存储字符串，Key利用AES加密，Value利用AES加密
     *
     * @param spName SharedPreferences名称
     * @param key    存储key
     * @param value  存储value
     */
    public static void putStringDectyption(String spName, String key, String value) {
       // The password is derived from the DecryptionConstant inputs on each call;
       // getStringDecryption uses the same inputs, so it can read what is written here.
       String passwd = DeviceKeyDecoder.decode(DecryptionConstant.AES_PASSWORD, DecryptionConstant.FLAGS, DecryptionConstant.OFFSET);
       // The key is encrypted as well, so the stored key name is ciphertext; a later read finds it
       // only if encryptString returns the same output for the same key and password.
       key = AESCryptUtil.encryptString(passwd, key);
        value = AESCryptUtil.encryptString(passwd, value);
        putString(spName, key, value);
    }

    /**
     * 获取字符串，Key利用AES加密,Value利用AES解密
     *
     * @param spName    SharedPreferences名称
     * @param key       key值
     * @param defaValue 未找到时默认值
     * @return SharedPreferences存储的值，为空时返回空字符串
     */
    public static String getStringDecryption(String spName, String key, String defaValue) {
        String passwd = DeviceKeyDecoder.decode(DecryptionConstant.AES_PASSWORD, DecryptionConstant.FLAGS, DecryptionConstant.OFFSET);
        key = AESCryptUtil.encryptString(passwd, key);
        // For an absent key, a non-empty defaValue is passed to decryptString like stored data, so
        // such a default must already be in encrypted form.
        String result = getString(spName, key, defaValue);
        if (!TextUtils.isEmpty(result)) {
            return AESCryptUtil.decryptString(passwd, result);
        }
        // An empty or null result gives "" rather than null or the default.
        return "";
    }

    /**
     * Groups the three inputs that DeviceKeyDecoder.decode turns into the AES password; as
     * interface fields they are implicitly public static final.
     */
    interface DecryptionConstant{
        int OFFSET = 203;
        // 占位值，需替换为实际的编码密钥
        int[] AES_PASSWORD = new int[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,};
        int[] FLAGS = new int[]{0, 1,};
    }
}
