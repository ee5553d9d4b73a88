/*
 * Lets the user link this account to a family by invite code and a chosen relationship. The code
 * comes from typing or from the QR scan screen, whose result is written into the input field. Six
 * radio buttons share one index, mRelationshipIndex, which checkRelationship keeps in step with
 * the checked button. Tapping bind reads that index, maps the label to a server key through
 * Config, and posts it with the code. A successful bind shows a toast and posts "bindFamilyChange"
 * on LiveEventBus so that other screens can react.
 */
package com.torrono.mobile.zjt.module.mine.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;

import butterknife.BindView;
import butterknife.OnClick;

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.torrono.libnetwork.ApiResponse;
import com.torrono.libnetwork.ApiService;
import com.torrono.mobile.zjt.R;
import com.torrono.mobile.zjt.base.BaseActivity;
import com.torrono.mobile.zjt.common.Config;
import com.torrono.mobile.zjt.net.ApiCallback;

public class BindFamilyActivity extends BaseActivity {
    @BindView(R.id.edt_invite_code)
    EditText mEdtInviteCode;
    @BindView(R.id.rb_papa)
    RadioButton mRbPapa;
    @BindView(R.id.rb_mama)
    RadioButton mRbMama;
    @BindView(R.id.rb_grandpa)
    RadioButton mRbGrandpa;
    @BindView(R.id.rb_grandma)
    RadioButton mRbGrandma;
    @BindView(R.id.rb_maternal_grandpa)
    RadioButton mRbMaternalGrandpa;
    @BindView(R.id.rb_maternal_grandma)
    RadioButton mRbMaternalGrandma;
    /**
     * Relationship labels in the same order as the radio buttons and as the indexes that onClick
     * passes to checkRelationship; goBind reads the label at mRelationshipIndex.
     */
    private String[] mRelationship = new String[]{"爸爸", "妈妈", "爷爷", "奶奶", "外公", "外婆"};
    /**
     * Index into mRelationship; it starts at 0 and only checkRelationship changes it.
     */
    private int mRelationshipIndex = 0;

    public static void start(Context context) {
        if (context == null) {
            return;
        }
        Intent starter = new Intent(context, BindFamilyActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected void initViewAndData() {
        // Matches the default index 0, so the checked button and mRelationshipIndex agree before
        // the user taps anything.
        mRbPapa.setChecked(true);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bind_family;
    }

    @OnClick({R.id.btn_scan, R.id.btn_bind, R.id.rb_papa, R.id.rb_mama, R.id.rb_grandpa, R.id.rb_grandma, R.id.rb_maternal_grandpa, R.id.rb_maternal_grandma})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_scan:
                // The scan screen's result comes back through onActivityResult below.
                ScanQrcodeActivity.start(mActivity, ScanQrcodeActivity.ACTION_TYPE_BIND_CLASS);
                break;
            case R.id.btn_bind:
                goBind();
                break;
            case R.id.rb_papa:
                // Each radio button passes its position in mRelationship, from 0 to 5.
                checkRelationship(0);
                break;
            case R.id.rb_mama:
                checkRelationship(1);
                break;
            case R.id.rb_grandpa:
                checkRelationship(2);
                break;
            case R.id.rb_grandma:
                checkRelationship(3);
                break;
            case R.id.rb_maternal_grandpa:
                checkRelationship(4);
                break;
            case R.id.rb_maternal_grandma:
                checkRelationship(5);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for the bind-class request code is used; the scanned text only
        // fills the field, and the user still has to tap bind.
        if (requestCode == ScanQrcodeActivity.ACTIVITY_REQUEST_CODE_BIND_CLASS && resultCode == RESULT_OK) {
            String scanResult = data.getStringExtra("scanResult");
            mEdtInviteCode.setText(scanResult);
        }
    }

    private void goBind() {
        // Surrounding spaces are trimmed, so input made only of spaces counts as empty.
        String inviteCode = mEdtInviteCode.getText().toString().trim();
        if (TextUtils.isEmpty(inviteCode)) {
            showToast("请输入邀请码哦");
            return;
        }
        // An empty key means Config has no server value for this label, and the request is not
        // sent.
        String key = Config.getRelationshipKey(mRelationship[mRelationshipIndex]);
        Log.d(TAG, "key:"+key+", value:"+mRelationship[mRelationshipIndex]);
        if (TextUtils.isEmpty(key)) {
            showToast("没有对应亲属关系哦");
            return;
        }
        mRequestTags.add(ApiService.post("user/family-bind")
                .addParam("inviteCode", inviteCode)
                .addParam("relationship", key)
                .enqueue(new ApiCallback<ApiResponse<String>, String>() {

                    @Override
                    protected void onApiSuccess(String data) {
                        showToast("绑定成功");
                        // The payload is an empty string; observers only need the signal.
                        LiveEventBus.get("bindFamilyChange", String.class).post("");
                    }


                    @Override
                    protected void onError(int code, String text) {
                        super.onError(code, text);
                        Log.d(TAG, "onError() called with: code = [" + code + "], text = [" + text + "]");
                        // Returns before touching views if the screen is already gone when the
                        // error arrives.
                        if (isContextInvalid()) return;
                        hideLoading();
                        showToast(text);
                    }


                }));
    }

    /**
     * Checks the button at index and unchecks the other five by hand, storing index as the current
     * relationship. For example, index 3 checks the fourth button and sets mRelationshipIndex to
     * 3. An index outside 0..5 unchecks all six and leaves mRelationshipIndex unchanged.
     */
    private void checkRelationship(int index) {
        RadioButton[] rbs = new RadioButton[]{mRbPapa, mRbMama, mRbGrandpa, mRbGrandma, mRbMaternalGrandpa, mRbMaternalGrandma};
        for (int i = 0; i < 6; i++) {
            if (i == index) {
                mRelationshipIndex = index;
                rbs[i].setChecked(true);
            } else {
                rbs[i].setChecked(false);
            }

        }
    }
}
