/*
 * Base activity that adds an options-menu badge counting unchecked installations and a sync-error
 * dialog, both driven by local broadcasts. The error receiver is registered in onCreate. The badge
 * receiver is registered when the menu is built, right after the current count is fetched on the
 * database scheduler and delivered on the UI scheduler. Both paths end in updateBadge, which draws
 * into the menu icon. onDestroy unregisters both receivers.
 */
package com.quaveria.wilo.ui.activities.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.databinding.ViewDataBinding;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.view.Menu;
import android.view.MenuItem;

import com.quaveria.wilo.R;
import com.quaveria.wilo.ui.widgets.BadgeDrawable;
import com.quaveria.wilo.workers.WorkerDatabase;
import com.quaveria.wilo.workers.WorkerSchedulers;

public class OfflineModeActivity<B extends ViewDataBinding> extends ParentActivityBinding<B> {

    public static final String SYNCSERVICE_ERROR_EVENT = "syncservice_error_event";
    public static final String UPDATE_BADGE_EVENT      = "update_badge_event";

    /**
     * Package-private; it holds the menu item that is inflated last.
     */
    MenuItem itemInstallationsList;
    private LayerDrawable icon;
    /**
     * The count drawn most recently, starting at 0; updateBadge uses it to detect a drop to 0.
     */
    private int shownCount;

    private BroadcastReceiver mBadgeMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast without the "message" int counts as 0, which can trigger a menu rebuild.
            int count = intent.getIntExtra("message", 0);
            updateBadge(count);
        }
    };

    private BroadcastReceiver mErrorMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String message = intent.getStringExtra("message");

            // Not cancelable, so only the OK button closes it; the null listener just dismisses
            // the dialog.
            new AlertDialog.Builder(OfflineModeActivity.this)
                    .setCancelable(false)
                    .setMessage(message)
                    .setPositiveButton(android.R.string.ok, null)
                    .show();
        }
    };


    @Override
    protected int onContentLayoutResourceSet() {
        // This implementation supplies no layout and throws whenever it is called.
        throw new UnsupportedOperationException();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LocalBroadcastManager.getInstance(this).registerReceiver(mErrorMessageReceiver, new IntentFilter(SYNCSERVICE_ERROR_EVENT));
    }


    /*
    MENU
     */

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_code_checker, menu);
        itemInstallationsList = menu.findItem(R.id.installations_list);
        // The cast requires the menu item's icon to be a LayerDrawable, since BadgeDrawable draws
        // the count into it.
        icon = (LayerDrawable) itemInstallationsList.getIcon();

        // Fetches the current count, so the badge is correct before any broadcast arrives.
        WorkerDatabase.INSTANCE.getUncheckedInstallationsCount()
                .subscribeOn(WorkerSchedulers.INSTANCE.db())
                .observeOn(WorkerSchedulers.INSTANCE.ui())
                .subscribe(count -> updateBadge(count));

        // A rebuilt menu registers the receiver anew, so the earlier registration goes first.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mBadgeMessageReceiver);
        LocalBroadcastManager.getInstance(this).registerReceiver(mBadgeMessageReceiver, new IntentFilter(UPDATE_BADGE_EVENT));

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mBadgeMessageReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mErrorMessageReceiver);
        super.onDestroy();
    }

    /**
     * Does nothing before the menu has been inflated (icon is null). Negative counts are shown as
     * 0. A count that falls to 0 rebuilds the options menu once; the rebuilt menu reads 0 again
     * and leaves it.
     */
    final void updateBadge(int count) {
        if (icon != null) {
            if (count < 0) {
                count = 0;
            }
            BadgeDrawable.setBadgeCount(this, icon, String.valueOf(count));
            if (count == 0 && shownCount != 0) {
                invalidateOptionsMenu();
            }
            shownCount = count;
        }
    }
}
