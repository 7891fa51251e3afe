/*
 * Robolectric tests of behaviour in OfflineModeActivity, exercised through ActivityCodeChecker.
 * They cover the badge on the installations menu icon, which counts unchecked installations and
 * follows what the sync service reports while offline. They also check that, with nothing
 * unchecked, the menu item is not replaced on every pass, and that a sync error broadcast opens a
 * dialog. The badge is read by drawing its layer onto a bitmap and taking the text that the shadow
 * canvas recorded.
 */
package com.quaveria.wilo.ui.activities.core;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.support.v4.content.LocalBroadcastManager;
import android.view.MenuItem;

import com.quaveria.wilo.Host;
import com.quaveria.wilo.WithServer;
import com.quaveria.wilo.R;
import com.quaveria.wilo.core.App;
import com.quaveria.wilo.entities.Installation;
import com.quaveria.wilo.services.ServiceServerSync;
import com.quaveria.wilo.ui.activities.ActivityCodeChecker;
import com.quaveria.wilo.workers.WorkerDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OfflineModeActivityTest extends WithServer {
    /** The text the installations icon's badge draws, or null when it draws none. */
    private static String badge(OfflineModeActivity<?> screen) {
        // The field stays null until the options menu has been built, so early polls from
        // Host.await return null instead of throwing.
        if (screen.itemInstallationsList == null) {
            return null;
        }
        // The icon must be a LayerDrawable with an ic_badge layer; any other icon would fail this
        // cast.
        Drawable badge = ((LayerDrawable) screen.itemInstallationsList.getIcon()).findDrawableByLayerId(R.id.ic_badge);
        Canvas canvas = new Canvas(Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888));
        // A drawable draws into its bounds, so they are set before drawing; 48x48 only has to be
        // large enough to hold the text.
        badge.setBounds(0, 0, 48, 48);
        badge.draw(canvas);
        ShadowCanvas drawn = shadowOf(canvas);
        // Only the first text drawn counts; if the badge draws no text, the result is null.
        return drawn.getTextHistoryCount() == 0 ? null : drawn.getDrawnTextEvent(0).text;
    }

    private static void storeUnchecked(String code) {
        Installation installation = new Installation();
        // Only the QR code is set, which is enough for the badge to count the row as unchecked.
        installation.setQrCode(code);
        WorkerDatabase.INSTANCE.insertInstallation(installation).toBlocking().value();
    }

    @Test
    public void badgeShowsTheUncheckedCountTheServiceBroadcastsOffline() {
        Host.signIn();
        storeUnchecked("A1004");
        OfflineModeActivity<?> screen = Robolectric.setupActivity(ActivityCodeChecker.class);
        Host.await(() -> "1".equals(badge(screen)));

        Host.goOffline();
        storeUnchecked("A1005");
        // The service is created while offline, after the second code was stored; its report
        // raises the badge from 1 to 2.
        ServiceController<ServiceServerSync> service = Robolectric.buildService(ServiceServerSync.class).create();
        Host.await(() -> "2".equals(badge(screen)));
        // An id of -1 from the test server is taken to mean it never received A1004 while the
        // device was offline.
        assertEquals(-1, server.idOf("A1004"));
        // Destroying the service stops it running on into later tests.
        service.destroy();
    }

    @Test
    public void withNothingUncheckedTheMenuIsNotRebuiltOverAndOver() throws Exception {
        Host.signIn();
        OfflineModeActivity<?> screen = Robolectric.setupActivity(ActivityCodeChecker.class);
        settle();
        // The item is captured once it exists. Comparing it by identity after more settling shows
        // that the menu was not rebuilt in between.
        MenuItem item = Host.await(() -> screen.itemInstallationsList);
        settle();
        assertSame(item, screen.itemInstallationsList);
    }

    /** Gives the main looper and the database thread half a second. */
    private static void settle() throws InterruptedException {
        // Each of the 10 steps sleeps 10 ms of real time, so the database thread can run, and then
        // advances the paused main looper by 50 ms: 10 × 50 ms = 500 ms of looper time.
        for (int i = 0; i < 10; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        }
    }

    @Test
    public void syncErrorShowsItsMessageInADialog() {
        Host.signIn();
        Robolectric.setupActivity(ActivityCodeChecker.class);
        String message = App.INSTANCE().getString(R.string.api_error_unknown);
        // The error arrives as a local broadcast carrying its text in the "message" extra, the
        // same path the sync service would use.
        LocalBroadcastManager.getInstance(App.INSTANCE())
                .sendBroadcast(new Intent(OfflineModeActivity.SYNCSERVICE_ERROR_EVENT).putExtra("message", message));
        assertEquals(message, Host.latestDialogMessage());
    }
}
