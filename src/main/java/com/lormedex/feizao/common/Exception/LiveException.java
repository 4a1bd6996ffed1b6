/*
 * An unchecked exception that carries only a message, so room setup code can throw it without
 * declaring it.
 */
package com.lormedex.feizao.common.Exception;

/**
 * A live room was put together wrongly (e.g. a room screen without its layers).
 */
public class LiveException extends RuntimeException {
    public LiveException(String message) {
        super(message);
    }
}
