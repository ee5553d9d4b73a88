/*
 * Holds the server endpoint paths as string constants, grouped by feature under banner comments:
 * account, learning resources, notices, OCR, wrong questions, study records and classes, chat
 * groups and check-ins, notes, AI chat, uploads and exam papers. Each value is a path fragment
 * with no scheme or host, and all but one have no leading slash. Nothing here says which host or
 * HTTP method goes with a path. A change to a value here reaches every place that uses that
 * constant.
 */
package com.torrono.mobile.zjt.net;

/**
 * Every member is a public static final String; the class has no methods and no instance state.
 */
public class ApiUrls {

    /******************** 账号相关 ********************/

    //登录
    public static final String LOGIN = "login/mobile";
    /**
     * A second mobile login path beside LOGIN, told apart only by the -v2 suffix; both stay
     * defined, so each caller names the one it uses.
     */
    public static final String LOGIN_V2 = "login/mobile-v2";
    /**
     * Login path for student accounts, under the same login/ prefix as mobile login.
     */
    public static final String LOGIN_STUDENT = "login/student";

    //获取验证码
    public static final String GET_VERIFY_CODE = "login/send-mobile-verify-code";
    //登出
    public static final String USER_LOGOUT = "user/logout";

    //切换学生账号
    public static final String SWITCH_STUDENT = "user/change-student";
    /**
     * The -v2 counterpart of SWITCH_STUDENT, under the same user/ prefix.
     */
    public static final String SWITCH_STUDENT_V2 = "user/change-student-v2";
    //绑定家长身份
    public static final String ADD_IDENTITY = "user/add-identity";
    //学生账号列表
    public static final String GET_STUDENT_LIST = "user/student-list";
    //家长列表
    public static final String USER_FAMILY_LIST = "user/family-list";
    //绑定家长
    public static final String FAMILY_BIND = "user/family-bind";
    //删除家长
    public static final String USER_FAMILY_UNBIND = "user/family-unbind";
    //家长二维码
    public static final String FAMILY_QRCODE = "user/family-qrcode";
    //添加学生
    public static final String ADD_STUDENT = "user/new-student";
    //切换角色
    public static final String CHANGE_ROLE = "user/change-role";
    //修改密码
    public static final String CHANGE_STUDENT_PASSWORD = "user/change-student-password";
    //修改手机号
    public static final String CHANGE_PHONE = "user/change-phone";
    //更新用户信息
    public static final String UPDATE_USER_INFO = "user/updateInfo";
    //通过token获取用户信息
    public static final String GET_USER_INFO = "user/getUserInfo";
    //更新用户学生班级信息
    public static final String UPDATE_STUDENT_INFO = "user/updateStudentInfo";
    //获取用户班级信息
    public static final String GET_USER_BIND_CLASS_INFO = "user/bindinfo";

    //用户绑定信息
    public static final String USER_BIND_INFO = "/user/bindinfo";
    //解绑班级
    public static final String UNBIND_CLASS = "user/unbind";
    //获取用户资源数量
    public static final String GET_USER_RESOURCE_COUNT = "user/resource-count";
    //获取学生个人信息
    public static final String GET_STUDENT_USER_INFO = "user/getStudentInfo";
    //删除账号
    public static final String DELETE_ACCOUNT = "user/delete";
    //绑定第三方ID
    public static final String BIND_THIRD_ID = "user/bind-third-id";
    //验证网关token
    public static final String CHECK_TOKEN = "user/check-token";

    /************************end************************/

    /******************** 学习资源相关 *******************/

    public static final String GET_TEXTBOOK_LIST = "content/textbook/list";
    /**
     * Version list path, a sibling of GET_TEXTBOOK_LIST under content/textbook/.
     */
    public static final String GET_TEXTBOOK_VERSION_LIST = "content/textbook/version/list";
    /**
     * Resource list path under content/resource/, the same prefix that DECRYPT_PLAY_URL uses.
     */
    public static final String GET_RESOURCES_LIST = "content/resource/list";
    /**
     * Batch-save path under stu/studyinfo/, a different prefix from the content/ textbook paths
     * around it; GET_SELECTED_TEXTBOOKS reads from the same stu/studyinfo/ prefix.
     */
    public static final String SAVE_SELECTED_TEXTBOOKS = "stu/studyinfo/batch-save";
    /**
     * Read counterpart of SAVE_SELECTED_TEXTBOOKS; the two share a prefix and differ only in the
     * last segment, get-all versus batch-save.
     */
    public static final String GET_SELECTED_TEXTBOOKS = "stu/studyinfo/get-all";
    //获取资源类型列表
    public static final String GET_CATEGORY_LIST = "content/category/list";
    //获取资源解密后的播放地址
    public static final String DECRYPT_PLAY_URL = "content/resource/get_decrypted_play_url";

    /************************end************************/

    /******************** 通知相关 ********************/

    //查看未读消息
    public static final String CHECK_NEW_MESSAGE_COUNT = "message/check-new";
    //设为已读
    public static final String SET_MESSAGE_READ = "message/read";

    /************************end************************/

