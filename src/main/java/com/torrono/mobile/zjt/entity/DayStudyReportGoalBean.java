/*
 * Carries one daily task entry for a study report: its subject, the challenge it belongs to, its
 * name, status text, progress and finished flag, and the two colors used to draw it. All fields
 * are public, and the single constructor sets them together.
 */
package com.torrono.mobile.zjt.entity;

public class DayStudyReportGoalBean {

    // 学科
    public String subjectCode;

    // 所属 id
    public String challengeId;

    // 每日任务 name
    public String name;

    // 每日任务 status
    public String statusDesc;

    // 每日任务完成度
    public int progress;

    // 每日任务是否完成
    public boolean isFinished;

    // 背景图颜色
    public String bgColor;

    // 字体颜色
    public String mainColor;

    public DayStudyReportGoalBean( String subjectCode, String challengeId, String name,
            String statusDesc, int progress, boolean isFinished, String bgColor, String mainColor ) {
        this.subjectCode = subjectCode;
        this.challengeId = challengeId;
        this.name = name;
        this.statusDesc = statusDesc;
        this.progress = progress;
        this.isFinished = isFinished;
        this.bgColor = bgColor;
        this.mainColor = mainColor;
    }
}
