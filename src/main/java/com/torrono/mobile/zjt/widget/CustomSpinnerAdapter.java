/*
 * Adapter for a Spinner of TextbookBean items that labels each row, closed or dropped down, with
 * the item's version name instead of ArrayAdapter's toString text.
 */
package com.torrono.mobile.zjt.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.torrono.mobile.zjt.net.response.TextbookBean;

import java.util.List;

/**
 * Spinner adapter of textbook versions: both the closed view and the drop-down rows show
 * getVersionName() of each TextbookBean.
 */
public class CustomSpinnerAdapter extends ArrayAdapter<TextbookBean> {

    public CustomSpinnerAdapter(Context context, List<TextbookBean> data) {
        super(context, android.R.layout.simple_spinner_item, data);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // super inflates or reuses simple_spinner_item, whose root is a single TextView, and fills
        // it with toString(); that text is then overwritten. With no drop-down resource set,
        // ArrayAdapter uses the same layout for drop-down rows.
        TextView view = (TextView) super.getView(position, convertView, parent);
        view.setText(getItem(position).getVersionName());
        return view;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) super.getDropDownView(position, convertView, parent);
        view.setText(getItem(position).getVersionName());
        return view;
    }
}
