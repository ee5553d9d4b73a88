package com.torrono.mobile.zjt;

/**
 * Build constants, written by hand: this build has no Android Gradle plugin to generate them.
 */
public final class BuildConfig {
    /**
     * When true, login skips the verification-code request (LoginActivity).
     */
    public static final boolean IS_TEST_ENVIRONMENT = false;
}
