/*
 * Shows the account deletion screen. On setup, a 30-second countdown starts and writes the
 * remaining seconds onto the delete button; the button is enabled and relabelled only when the
 * count reaches zero. A click on the button sends the delete request only if the check image is
 * selected. A successful request clears the stored user info, opens the login screen and closes
 * this one.
 */
package com.torrono.mobile.zjt.module.mine.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.torrono.libnetwork.ApiResponse;
import com.torrono.libnetwork.ApiService;
import com.torrono.mobile.zjt.R;
import com.torrono.mobile.zjt.base.BaseActivity;
import com.torrono.mobile.zjt.common.UserInfoHelper;
import com.torrono.mobile.zjt.module.login.LoginActivity;
import com.torrono.mobile.zjt.net.ApiCallback;
import com.torrono.mobile.zjt.util.DisposeObserverUtil;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

/**
 * 注销账号
 */
public class DeleteAccountActivity extends BaseActivity {

	@BindView(R.id.iv_check)
	ImageView mIvCheck;
	@BindView(R.id.btn_delete_account)
	Button mBtnDeleteAccount;

	/**
	 * The countdown length in seconds. The timer emits 31 values, from 30 down to 0.
	 */
	private final int COUNT_DOWN_TIME = 30;
	private Disposable mCountDownDispose;

	/**
	 * Does nothing when context is null; otherwise it opens this screen with no extras.
	 */
	public static void start(Context context) {
		if (context == null) {
			return;
		}
		Intent intent = new Intent(context, DeleteAccountActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_delete_account;
	}

	@Override
	protected void initViewAndData() {
		addNavigationBarHeightToViewPaddingBottom(R.id.cl_container);
		startAnswerCountDown();
	}

	@OnClick({R.id.iv_check, R.id.btn_delete_account})
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_check:
				// The selected state of the check image is the consent flag that
				// onDeleteAccountClick reads.
				mIvCheck.setSelected(!mIvCheck.isSelected());
				break;
			case R.id.btn_delete_account:
				onDeleteAccountClick();
				break;
		}
	}

	@Override
	protected void onDestroy() {
		// Disposing the timer here stops later ticks from touching the button after the screen is
		// destroyed.
		cancelCountDown();
		super.onDestroy();
	}

	private void onDeleteAccountClick() {
		if (mIvCheck.isSelected() == false) {
			showToast(getResources().getString(R.string.delete_account_agree_tips));
			return;
		}

		requestDeleteAccount();
	}

	/**
	 * 开始倒计时计时
	 */
	private void startAnswerCountDown() {
		// Cancelling first keeps at most one countdown alive if this is called again.
		cancelCountDown();
		// Ticks l = 0, 1, 2 and so on map to 30 - l, and take(31) stops after 0. The label
		// therefore reads 30s, 29s, down to 0s, and the 0 value runs the final branch.
		mCountDownDispose = Observable.interval(0, 1, TimeUnit.SECONDS)
				.map(l -> COUNT_DOWN_TIME - l.intValue())
				.take(COUNT_DOWN_TIME + 1)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(
						integer -> runOnUiThread(() -> {
							if (mBtnDeleteAccount == null) return;
							mBtnDeleteAccount.setText(String.format("%ds", integer));
							// At zero the timer is disposed and the button is enabled and
							// relabelled. The code in this class enables the button nowhere else.
							if (integer == 0) {
								cancelCountDown();
								mBtnDeleteAccount.setEnabled(true);
								mBtnDeleteAccount.setText("注销账号");
							}
						})
				);
	}

	private void cancelCountDown() {
		DisposeObserverUtil.disposeObserver(mCountDownDispose);
	}

	private void requestDeleteAccount() {
		// The request tag goes into mRequestTags from the base class. On success, the user info is
		// cleared before LoginActivity opens and this screen finishes. On error, the base handling
		// runs first and then the failure toast is shown.
		mRequestTags.add(ApiService.post("user/delete")
				.enqueue(new ApiCallback<ApiResponse<String>, String>() {
					@Override
					protected void onApiSuccess(String data) {
						showToast("注销账号成功");
						UserInfoHelper.clearUserInfo();
						LoginActivity.start(mActivity);
						finish();
					}

					@Override
					public void onError(ApiResponse<String> response) {
						super.onError(response);
						showToast("注销账号失败");
					}
				}));
	}

}
