/*
 * Stand-in for the host's data source SDK exception, kept in stubs/ because the host is not part
 * of this module: a record that does not fit the configured fields.
 */
package com.pb.spectrum.iosdk.datasource;

public class RecordParseException extends Exception {

    private static final long serialVersionUID = 1L;

    public RecordParseException(String message) {
        super(message);
    }
}
