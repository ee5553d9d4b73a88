/*
 * Binds TranslationActivity's annotated view fields and routes the clicks of four views to its
 * onClick. The constructor looks up each view in the given root, then assigns it to the target
 * field and attaches a debouncing listener. Each view that has a listener is kept in its own field
 * so that unbind can detach it later. unbind clears all the fields and may run only once.
 */
package com.torrono.mobile.zjt.module.mainpage.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torrono.mobile.zjt.R;
import com.torrono.mobile.zjt.widget.ScrollClickTextView;

public class TranslationActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, which marks the bindings as cleared.
     */
    private TranslationActivity target;

    /**
     * Each view field holds a click source only so unbind can remove its listener.
     */
    private View view7f0902cb;

    private View view7f0906d3;

    private View view7f090358;

    private View view7f09008a;

    /**
     * Uses the window's decor view as the root for all the lookups.
     */
    public TranslationActivity_ViewBinding(TranslationActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public TranslationActivity_ViewBinding(final TranslationActivity target, View source) {
        this.target = target;

        // A lookup throws if the id is missing or the view has the wrong type, naming the field in
        // the message.
        target.mIvStar = Utils.findRequiredViewAsType(source, R.id.iv_star, "field 'mIvStar'", ImageView.class);
        target.mTvTip = Utils.findRequiredViewAsType(source, R.id.tv_tip, "field 'mTvTip'", TextView.class);
        target.mTvTransFrom = Utils.findRequiredViewAsType(source, R.id.tv_trans_from, "field 'mTvTransFrom'", TextView.class);
        target.mTvTransTo = Utils.findRequiredViewAsType(source, R.id.tv_trans_to, "field 'mTvTransTo'", TextView.class);
        View iv_translation = Utils.findRequiredView(source, R.id.iv_translation, "field 'mIvTranslation' and method 'onClick'");
        target.mIvTranslation = Utils.castView(iv_translation, R.id.iv_translation, "field 'mIvTranslation'", ImageView.class);
        view7f0902cb = iv_translation;
        // Forwards to the single onClick, which branches on the view id.
        iv_translation.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        View tv_translation = Utils.findRequiredView(source, R.id.tv_translation, "field 'mTvTranslation' and method 'onClick'");
        target.mTvTranslation = Utils.castView(tv_translation, R.id.tv_translation, "field 'mTvTranslation'", ScrollClickTextView.class);
        view7f0906d3 = tv_translation;
        tv_translation.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        View ll_translation = Utils.findRequiredView(source, R.id.ll_translation, "field 'mLlTranslation' and method 'onClick'");
        target.mLlTranslation = Utils.castView(ll_translation, R.id.ll_translation, "field 'mLlTranslation'", LinearLayout.class);
        view7f090358 = ll_translation;
        ll_translation.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.mTvAiGenerateContentHint = Utils.findRequiredViewAsType(source, R.id.tv_ai_generate_content_hint, "field 'mTvAiGenerateContentHint'", TextView.class);
        // The exit button is bound for its click only; it has no field in the activity.
        View btn_exit = Utils.findRequiredView(source, R.id.btn_exit, "method 'onClick'");
        view7f09008a = btn_exit;
        btn_exit.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        TranslationActivity target = this.target;
        // A second call finds target already null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mIvStar = null;
        target.mTvTip = null;
        target.mTvTransFrom = null;
        target.mTvTransTo = null;
        target.mIvTranslation = null;
        target.mTvTranslation = null;
        target.mLlTranslation = null;
        target.mTvAiGenerateContentHint = null;

        view7f0902cb.setOnClickListener(null);
        view7f0902cb = null;
        view7f0906d3.setOnClickListener(null);
        view7f0906d3 = null;
        view7f090358.setOnClickListener(null);
        view7f090358 = null;
        view7f09008a.setOnClickListener(null);
        view7f09008a = null;
    }
}
