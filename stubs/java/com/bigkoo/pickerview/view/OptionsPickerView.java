// Stand-in for Android-PickerView (com.bigkoo.pickerview): a plain dialog with one to three option columns.
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bigkoo.pickerview.listener.OnOptionsSelectChangeListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;

import java.util.ArrayList;
import java.util.List;

/**
 * A dialog with a title bar (cancel, title, confirm) over one to three columns of options. Each
 * row shows its item's toString(); tapping a row selects it. Confirm reports the selected rows to
 * the select listener and closes the dialog; cancel only closes it.
 * <p>
 * A column shows a copy of its list taken when the list is set and each time the picker is
 * shown, so a list filled in place after setPicker/setNPicker appears on the next show.
 */
public class OptionsPickerView<T> {

    private static final int TEXT_COLOR = 0xFF333333;
    private static final int TEXT_COLOR_UNSELECTED = 0xFF9CA3AF;
    private static final int SELECTED_ROW_COLOR = 0xFFF3F4F6;
    private static final int DIVIDER_COLOR = 0xFFE5E7EB;

    private final Context mContext;
    private final Dialog mDialog;
    private final LinearLayout mColumnsLayout;
    private final OnOptionsSelectListener mSelectListener;
    private final OnOptionsSelectChangeListener mChangeListener;
    private final int mItemVisibleCount;
    private final int mRowHeight;
    private final List<Column> mColumns = new ArrayList<>();
    /** Selected row per column; kept when set before the columns exist. */
    private final int[] mSelected = new int[3];

    public OptionsPickerView(Context context, OnOptionsSelectListener selectListener,
                             OnOptionsSelectChangeListener changeListener, String titleText,
                             int cancelColor, int submitColor, int itemVisibleCount,
                             boolean isDialog) {
        mContext = context;
        mSelectListener = selectListener;
        mChangeListener = changeListener;
        mItemVisibleCount = itemVisibleCount;
        mRowHeight = dp(40);

        LinearLayout titleBar = new LinearLayout(context);
        titleBar.setGravity(Gravity.CENTER_VERTICAL);
        TextView cancel = titleBarText("取消", cancelColor);
        cancel.setOnClickListener(v -> dismiss());
        TextView title = titleBarText(titleText, TEXT_COLOR);
        title.setGravity(Gravity.CENTER);
        title.setSingleLine(true);
        title.setEllipsize(TextUtils.TruncateAt.END);
        TextView submit = titleBarText("确定", submitColor);
        submit.setOnClickListener(v -> {
            mSelectListener.onOptionsSelect(mSelected[0], mSelected[1], mSelected[2], v);
            dismiss();
        });
        titleBar.addView(cancel);
        titleBar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        titleBar.addView(submit);

        View divider = new View(context);
        divider.setBackgroundColor(DIVIDER_COLOR);

        mColumnsLayout = new LinearLayout(context);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.addView(titleBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(48)));
        root.addView(divider, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        root.addView(mColumnsLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                mRowHeight * mItemVisibleCount));

