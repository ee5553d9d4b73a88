/*
 * Screen for focused practice on one subject: the user picks a subject and a textbook, the chapter
 * tree for that textbook is fetched and shown, and once any chapter or sub-chapter is checked the
 * practice button starts a "subject" challenge with those ids. Data flows from the start() extras
 * and stored user info into the textbook and chapter requests, whose callbacks fill lists shared
 * with the adapter and the pickers. Picking a subject resets the textbook and chapters; picking a
 * textbook clears the chapters, reloads them and saves the choice. Check changes arrive as bus
 * events that recompute the button state.
 */
package com.torrono.mobile.zjt.module.challenge.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.torrono.libnetwork.ApiResponse;
import com.torrono.libnetwork.ApiService;
import com.torrono.mobile.zjt.R;
import com.torrono.mobile.zjt.base.BaseActivity;
import com.torrono.mobile.zjt.common.Config;
import com.torrono.mobile.zjt.common.MyAlertDialog;
import com.torrono.mobile.zjt.common.UserInfoHelper;
import com.torrono.mobile.zjt.entity.SaveTextbookParamBean;
import com.torrono.mobile.zjt.helper.BusinessHelper;
import com.torrono.mobile.zjt.module.challenge.adapter.ChapterAdapter;
import com.torrono.mobile.zjt.module.mainpage.dialog.LoadingDialog;
import com.torrono.mobile.zjt.module.mine.activity.EditUserInfoActivity;
import com.torrono.mobile.zjt.net.ApiCallback;
import com.torrono.mobile.zjt.net.response.ChapterBean;
import com.torrono.mobile.zjt.net.response.KeyValueBean;
import com.torrono.mobile.zjt.net.response.TextbookBean;
import com.torrono.mobile.zjt.net.response.UserInfoBean;
import com.torrono.mobile.zjt.util.ToastUtils;
import com.torrono.mobile.zjt.widget.LtTitleBar;
import com.torrono.mobile.zjt.widget.divider.LinearRecycleViewDivider;
import com.torrono.tv.lib.utils.parse.GsonUtil;

import java.util.ArrayList;
import java.util.List;

import me.jessyan.autosize.utils.AutoSizeUtils;

/**
 * 专项训练
 */
public class SubjectFocusedPracticeActivity extends BaseActivity {
	private static final String TAG = "SubjectFocusedPractice";
	@BindView(R.id.title_bar)
	LtTitleBar mLtTitleBar;
	@BindView(R.id.chapters)
	RecyclerView mChapterRecyclers;
	@BindView(R.id.tv_textbook)
	TextView mTvTextbook;
	@BindView(R.id.cl_difficulty_select)
	ConstraintLayout mClDifficultSelect;
	@BindView(R.id.btn_go_practice)
	Button mBtnGoPractice;
	@BindView(R.id.chapter_title_wrapper)
	LinearLayout llChapterTitle;

	@BindView(R.id.cl_chapter_list)
	ConstraintLayout clChapterList;
	@BindView(R.id.difficulty_title_wrapper)
	LinearLayout mLlDifficultyTitle;
	@BindView(R.id.tv_title)
	TextView mTvTitle;
	@BindView(R.id.tv_tip)
	TextView mTvTip;
	@BindView(R.id.tv_subject)
	TextView mTvSubject;
	@BindView(R.id.tv_tag_precise)
	TextView mTvTagPrecise;
	@BindView(R.id.tv_tag_ai)
	TextView mTvTagAI;

	/**
	 * Backing list handed to the adapter itself; it is cleared and refilled in place, so each
	 * change must be followed by notifyDataSetChanged for the list view to match.
	 */
	private List<ChapterBean> mChapterList = new ArrayList<>();
	private ChapterAdapter mChapterAdapter;
	private LoadingDialog mDialog;
	private OptionsPickerView<String> mSubjectPicker;
	private OptionsPickerView<String> mTextbookPicker;
	private String mSubjectCode;
	private String mSubject;
	/**
	 * Subjects for the user's grade, index-aligned with mSubjectNameList so one picker row index
	 * selects both the name shown and the code sent.
	 */
	private List<KeyValueBean> mSubjectList;
	private List<TextbookBean> mTextbookList = new ArrayList<>();
	/**
	 * Time of the last accepted practice click, in milliseconds, used to drop repeats within one
	 * second.
	 */
	private long mLastClickPracticeBtnTime = 0L;
	private String mGradeCode;
	private String mGrade;
	private ArrayList<String> mSubjectNameList = new ArrayList<>();

