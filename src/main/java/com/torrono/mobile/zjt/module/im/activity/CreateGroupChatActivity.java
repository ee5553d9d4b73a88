/*
 * Lets the user create a group chat by entering a group name and a school name, picking a grade
 * from a locally cached list, and picking a province, city and district from a three-wheel picker
 * whose data comes from chained server requests. initViewAndData fills the grade list, attaches
 * the text watchers, builds the area picker over three shared lists and requests the provinces.
 * Each region response fills its list and requests the next level for that list's first entry.
 * Changing a wheel requests the children of the newly shown entry. Every edit or selection re-runs
 * checkInputCompleted, which gates the submit button that posts the group and opens its chat.
 */
package com.torrono.mobile.zjt.module.im.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectChangeListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.torrono.libnetwork.ApiResponse;
import com.torrono.libnetwork.ApiService;
import com.torrono.mobile.zjt.R;
import com.torrono.mobile.zjt.base.BaseActivity;
import com.torrono.mobile.zjt.common.Config;
import com.torrono.mobile.zjt.entity.AreaBean;
import com.torrono.mobile.zjt.net.ApiCallback;
import com.torrono.mobile.zjt.net.response.KeyValueBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 创建群聊界面
 */
public class CreateGroupChatActivity extends BaseActivity {

    /**
     * Chooses which list a region response fills and which follow-up request it sends; the same
     * values are passed to updateAreaPickerOptionData.
     */
    private final static int TYPE_PROVINCE = 1;
    private final static int TYPE_CITY = 2;
    private final static int TYPE_DISTRICT = 3;
    @BindView(R.id.et_group_name)
    EditText etGroupName;
    @BindView(R.id.tv_group_name_word_count)
    TextView tvGroupNameWordCount;
    @BindView(R.id.et_school_name)
    EditText etSchoolName;
    @BindView(R.id.tv_school_name_word_count)
    TextView tvSchoolNameWordCount;
    @BindView(R.id.tv_grade)
    TextView tvGrade;
    @BindView(R.id.tv_area)
    TextView tvArea;
    @BindView(R.id.iv_grade_arrow)
    ImageView ivGradeArrow;
    @BindView(R.id.ll_info)
    LinearLayout llInfo;
    @BindView(R.id.btn_cancel)
    Button btnCancel;
    @BindView(R.id.btn_submit)
    Button btnSubmit;
    @BindView(R.id.main)
    ConstraintLayout main;

    /**
     * The grade picker is rebuilt on every show, while the area picker is built once and then
     * refreshed in place.
     */
    private OptionsPickerView<KeyValueBean> mGradePicker;
    private OptionsPickerView<AreaBean> mAreaPicker;

    /**
     * These stay null until picked. requestCreateGroup reads all four directly, and it is reached
     * only through btnSubmit, which checkInputCompleted enables only when all four are non-null.
     */
    private KeyValueBean mSelectedGrade;
    private AreaBean mSelectedProvince;
    private AreaBean mSelectedCity;
    private AreaBean mSelectedDistrict;

    private List<KeyValueBean> mGradeList = new ArrayList<>();
    /**
     * These three list objects are handed to the area picker once. Responses therefore clear and
     * refill them rather than replacing them, and the city and district lists are then pushed to
     * the picker again.
     */
    private List<AreaBean> mProvinceList = new ArrayList<>();
    private List<AreaBean> mCityList = new ArrayList<>();
    private List<AreaBean> mDistrictList = new ArrayList<>();

    public static void start(Context context) {
        Intent starter = new Intent(context, CreateGroupChatActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected void initViewAndData() {
        // 缓存本地的年级信息，用于底部年级数据选择器中的年级列表数据填充
        mGradeList.addAll(Config.getGradeSubjectInfo().getGradeList());

        initListener();

        // 初始化地区选择器Dialog
        initAreaPicker();

        // 获取省份列表
        requestGetArea(TYPE_PROVINCE, null);
    }

    /**
     * 初始化监听器
     */
    private void initListener() {
        // 群名称输入监听
        etGroupName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Shows the current length against 20; for example, 7 typed characters display as
                // 7/20.
                tvGroupNameWordCount.setText(s.length() + "/20");
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Re-checks completeness after every edit, so clearing the name disables submit
                // again.
                checkInputCompleted();
            }
        });

