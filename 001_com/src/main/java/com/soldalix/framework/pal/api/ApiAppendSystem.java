package com.soldalix.framework.pal.api;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * <p>sets the system field to used for appending the data for import.</p>
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface ApiAppendSystem {

    /**
     * the name of the field to use as the system field for appening
     */
    String name();

    /**
     * the max length for the system field.  if no max length is specified the defaukt max is 40
     */
    int length() default 40;
}
