/*
 * Builds a title bar from an inflated layout that holds a back icon, a title and a right-side
 * LinearLayout, then styles it from XML attributes. The constructor must inflate first, because
 * attribute handling and title alignment use the views found there, and it adds a white background
 * only when none is set. The overridden addView sends the layout's own children to this
 * ConstraintLayout while inflating, and sends any later child, including ones nested in the bar's
 * XML tag, into the right container. Alignment is switched by rewriting the title's horizontal
 * constraints.
 */
package com.torrono.mobile.zjt.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import com.torrono.mobile.zjt.R;

/**
 * 自定义标题栏控件
 * 支持左侧返回按钮、中间标题、右侧自定义布局（如按钮、图标等）。
 * - 标题默认居中，可配置为左对齐
 * - 默认返回事件为 finish()，也可自定义回调
 * <p>
 * 在 XML 中添加右侧按钮示例：
 * <com.torrono.mobile.zjt.widget.LtTitleBar android:id = "@+id/titleBar" ... >
 *     <!-- 添加右侧自定义按钮 -->
 *     <TextView android:id = "@+id/tv_right" ... android:text = "完成"/>
 * </com.torrono.mobile.zjt.widget.LtTitleBar>
 * <p>
 * 在代码中设置返回事件：
 * @example
 * titleBar.setOnBackClickListener(v -> showExitDialog());
 */
public class LtTitleBar extends ConstraintLayout {
    /**
     * Each of these is looked up by ID right after inflation and stays null if the layout has no
     * view with that ID.
     */
    private ImageView ivBack;
    private TextView tvTitle;
    private LinearLayout llRightContainer;

    // 标记，区分初始化阶段和用户添加子视图阶段
    private boolean isInflating = false;
    private boolean isTitleCenter = true;

    public LtTitleBar(Context context) {
        this(context, null);
    }

