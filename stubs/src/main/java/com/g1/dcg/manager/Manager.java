/*
 * Stand-in for the host platform's @Manager marker, kept in stubs/ because the host is not part
 * of this module: the host publishes the beans of classes carrying it as REST resources.
 */
package com.g1.dcg.manager;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Manager {
}
