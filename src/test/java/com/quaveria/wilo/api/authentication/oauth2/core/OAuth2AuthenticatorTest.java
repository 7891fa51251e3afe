/*
 * Checks how API calls behave once the OAuth2 access token has expired, against a RestServer this
 * class starts itself with a token lifetime of TOKEN_LIFETIME milliseconds instead of the hour
 * WithServer uses. Each test signs in, sleeps past that lifetime and then calls
 * getRegionsAndCitiesList. With a refresh token the server knows, the call succeeds and a new
 * access token is stored. With one it does not know, the call fails and checkError classifies the
 * failure as INVALID_AUTH_TOKEN.
 */
package com.quaveria.wilo.api.authentication.oauth2.core;

import com.quaveria.wilo.Host;
import com.quaveria.wilo.api.authentication.oauth2.managers.ManagerOAuth2;
import com.quaveria.wilo.api.core.Api;
import com.quaveria.wilo.core.App;
import com.quaveria.wilo.workers.WorkerApi;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.RestServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
public class OAuth2AuthenticatorTest {
    /**
     * Kept short so that the sleep in signInAndLetTheTokenExpire can outlast it, and passed to
     * Host.startServer as the lifetime of the tokens the server issues.
     */
    private static final long TOKEN_LIFETIME = 1000;
    private static RestServer server;

    /**
     * The class does not extend WithServer, because it needs this short lifetime instead of the
     * long one that WithServer passes.
     */
    @BeforeClass
    public static void startServer() {
        server = Host.startServer(TOKEN_LIFETIME);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    private static void signInAndLetTheTokenExpire() throws InterruptedException {
        Host.signIn();
        // The 200 ms margin makes sure the token has expired before the next request is sent: 1000
        // + 200 = 1200 ms of sleep.
        Thread.sleep(TOKEN_LIFETIME + 200);
    }

    @Test
    public void expiredTokenIsRefreshedAndTheRequestRetried() throws InterruptedException {
        signInAndLetTheTokenExpire();
        // Read before the request so that the assertion after it can tell a refreshed token from
        // this one.
        String expired = ManagerOAuth2.INSTANCE.lastToken().getAccessToken();

        // Getting the list back at all shows that the request was retried after the refresh; 3 is
        // the number of entries the server returns.
        assertEquals(3, WorkerApi.INSTANCE.getRegionsAndCitiesList().toBlocking().value().size());
        assertNotEquals(expired, ManagerOAuth2.INSTANCE.lastToken().getAccessToken());
    }

    @Test
    public void failedRefreshGivesUpWithTheAuthenticationError() throws InterruptedException {
        signInAndLetTheTokenExpire();
        // The server no longer knows the stored refresh token (the cached entity and its row).
        ManagerOAuth2.INSTANCE.lastToken().setRefreshToken("revoked");
        // The UPDATE has no WHERE clause, so it rewrites the refresh token in every row of the
        // TOKEN table.
        App.INSTANCE().openOrCreateDatabase("wilo", 0, null)
           .execSQL("UPDATE TOKEN SET REFRESH_TOKEN = ?", new Object[]{"revoked"});
        try {
            // toBlocking().value() throws the Single's error as a RuntimeException, which the
            // catch below inspects.
            WorkerApi.INSTANCE.getRegionsAndCitiesList().toBlocking().value();
            fail("the request went through with an expired token");
        } catch (RuntimeException error) {
            // The failure must be classified as the authentication error, not as a network error
            // or any other kind.
            assertEquals(Api.Errors.INVALID_AUTH_TOKEN, WorkerApi.INSTANCE.checkError(error));
        }
    }
}
