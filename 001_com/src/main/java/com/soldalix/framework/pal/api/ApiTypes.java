package com.soldalix.framework.pal.api;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * the types and allowed values for the field
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface ApiTypes {

    /**
     * display name of the field type
     */
    String name();
    
    /**
     * string composed of allowed values.  If no allowed values, length=[max length]; if infinite=[0|1]; mask=[allowed characters mask].  
     */
    String[] allowedValues();
}
