package com.soldalix.framework.pal.api;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * the sampling of the keys for a specific dataname
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface ApiKeys {

    /**
     * name of the dataset key
     */
    String name();
    
    /**
     * semicolon delimited list of columns to make up the key
     */
    String[] columnNames();
}
