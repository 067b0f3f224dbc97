package com.soldalix.framework.pal.api;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * gives a comma separated string list of all the parameters for the login
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface ApiParamsLogin {
	
	/**
	 * gives a comma separated string list of all the parameters for the login workflow
	 */
	String value();
}
