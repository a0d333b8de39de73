/*
 * Wraps one inflated fragment_mainiten layout and exposes its fourteen id-bearing views as typed
 * final fields. A static table gives each view id a slot. The constructor has the binding library
 * walk the view tree into an array of that size, casts each slot into its field, then marks the
 * binding dirty. No variables or observable fields are declared, so the cycle of invalidateAll,
 * hasPendingBindings and executeBindings only sets and clears one flag. Instances come from the
 * static inflate and bind methods, and bind checks the root's tag before it constructs anything.
 */
package com.talsalia.mihutao.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.view.ViewPager;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.talsalia.mihutao.scrollview.JudgeNestedScrollView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.talsalia.mihutao.R;

public class FragmentMainitenBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    public final ViewFlipper foundFilpper;
    public final ImageView foundShop;
    public final ConstraintLayout foundShopNews;
    public final View foundView;
    public final ViewPager foundViewpager;
    @NonNull
    private final ConstraintLayout mboundView0;
    public final ViewPager mnBanner1;
    public final ViewPager mnBanner2;
    public final TextView mnTab1;
    public final TextView mnTab2;
    public final TextView mnTab3;
    public final TextView mnTab4;
    public final SmartRefreshLayout refreshLayout;
    public final JudgeNestedScrollView scrollView;
    public final ConstraintLayout tdItemBanner;
    /**
     * Starts with every bit set. The constructor's invalidateAll replaces this with 1, and
     * executeBindings clears it to 0.
     */
    private long mDirtyFlags = -1L;

    static {
        // The slot numbers put here are the indices the constructor reads. Changing one means
        // changing the matching cast, and each number must stay below the array size of 15.
        sViewsWithIds.put(com.talsalia.mihutao.R.id.refreshLayout, 1);
        sViewsWithIds.put(R.id.scrollView, 2);
        sViewsWithIds.put(com.talsalia.mihutao.R.id.mn_banner1, 3);
        sViewsWithIds.put(com.talsalia.mihutao.R.id.found_shop_news, 4);
        sViewsWithIds.put(com.talsalia.mihutao.R.id.found_shop, 5);
        sViewsWithIds.put(com.talsalia.mihutao.R.id.found_view, 6);
        sViewsWithIds.put(com.talsalia.mihutao.R.id.found_filpper, 7);
        sViewsWithIds.put(com.talsalia.mihutao.R.id.mn_banner2, 8);
        sViewsWithIds.put(com.talsalia.mihutao.R.id.td_item_banner, 9);
        sViewsWithIds.put(com.talsalia.mihutao.R.id.mn_tab1, 10);
        sViewsWithIds.put(com.talsalia.mihutao.R.id.mn_tab2, 11);
        sViewsWithIds.put(com.talsalia.mihutao.R.id.mn_tab3, 12);
        sViewsWithIds.put(com.talsalia.mihutao.R.id.mn_tab4, 13);
        sViewsWithIds.put(com.talsalia.mihutao.R.id.found_viewpager, 14);
    }

    /**
     * Expects root to be the top view of an inflated fragment_mainiten layout. The static bind
     * methods reach it only after checking that view's tag.
     */
    public FragmentMainitenBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Size 15 is one root slot plus the 14 id slots. A slot whose view is a different type
        // fails its cast below with ClassCastException.
        Object[] bindings = ViewDataBinding.mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds);
        this.foundFilpper = (ViewFlipper) bindings[7];
        this.foundShop = (ImageView) bindings[5];
        this.foundShopNews = (ConstraintLayout) bindings[4];
        this.foundView = (View) bindings[6];
        this.foundViewpager = (ViewPager) bindings[14];
        this.mboundView0 = (ConstraintLayout) bindings[0];
        // Clearing the tag means a later bind on this same root no longer matches the tag string
        // and throws.
        this.mboundView0.setTag(null);
        this.mnBanner1 = (ViewPager) bindings[3];
        this.mnBanner2 = (ViewPager) bindings[8];
        this.mnTab1 = (TextView) bindings[10];
        this.mnTab2 = (TextView) bindings[11];
        this.mnTab3 = (TextView) bindings[12];
        this.mnTab4 = (TextView) bindings[13];
        this.refreshLayout = (SmartRefreshLayout) bindings[1];
        this.scrollView = (JudgeNestedScrollView) bindings[2];
        this.tdItemBanner = (ConstraintLayout) bindings[9];
        // Stores this binding on the root so the library can look it up from the view later.
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        // The lock keeps this write consistent with the read in hasPendingBindings and the reset
        // in executeBindings.
        synchronized (this) {
            this.mDirtyFlags = 1;
        }
        // Asks the library to schedule a rebind instead of running executeBindings here.
        requestRebind();
    }

    /**
     * Returns true from construction or any invalidateAll call until executeBindings resets the
     * flag to 0.
     */
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    /**
     * No variable id is accepted, so every call returns false and nothing is stored.
     */
    public boolean setVariable(int variableId, Object variable) {
        return false;
    }

    /**
     * No observable field is tracked, so a field change never marks this binding dirty.
     */
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * Only clears the dirty flag, because there are no expressions to evaluate and no views to
     * update.
     */
    protected void executeBindings() {
        synchronized (this) {
            long dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
    }

    @NonNull
    public static FragmentMainitenBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Falls back to the library's default component when the caller supplies none.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static FragmentMainitenBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // The library inflates the layout under root, attaching it only when attachToRoot is true,
        // and returns the binding it creates for that layout.
        return (FragmentMainitenBinding) DataBindingUtil.inflate(inflater, com.talsalia.mihutao.R.layout.fragment_mainiten, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static FragmentMainitenBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static FragmentMainitenBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates with no parent and without attaching, then sends the new root through the tag
        // check in bind.
        return bind(inflater.inflate(com.talsalia.mihutao.R.layout.fragment_mainiten, null, false), bindingComponent);
    }

    @NonNull
    public static FragmentMainitenBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static FragmentMainitenBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Only a view whose tag is this exact string is accepted. Example: binding the same root a
        // second time fails, because the constructor already set its tag to null.
        if ("layout/fragment_mainiten_0".equals(view.getTag())) {
            return new FragmentMainitenBinding(bindingComponent, view);
        }
        // The message shows the tag that was found, which is null for a root this class has
        // already bound.
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
}
