/*
 * Groups app-wide constants into nested interfaces, so each value is implicitly public, static and
 * final and is read as Constants.Group.NAME. Most groups are plain literals: SP file and key
 * names, role and type codes, filter labels, URLs and image limits. OrderType is the exception.
 * Its strings are built by passing int arrays from Decryption, with FLAGS and OFFSET, to
 * DeviceKeyDecoder.decode when OrderType is first initialized.
 */
package com.torrono.mobile.zjt.common;

import com.torrono.tv.lib.utils.decryption.DeviceKeyDecoder;

public interface Constants {

    /**
     * 解码参数
     */
    interface Decryption {
        /**
         * 偏移量
         */
        int OFFSET = 200 + 3;

        /**
         * These arrays are inputs for DeviceKeyDecoder.decode together with FLAGS and OFFSET, as
         * the OrderType fields show; they are not readable text on their own.
         */
        int[] USER_ID = {293, 273, 307, 282, 301, 274, 281, 317, 301, 274, 318, 278, 213};

        int[] ORDER_TYPE = {292, 309, 281, 278, 300, 252, 315, 292, 286, 311, 289, 311, 290, 272, 277, 318, 270, 306,
                213};

        int[] MONTH = {292, 311, 302, 256, 303, 290, 285, 275, 293, 325, 251, 278, 213};

        int[] FREE = {290, 312, 256, 278, 301, 273, 315, 285, 283, 287, 251, 278, 213};

        int[] MSG_CHANNELS_USER_ORDER_TYPE_CHANGED = {289, 311, 307, 282, 301, 274, 281, 317, 301, 275, 289, 300, 301,
                287, 307, 252, 289, 271, 281, 278, 300, 252, 315, 292, 286, 311, 289, 311, 290, 272, 277, 318, 288, 287,
                277, 314, 300, 274, 277, 319, 293, 274, 323, 300, 284, 287, 251, 260, 270, 306, 213};

        /**
         * Flags
         */
        int[] FLAGS = {0x00, 0x01};
    }

    /**
     * 订购类型
     */
    interface OrderType {
        /**
         * Evaluated once, when the OrderType interface is initialized. The decode runs on first
         * access, and the result is a fixed constant from then on.
         */
        String MONTH = DeviceKeyDecoder.decode(Decryption.MONTH, Decryption.FLAGS, Decryption.OFFSET);

        String FREE = DeviceKeyDecoder.decode(Decryption.FREE, Decryption.FLAGS, Decryption.OFFSET);

    }

    /**
     * 学生用户信息字段
     */
    interface UserInfo {
        String STAGE = "user_info_stage";
        String GRADE = "user_info_grade";
        String SEMESTER = "user_info_semester";
        String SUBJECT = "user_info_subject";
        String RELATIONSHIP = "user_parent_relationship";
        /**
         * Unlike the other fields here, LOGIN_TYPE holds a role word, not a key name.
         */
        String LOGIN_TYPE = "student";

    }

    /**
     * 平台id
     */
    interface PlatformId {
        /**
         * Numeric platform codes run from 1 to 10. ANDROID is 2 and ANDROID_PAD is 8, separate
         * from the PLATFORM string in BaseConfig.
         */
        int IOS = 1;
        int ANDROID = 2;
        int WINDOWS = 3;
        int OSX = 4;
        int WEB = 5;
        int MINI_PROGRAM = 6;
        int LINUX = 7;
        int ANDROID_PAD = 8;
        int IPAD = 9;
        int ADMIN = 10;

    }

    /**
     * 签到类型
     */
    interface CheckInType {
        //文字
        int TEXT = 1;
        //视频
        int VIDEO = 2;
        //拍照
        int PIC = 3;
        //音频
        int AUDIO = 4;
        //文件
        int FILE = 5;
    }

    /**
     * 签到期限类型
     */
    interface CheckInTermType {
        //单次签到
        int SINGLE = 1;
        //每日签到
        int EVERYDAY = 2;
        //只在周内签到
        int WEEKDAY = 3;
        //自选周期(周签)
        int WEEK_SELF_PICK = 4;
        //自选周期(月签)
        int MONTH_SELF_PICK = 5;
    }

    /**
     * 签到状态
     */
    interface CheckInStatus {
        //开启
        int OPEN = 1;
        //关闭
        int CLOSED = 2;
    }

    /**
     * These codes differ from Role. PARENT is 1 here but 3 in Role, and STUDENT is 2 here but 1 in
     * Role, so the two sets must not be swapped.
     */
    interface LoginType {
        //家长
        int PARENT = 1;
        //学生
        int STUDENT = 2;
    }

    interface Role {
        //学生
        int STUDENT = 1;
        //老师
        int TEACHER = 2;
        //家长
        int PARENT = 3;
    }