	/**
	 * The extras set here are read back by key in initViewAndData; a null or empty subject code
	 * means no textbook request is made on entry.
	 */
	public static void start(Context context, String subjectCode, String subjectName) {

		Intent intent = new Intent(context, SubjectFocusedPracticeActivity.class);
		intent.putExtra("subjectCode", subjectCode);
		intent.putExtra("subjectName", subjectName);
		context.startActivity(intent);
	}

	@Override
	protected void initViewAndData() {
		// Registered first, bound to this activity's lifecycle, so chapter check events
		// re-evaluate the practice button while the screen is active.
		registerEventBus();

		mSubjectCode = getIntent().getStringExtra("subjectCode");
		mSubject = getIntent().getStringExtra("subjectName");
		mLtTitleBar.setTitle("专项训练");
		mClDifficultSelect.setVisibility(View.GONE);
		mLlDifficultyTitle.setVisibility(View.GONE);
		mTvTitle.setText("专项训练");

		mTvTip.setText("针对薄弱环节精准突破，哪里弱练哪里");
		mTvTagPrecise.setText("🎯 精准突破");
		mTvTagAI.setText("📈 专项提升");

		// The grade id feeds both getStageId and the textbook request; without stored user info it
		// stays null and the stage falls back to 1.
		UserInfoBean userInfoBean = UserInfoHelper.getUserInfoBean();
		if (userInfoBean != null) {
			mGradeCode = userInfoBean.getGradeId();
		}

		mTvSubject.setText(mSubject);

		mChapterAdapter = new ChapterAdapter(this, mChapterList);
		int dividerHeight = AutoSizeUtils.dp2px(mActivity, 10);
		mChapterRecyclers.addItemDecoration(new LinearRecycleViewDivider(LinearLayoutManager.VERTICAL, dividerHeight));
		mChapterRecyclers.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
		mChapterRecyclers.setAdapter(mChapterAdapter);


		mSubjectList = new ArrayList<>(BusinessHelper.getSubjectListByMyGrade());

		for (KeyValueBean bean : mSubjectList) {
			mSubjectNameList.add(bean.getValue());
		}

		// Must run after the adapter is created, since hideChapterList notifies it; chapters stay
		// hidden until a chapter list arrives with at least one entry.
		hideChapterList();

		if (!TextUtils.isEmpty(mSubjectCode)) {
			requestGetTextbookVersionList();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pausing closes the loading dialog and both pickers and drops the picker references, so
		// each is rebuilt on next use.
		hide();

		if (mSubjectPicker != null) {
			mSubjectPicker.dismiss();
			mSubjectPicker = null;
		}

		if (mTextbookPicker != null) {
			mTextbookPicker.dismiss();
			mTextbookPicker = null;
		}

	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@OnClick({R.id.tv_subject, R.id.tv_textbook, R.id.btn_go_practice})
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.tv_subject:
				showSubjectPicker();
				break;
			case R.id.tv_textbook:
				// The textbook picker opens only after a textbook request has filled
				// mTextbookList.
				if (mTextbookList.isEmpty()) {
					ToastUtils.getInstance().show("暂无教材");
				} else {
					showTextbookVersionPicker();
				}
				break;

			case R.id.btn_go_practice:
				// Clicks less than 1000 ms after the last accepted one are dropped without
				// updating the timestamp: after an accepted click at 5000, one at 5600 is ignored
				// and one at 6100 goes through.
				if (System.currentTimeMillis() - mLastClickPracticeBtnTime < 1000) {
					return;
				}
				mLastClickPracticeBtnTime = System.currentTimeMillis();
				onGoPracticeBtnClick();
			default:
				break;
		}
	}

