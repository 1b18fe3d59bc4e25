/*
 * Stand-in for the host's event exception, kept in stubs/ because the host is not part of this
 * module.
 */
package com.pb.spectrum.api.event;

public class ProductEventException extends Exception {

    private static final long serialVersionUID = 1L;

    public ProductEventException(Throwable cause) {
        super(cause);
    }
}
