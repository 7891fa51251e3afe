/*
 * Binds one photo row layout to a ModelWidgetActivityInstallationMakerPhotosItem, showing the
 * model's name in a text view and exposing the remove image view to callers. The static inflate
 * and bind methods build the binding from the layout resource or from an already inflated view,
 * and the constructor maps the views and marks everything dirty. setModel and the model's change
 * callbacks set bits in mDirtyFlags and request a rebind. executeBindings later takes and clears
 * those bits under the lock and pushes the name into the text view.
 */
package com.quaveria.wilo.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.quaveria.wilo.BR;
import com.quaveria.wilo.R;
import com.quaveria.wilo.model.ModelWidgetActivityInstallationMakerPhotosItem;

public class WidgetActivityInstallationMakerPhotosItemBinding extends ViewDataBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sViewsWithIds = new SparseIntArray();
    // Puts the remove view at index 2 of the array that mapBindings fills in the constructor, next
    // to the root at 0 and the name view at 1.
    sViewsWithIds.put(R.id.remove, 2);
  }


  // views
  private final RelativeLayout rootLayout;

  private ModelWidgetActivityInstallationMakerPhotosItem mModel;
  private final AppCompatTextView nameView;

  public final AppCompatImageView remove;

  /**
   * Bit 0x1 marks a new model, 0x2 a changed name and 0x4 a full invalidation. Starting at -1 sets
   * every bit, so the first pass binds everything.
   */
  private long mDirtyFlags = -1L;


  public WidgetActivityInstallationMakerPhotosItemBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
    // The 1 reserves one observable slot, used as local field id 0 for the model in setModel and
    // onFieldChange.
    super(bindingComponent, root, 1);
    // The 3 is the number of views collected: root, name view and remove.
    Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);

    // views
    rootLayout = (RelativeLayout) bindings[0];
    rootLayout.setTag(null);
    nameView = (AppCompatTextView) bindings[1];
    nameView.setTag(null);
    remove = (AppCompatImageView) bindings[2];

    // Stores this binding on the root view so it can be looked up again from that view.
    setRootTag(root);
    invalidateAll(); // initial binding
  }

  public void invalidateAll() {
    synchronized(this) {
      // Only the 0x4 bit is set here; executeBindings tests the mask 0x7, so this alone rewrites
      // the name text.
      mDirtyFlags = 4L;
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
        setModel((ModelWidgetActivityInstallationMakerPhotosItem) variable);
        break;
      default :
        variableSet = false;
        break;
    }
    return variableSet;
  }

  public void setModel(@Nullable ModelWidgetActivityInstallationMakerPhotosItem model) {
    // Moves the slot 0 listener to the new model so that its later property changes reach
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
  public ModelWidgetActivityInstallationMakerPhotosItem getModel() {
    return mModel;
  }

  /**
   * Returning true tells the base class that something became dirty and a rebind is needed; any
   * slot other than 0 is ignored.
   */
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {
      case 0 :
        return onChangeModel((ModelWidgetActivityInstallationMakerPhotosItem) object, fieldId);
    }
    return false;
  }

  private boolean onChangeModel(ModelWidgetActivityInstallationMakerPhotosItem model, int fieldId) {
    switch (fieldId) {
      // A change to all properties sets the same bit as a new model, because both require reading
      // the name again.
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
    }
    // Changes to other properties leave the flags untouched, so no rebind follows.
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    // Copying and clearing under the lock means a change that arrives during this pass sets fresh
    // bits and triggers another pass instead of being lost.
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }

    ModelWidgetActivityInstallationMakerPhotosItem model = mModel;

    // name usages
    String nameModel = null;

    // Any of the three bits causes a read; with a null model the name stays null, and null is what
    // reaches setText.
    if ((dirtyFlags & 0x7L) != 0 && model != null) {
      // model.name
      nameModel = model.getName();
    }
    if ((dirtyFlags & 0x7L) != 0) {
      TextViewBindingAdapter.setText(this.nameView, nameModel);
    }
  }

  @NonNull
  public static WidgetActivityInstallationMakerPhotosItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static WidgetActivityInstallationMakerPhotosItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
    return (WidgetActivityInstallationMakerPhotosItemBinding) DataBindingUtil.<ViewDataBinding>inflate(inflater, R.layout.widget_activity_installation_maker_photos_item, root, attachToRoot, bindingComponent);
  }

  @NonNull
  public static WidgetActivityInstallationMakerPhotosItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static WidgetActivityInstallationMakerPhotosItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
    // Inflates with no parent, so no parent layout params apply, then runs the same tag check as
    // bind.
    return bind(inflater.inflate(R.layout.widget_activity_installation_maker_photos_item, null, false), bindingComponent);
  }

  @NonNull
  public static WidgetActivityInstallationMakerPhotosItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static WidgetActivityInstallationMakerPhotosItemBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
    // The root tag must name this layout's first variant. For example, a view inflated from
    // widget_activity_installations_list_item carries a different tag and throws here before any
    // cast.
    if (!"layout/widget_activity_installation_maker_photos_item_0".equals(view.getTag())) {
      throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
    return new WidgetActivityInstallationMakerPhotosItemBinding(bindingComponent, view);
  }
}