	/**
	 * 去答题按钮点击
	 */
	private void onGoPracticeBtnClick() {
		// A semester must be set before a challenge can start; otherwise a non-cancelable dialog
		// offers to open the profile editor and nothing is submitted.
		UserInfoBean userInfoBean = UserInfoHelper.getUserInfoBean();
		if (userInfoBean == null || TextUtils.isEmpty(userInfoBean.getSemester())) {
			new MyAlertDialog.Builder(mActivity)
					.setCancelable(false)
					.setTitle("温馨提示")
					.setMessage("请在个人信息里设置学期")
					.setLeftButton("取消", (dialog, view) -> {
						dialog.dismiss();
					})
					.setRightButton("设置", (dialog, view) -> {
						dialog.dismiss();
						EditUserInfoActivity.start(mActivity);
					}).build()
					.show();

			return;
		}

		// Collects checked ids over two levels, each chapter followed by its direct children, in
		// list order.
		List<String> ids = new ArrayList<>(5);
		for (ChapterBean chapterBean : mChapterList) {
			if (chapterBean.isSelected()) {
				ids.add(chapterBean.getValue());
			}
			for (ChapterBean chapterBean2 : chapterBean.getChildren()) {
				if (chapterBean2.isSelected()) {
					ids.add(chapterBean2.getValue());
				}
			}
		}

		// Submits a challenge of type "subject" with the current subject code and the collected
		// ids; the remaining arguments are passed as null.
		BusinessHelper.addChallenge(this, "subject", mSubjectCode, ids, null, null, null, null);
	}

