/*
 * Checks logging out from the code screen. With a signed-in user, one ON_DEVICE installation in
 * the database and a sync service that has been created, clicking the toolbar's home item must
 * stop ServiceServerSync and open ActivityAuthenticator. It must also clear the stored
 * installations, the last authenticated user and the OAuth2 token. The service controller is
 * destroyed in finally, so it is cleaned up even when an assertion fails.
 */
package com.quaveria.wilo.ui.activities;

import com.quaveria.wilo.Host;
import com.quaveria.wilo.WithServer;
import com.quaveria.wilo.api.authentication.oauth2.managers.ManagerOAuth2;
import com.quaveria.wilo.entities.Installation;
import com.quaveria.wilo.managers.ManagerUsers;
import com.quaveria.wilo.services.ServiceServerSync;
import com.quaveria.wilo.workers.WorkerDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ActivityCodeCheckerLogoutTest extends WithServer {
    @Test
    public void homeStopsSyncOpensSignInAndForgetsUserTokenAndInstallations() {
        Host.signIn();
        Installation stored = new Installation();
        stored.setQrCode("A1001");
        stored.setStatus(Installation.Status.ON_DEVICE);
        // This row must be gone after logout.
        WorkerDatabase.INSTANCE.insertInstallation(stored).toBlocking().value();
        ServiceController<ServiceServerSync> sync = Robolectric.buildService(ServiceServerSync.class).create();
        try {
            ActivityCodeChecker codeChecker = Robolectric.setupActivity(ActivityCodeChecker.class);
            // android.R.id.home is the id of the action bar's home item, which acts here as
            // logout.
            shadowOf(codeChecker).clickMenuItem(android.R.id.home);

            assertEquals(ServiceServerSync.class.getName(),
                    shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
            assertEquals(ActivityAuthenticator.class.getName(), Host.nextStartedActivity().getComponent().getClassName());
            // The installations are deleted asynchronously, so the list is polled until it is
            // empty; the user and token checks come after that.
            Host.await(() -> WorkerDatabase.INSTANCE.installationsList(0, 10).toBlocking().value().isEmpty());
            assertNull(ManagerUsers.INSTANCE.getLastAuthenticatedUser().toBlocking().value());
            assertNull(ManagerOAuth2.INSTANCE.lastToken());
        } finally {
            sync.destroy();
        }
    }
}
