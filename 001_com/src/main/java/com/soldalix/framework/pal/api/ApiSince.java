package com.soldalix.framework.pal.api;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * version that the method was added to the api
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface ApiSince {
	
	/**
	 * the version that the method was added
	 */
	String value();
}
