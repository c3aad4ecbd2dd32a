package com.galvivo.net.exception;

import java.io.IOException;

import retrofit2.HttpException;

/**
 * A failed request: an HTTP status as code, CODE_IO when the server could not be reached,
 * CODE_UNKNOWN for anything else (a parse error ...).
 */
public class NetworkException extends Exception {
    public static final int CODE_IO = -1;
    public static final int CODE_UNKNOWN = -2;

    private final int code;

    public NetworkException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public static NetworkException parseThrowable(Throwable throwable) {
        if (throwable instanceof NetworkException) {
            return (NetworkException) throwable;
        }
        if (throwable instanceof HttpException) {
            HttpException e = (HttpException) throwable;
            return new NetworkException(e.code(), e.message());
        }
        if (throwable instanceof IOException) {
            return new NetworkException(CODE_IO, "网络连接失败，请检查网络");
        }
        return new NetworkException(CODE_UNKNOWN, String.valueOf(throwable.getMessage()));
    }
}
