package com.selrovan.model;

/**
 * A failed login: 100 the player cancelled, 201 no app id, 202 no app key; other codes come from the
 * sign-in server.
 */
public class LoginErrorMsg {

    /**
     * From AccountClient this is always positive: a negative status goes out as an ErrorMsg, and 0
     * means success.
     */
    public int status;
    public String message;

    public LoginErrorMsg(int status, String message) {
        this.status = status;
        this.message = message;
    }

    @Override
    public String toString() {
        return "LoginErrorMsg{status=" + status + ", message=" + message + "}";
    }
}
