/*
 * Loads one subject's question list from student/wrongQuestion/list, filtered by the current
 * grade, semester and mastery status, and shows either the list or an empty-state view. Filters
 * arrive in three ways: from newInstance, from the host WrongQuesListActivity on every onResume,
 * and from the wrongQuesClassifyChange event channel. Each of these replaces the three filter
 * fields before a reload, and an event triggers a reload only while the fragment is visible. The
 * host drives multi-select and deletion through public methods that all go through the adapter,
 * and tapping an item opens the detail screen with the ids of the whole list. The filters survive
 * recreation through the saved-instance bundle.
 */
package com.torrono.mobile.zjt.module.wrongqueslist.frament;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.torrono.libnetwork.ApiResponse;
import com.torrono.libnetwork.ApiService;
import com.torrono.libnetwork.request.PostRequest;
import com.torrono.mobile.zjt.R;
import com.torrono.mobile.zjt.base.BaseFragment;
import com.torrono.mobile.zjt.entity.ClassifyChangeBean;
import com.torrono.mobile.zjt.module.wrongqueslist.activity.WrongQuesDetailActivity;
import com.torrono.mobile.zjt.module.wrongqueslist.activity.WrongQuesListActivity;
import com.torrono.mobile.zjt.module.wrongqueslist.adapter.WrongQuesListAdapter;
import com.torrono.mobile.zjt.net.ApiCallback;
import com.torrono.mobile.zjt.net.request.IdsRequest;
import com.torrono.mobile.zjt.net.response.BaseListBean;
import com.torrono.mobile.zjt.net.response.KeyValueBean;
import com.torrono.mobile.zjt.net.response.WrongQuesBean;
import com.torrono.mobile.zjt.widget.divider.LinearRecycleViewDivider;

import java.util.ArrayList;
import java.util.List;

import me.jessyan.autosize.utils.AutoSizeUtils;

/**
 * 错题列表
 */
public class WrongQuesListFragment extends BaseFragment {

  @BindView(R.id.rv_ques_list)
  RecyclerView mRvQuesList;

  @BindView(R.id.cl_empty)
  ViewGroup mClEmpty;

  /**
   * Created in initView and null until then, which is why the public selection methods check it
   * first.
   */
  private WrongQuesListAdapter mAdapter;
  /**
   * Its key decides whether subjectCode is sent, and its value appears only in logs; it must be
   * non-null by initViewAndData and onResume, which dereference it.
   */
  public KeyValueBean mSubjectBean;
  /**
   * mPageNumber stays 1 everywhere in this class, so a single request asks for up to 10000 items
   * and the whole list arrives as one page.
   */
  private final int PAGE_SIZE = 10000;
  private int mPageNumber = 1;
  /**
   * A value of 3 sends questionType 3, and any other value sends "1,2"; it defaults to 1.
   */
  private int mQuesType = 1;

  /**
   * The display value of each filter decides what gets sent; all three must be non-null when
   * requestWrongQuesData runs, because it reads them unconditionally.
   */
  private KeyValueBean mCurGrade;
  private KeyValueBean mCurSemester;
  private KeyValueBean mCurLearnStatus;

  public WrongQuesListFragment() {
  }

  /**
   * The fields are set directly, not through fragment arguments; after the system recreates the
   * fragment, onCreate refills them from the saved state instead.
   */
  public static WrongQuesListFragment newInstance(KeyValueBean subjectBean, KeyValueBean curGrade,
      KeyValueBean curSemester, KeyValueBean curLearnStatus, int quesType) {
    WrongQuesListFragment fragment = new WrongQuesListFragment();
    fragment.mSubjectBean = subjectBean;
    fragment.mCurGrade = curGrade;
    fragment.mCurSemester = curSemester;
    fragment.mCurLearnStatus = curLearnStatus;
    fragment.mQuesType = quesType;
    return fragment;
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    Log.d(TAG, "onSaveInstanceState() called with: outState = [" + outState + "]");
    // These keys must match the ones read back in onCreate.
    outState.putParcelable("subject", mSubjectBean);
    outState.putParcelable("grade", mCurGrade);
    outState.putParcelable("semester", mCurSemester);
    outState.putParcelable("learnStatus", mCurLearnStatus);
    outState.putInt("quesType", mQuesType);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Log.e(TAG, "onCreate() called with: savedInstanceState = [" + savedInstanceState + "]");
    // The bundle is null on first creation, so the newInstance values stay. On recreation the
    // no-arg constructor left the fields empty and these lines refill them, with quesType keeping
    // its current value if its key is absent.
    if (savedInstanceState != null) {
      mSubjectBean = savedInstanceState.getParcelable("subject");
      mCurGrade = savedInstanceState.getParcelable("grade");
      mCurSemester = savedInstanceState.getParcelable("semester");
      mCurLearnStatus = savedInstanceState.getParcelable("learnStatus");
      mQuesType = savedInstanceState.getInt("quesType", mQuesType);
    }
  }

