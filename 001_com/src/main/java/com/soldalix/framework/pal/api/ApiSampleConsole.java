package com.soldalix.framework.pal.api;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * returns samples for the actual java/jason code 
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface ApiSampleConsole {
	
	/**
	 * returns samples for the code
	 */
	String value();
}
