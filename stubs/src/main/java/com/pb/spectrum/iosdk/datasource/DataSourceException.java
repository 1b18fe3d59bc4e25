/*
 * Stand-in for the host's data source SDK exception, kept in stubs/ because the host is not part
 * of this module: a source that cannot be opened or read.
 */
package com.pb.spectrum.iosdk.datasource;

public class DataSourceException extends Exception {

    private static final long serialVersionUID = 1L;

    public DataSourceException(String message, Throwable cause) {
        super(message, cause);
    }
}
