/*
 * Lists the students linked to the signed-in parent account and lets the user switch the active
 * student, add one, or set a student's password. Each onResume fetches the list from
 * user/student-list, and parseStudentList marks the entry matching the stored user before handing
 * it to the adapter. Tapping a student posts user/change-student-v2. On success the stored user
 * info is replaced, a loginStatusChange event is posted and the class binding is fetched. Only
 * when that last call returns does the screen toast and close. Request tags go into mRequestTags,
 * inherited from BaseActivity.
 */
package com.torrono.mobile.zjt.module.mine.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.torrono.libnetwork.ApiResponse;
import com.torrono.libnetwork.ApiService;
import com.torrono.mobile.zjt.R;
import com.torrono.mobile.zjt.base.BaseActivity;
import com.torrono.mobile.zjt.common.UserInfoHelper;
import com.torrono.mobile.zjt.helper.BusinessHelper;
import com.torrono.mobile.zjt.module.mine.adapter.SwitchStudentAdapter;
import com.torrono.mobile.zjt.module.mine.dialog.StudentSetPasswordDialog;
import com.torrono.mobile.zjt.net.ApiCallback;
import com.torrono.mobile.zjt.net.response.ClassInfoBean;
import com.torrono.mobile.zjt.net.response.ParentInfoBean;
import com.torrono.mobile.zjt.net.response.UserInfoBean;
import com.torrono.mobile.zjt.widget.divider.LinearRecycleViewDivider;

import java.util.List;

import me.jessyan.autosize.utils.AutoSizeUtils;

public class SwitchStudentActivity extends BaseActivity {
    /**
     * Filled by SwitchStudentActivity_ViewBinding from R.id.rv_student and set back to null by its
     * unbind.
     */
    @BindView(R.id.rv_student)
    RecyclerView mRvStudent;

    /**
     * Created once in initViewAndData; every list refresh goes through its updateData.
     */
    private SwitchStudentAdapter mAdapter;

    /**
     * At most one password dialog is kept. showSetPasswordDialog dismisses a shown one before
     * building the next, and hideSetPasswordDialog clears this reference.
     */
    private StudentSetPasswordDialog mSetPasswordDialog;

    /**
     * A null context is ignored rather than throwing.
     */
    public static void start(Context context) {
        if (context == null) {
            return;
        }
        context.startActivity(new Intent(context, SwitchStudentActivity.class));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_switch_student;
    }

