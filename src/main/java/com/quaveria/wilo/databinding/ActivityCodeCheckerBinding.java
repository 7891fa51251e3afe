/*
 * Binds a code-entry layout to a ModelActivityCodeChecker and embeds a toolbar through an included
 * WidgetToolbarBinding. The text input mirrors the model's qrCode in both directions. Model
 * changes set dirty bits that executeBindings turns into setText, and typed text is copied back
 * through an inverse listener. Invalidation, pending checks and execution each reach into the
 * included binding as well, so the toolbar refreshes in the same pass as its parent. The camera
 * preview and scan button are only exposed as fields.
 */
package com.quaveria.wilo.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.InverseBindingListener;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatEditText;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.quaveria.wilo.BR;
import com.quaveria.wilo.R;
import com.quaveria.wilo.model.ModelActivityCodeChecker;

public class ActivityCodeCheckerBinding extends ViewDataBinding {

    /**
     * Five slots in total. The included toolbar sits in slot 2, under the root in slot 0.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = new android.databinding.ViewDataBinding.IncludedLayouts(5);
    private static final SparseIntArray sViewsWithIds;
    static {
        // Declares one include under parent index 0, giving its tag name, its slot in the bindings
        // array and the layout it inflates.
        sIncludes.setIncludes(0
            , new String[] {"widget_toolbar"}
            , new int[] {2}
            , new int[] {R.layout.widget_toolbar});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.scan_qr_code, 3);
        sViewsWithIds.put(R.id.camera_preview, 4);
    }
    // views
    public final SurfaceView cameraPreview;
    public final AppCompatEditText enterCode;
    public final WidgetToolbarBinding included;
    private final CoordinatorLayout rootLayout;
    public final AppCompatButton scanQrCode;
    // variables
    private ModelActivityCodeChecker mModel;

    /**
     * Starts with every bit set. The constructor's invalidateAll overwrites it with 0x8.
     */
    private long mDirtyFlags = -1L;

    public ActivityCodeCheckerBinding(DataBindingComponent bindingComponent, View root) {
        // Two observed local fields, 0 for the model and 1 for the included toolbar, matching the
        // two cases in onFieldChange.
        super(bindingComponent, root, 2);
        final Object[] bindings = mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds);
        this.cameraPreview = (SurfaceView) bindings[4];
        this.enterCode = (AppCompatEditText) bindings[1];
        this.enterCode.setTag(null);
        // The include arrives in the array already as its own binding object, not as a plain view.
        this.included = (WidgetToolbarBinding) bindings[2];
        this.rootLayout = (CoordinatorLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.scanQrCode = (AppCompatButton) bindings[3];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x8L;
        }
        // A full refresh of this binding also invalidates the toolbar. Without this call, the
        // toolbar's bindings would be left as they were.
        included.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the toolbar counts as pending here too, so waiting on this binding also
        // waits for the toolbar.
        if (included.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        switch (variableId) {
            // The model is the only variable accepted. Anything else returns false.
            case BR.model :
                setModel((ModelActivityCodeChecker) variable);
                break;
            default:
                variableSet = false;
                break;
        }
            return variableSet;
    }

    public void setModel(ModelActivityCodeChecker Model) {
        // Registering under local id 0 moves the change listener to the new model, so its qrCode
        // changes reach onChangeModel.
        updateRegistration(0, Model);
        this.mModel = Model;
        synchronized(this) {
            // 0x1 makes qrCode be read again from the new model. A null model sets the input text
            // to null.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.model);
        super.requestRebind();
    }
    public ModelActivityCodeChecker getModel() {
        return mModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeModel((ModelActivityCodeChecker) object, fieldId);
            case 1 :
                return onChangeIncluded((WidgetToolbarBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeModel(ModelActivityCodeChecker Model, int fieldId) {
        // _all means the whole model changed and sets 0x1. qrCode sets only the qrCode flag
        // 0x4.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == BR.qrCode) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeIncluded(WidgetToolbarBinding Included, int fieldId) {
        // Only a whole-binding change of the toolbar is tracked, as 0x2. No mask in
        // executeBindings contains 0x2, so such a change leads only to the toolbar's own
        // executePendingBindings call.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String modelQrCode = null;
        com.quaveria.wilo.model.ModelActivityCodeChecker model = mModel;
        boolean modelNotNull = false;

        // 0xd is 0x8 | 0x4 | 0x1, and all three steps below share it. A full pass, a new model or
        // a qrCode change reads and writes the text again, while 0x2 alone skips all three.
        if ((dirtyFlags & 0xdL) != 0) {
            modelNotNull = (model) != (null);
        }
        if ((dirtyFlags & 0xdL) != 0) {
            if (modelNotNull) {
                modelQrCode = model.getQrCode();
            }
        }

        if ((dirtyFlags & 0xdL) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.enterCode, modelQrCode);
        }
        // The watcher is attached only on a full pass, never on a model swap or a qrCode change.
        if ((dirtyFlags & 0x8L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.enterCode, (android.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (android.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (android.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, enterCodeandroidText);
        }
        // Runs last and with no condition, so the toolbar's pending bindings are applied in every
        // pass of the parent.
        included.executePendingBindings();
    }
    // Inverse Binding Event Handlers
    private android.databinding.InverseBindingListener enterCodeandroidText = new android.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of model.qrCode
            //         is model.setQrCode((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = android.databinding.adapters.TextViewBindingAdapter.getTextString(enterCode);
            // model
            com.quaveria.wilo.model.ModelActivityCodeChecker model = mModel;
            // model != null
            boolean modelJavaLangObjectNull = false;
            modelJavaLangObjectNull = (model) != (null);
            // A typed code reaches the model only while one is set. Otherwise it is read and
            // dropped.
            if (modelJavaLangObjectNull) {
                model.setQrCode(((java.lang.String) callbackArg_0));
            }
        }
    };
    /* flag mapping
        flag 0 (0x1L): model
        flag 1 (0x2L): included
        flag 2 (0x4L): model.qrCode
        flag 3 (0x8L): null
    flag mapping end*/

    public static ActivityCodeCheckerBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static ActivityCodeCheckerBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return (ActivityCodeCheckerBinding)DataBindingUtil.<ActivityCodeCheckerBinding>inflate(inflater, R.layout.activity_code_checker, root, attachToRoot, bindingComponent);
    }
    public static ActivityCodeCheckerBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    public static ActivityCodeCheckerBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(R.layout.activity_code_checker, null, false), bindingComponent);
    }
    public static ActivityCodeCheckerBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static ActivityCodeCheckerBinding bind(View view, DataBindingComponent bindingComponent) {
        // Throws for any root whose tag is not this layout's marker, null included, before a
        // binding is built.
        if (!"layout/activity_code_checker_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityCodeCheckerBinding(bindingComponent, view);
    }
}
