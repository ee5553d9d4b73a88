/*
 * Declares the string names of in-app message channels as interface constants, implicitly public,
 * static and final. Each value is distinct, so no two constants name the same channel. Names and
 * values do not always line up. MSG_USERINFO_REFRESH holds "loginStatusChange", and
 * GROUP_MEMBER_NICKNAME_CHANGE has no MSG_ prefix. MSG_WRONG_QUES_CLASSIFY_CHANGE and
 * MSG_WRONG_QUESTION_CLASSIFY_CHANGE are two different channels, and MSG_PDF_EXPORT_MSG holds
 * "pdfExportMsg".
 */
package com.torrono.mobile.zjt.common;

/**
 * Refer to these constants rather than retyping their strings. A small difference, as between
 * "wrongQuesClassifyChange" and "wrongQuestionClassifyChange", is a different channel name. Values
 * are lower camel case, while the constant names are upper snake case.
 */
public interface MsgChannels {
    /**
     * IM登录状态变更消息通道
     */
    String MSG_IM_LOGIN_STATUS_CHANGE = "imLoginStatusChange";
    /**
     * 用户登录状态变更消息通道
     */
    String MSG_USERINFO_REFRESH = "loginStatusChange";
    /**
     * 用户角色变更消息通道
     */
    String MSG_ROLE_CHANGE = "roleChange";

    /**
     * 绑定家庭关系消息通道
     */
    String MSG_BIND_FAMILY_CHANGE = "bindFamilyChange";

    /**
     * 强制退出消息通道
     */
    String MSG_FORCE_LOGOUT = "forceLogout";

    /**
     * 签到相关信息刷新
     */
    String MSG_CHECK_IN_REFRESH = "checkInRefresh";

    /**
     * 消息通知 - 群聊
     */
    String MSG_GROUP_INFO_CHANGE = "groupInfoChange";

    /**
     * 消息通知 - 清空群聊历史消息
     */
    String  MSG_GROUP_HISTORY_MESSAGE_CLEAR = "groupHistoryMessageClear";

    /**
     * 消息通知 - 添加群成员，踢出群成员
     */
    String MSG_GROUP_MEMBER_CHANGE = "groupMemberChange";

    /**
     * 群公告列表刷新
     */
    String MSG_GROUP_NOTICE_LIST_REFRESH = "groupNoticeListRefresh";

    /**
     * 群成员昵称变化消息
     */
    String GROUP_MEMBER_NICKNAME_CHANGE = "groupMemberNicknameChange";

    /**
     * 创建班级/班级切换通知
     */
    String MSG_BIND_CLASS_INFO_CHANGE = "bindClassChange";

    /**
     * 群公告确认状态变更
     */
    String MSG_GROUP_NOTICE_CONFIRM_STATE_CHANGE = "groupNoticeConfirmStateChange";

    /**
     * 群文件选中数量变更
     */
    String MSG_SELECT_GROUP_FILE_COUNT_CHANGE = "selectGroupFileCountChange";

    /**
     * 群相册选中数量变更
     */
    String MSG_SELECT_GROUP_ALBUM_COUNT_CHANGE = "selectGroupAlbumCountChange";

    /**
     * 消息滚动至指定聊天消息
     */
    String MSG_SCROLL_TO_CHAT_MESSAGE = "scrollToChatMessage";

    /**
     * 群文件刷新
     */
    String MSG_REFRESH_GROUP_FILE_LIST = "refreshGroupFileList";

    /**
     * 教师切换学科通知
     */
    String MSG_TEACHER_SUBJECT_CHANGE = "teacherSubjectChange";

    /**
     * 我的笔记选中数量变更
     */
    String MSG_NOTE_CHECKED_COUNT_CHANGE = "noteCheckedCountChange";

    /**
     * 我的资料试卷选中数量变更
     */
    String MSG_PAPER_CHECKED_COUNT_CHANGE = "paperCheckedCountChange";

    /**
     * 我的笔记添加和移除时更新分类
     */
    String MSG_MY_NOTE_CLASSIFY_CHANGE = "myNoteClassifyChange";

    /**
     * 错题选中数量变更
     */
    String MSG_WRONG_QUES_CHECKED_COUNT_CHANGE = "wrongQuesCheckedCountChange";

    /**
     * 错题分类变更
     */
    String MSG_WRONG_QUES_CLASSIFY_CHANGE = "wrongQuesClassifyChange";

    /**
     * 错题本分类变更
     */
    String MSG_WRONG_QUESTION_CLASSIFY_CHANGE = "wrongQuestionClassifyChange";

    /**
     * pdf导出
     */
    String MSG_PDF_EXPORT_MSG = "pdfExportMsg";

    /**
     * 学科变化
     */
    String MSG_SUBJECT_CHANGE = "subjectChange";

    /**
     * 选择教材变化
     */
    String MSG_SELECTED_TEXTBOOKS_INFO_CHANGE = "selectedTextbooksChange";

    /**
     * 章节选中状态变化
     */
    String MSG_CHAPTER_CHECK_STATE_CHANGE = "chapterCheckStateChange";
}
