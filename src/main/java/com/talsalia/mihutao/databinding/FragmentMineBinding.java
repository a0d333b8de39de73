/*
 * Wraps one inflated fragment_mine layout and exposes its 56 id-bearing views as typed final
 * fields: image views, text views, plain views, view pagers and constraint layouts. A static table
 * assigns each view id a slot. The constructor has the binding library fill a 57-slot array from
 * the view tree, casts each slot into its field, then flags the binding dirty. With no variables
 * or observable fields, the cycle of invalidateAll, hasPendingBindings and executeBindings only
 * sets and clears one flag. Instances come from the static inflate and bind methods, and bind
 * rejects any view whose tag does not match.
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

import com.talsalia.mihutao.R;

public class FragmentMineBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    public final TextView fxLishi;
    public final TextView fxLishiInfo;
    public final TextView fxShangyue;
    public final TextView fxShangyueInfo;
    public final TextView fxTixian;
    public final TextView fxTixianInfo;
    public final TextView fxYugu;
    public final TextView fxYuguInfo;
    /**
     * Typed as plain View, so only base View methods are available on line1 and line3 without a
     * further cast.
     */
    public final View line1;
    public final View line3;
    /**
     * The layout's root, read from slot 0; outside code reaches it through getRoot instead of this
     * field.
     */
    @NonNull
    private final ConstraintLayout mboundView0;
    public final TextView mineBalance;
    public final ConstraintLayout mineBanner;
    public final TextView mineBanner1;
    public final TextView mineBanner11;
    public final TextView mineBanner12;
    public final TextView mineBanner13;
    public final TextView mineBanner14;
    public final TextView mineBanner2;
    public final TextView mineBanner3;
    public final TextView mineBanner31;
    public final TextView mineBanner32;
    public final TextView mineBanner33;
    public final TextView mineBanner34;
    public final TextView mineBanner4;
    public final TextView mineBanner40;
    public final TextView mineBanner41;
    public final TextView mineBanner42;
    public final TextView mineBanner43;
    public final TextView mineBanner44;
    public final ConstraintLayout mineBannerTitle0;
    public final ConstraintLayout mineBannerTitle1;
    public final ConstraintLayout mineBannerTitle3;
    public final ConstraintLayout mineBannerTitle4;
    public final ConstraintLayout mineBannerTools;
    public final ConstraintLayout mineBannerVp;
    public final ConstraintLayout mineBlance;
    public final TextView mineBuycash;
    public final ConstraintLayout mineCashInfo;
    public final TextView mineFans;
    public final ImageView mineHead;
    public final ConstraintLayout mineInfo;
    public final TextView mineInviteCode;
    public final TextView mineInviteCopy;
    public final TextView mineInviteInfo;
    public final TextView mineLevel;
    public final TextView mineMyprofitCord;
    public final TextView mineNickname;
    /**
     * Typed ViewPager because the constructor casts slot 28 to ViewPager; mineRecyclerView2 is
     * cast the same way from slot 56.
     */
    public final ViewPager mineRecyclerView;
    public final ViewPager mineRecyclerView2;
    public final ImageView mineRight;
    public final TextView mineScash;
    public final ImageView mineSetting;
    public final ImageView mineSign;
    public final TextView textBanner1Title;
    public final TextView textBanner3Title;
    public final TextView textView15;
    /**
     * Starts with every bit set. The constructor's invalidateAll replaces this with 1, and
     * executeBindings clears it to 0.
     */
    private long mDirtyFlags = -1L;

    static {
        // Each number put here is the index the constructor reads for that view. Changing one
        // requires the matching cast to change, and every number must stay below the array size of
        // 57.
        sViewsWithIds.put(R.id.mine_setting, 1);
        sViewsWithIds.put(R.id.mine_sign, 2);
        sViewsWithIds.put(R.id.mine_info, 3);
        sViewsWithIds.put(R.id.mine_head, 4);
        sViewsWithIds.put(R.id.mine_nickname, 5);
        sViewsWithIds.put(R.id.mine_level, 6);
        sViewsWithIds.put(R.id.mine_invite_info, 7);
        sViewsWithIds.put(R.id.mine_invite_code, 8);
        sViewsWithIds.put(R.id.mine_invite_copy, 9);
        sViewsWithIds.put(R.id.mine_right, 10);
        sViewsWithIds.put(R.id.mine_fans, 11);
        sViewsWithIds.put(R.id.mine_balance, 12);
        sViewsWithIds.put(R.id.mine_buycash, 13);
        sViewsWithIds.put(R.id.mine_blance, 14);
        sViewsWithIds.put(R.id.mine_myprofit_cord, 15);
        sViewsWithIds.put(R.id.textView15, 16);
        sViewsWithIds.put(R.id.mine_scash, 17);
        sViewsWithIds.put(R.id.mine_cash_info, 18);
        sViewsWithIds.put(R.id.fx_tixian, 19);
        sViewsWithIds.put(R.id.fx_yugu, 20);
        sViewsWithIds.put(R.id.fx_shangyue, 21);
        sViewsWithIds.put(R.id.fx_lishi, 22);
        sViewsWithIds.put(R.id.fx_tixian_info, 23);
        sViewsWithIds.put(R.id.fx_yugu_info, 24);
        sViewsWithIds.put(R.id.fx_shangyue_info, 25);
        sViewsWithIds.put(R.id.fx_lishi_info, 26);
        sViewsWithIds.put(R.id.mine_banner_vp, 27);
        sViewsWithIds.put(R.id.mine_recyclerView, 28);
        sViewsWithIds.put(R.id.mine_banner, 29);
        sViewsWithIds.put(R.id.text_banner1_title, 30);
        sViewsWithIds.put(R.id.line1, 31);
        sViewsWithIds.put(R.id.mine_banner_title0, 32);
        sViewsWithIds.put(R.id.mine_banner1, 33);
        sViewsWithIds.put(R.id.mine_banner2, 34);
        sViewsWithIds.put(R.id.mine_banner3, 35);
        sViewsWithIds.put(R.id.mine_banner4, 36);
        sViewsWithIds.put(R.id.mine_banner_title1, 37);
        sViewsWithIds.put(R.id.mine_banner11, 38);
        sViewsWithIds.put(R.id.mine_banner12, 39);
        sViewsWithIds.put(R.id.mine_banner13, 40);
        sViewsWithIds.put(R.id.mine_banner14, 41);
        sViewsWithIds.put(R.id.mine_banner_tools, 42);
        sViewsWithIds.put(R.id.text_banner3_title, 43);
        sViewsWithIds.put(R.id.line3, 44);
        sViewsWithIds.put(R.id.mine_banner_title3, 45);
        sViewsWithIds.put(R.id.mine_banner31, 46);
        sViewsWithIds.put(R.id.mine_banner32, 47);
        sViewsWithIds.put(R.id.mine_banner33, 48);
        sViewsWithIds.put(R.id.mine_banner34, 49);
        // mine_banner41 is registered before mine_banner_title4, and mine_banner40 only at 55, so
        // slots do not follow the digits in the names.
        sViewsWithIds.put(R.id.mine_banner41, 50);
        sViewsWithIds.put(R.id.mine_banner_title4, 51);
        sViewsWithIds.put(R.id.mine_banner42, 52);
        sViewsWithIds.put(R.id.mine_banner43, 53);
        sViewsWithIds.put(R.id.mine_banner44, 54);
        sViewsWithIds.put(R.id.mine_banner40, 55);
        sViewsWithIds.put(R.id.mine_recyclerView2, 56);
    }

    /**
     * Expects root to be the top view of an inflated fragment_mine layout. The static bind methods
     * call this only after checking that view's tag.
     */
    public FragmentMineBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Size 57 is the root slot plus the 56 id slots. A slot holding a different view type
        // fails its cast below with ClassCastException.
        Object[] bindings = ViewDataBinding.mapBindings(bindingComponent, root, 57, sIncludes, sViewsWithIds);
        // Worked mapping: fx_lishi was registered with 22, so fxLishi reads bindings[22], and
        // fx_lishi_info, registered with 26, gives fxLishiInfo from bindings[26].
        this.fxLishi = (TextView) bindings[22];
        this.fxLishiInfo = (TextView) bindings[26];
        this.fxShangyue = (TextView) bindings[21];
        this.fxShangyueInfo = (TextView) bindings[25];
        this.fxTixian = (TextView) bindings[19];
        this.fxTixianInfo = (TextView) bindings[23];
        this.fxYugu = (TextView) bindings[20];
        this.fxYuguInfo = (TextView) bindings[24];
        this.line1 = (View) bindings[31];
        this.line3 = (View) bindings[44];
        this.mboundView0 = (ConstraintLayout) bindings[0];
        // Clearing the tag means a second bind on this root fails the tag check and throws.
        this.mboundView0.setTag(null);
        this.mineBalance = (TextView) bindings[12];
        this.mineBanner = (ConstraintLayout) bindings[29];
        this.mineBanner1 = (TextView) bindings[33];
        this.mineBanner11 = (TextView) bindings[38];
        this.mineBanner12 = (TextView) bindings[39];
        this.mineBanner13 = (TextView) bindings[40];
        this.mineBanner14 = (TextView) bindings[41];
        this.mineBanner2 = (TextView) bindings[34];
        this.mineBanner3 = (TextView) bindings[35];
        this.mineBanner31 = (TextView) bindings[46];
        this.mineBanner32 = (TextView) bindings[47];
        this.mineBanner33 = (TextView) bindings[48];
        this.mineBanner34 = (TextView) bindings[49];
        this.mineBanner4 = (TextView) bindings[36];
        // Reads slot 55 while mineBanner41 reads 50, matching the table order rather than the
        // names.
        this.mineBanner40 = (TextView) bindings[55];
        this.mineBanner41 = (TextView) bindings[50];
        this.mineBanner42 = (TextView) bindings[52];
        this.mineBanner43 = (TextView) bindings[53];
        this.mineBanner44 = (TextView) bindings[54];
        this.mineBannerTitle0 = (ConstraintLayout) bindings[32];
        this.mineBannerTitle1 = (ConstraintLayout) bindings[37];
        this.mineBannerTitle3 = (ConstraintLayout) bindings[45];
        this.mineBannerTitle4 = (ConstraintLayout) bindings[51];
        this.mineBannerTools = (ConstraintLayout) bindings[42];
        this.mineBannerVp = (ConstraintLayout) bindings[27];
        // mineBlance is the ConstraintLayout in slot 14, while mineBalance is the TextView in slot
        // 12; the two names differ by one letter.
        this.mineBlance = (ConstraintLayout) bindings[14];
        this.mineBuycash = (TextView) bindings[13];
        this.mineCashInfo = (ConstraintLayout) bindings[18];
        this.mineFans = (TextView) bindings[11];
        this.mineHead = (ImageView) bindings[4];
        this.mineInfo = (ConstraintLayout) bindings[3];
        this.mineInviteCode = (TextView) bindings[8];
        this.mineInviteCopy = (TextView) bindings[9];
        this.mineInviteInfo = (TextView) bindings[7];
        this.mineLevel = (TextView) bindings[6];
        this.mineMyprofitCord = (TextView) bindings[15];
        this.mineNickname = (TextView) bindings[5];
        this.mineRecyclerView = (ViewPager) bindings[28];
        this.mineRecyclerView2 = (ViewPager) bindings[56];
        this.mineRight = (ImageView) bindings[10];
        this.mineScash = (TextView) bindings[17];
        this.mineSetting = (ImageView) bindings[1];
        this.mineSign = (ImageView) bindings[2];
        this.textBanner1Title = (TextView) bindings[30];
        this.textBanner3Title = (TextView) bindings[43];
        this.textView15 = (TextView) bindings[16];
        // Stores this binding on the root so the library can look it up from the view later.
        setRootTag(root);
        // Sets the flag to 1 and requests a rebind, so hasPendingBindings is true right after
        // construction.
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
     * Rejects every variable id by returning false, so nothing is stored.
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
     * Only clears the dirty flag, because there are no expressions to evaluate or views to update.
     */
    protected void executeBindings() {
        synchronized (this) {
            long dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
    }

    @NonNull
    public static FragmentMineBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Falls back to the library's default component when the caller supplies none.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static FragmentMineBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // The library inflates fragment_mine under root, attaches it only when attachToRoot is
        // true, and returns the binding it creates.
        return (FragmentMineBinding) DataBindingUtil.inflate(inflater, R.layout.fragment_mine, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static FragmentMineBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static FragmentMineBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates with no parent and without attaching, then sends the new root through the tag
        // check in bind.
        return bind(inflater.inflate(R.layout.fragment_mine, null, false), bindingComponent);
    }

    @NonNull
    public static FragmentMineBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static FragmentMineBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Only a view whose tag is exactly this string is accepted. A root already bound here has
        // a null tag and falls through to the exception.
        if ("layout/fragment_mine_0".equals(view.getTag())) {
            return new FragmentMineBinding(bindingComponent, view);
        }
        // The message includes the tag found, which helps tell a view from another layout apart
        // from one already bound.
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
}
