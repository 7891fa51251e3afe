/*
 * Each setter stores its value, sets its dirty bit under the lock and requests a rebind.
 * executeBindings then takes and clears the bits and applies only the parts they select. The text
 * follows the model and the null flag, and the click handler is attached only on a full
 * invalidation. TerritoryViewHolder sets the listener once per holder, then calls setModel and
 * executePendingBindings for each row. setVariable gives generic callers the same route through BR
 * ids.
 */
package com.quaveria.wilo.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quaveria.wilo.BR;
import com.quaveria.wilo.R;
import com.quaveria.wilo.adapters.TerritoryAdapter;
import com.quaveria.wilo.entities.Territory;

/**
 * Binds one territory row: the root text shows model.name, and a tap on it calls
 * listener.onTerritoryClicked(model). Territory is not observable, so nothing is registered.
 */
public class FragmentTerritoryItemBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * No ids are mapped: the root TextView is the only view this binding touches.
     */
    private static final SparseIntArray sViewsWithIds = null;
    // views
    private final TextView rootLayout;
    // variables
    private TerritoryAdapter.Listener mListener;
    /**
     * Both variables are read by executeBindings and by the click handler; the lock guards only
     * the flags, not these fields.
     */
    private Territory mModel;

    /**
     * All bits set at first; the constructor's invalidateAll narrows them to 0x4.
     */
    private long mDirtyFlags = -1L;

    public FragmentTerritoryItemBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // 1 slot: the root, which is also the bound text.
        final Object[] bindings = mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds);
        this.rootLayout = (TextView) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 is the "null" flag.
                mDirtyFlags = 0x4L;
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
     * Sends a known BR id to its setter; any other id returns false and changes nothing.
     */
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        switch (variableId) {
            case BR.listener :
                setListener((TerritoryAdapter.Listener) variable);
                break;
            case BR.model :
                setModel((Territory) variable);
                break;
            default:
                variableSet = false;
                break;
        }
            return variableSet;
    }

    /**
     * Sets bit 0x1. No branch in executeBindings tests this bit alone, because the click handler
     * reads mListener at tap time.
     */
    public void setListener(TerritoryAdapter.Listener Listener) {
        this.mListener = Listener;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Notifies property-change callbacks registered on this binding that listener changed.
        notifyPropertyChanged(BR.listener);
        super.requestRebind();
    }
    public TerritoryAdapter.Listener getListener() {
        return mListener;
    }
    /**
     * Sets bit 0x2, so the next pass reads the name again; a null model passes null text.
     */
    public void setModel(Territory Model) {
        this.mModel = Model;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.model);
        super.requestRebind();
    }
    public Territory getModel() {
        return mModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copies and clears the flags in one locked step, so a setter that runs during this
            // pass sets new bits and causes another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String modelName = null;
        // Reads the field once, so the null check and getName use the same object.
        Territory model = mModel;

        // 0x6 = 0x4|0x2: the text is refreshed on a full invalidation or a new model.
        if ((dirtyFlags & 0x6L) != 0) {
            if (model != null) {
                modelName = model.getName();
            }
            // Also runs when model is null, which clears any text left by a recycled row.
            TextViewBindingAdapter.setText(this.rootLayout, modelName);
        }
        if ((dirtyFlags & 0x4L) != 0) {
            // The click handler reads listener and model at tap time, so it is set only once.
            this.rootLayout.setOnClickListener(mCallback);
        }
    }
    // Click handler: listener.onTerritoryClicked(model), skipped while listener is null.
    private final View.OnClickListener mCallback = new View.OnClickListener() {
        @Override
        public void onClick(View callbackArg_0) {
            // Copied to a local so the null check and the call see the same listener, even if
            // setListener runs meanwhile.
            TerritoryAdapter.Listener listener = mListener;
            if (listener != null) {
                // mModel is read at tap time, so the click reports the territory bound now, which
                // may be null.
                listener.onTerritoryClicked(mModel);
            }
        }
    };

    public static FragmentTerritoryItemBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        // Delegates with DataBindingUtil's default component.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static FragmentTerritoryItemBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return (FragmentTerritoryItemBinding)DataBindingUtil.<FragmentTerritoryItemBinding>inflate(inflater, R.layout.fragment_territory_item, root, attachToRoot, bindingComponent);
    }
    public static FragmentTerritoryItemBinding inflate(LayoutInflater inflater) {
        // Uses the default component and inflates with no parent.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    public static FragmentTerritoryItemBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(R.layout.fragment_territory_item, null, false), bindingComponent);
    }
    public static FragmentTerritoryItemBinding bind(View view) {
        // Fills in the default component, then checks the tag and constructs.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static FragmentTerritoryItemBinding bind(View view, DataBindingComponent bindingComponent) {
        // Only a view inflated from fragment_territory_item carries this tag; any other view throws.
        if (!"layout/fragment_territory_item_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentTerritoryItemBinding(bindingComponent, view);
    }
    /* flag mapping
        flag 0 (0x1L): listener
        flag 1 (0x2L): model
        flag 2 (0x4L): null
    flag mapping end*/
}
