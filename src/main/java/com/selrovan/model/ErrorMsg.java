package com.selrovan.model;

/** A fault inside the login SDK (no answer from the sign-in server, an answer it can't read). */
public class ErrorMsg {

    /**
     * A network fault arrives here starting with "网络异常: ".
     */
    public String message;

    public ErrorMsg(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return "ErrorMsg{" + message + "}";
    }
}
