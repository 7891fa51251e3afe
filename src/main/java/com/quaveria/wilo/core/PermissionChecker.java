/*
 * Asks for one Android runtime permission at a time on behalf of an AppCompatActivity or a support
 * Fragment, and interprets the system's answer. A caller first calls hasPermission, which returns
 * true only when the permission is already granted. Otherwise it starts a request, either at once
 * or behind a rationale Snackbar. The host's onRequestPermissionsResult then passes the same
 * permission to the matching handleOnPermissionResult, which reports the outcome through the two
 * optional callbacks or offers a Snackbar linking to the app's settings screen. Callbacks are read
 * when events fire, so set them before starting a request.
 */
package com.quaveria.wilo.core;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.quaveria.wilo.R;

public class PermissionChecker {
    /**
     * Nullable; every call site checks it for null, so leaving it unset simply drops dismissal
     * notices.
     */
    private OnPermissionGrantRequestDismissedCallback onPermissionGrantRequestDismissedCallback;
    private OnPermissionGrantedCallback onPermissionGrantedCallback;
    /**
     * Codes 101 and 102 mark a direct request and a request made from the rationale Snackbar, so
     * the result handler can tell them apart. 103 is the settings-screen activity request. A host
     * must not reuse these codes for its own requests.
     */
    private static final int REQUEST_CODE_GRANT_PERMISSION           = 101;
    private static final int REQUEST_CODE_GRANT_PERMISSION_RATIONALE = 102;
    private static final int REQUEST_CODE_GRANT_PERMISSION_SETTINGS  = 103;

    public void setOnPermissionGrantedCallback(OnPermissionGrantedCallback onPermissionGrantedCallback) {
        this.onPermissionGrantedCallback = onPermissionGrantedCallback;
    }

    public void setOnPermissionGrantRequestDismissedCallback(OnPermissionGrantRequestDismissedCallback onPermissionGrantRequestDismissedCallback) {
        this.onPermissionGrantRequestDismissedCallback = onPermissionGrantRequestDismissedCallback;
    }

