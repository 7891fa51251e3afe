/*
 * Connects the fragment_territory_list layout, whose root is a RecyclerView, to Android data
 * binding. Every inflate and bind overload ends in either DataBindingUtil.inflate or bind(View,
 * DataBindingComponent), and both of those build the binding through the constructor. The
 * constructor takes the root view from mapBindings, swaps its layout tag for the binding, and
 * calls invalidateAll. The mDirtyFlags field records whether a rebind is pending: invalidateAll
 * sets it, executeBindings clears it, and hasPendingBindings reports it. With no variables to
 * bind, a rebind does nothing except clear the flags.
 */
package com.quaveria.wilo.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quaveria.wilo.R;

/**
 * Binding for fragment_territory_list, whose root is the list itself. It has no variables.
 */
public class FragmentTerritoryListBinding extends ViewDataBinding {

    /**
     * Both are null because the layout has no included layouts and no child views with ids, so
     * mapBindings fills only slot 0.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;
    // views
    public final RecyclerView recyclerView;

    /**
     * -1L has every bit set, so the binding counts as pending from the moment it is built until
     * executeBindings first runs.
     */
    private long mDirtyFlags = -1L;

    public FragmentTerritoryListBinding(DataBindingComponent bindingComponent, View root) {
        // The 0 means no observable fields are watched, which is why onFieldChange always returns
        // false.
        super(bindingComponent, root, 0);
        // 1 slot: the root.
        final Object[] bindings = mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds);
        this.recyclerView = (RecyclerView) bindings[0];
        // Removes the layout marker tag that bind checked; setRootTag then links this binding to
        // the root view.
        this.recyclerView.setTag(null);
        setRootTag(root);
        // Schedules the first executeBindings, so hasPendingBindings stays true until that pass
        // runs.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Flag 0 is the only flag and stands for a full rebind.
                mDirtyFlags = 0x1L;
        }
        // Called outside the lock; it schedules executeBindings instead of running it straight
        // away.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any nonzero flag, including the initial -1L, counts as pending.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * No variables exist, so every id is refused with false.
     */
    public boolean setVariable(int variableId, Object variable) {
            return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // There is nothing to push into views, so a pass only resets the flags, and
            // hasPendingBindings returns false until the next invalidateAll.
            mDirtyFlags = 0;
        }
    }

    public static FragmentTerritoryListBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static FragmentTerritoryListBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        // root and attachToRoot act as they do for LayoutInflater; with attachToRoot false, root
        // only supplies layout params.
        return (FragmentTerritoryListBinding)DataBindingUtil.<FragmentTerritoryListBinding>inflate(inflater, R.layout.fragment_territory_list, root, attachToRoot, bindingComponent);
    }
    public static FragmentTerritoryListBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    public static FragmentTerritoryListBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // Inflates without a parent, then relies on bind to check the layout tag.
        return bind(inflater.inflate(R.layout.fragment_territory_list, null, false), bindingComponent);
    }
    public static FragmentTerritoryListBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static FragmentTerritoryListBinding bind(View view, DataBindingComponent bindingComponent) {
        // Only a view inflated from fragment_territory_list carries this tag; any other view throws.
        if (!"layout/fragment_territory_list_0".equals(view.getTag())) {
            // The message includes the tag that was actually found, which shows which layout the
            // view came from.
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentTerritoryListBinding(bindingComponent, view);
    }
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
