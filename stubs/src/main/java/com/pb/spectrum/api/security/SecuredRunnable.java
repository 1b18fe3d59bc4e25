/*
 * Stand-in for the host's security marker for background work, kept in stubs/ because the host
 * is not part of this module; this stand-in has no security context to carry.
 */
package com.pb.spectrum.api.security;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface SecuredRunnable {
}
