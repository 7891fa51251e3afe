package com.quaveria.wilo.api.authentication.oauth2.managers;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.quaveria.wilo.api.authentication.oauth2.core.OAuth2;
import com.quaveria.wilo.api.authentication.oauth2.model.Token;
import com.quaveria.wilo.greendao.TokenDao;

import java.util.List;

import rx.Single;

/**
 * Gets OAuth2 tokens and keeps the last one as the only row of TokenDao.
 */
public enum ManagerOAuth2 {
    INSTANCE;

    private static final String GRANT_PASSWORD      = "password";
    private static final String GRANT_REFRESH_TOKEN = "refresh_token";

    private TokenDao tokenDao;
    private OAuth2   oAuth2;

    public void setTokenDao(TokenDao tokenDao) {
        this.tokenDao = tokenDao;
    }

    public void setOAuth2(OAuth2 oAuth2) {
        this.oAuth2 = oAuth2;
    }

    /**
     * Gets a new token with the password grant and stores it as the last token. A refused request
     * fails with a message WorkerApi.checkError maps to GET_TOKEN.
     */
    @NonNull
    public Single<Token> forceRefreshToken(@NonNull String login, @NonNull String password) {
        return oAuth2
                .token(GRANT_PASSWORD, login, password)
                .toSingle()
                .map(response -> {
                    if (!response.isSuccessful()) {
                        throw new RuntimeException("get authentication token failed with params: username=" + login + " | " + response.code());
                    }
                    return storeToken(response.body());
                });
    }

    /**
     * Gets a new token with the last token's refresh token, blocking the calling thread, and
     * stores it. Null when there is no last token or the request fails.
     */
    @Nullable
    public Token refreshToken() {
        Token last = lastToken();
        return last == null
                ? null
                : oAuth2
                .refreshToken(GRANT_REFRESH_TOKEN, last.getRefreshToken())
                .toSingle()
                .map(response -> response.isSuccessful() ? storeToken(response.body()) : null)
                .onErrorReturn(error -> null)
                .toBlocking()
                .value();
    }

    /**
     * The stored token, read from the database on each call; null when none is stored.
     */
    @Nullable
    public Token lastToken() {
        List<Token> tokens = tokenDao.queryBuilder().limit(1).list();
        return tokens.isEmpty() ? null : tokens.get(0);
    }

    // Replaces the stored token, so the table holds at most one row.
    private Token storeToken(Token token) {
        tokenDao.deleteAll();
        tokenDao.insert(token);
        return token;
    }
}
