package com.soldalix.framework.pal.api;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * the name of the element to be documented when dealing with non-string values typed elements.  The value string should use the element name with attributes separated by commas.
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface ApiDocumentParams {
	/**
	 * Required: with no default, every use must supply the element string.
	 */
	String value();
}
