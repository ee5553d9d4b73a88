/*
 * Binds the two views of ContactActivity, the contact list and the empty-state layout, by looking
 * up their ids in a source view, and clears both fields again on unbind. The one-argument
 * constructor uses the activity window's decor view as that source. Each lookup throws if its id
 * is missing or the view has another type.
 */
package com.torrono.mobile.zjt.module.im.activity;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torrono.mobile.zjt.R;

public class ContactActivity_ViewBinding implements Unbinder {
    private ContactActivity target;

    public ContactActivity_ViewBinding(ContactActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public ContactActivity_ViewBinding(ContactActivity target, View source) {
        this.target = target;

        target.rvContact = Utils.findRequiredViewAsType(source, R.id.rv_contact, "field 'rvContact'", RecyclerView.class);
        target.clEmpty = Utils.findRequiredViewAsType(source, R.id.cl_empty, "field 'clEmpty'", ConstraintLayout.class);
    }

    @Override
    public void unbind() {
        ContactActivity target = this.target;
        // A second unbind finds target already null and throws, so each binding can be cleared
        // only once.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.rvContact = null;
        target.clEmpty = null;
    }
}
