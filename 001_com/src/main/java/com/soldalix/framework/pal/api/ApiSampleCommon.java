package com.soldalix.framework.pal.api;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * returns samples for the description
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface ApiSampleCommon {
	
	/**
	 * returns samples for the description
	 */
	String value();
	
	/**
	 * the folder that stores the resources for samples
	 */
	String folder() default "com.soldalix.framework.api.content.tagsamples.";
}