    /******************** OCR相关 ********************/

    //获取OCR题目区域
    public static final String GET_QUESTION_AREA = "content/ocr/get-question-area-info";
    //获取OCR笔记
    public static final String GET_NOTE_INFO = "content/ocr/get-note-info";
    //OCR去手写
    public static final String REMOVE_HANDWRITE = "content/ocr/remove-handwrite";
    //获取相似题
    public static final String GET_SIMILAR_QUESTION_INFO = "content/ocr/get-question-similar-info";
    //获取相似题和题型
    public static final String GET_SIMILAR_QUESTION_INFO_TEXT = "content/ocr/get-question-similar-info-and-text";
    //添加切题和手写处理日志
    public static final String HANDLE_WRITE_QUESTION_AREA_ADD_LOG = "content/ocr/add-log-cut-and-handle-write";

    /************************end************************/

    /******************** 错题相关 ********************/

    //添加错题
    public static final String STUDENT_WRONGS_ADD = "student/wrongQuestion/add";
    //添加错题 流式
    public static final String STUDENT_WRONGS_ADD_STREAM = "student/wrongQuestion/add-stream";
    //错题流式讲解
    public static final String WRONGS_EXPLAIN_STREAM = "student/wrongQuestion/explain-stream";
    //修改错题信息
    public static final String MODIFY_QUES_INFO = "student/wrongQuestion/update";
    //获得错题列表
    public static final String GET_WRONG_QUES_LIST = "student/wrongQuestion/list";
    //删除错题
    public static final String DELETE_WRONG_QUES = "student/wrongQuestion/delete";
    //标记已掌握
    public static final String GRASPED_WRONG_QUES = "student/wrongQuestion/grasped";
    //获得错题详情
    public static final String GET_WRONG_QUES_DETAIL = "student/wrongQuestion/detail";
    //获得多个错题详情
    public static final String BATCH_GET_WRONG_QUES_DETAIL = "student/wrongQuestion/batch-detail";
    //查询可选科目和可选题数量
    public static final String GET_WRONG_SUBJECT_INFO = "student/wrongQuestion/subject-info";

    //获取错题前x名题型
    public static final String STATISTIC_BY_QUESTION_TYPE = "student/challenge-center/error-count-by-question-type";
    //获取薄弱知识点
    public static final String STATISTIC_WEAK_KNOWLEDGE = "student/challenge-center/statistic-weak-knowledge";
    //列出知识点下的习题
    public static final String LIST_WEAK_KNOWLEDGE_QUESTION = "student/challenge-center/list-question-by-knowledge";
    //根据出错原因分析需要的高频错题题目定位
    public static final String ERROR_REASON_POSITIONING = "student/challenge-center/error-reason-analysis-positioning";
    //AI分析学习情况
    public static final String GET_AI_ANALYSIS_STUDY_INFO = "student/challenge-center/ai-analysis-study-info";
    //挑战 新增挑战
    public static final String ADD_CHALLENGE = "challenge/add";

    /************************end************************/

    /******************** 学习记录服务相关 ********************/

    //添加学习资源记录
    public static final String STUDY_RECORD_ADD = "stu/resourceStudyRecord/add";

    //获取班级列表
    public static final String STUDENT_CLASS_LIST = "org/class/list";
    //查看班级通知列表
    public static final String STUDENT_NOTICE_LIST = "stu/classnotice/stu-list";
    //获取学生未读通知数量
    public static final String STUDENT_UNREAD_NOTICES_COUNT = "stu/classnotice/stu-new-count";

    //获取学科、年级列表以及学生学期信息,
    public static final String GET_GRADE_SUBJECT_INFO = "common/param/batch-get";

    //获取下级地区
    public static final String GET_REGION_LIST_CHILDREN = "ssg/region/list-children";

    //AI作文 在线生成
    public static final String AI_WRITING = "agent/chinese-writing/chat";
    //拍照翻译
    public static final String PHOTO_TRANSLATION = "agent/photo-translation/chat";

    //获取参数
    public static final String PARAM_GET = "common/param/get";

    //邀请码绑定
    public static final String BIND_INVITE_CODE = "ssg/invite/inviteCode";
    //邀请码信息
    public static final String GET_INVITE_DETAIL = "ssg/invite/detail";

    //班级作业列表
    public static final String HOMEWORK_LIST = "student/correct-homework/list";
    //作业删除
    public static final String HOMEWORK_DELETE = "student/correct-homework/delete";
    //添加批改
    public static final String HOMEWORK_CORRECT_ADD = "student/correct-homework/add-log";
    //开始批改
    public static final String HOMEWORK_CORRECT = "student/correct-homework/correct";
    //作业区域分割
    public static final String HOMEWORK_DIVIDE_AREA = "student/correct-homework/divide-area";