    public LtTitleBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LtTitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
        initAttrs(context, attrs);
        initBackground();
    }

    /**
     * 初始化布局和控件
     */
    private void initView(Context context) {
        isInflating = true;
        // Inflating with attachToRoot true calls addView for each top-level view of the layout,
        // which the flag set above routes straight to this ConstraintLayout.
        LayoutInflater.from(context).inflate(R.layout.layout_lt_title_bar, this, true);

        ivBack = findViewById(R.id.lt_iv_back);
        tvTitle = findViewById(R.id.lt_tv_title);
        llRightContainer = findViewById(R.id.lt_ll_right_container);

        // The flag is cleared only after this, so children declared inside the bar's XML tag,
        // which are added after construction, land in the right container.
        setupDefaultBackEvent();
        isInflating = false;

        setClipToPadding(false);
        setClipChildren(false);
    }

    /**
     * 设置默认返回事件（finish()）
     */
    private void setupDefaultBackEvent() {
        if (ivBack != null) {
            ivBack.setOnClickListener(v -> {
                Context context = getContext();
                // The default only finishes when the view's context is an Activity; in any other
                // context a tap does nothing.
                if (context instanceof Activity) {
                    ((Activity) context).finish();
                }
            });
        }
    }

    /**
     * 设置自定义返回事件
     *
     * @param listener 点击监听器
     */
    public void setOnBackClickListener(OnClickListener listener) {
        if (listener != null) {
            ivBack.setOnClickListener(listener);
        } else {
            // Passing null restores the finish() behavior instead of clearing the click handler.
            setupDefaultBackEvent();
        }
    }

    /**
     * 重写addView方法，将用户自定义的子视图添加到右侧容器
     *
     * @param child  子视图
     * @param index  索引（添加到右侧容器时忽略）
     * @param params 布局参数（为空时使用默认参数）
     */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // 初始化阶段（inflate布局时），直接添加到父布局
        if (isInflating) {
            super.addView(child, index, params);
            return;
        }
        // 用户添加的子视图，放入右侧容器
        if (llRightContainer != null) {
            // 使用LinearLayout.LayoutParams确保子视图正确排列
            ViewGroup.LayoutParams layoutParams = params == null
                    ? new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                    : params;
            // The index is dropped here, so each child is appended after any earlier right-side
            // views; for example, two TextViews added in turn appear in call order.
            llRightContainer.addView(child, layoutParams);
        } else {
            // 容器未初始化时，暂存到父布局（避免崩溃）
            super.addView(child, index, params);
        }
    }

    /**
     * 初始化自定义属性
     */
    private void initAttrs(Context context, AttributeSet attrs) {
        // Without attrs nothing is styled: the title and back icon keep the layout's settings, and
        // setTitleCenter is not called.
        if (attrs == null) return;

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.LtTitleBar);

        // 标题文本
        String title = ta.getString(2);
        // 标题颜色
        int titleColor = ta.getColor(R.styleable.LtTitleBar_titleColor,
                Color.parseColor("#333333"));
        // 标题大小
        float titleSize = ta.getDimension(R.styleable.LtTitleBar_titleSize,
                sp2px(18));
        // 是否加粗
        boolean isBold = ta.getBoolean(R.styleable.LtTitleBar_titleBold, true);
        // 是否居中
        isTitleCenter = ta.getBoolean(R.styleable.LtTitleBar_titleCenter, true);
        // 返回按钮
        boolean isShowBack = ta.getBoolean(R.styleable.LtTitleBar_showBack, true);
        // -1 marks an unset icon, so the layout's own drawable is kept.
        int backIconResId = ta.getResourceId(R.styleable.LtTitleBar_backIcon, -1);

        // 应用属性
        setTitle(title);
        tvTitle.setTextColor(titleColor);
        // titleSize is already in pixels, from either getDimension or sp2px, so it is applied as
        // PX to avoid scaling it twice.
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);
        tvTitle.setTypeface(null, isBold ? Typeface.BOLD : Typeface.NORMAL);
        setTitleCenter(isTitleCenter);
        ivBack.setVisibility(isShowBack ? VISIBLE : GONE);
        if (backIconResId != -1) {
            ivBack.setImageResource(backIconResId);
        }

        ta.recycle();
    }

    /**
     * 初始化背景（默认白色）
     */
    private void initBackground() {
        if (getBackground() == null) {
            setBackgroundColor(Color.WHITE);
        }
    }

    /**
     * 设置标题是否居中
     *
     * @param center true=居中，false=左对齐
     */
    public void setTitleCenter(boolean center) {
        this.isTitleCenter = center;
        // 使用约束布局动态调整居中
        ConstraintSet set = new ConstraintSet();
        // Cloning copies every child's current constraints, so only the title's start and end
        // links change when the set is applied.
        set.clone(this);
        if (center) {
            // 居中：标题约束到父布局两侧
            set.connect(R.id.lt_tv_title, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START);
            set.connect(R.id.lt_tv_title, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END);
            tvTitle.setGravity(Gravity.CENTER);
        } else {
            // 左对齐：标题跟随返回按钮
            set.connect(R.id.lt_tv_title, ConstraintSet.START, R.id.lt_iv_back, ConstraintSet.END);
            set.connect(R.id.lt_tv_title, ConstraintSet.END, R.id.lt_ll_right_container, ConstraintSet.START);
            // A bias of 0 pushes the title against the back icon when the title is narrower than
            // the space up to the right container.
            set.setHorizontalBias(R.id.lt_tv_title, 0f);
            tvTitle.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        }
        set.applyTo(this);
    }

    /**
     * 设置标题文本
     */
    public void setTitle(String text) {
        // A null title becomes an empty string, so the title view is cleared.
        tvTitle.setText(text != null ? text : "");
    }

    /**
     * 获取标题文本控件（用于自定义样式）
     */
    public TextView getTitleView() {
        return tvTitle;
    }

    /**
     * 获取返回按钮控件（用于自定义样式）
     */
    public ImageView getBackView() {
        return ivBack;
    }

    /**
     * 获取右侧容器（用于外部添加自定义视图）
     */
    public LinearLayout getRightContainer() {
        return llRightContainer;
    }

    /**
     * sp转px工具方法
     */
    private float sp2px(float sp) {
        // Converts using the display's scaled density: 18 sp at a scale of 2 gives 36 px.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp,
                getResources().getDisplayMetrics());
    }
}
