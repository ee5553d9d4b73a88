/*
 * Lists mastered knowledge points, each shown as a name beside a dot. The dot's fill cycles
 * through a fixed seven-color palette by position. Binding and the item count both treat a null
 * list as empty, so nothing is shown and nothing throws.
 */
package com.torrono.mobile.zjt.module.studyreport.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.torrono.mobile.zjt.R;
import com.torrono.mobile.zjt.net.response.DayStudyReportBean;

import java.util.List;

public class DayStudyReportMasteredPointAdapter extends RecyclerView.Adapter<DayStudyReportMasteredPointAdapter.ViewHolder> {

    /**
     * Indexed by position modulo the array length, so position 7 reuses the first color and
     * position 9 uses the third.
     */
    private final String[] RAINBOW_COLORS = {
        "#FF5252", "#FF9800", "#FFC107", "#4CAF50", "#00BCD4", "#2196F3", "#9C27B0"
    };

    private Context context;
    private List<DayStudyReportBean.KnowledgeInfo> data;

    public DayStudyReportMasteredPointAdapter(Context context, List<DayStudyReportBean.KnowledgeInfo> data) {
        this.context = context;
        this.data = data;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_knowledge_mastered_point, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Guards against a null list, or a position past the end if the list shrank without the
        // adapter being notified.
        if (data == null || position >= data.size()) return;
        
        DayStudyReportBean.KnowledgeInfo item = data.get(position);
        holder.tvName.setText(item.getKnowledgeName());
        
        String colorStr = RAINBOW_COLORS[position % RAINBOW_COLORS.length];
        // Any failure while reading the background or parsing the color is only printed. The dot
        // then keeps whatever color it already had.
        try {
            // Only a GradientDrawable background is recolored; other background types are left
            // untouched.
            if (holder.vDot.getBackground() instanceof GradientDrawable) {
                GradientDrawable bg = (GradientDrawable) holder.vDot.getBackground();
                // Drawables inflated from the same resource share constant state. Mutating first
                // gives this dot its own copy, so setting its color does not recolor dots in other
                // rows.
                bg.mutate();
                bg.setColor(Color.parseColor(colorStr));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvName;
        View vDot;
        
        public ViewHolder(View v) {
            super(v);
            tvName = v.findViewById(R.id.tv_point_name);
            vDot = v.findViewById(R.id.v_dot);
        }
    }
}
