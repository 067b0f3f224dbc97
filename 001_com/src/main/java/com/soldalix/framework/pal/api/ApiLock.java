package com.soldalix.framework.pal.api;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * <p>indicates that the configuration should be locked and/or unlocked before making the api call.</p> 
 * <p>This should be used for methods that modify configuration components</p>
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface ApiLock {
	
	/**
	 * message to display in javadoc 
	 */
	String value() default "Requires call to lock() method";
}
