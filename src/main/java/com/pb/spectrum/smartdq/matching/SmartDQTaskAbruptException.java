package com.pb.spectrum.smartdq.matching;

/**
 * Signals an abrupt failure of a SmartDQ task.
 */
public class SmartDQTaskAbruptException extends Exception {
    public SmartDQTaskAbruptException(Throwable cause) {
        super(cause);
    }

    /**
     * Both a message and a cause are kept, so callers can add context without losing the original
     * stack trace.
     */
    public SmartDQTaskAbruptException(String message, Throwable cause) {
        super(message, cause);
    }

    public SmartDQTaskAbruptException(String message) {
        super(message);
    }
}
