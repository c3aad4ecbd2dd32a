package com.galvivo.exception;

/**
 * An error of the app's own checks (bad input, a refused answer); its message is shown to the user.
 */
public class BaseException extends Exception {
    public BaseException(String message) {
        super(message);
    }
}
