package com.soldalix.framework.pal.api;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * marks an api parameter as deprecated and should include the date added.
 * If the since date is more than 2 years, the deprecated parameter
 * will be removed from the api.
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface ApiParamDeprecated {
	
	/**
	 * name of the parameter
	 */
	String name();
	
	/**
	 * version number
	 */
	String since();
	
	/**
	 * description of why the method is deprecated and whether there is a replacement code available.
	 */
	String message() default "";
}
