package com.galvivo.exception;

/**
 * A failure of the app's own with a message for the user.
 */
public class BaseException extends Exception {
    public BaseException(String message) {
        super(message);
    }
}
