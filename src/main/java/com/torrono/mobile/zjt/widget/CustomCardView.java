/*
 * Builds a card from custom attributes. The constructor reads the CustomCardView styleable,
 * inflates a horizontal layout when the card type is "0" and a vertical one otherwise, binds the
 * child views, then fills them and passes shape and colours to LeavesView. Icon padding and size
 * apply only when given. In the vertical layout only, the icon, title and subtitle can be
 * recentred horizontally. Binding must follow inflation and init must follow binding, since init
 * uses the bound views.
 */
package com.torrono.mobile.zjt.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torrono.mobile.zjt.R;

public class CustomCardView extends ConstraintLayout {

    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.tv_sub_title)
    TextView mTvSubTitle;
    @BindView(R.id.v_avatar)
    ImageView mIvIcon;

    @BindView(R.id.leaves_view)
    LeavesView mLeavesView;

    private float mRadius;
    private float mArcRadius;
    private int mBgColor;
    private int mArcColor;
    private int mIconBgRes;
    private int mIconRes;
    private String mTitle;
    private String mSubTitle;
    private String mCardType;
    private boolean mIsHorizontalCentered;
    private int mIconWidth;
    private int mIconHeight;
    private int mIconPadding;

    public CustomCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CustomCardView);
        // Attributes are read by raw index into the styleable array, so these indexes must follow
        // the order of its entries; -1 marks icon sizes and padding as not given.
        mRadius = typedArray.getDimension(9, 0);
        mArcRadius = typedArray.getDimension(1, 0);
        mBgColor = typedArray.getColor(2, -1);
        mArcColor = typedArray.getColor(0, -1);
        mIconBgRes = typedArray.getResourceId(4, 0);
        mIconRes = typedArray.getResourceId(3, 0);
        mTitle = typedArray.getString(11);
        mSubTitle = typedArray.getString(10);
        mCardType = typedArray.getString(12);
        mIsHorizontalCentered = typedArray.getBoolean(8, false);
        mIconWidth = typedArray.getDimensionPixelSize(7, -1);
        mIconHeight = typedArray.getDimensionPixelSize(5, -1);
        mIconPadding = typedArray.getDimensionPixelSize(6, -1);
        typedArray.recycle();
        // A missing card type attribute gives null, which selects the vertical layout.
        if ("0".equals(mCardType))
            LayoutInflater.from(context).inflate(R.layout.layout_card_horizontal, this);
        else
            LayoutInflater.from(context).inflate(R.layout.layout_card_vertical, this);

        ButterKnife.bind(this);

        init();
    }

    private void init() {
        mIvIcon.setBackgroundResource(mIconBgRes);
        mIvIcon.setImageResource(mIconRes);
        mTvTitle.setText(mTitle);
        mTvSubTitle.setText(mSubTitle);
        mLeavesView.doDraw(mRadius, mArcRadius, mBgColor, mArcColor);
        applyIconCustomization();
        if (mIsHorizontalCentered && !"0".equals(mCardType))
            applyCenterConstraints();
    }

    private void applyIconCustomization() {
        // Padding applies to all four sides. Width and height are set independently, so giving
        // only one keeps the layout's value for the other, and without layout params nothing is
        // resized.
        if (mIconPadding != -1)
            mIvIcon.setPadding(mIconPadding, mIconPadding, mIconPadding, mIconPadding);
        if (mIconWidth != -1 || mIconHeight != -1) {
            ViewGroup.LayoutParams lp = mIvIcon.getLayoutParams();
            if (lp != null) {
                if (mIconWidth != -1) lp.width = mIconWidth;
                if (mIconHeight != -1) lp.height = mIconHeight;
                mIvIcon.setLayoutParams(lp);
            }
        }
    }

    private void applyCenterConstraints() {
        ConstraintSet set = new ConstraintSet();
        // Cloning copies the current constraints of the inflated children, so only the anchors
        // changed below differ when the set is applied.
        set.clone(this);
        // 图标居中
        set.setMargin(R.id.v_avatar, ConstraintSet.START, 0);
        set.connect(R.id.v_avatar, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START);
        set.connect(R.id.v_avatar, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END);
        // 标题居中
        set.setMargin(R.id.tv_title, ConstraintSet.START, 0);
        set.clear(R.id.tv_title, ConstraintSet.START);
        set.connect(R.id.tv_title, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START);
        set.connect(R.id.tv_title, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END);
        mTvTitle.setGravity(Gravity.CENTER);
        // 副标题居中
        set.setMargin(R.id.tv_sub_title, ConstraintSet.START, 0);
        set.clear(R.id.tv_sub_title, ConstraintSet.START);
        set.connect(R.id.tv_sub_title, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START);
        set.connect(R.id.tv_sub_title, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END);
        mTvSubTitle.setGravity(Gravity.CENTER);
        // None of the changes above take effect until the set is applied to this layout.
        set.applyTo(this);
    }

    /**
     * 设置标题
     */
    public void setTitle(String title) {
        // The bound views are set during construction, so this check only matters if they have
        // since been cleared.
        if (mTvTitle != null) {
            mTvTitle.setText(title);
        }
    }

    /**
     * 设置副标题
     */
    public void setSubTitle(String subTitle) {
        if (mTvSubTitle != null) {
            mTvSubTitle.setText(subTitle);
        }
    }
}
