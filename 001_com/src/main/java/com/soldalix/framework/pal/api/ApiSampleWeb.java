package com.soldalix.framework.pal.api;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * returns samples for the api 
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface ApiSampleWeb {
	
	/**
	 * returns samples for the api, or can be null to use the default
	 */
	String value();
}
