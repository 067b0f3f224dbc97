package com.soldalix.framework.pal.api;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * <p>indicates that the method is part of the public api.</p>
 *<p>All apis must be backward compatible and all input parameters/results documented and appropriate tests in place.</p>
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface ApiSystem {

}
