/*
 * Each field has a plain getter and setter with no checks, so any value, including null, can be
 * stored. The full constructor fills every field, the row id included. Nothing here converts
 * between fields, so callers read them as the text the server sent.
 */
package com.quaveria.wilo.api.authentication.oauth2.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * An OAuth2 token as the token endpoint answers it, and the row TokenDao stores. The row id is
 * local and never read from or written to JSON.
 */
public class Token {

    private Long _id;

    @Expose @SerializedName("access_token")  private String accessToken;
    @Expose @SerializedName("token_type")    private String tokenType;
    @Expose @SerializedName("refresh_token") private String refreshToken;
    /**
     * Held as text; nothing in this class turns it into a duration or an expiry time.
     */
    @Expose @SerializedName("expires_in")    private String expiresIn;
    @Expose @SerializedName("scope")         private String scope;
    @Expose @SerializedName("full_name")     private String fullName;

    /**
     * No-argument constructor, through which Gson can build an instance before it sets the fields.
     */
    public Token() {
    }

    /**
     * Takes the row id first, then the six token fields in the order they are declared, so callers
     * must pass the arguments in that order.
     */
    public Token(Long _id, String accessToken, String tokenType, String refreshToken, String expiresIn, String scope, String fullName) {
        this._id = _id;
        this.accessToken = accessToken;
        this.tokenType = tokenType;
        this.refreshToken = refreshToken;
        this.expiresIn = expiresIn;
        this.scope = scope;
        this.fullName = fullName;
    }

    public Long get_id() {return _id;}

    public void set_id(Long _id) {this._id = _id;}

    public String getAccessToken() {return accessToken;}

    public void setAccessToken(String accessToken) {this.accessToken = accessToken;}

    /**
     * OAuth2Interceptor and OAuth2Authenticator put this value, a space, then the access token
     * into the Authorization header.
     */
    public String getTokenType() {return tokenType;}

    public void setTokenType(String tokenType) {this.tokenType = tokenType;}

    /**
     * ManagerOAuth2.refreshToken sends this value to ask for the next token.
     */
    public String getRefreshToken() {return refreshToken;}

    public void setRefreshToken(String refreshToken) {this.refreshToken = refreshToken;}

    public String getExpiresIn() {return expiresIn;}

    public void setExpiresIn(String expiresIn) {this.expiresIn = expiresIn;}

    public String getScope() {return scope;}

    public void setScope(String scope) {this.scope = scope;}

    public String getFullName() {return fullName;}

    public void setFullName(String fullName) {this.fullName = fullName;}
}
