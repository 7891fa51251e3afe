/*
 * Holds direct references to the views of the address picker layout and has no variables or
 * expressions to bind. The constructor maps the inflated view tree into a seven-slot array, stores
 * each view in a field, then marks the binding dirty. executeBindings only clears that mark. The
 * static inflate and bind methods are the entry points, and bind rejects any root view whose tag
 * does not name this layout.
 */
package com.quaveria.wilo.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatTextView;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.quaveria.wilo.R;
import com.google.android.gms.maps.MapView;

public class ActivityAddressPickerBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps each view id to its slot in the array built by mapBindings. Slot 0 is kept for the root
     * layout, so the ids take slots 1 to 6.
     */
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.map_preview, 1);
        sViewsWithIds.put(R.id.actions_holder, 2);
        sViewsWithIds.put(R.id.addressRegion, 3);
        sViewsWithIds.put(R.id.addressCity, 4);
        sViewsWithIds.put(R.id.address, 5);
        sViewsWithIds.put(R.id.pick, 6);
    }
    // views
    public final LinearLayout actionsHolder;
    public final AppCompatEditText address;
    public final AppCompatTextView addressCity;
    public final AppCompatTextView addressRegion;
    public final MapView mapPreview;
    private final RelativeLayout rootLayout;
    public final AppCompatButton pick;

    /**
     * Starts with every bit set. The constructor's call to invalidateAll replaces this with 0x1,
     * the only flag this binding uses.
     */
    private long mDirtyFlags = -1L;

    public ActivityAddressPickerBinding(DataBindingComponent bindingComponent, View root) {
        // The last argument is the number of observed local fields. Zero fits onFieldChange, which
        // reacts to nothing.
        super(bindingComponent, root, 0);
        // Seven slots: the root at 0 plus the six ids above. The casts below expect the layout's
        // views to have these types, and a mismatch throws ClassCastException here.
        final Object[] bindings = mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds);
        this.actionsHolder = (LinearLayout) bindings[2];
        this.address = (AppCompatEditText) bindings[5];
        this.addressCity = (AppCompatTextView) bindings[4];
        this.addressRegion = (AppCompatTextView) bindings[3];
        this.mapPreview = (MapView) bindings[1];
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.pick = (AppCompatButton) bindings[6];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This assigns rather than ORs, so any earlier bits are replaced by the single
                // full-refresh bit before the rebind is requested.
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
        // Nothing is bound, so a pass only reads and clears the flags under the lock. After that,
        // hasPendingBindings reports false until invalidateAll runs again.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }

    public static ActivityAddressPickerBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static ActivityAddressPickerBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return (ActivityAddressPickerBinding)DataBindingUtil.<ActivityAddressPickerBinding>inflate(inflater, R.layout.activity_address_picker, root, attachToRoot, bindingComponent);
    }
    public static ActivityAddressPickerBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    /**
     * Inflates with no parent, so the view is not attached, then checks it through bind.
     */
    public static ActivityAddressPickerBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(R.layout.activity_address_picker, null, false), bindingComponent);
    }
    public static ActivityAddressPickerBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static ActivityAddressPickerBinding bind(View view, DataBindingComponent bindingComponent) {
        // The root must carry this layout's tag. Any other tag, null included, throws before a
        // binding is made.
        if (!"layout/activity_address_picker_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityAddressPickerBinding(bindingComponent, view);
    }
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
