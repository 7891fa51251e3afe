/*
 * Binds the widget_toolbar layout, whose root is a Toolbar, through Android data binding with no
 * variables. The inflate and bind overloads fill in the default DataBindingComponent where none is
 * given and end in either DataBindingUtil.inflate or bind, which checks the layout tag before it
 * calls the constructor. The constructor maps the single root view and marks a rebind as pending.
 * From then on, mDirtyFlags, guarded by this object's lock, is the only state: invalidateAll sets
 * it to 0x1, executeBindings resets it to 0, and hasPendingBindings reports whether it is nonzero.
 */
package com.quaveria.wilo.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.Toolbar;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quaveria.wilo.R;

/**
 * Binding for widget_toolbar, the toolbar the screens include. It has no variables; the toolbar
 * is its root.
 */
public class WidgetToolbarBinding extends ViewDataBinding {

    /**
     * Both are null because the toolbar layout has no includes and no id-bearing children to map.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;
    // views
    public final Toolbar toolbar;

    /**
     * Starting at all bits set makes a fresh binding report pending work before its first pass.
     */
    private long mDirtyFlags = -1L;

    public WidgetToolbarBinding(DataBindingComponent bindingComponent, View root) {
        // Zero observed fields, so no listener ever calls onFieldChange with real data.
        super(bindingComponent, root, 0);
        // 1 slot: the root.
        final Object[] bindings = mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds);
        this.toolbar = (Toolbar) bindings[0];
        // The marker tag has served its purpose in bind; clearing it leaves the view ready for
        // setRootTag.
        this.toolbar.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // The single flag stands for a full rebind of this variable-less layout.
                mDirtyFlags = 0x1L;
        }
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

    public boolean setVariable(int variableId, Object variable) {
            // Each variable id is rejected, because the layout declares none.
            return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // A pass binds nothing and only marks the binding as clean.
            mDirtyFlags = 0;
        }
    }

    public static WidgetToolbarBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static WidgetToolbarBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        // DataBindingUtil inflates the layout and returns the matching binding, cast here to this
        // type.
        return (WidgetToolbarBinding)DataBindingUtil.<WidgetToolbarBinding>inflate(inflater, R.layout.widget_toolbar, root, attachToRoot, bindingComponent);
    }
    public static WidgetToolbarBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    public static WidgetToolbarBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // Inflates detached from any parent and then validates the view through bind.
        return bind(inflater.inflate(R.layout.widget_toolbar, null, false), bindingComponent);
    }
    public static WidgetToolbarBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static WidgetToolbarBinding bind(View view, DataBindingComponent bindingComponent) {
        // Only a view inflated from widget_toolbar carries this tag; any other view throws.
        if (!"layout/widget_toolbar_0".equals(view.getTag())) {
            // Any view not inflated from widget_toolbar reaches this line, because its tag
            // differs.
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new WidgetToolbarBinding(bindingComponent, view);
    }
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
