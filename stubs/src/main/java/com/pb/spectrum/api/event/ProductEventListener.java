/*
 * Stand-in for the host's event listener type, kept in stubs/ because the host is not part of
 * this module.
 */
package com.pb.spectrum.api.event;

import java.io.Serializable;

public interface ProductEventListener {
    void handleEvent(Serializable event) throws Exception;
}
