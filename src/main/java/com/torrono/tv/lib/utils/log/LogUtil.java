/*
 * Writes log messages to Android's Log at five levels, gated by the public DEBUG switch (off by
 * default) and a per-level switch. Each one-argument method builds a tag from a stack frame
 * through generateTag and hands off to its two-argument twin. The twin drops empty messages and
 * splits long text into chunks of at most LOG_MAX_LENGTH characters, emitting no more than
 * LOG_LINES chunks. All five levels share the same chunking loop and differ only in the Log method
 * they call.
 */
package com.torrono.tv.lib.utils.log;

import android.text.TextUtils;
import android.util.Log;

/**
 * 类描述：TV用日志工具类
 *
 */
public class LogUtil {
    /**
     * 日志调试开关. 默认关闭
     */
    public static boolean DEBUG;
    /**
     * V级别日志显示开关. 默认开启
     */
    public static boolean ALLOW_V = true;

    /**
     * D级别日志显示开关. 默认开启
     */
    public static boolean ALLOW_D = true;

    /**
     * I级别日志显示开关. 默认开启
     */
    public static boolean ALLOW_I = true;

    /**
     * W级别日志显示开关. 默认开启
     */
    public static boolean ALLOW_W = true;

    /**
     * E级别日志显示开关. 默认开启
     */
    public static boolean ALLOW_E = true;

    /**
     * 最大的打印行数
     */
    private static final int LOG_LINES = 200;

    /**
     * 每行日志的最大长度
     */
    private static final int LOG_MAX_LENGTH = 500;

    /**
     * 输出Verbose信息
     * @param msg 信息文本
     */
    public static void v(String msg) {
        // The flags are checked here as well as in the two-argument method, so the stack walk in
        // generateTag is skipped when the level is off.
        if (!DEBUG || !ALLOW_V) {
            return;
        }

        // generateTag reads a fixed stack depth, so this call must stay directly inside v(String);
        // wrapping it in another helper shifts which frame names the tag.
        String tag = generateTag();
        v(tag, msg);
    }

    /**
     * 输出Verbose信息
     * @param tag Log标签
     * @param msg 信息文本
     */
    public static void v(String tag, String msg) {
        // TextUtils.isEmpty treats null and the empty string alike, so neither one logs anything
        // or reaches msg.length().
        if (TextUtils.isEmpty(msg)) {
            return;
        }

        if (!DEBUG || !ALLOW_V) {
            return;
        }

        int segmentSize = LOG_MAX_LENGTH;
        int length = msg.length();
        int startIndex = 0, endIndex = segmentSize;
        int currLine = 0;
        // Example with 1200 characters: chunks [0,500), [500,1000) and [1000,1200) are logged
        // under tag+0, tag+1 and tag+2, and the last one ends the loop; the counter suffix keeps
        // the chunks of one message in order.
        while (currLine < LOG_LINES) {
            // Once the remaining text fits in the current window, the tail is logged and the loop
            // stops; a message of 500 characters or fewer takes this branch on the first pass.
            if (length <= endIndex) {
                android.util.Log.v(tag + currLine, msg.substring(startIndex, length));
                break;
            }
            android.util.Log.v(tag + currLine, msg.substring(startIndex, endIndex));
            startIndex = endIndex;
            endIndex = endIndex + segmentSize;
            currLine++;
        }
    }

    /**
     * 输出DEBUG信息
     * @param msg 信息文本
     */
    public static void d(String msg) {
        if (!DEBUG || !ALLOW_D) {
            return;
        }

        String tag = generateTag();
        d(tag, msg);
    }

    /**
     * 输出DEBUG信息
     * @param tag Log标签
     * @param msg 信息文本
     */
    public static void d(String tag, String msg) {
        if (TextUtils.isEmpty(msg)) {
            return;
        }

        if (!DEBUG || !ALLOW_D) {
            return;
        }

        int segmentSize = LOG_MAX_LENGTH;
        int length = msg.length();
        int startIndex = 0, endIndex = segmentSize;
        int currLine = 0;
        // The chunking is the same as in v(String, String): after 200 chunks, which is 100,000
        // characters, the loop exits and any further text is not logged.
        while (currLine < LOG_LINES) {
            if (length <= endIndex) {
                android.util.Log.d(tag + currLine, msg.substring(startIndex, length));
                break;
            }
            android.util.Log.d(tag + currLine, msg.substring(startIndex, endIndex));
            startIndex = endIndex;
            endIndex = endIndex + segmentSize;
            currLine++;
        }
    }

