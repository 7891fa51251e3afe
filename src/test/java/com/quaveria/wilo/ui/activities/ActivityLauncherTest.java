package com.quaveria.wilo.ui.activities;

import android.app.Dialog;
import android.widget.TextView;

import com.quaveria.wilo.Host;
import com.quaveria.wilo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ActivityLauncherTest {

    @Test
    public void withoutSavedUserShowsVersionAndRoutesToSignInAfterTwoSeconds() {
        Host.installPlayServices();
        ActivityLauncher launcher = Robolectric.setupActivity(ActivityLauncher.class);
        assertEquals("version 1.0.1", ((TextView) launcher.findViewById(R.id.appVersionName)).getText().toString());

        ShadowLooper.idleMainLooper(1900, TimeUnit.MILLISECONDS);
        assertNull(org.robolectric.Shadows.shadowOf(launcher).getNextStartedActivity());
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        assertEquals(ActivityAuthenticator.class.getName(), Host.nextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withoutPlayServicesShowsItsErrorDialog() {
        Robolectric.setupActivity(ActivityLauncher.class);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog != null && dialog.isShowing());
    }
}
