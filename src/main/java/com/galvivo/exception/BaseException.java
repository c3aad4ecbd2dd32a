package com.galvivo.exception;

/**
 * A rule of the app that failed (bad input, a refused request); the message is shown to the user.
 */
public class BaseException extends Exception {

    public BaseException() {
        super();
    }

    public BaseException(String message) {
        super(message);
    }
}
