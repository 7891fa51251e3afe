package com.quaveria.wilo.api.authentication.oauth2.core;

import com.quaveria.wilo.api.authentication.oauth2.model.Token;

import retrofit2.Response;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.Observable;

/**
 * Retrofit service for the OAuth2 token endpoint. Like Api, an HTTP error status arrives as a
 * Response whose code must be checked.
 */
public interface OAuth2 {
    /**
     * Password grant: grantType is "password".
     */
    @FormUrlEncoded
    @POST("oauth/token")
    Observable<Response<Token>> token(
            @Field("grant_type")
                    String grantType,
            @Field("username")
                    String username,
            @Field("password")
                    String password);

    /**
     * Refresh grant: grantType is "refresh_token".
     */
    @FormUrlEncoded
    @POST("oauth/token")
    Observable<Response<Token>> refreshToken(
            @Field("grant_type")
                    String grantType,
            @Field("refresh_token")
                    String refreshToken);
}
