/*
 * Shows a class-join confirmation dialog. The invite details passed to newInstance fill the
 * school, grade, class and teacher labels, and the user types a student number and a name. Commit
 * checks both fields, then posts the invite code with those two fields packed into a JSON "extra"
 * string. On success it fetches the user's bind info, stores the first class (or null), posts
 * "bindClassChange" on LiveEventBus and finishes the host activity. The dialog has to be created
 * through newInstance, because initViewAndData casts and uses that argument directly.
 */
package com.torrono.mobile.zjt.module.mine.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.torrono.libnetwork.ApiResponse;
import com.torrono.libnetwork.ApiService;
import com.torrono.mobile.zjt.R;
import com.torrono.mobile.zjt.base.BaseDialogFragment;
import com.torrono.mobile.zjt.common.UserInfoHelper;
import com.torrono.mobile.zjt.net.ApiCallback;
import com.torrono.mobile.zjt.net.response.ClassInfoBean;
import com.torrono.mobile.zjt.net.response.InviteDetailBean;
import com.torrono.mobile.zjt.util.ToastUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BindClassConfirmDialog extends BaseDialogFragment {

    @BindView(R.id.tv_value_school)
    TextView tvValueSchool;
    @BindView(R.id.tv_value_grade)
    TextView tvValueGrade;
    @BindView(R.id.tv_value_class)
    TextView tvValueClass;
    @BindView(R.id.tv_value_teacher)
    TextView tvValueTeacher;

    @BindView(R.id.et_student_number)
    EditText etStudentNumber;
    @BindView(R.id.et_student_name)
    EditText etStudentName;

    @BindView(R.id.btn_cancel)
    Button btnCancel;
    @BindView(R.id.btn_commit)
    Button btnCommit;

    /**
     * Set from the arguments in initViewAndData; the bind request later reads its invite code, so
     * it must be filled before commit can run.
     */
    private InviteDetailBean mInviteDetailBean;

    /**
     * Stores the invite under the key "classInviteDetailBean", which must match the key read back
     * in initViewAndData; the bean travels as a Serializable.
     */
    public static BindClassConfirmDialog newInstance(InviteDetailBean inviteDetailBean) {
        Bundle bundle = new Bundle();
        BindClassConfirmDialog fragment = new BindClassConfirmDialog();
        bundle.putSerializable("classInviteDetailBean", inviteDetailBean);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_bind_class_confirm;
    }


    @Override
    public void onStart() {
        super.onStart();
        // The size is applied in onStart, when the DialogFragment's dialog and window already
        // exist; the null check skips sizing when there is no window.
        Window window = getDialog().getWindow();
        if (window != null) {
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
            // Width is 90% of the screen width, truncated by the int cast, e.g. 1080 px gives 972
            // px; height follows the content.
            attributes.width = (int) (getActivity().getResources().getDisplayMetrics().widthPixels * 0.9);
            attributes.gravity = Gravity.CENTER;
            window.setAttributes(attributes);
        }
    }

    @Override
    protected void initViewAndData() {
        mInviteDetailBean = (InviteDetailBean) getArguments().getSerializable("classInviteDetailBean");
        // Each label takes one value from the invite's extra data, looked up by its key.
        tvValueSchool.setText(mInviteDetailBean.getExtraValueByKey("schoolName"));
        tvValueGrade.setText(mInviteDetailBean.getExtraValueByKey("gradeName"));
        tvValueClass.setText(mInviteDetailBean.getExtraValueByKey("className"));
        tvValueTeacher.setText(mInviteDetailBean.getExtraValueByKey("nickName"));
    }

    @OnClick(R.id.btn_cancel)
    public void onBtnCancelClicked() {
        dismiss();
    }

    @OnClick(R.id.btn_commit)
    public void onBtnCommitClicked() {
        // TextUtils.isEmpty is true only for null or zero length, so whitespace-only input passes;
        // the number is checked first, so at most one toast appears per click.
        if (TextUtils.isEmpty(etStudentNumber.getText())) {
            ToastUtils.getInstance().show("请输入学号");
            return;
        }
        if (TextUtils.isEmpty(etStudentName.getText())) {
            ToastUtils.getInstance().show("请输入姓名");
            return;
        }
        requestBindClass();
    }

    private void requestBindClass() {
        JSONObject jsonObject = new JSONObject();
        // If a put fails, the exception is only printed and the request still goes out with
        // whatever fields were added.
        try {
            jsonObject.put("studentCode", etStudentNumber.getText().toString());
            jsonObject.put("realName", etStudentName.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The returned request tag is kept in the base class's mRequestTags; the extra fields are
        // sent as one JSON string parameter beside the invite code.
        mRequestTags.add(ApiService.post("ssg/invite/inviteCode")
                .addParam("inviteCode", mInviteDetailBean.getInviteCode())
                .addParam("extra", jsonObject.toString())
                .enqueue(new ApiCallback<ApiResponse<InviteDetailBean>, InviteDetailBean>() {
                    @Override
                    protected void onApiSuccess(InviteDetailBean data) {
                        Log.i(TAG, "onApiSuccess: " + data);
                        // A successful bind does not update local state by itself; the follow-up
                        // bind-info request refreshes the stored class.
                        requestGetUserBindClassInfo();
                    }

                    @Override
                    protected void onError(int code, String text) {
                        super.onError(code, text);
                        Log.d(TAG, "onError() called with: code = [" + code + "], text = [" + text + "]");
                        // The server's message is shown and the dialog stays open, so the user can
                        // correct the input and commit again.
                        ToastUtils.getInstance().show(text);
                    }
                }));
    }

    private void requestGetUserBindClassInfo() {
        mRequestTags.add(ApiService.post("user/bindinfo")
                .enqueue(new ApiCallback<ApiResponse<List<ClassInfoBean>>, List<ClassInfoBean>>() {
                    @Override
                    protected void onApiSuccess(List<ClassInfoBean> dataList) {
                        Log.i(TAG, "onApiSuccess: " + dataList);
                        // An empty or null list clears the stored class; otherwise only the first
                        // entry is kept, e.g. of two classes only dataList.get(0) is saved.
                        if (dataList == null || dataList.isEmpty()) {
                            UserInfoHelper.saveClassInfo(null);
                        } else {
                            UserInfoHelper.saveClassInfo(dataList.get(0));
                        }
                        // The event carries an empty string; listeners react to the event itself,
                        // not its payload.
                        LiveEventBus.get("bindClassChange", String.class).post("");
                        dismiss();
                        ToastUtils.getInstance().show("绑定成功");
                        // The bind flow ends by closing the host activity as well as the dialog.
                        getActivity().finish();
                    }

                    @Override
                    protected void onError(int code, String text) {
                        super.onError(code, text);
                        Log.d(TAG, "onError() called with: code = [" + code + "], text = [" + text + "]");
                        ToastUtils.getInstance().show(text);
                        // The bind request already succeeded by this point, so the host activity
                        // is closed even when the refresh fails.
                        getActivity().finish();
                    }
                }));
    }

}
