package com.quaveria.wilo.api.authentication.oauth2.core;

import com.quaveria.wilo.api.authentication.oauth2.managers.ManagerOAuth2;
import com.quaveria.wilo.api.authentication.oauth2.model.Token;

import okhttp3.Authenticator;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Route;

/**
 * Answers a 401 by refreshing the token and retrying the request once with the new one. Runs on
 * the calling (background) thread, so the refresh is synchronous.
 */
public class OAuth2Authenticator implements Authenticator {

    @Override
    public Request authenticate(Route route, Response response) {
        // A 401 to the retry itself is given up, as is a failed refresh: the 401 reaches the caller.
        if (response.priorResponse() != null) {
            return null;
        }
        Token token = ManagerOAuth2.INSTANCE.refreshToken();
        return token == null
                ? null
                : response.request().newBuilder().header("Authorization", token.getTokenType() + " " + token.getAccessToken()).build();
    }
}
