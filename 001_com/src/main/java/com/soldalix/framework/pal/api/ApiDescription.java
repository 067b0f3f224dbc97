package com.soldalix.framework.pal.api;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * description of the method.
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface ApiDescription {
	
	/**
	 * description of the method.
	 */
	String value();
}