	private void showSubjectPicker() {
		// Any earlier picker is dismissed and discarded before a new one is built.
		if (mSubjectPicker != null) {
			mSubjectPicker.dismiss();
			mSubjectPicker = null;
		}

		mSubjectPicker = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
			@Override
			public void onOptionsSelect(int options1, int option2, int options3, View v) {
				mSubjectCode = mSubjectList.get(options1).getKey();
				mSubject = mSubjectList.get(options1).getValue();
				mTvSubject.setText(mSubject);

				// Changing subject invalidates the textbook and chapters: the label resets, the
				// list is emptied, a new textbook request is sent, the chapters are hidden and the
				// button is disabled because no chapter remains checked.
				mTvTextbook.setText("请选择教材");
				mTextbookList.clear();

				requestGetTextbookVersionList();

				hideChapterList();

				setUpButtonState();
			}
		}).setItemVisibleCount(5)
				.setCancelColor(Color.parseColor("#6B7280"))
				.setTitleText("选择学科")
				.build();

		mSubjectPicker.setPicker(mSubjectNameList);

		// Preselects the current subject's row in the grade's list the picker shows.
		for (int i = 0; i < mSubjectList.size(); i++) {
			if (TextUtils.equals(mSubjectList.get(i).getKey(), mSubjectCode)) {
				mSubjectPicker.setSelectOptions(i);
			}
		}

		mSubjectPicker.show();
	}

	private void setUpButtonState() {
		// The button is enabled only when a subject code is set and at least one chapter or direct
		// sub-chapter is checked, found by the same two-level scan used on submit; with no
		// chapters loaded, for example, it stays disabled.
		boolean isSubjectSelected = !TextUtils.isEmpty(mSubjectCode);
		List<String> ids = new ArrayList<>(5);
		for (ChapterBean chapterBean : mChapterList) {
			if (chapterBean.isSelected()) {
				ids.add(chapterBean.getValue());
			}
			for (ChapterBean chapterBean2 : chapterBean.getChildren()) {
				if (chapterBean2.isSelected()) {
					ids.add(chapterBean2.getValue());
				}
			}
		}

		boolean isChapterSelected = !ids.isEmpty();

		mBtnGoPractice.setEnabled(isSubjectSelected && isChapterSelected);

	}

	private void showTextbookVersionPicker() {

		ArrayList<String> textbookNames = new ArrayList<>();
		for (TextbookBean textbookBean : mTextbookList) {
			// Rows read as book name and version name joined by a dash, in mTextbookList order, so
			// the chosen row index maps straight back to a TextbookBean.
			textbookNames.add(String.format("%s-%s", textbookBean.getBookName(), textbookBean.getVersionName()));
		}

		if (mTextbookPicker != null) {
			mTextbookPicker.dismiss();
			mTextbookPicker = null;
		}

		mTextbookPicker = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
			@Override
			public void onOptionsSelect(int options1, int option2, int options3, View v) {
				TextbookBean textbookBean = mTextbookList.get(options1);
				mTvTextbook.setText(String.format("%s-%s", textbookBean.getBookName(), textbookBean.getVersionName()));

				// The old chapters are cleared before the new request so the button check just
				// below sees no selection and disables the button until chapters are checked
				// again.
				mChapterList.clear();
				mChapterAdapter.notifyDataSetChanged();

				requestGetChapterList(textbookBean.getBookId());
				setUpButtonState();

				// The choice is also saved to the server, independently of the chapter request.
				requestSaveSelectedTextbooks(textbookBean);
			}
		}).setItemVisibleCount(5)
				.setCancelColor(Color.parseColor("#6B7280"))
				.setTitleText("选择教材")
				.build();

		mTextbookPicker.setPicker(textbookNames);
		mTextbookPicker.show();

	}

	/**
	 * 保存学科教材
	 */
	private void requestSaveSelectedTextbooks(TextbookBean textbookBean) {
		// The save endpoint takes a JSON array; a single-entry list carrying book, grade, subject
		// and version ids is sent.
		SaveTextbookParamBean paramBean = new SaveTextbookParamBean();
		paramBean.setBookId(textbookBean.getBookId());
		paramBean.setGradeId(textbookBean.getGradeId());
		paramBean.setSubjectId(textbookBean.getSubjectId());
		paramBean.setVersionId(textbookBean.getVersionId());
		List<SaveTextbookParamBean> list = new ArrayList<>();
		list.add(paramBean);

		mRequestTags.add(ApiService.post("stu/studyinfo/batch-save")
				.addArrayJsonParam(GsonUtil.toJson(list))
				.enqueue(new ApiCallback<ApiResponse<List<TextbookBean>>, List<TextbookBean>>() {
					@Override
					protected void onApiSuccess(List<TextbookBean> data) {
						Log.i(TAG, "onApiSuccess: " + data);
						// On success the saved selections are fetched again through
						// BusinessHelper; a failure is only logged.
						BusinessHelper.requestGetSelectedTextbooks();
					}

					@Override
					protected void onError(int errCode, String errMsg) {
						super.onError(errCode, errMsg);
						Log.d(TAG, "onError() called with: code = [" + errCode + "], text = [" + errMsg + "]");
					}
				}));
	}

	/**
	 * 根据年级获取阶段 id：年级 >= 10 为 3，>= 7 为 2，其余为 1
	 */
	private int getStageId() {
		int stageId = 1;
		if (TextUtils.isEmpty(mGradeCode)) {
			return stageId;
		}

		// Worked through: "8" fails the >= 10 test but passes >= 7, giving 2; "12" gives 3; "3"
		// keeps the default 1.
		int gradeIdInt = Integer.parseInt(mGradeCode);
		if (gradeIdInt >= 10) {
			stageId = 3;
		} else if (gradeIdInt >= 7) {
			stageId = 2;
		}
		return stageId;
	}

	private void requestGetChapterList(String textbookId) {
		// A loading dialog covers the request; both callbacks hide it.
		show();
		int stageId = getStageId();
		mRequestTags.add(ApiService.post("content/category/list")
				.addParam("stageId", stageId)
				.addParam("subjectId", mSubjectCode)
				.addParam("bookId", textbookId)
				.enqueue(new ApiCallback<ApiResponse<List<ChapterBean>>, List<ChapterBean>>() {
					@Override
					protected void onApiSuccess(List<ChapterBean> data) {
						hide();
						Log.d(TAG, "onApiSuccess() called with: data = [" + data + "]");
						// A null or empty result hides the chapter area instead of showing an
						// empty list.
						if (data == null || data.size() == 0) {
							showToast("暂无章节");
							hideChapterList();
							return;
						}

						// The shared list is replaced in place so the adapter, which holds the
						// same list, sees the new chapters after the notify.
						mChapterList.clear();
						mChapterList.addAll(data);
						if (mChapterAdapter != null) {
							mChapterAdapter.notifyDataSetChanged();
						}

						llChapterTitle.setVisibility(View.VISIBLE);
						clChapterList.setVisibility(View.VISIBLE);
					}

					@Override
					protected void onError(int errCode, String errMsg) {
						super.onError(errCode, errMsg);
						hide();
						showToast("获取章节失败");
						Log.d(TAG, "onError() called with: code = [" + errCode + "], text = [" + errMsg + "]");
					}
				}));
	}

	private void requestGetTextbookVersionList() {
		int stageId = getStageId();
		// Textbooks are requested for the current grade, stage and subject; no loading dialog is
		// shown for this request.
		mRequestTags.add(ApiService.post("content/textbook/list")
				.addParam("gradeId", mGradeCode)
				.addParam("stageId", stageId)
				.addParam("subjectId", mSubjectCode)
				.enqueue(new ApiCallback<ApiResponse<List<TextbookBean>>, List<TextbookBean>>() {
					@Override
					protected void onApiSuccess(List<TextbookBean> data) {
						Log.d(TAG, "onApiSuccess() called with: data = [" + data + "]");

						// The list is replaced with the response, and an empty result sets the
						// label to a no-textbook message.
						mTextbookList.clear();
						mTextbookList.addAll(data);
						if (mTextbookList.isEmpty()) {
							mTvTextbook.setText("暂无教材");
						} else {
							// With saved selections, each loaded textbook whose book id matches a
							// saved one is shown in the label and has its chapters requested; the
							// break ends only the scan of saved entries for that textbook. Without
							// saved selections nothing further happens and the label keeps its
							// current text.
							List<TextbookBean> selectedTextbooks = UserInfoHelper.getSelectedTextbooks();
							if (null == selectedTextbooks) {
								return;
							}
							for (TextbookBean textbookBean : mTextbookList) {
								for (TextbookBean selected : selectedTextbooks) {
									if (TextUtils.equals(textbookBean.getBookId(), selected.getBookId())) {
										mTvTextbook.setText(String.format("%s-%s", textbookBean.getBookName(), textbookBean.getVersionName()));
										requestGetChapterList(textbookBean.getBookId());
										break;
									}
								}
							}
						}
					}

					@Override
					protected void onError(int errCode, String errMsg) {
						super.onError(errCode, errMsg);
						showToast("获取教材失败");
						Log.d(TAG, "onError() called with: code = [" + errCode + "], text = [" + errMsg + "]");
					}
				}));
	}

	/**
	 * Empties the chapter data and hides both the chapter title and list; the adapter must already
	 * exist.
	 */
	private void hideChapterList() {
		mChapterList.clear();
		mChapterAdapter.notifyDataSetChanged();
		clChapterList.setVisibility(View.GONE);
		llChapterTitle.setVisibility(View.GONE);
	}

	/**
	 * A loading dialog still showing is dismissed before a new one replaces it, so mDialog holds
	 * at most one.
	 */
	private void show() {
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
			mDialog = null;
		}
		mDialog = new LoadingDialog.Builder(this).build();
		mDialog.show();
	}

	/**
	 * Does nothing when no dialog is held or it is no longer showing.
	 */
	private void hide() {
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
			mDialog = null;
		}
	}


	private void registerEventBus() {
		// The event's string payload is ignored; any event on this key only triggers a fresh
		// button-state check.
		LiveEventBus.get("chapterCheckStateChange", String.class).observe(this, new Observer<String>() {
			@Override
			public void onChanged(String s) {

				setUpButtonState();
			}
		});
	}


	@Override
	protected int getLayoutId() {
		// The difficulty selector and its title in this layout are hidden on entry, as this screen
		// does not use them.
		return R.layout.activity_practice_sync;
	}
}
