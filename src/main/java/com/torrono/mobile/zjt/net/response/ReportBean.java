/*
 * Holds one student's report text beside that student's id and name; it is read-only once parsed.
 */
package com.torrono.mobile.zjt.net.response;

/**
 * One student's report from teacher/statistic/student-report.
 */
public class ReportBean {
    private String studentId;
    private String studentName;
    private String report;

    public String getStudentId() {
        return studentId;
    }

    public String getStudentName() {
        return studentName;
    }

    public String getReport() {
        return report;
    }
}
