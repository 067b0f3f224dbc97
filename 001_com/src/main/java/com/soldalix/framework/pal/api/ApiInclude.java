/*
 * Runtime-retained annotation holding one required string value, read through reflection.
 */
package com.soldalix.framework.pal.api;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface ApiInclude {
	
	String value();
}