    /**
     * Returns false whenever the permission is missing, and starts a request flow as a side
     * effect. When a rationale is due and a view is given, the rationale message is shown in a
     * Snackbar whose action requests with code 102. Without a view, the request is made at once
     * with code 101.
     */
    public boolean hasPermission(@NonNull final String permission,
                                 @StringRes int grantPermissionRationaleMsg,
                                 @NonNull final AppCompatActivity activity,
                                 @Nullable final View view) {
        boolean hasPermission = false;
        if (ActivityCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission) && view != null) {
                Snackbar snackbar = Snackbar
                        .make(view, grantPermissionRationaleMsg, Snackbar.LENGTH_LONG)
                        .setAction(R.string.parent_dialog_fragment_permission_checker_grant_permission_action_rationale,
                                   x -> requestPermission(permission, activity, REQUEST_CODE_GRANT_PERMISSION_RATIONALE));
                ((TextView) snackbar.getView().findViewById(R.id.snackbar_text)).setMaxLines(2);
                snackbar.setCallback(new Snackbar.Callback() {
                    @Override
                    public void onDismissed(Snackbar snackbar, int event) {
                        // Only a timeout counts as dismissal. A swipe or a tap on the action
                        // reports nothing here, because the action leads to a permission result
                        // instead.
                        if (event == Snackbar.Callback.DISMISS_EVENT_TIMEOUT && onPermissionGrantRequestDismissedCallback != null) {
                            onPermissionGrantRequestDismissedCallback.onPermissionGrantRequestDismissed(permission);
                        }
                    }
                });
                snackbar.show();
            } else {
                requestPermission(permission, activity, REQUEST_CODE_GRANT_PERMISSION);
            }
        } else {
            hasPermission = true;
        }
        return hasPermission;
    }

    /**
     * Works like the activity version, but checks through the fragment's context and requests
     * through the fragment itself. The result therefore arrives in the fragment's
     * onRequestPermissionsResult, not the activity's. The fragment must be attached, since
     * getContext() is used directly.
     */
    public boolean hasPermission(@NonNull final String permission,
                                 @StringRes int grantPermissionRationaleMsg,
                                 @NonNull final Fragment fragment,
                                 @Nullable final View view) {
        boolean hasPermission = false;
        if (ContextCompat.checkSelfPermission(fragment.getContext(), permission) != PackageManager.PERMISSION_GRANTED) {
            if (fragment.shouldShowRequestPermissionRationale(permission) && view != null) {
                Snackbar snackbar = Snackbar
                        .make(view, grantPermissionRationaleMsg, Snackbar.LENGTH_LONG)
                        .setAction(R.string.parent_dialog_fragment_permission_checker_grant_permission_action_rationale,
                                   x -> requestPermission(permission, fragment, REQUEST_CODE_GRANT_PERMISSION_RATIONALE));
                ((TextView) snackbar.getView().findViewById(R.id.snackbar_text)).setMaxLines(2);
                snackbar.setCallback(new Snackbar.Callback() {
                    @Override
                    public void onDismissed(Snackbar snackbar, int event) {
                        if (event == Snackbar.Callback.DISMISS_EVENT_TIMEOUT && onPermissionGrantRequestDismissedCallback != null) {
                            onPermissionGrantRequestDismissedCallback.onPermissionGrantRequestDismissed(permission);
                        }
                    }
                });
                snackbar.show();
            } else {
                requestPermission(permission, fragment, REQUEST_CODE_GRANT_PERMISSION);
            }
        } else {
            hasPermission = true;
        }
        return hasPermission;
    }

    /**
     * Always wraps exactly one permission, which is why the result handlers accept only a
     * grantResults array of length 1.
     */
    private void requestPermission(@NonNull final String permission, @NonNull final AppCompatActivity activity, int requestCode) {ActivityCompat.requestPermissions(activity, new String[] {permission}, requestCode);}

    private void requestPermission(@NonNull final String permission, @NonNull final Fragment fragment, int requestCode) {fragment.requestPermissions(new String[] {permission}, requestCode);}

    /**
     * Returns false when the request code is not 101 or 102, or when the result array does not
     * hold exactly one entry, so the caller can handle it otherwise. Returns true in every other
     * case. A grant calls onPermissionGranted. A denial of a direct request (code 101) for which
     * no rationale is now due offers the settings screen. Every other denial reports a dismissal.
     */
    public boolean handleOnPermissionResult(@NonNull final String permission,
                                            final @StringRes int grantPermissionSettingsMsg,
                                            @NonNull final AppCompatActivity activity,
                                            @Nullable final View view,
                                            int requestCode,
                                            @NonNull final int[] grantResults) {
        boolean isPermissionResultHandled = true;

        if (!(requestCode == REQUEST_CODE_GRANT_PERMISSION || requestCode == REQUEST_CODE_GRANT_PERMISSION_RATIONALE) || grantResults.length != 1)
            isPermissionResultHandled = false;
        else if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (onPermissionGrantedCallback != null) onPermissionGrantedCallback.onPermissionGranted(permission);
        } else if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, permission) && requestCode == REQUEST_CODE_GRANT_PERMISSION && grantResults[0] == PackageManager.PERMISSION_DENIED) {
            if (view != null) {
                Snackbar snackbar = Snackbar
                        .make(view, grantPermissionSettingsMsg, Snackbar.LENGTH_LONG)
                        .setAction(R.string.parent_dialog_fragment_permission_checker_grant_permission_action_settings,
                                   x -> activity.startActivityForResult(new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                                                                   Uri.parse("package:" + activity.getPackageName())),
                                                                        REQUEST_CODE_GRANT_PERMISSION_SETTINGS));
                ((TextView) snackbar.getView().findViewById(R.id.snackbar_text)).setMaxLines(2);
                snackbar.setCallback(new Snackbar.Callback() {
                    @Override
                    public void onDismissed(Snackbar snackbar, int event) {
                        // Unlike the rationale Snackbar, this reports a dismissal for any dismiss
                        // event, including after the Settings action has been tapped.
                        if (onPermissionGrantRequestDismissedCallback != null) {
                            onPermissionGrantRequestDismissedCallback.onPermissionGrantRequestDismissed(permission);
                        }
                    }
                });
                snackbar.show();
            }
        } else {
            if (onPermissionGrantRequestDismissedCallback != null) {
                onPermissionGrantRequestDismissedCallback.onPermissionGrantRequestDismissed(permission);
            }
        }

        return isPermissionResultHandled;
    }

    /**
     * Mirrors the activity version but decides with fragment.shouldShowRequestPermissionRationale
     * and opens settings from the fragment. Pass it the codes that arrive in the fragment's own
     * onRequestPermissionsResult.
     */
    public boolean handleOnPermissionResult(@NonNull final String permission,
                                            final @StringRes int grantPermissionSettingsMsg,
                                            @NonNull final Fragment fragment,
                                            @Nullable final View view,
                                            int requestCode,
                                            @NonNull final int[] grantResults) {
        boolean isPermissionResultHandled = true;

        if (!(requestCode == REQUEST_CODE_GRANT_PERMISSION || requestCode == REQUEST_CODE_GRANT_PERMISSION_RATIONALE) || grantResults.length != 1)
            isPermissionResultHandled = false;
        else if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (onPermissionGrantedCallback != null) onPermissionGrantedCallback.onPermissionGranted(permission);
        } else if (!fragment.shouldShowRequestPermissionRationale(permission) && requestCode == REQUEST_CODE_GRANT_PERMISSION && grantResults[0] == PackageManager.PERMISSION_DENIED) {
            if (view != null) {
                Snackbar snackbar = Snackbar
                        .make(view, grantPermissionSettingsMsg, Snackbar.LENGTH_LONG)
                        .setAction(R.string.parent_dialog_fragment_permission_checker_grant_permission_action_settings,
                                   x -> fragment.startActivityForResult(new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                                                                   Uri.parse("package:" + fragment.getActivity().getPackageName())),
                                                                        REQUEST_CODE_GRANT_PERMISSION_SETTINGS));
                ((TextView) snackbar.getView().findViewById(R.id.snackbar_text)).setMaxLines(2);
                snackbar.setCallback(new Snackbar.Callback() {
                    @Override
                    public void onDismissed(Snackbar snackbar, int event) {
                        if (onPermissionGrantRequestDismissedCallback != null) {
                            onPermissionGrantRequestDismissedCallback.onPermissionGrantRequestDismissed(permission);
                        }
                    }
                });
                snackbar.show();
            }
        } else {
            if (onPermissionGrantRequestDismissedCallback != null) {
                onPermissionGrantRequestDismissedCallback.onPermissionGrantRequestDismissed(permission);
            }
        }

        return isPermissionResultHandled;
    }

    /**
     * Receives the permission string that was passed to handleOnPermissionResult.
     */
    public interface OnPermissionGrantedCallback {
        void onPermissionGranted(@NonNull String permission);
    }

    /**
     * Called when a rationale Snackbar times out, when the settings Snackbar is dismissed, or when
     * the user denies the permission while it can still be asked again.
     */
    public interface OnPermissionGrantRequestDismissedCallback {
        void onPermissionGrantRequestDismissed(@NonNull String permission);
    }
}
