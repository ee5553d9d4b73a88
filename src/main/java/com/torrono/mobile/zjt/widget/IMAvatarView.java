/*
 * Shows a contact avatar in one of three forms. The forms are an image loaded by Glide with center
 * crop and rounded corners, a default drawable when neither a URL nor a name is given, or the name
 * minus its surname in bold centered text on a rounded colored background. init builds both
 * children once and reads text size, text color, corner radius and background color from
 * attributes. load picks the form on each call and hides the other child.
 */
package com.torrono.mobile.zjt.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.torrono.mobile.zjt.R;
import com.torrono.mobile.zjt.base.BaseApp;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class IMAvatarView extends FrameLayout {
    /**
     * 圆角半径 16dp
     */
    private int mCornerSize;
    /**
     * Two-character surnames, checked only against the first two characters of a name; any other
     * name is treated as having a one-character surname.
     */
    private static final Set<String> COMPOUND_SURNAMES = new HashSet<>(Arrays.asList(
            "欧阳", "司马", "诸葛", "上官", "皇甫", "尉迟", "公孙",
            "令狐", "慕容", "东方", "南宫", "西门", "百里", "端木",
            "独孤", "夏侯", "申屠", "贺兰", "呼延", "宇文", "长孙"
    ));
    private ImageView ivAvatar;
    private TextView tvName;
    private int mTextColor;
    private int mBgColor;

    /**
     * -1 means unset; load replaces it with R.drawable.ic_default_header on first use.
     */
    private int defaultAvatarResId = -1;

    public IMAvatarView(Context context) {
        super(context);
        init(context, null);
    }

    public IMAvatarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public IMAvatarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public ImageView getIvAvatar() {
        return ivAvatar;
    }

    private void init(Context context, AttributeSet attrs) {
        // Default 16dp radius in pixels, used both for the colored background and for Glide's
        // rounded corners.
        mCornerSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16f, context.getResources().getDisplayMetrics());
        int textSizePx = 0;
        mTextColor = Color.WHITE;
        mBgColor = Color.parseColor("#3B82F6");
        // Without attrs, the text stays white on the default blue background, and the
        // corner stays 16dp.
        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.IMAvatarView);
            // Attributes are read by index 0 to 3 in the order of the IMAvatarView styleable; a
            // text size of 0 later falls back to 16 scaled pixels.
            textSizePx = ta.getDimensionPixelSize(0, 0);
            mTextColor = ta.getColor(1, Color.WHITE);
            mCornerSize = ta.getDimensionPixelSize(2, mCornerSize);
            mBgColor = ta.getColor(3, Color.parseColor("#3B82F6"));
            ta.recycle();
        }
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        ivAvatar = new ImageView(context);
        ivAvatar.setScaleType(ImageView.ScaleType.FIT_XY);
        this.addView(ivAvatar, params);
        tvName = new TextView(context);
        tvName.setTextColor(mTextColor);
        if (textSizePx != 0)
            tvName.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizePx);
        else
            tvName.setTextSize(16);
        tvName.setTypeface(tvName.getTypeface(), Typeface.BOLD);
        tvName.setIncludeFontPadding(false);
        tvName.setGravity(Gravity.CENTER);
        // Both children fill the view; load keeps exactly one of them visible.
        addView(tvName, params);
    }


    public void load(String imageUrl) {
        load(imageUrl, null);
    }

    public void setDefaultAvatar(int resId) {
        this.defaultAvatarResId = resId;
    }

    private void applyBackgroundWithCorner() {
        GradientDrawable bg = new GradientDrawable();
        bg.setShape(GradientDrawable.RECTANGLE);
        bg.setColor(mBgColor);
        bg.setCornerRadius(mCornerSize);
        this.setBackground(bg);
    }

    public void load(String imageUrl, String name) {

        // Clearing the pending request, the drawable and the background first keeps anything from
        // an earlier call out of whichever form is chosen next.
        Glide.with(BaseApp.inst()).clear(ivAvatar);
        ivAvatar.setImageDrawable(null);
        setBackground(null);
        if (defaultAvatarResId == -1) {
            defaultAvatarResId = R.drawable.ic_default_header;
        }

        // Empty URL and empty name show the default drawable; an empty URL with a name shows text;
        // any URL loads the image, with the default drawable as both placeholder and error image.
        if (TextUtils.isEmpty(imageUrl)) {
            if (TextUtils.isEmpty(name)) {
                ivAvatar.setVisibility(View.VISIBLE);
                tvName.setVisibility(View.GONE);
                ivAvatar.setImageDrawable(AppCompatResources.getDrawable(getContext(), defaultAvatarResId));
            } else {
                ivAvatar.setVisibility(View.GONE);
                tvName.setVisibility(View.VISIBLE);
                // 姓名去姓
                String removeSurname = removeSurname(name);
                // 设置圆角背景
                applyBackgroundWithCorner();
                // 显示
                tvName.setText(removeSurname);
            }
        } else {
            ivAvatar.setVisibility(View.VISIBLE);
            tvName.setVisibility(View.GONE);
            Glide.with(BaseApp.inst()).load(imageUrl)
                    .placeholder(defaultAvatarResId)
                    .error(defaultAvatarResId)
                    .transform(new CenterCrop(), new RoundedCorners(mCornerSize))
                    .into(ivAvatar);
        }
    }

    /**
     * Keeps at most the last two characters after the surname. A four-character name starting with
     * a listed compound surname gives its last two. Any other four-character name leaves three
     * after the surname, so only its last two are kept. A two-character name gives its last one,
     * and a one-character name comes back unchanged. A name that is only a compound surname gives
     * an empty string.
     */
    public static String removeSurname(String name) {
        if (name == null || name.isEmpty()) {
            return name;
        }

        int len = name.length();
        int n = 1;

        // 先尝试2字姓，匹配成功就不再匹配1字姓
        if (len >= 2 && COMPOUND_SURNAMES.contains(name.substring(0, 2))) {
            n = 2;
        } else if (len > 1) {
            // 未命中2字姓，按1字姓处理
            n = 1;
        } else {
            // 只有一个字时原样返回
            return name;
        }

        // 姓后剩余字数 > 2 时只保留后两位
        if (len - n > 2) {
            return name.substring(len - 2);
        } else {
            return name.substring(n);
        }
    }

    /**
     * Applies the color at once, even while the image is shown; the next load clears it again
     * unless that load shows the name.
     */
    public void setBgColor(int mBgColor) {
        this.mBgColor = mBgColor;
        applyBackgroundWithCorner();
    }
}
