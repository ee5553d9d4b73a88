/*
 * Shows a monthly study report: each time the fragment resumes it posts a request for the month's
 * report and, on success, fills four sections from the response. These are a check-in calendar for
 * the current month, a per-subject indicator grid switched by tabs, a weekly right-rate line chart
 * and a weekly study-duration line chart, each chart with its own legend and table.
 * initViewAndData binds every view and adapter and styles both charts, and the setup methods later
 * dereference those fields, so they rely on that binding having run first. Subjects are coloured
 * by list position, so a subject's chart line, legend chip and table row share one colour.
 */
package com.torrono.mobile.zjt.module.studyreport.fragment;

import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.google.android.material.tabs.TabLayout;
import com.torrono.libnetwork.ApiResponse;
import com.torrono.libnetwork.ApiService;
import com.torrono.mobile.zjt.R;
import com.torrono.mobile.zjt.base.BaseFragment;
import com.torrono.mobile.zjt.entity.MonthIndicatorBean;
import com.torrono.mobile.zjt.entity.ReportTableRowBean;
import com.torrono.mobile.zjt.module.studyreport.adapter.MonthStudyReportCalendarAdapter;
import com.torrono.mobile.zjt.module.studyreport.adapter.MonthStudyReportChartLegendAdapter;
import com.torrono.mobile.zjt.module.studyreport.adapter.MonthStudyReportDataIndicatorAdapter;
import com.torrono.mobile.zjt.module.studyreport.adapter.MonthStudyReportGrowthTableAdapter;
import com.torrono.mobile.zjt.net.ApiCallback;
import com.torrono.mobile.zjt.net.response.MonthStudyReportBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class MonthStudyReportFragment extends BaseFragment {

    private static final String TAG = "MonthStudyReport";
    
    // Views
    private TextView tvCalendarTitle;
    private RecyclerView rvCalendar;
    
    private TabLayout tabLayoutSubjects;
    private RecyclerView rvIndicators;
    
    private LineChart lineChart;
    private RecyclerView rvChartLegend;
    
    private RecyclerView rvGrowthTable;

    private LineChart lineChartDuration;
    private RecyclerView rvChartLegendDuration;
    private RecyclerView rvDurationTable;

    // Adapters
    private MonthStudyReportCalendarAdapter mCalendarAdapter;
    /**
     * Backing list handed to the calendar adapter by reference; setupCalendar clears and refills
     * this same instance, then notifies the adapter, so it must not be replaced with a new list.
     */
    private List<MonthStudyReportCalendarAdapter.DayEntity> mCalendarDayList = new ArrayList<>();
    private MonthStudyReportDataIndicatorAdapter mIndicatorAdapter;
    private MonthStudyReportChartLegendAdapter mLegendAdapter;
    private MonthStudyReportGrowthTableAdapter mGrowthTableAdapter;
    private MonthStudyReportChartLegendAdapter mDurationLegendAdapter;
    private MonthStudyReportGrowthTableAdapter mDurationTableAdapter;

    // 动态 View
    private TextView tvMonthIndicatorTitle;
    private LinearLayout llMonthIndicator;
    private TextView tvRightRateDesc;
    private LinearLayout llRightRate;
    private TextView tvStudyDurationDesc;
    private LinearLayout llStudyDuration;
    private TextView tvMonthGrowthCurveTitle;

    // 颜色定义
    private final int[] CHART_COLORS = new int[]{
            Color.parseColor("#5470C6"), Color.parseColor("#91CC75"), Color.parseColor("#FAC858"),
            Color.parseColor("#EE6666"), Color.parseColor("#73C0DE"), Color.parseColor("#3BA272"),
            Color.parseColor("#FC8452"), Color.parseColor("#9A60B4"), Color.parseColor("#EA7CCC"),
            Color.parseColor("#2A445E")
    };

    public static MonthStudyReportFragment newInstance() {
        return new MonthStudyReportFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_month_study_report;
    }

    @Override
    public void initViewAndData() {
        initView();
        // The right-rate chart gets a fixed Y ceiling of 100 to fit percentages, while 0 leaves
        // the duration chart's maximum unset so it scales to the hour values.
        initChartStyle(lineChart, 100f);
        initChartStyle(lineChartDuration, 0f);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Requesting here rather than once at creation reloads the report every time the fragment
        // returns to the foreground; the setup methods reset tabs, listeners and chart data so
        // repeated loads do not accumulate.
        requestStudyReportData();
    }

    private void initView() {
        // Calendar
        tvCalendarTitle = findViewById(R.id.tv_calendar_title);
        rvCalendar = findViewById(R.id.rv_calendar);
        // 7列网格
        rvCalendar.setLayoutManager(new GridLayoutManager(getContext(), 7));
        mCalendarAdapter = new MonthStudyReportCalendarAdapter(mCalendarDayList);
        rvCalendar.setAdapter(mCalendarAdapter);

        // Indicators (Tabs + Grid)
        tabLayoutSubjects = findViewById(R.id.tab_layout_subjects);
        rvIndicators = findViewById(R.id.rv_indicators);
        // 2列网格
        rvIndicators.setLayoutManager(new GridLayoutManager(getContext(), 2));
        mIndicatorAdapter = new MonthStudyReportDataIndicatorAdapter();
        rvIndicators.setAdapter(mIndicatorAdapter);

        // Growth Curve
        lineChart = findViewById(R.id.line_chart);
        rvChartLegend = findViewById(R.id.rv_chart_legend);
        rvChartLegend.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        mLegendAdapter = new MonthStudyReportChartLegendAdapter();
        rvChartLegend.setAdapter(mLegendAdapter);

        // Table
        rvGrowthTable = findViewById(R.id.rv_growth_table);
        rvGrowthTable.setLayoutManager(new LinearLayoutManager(getContext()));
        mGrowthTableAdapter = new MonthStudyReportGrowthTableAdapter();
        rvGrowthTable.setAdapter(mGrowthTableAdapter);

        // Duration Trend
        lineChartDuration = findViewById(R.id.line_chart_duration);
        rvChartLegendDuration = findViewById(R.id.rv_chart_legend_duration);
        rvChartLegendDuration.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        mDurationLegendAdapter = new MonthStudyReportChartLegendAdapter();
        rvChartLegendDuration.setAdapter(mDurationLegendAdapter);

        rvDurationTable = findViewById(R.id.rv_duration_table);
        rvDurationTable.setLayoutManager(new LinearLayoutManager(getContext()));
        mDurationTableAdapter = new MonthStudyReportGrowthTableAdapter();
        rvDurationTable.setAdapter(mDurationTableAdapter);

        // 动态 View
        tvMonthIndicatorTitle = findViewById(R.id.tv_month_indicator_title);
        llMonthIndicator = findViewById(R.id.ll_month_indicator);
        
        tvRightRateDesc = findViewById(R.id.tv_right_rate_desc);
        llRightRate = findViewById(R.id.ll_right_rate);

        tvStudyDurationDesc = findViewById(R.id.tv_study_duration_desc);
        llStudyDuration = findViewById(R.id.ll_study_duration);
        
        tvMonthGrowthCurveTitle = findViewById(R.id.tv_month_growth_curve_title);
    }

    /**
     * Applies the shared look to one chart; yMax above zero fixes the Y ceiling, and zero or less
     * leaves it unset.
     */
    private void initChartStyle(LineChart chart, float yMax) {
        chart.getDescription().setEnabled(false);
        chart.setTouchEnabled(true);
        chart.setDragEnabled(true);
        // Dragging stays enabled while all scaling is disabled, so the five-week axis keeps its
        // fixed range.
        chart.setScaleEnabled(false);
        chart.setPinchZoom(false);
        chart.setDrawGridBackground(false);
        
        chart.getLegend().setEnabled(false); 

        chart.setExtraOffsets(0f, 0f, 0f, 8f); // 底部留空

        // X轴样式
        XAxis xAxis = chart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        xAxis.setGranularity(1f);
        xAxis.setTextColor(Color.parseColor("#999999"));
        xAxis.setTextSize(12f);
        xAxis.setYOffset(10f);
        // With the range 0.5 to 5.5 and granularity 1, the whole-number positions 1 to 5 fall half
        // a unit inside each edge, so points for weeks 1 and 5 are not drawn on the chart border.
        xAxis.setAxisMinimum(0.5f); // 向左偏移半个单位
        xAxis.setAxisMaximum(5.5f);
        xAxis.setLabelCount(5);

        xAxis.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                // The float position is truncated to int for the label, so a label at 3.0 reads
                // week 3; data entries use the integer week index as their X value.
                return "第" + (int) value + "周";
            }
        });

        // Y轴样式
        YAxis leftAxis = chart.getAxisLeft();
        leftAxis.setDrawGridLines(true);
        leftAxis.enableGridDashedLine(10f, 10f, 0f);
        leftAxis.setAxisMinimum(0f);
        if (yMax > 0) {
            leftAxis.setAxisMaximum(yMax);
        }
        leftAxis.setDrawAxisLine(false); 
        // Y labels and axis line are hidden, leaving only dashed grid lines; exact values are
        // shown in the tables beneath each chart.
        leftAxis.setDrawLabels(false);

        chart.getAxisRight().setEnabled(false);
    }

    private void requestStudyReportData() {
        if (getView() == null || getContext() == null) {
            // Fragment 尚未初始化完成，忽略本次加载请求，以免出现空指针等异常
            return;
        }

        showLoading(null);

        // The tag returned by enqueue is stored in mRequestTags, a collection kept by the base
        // fragment.
        mRequestTags.add(ApiService.post("study-report/month")
                .enqueue(new ApiCallback<ApiResponse<MonthStudyReportBean>, MonthStudyReportBean>() {
                    @Override
                    protected void onApiSuccess(MonthStudyReportBean data) {
                        // The response can arrive after the fragment has lost its context, so both
                        // callbacks return before touching views or the loading indicator in that
                        // case.
                        if (isContextInvalid()) {
                            return;
                        }
                        hideLoading();
                        // A null payload still hides the loading indicator but leaves every
                        // section showing whatever the previous load put there.
                        if (data != null) {
                            updateUI(data);
                        }
                    }

                    @Override
                    protected void onError(int code, String text) {
                        super.onError(code, text);
                        if (isContextInvalid()) {
                            return;
                        }
                        hideLoading();
                        showToast(text);
                    }
                }));
    }

    private void updateUI(MonthStudyReportBean data) {
        // Each setup method hides its own section when its list is null or empty, so the sections
        // are independent of one another.
        setupCalendar(data.getCheckInDayList());
        setupTabs(data.getSubjectStudyInfoList());
        setupGrowthCurve(data.getWeekRightRateList());
        setupDurationTrend(data.getWeekStudyDurationList());
        
        // 正确率和学习时长都无数据时隐藏成长曲线标题
        boolean hasRightRate = data.getWeekRightRateList() != null && !data.getWeekRightRateList().isEmpty();
        boolean hasDuration = data.getWeekStudyDurationList() != null && !data.getWeekStudyDurationList().isEmpty();
        
        // The shared title is hidden only when both weekly lists are empty; if either has data it
        // stays visible.
        if (!hasRightRate && !hasDuration) {
            tvMonthGrowthCurveTitle.setVisibility(View.GONE);
        } else {
            tvMonthGrowthCurveTitle.setVisibility(View.VISIBLE);
        }
    }

    private void setupCalendar(List<String> checkInDates) {
        // A null list is treated as no check-ins, giving a count of zero and a calendar with no
        // marked days.
        if (checkInDates == null) checkInDates = new ArrayList<>();
        
        tvCalendarTitle.setText(String.format(Locale.getDefault(), "按自然月展示每天打卡情况 (累计打卡 %d 天)", checkInDates.size()));
        
        mCalendarDayList.clear();
        
        // 生成日历数据
        Calendar cal = Calendar.getInstance();
        // The calendar always shows the month of the device's current date, regardless of which
        // dates the server returned.
        cal.setTime(new Date());
        
        // 当月总天数
        int daysInMonth = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
        
        // 获取当月1号是周几 (1=Sun, 2=Mon, ..., 7=Sat)
        cal.set(Calendar.DAY_OF_MONTH, 1);
        int firstDayOfWeek = cal.get(Calendar.DAY_OF_WEEK);
        
        // 前面的空位数，周一为每周第一天 (Mon=0 ... Sun=6)
        int offset = firstDayOfWeek == Calendar.SUNDAY ? 6 : firstDayOfWeek - 2;
        
        // 填充空位
        for (int i = 0; i < offset; i++) {
            // Blank cells carry an empty label and false, distinguishing padding from real days.
            mCalendarDayList.add(new MonthStudyReportCalendarAdapter.DayEntity("", false));
        }
        
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        cal.set(Calendar.DAY_OF_MONTH, 1);
        
        for (int i = 1; i <= daysInMonth; i++) {
            String dayStr = String.valueOf(i);
            // cal advances one day at the end of each pass, so dateStr is always the yyyy-MM-dd
            // form of day i; a check-in is marked only when the server string matches that form
            // exactly.
            String dateStr = sdf.format(cal.getTime());
            boolean isChecked = checkInDates.contains(dateStr);

            MonthStudyReportCalendarAdapter.DayEntity entity = new MonthStudyReportCalendarAdapter.DayEntity(dayStr, true);
            entity.isChecked = isChecked;

            mCalendarDayList.add(entity);
            
            cal.add(Calendar.DAY_OF_MONTH, 1);
        }
        
        if (mCalendarAdapter != null) {
            mCalendarAdapter.notifyDataSetChanged();
        }
    }

    private void setupTabs(List<MonthStudyReportBean.SubjectStudyInfo> subjectList) {
        if (subjectList == null || subjectList.isEmpty()) {
            tvMonthIndicatorTitle.setVisibility(View.GONE);
            llMonthIndicator.setVisibility(View.GONE);
            return;
        }

        tvMonthIndicatorTitle.setVisibility(View.VISIBLE);
        llMonthIndicator.setVisibility(View.VISIBLE);

        // Tabs and listeners are cleared first because this runs on every load; otherwise each
        // resume would append duplicate tabs and stack another listener.
        tabLayoutSubjects.removeAllTabs();
        tabLayoutSubjects.clearOnTabSelectedListeners();
        for (MonthStudyReportBean.SubjectStudyInfo subject : subjectList) {
            tabLayoutSubjects.addTab(tabLayoutSubjects.newTab().setText(subject.getSubjectName()));
        }
        
        tabLayoutSubjects.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int index = tab.getPosition();
                // The listener captures this call's subjectList, so tab positions map straight to
                // list indexes; the range check guards against any mismatch.
                if (index >= 0 && index < subjectList.size()) {
                    updateIndicators(subjectList.get(index));
                }
            }
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {}
            @Override
            public void onTabReselected(TabLayout.Tab tab) {}
        });

        // 默认选中第一个
        if (tabLayoutSubjects.getTabAt(0) != null) {
            tabLayoutSubjects.getTabAt(0).select();
            // The first added tab is already selected before the listener is attached, so select()
            // here does not raise onTabSelected and the indicators must be filled directly.
            updateIndicators(subjectList.get(0));
        }
    }

    private void updateIndicators(MonthStudyReportBean.SubjectStudyInfo info) {
        if (info == null) return;
        
        List<MonthIndicatorBean> list = new ArrayList<>();
        list.add(new MonthIndicatorBean("学习天数", info.getStudyDays(), "天"));
        // Question and video durations arrive as strings in seconds; a missing or non-numeric
        // value counts as 0, and the sum is rounded up to tenths of an hour by getHourStr, for
        // example 1800 plus 3601 seconds giving "1.6".
        int duration = parseInt(info.getQuestionDuration()) + parseInt(info.getVideoDuration());
        list.add(new MonthIndicatorBean("学习时长", getHourStr(duration), "小时"));
        list.add(new MonthIndicatorBean("完成习题", info.getQuestionCount(), "题"));
        list.add(new MonthIndicatorBean("观看视频", info.getVideoCount(), "个"));
        list.add(new MonthIndicatorBean("错题数量", info.getWrongCount(), "题"));
        // 处理答题正确率，移除其中的"%"
        String accuracy = info.getRightRate() != null ? info.getRightRate().replace("%", "") : "0";
        list.add(new MonthIndicatorBean("答题正确率", accuracy, "%"));
        
        mIndicatorAdapter.setDataList(list);
    }

    private void setupGrowthCurve(List<MonthStudyReportBean.WeekRightRate> weekRightRateList) {
        if (weekRightRateList == null || weekRightRateList.isEmpty()) {
            tvRightRateDesc.setVisibility(View.GONE);
            llRightRate.setVisibility(View.GONE);
            return;
        }

        tvRightRateDesc.setVisibility(View.VISIBLE);
        llRightRate.setVisibility(View.VISIBLE);

        List<LineDataSet> dataSets = new ArrayList<>();
        List<MonthStudyReportChartLegendAdapter.LegendItem> legendItems = new ArrayList<>();
        List<ReportTableRowBean> tableRows = new ArrayList<>();

        for (int i = 0; i < weekRightRateList.size(); i++) {
            MonthStudyReportBean.WeekRightRate subjectData = weekRightRateList.get(i);
            // The same colour goes to the legend item, the table row and the line, which is what
            // links a row to its curve.
            int color = CHART_COLORS[i % CHART_COLORS.length];

            // 图例
            legendItems.add(new MonthStudyReportChartLegendAdapter.LegendItem(subjectData.getSubjectName(), color));
            
            // 表格行
            ReportTableRowBean row = new ReportTableRowBean(subjectData.getSubjectName(), color);
            List<Entry> entries = new ArrayList<>();
            
            if (subjectData.getWeekDataList() != null) {
                for (MonthStudyReportBean.RightRateItem item : subjectData.getWeekDataList()) {
                     // Each entry's X is the week index, matching the 0.5 to 5.5 axis range set in
                     // initChartStyle.
                     entries.add(new Entry(item.getWeekIndex(), item.getRightRate()));
                     // The rate is rounded to a whole percent for the table, so 87.6 is shown as
                     // "88%", while the chart point keeps the unrounded value.
                     String rateStr = String.format(Locale.getDefault(), "%.0f%%", item.getRightRate());
                     // Table cells are keyed by week index, so weeks missing from the server list
                     // are simply never set.
                     row.setWeekValue(item.getWeekIndex(), rateStr);
                }
            }
            tableRows.add(row);
            
            // 曲线
            dataSets.add(createLineDataSet(entries, subjectData.getSubjectName(), color));
        }

        mLegendAdapter.setDataList(legendItems);
        mGrowthTableAdapter.setDataList(tableRows);

        // Replacing the data wholesale means curves from a previous load are discarded rather than
        // merged.
        refreshChart(lineChart, dataSets);
    }

    private void setupDurationTrend(List<MonthStudyReportBean.WeekStudyDuration> weekDurationList) {
        if (weekDurationList == null || weekDurationList.isEmpty()) {
            tvStudyDurationDesc.setVisibility(View.GONE);
            llStudyDuration.setVisibility(View.GONE);
            return;
        }

        tvStudyDurationDesc.setVisibility(View.VISIBLE);
        llStudyDuration.setVisibility(View.VISIBLE);

        List<LineDataSet> dataSets = new ArrayList<>();
        List<MonthStudyReportChartLegendAdapter.LegendItem> legendItems = new ArrayList<>();
        List<ReportTableRowBean> tableRows = new ArrayList<>();

        for (int i = 0; i < weekDurationList.size(); i++) {
            MonthStudyReportBean.WeekStudyDuration subjectData = weekDurationList.get(i);
            int color = CHART_COLORS[i % CHART_COLORS.length];

            // 图例
            legendItems.add(new MonthStudyReportChartLegendAdapter.LegendItem(subjectData.getSubjectName(), color));
            
            // 表格行
            ReportTableRowBean row = new ReportTableRowBean(subjectData.getSubjectName(), color);
            List<Entry> entries = new ArrayList<>();
            
            if (subjectData.getWeekDataList() != null) {
                for (MonthStudyReportBean.DurationItem item : subjectData.getWeekDataList()) {
                    // 转换为小时浮点数
                    int totalDuration = parseInt(item.getStudyDuration());
                    String hourStr = getHourStr(totalDuration);
                    // The chart value is parsed back from the rounded string so each plotted point
                    // equals the figure shown in the table; for example, 5400 seconds gives "1.5",
                    // plotted as 1.5 and listed as "1.5h".
                    float hourFloat = Float.parseFloat(hourStr);
                    
                    entries.add(new Entry(item.getWeekIndex(), hourFloat));
                    
                    row.setWeekValue(item.getWeekIndex(), hourStr + "h");
                }
            }
            tableRows.add(row);
            
            // 曲线
            dataSets.add(createLineDataSet(entries, subjectData.getSubjectName(), color));
        }

        mDurationLegendAdapter.setDataList(legendItems);
        mDurationTableAdapter.setDataList(tableRows);

        refreshChart(lineChartDuration, dataSets);
    }

    /**
     * Builds a straight-segment series with solid 4px dots, no value labels and no tap highlight;
     * the label only names the set, since the chart's built-in legend is disabled.
     */
    private LineDataSet createLineDataSet(List<Entry> entries, String label, int color) {
        LineDataSet dataSet = new LineDataSet(entries, label);
        dataSet.setColor(color);
        dataSet.setLineWidth(2f); // 线宽
        dataSet.setCircleColor(color);
        dataSet.setCircleRadius(4f); // 点大小
        dataSet.setDrawCircleHole(false);
        dataSet.setDrawValues(false);
        dataSet.setMode(LineDataSet.Mode.LINEAR);
        dataSet.setHighlightEnabled(false); // 关闭点击高亮
        return dataSet;
    }

    private void refreshChart(LineChart chart, List<LineDataSet> dataSets) {
        // A fresh LineData is built each time so the chart holds only the current load's series;
        // invalidate then forces a redraw with them.
        LineData lineData = new LineData();
        for (LineDataSet ds : dataSets) {
            lineData.addDataSet(ds);
        }
        chart.setData(lineData);
        chart.invalidate(); // refresh
    }

    // 秒数转小时，向上取整保留一位小数；固定用 Locale.US 以便结果可被 Float.parseFloat 解析
    private String getHourStr(int totalSecond) {
        // The value is scaled to tenths before ceil, so any remainder rounds up: 3601 seconds is
        // 1.0003 hours, 10.003 tenths, ceil 11, giving "1.1", while 0 seconds gives "0.0".
        double hours = Math.ceil((totalSecond / 3600.0) * 10.0) / 10.0;
        return String.format(Locale.US, "%.1f", hours);
    }

    private double parseDouble(String str) {
        try {
            return Double.parseDouble(str);
        } catch (Exception e) {
            return 0.0;
        }
    }

    private int parseInt(String str) {
        try {
            // Any parse failure, including a null or empty string, yields 0 so one bad field
            // cannot abort building the indicators or the duration chart.
            return Integer.parseInt(str);
        } catch (Exception e) {
            return 0;
        }
    }
    
    /**
     * Looks views up within the fragment's root view, with the return type inferred from the
     * assignment target; before the view exists it returns null.
     */
    private <T extends View> T findViewById(int id) {
        if(getView() == null) return null;
        return getView().findViewById(id);
    }
}
