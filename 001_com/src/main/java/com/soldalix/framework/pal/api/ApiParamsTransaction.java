package com.soldalix.framework.pal.api;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * gives a comma separated string list of all the parameters for the transaction
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface ApiParamsTransaction {
	
	/**
	 * gives a comma separated string list of all the parameters for the transaction
	 */
	String value();
}
