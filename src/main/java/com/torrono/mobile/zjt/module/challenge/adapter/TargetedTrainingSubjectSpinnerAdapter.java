/*
 * Spinner adapter for KeyValueBean subjects whose views show each item's value in tv_value.
 * WeakKnowledgeAnalysisActivity uses it for its subject picker. Both getView and getDropDownView
 * go through createViewFromResource, which chooses the weak-knowledge spinner layout or its
 * drop-down layout by a type flag. A supplied convertView is reused and only its text is
 * rewritten.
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

public class TargetedTrainingSubjectSpinnerAdapter extends ArrayAdapter<KeyValueBean> {

    /**
     * Flags that tell createViewFromResource which of the two views is being built; they are not
     * resource ids.
     */
    private int TYPE_ITEM_VIEW = 1;
    private int TYPE_DROP_DOWN_VIEW = 2;
    private final Context context;
    private final List<KeyValueBean> data;

    public TargetedTrainingSubjectSpinnerAdapter(Context context, List<KeyValueBean> data) {
        // The layout given to the superclass is not read by the two overridden view methods below.
        super(context, R.layout.item_weak_knowledge_analysis_subject_drop_down, data);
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
     * The resource argument is a view-type flag; anything other than TYPE_DROP_DOWN_VIEW builds
     * the closed-spinner view from item_weak_knowledge_analysis_spinner_subject.
     */
    private View createViewFromResource(int position, View convertView, ViewGroup parent, int resource) {
        int layoutId;
        if (resource == TYPE_DROP_DOWN_VIEW) {
            layoutId = R.layout.item_weak_knowledge_analysis_subject_drop_down;
        } else {
            layoutId = R.layout.item_weak_knowledge_analysis_spinner_subject;
        }

        View view;
        TextView tvValue;

        if (convertView == null) {
            view = LayoutInflater.from(context).inflate(layoutId, parent, false);
        } else {
            view = convertView;
        }

        tvValue = view.findViewById(R.id.tv_value);
        // Reads the same list the activity built, by position, and shows the subject's value text.
        tvValue.setText(data.get(position).getValue());

        return view;
    }
}
