/*
 * Ties the login and password inputs of the sign-in layout to a ModelActivityAuthenticator in both
 * directions. Model changes arrive through onFieldChange as bits in mDirtyFlags. executeBindings
 * later reads those bits under the lock, calls only the affected getters and pushes the strings
 * into the inputs. Typed text flows back through the two inverse listeners, which copy each
 * input's current text into the model's setter. With no model set, both inputs receive null and
 * typed text is not stored.
 */
package com.quaveria.wilo.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.InverseBindingListener;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatEditText;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.quaveria.wilo.BR;
import com.quaveria.wilo.R;
import com.quaveria.wilo.model.ModelActivityAuthenticator;

public class ActivityAuthenticatorBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // Only the button is found by id. The two inputs take slots 1 and 2 through their binding
        // tags, which the constructor clears after capturing them.
        sViewsWithIds.put(R.id.sign_in, 3);
    }
    // views
    private final LinearLayout rootLayout;
    private final AppCompatEditText loginInput;
    private final AppCompatEditText passwordInput;
    public final AppCompatButton signIn;
    // variables
    private ModelActivityAuthenticator mModel;

    /**
     * Starts with every bit set. The constructor's invalidateAll overwrites it with 0x8.
     */
    private long mDirtyFlags = -1L;

    public ActivityAuthenticatorBinding(DataBindingComponent bindingComponent, View root) {
        // One observed local field, id 0, which setModel registers the model under.
        super(bindingComponent, root, 1);
        final Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.loginInput = (AppCompatEditText) bindings[1];
        this.loginInput.setTag(null);
        this.passwordInput = (AppCompatEditText) bindings[2];
        this.passwordInput.setTag(null);
        this.signIn = (AppCompatButton) bindings[3];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x8 alone is enough for a full pass. Every mask in executeBindings includes it,
                // and it is the only bit that attaches the text watchers.
                mDirtyFlags = 0x8L;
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
        boolean variableSet = true;
        switch (variableId) {
            // The model is the only variable this binding accepts. Any other id returns false and
            // leaves the binding untouched.
            case BR.model :
                setModel((ModelActivityAuthenticator) variable);
                break;
            default:
                variableSet = false;
                break;
        }
            return variableSet;
    }

    public void setModel(ModelActivityAuthenticator Model) {
        // Registering under local id 0 moves the change listener from any previous model to this
        // one, so its property changes reach onFieldChange with id 0.
        updateRegistration(0, Model);
        this.mModel = Model;
        synchronized(this) {
            // 0x1 makes both getters be read again, because the new model may hold different
            // values. A null model makes both inputs receive null.
            mDirtyFlags |= 0x1L;
        }
        // Tells observers of this binding itself that its model property changed, then schedules
        // the rebind.
        notifyPropertyChanged(BR.model);
        super.requestRebind();
    }
    public ModelActivityAuthenticator getModel() {
        return mModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only local id 0 exists here. Any other id returns false, so no rebind follows.
        switch (localFieldId) {
            case 0 :
                return onChangeModel((ModelActivityAuthenticator) object, fieldId);
        }
        return false;
    }
    private boolean onChangeModel(ModelActivityAuthenticator Model, int fieldId) {
        // _all means the whole model changed and sets 0x1, which rereads both texts. login and
        // password set only the login flag (0x2) or only the password flag (0x4). Any other id
        // returns false and schedules nothing.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == BR.login) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        else if (fieldId == BR.password) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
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
        java.lang.String modelLogin = null;
        java.lang.String modelPassword = null;
        com.quaveria.wilo.model.ModelActivityAuthenticator model = mModel;
        boolean modelNotNull = false;

        // 0xf covers all four bits, so the null check runs on any pass. When the check is skipped,
        // every later block is skipped too, because each of their masks is a subset of 0xf.
        if ((dirtyFlags & 0xfL) != 0) {
            modelNotNull = (model) != (null);
        }
        // 0xb is 0x8 | 0x2 | 0x1, so login is read again on a full pass, a new model or a login
        // change. For a password-only change, 0x4 & 0xb is 0, so login is left alone.
        if ((dirtyFlags & 0xbL) != 0) {
            if (modelNotNull) {
                modelLogin = model.getLogin();
            }
        }
        // 0xd is 0x8 | 0x4 | 0x1, which applies the same rule to the password.
        if ((dirtyFlags & 0xdL) != 0) {
            if (modelNotNull) {
                modelPassword = model.getPassword();
            }
        }

        // Example: a login-only change sets 0x2, so this write runs. The password write below is
        // skipped because 0x2 & 0xd is 0, and the watchers are skipped because 0x2 & 0x8 is 0.
        if ((dirtyFlags & 0xbL) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.loginInput, modelLogin);
        }
        // Watchers are attached only on a full pass, which invalidateAll triggers. A model swap
        // (0x1) or a field change never adds them again.
        if ((dirtyFlags & 0x8L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.loginInput, (android.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (android.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (android.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, loginAndroidTextAttrChanged);
            android.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.passwordInput, (android.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (android.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (android.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, passwordAndroidTextAttrChanged);
        }
        if ((dirtyFlags & 0xdL) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.passwordInput, modelPassword);
        }
    }
    // Inverse Binding Event Handlers
    private android.databinding.InverseBindingListener loginAndroidTextAttrChanged = new android.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of model.login
            //         is model.setLogin((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = android.databinding.adapters.TextViewBindingAdapter.getTextString(loginInput);
            // model
            com.quaveria.wilo.model.ModelActivityAuthenticator model = mModel;
            // model != null
            boolean modelJavaLangObjectNull = false;
            modelJavaLangObjectNull = (model) != (null);
            // Text typed while no model is set is read but not stored anywhere.
            if (modelJavaLangObjectNull) {
                model.setLogin(((java.lang.String) callbackArg_0));
            }
        }
    };
    private android.databinding.InverseBindingListener passwordAndroidTextAttrChanged = new android.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of model.password
            //         is model.setPassword((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = android.databinding.adapters.TextViewBindingAdapter.getTextString(passwordInput);
            // model
            com.quaveria.wilo.model.ModelActivityAuthenticator model = mModel;
            // model != null
            boolean modelJavaLangObjectNull = false;
            modelJavaLangObjectNull = (model) != (null);
            // As with login, typed password text is kept only while a model is set.
            if (modelJavaLangObjectNull) {
                model.setPassword(((java.lang.String) callbackArg_0));
            }
        }
    };
    /* flag mapping
        flag 0 (0x1L): model
        flag 1 (0x2L): model.login
        flag 2 (0x4L): model.password
        flag 3 (0x8L): null
    flag mapping end*/

    public static ActivityAuthenticatorBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static ActivityAuthenticatorBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return (ActivityAuthenticatorBinding)DataBindingUtil.<ActivityAuthenticatorBinding>inflate(inflater, R.layout.activity_authenticator, root, attachToRoot, bindingComponent);
    }
    public static ActivityAuthenticatorBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    public static ActivityAuthenticatorBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(R.layout.activity_authenticator, null, false), bindingComponent);
    }
    public static ActivityAuthenticatorBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static ActivityAuthenticatorBinding bind(View view, DataBindingComponent bindingComponent) {
        // Throws for any root whose tag is not this layout's marker, null included.
        if (!"layout/activity_authenticator_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityAuthenticatorBinding(bindingComponent, view);
    }
}
