/*
 * Stand-in for the host's separator registry entry, kept in stubs/ because the host is not part
 * of this module. The value is kept in its unicode form, such as \u002c.
 */
package com.pb.spectrum.productsdk.api.separator;

public class Separator {

    private String name;
    private String value;
    private boolean readOnly;
    private SeparatorKey key;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public boolean isReadOnly() {
        return readOnly;
    }

    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }

    public SeparatorKey getKey() {
        return key;
    }

    public void setKey(SeparatorKey key) {
        this.key = key;
    }
}
