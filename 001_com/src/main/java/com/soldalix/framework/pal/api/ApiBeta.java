package com.soldalix.framework.pal.api;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * marks an api as beta and should include the date added.
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface ApiBeta {
	
	/**
	 * description of the method.
	 */
	String value();
}