    @Override
    protected void initViewAndData() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity, RecyclerView.VERTICAL, false);
        mRvStudent.setLayoutManager(layoutManager);
        // The guard stops a second divider from stacking if initViewAndData runs again on the same
        // RecyclerView; the 16 dp gap is converted to pixels for the screen density.
        if (mRvStudent.getItemDecorationCount() == 0) {
            int space = AutoSizeUtils.dp2px(mActivity, 16);
            mRvStudent.addItemDecoration(new LinearRecycleViewDivider(RecyclerView.VERTICAL, space));
        }
        mAdapter = new SwitchStudentAdapter();
        mAdapter.setOnItemClickListener(new SwitchStudentAdapter.OnItemClickListener() {
            @Override
            public void onClick(UserInfoBean userInfoBean, boolean isAdd) {
                // isAdd opens the add-student screen instead of switching, and the bean is not
                // used on that path.
                if (isAdd) {
                    AddStudentActivity.start(mActivity);
                } else {
                    requestSwitchStudent(userInfoBean);
                }
            }

            @Override
            public void onSetPasswordButtonClick(UserInfoBean userInfoBean) {
                ParentInfoBean parentInfoBean = UserInfoHelper.getParentInfo();
                // The password dialog needs the parent's phone. When no parent info or phone is
                // stored, the tap only logs an error and nothing is shown.
                if (parentInfoBean == null || TextUtils.isEmpty(parentInfoBean.getPhone())) {
                    Log.e(TAG, "phone为空");
                } else {
                    showSetPasswordDialog(userInfoBean, parentInfoBean.getPhone());
                }
            }
        });
        mRvStudent.setAdapter(mAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetching here rather than in initViewAndData reloads the list on every return to this
        // screen, such as coming back from AddStudentActivity, so a newly added student appears.
        requestStudentList();
    }

    private void requestStudentList() {
        mRequestTags.add(ApiService.<List<UserInfoBean>>post("user/student-list")
                .enqueue(new ApiCallback<ApiResponse<List<UserInfoBean>>, List<UserInfoBean>>() {
                    @Override
                    protected void onApiSuccess(List<UserInfoBean> userInfoBeanList) {
                        // The response can arrive after the activity is gone; isContextInvalid
                        // stops the adapter update then.
                        if (isContextInvalid()) {
                            return;
                        }
                        parseStudentList(userInfoBeanList);
                    }

                    @Override
                    protected void onError(int errCode, String errMsg) {
                        super.onError(errCode, errMsg);
                        Log.d(TAG, "onError() called with: code = [" + errCode + "], text = [" + errMsg + "]");
                        if (isContextInvalid()) {
                            return;
                        }
                        // Hides any loading indicator and shows the server's message.
                        hideLoading();
                        showToast(errMsg);
                    }
                }));
    }

    private void parseStudentList(List<UserInfoBean> data) {
        if (data == null) {
            return;
        }
        // Only the entry whose user id equals the stored user's id is marked selected; for
        // example, a stored id of 7 selects the item with id 7 and clears all others. With no
        // stored user, the flags stay as the server sent them.
        if (UserInfoHelper.getUserInfoBean() != null) {
            for (UserInfoBean userInfoBean : data) {
                userInfoBean.setSelect(TextUtils.equals(UserInfoHelper.getUserInfoBean().getUserId(), userInfoBean.getUserId()));
            }
        }
        // 末尾添加一个空项，作为“添加学生”入口
        data.add(new UserInfoBean());
        // The append changes the list passed in, so the adapter receives the server's entries plus
        // one.
        mAdapter.updateData(data);
    }

    private void requestSwitchStudent(UserInfoBean userInfoBean) {
        // The duration log request is queued before the switch request, and its tag is tracked
        // with the others.
        mRequestTags.add(BusinessHelper.requestRecordAppDurationLog());
        mRequestTags.add(ApiService.<String>post("user/change-student-v2")
                .addParam("id", userInfoBean.getUserId())
                .enqueue(new ApiCallback<ApiResponse<String>, String>() {
                    @Override
                    protected void onApiSuccess(String token) {
                        if (isContextInvalid()) {
                            return;
                        }
                        // The stored user is replaced before loginStatusChange is posted, so a
                        // listener that reads UserInfoHelper on that event sees the new student.
                        // It is also replaced before the class and textbook requests are sent.
                        UserInfoHelper.saveUserInfo(userInfoBean);
                        LiveEventBus.get("loginStatusChange", String.class).post("");
                        // The activity stays open until this call returns, because its callbacks
                        // are what close the screen.
                        requestGetUserBindClassInfo();
                        BusinessHelper.requestGetSelectedTextbooks();
                        // The start-up log is recorded after the switch has succeeded.
                        mRequestTags.add(BusinessHelper.requestRecordAppStartUpLog());
                    }

                    @Override
                    protected void onError(int errCode, String errMsg) {
                        super.onError(errCode, errMsg);
                        Log.d(TAG, "onError() called with: code = [" + errCode + "], text = [" + errMsg + "]");
                        if (isContextInvalid()) {
                            return;
                        }
                        hideLoading();
                        showToast(errMsg);
                    }
                }));
    }

    private void requestGetUserBindClassInfo(){
        mRequestTags.add(ApiService.<List<ClassInfoBean>>post("user/bindinfo")
                .enqueue(new ApiCallback<ApiResponse<List<ClassInfoBean>>, List<ClassInfoBean>>() {
                    @Override
                    protected void onApiSuccess(List<ClassInfoBean> dataList) {
                        Log.i(TAG, "onApiSuccess: " + dataList);
                        // Only the first bound class is stored. An empty or null list clears the
                        // stored class, and bindClassChange is posted in both cases.
                        if (dataList != null && !dataList.isEmpty()) {
                            UserInfoHelper.saveClassInfo(dataList.get(0));
                        } else {
                            UserInfoHelper.saveClassInfo(null);
                        }
                        LiveEventBus.get("bindClassChange", String.class).post("");
                        showToast("切换成功");
                        finish();
                    }

                    @Override
                    protected void onError(int errCode, String errMsg) {
                        super.onError(errCode, errMsg);
                        Log.d(TAG, "onError() called with: code = [" + errCode + "], text = [" + errMsg + "]");
                        // On failure the stored class info is left unchanged and no
                        // bindClassChange is posted. The screen still reports success and closes,
                        // because the student switch itself already succeeded.
                        showToast("切换成功");
                        finish();
                    }
                }));
    }

    /**
     * 关闭设密弹窗
     */
    private void hideSetPasswordDialog() {
        // Only a showing dialog is dismissed. A dialog the user already closed keeps its reference
        // until the next show replaces it.
        if (mSetPasswordDialog != null && mSetPasswordDialog.isShowing()) {
            mSetPasswordDialog.dismiss();
            mSetPasswordDialog = null;
        }
    }

    /**
     * 显示设密弹窗
     */
    private void showSetPasswordDialog(UserInfoBean userInfoBean, String phone) {
        // Clears any open dialog first, so two are never stacked.
        hideSetPasswordDialog();
        // The dialog gets the student's id and nickname plus the parent phone already checked as
        // non-empty in onSetPasswordButtonClick.
        mSetPasswordDialog = new StudentSetPasswordDialog.Builder(this)
                .studentId(userInfoBean.getUserId())
                .nickname(userInfoBean.getNickname())
                .phone(phone)
                .build();
        mSetPasswordDialog.show();
    }
}
