package com.torrono.standin;

/**
 * Thrown by a handler to answer HTTP 200 with a non-zero code and a text, which the app's
 * ApiCallback hands to onError(code, text). The text must not contain "401": the app reads that
 * as an expired login.
 */
public class Fail extends RuntimeException {

    /** The code for every refusal the stand-in makes. */
    public static final int CODE = 400;

    public final int code;

    public Fail(String text) {
        this(CODE, text);
    }

    public Fail(int code, String text) {
        super(text);
        this.code = code;
    }
}