        mDialog = new Dialog(context);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(root);
        mDialog.setCanceledOnTouchOutside(true);
        Window window = mDialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        window.getDecorView().setPadding(0, 0, 0, 0);
        if (isDialog) {
            window.setGravity(Gravity.CENTER);
            window.setLayout((int) (context.getResources().getDisplayMetrics().widthPixels * 0.85f),
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * One column showing options1.
     */
    public void setPicker(List<T> options1) {
        mColumns.clear();
        mColumnsLayout.removeAllViews();
        addColumn(options1);
        refresh();
    }

    /**
     * Three independent columns: a change in one column does not change the others.
     */
    public void setNPicker(List<T> options1, List<T> options2, List<T> options3) {
        mColumns.clear();
        mColumnsLayout.removeAllViews();
        addColumn(options1);
        addColumn(options2);
        addColumn(options3);
        refresh();
    }

    /**
     * Replaces the second column's list and selects its first row. The change listener is not
     * called.
     */
    public void updateOptions2Data(List<T> options2) {
        updateColumn(1, options2);
    }

    /**
     * Replaces the third column's list and selects its first row. The change listener is not
     * called.
     */
    public void updateOptions3Data(List<T> options3) {
        updateColumn(2, options3);
    }

    /**
     * Selects a row of the first column. May be called before setPicker.
     */
    public void setSelectOptions(int option1) {
        mSelected[0] = option1;
        refresh();
    }

    /**
     * Selects a row in each of the three columns. May be called before setNPicker.
     */
    public void setSelectOptions(int option1, int option2, int option3) {
        mSelected[0] = option1;
        mSelected[1] = option2;
        mSelected[2] = option3;
        refresh();
    }

    /**
     * Shows the dialog with the current contents of the lists.
     */
    public void show() {
        refresh();
        mDialog.show();
    }

    public void dismiss() {
        mDialog.dismiss();
    }

    public boolean isShowing() {
        return mDialog.isShowing();
    }

    private void addColumn(List<T> items) {
        Column column = new Column(mColumns.size(), items);
        column.listView = new ListView(mContext);
        column.listView.setDivider(null);
        column.listView.setVerticalScrollBarEnabled(false);
        column.listView.setAdapter(column);
        column.listView.setOnItemClickListener((parent, view, position, id) -> onRowClick(column.index, position));
        mColumns.add(column);
        mColumnsLayout.addView(column.listView,
                new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
    }

    private void updateColumn(int index, List<T> items) {
        mColumns.get(index).source = items;
        mSelected[index] = 0;
        refresh();
    }

    private void onRowClick(int index, int position) {
        if (mSelected[index] == position) {
            return;
        }
        mSelected[index] = position;
        mColumns.get(index).notifyDataSetChanged();
        if (mChangeListener == null) {
            return;
        }
        if (index == 0) {
            mChangeListener.onOptions1SelectChanged(mSelected[0], mSelected[1], mSelected[2]);
        } else if (index == 1) {
            mChangeListener.onOptions2SelectChanged(mSelected[0], mSelected[1], mSelected[2]);
        }
        mChangeListener.onOptionsSelectChanged(mSelected[0], mSelected[1], mSelected[2]);
    }

    /**
     * Copies each column's list again, keeps each selection within its list (row 0 for an empty
     * list) and scrolls the selected row into the middle of the column.
     */
    private void refresh() {
        for (int i = 0; i < mColumns.size(); i++) {
            Column column = mColumns.get(i);
            column.shown = new ArrayList<>(column.source);
            mSelected[i] = Math.max(0, Math.min(mSelected[i], column.shown.size() - 1));
            column.notifyDataSetChanged();
            column.listView.setSelection(Math.max(0, mSelected[i] - mItemVisibleCount / 2));
        }
    }

    private TextView titleBarText(String text, int color) {
        TextView textView = new TextView(mContext);
        textView.setText(text);
        textView.setTextColor(color);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        textView.setPadding(dp(16), 0, dp(16), 0);
        return textView;
    }

    private int dp(float value) {
        return (int) (value * mContext.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * The rows of one column, from a copy of its list.
     */
    private class Column extends BaseAdapter {

        final int index;
        List<T> source;
        List<T> shown;
        ListView listView;

        Column(int index, List<T> source) {
            this.index = index;
            this.source = source;
            this.shown = new ArrayList<>(source);
        }

        @Override
        public int getCount() {
            return shown.size();
        }

        @Override
        public T getItem(int position) {
            return shown.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView row = (TextView) convertView;
            if (row == null) {
                row = new TextView(mContext);
                row.setLayoutParams(new ListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mRowHeight));
                row.setGravity(Gravity.CENTER);
                row.setSingleLine(true);
                row.setEllipsize(TextUtils.TruncateAt.END);
                row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                row.setPadding(dp(4), 0, dp(4), 0);
            }
            boolean selected = position == mSelected[index];
            row.setText(String.valueOf(shown.get(position)));
            row.setTextColor(selected ? TEXT_COLOR : TEXT_COLOR_UNSELECTED);
            row.setTypeface(selected ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
            row.setBackgroundColor(selected ? SELECTED_ROW_COLOR : Color.TRANSPARENT);
            return row;
        }
    }
}
