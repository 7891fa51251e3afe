/*
 * Maps the inflated view tree to typed fields once, in the constructor, and binds no data
 * afterwards. The layout declares no variables, so executeBindings only clears the dirty flags.
 * Callers get an instance through inflate or bind. The overloads without a component pass
 * DataBindingUtil's default component, and every path through bind checks the root tag before it
 * builds the binding.
 */
package com.quaveria.wilo.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.quaveria.wilo.R;

/**
 * Binding for activity_territory: the toolbar and the list of regions or cities, found by id.
 */
public class ActivityTerritoryBinding extends ViewDataBinding {

    /**
     * No include tags in this layout, so mapBindings gets null here.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps each view id to its index in the bindings array; index 0 stays reserved for the root.
     */
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.toolbar, 1);
        sViewsWithIds.put(R.id.recycler_view, 2);
    }
    // views
    public final RecyclerView recyclerView;
    /**
     * Kept private and reached only through index 0 of the mapped array.
     */
    private final LinearLayout rootLayout;
    public final Toolbar toolbar;

    /**
     * Starts with all bits set; the constructor's invalidateAll narrows it to the single flag.
     */
    private long mDirtyFlags = -1L;

    public ActivityTerritoryBinding(DataBindingComponent bindingComponent, View root) {
        // No observable fields are tracked, so nothing is registered for change callbacks.
        super(bindingComponent, root, 0);
        // 3 slots: the root at 0 plus the two ids above.
        final Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.recyclerView = (RecyclerView) bindings[2];
        this.rootLayout = (LinearLayout) bindings[0];
        // Clears the layout tag from the root once mapping is done; setRootTag then attaches this
        // binding to the root view.
        this.rootLayout.setTag(null);
        this.toolbar = (Toolbar) bindings[1];
        setRootTag(root);
        // Leaves a rebind pending, so the first frame still runs executeBindings.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Flag 0 is the only flag and stands for a full rebind.
                mDirtyFlags = 0x1L;
        }
        // Schedules executeBindings for a later frame rather than running it inside this call.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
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
        // No observables are registered, so there is never a change to handle; false means no
        // rebind is needed.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Nothing is bound, so clearing the flags under the lock is the whole pass.
            mDirtyFlags = 0;
        }
    }

    public static ActivityTerritoryBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        // Delegates with DataBindingUtil's default component.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static ActivityTerritoryBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        // DataBindingUtil inflates the layout and builds the binding; the cast fixes the return
        // type.
        return (ActivityTerritoryBinding)DataBindingUtil.<ActivityTerritoryBinding>inflate(inflater, R.layout.activity_territory, root, attachToRoot, bindingComponent);
    }
    public static ActivityTerritoryBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    public static ActivityTerritoryBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // Inflates with no parent, then goes through bind so the tag check still applies.
        return bind(inflater.inflate(R.layout.activity_territory, null, false), bindingComponent);
    }
    public static ActivityTerritoryBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static ActivityTerritoryBinding bind(View view, DataBindingComponent bindingComponent) {
        // Only a view inflated from activity_territory carries this tag; any other view throws.
        if (!"layout/activity_territory_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityTerritoryBinding(bindingComponent, view);
    }
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
