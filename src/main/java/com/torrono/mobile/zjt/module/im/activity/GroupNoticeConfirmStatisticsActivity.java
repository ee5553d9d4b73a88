/*
 * Shows how the members who received a group notice split into confirmed and unconfirmed. It
 * fetches the notice by the id passed to start, then fills the header, the counts, the rate bar
 * and two lists. processRecords refills the two record lists that every later step reads, so it
 * must run before the counts and adapters are set. The radio group then picks which of the two
 * list containers is shown. The first result selects the unconfirmed filter.
 */
package com.torrono.mobile.zjt.module.im.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.torrono.libnetwork.ApiResponse;
import com.torrono.libnetwork.ApiService;
import com.torrono.mobile.zjt.R;
import com.torrono.mobile.zjt.base.BaseActivity;
import com.torrono.mobile.zjt.entity.GroupNoticeBean;
import com.torrono.mobile.zjt.module.im.adapter.NoticeConfirmAdapter;
import com.torrono.mobile.zjt.net.ApiCallback;

import java.util.ArrayList;
import java.util.List;

public class GroupNoticeConfirmStatisticsActivity extends BaseActivity {

    @BindView(R.id.tv_notice_title)
    TextView mTvNoticeTitle;
    @BindView(R.id.tv_notice_content)
    TextView mTvNoticeContent;
    @BindView(R.id.tv_publisher_info)
    TextView mTvPublisherInfo;
    @BindView(R.id.tv_confirmed_count)
    TextView mTvConfirmedCount;
    @BindView(R.id.tv_unconfirmed_count)
    TextView mTvUnconfirmedCount;
    @BindView(R.id.pb_confirm_rate)
    ProgressBar mPbConfirmRate;
    @BindView(R.id.tv_confirm_rate)
    TextView mTvConfirmRate;
    @BindView(R.id.rg_filter)
    RadioGroup mRgFilter;
    @BindView(R.id.rb_unconfirmed)
    RadioButton mRbUnconfirmed;
    @BindView(R.id.rb_confirmed)
    RadioButton mRbConfirmed;
    @BindView(R.id.rb_all)
    RadioButton mRbAll;
    @BindView(R.id.ll_unconfirmed_container)
    LinearLayout mLlUnconfirmedContainer;
    @BindView(R.id.rv_unconfirmed_list)
    RecyclerView mRvUnconfirmedList;
    @BindView(R.id.tv_unconfirmed_header)
    TextView mTvUnconfirmedHeader;
    @BindView(R.id.ll_confirmed_container)
    LinearLayout mLlConfirmedContainer;
    @BindView(R.id.rv_confirmed_list)
    RecyclerView mRvConfirmedList;
    @BindView(R.id.tv_confirmed_header)
    TextView mTvConfirmedHeader;

    /**
     * Each adapter backs one RecyclerView, is created empty in initViewAndData and gets its data
     * only once the detail request succeeds.
     */
    private NoticeConfirmAdapter mUnconfirmedAdapter;
    private NoticeConfirmAdapter mConfirmedAdapter;

    /**
     * Between them these two lists split the notice's records by isAcknowledge. They are rebuilt
     * on every successful response and then read for the counts, the rate, the list headers and
     * the adapters.
     */
    private List<GroupNoticeBean.NoticeConfirmRecord> mConfirmedList = new ArrayList<>();
    private List<GroupNoticeBean.NoticeConfirmRecord> mUnconfirmedList = new ArrayList<>();

    /**
     * Read from the "noticeId" extra and sent as the "id" parameter of the detail request. A null
     * extra is passed on as-is.
     */
    private String mNoticeId;

    /**
     * The extra key must match the one read in initViewAndData, or the request goes out without a
     * usable id.
     */
    public static void start(Context context, String noticeId) {
        Intent intent = new Intent(context, GroupNoticeConfirmStatisticsActivity.class);
        intent.putExtra("noticeId", noticeId);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_group_notice_confirm_statistics;
    }

    @Override
    protected void initViewAndData() {
        // Must be read before requestNoticeDetail runs, because the request takes mNoticeId at the
        // moment it is built.
        mNoticeId = getIntent().getStringExtra("noticeId");

        // 初始化未确认列表
        mRvUnconfirmedList.setLayoutManager(new LinearLayoutManager(this));
        // With nested scrolling off, the list does not dispatch its scroll events to a
        // nested-scrolling parent.
        mRvUnconfirmedList.setNestedScrollingEnabled(false);
        // Starts with an empty list, so nothing is drawn until onApiSuccess calls setNewData.
        mUnconfirmedAdapter = new NoticeConfirmAdapter(new ArrayList<>());
        mRvUnconfirmedList.setAdapter(mUnconfirmedAdapter);
        
        // 初始化已确认列表
        mRvConfirmedList.setLayoutManager(new LinearLayoutManager(this));
        mRvConfirmedList.setNestedScrollingEnabled(false);
        mConfirmedAdapter = new NoticeConfirmAdapter(new ArrayList<>());
        mRvConfirmedList.setAdapter(mConfirmedAdapter);

        // 设置筛选监听器
        mRgFilter.setOnCheckedChangeListener((group, checkedId) -> updateVisibilityByFilter(checkedId));

        // Runs last, after both adapters and the filter listener exist, since the callback uses
        // all of them.
        requestNoticeDetail();
    }

