/*
 * Shows a dialog that cannot be cancelled, lets the user pick a parent or teacher role, and
 * reports the choice through Callback when confirm is pressed. The Builder gathers the context,
 * theme and callback before construction. onCreate then inflates the layout, finds the views and
 * starts with the parent role selected. Each role's container and radio button share the same
 * click behaviour: it turns that role on and the other off, which keeps the two pairs in step
 * without a radio group.
 */
package com.torrono.mobile.zjt.module.login.dialog;

import android.content.Context;
import android.os.Bundle;
import android.widget.Button;
import android.widget.RadioButton;

import androidx.appcompat.app.AppCompatDialog;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.torrono.mobile.zjt.R;

/**
 * 角色选择
 */
public class RoleChooseDialog extends AppCompatDialog {
    /**
     * Set once from the Builder and may be null; in that case confirm only closes the dialog.
     */
    private Callback callback;
    /**
     * 确认按钮
     */
    private Button mBtnConfirm;
    /**
     * 家长角色
     */
    private ConstraintLayout mClRoleParent;
    /**
     * 教师
     */
    private ConstraintLayout mClRoleTeacher;

    /**
     * 家长
     */
    private RadioButton mRbParent;
    /**
     * 教师
     */
    private RadioButton mRbTeacher;

    /**
     * Receives the role both as a name and as a code: "parent" with 0, or "teacher" with 1.
     */
    public interface Callback {
        void onRoleSelected(String roleName, int role);
    }

    public static class Builder {
        private Context context;
        private int themeResId;
        private Callback callback;

        /**
         * Uses R.style.Dialog as the theme when none is given.
         */
        public Builder(Context context) {
            this.themeResId = R.style.Dialog;
            this.context = context;
        }

        public Builder(Context context, int themeResId) {
            this.context = context;
            this.themeResId = themeResId;
        }

        public Builder callback(Callback callback) {
            this.callback = callback;
            return this;
        }

        public RoleChooseDialog build() {
            return new RoleChooseDialog(this);
        }
    }

    private RoleChooseDialog(Builder builder) {
        super(builder.context, builder.themeResId);
        callback = builder.callback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_role_choose);

        //空白处不允许关闭
        setCancelable(false);

        mBtnConfirm = findViewById(R.id.btn_confirm);
        mClRoleParent = findViewById(R.id.cl_role_parent);
        mClRoleTeacher = findViewById(R.id.cl_role_teacher);
        mRbParent = findViewById(R.id.rb_parent);
        mRbTeacher = findViewById(R.id.rb_teacher);

        //默认选中家长
        mClRoleParent.setSelected(true);
        mRbParent.setChecked(true);

        // The container's selected state drives its look and the radio button shows the check.
        // Each handler below sets both of these for both roles, so the two stay matched.
        mClRoleParent.setOnClickListener(view -> {
            mClRoleParent.setSelected(true);
            mRbParent.setChecked(true);
            mClRoleTeacher.setSelected(false);
            mRbTeacher.setChecked(false);
        });

        mClRoleTeacher.setOnClickListener(view -> {
            mClRoleParent.setSelected(false);
            mRbParent.setChecked(false);
            mClRoleTeacher.setSelected(true);
            mRbTeacher.setChecked(true);
        });

        mRbParent.setOnClickListener(view -> {
            mClRoleParent.setSelected(true);
            mRbParent.setChecked(true);
            mClRoleTeacher.setSelected(false);
            mRbTeacher.setChecked(false);
        });

        mRbTeacher.setOnClickListener(view -> {
            mClRoleParent.setSelected(false);
            mRbParent.setChecked(false);
            mClRoleTeacher.setSelected(true);
            mRbTeacher.setChecked(true);
        });

        mBtnConfirm.setOnClickListener(view -> {
            // The dialog closes before the callback runs, and with no callback nothing else
            // happens. The handlers leave just one button checked, so one of the two calls below
            // fires.
            dismiss();
            if (callback == null) {
                return;
            }
            if (mRbParent.isChecked()) {
                callback.onRoleSelected("parent", 0);
            }
            if(mRbTeacher.isChecked()) {
                callback.onRoleSelected("teacher", 1);
            }
        });
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void show() {
        super.show();
    }
}
