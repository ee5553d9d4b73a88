/*
 * Horizontal bar that pairs a subject label with a spinner of TextbookBean entries. init inflates
 * the layout into this view and looks up both children, so every other method relies on it having
 * run. setEntries installs the adapter that getSelectedValue later reads back and casts.
 */
package com.torrono.mobile.zjt.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.torrono.mobile.zjt.R;
import com.torrono.mobile.zjt.net.response.TextbookBean;

import java.util.List;

import me.jessyan.autosize.utils.AutoSizeUtils;

public class TextbookSelectorView extends LinearLayout {

    private TextView labelView;
    private Spinner spinner;

    public TextbookSelectorView(Context context) {
        super(context);
        init(context, null);
    }

    public TextbookSelectorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // attachToRoot true adds the inflated children directly under this LinearLayout, which is
        // why findViewById below can find them.
        LayoutInflater.from(context).inflate(R.layout.view_textbook_selector, this, true);
        // Padding is given in dp and converted to pixels for the current screen: 16 dp on the
        // sides and 10 dp above and below.
        int padding16 = AutoSizeUtils.dp2px(context, 16);
        int padding10 = AutoSizeUtils.dp2px(context, 10);
        setPadding(padding16, padding10, padding16, padding10);
        setBackgroundResource(R.drawable.bg_textbook_selector);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        labelView = findViewById(R.id.label_subject);
        spinner = findViewById(R.id.version_spinner);
    }

    public void setSubjectName(String name){
        labelView.setText(name);
    }

    public Spinner getSpinner() {
        return spinner;
    }

    /**
     * Returns null when nothing is selected, as with an empty entry list; otherwise the item is
     * cast, so the adapter must hold TextbookBean objects.
     */
    public TextbookBean getSelectedValue(){
        if (null != spinner.getSelectedItem()){
            return ((TextbookBean) spinner.getSelectedItem());
        } else {
            return null;
        }
    }

    /**
     * Each call builds a fresh adapter, which replaces the previous entries in the spinner.
     */
    public void setEntries(List<TextbookBean> pressBeans){
        CustomSpinnerAdapter versionAdapter = new CustomSpinnerAdapter(getContext(),
                pressBeans);
        versionAdapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
        spinner.setAdapter(versionAdapter);
    }

    /**
     * The index counts into the list last passed to setEntries.
     */
    public void setSelectedPosition(int s){
        spinner.setSelection(s);
    }

}