    /**
     * 输出INFO信息
     * @param msg 信息文本
     */
    public static void i(String msg) {
        if (!DEBUG || !ALLOW_I) {
            return;
        }

        String tag = generateTag();
        i(tag, msg);
    }

    /**
     * 输出INFO信息
     * @param tag Log标签
     * @param msg 信息文本
     */
    public static void i(String tag, String msg) {
        if (TextUtils.isEmpty(msg)) {
            return;
        }

        if (!DEBUG || !ALLOW_I) {
            return;
        }

        int segmentSize = LOG_MAX_LENGTH;
        int length = msg.length();
        int startIndex = 0, endIndex = segmentSize;
        int currLine = 0;
        while (currLine < LOG_LINES) {
            if (length <= endIndex) {
                android.util.Log.i(tag + currLine, msg.substring(startIndex, length));
                break;
            }
            android.util.Log.i(tag + currLine, msg.substring(startIndex, endIndex));
            startIndex = endIndex;
            endIndex = endIndex + segmentSize;
            currLine++;
        }
    }

    /**
     * 输出WARN信息
     * @param msg 信息文本
     */
    public static void w(String msg) {
        if (!DEBUG || !ALLOW_W) {
            return;
        }

        String tag = generateTag();
        w(tag, msg);
    }

    /**
     * 输出WARN信息
     * @param tag Log标签
     * @param msg 信息文本
     */
    public static void w(String tag, String msg) {
        if (TextUtils.isEmpty(msg)) {
            return;
        }

        if (!DEBUG || !ALLOW_W) {
            return;
        }

        int segmentSize = LOG_MAX_LENGTH;
        int length = msg.length();
        int startIndex = 0, endIndex = segmentSize;
        int currLine = 0;
        while (currLine < LOG_LINES) {
            if (length <= endIndex) {
                android.util.Log.w(tag + currLine, msg.substring(startIndex, length));
                break;
            }
            android.util.Log.w(tag + currLine, msg.substring(startIndex, endIndex));
            startIndex = endIndex;
            endIndex = endIndex + segmentSize;
            currLine++;
        }
    }

    /**
     * 输出ERROR信息
     * @param msg 信息文本
     */
    public static void e(String msg) {
        if (!DEBUG || !ALLOW_E) {
            return;
        }

        String tag = generateTag();
        e(tag, msg);
    }

    /**
     * 输出ERROR信息
     * @param tag Log标签
     * @param msg 信息文本
     */
    public static void e(String tag, String msg) {
        if (TextUtils.isEmpty(msg)) {
            return;
        }

        if (!DEBUG || !ALLOW_E) {
            return;
        }

        int segmentSize = LOG_MAX_LENGTH;
        int length = msg.length();
        int startIndex = 0, endIndex = segmentSize;
        int currLine = 0;
        while (currLine < LOG_LINES) {
            if (length <= endIndex) {
                android.util.Log.e(tag + currLine, msg.substring(startIndex, length));
                break;
            }
            android.util.Log.e(tag + currLine, msg.substring(startIndex, endIndex));
            startIndex = endIndex;
            endIndex = endIndex + segmentSize;
            currLine++;
        }
    }

    /**
     * 获取默认的tag. 格式如下: ClassName.MethodName(Line:LineNumber)
     *
     * @return 生成的标签
     */
    public static String generateTag() {
        StackTraceElement caller = getCallerStackTraceElement();
        String tag = "%s.%s(Line:%d)"; // 占位符
        String callerClazzName = caller.getClassName();
        // lastIndexOf returns -1 for a name with no dot, so the +1 keeps the whole name; nested
        // classes keep their $ part because only the text up to the last dot is cut.
        callerClazzName = callerClazzName.substring(callerClazzName.lastIndexOf(".") + 1);
        tag = String.format(tag, callerClazzName, caller.getMethodName(), caller.getLineNumber());
        return tag;
    }

    /**
     * 获取打印日志方法的调用线程栈
     *
     * @return 当前线程栈
     */
    private static StackTraceElement getCallerStackTraceElement() {
        // Index 4 counts frames from the top of the current thread's stack, so the result depends
        // on the exact chain of calls that led here; generateTag called from elsewhere names a
        // different frame.
        return Thread.currentThread().getStackTrace()[4];
    }
}
