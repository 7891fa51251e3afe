/*
 * Finds the map, the address field and the pick button once, in the constructor, and exposes them
 * as public fields. With no layout variables, each binding pass only clears the dirty flags.
 * Instances come from inflate, either through DataBindingUtil or through bind, and bind refuses
 * any view that lacks this layout's tag. Nothing in this class forwards lifecycle calls to the
 * MapView; whoever holds the binding must do that.
 */
package com.quaveria.wilo.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.google.android.gms.maps.MapView;
import com.quaveria.wilo.R;

/**
 * Binding for dialog_fragment_address_picker: the map, the address field and the pick button,
 * found by id.
 */
public class DialogFragmentAddressPickerBinding extends ViewDataBinding {

    /**
     * The layout has no include tags, so there is nothing to pass for includes.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps each view id to its index in the mapped array; index 0 is always the root.
     */
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.map_preview, 1);
        sViewsWithIds.put(R.id.address, 2);
        sViewsWithIds.put(R.id.pick, 3);
    }
    // views
    public final EditText address;
    public final MapView mapPreview;
    /**
     * Private because no caller needs the root as a field; it is only cleared of its tag.
     */
    private final LinearLayout rootLayout;
    public final Button pick;

    /**
     * All bits set at first; the constructor's invalidateAll replaces them with flag 0 alone.
     */
    private long mDirtyFlags = -1L;

    public DialogFragmentAddressPickerBinding(DataBindingComponent bindingComponent, View root) {
        // Zero observed objects, since the layout watches nothing.
        super(bindingComponent, root, 0);
        // 4 slots: the root at 0 plus the three ids above.
        final Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.address = (EditText) bindings[2];
        this.mapPreview = (MapView) bindings[1];
        this.rootLayout = (LinearLayout) bindings[0];
        // Removes the layout tag that bind checked, now that mapping no longer needs it.
        this.rootLayout.setTag(null);
        this.pick = (Button) bindings[3];
        // Attaches this binding to the root view so it can be looked up from that view.
        setRootTag(root);
        // Marks a full rebind pending for the first frame.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Flag 0 is the only flag and stands for a full rebind.
                mDirtyFlags = 0x1L;
        }
        // Asks for executeBindings on a later frame instead of running it here.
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
        // No observables are registered, so this is never reached with work to do; false means no
        // rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // No views take bound values, so resetting the flags under the lock completes the
            // pass.
            mDirtyFlags = 0;
        }
    }

    public static DialogFragmentAddressPickerBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        // Uses DataBindingUtil's default component.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static DialogFragmentAddressPickerBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        // DataBindingUtil inflates this layout and builds the binding; the cast gives the concrete
        // type.
        return (DialogFragmentAddressPickerBinding)DataBindingUtil.<DialogFragmentAddressPickerBinding>inflate(inflater, R.layout.dialog_fragment_address_picker, root, attachToRoot, bindingComponent);
    }
    public static DialogFragmentAddressPickerBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    public static DialogFragmentAddressPickerBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // Inflates without a parent, so no parent layout params apply, then routes through bind
        // for the tag check.
        return bind(inflater.inflate(R.layout.dialog_fragment_address_picker, null, false), bindingComponent);
    }
    public static DialogFragmentAddressPickerBinding bind(View view) {
        // Looks up the default component, then delegates.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static DialogFragmentAddressPickerBinding bind(View view, DataBindingComponent bindingComponent) {
        // Only a view inflated from dialog_fragment_address_picker carries this tag; any other view throws.
        if (!"layout/dialog_fragment_address_picker_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new DialogFragmentAddressPickerBinding(bindingComponent, view);
    }
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
