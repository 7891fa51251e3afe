/*
 * Shared base for the view models; through BaseObservable it gives them notifyPropertyChanged.
 */
package com.quaveria.wilo.model.core;

import android.databinding.BaseObservable;

public class ModelActivity extends BaseObservable {

    public ModelActivity() {
        super();
    }
}
