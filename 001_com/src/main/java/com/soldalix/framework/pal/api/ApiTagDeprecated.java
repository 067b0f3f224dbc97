package com.soldalix.framework.pal.api;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * marks a tag as deprecated and should include the date 
 * If the since date is more than 2 years, the deprecated tag
 * will be removed from the api.
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface ApiTagDeprecated {
	
	/**
	 * version number.  If no date is provided, deprecated since date is ignored.
	 */
	String since() default "";
	
	/**
	 * description of why the method is deprecated and whether there is a replacement code available.
	 */
	String message() default "";
	
	/**
	 * array of parameters that are deprecated
	 */
	ApiParamDeprecated[] attributes() default {};
}
