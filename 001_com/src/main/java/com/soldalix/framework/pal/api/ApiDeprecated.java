package com.soldalix.framework.pal.api;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * marks an api as deprecated and should include the date added.
 * If the since date is more than 2 years, the deprecated method
 * will be removed from the system.
 * 
 * To override the number of years before the system considers the method
 * to be removed from the system, use the 'years' field.
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface ApiDeprecated {
	
	/**
	 * version number
	 */
	String since();
	
	/**
	 * description of why the method is deprecated and whether there is a replacement code available.
	 */
	String message();
	
	/**
	 * number of years before the system considers the method ready for removal
	 */
	int years() default 0;
}
