/*
 * Shows one group's members of a single kind as a list sorted by name initial, with a letter index
 * bar on the right for jumping between initials. A type of 1 selects students; any other value,
 * such as the 3 sent from the manage screen, selects parents for the title, the endpoint, the
 * conversion of rows and the count text. initViewAndData reads the extras, attaches the adapter to
 * mDataList, then posts the member request. The response is converted, sorted and indexed, and
 * mDataList is refilled in place before the adapter is notified. Two LiveEventBus observers keep
 * the list current: a nickname change edits one row, and a member change refetches everything.
 */
package com.torrono.mobile.zjt.module.im.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.torrono.libnetwork.ApiResponse;
import com.torrono.libnetwork.ApiService;
import com.torrono.mobile.zjt.R;
import com.torrono.mobile.zjt.base.BaseActivity;
import com.torrono.mobile.zjt.entity.GroupMemberInfoBean;
import com.torrono.mobile.zjt.module.im.adapter.MemberListAdapter;
import com.torrono.mobile.zjt.module.im.widget.LetterIndexBar;
import com.torrono.mobile.zjt.net.ApiCallback;
import com.torrono.mobile.zjt.net.response.MemberListResponseBean;
import com.torrono.mobile.zjt.widget.LtTitleBar;

import io.openim.android.sdk.models.SetGroupMemberInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GroupMemberListActivity extends BaseActivity {

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.letter_index_bar)
    LetterIndexBar letterIndexBar;
    @BindView(R.id.tv_overlay_letter)
    TextView tvOverlayLetter;
    @BindView(R.id.tv_member_count)
    TextView mTvMemberCount;
    @BindView(R.id.cl_empty)
    ConstraintLayout mClEmpty;
    @BindView(R.id.title_bar)
    LtTitleBar mLtTitleBar;

    /**
     * Final, and only ever cleared and refilled, so it stays the same list object that was passed
     * to MemberListAdapter in initViewAndData.
     */
    private final List<GroupMemberInfoBean> mDataList = new ArrayList<>();

    private LinearLayoutManager mLayoutManager;
    private MemberListAdapter mAdapter;
    private String mGroupId;
    /**
     * 1 means students; every other value is treated as parents.
     */
    private int mType;


    /**
     * The extra keys "groupId" and "type" must match the keys read back in initViewAndData.
     */
    public static void start(Context context, String groupId, int type) {
        Intent intent = new Intent(context, GroupMemberListActivity.class);
        intent.putExtra("groupId", groupId);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_member_list;
    }

    @Override
    protected void initViewAndData() {
        mGroupId = getIntent().getStringExtra("groupId");
        //拿班级成员列表的参数
        mType = getIntent().getIntExtra("type", 1);
        //根据获取参数设置标题
        if (mType == 1) mLtTitleBar.setTitle("学生");
        else mLtTitleBar.setTitle("家长");
        // The adapter must exist before the request is sent, because the response handler calls
        // notifyDataSetChanged on it.
        mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);
        mAdapter = new MemberListAdapter(this, mType, mGroupId, mDataList);
        recyclerView.setAdapter(mAdapter);
        initLetterIndexBar();
        requestGetMemberList();
        initEventBus();
    }

    /**
     * 右侧侧边索引条监听
     */
    private void initLetterIndexBar() {
        letterIndexBar.setOnLetterChangeListener(new LetterIndexBar.OnLetterChangeListener() {
            @Override
            public void onLetterChange(String letter) {
                tvOverlayLetter.setVisibility(View.VISIBLE);
                tvOverlayLetter.setText(letter);
                // Looks up the first adapter row for the touched letter's first character; -1
                // means no member has that initial, so the list stays where it is.
                int position = mAdapter.getPositionForSection(letter.charAt(0));
                if (position != -1) {
                    // An offset of 0 puts the matching row at the top edge of the list.
                    mLayoutManager.scrollToPositionWithOffset(position, 0);
                }
            }

            @Override
            public void onLetterReleased() {
                tvOverlayLetter.setVisibility(View.GONE);
            }
        });
    }

    /**
     * 请求获取班级成员列表
     */
    private void requestGetMemberList() {
        // The empty string is always replaced by one of the two paths below.
        String uri = "";

        if (mType == 1) uri = "chat/support/members-student";
        else uri = "chat/support/members-parent";
        // The request tag returned by enqueue is added to mRequestTags, a list held by
        // BaseActivity.
        mRequestTags.add(
                ApiService.post(uri)
                        .addParam("id", mGroupId)
                        .enqueue(
                                new ApiCallback<ApiResponse<List<MemberListResponseBean>>, List<MemberListResponseBean>>() {
                                    @Override
                                    protected void onApiSuccess(List<MemberListResponseBean> data) {
                                        Log.d(TAG, "onApiSuccess() called with: data = [" + data + "]");
                                        initData(data);
                                    }

                                    @Override
                                    protected void onError(int code, String text) {
                                        super.onError(code, text);
                                        Log.d(TAG, "onError() called with: code = [" + code + "], text = [" + text + "]");
                                        showToast(code + " " + text);
                                    }
                                }
                        )
        );
    }

    /**
     * 初始化数据
     *
     * @param data 请求获取班级成员列表返回的数据
     */
    private void initData(List<MemberListResponseBean> data) {

        // When the response is empty, only visibility changes: mDataList, the adapter and the
        // letter bar keep whatever an earlier response put in them.
        if (data == null || data.isEmpty()) {
            mClEmpty.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            letterIndexBar.setVisibility(View.GONE);
            mTvMemberCount.setVisibility(View.GONE);
            return;
        }
        // Visibility is restored here because an earlier empty response may have hidden these
        // views.
        mClEmpty.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        letterIndexBar.setVisibility(View.VISIBLE);
        mTvMemberCount.setVisibility(View.VISIBLE);

        List<GroupMemberInfoBean> members = new ArrayList<>();
        if (mType == 1) {
            for (MemberListResponseBean datum : data) {
                GroupMemberInfoBean groupMemberInfoBean = new GroupMemberInfoBean();

                // A nested student object is deep-copied when present; otherwise the bean is built
                // from the flat studentName and studentId fields. In both cases the parents list
                // is attached.
                if (datum.getStudent() != null) {
                    groupMemberInfoBean.deepCopy(datum.getStudent());
                    groupMemberInfoBean.setParents(datum.getParents());
                } else {
                    groupMemberInfoBean.setNickname(datum.getStudentName());
                    groupMemberInfoBean.setUserId(datum.getStudentId());
                    groupMemberInfoBean.setParents(datum.getParents());
                }

                // initPinyin runs on every bean before the sort and before getInitial is read
                // below.
                groupMemberInfoBean.initPinyin();
                members.add(groupMemberInfoBean);

            }

        } else {

            for (MemberListResponseBean datum : data) {
                GroupMemberInfoBean groupMemberInfoBean = new GroupMemberInfoBean();

                // Mirrors the student branch: a nested parent object is copied if present,
                // otherwise the flat parentName and parentId are used, and the students list is
                // attached either way.
                if (datum.getParent() != null) {
                    groupMemberInfoBean.deepCopy(datum.getParent());
                    groupMemberInfoBean.setStudents(datum.getStudents());
                } else {
                    groupMemberInfoBean.setNickname(datum.getParentName());
                    groupMemberInfoBean.setUserId(datum.getParentId());
                    groupMemberInfoBean.setStudents(datum.getStudents());
                }

                groupMemberInfoBean.initPinyin();
                members.add(groupMemberInfoBean);
            }
        }
        // Uses GroupMemberInfoBean's own natural ordering.
        Collections.sort(members);
        // Collects the distinct initials in their sorted order of first appearance. For example,
        // members with initials A, A, B, D give the bar [A, B, D].
        List<String> letters = new ArrayList<>();
        for (GroupMemberInfoBean member : members) {
            String spell = member.getInitial();
            if (!letters.contains(spell)) {
                letters.add(spell);
            }
        }
        letterIndexBar.setLetters(letters);

        mDataList.clear();
        mDataList.addAll(members);
        mAdapter.notifyDataSetChanged();
        setUpMemberCount();
    }

    /**
     * 设置班级人数文本
     */
    private void setUpMemberCount() {
        // For example, 25 rows with type 1 give "25位学生"; the int size is formatted through %s.
        mTvMemberCount.setText(String.format("%s位%s", mDataList.size(), mType == 1 ? "学生" : "家长"));
    }

    private void initEventBus() {

        // Passing this as the lifecycle owner ties both observers to the activity's lifecycle.
        LiveEventBus
                .get("groupMemberNicknameChange", SetGroupMemberInfo.class)
                .observe(this, new Observer<SetGroupMemberInfo>() {
                    @Override
                    public void onChanged(SetGroupMemberInfo setGroupMemberInfo) {
                        // Ignores nickname changes that belong to other groups.
                        if (!TextUtils.equals(setGroupMemberInfo.getGroupID(), mGroupId))
                            return;

                        // Only the first row with a matching userId is renamed, and only that row
                        // is redrawn.
                        for (int i = 0; i < mDataList.size(); i++) {
                            GroupMemberInfoBean bean = mDataList.get(i);
                            if (TextUtils.equals(bean.getUserId(), setGroupMemberInfo.getUserID())) {
                                bean.setNickname(setGroupMemberInfo.getNickname());
                                mAdapter.notifyItemChanged(i);
                                break;
                            }
                        }
                    }
                });

        LiveEventBus
                .get("groupMemberChange", String.class)
                .observe(this, new Observer<String>() {
                    @Override
                    public void onChanged(String s) {
                        Log.d(TAG, "MSG_GROUP_MEMBER_INFO_CHANGE onChanged() called with: s = [" + s + "]");
                        // The string payload is only logged: any groupMemberChange event triggers
                        // a full refetch, whichever group it concerns.
                        requestGetMemberList();
                    }
                });
    }
}
