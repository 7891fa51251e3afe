package com.quaveria.wilo.ui.activities.core;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.os.Bundle;

/**
 * Base for activities whose content is a data-bound layout; the binding is ready right after
 * super.onCreate.
 */
public abstract class ParentActivityBinding<B extends ViewDataBinding> extends ParentActivity {

    private B binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, onContentLayoutResourceSet());
    }

    protected B binding() {
        return binding;
    }

    /**
     * The layout resource set as content.
     */
    protected abstract int onContentLayoutResourceSet();
}
