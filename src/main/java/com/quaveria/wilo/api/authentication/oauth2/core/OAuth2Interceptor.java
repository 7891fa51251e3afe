package com.quaveria.wilo.api.authentication.oauth2.core;

import com.quaveria.wilo.api.authentication.oauth2.managers.ManagerOAuth2;
import com.quaveria.wilo.api.authentication.oauth2.model.Token;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Adds "Authorization: <token type> <access token>" of the last token to every request; without
 * a stored token the request goes out unchanged.
 */
public class OAuth2Interceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Token token = ManagerOAuth2.INSTANCE.lastToken();
        return chain.proceed(token == null
                ? request
                : request.newBuilder().header("Authorization", token.getTokenType() + " " + token.getAccessToken()).build());
    }
}
