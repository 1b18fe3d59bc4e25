/*
 * Stand-in for the host's separator registry key, kept in stubs/ because the host is not part of
 * this module: the kind of separator (1 field, 2 record, 4 text qualifier) and its name.
 */
package com.pb.spectrum.productsdk.api.separator;

public class SeparatorKey {

    private final int type;
    private final String name;

    public SeparatorKey(int type, String name) {
        this.type = type;
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
