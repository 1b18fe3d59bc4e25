/*
 * Stand-in for the host's remoting message type, kept in stubs/ because the host is not part of
 * this module.
 */
package com.pb.spectrum.api.remoting;

public enum MessageType {
    PointToPoint
}
