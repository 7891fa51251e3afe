/*
 * Exposes the camera preview surface as a field, found once by id in the constructor. With no
 * layout variables or observables, each binding pass only resets the dirty flags. Instances come
 * from inflate or bind; bind throws for a view that lacks this layout's tag. Opening the camera
 * and drawing to the surface are left to the code that holds the binding.
 */
package com.quaveria.wilo.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.quaveria.wilo.R;

/**
 * Binding for dialog_fragment_qr_code_reader: the camera preview, found by id.
 */
public class DialogFragmentQrCodeReaderBinding extends ViewDataBinding {

    /**
     * No included layouts, so mapBindings receives null for them.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    static {
        // The preview is the only view with an id; it takes index 1, and index 0 holds the root.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.camera_preview, 1);
    }
    // views
    public final SurfaceView cameraPreview;
    /**
     * The root is kept private; after mapping, only its tag is cleared.
     */
    private final FrameLayout rootLayout;

    /**
     * Every bit is set until invalidateAll in the constructor leaves flag 0 alone.
     */
    private long mDirtyFlags = -1L;

    public DialogFragmentQrCodeReaderBinding(DataBindingComponent bindingComponent, View root) {
        // Nothing observable, so zero local field slots are reserved.
        super(bindingComponent, root, 0);
        // 2 slots: the root at 0 and the preview.
        final Object[] bindings = mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds);
        this.cameraPreview = (SurfaceView) bindings[1];
        this.rootLayout = (FrameLayout) bindings[0];
        // Drops the layout tag from the root once it has served the tag check and the mapping.
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Leaves a rebind pending, so the first frame runs executeBindings.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Flag 0 is the only flag and stands for a full rebind.
                mDirtyFlags = 0x1L;
        }
        // Defers executeBindings to a later frame rather than binding inside this call.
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
        // With nothing registered there is never a change to report; false asks for no rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // No bound values exist, so clearing the flags under the lock is all the pass does.
            mDirtyFlags = 0;
        }
    }

    public static DialogFragmentQrCodeReaderBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        // Fills in DataBindingUtil's default component and delegates.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static DialogFragmentQrCodeReaderBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        // DataBindingUtil does the inflating and builds the binding; the cast names the concrete
        // class.
        return (DialogFragmentQrCodeReaderBinding)DataBindingUtil.<DialogFragmentQrCodeReaderBinding>inflate(inflater, R.layout.dialog_fragment_qr_code_reader, root, attachToRoot, bindingComponent);
    }
    public static DialogFragmentQrCodeReaderBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    public static DialogFragmentQrCodeReaderBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // Inflates detached from any parent, then passes through bind so the tag is checked.
        return bind(inflater.inflate(R.layout.dialog_fragment_qr_code_reader, null, false), bindingComponent);
    }
    public static DialogFragmentQrCodeReaderBinding bind(View view) {
        // Delegates with the default component.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static DialogFragmentQrCodeReaderBinding bind(View view, DataBindingComponent bindingComponent) {
        // Only a view inflated from dialog_fragment_qr_code_reader carries this tag; any other view throws.
        if (!"layout/dialog_fragment_qr_code_reader_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new DialogFragmentQrCodeReaderBinding(bindingComponent, view);
    }
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
