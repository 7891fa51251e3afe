/*
 * Binds one installation list row to a ModelWidgetActivityInstallationsListItem, filling three
 * text views with the model's name, its date formatted by ConverterDate, and the description of
 * its status. The static inflate and bind methods create the binding, and the constructor maps the
 * four views and schedules a first full pass. setModel and onChangeModel record what changed as
 * bits in mDirtyFlags, and executeBindings uses those bits to decide which values to read and
 * which views to update. As a result, a change to one property touches only its own view.
 */
package com.quaveria.wilo.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.percent.PercentFrameLayout;
import android.support.v7.widget.AppCompatTextView;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quaveria.wilo.BR;
import com.quaveria.wilo.R;
import com.quaveria.wilo.converters.ConverterDate;
import com.quaveria.wilo.entities.Installation;
import com.quaveria.wilo.model.ModelWidgetActivityInstallationsListItem;

import java.util.Date;

public class WidgetActivityInstallationsListItemBinding extends ViewDataBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds = null;


  // views
  private final PercentFrameLayout rootLayout;

  private ModelWidgetActivityInstallationsListItem mModel;
  private final AppCompatTextView nameView;
  private final AppCompatTextView dateView;

  public final AppCompatTextView status;

  /**
   * Bits: 0x1 new model, 0x2 name, 0x4 date, 0x8 status and 0x10 full invalidation. The initial -1
   * sets them all.
   */
  private long mDirtyFlags = -1L;


  public WidgetActivityInstallationsListItemBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
    // One observable slot, local field id 0, holds the model.
    super(bindingComponent, root, 1);
    // The 4 is the number of views mapped: root, name, date and status.
    Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);

    // views
    rootLayout = (PercentFrameLayout) bindings[0];
    rootLayout.setTag(null);
    nameView = (AppCompatTextView) bindings[1];
    nameView.setTag(null);
    dateView = (AppCompatTextView) bindings[2];
    dateView.setTag(null);
    status = (AppCompatTextView) bindings[3];
    status.setTag(null);

    setRootTag(root);
    invalidateAll(); // initial binding
  }

  public void invalidateAll() {
    synchronized(this) {
      // 16 is the 0x10 bit, which is part of each view mask (0x13, 0x15, 0x19), so all three texts
      // are rewritten.
      mDirtyFlags = 16L;
    }
    requestRebind();
  }

  public boolean hasPendingBindings() {
    synchronized(this) {
      return mDirtyFlags != 0;
    }
  }

  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    switch(variableId) {
      case BR.model :
        setModel((ModelWidgetActivityInstallationsListItem) variable);
        break;
      default :
        variableSet = false;
        break;
    }
    return variableSet;
  }

  public void setModel(@Nullable ModelWidgetActivityInstallationsListItem model) {
    // Re-registers slot 0 on the new model so that its property changes arrive through
    // onFieldChange.
    updateRegistration(0, model);
    this.mModel = model;
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(BR.model);
    super.requestRebind();
  }

  @Nullable
  public ModelWidgetActivityInstallationsListItem getModel() {
    return mModel;
  }

  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {
      case 0 :
        return onChangeModel((ModelWidgetActivityInstallationsListItem) object, fieldId);
    }
    return false;
  }

  private boolean onChangeModel(ModelWidgetActivityInstallationsListItem model, int fieldId) {
    switch (fieldId) {
      // A change to all properties sets 0x1, like a new model; 0x1 is in every view mask, so every
      // text is refreshed.
      case BR._all: { // all properties
        synchronized(this) {
          this.mDirtyFlags |= 0x1L;
        }
        return true;
      }
      case BR.name: {
        synchronized(this) {
          this.mDirtyFlags |= 0x2L;
        }
        return true;
      }
      case BR.date: {
        synchronized(this) {
          this.mDirtyFlags |= 0x4L;
        }
        return true;
      }
      case BR.status: {
        synchronized(this) {
          this.mDirtyFlags |= 0x8L;
        }
        return true;
      }
    }
    // Property ids not listed here return false and cause no rebind.
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    // Taking and clearing the flags together under the lock keeps changes made during this pass
    // for the next one.
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }

    Installation.Status statusModel = null;
    ModelWidgetActivityInstallationsListItem model = mModel;
    String descriptionStatusMod = null;

    // name usages
    String nameModel = null;
    // date usages
    String converterDateToStrin = null;
    Date dateModel = null;

    // 0x1f covers all five bits, so when nothing is dirty no model getter is called.
    if ((dirtyFlags & 0x1fL) != 0) {
      // 0x19 is new model, status or full. For example, a status change sets 0x8: 0x8 & 0x19 is
      // nonzero, while 0x8 & 0x13 and 0x8 & 0x15 are both zero, so only the status text is read
      // and set.
      if ((dirtyFlags & 0x19L) != 0) {
        // read model.status
        if (model != null) {
          statusModel = model.getStatus();
        }

        // A null model or a null status leaves the description null.
        if (statusModel != null) {
          // read statusModel.description
          descriptionStatusMod = statusModel.getDescription();
        }
      }
      if ((dirtyFlags & 0x13L) != 0 && model != null) {
        // read model.name
        nameModel = model.getName();
      }
      if ((dirtyFlags & 0x15L) != 0) {
        // read model.date
        if (model != null) {
          dateModel = model.getDate();
        }

        // read ConverterDate.toString(model.date)
        converterDateToStrin = ConverterDate.toString(dateModel);
      }
    }
    // The masks here must equal the read masks above, so that each view only receives a value
    // computed in this same pass rather than the null it starts with.
    if ((dirtyFlags & 0x13L) != 0) {
      TextViewBindingAdapter.setText(this.nameView, nameModel);
    }
    if ((dirtyFlags & 0x15L) != 0) {
      TextViewBindingAdapter.setText(this.dateView, converterDateToStrin);
    }
    if ((dirtyFlags & 0x19L) != 0) {
      TextViewBindingAdapter.setText(this.status, descriptionStatusMod);
    }
  }

  @NonNull
  public static WidgetActivityInstallationsListItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static WidgetActivityInstallationsListItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
    // DataBindingUtil creates this binding class for the layout and attaches the row to root only
    // when attachToRoot is true.
    return (WidgetActivityInstallationsListItemBinding) DataBindingUtil.<ViewDataBinding>inflate(inflater, R.layout.widget_activity_installations_list_item, root, attachToRoot, bindingComponent);
  }

  @NonNull
  public static WidgetActivityInstallationsListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static WidgetActivityInstallationsListItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
    // Inflates without a parent, then checks the tag through bind.
    return bind(inflater.inflate(R.layout.widget_activity_installations_list_item, null, false), bindingComponent);
  }

  @NonNull
  public static WidgetActivityInstallationsListItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static WidgetActivityInstallationsListItemBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
    // Only a view inflated from this layout's first variant carries this tag; any other view
    // throws before the constructor casts its children.
    if (!"layout/widget_activity_installations_list_item_0".equals(view.getTag())) {
      throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
    return new WidgetActivityInstallationsListItemBinding(bindingComponent, view);
  }
}
