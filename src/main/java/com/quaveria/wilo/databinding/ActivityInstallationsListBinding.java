/*
 * Wraps the view tree inflated from activity_installations_list and exposes the toolbar include's
 * binding, the RecyclerView and the SwipeRefreshLayout as fields. Every inflate and bind overload
 * ends in the constructor, which maps the views once through mapBindings and then marks everything
 * dirty. Dirty state lives in mDirtyFlags and is only touched under a lock on this binding.
 * invalidateAll and a whole-object change of the toolbar binding set bits in it, and
 * executeBindings clears them and hands the work to the toolbar binding. With no variables, a
 * rebind does nothing here beyond that hand-off.
 */
package com.quaveria.wilo.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.quaveria.wilo.BR;
import com.quaveria.wilo.R;

/**
 * Binding for activity_installations_list: the included toolbar binding, the list and its
 * pull-to-refresh holder. It has no variables.
 */
public class ActivityInstallationsListBinding extends ViewDataBinding {

    /**
     * 4 slots: the root, the toolbar include and the two views found by id.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = new android.databinding.ViewDataBinding.IncludedLayouts(4);
    /**
     * Maps each view id to its slot in the array mapBindings returns; the slots must stay below
     * the 4 passed to it.
     */
    private static final SparseIntArray sViewsWithIds;
    static {
        // The include sits in the root (index 0) and fills slot 1 with a WidgetToolbarBinding.
        sIncludes.setIncludes(0
            , new String[] {"widget_toolbar"}
            , new int[] {1}
            , new int[] {R.layout.widget_toolbar});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.installations_list, 2);
        sViewsWithIds.put(R.id.installations_list_refresher, 3);
    }
    // views
    public final WidgetToolbarBinding included;
    public final RecyclerView installationsList;
    public final SwipeRefreshLayout installationsListRefresher;
    private final LinearLayout rootLayout;

    /**
     * Starts with all bits set, and the constructor's invalidateAll narrows it to 0x2; any nonzero
     * value means a rebind is pending.
     */
    private long mDirtyFlags = -1L;

    public ActivityInstallationsListBinding(DataBindingComponent bindingComponent, View root) {
        // 1 observed object: the included binding at 0.
        super(bindingComponent, root, 1);
        // A single walk of root fills slot 0 with the root, slot 1 with the include's binding, and
        // slots 2 and 3 through sViewsWithIds; the casts below rely on that slot order.
        final Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.included = (WidgetToolbarBinding) bindings[1];
        this.installationsList = (RecyclerView) bindings[2];
        this.installationsListRefresher = (SwipeRefreshLayout) bindings[3];
        this.rootLayout = (LinearLayout) bindings[0];
        // The root's plain tag is cleared here, after bind() has already checked it.
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Marks everything dirty and requests a rebind, so executeBindings later brings the
        // toolbar binding up to date.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 is the "null" flag. The toolbar is invalidated too.
                mDirtyFlags = 0x2L;
        }
        // The toolbar binding keeps its own flags and has to be invalidated on its own; the call
        // sits outside the synchronized block, so the lock only guards mDirtyFlags.
        included.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit counts as pending: 0x1 from a toolbar change or 0x2 from invalidateAll.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Even with no flags set here, pending work in the toolbar binding still reports true.
        if (included.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    /**
     * The layout declares no variables, so every id is rejected with false.
     */
    public boolean setVariable(int variableId, Object variable) {
            return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local field 0 is the toolbar binding, the one observed object counted in the super call.
        switch (localFieldId) {
            case 0 :
                return onChangeIncluded((WidgetToolbarBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeIncluded(WidgetToolbarBinding Included, int fieldId) {
        // Only a change of the whole toolbar binding (BR._all) sets 0x1 and reports a change; a
        // single field id returns false and leaves the flags unchanged.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // The flags are cleared before the toolbar is rebound, so a change that arrives during
            // that rebind sets its bit again and is not lost.
            mDirtyFlags = 0;
        }
        included.executePendingBindings();
    }

    public static ActivityInstallationsListBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        // Overloads without a component pass DataBindingUtil's default one.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static ActivityInstallationsListBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return (ActivityInstallationsListBinding)DataBindingUtil.<ActivityInstallationsListBinding>inflate(inflater, R.layout.activity_installations_list, root, attachToRoot, bindingComponent);
    }
    public static ActivityInstallationsListBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    public static ActivityInstallationsListBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // With no parent given, layout params declared on the layout's root element are not
        // applied.
        return bind(inflater.inflate(R.layout.activity_installations_list, null, false), bindingComponent);
    }
    public static ActivityInstallationsListBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static ActivityInstallationsListBinding bind(View view, DataBindingComponent bindingComponent) {
        // Only a view inflated from activity_installations_list carries this tag; any other view throws.
        if (!"layout/activity_installations_list_0".equals(view.getTag())) {
            // The message shows the tag that was found, for example null for a view that was not
            // inflated through data binding.
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityInstallationsListBinding(bindingComponent, view);
    }
    /* flag mapping
        flag 0 (0x1L): included
        flag 1 (0x2L): null
    flag mapping end*/
}
