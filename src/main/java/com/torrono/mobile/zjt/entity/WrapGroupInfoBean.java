/*
 * Wraps a GroupInfo with a selection flag that starts false, so a list can mark groups as chosen
 * while keeping the group object unchanged.
 */
package com.torrono.mobile.zjt.entity;

import io.openim.android.sdk.models.GroupInfo;

public class WrapGroupInfoBean {


    private boolean isSelected = false;
    private GroupInfo groupInfo;

    public WrapGroupInfoBean(GroupInfo groupInfo) {
        this.groupInfo = groupInfo;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public GroupInfo getGroupInfo() {
        return groupInfo;
    }

    public void setGroupInfo(GroupInfo groupInfo) {
        this.groupInfo = groupInfo;
    }
}