        // 学校名称输入监听
        etSchoolName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                tvSchoolNameWordCount.setText(s.length() + "/20");
            }

            @Override
            public void afterTextChanged(Editable s) {
                checkInputCompleted();
            }
        });
    }

    /**
     * 初始化地区选择器Dialog
     */
    private void initAreaPicker() {
        mAreaPicker = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                Log.d(TAG, "onOptionsSelect() called with: options1 = [" + options1 + "], options2 = [" + options2 + "], options3 = [" + options3 + "], v = [" + v + "]");
                // If any list does not yet hold the data for the shown province and city, the
                // selection is ignored.
                if (options1 >= mProvinceList.size() || options2 >= mCityList.size() || options3 >= mDistrictList.size()) {
                    return;
                }
                // The indexes map straight onto the lists, because the picker was given these same
                // lists.
                mSelectedProvince = mProvinceList.get(options1);
                mSelectedCity = mCityList.get(options2);
                mSelectedDistrict = mDistrictList.get(options3);
                tvArea.setText(String.format("%s %s %s",  mSelectedProvince.getName(), mSelectedCity.getName(), mSelectedDistrict.getName()));
                checkInputCompleted();
            }
        }).setOptionsSelectChangeListener(new OnOptionsSelectChangeListener() {
            @Override
            public void onOptionsSelectChanged(int options11, int options2, int options3) {
            }

            @Override
            public void onOptions1SelectChanged(int options11, int options2, int options3) {
                // Moving the province wheel fetches that province's cities. The city response then
                // fetches the districts of its first city, so the district wheel follows too.
                // Nothing is stored as selected until onOptionsSelect.
                requestGetArea(TYPE_CITY, mProvinceList.get(options11).getCode());
            }

            @Override
            public void onOptions2SelectChanged(int options11, int options2, int options3) {
                // Moving the city wheel refetches only that city's districts.
                requestGetArea(TYPE_DISTRICT, mCityList.get(options2).getCode());
            }
        })
                .setCancelColor(Color.parseColor("#6B7280"))
                .setTitleText("选择地区")
                .build();

        // The lists are still empty here, because the province request is sent only after this
        // method returns.
        mAreaPicker.setNPicker(mProvinceList, mCityList, mDistrictList);
    }

    /**
     * 获取省、市、县数据
     *
     * @param code 获取市、县的时候需要传入上一个节点的编号
     */
    private void requestGetArea(int type, String code) {
        // Posts the parent code to the region endpoint. The type captured from this call decides,
        // in the callback, which list the result refills.
        mRequestTags.add(ApiService.post("ssg/region/list-children")
                .addParam("code", code)
                .enqueue(new ApiCallback<ApiResponse<List<AreaBean>>, List<AreaBean>>() {
                    @Override
                    protected void onApiSuccess(List<AreaBean> data) {
                        Log.i(TAG, "onApiSuccess: " + data);
                        switch (type) {
                            case TYPE_PROVINCE:
                                mProvinceList.clear();
                                mProvinceList.addAll(data);
                                // The province list is not pushed through
                                // updateAreaPickerOptionData; only the city and district types are
                                // handled there.
                                requestGetArea(TYPE_CITY, mProvinceList.get(0).getCode());
                                break;
                            case TYPE_CITY:
                                mCityList.clear();
                                mCityList.addAll(data);
                                // The districts are requested before the city wheel is refreshed.
                                // Until that response arrives, the district list still holds the
                                // previous city's entries, and the size guard in onOptionsSelect
                                // checks only the indexes against the list sizes.
                                requestGetArea(TYPE_DISTRICT, mCityList.get(0).getCode());
                                updateAreaPickerOptionData(TYPE_CITY);
                                break;
                            case TYPE_DISTRICT:
                                mDistrictList.clear();
                                mDistrictList.addAll(data);
                                updateAreaPickerOptionData(TYPE_DISTRICT);
                                break;
                        }
                    }

                    @Override
                    protected void onError(int code, String text) {
                        // Runs ApiCallback's own error handling first, then shows the server text
                        // to the user.
                        super.onError(code, text);
                        Log.d(TAG, "onError() called with: code = [" + code + "], text = [" + text + "]");
                        showToast(text);
                    }
                }));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_create_group_chat;
    }

    @OnClick({R.id.tv_area, R.id.tv_grade, R.id.btn_cancel, R.id.btn_submit})
    public void onViewClicked(View view) {
        // One handler serves all four clickable views and dispatches on the view id.
        switch (view.getId()) {
            case R.id.tv_grade:
                // 选择年级
                showGradePicker();
                break;
            case R.id.tv_area:
                 // 选择地区
                showAreaPicker();
                break;
            case R.id.btn_cancel:
                // 取消
                finish();
                break;
            case R.id.btn_submit:
                // 提交
                requestCreateGroup();
                break;
        }
    }

    /**
     * 请求创建群聊
     */
    private void requestCreateGroup() {
        // Sends the typed names as entered, the codes of the three selected regions and the grade
        // key. On success, the returned string is used as the group ID to open ChatActivity, and
        // this screen finishes.
        mRequestTags.add(ApiService.post("chat/support/create-chat-group")
                .addParam("name", etGroupName.getText().toString())
                .addParam("schoolName", etSchoolName.getText().toString())
                .addParam("province", mSelectedProvince.getCode())
                .addParam("city", mSelectedCity.getCode())
                .addParam("area", mSelectedDistrict.getCode())
                .addParam("grade", mSelectedGrade.getKey())
                .enqueue(new ApiCallback<ApiResponse<String>, String>() {
                    @Override
                    protected void onApiSuccess(String groupID) {
                        showToast("创建成功");
                        // 跳转到群聊界面
                        ChatActivity.start(mActivity, false, groupID, true);
                        finish();
                    }

                    @Override
                    protected void onError(int code, String text) {
                        super.onError(code, text);
                        showToast(text);
                    }
                }));
    }

    /**
     * 检测是否输入完成
     */
    private void checkInputCompleted() {
        // TextUtils.isEmpty checks only for null or zero length, so a name made only of spaces
        // still counts as entered.
        boolean isGroupNameCompleted = !TextUtils.isEmpty(etGroupName.getText());
        boolean isSchoolNameCompleted = !TextUtils.isEmpty(etSchoolName.getText());
        boolean isGradeSelected = !(mSelectedGrade == null);
        boolean isAreaSelected = !(mSelectedProvince == null || mSelectedCity == null ||mSelectedDistrict == null);
        if (isGroupNameCompleted && isSchoolNameCompleted && isGradeSelected && isAreaSelected) {
            // 输入完整
            btnSubmit.setEnabled(true);
        } else {
            // 输入不完整
            btnSubmit.setEnabled(false);
        }
    }

    /**
     * 显示年级选择器
     */
    private void showGradePicker() {
        // The earlier picker is dismissed and dropped, so each show builds a fresh one over the
        // current grade list and selection.
        if (mGradePicker != null) {
            mGradePicker.dismiss();
            mGradePicker = null;
        }
        mGradePicker = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options11, int options2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                mSelectedGrade = mGradeList.get(options11);
                tvGrade.setText(mSelectedGrade.getValue());
                checkInputCompleted();
            }
        })
                .setCancelColor(Color.parseColor("#6B7280"))
                .setTitleText("选择年级")
                .build();

        mGradePicker.setPicker(mGradeList);

        // 选中之前选中的数据
        if (Config.getGradeSubjectInfo() != null && mSelectedGrade != null) {
            int index = Config.getGradeSubjectInfo().indexOfGrade(mSelectedGrade.getKey());
            mGradePicker.setSelectOptions(index);
        }

        mGradePicker.show();
    }

    /**
     * 显示地区选择器
     */
    private void showAreaPicker() {
        // Shows whatever the lists hold so far. If the provinces have not arrived yet, every list
        // is empty, and the size guard makes a confirm do nothing.
        mAreaPicker.show();
    }

    /**
     * 更新地区选择器数据
     *
     * @param type 需要更新哪一个数据节点
     */
    private void updateAreaPickerOptionData(int type) {
        if (mAreaPicker == null) {
            return;
        }
        // 2 and 3 are the TYPE_CITY and TYPE_DISTRICT values.
        if (type == 2) {
            mAreaPicker.updateOptions2Data(mCityList);
        }
        if (type == 3) {
            mAreaPicker.updateOptions3Data(mDistrictList);
        }
    }
}