    /**
     * SP文件配置
     */
    interface Sp {
        //同意隐私协议
        String KEY_AGREE_PRIVACY_POLICY = "agreePrivacyPolicy";
        /**
         * SP文件名称
         */
        String NAME = "KHX";
        String KEY_LOGIN_TYPE = "loginType";
        /**
         * 用户信息
         */
        String KEY_USER_INFO = "UserInfo";
        /**
         *学生关系信息
         */
        String KEY_RELATIONSHIP = "Relationship";
        /**
         * 班级信息
         */
        String KEY_CLASS_INFO = "ClassInfo";
        /**
         * 班级列表信息
         */
        String KEY_CLASS_LIST = "ClassList";
        /**
         *孩子信息
         */
        String KEY_PARENT_INFO = "ParentInfo";
        /**
         * 已选教材信息（科目code，课本code和name）
         */
        String KEY_SELECTED_TEXTBOOKS = "SelectedTextbooks";
        /**
         * 错题本全局当前学科和课本
         */
        String KEY_GRADE_AND_SUBJECT = "GradeAndSubject";

        /**
         * KEY_PERSONAL_RECOMMEND_SUBJECT_CODE below and KEY_SUBJECT_CODE share the value
         * "subjectCode", so within one SP file they address the same entry.
         */
        String KEY_LOGIN_INFO = "loginInfo";
        //推荐科目
        String KEY_PERSONAL_RECOMMEND_SUBJECT_CODE = "subjectCode";
        /**
         * 年级名称
         */
        String KEY_GRADE = "grade";
        /**
         * 学期名称
         */
        String KEY_SEMESTER = "semester";
        /**
         * 科目名称
         */
        String KEY_SUBJECT = "subject";
        /**
         * 年级编号
         */
        String KEY_GRADE_CODE = "gradeCode";
        /**
         * 学期编号
         */
        String KEY_SEMESTER_CODE = "semesterCode";
        /**
         * 科目编号
         */
        String KEY_SUBJECT_CODE = "subjectCode";
        String KEY_REQUEST_CAMERA_NO_SHOW = "requestCameraNoShow";
        String KEY_REQUEST_EXTERNAL_STORAGE_NO_SHOW = "requestExternalStorageNoShow";

    }

    interface WrongQues {
        /**
         * These are Chinese display words, not codes, so matching against them needs exactly the
         * same characters.
         */
        String NO_LIMIT = "不限";
        String TIME_7_DAY = "7天内";
        String TIME_30_DAY = "30天内";

        String LEARN_NO = "未掌握";
        String LEARN_YES = "已掌握";

    }

    interface WrongQuesType {
        int TYPE_QUES_SCAN = 1;
        int TYPE_QUES_BANK = 2;
        int TYPE_QUES_PUZZLES = 3;
    }

    interface PolicyUrl {
        /**
         * All four links point at the same agreement page and differ only in the code query
         * parameter after the hash route.
         */
        String PRIVACY = "https://cdn-static.example/zjt/mobile/agreement/index.html#/e-book?code=privacy";
        String CHILD_PRIVACY = "https://cdn-static.example/zjt/mobile/agreement/index.html#/e-book?code=childPrivacy";
        String USER_SERVICE = "https://cdn-static.example/zjt/mobile/agreement/index.html#/e-book?code=userService";
        String REGISTER = "https://cdn-static.example/zjt/mobile/agreement/index.html#/e-book?code=register";
    }

    interface MediaType {
        /**
         * Standard MIME type strings in type/subtype form.
         */
        String JPEG = "image/jpeg";
        String VIDEO = "video/mp4";
    }

    interface RectifySize {
        String CACHE_DIR = "rectifyImage";
        /**
         * MAX_SIZE_KB of 1024 is 1 MB. HEIGHT 1684 and WIDTH 947 give a portrait size, taller than
         * it is wide.
         */
        int MAX_SIZE_KB = 1024;
        int HEIGHT = 1684;
        int WIDTH = 947;
    }

    /**
     * Challenge types and difficulties are string codes rather than ints, and each value matches
     * the English word in its comment.
     */
    interface ChallengeType {
        //相似题巩固：synchronize
        String SYNCHRONIZE = "synchronize";
        //相似题通关：consolidation
        String CONSOLIDATION = "consolidation";
        //薄弱知识点攻克：weakPoints，
        String WEAK_POINTS = "weakPoints";
        //学科攻克：subject
        String SUBJECT = "subject";
        //相似题攻克：similar
        String SIMILAR = "similar";
    }

    interface ChallengeDifficulty {
        //基础：base
        String BASE = "base";
        //标准：standard
        String STANDARD = "standard";
        //挑战：challenge
        String CHALLENGE = "challenge";
    }

    /**
     * 题型
     */
    interface QuestionType {
        //单选
        int SINGLE = 1;
        //多选
        int MULTIPLE = 2;
        //判断
        int JUDGEMENT = 3;
        //填空
        int FILL = 4;
        //简答
        int SOLUTION = 5;
        //完形填空
        int CLOZE = 6;
        //材料题
        int COMPOSITE = 7;
    }

    /**
     * 翻译模式
     */
    interface TranslationMode {
        /**
         * ENGLISH_TO_CHINESE is 0, which is the Java default for an int, so an int mode that was
         * never assigned reads as English to Chinese.
         */
        int ENGLISH_TO_CHINESE = 0;
        int CHINESE_TO_ENGLISH = 1;
    }

}
