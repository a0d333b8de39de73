/*
 * Data-binding class for a layout with no variables or bound fields; a single dirty bit is set on
 * creation and by invalidateAll, and executeBindings only clears it.
 */
package com.talsalia.mihutao.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.view.View;

/**
 * Binding type of activity_location. The screen inflates its layout plainly and reads no field of this
 * class, so it tracks the root alone.
 */
public class ActivityLocationBinding extends ViewDataBinding {
    @NonNull
    private final View mboundView0;
    /**
     * Starting at -1L marks every bit dirty until the constructor's invalidateAll narrows it to 1;
     * any nonzero value counts as a pending rebind.
     */
    private long mDirtyFlags = -1L;

    public ActivityLocationBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // One binding slot is requested, and index 0 holds the root view itself.
        Object[] bindings = ViewDataBinding.mapBindings(bindingComponent, root, 1, null, null);
        this.mboundView0 = (View) bindings[0];
        // Drops the tag the root carried from the layout, so setRootTag can attach this binding to
        // it.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 1;
        }
        requestRebind();
    }

    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.mDirtyFlags != 0;
        }
    }

    public boolean setVariable(int variableId, Object variable) {
        // The layout declares no variables, so every id is rejected.
        return false;
    }

    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * Nothing is written to views; clearing the flag only makes hasPendingBindings false until the
     * next invalidateAll.
     */
    protected void executeBindings() {
        synchronized (this) {
            this.mDirtyFlags = 0;
        }
    }
}
