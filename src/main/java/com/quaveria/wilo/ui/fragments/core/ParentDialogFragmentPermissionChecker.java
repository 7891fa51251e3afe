/*
 * Base dialog fragment that delegates runtime-permission handling to a PermissionChecker.
 * Subclasses supply the permission name and two message resource ids. The checker is created in
 * onCreate, so hasPermission and the callback setters must only be called after that.
 */
package com.quaveria.wilo.ui.fragments.core;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;

import com.quaveria.wilo.core.PermissionChecker;

public abstract class ParentDialogFragmentPermissionChecker extends ParentDialogFragment {
    private PermissionChecker permissionChecker;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        permissionChecker = new PermissionChecker();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The checker gets the result first; only when it returns false does the default handling
        // run.
        if (!permissionChecker.handleOnPermissionResult(permission(), grantPermissionSettingsMsg(), this, getView(), requestCode, grantResults)) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @NonNull
    protected abstract String permission();

    @StringRes
    protected abstract int grantPermissionRationaleMsg();

    @StringRes
    protected abstract int grantPermissionSettingsMsg();

    protected boolean hasPermission() {
        // Passes the current view, so calling this before onCreateView returns gives the checker a
        // null view.
        return permissionChecker.hasPermission(permission(), grantPermissionRationaleMsg(), this, getView());
    }

    protected void setOnPermissionGrantedCallback(PermissionChecker.OnPermissionGrantedCallback onPermissionGrantedCallback) {
        permissionChecker.setOnPermissionGrantedCallback(onPermissionGrantedCallback);
    }

    protected void setOnPermissionGrantRequestDismissedCallback(PermissionChecker.OnPermissionGrantRequestDismissedCallback onPermissionGrantRequestDismissedCallback) {
        permissionChecker.setOnPermissionGrantRequestDismissedCallback(onPermissionGrantRequestDismissedCallback);
    }
}
