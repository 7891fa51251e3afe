/*
 * Binds the installation info screen to a ModelActivityInstallationInfo, copying its name, vendor
 * code and description into three text views and exposing the toolbar include and the action
 * buttons as fields. A long of dirty bits records what changed. setModel, the model's property
 * callbacks routed through onFieldChange, and invalidateAll each set bits under a lock and then
 * request a rebind. executeBindings later takes and clears the bits, rewrites only the text views
 * whose mask matches, and then flushes the included toolbar binding. Instances come from the
 * static inflate and bind methods, which accept only a root view carrying this layout's tag.
 */
package com.quaveria.wilo.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.AppCompatButton;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaveria.wilo.BR;
import com.quaveria.wilo.R;
import com.quaveria.wilo.model.ModelActivityInstallationInfo;

public class ActivityInstallationInfoBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    public final LinearLayout actionsHolder;
    public final AppCompatButton cancel;
    public final WidgetToolbarBinding included;
    public final AppCompatButton make;
    /**
     * Bit set of pending work: 1 is model replaced or wholly changed, 2 is toolbar include
     * changed, 4 is name, 8 is vendor code, 16 is description, and 32 is full invalidation; every
     * read and write holds the lock on this.
     */
    private long mDirtyFlags;
    private ModelActivityInstallationInfo mModel;
    private final TextView nameView;
    private final CoordinatorLayout rootLayout;
    private final TextView vendorCodeView;
    private final TextView descriptionView;

    static {
        // The root (slot 0) includes the widget_toolbar layout, whose binding lands in slot 4 of
        // the eight-slot bindings array.
        sIncludes = new IncludedLayouts(8);
        sIncludes.setIncludes(0, new String[]{"widget_toolbar"}, new int[]{4}, new int[]{R.layout.widget_toolbar});
        sViewsWithIds = new SparseIntArray();
        // Views referenced only by id take slots 5 to 7; slots 1 to 3 hold the three bound text
        // views.
        sViewsWithIds.put(R.id.actions_holder, 5);
        sViewsWithIds.put(R.id.make, 6);
        sViewsWithIds.put(R.id.cancel, 7);
    }

    public ActivityInstallationInfoBinding(DataBindingComponent bindingComponent, View root) {
        // The 2 is the count of observable local fields: id 0 is the model and id 1 the included
        // toolbar, matching the dispatch in onFieldChange.
        super(bindingComponent, root, 2);
        this.mDirtyFlags = -1;
        Object[] bindings = mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds);
        this.actionsHolder = (LinearLayout) bindings[5];
        this.cancel = (AppCompatButton) bindings[7];
        this.included = (WidgetToolbarBinding) bindings[4];
        this.make = (AppCompatButton) bindings[6];
        this.rootLayout = (CoordinatorLayout) bindings[0];
        // Bound views have their layout tags cleared once they are mapped into the array; the root
        // then gets its binding tag from setRootTag.
        this.rootLayout.setTag(null);
        this.nameView = (TextView) bindings[1];
        this.nameView.setTag(null);
        this.vendorCodeView = (TextView) bindings[2];
        this.vendorCodeView.setTag(null);
        this.descriptionView = (TextView) bindings[3];
        this.descriptionView.setTag(null);
        setRootTag(root);
        // Marks everything dirty so the first executeBindings fills all three text views.
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // 32 is contained in every mask in executeBindings (61, 37, 41, 49), so all text views
            // are rewritten; the toolbar keeps its own flags, so it is invalidated separately.
            this.mDirtyFlags = 32;
        }
        this.included.invalidateAll();
        requestRebind();
    }

    public boolean hasPendingBindings() {
        synchronized (this) {
            // Pending if this binding has any bit set or the included toolbar still has unflushed
            // changes.
            if (this.mDirtyFlags != 0) {
                return true;
            }
        }
        if (this.included.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    /**
     * Only the model variable belongs to this layout; false tells the caller the variable
     * was not taken.
     */
    public boolean setVariable(int variableId, Object variable) {
        switch (variableId) {
            case BR.model:
                setModel((ModelActivityInstallationInfo) variable);
                return true;
            default:
                return false;
        }
    }

    public void setModel(ModelActivityInstallationInfo Model) {
        // Registers the new model as local field 0, so its property notifications arrive at
        // onFieldChange with that id.
        updateRegistration(0, Model);
        this.mModel = Model;
        synchronized (this) {
            // Bit 1 is in every text mask, so a new model, or null, refreshes all three views.
            this.mDirtyFlags |= 1;
        }
        notifyPropertyChanged(BR.model);
        super.requestRebind();
    }

    public ModelActivityInstallationInfo getModel() {
        return this.mModel;
    }

    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The local field id is the one given to updateRegistration; a true result tells the base
        // class to schedule a rebind.
        switch (localFieldId) {
            case 0:
                return onChangeModel((ModelActivityInstallationInfo) object, fieldId);
            case 1:
                return onChangeIncluded((WidgetToolbarBinding) object, fieldId);
            default:
                return false;
        }
    }

    /**
     * Maps a model field id to the bit that the matching text view checks. _all means the whole
     * model and sets bit 1, which every mask contains. Unknown ids return false and request no
     * rebind.
     */
    private boolean onChangeModel(ModelActivityInstallationInfo Model, int fieldId) {
        switch (fieldId) {
            case BR._all:
                synchronized (this) {
                    this.mDirtyFlags |= 1;
                }
                return true;
            case BR.description:
                synchronized (this) {
                    this.mDirtyFlags |= 16;
                }
                return true;
            case BR.name:
                synchronized (this) {
                    this.mDirtyFlags |= 4;
                }
                return true;
            case BR.vendorCode:
                synchronized (this) {
                    this.mDirtyFlags |= 8;
                }
                return true;
            default:
                return false;
        }
    }

    private boolean onChangeIncluded(WidgetToolbarBinding Included, int fieldId) {
        switch (fieldId) {
            case BR._all:
                synchronized (this) {
                    // Bit 2 is in no text mask; the toolbar is flushed at the end of every
                    // executeBindings anyway.
                    this.mDirtyFlags |= 2;
                }
                return true;
            default:
                return false;
        }
    }

    protected void executeBindings() {
        String modelDescription;
        long dirtyFlags;
        // Snapshot and clear under the lock: a change that arrives while views are being written
        // sets fresh bits and is handled on the next pass instead of being lost.
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        String modelVendorCode = null;
        String modelName = null;
        ModelActivityInstallationInfo model = this.mModel;
        String descriptionText = null;
        // 61 matches any bit a text view needs. 41 = 32|8|1 is vendor code, 37 = 32|4|1 is name,
        // 49 = 32|16|1 is description. Example: a BR.name change leaves only bit 4, so only 37
        // matches and only the name view is reset.
        if ((61 & dirtyFlags) != 0) {
            if ((41 & dirtyFlags) != 0) {
                String vendorCode;
                // With no model the string stays null and the view is given null text.
                if (model != null) {
                    vendorCode = model.getVendorCode();
                } else {
                    vendorCode = null;
                }
                modelVendorCode = vendorCode;
            }
            if ((37 & dirtyFlags) != 0) {
                if (model != null) {
                    modelName = model.getName();
                }
            }
            if ((49 & dirtyFlags) != 0) {
                if (model != null) {
                    modelDescription = model.getDescription();
                } else {
                    modelDescription = null;
                }
                descriptionText = modelDescription;
            }
        }
        if ((37 & dirtyFlags) != 0) {
            TextViewBindingAdapter.setText(this.nameView, modelName);
        }
        if ((41 & dirtyFlags) != 0) {
            TextViewBindingAdapter.setText(this.vendorCodeView, modelVendorCode);
        }
        if ((49 & dirtyFlags) != 0) {
            TextViewBindingAdapter.setText(this.descriptionView, descriptionText);
        }
        // Called even when no own bit was set, so toolbar changes are applied in the same pass.
        this.included.executePendingBindings();
    }

    public static ActivityInstallationInfoBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        // Uses the process-wide default DataBindingComponent.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static ActivityInstallationInfoBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        // Goes through DataBindingUtil, so the parent and attachToRoot are passed on to the layout
        // inflation.
        return (ActivityInstallationInfoBinding) DataBindingUtil.inflate(inflater, R.layout.activity_installation_info, root, attachToRoot, bindingComponent);
    }

    public static ActivityInstallationInfoBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    public static ActivityInstallationInfoBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // Inflates with no parent and binds the result directly.
        return bind(inflater.inflate(R.layout.activity_installation_info, null, false), bindingComponent);
    }

    public static ActivityInstallationInfoBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static ActivityInstallationInfoBinding bind(View view, DataBindingComponent bindingComponent) {
        // The root tag marks a view inflated from this layout; any other view, including one with
        // no tag at all, is rejected with a RuntimeException.
        if ("layout/activity_installation_info_0".equals(view.getTag())) {
            return new ActivityInstallationInfoBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
}
