package com.soldalix.framework.pal.api;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * gives a comma separated string list of all the parameters for the end point 
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface ApiParamsConsole {
	
	/**
	 * gives a comma separated string list of all the parameters for the transaction
	 */
	String value();
}
