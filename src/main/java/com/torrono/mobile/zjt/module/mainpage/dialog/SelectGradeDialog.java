/*
 * Shows a bottom sheet where the user picks one grade from three grids, split by numeric key into
 * 1–6, 7–9 and 10–12. A caller may pass an initial grade id with setInitGrade and a listener with
 * setOnGradeClickListener before the sheet is shown. onViewCreated attaches the three grids to the
 * shared list fields, wires the buttons and then fills those lists through initData. Tapping an
 * item in any grid stores its key and value as the selection and recomputes the selected flags in
 * all three lists. Confirm reports the id and name only once an id is set, then dismisses.
 */
package com.torrono.mobile.zjt.module.mainpage.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.torrono.mobile.zjt.R;
import com.torrono.mobile.zjt.common.Config;
import com.torrono.mobile.zjt.module.mainpage.adapter.SelectGradeAdapter;
import com.torrono.mobile.zjt.net.response.KeyValueBean;

import java.util.ArrayList;
import java.util.List;

public class SelectGradeDialog extends BottomSheetDialogFragment {

    /**
     * May stay null; confirm then just dismisses without reporting.
     */
    private OnGradeClickListener mListener;

    private RecyclerView mRvPrimary;
    private RecyclerView mRvMiddle;
    private RecyclerView mRvHigh;

    private SelectGradeAdapter mAdapterPrimary;
    private SelectGradeAdapter mAdapterMiddle;
    private SelectGradeAdapter mAdapterHigh;

    /**
     * Created once and never reassigned, only cleared and refilled by initData, so the same list
     * objects handed to the adapters in setupRecyclerView are the ones filled later.
     */
    private List<KeyValueBean> mListPrimary = new ArrayList<>();
    private List<KeyValueBean> mListMiddle = new ArrayList<>();
    private List<KeyValueBean> mListHigh = new ArrayList<>();

    /**
     * An empty id means nothing is chosen, and the confirm button checks for exactly that; the
     * name is kept alongside so the callback needs no lookup.
     */
    private String mSelectedGradeId = "";
    private String mSelectedGradeName = "";

    public interface OnGradeClickListener {
        void onConfirm(String gradeId, String gradeName);
    }

    public void setOnGradeClickListener(OnGradeClickListener listener) {
        mListener = listener;
    }

    /**
     * Read by initData, which runs in onViewCreated, so it must be set before the view is created
     * to mark the initial item.
     */
    public void setInitGrade(String gradeId) {
        mSelectedGradeId = gradeId;
    }

    private void initData() {
        // The ArrayList copy is shallow, so the KeyValueBean objects are the same ones the
        // returned list holds and the setSelect calls below change them there too.
        List<KeyValueBean> keyValueList = new ArrayList<>(Config.getGradeSubjectInfo().getGradeList());

        // Clearing first keeps a repeated call from adding every grade twice.
        mListPrimary.clear();
        mListMiddle.clear();
        mListHigh.clear();

        for (KeyValueBean k : keyValueList) {
            // 设置选中状态
            if (!TextUtils.isEmpty(mSelectedGradeId) && mSelectedGradeId.equals(k.getKey())) {
                // Takes the display name from the matching item, so confirming without tapping
                // anything still reports a name for the initial id.
                k.setSelect(true);
                mSelectedGradeName = k.getValue();
            } else {
                k.setSelect(false);
            }

            // 分组
            try {
                // The parsed key chooses the group, e.g. "8" falls in 7–9 and goes to the middle
                // list; a numeric key outside 1–12 or a non-numeric key (caught below) lands in no
                // list, though its select flag was already set above.
                int gradeId = Integer.parseInt(k.getKey());
                if (gradeId >= 1 && gradeId <= 6) {
                    mListPrimary.add(k);
                } else if (gradeId >= 7 && gradeId <= 9) {
                    mListMiddle.add(k);
                } else if (gradeId >= 10 && gradeId <= 12) {
                    mListHigh.add(k);
                }
            } catch (NumberFormatException e) {
                // 忽略
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle only takes effect when called before the dialog is created, hence here rather
        // than in onViewCreated.
        setStyle(STYLE_NORMAL, R.style.BottomSheetDialogTheme);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_select_grade, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mRvPrimary = view.findViewById(R.id.rv_primary);
        mRvMiddle = view.findViewById(R.id.rv_middle);
        mRvHigh = view.findViewById(R.id.rv_high);

        View ivClose = view.findViewById(R.id.iv_close);
        View btnCancel = view.findViewById(R.id.btn_cancel);
        View btnConfirm = view.findViewById(R.id.btn_confirm);

        // The grids receive the list fields here, and initData fills those same lists at the end
        // of this method.
        setupRecyclerView(mRvPrimary, mListPrimary);
        setupRecyclerView(mRvMiddle, mListMiddle);
        setupRecyclerView(mRvHigh, mListHigh);

        ivClose.setOnClickListener(v -> dismiss());
        btnCancel.setOnClickListener(v -> dismiss());

        btnConfirm.setOnClickListener(v -> {
            // With no grade chosen, a toast is shown and the sheet stays open.
            if (TextUtils.isEmpty(mSelectedGradeId)) {
                Toast.makeText(getContext(), "请选择年级", Toast.LENGTH_SHORT).show();
                return;
            }
            if (mListener != null) {
                mListener.onConfirm(mSelectedGradeId, mSelectedGradeName);
            }
            dismiss();
        });

        initData();
    }

    private void setupRecyclerView(RecyclerView rv, List<KeyValueBean> list) {
        // Three columns per grid, so the six primary grades fill two rows.
        rv.setLayoutManager(new GridLayoutManager(getContext(), 3));
        SelectGradeAdapter adapter = new SelectGradeAdapter(list);
        // Below, the adapter is stored in the field whose list is the same object (==), which
        // refreshAllAdapters relies on; any other list would leave all three fields unset.
        rv.setAdapter(adapter);

        // 保存适配器引用以便刷新
        if (list == mListPrimary) mAdapterPrimary = adapter;
        else if (list == mListMiddle) mAdapterMiddle = adapter;
        else if (list == mListHigh) mAdapterHigh = adapter;

        // A tap in any grid replaces the single global selection, so choosing a middle grade
        // clears the highlight in the primary and high grids.
        adapter.setOnItemClickListener(grade -> {
            mSelectedGradeId = grade.getKey();
            mSelectedGradeName = grade.getValue();
            refreshAllAdapters();
        });
    }

    /**
     * Flags are recomputed from mSelectedGradeId rather than toggled, and every grid is redrawn,
     * because the previous selection may sit in a different grid from the new one.
     */
    private void refreshAllAdapters() {
        // 更新所有列表的选中状态
        updateSelection(mListPrimary);
        updateSelection(mListMiddle);
        updateSelection(mListHigh);

        // 刷新 UI
        if (mAdapterPrimary != null) mAdapterPrimary.notifyDataSetChanged();
        if (mAdapterMiddle != null) mAdapterMiddle.notifyDataSetChanged();
        if (mAdapterHigh != null) mAdapterHigh.notifyDataSetChanged();
    }

    private void updateSelection(List<KeyValueBean> list) {
        for (KeyValueBean k : list) {
            // Example: after tapping key "8", the item with key "8" becomes selected and every
            // other item in all three lists becomes unselected.
            k.setSelect(k.getKey().equals(mSelectedGradeId));
        }
    }
}
