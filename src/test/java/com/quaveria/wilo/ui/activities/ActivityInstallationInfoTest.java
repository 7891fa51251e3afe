/*
 * Walks through the installation info screen, reached by signing in, typing A1004 on the code
 * screen, and building the info activity from the intent that was started. Make must open
 * ActivityInstallationMaker with the installation carrying its code and the name from the server.
 * The toolbar's installations_list item opens ActivityInstallationsList. Back leaves the screen
 * open, while Cancel finishes it.
 */
package com.quaveria.wilo.ui.activities;

import android.content.Intent;
import android.support.v7.widget.Toolbar;

import com.quaveria.wilo.Host;
import com.quaveria.wilo.WithServer;
import com.quaveria.wilo.R;
import com.quaveria.wilo.entities.Installation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ActivityInstallationInfoTest extends WithServer {
    @Test
    public void makeOpensMakerMenuOpensListBackStaysCancelCloses() {
        Host.signIn();
        ActivityCodeCheckerTest.typeCodeAndDone(Robolectric.setupActivity(ActivityCodeChecker.class), "A1004");
        // The info screen is built from the intent the code screen started, so it gets the
        // installation that came from the server.
        ActivityInstallationInfo info = Robolectric.buildActivity(ActivityInstallationInfo.class, Host.nextStartedActivity()).setup().get();

        info.findViewById(R.id.make).performClick();
        Intent maker = shadowOf(info).getNextStartedActivity();
        assertEquals(ActivityInstallationMaker.class.getName(), maker.getComponent().getClassName());
        Installation installation = maker.getParcelableExtra(ActivityInstallationMaker.PARAM_INSTALLATION);
        assertEquals("A1004", installation.getQrCode());
        // The name comes from the server's record for A1004, passed on through the info screen.
        assertEquals("Submersible pump SP 4-12", installation.getName());

        Toolbar toolbar = info.findViewById(R.id.included);
        // The menu item is awaited before it is triggered, because the toolbar menu may not hold
        // it right after setup.
        Host.await(() -> toolbar.getMenu().findItem(R.id.installations_list));
        toolbar.getMenu().performIdentifierAction(R.id.installations_list, 0);
        assertEquals(ActivityInstallationsList.class.getName(), shadowOf(info).getNextStartedActivity().getComponent().getClassName());

        info.onBackPressed();
        // Back is ignored here; only Cancel closes the screen.
        assertFalse(info.isFinishing());
        info.findViewById(R.id.cancel).performClick();
        assertTrue(info.isFinishing());
    }
}
