package com.torrono.mobile.zjt.util;

import java.util.regex.Pattern;

/**
 * Format checks for what users type in.
 */
public class TextCheckUtil {

    /**
     * Mainland mobile: 11 digits, starting 13 to 19.
     */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    /**
     * SMS code: as many digits as VerificationCodeInputView has boxes.
     */
    private static final Pattern VALIDATION_CODE = Pattern.compile("^\\d{6}$");

    public static boolean checkMobile(String mobile) {
        return mobile != null && MOBILE.matcher(mobile).matches();
    }

    /**
     * False for null, which is what the login screen holds before a code is complete.
     */
    public static boolean checkValidationCode(String code) {
        return code != null && VALIDATION_CODE.matcher(code).matches();
    }
}
