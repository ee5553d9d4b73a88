package com.torrono.mobile.zjt.net.response;

/**
 * One class the student is bound to, from user/bindinfo. id names the binding itself (user/unbind
 * takes it), classId the class.
 */
public class ClassInfoBean {

    private String id;
    private String classId;
    private String className;

    public String getId() {
        return id;
    }

    public String getClassId() {
        return classId;
    }

    public String getClassName() {
        return className;
    }
}
