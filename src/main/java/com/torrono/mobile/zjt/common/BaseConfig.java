package com.torrono.mobile.zjt.common;

import com.torrono.mobile.zjt.BuildConfig;

/**
 * 基础配置
 */
public class BaseConfig {
    //渠道号
    public static String CHANNEL_CODE = "official";

    /**
     * 询问题目及答案的H5网址
     */
    public static String ANSWER_QUESTIONS_H5_URL = "https://h5.example/phone/index.html#/";

    /**
     * 是否为测试环境
     */
    public static boolean IS_TEST_ENVIRONMENT = BuildConfig.IS_TEST_ENVIRONMENT;

    //平台
    public static String PLATFORM = "Android";

    //项目编号
    public static String PRODUCT_CODE = "khx";

    //接口地址
    public static String URL_API = "https://api-student.example:15230/khx-api/";

    //EpgURL
    public static String URL_EPG = "";

    //静态资源地址
    public static String URL_RESOURCES = "https://cdn-static.example/zjt/";

    //版本号
    public static String VERSION_NAME = "1.20.30";

    //版本Code
    public static int VERSION_CODE = 12030;

}