  @Override
  protected int getLayoutId() {
    return R.layout.fragment_wrong_ques_list;
  }

  @Override
  public void initViewAndData() {
    Log.w(TAG, "initViewAndData 科目： " + mSubjectBean.getValue());
    initView();
    registerEventBus();
  }

  private void initView() {
    LinearLayoutManager manager = new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false);
    mRvQuesList.setLayoutManager(manager);
    // The divider is added only if the list has none, so running initView again on the same
    // RecyclerView does not add a second one.
    if (mRvQuesList.getItemDecorationCount() == 0) {
      int divider = AutoSizeUtils.dp2px(mActivity, 16f);
      mRvQuesList.addItemDecoration(new LinearRecycleViewDivider(RecyclerView.VERTICAL, divider));
    }
    mAdapter = new WrongQuesListAdapter();
    // The adapter passes the list it holds and the tapped position, and goWrongQuesDetailActivity
    // turns these into an id list.
    mAdapter.setOnQuesItemClickListener(this::goWrongQuesDetailActivity);
    mRvQuesList.setAdapter(mAdapter);
  }

  private void registerEventBus() {
    // Observing with this fragment as the lifecycle owner ties the subscription to the fragment's
    // lifecycle, so no manual unregister is needed.
    LiveEventBus.get("wrongQuesClassifyChange", ClassifyChangeBean.class)
        .observe(this, new Observer<ClassifyChangeBean>() {
          @Override
          public void onChanged(ClassifyChangeBean classifyChangeBean) {
            if (classifyChangeBean != null) {
              mCurGrade = classifyChangeBean.getCurGrade();
              mCurSemester = classifyChangeBean.getCurSemester();
              mCurLearnStatus = classifyChangeBean.getCurLearnStatus();
              // A hidden fragment only stores the new filters and loads later, on its next
              // onResume, which reads the filters from the activity anyway.
              if (isVisible()) {
                Log.d(TAG, "刷新数据，科目： " + mSubjectBean.getValue());
                requestWrongQuesData();
              } else {
                Log.w(TAG, "不可见，暂时不刷新数据，科目： " + mSubjectBean.getValue());
              }
            }
          }
        });
  }

  @Override
  public void onResume() {
    super.onResume();
    Log.v(TAG, "onResume() called " + mSubjectBean.getValue());
    // Under WrongQuesListActivity, the activity's current filters replace the stored ones; under
    // any other host, the stored fields are used unchanged.
    if (getActivity() instanceof WrongQuesListActivity) {
      WrongQuesListActivity activity = (WrongQuesListActivity) getActivity();
      mCurGrade = activity.getCurGrade();
      mCurSemester = activity.getCurSemester();
      mCurLearnStatus = activity.getCurLearnStatus();
      Log.i(TAG, "onResume: " + mSubjectBean.getValue() + " update classify");
    }
    // The list is reloaded on every resume, so coming back from another screen always triggers a
    // fresh request.
    requestWrongQuesData();
  }

  @Override
  public void onPause() {
    super.onPause();
    Log.i(TAG, "onPause() called " + mSubjectBean.getValue());
    if (null != mAdapter) {
      // This is the same call changeCheckStatus makes with false, so check mode does not carry
      // over a pause.
      mAdapter.updateCheckStatus(false);
    }
  }

  /**
   * Returns whether the switch took effect: false before the views and adapter exist or while the
   * empty view is shown, so the host can keep its own toggle in step.
   */
  public boolean changeCheckStatus(boolean isChecked) {
    Log.d(TAG, "changeCheckStatus()  check: " + isChecked + "  name:  " + mSubjectBean.getValue());
    // 如果列表数据为空，则禁止切换
    if (null == mAdapter || null == mClEmpty || mClEmpty.getVisibility() == View.VISIBLE) {
      return false;
    } else {
      mAdapter.updateCheckStatus(isChecked);
      return true;
    }
  }

  public void checkAllOrNothing() {
    Log.d(TAG, "checkAllOrNothing() called");
    if (null != mAdapter) {
      mAdapter.checkAllOrNothing();
    }
  }

  /**
   * Returns null, not an empty list, before the adapter exists.
   */
  public ArrayList<WrongQuesBean> getCheckedQuesList() {
    if (null != mAdapter) {
      return mAdapter.getCheckedQuesList();
    }
    return null;
  }

  public boolean isWrongQuesListEmpty() {
    // Treats the empty view's visibility as the result of the last load or delete; mClEmpty must
    // already be bound.
    return mClEmpty.getVisibility() == View.VISIBLE;
  }

  public boolean isShowCheckedBox() {
    if (null != mAdapter) {
      return mAdapter.isShowCheckedBox();
    }
    return false;
  }

  /**
   * Sends every id in the adapter's current list together with the tapped position. For example,
   * tapping position 2 in a five-item list sends all five ids and 2; an empty or null list opens
   * nothing.
   */
  private void goWrongQuesDetailActivity(List<WrongQuesBean> curQuesList, int position) {
    if (curQuesList == null || curQuesList.size() == 0) {
      return;
    }
    ArrayList<String> idList = new ArrayList<>();
    for (WrongQuesBean bean : curQuesList) {
      idList.add(bean.getId());
    }
    WrongQuesDetailActivity.start(mActivity, idList, position);
  }

  private void requestWrongQuesData() {

    Log.d(TAG, "requestWrongQuesData() 科目=" + mSubjectBean.getValue() + "  年级=" + mCurGrade.getValue()
        + "  学期=" + mCurSemester.getValue() + "  掌握程度=" + mCurLearnStatus.getValue());

    // Only pageSize, pageNumber and questionType are always sent; each filter below is added only
    // when it narrows the result.
    PostRequest request = ApiService.post(
        "student/wrongQuestion/list")
        .addParam("pageSize", PAGE_SIZE)
        .addParam("pageNumber", mPageNumber);
    // Subject key "0" sends no subjectCode, which leaves the subject unfiltered.
    if (!TextUtils.equals(mSubjectBean.getKey(), "0")) {
      request.addParam("subjectCode", mSubjectBean.getKey());
    }
    // The check uses the display text, but the key is what gets sent; a value of "不限" sends no
    // gradeCode, and the semester below follows the same rule.
    if (!"不限".equals(mCurGrade.getValue())) {
      request.addParam("gradeCode", mCurGrade.getKey());
    }
    if (!"不限".equals(mCurSemester.getValue())) {
      request.addParam("semesterCode", mCurSemester.getKey());
    }
    // grasped is sent as true or false only for these two values; any other status leaves mastery
    // unfiltered.
    if ("已掌握".equals(mCurLearnStatus.getValue())) {
      request.addParam("grasped", true);
    } else if ("未掌握".equals(mCurLearnStatus.getValue())) {
      request.addParam("grasped", false);
    }
    if (mQuesType == 3) {      // 难题传 3，其他传 1,2
      request.addParam("questionType", 3);
    } else {
      request.addParam("questionType", "1,2");
    }

    mRequestTags.add(request.enqueue(new ApiCallback<ApiResponse<BaseListBean<WrongQuesBean>>,
        BaseListBean<WrongQuesBean>>() {

      @Override
      protected void onApiSuccess(BaseListBean<WrongQuesBean> data) {
        // The response can arrive after the fragment has left its host; isContextInvalid keeps the
        // callback from touching views in that case.
        if (isContextInvalid()) {
          return;
        }
        parseWrongQuesData(data);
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

  private void parseWrongQuesData(BaseListBean<WrongQuesBean> data) {
    Log.d(TAG, "parseWrongQuesData() called with: data = [" + data + "]");
    // A null response, a null list or an empty list each show the empty view and leave the
    // adapter's previous data in place. changeCheckStatus and isWrongQuesListEmpty later read this
    // visibility.
    if (data == null || data.getDataList() == null || data.getDataList().size() == 0) {
      mRvQuesList.setVisibility(View.GONE);
      mClEmpty.setVisibility(View.VISIBLE);
      return;
    } else {
      mRvQuesList.setVisibility(View.VISIBLE);
      mClEmpty.setVisibility(View.GONE);
    }
    mAdapter.updateData(data.getDataList());
  }

  /**
   * 删除选中的错题
   */
  public void requestDeleteQues() {
    // There is nothing to delete before the adapter exists.
    if (mAdapter == null) {
      return;
    }
    List<WrongQuesBean> wrongQuesList = mAdapter.getCheckedQuesList();
    if (wrongQuesList == null || wrongQuesList.size() == 0) {
      // Nothing is sent when no item is checked; the toast text depends on the question type, and
      // type 3 has its own message.
      if (mQuesType == 3) {
        showToast("暂未选中难题");
      } else {
        showToast("暂未选中错题");
      }
      return;
    }
    // Only the ids go to the server, wrapped in an IdsRequest body.
    List<String> delIds = new ArrayList<>();
    for (WrongQuesBean wrongQuesBean : wrongQuesList) {
      delIds.add(wrongQuesBean.getId());
    }
    IdsRequest request = new IdsRequest();
    request.setIds(delIds);
    mRequestTags.add(ApiService.post("student/wrongQuestion/delete")
        .addObject(request)
        .enqueue(new ApiCallback<ApiResponse<String>, String>() {
          @Override
          protected void onApiSuccess(String data) {
            Log.d(TAG, "onApiSuccess() called with: data = [" + data + "]");
            showToast("删除成功");
            if (null != mAdapter) {
              // The list removed is the one captured before the request, so items checked while
              // the request was running stay in the adapter.
              mAdapter.notifyRemove(wrongQuesList);
              // Deleting the last item switches to the empty view locally, without reloading, so
              // changeCheckStatus refuses from then on until a load returns data.
              if (mAdapter.getItemCount() == 0) {
                mRvQuesList.setVisibility(View.GONE);
                mClEmpty.setVisibility(View.VISIBLE);
              }
            }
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


}