    private void requestNoticeDetail() {
        // The call's tag is kept in the base class's mRequestTags collection.
        mRequestTags.add(ApiService.post("chat/notice/detail")
                .addParam("id", mNoticeId)
                .enqueue(new ApiCallback<ApiResponse<GroupNoticeBean>, GroupNoticeBean>() {
                    @Override
                    protected void onApiSuccess(GroupNoticeBean response) {
                        // On a null body the page keeps its layout defaults and the lists stay
                        // empty.
                        if (response == null) {
                            return;
                        }

                        // 设置通知标题和内容
                        mTvNoticeTitle.setText(response.getTitle());
                        // The publisher line joins the user name and creation time as the server
                        // sent them, with no time formatting.
                        mTvNoticeContent.setText(response.getContent());
                        
                        // 处理发布者信息
                        mTvPublisherInfo.setText(String.format("%s 发布 · %s", 
                                response.getUserName(), 
                                response.getCreateTime()));

                        // 处理确认记录，根据isAcknowledge字段将真正的确认和未确认分隔
                        processRecords(response.getRecords());

                        // 设置确认统计
                        mTvConfirmedCount.setText(String.valueOf(mConfirmedList.size()));
                        mTvUnconfirmedCount.setText(String.valueOf(mUnconfirmedList.size()));

                        // 设置确认率
                        int totalCount = mConfirmedList.size() + mUnconfirmedList.size();
                        // The float division keeps the fraction and the int cast truncates it. For
                        // example, 3 confirmed and 4 unconfirmed gives 3/7*100 = 42.857, shown as
                        // 42%. With no records the total is 0 and the rate is 0, so there is no
                        // division by zero.
                        int confirmRate = totalCount > 0 ? (int)((float)mConfirmedList.size() / totalCount * 100) : 0;
                        mPbConfirmRate.setProgress(confirmRate);
                        mTvConfirmRate.setText("确认率：" + confirmRate + "%");

                        // 设置列表标题
                        mTvUnconfirmedHeader.setText(String.format("未确认 (%d)", mUnconfirmedList.size()));
                        mTvConfirmedHeader.setText(String.format("已确认 (%d)", mConfirmedList.size()));

                        // 设置适配器数据
                        mUnconfirmedAdapter.setNewData(mUnconfirmedList);
                        // Both adapters are refreshed before the filter is applied, so the
                        // container that becomes visible already holds its rows.
                        mConfirmedAdapter.setNewData(mConfirmedList);

                        // 根据当前的筛选条件更新列表可见性
                        int currentFilter = mRgFilter.getCheckedRadioButtonId();
                        // RadioGroup fires its change listener only when the selection actually
                        // changes. If the unconfirmed button is already checked, setChecked(true)
                        // would not trigger updateVisibilityByFilter, so it is called directly
                        // here.
                        if (currentFilter == R.id.rb_unconfirmed) {
                            // 如果当前选中未确认，直接更新可见性
                            updateVisibilityByFilter(R.id.rb_unconfirmed);
                        } else {
                            // 默认选中未确认筛选
                            mRbUnconfirmed.setChecked(true);
                            // updateVisibilityByFilter会被setOnCheckedChangeListener自动调用
                        }
                    }

                    @Override
                    protected void onError(int errorCode, String errorMsg) {
                        // The toast is shown only while the context is still valid, so a reply
                        // that arrives after the page is gone shows no message.
                        super.onError(errorCode, errorMsg);
                        if (!isContextInvalid()) {
                            showToast(errorMsg);
                        }
                    }
                }));
    }

    /**
     * 处理确认记录，根据是否真正确认分类
     */
    private void processRecords(List<GroupNoticeBean.NoticeConfirmRecord> records) {
        // Both lists are cleared first so that a repeated response replaces the old records
        // instead of adding to them.
        mConfirmedList.clear();
        mUnconfirmedList.clear();

        // A null record list leaves both lists empty, which gives counts of 0 and a rate of 0%.
        if (records != null) {
            for (GroupNoticeBean.NoticeConfirmRecord record : records) {
                // Each record goes into exactly one list, so the two sizes always add up to the
                // number of records received.
                if (record.isAcknowledge()) {
                    // 真正确认了的记录
                    mConfirmedList.add(record);
                } else {
                    // 没有真正确认的记录
                    mUnconfirmedList.add(record);
                }
            }
        }
    }

    /**
     * 根据筛选条件更新列表可见性
     */
    private void updateVisibilityByFilter(int checkedId) {
        // 使用View.GONE和View.VISIBLE来控制显示/隐藏，释放空间
        if (checkedId == R.id.rb_unconfirmed) {
            // GONE, unlike INVISIBLE, gives up the hidden container's space, so the visible list
            // moves up into it.
            mLlUnconfirmedContainer.setVisibility(View.VISIBLE);
            mLlConfirmedContainer.setVisibility(View.GONE);  // 完全隐藏
        } else if (checkedId == R.id.rb_confirmed) {
            mLlUnconfirmedContainer.setVisibility(View.GONE);  // 完全隐藏
            mLlConfirmedContainer.setVisibility(View.VISIBLE);
        } else { // rb_all
            // This branch handles rb_all and also any other id, such as -1 when nothing is
            // checked, by showing both containers.
            mLlUnconfirmedContainer.setVisibility(View.VISIBLE);
            mLlConfirmedContainer.setVisibility(View.VISIBLE);
        }
    }
}
