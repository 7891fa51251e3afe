/*
 * Exercises the sign-in screen through its views: signIn fills in the login and password fields
 * and clicks sign_in on an activity created by setupActivity. A correct password must store the
 * user, start ServiceServerSync and open ActivityCodeChecker, whose toolbar title is the user's
 * full name. A wrong password and no network each show a dialog with the matching string resource.
 * One test holds the api scheduler so that the screen can be destroyed while sign-in is still
 * running, and checks that nothing is started afterwards.
 */
package com.quaveria.wilo.ui.activities;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.quaveria.wilo.Host;
import com.quaveria.wilo.WithServer;
import com.quaveria.wilo.R;
import com.quaveria.wilo.managers.ManagerUsers;
import com.quaveria.wilo.services.ServiceServerSync;
import com.quaveria.wilo.workers.WorkerSchedulers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.CountDownLatch;

import rx.Single;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ActivityAuthenticatorTest extends WithServer {
    private static ActivityAuthenticator signIn(String login, String password) {
        // setupActivity takes the activity through to resumed, so its views exist before the text
        // is set.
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
        // Starting the sync service is part of a successful sign-in, next to opening the code
        // screen.
        assertEquals(ServiceServerSync.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
        assertEquals("Ivan Petrov", ManagerUsers.INSTANCE.getLastAuthenticatedUser().toBlocking().value().getFullName());

        // The code screen is built from the intent that sign-in started, so it sees whatever
        // extras sign-in put there.
        ActivityCodeChecker codeChecker = Robolectric.buildActivity(ActivityCodeChecker.class, next).setup().get();
        // The title is awaited instead of read at once, because it may still be unset right after
        // setup.
        assertEquals("Ivan Petrov", Host.await(() -> codeChecker.getSupportActionBar().getTitle()).toString());
    }

    @Test
    public void leavingWhileSignInRunsCancelsItSoNothingOpensFromTheGoneScreen() {
        // Holds the api scheduler, so the sign-in request cannot finish until busy.countDown
        // below.
        CountDownLatch busy = Host.hold(WorkerSchedulers.INSTANCE.api(), 1);
        ActivityController<ActivityAuthenticator> screen = Robolectric.buildActivity(ActivityAuthenticator.class).setup();
        ((EditText) screen.get().findViewById(R.id.loginInput)).setText("installer");
        ((EditText) screen.get().findViewById(R.id.passwordInput)).setText("secret");
        screen.get().findViewById(R.id.sign_in).performClick();
        // The screen is taken down while sign-in is still being held.
        screen.pause().stop().destroy();
        busy.countDown();
        Single.just(0).subscribeOn(WorkerSchedulers.INSTANCE.api()).toBlocking().value(); // the api thread is done
        // Runs the callbacks the finished request posted to the main thread, so any screen they
        // would start is recorded before the check.
        shadowOf(Looper.getMainLooper()).idle();
        // Null means nothing was started, so the cancelled sign-in opened no screen from the
        // destroyed activity.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void wrongPasswordShowsTheGetTokenMessage() {
        signIn("installer", "wrong");
        // A rejected password shows the token error string, not a generic one.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.api_error_get_token), Host.latestDialogMessage());
    }

    @Test
    public void offlineShowsTheNoInternetDialog() {
        // Offline, sign-in ends with the no-internet dialog instead of a token error.
        Host.goOffline();
        signIn("installer", "secret");
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.error_no_internet), Host.latestDialogMessage());
    }
}
