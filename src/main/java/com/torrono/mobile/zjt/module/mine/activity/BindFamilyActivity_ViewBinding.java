/*
 * ButterKnife binding for BindFamilyActivity. The constructor finds each required view in the
 * source tree and assigns the invite-code field and the six radio buttons. It attaches debouncing
 * click listeners that forward to target.onClick. Clickable views are kept in fields so that
 * unbind can remove their listeners, and unbind must run only once.
 */
package com.torrono.mobile.zjt.module.mine.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torrono.mobile.zjt.R;

public class BindFamilyActivity_ViewBinding implements Unbinder {
    /**
     * Set by the constructor and cleared by unbind; a null value marks the binding as already
     * released.
     */
    private BindFamilyActivity target;

    /**
     * These views are kept only so that unbind can detach their listeners; both buttons have no
     * field on the activity.
     */
    private View rbPapaView;
    private View rbMamaView;
    private View rbGrandpaView;
    private View rbGrandmaView;
    private View rbMaternalGrandpaView;
    private View rbMaternalGrandmaView;
    private View btnScanView;
    private View btnBindView;

    public BindFamilyActivity_ViewBinding(BindFamilyActivity target) {
        // Uses the window's decor view as the search root, so the activity's content view must be
        // set before this runs.
        this(target, target.getWindow().getDecorView());
    }

    public BindFamilyActivity_ViewBinding(final BindFamilyActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is missing or the view has the wrong type, so a
        // layout change fails at bind time rather than later.
        target.mEdtInviteCode = Utils.findRequiredViewAsType(source, R.id.edt_invite_code, "field 'mEdtInviteCode'", EditText.class);
        View view;
        // Each radio button is bound both as a field and as a click source; the description string
        // names both for the error message.
        view = Utils.findRequiredView(source, R.id.rb_papa, "field 'mRbPapa' and method 'onClick'");
        target.mRbPapa = Utils.castView(view, R.id.rb_papa, "field 'mRbPapa'", RadioButton.class);
        rbPapaView = view;
        // The debouncing listener drops rapid repeated taps; every view forwards to the same
        // onClick, which tells the views apart by id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.rb_mama, "field 'mRbMama' and method 'onClick'");
        target.mRbMama = Utils.castView(view, R.id.rb_mama, "field 'mRbMama'", RadioButton.class);
        rbMamaView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.rb_grandpa, "field 'mRbGrandpa' and method 'onClick'");
        target.mRbGrandpa = Utils.castView(view, R.id.rb_grandpa, "field 'mRbGrandpa'", RadioButton.class);
        rbGrandpaView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.rb_grandma, "field 'mRbGrandma' and method 'onClick'");
        target.mRbGrandma = Utils.castView(view, R.id.rb_grandma, "field 'mRbGrandma'", RadioButton.class);
        rbGrandmaView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.rb_maternal_grandpa, "field 'mRbMaternalGrandpa' and method 'onClick'");
        target.mRbMaternalGrandpa = Utils.castView(view, R.id.rb_maternal_grandpa, "field 'mRbMaternalGrandpa'", RadioButton.class);
        rbMaternalGrandpaView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.rb_maternal_grandma, "field 'mRbMaternalGrandma' and method 'onClick'");
        target.mRbMaternalGrandma = Utils.castView(view, R.id.rb_maternal_grandma, "field 'mRbMaternalGrandma'", RadioButton.class);
        rbMaternalGrandmaView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // The scan and bind buttons only get listeners, because the activity declares no fields
        // for them.
        view = Utils.findRequiredView(source, R.id.btn_scan, "method 'onClick'");
        btnScanView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_bind, "method 'onClick'");
        btnBindView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        BindFamilyActivity target = this.target;
        // Calling unbind a second time fails here, because target is cleared on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulls the activity's view fields so they no longer reference the released views.
        target.mEdtInviteCode = null;
        target.mRbPapa = null;
        target.mRbMama = null;
        target.mRbGrandpa = null;
        target.mRbGrandma = null;
        target.mRbMaternalGrandpa = null;
        target.mRbMaternalGrandma = null;

        // Listeners are removed before the references are dropped, so later taps no longer call
        // into the activity.
        rbPapaView.setOnClickListener(null);
        rbPapaView = null;
        rbMamaView.setOnClickListener(null);
        rbMamaView = null;
        rbGrandpaView.setOnClickListener(null);
        rbGrandpaView = null;
        rbGrandmaView.setOnClickListener(null);
        rbGrandmaView = null;
        rbMaternalGrandpaView.setOnClickListener(null);
        rbMaternalGrandpaView = null;
        rbMaternalGrandmaView.setOnClickListener(null);
        rbMaternalGrandmaView = null;
        btnScanView.setOnClickListener(null);
        btnScanView = null;
        btnBindView.setOnClickListener(null);
        btnBindView = null;
    }
}
