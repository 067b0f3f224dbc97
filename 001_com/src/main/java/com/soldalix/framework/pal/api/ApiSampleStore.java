package com.soldalix.framework.pal.api;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * returns samples for the content tag 
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface ApiSampleStore {
	
	/**
	 * returns samples for the xml
	 */
	String value();
}
