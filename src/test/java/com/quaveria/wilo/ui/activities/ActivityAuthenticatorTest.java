package com.quaveria.wilo.ui.activities;

import android.content.Intent;
import android.widget.EditText;

import com.quaveria.wilo.Host;
import com.quaveria.wilo.WithServer;
import com.quaveria.wilo.R;
import com.quaveria.wilo.managers.ManagerUsers;
import com.quaveria.wilo.services.ServiceServerSync;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ActivityAuthenticatorTest extends WithServer {
    private static ActivityAuthenticator signIn(String login, String password) {
        ActivityAuthenticator activity = Robolectric.setupActivity(ActivityAuthenticator.class);
        ((EditText) activity.findViewById(R.id.loginInput)).setText(login);
        ((EditText) activity.findViewById(R.id.passwordInput)).setText(password);
        activity.findViewById(R.id.sign_in).performClick();
        return activity;
    }

    @Test
    public void signInStoresUserStartsSyncAndOpensCodeScreenTitledWithFullName() {
        signIn("installer", "secret");
        Intent next = Host.nextStartedActivity();
        assertEquals(ActivityCodeChecker.class.getName(), next.getComponent().getClassName());
        assertEquals(ServiceServerSync.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
        assertEquals("Ivan Petrov", ManagerUsers.INSTANCE.getLastAuthenticatedUser().toBlocking().value().getFullName());

        ActivityCodeChecker codeChecker = Robolectric.buildActivity(ActivityCodeChecker.class, next).setup().get();
        assertEquals("Ivan Petrov", Host.await(() -> codeChecker.getSupportActionBar().getTitle()).toString());
    }

    @Test
    public void wrongPasswordShowsTheGetTokenMessage() {
        signIn("installer", "wrong");
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.api_error_get_token), Host.latestDialogMessage());
    }

    @Test
    public void offlineShowsTheNoInternetDialog() {
        Host.goOffline();
        signIn("installer", "secret");
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.error_no_internet), Host.latestDialogMessage());
    }
}
