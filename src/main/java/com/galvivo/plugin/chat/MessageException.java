package com.galvivo.plugin.chat;

/**
 * A failure of the live chat (connecting to, joining or sending in a room).
 */
public class MessageException extends Exception {
    public MessageException(String message, Throwable cause) {
        super(message, cause);
    }
}
