package com.soldalix.framework.pal.api;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * list of parameters for the method in string format
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface ApiParams {

	/**
	 * comma separated list of parameter names
	 */
	String[] value();
}
