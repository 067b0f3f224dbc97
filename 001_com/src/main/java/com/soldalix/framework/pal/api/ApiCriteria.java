package com.soldalix.framework.pal.api;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * <p>Used to fully qualify the class and method that represent the API.</p> 
 * <p>Used by the API to determine results.</p> 
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface ApiCriteria {
	
	/**
	 * The method signature containing the package, classname, and method name.
	 * "com.soldalix.framework.api.content.BlahBlah#getBlahBlah(String)"
	 */
	String value();
	
}
