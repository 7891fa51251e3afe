/*
 * Common base type that the app's dialog fragments extend.
 */
package com.quaveria.wilo.ui.fragments.core;

import android.support.v4.app.DialogFragment;

public abstract class ParentDialogFragment extends DialogFragment {
}
