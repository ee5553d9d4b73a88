/*
 * Spinner adapter for KeyValueBean subjects that shows each item's value text in a tv_value
 * TextView. The closed spinner view and the drop-down rows are both built by
 * createViewFromResource, which picks item_common_spinner_subject or
 * item_common_spinner_subject_drop_down from a type flag. It reuses convertView when one is given,
 * so only the text is reset for each position.
 */
package com.torrono.mobile.zjt.module.challenge.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.torrono.mobile.zjt.R;
import com.torrono.mobile.zjt.net.response.KeyValueBean;

import java.util.List;

public class CommonSubjectSpinnerAdapter extends ArrayAdapter<KeyValueBean> {

    /**
     * View-type flags passed to createViewFromResource, not layout ids.
     */
    private int TYPE_ITEM_VIEW = 1;
    private int TYPE_DROP_DOWN_VIEW = 2;
    private final Context context;
    private final List<KeyValueBean> data;

    public CommonSubjectSpinnerAdapter(Context context, List<KeyValueBean> data) {
        // getView and getDropDownView are both overridden below, so neither reads this layout to
        // build its views.
        super(context, R.layout.item_common_spinner_subject_drop_down, data);
        this.context = context;
        this.data = data;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return createViewFromResource(position, convertView, parent, TYPE_DROP_DOWN_VIEW);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return createViewFromResource(position, convertView, parent, TYPE_ITEM_VIEW);
    }

    /**
     * The resource parameter carries TYPE_DROP_DOWN_VIEW or TYPE_ITEM_VIEW; any value other than
     * the drop-down flag selects the closed-spinner layout.
     */
    private View createViewFromResource(int position, View convertView, ViewGroup parent, int resource) {
        int layoutId;
        if (resource == TYPE_DROP_DOWN_VIEW) {
            layoutId = R.layout.item_common_spinner_subject_drop_down;
        } else {
            layoutId = R.layout.item_common_spinner_subject;
        }

        View view;
        TextView tvValue;

        if (convertView == null) {
            view = LayoutInflater.from(context).inflate(layoutId, parent, false);
        } else {
            view = convertView;
        }

        tvValue = view.findViewById(R.id.tv_value);
        // position indexes the list passed to the constructor, and the item's value is shown
        // rather than its key.
        tvValue.setText(data.get(position).getValue());

        return view;
    }
}
