package com.soldalix.framework.pal.api;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * <p>provides audit information about the method</p>
 * <p>This should be used for methods that require additional test coverage</p>
 * <p>Must include who, when, tests (suitetest workflow name), notes</p>
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface ApiAudit {
	
	/**
	 * description of the change in usage
	 */
	String value();
}
