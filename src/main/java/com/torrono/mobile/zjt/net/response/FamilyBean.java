package com.torrono.mobile.zjt.net.response;

/**
 * One family member bound to the current student, from user/family-list. parentId is that
 * member's user id (user/family-unbind takes it as unBindUserId); relationshipName is the
 * relationship shown, e.g. "妈妈".
 */
public class FamilyBean {

    private String parentId;
    private String relationshipName;

    public String getParentId() {
        return parentId;
    }

    public String getRelationshipName() {
        return relationshipName;
    }
}
