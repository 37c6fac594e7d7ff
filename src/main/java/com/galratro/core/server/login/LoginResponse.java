/*
 * Immutable result of a channel login, carrying only the authorize code handed back to the caller.
 */
package com.galratro.core.server.login;

public class LoginResponse {

    private final String authorizeCode;

    public LoginResponse(String authorizeCode) {
        this.authorizeCode = authorizeCode;
    }

    public String getAuthorizeCode() {
        return authorizeCode;
    }
}
