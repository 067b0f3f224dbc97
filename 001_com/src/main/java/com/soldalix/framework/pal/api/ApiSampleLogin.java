package com.soldalix.framework.pal.api;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * returns samples for the api 
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface ApiSampleLogin {
	
	/**
	 * returns samples for the login, or can be null to use default
	 */
	String value();
}
