/*
 * Robolectric tests of the launch screen's routing. The screen shows the version name, then after
 * about two seconds starts the sign-in screen, or, with a saved user, the code screen plus the
 * sync service. Without Play services, an error dialog appears instead. Time moves only when a
 * test advances the main looper, so the delay is pinned down by idling in measured steps and
 * checking what was started.
 */
package com.quaveria.wilo.ui.activities;

import android.app.Dialog;
import android.widget.TextView;

import com.quaveria.wilo.Host;
import com.quaveria.wilo.WithServer;
import com.quaveria.wilo.R;
import com.quaveria.wilo.services.ServiceServerSync;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ActivityLauncherTest extends WithServer {
    @Test
    public void withoutSavedUserShowsVersionAndRoutesToSignInAfterTwoSeconds() {
        Host.installPlayServices();
        ActivityLauncher launcher = Robolectric.setupActivity(ActivityLauncher.class);
        assertEquals("version 1.0.1", ((TextView) launcher.findViewById(R.id.appVersionName)).getText().toString());

        // After 1900 ms nothing has started, and after 2100 ms sign-in has, so the delay lies
        // between those two points.
        ShadowLooper.idleMainLooper(1900, TimeUnit.MILLISECONDS);
        assertNull(org.robolectric.Shadows.shadowOf(launcher).getNextStartedActivity());
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        assertEquals(ActivityAuthenticator.class.getName(), Host.nextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void leftWithinTwoSecondsItStillRoutesTwoSecondsAfterComingBack() {
        Host.installPlayServices();
        ActivityController<ActivityLauncher> launcher = Robolectric.buildActivity(ActivityLauncher.class).setup();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // The screen is paused after 1 s and kept paused for 2 more; 3 s have passed and still
        // nothing starts, so the timer does not fire while the screen is away.
        launcher.pause();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertNull(org.robolectric.Shadows.shadowOf(launcher.get()).getNextStartedActivity());
        // After resuming, another 2 s of looper time is enough for the routing to happen.
        launcher.resume();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(ActivityAuthenticator.class.getName(), Host.nextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withoutPlayServicesShowsItsErrorDialog() {
        // Play services are not installed here, unlike the other three tests, and that is what
        // brings up the dialog.
        Robolectric.setupActivity(ActivityLauncher.class);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog != null && dialog.isShowing());
    }

    @Test
    public void withSavedUserStartsSyncAndOpensCodeScreen() {
        Host.signIn();
        Host.installPlayServices();
        Robolectric.setupActivity(ActivityLauncher.class);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(ActivityCodeChecker.class.getName(), Host.nextStartedActivity().getComponent().getClassName());
        // The sync service start is read from the application's shadow, because the service is
        // started from the application context rather than from the launcher.
        assertEquals(ServiceServerSync.class.getName(),
                org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
    }
}
