package com.soldalix.framework.pal.api;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * returns samples for the transaction
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface ApiSampleTransaction {
	
	/**
	 * returns samples for the transaction
	 */
	String value();
}
