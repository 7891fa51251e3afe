/*
 * Binds the installation maker form to a ModelActivityInstallationMaker. Date, address,
 * coordinates, client name and client phone are written into views, and the two client fields also
 * write user edits back into the model through inverse-binding listeners. Changes are kept as
 * dirty bits set by setModel, invalidateAll and the model's property notifications.
 * executeBindings takes and clears these bits under a lock and updates only the views whose masks
 * match. The address shows a placeholder string when it is null or empty. The other views with
 * ids, meaning buttons, photo controls, the photo list and the toolbar include, are exposed as
 * fields for the screen to wire up.
 */
package com.quaveria.wilo.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.InverseBindingListener;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.quaveria.wilo.BR;
import com.quaveria.wilo.R;
import com.quaveria.wilo.converters.ConverterDate;
import com.quaveria.wilo.converters.ConverterLatLng;
import com.quaveria.wilo.model.ModelActivityInstallationMaker;
import com.google.android.gms.maps.model.LatLng;

import java.util.Date;

public class ActivityInstallationMakerBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    public final TextView address;
    public final EditText clientName;
    /**
     * Created once in the constructor and attached to the client name field only when
     * executeBindings runs with a full invalidation.
     */
    private InverseBindingListener clientNameListener;
    private InverseBindingListener clientPhoneListener;
    public final EditText clientPhone;
    public final EditText date;
    public final WidgetToolbarBinding included;
    public final AppCompatImageView photoLoad;
    public final AppCompatImageView photoMake;
    public final RecyclerView photosList;
    public final AppCompatImageView pickAddress;
    public final AppCompatButton register;
    public final ImageButton save;
    private final TextView latLngView;
    public final TextView placeLabel;
    /**
     * Bits: 1 model, 2 toolbar include, 4 date, 8 address, 16 latLng, 32 client name, 64 client
     * phone, 128 full invalidation. executeBindings also ORs 256 to 2048 into its local copy for
     * the address decision; those bits are never stored here.
     */
    private long mDirtyFlags;
    private ModelActivityInstallationMaker mModel;
    private final CoordinatorLayout rootLayout;

    /**
     * Inverse half of the two-way client name binding: on each text change it copies the field's
     * current text into the model.
     */
    class ClientNameTextListener implements InverseBindingListener {
        ClientNameTextListener() {
        }

        public void onChange() {
            String clientNameString = TextViewBindingAdapter.getTextString(ActivityInstallationMakerBinding.this.clientName);
            ModelActivityInstallationMaker model = ActivityInstallationMakerBinding.this.mModel;
            boolean modelJavaLangObjectNull = model != null;
            // With no model set the edit stays only in the view and nothing throws.
            if (modelJavaLangObjectNull) {
                model.setClientName(clientNameString);
            }
        }
    }

    /**
     * Same pattern as the client name listener, applied to the phone field and setClientPhone.
     */
    class ClientPhoneTextListener implements InverseBindingListener {
        ClientPhoneTextListener() {
        }

        public void onChange() {
            String clientPhoneString = TextViewBindingAdapter.getTextString(ActivityInstallationMakerBinding.this.clientPhone);
            ModelActivityInstallationMaker model = ActivityInstallationMakerBinding.this.mModel;
            boolean modelJavaLangObjectNull = model != null;
            if (modelJavaLangObjectNull) {
                model.setClientPhone(clientPhoneString);
            }
        }
    }

    static {
        sIncludes = new IncludedLayouts(14);
        // The toolbar include sits at slot 6 of the 14-slot bindings array; slots 7 to 13 are
        // views referenced only by id and get no bound values.
        sIncludes.setIncludes(0, new String[]{"widget_toolbar"}, new int[]{6}, new int[]{R.layout.widget_toolbar});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.placeLabel, 7);
        sViewsWithIds.put(R.id.pick_address, 8);
        sViewsWithIds.put(R.id.photo_load, 9);
        sViewsWithIds.put(R.id.photo_make, 10);
        sViewsWithIds.put(R.id.photos_list, 11);
        sViewsWithIds.put(R.id.save, 12);
        sViewsWithIds.put(R.id.register, 13);
    }

    public ActivityInstallationMakerBinding(DataBindingComponent bindingComponent, View root) {
        // Two observable local fields: id 0 is the model and id 1 the toolbar include.
        super(bindingComponent, root, 2);
        // Both listeners are created before invalidateAll, so they are ready for the first pass
        // that attaches them.
        this.clientNameListener = new ClientNameTextListener();
        this.clientPhoneListener = new ClientPhoneTextListener();
        this.mDirtyFlags = -1;
        Object[] bindings = mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds);
        // Slots 1 to 5 are the bound views (date, address, latLng, client name, client phone);
        // their layout tags are cleared once they are mapped.
        this.address = (TextView) bindings[2];
        this.address.setTag(null);
        this.clientName = (EditText) bindings[4];
        this.clientName.setTag(null);
        this.clientPhone = (EditText) bindings[5];
        this.clientPhone.setTag(null);
        this.date = (EditText) bindings[1];
        this.date.setTag(null);
        this.included = (WidgetToolbarBinding) bindings[6];
        this.rootLayout = (CoordinatorLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.latLngView = (TextView) bindings[3];
        this.latLngView.setTag(null);
        this.photoLoad = (AppCompatImageView) bindings[9];
        this.photoMake = (AppCompatImageView) bindings[10];
        this.photosList = (RecyclerView) bindings[11];
        this.pickAddress = (AppCompatImageView) bindings[8];
        this.placeLabel = (TextView) bindings[7];
        this.register = (AppCompatButton) bindings[13];
        this.save = (ImageButton) bindings[12];
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // 128 is in every mask in executeBindings, including the lone 128 check that installs
            // the text watchers, so only a full invalidation attaches them.
            this.mDirtyFlags = 128;
        }
        this.included.invalidateAll();
        requestRebind();
    }

    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending if this binding or the included toolbar has unflushed changes.
        if (this.included.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    public boolean setVariable(int variableId, Object variable) {
        switch (variableId) {
            case BR.model:
                setModel((ModelActivityInstallationMaker) variable);
                return true;
            default:
                return false;
        }
    }

    public void setModel(ModelActivityInstallationMaker Model) {
        // Registers the model as local field 0 so its notifications reach onChangeModel.
        updateRegistration(0, Model);
        this.mModel = Model;
        synchronized (this) {
            // Bit 1 is in every per-view mask, so swapping the model refreshes all five views; the
            // watchers are left as they are because bit 128 is not set.
            this.mDirtyFlags |= 1;
        }
        notifyPropertyChanged(BR.model);
        super.requestRebind();
    }

    public ModelActivityInstallationMaker getModel() {
        return this.mModel;
    }

    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Ids follow the registration order set up in the constructor and setModel; a true result
        // schedules a rebind.
        switch (localFieldId) {
            case 0:
                return onChangeModel((ModelActivityInstallationMaker) object, fieldId);
            case 1:
                return onChangeIncluded((WidgetToolbarBinding) object, fieldId);
            default:
                return false;
        }
    }

    /**
     * Field-to-bit map, checked by the masks in executeBindings: address→8, clientName→32,
     * clientPhone→64, date→4, latLng→16. _all sets bit 1, which every mask contains.
     * Unknown ids return false and request no rebind.
     */
    private boolean onChangeModel(ModelActivityInstallationMaker Model, int fieldId) {
        switch (fieldId) {
            case BR._all:
                synchronized (this) {
                    this.mDirtyFlags |= 1;
                }
                return true;
            case BR.address:
                synchronized (this) {
                    this.mDirtyFlags |= 8;
                }
                return true;
            case BR.clientName:
                synchronized (this) {
                    this.mDirtyFlags |= 32;
                }
                return true;
            case BR.clientPhone:
                synchronized (this) {
                    this.mDirtyFlags |= 64;
                }
                return true;
            case BR.date:
                synchronized (this) {
                    this.mDirtyFlags |= 4;
                }
                return true;
            case BR.latLng:
                synchronized (this) {
                    this.mDirtyFlags |= 16;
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
                    // Bit 2 matches no view mask; the toolbar is flushed at the end of every pass
                    // regardless.
                    this.mDirtyFlags |= 2;
                }
                return true;
            default:
                return false;
        }
    }

    protected void executeBindings() {
        long dirtyFlags;
        // Snapshot and clear under the lock, so changes that arrive during this pass set new bits
        // for the next one.
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        ModelActivityInstallationMaker model = this.mModel;
        String modelAddress = null;
        boolean modelAddressNull = false;
        boolean modelAddressEmpty = false;
        boolean modelAddressNullOrEmpty = false;
        String addressText = null;
        String modelClientName = null;
        String modelDateString = null;
        String modelLatLngString = null;
        String modelClientPhone = null;
        // 253 is every bit except 2, so model values are read only when some view needs them.
        // Per-view masks are the field bit plus 1 and 128: 137 address, 161 client name, 133 date,
        // 145 latLng, 193 client phone.
        if ((253 & dirtyFlags) != 0) {
            if ((137 & dirtyFlags) != 0) {
                if (model != null) {
                    modelAddress = model.getAddress();
                }
                // The outcome is recorded in the local copy as bit 512 (null) or 256 (present);
                // bit 256 later gates the isEmpty call.
                modelAddressNull = modelAddress == null;
                if ((137 & dirtyFlags) != 0) {
                    if (modelAddressNull) {
                        dirtyFlags |= 512;
                    } else {
                        dirtyFlags |= 256;
                    }
                }
            }
            if ((161 & dirtyFlags) != 0) {
                if (model != null) {
                    modelClientName = model.getClientName();
                }
            }
            if ((133 & dirtyFlags) != 0) {
                Date modelDate = null;
                if (model != null) {
                    modelDate = model.getDate();
                }
                // With no model, null is what ConverterDate.toString receives.
                modelDateString = ConverterDate.toString(modelDate);
            }
            if ((145 & dirtyFlags) != 0) {
                LatLng modelLatLng = null;
                if (model != null) {
                    modelLatLng = model.getLatLng();
                }
                // With no model, null is what ConverterLatLng.toString receives.
                modelLatLngString = ConverterLatLng.toString(modelLatLng);
            }
            if ((193 & dirtyFlags) != 0) {
                if (model != null) {
                    modelClientPhone = model.getClientPhone();
                }
            }
        }
        // the emptiness check is only evaluated when the address is not null
        if ((256 & dirtyFlags) != 0 && modelAddress != null) {
            modelAddressEmpty = modelAddress.isEmpty();
        }
        // Example: an address of "" is not null, so bit 256 is set, isEmpty returns true, and the
        // flag becomes true. An address of "abc" yields false. Bits 2048 and 1024 record the
        // outcome in the local copy.
        if ((137 & dirtyFlags) != 0) {
            if (modelAddressNull) {
                modelAddressNullOrEmpty = true;
            } else {
                modelAddressNullOrEmpty = modelAddressEmpty;
            }
            if ((137 & dirtyFlags) != 0) {
                if (modelAddressNullOrEmpty) {
                    dirtyFlags |= 2048;
                } else {
                    dirtyFlags |= 1024;
                }
            }
        }
        if ((137 & dirtyFlags) != 0) {
            if (modelAddressNullOrEmpty) {
                // The resource placeholder replaces a null or empty address, and this also covers
                // a null model.
                addressText = this.address.getResources().getString(R.string.address_not_set);
            } else {
                addressText = modelAddress;
            }
        }
        if ((137 & dirtyFlags) != 0) {
            TextViewBindingAdapter.setText(this.address, addressText);
        }
        if ((161 & dirtyFlags) != 0) {
            // When a user edit is written back and the model reports it, this receives the text
            // the field already shows; the library adapter then leaves the view alone, so the
            // cursor is not reset.
            TextViewBindingAdapter.setText(this.clientName, modelClientName);
        }
        if ((128 & dirtyFlags) != 0) {
            // Attached only on a full invalidation (bit 128), so the watchers are installed once
            // and not on every model change; the null arguments add no before, on or after
            // callbacks beyond the inverse listener.
            TextViewBindingAdapter.setTextWatcher(this.clientName, null, null, null, this.clientNameListener);
            TextViewBindingAdapter.setTextWatcher(this.clientPhone, null, null, null, this.clientPhoneListener);
        }
        if ((193 & dirtyFlags) != 0) {
            TextViewBindingAdapter.setText(this.clientPhone, modelClientPhone);
        }
        if ((133 & dirtyFlags) != 0) {
            TextViewBindingAdapter.setText(this.date, modelDateString);
        }
        if ((145 & dirtyFlags) != 0) {
            // The coordinates view is one-way: it has no listener and only shows the converted
            // latLng.
            TextViewBindingAdapter.setText(this.latLngView, modelLatLngString);
        }
        // Called on every pass, so the toolbar's own pending changes are applied together with
        // this form's.
        this.included.executePendingBindings();
    }

    public static ActivityInstallationMakerBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        // Uses the process-wide default DataBindingComponent.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static ActivityInstallationMakerBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        // DataBindingUtil handles inflation with the given parent and attachToRoot and returns the
        // binding for this layout.
        return (ActivityInstallationMakerBinding) DataBindingUtil.inflate(inflater, R.layout.activity_installation_maker, root, attachToRoot, bindingComponent);
    }

    public static ActivityInstallationMakerBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    public static ActivityInstallationMakerBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // Inflates with no parent and then runs the same tag check as bind.
        return bind(inflater.inflate(R.layout.activity_installation_maker, null, false), bindingComponent);
    }

    public static ActivityInstallationMakerBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static ActivityInstallationMakerBinding bind(View view, DataBindingComponent bindingComponent) {
        // Only a root tagged for this layout is accepted; any other tag, or none, ends in a
        // RuntimeException that names the tag it found.
        if ("layout/activity_installation_maker_0".equals(view.getTag())) {
            return new ActivityInstallationMakerBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
}