    //获取我的学生
    public static final String CHAT_GET_MY_STUDENTS = "chat/support/get-my-students";
    //获取学生关联的家长列表
    public static final String GET_PARENT_LIST = "chat/support/members-student";
    //创建群聊
    public static final String CREATE_CHAT_GROUP = "chat/support/create-chat-group";
    //加入群聊
    public static final String JOIN_CHAT_GROUP = "chat/support/join-chat-group";
    //群成员详情
    public static final String CHAT_MEMBER_DETAIL = "chat/support/member-detail";
    //家长加入群聊审核
    public static final String HANDLE_JOIN_CHAT_GROUP = "chat/support/handle-join-chat-group";
    //群邀请二维码
    public static final String CREATE_GROUP_INVITE_QRCODE = "chat/support/invite-qrcode";
    //获取im-token
    public static final String GET_IM_TOKEN = "chat/support/get-im-token";
    //获取群成员信息
    public static final String GET_GROUP_MEMBER_IFNO = "chat/support/members";
    //群通知详情
    public static final String GET_GROUP_NOTICE_DETAIL = "chat/notice/detail";
    //群通知列表
    public static final String GET_GROUP_NOTICE_LIST = "chat/notice/list";
    //群相册
    public static final String GET_GROUP_ALBUM_LIST = "chat/album/list";
    //删除群相册文件
    public static final String DELETE_ALBUM = "chat/album/delete";

    //新增群通知
    public static final String ADD_GROUP_NOTICE = "chat/notice/add";

    //群通知确认
    public static final String GROUP_NOTICE_CONFIRM = "chat/notice/add-record";

    //打卡列表
    public static final String CHECK_IN_LIST = "chat/check-in/list";
    //日历
    public static final String CHECK_IN_CALENDAR = "chat/check-in/calendar-info";
    //指定某天的打卡排行榜
    public static final String CHECK_IN_RANK = "chat/check-in/day-record-info";
    //添加打卡记录
    public static final String CHECK_IN_RECORD_ADD = "chat/check-in/add-record";

    //创建打卡
    public static final String CHECK_IN_CREATE = "chat/check-in/add";

    //打卡结果
    public static final String CHECK_IN_DETAIL = "chat/check-in/detail";

    //删除打卡
    public static final String CHECK_IN_DELETE = "chat/check-in/delete";

    /******************** 笔记相关 ********************/

    //笔记列表
    public static final String GET_MY_NOTE = "note/list";
    //笔记详情
    public static final String NOTE_DETAIL = "note/detail";
    //笔记编辑
    public static final String NOTE_UPDATE = "note/update";
    //笔记删除
    public static final String NOTE_DELETE = "note/delete";
    //笔记新增
    public static final String NOTE_ADD = "note/add";

    /************************end************************/

    /******************** AI对话相关 ********************/

    //获取AI对话列表
    public static final String CHAT_LIST = "agent/chat-log/list";
    //删除单个AI对话
    public static final String CHAT_DELETE = "agent/chat-log/delete";

    /************************end************************/

    /******************** 文件上传相关 ********************/

    //文件上传(单文件/多文件)
    public static final String BASE_UPLOAD_FILE = "base/upload/file";
    /**
     * Plural form of BASE_UPLOAD_FILE; the two names and paths differ only by a trailing s, so a
     * slip between them still compiles and calls the other endpoint.
     */
    public static final String BASE_UPLOAD_FILES = "base/upload/files";

    /************************end************************/

    /******************** 复卷改卷相关 ********************/

    public static final String ADD_WRONG_EXAM_PAPER = "exam-paper/wrong/add";
    /**
     * List path for restore papers. Together with PAPER_RESTORE_ADD, EDIT_RESTORE_PAPER and
     * DELETE_RESTORE_PAPER it covers add, list, update and delete under exam-paper/restore/.
     */
    public static final String GET_RESTORE_EXAM_PAPER = "exam-paper/restore/list";
    /**
     * Delete path for restore papers, the twin of DELETE_WRONG_EXAM_PAPER; the two differ only in
     * the restore/wrong segment.
     */
    public static final String DELETE_RESTORE_EXAM_PAPER = "exam-paper/restore/delete";
    /**
     * Delete path for wrong papers. With ADD_WRONG_EXAM_PAPER, GET_WRONG_EXAM_PAPER and
     * EDIT_WRONG_PAPER it covers add, delete, list and update under exam-paper/wrong/.
     */
    public static final String DELETE_WRONG_EXAM_PAPER = "exam-paper/wrong/delete";
    /**
     * List path for wrong papers, paired with GET_RESTORE_EXAM_PAPER on the restore side.
     */
    public static final String GET_WRONG_EXAM_PAPER = "exam-paper/wrong/list";
    /**
     * The constant is named EDIT_, but its path ends in update, as EDIT_RESTORE_PAPER's does.
     */
    public static final String EDIT_WRONG_PAPER = "exam-paper/wrong/update";
    /**
     * Add path for restore papers; this constant name puts the verb last, while
     * ADD_WRONG_EXAM_PAPER puts it first.
     */
    public static final String PAPER_RESTORE_ADD = "exam-paper/restore/add";
    /**
     * Update path for restore papers, the twin of EDIT_WRONG_PAPER under exam-paper/restore/.
     */
    public static final String EDIT_RESTORE_PAPER = "exam-paper/restore/update";

    /************************end************************/

}
